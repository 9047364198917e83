// Replacement of the app's REST backend (a stand-in, not the real server): the mobile API, /mobile/...,
// its endpoints, computed from the request and the in-memory store.
package com.talvavia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

import static com.talvavia.server.Store.bool;
import static com.talvavia.server.Store.e;
import static com.talvavia.server.Store.id;
import static com.talvavia.server.Store.isTrue;
import static com.talvavia.server.Store.json;
import static com.talvavia.server.Store.l;
import static com.talvavia.server.Store.longs;
import static com.talvavia.server.Store.now;
import static com.talvavia.server.Store.obj;
import static com.talvavia.server.Store.s;
import static com.talvavia.server.Store.str;
import static com.talvavia.server.Store.strs;

final class MobileApi {
    private static final String M = "/mobile/";
    private final BackendServer mServer;
    private final Store mStore;

    MobileApi(BackendServer server, Store store) {
        mServer = server;
        mStore = store;
    }

    void register() {
        BackendServer s = mServer;
        // preparations and assignments
        s.route("GET", M + "preparation/{}", true, r -> mStore.preparation(preparation(r)));
        s.route("PATCH", M + "preparation/{}", true, this::switchPreparationStatus);
        s.route("POST", M + "user/{}/preparation", true, this::preparations);
        s.route("GET", M + "preparation/{}/assignment", true, this::assignees);
        s.route("GET", M + "preparation/{}/assignment/{}", true,
                r -> mStore.assignee(target(r, preparation(r))));
        s.route("PATCH", M + "preparation/{}/assignment/{}", true, this::updateAssignee);
        s.route("DELETE", M + "preparation/{}/assignment/{}", true, this::removeAssignee);
        // basic data
        s.route("GET", M + "organization/{}/building", true, this::buildings);
        s.route("POST", M + "organization/{}/building", true, this::createBuilding);
        s.route("PATCH", M + "organization/{}/building/{}", true, this::renameBuilding);
        s.route("DELETE", M + "organization/{}/building/{}", true, this::deleteBuilding);
        s.route("POST", M + "organization/{}/building/{}/floor", true, this::createFloor);
        s.route("PATCH", M + "organization/{}/building/{}/floor/sort", true, this::sortFloors);
        s.route("PATCH", M + "organization/{}/building/{}/floor/{}", true, this::renameFloor);
        s.route("DELETE", M + "organization/{}/building/{}/floor/{}", true, this::deleteFloor);
        s.route("GET", M + "organization/{}/department", true, this::departments);
        s.route("POST", M + "organization/{}/department", true, this::createDepartment);
        s.route("PATCH", M + "organization/{}/department/{}", true, this::renameDepartment);
        s.route("DELETE", M + "organization/{}/department/{}", true, this::deleteDepartment);
        s.route("GET", M + "organization/{}/tag", true, this::tags);
        s.route("GET", M + "configuration", false, r -> obj("photo_type", mStore.mPhotoTypes.deepCopy()));
        // items, short codes, relations
        s.route("GET", M + "organization/{}/item/short-code/{}/exists", true,
                r -> itemByCode(organization(r), r.param(1)) != null);
        s.route("GET", M + "organization/{}/item/short-code/{}", true, this::cloudByShortCode);
        s.route("POST", M + "organization/{}/item/relation", true, this::relation);
        s.route("DELETE", M + "organization/{}/item/{}/relation", true, this::severRelation);
        // clouds
        s.route("POST", M + "preparation/{}/cloud/search", true, r -> cloudList(r, 0));
        s.route("POST", M + "preparation/{}/cloud", true, r -> saveCloud(r, false));
        s.route("GET", M + "preparation/{}/cloud/{}", true, r -> mStore.cloud(cloud(r, preparation(r)), false));
        s.route("PATCH", M + "preparation/{}/cloud/{}", true, r -> saveCloud(r, true));
        s.route("PUT", M + "preparation/{}/cloud/{}/responder", true, this::assignTask);
        s.route("GET", M + "preparation/{}/item/total", true, r -> obj(
                "cloud_total", mStore.where("cloud", "preparation_id", id(preparation(r), "id")).size(),
                "original_total", mStore.where("original", "preparation_id", r.id(0)).size()));
        // originals and reconciliation
        s.route("POST", M + "preparation/{}/original", true, this::originalList);
        s.route("PATCH", M + "preparation/{}/original", true, this::switchOriginalStatuses);
        s.route("GET", M + "preparation/{}/original/all", true, this::matchingAssets);
        s.route("GET", M + "preparation/{}/original/match", true, this::searchOriginals);
        s.route("GET", M + "preparation/{}/original/{}", true, r -> mStore.original(original(r, preparation(r))));
        s.route("PATCH", M + "preparation/{}/original/{}", true, this::switchOriginalStatus);
        s.route("POST", M + "preparation/{}/original/{}/borrowing", true, this::borrow);
        s.route("POST", M + "preparation/{}/reconciliation/original", true, this::originalList);
        s.route("POST", M + "preparation/{}/reconciliation/cloud", true, this::reconciliationCloudList);
        s.route("POST", M + "preparation/{}/reconciliation", true, this::reconcile);
        s.route("DELETE", M + "preparation/{}/reconciliation/cloud/{}", true, this::cancelReconciliation);
        // messages
        s.route("POST", M + "user/{}/message", true, this::messages);
        s.route("PATCH", M + "user/{}/message/{}", true, this::markMessage);
    }

