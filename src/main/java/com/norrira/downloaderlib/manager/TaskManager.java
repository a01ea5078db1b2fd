/*
 * Coordinates downloads between callers, a shared executor and the SQLite store. startDownload
 * hashes the url into a task id, loads or inserts its row and records the caller's category. It
 * then reports a file already on disk, moves a cached file into the target directory, or submits a
 * DownloadTask writing into the default cache directory. That task reports back through the
 * TaskListener methods, which update the row and the in-memory record and notify the
 * DownloadListener once per category. Completion, pause, cancellation and error remove the record
 * from the active list.
 */
package com.norrira.downloaderlib.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrira.downloaderlib.Helper.CacheUtils;
import com.norrira.downloaderlib.Helper.DMDownloaderError;
import com.norrira.downloaderlib.Helper.FileUtils;
import com.norrira.downloaderlib.Helper.NetworkMonitor;
import com.norrira.downloaderlib.Helper.TaskExecutor;
import com.norrira.downloaderlib.store.TaskRecord;
import com.norrira.downloaderlib.store.TaskStore;
import com.norrira.downloaderlib.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class TaskManager implements DownloadTask.TaskListener {
    private static final String LOG_TAG = TaskManager.class.getName();

    /**
     * Shared singleton; new DownloadTasks are submitted here and cancelActiveTasks walks its
     * queue.
     */
    private TaskExecutor executor;

    private TaskStore store;

    /**
     * Records with a submitted or running DownloadTask; all access locks on this list itself, and
     * membership is what stops startDownload from submitting a second task for one url.
     */
    private ArrayList<TaskRecord> tasks;

    private Context context;

    /**
     * May be null; every notification path checks it before calling.
     */
    private DownloadListener listener;

    /**
     * A single field shared by all tasks, so the progress write throttle applies across downloads
     * rather than per task.
     */
    private long lastProgressTime = 0;

    /* Minimum interval in milliseconds between progress writes to the database */
    private static final long TASK_REFRESH_DATABASE_TIME = 200l;

    /**
     * The store is a process-wide singleton, so only the context given to the first TaskManager is
     * used to open the database.
     */
    public TaskManager(Context context) {
        this.executor = TaskExecutor.getInstance();
        this.tasks = new ArrayList<>();

        this.context = context;
        NetworkMonitor.setContext(context);
        this.store = TaskStore.getInstance(this.context);
    }

    /**
     * @param url 下载资源的 url 地址
     * @param allowCellData 是否允许蜂窝网络下载
     * @param targetDir 下载地址
     * @return 任务记录，url 为空时返回 null
     */
    private TaskRecord obtainTask(String url, String targetDir, boolean allowCellData) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The same url always yields the same id, so a second request for a url reuses its stored
        // row instead of inserting a new one.
        String taskId = CacheUtils.toMd5(url);
        // The stored row may be in any state, including completed, and its downloaded_length is
        // carried into the next DownloadTask.
        TaskRecord taskRecord = loadTask(taskId);

        if (taskRecord == null) {
            // targetDir is resolved by CacheUtils.getCacheDir in both branches.
            taskRecord = createTask(url, targetDir, allowCellData);
        } else if (TextUtils.isEmpty(taskRecord.targetDir)) {
            // Only the in-memory record gets the resolved directory here; the row keeps its empty
            // target_dir.
            taskRecord.targetDir = CacheUtils.getCacheDir(context, targetDir);
        }

        return taskRecord;
    }

    /**
     * The reported lengths are those on the record when the error arrives.
     */
    private void notifyError(DMDownloaderError error, DownloadListener dwListener, TaskRecord taskRecord, String fileCategory) {
        if (dwListener != null) {
            dwListener.onError(taskRecord.taskId, fileCategory, error, taskRecord.downloadedLength, taskRecord.totalLength);
        }
    }

    /**
     * TaskRecord does not override equals in the shown code, so contains compares references and
     * only the same object is kept out twice.
     */
    private void addTask(TaskRecord taskRecord) {
        synchronized (tasks) {
            if (!tasks.contains(taskRecord)) {
                tasks.add(taskRecord);
            }
        }
    }

    /**
     * Appends the category to the comma-separated list in extData2, e.g. "video" plus "audio"
     * gives "video,audio", and adding "audio" again leaves it unchanged. A null or empty category,
     * or a record without a task id, changes nothing.
     */
    private void recordFileName(String fileCategory, TaskRecord taskRecord) {
        if (!TextUtils.isEmpty(fileCategory) && taskRecord != null && !TextUtils.isEmpty(taskRecord.taskId)) {
            String nameListStr = taskRecord.extData2;
            if (TextUtils.isEmpty(nameListStr)) {
                taskRecord.extData2 = fileCategory;

            } else {

                List<String> names = CacheUtils.splitToList(nameListStr);
                if (!names.contains(fileCategory)) {
                    taskRecord.extData2 = nameListStr + "," + fileCategory;
                }
            }

            // 需要更新文件名到数据库，加入当前 fileCategory
            saveExtData(taskRecord.taskId, taskRecord.extData2);
        }
    }

    /**
     * Fires onFileExist once per stored category, e.g. "a,b" gives two calls, passing
     * downloadedLength as the file length. It then clears the stored categories and drops the task
     * from the active list.
     */
    private void notifyFileExists(TaskRecord taskRecord, String filePath) {
        if (taskRecord != null && filePath != null) {
            String extData2 = taskRecord.extData2;

            if (listener != null) {
                if (!TextUtils.isEmpty(extData2)) {
                    String[] extData2Array = extData2.split(",");
                    if (extData2Array.length > 0) {
                        for (int i = 0; i < extData2Array.length; i++) {
                            listener.onFileExist(taskRecord.taskId, extData2Array[i], filePath, taskRecord.downloadedLength);
                        }
                    }
                } else {
                    // Reached when extData2 is null or empty, so the client gets a single call
                    // with that value as the category.
                    listener.onFileExist(taskRecord.taskId, extData2, filePath, taskRecord.downloadedLength);
                }
            }
            // 清空 extData2
            saveExtData(taskRecord.taskId, "");
            removeTask(taskRecord.taskId);
        }
    }

    /**
     * The record keeps 1 or 0 while the row receives the boolean; the new policy replaces the
     * stored one on every start.
     */
    private void updateCellDataPolicy(TaskRecord taskRecord, boolean allowCellData) {
        if (taskRecord != null && !TextUtils.isEmpty(taskRecord.taskId)) {
            taskRecord.allowCellData = allowCellData ? 1 : 0;
            saveCellDataPolicy(taskRecord.taskId, allowCellData);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    /**
     * Searches from the end of the list, holding the tasks lock as addTask and removeTask do.
     */
    private TaskRecord findActiveTask(String taskId) {
        synchronized (tasks) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                TaskRecord taskRecord = tasks.get(i);
                if (taskRecord.taskId.equals(taskId)) {
                    return taskRecord;
                }
            }
        }

        return null;
    }

    private TaskRecord loadTask(String taskId) {
        return store.findTask(taskId);
    }

    /**
     * Rows that are neither completed nor cancelled are restarted once per stored category. For
     * "a,b", the first call creates the active record and submits the download. The second finds
     * the record active, so it only re-records "b".
     */
    public void resumeUnfinishedTasks() {
        ArrayList<TaskRecord> taskRecords = store.listUnfinishedTasks();
        if (taskRecords == null || taskRecords.size() <= 0) {
            return;
        }

        Log.d(LOG_TAG, "Resume " + taskRecords.size() + " task(s).");

        for (TaskRecord taskRecord : taskRecords) {
            List<String> extData2List = CacheUtils.splitToList(taskRecord.extData2);
            if (extData2List == null || extData2List.size() <= 0) {
                startDownload(taskRecord.sourceUrl, null, taskRecord.allowCellData == 1, taskRecord.targetDir);
                continue;
            }
            for (String extData2 : extData2List) {
                startDownload(taskRecord.sourceUrl, extData2, taskRecord.allowCellData == 1, taskRecord.targetDir);
            }
        }
    }

    /**
     * Returns the task id, or null when the url is empty. The same id is returned whether the file
     * already existed, was moved from the cache or is being downloaded.
     */
    public String startDownload(String url, String fileCategory, boolean allowCellData, String targetDir) {

        String taskId = CacheUtils.toMd5(url);
        // 文件下载任务
        TaskRecord taskRecord = findActiveTask(taskId);
        // True means a DownloadTask for this url was already submitted, so this call only records
        // the category and cell data policy and the caller joins the running download's callbacks.
        boolean isTaskHasExist = false;
        if (taskRecord != null) {
            isTaskHasExist = true;
        } else {
            //没有这个任务重新记录一下，在数据库有记录
            taskRecord = obtainTask(url, targetDir, allowCellData);
            if (taskRecord == null) {
                return null;
            }
            addTask(taskRecord);
        }
        // 记录文件类别
        recordFileName(fileCategory, taskRecord);

        updateCellDataPolicy(taskRecord, allowCellData);

        // Downloads are always written under the default cache directory and moved to targetDir
        // only on completion, so both places are checked.
        String cachedFilePath = FileUtils.joinPath(CacheUtils.getDefaultCacheDir(context), taskRecord.targetFileName);
        String targetFilePath = FileUtils.joinPath(taskRecord.targetDir, taskRecord.targetFileName);

        // The order matters: a file already in the target directory wins, then a cached copy, and
        // only when neither exists and no task is active is a download submitted.
        if (FileUtils.isReadableFile(targetFilePath)) {
            notifyFileExists(taskRecord, targetFilePath);
        } else if (FileUtils.isReadableFile(cachedFilePath)) {
            // 移动到目标目录
            String filePath = FileUtils.moveFile(cachedFilePath, targetFilePath);
            // moveFile returns the path that is reported, which is then used instead of
            // targetFilePath.
            notifyFileExists(taskRecord, filePath);
        } else if (!isTaskHasExist) {
            // 下载文件并回调
            DownloadTask.TaskInfo taskInfo = new DownloadTask.TaskInfo();
            taskInfo.taskId = taskRecord.taskId;
            taskInfo.url = taskRecord.sourceUrl;
            taskInfo.saveDirectory = CacheUtils.getDefaultCacheDir(context);
            taskInfo.fileName = taskRecord.targetFileName;
            taskInfo.allowCellular = taskRecord.allowCellData == 1;
            // The resume offset comes from the stored downloaded_length, e.g. 0 for a freshly
            // inserted row.
            taskInfo.savedBytes = taskRecord.downloadedLength;
            DownloadTask task = new DownloadTask(taskInfo, this);
            executor.submit(task);
        }
        return taskId;
    }

    /**
     * Inserts a new row and returns the record, or null when the hash is empty. The record's state
     * is null, so toContentValues leaves download_state out of the insert.
     */
    private TaskRecord createTask(String url, String targetDir, boolean allowCellData) {
        TaskRecord task = null;
        String taskId = CacheUtils.toMd5(url);

        if (!TextUtils.isEmpty(taskId)) {
            task = new TaskRecord();
            task.taskId = taskId;
            task.sourceUrl = url;
            task.targetDir = CacheUtils.getCacheDir(context, targetDir);
            // This initial name is replaced by the name reported in onConnected.
            task.targetFileName = CacheUtils.buildCacheFileName(url);
            task.allowCellData = allowCellData ? 1 : 0;

            store.insertTask(task);
        }

        return task;
    }

    /**
     * Each save method below updates only the columns it puts, matching rows by task_id. It
     * returns false only when the store rejects the values; an update that matches no row still
     * returns true.
     */
    private boolean saveState(String taskId, TaskRecord.TaskState state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("download_state", state.getCode());

        return store.updateTask(contentValues) != -1;
    }
    //保存状态并清空 extData2 存储的文件名
    private boolean saveStateAndClear(String taskId, TaskRecord.TaskState state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("download_state", state.getCode());
        contentValues.put("ext_data2","");

        return store.updateTask(contentValues) != -1;
    }
    private boolean saveProgress(String taskId, long downloadedLength) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("downloaded_length", downloadedLength);
        // This also forces the stored state to downloading, so in onCompleted it must run before
        // the completed state is written.
        contentValues.put("download_state", TaskRecord.TaskState.StoreTaskStateDownloading.getCode());

        return store.updateTask(contentValues) != -1;
    }

    private boolean saveExtData(String taskId, String extData2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("ext_data2", extData2);

        return store.updateTask(contentValues) != -1;
    }

    private boolean saveCellDataPolicy(String taskId, boolean allowCellData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("allow_celldata", allowCellData);

        return store.updateTask(contentValues) != -1;
    }

    private boolean saveFileInfo(String taskId, String fileName, long totalLength) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("target_file_name", fileName);
        contentValues.put("total_length", totalLength);

        return store.updateTask(contentValues) != -1;
    }

    private boolean saveErrorType(String taskId, int errorType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("task_error_type", errorType);

        return store.updateTask(contentValues) != -1;
    }

    /**
     * A second lookup inside the lock is avoided; a null result means the task was already
     * removed, and the call does nothing.
     */
    private void removeTask(String taskId) {
        TaskRecord taskRecord = findActiveTask(taskId);
        synchronized (tasks) {
            if (taskRecord != null) {
                if (tasks.contains(taskRecord)) {
                    tasks.remove(taskRecord);
                }
            }
        }
    }

    /**
     * The record is fetched before removeTask so that it is still available after leaving the
     * active list. If it was not active, nothing is stored, moved or notified.
     */
    @Override
    public void onCompleted(String taskId) {
        Log.d(LOG_TAG, "onCompleted - taskID: " + taskId);

        TaskRecord task = findActiveTask(taskId);
        removeTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateCompleted;

            // 更新下载进度
            saveProgress(taskId, task.totalLength);
            // Runs after saveProgress so that the final stored state is completed and the category
            // list is cleared.
            saveStateAndClear(taskId, TaskRecord.TaskState.StoreTaskStateCompleted);

            String cacheFilePath = FileUtils.joinPath(CacheUtils.getDefaultCacheDir(context), task.targetFileName);
            String toFilePath = FileUtils.joinPath(task.targetDir, task.targetFileName);

            // The cached file name comes from onConnected, and the stored name is taken from the
            // path moveFile actually returns.
            String filePath = FileUtils.moveFile(cacheFilePath, toFilePath);
            // 更新文件名
            saveFileInfo(taskId, FileUtils.getFileName(filePath), task.totalLength);
            // 更新回调
            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onCompleted(taskId, extData2, filePath, task.totalLength);
                    }

                } else {
                    listener.onCompleted(taskId, null, filePath, task.totalLength);
                }
            }
        }
    }

    /**
     * The stored state changes even when no active record exists; only the in-memory update and
     * the callbacks need the record.
     */
    @Override
    public void onPending(String taskId) {
        Log.d(LOG_TAG, "onPending - taskID: " + taskId);

        saveState(taskId, TaskRecord.TaskState.StoreTaskStatePending);

        TaskRecord task = findActiveTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStatePending;

            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onPending(taskId, extData2);
                    }

                } else {
                    listener.onPending(taskId, null);
                }
            }
        }
    }

    @Override
    public void onProgress(String taskId, long downloadedLength) {
        TaskRecord task = findActiveTask(taskId);
        // save progress
        long currentTime = System.currentTimeMillis();
        // The stored progress may lag behind the latest value; the in-memory downloadedLength is
        // updated on every call and is what the callbacks report.
        if (currentTime > (lastProgressTime + TASK_REFRESH_DATABASE_TIME)) {
            saveProgress(taskId, downloadedLength);

            lastProgressTime = currentTime + TASK_REFRESH_DATABASE_TIME;
        }

        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateDownloading;
            task.downloadedLength = downloadedLength;
            if (listener != null) {
                listener.onProgress(taskId, task.extData2, downloadedLength, task.totalLength);
            }
        }
    }

    @Override
    public void onConnected(String taskId, long length, String fileName) {
        Log.d(LOG_TAG, "onConnected - taskID: " + taskId + ", file len: " + length + ", file name: " + fileName);

        saveState(taskId, TaskRecord.TaskState.StoreTaskStateConnected);
        saveFileInfo(taskId, fileName, length);

        TaskRecord task = findActiveTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateConnected;
            task.totalLength = length;
            // onCompleted moves the file by this name, so it must match the file the DownloadTask
            // writes in the cache directory.
            task.targetFileName = fileName;

            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onConnected(taskId, extData2, length);
                    }

                } else {
                    listener.onConnected(taskId, null, length);
                }
            }
        }
    }

    @Override
    public void onStarted(String taskId) {
        Log.d(LOG_TAG, "onStart - taskID: " + taskId);
        // 更新到开始状态
        saveState(taskId, TaskRecord.TaskState.StoreTaskStateStarted);

        TaskRecord task = findActiveTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateStarted;

            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onStart(taskId, extData2);
                    }

                } else {
                    listener.onStart(taskId, null);
                }
            }
        }
    }

    /**
     * Removing the record lets a later startDownload submit a fresh DownloadTask, which resumes
     * from the stored downloaded_length.
     */
    @Override
    public void onPaused(String taskId) {
        Log.d(LOG_TAG, "onPause - taskID: " + taskId);
        // 更新到处于暂停状态
        saveState(taskId, TaskRecord.TaskState.StoreTaskStatePaused);

        TaskRecord task = findActiveTask(taskId);
        removeTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStatePaused;

            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onPaused(taskId, extData2, task.downloadedLength, task.totalLength);
                    }
                } else {
                    listener.onPaused(taskId, null, task.downloadedLength, task.totalLength);
                }
            }
        }
    }

    @Override
    public void onCancelled(String taskId) {
        Log.d(LOG_TAG, "onCancelled - taskID: " + taskId);

        //清空存储的extData2文件名记录
        saveStateAndClear(taskId, TaskRecord.TaskState.StoreTaskStateCancelled);

        TaskRecord task = findActiveTask(taskId);
        removeTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateCancelled;
            if (listener != null) {
                ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
                if (extData2List != null && extData2List.size() > 0) {
                    for (String extData2 : extData2List) {
                        listener.onCancelled(taskId, extData2, task.downloadedLength, task.totalLength);
                    }
                } else {
                    listener.onCancelled(taskId, null, task.downloadedLength, task.totalLength);
                }
            }
        }
    }

    @Override
    public void onError(String taskId, DMDownloaderError error) {
        Log.d(LOG_TAG, "onError - error type: " + error.mType + ", error msg: " + error.mMsg);

        // The error state is not excluded by listUnfinishedTasks, so a failed task is restarted by
        // the next resumeUnfinishedTasks.
        saveState(taskId, TaskRecord.TaskState.StoreTaskStateFinishedWithError);
        saveErrorType(taskId, error.mType);

        TaskRecord task = findActiveTask(taskId);
        removeTask(taskId);
        if (task != null) {
            task.state = TaskRecord.TaskState.StoreTaskStateFinishedWithError;
            task.errorType = error.mType;
            ArrayList<String> extData2List = CacheUtils.splitToList(task.extData2);
            if (extData2List != null && extData2List.size() > 0) {
                for (String extData2 : extData2List) {
                    notifyError(error, listener, task, extData2);
                }
            } else {
                notifyError(error, listener, task, null);
            }
        }
    }

    /**
     * Pauses every queued task whose info forbids cellular data and marks its active record with
     * the not-allow-cell-data error type. That error type is set only in memory, not written to
     * the store.
     */
    public void cancelActiveTasks() {
        // 暂停队列中所有不允许蜂窝网络下载的任务
        final BlockingQueue<Runnable> queue = executor.getQueue();
        if (queue.size() > 0) {
            for (Runnable runnable : queue) {
                DownloadTask task = (DownloadTask) runnable;
                if (!task.getInfo().allowCellular) {
                    task.pause();

                    TaskRecord taskRecord = findActiveTask(task.getInfo().taskId);
                    if (taskRecord != null) {
                        taskRecord.errorType = DMDownloaderError.ERROR_TYPE_NOT_ALLOW_CELL_DATA;
                    }
                }
            }
        }

    }
}
