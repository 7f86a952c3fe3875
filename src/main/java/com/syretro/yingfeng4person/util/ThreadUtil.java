package com.syretro.yingfeng4person.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程工具类
 */
public class ThreadUtil {
	// One worker: tasks run in the order they were queued, so later cache writes win.
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
