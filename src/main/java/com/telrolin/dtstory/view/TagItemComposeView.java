/*
 * A RelativeLayout that inflates a tag layout holding a background image and a text label. Callers
 * set the label, load the image from a string or Uri, and size the image as a square, either to a
 * given pixel size or to a random one.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class TagItemComposeView extends RelativeLayout {
    private SimpleDraweeView sdv_bg;
    private TextView tv_tag;

    public TagItemComposeView(Context context) {
        this(context, null);
    }

    public TagItemComposeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagItemComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views as children, so the ids below
        // are looked up inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_composeview, this);
        sdv_bg = (SimpleDraweeView) view.findViewById(R.id.sdv_bg);
        tv_tag = (TextView) view.findViewById(R.id.tv_tag);
    }

    public void setText(String content) {
        // Text that StringUtils.isEmpty rejects leaves the current label unchanged rather than
        // clearing it.
        if (!StringUtils.isEmpty(content)) {
            tv_tag.setText(content);
        }
    }

    public void setBgImageRandomSize() {
        int minWidth = 75;
        int maxShitWidth = 15;
        // nextInt(15) gives 0 to 14, so the side is 75 to 89 dp. For example, a draw of 10 gives
        // 85 dp, which CommonUtils.dp2px converts to pixels.
        int dpLineW = minWidth + new Random().nextInt(maxShitWidth);
        int px = CommonUtils.dp2px(dpLineW);
        setBgImageSize(px);
    }

    public void setBgImageSize(int px) {
        // Reuses the image's existing layout params and sets width and height to the same value,
        // so the image stays square.
        ViewGroup.LayoutParams p = sdv_bg.getLayoutParams();
        p.height = px;
        p.width = px;
        sdv_bg.setLayoutParams(p);
    }

    public void setImageBg(String url) {
        sdv_bg.setImageURI(url);
    }

    public void setImageBg(Uri uri) {
        sdv_bg.setImageURI(uri);
    }
}
