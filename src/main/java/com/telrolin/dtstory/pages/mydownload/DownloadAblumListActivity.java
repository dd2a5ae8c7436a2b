/*
 * Shows only the fully downloaded stories of one album. The album is handed over in a static field
 * that startActivityFromDownload sets before launch and onDestroy clears. On each refresh a
 * background task parses the album's liststory JSON and keeps each story whose download task
 * DownloaderManager reports as finished. onPostExecute then updates the header count and fills the
 * adapter, or hides the header and shows an empty view. The title-bar icon follows playback state:
 * it is refreshed in onResume and on each EXOPlayStateEvent, and the bus subscription lasts from
 * onResume to onPause.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.StoryClassAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ShareUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 专辑列表展示，只显示下载完成的题目
 */

public class DownloadAblumListActivity extends RecycleViewActivityTwinklingRefresh<StoryBean> implements View.OnClickListener {

    /**
     * Static, so every instance reads the same album; it must be set before initView, because the
     * header, adapter, title and query all read it from there.
     */
    private static AblumBean staticAblum;
    private View view_share;
    private StoryClassAdapter adapter;
    private ImageView mAudioPlayIcon;
    private SimpleDraweeView top_img,tv_ablum_flag;
    private boolean bFavoredAblum=false;

    /**
     * True when the first finished story has voice type 4; it is only passed on to the share
     * sheet.
     */
    private boolean isWeiKeType = false;


    public static void setStaticAblum(AblumBean ablum) {
        staticAblum = ablum;
    }
    public static void clearStaticAblum() {
        staticAblum = null;
    }

    /**
     * Keeps the share button's visibility in step with the header: shown here, hidden in
     * removeHeader.
     */
    @Override
    protected void addHeader() {
        super.addHeader();
        if (view_share != null){
            view_share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void removeHeader() {
        super.removeHeader();
        if (view_share != null){
            view_share.setVisibility(View.GONE);
        }
    }

    //跟header上写的数据实现同步
    private TextView tv_sum_story_count;
    /**
     * Number of finished stories from the last query; it is 0 until requestDatabase has returned.
     */
    private int sumStoryCount;

    /**
     * Makes the header visible and writes the count into it; while headervvv is null the call does
     * nothing.
     */
    private void setSumStoryCount(int sumStoryCount) {
        if (headervvv != null) {
            headervvv.setVisibility(View.VISIBLE);
            tv_sum_story_count.setText("共下载" + sumStoryCount +"个");
        }
    }

    private void setHeaderViewGone() {
        if (headervvv != null) {
            headervvv.setVisibility(View.GONE);
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mydown_ablum_detail;
    }

    private TextView st_title;
    private TextView st_subtitle;
    /**
     * Inflates the header and fills it from staticAblum only when the album id is positive;
     * otherwise the views keep their layout defaults.
     */
    private void createHeaderView() {
        headervvv = LayoutInflater.from(context).inflate(R.layout.item_download_offline, null, false);
        headervvv.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_sum_story_count = (TextView) headervvv.findViewById(R.id.tv_sum_story_count);
        // On the first build sumStoryCount is still 0, so the header shows a count of 0 until the
        // background query replaces it.
        if (tv_sum_story_count != null && sumStoryCount>=0) {
            setSumStoryCount(sumStoryCount);
        }
        st_title = (TextView) headervvv.findViewById(R.id.st_title);
        st_subtitle = (TextView) headervvv.findViewById(R.id.st_subtitle);
        top_img= (SimpleDraweeView) headervvv.findViewById(R.id.top_img);
        tv_ablum_flag= (SimpleDraweeView) headervvv.findViewById(R.id.tv_ablum_flag);

        if (staticAblum != null&&staticAblum.getAblumid()>0) {
            st_title.setText(staticAblum.getAblumname());
            st_subtitle.setText(staticAblum.getSubhead());
            // The icon URL is preferred, and the cover URL is the fallback when the icon URL is
            // empty.
            if (TextUtils.isEmpty(staticAblum.getIconurl())){
                top_img.setImageURI(staticAblum.getCoverurl());
            }else {
                top_img.setImageURI(staticAblum.getIconurl());
            }
            // Only fee type "01" shows the flag view, and the tag image is loaded only when
            // PrefStore holds a non-empty URL.
            if ("01".equals(staticAblum.getFeetype())) {
                tv_ablum_flag.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())){
                    tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                }
            } else {
                tv_ablum_flag.setVisibility(View.GONE);
            }
        }

        headervvv.findViewById(R.id.top_view).setOnClickListener(this);
        View viewLl= headervvv.findViewById(R.id.relativeLayout_download_all);
        if (viewLl!=null){
            // INVISIBLE rather than GONE, so the download-all row is hidden but keeps its space in
            // the layout.
            viewLl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The header must be created before addHeader can attach it, and the refresh runs last, so the
     * query's result lands in views that already exist.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        view_share=findViewById(R.id.view_share);

        if (view_share!=null) {
            view_share.setVisibility(View.VISIBLE);
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popShareSheet();
                }
            });
        }

        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(this);

