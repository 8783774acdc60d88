/*
 * Two bare text bounds with no parsing or check, so either may be null, malformed or out of order.
 */
package com.calbeno.web.rm.rest.entity;

/**
 * A span of time as ISO 8601 text.
 */
public class TimeRangeEntity
{
	private String startDate;
	private String endDate;

	public String getStartDate() { return startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }

	public String getEndDate() { return endDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
}
