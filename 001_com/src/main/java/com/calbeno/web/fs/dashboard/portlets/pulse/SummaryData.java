package com.calbeno.web.fs.dashboard.portlets.pulse;

import java.util.Date;

/**
 * Holds the forecasted, actual and required values of one summary row of the pulse portlet: one
 * day, or the whole period when the date is null. Integer.MIN_VALUE marks a value with no data.
 */
public class SummaryData
{
    private Date mDate;
    private int  mForecasted;
    private int  mActual;
    private int  mRequired;



    /**
     * Values are stored as given, without checks; a caller passes Integer.MIN_VALUE itself for a
     * value that has no data, and a null date for the period row.
     */
    public SummaryData(final Date p_date, final int p_forecasted, final int p_actual, final int p_required)
    {
        mDate = p_date;
        mForecasted = p_forecasted;
        mActual = p_actual;
        mRequired = p_required;
    }



    public Date getDate()
    {
        return mDate;
    }



    public int getForecasted()
    {
        return mForecasted;
    }



    public int getActual()
    {
        return mActual;
    }



    public int getRequired()
    {
        return mRequired;
    }
}
