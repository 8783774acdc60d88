/*
 * Remote interface that asks the server to record hosted billing usage between a start and an end
 * time.
 */
package com.obritix.ejb.facade.hosted.billing.ejb;

import com.obritix.ejb.facade.base.FacadeException;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

public interface DailyBillingUsageManager extends EJBObject
{
	public void dumpDailyUsage(Date startTime, Date endTime) throws FacadeException, RemoteException;
}
