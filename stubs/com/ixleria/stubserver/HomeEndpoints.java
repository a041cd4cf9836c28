// Stand-in for the app's HTTP API server, courses part (not available here): the user's course
// list with its pin/hide flags (by order or by season) and extensions, a general course's chapters,
// service tiles and (empty) unlock chain, exam-prep season courses with their lessons' unlock
// restraints, the nearest live, live course pages, a live's room parameters and the live calendar,
// the last lesson learnt, study records and node progress, daily tasks and the daily schedule,
// electives and a whole elective course, favourite lessons, NPS, survey, test and refund prompts, share counts, the My tab's
// study data, exam date, menu (with its express page) and accounts, the review prompt, course search, the app-update
// answer (the published version and its APK) and the unread feedback count, computed from home-data.json and what the app sends.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Courses of the user whose session is the request's "sid" (CoreEndpoints' users). Pin (top) and
 * hide change the course in memory; saveDelay extends an expired course by its delayDays.
 */
public class HomeEndpoints implements ApiServer.Endpoints {

    public static final int NO_COURSE = 9801;
    public static final int CANNOT_DELAY = 9802;
    /** The id of a course's one live group, in which liveCourses answers all the course's lives. */
    private static final int LIVE_GROUP = 1;

    @Override
    public void register(final ApiServer server) {
        registerSearch(server);
        registerStudy(server);
        registerTasks(server);
        registerFavorites(server);
        registerMy(server);
        server.on("/koolearn/courseList/v15", r -> {
            JsonObject obj = new JsonObject();
            obj.add("ixleria", new JsonArray());
            JsonArray sharks = courses(server, r).deepCopy();
            for (JsonElement e : sharks) {
                for (String k : new String[]{"signURL", "admissionUrl", "archivesUrl", "payDelayUrl"}) {
                    if (e.getAsJsonObject().has(k)) {
                        e.getAsJsonObject().addProperty(k, server.url() + e.getAsJsonObject().get(k).getAsString());
                    }
                }
            }
            obj.add("sharks", sharks);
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
        server.on("/ixleria/courseList/catalog/top/", r -> seasonFlag(server, r, "isTop"));
        server.on("/ixleria/courseList/catalog/hide/", r -> seasonFlag(server, r, "isHide"));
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
            if (nearest != null) { // 1 not begun, 2 on air (lives over are left out)
                nearest.addProperty("status", nearest.get("startTime").getAsLong() > now ? 1 : 2);
            }
            obj.add("nearestLive", nearest);
            return ApiServer.ok(obj);
        });
        // an old-class live course, /ixleria/oldClass/live/{accountId}: its lives in one group and the nearest one not over
        server.on("/ixleria/oldClass/live/", r -> {
            String[] seg = r.path.split("/");
            JsonObject course = home(server).getAsJsonObject("oldClassLives").getAsJsonObject(seg[seg.length - 1]);
            if (CoreEndpoints.user(server, r) == null || course == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            long now = System.currentTimeMillis();
            JsonArray units = new JsonArray();
            JsonObject nearest = null;
            for (JsonElement e : course.getAsJsonArray("lives")) {
                JsonObject live = e.getAsJsonObject().deepCopy();
                long start = now + live.remove("startOffsetMinutes").getAsLong() * 60000L;
                live.addProperty("startTime", start);
                live.addProperty("endTime", start + live.remove("durationMinutes").getAsLong() * 60000L);
                live.remove("room");
                units.add(live);
                if (live.get("endTime").getAsLong() > now && (nearest == null || start < nearest.get("startTime").getAsLong())) {
                    nearest = live;
                }
            }
            JsonObject group = new JsonObject();
            group.add("name", course.get("name"));
            group.add("teacherNames", course.get("teacherNames"));
            group.addProperty("unitNum", units.size());
            group.add("liveCourseUnit", units);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject obj = new JsonObject();
            obj.add("liveCourseGroup", groups);
            obj.add("nearestLive", nearest);
            obj.add("serviceList", new JsonArray());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/live/v8/", r -> liveCourses(server, r));
        server.on("/ixleria/tongyong/live/v10/", r -> liveCourses(server, r));
        server.on("/ixleria/service/live/v1/", r -> liveCourses(server, r));
        server.on("/ixleria/directTrain/live/", r -> liveCourses(server, r));
        server.on("/ixleria/option/live/v2/", r -> liveCourses(server, r)); // before the teacher choice /ixleria/option/
        server.on("/ixleria/queryLiveParams", r -> liveParams(server, r));
        server.on("/product/queryLiveParams", r -> liveParams(server, r));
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
            JsonArray items = home(server).getAsJsonArray("hotWords").deepCopy();
            for (JsonElement e : items) { // a topic's page is on the server
                if (!e.getAsJsonObject().get("url").getAsString().isEmpty()) {
                    e.getAsJsonObject().addProperty("url", server.url() + e.getAsJsonObject().get("url").getAsString());
                }
            }
            obj.add("items", items);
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
                found.get(i).getAsJsonObject().addProperty("productWapUrl", server.url() + found.get(i).getAsJsonObject().get("productWapUrl").getAsString());
                list.add(found.get(i));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("page", page);
            obj.addProperty("totalPage", Math.max(1, (found.size() + pageSize - 1) / pageSize));
            obj.add("list", list);
            return ApiServer.ok(obj);
        });
        ApiServer.Handler generalCourse = r -> {
            String[] seg = r.path.split("/");
            String key = seg[seg.length - 2] + "/" + seg[seg.length - 1];
            JsonElement course = home(server).getAsJsonObject("generalCourses").get(key);
            JsonObject mine = find(server, r, key);
            if (course == null || mine == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject obj = course.getAsJsonObject().deepCopy();
            obj.getAsJsonArray("courses").forEach(c -> nest(c.getAsJsonObject()));
            obj.add("userProductId", mine.get("userProductId"));
            obj.add("productId", mine.get("productId"));
            obj.add("endDateString", mine.get("endDateString"));
            boolean live = false;
            for (JsonElement e : lives(server, r)) { // a course with lives shows its live tab
                live |= ofCourse(e.getAsJsonObject(), mine);
            }
            obj.addProperty("hasLiveCourses", live);
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement last = home(server).getAsJsonObject("lastLearning").get(user.get("user_id").getAsString());
            if (last != null && last.getAsJsonObject().get("userProductId").equals(mine.get("userProductId"))) {
                obj.add("lastNodeId", last.getAsJsonObject().get("nodeId"));
                obj.add("lastLearningSubjectId", last.getAsJsonObject().get("lastLearningSubjectId"));
            }
            return ApiServer.ok(obj);
        };
        server.on("/ixleria/tongyong/course/v13/", generalCourse);
        server.on("/ixleria/kaoyan/course/v5/", generalCourse);
        ApiServer.Handler services = r -> {
            String[] seg = r.path.split("/");
            JsonElement found = home(server).getAsJsonObject("services").get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
            JsonArray list = found == null ? new JsonArray() : found.getAsJsonArray().deepCopy();
            JsonObject task = home(server).getAsJsonObject("dailyTasks").getAsJsonObject(seg[seg.length - 1] + "/" + seg[seg.length - 2]);
            for (JsonElement e : list) { // the daily plan tile spans the course's task days
                if (e.getAsJsonObject().get("type").getAsInt() == 21 && task != null) {
                    e.getAsJsonObject().getAsJsonObject("attachments").addProperty("scheduleStartTime", taskDay(task, 0).toString());
                    e.getAsJsonObject().getAsJsonObject("attachments").addProperty("scheduleEndTime",
                            taskDay(task, task.getAsJsonArray("days").size() - 1).toString());
                    if (task.has("examTime")) { // the exam date set on the plan: the days to it, as modifyExamTime answers them
                        e.getAsJsonObject().getAsJsonObject("attachments").addProperty("examDown",
                                LocalDate.parse(task.get("examTime").getAsString()).toEpochDay() - LocalDate.now(ZONE).toEpochDay());
                    }
                }
            }
            return ApiServer.ok(list);
        };
        server.on("/ixleria/common/services/v7/", services);
        server.on("/ixleria/kaoyan/services/v7/", services);
        // /ixleria/course/restraint/{productId}/{orderNo}/{nodeId}: the node's "restraint" (status 0 when it has none)
        server.on("/ixleria/course/restraint/", r -> {
            String[] seg = r.path.split("/");
            JsonElement course = home(server).getAsJsonObject("generalCourses").get(seg[4] + "/" + seg[5]);
            if (course == null || find(server, r, seg[4] + "/" + seg[5]) == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("status", 0);
            for (JsonElement e : course.getAsJsonObject().getAsJsonArray("courses")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(seg[6]) && e.getAsJsonObject().has("restraint")) {
                    obj = e.getAsJsonObject().getAsJsonObject("restraint").deepCopy();
                }
            }
            obj.addProperty("nodeId", Long.parseLong(seg[6]));
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/course/unlockchain/", r -> {
            JsonObject obj = new JsonObject();
            obj.add("subjectNodeLearnStatus", new JsonArray());
            obj.add("toastList", new JsonArray());
            return ApiServer.ok(obj);
        });
        server.on("/ci/app/latest-ver", r -> {
            JsonObject latest = home(server).getAsJsonObject("appUpdate").getAsJsonObject(r.param("app_id", ""));
            JsonObject version = new JsonObject();
            version.addProperty("status", latest == null ? 1 : latest.get("status").getAsInt());
            if (latest != null) { // the published version: its number and the APK on the file host
                version.add("versionCode", latest.get("versionCode"));
                version.add("versionName", latest.get("versionName"));
                version.addProperty("downloadUrl", server.url() + latest.get("apk").getAsString());
            }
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
                    item.add("productName", find(server, r, live.get("productId").getAsLong() + "/" + live.get("orderNo").getAsString()).get("name"));
                    for (String k : new String[]{"productId", "orderNo", "userProductId", "productLine", "consumerType",
                            "livePlatform", "liveType", "startTime", "endTime"}) {
                        item.add(k, live.get(k));
                    }
                    item.addProperty("status", start > System.currentTimeMillis() ? 1 : 2);
                    item.addProperty("groupType", 1); // 1: in a live group (2 a learning path), its course's, as liveCourses answers it
                    item.addProperty("liveGroupId", LIVE_GROUP);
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

    /** The My tab: study days and time with the exam countdown, setting the exam date, the menu, the accounts. */
    private static void registerMy(final ApiServer server) {
        server.on("/ixleria/user/study/data", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            JsonObject obj = new JsonObject();
            obj.add("displayExamDays", study.get("displayExamDays"));
            obj.add("examTime", study.get("examTime"));
            obj.addProperty("examDays", examDays(study));
            obj.add("studyDays", study.get("studyDays"));
            obj.addProperty("studyTime", study.get("todayMinutes").getAsString());
            obj.addProperty("studyTimeDesc", "分钟");
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/user/setexam", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            boolean display = "1".equals(r.param("displayExamTime"));
            study.addProperty("displayExamDays", display);
            study.addProperty("examTime", display ? Long.parseLong(r.param("examTime", "0")) : 0L);
            return ApiServer.ok(examDays(study));
        });
        // the study-time screen: this week's minutes by day against the learner's daily goal, totals, login days
        server.on("/ixleria/user/learning_goal/data", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            int goal = study.get("goalMinutes").getAsInt();
            JsonArray items = new JsonArray();
            int week = 0;
            int complete = 0;
            JsonArray minutes = study.getAsJsonArray("weekMinutes");
            for (int i = 0; i < minutes.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("weekday", i + 1);
                item.addProperty("weekdayDesc", "周" + "一二三四五六日".charAt(i));
                item.addProperty("percent", goal == 0 ? 0 : Math.min(100, minutes.get(i).getAsInt() * 100 / goal));
                items.add(item);
                week += minutes.get(i).getAsInt();
                complete += goal > 0 && minutes.get(i).getAsInt() >= goal ? 1 : 0;
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("complete", complete);
            statistics.addProperty("goal", String.valueOf(goal));
            statistics.addProperty("isPlaned", goal > 0);
            statistics.addProperty("timeUnitDesc", "分钟");
            statistics.add("items", items);
            JsonObject goalObj = new JsonObject();
            goalObj.addProperty("goalStudyTime", goal);
            goalObj.add("noticeStatus", study.get("goalNotice"));
            int total = study.get("totalMinutes").getAsInt();
            JsonObject obj = new JsonObject();
            obj.addProperty("title", "本周学习");
            obj.addProperty("studyTime", String.valueOf(week));
            obj.addProperty("studyTimeDesc", "分钟");
            obj.addProperty("periodStudyTime", String.valueOf(total / 60));
            obj.addProperty("periodStudyTimeDesc", "小时");
            obj.addProperty("totalStudyTime", total);
            obj.addProperty("totalStudyTimeDesc", "分钟");
            obj.add("loginDays", study.get("studyDays"));
            obj.addProperty("isCompleteToday", goal > 0 && study.get("todayMinutes").getAsInt() >= goal);
            obj.add("displayExamDays", study.get("displayExamDays"));
            obj.add("examTime", study.get("examTime"));
            obj.addProperty("examDays", examDays(study));
            obj.addProperty("rankingText", "");
            obj.addProperty("catchphrase", "");
            obj.add("statistics", statistics);
            obj.add("userStudyGoal", goalObj);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/user/learning_goal/set", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            study.addProperty("goalMinutes", Integer.parseInt(r.param("goal", "0")));
            study.addProperty("goalNotice", "true".equals(r.param("isAlert")) ? 1 : 0);
            return ApiServer.ok(null);
        });
        // the medal of "medals" whose hour range holds the learner's total study time, given once
        server.on("/ixleria/user/learning_goal/achievement", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            int hours = study.get("totalMinutes").getAsInt() / 60;
            for (JsonElement e : home(server).getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject();
                if (hours >= medal.get("rangeB").getAsInt() && hours < medal.get("rangeE").getAsInt()
                        && !medal.get("rangeB").equals(study.get("medalGiven"))) {
                    study.add("medalGiven", medal.get("rangeB"));
                    JsonObject obj = medal.deepCopy();
                    obj.addProperty("icon", server.url() + obj.get("icon").getAsString());
                    return ApiServer.ok(obj);
                }
            }
            return ApiServer.ok(null);
        });
        server.on("/ci/my_menu/v1", r -> {
            JsonObject study = study(server, r);
            if (study == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            JsonArray menu = home(server).getAsJsonArray("myMenu").deepCopy();
            JsonElement unpaid = home(server).getAsJsonObject("unpaidOrders").get(CoreEndpoints.user(server, r).get("user_id").getAsString());
            for (JsonElement m : menu) {
                JsonObject item = m.getAsJsonObject();
                item.addProperty("url", server.url() + item.get("url").getAsString());
                if (!item.has("attachments")) {
                    item.add("attachments", new JsonObject());
                }
                item.getAsJsonObject("attachments").add("examTime", study.get("examTime"));
                if (item.get("menuType").getAsInt() == 1) { // the orders entry: the learner's own unpaid orders, none recorded 0
                    item.getAsJsonObject("attachments").addProperty("noPayOrderNun", unpaid == null ? 0 : unpaid.getAsInt());
                }
            }
            return ApiServer.ok(menu);
        });
        for (java.util.Map.Entry<String, JsonElement> page : home(server).getAsJsonObject("pages").entrySet()) { // the menu's own pages
            String title = page.getValue().getAsString();
            byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            server.on(page.getKey(), r -> new ApiServer.Raw(html, "text/html; charset=UTF-8"));
        }
        server.on("/ixleria/account/v1", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            if (user == null) {
                return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
            }
            // every learner has the app's accounts; a balance is the learner's own, none recorded 0.00
            JsonObject obj = home(server).getAsJsonObject("accounts").deepCopy();
            JsonElement balances = home(server).getAsJsonObject("balances").get(user.get("user_id").getAsString());
            for (String list : new String[]{"accounts", "cardAccounts"}) {
                for (JsonElement a : obj.getAsJsonArray(list)) {
                    a.getAsJsonObject().addProperty("wapUrl", server.url() + a.getAsJsonObject().get("wapUrl").getAsString());
                }
            }
            for (JsonElement a : obj.getAsJsonArray("accounts")) {
                JsonElement balance = balances == null ? null : balances.getAsJsonObject().get(a.getAsJsonObject().get("name").getAsString());
                a.getAsJsonObject().addProperty("balance", balance == null ? "0.00" : balance.getAsString());
            }
            return ApiServer.ok(obj);
        });
    }

    /** The request user's study data (home-data.json "study"; one with nothing recorded starts from "studyAtStart"), or null. */
    private static synchronized JsonObject study(ApiServer server, ApiServer.Request r) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonObject all = home(server).getAsJsonObject("study");
        if (user != null && !all.has(user.get("user_id").getAsString())) {
            all.add(user.get("user_id").getAsString(), home(server).get("studyAtStart").deepCopy());
        }
        return user == null ? null : all.getAsJsonObject(user.get("user_id").getAsString());
    }

    /** Days from today to the exam date, 0 when none is set or it is past. */
    private static long examDays(JsonObject study) {
        long examTime = study.get("examTime").getAsLong();
        long days = examTime == 0 ? 0 : Instant.ofEpochMilli(examTime).atZone(ZONE).toLocalDate().toEpochDay() - LocalDate.now(ZONE).toEpochDay();
        return Math.max(0, days);
    }

    /** Favourite lessons per product (home-data.json "favorites"): the products, a product's lessons, deleting them. */
    private static void registerFavorites(final ApiServer server) {
        server.on("/ixleria/favorites/courseList", r -> {
            JsonArray products = new JsonArray();
            for (JsonElement e : favorites(server, r)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject mine = find(server, r, f.get("productId").getAsString() + "/" + f.get("orderNo").getAsString());
                if (mine != null) {
                    JsonObject product = new JsonObject();
                    for (String k : new String[]{"courseStatus", "endDateString", "orderNo", "productId", "userProductId"}) {
                        product.add(k, mine.get(k));
                    }
                    product.add("productName", mine.get("name"));
                    product.addProperty("coursewareNum", f.getAsJsonArray("nodes").size());
                    product.addProperty("payDelay", false);
                    product.addProperty("payDelayUrl", "");
                    products.add(product);
                }
            }
            return ApiServer.ok(products);
        });
        server.on("/ixleria/favorites/category/tree", r -> {
            JsonObject f = favorite(server, r, r.param("orderNo", "") + "|" + r.param("productId", ""));
            if (f == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject mine = find(server, r, f.get("productId").getAsString() + "/" + f.get("orderNo").getAsString());
            JsonArray nodes = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("nodes")) {
                JsonObject saved = e.getAsJsonObject();
                JsonObject task = new JsonObject();
                task.add("courseId", saved.get("courseId"));
                JsonObject node = node(server, task, saved.get("nodeId").getAsString());
                JsonObject record = record(server, r, saved.get("courseId").getAsString(), saved.get("nodeId").getAsString());
                JsonObject attachments = node.has("attachments") ? node.getAsJsonObject("attachments") : new JsonObject();
                node.add("favoriteTime", saved.get("favoriteTime"));
                node.add("videoLength", attachments.get("videoLength"));
                node.add("userProductId", mine == null ? null : mine.get("userProductId"));
                node.addProperty("process", record == null ? 0 : record.get("process").getAsLong());
                node.addProperty("learningSubjectId", 0);
                node.remove("attachments");
                nodes.add(node);
            }
            JsonObject obj = new JsonObject();
            obj.add("courseList", new JsonArray());
            obj.add("nodeList", nodes);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/favorites/filesManage", r -> {
            java.util.List<String> types = java.util.Arrays.asList(r.param("type", "").split(","));
            java.util.List<String> nodeIds = java.util.Arrays.asList(r.param("nodeIds", "").split(","));
            for (String key : r.param("ops", "").split(",")) {
                JsonObject f = favorite(server, r, key);
                if (f == null) {
                    return ApiServer.fail(NO_COURSE, "课程不存在");
                }
                if (types.contains("1")) {
                    favorites(server, r).remove(f);
                } else if (types.contains("3")) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement n : f.getAsJsonArray("nodes")) {
                        if (!nodeIds.contains(n.getAsJsonObject().get("nodeId").getAsString())) {
                            kept.add(n);
                        }
                    }
                    f.add("nodes", kept);
                }
            }
            return ApiServer.ok(null);
        });
    }