    // ---- access ----

    private static BackendServer.Fail fail(int status, String code, String message) {
        return new BackendServer.Fail(status, code, message);
    }

    private JsonObject member(long preparationId, long userId) {
        JsonObject a = mStore.assignment(preparationId, userId);
        if (a == null || !isTrue(a, "is_verified") || isTrue(a, "is_disabled")) {
            throw fail(403, "FORBIDDEN", "你不是该盘点任务的成员");
        }
        return a;
    }

    private JsonObject preparation(BackendServer.Req r) {
        JsonObject p = mStore.get("preparation", r.id(0));
        if (p == null) throw fail(404, "PREPARATION_NOT_FOUND", "盘点任务不存在");
        member(id(p, "id"), r.userId());
        return p;
    }

    private JsonObject leaderPreparation(BackendServer.Req r) {
        JsonObject p = preparation(r);
        if (!"leader".equals(str(member(id(p, "id"), r.userId()), "role"))) {
            throw fail(403, "FORBIDDEN", "只有负责人可以这样做");
        }
        return p;
    }

    /** The organization of path group 0; the caller must be a member of one of its preparations. */
    private long organization(BackendServer.Req r) {
        long orgId = r.id(0);
        if (mStore.get("organization", orgId) == null) throw fail(404, "ORGANIZATION_NOT_FOUND", "机构不存在");
        for (JsonObject p : mStore.where("preparation", "organization_id", orgId)) {
            JsonObject a = mStore.assignment(id(p, "id"), r.userId());
            if (a != null && isTrue(a, "is_verified") && !isTrue(a, "is_disabled")) return orgId;
        }
        throw fail(403, "FORBIDDEN", "你不是该机构的成员");
    }

    private void self(BackendServer.Req r) {
        if (r.id(0) != r.userId()) throw fail(403, "FORBIDDEN", "不能查看其他用户的数据");
    }

    private static void oneOf(String value, String[] allowed, String what) {
        if (value != null && !Arrays.asList(allowed).contains(value)) {
            throw fail(400, "INVALID_" + what.toUpperCase(Locale.ROOT), "无效的" + what + ": " + value);
        }
    }

    private static String required(JsonObject b, String key) {
        String v = s(b, key);
        if (v == null || v.trim().isEmpty()) throw fail(400, "NAME_REQUIRED", "名称不能为空");
        return v.trim();
    }

    private static void touch(JsonObject row) {
        row.addProperty("updated_at", now());
    }

