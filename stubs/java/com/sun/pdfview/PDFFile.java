/*
 * Stand-in for the PDF renderer's document (not served by any registry): Apache PDFBox parses the
 * bytes for the page count and page sizes. A document that needs a password raises
 * PDFAuthenticationFailureException.
 */
package com.sun.pdfview;

import com.sun.pdfview.decrypt.PDFAuthenticationFailureException;

import net.sf.andpdf.nio.ByteBuffer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;

public class PDFFile {

	private final PDFPage[] mPages;

	public PDFFile(ByteBuffer buffer) throws IOException {
		try (PDDocument document = Loader.loadPDF(buffer.array())) {
			mPages = new PDFPage[document.getNumberOfPages()];
			for (int i = 0; i < mPages.length; i++) {
				PDRectangle box = document.getPage(i).getCropBox();
				mPages[i] = new PDFPage(box.getWidth(), box.getHeight());
			}
		} catch (InvalidPasswordException e) {
			throw new PDFAuthenticationFailureException(e.getMessage());
		}
	}

	public int getNumPages() {
		return mPages.length;
	}

	/**
	 * The page with this number, counted from 1 as the renderer counts them.
	 */
	public PDFPage getPage(int page, boolean wait) {
		return mPages[page - 1];
	}
}
