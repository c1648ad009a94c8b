/*
 * Public-field record of the car that WZAPI.getWZResult queries records for.
 */
package com.solritro.buickhelper.model;

public class WZInfo {
	public String cityCode;
	public String plate;
	public String engineNum;
	public String VIN;
	public String phoneNum;
}
