/*
 * The base builder sizes the shadow to the view and puts the touch point at its centre. This
 * override keeps that size and replaces only the touch point.
 */
package com.telrolin.dtstory.view.drag;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow that is a copy of the dragged row, held at the point where the finger touched it
 * instead of at its centre.
 */
public class DragShadowBuilder extends View.DragShadowBuilder {
    private final Point touchPoint;

    public DragShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // E.g. a 400x100 shadow touched at (450, 40) gets its touch point clamped to (400, 40).
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        // The touch point has to lie inside the shadow.
        outShadowTouchPoint.set(Math.max(0, Math.min(touchPoint.x, outShadowSize.x)),
                Math.max(0, Math.min(touchPoint.y, outShadowSize.y)));
    }
}
