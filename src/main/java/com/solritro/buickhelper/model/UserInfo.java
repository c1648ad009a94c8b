/*
 * Public-field record of a user account, passed to and returned by UserInfoAPI.
 */
package com.solritro.buickhelper.model;

public class UserInfo {
	public String phoneNumber;
	public String nickName;
	public String picUrl;
	public String CAPTCHA;
	public String status;
	public String msg;
}
