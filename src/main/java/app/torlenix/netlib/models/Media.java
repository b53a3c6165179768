package app.torlenix.netlib.models;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Keeps each file in the app's external files folder under the last segment of its url.
 */
public class Media implements MediaInterface {

	@Override
	public File getLocalFile(Context context, String url) {
		return new File(context.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
	}
}
