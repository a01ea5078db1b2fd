/*
 * Runs one download as a chain of state objects on the thread that calls run(). The chain is
 * Pending, then Started (opens the connection and reads the length), then Connected (prepares the
 * temp file), then Downloading (copies the stream), then Completed, Paused or Cancelled. run()
 * executes the current state and, if there is no error, asks it for the next state. On an error it
 * closes that state's streams, and handleError either sleeps and restarts from a new PendingState
 * or reports the error through onError. The states share the mutable TaskInfo and retryDelay, and
 * pass the connection and file sink forward through their constructors.
 */
package com.norrira.downloaderlib.download;

import android.text.TextUtils;
import android.util.Log;

import com.norrira.downloaderlib.Helper.DMDownloaderError;
import com.norrira.downloaderlib.Helper.FileUtils;
import com.norrira.downloaderlib.Helper.NetworkMonitor;
import com.norrira.downloaderlib.connection.Connection;
import com.norrira.downloaderlib.connection.ConnectionFactory;
import com.norrira.downloaderlib.connection.HttpResponseUtils;
import com.norrira.downloaderlib.download.DownloadState.BaseDownloadState;
import com.norrira.downloaderlib.download.DownloadState.ProgressListener;
import com.norrira.downloaderlib.file.FileSink;
import com.norrira.downloaderlib.file.FileSinkFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public class DownloadTask implements
        DownloadState.ProgressListener, Runnable {
    private static final String TAG = DownloadTask.class.getName();

    /**
     * Retry wait in milliseconds, growing 5000 per retry and reset to 5000 by ConnectedState.
     * Retries are allowed while it is at most 20000, so the waits are 5, 10, 15 and 20 seconds.
     * With no successful connect in between, a fifth retryable error finds 25000 and is reported
     * as fatal.
     */
    private int retryDelay = 5 * 1000;
    /**
     * Written by run() and read by pause(), which may be called from another thread; volatile
     * makes the replaced state visible to that caller.
     */
    private volatile TaskAction currentState; // the current state
    private  final TaskInfo info;
    public TaskListener listener;

    public DownloadTask(TaskInfo info, TaskListener listener) {
        this.info = info;
        this.listener = listener;
        // Must come after the listener assignment, because the PendingState constructor reads
        // DownloadTask.this.listener to raise onPending.
        this.currentState = new PendingState();
    }

    /**
     * Returns true when run() should keep looping. That needs a budget left in retryDelay, Wi-Fi
     * or allowed cellular, and one of three error types; every other error is reported once
     * through onError and ends the task.
     */
    private boolean handleError(final DMDownloaderError error) {
        boolean retry = false;
        // if error occurred, retry the connection
        // retry while the retry delay has not grown beyond 20s, the delay grows by 5s each time
        if (this.retryDelay <= 20 * 1000 && (NetworkMonitor.isWifiConnected()
                || info.allowCellular)) {
            // if cannot connect the server, try again when
            // network available.
            // 1003: open connection failed, 1013: connection disconnected, 1004: range not supported
            if (error.mType == DMDownloaderError.ERROR_TYPE_CONNECTION_DISCONNECT_UNEXPECTED
                    || error.mType == DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_FAILED
                    || error.mType == DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_NOT_SUPPORT_RANGE) {
                Log.d(TAG, "... ... Retry ... ...");
                try {
                    // Blocks the run thread. If the sleep is interrupted, the exception skips the
                    // increment below, so retryDelay keeps its old value.
                    Thread.sleep(retryDelay);
                    this.retryDelay += 5 * 1000;
                } catch (InterruptedException e) {
                }

                // modify the saved bytes for retry download
                if (error.mType == DMDownloaderError.ERROR_TYPE_CONNECTION_DISCONNECT_UNEXPECTED
                        || error.mType == DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_FAILED) {
                    if (info.savedBytes > 0) {
                        // Resumes 1024 bytes before the last saved offset, floored at zero. For
                        // example, 3000 becomes 1976, and 600 becomes -424, which is clamped to 0.
                        info.savedBytes = info.savedBytes - 1024;
                        info.savedBytes = info.savedBytes < 0 ? 0 : info.savedBytes;
                    }
                } else if (error.mType == DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_NOT_SUPPORT_RANGE) {
                    // download from file start
                    info.savedBytes = 0;
                }

                // A fresh PendingState makes the chain pass through StartedState again, so a new
                // connection is opened with a Range header built from the adjusted savedBytes.
                this.currentState = new PendingState();
                retry = true;
            }
        }

        // a fatal error
        if (!retry && this.listener != null) {
            this.listener.onError(info.taskId, error);
        }

        return retry;
    }

    public void pause() {
        // Only sets the flag on the state object held right now. That state acts on it when
        // resolving its next state, or, while downloading, after the current buffer is written.
        this.currentState.pause(); // pause the task
    }

    /**
     * The states call these ProgressListener methods because each one is built with
     * DownloadTask.this as its listener. The task forwards them to the TaskListener with
     * info.taskId added. onPending, onStarted and onConnected skip this path and call TaskListener
     * directly.
     */
    @Override
    public void onProgress(long downloaded) {

        if (this.listener != null) {
            this.listener.onProgress(info.taskId, downloaded);
        }
    }

    public TaskInfo getInfo() {
        return info;
    }
    @Override
    public void onCompleted() {
        if (this.listener != null) {
            this.listener.onCompleted(info.taskId);
        }
    }

    @Override
    public void onPaused() {
        if (this.listener != null) {
            this.listener.onPaused(info.taskId);
        }
    }

    @Override
    public void onCancelled() {
        if (this.listener != null) {
            this.listener.onCancelled(info.taskId);
        }
    }

    @Override
    public void run() {
        DMDownloaderError error = null;

        // The loop ends when a state's nextState() returns null. Completed, Paused and Cancelled
        // do not override it, so they inherit the null from BaseDownloadState. The loop also ends
        // when handleError declines to retry.
        while (this.currentState != null) {
            error = this.currentState.execute();
            if (error == null) {
                // Every state built here extends TaskAction, so the cast holds for all the
                // non-null values that nextState() returns.
                this.currentState = (TaskAction) this.currentState.nextState();
            } else {
                // close existing streams
                this.currentState.closeStreams();

                if (!handleError(error)) {
                    break;
                }
            }
        }
    }

    // internal states
    abstract static class TaskAction extends BaseDownloadState {
        /**
         * Connection and sink are handed from StartedState to ConnectedState to DownloadingState
         * through constructors. inputStream is opened only inside DownloadingState.
         */
        Connection connection;
        InputStream inputStream;
        FileSink fileWriter;

        public TaskAction(final DownloadState.RawState type,
                          final ProgressListener inListener) {
            super(type, inListener);
        }

        /**
         * Returns null for a null or empty path. Callers rely on that: ConnectedState turns it
         * into a path-invalid error.
         */
        String getTempPath(String path) {
            String tempPath = null;
            if (!TextUtils.isEmpty(path)) {
                tempPath = path + ".dmdownloading";
            }
            return tempPath;
        }

        /**
         * The error values returned by the two close methods are dropped here, so a failed close
         * does not change what run() does.
         */
        void closeStreams() {
            closeInputStream();
            closeFileWriter();
        }

        DMDownloaderError closeInputStream() {
            DMDownloaderError error = null;

            // The field is set to null only after a successful close. A failed close leaves it
            // set, so a later closeStreams call tries again.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_CLOSE_INPUT_STREAM_FAILED,
                            "Close input stream failed.");
                }
            }

            return error;
        }

        DMDownloaderError closeFileWriter() {
            DMDownloaderError error = null;

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                    fileWriter = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_CLOSE_OUTPUT_STREAM_FAILED,
                            "Close output stream failed");
                }
            }

            return error;
        }
    }

    // cancelled state
    private class CancelledState extends TaskAction {
        CancelledState() {
            super(DownloadState.RawState.RawStateCancelled, DownloadTask.this);
        }

        // inner methods
        @Override
        public DMDownloaderError execute() {
            // Closes any streams, raises the cancelled event and returns null. The inherited
            // nextState() then returns null, so run() exits.
            Log.d(TAG, "Task " + info.taskId + ": Cancelled download file [" + info.url + "]");
            // close the streams
            this.closeStreams();

            // cancelled event
            if (this.listener != null) {
                this.listener.onCancelled();
            }

            return null;
        }
    }

    // Paused state
    private class PausedState extends TaskAction {
        PausedState() {
            super(DownloadState.RawState.RawStatePaused, DownloadTask.this);
        }

        // inner methods
        @Override
        public DMDownloaderError execute() {
            // The temp file and info.savedBytes are left as they are. A later run with this
            // TaskInfo therefore sends a Range header from savedBytes and resumes.
            Log.d(TAG, "Task " + info.taskId + ": Paused download file [" + info.url + "]");
            // close the streams
            this.closeStreams();

            // raise paused event
            if (this.listener != null) {
                this.listener.onPaused();
            }

            return null;
        }
    }

    // completed state
    private class CompletedState extends TaskAction {
        CompletedState() {
            super(DownloadState.RawState.RawStateCompleted, DownloadTask.this);
        }

        @Override
        public DMDownloaderError execute() {
            // Stays true when no temp file exists. In that case the rename is skipped and
            // completion is still reported.
            boolean saved = true;

            String basePath = FileUtils.joinPath(info.saveDirectory,
                    info.fileName);
            String tempPath = this.getTempPath(basePath);

            // Rename the temp file to normal file
            File source = new File(tempPath);
            if (source.exists()) {
                String destPath = basePath;
                File dest = new File(destPath);
                // If the final name is already taken, a timestamp suffix is added to the name
                // instead of overwriting the existing file.
                if (dest.exists()) {
                    destPath = FileUtils.appendTimestampSuffix(destPath);
                    dest = new File(destPath);
                }
                saved = source.renameTo(dest);
                // Called whether or not the rename succeeded, before the result is checked.
                FileUtils.makeAccessible(dest);

                Log.d(TAG, "Task " + info.taskId + ": Save file [" + destPath + "]");
                if (!saved) {
                    Log.d(TAG, "Task " + info.taskId + ": Save file failed");
                    // A save failure is not a retryable type, so handleError reports it through
                    // onError and run() stops.
                    return new DMDownloaderError(DMDownloaderError.ERROR_TYPE_SAVE_FILE_FAILED, "Save file failed.");
                }
            }

            // close the streams
            this.closeStreams();

            // completed event
            if (this.listener != null) {
                this.listener.onCompleted();
            }

            return null;
        }
    }

    // the downloading state
    private class DownloadingState extends TaskAction {
        DownloadingState(Connection connection, FileSink fileWriter) {
            super(DownloadState.RawState.RawStateDownloading, DownloadTask.this);
            this.connection = connection;
            this.fileWriter = fileWriter;
        }

        /**
         * downloadedBytes starts at the resume offset, so progress values count from the start of
         * the file rather than from this connection.
         */
        @Override
        public DMDownloaderError execute() {
            // initialize the downloaded bytes.
            info.downloadedBytes = info.savedBytes;

            // set the unknown error
            DMDownloaderError error = new DMDownloaderError(
                    DMDownloaderError.ERROR_TYPE_UNKNOWN,
                    "Download failed with unknown error.");

            // Without a connection or sink, the unknown error set above is returned, which
            // handleError reports as fatal.
            if (this.connection != null && this.fileWriter != null) {
                int bytesLen = 0;
                try {
                    this.inputStream = this.connection.openStream();

                    // read the data
                    byte[] buffer = new byte[1024];
                    // Reads up to 1024 bytes at a time until read returns zero or less. For
                    // example, a 2500-byte body arrives as 1024, 1024 and 452, adding 2500 to
                    // downloadedBytes.
                    while ((bytesLen = this.inputStream.read(buffer, 0, 1024)) > 0) {
                        // write the temp file
                        this.fileWriter.write(buffer, 0, bytesLen);

                        // savedBytes follows each written buffer, so a retry or a later resume
                        // starts after the last byte that was written.
                        info.downloadedBytes += bytesLen;

                        // update the saved bytes
                        info.savedBytes = info.downloadedBytes;

                        // raise the progress event
                        if (this.listener != null) {
                            this.listener.onProgress(info.downloadedBytes);
                        }

                        // if paused or cancelled, then the state is
                        // RawStatePaused or RawStateCancelled
                        if (this.currentState != DownloadState.RawState.RawStateDefault) {
                            // pause() set the flag on this object, so the loop stops after the
                            // buffer just written. The sync below still runs, error becomes null,
                            // and resolveNextState picks PausedState.
                            break;
                        }
                    }

                    // force the data to sync
                    this.fileWriter.sync();

                    // no error
                    error = null;
                } catch (SocketException e) {
                    error = new DMDownloaderError(
                            DMDownloaderError.ERROR_TYPE_CONNECTION_DISCONNECT_UNEXPECTED,
                            "Connection disconnected unexpected.");
                } catch (IOException e) {
                    String errorMessage = e.getMessage();
                    // Only an IOException whose message contains " ENOSPC " becomes the no-space
                    // error. Any other IOException keeps the unknown error, which is not retried.
                    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains(" ENOSPC ")) {
                        Log.e(TAG, "No space for downloading.");
                        error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_NO_SPACE,
                                "No space left in device.");
                    }
                } finally {
                    // close the input stream
                    this.closeInputStream();

                    // close the file writer
                    this.closeFileWriter();
                }
            } else {
                // The finally block above has closed both streams and set them to null, so the
                // closeStreams call in run() on error finds nothing left to close.
                Log.d(TAG, "Task " + info.taskId + ": File stream exception.");
            }

            return error;
        }

        public TaskAction resolveNextState() {
            TaskAction nextState;

            // With no pause or cancel flag, reaching the end of the stream counts as completion.
            // No byte count is compared with totalBytes here.
            if (this.currentState == DownloadState.RawState.RawStateCancelled) {
                // cancelled state
                nextState = new CancelledState();
            } else if (this.currentState == DownloadState.RawState.RawStatePaused) {
                // Paused state
                nextState = new PausedState();
            } else {
                // Completed state
                nextState = new CompletedState();
            }

            return nextState;
        }

        @Override
        public BaseDownloadState nextState() {
            return resolveNextState();
        }
    }

    // the connected state
    private class ConnectedState extends TaskAction {
        ConnectedState(Connection connection) {
            super(DownloadState.RawState.RawStateConnected, DownloadTask.this);
            this.connection = connection;
        }

        @Override
        public DMDownloaderError execute() {
            // raise the connected event
            if (DownloadTask.this.listener != null) {
                // Raised before the temp file is checked, with the totalBytes and fileName that
                // StartedState has already adjusted.
                DownloadTask.this.listener.onConnected(info.taskId, info.totalBytes, info.fileName);
            }

            // reset the retry delay
            retryDelay = 5 * 1000;

            // the path of the target file including file extension
            String basePath = FileUtils.joinPath(info.saveDirectory,
                    info.fileName);
            // the temporary path used while downloading
            String tempPath = this.getTempPath(basePath);

            Log.d(TAG, "Task " + info.taskId + ": Try to write file [" + tempPath + "]");

            DMDownloaderError error = null;
            if (TextUtils.isEmpty(tempPath)) {
                Log.d(TAG, "Task " + info.taskId + ": Target file path is invalid.");
                return new DMDownloaderError(
                        DMDownloaderError.ERROR_TYPE_TARGET_FILE_PATH_INVALID,
                        "The target file path is invalid.");
            }
            // check the target file
            boolean fileAccessible = true;

            long totalBytes = info.totalBytes;
            long savedBytes = info.savedBytes;

            // try to write the temp path
            File targetFile = new File(tempPath);
            try {
                // if target file is not exist, then create a new file.
                if (!targetFile.exists()) {
                    Log.d(TAG, "Task " + info.taskId + ": Create new output file.");
                    // A missing temp file is created empty, and a file longer than totalBytes is
                    // deleted and recreated. If either step returns false, the target-file error
                    // below is returned.
                    fileAccessible = targetFile.createNewFile();
                } else if (targetFile.length() > totalBytes) {
                    // if the target file length is large than the total content length, then delete the file
                    Log.d(TAG, "Task " + info.taskId + ": Delete the invalid exist file.");
                    fileAccessible = targetFile.delete();
                    if (fileAccessible) {
                        Log.d(TAG, "Task " + info.taskId + ": Create new output file.");
                        fileAccessible = targetFile.createNewFile();
                    }
                }

                if (!fileAccessible) {
                    return new DMDownloaderError(DMDownloaderError.ERROR_TYPE_ACCESS_TARGET_FILE_FAILED,
                            "Access target file failed.");
                }

                // create the file for write
                fileWriter = FileSinkFactory.create(targetFile);

                // seek the saved bytes
                if (savedBytes > 0) {
                    // If the target file length is smaller than the saved bytes, then re-download
                    // If the target file length is large than the total content length, then re-download
                    if (targetFile.length() < savedBytes || targetFile.length() > totalBytes) {
                        // Example with totalBytes 10000 and savedBytes 4000: a file length from
                        // 4000 to 10000 is seeked to 4000, while a length of 3000 triggers a
                        // restart. The restart is signalled by setting this state's own
                        // currentState to RawStateDownloading.
                        Log.d(TAG, "Task " + info.taskId
                                + ": The target output file is invalid, need download from file start again.");
                        this.currentState = DownloadState.RawState.RawStateDownloading;
                    } else {
                        Log.d(TAG, "Task " + info.taskId + ": Seek output file.");
                        // Only reached when savedBytes is greater than zero, so a new download
                        // writes from the start of the sink.
                        fileWriter.seek(savedBytes);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_ACCESS_TARGET_FILE_FAILED,
                        "Access target file failed.");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.d(TAG, "Task " + info.taskId
                        + ": The target output file is invalid, need download from file start again.");
                // Treated like an invalid file: the error stays null, so run() moves on to
                // resolveNextState, which restarts from offset zero.
                this.currentState = DownloadState.RawState.RawStateDownloading;
            }

            return error;
        }

        public TaskAction resolveNextState() {
            TaskAction nextState;

            // RawStateDownloading here is the restart flag set in execute. It leads to a new
            // StartedState with savedBytes reset to 0, so no Range header is sent and the file is
            // downloaded again from the start.
            if (this.currentState == DownloadState.RawState.RawStateCancelled) {
                // cancelled state
                nextState = new CancelledState();
            } else if (this.currentState == DownloadState.RawState.RawStatePaused) {
                // Paused state
                nextState = new PausedState();
            } else if (this.currentState == DownloadState.RawState.RawStateDownloading) {
                // reset the saved bytes
                info.savedBytes = 0;

                // restart the download from the start
                nextState = new StartedState();
            } else {
                // downloading state
                nextState = new DownloadingState(this.connection, this.fileWriter);
            }

            return nextState;
        }

        @Override
        public BaseDownloadState nextState() {
            return resolveNextState();
        }
    }

    // the started state
    private class StartedState extends TaskAction {
        StartedState() {
            super(DownloadState.RawState.RawStateStarted, DownloadTask.this);
        }

        @Override
        public DMDownloaderError execute() {
            DMDownloaderError error;

            // raise the event
            if (DownloadTask.this.listener != null) {
                // Raised on every pass through this state, including each retry after handleError.
                DownloadTask.this.listener.onStarted(info.taskId);
            }

            // Without Wi-Fi and with cellular not allowed, this error is not a retryable type, so
            // the task ends with onError.
            if (!NetworkMonitor.isWifiConnected()
                    && !info.allowCellular) {
                // No Wifi and not allow cellular
                error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_NOT_ALLOW_CELL_DATA,
                        "Not allow downloading through cell data.");
            } else {
                error = null;

                // open connection
                this.connection = ConnectionFactory.openConnection(info.url);

                if (this.connection == null) {
                    Log.d(TAG, "Task " + info.taskId + ": open connection failed.");
                    // A null connection returns the open-failed type, which handleError may retry.
                    return new DMDownloaderError(DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_FAILED,
                            "Open network connection failed.");
                }

                // processing the saved bytes
                long savedBytes = info.savedBytes;
                if (savedBytes > 0) {
                    // set the range
                    String range = "bytes=" + info.savedBytes
                            + "-";

                    this.connection.addHeader("Range", range);
                }

                try {
                    this.connection.connect();

                    // get the file length
                    String contentLen = this.connection.getHeader("Content-Length");
                    // get the file name from http response header
                    String fileName = HttpResponseUtils.getFileName(this.connection);
					// Only the extension from the response's file name is used; the stored name
					// becomes the task id joined with that extension.
					if (!TextUtils.isEmpty(fileName)) {
                        String fileExtension = FileUtils.getFileExtension(fileName);
                        info.fileName = FileUtils.joinExtension(info.taskId, fileExtension);
                    }
                    if (!TextUtils.isEmpty(contentLen)) {
                        info.totalBytes = Long.parseLong(contentLen);

                        // The space check uses the Content-Length as sent, which on a resumed
                        // request counts only the remaining bytes.
                        if (!FileUtils.canWriteWithSpace(info.saveDirectory, info.totalBytes)) {
							error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_NO_SPACE,
									"No space left in device.");
                        } else if (savedBytes > 0 && !HttpResponseUtils.isRangeSupported(this.connection)) {
                            // partial content not supported
                            Log.d(TAG, "Task " + info.taskId + ": Connection not support range.");
                            error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_NOT_SUPPORT_RANGE,
                                    "The target url not support range parameter.");
                        } else {
                            // use total file length as total bytes
                            info.totalBytes += info.savedBytes;
                        }
                    } else {
                        Log.d(TAG, "Task " + info.taskId + ": Get file length failed.");
                        // A missing Content-Length, like an unparsable one caught below, is not
                        // retried.
                        error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_GET_FILE_LENGTH_FAILED,
                                "Get file length failed.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_OPEN_CONNECTION_FAILED,
                            "Open network connection failed.");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    error = new DMDownloaderError(DMDownloaderError.ERROR_TYPE_GET_FILE_LENGTH_FAILED,
                            "Get file length failed.");
                }
            }

            return error;
        }

        public TaskAction resolveNextState() {
            TaskAction nextState;

            if (this.currentState == DownloadState.RawState.RawStateCancelled) {
                // cancelled state
                nextState = new CancelledState();
            } else if (this.currentState == DownloadState.RawState.RawStatePaused) {
                // Paused state
                nextState = new PausedState();
            } else {
                // connected state
                nextState = new ConnectedState(this.connection);
            }

            return nextState;
        }

        @Override
        public BaseDownloadState nextState() {
            return resolveNextState();
        }
    }

    // the Pending state
    private class PendingState extends TaskAction {
        /**
         * onPending fires from this constructor. The first PendingState is built in the
         * DownloadTask constructor on the creating thread, and retry ones are built on the run
         * thread.
         */
        public PendingState() {
            super(DownloadState.RawState.RawStatePending, DownloadTask.this);
            // Pending event
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onPending(info.taskId);
            }
        }

        // inner methods
        @Override
        public DMDownloaderError execute() {
            // no operation
            return null;
        }

        public TaskAction resolveNextState() {
            TaskAction nextState;

            if (this.currentState == DownloadState.RawState.RawStateCancelled) {
                // cancelled state
                nextState = new CancelledState();
            } else if (this.currentState == DownloadState.RawState.RawStatePaused) {
                // Paused state
                nextState = new PausedState();
            } else {
                // started state
                nextState = new StartedState();
            }

            return nextState;
        }

        @Override
        public BaseDownloadState nextState() {
            return resolveNextState();
        }
    }

    // TaskInfo
    public static class TaskInfo {
        /**
         * StartedState overwrites this with the task id plus the extension from the server's file
         * name. ConnectedState and CompletedState use it to build the temp and final paths.
         */
        public String fileName; // the target file name

        public String url; // the file url

        public String taskId; // the task id

        public String saveDirectory; // the target file save path

        /**
         * Resume offset. It is updated after every written buffer, rewound by up to 1024 or set to
         * 0 by handleError, and set to 0 when ConnectedState finds the temp file invalid.
         */
        public long savedBytes; // the saved bytes

        /**
         * After StartedState this is the full file size, because the offset is added to a resumed
         * response's Content-Length. ConnectedState uses it to check the temp file length.
         */
        public long totalBytes; // the file content length

        /**
         * Reset from savedBytes at the start of each DownloadingState, then grown by each buffer.
         * This is the value reported through onProgress.
         */
        public long downloadedBytes; // the total downloaded bytes

        public boolean allowCellular; // allow download through cellular
    }

    // listener
    public interface TaskListener {
        /**
         * The first onPending arrives on the thread that builds the task, and every other event
         * arrives on the thread running run(). onError arrives at most once, when the task stops
         * on an error.
         */
        void onPending(final String taskId);

        void onStarted(final String taskId);

        void onPaused(final String taskId);

        void onProgress(final String taskId, final long downloaded);

        void onCompleted(final String taskId);

        void onCancelled(final String taskId);

        void onError(final String taskId, final DMDownloaderError error);

        /**
         * totalBytes and fileName are the values after StartedState's adjustments: the full size
         * and the renamed file name.
         */
        void onConnected(final String taskId, final long totalBytes, final String fileName);
    }
}
