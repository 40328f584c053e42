package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：异步线程。每个实例一个后台线程，任务按提交顺序执行；空闲一分钟后线程退出，有新任务时再建。
 */
public class TaskExecutor {
    private final ThreadPoolExecutor executor;

    public TaskExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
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
