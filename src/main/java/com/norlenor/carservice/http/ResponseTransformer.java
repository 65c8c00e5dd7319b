package com.norlenor.carservice.http;

import com.norlenor.carservice.base.Optional;
import com.norlenor.carservice.util.FunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps a BaseResponse: code 200 gives its data (possibly null) as an Optional, any other code
 * becomes an ApiException carrying the server's message; a token failure (401) clears the saved token.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, Optional<T>> handleResult() {
        return new ObservableTransformer<BaseResponse<T>, Optional<T>>() {
            @Override
            public ObservableSource<Optional<T>> apply(Observable<BaseResponse<T>> upstream) {
                return upstream.flatMap(new Function<BaseResponse<T>, ObservableSource<Optional<T>>>() {
                    @Override
                    public ObservableSource<Optional<T>> apply(BaseResponse<T> response) {
                        if (response.getCode() == 200) {
                            return Observable.just(new Optional<>(response.getData()));
                        }
                        if (response.getCode() == 401) {
                            FunUtils.INSTANCE.saveToken("");
                        }
                        return Observable.error(new ApiException(response.getCode(), response.getMessage()));
                    }
                });
            }
        };
    }

    /**
     * A non-200 answer. Code 401 means the token is missing or unknown.
     */
    public static class ApiException extends RuntimeException {

        private final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
