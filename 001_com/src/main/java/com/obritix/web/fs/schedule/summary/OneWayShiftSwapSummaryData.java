/*
 * One-way shift swap summary counts plus a period code; OneWayShiftSwapSummaryPC shows 0 as month
 * and any other value as quarter.
 */
package com.obritix.web.fs.schedule.summary;

public class OneWayShiftSwapSummaryData extends SimpleRequestSummaryData
{
	private int period = 0; // 0 is month and 1 is quarter
	
	public OneWayShiftSwapSummaryData()
	{
	}
	
	public int getPeriod()
	{
		return period;
	}
	
	public OneWayShiftSwapSummaryData setPeriod(int period)
	{
		this.period = period;
		
		return this;
	}
}
