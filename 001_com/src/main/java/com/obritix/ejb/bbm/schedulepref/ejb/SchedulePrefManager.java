package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote interface; every method may also throw RemoteException, so callers must handle transport
 * failure apart from data errors.
 */
public interface SchedulePrefManager extends EJBObject
{    
   /**
    * Return a collection of SimpleSchedulePreference objects for the schedule preferences that
    * apply to the given employee between dtStart and dtEnd.
    * @param idEmployee ID of the employee.
    * @param dtStart Start of range of dates for preferences.
    * @param dtEnd End of range of dates for preferences.
    * @return Collection of SimpleSchedulePreference objects.
    */
   public Collection getSimpleSchedulePreferences(ID idEmployee, Date dtStart, Date dtEnd) 
      throws BbmFinderException, RemoteException;

   /**
    * Update the simple schedule preference.
    * @param objValue The simple schedule preference to update.
    * @return The ID of the schedule preference.
    */
   public ID updateSimpleSchedulePreference(SimpleSchedulePreference objValue) 
      throws MultiUserException, BbmUpdateException, RemoteException;
   
   /**
    * The meaning of id, employee or preference row, follows the bean; callers must pass what it
    * expects.
    */
   public EmployeeOTVTOPref getEmployeeOTVTOPref(ID id) throws BbmFinderException, RemoteException;
   
   public void updateEmployeeOTVTOPref(EmployeeOTVTOPref objValue)
         throws MultiUserException, BbmException, RemoteException;
   
   /**
    * Update the schedule preference and OT/VTO preference for multiple employees.
    * @param colEmployeeIDs The list of employee IDs
    * @param objPref The schedule preference
    * @param objOTVTOPref The OT/VTO preference
    */      
   public void updateSimpleSchedulePreferenceMultiEmps(Collection colEmployeeIDs, SimpleSchedulePreference objPref, EmployeeOTVTOPref objOTVTOPref ) 
      throws MultiUserException, BbmException, RemoteException;

}
