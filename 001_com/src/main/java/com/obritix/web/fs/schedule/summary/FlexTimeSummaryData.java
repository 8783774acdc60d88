/*
 * Flex-time summary counts plus a period code that FlexTimeSummaryPC shows as month for 0 and
 * quarter otherwise.
 */
package com.obritix.web.fs.schedule.summary;

public class FlexTimeSummaryData extends SimpleRequestSummaryData
{
	private int period = 0; // 0 is month and 1 is quarter
	
	public FlexTimeSummaryData()
	{
	}

	
	public int getPeriod()
	{
		return period;
	}
	
	public FlexTimeSummaryData setPeriod(int period)
	{
		this.period = period;
		
		return this;
	}
}
