/*
 * Drives the app's screens through Robolectric and checks which activities they start and with
 * what extras. Each test builds an activity, clicks its views and reads back the started intents
 * one at a time with nextStarted, so every check is tied to the click just before it. The contact
 * form, web page, written studies list and video player are also checked for the content they show
 * or send, including empty input and a restart.
 */
package app.torlenix.cursos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import app.torlenix.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppHarness {

	@Test
	public void launcherShowsButtonsThatOpenTheirScreens() throws Exception {
		// The launcher activity is found from the package's launch intent and loaded by class
		// name, so the test follows the activity the manifest marks as launcher rather than a
		// fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		// Each click is followed at once by nextStarted, so started intents are taken in click
		// order and one click's intent is never read as another's.
		main.findViewById(R.id.bibleStudy).performClick();
		assertOpens(BibleStudyActivity.class, nextStarted());
		main.findViewById(R.id.salvationVideo).performClick();
		Intent videos = nextStarted();
		assertOpens(FeedItemsActivity.class, videos);
		assertEquals("Videos", videos.getStringExtra("feedname"));
		main.findViewById(R.id.writtenStudy).performClick();
		// The written study button reuses the feed list screen, so only its feed name extra tells
		// it apart from the videos button.
		assertEquals("WrittenStudy", nextStarted().getStringExtra("feedname"));
		main.findViewById(R.id.questions).performClick();
		Intent questions = nextStarted();
		assertOpens(WebActivity.class, questions);
		assertEquals(main.getString(R.string.action_question), questions.getStringExtra("title"));
		assertEquals("http://www.questions.example/", questions.getStringExtra("url"));
		main.findViewById(R.id.archive).performClick();
		// The archive button starts no activity, so nextStarted returns null here.
		assertNull(nextStarted());
		main.findViewById(R.id.moreInfo).performClick();
		assertOpens(MoreInfoActivity.class, nextStarted());
		main.findViewById(R.id.sermons).performClick();
		Intent sermons = nextStarted();
		assertOpens(SermonsActivity.class, sermons);
		assertEquals("sermons", sermons.getStringExtra("sermonsType"));
		main.findViewById(R.id.writtenStudyPortugues).performClick();
		assertEquals("writtenStudyPortugues", nextStarted().getStringExtra("sermonsType"));
	}

	/**
	 * Builds a fresh contact screen for each call, fills the three fields and returns the intent
	 * that the submit button starts.
	 */
	private Intent submit(String name, String email, String question) {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		((EditText) contact.findViewById(R.id.contactName)).setText(name);
		((EditText) contact.findViewById(R.id.contactEmail)).setText(email);
		((EditText) contact.findViewById(R.id.contactQuestion)).setText(question);
		contact.findViewById(R.id.submitQuestion).performClick();
		return nextStarted();
	}

	@Test
	public void contactSendsTheQuestionByEmailEvenWithEmptyFields() {
		Intent mail = submit(" Ana ", "ana@mail.example", "¿Qué es la fe?");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "questions@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The name is trimmed before it is placed between the prefix and the email: " Ana " with
		// single spaces around it becomes the prefix, one space, "Ana", one space, then the email
		// in angle brackets, a colon, a blank line and the question.
		assertEquals(app.getString(R.string.emailFrom) + " Ana <ana@mail.example>:\n\n¿Qué es la fe?",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		// With all fields empty the same template still goes out: the prefix, a space, the empty
		// trimmed name, a space and "<>", which is why two spaces appear before the brackets.
		assertEquals(app.getString(R.string.emailFrom) + "  <>:\n\n",
				submit("", "", "").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void webShowsTheUrlOrClosesWithNothingToShow() {
		Intent page = new Intent(app, WebActivity.class).putExtra("title", "Preguntas").putExtra("url",
				"http://www.questions.example/");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("Preguntas", web.getSupportActionBar().getTitle());
		assertEquals("http://www.questions.example/",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		// Built with no title or url extra, the screen shows the cannot-load toast and finishes
		// itself instead of loading a page.
		WebActivity empty = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertEquals(app.getString(R.string.cannotLoadContent), ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void moreInfoAndLinksOpenTheWebsiteAndTheContactForm() {
		for (Class<? extends Activity> screen : new Class[] { MoreInfoActivity.class, LinksActivity.class }) {
			Activity info = Robolectric.buildActivity(screen).setup().get();
			info.findViewById(R.id.webButton).performClick();
			Intent site = nextStarted();
			assertOpens(WebActivity.class, site);
			assertEquals("http://www.studies.example/daily", site.getStringExtra("url"));
			info.findViewById(R.id.contactButton).performClick();
			assertOpens(ContactActivity.class, nextStarted());
		}
	}

	@Test
	public void writtenStudiesOpenTheirShippedPages() throws Exception {
		WrittenStudiesActivity studies = Robolectric.buildActivity(WrittenStudiesActivity.class).setup().get();
		ListView list = (ListView) studies.findViewById(R.id.writtenStudiesList);
		// The list holds 15 shipped studies, and position 9 is the one whose title and asset path
		// are checked below.
		assertEquals(15, list.getAdapter().getCount());
		shadowOf(list).performItemClick(9);
		Intent page = nextStarted();
		assertEquals("El Hogar Cristiano", page.getStringExtra("title"));
		assertEquals("WrittenStudies/El_Hogar_Cristiano.html", page.getStringExtra("asset"));
		// Opening and closing the asset proves the path in the extra names a file that is really
		// packaged, not just a well-formed string.
		studies.getAssets().open(page.getStringExtra("asset")).close();
	}

	@Test
	public void videoPlaysItsUrlAndKeepsItsPositionAcrossARestart() {
		Intent video = new Intent(app, VideoActivity.class).putExtra("url",
				"http://study-apps.example/cursos/videos/bautismo.mp4");
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, video).setup();
		VideoView view = (VideoView) controller.get().findViewById(R.id.videoView);
		assertEquals("http://study-apps.example/cursos/videos/bautismo.mp4", shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());
		// The position is in milliseconds, so the player is moved 4.2 seconds in before the
		// restart.
		view.seekTo(4200);

		// recreate runs the activity through a configuration-style restart, so the new view keeps
		// the position and playback only if the activity saves and restores them.
		VideoView restarted = (VideoView) controller.recreate().get().findViewById(R.id.videoView);
		assertEquals(4200, restarted.getCurrentPosition());
		assertTrue(restarted.isPlaying());
	}
}
