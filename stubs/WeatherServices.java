/*
 * Stand-in for the three outside services that WeatherPlusUtil calls and that no longer answer:
 * the city search (xoap.weather.com), the weather feed (www.google.com/ig/api) and the cell
 * location service (www.google.com.cn/loc/json). It listens on 127.0.0.1:80, chooses the service
 * by the Host header and computes every answer from the request, the date and the table below.
 * stubs/hosts points the host names here. Run: java stubs/WeatherServices.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServices {

	// id, name with country, latitude, longitude, base temperature (°F), conditions, mcc, mnc, lac, cid
	static final String[][] CITIES = {
		{"FRXX0076", "Paris, France", "48.8566", "2.3522", "61", "Sunny,Partly Cloudy,Light Rain", "208", "1", "75", "1101"},
		{"CHXX0008", "Beijing, China", "39.9042", "116.4074", "56", "Haze,Clear,Cloudy", "460", "0", "4321", "8765"},
		{"UKXX0085", "London, United Kingdom", "51.5072", "-0.1276", "52", "Fog,Drizzle,Rain", "234", "15", "120", "3301"},
		{"USNY0996", "New York, United States", "40.7128", "-74.0060", "57", "Clear,Mostly Cloudy,Snow Shower", "310", "260", "310", "4401"},
		{"JAXX0085", "Tokyo, Japan", "35.6762", "139.6503", "63", "Fair,Showers,Thunder", "440", "10", "510", "5501"},
	};
	static final String[] DAYS = {"Mon", "Tues", "Wed", "Thurs", "Fri", "Sat", "Sun"};

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", WeatherServices::handle);
		server.start();
		ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
	}

	static void handle(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
		String query = exchange.getRequestURI().getRawQuery();
		int status = 200;
		String body;
		if (host.equals("xoap.weather.com")) {
			body = search(param(query, "where"));
		} else if (host.equals("www.google.com")) {
			body = weather(param(query, "weather"));
		} else if (host.equals("www.google.com.cn")) {
			body = locate(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (body == null) {
				status = 400;
				body = "{}";
			}
		} else {
			status = 404;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String param(String query, String name) {
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	static String search(String text) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><search ver=\"3.0\">");
		for (String[] city : CITIES) {
			if (city[1].toLowerCase().contains(text.toLowerCase())) {
				sb.append("<loc id=\"").append(city[0]).append("\" type=\"1\">").append(city[1]).append("</loc>");
			}
		}
		return sb.append("</search>").toString();
	}

	static String weather(String wanted) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather>");
		for (String[] city : CITIES) {
			if (city[0].equalsIgnoreCase(wanted) || city[1].split(",")[0].equalsIgnoreCase(wanted)) {
				LocalDate today = LocalDate.now();
				int day = today.getDayOfYear();
				int base = Integer.parseInt(city[4]);
				String[] conditions = city[5].split(",");
				sb.append("<forecast_information><city data=\"").append(city[1]).append("\"/></forecast_information>")
						.append("<current_conditions>").append(tag("condition", conditions[day % conditions.length]))
						.append(tag("temp_f", String.valueOf(base + day % 5)))
						.append(tag("humidity", "Humidity: " + (40 + day % 50) + "%"))
						.append(tag("wind_condition", "Wind: " + "NESW".charAt(day % 4) + " at " + (3 + day % 12) + " mph"))
						.append("</current_conditions>");
				for (int i = 0; i < 4; i++) {
					int swing = (day + i) % 5;
					sb.append("<forecast_conditions>")
							.append(tag("day_of_week", DAYS[today.plusDays(i).getDayOfWeek().ordinal()]))
							.append(tag("low", String.valueOf(base - 9 + swing)))
							.append(tag("high", String.valueOf(base + 6 + swing)))
							.append(tag("condition", conditions[(day + i) % conditions.length]))
							.append("</forecast_conditions>");
				}
				return sb.append("</weather></xml_api_reply>").toString();
			}
		}
		return sb.append("<problem_cause data=\"\"/></weather></xml_api_reply>").toString();
	}

	static String tag(String name, String data) {
		return "<" + name + " data=\"" + data + "\"/>";
	}

	/** The JSON answer for cell_towers[0] of the request, or null when the body is not that JSON. */
	static String locate(String request) {
		Matcher tower = Pattern.compile("\"cell_towers\"\\s*:\\s*\\[\\s*\\{([^}]*)\\}").matcher(request);
		if (!request.trim().startsWith("{") || !tower.find()) {
			return null;
		}
		String[] keys = {"mobile_country_code", "mobile_network_code", "location_area_code", "cell_id"};
		String[] cell = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			Matcher value = Pattern.compile("\"" + keys[i] + "\"\\s*:\\s*(-?\\d+)").matcher(tower.group(1));
			if (!value.find()) {
				return null;
			}
			cell[i] = String.valueOf(Long.parseLong(value.group(1)));
		}
		for (String[] city : CITIES) {
			if (city[6].equals(cell[0]) && city[7].equals(cell[1]) && city[8].equals(cell[2]) && city[9].equals(cell[3])) {
				String[] place = city[1].split(", ");
				return "{\"location\":{\"latitude\":" + city[2] + ",\"longitude\":" + city[3]
						+ ",\"address\":{\"country\":\"" + place[1] + "\",\"city\":\"" + place[0] + "\"}}}";
			}
		}
		return "{\"status\":\"unknown cell\"}";
	}
}
