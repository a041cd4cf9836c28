// Stand-in for the app's HTTP API server (not available here): the start, account and user-info endpoints,
// answered from core-data.json (users with passwords, dial areas, interest tags) and the request.
package com.ixleria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Login by password or SMS code, verification codes, user info, the init parameters and the
 * first-run identity/interest tags. A login opens a session (sid) kept in the "sessions" object
 * of the core data; other parts find the user of a request with {@link #user(ApiServer, ApiServer.Request)}.
 */
public class CoreEndpoints implements ApiServer.Endpoints {

    public static final int WRONG_PASSWORD = 9701;
    /** The code the app's code screen reads as a mistyped code. */
    public static final int WRONG_VCODE = 9709;
    public static final int NOT_LOGGED_IN = 9708;
    /** A code was sent a short while ago: obj.countDown says how long to wait. */
    public static final int VCODE_COUNTDOWN = 9772;
    /** Account changes: the old password is not the user's; the code is wrong; the number or social account belongs to another user; unbinding needs a password first. */
    public static final int WRONG_OLD_PASSWORD = 9713;
    public static final int WRONG_CODE = 9709;
    public static final int MOBILE_TAKEN = 9768;
    public static final int SNS_TAKEN = 9735;
    public static final int NEED_PASSWORD = 9734;
    /** The number is not registered (a password reset asked for it). */
    public static final int MOBILE_UNKNOWN = 9717;

    /** How long a texted code stays valid. */
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    /** Last code sent per mobile number, and when. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public void register(final ApiServer server) {
        account(server);
        server.on("/ci/init/v8", r -> {
            JsonObject obj = new JsonObject();
            obj.add("phoneCountry", core(server).get("phoneCountry"));
            obj.add("addressSet", absolute(server, core(server).getAsJsonObject("addressSet")));
            return ApiServer.ok(obj);
        });
        server.on("/ci/login", r -> {
            JsonObject user = find(server, r.param("userName", ""));
            if (user == null || !user.get("password").getAsString().equals(decode(r.param("password", "")))) {
                return ApiServer.fail(WRONG_PASSWORD, "用户名或密码错误");
            }
            return login(server, user, 1);
        });
        server.on("/ci/login/global", r -> codeLogin(server, r, decode(r.param("password", ""))));
        server.on("/ci/quick_login", r -> codeLogin(server, r, r.param("verifyCode", "")));
        server.on("/ci/quick_register", r -> codeLogin(server, r, r.param("verifyCode", "")));
        server.on("/ci/verify_code", r -> r.param("verifyCode", "").equals(sentCode(r.param("mobile", "")))
                ? ApiServer.ok(null) : ApiServer.fail(WRONG_VCODE, "验证码错误"));
        server.on("/ci/user/basechange_pwd/v3", r -> {
            JsonObject user = r.param("mobile") == null ? user(server, r) : find(server, r.param("mobile"));
            if (user == null || r.param("mobile") != null && !useCode(r.param("mobile"), r.param("verifyCode", ""))) {
                return ApiServer.fail(WRONG_VCODE, "验证码错误");
            }
            user.addProperty("password", decode(r.param("pwd", "")));
            return login(server, user, 1);
        });
        // a code to reset the password (use 1) goes only to a registered number
        server.on("/ci/send_vcode/v1", r -> "1".equals(r.param("use")) && find(server, r.param("mobile", "")) == null
                ? ApiServer.fail(MOBILE_UNKNOWN, "该手机号未注册") : sendCode(server, r.param("mobile", "")));
        server.on("/ci/thirdLogin/send_vcode/v1", r -> sendCode(server, r.param("mobile", "")));
        server.on("/ci/user_info/v2", r -> {
            JsonObject user = user(server, r);
            return user == null ? ApiServer.fail(NOT_LOGGED_IN, "请重新登录") : ApiServer.ok(publicView(user, r.param("sid")));
        });
        server.on("/ixleria/interest/tag/list/v3", r -> {
            JsonObject user = user(server, r);
            List<String> chosen = Arrays.asList((user == null ? "" : user.get("interestIds").getAsString()).split(","));
            JsonArray tags = core(server).getAsJsonArray("interestTags").deepCopy();
            for (JsonElement tag : tags) {
                boolean any = false;
                for (JsonElement child : tag.getAsJsonObject().getAsJsonArray("childList")) {
                    boolean selected = chosen.contains(child.getAsJsonObject().get("interestId").getAsString());
                    child.getAsJsonObject().addProperty("selected", selected);
                    any |= selected;
                }
                tag.getAsJsonObject().addProperty("selected", any);
            }
            return ApiServer.ok(tags);
        });
        server.on("/ci/oauth/application", r -> {
            JsonObject app = oauthApp(server, r.param("clientId", ""));
            return app == null ? ApiServer.fail(9710, "应用不存在") : ApiServer.ok(app);
        });
        server.on("/ci/oauth/authorize", r -> {
            if (user(server, r) == null) {
                return ApiServer.fail(NOT_LOGGED_IN, "请重新登录");
            }
            if (oauthApp(server, r.param("clientId", "")) == null) {
                return ApiServer.fail(9710, "应用不存在");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return ApiServer.ok(obj);
        });
        // forgotten password: a new one for the owner of the mobile, with the code texted to it
        server.on("/ci/user/basemobile/v2", r -> {
            JsonObject user = find(server, r.param("mobile", ""));
            if (user == null || !useCode(r.param("mobile", ""), r.param("verify_code", ""))) {
                return ApiServer.fail(WRONG_VCODE, "验证码错误");
            }
            user.addProperty("password", decode(r.param("password", "")));
            return login(server, user, 1);
        });
        // third-party login (the stand-in takes the account's auth code as its id): a bound account signs
        // its user in, else isBind false asks the app to bind a phone, which the code texted to it does
        server.on("/ci/tpconn/thirdLogin/v1", r -> {
            JsonElement userId = thirdAccounts(server).get(r.param("domain", "") + ":" + r.param("domain_uid", ""));
            JsonObject user = userId == null ? null : find(server, userId.getAsString());
            if (user != null) {
                JsonObject answer = login(server, user, 1);
                answer.getAsJsonObject("user").addProperty("isBind", true);
                return answer;
            }
            JsonObject answer = ApiServer.ok(null);
            answer.add("user", new JsonObject());
            answer.getAsJsonObject("user").addProperty("isBind", false);
            return answer;
        });
        server.on("/ci/tpconn/thirdLogin/bindThird/v1", r -> {
            JsonObject answer = codeLogin(server, r, r.param("verifyCode", ""));
            if (answer.has("user")) {
                thirdAccounts(server).add(r.param("domain", "") + ":" + r.param("domain_uid", ""),
                        answer.getAsJsonObject("user").get("user_id"));
                answer.getAsJsonObject("user").addProperty("isBind", true);
            }
            return answer;
        });
        // uploaded pictures are kept in memory and served back from the URL answered
        server.on("/files/", r -> {
            synchronized (files) {
                byte[] body = files.get(r.path.substring("/files/".length()));
                return body == null ? ApiServer.fail(404, "no such file") : new ApiServer.Raw(body, "application/octet-stream");
            }
        });
        // feedback, kept in the "feedback" list of the core data
        server.on("/ci/feedback/collect", r -> {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                item.addProperty(p.getKey(), p.getValue());
            }
            synchronized (server) {
                if (!core(server).has("feedback")) {
                    core(server).add("feedback", new JsonArray());
                }
                core(server).getAsJsonArray("feedback").add(item);
            }
            return ApiServer.ok(null);
        });
        // network diagnosis: the hosts the app talks to (here, the API's own)
        server.on("/ci/network/check/domains", r -> {
            JsonObject obj = new JsonObject();
            JsonArray domains = new JsonArray();
            domains.add(java.net.URI.create(server.url()).getHost());
            obj.add("domains", domains);
            return ApiServer.ok(obj);
        });
        server.on("/ixleria/interest/tag/cover/v1", r -> {
            JsonObject user = user(server, r);
            if (user != null) {
                user.addProperty("interestIds", r.param("interestIds", ""));
            }
            return ApiServer.ok(null);
        });
    }

    /** Logs in (or registers) the owner of the mobile number when the code is the one sent to it. */
    private JsonObject codeLogin(ApiServer server, ApiServer.Request r, String code) {
        String mobile = r.param("mobile", "");
        if (!useCode(mobile, code)) {
            return ApiServer.fail(WRONG_VCODE, "验证码错误");
        }
        JsonObject user = find(server, mobile);
        if (user != null) {
            return login(server, user, 1);
        }
        user = new JsonObject();
        JsonArray users = core(server).getAsJsonArray("users");
        user.addProperty("user_id", String.valueOf(1001 + users.size()));
        user.addProperty("user_name", mobile);
        user.addProperty("mobile_number", mobile);
        user.addProperty("password", "");
        user.addProperty("countryCode", r.param("countryCode", "86"));
        user.addProperty("countryKey", r.param("countryKey", "1"));
        user.addProperty("interestIds", "");
        user.addProperty("role", 1);
        for (String k : new String[]{"nick_name", "real_name", "sex", "headImage", "email"}) {
            user.addProperty(k, "");
        }
        user.addProperty("registerTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        users.add(user);
        return login(server, user, 0);
    }

    /** True when the code is the one last texted to the number and not expired; it is then used up (a mistyped one stays). */
    private synchronized boolean useCode(String mobile, String code) {
        Long sent = sentAt.get(mobile);
        boolean valid = !code.isEmpty() && code.equals(codes.get(mobile)) && System.currentTimeMillis() - sent < CODE_VALID_MS;
        if (valid) {
            codes.remove(mobile);
        }
        return valid;
    }

    /**
     * The signed-in user's account changes (the my-tab screens): profile fields, the old-password
     * check, the bound phone (with the code sent to it), the social accounts, and logout, which ends the session.
     */
    private void account(ApiServer server) {
        server.on("/ci/user/update/v1", r -> withUser(server, r, u -> {
            String[][] fields = {{"realname", "real_name"}, {"nickname", "nick_name"}, {"sex", "sex"}, {"mobile", "mobile_number"}, {"qq_number", "qq_number"}};
            for (String[] field : fields) {
                if (r.param(field[0]) != null) {
                    u.addProperty(field[1], r.param(field[0]));
                }
            }
            return ApiServer.ok(null);
        }));
        server.on("/ci/user/verify_pwd/v1", r -> withUser(server, r, u -> u.get("password").getAsString().equals(decode(r.param("oldPwd", "")))
                ? ApiServer.ok(null) : ApiServer.fail(WRONG_OLD_PASSWORD, "原密码错误")));
        server.on("/ci/user/updateBindMobile/v1", r -> withUser(server, r, u -> {
            String mobile = r.param("mobile", "");
            JsonObject owner = find(server, mobile);
            if (!useCode(mobile, r.param("verify_code", ""))) {
                return ApiServer.fail(WRONG_CODE, "验证码输入错误");
            }
            if (owner != null && owner != u) {
                return ApiServer.fail(MOBILE_TAKEN, "该手机号已绑定其他账号");
            }
            u.addProperty("mobile_number", mobile);
            u.addProperty("binding_mobile", mobile);
            u.addProperty("countryCode", r.param("countryCode", "86"));
            u.addProperty("countryKey", r.param("countryKey", "1"));
            return ApiServer.ok(null);
        }));
        server.on("/ci/logout", r -> {
            core(server).getAsJsonObject("sessions").remove(r.param("sid", ""));
            return ApiServer.ok(null);
        });
        // the avatar arrives as a multipart body of one image part (the sid and signature are in the query);
        // the image is kept with the uploaded files and served back from the user's headImage
        server.on("/sns/saveheadimg", r -> withUser(server, r, u -> {
            String text = new String(r.body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            String name = "avatar-" + u.get("user_id").getAsString() + "-" + UUID.randomUUID() + ".jpg";
            synchronized (files) {
                files.put(name, Arrays.copyOfRange(r.body, start, Math.max(start, text.lastIndexOf("\r\n--"))));
            }
            u.addProperty("headImage", server.url() + "/files/" + name);
            return ApiServer.ok(null);
        }));
        server.on("/tpconn/allBindInfo", r -> withUser(server, r, u -> {
            JsonArray binds = new JsonArray();
            for (String key : boundTo(server, u, "")) {
                JsonObject bind = new JsonObject();
                bind.addProperty("domain", key.substring(0, key.indexOf(':')));
                bind.add("domainUname", core(server).getAsJsonObject("thirdAccountNames").get(key));
                binds.add(bind);
            }
            return ApiServer.ok(binds);
        }));
        server.on("/ci/tpconn/bindThird", r -> withUser(server, r, u -> {
            String key = r.param("domain", "") + ":" + r.param("domain_uid", "");
            JsonElement owner = thirdAccountsOf(server).get(key);
            if (owner != null && !owner.getAsString().equals(u.get("user_id").getAsString())) {
                return ApiServer.fail(SNS_TAKEN, "该账号已绑定其他用户");
            }
            for (String old : boundTo(server, u, r.param("domain", ""))) {
                thirdAccountsOf(server).remove(old);
            }
            thirdAccountsOf(server).add(key, u.get("user_id"));
            core(server).getAsJsonObject("thirdAccountNames").addProperty(key, r.param("domain_uname", ""));
            return ApiServer.ok(null);
        }));
        server.on("/tpconn/unbindThird", r -> withUser(server, r, u -> {
            // with no password of its own, the social account may be the only way in
            if (u.get("password").getAsString().isEmpty()) {
                return ApiServer.fail(NEED_PASSWORD, "请先设置密码");
            }
            for (String old : boundTo(server, u, r.param("domain", ""))) {
                thirdAccountsOf(server).remove(old);
            }
            return ApiServer.ok(null);
        }));
    }

    /** Third-party accounts as the third-party login keeps them: "domain:domain_uid" -> user_id (names beside them). */
    private static JsonObject thirdAccountsOf(ApiServer server) {
        for (String key : new String[]{"thirdAccounts", "thirdAccountNames"}) {
            if (!core(server).has(key)) {
                core(server).add(key, new JsonObject());
            }
        }
        return core(server).getAsJsonObject("thirdAccounts");
    }

    /** The keys of the user's third-party accounts of a domain ("" for all). */
    private static List<String> boundTo(ApiServer server, JsonObject user, String domain) {
        List<String> keys = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> e : thirdAccountsOf(server).entrySet()) {
            if (e.getValue().getAsString().equals(user.get("user_id").getAsString()) && (domain.isEmpty() || e.getKey().startsWith(domain + ":"))) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }

    private static Object withUser(ApiServer server, ApiServer.Request r, java.util.function.Function<JsonObject, Object> then) {
        JsonObject user = user(server, r);
        return user == null ? ApiServer.fail(NOT_LOGGED_IN, "请重新登录") : then.apply(user);
    }

    /** The user whose session is the request's "sid", or null. */
    public static JsonObject user(ApiServer server, ApiServer.Request request) {
        JsonObject core = server.data("core");
        JsonElement userId = request.param("sid") == null ? null : core.getAsJsonObject("sessions").get(request.param("sid"));
        if (userId == null) {
            return null;
        }
        for (JsonElement u : core.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user_id").getAsString().equals(userId.getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The registered app that may ask this app's users to authorise it. */
    private static JsonObject oauthApp(ApiServer server, String clientId) {
        for (JsonElement app : core(server).getAsJsonArray("oauthApps")) {
            if (clientId.equals(app.getAsJsonObject().get("clientId").getAsString())) {
                JsonObject view = app.getAsJsonObject().deepCopy();
                view.remove("clientId");
                return view;
            }
        }
        return null;
    }

    private static JsonObject thirdAccounts(ApiServer server) {
        if (!core(server).has("thirdAccounts")) {
            core(server).add("thirdAccounts", new JsonObject());
        }
        return core(server).getAsJsonObject("thirdAccounts");
    }

    private static JsonObject core(ApiServer server) {
        return server.data("core");
    }

    private static JsonObject find(ApiServer server, String name) {
        for (JsonElement u : core(server).getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (name.equals(user.get("user_name").getAsString()) || name.equals(user.get("mobile_number").getAsString())
                    || name.equals(user.get("user_id").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(ApiServer server, JsonObject user, int isLoginOrRegister) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        core(server).getAsJsonObject("sessions").addProperty(sid, user.get("user_id").getAsString());
        JsonObject view = publicView(user, sid);
        view.addProperty("isLoginOrRegister", isLoginOrRegister);
        JsonObject answer = ApiServer.ok(null);
        answer.add("user", view);
        return answer;
    }

    private synchronized JsonObject sendCode(ApiServer server, String mobile) {
        int seconds = core(server).get("vcodeSeconds").getAsInt();
        Long last = sentAt.get(mobile);
        long now = System.currentTimeMillis();
        JsonObject obj = new JsonObject();
        if (last != null && now - last < seconds * 1000L) {
            obj.addProperty("countDown", seconds - (now - last) / 1000);
            JsonObject answer = ApiServer.fail(VCODE_COUNTDOWN, "验证码已发送");
            answer.add("obj", obj);
            return answer;
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        sentAt.put(mobile, now);
        obj.addProperty("countDown", seconds);
        return ApiServer.ok(obj);
    }

    /** The code last sent to a mobile number (the text message of the stand-in). */
    public synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    private static JsonObject publicView(JsonObject user, String sid) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.addProperty("sid", sid);
        return view;
    }

    private static JsonObject absolute(ApiServer server, JsonObject addresses) {
        JsonObject copy = addresses.deepCopy();
        for (String key : new String[]{"buyUrl", "messageUrl"}) {
            copy.addProperty(key, server.url() + copy.get(key).getAsString());
        }
        return copy;
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8).trim();
    }
}
