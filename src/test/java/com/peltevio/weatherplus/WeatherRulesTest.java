/*
 * Tests the rules under the screen directly: the weather and city SAX handlers, the added sixth
 * day, the unit conversion and the choice of weather picture. The handlers get hand-built XML or
 * direct callbacks, so only getWeather makes a request.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.uin.MainActivity;
import com.peltevio.weatherplus.uin.R;
import com.peltevio.weatherplus.util.CityBean;
import com.peltevio.weatherplus.util.CityListHandler;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherListHandler;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void weatherListHandlerTakesTheFirstChildOfEachBlockAndSavesTheCity() throws Exception {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The handler saves the city through MainActivity.editor, which no activity has set here,
		// so it is set first.
		MainActivity.editor = preferences.edit();
		WeatherListHandler handler = new WeatherListHandler();
		// Each block repeats condition or high; the expected values show that only the first child
		// of each kind is kept, and the empty last block still adds an entry.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader("<xml_api_reply><weather>"
				+ "<forecast_information><city data=\"Lyon, France\"/></forecast_information>"
				+ "<current_conditions><condition data=\"Fog\"/><condition data=\"Rain\"/><temp_f data=\"40\"/></current_conditions>"
				+ "<forecast_conditions><day_of_week data=\"Sun\"/><high data=\"50\"/><high data=\"99\"/></forecast_conditions>"
				+ "<forecast_conditions></forecast_conditions></weather></xml_api_reply>")), handler);

		List<WeatherBean> list = handler.getWeatherList();
		// The current conditions, one filled day and the empty day make three entries.
		assertEquals(3, list.size());
		assertEquals("Fog", list.get(0).getCondition_d());
		assertEquals("40", list.get(0).getNowTemp());
		assertEquals("50", list.get(1).getHigh());
		// The city is the text before the comma, and even the last entry carries it.
		assertEquals("Lyon", list.get(2).getCity_id());
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, hence the +1, with no zero padding.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				list.get(0).getDateTime());
		assertEquals("Lyon", preferences.getString("morenCityId", null));
		assertEquals("Lyon", preferences.getString("morenCityName", null));
	}

	@Test
	public void cityListHandlerJoinsTheTextOfEachLoc() throws Exception {
		CityListHandler handler = new CityListHandler();
		// Each name arrives in two characters calls; "London, " keeps its space, showing that only
		// the joined text is trimmed.
		for (String[] loc : new String[][] {{"FRXX0076", "Par", "is, France"}, {"UKXX0085", "London, ", "United Kingdom"}}) {
			AttributesImpl attributes = new AttributesImpl();
			attributes.addAttribute("", "id", "id", "CDATA", loc[0]);
			handler.startElement("", "", "loc", attributes);
			handler.characters(loc[1].toCharArray(), 0, loc[1].length());
			handler.characters(loc[2].toCharArray(), 0, loc[2].length());
			handler.endElement("", "", "loc");
		}
		List<CityBean> cities = handler.getCityList();
		assertEquals(2, cities.size());
		assertEquals("FRXX0076", cities.get(0).getId());
		assertEquals("Paris, France", cities.get(0).getName());
		assertEquals("London, United Kingdom", cities.get(1).getName());
	}

	@Test
	public void sixthDayFollowsTheFifth() {
		MainActivity.editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		List<WeatherBean> list = WeatherPlusUtil.getWeather("JAXX0085");
		// The feed gives four forecast days; with the current entry and one added day the list has
		// six.
		assertEquals(6, list.size());
		WeatherBean fifth = list.get(4);
		WeatherBean sixth = list.get(5);
		// Mon is repeated at the end, so a Sunday fifth day wraps to Monday.
		List<String> days = Arrays.asList("Mon", "Tues", "Wed", "Thurs", "Fri", "Sat", "Sun", "Mon");
		assertEquals(days.get(days.indexOf(fifth.getDay_of_week()) + 1), sixth.getDay_of_week());
		// The added day may differ from the fifth by at most 2 degrees in high and low, but keeps
		// its condition.
		assertTrue(Math.abs(Integer.parseInt(sixth.getHigh()) - Integer.parseInt(fifth.getHigh())) <= 2);
		assertTrue(Math.abs(Integer.parseInt(sixth.getLow()) - Integer.parseInt(fifth.getLow())) <= 2);
		assertEquals(fifth.getCondition_d(), sixth.getCondition_d());
	}

	@Test
	public void temperatureUnitConversion() {
		// Without the Fahrenheit setting, the Fahrenheit text converts to Celsius with integer
		// division toward zero: (20-32)*5/9 = -60/9 = -6. Text that is not a number, such as
		// "N/A", is passed through.
		assertEquals("10°", WeatherPlusUtil.temperatureUnitConversion("50", context));
		assertEquals("-6°", WeatherPlusUtil.temperatureUnitConversion("20", context));
		assertEquals("N/A", WeatherPlusUtil.temperatureUnitConversion("N/A", context));
		// Once the preference is set, the number is kept and only the degree sign is added.
		SavePreferencesParam.setFahrenheit(context, true);
		assertEquals("50°", WeatherPlusUtil.temperatureUnitConversion("50", context));
	}

	@Test
	public void weatherPicByDayNightAndUnknown() {
		// Resources are null here, so these cases resolve without them; an unknown condition gives
		// the none picture and a null one gives 0.
		assertEquals(R.drawable.sun, WeatherPlusUtil.getWeatherPic("Sunny", "d", null));
		assertEquals(R.drawable.night, WeatherPlusUtil.getWeatherPic("Sunny", "n", null));
		assertEquals(R.drawable.none, WeatherPlusUtil.getWeatherPic("Volcanic Ash", "d", null));
		assertEquals(0, WeatherPlusUtil.getWeatherPic(null, "d", null));
	}
}
