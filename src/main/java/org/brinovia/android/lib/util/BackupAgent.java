/*
 * Copies the app's database and shared-preference files from its data directory to a folder on
 * external storage, and copies them back. Each public method builds a file name, falling back to
 * the package name when none is given, and hands it to the private backup or restore routine.
 * Backup needs external storage to be available and creates the folder on demand. Restore first
 * checks that the backup exists and can be read. Outcomes come back as booleans, and failures are
 * logged through this package's Log class rather than thrown.
 */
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

	/**
	 * Private, so instances come only from instance(), which makes a new one holding the given
	 * context on each call.
	 */
	private BackupAgent(Context context) {
		mContext = context;
	}

	public static BackupAgent instance(Context context) {
		return new BackupAgent(context);
	}

	private Context mContext;

	private Context getContext() {
		return mContext;
	}

	public boolean backupDB(String dbFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		// A null, empty or blank name falls back to the package name plus ".db", so package a.b
		// gives dataDir + "databases/a.b.db". A given name is used as is, with no extension added.
		if (dbFileName == null || dbFileName.trim().equals("")) {
			fileName = fullFileName("databases",pacakgeName,".db");
		} else {
			fileName = fullFileName("databases",dbFileName,"");
		}

		return backup(fileName);
	}

	/**
	 * The parts are joined with no separator between dataDir and path, so the result is only a
	 * proper path when FileUtil.dataDir ends with a separator.
	 */
	private String fullFileName(final String path,final String name,final String ext) {
		StringBuilder builder = new StringBuilder();
		builder.append(FileUtil.dataDir(getContext())).append(path).append("/")
		.append(name).append(ext);
		return builder.toString();
	}

	public boolean backupPref(String prefFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		// Same fallback as backupDB, but in shared_prefs with the ".sp.xml" extension.
		if (prefFileName == null || prefFileName.trim().equals("")) {
			fileName = fullFileName("shared_prefs",pacakgeName,".sp.xml");
		} else {
			fileName = fullFileName("shared_prefs",prefFileName,"");
		}

		return backup(fileName);
	}

	private boolean backup(String fileName) {
		boolean result = false;
		// Without external storage, nothing is touched and false is returned.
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

		// Only the source's bare name is kept, so a file lands on the same path as any earlier
		// backup of the same file.
		File destFileObject = new File(exportDir, sourceFileObject.getName());

		try {
			// createNewFile returns false rather than throwing when the file already exists, so an
			// earlier backup is not an error here.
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
			// Restore works with bare file names, not full paths, because the file is looked up by
			// name in the backup folder and written into dataPath.
			fileName = pacakgeName + ".db";
		} else {
			fileName = dbFileName;
		}

		String dataPath = FileUtil.dataDir(getContext()) + "databases" + "/";

		return restore(fileName, dataPath);
	}

	public boolean restorePref(String prefFileName) {
		String fileName;
		String pacakgeName = getContext().getPackageName();
		if (prefFileName == null || prefFileName.trim().equals("")) {
			fileName = pacakgeName + ".sp.xml";
		} else {
			fileName = prefFileName;
		}

		String dataPath = FileUtil.dataDir(getContext()) + "shared_prefs"
				+ "/";

		return restore(fileName, dataPath);
	}

	private boolean restore(String fileName, String dataPath) {
		boolean result = false;

		// This is the same name under which backup() stored the file.
		File backupFile = new File(Environment.getExternalStorageDirectory(),
				BACKUP_DIR + "/" + fileName);

		if (backupFile.exists() && backupFile.canRead()) {
			File dataFile = new File(dataPath, backupFile.getName());
			// The backup is copied beside the data file first, and the data file is replaced only
			// by a whole copy, so a failed copy leaves it as it was.
			File restoreFile = new File(dataPath, backupFile.getName() + ".restore");
			try {
				restoreFile.createNewFile();
				FileUtil.copyFile(backupFile, restoreFile);
				if (dataFile.exists()) {
					dataFile.delete();
				}
				// The result depends only on the rename; a copy that throws never reaches this
				// line.
				result = restoreFile.renameTo(dataFile);

			} catch (IOException e) {
				// Removes the partial temporary copy.
				restoreFile.delete();
				Log.e(LOG_CAT, e);
			}
		} else {
			Log.e(LOG_CAT, "There is no backup.");
		}

		return result;
	}
}
