/*
 * Immutable value pairing a network type with a mobile subtype, with null-tolerant equality and
 * hashing and a text form labelled NetworkConnectionInfo.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

public final class c extends zzt {

    public final zzt.zzc a;

    public final zzt.zzb b;

    public c(zzt.zzc networkType, zzt.zzb mobileSubtype) {
        this.a = networkType;
        this.b = mobileSubtype;
    }

    /**
     * Returns field b, the subtype, while b() returns field a, so accessor and field names are
     * crossed.
     */
    @Override
    @Nullable
    public final zzt.zzb a() {
        return this.b;
    }

    @Override
    @Nullable
    public final zzt.zzc b() {
        return this.a;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A null field matches only a null field, and other values are compared with their own
        // equals.
        if (other instanceof zzt) {
            zzt.zzc networkType = this.a;
            if (networkType == null ? ((c) other).a == null : networkType.equals(((c) other).a)) {
                zzt.zzb mobileSubtype = this.b;
                if (mobileSubtype == null ? ((c) other).b == null : mobileSubtype.equals(((c) other).b)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        zzt.zzc networkType = this.a;
        // The first field is mixed by an xor and a multiply with 1000003 before the second is
        // xored in, so equal objects always get equal hashes.
        int hash = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
        zzt.zzb mobileSubtype = this.b;
        return (mobileSubtype != null ? mobileSubtype.hashCode() : 0) ^ hash;
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.a + ", mobileSubtype=" + this.b + "}";
    }
}
