/*
 * Empty abstract base over Android's AppWidgetProvider, adding no members.
 */
package com.ixriza.weatherwy.view.desktop.base;

import android.appwidget.AppWidgetProvider;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
}
