/*
 * Declares a single-method source of values of type T.
 */
package common.base;

public interface Supplier <T> {
    T get();
}
