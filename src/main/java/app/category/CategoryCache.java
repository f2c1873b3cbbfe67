/*
 * Keeps a static in-memory map from category keys to Category objects and answers name and colour
 * lookups from it. reload clears the map and refills it with one owner's categories from the
 * database. It also starts refreshDiaryCounts, which counts each category's diaries on an RxJava
 * io thread and writes the totals to those same objects and to the database. While one count is
 * still running, the loading flag makes a new call return early.
 */
package app.category;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.AppDatabase;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import app.theme.ThemeStyler;

import app.diary.query.CategoryLoader;

import io.reactivex.disposables.Disposable;

/**
 * 分类缓存管理，提供分类的本地缓存和查询功能
 */
public final class CategoryCache {

    // 分类数据缓存
    private static final Map<String, Category> categoryMap = new HashMap<>();

    // 日记数量统计进行中标记
    private static boolean loading = false;

    /**
     * 根据键值获取分类名称
     *
     * @param cuid 分类唯一标识
     * @return 分类名称，如果未找到返回空字符串
     */
    public static String getNameByKey(String cuid) {
        // Keys are strings. reload stores a local category under its local id, and a remote one
        // under its decimal id plus its local id when set, so this lookup matches either kind of
        // local id.
        Category category = categoryMap.get(cuid);
        return category != null ? category.getName() : "";
    }

    /**
     * 根据键值获取分类颜色
     *
     * @param cuid 分类唯一标识
     * @return 分类颜色，如果未找到返回空字符串
     */
    public static String getColorByKey(String cuid) {
        Category category = categoryMap.get(cuid);
        return category != null ? category.getColor() : "";
    }

    /**
     * 获取默认分类对象
     *
     * @return 默认分类对象
     */
    public static Category defaultCategory() {
        // Built fresh on each call and never put in the map, so edits to it change nothing cached
        // and no lookup returns this object.
        Category category = new Category();
        // The colour is read from the dark-mode setting at call time, so a kept result does not
        // follow a later theme switch.
        category.setColor(ThemeStyler.isDarkModeEnabled() ? "333333" : "cacaca");
        category.setId(0L);
        category.setLocalId("");
        category.setName("默认");
        return category;
    }

    /**
     * 根据ID获取分类颜色
     *
     * @param cid 分类ID
     * @return 分类颜色，如果未找到返回空字符串
     */
    public static String getColorById(long cid) {
        // The id is turned into its decimal string, the key form reload uses for remote
        // categories; for example, 42 looks up "42".
        Category category = categoryMap.get(String.valueOf(cid));
        return category != null ? category.getColor() : "";
    }

    /**
     * 根据ID获取分类名称
     *
     * @param cid 分类ID
     * @return 分类名称，如果未找到返回空字符串
     */
    public static String getNameById(long cid) {
        Category category = categoryMap.get(String.valueOf(cid));
        return category != null ? category.getName() : "";
    }

    /**
     * 根据分类ID或分类唯一标识获取分类名称
     *
     * @param cid  分类ID
     * @param cuid 分类唯一标识
     * @return 分类名称，如果未找到返回空字符串
     */
    public static String getNameOrFallback(long cid, String cuid) {
        // Only a positive id is looked up by id; 0 or a negative cid falls back to the cuid key,
        // so (0, "abc") reads key "abc".
        if (cid > 0) {
            return getNameById(cid);
        }
        return getNameByKey(cuid);
    }

    /**
     * 根据ID获取分类对象
     *
     * @param cid 分类ID
     * @return 分类对象，如果未找到返回null
     */
    public static Category getCategoryById(long cid) {
        return categoryMap.get(String.valueOf(cid));
    }

    /**
     * 解析分类名称，ID和唯一标识都为空时返回默认名称
     */
    public static String resolveName(long cid, String cuid) {
        // The default name is used only when cuid is empty and cid is exactly 0. So (0, "") gives
        // it, (-1, "") looks up key "" and (7, anything) looks up "7".
        String categoryTags = !TextUtils.isEmpty(cuid) || cid != 0 ?
                (cid > 0 ? CategoryCache.getNameById(cid) : CategoryCache.getNameByKey(cuid)) :
                "默认";
        return categoryTags;
    }

