package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Locale;

/**
 * The server's search: titles of free recordings, recordings of the courses the user bought, courses
 * and test series containing the text; an exam_id or course_id, when given, limits the hits to it.
 * Recordings are paged by start, their links resolved against base; courses and test series come
 * with start 0 only.
 */
final class SearchRoutes {

    /** Recordings per page. */
    static final int PAGE = 2;
    /** The item type of a course in purchases. */
    private static final String COURSE = "1";

    private SearchRoutes() {
    }

    static void register(StubBackend backend, URI base) {
        backend.route("POST", "/search", request -> {
            if (request.userId == null || request.body == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonObject query = request.body.getAsJsonObject();
            String text = query.get("text").getAsString().toLowerCase(Locale.ROOT);
            String examId = query.has("exam_id") ? query.get("exam_id").getAsString() : "";
            String courseId = query.has("course_id") ? query.get("course_id").getAsString() : "";
            int start = query.has("start") ? query.get("start").getAsInt() : 0;
            JsonArray paid = new JsonArray();
            for (JsonElement e : found(backend.list("recordings"), "title", text, examId, courseId, "course_id")) {
                if (PaymentRoutes.isBought(backend, request.userId, COURSE, e.getAsJsonObject().get("course_id").getAsString())) {
                    paid.add(e);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("free_records", page(found(backend.list("free_recordings"), "title", text, examId, courseId, "course_id"), start, base, "url", "url2"));
            answer.add("paid_records", page(paid, start, base, "download_link"));
            answer.add("courses", start > 0 ? new JsonArray()
                    : withIsPaid(backend, request.userId, found(backend.list("courses"), "course_name", text, examId, courseId, "id"), COURSE));
            answer.add("test_series", start > 0 || !courseId.isEmpty() ? new JsonArray()
                    : withIsPaid(backend, request.userId, found(backend.list("test_series"), "name", text, examId, "", "id"), TestSeriesRoutes.TEST_SERIES));
            answer.addProperty("status", 200);
            return new StubBackend.Reply(200, answer);
        });
    }

    private static JsonArray found(JsonArray list, String titleField, String text, String examId, String courseId, String courseField) {
        return TestSeriesRoutes.where(list, item -> item.get(titleField).getAsString().toLowerCase(Locale.ROOT).contains(text)
                && (examId.isEmpty() || item.has("exam_id") && examId.equals(item.get("exam_id").getAsString()))
                && (courseId.isEmpty() || courseId.equals(item.get(courseField).getAsString())));
    }

    private static JsonArray page(JsonArray list, int start, URI base, String... links) {
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + PAGE); i++) {
            JsonObject item = list.get(i).getAsJsonObject().deepCopy();
            for (String link : links) {
                item.addProperty(link, base.resolve(item.get(link).getAsString()).toString());
            }
            page.add(item);
        }
        return page;
    }

    private static JsonArray withIsPaid(StubBackend backend, String userId, JsonArray list, String itemType) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String id = item.get("id").getAsString();
            boolean paid = TestSeriesRoutes.TEST_SERIES.equals(itemType) ? TestSeriesRoutes.bought(backend, userId, id) : PaymentRoutes.isBought(backend, userId, itemType, id);
            item.addProperty("is_paid", paid ? "1" : "0");
            answer.add(item);
        }
        return answer;
    }
}
