/*
 * Gives ClickableSpan subclasses a fixed link color and removes the underline; each subclass
 * supplies its own onClick.
 */
package com.telrolin.dtstory.utils.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in one text color without underline; the click is the user's.
 */
public abstract class SpannableClickable extends ClickableSpan {

    private final int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the platform link styling first, so the two settings below
        // override its color and underline.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
