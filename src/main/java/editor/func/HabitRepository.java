/*
 * Keeps an in-memory list of editor Func entries backed by AppDatabase. getFuncs fills the cache
 * on first use from the database and falls back to a built-in default list when the query returns
 * nothing. reload(true) forces a fresh load. sendFuncs replaces both the cache and the stored
 * table on the Schedulers.single() thread. The static cache is written both from the caller's
 * thread in reload and from that scheduler thread in saveFuncs.
 */
package editor.func;

import com.ixriza.weatherwy.view.setting.habit.Func;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

import app.diary.query.FuncLoader;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

public final class HabitRepository {

    /**
     * The same list instance is returned by getFuncs, so callers see later clears and refills of
     * it.
     */
    private static final List<Func> funcCache = new ArrayList<>();

    public static void sendFuncs(final List<Func> funcs) {
        // A null or empty input returns before touching the cache or the database, so sendFuncs
        // cannot empty the stored entries.
        if (funcs == null || funcs.size() == 0) {
            return;
        }

        // The observer's callbacks are all empty, so the caller gets no result or error back. The
        // save simply runs on the single scheduler.
        Observable.<String>create(emitter -> saveFuncs(funcs, emitter))
                .subscribeOn(Schedulers.single()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });


    }

    /**
     * Loads only when the cache is empty, then returns the live cache rather than a copy.
     */
    public static List<Func> getFuncs() {
        reload(false);
        return funcCache;
    }

    /**
     * Builds the twelve fallback entries in the order shown, each with an id, an image name and a
     * padding value.
     */
    private static List<Func> defaultFuncs() {

        List<Func> editorFuncs = new ArrayList<>();

        Func fontStyleEdit = new Func();
        fontStyleEdit.setId("FUNC_FONT_STYLE");
        fontStyleEdit.setImg("img_font_style");
        fontStyleEdit.setPadding(15);
        editorFuncs.add(fontStyleEdit);

        Func imgEdit = new Func();
        imgEdit.setId("FUNC_IMG");
        imgEdit.setImg("img_style_image");
        imgEdit.setPadding(15);
        editorFuncs.add(imgEdit);

        Func videoEdit = new Func();
        videoEdit.setId("FUNC_VIDEO");
        videoEdit.setImg("img_style_video");
        videoEdit.setPadding(13);
        editorFuncs.add(videoEdit);

        Func dividerEdit = new Func();
        dividerEdit.setId("FUNC_DIVIDER");
        dividerEdit.setImg("img_divider");
        dividerEdit.setPadding(14);
        editorFuncs.add(dividerEdit);

        Func editorFont = new Func();
        editorFont.setId("FUNC_FONT");
        editorFont.setImg("img_font_edit");
        editorFont.setPadding(15);
        editorFuncs.add(editorFont);

        Func calendarEdit = new Func();
        calendarEdit.setId("FUNC_CALENDAR");
        calendarEdit.setImg("img_edit_calendar");
        calendarEdit.setPadding(14);
        editorFuncs.add(calendarEdit);

        Func timeEdit = new Func();
        timeEdit.setId("FUNC_TIME");
        timeEdit.setImg("img_edit_time");
        timeEdit.setPadding(13);
        editorFuncs.add(timeEdit);

        Func backgroundEdit = new Func();
        backgroundEdit.setId("FUNC_BACKGROUND");
        backgroundEdit.setImg("img_background");
        backgroundEdit.setPadding(12);
        editorFuncs.add(backgroundEdit);

        Func alignLeft = new Func();
        alignLeft.setId("FUNC_ALIGN_LEFT");
        alignLeft.setImg("img_align_left");
        alignLeft.setPadding(15);
        editorFuncs.add(alignLeft);

        Func alignCenter = new Func();
        alignCenter.setId("FUNC_ALIGN_CENTER");
        alignCenter.setImg("img_align_center");
        alignCenter.setPadding(15);
        editorFuncs.add(alignCenter);

        Func alignRight = new Func();
        alignRight.setId("FUNC_ALIGN_RIGHT");
        alignRight.setImg("img_align_right");
        alignRight.setPadding(15);
        editorFuncs.add(alignRight);

        Func indent = new Func();
        indent.setId("FUNC_INDENT");
        indent.setImg("img_style_indent");
        indent.setPadding(15);
        editorFuncs.add(indent);

        return editorFuncs;
    }

    /**
     * With reload false, a non-empty cache returns at once. Otherwise the database is queried
     * through FuncLoader. For example, the first call on an empty cache queries, while a second
     * call with false does not.
     */
    public static void reload(boolean reload) {
        if (funcCache.size() > 0 && !reload) {
            return;
        }
        List<Func> localFuncs = AppDatabase.getInstance().queryWithBuilder(new FuncLoader());

        // A null or empty result falls back to defaultFuncs. Those entries are cached but not
        // written to the database.
        if (localFuncs == null || localFuncs.size() == 0) {
            localFuncs = defaultFuncs();
        }
        // Clearing and refilling keeps the same list object that getFuncs may already have handed
        // out.
        funcCache.clear();
        funcCache.addAll(localFuncs);
    }

    private static void saveFuncs(List<Func> funcs, ObservableEmitter<String> emitter) {
        // Copying the input means adding to or removing from the caller's list afterwards changes
        // neither the cache nor the insert.
        funcs = new ArrayList<>(funcs);
        funcCache.clear();
        funcCache.addAll(funcs);

        // The table is cleared before inserting, so the stored rows become exactly the given list.
        AppDatabase.getInstance().clearTableFor(Func.class);
        AppDatabase.getInstance().insertAll(funcs, "Func");
    }


}
