// Stand-in for the NetEase NIM IM service (not reachable here): a small IM server on 127.0.0.1 that the NIM SDK
// stand-in (stubs/com/netease/nimlib) talks to in JSON lines. It logs in accounts with the token it was given for
// them, keeps teams, team and one-to-one messages with their attachments (files are uploaded with the message and
// served back over plain HTTP GET /nos/<id> on the same port), and answers recent contacts and unread counts
// from what was sent and read.
package com.ixleria.imserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImServer {
    /**
     * Only "Owner" and "Normal" are ever set as a member type here, and mute stays false because
     * no command changes either, unlike NetEase NIM, which also has team managers and lets them
     * mute members.
     */
    static class Member {
        String account;
        String type = "Normal";
        boolean mute;
    }

    static class TeamRec {
        String tid, name, creator;
        final List<Member> members = new ArrayList<>();
        final Map<String, Integer> notify = new HashMap<>();
    }

    /** One account's view of one session. */
    static class SessionState {
        long readTime, clearTime, deletedTime = -1, tag;
        JSONObject ext;
    }

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, JSONObject> exts = new HashMap<>();
    private final Map<String, TeamRec> teams = new LinkedHashMap<>();
    /**
     * Messages, teams, tokens and uploaded files are held in memory only and are gone once the
     * process ends, unlike NetEase NIM, which keeps message history on its servers.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, SessionState> states = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Conn> online = new CopyOnWriteArrayList<>();
    private long clock;
    private ServerSocket server;

    public synchronized ImServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread("im-server") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread("im-conn") {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Conn c : online) {
            c.socket.close();
        }
    }

    // ------------------------------------------------------------ set-up (what the app's server does through NIM's server API)

    public synchronized void createUser(String account, String token, String name) {
        tokens.put(account, token);
        names.put(account, name);
    }

    /** The user's extension fields (what the app's server stores with the account, e.g. the user type). */
    public synchronized void setUserExt(String account, JSONObject ext) {
        exts.put(account, ext);
    }

    /** A team; the first member is its owner. */
    public synchronized void createTeam(String tid, String name, String... accounts) {
        TeamRec t = new TeamRec();
        t.tid = tid;
        t.name = name;
        t.creator = accounts[0];
        for (String a : accounts) {
            Member m = new Member();
            m.account = a;
            m.type = a.equals(t.creator) ? "Owner" : "Normal";
            t.members.add(m);
        }
        teams.put(tid, t);
    }

    /** Puts account into the team, making the team (owned by owner) first if there is none. */
    public synchronized void joinTeam(String tid, String name, String owner, String ownerName, String account) {
        if (!names.containsKey(owner)) {
            names.put(owner, ownerName);
        }
        TeamRec t = teams.get(tid);
        if (t == null) {
            createTeam(tid, name, owner);
            t = teams.get(tid);
        }
        if (member(t, account) == null) {
            Member m = new Member();
            m.account = account;
            t.members.add(m);
        }
    }

    /** Stores a file as a teacher's client uploads it before sending it; returns the attachment JSON (url, size, md5). */
    public synchronized JSONObject putFile(String name, String ext, byte[] bytes) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, bytes);
        return new JSONObject().put("name", name).put("ext", ext).put("size", bytes.length).put("md5", md5(bytes))
                .put("url", "http://127.0.0.1:" + getPort() + "/nos/" + id);
    }

    /** Sends a message as account from (a teacher's client or the app's server). Returns its uuid. */
    public String send(String from, String sessionType, String to, String type, String content, String attach) throws JSONException {
        JSONObject m = new JSONObject().put("uuid", UUID.randomUUID().toString().replace("-", ""))
                .put("st", sessionType).put("to", to).put("type", type).put("content", content == null ? "" : content);
        if (attach != null) {
            m.put("attach", attach);
        }
        return store(from, m, null).getString("uuid");
    }

    // ------------------------------------------------------------ connection

    class Conn {
        final Socket socket;
        final Writer out;
        String account;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void write(JSONObject o) {
            try {
                out.write(o.toString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                online.remove(this);
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line != null && line.startsWith("GET ")) {
                serveFile(s, line.split(" ")[1]);
                return;
            }
            c = new Conn(s);
            for (; line != null; line = in.readLine()) {
                JSONObject req = new JSONObject(line);
                JSONObject reply = handle(c, req);
                c.write(reply.put("id", req.optInt("id")));
            }
        } catch (Exception e) {
            // connection closed
        } finally {
            if (c != null) {
                online.remove(c);
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(Socket s, String path) throws IOException {
        byte[] body;
        synchronized (this) {
            body = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        OutputStream out = s.getOutputStream();
        String head = body == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
                : "HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (body != null) {
            out.write(body);
        }
        out.flush();
        s.close();
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private synchronized JSONObject handle(Conn c, JSONObject req) throws Exception {
        String cmd = req.getString("cmd");
        if ("login".equals(cmd)) {
            String account = req.getString("account");
            String token = tokens.get(account);
            if (token == null || !token.equals(req.getString("token"))) {
                return code(302);
            }
            c.account = account;
            online.add(c);
            JSONArray ts = new JSONArray();
            List<String> people = new ArrayList<>();
            for (TeamRec t : teams.values()) {
                if (member(t, account) != null) {
                    ts.put(team(t, account));
                    for (Member m : t.members) {
                        people.add(m.account);
                    }
                }
            }
            return code(200).put("teams", ts).put("users", users(people));
        }
        if (c.account == null) {
            return code(403);
        }
        String me = c.account;
        switch (cmd) {
            case "send": {
                JSONObject m = req.getJSONObject("msg");
                if ("Team".equals(m.getString("st")) && member(teams.get(m.getString("to")), me) == null) {
                    return code(803);
                }
                if (req.has("file")) {
                    byte[] bytes = Base64.getDecoder().decode(req.getString("file"));
                    String id = UUID.randomUUID().toString().replace("-", "");
                    files.put(id, bytes);
                    JSONObject a = new JSONObject(m.getString("attach"));
                    a.put("url", "http://127.0.0.1:" + getPort() + "/nos/" + id).put("size", bytes.length).put("md5", md5(bytes));
                    m.put("attach", a.toString());
                }
                return code(200).put("msg", store(me, m, c));
            }
            case "recents": {
                JSONArray a = new JSONArray();
                for (String key : sessionsOf(me)) {
                    JSONObject r = recent(me, key);
                    if (r != null) {
                        a.put(r);
                    }
                }
                return code(200).put("recents", a);
            }
            case "read": {
                String key = key(req);
                List<JSONObject> list = visible(me, key);
                state(me, key).readTime = list.isEmpty() ? clock : list.get(list.size() - 1).getLong("time");
                pushRecent(me, key);
                return code(200);
            }
            case "deleteRecent":
                state(me, key(req)).deletedTime = clock;
                return code(200);
            case "clearHistory":
                state(me, key(req)).clearTime = clock;
                return code(200);
            case "updateRecent": {
                SessionState st = state(me, key(req));
                st.tag = req.optLong("tag");
                st.ext = req.optJSONObject("ext");
                return code(200);
            }
            case "history": {
                List<JSONObject> list = visible(me, key(req));
                long time = req.getLong("time");
                boolean old = req.getBoolean("old");
                JSONArray a = new JSONArray();
                List<JSONObject> picked = new ArrayList<>();
                for (JSONObject m : list) {
                    if (old ? m.getLong("time") < time : m.getLong("time") > time) {
                        picked.add(m);
                    }
                }
                int limit = req.getInt("limit");
                int from = old ? Math.max(0, picked.size() - limit) : 0;
                int to = old ? picked.size() : Math.min(picked.size(), limit);
                for (JSONObject m : picked.subList(from, to)) {
                    a.put(m);
                }
                return code(200).put("msgs", a);
            }
            case "team": {
                TeamRec t = teams.get(req.getString("tid"));
                return t == null || member(t, me) == null ? code(404) : code(200).put("team", team(t, me));
            }
            case "muteTeam": {
                TeamRec t = teams.get(req.getString("tid"));
                if (t == null || member(t, me) == null) {
                    return code(404);
                }
                t.notify.put(me, req.getInt("notify"));
                return code(200);
            }
            case "users": {
                List<String> accounts = new ArrayList<>();
                JSONArray a = req.getJSONArray("accounts");
                for (int i = 0; i < a.length(); i++) {
                    accounts.add(a.getString(i));
                }
                return code(200).put("users", users(accounts));
            }
            default:
                return code(400);
        }
    }

    // ------------------------------------------------------------ store

    private synchronized JSONObject store(String from, JSONObject m, Conn sender) throws JSONException {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        m.put("from", from).put("fromNick", names.containsKey(from) ? names.get(from) : from).put("time", clock);
        messages.add(m);
        List<String> accounts = new ArrayList<>();
        if ("Team".equals(m.getString("st"))) {
            for (Member mem : teams.get(m.getString("to")).members) {
                accounts.add(mem.account);
            }
        } else {
            accounts.add(from);
            accounts.add(m.getString("to"));
        }
        for (Conn c : online) {
            if (c != sender && accounts.contains(c.account)) {
                c.write(new JSONObject().put("push", "msg").put("msg", m));
            }
        }
        for (String a : accounts) {
            pushRecent(a, keyOf(a, m));
        }
        return m;
    }

    private void pushRecent(String account, String key) throws JSONException {
        JSONObject r = recent(account, key);
        if (r == null) {
            return;
        }
        for (Conn c : online) {
            if (account.equals(c.account)) {
                c.write(new JSONObject().put("push", "recent").put("recent", r));
            }
        }
    }

    /** "Team:tid" or "P2P:peer" as the account sees it. */
    private static String keyOf(String account, JSONObject m) throws JSONException {
        String st = m.getString("st");
        String sid = "P2P".equals(st) && !m.getString("from").equals(account) ? m.getString("from") : m.getString("to");
        return st + ":" + sid;
    }

    private static String key(JSONObject req) throws JSONException {
        return req.getString("st") + ":" + req.getString("sid");
    }

    private SessionState state(String account, String key) {
        SessionState s = states.get(account + "|" + key);
        if (s == null) {
            s = new SessionState();
            states.put(account + "|" + key, s);
        }
        return s;
    }

    private List<String> sessionsOf(String account) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (TeamRec t : teams.values()) {
            if (member(t, account) != null) {
                keys.add("Team:" + t.tid);
            }
        }
        for (JSONObject m : messages) {
            if ("P2P".equals(m.getString("st")) && (m.getString("from").equals(account) || m.getString("to").equals(account))
                    && !keys.contains(keyOf(account, m))) {
                keys.add(keyOf(account, m));
            }
        }
        return keys;
    }

    private List<JSONObject> visible(String account, String key) throws JSONException {
        SessionState st = state(account, key);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getLong("time") > st.clearTime && keyOf(account, m).equals(key)
                    && ("P2P".equals(m.getString("st")) ? m.getString("from").equals(account) || m.getString("to").equals(account)
                    : member(teams.get(m.getString("to")), account) != null)) {
                list.add(m);
            }
        }
        return list;
    }

    private JSONObject recent(String account, String key) throws JSONException {
        List<JSONObject> list = visible(account, key);
        SessionState st = state(account, key);
        if (list.isEmpty() || list.get(list.size() - 1).getLong("time") <= st.deletedTime) {
            return null;
        }
        int unread = 0;
        for (JSONObject m : list) {
            if (m.getLong("time") > st.readTime && !m.getString("from").equals(account)) {
                unread++;
            }
        }
        int colon = key.indexOf(':');
        JSONObject r = new JSONObject().put("st", key.substring(0, colon)).put("sid", key.substring(colon + 1))
                .put("unread", unread).put("tag", st.tag).put("last", list.get(list.size() - 1));
        if (st.ext != null) {
            r.put("ext", st.ext);
        }
        return r;
    }

    private static Member member(TeamRec t, String account) {
        for (int i = 0; t != null && i < t.members.size(); i++) {
            if (t.members.get(i).account.equals(account)) {
                return t.members.get(i);
            }
        }
        return null;
    }

    private JSONObject team(TeamRec t, String account) throws JSONException {
        JSONArray ms = new JSONArray();
        for (Member m : t.members) {
            ms.put(new JSONObject().put("account", m.account).put("type", m.type).put("mute", m.mute)
                    .put("nick", names.get(m.account)));
        }
        Integer notify = t.notify.get(account);
        return new JSONObject().put("tid", t.tid).put("name", t.name).put("creator", t.creator)
                .put("notify", notify == null ? 0 : notify).put("members", ms);
    }

    private JSONArray users(List<String> accounts) throws JSONException {
        JSONArray a = new JSONArray();
        for (String acc : accounts) {
            if (names.containsKey(acc)) {
                a.put(new JSONObject().put("account", acc).put("name", names.get(acc)).putOpt("ext", exts.get(acc)));
            }
        }
        return a;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
