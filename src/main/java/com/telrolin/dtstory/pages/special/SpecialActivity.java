/*
 * Shows the detail screen for one topic, found by an integer id passed in the launching intent.
 * initContentView wires a collapsing app bar and a 6-column grid, then loadSpecialData fetches the
 * details over HTTP, parses the JSON in a background task and fills the grid with one header and
 * one footer. The app bar state listener and freshPlayingIcon share the bEXPANDED flag to choose
 * between the white and the red icon sets. specialDetailsData, set when parsing finishes, is read
 * by the share code, so sharing does nothing until a load has succeeded. Event bus handlers reload
 * the page or mark rows as bought, and onDestroy unregisters from the bus and detaches the
 * adapter's download listener.
 */
package com.telrolin.dtstory.pages.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.SpecialRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnWithShareActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SpecialDetailsData;
import com.telrolin.dtstory.bean.SpecialShowItem;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.AppBarStateChangeListener;
import com.telrolin.dtstory.view.TranslateDraweeView;
import com.telrolin.dtstory.view.scrollposition.AppBarManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class SpecialActivity extends CommonAudioColumnWithShareActivity implements AppBarManager{

    /**
     * The extras key written by both start methods and read back in initContentView.
     */
    private static final String SPECIAL_ID="special_id";

    /**
     * Stays at the field default of 0 when the intent carries no extras; only a negative value
     * makes initContentView finish the screen.
     */
    private int specialId;
    private ImageView backIcon;
    private TextView midTextview;
    private Toolbar mToolBar;
    private ImageView shareIcon;
    private AppBarLayout appBarLayout;
    private TranslateDraweeView vip_detail_top_iv;
    private ImageView playIcon;
    private  RecyclerView recyclerView;

    /**
     * Written on the background thread by the parse task and read on the UI thread by doshare and
     * getPonitJson; it stays null until the first successful parse.
     */
    private  SpecialDetailsData specialDetailsData;

    private SpecialRecyclerAdapter specialRecyclerAdapter;

    public static void startActivity(Context context, int specialId) {
        Intent intent = new Intent(context, SpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SPECIAL_ID, specialId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a
     * Context that is not an Activity.
     */
    public static void startActivityNewTask(Context context,int specialId) {
        Intent intent = new Intent(context, SpecialActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt(SPECIAL_ID,specialId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_special;
    }

    @Override
    protected String getMidTitleName() {
        return "点题云课堂";
    }

    @Override
    protected boolean isFragmentPage() {
        return true;
    }

    @Override
    protected String getUmPageRealName() {
        return "专题";
    }


    /**
     * Holds the last state reported by the app bar listener. It starts true, so freshPlayingIcon
     * picks the white icons before the first state callback arrives.
     */
    boolean bEXPANDED=true;
    //收缩appbar
    @Override
    public void collapseAppBar() {
        appBarLayout.setExpanded(false, true);
    }
    //展开appbar
    @Override
    public void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }
    //获取recyclerview 可以显示的最大值
    @Override
    public int getVisibleHeightForRecyclerViewInPx() {
        // The decor view height minus the app bar height. For example, a 1920 px window with a 480
        // px app bar gives 1440 px.
        return getWindow().getDecorView().getHeight() - (0 + appBarLayout.getHeight());
    }

    //手指抬起时按滚动比例自动展开或收起appbar
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_UP&& appBarLayout!=null){
            // getY is negative as the bar scrolls up, so the absolute value over the total range
            // gives the collapsed fraction. With a 400 px range, y = -150 gives 0.375 and the bar
            // expands, while y = -250 gives 0.625 and it collapses. The division is float
            // division, so a zero range does not throw: 0/0 is NaN, which fails the <= test and
            // collapses the bar.
            float ratio= Math.abs(appBarLayout.getY())/appBarLayout.getTotalScrollRange();
            boolean bexpand=ratio<=0.5F;
            appBarLayout.setExpanded(bexpand,true);
        }
        // The touch is still passed to super, so child views and scrolling receive every event,
        // including the ACTION_UP handled above.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // getInt returns -1 when the bundle lacks the key, and the check below then finishes the
        // activity before any view is touched.
        Bundle bundle=  getIntent().getExtras();
        if(bundle!=null){
            specialId=bundle.getInt(SPECIAL_ID,-1);
        }
        if(specialId<0){
            finish();
            return;
        }

        //标题
        appBarLayout= (AppBarLayout) findViewById(R.id.appbar);
        // Gives the app bar an elevation of 1 through ViewCompat.
        ViewCompat.setElevation(appBarLayout,1);
        mToolBar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        backIcon=(ImageView) findViewById(R.id.iv_back);

        midTextview = (TextView) findViewById(R.id.bar_title_detais_pro_detail);
        midTextview.setText(getMidTitleName());
        // The title stays hidden while the bar is expanded and is shown only in the COLLAPSED
        // branch below.
        midTextview.setVisibility(View.INVISIBLE);

        shareIcon= (ImageView) findViewById(R.id.view_share_pro_detail);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing an empty share type leaves out the share-type key. Before data has
                // loaded, getPonitJson returns an empty string.
                popShareSheet(getPonitJson(""),"them_detail");
            }
        });

        playIcon=(ImageView) findViewById(R.id.title_audio_state_iv_detais_pro_detail);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click for analytics, then posts an AudioIconClickEvent to the event
                // bus.
                AnalysisBehaviorPointRecoder.globalfret();
                BusProvider.getInstance().post(new AudioIconClickEvent());
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state==State.EXPANDED){

                    // bEXPANDED is set before freshPlayingIcon runs, so the icon matches the new
                    // white or dark toolbar.
                    bEXPANDED=true;
                    //展开在top
                    mToolBar.setBackgroundResource(R.drawable.title_gradient_bg);

                    midTextview.setVisibility(View.INVISIBLE);

                    backIcon.setImageResource(R.drawable.title_back_white);
                    shareIcon.setImageResource(R.drawable.more_share_white);

                    freshPlayingIcon();

                }else if(state==State.COLLAPSED){

                    bEXPANDED=false;
                    //收起在bottom
                    mToolBar.setBackground(null);

                    midTextview.setVisibility(View.VISIBLE);

                    backIcon.setImageResource(R.drawable.title_back);
                    shareIcon.setImageResource(R.drawable.more_share);

                    freshPlayingIcon();
                }
            }
        });

        vip_detail_top_iv=(TranslateDraweeView) findViewById(R.id.vip_detail_top_iv);

        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);

        // Six spans per row: an item whose getSpanSize is 6 fills a row, 3 gives two per row, and
        // 2 gives three per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),6);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        specialRecyclerAdapter=new SpecialRecyclerAdapter();

        BaseQuickAdapter.SpanSizeLookup spanSizeLookup=new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Returns a span of 0 while the adapter has no data.
                if(specialRecyclerAdapter.getData()==null||specialRecyclerAdapter.getData().size()==0){
                    return 0;
                }
                  int span=0;
                // Any exception from the lookup, such as a position past the end of the data list,
                // is printed and yields a span of 0.
                try {
                    span=specialRecyclerAdapter.getData().get(position).getSpanSize();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return span;
            }
        };

       specialRecyclerAdapter.setSpanSizeLookup(spanSizeLookup);
       specialRecyclerAdapter.setEnableLoadMore(false);

        recyclerView.setAdapter(specialRecyclerAdapter);
        // The adapter's own item listener must be registered as a touch listener on the
        // RecyclerView to receive item clicks.
        recyclerView.addOnItemTouchListener(specialRecyclerAdapter.innerItemListener);

        // Runs last, after the adapter is attached, because the response callback writes into
        // specialRecyclerAdapter and recyclerView.
        loadSpecialData();

    }

    @Override
    protected void freshPlayingIcon() {

        if(playIcon==null){
            return;
        }
        // Playback state picks an animated or a still equalizer; bEXPANDED picks the white variant
        // over the expanded gradient and the red one on the plain collapsed toolbar.
        if(MusicServiceUtil.isPlaying()){
            if(bEXPANDED){
                // The drawable is cast to AnimationDrawable, and start() is needed or it shows
                // only its first frame.
                AnimationDrawable animationDrawable= (AnimationDrawable) ContextCompat.getDrawable(getContext(),R.drawable.ic_equalizer_white);
                playIcon.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }else{
                AnimationDrawable animationDrawable= (AnimationDrawable) ContextCompat.getDrawable(getContext(),R.drawable.ic_equalizer_newyear_red_36dp);
                playIcon.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        }else{
            if(bEXPANDED){
                playIcon.setImageResource(R.drawable.ic_equalizer1_white);
            }else{
                playIcon.setImageResource(R.drawable.ic_equalizer1_red_36dp);
            }
        }

    }

    /**
     * Returns false without showing the loading dialog when there is no network. Otherwise it
     * returns whatever getSpecialDetails returns.
     */
    private boolean loadSpecialData(){

        if(!CommonUtils.isNetworkAvailable()){
            return false;
        }

        showFreshingView();

       return HttpRequestHelper.getSpecialDetails(specialId, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }
            @Override
            public PublicUseBean onResponse(RequestCall call, final String json, int id) {
                // The dialog closes as soon as the response arrives, before parsing starts.
                endFreshingView();

                // Parsing runs in doInBackground, off the UI thread, and all view work is done in
                // onPostExecute on the UI thread.
                new AsyncTask<Void,Void,SpecialDetailsData>(){

                    @Override
                    protected SpecialDetailsData doInBackground(Void... params) {
                       // Assigns the field as well as returning the result, so the share code sees
                       // the latest parse.
                       specialDetailsData=SpecialDetailsData.parse(json);
                        return specialDetailsData;
                    }

                    @Override
                    protected void onPostExecute(final SpecialDetailsData specialDetailsData) {
                        super.onPostExecute(specialDetailsData);

                        // A null result or a nonzero errcode leaves the screen as it was.
                        if(specialDetailsData==null||specialDetailsData.result ==null){
                            return;
                        }
                        if(specialDetailsData.errcode == 0){

                            refreshView(specialDetailsData);

                        }else{

                            return ;
                        }

                        // The header and title are already refreshed at this point; an empty item
                        // list still leaves the grid showing its previous rows.
                        List<SpecialShowItem> list=specialDetailsData.result.changeToShowItem();
                        if(list==null||list.isEmpty()){
                            return;
                        }

                        // Headers and footers are removed first, so a reload, for example after a
                        // login change, does not stack a second header and footer.
                        specialRecyclerAdapter.removeAllHeaderView();
                        specialRecyclerAdapter.removeAllFooterView();
                        specialRecyclerAdapter.setNewData(list);
                        specialRecyclerAdapter.setSpecialDetailsData(specialDetailsData);

                        //setheader
                         if(specialDetailsData!=null&&specialDetailsData.result!=null&&specialDetailsData.result.getDescribe()!=null&&specialDetailsData.result.getDescribe().length()>0){
                             // A non-empty description gets the description header, and anything
                             // else gets the empty placeholder, so each load adds exactly one
                             // header.
                             View headerView= getLayoutInflater().inflate(R.layout.header_special_des, (ViewGroup)recyclerView.getParent(), false);
                             ((TextView)headerView.findViewById(R.id.tv_des)).setText(specialDetailsData.result.getDescribe());
                             specialRecyclerAdapter.addHeaderView(headerView);
                         }else{
                             View headerView= getLayoutInflater().inflate(R.layout.header_special_empty, (ViewGroup)recyclerView.getParent(), false);
                             specialRecyclerAdapter.addHeaderView(headerView);
                         }

                        //setfooter
                        View footerView= getLayoutInflater().inflate(R.layout.footer_special_empty, (ViewGroup)recyclerView.getParent(), false);
                        specialRecyclerAdapter.addFooterView(footerView);

                    }
                }.execute();


                // The callback returns null in place of a PublicUseBean.
                return null;
            }
        });
    }

    private void refreshView(SpecialDetailsData specialDetailsData) {
        if(specialDetailsData==null||specialDetailsData.result ==null){
            return;
        }

        // The cover and the toolbar title are each updated only when their value is non-null.
        if(specialDetailsData.result.getCoverurl()!=null){
            vip_detail_top_iv.setImageURI(specialDetailsData.result.getCoverurl());
        }
        if(specialDetailsData.result.getName()!=null){
            JSONObject json=new JSONObject();
            json.put("“them_id",specialId);
            json.put("them_name",specialDetailsData.result.getName());
            // Sends an analytics event with the topic id and name whenever a name is present.
            AnalysisBehaviorPointRecoder.theme_detail_show(json.toString());
            midTextview.setText(specialDetailsData.result.getName());

        }

    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event){
        List<Integer> productids=event.productids;
        // Acts only on a non-empty product id list and only after the adapter exists.
        if(productids!=null&&productids.size()>0&&specialRecyclerAdapter!=null){
            specialRecyclerAdapter.notifyItemChangeBuyed(productids);
        }
    }

    @Subscribe
    public void onEventLoginOrOut(LoginOrOutEvent event){

        // Any login or logout fetches the topic again, which rebuilds the rows through the same
        // path as the first load.
        loadSpecialData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the play icon and rebinds every row, so changes made while the screen was hidden
        // are shown.
        freshPlayingIcon();
        if(specialRecyclerAdapter!=null){
            specialRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts to the UI thread, so the dialog can be dismissed from whichever thread the share
     * callback runs on.
     */
    private void mainThreadDialog(final  String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dimissShareDialog(message);
            }
        });
    }
    @Override
    protected void doshare(SHARE_MEDIA umShareMedium) {

        // Returns silently until the details and their share block have loaded.
        if(specialDetailsData==null||specialDetailsData.result ==null){
            return;
        }
        SpecialDetailsData.ShareBean shareBean=specialDetailsData.result.getShare();

        if(shareBean==null){
            return;
        }
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                shareSuccess(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                mainThreadDialog(getString(R.string.share_failed_text));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                shareFailed(platform);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        };

        //init
        String link=HttpRequestHelper.getH5ShareRequestUrl() +"?type=feature"+"&id="+specialId;

        // An empty share image URL stops the share with a toast.
        if(TextUtils.isEmpty(shareBean.shareimgurl)){
            ToastUtil.showMessage("分享图片链接为空");
            return;
        }
        UMImage umImage;
        if(TextUtils.isEmpty(shareBean.shareimgurl)){
            umImage=new UMImage(context, R.mipmap.launch_icon);
        }else{
            umImage=new UMImage(context,shareBean.shareimgurl);
        }

        UMWeb  umWeb=new UMWeb(link);
        umWeb.setThumb(umImage);


        // Weibo gets a text body built from the Weibo description with the web link attached. For
        // moments, momentstitle fills both the title and the description; other platforms use
        // friendtitle and friendsubtitle.
        if(umShareMedium==SHARE_MEDIA.SINA){

            String weibotext="#点题云课堂#"+shareBean.weibodescribe+"(分享自@点题云课堂)";

            new ShareAction((Activity) context)
                    .setPlatform(umShareMedium)
                    .setCallback(umShareListener)
                    .withText(weibotext)
                    .withMedia(umWeb)
                    .share();
        }else{
            if(umShareMedium == SHARE_MEDIA.WEIXIN_CIRCLE){
                umWeb.setTitle(shareBean.momentstitle);
                umWeb.setDescription(shareBean.momentstitle);
            }else{
                umWeb.setTitle(shareBean.friendtitle);
                umWeb.setDescription(shareBean.friendsubtitle);
            }

            new ShareAction((Activity) context)
                    .setPlatform(umShareMedium)
                    .setCallback(umShareListener)
                    .setShareContent(new ShareContent())
                    .withMedia(umWeb)
                    .share();
        }
    }

    /**
     * Called from onCancel. It shows the cancel message, and for the four listed platforms it also
     * records a cancel event labelled with that platform.
     */
    private void shareFailed(SHARE_MEDIA share_media) {
        mainThreadDialog(getString(R.string.share_cancel_text));
        switch (share_media) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareCancel("them_detail",getPonitJson("分享好友"),"them_detail");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareCancel("them_detail",getPonitJson("分享朋友圈"),"them_detail");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareCancel("them_detail",getPonitJson("QQ"),"them_detail");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareCancel("them_detail",getPonitJson("微博"),"them_detail");
                break;
            default:
                break;
        }


    }

    /**
     * Called from onResult. It shows the success message and records a success event for the four
     * listed platforms, while other platforms get only the message.
     */
    private void shareSuccess(SHARE_MEDIA share_media) {
        mainThreadDialog(getString(R.string.share_success_text));
        switch (share_media) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareSuccess("them_detail",getPonitJson("分享好友"),"them_detail");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareSuccess("them_detail",getPonitJson("分享朋友圈"),"them_detail");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareSuccess("them_detail",getPonitJson("QQ"),"them_detail");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareSuccess("them_detail",getPonitJson("微博"),"them_detail");
                break;
            default:
                break;

        }

    }

    /**
     * Returns an empty string before the details load. Otherwise it returns JSON with the topic
     * name and id, plus share-type only when sharetype is non-empty.
     */
    private String getPonitJson(String sharetype){
        if(specialDetailsData==null||specialDetailsData.result==null){
            return "";
        }

        JSONObject json=new JSONObject();
        json.put("them-name", specialDetailsData.getName());
        json.put("them-id", specialDetailsData.getId());
        if(!TextUtils.isEmpty(sharetype)){
            json.put("share-type",sharetype);
        }
       return json.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from the bus so no more events arrive after destroy, and removes the
        // adapter's listener from the DownloaderManager singleton.
        BusProvider.getInstance().unregister(this);
        if(specialRecyclerAdapter!=null){
            DownloaderManager.getInstance().removeFileDownloadListener(specialRecyclerAdapter.getFileDownloadListener());
        }
    }

    /**
     * Paired with showFreshingView around each request; both just delegate to the base class's
     * loading dialog.
     */
    protected void endFreshingView(){

        dismissLoadingDialog();
    }
    protected void showFreshingView(){
        showLoadingDialog();
    }
}
