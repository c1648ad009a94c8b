/*
 * Shows a single-choice dialog between wired and wireless dual-screen link, with a confirm button,
 * over its own layout. Each listener is given this activity, and the static accessors read and
 * write the selected index held in checkedItem.
 */
package com.elvitor.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;

import com.renverel.link.R;

import unnamed.LinkDialogClickListener;
import unnamed.LinkExitClickListener;
import unnamed.FinishOnDismissListener;

/**
 * 双屏互联页面
 * 
 * @ClassName: LinkActivity
 */
public class LinkActivity extends Activity {

	private int checkedItem = 0;// 默认选择有线模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择双屏互联类型");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setSingleChoiceItems(new String[] { "有线", "无线" }, checkedItem,
				new LinkDialogClickListener(this));
		builder.setPositiveButton("确定", new LinkExitClickListener(this));

		// Builder.setOnDismissListener exists only from API 17. Older versions finish on cancel
		// instead, which covers back-press and outside touches but not the confirm button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			builder.setOnDismissListener(new FinishOnDismissListener(this));
		} else {
			builder.setOnCancelListener(new FinishOnDismissListener(this));
		}
		builder.show();
	}

	public static int getCheckedItem(LinkActivity linkActivity) {
		return linkActivity.checkedItem;
	}

	public static void setCheckedItem(LinkActivity linkActivity, int checkedItem) {
		linkActivity.checkedItem = checkedItem;
	}
}
