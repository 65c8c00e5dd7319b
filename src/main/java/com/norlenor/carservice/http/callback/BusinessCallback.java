package com.norlenor.carservice.http.callback;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.norlenor.carservice.http.model.HttpData;
import com.norlenor.carservice.http.model.HttpListData;

/**
 * Splits an answer by its code: 200 goes to onBusinessSucceed (onBusinessListSucceed for a list),
 * anything else to onBusinessFailed (onBusinessListFailed), whose default hands the answer on to
 * the wrapped listener, so that a BaseActivity toasts its message. Start, failure and end are
 * handed on as they come.
 */
public class BusinessCallback<T> extends HttpCallback<T> {

    public BusinessCallback(OnHttpListener listener) {
        super(listener);
    }

    @Override
    public void onSucceed(T result) {
        if (result instanceof HttpListData) {
            HttpListData<?> data = (HttpListData<?>) result;
            if (data.getCode() == 200) {
                onBusinessListSucceed(data);
            } else {
                onBusinessListFailed(data);
            }
        } else if (result instanceof HttpData) {
            HttpData<?> data = (HttpData<?>) result;
            if (data.getCode() == 200) {
                onBusinessSucceed(data);
            } else {
                onBusinessFailed(data);
            }
        } else {
            super.onSucceed(result);
        }
    }

    public void onBusinessSucceed(HttpData<?> data) {
    }

    @SuppressWarnings("unchecked")
    public void onBusinessFailed(HttpData<?> data) {
        super.onSucceed((T) data);
    }

    public void onBusinessListSucceed(HttpListData<?> data) {
    }

    public void onBusinessListFailed(HttpListData<?> data) {
        onBusinessFailed(data);
    }
}
