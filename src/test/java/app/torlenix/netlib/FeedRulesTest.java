/*
 * Checks how downloaded or streamed RSS and Atom feeds are stored in the content provider and how
 * media files are fetched. Every call reports through one shared DownloadInterface that appends a
 * line per event to reports, so each test checks the exact order and outcome of its callbacks.
 * runTasks must run after each request, since the work happens in background tasks and nothing is
 * reported before it.
 */
package app.torlenix.netlib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import app.torlenix.AppHarness;
import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.models.VideoFeed;
import app.torlenix.cursos.providers.CursosProviderManager;
import app.torlenix.netlib.models.Media;
import app.torlenix.netlib.tasks.DownloadInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

public class FeedRulesTest extends AppHarness {

	/**
	 * The first configured feed url; the other tests expect it to yield two items.
	 */
	private static final String JUAN = MainController.urls[0][1];
	private static final String LESSON = "http://www.audio-lessons.example/app/Audio/Juan_2.wav";

	/**
	 * Event lines written by the delegate in the order its callbacks fire, for example "Juan true
	 * 2" for a feed name, its result and the number of items saved.
	 */
	private final List<String> reports = new ArrayList<>();

	private final DownloadInterface delegate = new DownloadInterface() {
		@Override
		public void onDownloadProgressUpdate(double percent) {
			reports.add("progress " + percent);
		}

		@Override
		public void onDoneDownloadingFeed(String feedName, Boolean result, int itemSaved) {
			reports.add(feedName + " " + result + " " + itemSaved);
		}

		@Override
		public void onDoneDownloading(String url, Boolean result) {
			reports.add(url + " " + result);
		}
	};

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Two items with one link and two guids. */
	private static final String SAME_LINK = "<rss><channel>"
			+ "<item><title>A</title><link>http://x.example/v</link><guid>g1</guid></item>"
			+ "<item><title>B</title><link>http://x.example/v</link><guid>g2</guid></item></channel></rss>";

	@Test
	public void aSecondDownloadUpdatesTheFeedInsteadOfDoublingIt() {
		net().getFeedItems("Juan", JUAN, "UA", delegate);
		runTasks();
		net().getFeedItems("Juan", JUAN, "UA", delegate);
		runTasks();
		// The second run reports zero saved items and the row count stays at two, so a repeat
		// download updates rows that are already stored instead of adding copies.
		assertEquals(asList("Juan true 2", "Juan true 0"), reports);
		assertEquals(2, titles("Juan", null).size());
	}

	@Test
	public void theFeedClassNamesTheFieldThatTellsItemsApart() {
		assertTrue(net().getFeedItems("Plain", stream(SAME_LINK), delegate));
		net().getFeedItems("Videos", stream(SAME_LINK), delegate, new VideoFeed());
		runTasks();
		// Without a feed class, items are told apart by link, so both items of SAME_LINK collapse
		// into one row; the video feed class keys on guid, so the same input gives two rows.
		assertEquals(asList("Plain true 1", "Videos true 2"), reports);
		// Only "B" remains, so the later item with the same link replaced the earlier one.
		assertEquals(asList("B"), titles("Plain", null));
	}

	@Test
	public void atomEntriesAreStoredWithLinkSummaryAndDate() {
		String atom = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>T</title>"
				+ "<entry><title>Dos</title><link href=\"http://x.example/2\"/><id>2</id>"
				+ "<summary>Segunda</summary><updated>2015-02-01T00:00:00Z</updated></entry>"
				+ "<entry><title>Uno</title><link href=\"http://x.example/1\"/><id>1</id>"
				+ "<summary>Primera</summary><updated>2015-01-01T00:00:00+01:00</updated></entry></feed>";
		net().getFeedItems("Atom", stream(atom), delegate);
		runTasks();
		try (Cursor c = app.getContentResolver().query(CursosProviderManager.getInstance().getFeedContentUri(),
				new String[] { "title", "link", "description", "guid", "pubDate" }, "feedname=?",
				new String[] { "Atom" }, "pubDate ASC")) {
			assertTrue(c.moveToFirst());
			// The +01:00 offset is applied when the date is stored, so the saved epoch
			// milliseconds are one hour before that day's midnight in UTC; sorting by pubDate then
			// puts this entry first although it comes second in the document.
			assertEquals("Uno http://x.example/1 Primera 1 1420066800000", c.getString(0) + " " + c.getString(1)
					+ " " + c.getString(2) + " " + c.getString(3) + " " + c.getLong(4));
			assertTrue(c.moveToNext());
			assertEquals("Dos", c.getString(0));
		}
	}

