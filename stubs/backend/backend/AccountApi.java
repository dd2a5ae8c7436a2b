// Part of the server stand-in: accounts (login, profile, bindings) and the user's own content.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.utils.AESCrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * Answers the account requests. Users live in the Store state "users" (userid to record, seeded
 * from account.json; see user()). The sms code of a mobile number, made on its first request and
 * checked here on the requests that carry it (it is not in the answer), is state "smscode:" + mobile. Per
 * user: "favstories:" and "favalbums:" + userid (ids, newest first), "ablums:" (own albums),
 * "messages:" (dynamic messages, MessageBean fields with a sendtime in milliseconds) and
 * "reddot:" (when the red dots were last cleared).
 */
public class AccountApi {
    private final Store s;
    private final CatalogApi catalog;

    private AccountApi(Backend b) {
        this.s = b.store;
        this.catalog = new CatalogApi(b);
    }

    public static void register(Backend b) {
        AccountApi a = new AccountApi(b);
        b.on("/loginservice/getsmscode", a::smsCode);
        b.on("/loginservice/mobile/login", a::loginByMobile);
        b.on("/loginservice/wechat/login", call -> Backend.error(4001, "暂不支持第三方登录"));
        b.on("/userservice/user/index", a::index);
        b.on("/userservice/user/info", call -> a.withUser(call, u -> Backend.ok(a.view(u))));
        b.on("/userservice/vip/info", call -> Backend.ok(CatalogApi.list("vipinfo", CatalogApi.list("rights", new JSONArray()))));
        b.on("/userservice/unite/reddot/show", a::reddot);
        b.on("/coupon/reddot/cancel", call -> a.withUser(call, u -> a.cancelRed(u, "coupon")));
        b.on("/userservice/message/reddot/cancel", call -> a.withUser(call, u -> a.cancelRed(u, "message")));
        b.on("/userservice/user/update", a::update);
        b.on("/userservice/headimg/update", call -> a.withUser(call, u -> {
            u.put("headimgurl", call.get("headimgurl"));
            return Backend.ok(null);
        }));
        b.on("/userservice/interestTag/list", a::interestTags);
        b.on("/userservice/interestTag/save", call -> a.withUser(call, u -> {
            u.put("tagids", call.get("tagids"));
            return Backend.ok(null);
        }));
        b.on("/userservice/user/bind", a::bind);
        b.on("/userservice/unible/update", a::modifyAccount);
        b.on("/userservice/ablum/create", a::albumCreate);
        b.on("/userservice/ablum/update", a::albumUpdate);
        b.on("/userservice/ablum/delete", a::albumDelete);
        b.on("/userservice/ablum/appendstory", a::albumAppend);
        b.on("/userservice/ablum/getautoname", call -> a.withUser(call, u -> Backend.ok(CatalogApi.list("ablumname", a.autoName(u)))));
        b.on("/userservice/ablum/nameexists", call -> a.withUser(call,
                u -> Backend.ok(CatalogApi.list("nameexists", a.ownAlbum(u, "ablumname", call.get("ablumname")) != null))));
        b.on("/userservice/ablum/custom/list", a::ownAlbums);
        b.on("/userservice/ablum/storylistv2", call -> a.withUser(call, u -> {
            JSONObject own = a.ownAlbum(u, "ablumid", call.get("ablumid"));
            return own == null ? Backend.error(4001, "专辑不存在") : Backend.ok(a.albumView(own, true));
        }));
        b.on("/userservice/favorite/count", a::favoriteCount);
        b.on("/userservice/story/list", call -> a.favoriteStories(call, false));
        b.on("/userservice/mmwk/list", call -> a.favoriteStories(call, true));
        b.on("/userservice/ablum/favorite/list", call -> a.withUser(call,
                u -> Backend.ok(CatalogApi.pageOf(a.albumsOf(a.ids(u, "favalbums")), call))));
        b.on("/userservice/favorite/story/state", call -> a.favoriteState(call, "favstories", "storyid"));
        b.on("/userservice/ablum/favorite/check", call -> a.favoriteState(call, "favalbums", "ablumid"));
        b.on("/userservice/favorite/story", call -> a.favorite(call, "favstories", "storyid", true));
        b.on("/userservice/favorite/story/cancel", call -> a.favorite(call, "favstories", "storyid", false));
        b.on("/userservice/ablum/favorite", call -> a.favorite(call, "favalbums", "ablumid", true));
        b.on("/userservice/ablum/favorite/cancel", call -> a.favorite(call, "favalbums", "ablumid", false));
        b.on("/userservice/message/v2/list", a::messages);
        b.on("/userservice/message/checkIsJump", a::checkJump);
    }

