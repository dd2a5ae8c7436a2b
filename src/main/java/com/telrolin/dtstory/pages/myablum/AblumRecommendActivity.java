/*
 * Lets the user pick stories from a tag-filtered recommendation list, then saves them as a new
 * album, as an album update, or as additions to an existing album. The save path depends on the
 * "type" extra. setContentViewBefore reads the extras and initContentView checks them, sets the
 * selection cap, wires the views and requests the tag groups. The tag-group response adopts the
 * checked tag and calls onRefresh, which loads page 1 for that tag; onLoadMore fetches the pages
 * after it. The adapter reports each toggle through onItemClick, which keeps storyBeenSelectList
 * and the bottom summary in step. Tapping the title opens a popup of tag groups whose labels
 * switch the tag and reload.
 */
package com.telrolin.dtstory.pages.myablum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.AblumRecommandRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanDataStoryList;
import com.telrolin.dtstory.bean.CreatAblumListItemBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.bean.StoryListBeanData;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.bean.TagGroupBean;
import com.telrolin.dtstory.bean.TagGroupBeanDAta;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.apmem.tools.layouts.FlowLayout;

public class AblumRecommendActivity extends CommonAudioColumnRecycleViewActivity implements UpdateNotify<StoryBean> {
    /**
     * Save mode from the intent: "create", "edit" or "add". initContentView finishes on null or
     * empty, and btn_ok picks the request from it.
     */
    private String type;
    /**
     * Album passed in by startActivity. Required for "edit" and "add", where it supplies the album
     * id, the name and the stories already in it.
     */
    private AblumBean ablumBean;

    private ImageView imageViewBack;
    private TextView tvTitle;

    private View toolbar;
    /**
     * Set after any select or unselect. While it is true, the back button asks for confirmation
     * instead of closing.
     */
    private boolean clickItemFlag = false;  // 点击过题目

    private LinearLayout linearLayout_bottom_tab;
    private TextView tvPlayCount;
    private TextView tvPlayTime;
    private Button btnOK;
    private View mViewPop;
    private PopupWindow mPopupwinow = null;
    /**
     * Becomes true only once a non-empty tag-group list has arrived. Until then, tapping the title
     * only shows a "please wait" toast.
     */
    private boolean getTagGroupBeanListFlag = false;
    private List<TagGroupBean> tagGroupBeanList;
    /**
     * Null until a tag is adopted, either from the server's checked flag or from a popup tap.
     * onRefresh does nothing while it is null.
     */
    private TagBean redTextTagBean = null;  // 当前选择的标签
    /**
     * How many more stories may be selected in this session: 50, minus the album's existing
     * stories in "add" mode.
     */
    private int canSelectMaxNumber;

    /**
     * Stories picked in this session. A save sends exactly this list, and it is cleared in finish.
     */
    public List<StoryBean> storyBeenSelectList = new ArrayList<>();
    /**
     * Stories the album already holds in "add" mode. The list is given to the adapter constructor.
     */
    public List<StoryBean> orginBeenSelectList = new ArrayList<>();

    private TextView flaggroupname1;
    private TextView flaggroupname2;
    private TextView flaggroupname3;
    private TextView flaggroupname4;
    private TextView flaggroupname5;

    /**
     * The five group-header views in slot order. Rebuilt each time the popup is inflated, so index
     * i pairs with tagGroups entry i.
     */
    private List<TextView> flaggroupnames;

    private FlowLayout tagGroup1;
    private FlowLayout tagGroup2;
    private FlowLayout tagGroup3;
    private FlowLayout tagGroup4;
    private FlowLayout tagGroup5;

