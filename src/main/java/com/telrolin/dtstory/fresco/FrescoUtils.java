/*
 * Loads images into a SimpleDraweeView through Fresco, from a drawable id, a gif in assets, or any
 * URI string. The two animated paths share bindAnimated, which builds a controller with autoplay
 * turned on. Every entry point does nothing when the view or the name is null.
 */
package com.telrolin.dtstory.fresco;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用 Fresco 给 SimpleDraweeView 加载本地资源、assets 中的 gif 和可能是动图的地址
 */
public class FrescoUtils {

    /** 本地 drawable */
    public static void bindFrescoFromResource(SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        // Static image path: no controller is built here, so animations are not set to autoplay.
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    /** assets 中的 gif，name 不带扩展名时补 ".gif"，自动播放 */
    public static void bindgifFromAsset(SimpleDraweeView view, String name) {
        if (view == null || name == null) {
            return;
        }
        // Only the presence of a dot is checked: "loading" becomes "loading.gif", while "a.b" is
        // used as it is.
        String fileName = name.contains(".") ? name : name + ".gif";
        bindAnimated(view, Uri.parse("asset:///" + fileName));
    }

    /** 地址（res://、http:// 等）的图片，是动图时自动播放 */
    public static void bindgifFromResourceNew(SimpleDraweeView view, String url) {
        if (view == null || url == null) {
            return;
        }
        bindAnimated(view, Uri.parse(url));
    }

    private static void bindAnimated(SimpleDraweeView view, Uri uri) {
        // setOldController hands over the view's current controller so Fresco can reuse it instead
        // of building everything again, which matters in recycled list rows.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
