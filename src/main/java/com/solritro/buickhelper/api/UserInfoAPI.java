/*
 * Wraps the user-account endpoints (sign-in or registration by phone number and captcha, nickname
 * update, head-image upload, logout) and keeps a local copy of the head portrait on external
 * storage. Each request method fills RequestParams, sends them through the shared client from
 * HttpClientUtils, parses the JSON reply into a new UserInfo and hands it to a public hook that is
 * empty here, so results only reach callers that override it. The caller's responseHandler gets
 * only failures: network errors, JSON errors and exceptions thrown by a hook all end in its
 * onFailure. The shared userInfo field carries the phone number and captcha from a request to its
 * response parsing.
 */
package com.solritro.buickhelper.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solritro.buickhelper.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAPI {
	public static final String URL_UpdateUserNickName 		= "http://203.0.113.1/buickasstServe/public/index.php/updateUserNickName";
	public static final String URL_UpdateUserHeadImage 	= "http://203.0.113.1/buickasstServe/public/index.php/updateUserHeadImage";
	public static final String URL_GetOrUploadUserInfo		= "http://203.0.113.1/buickasstServe/public/index.php/uploadUserInfo";
	public static final String URL_LOGINOUT 				= "http://203.0.113.1/buickasstServe/public/index.php/logOut";
	private static UserInfoAPI mUserInfoAPI;
	
	/**
	 * Gains one entry for each nickname-update reply with status 404 or 202. Nothing in this class
	 * clears it, so it keeps growing for the life of the singleton.
	 */
	private ArrayList<UserInfo> arrayListUserInfo = new ArrayList<UserInfo>();
	
	/**
	 * Written at request time by getOrUploadUserInfo and updateUserHeadImage and read back in
	 * parseJsonForGetOrUploadUserInfo. Because it is shared, a second request sent before the
	 * first reply arrives overwrites the values the first reply will be built from. loginOut
	 * replaces it with the parsed logout result, which has no phone number or captcha.
	 */
	private UserInfo userInfo = new UserInfo();
	
	/**
	 * Created on the first call; every later call returns that same instance together with its
	 * shared fields.
	 */
	public static UserInfoAPI getInstance() {
		if (mUserInfoAPI == null) {
			mUserInfoAPI = new UserInfoAPI();
		}
		return mUserInfoAPI;
	}
	
	
	
	/**
	 * Phone number and captcha are copied into the shared userInfo before the GET is sent, because
	 * the status-200 reply carries no user data and is filled from these copies.
	 */
	public void getOrUploadUserInfo(UserInfo userInfo_current, final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		userInfo.phoneNumber = userInfo_current.phoneNumber;
		userInfo.CAPTCHA = userInfo_current.CAPTCHA;
		params.put("phoneNumber", userInfo_current.phoneNumber);
		params.put("captcha", userInfo_current.CAPTCHA);
		String url = URL_GetOrUploadUserInfo;
		HttpClientUtils.getInstance().getAsyncHttpClient().get(url.toString().trim(),params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// A try around both the parse and the hook means a JSONException or an
							// exception thrown by an overriding hook is reported to
							// responseHandler as a failure with the raw content.
							onGetOrUploadUserInfoSuccess(content,parseJsonForGetOrUploadUserInfo(content));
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
	
	/**
	 * optString returns an empty string for a missing key, so the status comparisons never see
	 * null. For 200, the result is built from the stored request values and the nickname defaults
	 * to the phone number. For 201, the user is read from the first element of "ret"; a missing
	 * key or empty array throws and becomes a failure. Any other status yields only status and
	 * msg.
	 */
	private UserInfo parseJsonForGetOrUploadUserInfo(String UserInfoStr) throws JSONException {
		UserInfo uif = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(UserInfoStr);
			String status = jsonObject.optString("status");
			String msg = 	jsonObject.optString("msg");
			uif.status = status;
			uif.msg = msg;
			if(status.equals("200")){
				uif.phoneNumber = userInfo.phoneNumber;
				uif.nickName = userInfo.phoneNumber;
				uif.CAPTCHA = userInfo.CAPTCHA;
			}else if(status.equals("201")){
				JSONArray jsonArray_ret = jsonObject.getJSONArray("ret");
				uif.phoneNumber 	= 	jsonArray_ret.getJSONObject(0).getString("phoneNumber");
				uif.nickName 		= 	jsonArray_ret.getJSONObject(0).getString("nickName");
				uif.picUrl 			= 	jsonArray_ret.getJSONObject(0).getString("picUrl");
				uif.CAPTCHA 		= 	jsonArray_ret.getJSONObject(0).getString("captcha");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return uif;
	}

	
	/**
	 * Empty hook called on success with the raw reply and the parsed user. A subclass supplies the
	 * behaviour.
	 */
	public void onGetOrUploadUserInfoSuccess(String content,UserInfo userInfo) {

	}
	
	
	
	/**
	 * Uses only the argument's fields and writes nothing to shared state. The reply is parsed by
	 * parseJsonForUpdateUserNickName.
	 */
	public void updateUserNickName(UserInfo userInfo, final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber",userInfo.phoneNumber);
		params.put("nickName", userInfo.nickName);
		params.put("captcha",userInfo.CAPTCHA);
		String url = URL_UpdateUserNickName;
		HttpClientUtils.getInstance().getAsyncHttpClient().post(url.toString().trim(),params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							onUpdateUserNickNameSuccess(content,parseJsonForUpdateUserNickName(content));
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

	private UserInfo parseJsonForUpdateUserNickName(String UserInfoStr) throws JSONException {
		UserInfo uif = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(UserInfoStr);
			String status = jsonObject.optString("status");
			String msg = 	jsonObject.optString("msg");
			uif.status = status;
			uif.msg = msg;
			// On 200 only the new nickname is read, from the first element of "ret". The other
			// fields of the result stay unset.
			if(status.equals("200")){
				JSONArray jsonArray_ret = jsonObject.getJSONArray("ret");
				uif.nickName 		= jsonArray_ret.getJSONObject(0).getString("nickName");
			}else if(status.equals("404")){
				uif.msg = jsonObject.optString("msg");
				arrayListUserInfo.add(uif);
			}else if(status.equals("202")){
				uif.msg = jsonObject.optString("msg");
				arrayListUserInfo.add(uif);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return uif;
	}

	
	public void onUpdateUserNickNameSuccess(String content,UserInfo userInfo_current) {

	}
	
	
	
	/**
	 * The bitmap is hex-encoded on the calling thread before the POST. If encoding fails, for
	 * example because the bitmap is null, the image parameter is null.
	 */
	public void updateUserHeadImage(UserInfo userInfo_current,Bitmap bitmap, final AsyncHttpResponseHandler responseHandler) {
		String userHeadImage = bitmapToStr(bitmap);
		RequestParams params = new RequestParams();
		userInfo.phoneNumber = userInfo_current.phoneNumber;
		userInfo.CAPTCHA = userInfo_current.CAPTCHA;
		params.put("phoneNumber", userInfo_current.phoneNumber);
		params.put("userHeadImage", userHeadImage);
		params.put("captcha", userInfo_current.CAPTCHA);
		String url = URL_UpdateUserHeadImage;
		HttpClientUtils.getInstance().getAsyncHttpClient().post(url.toString().trim(),params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							onUpdateUserHeadImageSuccess(content,(parseJsonForUpdateUserHeadImage(content)));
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
	
	private UserInfo parseJsonForUpdateUserHeadImage(String UserInfoStr) throws JSONException {
		UserInfo uif = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(UserInfoStr);
			String status = jsonObject.optString("status");
			String msg = 	jsonObject.optString("msg");
			uif.status = status;
			uif.msg = msg;
			// Both branches are empty, so the result only ever carries status and msg, whatever
			// the code.
			if(status.equals("200")){
			}else if(status.equals("400")){
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return uif;
	}

	
	public void onUpdateUserHeadImageSuccess(String content,UserInfo userInfo) {

	}

	
	
	public void loginOut(UserInfo userInfo_current, final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("phoneNumber", userInfo_current.phoneNumber);
		params.put("captcha", userInfo_current.CAPTCHA);
		String url = URL_LOGINOUT;
		HttpClientUtils.getInstance().getAsyncHttpClient().post(url.toString().trim(),params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// The parsed logout result replaces the shared userInfo before the
							// hook runs, so any later getOrUploadUserInfo reply with status 200 no
							// longer depends on old values until a new request stores them.
							userInfo = parseJsonForLoginOut(content);
							onLoginOutSuccess(userInfo);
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
	
	
	private UserInfo parseJsonForLoginOut(String UserInfoStr) throws JSONException {
		UserInfo uif = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(UserInfoStr);
			String status = jsonObject.optString("status");
			String msg = 	jsonObject.optString("msg");
			uif.status = status;
			uif.msg = msg;
			if(status.equals("200")){
					uif.msg = jsonObject.optString("msg");
			}else if(status.equals("400")){
					// For 400 the server's msg is replaced by a fixed message. Other codes keep
					// the server's msg.
					uif.msg = "用户不存在";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return uif;
	}


	public void onLoginOutSuccess(UserInfo userInfo) {

	}
	
	/**
	 * Returns false when there is no regular file at the portrait path. Otherwise it returns
	 * whatever delete reports.
	 */
	public boolean deleteHeadPortrait() {
		File fImage = new File(Environment.getExternalStorageDirectory()+"/CarLinkBuick/HeadImage.jpg");
		if(fImage.isFile() && fImage.exists()){
			return fImage.delete();
		}
		return false;
	}


	/**
	 * The directory is created even when bitmap is null, and the call then returns false. The JPEG
	 * is written at quality 100 over any existing file. True means the flush succeeded; a failure
	 * when closing is only logged and does not change the result.
	 */
	public boolean saveHeadPortrait(Bitmap bitmap) {
		boolean isOK = false;
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CarLinkBuick");
		if (!file.exists()) {
			file.mkdirs();
		}
		if (bitmap == null) {
			isOK = false;
		} else {
			File fImage = new File(Environment.getExternalStorageDirectory()+"/CarLinkBuick/HeadImage.jpg");
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(fImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			try {
				fOut.flush();
				isOK = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isOK;
	}
	
	
	
	
	public Bitmap getHeadPortrait() {
		File sdDir = Environment.getExternalStorageDirectory();
		String picPath = sdDir + "/CarLinkBuick/HeadImage.jpg";
		return getLocalBitmap(picPath);
    }
	
   /**
    * Returns null when the file cannot be opened, because FileNotFoundException is an IOException,
    * or when BitmapFactory cannot decode the bytes.
    */
   public static Bitmap getLocalBitmap(String url) {
		 Bitmap bitmap = null;
		    try
		    {
		        FileInputStream fis = new FileInputStream(url);
		        bitmap = BitmapFactory.decodeStream(fis);
		        fis.close();
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		    }
	        return bitmap;
	}
	   
   
   
   
	/**
	 * Compresses to JPEG at quality 100 and returns the bytes as lowercase hex, two characters per
	 * byte, so the string is twice as long as the JPEG. Returns null if anything throws, such as a
	 * null bitmap.
	 */
	public String bitmapToStr(Bitmap bitmap) {
		String bitmapStr = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoData = baos.toByteArray();

			// encode the JPEG bytes as a lowercase hex string
			StringBuffer sb = new StringBuffer();
			String stmp = "";
			for (int n = 0; n < photoData.length; n++) {
				// Masking with 0xFF turns signed bytes into 0 to 255. For example, byte -1 gives
				// "ff", and byte 10 gives "a", which the next branch pads to "0a".
				stmp = (java.lang.Integer.toHexString(photoData[n] & 0XFF));
				if (stmp.length() == 1) {
					sb.append("0" + stmp);
				} else {
					sb.append(stmp);
				}
			}
			bitmapStr = (sb.toString());
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmapStr;
	} 
   
	
	
}
