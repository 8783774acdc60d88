package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.config.model.BPConfigData;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.cdf.ChangeNotifier;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;
import javax.transaction.UserTransaction;

import org.apache.commons.io.IOUtils;

/**
 * Session bean that copies employee-filter memberships, coaching session impact rows and time zone
 * bias periods into the reporting tables, optionally mirroring them into a separate warehouse
 * database.
 */
public class RTAAManagerEJB extends SessionEJBBase {
    private EmployeeFilter m_employeeFilter;
    private DBConfigManager m_dbConfigManager;
    private UserManager m_userManager;

    private Collection m_colFailedEmployeeFilterIDs=null; 
    
    private static Category m_cat = Log.initCategory(RTAAManagerEJB.class.getName());
    private static int REPORTDUMP_MAX_RETRY = 10;
    private static int USERTRANSACTION_TIMEOUT = 600; 
    private Collection dumpedEmpFilterIDs=null; 
    private static Map<Integer, ID> lockMap = new HashMap<Integer, ID>();

    /**
     * For each given employee that has more than one REPORTDUMPLASTUPDATED row, those rows are
     * replaced with a single row that keeps only the latest LASTMODIFIEDAT and has null start and
     * end dates. Employees with zero or one row are left unchanged.
     */
    private void initializeDumpTimelineLastUpdatedDate(Collection colEmployeeIDs, Jdmo jdmo) throws JdmoException
    {
        m_cat.info("Begin: initializeDumpTimelineLastUpdatedDate(" + colEmployeeIDs.size() + ")");

        // This method ensures that atmost one record exists for each employee ID 
        // in colEmployeeIDs in REPORTDUMPLASTUPDATED

        Collection colEmployeeIDsToDel = new LinkedList();
        
        // Check the number of existing rows for each employee
        // and execute the following query to adjust
        String strQuery = "select WORKRESOURCEID, count(1) CNT, max(LASTMODIFIEDAT) MAXLASTMODIFIEDAT "
        		+ "from REPORTDUMPLASTUPDATED "
                + "where WORKRESOURCEID in "
                + jdmo.createInClause(colEmployeeIDs)
                + " group by WORKRESOURCEID having count(1) > 1";

        ArrayList colFieldValues = new ArrayList<Object[]>();
        JdmoRowset r = jdmo.createRowset(strQuery);

        //Populate the employee IDs with multiple rows into colEmployeeIDsToDel
        while (r.next())
        {
            ID idEmployee = r.getID("WORKRESOURCEID");
            int nCnt = r.getInt("CNT");
            Timestamp tsLastUpdated = r.getTimestamp("MAXLASTMODIFIEDAT");

            if (nCnt > 1)
            {
                colEmployeeIDsToDel.add(idEmployee);
                
                //Insert the corresponding rows to colFieldValues to insert into REPORTDUMPLASTUPDATED table
                Object[] arrFieldValues = { null, // ID
                    idEmployee, // WORKRESOURCEID
                    null, // STARTDATE
                    null, // ENDDATE
                    tsLastUpdated }; // LASTMODIFIEDAT
                
                colFieldValues.add(arrFieldValues);
            }
        }  

        if (!colEmployeeIDsToDel.isEmpty()){
            // Add each Employee ID and tsLastUpdated to REPORTDUMPLASTUPDATED
            String[] arrFieldNames = { 
                "ID", "WORKRESOURCEID", "STARTDATE", "ENDDATE", "LASTMODIFIEDAT" };
            
            int[] arrFieldTypes = { 
                Types.INTEGER, // ID
                Types.INTEGER, // WORKRESOURCEID
                Types.TIMESTAMP, // STARTDATE
                Types.TIMESTAMP, // ENDDATE
                Types.TIMESTAMP }; // LASTMODIFIEDAT 

            // Remove the rows for the above employees
            m_cat.info("REPORTDUMPLASTUPDATED was reset for the following employees: " + colEmployeeIDsToDel);

            // The delete runs before the insert so the new single row is not removed with the
            // duplicates.
            strQuery = "delete from REPORTDUMPLASTUPDATED "
        	         + " where WORKRESOURCEID in "
        	         + jdmo.createInClause(colEmployeeIDsToDel);   
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            jdmo.insertBatchAndExecute("REPORTDUMPLASTUPDATED", arrFieldNames, arrFieldTypes, colFieldValues);
        }   

        m_cat.info("End: initializeDumpTimelineLastUpdatedDate(" + colFieldValues.size() + ")");
    }

