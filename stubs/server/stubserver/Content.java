/*
 * Stands in for the app's own HTTP server (see ApiServer): start-up configuration, diary/category/label sync,
 * upload tokens, themes, fonts, wallpapers, VIP prices and orders (never paid), tree-hole posts, comments,
 * messages and feedback, all held in memory and answered from what the requests wrote.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Req;

import static stubserver.ApiServer.empty;
import static stubserver.ApiServer.me;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.page;
import static stubserver.ApiServer.put;
import static stubserver.ApiServer.str;
import static stubserver.ApiServer.uid;

/**
 * Registers handlers on the owning ApiServer in install() for the start-up, diary/category/label
 * sync, upload-token, theme, font, wallpaper, VIP, tree-hole, message and feedback paths, and
 * answers each one from in-memory lists and maps that earlier requests or test hooks filled. Each
 * handler reads the decrypted payload and the token's user from Req, and calls uid or me where a
 * login is needed, which gives a 401 Fail when there is none. ApiServer wraps whatever the handler
 * returns in its answer. Synced rows take their lastSyncAt from ApiServer.clock, so changes can
 * list what moved after a client's last sync. Orders are recorded as UNPAID and stay that way.
 */
final class Content {

    /** Rows of one synced kind (Diary, Category, Label) and tombstones of those deleted for good. */
    static final class Synced {
        final String localKey;
        final int pageSize;
        final Map<Long, JsonObject> rows = new LinkedHashMap<>();
        final List<JsonObject> gone = new ArrayList<>();
        long nextId = 1;

        Synced(String localKey, int pageSize) {
            this.localKey = localKey;
            this.pageSize = pageSize;
        }
    }

