package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * The server's study material paths: materials by type (syllabus, mock_test, store: PDFs for sale,
 * whose link only a user who bought one gets), previous years' papers (test series), and the
 * current subjective test with the upload of answers and their results (marked on the data).
 */
final class StudyMaterialRoutes {

    /** The item type of a PDF in purchases. */
    private static final String PDF = "2";

    private StudyMaterialRoutes() {
    }

    /** base: the server's own address, which the stored file paths are resolved against. */
    static void register(StubBackend backend, URI base) {
        backend.route("GET", "/study-materials", request -> {
            JsonArray found = TestSeriesRoutes.where(backend.list("study_materials"), m -> m.get("type").getAsString().equals(request.param("type")));
            int start = Integer.parseInt(request.param("start") == null ? "-1" : request.param("start"));
            JsonArray list = new JsonArray();
            for (int i = Math.max(start, 0); i < found.size() && (start < 0 || i < start + 10); i++) {
                JsonObject material = found.get(i).getAsJsonObject().deepCopy();
                boolean bought = !material.has("price") || request.userId != null
                        && PaymentRoutes.isBought(backend, request.userId, PDF, material.get("id").getAsString());
                material.addProperty("is_paid", bought ? "1" : "0");
                if (bought) {
                    material.addProperty("pdf_link", base.resolve(material.get("pdf_link").getAsString()).toString());
                } else {
                    material.remove("pdf_link");
                }
                list.add(material);
            }
            return PaymentRoutes.reply(list);
        });
        backend.route("GET", "/test-series/previous-years-papers", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : backend.list("previous_years_papers")) {
                JsonObject paper = e.getAsJsonObject().deepCopy();
                paper.addProperty("is_paid", request.userId != null && PaymentRoutes.isBought(backend, request.userId,
                        TestSeriesRoutes.TEST_SERIES, paper.get("id").getAsString()) ? "1" : "0");
                list.add(paper);
            }
            return PaymentRoutes.reply(list);
        });
        backend.route("GET", "/test-subjective", request -> {
            JsonObject latest = null;
            for (JsonElement e : backend.list("test_subjective")) {
                JsonObject test = e.getAsJsonObject();
                if (latest == null || test.get("date_time").getAsString().compareTo(latest.get("date_time").getAsString()) > 0) {
                    latest = test;
                }
            }
            if (latest == null) {
                return new StubBackend.Reply(404, null);
            }
            JsonObject test = latest.deepCopy();
            test.addProperty("pdf_url", base.resolve(test.get("pdf_url").getAsString()).toString());
            return PaymentRoutes.reply(test);
        });
        backend.route("GET", "/test-subjective/result", request -> {
            if (request.userId == null) {
                return new StubBackend.Reply(401, null);
            }
            JsonArray answers = TestSeriesRoutes.where(backend.list("test_subjective_answers"), a -> a.get("userid").getAsString().equals(request.userId)
                    && a.get("test_id").getAsString().equals(request.param("test_id")));
            if (answers.size() == 0) {
                return new StubBackend.Reply(404, null);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", answers.get(answers.size() - 1));
            return new StubBackend.Reply(200, answer);
        });
        backend.route("POST", "/test-subjective/answer", request -> {
            JsonObject answer = request.body == null ? null : request.body.getAsJsonObject().deepCopy();
            if (request.userId == null || answer == null || !request.userId.equals(answer.get("userid").getAsString())) {
                return new StubBackend.Reply(401, null);
            }
            if (TestSeriesRoutes.where(backend.list("test_subjective"), t -> t.get("id").equals(answer.get("test_id"))).size() == 0) {
                return new StubBackend.Reply(404, null);
            }
            answer.addProperty("id", backend.nextId("test_subjective_answers"));
            answer.addProperty("result_status", "0");
            answer.addProperty("score", "");
            backend.list("test_subjective_answers").add(answer);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "stored " + answer.get("id").getAsString());
            return new StubBackend.Reply(200, reply);
        });
    }
}
