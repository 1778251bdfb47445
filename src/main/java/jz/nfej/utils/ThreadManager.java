/*
 * Lazily builds one shared pool of at most five threads. Extra tasks wait in its unbounded queue,
 * and idle threads end after 60 s because core threads are allowed to time out.
 */
package jz.nfej.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理: 耗时的网络请求放到长任务线程池中执行
 */
public class ThreadManager {
	private static ThreadPoolExecutor mLongPool;

	/** 长任务(网络请求)线程池, 最多5个线程, 空闲60秒后回收 */
	public static synchronized ThreadPoolExecutor getLongPool() {
		if (mLongPool == null) {
			mLongPool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			mLongPool.allowCoreThreadTimeOut(true);
		}
		return mLongPool;
	}
}