    /** offset/limit paging (limit <= 0 means all); count = all rows. */
    private static JsonObject page(List<JsonObject> rows, JsonObject body, Function<JsonObject, JsonElement> view) {
        JsonElement pe = e(body, "pagination");
        JsonObject p = pe != null && pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject();
        int limit = (int) l(p, "limit");
        int offset = (int) l(p, "offset");
        JsonArray items = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && (limit <= 0 || i < offset + limit); i++) {
            items.add(view.apply(rows.get(i)));
        }
        return obj("items", items, "pagination", obj("offset", offset, "limit", limit, "count", rows.size()));
    }

    // ---- preparations and assignments ----

    private Object preparations(BackendServer.Req r) {
        self(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : mStore.where("assignment", "user_id", r.userId())) {
            if (isTrue(a, "is_verified") && !isTrue(a, "is_disabled")) {
                JsonObject p = mStore.get("preparation", id(a, "preparation_id"));
                if (p != null) rows.add(p);
            }
        }
        rows.sort(Store.newestFirst());
        return page(rows, r.json(), mStore::preparation);
    }

    private Object switchPreparationStatus(BackendServer.Req r) {
        JsonObject p = leaderPreparation(r);
        String status = s(r.json(), "status");
        if (status == null) throw fail(400, "INVALID_STATUS", "缺少状态");
        oneOf(status, Store.PREPARATION_STATUSES, "status");
        p.addProperty("status", status);
        touch(p);
        return mStore.preparation(p);
    }

    private Object assignees(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : mStore.where("assignment", "preparation_id", id(preparation(r), "id"))) {
            if (mStore.get("user", id(a, "user_id")) != null) out.add(mStore.assignee(a));
        }
        return out;
    }

    /** The assignment of the user in path group 1 (the member's user id). */
    private JsonObject target(BackendServer.Req r, JsonObject p) {
        JsonObject a = mStore.assignment(id(p, "id"), r.id(1));
        if (a == null) throw fail(404, "ASSIGNEE_NOT_FOUND", "该成员不在盘点任务中");
        return a;
    }

    private Object updateAssignee(BackendServer.Req r) {
        JsonObject a = target(r, leaderPreparation(r));
        JsonObject b = r.json();
        String role = s(b, "role");
        oneOf(role, Store.ROLES, "role");
        if (role != null) a.addProperty("role", role);
        for (String k : new String[]{"is_disabled", "is_verified"}) {
            Boolean v = bool(b, k);
            if (v != null) a.addProperty(k, v);
        }
        return true;
    }

    private Object removeAssignee(BackendServer.Req r) {
        JsonObject p = leaderPreparation(r);
        JsonObject a = target(r, p);
        int leaders = 0;
        for (JsonObject x : mStore.where("assignment", "preparation_id", id(p, "id"))) {
            if ("leader".equals(str(x, "role"))) leaders++;
        }
        if ("leader".equals(str(a, "role")) && leaders == 1) throw fail(409, "LAST_LEADER", "不能移除唯一的负责人");
        mStore.table("assignment").remove(id(a, "id"));
        return true;
    }

    // ---- buildings, floors, departments, tags ----

    private JsonObject live(String table, long id, String orgKey, long orgId, String what) {
        JsonObject o = mStore.get(table, id);
        if (o == null || isTrue(o, "deleted") || id(o, orgKey) != orgId) throw fail(404, "NOT_FOUND", what + "不存在");
        return o;
    }

    private void unique(List<JsonObject> rows, String name, long except, String what) {
        for (JsonObject o : rows) {
            if (!isTrue(o, "deleted") && id(o, "id") != except && name.equals(str(o, "name"))) {
                throw fail(409, "NAME_TAKEN", what + "名称已存在");
            }
        }
    }

    private Object buildings(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : mStore.where("building", "organizationId", organization(r))) {
            if (!isTrue(b, "deleted")) out.add(mStore.building(id(b, "id"), true));
        }
        return out;
    }

    private Object createBuilding(BackendServer.Req r) {
        long orgId = organization(r);
        String name = required(r.json(), "name");
        unique(mStore.where("building", "organizationId", orgId), name, 0, "建筑");
        JsonObject b = mStore.add("building", obj("organizationId", orgId, "name", name, "deleted", false,
                "createdAt", now(), "updatedAt", now()));
        return obj("building", mStore.building(id(b, "id"), true));
    }

    private Object renameBuilding(BackendServer.Req r) {
        long orgId = organization(r);
        JsonObject b = live("building", r.id(1), "organizationId", orgId, "建筑");
        String name = required(r.json(), "name");
        unique(mStore.where("building", "organizationId", orgId), name, id(b, "id"), "建筑");
        b.addProperty("name", name);
        b.addProperty("updatedAt", now());
        return "ok";
    }

    private Object deleteBuilding(BackendServer.Req r) {
        JsonObject b = live("building", r.id(1), "organizationId", organization(r), "建筑");
        b.addProperty("deleted", true);
        for (JsonObject f : mStore.floorsOf(id(b, "id"))) f.addProperty("deleted", true);
        return "ok";
    }

    private JsonObject buildingOf(BackendServer.Req r) {
        return live("building", r.id(1), "organizationId", organization(r), "建筑");
    }

    private Object createFloor(BackendServer.Req r) {
        JsonObject b = buildingOf(r);
        String name = required(r.json(), "name");
        List<JsonObject> floors = mStore.floorsOf(id(b, "id"));
        unique(floors, name, 0, "楼层");
        long sort = floors.isEmpty() ? 1 : id(floors.get(floors.size() - 1), "sort") + 1;
        JsonObject f = mStore.add("floor", obj("buildingId", id(b, "id"), "organizationId", id(b, "organizationId"),
                "name", name, "sort", sort, "deleted", false));
        return obj("floor", mStore.floor(id(f, "id")));
    }

    private Object sortFloors(BackendServer.Req r) {
        JsonObject b = buildingOf(r);
        List<JsonObject> floors = mStore.floorsOf(id(b, "id"));
        List<JsonObject> ordered = new ArrayList<>();
        for (long fid : longs(e(r.json(), "floor_ids"))) {
            JsonObject f = mStore.get("floor", fid);
            if (f == null || !floors.contains(f)) throw fail(400, "INVALID_FLOOR", "楼层不属于该建筑: " + fid);
            if (!ordered.contains(f)) ordered.add(f);
        }
        for (JsonObject f : floors) if (!ordered.contains(f)) ordered.add(f);
        JsonArray out = new JsonArray();
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).addProperty("sort", i + 1);
            out.add(mStore.floor(id(ordered.get(i), "id")));
        }
        return out;
    }

    private JsonObject floorOf(BackendServer.Req r) {
        JsonObject b = buildingOf(r);
        return live("floor", r.id(2), "buildingId", id(b, "id"), "楼层");
    }

    private Object renameFloor(BackendServer.Req r) {
        JsonObject f = floorOf(r);
        String name = required(r.json(), "name");
        unique(mStore.floorsOf(id(f, "buildingId")), name, id(f, "id"), "楼层");
        f.addProperty("name", name);
        return "ok";
    }

    private Object deleteFloor(BackendServer.Req r) {
        floorOf(r).addProperty("deleted", true);
        return "ok";
    }

    private Object departments(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject d : mStore.where("department", "organizationId", organization(r))) {
            if (!isTrue(d, "deleted")) out.add(mStore.department(id(d, "id")));
        }
        return out;
    }

    private Object createDepartment(BackendServer.Req r) {
        long orgId = organization(r);
        String name = required(r.json(), "name");
        unique(mStore.where("department", "organizationId", orgId), name, 0, "科室");
        JsonObject d = mStore.add("department", obj("organizationId", orgId, "name", name, "deleted", false,
                "createdAt", now(), "updatedAt", now()));
        return obj("department", mStore.department(id(d, "id")));
    }

    private Object renameDepartment(BackendServer.Req r) {
        long orgId = organization(r);
        JsonObject d = live("department", r.id(1), "organizationId", orgId, "科室");
        String name = required(r.json(), "name");
        unique(mStore.where("department", "organizationId", orgId), name, id(d, "id"), "科室");
        d.addProperty("name", name);
        d.addProperty("updatedAt", now());
        return "ok";
    }

    private Object deleteDepartment(BackendServer.Req r) {
        live("department", r.id(1), "organizationId", organization(r), "科室").addProperty("deleted", true);
        return "ok";
    }

    private Object tags(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : mStore.where("tag", "organization_id", organization(r))) out.add(t.deepCopy());
        return out;
    }

    // ---- items, short codes, relations ----

    JsonObject itemByCode(long orgId, String code) {
        for (JsonObject item : mStore.where("item", "organization_id", orgId)) {
            for (JsonElement c : item.getAsJsonArray("codes")) {
                if (code.equals(str(c.getAsJsonObject(), "code"))) return item;
            }
        }
        return null;
    }

    private Object cloudByShortCode(BackendServer.Req r) {
        JsonObject item = itemByCode(organization(r), r.param(1));
        List<JsonObject> clouds = item == null ? new ArrayList<JsonObject>() : mStore.where("cloud", "item_id", id(item, "id"));
        if (clouds.isEmpty()) throw fail(404, "NOT_FOUND", "没有使用该二维码的设备");
        clouds.sort(Store.newestFirst());
        return mStore.cloud(clouds.get(0), false);
    }

    /** Puts all the items (and their groups) into one relation group. */
    private void relate(List<JsonObject> items) {
        Set<JsonObject> all = new LinkedHashSet<>(items);
        long group = 0;
        for (JsonObject item : items) {
            if (id(item, "group") > 0) {
                group = group == 0 ? id(item, "group") : Math.min(group, id(item, "group"));
                all.addAll(mStore.where("item", "group", id(item, "group")));
            }
        }
        if (all.size() < 2) return;
        if (group == 0) {
            for (JsonObject item : mStore.table("item").values()) group = Math.max(group, id(item, "group"));
            group++;
        }
        for (JsonObject item : all) item.addProperty("group", group);
    }

    private Object relation(BackendServer.Req r) {
        long orgId = organization(r);
        List<JsonObject> items = new ArrayList<>();
        for (long itemId : longs(e(r.json(), "item_ids"))) {
            JsonObject item = mStore.get("item", itemId);
            if (item == null || id(item, "organization_id") != orgId) throw fail(404, "ITEM_NOT_FOUND", "设备不存在: " + itemId);
            items.add(item);
        }
        for (String code : strs(e(r.json(), "short_codes"))) {
            JsonObject item = itemByCode(orgId, code);
            if (item == null) {
                JsonArray codes = new JsonArray();
                codes.add(obj("uuid", "", "code", code));
                item = mStore.add("item", obj("organization_id", orgId, "codes", codes, "group", 0));
            }
            items.add(item);
        }
        relate(items);
        return "ok";
    }

    private Object severRelation(BackendServer.Req r) {
        JsonObject item = mStore.get("item", r.id(1));
        if (item == null || id(item, "organization_id") != organization(r)) throw fail(404, "ITEM_NOT_FOUND", "设备不存在");
        long group = id(item, "group");
        item.addProperty("group", 0);
        List<JsonObject> rest = mStore.where("item", "group", group);
        if (group > 0 && rest.size() < 2) for (JsonObject x : rest) x.addProperty("group", 0);
        return "ok";
    }

    // ---- clouds ----

    private JsonObject cloud(BackendServer.Req r, JsonObject p) {
        JsonObject c = mStore.get("cloud", r.id(1));
        if (c == null || id(c, "preparation_id") != id(p, "id")) throw fail(404, "CLOUD_NOT_FOUND", "设备不存在");
        return c;
    }

    private JsonObject original(BackendServer.Req r, JsonObject p) {
        return original(id(p, "id"), r.id(1));
    }

    private JsonObject original(long preparationId, long originalId) {
        JsonObject o = mStore.get("original", originalId);
        if (o == null || id(o, "preparation_id") != preparationId) throw fail(404, "ORIGINAL_NOT_FOUND", "资产不存在: " + originalId);
        return o;
    }

    /** The short codes of a PreparationRequest, as {uuid, code}. */
    private static List<JsonObject> codes(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = e(b, "short_codes");
        if (list != null && list.isJsonArray()) {
            for (JsonElement x : list.getAsJsonArray()) {
                JsonObject c = x.isJsonObject() ? x.getAsJsonObject() : obj("uuid", "", "code", x.getAsString());
                if (s(c, "code") != null) out.add(obj("uuid", s(c, "uuid") == null ? "" : s(c, "uuid"), "code", s(c, "code")));
            }
        }
        if (s(b, "short_code") != null) {
            out.add(obj("uuid", s(b, "uuid") == null ? "" : s(b, "uuid"), "code", s(b, "short_code")));
        }
        return out;
    }

    /** The editable fields of a PreparationRequest, checked against the organization's data. */
    private JsonObject fields(JsonObject b, long orgId) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"name", "asset_number", "memo", "uuid", "device_type", "doorplate_no"}) {
            f.add(k, json(s(b, k)));
        }
        for (String k : new String[]{"manufacturer", "model", "model_number", "serial_number", "amount"}) {
            if (e(b, k) != null) f.add(k, e(b, k));
        }
        String deviceStatus = s(b, "device_status");
        oneOf(deviceStatus, Store.DEVICE_STATUSES, "device_status");
        f.addProperty("device_status", deviceStatus == null ? "in-use" : deviceStatus);
        String[][] refs = {{"building_id", "building", "建筑"}, {"floor_id", "floor", "楼层"},
                {"affiliated_department_id", "department", "科室"}, {"use_department_id", "department", "科室"}};
        for (String[] ref : refs) {
            long v = l(b, ref[0]);
            if (v > 0) live(ref[1], v, "organizationId", orgId, ref[2]);
            f.addProperty(ref[0], v);
        }
        JsonArray tags = new JsonArray();
        for (long t : longs(e(b, "tag_ids"))) {
            JsonObject tag = mStore.get("tag", t);
            if (tag == null || id(tag, "organization_id") != orgId) throw fail(404, "TAG_NOT_FOUND", "标签不存在: " + t);
            tags.add(t);
        }
        f.add("tag_ids", tags);
        JsonArray photos = new JsonArray();
        JsonElement albums = e(b, "photos");
        if (albums != null && albums.isJsonArray()) {
            for (JsonElement a : albums.getAsJsonArray()) {
                List<Long> files = longs(e(a.getAsJsonObject(), "items"));
                for (long file : files) {
                    if (!mStore.mFiles.containsKey(file)) throw fail(404, "FILE_NOT_FOUND", "照片不存在: " + file);
                }
                photos.add(obj("type", s(a.getAsJsonObject(), "type"), "items", files));
            }
        }
        f.add("photos", photos);
        JsonElement scp = e(b, "short_code_photos");
        f.add("short_code_photos", scp != null && scp.isJsonArray() ? scp : new JsonArray());
        return f;
    }

    private Object saveCloud(BackendServer.Req r, boolean update) {
        JsonObject p = preparation(r);
        long pid = id(p, "id"), orgId = id(p, "organization_id"), uid = r.userId();
        JsonObject b = r.json();
        JsonObject c = update ? cloud(r, p) : null;
        JsonObject item = update ? mStore.get("item", id(c, "item_id")) : null;
        List<JsonObject> codes = codes(b);
        for (JsonObject code : codes) {
            JsonObject owner = itemByCode(orgId, str(code, "code"));
            if (owner != null && item != null && owner != item) {
                throw fail(409, "SHORT_CODE_TAKEN", "二维码 " + str(code, "code") + " 已属于其他设备");
            }
            if (owner != null) item = owner;
        }
        if (!update && item != null && mStore.where("cloud", "item_id", id(item, "id")).stream()
                .anyMatch(x -> id(x, "preparation_id") == pid)) {
            throw fail(409, "SHORT_CODE_USED", "该二维码已在本次盘点中使用");
        }
        JsonObject f = fields(b, orgId);
        long originalId = l(b, "original_item_id");
        JsonObject original = originalId > 0 ? original(pid, originalId) : null;
        long relationId = l(b, "relation_item_id");
        JsonObject relationItem = relationId > 0 ? mStore.get("item", relationId) : null;
        if (relationId > 0 && (relationItem == null || id(relationItem, "organization_id") != orgId)) {
            throw fail(404, "ITEM_NOT_FOUND", "关联设备不存在");
        }
        if (item == null) item = mStore.add("item", obj("organization_id", orgId, "codes", new JsonArray(), "group", 0));
        for (JsonObject code : codes) {
            if (itemByCode(orgId, str(code, "code")) == null) item.getAsJsonArray("codes").add(code);
        }
        if (c == null) {
            c = mStore.add("cloud", obj("preparation_id", pid, "status", "collected", "collector_id", uid,
                    "responder_ids", new JsonArray(), "logs", new JsonArray(), "created_at", now(),
                    "original_id", 0, "manual", false));
        }
        for (String k : f.keySet()) c.add(k, f.get(k));
        c.addProperty("item_id", id(item, "id"));
        touch(c);
        if (original != null) match(c, original, false);
        if (relationItem != null) relate(Arrays.asList(item, relationItem));
        log(c, update ? "modify_item" : "create_item", uid, null, null);
        touch(p);
        return mStore.cloud(c, false);
    }

    private void log(JsonObject c, String type, long operator, List<Long> responders, String memo) {
        c.getAsJsonArray("logs").add(obj("type", type, "operator_id", operator, "responder_ids", responders,
                "memo", memo, "created_at", now()));
    }

    private Object assignTask(BackendServer.Req r) {
        JsonObject p = preparation(r);
        JsonObject c = cloud(r, p);
        long uid = r.userId();
        List<Long> responders = longs(e(r.json(), "responder_ids"));
        List<Long> to = new ArrayList<>();
        for (long u : responders) {
            JsonObject a = mStore.assignment(id(p, "id"), u);
            if (a == null || !isTrue(a, "is_verified") || isTrue(a, "is_disabled")) {
                throw fail(400, "INVALID_RESPONDER", "成员不可指派: " + u);
            }
            to.add(id(a, "id"));
        }
        String memo = s(r.json(), "memo");
        c.add("responder_ids", json(responders));
        log(c, "assign", uid, responders, memo);
        touch(c);
        long from = id(mStore.assignment(id(p, "id"), uid), "id");
        for (long u : responders) message(u, "cloud_assignment", from, to, c, memo);
        return "ok";
    }

    /** Stores a message about a cloud for its owner; returns its id. */
    long message(long owner, String type, long fromAssignment, List<Long> toAssignments, JsonObject c, String memo) {
        JsonObject p = mStore.get("preparation", id(c, "preparation_id"));
        JsonObject org = mStore.get("organization", id(p, "organization_id"));
        JsonArray codes = mStore.get("item", id(c, "item_id")).getAsJsonArray("codes");
        JsonObject data = obj("short_code", codes.size() > 0 ? str(codes.get(0).getAsJsonObject(), "code") : null,
                "memo", memo, "organization_name", str(org, "name_chinese"), "organization_id", id(org, "id"),
                "preparation_id", id(p, "id"), "preparation_item_id", id(c, "id"));
        return id(mStore.add("message", obj("owner_id", owner, "type", type, "is_read", false, "created_at", now(),
                "from_assignment_id", fromAssignment, "to_assignment_ids", toAssignments, "data", data)), "id");
    }

    private List<JsonObject> filterClouds(long pid, JsonObject b, long uid) {
        JsonElement fe = e(b, "filters");
        JsonObject f = fe != null && fe.isJsonObject() ? fe.getAsJsonObject() : new JsonObject();
        boolean assigned = Boolean.TRUE.equals(bool(f, "assign_to_me"));
        boolean collected = Boolean.TRUE.equals(bool(f, "collected_by_me"));
        List<Long> tags = longs(e(f, "tag_ids"));
        List<String> status = strs(e(f, "status"));
        List<String> deviceStatus = strs(e(f, "device_status"));
        List<String> prepStatus = strs(e(f, "preparation_status"));
        List<Long> departments = longs(e(f, "department_ids"));
        for (String x : status) oneOf(x, Store.CLOUD_STATUSES, "status");
        for (String x : deviceStatus) oneOf(x, Store.DEVICE_STATUSES, "device_status");
        for (String x : prepStatus) oneOf(x, new String[]{"match", "found"}, "preparation_status");
        String q = s(b, "q") == null ? "" : s(b, "q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : mStore.where("cloud", "preparation_id", pid)) {
            if (assigned && !longs(c.get("responder_ids")).contains(uid)) continue;
            if (collected && id(c, "collector_id") != uid) continue;
            if (!tags.isEmpty() && longs(c.get("tag_ids")).stream().noneMatch(tags::contains)) continue;
            if (!status.isEmpty() && !status.contains(str(c, "status"))) continue;
            if (!deviceStatus.isEmpty() && !deviceStatus.contains(str(c, "device_status"))) continue;
            if (!prepStatus.isEmpty() && !prepStatus.contains(id(c, "original_id") > 0 ? "match" : "found")) continue;
            if (!departments.isEmpty() && !departments.contains(id(c, "affiliated_department_id"))
                    && !departments.contains(id(c, "use_department_id"))) continue;
            if (!q.isEmpty()) {
                StringBuilder text = new StringBuilder();
                for (String k : new String[]{"name", "asset_number", "memo", "manufacturer", "model", "model_number"}) {
                    text.append(str(c, k)).append('\n');
                }
                text.append(mStore.get("item", id(c, "item_id")).get("codes"));
                if (!text.toString().toLowerCase(Locale.ROOT).contains(q)) continue;
            }
            out.add(c);
        }
        out.sort(Store.newestFirst());
        return out;
    }

    /** The cloud search (originalId 0) and the reconciliation cloud list (clouds matched to originalId first,
     *  is_reconciliation = matched to it). */
    private JsonObject cloudList(BackendServer.Req r, long originalId) {
        long pid = id(preparation(r), "id");
        List<JsonObject> rows = filterClouds(pid, r.json(), r.userId());
        if (originalId > 0) rows.sort(Comparator.comparing((JsonObject c) -> id(c, "original_id") == originalId ? 0 : 1));
        return page(rows, r.json(), c -> {
            JsonObject v = mStore.cloud(c, false);
            if (originalId > 0) v.addProperty("is_reconciliation", id(c, "original_id") == originalId);
            return v;
        });
    }

    private Object reconciliationCloudList(BackendServer.Req r) {
        long originalId = l(r.json(), "original_item_id");
        JsonObject result = cloudList(r, originalId);
        List<Long> matched = new ArrayList<>();
        for (JsonObject c : mStore.where("cloud", "original_id", originalId)) {
            if (originalId > 0 && id(c, "preparation_id") == r.id(0)) matched.add(id(c, "id"));
        }
        result.add("preparation_item_ids", json(matched));
        return result;
    }

    // ---- originals and reconciliation ----

    private Object originalList(BackendServer.Req r) {
        long pid = id(preparation(r), "id");
        JsonObject b = r.json();
        JsonElement fe = e(b, "filters");
        JsonObject f = fe != null && fe.isJsonObject() ? fe.getAsJsonObject() : new JsonObject();
        List<String> status = strs(e(f, "status"));
        for (String x : status) oneOf(x, Store.ORIGINAL_STATUSES, "status");
        List<Long> departments = longs(e(f, "department_ids"));
        String q = s(b, "q") == null ? "" : s(b, "q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mStore.where("original", "preparation_id", pid)) {
            if (!status.isEmpty() && !status.contains(str(o, "status"))) continue;
            if (!departments.isEmpty() && !departments.contains(id(o, "affiliated_department_id"))
                    && !departments.contains(id(o, "use_department_id"))) continue;
            String text = str(o, "name") + "\n" + str(o, "asset_number") + "\n" + str(o, "model_number") + "\n"
                    + str(o, "supplier") + "\n" + str(o, "location");
            if (!q.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(q)) continue;
            rows.add(o);
        }
        rows.sort(Store.newestFirst());
        return page(rows, b, mStore::original);
    }

    private Object switchOriginalStatus(BackendServer.Req r) {
        JsonObject o = original(r, preparation(r));
        String status = s(r.json(), "status");
        oneOf(status, Store.ORIGINAL_STATUSES, "status");
        if (status != null) o.addProperty("status", status);
        if (e(r.json(), "memo") != null) o.addProperty("memo", s(r.json(), "memo"));
        touch(o);
        return mStore.original(o);
    }

    private Object switchOriginalStatuses(BackendServer.Req r) {
        long pid = id(preparation(r), "id");
        String status = s(r.json(), "status");
        if (status == null) throw fail(400, "INVALID_STATUS", "缺少状态");
        oneOf(status, Store.ORIGINAL_STATUSES, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (long oid : longs(e(r.json(), "original_item_ids"))) rows.add(original(pid, oid));
        for (JsonObject o : rows) {
            o.addProperty("status", status);
            touch(o);
        }
        return "ok";
    }

    private Object matchingAssets(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject o : mStore.where("original", "preparation_id", id(preparation(r), "id"))) {
            JsonObject v = mStore.original(o);
            out.add(obj("id", id(o, "id"), "asset_number", str(o, "asset_number"), "name", str(o, "name"),
                    "model_number", str(o, "model_number"), "affiliated_department", v.get("affiliated_department"),
                    "use_department", v.get("use_department")));
        }
        return out;
    }

    private Object searchOriginals(BackendServer.Req r) {
        String q = r.mQuery.get("q") == null ? "" : r.mQuery.get("q");
        int limit = r.mQuery.get("limit") == null ? 0 : Integer.parseInt(r.mQuery.get("limit"));
        JsonArray out = new JsonArray();
        for (JsonObject o : mStore.where("original", "preparation_id", id(preparation(r), "id"))) {
            if (String.valueOf(str(o, "asset_number")).contains(q) && (limit <= 0 || out.size() < limit)) {
                out.add(mStore.original(o));
            }
        }
        return out;
    }

    private Object borrow(BackendServer.Req r) {
        JsonObject p = preparation(r);
        JsonObject o = original(r, p);
        long dept = l(r.json(), "department_id");
        live("department", dept, "organizationId", id(p, "organization_id"), "科室");
        o.getAsJsonArray("borrowings").add(obj("id", mStore.mIds.merge("borrowing", 1L, Long::sum),
                "department_id", dept, "created_at", now(), "is_confirmed", false));
        touch(o);
        return mStore.original(o);
    }

    /** Matches the cloud to the original (moving it from any other), then recounts both originals. */
    private void match(JsonObject c, JsonObject o, boolean manual) {
        long old = id(c, "original_id");
        c.addProperty("original_id", o == null ? 0 : id(o, "id"));
        c.addProperty("manual", o != null && manual);
        touch(c);
        recount(old);
        if (o != null) recount(id(o, "id"));
    }

    private void recount(long originalId) {
        JsonObject o = mStore.get("original", originalId);
        if (o == null) return;
        if (!mStore.where("cloud", "original_id", originalId).isEmpty()) {
            o.addProperty("status", "match");
        } else if ("match".equals(str(o, "status"))) {
            o.addProperty("status", "unconfirmed");
        }
        touch(o);
    }

    private Object reconcile(BackendServer.Req r) {
        JsonObject p = preparation(r);
        JsonObject o = original(id(p, "id"), l(r.json(), "original_item_id"));
        List<JsonObject> selected = new ArrayList<>();
        for (long cid : longs(e(r.json(), "preparation_item_ids"))) {
            JsonObject c = mStore.get("cloud", cid);
            if (c == null || id(c, "preparation_id") != id(p, "id")) throw fail(404, "CLOUD_NOT_FOUND", "设备不存在: " + cid);
            selected.add(c);
        }
        for (JsonObject c : mStore.where("cloud", "original_id", id(o, "id"))) {
            if (!selected.contains(c)) match(c, null, false);
        }
        for (JsonObject c : selected) match(c, o, true);
        recount(id(o, "id"));
        return "ok";
    }

    private Object cancelReconciliation(BackendServer.Req r) {
        match(cloud(r, preparation(r)), null, false);
        return "ok";
    }

    // ---- messages ----

    private Object messages(BackendServer.Req r) {
        self(r);
        JsonObject b = r.json();
        boolean read = Boolean.TRUE.equals(bool(b, "is_read"));
        List<String> types = strs(e(b, "type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : mStore.where("message", "owner_id", r.userId())) {
            if (isTrue(m, "is_read") == read && (types.isEmpty() || types.contains(str(m, "type")))) rows.add(m);
        }
        rows.sort(Comparator.comparing((JsonObject m) -> str(m, "created_at")).thenComparing(m -> id(m, "id")).reversed());
        return page(rows, b, m -> {
            JsonArray to = new JsonArray();
            for (long a : longs(m.get("to_assignment_ids"))) {
                if (mStore.get("assignment", a) != null) to.add(mStore.assignee(mStore.get("assignment", a)));
            }
            return obj("id", id(m, "id"), "type", str(m, "type"), "is_read", isTrue(m, "is_read"),
                    "created_at", str(m, "created_at"),
                    "from_user", mStore.assignee(mStore.get("assignment", id(m, "from_assignment_id"))),
                    "to_users", to, "data", m.get("data").deepCopy());
        });
    }

    private Object markMessage(BackendServer.Req r) {
        self(r);
        JsonObject m = mStore.get("message", r.id(1));
        if (m == null || id(m, "owner_id") != r.userId()) throw fail(404, "MESSAGE_NOT_FOUND", "消息不存在");
        Boolean read = bool(r.json(), "is_read");
        if (read != null) m.addProperty("is_read", read);
        return "ok";
    }
}
