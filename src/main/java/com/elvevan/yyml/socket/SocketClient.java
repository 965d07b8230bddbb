/*
 * Keeps a single TCP connection in static fields. It reads on a pool thread and writes from new
 * threads or from a timer. start() connects using host and port from SpConfigUtils, sends a JSON
 * connection_sign login carrying the token, then loops over reads and hands each chunk to Print.
 * sendBeatData repeats a write every 15 seconds. A failed heartbeat or end of stream calls
 * restart(), which tears everything down, waits 15 seconds and calls start() again. Every outcome
 * is reported through the one static SocketCallBack set by setCall.
 */
package com.elvevan.yyml.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvevan.yyml.sp.SpConfigUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient {
    /**
     * Creates the instance on first use; because the connection state is static, every instance
     * would share it anyway.
     */
    public static SocketClient getInstance(){
        if(instance== null){
            instance=new SocketClient();
        }
        return instance;
    }
    private static SocketClient instance;
    public String ipString="203.0.113.10";
    public static int port=2346;
    public static Socket socket;
    private static Thread connectThread;
    private static Thread sendTheard;
    private long checkDelay = 10;
    private long keepAliveDelay = 1000 * 60;
    /**
     * restart() and disconnect() cancel this heartbeat timer and set it to null, and sendBeatData
     * creates a new one when it finds null.
     */
    private static Timer timer = new Timer();
    private static TimerTask task;
    /**
     * The field is static, so setting it through any instance replaces the listener for all of
     * them.
     */
    public void setCall(SocketCallBack call) {
        this.call = call;
    }

    private static SocketCallBack call;
    private static OutputStream outputStream;


    private static Handler mHandler = new Handler();
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //启动下一次执行
            mHandler.postDelayed(this, 3000);
        }
    };


    /**
     * Stops the heartbeat first so nothing writes to a closing stream, then closes the stream and
     * the socket. Nulling the socket is what lets start() connect again, since it only connects
     * when the socket is null. It then blocks the current thread, the reader or timer thread that
     * saw the failure, for 15000 ms before reconnecting.
     */
    private void restart() {
        if(task!=null){
            task.cancel();
            task=null;
        }
        if(timer!=null){
            timer.purge();
            timer.cancel();
            timer=null;
        }
        if(outputStream!=null){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream=null;
        }
        if(socket!=null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket=null;
        }
        try {
            Thread.sleep(15000);
            start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void start() {

        //避免重复连接
        if(socket!=null&&socket.isConnected()){
            return;
        }
        // Each call gets a new cached pool, so the connect-and-read work never blocks the caller.
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    if(socket==null){
                        InetAddress byName = InetAddress.getByName(SpConfigUtils.getSocketUrl());
                        // The Socket constructor connects at once, so isConnected below is true
                        // whenever no exception was thrown. A non-numeric stored port makes
                        // parseInt throw and takes the failure path.
                        socket = new Socket(byName, Integer.parseInt(SpConfigUtils.getSocketPort()));
                        Log.e("socketIp:",SpConfigUtils.getSocketUrl());
                        Log.e("socketPort:",SpConfigUtils.getSocketPort()+"");
                        if(socket.isConnected()){
                            // The login message carries the stored token, client "android" and
                            // handle "connection_sign", is serialised by Gson and is written
                            // through Send.
                            SocketDataBean socketDataBean = new SocketDataBean();
                            socketDataBean.setToken(SpConfigUtils.getToken());
                            socketDataBean.setClient("android");
                            socketDataBean.setHandle("connection_sign");
                            Send(new Gson().toJson( socketDataBean));
                        }
                        if (call != null) {
                            call.success();
                        }
                    }
                } catch (Exception e) {
                    // Every connect failure is reported, then restart() waits 15 s and calls start
                    // again, so attempts repeat every 15 s until one succeeds.
                    if (call != null) {
                        call.connectFail("连接服务器失败 ".concat(e.toString()));
                    }
                    restart();
                    return;
                }
                try {
                    if(socket!=null){
                        InputStream inputStream = socket.getInputStream();
                        // Reads return arbitrary 10 KB-or-smaller chunks with no message framing,
                        // and each one is decoded with the platform default charset.
                        byte[] bytes = new byte[1024 * 10];
                        while (socket.isConnected()) {
                            int read = inputStream.read(bytes);
                            // -1 means the server closed its side, which triggers teardown and
                            // reconnection.
                            if (read == -1) {
                                restart();
                                return;
                            }
                            String s = new String(bytes, 0, read);
                            if (call != null) {
                                call.Print(s);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Other read errors are only reported; unlike end of stream they do not call
                    // restart().
                    if (call != null) {
                        call.connectFail("接收socket信息失败".concat(e.toString()));
                    }
                }

            }
        });
    }


    /**
     * Writes msg at once and then every 15000 ms. While a task exists, later calls are ignored, so
     * a new msg only takes effect after restart() or disconnect() clears the task. If the socket
     * is still null, the write throws and goes through restart().
     */
    public void sendBeatData(String msg) {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Stored in the shared field so restart() can close it.
                        outputStream=socket.getOutputStream();
                        byte[] bytes = msg.getBytes();
                        outputStream.write(bytes);
                        if (call != null) {
                            call.Send(msg);
                        }
                        outputStream.flush();
                    } catch (Exception e) {
                        if (call != null) {
                            // A failed heartbeat write is how a dead connection is noticed and
                            // reconnection begins.
                            call.connectFail("连接失败，正在重连");
                        }
                        restart();
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, 0, 1000 * 15 );
        }
    }

    public void Send(final String data) {
        // The connection is checked on the caller's thread, and the write runs on a new thread
        // because Android forbids network I/O on the main thread.
        if(socket==null||!socket.isConnected()){
            if (call != null) {
                call.connectFail("未连接服务器！清先连接后，再发送。");
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    outputStream=socket.getOutputStream();
                    byte[] bytes = data.getBytes();
                    outputStream.write(bytes);
                    outputStream.flush();
                    // The listener hears about the data only after flush succeeds.
                    if (call != null) {
                        call.Send(data);
                    }
                } catch (Exception e) {
                    if (call != null) {
                        call.connectFail("发送socket信息失败！");
                    }
                }
            }
        }).start();
    }

    /**
     * Closing and nulling the socket makes the reader thread's next read fail, which it reports.
     * The heartbeat is then stopped, but unlike restart() nothing reconnects.
     */
    public void disconnect() {
        try {
            if (socket != null && socket.isConnected()) {
                socket.close();
                socket = null;
                if (call != null) {
                    call.connectFail("服务器已断开！ ");
                }
            }
            if (timer != null) {
                timer.cancel();;
                timer.purge();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }


        } catch (Exception e) {
            if (call != null) {
                call.connectFail("断开socket失败!");
            }
        }
    }

    public void resetSocket(){
        // Blocks the caller, trying a new socket to ipString and port every 15000 ms until
        // isServerClose finds the connection alive. An interrupt restores the flag and returns.
        while (isServerClose()) {
            try {
                socket = new Socket(ipString, port);
            } catch (UnknownHostException e) {
            } catch (IOException e) {
                System.out.println("正在重连....");
            }
            try {
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }


    }

    /**
     * 判断是否断开连接，断开返回true,没有返回false
     */

    public Boolean isServerClose(){
        try{
            // Writes one out-of-band byte. Any exception, including a null socket, counts as
            // closed.
            socket.sendUrgentData(0);//发送一个字节的紧急数据
            return false;
        }catch(Exception e){
            return true;
        }
    }

}
