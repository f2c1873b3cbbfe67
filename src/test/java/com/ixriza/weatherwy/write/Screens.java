package com.ixriza.weatherwy.write;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.AppDatabase;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;

/** Shared steps of the write tests (the others are in com.ixriza.weatherwy.Stage): start the activity the app asked for, read tables. */
final class Screens {
    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An activity to launch from, as the app's own screens do (its start helpers need an activity context).
     * It first waits out the app's 800 ms repeated-click guard, so each launch is taken.
     */
    static Activity host() throws InterruptedException {
        pauseForGuard();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the app last asked to start, created and resumed. */
    static <T extends Activity> T startNext(Class<T> type) throws InterruptedException {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // claimed only once. A missing or different launch fails with what was started.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but the app started " + next);
        }
        // The activity is built from the app's own intent so that its extras arrive.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Stage.settle();
        return activity;
    }

    /** Waits out the app's 800 ms repeated-click guard between two launches. */
    static void pauseForGuard() throws InterruptedException {
        // The extra 50 ms keeps the wait past the 800 ms guard.
        Thread.sleep(850);
    }

    static List<Diary> rows(String table, String where) {
        // Every table's rows are mapped as Diary, whatever the table holds.
        return AppDatabase.getInstance().query(table, Diary.class, where, null, null, 0, 0);
    }
}
