/*
 * Returns a 40-character hex string: the 20 SHA-1 bytes, two digits each.
 */
package com.fenvozo.tongzhu.utils;

import java.security.MessageDigest;

/**
 * SHA-1 of a UTF-8 string as lower-case hex.
 */
public class MySHA1 {
	public static String SHA1(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// A byte of -1 masks to 255 and prints ff; 10 is padded to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
