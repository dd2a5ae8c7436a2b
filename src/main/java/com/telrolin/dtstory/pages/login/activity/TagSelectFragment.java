/*
 * Shows server-provided interest tags as scattered, tappable items, lets the user toggle which
 * ones they like, then either saves the chosen tag ids or skips. initView binds the views and
 * starts loadInterestTag. When that response arrives, and once the fragment is visible, onVisible
 * rebuilds the tag views with initTagView, fills and animates them with refreshUi, then slides the
 * start button in or out. The shared state is tagList, itemMap (position to view) and
 * selectedTagIds, and clicks on a tag keep all three consistent. Save completion and skip are
 * reported to the host through TagSelectFragmentDelegate.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.bean.InterestTag;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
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

public class TagSelectFragment extends AbstractFatherFragment {

    private TextView bar_right;
    private TextView bar_title;
    private SimpleDraweeView iv_back;
    private View v_divider;
    private ImageView iv_start;
    private TagSelectFragmentDelegate delegate;
    private RelativeLayout rl_item_container;
    private List<InterestTag.Tag> tagList;
    private Map<Integer, TagItemComposeView> itemMap = new HashMap<>();
    /**
     * Left and top margins, in dp, for the tag view at the same index. Its 24 entries also cap how
     * many tags are ever shown.
     */
    private Point points[] = new Point[]{
            new Point(118, 125),
            new Point(91, 33 ),
            new Point(21, 93 ),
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


    /**
     * Used as a set of selected tag ids: each key maps to itself, so selecting the same id twice
     * keeps one entry. HashMap order is unspecified, so the ids sent on save have no guaranteed
     * order.
     */
    private Map<Integer ,Integer> selectedTagIds = new HashMap<>();

    /**
     * Lets a load response that arrives before the page is shown wait, so views are only built
     * once setUserVisibleHint reports visibility.
     */
    private boolean isVisible;


    /**
     * Reads the hint back after super stores it, then routes to onVisible or onInvisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    /**
     * Logs a page-show event on every visibility change, even when no tags have loaded yet.
     */
    protected void onVisible() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page_name", "label");
        AnalysisBehaviorPointRecoder.register_show(jsonObject.toString());

        // Old tag views are removed before rebuilding so that repeated visibility does not stack
        // duplicates. selectedTagIds is not cleared, and refreshUi re-adds selections from each
        // tag's isselect flag.
        if (tagList != null && tagList.size() > 0) {
            for (TagItemComposeView oldView : itemMap.values()) {
                rl_item_container.removeView(oldView);
            }
            itemMap.clear();
            initTagView(tagList);
            refreshUi(tagList);
            enterStartListenStoryAnim();
        }
    }


    /**
     * Shows the start button (translationY 0) when at least one tag is selected. Otherwise it
     * pushes the button down by 120dp, the same offset initView starts it at.
     */
    private void  enterStartListenStoryAnim() {
        if (selectedTagIds.size() > 0) {
            iv_start.animate().translationY(0)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setStartDelay(200)
                    .start();
        } else {
            iv_start.animate().translationY(CommonUtils.dp2px(120))
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setStartDelay(200)
                    .start();
        }


    }

    protected void onInvisible() {

    }

    @Override
    protected void initView(View rootView) {
        iv_back = (SimpleDraweeView) rootView.findViewById(R.id.iv_back);
        bar_title = (TextView) rootView.findViewById(R.id.bar_title);
        bar_right = (TextView) rootView.findViewById(R.id.bar_right);
        v_divider = rootView.findViewById(R.id.v_divider);
        iv_start = (ImageView) rootView.findViewById(R.id.iv_start);
        v_divider.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        bar_title.setVisibility(View.GONE);
        bar_right.setVisibility(View.VISIBLE);
        bar_right.setText("跳过");

        // Starts hidden, matching the no-selection branch of enterStartListenStoryAnim.
        iv_start.setTranslationY(CommonUtils.dp2px(120));

        rl_item_container = (RelativeLayout) rootView.findViewById(R.id.rl_item_container);
        bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page_name", "label");
                // Records the skip click before handing control to the host.
                AnalysisBehaviorPointRecoder.register_skip_click(jsonObject.toString());


                // With no delegate set, a skip tap only logs the event.
                if (delegate != null) delegate.onSkipClick();
            }
        });

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收集多个标签
                List<Integer> tagIds = new ArrayList<>();
                // Collects the selected ids. With nothing selected the list is empty, but the
                // start button is then slid away by enterStartListenStoryAnim.
                for (Integer tagId : selectedTagIds.values()) {
                    tagIds.add(tagId);
                }

                String listStr = MiscUtils.idsToString(tagIds);
                saveInterestTag(listStr);
            }
        });

        // Starts the fetch here because the container and button are bound by this point, which
        // onVisible needs.
        loadInterestTag();
    }


    private void loadInterestTag() {
        HttpRequestHelper.getInterestTag(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                InterestTag interestTag = InterestTag.parse(response);
                // An unparsable or empty result leaves tagList unchanged, so nothing is drawn.
                if (interestTag != null && interestTag.result != null && interestTag.result.size() > 0 ) {
                    tagList = interestTag.result;
                    // If the page is not visible yet, drawing waits for the next
                    // setUserVisibleHint(true).
                    if (isVisible) {
                        onVisible();
                    }
                }
                return null;
            }
        });
    }


    /**
     * Sends the comma-joined ids from MiscUtils.idsToString. Only errcode 0 notifies the delegate,
     * and other codes end without any callback.
     */
    private void saveInterestTag(String tagIds) {
        HttpRequestHelper.saveInterestTag(tagIds, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are only logged, and the user stays on this page.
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

                if (publicUseBean.errcode == 0 ) {
                    LogUtil.w("---- 保存成功");
                    if (delegate != null) delegate.onSaveFinish();
                }
                return null;
            }
        });
    }


    /**
     * Creates up to 24 views, one per tag: for example, 30 tags give 24 views and 5 tags give 5.
     * Each view is placed by points[i] converted to px with a 20dp right margin. It stays GONE
     * until refreshUi shows it.
     */
    private void initTagView(final List<InterestTag.Tag> tags) {
        // 里面准备放24个标签view
        int size = tags.size() > points.length ? points.length : tags.size();
        for (int i = 0; i < size; i++) {
            TagItemComposeView tagItemView = new TagItemComposeView(getActivity());
            rl_item_container.addView(tagItemView, i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtils.dp2px(points[i].x), CommonUtils.dp2px(points[i].y), CommonUtils.dp2px(20), 0);
            tagItemView.setLayoutParams(params);
            // The position is stored on the view so the click handler can find both tags.get(pos)
            // and itemMap.get(pos).
            tagItemView.setTag(i);
            tagItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag's presence in selectedTagIds decides the direction of the toggle.
                    int pos  = (int)v.getTag();


                    // 修改数据源状态
                    if (!selectedTagIds.containsKey(tags.get(pos).tagid)) {
                        selectedTagIds.put(tags.get(pos).tagid, tags.get(pos).tagid);

                        // 修改view状态
                        tags.get(pos).isselect = 1;
                        itemMap.get(pos).setImageBg(tags.get(pos).iconSelected);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("label_id", "label");
                        jsonObject.put("type", "Y");
                        AnalysisBehaviorPointRecoder.register_label_click(jsonObject.toString());



                    } else {
                        selectedTagIds.remove(tags.get(pos).tagid);
                        tags.get(pos).isselect = 0;
                        itemMap.get(pos).setImageBg(tags.get(pos).icon);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("label_id", "label");
                        jsonObject.put("type", "N");
                        AnalysisBehaviorPointRecoder.register_label_click(jsonObject.toString());

                    }

                    // Pulses the tapped view from its current scale up to 1.2 and back to 1 over
                    // one second.
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
                    objectAnimatorX.setDuration(1000);
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
                    objectAnimatorY.setDuration(1000);
                    objectAnimatorX.start();
                    objectAnimatorY.start();

                    // Re-checks the selection count after each toggle to show or hide the start
                    // button.
                    enterStartListenStoryAnim();

                }
            });

            tagItemView.setVisibility(View.GONE);
            itemMap.put(i, tagItemView);


        }
    }


    /**
     * Assumes initTagView has just filled itemMap for the same list and cap, because
     * itemMap.get(i) is used without a null check.
     */
    private void refreshUi(final List<InterestTag.Tag> tags) {

        int size = tags.size() > points.length ? points.length : tags.size();
        for (int i = 0; i < size; i++) {
            InterestTag.Tag tag = tags.get(i);

            itemMap.get(i).setVisibility(View.VISIBLE);

            // Random background size, so the tags vary in size on each rebuild.
            itemMap.get(i).setBgImageRandomSize();
            if (tag.isselect == 0) {
                itemMap.get(i).setImageBg(tag.icon);
            } else {
                // Tags the server marks as selected are added to the id set, so the start button
                // appears without any user tap.
                if (!selectedTagIds.containsKey(tag.tagid)) {
                    selectedTagIds.put(tag.tagid, tag.tagid);
                }
                itemMap.get(i).setImageBg(tag.iconSelected);
            }


            // Only the first 12 tags pop in from scale 0. Later ones appear at full size
            // immediately.
            if (i < 12) {
                itemMap.get(i).setScaleX(0);
                itemMap.get(i).setScaleY(0);


                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(itemMap.get(i), "scaleX", itemMap.get(i).getScaleX(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
                objectAnimatorX.setDuration(1000);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(itemMap.get(i), "scaleY", itemMap.get(i).getScaleY(), 1.1f, 1.2f, 1.1f, 1.07f, 1.02f, 1f);
                objectAnimatorY.setDuration(1000);

                // The delay depends on i % 6 in the order 1, 3, 0, 4, 2, 5, with delays of 10,
                // 100, 400, 500, 700 and 800 ms. For example, i=7 gives 1 and starts at 10ms,
                // while i=6 gives 0 and starts at 400ms.
                int left = i % 6;
                if (left == 1) {
                    // 第二个
                    objectAnimatorX.setStartDelay(10);
                    objectAnimatorY.setStartDelay(10);

                } else if (left == 3) {
                    // 第四个
                    objectAnimatorX.setStartDelay(100);
                    objectAnimatorY.setStartDelay(100);

                } else if (left == 0) {
                    // 第一个
                    objectAnimatorX.setStartDelay(400);
                    objectAnimatorY.setStartDelay(400);

                } else if (left == 4) {
                    objectAnimatorX.setStartDelay(500);
                    objectAnimatorY.setStartDelay(500);

                } else if (left == 2) {
                    objectAnimatorX.setStartDelay(700);
                    objectAnimatorY.setStartDelay(700);
                } else if (left == 5) {
                    objectAnimatorX.setStartDelay(800);
                    objectAnimatorY.setStartDelay(800);
                }

                objectAnimatorX.start();
                objectAnimatorY.start();
            }


        }

    }

    /**
     * Must be set before the user taps skip or a save succeeds, or those events reach no one.
     */
    public void setDelegate(TagSelectFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tag_select;
    }

    @Override
    protected String getTitleStr() {
        return "选择同学喜欢的题目标签";
    }

    @Override
    protected String getUmengPageName() {
        return "选择同学喜欢的题目标签";
    }



    /**
     * Implemented by the host to move on after a successful save or a skip.
     */
    public static abstract class TagSelectFragmentDelegate{
        public abstract void onSaveFinish();

        public abstract void onSkipClick();

    }
}
