/*
 * Function that ignores its argument and calls the wrapped supplier's get on every apply, so
 * results follow whatever the supplier returns each time; equality and hash delegate to the
 * supplier.
 */
package com.google.common.base;

import java.io.Serializable;

class Functions$SupplierFunction<T> implements Function<Object, T>, Serializable {
    private static final long serialVersionUID = 0;
    private final Supplier<T> supplier;

    @Override // com.google.common.base.Function
    public T apply(Object input) {
        return this.supplier.get();
    }

    @Override // com.google.common.base.Function
    public boolean equals(Object obj) {
        if (obj instanceof Functions$SupplierFunction) {
            Functions$SupplierFunction<?> that = (Functions$SupplierFunction) obj;
            return this.supplier.equals(that.supplier);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.supplier.hashCode();
    }

    @Override
    public String toString() {
        return "Functions.forSupplier(" + this.supplier + ")";
    }

    private Functions$SupplierFunction(Supplier<T> supplier) {
        // getClass throws NullPointerException on a null supplier, so the final field is never
        // null and apply never calls get on null.
        supplier.getClass();
        this.supplier = supplier;
    }
}
