package app.stat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted tasks one at a time, in submission order, on a single thread created at
 * construction.
 */
public class TaskExecutor
{

    ExecutorService executor;

    public TaskExecutor()
    {
        executor = null;
        executor = Executors.newSingleThreadExecutor();
    }


    public void execute(Runnable runnable)
    {
        executor.execute(runnable);
    }
}
