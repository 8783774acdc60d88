package com.obritix.ejb.am.timecollection.gtcc.ejb;

import com.obritix.common.datatypes.ID;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote view of the adherence import session bean; callers reach it through
 * GTCCAdherenceImportManagerHome.create().
 */
public interface GTCCAdherenceImportManager extends EJBObject {
	/**
	 * @param activityName name of the activity to look up
	 * @return the activity's ID, or null if none is found
	 * @throws RemoteException
	 */
	public ID getActivityID(String activityName) throws RemoteException;
	/**
	 *
	 * @param workresourceID
	 * @param activityID
	 * @param start
	 * @param end
	 * @return - Date[][] cell[rowCt][0] = start time , cell[rowCt][1] = end time, cell[rowCt][2] = event node time
	 * @throws RemoteException
	 */
	public Date[][] getActivityEventsForWorkResource(ID workresourceID,	ID activityID, Date start, Date end) throws RemoteException;
}
