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
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the publisher's server, on 127.0.0.1:18602 (the config's urls.publisher). State is
 * kept in memory while it runs. Requests are form-encoded POSTs; answers are JSON
 * {"code": 1 on success, "msg", "data"}.
 *
 * - /login/verify (cp_uid, cp_token, sdk_version): asks the channel server
 *   (GET 127.0.0.1:18601/verify?username=cp_uid&sign=cp_token, {"code":1} when valid) whether the
 *   channel login holds; if so issues a new osdk_ticket and the user's osdk_user_id (one per
 *   cp_uid) and remembers the ticket. Code -1 when the channel refuses, -2 when it can't be reached.
 *   data.fcm is the user's anti-addiction status: fcm_status 0 without a real-name record, 1 for an
 *   adult, 2 for a minor; is_fcm 1 unless adult; is_warning 1 for a minor.
 * - /realname/checkReal (osdk_user_id): the user's real-name record {realName, card, idType}; code -2
 *   when there is none. /realname/authentication (osdk_user_id, realName, card, idType) keeps the
 *   record when the name is given (else -3) and card is a well-formed 18-character ID number (check
 *   character and birth date, as the channel server checks them; else -4). Code -1 for an unknown user.
 * - GET /agreement/services, /agreement/privacy: the user agreement pages (the config's services, privacy).
 * - /order (osdk_user_id, amount, product_id, ...): numbers an order for a verified user;
 *   data.order_id. Code -1 for an unknown user or an amount that isn't positive.
 * - /stats (device_id, events: a JSON array of stored events with their "id"): keeps each event
 *   that has an event_id and answers the ids it took in data.taken.
 * - /sdk/api/login (username, password, is_qa): the demo channel's sandbox login, the config's
 *   sandbox_login_url. It knows the sandbox accounts (tester / sandbox123, of game 285) and answers
 *   {"status": 0, "desc", "data": {"game_id"}} for a right password, a non-zero status with desc
 *   otherwise.
 * - /Api/upload/h5sdk (multipart: token, file): the H5 SDK's record upload. The token is the
 *   RSA (PKCS#1, this server's private key; the app ships the public key as rsa_public_key.pem)
 *   encrypted, Base64 JSON {count, data: [file names], ts}; the file is kept when its name is in
 *   data, and served at the URL prefix answered: {"status":"0","data":{"url":"<prefix>"}}, else
 *   {"status":"1","msg"}.
 * - GET /h5/test: the H5 test page, whose JS calls the app's H5SDK interface (pay, common, close)
 *   and shows the user of the ticket it was opened with and the record, play and upload results; GET /h5/record/<name>: a kept upload.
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
    private static final Map<String, JSONObject> realNames = new HashMap<String, JSONObject>();

    static {
        sandboxAccounts.put("tester", "sandbox123");
    }
    private static final String RECORD_PREFIX = "http://127.0.0.1:" + PORT + "/h5/record/";
    private static final Map<String, byte[]> records = new HashMap<String, byte[]>();
    private static final String RECORD_PRIVATE_KEY =
            "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQCyruvxJAevrF6k2rwfclgiAh/d" +
            "0bZ+mqM/nRWH5nuGkffwukHShd8BTkQp5Qf8hkUpJScXiVyDOOuDNDImmoMyqN8Al6hQRVR35ARn" +
            "1dIfpKJnurfsAQjVCRpkiqXIhg0HCX7P/S1WYKVJRMfgbnsKLUUXinrwQxczWHiqgPlHDSdftxBH" +
            "UQiBPgayrSH/GFV+9VpTH6nKOQL/M/CbxXhz4SVMSMeSDj3SDSVent1R2ZAW/3cW/aOg6TSHF/eu" +
            "vrNy0nbyJtbDLiZ4XPF1jjh0G8x/Izym5oRd8DOT9E7U9AcUPHSqT0rPvLlhevE76VJ9Z6aoWM4z" +
            "+JIPmIlXYLbxAgMBAAECggEABVj7lfcRdVIb74Rd2LWV+meUn1F/TBTx8Y2Ql0WAOSftcxKJ9YRc" +
            "5xe57cSNW4MDtx5l5/wMDR/TGZVCcnoRlt6rtON1DbjzdRaZhKeHLzwAwci6aClkQ6bu96cYHNMZ" +
            "OPaRaWVe+dyw2athrX909noiHRkfgokJfNeHHfg37abD670X8cBEtkNGJqHKWz9GuOE951xa/ycX" +
            "PfphkXocbTVAiP5PIL061UQImJlWzKl6GzgZoAmCL8qC8cmy7EmOaih1xOHSQ7x7vA+H9eJer94C" +
            "RhhMCFEA6LychETZRZl0z3P9hKt02sy795fHjK5usw3O02SbKOBjjvZoeIHGGQKBgQDlHXldrXTL" +
            "IqnI7Cb+QqLqwfbbo9uzxnRzKhDbCHtYWg6b2XfYwL8Vwfhw8v0odKSjDDGiBIkTJTdr2YSLS1AL" +
            "+FFp3ICcPK5WSRToX6HwQwgjqz8FTgSPfOFAf7HUNNrS8NYQHovGq+DDLPEH67CMHLLC6SP2ycSn" +
            "bnu3xL+XuQKBgQDHpn7NuH0UIxzG9wlQe8jfYxYdXjosmpsNvk/+YKPz2GiBjXZzLPQLK1xcwizj" +
            "LralESwvu8F+UWmbm/xd++ZAA05eobPZUAYCM3S8bp4bbL+FP0z9ygG5qBmJniPEyMIsqVcXy5NJ" +
            "HH1Q01FLtvn+Y6Rxg9xsUy0GEwuQ5QFE+QKBgQDXS6sQbD6j5B7Hv6Gkq9mL4FiobIG3nXUwAwdz" +
            "y7ScgYPYz7He7MCjIXLkMHHT4kgTLxI0vS5R31cE8ZGrk0nU9bMLVzlDl4H7cxFCixsROuwbGIBP" +
            "69A9RYwln9jrH//A2K9O1mVie4Dp5wFYABIWl6EjpxE0hsVU0G1RcoDXgQKBgQDAG4gGQZAxUTv+" +
            "g3R1+jYmJT0BU0rc4oNyLP7iAXGhUEn25vzkBIxrNvTv2HPCwo9CtAx1fc/I0WOyNN0YPiumysed" +
            "LTFWWLb/ZS3dpv8B2plLCMb3qWoRkBvKnN1EG/0jZmqEXgHCJuS6YivmlBFnY8+23q+5mCtJngfS" +
            "C1k2WQKBgQCT+uOMvyW9pqW+/7tcQvT7kaD538cJBGtAy9D+k2vJ25qWMJESiBo5cwfytyT/cSpd" +
            "T/RaFUPdU/1NVP5x7AC/vfwoBwzLTC25e/rhJdwDBx4wA9jQf81CCyJ2nM5C21c5p+g3h+2z+RV9" +
            "ZrPvjdazWsYZnT6Sl0zcN3xHz/y/gw==";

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
                } else if (path.startsWith("/realname/")) {
                    answer = realName(path.substring("/realname/".length()), form);
                } else if (path.equals("/stats")) {
                    answer = stats(form);
                } else if (path.equals("/sdk/api/login")) {
                    answer = sandboxLogin(form);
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
        server.createContext("/Api/upload/h5sdk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, "application/json; charset=utf-8", recordUpload(exchange).toJSONString().getBytes("UTF-8"));
            }
        });
        server.createContext("/agreement/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String page = exchange.getRequestURI().getPath().substring("/agreement/".length());
                String title = page.equals("services") ? "User service agreement" : page.equals("privacy") ? "Privacy policy" : null;
                byte[] body = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>The terms of nslm2.</p></body></html>\n").getBytes("UTF-8");
                reply(exchange, title == null ? 404 : 200, "text/html; charset=utf-8", title == null ? new byte[0] : body);
            }
        });
        server.createContext("/h5/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                h5(exchange);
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
            data.put("fcm", fcm(userId));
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

    private static synchronized JSONObject realName(String function, Map<String, String> form) {
        String userId = form.get("osdk_user_id");
        if (!usersByTicket.containsValue(userId)) {
            return result(-1, "unknown user", null);
        }
        if (function.equals("checkReal")) {
            JSONObject record = realNames.get(userId);
            return record == null ? result(-2, "no real-name record", null) : result(1, "", record);
        }
        if (!function.equals("authentication")) {
            return result(404, "no such path", null);
        }
        String name = form.get("realName");
        String card = form.get("card");
        if (name == null || name.trim().isEmpty()) {
            return result(-3, "real name is required", null);
        }
        if (ChannelServer.birthday(card) == null) {
            return result(-4, "not a valid ID number", null);
        }
        JSONObject record = new JSONObject();
        record.put("realName", name.trim());
        record.put("card", card);
        record.put("idType", form.get("idType"));
        realNames.put(userId, record);
        return result(1, "", record);
    }

    private static JSONObject fcm(String userId) {
        JSONObject record = realNames.get(userId);
        int status = record == null ? 0 : ChannelServer.birthday(record.getString("card")).plusYears(18).isAfter(LocalDate.now()) ? 2 : 1;
        JSONObject fcm = new JSONObject();
        fcm.put("is_fcm", status == 1 ? 0 : 1);
        fcm.put("is_warning", status == 2 ? 1 : 0);
        fcm.put("fcm_status", status);
        return fcm;
    }

    private static JSONObject sandboxLogin(Map<String, String> form) {
        JSONObject json = new JSONObject();
        String password = sandboxAccounts.get(form.get("username"));
        if (password == null) {
            json.put("status", 1);
            json.put("desc", "no such account");
        } else if (!password.equals(form.get("password"))) {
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

    private static JSONObject recordUpload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        JSONObject answer = new JSONObject();
        answer.put("status", "1");
        if (at < 0) {
            answer.put("msg", "multipart/form-data expected");
            return answer;
        }
        // ISO-8859-1 keeps every byte as one char, so the file comes back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String token = null;
        String fileName = null;
        String file = null;
        for (String part : body.split("--" + type.substring(at + 9))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.length() - 2);
            if (head.contains("name=\"token\"")) {
                token = content;
            } else if (head.contains("name=\"file\"") && head.contains("filename=\"")) {
                int nameAt = head.indexOf("filename=\"") + 10;
                fileName = head.substring(nameAt, head.indexOf('"', nameAt));
                file = content;
            }
        }
        if (token == null || file == null) {
            answer.put("msg", "token and file are required");
            return answer;
        }
        JSONObject tokenJson;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RECORD_PRIVATE_KEY))));
            tokenJson = JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(token.trim())), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer.put("msg", "bad token");
            return answer;
        }
        JSONArray names = tokenJson.getJSONArray("data");
        if (names == null || !names.contains(fileName)) {
            answer.put("msg", "file not in token");
            return answer;
        }
        synchronized (PublisherServer.class) {
            records.put(fileName, file.getBytes(StandardCharsets.ISO_8859_1));
        }
        JSONObject data = new JSONObject();
        data.put("url", RECORD_PREFIX);
        answer.put("status", "0");
        answer.put("data", data);
        return answer;
    }

    private static void h5(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/h5/record/")) {
            byte[] record;
            synchronized (PublisherServer.class) {
                record = records.get(path.substring("/h5/record/".length()));
            }
            reply(exchange, record == null ? 404 : 200, "audio/wav", record == null ? new byte[0] : record);
            return;
        }
        if (!path.equals("/h5/test")) {
            reply(exchange, 404, "text/plain", "no such page".getBytes("UTF-8"));
            return;
        }
        String ticket = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            ticket = parse(query).get("ticket");
        }
        String userId;
        synchronized (PublisherServer.class) {
            userId = usersByTicket.get(ticket);
        }
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>H5 test</title></head><body>\n"
                + "<p id=\"user\">" + (userId == null ? "unknown ticket" : "user " + userId) + "</p>\n"
                + "<p id=\"order\"></p><p id=\"upload\"></p><p id=\"record\"></p><p id=\"play\"></p>\n"
                + "<button onclick=\"H5SDK.pay('gold_60')\">Buy gold</button>\n"
                + "<button onclick=\"H5SDK.common('{&quot;action&quot;:&quot;roleInfo&quot;}')\">Role info</button>\n"
                + "<button onclick=\"H5SDK.close()\">Close</button>\n"
                + "<script>\n"
                + "function show(id, text) { document.getElementById(id).textContent = text; }\n"
                + "function getOrderIdSuccess(orderId) { show('order', 'order ' + orderId); }\n"
                + "function onUploadProgress(part) { show('upload', 'uploading ' + Math.round(part * 100) + '%'); }\n"
                + "function onUploadResult(url) { show('upload', 'uploaded ' + url); }\n"
                + "function onUploadFail(msg) { show('upload', msg); }\n"
                + "function onRecordVolume(vol) { show('record', 'volume ' + vol); }\n"
                + "function onRecordResult(json) { var r = JSON.parse(json); show('record', r.code + ' ' + r.time + ' ' + r.path); }\n"
                + "function onPlayResult(json) { show('play', JSON.parse(json).msg); }\n"
                + "</script></body></html>\n";
        reply(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
