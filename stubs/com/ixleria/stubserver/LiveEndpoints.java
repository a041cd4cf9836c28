// Stand-in for the live room's HTTP servers (not available here): the class-mode server ({vmsurl}) and the
// line servers of the room proxies ({proxyurl}), media servers ({mgurl}), chat proxies ({chatproxyurl}) and
// replay recording servers ({playbackmcuurl}), at the paths the room's raw config names (its host is replaced by
// the app's server address). The rooms and their lines are in live-data.json; answers are sent as the rooms read
// them (encoded: every byte +81, then Base64; the replay list plain). The lines point at the RTMP stand-in, RoomServer.
package com.ixleria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LiveEndpoints implements ApiServer.Endpoints {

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
                JsonObject list = new JsonObject();
                list.add("serverlist", withPort(server, room.get("replay")));
                return list;
            });
        }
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
