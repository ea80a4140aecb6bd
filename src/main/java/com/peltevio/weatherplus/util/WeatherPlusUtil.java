/*
 * Static helpers for the weather screens. They fetch city search results and weather reports over
 * HTTP as XML and turn them into bean lists through CityListHandler and WeatherListHandler. They
 * find the current city from the serving cell tower through a JSON location request, and they
 * format times, temperatures, weekday names and icons for display. The two fetch methods swallow
 * every exception and return what they have, while getStationLocation lets failures reach its
 * caller. getWeather records the requested id in the shared myCityId, and its parse can also
 * change the city name held in Tool.
 */
package com.peltevio.weatherplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;
import android.util.Log;

import com.peltevio.tool.Tool;
import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.uin.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherPlusUtil {
	
	/**
	 * Last id passed to getWeather; it is set before the fetch, so it holds even when the fetch
	 * fails.
	 */
	public static String myCityId;

	/**
	 * Opens the system share chooser with bodyText as plain text, using the share_weather string
	 * as both the subject and the chooser title.
	 */
	public static void WeatherShare(Context context,String bodyText) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_weather));
		i.putExtra(Intent.EXTRA_TEXT, bodyText);
		context.startActivity(Intent.createChooser(i, context.getString(R.string.share_weather)));
	}

	/**
	 * 获得搜索城市列表
	 * 
	 * @param cityName
	 *            查询的字眼
	 */
	public static List<CityBean> getCityList(String cityName) {
		// Stays empty when any step throws, because the handler's list is taken only after parse
		// completes.
		List<CityBean> cityList = new ArrayList<CityBean>();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance(); // 创建SAX工厂的对象
			SAXParser sp = spf.newSAXParser(); // 创建sax解析对象
			XMLReader reader = sp.getXMLReader();// 获得一个读取sax event的resder.
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			CityListHandler handler = new CityListHandler();// 自定义事件处理对象的处理程序
			reader.setContentHandler(handler);// 将处理程序注册进reader

			StringBuilder url = new StringBuilder();
			url.append("http://xoap.weather.com/search/search?where=")
					.append(URLEncoder.encode(cityName));
			URL resource = new URL(url.toString());// 连接资源

			InputStream is = resource.openStream();// 打开资源的输入流
			// Because the parser is given a Reader, the bytes are decoded as GBK and any encoding
			// named in the XML declaration is not used.
			InputStreamReader isr = new InputStreamReader(is, "GBK");// 用inputstreamreader包住输入流，以gbk的方式装换
			InputSource source = new InputSource(isr);// 再把转换后的reader包装成inputsouce
			reader.parse(source);// 交给默认的解析方法开始解析xml
			is.close();

			cityList = handler.getCityList();// 返回解析后获得的内容list集合

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cityList;
	}

	/**
	 * 获得天气情况
	 * 
	 * @param cityID
	 *            城市代号
	 */
	public static List<WeatherBean> getWeather(String cityID) {
		myCityId = cityID;
		List<WeatherBean> WeatherInfoList = new ArrayList<WeatherBean>();
		StringBuilder url = new StringBuilder();
		url.append("http://www.google.com/ig/api?hl=en&weather=").append(
				URLEncoder.encode(cityID));
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance(); // 创建SAX工厂的对象
			SAXParser sp = spf.newSAXParser(); // 创建sax解析对象
			XMLReader reader = sp.getXMLReader();// 获得一个读取sax event的resder.
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			WeatherListHandler handler = new WeatherListHandler();// 自定义事件处理对象的处理程序
			reader.setContentHandler(handler);// 将处理程序注册进reader

			URL resource = new URL(url.toString());// 连接资源

			InputStream is = resource.openStream();// 打开资源的输入流
			InputStreamReader isr = new InputStreamReader(is, "GBK");// 用inputstreamreader包住输入流，以gbk的方式装换
			InputSource source = new InputSource(isr);// 再把转换后的reader包装成inputsouce
			reader.parse(source);// 交给默认的解析方法开始解析xml
			is.close();

			// On success this is the handler's own list, so the synthetic day below is appended to
			// it.
			WeatherInfoList = handler.getWeatherList();
			// Five entries means one current block plus four forecast days. A sixth forecast is
			// then made by copying the last day, passing its high and low through Tool.getRandom2
			// and moving its weekday one step on. A non-numeric high or low throws into the catch,
			// and the five parsed entries are returned without the sixth.
			if(WeatherInfoList.size()==5)
			{
				WeatherBean sixthDay = new WeatherBean(WeatherInfoList.get(4));
				int high = Integer.parseInt(sixthDay.getHigh());
				int low = Integer.parseInt(sixthDay.getLow());
				sixthDay.setHigh(""+Tool.getRandom2(high));
				sixthDay.setLow(""+Tool.getRandom2(low));
				
				String tempDayofWeek = sixthDay.getDay_of_week();
				// Each test reads the unchanged original name, so only one rename applies: "Fri"
				// becomes "Sat", "Sun" wraps to "Mon", and any other name is kept as copied.
				if(tempDayofWeek.equals("Mon"))
					sixthDay.setDay_of_week("Tues");
				if(tempDayofWeek.equals("Tues"))
					sixthDay.setDay_of_week("Wed");
				if(tempDayofWeek.equals("Wed"))
					sixthDay.setDay_of_week("Thurs");
				if(tempDayofWeek.equals("Thurs"))
					sixthDay.setDay_of_week("Fri");
				if(tempDayofWeek.equals("Fri"))
					sixthDay.setDay_of_week("Sat");
				if(tempDayofWeek.equals("Sat"))
					sixthDay.setDay_of_week("Sun");
				if(tempDayofWeek.equals("Sun"))
					sixthDay.setDay_of_week("Mon");
				WeatherInfoList.add(sixthDay);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return WeatherInfoList;
	}

	// 通过基站信息向定位服务查询所在城市
	public static String getStationLocation(Context mContext)
			throws Exception {
		// Returned as is when the server answers with any status other than 200.
		String cityName = "";
		TelephonyManager mTManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cellLocation = mTManager.getCellLocation();
		int cid = 0;
		int lac = 0;
		// The network operator string starts with the three-digit country code, and the next two
		// digits are taken as the network code. A string shorter than five characters throws out
		// of this method.
		int mcc = Integer.valueOf(mTManager.getNetworkOperator().substring(0, 3));
		int mnc = Integer.valueOf(mTManager.getNetworkOperator().substring(3, 5));

		// cid and lac stay 0 when the cell location is neither GSM nor CDMA. For CDMA, the base
		// station id and the network id fill those two slots.
		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gcl = (GsmCellLocation) mTManager.getCellLocation();
			cid = gcl.getCid();
			lac = gcl.getLac();
		} else if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation ccl = (CdmaCellLocation) mTManager
					.getCellLocation();
			cid = ccl.getBaseStationId();
			lac = ccl.getNetworkId();
		}
		// Builds a request body that describes one cell tower and asks for the address in English.
		JSONObject jObject = new JSONObject();
		jObject.put("version", "1.1.0");
		jObject.put("host", "maps.google.com");
		jObject.put("request_address", true);
		jObject.put("address_language", "en_US");
		JSONArray jArray = new JSONArray();

		JSONObject jData = new JSONObject();
		jData.put("cell_id", cid);
		jData.put("location_area_code", lac);
		jData.put("mobile_country_code",mcc);
		jData.put("mobile_network_code", mnc);

		jArray.put(jData);
		jObject.put("cell_towers", jArray);

		DefaultHttpClient client = new DefaultHttpClient();
		// Posts the JSON as the request entity. A network failure throws out of this method, since
		// it declares Exception.
		HttpPost post = new HttpPost("http://www.google.com.cn/loc/json");

		StringEntity se = new StringEntity(jObject.toString());
		post.setEntity(se);

		HttpResponse resp = client.execute(post);
		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			// Only the first line of the reply is read and parsed as JSON, and the city is then
			// taken from location.address. A missing key throws JSONException to the caller.
			String result = new BufferedReader(new InputStreamReader(resp
					.getEntity().getContent())).readLine();
			JSONObject jsonObject = new JSONObject(result);
			
			JSONObject locationObject = jsonObject.getJSONObject("location");
			JSONObject addressObject = locationObject.getJSONObject("address");
			
			cityName = addressObject.getString("city");
		}
		client.getConnectionManager().shutdown();

		Log.i("MainActivity", "定位到：" + cityName);
		return cityName;
	}
	
	/**
	 * Formats the current local time as month/day, two spaces, then hour:minute, each field two
	 * digits. Time.month is zero-based, hence the +1.
	 */
	public static String getNowTime()
	{
		Time t = new  Time();  
        t.setToNow();
        StringBuilder sb = new StringBuilder();
        sb.append(getTwoString(t.month+1)).append("/")
        .append(getTwoString(t.monthDay)).append("  ")
        .append(getTwoString(t.hour)).append(":")
        .append(getTwoString(t.minute));
        
        return sb.toString();
	}

	/**
	 * Left-pads a one-character result with a zero: 7 gives "07", while 12 stays "12" and values
	 * of 100 or more are returned unchanged.
	 */
	public static String getTwoString(int number)
	{
		String text = String.valueOf(number);
		if(text.length()==1)
			text = "0"+text;
		return text;
	}
	
	/**
	 * Source temperatures are taken as Fahrenheit. In Fahrenheit mode the value only gets a degree
	 * sign, even "N/A". Otherwise "N/A" passes through bare and numbers are converted with integer
	 * arithmetic that truncates toward zero: 70 gives 38*5/9 = 190/9 = 21°, and 20 gives -60/9 =
	 * -6°. Any other non-numeric text throws NumberFormatException.
	 */
	public static String temperatureUnitConversion(String tempValue, Context context) {
		String nowTemp;
		if(SavePreferencesParam.isFahrenheit(context))
		{
			nowTemp = new StringBuilder(String.valueOf(tempValue)).append("°").toString();
		}
		else
		{
			if(tempValue.equals("N/A"))
				nowTemp = tempValue;
			else
			{
				nowTemp = new StringBuilder(String.valueOf((Integer.parseInt(tempValue)-32)*5/9)).append("°").toString();
			}
				
		}
		return nowTemp;
	}
	
	/**
	 * Maps a full English weekday name to three letters. Any other input, including an already
	 * shortened or differently cased name, yields null.
	 */
	public static String getAbbreviation(String dayName){
		String str_abbreviation = null;
		if (dayName.equals("Sunday"))
			str_abbreviation = "Sun";
		else if(dayName.equals("Monday"))
			str_abbreviation = "Mon";
		else if(dayName.equals("Tuesday"))
			str_abbreviation = "Tue";
		else if(dayName.equals("Wednesday"))
			str_abbreviation = "Wed";
		else if(dayName.equals("Thursday"))
			str_abbreviation = "Thu";
		else if(dayName.equals("Friday"))
			str_abbreviation = "Fri";
		else if(dayName.equals("Saturday"))
			str_abbreviation = "Sat";
		return str_abbreviation;
	}
	
	/**
	 * Returns the big digit drawable for 0 through 9 and 0 for any other number, so multi-digit
	 * values have to be passed one digit at a time.
	 */
	public static int getNumberPic(int number)
	{
		int numberPicId=0;
		switch(number)
		{
			case 0:
				numberPicId = R.drawable.big_number_0;
				break;
			case 1:
				numberPicId = R.drawable.big_number_1;
				break;
			case 2:
				numberPicId = R.drawable.big_number_2;
				break;
			case 3:
				numberPicId = R.drawable.big_number_3;
				break;
			case 4:
				numberPicId = R.drawable.big_number_4;
				break;
			case 5:
				numberPicId = R.drawable.big_number_5;
				break;
			case 6:
				numberPicId = R.drawable.big_number_6;
				break;
			case 7:
				numberPicId = R.drawable.big_number_7;
				break;
			case 8:
				numberPicId = R.drawable.big_number_8;
				break;
			case 9:
				numberPicId = R.drawable.big_number_9;
				break;
		}
		
		return numberPicId;
	}

	/**
	 * Chooses an icon by exact, case-sensitive match of the condition text against fixed groups,
	 * and the first group that contains it wins. NorD equal to "d" picks the day image and any
	 * other value picks the night image, though some groups use the same image for both. An
	 * unlisted condition gives R.drawable.none, while a null condition returns 0.
	 */
	public static int getWeatherPic(String mycondition, String NorD, Resources res) {
		int picId=0;
		if(mycondition!=null)
		{
			if(mycondition.equals("Haze"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.haze_day;
				}else{
					picId = R.drawable.haze_night;
				}
			}
			else if(mycondition.equals("Showers Ear")||mycondition.equals("AM T-Storms")
					||mycondition.equals("PM T-Storms")||mycondition.equals("Heavy T-Storms / Wind")
					||mycondition.equals("T-Storms Early")||mycondition.equals("T-Storms")
					||mycondition.equals("T-Storms / Wind")||mycondition.equals("Rain / Thunder")
					||mycondition.equals("Rain / Thunder / Wind")||mycondition.equals("Isolated T-Storms")
					||mycondition.equals("Scattered T-Storms")||mycondition.equals("Scattered T-Storms / Wind")
					||mycondition.equals("T-Storms Late")||mycondition.equals("Light Rain with Thunder"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.thunder_rain;
				}else{
					picId = R.drawable.thunder_rain;
				}
			}
			else if(mycondition.equals("Light Rain")||mycondition.equals("AM Light Rain")
					||mycondition.equals("PM Light Rain")||mycondition.equals("Light Rain Early")
					||mycondition.equals("Light Rain / Wind"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.light_rain;
				}else{
					picId = R.drawable.light_rain;
				}
			}
			else if(mycondition.equals("Drizzle"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.drizzle;
				}else{
					picId = R.drawable.drizzle_night;
				}
			}
			else if(mycondition.equals("Rain")||mycondition.equals("Rain / Wind")
					||mycondition.equals("Heavy Rain")||mycondition.equals("Heavy Rain Shower")
					||mycondition.equals("Heavy Rain / Wind")){
				if(NorD.equals("d")){
					picId = R.drawable.rain;
				}else{
					picId = R.drawable.rain;
				}
			}
			else if(mycondition.equals("Partly Cloud")||mycondition.equals("Partly Cloudy")
					||mycondition.equals("Mostly Clear")||mycondition.equals("AM Clouds / PM Sun")){
				if(NorD.equals("d")){
					picId = R.drawable.partly_cloudy;
				}else{
					picId = R.drawable.cloudy_night;
				}
			}
			else if(mycondition.equals("Mostly Cloudy")||mycondition.equals("Mostly Cloudy  and  Windy")
					||mycondition.equals("Mostly Sunny")||mycondition.equals("Clouds Early / Clearing Late")){
				if(NorD.equals("d")){
					picId = R.drawable.mostly_cloudy;
				}else{
					picId = R.drawable.mostly_cloudy_night;
				}
			}
			else if(mycondition.equals("Snow Shower"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.snow;
				}else{
					picId = R.drawable.snow_night;
				}
			}
			else if(mycondition.equals("Rain / Snow Showers")||mycondition.equals("Scattered Snow Showers")
					||mycondition.equals("AM Snow Showers")||mycondition.equals("Rain / Snow")
					||mycondition.equals("Rain / Snow Showers / Wind")||mycondition.equals("Snow Shower / Wind")
					||mycondition.equals("Snow Showers / Wind Early"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.blow_snow;
				}else{
					picId = R.drawable.blow_snow_night;
				}
			}
			else if(mycondition.equals("Snow to Rain"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.frozen_rain;
				}else{
					picId = R.drawable.frozen_rain_night;
				}
			}
			else if(mycondition.equals("Shower")||mycondition.equals("Few Showers")
					||mycondition.equals("T-Showers")||mycondition.equals("T-Showers Early")
					||mycondition.equals("Light Rain Shower")||mycondition.equals("Light Rain Shower  and  Windy")
					||mycondition.equals("Rain Shower  and  Windy")||mycondition.equals("Rain Shower")
					||mycondition.equals("Showers")||mycondition.equals("AM Showers")
					||mycondition.equals("PM Showers")||mycondition.equals("Showers Late")
					||mycondition.equals("Scattered Showers")||mycondition.equals("Showers Early")
					||mycondition.equals("Showers in the Vicinity"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.chance_of_rain_day;
				}else{
					picId = R.drawable.chance_of_rain_night;
				}
			}
			else if(mycondition.equals("Showers / Wind"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.wind;
				}else{
					picId = R.drawable.wind;
				}
			}
			else if(mycondition.equals("Fair")||mycondition.equals("Sunny")
					||mycondition.equals("Clear"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.sun;
				}else{
					picId = R.drawable.night;
				}
			}
			else if(mycondition.equals("Cloudy"))
			{
				if(NorD.equals("d")){
					picId = R.drawable.cloudy;
				}else{
					picId = R.drawable.cloudy_night;
				}
			}
			else if(mycondition.equals("Thunder")){
				if(NorD.equals("d")){
					picId = R.drawable.thunder;
				}else{
					picId = R.drawable.thunder_storm_night;
				}
			}
			else if(mycondition.equals("Shallow Fog")||mycondition.equals("Fog")
					||mycondition.equals("Mist")){
				if(NorD.equals("d")){
					picId = R.drawable.fog_day;
				}else{
					picId = R.drawable.fog_night;
				}
			}
			else{
				picId = R.drawable.none;
			}	
		}
		return picId;
	}
}
