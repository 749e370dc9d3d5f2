/*
 * Shared thread pool reached through getInstance(). addTask is for work with no result, and
 * addTaskCallback wraps a Boolean Callable in a FutureTask that the caller can wait on.
 */
package com.pritario.h5game.dvdUrlCache;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadPoolManager {
	private final static ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService threadPool;

	private static final String LOG_TAG = "ThreadPoolManager";

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public ThreadPoolManager() {
		// Fixed size: at most 100 tasks run at once, and further tasks wait in the executor's
		// unbounded queue.
		threadPool = Executors.newFixedThreadPool(100);
	}

	/**
	 * 添加任务
	 */
	public void addTask(Runnable task) {
		if (task != null) {
			try {
				threadPool.execute(task);
			} catch (Exception e) {
				Log.e(LOG_TAG, "", e);
			}
		}
	}

	/**
	 * 添加任务有返回值
	 */
	public FutureTask addTaskCallback(Callable<Boolean> task) {
		FutureTask futureTask = null;
		// A null task returns null, so callers must check for null before calling get().
		if (task != null) {
			futureTask = new FutureTask(task);
			// The FutureTask itself is submitted, so the returned object receives the Callable's
			// result and get() blocks until it is ready.
			threadPool.submit(futureTask);
		}
		return futureTask;
	}
}
