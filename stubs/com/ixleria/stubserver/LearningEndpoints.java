// Stand-in for the app's HTTP API server (not available here): the spoken-English course, its
// pronunciation scoring, study suspension (dropout) and the through-train weekly tasks and study
// goal, answered from learning-data.json and the request.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Spoken English: course with the user's stars, a lesson's training home, words, consolidation
 * quiz and sentences; scores the app submits are kept per user and lesson. Scoring: the recording
 * (MP3, mono 16 kHz) is decoded and cut into 20 ms frames; frames well above the quietest ones
 * count as voice. How well the voiced time fits the time the text needs, and how evenly the voice
 * covers each phone (letter) or word, give the scores. Suspension: detail, apply (dates) and
 * resume, per user and product.
 */
public class LearningEndpoints implements ApiServer.Endpoints {

    @Override
    public void register(final ApiServer server) {
        server.on("/ixleria/spoken/course/", r -> course(server, r, seg(r, "/ixleria/spoken/course/", 0)));
        server.on("/ixleria/spoken/train/home/", r -> trainHome(server, r, seg(r, "/ixleria/spoken/train/home/", 2)));
        server.on("/ixleria/spoken/words/", r -> {
            String first = seg(r, "/ixleria/spoken/words/", 0);
            if (first.equals("steady")) {
                return steady(server, seg(r, "/ixleria/spoken/words/", 1));
            }
            JsonObject obj = new JsonObject();
            obj.add("words", lesson(server, first).get("words"));
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/spoken/sentence/", r -> sentences(server, seg(r, "/ixleria/spoken/sentence/", 0)));
        server.on("/ixleria/spoken/voice/", r -> new ApiServer.Raw(voice(seg(r, "/ixleria/spoken/voice/", 0)), "audio/wav"));
        server.on("/ixleria/spoken/score/submit", r -> {
            JsonObject scores = scores(server, r);
            for (JsonElement e : JsonParser.parseString(r.param("datas", "[]")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String lessonId = item.get("lessonId").getAsString();
                JsonObject best = scores.has(lessonId) ? scores.getAsJsonObject(lessonId) : new JsonObject();
                for (String kind : new String[]{"wordMaxScore", "sentenceMaxScore"}) {
                    int old = best.has(kind) ? best.get(kind).getAsInt() : 0;
                    best.addProperty(kind, Math.max(old, item.has(kind) ? item.get(kind).getAsInt() : 0));
                }
                scores.add(lessonId, best);
            }
            return ApiServer.ok(null);
        });
        server.on("/ixleria/phonetic/words/eval", r -> ApiServer.ok(evalWord(r.param("text", ""), samples(r))));
        server.on("/ixleria/phonetic/sentence/eval", r -> ApiServer.ok(evalSentence(r.param("text", ""), samples(r))));
        server.on("/ixleria/dropout/detail", r -> ApiServer.ok(dropout(server, r)));
        server.on("/ixleria/dropout/save", r -> {
            JsonObject d = dropout(server, r);
            if (d.get("dropoutSize").getAsInt() <= 0) {
                return ApiServer.fail(1, "您当前已经没有休学机会了");
            }
            long start = Long.parseLong(r.param("startTime", "0"));
            long end = Long.parseLong(r.param("endTime", "0"));
            if (end <= start) {
                return ApiServer.fail(1, "休学结束时间须晚于开始时间");
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            d.addProperty("dropoutSize", d.get("dropoutSize").getAsInt() - 1);
            d.addProperty("dropoutStatus", start <= System.currentTimeMillis() ? 1 : 2);
            d.addProperty("dropoutTime", day.format(new Date(start)) + "至" + day.format(new Date(end)));
            markSuspensionTile(server, r, d);
            JsonObject course = listedCourse(server, r);
            if (course != null && start <= System.currentTimeMillis()) {
                course.addProperty("courseStatus", 2);
                course.addProperty("dropoutStartTime", start);
                course.addProperty("dropoutEndTime", end);
            }
            return ApiServer.ok(null);
        });
        server.on("/ixleria/dropout/resume", r -> {
            JsonObject d = dropout(server, r);
            d.addProperty("dropoutStatus", 0);
            d.remove("dropoutTime");
            markSuspensionTile(server, r, d);
            JsonObject course = listedCourse(server, r);
            if (course != null && course.get("courseStatus").getAsInt() == 2) {
                course.addProperty("courseStatus", 1);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("isProductDropout", 0);
            return ApiServer.ok(obj);
        });
        registerWeekly(server);
        registerThroughTrain(server);
        registerWeekTaskDetail(server);
        // this part's courses join the users' course lists (the course tab)
        for (java.util.Map.Entry<String, JsonElement> user : server.data("learning").getAsJsonObject("courseList").entrySet()) {
            JsonObject lists = server.data("home").getAsJsonObject("courses");
            if (!lists.has(user.getKey())) {
                lists.add(user.getKey(), new JsonArray());
            }
            lists.getAsJsonArray(user.getKey()).addAll(user.getValue().getAsJsonArray().deepCopy());
        }
        // and their course homes (a course's service tiles join those it has)
        for (String kind : new String[]{"services", "generalCourses"}) {
            JsonObject homes = server.data("home").getAsJsonObject(kind);
            for (java.util.Map.Entry<String, JsonElement> e : server.data("learning").getAsJsonObject("courseHomes").getAsJsonObject(kind).entrySet()) {
                if (homes.has(e.getKey()) && homes.get(e.getKey()).isJsonArray()) {
                    homes.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
                } else {
                    homes.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
    }

    /** The suspension tile (type 4) of the request's course follows the user's suspension state. */
    private static void markSuspensionTile(ApiServer server, ApiServer.Request r, JsonObject dropout) {
        JsonObject course = listedCourse(server, r);
        JsonElement tiles = course == null ? null
                : server.data("home").getAsJsonObject("services").get(course.get("orderNo").getAsString() + "/" + course.get("productId").getAsString());
        for (JsonElement e : tiles == null ? new JsonArray() : tiles.getAsJsonArray()) {
            if (e.getAsJsonObject().get("type").getAsInt() == 4) {
                e.getAsJsonObject().getAsJsonObject("attachments").add("dropoutStatus", dropout.get("dropoutStatus"));
            }
        }
    }

    /** The course list entry of the request's user and product, which the course tab shows, or null. */
    private static JsonObject listedCourse(ApiServer server, ApiServer.Request r) {
        return listedCourse(server, r, r.param("productId", ""));
    }

    private static JsonObject listedCourse(ApiServer server, ApiServer.Request r, String productId) {
        JsonArray list = server.data("home").getAsJsonObject("courses").getAsJsonArray(userId(server, r));
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True while the user's course (product) is suspended; for the course list of other parts. */
    public static boolean suspended(ApiServer server, String userId, String productId) {
        JsonObject state = server.data("learning").getAsJsonObject("dropoutState");
        JsonObject d = state == null ? null : state.getAsJsonObject(userId + ":" + productId);
        return d != null && d.get("dropoutStatus").getAsInt() != 0;
    }

    private static String seg(ApiServer.Request r, String prefix, int index) {
        String[] parts = r.path.substring(prefix.length()).split("/");
        return index < parts.length ? parts[index] : "";
    }

    private static String userId(ApiServer server, ApiServer.Request r) {
        JsonObject user = CoreEndpoints.user(server, r);
        return user == null ? "" : user.get("user_id").getAsString();
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonObject scores(ApiServer server, ApiServer.Request r) {
        return child(child(server.data("learning"), "scores"), userId(server, r));
    }

    /** The lesson; each word with the address of its voice (see voice). */
    private static JsonObject lesson(ApiServer server, String lessonId) {
        JsonObject lesson = server.data("learning").getAsJsonObject("lessons").getAsJsonObject(lessonId).deepCopy();
        for (JsonElement w : lesson.getAsJsonArray("words")) {
            w.getAsJsonObject().addProperty("wordVoiceUrl", server.url() + "/ixleria/spoken/voice/" + w.getAsJsonObject().get("wordName").getAsString());
        }
        return lesson;
    }

    /** A word's voice (WAV, mono 16 kHz): 150 ms a letter, the time scoring gives it, each letter a tone of its own pitch. */
    static byte[] voice(String word) {
        String letters = word.replaceAll("[^A-Za-z]", "").toLowerCase();
        int n = 16 * Math.max(300, 150 * letters.length());
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            int pitch = letters.isEmpty() ? 440 : 200 + 20 * (letters.charAt(Math.min(letters.length() - 1, i / 2400)) - 'a');
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / 16000.0)));
        }
        return wav.array();
    }

    private static int best(JsonObject scores, String lessonId, String kind) {
        JsonObject s = scores.getAsJsonObject(lessonId);
        return s != null && s.has(kind) ? s.get(kind).getAsInt() : 0;
    }

    private static Object course(ApiServer server, ApiServer.Request r, String courseId) {
        JsonObject course = server.data("learning").getAsJsonObject("spokenCourses").getAsJsonObject(courseId);
        if (course == null) {
            return ApiServer.fail(1, "课程不存在");
        }
        JsonObject scores = scores(server, r);
        JsonObject obj = course.deepCopy();
        JsonArray units = new JsonArray();
        int stars = 0;
        int last = 0;
        for (JsonElement u : course.getAsJsonArray("units")) {
            JsonObject unit = new JsonObject();
            unit.add("unitName", u.getAsJsonObject().get("unitName"));
            JsonArray lessons = new JsonArray();
            for (JsonElement id : u.getAsJsonObject().getAsJsonArray("lessons")) {
                JsonObject source = lesson(server, id.getAsString());
                JsonObject l = new JsonObject();
                l.addProperty("lessonId", id.getAsInt());
                l.add("lessonName", source.get("lessonName"));
                l.addProperty("hasWord", source.getAsJsonArray("words").size() > 0);
                l.addProperty("hasSentence", source.getAsJsonArray("sentences").size() > 0);
                boolean wordStar = best(scores, id.getAsString(), "wordMaxScore") >= 60;
                boolean sentenceStar = best(scores, id.getAsString(), "sentenceMaxScore") >= 60;
                l.addProperty("hasWordStar", wordStar);
                l.addProperty("hasSentenceStar", sentenceStar);
                stars += (wordStar ? 1 : 0) + (sentenceStar ? 1 : 0);
                if (scores.has(id.getAsString())) {
                    last = id.getAsInt();
                }
                lessons.add(l);
            }
            unit.add("childList", lessons);
            units.add(unit);
        }
        obj.add("units", units);
        obj.addProperty("starTotal", stars);
        obj.addProperty("fullLevel", stars >= course.get("levelMaxCount").getAsInt());
        obj.addProperty("lastLessonId", last != 0 ? last : units.get(0).getAsJsonObject().getAsJsonArray("childList")
                .get(0).getAsJsonObject().get("lessonId").getAsInt());
        return ApiServer.ok(obj);
    }

    private static Object trainHome(ApiServer server, ApiServer.Request r, String lessonId) {
        JsonObject source = lesson(server, lessonId);
        JsonObject scores = scores(server, r);
        JsonObject obj = new JsonObject();
        obj.add("lessonName", source.get("lessonName"));
        obj.add("lessonDesc", source.get("lessonDesc"));
        obj.addProperty("difficulty", 1);
        JsonArray tags = new JsonArray();
        String[][] kinds = {{"1", "words", "wordMaxScore", "单词跟读"}, {"2", "sentences", "sentenceMaxScore", "句子跟读"}};
        for (String[] kind : kinds) {
            if (source.getAsJsonArray(kind[1]).size() == 0) {
                continue;
            }
            int max = best(scores, lessonId, kind[2]);
            JsonObject tag = new JsonObject();
            tag.addProperty("tagType", Integer.parseInt(kind[0]));
            tag.addProperty("tagTitle", kind[3]);
            tag.addProperty("tagDesc", source.getAsJsonArray(kind[1]).size() + "个");
            tag.addProperty("maxScore", max);
            tag.addProperty("hasStar", max >= 60);
            tags.add(tag);
        }
        obj.add("detailTags", tags);
        return ApiServer.ok(obj);
    }

    /** Type 1 (say the word), 2 (listen and choose) and 3 (choose the meaning) in turn; choices are the lesson's other words. */
    private static Object steady(ApiServer server, String lessonId) {
        JsonArray words = lesson(server, lessonId).getAsJsonArray("words");
        JsonArray practices = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("practiceType", i % 3 + 1);
            p.add("practiceWord", words.get(i));
            JsonArray choices = new JsonArray();
            for (int k = 0; k < Math.min(4, words.size()); k++) {
                JsonObject w = words.get((i + k) % words.size()).getAsJsonObject();
                JsonObject c = new JsonObject();
                c.add("wordName", w.get("wordName"));
                c.add("wordTranslate", w.get("wordTranslate"));
                c.addProperty("rightChoice", k == 0);
                choices.add(c);
            }
            // the right answer moves through the four places
            int place = i % choices.size();
            JsonElement other = choices.get(place);
            choices.set(place, choices.get(0));
            choices.set(0, other);
            p.add("practiceChoiceWords", choices);
            practices.add(p);
        }
        JsonObject obj = new JsonObject();
        obj.add("consolidPractices", practices);
        return ApiServer.ok(obj);
    }

    private static Object sentences(ApiServer server, String lessonId) {
        JsonObject source = lesson(server, lessonId);
        JsonArray keywords = new JsonArray();
        JsonArray sentences = new JsonArray();
        for (JsonElement s : source.getAsJsonArray("sentences")) {
            JsonObject sentence = s.getAsJsonObject().deepCopy();
            JsonArray own = new JsonArray();
            for (JsonElement k : s.getAsJsonObject().getAsJsonArray("keywords")) {
                for (JsonElement w : source.getAsJsonArray("words")) {
                    if (w.getAsJsonObject().get("wordName").getAsString().equals(k.getAsString())) {
                        JsonObject keyword = new JsonObject();
                        keyword.add("word", w);
                        own.add(keyword);
                        keywords.add(keyword);
                    }
                }
            }
            sentence.add("keywords", own);
            sentences.add(sentence);
        }
        JsonObject obj = new JsonObject();
        obj.add("keywords", keywords);
        obj.add("sentences", sentences);
        return ApiServer.ok(obj);
    }

    // ---- scoring ----

    /** The samples of the uploaded MP3 file (the one file part of the multipart body), decoded with jump3r. */
    static short[] samples(ApiServer.Request r) {
        byte[] body = r.body == null ? new byte[0] : r.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n", Math.max(0, text.indexOf("filename=")));
        if (text.indexOf("filename=") < 0 || head < 0) {
            return new short[0];
        }
        return decode(java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, text.lastIndexOf("\r\n--"))), new MP3Data());
    }

    /** The samples of an MP3 file (its first channel), decoded with jump3r; format gets the stream's rate and channels. */
    public static short[] decode(byte[] mp3, MP3Data format) {
        MPGLib mpg = new MPGLib();
        Interface frames = new Interface();
        Common common = new Common();
        mpg.setModules(frames, common);
        frames.setModules(new VBRTag(), common);
        MPGLib.mpstr_tag stream = mpg.hip_decode_init();
        short[] left = new short[1152];
        short[] samples = new short[0];
        // the first call takes the whole file; each next one decodes a further frame, 0 at the end
        for (int n = mpg.hip_decode1_headers(stream, mp3, mp3.length, left, new short[1152], format); n >= 0; ) {
            samples = java.util.Arrays.copyOf(samples, samples.length + n);
            System.arraycopy(left, 0, samples, samples.length - n, n);
            n = mpg.hip_decode1_headers(stream, mp3, 0, left, new short[1152], format);
            n = n == 0 ? -1 : n;
        }
        return samples;
    }

    /** Per 20 ms frame: true when it holds voice. */
    static boolean[] voiced(short[] samples) {
        int frames = samples.length / 320;
        double[] rms = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * 320; i < f * 320 + 320; i++) {
                sum += (double) samples[i] * samples[i];
            }
            rms[f] = Math.sqrt(sum / 320);
        }
        double[] sorted = rms.clone();
        java.util.Arrays.sort(sorted);
        double floor = frames == 0 ? 0 : sorted[frames / 10];
        // a recording that is voice throughout has no quiet frames: then half the loudest frame is the bar
        double bar = frames == 0 ? 0 : Math.max(300, Math.min(3 * floor, sorted[frames - 1] / 2));
        boolean[] voiced = new boolean[frames];
        for (int f = 0; f < frames; f++) {
            voiced[f] = rms[f] > bar;
        }
        return voiced;
    }

    /** Scores of n equal parts of the voiced span: 100 x (fit of voiced time to needed time) x (voiced share of the part). */
    static int[] partScores(boolean[] voiced, int n, int neededMs) {
        int first = -1, last = -1, count = 0;
        for (int f = 0; f < voiced.length; f++) {
            if (voiced[f]) {
                first = first < 0 ? f : first;
                last = f;
                count++;
            }
        }
        int[] scores = new int[n];
        if (count == 0) {
            return scores;
        }
        double ratio = count * 20.0 / neededMs;
        double fit = Math.min(ratio, 1 / ratio);
        int span = last - first + 1;
        for (int k = 0; k < n; k++) {
            int from = first + span * k / n, to = Math.max(from + 1, first + span * (k + 1) / n);
            int v = 0;
            for (int f = from; f < to; f++) {
                v += voiced[f] ? 1 : 0;
            }
            scores[k] = (int) Math.round(100 * fit * v / (to - from));
        }
        return scores;
    }

    static JsonObject evalWord(String word, short[] samples) {
        boolean[] voiced = voiced(samples);
        String letters = word.replaceAll("[^A-Za-z]", "");
        int[] scores = partScores(voiced, Math.max(1, letters.length()), Math.max(300, 150 * letters.length()));
        JsonArray phones = new JsonArray();
        int sum = 0;
        for (int k = 0; k < letters.length(); k++) {
            JsonObject phone = new JsonObject();
            phone.addProperty("phone", letters.substring(k, k + 1));
            phone.addProperty("score", scores[k]);
            phones.add(phone);
            sum += scores[k];
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("usertext", any(voiced) ? word : "");
        obj.addProperty("wordScore", letters.isEmpty() ? 0 : Math.round((float) sum / letters.length()));
        obj.add("phoneList", phones);
        obj.addProperty("userAudioUrl", "");
        return obj;
    }

    static JsonObject evalSentence(String sentence, short[] samples) {
        boolean[] voiced = voiced(samples);
        String[] words = sentence.trim().split("\\s+");
        int neededMs = 350 * words.length;
        int[] scores = partScores(voiced, words.length, neededMs);
        JsonArray list = new JsonArray();
        int sum = 0, said = 0;
        for (int k = 0; k < words.length; k++) {
            JsonObject w = new JsonObject();
            w.addProperty("text", words[k]);
            w.addProperty("score", scores[k]);
            list.add(w);
            sum += scores[k];
            said += scores[k] > 0 ? 1 : 0;
        }
        int first = -1, last = -1, count = 0;
        for (int f = 0; f < voiced.length; f++) {
            if (voiced[f]) {
                first = first < 0 ? f : first;
                last = f;
                count++;
            }
        }
        int pronunciation = Math.round((float) sum / words.length);
        int integrity = Math.round(100f * said / words.length);
        int fluency = count == 0 ? 0 : Math.round(100f * count / (last - first + 1));
        JsonObject obj = new JsonObject();
        obj.addProperty("usertext", count > 0 ? sentence : "");
        obj.addProperty("userAudioUrl", "");
        obj.addProperty("sentPronunciation", pronunciation);
        obj.addProperty("sentIntegrity", integrity);
        obj.addProperty("sentFluency", fluency);
        obj.addProperty("sentScore", count == 0 ? 0 : Math.round((pronunciation + integrity + fluency) / 3f));
        obj.add("wordsList", list);
        return obj;
    }

    private static boolean any(boolean[] voiced) {
        for (boolean v : voiced) {
            if (v) {
                return true;
            }
        }
        return false;
    }

    // ---- suspension ----

    /** The user's suspension state of the product in the request, made from the product's data on first use. */
    private static JsonObject dropout(ApiServer server, ApiServer.Request r) {
        JsonObject learning = server.data("learning");
        JsonObject state = child(learning, "dropoutState");
        String product = r.param("productId", "");
        String key = userId(server, r) + ":" + product;
        if (!state.has(key)) {
            JsonObject template = learning.getAsJsonObject("dropouts").getAsJsonObject(product);
            state.add(key, template == null ? new JsonObject() : template.deepCopy());
        }
        JsonObject d = state.getAsJsonObject(key);
        if (!d.has("dropoutSize")) {
            d.addProperty("dropoutSize", 0);
            d.addProperty("dropoutStatus", 0);
            d.addProperty("overTime", System.currentTimeMillis());
        }
        d.addProperty("nowTime", System.currentTimeMillis());
        d.addProperty("isToDay", true);
        return d;
    }

    /**
     * Weekly tasks of a through-train course: weeks run Monday to Sunday from the product's start
     * date; each subject's recorded and live counts are done when the week is over. Study goals
     * (hours a week, plan end date) are kept per user and product.
     */
    private static void registerWeekly(final ApiServer server) {
        server.on("/ixleria/common/week/", r -> {
            if (r.path.endsWith("/lesson-course/v2")) {
                return lessonCourse(server, r);
            }
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/common/week/", 0));
            if (product == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            long start = r.param("startTime", "").isEmpty() ? weekStart(System.currentTimeMillis())
                    : Long.parseLong(r.param("startTime"));
            return ApiServer.ok(week(server, r, product, start, true));
        });
        server.on("/ixleria/common/history/week/", r -> {
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/common/history/week/", 0));
            if (product == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            long first = day(product.get("startDate").getAsString());
            long current = weekStart(System.currentTimeMillis());
            int before = r.param("weekNo", "").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.param("weekNo"));
            JsonArray weeks = new JsonArray();
            for (long start = current; start >= first && weeks.size() < 10; start -= WEEK) {
                JsonObject w = week(server, r, product, start, false);
                if (w.get("currentWeek").getAsInt() < before) {
                    weeks.add(w);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.add("obj", weeks);
            return body;
        });
        server.on("/ixleria/week/learning_goal/data", r -> {
            JsonObject product = weeklyProduct(server, r.param("productId", ""));
            JsonObject goal = goal(server, r, r.param("productId", ""));
            JsonObject obj = new JsonObject();
            obj.addProperty("botLimit", product == null ? 1 : product.get("botLimit").getAsInt());
            obj.addProperty("topLimit", product == null ? 40 : product.get("topLimit").getAsInt());
            obj.addProperty("learningGoal", goal.has("learningGoal") ? goal.get("learningGoal").getAsInt() : 0);
            if (goal.has("planEndDate")) {
                obj.add("planEndDate", goal.get("planEndDate"));
            }
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/week/learning_goal/range", r -> {
            // End dates on Sundays from two weeks ahead, as far as the product's end date.
            JsonObject product = weeklyProduct(server, r.param("productId", ""));
            JsonArray dates = new JsonArray();
            if (product != null) {
                long end = day(product.get("endDate").getAsString());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                for (long sunday = weekStart(System.currentTimeMillis()) + 2 * WEEK - DAY; sunday <= end; sunday += WEEK) {
                    dates.add(format.format(new Date(sunday)));
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("dateList", dates);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/week/learning_goal/submit", r -> {
            int hours;
            try {
                hours = Integer.parseInt(r.param("learningGoal", ""));
            } catch (NumberFormatException e) {
                return ApiServer.fail(1, "学习时长有误");
            }
            JsonObject product = weeklyProduct(server, r.param("productId", ""));
            if (product != null && (hours < product.get("botLimit").getAsInt() || hours > product.get("topLimit").getAsInt())) {
                return ApiServer.fail(1, "学习时长超出范围");
            }
            JsonObject goal = goal(server, r, r.param("productId", ""));
            goal.addProperty("learningGoal", hours);
            goal.addProperty("planEndDate", r.param("planEndDate", ""));
            return ApiServer.ok(null);
        });
    }

    /**
     * The old through-train home: the weeks whose Monday falls in the asked month (this month by
     * default) within the product's dates, each subject's lesson and live of a week, the index,
     * and the class services (learning-data.json "ztcServices").
     */
    private static void registerThroughTrain(final ApiServer server) {
        server.on("/ixleria/ztc/schedule/month/", r -> {
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/ztc/schedule/month/", 0));
            if (product == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(weekStart(System.currentTimeMillis()));
            if (!r.param("year", "").isEmpty()) {
                c.set(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")) - 1, 1);
            }
            c.set(java.util.Calendar.DAY_OF_MONTH, 1);
            long monthStart = c.getTimeInMillis();
            c.add(java.util.Calendar.MONTH, 1);
            long nextMonth = c.getTimeInMillis();
            long first = day(product.get("startDate").getAsString());
            long last = day(product.get("endDate").getAsString());
            long current = weekStart(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            JsonArray weeks = new JsonArray();
            for (long monday = weekStart(monthStart + 6 * DAY); monday < nextMonth; monday += WEEK) {
                if (monday + WEEK > first && monday <= last) {
                    JsonObject w = new JsonObject();
                    w.addProperty("number", weeks.size() + 1);
                    w.addProperty("beginDate", monday);
                    w.addProperty("endDate", monday + WEEK - DAY);
                    w.addProperty("beginDateStr", format.format(new Date(monday)));
                    w.addProperty("endDateStr", format.format(new Date(monday + WEEK - DAY)));
                    w.addProperty("dateSize", 7);
                    w.addProperty("currentWeek", monday == current);
                    weeks.add(w);
                }
            }
            c.setTimeInMillis(monthStart);
            JsonObject obj = new JsonObject();
            obj.addProperty("year", c.get(java.util.Calendar.YEAR));
            obj.addProperty("month", c.get(java.util.Calendar.MONTH) + 1);
            obj.addProperty("monthPlanUrl", "");
            obj.addProperty("hasLastMonth", monthStart > first);
            obj.addProperty("hasNextMonth", nextMonth <= last);
            obj.add("weekList", weeks);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/ztc/schedule/week/", r -> {
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/ztc/schedule/week/", 0));
            if (product == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : product.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                int id = s.get("subjectId").getAsInt();
                JsonObject lesson = new JsonObject();
                lesson.addProperty("lcNodeId", id * 100 + 1);
                lesson.addProperty("lcNodeName", s.get("subjectName").getAsString() + " 第1讲");
                lesson.addProperty("classHour", s.get("lessonsPerWeek").getAsInt() + "课时");
                lesson.addProperty("process", 0);
                JsonObject live = new JsonObject();
                live.addProperty("liveId", id * 100 + 50);
                live.addProperty("liveName", s.get("subjectName").getAsString() + "直播课");
                live.addProperty("allLiveCount", s.get("livesPerWeek").getAsInt());
                live.addProperty("attendLiveCount", 0);
                live.addProperty("status", 0);
                live.addProperty("nearestLiveTime", "");
                JsonObject week = new JsonObject();
                week.addProperty("subjectId", id);
                week.add("subjectName", s.get("subjectName"));
                week.add("lessonInfo", lesson);
                week.add("liveInfo", live);
                data.add(week);
            }
            JsonObject obj = new JsonObject();
            obj.add("weekData", data);
            return ApiServer.ok(obj);
        });
        // a study-abroad exam course: its modules (learning-data.json "chuguoCourses")
        server.on("/ixleria/chuguo/course/v12/", r -> {
            String key = seg(r, "/ixleria/chuguo/course/v12/", 0) + "/" + seg(r, "/ixleria/chuguo/course/v12/", 1);
            JsonElement course = server.data("learning").getAsJsonObject("chuguoCourses").get(key);
            return course == null ? ApiServer.fail(1, "课程不存在") : ApiServer.ok(course.deepCopy());
        });
        registerStudyAbroadClass(server);
        registerSmallClass(server);
        // all courses of a through-train product: one recorded course a subject, its week lessons as nodes
        server.on("/ixleria/directTrain/course/v3/", r -> {
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/directTrain/course/v3/", 0));
            if (product == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            JsonObject mine = listedCourse(server, r, seg(r, "/ixleria/directTrain/course/v3/", 0));
            JsonArray courses = new JsonArray();
            for (JsonElement e : product.getAsJsonArray("subjects")) {
                int id = e.getAsJsonObject().get("subjectId").getAsInt();
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("courseId", id);
                c.addProperty("learningSubjectId", id);
                c.add("name", e.getAsJsonObject().get("subjectName"));
                c.addProperty("type", 1);
                c.addProperty("isChoosed", true);
                c.add("nodes", weekLessons(e.getAsJsonObject()));
                courses.add(c);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("chooseUrl", "");
            obj.add("courses", courses);
            for (String k : new String[]{"userProductId", "productId", "endDateString"}) { // the learner's course, as the course tab lists it
                obj.add(k, mine == null ? null : mine.get(k));
            }
            // the home's study-plan row (the weekly tasks), with this week's load
            obj.addProperty("isScheduleView", true);
            obj.add("classHoursDesc", week(server, r, product, weekStart(System.currentTimeMillis()), true).get("weekLessonDesc"));
            return ApiServer.ok(obj);
        });
        // a subject's week task: its recorded lessons and its lives of the week
        server.on("/ixleria/directTrain/week/", r -> {
            JsonObject product = weeklyProduct(server, seg(r, "/ixleria/directTrain/week/", 1));
            JsonObject subject = null;
            for (JsonElement e : product == null ? new JsonArray() : product.getAsJsonArray("subjects")) {
                subject = e.getAsJsonObject().get("subjectId").getAsString().equals(seg(r, "/ixleria/directTrain/week/", 3)) ? e.getAsJsonObject() : subject;
            }
            if (subject == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            if (seg(r, "/ixleria/directTrain/week/", 0).equals("course")) {
                JsonObject chapter = new JsonObject(); // the week's lessons under their chapter, as the player lists a lesson's siblings
                chapter.addProperty("nodeId", subject.get("subjectId").getAsInt() * 100);
                chapter.addProperty("name", subject.get("subjectName").getAsString() + "本周课程");
                chapter.addProperty("type", 1);
                chapter.addProperty("time", subject.get("lessonsPerWeek").getAsInt() * 45 + "分钟");
                chapter.add("children", weekLessons(subject));
                JsonArray nodes = new JsonArray();
                nodes.add(chapter);
                JsonObject obj = new JsonObject();
                obj.add("nodes", nodes);
                return ApiServer.ok(obj);
            }
            JsonArray lives = weekLives(subject, weekStart(System.currentTimeMillis()));
            if (lives.size() > 0) { // the week's first live is on air now
                lives.get(0).getAsJsonObject().addProperty("startTime", System.currentTimeMillis() - 30 * 60000L);
                lives.get(0).getAsJsonObject().addProperty("endTime", System.currentTimeMillis() + 90 * 60000L);
            }
            JsonObject answer = ApiServer.ok(lives);
            answer.add("lives", lives);
            return answer;
        });
        server.on("/ixleria/kaoyan/ztc/", r -> {
            if (seg(r, "/ixleria/kaoyan/ztc/", 0).equals("services")) {
                return ApiServer.ok(new JsonArray()); // services/v6/{orderNo}/{productId}: the all-courses' service tiles
            }
            JsonElement services = server.data("learning").getAsJsonObject("ztcServices").get(seg(r, "/ixleria/kaoyan/ztc/", 0));
            JsonObject obj = new JsonObject();
            obj.add("services", services == null ? new JsonArray() : services.deepCopy());
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/kaoyan/index/v2/", r -> {
            JsonElement services = server.data("learning").getAsJsonObject("ztcServices").get(seg(r, "/ixleria/kaoyan/index/v2/", 0));
            boolean dayi = false;
            for (JsonElement e : services == null ? new JsonArray() : services.getAsJsonArray()) {
                dayi |= e.getAsJsonObject().get("type").getAsInt() == 12; // the Q&A service among the product's
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("courseId", 0);
            obj.addProperty("isExpress", false);
            obj.addProperty("updateTips", false);
            obj.addProperty("hasDaYiService", dayi);
            return ApiServer.ok(obj);
        });
    }

    /**
     * The week-task detail of a subject (new through-train): this week's lessons under one chapter,
     * whose teacher the learner chooses (learning-data.json "weekTeachers"; choices kept per user),
     * and the lives of earlier weeks as not yet watched.
     */
    private static void registerWeekTaskDetail(final ApiServer server) {
        // the teacher (option node) the learner chose for a subject's chapter
        server.on("/ixleria/option/", r -> {
            String node = r.param("onNodeId", "");
            for (java.util.Map.Entry<String, JsonElement> t : server.data("learning").getAsJsonObject("weekTeachers").entrySet()) {
                for (JsonElement g : t.getValue().getAsJsonObject().getAsJsonArray("optionalGroups")) {
                    if (g.getAsJsonObject().get("lcNodeId").getAsString().equals(node)) {
                        child(child(server.data("learning"), "teacherChoices"), userId(server, r)).addProperty(t.getKey(), Long.parseLong(node));
                        return ApiServer.ok(null);
                    }
                }
            }
            return ApiServer.fail(1, "师资不存在");
        });
        // a product's phase and mock tests (learning-data.json "myTests"); taking one and its report are web pages
        server.on("/ixleria/ky/my-test/list", r -> {
            JsonElement tests = server.data("learning").getAsJsonObject("myTests").get(r.param("productId", ""));
            return tests == null ? ApiServer.fail(1, "没有测试") : ApiServer.ok(tests.deepCopy());
        });
        registerVipCoaching(server);
        server.on("/ixleria/common/live/incomplete/", r -> {
            String kind = seg(r, "/ixleria/common/live/incomplete/", 0);
            JsonObject subject = subject(server, seg(r, "/ixleria/common/live/incomplete/", 1), seg(r, "/ixleria/common/live/incomplete/", 3));
            JsonArray missed = subject == null ? new JsonArray() : weekLives(subject, weekStart(System.currentTimeMillis()) - WEEK);
            JsonObject obj = new JsonObject();
            if (kind.equals("list")) {
                obj.add("items", missed);
            } else if (kind.equals("mark")) {
                obj.addProperty("notice", "你有 " + missed.size() + " 场直播还没有看");
                obj.addProperty("incompleteMark", missed.size() > 0);
            } else {
                obj.addProperty("notice", "你有 " + missed.size() + " 场直播还没有看");
                obj.addProperty("isToast", missed.size() > 0);
            }
            return ApiServer.ok(obj);
        });
    }

    /** A subject's lessons of this week under one chapter, with the chapter's teachers and the learner's choice. */
    private static Object lessonCourse(ApiServer server, ApiServer.Request r) {
        JsonObject subject = subject(server, seg(r, "/ixleria/common/week/", 0), seg(r, "/ixleria/common/week/", 2));
        if (subject == null) {
            return ApiServer.fail(1, "课程不存在");
        }
        JsonArray lessons = weekLessons(subject);
        for (JsonElement e : lessons) {
            e.getAsJsonObject().addProperty("level", 3);
        }
        JsonObject chapter = new JsonObject();
        chapter.addProperty("nodeId", subject.get("subjectId").getAsInt() * 100);
        chapter.addProperty("name", subject.get("subjectName").getAsString() + "本周课程");
        chapter.addProperty("level", 1);
        chapter.addProperty("type", 1);
        chapter.add("children", lessons);
        JsonObject teachers = server.data("learning").getAsJsonObject("weekTeachers").getAsJsonObject(subject.get("subjectId").getAsString());
        if (teachers != null) {
            JsonObject multi = teachers.deepCopy();
            JsonObject choices = child(child(server.data("learning"), "teacherChoices"), userId(server, r));
            String id = subject.get("subjectId").getAsString();
            long chosen = choices.has(id) ? choices.get(id).getAsLong() : 0;
            multi.addProperty("selectedNodeId", chosen);
            for (JsonElement g : multi.getAsJsonArray("optionalGroups")) {
                g.getAsJsonObject().addProperty("isSelected", g.getAsJsonObject().get("lcNodeId").getAsLong() == chosen);
            }
            JsonObject attachments = new JsonObject();
            attachments.addProperty("optionType", 1);
            attachments.add("multiTeachers", multi);
            chapter.add("attachments", attachments);
        }
        JsonArray courses = new JsonArray();
        courses.add(chapter);
        JsonObject obj = new JsonObject();
        obj.add("leafNodeUrlDefs", new JsonObject());
        obj.add("courses", courses);
        obj.addProperty("classHoursDesc", "");
        obj.addProperty("isDone", false);
        return ApiServer.ok(obj);
    }

    private static JsonObject subject(ApiServer server, String productId, String subjectId) {
        JsonObject product = weeklyProduct(server, productId);
        for (JsonElement e : product == null ? new JsonArray() : product.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("subjectId").getAsString().equals(subjectId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A subject's lives of the week from monday: one an evening from Tuesday, 19:00 to 21:00. */
    private static JsonArray weekLives(JsonObject subject, long monday) {
        JsonArray lives = new JsonArray();
        for (int k = 1; k <= subject.get("livesPerWeek").getAsInt(); k++) {
            JsonObject live = new JsonObject();
            long start = monday + k * DAY + 19 * 3600 * 1000L;
            live.addProperty("id", subject.get("subjectId").getAsInt() * 100 + 50 + k - 1);
            live.addProperty("name", subject.get("subjectName").getAsString() + "直播课");
            live.add("teacherName", subject.get("liveTeacher"));
            live.addProperty("lType", 1); // in the live room (platform 1), as the week task and its detail enter it
            live.addProperty("consumerType", 1);
            live.addProperty("startTime", start);
            live.addProperty("endTime", start + 2 * 3600 * 1000L);
            live.addProperty("supportReplay", true);
            lives.add(live);
        }
        return lives;
    }

    /** The rooms of the through-train subjects' week lives (any week's: a live's id is its subject's), as queryLiveParams answers them. */
    static JsonArray weekLiveRooms(ApiServer server) {
        JsonArray rooms = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> p : server.data("learning").getAsJsonObject("weeklyProducts").entrySet()) {
            for (JsonElement s : p.getValue().getAsJsonObject().getAsJsonArray("subjects")) {
                for (JsonElement e : weekLives(s.getAsJsonObject(), 0)) {
                    String id = e.getAsJsonObject().get("id").getAsString();
                    JsonObject room = new JsonObject();
                    room.addProperty("providerType", 3);
                    room.addProperty("providerId", id); // a room of live-data.json, its key in five fields as the old-class lives' rooms
                    room.addProperty("p", "key" + id + "|1700000000|9876|student|1");
                    room.addProperty("customer", "ixleria");
                    room.addProperty("liveSecondType", 0);
                    JsonObject live = new JsonObject();
                    live.addProperty("liveId", id);
                    live.add("room", room);
                    rooms.add(live);
                }
            }
        }
        return rooms;
    }

    /**
     * The study-abroad class (learning-data.json "cgbjClasses"): its index, its weeks from the
     * start date (this week by default; earlier weeks done), and each week's lessons by subject.
     */
    private static void registerStudyAbroadClass(final ApiServer server) {
        server.on("/ixleria/chuguo/week/", r -> {
            JsonObject c = cgbj(server, seg(r, "/ixleria/chuguo/week/", 0));
            if (c == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            long first = weekStart(day(c.get("startDate").getAsString()));
            int total = c.get("totalWeeks").getAsInt();
            int current = (int) ((weekStart(System.currentTimeMillis()) - first) / WEEK) + 1;
            int week = r.param("week", "").isEmpty() ? Math.max(1, Math.min(total, current)) : Integer.parseInt(r.param("week"));
            long monday = first + (week - 1) * WEEK;
            int tasks = 0;
            for (JsonElement e : c.getAsJsonArray("subjects")) {
                tasks += e.getAsJsonObject().get("lessonsPerWeek").getAsInt();
            }
            SimpleDateFormat format = new SimpleDateFormat("MM.dd");
            JsonObject obj = new JsonObject();
            obj.addProperty("weeks", week);
            obj.addProperty("totalWeeks", total);
            obj.addProperty("isFirstWeek", week == 1);
            obj.addProperty("isLastWeek", week == total);
            obj.addProperty("currentWeek", week == current);
            obj.addProperty("taskTotal", tasks);
            obj.addProperty("completeTotal", week < current ? tasks : 0);
            obj.addProperty("rank", 1);
            obj.addProperty("startTime", format.format(new Date(monday)));
            obj.addProperty("endTime", format.format(new Date(monday + WEEK - DAY)));
            JsonObject live = weekLives(c.getAsJsonArray("subjects").get(0).getAsJsonObject(), monday).get(0).getAsJsonObject();
            live.addProperty("liveStatus", 0);
            obj.add("lives", live);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/chuguo/course/", r -> {
            JsonObject c = cgbj(server, seg(r, "/ixleria/chuguo/course/", 0));
            if (c == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            String week = seg(r, "/ixleria/chuguo/course/", 2);
            JsonArray subjects = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                JsonArray nodes = weekLessons(s);
                for (JsonElement n : nodes) {
                    n.getAsJsonObject().addProperty("name", n.getAsJsonObject().get("name").getAsString().replace(" 第", " 第" + week + "周 第"));
                    n.getAsJsonObject().addProperty("level", 3);
                    n.getAsJsonObject().add("subjectId", s.get("subjectId"));
                }
                JsonObject subject = new JsonObject();
                subject.add("subjectId", s.get("subjectId"));
                subject.add("subjectName", s.get("subjectName"));
                subject.add("children", nodes);
                subjects.add(subject);
            }
            JsonObject obj = new JsonObject();
            obj.add("courseId", c.get("courseId"));
            obj.addProperty("bySubject", true);
            obj.add("leafNodeUrlDefs", new JsonObject());
            obj.add("subjectList", subjects);
            return ApiServer.ok(obj);
        });
        // " /ixleria/chuguo/{orderNo}/{productId}/index/v3"
        server.on("/ixleria/chuguo/", r -> {
            JsonObject c = r.path.endsWith("/index/v3") ? cgbj(server, seg(r, "/ixleria/chuguo/", 1)) : null;
            if (c == null) {
                return ApiServer.fail(404, "no stand-in for " + r.path);
            }
            JsonObject obj = new JsonObject();
            obj.add("courseId", c.get("courseId"));
            obj.add("reportUrl", c.get("reportUrl"));
            obj.addProperty("isExpress", false);
            obj.addProperty("isIMClassGroup", false);
            return ApiServer.ok(obj);
        });
        // the class's service tiles, all courses and lives, as those of other courses are answered
        JsonObject home = server.data("home");
        for (java.util.Map.Entry<String, JsonElement> e : server.data("learning").getAsJsonObject("cgbjClasses").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            String orderNo = c.get("orderNo").getAsString();
            home.getAsJsonObject("services").add(orderNo + "/" + e.getKey(), c.get("services").deepCopy());
            home.getAsJsonObject("generalCourses").add(e.getKey() + "/" + orderNo, c.get("allCourses").deepCopy());
            for (java.util.Map.Entry<String, JsonElement> user : c.getAsJsonObject("lives").entrySet()) {
                home.getAsJsonObject("lives").getAsJsonArray(user.getKey()).addAll(user.getValue().getAsJsonArray().deepCopy());
            }
        }
    }

    /**
     * The study-abroad small class (learning-data.json "smallClasses"): its course home (a general
     * course), its 1v1 plan and its class timetable, lessons placed by day from today at 19:00;
     * past lessons are replays.
     */
    private static void registerSmallClass(final ApiServer server) {
        server.on("/ixleria/smallClass/course/v2/", r -> {
            JsonObject c = server.data("learning").getAsJsonObject("smallClasses").getAsJsonObject(seg(r, "/ixleria/smallClass/course/v2/", 0));
            JsonObject mine = listedCourse(server, r, seg(r, "/ixleria/smallClass/course/v2/", 0));
            if (c == null || mine == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            JsonObject obj = c.getAsJsonObject("course").deepCopy();
            for (String k : new String[]{"userProductId", "productId", "endDateString"}) {
                obj.add(k, mine.get(k));
            }
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/smallClass/services/v4/", r -> ApiServer.ok(new JsonArray()));
        server.on("/koolearn/smallClass/1v1/class/list", r -> {
            JsonObject c = server.data("learning").getAsJsonObject("smallClasses").getAsJsonObject(r.param("productId", ""));
            if (c == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            JsonArray plans = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("plans")) {
                JsonObject plan = lessonAt(e.getAsJsonObject());
                plan.addProperty("id", plan.get("id").getAsString());
                plans.add(plan);
            }
            return ApiServer.ok(plans);
        });
        server.on("/koolearn/smallClass/1vn/class/list", r -> {
            JsonObject c = server.data("learning").getAsJsonObject("smallClasses").getAsJsonObject(r.param("productId", ""));
            if (c == null) {
                return ApiServer.fail(1, "课程不存在");
            }
            JsonArray lives = new JsonArray();
            JsonArray replays = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("lessons")) {
                JsonObject lesson = lessonAt(e.getAsJsonObject());
                boolean over = lesson.get("endTime").getAsLong() < System.currentTimeMillis();
                if (over) {
                    JsonObject video = new JsonObject();
                    video.addProperty("fileIndex", 0);
                    video.addProperty("videoUrl", "http://" + r.header("Host") + "/xb/replay/" + lesson.get("id").getAsString() + ".mp4");
                    video.addProperty("size", replayFile(lesson).length);
                    JsonArray videos = new JsonArray();
                    videos.add(video);
                    lesson.add("replayVideo", videos);
                }
                (over ? replays : lives).add(lesson);
            }
            JsonObject obj = new JsonObject();
            obj.add("lives", lives);
            obj.add("livesVod", replays);
            return ApiServer.ok(obj);
        });
        // a replay's video file (its bytes made from the lesson), as the replays tab downloads it; its playlist (.m3u8),
        // as the player plays it: the file is its one segment, as long as the lesson
        server.on("/xb/replay/", r -> {
            String name = seg(r, "/xb/replay/", 0);
            String id = name.replace(".mp4", "").replace(".m3u8", "");
            for (java.util.Map.Entry<String, JsonElement> c : server.data("learning").getAsJsonObject("smallClasses").entrySet()) {
                for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("lessons")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id) && name.endsWith(".m3u8")) {
                        JsonObject lesson = lessonAt(e.getAsJsonObject());
                        long seconds = (lesson.get("endTime").getAsLong() - lesson.get("startTime").getAsLong()) / 1000;
                        return PlayerEndpoints.playlist(seconds, "http://" + r.header("Host") + "/xb/replay/" + id + ".mp4");
                    }
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return new ApiServer.Raw(replayFile(e.getAsJsonObject()), "video/mp4");
                    }
                }
            }
            return ApiServer.fail(404, "回放不存在");
        });
    }

    private static byte[] replayFile(JsonObject lesson) {
        return ("replay of lesson " + lesson.get("id").getAsString() + ": " + lesson.get("name").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A lesson of the data with its times: dayOffset days from today, 19:00 to 20:30, or startOffsetMinutes from now
     * for 90 minutes; liveStatus 0 ahead, 1 on air, 4 over.
     */
    private static JsonObject lessonAt(JsonObject source) {
        JsonObject lesson = source.deepCopy();
        java.util.Calendar c = java.util.Calendar.getInstance();
        if (lesson.has("startOffsetMinutes")) {
            c.add(java.util.Calendar.MINUTE, lesson.remove("startOffsetMinutes").getAsInt());
        } else {
            c.set(java.util.Calendar.HOUR_OF_DAY, 19);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            c.add(java.util.Calendar.DAY_OF_MONTH, lesson.remove("dayOffset").getAsInt());
        }
        long now = System.currentTimeMillis();
        lesson.addProperty("startTime", c.getTimeInMillis());
        lesson.addProperty("endTime", c.getTimeInMillis() + 90 * 60000L);
        lesson.addProperty("liveStatus", c.getTimeInMillis() + 90 * 60000L < now ? 4 : c.getTimeInMillis() <= now ? 1 : 0);
        return lesson;
    }

    /**
     * A small-class lesson as the classroom's parameter queries read a tutoring lesson (TutorEndpoints): its class,
     * its order (the small class's product), its state and its replay file; null for another id.
     */
    static JsonObject smallClassLesson(ApiServer server, String id) {
        for (java.util.Map.Entry<String, JsonElement> c : server.data("learning").getAsJsonObject("smallClasses").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("lessons")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject record = lessonAt(e.getAsJsonObject());
                    record.addProperty("lessonRecordId", Long.parseLong(id));
                    record.addProperty("coachOrderId", c.getKey());
                    record.add("subjectName", record.get("name"));
                    JsonArray replay = new JsonArray();
                    replay.add("/xb/replay/" + id + ".m3u8");
                    record.add("replay", replay);
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * A study-abroad course's VIP coaching (learning-data.json "vipCoach": the course's services by
     * their coaching order): its lessons are the learner's tutoring lessons of that order, as the
     * tutoring stand-in keeps them (times and live state of today).
     */
    private static void registerVipCoaching(final ApiServer server) {
        server.on("/ixleria/coach/vip/service/list", r -> {
            JsonArray services = new JsonArray();
            JsonElement own = server.data("learning").getAsJsonObject("vipCoach").get(r.param("productId", ""));
            for (JsonElement e : own == null ? new JsonArray() : own.getAsJsonArray()) {
                JsonObject service = e.getAsJsonObject().deepCopy();
                service.addProperty("notClassTimes", coachLessons(server, r, service.get("serviceId").getAsString(), 1).size());
                services.add(service);
            }
            return ApiServer.ok(services);
        });
        // the VIP tab's mark: 1 while a coaching service of the course has lessons not over yet
        server.on("/ixleria/coach/vip/pending", r -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("pending", 0);
            JsonElement own = server.data("learning").getAsJsonObject("vipCoach").get(r.param("productId", ""));
            for (JsonElement e : own == null ? new JsonArray() : own.getAsJsonArray()) {
                if (coachLessons(server, r, e.getAsJsonObject().get("serviceId").getAsString(), 1).size() > 0) {
                    obj.addProperty("pending", 1);
                }
            }
            return ApiServer.ok(obj);
        });
        // recordStatus 1: lessons not over yet, 2: lessons over
        server.on("/ixleria/coach/vip/service/record/list/v1", r ->
                ApiServer.ok(coachLessons(server, r, r.param("serviceId", ""), Integer.parseInt(r.param("recordStatus", "1")))));
    }

    private static JsonArray coachLessons(ApiServer server, ApiServer.Request r, String serviceId, int recordStatus) {
        JsonArray lessons = new JsonArray();
        for (JsonElement e : TutorEndpoints.list(server, "tutorRecords", userId(server, r))) {
            JsonObject t = e.getAsJsonObject();
            boolean over = t.get("liveStatus").getAsInt() == 4;
            if (t.get("coachOrderId").getAsString().equals(serviceId) && t.get("coachStatus").getAsInt() >= 3
                    && t.get("coachStatus").getAsInt() <= 4 && over == (recordStatus == 2)) {
                JsonObject lesson = new JsonObject();
                lesson.add("recordId", t.get("lessonRecordId"));
                lesson.add("serviceName", t.get("subjectName"));
                for (String k : new String[]{"teacherName", "coachType", "startTime", "endTime", "liveStatus"}) {
                    lesson.add(k, t.get(k));
                }
                lesson.addProperty("consumerType", t.has("consumerType") ? t.get("consumerType").getAsInt() : 1);
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    private static JsonObject cgbj(ApiServer server, String productId) {
        return server.data("learning").getAsJsonObject("cgbjClasses").getAsJsonObject(productId);
    }

    private static final long DAY = 24L * 3600 * 1000;
    private static final long WEEK = 7 * DAY;

    /** A subject's lessons of a week, as the week cards name them ("<subject> 第k讲"). */
    private static JsonArray weekLessons(JsonObject subject) {
        JsonArray nodes = new JsonArray();
        int id = subject.get("subjectId").getAsInt();
        for (int k = 1; k <= subject.get("lessonsPerWeek").getAsInt(); k++) {
            JsonObject n = new JsonObject();
            n.addProperty("nodeId", id * 100 + k);
            n.addProperty("courseId", id);
            n.addProperty("type", 2);
            n.addProperty("itemId", String.valueOf(id * 100 + k)); // its video (player-data.json)
            n.addProperty("name", subject.get("subjectName").getAsString() + " 第" + k + "讲");
            n.addProperty("time", "45分钟");
            nodes.add(n);
        }
        return nodes;
    }

    private static JsonObject weeklyProduct(ApiServer server, String productId) {
        JsonObject all = server.data("learning").getAsJsonObject("weeklyProducts");
        return all == null ? null : all.getAsJsonObject(productId);
    }

    private static JsonObject goal(ApiServer server, ApiServer.Request r, String productId) {
        return child(child(server.data("learning"), "learningGoals"), userId(server, r) + ":" + productId);
    }

    private static long day(String isoDate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(isoDate).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(isoDate, e);
        }
    }

    /** Monday 00:00 (local time) of the week holding time. */
    private static long weekStart(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        int back = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    /** One week: its number, dates, and (for the task view) each subject's progress. */
    private static JsonObject week(ApiServer server, ApiServer.Request r, JsonObject product, long start, boolean subjects) {
        long current = weekStart(System.currentTimeMillis());
        boolean over = start < current;
        int number = (int) ((start - weekStart(day(product.get("startDate").getAsString()))) / WEEK) + 1;
        JsonObject w = new JsonObject();
        w.addProperty("currentWeek", String.valueOf(number));
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(start);
        w.addProperty("month", c.get(java.util.Calendar.MONTH) + 1);
        w.addProperty("isCurrentWeek", start == current);
        w.addProperty("isFinished", over);
        int lessons = 0;
        int lives = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int l = s.get("lessonsPerWeek").getAsInt();
            int v = s.get("livesPerWeek").getAsInt();
            lessons += l;
            lives += v;
            JsonObject item = new JsonObject();
            item.add("subjectId", s.get("subjectId"));
            item.add("subjectName", s.get("subjectName"));
            item.addProperty("lessonDesc", "录播 " + (over ? l : 0) + "/" + l);
            item.addProperty("liveDesc", "直播 " + (over ? v : 0) + "/" + v);
            item.addProperty("isLessonFinished", over);
            item.addProperty("isLiveFinished", over);
            item.addProperty("isFinished", over);
            list.add(item);
        }
        String desc = "本周 " + lessons + " 节录播课，" + lives + " 场直播";
        if (subjects) {
            w.addProperty("startTime", start);
            w.addProperty("endTime", start + WEEK - 1);
            w.addProperty("weekLessonDesc", desc);
            // whether the product offers a weekly study-time goal (it has an hours range), set or not yet
            w.addProperty("isSetLearningDuration", product.has("botLimit") && product.has("topLimit"));
            w.add("subjectList", list);
        } else {
            w.addProperty("startTime", String.valueOf(start));
            w.addProperty("endTime", String.valueOf(start + WEEK - 1));
            w.addProperty("lessonDesc", desc);
        }
        return w;
    }
}
