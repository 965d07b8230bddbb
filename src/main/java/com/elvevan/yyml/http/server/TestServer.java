/*
 * Reuses the release path but fixes the host, ignoring the yyml.host property.
 */
package com.elvevan.yyml.http.server;

/**
 *    desc   : 测试环境
 */
public class TestServer extends ReleaseServer {

    @Override
    public String getHost() {
        return "https://www.app-server.example/";
    }
}
