/*
 * Runs MainActivity under Robolectric and checks its jobs end to end: the first start and the cell
 * lookup, search and pick, the weather screen, the unit switch and sharing. Because the activity
 * loads on its own threads, each test waits with waitFor, which sleeps and then runs the main
 * looper's queued tasks until a condition holds. Preferences written during one start, such as the
 * default city, are read by a later start in the same test.
 */
package com.peltevio.weatherplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.uin.MainActivity;
import com.peltevio.weatherplus.uin.R;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The app's jobs, started from MainActivity against the stand-in services of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Saves savedCity as the default before the activity is built, since onCreate reads it; null
	 * leaves no default, so the activity uses the cell. It returns once either the message or the
	 * city name is filled, which covers both outcomes of the first load.
	 */
	private static MainActivity start(String savedCity) {
		if (savedCity != null)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("morenCityId", savedCity).commit();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return text(activity, R.id.message).length() + text(activity, R.id.city_name).length() > 0;
			}
		});
		return activity;
	}

	/** Runs what the background thread posts until done is true. */
	private static void waitFor(BooleanSupplier done) {
		// Gives up silently after 400 rounds of 25 ms, about 10 seconds, leaving the next
		// assertion to fail.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(25000000);
			// The test thread is the main thread, so the runnables the background thread posted
			// with runOnUiThread run only when the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String defaultCity() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("morenCityId", null);
	}

	/**
	 * Sets the network operator and a GSM cell; the lookup succeeds only when these match a row of
	 * the city table in stubs/WeatherServices.java.
	 */
	private static ShadowTelephonyManager phone(String operator, int lac, int cid) {
		ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		phone.setNetworkOperator(operator);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		phone.setCellLocation(cell);
		return phone;
	}

	@Test
	public void startOpensMainScreenAskingForACity() {
		MainActivity activity = start(null);
		assertNotNull(MainActivity.editor);
		assertNotNull(activity.findViewById(R.id.search_button));
		assertEquals(activity.getString(R.string.search_city), text(activity, R.id.message));
	}

	@Test
	public void firstStartLocatesTheCityByItsCell() {
		// This operator with area 4321 and cell 8765 matches the Beijing row.
		phone("46000", 4321, 8765);
		MainActivity activity = start(null);
		assertEquals("Beijing", text(activity, R.id.city_name));
		// The city found by cell is also saved as the default.
		assertEquals("Beijing", defaultCity());
	}

	@Test
	public void cdmaCellIsLocatedByItsBaseStationAndNetwork() {
		CdmaCellLocation cell = new CdmaCellLocation();
		// Base station 8765 and network 4321 are the Beijing row's cell and area, so the CDMA base
		// station and network stand in the places of the GSM cell and area code.
		cell.setCellLocationData(8765, 479851, 1396889, 1, 4321);
		// phone sets a GSM cell first; the CDMA cell then replaces it.
		phone("46000", 0, 0).setCellLocation(cell);
		assertEquals("Beijing", text(start(null), R.id.city_name));
	}

	@Test
	public void unknownCellAsksForASearch() {
		// A cell that matches no row leaves no city, so the search prompt shows and no default is
		// saved.
		phone("46000", 1, 2);
		MainActivity activity = start(null);
		assertEquals(activity.getString(R.string.search_city), text(activity, R.id.message));
		assertEquals(null, defaultCity());
	}

	@Test
	public void searchListsCitiesAndAPickBecomesTheDefault() {
		final MainActivity activity = start(null);
		((TextView) activity.findViewById(R.id.search_text)).setText("O");
		activity.findViewById(R.id.search_button).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.city_list);
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter() != null;
			}
		});
		// "O" matches London, New York and Tokyo case-insensitively, listed in table order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("London, United Kingdom", list.getAdapter().getItem(0));
		assertEquals("New York, United States", list.getAdapter().getItem(1));

		// Position 1 is New York; the second start then shows it with no saved city given, which
		// proves the pick was saved.
		list.performItemClick(null, 1, 1);
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return text(activity, R.id.city_name).length() > 0;
			}
		});
		assertEquals("New York", text(activity, R.id.city_name));
		assertEquals("New York", text(start(null), R.id.city_name));
	}

	@Test
	public void showsTheWeatherOfTheSavedCity() {
		// Fixes the clock at a Wednesday at 12:05, so the day name, the update time and the day
		// picture (hour 12) are known.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 11, 16, 12, 5).getTimeInMillis());
		MainActivity activity = start("Paris");
		// A second fetch gives the expected values; only the current entry and the first forecast
		// row are compared with it.
		List<WeatherBean> given = WeatherPlusUtil.getWeather("Paris");
		WeatherBean now = given.get(0);
		String temp = WeatherPlusUtil.temperatureUnitConversion(now.getNowTemp(), activity);

		assertEquals("Paris", text(activity, R.id.city_name));
		assertEquals("Wed", text(activity, R.id.today));
		assertEquals("12/16  12:05", text(activity, R.id.update_time));
		assertEquals(temp, text(activity, R.id.now_temp));
		assertEquals(now.getCondition_d() + "\n" + now.getNowHimd() + "\n" + now.getNowDirection(), text(activity, R.id.condition));
		// One digit picture per digit, so the non-digits are removed before counting.
		assertEquals(temp.replaceAll("\\D", "").length(), ((ViewGroup) activity.findViewById(R.id.temp_numbers)).getChildCount());
		assertEquals(WeatherPlusUtil.getWeatherPic(now.getCondition_d(), "d", activity.getResources()),
				shadowOf(((ImageView) activity.findViewById(R.id.weather_pic)).getDrawable()).getCreatedFromResId());

		ViewGroup forecast = (ViewGroup) activity.findViewById(R.id.forecast);
		// Six entries from getWeather, minus the current one, give five rows.
		assertEquals(5, forecast.getChildCount());
		WeatherBean today = given.get(1);
		assertEquals(today.getDay_of_week() + "  " + WeatherPlusUtil.temperatureUnitConversion(today.getHigh(), activity) + " / "
				+ WeatherPlusUtil.temperatureUnitConversion(today.getLow(), activity), ((TextView) forecast.getChildAt(0)).getText().toString());
	}

	@Test
	public void unknownCityShowsNoWeather() {
		MainActivity activity = start("Atlantis");
		assertEquals(activity.getString(R.string.no_weather), text(activity, R.id.message));
		assertEquals("", text(activity, R.id.city_name));
	}

	@Test
	public void unitSwitchShowsTheSameWeatherInFahrenheit() {
		MainActivity activity = start("Tokyo");
		String celsius = text(activity, R.id.now_temp);
		// The click toggles the box, and its listener saves the unit and redraws at once, with no
		// wait.
		activity.findViewById(R.id.fahrenheit).performClick();
		assertTrue(SavePreferencesParam.isFahrenheit(activity));
		String fahrenheit = text(activity, R.id.now_temp);
		// Strips the trailing degree sign; converting back with integer division must give the
		// Celsius text, e.g. 66°F gives 34*5/9 = 18, so "18°".
		int f = Integer.parseInt(fahrenheit.substring(0, fahrenheit.length() - 1));
		assertEquals((f - 32) * 5 / 9 + "°", celsius);
	}

	@Test
	public void shareSendsTheWeatherAsText() {
		MainActivity activity = start("London");
		activity.findViewById(R.id.share).performClick();
		// WeatherShare starts a chooser that wraps the send intent holding the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("London: ") && shared.contains(text(activity, R.id.now_temp)));
	}
}
