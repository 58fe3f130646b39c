/*
 * Holds one process-wide scheduled pool of five threads, created when the class loads and reached
 * through getPoolProxy; execute runs a task once, and timer repeats it at a fixed rate with delay
 * and period in seconds.
 */
package com.telrilio.app.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

	/**
	 * Created eagerly, so every caller gets the same instance without any locking.
	 */
	private static ThreadManager poolProxy = new ThreadManager();
	private ScheduledExecutorService  executorService;

	private ThreadManager() {

		executorService=Executors.newScheduledThreadPool(5);
	}

	public static ThreadManager getPoolProxy() {
		return poolProxy;
	}

	public void execute(Runnable r) {
		executorService.execute(r);
	}
	public ScheduledFuture<?> timer(Runnable r, long delayed, long period) {
		if(executorService.isShutdown()){
			executorService.shutdown();
		}
		return executorService.scheduleAtFixedRate(r, delayed, period, TimeUnit.SECONDS);
	}

}
