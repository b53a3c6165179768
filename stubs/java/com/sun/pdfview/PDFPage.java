/*
 * Stand-in for the PDF renderer's page: it knows the page size and renders a plain white bitmap of
 * the size asked for, not the page's content.
 */
package com.sun.pdfview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class PDFPage {

	private final float mWidth;
	private final float mHeight;

	PDFPage(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public Bitmap getImage(int width, int height, RectF clip, boolean drawbg, boolean wait) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}
}
