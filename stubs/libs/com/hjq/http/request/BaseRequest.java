// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http.request;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request: URL = host (or server(...)) + api.getApi(), parameters = the api object's instance
 * fields. Sent on a background thread; the listener is called on the main thread while the
 * owner is not destroyed.
 */
public abstract class BaseRequest<R extends BaseRequest<?>> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;
    private String mServer;

    protected BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    /** Replaces the configured host for this request. */
    @SuppressWarnings("unchecked")
    public R server(String host) {
        mServer = host;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> httpListener) {
        if (isDestroyed()) {
            return;
        }
        OnHttpListener<Object> listener = (OnHttpListener<Object>) httpListener;
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        Type type = resultType(listener);

        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            headers.set(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(createRequest(url(config), params(), headers.build()));

        post(() -> listener.onStart(call));
        // The call is never cancelled when the owner is destroyed; only the callbacks are dropped,
        // whereas EasyHttp binds each request to the owner's lifecycle and cancels it on destroy.
        EXECUTOR.execute(() -> {
            Object result = null;
            Exception error = null;
            try {
                Response response = execute(call, config);
                try {
                    result = handler != null
                            ? handler.requestSucceed(mOwner, mApi, response, type)
                            : response.body().string();
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                error = handler != null ? handler.requestFail(mOwner, mApi, e) : e;
            }
            Object succeed = result;
            Exception fail = error;
            post(() -> {
                if (fail == null) {
                    listener.onSucceed(succeed);
                } else {
                    listener.onFail(fail);
                }
                listener.onEnd(call);
            });
        });
    }

    protected abstract Request createRequest(String url, Map<String, Object> params, Headers headers);

    private Response execute(Call call, EasyConfig config) throws Exception {
        int retry = 0;
        while (true) {
            try {
                return call.execute();
            } catch (IOException e) {
                if (retry++ >= config.getRetryCount() || isDestroyed()) {
                    throw e;
                }
                Thread.sleep(config.getRetryTime());
                call = call.clone();
            }
        }
    }

    private String url(EasyConfig config) {
        String path = mApi.getApi();
        if (path.startsWith("http")) {
            return path;
        }
        String host = mServer != null ? mServer : config.getServer().getHost();
        if (host.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        } else if (!host.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            host += "/";
        }
        return host + path;
    }

    /** The api object's instance fields through its class hierarchy; null ones are left out. */
    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Each field is sent under its own name; EasyHttp's @HttpIgnore and @HttpRename
            // annotations have no effect in this stub.
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || params.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(mApi);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /** The first concrete type argument of an OnHttpListener type found up the listener's classes. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = firstArgument(c.getGenericSuperclass());
            if (type != null) {
                return type;
            }
            for (Type face : c.getGenericInterfaces()) {
                type = firstArgument(face);
                if (type != null) {
                    return type;
                }
            }
        }
        return Object.class;
    }

    private static Type firstArgument(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type argument = parameterized.getActualTypeArguments()[0];
            if (parameterized.getRawType() instanceof Class
                    && OnHttpListener.class.isAssignableFrom((Class<?>) parameterized.getRawType())
                    && !(argument instanceof TypeVariable)) {
                return argument;
            }
        }
        return null;
    }

    private boolean isDestroyed() {
        return mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void post(Runnable runnable) {
        EasyUtils.postDelayed(() -> {
            if (!isDestroyed()) {
                runnable.run();
            }
        }, 0);
    }
}
