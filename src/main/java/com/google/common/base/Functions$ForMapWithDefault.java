/*
 * Function that looks keys up in a map and falls back to a default only for keys absent from it;
 * equality and hashing cover both the map and the default.
 */
package com.google.common.base;

import app.order.RouteHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

class Functions$ForMapWithDefault<K, V> implements Function<K, V>, Serializable {
    private static final long serialVersionUID = 0;
    final V defaultValue;
    final Map<K, ? extends V> map;

    public Functions$ForMapWithDefault(Map<K, ? extends V> map, V defaultValue) {
        // The getClass call throws NullPointerException for a null map, rejecting it before any
        // field is set.
        map.getClass();
        this.map = (Map) map;
        this.defaultValue = defaultValue;
    }

    @Override // com.google.common.base.Function
    public V apply(K k) {
        V result = this.map.get(k);
        // containsKey runs only when get returns null, telling a key mapped to null from a missing
        // one: with map {a=null} and default x, apply(a) gives null but apply(b) gives x.
        return (result != null || this.map.containsKey(k)) ? result : this.defaultValue;
    }

    @Override // com.google.common.base.Function
    public boolean equals(Object obj) {
        if (obj instanceof Functions$ForMapWithDefault) {
            Functions$ForMapWithDefault<?, ?> that = (Functions$ForMapWithDefault) obj;
            return this.map.equals(that.map) && RouteHelper.safeEquals(this.defaultValue, that.defaultValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.map, this.defaultValue});
    }

    @Override
    public String toString() {
        return "Functions.forMap(" + this.map + ", defaultValue=" + this.defaultValue + ")";
    }
}
