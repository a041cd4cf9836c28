// Stand-in for the video and file hosts of the app (not available here): HLS playlists with their key and
// segments, attachment files (with Range), and the refresh of downloaded videos' keys. All content is made
// from player-data.json: a segment's bytes from its video id and number, a key from the video's m3u8 version.
// Also the player's favourite state of a lesson, kept in the favourites of home-data.json, and the watch progress
// the player uploads, kept as the study records of home-data.json that the course endpoints answer back; the player's
// lines, a lesson's in-video exercises, the kinds of content error a learner reports and the learner's course ratings
// (kept as the app sends them).
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PlayerEndpoints implements ApiServer.Endpoints {
    private ApiServer server;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.on("/video/m3u8", this::playlist);
        server.on("/video/key", this::key);
        server.on("/class/video/get/hls/plus/key/v1", this::refreshKeys);
        server.on("/ixleria/service/resource/v1/", this::attachments);
        server.on("/ixleria/favorites/status", this::favoriteStatus);
        server.on("/ixleria/favorites/operate", this::favoriteOperate);
        server.on("/upload/video_process/v1", this::videoProcess);
        server.on("/class/video/get/host/v1", this::lines);
        server.on("/ixleria/video/mark_exam/list", this::exercises);
        server.on("/ixleria/course/problem/type", this::problemTypes);
        server.on("/ixleria/course/teacher/evaluate/submit", this::submitEvaluation);
        server.on("/ixleria/course/teacher/evaluate/", this::evaluation);
        for (JsonElement v : data().getAsJsonArray("videos")) {
            final JsonObject video = v.getAsJsonObject();
            for (int n = 0; n < video.get("segments").getAsInt(); n++) {
                final int number = n;
                server.on("/video/" + video.get("videoId").getAsLong() + "/" + n + ".ts",
                        request -> new ApiServer.Raw(segment(video.get("videoId").getAsLong(), number), "video/mp2t"));
            }
        }
        server.on("/room-dqs/download", this::roomInfo);
        server.on("/room-dqs/cloud-replay", this::roomSign);
        server.on("/room-strategy/", this::roomStrategy);
        server.on("/room-log", request -> ApiServer.ok(null));
        for (JsonElement r : data().getAsJsonArray("roomReplays")) {
            final JsonObject replay = r.getAsJsonObject();
            String dir = "/room-v/" + replay.get("classId").getAsLong() + "/";
            server.on(dir + replay.get("classId").getAsLong() + ".new.xml", request -> roomXml(request, replay));
            java.util.Map<String, Integer> files = new java.util.LinkedHashMap<>();
            for (JsonElement stream : replay.getAsJsonArray("streams")) {
                files.put(stream.getAsJsonObject().get("name").getAsString().replace(".flv", ".mp4"), stream.getAsJsonObject().get("size").getAsInt());
            }
            for (JsonElement doc : replay.getAsJsonArray("docs")) {
                for (int page = 1; page <= doc.getAsJsonObject().get("pages").getAsInt(); page++) {
                    files.put(doc.getAsJsonObject().get("docId").getAsString() + "/" + String.format("%04d", page) + ".png", doc.getAsJsonObject().get("pageSize").getAsInt());
                }
            }
            for (java.util.Map.Entry<String, Integer> file : files.entrySet()) {
                final byte[] bytes = fileBytes(replay.get("classId").getAsLong() + file.getKey().hashCode(), file.getValue());
                server.on(dir + file.getKey(), request -> new ApiServer.Raw(bytes, "application/octet-stream"));
                if (replay.get("p2pSeeded").getAsBoolean()) { // what the P2P network's peers hold
                    server.on("/xyvod" + dir + file.getKey(), request -> new ApiServer.Raw(bytes, "application/octet-stream"));
                }
            }
        }
        for (JsonElement f : data().getAsJsonArray("files")) {
            final JsonObject file = f.getAsJsonObject();
            server.on("/file/" + file.get("id").getAsLong() + "." + file.get("ext").getAsString(),
                    request -> new ApiServer.Raw(fileBytes(file.get("id").getAsLong(), file.get("size").getAsInt()), "application/octet-stream"));
        }
    }

    private JsonObject data() {
        return server.data("player");
    }

    private JsonObject video(String videoId) {
        for (JsonElement v : data().getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /video/m3u8?videoId=&time=: the video's playlist, its key and segments on this host. */
    private Object playlist(ApiServer.Request request) {
        JsonObject video = video(request.param("videoId", ""));
        if (video == null) {
            return ApiServer.fail(404, "视频不存在");
        }
        String line = request.param("cdnHost", request.param("m3u8Host", "")); // the line the learner chose, else this host
        String host = "http://" + (line.isEmpty() ? request.header("Host") : line);
        long id = video.get("videoId").getAsLong();
        int seconds = video.get("segmentSeconds").getAsInt();
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n")
                .append("#EXT-X-XDF-KE:").append(video.get("m3u8Version").getAsString()).append('\n')
                .append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(host).append("/video/key?videoId=").append(id)
                .append("&time=").append(request.param("time", "0")).append("\"\n");
        for (int n = 0; n < video.get("segments").getAsInt(); n++) {
            m3u8.append("#EXTINF:").append(seconds).append(".0,\n").append(host).append("/video/").append(id).append('/').append(n).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        return new ApiServer.Raw(m3u8.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    /** GET /video/key?videoId=&time=: the key, while the signed time is within the key's lifetime. */
    private Object key(ApiServer.Request request) {
        JsonObject video = video(request.param("videoId", ""));
        if (video == null) {
            return ApiServer.fail(404, "视频不存在");
        }
        long time = Long.parseLong(request.param("time", "0"));
        long timeMillis = time > 100_000_000_000L ? time : time * 1000;
        if (System.currentTimeMillis() - timeMillis > data().get("keyLifetimeSeconds").getAsLong() * 1000) {
            return ApiServer.fail(200002, "请求已经过期");
        }
        return new ApiServer.Raw(key(video.get("m3u8Version").getAsString()), "application/octet-stream");
    }

    /** POST /class/video/get/hls/plus/key/v1 (m3u8Versions=a;b): fresh keys of the downloaded videos' versions. */
    private Object refreshKeys(ApiServer.Request request) {
        long now = System.currentTimeMillis();
        JsonArray keys = new JsonArray();
        for (String version : request.param("m3u8Versions", "").split(";")) {
            for (JsonElement v : data().getAsJsonArray("videos")) {
                if (v.getAsJsonObject().get("m3u8Version").getAsString().equals(version)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("m3u8Version", version);
                    entry.addProperty("key", Base64.getEncoder().encodeToString(key(version)));
                    keys.add(entry);
                }
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("threshold", data().get("threshold").getAsFloat());
        obj.addProperty("time", now);
        obj.addProperty("expires", now + data().get("keyLifetimeSeconds").getAsLong() * 1000);
        obj.add("data", keys);
        return ApiServer.ok(obj);
    }

    /** POST /ixleria/service/resource/v1/{productId}/{orderNo}: the product's attachment files, on this host. */
    private Object attachments(ApiServer.Request request) {
        String[] seg = request.path.split("/");
        JsonArray ids = data().getAsJsonObject("attachments").getAsJsonArray(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
        JsonArray resources = new JsonArray();
        for (JsonElement f : data().getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject();
            if (ids != null && ids.contains(file.get("id"))) {
                JsonObject resource = new JsonObject();
                resource.add("id", file.get("id"));
                resource.add("name", file.get("name"));
                resource.addProperty("type", 2);
                resource.add("fileExt", file.get("ext"));
                resource.add("fileSize", file.get("size"));
                resource.addProperty("downloadUrl", "http://" + request.header("Host") + "/file/" + file.get("id").getAsLong() + "." + file.get("ext").getAsString());
                resource.addProperty("display", true);
                resources.add(resource);
            }
        }
        JsonObject obj = new JsonObject();
        obj.add("resources", resources);
        return ApiServer.ok(obj);
    }

    /** The signed-in user's favourite products (home-data.json "favorites", the list the favourites screens show). */
    private JsonArray favorites(ApiServer.Request request) {
        JsonObject user = CoreEndpoints.user(server, request);
        JsonElement list = user == null ? null : server.data("home").getAsJsonObject("favorites").get(user.get("user_id").getAsString());
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The favourite entry of a lesson, or null. */
    private JsonObject favoriteNode(ApiServer.Request request) {
        for (JsonElement product : favorites(request)) {
            for (JsonElement node : product.getAsJsonObject().getAsJsonArray("nodes")) {
                if (node.getAsJsonObject().get("nodeId").getAsString().equals(request.param("nodeId", ""))) {
                    return node.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** POST /ixleria/favorites/status (courseId, nodeId): status 1 when the lesson is a favourite, else 0. */
    private Object favoriteStatus(ApiServer.Request request) {
        JsonObject obj = new JsonObject();
        obj.addProperty("status", favoriteNode(request) == null ? 0 : 1);
        return ApiServer.ok(obj);
    }

    /** POST /ixleria/favorites/operate (courseId, nodeId, operate add|delete): under the product whose course it is. */
    private Object favoriteOperate(ApiServer.Request request) {
        JsonObject saved = favoriteNode(request);
        if ("delete".equals(request.param("operate", ""))) {
            for (JsonElement product : favorites(request)) {
                product.getAsJsonObject().getAsJsonArray("nodes").remove(saved);
            }
            return ApiServer.ok(null);
        }
        JsonObject courses = server.data("home").getAsJsonObject("generalCourses");
        for (JsonElement product : favorites(request)) {
            JsonObject f = product.getAsJsonObject();
            JsonObject catalog = courses.getAsJsonObject(f.get("productId").getAsString() + "/" + f.get("orderNo").getAsString());
            for (JsonElement course : catalog == null ? new JsonArray() : catalog.getAsJsonArray("courses")) {
                if (saved == null && course.getAsJsonObject().get("courseId").getAsString().equals(request.param("courseId", ""))) {
                    JsonObject node = new JsonObject();
                    node.addProperty("courseId", Long.parseLong(request.param("courseId")));
                    node.addProperty("nodeId", Long.parseLong(request.param("nodeId")));
                    node.addProperty("favoriteTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                    f.getAsJsonArray("nodes").add(node);
                    return ApiServer.ok(null);
                }
            }
        }
        return ApiServer.fail(1, "课程不存在");
    }

    /**
     * POST /upload/video_process/v1 (processData: [{productId (user product), courseId, nodeId, recordTime s, isFinished, vId}]):
     * kept as the user's study records of home-data.json, which the course endpoints answer back; the part watched is
     * the record time over the length of the lesson's video; the lesson becomes the learner's last one. Answers the vIds it kept.
     */
    private Object videoProcess(ApiServer.Request request) {
        JsonObject user = CoreEndpoints.user(server, request);
        if (user == null) {
            return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject home = server.data("home");
        if (!home.getAsJsonObject("studyRecords").has(user.get("user_id").getAsString())) {
            home.getAsJsonObject("studyRecords").add(user.get("user_id").getAsString(), new JsonArray());
        }
        JsonArray records = home.getAsJsonObject("studyRecords").getAsJsonArray(user.get("user_id").getAsString());
        JsonArray success = new JsonArray();
        for (JsonElement e : com.google.gson.JsonParser.parseString(request.param("processData", "[]")).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject video = video(itemOf(home, p.get("courseId").getAsString(), p.get("nodeId").getAsString()));
            if (video == null) {
                continue;
            }
            int length = video.get("segments").getAsInt() * video.get("segmentSeconds").getAsInt();
            int process = p.get("isFinished").getAsInt() == 1 ? 100 : Math.min(100, Math.round(p.get("recordTime").getAsFloat() * 100 / length));
            JsonObject record = null;
            for (JsonElement r : records) {
                if (r.getAsJsonObject().get("courseId").getAsString().equals(p.get("courseId").getAsString())
                        && r.getAsJsonObject().get("pathId").getAsString().equals(p.get("nodeId").getAsString())) {
                    record = r.getAsJsonObject();
                }
            }
            if (record == null) {
                record = new JsonObject();
                records.add(record);
            }
            record.add("userProductId", p.get("productId"));
            record.add("courseId", p.get("courseId"));
            record.addProperty("pathType", 2);
            record.add("pathId", p.get("nodeId"));
            record.addProperty("process", String.valueOf(process));
            record.addProperty("processDesc", process >= 100 ? "已学完" : "已学" + process + "%");
            record.addProperty("status", process >= 100 ? 2 : 1);
            JsonObject last = new JsonObject(); // the lesson becomes the learner's last one
            last.add("userProductId", p.get("productId"));
            last.add("courseId", p.get("courseId"));
            last.addProperty("lastLearningSubjectId", 0);
            for (java.util.Map.Entry<String, JsonElement> c : home.getAsJsonObject("generalCourses").entrySet()) {
                for (JsonElement sub : c.getValue().getAsJsonObject().getAsJsonArray("courses")) {
                    if (sub.getAsJsonObject().get("courseId").getAsString().equals(p.get("courseId").getAsString())) {
                        last.add("lastLearningSubjectId", sub.getAsJsonObject().get("learningSubjectId"));
                    }
                }
            }
            last.add("nodeId", p.get("nodeId"));
            last.add("nodeProcess", record.get("process"));
            last.add("nodeProcessDesc", record.get("processDesc"));
            last.addProperty("updateTime", p.get("end").getAsLong() > 0 ? p.get("end").getAsLong() : System.currentTimeMillis());
            home.getAsJsonObject("lastLearning").add(user.get("user_id").getAsString(), last);
            success.add(p.get("vId"));
        }
        JsonObject obj = new JsonObject();
        obj.add("success", success);
        return ApiServer.ok(obj);
    }

    /** POST /class/video/get/host/v1: the CDN and M3U8 lines, each a host of this machine on the port the app called; the first is the default. */
    private Object lines(ApiServer.Request request) {
        String port = request.header("Host").replaceAll("^.*:", ":");
        JsonObject obj = new JsonObject();
        for (String kind : new String[]{"cdn", "fms"}) {
            JsonArray list = new JsonArray();
            for (JsonElement l : data().getAsJsonObject("lines").getAsJsonArray(kind + "List")) {
                JsonObject site = new JsonObject();
                site.add("name", l.getAsJsonObject().get("name"));
                site.addProperty("site", l.getAsJsonObject().get("host").getAsString() + port);
                list.add(site);
            }
            obj.add(kind + "List", list);
            obj.add(kind + "Default", list.get(0).getAsJsonObject().get("site"));
        }
        return ApiServer.ok(obj);
    }

    /** POST /ixleria/video/mark_exam/list (nodeId, orderNo, productId): the exercises marked in the lesson's video, their pages on this host. */
    private Object exercises(ApiServer.Request request) {
        JsonElement marked = data().getAsJsonObject("exercises").get(request.param("nodeId", ""));
        JsonArray list = marked == null ? new JsonArray() : marked.getAsJsonArray().deepCopy();
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("examUrl", server.url() + e.getAsJsonObject().get("examUrl").getAsString());
        }
        return ApiServer.ok(list);
    }

    /** POST /ixleria/course/problem/type: the kinds of error a learner may report on a lesson, numbered from 1 in the data's order. */
    private Object problemTypes(ApiServer.Request request) {
        JsonArray types = new JsonArray();
        for (JsonElement name : data().getAsJsonArray("problemTypes")) {
            JsonObject type = new JsonObject();
            type.addProperty("id", types.size() + 1);
            type.add("name", name);
            types.add(type);
        }
        return ApiServer.ok(types);
    }

    /** The signed-in user's rating of a lesson of a product (kind evaluateType), or null; the user's list is made on first use. */
    private JsonObject rating(JsonObject user, String productId, ApiServer.Request request) {
        JsonObject all = data().getAsJsonObject("evaluations");
        if (!all.has(user.get("user_id").getAsString())) {
            all.add(user.get("user_id").getAsString(), new JsonArray());
        }
        for (JsonElement e : all.getAsJsonArray(user.get("user_id").getAsString())) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("productId").getAsString().equals(productId) && r.get("nodeId").getAsString().equals(request.param("nodeId", ""))
                    && r.get("evaluateType").getAsString().equals(request.param("evaluateType", ""))) {
                return r;
            }
        }
        return null;
    }

    /** POST /ixleria/course/teacher/evaluate/{productId} (nodeId, evaluateType, orderNo): whether the learner rated the lesson, and the rating. */
    private Object evaluation(ApiServer.Request request) {
        JsonObject user = CoreEndpoints.user(server, request);
        if (user == null) {
            return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject rating = rating(user, request.path.substring(request.path.lastIndexOf('/') + 1), request);
        JsonObject obj = new JsonObject();
        obj.addProperty("hasEvaluate", rating != null);
        obj.add("evaluate", rating);
        return ApiServer.ok(obj);
    }

    /** POST /ixleria/course/teacher/evaluate/submit (courseId, nodeId, orderNo, productId, evaluateType, evaluateScore 1-5, evaluateContent): kept as sent. */
    private Object submitEvaluation(ApiServer.Request request) {
        JsonObject user = CoreEndpoints.user(server, request);
        if (user == null) {
            return ApiServer.fail(CoreEndpoints.NOT_LOGGED_IN, "请重新登录");
        }
        int score = Integer.parseInt(request.param("evaluateScore", "0"));
        if (score < 1 || score > 5) {
            return ApiServer.fail(1, "请评分");
        }
        JsonObject rating = rating(user, request.param("productId", ""), request);
        if (rating == null) {
            rating = new JsonObject();
            data().getAsJsonObject("evaluations").getAsJsonArray(user.get("user_id").getAsString()).add(rating);
        }
        for (String name : new String[]{"productId", "courseId", "nodeId", "orderNo", "evaluateType", "evaluateContent"}) {
            rating.addProperty(name, request.param(name, ""));
        }
        rating.addProperty("evaluateScore", score);
        return ApiServer.ok(null);
    }

    /** The video id (itemId) of a lesson of the general courses' catalogs, or "". */
    private static String itemOf(JsonObject home, String courseId, String nodeId) {
        for (java.util.Map.Entry<String, JsonElement> catalog : home.getAsJsonObject("generalCourses").entrySet()) {
            for (JsonElement course : catalog.getValue().getAsJsonObject().getAsJsonArray("courses")) {
                for (JsonElement node : course.getAsJsonObject().has("nodes") ? course.getAsJsonObject().getAsJsonArray("nodes") : new JsonArray()) {
                    JsonObject n = node.getAsJsonObject();
                    if (n.get("courseId").getAsString().equals(courseId) && n.get("nodeId").getAsString().equals(nodeId) && n.has("itemId")) {
                        return n.get("itemId").getAsString();
                    }
                }
            }
        }
        return "";
    }

    private JsonObject replay(String classId) {
        for (JsonElement r : data().getAsJsonArray("roomReplays")) {
            if (r.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /room-dqs/download?classid=: a class replay's download info (the streams' and the document pages' sizes). */
    private Object roomInfo(ApiServer.Request request) {
        JsonObject replay = replay(request.param("classid", "").replaceAll("\\D.*", ""));
        JsonObject info = new JsonObject();
        info.addProperty("code", replay == null ? -1 : 0);
        info.addProperty("cut_exist", false);
        long streams = 0;
        long pages = 0;
        for (JsonElement stream : replay == null ? new JsonArray() : replay.getAsJsonArray("streams")) {
            streams += stream.getAsJsonObject().get("size").getAsLong();
        }
        for (JsonElement doc : replay == null ? new JsonArray() : replay.getAsJsonArray("docs")) {
            pages += doc.getAsJsonObject().get("pages").getAsLong() * doc.getAsJsonObject().get("pageSize").getAsLong();
        }
        info.addProperty("bs_cloud_file_size", streams);
        info.addProperty("doc_image_size", pages);
        return info;
    }

    /** POST /room-dqs/cloud-replay (JSON: classid, ..., file "/{classId}/{name}"): the file's download signature. */
    private Object roomSign(ApiServer.Request request) {
        JsonObject asked = com.google.gson.JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("signature", "sign-" + Integer.toHexString((asked.get("classid").getAsString() + asked.get("file").getAsString()).hashCode()));
        return answer;
    }

    /** GET /room-strategy/{classId}: the class's download channels in the order to try them. */
    private Object roomStrategy(ApiServer.Request request) {
        JsonObject replay = replay(request.path.substring(request.path.lastIndexOf('/') + 1));
        JsonObject strategy = new JsonObject();
        strategy.add("classid", replay.get("classId"));
        strategy.add("downtype", replay.get("downtype"));
        return strategy;
    }

    /** GET /room-v/{classId}/{classId}.new.xml: the replay's manifest (document pages and streams) with files on this host. */
    private Object roomXml(ApiServer.Request request, JsonObject replay) {
        String dir = "http://" + request.header("Host") + "/room-v/" + replay.get("classId").getAsLong() + "/";
        StringBuilder docs = new StringBuilder();
        StringBuilder ops = new StringBuilder();
        int n = 0;
        for (JsonElement d : replay.getAsJsonArray("docs")) {
            JsonObject doc = d.getAsJsonObject();
            String id = doc.get("docId").getAsString();
            docs.append("<MAP name=\"").append(id).append("\"><S name=\"BKFile\">").append(dir).append(id).append("/xxxx.png</S><S name=\"DocID\">")
                    .append(id).append("</S><S name=\"DocName\">").append(id).append("</S><S name=\"DocType\">2</S><S name=\"PageCount\">")
                    .append(doc.get("pages").getAsInt()).append("</S></MAP>");
            for (int page = 1; page <= doc.get("pages").getAsInt(); page++) {
                ops.append("<MAP name=\"").append(n++).append("\"><MAP name=\"operation\"><S name=\"pageId\">").append(id).append(String.format("%04d", page)).append("</S></MAP></MAP>");
            }
        }
        for (JsonElement stream : replay.getAsJsonArray("streams")) {
            ops.append("<MAP name=\"").append(n++).append("\"><MAP name=\"operation\"><S name=\"streamName\">")
                    .append(stream.getAsJsonObject().get("name").getAsString()).append("</S></MAP></MAP>");
        }
        String xml = "<MAP name=\"\"><MAP name=\"recordinfo\"><S name=\"title\">" + replay.get("title").getAsString() + "</S></MAP>"
                + "<MAP name=\"roominfo\"></MAP><MAP name=\"docsall\">" + docs + "</MAP><MAP name=\"shapeIndex\"></MAP>"
                + "<MAP name=\"playBackInfo\"><MAP name=\"0\"><MAP name=\"data\">" + ops + "</MAP></MAP></MAP></MAP>";
        return new ApiServer.Raw(xml.replace("</MAP>", "</MAP>\n").getBytes(StandardCharsets.UTF_8), "text/xml"); // one element a line
    }

    /** The key file of an m3u8 version: "KEY", the version, and a checksum of it. */
    static byte[] key(String version) {
        return ("KEY" + version + ":" + Integer.toHexString(("ixleria-hls-" + version).hashCode())).getBytes(StandardCharsets.UTF_8);
    }

    /** A replay's playlist whose one segment, as long as the lesson, is the file at this address. */
    static ApiServer.Raw playlist(long seconds, String file) {
        String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds + ".0,\n" + file + "\n#EXT-X-ENDLIST\n";
        return new ApiServer.Raw(m3u8.getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }

    static byte[] segment(long videoId, int number) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 2048) {
            text.append("video ").append(videoId).append(" segment ").append(number).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] fileBytes(long id, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((id * 31 + i * 7) % 251);
        }
        return bytes;
    }
}
