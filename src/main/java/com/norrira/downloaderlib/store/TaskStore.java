/*
 * Persists TaskRecords in the downloader_tasks table through one writable database opened by
 * DatabaseHelper. A single instance is shared process-wide. Records are inserted whole, updated
 * column by column with task_id as the key, and read back through cursorToTask. findTask returns
 * one record for an id, while listUnfinishedTasks returns those not yet completed or cancelled.
 */
package com.norrira.downloaderlib.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class TaskStore {
    private Context context;

    /**
     * Created once under the class lock; the context passed to later getInstance calls is ignored.
     */
    private static TaskStore instance;

    private final SQLiteDatabase database;

    private TaskStore(Context context) {
        this.context = context;

        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
        // Opening creates the file and runs DatabaseHelper.onCreate the first time; this runs on
        // the calling thread.
        database = databaseHelper.getWritableDatabase();
    }

    public static TaskStore getInstance(Context context) {
        synchronized (TaskStore.class) {
            if (instance == null) {
                instance = new TaskStore(context);
            }
        }

        return instance;
    }

    /**
     * Reads the cursor's current row and expects every column that SELECT * returns from
     * downloader_tasks; it returns null only for a null cursor.
     */
    private TaskRecord cursorToTask(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        TaskRecord taskRecord = new TaskRecord();
        taskRecord.id = cursor.getLong(cursor.getColumnIndex("_id"));
        taskRecord.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
        taskRecord.sourceUrl = cursor.getString(cursor.getColumnIndex("source_url"));
        taskRecord.targetDir = cursor.getString(cursor.getColumnIndex("target_dir"));
        taskRecord.targetFileName = cursor.getString(cursor.getColumnIndex("target_file_name"));
        taskRecord.etag = cursor.getString(cursor.getColumnIndex("etag"));
        taskRecord.extData2 = cursor.getString(cursor.getColumnIndex("ext_data2"));
        taskRecord.extData3 = cursor.getString(cursor.getColumnIndex("ext_data3"));
        taskRecord.totalLength = cursor.getLong(cursor.getColumnIndex("total_length"));
        taskRecord.state = TaskRecord.TaskState.fromCode(cursor.getInt(cursor.getColumnIndex("download_state")));
        taskRecord.downloadedLength = cursor.getLong(cursor.getColumnIndex("downloaded_length"));
        taskRecord.extData1 = cursor.getInt(cursor.getColumnIndex("ext_data1"));
        taskRecord.errorType = cursor.getInt(cursor.getColumnIndex("task_error_type"));
        taskRecord.allowCellData = cursor.getInt(cursor.getColumnIndex("allow_celldata"));

        return taskRecord;
    }

    /**
     * Writes only the columns present, including task_id itself, to every row sharing that
     * task_id. The result is the number of rows changed, 0 when none match, and -1 only when the
     * values are null or lack a task_id.
     */
    public long updateTask(ContentValues contentValues) {
        if (contentValues != null && database != null) {
            String taskId = contentValues.getAsString("task_id");
            if (taskId != null) {
                return database.update("downloader_tasks", contentValues, "task_id=?", new String[]{taskId});
            }
        }

        return -1;
    }

    public long insertTask(TaskRecord taskRecord) {
        if (taskRecord != null && database != null) {
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
            return database.insert("downloader_tasks", null, taskRecord.toContentValues());
        }

        return -1;
    }

    /**
     * When several rows share a task_id, the last row returned wins.
     */
    public TaskRecord findTask(String taskId) {
        if (database != null && !TextUtils.isEmpty(taskId)) {
            // The id is bound as an argument rather than concatenated into the SQL.
            Cursor cursor = database.rawQuery("SELECT * FROM downloader_tasks WHERE task_id=?", new String[]{taskId});
            ArrayList<TaskRecord> taskRecords = new ArrayList<>();

            TaskRecord record = null;
            while (cursor != null && cursor.moveToNext()) {
                record = cursorToTask(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }

            return record;
        }

        return null;
    }

    public ArrayList<TaskRecord> listUnfinishedTasks() {
        if (database != null) {
            // Codes 5 and 7 are excluded, so rows in states 0, 1, 2, 3, 4, 6 and 8 are returned.
            // Rows whose download_state is NULL fail both comparisons under SQL null rules and are
            // left out.
            String sql = "SELECT * FROM downloader_tasks WHERE download_state!=" + TaskRecord.TaskState.StoreTaskStateCancelled.getCode() +
                    " AND download_state!=" + TaskRecord.TaskState.StoreTaskStateCompleted.getCode();
            Cursor cursor = database.rawQuery(sql, null);

            ArrayList<TaskRecord> taskRecords = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                taskRecords.add(cursorToTask(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }

            return taskRecords;
        }

        return null;
    }
}
