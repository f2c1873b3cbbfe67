/*
 * Serves the rows of a home-screen list widget. The service creates one DayListFactory per
 * request, keyed by the widgetId extra. The host calls onDataSetChanged to reload it: the widget
 * row is looked up, its category resolved and the diary list filled. getCount and getViewAt then
 * read that list and the widget and category left in the fields.
 */
package com.ixriza.weatherwy.view.desktop.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.desktop.base.BaseRemoteService;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.diary.query.CategoryLoader;
import app.diary.query.DesktopWidgetLoader;
import app.diary.query.DiaryQuery2;

/**
 * Supplies the rows of one day-list widget (extra "widgetId"): the visible diaries of the
 * widget's user, newest first, limited to the widget's category when it has one.
 */
public class DayListService extends BaseRemoteService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is used so the factory does not hold the service; a missing
        // extra gives widget id 0.
        return new DayListFactory(getApplicationContext(), intent.getIntExtra("widgetId", 0));
    }

    private static final class DayListFactory implements RemoteViewsFactory {

        private final Context context;
        private final int widgetId;
        /**
         * Filled by onDataSetChanged and read by getCount and getViewAt; it is cleared on each
         * reload, so it never mixes two loads.
         */
        private final List<Diary> diaries = new ArrayList<>();
        /**
         * Null when no list widget with this id exists; getViewAt is only reached then if the list
         * was non-empty, which a null widget prevents.
         */
        private DesktopWidget widget;
        /**
         * Stays null when the widget has no category or its category is no longer found; rows are
         * then bound with a null category.
         */
        private Category category;

        DayListFactory(Context context, int widgetId) {
            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Runs on a binder thread, so the database is read here directly.
         */
        @Override
        public void onDataSetChanged() {
            // Both are reset first, so a removed widget or category leaves an empty list and a
            // null category rather than old data.
            diaries.clear();
            category = null;
            QueryBuilder<DesktopWidget> widgetQueryBuilder = new DesktopWidgetLoader();
            widgetQueryBuilder.setWhereClause(String.format("wid='%d' and wt='%d'", widgetId,
                    DesktopWidget.WIDGET_TYPE_LIST));
            widget = AppDatabase.getInstance().queryOneWithBuilder(widgetQueryBuilder);
            if (widget == null) {
                return;
            }
            // Only numbers go into the SQL; the category is matched below by comparing ids.
            if (widget.getCategoryId() != 0 || !TextUtils.isEmpty(widget.getLocalCategoryId())) {
                QueryBuilder<Category> categoryQueryBuilder = new CategoryLoader();
                categoryQueryBuilder.setWhereClause(String.format("uid='%d'", widget.getUid()));
                List<Category> categories = AppDatabase.getInstance().queryWithBuilder(categoryQueryBuilder);
                if (categories != null) {
                    for (Category item : categories) {
                        // For example, categoryId 7 selects the category with id 7; with
                        // categoryId 0 and local id "abc" it selects the one whose local id is
                        // "abc".
                        if (widget.getCategoryId() != 0 ? item.getId() == widget.getCategoryId()
                                : widget.getLocalCategoryId().equals(item.getLocalId())) {
                            category = item;
                            break;
                        }
                    }
                }
            }
            QueryBuilder<Diary> diaryQueryBuilder = new DiaryQuery2(false);
            // Same visibility filter as the widget's category counts: st not 2, ds 0, 3 or 5.
            diaryQueryBuilder.setWhereClause(String.format(
                    "uid='%d' and st!='2' and (ds='0' or ds='3' or ds='5')", widget.getUid()))
                    .setOrderByColumns("sa")
                    .setOrderDirections("DESC");
            // Sorted by sa descending, so row 0 is the diary with the largest sa.
            List<Diary> list = AppDatabase.getInstance().queryWithBuilder(diaryQueryBuilder);
            if (list == null) {
                return;
            }
            // The category filter runs in memory, keeping the sa order. With categoryId 7 only
            // diaries of category 7 stay; with a local id only diaries with that local id; with
            // neither, all rows stay.
            for (Diary diary : list) {
                if (widget.getCategoryId() != 0) {
                    if (diary.getCategoryId() != widget.getCategoryId()) continue;
                } else if (!TextUtils.isEmpty(widget.getLocalCategoryId())) {
                    if (!widget.getLocalCategoryId().equals(diary.getLocalCategoryId())) continue;
                }
                diaries.add(diary);
            }
        }

        @Override
        public void onDestroy() {
            diaries.clear();
        }

        @Override
        public int getCount() {
            return diaries.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A fresh DayItemView is built for every row; the position is passed along with the
            // diary, widget and category.
            DayItemView itemView = new DayItemView(context);
            itemView.bindDiary(diaries.get(position), widget, category, position);
            return itemView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and hasStableIds is false, so the host cannot match a row
            // across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
