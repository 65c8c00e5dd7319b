package com.norlenor.carservice.http;

/**
 * Envelope of every server answer: code 200 is success, message is shown to the user otherwise.
 */
public class BaseResponse<T> {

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
