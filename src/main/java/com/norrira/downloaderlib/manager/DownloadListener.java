/*
 * Callbacks that TaskManager raises to the client for each download event. Each event is delivered
 * once for every file category recorded on the task, or once with a null category when none is
 * recorded. The length arguments are the byte counts that TaskManager holds in memory at that
 * moment.
 */
package com.norrira.downloaderlib.manager;

import com.norrira.downloaderlib.Helper.DMDownloaderError;

/**
 * Every callback receives the task id (the url hash).
 */
public interface DownloadListener {
    void onPending(String taskId, String fileCategories);

    void onStart(String taskId, String fileCategories);

    /**
     * Unlike the other callbacks, TaskManager passes the whole comma-separated category list here
     * as a single string, e.g. "a,b", and calls it once.
     */
    void onProgress(String taskId, String fileCategories, long downloadedLength, long totalLength);

    void onPaused(String taskId, String fileCategories, long downloadedLength, long totalLength);

    void onCancelled(String taskId, String fileCategories, long downloadedLength, long totalLength);

    void onError(String taskId, String fileCategories, DMDownloaderError error, long downloadedLength, long totalLength);

    void onConnected(String taskId, String fileCategories, long totalFileSize);

    /**
     * filePath is the final location after the cached file has been moved into the task's target
     * directory.
     */
    void onCompleted(String taskId, String fileCategories, String filePath, long fileLength);

    void onFileExist(String taskId, String fileCategories, String filePath, long fileLength);
}
