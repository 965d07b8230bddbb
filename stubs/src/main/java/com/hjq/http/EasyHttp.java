/*
 * Stand-in for EasyHttp (com.hjq.http): a form POST over okhttp to host + path + api, with the
 * api object's fields and the global params; the result goes to the listener on the main thread.
 */
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class EasyHttp {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mOwner;
    private IRequestApi mApi;
    private OkHttpClient mClient;
    private EasyConfig mConfig;

    private EasyHttp(LifecycleOwner owner) {
        mOwner = owner;
    }

    public static EasyHttp post(LifecycleOwner owner) {
        return new EasyHttp(owner);
    }

    public EasyHttp api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public EasyHttp client(OkHttpClient client) {
        mClient = client;
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(OnHttpListener listener) {
        EasyConfig config = mConfig = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        IRequestServer server = config.getServer();
        OkHttpClient client = mClient != null ? mClient : config.getClient();
        // Always a POST with a form or multipart body; the library's requests can also be GET and
        // can send a JSON body.
        Request request = new Request.Builder()
                .url(server.getHost() + server.getPath() + mApi.getApi())
                .post(body(config.getParams()))
                .build();
        Type type = resultType(listener.getClass());
        Call call = client.newCall(request);
        deliver(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            private int mRetries = config.getRetryCount();

            @Override
            public void onFailure(Call c, IOException e) {
                if (mRetries-- > 0 && !c.isCanceled()) {
                    c.clone().enqueue(this);
                    return;
                }
                fail(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try {
                    result = handler.requestSucceed(response, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                } finally {
                    response.close();
                }
                deliver(() -> {
                    listener.onSucceed(result);
                    listener.onEnd(call);
                });
            }

            private void fail(Exception e) {
                Exception error = handler.requestFail(e);
                deliver(() -> {
                    listener.onFail(error);
                    listener.onEnd(call);
                });
            }
        });
    }

    /**
     * Runs on the main thread, unless the owner is destroyed by then or the configuration the request went
     * out with has been replaced (a new application started, as after the process restarts).
     */
    private void deliver(Runnable r) {
        mMain.post(() -> {
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED && mConfig == EasyConfig.getInstance()) r.run();
        });
    }

    /** The global params, then every non-static field of the api object, up its class chain. */
    private RequestBody body(Map<String, String> params) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            names.add(e.getKey());
            values.add(e.getValue());
        }
        boolean multipart = false;
        for (Class<?> c = mApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Every other field is sent under its own name and its annotations are not read,
                // unlike the library's EasyHttp, which skips fields marked HttpIgnore and renames
                // those marked HttpRename.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                try {
                    Object value = f.get(mApi);
                    names.add(f.getName());
                    values.add(value);
                    multipart |= value instanceof File;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (value == null) continue;
            if (value instanceof File) {
                File file = (File) value;
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
                parts.addFormDataPart(names.get(i), file.getName(), RequestBody.create(type, file));
            } else if (multipart) {
                parts.addFormDataPart(names.get(i), String.valueOf(value));
            } else {
                form.add(names.get(i), String.valueOf(value));
            }
        }
        return multipart ? parts.build() : form.build();
    }

    /** The type argument the listener gives OnHttpListener or HttpCallback, or null. */
    private static Type resultType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>();
            supers.add(c.getGenericSuperclass());
            for (Type t : c.getGenericInterfaces()) supers.add(t);
            for (Type t : supers) {
                if (!(t instanceof ParameterizedType)) continue;
                ParameterizedType p = (ParameterizedType) t;
                Type raw = p.getRawType();
                Type arg = p.getActualTypeArguments()[0];
                if ((raw == OnHttpListener.class || raw == HttpCallback.class) && !(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
