package com.tornevo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Live and recorded classes: their views. */
class LiveRoutes {

    static void register(StubBackend backend) {
        backend.route("POST", "/video-views", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            String videoId = request.param("video_id");
            if (videoId == null || videoId.isEmpty()) return new StubBackend.Reply(400, null);
            JsonObject entry = null;
            for (JsonElement views : backend.list("video_views")) {
                if (videoId.equals(views.getAsJsonObject().get("video_id").getAsString())) entry = views.getAsJsonObject();
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("video_id", videoId);
                entry.addProperty("views", 0);
                backend.list("video_views").add(entry);
            }
            entry.addProperty("views", entry.get("views").getAsInt() + 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("message", String.valueOf(entry.get("views").getAsInt()));
            return new StubBackend.Reply(200, reply);
        });
    }
}