        createHeaderView();
        addHeader();

        showFreshingView();
        onRefresh();
    }

    /**
     * Fills the placeholders AAA, BBB and CCC in the share URL template. For example, id 12 and
     * the name "A B" give "?type=album&id=12&albumName=A+B", because URLEncoder turns a space into
     * '+'. If encoding throws, the raw name is used instead.
     */
    private void popShareSheet() {
       if (staticAblum != null&&staticAblum.getAblumid()>0){
           String share_url= HttpRequestHelper.getH5ShareRequestUrl()+"?type=AAA&id=BBB&albumName=CCC";
           share_url=share_url.replace("AAA", "album").replace("BBB", "" + staticAblum.getAblumid());

           String ablumSahreName=staticAblum.getAblumname();
           try {
               ablumSahreName= URLEncoder.encode(staticAblum.getAblumname(), "UTF-8");
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           }
           share_url = share_url.replace("CCC", ablumSahreName);

           UMImage image;
           //设置图标
           String share_icon = staticAblum.getCoverurl();
           // With no cover URL the app's launch icon becomes the share image.
           if (TextUtils.isEmpty(share_icon)) {
               image = new UMImage(context, R.drawable.launch_icon);
           } else {
               image = new UMImage(context, share_icon);
           }
           //设置标题
           String share_title=staticAblum.getAblumname();
           //设置描述
           String summary = staticAblum.getSubhead();
           if (TextUtils.isEmpty(summary)) {
               summary = "点题云课堂-学海无涯，点题有路";
           } else {
               summary = staticAblum.getSummary();
           }

           ShareUtils.popShareSheetAblum(this, getTitleName(), "album",isWeiKeType, share_url,  share_title, summary, image);
       }
    }

    /**
     * The adapter is built once with the current album, so the item touch listener is added only
     * once and not on every call.
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        page_size = 10;
        if (adapter == null) {
            adapter = new StoryClassAdapter(staticAblum, null);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
            return adapter;
        } else {
            return adapter;
        }
    }

    @Override
    protected String getTitleName() {
        if (staticAblum != null){
            return staticAblum.getAblumname();
        }
        return "专辑题目";
    }

    @Override
    protected String getUmPageName() {
        return "专辑展示内容页";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration here is paired with unregister in onPause, so play-state events reach this
        // screen only while it is in the foreground.
        AnalysisBehaviorPointRecoder.album_show(getTitleName());
        freshPlayingIcon();
        BusProvider.getInstance().register(this);
        if (adapter != null) {
            // Redraws the existing rows with current data when the screen comes back; it does not
            // re-run the query.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A refresh loads every finished story at once, so load-more has nothing to fetch and simply
     * completes.
     */
    @Override
    public void onLoadMore() {
        adapterLoadComplete();
    }

    /**
     * Resets paging and runs the local query; without an album, no query runs.
     */
    @Override
    public void onRefresh() {
        page = 0;
        if (staticAblum!=null){
            requestDatabase();
        }
    }

    /**
     * 找出已下载完成的音频
     */
    private void requestDatabase() {
        showFreshingView();
        new AsyncTask<Void, Void, List<StoryBean>>() {
            @Override
            protected List<StoryBean> doInBackground(Void... params) {
                List<StoryBean> list = new ArrayList<>();
                // If the download manager is not ready, the list stays empty and onPostExecute
                // shows the empty view.
                if (DownloaderManager.getInstance().isReady()){
                    if (staticAblum!=null&&!TextUtils.isEmpty(staticAblum.liststory)){
                        // liststory holds the album's full story list as JSON; the loop keeps the
                        // finished ones in their original order.
                        List<StoryBean> listAll=JSON.parseArray(staticAblum.liststory,StoryBean.class);
                        if(listAll!=null&&listAll.size()>0){
                            for(int i=0;i<listAll.size();i++){
                                StoryBean curStory=listAll.get(i);
                                //从下载管理中查询是否已下载完成
                                if( curStory!=null&&DownloaderManager.getInstance().isFinish(FileDownloadUtils.generateId(curStory.getVoiceurl(), ""))) {
                                    list.add(listAll.get(i));
                                }
                            }
                        }
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<StoryBean> storyBeenList) {
                super.onPostExecute(storyBeenList);
                // For example, three finished stories set the header to 3 and fill the adapter
                // with those three; zero hides the header and shows the empty view.
                if (storyBeenList.size() > 0) {
                    endFreshingView();
                    sumStoryCount = storyBeenList.size();
                    setSumStoryCount(sumStoryCount);
                    if(storyBeenList.get(0).getVoicetype()==4){
                        isWeiKeType=true;
                    }else{
                        isWeiKeType=false;
                    }
                    adapterFresh(storyBeenList);
                } else {
                    endFreshingView();
                    setHeaderViewGone();
                    adapterEmpty(R.drawable.new_empty_download, "暂没有下载完成的题目", false);
                }
            }
        }.execute();
    }


    /**
     * 打开专辑的已下载题目列表
     *
     * @param context
     * @param ablum
     */
    public static void startActivityFromDownload(Context context, AblumBean ablum) {
        // The album is stored before startActivity because the new activity reads the static field
        // during initView; this class does not read the "type" extra.
        setStaticAblum(ablum);
        Intent intent = new Intent(context, DownloadAblumListActivity.class);
        intent.putExtra("type", "user_ablum");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the header opens the VIP product detail when the album has a product with a
        // positive id; otherwise it opens the album's full list.
        switch (v.getId()) {
            case R.id.top_view:
                if (staticAblum!=null&&staticAblum.getAblumid()>0){
                    if(staticAblum.getProduct()!=null&&staticAblum.getProduct().getProductid()>0){
                        VipProductDetailActivity.startActivity(getContext(),staticAblum.getProduct(),null,"myDownloadAblumList");
                    }else{
                        SystemAblumListActivity.startActivity(getContext(),staticAblum);
                    }
                }
                break;
            case R.id.title_audio_state_iv:
                // The click is passed on as a bus event; this class does not handle it itself.
                BusProvider.getInstance().post(new AudioIconClickEvent());
                break;
        }
    }
    /**
     * While music plays, the animated equalizer drawable is set and started; otherwise a static
     * frame is shown. The cast requires that resource to be an AnimationDrawable.
     */
    private void  freshPlayingIcon(){
        if (mAudioPlayIcon==null){
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(animation);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            Drawable first = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(first);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.album_back();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event){
        freshPlayingIcon();
    }

    @Override
    public void onDestroy() {
        // Clears the shared album and detaches the adapter's download listener; if no adapter was
        // ever created, null is passed.
        clearStaticAblum();
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }

}
