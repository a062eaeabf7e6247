package com.tornevo.stub;

import com.google.gson.JsonObject;

/**
 * Part of the stub backend (replacement of the app's server): start-up. The version check answers
 * from data.json's settings (maintenance, minimum_version) and carries the app's (discount_enabled);
 * session lengths are stored per user.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/version-check", request -> {
            JsonObject settings = backend.data.getAsJsonObject("settings");
            JsonObject data = new JsonObject();
            data.addProperty("maintenance", settings.get("maintenance").getAsString());
            data.addProperty("versionmatch", compare(request.param("version"), settings.get("minimum_version").getAsString()) < 0 ? "0" : "1");
            data.addProperty("devicematch", 1);
            JsonObject configuration = new JsonObject();
            configuration.add("discount_enabled", settings.get("discount_enabled"));
            data.add("configuration", configuration);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return new StubBackend.Reply(200, reply);
        });
        backend.route("POST", "/user-session", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            JsonObject session = new JsonObject();
            session.addProperty("user_id", request.userId);
            session.addProperty("seconds", request.param("seconds"));
            backend.list("user_sessions").add(session);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Session stored");
            return new StubBackend.Reply(200, reply);
        });
    }

    /** Compares dotted versions part by part ("1.10" is above "1.9"); a missing version is the lowest. */
    private static int compare(String version, String other) {
        if (version == null || version.isEmpty()) return -1;
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) return Integer.compare(part, otherPart);
        }
        return 0;
    }
}
