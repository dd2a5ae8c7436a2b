/*
 * Hosts the four-step new-user setup on a ViewPager, with sex, birthday, head portrait and tags at
 * positions 0 to 3 and a progress bar that advances as steps finish. initView reuses or creates
 * each page fragment, then gives each one a delegate that moves the pager, updates progress and
 * copies picked values into the sex, birthday and nickname fields. Choosing next on the
 * head-portrait page sends those three values to the server, and a success response updates the
 * in-memory and file-stored user and shared preferences. The tag page ends the flow, first
 * starting MainTabActivity and posting a login event when the flow was opened from the first-run
 * guide.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.FirstSetUserData;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.view.AnimateHorizontalProgressBar;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.telrolin.dtstory.view.SlowlySpeedScroll;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 作用：填写用户信息
 */
public class FillInUserInfoActivity extends KSAbstractActivity {

    /**
     * Bound by ButterKnife in initView; its id also appears in the fragment tags that
     * findPagerFragment rebuilds.
     */
    @BindView(R.id.nsvp_viewpager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.pb_progress)
    AnimateHorizontalProgressBar pb_progress;
    // cache fragment
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Held so each page's delegate can be reset after recreation and so activity results can be
     * passed to the head-portrait page.
     */
    private SexSelectFragment sexSelectFragment;
    private BirthdayFragment birthdayFragment;
    private HeadPortraitFragment headPortraitFragment;
    private TagSelectFragment tagSelectFragment;


    private String userNickName;
    private String userBirthday;
    /**
     * Sent to the server as a decimal string; starts from the logged-in user's sex, then follows
     * the sex page's picks.
     */
    private int userSex;
    private boolean isFromGuide;

    @Override
    protected boolean isFragmentContainer() {
        return true;//是fragment 的容器
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fill_in_user_info;
    }

    @Override
    protected String getUmPageName() {
        return "新用户注册流程";
    }

