/*
 * Runs BackupAgent under Robolectric on files written into the app's data folder. A database and a
 * preferences file are copied out to a THW_BAK folder on external storage and back again. Storage
 * state is set through ShadowEnvironment before the calls because the agent is expected to fail
 * unless storage is mounted.
 */
package org.brinovia.android.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupAgentTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private File write(String folder, String name, String text) throws IOException {
		// FileUtil.dataDir ends in a slash, as the first assert checks, so the folder name is
		// joined straight on.
		File file = new File(FileUtil.dataDir(context) + folder + "/" + name);
		// The folder may not exist yet, and FileOutputStream would fail without it.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void backsUpAndRestoresUnderTheAppsDataFolder() throws IOException {
		assertEquals(context.getDatabasePath("x").getParentFile().getParent() + "/", FileUtil.dataDir(context));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackupAgent agent = BackupAgent.instance(context);
		File db = write("databases", context.getPackageName() + ".db", "tasks");
		File pref = write("shared_prefs", "settings.xml", "prefs");
		// null here, and "" in the restore below, are expected to pick the package-named database,
		// the only file later read back from THW_BAK.
		assertTrue(agent.backupDB(null));
		assertTrue(agent.backupPref("settings.xml"));
		File dir = new File(Environment.getExternalStorageDirectory(), "THW_BAK");
		assertArrayEquals("tasks".getBytes("UTF-8"), Files.readAllBytes(new File(dir, db.getName()).toPath()));

		// Overwriting the database and deleting the preferences file make the restores visible:
		// only the copies in THW_BAK can bring back the original text.
		write("databases", db.getName(), "changed");
		pref.delete();
		assertTrue(agent.restoreDB(""));
		assertTrue(agent.restorePref("settings.xml"));
		assertArrayEquals("tasks".getBytes("UTF-8"), Files.readAllBytes(db.toPath()));
		assertArrayEquals("prefs".getBytes("UTF-8"), Files.readAllBytes(pref.toPath()));
	}

	@Test
	public void failsWithoutStorageOrWithoutABackup() throws IOException {
		BackupAgent agent = BackupAgent.instance(context);
		write("databases", "a.db", "tasks");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(agent.backupDB("a.db"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This fails because the backup of a.db was refused while storage was removed, so no copy
		// exists to restore.
		assertFalse(agent.restoreDB("a.db"));
		assertFalse(agent.backupDB("missing.db"));
	}
}
