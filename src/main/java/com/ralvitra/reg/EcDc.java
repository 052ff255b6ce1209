package com.ralvitra.reg;

import com.ralvitra.common.Parm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * EnCode/DeCode delle password (parm PWD_CRYPT: 1 UF1, 2 MD5, 3 SHA-256).
 * Every encoder is deterministic, because stored passwords are compared in SQL, and gives
 * lower-case hex, so the result never holds the '|' that separates the old passwords. A null
 * password gives null, as with no encoding.
 */
public class EcDc {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Label of an algorithm flag, as Users.getPwdPlain shows it; "" for an unknown flag.
	 */
	public static String getEncodeAlgoritmo(long flgAlgoritmo) {
		if (flgAlgoritmo == Parm.PWD_CRYPT_TYPE_CRYPT)
			return "UF1";
		else if (flgAlgoritmo == Parm.PWD_CRYPT_TYPE_MD5)
			return "MD5";
		else if (flgAlgoritmo == Parm.PWD_CRYPT_TYPE_SHA_256)
			return "SHA-256";
		else
			return "";
	}

	/**
	 * Each UTF-8 byte of s shifted by key. An encoding, not a hash.
	 */
	public static String encodeIntKey(String s, int key) {
		if (s == null) return null;
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (b[i] + key);
		}
		return toHex(b);
	}

	/**
	 * Keyed substitution: each UTF-8 byte of s XOR the byte of key in the same place, the key
	 * repeated as needed. An encoding, not a hash.
	 */
	public static String encodeDizionario(String s, String key) {
		if (s == null) return null;
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length && k.length > 0; i++) {
			b[i] ^= k[i % k.length];
		}
		return toHex(b);
	}

	public static String cryptMD5(String s) {
		return digest(s, "MD5");
	}

	/**
	 * algorithm is a MessageDigest name, e.g. "SHA-256".
	 */
	public static String cryptSHA(String s, String algorithm) {
		return digest(s, algorithm);
	}

	private static String digest(String s, String algorithm) {
		if (s == null) return null;
		try {
			return toHex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(algorithm, e);
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX[(x >> 4) & 0xf]).append(HEX[x & 0xf]);
		}
		return sb.toString();
	}
}
