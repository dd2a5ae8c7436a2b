/*
 * Full-screen viewer for one image whose URL arrives in the "url" extra: startActivity builds that
 * intent, initView loads the URL into a zoomable PhotoDraweeView, and a tap on the photo closes
 * the screen.
 */
package com.telrolin.dtstory.pages.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class LookPictureActivity extends KSAbstractActivity {

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lookpic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PhotoDraweeView fragmentImage = (PhotoDraweeView)findViewById(R.id.iv_photo);

        // With an empty or absent URL nothing is loaded and no tap listener is set, so tapping
        // doesn't close the screen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            fragmentImage.setPhotoUri(Uri.parse(getIntent().getStringExtra("url")));
            fragmentImage.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

        }
    }

    /**
     * Puts the URL under the same "url" key that initView reads.
     */
    public static void startActivity(Context context, String url) {
        Intent i = new Intent(context, LookPictureActivity.class);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    @Override
    protected String getUmPageName() {
        return "看图页面";
    }
}
