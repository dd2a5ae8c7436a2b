// Part of the server stand-in: the catalog (start, home feeds, lists, albums, search, playing).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.utils.AESCrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the catalog requests from stubs/backend/data/catalog.json: stories, albums, tags, the
 * layouts of the two home feeds, banners, nav buttons, search words, small-knowledge columns and
 * specials. Play counts, devices and column subscriptions are kept in the Store state.
 */
public class CatalogApi {
    private final Store s;
    private final Backend b;

    CatalogApi(Backend b) {
        this.b = b;
        this.s = b.store;
    }

    public static void register(Backend b) {
        CatalogApi c = new CatalogApi(b);
        b.on("/appinitservice/generate/initialize", c::initialize);
        b.on("/appinitservice/generate/platformtoken", c::token);
        b.on("/appinitservice/generate/deviceid", c::deviceid);
        b.on("/appinitservice/accesslogs", c::accesslogs);
        b.on("/adver/startpage", call -> Backend.ok(list("list", c.banners("start"))));
        b.on("/homeservice/adver/list", call -> Backend.ok(list("list", c.banners("home"))));
        b.on("/product/mmwk/index/banner", call -> Backend.ok(list("banner_list", c.banners("qinzi"))));
        b.on("/homeservice/adver/popup", call -> Backend.ok(first(c.banners("popup"))));
        b.on("/homeservice/home/ufo", call -> Backend.ok(list("ufo", first(c.banners("ufo")))));
        b.on("/promote/article", c::articleBanner);
        b.on("/homeservice/nav/list", call -> Backend.ok(list("list", c.s.where("navs", "feed", "story"))));
        b.on("/homeservice/mmwk/nav/list", call -> Backend.ok(list("list", c.s.where("navs", "feed", "qinzi"))));
        b.on("/homeservice/themes", call -> Backend.ok(list("icons", c.s.list("themes"))));
        b.on("/homeservice/layout", c::storyLayouts);
        b.on("/homeservice/mmwk/home/layout", c::qinziLayouts);
        b.on("/homeservice/layout/content", c::layoutContent);
        b.on("/homeservice/mmwk/home/layout/content", c::layoutContent);
        b.on("/homeservice/mmwk/home/layout/more", c::layoutContent);
        b.on("/homeservice/layout/more", c::layoutMore);
        b.on("/homeservice/search/keyword", c::searchKey);
        b.on("/storysearch/hotwords", c::hotWords);
        b.on("/storysearch/search", c::search);
        b.on("/storysearch/searchAblumMore", c::searchAlbums);
        b.on("/appinitservice/generate/newversion", c::version);
        b.on("/ablumservice/randomness", c::random);
        b.on("/ablumservice/findById", c::albumById);
        b.on("/tagservice/group", c::tagGroups);
        b.on("/tagservice/search", c::tagSearch);
        b.on("/tagservice/album/page", c::tagAlbums);
        b.on("/tagservice/story/list", c::tagStories);
        b.on("/storyservice/story/list/newest", c::newest);
        b.on("/storyservice/story/findbyid", call -> {
            JSONObject st = c.story(call.get("id"));
            return st == null ? Backend.error(4001, "故事不存在") : Backend.ok(st);
        });
        b.on("/storyservice/article", c::article);
        b.on("/storyservice/play/counter", c::playCount);
        b.on("/marketing/invite", c::invite);
        b.on("/column", c::column);
        b.on("/column/content", c::columnContent);
        b.on("/column/subscribe", c::subscribe);
        b.on("/special", c::special);
    }

    // ---- records as the beans read them ----

    /** A copy of a story with its current play count, or null. */
    public JSONObject story(Object storyid) {
        JSONObject r = s.find("stories", "storyid", storyid);
        if (r == null) return null;
        JSONObject o = new JSONObject(new LinkedHashMap<>(r));
        Integer plays = plays().get(r.getInteger("storyid"));
        if (plays != null) o.put("playcount", r.getIntValue("playcount") + plays);
        return o;
    }

    /** A copy of an album (without its stories), or null. */
    public JSONObject album(Object ablumid) {
        JSONObject r = s.find("albums", "ablumid", ablumid);
        return r == null ? null : new JSONObject(new LinkedHashMap<>(r));
    }

