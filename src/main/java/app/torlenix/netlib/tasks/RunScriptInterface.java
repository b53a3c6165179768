package app.torlenix.netlib.tasks;

public interface RunScriptInterface {

	/**
	 * The script's answer as text, or null.
	 */
	void onScriptResult(String result);
}
