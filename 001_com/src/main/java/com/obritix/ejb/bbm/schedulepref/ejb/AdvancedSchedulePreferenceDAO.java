package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOEffectivityNode;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedSchedulePreference;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedSchedulePreferenceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Data access for advanced schedule preferences, stored as SCHEDULEPREFERENCE rows with
 * ISADVANCEDPREFERENCE = 1; start time preferences are kept as child rows.
 */
public class AdvancedSchedulePreferenceDAO extends DAOEffectivityNode
{
   private static FieldInfo m_fieldInfo = new AdvancedSchedulePreferenceFieldInfo();

   // return the field information for this object 
   // (for this table, not sub-tables)
   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   //ctors
   public AdvancedSchedulePreferenceDAO()
   {
      super();
   }

   public AdvancedSchedulePreferenceDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected ValueObjectBase createValueObject()
   {
      return new AdvancedSchedulePreference();
   }

   @Override
   protected DAOBase createChildDAO(int iType)
   {
      // AdvancedSchedulePreference has only one child type -- 
      // AdvancedStartTimePreference.
      return new AdvancedStartTimePreferenceDAO(m_dmo);
   }

   @Override
   public ValueObjectBase getObjectByID(ID id) 
      throws BbmObjectNotFoundException, BbmFinderException
   {
      AdvancedSchedulePreference item = 
         (AdvancedSchedulePreference)super.getObjectByID(id);
      // Every load path runs the after-load step, so callers always see processed preference data.
      item.processPreferenceDataAfterLoad();
      return item;
   }

   @Override
   public Collection getObjects(String strWhere) 
         throws BbmFinderException
   {
      // Each element is processed in place; the same collection is returned.
      Collection col = super.getObjects(strWhere);
      Iterator it = col.iterator();
      while(it.hasNext())
      {
         AdvancedSchedulePreference item = 
            (AdvancedSchedulePreference)it.next();
         item.processPreferenceDataAfterLoad();
      }
      
      return col;
   }
  
   @Override
   public void updateObject(ValueObjectBase objValue) 
            throws MultiUserException, BbmUpdateException
   {
      ((AdvancedSchedulePreference)objValue).processPreferenceDataBeforeUpdate();
      // The before-update step must run before the base class writes, or unprocessed data would be
      // stored.
      super.updateObject(objValue);
   }
   
   @Override
   public ID createObject(ValueObjectBase objValue) 
            throws BbmCreateException
   {
      ((AdvancedSchedulePreference)objValue).processPreferenceDataBeforeUpdate();
      return super.createObject(objValue);
   }
   
   // public facade methods
   
   /**
    * Find all advanced schedule preference objects that apply to 
    * a given employee and date range.
    * @param idEmployee The ID of the employee to find preferences 
    * for.
    * @param dtStart Start date of date range.
    * @param dtEnd End date of date range.
    * @return Collection of AdvancedSchedulePreference objects.
    * @exception BbmFinderException 
    */
   public Collection getAdvancedSchedulePreferences(ID idEmployee, Date dtStart, Date dtEnd)
      throws BbmFinderException
   {
      // The second argument and the filter restrict results to advanced preferences, so
      // non-advanced ones never come back from here.
      return super.getEffectivityAssignments(idEmployee, 1,  
         dtStart, dtEnd, "A.ISADVANCEDPREFERENCE = 1");
   }
   
   /**
    * Batch version of getAdvancedSchedulePreferences for several employees.
    * @param colEmployeeIDs, each element is an instance of ID.
    * @param dtStart
    * @param dtEnd
    * @return Hashmap of the advanced schedule preferences, keyed by employee.
    */
   public HashMap getAdvancedSchedulePreferences(Collection colEmployeeIDs, Date dtStart, Date dtEnd)
         throws BbmFinderException
   {
      // Same filter as the single-employee version; the map is keyed by employee as built by the
      // base class.
      return super.getEffectivityAssignments(colEmployeeIDs, 1,  
         dtStart, dtEnd, "A.ISADVANCEDPREFERENCE = 1");
   }
   
