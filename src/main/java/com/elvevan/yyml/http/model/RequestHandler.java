/*
 * requestSucceed turns a reply into the listener's type in order: it checks the HTTP status, reads
 * the body, parses it, rejects a null result and then checks the code. requestFail maps timeouts,
 * other I/O errors and JSON parse errors to user messages that keep the cause, and returns any
 * other exception unchanged.
 */
package com.elvevan.yyml.http.model;

import android.app.Application;

import com.elvevan.yyml.http.json.BooleanTypeAdapter;
import com.elvevan.yyml.http.json.DoubleTypeAdapter;
import com.elvevan.yyml.http.json.FloatTypeAdapter;
import com.elvevan.yyml.http.json.IntegerTypeAdapter;
import com.elvevan.yyml.http.json.ListTypeAdapter;
import com.elvevan.yyml.http.json.LongTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Response;

/**
 * Parses every reply with Gson (using the lenient adapters in http/json) into the listener's
 * type, HttpData when the listener names none, and turns a code other than success into an
 * exception carrying the server's msg.
 */
public final class RequestHandler implements IRequestHandler {

    /**
     * Each adapter is registered for both the boxed and the primitive type because Gson looks them
     * up separately; the List adapter is registered for the hierarchy, so it covers every List
     * implementation.
     */
    private final Gson mGson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeHierarchyAdapter(List.class, new ListTypeAdapter())
            .create();

    /** The application is not needed yet; the constructor matches MyApplication's call. */
    public RequestHandler(Application application) {
    }

    @Override
    public Object requestSucceed(Response response, Type type) throws Exception {
        // A non-2xx status fails before the body is read, and the message carries the status code.
        if (!response.isSuccessful()) {
            throw new Exception("服务器响应异常（" + response.code() + "），请稍后再试");
        }
        // string() reads the whole body and can be called only once per response.
        String body = response.body().string();
        // Gson returns null for an empty body, so that case is raised as a parse error.
        Object result = mGson.fromJson(body, type != null ? type : HttpData.class);
        if (result == null) {
            throw new JsonParseException("empty body");
        }
        // The code is checked only when the parsed result is an HttpData; a listener type that is
        // not HttpData skips this check.
        if (result instanceof HttpData && ((HttpData<?>) result).getCode() != HttpData.SUCCESS) {
            throw new Exception(((HttpData<?>) result).getMsg());
        }
        return result;
    }

    @Override
    public Exception requestFail(Exception e) {
        // SocketTimeoutException is itself an IOException, so it has to be tested first or it
        // would get the general network message.
        if (e instanceof SocketTimeoutException) {
            return new Exception("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof IOException) {
            return new Exception("网络请求失败，请检查网络", e);
        }
        if (e instanceof JsonParseException) {
            return new Exception("数据解析异常，请稍后再试", e);
        }
        return e;
    }
}
