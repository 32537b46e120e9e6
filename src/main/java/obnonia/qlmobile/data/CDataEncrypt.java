/*
 * Encrypts and decrypts byte ranges with AES through javax.crypto and copies the result into a
 * caller's buffer. Encrypt and Decrypt only pick the cipher mode and both run crypt.
 */
package obnonia.qlmobile.data;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the saved login (profile.txt): AES in counter mode, so any length is kept and
 * encrypting and decrypting are the same operation.
 */
public class CDataEncrypt {
	public static final byte[] HQ_DEFAULT_KEY = "QLMobile#MinShng".getBytes();

	public static int Encrypt(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff, int dstLen, byte[] key) {
		return crypt(Cipher.ENCRYPT_MODE, src, srcOff, srcLen, dst, dstOff, dstLen, key);
	}

	public static int Decrypt(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff, int dstLen, byte[] key) {
		return crypt(Cipher.DECRYPT_MODE, src, srcOff, srcLen, dst, dstOff, dstLen, key);
	}

	/**
	 * A fresh Cipher is made for each call, so no state carries over between calls. The key must
	 * be 16, 24 or 32 bytes long, or init fails.
	 */
	private static int crypt(int mode, byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff, int dstLen, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
			byte[] out = cipher.doFinal(src, srcOff, srcLen);
			// The output is cut to dstLen: with 10 source bytes and dstLen 8, it copies and
			// returns 8. Any failure returns -1 instead of throwing, including a bad key length or
			// a dst too short from dstOff.
			int len = Math.min(out.length, dstLen);
			System.arraycopy(out, 0, dst, dstOff, len);
			return len;
		} catch (Exception e) {
			return -1;
		}
	}
}
