/*
 * Declares the remote interface through which clients reach a bean that finds, computes, creates,
 * updates and deletes time-off hours-per-day records for employees, requests, pools and date
 * ranges. Because it extends EJBObject, every call goes through the EJB container and declares
 * RemoteException. Lookup-style methods signal failure with BbmFinderException, and most
 * state-changing methods use BbmUpdateException.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As a remote EJB interface, arguments and results are passed by value through serialization, so
 * changes the bean makes to a passed collection or map are not seen by the caller.
 */
public  interface TOHoursPerDayManager extends javax.ejb.EJBObject
{

		public  java.util.Collection getTOHoursPerDaysByTimeOffRequestIds(java.util.Collection timeOffRequestIds)
         throws BbmFinderException,java.rmi.RemoteException;
    

		/**
		 * Returns an array of collections rather than a single collection, unlike the overload
		 * below; this declaration does not fix what each array slot holds.
		 */
		public  java.util.Collection[] getHoursPerDayForCalendar(java.util.Collection coEmployees, java.util.Collection timeOffPoolIds, java.util.Date periodStart, java.util.Date periodEnd, java.util.Collection excludedRequests)
         throws BbmFinderException,java.rmi.RemoteException;
    

    	/**
    	 * Overload with the pools after the dates and a flag to exclude wait-listed requests; both
    	 * dates are plain Date values, so swapping start and end is not caught by the compiler.
    	 */
    	public  java.util.Collection getHoursPerDayForCalendar(java.util.Collection employeeIds, java.util.Date startDate, java.util.Date endDate, java.util.Collection toPools, boolean excludeWaitListedRequests) throws BbmFinderException,java.rmi.RemoteException;
		
		public  com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay getTOHoursPerDaysForTOEvent(com.obritix.common.datatypes.ID employeeId, com.obritix.ejb.bbm.schedule.model.TimeOffEvent toEvent)
        throws BbmFinderException,java.rmi.RemoteException;

		/**
		 * The total comes back as a float, so fractional lengths survive; it covers one employee
		 * and one pool over the given period.
		 */
		public  float calculateTotalLength(com.obritix.common.datatypes.ID employeeId, java.util.Date periodStart, java.util.Date periodEnd, com.obritix.common.datatypes.ID toPoolId)
        throws BbmFinderException,java.rmi.RemoteException;

		/**
		 * Unlike most finders here, the result is typed as TOHoursPerDay, and the argument names
		 * employees to leave out.
		 */
		public  java.util.Collection<TOHoursPerDay> getAllDirtyTOHoursPerDay(java.util.Collection ignoreEmployees)
        throws BbmFinderException,java.rmi.RemoteException;

		public  java.util.Collection refreshAndUpdateTOHoursPerDay(java.util.Collection changedTorrs, boolean isEmployeeChange)
        throws BbmFinderException,java.rmi.RemoteException;

		public  void updateTOHoursPerDay(com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage nm)
        throws BbmUpdateException,java.rmi.RemoteException;

    	public  void updateHoursPerDay(ScheduleChangeDetails changeDetails)
        throws BbmUpdateException,java.rmi.RemoteException;
    	
    	public  void createObjects(java.util.Collection h)
        throws BbmFinderException,java.rmi.RemoteException;
    	
    	public  void updateObjects(java.util.Collection h)
        throws BbmFinderException,java.rmi.RemoteException;
    	
    	public  void deleteTOHoursPerDayForTOEventEmpPairs(java.util.Collection eventEmpPairs)
        throws BbmUpdateException,java.rmi.RemoteException;
    	
    	/**
    	 * Returns only an int count of the same dirty records, without transferring the records
    	 * themselves.
    	 */
    	public  int getCountOfAllDirtyTOHoursPerDay()
        throws BbmFinderException,java.rmi.RemoteException;
    	
    	public  boolean checkHealth()
        throws BbmFinderException,java.rmi.RemoteException;
    	
    	/**
    	 * The map and set parameters are declared as the concrete HashMap and HashSet, so callers
    	 * must pass those classes rather than any Map or Set.
    	 */
    	public  void updateTOEventsForEmployees(boolean isServerStartup, java.util.Collection coEmployees, java.util.Date currentPeriodStart, java.util.Date currentPeriodEnd, java.util.Collection allCurrentRequests, java.util.HashMap employeeDatesToAllRequests, java.util.HashSet cancelledRequestIDs)
        throws BbmUpdateException,java.rmi.RemoteException;
    	
    	public  void updateTOHoursPerDayForTORequest(TORequest request, boolean updateClosedHpd)
        throws BbmUpdateException,java.rmi.RemoteException;
    	
    	public  void lockRecords(TONotifyMessage nm)
        throws BbmUpdateException,java.rmi.RemoteException;
    	
    	public  void syncTOHoursPerDay()
        throws BbmUpdateException,java.rmi.RemoteException;

    	public  void traceDebugData(java.lang.String msg, java.lang.Object arg1, java.lang.Exception ex, int level)
        throws BbmUpdateException,java.rmi.RemoteException;
      
       /**
        * Start and end dates arrive as raw HashMaps, and the result groups hours-per-day lists
        * under an ID key.
        */
       public  Map<ID, List<TOHoursPerDay>> getHoursPerDayForRange(HashMap startDate, HashMap endDate, Collection employeeIds) throws BbmFinderException,java.rmi.RemoteException;
       
       /**
        * Returns a List, so the order of the ID and TOHoursPerDay pairs is part of the result.
        */
       public  List<Pair<ID, TOHoursPerDay>> getOrderedTOWaitlists(TOPool toPool, Collection<ID> employeeIds, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
       
       public  void onReferenceScheduleChange(TONotifyMessage nm, List<ID> changedScheduleIDs )
        throws BbmUpdateException,java.rmi.RemoteException;
      
}
