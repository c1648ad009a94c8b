/*
 * Public-field record of one city, kept in CommonData's maps and as the picker's choice.
 */
package com.solritro.buickhelper.model;

public class WZCityInfo {
	public String provinceShortName;
	public String capital;
	public String platePrefix;
	public String cityCode;
	public String engineFlag;
	public String frameFlag;
}
