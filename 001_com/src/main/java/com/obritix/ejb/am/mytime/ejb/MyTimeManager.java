/*
 * Remote business interface of the my-time session bean, covering punch entry, punch errors and
 * status, an employee's current activity, and actual or scheduled events for a work resource over
 * a date range. Clients get it from MyTimeManagerHome.create. Each method declares RemoteException
 * along with AmException.
 */
package com.obritix.ejb.am.mytime.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmInvalidActivityException;
import com.obritix.ejb.am.base.AmNoTimeRecordException;
import com.obritix.ejb.am.timecollection.model.PunchStatus;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

public interface MyTimeManager extends EJBObject 
{
	/**
	 * The insert method alone also declares the invalid-activity and no-time-record exceptions.
	 */
	public ID  insertRawTimeEntry(RawTimeEntry timeEntry, String bcaApplicationId) throws AmInvalidActivityException , AmNoTimeRecordException ,AmException,java.rmi.RemoteException;
	public Collection findPunchErrorsForEmployee(ID employeeId)  throws AmException , java.rmi.RemoteException;
	public Collection findPunchErrorsForPunchId(ID punchId)  throws AmException , java.rmi.RemoteException;
	/**
	 * Gives the punch status as an int, while getPunchStatus returns a PunchStatus object.
	 */
	public int findPunchStatus(ID punchId)  throws AmException , java.rmi.RemoteException;
	public PunchStatus getPunchStatus(ID punchId)  throws AmException , java.rmi.RemoteException;
	public Activity findCurrentActivity(ID employeeId) throws AmException , java.rmi.RemoteException;
	/**
	 * Both event queries take a work resource ID and a start and end date bounding the period.
	 */
	public Collection getActualEvents(ID workResourceID, Date startDate, Date endDate) throws AmException , java.rmi.RemoteException;
	public Collection getScheduleEvents(ID workResourceID, Date startDate, Date endDate) throws AmException , java.rmi.RemoteException;
}
