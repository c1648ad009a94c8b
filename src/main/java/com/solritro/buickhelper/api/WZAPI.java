/*
 * Fetches the city table for traffic-violation queries and runs violation queries for one vehicle.
 * A reply counts as success only when its status is "200". The list and maps are then rebuilt from
 * the "data" array, the maps are published to CommonData, and the results go to empty public hooks
 * that a subclass overrides. Any other status is turned into an exception of the form "status msg"
 * and, like network and parse errors, goes to the caller's responseHandler as a failure.
 */
package com.solritro.buickhelper.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solritro.buickhelper.model.WZCityInfo;
import com.solritro.buickhelper.model.WZInfo;
import com.solritro.buickhelper.model.WZResult;
import com.solritro.buickhelper.utils.CommonData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WZAPI{
	public static final String URL_WZResult 				= "http://203.0.113.1/buickasstServe/public/index.php/getCarWZInfo";
	public static final String URL_WZ_INFO 				= "http://203.0.113.1/buickasstServe/public/index.php/getWZCityInfo";
	private static WZAPI mWZAPI;
	public WZInfo wzInfo;
	/**
	 * Maps a province short name to all of that province's capital values, concatenated in the
	 * order the server lists them.
	 */
	HashMap<String, String> map_WZCityInfo = new HashMap<String, String>();
	/**
	 * Maps a plate prefix to its city entry. A prefix that appears more than once keeps the entry
	 * listed last.
	 */
	HashMap<String, WZCityInfo> map_WZInfo = new HashMap<String, WZCityInfo>();
	private ArrayList<WZCityInfo> wzCityInfo = new ArrayList<WZCityInfo>();
	/**
	 * Replaced by a new list on each successful query, so callers holding the old list do not see
	 * new results.
	 */
	public ArrayList<WZResult> al_WZResult = new ArrayList<WZResult>();
	public static WZAPI getInstance(){
		if(mWZAPI == null){
			mWZAPI = new WZAPI();
		}
		return mWZAPI;
	}
	
	
	public void getWZInfo(final AsyncHttpResponseHandler responseHandler) {

		String url = URL_WZ_INFO;
		HttpClientUtils.getInstance().getAsyncHttpClient().get(url.toString().trim(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					if(status.equals("200")){
						parseJson(content);
						// Must come after parseJson, which swaps in new map objects. Publishing
						// earlier would hand CommonData the maps from the previous fetch.
						CommonData.getInstance().setMap_WZCityInfo(map_WZCityInfo);
						CommonData.getInstance().setMap_WZInfo(map_WZInfo);
						onGetWZInfoSuccess(wzCityInfo,map_WZCityInfo,map_WZInfo);
					}else if(status.equals("400")){
						
					}else if(status.equals("404")){
						
					}
					// Runs after the status branches, so every non-200 reply reaches onFailure.
					// For example, status 404 with msg m is reported as an exception with the
					// message "404 m".
					if(!status.equals("200")){
						throw new Exception(status + " " + json.optString("msg"));
					}
				} catch (Exception e) {
					if (responseHandler != null) {
						responseHandler.onFailure(e, content);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (responseHandler != null) {
					responseHandler.onFailure(error, content);
				}
				super.onFailure(error, content);
			}
		});
	}
	
	
	public void getWZResult(WZInfo wzInfo,final AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("cityCode", wzInfo.cityCode);
		params.put("plateNumber", wzInfo.plate);
		params.put("engineNumber", wzInfo.engineNum);
		params.put("frameNumber", wzInfo.VIN);
		params.put("phoneNumber", wzInfo.phoneNum);
		// The captcha sent is a fixed value and does not come from wzInfo.
		params.put("captcha", "1234");
		String url = URL_WZResult;
		HttpClientUtils.getInstance().getAsyncHttpClient().post(url.toString().trim(),params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					if(status.equals("200")){
						parseJsonWZReason(content);
						onGetWZResultSuccess(al_WZResult);
					}else if(status.equals("400")){
						
					}else if(status.equals("404")){
						
					}else if(status.equals("500")){
						
					}else if(status.equals("202")){
						
					}
					if(!status.equals("200")){
						throw new Exception(status + " " + json.optString("msg"));
					}
				} catch (Exception e) {
					if (responseHandler != null) {
						responseHandler.onFailure(e, content);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (responseHandler != null) {
					responseHandler.onFailure(error, content);
				}
				super.onFailure(error, content);
			}
		});
		
	}
	
	
	public void onGetWZInfoSuccess( ArrayList<WZCityInfo> wzInfos,HashMap<String, String> map_cityInfo,HashMap<String, WZCityInfo> map_wz_info) {

	}
	
	/**
	 * New collections are assigned before parsing starts. If an element lacks a key, getString
	 * throws and the fields keep the partly filled new collections, while CommonData still holds
	 * the previous maps.
	 */
	private void parseJson(String content) throws JSONException{
		wzCityInfo = new ArrayList<WZCityInfo>();
		map_WZCityInfo = new HashMap<String, String>();
		map_WZInfo = new HashMap<String, WZCityInfo>();
		try {
			JSONArray jsonArray_data	= 	new JSONObject(content).getJSONArray("data");
			for(int i = 0;i<jsonArray_data.length();i++){
				WZCityInfo wif = new WZCityInfo();
				wif.provinceShortName 	= 	jsonArray_data.getJSONObject(i).getString("provinceShortName");
				wif.capital 			= 	jsonArray_data.getJSONObject(i).getString("capital");
				wif.platePrefix 		= 	jsonArray_data.getJSONObject(i).getString("platePrefix");
				wif.cityCode 			= 	jsonArray_data.getJSONObject(i).getString("cityCode");
				wif.engineFlag 			= 	jsonArray_data.getJSONObject(i).getString("engineFlag");
				wif.frameFlag 			= 	jsonArray_data.getJSONObject(i).getString("frameFlag");
				wzCityInfo.add(wif);
				// Entries with the same province append their capitals. For example, two entries
				// for one province with capitals "x" and "y" give the single value "xy".
				if(map_WZCityInfo.containsKey(wif.provinceShortName)){
					String capitalStr = map_WZCityInfo.get(wif.provinceShortName);
					capitalStr = capitalStr + wif.capital;
					map_WZCityInfo.put(wif.provinceShortName, capitalStr);
					map_WZInfo.put(wif.platePrefix, wif);
				}else{
					map_WZCityInfo.put(wif.provinceShortName, wif.capital);
					map_WZInfo.put(wif.platePrefix, wif);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	/**
	 * Every field is required through getString, so one violation record missing a key fails the
	 * whole reply and al_WZResult stays partly filled.
	 */
	private void parseJsonWZReason(String content) throws JSONException{
		al_WZResult = new ArrayList<WZResult>();
		try {
			JSONArray jsonArray_data	= 	new JSONObject(content).getJSONArray("data");
			for(int i = 0;i<jsonArray_data.length();i++){
				WZResult wif = new WZResult();
				wif.address 			= 	jsonArray_data.getJSONObject(i).getString("wz_address");
				wif.time 				= 	jsonArray_data.getJSONObject(i).getString("wz_time");
				wif.reason 				= 	jsonArray_data.getJSONObject(i).getString("wz_reason");
				wif.fine 				= 	jsonArray_data.getJSONObject(i).getString("wz_fine");
				wif.penaltyPoint 		= 	jsonArray_data.getJSONObject(i).getString("wz_penaltyPoint");
				al_WZResult.add(wif);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void onGetWZResultSuccess(ArrayList<WZResult> al_WZResult) {

	}
	

}
