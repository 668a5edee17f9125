package com.ralrelin.studyah.net;

/**
 * A failed call, with a TokenAuthenticator error code.
 */
public class NetErrorException extends Exception {
    private int code;

    public NetErrorException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public NetErrorException(String message, int code) {
        super(message);
        this.code = code;
    }
}
