/*
 * Opens the app's SQLite database through ORMLite. On first install it creates the Task and
 * TagedRepeatTask tables. For older installs it migrates versions 1 and 2 to version 3 inside one
 * transaction. It also hands out DAOs that are fetched once, cached, and cleared again by close().
 */
package org.brinovia.android.gtd.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brinovia.android.gtd.model.TagedRepeatTask;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.lib.util.Log;

public class GTDDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * This is the database file name, so changing it makes the app open a different, empty
     * database.
     */
    public static final String DB_NAME = "org.freedom.ooze.android.gtd.db";

    private static final int DB_VER_1 = 1;

    private static final int DB_VER_2 = 2;

    private static final int DB_VER_3 = 3;

    /**
     * Passed to the superclass; raising it makes the next open call onUpgrade with the stored old
     * version.
     */
    private static final int CURRENT_DB_VER = DB_VER_3;

    private Dao<Task, Integer> taskDao;

    private Dao<TagedRepeatTask, Integer> trTaskDao;

    public GTDDatabaseHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(GTDDatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, Task.class);
            TableUtils.createTable(connectionSource, TagedRepeatTask.class);
        } catch (SQLException e) {
            Log.e(GTDDatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing makes opening the database fail instead of going on without tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * A failure here is only logged and yields an empty list, so the upgrade carries on without
     * creating the TagedRepeatTask table.
     */
    private List<String> buildTagedRepeatTaskCreateSQL(ConnectionSource connectionSource) {
        List<String> ss = null;
        try {
            ss = TableUtils.getCreateTableStatements(connectionSource, TagedRepeatTask.class);
        } catch (SQLException e) {
            Log.e(GTDDatabaseHelper.class.getName(), "", e);
        }
        return (ss == null ? new ArrayList<String>() : ss);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(GTDDatabaseHelper.class.getName(), "onUpgrade");
        List<String> sqls = new ArrayList<String>();
        database.beginTransaction();
        // Each case collects the full set of statements needed to reach version 3, and break stops
        // fall-through. Any other old version adds no statements, so only the version number is
        // updated.
        switch (oldVersion) {

            case DB_VER_1:
                // upgrde to VER_3
                {
                    // Version 1 lacks the taskType column, which the index below relies on.
                    if (newVersion == DB_VER_3) {
                        String sql = "ALTER TABLE task ADD taskType INTEGER DEFAULT 0";
                        sqls.add(sql);
                    }
                    sqls.addAll(buildTagedRepeatTaskCreateSQL(connectionSource));
                    sqls.add("CREATE INDEX taskType_idx ON TASK(taskType)");
                    break;
                }

            case DB_VER_2:
                // upgrde to VER_3
                {
                    // Version 2 already has taskType, so only the new table and the index are
                    // added.
                    sqls.addAll(buildTagedRepeatTaskCreateSQL(connectionSource));
                    sqls.add("CREATE INDEX taskType_idx ON TASK(taskType)");
                    break;
                }

        }

        for (String sql : sqls) {
            // Blank statements are skipped before execution.
            if (!sql.trim().equals("")) {
                database.execSQL(sql);
            }
        }
        // The new version is written inside the same transaction as the schema changes.
        database.setVersion(newVersion);
        database.setTransactionSuccessful();
        // The changes are committed only because setTransactionSuccessful ran first.
        database.endTransaction();

    }

    public Dao<Task, Integer> getTaskDao() throws SQLException {
        // The DAO is fetched lazily on first use and then reused.
        if (taskDao == null) {
            taskDao = getDao(Task.class);
        }
        return taskDao;
    }

    public Dao<TagedRepeatTask, Integer> getTrTaskDao() throws SQLException {
        if (trTaskDao == null) {
            trTaskDao = getDao(TagedRepeatTask.class);
        }
        return trTaskDao;
    }

    @Override
    public void close() {
        super.close();
        // The cached DAOs are cleared so that the getters fetch fresh ones after the helper is
        // reopened.
        taskDao = null;
        trTaskDao = null;
    }

}
