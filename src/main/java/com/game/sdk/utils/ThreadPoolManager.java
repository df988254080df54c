/*
 * Lazily created process-wide singleton around one ThreadPoolExecutor, to which addTask submits
 * each Runnable. The pool keeps one core thread, allows up to four, ends idle extra threads after
 * two seconds, and queues waiting tasks in an unbounded LinkedBlockingDeque.
 */
package com.game.sdk.utils;

import android.annotation.SuppressLint;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class ThreadPoolManager {
	private static ThreadPoolManager instance = null;
	private ThreadPoolExecutor executor;

	private ThreadPoolManager() {
		Runtime.getRuntime().availableProcessors();
		executor = new ThreadPoolExecutor(1, 4, 2,
				TimeUnit.SECONDS, new LinkedBlockingDeque());
	}

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable asyncTask) {
		executor.submit(asyncTask);
	}
}
