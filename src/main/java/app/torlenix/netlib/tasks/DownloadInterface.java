package app.torlenix.netlib.tasks;

/**
 * Callbacks of the feed and file downloads, delivered on the main thread.
 */
public interface DownloadInterface {

	/**
	 * Progress of a file download as a fraction from 0 to 1.
	 */
	void onDownloadProgressUpdate(double percent);

	/**
	 * A feed download ended; itemSaved counts the rows added, not the ones updated.
	 */
	void onDoneDownloadingFeed(String feedName, Boolean result, int itemSaved);

	void onDoneDownloading(String url, Boolean result);
}
