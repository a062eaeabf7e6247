/*
 * Serves the exam lists from stored data and, for the YouTube Data API's search, always sorts the
 * channel's videos by publishedAt descending whatever order is asked, and uses the next item's
 * index as nextPageToken (page size 5 from token 0 gives token 5), where the real API hands out
 * opaque tokens.
 */
package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stub backend: the exams of the YouTube classes (each with its count of stored exam
 * special videos), the exam special videos newest first, and, in place of the YouTube Data API, the
 * search of a channel's videos, newest first, paged by nextPageToken (the next item's index).
 */
final class YoutubeRoutes {

    private YoutubeRoutes() {
    }

    static void register(StubBackend backend, URI dataApi, String apiKey) {
        backend.route("GET", "/exams", request -> {
            JsonArray exams = new JsonArray();
            for (JsonElement item : backend.list("exams")) {
                JsonObject exam = item.getAsJsonObject().deepCopy();
                int videos = 0;
                for (JsonElement video : backend.list("exam_special_videos")) {
                    videos += video.getAsJsonObject().get("exam_id").equals(exam.get("id")) ? 1 : 0;
                }
                exam.addProperty("totalvideos", String.valueOf(videos));
                exams.add(exam);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", exams);
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", "/exam-special-videos", request -> {
            JsonObject reply = new JsonObject();
            reply.add("data", newestFirst(backend.list("exam_special_videos"), "date"));
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", dataApi.getPath() + "search", request -> {
            if (!apiKey.equals(request.param("key"))) {
                // The real API nests this message inside an error object, not at the top level of
                // the reply.
                JsonObject error = new JsonObject();
                error.addProperty("message", "API key not valid");
                return new StubBackend.Reply(400, error);
            }
            JsonArray videos = new JsonArray();
            for (JsonElement video : newestFirst(backend.list("youtube_videos"), "publishedAt")) {
                if (video.getAsJsonObject().get("channelId").getAsString().equals(request.param("channelId"))) {
                    videos.add(video);
                }
            }
            int start = request.param("pageToken") == null ? 0 : Integer.parseInt(request.param("pageToken"));
            int size = request.param("maxResults") == null ? 5 : Integer.parseInt(request.param("maxResults"));
            JsonArray items = new JsonArray();
            for (int i = start; i < videos.size() && i < start + size; i++) {
                JsonObject video = videos.get(i).getAsJsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.add("videoId", video.get("videoId"));
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", id);
                item.add("snippet", video);
                items.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("kind", "youtube#searchListResponse");
            if (start + size < videos.size()) {
                reply.addProperty("nextPageToken", String.valueOf(start + size));
            }
            reply.add("items", items);
            return new StubBackend.Reply(200, reply);
        });
    }

    private static JsonArray newestFirst(JsonArray items, String date) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get(date).getAsString().compareTo(a.getAsJsonObject().get(date).getAsString()));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }
}
