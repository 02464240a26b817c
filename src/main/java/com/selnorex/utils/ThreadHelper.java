/*
 * Runs tasks in one of three places: a pool of three threads for concurrent work, a single-thread
 * pool that runs serial tasks one at a time in submission order, and the main looper. All three
 * are created when the class loads.
 */
package com.selnorex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadHelper {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Executor ioExecutor = Executors.newFixedThreadPool(3);

    private static Executor serialExecutor = Executors.newFixedThreadPool(1);

    public static void executeConcurrent(Runnable task) {
        ioExecutor.execute(task);
    }

    public static void executeSerial(Runnable task) {
        serialExecutor.execute(task);
    }

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }
}
