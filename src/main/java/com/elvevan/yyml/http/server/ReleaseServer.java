package com.elvevan.yyml.http.server;

import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 线上环境
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        // The host ends with "/" and the path has none in front; -Dyyml.host overrides it.
        return System.getProperty("yyml.host", "https://www.app-server.example/");
    }

    @Override
    public String getPath() {
        return "api/";
    }
}
