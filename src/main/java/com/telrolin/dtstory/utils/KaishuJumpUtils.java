/*
 * Routes an operations slot or push payload to an app screen by matching its contenttype string,
 * then using contentid, title and link as arguments. Each public jump method runs the same if-else
 * chain: web opens the webview, special, ablum and story open the topic page, the album list or a
 * story lookup through CommonNetRepUtil, packs with one fixed id opens YearGiftActivity,
 * product-prefixed types map to a numeric content type for VipProductDetailActivity, and subscribe
 * types open purchased or column lists. The methods differ in input type, id guards and the string
 * handed to the product page, and the push variants use NewTask starters. All members are static
 * and share no state.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.QinziLayoutAdver;
import com.telrolin.dtstory.bean.StoryLayoutAdver;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.XiaozhishiMoreListActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.simple.YearGiftActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.pages.web.CommonWebviewActivity;

import org.json.JSONObject;

/**
 * APP运营位跳转
 */

public class KaishuJumpUtils {

//    contenttype            配置链接类型，如网页，系列故事等
//    contentid              内容id，如果contenttype=story，该字段为故事id，contenttype=ablum
//    时，该字段为系列故事id


    public static void jump_FromFirstActivity(Context context, AdBanner adver) {
        // Every guard in this class returns silently with no feedback. contenttype has to be
        // rejected up front when null, because the else branch calls startsWith on it.
        if (context == null || adver == null || adver.contenttype == null) {
            return;
        }
        // Each comparison puts the literal first, so equals never throws, even on odd values. A
        // type matching no branch, for example "audio", falls through the whole chain and opens
        // nothing.
        if ("web".equals(adver.contenttype)) {
            // An empty or null link opens nothing, so a web slot without a URL is ignored rather
            // than showing a blank page.
            if (!TextUtils.isEmpty(adver.link)) {
                CommonWebviewActivity.startActivity(context, adver.title, adver.link);
            }
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            // Only a positive contentid gets here; 0 and negative ids returned on the line above.
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            // In this method ablum, story and product slots all need a positive contentid. The
            // other AdBanner methods pass any ablum or product id straight through.
            if (adver.contentid > 0) {
                // The album screen gets a freshly built AblumBean carrying only the slot title as
                // its name and the id.
                AblumBean bean = new AblumBean();
                bean.setAblumname(adver.title);
                bean.setAblumid(adver.contentid);
                SystemAblumListActivity.startActivity(context, bean);
            }
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid > 0) CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
            // Only the exact packs id compared above opens the gift screen. A packs slot with any
            // other id drops into the else chain, matches none of its branches and opens nothing.
            CommonUtils.startActivity(YearGiftActivity.class, context);
        } else {
            // startsWith accepts every product-prefixed type, including ones not listed below, so
            // unknown product types still reach the detail page.
            if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                if (adver.contentid > 0) {
                    // Starts at 1, so a product type that matches no case below is treated like
                    // product_ablum. Traced: product_mmwk gives 4, product_mmwk_ablum gives 7,
                    // product_other stays 1. Exact equals means product_mmwk never captures
                    // product_mmwk_ablum.
                    int contenttype = 1;
                    if (adver.contenttype.equals("product_story")) {
                        contenttype = 2;
                    } else if ("product_ablum".equals(adver.contenttype)) {
                        contenttype = 1;
                    } else if ("product_mmwk".equals(adver.contenttype)) {
                        contenttype = 4;
                    } else if ("product_yearpackage".equals(adver.contenttype)) {
                        contenttype = 3;
                    } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                        contenttype = 7;
                    }
                    // The bean carries the slot id, the title as product name and the mapped type
                    // into VipProductDetailActivity.
                    CommonProductsBean bean = new CommonProductsBean();
                    bean.setProductid(adver.contentid);
                    bean.setProductname(adver.title);
                    bean.setContenttype(contenttype);
                    // The last argument is this entry point's own fixed string; each sibling
                    // passes a different one. Every non-push caller passes null as the third
                    // argument.
                    VipProductDetailActivity.startActivity(context, bean, null,"startup");
                }
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                // Both column types open the same list screen. The boolean is true for
                // subscribe_album_column and false for subscribe_mmwk_column, the third argument
                // is an empty string, and contentid is not checked in either branch.
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }

    }




    /**
     * contenttype
     * web 网页
     * special 专题
     * story 故事详情
     * ablum 系列故事详情
     * packs 收听包
     * product_story 商品_系列故事 需要跳转至商品详情
     * subscribe_story 我的订阅_系列故事  跳转至我的已购已订阅
     * <p>
     * subscribe_album_column               ---小知识订阅列表
     * subscribe_mmwk_column                ---早晚安妈妈订阅列表
     *
     * @param context
     * @param adver
     */
    public static void jumpAdBanner_DocumentWebviewActivity(Context context, AdBanner adver) {
        // Follows the same routing as jump_FromFirstActivity, but with looser id checks and a
        // different string for the product page.
        if (context == null || adver == null || adver.contenttype == null) {
            return;
        }
        if ("web".equals(adver.contenttype)) {
            if (TextUtils.isEmpty(adver.link)) return;
            CommonWebviewActivity.startActivity(context, adver.title, adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            // Here ablum has no contentid check, so 0 or a negative id still reaches
            // SystemAblumListActivity.
            AblumBean bean = new AblumBean();
            bean.setAblumname(adver.title);
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid < 0) return;
            // The guard above tests < 0 rather than <= 0, so a contentid of 0 still triggers the
            // story lookup in this method.
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
            CommonUtils.startActivity(YearGiftActivity.class, context);
        } else {
            // Product types are routed whatever contentid holds, including 0, unlike
            // jump_FromFirstActivity.
            if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                bean.setProductname(adver.title);
                bean.setContenttype(contenttype);
                // Passes story_manuscript as the last argument for this entry point.
                VipProductDetailActivity.startActivity(context, bean, null,"story_manuscript");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }

    }

    /**
     * 全部会员商品页中的广告位跳转
     *
     * @param context
     * @param adver
     */
    public static void allVipProductActivity_AdBanner(Context context, AdBanner adver) {
        if (context == null || adver == null || adver.contenttype == null) {
            return;
        }
        // This method has no packs branch. A packs slot, even one with the fixed id, lands in the
        // else chain and opens nothing.
        if ("web".equals(adver.contenttype)) {
            // The link is forwarded without an emptiness check, so a blank or null link still
            // opens the webview.
            CommonWebviewActivity.startActivity(context, adver.title, adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            AblumBean bean = new AblumBean();
            bean.setAblumname(adver.title);
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid <= 0) return;
            // The story id must be positive here; 0 returned on the line above.
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else {
            if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                bean.setProductname(adver.title);
                bean.setContenttype(contenttype);
                // Passes vip-story-list as the last argument to the product page.
                VipProductDetailActivity.startActivity(context, bean, null,"vip-story-list");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }
    }

    /**
     * home页面中的轮播位置顶部
     *
     * @param context
     * @param adver
     * @param fromFlag
     */
    public static void homeTopJumpLoopAdBanner(Context context, AdBanner adver,String fromFlag) {
        if (context == null || adver == null || adver.contenttype == null) {
            return;
        }
        // When CommonUtils.isNetworkAvailable reports false, the method returns without opening
        // anything. Every branch sits inside this check, web included.
        if (CommonUtils.isNetworkAvailable()) {
            if ("web".equals(adver.contenttype)) {
                if (TextUtils.isEmpty(adver.link)) return;
                CommonWebviewActivity.startActivity(context, adver.title, adver.link);
            } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
                if (TextUtils.isEmpty(adver.link)) return;
            } else if ("special".equals(adver.contenttype)) {
//            专题
                if (adver.contentid <= 0) return;
                SpecialActivity.startActivity(context, adver.contentid);
            } else if ("ablum".equals(adver.contenttype)) {
                AblumBean bean = new AblumBean();
                bean.setAblumname(adver.title);
                bean.setAblumid(adver.contentid);
                SystemAblumListActivity.startActivity(context, bean);
            } else if ("story".equals(adver.contenttype)) {
//            单个故事
                if (adver.contentid <= 0) return;
                CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
            } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
                CommonUtils.startActivity(YearGiftActivity.class, context);
            } else {
                if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                    int contenttype = 1;
                    if (adver.contenttype.equals("product_story")) {
                        contenttype = 2;
                    } else if ("product_ablum".equals(adver.contenttype)) {
                        contenttype = 1;
                    } else if ("product_mmwk".equals(adver.contenttype)) {
                        contenttype = 4;
                    } else if ("product_yearpackage".equals(adver.contenttype)) {
                        contenttype = 3;
                    } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                        contenttype = 7;
                    }
                    CommonProductsBean bean = new CommonProductsBean();
                    bean.setProductid(adver.contentid);
                    bean.setProductname(adver.title);
                    bean.setContenttype(contenttype);
                    // The caller's fromFlag is forwarded unchanged; the other AdBanner methods
                    // hard-code this string.
                    VipProductDetailActivity.startActivity(context, bean, null,fromFlag);
                } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                    MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
                } else if ("subscribe_album_column".equals(adver.contenttype)) {
                    XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
                } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                    XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
                }
            }
        }
    }

    /**
     * 亲子页面中的轮播位置顶部
     *
     * @param context
     * @param adver
     */
    public static void homeQinziTopJumpLoopAdBanner(Context context, AdBanner adver) {
        if (context == null || adver == null || adver.contenttype == null) {
            return;
        }
        // Like allVipProductActivity_AdBanner, this chain has no packs branch. Web slots are
        // opened even when link is empty.
        if ("web".equals(adver.contenttype)) {
            CommonWebviewActivity.startActivity(context, adver.title, adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            AblumBean bean = new AblumBean();
            bean.setAblumname(adver.title);
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid <= 0) return;
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else {
            if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                bean.setProductname(adver.title);
                bean.setContenttype(contenttype);
                // Passes parenting-classes-list as the last argument to the product page.
                VipProductDetailActivity.startActivity(context, bean, null,"parenting-classes-list");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }
    }

    /**
     * The banner comes first and the context second, the reverse of the other AdBanner methods, so
     * a call site must match this order.
     */
    public static void jumpAdBanner(AdBanner adver, Context context) {
        // Like the sibling methods, this guard also checks contenttype for null.
        if (adver == null || context == null || adver.contenttype == null) return;
        if ("web".equals(adver.contenttype)) {
            if (TextUtils.isEmpty(adver.link)) return;
            CommonWebviewActivity.startActivity(context, adver.title, adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid < 0) return;
            // The guard above tests < 0, so a special slot with contentid 0 opens the topic page
            // here. Every other method in the class requires a positive id for special.
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            AblumBean bean = new AblumBean();
            bean.setAblumname(adver.title);
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid < 0) return;
            // Story also uses < 0 here, so id 0 is looked up.
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
            CommonUtils.startActivity(YearGiftActivity.class, context);
        } else {
            if (adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                bean.setProductname(adver.title);
                bean.setContenttype(contenttype);
                // Passes home, the same string homeFlowerAdaverJump uses.
                VipProductDetailActivity.startActivity(context, bean, null,"home");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }
    }

    /**
     * 判断运营位的 contenttype 是否为支持跳转的类型
     *
     * @param contenttype
     * @param contentid
     */
    public static boolean isSupportedType(String contenttype, int contentid) {
        // Null and empty both return false, because TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(contenttype)) return false;
        // && binds tighter than ||, so packs counts only together with the fixed id, while
        // contentid is ignored for every other type. Traced: (packs, 1) is false, (story, 0) is
        // true, and product_other is false even though the jump methods would still route it to
        // the product page with type 1.
        return "web".equals(contenttype) || "youzan_web".equals(contenttype) || "ablum".equals(contenttype) || "story".equals(contenttype)
                || "packs".equals(contenttype) && contentid == 20170127 || "product_story".equals(contenttype) || "product_ablum".equals(contenttype)
                || "product_mmwk".equals(contenttype) || "product_yearpackage".equals(contenttype) || "product_mmwk_ablum".equals(contenttype)
                || "subscribe_story".equals(contenttype) || "subscribe_mmwk".equals(contenttype) || "subscribe_album_column".equals(contenttype)
                || "subscribe_mmwk_column".equals(contenttype) || "special".equals(contenttype);
    }

    /**
     * Push entry point. optString returns an empty string for absent keys and never null, so
     * contenttype is never null here, and a missing type falls through every branch.
     */
    public static void jump_JPushOperaReceiver(Context context, JSONObject obj) {
        if (context == null || obj == null) return;

        // All five fields stay strings; contentid is parsed with Integer.parseInt only in the
        // branch that needs it.
        String title = obj.optString("title");
        String text = obj.optString("text");
        String contenttype = obj.optString("contenttype");
        String contentid = obj.optString("contentid");
        String link = obj.optString("link");
        {
            // The click is reported to AnalysisBehaviorPointRecoder before any routing, so it is
            // recorded even when no screen opens. The payload is rebuilt as a fastjson object
            // holding only these five fields.
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("contenttype", contenttype);
            jsonObject.put("contentid", contentid);
            jsonObject.put("title", title);
            jsonObject.put("text", text);
            jsonObject.put("link", link);
            AnalysisBehaviorPointRecoder.push_click(jsonObject.toString());
        }

        // Push handling uses the NewTask variant of each starter throughout, unlike the AdBanner
        // methods.
        if ("web".equals(contenttype)) {
            if (TextUtils.isEmpty(link)) return;
            CommonWebviewActivity.startActivityNewTask(context, title, link);
        } else if ("youzan_web".equals(contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(link)) return;
        } else if ("special".equals(contenttype)) {
//            专题
            if (TextUtils.isEmpty(contentid) || Integer.parseInt(contentid) <= 0) return;
            // The emptiness check short-circuits before any parsing. A non-numeric contentid such
            // as 12a makes Integer.parseInt throw NumberFormatException, which this method does
            // not catch.
            SpecialActivity.startActivityNewTask(context, Integer.parseInt(contentid));
        } else if ("ablum".equals(contenttype)) {
            // For ablum only emptiness is checked, so a parsed 0 or negative id still opens the
            // album list.
            if (TextUtils.isEmpty(contentid)) return;
            AblumBean bean = new AblumBean();
            bean.setAblumname(title);
            bean.setAblumid(Integer.parseInt(contentid));
            SystemAblumListActivity.startActivityNewTask(context, bean);
        } else if ("story".equals(contenttype)) {
//            单个故事
            if (TextUtils.isEmpty(contentid)) return;
            // Story lookup uses the NewTask variant of CommonNetRepUtil, with the same parse rules
            // as special.
            CommonNetRepUtil.getGlobalStoryInfoJumpNewtask(Integer.parseInt(contentid));
        } else if ("packs".equals(contenttype) && "20170127".equals(contentid)) {
            // packs is matched on the id as a string, so the value must equal the literal exactly.
            // Leading zeros or spaces make it fall through.
            YearGiftActivity.startActiviytNewTask(context);
        } else {
            // optString never yields null, so startsWith here cannot throw.
            if (contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contentType = 1;
                if (contenttype.equals("product_story")) {
                    contentType = 2;
                } else if ("product_ablum".equals(contenttype)) {
                    contentType = 1;
                } else if ("product_mmwk".equals(contenttype)) {
                    contentType = 4;
                } else if ("product_yearpackage".equals(contenttype)) {
                    contentType = 3;
                } else if ("product_mmwk_ablum".equals(contenttype)) {
                    contentType = 7;
                }
                // This check runs after the type mapping, so an empty contentid returns only at
                // this point, with the computed type discarded.
                if (TextUtils.isEmpty(contentid)) return;
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(Integer.parseInt(contentid));
                bean.setProductname(title);
                bean.setContenttype(contentType);
                // The NewTask starter takes no source string or third argument.
                VipProductDetailActivity.startActivityNewTask(context, bean);
            } else if ("subscribe_story".equals(contenttype) || "subscribe_mmwk".equals(contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenTypeNewTask(context, contenttype);
            } else if ("subscribe_album_column".equals(contenttype)) {
                // Each column branch checks emptiness before parsing, for the same reason as the
                // special branch.
                if (TextUtils.isEmpty(contentid)) return;
                XiaozhishiMoreListActivity.startActivityByNewTask(context, Integer.parseInt(contentid), "", true);
            } else if ("subscribe_mmwk_column".equals(contenttype)) {
                if (TextUtils.isEmpty(contentid)) return;
                XiaozhishiMoreListActivity.startActivityByNewTask(context, Integer.parseInt(contentid), "", false);
            }
        }
    }

    /**
     * StoryLayoutAdver has no contenttype null guard up front. A null type passes the equals
     * branches and is null-checked before startsWith in the else branch.
     */
    public static void homeFlowerAdaverJump(Context context, StoryLayoutAdver adver) {
        if (context == null || adver == null) {
            return;
        }
        if ("web".equals(adver.contenttype)) {
            if (TextUtils.isEmpty(adver.link)) return;
            // Web uses layoutTitle as the page title, not a title field.
            CommonWebviewActivity.startActivity(context, adver.layoutTitle, adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            AblumBean bean = new AblumBean();
            // The album name is a fixed label, not data from the slot.
            bean.setAblumname("专辑");
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid < 0) return;
            // The story id is logged at error level before the lookup. A contentid of 0 passes the
            // < 0 guard above.
            Log.e("JumpUtils", "去网络获取题目信息_" + adver.contentid);
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
            CommonUtils.startActivity(YearGiftActivity.class, context);
        } else {
            if (adver.contenttype != null && adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                // The product name is also a fixed label, unlike homeQinziFlowerAdaverJump, which
                // uses the slot title.
                bean.setProductname("商品");
                bean.setContenttype(contenttype);
                // Passes home, like jumpAdBanner.
                VipProductDetailActivity.startActivity(context, bean, null,"home");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }

    }

    /**
     * Unlike jump_JPushOperaReceiver, the strings come straight from the caller and no click is
     * recorded. Only mContext is checked for null.
     */
    public static void handleJump_NotificationPushOpenReceiver(Context mContext, String contenttype, String contentid, String title, String link) {
        if (mContext == null ) return;

        if ("web".equals(contenttype)) {
            // Both title and link are forwarded unchecked, so an empty link still opens the
            // webview.
            CommonWebviewActivity.startActivityNewTask(mContext, title, link);
        } else if ("youzan_web".equals(contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(link)) return;
        } else if ("special".equals(contenttype)) {
//            专题
            if (TextUtils.isEmpty(contentid) || Integer.parseInt(contentid) <= 0) return;
            // Parsing and the emptiness-first order match the JPush handler, so the same
            // NumberFormatException applies to non-numeric ids.
            SpecialActivity.startActivityNewTask(mContext, Integer.parseInt(contentid));
        } else if ("ablum".equals(contenttype)) {
            if (TextUtils.isEmpty(contentid)) return;
            AblumBean bean = new AblumBean();
            bean.setAblumname(title);
            bean.setAblumid(Integer.parseInt(contentid));
            SystemAblumListActivity.startActivityNewTask(mContext, bean);
        } else if ("story".equals(contenttype)) {
//            单个故事
            if (TextUtils.isEmpty(contentid)) return;
            CommonNetRepUtil.getGlobalStoryInfoJumpNewtask(Integer.parseInt(contentid));
        } else if ("packs".equals(contenttype) && "20170127".equals(contentid)) {
            // Matched as a string against the literal, exactly as in the JPush handler.
            YearGiftActivity.startActiviytNewTask(mContext);
        } else {
            if (contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contentType = 1;
                if (contenttype.equals("product_story")) {
                    contentType = 2;
                } else if ("product_ablum".equals(contenttype)) {
                    contentType = 1;
                } else if ("product_mmwk".equals(contenttype)) {
                    contentType = 4;
                } else if ("product_yearpackage".equals(contenttype)) {
                    contentType = 3;
                } else if ("product_mmwk_ablum".equals(contenttype)) {
                    contentType = 7;
                }
                // As in the JPush handler, the product type is computed before an empty id makes
                // this branch return.
                if (TextUtils.isEmpty(contentid)) return;
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(Integer.parseInt(contentid));
                bean.setProductname(title);
                bean.setContenttype(contentType);
                VipProductDetailActivity.startActivityNewTask(mContext, bean);
            } else if ("subscribe_story".equals(contenttype) || "subscribe_mmwk".equals(contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenTypeNewTask(mContext, contenttype);
            } else if ("subscribe_album_column".equals(contenttype)) {
                if (TextUtils.isEmpty(contentid)) return;
                XiaozhishiMoreListActivity.startActivityByNewTask(mContext, Integer.parseInt(contentid), "", true);
            } else if ("subscribe_mmwk_column".equals(contenttype)) {
                if (TextUtils.isEmpty(contentid)) return;
                XiaozhishiMoreListActivity.startActivityByNewTask(mContext, Integer.parseInt(contentid), "", false);
            }
        }
    }

    // 专题页广告位，目前不做任何跳转
    public static void zhuanti_AdBanner(Context context, AdBanner adver,String fromFlag) {}

    /**
     * Takes a QinziLayoutAdver and has no null guard on contenttype. Null simply fails every
     * equals test and is checked before startsWith in the else branch.
     */
    public static void homeQinziFlowerAdaverJump(Context context, QinziLayoutAdver adver) {
        if (context == null || adver == null) {
            return;
        }
        if ("web".equals(adver.contenttype)) {
            if (TextUtils.isEmpty(adver.link)) return;
            // Web opens with an empty string as title, since no title field is used for this slot.
            CommonWebviewActivity.startActivity(context, "", adver.link);
        } else if ("youzan_web".equals(adver.contenttype)) {
//            有赞商城，暂不跳转
            if (TextUtils.isEmpty(adver.link)) return;
        } else if ("special".equals(adver.contenttype)) {
//            专题
            if (adver.contentid <= 0) return;
            SpecialActivity.startActivity(context, adver.contentid);
        } else if ("ablum".equals(adver.contenttype)) {
            AblumBean bean = new AblumBean();
            // As in homeFlowerAdaverJump, the album name is a fixed label and contentid is not
            // checked.
            bean.setAblumname("专辑");
            bean.setAblumid(adver.contentid);
            SystemAblumListActivity.startActivity(context, bean);
        } else if ("story".equals(adver.contenttype)) {
//            单个故事
            if (adver.contentid <= 0) return;
            // Story needs a positive id here, stricter than the < 0 guard in homeFlowerAdaverJump.
            CommonNetRepUtil.getGlobalStoryInfo(adver.contentid);
        } else if ("packs".equals(adver.contenttype) && adver.contentid == 20170127) {
            CommonUtils.startActivity(YearGiftActivity.class, context);
        } else {
            if (adver.contenttype != null && adver.contenttype.startsWith("product")) {
//            此处跳转应该进入商品详情页
                int contenttype = 1;
                if (adver.contenttype.equals("product_story")) {
                    contenttype = 2;
                } else if ("product_ablum".equals(adver.contenttype)) {
                    contenttype = 1;
                } else if ("product_mmwk".equals(adver.contenttype)) {
                    contenttype = 4;
                } else if ("product_yearpackage".equals(adver.contenttype)) {
                    contenttype = 3;
                } else if ("product_mmwk_ablum".equals(adver.contenttype)) {
                    contenttype = 7;
                }
                CommonProductsBean bean = new CommonProductsBean();
                bean.setProductid(adver.contentid);
                // The product name comes from the slot title, whereas homeFlowerAdaverJump uses a
                // fixed label.
                bean.setProductname(adver.title);
                bean.setContenttype(contenttype);
                // Passes parenting-home as the last argument to the product page.
                VipProductDetailActivity.startActivity(context, bean, null,"parenting-home");
            } else if ("subscribe_story".equals(adver.contenttype) || "subscribe_mmwk".equals(adver.contenttype)) {
//                跳转到 我的订阅页面
                MyBuyedActivity.startActivityWithOpenType(context, adver.contenttype);
            } else if ("subscribe_album_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", true);
            } else if ("subscribe_mmwk_column".equals(adver.contenttype)) {
                XiaozhishiMoreListActivity.startActivity(context, adver.contentid, "", false);
            }
        }

    }
}
