// Stand-in for the app's HTTP API server (not available here): a small server on 127.0.0.1 built on the
// JDK's com.sun.net.httpserver. It reads form-encoded POSTs (and query strings), checks the request
// signature, and answers JSON {code, message, obj} computed from the data files it ships and from the request.
package com.ixleria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * Start with {@code ApiServer.start(0)} (0 = a free port) and point the app at {@link #url()}
 * through {@code ServerConfig.setServer(url)}. Each part of the app adds its endpoints in its own
 * class {@code com.ixleria.stubserver.<Part>Endpoints} (see {@link #PARTS}; missing ones are skipped)
 * and keeps its data in {@code <part>-data.json} beside this file, read with {@link #data(String)}.
 * Data changes live in memory for the life of the server; the shipped files are not written.
 */
public class ApiServer {

    /** One handler class per part, loaded when present. */
    static final String[] PARTS = {"Core", "Home", "Player", "Services", "Learning", "Classroom", "Live", "Deps", "Replay"};

    /** App id and secret of the app (ServerConfig), used to check the "validation" signature. */
    static final String APP_ID = "20001";
    static final String APP_SECRET = "ixleria-local-secret";

    /** Code answered to a request whose signature does not match. */
    public static final int SIGN_ERROR = 9001;

    /** Answers one request: a bean, map or JsonElement, turned into JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A body sent as it is (a file, playlist, segment or key) rather than as JSON; Range requests get 206. */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** A part's endpoints: register them with {@link ApiServer#on}. */
    public interface Endpoints {
        void register(ApiServer server);
    }

    /** What the app sent: method, path, headers and the form and query parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        /** The raw request body (e.g. a multipart upload). */
        public byte[] body;
        /** The address the request came from (the app's, as the front passes it on). */
        public String remote;

        Request(String method, String path, Map<String, String> params, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    /** The port the app connects to (see front). */
    private final ServerSocket front;
    private final File dataDir;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    private final List<Request> received = new ArrayList<>();
    private final Map<Class<?>, Endpoints> parts = new HashMap<>();

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        front = listen("api-server", port, this::front);
    }

    /** A socket server of the rooms on 127.0.0.1 (a free port), each connection served on a daemon thread of its own. */
    static ServerSocket listen(String name, Consumer<Socket> connection) throws IOException {
        return listen(name, 0, connection);
    }

    static ServerSocket listen(String name, int port, Consumer<Socket> connection) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> connection.accept(s), name + "-member");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    /**
     * Hands a connection of the app to the HTTP server request by request, each request line's characters that a URI may
     * not hold written percent-encoded: the app sends some as they are (e.g. the "|" of a room's key in a query), which
     * web servers take and the JDK server refuses. Headers and bodies (by Content-Length, each read whole before its request
     * goes on, as a web front buffers it: the JDK server serves one request at a time, and an upload that stops half sent
     * held up every later request; a chunked body and what follows it as it comes) and the answers pass unchanged; the
     * app's address goes along as X-Forwarded-For.
     */
    private void front(Socket app) {
        try (Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
            inner.setTcpNoDelay(true); // no waiting on the way: each part goes on as it comes
            app.setTcpNoDelay(true);
            Thread answers = new Thread(() -> {
                try {
                    inner.getInputStream().transferTo(app.getOutputStream());
                    app.close();
                } catch (IOException closed) {
                    // either side closed
                }
            }, "api-server-answers");
            answers.setDaemon(true);
            answers.start();
            InputStream in = new java.io.BufferedInputStream(app.getInputStream());
            OutputStream out = inner.getOutputStream();
            for (String line = headerLine(in); line != null; line = headerLine(in)) {
                StringBuilder head = new StringBuilder();
                for (char c : line.toCharArray()) {
                    head.append("|{}^`\\\"<>".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
                }
                head.append("\r\nX-Forwarded-For: ").append(app.getInetAddress().getHostAddress());
                long length = 0;
                boolean chunked = false;
                for (String h = headerLine(in); h != null && !h.isEmpty(); h = headerLine(in)) {
                    head.append("\r\n").append(h);
                    String name = h.contains(":") ? h.substring(0, h.indexOf(':')).trim() : "";
                    length = name.equalsIgnoreCase("Content-Length") ? Long.parseLong(h.substring(h.indexOf(':') + 1).trim()) : length;
                    chunked |= name.equalsIgnoreCase("Transfer-Encoding") && h.toLowerCase().contains("chunked");
                }
                byte[] body = chunked ? new byte[0] : in.readNBytes((int) length);
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                if (chunked) {
                    in.transferTo(out);
                    break;
                }
                out.write(body);
                out.flush();
            }
        } catch (IOException closed) {
            // either side closed
        } finally {
            try {
                app.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A header line without its CRLF (bytes as ISO-8859-1), or null at the end of the stream. */
    private static String headerLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return null;
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /** Starts the server with its data in the directory of this file (system property "stubserver.data" to move it). */
    public static ApiServer start(int port) throws IOException {
        File dir = new File(System.getProperty("stubserver.data", "stubs/com/ixleria/stubserver"));
        ApiServer server = new ApiServer(port, dir);
        for (String part : PARTS) {
            try {
                Class<?> c = Class.forName("com.ixleria.stubserver." + part + "Endpoints");
                Endpoints endpoints = (Endpoints) c.getDeclaredConstructor().newInstance();
                endpoints.register(server);
                server.parts.put(c, endpoints);
            } catch (ClassNotFoundException absent) {
                // that part has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    /** "http://127.0.0.1:port", the value for ServerConfig.setServer. */
    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    /** The endpoints object of a part, e.g. part(CoreEndpoints.class). */
    public <T extends Endpoints> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    /** Registers the handler of a path (exact match; a path ending in "/" also takes the paths under it). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The data of a part, read once from "<part>-data.json"; changes stay in memory. */
    public synchronized JsonObject data(String part) {
        JsonObject json = data.get(part);
        if (json == null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, part + "-data.json")), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data.put(part, json);
        }
        return json;
    }

    /** Requests received so far, oldest first. */
    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /** {"code":0,"message":"成功","obj":obj} */
    public static JsonObject ok(Object obj) {
        JsonObject answer = answer(0, "成功");
        if (obj != null) {
            answer.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
        }
        return answer;
    }

    /** {"code":code,"message":message} */
    public static JsonObject fail(int code, String message) {
        return answer(code, message);
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** True when "validation" is the MD5 of the other parameters as "name=value" in name order joined by "&", then the secret. */
    static boolean signed(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : new TreeSet<>(params.keySet())) {
            if (!name.equals("validation")) {
                text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(params.get(name));
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + APP_SECRET).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(params.get("validation"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(raw, StandardCharsets.UTF_8), params);
            }
            // a doubled slash (a base URL ending in "/" joined to "/path") names the same path, as web servers take it
            String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            Request request = new Request(exchange.getRequestMethod(), path, params, exchange.getRequestHeaders());
            request.body = raw;
            request.remote = request.header("X-Forwarded-For");
            synchronized (this) {
                received.add(request);
            }
            Handler handler = handlers.get(request.path);
            for (Map.Entry<String, Handler> h : handlers.entrySet()) {
                // a path registered with a trailing "/" also answers the paths under it
                if (handler == null && h.getKey().endsWith("/") && request.path.startsWith(h.getKey())) {
                    handler = h.getValue();
                }
            }
            if (handler == null) {
                status = 404;
                body = fail(404, "no stand-in for " + request.path);
            } else if (params.containsKey("validation") && !signed(params)) {
                body = fail(SIGN_ERROR, "签名错误");
            } else {
                body = handler.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            body = fail(500, e.toString());
        }
        if (body instanceof Raw) {
            sendRaw(exchange, (Raw) body);
            return;
        }
        byte[] out = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void sendRaw(HttpExchange exchange, Raw raw) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(raw.body.length, Integer.parseInt(range.replaceAll("^bytes=(\\d+)-.*$", "$1")));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        int length = raw.body.length - from;
        exchange.sendResponseHeaders(range == null ? 200 : 206, length == 0 ? -1 : length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(raw.body, from, raw.body.length - from);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
