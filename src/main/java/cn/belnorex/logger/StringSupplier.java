/*
 * Yields a String on request through its single method get.
 */
package cn.belnorex.logger;

public interface StringSupplier<T> {
    String get();
}
