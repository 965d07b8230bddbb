/* Stand-in for EasyHttp (com.hjq.http): where requests go, host + path + api. */
package com.hjq.http.config;

public interface IRequestServer {

    String getHost();

    String getPath();
}
