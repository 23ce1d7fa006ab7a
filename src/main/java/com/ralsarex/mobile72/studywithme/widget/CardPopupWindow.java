/*
 * Full-screen confirmation card over a translucent dark backdrop, showing a message with an OK
 * button and an optional Cancel button. OK notifies the PositiveListener, if one is set, and then
 * dismisses the popup. Cancel, or a release above the card's layout, only dismisses it.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;

public class CardPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView content;
	private TextView ok;
	private TextView cancel;
	private PositiveListener mPositiveListener;

	public void setPositiveListener(PositiveListener mPositiveListener) {
		this.mPositiveListener = mPositiveListener;
	}

	/**
	 * 卡片弹出框初始化设置
	 * 
	 * @param context
	 * @param msg
	 *            消息盒中的文本
	 * @param isCancel
	 *            取消按钮是否显示
	 */
	@SuppressWarnings("deprecation")
	public CardPopupWindow(Activity context, String msg, boolean isCancel) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.card_alertdialog, null);

		content = (TextView) mMenuView.findViewById(R.id.content);
		ok = (TextView) mMenuView.findViewById(R.id.ok);
		cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		if (isCancel) {
			cancel.setVisibility(View.VISIBLE);
		} else {
			cancel.setVisibility(View.GONE);
		}
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The field is read at click time, so setPositiveListener may be called after
				// construction or not at all.
				if (mPositiveListener != null) {
					mPositiveListener.onPositiveClick();
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		content.setText(msg);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#3f000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of the card layout inside the full-screen view is the boundary:
				// releasing at y=100 when the card starts at y=400 dismisses, while touches on or
				// below the card do not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop, including down and move
				// events.
				return true;
			}
		});

	}

	public interface PositiveListener {
		public void onPositiveClick();
	}
}
