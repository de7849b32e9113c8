/*
 * One lazily created, process-wide cached thread pool for background work; idle threads are reused
 * and each is named Fusion_sdk-worker.
 */
package fusion.mj.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池. Tasks block on network calls, so the pool grows instead of queueing; its threads
 * are daemons.
 */
public class ThreadManager {

    private static volatile ThreadManager instance;

    /**
     * Unbounded: each task that finds no idle thread gets a new one, and idle threads end after
     * the pool's keep-alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Fusion_sdk-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * An exception thrown by the task escapes to the worker thread's uncaught-exception handler.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Here an exception is kept in the returned Future and surfaces only through get().
     */
    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
