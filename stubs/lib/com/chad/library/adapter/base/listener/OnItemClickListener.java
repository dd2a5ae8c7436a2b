// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a touch listener added to a
// RecyclerView with addOnItemTouchListener. A tap on a child registered with
// BaseViewHolder.addOnClickListener goes to onItemChildClick, any other tap on an item row to
// onSimpleItemClick, a long press to onItemLongClick. Positions are those of the adapter's data (the
// header rows not counted), as the callers index getData() with them.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    onTap(e, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(MotionEvent e, boolean longPress) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int position = holder.getAdapterPosition();
        if (!(holder instanceof BaseViewHolder) || position == RecyclerView.NO_POSITION
                || adapter.isFixedViewType(holder.getItemViewType())) {
            return;
        }
        position -= adapter.getHeaderLayoutCount();
        // A long press always goes to onItemLongClick with the whole row in this stub; in
        // BaseRecyclerViewAdapterHelper 2.x a long press on a child registered with
        // addOnLongClickListener goes to onItemChildLongClick instead, a callback this stub lacks.
        if (longPress) {
            onItemLongClick(adapter, row, position);
            return;
        }
        // Of the registered children under the tap, the smallest (the innermost) gets it.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        View hit = null;
        Rect rect = new Rect();
        for (Integer id : baseHolder.getChildClickViewIds()) {
            View child = baseHolder.getView(id);
            if (child == null || !child.isShown() || !child.isEnabled()) {
                continue;
            }
            rect.set(0, 0, child.getWidth(), child.getHeight());
            recyclerView.offsetDescendantRectToMyCoords(child, rect);
            if (rect.contains((int) e.getX(), (int) e.getY())
                    && (hit == null || child.getWidth() * child.getHeight() < hit.getWidth() * hit.getHeight())) {
                hit = child;
            }
        }
        if (hit != null) {
            onItemChildClick(adapter, hit, position);
        } else {
            onSimpleItemClick(adapter, row, position);
        }
    }
}