    private static final String ANONYMOUS = "匿名用户";
    private final ApiServer s;
    final JsonObject startup = put(new JsonObject(), "qq", "", "editorUrl", "", "editorPwd", "");
    final JsonObject funcSwitch = put(new JsonObject(), "ad", 0, "apkSign", 0, "qq", 0, "visitor", 0, "wechat", 0,
            "invitation", 1, "serverSms", 1, "wxzf", 1, "zfb", 1);
    JsonObject latestVersion;
    private final Synced diaries = new Synced("localId", 100), categories = new Synced("localId", 0), labels = new Synced("uuid", 0);
    final List<JsonObject> themes = new ArrayList<>(), fonts = new ArrayList<>(), wallpapers = new ArrayList<>();
    private final List<JsonObject> custom = new ArrayList<>(), prices = new ArrayList<>(), orders = new ArrayList<>();
    private final List<JsonObject> apkReports = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<Long, JsonObject> tweets = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), messages = new ArrayList<>(), notices = new ArrayList<>();
    /** "postId:uid" of likes, "noticeId:uid" of system notices read */
    private final Set<String> likes = new HashSet<>(), noticesRead = new HashSet<>();
    private long nextId = 1;

    Content(ApiServer s) {
        this.s = s;
    }

    void install() {
        // start-up
        s.route(r -> startup(r, false), "index/commons");
        s.route(r -> startup(r, true), "index/startup");
        s.route(r -> funcSwitch.deepCopy(), "app/config/switch");
        s.route(r -> startup(r, false).toString(), "app/config/fetch");
        s.route(r -> {
            apkReports.add(r.p.deepCopy());
            return null;
        }, "auth/apk-sign/submit");
        s.route(r -> latestVersion != null && num(latestVersion, "versionNumber") > num(r.p, "versionNumber")
                ? latestVersion.deepCopy() : null, "index/version_check");
        // sync: new rows, edits, changes since lastSyncAt, lists of {id, updateAt}
        s.route(r -> push(diaries, r, true), "diary/upload");
        s.route(r -> push(diaries, r, false), "diary/update");
        s.route(r -> changes(diaries, uid(r), num(r.p, "lastSyncAt"), -1), "diary/list");
        s.route(r -> status(diaries, r, 1), "diary/clean_up");
        s.route(r -> status(diaries, r, 0), "diary/restore");
        s.route(r -> status(diaries, r, -1), "diary/delete_dustbin");
        s.route(this::moveDiary, "diary/modify_class");
        s.route(r -> push(categories, r, true), "diary/class/upload");
        s.route(r -> push(categories, r, false), "diary/class/update");
        s.route(r -> changes(categories, uid(r), num(r.p, "lastSyncAt"), -1), "diary/class/list");
        s.route(r -> status(categories, r, -1), "diary/class/clean_up");
        s.route(r -> push(labels, r, true), "label/add");
        s.route(r -> push(labels, r, false), "label/update");
        s.route(r -> changes(labels, uid(r), num(r.p, "lastSyncAt"), -1), "label/sync");
        s.route(r -> status(labels, r, -1), "label/clean");
        s.route(r -> uploadToken(uid(r), str(r.p, "scope")), "oss/res/authentication");
        // themes, fonts, wallpapers: held lists, empty until a test adds to them; custom wallpapers per user
        s.route(r -> copies(themes, 0), "app/theme/list");
        s.route(r -> copies(fonts, 0), "app/font/list");
        s.route(r -> copies(wallpapers, 0), "diary/wallpaper/list");
        s.route(r -> copies(custom, uid(r)), "diary/wallpaper/list/custom");
        s.route(r -> saveWallpaper(r, true), "diary/wallpaper/add");
        s.route(r -> saveWallpaper(r, false), "diary/wallpaper/update");
        s.route(r -> {
            custom.remove(own(custom, num(r.p, "id"), uid(r)));
            return null;
        }, "diary/wallpaper/delete/custom");
        // VIP: the prices are shown to anyone (VIPActivity asks for login only when ordering); an order stays unpaid;
        // only ApiServer.setVip makes a user VIP
        s.route(r -> put(new JsonObject(), "vipDesc", r.user != null && num(r.user, "role") == 1 ? "已开通会员" : "未开通会员",
                "vipReduceDesc", "", "vips", copies(prices, 0)), "vip/info");
        s.route(this::order, "vip/order");
        // tree hole
        s.route(this::publish, "post/publish");
        s.route(this::listTweets, "post/list");
        s.route(this::tweetDetail, "post/update");
        s.route(this::tweetAction, "post/action");
        s.route(r -> {
            JsonObject t = own(tweets.values(), num(r.p, "id"), uid(r));
            tweets.remove(num(t, "id"));
            comments.removeIf(c -> num(c, "postId") == num(t, "id"));
            return null;
        }, "post/delete");
        s.route(r -> page(sorted(filter(comments, "postId", num(r.p, "postId"))), r.p, 0), "post/comment/list");
        s.route(this::comment, "post/comment/add");
        s.route(this::deleteComment, "post/comment/delete");  // CommentListPresenter.deleteComment
        // messages (likes and comments on one's posts) and system notices
        s.route(r -> page(sorted(filter(messages, "targetUid", uid(r))), r.p, 1), "post/comment/message/list");
        s.route(r -> {
            messages.remove(own(messages, num(r.p, "id"), uid(r)));
            return null;
        }, "post/comment/message/delete");
        s.route(r -> {
            for (JsonObject m : filter(messages, "targetUid", uid(r))) m.addProperty("readed", 1);
            return null;
        }, "post/comment/message/read_all");
        s.route(this::listNotices, "message/system/list");
        s.route(r -> {
            for (JsonObject n : notices) if (!r.p.has("id") || num(n, "id") == num(r.p, "id")) noticesRead.add(num(n, "id") + ":" + uid(r));
            return null;
        }, "message/system/reset");
        // feedback and reports (feedbackType 120, with postId or postCommentId)
        s.route(r -> {
            if (empty(str(r.p, "content"))) throw new Fail(400, "请输入内容");
            return add(feedbacks, put(r.p.deepCopy(), "uid", uid(r), "contentType", num(r.p, "feedbackType"),
                    "createAt", System.currentTimeMillis())).deepCopy();
        }, "feedback/submit");
    }

    private JsonObject startup(Req r, boolean withUser) {
        String media = s.baseUrl() + "media/";
        JsonObject out = put(startup.deepCopy(), "domains",
                put(new JsonObject(), "imgDomain", media, "videoDomain", media, "audioDomain", media, "filesDomain", media));
        if (!withUser && r.user == null) return out;
        long uid = uid(r), unread = filter(messages, "targetUid", uid).stream().filter(m -> num(m, "readed") == 0).count();
        return put(out, "user", put(me(r).deepCopy(), "token", r.token), "postMessageUnreadCount", unread, "messageLastReadAt", 0,
                "messageCount", unread + notices.stream().filter(n -> !noticesRead.contains(num(n, "id") + ":" + uid)).count());
    }

    // ---- sync (app.sync.DiarySyncManager, CategorySync, LabelSync) ----

    /** A new row (the same localId/uuid sent again updates it) or an edit; the newer updateAt wins. */
    private Object push(Synced k, Req r, boolean isNew) {
        long uid = uid(r), since = num(r.p, "lastSyncAt"), skip = -1;
        String local = str(r.p, k.localKey);
        JsonObject row = isNew ? null : k.rows.get(num(r.p, "id"));
        for (JsonObject o : k.rows.values()) if (isNew && !empty(local) && num(o, "uid") == uid && local.equals(str(o, k.localKey))) row = o;
        if (!isNew && (row == null || num(row, "uid") != uid)) throw new Fail(404, "数据不存在或已被删除");
        if (row == null) {
            row = put(r.p.deepCopy(), "id", k.nextId++, "deleteStatus", num(r.p, "deleteStatus") == 1 ? 1 : 0);
            k.rows.put(num(row, "id"), row);
        } else if (num(r.p, "updateAt") >= num(row, "updateAt")) {
            JsonElement ds = row.get("deleteStatus");  // the trash state changes only by the status lists
            for (Map.Entry<String, JsonElement> e : r.p.entrySet()) row.add(e.getKey(), e.getValue().deepCopy());
            row.add("deleteStatus", ds);
        } else {
            skip = 0;  // the held copy is newer: it goes back in updateList as well
        }
        if (skip < 0) skip = num(put(row, "uid", uid, "syncStatus", 0, "lastSyncAt", s.clock()), "id");
        return put(changes(k, uid, since, skip), "edit", row.deepCopy());
    }

    /** Rows changed or deleted after since, oldest first; diaries come in pages (hasNext). */
    private JsonObject changes(Synced k, long uid, long since, long skipId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : k.rows.values()) if (num(o, "uid") == uid && num(o, "lastSyncAt") > since && num(o, "id") != skipId) all.add(o);
        for (JsonObject o : k.gone) if (num(o, "uid") == uid && num(o, "lastSyncAt") > since) all.add(o);
        all.sort(Comparator.comparingLong(o -> num(o, "lastSyncAt")));
        boolean more = k.pageSize > 0 && all.size() > k.pageSize;
        JsonArray updates = new JsonArray(), deletes = new JsonArray();
        for (JsonObject o : more ? all.subList(0, k.pageSize) : all) (k.gone.contains(o) ? deletes : updates).add(o.deepCopy());
        return put(new JsonObject(), "hasNext", more, "updateList", updates, "deleteList", deletes);
    }

    /** ds 1 = moved to the trash, 0 = restored, -1 = deleted for good (a tombstone for other devices). */
    private Object status(Synced k, Req r, int ds) {
        long uid = uid(r);
        for (JsonElement e : r.p.has("list") ? r.p.getAsJsonArray("list") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject(), row = k.rows.get(num(item, "id"));
            if (row == null || num(row, "uid") != uid) continue;
            put(row, "updateAt", Math.max(num(row, "updateAt"), num(item, "updateAt")), "lastSyncAt", s.clock());
            if (ds >= 0) {
                row.addProperty("deleteStatus", ds);
                continue;
            }
            k.rows.remove(num(row, "id"));
            JsonObject gone = new JsonObject();
            for (String f : new String[]{"id", "uid", "updateAt", "lastSyncAt", k.localKey, "mediaKeys"}) if (row.has(f)) gone.add(f, row.get(f));
            k.gone.add(gone);
        }
        return null;
    }

    private Object moveDiary(Req r) {
        JsonObject row = diaries.rows.get(num(r.p, "diaryId"));
        if (row == null || num(row, "uid") != uid(r)) throw new Fail(404, "日记不存在或已被删除");
        return put(row, "categoryId", num(r.p, "categoryId"), "updateAt", Math.max(num(row, "updateAt"), num(r.p, "updateAt")),
                "lastSyncAt", s.clock()).deepCopy();
    }

    /** A Qiniu-style upload token (accessKey:sign:policy) for a test bucket per scope (img, video). */
    private static String uploadToken(long uid, String scope) {
        String policy = "{\"scope\":\"weatherwy-" + (empty(scope) ? "img" : scope) + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"endUser\":\"" + uid + "\"}";
        Base64.Encoder b64 = Base64.getUrlEncoder();
        return sign(b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** Whether uploadToken issued the token and its deadline has not passed (the upload host's check). */
    static boolean validUploadToken(String token) {
        String[] t = String.valueOf(token).split(":");
        return t.length == 3 && token.equals(sign(t[2])) && num(com.google.gson.JsonParser.parseString(new String(
                Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject(), "deadline") > System.currentTimeMillis() / 1000;
    }

    private static String sign(String encoded) {
        Base64.Encoder b64 = Base64.getUrlEncoder();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The access key and secret are fixed test values. Qiniu signs with the account's own
            // secret key, using the same accessKey:HMAC-SHA1 sign:policy layout built here.
            mac.init(new SecretKeySpec("test-qiniu-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "test-qiniu-access:" + b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8))) + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- held lists ----

    JsonObject add(List<JsonObject> list, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId++);
        list.add(row);
        return row;
    }

    private static JsonArray copies(List<JsonObject> list, long uid) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) if (uid == 0 || num(o, "uid") == uid) out.add(o.deepCopy());
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> list, String field, long value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (num(o, field) == value) out.add(o);
        return out;
    }

    /** Newest (highest id) first. */
    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject o) -> num(o, "id")).reversed());
        return list;
    }

    /** The row with that id, if it is the user's own (uid or targetUid). */
    private static JsonObject own(Iterable<JsonObject> list, long id, long uid) {
        for (JsonObject o : list) {
            if (num(o, "id") != id) continue;
            if (num(o, "uid") != uid && num(o, "targetUid") != uid) throw new Fail(403, "只能操作自己的内容");
            return o;
        }
        throw new Fail(404, "内容不存在或已被删除");
    }

    private Object saveWallpaper(Req r, boolean isNew) {
        JsonObject row = isNew ? new JsonObject() : own(custom, num(r.p, "id"), uid(r));
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            // the app sends the centre layer as "centerLayout"; Background reads "centerLayer"
            if (!e.getKey().matches("ts|versionNum|id")) row.add(e.getKey().equals("centerLayout") ? "centerLayer" : e.getKey(), e.getValue());
        }
        put(row, "uid", uid(r), "userRole", num(me(r), "role"));
        return (isNew ? add(custom, row) : row).deepCopy();
    }

    long addPrice(int vipType, int monthCount, float price) {
        return num(add(prices, put(new JsonObject(), "vipType", vipType, "monthCount", monthCount, "originalPrice", price,
                "reducedPrice", price, "couponPrice", 0, "inReduced", 0, "state", 1, "showOrder", prices.size(), "os", "ANDROID",
                "createAt", System.currentTimeMillis())), "id");
    }

    /** Records the order as unpaid and answers the pay-SDK order info for it. */
    private Object order(Req r) {
        JsonObject price = null;
        for (JsonObject p : prices) if (num(p, "id") == num(r.p, "vipId")) price = p;
        if (price == null) throw new Fail(400, "会员类型不存在");
        String no = UUID.randomUUID().toString().replace("-", ""), now = String.valueOf(System.currentTimeMillis() / 1000);
        orders.add(put(r.p.deepCopy(), "orderNo", no, "uid", uid(r), "amount", price.get("reducedPrice"), "status", "UNPAID",
                "createAt", System.currentTimeMillis()));
        if ("WXPAY".equals(str(r.p, "payMethod"))) {
            return put(new JsonObject(), "wxpay", put(new JsonObject(), "appId", "", "partnerId", "", "prepayId", no,
                    "nonceStr", no.substring(0, 16), "timeStamp", now, "sign", ApiServer.md5(no + now)));
        }
        return put(new JsonObject(), "alipay", "out_trade_no=" + no + "&total_amount=" + str(price, "reducedPrice")
                + "&subject=VIP" + num(price, "vipType") + "&trade_status=WAIT_BUYER_PAY");
    }

    long addSystemMessage(String title, String text) {
        return num(add(notices, put(new JsonObject(), "title", title, "content", text, "createAt", System.currentTimeMillis(), "status", 1)), "id");
    }

    private Object listNotices(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : page(sorted(new ArrayList<>(notices)), r.p, 1)) {
            out.add(put(n.deepCopy(), "readed", noticesRead.contains(num(n, "id") + ":" + uid(r)) ? 1 : 0));
        }
        return out;
    }

    // ---- tree hole ----

    private Object publish(Req r) {
        JsonObject u = me(r), t = r.p.deepCopy();
        if (empty(str(t, "content"))) throw new Fail(400, "请输入内容");
        long id = nextId++, now = System.currentTimeMillis();
        boolean anonymous = num(t, "anonymous") == 1;
        t.remove("ts");
        put(t, "id", id, "uid", num(u, "uid"), "role", num(u, "role"), "nickname", anonymous ? ANONYMOUS : str(u, "nickname"),
                "avatar", anonymous ? "" : str(u, "avatar"), "likeCount", 0, "dislikeCount", 0, "informCount", 0, "commentCount", 0,
                "status", 1, "createAt", t.has("createAt") ? num(t, "createAt") : now, "updateAt", now);
        tweets.put(id, t);
        return String.valueOf(id);
    }

    private JsonObject tweetView(JsonObject t, Req r) {
        return put(t.deepCopy(), "myActionType", r.user != null && likes.contains(num(t, "id") + ":" + uid(r)) ? 1 : 0);
    }

    /** orderType "new", "hot" (likes + comments) or "me"; pages of size from page 1. */
    private Object listTweets(Req r) {
        String order = String.valueOf(str(r.p, "orderType"));
        List<JsonObject> all = sorted("me".equals(order) ? filter(new ArrayList<>(tweets.values()), "uid", uid(r)) : new ArrayList<>(tweets.values()));
        if ("hot".equals(order)) all.sort(Comparator.comparingLong((JsonObject t) -> num(t, "likeCount") + num(t, "commentCount")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : page(all, r.p, 1)) out.add(tweetView(t, r));
        return out;
    }

    private JsonObject tweet(JsonObject p) {
        JsonObject t = tweets.get(num(p, p.has("postId") ? "postId" : "id"));
        if (t == null) throw new Fail(404, "内容不存在或已被删除");
        return t;
    }

    /** The post as held now; its author may change its content. */
    private Object tweetDetail(Req r) {
        JsonObject t = tweet(r.p);
        if (r.user != null && uid(r) == num(t, "uid") && !empty(str(r.p, "content"))) {
            put(t, "content", str(r.p, "content"), "updateAt", System.currentTimeMillis());
        }
        return tweetView(t, r);
    }

    /** actionType 1 = like, 0 = take the like back. */
    private Object tweetAction(Req r) {
        JsonObject t = tweet(r.p), u = me(r);
        String key = num(t, "id") + ":" + num(u, "uid");
        boolean like = num(r.p, "actionType") == 1;
        if (like != likes.contains(key)) count(t, "likeCount", like ? 1 : -1);
        if (like && likes.add(key)) notify(num(t, "uid"), u, 1, str(u, "nickname") + " 赞了你的树洞", "", t);
        if (!like) likes.remove(key);
        return null;
    }

    private static void count(JsonObject o, String field, int by) {
        o.addProperty(field, Math.max(0, num(o, field) + by));
    }

    private void notify(long target, JsonObject from, int actionType, String title, String text, JsonObject post) {
        if (target == num(from, "uid")) return;
        add(messages, put(new JsonObject(), "targetUid", target, "actionType", actionType, "showType", actionType, "title", title,
                "content", text, "createAt", System.currentTimeMillis(), "readed", 0, "status", 1, "post", post.deepCopy()));
    }

    /** With content: a new comment on postId (quoteCommentId optional); without: the comment with that id. */
    private Object comment(Req r) {
        if (empty(str(r.p, "content"))) {
            for (JsonObject c : comments) if (num(c, "id") == num(r.p, "id")) return c.deepCopy();
            throw new Fail(404, "评论不存在或已被删除");
        }
        JsonObject t = tweet(r.p), u = me(r);
        long now = System.currentTimeMillis();
        boolean anonymous = num(r.p, "anonymous") == 1;
        String name = anonymous ? ANONYMOUS : str(u, "nickname"), text = str(r.p, "content");
        JsonObject c = put(new JsonObject(), "postId", num(t, "id"), "uid", num(u, "uid"), "content", text, "anonymous", anonymous ? 1 : 0,
                "nickname", name, "avatar", anonymous ? "" : str(u, "avatar"), "role", num(u, "role"), "createAt", now, "updateAt", now);
        for (JsonObject q : comments) {
            if (num(r.p, "quoteCommentId") != 0 && num(q, "id") == num(r.p, "quoteCommentId")) {
                put(c, "quoteCommentId", num(q, "id"), "quoteComment", q.deepCopy());
                notify(num(q, "uid"), u, 2, name + " 回复了你的评论", text, t);
            }
        }
        count(t, "commentCount", 1);
        notify(num(t, "uid"), u, 2, name + " 评论了你的树洞", text, t);
        return add(comments, c).deepCopy();
    }

    /** The comment's author or the post's author may delete it. */
    private Object deleteComment(Req r) {
        for (JsonObject c : comments) {
            if (num(c, "id") != num(r.p, "id")) continue;
            JsonObject t = tweets.get(num(c, "postId"));
            if (num(c, "uid") != uid(r) && (t == null || num(t, "uid") != uid(r))) throw new Fail(403, "只能操作自己的内容");
            comments.remove(c);
            if (t != null) count(t, "commentCount", -1);
            return null;
        }
        throw new Fail(404, "评论不存在或已被删除");
    }

    /** What the server holds of one kind, for tests (uid 0: everyone's). */
    List<JsonObject> held(String kind, long uid) {
        List<JsonObject> list = switch (kind) {
            case "diary" -> new ArrayList<>(diaries.rows.values());
            case "category" -> new ArrayList<>(categories.rows.values());
            case "label" -> new ArrayList<>(labels.rows.values());
            case "tweet" -> new ArrayList<>(tweets.values());
            case "comment" -> comments;
            case "message" -> messages;
            case "feedback" -> feedbacks;
            case "order" -> orders;
            case "wallpaper" -> custom;
            case "apkSign" -> apkReports;
            default -> throw new IllegalArgumentException(kind);
        };
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (uid == 0 || num(o, "uid") == uid || num(o, "targetUid") == uid) out.add(o.deepCopy());
        return out;
    }
}
