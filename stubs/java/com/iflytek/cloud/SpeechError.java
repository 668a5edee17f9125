// Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud). Speaking never fails here, so none is made; it
// has only the description the app shows.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
