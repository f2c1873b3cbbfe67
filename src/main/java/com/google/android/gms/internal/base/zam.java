package com.google.android.gms.internal.base;

import androidx.collection.u3007oO_2;

public final class zam extends u3007oO_2 {
    public zam() {
        super(10);
    }
}