    private static JsonArray favorites(ApiServer server, ApiServer.Request r) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonArray list = user == null ? null : home(server).getAsJsonObject("favorites").getAsJsonArray(user.get("user_id").getAsString());
        return list == null ? new JsonArray() : list;
    }

    /** The user's favourite product named "orderNo|productId". */
    private static JsonObject favorite(ApiServer server, ApiServer.Request r, String key) {
        for (JsonElement e : favorites(server, r)) {
            JsonObject f = e.getAsJsonObject();
            if (key.equals(f.get("orderNo").getAsString() + "|" + f.get("productId").getAsString())) {
                return f;
            }
        }
        return null;
    }

    /** The room of the request's live (its "room" in the data), with the session as its authorisation. */
    private static Object liveParams(ApiServer server, ApiServer.Request r) {
        JsonArray all = lives(server, r);
        for (java.util.Map.Entry<String, JsonElement> old : home(server).getAsJsonObject("oldClassLives").entrySet()) {
            all.addAll(old.getValue().getAsJsonObject().getAsJsonArray("lives"));
        }
        all.addAll(LearningEndpoints.weekLiveRooms(server)); // the through-train week lives
        String liveId = r.param("liveId", r.param("knowledge_id", "")); // old-class lives ask by knowledge_id
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("liveId").getAsString().equals(liveId)) {
                JsonObject room = e.getAsJsonObject().getAsJsonObject("room").deepCopy();
                room.addProperty("sep", r.param("sid", ""));
                return ApiServer.ok(room);
            }
        }
        return ApiServer.fail(NO_COURSE, "直播不存在");
    }

    /** A live course page: the lives of the path's productId/orderNo in one group (none without lives), the nearest one not over, the end date. */
    private static Object liveCourses(ApiServer server, ApiServer.Request r) {
        String[] seg = r.path.split("/");
        JsonObject mine = find(server, r, seg[seg.length - 2] + "/" + seg[seg.length - 1]);
        if (mine == null) {
            return ApiServer.fail(NO_COURSE, "课程不存在");
        }
        long now = System.currentTimeMillis();
        JsonArray lives = new JsonArray();
        JsonObject nearest = null;
        for (JsonElement e : lives(server, r)) {
            JsonObject live = e.getAsJsonObject();
            if (ofCourse(live, mine)) {
                long start = live.get("startTime").getAsLong();
                long end = live.get("endTime").getAsLong();
                live.addProperty("status", now < start ? 1 : now < end ? 2 : 3);
                JsonObject bean = new JsonObject();
                bean.add("id", live.get("liveId"));
                bean.add("name", live.get("liveName"));
                bean.add("lType", live.get("liveType"));
                for (String k : new String[]{"teacherName", "startTime", "endTime", "status", "consumerType", "userProductId"}) {
                    bean.add(k, live.get(k));
                }
                for (String k : new String[]{"pushFlowType", "liveItems"}) { // a double-teacher live's replay videos
                    if (live.has(k)) {
                        bean.add(k, live.get(k));
                    }
                }
                bean.addProperty("supportReplay", true);
                lives.add(bean);
                if (end > now && (nearest == null || start < nearest.get("startTime").getAsLong())) {
                    nearest = live;
                }
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", LIVE_GROUP);
        group.add("name", mine.get("name"));
        group.addProperty("coursesNumber", lives.size());
        for (String k : new String[]{"productId", "orderNo", "userProductId", "courseStatus"}) {
            group.add(k, mine.get(k));
        }
        group.add("lives", lives);
        JsonArray groups = new JsonArray();
        if (lives.size() > 0) {
            groups.add(group);
        }
        JsonObject obj = new JsonObject();
        obj.add("liveGroupList", groups);
        obj.add("nearestLive", nearest);
        obj.add("endDateString", mine.get("endDateString"));
        return ApiServer.ok(obj);
    }

    /** NPS and survey prompts, study records, node progress and the last lesson saved, electives, calendar sync. */
    private static void registerStudy(final ApiServer server) {
        server.on("/ixleria/course/pop/nps", r -> {
            JsonObject nps = home(server).getAsJsonObject("nps").getAsJsonObject(r.param("productId", ""));
            JsonObject obj = new JsonObject();
            obj.addProperty("showPopNps", nps != null && nps.get("pop").getAsBoolean());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/course/save/nps/commentary", r -> {
            JsonObject nps = new JsonObject();
            nps.addProperty("pop", false);
            nps.addProperty("score", r.param("score", ""));
            nps.addProperty("commentary", r.param("commentary", ""));
            home(server).getAsJsonObject("nps").add(r.param("productId", ""), nps);
            return ApiServer.ok(null);
        });
        server.on("/ixleria/survey/", r -> {
            String[] seg = r.path.split("/");
            String key = seg[3] + "/" + seg[4];
            JsonObject survey = home(server).getAsJsonObject("surveys").getAsJsonObject(key);
            if (survey == null || find(server, r, key) == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject obj = survey.deepCopy();
            obj.addProperty("status", obj.remove("closed").getAsBoolean() ? 1 : 0);
            obj.addProperty("productId", Long.parseLong(seg[3]));
            obj.addProperty("orderNo", seg[4]);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/close/survey/", r -> {
            String[] seg = r.path.split("/");
            JsonObject survey = home(server).getAsJsonObject("surveys").getAsJsonObject(seg[4] + "/" + seg[5]);
            if (survey == null || !survey.get("surveyId").getAsString().equals(seg[6])) {
                return ApiServer.fail(NO_COURSE, "问卷不存在");
            }
            survey.addProperty("closed", true);
            return ApiServer.ok(null);
        });
        server.on("/ixleria/option/schedule/process", r -> {
            JsonObject c = find(server, r, r.param("productId", "") + "/" + r.param("orderNo", ""));
            return records(server, r, "userProductId", c == null ? "" : c.get("userProductId").getAsString());
        });
        server.on("/ixleria/course/schedule/process/v1", r -> records(server, r, "courseId", r.param("courseId", "")));
        server.on("/ixleria/course/singleNode/process", r -> {
            JsonObject record = record(server, r, r.param("courseId", ""), r.param("nodeId", ""));
            JsonObject obj = new JsonObject();
            obj.addProperty("courseId", r.param("courseId", ""));
            obj.addProperty("pathId", r.param("nodeId", ""));
            obj.addProperty("process", record == null ? "0" : record.get("process").getAsString());
            obj.addProperty("processDesc", record == null ? "未学习" : record.get("processDesc").getAsString());
            obj.addProperty("status", record == null ? 0 : record.get("status").getAsInt());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/course/save/last/learning/node", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            if (user == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            String uid = user.get("user_id").getAsString();
            JsonObject last = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> course : home(server).getAsJsonObject("generalCourses").entrySet()) {
                for (JsonElement e : course.getValue().getAsJsonObject().getAsJsonArray("courses")) {
                    JsonObject mine = find(server, r, course.getKey());
                    if (mine != null && e.getAsJsonObject().get("courseId").getAsString().equals(r.param("courseId"))) {
                        last.add("userProductId", mine.get("userProductId"));
                        last.add("lastLearningSubjectId", e.getAsJsonObject().get("learningSubjectId"));
                    }
                }
            }
            if (!last.has("userProductId")) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            JsonObject record = record(server, r, r.param("courseId", ""), r.param("nodeId", ""));
            last.addProperty("courseId", Long.parseLong(r.param("courseId", "0")));
            last.addProperty("nodeId", Long.parseLong(r.param("nodeId", "0")));
            last.addProperty("nodeProcess", record == null ? "0" : record.get("process").getAsString());
            last.addProperty("updateTime", System.currentTimeMillis());
            last.addProperty("nodeProcessDesc", record == null ? "未学习" : record.get("processDesc").getAsString());
            home(server).getAsJsonObject("lastLearning").add(uid, last);
            recommend(server, uid, r);
            return ApiServer.ok(null);
        });
        server.on("/ixleria/course/node/recommend", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            if (user != null) {
                recommend(server, user.get("user_id").getAsString(), r);
            }
            return ApiServer.ok(null);
        });
        // /ixleria/option/schedule/v2/{courseId}: a whole elective course (option type 3) of one of the user's courses, its chapters and lessons
        server.on("/ixleria/option/schedule/v2/", r -> {
            String[] seg = r.path.split("/");
            JsonElement course = home(server).getAsJsonObject("electiveCourses").get(seg[seg.length - 1]);
            for (JsonElement e : courses(server, r)) {
                JsonObject mine = e.getAsJsonObject();
                JsonElement electives = home(server).getAsJsonObject("electives").get(mine.get("productId").getAsString() + "/" + mine.get("orderNo").getAsString());
                for (JsonElement x : electives == null || course == null ? new JsonArray() : electives.getAsJsonArray()) {
                    if (x.getAsJsonObject().get("courseId").getAsString().equals(seg[seg.length - 1])) {
                        JsonObject obj = course.getAsJsonObject().deepCopy();
                        obj.getAsJsonArray("courses").forEach(c -> nest(c.getAsJsonObject()));
                        obj.add("userProductId", mine.get("userProductId"));
                        obj.add("productId", x.getAsJsonObject().get("productId"));
                        obj.add("endDateString", mine.get("endDateString"));
                        return ApiServer.ok(obj);
                    }
                }
            }
            return ApiServer.fail(NO_COURSE, "课程不存在");
        });
        server.on("/ixleria/option/course/v2/", r -> {
            String[] seg = r.path.split("/");
            JsonElement electives = home(server).getAsJsonObject("electives").get(seg[5] + "/" + seg[6]);
            JsonArray courses = new JsonArray();
            for (JsonElement e : courses(server, r)) {
                if (electives != null && (seg[5] + "/" + seg[6]).equals(e.getAsJsonObject().get("productId").getAsString()
                        + "/" + e.getAsJsonObject().get("orderNo").getAsString())) {
                    for (JsonElement x : electives.getAsJsonArray()) {
                        JsonObject course = x.getAsJsonObject().deepCopy();
                        course.add("userProductId", e.getAsJsonObject().get("userProductId"));
                        courses.add(course);
                    }
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("courses", courses);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/friends/share/times", r -> {
            JsonObject shares = home(server).getAsJsonObject("shares").getAsJsonObject(r.param("productId", "") + "/" + r.param("orderNo", ""));
            JsonObject obj = shares == null ? new JsonObject() : shares.deepCopy();
            obj.addProperty("status", shares == null ? 0 : 1);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/activity/get-activity", r -> {
            JsonObject activity = home(server).getAsJsonObject("refundActivities").getAsJsonObject(r.param("productId", ""));
            JsonObject obj = new JsonObject();
            obj.addProperty("activity", activity != null);
            obj.addProperty("desc", activity == null ? "" : activity.get("desc").getAsString());
            obj.addProperty("url", activity == null ? "" : server.url() + activity.get("url").getAsString());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/ky/my-test/no-remind", r -> {
            // the test prompt (a type-40 service tile) of the course stops popping up
            JsonElement services = home(server).getAsJsonObject("services").get(r.param("orderNo", "") + "/" + r.param("productId", ""));
            for (JsonElement e : services == null ? new JsonArray() : services.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject().getAsJsonObject("attachments");
                if (a != null && a.has("testNodeId") && a.get("testNodeId").getAsString().equals(r.param("testNodeId"))) {
                    a.addProperty("isTestPop", false);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail(NO_COURSE, "测试不存在");
        });
        server.on("/ixleria/sync/system/live/calendar", r -> {
            JsonObject user = CoreEndpoints.user(server, r);
            JsonElement sync = user == null ? null : home(server).getAsJsonObject("syncCalendar").get(user.get("user_id").getAsString());
            JsonObject obj = new JsonObject();
            obj.addProperty("syncSystemCalendar", sync != null && sync.getAsBoolean());
            return ApiServer.ok(obj);
        });
        server.on("/common/get/time", r -> ApiServer.ok(System.currentTimeMillis()));
    }

    /** Daily learning tasks of a course (home-data.json "dailyTasks": node ids per day from startOffsetDays), also as the day-by-day schedule. */
    private static void registerTasks(final ApiServer server) {
        server.on("/ixleria/learning-task/course/task-list", r -> {
            JsonObject task = task(server, r);
            if (task == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            long time = Long.parseLong(r.param("time", "0"));
            LocalDate day = time == 0 ? LocalDate.now(ZONE) : Instant.ofEpochMilli(time).atZone(ZONE).toLocalDate();
            LocalDate start = LocalDate.now(ZONE).plusDays(task.get("startOffsetDays").getAsLong());
            JsonArray days = task.getAsJsonArray("days");
            int index = (int) (day.toEpochDay() - start.toEpochDay());
            JsonArray children = new JsonArray();
            int finished = 0;
            JsonObject user = CoreEndpoints.user(server, r);
            JsonArray recommended = home(server).getAsJsonObject("recommended").getAsJsonArray(user.get("user_id").getAsString());
            for (JsonElement id : index >= 0 && index < days.size() ? days.get(index).getAsJsonArray() : new JsonArray()) {
                JsonObject node = node(server, task, id.getAsString());
                JsonObject record = record(server, r, task.get("courseId").getAsString(), id.getAsString());
                int process = record == null ? 0 : record.get("process").getAsInt();
                node.addProperty("progress", process);
                node.addProperty("progressDesc", record == null ? "未学习" : record.get("processDesc").getAsString());
                node.addProperty("isFinish", process >= 100);
                node.addProperty("isRecommend", recommended != null && recommended.contains(new com.google.gson.JsonPrimitive(
                        task.get("courseId").getAsString() + "/" + id.getAsString())));
                finished += process >= 100 ? 1 : 0;
                children.add(node);
            }
            int notFinishDay = 0;
            for (int i = 0; i < Math.min(days.size(), (int) (LocalDate.now(ZONE).toEpochDay() - start.toEpochDay())); i++) {
                notFinishDay += dayStatus(server, r, task, i) == 1 ? 1 : 0;
            }
            JsonObject obj = new JsonObject();
            obj.add("courseId", task.get("courseId"));
            obj.addProperty("taskDay", index + 1);
            obj.addProperty("taskDayDesc", "第" + (index + 1) + "天");
            obj.addProperty("startTaskTime", start.toString());
            obj.addProperty("endTaskTime", start.plusDays(days.size() - 1).toString());
            obj.addProperty("totalNodeNum", children.size());
            obj.addProperty("finishNodeNum", finished);
            obj.addProperty("isNotFinishTask", notFinishDay > 0);
            obj.addProperty("notFinishDay", notFinishDay);
            obj.addProperty("notFinishDesc", notFinishDay > 0 ? "有" + notFinishDay + "天任务未完成" : "");
            obj.add("leafNodeUrlDefs", new JsonObject());
            obj.add("children", children);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/learning-task/calendar/learning-state", r -> {
            JsonObject task = task(server, r);
            if (task == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            long from = Long.parseLong(r.param("startTime", "0"));
            long to = Long.parseLong(r.param("endTime", String.valueOf(Long.MAX_VALUE)));
            JsonArray days = new JsonArray();
            for (int i = 0; i < task.getAsJsonArray("days").size(); i++) {
                long time = taskDay(task, i).atStartOfDay(ZONE).toInstant().toEpochMilli();
                if (time >= from && time < to) {
                    JsonObject d = new JsonObject();
                    d.addProperty("time", time);
                    d.addProperty("status", String.valueOf(dayStatus(server, r, task, i)));
                    days.add(d);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("days", days);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/learning-task/weeks/learning-state", r -> {
            JsonObject task = task(server, r);
            if (task == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            LocalDate today = LocalDate.now(ZONE);
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            long start = taskDay(task, 0).toEpochDay();
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate day = monday.plusDays(i);
                int index = (int) (day.toEpochDay() - start);
                JsonObject d = new JsonObject();
                d.addProperty("time", day.atStartOfDay(ZONE).toInstant().toEpochMilli());
                d.addProperty("status", index >= 0 && index < task.getAsJsonArray("days").size() ? dayStatus(server, r, task, index) : 0);
                d.addProperty("timeDesc", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
                days.add(d);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("taskWeekDesc", "第" + ((today.toEpochDay() - start) / 7 + 1) + "周");
            obj.addProperty("position", today.getDayOfWeek().getValue() - 1);
            obj.add("days", days);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/chuguo/schedule/", r -> {
            String[] seg = r.path.split("/");
            JsonObject task = find(server, r, seg[4] + "/" + seg[5]) == null ? null
                    : home(server).getAsJsonObject("dailyTasks").getAsJsonObject(seg[4] + "/" + seg[5]);
            if (task == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            String uid = CoreEndpoints.user(server, r).get("user_id").getAsString();
            JsonArray recommended = home(server).getAsJsonObject("recommended").getAsJsonArray(uid);
            JsonArray schedule = new JsonArray();
            for (LocalDate day = LocalDate.parse(r.param("startTime")); !day.isAfter(LocalDate.parse(r.param("endTime"))); day = day.plusDays(1)) {
                int index = (int) (day.toEpochDay() - taskDay(task, 0).toEpochDay());
                if (index < 0 || index >= task.getAsJsonArray("days").size()
                        || task.has("examTime") && day.isAfter(LocalDate.parse(task.get("examTime").getAsString()))) {
                    continue;
                }
                JsonArray nodes = new JsonArray();
                for (JsonElement id : task.getAsJsonArray("days").get(index).getAsJsonArray()) {
                    JsonObject node = node(server, task, id.getAsString());
                    JsonObject record = record(server, r, task.get("courseId").getAsString(), id.getAsString());
                    node.addProperty("isFinished", record != null && record.get("process").getAsInt() >= 100);
                    node.addProperty("recommend", recommended != null && recommended.contains(new com.google.gson.JsonPrimitive(
                            task.get("courseId").getAsString() + "/" + id.getAsString())));
                    nodes.add(node);
                }
                JsonObject course = new JsonObject();
                course.add("courseId", task.get("courseId"));
                course.addProperty("name", courseName(server, task));
                course.add("children", nodes);
                JsonArray children = new JsonArray();
                children.add(course);
                JsonObject d = new JsonObject();
                d.addProperty("currDate", day.toString());
                d.addProperty("isFinished", dayStatus(server, r, task, index) == 2);
                d.add("children", children);
                schedule.add(d);
            }
            return ApiServer.ok(schedule);
        });
        server.on("/ixleria/chuguo/modifyExamTime/", r -> {
            String[] seg = r.path.split("/");
            JsonObject task = find(server, r, seg[5] + "/" + seg[4]) == null ? null
                    : home(server).getAsJsonObject("dailyTasks").getAsJsonObject(seg[5] + "/" + seg[4]);
            if (task == null) {
                return ApiServer.fail(NO_COURSE, "课程不存在");
            }
            LocalDate exam = LocalDate.parse(r.param("examTime"));
            task.addProperty("examTime", exam.toString());
            JsonObject obj = new JsonObject();
            obj.addProperty("scheduleStartTime", taskDay(task, 0).toString());
            obj.addProperty("scheduleEndTime", exam.toString());
            obj.addProperty("examDown", exam.toEpochDay() - LocalDate.now(ZONE).toEpochDay());
            return ApiServer.ok(obj);
        });
    }

    /** Task days fall on the dates of the app's own clock (the app and this stand-in share the machine). */
    private static final ZoneId ZONE = ZoneId.systemDefault();

    /** The name of the task's course in generalCourses. */
    private static String courseName(ApiServer server, JsonObject task) {
        for (java.util.Map.Entry<String, JsonElement> course : home(server).getAsJsonObject("generalCourses").entrySet()) {
            for (JsonElement c : course.getValue().getAsJsonObject().getAsJsonArray("courses")) {
                if (c.getAsJsonObject().get("courseId").equals(task.get("courseId"))) {
                    return c.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The daily task plan of the request's productId/orderNo, when the user owns that course. */
    private static JsonObject task(ApiServer server, ApiServer.Request r) {
        String key = r.param("productId", "") + "/" + r.param("orderNo", "");
        return find(server, r, key) == null ? null : home(server).getAsJsonObject("dailyTasks").getAsJsonObject(key);
    }

    private static LocalDate taskDay(JsonObject task, int index) {
        return LocalDate.now(ZONE).plusDays(task.get("startOffsetDays").getAsLong() + index);
    }

    /** 1 = a day with lessons not all learnt to 100%, 2 = all learnt. */
    private static int dayStatus(ApiServer server, ApiServer.Request r, JsonObject task, int index) {
        for (JsonElement id : task.getAsJsonArray("days").get(index).getAsJsonArray()) {
            JsonObject record = record(server, r, task.get("courseId").getAsString(), id.getAsString());
            if (record == null || record.get("process").getAsInt() < 100) {
                return 1;
            }
        }
        return 2;
    }

    /** A copy of a node of the task's course in generalCourses, by node id. */
    private static JsonObject node(ApiServer server, JsonObject task, String nodeId) {
        for (java.util.Map.Entry<String, JsonElement> course : home(server).getAsJsonObject("generalCourses").entrySet()) {
            for (JsonElement c : course.getValue().getAsJsonObject().getAsJsonArray("courses")) {
                java.util.Deque<JsonElement> nodes = new java.util.ArrayDeque<>();
                c.getAsJsonObject().getAsJsonArray("nodes").forEach(nodes::add);
                while (!nodes.isEmpty()) { // a node's lessons are its "children"
                    JsonObject n = nodes.pop().getAsJsonObject();
                    if (n.get("nodeId").getAsString().equals(nodeId) && c.getAsJsonObject().get("courseId").equals(task.get("courseId"))) {
                        JsonObject copy = n.deepCopy();
                        copy.remove("children");
                        return copy;
                    }
                    if (n.has("children")) {
                        n.getAsJsonArray("children").forEach(nodes::add);
                    }
                }
            }
        }
        JsonObject missing = new JsonObject();
        missing.addProperty("nodeId", Long.parseLong(nodeId));
        return missing;
    }

    /** Adds or drops "courseId/nodeId" in the user's recommended nodes as the request's isRecommend says. */
    private static void recommend(ApiServer server, String uid, ApiServer.Request r) {
        JsonObject all = home(server).getAsJsonObject("recommended");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        com.google.gson.JsonPrimitive key = new com.google.gson.JsonPrimitive(r.param("courseId", "") + "/" + r.param("nodeId", ""));
        all.getAsJsonArray(uid).remove(key);
        if ("1".equals(r.param("isRecommend"))) {
            all.getAsJsonArray(uid).add(key);
        }
    }

    /** The user's study records whose field equals value, grouped by course as LearningRecordResponse reads them. */
    private static Object records(ApiServer server, ApiServer.Request r, String field, String value) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonArray mine = user == null ? null : home(server).getAsJsonObject("studyRecords").getAsJsonArray(user.get("user_id").getAsString());
        JsonObject byCourse = new JsonObject();
        for (JsonElement e : mine == null ? new JsonArray() : mine) {
            JsonObject record = e.getAsJsonObject();
            if (record.get(field).getAsString().equals(value)) {
                String courseId = record.get("courseId").getAsString();
                if (!byCourse.has(courseId)) {
                    JsonObject group = new JsonObject();
                    group.add("courseId", record.get("courseId"));
                    group.add("list", new JsonArray());
                    byCourse.add(courseId, group);
                }
                byCourse.getAsJsonObject(courseId).getAsJsonArray("list").add(record.deepCopy());
            }
        }
        JsonArray groups = new JsonArray();
        byCourse.entrySet().forEach(g -> groups.add(g.getValue()));
        JsonObject obj = new JsonObject();
        obj.add("studyRecordList", groups);
        obj.add("liveRecordList", new JsonArray());
        return ApiServer.ok(obj);
    }

    /** The user's study record of a node (pathId) of a course, or null. */
    private static JsonObject record(ApiServer server, ApiServer.Request r, String courseId, String nodeId) {
        JsonObject user = CoreEndpoints.user(server, r);
        JsonArray mine = user == null ? null : home(server).getAsJsonObject("studyRecords").getAsJsonArray(user.get("user_id").getAsString());
        for (JsonElement e : mine == null ? new JsonArray() : mine) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("courseId").getAsString().equals(courseId) && record.get("pathId").getAsString().equals(nodeId)) {
                return record;
            }
        }
        return null;
    }

    /** Pins or hides every course of a season ("/{seasonId}/{productLine}" in the path) as the request's "status" says. */
    private static Object seasonFlag(ApiServer server, ApiServer.Request r, String name) {
        String[] seg = r.path.split("/");
        JsonObject first = null;
        for (JsonElement e : courses(server, r)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("seasonId").getAsString().equals(seg[5]) && c.get("productLine").getAsString().equals(seg[6])) {
                c.addProperty(name, "1".equals(r.param("status", "")));
                first = first == null ? c : first;
            }
        }
        if (first == null) {
            return ApiServer.fail(NO_COURSE, "课程不存在");
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("status", first.get(name).getAsBoolean());
        obj.addProperty("userProductId", first.get("userProductId").getAsLong());
        return ApiServer.ok(obj);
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

    /** Whether the live belongs to the course (same product and order). */
    private static boolean ofCourse(JsonObject live, JsonObject course) {
        return live.get("productId").equals(course.get("productId")) && live.get("orderNo").equals(course.get("orderNo"));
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
            for (JsonElement s : c.has("catalogCourseList") ? c.getAsJsonArray("catalogCourseList") : new JsonArray()) {
                if (key.equals(s.getAsJsonObject().get("productId").getAsLong() + "/" + s.getAsJsonObject().get("orderNo").getAsString())) {
                    return s.getAsJsonObject();
                }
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

    /** A course's nodes as the app reads them: each under its parent's "children" (the data lists them flat, by parentId). */
    private static void nest(JsonObject course) {
        if (!course.has("nodes")) {
            return;
        }
        java.util.Map<String, JsonObject> byId = new java.util.HashMap<>();
        course.getAsJsonArray("nodes").forEach(n -> byId.put(n.getAsJsonObject().get("nodeId").getAsString(), n.getAsJsonObject()));
        JsonArray roots = new JsonArray();
        for (JsonElement n : course.getAsJsonArray("nodes")) {
            JsonObject parent = n.getAsJsonObject().has("parentId") ? byId.get(n.getAsJsonObject().get("parentId").getAsString()) : null;
            if (parent == null) {
                roots.add(n);
            } else {
                if (!parent.has("children")) {
                    parent.add("children", new JsonArray());
                }
                parent.getAsJsonArray("children").add(n);
            }
        }
        course.add("nodes", roots);
    }

    private static JsonObject home(ApiServer server) {
        return server.data("home");
    }
}
