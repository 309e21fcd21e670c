package com.elvano.imsdk.speech.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;

/**
 * 语音服务器连接基类：setHost 给的地址、端口和签名密钥，服务器时间，一次连接一个请求。
 * <p/>
 * 消息格式（DataOutputStream）：
 * 请求 = UTF 命令（"time"、"upload"、"download"、"custom"）+ long 服务器时间（未获取时为 0）
 * + UTF 签名 + 命令内容（upload：int 长度 + amr 数据；download：UTF 文件 id；custom：UTF 内容）；
 * 应答 = int 状态（1 成功）+ UTF 信息（服务器时间、文件 id、应答内容或错误信息），
 * 下载成功时再加 int 长度 + 文件数据。签名 = md5(密钥 + 时间) 的 32 位小写十六进制。
 */
public abstract class BaseSocket implements Runnable {
    private static final String PREFS = "speech_socket";
    private static final String TIME_OFFSET = "time_offset";
    private static final int TIMEOUT = 10000;

    private static volatile String sHost;
    private static volatile int sPort;
    private static volatile String sSign;

    protected final Context context;
    private final SocketCallback callback;
    private final String command;

    protected BaseSocket(Context context, SocketCallback callback, String command) {
        this.context = context;
        this.callback = callback;
        this.command = command;
    }

    /**
     * An empty host or sign, or a port outside 1..65535, is refused with false and the earlier
     * values stay.
     */
    public static synchronized boolean setHost(String host, int port, String socketSign) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(socketSign) || port <= 0 || port > 65535) {
            return false;
        }
        sHost = host;
        sPort = port;
        sSign = socketSign;
        return true;
    }

    /**
     * 当前服务器时间（毫秒），由保存的时间差算出；从未获取过时为 0
     */
    public static long getTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.contains(TIME_OFFSET) ? System.currentTimeMillis() + sp.getLong(TIME_OFFSET, 0) : 0;
    }

    protected static void saveTime(Context context, long serverTime) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(TIME_OFFSET, serverTime - System.currentTimeMillis()).commit();
    }

    /**
     * Any failure, a connection or file error included, reaches the callback as status -1 with
     * the exception's text; a refusal by the server keeps the server's status and message.
     */
    @Override
    public void run() {
        int status;
        String info;
        Socket socket = new Socket();
        try {
            if (sHost == null) {
                throw new IOException("host not set");
            }
            socket.connect(new InetSocketAddress(sHost, sPort), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            long time = getTime(context);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(command);
            out.writeLong(time);
            out.writeUTF(String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest((sSign + time).getBytes("UTF-8")))));
            writeBody(out);
            out.flush();
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            status = in.readInt();
            info = in.readUTF();
            if (status == 1) {
                info = readResult(info, in);
            }
        } catch (Exception e) {
            status = -1;
            info = e.toString();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onComplete(status, info);
        }
    }

    protected void writeBody(DataOutputStream out) throws IOException {
    }

    /**
     * Reads what follows a successful answer and returns the info for the callback.
     */
    protected String readResult(String info, DataInputStream in) throws IOException {
        return info;
    }
}
