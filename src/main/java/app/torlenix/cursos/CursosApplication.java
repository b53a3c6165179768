package app.torlenix.cursos;

import android.app.Application;

import app.torlenix.cursos.providers.CursosProviderManager;
import app.torlenix.netlib.providers.ProviderManager;

/**
 * Purpose: Application class that registers the app's provider manager
 * when the application is created.
 *
 */
public class CursosApplication extends Application {

	private static CursosProviderManager mMgr = null;
	
	/**
	 * Registration runs in the constructor, before Application.onCreate.
	 */
	public CursosApplication() {
		mMgr = CursosProviderManager.getInstance();
		// Register the app's provider manager with the network library.
		ProviderManager.set(mMgr);
	}
}
