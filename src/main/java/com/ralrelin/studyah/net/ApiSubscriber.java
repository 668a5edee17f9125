/*
 * Base RxJava subscriber for network calls that wraps any error in a NetErrorException carrying a
 * category code from TokenAuthenticator. It passes that exception to the subclass's onNetError.
 * Subclasses still supply onNext, and completion is ignored.
 */
package com.ralrelin.studyah.net;

import com.google.gson.JsonParseException;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import static com.ralrelin.studyah.net.TokenAuthenticator.ConnectExceptionError;
import static com.ralrelin.studyah.net.TokenAuthenticator.NoConnectError;
import static com.ralrelin.studyah.net.TokenAuthenticator.OTHER;
import static com.ralrelin.studyah.net.TokenAuthenticator.PARSE_ERROR;
import static com.ralrelin.studyah.net.TokenAuthenticator.SocketTimeoutError;

public abstract class ApiSubscriber<T> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        // Stays null when e is null, so onNetError can receive null.
        NetErrorException exception = null;
        if (e != null) {
            if (!(e instanceof NetErrorException)) {
                // Checks run down the chain in order. UnknownHostException, e.g. a failed host
                // lookup, maps to NoConnectError (1), and anything unmatched falls through to
                // OTHER (-99).
                if (e instanceof UnknownHostException) {// 无法访问网络
                    exception = new NetErrorException(e, NoConnectError);
                } else if (e instanceof JSONException || e instanceof JsonParseException) {// json解析异常
                    exception = new NetErrorException(e, PARSE_ERROR);
                } else if (e instanceof SocketTimeoutException) {
                    exception = new NetErrorException(e, SocketTimeoutError);
                } else if (e instanceof ConnectException) {
                    exception = new NetErrorException(e, ConnectExceptionError);
                } else {
                    exception = new NetErrorException(e, OTHER);
                }
            } else {// code 报错信息
                // An existing NetErrorException is passed on as it is, with its own code and cause.
                exception = (NetErrorException) e;
            }
        }
        onNetError(exception);
    }

    /**
     * Completion needs no handling here; subclasses may override it.
     */
    @Override
    public void onComplete() {

    }

    protected abstract void onNetError(NetErrorException exception);
}
