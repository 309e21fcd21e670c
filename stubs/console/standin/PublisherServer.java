package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the publisher's server, on 127.0.0.1:18602 (the config's urls.publisher). State is
 * kept in memory while it runs. Requests are form-encoded POSTs; answers are JSON
 * {"code": 1 on success, "msg", "data"}.
 *
 * - /login/verify (cp_uid, cp_token, sdk_version): asks the channel server
 *   (GET 127.0.0.1:18601/verify?username=cp_uid&sign=cp_token, {"code":1} when valid) whether the
 *   channel login holds; if so issues a new osdk_ticket and the user's osdk_user_id (one per
 *   cp_uid) and remembers the ticket. Code -1 when the channel refuses, -2 when it can't be reached.
 * - /order (osdk_user_id, amount, product_id, ...): numbers an order for a verified user;
 *   data.order_id. Code -1 for an unknown user or an amount that isn't positive.
 * - /stats (device_id, events: a JSON array of stored events with their "id"): keeps each event
 *   that has an event_id and answers the ids it took in data.taken.
 * - /sdk/api/login (GET username, password, is_qa): the demo channel's sandbox login, the config's
 *   sandbox_login_url. It knows the sandbox accounts (tester / sandbox123, of game 285) and answers
 *   {"status": 0, "desc", "data": {"game_id"}} for a right password, a non-zero status with desc
 *   otherwise.
 */
public class PublisherServer {
    public static final int PORT = 18602;
    private static final String CHANNEL = "http://127.0.0.1:18601";
    private static HttpServer server;
    private static final Map<String, String> usersByCpUid = new HashMap<String, String>();
    private static final Map<String, String> usersByTicket = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private static final JSONArray events = new JSONArray();
    private static final Map<String, String> sandboxAccounts = new HashMap<String, String>();
    private static final String SANDBOX_GAME_ID = "285";

    static {
        sandboxAccounts.put("tester", "sandbox123");
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parse(read(exchange.getRequestBody()));
                String path = exchange.getRequestURI().getPath();
                JSONObject answer;
                if (path.equals("/login/verify")) {
                    answer = verify(form);
                } else if (path.equals("/order")) {
                    answer = order(form);
                } else if (path.equals("/stats")) {
                    answer = stats(form);
                } else if (path.equals("/sdk/api/login")) {
                    answer = sandboxLogin(parse(String.valueOf(exchange.getRequestURI().getRawQuery())));
                } else {
                    answer = result(404, "no such path", null);
                }
                byte[] body = answer.toJSONString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The events the statistics endpoint kept, as a JSON array (the console prints it). */
    public static synchronized String events() {
        return events.toJSONString();
    }

    private static JSONObject verify(Map<String, String> form) throws IOException {
        String cpUid = form.get("cp_uid");
        String cpToken = form.get("cp_token");
        if (cpUid == null || cpToken == null) {
            return result(-1, "cp_uid and cp_token are required", null);
        }
        String channel;
        try {
            channel = read(new URL(CHANNEL + "/verify?username=" + URLEncoder.encode(cpUid, "UTF-8")
                    + "&sign=" + URLEncoder.encode(cpToken, "UTF-8")).openStream());
        } catch (IOException e) {
            return result(-2, "channel server unreachable", null);
        }
        JSONObject channelAnswer = JSON.parseObject(channel);
        if (channelAnswer == null || channelAnswer.getIntValue("code") != 1) {
            return result(-1, "channel login not valid", null);
        }
        JSONObject data = new JSONObject();
        synchronized (PublisherServer.class) {
            String userId = usersByCpUid.get(cpUid);
            if (userId == null) {
                userId = String.valueOf(100001 + usersByCpUid.size());
                usersByCpUid.put(cpUid, userId);
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            usersByTicket.put(ticket, userId);
            data.put("osdk_ticket", ticket);
            data.put("osdk_user_id", userId);
        }
        return result(1, "", data);
    }

    private static synchronized JSONObject order(Map<String, String> form) {
        if (!usersByTicket.containsValue(form.get("osdk_user_id"))) {
            return result(-1, "unknown user", null);
        }
        int amount;
        try {
            amount = Integer.parseInt(form.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result(-1, "amount must be positive", null);
        }
        String orderId = String.valueOf(1000001 + orders.size());
        orders.put(orderId, form);
        JSONObject data = new JSONObject();
        data.put("order_id", orderId);
        return result(1, "", data);
    }

    private static synchronized JSONObject stats(Map<String, String> form) {
        JSONArray received = JSON.parseArray(form.get("events"));
        JSONArray taken = new JSONArray();
        for (int i = 0; received != null && i < received.size(); i++) {
            JSONObject event = received.getJSONObject(i);
            String eventId = event.getString("event_id");
            if (eventId != null && !eventId.isEmpty()) {
                event.put("device_id", form.get("device_id"));
                events.add(event);
                taken.add(event.get("id"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("taken", taken);
        return result(1, "", data);
    }

    private static JSONObject sandboxLogin(Map<String, String> query) {
        JSONObject json = new JSONObject();
        String password = sandboxAccounts.get(query.get("username"));
        if (password == null) {
            json.put("status", 1);
            json.put("desc", "no such account");
        } else if (!password.equals(query.get("password"))) {
            json.put("status", 2);
            json.put("desc", "wrong password");
        } else {
            JSONObject data = new JSONObject();
            data.put("game_id", SANDBOX_GAME_ID);
            json.put("status", 0);
            json.put("desc", "ok");
            json.put("data", data);
        }
        return json;
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
