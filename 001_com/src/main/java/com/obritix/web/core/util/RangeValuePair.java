/*
 * Serializable holder for a low and a high bound of any type, with mutable ends and value
 * equality.
 */
package com.obritix.web.core.util;

import java.io.Serializable;

public class RangeValuePair implements Serializable
    {
    static final long serialVersionUID = 513266376566760108L;
    Object m_low;
    Object m_high;

    public RangeValuePair(Object low, Object high)
        {
        m_low = low;
        m_high = high;
        }

    //
    // Get the low value
    //
    public Object getLowValue()
        {
        return m_low;
        }

    //
    // Get the high value
    //
    public Object getHighValue()
        {
        return m_high;
        }

    //
    // Set the low value
    //
    public void setLowValue(Object low)
        {
        m_low = low;
        }

    //
    // Set the high value
    //
    public void setHighValue(Object high)
        {
        m_high = high;
        }

    //
    // Override the "equals()" method
    //
    public boolean equals(Object obj)
        {
        // Two pairs are equal when their low ends match and their high ends match. Each end is
        // compared by reference first, so two null ends count as equal and a null never equals a
        // non-null. Example: (1, null) equals (1, null) but not (1, 5).
        if (obj != null && obj instanceof RangeValuePair)
            {
            Object low = ((RangeValuePair)obj).getLowValue();
            if (low == m_low
                || (low != null && m_low != null && low.equals(m_low)))
                {
                Object high = ((RangeValuePair)obj).getHighValue();
                return (high == m_high
                || (high != null && m_high != null && high.equals(m_high)));
                }
            }

        return false;
        }

    }
