/*
 * Composes converters: convert passes the value through each added converter in insertion order,
 * feeding each result to the next, so an empty chain returns its input unchanged.
 */
package com.obritix.web.core.swing.util;

import java.util.ArrayList;
import java.util.List;

public class ValueConverterChain<T> implements IValueConverter<T>
    {
    private final List<IValueConverter<T>> mRectifiers = new ArrayList<IValueConverter<T>>();

    public void add(IValueConverter<T> converter)
        {
        mRectifiers.add(converter);
        }

   
    @Override
    public T convert(T inputValue)
        {
        for(IValueConverter<T> rectifier : mRectifiers)
            {
            inputValue = rectifier.convert(inputValue);
            }
        return inputValue;
        }
    }
