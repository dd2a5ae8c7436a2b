/*
 * Gives the quick-adapter library's item-click listener an empty onSimpleItemClick, so a subclass
 * overrides only the callbacks it uses; SimpleOnItemClick is a second empty hook a subclass may
 * override.
 */
package com.telrolin.dtstory.listner;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class BaseAdapterOnItemClickListener extends OnItemClickListener{

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * 单击事件
     */
    public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
