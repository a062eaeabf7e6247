package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
                s -> PaymentRoutes.isBought(backend, request.userId, TEST_SERIES, s.get("id").getAsString())));
        backend.route("GET", "/test-series/by-id", request -> {
            StubBackend.Reply reply = series(backend, request, s -> s.get("id").getAsString().equals(request.param("id")));
            return ((JsonObject) reply.body).getAsJsonArray("data").size() == 0 ? new StubBackend.Reply(404, null) : reply;
        });
        backend.route("GET", "/test-series/tests", request -> {
            JsonObject answer = (JsonObject) PaymentRoutes.reply(where(backend.list("test_titles"),
                    t -> t.get("test_series_id").getAsString().equals(request.param("test_series_id")))).body;
            answer.addProperty("is_paid", bought(backend, request, request.param("test_series_id")) ? "1" : "0");
            return new StubBackend.Reply(200, answer);
        });
    }

    private static boolean bought(StubBackend backend, StubBackend.Request request, String seriesId) {
        return request.userId != null && PaymentRoutes.isBought(backend, request.userId, TEST_SERIES, seriesId);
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
