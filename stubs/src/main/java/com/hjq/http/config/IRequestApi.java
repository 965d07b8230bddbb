/* Stand-in for EasyHttp (com.hjq.http): a request; its non-static fields are the form fields. */
package com.hjq.http.config;

public interface IRequestApi {

    /** Path of the endpoint, relative to the server's host + path. */
    String getApi();
}