    @Override
    protected String getTitleName() {
        return "新用户注册流程";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The flag chooses whether finishing the tag page also opens the main screen and posts a
        // login event.
        isFromGuide=getIntent().getBooleanExtra("is_from_first_guide",false);
        // After recreation the FragmentManager restores the pager's fragments under their own
        // tags, and the adapter reuses those rather than calling getItem, so the restored
        // instances must be looked up here or the delegates below would go to fragments that are
        // never shown.
        if (savedInstanceState != null) {
            sexSelectFragment = (SexSelectFragment) findPagerFragment(0);
            birthdayFragment = (BirthdayFragment) findPagerFragment(1);
            headPortraitFragment = (HeadPortraitFragment) findPagerFragment(2);
            tagSelectFragment = (TagSelectFragment) findPagerFragment(3);
        }
        if (sexSelectFragment == null) {
            sexSelectFragment = new SexSelectFragment();
        }
        // Delegates are set on every start, restored or new, because they are not kept when
        // fragments are restored.
        sexSelectFragment.setSexSelectFragmentDelegate(new SexSelectFragment.SexSelectFragmentDelegate() {
            @Override
            public void onNextClick() {
                mViewPager.setCurrentItem(1);
                // Progress values are 25 after a sex pick, 50 after the sex page, 75 after
                // birthday and 100 after the head portrait.
                pb_progress.setProgressWithAnim(50);
            }

            @Override
            public void onSkipClick() {
                mViewPager.setCurrentItem(1);
                pb_progress.setProgressWithAnim(50);
            }
            @Override
            public void onSexSelectClick(String sesx) {
                // Integer.valueOf throws NumberFormatException unless the string is a decimal
                // integer, so the sex page must report numeric codes.
                userSex = Integer.valueOf(sesx);
                pb_progress.setProgressWithAnim(25);
            }
        });
        if (birthdayFragment == null) {
            birthdayFragment = new BirthdayFragment();
        }
        birthdayFragment.setDelegate(new BirthdayFragment.BirthdayFragmentDelegate() {
            @Override
            public void onSkipClick() {
                mViewPager.setCurrentItem(2);
                pb_progress.setProgressWithAnim(75);
            }
            @Override
            public void onNextClick() {
                mViewPager.setCurrentItem(2);
                pb_progress.setProgressWithAnim(75);
            }

            @Override
            public void onBirthdayWheelCurved(String data) {
                // Only non-empty wheel picks arrive here; if the wheel never reports one,
                // userBirthday keeps whatever it held before.
                userBirthday = data;

            }
        });
        if (headPortraitFragment == null) {
            headPortraitFragment = new HeadPortraitFragment();
        }
        headPortraitFragment.setDelegate(new HeadPortraitFragment.HeadPortraitFragmentDelegate() {
            @Override
            public void onSkipClick() {
                mViewPager.setCurrentItem(3);
                pb_progress.setProgressWithAnim(100);
            }
            @Override
            public void onNextClick() {
                mViewPager.setCurrentItem(3);
                pb_progress.setProgressWithAnim(100);
                // Only the next path uploads the collected values; skipping the head-portrait page
                // moves to tags without calling updateUserInfo.
                updateUserInfo();
            }

            @Override
            public void onNick(String data) {
                userNickName=data;
            }
        });
        if (tagSelectFragment == null) {
            tagSelectFragment = new TagSelectFragment();
        }
        tagSelectFragment.setDelegate(new TagSelectFragment.TagSelectFragmentDelegate() {
            @Override
            public void onSkipClick() {
                // Both the skip and the save callbacks end the flow the same way, and only a flow
                // opened from the guide goes on to the main screen.
                if(isFromGuide){
                    //是前面引导页点进来的需要发布登录消息
                    BusProvider.getInstance().post(new LoginOrOutEvent());
                    CommonUtils.startActivity(MainTabActivity.class,getContext());
                }
                finish();
            }

            @Override
            public void onSaveFinish() {
                //保存了用户标签
                if(isFromGuide){
                    //是前面引导页点进来的需要发布登录消息
                    BusProvider.getInstance().post(new LoginOrOutEvent());
                    CommonUtils.startActivity(MainTabActivity.class,getContext());
                }
                finish();
            }
        });

        // Clearing first keeps the list at exactly four entries, and its order fixes the positions
        // that findPagerFragment expects.
        mFragments.clear();
        mFragments.add(sexSelectFragment);
        mFragments.add(birthdayFragment);
        mFragments.add(headPortraitFragment);
        mFragments.add(tagSelectFragment);
        setViewPagerScrollSpeed();
        // With a limit of 2, pages within two positions of the current one are kept, so
        // neighbouring pages keep their views while the user moves through.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new FillInUserInfoPagerAdapter(getSupportFragmentManager()));
        // Runs after the pager is set up and seeds sex and nickname from the logged-in user,
        // falling back to a fixed nickname when the stored one is empty.
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser != null) {
            userSex = masterUser.getSex();
            if (!StringUtils.isEmpty(masterUser.getNickname())) {
                userNickName = masterUser.getNickname();
            } else {
                userNickName = "凯猴子";
            }

        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Sends whatever the three fields hold when the head-portrait page's next is tapped,
        // including a null birthday if none was ever reported.
        HttpRequestHelper.userUpdate(
                userNickName,
                String.valueOf(userSex),
                userBirthday,
                new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        FirstSetUserData firstSetUserData =
                                FirstSetUserData.parse(response);
                        // Success needs a parsed object, a non-null result and an errcode of 0;
                        // any other response leaves local state as it is.
                        if (firstSetUserData != null && firstSetUserData.result != null && firstSetUserData.errcode == 0) {
                            // The stored user is only changed while logged in, and it takes the
                            // server's returned values rather than the local fields.
                            if (DiantiApplication.isLogined()) {
                                MasterUser masterUser = DiantiApplication.getMasterUser();
                                masterUser.setSex(((FirstSetUserData) firstSetUserData.result).sex);
                                masterUser.setBirthday(((FirstSetUserData) firstSetUserData.result).birthday);
                                masterUser.setNickname(((FirstSetUserData) firstSetUserData.result).nickname);
                                //存储到内存中
                                DiantiApplication.setOnlyUserData(masterUser);
                                CommonUtils.writeObjectToFile(masterUser);
                            }
                            LogUtil.w("---- 生日 性别 昵称更新完成");
                            // Equivalent to userSex == 1: a sex of 1 stores "1" and any other
                            // value, such as 2, stores "0".
                            if("1".equals(String.valueOf(userSex))){
                                SPUtils.put("sex_baby_1","1");
                            }else{
                                SPUtils.put("sex_baby_1","0");
                            }
                            // Stores the locally chosen birthday, not the server's echo, so the
                            // two can differ if the server changes the value.
                            SPUtils.put("birthday_baby_1",userBirthday);

                        }
                        // Returns the parsed object even on failure or null, leaving any further
                        // handling to the callback's caller.
                        return firstSetUserData;
                    }


                });
    }


    /**
     * Replaces ViewPager's private mScroller field by reflection so page changes made by
     * setCurrentItem use SlowlySpeedScroll; any failure is swallowed and the default scroller
     * stays in place.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowlySpeedScroll scroller = new SlowlySpeedScroll(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
        }
    }


    /**
     * Rebuilds the tag that FragmentPagerAdapter gives its fragments, made of the pager's view id
     * and the page position, and returns null when no fragment with that tag exists.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + mViewPager.getId() + ":" + position);
    }

    /**
     * Serves pages straight from mFragments, so the list must be filled before this adapter is
     * attached.
     */
    private class FillInUserInfoPagerAdapter extends FragmentPagerAdapter {
        public FillInUserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the head-portrait page, which is the only page here that
        // receives results; the null check covers calls before initView has run.
        if (headPortraitFragment != null) {
            headPortraitFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
