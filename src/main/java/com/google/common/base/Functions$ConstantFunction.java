/*
 * A serializable function that ignores its input and returns the value given at construction; two
 * instances are equal when their values compare equal through RouteHelper.safeEquals.
 */
package com.google.common.base;

import app.order.RouteHelper;

import java.io.Serializable;

class Functions$ConstantFunction<E> implements Function<Object, E>, Serializable {
    private static final long serialVersionUID = 0;
    private final E value;

    public Functions$ConstantFunction(E value) {
        this.value = value;
    }

    @Override // com.google.common.base.Function
    public E apply(Object f) {
        return this.value;
    }

    @Override // com.google.common.base.Function
    public boolean equals(Object obj) {
        if (obj instanceof Functions$ConstantFunction) {
            Functions$ConstantFunction<?> that = (Functions$ConstantFunction) obj;
            return RouteHelper.safeEquals(this.value, that.value);
        }
        return false;
    }

    /**
     * A null value hashes to 0, otherwise the value's own hash is used, so a null constant still
     * has a stable hash.
     */
    @Override
    public int hashCode() {
        E e = this.value;
        if (e == null) {
            return 0;
        }
        return e.hashCode();
    }

    @Override
    public String toString() {
        return "Functions.constant(" + this.value + ")";
    }
}