    public List<JSONObject> stories(Iterable<?> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject st = story(id);
            if (st != null) out.add(st);
        }
        return out;
    }

    private List<JSONObject> albumStories(Object ablumid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.where("stories", "ablumid", ablumid)) out.add(story(r.get("storyid")));
        return out;
    }

    private List<JSONObject> allStories() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("stories")) out.add(story(((JSONObject) o).get("storyid")));
        return out;
    }

    private List<JSONObject> allAlbums() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("albums")) out.add(album(((JSONObject) o).get("ablumid")));
        return out;
    }

    private Map<Integer, Integer> plays() {
        return s.state("playcounts", HashMap::new);
    }

    // ---- envelopes ----

    static JSONObject list(String name, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(name, value);
        return o;
    }

    static <T> T first(List<T> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    /** One page of a list as the *Data beans read it (page_no counts from 1). */
    public static JSONObject pageOf(List<?> all, int pageNo, int pageSize) {
        JSONObject o = new JSONObject(true);
        o.put("page_no", pageNo);
        o.put("page_size", pageSize);
        o.put("total_count", all.size());
        o.put("more", pageNo * pageSize < all.size());
        o.put("list", new ArrayList<>(Backend.page(all, pageNo, pageSize)));
        return o;
    }

    static JSONObject pageOf(List<?> all, Backend.Call call) {
        return pageOf(all, call.getInt("page_no", 1), call.getInt("page_size", 10));
    }

    /** Albums (a short first list with a more flag) with a page of stories, as StoryAblumRecommendDataV230. */
    private static JSONObject albumsAndStories(List<JSONObject> albums, List<JSONObject> stories, Backend.Call call) {
        JSONObject stpage = pageOf(stories, call);
        JSONObject o = new JSONObject(true);
        o.putAll(stpage);
        o.remove("list");
        if (stpage.getIntValue("page_no") <= 1) o.put("albumlist", pageOf(albums, 1, 3));
        o.put("storylist", stpage);
        return o;
    }

    private List<JSONObject> banners(String position) {
        return s.where("banners", "position", position);
    }

    // ---- start ----

    /** Device and session init; the answer's data is the AES text of a whole envelope. */
    private Object initialize(Backend.Call call) throws Exception {
        JSONObject form = JSON.parseObject(new AESCrypt().decrypt(call.json.getString("data")));
        JSONObject device = new JSONObject(true);
        device.put("deviceid", "D" + s.next("nextDevice", 1));
        device.put("token", UUID.randomUUID().toString());
        device.put("sessioncode", UUID.randomUUID().toString());
        s.state("devices", LinkedHashMap::new).put(device.getString("deviceid"), form);
        return aes(device);
    }

    /** A device id for a device that has none yet (a plain answer, as SessionTokenDeviceIdBean). */
    private Object deviceid(Backend.Call call) {
        String deviceid = "D" + s.next("nextDevice", 1);
        s.state("devices", LinkedHashMap::new).put(deviceid, call.json);
        return Backend.ok(list("deviceid", deviceid));
    }

    /** Behaviour records (a JSON list of events), kept per device. */
    private Object accesslogs(Backend.Call call) {
        s.<List<Object>>state("accesslogs:" + call.header("deviceid"), ArrayList::new).addAll(call.list);
        return Backend.ok(null);
    }

    private Object token(Backend.Call call) throws Exception {
        new AESCrypt().decrypt(call.json.getString("data"));
        return aes(list("token", UUID.randomUUID().toString()));
    }

    /** ok({data: AES(ok(result))}), with ${base} filled in before the text is hidden. */
    Object aes(Object result) throws Exception {
        String base = b.fileUrl("");
        base = base.substring(0, base.length() - "/files/".length());
        String plain = JSON.toJSONString(Backend.ok(result)).replace("${base}", base);
        return Backend.ok(list("data", new AESCrypt().encrypt(plain)));
    }

    private Object version(Backend.Call call) {
        JSONObject newest = null;
        for (Object o : s.list("versions")) {
            JSONObject v = (JSONObject) o;
            if (newest == null || v.getIntValue("versioncode") > newest.getIntValue("versioncode")) newest = v;
        }
        return Backend.ok(newest);
    }

    // ---- home feeds ----

    /** The items of a layout: its column's stories, else its listed stories, albums and products (for the user). */
    private List<JSONObject> layoutItems(JSONObject layout, String uid) {
        List<JSONObject> out = new ArrayList<>();
        int columnid = layout.getIntValue("contentId");
        List<Object> refs = new ArrayList<>();
        if (columnid > 0) {
            for (Object o : s.find("columns", "columnid", columnid).getJSONArray("items")) {
                refs.add(list("contenttype", "story").fluentPut("contentid", ((JSONObject) o).get("storyid")));
            }
        } else {
            refs.addAll(layout.getJSONArray("items"));
        }
        for (Object o : refs) {
            JSONObject ref = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("index", out.size());
            item.put("contenttype", ref.getString("contenttype"));
            item.put("contentid", ref.get("contentid"));
            String type = ref.getString("contenttype");
            boolean product = type.startsWith("product_");
            JSONObject content = "ablum".equals(type) ? album(ref.get("contentid"))
                    : product ? new ShopApi(b).product(ref.get("contentid"), uid) : story(ref.get("contentid"));
            if (content == null) continue;
            item.put("ablum".equals(type) ? "ablum" : product ? "product" : "story", content);
            item.put("coverurl", content.getString("coverurl"));
            out.add(item);
        }
        return out;
    }

    private JSONObject layoutView(JSONObject layout, int index, String uid) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"layoutid", "layout", "title", "subtitle", "shownumber", "showmore", "contentId", "hascolumncard"}) {
            if (layout.containsKey(k)) o.put(k, layout.get(k));
        }
        o.put("index", index);
        o.put("nextpoint", 0);
        o.put("lock", false);
        List<JSONObject> items = layoutItems(layout, uid);
        o.put("content", Backend.page(items, 1, layout.getIntValue("shownumber")));
        if (layout.getIntValue("contentId") > 0) {
            // the column's newest day
            String last = "";
            for (Object i : s.find("columns", "columnid", layout.get("contentId")).getJSONArray("items")) {
                String t = ((JSONObject) i).getString("saletime");
                if (t.compareTo(last) > 0) last = t;
            }
            try {
                long time = new SimpleDateFormat("yyyy-MM-dd").parse(last).getTime();
                o.put("lasterupdatedate", time);
                o.put("lasterupdatedateformat", Integer.parseInt(last.substring(8)));
            } catch (Exception ignored) {
            }
        }
        return o;
    }

    private List<JSONObject> layoutViews(String feed, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : s.where("layouts", "feed", feed)) out.add(layoutView(l, out.size(), uid));
        return out;
    }

    private Object storyLayouts(Backend.Call call) {
        JSONObject o = list("list", layoutViews("story", call.userid()));
        o.put("timestamp", System.currentTimeMillis());
        return Backend.ok(o);
    }

    private Object qinziLayouts(Backend.Call call) {
        JSONObject o = pageOf(layoutViews("qinzi", call.userid()), call);
        o.put("timestamp", System.currentTimeMillis());
        return Backend.ok(o);
    }

    /** A page of one layout's items (next page of a home block, or its "more" list). */
    private Object layoutContent(Backend.Call call) {
        JSONObject layout = s.find("layouts", "layoutid", call.get("layoutid"));
        if (layout == null) return Backend.error(4001, "没有这个栏目");
        return Backend.ok(pageOf(layoutItems(layout, call.userid()), call));
    }

    /** A layout's "more" page: its albums only (type ablum), else albums and a page of stories. */
    private Object layoutMore(Backend.Call call) {
        JSONObject layout = s.find("layouts", "layoutid", call.get("layoutid"));
        if (layout == null) return Backend.error(4001, "没有这个栏目");
        List<JSONObject> albums = new ArrayList<>();
        List<JSONObject> stories = new ArrayList<>();
        for (JSONObject item : layoutItems(layout, call.userid())) {
            if (item.containsKey("ablum")) albums.add(item.getJSONObject("ablum"));
            else stories.add(item.getJSONObject("story"));
        }
        if ("ablum".equals(call.get("type"))) return Backend.ok(pageOf(albums, call));
        return Backend.ok(albumsAndStories(albums, stories, call));
    }

    private Object articleBanner(Backend.Call call) {
        if (s.find("articles", "articleid", call.get("articleid")) == null) return Backend.error(4001, "没有这篇文稿");
        return Backend.ok(first(banners("article")));
    }

    // ---- search ----

    private Object searchKey(Backend.Call call) {
        List<JSONObject> keys = new ArrayList<>();
        for (JSONObject w : s.where("searchwords", "home", 1)) keys.add(list("name", w.getString("name")));
        return Backend.ok(list("list", keys));
    }

    private Object hotWords(Backend.Call call) {
        List<String> words = new ArrayList<>();
        for (Object o : s.list("searchwords")) words.add(((JSONObject) o).getString("name"));
        return Backend.ok(list("list", words));
    }

    private static boolean matches(JSONObject r, String key, String... fields) {
        for (String f : fields) {
            Object v = r.get(f);
            if (v != null && v.toString().contains(key)) return true;
        }
        return false;
    }

    private List<JSONObject> findAlbums(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : allAlbums()) if (matches(a, key, "ablumname", "subhead", "tagnames")) out.add(a);
        return out;
    }

    private Object search(Backend.Call call) {
        String key = String.valueOf(call.get("keyword")).trim();
        List<JSONObject> stories = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JSONObject st : allStories()) if (matches(st, key, "storyname", "ablumname", "tagnames", "summary")) stories.add(st);
        }
        return Backend.ok(albumsAndStories(key.isEmpty() ? new ArrayList<>() : findAlbums(key), stories, call));
    }

    private Object searchAlbums(Backend.Call call) {
        String key = String.valueOf(call.get("keyword")).trim();
        return Backend.ok(list("albumlist", pageOf(key.isEmpty() ? new ArrayList<>() : findAlbums(key), call)));
    }

    // ---- tags ----

    /** Albums with the tag (all albums for no tag). */
    private List<JSONObject> albumsOfTag(String tagid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : allAlbums()) {
            if (tagid == null || tagid.isEmpty() || a.getJSONArray("tagids").contains(tagid)) out.add(a);
        }
        return out;
    }

    private List<JSONObject> storiesOfTag(String tagid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject st : allStories()) {
            for (Object t : st.getJSONArray("tags")) {
                if (((JSONObject) t).getString("tagid").equals(tagid)) out.add(st);
            }
        }
        return out;
    }

    private Object tagGroups(Backend.Call call) {
        List<JSONObject> groups = new ArrayList<>();
        for (Object o : s.list("taggroups")) {
            JSONObject g = (JSONObject) o;
            List<JSONObject> tags = new ArrayList<>();
            for (Object id : g.getJSONArray("taglist")) tags.add(s.find("tags", "tagid", id));
            groups.add(list("name", g.getString("name")).fluentPut("id", g.get("id")).fluentPut("taglist", tags));
        }
        return Backend.ok(pageOf(groups, 1, groups.size()));
    }

    private Object tagSearch(Backend.Call call) {
        String tagid = call.get("tagid");
        return Backend.ok(albumsAndStories(albumsOfTag(tagid), storiesOfTag(tagid), call));
    }

    private Object tagAlbums(Backend.Call call) {
        return Backend.ok(list("albumlist", pageOf(albumsOfTag(call.get("tagid")), call)));
    }

    private Object tagStories(Backend.Call call) {
        return Backend.ok(list("storylist", pageOf(storiesOfTag(call.get("tagid")), call)));
    }

    private Object newest(Backend.Call call) {
        List<JSONObject> all = allStories();
        all.sort(Comparator.comparing((JSONObject st) -> st.getString("createtime")).reversed());
        return Backend.ok(pageOf(all, call));
    }

    // ---- albums and stories ----

    private Object albumById(Backend.Call call) {
        JSONObject a = album(call.get("ablumid"));
        if (a == null) return Backend.error(4001, "专辑不存在");
        List<JSONObject> stories = albumStories(a.get("ablumid"));
        a.put("list", stories);
        a.put("storycount", stories.size());
        return Backend.ok(a);
    }

    /** Six albums or stories picked at random (type 1 album, 2 story). */
    private Object random(Backend.Call call) {
        List<JSONObject> pool = new ArrayList<>();
        for (JSONObject a : allAlbums()) pool.add(list("type", 1).fluentPut("ablumvalue", a));
        for (JSONObject st : allStories()) pool.add(list("type", 2).fluentPut("storyvalue", st));
        Collections.shuffle(pool, new Random());
        return Backend.ok(new ArrayList<>(pool.subList(0, Math.min(6, pool.size()))));
    }

    private Object article(Backend.Call call) {
        JSONObject art = s.find("articles", "articleid", call.get("articleid"));
        if (art == null) return Backend.error(4001, "没有对应的文稿");
        JSONObject o = new JSONObject(true);
        o.put("story", story(art.get("storyid")));
        o.put("article", art);
        List<JSONObject> imgs = new ArrayList<>();
        for (Object u : art.getJSONArray("imglist")) imgs.add(list("imgurl", u).fluentPut("maximgurl", u));
        o.put("imglist", imgs);
        o.put("author", list("nickname", art.getString("author")).fluentPut("headimgurl", art.getString("iconurl")).fluentPut("authorid", 1));
        return Backend.ok(o);
    }

    private Object playCount(Backend.Call call) {
        Integer id = call.json == null ? null : call.json.getInteger("storyid");
        if (id == null || s.find("stories", "storyid", id) == null) return Backend.error(4001, "故事不存在");
        plays().merge(id, 1, Integer::sum);
        return Backend.ok(null);
    }

    /** An invitation to listen to a story, from the calling user. */
    private Object invite(Backend.Call call) {
        JSONObject user = AccountApi.user(s, call.userid());
        JSONObject st = story(call.get("storyid"));
        if (user == null) return Backend.error(4008, "请先登录");
        if (st == null) return Backend.error(4001, "故事不存在");
        JSONObject o = new JSONObject(true);
        o.put("inviteid", s.next("nextInvite", 1));
        o.put("nickname", user.getString("nickname"));
        o.put("headimgurl", user.getString("headimgurl"));
        o.put("storyname", st.getString("storyname"));
        o.put("productname", st.getString("ablumname"));
        o.put("subhead", st.getString("subhead"));
        o.put("iconurl", st.getString("iconurl"));
        o.put("voicetype", st.getIntValue("voicetype"));
        o.put("realityprice", 0);
        o.put("kb", 0);
        return Backend.ok(o);
    }

    // ---- small-knowledge columns ----

    private Set<Integer> subscriptions(String userid) {
        return s.state("columns:" + userid, java.util.TreeSet::new);
    }

    private Object column(Backend.Call call) {
        JSONObject col = s.find("columns", "columnid", call.get("columnid"));
        if (col == null) return Backend.error(4001, "没有这个专栏");
        JSONObject o = new JSONObject(new LinkedHashMap<>(col));
        o.remove("items");
        boolean sub = subscriptions(call.userid()).contains(col.getInteger("columnid"));
        o.put("usersubstatus", sub);
        o.put("subscribecount", col.getIntValue("subscribecount") + (sub ? 1 : 0));
        return Backend.ok(o);
    }

    /** The column's stories grouped by sale day, oldest first for order 0, newest first otherwise. */
    private Object columnContent(Backend.Call call) {
        JSONObject col = s.find("columns", "columnid", call.get("columnid"));
        if (col == null) return Backend.error(4001, "没有这个专栏");
        List<JSONObject> items = new ArrayList<>();
        for (Object o : col.getJSONArray("items")) items.add((JSONObject) o);
        Comparator<JSONObject> bySale = Comparator.comparing(i -> i.getString("saletime"));
        items.sort(call.getInt("order", 1) == 0 ? bySale : bySale.reversed());
        List<JSONObject> page = Backend.page(items, call.getInt("page_no", 1), 10);
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject i : page) {
            String day = i.getString("saletime");
            JSONObject d = days.computeIfAbsent(day, k -> list("grouptitle", k).fluentPut("saletime", k)
                    .fluentPut("hascolumncard", false).fluentPut("list", new JSONArray()));
            JSONObject one = new JSONObject(true);
            one.put("contenttype", "story");
            one.put("contentid", i.get("storyid"));
            one.put("story", story(i.get("storyid")));
            d.getJSONArray("list").add(one);
        }
        JSONObject o = list("total_count", items.size());
        o.put("list", new ArrayList<>(days.values()));
        return Backend.ok(o);
    }

    /** Subscribes, or unsubscribes when already subscribed; the result says it was done. */
    private Object subscribe(Backend.Call call) {
        Integer columnid = call.json.getInteger("columnid");
        if (s.find("columns", "columnid", columnid) == null) return Backend.error(4001, "没有这个专栏");
        Set<Integer> subs = subscriptions(call.userid());
        if (!subs.remove(columnid)) subs.add(columnid);
        return Backend.ok(true);
    }

    // ---- specials ----

    private Object special(Backend.Call call) {
        JSONObject sp = s.find("specials", "id", call.get("specialid"));
        if (sp == null) return Backend.error(4001, "专题不存在");
        JSONObject o = new JSONObject(new LinkedHashMap<>(sp));
        o.remove("layouts");
        o.remove("adid");
        o.put("adver", s.find("banners", "adid", sp.get("adid")));
        List<JSONObject> layouts = new ArrayList<>();
        for (Object l : sp.getJSONArray("layouts")) {
            JSONObject layout = (JSONObject) l;
            List<JSONObject> items = layoutItems(layout, call.userid());
            if (layout.getIntValue("issort") == 1) {
                // a ranking: most played first
                items.sort(Comparator.comparing((JSONObject i) -> -(i.containsKey("story") ? i.getJSONObject("story").getIntValue("playcount") : 0)));
            }
            JSONObject v = new JSONObject(new LinkedHashMap<>(layout));
            v.remove("items");
            v.put("contentlist", items);
            layouts.add(v);
        }
        o.put("list", layouts);
        return Backend.ok(o);
    }
}
