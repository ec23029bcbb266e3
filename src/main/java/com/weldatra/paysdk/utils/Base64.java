/*
 * Decodes with Android's DEFAULT flags; input that is not valid Base64 throws
 * IllegalArgumentException.
 */
package com.weldatra.paysdk.utils;

/**
 * Base64 of the server's answers.
 */
public class Base64 {
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
