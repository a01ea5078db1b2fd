package com.norrira.downloaderlib.manager;

import com.norrira.downloaderlib.Helper.DMDownloaderError;

/**
 * Every callback receives the task id (the url hash), even though the parameter is named
 * sourceUrl.
 */
public interface DownloadListener {
    void onPending(String sourceUrl, String fileCategories);

    void onStart(String sourceUrl, String fileCategories);

    void onProgress(String sourceUrl, String fileCategories, long progress, long downloaded);

    void onPaused(String sourceUrl, String fileCategories, long progress, long downloaded);

    void onCancelled(String sourceUrl, String fileCategories, long progress, long downloaded);

    void onError(String sourceUrl, String fileCategories, DMDownloaderError error, long downloadedLength, long totalLength);

    void onConnected(String sourceUrl, String fileCategories, long totalFileSize);

    void onCompleted(String sourceUrl, String fileCategories, String filePath, long fileLength);

    void onFileExist(String sourceUrl, String fileCategories, String filePath, long fileLength);
}
