/*
 * Provides the birthday page of the paged sign-up flow: a curved date wheel set to a default date,
 * a skip label and a next arrow that slides into view. Picks, skip and next are reported through
 * an optional delegate that the host sets before use; with none set, every callback is skipped.
 * Visibility can arrive through setUserVisibleHint before or after initView, and the two paths
 * together make sure onVisible runs once the arrow exists. Both the show and skip actions record
 * an analytics event tagged with the page name "born".
 */
package com.telrolin.dtstory.pages.login.activity;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DataUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Lays out from fragment_borthday through the base fragment's hooks; initView receives the
 * inflated root.
 */
public class BirthdayFragment extends AbstractFatherFragment {
    /**
     * Receives skip, next and wheel-pick events; null until setDelegate, and every call site
     * checks for null first.
     */
    private BirthdayFragmentDelegate delegate;
    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;
    private WheelDatePicker wdp_wheel_curved;
    private ImageView iv_next;
    private String birthday;
    private boolean isVisible;

    public BirthdayFragment() {
    }



    public void setDelegate(BirthdayFragmentDelegate delegate) {
        this.delegate = delegate;
    }
    /**
     * Pager visibility calls can arrive before initView, when iv_next is still null, so onVisible
     * then waits for initView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than the parameter, so the branch follows
        // whatever value the base class stored.
        if (this.getUserVisibleHint()){
            isVisible = true;
            // The null check marks whether initView has run yet; if not, initView triggers
            // onVisible itself at its end.
            if (iv_next != null) onVisible();
        }else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible(){

    }

    /**
     * Each call records one show event and restarts the arrow animation, so showing the page again
     * repeats both.
     */
    protected void onVisible(){
        JSONObject local = new JSONObject();
        local.put("page_name","born");
        AnalysisBehaviorPointRecoder.register_show(local.toString());
        // Slides the arrow from the 120 dp offset set in initView back to its resting place after
        // a 500 ms delay, over 300 ms with an overshoot.
        iv_next.animate().translationY(0).setDuration(300).setInterpolator(new OvershootInterpolator()).setStartDelay(500).start();

    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borthday;
    }

    @Override
    protected String getTitleStr() {
        return "同学的生日";
    }

    @Override
    protected String getUmengPageName() {
        return "同学的生日";
    }


    @Override
    protected void initView(View mRootView) {
        iv_back = (SimpleDraweeView) mRootView.findViewById(R.id.iv_back);
        bar_title = (TextView) mRootView.findViewById(R.id.bar_title);
        bar_right = (TextView) mRootView.findViewById(R.id.bar_right);
        v_divider = mRootView.findViewById(R.id.v_divider);
        wdp_wheel_curved = (WheelDatePicker) mRootView.findViewById(R.id.wdp_wheel_curved);
        iv_next=(ImageView)mRootView.findViewById(R.id.iv_next);
        v_divider.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");
        // Starts the arrow off its resting place so onVisible has something to animate in; if
        // onVisible never runs, the arrow stays shifted.
        iv_next.setTranslationY(CommonUtils.dp2px(120));
        wdp_wheel_curved.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int i, String value) {
                birthday = value;
                // Only non-empty picks reach the delegate, so the host hears nothing until the
                // wheel reports a real value.
                if (!StringUtils.isEmpty(birthday)) {
                    if(delegate!=null)delegate.onBirthdayWheelCurved(birthday);
                }

            }
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

        });
        final int textSize = getResources().getDimensionPixelSize(R.dimen.TextSizeLarge);
        final int itemSpace = getResources().getDimensionPixelSize(R.dimen.ItemSpaceLarge);
        final int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);

        wdp_wheel_curved.setPadding(padding, 0, padding, 0);

        wdp_wheel_curved.setBackgroundColor(0x00F7B983);
        wdp_wheel_curved.setTextColor(0xFFCDCDCD);
        wdp_wheel_curved.setCurrentTextColor(0xFF000000);
        wdp_wheel_curved.setLabelColor(0xFF000000);
        wdp_wheel_curved.setLabelTextSize(40);
        wdp_wheel_curved.setTextSize(textSize);
        wdp_wheel_curved.setItemSpace(itemSpace);
        int year = DataUtils.getYear()-5;
        wdp_wheel_curved.setCurrentDate(year, 6, 15);
        // This default stays inside the fragment; the delegate learns only the values the wheel
        // reports, not this one.
        birthday = String.valueOf(year) + "-6-15";
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject local = new JSONObject();
                local.put("page_name","born");
                // The skip event is recorded even when no delegate is set, before the delegate is
                // asked to move on.
                AnalysisBehaviorPointRecoder.register_skip_click(local.toString());
                if(delegate!=null)delegate.onSkipClick();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate!=null)delegate.onNextClick();
            }
        });
        // Covers the case where the page was already visible before its views existed, when
        // setUserVisibleHint could not animate the arrow.
        if (getUserVisibleHint()) onVisible();
    }

    /**
     * Callbacks the host implements: skip and next move the flow on, and onBirthdayWheelCurved
     * receives each non-empty wheel value.
     */
    public static abstract class BirthdayFragmentDelegate {
        public abstract void onSkipClick();

        public abstract void onNextClick();

        public abstract void onBirthdayWheelCurved(String data);

    }
}
