/*
 * Holds one process-wide thread pool for background work and a Handler for posting work to the
 * main thread. getInstance creates the instance once, using double-checked locking on the volatile
 * field, so every caller shares the pool until shutdown stops it. Action carries a start index and
 * a duration into its abstract run.
 */
package com.ixriza.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：线程池任务管理
 */
final class Dispatcher {

    private static volatile Dispatcher mInstance;

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 线程池
     */
    private ExecutorService mExecutorService;

    private Dispatcher() {
        // The SynchronousQueue holds no tasks, so each submit goes straight to a thread and a new
        // thread is made whenever none is free. Threads above the core of 100 exit after 60 s
        // idle.
        mExecutorService = new ThreadPoolExecutor(
                100,Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    public static Dispatcher getInstance()
    {
        if (mInstance == null)
        {
            synchronized (Dispatcher.class)
            {
                if (mInstance == null)
                    mInstance = new Dispatcher();
            }
        }

        return mInstance;
    }

    /**
     * 提交新的任务
     */
    Dispatcher submit(Runnable runnable)
    {
        mExecutorService.submit(runnable);
        return this;
    }

    /**
     * 执行新的任务
     */
    void execute(Runnable runnable)
    {
        // This also goes through submit, so an exception from the task is kept in the discarded
        // Future and does not reach the thread.
        mExecutorService.submit(runnable);
    }

    /**
     * 在主线程上执行
     */
    void runOnMainThread(Runnable runnable)
    {
        mHandler.post(runnable);
    }

    /**
     * 关闭
     */
    void shutdown()
    {
        // This interrupts running tasks. getInstance keeps returning this instance, so later
        // submits throw RejectedExecutionException.
        mExecutorService.shutdownNow();
    }

    /**
     * 抽象任务
     */
    @SuppressWarnings("unused")
    abstract static class Action implements Runnable
    {
        private long fromDuration;
        private int startIndex;

        Action(long fromDuration,int startIndex) {
            this.fromDuration = fromDuration;
            this.startIndex = startIndex;
        }

        @Override
        public void run() {
            // The argument order flips: the constructor takes fromDuration first, but run takes
            // startIndex first.
            run(startIndex, fromDuration);
        }

        abstract void run(int startIndex, long fromDuration);

    }

}
