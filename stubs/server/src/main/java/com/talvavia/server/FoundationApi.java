// Replacement of the app's REST backend (a stand-in, not the real server): the foundation API, /fdn/v1/...,
// its endpoints (users, sessions, verification codes, WeChat, push installation, files, app
// version). Verification codes are printed to System.out instead of being sent by SMS.
package com.talvavia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.talvavia.server.Store.e;
import static com.talvavia.server.Store.id;
import static com.talvavia.server.Store.longs;
import static com.talvavia.server.Store.now;
import static com.talvavia.server.Store.obj;
import static com.talvavia.server.Store.s;
import static com.talvavia.server.Store.str;
import static com.talvavia.server.Store.strs;

final class FoundationApi {
    private static final String F = "/fdn/v1/";
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private final BackendServer mServer;
    private final Store mStore;
    private final SecureRandom mRandom = new SecureRandom();

    FoundationApi(BackendServer server, Store store) {
        mServer = server;
        mStore = store;
    }

    void register() {
        BackendServer s = mServer;
        s.route("GET", F + "applications/android/ibupro", false, r -> mStore.mApp.deepCopy());
        s.route("POST", F + "users/signin", false, this::signIn);
        s.route("POST", F + "users/signin/phone", false, this::signInByPhone);
        s.route("POST", F + "users/signin/wechat", false, this::weChatSignIn);
        s.route("POST", F + "users/signup/wechat", false, this::weChatSignUp);
        s.route("POST", F + "users/signin/wechat/phone", false, this::weChatSignInAndVerifyPhone);
        s.route("POST", F + "users/signout", false, r -> {
            if (r.mToken != null) mStore.mSessions.remove(r.mToken);
            return "ok";
        });
        s.route("POST", F + "users/batch", true, r -> {
            JsonArray users = new JsonArray();
            for (long id : longs(e(r.json(), "ids"))) if (mStore.user(id) != null) users.add(mStore.user(id));
            return obj("users", users);
        });
        s.route("POST", F + "users/{}/phone/message", false, this::sendVerifyCode);
        s.route("POST", F + "users/{}/wechat", true, this::bindWeChat);
        s.route("POST", F + "users/{}/phone", true, this::bindPhone);
        s.route("GET", F + "users/{}", true, r -> obj("user", user(r.id(0))));
        s.route("POST", F + "users/{}", true, this::updateUser);
        s.route("POST", F + "clients/installation", false, this::register);
        s.route("DELETE", F + "clients/installation/{}", false, r -> {
            mStore.mInstallations.removeIf(i -> r.param(0).equals(str(i, "deviceToken")));
            return "ok";
        });
        s.route("POST", F + "files", true, this::upload);
    }

    private static BackendServer.Fail fail(int status, String code, String message) {
        return new BackendServer.Fail(status, code, message);
    }

