package app.torlenix.netlib.tasks;

public interface WorldWeatherInterface {

	/**
	 * The weather service's answer as text, or null.
	 */
	void onWorldWeather(String weather);
}
