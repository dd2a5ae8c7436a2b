// Part of the server stand-in: buying (products, orders, purchases, coupons, coins, exchange codes, gifts).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the buying requests from stubs/backend/data/shop.json: products (contenttype 1 album,
 * 2 story, 3 year package of "children" products, 4 weike story, 7 weike album), orders and
 * recharges, coupons, coins, exchange codes, gift cards and new-year gift packs. Payments stay
 * unpaid: an order or a recharge gets its number and status 1 (unpaid) and nothing marks it paid;
 * what a user owns comes from the paid orders of the data, exchange codes and packs. State per user:
 * "orders:", "purchases:" (productid, orderno, actualprice), "coupons:", "recharges:", "wallet:"
 * (balance) and "pack:" + userid; "usedcodes" (exchange codes used) and "giftcards" for all.
 */
public class ShopApi {
    private final Store s;
    private final CatalogApi catalog;

    ShopApi(Backend b) {
        this.s = b.store;
        this.catalog = new CatalogApi(b);
    }

    public static void register(Backend b) {
        ShopApi a = new ShopApi(b);
        b.on("/product/detail", call -> {
            JSONObject p = a.product(call.get("productid"), call.userid());
            return p == null ? Backend.error(4001, "商品不存在") : Backend.ok(p);
        });
        b.on("/product/detail/storylist", a::storyList);
        b.on("/product/vip/index", a::vipIndex);
        b.on("/comments/story/comment/good", a::goodComments);
        b.on("/coupon/consume/valid", a::productCoupons);
        b.on("/userservice/order/place", a::placeOrder);
        b.on("/userservice/product/rebuy", a::payAgain);
        b.on("/userservice/order/cancel", a::cancelOrder);
        b.on("/userservice/order/paystatus", call -> a.payStatus(call, orders(a.s, call.userid())));
        b.on("/recharge/pay/place", a::charge);
        b.on("/recharge/payorder/paystatus", call -> a.payStatus(call, recharges(a.s, call.userid())));
        b.on("/userservice/buyed/count", a::buyedCount);
        b.on("/userservice/product/list", a::buyedList);
        b.on("/userservice/album/list", a::subscriptions);
        b.on("/userservice/album/subscribe", call -> a.subscribe(call, true));
        b.on("/userservice/album/subscribe/cancel", call -> a.subscribe(call, false));
        b.on("/userservice/order/list", a::orderList);
        b.on("/coupon/count", a::couponCount);
        b.on("/coupon/list", a::couponList);
        b.on("/recharge/currency/balance", call -> Backend.ok(CatalogApi.list("balance", balance(a.s, call.userid()))));
        b.on("/recharge/plan/list", call -> {
            JSONObject o = CatalogApi.list("list", a.s.list("rechargeplans"));
            o.put("uniosaccountkb", balance(a.s, call.userid()));
            return Backend.ok(o);
        });
        b.on("/recharge/record/list", call -> Backend.ok(CatalogApi.pageOf(SocialApi.newestFirst(recharges(a.s, call.userid())), call)));
        b.on("/recharge/card/exchange", a::exchange);
        b.on("/product/me/gift/list", a::myGiftCards);
        b.on("/product/gift/shop/index", a::giftShop);
        b.on("/product/gift/shop/more", a::giftShopMore);
        b.on("/product/me/gift/detail", call -> a.giftCard(call, false));
        b.on("/product/gift/message", call -> a.giftCard(call, true));
        b.on("/product/me/gift/order", a::giftReceivers);
        b.on("/product/gift/detail", call -> {
            JSONObject p = a.product(call.get("productid"), null);
            return p == null ? Backend.error(4001, "商品不存在") : Backend.ok(a.giftInfo(p, null));
        });
        b.on("/packs/haveid", call -> Backend.ok(CatalogApi.list("haveid", a.pack(call.userid()).get())));
        b.on("/packs/uhave", a::claimPack);
        // the mine page's counts
        AccountApi.counts.put("product_count", (st, uid) -> purchases(st, uid).size());
        AccountApi.counts.put("order_count", (st, uid) -> orders(st, uid).size());
        AccountApi.counts.put("uniso_kb_count", ShopApi::balance);
        AccountApi.counts.put("coupon_count", (st, uid) -> {
            int n = 0;
            for (JSONObject c : coupons(st, uid)) if (usable(c)) n++;
            return n;
        });
    }

