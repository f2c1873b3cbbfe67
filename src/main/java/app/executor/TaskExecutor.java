/*
 * Lazily built singleton that forwards each of its three dispatch calls to the dispatcher field,
 * which starts as the RequestSigner held in defaultDispatcher. The static main and IO fields adapt
 * these calls to java.util.concurrent.Executor.
 */
package app.executor;

import java.util.concurrent.Executor;

/**
 * 單例執行器，將任務委派給當前的分派器。
 */
public class TaskExecutor extends TaskDispatcher {

    private static volatile TaskExecutor instance;

    private TaskDispatcher defaultDispatcher = new RequestSigner();

    private TaskDispatcher dispatcher = defaultDispatcher;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // The fast path skips locking once the instance exists; volatile makes this read see a
        // fully built instance.
        if (instance != null) return instance;

        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void postToMainThread(Runnable command) {
        dispatcher.postToMainThread(command);
    }

    @Override
    public void executeOnDiskIo(Runnable command) {
        dispatcher.executeOnDiskIo(command);
    }

    @Override
    public boolean isMainThread() {
        return dispatcher.isMainThread();
    }

    /**
     * Resolves the singleton on each execute call instead of holding a reference to it.
     */
    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    private static final Executor ioExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIo(command);
        }
    };
}
