/*
 * Registers a broadcast receiver, passing an extra flags argument only when zan.zaa() reports
 * true.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public final class zao extends ContextCompat {
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Returns whatever registerReceiver returns: the current sticky intent matching the
        // filter, or null.
        return zan.zaa() ? context.registerReceiver(broadcastReceiver, intentFilter, zan.zaa() ? 2 : 0) : context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
