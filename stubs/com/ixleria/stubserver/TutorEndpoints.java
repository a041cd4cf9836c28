// Stand-in for the app's HTTP API server, tutoring part (not available here): VIP 1v1 booking (topics,
// free days and hours, teachers of a slot, check, class ways, confirm) and tutoring bookings (services,
// free teacher times, booking info, save, records, cancel, contact info, the lesson's room and replay), computed from
// tutor-data.json, the user's own bookings (kept in memory) and what the app sends; the tutoring courses of
// tutor-data.json join the learners' course lists.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Free slots are the teachers' hours (VIP) or times (tutoring) on the coming days less the ones
 * booked. A VIP slot is named by its teacherTime id: teacherId * 1000000 + day * 100 + hour.
 */
public class TutorEndpoints implements ApiServer.Endpoints {

    public static final int NOT_LOGGED_IN = 1001;
    /** Code whose message the booking screens show as it is. */
    public static final int APPOINT_REFUSED = 9779;
    public static final int RESERVE_REFUSED = 9780;
    /** Code of a tutoring cancellation the server refuses; the app shows its message in a dialog. */
    public static final int CANCEL_REFUSED = 9769;

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    @Override
    public void register(final ApiServer server) {
        server.on("/ixleria/vip/choiceTopic", r -> withUser(server, r, u -> {
            JsonArray topics = new JsonArray();
            for (JsonElement e : vip(server).getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (booked(server, u, "topicId", t.get("topicId").getAsString())) {
                    t.addProperty("newTopicStatus", 0);
                    t.addProperty("statusDesc", "已预约");
                }
                topics.add(t);
            }
            return ApiServer.ok(topics);
        }));
        server.on("/ixleria/vip/choiceTopicTime", r -> withUser(server, r, u -> {
            JsonArray dates = new JsonArray();
            int days = vip(server).get("days").getAsInt();
            for (int d = 1; d <= days; d++) {
                JsonArray times = new JsonArray();
                for (int hour = 0; hour < 24; hour++) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement e : vip(server).getAsJsonArray("teachers")) {
                        JsonObject t = e.getAsJsonObject();
                        long id = slotId(t.get("teacherId").getAsLong(), d, hour);
                        if (t.getAsJsonArray("hours").contains(new com.google.gson.JsonPrimitive(hour)) && !slotTaken(server, id)) {
                            ids.add(id);
                        }
                    }
                    if (ids.size() == 0) {
                        continue;
                    }
                    JsonObject bucket = new JsonObject();
                    bucket.addProperty("startTime", dayStart(d) + hour * 3600000L);
                    bucket.addProperty("endTime", dayStart(d) + (hour + 1) * 3600000L);
                    bucket.add("teacherTimes", ids);
                    JsonArray buckets = new JsonArray();
                    buckets.add(bucket);
                    JsonObject time = new JsonObject();
                    time.addProperty("choiceNum", String.valueOf(ids.size()));
                    time.add("timeBucket", buckets);
                    time.addProperty("reservationStartTime", String.format("%02d:00", hour));
                    time.addProperty("reservationEndTime", String.format("%02d:00", hour + 1));
                    times.add(time);
                }
                JsonObject date = new JsonObject();
                date.addProperty("choiceDate", dayStart(d));
                date.add("reservationTimeList", times);
                date.addProperty("hasLesson", hasLessonOn(server, u, dayStart(d)));
                dates.add(date);
            }
            return ApiServer.ok(dates);
        }));
        server.on("/ixleria/vip/choiceTeacher", r -> withUser(server, r, u -> {
            JsonArray teachers = new JsonArray();
            for (String part : r.param("teacherTimes", "").split(",")) {
                if (part.isEmpty() || slotTaken(server, Long.parseLong(part))) {
                    continue;
                }
                JsonObject t = vipTeacher(server, String.valueOf(Long.parseLong(part) / 1000000));
                if (t != null && !teachers.contains(t)) {
                    teachers.add(t);
                }
            }
            return ApiServer.ok(teachers);
        }));
        server.on("/ixleria/vip/preAppointment", r -> withUser(server, r, u -> {
            String refusal = appointRefusal(server, u, r);
            return refusal == null ? ApiServer.ok(true) : ApiServer.fail(APPOINT_REFUSED, refusal);
        }));
        server.on("/ixleria/vip/classWay", r -> withUser(server, r, u -> ApiServer.ok(vip(server).getAsJsonArray("classWays"))));
        server.on("/ixleria/vip/confirmAppointment", r -> withUser(server, r, u -> {
            String refusal = appointRefusal(server, u, r);
            if (refusal != null) {
                return ApiServer.fail(APPOINT_REFUSED, refusal);
            }
            JsonObject booking = new JsonObject();
            for (String key : new String[]{"topicId", "teacherId", "startTime", "endTime", "lessonType", "classWay", "classWayMsg", "orderCourseId"}) {
                booking.addProperty(key, r.param(key, ""));
            }
            booking.addProperty("slot", slotOf(r));
            booking.addProperty("userId", u);
            JsonObject origin = vipBooking(server, u, r.param("originId", ""));
            if (origin != null) {
                list(server, "vipBookings", u).remove(origin);
                JsonObject switched = switchRecord(server, origin, "2", "调课");
                switched.addProperty("newStartTime", r.param("startTime"));
                switched.addProperty("newEndTime", r.param("endTime"));
                switched.addProperty("newTopicName", topicName(server, r.param("topicId", "")));
            }
            JsonObject vip = vip(server);
            booking.addProperty("classScheduleId", vip.get("nextLessonId").getAsLong());
            vip.addProperty("nextLessonId", vip.get("nextLessonId").getAsLong() + 1);
            list(server, "vipBookings", u).add(booking);
            return ApiServer.ok(list(server, "vipBookings", u).size());
        }));

        server.on("/ixleria/vip/baseCourse", r -> withUser(server, r, u -> {
            JsonArray lives = new JsonArray();
            int finished = 0;
            for (JsonElement e : list(server, "vipBookings", u)) {
                JsonObject b = e.getAsJsonObject();
                long start = Long.parseLong(b.get("startTime").getAsString());
                long end = Long.parseLong(b.get("endTime").getAsString());
                boolean over = end < System.currentTimeMillis();
                finished += over ? 1 : 0;
                JsonObject live = new JsonObject();
                live.addProperty("id", String.valueOf(lives.size() + 1));
                live.add("classScheduleId", b.get("classScheduleId"));
                live.addProperty("name", topicName(server, b.get("topicId").getAsString()));
                live.addProperty("teacherName", vipTeacher(server, b.get("teacherId").getAsString()).get("teacherName").getAsString());
                live.addProperty("startTime", start);
                live.addProperty("endTime", end);
                live.addProperty("status", over ? 2 : start <= System.currentTimeMillis() ? 1 : 0);
                live.addProperty("livePlatform", 3);
                live.addProperty("lessonType", Integer.parseInt(b.get("lessonType").getAsString().isEmpty() ? "1" : b.get("lessonType").getAsString()));
                lives.add(live);
            }
            int total = vip(server).get("appointments").getAsInt();
            JsonObject obj = new JsonObject();
            obj.add("lives", lives);
            obj.add("courseName", vip(server).get("courseName"));
            obj.add("courseType", vip(server).get("courseType"));
            obj.addProperty("totalPeriod", String.valueOf(total));
            obj.addProperty("boughtPeriod", String.valueOf(total));
            obj.addProperty("givePeriod", "0");
            obj.addProperty("finishedPeriod", String.valueOf(finished));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/vip/services/v3/", r -> withUser(server, r, u -> {
            JsonArray services = vip(server).getAsJsonArray("services").deepCopy();
            for (JsonElement e : services) {
                JsonObject attachments = e.getAsJsonObject().getAsJsonObject("attachments");
                if (e.getAsJsonObject().get("type").getAsInt() == 27) {
                    int left = vip(server).get("appointments").getAsInt() - list(server, "vipBookings", u).size();
                    attachments.addProperty("canReserveNum", String.valueOf(left));
                    for (JsonElement t : vip(server).getAsJsonArray("topics")) {
                        if (t.getAsJsonObject().get("newTopicStatus").getAsInt() == 1 && !booked(server, u, "topicId", t.getAsJsonObject().get("topicId").getAsString())) {
                            attachments.add("topicId", t.getAsJsonObject().get("topicId"));
                            attachments.add("topicName", t.getAsJsonObject().get("topicName"));
                            break;
                        }
                    }
                }
            }
            return ApiServer.ok(services);
        }));
        server.on("/ixleria/vip/switchLesson", r -> withUser(server, r, u -> {
            JsonObject obj = new JsonObject();
            int used = list(server, "vipSwitches", u).size();
            obj.addProperty("switchLessonAuth", true);
            obj.addProperty("redidueSwitchTime", Math.max(0, vip(server).get("switches").getAsInt() - used));
            obj.addProperty("switchedTime", String.valueOf(used));
            obj.add("switchLessonList", list(server, "vipSwitches", u));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/vip/applyForSwitchLesson", r -> withUser(server, r, u -> {
            JsonArray lessons = new JsonArray();
            for (JsonElement e : list(server, "vipBookings", u)) {
                JsonObject b = e.getAsJsonObject();
                if (Long.parseLong(b.get("startTime").getAsString()) > System.currentTimeMillis()) {
                    JsonObject lesson = new JsonObject();
                    lesson.add("classScheduleId", b.get("classScheduleId"));
                    lesson.addProperty("startTime", Long.parseLong(b.get("startTime").getAsString()));
                    lesson.addProperty("endTime", Long.parseLong(b.get("endTime").getAsString()));
                    lesson.add("topicId", b.get("topicId"));
                    lesson.addProperty("topicName", topicName(server, b.get("topicId").getAsString()));
                    lesson.add("teacherId", b.get("teacherId"));
                    lesson.add("teacheName", vipTeacher(server, b.get("teacherId").getAsString()).get("teacherName"));
                    lesson.addProperty("lessonType", Integer.parseInt(b.get("lessonType").getAsString().isEmpty() ? "1" : b.get("lessonType").getAsString()));
                    lesson.addProperty("code", Integer.parseInt(b.get("classWay").getAsString().isEmpty() ? "0" : b.get("classWay").getAsString()));
                    lesson.add("extendInfo", b.get("classWayMsg"));
                    lessons.add(lesson);
                }
            }
            return ApiServer.ok(lessons);
        }));
        server.on("/ixleria/vip/cancelAppointment", r -> withUser(server, r, u -> {
            JsonObject booking = vipBooking(server, u, r.param("classScheduleId", ""));
            if (booking == null) {
                return ApiServer.fail(APPOINT_REFUSED, "课程不存在");
            }
            if (list(server, "vipSwitches", u).size() >= vip(server).get("switches").getAsInt()) {
                return ApiServer.fail(APPOINT_REFUSED, "调课次数已用完，不能取消");
            }
            list(server, "vipBookings", u).remove(booking);
            switchRecord(server, booking, "1", "学员取消");
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/vip/makeupLesson", r -> withUser(server, r, u -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("makeUplessonTime", String.valueOf(vip(server).getAsJsonArray("makeups").size()));
            obj.add("makeUpLessonList", vip(server).getAsJsonArray("makeups"));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/vip/get-course", r -> withUser(server, r, u -> {
            boolean finished = "1".equals(r.param("type"));
            JsonArray lives = new JsonArray();
            for (JsonElement e : list(server, "vipBookings", u)) {
                JsonObject b = e.getAsJsonObject();
                long start = Long.parseLong(b.get("startTime").getAsString());
                long end = Long.parseLong(b.get("endTime").getAsString());
                if ((end < System.currentTimeMillis()) != finished) {
                    continue;
                }
                JsonObject live = new JsonObject();
                live.add("id", b.get("classScheduleId"));
                live.add("classScheduleId", b.get("classScheduleId"));
                live.addProperty("lessonType", Integer.parseInt(b.get("lessonType").getAsString().isEmpty() ? "1" : b.get("lessonType").getAsString()));
                live.addProperty("coachType", Integer.parseInt(b.get("classWay").getAsString().isEmpty() ? "0" : b.get("classWay").getAsString()));
                live.add("extendInfo", b.get("classWayMsg"));
                live.addProperty("name", topicName(server, b.get("topicId").getAsString()));
                live.add("teacherId", b.get("teacherId"));
                live.add("teacherName", vipTeacher(server, b.get("teacherId").getAsString()).get("teacherName"));
                live.addProperty("status", finished ? 2 : start <= System.currentTimeMillis() ? 1 : 0);
                live.addProperty("livePlatform", 3);
                live.addProperty("startTime", start);
                live.addProperty("endTime", end);
                live.addProperty("canCancel", finished ? 0 : 1);
                lives.add(live);
            }
            int left = vip(server).get("appointments").getAsInt() - list(server, "vipBookings", u).size();
            JsonObject obj = new JsonObject();
            obj.addProperty("canAppointment", left > 0);
            obj.addProperty("canAppointmentCount", left);
            obj.addProperty("appointmentDesc", "还可预约" + left + "节课");
            obj.add("description", vip(server).get("courseName"));
            obj.add("lives", lives);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/vip1v1/", r -> withUser(server, r, u -> {
            JsonObject course = server.data("tutor").getAsJsonObject("vipTutor");
            JsonArray lives = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("lessons")) {
                JsonObject live = e.getAsJsonObject().deepCopy();
                long start = dayStart(live.remove("day").getAsInt()) + live.remove("hour").getAsInt() * 3600000L;
                long end = start + live.remove("minutes").getAsInt() * 60000L;
                boolean over = end < System.currentTimeMillis();
                live.addProperty("startTime", start);
                live.addProperty("endTime", end);
                live.addProperty("status", over ? 2 : start <= System.currentTimeMillis() ? 1 : 0);
                live.addProperty("tabStatus", over ? 1 : 0);
                lives.add(live);
            }
            JsonObject obj = new JsonObject();
            obj.add("finishedPeriod", course.get("finishedPeriod"));
            obj.add("totalPeriod", course.get("totalPeriod"));
            obj.add("lives", lives);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/vip/courseReport", r -> withUser(server, r, u -> vip(server).getAsJsonObject("report")));
        server.on("/ixleria/vip/learnManagerTeacher", r -> withUser(server, r, u -> ApiServer.ok(vip(server).get("assistant"))));
        server.on("/ixleria/coach/student/service/list", r -> withUser(server, r, u -> {
            JsonArray services = new JsonArray();
            for (JsonElement e : tutor(server).getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("alreadyReserveNum", reservedCount(server, u, s.get("coachOrderId").getAsString()));
                services.add(s);
            }
            JsonObject obj = new JsonObject();
            obj.add("serviceList", services);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/toReserve", r -> withUser(server, r, u -> {
            JsonObject service = service(server, r.param("coachOrderId", ""));
            if (service == null) {
                return ApiServer.fail(RESERVE_REFUSED, "辅导服务不存在");
            }
            JsonArray dates = new JsonArray();
            for (int d = 0; d < tutor(server).get("days").getAsInt(); d++) {
                LocalDate day = LocalDate.now(ZONE).plusDays(d);
                JsonArray teachers = new JsonArray();
                for (JsonElement e : tutor(server).getAsJsonArray("teachers")) {
                    JsonObject t = e.getAsJsonObject();
                    JsonArray times = new JsonArray();
                    for (JsonElement time : t.getAsJsonArray("times")) {
                        String[] range = time.getAsString().split("-");
                        if (d == 0 && !LocalDateTime.of(day, java.time.LocalTime.parse(range[0])).isAfter(LocalDateTime.now(ZONE))
                                || tutorSlotTaken(server, t.get("teacherId").getAsString(), day + " " + range[0])) {
                            continue;
                        }
                        JsonObject slot = new JsonObject();
                        slot.addProperty("startTime", range[0]);
                        slot.addProperty("endTime", range[1]);
                        slot.addProperty("timeStr", time.getAsString());
                        times.add(slot);
                    }
                    if (times.size() > 0) {
                        JsonObject teacher = new JsonObject();
                        teacher.add("teacherId", t.get("teacherId"));
                        teacher.add("teacherName", t.get("teacherName"));
                        teacher.add("minphoto", t.get("minphoto"));
                        teacher.add("timeList", times);
                        teachers.add(teacher);
                    }
                }
                JsonObject date = new JsonObject();
                date.addProperty("dayVal", day.toString());
                date.addProperty("week", WEEK[day.getDayOfWeek().getValue() - 1]);
                date.addProperty("status", teachers.size() > 0 ? 0 : 1);
                date.addProperty("isToday", d == 0);
                date.add("teacherList", teachers);
                dates.add(date);
            }
            JsonObject obj = new JsonObject();
            obj.add("coachOrderId", service.get("coachOrderId"));
            obj.addProperty("alreadyReserveNum", reservedCount(server, u, service.get("coachOrderId").getAsString()));
            obj.add("totalReserveNum", service.get("totalReserveNum"));
            obj.addProperty("courseStatus", 1);
            obj.add("dateList", dates);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/reserve/info/v1", r -> withUser(server, r, u -> {
            JsonObject obj = new JsonObject();
            JsonArray types = tutor(server).getAsJsonArray("coachTypes").deepCopy();
            for (JsonElement e : types) { // the way's contact as the learner saved it: 10 phone, 11 Skype, 12 QQ
                int type = e.getAsJsonObject().get("coachType").getAsInt();
                JsonElement saved = contact(server, u).get(type == 10 ? "phone" : type == 11 ? "skype" : "QQ");
                e.getAsJsonObject().add("coachTypeValue", type >= 10 && type <= 12 ? saved : new com.google.gson.JsonPrimitive(""));
            }
            obj.add("coachTypes", types);
            JsonArray subjects = new JsonArray();
            for (JsonElement e : tutor(server).getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("isReserve", false);
                subjects.add(s);
            }
            obj.add("subjectList", subjects);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/save/reserve", r -> withUser(server, r, u -> {
            JsonObject service = service(server, r.param("coachOrderId", ""));
            String teacherId = r.param("teacherId", "");
            String start = r.param("startTime", "");
            if (service == null || tutorTeacher(server, teacherId) == null) {
                return ApiServer.fail(RESERVE_REFUSED, "预约信息有误");
            }
            if (reservedCount(server, u, r.param("coachOrderId")) >= service.get("totalReserveNum").getAsInt()) {
                return ApiServer.fail(RESERVE_REFUSED, "预约次数已用完");
            }
            if (tutorSlotTaken(server, teacherId, start)) {
                return ApiServer.fail(RESERVE_REFUSED, "该时段已被预约");
            }
            JsonArray records = list(server, "tutorRecords", u);
            JsonObject record = new JsonObject();
            long id = 5000 + records.size() + 1;
            record.addProperty("id", id);
            record.addProperty("lessonRecordId", id);
            record.addProperty("coachOrderId", r.param("coachOrderId"));
            record.addProperty("coachStatus", 3);
            record.addProperty("coachType", Integer.parseInt(r.param("coachType", "1")));
            record.addProperty("teacherId", teacherId);
            record.add("teacherName", tutorTeacher(server, teacherId).get("teacherName"));
            record.addProperty("startTimeCn", start);
            record.addProperty("endTimeCn", r.param("endTime", ""));
            record.addProperty("startTime", millis(start));
            record.addProperty("endTime", millis(r.param("endTime", start)));
            record.addProperty("subjectId", Integer.parseInt(r.param("subjectId", "0")));
            record.addProperty("subjectName", subjectName(server, r.param("subjectId", "0")));
            record.addProperty("subjectRemark", r.param("subjectRemark", ""));
            record.addProperty("isSupport", true);
            record.addProperty("isDisplay", true);
            records.add(record);
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/coach/student/reserve/list/v1", r -> withUser(server, r, u -> {
            JsonArray matching = new JsonArray();
            for (JsonElement e : list(server, "tutorRecords", u)) {
                if (e.getAsJsonObject().get("coachStatus").getAsString().equals(r.param("coachStatus", ""))) {
                    matching.add(e);
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("currentPage", 1);
            obj.addProperty("totalPage", 1);
            obj.add("recordList", matching);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/check/cancel/", r -> withUser(server, r, u -> {
            JsonObject record = record(server, u, r.path);
            if (record == null) {
                return ApiServer.fail(RESERVE_REFUSED, "预约不存在");
            }
            boolean tooLate = millis(record.get("startTimeCn").getAsString()) - System.currentTimeMillis() < 24 * 3600000L;
            return tooLate ? ApiServer.fail(CANCEL_REFUSED, "开课前24小时内不能取消预约") : ApiServer.ok(null);
        }));
        server.on("/ixleria/coach/student/reserve/", r -> withUser(server, r, u -> {
            String[] parts = r.path.split("/");
            JsonObject record = record(server, u, "/" + parts[parts.length - 2] + "/detail");
            if (record == null) {
                return ApiServer.fail(RESERVE_REFUSED, "预约不存在");
            }
            JsonObject detail = record.deepCopy();
            JsonObject contact = contact(server, u);
            detail.add("phone", contact.get("phone"));
            detail.add("QQ", contact.get("QQ"));
            detail.add("skype", contact.get("skype"));
            detail.addProperty("startTime", String.valueOf(record.get("startTime").getAsLong()));
            return ApiServer.ok(detail);
        }));
        server.on("/ixleria/coach/student/cancel/", r -> withUser(server, r, u -> {
            JsonObject record = record(server, u, r.path);
            if (record == null || record.get("coachStatus").getAsInt() != 3) {
                return ApiServer.fail(RESERVE_REFUSED, "该预约不能取消");
            }
            record.addProperty("coachStatus", 6);
            return ApiServer.ok(null);
        }));
        server.on("/koolearn/liveapi/coach/queryLiveParams/v1", r -> withUser(server, r, u -> {
            JsonObject record = record(server, u, "/" + r.param("classId", "") + "/live");
            record = record != null ? record : LearningEndpoints.smallClassLesson(server, r.param("classId", "")); // a small class's lesson, in the same classroom
            if (record == null || record.get("liveStatus").getAsInt() != 1) {
                return ApiServer.fail(RESERVE_REFUSED, "课程未开始或已结束");
            }
            JsonObject obj = new JsonObject();
            JsonObject user = CoreEndpoints.user(server, r);
            JsonObject room = record.getAsJsonObject("room"); // a lesson on the vendor's platform (2), else in the classroom (4)
            obj.addProperty("providerType", room == null ? 4 : 2);
            if (room != null) {
                obj.add("bjyRoomId", room.get("bjyRoomId"));
                obj.add("domainPrefix", room.get("domainPrefix"));
                obj.addProperty("userId", Long.parseLong(u));
                obj.add("displayName", user.get("nick_name"));
                obj.add("userAvatar", user.get("headImage"));
                obj.addProperty("bjyUserRole", 0);
                obj.addProperty("sign", Integer.toHexString((room.get("bjyRoomId").getAsString() + ":" + u).hashCode()));
            }
            obj.addProperty("account", user.get("mobile_number").getAsString());
            obj.add("classId", record.get("lessonRecordId"));
            obj.addProperty("courseId", Long.parseLong(record.get("coachOrderId").getAsString()));
            obj.add("sid", tutor(server).get("schoolId"));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/report/record", r -> withUser(server, r, u -> {
            JsonObject record = record(server, u, "/" + r.param("lessonRecordId", "") + "/report");
            if (record == null || !record.has("report")) {
                return ApiServer.fail(RESERVE_REFUSED, "报告未生成");
            }
            JsonObject report = record.getAsJsonObject("report").deepCopy();
            for (String key : new String[]{"id", "coachType", "liveStatus", "subjectName", "teacherName"}) {
                report.add(key, record.get(key));
            }
            report.addProperty("consumerType", record.has("consumerType") ? record.get("consumerType").getAsString() : "1");
            JsonObject contact = contact(server, u);
            report.add("phone", contact.get("phone"));
            report.add("QQ", contact.get("QQ"));
            report.add("skype", contact.get("skype"));
            return ApiServer.ok(report);
        }));
        server.on("/ixleria/liveapi/coach/queryEeoVodLiveParams", r -> withUser(server, r, u -> {
            JsonObject record = record(server, u, "/" + r.param("classId", "") + "/replay");
            record = record != null ? record : LearningEndpoints.smallClassLesson(server, r.param("classId", "")); // a small class's lesson, in the same classroom
            if (record == null || record.get("liveStatus").getAsInt() != 4 || !record.has("replay")) {
                return ApiServer.fail(RESERVE_REFUSED, "暂无直播回放");
            }
            JsonArray parts = new JsonArray();
            for (JsonElement e : record.getAsJsonArray("replay")) {
                JsonObject part = new JsonObject();
                part.addProperty("videoUrl", server.url() + e.getAsString());
                part.add("startTime", record.get("startTime"));
                part.add("endTime", record.get("endTime"));
                parts.add(part);
            }
            JsonObject obj = new JsonObject();
            obj.add("liveName", record.get("subjectName"));
            obj.add("replayVideo", parts);
            return ApiServer.ok(obj);
        }));
        // a finished lesson's replay, as its record names it: a playlist (.m3u8), as the player plays it, whose one segment
        // is the lesson's own file (.mp4), as long as the lesson
        server.on("/fdfw/replay/", r -> {
            String playlist = r.path.replace(".mp4", ".m3u8");
            for (String user : server.data("tutor").getAsJsonObject("tutorRecords").keySet()) {
                for (JsonElement e : list(server, "tutorRecords", user)) {
                    JsonObject record = e.getAsJsonObject();
                    JsonArray replay = record.has("replay") ? record.getAsJsonArray("replay") : new JsonArray();
                    for (int part = 0; part < replay.size(); part++) {
                        if (!replay.get(part).getAsString().equals(playlist)) {
                            continue;
                        }
                        if (r.path.endsWith(".mp4")) {
                            return new ApiServer.Raw(PlayerEndpoints.segment(record.get("lessonRecordId").getAsLong(), part), "video/mp4");
                        }
                        long seconds = (record.get("endTime").getAsLong() - record.get("startTime").getAsLong()) / 1000;
                        return PlayerEndpoints.playlist(seconds, "http://" + r.header("Host") + playlist.replace(".m3u8", ".mp4"));
                    }
                }
            }
            return ApiServer.fail(404, "回放不存在");
        });
        server.on("/ixleria/coach/user/info", r -> withUser(server, r, u -> ApiServer.ok(contact(server, u))));
        server.on("/ixleria/coach/update/user/info", r -> withUser(server, r, u -> {
            JsonObject contact = contact(server, u);
            contact.addProperty("phone", r.param("phone", ""));
            contact.addProperty("QQ", r.param("QQ", ""));
            contact.addProperty("skype", r.param("skype", ""));
            return ApiServer.ok(contact);
        }));
        server.on("/ixleria/coach/student/class/list/v1", r -> withUser(server, r, u -> {
            JsonArray dates = new JsonArray();
            boolean failed = false;
            for (JsonElement e : list(server, "tutorRecords", u)) {
                failed |= e.getAsJsonObject().get("coachStatus").getAsInt() == 5;
            }
            for (int d = 0; d < tutor(server).get("days").getAsInt(); d++) {
                String day = LocalDate.now(ZONE).plusDays(d).toString();
                JsonArray records = new JsonArray();
                for (JsonElement e : list(server, "tutorRecords", u)) {
                    JsonObject record = e.getAsJsonObject();
                    if (record.get("coachStatus").getAsInt() == 3 && record.get("startTimeCn").getAsString().startsWith(day)) {
                        records.add(record);
                    }
                }
                JsonObject date = new JsonObject();
                date.addProperty("dayVal", day);
                date.addProperty("productId", Long.parseLong(r.param("productId", "0")));
                date.addProperty("orderNo", r.param("orderNo", ""));
                date.add("recordList", records);
                dates.add(date);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("remedyShow", failed);
            obj.add("dateList", dates);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/course/list", r -> withUser(server, r, u -> {
            JsonArray courses = new JsonArray();
            for (JsonElement e : tutor(server).getAsJsonArray("services")) {
                JsonObject course = new JsonObject();
                course.addProperty("coachOrderId", e.getAsJsonObject().get("coachOrderId").getAsLong());
                course.add("courseName", e.getAsJsonObject().get("serviceName"));
                courses.add(course);
            }
            JsonObject obj = new JsonObject();
            obj.add("courseList", courses);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/course/class/times", r -> withUser(server, r, u -> {
            JsonArray times = new JsonArray();
            JsonObject service = service(server, r.param("coachOrderId", ""));
            for (JsonElement e : list(server, "tutorRecords", u)) {
                JsonObject record = e.getAsJsonObject();
                if (service != null && record.get("coachOrderId").getAsString().equals(r.param("coachOrderId")) && record.get("coachStatus").getAsInt() == 5) {
                    JsonObject time = new JsonObject();
                    time.add("courseName", service.get("serviceName"));
                    time.add("originLessonRecordId", record.get("lessonRecordId"));
                    time.add("startTimeCn", record.get("startTimeCn"));
                    time.add("endTimeCn", record.get("endTimeCn"));
                    time.addProperty("startTime", record.get("startTime").getAsString());
                    time.addProperty("endTime", record.get("endTime").getAsString());
                    time.addProperty("isRemedy", makeup(server, u, record.get("lessonRecordId").getAsString()) != null);
                    times.add(time);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("courseList", times);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/makeup/lesson/list", r -> withUser(server, r, u -> {
            boolean canRemedy = false;
            for (JsonElement e : list(server, "tutorRecords", u)) {
                JsonObject record = e.getAsJsonObject();
                canRemedy |= record.get("coachStatus").getAsInt() == 5 && makeup(server, u, record.get("lessonRecordId").getAsString()) == null;
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("isCanRemedy", canRemedy);
            obj.add("recordList", list(server, "makeups", u));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/coach/student/save/makeup/lesson", r -> withUser(server, r, u -> {
            String origin = r.param("originLessonRecordId", "");
            JsonObject record = null;
            for (JsonElement e : list(server, "tutorRecords", u)) {
                if (e.getAsJsonObject().get("lessonRecordId").getAsString().equals(origin) && e.getAsJsonObject().get("coachStatus").getAsInt() == 5) {
                    record = e.getAsJsonObject();
                }
            }
            if (record == null || makeup(server, u, origin) != null) {
                return ApiServer.fail(RESERVE_REFUSED, "该课程不能申请补课");
            }
            JsonObject makeup = new JsonObject();
            makeup.addProperty("lessonRemedyApplyId", 6000 + list(server, "makeups", u).size() + 1);
            makeup.add("lessonRecordId", record.get("lessonRecordId"));
            makeup.add("coachOrderId", record.get("coachOrderId"));
            JsonObject service = service(server, record.get("coachOrderId").getAsString());
            makeup.add("originClassName", service == null ? null : service.get("serviceName"));
            makeup.add("startTimeCn", record.get("startTimeCn"));
            makeup.add("endTimeCn", record.get("endTimeCn"));
            makeup.addProperty("startTime", record.get("startTime").getAsString());
            makeup.addProperty("endTime", record.get("endTime").getAsString());
            makeup.addProperty("applyTimeCn", LocalDateTime.now(ZONE).format(MINUTE));
            makeup.addProperty("applyTime", String.valueOf(System.currentTimeMillis()));
            makeup.addProperty("reason", r.param("reasonRemedy", ""));
            makeup.addProperty("status", 1);
            makeup.addProperty("isGoRemedy", false);
            makeup.addProperty("isRemedyDone", false);
            list(server, "makeups", u).add(makeup);
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/coach/student/cancel/makeup/lesson", r -> withUser(server, r, u -> {
            for (JsonElement e : list(server, "makeups", u)) {
                // the app sends the application's lessonRecordId under this key
                String id = r.param("lessonRemedyApplyId", "");
                if (e.getAsJsonObject().get("lessonRemedyApplyId").getAsString().equals(id) || e.getAsJsonObject().get("lessonRecordId").getAsString().equals(id)) {
                    list(server, "makeups", u).remove(e);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail(RESERVE_REFUSED, "补课申请不存在");
        }));
        registerQuestions(server);
        // this part's courses, their service tiles and course pages join the course tab's data (tutor-data.json "courseTab")
        JsonObject tab = server.data("tutor").getAsJsonObject("courseTab");
        for (String kind : new String[]{"courses", "services", "generalCourses"}) {
            JsonObject into = server.data("home").getAsJsonObject(kind);
            for (java.util.Map.Entry<String, JsonElement> e : tab.getAsJsonObject(kind).entrySet()) {
                if (kind.equals("courses") && into.has(e.getKey())) {
                    into.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    into.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** The user's make-up application for a lesson record, or null. */
    private static JsonObject makeup(ApiServer server, String userId, String lessonRecordId) {
        for (JsonElement e : list(server, "makeups", userId)) {
            if (e.getAsJsonObject().get("lessonRecordId").getAsString().equals(lessonRecordId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Q&A: the user's questions per product, kept in memory; a question's answer comes from the data. */
    private static void registerQuestions(final ApiServer server) {
        server.on("/ixleria/dayi/question/subject/list", r -> withUser(server, r, u -> {
            JsonObject obj = new JsonObject();
            obj.add("items", tutor(server).getAsJsonArray("subjects"));
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/dayi/question/list", r -> withUser(server, r, u -> {
            int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
            int size = Integer.parseInt(r.param("pageSize", "20"));
            String subject = r.param("subjectId", "-1");
            JsonArray matching = new JsonArray();
            for (JsonElement e : questions(server, u)) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("productId").getAsString().equals(r.param("productId", "")) && (subject.equals("-1") || q.get("subjectId").getAsString().equals(subject))) {
                    matching.add(listItem(q));
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
                pageItems.add(matching.get(i));
            }
            JsonObject obj = new JsonObject();
            obj.add("questionList", pageItems);
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/dayi/question/save", r -> withUser(server, r, u -> {
            java.util.Map<String, String> form = form(r);
            if (form.get("content") == null || form.get("content").trim().isEmpty()) {
                return ApiServer.fail(RESERVE_REFUSED, "请输入问题内容");
            }
            JsonObject dayi = server.data("tutor").getAsJsonObject("dayi");
            JsonObject q = new JsonObject();
            q.addProperty("id", dayi.get("nextId").getAsLong());
            dayi.addProperty("nextId", dayi.get("nextId").getAsLong() + 1);
            q.addProperty("productId", form.getOrDefault("productId", ""));
            q.addProperty("subjectId", Integer.parseInt(form.getOrDefault("subjectId", "0")));
            q.addProperty("type", form.containsKey("nodeId") ? 1 : 0);
            q.addProperty("content", form.get("content"));
            q.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            q.addProperty("imgUrls", String.join(";", images(server, r))); // the detail screen splits them on ";"
            q.addProperty("isRead", 1);
            for (String key : new String[]{"beginTime", "videoLength", "videoName"}) {
                q.addProperty(key, form.getOrDefault(key, ""));
            }
            q.add("askList", new JsonArray());
            questions(server, u).add(q);
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/course/problem/save", r -> withUser(server, r, u -> { // a lesson's content error report (内容纠错)
            java.util.Map<String, String> form = form(r);
            if (form.get("problemContent") == null || form.get("problemContent").trim().isEmpty()) {
                return ApiServer.fail(RESERVE_REFUSED, "请输入纠错内容");
            }
            JsonObject report = new JsonObject();
            report.addProperty("userId", u);
            for (String key : new String[]{"productId", "nodeId", "orderNo", "userProblemTypes", "problemContent", "playerTime"}) {
                report.addProperty(key, form.getOrDefault(key, ""));
            }
            report.addProperty("imgUrls", String.join(";", images(server, r)));
            JsonObject dayi = server.data("tutor").getAsJsonObject("dayi");
            if (!dayi.has("problems")) {
                dayi.add("problems", new JsonArray());
            }
            dayi.getAsJsonArray("problems").add(report);
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/dayi/question/save/askAgain", r -> withUser(server, r, u -> {
            java.util.Map<String, String> form = form(r);
            JsonObject q = question(server, u, form.getOrDefault("questionId", ""));
            if (q == null || !q.has("answer")) {
                return ApiServer.fail(RESERVE_REFUSED, "老师回答后才能追问");
            }
            JsonObject ask = new JsonObject();
            ask.addProperty("id", q.get("id").getAsString() + "-" + (q.getAsJsonArray("askList").size() + 1));
            ask.addProperty("content", form.getOrDefault("content", ""));
            ask.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            ask.addProperty("imgUrls", String.join(";", images(server, r)));
            ask.addProperty("questionIsAnswer", false);
            q.getAsJsonArray("askList").add(ask);
            return ApiServer.ok(null);
        }));
        server.on("/ixleria/dayi/question/", r -> withUser(server, r, u -> {
            String[] parts = r.path.split("/");
            JsonObject q = question(server, u, parts.length > 4 ? parts[4] : "");
            if (q == null) {
                return ApiServer.fail(RESERVE_REFUSED, "问题不存在");
            }
            if (r.path.endsWith("/del")) {
                questions(server, u).remove(q);
                return ApiServer.ok(null);
            }
            if (r.path.endsWith("/read")) {
                q.addProperty("isRead", 1);
                return ApiServer.ok(null);
            }
            q.addProperty("isRead", 1);
            JsonObject question = new JsonObject();
            for (String key : new String[]{"id", "content", "createTime", "imgUrls", "type", "beginTime", "videoLength", "videoName"}) {
                question.add(key, q.get(key));
            }
            question.addProperty("imglabel", !q.get("imgUrls").getAsString().isEmpty());
            question.addProperty("questionIsAnswer", q.has("answer"));
            question.addProperty("teacherIsAnswer", q.has("answer"));
            JsonObject obj = new JsonObject();
            obj.addProperty("canAsk", q.has("answer"));
            obj.add("question", question);
            obj.add("answer", q.get("answer"));
            if (q.getAsJsonArray("askList").size() > 0) {
                obj.add("askList", q.getAsJsonArray("askList"));
            }
            return ApiServer.ok(obj);
        }));
        server.on("/ixleria/dayi/question/teacher/score", r -> withUser(server, r, u -> {
            for (JsonElement e : questions(server, u)) {
                JsonElement answer = e.getAsJsonObject().get("answer");
                if (answer != null && answer.getAsJsonObject().get("id").getAsString().equals(r.param("answerId", ""))) {
                    JsonObject comment = new JsonObject();
                    comment.addProperty("content", r.param("comment", ""));
                    comment.addProperty("score", Float.parseFloat(r.param("score", "0")));
                    comment.addProperty("open", false);
                    answer.getAsJsonObject().add("comment", comment);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail(RESERVE_REFUSED, "回答不存在");
        }));
        server.on("/ixleria/dayi/question/product/unread/num", r -> withUser(server, r, u -> {
            JsonArray counts = new JsonArray();
            int sum = 0;
            for (String productId : r.param("productIds", "").split(",")) {
                int unread = 0;
                for (JsonElement e : questions(server, u)) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("productId").getAsString().equals(productId) && q.has("answer") && q.get("isRead").getAsInt() == 0) {
                        unread++;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("productId", productId);
                count.addProperty("unReadNum", unread);
                counts.add(count);
                sum += unread;
            }
            JsonObject obj = new JsonObject();
            obj.add("productNumList", counts);
            obj.addProperty("unreadSum", sum);
            return ApiServer.ok(obj);
        }));
        server.on("/dayi/img/", r -> {
            byte[] image = IMAGES.get(r.path.substring("/dayi/img/".length()));
            return image == null ? ApiServer.fail(404, "no image") : new ApiServer.Raw(image, "image/jpeg");
        });
    }

    /** Pictures sent with questions, by name; served under /dayi/img/. */
    private static final java.util.Map<String, byte[]> IMAGES = new java.util.concurrent.ConcurrentHashMap<>();

    private static JsonArray questions(ApiServer server, String userId) {
        JsonObject all = server.data("tutor").getAsJsonObject("dayi").getAsJsonObject("questions");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private static JsonObject question(ApiServer server, String userId, String id) {
        for (JsonElement e : questions(server, userId)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject listItem(JsonObject q) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "isRead", "content", "type", "beginTime", "videoLength", "videoName"}) {
            item.add(key, q.get(key));
        }
        JsonArray imgs = new JsonArray();
        for (String url : q.get("imgUrls").getAsString().split(";")) {
            if (!url.isEmpty()) {
                imgs.add(url);
            }
        }
        item.add("imgList", imgs);
        item.addProperty("askNum", q.getAsJsonArray("askList").size());
        item.addProperty("replyNum", q.has("answer") ? 1 : 0);
        item.addProperty("teacherIsAnswer", q.has("answer"));
        item.addProperty("newTime", q.get("createTime").getAsString());
        return item;
    }

    /** The form fields of a request: its parameters, or the text parts of a multipart body. */
    private static java.util.Map<String, String> form(ApiServer.Request r) {
        java.util.Map<String, String> fields = new java.util.HashMap<>(r.params);
        for (String[] part : parts(r)) {
            if (part[1] == null) {
                fields.put(part[0], part[2]);
            }
        }
        return fields;
    }

    /** Stores the file parts of a multipart body and answers their addresses (on this server, as the app loads them). */
    private static java.util.List<String> images(ApiServer server, ApiServer.Request r) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (String[] part : parts(r)) {
            if (part[1] != null) {
                String name = IMAGES.size() + 1 + "-" + part[1];
                IMAGES.put(name, part[2].getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                paths.add(server.url() + "/dayi/img/" + name);
            }
        }
        return paths;
    }

    /** Parts of a multipart body as {name, file name or null, content (ISO-8859-1)}. */
    private static java.util.List<String[]> parts(ApiServer.Request r) {
        java.util.List<String[]> parts = new java.util.ArrayList<>();
        String type = r.header("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=") || r.body == null) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = chunk.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String content = chunk.substring(split + 4, Math.max(split + 4, chunk.length() - 2));
            String value = file.find() ? file.group(1) : null;
            parts.add(new String[]{name.find() ? name.group(1) : "", value,
                    value == null ? new String(content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8) : content});
        }
        return parts;
    }

    interface UserHandler {
        Object handle(String userId) throws Exception;
    }

    private static Object withUser(ApiServer server, ApiServer.Request r, UserHandler handler) throws Exception {
        r.params.putAll(form(r));
        JsonObject user = CoreEndpoints.user(server, r);
        return user == null ? ApiServer.fail(NOT_LOGGED_IN, "未登录") : handler.handle(user.get("user_id").getAsString());
    }

    /** The user's booked lesson with this classScheduleId, or null. */
    private static JsonObject vipBooking(ApiServer server, String userId, String classScheduleId) {
        for (JsonElement e : list(server, "vipBookings", userId)) {
            if (e.getAsJsonObject().get("classScheduleId").getAsString().equals(classScheduleId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Records a cancelled ("1") or moved ("2") lesson in the user's switch history, which uses up one switch. */
    private static JsonObject switchRecord(ApiServer server, JsonObject booking, String status, String reason) {
        JsonObject record = new JsonObject();
        record.addProperty("oldTopicName", topicName(server, booking.get("topicId").getAsString()));
        record.add("teacherName", vipTeacher(server, booking.get("teacherId").getAsString()).get("teacherName"));
        record.add("oldStartTime", booking.get("startTime"));
        record.add("oldEndTime", booking.get("endTime"));
        record.addProperty("switchClassStatus", status);
        record.addProperty("switchReason", reason);
        list(server, "vipSwitches", booking.get("userId").getAsString()).add(record);
        return record;
    }

    private static JsonObject vip(ApiServer server) {
        return server.data("tutor").getAsJsonObject("vip");
    }

    private static JsonObject tutor(ApiServer server) {
        return server.data("tutor").getAsJsonObject("tutor");
    }

    /** The user's list of this kind, made on first use. */
    static synchronized JsonArray list(ApiServer server, String kind, String userId) {
        JsonObject data = server.data("tutor");
        if (!data.has(kind)) {
            data.add(kind, new JsonObject());
        }
        if (!data.getAsJsonObject(kind).has(userId)) {
            data.getAsJsonObject(kind).add(userId, new JsonArray());
        }
        JsonArray list = data.getAsJsonObject(kind).getAsJsonArray(userId);
        for (JsonElement e : "tutorRecords".equals(kind) ? list : new JsonArray()) {
            JsonObject record = e.getAsJsonObject();
            for (String key : new String[]{"startTime", "endTime"}) {
                // a lesson of the data held "today": its day is the day the server runs
                String time = record.get(key + "Cn").getAsString().replace("today", LocalDate.now(ZONE).toString());
                record.addProperty(key + "Cn", time);
                record.addProperty(key, millis(time));
            }
            long now = System.currentTimeMillis();
            record.addProperty("liveStatus", now < record.get("startTime").getAsLong() ? 0 : now <= record.get("endTime").getAsLong() ? 1 : 4);
        }
        return list;
    }

    private static long dayStart(int daysFromToday) {
        return LocalDate.now(ZONE).plusDays(daysFromToday).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static long slotId(long teacherId, int day, int hour) {
        return teacherId * 1000000 + day * 100L + hour;
    }

    /** The slot id of a check or confirm request: its teacher, day and hour. */
    private static long slotOf(ApiServer.Request r) {
        long start = Long.parseLong(r.param("startTime", "0"));
        for (int d = 0; d <= 31; d++) {
            if (start >= dayStart(d) && start < dayStart(d + 1)) {
                return slotId(Long.parseLong(r.param("teacherId", "0")), d, (int) ((start - dayStart(d)) / 3600000L));
            }
        }
        return -1;
    }

    private static boolean slotTaken(ApiServer server, long slot) {
        JsonObject all = server.data("tutor").getAsJsonObject("vipBookings");
        for (java.util.Map.Entry<String, JsonElement> user : all == null ? new JsonObject().entrySet() : all.entrySet()) {
            for (JsonElement b : user.getValue().getAsJsonArray()) {
                if (b.getAsJsonObject().get("slot").getAsLong() == slot) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean booked(ApiServer server, String userId, String key, String value) {
        for (JsonElement b : list(server, "vipBookings", userId)) {
            if (b.getAsJsonObject().get(key).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasLessonOn(ApiServer server, String userId, long dayStart) {
        for (JsonElement b : list(server, "vipBookings", userId)) {
            long start = Long.parseLong(b.getAsJsonObject().get("startTime").getAsString());
            if (start >= dayStart && start < dayStart + 86400000L) {
                return true;
            }
        }
        return false;
    }

    private static String topicName(ApiServer server, String topicId) {
        for (JsonElement e : vip(server).getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return e.getAsJsonObject().get("topicName").getAsString();
            }
        }
        return "";
    }

    private static JsonObject vipTeacher(ApiServer server, String teacherId) {
        for (JsonElement e : vip(server).getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacherId").getAsString().equals(teacherId)) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.remove("hours");
                return t;
            }
        }
        return null;
    }

    /** Why a VIP booking can't be made, or null when it can. */
    private static String appointRefusal(ApiServer server, String userId, ApiServer.Request r) {
        if (vipBooking(server, userId, r.param("originId", "")) == null
                && list(server, "vipBookings", userId).size() >= vip(server).get("appointments").getAsInt()) {
            return "预约次数已用完";
        }
        long slot = slotOf(r);
        JsonObject teacher = vipTeacher(server, r.param("teacherId", ""));
        if (slot < 0 || teacher == null) {
            return "预约时间或老师有误";
        }
        return slotTaken(server, slot) ? "该时段已被预约，请重新选择" : null;
    }

    private static JsonObject service(ApiServer server, String coachOrderId) {
        for (JsonElement e : tutor(server).getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("coachOrderId").getAsString().equals(coachOrderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject tutorTeacher(ApiServer server, String teacherId) {
        for (JsonElement e : tutor(server).getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacherId").getAsString().equals(teacherId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String subjectName(ApiServer server, String subjectId) {
        for (JsonElement e : tutor(server).getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("subjectId").getAsString().equals(subjectId)) {
                return e.getAsJsonObject().get("subjectName").getAsString();
            }
        }
        return "";
    }

    /** Bookings of this service that are booked or done (not cancelled). */
    private static int reservedCount(ApiServer server, String userId, String coachOrderId) {
        int count = 0;
        for (JsonElement e : list(server, "tutorRecords", userId)) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("coachOrderId").getAsString().equals(coachOrderId) && record.get("coachStatus").getAsInt() != 6) {
                count++;
            }
        }
        return count;
    }

    private static boolean tutorSlotTaken(ApiServer server, String teacherId, String start) {
        JsonObject all = server.data("tutor").getAsJsonObject("tutorRecords");
        for (java.util.Map.Entry<String, JsonElement> user : all == null ? new JsonObject().entrySet() : all.entrySet()) {
            for (JsonElement e : user.getValue().getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("teacherId").getAsString().equals(teacherId) && record.get("startTimeCn").getAsString().equals(start)
                        && record.get("coachStatus").getAsInt() != 6) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's record named by the lessonRecordId in a path ".../{lessonRecordId}/reserve". */
    private static JsonObject record(ApiServer server, String userId, String path) {
        String[] parts = path.split("/");
        String id = parts.length > 1 ? parts[parts.length - 2] : "";
        for (JsonElement e : list(server, "tutorRecords", userId)) {
            if (e.getAsJsonObject().get("lessonRecordId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized JsonObject contact(ApiServer server, String userId) {
        JsonObject data = server.data("tutor");
        if (!data.has("contacts")) {
            data.add("contacts", new JsonObject());
        }
        if (!data.getAsJsonObject("contacts").has(userId)) {
            JsonObject contact = new JsonObject();
            contact.addProperty("phone", "");
            contact.addProperty("QQ", "");
            contact.addProperty("skype", "");
            data.getAsJsonObject("contacts").add(userId, contact);
        }
        return data.getAsJsonObject("contacts").getAsJsonObject(userId);
    }

    private static long millis(String minute) {
        return LocalDateTime.parse(minute, MINUTE).atZone(ZONE).toInstant().toEpochMilli();
    }
}
