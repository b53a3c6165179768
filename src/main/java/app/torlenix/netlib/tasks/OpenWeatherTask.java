package app.torlenix.netlib.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import org.json.JSONObject;

/**
 * Fetches the current weather at a latitude and longitude from OpenWeather.
 */
public class OpenWeatherTask extends AsyncTask<Void, Void, JSONObject> {

	private static final String TAG = OpenWeatherTask.class.getSimpleName();

	static final String WEATHER_URL = "http://api.openweathermap.org/data/2.5/weather";

	private final Pair<Double, Double> mLocation;
	private final String mAppId;
	private final OpenWeatherInterface mDelegate;

	public OpenWeatherTask(Pair<Double, Double> location, String appId, OpenWeatherInterface delegate) {
		mLocation = location;
		mAppId = appId;
		mDelegate = delegate;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new JSONObject(Http.request(WEATHER_URL + "?lat=" + mLocation.first + "&lon="
					+ mLocation.second + "&appid=" + Http.encode(mAppId), null, null));
		} catch (Exception e) {
			Log.e(TAG, "Problem fetching the weather", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject weather) {
		mDelegate.onWeather(weather);
	}
}
