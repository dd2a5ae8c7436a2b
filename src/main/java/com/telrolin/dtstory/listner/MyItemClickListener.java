/*
 * Callback for a list item click, with the clicked view, its position and that item's data.
 */
package com.telrolin.dtstory.listner;

import android.view.View;

/**
 * RecyclerView点击事件
 */
public interface MyItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
