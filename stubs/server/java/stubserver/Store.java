/*
 * Stand-in server (see StubServer): its in-memory state. Tables of rows (JSON objects as maps)
 * seeded from seed.json; what one call changes, the next call reads.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    static final String FILES = "/files/";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private long lastId = 10000;

    @SuppressWarnings("unchecked")
    static Store seeded() {
        Store store = new Store();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, Object> seed = (Map<String, Object>) plain(JsonParser.parseReader(in));
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if (e.getKey().equals("settings")) {
                    store.settings.putAll((Map<String, Object>) e.getValue());
                } else if (e.getValue() instanceof List) {
                    store.tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return store;
    }

    /** JSON as plain Java: maps, lists, strings, Long or Double, Boolean, null. */
    static Object plain(JsonElement el) {
        if (el == null || el.isJsonNull()) return null;
        if (el.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            el.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), plain(e.getValue())));
            return map;
        }
        if (el.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            el.getAsJsonArray().forEach(e -> list.add(plain(e)));
            return list;
        }
        if (el.getAsJsonPrimitive().isBoolean()) return el.getAsBoolean();
        if (el.getAsJsonPrimitive().isNumber()) {
            double d = el.getAsDouble();
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        }
        return el.getAsString();
    }

    /** The rows of a table (an empty one is made on first use). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row whose "id" is id (compared as text), or null. */
    public synchronized Map<String, Object> byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** The first row whose key equals value (compared as text), or null. */
    public synchronized Map<String, Object> first(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) return row;
        }
        return null;
    }

    /** The rows whose key equals value (compared as text). */
    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(key), value)) rows.add(row);
        }
        return rows;
    }

    /** Adds a row with a new "id" (as text) and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        row.put("id", String.valueOf(++lastId));
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, Object id) {
        return table(table).removeIf(row -> same(row.get("id"), id));
    }

    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A value of the seed's "settings" object. */
    public synchronized Object setting(String key) {
        return settings.get(key);
    }

    /** Opens a session for the user and returns its access token. */
    public synchronized String login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, String.valueOf(user.get("id")));
        user.put("access_token", token);
        return token;
    }

    public synchronized void logout(String token) {
        sessions.remove(token);
    }

    public synchronized Map<String, Object> userOfToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : byId("users", id);
    }

    /** Stores an uploaded file and returns the name it is served under (after /files/). */
    public synchronized String putFile(String name, byte[] data) {
        String stored = (++lastId) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, data);
        return stored;
    }

    public synchronized byte[] file(String name) {
        // The upgrade's apk, the file that the setting ybyh.upgrade.apk names, is served by its name.
        File apk = new File(System.getProperty("ybyh.upgrade.apk", ""));
        if (!files.containsKey(name) && apk.getName().equals(name) && apk.isFile()) {
            try {
                return Files.readAllBytes(apk.toPath());
            } catch (IOException e) {
                return null;
            }
        }
        return files.get(name);
    }

    /** One page (from 1) of rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
