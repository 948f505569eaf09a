package org.brinovia.android.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class BackupAgent {
	private static final String LOG_CAT = BackupAgent.class.getName();
	/**
	 * the destination of back up file
	 */
	private static final String BACKUP_DIR = "/THW_BAK";

	private BackupAgent(Context context) {
		mContent = context;
	}

	public static BackupAgent instance(Context context) {
		return new BackupAgent(context);
	}

	private Context mContent;

	private Context getContext() {
		return mContent;
	}

	public boolean backupDB(String dbFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		if (dbFileName == null || dbFileName.trim().equals("")) {
			fileName = fullFileName("databases",pacakgeName,".db");
		} else {
			fileName = fullFileName("databases",dbFileName,"");
		}

		return backup(fileName);
	}

	private String fullFileName(final String path,final String name,final String ext) {
		StringBuilder builder = new StringBuilder();
		builder.append(FileUtil.dataDir(getContext())).append(path).append("/")
		.append(name).append(ext);
		return builder.toString();
	}

	public boolean backupPref(String prefFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		if (prefFileName == null || prefFileName.trim().equals("")) {
			fileName = fullFileName("shared_prefs",pacakgeName,".sp.xml");
		} else {
			fileName = fullFileName("shared_prefs",prefFileName,"");
		}

		return backup(fileName);
	}

	private boolean backup(String fileName) {
		boolean result = false;
		if (!FileUtil.isExternalStorageAva()) {
			Log.e(LOG_CAT, "There is no sd card");
			return result;
		}

		File sourceFileObject = new File(fileName);
		File exportDir = new File(Environment.getExternalStorageDirectory(),
				BACKUP_DIR);
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}

		File destFileObject = new File(exportDir, sourceFileObject.getName());

		try {
			destFileObject.createNewFile();
			FileUtil.copyFile(sourceFileObject, destFileObject);
			result = true;
		} catch (IOException e) {
			Log.e(LOG_CAT, e);
		}

		return result;
	}

	public boolean restoreDB(String dbFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		if (dbFileName == null || dbFileName.trim().equals("")) {
			fileName = pacakgeName + ".db";
		} else {
			fileName = dbFileName;
		}

		String sourcePath = FileUtil.dataDir(getContext()) + "databases" + "/";

		return restore(fileName, sourcePath);
	}

	public boolean restorePref(String prefFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		if (prefFileName == null || prefFileName.trim().equals("")) {
			fileName = pacakgeName + ".sp.xml";
		} else {
			fileName = prefFileName;
		}

		String sourcePath = FileUtil.dataDir(getContext()) + "shared_prefs"
				+ "/";

		return restore(fileName, sourcePath);
	}

	private boolean restore(String destFileName, String sourcePath) {
		boolean result = false;

		File destFileObject = new File(Environment.getExternalStorageDirectory(),
				BACKUP_DIR + "/" + destFileName);

		if (destFileObject.exists() && destFileObject.canRead()) {
			File sourceFile = new File(sourcePath, destFileObject.getName());
			// The backup is copied beside the data file first, and the data file is replaced only
			// by a whole copy, so a failed copy leaves it as it was.
			File copyFile = new File(sourcePath, destFileObject.getName() + ".restore");
			try {
				copyFile.createNewFile();
				FileUtil.copyFile(destFileObject, copyFile);
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
				result = copyFile.renameTo(sourceFile);

			} catch (IOException e) {
				copyFile.delete();
				Log.e(LOG_CAT, e);
			}
		} else {
			Log.e(LOG_CAT, "There is no backup.");
		}

		return result;
	}
}
