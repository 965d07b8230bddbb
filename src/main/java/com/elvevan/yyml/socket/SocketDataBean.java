/*
 * Holds a token, client and handle that can only be set, since no getters are declared.
 */
package com.elvevan.yyml.socket;

public class SocketDataBean {
    private String token;
    private String client;
    private String handle;

    public void setToken(String token) {
        this.token = token;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }
}
