/*
 * Stand-in for the PDF renderer's buffer type, which no registry serves: it only holds the bytes
 * of a PDF for the PDFFile stand-in.
 */
package net.sf.andpdf.nio;

public class ByteBuffer {

	private final byte[] mBytes;

	private ByteBuffer(byte[] bytes) {
		mBytes = bytes;
	}

	public static ByteBuffer wrap(byte[] bytes) {
		return new ByteBuffer(bytes);
	}

	public static ByteBuffer NEW(java.nio.ByteBuffer buffer) {
		java.nio.ByteBuffer source = buffer.duplicate();
		byte[] bytes = new byte[source.remaining()];
		source.get(bytes);
		return new ByteBuffer(bytes);
	}

	public byte[] array() {
		return mBytes;
	}
}
