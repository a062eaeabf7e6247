package com.tornevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Help requests: stored for the signed-in user, listed newest first. */
class HelpRoutes {

    static void register(StubBackend backend) {
        backend.route("POST", "/help", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            JsonObject help = new JsonObject();
            help.addProperty("id", backend.nextId("helps"));
            help.addProperty("user_id", request.userId);
            help.addProperty("username", request.param("name"));
            help.addProperty("email", request.param("email"));
            help.addProperty("phone", request.param("number"));
            help.addProperty("issue", request.param("issue"));
            help.addProperty("reason_select", request.param("type"));
            help.addProperty("description", request.param("desc"));
            help.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            help.addProperty("flag", "0");
            help.addProperty("response", "");
            help.addProperty("photo", "");
            backend.list("helps").add(help);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("message", "Request stored");
            return new StubBackend.Reply(200, reply);
        });
        backend.route("GET", "/help", request -> {
            if (request.userId == null) return new StubBackend.Reply(401, null);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement help : backend.list("helps")) {
                if (request.userId.equals(help.getAsJsonObject().get("user_id").getAsString())) mine.add(help.getAsJsonObject());
            }
            mine.sort((a, b) -> b.get("datetime").getAsString().compareTo(a.get("datetime").getAsString()));
            JsonArray data = new JsonArray();
            mine.forEach(data::add);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            reply.addProperty("message", mine.isEmpty() ? "No request found" : "Requests found");
            reply.addProperty("status", 200);
            reply.addProperty("total", String.valueOf(mine.size()));
            return new StubBackend.Reply(200, reply);
        });
    }
}
