/*
 * Empty abstract base over Android's RemoteViewsService, adding no members.
 */
package com.ixriza.weatherwy.view.desktop.base;

import android.widget.RemoteViewsService;

public abstract class BaseRemoteService extends RemoteViewsService {
}
