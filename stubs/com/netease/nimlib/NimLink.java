// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): the SDK's link to the IM server.
// It speaks JSON lines to stubs/com/ixleria/imserver/ImServer on the host set in SDKOptions.serverConfig, keeps the
// messages, teams and users it has seen (the SDK's local store) and calls back on the main thread.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.MessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NimLink implements AuthService, MsgService, MsgServiceObserve, TeamService, UserService {
    private static final NimLink INSTANCE = new NimLink();

    public static NimLink get() {
        return INSTANCE;
    }

    public volatile StatusCode status = StatusCode.UNLOGIN;
    private String lbs;
    private String link;
    private String account;
    private Socket socket;
    private Writer out;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Future<JSONObject>> pending = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MsgAttachmentParser parser;

    private final Map<String, MessageImpl> messages = new ConcurrentHashMap<>();
    private final Map<String, TeamImpl> teams = new ConcurrentHashMap<>();
    private final Map<String, List<TeamMember>> members = new ConcurrentHashMap<>();
    private final Map<String, UserImpl> users = new ConcurrentHashMap<>();

    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> deletedObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();

    /** The SDK's start in a new process: no link, no observers (a test JVM starts the app many times). */
    public void init(Context context, SDKOptions options) {
        logout();
        receiveObservers.clear();
        recentObservers.clear();
        statusObservers.clear();
        deletedObservers.clear();
        revokeObservers.clear();
        if (options != null && options.serverConfig != null) {
            lbs = options.serverConfig.lbs;
            link = options.serverConfig.defaultLink;
        }
    }

    // ---------------------------------------------------------------- link

    /** A call's result, handed to its callback on the main thread whenever both are there. */
    static class Future<T> implements InvocationFuture<T> {
        private final Handler main;
        private RequestCallback<T> callback;
        private boolean done;
        private T result;
        private int code;
        private Throwable error;

        Future(Handler main) {
            this.main = main;
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                deliver();
            }
        }

        synchronized void complete(int code, T result, Throwable error) {
            this.code = code;
            this.result = result;
            this.error = error;
            done = true;
            if (callback != null) {
                deliver();
            }
        }

        private void deliver() {
            final RequestCallback<T> cb = callback;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        cb.onException(error);
                    } else if (code == 200) {
                        cb.onSuccess(result);
                    } else {
                        cb.onFailed(code);
                    }
                }
            });
        }
    }

    interface Mapper<T> {
        T map(JSONObject reply) throws Exception;
    }

    private <T> Future<T> call(final JSONObject request, final Mapper<T> mapper) {
        final Future<T> future = new Future<>(main);
        final Future<JSONObject> raw = new Future<JSONObject>(main) {
            @Override
            synchronized void complete(int code, JSONObject reply, Throwable error) {
                if (error != null || code != 200) {
                    future.complete(code, null, error);
                    return;
                }
                try {
                    future.complete(200, mapper.map(reply), null);
                } catch (Exception e) {
                    future.complete(1000, null, e);
                }
            }
        };
        if (out == null) {
            raw.complete(1000, null, new IllegalStateException("not logged in"));
            return future;
        }
        int id = ids.incrementAndGet();
        pending.put(id, raw);
        try {
            write(request.put("id", id));
        } catch (Exception e) {
            pending.remove(id);
            raw.complete(1000, null, e);
        }
        return future;
    }

    private void tell(JSONObject request) {
        call(request, new Mapper<Object>() {
            @Override
            public Object map(JSONObject reply) {
                return null;
            }
        });
    }

    private synchronized void write(JSONObject o) throws java.io.IOException {
        out.write(o.toString());
        out.write('\n');
        out.flush();
    }

    private void readLoop(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject o = new JSONObject(line);
                if (o.has("push")) {
                    onPush(o);
                } else {
                    Future<JSONObject> f = pending.remove(o.getInt("id"));
                    if (f != null) {
                        f.complete(o.optInt("code", 200), o, null);
                    }
                }
            }
        } catch (Exception e) {
            // link lost
        }
        // When the server closes the line or a line fails to parse, the link stays down: the
        // status becomes NET_BROKEN, every waiting call fails with 415 and nothing reconnects,
        // while the SDK tries to restore a dropped connection on its own.
        status = StatusCode.NET_BROKEN;
        for (Future<JSONObject> f : pending.values()) {
            f.complete(415, null, null);
        }
        pending.clear();
    }

    private void onPush(JSONObject o) throws JSONException {
        String what = o.getString("push");
        if ("msg".equals(what)) {
            final MessageImpl m = readMessage(o.getJSONObject("msg"));
            post(receiveObservers, Collections.<IMMessage>singletonList(m));
        } else if ("recent".equals(what)) {
            post(recentObservers, Collections.<RecentContact>singletonList(readRecent(o.getJSONObject("recent"))));
        } else if ("team".equals(what)) {
            readTeam(o.getJSONObject("team"));
        }
    }

    private <T> void post(final List<Observer<T>> observers, final T event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> ob : observers) {
                    ob.onEvent(event);
                }
            }
        });
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    // ---------------------------------------------------------------- json <-> model

    private static Object fromJson(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(o.get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                list.add(fromJson(a.get(i)));
            }
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JSONObject o) throws JSONException {
        return o == null ? null : (Map<String, Object>) fromJson(o);
    }

    private MsgAttachment readAttachment(MsgTypeEnum type, String attach) throws JSONException {
        if (attach == null || attach.isEmpty()) {
            return null;
        }
        switch (type) {
            case custom:
                return parser == null ? null : parser.parse(attach);
            case image:
            case file: {
                FileAttachment a = type == MsgTypeEnum.image ? new ImageAttachment() : new FileAttachment();
                a.read(new JSONObject(attach));
                return a;
            }
            case notification: {
                JSONObject o = new JSONObject(attach);
                NotificationType nt = NotificationType.valueOf(o.optString("ntype", "undefined"));
                NotificationAttachment a = nt == NotificationType.MuteTeamMember ? new MuteMemberAttachment()
                        : nt == NotificationType.undefined ? new NotificationAttachment() : new MemberChangeAttachment();
                a.read(nt, o);
                return a;
            }
            default:
                return null;
        }
    }

    private MessageImpl readMessage(JSONObject o) throws JSONException {
        MessageImpl m = messages.get(o.getString("uuid"));
        if (m == null) {
            m = new MessageImpl();
        }
        m.uuid = o.getString("uuid");
        m.sessionType = SessionTypeEnum.valueOf(o.getString("st"));
        m.fromAccount = o.getString("from");
        m.fromNick = o.optString("fromNick", m.fromAccount);
        String to = o.getString("to");
        m.sessionId = m.sessionType == SessionTypeEnum.P2P && !m.fromAccount.equals(account) ? m.fromAccount : to;
        m.msgType = MsgTypeEnum.valueOf(o.getString("type"));
        m.content = o.optString("content", "");
        m.attachment = readAttachment(m.msgType, o.optString("attach", null));
        m.time = o.getLong("time");
        m.remoteExtension = map(o.optJSONObject("ext"));
        m.direct = m.fromAccount.equals(account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        m.status = MsgStatusEnum.success;
        messages.put(m.uuid, m);
        return m;
    }

    private static JSONObject writeMessage(IMMessage m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("uuid", m.getUuid()).put("st", m.getSessionType().name()).put("to", m.getSessionId())
                .put("type", m.getMsgType().name()).put("content", m.getContent());
        if (m.getAttachment() != null) {
            o.put("attach", m.getAttachment().toJson(true));
        }
        if (m.getRemoteExtension() != null) {
            o.put("ext", JSONObject.wrap(m.getRemoteExtension()));
        }
        return o;
    }

    private RecentImpl readRecent(JSONObject o) throws JSONException {
        RecentImpl r = new RecentImpl();
        r.contactId = o.getString("sid");
        r.sessionType = SessionTypeEnum.valueOf(o.getString("st"));
        r.unread = o.optInt("unread");
        r.tag = o.optLong("tag");
        r.extension = map(o.optJSONObject("ext"));
        JSONObject last = o.optJSONObject("last");
        if (last != null) {
            r.last = readMessage(last);
        }
        return r;
    }

    private void readTeam(JSONObject o) throws JSONException {
        TeamImpl t = new TeamImpl();
        t.id = o.getString("tid");
        t.name = o.optString("name");
        t.icon = o.optString("icon", null);
        t.creator = o.optString("creator");
        t.notify = TeamMessageNotifyTypeEnum.typeOfValue(o.optInt("notify"));
        t.muteMode = TeamAllMuteModeEnum.valueOf(o.optString("muteMode", "Cancel"));
        List<TeamMember> list = new ArrayList<>();
        JSONArray a = o.getJSONArray("members");
        for (int i = 0; i < a.length(); i++) {
            JSONObject mo = a.getJSONObject(i);
            MemberImpl mm = new MemberImpl();
            mm.tid = t.id;
            mm.account = mo.getString("account");
            mm.type = TeamMemberType.valueOf(mo.optString("type", "Normal"));
            mm.nick = mo.optString("nick", null);
            mm.mute = mo.optBoolean("mute");
            list.add(mm);
            t.mine |= mm.account.equals(account);
        }
        t.count = list.size();
        teams.put(t.id, t);
        members.put(t.id, list);
    }

    private UserImpl readUser(JSONObject o) throws JSONException {
        UserImpl u = new UserImpl();
        u.account = o.getString("account");
        u.name = o.optString("name", u.account);
        u.avatar = o.optString("avatar", null);
        u.signature = o.optString("sign", null);
        u.ext = map(o.optJSONObject("ext"));
        users.put(u.account, u);
        return u;
    }

    private static JSONObject req(String cmd) {
        try {
            return new JSONObject().put("cmd", cmd);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject session(String cmd, String sessionId, SessionTypeEnum type) {
        try {
            return req(cmd).put("sid", sessionId).put("st", type.name());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- AuthService

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final Future<LoginInfo> future = new Future<>(main);
        status = StatusCode.LOGINING;
        new Thread("nim-link") {
            @Override
            public void run() {
                try {
                    String address = link;
                    if (lbs != null) {
                        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(lbs).openConnection();
                        BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                        address = new JSONObject(r.readLine()).getString("link");
                        c.disconnect();
                    }
                    int colon = address.lastIndexOf(':');
                    Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
                    socket = s;
                    account = info.getAccount();
                    write(req("login").put("id", 0).put("account", info.getAccount()).put("token", info.getToken()));
                    JSONObject reply = new JSONObject(in.readLine());
                    int code = reply.optInt("code");
                    if (code != 200) {
                        status = StatusCode.PWD_ERROR;
                        s.close();
                        out = null;
                        future.complete(code, null, null);
                        return;
                    }
                    JSONArray ts = reply.getJSONArray("teams");
                    for (int i = 0; i < ts.length(); i++) {
                        readTeam(ts.getJSONObject(i));
                    }
                    JSONArray us = reply.getJSONArray("users");
                    for (int i = 0; i < us.length(); i++) {
                        readUser(us.getJSONObject(i));
                    }
                    status = StatusCode.LOGINED;
                    future.complete(200, info, null);
                    readLoop(in);
                } catch (Exception e) {
                    status = StatusCode.NET_BROKEN;
                    future.complete(1000, null, e);
                }
            }
        }.start();
        return future;
    }

    @Override
    public void logout() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (java.io.IOException ignored) {
        }
        out = null;
        status = StatusCode.UNLOGIN;
        // Logging out drops every message, team and member kept here, though users stay, so block
        // queries such as queryMessageListByUuidBlock and queryTeamBlock find nothing until the
        // server sends that data again; the SDK instead keeps its local store on the device across
        // logout.
        messages.clear();
        teams.clear();
        members.clear();
    }

    // ---------------------------------------------------------------- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final MessageImpl m = (MessageImpl) message;
        m.fromAccount = account;
        m.direct = MsgDirectionEnum.Out;
        m.status = MsgStatusEnum.sending;
        messages.put(m.uuid, m);
        JSONObject request;
        try {
            request = req("send").put("msg", writeMessage(m));
            if (m.attachment instanceof FileAttachment && ((FileAttachment) m.attachment).getUrl() == null) {
                byte[] bytes = Files.readAllBytes(new File(((FileAttachment) m.attachment).getPath()).toPath());
                request.put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Future<Void> failed = new Future<>(main);
            m.status = MsgStatusEnum.fail;
            failed.complete(1000, null, e);
            return failed;
        }
        return call(request, new Mapper<Void>() {
            @Override
            public Void map(JSONObject reply) throws Exception {
                JSONObject saved = reply.getJSONObject("msg");
                m.time = saved.getLong("time");
                if (m.attachment instanceof FileAttachment) {
                    ((FileAttachment) m.attachment).read(new JSONObject(saved.getString("attach")));
                }
                m.status = MsgStatusEnum.success;
                post(statusObservers, (IMMessage) m);
                return null;
            }
        });
    }

    /** Fetches the attachment's url into its save path, then reports the message's new state. */
    @Override
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // The thumb flag is never read, so the whole file at the attachment's url is always
        // fetched, whereas the SDK downloads only the thumbnail when thumb is true.
        final MessageImpl m = (MessageImpl) message;
        final Future<Void> future = new Future<>(main);
        final FileAttachment a = (FileAttachment) m.attachment;
        m.attachStatus = AttachStatusEnum.transferring;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(a.getPathForSave());
                try (java.io.InputStream in = new java.net.URL(a.getUrl()).openStream()) {
                    Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    a.setPath(file.getPath());
                    m.attachStatus = AttachStatusEnum.transferred;
                    future.complete(200, null, null);
                } catch (Exception e) {
                    m.attachStatus = AttachStatusEnum.fail;
                    future.complete(1000, null, e);
                }
                post(statusObservers, (IMMessage) m);
            }
        }).start();
        return future;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return call(req("recents"), new Mapper<List<RecentContact>>() {
            @Override
            public List<RecentContact> map(JSONObject reply) throws Exception {
                List<RecentContact> list = new ArrayList<>();
                JSONArray a = reply.getJSONArray("recents");
                for (int i = 0; i < a.length(); i++) {
                    list.add(readRecent(a.getJSONObject(i)));
                }
                return list;
            }
        });
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        tell(session("deleteRecent", recent.getContactId(), recent.getSessionType()));
        post(deletedObservers, recent);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        tell(session("clearHistory", account, sessionType));
        for (Iterator<MessageImpl> it = messages.values().iterator(); it.hasNext(); ) {
            MessageImpl m = it.next();
            if (m.sessionId.equals(account) && m.sessionType == sessionType) {
                it.remove();
            }
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        tell(session("read", account, sessionType));
    }

    @Override
    public void updateRecent(RecentContact recent) {
        try {
            JSONObject o = session("updateRecent", recent.getContactId(), recent.getSessionType()).put("tag", recent.getTag());
            if (recent.getExtension() != null) {
                o.put("ext", JSONObject.wrap(recent.getExtension()));
            }
            tell(o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            MessageImpl m = uuid == null ? null : messages.get(uuid);
            if (m != null) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        try {
            JSONObject o = session("history", anchor.getSessionId(), anchor.getSessionType())
                    .put("time", anchor.getTime()).put("uuid", anchor.getUuid() == null ? "" : anchor.getUuid())
                    .put("old", direction == QueryDirectionEnum.QUERY_OLD).put("limit", limit);
            final boolean newestFirst = direction == QueryDirectionEnum.QUERY_OLD && !asc;
            return call(o, new Mapper<List<IMMessage>>() {
                @Override
                public List<IMMessage> map(JSONObject reply) throws Exception {
                    List<IMMessage> list = new ArrayList<>();
                    JSONArray a = reply.getJSONArray("msgs");
                    for (int i = 0; i < a.length(); i++) {
                        list.add(readMessage(a.getJSONObject(i)));
                    }
                    if (newestFirst) {
                        Collections.reverse(list);
                    }
                    return list;
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // ---------------------------------------------------------------- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(deletedObservers, observer, register);
    }

    /**
     * Nothing in this class ever posts to revokeObservers, so an observer registered here never
     * hears of a revoked message, whereas the SDK notifies it when a message is revoked.
     */
    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(revokeObservers, observer, register);
    }

    // ---------------------------------------------------------------- TeamService

    @Override
    public InvocationFuture<Void> muteTeam(final String teamId, final TeamMessageNotifyTypeEnum notifyType) {
        try {
            return call(req("muteTeam").put("tid", teamId).put("notify", notifyType.getValue()), new Mapper<Void>() {
                @Override
                public Void map(JSONObject reply) {
                    TeamImpl t = teams.get(teamId);
                    if (t != null) {
                        t.notify = notifyType;
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        try {
            return call(req("team").put("tid", teamId), new Mapper<Team>() {
                @Override
                public Team map(JSONObject reply) throws Exception {
                    readTeam(reply.getJSONObject("team"));
                    return teams.get(reply.getJSONObject("team").getString("tid"));
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(final String teamId) {
        // The list comes only from teams already received at login or through a push or queryTeam.
        // An unknown team fails with code 404 and no request is sent, whereas the SDK asks the
        // server for the members when it has none stored locally.
        Future<List<TeamMember>> f = new Future<>(main);
        List<TeamMember> list = members.get(teamId);
        f.complete(list == null ? 404 : 200, list, null);
        return f;
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        List<TeamMember> list = members.get(teamId);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getAccount().equals(account)) {
                return list.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- UserService

    @Override
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        JSONObject o = req("users");
        try {
            o.put("accounts", new JSONArray(accounts));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return call(o, new Mapper<List<NimUserInfo>>() {
            @Override
            public List<NimUserInfo> map(JSONObject reply) throws Exception {
                List<NimUserInfo> list = new ArrayList<>();
                JSONArray a = reply.getJSONArray("users");
                for (int i = 0; i < a.length(); i++) {
                    list.add(readUser(a.getJSONObject(i)));
                }
                return list;
            }
        });
    }

    // ---------------------------------------------------------------- records

    static class RecentImpl implements RecentContact {
        String contactId;
        SessionTypeEnum sessionType;
        int unread;
        long tag;
        Map<String, Object> extension;
        MessageImpl last;
        MsgStatusEnum status;

        @Override public String getContactId() { return contactId; }
        @Override public String getFromAccount() { return last == null ? null : last.fromAccount; }
        @Override public String getFromNick() { return last == null ? null : last.fromNick; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getRecentMessageId() { return last == null ? null : last.uuid; }
        @Override public MsgTypeEnum getMsgType() { return last == null ? MsgTypeEnum.undef : last.msgType; }
        @Override public MsgStatusEnum getMsgStatus() { return status != null ? status : last == null ? null : last.status; }
        @Override public void setMsgStatus(MsgStatusEnum status) { this.status = status; }
        @Override public int getUnreadCount() { return unread; }
        @Override public String getContent() { return last == null ? "" : last.content; }
        @Override public long getTime() { return last == null ? 0 : last.time; }
        @Override public MsgAttachment getAttachment() { return last == null ? null : last.attachment; }
        @Override public long getTag() { return tag; }
        @Override public void setTag(long tag) { this.tag = tag; }
        @Override public Map<String, Object> getExtension() { return extension; }
        @Override public void setExtension(Map<String, Object> extension) { this.extension = extension; }
    }

    static class TeamImpl implements Team {
        String id, name, icon, creator;
        int count;
        boolean mine;
        TeamMessageNotifyTypeEnum notify;
        TeamAllMuteModeEnum muteMode;

        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
        @Override public String getIcon() { return icon; }
        @Override public String getCreator() { return creator; }
        @Override public int getMemberCount() { return count; }
        @Override public TeamMessageNotifyTypeEnum getMessageNotifyType() { return notify; }
        @Override public TeamAllMuteModeEnum getMuteMode() { return muteMode; }
        @Override public boolean isMyTeam() { return mine; }
    }

    static class MemberImpl implements TeamMember {
        String tid, account, nick;
        TeamMemberType type;
        boolean mute;

        @Override public String getTid() { return tid; }
        @Override public String getAccount() { return account; }
        @Override public TeamMemberType getType() { return type; }
        @Override public String getTeamNick() { return nick; }
        @Override public boolean isMute() { return mute; }
        /**
         * The value is fixed at true for every member, while the SDK reports false for a member
         * who has left the team.
         */
        @Override public boolean isInTeam() { return true; }
    }

    static class UserImpl implements NimUserInfo {
        String account, name, avatar, signature;
        Map<String, Object> ext;

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return avatar; }
        @Override public String getSignature() { return signature; }
        @Override public Map<String, Object> getExtensionMap() { return ext; }
    }
}
