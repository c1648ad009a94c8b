/*
 * Lets the user pick a province from one grid and then a city from a second grid of
 * single-character items, then looks up a WZCityInfo for the pair. Province data come from the
 * CommonData singleton when both of its maps are cached, otherwise from WZAPI.getWZInfo, whose
 * success callback fills the grid later. Clicking a province highlights it, hides OK and refills
 * the city grid from map_cityInfo_new; clicking a city highlights it and shows OK. OK joins the
 * two texts into a key, looks it up in map_wz_info_current, stores the result in CommonData and
 * dismisses the popup.
 */
package com.solritro.buickhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solritro.buickhelper.api.WZAPI;
import com.solritro.buickhelper.app.NaviAsstApp;
import com.solritro.buickhelper.model.WZCityInfo;
import com.solritro.buickhelper.utils.CommonData;
import com.solritro.buickhelper.widget.GridAdapterCity;
import com.solritro.buickhelper.widget.GridAdapterProvince;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WZPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_ok;
	private GridView gv_province;
	private GridView gv_city;
	private RelativeLayout rl_province = null, rl_city = null;
	private TextView tv_province, tv_city;
	private String provinceStr;
	private String cityStr;
	private String platePrefix;
	private WZCityInfo wzCityInfo;

	GridAdapterProvince mGridAdapterProvince = null;
	GridAdapterCity mGridAdapterCity = null;

	/**
	 * Shared with the adapters built in the constructor; the click handlers index these same lists
	 * by position.
	 */
	private List<GridAdapterProvince.Item> mProvinceItems = new ArrayList<GridAdapterProvince.Item>();
	private List<GridAdapterCity.Item> mCityItems = new ArrayList<GridAdapterCity.Item>();

	/**
	 * Runs when the fetch started in the constructor succeeds, so the province grid fills after
	 * the popup is built; the info map kept here is read only when OK is clicked.
	 */
	WZAPI wzapi = new WZAPI() {
		@Override
		public void onGetWZInfoSuccess(ArrayList<WZCityInfo> wzInfos,
				HashMap<String, String> map_cityInfo,
				HashMap<String, WZCityInfo> map_wz_info) {
			super.onGetWZInfoSuccess(wzInfos, map_cityInfo, map_wz_info);
			getProvinceData(map_cityInfo);
			map_wz_info_current = map_wz_info;
		}
	};

	HashMap<String, String> map_WZCityInfo;
	HashMap<String, WZCityInfo> map_WZInfo;
	HashMap<String, WZCityInfo> map_wz_info_current;

	public WZPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.alert_dialog_wz, null);

		gv_province = (GridView) mMenuView.findViewById(R.id.gv_province);
		gv_city = (GridView) mMenuView.findViewById(R.id.gv_city);

		mGridAdapterProvince = new GridAdapterProvince(context, mProvinceItems);

		mGridAdapterCity = new GridAdapterCity(context, mCityItems);

		gv_province.setAdapter(mGridAdapterProvince);
		gv_city.setAdapter(mGridAdapterCity);
		map_WZCityInfo = CommonData.getInstance().getMap_WZCityInfo();
		map_WZInfo = CommonData.getInstance().getMap_WZInfo();
		// Both caches must be present to skip the fetch; otherwise the grids stay empty until the
		// success callback runs.
		if (map_WZCityInfo == null || map_WZInfo == null) {
			wzapi.getWZInfo(NaviAsstApp.handler);
		} else {
			this.getProvinceData(map_WZCityInfo);
			map_wz_info_current = map_WZInfo;
		}

		gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the last picked views are tracked; both highlights are reset because a new
				// province refills the city grid.
				if (rl_province != null) {
					rl_province.setSelected(false);
					tv_province.setTextColor(Color.BLACK);

					if (rl_city != null) {
						rl_city.setSelected(false);
						tv_city.setTextColor(Color.BLACK);
					}
				}

				rl_province = (RelativeLayout) view
						.findViewById(R.id.rl_province);
				rl_province.setSelected(true);// 设置被选择的item为选中时的状态

				tv_province = (TextView) view.findViewById(R.id.tv_province);
				tv_province.setTextColor(Color.WHITE);
				provinceStr = mProvinceItems.get(position).text;
				// OK stays hidden until a city of this province is picked, so a cityStr left from
				// an earlier province is never joined with it.
				btn_ok.setVisibility(View.GONE);
				getCityData(provinceStr);
			}
		});

		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (rl_city != null) {
					rl_city.setSelected(false);
					tv_city.setTextColor(Color.BLACK);
				}
				rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
				rl_city.setSelected(true);// 设置被选择的item为选中时的状态

				tv_city = (TextView) view.findViewById(R.id.tv_city);
				tv_city.setTextColor(Color.WHITE);

				cityStr = mCityItems.get(position).text;
				btn_ok.setVisibility(View.VISIBLE);

			}
		});

		// The item listeners above touch btn_ok only when clicked, by which time this assignment
		// has run.
		btn_ok = (Button) mMenuView.findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The key is the two selected texts joined, so province P with city Q looks up PQ,
				// and whatever the lookup returns is stored in CommonData as is.
				platePrefix = provinceStr + cityStr;
				wzCityInfo = map_wz_info_current.get(platePrefix);
				CommonData.getInstance().setWzCityInfo(wzCityInfo);
				dismiss();
			}
		});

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
		this.setTouchable(true);

		// With a background drawable set, touching outside the popup dismisses it.
		this.setOutsideTouchable(true);

		// 刷新状态
		this.update();

	}

	public void inItData() {

	}

	/**
	 * Reads the map stored by getProvinceData, which has run whenever a province can be clicked; a
	 * value like ABC becomes three items A, B and C, replacing the previous cities.
	 */
	public void getCityData(String ProvinceShortName) {

		// each character of the value is one city code
		String cities = map_cityInfo_new.get(ProvinceShortName);
		char[] c = cities.toCharArray();
		GridAdapterCity.Item item = null;
		mCityItems.clear();

		for (int i = 0; i < c.length; i++) {

			item = new GridAdapterCity.Item();

			item.text = String.valueOf(c[i]);

			mCityItems.add(item);
		}
		mGridAdapterCity.setItems(mCityItems);
	}

	HashMap<String, String> map_cityInfo_new;

	/**
	 * Keys become province items in HashMap iteration order, not sorted; notifyDataSetChanged is
	 * enough because the adapter holds this same list, while getCityData hands its list over
	 * through setItems.
	 */
	public void getProvinceData(HashMap map_cityInfo) {
		map_cityInfo_new = map_cityInfo;
		Set<String> keys = map_cityInfo_new.keySet();
		Object[] keyObj = keys.toArray();
		String[] strs = new String[keyObj.length];
		for (int i = 0; i < keyObj.length; i++) {
			strs[i] = keyObj[i].toString();
		}
		GridAdapterProvince.Item item = null;
		for (int j = 0; j < strs.length; j++) {
			item = new GridAdapterProvince.Item();
			item.text = strs[j];
			mProvinceItems.add(item);
		}
		mGridAdapterProvince.notifyDataSetChanged();
	}
}
