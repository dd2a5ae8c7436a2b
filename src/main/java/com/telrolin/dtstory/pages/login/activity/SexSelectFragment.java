/*
 * Fragment form of the sex-selection step that forwards every user action to a delegate instead of
 * navigating itself. Tapping the girl or boy image animates the chosen image larger and the other
 * smaller, stores "0" or "1", and calls onSexSelectClick. The first tap also slides the next
 * button up from its offset start. Skip and next are forwarded to the delegate, and show and skip
 * analytics events carry page_name "sex". Each delegate call is null-checked, so without
 * setSexSelectFragmentDelegate the taps only animate and record events.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SexSelectFragment extends AbstractFatherFragment {
    private SimpleDraweeView iv_back;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;

    private ImageView iv_girl;
    private ImageView iv_boy;
    private ImageView iv_next;

    /**
     * Null until the first tap; afterwards "0" or "1", and it decides whether a later tap has to
     * swap the images back.
     */
    private String sex;

    //具体过渡动画参数：
    private static final int ANIMATION_DURATION_MEDIUM = 300;
    /**
     * Delays the next button's slide-in so it starts after the 300 ms image animation has ended.
     */
    private static final int DURATION_DELAY = 500;

    //选择、不选择，缩放系数。
    private static final float ANIMATION_SCALE_VALUE_ONE = 1.25f;
    /**
     * Scale of the chosen image (1.25) and of the other image (0.417), relative to the views'
     * normal size.
     */
    private static final float ANIMATION_SCALE_VALUE_TWO = 0.417f;

    //是否是第一次点击，开始动画。
    private boolean isIvNextEnter = false;

    private SexSelectFragmentDelegate delegate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sex_select;
    }

    @Override
    protected String getTitleStr() {
        return "选择同学性别";
    }

    @Override
    protected void initView(View contentView) {
        // The show event payload is the JSON object {"page_name":"sex"}.
        JSONObject obj = new JSONObject();
        obj.put("page_name", "sex");
        AnalysisBehaviorPointRecoder.register_show(obj.toString());

        iv_back = (SimpleDraweeView) contentView.findViewById(R.id.iv_back);
        bar_title = (TextView) contentView.findViewById(R.id.bar_title);
        bar_right = (TextView) contentView.findViewById(R.id.bar_right);
        v_divider = contentView.findViewById(R.id.v_divider);

        iv_girl = (ImageView) contentView.findViewById(R.id.iv_girl);
        iv_boy = (ImageView) contentView.findViewById(R.id.iv_boy);
        iv_next = (ImageView) contentView.findViewById(R.id.iv_next);

        v_divider.setVisibility(View.GONE);

        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");

        // The next button starts 120dp below its layout position, pushed out of its place, until
        // the first selection animates it back to 0.
        iv_next.setTranslationY(CommonUtils.dp2px(120.0f));

        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                obj.put("page_name", "sex");
                AnalysisBehaviorPointRecoder.register_skip_click(obj.toString());
                if (delegate != null) {
                    delegate.onSkipClick();
                }
            }
        });

        iv_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases: the first tap plays the full animation, including the
                // next button; a tap while boy is chosen swaps the two images back; tapping girl
                // again while girl is chosen plays nothing but still notifies the delegate.
                if (!isIvNextEnter) {
                    isIvNextEnter = true;
                    // A positive X offset moves both images to the right: girl by 70.5dp, scaled
                    // up, and boy by 47.5dp, scaled down.
                    iv_girl.animate().translationX(CommonUtils.dp2px(70.5f)).scaleX(ANIMATION_SCALE_VALUE_ONE).scaleY(ANIMATION_SCALE_VALUE_ONE).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_boy.animate().translationX(CommonUtils.dp2px(47.5f)).scaleX(ANIMATION_SCALE_VALUE_TWO).scaleY(ANIMATION_SCALE_VALUE_TWO).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_next.animate().translationY(0).setDuration(ANIMATION_DURATION_MEDIUM).setInterpolator(new OvershootInterpolator()).setStartDelay(DURATION_DELAY).start();
                } else if ("1".equals(sex)) {
                    iv_girl.animate().translationX(CommonUtils.dp2px(70.5f)).scaleX(ANIMATION_SCALE_VALUE_ONE).scaleY(ANIMATION_SCALE_VALUE_ONE).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_boy.animate().translationX(CommonUtils.dp2px(47.5f)).scaleX(ANIMATION_SCALE_VALUE_TWO).scaleY(ANIMATION_SCALE_VALUE_TWO).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                }
                sex = "0";
                if (delegate != null) {
                    // The delegate is told on every tap, even a repeat of the current choice.
                    delegate.onSexSelectClick(sex);
                }

            }
        });


        iv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isIvNextEnter) {
                    isIvNextEnter = true;
                    // Mirror of the girl case with negative X offsets, so both images move to the
                    // left.
                    iv_boy.animate().translationX(-CommonUtils.dp2px(70.5f)).scaleX(ANIMATION_SCALE_VALUE_ONE).scaleY(ANIMATION_SCALE_VALUE_ONE).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_girl.animate().translationX(-CommonUtils.dp2px(47.5f)).scaleX(0.45f).scaleY(0.45f).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_next.animate().translationY(0).setDuration(ANIMATION_DURATION_MEDIUM).setInterpolator(new OvershootInterpolator()).setStartDelay(DURATION_DELAY).start();
                } else if ("0".equals(sex)) {
                    iv_girl.animate().translationX(-CommonUtils.dp2px(47.5f)).scaleX(ANIMATION_SCALE_VALUE_TWO).scaleY(ANIMATION_SCALE_VALUE_TWO).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                    iv_boy.animate().translationX(-CommonUtils.dp2px(70.5f)).scaleX(ANIMATION_SCALE_VALUE_ONE).scaleY(ANIMATION_SCALE_VALUE_ONE).setInterpolator(new OvershootInterpolator()).setDuration(ANIMATION_DURATION_MEDIUM).start();
                }
                sex = "1";
                if (delegate != null) {
                    delegate.onSexSelectClick(sex);
                }

            }
        });


        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next is only forwarded; any check that a sex was chosen is left to the delegate.
                if (delegate != null) {
                    delegate.onNextClick();
                }

            }
        });
    }

    public void setSexSelectFragmentDelegate(SexSelectFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String getUmengPageName() {
        return "选择同学性别";
    }

    /**
     * The host implements this to react to skip, to each sex choice (as "0" or "1") and to next.
     */
    public static abstract class SexSelectFragmentDelegate {
        public abstract void onSkipClick();

        public abstract void onSexSelectClick(String sex);

        public abstract void onNextClick();
    }
}
