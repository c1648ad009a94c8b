/*
 * Exercises the helper library end to end. It starts the stub server as a proxy, calls each API
 * with sample data and prints what the callbacks get, then shows the city picker and the share
 * pop-up and prints their results. Replies arrive on the main looper, so call pairs each request
 * with idling that looper until a print raises the reply count. The calls run strictly in order,
 * and the same UserInfo object carries its fields from one call to the next. main runs the test
 * through JUnitCore and exits with 0 or 1.
 */
package com.solritro.buickhelper.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solritro.buickhelper.R;
import com.solritro.buickhelper.SharePopupWindow;
import com.solritro.buickhelper.WZPopupWindow;
import com.solritro.buickhelper.api.UserInfoAPI;
import com.solritro.buickhelper.api.WZAPI;
import com.solritro.buickhelper.api.WeatherAPI;
import com.solritro.buickhelper.model.UserInfo;
import com.solritro.buickhelper.model.WZCityInfo;
import com.solritro.buickhelper.model.WZInfo;
import com.solritro.buickhelper.model.WZResult;
import com.solritro.buickhelper.model.WeatherInfo;
import com.solritro.buickhelper.stub.HelperServer;
import com.solritro.buickhelper.utils.CommonData;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the helper library as a host app uses it, under Robolectric against the stand-in
 * server of stubs/: each API call with its parsed result, then both pop-ups on a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperExample {
	/**
	 * Counts printed reply lines; call compares the count before and after a request to tell that
	 * its reply has come.
	 */
	private int replies;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HelperExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private void print(String line) {
		System.out.println(line);
		// Every callback prints through here, so any printed line counts as the reply the pending
		// call is waiting for.
		replies++;
	}

	/** Starts a request and idles the main looper, where the replies come, until it is answered. */
	private void call(Runnable request) throws InterruptedException {
		int before = replies;
		request.run();
		// Up to 1000 rounds of a 10 ms sleep plus an idle, about 10 s, before giving up.
		for (int i = 0; i < 1000 && replies == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (replies == before) {
			throw new AssertionError("no reply from the server");
		}
	}

	@Test
	public void run() throws Exception {
		// The server stays up until the JVM ends: the shared client keeps the proxy it was built with.
		HelperServer.startAsProxy(Paths.get("stubs/data"));
		account();
		trafficAndWeather();
		popups();
	}

	private void account() throws InterruptedException {
		final UserInfoAPI api = new UserInfoAPI() {
			@Override
			public void onGetOrUploadUserInfoSuccess(String content, UserInfo u) {
				print("uploadUserInfo: " + u.status + " " + u.msg + ", phone " + u.phoneNumber + ", nickname "
						+ u.nickName + ", picture " + u.picUrl + ", captcha " + u.CAPTCHA);
			}

			@Override
			public void onUpdateUserNickNameSuccess(String content, UserInfo u) {
				print("updateUserNickName: " + u.status + " " + u.msg + ", nickname " + u.nickName);
			}

			@Override
			public void onUpdateUserHeadImageSuccess(String content, UserInfo u) {
				print("updateUserHeadImage: " + u.status + " " + u.msg);
			}

			@Override
			public void onLoginOutSuccess(UserInfo u) {
				print("logOut: " + u.status + " " + u.msg);
			}
		};
		final UserInfo me = new UserInfo();
		me.phoneNumber = "13912345678";
		me.CAPTCHA = "6688";
		// The first call carries only the phone number and captcha; nickname and picture are still
		// null.
		call(() -> api.getOrUploadUserInfo(me, null));
		me.nickName = "小明";
		call(() -> api.updateUserNickName(me, null));
		final Bitmap portrait = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.BLUE);
		call(() -> api.updateUserHeadImage(me, portrait, null));
		// Asked again after the updates, so the print shows what the server now returns for this
		// user.
		call(() -> api.getOrUploadUserInfo(me, null));
		// Saving, reading back and deleting the portrait are not awaited through a callback, so
		// they run outside call; getHeadPortrait is called once for each dimension.
		System.out.println("head portrait saved: " + api.saveHeadPortrait(portrait) + ", read back "
				+ api.getHeadPortrait().getWidth() + "x" + api.getHeadPortrait().getHeight()
				+ ", deleted: " + api.deleteHeadPortrait());
		call(() -> api.loginOut(me, null));
	}

	private void trafficAndWeather() throws InterruptedException {
		final WZAPI wz = new WZAPI() {
			@Override
			public void onGetWZInfoSuccess(ArrayList<WZCityInfo> wzInfos, HashMap<String, String> map_cityInfo,
					HashMap<String, WZCityInfo> map_wz_info) {
				StringBuilder sb = new StringBuilder("getWZCityInfo: cities by province " + map_cityInfo + ":");
				for (WZCityInfo city : wzInfos) {
					sb.append(" ").append(city.platePrefix).append("=").append(city.cityCode);
				}
				print(sb.toString());
			}

			@Override
			public void onGetWZResultSuccess(ArrayList<WZResult> results) {
				// Example: two records print as "getCarWZInfo: 2 records" and then two indented
				// lines of time, address, reason, fine and points.
				StringBuilder sb = new StringBuilder("getCarWZInfo: " + results.size() + " records");
				for (WZResult r : results) {
					sb.append("\n  ").append(r.time).append(" ").append(r.address).append(" ").append(r.reason)
							.append(", fine ").append(r.fine).append(", points ").append(r.penaltyPoint);
				}
				print(sb.toString());
			}
		};
		call(() -> wz.getWZInfo(null));
		final WZInfo car = new WZInfo();
		car.cityCode = "SZ";
		car.plate = "粤B12345";
		car.phoneNum = "13912345678";
		call(() -> wz.getWZResult(car, null));

		final WeatherAPI weather = new WeatherAPI() {
			@Override
			public void onGetWeatherSuccess(WeatherInfo w) {
				// Any status other than "200" prints only the status, so the readings of such a
				// reply are never printed.
				if (!"200".equals(w.weatherStatus)) {
					print("app_getWeather: " + w.weatherStatus + ", no weather for that city");
					return;
				}
				print("app_getWeather: " + w.weatherStatus + " " + w.cityName + " " + w.temperature + "°C ("
						+ w.temperatureRange + ") " + w.weatherCondition + ", car wash: " + w.carWashIndex);
			}
		};
		call(() -> weather.getWeatherInfo("深圳", null));
		call(() -> weather.getWeatherInfo("火星", null));
	}

	private void popups() throws InterruptedException {
		// A bare activity is enough here, since the pop-ups only need a window to anchor to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = activity.getWindow().getDecorView();

		WZPopupWindow picker = new WZPopupWindow(activity);
		picker.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		// The province is picked first; pick then keeps idling until the city grid shows "B".
		pick((GridView) picker.getContentView().findViewById(R.id.gv_province), "粤");
		pick((GridView) picker.getContentView().findViewById(R.id.gv_city), "B");
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		// The choice is read back from the shared CommonData, not from the picker itself.
		WZCityInfo chosen = CommonData.getInstance().getWzCityInfo();
		System.out.println("city picker: chose " + chosen.platePrefix + ", city code " + chosen.cityCode
				+ ", engine digits " + chosen.engineFlag + ", frame digits " + chosen.frameFlag
				+ "; picker showing: " + picker.isShowing());

		SharePopupWindow share = new SharePopupWindow(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host's listener reads the entry's label from the first child of the clicked
				// view.
				System.out.println("share: the host got entry "
						+ ((TextView) ((ViewGroup) v).getChildAt(0)).getText());
			}
		});
		share.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		share.getContentView().findViewById(R.id.btn_weixin).performClick();
		// Cancel is clicked after the share entry, and the print that follows shows whether the
		// pop-up is still open.
		share.getContentView().findViewById(R.id.btn_cancel).performClick();
		System.out.println("share: showing after cancel: " + share.isShowing());
	}

	/** Clicks the grid item showing text once the grid has laid it out. */
	private static void pick(GridView grid, String text) throws InterruptedException {
		// Each round idles the main looper so pending layout and data work runs, then scans the
		// laid-out children; it tries up to 1000 rounds of 10 ms.
		for (int tries = 0; tries < 1000; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < grid.getChildCount(); i++) {
				View item = grid.getChildAt(i);
				// Each cell must be a ViewGroup whose first child is a TextView, or the casts
				// throw.
				if (text.equals(((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString())) {
					// The adapter position is the first visible position plus the child index,
					// since the grid's children are only the rows laid out on screen.
					grid.performItemClick(item, grid.getFirstVisiblePosition() + i, i);
					System.out.println("city picker: picked " + text);
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError(text + " is not in the grid");
	}
}
