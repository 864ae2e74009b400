/*
 * Holds one JSON tree that the handler classes read and change in place, with helpers that find
 * lists by path, create missing ones, turn fields into text or numbers, and copy items out as
 * pages.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers' databases: the JSON tree of stubs/standin/data.json, held in memory and
 * changed by the handlers. Lists are found by dotted path ("meeting.users"). A key that starts with
 * "_" (a password) is private: {@link #out} leaves it out of every answer. A string "today", "today+1"
 * or "today-2 09:30" becomes that date (yyyy-MM-dd plus the rest) when the file is read, and "now"
 * the current time, so the day lists always show something.
 */
final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern TODAY = Pattern.compile("^today([+-]\\d+)?(.*)$");

    final JsonObject root;
    final Random random;
    private int seq = 1000;

    Store(JsonObject root) {
        this.root = root;
        this.random = new Random(root.has("seed") ? root.get("seed").getAsLong() : 1L);
        resolveDates(root);
    }

    /** The data file: system property standin.data, else stubs/standin/data.json from the working directory up, else the class path. */
    static Store load() throws Exception {
        String named = System.getProperty("standin.data");
        File file = named != null ? new File(named) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/standin/data.json");
            if (f.isFile()) file = f;
        }
        if (file != null) {
            return new Store(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("stubs/standin/data.json not found");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    // ---- lookup ----

    JsonElement at(String path) {
        JsonElement e = root;
        for (String part : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
        }
        return e;
    }

    JsonArray list(String path) {
        JsonElement e = at(path);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            int dot = path.lastIndexOf('.');
            JsonObject parent = dot < 0 ? root : (JsonObject) at(path.substring(0, dot));
            parent.add(path.substring(dot + 1), a);
            return a;
        }
        return e.getAsJsonArray();
    }

    List<JsonObject> all(String path) {
        return where(path, o -> true);
    }

    List<JsonObject> where(String path, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(path)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first item of the list whose field equals value (compared as text), or null. */
    JsonObject one(String path, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : all(path)) {
            if (value.equals(s(o, field))) return o;
        }
        return null;
    }

    void remove(String path, JsonObject item) {
        list(path).remove(item);
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    /** A number no other item got from this store (ids of new rooms, users, groups). */
    long nextNumber() {
        return ++seq;
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- values ----

    static String s(JsonObject o, String field) {
        if (o == null) return "";
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String field, int def) {
        try {
            String v = s(o, field);
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean has(JsonObject o, String field, String value) {
        JsonElement e = o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && x.getAsString().equals(value)) return true;
            return false;
        }
        return s(o, field).equals(value);
    }

    static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || (text != null && text.contains(part));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) o.add((String) kv[k], tree(kv[k + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A deep copy without the private ("_") keys. */
    static JsonElement out(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), out(en.getValue()));
            }
            return o;
        }
        return e;
    }

    /** {totalCount, resultList} of the items from index `from`, at most `size` of them. */
    static JsonObject page(List<JsonObject> items, int from, int size) {
        from = Math.max(0, from);
        int to = size <= 0 ? items.size() : Math.min(items.size(), from + size);
        List<JsonObject> part = from >= items.size() ? new ArrayList<>() : items.subList(from, to);
        return obj("totalCount", items.size(), "resultList", out(arr(part)));
    }

    /** The same with a 1-based page number. */
    static JsonObject pageNo(List<JsonObject> items, int page, int size) {
        return page(items, (Math.max(page, 1) - 1) * Math.max(size, 1), size);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) {
                JsonElement r = resolved(a.get(k));
                if (r != null) a.set(k, r); else resolveDates(a.get(k));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement r = resolved(en.getValue());
                if (r != null) en.setValue(r); else resolveDates(en.getValue());
            }
        }
    }

    private static JsonElement resolved(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return null;
        String v = e.getAsString();
        if (v.equals("now")) return new JsonPrimitive(now());
        Matcher m = TODAY.matcher(v);
        if (!m.matches()) return null;
        int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
        return new JsonPrimitive(today(days) + m.group(2));
    }
}
