/*
 * Collects weather entries from a SAX stream: each forecast_conditions or current_conditions
 * element opens a new WeatherBean, its child elements copy their data attribute into that bean,
 * and the closing tag appends the bean to weatherList. A city element instead rewrites the shared
 * Tool.currentSearchCityName and saves it through MainActivity.editor. Because each bean takes its
 * city from that shared name when it is created, the city element must come before the condition
 * blocks for their beans to carry it. Read getWeatherList only after parse returns.
 */
package com.peltevio.weatherplus.util;

import android.util.Log;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.uin.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherListHandler extends DefaultHandler{
	
	/**
	 * Bean for the conditions block now open. Child elements such as condition or high write into
	 * it, so they must appear inside such a block; otherwise it is null or a finished bean.
	 */
	private WeatherBean currentWeather;
	private int count = 0;
	private boolean isCC = false;
	private boolean isWind=false;
	private boolean isDayElement = false;
	private boolean isUV =false;
	private boolean isPartElement = false;
	private boolean isWindElement =false;
	private List<WeatherBean> weatherList = new ArrayList<WeatherBean>();
	private String tagName = null;
	
	/**
	 * 获得xml解析对象
	 * @return
	 */
	public List<WeatherBean> getWeatherList() {
		return weatherList;
	}

	
	public void setWeatherList(List<WeatherBean> weatherList) {
		this.weatherList = weatherList;
	}


	//解析xml开始调用的方法
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	//解析xml结束调用的方法
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	//在xml中找到标签头调用的方法
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		tagName = localName.length()==0?qName:localName;  //判断是否有命名空间
		tagName = tagName.toLowerCase();
		
		if("forecast_conditions".equals(tagName)||"current_conditions".equals(tagName)){
			currentWeather = new WeatherBean();	
			currentWeather.setCity_id(Tool.currentSearchCityName);
			
			Date date = new Date();
			StringBuilder sb = new StringBuilder();
			// Stamps today's date as year-month-day without zero padding, because Date.getYear
			// counts from 1900 and getMonth from 0; a single-digit month or day stays one digit.
			sb.append(date.getYear()+1900).append("-").append(date.getMonth()+1).append("-").append(date.getDate());
			currentWeather.setDateTime(sb.toString());
		}
		
		if("city".equals(tagName))
		{
			// Keeps only the text before the first comma of the data attribute, so "Paris,France"
			// becomes "Paris", and stores it under both preference keys.
			Tool.currentSearchCityName = attributes.getValue("data").split(",")[0];
			MainActivity.editor.putString("morenCityId", Tool.currentSearchCityName);
			MainActivity.editor.putString("morenCityName", Tool.currentSearchCityName);
			MainActivity.editor.commit();
			
		}
		
		if ("condition".equals(tagName)) {
			String temp = attributes.getValue("data").toString();
			// Only the first condition inside a block is kept, and it fills the day condition, the
			// night condition, sunr and suns alike. Later duplicates are ignored, as they are for
			// the other tags below.
			if(currentWeather.getCondition_d() == null)
			{
				currentWeather.setCondition_d(temp);
				currentWeather.setCondition_n(temp);
				currentWeather.setSunr(temp);
				currentWeather.setSuns(temp);
			}
		}
		
		if("temp_f".equals(tagName))
		{
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowTemp()==null)
			{
				currentWeather.setNowTemp(temp);
			}
		}
		
		if("humidity".equals(tagName))
		{
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowHimd()==null)
			{
				currentWeather.setNowHimd(temp);
			}
		}
		
		if("wind_condition".equals(tagName))
		{
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getNowDirection()==null)
			{
				currentWeather.setNowDirection(temp);
			}
		}
		
		if("day_of_week".equals(tagName)){
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getDay_of_week()==null)
			{
				currentWeather.setDay_of_week(temp);
			}
		}
		
		if("low".equals(tagName)){
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getLow()==null)
			{
				currentWeather.setLow(temp);
			}
		}
		
		if("high".equals(tagName))
		{
			String temp = attributes.getValue("data").toString();
			if(currentWeather.getHigh()==null)
			{
				currentWeather.setHigh(temp);
			}
		}
	}

	//在xml中找到标签尾调用的方法
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		tagName = localName.length()==0?qName:localName;  //判断是否有命名空间
		tagName = tagName.toLowerCase();
		
		if("forecast_conditions".equals(tagName)||"current_conditions".equals(tagName)){
			// Appending on close keeps the list in document order, so the current conditions and
			// each forecast day appear as they do in the stream.
			weatherList.add(currentWeather);		
			Log.v("forecast_information", "forecast_information"+tagName);
		}
		
	}

	//调用每一个标签名中间的内容
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
	
}
