/*
 * Decodes the URL-safe alphabet and reads the bytes as UTF-8; input that is not valid Base64
 * throws IllegalArgumentException, and invalid UTF-8 becomes replacement characters.
 */
package com.weldatra.paysdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Second decoder for answers that are not plain Base64: the URL-safe alphabet.
 */
public class Base64Util {
	public static String getDecodeStr(String str) {
		return new String(android.util.Base64.decode(str, android.util.Base64.URL_SAFE), StandardCharsets.UTF_8);
	}
}
