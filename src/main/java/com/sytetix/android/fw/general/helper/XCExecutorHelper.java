/*
 * Holds one cached thread pool for the whole process inside an eagerly created singleton. Every
 * caller of getCache gets the same ExecutorService.
 */
package com.sytetix.android.fw.general.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared thread pool.
 */
public class XCExecutorHelper {

	private static final XCExecutorHelper instance = new XCExecutorHelper();
	private final ExecutorService cache = Executors.newCachedThreadPool();

	public static XCExecutorHelper getExecutorHelperInstance() {
		return instance;
	}

	public ExecutorService getCache() {
		return cache;
	}
}
