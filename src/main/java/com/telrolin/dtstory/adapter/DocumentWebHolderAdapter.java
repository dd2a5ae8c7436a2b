/*
 * Page holder for a ConvenientBanner: createView inflates the banner item layout and keeps its
 * image view, and UpdateUI loads the page's URL string into that view through a Fresco controller
 * with animation autoplay. createView must run before UpdateUI, because imageView is only assigned
 * there.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.telrolin.dtstory.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class DocumentWebHolderAdapter implements Holder<String> {

    private SimpleDraweeView imageView;
    private Context mContext;


    public DocumentWebHolderAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View createView(Context context) {
       // Inflated with no parent, so the banner itself attaches the view.
       RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_vip_banner, null, false);
        imageView = (SimpleDraweeView) view.findViewById(R.id.item_vip_banner_icon);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // An empty URL leaves the current image unchanged.
        if(!TextUtils.isEmpty(data)){
            Uri mVideoURI =  Uri.parse(data);
            // Autoplay makes animated images start as soon as they load, without extra calls.
            AbstractDraweeController controller =  Fresco.newDraweeControllerBuilder().setUri(mVideoURI).setAutoPlayAnimations(true).build();
            imageView.setController(controller);
        }
    }
}
