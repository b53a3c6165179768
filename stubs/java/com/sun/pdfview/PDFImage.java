/*
 * Stand-in for the PDF renderer's image setting; the stand-in renders no images.
 */
package com.sun.pdfview;

public class PDFImage {

	public static boolean sShowImages;
}
