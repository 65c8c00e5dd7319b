/*
 * Maps a failed request's Throwable to one display string and hands it to the subclass's
 * doWhileOurExcepction, where each presenter undoes its loading or refresh state and shows the
 * text. accept prints the stack trace first, then asks displayMessage for the text.
 */
package com.norlenor.carservice.http;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * Error side of a presenter request: turns the Throwable into a message the user can read.
 */
public abstract class MyErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        doWhileOurExcepction(displayMessage(throwable));
    }

    /**
     * Checks run in order and the first matching type wins: an ApiException keeps the server's own
     * message, an unknown host and a refused connection share one text, and an HttpException shows
     * its status code, so a 502 answer gives the text ending in (502).
     */
    private static String displayMessage(Throwable e) {
        if (e instanceof ResponseTransformer.ApiException) {
            return e.getMessage();
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        // Any other Throwable gets this generic text.
        return "请求失败，请稍后重试";
    }

    public abstract void doWhileOurExcepction(String displayMessage);
}
