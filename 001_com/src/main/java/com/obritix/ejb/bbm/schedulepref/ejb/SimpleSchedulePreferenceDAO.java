/*
 * Reads and writes an employee's schedule preferences. It wraps the inherited effectivity-node
 * persistence with preference conversion hooks and adds SQL routines over the per-employee
 * EMPTIMEPREFERENCE rank rows. Objects loaded or saved through the base class pass through
 * processPreferenceDataAfterLoad or processPreferenceDataBeforeUpdate. The custom routines first
 * read the employee's organization week start day and day boundary offset. They then translate
 * between the object's 1..7 day numbers and minute ranges and stored rows keyed by a day index or
 * a minute offset from the week start, where a lower PREFERENCE value means more preferred. The
 * three routines that read or rewrite EMPTIMEPREFERENCE call cleanUp on the shared m_dmo in a
 * finally block.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOEffectivityNode;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedSchedulePreference;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreferenceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * DAO for SimpleSchedulePreference
 */
public class SimpleSchedulePreferenceDAO extends DAOEffectivityNode {

    /**
     * Static, so every instance shares one field description; getFieldInfo hands it to the
     * inherited base methods.
     */
    private static FieldInfo m_fieldInfo = new SimpleSchedulePreferenceFieldInfo();

    protected FieldInfo getFieldInfo() {
      return m_fieldInfo;
    }

    public SimpleSchedulePreferenceDAO() {
      super();
    }

    /**
     * The given Jdmo becomes m_dmo, which every query here and every child or companion DAO
     * created here runs on.
     */
    public SimpleSchedulePreferenceDAO(Jdmo dmo) {
      super(dmo);
    }

    protected ValueObjectBase createValueObject() {
      return new SimpleSchedulePreference();
    }

    /**
     * iType is ignored: every child DAO is a SimpleStartTimePreferenceDAO on this DAO's m_dmo, so
     * child work shares the same Jdmo.
     */
    protected DAOBase createChildDAO(int iType) {
      return new SimpleStartTimePreferenceDAO(m_dmo);
    }

    /**
     * Loads through the base class, then lets the value object rebuild its preference data from
     * the loaded fields; the cast relies on createValueObject having built a
     * SimpleSchedulePreference.
     */
    public ValueObjectBase getObjectByID(ID id) throws BbmObjectNotFoundException, BbmFinderException {
        SimpleSchedulePreference item = (SimpleSchedulePreference)super.getObjectByID(id);
        item.processPreferenceDataAfterLoad();
        return item;
    }

    /**
     * Applies the same post-load step to each object the base query returns, so callers of either
     * finder get processed objects.
     */
    public java.util.Collection getObjects(String strWhere) throws BbmFinderException {
        java.util.Collection col = super.getObjects(strWhere);
        java.util.Iterator it = col.iterator();
        while (it.hasNext()) {
            ((SimpleSchedulePreference)it.next()).processPreferenceDataAfterLoad();
        }
        return col;
    }

    /**
     * Lets the value object pack its preference data into persistable fields before the base
     * update writes the row.
     */
    public void updateObject(ValueObjectBase objValue)
            throws MultiUserException, BbmUpdateException {
        ((SimpleSchedulePreference)objValue).processPreferenceDataBeforeUpdate();
        super.updateObject(objValue);
    }

    /**
     * Same pre-write step as updateObject, run before the base insert.
     */
    public ID createObject(ValueObjectBase objValue) throws BbmCreateException {
        ((SimpleSchedulePreference)objValue).processPreferenceDataBeforeUpdate();
        return super.createObject(objValue);
    }

