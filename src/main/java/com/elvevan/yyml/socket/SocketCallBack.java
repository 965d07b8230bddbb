/*
 * Receives SocketClient's reports of connection success, text sent, text received and failures.
 */
package com.elvevan.yyml.socket;

public interface SocketCallBack {
    void success();
    void Send(String data);
    void Print(String data);
    void connectFail(String msg);
}
