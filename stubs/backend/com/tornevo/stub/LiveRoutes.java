package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * Live classes: a course's classes (every course's without courseid) by status, each with its
 * course (one of the courses), whether the user may watch it (is_paid) and the free time left; the
 * time left as posted; a video's qualities; video views.
 */
class LiveRoutes {

    private static final int FREE_SECONDS = 300;

    /** base: the server's own address, which stored video paths are resolved against. */
    static void register(StubBackend backend, URI base) {
        backend.route("GET", "/live-classes", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            JsonObject data = new JsonObject();
            data.add("live", classes(backend, base, request, "live"));
            data.add("upcoming", classes(backend, base, request, "upcoming"));
            return reply(data);
        });
        backend.route("GET", "/live-classes/recorded", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            return reply(classes(backend, base, request, "recorded"));
        });
        backend.route("POST", "/live-classes/time-remaining", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            JsonObject entry = timeEntry(backend, request.userId, request.param("class_id"));
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("user_id", request.userId);
                entry.addProperty("class_id", request.param("class_id"));
                backend.list("live_class_times").add(entry);
            }
            entry.addProperty("time", Integer.parseInt(request.param("time")));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("message", "Time stored");
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", "/video-qualities", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            JsonArray qualities = new JsonArray();
            for (JsonElement quality : backend.list("video_qualities")) {
                if (quality.getAsJsonObject().get("video_id").getAsString().equals(request.param("video_id"))) qualities.add(quality);
            }
            return reply(qualities);
        });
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

    private static JsonArray classes(StubBackend backend, URI base, StubBackend.Request request, String status) {
        String courseId = request.param("courseid");
        JsonArray rows = new JsonArray();
        for (JsonElement e : backend.list("live_classes")) {
            JsonObject liveClass = e.getAsJsonObject();
            if (!status.equals(liveClass.get("status").getAsString())) continue;
            if (courseId != null && !courseId.isEmpty() && !courseId.equals(liveClass.get("course_id").getAsString())) continue;
            JsonObject course = null;
            for (JsonElement c : backend.list("courses")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(liveClass.get("course_id").getAsString())) course = c.getAsJsonObject().deepCopy();
            }
            JsonObject row = liveClass.deepCopy();
            if (row.get("url").getAsString().startsWith("/")) row.addProperty("url", base.resolve(row.get("url").getAsString()).toString());
            boolean paid = course != null && ("0".equals(course.get("price").getAsString())
                    || PaymentRoutes.isBought(backend, request.userId, "1", course.get("id").getAsString()));
            row.addProperty("is_paid", paid ? "1" : "0");
            JsonObject time = timeEntry(backend, request.userId, liveClass.get("id").getAsString());
            row.addProperty("time_left", time == null ? FREE_SECONDS : time.get("time").getAsInt());
            if (course != null) {
                course.addProperty("course_logo", base.resolve(course.get("course_logo").getAsString()).toString());
                course.addProperty("course_id", course.get("id").getAsString());
                row.add("course_data", course);
                row.add("course", course);
            }
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject timeEntry(StubBackend backend, String userId, String classId) {
        for (JsonElement e : backend.list("live_class_times")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("user_id").getAsString().equals(userId) && entry.get("class_id").getAsString().equals(classId)) return entry;
        }
        return null;
    }

    private static StubBackend.Reply reply(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("message", "Classes found");
        reply.addProperty("status", 200);
        return new StubBackend.Reply(200, reply);
    }
}
