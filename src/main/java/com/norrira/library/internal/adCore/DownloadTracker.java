/*
 * Follows system DownloadManager downloads started for ads and reports their state changes as
 * download events. It also opens the package installer when a download succeeds. enqueue adds a
 * DownloadTask, which reports a start event at once, and posts a poll on the main-thread handler.
 * Each poll queries the row of every task and lets the task report any accepted status change. It
 * then drops tasks that reached success or failure and reposts itself one second later while any
 * task remains.
 */
package com.norrira.library.internal.adCore;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.ContextHolder;
import com.norrira.library.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class DownloadTracker {
    /**
     * One download, with its last accepted status, its last known size and the progress fraction
     * sent with each event; the constructor sets status to -1, meaning started but not yet seen by
     * a query.
     */
    static class DownloadTask {
        private Context context;
        private NorriraModels.Adobj adObj;
        private long downloadId;
        private String trackingId;
        private String taskId;

        private int status = -2;
        private int totalSize = 0;
        private float progress = 0;
        /**
         * Every accepted status in order, beginning with -1.
         */
        private ArrayList<Integer> statusHistory = new ArrayList<>();

        DownloadTask(Context context, NorriraModels.Adobj adObj, long downloadId, String trackingId) {
            this.context = context;
            this.adObj = adObj;
            this.downloadId = downloadId;
            this.trackingId = trackingId;
            this.taskId = UUID.randomUUID().toString();

            // -1: 已开始，尚未查询到下载状态
            status = -1;
            statusHistory.add(status);
            reportStatus();
        }

        /**
         * Maps the status to an event type: -1 is start, while paused, running, successful and
         * failed become pause, resume, success and failed. Any other value, such as pending, sends
         * nothing.
         */
        void reportStatus() {
            NorriraModels.DownloadActionType downloadActionType = null;

            if (status == -1) {
                downloadActionType = NorriraModels.DownloadActionType.DN_START;
            } else if (status == DownloadManager.STATUS_PAUSED) {
                downloadActionType = NorriraModels.DownloadActionType.DN_PAUSE;
            } else if (status == DownloadManager.STATUS_RUNNING) {
                downloadActionType = NorriraModels.DownloadActionType.DN_RESUME;
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                downloadActionType = NorriraModels.DownloadActionType.DN_SUCCESS;
            } else if (status == DownloadManager.STATUS_FAILED) {
                downloadActionType = NorriraModels.DownloadActionType.DN_FAILED;
            } else {
                return;
            }

            EventReporter.reportDownload(adObj.getAdid(), downloadActionType, this.progress, this.totalSize, this.taskId, this.trackingId);
        }

        /**
         * Opens the installer for the downloaded file and prefers ContextHolder's context over the
         * task's. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the
         * activity. From Android 7.0 the file is shared through a FileProvider content URI, with
         * authority set to the package name plus .fileprovider and a read grant, because handing a
         * file URI to another app throws there. Failures are logged and not rethrown.
         */
        void installApk(Uri uri) {
            Context targetContext = ContextHolder.context != null ? ContextHolder.context : this.context;

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本不低于7.0
                    Uri contentUri = FileProvider.getUriForFile(targetContext, targetContext.getPackageName() + ".fileprovider", new File(uri.getPath()));

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                targetContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Install apk "+uri+" failed "+e);
            }
        }

        /**
         * Returns true once the download reaches success or failure, which tells pollTasks to drop
         * the task. A failed query or a missing row changes nothing and returns false, so the task
         * is polled again.
         */
        boolean pollStatus() {
            boolean shouldStop = false;

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null && cursor.moveToFirst()) {
                int newStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int soFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                // Pending, an unchanged status, and the first running after start are all ignored.
                // Start followed by running therefore sends no resume event, and running reports
                // resume only after a pause.
                if (newStatus == DownloadManager.STATUS_PENDING){
                    // 等待中，不做任何事情
                } else if (newStatus == this.status) {
                    // 状态相同，不做任何事情
                } else if (this.status == -1 && newStatus == DownloadManager.STATUS_RUNNING) {
                    // 刚开始下载，不算作恢复
                } else {
                    // Size and progress update only when the total is known, for example 2,500,000
                    // of 10,000,000 bytes gives 0.25; otherwise the previous values are sent.
                    if (total > 0) {
                        this.totalSize = total;
                        this.progress = (float)soFar / total;
                    }

                    this.status = newStatus;
                    statusHistory.add(this.status);

                    reportStatus();

                    // Install comes before the stop check and runs only on the poll that first
                    // sees success, because the task is removed right after.
                    if (this.status == DownloadManager.STATUS_SUCCESSFUL) {
                        Uri uri = Uri.parse(localUri);

                        // 触发安装
                        this.installApk(uri);
                    }

                    if (this.status == DownloadManager.STATUS_SUCCESSFUL ||
                            this.status == DownloadManager.STATUS_FAILED) {
                        shouldStop = true;
                    }
                }
            }
            // Closed on every path, including when no row was found.
            if (cursor != null) {
                cursor.close();
            }

            return shouldStop;
        }
    }
    
    /**
     * Downloads still being polled; pollTasks removes the ones that finished.
     */
    private ArrayList<DownloadTask> tasks;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so every post schedules the same poll.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollTasks();
        }
    };

    private static DownloadTracker instance = null;
    private DownloadTracker() {
        tasks = new ArrayList<>();
    }
    public static synchronized DownloadTracker getInstance() {
        if (instance == null)
            instance = new DownloadTracker();
        return instance;
    }

    /**
     * Finished tasks are collected first and removed after the loop, because removing inside the
     * for-each loop would throw ConcurrentModificationException. The poll reposts after 1000 ms
     * only while tasks remain, so polling stops once the list is empty.
     */
    private void pollTasks() {
        ArrayList<DownloadTask> toRemove = new ArrayList<>();
        for (DownloadTask task: tasks) {
            if (task.pollStatus()) {
                toRemove.add(task);
            }
        }
        for (DownloadTask task : toRemove) {
            tasks.remove(task);
        }

        if (tasks.size() > 0)
            handler.postDelayed(pollRunnable, 1000);
    }

    /**
     * Each call also posts an immediate poll, which restarts polling if it had stopped.
     */
    public synchronized void enqueue(Context context, NorriraModels.Adobj adObj, long downloadId, String trackingId) {
        tasks.add(new DownloadTask(context, adObj, downloadId, trackingId));
        handler.postDelayed(pollRunnable, 0);
    }
}
