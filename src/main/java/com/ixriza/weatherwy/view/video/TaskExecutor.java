/*
 * A lazily created, process-wide singleton that runs work on a thread pool and posts work back to
 * the main thread through a Handler bound to the main looper.
 */
package com.ixriza.weatherwy.view.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutor {

	static boolean enabled = false;

	private Callback callback;
	private final List<Image> images = new ArrayList<>();
	private final ExecutorService executor;
	private static volatile TaskExecutor instance = null;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private TaskExecutor(){
		// A new core thread is created per task until 100 exist, and those stay alive. Beyond
		// that, the SynchronousQueue hands each task straight to an idle thread or to a new one,
		// and extra threads idle for 60 seconds are dropped.
		executor = new ThreadPoolExecutor(
				100,
				Integer.MAX_VALUE,
				60L, TimeUnit.SECONDS,
				new SynchronousQueue<>());
	}

	public static TaskExecutor getInstance(){
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
		if (instance==null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	void execute(Runnable runnable){
		executor.submit(runnable);
	}

	void postToMainThread(Runnable runnable){
		mainHandler.post(runnable);
	}

	void clearCallback() {
		this.callback = null;
	}

	interface Callback {
	}
}
