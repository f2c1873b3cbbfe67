package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Default dispatcher of TaskExecutor: disk work runs on a pool of four threads, main-thread work
 * is posted to a Handler on the main looper.
 */
class RequestSigner extends TaskDispatcher {

    private final Object lock = new Object();

    /**
     * Fixed at four threads; further disk tasks wait in the pool's unbounded queue.
     */
    private final ExecutorService diskIo = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger threadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            // Numbered names such as disk_io_0 and disk_io_1 mark the threads in traces.
            Thread t = new Thread(r);
            t.setName("disk_io_" + threadId.getAndIncrement());
            return t;
        }
    });

    /** Made on the first post, under lock. */
    private volatile Handler mainHandler;

    @Override
    public void postToMainThread(Runnable command) {
        // The volatile read skips the lock once the handler exists; the inner check stops two
        // threads from each making one.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(command);
    }

    @Override
    public void executeOnDiskIo(Runnable command) {
        diskIo.execute(command);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
