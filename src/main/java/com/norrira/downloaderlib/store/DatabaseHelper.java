/*
 * Creates and opens the SQLite file dm_downloader.db at schema version 1, holding the single table
 * downloader_tasks that TaskRecord and TaskStore read and write by column name. The _id column is
 * an autoincrement key, while task_id carries no unique constraint.
 */
package com.norrira.downloaderlib.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dm_downloader.db";

    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Column names here must match the keys used in TaskRecord.toContentValues,
        // TaskStore.cursorToTask and TaskManager's save methods.
        final String SQL = "CREATE TABLE IF NOT EXISTS downloader_tasks " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT, source_url TEXT, target_dir TEXT, target_file_name TEXT, etag TEXT, " +
                "total_length INTEGER, download_state INTEGER, downloaded_length INTEGER, " +
                "task_error_type INTEGER, allow_celldata INTEGER, " +
                "ext_data1 INTEGER, ext_data2 TEXT, ext_data3 TEXT);";

        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
