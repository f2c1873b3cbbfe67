package startup;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.ixriza.weatherwy.application.CrashActivity;

/**
 * First step of the application's start: installs the crash handler. An exception that nothing
 * caught opens CrashActivity with the throwable (extra "message") in a fresh task, and the
 * crashed process ends.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Context context) {
        // The application context is used, so the handler does not hold an activity. It falls back
        // to the given context when that is null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Kept for the case where the report screen cannot be started.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                Intent intent = new Intent(appContext, CrashActivity.class);
                intent.putExtra("message", throwable);
                // NEW_TASK is needed to start from a non-activity context. CLEAR_TASK drops the
                // crashed task's activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
            } catch (Throwable e) {
                // The report screen could not be opened: the previous handler deals with the crash.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
                return;
            }
            // Reached only after the report screen was started.
            Process.killProcess(Process.myPid());
        });
    }
}
