package com.elvevan.yyml.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests whose results come back on the main thread.
 */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private OkHttpUtils() {}

    /**
     * A ResultCallback&lt;String&gt; gets the body as it is; any other type gets the body parsed from
     * JSON. Network errors, non-2xx answers and bad JSON go to onFailure.
     */
    public static <T> void get(String url, ResultCallback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            HANDLER.post(() -> callback.onFailure(e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    T result = callback.mType == String.class ? (T) body : GSON.fromJson(body, callback.mType);
                    HANDLER.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    HANDLER.post(() -> callback.onFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Subclass it anonymously with a concrete T, e.g. new ResultCallback&lt;WeChatInfo&gt;() {...},
     * so the type to parse into can be read back.
     */
    public abstract static class ResultCallback<T> {

        final Type mType;

        protected ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
