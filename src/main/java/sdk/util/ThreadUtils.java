/*
 * Offers three ways to run work off the calling thread: a shared pool built in the static
 * initializer, a lazily started looper thread reached through its handler, and serial executors
 * that feed tasks one at a time into that pool.
 */
package sdk.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils
{
  private static Handler handler;
  private static HandlerThread handlerThread;
  private static Object lock;
  public static final Executor executor;

  static
  {
    lock = new Object();
    executor = createThreadPool();
  }

  // Lazily starts a background looper thread and returns a handler bound to it.
  public static Handler getHandler()
  {
    // The second check, inside the lock, stops two racing callers from each starting a thread.
    if (handler == null)
      synchronized (ThreadUtils.class)
      {
        if (handler == null)
        {
          handlerThread = new HandlerThread("SDK_SUB");
          handlerThread.start();
          handler = new Handler(handlerThread.getLooper());
        }
      }
    return handler;
  }

  public static Executor createSerialExecutor()
  {
    return new SerialExecutor();
  }

  // Runs the task on the shared pool, ignoring rejection.
  public static void executeQuietly(Runnable paramRunnable)
  {
    try
    {
      // A rejected task is dropped without notice.
      executor.execute(paramRunnable);
      return;
    }
    catch (RejectedExecutionException localRejectedExecutionException)
    {
    }
  }

  public static void postToHandler(Runnable paramRunnable)
  {
    getHandler().post(paramRunnable);
  }

  private static Executor createThreadPool()
  {
    // Core size 0 lets idle threads exit after 10 seconds; the queue is unbounded.
    return new ThreadPoolExecutor(0, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
  }

  // Runs submitted tasks one at a time, in order, on the shared pool.
  private static class SerialExecutor
    implements Executor
  {
    /**
     * Task currently handed to the pool; null means the chain is idle.
     */
    Runnable active;
    final Queue<Runnable> tasks = new LinkedList();

    public synchronized void execute(final Runnable paramRunnable)
    {
      this.tasks.offer(new Runnable()
      {
        public void run()
        {
          try
          {
            paramRunnable.run();
            return;
          }
          finally
          {
            // Advancing in finally keeps the queue moving even if a task throws.
            ThreadUtils.SerialExecutor.this.scheduleNext();
          }
        }
      });
      // Otherwise the active task's finally step starts the new one.
      if (this.active == null)
        scheduleNext();
    }

    protected synchronized void scheduleNext()
    {
      // On an empty queue poll gives null, leaving the chain idle until the next execute.
      this.active = ((Runnable)this.tasks.poll());
      if (this.active != null)
        ThreadUtils.executor.execute(this.active);
    }
  }
}
