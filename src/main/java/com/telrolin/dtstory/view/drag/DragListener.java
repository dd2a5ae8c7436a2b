/*
 * DragManager calls getPosition before every move and again at the end, so positions follow the
 * item as it is reordered.
 */
package com.telrolin.dtstory.view.drag;

/**
 * What DragManager needs from the adapter of the list being sorted. Positions are indexes into
 * the adapter's data.
 */
public interface DragListener<T> {

    /**
     * Moves the item at fromPosition to toPosition and tells the list; true when handled.
     */
    boolean onMoveItem(int fromPosition, int toPosition);

    /**
     * Rebinds the row at position after marking the item with this id as the one being dragged
     * (its row is hidden); -1 marks none.
     */
    void notifyItemChange(int position, int id);

    /**
     * Current index of the item; a negative value makes DragManager skip the move.
     */
    int getPosition(T item);

    /**
     * Called once the drag has ended, with the item's final position.
     */
    void onDragEnd(int position);
}
