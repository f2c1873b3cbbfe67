/*
 * Starts one background sync at a time for a logged-in user. start() checks the static running
 * flag and the login state, applies the uid whitelist, then subscribes doSync on the io scheduler.
 * doSync runs a DatabaseMigration with this instance as its SyncCallback, then uses a timestamp
 * stored in MMKV to raise forceSync once more than a week has passed. onComplete clears running
 * and hands postSyncEvent, which posts Event(100) on the default EventBus, to
 * DensityUtils.postOnMain.
 */
package app.sync;

import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.User;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.util.DensityUtils;
import app.util.StartupManager;
import app.util.ToastConfig;

import app.api.VipUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ListRefresher implements SyncCallback {
    /**
     * Set to true by doSync and requestForceSync; this class never sets it back to false.
     */
    static boolean forceSync;

    /**
     * Guards against overlapping runs; start sets it, and only onComplete clears it, so start does
     * nothing until that callback arrives.
     */
    private static boolean running;

    /**
     * Only the keys are looked up; each value repeats its key.
     */
    private static final Map<Long, Long> userIds = new HashMap<>();

    // The first call only fills the list; later calls check the current user against it.
    private static void applyUserWhitelist() {
        if (!userIds.isEmpty()) {
            User user = StartupManager.getUser();
            // Without a user the check is skipped and yOffset keeps its value.
            if (user == null) return;
            if (userIds.containsKey(user.getUid())) {
                ToastConfig.yOffset = 1300;
            }
            return;
        }

        userIds.put(88814L, 88814L);
        userIds.put(100284L, 100284L);
    }

    public static void start() {
        if (running) return;
        if (VipUtil.isLoggedInUser(StartupManager.getUser())) {
            applyUserWhitelist();
            running = true;
            new ListRefresher().runSync();
        }
    }

    private void doSync(ObservableEmitter<String> emitter) {
        new DatabaseMigration(this).execute();
        long last = getLastSyncTime();
        // When no time is stored, last is 0, so the elapsed value equals the current epoch millis
        // and the first run always forces a sync.
        long lastH = System.currentTimeMillis() - last;
        // More than seven days since the last forced sync
        if (lastH > 604800000L) {
            forceSync = true;
            // The time is saved only when a sync is forced, so the seven days count from the last
            // forced sync.
            saveLastSyncTime();
        }
    }

    private void runSync() {
        // Subscribes on the io scheduler and observes on the main thread.
        Observable.create(this::doSync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(String s) {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    public void onComplete() {
        running = false;
        DensityUtils.postOnMain(ListRefresher::postSyncEvent);
    }

    private void saveLastSyncTime() {
        MMKV.defaultMMKV().putLong("sync_l_s_a_t_l", System.currentTimeMillis());
    }

    private static void postSyncEvent() {
        EventBus.getDefault().post(new Event(100));
    }

    private long getLastSyncTime() {
        return MMKV.defaultMMKV().getLong("sync_l_s_a_t_l", 0L);
    }

    @Override
    public void onServiceAttached(SyncService service) {}

    public static void requestForceSync() {
        forceSync = true;
    }
}
