/*
 * Renders every page of a PDF, read from a URL or a local file, to JPEG files in the public
 * Pictures directory, and reports the saved paths to a callback. A call to loadAllPages starts a
 * PdfLoadTask; its background step runs saveAllPages. That step parses the PDF with PdfFind,
 * renders each page through getPdfPage and showPage, and writes each page to disk. When the task
 * finishes, it calls the onPagesLoaded overload that matches the source it was given. Errors are
 * logged or printed rather than thrown, so a failure gives a shorter or empty list.
 */
package app.torlenix.utils.models;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFImage;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPaint;
import com.sun.pdfview.decrypt.PDFAuthenticationFailureException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import net.sf.andpdf.nio.ByteBuffer;

public class PdfUtils {

    /**
     * Log tag taken from the class's simple name.
     */
    public static final String TAG = PdfUtils.class.getSimpleName();

    // Parses a PDF and renders its pages
    private class PdfFind {
        /**
         * Set by downloadPdf or openFile; if parsing fails it stays null, and getNumPages then
         * reports zero pages.
         */
        private PDFFile mPdfFile;
        /**
         * Holds the page most recently fetched by showPage.
         */
        private PDFPage mPdfPage;

        /**
         * A null URL does nothing and leaves mPdfFile unset.
         */
        private void parsePDF(URL url) throws PDFAuthenticationFailureException {
            if(url != null) {
                downloadPdf(url);
            }
        }

