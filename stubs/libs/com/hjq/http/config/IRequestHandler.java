// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.config;

import java.lang.reflect.Type;

import androidx.lifecycle.LifecycleOwner;
import okhttp3.Response;

/** Turns a reply into the listener's type, and a failure into the exception the listener gets. */
public interface IRequestHandler {

    Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception;

    Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e);
}
