/*
 * Turns user actions into analytics records. Each public static method builds one
 * AnalysisEventItem from a fixed group string, an action string and up to three extra string
 * slots, then passes it to commonInput. commonInput forwards the item to
 * AnalysisBehaviorServiceHelper.analysisyService when that service is non-null and drops it
 * otherwise. globalplaytime and player_play use commonInputNoCache instead, which serialises the
 * item at once and posts it through HttpRequestHelper.accesslogs. Methods with structured data
 * build a JSON object first and store its text in the third slot; the v350ylc methods add the
 * logged-in user id, or "-1". home_show, mama_home_show and my_home_show each emit a second global
 * event after their own.
 */
package com.telrolin.dtstory.analysisbehavior;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.LogUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计埋点管理类
 * 
 * @function 点击事件埋点管理/统计埋点管理
 * 
 */
public class AnalysisBehaviorPointRecoder {

	
    public static KSStoryDatabaseHelper helper;
    
    public static final int tempSize = 5;
    
    public static ArrayList<AnalysisEventItem> tempEvents = new ArrayList<AnalysisEventItem>();
    

    /**
     * 数据统计埋点-全局
     * 
     */
    // 全局_退出APP
    public static void globalfret() {
        // Builds the item with empty third, fourth and fifth slots and passes it to commonInput.
        // As with every commonInput caller, nothing is kept here when the recording service is
        // absent, so a call made before that service is set leaves no record and raises no error.
        AnalysisEventItem event = new AnalysisEventItem("global", "fret", "", "", "");
        commonInput(event);
    }

    // 全局_首页
    public static void globalhome() {
        // Besides direct callers, home_show calls this right after recording its own home/show
        // item, so one home_show call yields two items in that order. Changing this method changes
        // what home_show reports as well.
        AnalysisEventItem event = new AnalysisEventItem("global", "home", "", "",  "");
        commonInput(event);
    }

    // 全局_妈妈课堂
    public static void globalmamahome() {
        // Also reached through mama_home_show, which records a parenting-home/show item first and
        // then this global/mama item, so edits here change that pair too.
        AnalysisEventItem event = new AnalysisEventItem("global", "mama", "",  "","");
        commonInput(event);
    }

    // 全局_我的
    public static void globalmyhome() {
        // Also reached through my_home_show, which records my-home/show first and then this
        // global/myhome item. A change here alters both direct calls and that pair.
        AnalysisEventItem event = new AnalysisEventItem("global", "myhome", "",  "","");
        commonInput(event);
    }

    // 全局_播放时长
    public static void globalplaytime(String tag, int time) {
        // Zero or negative durations end the call before logging or sending anything. For example,
        // time 0 produces no record at all, while time 125 continues to the log line and the
        // request below.
        if (time <= 0)
            return;

        // Each accepted duration is written through LogUtil.e with its tag before the item is
        // built, so the log line appears even if the send that follows does not succeed.
        LogUtil.e("==统计播放时长:" + time + "   " + tag);
        
        // String concatenation turns the int into its decimal text, so 125 becomes "125" in the
        // fourth slot. The tag goes in the third slot and the fifth is left empty.
        AnalysisEventItem event = new AnalysisEventItem("global", "play-time", tag, "" + time,  "");
        // Sent through commonInputNoCache rather than commonInput, so this event does not depend
        // on the recording service being set. Each call starts its own accesslogs request carrying
        // a one-item JSON list.
        commonInputNoCache(event);
    }

    /**
     * 数据统计埋点-开屏
     */
    // 开屏 展现
    public static void startup_show(String remark) {
        // The remark goes unchanged into the third slot. startup_show, startup_skip and
        // startup_click_link share the "startup" group and differ only in the action string, so a
        // report must split them by action.
        AnalysisEventItem event = new AnalysisEventItem("startup", "show", remark,  "", "");
        commonInput(event);
    }

    // 开屏 点击跳过
    public static void startup_skip(String remark) {
        // Same shape as startup_show with the action "skip"; the remark is copied as given, and
        // nothing here checks or trims it.
        AnalysisEventItem event = new AnalysisEventItem("startup", "skip", remark,  "", "");
        commonInput(event);
    }

    // 开屏 点击链接
    public static void startup_click_link(String remark) {
        // The action here is "click-link", hyphenated, and the remark again fills the third slot.
        // Keep the spelling exact, because reports filter on this text.
        AnalysisEventItem event = new AnalysisEventItem("startup", "click-link", remark,  "", "");
        commonInput(event);
    }

    /**
     * 其他页面的分享数据埋点<br>
     * 代码示例：<code>
     			share_shareChannel("page-name","ChineseCircle")
     </code>
     * 
     * @param key
     *            页面标识
     * @param type
     *            分享渠道代号
     */
    public static void share_shareChannel(String key, String type) {
        // The caller's key becomes the group slot instead of a fixed page name, so one method
        // serves any page; the channel code goes into the third slot. With the documented example,
        // the item has group "page-name", action "share-channel" and third slot "ChineseCircle".
        AnalysisEventItem event = new AnalysisEventItem(key, "share-channel", type, "",  "");
        commonInput(event);
    }

    /**
     * 分享页面,朋友圈分享和微信分享取消<br>
     * 代码示例：<code>
     			share_shareCancel("page-name","ChineseCircle","399014")
     	</code>
     * 
     */
    public static void share_shareCancel(String key, String type, String id) {
        // Three-argument form: the channel type goes in the third slot and the id in the fourth.
        // The two-argument overload below uses the same "share-cancel" action but puts its id in
        // the third slot. Records from the two forms can be told apart only by which slots are
        // filled.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-cancel", type, id, "");
        commonInput(event);
    }

    /**
     * <p>
     * 分享页面,朋友圈分享和微信分享成功<br>
     * 代码示例：
     * <code>
     * 	 share_shareSuccess("page-name","ChineseCircle","399014")
     * </code>
     * 
     */
    public static void share_shareSuccess(String key, String type, String id) {
        // Slot layout matches the three-argument cancel: type third, id fourth, with action
        // "share-success". Keep the two in step when changing the payload shape, or success and
        // cancel records will no longer line up.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-success", type, id, "");
        commonInput(event);
    }

    /**
     * 分享页面,QQ分享取消
     * 代码示例：<code>
     *  	share_shareCancel("page-name","ChineseCircle")
     *  </code>
     * 
     * 
     */
    public static void share_shareCancel(String key, String id) {
        // Two-argument form: the id moves to the third slot and the fourth stays empty. So
        // share_shareCancel("page-name","ChineseCircle") stores "ChineseCircle" where the
        // three-argument form stores the channel type.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-cancel", id, "", "");
        commonInput(event);
    }

    /**
     * 分享页面,QQ分享成功
     * 代码示例：<code>
     * 		share_shareSuccess("page-name","ChineseCircle")
     * </code>
     * 
     * 
     */
    public static void share_shareSuccess(String key, String id) {
        // Same layout as the two-argument cancel above: the id in the third slot, fourth empty,
        // action "share-success". Java picks this overload or the three-argument one by argument
        // count alone.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-success", id, "", "");
        commonInput(event);
    }

    /**
     * <code>
     *  share_shareTrigger("page-name","pageurl/id");
     * </code>
     */
    public static void share_shareTrigger(String key, String id) {
        // The group comes from the caller's key and the id goes into the third slot. No fixed page
        // name is involved, so whatever key is given, including an empty one, is handed to the
        // constructor as is.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-trigger", id, "", "");
        commonInput(event);
    }

    /**
     * 数据埋点-登录
     */
    // 登录 展现
    public static void loginshow() {
        // The login recorders all use the fixed group "login" and change only the action. None of
        // them fills an extra slot, so these records carry no user-specific detail from this
        // class.
        AnalysisEventItem event = new AnalysisEventItem("login", "show", "",  "","");
        commonInput(event);
    }

    // 登录 微信登录
    public static void login_wechat() {
        // The action text is "login-wechat"; the phone variant below uses "login-phone". Both
        // carry empty extra slots.
        AnalysisEventItem event = new AnalysisEventItem("login", "login-wechat", "",  "","");
        commonInput(event);
    }

    // 登录 手机号登录
    public static void login_phone() {
        AnalysisEventItem event = new AnalysisEventItem("login", "login-phone", "",  "","");
        commonInput(event);
    }

    // 登录 获取验证码
    public static void login_get_smscode() {
        // Shares the action string "get-smscode" with bind_mobile_get_smscode further down; only
        // the group slot, "login" here and "bind-mobile" there, separates the two.
        AnalysisEventItem event = new AnalysisEventItem("login", "get-smscode", "",  "","");
        commonInput(event);
    }

    // 登录 点击登录
    public static void loginlogin() {
        AnalysisEventItem event = new AnalysisEventItem("login", "login", "",  "","");
        commonInput(event);
    }

    // 登录 返回
    public static void loginback() {
        AnalysisEventItem event = new AnalysisEventItem("login", "back", "",  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-完善妈妈信息
     */
    // 完善妈妈信息 展现
    public static void update_my_baby_show() {
        // The update-my-baby recorders group under "update-my-baby". This one and the back event
        // send no extra data, while the sex and birthday choices fill the third slot.
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "show", "", "", "");
        commonInput(event);
    }

    // 完善妈妈信息 返回
    public static void update_my_baby_back() {
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "back", "", "", "");
        commonInput(event);
    }

