/*
 * Reads and writes an employee's simple schedule preference and overtime/VTO preference through
 * the schedule preference manager. Every method gets that manager for the request's what-if mode.
 * getSimplePrefs returns a keyed map for the page. The two comparison methods tell whether a group
 * of employees share the same day-off or OTVTO settings. The save methods write one employee's
 * pair of preferences, or apply one pair to many employees.
 */
package com.obritix.web.fs.schedule.preferences;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedulepref.ejb.SchedulePrefManager;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class SchedulePreferenceMH extends ModelHandler {
	/**
	 * Map keys that page code uses to read what getSimplePrefs returns.
	 */
	public static final  String SIMPLE_PREFS_KEY = "SIMPLE_PREFS_KEY";
	public static final  String ORG_TZ_KEY = "ORG_TZ_KEY";
	public static final String PREFS_HISTORY_KEY = "PREFS_HISTORY_KEY";
	public static final String OTVTO_PREFS_KEY = "OTVTO_PREFS_KEY";
	
	
	/**
	 * A null employeeID gives an empty map. Otherwise the organization time zone is always stored,
	 * the first simple preference is stored only if one exists, and the OTVTO preference is stored
	 * only when it is not null.
	 */
	public static HashMap getSimplePrefs (	RequestContext context, ID employeeID) 
	throws RemoteException, BbmException, BbmEJBCreateException
	{
		HashMap theData = new HashMap();
		if (employeeID != null) {
			
			SchedulePrefManager mgr= WfmManagerFactory.getSchedulePrefManager(context.isInWhatIfMode());
			
			Collection simpleSchedPrefs =  mgr.getSimpleSchedulePreferences(employeeID, null, null);
			
			if(!simpleSchedPrefs.isEmpty()){
				theData.put(SIMPLE_PREFS_KEY, simpleSchedPrefs.iterator().next());
			
			}
			TimeZone orgTz = OrganizationModelHandler.getEmployeeOrgTZ(context, employeeID);
			theData.put(ORG_TZ_KEY, orgTz);
			
			EmployeeOTVTOPref otvtoSchedPref = mgr.getEmployeeOTVTOPref(employeeID);
			if (otvtoSchedPref != null){
				
				theData.put(OTVTO_PREFS_KEY, otvtoSchedPref);
			}
			
			
		}
		return theData;
	}
	// return true if dayoff preference be the same with each employee
	public static boolean isDayOffSame (	RequestContext context, Collection colEmpIDS) 
	throws RemoteException, BbmException, BbmEJBCreateException
	{
		if (colEmpIDS != null) {
			if (colEmpIDS.isEmpty())
				return false;
			
			SchedulePrefManager mgr= WfmManagerFactory.getSchedulePrefManager(context.isInWhatIfMode());
			Iterator iterator = colEmpIDS.iterator();
			Collection baseSimpleSchedPrefs = null;
			while (iterator.hasNext()){
				ID employeeID = (ID) iterator.next();
				Collection simpleSchedPrefs =  mgr.getSimpleSchedulePreferences(employeeID, null, null);
				if (simpleSchedPrefs.isEmpty())
					return false;
				if (baseSimpleSchedPrefs != null) {
					SimpleSchedulePreference basepref = (SimpleSchedulePreference)baseSimpleSchedPrefs.iterator().next();
					SimpleSchedulePreference pref = (SimpleSchedulePreference)simpleSchedPrefs.iterator().next();
					if ((basepref == null) || (pref == null ))
						return false;
					Collection basedayoffpref = basepref.getDayOffPreference();
					Collection dayoffpref = pref.getDayOffPreference();
					// Day-off preferences are compared with Collection.equals, and the first
					// difference ends the loop with false.
					if (basedayoffpref.equals(dayoffpref)){
					} else {
						return false;
					}

				} else {
					baseSimpleSchedPrefs= simpleSchedPrefs;
				}
			}
			return true;
							
			
		}


		return false;

	}
	
	// return true if OTVTO preference be the same with each employee
	public static boolean isOTVTOOffSame (	RequestContext context, Collection colEmpIDS) 
	throws RemoteException, BbmException, BbmEJBCreateException
	{
		if (colEmpIDS != null) {
			if (colEmpIDS.isEmpty())
				return false;
			SchedulePrefManager mgr= WfmManagerFactory.getSchedulePrefManager(context.isInWhatIfMode());
			EmployeeOTVTOPref baseotvtopref = null;
			Iterator iterator = colEmpIDS.iterator();
			while (iterator.hasNext()){
				ID employeeID = (ID) iterator.next();
				EmployeeOTVTOPref otvtopref = mgr.getEmployeeOTVTOPref(employeeID);
				if (otvtopref == null)
					return false;
				if (baseotvtopref != null) {
					if ((otvtopref.getOtAfter() == baseotvtopref.getOtAfter()) &&
							(otvtopref.getOtBefore() == baseotvtopref.getOtBefore()) &&
							(otvtopref.getVtoAtBeginning() == baseotvtopref.getVtoAtBeginning()) &&
							(otvtopref.getVtoAtEnd() == baseotvtopref.getVtoAtEnd())) {
						
					} else {
						return false;
					}
					
				} else {
					baseotvtopref= otvtopref;
				}
			}
			return true;
			
			
		}
		
		
		return false;
		
	}
	
	


	/**
	 * Two separate manager calls are made, and the simple preference is written before the OTVTO
	 * preference.
	 */
	public static void saveSimplePrefs(
		RequestContext context, 
		SimpleSchedulePreference simpleSchedPref,
		EmployeeOTVTOPref otvtoPref) 
	throws RemoteException, BbmEJBCreateException, MultiUserException, BbmException {
		SchedulePrefManager mgr= WfmManagerFactory.getSchedulePrefManager(context.isInWhatIfMode());
		mgr.updateSimpleSchedulePreference(simpleSchedPref);
		mgr.updateEmployeeOTVTOPref(otvtoPref);
	}
	
	/**
	 * One manager call applies the same simple and OTVTO preferences to every ID in colEmpIDs.
	 */
	public static void saveSimplePrefsForMultipleEmps(RequestContext context, 
            Collection colEmpIDs,
			SimpleSchedulePreference simpleSchedPref,
			EmployeeOTVTOPref otvtoPref) throws RemoteException, BbmEJBCreateException, MultiUserException, BbmException{
    	SchedulePrefManager mgr= WfmManagerFactory.getSchedulePrefManager(context.isInWhatIfMode());
    	mgr.updateSimpleSchedulePreferenceMultiEmps(colEmpIDs, simpleSchedPref, otvtoPref);
	}
}
