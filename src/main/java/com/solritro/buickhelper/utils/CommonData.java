/*
 * Keeps one lazily made CommonData so the API classes and pop-ups share the fetched city maps and
 * the picked city. The setters store the caller's references as given, so later changes to a
 * passed-in map show up here as well.
 */
package com.solritro.buickhelper.utils;

import com.solritro.buickhelper.model.WZCityInfo;

import java.util.HashMap;

/**
 * Shared data of the helper: the fetched city maps and the city chosen in the picker.
 */
public class CommonData {
	private static CommonData mCommonData;
	private HashMap<String, String> map_WZCityInfo;
	private HashMap<String, WZCityInfo> map_WZInfo;
	/**
	 * Null until a city is picked; HelperExample reads it after the picker's OK button is clicked.
	 */
	private WZCityInfo wzCityInfo;

	public static CommonData getInstance() {
		if (mCommonData == null) {
			mCommonData = new CommonData();
		}
		return mCommonData;
	}

	public HashMap<String, String> getMap_WZCityInfo() {
		return map_WZCityInfo;
	}

	public void setMap_WZCityInfo(HashMap<String, String> map_WZCityInfo) {
		this.map_WZCityInfo = map_WZCityInfo;
	}

	public HashMap<String, WZCityInfo> getMap_WZInfo() {
		return map_WZInfo;
	}

	public void setMap_WZInfo(HashMap<String, WZCityInfo> map_WZInfo) {
		this.map_WZInfo = map_WZInfo;
	}

	public WZCityInfo getWzCityInfo() {
		return wzCityInfo;
	}

	public void setWzCityInfo(WZCityInfo wzCityInfo) {
		this.wzCityInfo = wzCityInfo;
	}
}
