/*
 * Checks WZAPI and WeatherAPI against the local server, which Stub starts before each test. Each
 * test overrides only the success callbacks it needs, or passes an AsyncHttpResponseHandler whose
 * onFailure records the error, and appends what arrives to replies. Stub.await on the list's size
 * keeps the results in request order, so each entry is checked by index. The expected values come
 * from the server's data for the city list, two plates and two cities.
 */
package com.solritro.buickhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solritro.buickhelper.api.WZAPI;
import com.solritro.buickhelper.api.WeatherAPI;
import com.solritro.buickhelper.model.WZCityInfo;
import com.solritro.buickhelper.model.WZInfo;
import com.solritro.buickhelper.model.WZResult;
import com.solritro.buickhelper.model.WeatherInfo;
import com.solritro.buickhelper.utils.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficAndWeatherTest {
	private final List<Object> replies = new ArrayList<Object>();

	@Before
	public void startServer() throws Exception {
		Stub.start();
	}

	@Test
	public void cityListGoesToCommonData() throws Exception {
		WZAPI api = new WZAPI() {
			@Override
			public void onGetWZInfoSuccess(ArrayList<WZCityInfo> wzInfos, HashMap<String, String> map_cityInfo,
					HashMap<String, WZCityInfo> map_wz_info) {
				// Two entries per reply: a text summary to compare between calls, and the map
				// itself to compare by identity.
				replies.add(wzInfos.size() + " " + map_cityInfo);
				replies.add(map_cityInfo);
			}
		};
		api.getWZInfo(null);
		Stub.await(() -> !replies.isEmpty());
		// A second fetch gives the same summary, and CommonData then holds exactly the map from
		// the latest callback.
		api.getWZInfo(null);
		Stub.await(() -> replies.size() == 4);
		assertEquals(replies.get(0), replies.get(2));
		assertSame(replies.get(3), CommonData.getInstance().getMap_WZCityInfo());
		// The city map is keyed by province, and the info map by plate prefix such as 粤B.
		assertEquals("AB", CommonData.getInstance().getMap_WZCityInfo().get("粤"));
		assertEquals("SZ", CommonData.getInstance().getMap_WZInfo().get("粤B").cityCode);
	}

	@Test
	public void violationsOfThePlateAskedAndAnUnservedCityFails() throws Exception {
		WZInfo car = new WZInfo();
		car.cityCode = "SZ";
		car.plate = "粤B12345";
		WZAPI api = new WZAPI() {
			@Override
			public void onGetWZResultSuccess(ArrayList<WZResult> al_WZResult) {
				replies.add(al_WZResult);
			}
		};
		AsyncHttpResponseHandler failure = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				replies.add(error.getMessage());
			}
		};
		// Failures go to the passed handler, and successes go to the override.
		api.getWZResult(car, failure);
		Stub.await(() -> !replies.isEmpty());
		List<?> found = (List<?>) replies.get(0);
		assertEquals(2, found.size());
		WZResult first = (WZResult) found.get(0);
		// The fields are joined into one string so a single assert covers the first record.
		assertEquals("深南大道华强路口 2015-03-02 08:15 闯红灯 200 6",
				first.address + " " + first.time + " " + first.reason + " " + first.fine + " " + first.penaltyPoint);
		car.cityCode = "BJ";
		car.plate = "京A88888";
		api.getWZResult(car, failure);
		Stub.await(() -> replies.size() == 2);
		// The other city and plate give a single record.
		assertEquals(1, ((List<?>) replies.get(1)).size());
		car.cityCode = "XX";
		api.getWZResult(car, failure);
		Stub.await(() -> replies.size() == 3);
		// An unserved city code reaches onFailure, and the error message carries the HTTP status
		// and the server's text.
		assertEquals("404 不支持该城市", replies.get(2));
	}

	@Test
	public void weatherOfKnownAndUnknownCity() throws Exception {
		WeatherAPI api = new WeatherAPI() {
			@Override
			public void onGetWeatherSuccess(WeatherInfo weatherInfo) {
				replies.add(weatherInfo);
			}
		};
		api.getWeatherInfo("深圳", null);
		Stub.await(() -> replies.size() == 1);
		WeatherInfo found = (WeatherInfo) replies.get(0);
		assertEquals("200 深圳 28 24~31 阵雨 不宜", found.weatherStatus + " " + found.cityName + " " + found.temperature
				+ " " + found.temperatureRange + " " + found.weatherCondition + " " + found.carWashIndex);
		api.getWeatherInfo("火星", null);
		Stub.await(() -> replies.size() == 2);
		// An unknown city still arrives as a success, with status 404 in the body and no city
		// name.
		assertEquals("404", ((WeatherInfo) replies.get(1)).weatherStatus);
		assertNull(((WeatherInfo) replies.get(1)).cityName);
	}

	@Test
	public void failedRequestReachesTheFailureHandler() throws Exception {
		// A null city name makes the server answer 400; the handler reads the status from the
		// HttpResponseException and gets the body as content.
		WeatherAPI.getInstance().getWeatherInfo(null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				replies.add(((HttpResponseException) error).getStatusCode() + " " + content);
			}
		});
		Stub.await(() -> !replies.isEmpty());
		assertEquals("400 missing parameter cityName", replies.get(0));
	}
}
