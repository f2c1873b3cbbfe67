/*
 * Abstract RemoteViews base for home-screen widgets. At construction it keeps the context and the
 * AppWidgetManager, then asks the manager for all widget ids bound to the provider class that a
 * subclass returns from getProviderClass.
 */
package com.ixriza.weatherwy.view.desktop.base;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * 桌面小部件基类
 */

public abstract class BaseRemoteView extends RemoteViews {

	protected Context context;
	protected AppWidgetManager appWidgetManager;
	private int[] widgetIds;

	public BaseRemoteView(Context context, int layoutId) {
		super(context.getPackageName(), layoutId);
		initState(context);
	}

	private void initState(Context context) {
		this.context = context;
		this.appWidgetManager = AppWidgetManager.getInstance(context);
		// Stored once at construction, while getAppWidgetIds queries the manager again on each
		// call.
		this.widgetIds = getAppWidgetIds();
	}

	/**
	 * This is called from the constructor through initState, so implementations must not rely on
	 * subclass fields, which are not yet assigned then.
	 */
	protected abstract Class getProviderClass();

	public int[] getAppWidgetIds() {
		ComponentName componentName = new ComponentName(context, getProviderClass());
		return appWidgetManager.getAppWidgetIds(componentName);
	}
}
