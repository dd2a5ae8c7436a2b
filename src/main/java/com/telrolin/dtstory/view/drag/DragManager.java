/*
 * Each drag event looks up the item's position afresh through the DragListener instead of storing
 * it. Moves therefore chain: from is always the item's current index and to is the row under the
 * finger. canDrag only gates the start; refusing ACTION_DRAG_STARTED means this listener gets no
 * further events for that drag. The row is hidden by passing the DragState id at the start and
 * shown again by passing -1 at the end.
 */
package com.telrolin.dtstory.view.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.DragEvent;
import android.view.View;

/**
 * Drag-to-sort for a RecyclerView: set as the list's OnDragListener, it takes drags whose local
 * state is a DragState, hides the dragged row, moves it to the row under the finger as the drag
 * goes, scrolls the list when the finger nears its top or bottom edge, and shows the row again
 * where it is dropped.
 */
public class DragManager<T> implements View.OnDragListener {
    /**
     * The top and bottom 15% of the list's height trigger auto scroll, one step of 8dp per
     * location event.
     */
    private static final float EDGE_RATIO = 0.15f;
    private static final int SCROLL_STEP_DP = 8;

    private final RecyclerView recyclerView;
    private final DragListener<T> dragListener;
    private boolean canDrag = false;

    public DragManager(RecyclerView recyclerView, DragListener<T> dragListener) {
        this.recyclerView = recyclerView;
        this.dragListener = dragListener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onDrag(View v, DragEvent event) {
        // Drags whose local state is not a DragState are ignored.
        if (!(event.getLocalState() instanceof DragState)) {
            return false;
        }
        DragState<T> state = (DragState<T>) event.getLocalState();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (!canDrag) {
                    return false;
                }
                dragListener.notifyItemChange(dragListener.getPosition(state.item), state.id);
                return true;
            // Location events keep arriving while the finger moves, so the list is reordered
            // continuously and each event can scroll one step.
            case DragEvent.ACTION_DRAG_LOCATION:
                moveTo(state, event.getX(), event.getY());
                scrollNearEdge(event.getY());
                return true;
            case DragEvent.ACTION_DROP:
                // Does a last reorder at the drop point in case the finger moved after the last
                // location event.
                moveTo(state, event.getX(), event.getY());
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // Delivered whether or not the drop landed on the list, so the row is always shown
                // again.
                int position = dragListener.getPosition(state.item);
                dragListener.notifyItemChange(position, -1);
                dragListener.onDragEnd(position);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(DragState<T> state, float x, float y) {
        View under = recyclerView.findChildViewUnder(x, y);
        if (under == null || recyclerView.getAdapter() == null) {
            return;
        }
        int to = recyclerView.getChildAdapterPosition(under);
        int from = dragListener.getPosition(state.item);
        // Skips the move when the finger is over the dragged row itself, over a row with no
        // adapter position, or past the end of the adapter.
        if (from < 0 || to == RecyclerView.NO_POSITION || to == from
                || to >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        // Looked up before onMoveItem, while from is still the moved item's position.
        View dragged = recyclerView.getLayoutManager().findViewByPosition(from);
        if (dragListener.onMoveItem(from, to) && dragged != null
                && recyclerView.getLayoutManager() instanceof ItemTouchHelper.ViewDropHandler) {
            // Keeps the rows in place on screen instead of following the moved first row.
            ((ItemTouchHelper.ViewDropHandler) recyclerView.getLayoutManager())
                    .prepareForDrop(dragged, under, (int) x, (int) y);
        }
    }

    private void scrollNearEdge(float y) {
        int height = recyclerView.getHeight();
        int step = (int) (SCROLL_STEP_DP * recyclerView.getResources().getDisplayMetrics().density);
        // E.g. for a 1000 px list, y below 150 scrolls up and y above 850 scrolls down; at density
        // 2 each step is 16 px.
        if (y < height * EDGE_RATIO) {
            recyclerView.scrollBy(0, -step);
        } else if (y > height * (1 - EDGE_RATIO)) {
            recyclerView.scrollBy(0, step);
        }
    }
}
