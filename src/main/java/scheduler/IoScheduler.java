package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's IO and computation schedulers under the names the presenters call.
 */
public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * Same scheduler as io(); both names return Schedulers.io().
     */
    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }
}
