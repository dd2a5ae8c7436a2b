/*
 * A compound row that inflates item_bandu_composeview into itself and pairs a state icon with a
 * text label. Callers set the label and switch between the checked and unchecked looks.
 */
package com.telrolin.dtstory.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;

public class BanduItemComposeView extends RelativeLayout{
    private ImageView iv_state ;
    private TextView tv_des ;

    /*********************************************************************************************
     * 构造函数
     */
    public BanduItemComposeView(Context context)
    {
        this(context,null);
    }
    public BanduItemComposeView(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }
    public BanduItemComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Inflating with this as the root attaches the layout to this view, so the returned view is
     * this layout and the children are found under it.
     */
    private void init(Context context) {
        View item_beginstory = LayoutInflater.from(context).inflate(R.layout.item_bandu_composeview, this);
        iv_state = item_beginstory.findViewById(R.id.iv_state) ;
        tv_des   = item_beginstory.findViewById(R.id.tv_des) ;
    }
    public void setText(String str) {
        tv_des.setText(str);
    }
    /**
     * Checked shows the selected icon with yellow text, and unchecked shows the unselected icon
     * with gray #9B9B9B text. Only the appearance changes; no checked state is kept.
     */
    public void setChecked(boolean bselect) {
        if(bselect) {
            iv_state.setImageResource(R.drawable.recordbegin_select_2x);
            tv_des.setTextColor(getResources().getColor(R.color.colorYellow));
        }else {
            iv_state.setImageResource(R.drawable.recordbegin_unselect_2x);
            tv_des.setTextColor(Color.parseColor("#9B9B9B"));
        }
    }
}
