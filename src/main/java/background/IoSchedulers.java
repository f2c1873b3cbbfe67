package background;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's IO scheduler under the name the presenters call.
 */
public final class IoSchedulers {

    private IoSchedulers() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }
}
