/*
 * Loads the stored settings of one desktop widget, with its category, for a configuration screen,
 * and checks an entered password against the user's privacy password. The constructor calls
 * loadWidget at once, so the view must be ready for onWidgetLoaded while the presenter is still
 * being built. Results go back to the view through callbacks. The loaded widget and category stay
 * in fields, and getWidget returns null when no matching row was found.
 */
package com.ixriza.weatherwy.view.desktop.config;

import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;

import app.data.AppDatabase;

import app.diary.query.CategoryLoader;
import app.diary.query.DesktopWidgetLoader;

import base.BasePresenter;

import contract.WidgetConfigView;

final class WidgetConfigPresenter implements BasePresenter {

    private final WidgetConfigView view;
    private final int widgetId;
    private final User user;

    private DesktopWidget widget;
    private Category category;

    WidgetConfigPresenter(WidgetConfigView view, User user, int widgetId) {
        this.view = view;
        this.user = user;
        this.widgetId = widgetId;
        loadWidget();
    }
    /**
     * Reads the row whose wid equals this widget id and whose wt is fixed at 1. If no row matches,
     * it returns without calling the view, so the screen gets no load callback at all.
     */
    public void loadWidget() {
        QueryBuilder<DesktopWidget> widgetQueryBuilder = new DesktopWidgetLoader();
        widgetQueryBuilder.setWhereClause(
                String.format("wid='%s' and wt='%s'", widgetId, 1));
        widget = AppDatabase.getInstance().queryOneWithBuilder(widgetQueryBuilder);
        if (widget == null) {
            return;
        }
        // The category is looked up by server id when present, otherwise by its local id
        if (!TextUtils.isEmpty(widget.getLocalCategoryId()) || widget.getCategoryId() != 0) {
            QueryBuilder<Category> categoryQueryBuilder = new CategoryLoader();
            // A nonzero server id wins over the local id; for example, categoryId 0 with local id
            // "abc" queries cuid='abc'.
            categoryQueryBuilder.setWhereClause(widget.getCategoryId() != 0 ?
                    String.format("id='%s'", widget.getCategoryId()) :
                    String.format("cuid='%s'", widget.getLocalCategoryId()));
            category = AppDatabase.getInstance().queryOneWithBuilder(categoryQueryBuilder);
        }
        // The category may be null here when the widget has neither id or the lookup finds no row.
        view.onWidgetLoaded(category, widget);
    }

    /**
     * An empty entry fails at once without reading the user. Otherwise the comparison ignores
     * case, so "abc" matches a stored "ABC".
     */
    public void checkPassword(String value) {
        if (TextUtils.isEmpty(value)) {
            view.onPasswordMismatch(R.string.desktop_password_unmatch);
            return;
        }
        if (value.equalsIgnoreCase(user.getPrivacyPassword())) {
            view.onUnlockSuccess(R.string.desktop_password_match);
        } else {
            view.onPasswordMismatch(R.string.desktop_password_unmatch);
        }
    }

    public User getUser() {
        return user;
    }

    public DesktopWidget getWidget() {
        return widget;
    }
}
