package app.torlenix.netlib.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Fetches the weather for a query from World Weather Online; when that fails and an OpenWeather
 * key is given, asks OpenWeather for the same place by name.
 */
public class WorldWeatherTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = WorldWeatherTask.class.getSimpleName();

	private static final String WORLD_WEATHER_URL = "http://api.worldweatheronline.com/premium/v1/weather.ashx";

	private final String mQuery;
	private final String mAppId;
	private final String mFormat;
	private final String mOpenWeatherKey;
	private final WorldWeatherInterface mDelegate;

	public WorldWeatherTask(String query, String appId, String format, String openWeatherKey,
			WorldWeatherInterface delegate) {
		mQuery = query;
		mAppId = appId;
		mFormat = format;
		mOpenWeatherKey = openWeatherKey;
		mDelegate = delegate;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return Http.request(WORLD_WEATHER_URL + "?q=" + Http.encode(mQuery) + "&key=" + Http.encode(mAppId)
					+ "&format=" + Http.encode(mFormat), null, null);
		} catch (IOException e) {
			Log.e(TAG, "Problem fetching the world weather", e);
		}
		if (mOpenWeatherKey != null) {
			try {
				return Http.request(OpenWeatherTask.WEATHER_URL + "?q=" + Http.encode(mQuery) + "&appid="
						+ Http.encode(mOpenWeatherKey), null, null);
			} catch (IOException e) {
				Log.e(TAG, "Problem fetching the weather", e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String weather) {
		mDelegate.onWorldWeather(weather);
	}
}
