/*
 * Immutable value pairing a client type with Android device info, exposed through the two
 * accessors of zzp; either field may be null, and equals, hashCode and toString all treat null as
 * a value of its own.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

import client.AndroidInfo;
import client.AndroidInfoImpl;

public final class b extends zzp {

    public final zzp.zzb a;

    public final AndroidInfoImpl b;

    public b(zzp.zzb clientType, AndroidInfoImpl androidClientInfo) {
        this.a = clientType;
        this.b = androidClientInfo;
    }

    /**
     * Returns field b, so the accessor named a() and the field named a do not match.
     */
    @Override
    @Nullable
    public final AndroidInfo a() {
        return this.b;
    }

    @Override
    @Nullable
    public final zzp.zzb b() {
        return this.a;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Two instances are equal when each field pair is either equal or null on both sides.
        if (other instanceof zzp) {
            zzp.zzb clientType = this.a;
            if (clientType == null ? ((b) other).a == null : clientType.equals(((b) other).a)) {
                AndroidInfoImpl androidClientInfo = this.b;
                if (androidClientInfo == null ? ((b) other).b == null : androidClientInfo.equals(((b) other).b)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        zzp.zzb clientType = this.a;
        // Example: with both fields null the hash is 1000003 * 1000003 wrapped to int, which is
        // -721379959.
        int hash = ((clientType == null ? 0 : clientType.hashCode()) ^ 1000003) * 1000003;
        AndroidInfoImpl androidClientInfo = this.b;
        return (androidClientInfo != null ? androidClientInfo.hashCode() : 0) ^ hash;
    }

    @Override
    public final String toString() {
        return "ClientInfo{clientType=" + this.a + ", androidClientInfo=" + this.b + "}";
    }
}
