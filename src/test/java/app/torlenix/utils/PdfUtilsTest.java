/*
 * Checks that PdfUtils renders every page of a PDF to a JPEG under the public pictures directory
 * and hands back the file paths. Test PDFs are built with PDFBox, one from a local path and one
 * fetched from a url, and both callback overloads append the page list to results. Empty, missing
 * and password-protected files still produce a callback, each with an empty list.
 */
package app.torlenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.torlenix.AppHarness;
import app.torlenix.host.PdfRendererRunner;
import app.torlenix.utils.models.PdfUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PdfRendererRunner.class)
public class PdfUtilsTest extends AppHarness {

	private final List<ArrayList<String>> results = new ArrayList<>();

	/**
	 * Local-path and url loads reach different overloads; both store the list, so results holds
	 * one entry per load in call order.
	 */
	private final PdfUtils.PdfLoadInterface callback = new PdfUtils.PdfLoadInterface() {
		@Override
		public void onPagesLoaded(URL in, ArrayList<String> resultPages) {
			results.add(resultPages);
		}

		@Override
		public void onPagesLoaded(String in, ArrayList<String> resultPages) {
			results.add(resultPages);
		}
	};

	/**
	 * A Letter page is 612 by 792 points, so the expected 765 by 990 pixels correspond to
	 * rendering at a scale of 1.25.
	 */
	private void assertLetterPages(List<String> pages) throws Exception {
		assertEquals(2, pages.size());
		String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		for (String path : pages) {
			assertTrue(path, path.startsWith(pictures) && path.endsWith(".jpg"));
			BufferedImage image = ImageIO.read(new File(path));
			assertEquals(765, image.getWidth());
			assertEquals(990, image.getHeight());
		}
	}

	@Test
	public void loadAllPagesWritesOneJpegPerPage() throws Exception {
		File pdf = new File(app.getFilesDir(), "two-pages.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage(PDRectangle.LETTER));
			document.addPage(new PDPage(PDRectangle.LETTER));
			document.save(pdf);
		}
		new PdfUtils().loadAllPages(pdf.getPath(), callback);
		runTasks();
		assertLetterPages(results.get(0));

		new PdfUtils().loadAllPages(new URL("http://www.sermon-library.example/App/pdf/leccion1.pdf"), callback);
		runTasks();
		assertLetterPages(results.get(1));
	}

	@Test
	public void emptyMissingOrLockedFilesGiveNoPages() throws Exception {
		File empty = new File(app.getFilesDir(), "empty.pdf");
		empty.createNewFile();
		File locked = new File(app.getFilesDir(), "locked.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage(PDRectangle.LETTER));
			// A user password is set, so the file cannot be opened without it and gives no pages.
			document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
			document.save(locked);
		}
		new PdfUtils().loadAllPages(empty.getPath(), callback);
		new PdfUtils().loadAllPages(new File(app.getFilesDir(), "missing.pdf").getPath(), callback);
		new PdfUtils().loadAllPages(locked.getPath(), callback);
		runTasks();
		for (List<String> pages : results) {
			assertEquals(new ArrayList<String>(), pages);
		}
		// Three loads gave three callbacks, so a failed load still reports rather than being
		// dropped.
		assertEquals(3, results.size());
	}
}
