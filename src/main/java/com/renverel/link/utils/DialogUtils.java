/*
 * Builds and shows a modal two-button dialog from the renverel_common_dialog layout, filling in
 * the title and content text. The resource-id overload turns both ids into strings and passes them
 * to the String overload. Each button's listener is built from the dialog and the caller's
 * callback for that button.
 */
package com.renverel.link.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverel.link.R;

import unnamed.DismissOnClickListener;

public class DialogUtils {

	/**
	 * Both ids are resolved through the context's resources, so each must name an existing string
	 * or getString throws.
	 */
	public static Dialog showCommonDialog(Context context, int title, int content, View.OnClickListener ok, View.OnClickListener cancel) {
		String titleStr = context.getResources().getString(title);
		String contentStr = context.getResources().getString(content);
		return showCommonDialog(context, titleStr, contentStr, ok, cancel);
	}

	public static Dialog showCommonDialog(Context context, String title, String content, View.OnClickListener ok, View.OnClickListener cancel) {

		final Dialog dialog = new Dialog(context, R.style.dialog);//创建一个对话框实例化对象

		// The view is inflated without a parent and only gets attached when setContentView is
		// called below.
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.renverel_common_dialog, null);

		TextView titleText = (TextView) root.findViewById(R.id.dialog_title);
		titleText.setText(title);

		TextView contentText = (TextView) root.findViewById(R.id.dialog_content);
		contentText.setText(content);

		// 确定按钮
        TextView okBtn = (TextView) root.findViewById(R.id.dialog_ok);

        //取消按钮
        TextView cancelBtn = (TextView) root.findViewById(R.id.dialog_cancel);

		okBtn.setOnClickListener(new DismissOnClickListener(dialog, ok));

		cancelBtn.setOnClickListener(new DismissOnClickListener(dialog, cancel));

		dialog.setContentView(root);
		// Back presses and outside touches cannot close it, so the two buttons are the only way
		// out.
		dialog.setCancelable(false);//设置对话框是否可取消
		dialog.setCanceledOnTouchOutside(false);

        // A transparent window background lets the layout's own drawn shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The dialog is already showing when returned, so the caller can keep the reference to
		// close it later.
		dialog.show();
		return dialog;
	}
}
