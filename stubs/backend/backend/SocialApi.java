// Part of the server stand-in: comments, short links, promotion, read-aloud (bandu) and works.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the social requests from stubs/backend/data/social.json: story comments with their
 * replies and praises, short share links, the promotion (agent) pages, the read-aloud pieces
 * ("bandus", each with its background music, original voice and KSC lyrics under /files/) and
 * the recorded works with their likes. State: "comments" and "records" (seeded from the data, then
 * changed by requests), "commentpraises" (comment id to user ids) and "shorturls" (long link to
 * path); thumbs-up and reply messages go to AccountApi's "messages:" + userid.
 */
public class SocialApi {
    private final Backend b;
    private final Store s;
    private final CatalogApi catalog;

    private SocialApi(Backend b) {
        this.b = b;
        this.s = b.store;
        this.catalog = new CatalogApi(b);
    }

    public static void register(Backend b) {
        SocialApi a = new SocialApi(b);
        b.on("/comments/story/comment/list/v3.5.0", a::commentList);
        b.on("/comments/story/comment/add/v1.2.1", a::addComment);
        b.on("/comments/story/comment/del", a::deleteComment);
        b.on("/comments/story/comment/praise/v1.2.1", call -> a.praise(call, true));
        b.on("/comments/story/comment/praise/cancel/v1.2.1", call -> a.praise(call, false));
        b.on("/comments/story/commentreply/add", a::reply);
        b.on("/comments/story/commentreply/del", a::deleteReply);
        b.on("/userservice/message/thumbsup/send", a::thumbsUp);
        b.on("/shorturl/create/noraml", a::shortUrl);
        b.on("/marketing/agent", call -> {
            JSONObject agent = a.s.find("agents", "userid", call.userid());
            return Backend.ok(CatalogApi.list("usertype", agent == null ? 0 : agent.getIntValue("usertype")));
        });
        b.on("/marketing/profit", call -> Backend.ok(CatalogApi.pageOf(a.s.where("profits", "userid", call.userid()), call)));
        b.on("/marketing/score", a::scores);
        b.on("/bandu/details", a::banduDetails);
        b.on("/bandu/record", call -> "POST".equals(call.method) ? a.saveRecord(call) : a.recordDetails(call));
        b.on("/bandu/user/record/list", a::myWorks);
        b.on("/bandu/user/record/remove", a::removeWork);
        b.on("/bandu/activity/record/more", a::moreWorks);
        b.on("/bandu/record/likes", a::like);
        AccountApi.counts.put("works_count", (st, uid) -> mine(records(st), uid).size());
    }

    // ---- state ----

