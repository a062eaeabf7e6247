package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * The server's recorded classes (only for a buyer of their course), the videos' quizzes (asked
 * without answers, scored against them), and the video host's player configuration of its videos,
 * whose files are the sample video.
 */
final class VideoRoutes {

    /** The item type of a course in purchases. */
    private static final String COURSE = "1";

    private VideoRoutes() {
    }

    static void register(StubBackend backend, URI base) {
        backend.route("POST", "/recordings", request -> {
            JsonObject params = request.body == null ? new JsonObject() : request.body.getAsJsonObject();
            String courseId = text(params, "courseid");
            if (request.userId == null || courseId == null || !PaymentRoutes.isBought(backend, request.userId, COURSE, courseId)) {
                return new StubBackend.Reply(403, null);
            }
            String subjectId = text(params, "subjectid"), topicId = text(params, "topicid");
            JsonArray found = TestSeriesRoutes.where(backend.list("recordings"), r -> r.get("course_id").getAsString().equals(courseId)
                    && (subjectId == null || subjectId.isEmpty() || r.get("subject_id").getAsString().equals(subjectId))
                    && (topicId == null || topicId.isEmpty() || r.get("topic_id").getAsString().equals(topicId)));
            int start = Integer.parseInt(params.has("start") ? params.get("start").getAsString() : "-1");
            JsonArray list = new JsonArray();
            for (int i = Math.max(start, 0); i < found.size() && (start < 0 || i < start + 10); i++) {
                JsonObject record = found.get(i).getAsJsonObject().deepCopy();
                record.addProperty("download_link", base.resolve(record.get("download_link").getAsString()).toString());
                list.add(record);
            }
            return PaymentRoutes.reply(list);
        });
        backend.route("GET", "/video-quiz", request -> {
            JsonObject quiz = quiz(backend, request.param("id"));
            if (quiz == null) {
                return new StubBackend.Reply(404, null);
            }
            JsonObject asked = quiz.deepCopy();
            for (JsonElement question : asked.getAsJsonArray("questions")) {
                question.getAsJsonObject().remove("answer");
            }
            return new StubBackend.Reply(200, asked);
        });
        backend.route("POST", "/video-quiz/submit", request -> {
            JsonObject quiz = quiz(backend, request.param("quiz_id"));
            if (quiz == null) {
                return new StubBackend.Reply(404, null);
            }
            JsonArray questions = quiz.getAsJsonArray("questions");
            String[] answers = String.valueOf(request.param("answers")).split(",");
            int score = 0;
            for (int i = 0; i < questions.size() && i < answers.length; i++) {
                if (questions.get(i).getAsJsonObject().get("answer").getAsString().equals(answers[i].trim())) {
                    score++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("message", score + "/" + questions.size());
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", "/video-host/config", request -> {
            String videoId = request.param("id");
            JsonArray videos = TestSeriesRoutes.where(backend.list("recordings"), r -> r.get("file_link").getAsString().endsWith("/" + videoId));
            if (videoId == null || videoId.isEmpty() || videos.size() == 0) {
                return new StubBackend.Reply(404, null);
            }
            JsonObject file = new JsonObject();
            file.addProperty("id", videoId + "-360");
            file.addProperty("quality", "360p");
            file.addProperty("mime", "video/mp4");
            file.addProperty("url", base.resolve("/files/lecture.mp4").toString());
            JsonArray progressive = new JsonArray();
            progressive.add(file);
            JsonObject files = new JsonObject();
            files.add("progressive", progressive);
            JsonObject player = new JsonObject();
            player.add("files", files);
            JsonObject config = new JsonObject();
            config.add("request", player);
            JsonObject video = new JsonObject();
            video.addProperty("id", videoId);
            video.add("title", videos.get(0).getAsJsonObject().get("title"));
            config.add("video", video);
            return new StubBackend.Reply(200, config);
        });
    }

    private static JsonObject quiz(StubBackend backend, String id) {
        JsonArray found = TestSeriesRoutes.where(backend.list("video_quizzes"), q -> q.get("id").getAsString().equals(id));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** A JSON body's text value, null when absent. */
    private static String text(JsonObject params, String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : null;
    }
}
