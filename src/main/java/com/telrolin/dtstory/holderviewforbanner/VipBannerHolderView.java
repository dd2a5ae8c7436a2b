/*
 * Holder for VIP banner pages, where each page is a RelativeLayout container from item_vip_banner
 * with a SimpleDraweeView inside. createView inflates the container and saves the inner image
 * view, and UpdateUI loads the banner's image URL into that view through a Fresco controller. The
 * context passed to the constructor is kept in a field.
 */
package com.telrolin.dtstory.holderviewforbanner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AdBanner;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class VipBannerHolderView implements Holder<AdBanner> {
    private SimpleDraweeView imageView;
    private Context mContext;

    public VipBannerHolderView(Context context){
        mContext = context;
    }

    @Override
    public View createView(Context context) {
        // The whole container is returned as the page, so any other children in item_vip_banner
        // appear along with the image.
        RelativeLayout containerRl =  (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_vip_banner, null, false);
        // Saved here so UpdateUI can bind images later, which means createView must run before
        // UpdateUI.
        imageView = (SimpleDraweeView)containerRl.findViewById(R.id.item_vip_banner_icon);
        return containerRl;
    }

    @Override
    public void UpdateUI(Context context, final int position, AdBanner banner) {

        // With no imgurl the image view is left as it was, and nothing else in the container
        // changes.
        if (!TextUtils.isEmpty(banner.imgurl)) {
            Uri uri = Uri.parse(banner.imgurl);
            // Animated images start playing automatically once they finish loading.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
        }
    }
}
