package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stub backend (replacement of the app's server): the home sections' paths. Feed,
 * current-affairs bytes and audio classes are paged by start/limit (start -1: all); the audio
 * classes' download links leave encrypted with the shared key; request forms are stored; pop-ups
 * are those meant for everyone plus the signed-in user's own.
 */
final class HomeRoutes {

    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private HomeRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/feed", request -> {
            JsonArray feed = backend.list("feed");
            return new StubBackend.Reply(200, listReply(page(feed, request), feed.size()));
        });
        backend.route("GET", "/current-affairs/bytes", request -> {
            JsonArray bytes = new JsonArray();
            for (JsonElement item : backend.list("current_affair_bytes")) {
                if (item.getAsJsonObject().get("language").getAsString().equals(request.param("language"))) {
                    bytes.add(item);
                }
            }
            return new StubBackend.Reply(200, listReply(page(bytes, request), bytes.size()));
        });
        backend.route("GET", "/audio-classes", request -> {
            JsonArray audios = backend.list("audio_classes");
            JsonArray out = new JsonArray();
            for (JsonElement item : page(audios, request)) {
                JsonObject audio = item.getAsJsonObject().deepCopy();
                audio.addProperty("download_link", encrypt(backend.aesKey, audio.get("download_link").getAsString()));
                out.add(audio);
            }
            return new StubBackend.Reply(200, listReply(out, audios.size()));
        });
        backend.route("POST", "/request-form", request -> {
            JsonObject form = request.body == null ? new JsonObject() : request.body.getAsJsonObject();
            JsonObject reply = new JsonObject();
            if (blank(form, "name") || blank(form, "phone")) {
                reply.addProperty("message", "Name and phone are required");
                return new StubBackend.Reply(400, reply);
            }
            JsonObject stored = form.deepCopy();
            stored.addProperty("id", backend.nextId("request_forms"));
            stored.addProperty("user_id", request.userId);
            backend.list("request_forms").add(stored);
            reply.addProperty("message", "Request " + stored.get("id").getAsString() + " received: we will call "
                    + form.get("phone").getAsString() + ".");
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", "/popups", request -> {
            JsonArray popUps = new JsonArray();
            for (JsonElement item : backend.list("popups")) {
                JsonElement user = item.getAsJsonObject().get("user_id");
                if (user == null || user.getAsString().equals(request.userId)) {
                    popUps.add(item);
                }
            }
            return new StubBackend.Reply(200, listReply(page(popUps, request), popUps.size()));
        });
    }

    /** The items from start, at most limit of them (default a page); start -1 gives all. */
    private static JsonArray page(JsonArray items, StubBackend.Request request) {
        int start = request.param("start") == null ? 0 : Integer.parseInt(request.param("start"));
        int limit = request.param("limit") == null ? PAGE : Integer.parseInt(request.param("limit"));
        if (start < 0) {
            return items;
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonObject listReply(JsonArray page, int total) {
        JsonObject reply = new JsonObject();
        reply.add("data", page);
        reply.addProperty("total", String.valueOf(total));
        reply.addProperty("message", page.size() + " of " + total);
        reply.addProperty("status", 200);
        return reply;
    }

    private static boolean blank(JsonObject form, String field) {
        return !form.has(field) || form.get(field).isJsonNull() || form.get(field).getAsString().trim().isEmpty();
    }

    /** Base64 of a random 16-byte IV and the AES/CBC/PKCS5 ciphertext, as the app's JavaAESCipher reads it. */
    private static String encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
