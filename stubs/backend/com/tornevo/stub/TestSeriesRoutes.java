package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The server's test series paths: the series (all, bought by the user, live, by id) with is_paid
 * for the user, a series' tests, and taking a test: sections, questions, end attempt (stored and
 * scored against the stored correct options), result, rank, top scorers and reported questions.
 */
final class TestSeriesRoutes {

    /** The item type of a test series in purchases. */
    static final String TEST_SERIES = "3";

    private TestSeriesRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/test-series", request -> series(backend, request, s -> true));
        backend.route("GET", "/test-series/live", request -> series(backend, request, s -> "1".equals(s.get("live").getAsString())));
        backend.route("GET", "/test-series/mine", request -> series(backend, request,
                s -> bought(backend, request, s.get("id").getAsString())));
        backend.route("GET", "/test-series/by-id", request -> {
            StubBackend.Reply reply = series(backend, request, s -> s.get("id").getAsString().equals(request.param("id")));
            return ((JsonObject) reply.body).getAsJsonArray("data").size() == 0 ? new StubBackend.Reply(404, null) : reply;
        });
        backend.route("GET", "/test-series/tests", request -> {
            JsonObject answer = (JsonObject) PaymentRoutes.reply(where(backend.list("test_titles"),
                    t -> t.get("test_series_id").getAsString().equals(request.param("test_series_id")))).body;
            answer.addProperty("is_paid", bought(backend, request, request.param("test_series_id")) ? "1" : "0");
            for (JsonElement t : answer.getAsJsonArray("data")) {
                t.getAsJsonObject().addProperty("is_completed", attempt(backend, request.userId, t.getAsJsonObject().get("id").getAsString()) != null);
            }
            return new StubBackend.Reply(200, answer);
        });
        backend.route("GET", "/tests/sections", request -> !open(backend, request) ? new StubBackend.Reply(403, null)
                : PaymentRoutes.reply(where(backend.list("test_sections"), s -> s.get("test_id").getAsString().equals(request.param("test_id")))));
        backend.route("GET", "/tests/questions", request -> {
            if (!open(backend, request)) {
                return new StubBackend.Reply(403, null);
            }
            JsonArray questions = new JsonArray();
            JsonArray translated = new JsonArray();
            for (JsonElement e : questions(backend, request.param("test_id"))) {
                JsonObject q = e.getAsJsonObject();
                questions.add(question(q, q));
                if (q.has("hi")) {
                    translated.add(question(q, q.getAsJsonObject("hi")));
                }
            }
            JsonObject answer = (JsonObject) PaymentRoutes.reply(questions).body;
            answer.add("data2", translated);
            return new StubBackend.Reply(200, answer);
        });
        backend.route("POST", "/tests/end-attempt", request -> {
            if (request.userId == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonObject body = request.body.getAsJsonObject();
            String testId = body.get("id").getAsString();
            JsonObject scored = score(backend, testId, JsonParser.parseString(body.get("answer").getAsString()).getAsJsonObject());
            scored.addProperty("user_id", request.userId);
            scored.addProperty("test_id", testId);
            scored.addProperty("time_remaining", body.get("time_remaining").getAsString());
            scored.add("answers", JsonParser.parseString(body.get("answer").getAsString()));
            for (JsonElement u : where(backend.list("users"), u -> u.get("id").getAsString().equals(request.userId))) {
                scored.add("name", u.getAsJsonObject().get("name"));
            }
            backend.list("test_attempts").remove(attempt(backend, request.userId, testId));
            backend.list("test_attempts").add(scored);
            return new StubBackend.Reply(200, scored);
        });
        backend.route("GET", "/tests/result", request -> {
            JsonObject attempt = attempt(backend, request.userId, request.param("test_id"));
            return attempt == null ? new StubBackend.Reply(404, null) : new StubBackend.Reply(200, attempt);
        });
        backend.route("GET", "/tests/rank", request -> {
            double score = Double.parseDouble(request.param("score"));
            int rank = 1 + where(backend.list("test_attempts"), a -> a.get("test_id").getAsString().equals(request.param("test_id"))
                    && a.get("score").getAsDouble() > score).size();
            return PaymentRoutes.reply(rank);
        });
        backend.route("GET", "/tests/top-scorers", request -> {
            List<JsonElement> attempts = new ArrayList<>();
            where(backend.list("test_attempts"), a -> a.get("test_id").getAsString().equals(request.param("test_id"))).forEach(attempts::add);
            attempts.sort((a, b) -> Double.compare(b.getAsJsonObject().get("score").getAsDouble(), a.getAsJsonObject().get("score").getAsDouble()));
            return PaymentRoutes.reply(attempts.subList(0, Math.min(10, attempts.size())));
        });
        backend.route("POST", "/tests/report", request -> {
            if (request.userId == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonObject report = request.body.getAsJsonObject().deepCopy();
            report.addProperty("id", backend.nextId("question_reports"));
            backend.list("question_reports").add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 200);
            answer.addProperty("message", "stored " + report.get("id").getAsString());
            return new StubBackend.Reply(200, answer);
        });
    }