    private JsonObject user(long id) {
        JsonObject u = mStore.user(id);
        if (u == null) throw fail(404, "USER_NOT_FOUND", "用户不存在");
        return u;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : mStore.table("user").values()) {
            if (strs(u.get("phones")).contains(phone)) return u;
        }
        return null;
    }

    private JsonObject userByOpenId(String openId) {
        return mStore.where("user", "openId", openId).isEmpty() ? null : mStore.where("user", "openId", openId).get(0);
    }

    private String openId(String weChatCode) {
        if (weChatCode == null || weChatCode.isEmpty()) throw fail(400, "WECHAT_CODE_REQUIRED", "缺少微信授权码");
        return mStore.mWeChat.containsKey(weChatCode) ? mStore.mWeChat.get(weChatCode) : weChatCode;
    }

    private JsonObject newUser(String phone, String familyName, String givenName, String openId) {
        JsonArray phones = new JsonArray();
        if (phone != null) phones.add(phone);
        return mStore.add("user", obj("name", null, "familyName", familyName, "givenName", givenName, "avatar", null,
                "email", null, "password", null, "phones", phones, "openId", openId,
                "createdAt", now(), "updatedAt", now()));
    }

    /** A new token for the user: the SessionResult. */
    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mStore.mSessions.put(token, id(u, "id"));
        return obj("token", obj("token", token), "user", mStore.user(id(u, "id")), "action", null);
    }

    private void checkCode(String phone, String type, String code) {
        String stored = phone == null ? null : mStore.mCodes.get(phone + "/" + type);
        if (stored == null || code == null || !stored.startsWith(code + ":")
                || Long.parseLong(stored.substring(stored.indexOf(':') + 1)) < System.currentTimeMillis()) {
            throw fail(422, "WRONG_VERIFY_CODE", "验证码错误或已过期");
        }
        mStore.mCodes.remove(phone + "/" + type);
    }

    private Object signIn(BackendServer.Req r) {
        String account = s(r.json(), "account");
        String password = s(r.json(), "password");
        for (JsonObject u : mStore.table("user").values()) {
            boolean known = account != null && (account.equals(str(u, "email")) || strs(u.get("phones")).contains(account));
            if (known && password != null && password.equals(str(u, "password"))) return session(u);
        }
        // not 401: the app takes any 401 for an ended session and opens the main screen to sign out
        throw fail(400, "WRONG_ACCOUNT_OR_PASSWORD", "账号或密码错误");
    }

    private Object sendVerifyCode(BackendServer.Req r) {
        String type = r.param(0);
        String phone = s(r.json(), "phone");
        if (!"signin".equals(type) && !"signup".equals(type)) throw fail(400, "INVALID_TYPE", "无效的类型: " + type);
        if (phone == null || !phone.matches("1\\d{10}")) throw fail(400, "INVALID_PHONE", "手机号格式不正确");
        if ("signup".equals(type) && userByPhone(phone) != null) throw fail(409, "PHONE_TAKEN", "该手机号已注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mStore.mCodes.put(phone + "/" + type, code + ":" + (System.currentTimeMillis() + CODE_MILLIS));
        mStore.mLastCodes.put(phone, code);
        System.out.println("[backend stand-in] verification code for " + phone + " (" + type + "): " + code);
        return "ok";
    }

    private Object signInByPhone(BackendServer.Req r) {
        String phone = s(r.json(), "phone");
        checkCode(phone, "signin", s(r.json(), "verifyCode"));
        JsonObject u = userByPhone(phone);
        return session(u != null ? u : newUser(phone, null, null, null));
    }

    private Object weChatSignIn(BackendServer.Req r) {
        JsonObject u = userByOpenId(openId(s(r.json(), "code")));
        if (u == null) return obj("token", null, "user", null, "action", "SIGNUP");
        if (strs(u.get("phones")).isEmpty()) return obj("token", null, "user", null, "action", "BINDING_PHONE");
        return session(u);
    }

    private Object weChatSignUp(BackendServer.Req r) {
        JsonObject b = r.json();
        String openId = openId(s(b, "wechatCode"));
        String phone = s(b, "phone");
        checkCode(phone, "signup", s(b, "verifyCode"));
        if (userByPhone(phone) != null) throw fail(409, "PHONE_TAKEN", "该手机号已注册");
        if (userByOpenId(openId) != null) throw fail(409, "WECHAT_TAKEN", "该微信已绑定其他账号");
        return session(newUser(phone, s(b, "familyName"), s(b, "givenName"), openId));
    }

    private Object weChatSignInAndVerifyPhone(BackendServer.Req r) {
        JsonObject b = r.json();
        String openId = openId(s(b, "wechatCode"));
        String phone = s(b, "phone");
        checkCode(phone, "signin", s(b, "verifyCode"));
        JsonObject owner = userByOpenId(openId);
        JsonObject u = userByPhone(phone);
        if (owner != null && owner != u && !strs(owner.get("phones")).isEmpty()) {
            throw fail(409, "WECHAT_TAKEN", "该微信已绑定其他账号");
        }
        if (u == null) u = owner != null ? owner : newUser(null, null, null, null);
        if (owner != null && owner != u) owner.add("openId", null);
        if (!strs(u.get("phones")).contains(phone)) u.getAsJsonArray("phones").add(phone);
        u.addProperty("openId", openId);
        return session(u);
    }

    private JsonObject caller(BackendServer.Req r) {
        if (r.id(0) != r.userId()) throw fail(403, "FORBIDDEN", "只能修改自己的账号");
        return mStore.get("user", r.userId());
    }

    private Object bindWeChat(BackendServer.Req r) {
        JsonObject u = caller(r);
        String openId = openId(s(r.json(), "code"));
        JsonObject owner = userByOpenId(openId);
        if (owner != null && owner != u) throw fail(409, "WECHAT_TAKEN", "该微信已绑定其他账号");
        u.addProperty("openId", openId);
        return "ok";
    }

    private Object bindPhone(BackendServer.Req r) {
        JsonObject u = caller(r);
        String phone = s(r.json(), "phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail(400, "INVALID_PHONE", "手机号格式不正确");
        JsonObject owner = userByPhone(phone);
        if (owner != null && owner != u) throw fail(409, "PHONE_TAKEN", "该手机号已注册");
        JsonArray phones = new JsonArray();
        phones.add(phone);
        u.add("phones", phones);
        return "ok";
    }

    private Object updateUser(BackendServer.Req r) {
        JsonObject u = caller(r);
        for (String k : new String[]{"familyName", "givenName", "avatar"}) {
            if (r.json().has(k)) u.add(k, r.json().get(k));
        }
        u.addProperty("updatedAt", now());
        return "ok";
    }

    private Object register(BackendServer.Req r) {
        String deviceToken = s(r.json(), "deviceToken");
        if (deviceToken == null) throw fail(400, "DEVICE_TOKEN_REQUIRED", "缺少 deviceToken");
        JsonObject inst = null;
        for (JsonObject i : mStore.mInstallations) if (deviceToken.equals(str(i, "deviceToken"))) inst = i;
        if (inst == null) {
            inst = obj("id", mStore.mIds.merge("installation", 1L, Long::sum), "deviceToken", deviceToken,
                    "createdAt", now());
            mStore.mInstallations.add(inst);
        }
        long uid = r.userIdOrZero();
        inst.add("userId", uid == 0 ? null : Store.json(uid));
        inst.addProperty("updatedAt", now());
        return obj("installation", inst.deepCopy());
    }

    /** POST files: stores the multipart part "image" and returns {files: [{id, source, url}]}. */
    private Object upload(BackendServer.Req r) {
        String type = r.mContentType == null ? "" : r.mContentType;
        int at = type.indexOf("boundary=");
        if (at < 0) throw fail(400, "MULTIPART_REQUIRED", "需要 multipart/form-data");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.mRaw, StandardCharsets.ISO_8859_1);
        List<Long> ids = new ArrayList<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            if (!headers.matches("(?is).*name=\"image\".*")) continue;
            String name = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
            if (name.equals(headers)) name = "image";
            String contentType = headers.matches("(?is).*content-type:.*")
                    ? headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").trim() : "application/octet-stream";
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    .replaceAll("[/\\\\?#%\\s]", "_");
            long id = mStore.mIds.merge("file", 1L, Long::sum);
            mStore.mFiles.put(id, new Object[]{name, contentType, content.getBytes(StandardCharsets.ISO_8859_1)});
            ids.add(id);
        }
        if (ids.isEmpty()) throw fail(400, "IMAGE_REQUIRED", "缺少 image 文件");
        JsonArray files = new JsonArray();
        for (long id : ids) files.add(mStore.file(id));
        return obj("files", files);
    }
}
