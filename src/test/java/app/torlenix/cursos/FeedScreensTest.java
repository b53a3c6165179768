package app.torlenix.cursos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.torlenix.AppHarness;
import app.torlenix.cursos.adapters.AudioFeedItemAdapter;
import app.torlenix.cursos.adapters.CopyOfWrittenStudyAdapter;
import app.torlenix.cursos.adapters.VideoFeedItemAdapter;
import app.torlenix.cursos.adapters.WrittenStudyAdapter;
import app.torlenix.cursos.controllers.MainController;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class FeedScreensTest extends AppHarness {

	private static final String LESSON = "http://www.audio-lessons.example/app/Audio/Juan_1.wav";
	private static final String STUDY_PDF = "http://www.study-apps.example/cursos/pdf/estudo1.pdf";

	private final List<MediaPlayer> players = new ArrayList<>();

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.feedList);
	}

	private static View row(Activity screen, int position) {
		return list(screen).getAdapter().getView(position, null, list(screen));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static MenuItem refreshItem(Activity screen) {
		return ReflectionHelpers.getField(screen, "mRefreshItem");
	}

	private FeedItemsActivity feed(String name) {
		Intent intent = new Intent(app, FeedItemsActivity.class).putExtra("feedname", name);
		return Robolectric.buildActivity(FeedItemsActivity.class, intent).setup().get();
	}

	private void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		runTasks();
	}

	/** Bible study, its feeds downloaded, then the lessons of its first course. */
	private FeedItemsActivity juan() {
		BibleStudyActivity study = Robolectric.buildActivity(BibleStudyActivity.class).setup().get();
		runTasks();
		shadowOf(list(study)).performItemClick(0);
		return Robolectric.buildActivity(FeedItemsActivity.class, nextStarted()).setup().get();
	}

	private void playable(String source) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void startDownloadsTheVideoAndWrittenStudyFeeds() {
		start();
		assertEquals(asList("El Bautismo", "La Iglesia", "La Salvación"), titles("Videos", "pubDate ASC"));
		assertEquals(asList("El Discípulo", "La Oración"), titles("WrittenStudy", null));
	}

	@Test
	public void bibleStudyRefreshesEveryCourseAndAgainFromItsMenu() {
		BibleStudyActivity study = Robolectric.buildActivity(BibleStudyActivity.class).setup().get();
		assertEquals(6, list(study).getAdapter().getCount());
		assertEquals("Juan", list(study).getAdapter().getItem(0));
		MenuItem refresh = refreshItem(study);
		assertFalse(refresh.isEnabled());
		runTasks();
		assertTrue(refresh.isEnabled() && refresh.isVisible());

		study.onOptionsItemSelected(refresh);
		assertFalse(refresh.isEnabled());
		assertEquals(app.getString(R.string.refresh), ShadowToast.getTextOfLatestToast());
		runTasks();
		assertTrue(refresh.isEnabled());
		for (String[] course : MainController.urls) {
			assertEquals(course[0], 2, titles(course[0], null).size());
		}
	}

	@Test
	public void listScreensOfflineOfferToRetry() {
		offline();
		Robolectric.buildActivity(WrittenStudyActivity.class).setup();
		assertEquals(app.getString(R.string.noNetworkTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Robolectric.buildActivity(SermonsActivity.class, new Intent().putExtra("sermonsType", "sermons")).setup();
		assertEquals(app.getString(R.string.noNetworkTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Robolectric.buildActivity(BibleStudyActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noNetworkTitle), shadowOf(dialog).getTitle());
		View retry = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.retry), ((TextView) retry).getText());
		retry.performClick();
		runTasks();
		assertEquals(0, titles("Juan", null).size());

		wifi();
		retry.performClick();
		runTasks();
		assertEquals(2, titles("Juan", null).size());
	}

	@Test
	public void aCourseListsItsLessonsAndDownloadsANewOneOnce() {
		// A course opened and left before: the progress dialog must belong to the screen on show.
		Robolectric.buildActivity(FeedItemsActivity.class, new Intent().putExtra("feedname", "Romanos")).setup().destroy();
		FeedItemsActivity lessons = juan();
		View lesson = row(lessons, 0);
		assertEquals("Juan - Lección 1", text(lesson, R.id.itemTitle));
		assertEquals("Estudio en audio de Juan, lección 1.", text(lesson, R.id.itemDesc));

		lesson.findViewById(R.id.downloadLink).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(lessons, ((ContextWrapper) progress.getContext()).getBaseContext());
		runTasks();
		String file = MainController.getInstance(app).getMediaFilename(LESSON);
		assertEquals(new File("stubs/sites/www.audio-lessons.example/app/Audio/Juan_1.wav").length(),
				new File(file).length());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());

		lesson.findViewById(R.id.downloadLink).performClick();
		assertEquals(app.getString(R.string.alreadyDownloaded), ShadowToast.getTextOfLatestToast());
		playable(file);
		lesson.findViewById(R.id.playLink).performClick();
		assertEquals(DataSource.toDataSource(file), shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void aPausedLessonPlaysAgain() {
		playable(LESSON);
		View play = row(juan(), 0).findViewById(R.id.playLink);
		play.performClick();
		assertTrue(players.get(0).isPlaying());
		play.performClick();
		assertFalse(players.get(0).isPlaying());
		play.performClick();
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void adaptersGivenTheirCursorLaterStillDownload() {
		AudioFeedItemAdapter lessons = new AudioFeedItemAdapter(juan(), null);
		lessons.setCursors(rows("Juan", null));
		lessons.getView(0, null, null).findViewById(R.id.downloadLink).performClick();
		Dialog lessonProgress = ShadowDialog.getLatestDialog();
		assertTrue(lessonProgress instanceof ProgressDialog);

		start();
		wifi();
		VideoFeedItemAdapter videos = new VideoFeedItemAdapter(feed("Videos"), null);
		videos.setCursors(rows("Videos", null));
		videos.getView(0, null, null).findViewById(R.id.downloadLink).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNotSame(lessonProgress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void videosComeOldestFirstAndPlayOnWifiOrFromTheirFile() {
		start();
		FeedItemsActivity videos = feed("Videos");
		assertEquals("La Salvación", text(row(videos, 2), R.id.itemTitle));
		View video = row(videos, 0);
		assertEquals("El Bautismo", text(video, R.id.itemTitle));
		video.findViewById(R.id.playLink).performClick();
		assertEquals(app.getString(R.string.onlyOnWifi), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		wifi();
		video.findViewById(R.id.playLink).performClick();
		Intent stream = nextStarted();
		assertOpens(VideoActivity.class, stream);
		assertEquals("http://study-apps.example/cursos/videos/bautismo.mp4", stream.getStringExtra("url"));
		video.findViewById(R.id.downloadLink).performClick();
		runTasks();
		video.findViewById(R.id.playLink).performClick();
		assertTrue(new File(nextStarted().getStringExtra("file")).isFile());
		video.findViewById(R.id.downloadLink).performClick();
		assertEquals(app.getString(R.string.alreadyDownloaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writtenStudyOpensPdfsInAViewerAndPagesInTheWebScreen() {
		start();
		FeedItemsActivity studies = feed("WrittenStudy");
		View pdf = row(studies, 0);
		pdf.performClick();
		assertEquals(app.getString(R.string.cannot_open_file), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(STUDY_PDF));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		pdf.performClick();
		Intent viewer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(STUDY_PDF, viewer.getDataString());

		row(studies, 1).performClick();
		Intent page = nextStarted();
		assertOpens(WebActivity.class, page);
		assertEquals("La Oración", page.getStringExtra("title"));
		assertEquals("http://www.study-apps.example/cursos/escritos/la-oracion.html", page.getStringExtra("url"));
	}

	@Test
	public void writtenStudyScreenRefreshesItsFeedAndReloads() {
		WrittenStudyActivity screen = Robolectric.buildActivity(WrittenStudyActivity.class).setup().get();
		assertEquals(0, list(screen).getAdapter().getCount());
		runTasks();
		assertEquals(2, list(screen).getAdapter().getCount());
		assertTrue(refreshItem(screen).isEnabled() && refreshItem(screen).isVisible());

		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(STUDY_PDF)), new ResolveInfo());
		row(screen, 0).performClick();
		assertEquals(STUDY_PDF, nextStarted().getDataString());
	}

	@Test
	public void sermonsAndPortugueseStudiesOpenTheirFeedsAsPdfLists() {
		Intent intent = new Intent(app, SermonsActivity.class).putExtra("sermonsType", "sermons");
		SermonsActivity sermons = Robolectric.buildActivity(SermonsActivity.class, intent).setup().get();
		assertEquals(4, list(sermons).getAdapter().getCount());
		runTasks();
		assertTrue(refreshItem(sermons).isEnabled() && refreshItem(sermons).isVisible());
		shadowOf(list(sermons)).performItemClick(2);
		Intent opened = nextStarted();
		assertEquals("Sermones Evangelísticos", opened.getStringExtra("feedname"));
		assertEquals("pdf", opened.getStringExtra("feedType"));
		FeedItemsActivity pdfs = Robolectric.buildActivity(FeedItemsActivity.class, opened).setup().get();
		assertTrue(list(pdfs).getAdapter() instanceof WrittenStudyAdapter);
		assertEquals("Sermones Evangelísticos 1", text(row(pdfs, 0), R.id.itemTitle));

		intent.putExtra("sermonsType", "writtenStudyPortugues");
		SermonsActivity portugues = Robolectric.buildActivity(SermonsActivity.class, intent).setup().get();
		assertEquals("Evangelismo Pessoal", list(portugues).getAdapter().getItem(0));
		assertEquals(9, list(portugues).getAdapter().getCount());
	}

	@Test
	public void copyOfWrittenStudyAdapterOpensLinksThroughTheDocumentViewer() throws Exception {
		start();
		FeedItemsActivity studies = feed("WrittenStudy");
		new CopyOfWrittenStudyAdapter(studies, rows("WrittenStudy", null)).getView(0, null, list(studies)).performClick();
		assertEquals("http://docs.google.com/viewer?url=" + URLEncoder.encode(STUDY_PDF, "UTF-8"),
				nextStarted().getStringExtra("url"));
	}
}
