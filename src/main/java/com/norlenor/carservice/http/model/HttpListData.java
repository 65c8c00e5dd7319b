package com.norlenor.carservice.http.model;

import java.util.List;

/**
 * Envelope of an EasyHttp answer whose data is a list; items are that list.
 */
public class HttpListData<T> extends HttpData<List<T>> {

    public List<T> getItems() {
        return getData();
    }
}