    // ---- state ----

    /** A deep copy of a data record. */
    static JSONObject copy(JSONObject r) {
        return JSON.parseObject(r.toJSONString());
    }

    private static List<JSONObject> seeded(Store st, String key, String list, String uid) {
        if (uid == null || uid.isEmpty()) return new ArrayList<>();
        return st.state(key + uid, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : st.where(list, "userid", uid)) out.add(copy(r));
            return out;
        });
    }

    static List<JSONObject> orders(Store st, String uid) {
        return seeded(st, "orders:", "orders", uid);
    }

    static List<JSONObject> coupons(Store st, String uid) {
        return seeded(st, "coupons:", "coupons", uid);
    }

    static List<JSONObject> recharges(Store st, String uid) {
        return seeded(st, "recharges:", "recharges", uid);
    }

    /** What the user owns: the products of the paid orders, then those got by exchange codes or packs. */
    static List<JSONObject> purchases(Store st, String uid) {
        if (uid == null || uid.isEmpty()) return new ArrayList<>();
        return st.state("purchases:" + uid, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders(st, uid)) {
                if (o.getIntValue("paystatus") == 2 && o.getIntValue("datafrom") != 3) {
                    JSONObject p = CatalogApi.list("productid", o.get("productid"));
                    p.put("orderno", o.get("orderno"));
                    p.put("actualprice", o.get("actualprice"));
                    out.add(p);
                }
            }
            return out;
        });
    }

    static JSONObject wallet(Store st, String uid) {
        return st.state("wallet:" + uid, () -> {
            JSONObject w = st.find("wallets", "userid", uid);
            return CatalogApi.list("balance", w == null ? 0.0 : w.getDoubleValue("balance"));
        });
    }

    static double balance(Store st, String uid) {
        return uid == null || uid.isEmpty() ? 0 : wallet(st, uid).getDoubleValue("balance");
    }

    private AtomicInteger pack(String uid) {
        return s.state("pack:" + uid, AtomicInteger::new);
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- products ----

    private static boolean weike(int contenttype) {
        return contenttype == 4 || contenttype == 7;
    }

    /** Whether the user owns the product, itself or through a year package that holds it. */
    private boolean owns(String uid, JSONObject product) {
        for (JSONObject p : purchases(s, uid)) {
            if (p.getIntValue("productid") == product.getIntValue("productid")) return true;
            JSONObject bought = s.find("products", "productid", p.get("productid"));
            JSONArray children = bought == null ? null : bought.getJSONArray("children");
            if (children != null && children.contains(product.getInteger("productid"))) return true;
        }
        return false;
    }

    /** The stories of a product as StoryBean reads them; the first auditicount can be tried. */
    private List<JSONObject> stories(JSONObject product, String uid) {
        List<JSONObject> out = new ArrayList<>();
        int type = product.getIntValue("contenttype");
        if (type == 3) {
            for (Object child : product.getJSONArray("children")) {
                out.addAll(stories(s.find("products", "productid", child), uid));
            }
            return out;
        }
        if (type == 1 || type == 7) {
            for (JSONObject st : s.where("stories", "ablumid", product.get("contentid"))) {
                out.add(catalog.story(st.get("storyid")));
            }
        } else {
            JSONObject st = catalog.story(product.get("contentid"));
            if (st != null) out.add(st);
        }
        boolean owned = owns(uid, product);
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("alreadybuy", owned ? 1 : 0);
            if (!owned && i < product.getIntValue("auditicount")) {
                out.get(i).put("auditiduration", out.get(i).getIntValue("duration"));
            }
        }
        return out;
    }

    /** A product as CommonProductsBean reads it, for the user asking, or null. */
    JSONObject product(Object productid, String uid) {
        JSONObject r = s.find("products", "productid", productid);
        if (r == null) return null;
        JSONObject p = copy(r);
        p.remove("children");
        List<JSONObject> stories = stories(r, uid);
        p.put("alreadybuy", owns(uid, r) ? 1 : 0);
        p.put("storycount", stories.size());
        p.put("contentstorycount", String.valueOf(stories.size()));
        p.put("titlestorycount", "共" + stories.size() + (weike(r.getIntValue("contenttype")) ? "节" : "个题目"));
        int type = r.getIntValue("contenttype");
        if ((type == 2 || type == 4) && !stories.isEmpty()) p.put("story_info", stories.get(0));
        if (type == 3) {
            List<JSONObject> children = new ArrayList<>();
            for (Object child : r.getJSONArray("children")) children.add(product(child, uid));
            JSONObject wrap = CatalogApi.list("totalstorycount", stories.size());
            wrap.put("list", children);
            p.put("childproductinfo", wrap);
        }
        return p;
    }

    private List<JSONObject> products(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("products")) out.add(product(((JSONObject) o).get("productid"), uid));
        return out;
    }

    /** A product's stories: a page of them, or (year package) one module per product it holds. */
    private Object storyList(Backend.Call call) {
        String uid = call.userid();
        JSONObject r = s.find("products", "productid", call.get("productid"));
        if (r == null) return Backend.error(4001, "商品不存在");
        List<JSONObject> all = stories(r, uid);
        JSONObject header = CatalogApi.list("loadallstorycount", all.size());
        header.put("issort", 0);
        JSONObject o = CatalogApi.list("headerinfo", header);
        if (r.getIntValue("contenttype") == 3) {
            List<JSONObject> modules = new ArrayList<>();
            for (Object child : r.getJSONArray("children")) {
                JSONObject c = s.find("products", "productid", child);
                List<JSONObject> list = stories(c, uid);
                JSONObject m = CatalogApi.list("moduleid", c.get("productid"));
                m.put("modulename", c.get("productname"));
                m.put("iconurl", c.get("iconurl"));
                m.put("loadstorycount", list.size());
                m.put("prestorycount", list.size());
                m.put("isexpect", 0);
                m.put("list", list);
                modules.add(m);
            }
            o.put("modulelistvalue", modules);
        } else {
            JSONObject page = CatalogApi.pageOf(all, call);
            JSONObject info = CatalogApi.list("contenttype", r.getString("contenttype"));
            info.put("show_expect_num", "0");
            info.put("list", page.remove("list"));
            page.put("info", info);
            o.put("productlistvalue", page);
        }
        return Backend.ok(o);
    }

    private Object vipIndex(Backend.Call call) {
        JSONObject o = CatalogApi.list("vip_list", CatalogApi.pageOf(products(call.userid()), call));
        o.put("banner_list", s.list("vipbanners"));
        return Backend.ok(o);
    }

    /** The boutique comments on the stories of a product. */
    private Object goodComments(Backend.Call call) {
        JSONObject r = s.find("products", "productid", call.get("productid"));
        if (r == null) return Backend.error(4001, "商品不存在");
        Set<Integer> ids = new HashSet<>();
        for (JSONObject st : stories(r, null)) ids.add(st.getInteger("storyid"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : SocialApi.comments(s)) {
            if (c.getIntValue("isboutique") == 1 && ids.contains(c.getInteger("storyid"))) {
                list.add(SocialApi.commentView(s, c, call.userid()));
            }
        }
        return Backend.ok(CatalogApi.pageOf(SocialApi.newestFirst(list), call));
    }

    // ---- coupons ----

    static boolean usable(JSONObject c) {
        long now = System.currentTimeMillis();
        return "0".equals(c.getString("couponstatus")) && c.getLongValue("validitysdate") <= now
                && now < c.getLongValue("validityedate");
    }

    /** Whether a coupon is for the product: sku one product, mama weike, vip the others, else all. */
    private static boolean fits(JSONObject c, JSONObject product) {
        String type = c.getString("opentype");
        boolean weike = weike(product.getIntValue("contenttype"));
        if ("sku".equals(type)) {
            return c.getJSONObject("sku") != null
                    && c.getJSONObject("sku").getIntValue("productId") == product.getIntValue("productid");
        }
        return "mama".equals(type) ? weike : !"vip".equals(type) || !weike;
    }

    private JSONObject coupon(String uid, Object usercouponid) {
        for (JSONObject c : coupons(s, uid)) {
            if (c.getString("usercouponid").equals(String.valueOf(usercouponid))) return c;
        }
        return null;
    }

    private Object productCoupons(Backend.Call call) {
        JSONObject p = s.find("products", "productid", call.get("productid"));
        List<JSONObject> out = new ArrayList<>();
        if (p != null) {
            for (JSONObject c : coupons(s, call.userid())) if (usable(c) && fits(c, p)) out.add(c);
        }
        return Backend.ok(out);
    }

    private Object couponCount(Backend.Call call) {
        int usable = 0;
        List<JSONObject> all = coupons(s, call.userid());
        for (JSONObject c : all) if (usable(c)) usable++;
        JSONObject o = CatalogApi.list("usable_count", String.valueOf(usable));
        o.put("overdue_count", String.valueOf(all.size() - usable));
        return Backend.ok(o);
    }

    /** type 1: the coupons that can be used; 2: those used or out of date. */
    private Object couponList(Backend.Call call) {
        boolean wantUsable = "1".equals(call.get("type"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coupons(s, call.userid())) if (usable(c) == wantUsable) list.add(c);
        return Backend.ok(CatalogApi.pageOf(list, call));
    }

    // ---- orders and payments ----

    /** The pay parameters of an order for its channel (1 WeChat, 2 Alipay, 4 coins, 8 Huawei). */
    private JSONObject clientParam(JSONObject order, String name, int paytype) throws Exception {
        String orderno = order.getString("orderno");
        String amount = String.format("%.2f", order.getDoubleValue("actualprice"));
        JSONObject c = CatalogApi.list("orderno", orderno);
        c.put("datafrom", order.getIntValue("datafrom"));
        if (paytype == 1) {
            // The prepay id here is made up from the order number, so it never came from WeChat
            // Pay; WeChat issues a real prepay id only through its unified order call, and the
            // WeChat SDK needs that id to open a payment.
            c.put("prepayid", "wx" + orderno);
            c.put("noncestr", AccountApi.md5(orderno).substring(0, 16));
            c.put("timestamp", String.valueOf(order.getLongValue("createtime") / 1000));
            c.put("packagee", "Sign=WXPay");
            // This sign is the upper-case MD5 of just the order number and amount. WeChat Pay's
            // app-pay sign instead covers all the sorted pay fields plus the merchant key, so
            // WeChat would not accept this one.
            c.put("sign", AccountApi.md5(orderno + amount).toUpperCase());
        } else if (paytype == 2) {
            // This order string carries only the order number, amount and subject, with no app id
            // or signature. Alipay's app payment expects a signed order string, so the Alipay SDK
            // cannot complete a payment with it.
            c.put("order_info", "out_trade_no=" + orderno + "&total_amount=" + amount + "&subject=" + name);
        } else if (paytype == 4) {
            c.put("orderid", orderno);
            // coins are never taken: an unpaid order's coin payment answers 5 (failed)
            c.put("paystatus", order.getIntValue("paystatus") == 1 ? 5 : order.getIntValue("paystatus"));
            c.put("productname", name);
            c.put("totalprice", String.valueOf(order.get("totalprice")));
            c.put("couponprice", String.valueOf(money(order.getDoubleValue("totalprice") - order.getDoubleValue("actualprice"))));
            c.put("message", order.get("message"));
            c.put("contentid", order.get("productid"));
        } else if (paytype == 8) {
            c.put("orderid", orderno);
            c.put("requestId", orderno);
            c.put("amount", amount);
            c.put("productName", name);
            c.put("productDesc", name);
            c.put("sign", AccountApi.md5(orderno + amount).toUpperCase());
        }
        return c;
    }

    private Object placeOrder(Backend.Call call) throws Exception {
        String uid = call.userid();
        if (AccountApi.user(s, uid) == null) return Backend.error(4008, "请先登录");
        JSONObject p = s.find("products", "productid", call.get("productid"));
        if (p == null) return Backend.error(4001, "商品不存在");
        int count = call.getInt("buyedcount", 0);
        boolean gift = count >= 1 && call.get("message") != null;
        if (!gift && owns(uid, p)) return Backend.error(4002, "已购买过该商品");
        double total = money(p.getDoubleValue("realityprice") * Math.max(count, 1));
        JSONObject coupon = coupon(uid, call.get("usercouponid"));
        if (coupon != null && !(usable(coupon) && fits(coupon, p))) coupon = null;
        double actual = money(Math.max(0, total - (coupon == null ? 0 : coupon.getDoubleValue("couponprice"))));
        int paytype = call.getInt("paytype", 0);
        JSONObject order = CatalogApi.list("orderno", "D" + System.currentTimeMillis() + s.next("nextOrder", 1));
        order.put("productid", p.get("productid"));
        order.put("createtime", System.currentTimeMillis());
        order.put("totalprice", total);
        order.put("actualprice", actual);
        order.put("paystatus", 1);
        order.put("paytype", paytype);
        order.put("datafrom", gift ? 3 : 1);
        if (gift) {
            order.put("buyedcount", count);
            order.put("message", call.get("message"));
        }
        if (paytype == 4 && balance(s, uid) < actual) {
            // not enough coins: no order is made
            order.put("paystatus", -2);
            return Backend.ok(CatalogApi.list("clientparam", clientParam(order, p.getString("productname"), 4)));
        }
        if (coupon != null) {
            order.put("usercouponid", coupon.get("usercouponid"));
            coupon.put("couponstatus", "1");
        }
        orders(s, uid).add(order);
        return Backend.ok(CatalogApi.list("clientparam", clientParam(order, p.getString("productname"), paytype)));
    }

    private JSONObject unpaidOrder(String uid, String orderno) {
        for (JSONObject o : orders(s, uid)) {
            if (o.getString("orderno").equals(orderno) && o.getIntValue("paystatus") == 1) return o;
        }
        return null;
    }

    /** Pays an unpaid order again, maybe on another channel; it stays unpaid. */
    private Object payAgain(Backend.Call call) throws Exception {
        JSONObject order = unpaidOrder(call.userid(), call.get("orderno"));
        if (order == null) return Backend.error(4001, "订单不存在或已支付");
        JSONObject p = s.find("products", "productid", order.get("productid"));
        int paytype = call.getInt("paytype", 0);
        order.put("paytype", paytype);
        JSONObject c = clientParam(order, p.getString("productname"), paytype);
        if (paytype == 4 && balance(s, call.userid()) < order.getDoubleValue("actualprice")) c.put("paystatus", -1);
        return Backend.ok(CatalogApi.list("clientparam", c));
    }

    private Object cancelOrder(Backend.Call call) {
        String uid = call.userid();
        JSONObject order = unpaidOrder(uid, call.get("orderno"));
        if (order == null) return Backend.error(4001, "订单不存在或已支付");
        orders(s, uid).remove(order);
        JSONObject coupon = coupon(uid, order.get("usercouponid"));
        if (coupon != null) coupon.put("couponstatus", "0");
        return Backend.ok(null);
    }

    private Object payStatus(Backend.Call call, List<JSONObject> list) {
        for (JSONObject o : list) {
            if (o.getString("orderno").equals(call.get("orderno"))) {
                JSONObject r = CatalogApi.list("orderno", o.get("orderno"));
                r.put("paystatus", o.get("paystatus"));
                return Backend.ok(r);
            }
        }
        return Backend.error(4001, "订单不存在");
    }

    /** A coin recharge: recorded unpaid. */
    private Object charge(Backend.Call call) throws Exception {
        String uid = call.userid();
        if (AccountApi.user(s, uid) == null) return Backend.error(4008, "请先登录");
        String money = call.get("paymoney");
        if (money == null || !money.matches("\\d+(\\.\\d+)?")) return Backend.error(4001, "充值金额有误");
        JSONObject r = CatalogApi.list("orderno", "R" + System.currentTimeMillis() + s.next("nextOrder", 1));
        r.put("createtime", System.currentTimeMillis());
        r.put("paymoney", money);
        r.put("paystatus", 1);
        r.put("paytype", call.getInt("paytype", 0));
        recharges(s, uid).add(r);
        JSONObject order = copy(r);
        order.put("actualprice", Double.parseDouble(money));
        return Backend.ok(CatalogApi.list("clientparam", clientParam(order, "点币充值", r.getIntValue("paytype"))));
    }

    private Object orderList(Backend.Call call) {
        String uid = call.userid();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : SocialApi.newestFirst(orders(s, uid))) {
            JSONObject v = CatalogApi.list("orderno", o.get("orderno"));
            for (String k : new String[]{"createtime", "totalprice", "actualprice", "paystatus"}) v.put(k, o.get(k));
            JSONObject coupon = coupon(uid, o.get("usercouponid"));
            if (coupon != null) v.put("coupon", coupon);
            List<JSONObject> products = new ArrayList<>();
            JSONObject p = product(o.get("productid"), uid);
            p.put("param", param(p));
            products.add(p);
            v.put("products", products);
            list.add(v);
        }
        return Backend.ok(CatalogApi.pageOf(list, call));
    }

    // ---- purchases ----

    private Object buyedCount(Backend.Call call) {
        int stories = 0, albums = 0, weike = 0;
        for (JSONObject b : purchases(s, call.userid())) {
            int type = s.find("products", "productid", b.get("productid")).getIntValue("contenttype");
            if (weike(type)) weike++;
            else stories++;
            if (type == 1 || type == 3 || type == 7) albums++;
        }
        JSONObject o = CatalogApi.list("story_count", String.valueOf(stories));
        o.put("ablum_count", String.valueOf(albums));
        o.put("mama_count", String.valueOf(weike));
        return Backend.ok(o);
    }

    /** content_type 1: the stories and albums bought; 3: the weike. */
    private Object buyedList(Backend.Call call) {
        String uid = call.userid();
        boolean wantWeike = "3".equals(call.get("content_type"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : purchases(s, uid)) {
            JSONObject p = product(b.get("productid"), uid);
            int type = p.getIntValue("contenttype");
            if (weike(type) != wantWeike) continue;
            JSONObject item = CatalogApi.list("productid", p.get("productid"));
            for (String k : new String[]{"productname", "contentid", "contenttype", "iconurl"}) item.put(k, p.get(k));
            item.put("realityprice", b.get("actualprice"));
            item.put("orderno", b.get("orderno"));
            item.put("param", param(p));
            list.add(item);
        }
        return Backend.ok(CatalogApi.pageOf(list, call));
    }

    /** What a bought product opens: its story, or its album (a year package as an album of its own). */
    private JSONObject param(JSONObject p) {
        int type = p.getIntValue("contenttype");
        JSONObject param = new JSONObject(true);
        if (type == 2 || type == 4) {
            param.put("storyvalue", p.get("story_info"));
        } else {
            JSONObject album = type == 3 ? null : catalog.album(p.get("contentid"));
            if (album == null) {
                album = CatalogApi.list("ablumid", p.get("productid"));
                album.put("ablumname", p.get("productname"));
                album.put("iconurl", p.get("iconurl"));
            }
            album.put("storycount", p.get("storycount"));
            param.put("ablumvalue", album);
        }
        return param;
    }

    private Set<String> unsubscribed(String uid) {
        return s.state("unsubscribed:" + uid, HashSet::new);
    }

    /** The albums bought, each subscribed to its updates unless the user turned that off. */
    private List<JSONObject> boughtAlbums(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : purchases(s, uid)) {
            JSONObject p = s.find("products", "productid", b.get("productid"));
            JSONObject album = catalog.album(p.get("contentid"));
            int type = p.getIntValue("contenttype");
            if ((type == 1 || type == 7) && album != null) out.add(album);
        }
        return out;
    }

    private Object subscriptions(Backend.Call call) {
        String uid = call.userid();
        if (AccountApi.user(s, uid) == null) return Backend.error(4008, "请先登录");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : boughtAlbums(uid)) {
            String id = a.getString("ablumid");
            JSONObject v = CatalogApi.list("userid", uid);
            v.put("albumid", a.get("ablumid"));
            v.put("albumtype", a.get("ablumtype"));
            v.put("albumname", a.get("ablumname"));
            v.put("subhead", a.get("subhead"));
            v.put("iconurl", a.get("iconurl"));
            v.put("subscribeid", unsubscribed(uid).contains(id) ? "" : id);
            list.add(v);
        }
        return Backend.ok(CatalogApi.list("albumlist", list));
    }

    private Object subscribe(Backend.Call call, boolean on) {
        String uid = call.userid();
        String id = call.get("albumids");
        for (JSONObject a : boughtAlbums(uid)) {
            if (a.getString("ablumid").equals(id)) {
                if (on) unsubscribed(uid).remove(id);
                else unsubscribed(uid).add(id);
                return Backend.ok(null);
            }
        }
        return Backend.error(4001, "未购买该专辑");
    }

    // ---- exchange codes ----

    /** Redeems a code of the data once: a product, a coupon or coins for the user. */
    private Object exchange(Backend.Call call) throws Exception {
        String uid = call.userid();
        if (AccountApi.user(s, uid) == null) return Backend.error(4008, "请先登录");
        String sn = call.get("sn");
        JSONObject code = s.find("exchangecodes", "sn", sn);
        Set<String> used = s.state("usedcodes", HashSet::new);
        JSONObject r = CatalogApi.list("code", 0);
        if (code == null) {
            r.put("msg", "兑换码不存在");
        } else if (used.contains(sn)) {
            r.put("msg", "兑换码已被使用");
        } else if (!AccountApi.md5(uid + "_" + sn).equalsIgnoreCase(String.valueOf(call.get("sign")))) {
            r.put("msg", "兑换码校验失败");
        } else {
            String type = code.getString("exchangetype");
            if ("product".equals(type)) {
                JSONObject p = s.find("products", "productid", code.get("productid"));
                if (owns(uid, p)) {
                    r.put("msg", "你已拥有该内容");
                    return Backend.ok(r);
                }
                grant(uid, p.get("productid"), sn);
                String[] kinds = {"", "product_ablum", "product_story", "product_yearpackage", "product_mmwk", "", "", "product_mmwk_ablum"};
                int t = p.getIntValue("contenttype");
                r.put("contenttype", t < kinds.length ? kinds[t] : "product_story");
                r.put("contentname", p.get("productname"));
                r.put("contentid", p.get("productid"));
            } else if ("coupon".equals(type)) {
                JSONObject c = copy(code.getJSONObject("coupon"));
                c.put("usercouponid", s.next("nextCoupon", 1001));
                coupons(s, uid).add(c);
                r.put("contenttype", "coupon");
                r.put("contentname", c.get("coupontitle"));
            } else {
                JSONObject w = wallet(s, uid);
                w.put("balance", money(w.getDoubleValue("balance") + code.getDoubleValue("money")));
                r.put("contenttype", "kb");
                r.put("money", code.get("money"));
            }
            used.add(sn);
            r.put("code", 1);
            r.put("msg", "兑换成功");
            r.put("exchangetype", type);
        }
        return Backend.ok(r);
    }

    // ---- gift cards and gift packs ----

    private List<JSONObject> giftCards() {
        return s.state("giftcards", () -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.list("giftcards")) out.add(copy((JSONObject) o));
            return out;
        });
    }

    private JSONObject giftCard(String uid, String orderid) {
        for (JSONObject c : giftCards()) {
            if (c.getString("orderid").equals(orderid) && c.getString("userid").equals(uid)) return c;
        }
        return null;
    }

    /** A product (and the card's message) as GiftInfoBean reads it. */
    private JSONObject giftInfo(JSONObject p, JSONObject card) {
        JSONObject o = CatalogApi.list("productid", p.get("productid"));
        for (String k : new String[]{"contenttype", "productname", "realityprice", "iconurl"}) o.put(k, p.get(k));
        o.put("storycount", String.valueOf(p.get("storycount")));
        o.put("message", card == null ? "" : card.get("message"));
        o.put("msgid", card == null ? "" : card.get("msgid"));
        return o;
    }

    private Object myGiftCards(Backend.Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : giftCards()) {
            if (!c.getString("userid").equals(call.userid())) continue;
            JSONObject p = s.find("products", "productid", c.get("productid"));
            JSONObject v = CatalogApi.list("orderid", c.get("orderid"));
            v.put("productname", p.get("productname"));
            v.put("realityprice", p.get("realityprice"));
            v.put("buyedcount", c.get("buyedcount"));
            v.put("usecount", c.getJSONArray("receivers").size());
            list.add(v);
        }
        return Backend.ok(CatalogApi.pageOf(list, call));
    }

    /** A gift card of the user; with change, its message is replaced (and gets a new msgid). */
    private Object giftCard(Backend.Call call, boolean change) {
        JSONObject card = giftCard(call.userid(), call.get("orderid"));
        if (card == null) return Backend.error(4001, "礼品卡不存在");
        if (change) {
            card.put("message", call.get("message"));
            card.put("msgid", String.valueOf(s.next("nextGiftMsg", 100)));
        }
        return Backend.ok(giftInfo(product(card.get("productid"), null), card));
    }

    private Object giftReceivers(Backend.Call call) {
        JSONObject card = giftCard(call.userid(), call.get("orderid"));
        if (card == null) return Backend.error(4001, "礼品卡不存在");
        JSONArray receivers = card.getJSONArray("receivers");
        JSONObject o = CatalogApi.list("orderno", card.get("orderno"));
        o.put("usecount", receivers.size());
        o.put("buyedcount", card.get("buyedcount"));
        o.put("receivers", CatalogApi.pageOf(receivers, call));
        return Backend.ok(o);
    }

    private List<JSONObject> giftProducts(boolean wantWeike) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products(null)) {
            if (p.getIntValue("isgive") == 1 && weike(p.getIntValue("contenttype")) == wantWeike) out.add(p);
        }
        return out;
    }

    private Object giftShop(Backend.Call call) {
        JSONObject stories = CatalogApi.pageOf(giftProducts(false), call);
        JSONObject weike = CatalogApi.pageOf(giftProducts(true), call);
        JSONObject o = CatalogApi.list("page_no", stories.get("page_no"));
        o.put("more", stories.getBooleanValue("more") || weike.getBooleanValue("more"));
        o.put("story_list", stories.get("list"));
        o.put("mmwk_list", weike.get("list"));
        return Backend.ok(o);
    }

    /** type 1: the stories and albums that can be given; 2: the weike. */
    private Object giftShopMore(Backend.Call call) {
        return Backend.ok(CatalogApi.pageOf(giftProducts("2".equals(call.get("type"))), call));
    }

    /** Records a product the user got without an order (orderno: what it came by), at no price. */
    private void grant(String uid, Object productid, String orderno) {
        JSONObject b = CatalogApi.list("productid", productid);
        b.put("orderno", orderno);
        b.put("actualprice", 0);
        purchases(s, uid).add(b);
    }

    /**
     * Claims a gift pack: havestatus 1 claimed now (its product, if it names one, is the user's),
     * 2 one was claimed before, 0 no such pack.
     */
    private Object claimPack(Backend.Call call) {
        if (AccountApi.user(s, call.userid()) == null) return Backend.error(4008, "请先登录");
        AtomicInteger have = pack(call.userid());
        JSONObject pack = s.find("packs", "haveid", call.get("haveid"));
        JSONObject o = new JSONObject(true);
        if (have.get() != 0) {
            o.put("havestatus", 2);
        } else if (pack == null) {
            o.put("havestatus", 0);
        } else {
            have.set(call.getInt("haveid", 0));
            if (pack.containsKey("productid")) grant(call.userid(), pack.get("productid"), "pack" + have.get());
            o.put("havestatus", 1);
        }
        o.put("haveid", have.get());
        return Backend.ok(o);
    }
}
