/*
 * Checks the request helpers of the network library: page fetch, geocoding, two weather services,
 * scripts and XML-RPC. Each test registers answers by url, runs the background tasks and then
 * checks both the callback results gathered in results and the method, query, headers or body of
 * the last request. A final test covers what the callbacks receive when a request fails and shows
 * that offline calls never reach their callbacks.
 */
package app.torlenix.netlib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Pair;

import app.torlenix.AppHarness;
import app.torlenix.cursos.providers.CursosProviderManager;
import app.torlenix.netlib.controllers.NetLibController.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NetLibTasksTest extends AppHarness {

	private static final String PAGE = "http://www.site.example/page";
	private static final String SCRIPT = "http://www.site.example/run.php";
	private static final String RPC = "http://www.site.example/rpc";
	private static final String OPEN_WEATHER = "http://api.openweathermap.org/data/2.5/weather";
	private static final String WORLD_WEATHER = "http://api.worldweatheronline.com/premium/v1/weather.ashx";

	/**
	 * Values passed to callbacks, in the order the callbacks run.
	 */
	private final List<Object> results = new ArrayList<>();

	@Before
	public void answer() throws Exception {
		useAnswers();
	}

	@Test
	public void getUrlContentBringsThePageFetchedWithTheUserAgent() {
		answers.put(PAGE, "hola");
		assertTrue(net().getUrlContent(PAGE, "Cursos UA", (url, content) -> results.add(url + " " + content)));
		runTasks();
		assertEquals(asList(PAGE + " hola"), results);
		assertEquals("Cursos UA", lastHeaders.getFirst("User-Agent"));
	}

	/** The device's geocoding service, with places to answer by name. */
	@Implements(Geocoder.class)
	public static class GeocodingService {
		/**
		 * Static, so places added by one test stay in the map for later tests that use this
		 * shadow.
		 */
		static final Map<String, List<Address>> PLACES = new HashMap<>();

		@Implementation
		protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
			listener.onGeocode(PLACES.getOrDefault(name, Collections.emptyList()));
		}
	}

	@Test
	@Config(shadows = GeocodingService.class)
	public void getAddressLocationHandsBackItsArgumentsWithTheFirstMatch() {
		Address first = new Address(Locale.US);
		first.setLatitude(4.6);
		GeocodingService.PLACES.put("Bogotá", asList(first, new Address(Locale.US)));
		Bundle args = new Bundle();
		net().getAddressLocation(args, "Bogotá", (bundle, address) -> results.addAll(asList(bundle, address)));
		net().getAddressLocation(args, "Nowhere", (bundle, address) -> results.add(address));
		runTasks();
		// The callback gets back the same Bundle that was passed in, not a copy.
		assertSame(args, results.get(0));
		// Of the two matches only the first is handed on.
		assertSame(first, results.get(1));
		// A name with no matches gives a null address rather than skipping the callback.
		assertEquals(null, results.get(2));
	}

	@Test
	public void getWeatherAsksOpenWeatherByLatitudeAndLongitude() {
		answers.put(OPEN_WEATHER, "{\"name\":\"Bogota\"}");
		net().getWeather(new Pair<>(4.6, -74.08), "KEY", weather -> results.add(weather.optString("name")));
		runTasks();
		assertEquals(asList("Bogota"), results);
		// Latitude and longitude go into the query in that order, followed by the key as appid.
		assertEquals("lat=4.6&lon=-74.08&appid=KEY", lastUri.getQuery());
	}

	@Test
	public void getWorldWeatherFallsBackToOpenWeatherWithItsKey() {
		answers.put(WORLD_WEATHER, "{\"data\":1}");
		net().getWorldWeather("Bogota", "WWO", "json", "OWK", results::add);
		runTasks();
		// When the world weather service answers, only that service is asked, with place, key and
		// format.
		assertEquals("q=Bogota&key=WWO&format=json", lastUri.getQuery());

		// With no answer for the world weather url, the same call falls back to OpenWeather,
		// sending only the place and the OpenWeather key.
		answers.clear();
		answers.put(OPEN_WEATHER, "{\"name\":\"Bogota\"}");
		net().getWorldWeather("Bogota", "WWO", "json", "OWK", results::add);
		runTasks();
		assertEquals("q=Bogota&appid=OWK", lastUri.getQuery());
		assertEquals(asList("{\"data\":1}", "{\"name\":\"Bogota\"}"), results);
	}

	@Test
	public void runScriptSendsItsParametersAsQueryOrBodyWithItsHeaders() {
		answers.put(SCRIPT, "ok");
		HashMap<String, String> headers = new HashMap<>(Collections.singletonMap("X-Token", "abc"));
		net().runScript(SCRIPT, "a=1&b=2", RequestType.GET, headers, results::add);
		runTasks();
		// For GET the parameter string becomes the query; for POST it becomes the request body,
		// and the extra headers are sent in both cases.
		assertEquals("GET a=1&b=2 abc", lastMethod + " " + lastUri.getQuery() + " " + lastHeaders.getFirst("X-Token"));

		net().runScript(SCRIPT, "a=1&b=2", RequestType.POST, headers, results::add);
		runTasks();
		assertEquals("POST a=1&b=2 abc", lastMethod + " " + lastBody + " " + lastHeaders.getFirst("X-Token"));
		assertEquals(asList("ok", "ok"), results);
	}

	@Test
	public void runXmlRpcStoresEachStructAsARowAndReportsAFault() {
		String call = "<?xml version=\"1.0\"?><methodCall><methodName>lessons.list</methodName></methodCall>";
		answers.put(RPC, "<?xml version=\"1.0\"?><methodResponse><params><param><value><array><data>"
				+ struct("feedname", "Rpc", "title", "Uno") + struct("feedname", "Rpc", "title", "Dos")
				+ "</data></array></value></param></params></methodResponse>");
		String items = CursosProviderManager.getInstance().getFeedContentUri().toString();
		// The second argument names the content uri where each returned struct is stored as a row;
		// the third supplies the endpoint.
		net().runXmlRpc(call, items, () -> RPC, (ok, rows) -> results.add(ok + " " + rows));
		runTasks();
		assertEquals(call, lastBody);
		assertEquals(asList("Uno", "Dos"), titles("Rpc", null));

		answers.put(RPC, "<methodResponse><fault><value>" + struct("faultCode", "4", "faultString", "No")
				+ "</value></fault></methodResponse>");
		net().runXmlRpc(call, items, () -> RPC, (ok, rows) -> results.add(ok + " " + rows));
		runTasks();
		// A successful call reports true with the number of stored rows, and a fault response
		// reports false with zero.
		assertEquals(asList("true 2", "false 0"), results);
	}

	/**
	 * Builds an XML-RPC struct from name and value pairs, each value a string; for example
	 * struct("a", "1") gives one member named a with string value 1 inside value and struct tags.
	 * An odd count of arguments overruns the array at members[i + 1].
	 */
	private static String struct(String... members) {
		StringBuilder xml = new StringBuilder("<value><struct>");
		for (int i = 0; i < members.length; i += 2) {
			xml.append("<member><name>").append(members[i]).append("</name><value><string>")
					.append(members[i + 1]).append("</string></value></member>");
		}
		return xml.append("</struct></value>").toString();
	}

	@Test
	public void failuresBringNullAndOfflineCallsSkip() {
		net().getUrlContent(PAGE, "UA", (url, content) -> results.add(content));
		net().getWeather(new Pair<>(4.6, -74.08), "KEY", results::add);
		// Without an OpenWeather key the world weather call has no fallback and also ends with
		// null.
		net().getWorldWeather("Bogota", "WWO", "json", null, results::add);
		net().runScript(SCRIPT, "a=1", RequestType.GET, new HashMap<>(), results::add);
		runTasks();
		// With no answer registered, each of the four callbacks still runs and gets null.
		assertEquals(asList(null, null, null, null), results);

		offline();
		results.clear();
		assertFalse(net().getUrlContent(PAGE, "UA", (url, content) -> results.add(content)));
		net().getAddressLocation("Bogotá", (bundle, address) -> results.add(address));
		net().getWeather(new Pair<>(4.6, -74.08), "KEY", results::add);
		net().getWorldWeather("Bogota", "WWO", "json", "OWK", results::add);
		net().runXmlRpc("<methodCall/>", "content://x/items", () -> RPC, (ok, rows) -> results.add(ok));
		runTasks();
		// Offline, none of these calls invokes its callback, so results stays empty after the
		// tasks run.
		assertEquals(Collections.emptyList(), results);
	}
}
