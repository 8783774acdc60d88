package com.calbeno.web.rest.entity.ribbon;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the staffing ribbon: the day's start (ISO 8601 text) and, per interval of the day in
 * order, the personalized net staffing values.
 */
public class RibbonDayEntity
{
    /**
     * One array per interval, in order. There is no setter, so callers fill the returned list
     * itself.
     */
    private final List<int[]> intervals = new ArrayList<int[]>();
    private String startTime;

    public List<int[]> getIntervals()
    {
        return intervals;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }
}
