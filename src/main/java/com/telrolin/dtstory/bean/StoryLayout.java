/*
 * Turns one layout block from the server into display rows (StoryCustomShowItem) appended to a
 * list the caller owns. changeToShowItem adds rows in a fixed order: a line-0 advert, a header
 * row, the content rows, then a line-1 advert. Content rows come from addLayoutItems. For an empty
 * layout 8 block, a placeholder row is added instead. For that placeholder, getBuyedListData
 * starts a request. When a large enough result arrives, parseDataNew fills the placeholder in
 * place and posts a bus event so the page can refresh.
 */
package com.telrolin.dtstory.bean;

import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.event.HomePageMyBuyedHaveResultEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.HuanyiHuanUtil;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * CustomShow  页面布局的某个模块位
 */


public class StoryLayout   implements Serializable{


    /**
     * Selects the branch in addLayoutItems and is copied onto every row and advert this block
     * produces.
     */
    public int layout ;
    /**
     * Copied onto rows and adverts. It is also the id sent with the purchases request in
     * getBuyedListData.
     */
    public int layoutid ;
    public String title;

    /** 第几个布局块*/
    public int index;
    /**
     * When null or empty, only layout 8 gets a content row.
     */
    public List<StoryLayoutItem> content;
    /**
     * Shown only when adverid is above 0, KaishuJumpUtils accepts its content type and id, it is
     * not forbidden, and its stored show time passes the date check.
     */
    public StoryLayoutAdver adver;

    public int shownumber;

    /** 0 不展示更多
     1 帝听项目更多
     2 外跳 需要查看更多*/
    public int showmore;
    public List<String> subtitle;
    /** 下页是否有数据  0没有 1有*/
    public int nextpoint;
    public boolean lock = false;  //true:带锁的步步成长内容  false:非加锁的内容
    /**
     * The default of -1 lets the header row through. Any value above 0 suppresses the header.
     */
    public int contentId = -1; //步步成长的ID
    public boolean hascolumncard = false; //所属专栏是否购买
    public int lasterupdatedateformat; // 最后的更新格式
    public long lasterupdatedate = 0l; // 最后的更新日期
    public String lockurl; // 跳转地址

    public static final int Layout_1 = 1;
    public static final int Layout_2 = 2;
    public static final int Layout_3 = 3;
    public static final int Layout_4 = 4; //广播
    public static final int Layout_5 = 5;
    public static final int Layout_6 = 6; //步步成长

    public static final int Layout_7 = 7;

    public static final int Layout_8 = 8;
    public static final int Layout_9 = 9;
    public static final int Layout_10 = 10; //老版本的识字宫格
    public static final int Layout_11 = 11; //老版本的识字轮播



    /**
     * 宫格展示
     */
    public static final int Layout_101 = 101;

    /**
     * 列表展示
     */
    public static final int Layout_102 = 102;
    /**
     * 广播样式展示
     */
    public static final int Layout_103 = 103;
    /** 我的购买*/
    public static final int Layout_104 = 104;
    /** 步步成长二级页*/
    public static final int Layout_105 = 105;

    /**
     * Text put on the extra view-all entry that parseDataNew appends to a purchases list.
     */
    public static final String STRLOOKALL = "查看全部";



