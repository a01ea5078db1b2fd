/*
 * Holds one row of downloader_tasks in memory, with fields mirroring the columns. TaskState maps
 * each download state to the integer code stored in download_state. toContentValues turns a record
 * into column values for insertion, and TaskStore.cursorToTask builds records in the opposite
 * direction.
 */
package com.norrira.downloaderlib.store;

import android.content.ContentValues;
import android.text.TextUtils;

public class TaskRecord {
    /**
     * The SQLite row id from the _id column; it is filled only when read from the store and is
     * never written by toContentValues.
     */
    public long id;

    // key
    public String taskId;

    // 下载源地址
    public String sourceUrl;

    // 下载缓存目录
    public String targetDir;

    // 下载文件名
    public String targetFileName;

    // 扩展字段2，以逗号分隔的文件类别列表
    public String extData2;

    // extData3
    public String extData3;

    // file length
    public long totalLength;

    // task state
    public TaskState state;

    // 下载进度
    public long downloadedLength;

    /**
     * Stored in the ext_data1 integer column and copied as-is.
     */
    public int extData1;

    // task error status
    public int errorType;

    // Cellular data refer to via mobile data network.
    public int allowCellData;

    /**
     * Stored and read as the etag column; the shown code never uses it otherwise.
     */
    public String etag;

    /**
     * The codes are persisted, so changing one changes how existing rows are read;
     * listUnfinishedTasks relies on completed being 5 and cancelled being 7.
     */
    public enum TaskState {
        StoreTaskStateDefault(0),
        StoreTaskStatePending(1),
        StoreTaskStateStarted(2),
        StoreTaskStateConnected(3),
        StoreTaskStateDownloading(4),
        StoreTaskStateCompleted(5),
        StoreTaskStatePaused(6),
        StoreTaskStateCancelled(7),
        StoreTaskStateFinishedWithError(8);

        private int code;

        TaskState(int code) {
            this.code = code;
        }

        /**
         * A linear search of values(); any code without a constant, e.g. 42, yields the default
         * state rather than an exception.
         */
        public static TaskState fromCode(int code) {
            for (final TaskState taskState : values()) {
                if (taskState.getCode() == code) {
                    return taskState;
                }
            }

            return StoreTaskStateDefault;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 仅当 key 与 value 不为空时设置。
     */
    private void putIfNotEmpty(ContentValues contentValues, String key, String value) {
        // Null and "" are both skipped, so such a column stays NULL on insert.
        if (contentValues != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            contentValues.put(key, value);
        }
    }

    /**
     * String columns are added only when non-empty, and download_state only when state is set. The
     * numeric columns are always written, as 0 when unset; id is never included, so SQLite assigns
     * _id.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        putIfNotEmpty(contentValues, "task_id", taskId);
        putIfNotEmpty(contentValues, "source_url", sourceUrl);
        putIfNotEmpty(contentValues, "target_dir", targetDir);
        putIfNotEmpty(contentValues, "target_file_name", targetFileName);
        putIfNotEmpty(contentValues, "etag", etag);
        putIfNotEmpty(contentValues, "ext_data2", extData2);
        putIfNotEmpty(contentValues, "ext_data3", extData3);
        if (state != null) {
            contentValues.put("download_state", state.getCode());
        }

        contentValues.put("total_length", totalLength);
        contentValues.put("downloaded_length", downloadedLength);
        contentValues.put("task_error_type", errorType);
        contentValues.put("allow_celldata", allowCellData);
        contentValues.put("ext_data1", extData1);

        return contentValues;
    }
}
