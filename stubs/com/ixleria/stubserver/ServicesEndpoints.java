// Stand-in for the app's HTTP API server (not available here): the IM and tutoring part's endpoints.
// /nim/lbs tells the NIM SDK stand-in where the IM server stand-in (com.ixleria.imserver.ImServer) listens;
// /ci/user/imInfo issues the user's IM account and a fresh token, registers them with that IM server and
// puts the account into the class teams listed in services-data.json.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixleria.imserver.ImServer;

import java.util.UUID;

public class ServicesEndpoints implements ApiServer.Endpoints {
    /** The IM server of the last API server started (tests reach it here). */
    public static ImServer imServer;

    @Override
    public void register(final ApiServer server) {
        final ImServer im;
        try {
            im = new ImServer().start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        imServer = im;
        new TutorEndpoints().register(server);
        server.on("/nim/lbs", request -> {
            JsonObject link = new JsonObject();
            link.addProperty("link", "127.0.0.1:" + im.getPort());
            return link;
        });
        server.on("/ci/user/imInfo", request -> {
            String sid = request.param("sid");
            if (sid == null || sid.isEmpty()) {
                return ApiServer.fail(1001, "未登录");
            }
            String accid = "s" + Integer.toHexString(sid.hashCode());
            String token = UUID.randomUUID().toString().replace("-", "");
            im.createUser(accid, token, accid);
            JsonArray teams = server.data("services").getAsJsonArray("imTeams");
            for (JsonElement e : teams) {
                JsonObject t = e.getAsJsonObject();
                im.joinTeam(t.get("tid").getAsString(), t.get("name").getAsString(), t.get("teacher").getAsString(),
                        t.get("teacherName").getAsString(), accid);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("accid", accid);
            obj.addProperty("imToken", token);
            return ApiServer.ok(obj);
        });
    }
}
