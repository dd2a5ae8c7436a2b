package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (which can't be had): a small HTTP server on this machine that
 * answers the requests of request/HttpRequestHelper in the JSON envelope the beans parse
 * ({"errcode":0,"errmsg":"","result":...}), computed from the request, from the data files in
 * stubs/backend/data and from what earlier requests stored. It also serves the files those answers
 * name, under /files/ (from stubs/backend/data/files), and takes the objects the app puts to OSS
 * (Store state "oss": path to bytes), serving each at its path. Each area of the api registers its paths in its own class.
 */
public class Backend {

    /** One api path: answers a call with a bean-shaped object, a String (sent as is) or bytes. */
    public interface Api {
        Object answer(Call call) throws Exception;
    }

    /** A request as the api sees it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** A JSON body, or null. */
        public JSONObject json;
        /** A JSON list body, or null. */
        public JSONArray list;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A query or form parameter, else a field of the JSON body, else null. */
        public String get(String name) {
            if (params.containsKey(name)) return params.get(name);
            return json == null ? null : json.getString(name);
        }

        public int getInt(String name, int otherwise) {
            String v = get(name);
            try {
                return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The user id the app sends, as a parameter or in its userid header. */
        public String userid() {
            String u = get("userid");
            return u == null || u.isEmpty() ? header("userid") : u;
        }
    }

    public final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer server;
    private String base;

    public Backend(Store store) {
        this.store = store;
    }

    /** The server with every area of the api, over the data of stubs/backend/data. */
    public static Backend create() throws IOException {
        Backend b = new Backend(new Store(new File("stubs/backend/data")));
        CatalogApi.register(b);
        AccountApi.register(b);
        ShopApi.register(b);
        SocialApi.register(b);
        return b;
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * The URL under which a file of stubs/backend/data/files is served. The data files write
     * "${base}/files/name", and the JSON answers carry it with this server's address.
     */
    public String fileUrl(String name) {
        return base + "/files/" + name;
    }

    public static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "");
        m.put("result", result);
        return m;
    }

    public static Map<String, Object> error(int errcode, String errmsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", errcode);
        m.put("errmsg", errmsg);
        return m;
    }

    /** A page of a list: page_no counts from 1 unless the api says otherwise. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return all.subList(0, 0);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        Map<String, byte[]> oss = store.state("oss", HashMap::new);
        try {
            if (path.startsWith("/files/")) {
                out = store.file(path.substring("/files/".length()));
                type = "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else if ("PUT".equals(ex.getRequestMethod())) {
                // an object put to OSS (path style: /bucket/key), kept by its path
                out = new byte[0];
                byte[] object = readBytes(ex.getRequestBody());
                oss.put(path, object);
                ex.getResponseHeaders().set("ETag", String.format("\"%032x\"", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(object))));
            } else if (oss.containsKey(path)) {
                // an object put to OSS, served at its path
                out = oss.get(path);
                type = "application/octet-stream";
            } else {
                Call call = read(ex, path);
                Api api = apis.get(path);
                Object answer = api == null ? error(404, "no such api: " + path) : api.answer(call);
                if (answer instanceof byte[]) out = (byte[]) answer;
                else if (answer instanceof String) out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                else out = JSON.toJSONString(answer).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
                if (api == null) {
                    status = 404;
                    System.err.println("backend: no such api " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Call read(HttpExchange ex, String path) throws IOException {
        Call call = new Call(ex.getRequestMethod(), path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        String body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("x-www-form-urlencoded")) {
            parseForm(body, call.params);
        } else if (body.trim().startsWith("{")) {
            call.json = JSON.parseObject(body);
        } else if (body.trim().startsWith("[")) {
            call.list = JSON.parseArray(body);
        }
        return call;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }
}
