/*
 * Reads package details through PackageManager: this app's package name, and an md5 fingerprint of
 * a package's signing certificate, for this app or for any installed package.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Package name and signature of this app or of another installed package.
 */
public class ApkInfo {
	public static String packageName(Context context) {
		return context.getPackageName();
	}

	public static String getSign(Context context) {
		return getSign(context, context.getPackageName());
	}

	/**
	 * md5 of the package's first signature in lower-case hex; "" when the package or its
	 * signature is missing.
	 */
	public static String getSign(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Only the first certificate is hashed; MD5 gives 16 bytes, so the result is 32 hex
			// characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 so that %02x always prints two
				// digits; byte -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
