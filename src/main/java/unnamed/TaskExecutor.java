/*
 * Each TaskExecutor owns a separate pool, and all three getters return that same pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：异步线程池。每个任务在空闲线程或新建线程上执行，一个不结束的任务（如 Looper.loop）不会挡住后面的任务；
 * 线程空闲一分钟后退出。
 */
public class TaskExecutor {
    private final ThreadPoolExecutor executor;

    public TaskExecutor() {
        // With zero core threads and a SynchronousQueue, a task never waits in a queue: it goes to
        // an idle thread or a new one, so the number of threads has no limit under load.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService executor() {
        return executor;
    }

    public ExecutorService getThreadPool() {
        return executor;
    }
}
