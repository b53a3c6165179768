package app.torlenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.providers.CursosProviderManager;
import app.torlenix.netlib.controllers.NetLibController;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lessonsites.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test on a fresh app with the lesson sites stand-in as the HTTP proxy. AsyncTasks are
 * queued and run by runTasks(), so each test decides when the downloads happen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected Application app;
	protected HttpServer server;
	private final List<Runnable> tasks = new ArrayList<>();

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The controllers are process-wide singletons; each test starts a new app.
		ReflectionHelpers.setStaticField(MainController.class, "mInstance", null);
		ReflectionHelpers.setStaticField(NetLibController.class, "mInstance", null);
		useProxy(SiteServer.start(0, new File("stubs/sites")));
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	protected void useProxy(HttpServer proxy) {
		if (server != null) {
			server.stop(0);
		}
		server = proxy;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
	}

	/** Answers of the proxy that useAnswers() starts, by "http://host/path". */
	protected final Map<String, String> answers = new HashMap<>();
	protected volatile String lastMethod;
	protected volatile URI lastUri;
	protected volatile Headers lastHeaders;
	protected volatile String lastBody;

	/** Makes the proxy a server that answers from answers (404 otherwise) and keeps the last request. */
	protected void useAnswers() throws IOException {
		HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		api.createContext("/", exchange -> {
			lastMethod = exchange.getRequestMethod();
			lastUri = exchange.getRequestURI();
			lastHeaders = exchange.getRequestHeaders();
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = answers.get("http://" + lastUri.getHost() + lastUri.getPath());
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		api.start();
		useProxy(api);
	}

	/** Runs the queued tasks, and those they start, delivering their results on the main looper. */
	protected void runTasks() {
		idle();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void offline() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	protected void wifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity()).setActiveNetworkInfo(wifi);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	protected NetLibController net() {
		return NetLibController.getInstance(app);
	}

	/** The rows stored for a feed, in the given order. */
	protected Cursor rows(String feed, String order) {
		return app.getContentResolver().query(CursosProviderManager.getInstance().getFeedContentUri(), null,
				"feedname=?", new String[] { feed }, order);
	}

	/** The titles stored for a feed, in the given order. */
	protected List<String> titles(String feed, String order) {
		List<String> titles = new ArrayList<>();
		try (Cursor c = rows(feed, order)) {
			while (c.moveToNext()) {
				titles.add(c.getString(c.getColumnIndexOrThrow("title")));
			}
		}
		return titles;
	}
}