    /**
     * Get employee's shift preferences for a period of time
     * @params idEmployee
     * @params dtStart
     * @params dtEnd
     *
     */
    public Collection getSimpleSchedulePreferences(ID idEmployee, Date dtStart, Date dtEnd) throws BbmFinderException {
        // Rebuilds one SimpleSchedulePreference from the rank rows written by
        // updateSimpleSchedulePreference and returns it as a one-element list, or null when the
        // employee has no organization row.
        try {
            // 1-Find the week start day
            int nWeekBoundary = -1, nDayOffset = -1;
            // With several matching organization rows the last one read wins; the -1 values remain
            // only when no row matches.
            String query = "SELECT ORG.WEEKSTARTDAY, ORG.DAYBOUNDARYOFFSET FROM ORGANIZATION ORG,EMPLOYEEAM EMP,WORKRESOURCEORGANIZATION WRSORG WHERE WRSORG.WORKRESOURCEID = EMP.ID AND WRSORG.ORGANIZATIONID = ORG.ID AND EMP.ID = " + idEmployee;
            JdmoRowset r = m_dmo.createRowset(query);
            while(r.next()) {
              nWeekBoundary = r.getInt("WEEKSTARTDAY");
              nDayOffset = r.getInt("DAYBOUNDARYOFFSET");
            }
            r.close();
            if (nWeekBoundary == -1 || nDayOffset == -1)
              return null;

            // Week start day number turned into minutes from the start of day 1, e.g. WEEKSTARTDAY
            // 2 gives 1440.
            nWeekBoundary = (nWeekBoundary - 1) * 24 * 60;

            ArrayList aPrefs = new ArrayList();
            // 2-Find all the day of the week and time preferences
            query = "SELECT PREFERENCETYPE,PREFERREDTIME,PREFERENCE FROM EMPTIMEPREFERENCE WHERE EMPLOYEEID = " + idEmployee;
            r = m_dmo.createRowset(query);
            // Both tables start at 999, meaning no preference; every stored rank is lower, and
            // lower ranks win. Time slots are 96 quarter hours per day, indexed by day relative to
            // the week start.
            int[] anDayPreference = new int[7];
            int[][] aanTimePreferences = new int[7][96];   // 15 min intervals used in the table
            int nPreferenceType, nPreferenceTime, nPreference;
            for (int i = 0;i < 7;i++) {
              anDayPreference[i] = 999;
              for (int j = 0;j < 96;j++) {
                aanTimePreferences[i][j] = 999;
              }
            }

            while(r.next()) {
              nPreferenceType = r.getInt("PREFERENCETYPE");
              nPreferenceTime = r.getInt("PREFERREDTIME");
              nPreference = r.getInt("PREFERENCE");

              // Type 0 rows hold a minute offset from the week start less the day boundary offset;
              // adding the offset back and dividing by 15 gives a slot number. Example with offset
              // 0: 9120 becomes slot 608, day 608/96 = 6, slot 608%96 = 32 (08:00). Rows of any
              // other type hold a day index 0..6 used directly.
              if (nPreferenceType == 0) {
                nPreferenceTime += nDayOffset;
                nPreferenceTime /= 15;  // Normalize to 15 minute intervals
                // We got a week time preference
                int nDay = nPreferenceTime/96;
                nDay %= 7;

                int nTime = nPreferenceTime%96;
                aanTimePreferences[nDay][nTime] = nPreference;
              }
              else
                anDayPreference[nPreferenceTime] = nPreference;
            }
            r.close();

            // 2-Find the preferred start
            query = "SELECT PREFERREDSTART FROM EMPLOYEEAM WHERE ID = " + idEmployee;
            r = m_dmo.createRowset(query);
            // Stays 0 when the employee row is missing.
            int nGeneralPreffered = 0;
            while(r.next()) {
              nGeneralPreffered = r.getInt("PREFERREDSTART");
            }
            r.close();

            // 1-Find the week start day
            nWeekBoundary = -1;
            query = "SELECT ORG.WEEKSTARTDAY FROM ORGANIZATION ORG,EMPLOYEEAM EMP,WORKRESOURCEORGANIZATION WRSORG WHERE WRSORG.WORKRESOURCEID = EMP.ID AND WRSORG.ORGANIZATIONID = ORG.ID AND EMP.ID = " + idEmployee;
            r = m_dmo.createRowset(query);
            while(r.next()) {
              nWeekBoundary = r.getInt("WEEKSTARTDAY");
            }
            r.close();
            if (nWeekBoundary == -1)
              return null;

            nWeekBoundary = (nWeekBoundary - 1) * 24 * 60;

            // 3. Build the preference returned to the user
            SimpleSchedulePreference pPref = new SimpleSchedulePreference();

            pPref.setEmployeeID(idEmployee);
            pPref.setPreferredStart((short)nGeneralPreffered);

            // Sort out which preference goes up front
            int nMinPreferedDay = 999;
            int nMinPreferedStart = 999;
            for (int i = 0;i < 7;i++) {
              if (anDayPreference[i] < nMinPreferedDay)
                nMinPreferedDay = anDayPreference[i];
              for (int j = 0;j < 96;j++) {
                if (aanTimePreferences[i][j] < nMinPreferedStart)
                  nMinPreferedStart = aanTimePreferences[i][j];
              }
            }

            if (nMinPreferedDay < nMinPreferedStart)
              pPref.setPreferDayOff(SimpleSchedulePreference.PREFER_DAYOFF_OVER_STARTTIME);
            else if (nMinPreferedStart < nMinPreferedDay)
              pPref.setPreferDayOff(SimpleSchedulePreference.PREFER_STARTTIME_OVER_DAYOFF);
            else
              pPref.setPreferDayOff(SimpleSchedulePreference.PREFER_DAYOFF_EQUAL_STARTTIME);

            // Up to three start-time ranges per day: each pass takes the day's lowest remaining
            // rank, then resets those slots to 999 so the next pass finds the next best.
            for (int nLevel = 0;nLevel < 3;nLevel++) {
              for (int nDay = 0;nDay < 7;nDay++) {

                // Find the most preferable start time for this day
                int nMinPreference = 999;
                int nStartTime = -1;
                int nEndTime = -1;

                // Strict < keeps the earliest slot among ties for the lowest rank; the run then
                // extends over following slots with the same rank, so slots 32..36 at rank 1 give
                // start 32 and end 36.
                for (int j = 0;j < 96;j++) {
                  if (aanTimePreferences[nDay][j] < nMinPreference)
                  {
                    nMinPreference = aanTimePreferences[nDay][j];
                    nStartTime = j;

                    // Try to find the end
                    nEndTime = nStartTime;
                    while (nEndTime < 95 && aanTimePreferences[nDay][nEndTime + 1] == nMinPreference)
                      nEndTime++;
                  }
                }

                // Only days that still have a ranked slot get a range at this level. Slots convert
                // back to minutes of the day, e.g. 32 gives 480 and 36 gives 540; the
                // nWeekBoundary modulo term adds 0 because nWeekBoundary is a multiple of 1440.
                if (nStartTime != -1)
                {
                  // Converts the week-relative day index back to 1..7 numbering: index 6 with
                  // WEEKSTARTDAY 2 gives 6+1+1 = 8, wrapped to 1.
                  int nOffsetDay = nDay + 1 + (nWeekBoundary / (24 * 60));
                  if (nOffsetDay > 7)
                    nOffsetDay -= 7;

                  // We found the best preference
                  pPref.setStartTimePreference(
                    nOffsetDay, nLevel,
                    (nStartTime * 15 + (nWeekBoundary % (24 * 60))) % (24 * 60),
                    (nEndTime * 15 + (nWeekBoundary % (24 * 60))) % (24 * 60));

                  // Flag this preference as used
                  for (int i = nStartTime;i <= nEndTime;i++)
                    aanTimePreferences[nDay][i] = 999;
                }

              }
            }

            // Day off preference
            Integer[] aDays = new Integer[8];
            // Orders day-off days by rank: each of the seven passes takes the lowest remaining
            // rank, the lowest index on ties, and resets it to 999. Days left at 999 are never
            // picked, so only ranked days reach the list.
            for (int nLevel = 0;nLevel < 7;nLevel++) {
              int nMinPreference = 999;
              int nPreferedDay = -1;
              for (int nDay = 0;nDay < 7;nDay++) {
                if (anDayPreference[nDay] < nMinPreference) {
                  nMinPreference = anDayPreference[nDay];
                  nPreferedDay = nDay;
                }
              }
              // A pass finds nothing once all ranked days are used, leaving that slot of aDays
              // null so the loop below skips it.
              if (nPreferedDay != -1) {
                aDays[nLevel] = new Integer(nPreferedDay);
                anDayPreference[nPreferedDay] = 999;
              }
            }
            ArrayList aDayPrefs = new ArrayList();
            // Walks the picks in rank order and converts each week-relative index to 1..7
            // numbering as above, so list order is preference order.
            for (int i = 0;i < 8;i++) {
              if (aDays[i] != null) {
                int nOffsetDay = aDays[i].intValue() + 1 + (nWeekBoundary / (24 * 60));
                if (nOffsetDay > 7)
                  nOffsetDay -= 7;
                aDayPrefs.add(new Integer(nOffsetDay));
              }
            }
            pPref.setDayOffPreference(aDayPrefs);

            aPrefs.add(pPref);
            return aPrefs;
        } catch(com.obritix.common.jdmo.JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }

    /**
     * Creates a SimpleSchedulePreference in the database along with an
     * advanced preference built from it
     * @return ID of the created object
     */
    public ID createSimpleSchedulePreference(SimpleSchedulePreference objValue)
                throws BbmCreateException {
      // Null input creates nothing and returns null.
      if (objValue == null)
        return null;

      // Clears the overridden flag before the base insert, which receives the row filter
      // ISADVANCEDPREFERENCE = 0 matching simple preference rows.
      objValue.setOverridden(false);

      // Create the simple preference
      ID id = super.createNoOverlapAssignment(objValue, 1, -1, "ISADVANCEDPREFERENCE = 0");

      // Create the advanced preference from this preference object
      AdvancedSchedulePreferenceDAO advDAO = new AdvancedSchedulePreferenceDAO(m_dmo);

      // The companion advanced preference is best effort: any exception while building or
      // inserting it is swallowed after cleanUp on the advanced DAO, and the simple preference's
      // ID is returned anyway. Both DAOs share m_dmo.
      try {
        // Create an advanced preference object from this preference
        AdvancedSchedulePreference advPref = AdvancedSchedulePreference.getInstance(objValue);
        advDAO.createAdvancedSchedulePreference(advPref, false);
      }
      catch (Exception e) {
        // Do nothing. Just clean up
        advDAO.cleanUp();
      }
      return id;
    }

    /**
     * Update an employee's simple schedule preference
     * @exception BbmUpdateException - could not update
     */
    public ID updateSimpleSchedulePreference(SimpleSchedulePreference objValue)
            throws MultiUserException, BbmUpdateException {
        // Replaces the employee's stored ranks with those in objValue and returns null on success;
        // when the employee has no organization row it returns before any write.
        try {

            // 1-Find the week start day
            int nWeekBoundary = -1, nDayOffset = -1;
            String query = "SELECT ORG.WEEKSTARTDAY, ORG.DAYBOUNDARYOFFSET  FROM ORGANIZATION ORG,EMPLOYEEAM EMP,WORKRESOURCEORGANIZATION WRSORG WHERE WRSORG.WORKRESOURCEID = EMP.ID AND WRSORG.ORGANIZATIONID = ORG.ID AND EMP.ID = " + objValue.getEmployeeID();
            JdmoRowset r = m_dmo.createRowset(query);
            while(r.next()) {
              nWeekBoundary = r.getInt("WEEKSTARTDAY");
              nDayOffset = r.getInt("DAYBOUNDARYOFFSET");
            }
            r.close();
            if (nWeekBoundary == -1 || nDayOffset == -1)
              return null;

            nWeekBoundary = (nWeekBoundary - 1) * 24 * 60;

            // Step 1 - Store the user's preferred start
            query = "UPDATE EMPLOYEEAM SET PREFERREDSTART = " + objValue.getPreferredStart() + " WHERE ID = " + objValue.getEmployeeID();
            m_dmo.executeCommand(query);

            // Step 2 - Delete old preferences for this employee
            query = "DELETE FROM EMPTIMEPREFERENCE WHERE EMPLOYEEID = " + objValue.getEmployeeID();
            // Every existing rank row of the employee is removed, so the inserts below fully
            // replace both day-off and start-time ranks.
            m_dmo.executeCommand(query);

            // Check preffered day/time
            int nDayModifier = 0,nTimeModifier = 0;
            // Adds 10 to the ranks of whichever kind is less preferred; with the equal setting
            // both kinds start at rank 1. getSimpleSchedulePreferences recovers the setting by
            // comparing minimum ranks.
            if (objValue.getPreferDayOff() == SimpleSchedulePreference.PREFER_DAYOFF_OVER_STARTTIME)
              nTimeModifier += 10;
            else if (objValue.getPreferDayOff() == SimpleSchedulePreference.PREFER_STARTTIME_OVER_DAYOFF)
              nDayModifier += 10;
            // Everything needs to be inserted into the table
            String sConnection = DAOUtil.getDEID(m_dmo,false);

            // Step 4 - Insert each of the preference
            int nCount = 1;
            // Row IDs are the DEID string, a dot and nCount; nCount runs on through both insert
            // loops, so IDs written in one call differ from each other.
            String sStatement;
            Object[] param;
            // 4.2 - Insert the day preferences
            int nPreference = 1;
            // Day-off rows are type 2: PREFERREDTIME is the day index relative to the week start
            // and PREFERENCE is the 1-based list position plus the modifier. Example: day 1 with
            // WEEKSTARTDAY 2 gives 1-1-1 = -1, wrapped to 6.
            Iterator i = objValue.getDayOffPreference().iterator();
            while(i.hasNext()) {
              Integer nDay = (Integer) i.next();

              // Convert to the organization's week offset
              int nOffsetDay = nDay.intValue() - 1 - (nWeekBoundary / (24 * 60));
              if (nOffsetDay < 0)
                nOffsetDay += 7;

              sStatement = "INSERT INTO EMPTIMEPREFERENCE (ID, PREFERENCETYPE,PREFERREDTIME,PREFERENCE,EMPLOYEEID) VALUES (?, ?, ?, ?, ?)";
              param = new Object[5];
              param[0] = sConnection + "." + nCount;
              param[1] = new Integer(2);
              param[2] = new Integer(nOffsetDay);
              param[3] = new Integer(nPreference + nDayModifier);
              param[4] = objValue.getEmployeeID();

              m_dmo.executePCommand(sStatement, param);
              nPreference++;
              nCount++;
            }

            // 4.3 - Insert the start time
            for (int nDay = 1; nDay <= 7; nDay++) {
              for (int nLevel = 0; nLevel < 3; nLevel++) {
                int nStartTime = objValue.getStartTimePreferenceStart(nDay, nLevel);
                int nEndTime = objValue.getStartTimePreferenceEnd(nDay, nLevel);
                // Start -1 means no range for this day and level; end -1 makes the range a single
                // slot. A range 480..540 writes five rows, at 480, 495, 510, 525 and 540.
                if (nStartTime != -1) {
                  if (nEndTime == -1)
                    nEndTime = nStartTime;

                  // One row per 15 minute interval of the range
                  for (int nTime = nStartTime;nTime <= nEndTime;nTime += 15) {
                    sStatement = "INSERT INTO EMPTIMEPREFERENCE (ID, PREFERENCETYPE,PREFERREDTIME,PREFERENCE,EMPLOYEEID) VALUES (?, ?, ?, ?, ?)";

                    // Calculate the stored offset time, relative to the week boundary
                    int nTimeOffset = ((nDay - 1) * 96 * 15) + nTime - nWeekBoundary - nDayOffset;
                    // Stored value is minutes from the week start less the day boundary offset,
                    // wrapped into one week. Example: day 1, 480 minutes, WEEKSTARTDAY 2, offset 0
                    // gives 480-1440 = -960, stored as 9120, which the reader maps back to day 1,
                    // slot 32.
                    if (nTimeOffset < 0)
                      nTimeOffset += 7*24*60;

                    param = new Object[5];
                    param[0] = sConnection + "." + nCount;
                    param[1] = new Integer(0);
                    param[2] = new Integer(nTimeOffset);
                    // Level 0 becomes rank 1, or 11 when day off is preferred.
                    param[3] = new Integer(nLevel + 1 + nTimeModifier);
                    param[4] = objValue.getEmployeeID();

                    m_dmo.executePCommand(sStatement, param);
                    nCount++;
                  }
                }
              }
            }

            return null;
        } catch(com.obritix.common.jdmo.JdmoException e) {
            // Failures are rethrown as BbmUpdateException; cleanUp runs on every exit.
            e.printStackTrace();
            throw new BbmUpdateException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }

    /**
     * Update the day off preferences for multiple selected employees
     * @exception BbmUpdateException - could not update
     */
    public void updateSimpleSchedulePreferenceMultiEmps(Collection colEmpIDs, SimpleSchedulePreference objValue)
            throws MultiUserException, BbmUpdateException {
        try {
            // A null or empty list is rejected with BbmUpdateException, which passes the catch
            // because it is not a JdmoException; cleanUp still runs.
            if (colEmpIDs==null || colEmpIDs.isEmpty()) {
                throw new BbmUpdateException("No employee ID passed");
            }
            ID employeeID;
            for (Iterator iterator=colEmpIDs.iterator(); iterator.hasNext(); ) {
                employeeID = (ID) iterator.next();
                int nWeekBoundary = -1, nDayOffset = -1;
                String query = "SELECT ORG.WEEKSTARTDAY, ORG.DAYBOUNDARYOFFSET  FROM ORGANIZATION ORG,EMPLOYEEAM EMP,WORKRESOURCEORGANIZATION WRSORG WHERE WRSORG.WORKRESOURCEID = EMP.ID AND WRSORG.ORGANIZATIONID = ORG.ID AND EMP.ID = " + employeeID;
                JdmoRowset r = m_dmo.createRowset(query);
                while(r.next()) {
                  nWeekBoundary = r.getInt("WEEKSTARTDAY");
                  nDayOffset = r.getInt("DAYBOUNDARYOFFSET");
                }
                r.close();
                // Employees without an organization row are skipped while the rest of the list
                // proceeds.
                if (nWeekBoundary == -1 || nDayOffset == -1)
                  continue;

                nWeekBoundary = (nWeekBoundary - 1) * 24 * 60;

                // Only day-off rows (type 2) are replaced. Each employee's start-time rows keep
                // their times; only their ranks are adjusted to the priority setting below.
                query = "DELETE FROM EMPTIMEPREFERENCE WHERE EMPLOYEEID = " + employeeID + " AND PREFERENCETYPE = 2";
                m_dmo.executeCommand(query);

                // Check preffered day/time
                int nDayModifier = 0,nTimeModifier = 0;
                if (objValue.getPreferDayOff() == SimpleSchedulePreference.PREFER_DAYOFF_OVER_STARTTIME)
                  nTimeModifier += 10;
                else if (objValue.getPreferDayOff() == SimpleSchedulePreference.PREFER_STARTTIME_OVER_DAYOFF)
                  nDayModifier += 10;

                // Normalizes the kept start-time ranks: ranks above 10 lose 10, undoing an earlier
                // +10, then 10 is added to all of them only when day off is preferred. Example:
                // rank 11 becomes 1 then 11; rank 2 becomes 2 then 12 under
                // PREFER_DAYOFF_OVER_STARTTIME.
                query = "UPDATE EMPTIMEPREFERENCE SET PREFERENCE = PREFERENCE - 10 WHERE EMPLOYEEID = ? AND PREFERENCETYPE = 0 AND PREFERENCE > 10";
                m_dmo.executePCommand(query, new Object[] { employeeID });
                if (nTimeModifier != 0) {
                  query = "UPDATE EMPTIMEPREFERENCE SET PREFERENCE = PREFERENCE + ? WHERE EMPLOYEEID = ? AND PREFERENCETYPE = 0";
                  m_dmo.executePCommand(query, new Object[] { new Integer(nTimeModifier), employeeID });
                }

                // Everything needs to be inserted into the table
                String sConnection = DAOUtil.getDEID(m_dmo,false);
                // Step 4 - Insert each of the preference
                int nCount = 1;
                String sStatement;
                Object[] param;
                // 4.1 - Insert the day preferences
                int nPreference = 1;
                // Same day-off conversion and rank rule as the single-employee update, using this
                // employee's week start; nCount restarts at 1 for each employee.
                Iterator i = objValue.getDayOffPreference().iterator();
                while(i.hasNext()) {
                  Integer nDay = (Integer) i.next();
                  // Convert to the organization's week offset
                  int nOffsetDay = nDay.intValue() - 1 - (nWeekBoundary / (24 * 60));
                  if (nOffsetDay < 0)
                    nOffsetDay += 7;

                  sStatement = "INSERT INTO EMPTIMEPREFERENCE (ID, PREFERENCETYPE,PREFERREDTIME,PREFERENCE,EMPLOYEEID) VALUES (?, ?, ?, ?, ?)";
                  param = new Object[5];
                  param[0] = sConnection + "." + nCount;
                  param[1] = new Integer(2);
                  param[2] = new Integer(nOffsetDay);
                  param[3] = new Integer(nPreference + nDayModifier);
                  param[4] = employeeID;
                  m_dmo.executePCommand(sStatement, param);
                  nPreference++;
                  nCount++;
                }
            }
            return;
        } catch(com.obritix.common.jdmo.JdmoException e) {
            e.printStackTrace();
            throw new BbmUpdateException(e);
        } finally {
            m_dmo.cleanUp();
        }
    }

    /**
     * Delete list of simple schedule preferences
     */
    public void deleteSimpleSchedulePreferences(Collection colIDs) throws BbmRemoveException {
        deleteObjects(colIDs);
    }

    /**
     * Get an existing SimpleSchedulePreference by ID
     * @return SimpleSchedulePreference
     * @exception BbmFinderException - object could not be located or any other database access problem
     */
    public SimpleSchedulePreference getSimpleSchedulePreferenceByID(ID idAssignment) throws BbmFinderException {
        // Goes through the overridden getObjectByID, so the returned object is already post-load
        // processed.
        return (SimpleSchedulePreference)getObjectByID(idAssignment);
    }

    /**
     * Checks if the specified employee has a simple schedule preference within the
     * specified period
     */
    public boolean hasSimpleSchedulePreference(ID idEmployee, Date dtStart, Date dtEnd)
        throws BbmFinderException {
        try {
            // Overlap test: a simple preference counts when it ends after dtStart or has no end,
            // and starts no later than dtEnd. A null bound drops its condition, so with both null
            // any simple preference of the employee matches. Any exception becomes
            // BbmFinderException.
            StringBuffer strWhere = new StringBuffer(30);

            strWhere.append("select 1 from SCHEDULEPREFERENCE A where A.ISADVANCEDPREFERENCE = 0 ");
            strWhere.append(" and A.EMPLOYEEID = ").append(idEmployee);
            if (dtStart != null) {
                String strStart = "'" + JdmoUtil.formatDBString(
                        TimeZoneUtil.toTimestamp(dtStart)) + "'";
                strWhere.append(" and (A.ENDTIME IS NULL OR A.ENDTIME > " + strStart + ")");
            }
            if (dtEnd != null) {
                String strEnd = "'" + JdmoUtil.formatDBString(
                                TimeZoneUtil.toTimestamp(dtEnd)) + "'";
                strWhere.append(" and A.STARTTIME <= " + strEnd);
            }

            return DAOUtil.dataExist(strWhere.toString(), m_dmo);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Manual run: writes a preference for employee ID 1 with day 1 as the only day off and a day
     * 1, level 0 range of 480..540, through updateSimpleSchedulePreference.
     */
    public static void main(String[] args) {
      try {
        Jdmo jdmo = new Jdmo(
          "weblogic.jdbc.mssqlserver4.Driver",
          "jdbc:weblogic:mssqlserver4:bpmaindb@localhost:1433",
          "bpmaindb", "<password>");

        ArrayList aDays = new ArrayList();
        aDays.add(new Integer(1));
        SimpleSchedulePreference pPref = new SimpleSchedulePreference();
        pPref.setPreferredStart((short)0);
        pPref.setPreferDayOff((short)0);
        pPref.setDayOffPreference(aDays);
        pPref.setStartTimePreference(1, 0, 480, 540);
        pPref.setEmployeeID(new ID(1));
        SimpleSchedulePreferenceDAO pDAO1 = new SimpleSchedulePreferenceDAO(jdmo);
        pDAO1.updateSimpleSchedulePreference(pPref);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

}
