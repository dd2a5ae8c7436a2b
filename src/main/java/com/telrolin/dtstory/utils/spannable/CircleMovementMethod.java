/*
 * Tracks one press at a time in instance fields. ACTION_DOWN decides between a span press and a
 * whole-text press, and ACTION_UP or ACTION_CANCEL undoes the shading through clearPressed.
 * findSpan maps the touch point to a character offset through the text's Layout. Every event is
 * reported as consumed, so the row behind the text gets its click only through performRowClick.
 */
package com.telrolin.dtstory.utils.spannable;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Link movement for a text with clickable spans: a pressed span is shaded with
 * clickableSpanBgClor and clicked on release; a press elsewhere shades the whole text view with
 * textViewBgColor and is passed on as a click of the row the text view sits in.
 */
public class CircleMovementMethod extends LinkMovementMethod {

    private final int textViewBgColor;
    private final int clickableSpanBgClor;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBgSpan;
    private boolean textPressed;
    /**
     * Holds the background saved on a text press so clearPressed can put it back; it is null when
     * no text press is active.
     */
    private Drawable textViewBackground;

    public CircleMovementMethod(int textViewBgColor, int clickableSpanBgClor) {
        this.textViewBgColor = textViewBgColor;
        this.clickableSpanBgClor = clickableSpanBgClor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                pressedSpan = span;
                pressedBgSpan = new BackgroundColorSpan(clickableSpanBgClor);
                // The shade covers exactly the pressed span's range, and SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps it from growing when text is inserted at its edges.
                buffer.setSpan(pressedBgSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textPressed = true;
                // The current background is saved before it is overwritten, so it can be restored
                // on release or cancel.
                textViewBackground = widget.getBackground();
                widget.setBackgroundColor(textViewBgColor);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The press state is copied before clearPressed resets it, so the click decision still
            // knows what was pressed.
            ClickableSpan span = pressedSpan;
            boolean wasTextPressed = textPressed;
            clearPressed(widget, buffer);
            if (span != null) {
                // The span fires only if the finger is released over the same span it went down
                // on; releasing elsewhere drops the click.
                if (span == findSpan(widget, buffer, event)) {
                    span.onClick(widget);
                }
            } else if (wasTextPressed) {
                performRowClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressed(widget, buffer);
            return true;
        }
        // Other actions, ACTION_MOVE included, are consumed without changing anything, so the
        // shade stays until release or cancel.
        return true;
    }

    private void clearPressed(TextView widget, Spannable buffer) {
        if (pressedBgSpan != null) {
            buffer.removeSpan(pressedBgSpan);
        }
        pressedSpan = null;
        pressedBgSpan = null;
        if (textPressed) {
            widget.setBackground(textViewBackground);
            textViewBackground = null;
        }
        textPressed = false;
        // Also drops any selection the link handling may have left in the text.
        Selection.removeSelection(buffer);
    }

    /** 文字本身不接点击，交给外层有点击事件的条目 */
    private void performRowClick(View widget) {
        ViewParent parent = widget.getParent();
        // Walks up the parents and clicks the first one that has a click listener; if none has
        // one, nothing happens.
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            parent = view.getParent();
        }
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Moves the touch point into layout coordinates by removing the total padding and adding
        // the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch in the blank space left or right of a line's text finds no span, even though
        // getOffsetForHorizontal would snap it to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
