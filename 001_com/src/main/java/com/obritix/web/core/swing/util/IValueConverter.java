/*
 * Converts a value of type T into another T.
 */
package com.obritix.web.core.swing.util;

public interface IValueConverter<T> {
    public T convert (T value);
}