    /** 转换整理展示信息*/
    public List<StoryCustomShowItem> changeToShowItem(List<StoryCustomShowItem> listData){

        //首页封面
        if(adver != null && adver.adverid >0  && KaishuJumpUtils.isSupportedType(adver.contenttype, adver.contentid)){
            if(adver.line == 0){
                // When logged in, the forbid flag key joins the advert id with the user id, so
                // each account has its own flag. Otherwise only the advert id is used.
                boolean adForbid;
                if(DiantiApplication.isLogined()){
                    adForbid =  (boolean) SPUtils.get("adforbid"+adver.adverid+"uid"+DiantiApplication.getMasterUser().getUserid(), false);
                }else {
                    adForbid = (boolean)SPUtils.get("adforbid"+adver.adverid, false);
                }
                // A set forbid flag adds nothing for this advert.
                if(adForbid){
                }else {
                    // Reads a time stored under the advert id alone. The default of 0 means
                    // nothing was stored, and the else branch then shows the advert.
                    Long lastShowAdverTime = (Long) SPUtils.get(adver.adverid+"", 0L);
                    if(lastShowAdverTime > 0) {
                        // With a stored time, the advert shows only when CommonUtils.isSameDate
                        // puts that time and the current time on the same date. A time stored on
                        // an earlier date hides it.
                        if (CommonUtils.isSameDate(new Date(lastShowAdverTime), new Date(System.currentTimeMillis()))) {
                            // The advert object itself is changed to record its block's index, id,
                            // layout, title and show number, so the row built from it carries
                            // them.
                            adver.layoutIndex = index;
                            adver.layoutId = layoutid;
                            adver.layout  = layout;
                            adver.layoutTitle = this.title;
                            adver.layoutShowNumber = shownumber;
                            listData.add(new StoryCustomShowItem(adver, layout));
                        }
                    }else {
                        adver.layoutIndex = index;
                        adver.layoutId = layoutid;
                        adver.layout  = layout;
                        adver.layoutTitle = this.title;
                        adver.layoutShowNumber = shownumber;
                        listData.add(new StoryCustomShowItem(adver, layout));
                    }
                }
            }
        }

        //和layout和contentId相关
        if(contentId  <= 0 && layout != 7){//过滤掉step 和字卡
            StoryCustomShowItem itemHeader = new StoryCustomShowItem(this.title, this.subtitle, this.layout, this.layoutid, shownumber, showmore, nextpoint );
            itemHeader.layoutIndex = index;
            listData.add(itemHeader);

            // Only for a block with exactly this title. HuanyiHuanUtil gets the list, the header
            // row and the list size, which at this point is the position just after the header.
            if("猜你喜欢".equals(title)){
                HuanyiHuanUtil.getCainiLikeListData(listData, itemHeader, listData.size());
            }
        }

        // A non-empty list is always dispatched by layout, including layout 8. The placeholder
        // below is used only when layout 8 has no content.
        if(this.content != null && this.content.size() > 0){
            addLayoutItems(this.layout, listData, this.content);
        }else if(layout == Layout_8){//我的购买 特殊处理
            // The row is built with Layout_104 and the null or empty content. Its items are filled
            // later by parseDataNew.
            StoryCustomShowItem itemMybuy = new StoryCustomShowItem(this.content, Layout_104, layout);  //配置数据为空
            itemMybuy.title = this.title;
            itemMybuy.layoutIndex = this.index;
            itemMybuy.layoutid = this.layoutid;
            itemMybuy.layout = this.layout;
            itemMybuy.shownumber = this.shownumber;
            listData.add(itemMybuy);
            // The row is added before the request, so an async result can update it where it
            // already sits in the list.
            getBuyedListData(itemMybuy);
        }




        //当前页
        if(adver != null && adver.adverid >0  && KaishuJumpUtils.isSupportedType(adver.contenttype, adver.contentid)){
            if(adver.line == 1){
                boolean adForbid = false;
                if(DiantiApplication.isLogined()){
                    adForbid =  (boolean) SPUtils.get("adforbid"+adver.adverid+"uid"+DiantiApplication.getMasterUser().getUserid(), false);
                }else {
                    adForbid = (boolean)SPUtils.get("adforbid"+adver.adverid, false);
                }
                if(adForbid){
                }else {
                    Long lastShowAdverTime = (Long)SPUtils.get(adver.adverid+"", 0L);
                    if(lastShowAdverTime > 0) {
                        if (CommonUtils.isSameDate(new Date(lastShowAdverTime), new Date(System.currentTimeMillis()))) {
                            adver.layoutIndex = index;
                            adver.layoutId = layoutid;
                            adver.layout  = layout;
                            adver.layoutTitle = this.title;
                            adver.layoutShowNumber = shownumber;
                            listData.add(new StoryCustomShowItem(adver, layout));
                        }
                    }else {
                        adver.layoutIndex = index;
                        adver.layoutId = layoutid;
                        adver.layout  = layout;
                        adver.layoutTitle = this.title;
                        adver.layoutShowNumber = shownumber;
                        listData.add(new StoryCustomShowItem(adver, layout));
                    }
                }
            }
        }

        // Returns the same list that was passed in, now with this block's rows appended.
        return listData;
    }

