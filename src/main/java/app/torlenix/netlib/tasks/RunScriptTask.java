package app.torlenix.netlib.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.torlenix.netlib.controllers.NetLibController.RequestType;

import java.io.IOException;
import java.util.HashMap;

/**
 * Calls a script on a site with the headers given: a GET carries the execute parameter as the
 * query, a POST as the body.
 */
public class RunScriptTask extends AsyncTask<String, Void, String> {

	private static final String TAG = RunScriptTask.class.getSimpleName();

	private final String mSiteUrl;
	private final RequestType mRequestType;
	private final HashMap<String, String> mHeaders;
	private final RunScriptInterface mDelegate;

	public RunScriptTask(Context context, String siteUrl, RequestType requestType,
			HashMap<String, String> headers, RunScriptInterface delegate) {
		mSiteUrl = siteUrl;
		mRequestType = requestType;
		mHeaders = headers;
		mDelegate = delegate;
	}

	@Override
	protected String doInBackground(String... params) {
		String parameters = params[0] != null ? params[0] : "";
		try {
			if (mRequestType == RequestType.POST) {
				return Http.request(mSiteUrl, parameters, mHeaders);
			}
			return Http.request(mSiteUrl + (mSiteUrl.contains("?") ? "&" : "?") + parameters, null, mHeaders);
		} catch (IOException e) {
			Log.e(TAG, "Problem running " + mSiteUrl, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mDelegate.onScriptResult(result);
	}
}
