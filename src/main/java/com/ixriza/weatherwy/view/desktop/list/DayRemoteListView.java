package com.ixriza.weatherwy.view.desktop.list;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.desktop.base.BaseRemoteView;
import com.ixriza.weatherwy.view.desktop.category.CategoryListActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.diary.query.CategoryLoader;
import app.diary.query.DesktopWidgetLoader;
import app.util.ColorUtils;

/**
 * The day-list widget: a list of diaries on the widget's own background colour under a header
 * naming its category (a tap on it opens the category picker). The rows are DayItemView, made by
 * DayListService; a tap on a row opens the diary through the row's fill-in intent.
 */
class DayRemoteListView extends BaseRemoteView {

    DayRemoteListView(Context context) {
        super(context, R.layout.widget_day_list);
    }

    void bindWidget(int widgetId) {
        Intent serviceIntent = new Intent(context, DayListService.class);
        serviceIntent.putExtra("widgetId", widgetId);
        // The data makes the intent differ per widget, so each widget gets its own row factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        setRemoteAdapter(R.id.widget_list, serviceIntent);
        // widget_empty is shown while the factory reports zero rows.
        setEmptyView(R.id.widget_list, R.id.widget_empty);

        Intent template = new Intent(context, DiaryPreActivity.class);
        // NEW_TASK together with MULTIPLE_TASK opens each diary in a task of its own.
        template.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The row intents are filled into this template, so it must stay mutable on Android 12+.
        int flags = Build.VERSION.SDK_INT >= 31
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        // The widget id as request code keeps each widget's PendingIntent apart. The header below
        // reuses that code but targets another activity, so the two stay distinct. The header's
        // intent is immutable because nothing is filled into it.
        setPendingIntentTemplate(R.id.widget_list,
                PendingIntent.getActivity(context, widgetId, template, flags));

        // The header opens the category picker of this widget.
        setOnClickPendingIntent(R.id.widget_category, PendingIntent.getActivity(context, widgetId,
                CategoryListActivity.createIntent(context, widgetId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        QueryBuilder<DesktopWidget> widgetQueryBuilder = new DesktopWidgetLoader();
        widgetQueryBuilder.setWhereClause(String.format("wid='%d' and wt='%d'", widgetId,
                DesktopWidget.WIDGET_TYPE_LIST));
        DesktopWidget widget = AppDatabase.getInstance().queryOneWithBuilder(widgetQueryBuilder);
        // A widget not configured yet keeps the layout's own colours.
        if (widget == null) {
            return;
        }
        // The alpha is an index into the alpha prefixes, as on the configuration screen.
        setInt(R.id.widget_root, "setBackgroundColor", ColorUtils.parseColorSafe(
                ColorUtils.getStringByIndex(widget.getAlpha()) + widget.getBackgroundColor()));
        setTextColor(R.id.widget_empty, ColorUtils.parseColorSafe(widget.getTextColor()));
        setTextColor(R.id.widget_category, ColorUtils.parseColorSafe(widget.getTextColor()));
        // The header names the widget's category, found among the user's categories by id.
        if (widget.getCategoryId() != 0 || !TextUtils.isEmpty(widget.getLocalCategoryId())) {
            QueryBuilder<Category> categoryQueryBuilder = new CategoryLoader();
            categoryQueryBuilder.setWhereClause(String.format("uid='%d'", widget.getUid()));
            List<Category> categories = AppDatabase.getInstance().queryWithBuilder(categoryQueryBuilder);
            // A null result is treated as an empty list, so the header keeps the layout's text.
            for (Category item : categories == null ? new ArrayList<Category>() : categories) {
                // The loop does not stop at a match, so when several categories match, the last
                // one's name is shown.
                if (widget.getCategoryId() != 0 ? item.getId() == widget.getCategoryId()
                        : widget.getLocalCategoryId().equals(item.getLocalId())) {
                    setTextViewText(R.id.widget_category, item.getName());
                }
            }
        }
    }

    /**
     * Makes every list of this provider reload its rows.
     */
    void notifyDataChanged() {
        appWidgetManager.notifyAppWidgetViewDataChanged(getAppWidgetIds(), R.id.widget_list);
    }

    @Override
    protected Class getProviderClass() {
        return DayListWidgetProvider.class;
    }
}
