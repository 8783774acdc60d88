/*
 * Session bean that runs the hosted billing dump. It looks up the organization identified by
 * Organization.YOUR_COMPANY_ID_OBJ through the work resource manager, takes its time zone, and
 * passes the times and zone to a new DailyBillingUsageDAO.
 */
package com.obritix.ejb.facade.hosted.billing.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.base.FacadeException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.TimeZone;

public class DailyBillingUsageManagerEJB extends SessionEJBBase
{

	private static Category m_cat = Log.initCategory(DailyBillingUsageManagerEJB.class.getName());

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	public void dumpDailyUsage(Date startTime, Date endTime) throws FacadeException, RemoteException
	{
		DailyBillingUsageDAO dao = new DailyBillingUsageDAO();
		try
		{
			WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
			Organization rootOrg = wrMgr.getOrganizationByID(Organization.YOUR_COMPANY_ID_OBJ);
			// This organization's zone decides which calendar month the start time falls in.
			TimeZone rootTz = rootOrg.getTimeZone();
			dao.dumpDailyUsage(startTime, endTime, rootTz);
		}
		catch (Exception ex)
		{
			handleException(ex);
			throw new FacadeException(ex);
		}
		finally
		{
			// cleanUp runs on both success and failure, and errors go to handleException before
			// being rethrown as FacadeException.
			dao.cleanUp();
		}
	}
}
