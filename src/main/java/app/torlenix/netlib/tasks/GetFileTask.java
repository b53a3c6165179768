package app.torlenix.netlib.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.torlenix.netlib.models.MediaInterface;
import app.torlenix.netlib.providers.ProviderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into the file that the media class names, reporting progress as a fraction, and
 * records the link and file name in the media provider.
 */
public class GetFileTask extends AsyncTask<Void, Double, Boolean> {

	private static final String TAG = GetFileTask.class.getSimpleName();

	private final Context mContext;
	private final String mUrl;
	private final MediaInterface mMediaClass;
	private final DownloadInterface mDelegate;

	public GetFileTask(Context context, String url, MediaInterface mediaClass, DownloadInterface delegate) {
		mContext = context;
		mUrl = url;
		mMediaClass = mediaClass;
		mDelegate = delegate;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File file = mMediaClass.getLocalFile(mContext, mUrl);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			int length = connection.getContentLength();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (length > 0) {
						publishProgress(done / (double) length);
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "Problem downloading " + mUrl, e);
			file.delete();
			return false;
		}
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ProviderManager.get().getMediaContentUri();
		ContentValues values = new ContentValues();
		values.put("link", mUrl);
		values.put("filename", file.getAbsolutePath());
		if (resolver.update(uri, values, "link=?", new String[] { mUrl }) == 0) {
			resolver.insert(uri, values);
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Double... progress) {
		mDelegate.onDownloadProgressUpdate(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDelegate.onDoneDownloading(mUrl, result);
	}
}
