/*
 * Stand-in for the app's own backend server, which can't be had here. It speaks the protocol of
 * utils/netutil/BstRequestClient on loopback: form fields in, a signed JSON answer
 * {status, msg, data, create_time, sign} out, from in-memory state seeded from
 * stubs/server/data/stubserver/seed.json. One *Api class per area of the app registers its paths.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Secret that both sides put into every sign, as Sha1Utils does. */
    static final String TOKEN = "abcde";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountApi.register(this);
        HomeApi.register(this);
        VideoApi.register(this);
        PunchApi.register(this);
        MallApi.register(this);
        MineApi.register(this);
        MineAccountApi.register(this);
        StoreApi.register(this);
        http.start();
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for Consts.APP_HOST: the app appends paths that begin with "/". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of one path. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of one path, for a test that wraps it. */
    public Handler route(String path) {
        return routes.get(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(Store.FILES)) {
                byte[] file = store.file(path.substring(Store.FILES.length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/upload")) {
                Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
                String name = store.putFile(query.getOrDefault("name", "file"), body);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", 200);
                answer.put("url", "/" + name);
                answer.put("full_url", url() + Store.FILES + name);
                sendJson(ex, GSON.toJson(answer));
                return;
            }
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, ("no path " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = new Req(this, path, form);
            if (form.containsKey("partnerName")) {
                // postNoFilt: the answer is read as RequestBean (code), with no sign; the caller
                // reads the handler's fields at the top level, beside code.
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    answer.put("code", 1);
                    Object data;
                    synchronized (store) {
                        data = handler.handle(req);
                    }
                    if (data instanceof Map) {
                        ((Map<?, ?>) data).forEach((k, v) -> answer.put(String.valueOf(k), v));
                    } else {
                        answer.put("data", data);
                    }
                } catch (ApiError e) {
                    answer.put("code", e.status);
                    answer.put("msg", e.getMessage());
                }
                sendJson(ex, GSON.toJson(answer));
                return;
            }
            int status = 1;
            String msg = "成功";
            Object data = null;
            String createTime = form.get("create_time");
            if (createTime == null || !sha1("create_time=" + createTime + "&token=" + TOKEN).equals(form.get("sign"))) {
                status = 0;
                msg = "签名错误";
            } else {
                try {
                    synchronized (store) {
                        data = handler.handle(req);
                    }
                } catch (ApiError e) {
                    status = e.status;
                    msg = e.getMessage();
                }
            }
            sendJson(ex, GSON.toJson(answer(status, msg, data)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    static Map<String, Object> answer(int status, String msg, Object data) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("msg", msg);
        answer.put("data", data);
        answer.put("create_time", time);
        answer.put("sign", sha1("status=" + status + "&create_time=" + time + "&token=" + TOKEN));
        return answer;
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the stand-in alone: java stubserver.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.url());
    }
}
