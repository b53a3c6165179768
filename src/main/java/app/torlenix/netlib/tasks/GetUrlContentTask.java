package app.torlenix.netlib.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;

/**
 * GETs a url's text; the execute parameter is the user agent.
 */
public class GetUrlContentTask extends AsyncTask<String, Void, String> {

	private static final String TAG = GetUrlContentTask.class.getSimpleName();

	private final String mUrl;
	private final UrlContentInterface mDelegate;

	public GetUrlContentTask(Context context, String url, UrlContentInterface delegate) {
		mUrl = url;
		mDelegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return Http.request(mUrl, null, Collections.singletonMap("User-Agent", params[0]));
		} catch (IOException e) {
			Log.e(TAG, "Problem fetching " + mUrl, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String content) {
		mDelegate.onUrlContent(mUrl, content);
	}
}