        /**
         * Reads the whole response into memory before parsing, because PDFFile is built from a
         * buffer rather than a stream; an IOException is printed and leaves mPdfFile as it was.
         */
        private void downloadPdf(URL url) {
            ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
            try {
                url.openConnection().getContentLength();
                InputStream in = url.openStream();
                byte[] buf = new byte[2048];
                int len = 0;

                // read returns -1 at end of stream; each pass copies only the len bytes actually
                // read.
                while((len = in.read(buf)) != -1)
                    tmpOut.write(buf, 0, len);

                in.close();
                tmpOut.close();

                ByteBuffer bb = ByteBuffer.wrap(tmpOut.toByteArray());

                mPdfFile = new PDFFile(bb);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * File.length is 0 for a missing or empty file, so both are skipped. Authentication
         * failures are rethrown so callers can tell them apart; any other failure is printed and
         * swallowed.
         */
        private void parsePDF(String filename) throws PDFAuthenticationFailureException {

            try {
                File f = new File(filename);
                if (f.length() != 0) {
                    openFile(f);
                }
            } catch(PDFAuthenticationFailureException e) {
                throw e;
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }

        public void openFile(File file) throws IOException {
            RandomAccessFile raf = new RandomAccessFile(file, "r");

            // Map the whole file read-only
            FileChannel channel = raf.getChannel();

            // Maps from offset 0 through channel.size(), so the parser sees the entire file.
            ByteBuffer bb = ByteBuffer.NEW(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
            // The mapping stays valid once the file is closed.
            raf.close();
            mPdfFile = new PDFFile(bb);
            Log.i(TAG, "mPdfFile Obj created pages = " + mPdfFile.getNumPages());
        }

        private int getNumPages() {
            // Returning zero when nothing was parsed means the callers' page loops run no
            // iterations.
            return mPdfFile != null ? mPdfFile.getNumPages() : 0;
        }

        private Bitmap showPage(int page, int zoom) throws Exception {
            Bitmap result = null;
            try {
                // Asks the VM to collect garbage before a new page bitmap is allocated.
                System.gc();
                mPdfPage = mPdfFile.getPage(page, true);
                float width = mPdfPage.getWidth();
                float height = mPdfPage.getHeight();

                RectF clip = null;
                // Renders at 1.25 times the page size; a 612 x 792 page gives a 765 x 990 bitmap.
                result = mPdfPage.getImage((int) (width * 1.25), (int) (height * 1.25),
                        clip, true, true);

            } catch (Throwable e) {
                // Any Throwable, including one from a null mPdfFile, is logged and gives a null
                // bitmap.
                Log.e(TAG, e.getMessage(), e);
            }

            return result;
        }

    }

    /**
     * Runs saveAllPages off the main thread; onPostExecute then delivers the result on the UI
     * thread. Each constructor sets only one of mUrl or mFileName.
     */
    private class PdfLoadTask extends AsyncTask<Void, Void, Void> {
        private URL mUrl = null;
        private String mFileName = null;

        private PdfLoadInterface mInterface;
        /**
         * Stays null if saveAllPages throws; otherwise it holds a list, which may be empty.
         */
        private ArrayList<String> results = null;

        public PdfLoadTask(String fileName, PdfLoadInterface intf) {
            mFileName = fileName;
            mInterface = intf;
        }

        public PdfLoadTask(URL url, PdfLoadInterface intf) {
            mUrl = url;
            mInterface = intf;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The URL takes precedence, though each constructor sets only one source.
                if(mUrl != null) {
                    results = saveAllPages(mUrl);
                } else if(mFileName != null) {
                    results = saveAllPages(mFileName);
                }
            } catch (Exception e) {
                Log.e(TAG, "Problem loading PDF pages");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voidResult) {
            // With no callback, the saved paths are simply dropped.
            if(mInterface != null) {
                if(mUrl != null) {
                    mInterface.onPagesLoaded(mUrl, results);
                } else if(mFileName != null) {
                    mInterface.onPagesLoaded(mFileName, results);
                }
            }
        }
    }


    /**
     * Two overloads, so the caller gets back the same kind of source it passed in.
     */
    public interface PdfLoadInterface {
        void onPagesLoaded(URL in, ArrayList<String> resultPages);
        void onPagesLoaded(String in, ArrayList<String> resultPages);
    }

    public PdfUtils() {
        // These are static renderer flags, so they affect every PdfUtils instance and any other
        // user of the library.
        PDFImage.sShowImages = true;
        PDFPaint.s_doAntiAlias = true;
    }

    // Load all PDF pages to storage
    public void loadAllPages(URL url, PdfLoadInterface intf){
        // Creates a new task on each call, because an AsyncTask instance can be executed only
        // once.
        PdfLoadTask task = new PdfLoadTask(url, intf);
        task.execute();
    }

    public void loadAllPages(String fileName, PdfLoadInterface intf){
        PdfLoadTask task = new PdfLoadTask(fileName, intf);
        task.execute();
    }

    // Save all PDF pages to SDCARD
    private ArrayList<String> saveAllPages(URL url) {

        PdfFind pdfFind = new PdfFind();
        ArrayList<String> result = new ArrayList<String>();
        // Uses the URL's path and query with separators replaced, so the output stays in one
        // directory; "/docs/a.pdf" becomes "_docs_a.pdf" and yields "PDF__docs_a.pdf_page0.jpg".
        String fName = url.getFile().replace("/", "_").replace("\\", "_");

        try {
            pdfFind.parsePDF(url);
            for(int i = 0; i < pdfFind.getNumPages(); i++) {
                // The renderer numbers pages from 1; file names count from 0.
                Bitmap bmp = getPdfPage(pdfFind, i + 1, 1);
                // Pages that fail to render are skipped, so a position in the result list need not
                // equal the page index.
                if(bmp != null) {
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PDF_" + fName + "_page" + i + ".jpg";

                    File file = new File(path);
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 90; the flush and close must finish before the path is
                    // recorded.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    result.add(file.getAbsolutePath());
                }
            }
        } catch (PDFAuthenticationFailureException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Only existing regular files are processed. The output name uses just the file name, so two
     * PDFs with the same name in different folders write to the same JPEG paths.
     */
    private ArrayList<String> saveAllPages(String fileName) {

        PdfFind pdfFind = new PdfFind();
        String picturesDir = Environment.DIRECTORY_PICTURES;
        ArrayList<String> result = new ArrayList<String>();

        File tmpF = new File(fileName);

        if(tmpF != null && tmpF.exists() && tmpF.isFile()) {
            String fName = tmpF.getName();
            try {
                pdfFind.parsePDF(fileName);
                for(int i = 0; i < pdfFind.getNumPages(); i++) {
                    // Page numbers passed to the renderer are 1-based, as in the URL variant.
                    Bitmap bmp = getPdfPage(pdfFind, i + 1, 1);
                    if(bmp != null) {
                        File file = new File(Environment.getExternalStoragePublicDirectory(picturesDir),
                                "PDF_" + fName + "_page" + i + ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                        result.add(file.getAbsolutePath());
                    }
                }
            } catch (PDFAuthenticationFailureException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    // Renders a single page; zoom is not used
    public Bitmap getPdfPage(PdfFind pdfFind, int page, int zoom) {
        // Turns any exception from showPage into a null result, which the save loops treat as a
        // skipped page.
        Bitmap result = null;

        try {
            result = pdfFind.showPage(page, zoom);
        } catch (PDFAuthenticationFailureException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