   /**
    * Mark each existing non-advanced schedule preference of the same employee overlapping
    * with the given date, time range as overridden. Used in create and update methods.
    * @param objValue The advanced schedule preference. The employee's non-advanced schedule
    * preferences overlapping this object's date, time range will all be marked as overridden.
    */
   private void setPreferenceOverridden(AdvancedSchedulePreference objValue)
         throws Exception
   {
      // Overlap rule: a non-advanced row of this employee is overridden when it ends after this
      // start (or has no end) and, if this preference has an end, starts at or before it. With no
      // end, every such row ending after the start is marked.
      Date dtStart = objValue.getStartTime();
      Date dtEnd = objValue.getEndTime();
      
      String strStart = "'" + 
         JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart)) + 
         "'"; 
      StringBuffer strSQL = new StringBuffer(30);
      strSQL.append("update SCHEDULEPREFERENCE set ISOVERRIDDEN = 1 ");
      strSQL.append(" where ISADVANCEDPREFERENCE = 0 ");
      strSQL.append(" and EMPLOYEEID = ?");
      // The strict greater-than means a row ending exactly at the new start is not treated as
      // overlapping.
      strSQL.append(" and (ENDTIME IS NULL OR ENDTIME > " + strStart + ")");
      if(dtEnd != null)
      {
         String strEnd = "'" + 
         JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd)) + 
         "'";
         strSQL.append(" AND STARTTIME <= " + strEnd);
      }
      
      // Rows already marked are updated again; running this twice gives the same result.
      m_dmo.executePCommand(strSQL.toString(), new Object[] { objValue.getEmployeeID() });
   }
   
   /**
    * 1. Insert the given advanced schedule preference in the database.
    * 2. If bSetOverridden is true, mark the employee's conflicting non-advanced schedule preferences
    * (preferences whose time/date ranges overlap with the date and time of this preference)
    * as overridden.
    * @param objValue The AdvancedSchedulePreference object to be inserted. 
    * @param bSetOverridden Whether to mark conflicting preferences as overridden.
    * @return The ID of the inserted schedule preference.
    * @exception BbmCreateException
    */
   public ID createAdvancedSchedulePreference(AdvancedSchedulePreference objValue, boolean bSetOverridden)
         throws BbmCreateException 
   {
      // The insert happens before the override update, so if marking fails the new row is already
      // created and only the exception reports the failure.
      ID id = super.createNoOverlapAssignment(objValue,
            1, 
            -1,
            "ISADVANCEDPREFERENCE = 1");
      
      // Callers passing false leave overlapping simple preferences untouched.
      if (!bSetOverridden)
         return id;
      
      try 
      {
	      // Now, mark conflicting schedule preferences as overridden.
    	  setPreferenceOverridden(objValue);
	      return id;
      } catch (Exception e) {
         throw new BbmCreateException(e);
     }         
   }
   
   /**
    * Update the given advanced schedule preference in the database. If its start or end
    * time has changed, it is inserted as a new preference instead.
    * @param objValue The AdvancedSchedulePreference object to be updated.
    * @exception BbmUpdateException, MultiUserException
    */
   public void updateAdvancedSchedulePreference(AdvancedSchedulePreference objValue) 
      throws MultiUserException, BbmUpdateException 
   { 
      try
      {
         AdvancedSchedulePreference item = (AdvancedSchedulePreference)getObjectByID(objValue.getID());
         Date dtStartNew = objValue.getStartTime();
         Date dtEndNew = objValue.getEndTime();
         Date dtStartOld = item.getStartTime();
         Date dtEndOld = item.getEndTime();
         // A changed start or end, including a change between null and a set end, is saved as a
         // new preference rather than an update.
         if(dtStartNew.equals(dtStartOld) &&
            ((dtEndNew == null && dtEndOld == null) ||
               (dtEndNew != null && dtEndOld != null && dtEndNew.equals(dtEndOld))))
            updateObject(objValue);
         else
         {
            // Clearing the ID makes the create path insert a new row; the old row is not removed
            // here, and overlapping non-advanced rows are marked overridden.
            objValue.setID(null);
            createAdvancedSchedulePreference(objValue, true);
         }
      }
      catch(MultiUserException e)
      {
         throw e;
      }
      catch(BbmUpdateException e)
      {
         // Rethrown unchanged so callers keep the original update exception instead of a wrapped
         // one.
         throw e;
      }
      catch(Exception e)
      {
         throw new BbmUpdateException(e);
      }
   }

/**
    * Delete the set of advanced schedule preferences from the database.
    * @param colIDs Collection of ID objects.
    * @exception BbmRemoveException
    */
   public void deleteAdvancedSchedulePreferences(Collection colIDs) 
      throws BbmRemoveException
   {
      deleteObjects(colIDs);
   }

/**
    * Get the advanced schedule preference object with the given
    * object ID.
    * @param id
    * @return Object with the given ID.
    * @exception BbmFinderException
    */
   public AdvancedSchedulePreference getAdvancedSchedulePreferenceByID(ID id)
      throws BbmFinderException 
   { 
      // Goes through the overridden getObjectByID, so the result is already processed after load.
      return (AdvancedSchedulePreference)getObjectByID(id);
   }
}
