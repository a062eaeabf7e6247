package com.tornevo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stub backend (replacement of the app's server): sign-in by OTP (codes in the outbox)
 * or by e-mail and password, sign-up confirmed by a code sent to the phone, the profile, and the
 * app categories a user follows.
 */
final class AuthRoutes {

    private static int sent;

    private AuthRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("POST", "/otp/send", request -> {
            backend.newOtp(request.param("phone"));
            return new StubBackend.Reply(200, message("sms-" + (++sent)));
        });
        backend.route("POST", "/otp/verify", request -> {
            String phone = request.param("phone");
            String otp = backend.otpOutbox.get(phone);
            if (otp == null || !otp.equals(request.param("otp"))) {
                JsonObject reply = message("Incorrect OTP");
                reply.addProperty("status", 400);
                return new StubBackend.Reply(400, reply);
            }
            JsonObject user = find(backend, "phone", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", backend.nextId("users"));
                user.addProperty("name", "");
                user.addProperty("phone", phone);
                user.addProperty("email", "");
                backend.list("users").add(user);
            }
            JsonObject reply = message("Signed in");
            reply.addProperty("status", 200);
            reply.add("data", signedIn(backend, user));
            return new StubBackend.Reply(200, reply);
        });
        backend.route("POST", "/profile", request -> {
            if (request.userId == null || !request.userId.equals(request.param("user_id"))) return new StubBackend.Reply(401, null);
            JsonObject user = find(backend, "id", request.userId);
            user.addProperty("name", request.param("name"));
            user.addProperty("state", request.param("state"));
            return new StubBackend.Reply(200, message("Profile updated"));
        });
        backend.route("POST", "/signup", request -> {
            for (String field : new String[]{"name", "email", "phone", "password"}) {
                if (request.param(field) == null || request.param(field).trim().isEmpty()) return answer(400, "All fields are required", null);
            }
            if (find(backend, "email", request.param("email")) != null) return answer(101, "E-mail already registered", null);
            if (find(backend, "phone", request.param("phone")) != null) return answer(102, "Phone number already registered", null);
            JsonObject user = new JsonObject();
            user.addProperty("id", backend.nextId("users"));
            for (String field : new String[]{"name", "email", "phone", "password"}) {
                user.addProperty(field, request.param(field));
            }
            backend.list("users").add(user);
            backend.newOtp(request.param("phone"));
            return answer(200, "OTP sent to " + request.param("phone"), userData(user));
        });
        backend.route("POST", "/signup/verify", request -> {
            JsonObject user = find(backend, "email", request.param("email"));
            String otp = user == null ? null : backend.otpOutbox.get(user.get("phone").getAsString());
            if (otp == null || !otp.equals(request.param("otp"))) return answer(400, "Incorrect OTP", null);
            return answer(200, "Signed up", signedIn(backend, user));
        });
        backend.route("POST", "/signin", request -> {
            JsonObject user = find(backend, "email", request.param("email"));
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(request.param("password"))) {
                return answer(401, "Wrong e-mail or password", null);
            }
            return answer(200, "Signed in", signedIn(backend, user));
        });
        backend.route("GET", "/app-categories", request -> {
            JsonObject reply = message(backend.list("app_categories").size() + " categories");
            reply.add("data", backend.list("app_categories"));
            reply.addProperty("status", 200);
            return new StubBackend.Reply(200, reply);
        });
        backend.route("POST", "/user-category", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            find(backend, "id", request.userId).addProperty("categories", request.param("categories"));
            JsonObject reply = message("Saved");
            reply.addProperty("status", 200);
            return new StubBackend.Reply(200, reply);
        });
    }

    /** The user whose field has that value (e-mails in any case), or null. */
    private static JsonObject find(StubBackend backend, String field, String value) {
        for (JsonElement item : backend.list("users")) {
            JsonElement own = item.getAsJsonObject().get(field);
            if (own != null && value != null && (field.equals("email") ? own.getAsString().equalsIgnoreCase(value) : own.getAsString().equals(value))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "email", "name", "phone"}) {
            data.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        data.addProperty("username", user.has("email") ? user.get("email").getAsString() : "");
        data.addProperty("is_tester", user.has("is_tester") && user.get("is_tester").getAsBoolean());
        return data;
    }

    /** The user's data with a fresh token, as sign-in answers it. */
    private static JsonObject signedIn(StubBackend backend, JsonObject user) {
        JsonObject data = userData(user);
        data.addProperty("token", backend.issueToken(user.get("id").getAsString()));
        return data;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    /** A sign-up or sign-in answer: error 200 with the user, else the error code and a message. */
    private static StubBackend.Reply answer(int error, String text, JsonObject data) {
        JsonObject reply = message(text);
        reply.addProperty("error", error);
        if (data != null) reply.add("data", data);
        return new StubBackend.Reply(200, reply);
    }
}
