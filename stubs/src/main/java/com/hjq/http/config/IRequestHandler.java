/* Stand-in for EasyHttp (com.hjq.http): the app's policy for turning responses and errors into results. */
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Turns the response into the listener's result; type is the listener's type argument, or
     * null if it could not be resolved. A thrown exception goes through requestFail.
     */
    Object requestSucceed(Response response, Type type) throws Exception;

    /** Maps a failure to the exception handed to onFail. */
    Exception requestFail(Exception e);
}
