/*
 * Declares the remote operations a client calls on the time-interval session bean, reached through
 * TimeIntervalManagerEJBHome.create(). Every create method takes a collection of employees, an
 * auto-approve flag, a history-override flag and a memo, and returns a Collection. Each signature
 * appears twice, once without and once with a trailing approverName. Every method declares
 * RemoteException, as the EJB remote view requires, alongside a Bbm exception.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import java.rmi.RemoteException;
import java.util.Collection;
import javax.ejb.EJBObject;

/**
 * Remote interface of the TimeIntervalManager session bean (TimeIntervalManagerEJB): creates the
 * time intervals of holidays, schedules and given date ranges for employees, and approves them.
 */
public interface TimeIntervalManager extends EJBObject
{
	public Collection createTimeIntervalForHoliday(Collection empCol, ID activity, boolean isPaid, ID payPeriodID,
		boolean autoApprove, boolean overrideHistory, String memo) throws BbmCreateException, RemoteException;

	public Collection createTimeIntervalForHoliday(Collection empCol, ID activity, boolean isPaid, ID payPeriodID,
		boolean autoApprove, boolean overrideHistory, String memo, String approverName) throws BbmCreateException, RemoteException;

	/**
	 * Takes the activities and paid flags as Collections beside empCol, where the holiday variant
	 * takes a single activity ID and one isPaid flag.
	 */
	public Collection createTimeIntervalForSchedule(Collection empCol, Collection activityCol, Collection isPaidCol,
		ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo) throws BbmCreateException, RemoteException;

	public Collection createTimeIntervalForSchedule(Collection empCol, Collection activityCol, Collection isPaidCol,
		ID payPeriodID, boolean autoApprove, boolean overrideHistory, String memo, String approverName)
		throws BbmCreateException, RemoteException;

	public Collection createTimeIntervalForSchedule(Collection empCol, ID payPeriodID, boolean autoApprove,
		boolean overrideHistory, String memo) throws BbmCreateException, RemoteException;

	public Collection createTimeIntervalForSchedule(Collection empCol, ID payPeriodID, boolean autoApprove,
		boolean overrideHistory, String memo, String approverName) throws BbmCreateException, RemoteException;

	/**
	 * Takes an explicit start and end LocalDate range plus an int countTowards instead of a pay
	 * period ID.
	 */
	public Collection createTimeInterval(Collection empCol, ID activity, boolean isPaid, LocalDate start, LocalDate end,
		int countTowards, boolean autoApprove, boolean overrideHistory, String memo) throws BbmCreateException, RemoteException;

	public Collection createTimeInterval(Collection empCol, ID activity, boolean isPaid, LocalDate start, LocalDate end,
		int countTowards, boolean autoApprove, boolean overrideHistory, String memo, String approverName)
		throws BbmCreateException, RemoteException;

	/**
	 * The approval methods return void and declare BbmUpdateException instead of
	 * BbmCreateException; workResourceID is a Collection despite its singular name.
	 */
	public void approveTimeInterval(Collection workResourceID, ID payPeriodID, boolean vote) throws BbmUpdateException, RemoteException;

	public void approveTimeInterval(Collection workResourceID, ID payPeriodID, boolean vote, String approverName)
		throws BbmUpdateException, RemoteException;
}
