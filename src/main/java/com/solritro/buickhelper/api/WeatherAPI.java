/*
 * Looks up the weather for a city name with one GET request and passes the parsed result to
 * onGetWeatherSuccess, an empty public hook that a subclass overrides. Statuses 200, 400 and 404
 * all reach the hook, but only 200 fills the weather fields. Any other status reaches neither the
 * hook nor responseHandler. JSON errors and exceptions thrown by the hook go to
 * responseHandler.onFailure.
 */
package com.solritro.buickhelper.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solritro.buickhelper.model.WeatherInfo;
import org.json.JSONObject;
import com.solritro.buickhelper.widget.Weather_Data;

import java.util.ArrayList;

public class WeatherAPI {
	
	public static final String URL_WEATHER 				= "http://203.0.113.1/autoappsrv/public/index.php/app_getWeather";
	private  static WeatherAPI  mWeatherAPI;
	/**
	 * Replaced by a new object on every successful HTTP reply, so a hook that keeps a reference
	 * keeps that reply's values.
	 */
	private WeatherInfo weatherInfo;
	private ArrayList<Weather_Data> weather_data = new  ArrayList<Weather_Data>();
	public static WeatherAPI getInstance(){
		if(mWeatherAPI == null){
			mWeatherAPI = new WeatherAPI();
		}
		return mWeatherAPI;
	}
	
	public void getWeatherInfo(String cityName,final AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("cityName",cityName);
		String url = URL_WEATHER;
		HttpClientUtils.getInstance().getAsyncHttpClient().get(url.toString().trim(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject obj = new JSONObject(content);
					String status = obj.optString("status");
					weatherInfo = new WeatherInfo();
					// The status is recorded before branching so the 400 and 404 hooks can tell
					// the caller why the other fields are empty.
					weatherInfo.weatherStatus = status;
					if(status.equals("200")){
						// optJSONObject returns null when "result" is absent, so the next line
						// throws a NullPointerException, which the catch reports as a failure.
						JSONObject objResult = obj.optJSONObject("result");
						String cityName = objResult.optString("cityName");
						String temperature = objResult.optString("temperature");
						String temperatureRange = objResult.optString("temperatureRange");
						String weatherCondition = objResult.optString("weatherCondition");
						String carWashIndex = objResult.optString("carWashIndex");
						weatherInfo.cityName = cityName;
						weatherInfo.temperature = temperature;
						weatherInfo.temperatureRange = temperatureRange;
						weatherInfo.weatherCondition = weatherCondition;
						weatherInfo.carWashIndex = carWashIndex;
						
						onGetWeatherSuccess(weatherInfo);
					}
					// For 400 and 404 the hook receives an object with only weatherStatus set.
					if(status.equals("400")){
						onGetWeatherSuccess(weatherInfo);
					}
					if(status.equals("404")){
						onGetWeatherSuccess(weatherInfo);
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
	
	
	private void clear_weather_info(){
		weather_data.clear();
	}
	
	public void onGetWeatherSuccess(WeatherInfo weatherInfo){
		
	}

}
