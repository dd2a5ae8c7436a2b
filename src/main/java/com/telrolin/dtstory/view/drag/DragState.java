/*
 * Immutable pair passed as the drag's local state; DragManager acts only on drags that carry one.
 */
package com.telrolin.dtstory.view.drag;

/**
 * Local state of a drag started with View.startDrag: the item being dragged and its id.
 */
public class DragState<T> {
    public final T item;
    public final int id;

    public DragState(T item, int id) {
        this.item = item;
        this.id = id;
    }
}
