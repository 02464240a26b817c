/*
 * Provides a base class for background tasks plus a set of shared static executors. The core count
 * read from sysfs sizes two fixed pools. A Handler created when the class loads, and bound to that
 * thread's looper, delivers messages carrying a task and its data. Result messages go to finish,
 * which calls onCancelled or onPostExecute depending on the cancelled flag and then marks the task
 * FINISHED; progress messages go to onProgressUpdate.
 */
package com.almevio.module.edit.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public abstract class AsyncTask<Params, Progress, Result> {
	/**
	 * Stays 1 if the listing fails, for example when listFiles returns null. The pattern matches
	 * "cpu" plus exactly one digit: cpu0..cpu7 gives 8, while entries such as cpu10 are not
	 * counted.
	 */
	public static int CPU_COUNT = 1;
	static {
		try {
			CPU_COUNT = new File("/sys/devices/system/cpu/")
					.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							if (Pattern.matches("cpu[0-9]", pathname.getName())) {
								return true;
							}
							return false;
						}
					}).length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sThreadFactory是线程产生工厂，通过这个工厂的newThread方法就能生成一个新的线程Thread。
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// Thread names run "AsyncTask #1", "#2" and so on, across every pool built with this
		// factory.
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + count.getAndIncrement());
		}
	};
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			10);

	public static final Executor THREAD_POOL_EXECUTOR;
	static {
		// Five core threads run first. Then up to 10 tasks queue, and only then do extra threads
		// start, up to 128, each idling out after 1 second. With all 128 busy and the queue full,
		// the oldest queued task is dropped.
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 128,
				1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
				// DiscardOldestPolicy:丢弃阻塞队列 workQueue 中最老的一个任务，并将新任务加入
				new ThreadPoolExecutor.DiscardOldestPolicy());
		THREAD_POOL_EXECUTOR = threadPoolExecutor;
	}

	public static final Executor SERIAL_EXECUTOR;
	static {
		SerialExecutor executor = new SerialExecutor();
		SERIAL_EXECUTOR = executor;
	}

	public static final Executor FIXED_POOL_EXECUTOR;
	static {
		// FIXED_POOL_EXECUTOR and BACKGROUND_EXECUTOR are separate pools, each with CPU_COUNT + 1
		// threads; 8 cores gives 9 threads each.
		FIXED_POOL_EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT + 1,
				sThreadFactory);
	}

	public static final Executor BACKGROUND_EXECUTOR;
	static {
		BACKGROUND_EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT + 1,
				sThreadFactory);
	}

	/**
	 * mainHandler是InternalHandler，通过handleMessage方法转发任务结果和进度。
	 */
	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;
	private static final InternalHandler mainHandler = new InternalHandler();

	/**
	 * defaultExecutor默认执行器为FIXED_POOL_EXECUTOR
	 */
	private static volatile Executor defaultExecutor = FIXED_POOL_EXECUTOR;

	/**
	 * 按顺序逐个把任务交给THREAD_POOL_EXECUTOR执行
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static class SerialExecutor implements Executor {
		// allows FIFO collections, either as a LIFO Stack or a FIFO Queue
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		/**
		 * Holds the wrapper currently handed to THREAD_POOL_EXECUTOR; null means idle, so execute
		 * must start the chain.
		 */
		Runnable active;

		/**
		 * tasks.offer(new Runnable(){...}):将一个任务插入到ArrayDeque队列中
		 * scheduleNext():执行任务
		 */
		@Override
		public synchronized void execute(final Runnable r) {
			tasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						// finally保证执行完成后，都能执行scheduleNext方法
						scheduleNext();
					}
				}
			});
			if (active == null) {
				scheduleNext();
			}
		}

		/**
		 * tasks.poll():返回ArrayDeque队列的第一个元素并删除
		 * THREAD_POOL_EXECUTOR.execute(active)：执行任务
		 */
		protected synchronized void scheduleNext() {
			// Both methods lock the executor, so offering a task and advancing active cannot
			// interleave.
			if ((active = tasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(active);
			}
		}
	}

	private static class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("rawtypes")
			AsyncTaskResult result = (AsyncTaskResult) msg.obj;
			switch (msg.what) {
			// 如果是MESSAGE_POST_RESULT消息，则表示任务已经完成，调用finish方法
			case MESSAGE_POST_RESULT:
				// There is only one result
				result.task.finish(result.data[0]);
				break;
			// 如果是MESSAGE_POST_PROGRESS消息，则表示任务正在执行中，调用onProgressUpdate方法
			case MESSAGE_POST_PROGRESS:
				// The whole progress array is passed through as the varargs.
				result.task.onProgressUpdate(result.data);
				break;
			default:
				break;
			}
		}
	}

	public static enum Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,
		/**
		 * Indicates that the task is running.
		 */
		RUNNING,
		/**
		 * Indicates that {@link AsyncTask#onPostExecute} has finished.
		 */
		FINISHED,
	}

	/**
	 * Starts null; in this class only finish writes it, setting FINISHED.
	 */
	private volatile Status status;
	private AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * Defaults to the no-argument overload, so a subclass may override either one.
	 */
	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	protected void onPostExecute(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Called from InternalHandler on MESSAGE_POST_RESULT, so it runs on that handler's thread.
	 */
	@SuppressWarnings("unused")
	private void finish(Result result) {
		// 如果任务取消，则调用onCancelled方法，
		// onCancelled(Result)会调用空实现的onCancelled()，自己可根据情况重写
		if (isCancelled())
			onCancelled(result);
		else
		// 如果任务未被取消，则调用onPostExecute方法
		{
			onPostExecute(result);
		}

		// 当任务执行完毕后，就将任务标记为FINISHED
		status = Status.FINISHED;
	}

	@SuppressWarnings("hiding")
	private static class AsyncTaskResult<Data> {
		@SuppressWarnings("rawtypes")
		AsyncTask task;
		Data[] data;
	}

	protected void onProgressUpdate(Progress... values) {
	}
}
