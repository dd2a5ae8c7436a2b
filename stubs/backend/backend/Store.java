/*
 * Reads every .json file of the folder once, at construction, and makes each top-level key a named
 * list for list, find and where to read. A key found in two files keeps whichever file listFiles
 * gives last. Added state lives in a separate map behind the object's lock, and next keeps its
 * counters there.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's data: the JSON files of stubs/backend/data (each a map of named lists of
 * records, with field names as the app's beans read them) loaded once, and the state that
 * requests add (kept in named lists and maps, per user where it belongs to one).
 */
public class Store {
    private final File dir;
    private final Map<String, JSONArray> lists = new HashMap<>();
    private final Map<String, Object> state = new HashMap<>();

    public Store(File dir) throws IOException {
        this.dir = dir;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data folder: " + dir);
        for (File f : files) {
            JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (String key : o.keySet()) lists.put(key, o.getJSONArray(key));
        }
    }

    /** A named list of the data files (empty if there is none). */
    public JSONArray list(String name) {
        JSONArray a = lists.get(name);
        return a == null ? new JSONArray() : a;
    }

    /** The first record of a list whose field equals the value (compared as text), or null. */
    public JSONObject find(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) return r;
        }
        return null;
    }

    /** The records of a list whose field equals the value. */
    public List<JSONObject> where(String name, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(name)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    /** Mutable state by key (e.g. "favorites:" + userid), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, java.util.function.Supplier<T> make) {
        Object v = state.get(key);
        if (v == null) {
            v = make.get();
            state.put(key, v);
        }
        return (T) v;
    }

    /** The next number of a counter kept in the state (first, then first + 1, ...), e.g. a new id. */
    public int next(String key, int first) {
        return state(key, () -> new AtomicInteger(first)).getAndIncrement();
    }

    /** The bytes of a file of stubs/backend/data/files, or null. */
    public byte[] file(String name) throws IOException {
        File f = new File(new File(dir, "files"), name);
        if (name.contains("..") || !f.isFile()) return null;
        return Files.readAllBytes(f.toPath());
    }
}
