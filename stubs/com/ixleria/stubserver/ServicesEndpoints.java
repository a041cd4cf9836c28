// Stand-in for the app's HTTP API server (not available here): the IM and tutoring part's endpoints.
// /nim/lbs tells the NIM SDK stand-in where the IM server stand-in (com.ixleria.imserver.ImServer) listens;
// /ci/user/imInfo issues the user's IM account and a fresh token, registers them with that IM server and
// puts the account into the class teams listed in services-data.json. The teams' notices, study materials and
// homework come from that file too; what a learner reads, uploads and hands in is kept per user in memory.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixleria.imserver.ImServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
            JsonObject user = CoreEndpoints.user(server, request);
            String accid = user != null ? "stu" + user.get("user_id").getAsString() : "s" + Integer.toHexString(sid.hashCode());
            String token = UUID.randomUUID().toString().replace("-", "");
            im.createUser(accid, token, user != null ? user.get("user_name").getAsString() : accid);
            im.setUserExt(accid, new org.json.JSONObject().put("userType", 2));
            JsonArray teams = server.data("services").getAsJsonArray("imTeams");
            for (JsonElement e : teams) {
                JsonObject t = e.getAsJsonObject();
                im.joinTeam(t.get("tid").getAsString(), t.get("name").getAsString(), t.get("teacher").getAsString(),
                        t.get("teacherName").getAsString(), accid);
                im.setUserExt(t.get("teacher").getAsString(), new org.json.JSONObject().put("userType", 1)
                        .put("teacherProfile", t.get("teacherProfile").getAsString()));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("accid", accid);
            obj.addProperty("imToken", token);
            return ApiServer.ok(obj);
        });
        registerTeamPages(server);
    }

    /** Uploaded files by id, served under /im/file/. */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    interface UserHandler {
        Object handle(String userId, JsonObject team) throws Exception;
    }

    /** Runs handler for the signed-in user and the request's team ("tid"; null when the request names none). */
    private static Object withUser(ApiServer server, ApiServer.Request r, UserHandler handler) throws Exception {
        JsonObject user = CoreEndpoints.user(server, r);
        if (user == null) {
            return ApiServer.fail(1001, "未登录");
        }
        JsonObject team = null;
        for (JsonElement e : server.data("services").getAsJsonArray("imTeams")) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(r.param("tid"))) {
                team = e.getAsJsonObject();
            }
        }
        if (r.param("tid") != null && team == null) {
            return ApiServer.fail(404, "班级不存在");
        }
        return handler.handle(user.get("user_id").getAsString(), team);
    }

    /** The user's own record of a thing (a homework, the notices read), made on first use. */
    private static synchronized JsonObject mine(ApiServer server, String userId, String key) {
        JsonObject state = server.data("services").getAsJsonObject("state");
        if (state == null) {
            state = new JsonObject();
            server.data("services").add("state", state);
        }
        if (!state.has(userId + ":" + key)) {
            state.add(userId + ":" + key, new JsonObject());
        }
        return state.getAsJsonObject(userId + ":" + key);
    }

    private static JsonArray page(JsonArray all, String currentPage, int size) {
        int from = (Integer.parseInt(currentPage == null ? "1" : currentPage) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject homework(ApiServer server, String userId, JsonObject team, String id) {
        for (JsonElement e : team.getAsJsonArray("homeworks")) {
            if (e.getAsJsonObject().get("homeworkId").getAsString().equals(id)) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                JsonObject mine = mine(server, userId, "homework" + id);
                h.addProperty("homeworkStatus", mine.has("status") ? mine.get("status").getAsInt() : 1);
                for (Map.Entry<String, JsonElement> field : mine.entrySet()) {
                    h.add(field.getKey(), field.getValue());
                }
                h.remove("status");
                return h;
            }
        }
        return null;
    }

    /** The notifications of a kind (customType 1 live, 3 homework), oldest first, as the app parses them. */
    private static JsonArray notifications(ApiServer server, String type) {
        JsonArray all = new JsonArray();
        JsonObject data = server.data("services");
        for (JsonElement t : "3".equals(type) ? data.getAsJsonArray("imTeams") : new JsonArray()) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("homeworks")) {
                JsonObject h = e.getAsJsonObject(), parms = new JsonObject(), content = new JsonObject(), message = new JsonObject();
                parms.add("title", h.get("homeworkTitle"));
                parms.add("tname", t.getAsJsonObject().get("name"));
                parms.add("tid", t.getAsJsonObject().get("tid"));
                parms.add("homeworkId", h.get("homeworkId"));
                content.addProperty("noticeContent", h.get("createUser").getAsString() + "布置了作业");
                content.addProperty("noticeTime", h.get("noticeTime").getAsString());
                content.add("homeworkParms", parms);
                message.add("imNoticeContent", content);
                message.addProperty("imNoticeType", 3);
                all.add(message);
            }
        }
        for (JsonElement e : "1".equals(type) ? data.getAsJsonArray("liveNotices") : new JsonArray()) {
            JsonObject message = new JsonObject();
            message.add("imNoticeContent", e);
            message.addProperty("imNoticeType", 1);
            all.add(message);
        }
        return all;
    }

    private void registerTeamPages(final ApiServer server) {
        server.on("/im/team/details", r -> withUser(server, r, (u, team) -> {
            JsonObject obj = new JsonObject();
            JsonArray notices = team.getAsJsonArray("notices");
            if (notices.size() > 0) {
                JsonObject notice = new JsonObject();
                notice.add("latestNoticeContent", notices.get(notices.size() - 1).getAsJsonObject().get("noticeContent"));
                obj.add("teamNotice", notice);
            }
            int files = 0;
            for (JsonElement f : team.getAsJsonArray("files")) {
                files += f.getAsJsonObject().get("folder").getAsBoolean() ? 0 : 1;
            }
            JsonObject file = new JsonObject();
            file.addProperty("fileCount", files);
            obj.add("teamFile", file);
            JsonObject homework = new JsonObject();
            homework.addProperty("homeworkCount", team.getAsJsonArray("homeworks").size());
            obj.add("teamHomework", homework);
            return ApiServer.ok(obj);
        }));
        server.on("/im/team/notices", r -> withUser(server, r, (u, team) -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("pageSize", 10);
            obj.add("teamNotices", page(team.getAsJsonArray("notices"), r.param("currentPage"), 10));
            return ApiServer.ok(obj);
        }));
        server.on("/im/team/unRead/notice", r -> withUser(server, r, (u, team) -> {
            JsonObject obj = new JsonObject();
            JsonObject read = mine(server, u, "notices" + team.get("tid").getAsString());
            for (JsonElement n : team.getAsJsonArray("notices")) {
                if (!read.has(n.getAsJsonObject().get("noticeId").getAsString()) && !obj.has("unReadNotice")) {
                    obj.add("unReadNotice", n);
                }
            }
            return ApiServer.ok(obj);
        }));
        server.on("/im/team/notice/read", r -> withUser(server, r, (u, team) -> {
            mine(server, u, "notices" + team.get("tid").getAsString()).addProperty(r.param("noticeId"), true);
            return ApiServer.ok(null);
        }));
        server.on("/im/team/get_files", r -> withUser(server, r, (u, team) -> {
            JsonArray files = new JsonArray();
            for (JsonElement e : team.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                String parent = f.has("parent") ? f.get("parent").getAsString() : null;
                if (parent == null ? r.param("folderId") == null : parent.equals(r.param("folderId"))) {
                    JsonObject item = f.deepCopy();
                    if (item.has("content")) {
                        byte[] bytes = item.remove("content").getAsString().getBytes(StandardCharsets.UTF_8);
                        FILES.put(f.get("fileId").getAsString(), bytes);
                        item.addProperty("fileSize", bytes.length);
                        item.addProperty("fileUrl", server.url() + "/im/file/" + f.get("fileId").getAsString());
                    }
                    files.add(item);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("teamFiles", files);
            return ApiServer.ok(obj);
        }));
        server.on("/im/file/", r -> {
            byte[] body = FILES.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return body == null ? ApiServer.fail(404, "文件不存在") : new ApiServer.Raw(body, "application/octet-stream");
        });
        server.on("/im/team/file/download", r -> withUser(server, r, (u, team) -> {
            JsonObject count = mine(server, "all", "downloads");
            String id = r.param("fileId");
            count.addProperty(id, count.has(id) ? count.get(id).getAsInt() + 1 : 1);
            return ApiServer.ok(new JsonObject());
        }));
        server.on("/im/team/student/homeworks/v1", r -> withUser(server, r, (u, team) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : team.getAsJsonArray("homeworks")) {
                JsonObject h = homework(server, u, team, e.getAsJsonObject().get("homeworkId").getAsString());
                h.addProperty("homeworkAbstract", h.remove("homeworkContent").getAsString().replaceAll("<[^>]*>", ""));
                list.add(h);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("pageSize", 20);
            obj.add("teamHomeworks", list);
            return ApiServer.ok(obj);
        }));
        server.on("/im/team/homework/detail", r -> withUser(server, r, (u, team) -> {
            JsonObject h = homework(server, u, team, r.param("homeworkId"));
            if (h == null) {
                return ApiServer.fail(404, "作业不存在");
            }
            if (h.get("homeworkStatus").getAsInt() == 1) {
                mine(server, u, "homework" + r.param("homeworkId")).addProperty("status", 3);
            }
            JsonObject obj = new JsonObject();
            obj.add("teamHomework", h);
            return ApiServer.ok(obj);
        }));
        server.on("/im/team/submitHomework", r -> withUser(server, r, (u, team) -> {
            JsonObject h = homework(server, u, team, r.param("homeworkId"));
            if (h == null || !h.get("needSubmit").getAsBoolean()) {
                return ApiServer.fail(404, "作业不存在");
            }
            JsonObject mine = mine(server, u, "homework" + r.param("homeworkId"));
            mine.addProperty("status", 4);
            mine.addProperty("submitContent", r.param("content"));
            mine.addProperty("submitTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return ApiServer.ok(null);
        }));
        ApiServer.Handler upload = r -> withUser(server, r, (u, team) -> {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            int head = body.indexOf("\r\n\r\n", body.indexOf("filename="));
            if (body.indexOf("filename=") < 0 || head < 0) {
                return ApiServer.fail(400, "没有文件");
            }
            String boundary = body.substring(0, body.indexOf("\r\n"));
            String id = UUID.randomUUID().toString().replace("-", "") + "-" + r.param("fileName", "file");
            FILES.put(id, body.substring(head + 4, body.indexOf("\r\n" + boundary, head)).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject obj = new JsonObject();
            obj.addProperty("url", server.url() + "/im/file/" + id);
            return ApiServer.ok(obj);
        });
        server.on("/upload/im/homework/picture", upload);
        server.on("/upload/file", upload);
        server.on("/im/v1/attachMessages", r -> withUser(server, r, (u, none) -> {
            JsonArray list = new JsonArray();
            for (JsonElement m : page(notifications(server, r.param("customType")), r.param("currentPage"), 10)) {
                JsonObject item = new JsonObject();
                item.addProperty("messageContent", m.toString());
                list.add(item);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("pageSize", 10);
            obj.add("attachMessages", list);
            return ApiServer.ok(obj);
        }));
        // The messages tab's notice rows: the latest notification of each kind, with how many the learner has not acted
        // on (homework not yet opened; live notices are all counted).
        server.on("/ci/unRead/message/v4", r -> withUser(server, r, (u, none) -> {
            JsonArray latest = new JsonArray();
            for (String type : new String[]{"1", "3"}) {
                JsonArray all = notifications(server, type);
                if (all.size() == 0) {
                    continue;
                }
                int unread = all.size();
                if (type.equals("3")) {
                    unread = 0;
                    for (JsonElement t : server.data("services").getAsJsonArray("imTeams")) {
                        for (JsonElement h : t.getAsJsonObject().getAsJsonArray("homeworks")) {
                            unread += homework(server, u, t.getAsJsonObject(), h.getAsJsonObject().get("homeworkId").getAsString())
                                    .get("homeworkStatus").getAsInt() == 1 ? 1 : 0;
                        }
                    }
                }
                JsonObject last = all.get(all.size() - 1).getAsJsonObject(), item = new JsonObject();
                item.addProperty("messageType", Integer.parseInt(type));
                item.addProperty("messageContent", last.toString());
                item.addProperty("messageTime", Long.parseLong(last.getAsJsonObject("imNoticeContent").get("noticeTime").getAsString()));
                item.addProperty("unReadCount", unread);
                latest.add(item);
            }
            JsonObject obj = new JsonObject();
            obj.add("latestMessages", latest);
            return ApiServer.ok(obj);
        }));
        server.on("/im/visit/user/update-status", r -> withUser(server, r, (u, none) -> {
            mine(server, u, "returnVisits").addProperty(r.param("teacherAccid"), System.currentTimeMillis());
            return ApiServer.ok(null);
        }));
    }
}
