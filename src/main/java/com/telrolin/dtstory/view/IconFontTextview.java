/*
 * Sets the icon typeface at construction, so any text assigned later renders as glyphs from that
 * font.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrolin.dtstory.utils.IconFontUtil;

/**
 * TextView drawn with the app's icon font (assets/iconfont/iconfont.ttf), so its text is the
 * icon's code point, e.g. R.string.iconfont_hot_fire.
 */
public class IconFontTextview extends TextView {

    public IconFontTextview(Context context) {
        super(context);
        init();
    }

    public IconFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, so the typeface lookup runs only on a device; the
        // preview shows the default font.
        if (!isInEditMode()) {
            setTypeface(IconFontUtil.getIconTypeface());
        }
    }
}
