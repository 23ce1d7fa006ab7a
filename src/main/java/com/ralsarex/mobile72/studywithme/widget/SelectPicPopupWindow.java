/*
 * Popup shown from the bottom, built from the alert_dialog layout with full width, wrap-content
 * height, focus, the AnimBottom animation style and a transparent background. The same listener
 * passed in receives clicks on both option rows, and releasing a touch above pop_layout closes the
 * popup.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralsarex.mobile72.studywithme.R;

/**
 * 底部弹出框
 */
public class SelectPicPopupWindow extends PopupWindow {

    private RelativeLayout btn_out;
    private RelativeLayout btn_close;
    private View mMenuView;

    /**
     * itemsOnClick receives clicks from both out_layout and close_layout and can tell them apart
     * by view id.
     */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        btn_out = (RelativeLayout) mMenuView
                .findViewById(R.id.out_layout);
        btn_close = (RelativeLayout) mMenuView
                .findViewById(R.id.close_layout);
        //设置按钮监听
        btn_out.setOnClickListener(itemsOnClick);
        btn_close.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.parseColor("#00000000"));
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                
                // getTop is pop_layout's offset inside mMenuView, the same frame as event.getY, so
                // with a top of 400 px a release at y 120 is outside the panel and closes it.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }                 
                // Every touch reaching the root view is consumed, whether or not it closes the
                // popup.
                return true;
            }
        });

    }

}