    /**
     * The five tag FlowLayouts in the same slot order as flaggroupnames.
     */
    private List<FlowLayout> tagGroups;
    private AblumRecommandRecyclerAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics event for each time the page comes to the foreground.
        AnalysisBehaviorPointRecoder.new_album_show();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is built once and reused. It also gets this activity as load-more listener
        // and update notifier, and its inner touch listener is attached to the RecyclerView at
        // that point.
        if (adapter == null) {
            adapter = new AblumRecommandRecyclerAdapter(orginBeenSelectList);
            adapter.setOnLoadMoreListener(this);
            adapter.setUpdateNotify(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    @Override
    protected void setContentViewBefore() {
        // The extras must be read before super.setContentViewBefore continues the base setup, so
        // that type and ablumBean are ready when initContentView runs.
        type = getIntent().getStringExtra("type");
        ablumBean = getIntent().getParcelableExtra("bean");
        super.setContentViewBefore();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Guards: a missing type closes the page, and so do "edit" or "add" without an album.
        // "create" needs no album.
        if (type == null || type.equals("")) {
            finish();
            return;
        }
        if (type.equals("edit") && ablumBean == null) {
            finish();
            return;
        }
        if (type.equals("add") && ablumBean == null) {
            finish();
            return;
        }
        this.canSelectMaxNumber = 50;
        // Example: an album with 45 stories opened in "add" mode gives a cap of 50 - 45 = 5 new
        // selections.
        if (type.equals("add") && ablumBean != null && ablumBean.getList() != null && ablumBean.getList().size() > 0) {
            this.canSelectMaxNumber = 50 - ablumBean.getList().size();  // 排除掉老的题目条数
            orginBeenSelectList.addAll(ablumBean.getList());
        }

        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.bar_title);
        // The down arrow marks the title as a tag-menu toggle. It flips to up while the popup is
        // open and back to down on dismiss.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        tvTitle.setOnClickListener(this);
        toolbar = (View)findViewById(R.id.toolbar);

        linearLayout_bottom_tab = (LinearLayout) findViewById(R.id.linearLayout_bottom_tab);
        tvPlayCount = (TextView) findViewById(R.id.tv_select_story_sum);
        tvPlayTime = (TextView) findViewById(R.id.tv_select_story_time_text);
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        // The spinner stays on until the first tag-group or story response ends it.
        showFreshingView();
        // Stories load only after this request returns and finds a checked tag.
        requestGetTagGroupBeanList();  // 获取标签分组
    }

    /**
     * Launch helper. The album is attached only when non-null, so "create" can pass null. "edit"
     * or "add" with null closes at once in initContentView.
     */
    public static void startActivity(Context context, String type, AblumBean bean){
        Intent intent = new Intent(context, AblumRecommendActivity.class);
        intent.putExtra("type", type);
        if (bean != null) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("bean", bean);
            intent.putExtras(mBundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // With no tag chosen there is nothing to query, so the pull-to-refresh spinner is simply
        // stopped.
        if (redTextTagBean == null) {
            // 没有选择tag
            endFreshingView();
            return;
        }
        // The summary is redrawn from the current selection, which survives a tag change.
        refreshSumText(storyBeenSelectList);
        // Reset to 0 so that page + 1 requests the first page. Afterwards page follows the
        // server's page_no.
        page = 0;
        if (!HttpRequestHelper.tagNewStoryBeanList(redTextTagBean.getTagid(), page + 1
                , page_size, new StringCallbackRequestCall(){
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        endFreshingView();
                        StoryListBeanData bean = StoryListBeanData.parse(response);
                        // A non-zero errcode or a missing result leaves the list unchanged. The
                        // parsed bean is still returned to the callback base.
                        if (bean != null && bean.errcode == 0 && bean.result != null) {
                            StoryBeanData sData = bean.result.storylist;
                            if (sData == null){
                                adapterEmpty(-1, "没有找到相关的题目", true);
                                return null;
                            }
                            List<StoryBean> list = sData.list;
                            if (list == null || list.isEmpty()) {
                                adapterEmpty(-1, "没有找到相关的题目", true);
                                return null;
                            }

                            // More pages are allowed only when the server reports more and this
                            // page was non-empty. onLoadMore relies on this.
                            bCanloadMore =  (sData.more && null != list && list.size() > 0);
                            page = sData.page_no;
                            if (sData == null || list == null) {
                                adapterEmpty(-1, "没有找到相关的题目", true);
                                return null;
                            }
                            // Stories fetched fresh come unselected. Any whose storyid is already
                            // in the selection is flagged again, so choices made under another tag
                            // still show as checked.
                            for (int index = 0; index < list.size(); index++) {
                                StoryBean temp = list.get(index);
                                for (int i = 0; i < storyBeenSelectList.size(); i++) {
                                    if (storyBeenSelectList.get(i).getStoryid() == temp.getStoryid()) {
                                        temp.setbSelect(true);
                                        break;
                                    }
                                }
                            }
                            adapterFresh(list);
                        }
                        return bean;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        endFreshingView();
                    }
                })) {
            // A false return is treated as no request being made, so the spinner is stopped
            // directly.
            endFreshingView();
        }
    }

    @Override
    public void onLoadMore() {
        // Tells the adapter that loading is finished, so it stops asking for more when the last
        // page was reached.
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        if (redTextTagBean == null) return;
        // Asks for the page after the last one received, under the same tag as the list on screen.
        HttpRequestHelper.tagNewStoryBeanList(redTextTagBean.getTagid(), page + 1
                , page_size, new StringCallbackRequestCall(){
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        endFreshingView();
                        StoryListBeanData bean = StoryListBeanData.parse(response);
                        if (bean != null && bean.errcode == 0) {
                            StoryBeanData sData = bean.result.storylist;
                            if (sData == null){
                                return null;
                            }
                            List<StoryBean> list = sData.list;
                            if (list == null || list.isEmpty()) {
                                return null;
                            }

                            // Same paging rule as onRefresh. An empty page returns early, so the
                            // flag keeps its old value.
                            bCanloadMore =  (sData.more && null != list && list.size() > 0);
                            page = sData.page_no;
                            if (list != null && !list.isEmpty()) {
                                // Appends to the adapter's data rather than replacing it.
                                adapterLoadMore(list);
                            }
                        }
                        return bean;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        endFreshingView();
                        // Puts the adapter's footer into its error state, so the user can retry
                        // the load.
                        adapterLoadError();
                    }
                });
    }

