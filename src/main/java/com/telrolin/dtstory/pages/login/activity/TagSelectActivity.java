/*
 * Shows the interest tags fetched from the server as views placed at fixed positions, lets the
 * user toggle them, and saves the chosen tag ids. initView wires the skip and start buttons, then
 * calls loadInterestTag. On a non-empty response, initTagView creates one hidden view per tag, up
 * to the 24 slots in points. refreshUi then shows those views, adds ids of tags the server marks
 * as selected, and pops in the first twelve. itemMap (keyed by list position) and selectedTagIds
 * (keyed by tag id) are shared by the tap handlers and enterStartListenStoryAnim, which slides the
 * start button in only while some tag is selected.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.InterestTag;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.MiscUtils;
import com.telrolin.dtstory.view.TagItemComposeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Saving requires a logged-in user; otherwise the start button opens the login chooser and this
 * screen stays open.
 */
public class TagSelectActivity extends KSAbstractActivity {
    private SimpleDraweeView iv_back;
    private ImageView iv_start;
    private TextView bar_title;
    private TextView bar_right;
    private View v_divider;
    /**
     * When true, both skipping and a successful save post LoginOrOutEvent and open MainTabActivity
     * before finishing; otherwise the screen just finishes.
     */
    private boolean isFromGuide;
    private RelativeLayout rl_item_container;
    /**
     * Keyed by the tag's index in the list, which is also the value stored with setTag on the
     * view; filled by initTagView and read by refreshUi and the tap handler.
     */
    private Map<Integer, TagItemComposeView> itemMap = new HashMap<>();

    /**
     * Key and value are both the tag id, so a repeated id is stored once; the map's size decides
     * whether the start button is shown, and its values are what gets saved.
     */
    private Map<Integer, Integer> selectedTagIds = new HashMap<>();
    private List<InterestTag.Tag> tagList;

    /**
     * Left and top margins in dp for each tag view, indexed by tag position; with 24 entries, tags
     * past index 23 are never shown. For example, tag 0 sits 118dp from the left and 125dp from
     * the top of the container.
     */
    private Point[] points = {
            new Point(118, 125),
            new Point(91, 33),
            new Point(21, 93),
            new Point(49, 185),

            new Point(134, 222),
            new Point(190, 61),
            new Point(200, 163),
            new Point(283, 117),

            new Point(276, 19),
            new Point(280, 218),
            new Point(359, 67),
            new Point(367, 162),

            new Point(450, 95),
            new Point(430, 6),
            new Point(460, 188),
            new Point(541, 110),

            new Point(525, 19),
            new Point(553, 203),
            new Point(619, 44),
            new Point(630, 145),

            new Point(707, 90),
            new Point(701, 213),
            new Point(781, 26),
            new Point(777, 150),
    };

