// Replacement of the app's REST backend (a stand-in, not the real server): the in-memory data, the seed
// loaded from seed.json, JSON helpers and the wire views.
package com.talvavia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Store {
    static final String[] ORIGINAL_STATUSES = {"unconfirmed", "not-found", "newly", "match", "give-up"};
    static final String[] CLOUD_STATUSES = {"collected", "previewed", "completed"};
    static final String[] PREPARATION_STATUSES = {"preparing", "ready", "working", "finished"};
    static final String[] DEVICE_STATUSES = {"in-use", "idle", "scrapped"};
    static final String[] ROLES = {"leader", "collector", "part_timer", "inspector"};

    final Map<String, Map<Long, JsonObject>> mTables = new HashMap<>();
    final Map<String, Long> mIds = new HashMap<>();
    JsonArray mPhotoTypes = new JsonArray();
    JsonObject mApp = new JsonObject();
    final Map<Long, Object[]> mFiles = new HashMap<>();          // id -> {name, content type, bytes}
    final Map<String, Long> mSessions = new HashMap<>();         // token -> user id
    final Map<String, String> mCodes = new HashMap<>();          // phone + "/" + type -> code
    final Map<String, String> mLastCodes = new HashMap<>();      // phone -> last code
    final Map<String, String> mWeChat = new HashMap<>();         // WeChat code -> openId (else openId = code)
    final List<JsonObject> mInstallations = new ArrayList<>();
    String mBaseUrl = "";

    Store() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            } else if (e.getKey().equals("photo_types")) {
                mPhotoTypes = e.getValue().getAsJsonArray();
            } else if (e.getKey().equals("app")) {
                mApp = e.getValue().getAsJsonObject();
            } else if (e.getKey().equals("wechat_codes")) {
                for (Map.Entry<String, JsonElement> w : e.getValue().getAsJsonObject().entrySet()) {
                    mWeChat.put(w.getKey(), w.getValue().getAsString());
                }
            } else {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    for (String k : new String[]{"created_at", "updated_at", "createdAt", "updatedAt"}) {
                        if ("".equals(str(o, k))) o.addProperty(k, now());
                    }
                    table(e.getKey()).put(o.get("id").getAsLong(), o);
                    mIds.put(e.getKey(), Math.max(o.get("id").getAsLong(), mIds.getOrDefault(e.getKey(), 0L)));
                }
            }
        }
    }

    Map<Long, JsonObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    JsonObject get(String table, long id) {
        return table(table).get(id);
    }

    JsonObject add(String table, JsonObject o) {
        long id = mIds.merge(table, 1L, Long::sum);
        o.addProperty("id", id);
        table(table).put(id, o);
        return o;
    }

    List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) {
            if (!o.has(key) || o.get(key).isJsonNull()) continue;
            if (value instanceof Number ? o.get(key).getAsLong() == ((Number) value).longValue()
                    : o.get(key).getAsString().equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    // ---- formats ----

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'+0800'");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    /** The value under the key, or null when it is missing or null. */
    static JsonElement e(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key);
    }

    static String s(JsonObject o, String key) {
        JsonElement v = e(o, key);
        return v == null ? null : v.getAsString();
    }

    static long l(JsonObject o, String key) {
        JsonElement v = e(o, key);
        return v == null || v.getAsString().isEmpty() ? 0 : (long) Double.parseDouble(v.getAsString());
    }

    static Boolean bool(JsonObject o, String key) {
        JsonElement v = e(o, key);
        if (v == null) return null;
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) return v.getAsBoolean();
        String t = v.getAsString();
        return t.equals("true") || (!t.equals("false") && !t.isEmpty() && Double.parseDouble(t) != 0);
    }

    static List<Long> longs(JsonElement v) {
        List<Long> out = new ArrayList<>();
        if (v == null || v.isJsonNull()) return out;
        for (JsonElement x : v.isJsonArray() ? v.getAsJsonArray() : arrayOf(v)) {
            if (!x.isJsonNull()) out.add((long) x.getAsDouble());
        }
        return out;
    }

    static List<String> strs(JsonElement v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isJsonNull()) return out;
        for (JsonElement x : v.isJsonArray() ? v.getAsJsonArray() : arrayOf(v)) {
            if (!x.isJsonNull()) out.add(x.getAsString());
        }
        return out;
    }

    private static JsonArray arrayOf(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static long id(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing((JsonObject o) -> str(o, "updated_at")).thenComparing(o -> id(o, "id")).reversed();
    }

    // ---- views (wire JSON) ----

    JsonObject user(long id) {
        JsonObject u = get("user", id);
        if (u == null) return null;
        String family = str(u, "familyName"), given = str(u, "givenName");
        JsonArray phones = new JsonArray();
        for (String p : strs(u.get("phones"))) phones.add(obj("phone", p));
        JsonArray oauths = new JsonArray();
        if (str(u, "openId") != null) oauths.add(obj("platform", "wechat", "openId", str(u, "openId")));
        String display = family != null && given != null && !(family + given).isEmpty() ? family + given
                : str(u, "name") != null ? str(u, "name") : phones.size() > 0 ? strs(u.get("phones")).get(0) : "";
        return obj("id", id, "name", str(u, "name"), "displayName", display, "familyName", family, "givenName", given,
                "avatar", str(u, "avatar"), "email", str(u, "email"), "phones", phones, "oAuths", oauths,
                "createdAt", str(u, "createdAt"), "updatedAt", str(u, "updatedAt"));
    }

    JsonObject assignee(JsonObject a) {
        if (a == null) return null;
        return obj("id", id(a, "id"), "preparation_id", id(a, "preparation_id"), "user", user(id(a, "user_id")),
                "role", str(a, "role"), "is_verified", isTrue(a, "is_verified"), "is_disabled", isTrue(a, "is_disabled"),
                "created_at", str(a, "created_at"));
    }

    JsonObject assignment(long preparationId, long userId) {
        for (JsonObject a : where("assignment", "preparation_id", preparationId)) {
            if (id(a, "user_id") == userId) return a;
        }
        return null;
    }

    JsonObject department(long id) {
        JsonObject d = get("department", id);
        return d == null ? null : obj("id", id, "name", str(d, "name"), "organizationId", id(d, "organizationId"),
                "createdAt", str(d, "createdAt"), "updatedAt", str(d, "updatedAt"));
    }

    JsonObject floor(long id) {
        JsonObject f = get("floor", id);
        return f == null ? null : obj("id", id, "name", str(f, "name"), "buildingId", id(f, "buildingId"),
                "organizationId", id(f, "organizationId"), "sort", id(f, "sort"));
    }

    List<JsonObject> floorsOf(long buildingId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : where("floor", "buildingId", buildingId)) {
            if (!isTrue(f, "deleted")) out.add(f);
        }
        out.sort(Comparator.comparing((JsonObject f) -> id(f, "sort")).thenComparing(f -> id(f, "id")));
        return out;
    }

    JsonObject building(long id, boolean withFloors) {
        JsonObject b = get("building", id);
        if (b == null) return null;
        JsonArray floors = new JsonArray();
        if (withFloors) for (JsonObject f : floorsOf(id)) floors.add(floor(id(f, "id")));
        return obj("id", id, "name", str(b, "name"), "organizationId", id(b, "organizationId"),
                "createdAt", str(b, "createdAt"), "updatedAt", str(b, "updatedAt"), "floors", floors);
    }

    JsonObject tag(long id) {
        JsonObject t = get("tag", id);
        return t == null ? null : t.deepCopy();
    }

    JsonObject original(JsonObject o) {
        JsonArray borrowings = new JsonArray();
        for (JsonElement b : o.getAsJsonArray("borrowings")) {
            JsonObject x = b.getAsJsonObject();
            borrowings.add(obj("id", id(x, "id"), "department", department(id(x, "department_id")),
                    "created_at", str(x, "created_at"), "is_confirmed", isTrue(x, "is_confirmed")));
        }
        JsonObject p = get("preparation", id(o, "preparation_id"));
        return obj("id", id(o, "id"), "preparation_id", id(o, "preparation_id"), "organization_id", id(p, "organization_id"),
                "name", str(o, "name"), "asset_number", str(o, "asset_number"), "memo", str(o, "memo"),
                "location", str(o, "location"), "supplier", str(o, "supplier"), "model_number", str(o, "model_number"),
                "affiliated_department", department(id(o, "affiliated_department_id")),
                "use_department", department(id(o, "use_department_id")), "status", str(o, "status"),
                "amount", o.has("amount") ? id(o, "amount") : 1, "matched", where("cloud", "original_id", id(o, "id")).size(),
                "borrowings", borrowings, "updated_at", str(o, "updated_at"));
    }

    /** A Cloud; small = the form used inside relations. */
    JsonObject cloud(JsonObject c, boolean small) {
        JsonObject item = get("item", id(c, "item_id"));
        JsonObject v = obj("id", id(c, "id"), "item_id", id(c, "item_id"), "preparation_id", id(c, "preparation_id"),
                "organization_id", id(item, "organization_id"), "name", str(c, "name"), "asset_number", str(c, "asset_number"));
        if (small) return v;
        JsonArray tags = new JsonArray();
        for (long t : longs(c.get("tag_ids"))) tags.add(tag(t));
        JsonArray photos = new JsonArray();
        for (JsonElement a : c.getAsJsonArray("photos")) {
            String type = str(a.getAsJsonObject(), "type");
            JsonArray list = new JsonArray();
            for (long f : longs(a.getAsJsonObject().get("items"))) list.add(file(f));
            photos.add(obj("type", type, "name_chinese", photoTypeName(type), "photos", list));
        }
        JsonArray relations = new JsonArray();
        long group = id(item, "group");
        if (group > 0) {
            for (JsonObject other : where("item", "group", group)) {
                if (id(other, "id") == id(item, "id")) continue;
                JsonObject best = null;
                for (JsonObject oc : where("cloud", "item_id", id(other, "id"))) {
                    if (best == null || rank(oc, c).compareTo(rank(best, c)) > 0) best = oc;
                }
                relations.add(best != null ? cloud(best, true) : obj("item_id", id(other, "id"),
                        "organization_id", id(other, "organization_id"), "name", "", "asset_number", ""));
            }
        }
        JsonArray logs = new JsonArray();
        for (JsonElement l : c.getAsJsonArray("logs")) {
            JsonObject x = l.getAsJsonObject();
            logs.add(obj("type", str(x, "type"), "operator", obj("user", user(id(x, "operator_id"))),
                    "responder", responders(x.get("responder_ids")), "memo", str(x, "memo"), "created_at", str(x, "created_at")));
        }
        v.add("uuid", json(str(c, "uuid")));
        v.add("short_codes", item == null ? new JsonArray() : item.getAsJsonArray("codes").deepCopy());
        v.add("short_code_photos", c.has("short_code_photos") ? c.get("short_code_photos").deepCopy() : new JsonArray());
        for (String k : new String[]{"memo", "device_type", "device_status", "status", "doorplate_no", "manufacturer",
                "model", "model_number", "serial_number", "created_at", "updated_at"}) {
            v.add(k, json(str(c, k)));
        }
        v.addProperty("amount", c.has("amount") ? id(c, "amount") : 1);
        v.addProperty("preparation_status", id(c, "original_id") > 0 ? "match" : "found");
        v.addProperty("is_reconciliation", isTrue(c, "manual"));
        v.add("affiliated_department", json(department(id(c, "affiliated_department_id"))));
        v.add("use_department", json(department(id(c, "use_department_id"))));
        JsonObject b = building(id(c, "building_id"), false);
        if (b != null) b.remove("floors");
        v.add("building", json(b));
        v.add("floor", json(floor(id(c, "floor_id"))));
        v.add("tags", tags);
        v.add("photos", photos);
        v.add("relations", relations);
        v.add("logs", logs);
        v.add("responder", responders(c.get("responder_ids")));
        v.add("collector", json(user(id(c, "collector_id"))));
        return v;
    }

    /** Same preparation first, then the most recent. */
    private static String rank(JsonObject cloud, JsonObject of) {
        return (id(cloud, "preparation_id") == id(of, "preparation_id") ? "1" : "0") + str(cloud, "updated_at");
    }

    private JsonArray responders(JsonElement ids) {
        JsonArray out = new JsonArray();
        for (long u : longs(ids)) out.add(obj("user", user(u)));
        return out;
    }

    JsonObject file(long id) {
        Object[] f = mFiles.get(id);
        return f == null ? obj("id", id, "source", "", "url", "")
                : obj("id", id, "source", f[0], "url", mBaseUrl + "/files/" + id + "/" + f[0]);
    }

    String photoTypeName(String key) {
        for (JsonElement t : mPhotoTypes) {
            if (t.getAsJsonObject().get("key").getAsString().equals(key)) return str(t.getAsJsonObject(), "name_chinese");
        }
        return key;
    }

    JsonObject preparation(JsonObject p) {
        long pid = id(p, "id");
        List<JsonObject> clouds = where("cloud", "preparation_id", pid);
        List<JsonObject> originals = where("original", "preparation_id", pid);
        String today = now().substring(0, 10);
        int todayCount = 0;
        Map<Long, Integer> ranks = new LinkedHashMap<>();
        for (JsonObject c : clouds) {
            if (str(c, "created_at").startsWith(today)) todayCount++;
            ranks.merge(id(c, "collector_id"), 1, Integer::sum);
        }
        JsonArray assignees = new JsonArray();
        for (JsonObject a : where("assignment", "preparation_id", pid)) assignees.add(assignee(a));
        List<Map.Entry<Long, Integer>> sorted = new ArrayList<>(ranks.entrySet());
        sorted.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray rankList = new JsonArray();
        for (Map.Entry<Long, Integer> r : sorted) {
            if (user(r.getKey()) != null) rankList.add(obj("user", user(r.getKey()), "count", r.getValue()));
        }
        JsonObject org = get("organization", id(p, "organization_id"));
        return obj("id", pid, "organization", org == null ? null : org.deepCopy(), "status", str(p, "status"),
                "created_at", str(p, "created_at"), "updated_at", str(p, "updated_at"), "assignees", assignees,
                "stats", obj("sum", clouds.size(), "today", todayCount,
                        "rate", rate(originals, "match")),
                "original_stats", stats(originals, ORIGINAL_STATUSES), "cloud_stats", stats(clouds, CLOUD_STATUSES),
                "user_collect_ranks", rankList);
    }

    /** Share of the rows in that status (0 if none). */
    private static double rate(List<JsonObject> rows, String status) {
        int n = 0;
        for (JsonObject o : rows) if (status.equals(str(o, "status"))) n++;
        return rows.isEmpty() ? 0 : (double) n / rows.size();
    }

    private static JsonArray stats(List<JsonObject> rows, String[] statuses) {
        JsonArray out = new JsonArray();
        for (String st : statuses) {
            int n = 0;
            for (JsonObject o : rows) if (st.equals(str(o, "status"))) n++;
            out.add(obj("status", st, "sum", n, "rate", rate(rows, st)));
        }
        return out;
    }
}
