package app.torlenix.netlib.tasks;

import org.json.JSONObject;

public interface OpenWeatherInterface {

	/**
	 * The current weather as OpenWeather answered it, or null.
	 */
	void onWeather(JSONObject weather);
}