    /**
     * 解析分类颜色
     */
    public static String resolveColor(long cid, String cuid) {
        // There is no default branch, so (0, "") ends in a lookup of key "".
        if (cid > 0) {
            return getColorById(cid);
        } else {
            return getColorByKey(cuid);
        }
    }

    /**
     * Runs on the io thread, with one count query and one update per category, then completes the
     * emitter so the observer clears the loading flag.
     */
    private static void updateDiaryCounts(List<Category> categories, ObservableEmitter<String> emitter) {
        for (Category category : categories) {
            long count;
            // Local categories match diaries by cuid against their local id, and remote ones by
            // cid against their numeric id. Both filters keep the owner's diaries with st other
            // than 2 and ds of 0, 3 or 5.
            if (category.isLocal()) {
                // 使用本地ID统计数量
                count = AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cuid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(category.getUid()),
                        String.valueOf(category.getLocalId()),
                        String.valueOf(2),
                        String.valueOf(0),
                        String.valueOf(3),
                        String.valueOf(5));
                // The long count is narrowed to int, then that value is written to column dc of
                // the matching row.
                category.setDiaryCount((int) count);
                // 同步到数据库
                AppDatabase.getInstance().updateByClassSingle(Category.class, "dc",
                        String.valueOf(category.getDiaryCount()),
                        String.format("cuid='%s'", category.getLocalId()));
            } else {
                // 使用分类ID统计数量
                count = AppDatabase.getInstance().countWhere(Diary.class,
                        "uid=? and cid=? and st!=? and (ds=? or ds=? or ds=?)",
                        String.valueOf(category.getUid()),
                        String.valueOf(category.getId()),
                        String.valueOf(2),
                        String.valueOf(0),
                        String.valueOf(3),
                        String.valueOf(5));
                category.setDiaryCount((int) count);
                // 同步到数据库
                AppDatabase.getInstance().updateByClassSingle(Category.class, "dc",
                        String.valueOf(category.getDiaryCount()),
                        String.format("id='%s'", category.getId()));
            }
        }
        // Reached only if every query succeeds. An exception thrown in the loop is passed by
        // Observable.create to onError, which also clears the flag.
        emitter.onComplete();
    }

    /**
     * 统计并更新日记数量
     */
    public static void refreshDiaryCounts(List<Category> categories) {
        // While an earlier count runs, this returns at once, so categories passed in that time are
        // not counted by this call.
        if (loading || categories == null || categories.size() == 0) return;
        loading = true;

        // subscribeOn moves the create body, and with it all database work, to the io scheduler,
        // so this method returns before any count is done.
        Observable.<String>create(emitter -> updateDiaryCounts(categories, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String string) {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    /**
     * 重新加载分类数据并统计日记数量
     */
    public static synchronized void reload(User owner) {
        // Cleared before the query, so lookups miss until the loop below refills the map, and the
        // map stays empty if no rows come back.
        categoryMap.clear();
        QueryBuilder<Category> queryBuilder = new CategoryLoader();
        // Reads only this owner's categories with ds '0', highest sort first. When two categories
        // share a key the later put wins, so this order decides which object stays.
        queryBuilder.setWhereClause(String.format("uid='%s' and ds='0'", owner.getUid()))
                .setOrderByColumn("sort")
                .setOrderDirection("DESC");
        List<Category> categories = AppDatabase.getInstance().queryWithBuilder(queryBuilder);
        if (categories == null || categories.isEmpty()) return;

        // 统计日记数量
        refreshDiaryCounts(categories);

        // 构建分类缓存
        for (Category category : categories) {
            // Counting has already started on another thread, so these objects may get their
            // diaryCount only after reload returns.
            if (category.isLocal()) {
                categoryMap.put(category.getLocalId(), category);
            } else {
                // A remote category is stored under its decimal id and, when its local id is
                // non-empty, under that too, so both keys give the same object.
                categoryMap.put(String.valueOf(category.getId()), category);
                if (!TextUtils.isEmpty(category.getLocalId())) {
                    categoryMap.put(category.getLocalId(), category);
                }
            }
        }
    }
}
