package com.elvevan.yyml.http.model;

/**
 * The server's reply to every request: {"code": 1, "msg": "...", "data": ...}. Code 1 means
 * success; any other code is turned into a failure by RequestHandler, with msg as its message.
 */
public class HttpData<T> {

    static final int SUCCESS = 1;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
