package com.obritix.ejb.bbm.audit.ejb;

import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EventAuditTrailManager session bean.
 */
public interface EventAuditTrailManager extends EJBObject
{
	/**
	 * Stores one audit trail entry.
	 */
	public void createAuditEntry(AuditTrailEntry entry) throws BbmCreateException, RemoteException;

	/**
	 * Stores each AuditTrailEntry of the collection.
	 */
	public void createAuditEntry(Collection colEntries) throws BbmCreateException, RemoteException;

	/**
	 * For each of the work resources with audit entries of the given event type and sub type that
	 * were recorded after dateChangedSince and touch [dateStart, dateEnd), the work resource ID
	 * mapped to the collection of its changed intervals.
	 */
	public HashMap getChangedIntervalsForWorkResource(Collection colWorkResourceIDs, int nEventType, int nEventSubType, Date dateStart, Date dateEnd, Date dateChangedSince, String strUserName) throws BbmFinderException, RemoteException;

	/**
	 * As above; with bIgnoreFutureData set, changes that lie after the current time are left out.
	 */
	public HashMap getChangedIntervalsForWorkResource(Collection colWorkResourceIDs, int nEventType, int nEventSubType, Date dateStart, Date dateEnd, Date dateChangedSince, String strUserName, boolean bIgnoreFutureData) throws BbmFinderException, RemoteException;

	/**
	 * IDs of the work resources whose schedule in [dateStart, dateEnd) changed after dateChangedSince.
	 */
	public Collection getScheduleChangedWorkResource(Collection colWorkResourceIDs, Date dateStart, Date dateEnd, Date dateChangedSince) throws BbmFinderException, RemoteException;
}
