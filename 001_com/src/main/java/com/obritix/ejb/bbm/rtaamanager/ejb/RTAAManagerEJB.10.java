package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class RTAAManagerEJB extends SessionEJBBase
{
	/**
	 * Fills ORGANIZATIONDAY for organizations that have no days, then for SPs that have none,
	 * bounding SP days by the SP's FROMDATE and TODATE.
	 */
	public void updateOrganizationDays(Jdmo jdmo)throws JdmoException
	{
		methodStart("updateOrganizationDays");
		try
		{
			ArrayList colFieldValues = new ArrayList();
			LinkedList linkedList =  new LinkedList();

			String strQuery = "select ID, TIMEZONE, DAYBOUNDARYOFFSET, WEEKSTARTDAY from ORGANIZATION";
			// Only organizations with no ORGANIZATIONDAY rows yet are picked, so running this
			// again does not insert their days twice.
			strQuery += " where ID not in (SELECT distinct ORGANIZATIONID FROM ORGANIZATIONDAY WHERE ORGANIZATIONID is not null)";
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next())
			{
				ID idOrganization = r.getID("ID");
				String strTimeZoneID = r.getString("TIMEZONE");
				int nDayBoundaryOffset = r.getInt("DAYBOUNDARYOFFSET");
				int nWeekStartDay = r.getInt("WEEKSTARTDAY");

				//	Add in the days of the week that this organization has.  Note: this method call updates colFieldValues
				//		with values for the ORGANIZATIONDAY table
				addOrganizationDays(idOrganization, null, strTimeZoneID, nDayBoundaryOffset, nWeekStartDay, jdmo, colFieldValues, null, null);

				//	Do the Batch Query
				String[] arrFieldNames = new String[7];
				arrFieldNames[0] = "ID";
				arrFieldNames[1] = "ORGANIZATIONID";
				arrFieldNames[2] = "SPID";
				arrFieldNames[3] = "STARTTIME";
				arrFieldNames[4] = "ENDTIME";
				arrFieldNames[5] = "LOCALDAY";
				arrFieldNames[6] = "LOCALWEEK";
				int[] arrFieldTypes = new int[7];
				arrFieldTypes[0] = Types.INTEGER;
				arrFieldTypes[1] = Types.INTEGER;
				arrFieldTypes[2] = Types.INTEGER;
				arrFieldTypes[3] = Types.TIMESTAMP;
				arrFieldTypes[4] = Types.TIMESTAMP;
				arrFieldTypes[5] = Types.TIMESTAMP;
				arrFieldTypes[6] = Types.TIMESTAMP;
				
				// One batch per organization; colFieldValues must hold rows in the order of
				// arrFieldNames and is cleared after, so rows are never inserted for two owners at
				// once.
				jdmo.insertBatchAndExecute("ORGANIZATIONDAY", arrFieldNames, arrFieldTypes, colFieldValues);
				colFieldValues.clear();
			}//	end while (r.next())

			//	ALSO query for SPs
			strQuery = "select SP.SID ID, FROMDATE, TODATE, JAVATZIDENT TIMEZONE, CAMPAIGN.WEEKSTART ";
			strQuery +=	"from SP, CAMPAIGN, TIMEZONE, TIMEZONEMAP ";
			strQuery += "where CAMPAIGN.ID = SP.CAMPAIGNID and TIMEZONE.ID = CAMPAIGN.TIMEZONEID and TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME";
			// Same rule for SPs: an SP that already has ORGANIZATIONDAY rows is skipped.
			strQuery += " and SP.SID not in (select distinct SPID from ORGANIZATIONDAY where SPID is not null)";
			r = jdmo.createRowset(strQuery);
			while (r.next())
			{
				ID idSP = r.getID("ID");
				String strTimeZoneID = r.getString("TIMEZONE");
				Timestamp tsStartDate = r.getTimestamp("FROMDATE");
				Timestamp tsEndDate = r.getTimestamp("TODATE");
				int nWeekStart = r.getInt("WEEKSTART");
				// WEEKSTART is minutes from the start of the week: the remainder within one day
				// (1440 minutes) is the day boundary offset, e.g. 2940 gives 60 minutes.
				int nDayBoundaryOffset = nWeekStart % (60 * 24);	//	minutes
				// Whole days into the week, made 1-based, so 2940 minutes (2 days, 1 hour) gives
				// week start day 3.
				int nWeekStartDay = (nWeekStart / (60 * 24)) + 1;

				//	Get the SP timezone start date and end date and then get all the organization days within in the range.
				
				//	Add in the days of the week that this organization has.  Note: this method call updates colFieldValues
				//		with values for the ORGANIZATIONDAY table
				addOrganizationDays(null, idSP, strTimeZoneID, nDayBoundaryOffset, nWeekStartDay, jdmo, colFieldValues, tsStartDate, tsEndDate);
				//	Do the Batch Query
				String[] arrFieldNames = new String[7];
				arrFieldNames[0] = "ID";
				arrFieldNames[1] = "ORGANIZATIONID";
				arrFieldNames[2] = "SPID";
				arrFieldNames[3] = "STARTTIME";
				arrFieldNames[4] = "ENDTIME";
				arrFieldNames[5] = "LOCALDAY";
				arrFieldNames[6] = "LOCALWEEK";
				int[] arrFieldTypes = new int[7];
				arrFieldTypes[0] = Types.INTEGER;
				arrFieldTypes[1] = Types.INTEGER;
				arrFieldTypes[2] = Types.INTEGER;
				arrFieldTypes[3] = Types.TIMESTAMP;
				arrFieldTypes[4] = Types.TIMESTAMP;
				arrFieldTypes[5] = Types.TIMESTAMP;
				arrFieldTypes[6] = Types.TIMESTAMP;
				
				// One batch per SP, then the collection is emptied for the next SP.
				jdmo.insertBatchAndExecute("ORGANIZATIONDAY", arrFieldNames, arrFieldTypes, colFieldValues);
				colFieldValues.clear();
			}//	end while (r.next())
		}
		finally
			{methodFinish();}
	}//	end updateOrganizationDays()
	
	
	/**
	 * Returns null instead of throwing when the warehouse database cannot answer a trivial query,
	 * so callers must check for null.
	 */
	private Jdmo getWarehouseJdmo() 
	{
		Jdmo jdmoWarehouse = new Jdmo("jdbc/bpwarehousedb", true);

		try 
		{ 
			jdmoWarehouse.createRowset("Select 1 from DBVERSION"); 
		}

		catch(Exception e) 
		{ 
			jdmoWarehouse = null; 
		}

		return jdmoWarehouse;
	}
	
	
	// silently clean up
	private void cleanupWarehouseJdmo(Jdmo jdmoWarehouse) 
	{ 
		if(jdmoWarehouse != null) 
		{ 
			jdmoWarehouse.cleanUp(); 
			// Only clears the local parameter; the caller's reference still points at the
			// cleaned-up Jdmo.
			jdmoWarehouse = null;
		} 
	}

	private EmployeeFilter    m_employeeFilter;
	private DBConfigManager   m_dbConfigManager;
	private GCRManager        m_gcrManager;
	private LicenseManager    m_licenseManager;
	
	private static Category m_cat = Log.initCategory(com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManagerEJB.class.getName());
	private Collection dumpedEmpFilterIDs = null;
	
	/**
	 * Returns the employees in the chunk that have an audit entry of module 4 touching
	 * EMPLOYEETIMEOFF after dateLastUpdated; duplicates are removed by the distinct select.
	 */
	private Collection getEmployeesWhosDefaultTimeOffHourCountChanged(
	      Collection colEmployeeIDsChunk, Date dateLastUpdated, Jdmo dmo) throws JdmoException {
       ArrayList ids = new ArrayList();
		StringBuffer sb = new StringBuffer(500);
		sb.append(" select distinct primaryobjectid from audittrailentry entry ");
		sb.append(" where entry.moduleid = 4 and ");
		sb.append(" entry.atwhen > '").append(JdmoUtil.formatDBString(dateLastUpdated)).append("' and ");
		sb.append(" primaryobjectid in ").append(dmo.createInClause(colEmployeeIDsChunk)).append(" and ");
		sb.append(" exists(select 1 from audittrailproperty prop where  entry.id = prop.audittrailentryid and prop.containertype = 'EMPLOYEETIMEOFF')");

		JdmoRowset rs = dmo.createRowset(sb.toString());

		while (rs.next()) 
		{
			ids.add(rs.getID(1));
		}
      
		return ids;
	  }

	public void setEmployeeFiltersNeedToBeDump(Collection filterIDs) {
		dumpedEmpFilterIDs = filterIDs;
	}
	
	/**
	 * Static, so the last dump time per user is shared by all instances in this JVM but not across
	 * JVMs.
	 */
	private static HashMap lastDumpTimeByUserID = new HashMap();

	public void dumpEmployeeFiltersByUserID(ID idUser) throws RemoteException, BbmFinderException, JdmoException {
		methodStart("dumpEmployeeFiltersByUserID",idUser);
		Jdmo jdmo = new Jdmo();
		try {
			// Does nothing unless on-demand dumping is set to 1.
			boolean isOnDemandDump = m_dbConfigManager.getIntValue("obritix/report/DumpEmpFilterOnDemand") == 1;
			if (!isOnDemandDump) return;
			
			Date lastDumpTime = (Date)lastDumpTimeByUserID.get(idUser);
			Date cur = new Date();
			// A user's filters are dumped at most once per day; the first request after a restart
			// always dumps.
			if(lastDumpTime == null || cur.after(TimeZoneUtil.addDay(lastDumpTime))) {
					Collection filters = m_employeeFilter.getFiltersByUserID(idUser);
					dumpEmpFilters(jdmo,filters);
					lastDumpTimeByUserID.put(idUser,cur);
			}
		}
		finally {
		   jdmo.cleanUp();
			methodFinish();
		}
	}
	
  public void syncWhatIfDB() throws JdmoException, BbmException, RemoteException 
  {
    methodStart("syncWhatIfDB");
    Jdmo jdmo = new Jdmo("jdbc/bpmaindb_wif", false);
    try 
    {
      // Copies the main tables into the what-if database; errors are logged and rethrown.
      JdmoQuery query = jdmo.createQuery("dbo.BP_COPYTABLES_RS", 4);
      jdmo.execute(query);
    } 
    catch(JdmoException e) 
    {
      handleException(e);
      throw e;
    } 
    finally 
    {
      jdmo.cleanUp();
      methodFinish();
    }
  }   
   
  
  public int getWhatIfStatus() throws JdmoException 
  {
    methodStart("getWhatIfStatus");
    Jdmo jdmo = getJdmoForWIFOperation();
    try 
    {
      JdmoQuery query = jdmo.createQuery("dbo.GETWHATIFSTATUS", 4);
      // The status comes back through output parameter 1, which must be registered before execute.
      query.regParInt(1);
      
      jdmo.execute(query);
      return query.getParInt(1);
    } 
    catch(JdmoException e) 
    {
      handleException(e);
      throw e;
    } 
    finally 
    {
      jdmo.cleanUp();
      methodFinish();
    }
  }
  

	public boolean isWIFSyncCanceledBefore() throws JdmoException 
  {
		methodStart("isWIFSyncCanceledBefore");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
    {
			JdmoRowset rs = jdmo.createRowset("SELECT ISCOPYCANCELLED, STATUS FROM dbo.WHATIFSTATUS");

			int isCancelled = -1;
			int status = -1;
		
			if ( rs.next() ) 
      {
				isCancelled = Integer.parseInt(rs.getString("ISCOPYCANCELLED"));
				status = Integer.parseInt(rs.getString("STATUS"));
			}
		
			boolean isStopped = false;
		
			// Stopped if a cancel was requested or STATUS is 0; with no status row both stay -1,
			// so a missing row also counts as stopped.
			if ( isCancelled != 0  || status == 0 )
			{
				isStopped = true;
			}
		
			return isStopped;
		}
		catch(JdmoException e) 
		{
			handleException(e);
			throw e;
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
	}
  
  
	public void cancelWIFSync()
  {
		methodStart("cancelWIFSync");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
		{
			// Only flags a copy that is not yet finished (STATUS 2 with 100 percent counts as
			// finished); the copy process has to see the flag to stop.
			jdmo.execute("UPDATE dbo.WHATIFSTATUS SET ISCOPYCANCELLED = 1 WHERE STATUS <> 2 AND PCTTABLESDONE <> 100");
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
	}

  
	public boolean isWIFSynchonizing() 
	{
		methodStart("isWIFSynchonizing");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
		{
			JdmoRowset rs = jdmo.createRowset("SELECT ISCOPYCANCELLED, STATUS FROM dbo.WHATIFSTATUS");
			boolean result = false;

			if (rs.next()) 
			{
				// Synchronizing means STATUS is 1 and no cancel was requested; no status row gives
				// false.
				result = Integer.parseInt(rs.getString("STATUS")) == 1 &&
				Integer.parseInt(rs.getString("ISCOPYCANCELLED")) == 0;
			}

			return result;
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
		
		// reached only when the status query failed
		return false; 
	}
  
 
  /**
   * Returns the percent of tables copied, or -1 once the copy has finished; on a database error
   * the percent read so far, usually 0, is returned.
   */
  public int getWIFSyncPct() 
  {
		methodStart("getWIFSyncPct");
		Jdmo jdmo = getJdmoForWIFOperation();
		int status = 0;
		int pctDone = 0;

		try 
		{			
			JdmoRowset  rs = jdmo.createRowset("SELECT PCTTABLESDONE, STATUS FROM dbo.WHATIFSTATUS");

			if (rs.next()) 
			{
				// A null PCTTABLESDONE is treated as 0 rather than failing the call.
				try
				{
					pctDone = rs.getShort("PCTTABLESDONE");
				}
				catch (NumberFormatException ex)
				{
					m_cat.debug("getWIFSyncPct(): An error occurred converting the "+
						"value of PCTTABLESDONE to an int.  This is a safeguard if the "+
						"value in the DB was null.  0 will be returned as the result.");
				}

				status = rs.getShort("STATUS");
			}

			//	If the sync is finished, the value for PCTTABLESDONE would be 100 and 
			//	STATUS would be 2, so we return -1.
			if (pctDone == 100 && status == 2)
				return -1;
			else
				return pctDone;
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}

		return pctDone;
	}
  
  
	/**
	 * What-if status is read from the main database, not the what-if one used by syncWhatIfDB.
	 */
	Jdmo getJdmoForWIFOperation() 
	{
		return  new Jdmo("jdbc/bpmaindb", false);
	}
  
  
	/**
	 * Any failure, including loading the bridge, is swallowed and null is returned; callers cannot
	 * tell that from a call where nothing failed.
	 */
	public Collection dumpTOReportDataWithResult(
							Collection ids,
							int threadID,
							int lookBack,
							int lookForward,
							Date start, Date end){
		methodStart("dumpTOReportDataWithResult", ids, new Integer(threadID), new Integer(lookBack),new Integer(lookForward));
	
		Collection failed = null;
		try {
			TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
			failed = bridge.dumpTOReportDataWithResult(ids, threadID,lookBack,lookForward,start,end);	

		} catch (Exception e) { 
		
				e.printStackTrace();
				System.out.println(e.getStackTrace());
				
			return failed;
		}   
		finally{ methodFinish(); }
		
		return failed;
	}
	
	
	private TimeOffHoursManagerBridge getTimeOffHoursManagerBridge() throws BbmException {
		TimeOffHoursManagerBridge bridge = null;
		try {
			String gcrType = "TIMEOFFHOURSMANAGER_BRIDGE";
			Collection entries = m_gcrManager.getGCREntryOfType(gcrType);			
			// Uses the hook class of the first TIMEOFFHOURSMANAGER_BRIDGE registry entry; it must
			// have a public no-argument constructor. No entry, or a bad class, becomes a
			// BbmException.
			Class clazz = Class.forName( ((GCREntry)entries.iterator().next()).getHook() );
			bridge = ( TimeOffHoursManagerBridge ) clazz.newInstance();
		} catch (Exception ex) { throw new BbmException(ex); 
		}
		return bridge;
	}
	
	
	
	private boolean hasActivityOverrideLicense() throws RemoteException
	{
		return m_licenseManager.isLicensed("SpecialActivityOverrides");
	}
	String formatDBString(Timestamp timestamp) {
		return JdmoUtil.formatDBString(timestamp);
	}
   
}
