/*
 * Function backed by a map with no fallback: apply returns the mapped value, and a missing key is
 * reported through CommonUtils.checkArgumentObject with the key in its message.
 */
package com.google.common.base;

import java.io.Serializable;
import java.util.Map;

import app.util.CommonUtils;

class Functions$FunctionForMapNoDefault<K, V> implements Function<K, V>, Serializable {
    private static final long serialVersionUID = 0;
    final Map<K, V> map;

    public Functions$FunctionForMapNoDefault(Map<K, V> map) {
        map.getClass();
        this.map = (Map) map;
    }

    @Override // com.google.common.base.Function
    public V apply(K k) {
        V result = this.map.get(k);
        // The condition is false only when get returns null and the key is absent, so a key mapped
        // to null still passes the check and returns null.
        CommonUtils.checkArgumentObject(result != null || this.map.containsKey(k), "Key '%s' not present in map", k);
        return result;
    }

    @Override // com.google.common.base.Function
    public boolean equals(Object o) {
        if (o instanceof Functions$FunctionForMapNoDefault) {
            Functions$FunctionForMapNoDefault<?, ?> that = (Functions$FunctionForMapNoDefault) o;
            return this.map.equals(that.map);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public String toString() {
        return "Functions.forMap(" + this.map + ")";
    }
}