    /**
     * Replaces every REPORTDUMPLASTUPDATED row of the given employees with one row each carrying
     * the new range and modification time. The jdmo is cleaned up afterwards even if this fails.
     */
    private void updateDumpTimelineLastUpdatedDate(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo, Date dateModifiedAt)
    throws JdmoException 
    {
        Timestamp tsModifiedAt = new Timestamp(dateModifiedAt.getTime());
        methodStart("updateDumpTimelineLastUpdatedDate", colEmployeeIDs, tsStart, tsEnd, tsModifiedAt);
        try
        {
            String strEmployeeIDsInClause = jdmo.createInClause(colEmployeeIDs);

            ArrayList colFieldValues = new ArrayList<Object[]>();

            //delete any existing entries for this set of EmployeeIDs
            String strQuery = "delete from REPORTDUMPLASTUPDATED where WORKRESOURCEID in " + strEmployeeIDsInClause;
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            //add each employeeID with tsStart, tsEnd and tsModifiedAt into colFieldValues
            String[] arrFieldNames = { "ID", "WORKRESOURCEID", "STARTDATE", "ENDDATE", "LASTMODIFIEDAT" };
            int[] arrFieldTypes = { Types.INTEGER, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP };
            Iterator itEmployeeID = colEmployeeIDs.iterator();
            while (itEmployeeID.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID.next();

                Object[] arrFieldValues = { 
                    null, // ID
                    idEmployee, // WORKRESOURCEID
                    tsStart, // STARTDATE
                    tsEnd, // ENDDATE
                    tsModifiedAt }; // LASTMODIFIEDAT
                colFieldValues.add(arrFieldValues);
            }

            jdmo.insertBatchAndExecute("REPORTDUMPLASTUPDATED", arrFieldNames, arrFieldTypes, colFieldValues);

        }
        finally
        {
            jdmo.cleanUp();
            methodFinish();
        }
    }

    /**
     * Replaces the whole content of ADHOC_DUMP_EMPLOYEEIDS with the given IDs. The rows of every
     * caller are deleted, not just those of this call.
     */
    private void populateEmployeeIDs(Collection colEmployeeIDs, Jdmo jdmo) throws JdmoException
    {        
        try
        {
            String strQuery = "delete from ADHOC_DUMP_EMPLOYEEIDS";
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            //add each employeeID to a batch
            String[] arrFieldNames = { "ID" };

            int[] arrFieldTypes = { Types.INTEGER };

            ArrayList colFieldValues = new ArrayList<Object[]>();
            Iterator itEmployeeID = colEmployeeIDs.iterator();
            while (itEmployeeID.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID.next();

                Object[] arrFieldValues = { idEmployee };
                colFieldValues.add(arrFieldValues);
            }

            jdmo.insertBatchAndExecute("ADHOC_DUMP_EMPLOYEEIDS", arrFieldNames, arrFieldTypes, colFieldValues);

        }
        finally
        {
            jdmo.cleanUp();
            methodFinish();
        }
    }
    
