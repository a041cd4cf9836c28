// Stand-in for the app's HTTP API server, courses part (not available here): the user's course
// list with its pin/hide flags and extensions, a general course's chapters, service tiles and
// (empty) unlock chain, the nearest live and the live calendar, the last
// lesson learnt, the review prompt, course search, the app-update answer and the unread feedback
// count, computed from home-data.json and what the app sends.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Courses of the user whose session is the request's "sid" (CoreEndpoints' users). Pin (top) and
 * hide change the course in memory; saveDelay extends an expired course by its delayDays.
 */
public class HomeEndpoints implements ApiServer.Endpoints {

    public static final int NO_COURSE = 9801;
    public static final int CANNOT_DELAY = 9802;

    @Override
    public void register(final ApiServer server) {
        registerSearch(server);
        server.on("/koolearn/courseList/v15", r -> {
            JsonObject obj = new JsonObject();
            obj.add("ixleria", new JsonArray());
            obj.add("sharks", courses(server, r).deepCopy());
            return ApiServer.ok(obj);
        });
        for (java.util.Map.Entry<String, JsonElement> list : home(server).getAsJsonObject("courses").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String key = c.get("productId").getAsLong() + "/" + c.get("orderNo").getAsString();
                server.on("/ixleria/courseList/top/" + key, r -> flag(server, r, key, "isTop"));
                server.on("/ixleria/courseList/hide/" + key, r -> flag(server, r, key, "isHide"));
            }
        }
        server.on("/ixleria/delay/saveDelay", r -> {
            JsonObject c = find(server, r, r.param("productId", "") + "/" + r.param("orderNo", ""));
            if (c == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            int days = c.has("delayDays") ? c.get("delayDays").getAsInt() : 0;
            if (c.get("courseStatus").getAsInt() != 4 || days <= 0) {
                return ApiServer.fail(CANNOT_DELAY, "当前不可延期");
            }
            c.addProperty("endDateString", LocalDate.now().plusDays(days).toString());
            c.addProperty("courseStatus", 1);
            c.addProperty("delayDays", 0);
            return ApiServer.ok(null);
        });
        server.on("/koolearn/today/nearestLive/v3", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            JsonObject obj = new JsonObject();
            obj.addProperty("userId", user == null ? 0 : user.get("user_id").getAsInt());
            long now = System.currentTimeMillis();
            JsonObject nearest = null;
            for (JsonElement e : lives(server, r)) {
                JsonObject live = e.getAsJsonObject();
                long start = live.get("startTime").getAsLong();
                if (live.get("endTime").getAsLong() > now
                        && (nearest == null || start < nearest.get("startTime").getAsLong())) {
                    nearest = live;
                }
            }
            obj.add("nearestLive", nearest);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/course/last/learning/node", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement last = user == null ? null : home(server).getAsJsonObject("lastLearning").get(user.get("user_id").getAsString());
            JsonObject obj = last == null ? new JsonObject() : last.getAsJsonObject().deepCopy();
            obj.addProperty("status", last != null);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/friends/share/isWatch", r -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("status", false);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/app/review/check/pop", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement pop = user == null ? null : home(server).getAsJsonObject("reviewPrompt").get(user.get("user_id").getAsString());
            JsonObject obj = new JsonObject();
            obj.addProperty("status", pop != null && pop.getAsBoolean() ? 1 : 0);
            obj.addProperty("reviewUrl", server.url() + "/h5/review");
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/app/review/choose", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            if (user != null) {
                home(server).getAsJsonObject("reviewPrompt").addProperty(user.get("user_id").getAsString(), false);
            }
            return ApiServer.ok(null);
        });
    }

    /** Search over the products of home-data.json's "catalog": hot words, completions, results. */
    private static void registerSearch(final ApiServer server) {
        server.on("/ixleria/hotwords/list", r -> {
            JsonObject obj = new JsonObject();
            obj.add("items", home(server).getAsJsonArray("hotWords").deepCopy());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/associate/search", r -> {
            String word = r.param("keyword", "");
            JsonArray keywords = new JsonArray();
            for (JsonElement e : home(server).getAsJsonArray("catalog")) {
                String name = e.getAsJsonObject().get("productName").getAsString();
                if (!word.isEmpty() && name.contains(word)) {
                    keywords.add(name);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("keywords", keywords);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/keyword/search", r -> {
            String word = r.param("keyword", "");
            int pageSize = Integer.parseInt(r.param("pageSize", "10"));
            int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
            JsonArray found = new JsonArray();
            for (JsonElement e : home(server).getAsJsonArray("catalog")) {
                if (e.getAsJsonObject().get("productName").getAsString().contains(word)) {
                    found.add(e.deepCopy());
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
                list.add(found.get(i));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("page", page);
            obj.addProperty("totalPage", Math.max(1, (found.size() + pageSize - 1) / pageSize));
            obj.add("list", list);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/tongyong/course/v13/", r -> {
            String[] seg = r.path.split("/");
            String key = seg[seg.length - 2] + "/" + seg[seg.length - 1];
            JsonElement course = home(server).getAsJsonObject("generalCourses").get(key);
            JsonObject mine = find(server, r, key);
            if (course == null || mine == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject obj = course.getAsJsonObject().deepCopy();
            obj.add("userProductId", mine.get("userProductId"));
            obj.add("productId", mine.get("productId"));
            obj.add("endDateString", mine.get("endDateString"));
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement last = home(server).getAsJsonObject("lastLearning").get(user.get("user_id").getAsString());
            if (last != null && last.getAsJsonObject().get("userProductId").equals(mine.get("userProductId"))) {
                obj.add("lastNodeId", last.getAsJsonObject().get("nodeId"));
                obj.add("lastLearningSubjectId", last.getAsJsonObject().get("lastLearningSubjectId"));
            }
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/common/services/v7/", r -> {
            String[] seg = r.path.split("/");
            JsonElement services = home(server).getAsJsonObject("services").get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
            return ApiServer.ok(services == null ? new JsonArray() : services.deepCopy());
        });
        server.on("/ixleria/course/unlockchain/", r -> {
            JsonObject obj = new JsonObject();
            obj.add("subjectNodeLearnStatus", new JsonArray());
            obj.add("toastList", new JsonArray());
            return ApiServer.ok(obj);
        });
        server.on("/ci/app/latest-ver", r -> {
            JsonElement status = home(server).getAsJsonObject("appUpdate").get(r.param("app_id", ""));
            JsonObject version = new JsonObject();
            version.addProperty("status", status == null ? 1 : status.getAsInt());
            JsonObject obj = new JsonObject();
            obj.add("appVersion", version);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/my/live/calendar/v2", r -> {
            long from = Long.parseLong(r.param("startTime", "0"));
            long to = Long.parseLong(r.param("endTime", String.valueOf(Long.MAX_VALUE)));
            JsonArray list = new JsonArray();
            for (JsonElement e : lives(server, r)) {
                JsonObject live = e.getAsJsonObject();
                long start = live.get("startTime").getAsLong();
                if (start >= from && start < to) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", live.get("liveId").getAsInt());
                    item.addProperty("name", live.get("liveName").getAsString());
                    item.addProperty("liveTeacherNames", live.get("teacherName").getAsString());
                    for (String k : new String[]{"productId", "orderNo", "userProductId", "productLine", "consumerType",
                            "livePlatform", "liveType", "startTime", "endTime"}) {
                        item.add(k, live.get(k));
                    }
                    item.addProperty("status", start > System.currentTimeMillis() ? 1 : 2);
                    list.add(item);
                }
            }
            return ApiServer.ok(list);
        });
        server.on("/ci/unRead/feedbackReply/v1", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement n = user == null ? null : home(server).getAsJsonObject("unreadFeedback").get(user.get("user_id").getAsString());
            JsonObject obj = new JsonObject();
            obj.addProperty("unReadCount", n == null ? 0 : n.getAsInt());
            return ApiServer.ok(obj);
        });
    }

    /** The request user's lives, their times made absolute from now. */
    private static JsonArray lives(ApiServer server, ApiServer.Request r) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonArray lives = user == null ? null : home(server).getAsJsonObject("lives").getAsJsonArray(user.get("user_id").getAsString());
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : lives == null ? new JsonArray() : lives) {
            JsonObject live = e.getAsJsonObject().deepCopy();
            long start = now + live.remove("startOffsetMinutes").getAsLong() * 60000L;
            live.addProperty("startTime", start);
            live.addProperty("endTime", start + live.remove("durationMinutes").getAsLong() * 60000L);
            result.add(live);
        }
        return result;
    }

    /** Sets a course's flag to the request's "status" (1 = on) and answers TopHideModel's obj. */
    private static Object flag(ApiServer server, ApiServer.Request r, String key, String name) {
        JsonObject c = find(server, r, key);
        if (c == null) {
            return ApiServer.fail(NO_COURSE, "课程不存在");
        }
        c.addProperty(name, "1".equals(r.param("status", "")));
        JsonObject obj = new JsonObject();
        obj.addProperty("status", c.get(name).getAsBoolean());
        obj.addProperty("userProductId", c.get("userProductId").getAsLong());
        return ApiServer.ok(obj);
    }

    private static JsonObject find(ApiServer server, ApiServer.Request r, String key) {
        for (JsonElement e : courses(server, r)) {
            JsonObject c = e.getAsJsonObject();
            if (key.equals(c.get("productId").getAsLong() + "/" + c.get("orderNo").getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** The courses of the request's user (empty when the sid is unknown). */
    private static JsonArray courses(ApiServer server, ApiServer.Request r) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonArray list = user == null ? null : home(server).getAsJsonObject("courses").getAsJsonArray(user.get("user_id").getAsString());
        return list == null ? new JsonArray() : list;
    }

    private static JsonObject home(ApiServer server) {
        return server.data("home");
    }
}
