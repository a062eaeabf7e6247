package com.tornevo.stub;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tornevo.core.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Replacement of the app's server, which can't be had: a JDK HTTP server on this machine at the
 * app's base_url setting. It loads the sample content of stubs/data.json, keeps what the app posts
 * in memory, and computes each answer from that state and the request. Started in-process by the
 * tests and the launcher; each area of the app registers its paths in its own Routes class.
 */
public class StubBackend {

    /** One request: its query, form or JSON body, and the signed-in user (null when none). */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public JsonElement body;
        public String userId;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An answer: an HTTP status and a body that Gson writes (null: empty; byte[]: written as is). */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    private static StubBackend instance;

    public final Gson gson = new Gson();
    /** The sample content, changed by what the app posts. */
    public final JsonObject data;
    /** The SMS service's stand-in: the last OTP sent to each phone. */
    public final Map<String, String> otpOutbox = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity;
    final String aesKey;

    private StubBackend(String aesKey) throws IOException {
        this.aesKey = aesKey;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the backend once per process, on the port of the app's base_url. */
    public static synchronized StubBackend start(Context context) throws IOException {
        if (instance == null) {
            instance = new StubBackend(context.getString(R.string.aes_key));
            URI base = URI.create(context.getString(R.string.base_url));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            // Each area of the app registers its paths here.
            HomeRoutes.register(instance);
            HelpRoutes.register(instance);
            TestSeriesRoutes.register(instance);
            PaymentRoutes.register(instance);
            FileRoutes.register(instance);
            StoreRoutes.register(instance);
            StudyMaterialRoutes.register(instance, base);
            AuthRoutes.register(instance);
            StartRoutes.register(instance);
            BoughtCourseRoutes.register(instance);
            YoutubeRoutes.register(instance, URI.create(context.getString(R.string.youtube_data_api_url)), context.getString(R.string.youtube_api_key));
            VideoRoutes.register(instance, base);
            SearchRoutes.register(instance, base);
            LiveRoutes.register(instance, base);
            CourseRoutes.register(instance, base);
            server.createContext("/", instance::serve);
            server.start();
        }
        return instance;
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Issues a fresh token for the user (what sign-in does); requests must carry it. */
    public String issueToken(String userId) {
        String token = Long.toHexString(random.nextLong());
        tokens.put(userId, token);
        return token;
    }

    public String newOtp(String phone) {
        String otp = String.format("%04d", random.nextInt(10_000));
        otpOutbox.put(phone, otp);
        return otp;
    }

    /** The list of the data file under that name, created empty when missing. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A new id for an item of that list. */
    public String nextId(String name) {
        return String.valueOf(list(name).size() + 1);
    }

    /**
     * Runs the app's main looper until its calls here are answered and handled: no request in
     * flight, none for a quarter second since the last one or since this call, and nothing left on
     * the looper (10 s at most); then lets a second of the screens' own delayed work run (frames,
     * dialogs shown after a delay).
     */
    public void settle() {
        long start = System.currentTimeMillis(), end = start + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end
                && (inFlight.get() > 0 || System.currentTimeMillis() - Math.max(lastActivity, start) < 250 || !shadowOf(Looper.getMainLooper()).isIdle()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            Reply reply = answer(exchange);
            boolean raw = reply.body instanceof byte[];
            byte[] out = raw ? (byte[]) reply.body : reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", raw ? Objects.toString(URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath()), "application/octet-stream") : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        if (route == null) {
            return new Reply(404, null);
        }
        Request request = new Request();
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] raw = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(raw, StandardCharsets.UTF_8), request.params);
        } else if (raw.length > 0) {
            request.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        }
        String userId = exchange.getRequestHeaders().getFirst("User-ID");
        if (userId != null && !userId.isEmpty()) {
            String token = tokens.get(userId);
            if (token == null || !token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                return new Reply(401, null);
            }
            request.userId = userId;
        }
        synchronized (this) {
            return route.handle(request);
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