    @Override
    public void onItemClick(StoryBean bean) {
        // With an empty list there is nothing to select, and the summary falls back to zero.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            refreshSumText(null);
            return;
        }
        // A newly selected story is refused once the selection already holds canSelectMaxNumber
        // stories. Example: with a cap of 5 and 5 already picked, the sixth tap only shows the
        // toast.
        if (bean.isbSelect() && storyBeenSelectList != null && storyBeenSelectList.size() >= canSelectMaxNumber) {
            ToastUtil.showMessage("点题一次最多讲50个题目哦~");
            return;
        }
        if (bean.isbSelect()) {
            AnalysisBehaviorPointRecoder.new_album_check_story(bean.getStoryname());
            // contains and remove use StoryBean equality, and the checks keep the list free of
            // duplicates.
            if (!storyBeenSelectList.contains(bean)) {
                storyBeenSelectList.add(bean);
            }
        } else {
            AnalysisBehaviorPointRecoder.new_album_uncheck_story(bean.getStoryname());
            if (storyBeenSelectList.contains(bean)) {
                storyBeenSelectList.remove(bean);
            }
        }
        refreshSumText(storyBeenSelectList);
        // Marks unsaved changes for the back-button confirmation.
        clickItemFlag = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Unsaved selections open a confirm dialog. Otherwise the page closes directly.
                if (clickItemFlag) {
                    showDialog(AblumRecommendActivity.this);
                    return;
                }
                finish();
                break;
            case R.id.btn_ok:
                AnalysisBehaviorPointRecoder.new_album_save();
                // When CommonUtils reports a rapid repeat click, the save is skipped, which keeps
                // double taps from sending duplicate requests.
                if (!CommonUtils.isFastClick()) {
                    if (type.equals("create")) {
                        createAlbum();
                    } else if (type.equals("edit")) {
                        updateAlbum();
                    } else if (type.equals("add")) {
                        // 添加题目到专辑
                        addStoryBeanListToAlbum();
                    }
                }
                break;
            case R.id.bar_title:
                AnalysisBehaviorPointRecoder.new_album_click_catalogue();
                // The popup needs the tag groups. Until they arrive, only a toast is shown.
                if (getTagGroupBeanListFlag) {
                    if (tagGroupBeanList == null || tagGroupBeanList.size() == 0) {
                        ToastUtil.toast("正在获取...");
                    } else {
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                        showGroupPopWindow(toolbar, tagGroupBeanList);
                    }
                } else {
                    ToastUtil.toast("正在获取, 请稍后...");
                }
                break;
        }
    }

    /**
     * Shows the selected count and total duration, with durations summed in seconds. Days are
     * prefixed with "天", and hours are not zero-padded. Minutes and seconds are always two digits.
     * Example: 3725 s gives 1:02:05, 65 s gives 01:05, and 90061 s gives "1天 1:01:01". Null or
     * empty input shows zero.
     */
    private void refreshSumText(List<StoryBean> mDataSet) {
        if (mDataSet == null || mDataSet.size() == 0) {
            linearLayout_bottom_tab.setVisibility(View.VISIBLE);
            tvPlayCount.setText("0个题目");
            tvPlayTime.setText("累计时长：00:00");
            return;
        }
        Integer temp = 0;
        linearLayout_bottom_tab.setVisibility(View.VISIBLE);
        for(StoryBean bean : mDataSet) {
            temp += bean.getDuration();
        }
        Integer sum = mDataSet.size();
        // Modulo-and-divide split: 86400 s per day, 3600 per hour, 60 per minute.
        int second = temp % 60;
        int minute = temp % 3600 / 60;
        int hour = temp % 86400 / 3600;
        int dayDuration = temp / 86400;
        StringBuffer showDuration = new StringBuffer("");
        if (dayDuration != 0) {
            showDuration.append(dayDuration + "天 ");
        }
        if (hour != 0) {
            showDuration.append(hour + ":");
        } else {
            // Once a day part is printed, a zero hour is still written as "00:", so the clock part
            // keeps the h:mm:ss shape.
            if (dayDuration != 0) {
                showDuration.append("00:");
            }
        }
        if (minute != 0) {
            if (minute < 10) {
                showDuration.append("0" + minute + ":");
            } else {
                showDuration.append(minute + ":");
            }
        } else {
            showDuration.append("00:");
        }
        if (second != 0) {
            if (second < 10) {
                showDuration.append("0" + second);
            } else {
                showDuration.append(second);
            }
        } else {
            showDuration.append("00");
        }
        tvPlayCount.setText(sum + "个题目");
        tvPlayTime.setText("累计时长：" + showDuration.toString());
    }

    /**
     * Sends the selection with empty id and name and the "create" action. On success it opens the
     * sort page for the new album and closes this page.
     */
    private void createAlbum() {
        if (storyBeenSelectList == null || storyBeenSelectList.size() == 0) {
            ToastUtil.showMessage("请选择题目");
            return;
        }
        // The button stays disabled while the request runs and is re-enabled in both callbacks,
        // which blocks a second create.
        btnOK.setEnabled(false);
        HttpRequestHelper.ablumAction("", "", "create", storyBeenSelectList, new StringCallbackRequestCall(){
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                btnOK.setEnabled(true);
                AblumBeanDataStoryList bean = AblumBeanDataStoryList.parse(response);
                if (bean != null) {
                    if (bean.errcode == 0) {
                        if (bean.result != null) {
                            // Only the id and name from the response are carried into the
                            // AblumBean handed to the sort page.
                            AblumBean ablum = new AblumBean();
                            ablum.setAblumid(bean.result.getAblumid());
                            ablum.setAblumname(bean.result.getAblumname());
                            AblumEditSortActivity.startActivity(context, "create", ablum);
                            finish();
                        } else {
                            // A response with errcode 0 but no result counts as a failed save.
                            ToastUtil.toast("保存失败");
                        }
                    }
                    return bean;
                }
                return null;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                btnOK.setEnabled(true);
            }
        });
    }

    /**
     * Sends the passed album's id and name with the "update" action and the selected stories. On
     * errcode 0 it returns to the album list.
     */
    private void updateAlbum() {
        if (storyBeenSelectList == null || storyBeenSelectList.size() == 0) {
            ToastUtil.showMessage("请选择要添加的题目");
            return;
        }
        HttpRequestHelper.ablumAction(String.valueOf(ablumBean.getAblumid()), ablumBean.getAblumname()
                , "update", storyBeenSelectList, new StringCallbackRequestCall(){
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean bean = PublicUseBean.parse(response);
                        if (bean != null) {
                            if (bean.errcode == 0) {
                                MyAblumListActivity.startActivity(getContext());
                                finish();
                            }
                            return bean;
                        }
                        return null;
                    }
                });
    }

    /**
     * Adds the selected stories to the passed album. Each one becomes an item holding its story id
     * and a repeat count of "1", sent under the logged-in user's id. On success it opens the sort
     * page in "add" mode.
     */
    private void addStoryBeanListToAlbum() {
        if (storyBeenSelectList == null || storyBeenSelectList.size() == 0) {
            ToastUtil.showMessage("请选择要添加的题目");
            return;
        }
        String ablumId = String.valueOf(ablumBean.getAblumid());
        StringCallbackRequestCall request = new StringCallbackRequestCall(){
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean bean = PublicUseBean.parse(response);
                if (bean != null) {
                    if (bean.errcode == 0) {
                        ToastUtil.toast("添加成功");
                        // The original ablumBean is passed on, not a copy rebuilt from the
                        // response.
                        AblumEditSortActivity.startActivity(context, "add", ablumBean);
                        finish();
                    }
                    return bean;
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("保存失败，请稍后重试");
            }
        };
        String userid = DiantiApplication.getMasterUserId();
        ArrayList<CreatAblumListItemBean> items = new ArrayList<CreatAblumListItemBean>();
        for(int index =0; index < storyBeenSelectList.size(); index++) {
            StoryBean s = storyBeenSelectList.get(index);
            CreatAblumListItemBean item = new CreatAblumListItemBean();
            item.setStoryid(String.valueOf(s.getStoryid()));
            item.setRepeatcount(String.valueOf(1));
            items.add(item);
        }
        HttpRequestHelper.addStoryToAblumAction(userid, ablumId, items, request);
    }


    /**
     * Loads the recommended tag groups using the logged-in user's birthday. Without a login it
     * only shows a toast.
     */
    private void requestGetTagGroupBeanList() {
        if (!DiantiApplication.isLogined()) {
            ToastUtil.toast("请登录");
            return;
        }
        StringCallbackRequestCall mStringCallbackRequestCall = new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                TagGroupBeanDAta bean = TagGroupBeanDAta.parse(response);
                if (bean != null && bean.errcode == 0 && bean.result !=null) {
                    List<TagGroupBean> temp = ((TagGroupBeanDAta) bean.result).list;
                    tagGroupBeanList = temp;
                    if (tagGroupBeanList != null && tagGroupBeanList.size() > 0) {
                        Log.e("AblumRecommend", "size=" + tagGroupBeanList.size());
                        // Set only for a non-empty list. A null or empty result leaves the title
                        // tap in its waiting state.
                        getTagGroupBeanListFlag = true;
                        // 获取选中的标签
                        for (int i = 0; i < tagGroupBeanList.size(); i++) {
                            TagGroupBean temp1 = tagGroupBeanList.get(i);
                            if (temp1 != null && temp1.getTaglist() != null && temp1.getTaglist().size() > 0) {
                                for (int j = 0; j < temp1.getTaglist().size(); j++) {
                                    TagBean temp2 = temp1.getTaglist().get(j);
                                    if (temp2 != null && temp2.getIschecked()) {
                                        redTextTagBean = temp2;
                                        tvTitle.setText(redTextTagBean.getTagname());
                                        onRefresh();
                                    }
                                }
                            }
                        }
                    }
                }
                return bean;
            }

            @Override
            public void netError() {
                // On a network failure nothing else follows, so the first-load spinner is stopped
                // here.
                endFreshingView();
            }
        };

        HttpRequestHelper.tagGroupRecommandList(DiantiApplication.getMasterUser().getBirthday(), mStringCallbackRequestCall);

    }

    @Override
    public void finish() {
        // The selection is cleared after the base finish, so a later instance starts with an empty
        // list.
        super.finish();
        storyBeenSelectList.clear();
    }

    /**
     * Confirmation before leaving with unsaved picks. Confirm clears clickItemFlag and closes the
     * page, and cancel only closes the dialog.
     */
    private void showDialog(Activity activity) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("题目未保存，确定要离开?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
                clickItemFlag = false;
                finish();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Builds a new popup on every call, anchored below the toolbar. It has five fixed slots for
     * tag groups: all start hidden, and the first five groups fill them through addFlagGroup.
     * Groups past the fifth are not shown.
     */
    private void showGroupPopWindow(final View parent, List<TagGroupBean> tagGroupBeanList) {
        AnalysisBehaviorPointRecoder.new_album_catalogue_show();
        mViewPop = LayoutInflater.from(getContext()).inflate(R.layout.pop_tag_group_menu, null, false);
        mPopupwinow = new PopupWindow(mViewPop,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupwinow.setFocusable(true);
        mPopupwinow.setAnimationStyle(R.style.PopupAnimation);
        // Gives the PopupWindow an empty background drawable.
        mPopupwinow.setBackgroundDrawable(new BitmapDrawable());
        mPopupwinow.setOutsideTouchable(false);
        // Every dismissal, whether from a tag tap, the bottom area or the back key, resets the
        // title arrow to down.
        mPopupwinow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AnalysisBehaviorPointRecoder.new_album_catalogue_back();
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            }
        });

        flaggroupname1 = (TextView) mViewPop.findViewById(R.id.flaggroupname1) ;
        flaggroupname2 = (TextView) mViewPop.findViewById(R.id.flaggroupname2) ;
        flaggroupname3 = (TextView) mViewPop.findViewById(R.id.flaggroupname3) ;
        flaggroupname4 = (TextView) mViewPop.findViewById(R.id.flaggroupname4) ;
        flaggroupname5 = (TextView) mViewPop.findViewById(R.id.flaggroupname5) ;

        tagGroup1 = (FlowLayout) mViewPop.findViewById(R.id.flowLayout1);
        tagGroup2 = (FlowLayout) mViewPop.findViewById(R.id.flowLayout2);
        tagGroup3 = (FlowLayout) mViewPop.findViewById(R.id.flowLayout3);
        tagGroup4 = (FlowLayout) mViewPop.findViewById(R.id.flowLayout4);
        tagGroup5 = (FlowLayout) mViewPop.findViewById(R.id.flowLayout5);

        flaggroupname1.setVisibility(View.INVISIBLE);
        flaggroupname2.setVisibility(View.INVISIBLE);
        flaggroupname3.setVisibility(View.INVISIBLE);
        flaggroupname4.setVisibility(View.INVISIBLE);
        flaggroupname5.setVisibility(View.INVISIBLE);

        tagGroup1.setVisibility(View.INVISIBLE);
        tagGroup2.setVisibility(View.INVISIBLE);
        tagGroup3.setVisibility(View.INVISIBLE);
        tagGroup4.setVisibility(View.INVISIBLE);
        tagGroup5.setVisibility(View.INVISIBLE);

        flaggroupnames = new ArrayList<TextView>();
        tagGroups = new ArrayList<FlowLayout>();

        flaggroupnames.add(flaggroupname1);
        flaggroupnames.add(flaggroupname2);
        flaggroupnames.add(flaggroupname3);
        flaggroupnames.add(flaggroupname4);
        flaggroupnames.add(flaggroupname5);

        tagGroups = new ArrayList<FlowLayout>();

        tagGroups.add(tagGroup1);
        tagGroups.add(tagGroup2);
        tagGroups.add(tagGroup3);
        tagGroups.add(tagGroup4);
        tagGroups.add(tagGroup5);

        // Tapping the bottom strip closes the menu without changing the tag.
        mViewPop.findViewById(R.id.linearLayout_tag_group_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwinow.dismiss();
            }
        });

        // 添加标签分组
        if (tagGroupBeanList != null && tagGroupBeanList.size() > 0) {
            for (int i = 0; i < tagGroups.size(); i++) {
                // Slots beyond the number of groups stay hidden.
                if (i < tagGroupBeanList.size()) {
                    Log.e("AblumRecommend", "bean=" + tagGroupBeanList.get(i).getName());
                    addFlagGroup(i, tagGroupBeanList.get(i));
                } else {
                    tagGroups.get(i).setVisibility(View.INVISIBLE);
                    flaggroupnames.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
        mPopupwinow.showAsDropDown(parent, 0, 0);
    }

    /**
     * Fills slot index with one group's name and tag labels. A group with no tags returns early,
     * so its slot stays invisible. When no tag is current, the first checked tag found is adopted.
     * The label whose id and name both match the current tag is shown in red.
     */
    private void addFlagGroup(int index, TagGroupBean bean) {
        if (bean == null || bean.getTaglist() == null || bean.getTaglist().size() == 0) {
            return;
        }
        final TextView flaggroupname = flaggroupnames.get(index);
        flaggroupname.setVisibility(View.VISIBLE);
        FlowLayout tagGroup = tagGroups.get(index);
        tagGroup.setVisibility(View.VISIBLE);
        // The layout is cleared before new labels are added.
        tagGroup.removeAllViews();
        flaggroupname.setText(bean.getName());
        List<TagBean> taglist = bean.getTaglist();
        for (int j = 0; j < taglist.size(); j++) {
            if (redTextTagBean == null && taglist.get(j).getIschecked()) {
                redTextTagBean = taglist.get(j);
            }
            TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.new_ablum_tag_item, tagGroup, false);
            label.setText(taglist.get(j).getTagname());
            if (redTextTagBean != null && redTextTagBean.getTagid() == taglist.get(j).getTagid()
                    && redTextTagBean.getTagname().equals(taglist.get(j).getTagname())) {
                label.setTextColor(getResources().getColor(R.color.red));
            }
            // Each label carries its TagBean, so the click handler reads the tag from the view.
            label.setTag(taglist.get(j));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TagBean temp = (TagBean) view.getTag();
                    if (temp != null) {
                        // Sets the current tag and the title. onRefresh runs even when the label
                        // carried no tag, and with no current tag it only stops the spinner.
                        redTextTagBean = temp;
                        tvTitle.setText(redTextTagBean.getTagname());
                        AnalysisBehaviorPointRecoder.new_album_catalogue_tag(redTextTagBean.getTagname());
                    }
                    mPopupwinow.dismiss();
                    onRefresh();
                }
            });
            tagGroup.addView(label);
        }
    }

    @Override
    protected void onPause() {
        // Analytics event for leaving the page, recorded before the base pause runs.
        AnalysisBehaviorPointRecoder.new_album_back();
        super.onPause();
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout for this page: toolbar, story list, bottom summary bar and OK button.
        return R.layout.activity_new_album_recommend;
    }

    @Override
    protected String getMidTitleName() {
        return "推荐题目";
    }

    @Override
    protected String getUmPageRealName() {
        return "推荐题目";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        // Swipe-back is enabled, which skips the onClick path that checks clickItemFlag before
        // closing.
        return true;
    }


}
