/*
 * Holds one weather entry as text: entry 0 of a list carries the current conditions and the date,
 * and each later entry one forecast day with its high and low. Temperatures stay as the Fahrenheit
 * digits that were parsed and are converted only when shown.
 */
package com.peltevio.weatherplus.util;

/**
 * One weather entry: the current conditions or one forecast day, as WeatherListHandler reads them.
 */
public class WeatherBean {

	/**
	 * The city text before the comma, such as "Lyon" from "Lyon, France".
	 */
	private String city_id;
	/**
	 * Year, month and day joined by "-", with months counted from 1 and no zero padding.
	 */
	private String dateTime;
	private String condition_d;
	private String condition_n;
	private String sunr;
	private String suns;
	private String nowTemp;
	private String nowHimd;
	private String nowDirection;
	private String day_of_week;
	private String low;
	private String high;

	public WeatherBean() {
	}

	/**
	 * Copies all twelve fields; since they are Strings, later setters on either bean leave the
	 * other unchanged.
	 */
	public WeatherBean(WeatherBean other) {
		city_id = other.city_id;
		dateTime = other.dateTime;
		condition_d = other.condition_d;
		condition_n = other.condition_n;
		sunr = other.sunr;
		suns = other.suns;
		nowTemp = other.nowTemp;
		nowHimd = other.nowHimd;
		nowDirection = other.nowDirection;
		day_of_week = other.day_of_week;
		low = other.low;
		high = other.high;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCondition_d() {
		return condition_d;
	}

	public void setCondition_d(String condition_d) {
		this.condition_d = condition_d;
	}

	public void setCondition_n(String condition_n) {
		this.condition_n = condition_n;
	}

	public void setSunr(String sunr) {
		this.sunr = sunr;
	}

	public void setSuns(String suns) {
		this.suns = suns;
	}

	public String getNowTemp() {
		return nowTemp;
	}

	public void setNowTemp(String nowTemp) {
		this.nowTemp = nowTemp;
	}

	public String getNowHimd() {
		return nowHimd;
	}

	public void setNowHimd(String nowHimd) {
		this.nowHimd = nowHimd;
	}

	public String getNowDirection() {
		return nowDirection;
	}

	public void setNowDirection(String nowDirection) {
		this.nowDirection = nowDirection;
	}

	public String getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}
}
