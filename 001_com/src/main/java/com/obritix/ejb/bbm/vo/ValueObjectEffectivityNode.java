/*
 * Abstract tree-node value object that is also a time period. It gives the same overlap, trim,
 * split, merge and start-time ordering as ValueObjectEffectivity, all delegated to TimePeriodUtil,
 * while its child objects come from ValueObjectNode.
 */
package com.obritix.ejb.bbm.vo;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;

import java.util.Collection;
import java.util.Date;

public abstract class ValueObjectEffectivityNode extends ValueObjectNode implements TimePeriod, Comparable {
    static final long serialVersionUID = -6116749807409190546L;

    public boolean overlap(Date dtStart, Date dtEnd)
    {

        return TimePeriodUtil.overlap(this.getStartTime(), this.getEndTime(), dtStart, dtEnd);
    }

    public int compareTo(Object o)
    {
        TimePeriod item2 = (TimePeriod)o;

        // Reduced to its sign, so equal start instants give 0 even when the ends differ.
        long lDateDiff = this.getStartTime().getTime() - item2.getStartTime().getTime();
        if(lDateDiff < 0)
            return -1;
        else
        if(lDateDiff > 0)
            return 1;
        else
            return 0;
    }

    public Collection trim(Date dtStart, Date dtEnd)
    {
        return TimePeriodUtil.trim(this, dtStart, dtEnd);
    }

    public Collection trim(TimePeriod otherPeriod)
    {
        // Trimming against another period uses only that period's start and end dates.
        return TimePeriodUtil.trim(this, otherPeriod.getStartTime(), otherPeriod.getEndTime());
    }

    public TimePeriod split(Date dtStart, Date dtEnd)
    {
        return TimePeriodUtil.split(this, dtStart, dtEnd);
    }

    public boolean merge(TimePeriod period)
    {
        return TimePeriodUtil.merge(this, period);
    }

    

}
