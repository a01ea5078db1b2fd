package com.norrira.downloaderlib.Helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool of two threads that runs the download tasks; further tasks wait in the queue.
 * submit() hands the task to execute(), not to a FutureTask, so the queue holds the DownloadTask
 * itself, as TaskManager.cancelActiveTasks expects.
 */
public class TaskExecutor
{
    private static final TaskExecutor instance = new TaskExecutor();

    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static TaskExecutor getInstance()
    {
        return instance;
    }

    public void submit(Runnable task)
    {
        pool.execute(task);
    }

    public BlockingQueue<Runnable> getQueue()
    {
        return pool.getQueue();
    }
}
