/*
 * A callback that takes one value of type T and returns nothing.
 */
package com.heytap.mspsdk.util;

public interface Consumer<T> {
    void accept(T input);
}
