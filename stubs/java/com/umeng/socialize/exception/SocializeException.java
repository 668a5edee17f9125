// Stand-in for Umeng social's SocializeException (com.umeng.socialize.exception).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