    /**
     * 添加对应item数据
     * @param layoutType
     * @param listData
     * @param contentList
     */
    private void addLayoutItems(int layoutType, List<StoryCustomShowItem> listData, List<StoryLayoutItem> contentList){
        // Each branch copies title, index, layoutid, layout and shownumber onto its rows. Layouts
        // 8, 10, 11 and any other value add nothing here.
        if(layoutType == Layout_1){
            for (int i = 0; i < contentList.size(); i++){
                //100, 6 先按列表处理
                StoryCustomShowItem itemLayout100 = new StoryCustomShowItem(contentList.get(i), 100, 6, layoutType);
                itemLayout100.title = this.title;
                itemLayout100.layoutIndex = this.index;
                itemLayout100.layoutid = this.layoutid;
                itemLayout100.layout = this.layout;
                itemLayout100.shownumber = shownumber;
                listData.add(itemLayout100);
            }
        }else if(layoutType == Layout_9){ //识字宫格
            for (int i = 0; i < contentList.size(); i++){
                StoryCustomShowItem itemLayout101 = new StoryCustomShowItem(contentList.get(i), Layout_101, 3, layoutType);
                itemLayout101.title = this.title;
                itemLayout101.layoutIndex = this.index;
                itemLayout101.layoutid = this.layoutid;
                itemLayout101.layout = this.layout;
                itemLayout101.shownumber = shownumber;

                // Odd positions get the right margin: i=0 false, i=1 true, i=2 false.
                if(i %2==1){
                    itemLayout101.bRightMargin = true;
                }else {
                    itemLayout101.bRightMargin = false;
                }

                // The only difference from the Layout_2 branch is this flag.
                itemLayout101.bCainiLike = true;
                listData.add(itemLayout101);
            }
        }else if(layoutType == Layout_2){ //识字宫格
            for (int i = 0; i < contentList.size(); i++){
                StoryCustomShowItem itemLayout101 = new StoryCustomShowItem(contentList.get(i), Layout_101, 3, layoutType);
                itemLayout101.title = this.title;
                itemLayout101.layoutIndex = this.index;
                itemLayout101.layoutid = this.layoutid;
                itemLayout101.layout = this.layout;
                itemLayout101.shownumber = shownumber;

                if(i %2==1){
                    itemLayout101.bRightMargin = true;
                }else {
                    itemLayout101.bRightMargin = false;
                }

                listData.add(itemLayout101);
            }
        }else if(layoutType == Layout_3){ //三级展示
            // A single row holds the whole content list, built with Layout_104.
            StoryCustomShowItem itemLayout102 =  new StoryCustomShowItem(contentList, Layout_104, layoutType);
            itemLayout102.title = this.title;
            itemLayout102.layoutIndex = this.index;
            itemLayout102.layoutid = this.layoutid;
            itemLayout102.layout = this.layout;
            itemLayout102.shownumber = shownumber;
            listData.add(itemLayout102);

        }else if(layoutType == Layout_4){
            for (int i = 0; i < contentList.size(); i++){
                // One broadcast-style row per item, built with Layout_103 and 6.
                StoryCustomShowItem itemLayout102 =  new StoryCustomShowItem(contentList.get(i), Layout_103, 6, layoutType);
                itemLayout102.title = this.title;
                itemLayout102.layoutIndex = this.index;
                itemLayout102.layoutid = this.layoutid;
                itemLayout102.layout = this.layout;
                itemLayout102.shownumber = shownumber;
                listData.add(itemLayout102);
            }
        }
        else if(layoutType == Layout_5){
            for (int i = 0; i < contentList.size(); i++){
                // Item 0 becomes a list row (type 100). Every later item becomes a grid row
                // (Layout_101).
                if(i == 0){
                    //首个元素按列表展示
                    StoryCustomShowItem itemLayout100 = new StoryCustomShowItem(contentList.get(i), 100, 6, layoutType);
                    itemLayout100.title = this.title;
                    itemLayout100.layoutIndex = this.index;
                    itemLayout100.layoutid = this.layoutid;
                    itemLayout100.layout = this.layout;
                    itemLayout100.shownumber = shownumber;
                    listData.add(itemLayout100);
                }else {
                    StoryCustomShowItem itemLayout101 = new StoryCustomShowItem(contentList.get(i), Layout_101, 3, layoutType);
                    itemLayout101.title = this.title;
                    itemLayout101.layoutIndex = this.index;
                    itemLayout101.layoutid = this.layoutid;
                    itemLayout101.layout = this.layout;
                    itemLayout101.shownumber = shownumber;

                    // The parity is even here because index 0 is already used by the list row. So
                    // i=1 gets false and i=2 gets true, matching the odd-index pattern of a plain
                    // grid.
                    if(i %2==0){
                        itemLayout101.bRightMargin = true;
                    }else {
                        itemLayout101.bRightMargin = false;
                    }

                    listData.add(itemLayout101);
                }
            }
        }else if(layoutType == Layout_6){ //6 步步成长
            // A single row holds the whole list, built with Layout_105.
            StoryCustomShowItem item =  new StoryCustomShowItem(contentList, Layout_105, layoutType);
            item.title = this.title;
            item.layoutIndex = this.index;
            item.layoutid = this.layoutid;
            item.layout = this.layout;
            item.shownumber = shownumber;
            listData.add(item);
        }else if(layoutType == Layout_7){
            // A single row of type 107. It also copies the lock, contentId, column card, showmore,
            // update date, update format and lock URL fields.
            StoryCustomShowItem item =  new StoryCustomShowItem(contentList, 107,  layoutType);
            item.title = this.title;
            item.layoutIndex = this.index;
            item.layoutid = this.layoutid;
            item.layout = this.layout;
            item.shownumber = shownumber;

            item.lock = lock;
            item.contentId = contentId;
            item.bHascolumncard = hascolumncard;
            item.showmore = showmore;
            item.lasterupdatedateformat = lasterupdatedateformat;
            item.lasterupdatedate = lasterupdatedate;
            item.lockurl = lockurl;

            // Records an analytics point with the lock and column card flags each time a layout 7
            // block is converted.
            AnalysisBehaviorPointRecoder.v350ylc_home_ready(true,lock,hascolumncard);
            listData.add(item);
        }

    }

