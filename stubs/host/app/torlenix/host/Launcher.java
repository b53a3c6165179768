/*
 * Stand-in for the Android device that hosts the app: it serves the lesson sites stand-in on
 * 127.0.0.1, points the JVM's HTTP proxy at it and starts the app under Robolectric as Android
 * does, CursosApplication first, then the manifest's launcher activity. It waits for the two feed
 * downloads that start-up begins and prints the main screen's button labels and the rows then
 * stored for those feeds.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
package app.torlenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.providers.CursosProviderManager;

import java.io.File;

import lessonsites.SiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(PdfRendererRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		int port = SiteServer.start(0, new File("stubs/sites")).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		String[] feeds = { MainController.videoUrl[0], MainController.writtenStudyUrl[0] };
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
				&& (rows(app, feeds[0]) == 0 || rows(app, feeds[1]) == 0);) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Main screen:");
		printButtons(main.findViewById(android.R.id.content));
		for (String feed : feeds) {
			System.out.println("Rows of \"" + feed + "\":");
			try (Cursor c = query(app, feed)) {
				while (c.moveToNext()) {
					System.out.println("  " + c.getString(c.getColumnIndex("title")) + " | "
							+ c.getString(c.getColumnIndex("link")));
				}
			}
		}
	}

	private static Cursor query(Context app, String feed) {
		return app.getContentResolver().query(CursosProviderManager.getInstance().getFeedContentUri(),
				null, "feedname=?", new String[] { feed }, "pubDate ASC");
	}

	private static int rows(Context app, String feed) {
		try (Cursor c = query(app, feed)) {
			return c.getCount();
		}
	}

	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
