/*
 * Adapter for the province grid: each Item becomes a grid_item_province cell showing its text in
 * tv_province. The list is fixed at construction and read directly by getCount and getView, so it
 * must not be null.
 */
package com.solritro.buickhelper.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritro.buickhelper.R;

import java.util.List;

public class GridAdapterProvince extends BaseAdapter {
	private Context mContext;
	private List<Item> mItems;

	public static class Item {
		public String text;
	}

	public GridAdapterProvince(Context context, List<Item> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells only get new text; a cell is inflated only when the grid passes no view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_province, parent, false);
		}
		TextView tv_province = (TextView) convertView.findViewById(R.id.tv_province);
		tv_province.setText(mItems.get(position).text);
		return convertView;
	}
}