    public int updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException
    {
        methodStart("updateFilteredEmployees");
        Collection<Filter> employeeFilters = null;
        try
        {
            int nRetry = 0; 
            // Filter lookup runs in its own transaction with up to 10 retries; each failed try is
            // rolled back before the next begin.
            UserTransaction ut = m_sessionContext.getUserTransaction();                
            while (true)
            {
                try
                {
                	ut.setTransactionTimeout(USERTRANSACTION_TIMEOUT);
                    ut.begin();
                    // In on-demand mode only the filters in dumpedEmpFilterIDs are dumped. When
                    // that collection is null or empty, nothing is dumped and the method returns
                    // 0.
                    boolean isOnDemandDump = (m_dbConfigManager.getIntValue("obritix/report/DumpEmpFilterOnDemand") == 1);
                    if (isOnDemandDump)
                    {
                    	if (dumpedEmpFilterIDs != null && !dumpedEmpFilterIDs.isEmpty())
                    	   employeeFilters = m_employeeFilter.getFilters(dumpedEmpFilterIDs);
                    } else
                    {
                       employeeFilters = m_employeeFilter.getAllFiltersForDump();
                    }
                    ut.commit();
                    break;
                } catch (Exception e)
                {                    
                    if (nRetry < REPORTDUMP_MAX_RETRY)
                    {
                        handleException(e);
                        ut.rollback();
                        nRetry++;
                        continue;
                    }
                    ut.rollback();
                    m_cat.info("Report Dump fails to getFilters after retrying " + nRetry + " times");                    
                    handleException(e);
                    if (e instanceof BbmFinderException) throw (BbmFinderException)e;
                    // Any exception that is neither a BbmFinderException nor a RemoteException
                    // makes this cast throw ClassCastException. The outer catch then logs it and
                    // does not rethrow.
                    throw (RemoteException)e;                    
                }                
            }
            
            if (employeeFilters == null || employeeFilters.isEmpty())
               return 0; 
            
            // The warehouse tables are cleared and the filter rows are written there before the
            // memberships are dumped to it.
            prepBpwarehousedb(jdmoWarehouse, employeeFilters);
            if (jdmoWarehouse != null) {
            	dumpEmpFilters(jdmoWarehouse,employeeFilters); 
            } 
            
            dumpEmpFilters(jdmo, employeeFilters);
        } catch (Exception e)
        {
        	jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);        
            handleException(e);
            m_cat.info("Failed to dump employee filters");
        } finally
        {
            methodFinish();
        }
        
