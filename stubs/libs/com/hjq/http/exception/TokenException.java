// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.exception;

/** The login token is missing or no longer valid. */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
