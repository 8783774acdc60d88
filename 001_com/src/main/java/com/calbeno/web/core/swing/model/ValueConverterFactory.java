/*
 * Builds a chain of Double converters from a set of data value constraints. A range converter is
 * added when the constraints carry a minimum or a maximum, and for the Integer data type a
 * grid-snapping converter is added after it. With neither, the chain is empty. The single shared
 * instance holds no state.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.util.ConstrainDoubleToRange;
import com.obritix.web.core.swing.util.IValueConverter;
import com.obritix.web.core.swing.util.SnapDoubleToGrid;
import com.obritix.web.core.swing.util.ValueConverterChain;

public class ValueConverterFactory
{
    private static final ValueConverterFactory INSTANCE =
            new ValueConverterFactory();

    public static ValueConverterFactory getInstance()
    {
        return INSTANCE;
    }

    private ValueConverterFactory()
    {
    }

    public IValueConverter<Double> getValueConverterForDataValueConstraints(
            DataValueConstraints constraints)
    {
        ValueConverterChain<Double> valueConverter =
                new ValueConverterChain<Double>();
        Double minValue = constraints.getMinValue();
        Double maxValue = constraints.getMaxValue();
        // Either bound may be null on its own; the range converter receives both exactly as given.
        if ( minValue != null || maxValue != null )
        {
        valueConverter.add(
                new ConstrainDoubleToRange(minValue, maxValue) );
        }

        // Only DataType.Integer gets snapping here; ForcedInteger and the other types do not.
        if ( constraints.getDataType() == DataType.Integer )
            valueConverter.add( new SnapDoubleToGrid() );
        return valueConverter;
    }

}
