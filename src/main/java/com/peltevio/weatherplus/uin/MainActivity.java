/*
 * Main screen of the app: it loads the weather for the saved default city, or for the city found
 * from the phone's cell when none is saved, and lets the user search cities, pick one, switch
 * between Celsius and Fahrenheit and share the current weather. loadWeather and searchCity each do
 * their network work on a new thread and post the result back with runOnUiThread, so weatherList,
 * cityList and updateTime are written only on the UI thread. showWeather redraws every weather
 * view from weatherList, after a load and after a unit switch.
 */
package com.peltevio.weatherplus.uin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.util.CityBean;
import com.peltevio.weatherplus.util.WeatherBean;
import com.peltevio.weatherplus.util.WeatherPlusUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	/** Writes the app's preferences file, where WeatherListHandler saves the default city. */
	public static SharedPreferences.Editor editor;

	private List<WeatherBean> weatherList = new ArrayList<WeatherBean>();
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private String updateTime;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must be set before the loadWeather call at the end of onCreate, because the weather
		// parse saves the default city through this static editor.
		editor = preferences.edit();
		message = (TextView) findViewById(R.id.message);

		final EditText searchText = (EditText) findViewById(R.id.search_text);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchCity(searchText.getText().toString().trim());
			}
		});
		((ListView) findViewById(R.id.city_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cityList and the list's adapter are replaced together in searchCity, so a row's
				// position indexes the matching CityBean.
				loadWeather(cityList.get(position).getId());
			}
		});

		CheckBox fahrenheit = (CheckBox) findViewById(R.id.fahrenheit);
		fahrenheit.setChecked(SavePreferencesParam.isFahrenheit(this));
		fahrenheit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SavePreferencesParam.setFahrenheit(MainActivity.this, isChecked);
				// showWeather reads weatherList.get(0), so before the first successful load the
				// new unit is only saved and used at the next draw.
				if (!weatherList.isEmpty())
					showWeather();
			}
		});
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same guard as the unit switch: nothing is shared until a weather list has
				// arrived.
				if (!weatherList.isEmpty()) {
					WeatherBean now = weatherList.get(0);
					WeatherPlusUtil.WeatherShare(MainActivity.this, now.getCity_id() + ": " + now.getCondition_d() + ", "
							+ WeatherPlusUtil.temperatureUnitConversion(now.getNowTemp(), MainActivity.this) + ", " + updateTime);
				}
			}
		});

		// With no saved city, the empty default makes loadWeather look the city up by cell.
		loadWeather(preferences.getString("morenCityId", ""));
	}

	/**
	 * Fetches the weather of cityId on a background thread and shows it. Without a city, the
	 * phone's cell tower gives it.
	 */
	private void loadWeather(final String cityId) {
		new Thread() {
			public void run() {
				String id = cityId;
				// Only an empty id triggers the cell lookup; if the lookup throws, the exception
				// is printed and id stays empty.
				if (id.length() == 0) {
					try {
						id = WeatherPlusUtil.getStationLocation(MainActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A null list marks that no city id was found and shows the search prompt; an
				// empty list, as for a city the feed does not know, shows no_weather instead.
				final List<WeatherBean> list = id.length() == 0 ? null : WeatherPlusUtil.getWeather(id);
				runOnUiThread(new Runnable() {
					public void run() {
						if (list == null) {
							message.setText(R.string.search_city);
						} else if (list.isEmpty()) {
							message.setText(R.string.no_weather);
						} else {
							weatherList = list;
							// The update time is taken when the data arrives, so a later unit
							// switch redraws with the same time.
							updateTime = WeatherPlusUtil.getNowTime();
							showWeather();
						}
					}
				});
			}
		}.start();
	}

	private void searchCity(final String text) {
		new Thread() {
			public void run() {
				// An empty search makes no request and empties the list shown.
				final List<CityBean> cities = text.length() == 0 ? new ArrayList<CityBean>() : WeatherPlusUtil.getCityList(text);
				runOnUiThread(new Runnable() {
					public void run() {
						cityList = cities;
						List<String> names = new ArrayList<String>();
						for (CityBean city : cities)
							names.add(city.getName());
						((ListView) findViewById(R.id.city_list)).setAdapter(new ArrayAdapter<String>(MainActivity.this,
								android.R.layout.simple_list_item_1, names));
					}
				});
			}
		}.start();
	}

	/** Shows weatherList: the current conditions first, then a line for each later day. */
	private void showWeather() {
		message.setText("");
		WeatherBean now = weatherList.get(0);
		Time time = new Time();
		// The current hour picks the day or night picture: 6:00 to 17:59 gives "d", any other hour
		// "n".
		time.setToNow();
		String temp = WeatherPlusUtil.temperatureUnitConversion(now.getNowTemp(), this);
		((TextView) findViewById(R.id.city_name)).setText(now.getCity_id());
		((TextView) findViewById(R.id.today)).setText(WeatherPlusUtil.getAbbreviation(
				new SimpleDateFormat("EEEE", Locale.ENGLISH).format(time.toMillis(false))));
		((TextView) findViewById(R.id.now_temp)).setText(temp);
		((TextView) findViewById(R.id.condition)).setText(now.getCondition_d() + "\n" + now.getNowHimd() + "\n" + now.getNowDirection());
		((TextView) findViewById(R.id.update_time)).setText(updateTime);
		((ImageView) findViewById(R.id.weather_pic)).setImageResource(WeatherPlusUtil.getWeatherPic(now.getCondition_d(),
				time.hour >= 6 && time.hour < 18 ? "d" : "n", getResources()));

		LinearLayout numbers = (LinearLayout) findViewById(R.id.temp_numbers);
		// Both layouts are emptied first, so a redraw after a unit switch replaces the rows and
		// digits instead of appending to them.
		numbers.removeAllViews();
		// One digit picture per digit of the converted temperature; the minus sign and the degree
		// sign are skipped, so "-6°" gives a single picture of 6.
		for (char c : temp.toCharArray()) {
			if (Character.isDigit(c)) {
				ImageView number = new ImageView(this);
				number.setImageResource(WeatherPlusUtil.getNumberPic(c - '0'));
				numbers.addView(number);
			}
		}

		LinearLayout forecast = (LinearLayout) findViewById(R.id.forecast);
		forecast.removeAllViews();
		// Starts at 1 because entry 0 holds the current conditions; each later day gets a row with
		// its day picture, whatever the hour.
		for (int i = 1; i < weatherList.size(); i++) {
			WeatherBean day = weatherList.get(i);
			TextView row = new TextView(this);
			row.setText(day.getDay_of_week() + "  " + WeatherPlusUtil.temperatureUnitConversion(day.getHigh(), this)
					+ " / " + WeatherPlusUtil.temperatureUnitConversion(day.getLow(), this));
			row.setCompoundDrawablesWithIntrinsicBounds(WeatherPlusUtil.getWeatherPic(day.getCondition_d(), "d", getResources()), 0, 0, 0);
			forecast.addView(row);
		}
	}
}
