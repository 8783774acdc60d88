package com.obritix.ejb.bbm.coaching;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Bridge to the coaching system: the class registered in the GCR under BBM_COACHING_BRIDGE
 * implements it and is built with its no-argument constructor.
 */
public interface BbmCoachingBridgeInterface
{
	/**
	 * The coaching assignments (CoachingAssignmentInt) of the work resources between the dates.
	 */
	public Collection getCoachingAssignmentsForWorkResource(Collection workResourceIDs, Date startDate, Date endDate)
		throws BbmException, RemoteException;

	/**
	 * The floating event template IDs of the coaching sessions, for the work resources.
	 */
	public HashMap getFloatingEventIDsForCoachingSession(Collection workResourceIDs, Collection coachingSessionIDs)
		throws BbmException, RemoteException;

	/**
	 * Saves the coaching assignment with the floating event templates it is scheduled with.
	 */
	public void saveCoachingAssignment(ID coachingID, ID workResourceID, ID coachingSessionID, int timeToScheduleThisWeek,
			int maximumSessionLength, Collection floatingEventTemplateIDs)
		throws MultiUserException, BbmException, RemoteException;
}
