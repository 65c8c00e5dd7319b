package com.norlenor.carservice.http.model;

/**
 * Envelope of an EasyHttp answer: code 200 is success, otherwise message says what went wrong.
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
