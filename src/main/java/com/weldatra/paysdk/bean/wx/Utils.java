/*
 * copyApkFromAssets writes an asset into the app's external files directory and remembers that
 * file in a static field, install opens the package installer on it, and deletePay removes it. All
 * three share that one field, so install and deletePay act on the file from the most recent copy.
 */
package com.weldatra.paysdk.bean.wx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled WeChat pay plugin: copied from the assets to storage, installed, and deleted once
 * the install is done.
 */
public class Utils {
	private static final String TAG = "Utils";
	private static File apkFile;

	public static boolean copyApkFromAssets(Context context, String fileName) {
		// Overwrites any earlier copy of the same name; the path is kept even if the copy then
		// fails.
		apkFile = new File(context.getExternalFilesDir(null), fileName + ".apk");
		try {
			InputStream in = context.getAssets().open(fileName);
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the asset, which stops the loop.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			MCLog.e(TAG, "fun#copyApkFromAssets " + e);
			return false;
		}
	}

	public static void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file's Uri goes straight to the installer, typed as an Android package.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void deletePay() {
		// Does nothing before the first copy.
		if (apkFile != null)
			apkFile.delete();
	}
}
