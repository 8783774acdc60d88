/*
 * Static entry point that gets the daily billing usage manager from FacadeManagerFactory and asks
 * it to dump usage between the given start and end times.
 */
package com.obritix.ejb.facade.hosted.billing;

import com.obritix.ejb.facade.FacadeManagerFactory;
import com.obritix.ejb.facade.hosted.billing.ejb.DailyBillingUsageManager;

import java.util.Date;

public class DumpHostedBillingUsage
{
	public static void dump(Date startTime, Date endTime) throws Exception
	{
		DailyBillingUsageManager mgr = FacadeManagerFactory.getDailyBillingUsageManager();
		mgr.dumpDailyUsage(startTime, endTime);
	}
}