    /** A test opens when it is free (free_flag "1") or its series is bought. */
    private static boolean open(StubBackend backend, StubBackend.Request request) {
        for (JsonElement e : where(backend.list("test_titles"), t -> t.get("id").getAsString().equals(request.param("test_id")))) {
            JsonObject test = e.getAsJsonObject();
            return "1".equals(test.get("free_flag").getAsString()) || bought(backend, request, test.get("test_series_id").getAsString());
        }
        return false;
    }

    private static JsonArray questions(StubBackend backend, String testId) {
        return where(backend.list("test_questions"), q -> q.get("test_id").getAsString().equals(testId));
    }

    /** A question with its options in slots 1..n (text, and an empty image link); the other slots absent. */
    private static JsonObject question(JsonObject stored, JsonObject text) {
        JsonObject q = new JsonObject();
        for (String field : new String[]{"id", "section_id", "question_type"}) {
            q.add(field, stored.get(field));
        }
        q.add("question", text.get("question"));
        JsonArray options = text.getAsJsonArray("options");
        for (int i = 0; i < options.size(); i++) {
            q.add("option_" + (i + 1), options.get(i));
            q.addProperty("option_image_" + (i + 1), "");
        }
        return q;
    }

    /** Marks of a question whose selected options are exactly its correct ones; a wrong answer scores nothing. */
    private static JsonObject score(StubBackend backend, String testId, JsonObject paper) {
        double score = 0, total = 0;
        int correct = 0, wrong = 0;
        for (JsonElement e : questions(backend, testId)) {
            JsonObject q = e.getAsJsonObject();
            total += q.get("marks").getAsDouble();
            for (JsonElement a : paper.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                if (answer.get("question_id").getAsString().equals(q.get("id").getAsString()) && answer.getAsJsonArray("selected").size() > 0) {
                    if (answer.getAsJsonArray("selected").equals(q.getAsJsonArray("answer"))) {
                        correct++;
                        score += q.get("marks").getAsDouble();
                    } else {
                        wrong++;
                    }
                }
            }
        }
        JsonObject scored = new JsonObject();
        scored.addProperty("score", score);
        scored.addProperty("correct", correct);
        scored.addProperty("wrong", wrong);
        scored.addProperty("total_marks", total);
        return scored;
    }

    private static JsonObject attempt(StubBackend backend, String userId, String testId) {
        for (JsonElement a : backend.list("test_attempts")) {
            if (a.getAsJsonObject().get("user_id").getAsString().equals(userId) && a.getAsJsonObject().get("test_id").getAsString().equals(testId)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean bought(StubBackend backend, StubBackend.Request request, String seriesId) {
        return request.userId != null && bought(backend, request.userId, seriesId);
    }

    /** A series is bought when its purchase is recorded or a bought course names it (test_series_id). */
    static boolean bought(StubBackend backend, String userId, String seriesId) {
        for (JsonElement c : where(backend.list("courses"), c -> c.get("test_series_id").getAsString().equals(seriesId))) {
            if (PaymentRoutes.isBought(backend, userId, CourseRoutes.COURSE, c.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return PaymentRoutes.isBought(backend, userId, TEST_SERIES, seriesId);
    }

    private static StubBackend.Reply series(StubBackend backend, StubBackend.Request request, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonElement e : where(backend.list("test_series"), filter)) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("is_paid", bought(backend, request, s.get("id").getAsString()) ? "1" : "0");
            list.add(s);
        }
        return PaymentRoutes.reply(list);
    }

    static JsonArray where(JsonArray list, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e);
            }
        }
        return found;
    }
}
