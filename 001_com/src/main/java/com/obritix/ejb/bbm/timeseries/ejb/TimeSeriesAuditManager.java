package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote interface for the time series audit manager.
 */
public interface TimeSeriesAuditManager extends EJBObject
{
	/**
	 * Create a new time series audit row for the given parameters
	 * <p>
	 * The server will use the current date to stamp the audit so dates
	 * should not be in the future.
	 *
	 * @param campaignID campaign ID
	 * @param mediaID media ID
	 * @param spqueueID spqueue ID
	 * @param areaType Type of area,see TimeSeriesAreaType constants
	 * @param start start date-time
	 * @param end end date-time
	 *
	 * @exception BbmCreateException error creating
	 * @exception RemoteException RemoteException
	 *
	 */
	public void createTimeSeriesAudit(ID campaignID,
                                      ID mediaID,
                                      ID spqueueID,
                                      short areaType,
                                      Date start,
                                      Date end)
		throws BbmCreateException, RemoteException;

	/**
	 * Returns whether or not any data has changed for the given parameters
	 *
	 * @param campaignID campaign ID
	 * @param mediaID media ID
	 * @param spqueueID spqueue ID
	 * @param areaType Type of area,see TimeSeriesAreaType constants
	 * @param start start date-time
	 * @param end end date-time
	 * @param lastCheck date that the checker last ran (can be null)
	 *
	 * @return boolean true if data changed, false else
	 *
	 * @exception BbmFinderException query error
	 * @exception RemoteException RemoteException
	 *
	 */
	public boolean hasChange(ID campaignID,
                             ID mediaID,
                             ID spqueueID,
                             short areaType,
                             Date start,
                             Date end,
                             Date lastCheck)
		throws BbmFinderException, RemoteException;
}
