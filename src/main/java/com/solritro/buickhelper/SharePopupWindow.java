/*
 * Builds a full-width popup from the alert_dialog_share layout in which the cancel button
 * dismisses it and six share rows all report clicks to the one listener the caller passes in, so
 * that listener must tell them apart by the clicked view's id. The constructor only sets content,
 * size, focus, animation style and a translucent background; showing it is left to the caller.
 */
package com.solritro.buickhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class SharePopupWindow extends PopupWindow {

	private View mMenuView;
	private RelativeLayout btn_sms, btn_mail, btn_qq, btn_weixin, btn_friends,
			btn_sina;
	private Button btn_cancel;

	@SuppressLint("NewApi")
	public SharePopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params are not applied; setWidth and
		// setHeight below size the window instead.
		mMenuView = inflater.inflate(R.layout.alert_dialog_share, null);
		btn_sms = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_sms);
		btn_mail = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_mail);
		btn_qq = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_qq);
		btn_weixin = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_weixin);
		btn_friends = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_friends);
		btn_sina = (RelativeLayout) mMenuView
				.findViewById(R.id.btn_sina);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_sms.setOnClickListener(itemsOnClick);
		btn_mail.setOnClickListener(itemsOnClick);
		btn_qq.setOnClickListener(itemsOnClick);
		btn_weixin.setOnClickListener(itemsOnClick);
		btn_friends.setOnClickListener(itemsOnClick);
		btn_sina.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 消费mMenuView上的所有触摸事件
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Rows with click listeners take their own touches first, so this listener gets only
			// touches on the rest of the sheet, and returning true stops them there.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});

	}

}
