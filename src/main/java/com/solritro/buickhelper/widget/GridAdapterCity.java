/*
 * Adapter for the city grid: each Item becomes a grid_item_city cell showing its text in tv_city.
 * setItems swaps in a new list and notifies the grid, so the same adapter can be refilled for
 * another province.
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

public class GridAdapterCity extends BaseAdapter {
	private Context mContext;
	private List<Item> mItems;

	public static class Item {
		public String text;
	}

	public GridAdapterCity(Context context, List<Item> items) {
		mContext = context;
		mItems = items;
	}

	public void setItems(List<Item> items) {
		mItems = items;
		notifyDataSetChanged();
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
		// Ids are positions, so an item's id changes whenever setItems swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a cell; a recycled cell is just given new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_city, parent, false);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		tv_city.setText(mItems.get(position).text);
		return convertView;
	}
}
