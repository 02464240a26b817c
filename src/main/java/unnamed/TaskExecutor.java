/*
 * Runs tasks on a ManagedExecutor that a subclass builds in createExecutor, created lazily on the
 * first execute call under a private lock. createThreadFactory offers a ThreadSetup that takes
 * thread name and priority from NamedRunnable tasks and leaves other tasks' threads unchanged.
 */
package unnamed;

/**
 * 创建任务执行器，指定线程名字和优先级
 */
public abstract class TaskExecutor {

    //线程池
    protected ManagedExecutor executor;

    private byte[] lock = new byte[0];

    protected ManagedExecutor.ThreadSetup createThreadFactory() {
        return new ManagedExecutor.ThreadSetup() {
            @Override
            public void configure(Thread thread, Runnable runnable) {
                if (runnable instanceof NamedRunnable) {
                    NamedRunnable glideRunnable = (NamedRunnable) runnable;
                    if (glideRunnable.threadName != null) {
                        thread.setName(glideRunnable.threadName);
                    }
                    // When configure runs, priority must lie in Thread.MIN_PRIORITY to
                    // MAX_PRIORITY (1 to 10). setPriority throws IllegalArgumentException
                    // otherwise, including for the field's default of 0.
                    thread.setPriority(glideRunnable.priority);
                }
            }

            @Override
            public void handleException(Runnable runnable, Throwable throwable) {

            }
        };
    }

    /**
     * Double-checked creation: the second null test inside the lock keeps two racing first calls
     * from building two executors.
     */
    public void execute(Runnable runnable) {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = createExecutor();
                }
            }

        }
        executor.execute(runnable);
    }

    protected abstract ManagedExecutor createExecutor();

    public static class NamedRunnable implements Runnable {

        //线程名字
        public String threadName;
        //优先级
        public int priority;
        //要执行的任务
        public Runnable delegate;

        @Override
        public void run() {
            // delegate must be set before run, or this throws NullPointerException.
            delegate.run();
        }
    }
}
