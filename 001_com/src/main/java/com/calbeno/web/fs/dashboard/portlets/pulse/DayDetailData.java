/*
 * Holds one day's figures for the pulse portlet: the date plus three Integer arrays of forecasted,
 * required and actual values, stored and returned by reference through plain accessors.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import java.util.Date;

public class DayDetailData
{
    /**
     * Each array stays null until its setter runs, and the setter keeps the caller's array itself,
     * so later changes to that array show through the getter.
     */
    private Integer[] mForecasted;
    private Integer[] mRequired;
    private Integer[] mActual;
    private Date      mDate;



    public DayDetailData(final Date p_Date)
    {
        mDate = p_Date;
    }



    public Integer[] getForecasted()
    {
        return mForecasted;
    }



    public Integer[] getRequired()
    {
        return mRequired;
    }



    public Integer[] getActual()
    {
        return mActual;
    }



    public Date getDate()
    {
        return mDate;
    }



    public void setForecasted(final Integer[] p_forecasted)
    {
        mForecasted = p_forecasted;
    }



    public void setRequired(final Integer[] p_required)
    {
        mRequired = p_required;
    }



    public void setActual(final Integer[] p_actual)
    {
        mActual = p_actual;
    }



    /**
     * @param p_Date
     *            the mDate to set
     */
    void setDate(final Date p_Date)
    {
        mDate = p_Date;
    }
}
