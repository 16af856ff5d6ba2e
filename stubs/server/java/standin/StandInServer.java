package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the caishui app's API server, which can't be had: a JDK HttpServer on 127.0.0.1 at a
 * free port that the tests and the start run in-process. It serves every HttpUrls endpoint
 * (/api/, /dict/, /biz/, /file/ + the lower-case constant name) with the {ip, param, token} JSON
 * envelope or GET query parameters, and answers {code, msg, data} computed from in-memory state
 * seeded from /seed.json. It also serves the placeholder pictures (/img/NAME.png) and the update
 * download (/files/caishui.apk). SMS codes are "sent" by printing them.
 */
public final class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final byte[] apk;

    private StandInServer(Api api) throws IOException {
        this.api = api;
        this.apk = Media.apk(api.seed.version.apkSize);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        api.baseUrl = baseUrl();
    }

    /** Loads the seed, binds a free port on 127.0.0.1 and starts serving. */
    public static StandInServer start() {
        System.setProperty("java.awt.headless", "true");
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)) {
            StandInServer s = new StandInServer(new Api(Api.GSON.fromJson(r, Model.Seed.class)));
            s.http.start();
            System.out.println("[stand-in] serving at " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to that mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (api) {
            return api.sms.get(mobile);
        }
    }

    /** The text drawn into the captcha with that verifyId, or null. */
    public String captcha(String verifyId) {
        synchronized (api) {
            return api.captchas.get(verifyId);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, "image/png", Media.placeholder(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.equals("/files/caishui.apk")) {
                send(ex, "application/vnd.android.package-archive", apk);
                return;
            }
            JsonObject param = new JsonObject();
            String token = null;
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject reply;
            try {
                if (!body.isEmpty()) {
                    JsonObject env = JsonParser.parseString(body).getAsJsonObject();
                    if (env.has("param") && env.get("param").isJsonObject()) {
                        param = env.getAsJsonObject("param");
                    }
                    JsonElement t = env.get("token");
                    token = t == null || t.isJsonNull() ? null : t.getAsString();
                }
                String query = ex.getRequestURI().getRawQuery();
                for (String kv : query == null ? new String[0] : query.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        param.addProperty(URLDecoder.decode(kv.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                    }
                }
                synchronized (api) {
                    reply = api.call(path, param, token);
                }
            } catch (JsonSyntaxException | IllegalStateException e) {
                reply = Api.obj("code", 400, "msg", "请求格式错误");
            }
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path + " -> " + reply.get("code"));
            send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
