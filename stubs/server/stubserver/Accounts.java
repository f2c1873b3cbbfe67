/*
 * Stands in for the app's own HTTP server (see ApiServer): the account part. Accounts, sessions and the codes
 * the server "sends" by SMS or e-mail live in memory. Sign-in is a plain stand-in: a registered phone number or
 * e-mail address with its password (md5, as the app sends it) logs in; anything else is refused.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Req;

import static stubserver.ApiServer.empty;
import static stubserver.ApiServer.me;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.put;
import static stubserver.ApiServer.str;
import static stubserver.ApiServer.uid;

final class Accounts {

    /** Fields of com.ixriza.weatherwy.bean.User that a profile update may set. */
    private static final String[] PROFILE = {"nickname", "gender", "signature", "avatar", "background", "country", "isoCountryCode"};
    private static final int STATUS_NORMAL = 1, STATUS_CANCELLED = 2;

    private final ApiServer s;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** last code sent to a phone number or e-mail address */
    final Map<String, String> codes = new HashMap<>();
    /** e-mail captchas by id: targetEmail, code, expiredAt */
    private final Map<Long, JsonObject> captchas = new HashMap<>();
    /** open ids bound by QQ (openId) and WeChat (code) */
    private final Map<String, Long> openIds = new HashMap<>();
    /** invited uid -> inviting uid */
    final Map<Long, Long> invitedBy = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001, nextCaptcha = 1;

    Accounts(ApiServer s) { this.s = s; }

    void install() {
        // sign-in
        s.route(r -> login(byField("phone", str(r.p, "phone")), r.p), "auth/phone/login/security");
        s.route(r -> login(byField("email", str(r.p, "email")), r.p), "auth/email/login/security");
        s.route(this::openIdLogin, "auth/openid/login");
        // registration (user.UserApi)
        s.route(r -> registerPhone(r, false), "auth/phone/register");
        s.route(r -> registerPhone(r, true), "auth/phone/register/with_sms");
        s.route(r -> {
            checkEmailCode(r.p, false);
            return session(register(null, str(r.p, "email"), str(r.p, "passwordHash"), r.p));
        }, "auth/email/register");
        s.route(r -> sendSms(r, false), "auth/phone/register/send_sms");
        s.route(r -> registered(r.p) ? 1 : 0, "auth/phone/check");
        // password reset
        s.route(r -> sendSms(r, true), "auth/password/reset/send_sms");
        s.route(r -> {
            JsonObject u = existing(byField("phone", str(r.p, "phone")));
            if (r.p.has("code")) checkCode(str(r.p, "phone"), str(r.p, "code"));
            return setPassword(u, str(r.p, "passwordHash"));
        }, "auth/phone/password/reset");
        s.route(r -> captcha(str(r.p, "email"), "reset", true), "auth/email/captcha");
        s.route(r -> {
            JsonObject u = existing(byField("email", str(r.p, "email")));
            checkEmailCode(r.p, true);
            return setPassword(u, str(r.p, "newPassword"));
        }, "auth/email/reset_password");
        s.route(r -> {
            if (!Objects.equals(passwords.get(uid(r)), str(r.p, "oldPasswordHash"))) throw new Fail(400, "原密码不正确");
            return setPassword(me(r), str(r.p, "newPasswordHash"));
        }, "security/verify");
        // profile
        s.route(r -> view(me(r), r.token), "user/info", "user/fetch");
        s.route(r -> {
            update(me(r), r.p);
            return null;
        }, "user/update");
        s.route(r -> view(update(me(r), r.p), r.token), "user/info/update");
        // binding
        s.route(r -> captcha(str(r.p, "email"), "bind", false), "user/email/bind/captcha");
        s.route(r -> {
            free(me(r), "email", str(r.p, "email"));
            checkEmailCode(r.p, true);
            return bind(me(r), "email", str(r.p, "email"), str(r.p, "passwordHash"));
        }, "user/email/bind");
        s.route(r -> {
            free(me(r), "phone", str(r.p, "phone"));
            return sendCode(str(r.p, "phone"));
        }, "user/phone/bind/send_sms");
        s.route(r -> bindPhone(r, true, "password"), "user/phone/bind/with_sms");
        s.route(r -> bindPhone(r, false, "passwordHash"), "user/phone/bind");  // verified by SMSSDK in the app
        s.route(r -> unbind(me(r), "phone", "email"), "user/phone/unbind");
        s.route(r -> unbind(me(r), "email", "phone"), "user/email/unbind");
        s.route(r -> bindOpen(me(r), "isBindWx", "wx:", str(r.p, "code")), "user/wx/bind");
        s.route(r -> bindOpen(me(r), "isBindQq", "qq:", str(r.p, "openId")), "user/qq/bind");
        s.route(r -> bindOpen(me(r), "isBindWx", "wx:", null), "user/wx/unbind");
        s.route(r -> bindOpen(me(r), "isBindQq", "qq:", null), "user/qq/unbind");
        // privacy password: set or clear (settings/update), reset with the login password (settings/operate)
        s.route(r -> {
            me(r).addProperty("privacyPassword", empty(str(r.p, "privacyPassword")) ? "" : str(r.p, "privacyPassword"));
            return null;
        }, "settings/update");
        s.route(r -> {
            checkPassword(me(r), str(r.p, "loginPassword"));
            me(r).addProperty("privacyPassword", "");
            return null;
        }, "settings/operate");
        // account cancellation by password (misc/operate) or by the random code the app checks itself (misc/action)
        s.route(r -> {
            checkPassword(me(r), str(r.p, "passwordHash"));
            return cancel(me(r));
        }, "misc/operate");
        s.route(r -> cancel(me(r)), "misc/action");
        // invitation
        s.route(r -> invitationInfo(uid(r)), "invitation/code/my_info");
        s.route(this::invite, "invitation/input");
    }

    // ---- users and sessions ----

    JsonObject byToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    private JsonObject byField(String field, String value) {
        if (empty(value)) return null;
        for (JsonObject u : users.values()) if (value.equalsIgnoreCase(str(u, field)) && num(u, "status") != STATUS_CANCELLED) return u;
        return null;
    }

    private static JsonObject existing(JsonObject u) {
        if (u == null) throw new Fail(400, "该帐号尚未注册");
        return u;
    }

    private boolean registered(JsonObject p) { return byField("phone", str(p, "phone")) != null || byField("email", str(p, "email")) != null; }

    JsonObject register(String phone, String email, String passwordHash, JsonObject p) {
        if (empty(phone) && empty(email)) throw new Fail(400, "请输入手机号或邮箱");
        if (byField("phone", phone) != null) throw new Fail(400, "该手机号已经注册");
        if (byField("email", email) != null) throw new Fail(400, "该邮箱已经注册");
        if (empty(passwordHash)) throw new Fail(400, "请输入密码");
        long uid = nextUid++, now = System.currentTimeMillis();
        JsonObject u = put(new JsonObject(), "uid", uid, "nickname", "用户" + uid, "gender", 0, "phone", empty(phone) ? "" : phone,
                "email", empty(email) ? "" : email, "registerPlatform", 1, "registerDeviceName", str(p, "device"),
                "createOs", str(p, "os"), "status", STATUS_NORMAL, "createAt", now, "updateAt", now);
        for (String f : new String[]{"privacyPassword", "signature", "avatar", "background", "country", "isoCountryCode"}) u.addProperty(f, "");
        for (String f : new String[]{"isBindQq", "isBindWx", "vipEnable", "vipType", "vipStartAt", "vipEndAt", "role"}) u.addProperty(f, 0);
        users.put(uid, u);
        passwords.put(uid, passwordHash);
        return u;
    }

    /** The user as its owner sees it: with the token of the session. */
    private static JsonObject view(JsonObject u, String token) { return put(u.deepCopy(), "token", token == null ? "" : token); }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("uid").getAsLong());
        return view(u, token);
    }

    private JsonObject login(JsonObject u, JsonObject p) {
        if (u == null) throw new Fail(400, "帐号不存在，请先注册");
        if (num(u, "status") == 0) throw new Fail(400, "您的帐号已被暂停使用");
        if (empty(str(p, "passwordHash")) || !str(p, "passwordHash").equals(passwords.get(num(u, "uid")))) throw new Fail(400, "帐号或密码错误");
        return session(u);
    }

    /** QQ (openId) or WeChat (code) sign-in: only an id bound before to an account logs in. */
    private Object openIdLogin(Req r) {
        String key = r.p.has("openId") ? "qq:" + str(r.p, "openId") : "wx:" + str(r.p, "code");
        Long uid = openIds.get(key);
        if (uid == null || num(users.get(uid), "status") == STATUS_CANCELLED) throw new Fail(400, "该帐号未绑定，请使用手机号或邮箱登录");
        return session(users.get(uid));
    }

    private Object registerPhone(Req r, boolean codeRequired) {
        if (codeRequired || r.p.has("code")) checkCode(str(r.p, "phone"), str(r.p, "code"));
        return session(register(str(r.p, "phone"), null, str(r.p, "passwordHash"), r.p));
    }

    private Object setPassword(JsonObject u, String hash) {
        if (empty(hash)) throw new Fail(400, "请输入密码");
        passwords.put(num(u, "uid"), hash);
        return null;
    }

    private void checkPassword(JsonObject u, String hash) { if (empty(hash) || !hash.equals(passwords.get(num(u, "uid")))) throw new Fail(400, "密码错误"); }

    private JsonObject update(JsonObject u, JsonObject p) {
        for (String f : PROFILE) {
            JsonElement e = p.get(f);
            if (e != null && !e.isJsonNull()) u.add(f, e.deepCopy());
        }
        u.addProperty("updateAt", System.currentTimeMillis());
        return u;
    }

    private Object cancel(JsonObject u) {
        u.addProperty("status", STATUS_CANCELLED);
        tokens.values().removeIf(id -> id == num(u, "uid"));
        openIds.values().removeIf(id -> id == num(u, "uid"));
        return null;
    }

    void setVip(long uid, boolean vip) {
        JsonObject u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        put(u, "role", vip ? 1 : 0, "vipEnable", vip ? 1 : 0, "vipType", vip ? 3 : 0, "vipStartAt", vip ? System.currentTimeMillis() : 0, "vipEndAt", 0);
    }

    // ---- codes ----

    private String sendCode(String target) {
        if (empty(target)) throw new Fail(400, "请输入手机号或邮箱");
        // No SMS or e-mail is delivered. The six-digit code is only stored in codes, keyed by the
        // phone number or address, so a test must read it from there to complete a registration,
        // reset or binding that checks a code.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        return null;
    }

    private Object sendSms(Req r, boolean mustExist) {
        boolean known = registered(r.p);
        if (mustExist && !known) throw new Fail(400, "该手机号尚未注册");
        if (!mustExist && known) throw new Fail(400, "该手机号已经注册");
        return sendCode(str(r.p, "phone"));
    }

    private void checkCode(String target, String code) {
        if (empty(code)) throw new Fail(400, "请输入验证码");
        if (empty(target) || !code.equals(codes.get(target))) throw new Fail(400, "验证码错误");
        codes.remove(target);
    }

    /** An e-mail captcha as com.ixriza.weatherwy.bean.EmailCode; the code itself only "goes by mail" (lastCode). */
    private JsonObject captcha(String email, String business, boolean mustExist) {
        if (empty(email)) throw new Fail(400, "请输入邮箱");
        if (mustExist) existing(byField("email", email));
        sendCode(email);
        long id = nextCaptcha++;
        JsonObject c = put(new JsonObject(), "id", id, "emailRecordId", id, "targetEmail", email, "business", business,
                "status", "SENT", "expiredAt", System.currentTimeMillis() + 10 * 60_000);
        captchas.put(num(c, "id"), c);
        return c;
    }

    private void checkEmailCode(JsonObject p, boolean required) {
        if (!required && !p.has("code")) return;
        JsonObject c = captchas.get(num(p, "captchaId"));
        String email = str(p, "email");
        if (c == null || email == null || !email.equalsIgnoreCase(str(c, "targetEmail"))
                || num(c, "expiredAt") < System.currentTimeMillis()) throw new Fail(400, "验证码已失效，请重新获取");
        checkCode(email, str(p, "code"));
        captchas.remove(num(c, "id"));
    }

    // ---- binding ----

    /** code checked when required or sent; the password (md5) is set when sent. */
    private Object bindPhone(Req r, boolean codeRequired, String passwordField) {
        free(me(r), "phone", str(r.p, "phone"));
        if (codeRequired || r.p.has("code")) checkCode(str(r.p, "phone"), str(r.p, "code"));
        return bind(me(r), "phone", str(r.p, "phone"), str(r.p, passwordField));
    }

    private void free(JsonObject u, String field, String value) {
        if (empty(value)) throw new Fail(400, "phone".equals(field) ? "请输入手机号" : "请输入邮箱");
        JsonObject other = byField(field, value);
        if (other != null && other != u) throw new Fail(400, "phone".equals(field) ? "该手机号已绑定其他帐号" : "该邮箱已绑定其他帐号");
    }

    private Object bind(JsonObject u, String field, String value, String passwordHash) {
        u.addProperty(field, value);
        if (!empty(passwordHash)) passwords.put(num(u, "uid"), passwordHash);
        return null;
    }

    private Object unbind(JsonObject u, String field, String other) {
        if (empty(str(u, other))) throw new Fail(400, "至少需要保留一种登录方式");
        u.addProperty(field, "");
        return null;
    }

    private Object bindOpen(JsonObject u, String flag, String prefix, String id) {
        long uid = num(u, "uid");
        openIds.entrySet().removeIf(e -> e.getKey().startsWith(prefix) && e.getValue() == uid);
        if (id != null) {
            if (empty(id)) throw new Fail(400, "授权失败");
            Long owner = openIds.get(prefix + id);
            if (owner != null && owner != uid) throw new Fail(400, "该帐号已绑定其他用户");
            openIds.put(prefix + id, uid);
        }
        u.addProperty(flag, id == null ? 0 : 1);
        return null;
    }

    // ---- invitation ----

    /** The code is the uid in base 36, padded to the 6 characters InputCodeDialog asks for at least. */
    private Object invitationInfo(long uid) {
        return put(new JsonObject(), "title", "邀请好友", "inviteCode", String.format("%6s", Long.toString(uid, 36)).replace(' ', '0').toUpperCase(),
                "inviteCount", invitedBy.values().stream().filter(v -> v == uid).count(), "items", new JsonArray());
    }

    private Object invite(Req r) {
        long uid = uid(r);
        String code = str(r.p, r.p.has("inviteCode") ? "inviteCode" : "code");
        long inviter = code != null && code.trim().matches("[0-9A-Za-z]{1,12}") ? Long.parseLong(code.trim(), 36) : -1;
        if (!users.containsKey(inviter)) throw new Fail(400, "邀请码不存在");
        if (inviter == uid) throw new Fail(400, "不能填写自己的邀请码");
        if (invitedBy.containsKey(uid)) throw new Fail(400, "您已经填写过邀请码");
        invitedBy.put(uid, inviter);
        return null;
    }
}
