/*
 * Shows a full-screen onboarding pager of two guide images followed by a last page whose button
 * opens the main tab screen and closes this one.
 */
package com.telrolin.dtstory.pages.firstenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.GuideContoler;

/**
 * 首次进入应用
 */

public class FirstInstallGuideActivity extends KSAbstractActivity {

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * The fullscreen flag is set before the content view, which hides the status bar while the
     * guide is shown.
     */
    @Override
    protected void setContentViewBefore() {
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView(Bundle data) {
        GuideContoler controler = new GuideContoler(this);
        //引导页数组
        int[] mImages = new int[]{R.drawable.guide_1, R.drawable.guide_2};
        //引导页末尾带进入按钮的页面
        View fourthView = LayoutInflater.from(this).inflate(R.layout.pager_four, null);
        // Indicators are turned on with an oval shape before init receives the pages and the final
        // view.
        controler.setIndicatorsShow(true);
        controler.setmShapeType(GuideContoler.ShapeType.OVAL);
        controler.init(mImages, fourthView);
        fourthView.findViewById(R.id.btn_go_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(MainTabActivity.class, context);
                // Finishing removes the guide from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getUmPageName() {
        return "引导页";
    }

    @Override
    protected boolean isStatusBar() {
        return false;
    }
}
