/*
 * Stand-in for the PDF renderer's exception for a document that needs a password.
 */
package com.sun.pdfview.decrypt;

import java.io.IOException;

public class PDFAuthenticationFailureException extends IOException {

	public PDFAuthenticationFailureException(String message) {
		super(message);
	}
}
