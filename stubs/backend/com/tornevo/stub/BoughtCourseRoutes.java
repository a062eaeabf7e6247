package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A bought course's content: its concepts (narrowed by course, subject and topic), its Telegram
 * channels and its classes (recorded or upcoming against the time now); and the eligibility
 * calculator: the courses and test series whose limits (age, qualifications) the user meets.
 */
final class BoughtCourseRoutes {

    private BoughtCourseRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/courses/concepts", request -> request.userId == null ? new StubBackend.Reply(401, null)
                : PaymentRoutes.reply(TestSeriesRoutes.where(backend.list("course_concepts"), c -> matches(c, "course_id", request.param("courseid"))
                && matches(c, "subject_id", request.param("subjectid")) && matches(c, "topic_id", request.param("topicid")))));
        backend.route("GET", "/courses/telegram", request -> request.userId == null ? new StubBackend.Reply(401, null)
                : PaymentRoutes.reply(TestSeriesRoutes.where(backend.list("course_telegram"), t -> matches(t, "course_id", request.param("courseid")))));
        backend.route("GET", "/courses/classes", request -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            int start = Math.max(0, Integer.parseInt(request.param("start")));
            JsonObject data = new JsonObject();
            data.add("recorded", new JsonArray());
            data.add("upcoming", new JsonArray());
            int index = 0;
            for (JsonElement e : TestSeriesRoutes.where(backend.list("course_classes"), c -> matches(c, "course_id", request.param("courseid")))) {
                if (index++ >= start) {
                    data.getAsJsonArray(e.getAsJsonObject().get("date_time").getAsString().compareTo(now) > 0 ? "upcoming" : "recorded").add(e);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return new StubBackend.Reply(200, answer);
        });
        backend.route("POST", "/eligibility", request -> {
            if (request.userId == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonObject form = request.body.getAsJsonObject();
            int age = Integer.parseInt(form.get("age").getAsString());
            JsonArray courses = new JsonArray();
            JsonArray series = new JsonArray();
            for (JsonElement e : backend.list("eligibility")) {
                JsonObject rule = e.getAsJsonObject();
                if (age < rule.get("min_age").getAsInt() || age > rule.get("max_age").getAsInt()
                        || !rule.getAsJsonArray("qualifications").contains(form.get("qualification"))) {
                    continue;
                }
                boolean course = "course".equals(rule.get("item_type").getAsString());
                for (JsonElement item : TestSeriesRoutes.where(backend.list(course ? "courses" : "test_series"), i -> i.get("id").getAsString().equals(rule.get("item_id").getAsString()))) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    if (!course) {
                        copy.addProperty("is_paid", TestSeriesRoutes.bought(backend, request.userId, copy.get("id").getAsString()) ? "1" : "0");
                    }
                    (course ? courses : series).add(copy);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("courses", courses);
            answer.add("test_series", series);
            return new StubBackend.Reply(200, answer);
        });
    }

    /** An empty or missing wanted value matches every item. */
    private static boolean matches(JsonObject item, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(item.get(field).getAsString());
    }
}
