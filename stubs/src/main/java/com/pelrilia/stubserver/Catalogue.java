package com.pelrilia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local server's data, written for this project: the catalogue file ("{base}" in it becomes the server's own
 * address) held in memory, and the state the routes change (tokens, one-time codes, counters).
 */
public class Catalogue {
    public final Path dir;
    public final String base;
    public final JsonObject root;
    /** token -> {user id, expiry millis} */
    final Map<String, Object[]> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    /** user id -> pending one-time code */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Catalogue(Path file, String base) throws Exception {
        this.dir = file.toAbsolutePath().getParent();
        this.base = base;
        this.root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
    }

    /** The objects of one top-level list (movies, series, people, users, comments, lists, sliders, wallpapers). */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = root.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The object of a list whose field key has the value id (compared as text). */
    public JsonObject find(String name, String key, String id) {
        for (JsonObject o : list(name)) if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(String.valueOf(id))) return o;
        return null;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static double num(JsonObject o, String key) {
        try { return o.has(key) ? o.get(key).getAsDouble() : 0; } catch (Exception e) { return 0; }
    }

    public static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** The text values of a JSON array field (empty when missing). */
    public static List<String> strs(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** The user with this user name, e-mail or phone number. */
    public JsonObject userByLogin(String login) {
        if (login == null) return null;
        for (JsonObject u : list("users"))
            for (String k : new String[]{"UserName", "Email", "PhoneNumber"})
                if (str(u, k).equalsIgnoreCase(login.trim())) return u;
        return null;
    }

    public synchronized String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public synchronized String newCode(String userId) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(userId, code);
        return code;
    }

    /** The user a live token stands for, or null. */
    public synchronized JsonObject userOf(Map<String, Object[]> tokens, String token) {
        Object[] t = token == null ? null : tokens.get(token);
        if (t == null || (long) t[1] < System.currentTimeMillis()) return null;
        return find("users", "UserId", (String) t[0]);
    }

    public synchronized int count(String key) {
        return counters.merge(key, 1, Integer::sum);
    }
}
