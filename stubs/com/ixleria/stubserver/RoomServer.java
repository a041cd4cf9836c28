// Stand-in for the live rooms' RTMP servers (not available here): the room proxy ("roomproxy"), the chat server
// ("ChatServer") and the replay recording server (app ""), one plain RTMP server on 127.0.0.1 (simple handshake,
// AMF0 commands). It accepts "connect" with the room's login parameters (ClassID), answers each call a member
// makes with the calls that the room's data (live-data.json, rooms.<id>.rtmp.<app>.<call>) lists, and relays
// the calls named in "relay" (e.g. a chat message) to every member of the same room and app, stamped with the time;
// a chat server with no "relay" of its own passes on the text and voice messages (CHAT_RELAY), as in every room.
// The room proxy tells a member entering (UserInfo) the room's chat state: open, unless the teacher's last EnableChat
// sent through it (broadcast) said otherwise.
// The recording server answers from the room's recorded class (replay-data.json, see recording).
package com.ixleria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomServer {
    private static final Gson GSON = new Gson();
    /** What a chat server passes on in every room: a member's text and voice messages, to all its members. */
    private static final JsonObject CHAT_RELAY = JsonParser.parseString("{\"SendChatEx\": \"ChatBCEx\", \"SendChatVoiceEx\": \"ChatBCVoiceEx\"}").getAsJsonObject();
    private static RoomServer running;

    private final ApiServer api;
    private final ServerSocket socket;
    private final List<Member> members = new CopyOnWriteArrayList<>();
    /** Calls received from members, "app room call", oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The argument of the last such call, by "app room call". */
    public final Map<String, Object> lastArgs = new java.util.concurrent.ConcurrentHashMap<>();
    /** The teacher's last EnableChat by room; a room not in it has its chat open. */
    public final Map<String, Object> chatState = new java.util.concurrent.ConcurrentHashMap<>();

    /** The one room server of the API stand-in, started when a room first asks for its lines. */
    public static synchronized RoomServer of(ApiServer api) {
        if (running == null || running.api != api) {
            try {
                running = new RoomServer(api);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private RoomServer(ApiServer api) throws IOException {
        this.api = api;
        socket = ApiServer.listen("room-server", s -> new Member(s).run());
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Sends a call to every member of a room on an app, as the teacher's side would. */
    public void broadcast(String app, String room, String call, Object arg) {
        if ("roomproxy".equals(app) && "EnableChat".equals(call)) {
            chatState.put(room, arg);
        }
        for (Member m : members) {
            if (app.equals(m.app) && room.equals(m.room)) {
                m.send(call, 0, arg);
            }
        }
    }

    private JsonObject script(String room, String app) {
        JsonElement r = api.data("live").getAsJsonObject("rooms").get(room);
        JsonElement rtmp = r == null ? null : r.getAsJsonObject().get("rtmp");
        JsonElement s = rtmp == null ? null : rtmp.getAsJsonObject().get(app);
        return s == null ? new JsonObject() : s.getAsJsonObject();
    }

    /**
     * The recording server of a room: its recorded class in replay-data.json (classes.<room>.record, the board record that
     * the download serves as XML), sent as the replay reads it. playNew gets the record's length, title, documents, the
     * pages that hold strokes and the timeline of page, stream and other events by second; shapesRq gets a page's
     * strokes by second. A room with no recorded class gets playError.
     */
    private void recording(Member m, String call, List<Object> args) {
        JsonElement c = api.data("replay").getAsJsonObject("classes").get(m.room);
        if (c == null) {
            m.send("playError", 0, m.room);
            return;
        }
        JsonObject record = JsonParser.parseString(c.getAsJsonObject().get("record").toString().replace("{server}", api.url()))
                .getAsJsonObject();
        if ("playNew".equals(call)) {
            m.send("initRecord", 0, m.room, "", record.getAsJsonObject("recordinfo").get("totalTime").getAsString());
            m.send("sendRoomInfo", 0, m.room, plain(record.getAsJsonObject("roominfo").get(m.room)));
            m.send("docsAll", 0, m.room, new ArrayList<>(((Map<?, ?>) plain(record.get("docsall"))).values()));
            Map<String, Object> index = new LinkedHashMap<>();
            index.put("pageId", record.has("shapeIndex") ? plain(record.getAsJsonObject("shapeIndex").get("pageId")) : new ArrayList<>());
            m.send("shapeIndex", 0, m.room, index);
            m.send("playBackInfo", 0, m.room, bySecond(record.getAsJsonObject("playBackInfo")));
        } else if ("shapesRq".equals(call) && args.size() > 1) {
            String page = String.valueOf(args.get(1));
            m.send("shapesRs", 0, m.room, page, bySecond(record.has(page) ? record.getAsJsonObject(page) : new JsonObject()));
        }
    }

    /** Events keyed by second ({time, data: {__index__value__<i>: event}}) as a list ordered by time, each data a list. */
    private static List<Object> bySecond(JsonObject events) {
        List<Object> list = new ArrayList<>(((Map<?, ?>) plain(events)).values());
        list.sort(java.util.Comparator.comparingInt(e -> Integer.parseInt(String.valueOf(((Map<?, ?>) e).get("time")))));
        return list;
    }

    /** A record value as AMF sends it: a map indexed "__index__value__<i>" as a list, other maps as maps, values as text. */
    private static Object plain(JsonElement e) {
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(item -> list.add(plain(item)));
            return list;
        }
        if (!e.isJsonObject()) {
            return e.getAsString();
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("__index__value__0")) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; o.has("__index__value__" + i); i++) {
                list.add(plain(o.get("__index__value__" + i)));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    private class Member {
        private final Socket s;
        private DataInputStream in;
        private OutputStream out;
        private int inChunk = 128;
        private final Map<Integer, int[]> headers = new HashMap<>(); // csid -> {length, type}
        private final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
        String app = "";
        String room = "";

        Member(Socket s) {
            this.s = s;
        }

        void run() {
            try {
                in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                byte[] c1 = new byte[1536];
                in.readUnsignedByte();
                in.readFully(c1);
                // S0, S1 (time and zero version: the plain pre-FP9 handshake) and S2 (C1 echoed) in one write, so the
                // client reads them together
                byte[] s0s1s2 = new byte[1 + 1536 + 1536];
                s0s1s2[0] = 3;
                System.arraycopy(c1, 0, s0s1s2, 1 + 1536, 1536);
                synchronized (this) {
                    out.write(s0s1s2);
                    out.flush();
                }
                in.readFully(new byte[1536]);
                while (true) {
                    readChunk();
                }
            } catch (IOException e) {
                members.remove(this);
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void readChunk() throws IOException {
            int b = in.readUnsignedByte();
            int fmt = b >> 6;
            int csid = b & 0x3f;
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
            }
            int[] h = headers.computeIfAbsent(csid, k -> new int[2]);
            long ts = 0;
            if (fmt <= 2) {
                ts = read3();
            }
            if (fmt <= 1) {
                h[0] = read3();
                h[1] = in.readUnsignedByte();
            }
            if (fmt == 0) {
                in.readInt(); // message stream id
            }
            if (ts == 0xffffff) {
                in.readInt();
            }
            ByteArrayOutputStream body = partial.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
            byte[] part = new byte[Math.min(inChunk, h[0] - body.size())];
            in.readFully(part);
            body.write(part);
            if (body.size() >= h[0]) {
                partial.remove(csid);
                message(h[1], body.toByteArray());
            }
        }

        private int read3() throws IOException {
            return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        }

        private void message(int type, byte[] body) throws IOException {
            if (type == 1) {
                inChunk = ((body[0] & 0x7f) << 24) | ((body[1] & 0xff) << 16) | ((body[2] & 0xff) << 8) | (body[3] & 0xff);
            } else if (type == 20 || type == 17) {
                Amf amf = new Amf(body, type == 17 ? 1 : 0);
                String name = String.valueOf(amf.read());
                int tx = ((Number) amf.read()).intValue();
                List<Object> args = new ArrayList<>();
                while (amf.more()) {
                    args.add(amf.read());
                }
                command(name, tx, args);
            }
        }

        private void command(String name, int tx, List<Object> args) {
            if ("connect".equals(name)) {
                Map<?, ?> props = (Map<?, ?>) args.get(0);
                app = String.valueOf(props.get("app"));
                // the room: its ClassID, or the last field of the key the chat sends (key|customer|time|webId|classId)
                Map<?, ?> login = args.size() > 1 && args.get(1) instanceof Map ? (Map<?, ?>) args.get(1) : new HashMap<>();
                String key = String.valueOf(login.get("UserInfo"));
                room = login.get("ClassID") != null ? String.valueOf(login.get("ClassID"))
                        : LiveEndpoints.decodeClassId(key.substring(key.lastIndexOf('|') + 1));
                members.add(this);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("level", "status");
                info.put("code", "NetConnection.Connect.Success");
                info.put("description", "Connection succeeded.");
                info.put("objectEncoding", 0.0);
                Map<String, Object> server = new LinkedHashMap<>();
                server.put("fmsVer", "FMS/3,5,1,516");
                server.put("capabilities", 31.0);
                send("_result", tx, server, info);
                return;
            }
            received.add(app + " " + room + " " + name);
            if (args.size() > 1 && args.get(1) != null) {
                lastArgs.put(app + " " + room + " " + name, args.get(1));
            }
            if ("TestSpeed".equals(name)) { // the line speed probe: answered at once
                send(name, 0, args.size() > 1 ? args.get(1) : null);
                return;
            }
            if (app.isEmpty()) {
                recording(this, name, args);
                return;
            }
            JsonObject script = script(room, app);
            Object arg = args.size() > 1 ? args.get(1) : null;
            JsonObject relays = script.has("relay") ? script.getAsJsonObject("relay") : "ChatServer".equals(app) ? CHAT_RELAY : new JsonObject();
            JsonElement relay = relays.get(name);
            if (relay != null && arg instanceof Map) {
                Map<String, Object> msg = new LinkedHashMap<>((Map<String, Object>) arg);
                msg.put("sendTime", String.valueOf(System.currentTimeMillis() / 1000));
                broadcast(app, room, relay.getAsString(), msg);
            }
            JsonElement answers = script.get(name);
            if (answers != null) {
                for (JsonElement answer : answers.getAsJsonArray()) {
                    JsonArray call = answer.getAsJsonArray();
                    Object[] callArgs = new Object[call.size() - 1];
                    for (int i = 1; i < call.size(); i++) {
                        callArgs[i - 1] = GSON.fromJson(call.get(i), Object.class);
                    }
                    send(call.get(0).getAsString(), 0, callArgs);
                }
            }
            if ("roomproxy".equals(app) && "UserInfo".equals(name)) {
                send("EnableChat", 0, chatState.getOrDefault(room, java.util.Collections.singletonMap("enable", 1)));
            }
        }

        /** Writes a command on chunk stream 3 in 128-byte chunks. */
        synchronized void send(String name, int tx, Object... args) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                DataOutputStream d = new DataOutputStream(body);
                Amf.write(d, name);
                Amf.write(d, (double) tx);
                d.write(5); // no command object
                for (Object a : args) {
                    Amf.write(d, a);
                }
                byte[] b = body.toByteArray();
                DataOutputStream o = new DataOutputStream(out);
                o.write(3);
                o.write(new byte[3]);
                o.write(new byte[]{(byte) (b.length >> 16), (byte) (b.length >> 8), (byte) b.length, 20});
                o.write(new byte[4]);
                for (int i = 0; i < b.length; i += 128) {
                    if (i > 0) {
                        o.write(0xc3);
                    }
                    o.write(b, i, Math.min(128, b.length - i));
                }
                o.flush();
            } catch (IOException e) {
                members.remove(this);
            }
        }
    }

    /** AMF0 values: numbers, booleans, strings, objects, arrays, null. */
    static class Amf {
        private final DataInputStream d;

        Amf(byte[] b, int skip) {
            d = new DataInputStream(new java.io.ByteArrayInputStream(b, skip, b.length - skip));
        }

        boolean more() throws IOException {
            return d.available() > 0;
        }

        Object read() throws IOException {
            int type = d.readUnsignedByte();
            switch (type) {
                case 0:
                    return d.readDouble();
                case 1:
                    return d.readBoolean();
                case 2:
                    return d.readUTF();
                case 12:
                    byte[] s = new byte[d.readInt()];
                    d.readFully(s);
                    return new String(s, StandardCharsets.UTF_8);
                case 8:
                    d.readInt();
                    // fall through: an ECMA array is read as an object
                case 3:
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (String key = d.readUTF(); ; key = d.readUTF()) {
                        d.mark(1);
                        if (key.isEmpty() && d.readUnsignedByte() == 9) {
                            return map;
                        }
                        d.reset(); // an empty key with a value
                        map.put(key, read());
                    }
                case 10:
                    List<Object> list = new ArrayList<>();
                    for (int n = d.readInt(); n > 0; n--) {
                        list.add(read());
                    }
                    return list;
                case 11:
                    double time = d.readDouble();
                    d.readShort();
                    return time;
                default:
                    return null; // null, undefined
            }
        }

        static void write(DataOutputStream d, Object v) throws IOException {
            if (v instanceof Number) {
                d.write(0);
                d.writeDouble(((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                d.write(1);
                d.writeBoolean((Boolean) v);
            } else if (v instanceof String) {
                byte[] s = ((String) v).getBytes(StandardCharsets.UTF_8);
                d.write(s.length > 65535 ? 12 : 2);
                if (s.length > 65535) {
                    d.writeInt(s.length);
                } else {
                    d.writeShort(s.length);
                }
                d.write(s);
            } else if (v instanceof Map) {
                d.write(3);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    d.writeUTF(String.valueOf(e.getKey()));
                    write(d, e.getValue());
                }
                d.writeShort(0);
                d.write(9);
            } else if (v instanceof List) {
                d.write(10);
                d.writeInt(((List<?>) v).size());
                for (Object o : (List<?>) v) {
                    write(d, o);
                }
            } else {
                d.write(5);
            }
        }
    }
}
