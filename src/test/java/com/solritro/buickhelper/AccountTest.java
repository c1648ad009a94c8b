/*
 * Runs UserInfoAPI against the local HelperServer, which Stub starts before each test, and checks
 * the statuses and fields that come back. The anonymous API collects the UserInfo from every
 * success callback in replies. reply notes the list size, makes the call, idles the main looper
 * through Stub.await until a new entry arrives, and returns it. Each test uses its own phone
 * number so users created by other tests do not change its outcome. The last test covers the head
 * portrait kept in external storage.
 */
package com.solritro.buickhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.solritro.buickhelper.api.UserInfoAPI;
import com.solritro.buickhelper.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final List<UserInfo> replies = new ArrayList<UserInfo>();
	private final UserInfoAPI api = new UserInfoAPI() {
		@Override
		public void onGetOrUploadUserInfoSuccess(String content, UserInfo userInfo) {
			replies.add(userInfo);
		}

		@Override
		public void onUpdateUserNickNameSuccess(String content, UserInfo userInfo) {
			replies.add(userInfo);
		}

		@Override
		public void onUpdateUserHeadImageSuccess(String content, UserInfo userInfo) {
			replies.add(userInfo);
		}

		@Override
		public void onLoginOutSuccess(UserInfo userInfo) {
			replies.add(userInfo);
		}
	};

	@Before
	public void startServer() throws Exception {
		Stub.start();
	}

	private static UserInfo user(String phone, String captcha, String nickName) {
		UserInfo user = new UserInfo();
		user.phoneNumber = phone;
		user.CAPTCHA = captcha;
		user.nickName = nickName;
		return user;
	}

	private UserInfo reply(Runnable call) throws Exception {
		final int before = replies.size();
		call.run();
		// Fails after Stub.await's limit if no callback arrived; the callbacks run on the main
		// looper, which await idles.
		Stub.await(() -> replies.size() > before);
		// Returns the first reply after the call, not the latest one.
		return replies.get(before);
	}

	@Test
	public void newNumberIsStoredThenReturnedAsKnown() throws Exception {
		UserInfo created = reply(() -> api.getOrUploadUserInfo(user("13800000001", "1111", null), null));
		// A new number gets status 200, with the number as its nickname.
		assertEquals("200", created.status);
		assertEquals("13800000001", created.nickName);
		UserInfo known = reply(() -> api.getOrUploadUserInfo(user("13800000001", "2222", null), null));
		// The same number again gets 201, echoing the new CAPTCHA and an empty picUrl.
		assertEquals("201", known.status);
		assertEquals("13800000001", known.phoneNumber);
		assertEquals("2222", known.CAPTCHA);
		assertEquals("", known.picUrl);
	}

	@Test
	public void nickNameIsStoredOnlyForKnownUserWithItsCaptcha() throws Exception {
		reply(() -> api.getOrUploadUserInfo(user("13800000002", "1111", null), null));
		assertEquals("小李", reply(() -> api.updateUserNickName(user("13800000002", "1111", "小李"), null)).nickName);
		// A wrong CAPTCHA gives 202 and an unknown number gives 404, and neither changes the
		// stored name, as the final read shows.
		assertEquals("202", reply(() -> api.updateUserNickName(user("13800000002", "9999", "x"), null)).status);
		assertEquals("404", reply(() -> api.updateUserNickName(user("13800000099", "1111", "x"), null)).status);
		assertEquals("小李", reply(() -> api.getOrUploadUserInfo(user("13800000002", "1111", null), null)).nickName);
	}

	@Test
	public void headImageIsStoredAndLinkedFromTheUser() throws Exception {
		final UserInfo me = user("13800000003", "1111", null);
		reply(() -> api.getOrUploadUserInfo(me, null));
		final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertEquals("200", reply(() -> api.updateUserHeadImage(me, bitmap, null)).status);
		String picUrl = reply(() -> api.getOrUploadUserInfo(me, null)).picUrl;
		// The uploaded picture is linked under headImage by phone number.
		assertTrue(picUrl, picUrl.endsWith("/headImage/13800000003.jpg"));
	}

	@Test
	public void logOutOfKnownAndUnknownUser() throws Exception {
		reply(() -> api.getOrUploadUserInfo(user("13800000004", "1111", null), null));
		assertEquals("200", reply(() -> api.loginOut(user("13800000004", "1111", null), null)).status);
		UserInfo unknown = reply(() -> api.loginOut(user("13800000098", "1111", null), null));
		// Logging out an unknown user gives 400 and a message instead of 200.
		assertEquals("400", unknown.status);
		assertEquals("用户不存在", unknown.msg);
	}

	@Test
	public void headPortraitIsSavedReadAndDeleted() {
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// The bitmap is saved and read back with its width of 8, then deleted, so the next read
		// gives null and a second delete reports false.
		assertTrue(api.saveHeadPortrait(bitmap));
		assertEquals(8, api.getHeadPortrait().getWidth());
		assertTrue(api.deleteHeadPortrait());
		assertNull(api.getHeadPortrait());
		assertFalse(api.deleteHeadPortrait());
		// a folder where the image belongs: the file can't be made, so nothing is saved
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CarLinkBuick/HeadImage.jpg").mkdirs());
		assertFalse(api.saveHeadPortrait(bitmap));
	}
}