    @Override
    protected String getUmPageName() {
        return "选择同学喜欢的题目标签";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.label_click_show();

        // Defaults to false when the launching intent carries no such extra.
        isFromGuide = getIntent().getBooleanExtra("is_from_first_guide", false);
        iv_back = (SimpleDraweeView) findViewById(R.id.iv_back);
        bar_title = (TextView) findViewById(R.id.bar_title);
        bar_right = (TextView) findViewById(R.id.bar_right);
        v_divider = (View) findViewById(R.id.v_divider);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        v_divider.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");
        // The start button begins 120dp below its resting place; enterStartListenStoryAnim moves
        // it between this offset and 0.
        iv_start.setTranslationY(CommonUtils.dp2px(120f));
        rl_item_container = (RelativeLayout) findViewById(R.id.rl_item_container);

        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromGuide) {
                    BusProvider.getInstance().post(new LoginOrOutEvent());
                    CommonUtils.startActivity(MainTabActivity.class, getContext());
                }
                finish();
            }
        });

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the not-logged-in branch the activity is not finished, so the current
                // selection stays in selectedTagIds.
                if (DiantiApplication.isLogined()) {
                    AnalysisBehaviorPointRecoder.label_click_complete();

                    // Ids are copied in HashMap iteration order, not in the order the user tapped
                    // them.
                    List<Integer> selectedTagIdsList = new ArrayList<>();
                    for (Integer i : selectedTagIds.values()) {
                        selectedTagIdsList.add(i);
                    }
                    String selectedTagIdsStr = MiscUtils.idsToString(selectedTagIdsList);
                    saveInterestTag(selectedTagIdsStr);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }
        });

        loadInterestTag();
    }

    /**
     * 加载兴趣标签数据
     */
    private void loadInterestTag() {
        HttpRequestHelper.getInterestTag(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A load failure only runs the default handling, so the container stays empty and
                // the start button stays hidden.
                super.onError(call, e, id);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                InterestTag interestTag = InterestTag.parse(response);
                // A failed parse, a null result or an empty list builds no views at all.
                if (interestTag != null && interestTag.result != null && interestTag.result.size() > 0) {
                    tagList = interestTag.result;
                    if (tagList != null && tagList.size() > 0) {
                        initTagView(tagList);
                        refreshUi(tagList);

                        // Runs after refreshUi because that step may add server-selected tags to
                        // selectedTagIds, which lets the start button appear without any tap.
                        enterStartListenStoryAnim();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Called after loading and after every tap. Each call animates over 300ms with overshoot after
     * a 200ms delay: to 0 when at least one tag is selected, back to 120dp when none is.
     */
    private void enterStartListenStoryAnim() {
        if (selectedTagIds.size() > 0) {
            iv_start.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setStartDelay(200)
                    .start();
        } else {
            iv_start.animate()
                    .translationY(CommonUtils.dp2px(120f))
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setStartDelay(200)
                    .start();
        }
    }

    /**
     * 保存用户兴趣标签
     */
    private void saveInterestTag(String interests) {
        HttpRequestHelper.saveInterestTag(interests, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged; the screen stays open and the user can tap
                // start again.
                e.printStackTrace();
                LogUtil.w("---- 保存兴趣标签失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean == null) {
                    LogUtil.w("---- 保存兴趣标签失败");
                    return null;
                }
                // Only errcode 0 closes the screen; any other code leaves it open without telling
                // the user.
                if (publicUseBean.errcode == 0) {
                    LogUtil.w("---- 保存成功");
                    if (isFromGuide) {
                        BusProvider.getInstance().post(new LoginOrOutEvent());
                        CommonUtils.startActivity(MainTabActivity.class, getContext());
                    }
                    finish();
                }
                return null;
            }
        });
    }

    private void initTagView(final List<InterestTag.Tag> tags) {
        // Caps the view count at the number of slots; for example, 30 tags give 24 views and 5
        // tags give 5.
        int count = tags.size() > points.length ? points.length : tags.size();
        for (int i = 0; i < count; i++) {
            final TagItemComposeView itemView = new TagItemComposeView(this);
            // Inserting at index i keeps the child order equal to the tag order.
            rl_item_container.addView(itemView, i);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Adds a 20dp right margin and no bottom margin.
            lp.setMargins(CommonUtils.dp2px(points[i].x), CommonUtils.dp2px(points[i].y), CommonUtils.dp2px(20f), 0);
            itemView.setLayoutParams(lp);
            // The position is read back in the click handler to index both tags and itemMap.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Toggles membership by tag id. The tag's isselect flag and its icon are
                    // updated to match, so refreshUi would redraw the same state.
                    if (!selectedTagIds.containsKey(tags.get(position).tagid)) {
                        selectedTagIds.put(tags.get(position).tagid, tags.get(position).tagid);
                        tags.get(position).isselect = 1;
                        itemMap.get(position).setImageBg(tags.get(position).iconSelected);
                    } else {
                        selectedTagIds.remove(tags.get(position).tagid);
                        tags.get(position).isselect = 0;
                        itemMap.get(position).setImageBg(tags.get(position).icon);
                    }
                    // The tapped view bounces from its current scale up to 1.2 and settles at 1.0
                    // over one second, on both axes.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1.0f);
                    scaleXAnimator.setDuration(1000);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1.0f);
                    scaleYAnimator.setDuration(1000);
                    scaleXAnimator.start();
                    scaleYAnimator.start();
                    enterStartListenStoryAnim();
                }
            });
            // Kept hidden until refreshUi makes it visible and sets its icon.
            itemView.setVisibility(View.GONE);
            itemMap.put(i, itemView);
        }
    }

    /**
     * Expects initTagView to have run on the same list, because itemMap.get(i) must exist for
     * every index up to count.
     */
    private void refreshUi(List<InterestTag.Tag> tags) {
        int count = tags.size() > points.length ? points.length : tags.size();
        for (int i = 0; i < count; i++) {
            InterestTag.Tag tag = tags.get(i);
            itemMap.get(i).setVisibility(View.VISIBLE);
            itemMap.get(i).setBgImageRandomSize();
            // Only 0 counts as unselected; any other value is treated as selected, and that tag's
            // id is added to the map.
            if (tag.isselect == 0) {
                itemMap.get(i).setImageBg(tag.icon);
            } else {
                if (!selectedTagIds.containsKey(tag.tagid)) {
                    selectedTagIds.put(tag.tagid, tag.tagid);
                }
                itemMap.get(i).setImageBg(tag.iconSelected);
            }

            // Only the first 12 views get the pop-in; views 12 to 23 appear at full scale at once.
            if (i < 12) {
                // Scale is set to 0 first so each animation starts from nothing, since the
                // animators read getScaleX and getScaleY as their start values.
                itemMap.get(i).setScaleX(0);
                itemMap.get(i).setScaleY(0);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(itemMap.get(i), "scaleX", itemMap.get(i).getScaleX(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1.0f);
                scaleXAnimator.setDuration(1000);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(itemMap.get(i), "scaleY", itemMap.get(i).getScaleY(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1.0f);
                scaleYAnimator.setDuration(1000);
                // The delay repeats every six views to stagger the pop-in. For example, i = 7
                // gives 7 % 6 = 1 and a 10ms delay, while i = 2 and i = 8 both wait 700ms.
                switch (i % 6) {
                    case 0:
                        scaleXAnimator.setStartDelay(400);
                        scaleYAnimator.setStartDelay(400);
                        break;
                    case 1:
                        scaleXAnimator.setStartDelay(10);
                        scaleYAnimator.setStartDelay(10);
                        break;
                    case 2:
                        scaleXAnimator.setStartDelay(700);
                        scaleYAnimator.setStartDelay(700);
                        break;
                    case 3:
                        scaleXAnimator.setStartDelay(100);
                        scaleYAnimator.setStartDelay(100);
                        break;
                    case 4:
                        scaleXAnimator.setStartDelay(500);
                        scaleYAnimator.setStartDelay(500);
                        break;
                    case 5:
                        scaleXAnimator.setStartDelay(800);
                        scaleYAnimator.setStartDelay(800);
                        break;
                }
                scaleXAnimator.start();
                scaleYAnimator.start();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tag_select;
    }

    @Override
    protected String getTitleName() {
        return "选择同学喜欢的题目标签";
    }
}
