/*
 * Lets optional handlers intercept scheduler creation and replace schedulers. initScheduler calls
 * the given Callable directly when no init handler is set, and otherwise passes it to the handler.
 * wrapScheduler returns the scheduler unchanged, or the handler's result when a scheduler handler
 * is set. Throwables from handlers or callables are rethrown through Exceptions.propagate. A null
 * result in initScheduler becomes a NullPointerException.
 */
package scheduler.hooks;

import functional.Converter;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

public final class SchedulerHooks {

    private static volatile Converter<Scheduler, Scheduler> schedulerHandler;

    private static volatile Converter<Callable<Scheduler>, Scheduler> initHandler;

    static <T, R> R applyHandler(Converter<T, R> handler, T value) {
        try {
            return handler.apply(value);
        } catch (Throwable t) {
            // Exceptions.propagate rethrows RuntimeExceptions and Errors as they are and wraps
            // checked exceptions in a RuntimeException.
            throw io.reactivex.exceptions.Exceptions.propagate(t);
        }
    }

    static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable t) {
            throw io.reactivex.exceptions.Exceptions.propagate(t);
        }
    }

    static Scheduler callWithHandler(
            Converter<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> scheduler) {
        Scheduler result = applyHandler(handler, scheduler);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }


    public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        // Reading the volatile field once into f keeps the null check and the call on the same
        // handler, even if another thread changes it.
        Converter<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callScheduler(scheduler);
        }
        return callWithHandler(f, scheduler);
    }


    public static Scheduler wrapScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Converter<Scheduler, Scheduler> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        // The handler's result is returned as is, with no null check.
        return applyHandler(f, scheduler);
    }

}