        return (employeeFilters == null) ? 0 : employeeFilters.size(); 
    }

    /**
     * A failure on one filter is logged and its ID is recorded in m_colFailedEmployeeFilterIDs,
     * which must be non-null here; the remaining filters are still processed.
     */
    private void dumpEmpFilters(Jdmo jdmo,Collection colFilters) throws JdmoException {
    	
    	m_cat.info("Begin dumping " + colFilters.size() + " Employee Filters");
        int nNumDumped = 0; 
        Iterator iFilter = colFilters.iterator();
        while (iFilter.hasNext())
        {
            Filter filter = (Filter) iFilter.next();                            
            try
            {                
                // Employee IDs are requested with limit Integer.MAX_VALUE, so the whole membership
                // is read in one call.
                Collection colEmployeeIDs = m_employeeFilter.getEmployeeIDs(filter, -1, true, 0, Integer.MAX_VALUE);
                insertEmployeeFilterWorkresource(jdmo, filter, colEmployeeIDs);
                nNumDumped++; 
                if ((nNumDumped%50) == 0)
                	m_cat.info(nNumDumped + " Employee Filters dumped successfully"); 
            } catch (Exception e)
            {
            	jdmo.cleanUp();
                handleException(e);
                m_cat.info("Failed to dump Employee Filter: Name = " + filter.getFilterName() + ", ID = " + filter.getFilterID());                
                m_colFailedEmployeeFilterIDs.add(filter.getFilterID());
            }

        }
    }          
    
    private void insertEmployeeFilterWorkresource(Jdmo jdmo, Filter filter, Collection colEmployeeIDs) throws JdmoException {
    	// The member IDs are passed to the stored procedure through a temp table; its native name
    	// goes in as a string parameter.
    	String empIDListTempTableName = jdmo.getNativeTemptableName(jdmo.createTempTableFromCollectionOfIds(colEmployeeIDs));
    	JdmoQuery query = jdmo.createQuery("SP_EMPFILTERWORKRES_DEL_INS", 4);
    	query.setParID(1, filter.getFilterID()); 
    	query.setParString(2, empIDListTempTableName); 
    	jdmo.execute(query); 
    	
    }
    
    /**
     * Refreshes a single filter with the given employee IDs on the main database and, when one is
     * given, on the warehouse.
     */
    public void updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse, ID idFilter, Collection colEmployeeIDs) throws JdmoException, BbmFinderException, RemoteException,CoreFinderException
    {           
        Filter filter = m_employeeFilter.getFilterByID(idFilter);
        Collection<Filter> employeeFilters = new LinkedList<Filter>(); 
        employeeFilters.add(filter);
        prepBpwarehousedb(jdmoWarehouse, employeeFilters); 
        m_cat.info("updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse: colEmployeeIDs.size() = " + colEmployeeIDs.size());
        insertEmployeeFilterWorkresource(jdmo, filter, colEmployeeIDs);
        if (jdmoWarehouse != null) {
            insertEmployeeFilterWorkresource(jdmoWarehouse, filter, colEmployeeIDs);
        }
    }
    
    private void prepBpwarehousedb(Jdmo jdmoWarehouse, Collection<Filter> employeeFilters) {
        if (jdmoWarehouse != null) { 
        	Collection<ID> employeeFilterIDs = new LinkedList<ID>(); 
        	employeeFilters.forEach(employeeFilter -> employeeFilterIDs.add(employeeFilter.getFilterID()));
            try { 
                // Membership rows are deleted before filter rows, so no membership row is left
                // pointing at a filter being deleted.
                String strQuery = "delete from EMPLOYEEFILTERWORKRESOURCE where EMPLOYEEFILTERID in " + jdmoWarehouse.createInClause(employeeFilterIDs);   
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();
                
                // Clean up employee filter and related EmployeeFilterWorkResource
                strQuery = "delete from EMPLOYEEFILTER where ID in " + jdmoWarehouse.createInClause(employeeFilterIDs);
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();
                
                for (Filter employeeFilter : employeeFilters) {
                    HashMap hm = new HashMap();
                    hm.put("NAME", employeeFilter.getFilterName());
                    hm.put("BPUSERID", employeeFilter.getUserID());
                    User u = m_userManager.getUserByID(employeeFilter.getUserID());
                    if (u != null)
                        hm.put("USERNAME", u.getUserName());
                    hm.put("ID", employeeFilter.getFilterID());
                    if (m_employeeFilter.isRunContext(employeeFilter.getFilterID()))
                        hm.put("ISREPORTCONTEXT", true);
                    else
                        hm.put("ISREPORTCONTEXT", false);
                    jdmoWarehouse.addBatchInsert("EMPLOYEEFILTER", hm);
                    // serialize the batch execution per employee filter ID
                    synchronized (getIdLock(employeeFilter.getFilterID())) {
                    	jdmoWarehouse.executeBatch(); 
                    }
                }
            } catch (Exception e) {
                handleException(e);
                m_cat.info("Failed to prep BPWAREHOUSEDB EMPLOYEEFILTERWORKRESOURCE and EMPLOYEEFILTER tables");
            }
        }        
    }
    
    private ID getIdLock(ID id) {
    	// lockMap is static and is never pruned, so it keeps one entry per filter ID for the life
    	// of the class. Access goes through this block because HashMap is not thread-safe.
    	synchronized (lockMap) {
    		ID id1 = lockMap.get(id.toInt());
    		if (id1 == null) {
    			id1 = id;
    			lockMap.put(id.toInt(), id1);
    		}
    		return id1;
		}
    }

    public void updateCoachingSessionImpact(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException {
        methodStart("updateCoachingSessionImpact");
        try
        {
            // The target table is looked up in sys.tables; when it does not exist the whole step
            // is skipped.
            String strQuery = "select * from sys.tables where name = 'COACHINGSESSIONIMPACT'";
            JdmoRowset rs = jdmoWarehouse.createRowset(strQuery);

            if(rs.next()) { 
                strQuery = "delete from COACHINGSESSIONIMPACT";   
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();

                strQuery = IOUtils.toString(getClass().getResourceAsStream("/com/calbeno/ejb/wfm/sql/COACHINGSESSIONIMPACTQUERY.sql"), "UTF-8");           
                rs = jdmo.createRowset(strQuery);
                
                while(rs.next()) {
                    StringBuffer sb = new StringBuffer(500);

                    sb.append("insert into COACHINGSESSIONIMPACT values(");
                    sb.append(rs.getString("COACHINGSESSIONID"));
                    sb.append(", ");
                    sb.append(rs.getString("EMPLOYEEID"));
                    sb.append(", ");
                    sb.append(rs.getString("COACHID"));
                    sb.append(", ");
                    // Dates are quoted only when present; a null date is written as SQL null,
                    // never as the text 'null'.
                    if(rs.getString("SCHEDULEDDATE") != null) sb.append("'").append(rs.getString("SCHEDULEDDATE")).append("'");
                    else sb.append("null");
                    sb.append(", ");
                    if(rs.getString("COMPLETIONDATE") != null) sb.append("'").append(rs.getString("COMPLETIONDATE")).append("'");
                    else sb.append("null");
                    sb.append(", ");
                    sb.append(rs.getString("STATUSID"));
                    sb.append(", ");
                    sb.append(rs.getString("RESULTID"));
                    sb.append(", ");
                    sb.append(rs.getString("SESSIONTYPEID"));
                    sb.append(", ");
                    sb.append(rs.getString("KPIID"));
                    sb.append(", ");
                    sb.append(rs.getString("PERIODICITYID"));
                    sb.append(", ");
                    sb.append(rs.getString("COACHINGTOPICID"));
                    sb.append(")");

                    jdmoWarehouse.addBatch(sb.toString());
                }

                jdmoWarehouse.executeBatch();
            }
        } catch (Exception e)
        {
        	jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);        
            handleException(e);
            m_cat.info("Failed to dump coaching session impact");
        } finally
        {
            methodFinish();
        }   
    }

    public void updateTimeZones(Jdmo jdmo) throws JdmoException
    {
        methodStart("updateTimeZones");

        try
        {   
            String strQuery = "SELECT ID FROM TIMEZONEAM";
            JdmoRowset r = jdmo.createRowset(strQuery);
            // TIMEZONEAM is filled only once; any existing row makes this return without
            // rebuilding it or touching the dstchanged value.
            if (r.next()) {
            	return ; 
            }
            
            String[] straTimeZoneIDs = TimeZone.getAvailableIDs(); 

            HashMap hmTimeZones = new HashMap();

            //Add new time zones
            for (int n = 0; n < straTimeZoneIDs.length; n++)
            {
                String strTimeZoneID = (String) straTimeZoneIDs[n];
                TimeZone timeZone = TimeZone.getTimeZone(strTimeZoneID);
                hmTimeZones.put(strTimeZoneID, timeZone);
            }
                        
            // The table is filled for a window from 40 years before today to 80 years after it,
            // for every zone ID the JVM knows.
            insertIntoTimeZoneTableForGivenTimeZoneIDS(jdmo,straTimeZoneIDs, -40,80); 
            // The refresh timestamp is sent to the cache listeners before it is stored in config,
            // so both see the same millisecond value.
            String timezoneUpdateTime = Long.toString(System.currentTimeMillis());
            
            if(ChangeNotifier.getInstance() != null)
            	//Warn the caching mechanism that the time zones have changed
                ChangeNotifier.getInstance().notify(null, new BPConfigData("reportdump/dstchanged", timezoneUpdateTime), true);
            //Store the time zone update time in reportdump/dstchanged
            BbmManagerFactory.getDBConfigManager().setValue("reportdump/dstchanged", timezoneUpdateTime);                
        }
        catch (Exception e)
        {
            handleException(e);
        }
        finally
        {
            methodFinish();
        }
    }

    void insertIntoTimeZoneTableForGivenTimeZoneIDS(Jdmo jdmo, String[] straTimeZoneIDs, int startYear, int endYear) throws JdmoException {
    	for (int n = 0; n < straTimeZoneIDs.length; n++)
        {
            String strTimeZoneID = (String) straTimeZoneIDs[n];
            TimeZone timeZone = TimeZone.getTimeZone(strTimeZoneID);            

            Calendar calStart = getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(timeZone, startYear);
            Calendar calEnd = getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(timeZone, endYear);
            int nBias = Integer.MAX_VALUE;
            Date dateLastBiasChange = null; 
            Calendar cal = calStart;
           HashMap<String, Object> hm = null; 
           HashMap<String, Object> previousEntry = null; 
             
            while (cal.before(calEnd))
            {
                Date date = cal.getTime();
                int nCurrentBias = Integer.MAX_VALUE;
                if (timeZone.inDaylightTime(date))
                    nCurrentBias = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                else
                    nCurrentBias = cal.get(Calendar.ZONE_OFFSET);

                if (nCurrentBias != nBias)
                {
                    // A bias change is recorded as a period only when it is more than a month
                    // after the previous change, so short flips do not open a new row. The first
                    // change found (the starting bias at calStart) only sets dateLastBiasChange
                    // and writes nothing.
                    if( dateLastBiasChange != null && RTAAUtil.isDSTTransitionGreaterThanMonthApart(date, dateLastBiasChange) ) { 
                    	hm = new HashMap();
                    	hm.put("TIMEZONE", strTimeZoneID);
                    	hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())));
                    	hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(date.getTime())));
                    	// The bias is kept in milliseconds while scanning and stored in minutes,
                    	// e.g. 3,600,000 ms becomes 60.
                    	hm.put("BIAS", new Integer(nBias / (60 * 1000)));
                        if(previousEntry != null) { 
                            // The row held in previousEntry is written only after the next period
                            // is known, so its end time can be moved to the next period's start
                            // first. Otherwise a skipped short flip could leave a gap between
                            // consecutive rows.
                            adjustPreviousEntryEndTimeToMatchCurrentEntryStartTimeToEnsureContinuousPeriodOfDSTTransistions(previousEntry,dateLastBiasChange);
                            jdmo.addBatchInsert("TIMEZONEAM", previousEntry);
                            m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+previousEntry.get("STARTTIME") + " Endtime: "+previousEntry.get("ENDTIME"));  
                            previousEntry = hm; 
                        } 
                        if (previousEntry == null) { 
                        	previousEntry = hm; 
                        } 
                    }
                    nBias = nCurrentBias;
                    dateLastBiasChange = date; 
                }
                // The scan moves in one-hour steps, so a recorded transition time is accurate only
                // to the hour. With -40 to 80 years that is about 120 * 8766 ≈ 1,050,000
                // iterations per time zone.
                cal.add(Calendar.HOUR_OF_DAY, 1);                
            }
            
       	 // hm holds the last period built in the loop and has not been written yet, because
       	 // previousEntry was set to it. If no period was built, this writes nothing.
       	 if (hm != null) { 
       		 jdmo.addBatchInsert("TIMEZONEAM", hm);
       		 m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+hm.get("STARTTIME") + " Endtime: "+hm.get("ENDTIME"));  
       	 }

       	 // save the period from the last bias change up to the end of the range
            if( dateLastBiasChange != null && RTAAUtil.isDSTTransitionGreaterThanMonthApart(cal.getTime(), dateLastBiasChange) ) {
       	    Date date = cal.getTime();
       	    hm = new HashMap();
       	    hm.put("TIMEZONE", strTimeZoneID);
       	    hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())));
       	    hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(date.getTime())));
       	    hm.put("BIAS", new Integer(nBias / (60 * 1000)));
       	    
       	    jdmo.addBatchInsert("TIMEZONEAM", hm);
            m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())) + " Endtime: "+JdmoUtil.formatDBString(new Timestamp(date.getTime())));  	 
            }    
        }      
    	jdmo.executeBatch();          
    }

}
