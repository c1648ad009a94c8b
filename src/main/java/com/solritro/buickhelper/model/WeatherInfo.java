/*
 * Public-field record filled from a WeatherAPI reply: the status, then the city's readings.
 */
package com.solritro.buickhelper.model;

public class WeatherInfo {
	public String weatherStatus;
	public String cityName;
	public String temperature;
	public String temperatureRange;
	public String weatherCondition;
	public String carWashIndex;
}
