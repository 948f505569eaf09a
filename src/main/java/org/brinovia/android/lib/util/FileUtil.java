/*
 * Static helpers: the app's data folder path, a byte-for-byte file copy, and a test that external
 * storage is mounted.
 */
package org.brinovia.android.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * The app's data folder with a trailing "/", the parent of databases/ and shared_prefs/.
	 */
	public static String dataDir(Context context) {
		return context.getApplicationInfo().dataDir + "/";
	}

	public static void copyFile(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Opened only after src opens, so a missing source never creates or empties dest; each
			// finally closes its stream even when a read or write throws.
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static boolean isExternalStorageAva() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
