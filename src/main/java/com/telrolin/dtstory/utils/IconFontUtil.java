/*
 * Lazily loads the icon font typeface from the application assets once, then returns the same
 * cached instance on every call.
 */
package com.telrolin.dtstory.utils;

import android.graphics.Typeface;

import com.telrolin.dtstory.DiantiApplication;

public class IconFontUtil {
    private static Typeface iconTypeface;

    private IconFontUtil() {

    }

    public static Typeface getIconTypeface() {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(DiantiApplication.context.getAssets(), "iconfont/iconfont.ttf");
        }

        return iconTypeface;
    }


}
