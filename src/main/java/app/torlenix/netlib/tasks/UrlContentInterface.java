package app.torlenix.netlib.tasks;

public interface UrlContentInterface {

	/**
	 * The text at the url, or null when it could not be fetched.
	 */
	void onUrlContent(String url, String content);
}
