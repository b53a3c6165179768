/*
 * Stand-in for the PDF renderer's paint setting; the stand-in draws nothing to smooth.
 */
package com.sun.pdfview;

public class PDFPaint {

	public static boolean s_doAntiAlias;
}
