// Stand-in for the live room's HTTP servers (not available here): the class-mode server ({vmsurl}) and the
// line servers of the room proxies ({proxyurl}), media servers ({mgurl}), chat proxies ({chatproxyurl}) and
// replay recording servers ({playbackmcuurl}), at the paths the room's raw config names (its host is replaced by
// the app's server address). The rooms and their lines are in live-data.json; answers are sent as the rooms read
// them (encoded: every byte +81, then Base64; the replay list plain). The lines point at the RTMP stand-in, RoomServer.
// Beside them: the rooms' ads ({advertisInfoUrl}), log switches ({seturl}), hidden learner counts ({newseturl}), the
// learner's address ({getUserIpUrl}), replay download lines ({playtypeurl}), pinned notices ({topmsgurl}), chat voice
// uploads ({voiceupload}), the app's live-teacher rating (/ixleria/live/teacher/evaluate), kept in "ratings", and the
// learner's live progress and time in a room (/upload/live_process, /upload/live_time_stat), kept as sent.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class LiveEndpoints implements ApiServer.Endpoints {
    /** Voice messages uploaded, by file name. */
    private final Map<String, byte[]> voices = new HashMap<>();

    @Override
    public void register(final ApiServer server) {
        server.on("/vmsurl/GetRoomMode", request -> {
            JsonObject room = room(server, request.param("id"));
            if (room == null) {
                return ApiServer.fail(404, "no room");
            }
            JsonObject mode = new JsonObject();
            mode.addProperty("code", room.get("mode").getAsInt());
            return encoded(mode);
        });
        // the class-event gateways ({adapi}): one websocket server, the list Base64-encoded as the rooms read it
        server.on("/adapi/x/v1/gwlist", request -> {
            JsonObject gateway = new JsonObject();
            gateway.addProperty("service_id", 1);
            gateway.addProperty("websocket_addr", "127.0.0.1:" + ClassEventServer.of(server).port());
            gateway.add("pack_types", new com.google.gson.JsonArray());
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            list.add(gateway);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.addProperty("data", Base64.getEncoder().encodeToString(list.toString().getBytes(StandardCharsets.UTF_8)));
            return answer;
        });
        // the action-report server ({actionReportUrl}): takes the learner's action reports (the room reads no answer)
        server.on("/actionReportUrl", request -> new JsonObject());
        // the co-mic report server ({lianmaiUrl}): takes the learner's co-mic steps as JSON (the room only logs the answer)
        server.on("/lianmaiUrl", request -> ApiServer.ok(null));
        // the delay servers: {pingServerUrl} answers a ping with its body (the send time, from which the room
        // computes the delay); {pingJsonReportUrl} takes the delays measured, {logurl} the room's log lines
        server.on("/pingServerUrl", request -> new String(request.body, StandardCharsets.UTF_8));
        server.on("/pingJsonReportUrl", request -> new JsonObject());
        server.on("/logurl", request -> new JsonObject());
        // the sales rooms' API ({kooapi}): the products and QR card recommended in a room (cmd getLiveRecommend)
        server.on("/kooapi", request -> {
            JsonObject room = room(server, request.param("roomId"));
            if (room == null || !"getLiveRecommend".equals(request.param("cmd")) || !room.has("recommend")) {
                return ApiServer.fail(404, "no recommendation");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", room.get("recommend"));
            return answer;
        });
        // the room ads ({advertisInfoUrl}/RoomAd): the room's ads by position (1 under the board, 2 in the chat),
        // their images served at /advertisInfoUrl/img/<room>/<n>.png and their pages on this server
        server.on("/advertisInfoUrl/RoomAd", request -> {
            String id = request.param("roomid");
            JsonObject room = room(server, id);
            JsonArray ads = new JsonArray();
            JsonArray listed = room == null || !room.has("ads") ? new JsonArray() : room.getAsJsonArray("ads");
            for (int i = 0; i < listed.size(); i++) {
                JsonObject ad = listed.get(i).getAsJsonObject();
                JsonObject shown = new JsonObject();
                shown.addProperty("url", server.url() + ad.get("url").getAsString());
                shown.addProperty("img", server.url() + "/advertisInfoUrl/img/" + decodeClassId(id) + "/" + i + ".png");
                shown.add("tips", ad.get("tips"));
                shown.add("position", ad.get("position"));
                ads.add(shown);
            }
            JsonObject answer = new JsonObject();
            answer.add("ads", ads);
            return answer;
        });
        server.on("/advertisInfoUrl/img/", request -> {
            String[] seg = request.path.split("/"); // "", "advertisInfoUrl", "img", room, "<n>.png"
            JsonObject room = room(server, seg[3]);
            int n = Integer.parseInt(seg[4].replace(".png", ""));
            if (room == null || !room.has("ads") || n >= room.getAsJsonArray("ads").size()) {
                return ApiServer.fail(404, "no ad");
            }
            byte[] image = room.getAsJsonArray("ads").get(n).getAsJsonObject().get("image").getAsString().getBytes(StandardCharsets.UTF_8);
            return new ApiServer.Raw(image, "image/png");
        });
        // the log switches of the rooms ({seturl}): "<name>_<0|1>" joined by "|" in the postLogEnable element
        server.on("/seturl", request -> {
            StringBuilder tags = new StringBuilder();
            for (Map.Entry<String, JsonElement> s : server.data("live").getAsJsonObject("logSwitches").entrySet()) {
                tags.append(tags.length() > 0 ? "|" : "").append(s.getKey()).append('_').append(s.getValue().getAsInt());
            }
            return new ApiServer.Raw(("<config><postLogEnable>" + tags + "</postLogEnable></config>").getBytes(StandardCharsets.UTF_8), "text/xml");
        });
        // the rooms whose learner count is hidden ({newseturl})
        server.on("/newseturl", request -> {
            JsonArray hidden = new JsonArray();
            for (Map.Entry<String, JsonElement> r : server.data("live").getAsJsonObject("rooms").entrySet()) {
                if (r.getValue().getAsJsonObject().has("hideNum") && r.getValue().getAsJsonObject().get("hideNum").getAsBoolean()) {
                    hidden.add(r.getKey());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("hiddenNum", hidden);
            return answer;
        });
        // the learner's address as this server sees it ({getUserIpUrl})
        server.on("/getUserIpUrl", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("origin", request.remote);
            return answer;
        });
        // the download lines of a room's replay, in the order to try them ({playtypeurl}/<room>)
        server.on("/playtypeurl/", request -> {
            JsonObject room = room(server, request.path.substring("/playtypeurl/".length()));
            if (room == null) {
                return ApiServer.fail(404, "no room");
            }
            JsonObject answer = new JsonObject();
            answer.add("downtype", room.get("playTypes"));
            return answer;
        });
        // the notices pinned in a room ({topmsgurl}/top-msg)
        server.on("/topmsgurl/top-msg", request -> {
            JsonObject room = room(server, request.param("room_id", ""));
            if (room == null) {
                return ApiServer.fail(404, "no room");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("data", room.has("topMessages") ? room.get("topMessages") : new JsonArray());
            return answer;
        });
        // the voice messages of the rooms' chat ({voiceupload}/upload): kept in memory, served back at the path answered
        server.on("/voiceupload/upload", request -> {
            JsonObject answer = new JsonObject();
            if (request.body == null || request.body.length == 0) {
                answer.addProperty("status", 400);
                return answer;
            }
            String name;
            synchronized (voices) {
                name = voices.size() + 1 + ".mp3";
                voices.put(name, request.body);
            }
            answer.addProperty("status", 200);
            answer.addProperty("bucket", server.url().substring("http://".length()));
            answer.addProperty("path", "/voiceupload/files/" + name);
            return answer;
        });
        server.on("/voiceupload/files/", request -> {
            byte[] voice;
            synchronized (voices) {
                voice = voices.get(request.path.substring("/voiceupload/files/".length()));
            }
            return voice == null ? ApiServer.fail(404, "no voice") : new ApiServer.Raw(voice, "audio/mpeg");
        });
        // the learner's rating of a live lesson's teacher: read (hasEvaluate) and submitted, kept in "ratings"
        server.on("/ixleria/live/teacher/evaluate/submit", request -> {
            JsonObject user = CoreEndpoints.user(server, request);
            if (user == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            int score = Integer.parseInt(request.param("evaluateScore", "0"));
            String content = request.param("evaluateContent", "");
            if (score < 1 || score > 5 || content.length() > 200) {
                return ApiServer.fail(1, "评价无效");
            }
            synchronized (server) {
                JsonObject rating = rating(server, user, request);
                if (rating == null) {
                    rating = new JsonObject();
                    rating.add("userId", user.get("user_id"));
                    for (String id : new String[]{"liveId", "liveGroupId", "productId"}) {
                        rating.addProperty(id, request.param(id, "0"));
                    }
                    server.data("live").getAsJsonArray("ratings").add(rating);
                }
                rating.addProperty("evaluateContent", content);
                rating.addProperty("evaluateScore", score);
            }
            return ApiServer.ok(null);
        });
        // the learner's progress in a live room (live_process) and time spent there, sent on leaving (live_time_stat):
        // each processData kept as sent, with the learner's id, in "liveProcess" and "liveTimeStats"
        for (final String[] upload : new String[][]{{"/upload/live_process", "liveProcess"}, {"/upload/live_time_stat", "liveTimeStats"}}) {
            server.on(upload[0], request -> {
                JsonObject user = CoreEndpoints.user(server, request);
                if (user == null) {
                    return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
                }
                JsonObject record = com.google.gson.JsonParser.parseString(request.param("processData", "{}")).getAsJsonObject();
                record.add("userId", user.get("user_id"));
                synchronized (server) {
                    server.data("live").getAsJsonArray(upload[1]).add(record);
                }
                return ApiServer.ok(null);
            });
        }
        server.on("/ixleria/live/teacher/evaluate/", request -> {
            JsonObject user = CoreEndpoints.user(server, request);
            if (user == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            JsonObject rating;
            synchronized (server) {
                rating = rating(server, user, request);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("hasEvaluate", rating != null);
            if (rating != null) {
                JsonObject evaluate = new JsonObject();
                evaluate.add("evaluateContent", rating.get("evaluateContent"));
                evaluate.add("evaluateScore", rating.get("evaluateScore"));
                obj.add("evaluate", evaluate);
            }
            return ApiServer.ok(obj);
        });
        lines(server, "/proxyurl", "proxy");
        lines(server, "/mgurl", "media");
        lines(server, "/chatproxyurl", "chat");
        // the recording servers of a replay, sent plain
        for (String path : new String[]{"/playbackmcuurl", "/miniPlaybackmcuurl"}) {
            server.on(path, request -> {
                JsonObject room = room(server, request.param("roomid"));
                if (room == null) {
                    return ApiServer.fail(404, "no room");
                }
                // a room with a recorded class (replay-data.json) names where its streams are served ({resourceUrl})
                JsonObject list = new JsonObject();
                String id = decodeClassId(request.param("roomid"));
                if (server.data("replay").getAsJsonObject("classes").has(id)) {
                    JsonObject cloud = new JsonObject();
                    cloud.addProperty("location", server.url() + "/u/" + id);
                    cloud.add("service", withPort(server, room.get("replay")));
                    list.add("cloud-replay", cloud);
                } else {
                    list.add("serverlist", withPort(server, room.get("replay")));
                }
                return list;
            });
        }
    }

    /** The learner's rating of the lesson the request names (liveId, liveGroupId, productId), or null. */
    private static JsonObject rating(ApiServer server, JsonObject user, ApiServer.Request request) {
        for (JsonElement r : server.data("live").getAsJsonArray("ratings")) {
            JsonObject rating = r.getAsJsonObject();
            boolean same = rating.get("userId").equals(user.get("user_id"));
            for (String id : new String[]{"liveId", "liveGroupId", "productId"}) {
                same &= rating.get(id).getAsString().equals(request.param(id, "0"));
            }
            if (same) {
                return rating;
            }
        }
        return null;
    }

    private static void lines(final ApiServer server, String path, final String kind) {
        server.on(path, request -> {
            JsonObject room = room(server, request.param("roomid"));
            if (room == null) {
                return ApiServer.fail(404, "no room");
            }
            JsonObject list = new JsonObject();
            list.add("serverlist", withPort(server, room.get(kind)));
            return encoded(list);
        });
    }

    /** The lines of a room with the port of the RTMP stand-in (RoomServer) filled in: "port", or "addr" as host:port. */
    private static JsonElement withPort(ApiServer server, JsonElement lines) {
        int port = RoomServer.of(server).port();
        JsonElement copy = lines.deepCopy();
        for (JsonElement line : copy.getAsJsonArray()) {
            JsonObject l = line.getAsJsonObject();
            if (l.has("addr")) {
                l.addProperty("addr", l.get("addr").getAsString() + ":" + port);
            } else {
                l.addProperty("port", port);
            }
        }
        return copy;
    }

    /** The room of a class id, sent plain or encoded as the app hands it over (see decodeClassId). */
    private static JsonObject room(ApiServer server, String id) {
        if (id == null) {
            return null;
        }
        JsonElement room = server.data("live").getAsJsonObject("rooms").get(decodeClassId(id));
        return room == null ? null : room.getAsJsonObject();
    }

    /** An encoded class id: one character, Base64 of (4 characters, hex of id*16, 6 characters), three characters. */
    static String decodeClassId(String id) {
        if (id.length() < 10) {
            return id;
        }
        String inner = new String(Base64.getMimeDecoder().decode(id.substring(1, id.length() - 3)), StandardCharsets.UTF_8);
        return String.valueOf(Integer.parseInt(inner.substring(4, inner.length() - 6), 16) / 16);
    }

    private static String encoded(JsonElement json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] + 81);
        }
        return Base64.getEncoder().encodeToString(bytes);
    }
}
