// Stand-in for the recorded-class download servers (not available here), at the paths gkdownloadlib's
// ServerConfig names on the app's server: the record query ({recordQueryUrl}download: a class's download sizes),
// the video server ({videoUrl}: the class's board record, <id>/<id>.new.xml, written from its data as nested MAP
// elements), the resource server ({resourceUrl}: the class's streams, page images, shared media and their
// <id>.playmedia.json and, for a class with quizzes, its <id>.exam.json, sent as bytes) and the log server ({logUrl}: takes the downloader's events); for an online
// replay, its media and quiz files ({getMediaPlayJsonUrl}) and the chat of the record by minute ({providerurl}).
// The recorded classes are in replay-data.json, keyed by class id; "{server}" in them stands for this server's address.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ReplayEndpoints implements ApiServer.Endpoints {

    @Override
    public void register(final ApiServer server) {
        // the sizes of a class's files by kind (code -1: the room has no recorded class to download)
        server.on("/recordquery/download", r -> {
            for (Map.Entry<String, JsonElement> c : server.data("replay").getAsJsonObject("classes").entrySet()) {
                JsonObject recorded = c.getValue().getAsJsonObject();
                if (recorded.get("providerId").getAsString().equals(r.param("ClassID"))) {
                    JsonObject sizes = new JsonObject();
                    sizes.addProperty("code", 0);
                    sizes.addProperty("bs_cloud_file_size", size(recorded.getAsJsonObject("streams")));
                    sizes.addProperty("doc_image_size", size(recorded.getAsJsonObject("pages")));
                    sizes.addProperty("media_resource", size(recorded.getAsJsonObject("media")));
                    sizes.addProperty("exam_info", recorded.has("exams") ? exams(recorded).toString().getBytes(StandardCharsets.UTF_8).length : 0);
                    sizes.addProperty("cut_exist", false);
                    return sizes;
                }
            }
            return ApiServer.fail(-1, "没有可下载的录播");
        });
        server.on("/v/", r -> {
            String[] seg = r.path.split("/"); // "", "v", id, "<id>.new.xml"
            JsonObject recorded = recorded(server, seg[2]);
            if (recorded == null || !seg[3].equals(seg[2] + ".new.xml")) {
                return ApiServer.fail(404, "no record");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            map(xml, "", recorded.get("record"));
            return raw(server, xml.toString(), "text/xml");
        });
        server.on("/u/", r -> {
            String[] seg = r.path.split("/", 4); // "", "u", id, file
            JsonObject recorded = recorded(server, seg[2]);
            if (recorded != null && seg[3].equals(seg[2] + ".playmedia.json")) {
                return raw(server, recorded.get("playMedia").toString(), "application/json");
            }
            if (recorded != null && recorded.has("exams") && seg[3].equals(seg[2] + ".exam.json")) {
                return raw(server, exams(recorded).toString(), "application/json");
            }
            for (String kind : new String[]{"streams", "pages", "media"}) {
                if (recorded != null && recorded.getAsJsonObject(kind).has(seg[3])) {
                    return raw(server, recorded.getAsJsonObject(kind).get(seg[3]).getAsString(), "application/octet-stream");
                }
            }
            return ApiServer.fail(404, "no file");
        });
        server.on("/log/storage", r -> ApiServer.ok(null));
        // an online replay's files ({getMediaPlayJsonUrl}<id>/<id>.playmedia.json: the teacher-shared media and when
        // they play; <id>.exam.json: the class's quizzes, their start and stop on the record's clock)
        server.on("/getMediaPlayJsonUrl/", r -> {
            String[] seg = r.path.split("/"); // "", "getMediaPlayJsonUrl", id, file
            JsonObject recorded = recorded(server, seg[2]);
            if (recorded != null && seg[3].equals(seg[2] + ".playmedia.json")) {
                return raw(server, recorded.get("playMedia").toString(), "application/json");
            }
            if (recorded != null && seg[3].equals(seg[2] + ".exam.json")) {
                return raw(server, exams(recorded).toString(), "application/json");
            }
            return ApiServer.fail(404, "no file");
        });
        // an online replay's chat ({providerurl}/replay/chat): the messages of one minute (time_pos) of the record
        server.on("/providerurl/replay/chat", r -> {
            JsonObject recorded = recorded(server, r.param("roomid", ""));
            if (recorded == null) {
                return ApiServer.fail(404, "no record");
            }
            int minute = Integer.parseInt(r.param("time_pos", "0"));
            JsonArray messages = new JsonArray();
            for (JsonElement m : recorded.has("chat") ? recorded.getAsJsonArray("chat") : new JsonArray()) {
                if (m.getAsJsonObject().get("chat_second").getAsInt() / 60 == minute) {
                    messages.add(m);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", messages);
            return answer;
        });
    }

    private static JsonObject recorded(ApiServer server, String id) {
        JsonElement c = server.data("replay").getAsJsonObject("classes").get(id);
        return c == null ? null : c.getAsJsonObject();
    }

    /** The class's quizzes, their start and stop on the record's clock (<id>.exam.json, online and downloaded alike). */
    private static JsonObject exams(JsonObject recorded) {
        JsonObject exams = recorded.has("exams") ? recorded.getAsJsonObject("exams").deepCopy() : new JsonObject();
        exams.add("class_duration", recorded.getAsJsonObject("record").getAsJsonObject("recordinfo").get("totalTime"));
        for (String list : new String[]{"exam_list", "exam_operation"}) {
            if (!exams.has(list)) {
                exams.add(list, new JsonArray());
            }
        }
        return exams;
    }

    private static long size(JsonObject files) {
        long size = 0;
        for (Map.Entry<String, JsonElement> f : files.entrySet()) {
            size += f.getValue().getAsString().getBytes(StandardCharsets.UTF_8).length;
        }
        return size;
    }

    private static ApiServer.Raw raw(ApiServer server, String text, String type) {
        return new ApiServer.Raw(text.replace("{server}", server.url()).getBytes(StandardCharsets.UTF_8), type);
    }

    /** An object as <MAP name="..."> of its entries, a value as <S name="...">text</S>, one element a line. */
    private static void map(StringBuilder xml, String name, JsonElement value) {
        if (value.isJsonObject()) {
            xml.append("<MAP name=\"").append(name).append("\">\n");
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                map(xml, e.getKey(), e.getValue());
            }
            xml.append("</MAP>\n");
        } else {
            xml.append("<S name=\"").append(name).append("\">").append(value.getAsString()).append("</S>\n");
        }
    }
}