	@Test
	public void offlineNothingStartsButAStreamIsStillRead() {
		offline();
		// Offline, the url and media downloads start nothing and return false, while a feed given
		// as a stream is still parsed and saved.
		assertFalse(net().getFeedItems("Juan", JUAN, "UA", delegate));
		assertFalse(net().getMediaFile(LESSON, new Media(), delegate));
		assertTrue(net().getFeedItems("Asset", stream(SAME_LINK), delegate, new VideoFeed()));
		runTasks();
		assertEquals(asList("Asset true 2"), reports);
	}

	@Test
	public void credentialsAndUserAgentAreSentAndAFailedFeedReportsFalse() throws Exception {
		useAnswers();
		answers.put("http://feeds.example/private.xml", SAME_LINK);
		assertTrue(net().getFeedItems("Private", "http://feeds.example/private.xml", null, "Cursos UA", "ana",
				"secreto", delegate, new VideoFeed()));
		runTasks();
		// The user name and password are joined with a colon and Base64-encoded behind "Basic",
		// the standard HTTP Basic scheme.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("ana:secreto".getBytes(StandardCharsets.UTF_8)),
				lastHeaders.getFirst("Authorization"));
		assertEquals("Cursos UA", lastHeaders.getFirst("User-Agent"));

		net().getFeedItems("Missing", "http://feeds.example/missing.xml", "UA", delegate);
		runTasks();
		// The second request was made without credentials, so no Authorization header is sent and
		// the unanswered url reports false with zero items.
		assertNull(lastHeaders.getFirst("Authorization"));
		assertEquals(asList("Private true 2", "Missing false 0"), reports);
	}

	@Test
	public void aMediaFileIsSavedWithProgressAndRecordedForItsLink() throws Exception {
		assertTrue(net().getMediaFile(LESSON, new Media(), delegate));
		runTasks();
		File file = new Media().getLocalFile(app, LESSON);
		assertArrayEquals(Files.readAllBytes(new File("stubs/sites/www.audio-lessons.example/app/Audio/Juan_2.wav")
				.toPath()), Files.readAllBytes(file.toPath()));
		// Progress is reported once, at 1.0, before the done callback with true.
		assertEquals(asList("progress 1.0", LESSON + " true"), reports);
		assertEquals(file.getAbsolutePath(), MainController.getInstance(app).getMediaFilename(LESSON));

		String missing = "http://www.audio-lessons.example/app/Audio/none.wav";
		net().getMediaFile(missing, new Media(), delegate);
		runTasks();
		// Index 2 is the first report of this second download, after the two lines the first one
		// wrote.
		assertEquals(missing + " false", reports.get(2));
		// A failed download records no local file name for its link.
		assertNull(MainController.getInstance(app).getMediaFilename(missing));
	}

	@Test
	public void emptyChecksAndClearFeedWorkOnTheFeedUri() {
		Uri items = CursosProviderManager.getInstance().getFeedContentUri();
		assertTrue(net().isItemListEmpty(items));
		net().getFeedItems("Juan", JUAN, "UA", delegate);
		runTasks();
		assertFalse(net().isItemListEmpty(items));
		// clearFeed returns the number of deleted rows, here the two items of the first feed.
		assertEquals(2, net().clearFeed(items.toString()));
		assertTrue(net().isItemListEmpty(items));
	}
}
