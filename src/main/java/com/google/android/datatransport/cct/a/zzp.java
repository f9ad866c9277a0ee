/*
 * Abstract read-only view with two nullable accessors, plus the enum of type codes that b() can
 * report.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

import client.AndroidInfo;

public abstract class zzp {

    @Nullable
    public abstract AndroidInfo a();

    @Nullable
    public abstract zzb b();

    public enum zzb {
        UNKNOWN(0),
        ANDROID_FIREBASE(23);

        zzb(int value) {
        }
    }
}
