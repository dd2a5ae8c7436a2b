/*
 * Shows one album's list of questions. The album passed in the launching intent under the "zzz"
 * extra sets the first title and the adapter. A single network request then replaces it with the
 * server's copy, which is parsed off the main thread and handed to the adapter, together with a
 * header that shows the story count and a download-all control. Loading more ends at once because
 * the whole list arrives in one response. The innerAblum field is the state shared by refresh,
 * share, download and title code. The activity registers on the event bus in initView, unregisters
 * in onDestroy, and redraws the playing icon on player state events.
 */
package com.telrolin.dtstory.pages.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.StoryClassAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanDataStoryList;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ShareUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.VipPlayPostionUtils;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 专辑列表页
 * 进入该页面需要调用startActivity
 */
public class SystemAblumListActivity extends RecycleViewActivityTwinklingRefresh implements View.OnClickListener {
    /**
     * Album currently shown; it starts as the intent extra and is overwritten by the parsed server
     * result on each successful response, so later share and download calls use the server's copy.
     */
    private AblumBean innerAblum = null;
    /**
     * Written only by favoriteAblumState: status 1 sets it true, status 2 sets it false, and any
     * other status leaves it as it was.
     */
    private boolean bFavoredAblum = false;
    /**
     * Decided from the first story of the last non-empty list (voice type 4) and passed on to the
     * share sheet.
     */
    private boolean isWeiKeType = false;
    /**
     * Stays 0 until a non-empty list loads; the count comes from the server's storycount field,
     * not from the list size.
     */
    private int sumStoryCount;

    private StoryClassAdapter adapter;
    private TextView tv_sum_story_count;
    private View view_share;

    /**
     * Does nothing until creatHeaderView has assigned headervvv; otherwise it shows the header and
     * fills the text, so 12 becomes "共12个题目".
     */
    private void setSumStoryCount(int sunStoryCount) {
        if (null != headervvv) {
            headervvv.setVisibility(View.VISIBLE);
            tv_sum_story_count.setText("共" + sunStoryCount + "个题目");
        }
    }

