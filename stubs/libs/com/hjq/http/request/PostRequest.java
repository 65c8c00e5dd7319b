// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.request;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST: parameters go into a form body, or a multipart body when a parameter holds files. */
public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> params, Headers headers) {
        return new Request.Builder().url(url).headers(headers).post(body(params)).build();
    }

    /**
     * The body is always a form or a multipart form; EasyHttp can also send the parameters as a
     * JSON body when the request asks for that body type, which this stub does not offer.
     */
    private static RequestBody body(Map<String, Object> params) {
        boolean files = false;
        for (Object param : params.values()) {
            for (Object value : values(param)) {
                files |= value instanceof File;
            }
        }
        if (!files) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            for (Object value : values(param.getValue())) {
                if (value instanceof File) {
                    File file = (File) value;
                    multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(FILE, file));
                } else if (value != null) {
                    multipart.addFormDataPart(param.getKey(), String.valueOf(value));
                }
            }
        }
        return multipart.build();
    }

    private static Collection<?> values(Object param) {
        return param instanceof Collection ? (Collection<?>) param : Collections.singletonList(param);
    }
}
