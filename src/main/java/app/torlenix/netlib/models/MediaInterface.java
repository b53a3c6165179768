package app.torlenix.netlib.models;

import android.content.Context;

import java.io.File;

/**
 * Says where the file downloaded from a link is kept.
 */
public interface MediaInterface {

	File getLocalFile(Context context, String url);
}
