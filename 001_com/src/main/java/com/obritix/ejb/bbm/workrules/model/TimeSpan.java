/*
 * Pairs a start and an end, held either as two Dates or as two LocalDates depending on the
 * constructor used; compareTo looks only at the Date start.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.LocalDate;

import java.io.Serializable;
import java.util.Date;

public class TimeSpan implements Serializable, Comparable
  {
    private static final long serialVersionUID = 1;
    TimeSpan() {}

    public TimeSpan(Date dtStart, Date dtEnd) {dtSpanStart = dtStart; dtSpanEnd = dtEnd;}

    public TimeSpan(LocalDate dtStart, LocalDate dtEnd) {dtLocalSpanStart = dtStart; dtLocalSpanEnd = dtEnd;}

    public Date dtSpanStart = null;

    public Date dtSpanEnd = null;

    public LocalDate dtLocalSpanStart = null;

    public LocalDate dtLocalSpanEnd = null;

    /**
     * Orders spans newest first: a span that starts later returns -1. Sorting spans that start on
     * the 1st and the 5th therefore puts the 5th first.
     */
    public int compareTo(Object o)
    {
      TimeSpan n = (TimeSpan)o;
      if (this.dtSpanStart.after(n.dtSpanStart)) return -1;
      if (this.dtSpanStart.before(n.dtSpanStart)) return 1;
      return 0;
    }
  }