    private static List<JSONObject> seeded(Store st, String name) {
        return st.state(name, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.list(name)) out.add(ShopApi.copy((JSONObject) o));
            return out;
        });
    }

    /** The comments (seeded from the data, then added and removed by requests). */
    public static List<JSONObject> comments(Store st) {
        return seeded(st, "comments");
    }

    public static List<JSONObject> records(Store st) {
        return seeded(st, "records");
    }

    private static Set<String> praisers(Store st, Object storycommentid) {
        Map<String, Set<String>> m = st.state("commentpraises", HashMap::new);
        return m.computeIfAbsent(String.valueOf(storycommentid), k -> new HashSet<>());
    }

    static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>(list);
        out.sort((x, y) -> Long.compare(y.getLongValue("createtime"), x.getLongValue("createtime")));
        return out;
    }

    private static List<JSONObject> mine(List<JSONObject> list, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list) if (r.getString("userid").equals(uid)) out.add(r);
        return out;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** A dynamic message for a user's message list (contenttype 1 works, 2 comment, 3 reply). */
    private void tell(String to, JSONObject sender, int contenttype, Object content, String title, String body,
                      Object commenttype, String img) {
        JSONObject m = CatalogApi.list("msgid", s.next("nextMessage", 9001));
        m.put("msg_type", 2);
        m.put("msgtype", contenttype);
        m.put("contenttype", contenttype);
        m.put("content", String.valueOf(content));
        m.put("msgtitle", title);
        m.put("msgbody", body);
        m.put("msgimg", img);
        m.put("commenttype", commenttype);
        m.put("senderid", sender.get("userid"));
        m.put("sendernickname", sender.get("nickname"));
        m.put("senderheadicon", sender.get("headimgurl"));
        // the message list reads the send time as milliseconds
        m.put("sendtime", now());
        m.put("createtime", now());
        s.<List<JSONObject>>state("messages:" + to, ArrayList::new).add(0, m);
    }

    // ---- comments ----

    private JSONObject comment(Object storycommentid) {
        for (JSONObject c : comments(s)) {
            if (c.getString("storycommentid").equals(String.valueOf(storycommentid))) return c;
        }
        return null;
    }

    /** A comment as Comment reads it, for the user asking. */
    static JSONObject commentView(Store st, JSONObject c, String uid) {
        JSONObject v = ShopApi.copy(c);
        Set<String> praisers = praisers(st, c.get("storycommentid"));
        v.put("praisecount", String.valueOf(c.getIntValue("praisecount") + praisers.size()));
        v.put("praisestatus", uid != null && praisers.contains(uid) ? 1 : 0);
        // the asking user may delete their own comments
        v.put("delstatus", c.getString("userid").equals(uid) ? 1 : 0);
        JSONObject story = st.find("stories", "storyid", c.get("storyid"));
        if (story != null) v.put("storyname", story.get("storyname"));
        return v;
    }

    /** The comments of a story (pinned first, then newest), or of the story of one comment. */
    private Object commentList(Backend.Call call) {
        String uid = call.get("userid");
        String scid = call.get("storycommentid");
        JSONObject current = null;
        Object storyid = call.get("storyid");
        if (scid != null && !scid.isEmpty()) {
            current = comment(scid);
            if (current == null) return Backend.error(4001, "留言不存在");
            storyid = current.get("storyid");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : newestFirst(comments(s))) {
            if (c.getString("storyid").equals(String.valueOf(storyid))) list.add(commentView(s, c, uid));
        }
        list.sort((x, y) -> y.getIntValue("istop") - x.getIntValue("istop"));
        JSONObject o = CatalogApi.list("pageinfo", CatalogApi.pageOf(list, call));
        o.put("storyinfo", catalog.story(storyid));
        if (current != null) o.put("msgStoryCommentInfo", commentView(s, current, uid));
        return Backend.ok(o);
    }

    /** A text (type 1) or voice (type 2: comment is the voice's address) comment. */
    private Object addComment(Backend.Call call) {
        JSONObject user = AccountApi.user(s, call.get("userid"));
        if (user == null) return Backend.error(4008, "请先登录");
        if (s.find("stories", "storyid", call.get("storyid")) == null) return Backend.error(4001, "题目不存在");
        String text = call.get("comment");
        if (text == null || text.trim().isEmpty()) return Backend.error(4001, "留言不能为空");
        JSONObject c = CatalogApi.list("storycommentid", s.next("nextComment", 1001));
        c.put("storyid", call.getInt("storyid", 0));
        c.put("userid", user.getString("userid"));
        c.put("username", user.get("nickname"));
        c.put("headimgurl", user.get("headimgurl"));
        c.put("comment", text);
        c.put("type", call.getInt("type", 1));
        c.put("duration", call.getInt("duration", 0));
        c.put("praisecount", 0);
        c.put("isboutique", 0);
        c.put("istop", 0);
        c.put("ksay", 0);
        c.put("auditstatus", 1);
        c.put("createtime", now());
        c.put("replylist", new JSONArray());
        comments(s).add(c);
        return Backend.ok(CatalogApi.list("storycomment", commentView(s, c, user.getString("userid"))));
    }

    private Object deleteComment(Backend.Call call) {
        JSONObject c = comment(call.get("storycommentid"));
        if (c == null || !c.getString("userid").equals(call.get("userid"))) return Backend.error(4001, "不能删除这条留言");
        comments(s).remove(c);
        return Backend.ok(null);
    }

    private Object praise(Backend.Call call, boolean on) {
        String uid = call.get("userid");
        if (AccountApi.user(s, uid) == null) return Backend.error(4008, "请先登录");
        JSONObject c = comment(call.get("storycommentid"));
        if (c == null) return Backend.error(4001, "留言不存在");
        if (on) praisers(s, c.get("storycommentid")).add(uid);
        else praisers(s, c.get("storycommentid")).remove(uid);
        return Backend.ok(null);
    }

    /** A reply to a comment, or (with originuserid) to a reply; the one replied to is told. */
    private Object reply(Backend.Call call) {
        String uid = call.get("userid");
        JSONObject user = AccountApi.user(s, uid);
        if (user == null) return Backend.error(4008, "请先登录");
        JSONObject c = comment(call.get("storycommentid"));
        if (c == null) return Backend.error(4001, "留言不存在");
        String text = call.get("comment");
        if (text == null || text.trim().isEmpty()) return Backend.error(4001, "回复不能为空");
        int id = s.next("nextReply", 1001);
        JSONObject r = CatalogApi.list("storycommentid", c.get("storycommentid"));
        r.put("replyid", id);
        r.put("replyuserid", Long.parseLong(uid));
        r.put("replynickname", user.get("nickname"));
        r.put("comment", text);
        r.put("type", 1);
        r.put("createtime", System.currentTimeMillis());
        String to = c.getString("userid");
        String title = c.getString("comment");
        if (call.get("originuserid") != null) {
            to = call.get("originuserid");
            r.put("originuserid", Long.parseLong(to));
            r.put("originnickname", call.get("originnickname"));
            for (Object o : c.getJSONArray("replylist")) {
                JSONObject old = (JSONObject) o;
                if (old.getString("replyid").equals(call.get("originreplyid"))) title = old.getString("comment");
            }
        }
        c.getJSONArray("replylist").add(r);
        if (!to.equals(uid)) tell(to, user, 3, c.get("storycommentid"), title, text, 1, "");
        return Backend.ok(CatalogApi.list("replyid", id));
    }

    private Object deleteReply(Backend.Call call) {
        JSONObject c = comment(call.get("storycommentid"));
        if (c != null) {
            for (Object o : c.getJSONArray("replylist")) {
                JSONObject r = (JSONObject) o;
                if (r.getString("replyid").equals(call.get("replyid")) && r.getString("replyuserid").equals(call.get("userid"))) {
                    c.getJSONArray("replylist").remove(r);
                    return Backend.ok(null);
                }
            }
        }
        return Backend.error(4001, "不能删除这条回复");
    }

    /** A thumbs-up message (on a work or a comment) to its author. */
    private Object thumbsUp(Backend.Call call) {
        JSONObject sender = AccountApi.user(s, call.get("senderid"));
        if (sender == null) return Backend.error(4008, "请先登录");
        String to = call.get("receiverid");
        if (to == null || to.isEmpty()) return Backend.error(4001, "没有接收人");
        tell(to, sender, call.getInt("contenttype", 2), call.get("contentid"), "", call.get("msgbody"),
                call.getInt("commenttype", 1), call.get("msgimg"));
        return Backend.ok(null);
    }

    // ---- short links ----

    /** A short link for a long one: a path of this server that answers the long link. */
    private Object shortUrl(Backend.Call call) {
        final String origin = call.get("originurl");
        if (origin == null || origin.isEmpty()) return Backend.error(4001, "链接为空");
        Map<String, String> paths = s.state("shorturls", HashMap::new);
        String path = paths.get(origin);
        if (path == null) {
            path = "/s/" + Integer.toString(s.next("nextShort", 1296), 36);
            paths.put(origin, path);
            b.on(path, c -> origin);
        }
        return Backend.ok(CatalogApi.list("shorturl", "${base}" + path));
    }

    // ---- promotion ----

    /** The agent's sales by month, grouped by year as the data lists them. */
    private Object scores(Backend.Call call) {
        Map<String, List<JSONObject>> years = new LinkedHashMap<>();
        for (JSONObject r : s.where("scores", "userid", call.userid())) {
            JSONObject m = CatalogApi.list("month", r.get("month"));
            m.put("totalprice", r.get("totalprice"));
            years.computeIfAbsent(r.getString("year"), k -> new ArrayList<>()).add(m);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : years.entrySet()) {
            JSONObject y = CatalogApi.list("year", e.getKey());
            y.put("scores", e.getValue());
            list.add(y);
        }
        return Backend.ok(CatalogApi.list("list", list));
    }

    // ---- read-aloud and works ----

    /** A read-aloud piece as BanduBean reads it: how many works it has, the user's best score. */
    private JSONObject bandu(Object banduid, String uid) {
        JSONObject r = s.find("bandus", "banduid", banduid);
        if (r == null) return null;
        JSONObject o = ShopApi.copy(r);
        int total = 0;
        JSONObject best = null;
        for (JSONObject rec : records(s)) {
            if (!rec.getString("banduid").equals(r.getString("banduid"))) continue;
            if (rec.getIntValue("open") == 1) total++;
            if (rec.getString("userid").equals(uid) && (best == null || rec.getIntValue("score") > best.getIntValue("score"))) best = rec;
        }
        o.put("recordtotal", total);
        o.put("score", best == null ? 0 : best.getIntValue("score"));
        o.put("ranking", best == null ? 0 : best.getIntValue("ranking"));
        return o;
    }

    private static JSONObject person(JSONObject user) {
        JSONObject o = CatalogApi.list("userid", user.get("userid"));
        o.put("nickname", user.get("nickname"));
        o.put("headimgurl", user.get("headimgurl"));
        return o;
    }

    private Object banduDetails(Backend.Call call) {
        JSONObject bandu = bandu(call.get("banduid"), call.userid());
        if (bandu == null) return Backend.error(4001, "内容不存在");
        JSONObject o = CatalogApi.list("bandu", bandu);
        JSONObject user = AccountApi.user(s, call.userid());
        if (user != null) {
            JSONObject info = person(user);
            info.put("sex", user.get("sex"));
            info.put("birthday", user.get("birthday"));
            o.put("userinfo", info);
        }
        return Backend.ok(o);
    }

    /** Saves a recorded work (its voice already uploaded): answers its recordid. */
    private Object saveRecord(Backend.Call call) {
        String uid = call.get("userid");
        JSONObject user = AccountApi.user(s, uid);
        if (user == null) return Backend.error(4008, "请先登录");
        JSONObject bandu = s.find("bandus", "banduid", call.get("banduid"));
        if (bandu == null) return Backend.error(4001, "内容不存在");
        String voiceurl = call.get("voiceurl");
        if (voiceurl == null || voiceurl.isEmpty()) return Backend.error(4001, "作品地址为空");
        int voicetype = call.getInt("voicetype", 1);
        JSONObject rec = CatalogApi.list("recordid", s.next("nextRecord", 1001));
        rec.put("banduid", bandu.get("banduid"));
        rec.put("userid", uid);
        rec.put("nickname", given(call, "nickname", user.getString("nickname")));
        rec.put("headimgurl", given(call, "headimgurl", user.getString("headimgurl")));
        rec.put("nickname2", given(call, "nickname2", null));
        rec.put("headimgurl2", given(call, "headimgurl2", null));
        rec.put("voicetype", voicetype);
        for (Object v : bandu.getJSONArray("voices")) {
            if (((JSONObject) v).getIntValue("voicetype") == voicetype) rec.put("voicetypename", ((JSONObject) v).get("voicetypename"));
        }
        rec.put("score", call.getInt("score", 0));
        rec.put("ranking", call.getInt("ranking", 0));
        rec.put("voiceurl", voiceurl);
        rec.put("duration", call.getInt("duration", 0));
        rec.put("open", call.getInt("open", 1));
        rec.put("createtime", now());
        rec.put("likes", new JSONArray());
        records(s).add(rec);
        return Backend.ok(CatalogApi.list("recordid", rec.get("recordid")));
    }

    /** A text field of the call; the app writes a missing one as "null". */
    private static String given(Backend.Call call, String name, String otherwise) {
        String v = call.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? otherwise : v;
    }

    /** A work the user may see (public, or their own), or null. */
    private JSONObject record(Object recordid, String uid) {
        for (JSONObject r : records(s)) {
            if (r.getString("recordid").equals(String.valueOf(recordid))) {
                return r.getIntValue("open") == 1 || r.getString("userid").equals(uid) ? r : null;
            }
        }
        return null;
    }

    private static boolean liked(JSONObject rec, String uid) {
        for (Object o : rec.getJSONArray("likes")) {
            if (((JSONObject) o).getString("userid").equals(uid)) return true;
        }
        return false;
    }

    /** A work as RecordWroksItem reads it. */
    private static JSONObject workItem(JSONObject rec, String uid) {
        JSONObject o = CatalogApi.list("recordid", rec.get("recordid"));
        for (String k : new String[]{"userid", "duration", "voicetypename", "voicetype", "createtime", "voiceurl", "headimgurl", "nickname"}) {
            o.put(k, rec.get(k));
        }
        o.put("likestotal", rec.getJSONArray("likes").size());
        o.put("likes", liked(rec, uid) ? 1 : 0);
        return o;
    }

    private Object recordDetails(Backend.Call call) {
        String uid = call.userid();
        JSONObject rec = record(call.get("recordid"), uid);
        if (rec == null) return Backend.error(4001, "作品不存在");
        JSONObject o = new JSONObject(true);
        JSONObject user = AccountApi.user(s, uid);
        if (user != null) {
            JSONObject me = person(user);
            me.put("likesstatus", liked(rec, uid) ? 1 : 0);
            o.put("userinfo", me);
        }
        JSONObject r = workItem(rec, uid);
        r.remove("likes");
        r.remove("createtime");
        r.put("score", rec.getString("score"));
        r.put("ranking", rec.getString("ranking"));
        r.put("headimgurl2", rec.get("headimgurl2"));
        r.put("nickname2", rec.get("nickname2"));
        o.put("record", r);
        JSONObject bandu = s.find("bandus", "banduid", rec.get("banduid"));
        JSONObject bv = CatalogApi.list("banduid", bandu.getString("banduid"));
        for (String k : new String[]{"name", "iconurl", "summary", "subhead", "authornickname", "authorheadimgurl", "detailsimgurl", "weixinshareimgurl"}) {
            bv.put(k, bandu.get(k));
        }
        o.put("bandu", bv);
        o.put("likeslist", rec.getJSONArray("likes"));
        return Backend.ok(o);
    }

    private Object myWorks(Backend.Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : newestFirst(mine(records(s), call.userid()))) {
            JSONObject bandu = s.find("bandus", "banduid", rec.get("banduid"));
            JSONObject o = CatalogApi.list("recordid", rec.get("recordid"));
            o.put("voicetype", rec.get("voicetype"));
            o.put("voicetypename", rec.get("voicetypename"));
            o.put("iconurl", bandu.get("iconurl"));
            o.put("banduname", bandu.get("name"));
            o.put("banduid", bandu.get("banduid"));
            o.put("likestotal", String.valueOf(rec.getJSONArray("likes").size()));
            o.put("createtime", rec.get("createtime"));
            list.add(o);
        }
        return Backend.ok(CatalogApi.pageOf(list, call));
    }

    private Object removeWork(Backend.Call call) {
        for (JSONObject rec : records(s)) {
            if (rec.getString("recordid").equals(call.get("recordid")) && rec.getString("userid").equals(call.get("userid"))) {
                records(s).remove(rec);
                return Backend.ok(null);
            }
        }
        return Backend.error(4001, "作品不存在");
    }

    /** A piece with the user's own works (first page) and a page of the others' public works. */
    private Object moreWorks(Backend.Call call) {
        String uid = call.userid();
        JSONObject bandu = bandu(call.get("banduid"), uid);
        if (bandu == null) return Backend.error(4001, "内容不存在");
        List<JSONObject> mine = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject rec : newestFirst(records(s))) {
            if (!rec.getString("banduid").equals(bandu.getString("banduid"))) continue;
            if (rec.getString("userid").equals(uid)) mine.add(workItem(rec, uid));
            else if (rec.getIntValue("open") == 1) others.add(workItem(rec, uid));
        }
        JSONObject o = CatalogApi.list("bandu", bandu);
        JSONObject hot = CatalogApi.pageOf(others, call);
        o.put("hotrecordlist", hot);
        if (hot.getIntValue("page_no") <= 1) o.put("myrecordlist", mine);
        return Backend.ok(o);
    }

    /** Likes a work, or takes the like back: likesstatus 1 liked now, 0 not. */
    private Object like(Backend.Call call) {
        String uid = call.get("userid");
        JSONObject user = AccountApi.user(s, uid);
        if (user == null) return Backend.error(4008, "请先登录");
        JSONObject rec = record(call.get("recordid"), uid);
        if (rec == null) return Backend.error(4001, "作品不存在");
        JSONArray likes = rec.getJSONArray("likes");
        boolean was = liked(rec, uid);
        if (was) {
            likes.removeIf(o -> ((JSONObject) o).getString("userid").equals(uid));
        } else {
            likes.add(person(user));
        }
        return Backend.ok(CatalogApi.list("likesstatus", was ? 0 : 1));
    }
}
