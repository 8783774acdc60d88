/*
 * Session bean that stores, reads and deletes HAA punch entries in HAATIMEENTRY and EL start/end
 * entries in ELEARNINGTIMEENTRY through the Jdmo database helper. Every public method has the same
 * shape: methodStart, a new Jdmo, the SQL work, JdmoException passed to handleException and
 * rethrown as AmException, and then, in finally, jdmo.cleanUp followed by methodFinish. Reads
 * group rows into a HashMap of per-employee ArrayLists, and the query ordering keeps each list in
 * time order. HAA lists are then passed through RawTimeEntryHandler.normalizeEntries with the
 * FixZeroDuration flag set in ejbCreate.
 */
package com.obritix.ejb.am.timecollection.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.timecollection.model.ELEntry;
import com.obritix.ejb.am.timecollection.model.HAATimeEntry;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;
import com.obritix.ejb.am.timecollection.model.RawTimeEntryHandler;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HAATimeEntryManagerEJB extends SessionEJBBase {

  private static final String TABLENAME = "HAATIMEENTRY";
  /**
   * Order must match the params arrays built in createHAATimeEntries slot by slot, with ID first
   * and left null.
   */
  private static final String[] FIELDSTRING ={
      "ID",
      "DATASOURCEFAILUREID",
      "EMPLOYEEID",
      "ACTIVITYID",
      "PUNCHTYPECODE",
      "PUNCHTIME",
      "PUNCHTIMESTAMP"
  };
  
  private static final String ELTABLENAME = "ELEARNINGTIMEENTRY";
  private static final String[] ELFIELDSTRING ={
      "ID",
      "DATASOURCEID",
      "EMPLOYEEID",
      "ACTIVITYID",
      "STARTTIME",
      "ENDTIME"
  };
  
  /**
   * getELEntries reads the columns by position: 1 employee, 2 activity, 3 start, 4 end.
   */
  private static final String elQueryString = "select EMPLOYEEID, ACTIVITYID, STARTTIME, ENDTIME from " + ELTABLENAME 
                                            + " where DATASOURCEID=? order by EMPLOYEEID, STARTTIME";
  /**
   * Orders by the numeric PUNCHTIMESTAMP, which is read as column 3, so each employee's punches
   * come back oldest first.
   */
  private static final String queryString = "select EMPLOYEEID, ACTIVITYID, PUNCHTIMESTAMP, PUNCHTYPECODE "
                                            + " from " + TABLENAME
                                            + " where DATASOURCEFAILUREID=? order by EMPLOYEEID, PUNCHTIMESTAMP";
  private static final String deleteString = "delete " + TABLENAME + " where DATASOURCEFAILUREID=?";
  /**
   * Static, so the value read by the most recent ejbCreate applies to every instance of this bean;
   * it starts as true.
   */
  private static boolean FixZeroDuration=true;
  private static String clsName = HAATimeEntryManagerEJB.class.getName();
  private static Category m_cat=Log.initCategory(clsName);
  protected Category getCategory(){
    return m_cat;
  }
  
  public HAATimeEntryManagerEJB() {
      super.init(clsName);
  }

  public void ejbCreate(){
    //  Feature: Eliminate Zero Duration Time Entries for HAA
    //   The configuration parameter (obritix/am/timerecords/FixZeroDuration) gives the user
    //   an option to fix or not fix Zero Duration Time Entries.
    
    try {
      String valueStr = BbmManagerFactory.getDBConfigManager().getValue("obritix/am/timerecords/FixZeroDuration");
      // Only text equal to false, ignoring case, turns the fix off; null, true or any other value
      // leaves it on. If the lookup throws, the error is logged and the flag keeps its previous
      // value.
      if ((valueStr != null) && valueStr.equalsIgnoreCase("false")) {   //by-default FixZeroDuration is "true" so no need to check for "true"
        FixZeroDuration = false;
      } else
        FixZeroDuration = true;
        
    } catch (Exception e) {
        m_cat.l7dError("TIMECOLLECTOR_FAILURE_BP_CONFIG", e);
    }
  }  
  /**
   * Removes every HAA row for the given failure ID with one parameterized statement.
   */
  public void deleteHAATimeEntries(ID dataSourceFailureID) throws AmException {
    methodStart("deleteHAATimeEntries", dataSourceFailureID);
    Jdmo jdmo = new Jdmo();
    try{
      jdmo.executePCommand(deleteString, new Object[]{dataSourceFailureID});
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }

  /**
   * Works in two passes. The first groups rows into per-employee lists, and the second replaces
   * each list with its normalized form. If no rows match, the returned map is empty.
   */
  public HashMap getHAATimeEntries(ID dataSourceFailureID) throws AmException {
    methodStart("getHAATimeEntries", dataSourceFailureID);
    HashMap empHAAMap = new HashMap();
    Jdmo jdmo = new Jdmo();
    try{
      JdmoQuery jQuery = jdmo.createQuery(queryString,JdmoQuery.TYPE_PREPARED);
      jQuery.setParID(1, dataSourceFailureID);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      while (rs.next()) {
        ID empID = rs.getID(1);
        // Putting the list back after each add is harmless for an existing employee, since it is
        // the same list, and it is the first insertion for a new one.
        ArrayList HAAEntries = (ArrayList)empHAAMap.get(empID);
        if (HAAEntries == null)
          HAAEntries = new ArrayList();
        // The punch type comes from column 4 and the time from column 3's milliseconds; for
        // example, a stored 1000 becomes a Date one second after the epoch.
        RawTimeEntry entry = new RawTimeEntry(empID, rs.getID(2), null,  null,  rs.getInt(4), new Date(rs.getLong(3)));
        HAAEntries.add(entry);
        empHAAMap.put(empID, HAAEntries);
      }
      //---For each employee, normalize the entries-----------
      Iterator it = empHAAMap.keySet().iterator();
      while (it.hasNext()) {
        ID empID = (ID)it.next();
        ArrayList HAAEntries = (ArrayList)empHAAMap.get(empID);
        if (m_cat.isDebugEnabled())
          m_cat.debug("Before normalization, raw entries are " + HAAEntries);
        // Replacing the value of an existing key does not change the HashMap's structure, so the
        // keySet iterator stays valid. The map then holds whatever normalizeEntries returns.
        empHAAMap.put(empID, RawTimeEntryHandler.normalizeEntries(HAAEntries,FixZeroDuration));
        if (m_cat.isDebugEnabled())
          m_cat.debug("After normalization, raw entries are " + HAAEntries);
      }
      return empHAAMap;
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }

  /**
   * Turns each HAATimeEntry into one parameter row and inserts them all in a single batch,
   * returning the Collection that insertBatchAndExecute produces. Every entry needs a non-null
   * punch time, because getTime() is called on it.
   */
  public Collection createHAATimeEntries(ID dataSourceFailureID, Collection HAATimeEntries) throws AmException {
    methodStart("createHAATimeEntries", HAATimeEntries);

    ArrayList paramValCol = new ArrayList(HAATimeEntries.size());
    Jdmo jdmo = new Jdmo();
    try{
      Iterator iter = HAATimeEntries.iterator();
      while (iter.hasNext()) {
        HAATimeEntry element = (HAATimeEntry)iter.next();
        Object[] params = new Object[FIELDSTRING.length];
        params[0] = null; //id has null primary key
        params[1] = dataSourceFailureID;
        params[2] = element.getEmployeeID();
        params[3] = element.getActivityID();
        params[4] = NumberFactory.newInteger(element.getPunchTypeCode());
        params[5] = element.getPunchTime();
        // Stores the same instant twice: as PUNCHTIME, and as epoch milliseconds in
        // PUNCHTIMESTAMP, the column that getHAATimeEntries reads and sorts by.
        params[6] = new Long(element.getPunchTime().getTime());
        paramValCol.add(params);
      }
      return jdmo.insertBatchAndExecute(TABLENAME, FIELDSTRING, paramValCol);
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }

  /**
   * Single-entry form of createHAATimeEntries. Columns are given by name in a map and the ID
   * column is left out. The ID from addBatchInsert is returned after executeBatch runs the one-row
   * batch.
   */
  public ID createHAATimeEntry(ID dataSourceFailureID, HAATimeEntry timeEntry) throws AmException {
    methodStart("createHAATimeEntries", timeEntry);

    Jdmo jdmo = new Jdmo();
    try{
      HashMap map = new HashMap();
      map.put("EMPLOYEEID", timeEntry.getEmployeeID());
      map.put("DATASOURCEFAILUREID", dataSourceFailureID);
      map.put("ACTIVITYID", timeEntry.getActivityID());
      map.put("PUNCHTYPECODE", NumberFactory.newInteger(timeEntry.getPunchTypeCode()));
      map.put("PUNCHTIME", timeEntry.getPunchTime());
      map.put("PUNCHTIMESTAMP", new Long(timeEntry.getPunchTime().getTime()));
      ID id = jdmo.addBatchInsert(TABLENAME, map);
      jdmo.executeBatch();
      return id;
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }

  /**
   * Calls insertBatchAndExecute once per employee key, so a map with two employees runs two
   * batches. Each row's employee column comes from its ELEntry, not from the map key.
   */
  public void createELEntries(ID dsID, Map empELMap) throws AmException{
    methodStart("createELEntries", empELMap);

    Jdmo jdmo = new Jdmo();
    try{
      Iterator keyIT = empELMap.keySet().iterator();
      while (keyIT.hasNext()) {
        ID empID =(ID)keyIT.next();
        Collection ELEntries = (Collection)empELMap.get(empID);
        // Each map value must be a Collection whose elements are ELEntry, or the cast below fails.
        ArrayList paramValCol = new ArrayList(ELEntries.size());
        Iterator iter = ELEntries.iterator();
        while (iter.hasNext()) {
          ELEntry element = (ELEntry)iter.next();
          Object[] params = new Object[ELFIELDSTRING.length];
          params[0] = null; //id has null primary key
          params[1] = dsID;
          params[2] = element.getEmployeeID();
          params[3] = element.getActivityID();
          params[4] = element.getStartTime();
          params[5] = element.getEndTime();
          paramValCol.add(params);
        }
        jdmo.insertBatchAndExecute(ELTABLENAME, ELFIELDSTRING, paramValCol);
      }
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }

  /**
   * Groups rows the same way as getHAATimeEntries but skips normalization. Start and end
   * timestamps go through TimeZoneUtil.toDate before each ELEntry is built.
   */
  public HashMap getELEntries(ID dsID) throws AmException{
    methodStart("getELEntries", dsID);
    Jdmo jdmo = new Jdmo();
    HashMap empELMap = new HashMap();
    try{
      JdmoQuery jQuery = jdmo.createQuery(elQueryString,JdmoQuery.TYPE_PREPARED);
      jQuery.setParID(1, dsID);
      JdmoRowset rs = jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      while (rs.next()) {
        ID empID = rs.getID(1);
        ArrayList ELEntries = (ArrayList)empELMap.get(empID);
        if (ELEntries == null)
          ELEntries = new ArrayList();
        // Held as a RawTimeEntry but built as an ELEntry, so callers can cast the list elements
        // back to ELEntry.
        RawTimeEntry entry = new ELEntry(empID, rs.getID(2), null,  null, TimeZoneUtil.toDate(rs.getTimestamp(3)), TimeZoneUtil.toDate(rs.getTimestamp(4)));
        ELEntries.add(entry);
        empELMap.put(empID, ELEntries);
      }
      return empELMap;
    }catch (JdmoException e){
      handleException(e);
      throw new AmException(e);
    } finally {
      jdmo.cleanUp();
      methodFinish();
    }
  }
}
