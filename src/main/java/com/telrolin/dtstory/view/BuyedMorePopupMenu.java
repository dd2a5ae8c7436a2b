/*
 * BuyedMorePopupMenu is a two-item popup menu shown next to a view in the activity. Tapping an
 * item reports ITEM1 or ITEM2 to the listener and dismisses the popup. Every dismissal, including
 * the one after a tap, also reports NONE through the dismiss listener, so a tap produces two
 * callbacks in that order.
 */
package com.telrolin.dtstory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrolin.dtstory.R;

/**
 * 更多按钮弹出菜单
 */
public class BuyedMorePopupMenu extends PopupWindow implements View.OnClickListener{

    /**
     * NONE is what the dismiss listener sends, whatever caused the dismissal.
     */
    public enum MENUITEM{
        ITEM1,
        ITEM2,
        NONE
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM itemType);
    }

    private Activity activity;
    private View popView;
    private View v_item1, v_item2;
    private OnItemClickListener onItemClickListener;

    public BuyedMorePopupMenu(final Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        popView = inflater.inflate(R.layout.buyed_popup_menu, null);

        setContentView(popView);
        setWidth(dip2px(activity, 140));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置外部可点击
        setTouchable(true);
        setOutsideTouchable(true);
        // The transparent background, together with focus and outside touch, lets a tap outside or
        // the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        // Runs on every dismissal, so listeners receive NONE after any item callback.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(MENUITEM.NONE);
            }
        });

        v_item1 = popView.findViewById(R.id.ly_item1);
        v_item2 = popView.findViewById(R.id.ly_item2);

        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);
    }

    /**
     * bottomViewId must exist in the activity's layout. The popup's top-left is placed 95 dp left
     * of the view and 35 dp below the view's top edge on screen.
     */
    public void showLocation(int bottomViewId) {
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        View bottomView = activity.findViewById(bottomViewId);
        bottomView.getLocationOnScreen(location);
        showAtLocation(bottomView, Gravity.NO_GRAVITY, location[0]-dip2px(activity, 95), location[1] + dip2px(activity, 35));
    }

    @Override
    public void onClick(View v) {
        // Stays null if the clicked view is neither item, and the listener receives that null.
        MENUITEM itemType = null;

        if (v == v_item1)
            itemType = MENUITEM.ITEM1;
        else if (v == v_item2)
            itemType = MENUITEM.ITEM2;

        if (onItemClickListener != null)
            onItemClickListener.onClick(itemType);
        // Dismissing after the callback triggers the NONE report second.
        dismiss();
    }

    /**
     * Rounds to the nearest pixel; for example 140 dp at density 3.0 gives 420.5, which truncates
     * to 420.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