    // 完善妈妈信息 选择性别男
    public static void update_my_baby_choosesex_boy() {
        // The boy and girl variants share the action "choose-sex" and differ only in the fixed
        // label placed in the third slot, so a report must read that slot to separate them.
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "choose-sex", "男",  "", "");
        commonInput(event);
    }

    // 完善妈妈信息 选择性别女
    public static void update_my_baby_choosesex_girl() {
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "choose-sex", "女",  "", "");
        commonInput(event);
    }

    // 完善妈妈信息 选择日期
    public static void update_my_baby_choosebirthday(String tag) {
        // The caller's tag fills the third slot under action "choose-birthday". Its format is
        // whatever the caller passes, since nothing here checks or converts it.
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "choose-birthday", tag,  "", "");
        commonInput(event);
    }

    // 完善妈妈信息 保存
    public static void update_my_baby_clicksave() {
        AnalysisEventItem event = new AnalysisEventItem("update-my-baby", "click-save", "",  "", "");
        commonInput(event);
    }

    /**
     * 数据埋点-宝宝信息引导
     */
    // 宝宝信息引导 展现
    public static void register_show() {
        // This overload and the one taking a tag both send action "show" under "register". The
        // no-argument form leaves the third slot empty, which is the only mark that separates the
        // two.
        AnalysisEventItem event = new AnalysisEventItem("register", "show", "",  "","");
        commonInput(event);
    }

    // 宝宝信息引导 展现
    public static void register_show(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("register", "show", tag,  "","");
        commonInput(event);
    }

    // 宝宝信息引导 性别 展现
    public static void register_sex_show() {
        // The register sub-steps use underscored action names such as sex_show, born_show and
        // skip_click, unlike the hyphenated names used by login. Report filters must match the
        // exact text.
        AnalysisEventItem event = new AnalysisEventItem("register", "sex_show", "",  "","");
        commonInput(event);
    }

    // 宝宝信息引导 生日 展现
    public static void register_born_show() {
        AnalysisEventItem event = new AnalysisEventItem("register", "born_show", "",  "","");
        commonInput(event);
    }

    // 宝宝信息引导 完成
    public static void register_complete() {
        AnalysisEventItem event = new AnalysisEventItem("register", "complete", "",  "","");
        commonInput(event);
    }

    // 宝宝信息引导 跳过
    public static void register_skip_click(String tag) {
        // The tag passed by the caller is copied into the third slot. skip_click, label_click and
        // cancel_back all follow this layout under "register".
        AnalysisEventItem event = new AnalysisEventItem("register", "skip_click", tag,  "","");
        commonInput(event);
    }

    // 宝宝信息引导 点击标签
    public static void register_label_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("register", "label_click", tag,  "","");
        commonInput(event);
    }

    // 宝宝信息引导 取消返回
    public static void register_cancel_back(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("register", "cancel_back", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-宝宝标签页
     */
    // 宝宝标签页 展现
    public static void label_click_show() {
        // The label page uses "label_click" as its group. label_click_label_click below therefore
        // sends that same text as both group and action.
        AnalysisEventItem event = new AnalysisEventItem("label_click", "show", "",  "","");
        commonInput(event);
    }

    // 宝宝标签页 完成
    public static void label_click_complete() {
        AnalysisEventItem event = new AnalysisEventItem("label_click", "complete", "",  "","");
        commonInput(event);
    }

    // 宝宝标签页 点击标签
    public static void label_click_label_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("label_click", "label_click", tag,  "","");
        commonInput(event);
    }

    /**
     * 定时统计
     */
    private static void timeoff(String tag) {
        // Private helper shared by the seven timeoff_ wrappers below. Each wrapper passes its own
        // fixed Chinese label, which lands in the third slot, with both group and action set to
        // "timeoff".
        AnalysisEventItem event = new AnalysisEventItem("timeoff", "timeoff", tag,  "","");
        commonInput(event);
    }

    // 定时统计 不开启
    public static void timeoff_noopen() {
        // Passes a fixed label, so callers cannot vary the payload. Adding a new timer option
        // means adding another wrapper with its own label string.
        timeoff("不开启");
    }

    // 定时统计 播完当前声音
    public static void timeoff_play_over() {
        timeoff("播完当前声音");
    }

    // 定时统计 15分钟后
    public static void timeoff_15min() {
        // The label text, not a number, is what reaches the third slot. A report that wants
        // minutes must map these labels itself.
        timeoff("15分钟后");
    }

    // 定时统计 30分钟后
    public static void timeoff_30min() {
        timeoff("30分钟后");
    }

    // 定时统计 60分钟后
    public static void timeoff_60min() {
        timeoff("60分钟后");
    }

    // 定时统计 90分钟后
    public static void timeoff_90min() {
        timeoff("90分钟后");
    }

    // 定时统计 设置了睡前诗
    public static void timeoff_Sleepshi() {
        timeoff("设置了睡前诗");
    }

    // 定时统计 展现
    public static void timeoffShow() {
        // Built directly rather than through timeoff, because it needs the action "show" instead
        // of "timeoff"; the third slot stays empty.
        AnalysisEventItem event = new AnalysisEventItem("timeoff", "show", "",  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-搜索页
     */
    // 搜索页 展现
    public static void searchShow() {
        // The search page show and back events carry no extra data. The recorders that follow put
        // the searched text in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("search", "show", "",  "","");
        commonInput(event);
    }

    // 搜索页 返回
    public static void searchBack() {
        AnalysisEventItem event = new AnalysisEventItem("search", "back", "",  "","");
        commonInput(event);
    }

    // 搜索页 搜索推荐标签
    public static void search_tag(String tag) {
        // Search recorders put the tag or keyword text into the third slot unchanged, so whatever
        // the user typed or picked is what gets recorded.
        AnalysisEventItem event = new AnalysisEventItem("search", "search-tag", tag,  "","");
        commonInput(event);
    }

    // 搜索页 输入框搜索
    public static void search_keyword(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("search", "search-keyword", tag,  "","");
        commonInput(event);
    }

    // 搜索页 搜索历史记录
    public static void history_keyword(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("search", "history-keyword", tag,  "","");
        commonInput(event);
    }

    // 搜索页 搜索热词
    public static void hot_keyword(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("search", "hot-keyword", tag,  "","");
        commonInput(event);
    }

    // 搜索页 清空记录
    public static void delete_history() {
        // No payload: clearing history records only group "search" and action "delete-history".
        AnalysisEventItem event = new AnalysisEventItem("search", "delete-history", "",  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索
    public static void beginShow() {
        // The voice-search recorders from here on use the group "audio_search". audioSearch
        // further down records under group "search" with action "audio_search", so the same words
        // appear in different slots.
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "begin_ready", "",  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索 长按开始
    public static void longClickStart() {
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "long_click_start", "",  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索 android 搜索页语音收听状态 展现
    public static void listenShow(String tag) {
        // The tag is copied into the third slot under the action "listen_show". The caller decides
        // what the tag contains.
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "listen_show", tag,  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索 android 搜索页统计状态 展现
    public static void audioSearchResultShow(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "audio_search_result_show", tag,  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索 android 搜索页统计状态 重试
    public static void longClickRetry(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "long_click_retry", tag,  "","");
        commonInput(event);
    }

    // 搜索页 语音搜索 android 搜索页统计状态 提交 tag 格式x_y
    public static void audioCommit(String tag) {
        // The tag format is set by the caller; this method only copies it into the third slot.
        AnalysisEventItem event = new AnalysisEventItem("audio_search", "audio_commit", tag,  "","");
        commonInput(event);
    }

    // 搜索页 点击语音搜索
    public static void audioSearch() {
        // Group "search" and action "audio_search": the reverse placement of the words used by the
        // voice-flow methods above.
        AnalysisEventItem event = new AnalysisEventItem("search", "audio_search", "",  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-搜索结果页
     */
    // 搜索结果页 展现
    public static void search_result_show() {
        // The show event for this page uses the action "search_ready" rather than "show", unlike
        // many page show methods in this class.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "search_ready", "",  "","");
        commonInput(event);
    }

    // 搜索结果页 返回
    public static void search_result_cancel() {
        AnalysisEventItem event = new AnalysisEventItem("search-result", "cancel", "",  "","");
        commonInput(event);
    }

    // 搜索结果页 下载
    public static void search_result_download_story(String tag) {
        // The tag fills the third slot under "download-story". The same action text is also used
        // by the my-album-detailed and my-heard groups.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "download-story", tag,  "","");
        commonInput(event);
    }

    /**
     * 为了区别搜索和音频搜索
     */
    public static void showSearch(String tag) {
        // Shares the "search-result" group with the text search events and uses action
        // "show_search", with the tag in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "show_search", tag,  "","");
        commonInput(event);
    }

    // 搜索结果页 音频搜索 搜索后点击专辑
    public static void abulmClick(String tag) {
        // Group "search-result", action "abulm_click". That spelling is the exact string sent, so
        // queries must use it as written.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "abulm_click", tag,  "","");
        commonInput(event);
    }

    // 搜索结果页 音频搜索 查看更多专辑
    public static void moreAlbum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("search-result", "more_album", tag,  "","");
        commonInput(event);
    }

    // 搜索结果页 音频搜索 播 放
    public static void search_result_click_story(String tag) {
        // The tag fills the third slot under "click-story". That action text recurs in the
        // player-list, album, tag, my-bought and other groups.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "click-story", tag,  "","");
        commonInput(event);
    }

    // 搜索结果页 点击收费
    public static void clickPricePay(String tag) {
        // The action is "click_price_pay", underscored, and the tag fills the third slot.
        AnalysisEventItem event = new AnalysisEventItem("search-result", "click_price_pay", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-目录页
     */
    // 目录页 展现
    public static void catalogueShow() {
        // The catalogue recorders use group "catalogue". The show and back events carry no extra
        // data; the others put the tag into the third slot.
        AnalysisEventItem event = new AnalysisEventItem("catalogue", "show", "",  "","");
        commonInput(event);
    }

    // 目录页 返回
    public static void catalogueBack() {
        AnalysisEventItem event = new AnalysisEventItem("catalogue", "back", "",  "","");
        commonInput(event);
    }

    // 目录页 点击目录
    public static void catalogue_tag(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("catalogue", "catalogue-tag", tag,  "","");
        commonInput(event);
    }

    // 目录页 分享开始
    public static void catalogue_share_trigger(String tag) {
        // The catalogue share pair mirrors the global share pair below, with group "catalogue" in
        // place of "global".
        AnalysisEventItem event = new AnalysisEventItem("catalogue", "share-trigger", tag,  "","");
        commonInput(event);
    }

    // 目录页 分享完成
    public static void catalogue_share_success(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("catalogue", "share-success", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-全局分享
     */
    // 全局分享 分享开始
    public static void global_share_trigger(String tag) {
        // The global share pair uses group "global" with actions "share-trigger" and
        // "share-success". The catalogue, album, tag and adver groups use the same action strings,
        // so the group slot is what tells them apart.
        AnalysisEventItem event = new AnalysisEventItem("global", "share-trigger", tag,  "","");
        commonInput(event);
    }

    // 全局分享 分享完成
    public static void global_share_success(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("global", "share-success", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-列表页
     */
    // 列表页 展现
    public static void player_listShow() {
        // The player-list recorders use group "player-list". Show, close and back send no extra
        // data.
        AnalysisEventItem event = new AnalysisEventItem("player-list", "show", "",  "","");
        commonInput(event);
    }

    // 列表页 关闭
    public static void player_listColse() {
        AnalysisEventItem event = new AnalysisEventItem("player-list", "close", "",  "","");
        commonInput(event);
    }

    // 列表页 返回按钮
    public static void player_listBack() {
        AnalysisEventItem event = new AnalysisEventItem("player-list", "back", "",  "","");
        commonInput(event);
    }

    // 列表页 加入album
    public static void player_list_add_album(String tag) {
        // The tag fills the third slot under "add-album"; player_add_album and vip_story_add_album
        // use the same action under their own groups.
        AnalysisEventItem event = new AnalysisEventItem("player-list", "add-album", tag,  "","");
        commonInput(event);
    }

    // 列表页 下载
    public static void player_list_download(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player-list", "download", tag,  "","");
        commonInput(event);
    }

    // android 列表页 我的历史收听按钮
    public static void player_list_my_history_heard_click() {
        AnalysisEventItem event = new AnalysisEventItem("player-list", "my_history_heard_click", "",  "","");
        commonInput(event);
    }

    // 切换故事
    public static void player_list_click_story(String tag) {
        // The tag fills the third slot under "click-story".
        AnalysisEventItem event = new AnalysisEventItem("player-list", "click-story", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-评论页
     */
    // 评论 展现
    public static void story_comment_comment_ready(String tag) {
        // The story-comment recorders each put the caller's tag into the third slot under the
        // fixed group "story-comment" and differ only by action string.
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "comment_ready", tag,  "","");
        commonInput(event);
    }

    // 评论 点击评论消息提示框
    public static void story_comment_msg_win_click(String tag) {
        // The action is "msg_win_click", underscored, while the neighbouring comment actions are
        // hyphenated.
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "msg_win_click", tag,  "","");
        commonInput(event);
    }

    // 评论 撰写立即评论
    public static void story_comment_write_comment(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "write-comment", tag,  "","");
        commonInput(event);
    }

    // 评论 删除评论
    public static void story_comment_delete_comment(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "delete-comment", tag,  "","");
        commonInput(event);
    }

    // 评论 切换评论类型
    public static void story_comment_comment_type(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "comment-type", tag,  "","");
        commonInput(event);
    }

    // 评论 取消故事点赞
    public static void story_comment_cancel_praise_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "cancel-praise-story", tag,  "","");
        commonInput(event);
    }

    // 评论 故事点赞
    public static void story_comment_click_praise_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "click-praise-story", tag,  "","");
        commonInput(event);
    }

    // 评论 取消评论点赞
    public static void story_comment_cancel_praise_comment(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "cancel-praise-comment", tag,  "","");
        commonInput(event);
    }

    // 评论 评论点赞
    public static void story_comment_click_praise_comment(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "click-praise-comment", tag,  "","");
        commonInput(event);
    }

    // 评论_呼出声音评论
    public static void story_comment_comment_sound_icon(String tag) {
        // Uses the same "comment-sound-icon" action as player_comment_sound_icon; only the group
        // separates them.
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "comment-sound-icon", tag,  "","");
        commonInput(event);
    }

    // 评论_呼出文字评论
    public static void story_comment_comment_text_icon(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "comment-text-icon", tag,  "","");
        commonInput(event);
    }

    // 评论_点击发送文字评论
    public static void story_comment_comment_send_button(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "comment-send-button", tag,  "","");
        commonInput(event);
    }

    // 评论_点击收听语音评论
    public static void story_comment_listen_voice(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "listen-voice", tag,  "","");
        commonInput(event);
    }

    // 评论_点击头像返回
    public static void story_comment_back(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("story-comment", "back", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-录改录页（启动录音页）
     */
    // 录改录 启动录音 展现
    public static void recording_read_start_rec_show(String tag) {
        // The recording pages are split across the groups "recording-read-start",
        // "recording-read-record", "recording-read-save", "recording-read-share" and
        // "recording-read-detail". Each show-type event uses its own action name, such as
        // "rec_ready" here.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-start", "rec_ready", tag,  "","");
        commonInput(event);
    }

    // 录改录 启动录音 进入录音中心
    public static void recording_read_start_go_to_rec_center(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-start", "go_to_rec_center", tag,  "","");
        commonInput(event);
    }

    // 录改录 启动录音 开始录制
    public static void recording_read_start_start_record(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-start", "start-record", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-录改录页（录音页）
     */
    // 录改录 录音页 展现
    public static void recording_read_record_read_rec_show(String tag) {
        // This group has two show-type methods: one sends "read_rec_show" with a tag, and the one
        // below sends "show" with no payload.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "read_rec_show", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音页 展现
    public static void recording_read_record_show() {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "show", "",  "","");
        commonInput(event);
    }

    // 录改录 录音页 返回
    public static void recording_read_record_back() {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "back", "",  "","");
        commonInput(event);
    }

    // 录改录 录音页 完整播放
    public static void recording_read_record_origin_audio(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "origin-audio", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音页 重新录制
    public static void recording_read_record_re_record(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "re-record", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音页 开始录制
    public static void recording_read_record_record(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "record", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音页 结束按钮
    public static void recording_read_record_record_cacel(String tag) {
        // Records the action string "finsh" under "recording-read-record". Queries for this event
        // must use that exact text.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "finsh", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音页 完成录制
    public static void recording_read_record_record_complete(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-record", "record-complete", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-录改录页（保存页）
     */
    // 录改录 保存页 展现
    public static void recording_read_save_rec_save_show(String tag) {
        // The save page show event sends "rec_save_show" with the tag in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "rec_save_show", tag,  "","");
        commonInput(event);
    }

    // 录改录 保存页 返回
    public static void recording_read_save_back() {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "back", "",  "","");
        commonInput(event);
    }

    // 录改录 保存页 完整播放
    public static void recording_read_save_audio_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "audio-click", tag,  "","");
        commonInput(event);
    }

    // 录改录 保存页 更换头像
    public static void recording_read_save_touxiang_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "touxiang-click", tag,  "","");
        commonInput(event);
    }

    // 录改录 保存页 修改标题
    public static void recording_read_save_edit_touxiang(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "edit-touxiang", tag,  "","");
        commonInput(event);
    }

    // 录改录 保存页 保存录制
    public static void recording_read_save_record_save(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "record-save", tag,  "","");
        commonInput(event);
    }

    // 录改录 保存页 完成录制后重新录制
    public static void recording_read_save_re_record_after_record(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-save", "re-record-after-record", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-录改录页（分享页）
     */
    // 录改录 分享页 展现
    public static void recording_read_share_show(String tag) {
        // The share page uses the plain action "show" with a tag, and back sends no payload.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-share", "show", tag,  "","");
        commonInput(event);
    }

    // 录改录 分享页 返回
    public static void recording_read_share_back() {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-share", "back", "",  "","");
        commonInput(event);
    }

    // 录改录 分享页 点击播放
    public static void recording_read_share_audio_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-share", "audio-click", tag,  "","");
        commonInput(event);
    }

    // 录改录 分享页 分享录音
    public static void recording_read_share_record_share(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-share", "record-share", tag,  "","");
        commonInput(event);
    }

    // 录改录 分享页 分享录音成功
    public static void recording_read_share_record_share_success(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-share", "record-share-success", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-录改录页（录音详情页）
     */
    // 录改录 录音详情页 展现
    public static void recording_read_detail_show(String tag) {
        // The action string is written with an inner space, exactly as shown, and the tag fills
        // the third slot.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "rec_detail _show", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 返回
    public static void recording_read_detail_back() {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "back", "",  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 播放
    public static void recording_read_detail_audio_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "audio-click", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 分享
    public static void recording_read_detail_record_share(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "record-share", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 录音分享成功
    public static void recording_read_detail_record_share_success(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "record-share-success", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 点赞
    public static void recording_read_detail_like(String tag) {
        // like and nolike both fill the third slot with the tag; shenglvqimeng_more_like and
        // shenglvqimeng_more_nolike use the same action pair.
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "like", tag,  "","");
        commonInput(event);
    }

    // 录改录 录音详情页 去赞
    public static void recording_read_detail_nolike(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recording-read-detail", "nolike", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-专题页
     */
    // 专题页 展现
    public static void theme_detail_show(String tag) {
        // The theme-detail recorders send the group string "them_detail", and that exact text is
        // what reports must filter on.
        AnalysisEventItem event = new AnalysisEventItem("them_detail", "show", tag,  "","");
        commonInput(event);
    }

    // 专题页 点击下载
    public static void theme_detail_download_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("them_detail", "download_click", tag,  "","");
        commonInput(event);
    }

    // 专题页 点击banner
    public static void theme_detail_banner_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("them_detail", "banner_click", tag,  "","");
        commonInput(event);
    }

    // 专题页 点击内容
    public static void theme_detail_content_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("them_detail", "content_click", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-我的作品
     */
    // 我的作品 展现
    public static void my_production_show() {
        // The my-production recorders: show and back carry no payload, while production-click and
        // delete-record carry the tag.
        AnalysisEventItem event = new AnalysisEventItem("my-production", "show", "",  "","");
        commonInput(event);
    }

    // 我的作品 返回
    public static void my_production_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-production", "back", "",  "","");
        commonInput(event);
    }

    // 我的作品 点击作品
    public static void my_production_production_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-production", "production-click", tag,  "","");
        commonInput(event);
    }

    // 我的作品 删除作品
    public static void my_production_delete_record(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-production", "delete-record", tag,  "","");
        commonInput(event);
    }

    /**
     * 数据埋点-声律启蒙 跟读课堂
     */
    // 跟读课堂 展现
    public static void shenglvqimeng_show() {
        // The shenglvqimeng group is used by the methods up to nickname_click. The methods named
        // shenglvqimeng_more_ use "shenglvqimeng-more", and each group has its own show and back
        // actions.
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "show", "",  "","");
        commonInput(event);
    }

    // 跟读课堂 返回
    public static void shenglvqimeng_back() {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "back", "",  "","");
        commonInput(event);
    }

    // 跟读课堂 马上加入
    public static void shenglvqimeng_join_right_now(String tag) {
        // The tag fills the third slot under the action "join_right_now".
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "join_right_now", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 更多
    public static void shenglvqimeng_show_more(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "show_more", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 邀请好友
    public static void shenglvqimeng_invitation_friend(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "invitation_friend", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 昵称点击
    public static void shenglvqimeng_nickname_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng", "nickname_click", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 展现
    public static void shenglvqimeng_more_show() {
        // Group "shenglvqimeng-more" with action "show"; the third slot is empty.
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "show", "",  "","");
        commonInput(event);
    }

    // 跟读课堂 返回
    public static void shenglvqimeng_more_back() {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "back", "",  "","");
        commonInput(event);
    }

    // 跟读课堂 录音
    public static void shenglvqimeng_more_record_audio(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "record-audio", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 点击录音
    public static void shenglvqimeng_more_audio_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "audio-click", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 作品点击
    public static void shenglvqimeng_more_production_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "production-click", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 设置点赞
    public static void shenglvqimeng_more_like(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "like", tag,  "","");
        commonInput(event);
    }

    // 跟读课堂 取消点赞
    public static void shenglvqimeng_more_nolike(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("shenglvqimeng-more", "nolike", tag,  "","");
        commonInput(event);
    }

    /**
     * 专题页或推广活动分享行为
     * 
     */
    public static void activity_share_trigger(String key, String id) {
        // Unlike the other share triggers, the id goes into the fourth slot and the third stays
        // empty. The group comes from the caller's key.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-trigger", "",  id,"");
        commonInput(event);
    }

    public static void activity_share_success(String key, String id, String type) {
        // For the success event the id moves to the third slot and the type fills the fourth.
        // Trigger and success items for the same id therefore carry it in different slots.
        AnalysisEventItem event = new AnalysisEventItem(key, "share-success", id,  type, "");
        commonInput(event);
    }

    /**
     * 播放页埋点
     */
    // 播放页 返回
    public static void player_back() {
        // The player recorders use the fixed group "player". Back sends nothing else, while the
        // others that take one argument put it into the third slot.
        AnalysisEventItem event = new AnalysisEventItem("player", "back", "", "", "");
        commonInput(event);
    }

    // 播放页 开启悬浮广告
    public static void player_open_pendant(String tag) {
        // open-pendant and close-pendant both carry the tag in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("player", "open-pendant", tag, "",  "");
        commonInput(event);
    }

    // 播放页 关闭悬浮广告
    public static void player_close_pendant(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "close-pendant", tag, "", "");
        commonInput(event);
    }

    // 播放页 下一首
    public static void player_next(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "next", tag, "",  "");
        commonInput(event);
    }

    // 播放页 上一首
    public static void player_previous(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "previous", tag, "",  "");
        commonInput(event);
    }

    // 播放页 展现
    public static void player_show(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "show", tag, "", "");
        commonInput(event);
    }

    public static void player_model_order() {
        // A fixed label goes into the third slot under action "model-order", so the payload never
        // varies between calls. player_model_loop and player_model_all follow the same pattern
        // with their own labels.
        AnalysisEventItem event = new AnalysisEventItem("player", "model-order", "顺序播放",  "", "");
        commonInput(event);
    }

    // 播放页 播放收藏
    public static void player_collect(String remark, boolean isCollect) {
        // Parses remark as a JSON object before building the item. For example, remark {"id":7}
        // with isCollect true becomes {"id":7,"type":1}. If remark is not JSON object text, such
        // as "abc", the JSONException is caught and printed and no item is recorded.
        try {
            JSONObject jo = new JSONObject(remark);
            // type is 1 when collecting and 2 when not. put replaces any type key already present
            // in the remark rather than adding a second one.
            jo.put("type", isCollect ? 1 : 2);
            // The event payload is the parsed remark with the type field added.
            AnalysisEventItem event = new AnalysisEventItem("player", "collect", jo.toString(), "", "");
            commonInput(event);
        } catch (JSONException e) {
            // A failure only prints the stack trace; the caller is not told and no event is
            // recorded.
            e.printStackTrace();
        }
    }

    // 播放页 ad_show 广告展现
    public static void player_ad_show(String album_id) {
        // The album id text fills the third slot for both ad_show and ad_click, so each ad record
        // is tied to an album only through that slot.
        AnalysisEventItem event = new AnalysisEventItem("player", "ad_show", album_id, "", "");
        commonInput(event);
    }

    // 播放页 ad_click 广告点击
    public static void player_ad_click(String album_id) {
        AnalysisEventItem event = new AnalysisEventItem("player", "ad_click", album_id, "", "");
        commonInput(event);
    }

    // android 播放页 点击历史收听按钮
    public static void player_play_history(String tag) {
        // play_history carries the tag; play_history_show below carries nothing.
        AnalysisEventItem event = new AnalysisEventItem("player", "play_history", tag, "", "");
        commonInput(event);
    }

    // android 播放页 历史收听按钮展现
    public static void player_play_history_show() {
        AnalysisEventItem event = new AnalysisEventItem("player", "play_history_show", "", "", "");
        commonInput(event);
    }

    // 播放页 点击录音
    public static void player_record_audio(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "record-audio", tag, "", "");
        commonInput(event);
    }

    // 播放页 故事文稿
    public static void player_story_text(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "story-text", tag, "", "");
        commonInput(event);
    }

    // 播放页 循环播放表
    public static void player_model_loop_play_list(String tag) {
        // Unlike the two other play-mode methods, this one takes its third-slot text from the
        // caller instead of a fixed label.
        AnalysisEventItem event = new AnalysisEventItem("player", "model-loop-play-list", tag, "", "");
        commonInput(event);
    }

    // 播放页 呼出评论
    public static void player_comment_icon(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "comment-icon", tag, "", "");
        commonInput(event);
    }

    // 播放页 呼出声音评论
    public static void player_comment_sound_icon(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "comment-sound-icon", tag, "", "");
        commonInput(event);
    }

    // 播放页 点击撰写
    public static void player_comment_text_icon(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("player", "comment-text-icon", tag, "", "");
        commonInput(event);
    }

    // 播放页 播放页 点击播放
    public static void player_play(String id) {
        // Unlike player_playbutton below, this play event goes through commonInputNoCache. It is
        // posted immediately as its own one-item request and does not depend on the recording
        // service.
        AnalysisEventItem event = new AnalysisEventItem("player", "play", id, "", "");
        commonInputNoCache(event);
    }

    // 播放页 播放
    public static void player_playbutton(String id) {
        // Goes through commonInput, so it is dropped when the recording service is not set, even
        // though player_play above still sends in that case.
        AnalysisEventItem event = new AnalysisEventItem("player", "play-button", id, "", "");
        commonInput(event);
    }

    // 播放页 播放页 单曲循环
    public static void player_model_loop() {
        // The fixed label fills the third slot under "model-loop", so every call sends identical
        // data.
        AnalysisEventItem event = new AnalysisEventItem("player", "model-loop", "单曲循环", "", "");
        commonInput(event);
    }

    // 播放页 下载
    public static void player_download(String id) {
        AnalysisEventItem event = new AnalysisEventItem("player", "download", id, "", "");
        commonInput(event);
    }

    public static void player_listening_friends(String storyid) {
        // The storyid text fills the third slot under "listening-friends".
        AnalysisEventItem event = new AnalysisEventItem("player", "listening-friends", storyid, "", "");
        commonInput(event);
    }

    // 分享 qq h5 分享 第一个参数：QQ好友
    public static void player_share_type(String type, String id) {
        // The channel type goes in the third slot and the id in the fourth. The two-argument
        // player_share_success and player_share_cancel keep the same layout.
        AnalysisEventItem event = new AnalysisEventItem("player", "share-type", type, id, "");
        commonInput(event);
    }

    // 分享 qq h5 分享成功
    public static void player_share_success(String type, String id) {
        AnalysisEventItem event = new AnalysisEventItem("player", "share-success", type, id, "");
        commonInput(event);
    }

    // 分享 qq h5 分享取消
    public static void player_share_cancel(String type, String id) {
        AnalysisEventItem event = new AnalysisEventItem("player", "share-cancel", type, id, "");
        commonInput(event);
    }

    // 播放页 播放页 全部播放
    public static void player_model_all() {
        AnalysisEventItem event = new AnalysisEventItem("player", "model-all", "全部播放", "", "");
        commonInput(event);
    }

    // 播放页 添加album
    public static void player_add_album(String album_id) {
        // The album id fills the third slot under "add-album".
        AnalysisEventItem event = new AnalysisEventItem("player", "add-album", album_id, "", "");
        commonInput(event);
    }

    /**
     * 数据埋点-定时关闭
     */
    public static void player_time_off(String tag) {
        // The tag fills the third slot under "time-off". This is separate from the "timeoff" group
        // used by the timeoff_ methods above.
        AnalysisEventItem event = new AnalysisEventItem("player", "time-off", tag, "", "");
        commonInput(event);
    }

    /**
     * 数据埋点-点击睡前故事
     */
    public static void player_bedtime_click() {
        AnalysisEventItem event = new AnalysisEventItem("player", "bedtime-click", "", "", "");
        commonInput(event);
    }

    /**
     * 数据埋点-选择睡前诗or睡前故事
     */
    public static void player_set_bedtime_poem(String tag) {
        // The action sent is "set-bedtime", and the tag says which choice was made.
        AnalysisEventItem event = new AnalysisEventItem("player", "set-bedtime", tag, "", "");
        commonInput(event);
    }

    /**
     * 分享开始/完成
     */
    public static void player_share_trigger(String type) {
        // The single-argument share events put the type in the third slot and leave the fourth
        // empty. The two-argument player_share_success above fills both, and both forms share the
        // action "share-success".
        AnalysisEventItem event = new AnalysisEventItem("player", "share-trigger", type, "", "");
        commonInput(event);
    }

    /**
     * Overload of the two-argument player_share_success: same group and action, with the fourth
     * slot empty.
     */
    public static void player_share_success(String type) {
        AnalysisEventItem event = new AnalysisEventItem("player", "share-success", type, "", "");
        commonInput(event);
    }

    /**
     * 故事文稿
     */
    // 故事文稿 文稿主页展示
    public static void story_manuscript_text_ready(String id) {
        // The story manuscript recorders use group "story_manuscript" and put the id text into the
        // third slot.
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "text_ready", id, "", "");
        commonInput(event);
    }

    // 故事文稿 点击播放
    public static void story_manuscript_audio_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "audio_click", id, "", "");
        commonInput(event);
    }

    // 故事文稿 广告点击
    public static void story_manuscript_ad_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "ad_click", id, "", "");
        commonInput(event);
    }

    // 故事文稿 点击
    public static void story_manuscript_msg_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "msg_click", id, "", "");
        // The id is copied as given; msg_click and msg_all_click differ only by action.
        commonInput(event);
    }

    // 故事文稿 展开全文
    public static void story_manuscript_msg_all_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "msg_all_click", id, "", "");
        commonInput(event);
    }

    // 故事文稿 点击图片
    public static void story_manuscript_pic_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "pic_click", id, "", "");
        commonInput(event);
    }

    // 故事文稿 高清图片获取
    public static void story_manuscript_high_definition_pic_get(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "high_definition_pic_get", id, "", "");
        commonInput(event);
    }

    // 故事文稿 高清图片下载
    public static void story_manuscript_high_definition_pic_down(String id) {
        AnalysisEventItem event = new AnalysisEventItem("story_manuscript", "high_definition_pic_down", id, "", "");
        commonInput(event);
    }

    /**
     * 新年红包wap页
     */
    // wap页 展现
    public static void new_year_package_show() {
        // The new-year-package group: show, back and open send nothing else, while the click and
        // share methods carry a type or id in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "show", "", "", "");
        commonInput(event);
    }

    // wap页 返回
    public static void new_year_package_back() {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "back", "", "", "");
        commonInput(event);
    }

    // wap页 点击开
    public static void new_year_package_open() {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "open", "", "", "");
        commonInput(event);
    }

    // wap页 点击红包
    public static void new_year_package_click_red(String type) {
        // The type text fills the third slot; think-again, take-it and share-type follow the same
        // layout.
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "click-red", type, "", "");
        commonInput(event);
    }

    // wap页 再想想
    public static void new_year_package_think_again(String type) {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "think-again", type, "", "");
        commonInput(event);
    }

    // wap页 先拿券后分享
    public static void new_year_package_take_it(String type) {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "take-it", type, "", "");
        commonInput(event);
    }

    // wap页 选择分享渠道
    public static void new_year_package_share_type(String type) {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "share-type", type, "", "");
        commonInput(event);
    }

    // wap页 分享渠道分享成功
    public static void new_year_package_share_success(String id, String shareType) {
        // Success and cancel place the id in the third slot and the share type in the fourth.
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "share-success", id, shareType, "");
        commonInput(event);
    }

    // wap页 分享渠道取消分享
    public static void new_year_package_share_cancel(String id, String shareType) {
        AnalysisEventItem event = new AnalysisEventItem("new-year-package", "share-cancel", id, shareType, "");
        commonInput(event);
    }

    /**
     * 数据埋点-首页
     */
    // 首页 导航点击
    public static void home_nav(String id) {
        // The home recorders use group "home" and put the caller's id into the third slot.
        AnalysisEventItem event = new AnalysisEventItem("home", "nav", id, "", "");
        commonInput(event);
    }

    // 首页 广告点击
    public static void home_ad(String id) {
        AnalysisEventItem event = new AnalysisEventItem("home", "ad", id, "", "");
        commonInput(event);
    }

    // 首页 广告关闭
    public static void home_ad_close(String id) {
        // The id fills the third slot under "ad-close"; mama_list_ad_close uses the same action
        // under parenting-home.
        AnalysisEventItem event = new AnalysisEventItem("home", "ad-close", id, "", "");
        commonInput(event);
    }

    /**
     * 弹出广告
     * 
     */
    public static void home_popup_show(String id) {
        // The popup trio records show, click and close with the id in the third slot, so a show
        // can be matched to its click or close by that id.
        AnalysisEventItem event = new AnalysisEventItem("home", "popup_show", id, "", "");
        commonInput(event);
    }

    public static void home_popup_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("home", "popup_click", id, "", "");
        commonInput(event);
    }

    public static void home_popup_close(String id) {
        AnalysisEventItem event = new AnalysisEventItem("home", "popup_close", id, "", "");
        commonInput(event);
    }

    // 首页 展示
    public static void home_show(String id) {
        // Records home/show with the id first, then calls globalhome, so a single call produces
        // two items: this one, then global/home.
        AnalysisEventItem event = new AnalysisEventItem("home", "show", id, "", "");
        commonInput(event);
        
        // Calling globalhome after the home item keeps the order home/show then global/home.
        // Removing this line stops global/home from being recorded on this path.
        globalhome();
    }

    // 首页 付费故事
    public static void home_vip_story(String id) {
        AnalysisEventItem event = new AnalysisEventItem("home", "vip-story", id, "", "");
        commonInput(event);
    }

    // 首页 更多付费故事
    public static void home_more_vip() {
        // A fixed label fills the third slot, so every call sends the same data under "more-vip".
        AnalysisEventItem event = new AnalysisEventItem("home", "more-vip", "更多收费题目", "", "");
        commonInput(event);
    }

    // 首页 ufo点击
    public static void home_ufo(String id) {
        // The id fills the third slot under "ufo".
        AnalysisEventItem event = new AnalysisEventItem("home", "ufo", id, "", "");
        commonInput(event);
    }

    /**
     * 付费故事列表页
     */
    // 付费故事列表页 展现
    public static void vip_story_list_show() {
        // The vip-story-list recorders: show and back carry nothing, while banner, item and buy
        // carry the id.
        AnalysisEventItem event = new AnalysisEventItem("vip-story-list", "show", "", "", "");
        commonInput(event);
    }

    // 付费故事列表页 返回
    public static void vip_story_list_back() {
        AnalysisEventItem event = new AnalysisEventItem("vip-story-list", "back", "", "", "");
        commonInput(event);
    }

    // 付费故事列表页 banner点击
    public static void vip_story_list_banner(String id) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story-list", "banner", id, "", "");
        commonInput(event);
    }

    // 付费故事列表页 点击题目
    public static void vip_story_list_item(String id) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story-list","item", id, "", "");
        commonInput(event);
    }

    // 付费故事列表页 购买
    public static void vip_story_list_buy(String id) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story-list", "buy", id, "", "");
        commonInput(event);
    }

    /**
     * 专辑、课堂详情页
     */
    // 专辑、课堂详情页 展现
    public static void vip_story_show(String id, String type) {
        // The vip-story recorders that take two arguments put the first in the third slot and the
        // second in the fourth.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "show", id, type, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 返回
    public static void vip_story_back(String tag) {
        // Back puts the tag in the fourth slot and leaves the third empty, unlike show, which
        // fills both.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "back", "", tag, "");
        commonInput(event);
    }

    /**
     * 购买成功的id
     */
    public static void vip_story_buy(int id, String tag) {
        // Ids of zero or below end the call with no record; for example, vip_story_buy(0, "x")
        // sends nothing.
        if (id <= 0)
            return;
        // Fully qualified because the file imports org.json.JSONObject under the short name. This
        // fastjson object needs no try block because its put declares no checked exception.
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("product_id", id);
        // For id 42 the third slot holds {"product_id":42} and the tag fills the fourth.
        // fastjson's toString returns the same text as the toJSONString used by the mama_detail
        // methods.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "buy", jo.toString(), tag, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 最后一次收听
    public static void vip_story_last_listentime(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "last-listentime", id, type, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 顶部进入商品购买页
    public static void vip_story_product_click(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "product_click", id, type, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 底部点击进入付费名单
    public static void vip_story_lestion_free(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "lestion_free", id, type, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 顶部tab点击
    public static void vip_story_tab_change(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "tab-change", id, type, "");
        commonInput(event);
    }

    // 专辑、课堂详情页 加album
    public static void vip_story_add_album(String id) {
        // Only the id is sent; the fourth slot stays empty, unlike the two-argument vip-story
        // methods.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "add-album", id, "", "");
        commonInput(event);
    }

    // 专辑、课堂详情页 点击故事
    public static void vip_story_click_story(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "click-story", id, type, "");
        commonInput(event);
    }

    // 我的历史收听
    public static void vip_story_my_history_heard_click(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "my_history_heard_click", album_id, type, "");
        commonInput(event);
    }

    // 我的历史收听展现
    public static void vip_story_my_history_heard_show(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "my_history_heard_show", album_id, type, "");
        commonInput(event);
    }

    // 模块内列表点击
    public static void vip_story_model_click(String storyId, String story) {
        // The first argument goes to the third slot and the second to the fourth, as in the other
        // two-argument vip-story methods.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "model_click", storyId, story, "");
        commonInput(event);
    }

    // 下载
    public static void vip_story_download(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "download", album_id, type, "");
        commonInput(event);
    }

    // 排行榜
    public static void vip_story_ranking_click(String album_id, String storyId) {
        // ranking_click and audition carry an album id third and a story id fourth.
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "ranking_click", album_id, storyId, "");
        commonInput(event);
    }

    // 试听
    public static void vip_story_audition(String album_id, String storyId) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "audition", album_id, storyId, "");
        commonInput(event);
    }

    // 赠送
    public static void vip_story_send_gift(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("vip-story", "send_gift", album_id, type, "");
        commonInput(event);
    }

    /**
     * 支付弹出框
     */
    // 弹出框 展现
    public static void pay_dialog_show(String id, String type) {
        // The pay dialog recorders put the id third and the type fourth, except click-coupon,
        // which sends nothing else, and select-coupon, which sends only an id.
        AnalysisEventItem event = new AnalysisEventItem("pay", "show", id, type, "");
        commonInput(event);
    }

    // 弹出框 点击×
    public static void pay_dialog_close(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("pay", "close", id, type, "");
        commonInput(event);
    }

    // 弹出框 支付方式
    public static void pay_dialog_click_type(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("pay", "click-paytype", id, type, "");
        commonInput(event);
    }

    // 弹出框 点击优惠券
    public static void pay_dialog_click_coupon() {
        AnalysisEventItem event = new AnalysisEventItem("pay", "click-coupon", "", "", "");
        commonInput(event);
    }

    // 弹出框 选择优惠券
    public static void pay_dialog_select_coupon(String id) {
        AnalysisEventItem event = new AnalysisEventItem("pay", "select-coupon", id, "", "");
        commonInput(event);
    }

    // 弹出框 支付
    public static void pay_dialog_pay(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("pay", "pay", id, type, "");
        commonInput(event);
    }

    // 弹出框 点击取消返回
    public static void pay_dialog_cancel(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("pay", "cancel", id, type, "");
        commonInput(event);
    }

    /**
     * 我的已购
     */
    // 我的已购 展现
    public static void my_buyed_show() {
        // The group string is "my-bought" for every my_buyed_ method.
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "show", "", "", "");
        commonInput(event);
    }

    // 我的已购 返回
    public static void my_buyed_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "back", "", "", "");
        commonInput(event);
    }

    // 我的已购 切换tab
    public static void my_buyed_tab_change(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "tab-change", tag, "", "");
        commonInput(event);
    }

    // 我的已购 点击可播放的故事
    public static void my_buyed_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "click-story", tag, "", "");
        commonInput(event);
    }

    // 我的已购 立即购买
    public static void my_buyed_click_goods(String tag) {
        // The tag fills the third slot under "click-goods".
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "click-goods", tag, "", "");
        commonInput(event);
    }

    // 我的已购 点击妈妈课堂
    public static void my_buyed_click_mmclass(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "click-mmclass", tag, "", "");
        commonInput(event);
    }

    // 我的已购 点击购买按钮
    public static void my_buyed_buy(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "buy", tag, "", "");
        commonInput(event);
    }

    // 我的已购 点击取消按钮
    public static void my_buyed_cancel(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "cancel", tag, "", "");
        commonInput(event);
    }

    // 我的已购 查看订单
    public static void my_buyed_order_click() {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "order_click", "", "", "");
        commonInput(event);
    }

    // 我的已购 点击rss
    public static void my_buyed_rss_click() {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "rss_click", "", "", "");
        commonInput(event);
    }

    // 我的已购 订阅故事展现
    public static void my_buyed_story_rss_on(String album_id) {
        // The rss on and off pairs for stories and courses each carry one id in the third slot and
        // differ only in the action.
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "story_rss_on", album_id, "", "");
        commonInput(event);
    }

    // 我的已购 取消订阅故事展
    public static void my_buyed_story_rss_off(String album_id) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "story_rss_off", album_id, "", "");
        commonInput(event);
    }

    // 我的已购 订阅课堂展现
    public static void my_buyed_mcorse_rss_on(String course_id) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "mcorse_rss_on", course_id, "", "");
        commonInput(event);
    }

    // 我的已购 取消订阅课堂展现
    public static void my_buyed_mcorse_rss_off(String course_id) {
        AnalysisEventItem event = new AnalysisEventItem("my-bought", "mcorse_rss_off", course_id, "", "");
        commonInput(event);
    }

    /**
     * 我的卡券页
     */
    // 我的卡券页 展现
    public static void my_gift_card_show() {
        // The gift card recorders use group "my_gift_card"; card_store has a separate group below.
        AnalysisEventItem event = new AnalysisEventItem("my_gift_card", "show", "", "", "");
        commonInput(event);
    }

    // 我的卡券页 返回
    public static void my_gift_card_back() {
        AnalysisEventItem event = new AnalysisEventItem("my_gift_card", "back", "", "", "");
        commonInput(event);
    }

    // 我的卡券页 展开礼品卡
    public static void my_gift_card_detail(String id) {
        // The id fills the third slot under "gift_card_detail".
        AnalysisEventItem event = new AnalysisEventItem("my_gift_card", "gift_card_detail", id, "", "");
        commonInput(event);
    }

    // 我的卡券页 卡包更多
    public static void my_gift_card_card_store() {
        AnalysisEventItem event = new AnalysisEventItem("my_gift_card", "card_store", "", "", "");
        commonInput(event);
    }

    /**
     * 卡包
     */
    // 卡包 展现
    public static void card_store_show() {
        // The card store show event sends the action "card_show" rather than "show".
        AnalysisEventItem event = new AnalysisEventItem("card_store", "card_show", "", "", "");
        commonInput(event);
    }

    // 卡包 返回
    public static void card_store_back() {
        AnalysisEventItem event = new AnalysisEventItem("card_store", "back", "", "", "");
        commonInput(event);
    }

    // 卡包 点击卡包
    public static void card_store_card_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("card_store", "card_click", id, "", "");
        commonInput(event);
    }

    // 卡包 更多产品
    public static void card_store_more_card(String id) {
        AnalysisEventItem event = new AnalysisEventItem("card_store", "more_card", id, "", "");
        commonInput(event);
    }

    /**
     * 礼品卡页
     */
    // 礼品卡页 展现
    public static void gift_detail_show(String id) {
        // The gift detail show event uses the action "gift_show". send_gift_pre_buy_show uses the
        // same action under its own group.
        AnalysisEventItem event = new AnalysisEventItem("gift_detail", "gift_show", id, "", "");
        commonInput(event);
    }

    // 礼品卡页 编辑信息
    public static void gift_detail_msg_edit(String id) {
        AnalysisEventItem event = new AnalysisEventItem("gift_detail", "gift_messge_edit", id, "", "");
        commonInput(event);
    }

    /**
     * 送礼预购页
     */
    // 送礼预购页 展现
    public static void send_gift_pre_buy_show(String id) {
        // The id fills the third slot; gift_ready below uses the same layout.
        AnalysisEventItem event = new AnalysisEventItem("send_gift_pre_buy", "gift_show", id, "", "");
        commonInput(event);
    }

    // 送礼预购页 立即购买
    public static void send_gift_pre_buy_gift_ready(String id) {
        AnalysisEventItem event = new AnalysisEventItem("send_gift_pre_buy", "gift_ready", id, "", "");
        commonInput(event);
    }

    // 送礼成功 礼品卡展现
    public static void gift_buy_success_show(String id) {
        // The success show event uses "buy_success_show", and back below sends no payload.
        AnalysisEventItem event = new AnalysisEventItem("gift_buy_success", "buy_success_show", id, "", "");
        commonInput(event);
    }

    // 送礼成功 返回
    public static void gift_buy_success_back() {
        AnalysisEventItem event = new AnalysisEventItem("gift_buy_success", "back", "", "", "");
        commonInput(event);
    }

    // 送礼成功 立即送礼
    public static void gift_buy_success_click_showgift(String id) {
        AnalysisEventItem event = new AnalysisEventItem("gift_buy_success", "click_show_gift", id, "", "");
        commonInput(event);
    }

    /**
     * 支付成功页
     */
    // 支付成功 展现
    public static void pay_success_show() {
        // The pay_success recorders: show carries nothing, while the others carry the id in the
        // third slot.
        AnalysisEventItem event = new AnalysisEventItem("pay_success", "show", "", "", "");
        commonInput(event);
    }

    // 支付成功 送礼好友
    public static void pay_success_send_gift(String id) {
        AnalysisEventItem event = new AnalysisEventItem("pay_success", "send_gift", id, "", "");
        commonInput(event);
    }

    // 支付成功 免费礼物
    public static void pay_success_gift_detail(String id) {
        AnalysisEventItem event = new AnalysisEventItem("pay_success", "gift_detail", id, "", "");
        commonInput(event);
    }

    // 支付成功 立即收听
    public static void pay_success_lestion_now(String id) {
        AnalysisEventItem event = new AnalysisEventItem("pay_success", "lestion_now", id, "", "");
        commonInput(event);
    }

    // 支付成功 查看订单
    public static void pay_success_order_detail(String id) {
        AnalysisEventItem event = new AnalysisEventItem("pay_success", "order_detail", id, "", "");
        commonInput(event);
    }

    /**
     * 妈妈课堂
     */
    // 妈妈课堂 展现
    public static void mama_home_show() {
        // Records parenting-home/show first, then calls globalmamahome, so one call yields that
        // item followed by global/mama.
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "show", "", "", "");
        commonInput(event);
        
        globalmamahome();
    }

    // 妈妈课堂 banner点击
    public static void mama_list_banner(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "banner", id, "", "");
        commonInput(event);
    }

    // 妈妈课堂 点击课程
    public static void mama_list_item(String id) {
        // The action string is "mcores_click", and the id fills the third slot.
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "mcores_click", id, "", "");
        commonInput(event);
    }

    // 妈妈课堂 nav
    public static void mama_list_nav(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "nav", id, "", "");
        commonInput(event);
    }

    // 妈妈课堂 广告点击
    public static void mama_list_ad(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "ad", id, "", "");
        commonInput(event);
    }

    // 妈妈课堂 广告关闭
    public static void mama_list_ad_close(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "ad-close", id, "", "");
        commonInput(event);
    }

    // 妈妈课堂 更多按钮
    public static void mama_list_more(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-home", "more", id, "", "");
        commonInput(event);
    }

    /**
     * 课程详情页
     */
    // 课程详情页 展现
    public static void mama_detail_show(int id, String type) {
        // Non-positive ids end the call. A positive id is wrapped as {"product_id":id}, so the
        // third slot holds JSON text rather than the bare number.
        if (id <= 0)
            return;
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("product_id", id);
        // For id 15 and type "a", the item is parenting-classes/show with third slot
        // {"product_id":15} and fourth slot "a".
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "show", jo.toJSONString(), type, "");
        commonInput(event);
    }

    // 课程详情页 课程详情页 返回
    public static void mama_detail_back(String tag) {
        // Like vip_story_back, the tag goes in the fourth slot and the third stays empty.
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "back", "", tag, "");
        commonInput(event);
    }

    // 课程详情页 课程详情页 购买
    public static void mama_detail_buy(int id, String type) {
        // Same guard and wrapping as mama_detail_show, under the action "buy".
        if (id <= 0)
            return;
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("product_id", id);
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "buy", jo.toJSONString(), type, "");
        commonInput(event);
    }

    // 课程详情页 顶部阅读页
    public static void mama_detail_tab_change(String id, String type) {
        // The string id passes through unchanged here, so this action's third slot is plain text,
        // while show and buy carry JSON.
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "tab-change", id, type, "");
        commonInput(event);
    }

    // 课程详情页 添加album
    public static void mama_detail_add_album(String id) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "add-album", id, "", "");
        commonInput(event);
    }

    // 课程详情页 点击课堂
    public static void mama_detail_click_class(int id, String type) {
        // click-classes uses the key story_id instead of product_id; for id 8 the third slot holds
        // {"story_id":8}. Ids of zero or below send nothing.
        if (id <= 0)
            return;
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("story_id", id);
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "click-classes", jo.toJSONString(), type, "");
        commonInput(event);
    }

    // 课程详情页 最后一次播放故事
    public static void mama_detail_last_listentime(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "last-listentime", id, type, "");
        commonInput(event);
    }

    // 课程详情页 我的历史收听点击
    public static void mama_detail_my_history_heard_click(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "my_history_heard_click", album_id, type, "");
        commonInput(event);
    }

    // 课程详情页 我的历史收听展现
    public static void mama_detail_my_history_heard_show(String album_id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "my_history_heard_show", album_id, type, "");
        commonInput(event);
    }

    // 课程详情页 模块内列表点击
    public static void mama_detail_model_click(String story_id, String story) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "model_click", story_id, story, "");
        commonInput(event);
    }

    // 课程详情页 顶部商品购买
    public static void mama_detail_product_click(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "product_click", id, type, "");
        commonInput(event);
    }

    // 课程详情页 底部点击
    public static void mama_detail_lestion_free(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "lestion_free", id, type, "");
        commonInput(event);
    }

    // 课程详情页 下载
    public static void mama_detail_download(int id, String type) {
        // Download also wraps the id under story_id and skips non-positive ids, while the
        // string-taking parenting-classes methods pass their text through unchecked.
        if (id <= 0)
            return;
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("story_id", id);
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "download", jo.toJSONString(), type, "");
        commonInput(event);
    }

    // 课程详情页 排行榜
    public static void mama_detail_ranking_click(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "ranking_click", id, type, "");
        commonInput(event);
    }

    // 课程详情页 试听
    public static void mama_detail_audition(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "audition", id, type, "");
        commonInput(event);
    }

    // 课程详情页 赠送
    public static void mama_detail_send_gift(String id, String type) {
        AnalysisEventItem event = new AnalysisEventItem("parenting-classes", "send_gift", id, type, "");
        commonInput(event);
    }

    /**
     * 排行榜
     */
    // 排行榜 展现
    public static void layout_show(String id) {
        // The layout recorders use group "layout", and back also carries the id.
        AnalysisEventItem event = new AnalysisEventItem("layout", "show", id, "", "");
        commonInput(event);
    }

    // 排行榜 返回
    public static void layout_back(String id) {
        AnalysisEventItem event = new AnalysisEventItem("layout", "back", id, "", "");
        commonInput(event);
    }

    // 排行榜 更多排行
    public static void layout_more(String id) {
        AnalysisEventItem event = new AnalysisEventItem("layout", "more", id, "", "");
        commonInput(event);
    }

    // 排行榜 点击故事
    public static void layout_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("layout", "click", id, "", "");
        commonInput(event);
    }

    /**
     * 新手任务push
     */
    public static void push_show(String id) {
        // The push pair carries the id in the third slot under the actions show and click.
        AnalysisEventItem event = new AnalysisEventItem("push", "show", id, "", "");
        commonInput(event);
    }

    public static void push_click(String id) {
        AnalysisEventItem event = new AnalysisEventItem("push", "click", id, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内首页推荐点击
     */
    public static void home_recommend(String tag) {
        // The tag fills the third slot under home/recommend.
        AnalysisEventItem event = new AnalysisEventItem("home", "recommend", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内搜索页按钮点击
     */
    public static void home_touch() {
        AnalysisEventItem event = new AnalysisEventItem("home", "touch", "", "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内搜索页搜索点击
     */
    public static void home_search() {
        AnalysisEventItem event = new AnalysisEventItem("home", "search", "", "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内首页专辑点击
     */
    public static void home_story_abulm(String tag) {
        // The action is "story-abulm", exactly as written.
        AnalysisEventItem event = new AnalysisEventItem("home", "story-abulm", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑更多点击
     */
    public static void home_more(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("home", "more", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内banner点击
     */
    public static void home_banner(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("home", "banner", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内分享点击trigger
     */
    public static void home_share_trigger() {
        // The home share pair carries no payload, unlike the album and tag share events.
        AnalysisEventItem event = new AnalysisEventItem("home", "share-trigger", "", "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内分享点击完成
     */
    public static void home_share_success() {
        AnalysisEventItem event = new AnalysisEventItem("home", "share-success", "", "", "");
        commonInput(event);
    }

    /**
     * app下载统计
     */
    public static void app_download_show() {
        // Both app-download methods send fixed third-slot labels, so each call sends identical
        // data.
        AnalysisEventItem event = new AnalysisEventItem("app-download", "show", "APP下载页面", "", "");
        commonInput(event);
    }

    public static void app_download_download() {
        AnalysisEventItem event = new AnalysisEventItem("app-download", "download", "AndroidDownload", "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑内下载故事
     */
    public static void album_download(String tag) {
        // The album recorders use group "album". download and alldownload differ only by action.
        AnalysisEventItem event = new AnalysisEventItem("album", "download", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑内全部下载故事
     */
    public static void album_alldownload(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "alldownload", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑模块内列表点击
     */
    public static void album_model_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "model_click", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑我的历史收听点击
     */
    public static void album_my_history_heard_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "my_history_heard_click", tag, "", "");
        commonInput(event);
    }

    /**
     * 玩听点播内专辑我的历史收听展现
     */
    public static void album_my_history_heard_show(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "my_history_heard_show", tag, "", "");
        commonInput(event);
    }

    /**
     * 专辑页面
     */
    // 专辑页展现
    public static void album_show(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "show", tag, "", "");
        commonInput(event);
    }

    // 专辑页回退
    public static void album_back() {
        AnalysisEventItem event = new AnalysisEventItem("album", "back", "", "", "");
        commonInput(event);
    }

    // 专辑页share-icon
    public static void album_share_icon(String tag) {
        // share-icon, share-trigger and share-success all carry the tag under "album".
        AnalysisEventItem event = new AnalysisEventItem("album", "share-icon", tag, "", "");
        commonInput(event);
    }

    // 专辑页share-trigger
    public static void album_share_trigger(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "share-trigger", tag, "", "");
        commonInput(event);
    }

    // 专辑页share-success
    public static void album_share_success(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "share-success", tag, "", "");
        commonInput(event);
    }

    // 专辑页click-story
    public static void album_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("album", "click-story", tag, "", "");
        commonInput(event);
    }

    /**
     * 广告页埋点
     */
    // ad 网链
    public static void adver_link(String id) {
        // The adver recorders use group "adver" with the id in the third slot.
        AnalysisEventItem event = new AnalysisEventItem("adver", "link", id, "", "");
        commonInput(event);
    }

    // ad 展示
    public static void adver_show(String id) {
        AnalysisEventItem event = new AnalysisEventItem("adver", "show", id, "", "");
        commonInput(event);
    }

    // ad 分享开始
    public static void adver_share_trigger(String id) {
        AnalysisEventItem event = new AnalysisEventItem("adver", "share-trigger", id, "", "");
        commonInput(event);
    }

    // ad 分享完成
    public static void adver_share_success(String id) {
        AnalysisEventItem event = new AnalysisEventItem("adver", "share-success", id, "", "");
        commonInput(event);
    }

    /**
     * 标签
     */
    public static void tag_share(String id) {
        // The tag recorders use group "tag". share and share-trigger are separate actions here.
        AnalysisEventItem event = new AnalysisEventItem("tag", "share", id, "", "");
        commonInput(event);
    }

    public static void tag_download(String id) {
        AnalysisEventItem event = new AnalysisEventItem("tag", "download", id, "", "");
        commonInput(event);
    }

    public static void tag_show() {
        AnalysisEventItem event = new AnalysisEventItem("tag", "show", "", "", "");
        commonInput(event);
    }

    public static void tag_back() {
        AnalysisEventItem event = new AnalysisEventItem("tag", "back", "", "", "");
        commonInput(event);
    }

    public static void tag_share_trigger(String id) {
        AnalysisEventItem event = new AnalysisEventItem("tag", "share-trigger", id, "", "");
        commonInput(event);
    }

    public static void tag_share_success(String id) {
        AnalysisEventItem event = new AnalysisEventItem("tag", "share-success", id, "", "");
        commonInput(event);
    }

    public static void tag_click_story(String id) {
        AnalysisEventItem event = new AnalysisEventItem("tag", "click-story", id, "", "");
        commonInput(event);
    }

    /**
     * 点点石头人
     */
    public static void touch_show() {
        // The touch recorders carry no payload.
        AnalysisEventItem event = new AnalysisEventItem("touch", "show", "", "", "");
        commonInput(event);
    }

    public static void touch_back() {
        AnalysisEventItem event = new AnalysisEventItem("touch", "back", "", "", "");
        commonInput(event);
    }

    public static void touch_touch_head() {
        AnalysisEventItem event = new AnalysisEventItem("touch", "touch-head", "", "", "");
        commonInput(event);
    }

    /**
     * 石头人试听&推荐
     */
    public static void touch_result_show() {
        AnalysisEventItem event = new AnalysisEventItem("touch-result", "show", "", "", "");
        commonInput(event);
    }

    public static void touch_result_back() {
        AnalysisEventItem event = new AnalysisEventItem("touch-result", "back", "", "", "");
        commonInput(event);
    }

    /**
     * Uses the action "click-story" with a hyphen. moyimo_click_story further down records under
     * the same touch-result group with "click_story" and a JSON payload, so the two appear as
     * different actions.
     */
    public static void touch_result_click_story(String id) {
        AnalysisEventItem event = new AnalysisEventItem("touch-result", "click-story", id, "", "");
        commonInput(event);
    }

    /**
     * The action sent is "click-album", with the id in the third slot.
     */
    public static void touch_result_click_ablum(String id) {
        AnalysisEventItem event = new AnalysisEventItem("touch-result", "click-album", id, "", "");
        commonInput(event);
    }

    /**
     * 新专辑
     */
    public static void new_album_show() {
        // The new-album recorders use group "new-album"; only check-story and uncheck-story carry
        // data.
        AnalysisEventItem event = new AnalysisEventItem("new-album", "show", "", "", "");
        commonInput(event);
    }

    public static void new_album_back() {
        AnalysisEventItem event = new AnalysisEventItem("new-album", "back", "", "", "");
        commonInput(event);
    }

    public static void new_album_click_catalogue() {
        AnalysisEventItem event = new AnalysisEventItem("new-album", "click-catalogue", "", "", "");
        commonInput(event);
    }

    /**
     * The storyid text fills the third slot; uncheck-story below uses the same layout.
     */
    public static void new_album_check_story(String storyid) {
        AnalysisEventItem event = new AnalysisEventItem("new-album", "check-story", storyid, "", "");
        commonInput(event);
    }

    public static void new_album_uncheck_story(String storyid) {
        AnalysisEventItem event = new AnalysisEventItem("new-album", "uncheck-story", storyid, "", "");
        commonInput(event);
    }

    public static void new_album_save() {
        AnalysisEventItem event = new AnalysisEventItem("new-album", "save", "", "", "");
        commonInput(event);
    }

    /**
     * 新专辑-目录页
     */
    public static void new_album_catalogue_show() {
        // The catalogue of a new album uses its own group "new-album-catalogue"; only tag carries
        // data.
        AnalysisEventItem event = new AnalysisEventItem("new-album-catalogue", "show", "", "", "");
        commonInput(event);
    }

    public static void new_album_catalogue_tag(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("new-album-catalogue", "tag", tag, "", "");
        commonInput(event);
    }

    public static void new_album_catalogue_back() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-catalogue", "back", "", "", "");
        commonInput(event);
    }

    /**
     * 新专辑-预览页
     */
    public static void new_album_preview_show() {
        // The new-album-preview recorders: only switch-order carries a tag.
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "show", "", "", "");
        commonInput(event);
    }

    public static void new_album_preview_back() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "back", "", "", "");
        commonInput(event);
    }

    public static void new_album_preview_update_name() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "update-name", "", "", "");
        commonInput(event);
    }

    public static void new_album_preview_switch_order(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "switch-order", tag, "", "");
        commonInput(event);
    }

    public static void new_album_preview_increase_play() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "increase-play", "", "", "");
        commonInput(event);
    }

    public static void new_album_preview_reduce_play() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "reduce-play", "", "", "");
        commonInput(event);
    }

    public static void new_album_preview_finish() {
        AnalysisEventItem event = new AnalysisEventItem("new-album-preview", "finish", "", "", "");
        commonInput(event);
    }

    /**
     * 新专辑-修改专辑名称页
     */
    public static void update_album_name_show() {
        // The album name page uses group "update-album-name" with no payload.
        AnalysisEventItem event = new AnalysisEventItem("update-album-name", "show", "", "", "");
        commonInput(event);
    }

    public static void update_album_name_finish() {
        AnalysisEventItem event = new AnalysisEventItem("update-album-name", "finish", "", "", "");
        commonInput(event);
    }

    public static void update_album_name_back() {
        AnalysisEventItem event = new AnalysisEventItem("update-album-name", "back", "", "", "");
        commonInput(event);
    }

    /**
     * 我的
     */
    public static void my_home_show() {
        // Records my-home/show first, then calls globalmyhome, giving two items per call.
        AnalysisEventItem event = new AnalysisEventItem("my-home", "show", "", "",  "");
        commonInput(event);
        
        // This call runs after the my-home item, so the global/myhome record follows it.
        globalmyhome();
    }

    public static void my_home_messagebox() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "messagebox", "", "",  "");
        commonInput(event);
    }

    public static void my_home_mycoupon() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "mycoupon", "", "",  "");
        commonInput(event);
    }

    public static void my_home_yx_shop() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "yx_shop", "", "",  "");
        commonInput(event);
    }

    public static void my_home_yx_order() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "yx_order", "", "", "");
        commonInput(event);
    }

    public static void my_home_exchangecode() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "exchangecode", "", "", "");
        commonInput(event);
    }

    public static void my_home_rechargeKB() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "rechargeKB", "", "",  "");
        commonInput(event);
    }

    public static void my_home_headportrait() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "headportrait", "", "",  "");
        commonInput(event);
    }

    public static void my_home_update_headportrait() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "update-headportrait", "", "",  "");
        commonInput(event);
    }

    public static void my_home_update_datum() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "update-datum", "", "",  "");
        commonInput(event);
    }

    public static void my_home_myalbum() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "myalbum", "", "",  "");
        commonInput(event);
    }

    public static void my_home_myheard() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "myheard", "", "", "");
        commonInput(event);
    }

    public static void my_home_mylike() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "mylike", "", "",  "");
        commonInput(event);
    }

    public static void my_home_mydownload() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "mydownload", "", "", "");
        commonInput(event);
    }

    public static void my_home_myorder() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "myorder", "", "",  "");
        commonInput(event);
    }

    public static void my_home_mybought() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "mybought", "", "",  "");
        commonInput(event);
    }

    public static void my_home_onlineCS() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "onlineCS", "", "",  "");
        commonInput(event);
    }

    public static void my_home_generalizeAmb() {
        // A fixed label fills the third slot under generalize-amb.
        AnalysisEventItem event = new AnalysisEventItem("my-home", "generalize-amb", "推广大使", "",  "");
        commonInput(event);
    }

    public static void my_home_givePraise() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "give-praise", "", "", "");
        commonInput(event);
    }

    public static void my_home_currentversion() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "currentversion", "", "",  "");
        commonInput(event);
    }

    public static void my_home_outlogin() {
        AnalysisEventItem event = new AnalysisEventItem("my-home", "outlogin", "", "", "");
        commonInput(event);
    }

    /**
     * 成就包
     * 
     */
    // 成就包 展现
    public static void my_achievement_show() {
        // The achievement, profit, bind-account and bind-mobile groups each have show and back
        // events without payload.
        AnalysisEventItem event = new AnalysisEventItem("my-achievement", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_achievement_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-achievement", "back", "", "",  "");
        commonInput(event);
    }

    /**
     * 我的收益
     */
    // 我的收益 展现
    public static void my_profit_show() {
        AnalysisEventItem event = new AnalysisEventItem("my-profit", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_profit_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-profit", "back", "", "",  "");
        commonInput(event);
    }

    public static void my_profit_explain() {
        AnalysisEventItem event = new AnalysisEventItem("my-profit", "explain", "", "",  "");
        commonInput(event);
    }

    /**
     * 三方账号绑定
     * 
     */
    // 三方账号绑定 展现
    public static void bind_account_show() {
        AnalysisEventItem event = new AnalysisEventItem("bind-account", "show", "", "",  "");
        commonInput(event);
    }

    public static void bind_account_back() {
        AnalysisEventItem event = new AnalysisEventItem("bind-account", "back", "", "",  "");
        commonInput(event);
    }

    /**
     * The tag fills the third slot under click-bind.
     */
    public static void bind_account_click_bind(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("bind-account", "click-bind", tag, "",  "");
        commonInput(event);
    }

    /**
     * 绑定手机
     */
    // 绑定手机 展现
    public static void bind_mobile_show() {
        AnalysisEventItem event = new AnalysisEventItem("bind-mobile", "show", "", "",  "");
        commonInput(event);
    }

    public static void bind_mobile_back() {
        AnalysisEventItem event = new AnalysisEventItem("bind-mobile", "back", "", "",  "");
        commonInput(event);
    }

    public static void bind_mobile_get_smscode() {
        AnalysisEventItem event = new AnalysisEventItem("bind-mobile", "get-smscode", "", "",  "");
        commonInput(event);
    }

    /**
     * The group and action are both "bind-mobile", with the tag third.
     */
    public static void bind_mobile_bind_mobile(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("bind-mobile", "bind-mobile", tag, "",  "");
        commonInput(event);
    }

    /**
     * 我的卡券页 我的优惠券
     */
    // 我的卡券页 展现
    public static void my_coupon_show() {
        AnalysisEventItem event = new AnalysisEventItem("my-coupon", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_coupon_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-coupon", "back", "", "",  "");
        commonInput(event);
    }

    /**
     * The tag fills the third slot under tab-change, as in my_buyed_tab_change.
     */
    public static void my_coupon_tab_change(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-coupon", "tab-change", tag, "",  "");
        commonInput(event);
    }

    /**
     * 兑换码
     */
    public static void exchange_code_show() {
        AnalysisEventItem event = new AnalysisEventItem("exchange-code", "show", "", "",  "");
        commonInput(event);
    }

    public static void exchange_code_back() {
        AnalysisEventItem event = new AnalysisEventItem("exchange-code", "back", "", "",  "");
        commonInput(event);
    }

    /**
     * scan and choose-story carry nothing; exchange below carries the tag.
     */
    public static void exchange_code_scan() {
        AnalysisEventItem event = new AnalysisEventItem("exchange-code", "scan", "", "",  "");
        commonInput(event);
    }

    public static void exchange_code_choose_story() {
        AnalysisEventItem event = new AnalysisEventItem("exchange-code", "choose-story", "", "",  "");
        commonInput(event);
    }

    public static void exchange_code_exchange(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("exchange-code", "exchange", tag, "",  "");
        commonInput(event);
    }

    /**
     * 充值KB
     */
    public static void recharge_KB_show() {
        // The recharge-KB group: show, back and recharge-record carry nothing, while
        // click-recharge, pay and cancel carry the tag.
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "show", "", "", "");
        commonInput(event);
    }

    public static void recharge_KB_back() {
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "back", "", "", "");
        commonInput(event);
    }

    public static void recharge_KB_recharge_record() {
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "recharge-record", "", "", "");
        commonInput(event);
    }

    public static void recharge_KB_click_recharge(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "click-recharge", tag, "", "");
        commonInput(event);
    }

    public static void recharge_KB_pay(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "pay", tag, "", "");
        commonInput(event);
    }

    public static void recharge_KB_cancel(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("recharge-KB", "cancel", tag, "", "");
        commonInput(event);
    }

    /**
     * 推广大使
     * 
     */
    // 推广大使 展现
    public static void generalizeAmb_show() {
        // The generalizeAmb group, in camel case; its show, back and navigation events carry no
        // payload.
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "show", "", "", "");
        commonInput(event);
    }

    public static void generalizeAmb_back() {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "back", "", "", "");
        commonInput(event);
    }

    public static void generalizeAmb_my_achievement() {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "my-achievement", "", "", "");
        commonInput(event);
    }

    public static void generalizeAmb_my_profit() {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "my-profit", "", "", "");
        commonInput(event);
    }

    public static void generalizeAmb_my_activity_detail() {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "activity-detail", "", "", "");
        commonInput(event);
    }

    /**
     * Both tags pass through unchanged: the first into the third slot, the second into the fourth.
     * share_success and share_cancel for this group keep that layout.
     */
    public static void generalizeAmb_share_type(String tag, String tag2) {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "share-type", tag, tag2, "");
        commonInput(event);
    }

    public static void generalizeAmb_share_success(String tag, String tag2) {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "share-success", tag, tag2, "");
        commonInput(event);
    }

    public static void generalizeAmb_share_cancel(String tag, String tag2) {
        AnalysisEventItem event = new AnalysisEventItem("generalizeAmb", "share-cancel", tag, tag2, "");
        commonInput(event);
    }

    /**
     * 启动编辑资料
     * 
     */
    // 启动编辑资料 展现
    public static void update_baby_show() {
        // The update-baby group is distinct from update-my-baby above.
        AnalysisEventItem event = new AnalysisEventItem("update-baby", "show", "", "", "");
        commonInput(event);
    }

    public static void update_baby_back() {
        AnalysisEventItem event = new AnalysisEventItem("update-baby", "back", "", "", "");
        commonInput(event);
    }

    public static void update_baby_save() {
        AnalysisEventItem event = new AnalysisEventItem("update-baby", "save", "", "", "");
        commonInput(event);
    }

    /**
     * 消息列表
     */
    // 消息列表 展现
    public static void message_list_msg_show(String tag) {
        // The show event here uses "msg_show" with a tag.
        AnalysisEventItem event = new AnalysisEventItem("message-list", "msg_show", tag, "", "");
        commonInput(event);
    }

    public static void message_list_back() {
        AnalysisEventItem event = new AnalysisEventItem("message-list", "back", "", "", "");
        commonInput(event);
    }

    public static void message_list_tab_change(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("message-list", "tab-change", tag, "", "");
        commonInput(event);
    }

    /**
     * The tag fills the third slot under view-message.
     */
    public static void message_list_view_message(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("message-list", "view-message", tag, "", "");
        commonInput(event);
    }

    /**
     * 我的专辑
     */
    public static void my_album_list_show() {
        AnalysisEventItem event = new AnalysisEventItem("my-album-list", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_album_list_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-album-list", "back", "", "", "");
        commonInput(event);
    }

    /**
     * The action string is "new-album", the same text the new_album_ methods use as a group name;
     * here it sits in the action slot under my-album-list.
     */
    public static void my_album_list_new_ablum() {
        AnalysisEventItem event = new AnalysisEventItem("my-album-list", "new-album", "", "", "");
        commonInput(event);
    }

    public static void my_album_list_click_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-album-list", "click-album", tag, "", "");
        commonInput(event);
    }

    /**
     * The tag fills the third slot under delete-album.
     */
    public static void my_album_list_delete_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-album-list", "delete-album", tag, "", "");
        commonInput(event);
    }

    /**
     * 自定义专辑「编辑专辑/创建专辑」
     * 
     */
    // 自定专辑 展现
    public static void my_album_detailed_show() {
        // my-album-detailed: edit-album, download-story and click-story carry the tag, while show,
        // add-story and back do not.
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_album_detailed_edit_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "edit-album", tag, "",  "");
        commonInput(event);
    }

    public static void my_album_detailed_add_story() {
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "add-story", "", "",  "");
        commonInput(event);
    }

    public static void my_album_detailed_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "back", "", "",  "");
        commonInput(event);
    }

    public static void my_album_detailed_download_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "download-story", tag, "", "");
        commonInput(event);
    }

    public static void my_album_detailed_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-album-detailed", "click-story", tag, "", "");
        commonInput(event);
    }

    /**
     * 我的历史收听
     */
    public static void my_heard_show() {
        // The my-heard recorders carry the tag for click, download and delete.
        AnalysisEventItem event = new AnalysisEventItem("my-heard", "show", "", "",  "");
        commonInput(event);
    }

    public static void my_heard_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-heard", "back", "", "",  "");
        commonInput(event);
    }

    public static void my_heard_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-heard", "click-story", tag, "",  "");
        commonInput(event);
    }

    public static void my_heard_download_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-heard", "download-story", tag, "",  "");
        commonInput(event);
    }

    public static void my_heard_delete_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-heard", "delete-story", tag, "",  "");
        commonInput(event);
    }

    /**
     * 我的收藏
     * 
     */
    // 我的收藏 展现
    public static void my_collect_show() {
        // The my-collect group: show, collect-album and back carry nothing, while the click and
        // delete actions carry the tag.
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "show", "", "", "");
        commonInput(event);
    }

    public static void my_collect_collect_ablum() {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "collect-album", "", "", "");
        commonInput(event);
    }

    public static void my_collect_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "back", "", "", "");
        commonInput(event);
    }

    // 故事
    public static void my_collect_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "click-story", tag, "", "");
        commonInput(event);
    }

    // 课堂
    public static void my_collect_click_classes(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "click-classes", tag, "", "");
        commonInput(event);
    }

    // 专辑
    public static void my_collect_click_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "click-album", tag, "", "");
        commonInput(event);
    }

    // 故事
    public static void my_collect_downloadstory(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "download-story", tag, "", "");
        commonInput(event);
    }

    public static void my_collect_delete_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "delete-story", tag, "", "");
        commonInput(event);
    }

    // 课堂
    public static void my_collect_delete_classes(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "delete-classes", tag, "", "");
        commonInput(event);
    }

    // 专辑
    public static void my_collect_deleteablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-collect", "delete-album", tag, "", "");
        commonInput(event);
    }

    /**
     * 我的下载
     */
    public static void my_download_show() {
        // The my-download group carries the tag for every action except show and back.
        AnalysisEventItem event = new AnalysisEventItem("my-download", "show", "", "", "");
        commonInput(event);
    }

    public static void my_download_back() {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "back", "", "",  "");
        commonInput(event);
    }

    // 故事
    public static void my_download_click_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "click-story", tag, "",  "");
        commonInput(event);
    }

    // 专辑
    public static void my_download_click_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "click-album", tag, "", "");
        commonInput(event);
    }

    // 故事
    public static void my_download_delete_story(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "delete-story", tag, "",  "");
        commonInput(event);
    }

    // 课堂
    public static void my_download_click_classes(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "click-classes", tag, "", "");
        commonInput(event);
    }

    // 课堂
    public static void my_download_delete_classes(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "delete-classes", tag, "",  "");
        commonInput(event);
    }

    // 专辑
    public static void my_download_delete_ablum(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "delete-album", tag, "",  "");
        commonInput(event);
    }

    // 我的专辑和课堂切换
    public static void my_download_tab_click(String tag) {
        // The action is "tab_click", underscored, unlike the neighbouring hyphenated names.
        AnalysisEventItem event = new AnalysisEventItem("my-download", "tab_click", tag, "", "");
        commonInput(event);
    }

    // 浮标点击
    public static void my_download_down_float_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "down_float_click", tag, "",  "");
        commonInput(event);
    }

    // 浮标一键开播
    public static void my_download_play_all_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "play_all_click", tag, "", "");
        commonInput(event);
    }

    // 批量删除
    public static void my_download_batch_delete_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("my-download", "batch_delete_click", tag, "", "");
        commonInput(event);
    }

    /***************************************************************************************
     * 批量删除
     * 
     **************************************************************************************/
    public static void batch_delete_show() {
        // The batch_delete group: only delete_click carries a tag.
        AnalysisEventItem event = new AnalysisEventItem("batch_delete", "show", "", "",  "");
        commonInput(event);
    }

    public static void batch_delete_over_click() {
        AnalysisEventItem event = new AnalysisEventItem("batch_delete", "over_click", "", "", "");
        commonInput(event);
    }

    public static void batch_delete_delete_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("batch_delete", "delete_click", tag, "",  "");
        commonInput(event);
    }

    public static void batch_delete_check_all() {
        AnalysisEventItem event = new AnalysisEventItem("batch_delete", "check_all", "", "",  "");
        commonInput(event);
    }

    /***************************************************************************************
     * 下载页统计
     * 
     **************************************************************************************/
    public static void down_loading_show() {// 展现
        // The down_loading group: only delete_story carries a tag.
        AnalysisEventItem event = new AnalysisEventItem("down_loading", "show", "", "",  "");
        commonInput(event);
    }

    public static void down_loading_all_start() {// 全部开始
        AnalysisEventItem event = new AnalysisEventItem("down_loading", "all_start", "", "", "");
        commonInput(event);
    }

    public static void down_loading_all_pause() {// 全部暂停
        AnalysisEventItem event = new AnalysisEventItem("down_loading", "all_pause", "", "", "");
        commonInput(event);
    }

    public static void down_loading_delete_batch() {// 点击批量删除
        AnalysisEventItem event = new AnalysisEventItem("down_loading", "delete_batch", "", "", "");
        commonInput(event);
    }

    public static void down_loading_delete_story(String tag) {// 删除单个故事
        AnalysisEventItem event = new AnalysisEventItem("down_loading", "delete_story", tag, "",  "");
        commonInput(event);
    }

    /***************************************************************************************
     * 检查更新
     * 
     **************************************************************************************/
    public static void app_version_show() {// 展现
        // The app-version group: only update-app carries a tag.
        AnalysisEventItem event = new AnalysisEventItem("app-version", "show", "", "", "");
        commonInput(event);
    }

    public static void app_version_back() {// 返回
        AnalysisEventItem event = new AnalysisEventItem("app-version", "back", "", "", "");
        commonInput(event);
    }

    public static void app_version_update_app(String tag) {// 立即升级
        AnalysisEventItem event = new AnalysisEventItem("app-version", "update-app", tag, "",  "");
        commonInput(event);
    }

    /***************************************************************************************
     * 识未来
     * 
     **************************************************************************************/
    public static void v350ylc_home_ready(boolean isShowRed,boolean is_user,boolean zhishi_card_show){
    	 // The JSON object is created before the try, and every put happens inside it because
    	 // org.json's put declares JSONException. If any step throws, the catch prints the trace
    	 // and no home_ready item is recorded.
    	 JSONObject jo = new JSONObject();        	 
		 try {
			 // Starts as "-1" so a logged-out user still produces a user_id key. It is replaced by
			 // the master user's id only when DiantiApplication reports a login.
			 String userId = "-1";
			 if (DiantiApplication.isLogined())
			     userId = DiantiApplication.getMasterUser().getUserid();
			 
    		 // The three flags go in as JSON booleans: a logged-out call with all flags true gives
    		 // is_zhishi_show true, is_zhishi_lock true, user_id "-1" and is_card_show true. Key
    		 // order in the text is not set by this code.
    		 jo.put("is_zhishi_show",isShowRed);
    		 jo.put("is_zhishi_lock",is_user);
    		 jo.put("user_id",userId);
    		 jo.put("is_card_show",zhishi_card_show);
   			 // The JSON text fills the third slot under group "home", action "home_ready"; the
   			 // other slots are empty.
   			 AnalysisEventItem event = new AnalysisEventItem("home", "home_ready", jo.toString(), "", "");
   			 commonInput(event);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}	 
    }
    
    /**
     * Same pattern as home_ready: resolve the user id, fill a JSON object with ab_id, user_id and
     * zhishi_date, and record its text in the third slot under home/zhishi_lock_click.
     */
    public static void v350ylc_zhishi_lock_click(int ablum_id,String date) {
   	 	JSONObject jo = new JSONObject();        	 
   	 	try {
   	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	// ablum_id is stored as a JSON number under the key ab_id; for 3 and date "d" the
   		 	// payload carries ab_id 3 and zhishi_date "d".
   		 	jo.put("ab_id",ablum_id);
   		 	jo.put("user_id",userId);
   		 	jo.put("zhishi_date",date);
   			AnalysisEventItem event = new AnalysisEventItem("home", "zhishi_lock_click", jo.toString(), "", "");
   			commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Adds a type key to the usual ab_id, zhishi_date and user_id payload.
     */
    public static void v350ylc_zhishi_play_click(int ablum_id,String date,boolean isplay) {
     	 JSONObject jo = new JSONObject();        	 
    	 	try {
    	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
    		 jo.put("ab_id",ablum_id);
    		 jo.put("zhishi_date",date);
    		 // type holds the text "play" when isplay is true and "pause" otherwise.
    		 jo.put("type",isplay ? "play" :"pause");
    		 jo.put("user_id",userId);
    		 
   			 AnalysisEventItem event = new AnalysisEventItem("home", "zhishi_play_click", jo.toString(), "", "");
   			 commonInput(event);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    /**
     * This home-group story click has no ab_id key, unlike the detail-page story_click.
     */
    public static void v350ylc_zhishi_story_click(int story_id,String story_type,String date) {
     	 JSONObject jo = new JSONObject();        	 
    	 	try {
    	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
    		 jo.put("zhishi_date",date);
    		 // content_id is the story id as a number and content_type is the caller's text,
    		 // alongside zhishi_date and user_id.
    		 jo.put("content_id",story_id);
    		 jo.put("content_type",story_type);
    		 jo.put("user_id",userId);
    		 
   			 AnalysisEventItem event = new AnalysisEventItem("home", "zhishi_story_click", jo.toString(), "", "");
   			 commonInput(event);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    }
    /**
     * The card click under home adds is_listen to ab_id, zhishi_date and user_id.
     */
    public static void v350ylc_home_zhishi_card_click(int ab_id,boolean isListen,String date) {
     	JSONObject jo = new JSONObject();        	 
    	
   	 	 try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   	 		    jo.put("ab_id",ab_id);
   	 		    // is_listen is stored as the string 是 when isListen is true and 否 otherwise, not
   	 		    // as a JSON boolean like the flags in home_ready.
   	 		    jo.put("is_listen",isListen ? "是" : "否");
   	 		    jo.put("zhishi_date",date);
   	 		    jo.put("user_id",userId);
   	 		    
   	 		    AnalysisEventItem event = new AnalysisEventItem("home", "zhishi_card_click", jo.toString(), "", "");
   	 		    commonInput(event);
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
    }
    /**
     * Payload of ab_id, zhishi_date and user_id under home/zhishi_more_click;
     * v350ylc_qinzi_zhishi_more_click sends the same keys under parenting-home.
     */
    public static void v350ylc_zhishi_more_click(int ab_id,String date) {
     	JSONObject jo = new JSONObject();
    	
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   	 		    jo.put("ab_id",ab_id);
   	 		    jo.put("zhishi_date",date);
   	 		    jo.put("user_id",userId);
   	 		    
   	 		    AnalysisEventItem event = new AnalysisEventItem("home", "zhishi_more_click", jo.toString(), "", "");
   	 		    commonInput(event);
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
    }
    
    /**
     * No payload: group home, action search_audio.
     */
    public static void v350ylc_search_audio() {
        AnalysisEventItem event = new AnalysisEventItem("home", "search_audio", "", "", "");
        commonInput(event);
   }    
    /**
     * The tag fills the third slot under home/check_all_click.
     */
    public static void home_check_all_click(String tag) {
        AnalysisEventItem event = new AnalysisEventItem("home", "check_all_click", tag, "", "");
        commonInput(event);
    }
    
    //识未来详情页
    public static void v350ylc_zhishi_ready(int ablum_id,String date) {
    	// The detail-page events use the group "zhishi_deatil"; this one records ab_id,
    	// zhishi_date and user_id under the action zhishi_ready.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	jo.put("ab_id",ablum_id);
   		 	jo.put("zhishi_date",date);
   		 	jo.put("user_id",userId);
   			AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "zhishi_ready", jo.toString(), "", "");
   			commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
   
    //订阅按钮点击
    public static void v350ylc_rss_click(int ab_id,boolean isrss,String date) {
    	// Builds the same ab_id, zhishi_date and user_id payload and adds a numeric type chosen by
    	// isrss.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("ab_id",ab_id);
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("user_id",userId);
   		 	    jo.put("type",isrss ? 1 : 2); // 1为订阅2为取消订阅
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "rss_click", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 排行榜点击
     * @param ab_id
     * @param date
     * @param type
     */
    public static void v350ylc_ranking_click(int ab_id,String date,boolean type){
    	// The boolean parameter only picks the ranking word below; no other key depends on it.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("ab_id",ab_id);
   		 	    jo.put("zhishi_date",date);
   		 	    // ranking holds "DESC" when the flag is true and "ASC" when it is false.
   		 	    jo.put("ranking", type ? "DESC" : "ASC");
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "ranking_click", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 卡牌点击
     * @param ab_id
     * @param date
     */
    public static void v350ylc_zhishi_card_click(int ab_id,String date){
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("ab_id",ab_id);
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("user_id",userId);
   			    // The action zhishi_card_click also exists under group "home" from
   			    // v350ylc_home_zhishi_card_click; this one sits under zhishi_deatil and has no
   			    // is_listen key.
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "zhishi_card_click", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 下载点击
     * @param ab_id 
     * @param date
     * @param content_id 
     * @param content_type 
     * @param subscript 
     */
    public static void v350ylc_download_story(int ab_id,String date,int content_id,String content_type,int subscript){
    	// download_story and story_click build the same six keys and differ only in the action, so
    	// keep their payloads in step if reports compare them.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("ab_id",ab_id);
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("content_id",content_id);
   		 	    jo.put("content_type",content_type);
   		 	    jo.put("subscript",subscript);
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "download_story", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 故事点击
     * @param ab_id
     * @param date
     * @param content_id
     * @param content_type
     * @param subscript
     */
    public static void v350ylc_story_click(int ab_id,String date,int content_id,String content_type,int subscript){
    	// Same six-key payload as v350ylc_download_story, under the action story_click.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("ab_id",ab_id);
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("content_id",content_id);
   		 	    jo.put("content_type",content_type);
   		 	    jo.put("subscript",subscript);
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_deatil", "story_click", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 知识卡展现  独立接口
     */
    public static void v350ylc_zhishi_card_show(String date){
    	// The card-detail events use group "zhishi_card_detail" and carry only zhishi_date and
    	// user_id, apart from share-channel below, which adds type and ab_id.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_card_detail", "zhishi_card_show", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 知识卡长按关闭  独立接口
     * @param date
     */
    public static void v350ylc_close(String date){
    	// The close event carries zhishi_date and user_id only.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_card_detail", "close", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 知识卡长按下载图片  独立接口
     * @param date
     */
    public static void v350ylc_download_pic_click(String date){
    	// Same two keys as close, under the action download_pic_click.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("user_id",userId);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_card_detail", "download_pic_click", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 分享 独立接口
     * @param ab_id
     * @param date
     * @param type
     */
    public static void v350ylc_share_click(int ab_id,String date, String type){
    	// The caller's type text is stored under the key type, together with ab_id, zhishi_date
    	// and user_id, under share-channel.
    	JSONObject jo = new JSONObject();
   	 	try {
   	 		    String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
   		 	    jo.put("zhishi_date",date);
   		 	    jo.put("type",type);
   		 	    jo.put("user_id",userId);
   		 	    jo.put("ab_id",ab_id);
   			    AnalysisEventItem event = new AnalysisEventItem("zhishi_card_detail", "share-channel", jo.toString(), "", "");
   			    commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    //妈妈首页
    public static void v350ylc_parenting_home_ready(boolean isShow) {
    	// is_zhishi_show is stored as "Y" or "N" text here, while v350ylc_home_ready stores its
    	// is_zhishi_show as a JSON boolean.
    	JSONObject jo = new JSONObject();
    	try {
		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid(); 
    		jo.put("is_zhishi_show", isShow? "Y" : "N");
    		jo.put("user_id",userId);
   			AnalysisEventItem event = new AnalysisEventItem("parenting-home", "parenting_home_ready", jo.toString(), "", "");
   			commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
   
    //识未来点击-妈妈课堂
    public static void v350ylc_qinzi_zhishi_story_click(String date,int ab_id,int content_id,String content_type,int subscript) {
    	// The parameters take date first, then ab_id, unlike the v350ylc_ methods above that take
    	// ab_id first. The payload keys match v350ylc_download_story, but the group is
    	// parenting-home.
    	JSONObject jo = new JSONObject();
   	 	try {
    	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid();    	 		
   		 	jo.put("zhishi_date",date);
   		 	jo.put("ab_id",ab_id);
   		 	jo.put("content_id",content_id);
   		 	jo.put("content_type",content_type);
   		 	jo.put("subscript",subscript);
   		 	jo.put("user_id",userId);
   			AnalysisEventItem event = new AnalysisEventItem("parenting-home", "zhishi_story_click", jo.toString(), "", "");
   			commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Again date comes first in the parameter list; the payload is zhishi_date, ab_id and user_id.
     */
    public static void v350ylc_qinzi_zhishi_more_click(String date,int ab_id) {
     	JSONObject jo = new JSONObject();        	 
    	 	try {
    	 		String userId = "-1";	 		
		    if (DiantiApplication.isLogined()) 
		    	userId = DiantiApplication.getMasterUser().getUserid();     	 		
   		 	jo.put("zhishi_date",date);
   		 	jo.put("ab_id",ab_id);
   		 	jo.put("user_id",userId);
   			AnalysisEventItem event = new AnalysisEventItem("parenting-home", "zhishi_more_click", jo.toString(), "", "");
   			commonInput(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * pos and id go in as JSON numbers under position and story_id, so for pos 2 and id 10 the
     * third slot holds position 2 and story_id 10. No user id is added here.
     */
    public static void moyimo_click_story(int pos,int id){
    	JSONObject jo = new JSONObject();
    	try {
    		jo.put("position",pos);
    		jo.put("story_id",id);
    		AnalysisEventItem event = new AnalysisEventItem("touch-result", "click_story", jo.toString(), "", "");
			commonInput(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void moyimo_touch_head(){
    	// The try has no checked exception to catch; it only turns a runtime exception from
    	// building or recording the item into a printed stack trace.
    	try {
    		AnalysisEventItem event = new AnalysisEventItem("touch-result", "touch_head", "", "", "");
			commonInput(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 选择标签
     */
    public static void home_select_label(){
    	// Same try and catch wrapper as moyimo_touch_head, with no payload under
    	// home/select_label.
    	try {
    		AnalysisEventItem event = new AnalysisEventItem("home", "select_label", "", "", "");
			commonInput(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * No payload under home/change_content; any runtime failure is printed and not passed to the
     * caller.
     */
    public static void home_change_content(){
    	try {
    		AnalysisEventItem event = new AnalysisEventItem("home", "change_content", "", "", "");
			commonInput(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Central path for the recorders above that call it. When
     * AnalysisBehaviorServiceHelper.analysisyService is null, the item is discarded with no queue
     * or retry here; otherwise recordEventItem takes it, and what follows depends on that service.
     */
    public static void commonInput(AnalysisEventItem item) {
        if (AnalysisBehaviorServiceHelper.analysisyService != null)
            AnalysisBehaviorServiceHelper.analysisyService.recordEventItem(item);
    }
    
    
    /**
     * Wraps the item in a one-element list so fastjson writes a JSON array holding that single
     * object, and hands the text to HttpRequestHelper.accesslogs. The callback's onResponse parses
     * the reply with PublicUseBean.parse and returns the result; nothing here checks the reply or
     * retries.
     */
    public static void commonInputNoCache(AnalysisEventItem item) {
        HttpRequestHelper.accesslogs(JSON.toJSONString(Collections.singletonList(item)), new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                return PublicUseBean.parse(response);
            }
        });
    }

    /**
     * 同步数据
     */
    public static void syncDatebaseWhenExit() {

    }

}
