package app.torlenix.netlib.providers;

/**
 * Holds the app's provider manager, registered once when the application is created, so that the
 * library's tasks know where to store their rows.
 */
public abstract class ProviderManager {

	private static ProviderManagerInterface sManager = null;

	public static void set(ProviderManagerInterface manager) {
		sManager = manager;
	}

	public static ProviderManagerInterface get() {
		return sManager;
	}
}
