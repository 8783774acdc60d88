package com.obritix.ejb.am.lsg.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One age bucket of a long-span goal: the span of time it covers and the proportion of the work
 * that falls into it.
 */
public class LSGAgeBucket implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The setters and getters keep the caller's Date objects as they are, so changing such a Date
	 * later changes this bucket.
	 */
	private Date startTime;
	private Date endTime;
	private LSGAgeBucketProportion lsgAgeBucketProportion;

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public LSGAgeBucketProportion getLsgAgeBucketProportion()
	{
		return lsgAgeBucketProportion;
	}

	public void setLsgAgeBucketProportion(LSGAgeBucketProportion lsgAgeBucketProportion)
	{
		this.lsgAgeBucketProportion = lsgAgeBucketProportion;
	}
}