    // ---- users ----

    static Map<String, JSONObject> users(Store s) {
        return s.state("users", () -> {
            Map<String, JSONObject> m = new LinkedHashMap<>();
            for (Object o : s.list("users")) {
                JSONObject u = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                m.put(u.getString("userid"), u);
            }
            return m;
        });
    }

    /** The user record of a userid (mutable state), or null: also for the other areas of the api. */
    public static JSONObject user(Store s, String userid) {
        return userid == null ? null : users(s).get(userid);
    }

    private interface UserApi {
        Object answer(JSONObject user) throws Exception;
    }

    /** Answers for the calling user, or 4008 (not logged in) when there is none. */
    private Object withUser(Backend.Call call, UserApi api) throws Exception {
        JSONObject u = user(s, call.userid());
        return u == null ? Backend.error(4008, "请先登录") : api.answer(u);
    }

    /** The user as MasterUser reads it. */
    private JSONObject view(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userid", "token", "nickname", "sex", "birthday", "headimgurl", "isfirst"}) {
            o.put(k, u.get(k));
        }
        o.put("interestFlag", u.getString("tagids") != null && !u.getString("tagids").isEmpty());
        return o;
    }

    private static String decodeMobile(String encoded) {
        if (encoded == null) return "";
        return new String(Base64.getMimeDecoder().decode(encoded.replace(' ', '+')), StandardCharsets.UTF_8);
    }

    /** Makes the code for a mobile number; no sms is sent, and the answer doesn't carry it. */
    private Object smsCode(Backend.Call call) {
        String mobile = decodeMobile(call.get("mobile"));
        if (!mobile.matches("1\\d{10}")) return Backend.error(4001, "手机号格式不正确");
        s.state("smscode:" + mobile, () -> String.format("%06d", new Random().nextInt(1000000)));
        return Backend.ok(new JSONObject());
    }

    private boolean codeOk(String mobile, String code) {
        return code != null && code.equals(s.state("smscode:" + mobile, () -> null));
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject u : users(s).values()) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    private Object loginByMobile(Backend.Call call) throws Exception {
        JSONObject form = JSON.parseObject(new AESCrypt().decrypt(call.json.getString("data"))).getJSONObject("loginform");
        String mobile = decodeMobile(form.getString("mobile"));
        if (!codeOk(mobile, form.getString("smscode"))) return Backend.error(4001, "验证码错误");
        JSONObject u = userByMobile(mobile);
        if (u == null) {
            u = new JSONObject(true);
            u.put("userid", String.valueOf(s.next("nextUser", 20001)));
            u.put("mobile", mobile);
            u.put("nickname", "用户" + mobile.substring(7));
            u.put("sex", "1");
            u.put("birthday", "");
            u.put("headimgurl", "");
            u.put("wechatbind", 0);
            u.put("isfirst", true);
            users(s).put(u.getString("userid"), u);
        }
        u.put("token", UUID.randomUUID().toString());
        JSONObject answer = CatalogApi.list("user", view(u));
        u.put("isfirst", false);
        return catalog.aes(answer);
    }

    private Object update(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            for (String k : new String[]{"nickname", "sex", "birthday"}) {
                if (call.get(k) != null) u.put(k, call.get(k));
            }
            return Backend.ok(view(u));
        });
    }

    private Object interestTags(Backend.Call call) {
        JSONObject u = user(s, call.userid());
        List<String> chosen = new ArrayList<>();
        if (u != null && u.getString("tagids") != null) for (String t : u.getString("tagids").split(",")) chosen.add(t.trim());
        List<JSONObject> tags = new ArrayList<>();
        for (Object o : s.list("interesttags")) {
            JSONObject t = new JSONObject(new LinkedHashMap<>((JSONObject) o));
            t.put("isselect", chosen.contains(t.getString("tagid")) ? 1 : 0);
            tags.add(t);
        }
        return Backend.ok(tags);
    }

    /** Binds a mobile number (bindtype 1, content: the number, with its sms code). */
    private Object bind(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            if (!"1".equals(call.get("bindtype"))) return Backend.error(4009, "暂不支持第三方绑定");
            String mobile = call.get("content");
            if (!codeOk(mobile, call.get("smscode"))) return Backend.error(4001, "验证码错误");
            JSONObject other = userByMobile(mobile);
            if (other != null && other != u) return Backend.error(4010, "该手机号已绑定其他账号");
            u.put("mobile", mobile);
            return Backend.ok(null);
        });
    }

    /** Changes the bound mobile number (type 1, with its sms code); the sign is md5(userid_content). */
    private Object modifyAccount(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            String content = call.get("content");
            if (!md5(u.getString("userid") + "_" + content).equals(call.get("sign"))) return Backend.error(4001, "签名错误");
            if (!"1".equals(call.get("type"))) return Backend.error(4020, "暂不支持第三方账号");
            if (!codeOk(content, call.get("smscode"))) return Backend.error(4001, "验证码错误");
            JSONObject other = userByMobile(content);
            // the app shows the message on two lines, split at its comma
            if (other != null && other != u) return Backend.error(4020, "该手机号已绑定其他账号，请换一个手机号");
            u.put("mobile", content);
            return Backend.ok(null);
        });
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    // ---- mine page ----

    private Object index(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            String uid = u.getString("userid");
            JSONObject o = new JSONObject(true);
            o.put("uid", uid);
            o.put("mobile", u.getString("mobile"));
            o.put("wechatbind", u.getIntValue("wechatbind"));
            o.put("favorite_count", String.valueOf(ids(u, "favstories").size() + ids(u, "favalbums").size()));
            o.put("ablum_count", String.valueOf(ownAlbums(u).size()));
            for (String k : new String[]{"product_count", "coupon_count", "uniso_kb_count", "order_count", "works_count"}) {
                o.put(k, count(k, uid));
            }
            return Backend.ok(o);
        });
    }

    /**
     * Counts that other areas of the api keep (products, coupons, coins, orders, works) for the
     * mine page: each area puts its own, e.g. counts.put("coupon_count", (store, userid) -> ...).
     */
    public static final Map<String, BiFunction<Store, String, Object>> counts = new LinkedHashMap<>();

    private String count(String key, String userid) {
        BiFunction<Store, String, Object> f = counts.get(key);
        return f == null ? "0" : String.valueOf(f.apply(s, userid));
    }

    private JSONObject redState(JSONObject u) {
        return s.state("reddot:" + u.getString("userid"), JSONObject::new);
    }

    private Object cancelRed(JSONObject u, String what) {
        redState(u).put(what, System.currentTimeMillis());
        return Backend.ok(null);
    }

    private Object reddot(Backend.Call call) throws Exception {
        if (user(s, call.userid()) == null) {
            // a guest has no messages or coupons, so no dot shows
            JSONObject o = CatalogApi.list("message", CatalogApi.list("showflag", 0));
            o.put("coupon", CatalogApi.list("showflag", 0));
            return Backend.ok(o);
        }
        return withUser(call, u -> {
            long read = redState(u).getLongValue("message");
            int notice = 0, dynamic = 0;
            for (JSONObject m : messages(u, "1")) if (time(m) > read) notice++;
            for (JSONObject m : messages(u, "2")) if (time(m) > read) dynamic++;
            JSONObject msg = CatalogApi.list("showflag", notice + dynamic > 0 ? 1 : 0);
            // whether there are unread notices or dynamic messages (1) or not (0)
            msg.put("noticemsg", notice > 0 ? 1 : 0);
            msg.put("dynamicmsg", dynamic > 0 ? 1 : 0);
            JSONObject o = CatalogApi.list("message", msg);
            // the coupon dot shows while the user has coupons and has not opened them since
            boolean coupons = !"0".equals(count("coupon_count", u.getString("userid")));
            o.put("coupon", CatalogApi.list("showflag", coupons && !redState(u).containsKey("coupon") ? 1 : 0));
            return Backend.ok(o);
        });
    }

    // ---- messages ----

    private static long time(JSONObject m) {
        String t = m.getString("sendtime");
        if (t != null && t.matches("\\d+")) return Long.parseLong(t);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.getString("sendtime")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Notices (msg_type 1, for everyone) or the user's dynamic messages (2), newest first. */
    private List<JSONObject> messages(JSONObject u, String type) {
        List<JSONObject> out = new ArrayList<>();
        if ("1".equals(type)) {
            for (Object o : s.list("messages")) out.add((JSONObject) o);
        } else {
            out.addAll(s.<List<JSONObject>>state("messages:" + u.getString("userid"), ArrayList::new));
        }
        out.sort((x, y) -> Long.compare(time(y), time(x)));
        return out;
    }

    private Object messages(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            long now = System.currentTimeMillis();
            long until = call.get("req_timestamp") == null ? now : Long.parseLong(call.get("req_timestamp"));
            long read = redState(u).getLongValue("message");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : messages(u, call.get("msg_type"))) {
                if (time(m) > until) continue;
                JSONObject v = new JSONObject(new LinkedHashMap<>(m));
                v.put("status", time(m) > read ? 0 : 1);
                list.add(v);
            }
            JSONObject o = CatalogApi.list("req_timestamp", String.valueOf(until));
            o.put("msginfo", CatalogApi.pageOf(list, call.getInt("page_no", 1), call.getInt("page_size", 20)));
            return Backend.ok(o);
        });
    }

    /** Whether a message's content still exists (4: story, 5: album; others always open). */
    private Object checkJump(Backend.Call call) {
        String type = call.get("contenttype");
        String id = call.get("contentid");
        boolean exists = "4".equals(type) ? s.find("stories", "storyid", id) != null
                : !"5".equals(type) || s.find("albums", "ablumid", id) != null;
        JSONObject o = CatalogApi.list("jump", exists);
        o.put("msg", exists ? "" : "内容已下架");
        return Backend.ok(o);
    }

    // ---- favorites ----

    private List<Integer> ids(JSONObject u, String kind) {
        return s.state(kind + ":" + u.getString("userid"), ArrayList::new);
    }

    private List<JSONObject> albumsOf(List<Integer> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Integer id : ids) {
            JSONObject a = catalog.album(id);
            if (a != null) out.add(a);
        }
        return out;
    }

    /** Favorite stories: the parent-child lessons (voicetype 4) or all the others. */
    private List<JSONObject> favoriteStories(JSONObject u, boolean mmwk) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject st : catalog.stories(ids(u, "favstories"))) {
            if ((st.getIntValue("voicetype") == 4) == mmwk) out.add(st);
        }
        return out;
    }

    private Object favoriteStories(Backend.Call call, boolean mmwk) throws Exception {
        return withUser(call, u -> Backend.ok(CatalogApi.pageOf(favoriteStories(u, mmwk), call)));
    }

    private Object favoriteCount(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            JSONObject o = CatalogApi.list("story_count", String.valueOf(favoriteStories(u, false).size()));
            o.put("ablum_count", String.valueOf(albumsOf(ids(u, "favalbums")).size()));
            o.put("mmwk_count", String.valueOf(favoriteStories(u, true).size()));
            return Backend.ok(o);
        });
    }

    /** Status 1: a favorite, 2: not (also for a guest). */
    private Object favoriteState(Backend.Call call, String kind, String field) {
        JSONObject u = user(s, call.userid());
        Integer id = Integer.valueOf(call.get(field));
        return Backend.ok(CatalogApi.list("status", u != null && ids(u, kind).contains(id) ? 1 : 2));
    }

    private Object favorite(Backend.Call call, String kind, String field, boolean add) throws Exception {
        return withUser(call, u -> {
            Integer id = Integer.valueOf(call.get(field));
            boolean exists = "storyid".equals(field) ? catalog.story(id) != null : catalog.album(id) != null;
            if (!exists) return Backend.error(4001, "内容不存在");
            List<Integer> ids = ids(u, kind);
            ids.remove(id);
            if (add) ids.add(0, id);
            return Backend.ok(null);
        });
    }

    // ---- own albums ----

    private List<JSONObject> ownAlbums(JSONObject u) {
        return s.state("ablums:" + u.getString("userid"), ArrayList::new);
    }

    private JSONObject ownAlbum(JSONObject u, String field, Object value) {
        for (JSONObject a : ownAlbums(u)) if (String.valueOf(a.get(field)).equals(String.valueOf(value))) return a;
        return null;
    }

    /** An own album as AblumBean reads it: cover of its first story, stories with their repeat counts. */
    private JSONObject albumView(JSONObject own, boolean withStories) {
        JSONObject o = new JSONObject(true);
        o.put("ablumid", own.get("ablumid"));
        o.put("ablumname", own.get("ablumname"));
        o.put("createtime", own.get("createtime"));
        o.put("ablumtype", 1);
        List<JSONObject> stories = new ArrayList<>();
        for (Object e : own.getJSONArray("list")) {
            JSONObject entry = (JSONObject) e;
            JSONObject st = catalog.story(entry.get("storyid"));
            if (st == null) continue;
            st.put("repeatcount", entry.getIntValue("repeatcount"));
            stories.add(st);
        }
        o.put("storycount", stories.size());
        o.put("iconurl", stories.isEmpty() ? "" : stories.get(0).getString("iconurl"));
        o.put("coverurl", stories.isEmpty() ? "" : stories.get(0).getString("coverurl"));
        if (withStories) o.put("list", stories);
        return o;
    }

    private Object ownAlbums(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject a : ownAlbums(u)) views.add(albumView(a, false));
            return Backend.ok(CatalogApi.pageOf(views, call));
        });
    }

    private String autoName(JSONObject u) {
        for (int n = 1; ; n++) {
            String name = "我的专辑" + n;
            if (ownAlbum(u, "ablumname", name) == null) return name;
        }
    }

    /** The story entries of a request's list (storyid, repeatcount), known stories only. */
    private JSONArray entries(Backend.Call call) {
        JSONArray out = new JSONArray();
        JSONArray list = call.json == null ? null : call.json.getJSONArray("list");
        if (list == null) return out;
        for (Object e : list) {
            JSONObject entry = (JSONObject) e;
            if (catalog.story(entry.get("storyid")) == null) continue;
            out.add(CatalogApi.list("storyid", entry.getInteger("storyid")).fluentPut("repeatcount", Math.max(1, entry.getIntValue("repeatcount"))));
        }
        return out;
    }

    private Object albumCreate(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            String name = call.get("ablumname");
            JSONObject own = new JSONObject(true);
            own.put("ablumid", s.next("nextAblum", 5001));
            own.put("ablumname", name == null || name.trim().isEmpty() ? autoName(u) : name.trim());
            own.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            own.put("list", entries(call));
            ownAlbums(u).add(0, own);
            return Backend.ok(albumView(own, true));
        });
    }

    private Object albumUpdate(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            JSONObject own = ownAlbum(u, "ablumid", call.get("ablumid"));
            if (own == null) return Backend.error(4001, "专辑不存在");
            String name = call.get("ablumname");
            if (name != null && !name.trim().isEmpty()) own.put("ablumname", name.trim());
            if (call.json != null && call.json.containsKey("list")) own.put("list", entries(call));
            return Backend.ok(null);
        });
    }

    private Object albumDelete(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            JSONObject own = ownAlbum(u, "ablumid", call.get("ablumid"));
            if (own == null) return Backend.error(4001, "专辑不存在");
            ownAlbums(u).remove(own);
            return Backend.ok(null);
        });
    }

    /** Adds stories at the end of an own album; a story already in it is not added twice. */
    private Object albumAppend(Backend.Call call) throws Exception {
        return withUser(call, u -> {
            JSONObject own = ownAlbum(u, "ablumid", call.get("ablumid"));
            if (own == null) return Backend.error(4001, "专辑不存在");
            JSONArray list = own.getJSONArray("list");
            for (Object e : entries(call)) {
                Object id = ((JSONObject) e).get("storyid");
                boolean there = false;
                for (Object x : list) there |= ((JSONObject) x).get("storyid").equals(id);
                if (!there) list.add(e);
            }
            return Backend.ok(null);
        });
    }
}
