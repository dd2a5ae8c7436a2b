/*
 * Shows the user's coupons in two tabs: a usable list (CouponCanuseFragment) and an expired list
 * (CouponCannotuseFragment), with counts appended to the tab labels. initContentView builds the
 * fragments, adapter and tabs, and links tab taps to page changes, analytics and a first load of
 * the second tab. It then calls getTabCount, whose response feeds upDateTagCount to rewrite the
 * labels. The adapter's instantiateItem stores the fragment that FragmentManager actually returns
 * into mFragments and the two fields, so later onRefresh calls reach the attached instance. A
 * FinishActivityEvent closes the screen.
 */
package com.telrolin.dtstory.pages.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.MyCouponCountInfo;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.FinishActivityEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ViewFindUtils;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class MyCouponActivity extends CommonAudioColumnActivity {
    ArrayList<String> titles=new ArrayList<String>();
    private MyPagerAdapter myPagerAdapter;
    private NoScrollViewPager vp;
    private TabLayout tabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Usable-coupon count as server text; blanked when it is "0" or empty, so the label then shows
     * no number.
     */
    private String mAbleCount="";//可用优惠券
    private String mEnableCount="";//不可用优惠券
    private CouponCanuseFragment mCanuseFragment;
    private CouponCannotuseFragment mCannotUseFragment;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a Context that is not an Activity.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected boolean isFragmentPage() {
        return true;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The show event is logged once per creation here, not on every resume; the back event is
        // logged in onDestroy.
        AnalysisBehaviorPointRecoder.my_coupon_show();
        View view = getWindow().getDecorView();
        vp = ViewFindUtils.find(view, R.id.viewpager);
        vp.setNoScroll(true);
        tabLayout = ViewFindUtils.find(view, R.id.tablayout);
        mFragments.clear();
        titles.clear();
        // Plain labels are used until the count request answers.
        titles.add("优惠券");
        titles.add("已过期");
        if(mCanuseFragment==null){
            mCanuseFragment=new CouponCanuseFragment();
            mFragments.add(mCanuseFragment);
        }
        if(mCannotUseFragment==null){
            mCannotUseFragment=new CouponCannotuseFragment();
            mFragments.add(mCannotUseFragment);
        }
        if(myPagerAdapter==null){
            myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        }
        vp.setAdapter(myPagerAdapter);
        tabLayout = ViewFindUtils.find(view, R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kaishugreen));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //给ViewPager设置监听，这样当ViewPager滑动对应的TabLayout也会发生相应的变化
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //给TabLayout设置监听，这样对应的ViewPager也会切换
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
                // Each tap is logged with the base label of the chosen tab.
                switch (tab.getPosition()) {
                    case 0:
                        AnalysisBehaviorPointRecoder.my_coupon_tab_change("优惠券");
                        break;
                    case 1:
                        AnalysisBehaviorPointRecoder.my_coupon_tab_change("已过期");
                        break;
                }
                // Selecting the second tab refreshes that fragment only while its bfresh flag is
                // false.
                if(tab.getPosition() ==1 &&!((CouponCannotuseFragment)mCannotUseFragment).bfresh){
                    mCannotUseFragment.onRefresh();
                }
                vp.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        vp.setCurrentItem(0);
        getTabCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void getTabCount(){
        HttpRequestHelper.getMyCouponCount(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                MyCouponCountInfo data=MyCouponCountInfo.parse(response);
                // Labels are updated only when the result is present and errcode is 0; otherwise
                // they keep their previous text.
                if(data!=null&&data.result!=null&&data.errcode==0){
                    mAbleCount=data.result.usable_count;
                    mEnableCount=data.result.overdue_count;
                    upDateTagCount();
                }
                return data;
            }
        });
    }
    /**
     * 更新数量显示
     */
    private void upDateTagCount() {
        // Zero and empty counts both become "", and counts are appended without separators. For
        // example, usable "5" and expired "0" give the first base label followed by 5 and the
        // second label unchanged.
        if("0".equals(mAbleCount)||TextUtils.isEmpty(mAbleCount)){
            mAbleCount="";
        }
        if("0".equals(mEnableCount)||TextUtils.isEmpty(mEnableCount)){
            mEnableCount="";
        }
        titles.clear();
        titles.add("优惠券"+mAbleCount);
        titles.add("已过期"+ mEnableCount);
        // The tabs are added in initContentView before getTabCount is called, so indexes 0 and 1
        // exist when this runs.
        tabLayout.getTabAt(0).setText(titles.get(0));
        tabLayout.getTabAt(1).setText(titles.get(1));
    }
    @Subscribe
    public void onEventFinishSelf(FinishActivityEvent event){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back event is recorded after super.onDestroy has run.
        AnalysisBehaviorPointRecoder.my_coupon_back();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * FragmentManager may hand back an existing fragment for this position instead of the one
         * from getItem. Storing it keeps mFragments, mCanuseFragment and mCannotUseFragment
         * pointing at the attached instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            if (position == 0) {
                mCanuseFragment = (CouponCanuseFragment) fragment;
            } else if (position == 1) {
                mCannotUseFragment = (CouponCannotuseFragment) fragment;
            }
            return fragment;
        }
    }
    @Override
    protected String getMidTitleName() {
        return "优惠券";
    }

    @Override
    protected String getUmPageRealName() {
        return "优惠券";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mycollection;
    }
}
