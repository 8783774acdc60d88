/*
 * Rounds a Double to the nearest grid point origin + k × interval, passing null through unchanged;
 * the default grid is the whole numbers.
 */
package com.obritix.web.core.swing.util;

public class SnapDoubleToGrid implements IValueConverter<Double>
{
    private final double mOrigin;
    private final double mInterval;

    public SnapDoubleToGrid()
    {
        this(0, 1);
    }

    public SnapDoubleToGrid(double origin, double interval)
    {
        mOrigin = origin;
        mInterval = interval;
    }

    public Double convert(Double inputValue)
    {
        if (inputValue == null)
        {
            return null;
        }
        else
        {
            // Example: with origin 0.5 and interval 0.25, input 1.3 gives (1.3 − 0.5) / 0.25 =
            // 3.2, which rounds to 3, so the result is 0.5 + 3 × 0.25 = 1.25. Math.round sends an
            // exact half upward.
            long intervalCount = Math.round((inputValue - mOrigin) / mInterval);
            return mOrigin + intervalCount * mInterval;
        }    
    }
}
