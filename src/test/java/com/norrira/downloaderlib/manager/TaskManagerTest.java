/*
 * Runs TaskManager against an HTTP server on a random loopback port. Every listener callback is
 * recorded as one space-joined string, so tests can wait for an event by prefix and read its
 * fields. The handler logs each request path with its Range header. Paths starting with /slow are
 * held until slowRelease completes, which keeps downloads busy while a test acts. Each test gets a
 * fresh TaskStore singleton, manager and target directory. await idles the main looper on every
 * poll, so work posted there runs. The tests cover a full download, the existing-file shortcut,
 * resuming from a stored offset, pausing a queued Wi-Fi-only task, and three error paths.
 */
package com.norrira.downloaderlib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norrira.downloaderlib.Helper.CacheUtils;
import com.norrira.downloaderlib.Helper.DMDownloaderError;
import com.norrira.downloaderlib.download.DownloadTask;
import com.norrira.downloaderlib.file.FileSink;
import com.norrira.downloaderlib.file.FileSinkFactory;
import com.norrira.downloaderlib.store.TaskRecord;
import com.norrira.downloaderlib.store.TaskStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/** The download job of TaskManager against a local HTTP server, resuming, and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {
    /**
     * Filled in setUp with i cast to byte, so values repeat every 256 bytes, and a range written
     * at the wrong offset fails the byte comparison.
     */
    private static final byte[] BODY = new byte[5000];

    /**
     * Written by server and download threads while the test thread reads; a request is stored as
     * "path range", with "null" when no Range header was sent.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Only the pause test completes this; the other tests request no /slow path.
     */
    private final CompletableFuture<Void> slowRelease = new CompletableFuture<>();
    private HttpServer server;
    private Context context;
    private TaskManager manager;
    private String target;

    @Before
    public void setUp() throws IOException {
        // BODY is static, but every run refills it with the same values.
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        // Serves BODY (from the Range start, if any) on every path but /broken, which answers 500;
        // /slow... paths answer once slowRelease completes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every request path.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            if (path.startsWith("/slow")) {
                // The response for a /slow path waits here until the test completes slowRelease.
                slowRelease.join();
            }
            if (path.equals("/broken")) {
                send(exchange, 500, new byte[10]);
            } else if (range != null) {
                // Strips all non-digits, so "bytes=3000-" gives 3000; only open-ended ranges are
                // read correctly.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                // The reply always runs to the last byte: from 3000 it sends 2000 bytes with
                // "bytes 3000-4999/5000".
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-4999/5000");
                send(exchange, 206, Arrays.copyOfRange(BODY, from, BODY.length));
            } else {
                // The full answer advertises byte ranges, so the file can be resumed.
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                send(exchange, 200, BODY);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // TaskStore keeps the first database of the process; each test gets its own.
        ReflectionHelpers.setStaticField(TaskStore.class, "instance", null);
        // The same path serves as the download target directory and as the prefix of the expected
        // file path.
        target = new File(context.getFilesDir(), "target").getPath();
        manager = new TaskManager(context);
        manager.setListener(new Recorder());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsIntoTargetDirThenReportsTheFileAsExisting() throws Exception {
        String url = url("/pics/a.gif");
        String taskId = manager.startDownload(url, "gif", true, target);

        // A completed event splits into kind, task id, categories, path and length.
        String[] done = await("completed");
        assertEquals(taskId, done[1]);
        assertEquals("gif", done[2]);
        // The finished file is named after the task id, with the categories value as its
        // extension.
        assertEquals(target + "/" + taskId + ".gif", done[3]);
        assertArrayEquals(BODY, Files.readAllBytes(new File(done[3]).toPath()));
        // connected reports the 5000-byte size; the recorded progress event holds only the
        // progress, not the total.
        assertTrue(events.contains("connected " + taskId + " gif 5000"));
        assertTrue(events.contains("progress " + taskId + " gif 5000"));
        assertEquals(TaskRecord.TaskState.StoreTaskStateCompleted, TaskStore.getInstance(context).findTask(taskId).state);

        // A second start of the same url downloads nothing and reports the finished file.
        manager.startDownload(url, "gif", true, target);
        // "exist" only appears after this second start, so the first match is the new event.
        assertEquals(done[3], await("exist")[3]);
        // Exactly one request, sent without a Range header, shows that the second start never
        // reached the server.
        assertEquals(Arrays.asList("/pics/a.gif null"), requests);
    }

    @Test
    public void anEmptyUrlStartsNoTaskAndLaterDownloadsStillRun() throws Exception {
        // An empty url yields a null task id.
        assertNull(manager.startDownload("", "gif", true, target));
        String taskId = manager.startDownload(url("/b.gif"), "gif", true, target);
        // The first completed event can only be this task's, since the empty url produced none.
        assertEquals(taskId, await("completed")[1]);
    }

    @Test
    public void fileSinkKeepsBufferedBytesWhereTheyWereWrittenAcrossASeek() throws Exception {
        File file = new File(context.getFilesDir(), "sink.bin");
        // Bytes 1, 2, 3 go to offsets 0 to 2. The seek to 1 and the write of 9 must overwrite
        // offset 1 only, giving 1, 9, 3 whether or not the first write was still buffered.
        FileSink sink = FileSinkFactory.create(file);
        sink.write(new byte[]{1, 2, 3}, 0, 3);
        sink.seek(1);
        sink.write(new byte[]{9}, 0, 1);
        sink.close();
        assertArrayEquals(new byte[]{1, 9, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeUnfinishedTasksContinuesFromTheStoredPositionWithRange() throws Exception {
        // What an interrupted run leaves: the store row at 3000 bytes and the first 3000 bytes in
        // the temp file of the cache dir.
        TaskRecord record = new TaskRecord();
        record.sourceUrl = url("/video.mp4");
        record.taskId = CacheUtils.toMd5(record.sourceUrl);
        record.targetDir = target;
        record.targetFileName = CacheUtils.buildCacheFileName(record.sourceUrl);
        record.state = TaskRecord.TaskState.StoreTaskStateDownloading;
        record.downloadedLength = 3000;
        record.allowCellData = 1;
        TaskStore.getInstance(context).insertTask(record);
        // The temp file is the target file name plus ".dmdownloading" in the default cache dir,
        // and holds exactly the 3000 bytes the record claims.
        try (OutputStream out = new FileOutputStream(new File(CacheUtils.getDefaultCacheDir(context), record.targetFileName + ".dmdownloading"))) {
            out.write(BODY, 0, 3000);
        }

        manager.resumeUnfinishedTasks();

        String[] done = await("completed");
        // The only request asks from byte 3000; the server answers 206 with the remaining 2000
        // bytes.
        assertEquals(Arrays.asList("/video.mp4 bytes=3000-"), requests);
        // The reported length is the whole 5000: 3000 kept plus 2000 fetched.
        assertEquals("5000", done[4]);
        assertArrayEquals(BODY, Files.readAllBytes(new File(done[3]).toPath()));
    }

    @Test
    public void cancelActiveTasksPausesQueuedTasksThatMayNotUseCellData() throws Exception {
        // Both pool threads wait on the server, so the third task stays queued.
        String slow1 = manager.startDownload(url("/slow1"), null, true, target);
        // A null categories value is recorded as "null" in the events.
        String slow2 = manager.startDownload(url("/slow2"), null, true, target);
        // This task may not use cell data, and Robolectric reports no Wi-Fi.
        String wifiOnly = manager.startDownload(url("/wifi-only"), null, false, target);

        // Cancelling happens while both slow requests are held, so the third task is still
        // waiting.
        manager.cancelActiveTasks();
        // Releasing the server lets the two slow downloads run on; the test expects both to
        // complete despite the cancel.
        slowRelease.complete(null);

        await("paused " + wifiOnly);
        await("completed " + slow1);
        await("completed " + slow2);
        assertEquals(TaskRecord.TaskState.StoreTaskStatePaused, TaskStore.getInstance(context).findTask(wifiOnly).state);
        // The paused task never reached the server.
        assertTrue(requests.stream().noneMatch(r -> r.startsWith("/wifi-only")));
    }

    @Test
    public void errorPaths() throws Exception {
        // Network policy: no Wi-Fi (Robolectric's default) and no cell data allowed -> 1005, no request.
        String cellTask = manager.startDownload(url("/cell.zip"), null, false, target);
        // Field 3 of an error event is the error's mType.
        assertEquals("1005", await("error " + cellTask)[3]);
        TaskRecord record = TaskStore.getInstance(context).findTask(cellTask);
        assertEquals(TaskRecord.TaskState.StoreTaskStateFinishedWithError, record.state);
        assertEquals(DMDownloaderError.ERROR_TYPE_NOT_ALLOW_CELL_DATA, record.errorType);
        // The network check fails before any request is made.
        assertTrue(requests.isEmpty());

        // Server error: the 500 body cannot be read -> 1001, not retried.
        String brokenTask = manager.startDownload(url("/broken"), null, true, target);
        // A 500 reply ends the task with 1001.
        assertEquals("1001", await("error " + brokenTask)[3]);
        // One request only: the task was not retried, and the earlier task made none.
        assertEquals(Arrays.asList("/broken null"), requests);

        // Bad URL: the connection cannot be opened, so the task waits 5 s to retry while the
        // network allows it; with Wi-Fi gone meanwhile the retry ends in the policy error.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // Robolectric's NetworkInfo has no type name
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // "port" is not a number, so the connection for this url cannot be opened.
        String badTask = manager.startDownload("http://127.0.0.1:port/x", null, false, target);
        // Polls for up to 5 s for a DownloadTask log mentioning Retry, so that Wi-Fi drops only
        // after the first failure has scheduled its retry.
        for (long end = System.currentTimeMillis() + 5000; ShadowLog.getLogsForTag(DownloadTask.class.getName()).stream()
                .noneMatch(l -> l.msg.contains("Retry")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Wi-Fi is gone when the retry runs, so the network check now fails with 1005.
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals("1005", await("error " + badTask)[3]);
        // Exactly two pending events: one from the start and one from the retry.
        assertEquals(2, events.stream().filter(e -> e.equals("pending " + badTask + " null")).count());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // The body length is sent as a fixed Content-Length before the body is written, and close
        // ends the exchange.
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Waits for the first event starting with prefix and returns its space-separated parts. */
    private String[] await(String prefix) throws InterruptedException {
        // Polls for up to 20 s; the 20 ms sleep runs after each pass, in the loop's update step.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    // Fields are split on single spaces, so a value containing a space would shift
                    // the later fields.
                    return event.split(" ");
                }
            }
        }
        // fail throws, so the return only satisfies the compiler.
        fail("no '" + prefix + "' in " + events);
        return null;
    }

    /**
     * Turns each callback into one event string that starts with its kind. paused, cancelled and
     * error drop the byte counts, and progress keeps the progress but not the total.
     */
    private class Recorder implements DownloadListener {
        private void add(Object... parts) {
            StringBuilder event = new StringBuilder();
            for (Object part : parts) {
                // Parts are joined by single spaces, and a null part is appended as "null".
                event.append(event.length() > 0 ? " " : "").append(part);
            }
            events.add(event.toString());
        }

        @Override public void onPending(String id, String categories) { add("pending", id, categories); }
        @Override public void onStart(String id, String categories) { add("start", id, categories); }
        @Override public void onProgress(String id, String categories, long progress, long total) { add("progress", id, categories, progress); }
        @Override public void onPaused(String id, String categories, long progress, long total) { add("paused", id, categories); }
        @Override public void onCancelled(String id, String categories, long progress, long total) { add("cancelled", id, categories); }
        @Override public void onError(String id, String categories, DMDownloaderError error, long downloaded, long total) { add("error", id, categories, error.mType); }
        @Override public void onConnected(String id, String categories, long size) { add("connected", id, categories, size); }
        @Override public void onCompleted(String id, String categories, String path, long length) { add("completed", id, categories, path, length); }
        @Override public void onFileExist(String id, String categories, String path, long length) { add("exist", id, categories, path, length); }
    }
}
