/*
 * Runs a touch-to-play screen. After a short intro a plane image bobs with a hint hand; tapping it
 * plays a frame animation, and after a 3 s delay a mask slides down. The background list then
 * scrolls, the plane flies up and six result slots pop out, filled from the
 * HttpRequestHelper.ablumRandom response. Tapping an album slot opens its list; tapping a story
 * slot plays it and shows a gif overlay on that slot. Tapping the plane again shrinks the slots,
 * scrolls the background, requests new data and pops the slots back. The lists views,
 * simpleDraweeViews, textViews and flagss are filled in the same slot order, so index i in each
 * refers to the same slot.
 */
package com.telrolin.dtstory.pages.simple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.MoyiMoBean;
import com.telrolin.dtstory.bean.OneTouchRandomData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OneTouchNewActivity extends CommonAudioColumnActivity {

    /**
     * Last parsed response; each request replaces it, even with null when parsing fails.
     */
    private MoyiMoBean ablumBeanData;
    private SimpleDraweeView simpleDraweeView1;
    private SimpleDraweeView simpleDraweeView2;
    private SimpleDraweeView simpleDraweeView3;
    private SimpleDraweeView simpleDraweeView4;
    private SimpleDraweeView simpleDraweeView5;
    private SimpleDraweeView simpleDraweeView6;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private SimpleDraweeView kshand;

    private SimpleDraweeView view_plane_zhezhao;//摇晃时候的遮罩，要用来做升起动画的
    private ImageView view_plane;
    private RecyclerView mRecyclerView;
    private View view_star;
    /**
     * Pixels already scrolled in the current recyclerViewScroll run; reset there so each run
     * computes its deltas from 0.
     */
    private int sum = 0;

    /**
     * Per-slot overlays that show the animated gif while that slot's story is selected; onClick
     * pairs img_yinzhuN with textViewN.
     */
    private SimpleDraweeView img_yinzhu1,img_yinzhu2,img_yinzhu3,img_yinzhu4,img_yinzhu5,img_yinzhu6;
    private SimpleDraweeView moyimo_logo;

    /**
     * Slot containers: initItems sets them to scale 0, planeSotryComeOut grows them to 1 and
     * secondPlaneFly_changeClick shrinks them back to 0.
     */
    private View view_plane1, view_plane2, view_plane3, view_plane4, view_plane5, view_plane6;

    /**
     * Set only when setgifYinzhu shows an overlay; the plane's refresh tap hides this overlay and
     * its name.
     */
    private View currentYinzhu = null;
    private View currentTextName = null;


    /**
     * Toggles one slot's overlay. With show true and the overlay already visible, playback pauses
     * and the overlay and name hide, so a second tap on the same story stops it. With show true
     * and the overlay hidden, the overlay is shown with an autoplaying gif, remembered as current,
     * and the story, if not null, replaces the play queue. With show false the overlay hides and
     * its controller is dropped. onClick passes true for the tapped slot and false for the other
     * five, so after a story tap only that slot can show its overlay.
     */
    private void setgifYinzhu(SimpleDraweeView subyinzhu,TextView textName, boolean show,
                              StoryBean storyBean){

        if(show){
            if(subyinzhu.getVisibility() == View.VISIBLE){
                MusicServiceUtil.pausePlay(getContext());

                subyinzhu.setVisibility(View.GONE);
                textName.setVisibility(View.INVISIBLE);

            }else {
                subyinzhu.setVisibility(View.VISIBLE);
                textName.setVisibility(View.VISIBLE);

                currentYinzhu = subyinzhu;
                currentTextName = textName;
                String url = "moyimo_yinzhu";
                Uri uri = Uri.parse("asset:///"+ url+".gif");
                DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uri).setAutoPlayAnimations(true).build();
                subyinzhu.setController(mDraweeController);


                if(storyBean!=null){
                    List<StoryBean> storyBeanList = new ArrayList<>();
                    AnalysisBehaviorPointRecoder.touch_result_click_story(storyBean.getStoryname());
                    storyBeanList.add(storyBean);
                    // The album is cleared and a one-element list is set before play, so the queue
                    // holds only this story and starts from index 0.
                    PlayingControlHelper.setAblumBean(null);
                    PlayingControlHelper.setTitle(storyBean.getStoryname());
                    PlayingControlHelper.setPlayingList(storyBeanList);
                    PlayingControlHelper.setPlayFrom(0);
                    PlayingControlHelper.play(getContext());
                }
            }

        }else{
            textName.setVisibility(View.INVISIBLE);
            subyinzhu.setVisibility(View.GONE);

            // Removing the controller stops the gif on slots that are not selected.
            subyinzhu.setController(null);

        }


    }
    /**
     * Caches the screen size and derives the scroll and flight distances. It binds the six slots
     * into parallel lists, sets up the touch-locked endless background, hides the hand, plane and
     * logo, schedules the intro and requests data.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        TextView barTitle = (TextView) findViewById(R.id.bar_title);
        if (barTitle != null) {
            barTitle.setText("摸一摸");
        }
        screenW = CommonUtils.getScreenW();
        screenH = CommonUtils.getScreenH();

        // Worked example: on a 1080 px wide screen, 1080 * 667 / 750 = 960.48, which the cast
        // truncates to 960; times 3 gives 2880 px scrolled per recyclerViewScroll run.
        disdance = (int) (CommonUtils.getScreenW() * 667f / 750f) * 3;
        // These assignments replace the field initializers (60 dp, -300 dp, 100 dp), so the
        // animations use 60 dp, -170 dp and 50 dp.
        planeYMax = CommonUtils.dp2px(60);
        planeYMin = -CommonUtils.dp2px(170);
        planeZhenfu = CommonUtils.dp2px(50);


        img_yinzhu1 = (SimpleDraweeView) findViewById(R.id.img_yinzhu1);
        img_yinzhu2 = (SimpleDraweeView) findViewById(R.id.img_yinzhu2);
        img_yinzhu3 = (SimpleDraweeView) findViewById(R.id.img_yinzhu3);
        img_yinzhu4 = (SimpleDraweeView) findViewById(R.id.img_yinzhu4);
        img_yinzhu5 = (SimpleDraweeView) findViewById(R.id.img_yinzhu5);
        img_yinzhu6 = (SimpleDraweeView) findViewById(R.id.img_yinzhu6);
        moyimo_logo = (SimpleDraweeView)findViewById(R.id.moyimo_logo);
        kshand = (SimpleDraweeView) findViewById(R.id.kaishu_hand);
        view_plane_zhezhao = (SimpleDraweeView) findViewById(R.id.view_plane_hide);
        view_plane = (ImageView) findViewById(R.id.view_plane_iv);
        simpleDraweeView1 = (SimpleDraweeView) findViewById(R.id.icon1);
        simpleDraweeView2 = (SimpleDraweeView) findViewById(R.id.icon2);
        simpleDraweeView3 = (SimpleDraweeView) findViewById(R.id.icon3);
        simpleDraweeView4 = (SimpleDraweeView) findViewById(R.id.icon4);
        simpleDraweeView5 = (SimpleDraweeView) findViewById(R.id.icon5);
        simpleDraweeView6 = (SimpleDraweeView) findViewById(R.id.icon6);

        textView1 = (TextView) findViewById(R.id.tv_name1);
        textView2 = (TextView) findViewById(R.id.tv_name2);
        textView3 = (TextView) findViewById(R.id.tv_name3);
        textView4 = (TextView) findViewById(R.id.tv_name4);
        textView5 = (TextView) findViewById(R.id.tv_name5);
        textView6 = (TextView) findViewById(R.id.tv_name6);

        // The order must match textViews, flagss and views: addAblumViews and planeSotryComeOut
        // address all four lists by the same index.
        simpleDraweeViews.add(simpleDraweeView1);
        simpleDraweeViews.add(simpleDraweeView2);
        simpleDraweeViews.add(simpleDraweeView3);
        simpleDraweeViews.add(simpleDraweeView4);
        simpleDraweeViews.add(simpleDraweeView5);
        simpleDraweeViews.add(simpleDraweeView6);

        textViews.add(textView1);
        textViews.add(textView2);
        textViews.add(textView3);
        textViews.add(textView4);
        textViews.add(textView5);
        textViews.add(textView6);

        flagss.add(findViewById(R.id.one_touch_special_tv_one));
        flagss.add(findViewById(R.id.one_touch_special_tv_two));
        flagss.add(findViewById(R.id.one_touch_special_tv_three));
        flagss.add(findViewById(R.id.one_touch_special_tv_four));
        flagss.add(findViewById(R.id.one_touch_special_tv_five));
        flagss.add(findViewById(R.id.one_touch_special_tv_six));

        // initItems fills views, which addAblumViews and every slot animation iterate. It runs
        // here before the request is sent and before the intro is scheduled.
        initItems();
        view_star = findViewById(R.id.view_star);

        mRecyclerView = (RecyclerView) findViewById(R.id.grid_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Eight backgrounds are cycled below the two fixed images that MyAdapter puts at the end
        // of the list.
        MyAdapter myAdapter = new MyAdapter(new int[]{R.drawable.moyimo_bg3, R.drawable.moyimo_bg4, R.drawable.moyimo_bg5, R.drawable.moyimo_bg6,
                R.drawable.moyimo_bg7, R.drawable.moyimo_bg8, R.drawable.moyimo_bg9, R.drawable.moyimo_bg10});
        mRecyclerView.setAdapter(myAdapter);
        // Starting at the last position means recyclerViewScroll's negative scrollBy reveals ever
        // lower positions, and with Integer.MAX_VALUE items that never runs out in practice.
        mRecyclerView.scrollToPosition(Integer.MAX_VALUE - 1);
        // Returning true consumes every touch, so the background can't be dragged; only
        // recyclerViewScroll moves it.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        kshand.setVisibility(View.GONE);
        view_plane.setAlpha(0);
        moyimo_logo.setAlpha(0f);
        // The intro starts 500 ms after setup; view_plane and moyimo_logo were set to alpha 0
        // above so they stay hidden until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPlaneFly();
            }
        }, 500);
        // The request runs alongside the intro. Slots stay at scale 0 until planeSotryComeOut, so
        // data that arrives early is bound but not yet seen.
        httpRuest();

    }

    private void initItems() {
        view_plane1 = findViewById(R.id.view1);
        view_plane2 = findViewById(R.id.view2);
        view_plane3 = findViewById(R.id.view3);
        view_plane4 = findViewById(R.id.view4);
        view_plane5 = findViewById(R.id.view5);
        view_plane6 = findViewById(R.id.view6);
        views.add(view_plane1);
        views.add(view_plane2);
        views.add(view_plane3);
        views.add(view_plane4);
        views.add(view_plane5);
        views.add(view_plane6);
        // Scale 0 hides the slots while they keep their layout space; the pop animation starts
        // from this current scale.
        view_plane1.setScaleX(0);
        view_plane1.setScaleY(0);

        view_plane2.setScaleX(0);
        view_plane2.setScaleY(0);

        view_plane3.setScaleX(0);
        view_plane3.setScaleY(0);

        view_plane4.setScaleX(0);
        view_plane4.setScaleY(0);

        view_plane5.setScaleX(0);
        view_plane5.setScaleY(0);

        view_plane6.setScaleX(0);
        view_plane6.setScaleY(0);
    }

    private void logoDismiss(){
        // Fades the logo from 1 to 0 while it moves 40 px down (pixels, not dp) over the same 700
        // ms, then sets it GONE so it no longer occupies the screen.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(moyimo_logo, "alpha", 1f, 0f);
        objectAnimator2.setDuration(700);
        objectAnimator2.start();
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moyimo_logo.setVisibility(View.GONE);
            }
        });
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(moyimo_logo, "translationY", 0f, 40f);
        objectAnimator3.setDuration(700);
        objectAnimator3.start();
    }
    private void httpRuest() {
        // On a parsed response with errcode 0, bHaveResult is set and a non-empty result list is
        // bound to the slots. The parsed bean, possibly null, is returned to the callback helper.
        // This runs at startup and on every refresh tap of the plane.
        HttpRequestHelper.ablumRandom(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int page) {
                ablumBeanData = MoyiMoBean.parse(response);
                if (ablumBeanData != null && ablumBeanData.errcode == 0) {
                    bHaveResult = true;
                    List<OneTouchRandomData> ablumBeanList = ablumBeanData.result;
                    //刷新
                    if (ablumBeanList != null && ablumBeanList.size() > 0) {
                        addAblumViews(ablumBeanList);
                    }
                }
                return ablumBeanData;
            }
        });
    }

    /**
     * Slot icons; after binding, each icon's tag holds its AblumBean or StoryBean, and onClick
     * reads that tag.
     */
    private List<SimpleDraweeView> simpleDraweeViews = new ArrayList<>();

    private List<TextView> textViews = new ArrayList<>();

    /**
     * Per-slot marker made visible for album results (type 1) and hidden for story results (type
     * 2).
     */
    private List<View> flagss = new ArrayList<>();
    private List<View> views = new ArrayList<>();


    /**
     * Walks the six slots: slot i shows result i when one exists and is GONE otherwise, so 4
     * results show slots 0-3 and hide slots 4-5. Type 1 binds an album and type 2 a story; any
     * other type leaves the slot with whatever it showed before.
     */
    private void addAblumViews(List<OneTouchRandomData> objectList) {
        if (objectList == null) return;
        AnalysisBehaviorPointRecoder.touch_result_show();
        for (int index = 0; index < views.size(); index++) {

            if (index < objectList.size()) {
                views.get(index).setVisibility(View.VISIBLE);
                OneTouchRandomData object = objectList.get(index);
                // A null entry, or a null album or story value below, returns from the whole
                // method, so every later slot keeps its previous content and visibility.
                if (object == null) return;
                int type = object.getType();
                if (type == 1) {
                    AblumBean e = object.getAblumvalue();
                    if (e == null) return;
                    simpleDraweeViews.get(index).setImageURI(e.getIconurl());
                    textViews.get(index).setText(e.getAblumname());
                    simpleDraweeViews.get(index).setTag(e);
                    flagss.get(index).setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    StoryBean e = object.getStoryvalue();
                    if (e == null) return;
                    simpleDraweeViews.get(index).setImageURI(e.getIconurl());
                    textViews.get(index).setText(e.getStoryname());
                    simpleDraweeViews.get(index).setTag(e);
                    flagss.get(index).setVisibility(View.GONE);
                }
            } else {
                views.get(index).setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the page resumes, an analytics show event is recorded; onPause records the
        // matching back event.
        AnalysisBehaviorPointRecoder.touch_show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.touch_back();
        super.onPause();
    }

    /**
     * When true, onClick and onDestroy call MusicServiceUtil.reStart.
     */
    private boolean isFromPlaying;

    private Random random = new Random();
    /**
     * Set true once a response with errcode 0 is parsed.
     */
    boolean bHaveResult = false;


    @Override
    public void onDestroy() {
        // The looping animators use a repeat count of 1000 at 1 s per pass, so they would keep
        // running for minutes; they are ended here. The null checks cover leaving before the intro
        // or the first refresh has created them.
        if (initPlaneMoveAnimator != null) {
            initPlaneMoveAnimator.end();
        }
        if (initHandMoveXAnimator != null) {
            initHandMoveXAnimator.end();
        }
        if (initHandMoveYAnimator != null) {
            initHandMoveYAnimator.end();
        }
        if (initHandRotateAnimator != null) {
            initHandRotateAnimator.end();
        }
        if (thirdPlaneMoveAnimator != null) {
            thirdPlaneMoveAnimator.end();
        }
        ShortVoicePlayManager.stopPlayVoice();
        // Music is restarted only if nothing is playing now and the flag is set, and the flag is
        // then cleared.
        if (!MusicServiceUtil.isPlaying() && isFromPlaying) {
            MusicServiceUtil.reStart();
            isFromPlaying = false;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.icon1 || v.getId() == R.id.icon2 || v.getId() == R.id.icon3 || v.getId() == R.id.icon4
                || v.getId() == R.id.icon5 || v.getId() == R.id.icon6) {
            Object object = v.getTag();
            if (object == null) return;
            // The short voice stops before the tapped item takes over, whether it opens an album
            // or plays a story.
            ShortVoicePlayManager.stopPlayVoice();
            if (isFromPlaying) {
                MusicServiceUtil.reStart();
            }
            if (object instanceof AblumBean) {
                AblumBean ablumBean = (AblumBean) object;
                if (ablumBean != null) {
                    AnalysisBehaviorPointRecoder.touch_result_click_ablum(ablumBean.getAblumname());
                    SystemAblumListActivity.startActivity(context, ablumBean);
                }

            } else if (object instanceof StoryBean) {

                StoryBean storyBean = (StoryBean) object;
                if (storyBean != null) {
                    // Each case bounces the tapped slot's container (scale 1.1, 1, 0.9, 1 over 500
                    // ms) and reports the 0-based slot index. It then selects that slot's overlay
                    // and clears the other five; storyBean is passed to all six calls but used
                    // only where show is true.
                    switch (v.getId()) {
                        case R.id.icon1:
                            ViewAnimator.animate(view_plane1).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(0, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,true,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,false,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,false,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,false,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,false,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,false,storyBean);
                            break;
                        case R.id.icon2:
                            ViewAnimator.animate(view_plane2).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(1, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,false,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,true,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,false,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,false,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,false,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,false,storyBean);
                            break;
                        case R.id.icon3:
                            ViewAnimator.animate(view_plane3).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(2, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,false,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,false,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,true,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,false,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,false,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,false,storyBean);
                            break;
                        case R.id.icon4:
                            ViewAnimator.animate(view_plane4).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(3, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,false,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,false,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,false,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,true,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,false,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,false,storyBean);
                            break;
                        case R.id.icon5:
                            ViewAnimator.animate(view_plane5).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(4, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,false,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,false,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,false,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,false,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,true,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,false,storyBean);
                            break;
                        case R.id.icon6:
                            ViewAnimator.animate(view_plane6).duration(500).scale(1.1f, 1f, 0.9f, 1f).start();
                            AnalysisBehaviorPointRecoder.moyimo_click_story(5, storyBean.getStoryid());
                            setgifYinzhu(img_yinzhu1,textView1,false,storyBean);
                            setgifYinzhu(img_yinzhu2,textView2,false,storyBean);
                            setgifYinzhu(img_yinzhu3,textView3,false,storyBean);
                            setgifYinzhu(img_yinzhu4,textView4,false,storyBean);
                            setgifYinzhu(img_yinzhu5,textView5,false,storyBean);
                            setgifYinzhu(img_yinzhu6,textView6,true,storyBean);
                            break;
                    }
                }
            }
        }

    }


    /**
     * Background scroll distance in pixels, set in initContentView.
     */
    int disdance = 0;
    /**
     * Positive translationY moves the plane down and negative moves it up; planeYMax is the dip
     * before takeoff and planeYMin the cruising height.
     */
    int planeYMax = CommonUtils.dp2px(60);
    int planeYMin = -CommonUtils.dp2px(300);

    /**
     * Up-and-down bob amplitude that thirdPlaneFlay uses once the plane is in the air.
     */
    int planeZhenfu = CommonUtils.dp2px(100);
    /**
     * Kept in fields so the click handlers, secondPlaneFly and onDestroy can end them.
     */
    ObjectAnimator initPlaneMoveAnimator, initHandMoveXAnimator, initHandMoveYAnimator, initHandRotateAnimator;
    ObjectAnimator thirdPlaneMoveAnimator;

    /**
     * 背景向上滚动，结束后小故事弹出
     */
    private void recyclerViewScroll() {

        // Animates a value from 0 to -disdance over 1 s after a 600 ms delay and scrolls by the
        // change on each frame. When the value reaches its end, the slots pop. The star flight is
        // started with the same 600 ms delay so both move together.
        sum = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -disdance);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // scrollBy is relative, so only the change since the last frame is passed. For
                // values 0, -300 and -720 it scrolls -300 then -420, and sum ends at -720.
                int dsum = (Integer) animation.getAnimatedValue() - sum;
                sum += dsum;
                mRecyclerView.scrollBy(0,dsum);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                planeSotryComeOut();

            }
        });
        valueAnimator.setStartDelay(600);
        valueAnimator.start();
        /**
         * 在飞机和小故事一起向上的时候 星星也向右上角划过
         */
        starFly(600);
    }

    private void thirdPlaneFlay() {
        // Bobs the plane between its current height and planeZhenfu lower, 1 s each way. Starting
        // from planeYMin (-170 dp), that is between -170 dp and -120 dp.
        thirdPlaneMoveAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", view_plane.getTranslationY(), view_plane.getTranslationY() + planeZhenfu);
        thirdPlaneMoveAnimator.setDuration(1000);
        thirdPlaneMoveAnimator.setRepeatCount(1000);
        thirdPlaneMoveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thirdPlaneMoveAnimator.start();
        // Replaces the plane's click handler with the refresh handler; it is installed again each
        // time the plane reaches cruising height.
        view_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.moyimo_touch_head();
                // The tap is logged first, so it is recorded even when CommonUtils.isFastClick2s
                // makes it return early.
                if (CommonUtils.isFastClick2s())
                    return;
                if(currentYinzhu!=null){
                    currentYinzhu.setVisibility(View.GONE);
                    currentTextName.setVisibility(View.INVISIBLE);
                }
                // The background scroll and plane flight both take 1600 ms (600 + 1000), so the
                // slots pop back as the plane returns to cruising height. New data may be bound
                // while the slots are shrinking or hidden.
                recyclerViewScroll();
                secondPlaneFly_changeClick();
                httpRuest();
            }

        });
    }

    /**
     * 点击之后，小故事收起，飞机先下降再向上飞
     */
    private void secondPlaneFly_changeClick() {
        // Ends the bob before new animators take over translationY; thirdPlaneMoveAnimator is
        // never null here because this method is only reachable from the listener set in
        // thirdPlaneFlay.
        thirdPlaneMoveAnimator.end();
        for (int index = 0; index < views.size(); index++) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(views.get(index), "scaleX", views.get(index).getScaleX(), 0);
            scaleXAnimator.setDuration(400);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(views.get(index), "scaleY", views.get(index).getScaleY(), 0);
            scaleYAnimator.setDuration(400);
            // Staggered shrink order 1, 3, 0, 4, 2, 5 (10 to 200 ms), the same order the slots pop
            // in.
            if (index == 1) {
                scaleXAnimator.setStartDelay(10);
                scaleYAnimator.setStartDelay(10);
            } else if (index == 3) {
                scaleXAnimator.setStartDelay(30);
                scaleYAnimator.setStartDelay(30);
            } else if (index == 0) {
                scaleXAnimator.setStartDelay(120);
                scaleYAnimator.setStartDelay(120);
            } else if (index == 4) {
                scaleXAnimator.setStartDelay(140);
                scaleYAnimator.setStartDelay(140);
            } else if (index == 2) {
                scaleXAnimator.setStartDelay(180);
                scaleYAnimator.setStartDelay(180);
            } else if (index == 5) {
                scaleXAnimator.setStartDelay(200);
                scaleYAnimator.setStartDelay(200);
            }
            scaleXAnimator.start();
            scaleYAnimator.start();
        }
        // The plane first dips to planeYMax and levels to rotation 0 over 600 ms. When the
        // rotation ends it climbs to planeYMin while tilting to -20 degrees over 1 s, then starts
        // bobbing again.
        ObjectAnimator planeUpAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", view_plane.getTranslationY(), planeYMax);
        planeUpAnimator.setDuration(600);
        planeUpAnimator.start();

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view_plane, "rotation", view_plane.getRotation(), 0);
        rotationAnimator.setDuration(600);
        rotationAnimator.start();
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator planeUpAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", view_plane.getTranslationY(), planeYMin);
                planeUpAnimator.setDuration(1000);
                planeUpAnimator.start();

                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view_plane, "rotation", view_plane.getRotation(), -20);
                rotationAnimator.setDuration(1000);
                rotationAnimator.start();
                rotationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        thirdPlaneFlay();
                    }
                });
            }
        });
    }

    /**
     * 开启隐藏向上飞
     */
    private void secondPlaneFly() {
        // First takeoff after the shake. The four intro loops are non-null here because the plane
        // only becomes tappable inside the listener that creates them.
        initPlaneMoveAnimator.end();
        initHandMoveXAnimator.end();
        initHandMoveYAnimator.end();
        initHandRotateAnimator.end();
        // The plane shrinks to 0.7 while dipping to planeYMax over 600 ms; the climb is chained to
        // the end of scaleY.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view_plane, "scaleX", view_plane.getScaleX(), 0.7f);
        scaleXAnimator.setDuration(600);
        scaleXAnimator.start();

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view_plane, "scaleY", view_plane.getScaleY(), 0.7f);
        scaleYAnimator.setDuration(600);
        scaleYAnimator.start();

        ObjectAnimator planeUpAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", view_plane.getTranslationY(), planeYMax);
        planeUpAnimator.setDuration(600);
        planeUpAnimator.start();

        scaleYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator planeUpAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", view_plane.getTranslationY(), planeYMin);
                planeUpAnimator.setDuration(1000);
                planeUpAnimator.start();

                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view_plane, "rotation", view_plane.getRotation(), -20);
                rotationAnimator.setDuration(1000);
                rotationAnimator.start();
                rotationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        thirdPlaneFlay();
                    }
                });
            }
        });
    }

    private void initPlaneFly() {
        // Intro: the logo rises 30 dp and fades in from 0.2 over 800 ms. The plane does the same
        // from 40 dp, 200 ms later. When the plane's fade ends, the bob and hint-hand loops start
        // and the plane becomes tappable.
        view_plane.setImageResource(R.drawable.moyimo_frame1);

        ObjectAnimator logoFirstAnimator = ObjectAnimator.ofFloat(moyimo_logo,"translationY",CommonUtils.dp2px(30f) ,0f);
        logoFirstAnimator.setDuration(800);
        logoFirstAnimator.start();
        ObjectAnimator logoFirstAnimator2 = ObjectAnimator.ofFloat(moyimo_logo,"alpha",0.2f,1f);
        logoFirstAnimator2.setDuration(800);
        logoFirstAnimator2.start();


        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", CommonUtils.dp2px(40f), 0f);
        objectAnimator.setDuration(800);
        objectAnimator.setStartDelay(200);
        objectAnimator.start();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view_plane, "alpha", 0.2f, 1f);
        objectAnimator2.setDuration(800);
        objectAnimator2.setStartDelay(200);
        objectAnimator2.start();
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Bobs between 0 and planeYMax / 2, which is 30 dp lower.
                initPlaneMoveAnimator = ObjectAnimator.ofFloat(view_plane, "translationY", 0, planeYMax / 2);
                initPlaneMoveAnimator.setDuration(1000);
                initPlaneMoveAnimator.setRepeatCount(1000);
                initPlaneMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                initPlaneMoveAnimator.setRepeatMode(ValueAnimator.REVERSE);
                initPlaneMoveAnimator.start();

                kshand.setVisibility(View.VISIBLE);

                // The hand moves 40 dp right and down while rotating 40 degrees, all three on the
                // same 1 s reversing loop, so they stay in step.
                initHandMoveXAnimator = ObjectAnimator.ofFloat(kshand, "translationX", 0, CommonUtils.dp2px(40));
                initHandMoveXAnimator.setDuration(1000);
                initHandMoveXAnimator.setRepeatCount(1000);
                initHandMoveXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                initHandMoveXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                initHandMoveXAnimator.start();

                initHandMoveYAnimator = ObjectAnimator.ofFloat(kshand, "translationY", 0, CommonUtils.dp2px(40));
                initHandMoveYAnimator.setDuration(1000);
                initHandMoveYAnimator.setRepeatCount(1000);
                initHandMoveYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                initHandMoveYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                initHandMoveYAnimator.start();

                initHandRotateAnimator = ObjectAnimator.ofFloat(kshand, "rotation", 0, 40);
                initHandRotateAnimator.setDuration(1000);
                initHandRotateAnimator.setRepeatCount(1000);
                initHandRotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                initHandRotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
                initHandRotateAnimator.start();

                view_plane.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalysisBehaviorPointRecoder.moyimo_touch_head();
                        if (CommonUtils.isFastClick2s())
                            return;
                        // The loops end before the shake so their end values are not applied
                        // later. translationY is reset to 0 so the shake starts from the resting
                        // height.
                        initPlaneMoveAnimator.end();
                        initHandMoveXAnimator.end();
                        initHandMoveYAnimator.end();
                        initHandRotateAnimator.end();
                        kshand.setVisibility(View.GONE);
                        view_plane.setTranslationY(0);
                        // Clearing the listener stops a second tap from restarting the sequence
                        // during the 3 s shake; thirdPlaneFlay installs the next listener.
                        view_plane.setOnClickListener(null);
                        frameAnim(562);
                    }
                });
            }
        });
    }

    AnimationDrawable animationDrawable;

    /**
     * Swaps the plane image for a frame-animation drawable and starts it; the cast needs that
     * resource to inflate as an AnimationDrawable. After 3000 ms the mask image slides from -60 dp
     * to 0 over 1 s. At its end the mask hides, the final frame is shown, and the background
     * scroll, takeoff and logo fade start together.
     */
    private void frameAnim(int duration) {
        view_plane.setImageResource(R.drawable.moyimo_zhendonghua);
        animationDrawable = (AnimationDrawable) view_plane.getDrawable();
        animationDrawable.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view_plane_zhezhao.setVisibility(View.VISIBLE);
                FrescoUtils.bindFrescoFromResource(view_plane_zhezhao, R.drawable.moyimo_frame5);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view_plane_zhezhao, "translationY", -CommonUtils.dp2px(60), 0);
                objectAnimator.setDuration(1000);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view_plane_zhezhao.setVisibility(View.GONE);
                        view_plane.setImageResource(R.drawable.moyimo_frame6);
                        recyclerViewScroll();
                        secondPlaneFly();
                        logoDismiss();
                    }
                });
                objectAnimator.start();
            }
        }, 3000);
    }

    /**
     * Set in initContentView; starFly reads screenW to size the star's path.
     */
    int screenW = 0;
    int screenH = 0;

    /**
     * 星星飞
     */
    private void starFly(int delaytime) {

        // Moves the star right by screenW + 800 px and up 1.414 times that over 800 ms. For
        // screenW 1080 that is 1880 px right and about 2658 px up. Repeat count 1 with RESTART
        // runs the flight twice from the origin.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view_star, "translationY", 0, -1.414f * (screenW + 800));
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view_star, "translationX", 0, screenW + 800);
        translationY.setRepeatCount(1);
        translationX.setRepeatCount(1);
        translationY.setRepeatMode(ValueAnimator.RESTART);
        translationX.setRepeatMode(ValueAnimator.RESTART);
        translationX.setDuration(800);
        translationY.setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        // The delay is applied only when positive; 0 or less starts at once.
        if (delaytime > 0)
            animatorSet.setStartDelay(delaytime);
        animatorSet.start();
    }

    /**
     * 六个小故事依次错开放大弹出，并设置点击事件
     */
    private void planeSotryComeOut() {

        // Each slot grows from its current scale, overshoots to 1.2 and settles at 1 over 1 s.
        // Delays by index are 1:10, 3:100, 0:400, 4:500, 2:700, 5:800 ms, so the last slot settles
        // 1.8 s after the call. Slots that are GONE still get the listener, but their tag decides
        // what a tap does.
        for (int index = 0; index < views.size(); index++) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(views.get(index), "scaleX", views.get(index).getScaleX(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
            scaleXAnimator.setDuration(1000);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(views.get(index), "scaleY", views.get(index).getScaleY(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
            scaleYAnimator.setDuration(1000);
            if (index == 1) {
                scaleXAnimator.setStartDelay(10);
                scaleYAnimator.setStartDelay(10);
            } else if (index == 3) {
                scaleXAnimator.setStartDelay(100);
                scaleYAnimator.setStartDelay(100);
            } else if (index == 0) {
                scaleXAnimator.setStartDelay(400);
                scaleYAnimator.setStartDelay(400);
            } else if (index == 4) {
                scaleXAnimator.setStartDelay(500);
                scaleYAnimator.setStartDelay(500);
            } else if (index == 2) {
                scaleXAnimator.setStartDelay(700);
                scaleYAnimator.setStartDelay(700);
            } else if (index == 5) {
                scaleXAnimator.setStartDelay(800);
                scaleYAnimator.setStartDelay(800);
            }
            scaleXAnimator.start();
            scaleYAnimator.start();
            simpleDraweeViews.get(index).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // The two label methods below return the same text that initContentView sets on the bar
        // title.
        return R.layout.newmoyimo_activity;
    }

    @Override
    protected String getMidTitleName() {
        return "摸一摸";
    }

    @Override
    protected String getUmPageRealName() {
        return "摸一摸";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    /**
     * Background source that reports Integer.MAX_VALUE items. The last two positions get fixed
     * images and every other position cycles through datas counting down from the end, so
     * scrolling toward position 0 repeats the eight images.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Must be non-empty: onBindViewHolder takes a modulo by its length.
         */
        public int[] datas = null;

        public MyAdapter(int[] data) {
            this.datas = data;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView mImageView;

            public ViewHolder(View view) {
                super(view);
                mImageView = (SimpleDraweeView) view.findViewById(R.id.iv_bg);
            }
        }


        @Override
        public OneTouchNewActivity.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newmoyimo_item, parent, false);
            // 创建一个ViewHolder
            OneTouchNewActivity.MyAdapter.ViewHolder holder = new OneTouchNewActivity.MyAdapter.ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(OneTouchNewActivity.MyAdapter.ViewHolder holder, int position) {
            // Worked example: MAX-1 shows bg1 (the first row seen), MAX-2 shows bg2, MAX-3 gives
            // index 0 (datas[0]), MAX-10 gives index 7 and MAX-11 wraps to index 0.
            if (position == Integer.MAX_VALUE - 1) {
                FrescoUtils.bindFrescoFromResource(holder.mImageView, R.drawable.moyimo_bg1);
            } else if (position == Integer.MAX_VALUE - 2) {
                FrescoUtils.bindFrescoFromResource(holder.mImageView, R.drawable.moyimo_bg2);
            } else {
                // Only positions up to MAX-3 reach here, so MAX - position - 3 is between 0 and
                // MAX-3 and can't overflow or go negative.
                int index = (Integer.MAX_VALUE - position - 3) % datas.length;
                FrescoUtils.bindFrescoFromResource(holder.mImageView, datas[index]);
            }
        }


        @Override
        public int getItemCount() {
            // The effectively endless count lets scrollToPosition(Integer.MAX_VALUE - 1) and
            // repeated upward scrolling work without running past the start.
            return Integer.MAX_VALUE;
        }
    }
}
