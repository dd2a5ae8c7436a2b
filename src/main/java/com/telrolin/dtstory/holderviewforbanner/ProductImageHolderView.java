/*
 * Holder that binds an AdBanner image into a single SimpleDraweeView page through Fresco. It works
 * the same way as the ad banner holder: createView inflates item_banner and stores the view, and
 * UpdateUI sets a new controller only when the banner has an image URL.
 */
package com.telrolin.dtstory.holderviewforbanner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AdBanner;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductImageHolderView implements Holder<AdBanner> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        // The inflated root must be a SimpleDraweeView for this cast to succeed, and keeping it in
        // the field lets UpdateUI reach it.
        imageView =  (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.item_banner, null, false);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, AdBanner banner) {

        // An empty URL leaves the previous controller, and so the previous image, in place.
        if (!TextUtils.isEmpty(banner.imgurl)) {
            Uri uri = Uri.parse(banner.imgurl);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
        }
    }
}
