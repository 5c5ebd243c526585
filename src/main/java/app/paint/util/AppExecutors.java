/*
 * Holds shared executors for background work and a main-thread Handler, all created once when the
 * class loads. threadPool runs high-priority parallel work and serialExecutor runs tasks one after
 * another. fixedPool and cachedPool take plain background jobs, and runOnMainThread returns work
 * to the UI thread.
 */
package app.paint.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {
    //Calculate the number of CPUs
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    //Set the number of core threads
    public static final int corePoolSize = cpuCount + 1;

    //Set maximum number of threads
    public static final int maxPoolSize = cpuCount * 2 + 1;

    //Unit of the keep-alive time of idle non-core threads
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    //thread factory
    public static final ThreadFactory threadFactory = Executors.defaultThreadFactory();

    //Handler on the main thread
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    //Use thread pool
    public static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, keepAliveUnit,
            new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                // With 4 processors the pool keeps 5 core threads, allows up to 9, and lets idle
                // extra threads go after 1 second. This counter numbers the pool's threads from 1
                // upward.
                public final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    // getAndIncrement keeps names unique even when threads are created
                    // concurrently.
                    Thread thread = new Thread(r, "coloraxy-pool-thread-" + threadNumber.getAndIncrement());
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });

    /**
     * At most two threads; further tasks wait in its queue.
     */
    public static ExecutorService fixedPool = Executors.newFixedThreadPool(2);
    /**
     * Creates threads as needed and reuses idle ones.
     */
    public static ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * Runs the task inline when already on the main thread, so it finishes before this call
     * returns. From any other thread it is queued on the main looper and runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        // only execute in ui main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    //serial thread pool, single thread
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Starts from the default factory's thread and renames it. With a single thread, tasks
            // run one at a time in submission order.
            Thread thread = threadFactory.newThread(r);
            thread.setName("coloraxy-serial-thread");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });
}
