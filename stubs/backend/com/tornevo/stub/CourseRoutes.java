package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.function.Predicate;

import static com.tornevo.stub.TestSeriesRoutes.where;

/**
 * The server's course paths: courses (all, by id), Drive courses (all, the user's), a teacher's
 * courses, combos, each with is_paid for the user from the recorded purchases; a demo request,
 * taken once the OTP sent to its phone comes back.
 */
final class CourseRoutes {

    /** The item types of courses, combos and Drive courses in purchases. */
    static final String COURSE = "1", COMBO = "4", DRIVE_COURSE = "6";

    private CourseRoutes() {
    }

    /** base: the server's own address, which the stored demo video paths are resolved against. */
    static void register(StubBackend backend, URI base) {
        for (JsonElement c : backend.list("courses")) {
            JsonObject course = c.getAsJsonObject();
            course.addProperty("course_demo_video", base.resolve(course.get("course_demo_video").getAsString()).toString());
        }
        backend.route("GET", "/courses", request -> PaymentRoutes.reply(paid(backend, request, "courses", COURSE, c -> true)));
        backend.route("POST", "/courses/by-id", request -> {
            JsonArray found = paid(backend, request, "courses", COURSE, c -> c.get("id").getAsString().equals(request.param("id")));
            return found.size() == 0 ? new StubBackend.Reply(404, null) : PaymentRoutes.reply(found);
        });
        backend.route("GET", "/drive-courses", request -> PaymentRoutes.reply(paid(backend, request, "drive_courses", DRIVE_COURSE, c -> true)));
        backend.route("GET", "/drive-courses/mine", request -> PaymentRoutes.reply(paid(backend, request, "drive_courses", DRIVE_COURSE,
                c -> request.userId != null && PaymentRoutes.isBought(backend, request.userId, DRIVE_COURSE, c.get("id").getAsString()))));
        backend.route("GET", "/teachers/courses", request -> {
            Predicate<JsonObject> teachers = c -> c.get("teacher_id").getAsString().equals(request.param("teacher_id"));
            JsonObject answer = (JsonObject) PaymentRoutes.reply(paid(backend, request, "courses", COURSE, teachers)).body;
            answer.add("drive", paid(backend, request, "drive_courses", DRIVE_COURSE, teachers));
            return new StubBackend.Reply(200, answer);
        });
        backend.route("GET", "/combos", request -> {
            JsonArray combos = paid(backend, request, "combos", COMBO, c -> true);
            JsonObject answer = (JsonObject) PaymentRoutes.reply(combos).body;
            answer.addProperty("total", String.valueOf(combos.size()));
            return new StubBackend.Reply(200, answer);
        });
        backend.route("POST", "/courses/demo", request -> {
            String phone = String.valueOf(request.param("phone"));
            if (!phone.matches("[0-9]{10}") || find(backend, request.param("course_id")) == null) {
                return new StubBackend.Reply(400, null);
            }
            backend.newOtp(phone);
            return message("OTP sent to " + phone);
        });
        backend.route("POST", "/courses/demo/verify", request -> {
            String phone = request.param("phone");
            String otp = phone == null ? null : backend.otpOutbox.get(phone);
            if (otp == null || !otp.equals(request.param("otp"))) {
                return new StubBackend.Reply(400, null);
            }
            backend.otpOutbox.remove(phone);
            JsonObject demo = new JsonObject();
            demo.addProperty("id", backend.nextId("demo_requests"));
            demo.addProperty("course_id", request.param("course_id"));
            demo.addProperty("phone", phone);
            demo.addProperty("user_id", request.userId);
            backend.list("demo_requests").add(demo);
            return message("stored " + demo.get("id").getAsString());
        });
    }

    /** The items of the list that pass the filter, each with is_paid for the signed-in user. */
    private static JsonArray paid(StubBackend backend, StubBackend.Request request, String list, String itemType, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement e : where(backend.list(list), filter)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("is_paid", request.userId != null
                    && PaymentRoutes.isBought(backend, request.userId, itemType, item.get("id").getAsString()) ? "1" : "0");
            found.add(item);
        }
        return found;
    }

    private static JsonObject find(StubBackend backend, String courseId) {
        for (JsonElement e : where(backend.list("courses"), c -> c.get("id").getAsString().equals(courseId))) {
            return e.getAsJsonObject();
        }
        return null;
    }

    private static StubBackend.Reply message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return new StubBackend.Reply(200, answer);
    }
}