    /**
     * Used when the server returns an empty list, so the download-all row is hidden along with the
     * count.
     */
    private void setHeaderViewGone() {
        if (null != headervvv) {
            headervvv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // Read before super.initView and the analytics call, so that getTitleName and getAdapter,
        // which both read innerAblum, see the passed album instead of the defaults.
        Intent intent = getIntent();
        innerAblum = intent.getParcelableExtra("zzz");

        super.initView(bundle);
        // Needed for onEventPlayState to receive player events; it is paired with the unregister
        // call in onDestroy.
        BusProvider.getInstance().register(this);
        AnalysisBehaviorPointRecoder.album_show(getTitleName());

        /**
         * 分享按钮
         */
        view_share = findViewById(R.id.view_share);
        // The share button is optional in the layout, so it is shown and wired only when found.
        if (view_share != null) {
            view_share.setVisibility(View.VISIBLE);
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (innerAblum != null) {
                        AnalysisBehaviorPointRecoder.album_share_icon(innerAblum.getAblumname());
                    }
                    popShareSheet(getTitleName());//分享
                }
            });
        }

        // Unlike the share button this view is not null-checked, so the layout must contain
        // title_audio_state_iv.
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(this);

        //添加顶部加载全部的功能
        creatHeaderView();
        addHeader();

        //默认提交刷新1次
        showFreshingView();//显示正在刷新
        // The first load runs here instead of waiting for a pull gesture; every response path of
        // requestAblumList ends the spinner shown just before.
        onRefresh();
    }

    private ImageView mAudioPlayIcon;

    /**
     * 创建头部视图
     */
    private void creatHeaderView() {
        // The view is inflated with no parent, so no layout params are inherited and they are set
        // by hand on the next line.
        headervvv = LayoutInflater.from(context).inflate(R.layout.item_download_all, null, false);
        headervvv.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_sum_story_count = (TextView) headervvv.findViewById(R.id.tv_sum_story_count);
        // On first creation sumStoryCount is 0, so the header becomes visible showing a count of 0
        // until the response arrives.
        if (null != tv_sum_story_count && sumStoryCount >= 0) {
            setSumStoryCount(sumStoryCount);
        }
        headervvv.findViewById(R.id.relativeLayout_download_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead; downloadAblumStep1 repeats the same
                // check.
                if (DiantiApplication.isLogined()) {
                    if (innerAblum != null) {
                        AnalysisBehaviorPointRecoder.album_alldownload(innerAblum.getAblumname());
                    }
                    downloadAblumStep1();
                    // Redraws rows right away; on mobile data the real download waits for the
                    // dialog, and downloadAblumStep2 redraws again after adding tasks.
                    adapter.notifyDataSetChanged();
                } else {
                    LoginChooseActivity.startActivity(context);
                }
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Created once, from whatever innerAblum holds at that moment, and then reused; the item
        // touch listener is attached only on creation, so repeated calls don't add duplicate
        // listeners.
        if (null == adapter) {
            adapter = new StoryClassAdapter(innerAblum, null);
            adapter.setOnLoadMoreListener(this);//设置加载更多观察者
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
            return adapter;
        } else {
            return adapter;

        }
    }

    @Override
    protected String getTitleName() {
        // Falls back to a fixed title when no album was passed in the intent.
        if (innerAblum != null) {
            return innerAblum.getAblumname();
        } else {
            return "专辑题目";

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon and the rows are redrawn on every return to the page, so state changed
        // elsewhere shows up here.
        freshPlayingIcon();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 专辑一次加载全部,直接结束加载更多
     */
    @Override
    public void onLoadMore() {
        // There is no paging: the album arrives whole in one response, so the load-more state is
        // closed immediately.
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        page = 0;
        // With no album there is nothing to request and the refresh does nothing more.
        if (null != innerAblum) {
            if (null != adapter) {
                // The last played story for this album id is handed to the adapter before the list
                // is reloaded, so it is set when the new rows are drawn.
                int lastStoryId = VipPlayPostionUtils.getAblumPlayStoryId(innerAblum.getAblumid());
                adapter.setLastStoryId(lastStoryId);
            }
            requestAblumList();
        }
    }

    /**
     * 请求接口
     */
    private void requestAblumList() {
        HttpRequestHelper.getSystemAblumBeanByAblumId("" + innerAblum.getAblumid(), new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, final String response, int id) {
                // The spinner ends as soon as any response arrives, before parsing starts.
                endFreshingView();

                // Parsing runs in doInBackground to keep the JSON work off the main thread;
                // onPostExecute then updates views on the main thread.
                new AsyncTask<Void, Void, AblumBeanDataStoryList>() {

                    @Override
                    protected AblumBeanDataStoryList doInBackground(Void... params) {
                        final AblumBeanDataStoryList objtest = AblumBeanDataStoryList.parse(response);
                        return objtest;
                    }

                    @Override
                    protected void onPostExecute(AblumBeanDataStoryList objdata) {
                        super.onPostExecute(objdata);
                        // A null parse or a nonzero errcode leaves the current list, header and
                        // album untouched.
                        if (objdata != null && objdata.errcode == 0)//成功;数据不为空
                        {
                            // The album is replaced even when its list turns out empty, so share
                            // and download then use the empty server copy.
                            innerAblum = objdata.result;
                            if (null != adapter) {
                                adapter.updateAblum(innerAblum);
                            }

                            // A missing or empty list takes the else branch: the header is hidden
                            // and the empty-state picture and text are shown.
                            if (innerAblum != null && innerAblum.getList() != null && innerAblum.getList().size() > 0) {
                                //重设置title
                                if (!TextUtils.isEmpty(innerAblum.getAblumname()))
                                    setTitle(innerAblum.getAblumname());
                                sumStoryCount = innerAblum.getStorycount();
                                setSumStoryCount(sumStoryCount);


                                StoryBean storyAll = innerAblum.getList().get(0);
                                // Only the first story is checked: if it has voice type 4, the
                                // whole album counts as this type even if later stories differ.
                                if (storyAll.getVoicetype() == 4) {//微课类型
                                    isWeiKeType = true;
                                } else {
                                    isWeiKeType = false;
                                }
                                adapterFresh(innerAblum.getList());//刷新Adapter数据
                                adapterLoadComplete();//数据加载
                            } else {//如果是空作出对应的展示;
                                //这里预留给隐藏对应的headview
                                setHeaderViewGone();
                                adapterEmpty(R.drawable.empty_album, "没有数据", true);
                            }
                        }

                    }
                }.execute();
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both failure paths only end the spinner; whatever list is already shown stays.
                endFreshingView();//刷新视图
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    /**
     * 启动跳转
     */
    public static void startActivity(Context ctx, AblumBean innerAblum) {
        // The album is stored under the "zzz" key that initView reads back.
        Intent it = new Intent(ctx, SystemAblumListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("zzz", innerAblum);
        it.putExtras(mBundle);
        ctx.startActivity(it);
    }

    public static void startActivityNewTask(Context ctx, AblumBean innerAblum) {
        Intent it = new Intent(ctx, SystemAblumListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("zzz", innerAblum);
        it.putExtras(mBundle);
        // Android needs this flag when the context passed in is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // The base class handles other views; here only the audio icon is handled, by posting an
        // event to the bus.
        super.onClick(v);
        if (v.getId() == R.id.title_audio_state_iv) {
            BusProvider.getInstance().post(new AudioIconClickEvent());
        }
    }


    /**
     * 友盟sharesdk的shar展示
     */
    protected void popShareSheet(String ablumname) {
        if (innerAblum == null) {
            return;
        }
        // The placeholders are filled in order; for example, album 15 named 数学 gives
        // ...?type=album&id=15&albumName=%E6%95%B0%E5%AD%A6.
        String shareUrl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=AAA&id=BBB&albumName=CCC";
        shareUrl = shareUrl.replace("AAA", "album").replace("BBB", "" + innerAblum.getAblumid());
        String strAlbumName = innerAblum.getAblumname();

        // If encoding fails, strAlbumName keeps the raw name assigned just above.
        try {
            strAlbumName = URLEncoder.encode(innerAblum.getAblumname(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        shareUrl = shareUrl.replace("CCC", strAlbumName);

        String coverURL = "";
        UMImage headerImg = null;
        coverURL = innerAblum.getCoverurl();
        // With no cover URL, the app's launch icon is shared as the image.
        if (TextUtils.isEmpty(coverURL)) {
            headerImg = new UMImage(context, R.drawable.launch_icon);
        } else {
            headerImg = new UMImage(context, coverURL);
        }
        String title = innerAblum.getAblumname();
        String summary = TextUtils.isEmpty(innerAblum.getSubhead()) ? "点题云课堂-学海无涯，点题有路" : innerAblum.getSummary();
        ShareUtils.popShareSheetAblum(this, getTitleName(), "album", isWeiKeType, shareUrl, title, summary, headerImg);
    }


    /**
     * 下载
     */
    protected void downloadAblumStep1() {
        // Checks run in order: login, then album, then network; only the login failure gives
        // visible feedback, by opening the login screen.
        if (!DiantiApplication.isLogined()) {
            LoginChooseActivity.startActivity(context);
            return;
        }
        if (innerAblum == null) {
            return;
        }
        // 无网络 ,不创建下载任务
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }
        // On mobile data the download starts only after the user confirms in the dialog; on both
        // paths nothing happens unless DownloaderManager reports it is ready.
        if (CommonUtils.is3GConnected()) {
            CommonUtils.show3GDownloadTipDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DownloaderManager.getInstance().isReady()) {
                        downloadAblumStep2();
                    }
                }
            });
        } else {
            if (DownloaderManager.getInstance().isReady()) {
                // 确保已经初始化，可以进行下载操作
                downloadAblumStep2();
            }
        }
    }


    /**
     * 将专辑全部题目加入下载
     */
    private void downloadAblumStep2() {
        // Uses the list from the last loaded album; an empty or missing list returns before any
        // task is added and before the toast.
        List<StoryBean> storyBeanList = innerAblum.getList();
        if (storyBeanList == null || storyBeanList.size() == 0) {
            return;
        }
        try {
            // The album record is added before its stories are queued and started; an exception is
            // only printed, and the dialog dismissal, row refresh and toast still run.
            DownloaderManager.getInstance().addAblum(innerAblum, storyBeanList);
            DownloaderManager.getInstance().addTaskAndStart(storyBeanList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ShareUtils.dismissShareDialog();
        adapter.notifyDataSetChanged();
        ToastUtil.showMessage("专辑已添加到下载");

    }

    /**
     * 请求专辑收藏状态
     */
    private void favoriteAblumState(String albumId) {
        HttpRequestHelper.favoriteAblumState(albumId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicStatusBeanData statusBeandata = PublicStatusBeanData.parse(response);
                if (statusBeandata != null && statusBeandata.errcode == 0)//判断数据正常
                {
                    // The status code maps 1 to favored and 2 to not favored; other values change
                    // nothing.
                    int favortag = statusBeandata.result.status;
                    if (favortag == 1)//已收藏
                    {
                        bFavoredAblum = true;
                    } else if (favortag == 2)//已取消收藏
                    {
                        bFavoredAblum = false;
                    }
                }
                return statusBeandata;
            }
        });
    }

    /**
     * Returns early if initView has not yet set the icon; otherwise the icon is always made
     * visible.
     */
    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        boolean isPlaying = MusicServiceUtil.isPlaying();
        if (isPlaying) {
            // The cast assumes this drawable resource is an animation list; it is started only
            // after being set on the view.
            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(animationDrawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event) {
        // Runs on each player state event so the title icon follows play and pause.
        freshPlayingIcon();
    }


    @Override
    public void onDestroy() {
        AnalysisBehaviorPointRecoder.album_back();
        BusProvider.getInstance().unregister(this);
        // Removes the adapter's download listener from DownloaderManager; if the adapter was never
        // created, null is passed.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }


    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_twinkling_storylist;
    }

    /**
     * 友盟统计页面名字
     */
    @Override
    protected String getUmPageName() {
        return "专辑展示内容页";
    }

    /**
     * 是否是fragment容器主界面
     */
    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * 是否开启侧滑关闭页面
     */
    @Override
    protected boolean isSwipteBackEnable() {
        // Enables swipe-back to close this page.
        return true;
    }
}
