package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM speech socket server that imsdk's BaseSocket talks to, on 127.0.0.1:18603.
 * One request per connection, in the message format BaseSocket describes: "time" answers the
 * server's clock, "upload" stores the AMR bytes and answers their new id, "download" answers the
 * bytes stored under an id, "custom" answers the text it got. A request whose sign is not
 * md5(KEY + time) is refused. Files are kept in memory while it runs.
 */
public class SpeechServer {
    public static final int PORT = 18603;
    /** The key the game passes to SpeechSDKManager.setHost. */
    public static final String KEY = "im-speech-key";

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static ServerSocket server;

    /** Starts once; a port already bound by an earlier start (another class loader) is left serving. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "speech-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            String command = in.readUTF();
            long time = in.readLong();
            String sign = in.readUTF();
            byte[] body = null;
            String text = null;
            if (command.equals("upload")) {
                body = new byte[in.readInt()];
                in.readFully(body);
            } else if (command.equals("download") || command.equals("custom")) {
                text = in.readUTF();
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest((KEY + time).getBytes("UTF-8"));
            if (!sign.equals(String.format("%032x", new BigInteger(1, digest)))) {
                answer(out, 0, "sign error");
            } else if (command.equals("time")) {
                answer(out, 1, String.valueOf(System.currentTimeMillis()));
            } else if (command.equals("upload")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                FILES.put(id, body);
                answer(out, 1, id);
            } else if (command.equals("download")) {
                byte[] file = FILES.get(text);
                if (file == null) {
                    answer(out, 0, "file not found");
                } else {
                    answer(out, 1, "");
                    out.writeInt(file.length);
                    out.write(file);
                }
            } else if (command.equals("custom")) {
                answer(out, 1, text);
            } else {
                answer(out, 0, "unknown command " + command);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void answer(DataOutputStream out, int status, String info) throws IOException {
        out.writeInt(status);
        out.writeUTF(info);
    }
}
