/*
 * CouponPopupWindow shows a full-width popup, 350 dp tall, listing coupons in a RecyclerView. The
 * adapter reports a picked coupon, and the popup passes it to the ItemBackListener and then
 * closes. The close view, the back key and a tap released above the top layout also close it
 * without a selection.
 */
package com.telrolin.dtstory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.PayCouponItemAdapter;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.utils.CommonUtils;

import java.util.List;

/**
 * 注释说明:优惠券列表
 */
public class CouponPopupWindow extends PopupWindow {
    private View mMenuView;
    private CouponPopupWindow.ItemBackListener mListener;

    /**
     * couponType is handed to the adapter, and list is loaded into it once.
     */
    public CouponPopupWindow(final Activity context, List<MyCouponItem> list, int couponType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pay_coupon_list, null);
        TextView item_pay_coppon_close_iv = (TextView) mMenuView.findViewById(R.id.item_pay_coppon_close_iv);
        item_pay_coppon_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView item_pay_coppon_list_recycler_view = (RecyclerView) mMenuView.findViewById(R.id.item_pay_coppon_list_recycler_view);
        // The layout manager is built with the application context, not the activity passed in.
        item_pay_coppon_list_recycler_view.setLayoutManager(new WrapContentLinearLayoutManager(DiantiApplication.context));
        item_pay_coppon_list_recycler_view.setHasFixedSize(true);
        PayCouponItemAdapter adapter = new PayCouponItemAdapter(context, couponType, new PayCouponItemAdapter.IClickCouponListenter() {
            @Override
            public void itemClick(MyCouponItem payCouponItem) {
                if (null != mListener) {
                    mListener.backValue(payCouponItem);
                }

                dismiss();
            }
        });
        item_pay_coppon_list_recycler_view.setAdapter(adapter);
        adapter.addData(list);
        // Item taps reach itemClick through the adapter's own touch listener, which has to be
        // registered on the RecyclerView here.
        item_pay_coppon_list_recycler_view.addOnItemTouchListener(adapter.innerItemListener);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(CommonUtils.dp2px(350));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // The background drawable, together with focus, lets the popup take back presses and
        // outside touches.
        this.setBackgroundDrawable(new BitmapDrawable());

        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false below lets the back event continue after the dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        // Every touch on the root view is consumed; only an ACTION_UP whose y is above the top
        // layout's top edge closes the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                int top = mMenuView.findViewById(R.id.item_pay_coppon_top_layout).getTop();

                if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
                    dismiss();
                    return true;
                } else
                    return true;
            }
        });
    }

    /**
     * With no listener set, picking a coupon only closes the popup.
     */
    public void setItemBackListener(ItemBackListener listener) {
        mListener = listener;
    }

    public interface ItemBackListener{
       void backValue(MyCouponItem myCouponItem);
    }
}
