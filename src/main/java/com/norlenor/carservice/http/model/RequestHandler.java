/*
 * Hooks into EasyHttp: requestSucceed turns each HTTP answer into the listener's declared type,
 * and requestFail swaps raw network failures for exceptions carrying display text. A non-2xx
 * status or JSON that Gson rejects becomes an IOException with fixed text. A parsed HttpData with
 * code 401 clears the token through FunUtils and is thrown as a TokenException. Other non-200
 * codes come back parsed and untouched, for BusinessCallback to route to its failure methods.
 */
package com.norlenor.carservice.http.model;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.TokenException;
import com.norlenor.carservice.util.FunUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an EasyHttp answer into the listener's type (an HttpData) with Gson. A token failure
 * (code 401) clears the saved token and becomes a TokenException, which BaseActivity answers by opening the login screen.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("服务器异常(" + response.code() + ")");
        }
        ResponseBody body = response.body();
        // A missing body is read as an empty string; body.string() consumes the stream, so the
        // text is read once and reused for both logging and parsing.
        String text = body == null ? "" : body.string();
        EasyLog.json(text);
        Object result;
        try {
            result = mGson.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new IOException("数据解析错误", e);
        }
        // The instanceof check also matches HttpListData, so a list answer with code 401 is
        // handled the same way.
        if (result instanceof HttpData && ((HttpData<?>) result).getCode() == 401) {
            FunUtils.INSTANCE.saveToken("");
            throw new TokenException(((HttpData<?>) result).getMessage());
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e) {
        // A TokenException passes through unchanged so its type survives for whoever reacts to it.
        if (e instanceof TokenException) {
            return e;
        }
        if (e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException) {
            return new IOException("网络连接失败，请检查网络", e);
        }
        if (e instanceof java.net.SocketTimeoutException) {
            return new IOException("网络连接超时，请稍后重试", e);
        }
        // Any other exception is returned as it came.
        return e;
    }
}
