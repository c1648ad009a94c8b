/*
 * Walks a view tree depth first, clearing backgrounds and image drawables, and detaches children
 * only after they have been visited. This lets a screen being torn down drop its bitmaps.
 */
package com.renverel.link.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class RecycleUtils {

	/**
	 * Lets go of the drawables of the view and of every view below it, then of the children.
	 * An AdapterView keeps its children, since it does not allow removing them.
	 */
	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackgroundDrawable(null);
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are read by index here, so they must be visited before removeAllViews
			// empties the group.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
