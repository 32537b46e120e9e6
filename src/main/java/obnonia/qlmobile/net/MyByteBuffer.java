/*
 * Reads and writes 4-byte big-endian ints and copies byte ranges, with no bounds checks beyond
 * Java's own.
 */
package obnonia.qlmobile.net;

/** Big-endian ints and byte copies of the saved-login file. */
public class MyByteBuffer {
	public static int getInt(byte[] buf, int offset) {
		// Each byte is masked with 0xff before shifting, so a negative byte doesn't spread its
		// sign; bytes 00 00 01 02 give 258.
		return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
				| ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
	}

	public static void putInt(byte[] buf, int offset, int value) {
		// The inverse of getInt: 258 gives bytes 00 00 01 02.
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	public static void getBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}
}
