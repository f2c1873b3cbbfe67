/*
 * Abstract contract for running tasks on the main thread or disk IO and for testing the current
 * thread.
 */
package app.executor;

/**
 * 將任務分派到主線程或磁盤IO線程的抽象類。
 */
public abstract class TaskDispatcher {

    public abstract void postToMainThread(Runnable command);

    public abstract void executeOnDiskIo(Runnable command);

    public abstract boolean isMainThread();
}