    /** json数据转换*/
    public static StoryLayout parse(String jsonData){
        // Delegates JSON parsing to BeanParseUtil.
        return BeanParseUtil.parse(jsonData,StoryLayout.class);

    }

    /** 我的购买*/
    private void getBuyedListData(final StoryCustomShowItem mybuyContent){

        // Sends true and this block's layoutid. The response goes to parseDataNew together with
        // the placeholder row.
        HttpRequestHelper.homeMybuyFlower(true, mybuyContent.layoutid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // The parsed page is returned to the callback whether or not it filled the
                // placeholder.
                return parseDataNew(response, mybuyContent);
            }

        });
    }

    /**
     * Fills the purchases placeholder from a response. It returns null for an empty response;
     * otherwise it returns the parsed page.
     */
    private StoryLayoutPageNextData parseDataNew(String response, StoryCustomShowItem tempItem){

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        StoryLayoutPageNextData storyPage = StoryLayoutPageNextData.parse(response);
        // Nothing is changed unless the response parsed, errcode is 0 and the result has a list.
        if (storyPage != null && storyPage.errcode == 0 && storyPage.result != null && storyPage.result.list != null) {

            List<StoryLayoutItem> resultList = storyPage.result.list;

            // With more than two items, a view-all entry is appended. It uses the placeholder's
            // layoutIndex and the last item's cover.
            if(resultList != null && resultList.size() > 2){
                //UI 增加一个查看全部的数据
                StoryLayoutItem item = new StoryLayoutItem();  //作为查看全部
                item.index = tempItem.layoutIndex;
                item.lookAllStr = STRLOOKALL;
                item.coverurl = resultList.get(resultList.size() - 1).coverurl;
                resultList.add(item);

            }

            // Because of the append above, this passes only when the server sent at least three
            // items. Three items become four and fill the placeholder. Two items stay two, and
            // nothing is filled.
            if(resultList != null && resultList.size() > 3) {

                // The placeholder now holds the same list object, including the appended view-all
                // entry.
                tempItem.storyLayoutItems = resultList;

                // Posted only after the placeholder has been filled, so listeners can redraw it.
                BusProvider.getInstance().post(new HomePageMyBuyedHaveResultEvent());
            }
        }
        return storyPage;
    }
}
