package cn.lorlarix.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定线程数的任务执行器, 任务按提交顺序执行
 */
public class PriorityExecutor implements Executor {

    private static final AtomicInteger threadCount = new AtomicInteger(1);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PriorityExecutor #" + threadCount.getAndIncrement());
            // Daemon threads never keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    };

    private final ThreadPoolExecutor threadPoolExecutor;

    /**
     * @param poolSize 最大并发数
     */
    public PriorityExecutor(int poolSize) {
        threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Idle threads end after 30 s, so an unused executor holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
