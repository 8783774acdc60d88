/*
 * Declares the remote calls of the RTAA service session bean: reading, updating and deleting
 * activity mappings by activity ID, creating and deleting adherence overrides for one employee or
 * for a collection of employees over a time range, reading overrides and per-employee adherence
 * exceptions, and checking whether an actual activity adheres to a planned one. Clients get it
 * from RTAAServiceEJBHome.create(), and every method also declares RemoteException, as remote EJB
 * methods must.
 */
package com.obritix.ejb.bbm.rtaaservice.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import javax.ejb.EJBObject;

/**
 * Remote interface of the RTAAService session bean (RTAAServiceEJB).
 */
public interface RTAAService extends EJBObject
{
	public Collection getActivityMappingsByID(Collection colActivityIDs) throws BbmFinderException, RemoteException;

	public void updateActivityMapping(ActivityMapping activityMapping) throws BbmUpdateException, RemoteException;

	public void deleteActivityMappingsByID(Collection colActivityIDs) throws BbmRemoveException, RemoteException;

	public void createAdheranceOverride(ID idEmployee, Date dateStart, Date dateEnd, String strComment) throws BbmCreateException, RemoteException;

	public void deleteAdheranceOverride(ID idEmployee, Date dateStart, Date dateEnd) throws BbmRemoveException, RemoteException;

	public void createAdheranceOverride(Collection colEmployeeIDs, Date dateStart, Date dateEnd, String strComment) throws BbmCreateException, RemoteException;

	public void deleteAdheranceOverride(Collection colEmployeeIDs, Date dateStart, Date dateEnd) throws BbmRemoveException, RemoteException;

	public HashMap getAdheranceOverrides(Collection colEmployeeIDs, Date dateStart, Date dateEnd) throws BbmFinderException, RemoteException;

	/**
	 * The result is nested, a collection of RTAAException collections, so each outer element is a
	 * group of exceptions rather than a single exception.
	 */
	public Collection<Collection<RTAAException>> getAdheranceExceptionsForEmployees(RTAADataIn rtaaDataIn) throws BbmFinderException, RemoteException;

	public boolean isAdheringTo(ID idActualActivity, ID idPlannedActivity) throws RemoteException;

	public HashMap loadActivityMappings(Collection colActivityMappingsToLoadIDs) throws BbmFinderException, RemoteException;
}

