/*
 * Manages waitlisted time-off requests: it stores and deletes waitlist records through
 * TOWaitlistDAO, denies requests past their waitlist expiry date, assigns priority order within a
 * pool, and scans pools to auto-process requests that now fit. Scan requests enter through
 * processWaitlistScan, which dispatches on the message's notification type to pool-, employee- or
 * organization-level entry points. These resolve pools and call the per-pool
 * processWaitlistsForDecision through RequestUtil.getTOWaitlistManager(). That method runs under
 * one static lock; it orders the pool's waitlist entries, loads allocated and scheduled hours, and
 * checks daily capacity before handing each request to TORequestManager._autoProcess. Each
 * DAO-backed method creates its own DAO and cleans it up in a finally block.
 */
package com.obritix.ejb.rm.requests.timeoff.waitlist.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Priority;

/**
 * Session bean for waitlist operations; every method obtains collaborators through
 * RmManagerFactory or RequestUtil on each call and keeps no per-request state in fields.
 */
public class TOWaitlistManagerEJB extends SessionEJBBase
{
	
	public TOWaitlistManagerEJB()
	{
		super.init(m_className);
	}
	
	private static final String m_className = TOWaitlistManagerEJB.class.getName();
	private static Category m_cat = Log.initCategory(m_className);
	protected Category getCategory()
	{
		return m_cat;	
	}
	/**
	 * Equals 86,400,000 ms; the per-pool scan moves a given start date back and a given end date
	 * forward by this amount.
	 */
	private static final long oneDayInMilliSecs = (24 * 60 * 60 * 1000);
    private static final int INVALID_MSG_NOTIFY_TYPE = -999;
	
	/**
	 * Deletes the specified TOWaitlist entry from the database
	 * @param pTOWaitlistID ID of TOWaitlist setting
	 * @throws BbmRemoveException
	 */
	public void deleteTOWaitlistRequestSetting(ID pTOWaitlistID) throws BbmRemoveException
	{
		// Starts as null so the finally block only cleans up a DAO whose constructor returned.
		TOWaitlistDAO toWaitlistDAO = null;
		try
		{
			toWaitlistDAO = new TOWaitlistDAO();
			toWaitlistDAO.deleteObject(pTOWaitlistID);
		}
		finally
		{
			if (toWaitlistDAO != null) toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Creates/saves the Waitlist setting / info
	 * @param pTOWaitlist
	 * @throws BbmCreateException
	 * @throws RmException
	 */
	public ID createTOWaitlistRequest(TOWaitlist pTOWaitlist) throws RmException, BbmCreateException
	{
		TOWaitlistDAO toWaitlistDAO = null;
		try
		{
			toWaitlistDAO = new TOWaitlistDAO();
			return toWaitlistDAO.createTOWaitlistRequest(pTOWaitlist);
		}
		finally
		{
			if (toWaitlistDAO != null) toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Returns an instance of TOWaitlist given the ID for corresponding TORequest
	 * @param toRequestId TORequest ID
	 * @return
	 * @throws BbmFinderException
	 */
	public TOWaitlist getTOWaitlistByTimeOffRequestId(ID toRequestId) throws BbmFinderException
	{
		TOWaitlistDAO toWaitlistDAO = null;
		try
		{
			toWaitlistDAO = new TOWaitlistDAO();
			return toWaitlistDAO.getWaitlistByTimeOffRequestId(toRequestId);
		}
		finally
		{
			if (toWaitlistDAO != null) toWaitlistDAO.cleanUp();
		}
	}
	
	/**
     * Finds the past-expiry-date waitlisted timeoff requests 
     * and update their status to "denied"
     * @throws BbmUpdateException
     */
    public void updateStatusForExpiredTOWaitlistRequests() throws BbmUpdateException
    {
    	TOWaitlistDAO toWaitlistDAO = null;
    	try
        {
    		toWaitlistDAO = new TOWaitlistDAO();
			// All matching requests are loaded in one batch call; each one is then set to "denied"
			// and saved with the localized expiry message as the update note.
			Collection toReqIDCol = toWaitlistDAO.getWaitlistedTORequestIdsThatArePastExpiryDate();
			TORequestManager toReqMgr = getTORequestManager();
			long detailLevel = 1L;
			Collection toRequests = toReqMgr.getRequestsById(toReqIDCol, false, false, false, detailLevel);
			Iterator iterator = toRequests.iterator();
			while (iterator.hasNext())
			{
				TORequest toRequest = (TORequest) iterator.next();
				toRequest.setRequestStatus("denied");
				toReqMgr.updateRequest(toRequest, RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE"), true);
			}
        }
        catch (Exception e)
        {
            // Any failure, including one partway through the loop, surfaces as BbmUpdateException
            // wrapping the cause.
            throw new BbmUpdateException(e);
        }
        finally
        {
            if (toWaitlistDAO != null) toWaitlistDAO.cleanUp();
        }
    }
    
    /**
     * Finds the all "waitlisted" timeoff requests 
     * and rescans them
     * @throws BbmUpdateException
     */
    public void scanAllTOWaitlistRequests() throws BbmUpdateException
    {
    	TOWaitlistDAO toWaitlistDAO = null;
    	try
        {
    		toWaitlistDAO = new TOWaitlistDAO();
			Collection toReqIDCol = toWaitlistDAO.getAllWaitlistedTORequestIds();
			TORequestManager toReqMgr = getTORequestManager();
			long detailLevel = 71368706L;
			Iterator iterator = toReqIDCol.iterator();
			while (iterator.hasNext())
			{
				ID reqID = (ID)iterator.next();
				// Each ID is loaded on its own and only requests whose status is still exactly
				// "waitlist" at load time are auto-processed; any others are skipped.
				TORequest toRequest = (TORequest) toReqMgr.getRequestByID(reqID, false, false, detailLevel);
				if (toRequest.getRequestStatus().equals("waitlist"))
                {
                    toReqMgr._autoProcess(toRequest, "waitlist scan @ "+(new Date()), true);
                }
			}
        }
        catch (Exception e)
        {
            throw new BbmUpdateException(e);
        }
        finally
        {
            if (toWaitlistDAO != null) toWaitlistDAO.cleanUp();
        }
    }
	
	/**
	 * Returns a Pair of (request ID list, priority-sorted TORequest list). When the pool has no
	 * priority settings, the input IDs come back unchanged and the list is null. Otherwise the
	 * requests are sorted with a comparator built from the pool's settings and numbered from 1;
	 * for example, requests sorted as A, B, C get priority orders 1, 2 and 3.
	 */
	public Pair sortAndSetPriortyOrderForWaitlists(List reqIDsSorted, ID pTOPoolID, int sortColumn, String sortDirStr, long detailLevel, boolean runSoftValids)  throws BbmException
	{
		TORequestDAO toDAO = null;
		List sbReqsList = null;
		try		
		{
			CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			TOPool toPool = toCalFacade.getTOPool(pTOPoolID);
			Pair[] sortSeqPairArray = toPool.getTOWaitlistPriortyOrderSettings();
			if (sortSeqPairArray != null)
			{
				// Adds the pool-sorting detail flags to whatever level the caller passed, so the
				// caller's flags are kept.
				detailLevel |= 0x6410002L;
				
				toDAO = new TORequestDAO(detailLevel);
	            Collection sbReqs = getTORequestManager().getRequestsById(reqIDsSorted,false,runSoftValids,true,detailLevel);
				sbReqsList = RequestUtil.getListFromCollection(sbReqs);
				// Lists with zero or one element are already in order and skip the comparator.
				if (sbReqsList.size() > 1)
				{
					Collections.sort(sbReqsList,new TORequestUtil.TOWailistComparator(sortSeqPairArray));
				}
		        for (int i=0;i<sbReqsList.size();i++)
		        {
		        	TORequest toRequest =(TORequest)sbReqsList.get(i);
		        	toRequest.setTOWaitlistPriorityOrder(i+1);
		        }
		        // sorting on the waitlist priority column
		        if (sortColumn == 23)
		        {
		            // The match needs the surrounding spaces, though case is ignored, so a plain
		            // "DESC" does not trigger the descending branch.
		            if (" DESC ".equalsIgnoreCase(sortDirStr))
		            {
		                RequestUtil.getListReversed(sbReqsList);
		            }
		            reqIDsSorted = new ArrayList();
		            for (int i=0;i<sbReqsList.size();i++)
		            {
		            	TORequest toRequest =(TORequest)sbReqsList.get(i);
		            	reqIDsSorted.add(toRequest.getID());
		            }
		        }
			}
		}
		catch (Exception e)
		{
			// The original exception goes to handleException; the thrown BbmException carries no
			// cause, and methodFinish runs in the finally block either way.
			handleException(e);
			throw new BbmException();
		}
		finally
		{
			if (toDAO != null) toDAO.cleanUp();
			methodFinish();
		}
		return new Pair(reqIDsSorted, sbReqsList);
	}
	
	protected static CommonRequestManager getCommonRequestManager() throws BbmCreateException{
		return RmManagerFactory.getInstance(true).getCommonRequestManager();
	}
	
	protected static TORequestManager getTORequestManager() throws BbmCreateException
	{
		return RmManagerFactory.getInstance(true).getTimeOffRequestManager();
	}
	
	/**
	 * Yields (ordered list of request-ID/hours-per-day pairs, employee IDs of the pool). It
	 * returns the empty result when the pool has waitlisting off, when checkForAutoScan is set and
	 * the pool's scan flag is off, or when the pool has no employees in the range. The ordering
	 * itself comes from TOHoursPerDayManager.getOrderedTOWaitlists.
	 */
	public Pair<List<Pair<ID, TOHoursPerDay>>, Collection<ID>> getOrderedTOWaitlistsForTOPool(TOPool pTOPool, Date stDate, Date enDate, boolean checkForAutoScan) throws BbmFinderException
	{
		try
		{
			if (!pTOPool.isWaitlistEnabled() || (checkForAutoScan && !pTOPool.isIsWaitlistscan()))
			{
				return getEmptyReturn();
			}
			Collection<ID> empIDsFiltered = RmManagerFactory.getInstance(true).getTimeOffDayFacade().getEmployeeIDsForTOPool(pTOPool.getID(), stDate, enDate);
			if(empIDsFiltered == null || empIDsFiltered.isEmpty()) {
				return getEmptyReturn();
			}
			TOHoursPerDayManager hrsPerDayMgr = RmManagerFactory.getInstance(true).getTOHoursPerDayManager();
			return new Pair<List<Pair<ID,TOHoursPerDay>>, Collection<ID>>(hrsPerDayMgr.getOrderedTOWaitlists(pTOPool, empIDsFiltered, stDate, enDate),empIDsFiltered);
		}
		catch (Exception e)
		{
			// Failures are passed to handleException with false and then rethrown as a
			// BbmFinderException built by RequestUtil.
			handleException(e, false);
			throw RequestUtil.createBbmFinderExceptionWrapper(e,m_cat);
		}
	}
	
	
	/**
	 * The empty result has an empty list but a null employee collection, so callers must check the
	 * first element before reading the second.
	 */
	private Pair<List<Pair<ID, TOHoursPerDay>>, Collection<ID>> getEmptyReturn() {
		return new Pair<List<Pair<ID,TOHoursPerDay>>, Collection<ID>>(Collections.<Pair<ID, TOHoursPerDay>>emptyList(), null);
	}
    
	/**
	 * Static, so one object is shared by all instances; every per-pool scan in this class loader
	 * runs one at a time, whatever the pool.
	 */
	private static final ID genericlock = new ID(-3001);
	final static long detailLevel = 71368706L;
	
	/**
	 * 
	 * @param msgNotifyType
	 * @param pTOPoolID
	 * @param startDate
	 * @param endDate
	 * @param fullCheck
	 * @throws BbmException
	 */
	public void processWaitlistsForDecision(int msgNotifyType, ID pTOPoolID, Date startDate, Date endDate, boolean fullCheck) throws BbmException   {
		try
        {
        	CalendarTimeOffDayFacade ctodf = getCalendarTimeOffDayFacade();
			TOPool pTOPool =  ctodf.getTOPool(pTOPoolID);
        	RequestUtil.getTOWaitlistManager().processWaitlistsForDecision (msgNotifyType, pTOPool,startDate,endDate, fullCheck);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	private CalendarTimeOffDayFacade getCalendarTimeOffDayFacade() throws BbmCreateException {
		return RmManagerFactory.getInstance().getTimeOffDayFacade();
	}

	/**
	 * Scans the waitlisted requests of the given pool and auto-processes the ones that still fit.
	 * The passed dates are widened by a day on each side; a missing start date becomes today
	 * and a missing end date becomes the maximum date.
	 * @param msgNotifyType
	 * @param toPool
	 * @param startDate
	 * @param endDate
	 * @param fullCheck
	 * @throws BbmException
	 */
	public void processWaitlistsForDecision(int msgNotifyType,TOPool toPool,Date startDate,Date endDate,boolean fullCheck) throws BbmException {
		try
		{
			ID toPoolID = toPool.getID();
			m_cat.debug("processWaitlistsForDecision toPoolID="+toPoolID+" :startDate="+startDate+" :endDate="+endDate);
			// Timestamps feed the PERF log lines and are reset before the locked section and again
			// before the request loop.
			long timeStart = Calendar.getInstance().getTimeInMillis();
			if (RequestUtil.isRMDebugEnabled()) m_cat.info(" PERF, BEFORE synchronized(orgLock),toPoolID="+toPoolID+" :"+(Calendar.getInstance().getTimeInMillis() - timeStart)+" Msecs :startDate="+startDate+" :endDate="+endDate);
			timeStart = Calendar.getInstance().getTimeInMillis();
			synchronized(genericlock) {
				// Widening example: a start of the 10th at 00:00 becomes the 9th at 00:00 and an
				// end of the 12th becomes the 13th; a null start becomes the current moment, not
				// the start of today.
				if (startDate != null)
				{
					startDate = new Date(startDate.getTime() - oneDayInMilliSecs);
				}
				else
				{
					startDate = new Date();
				}
				if (endDate != null)
				{
					endDate = new Date(endDate.getTime() + oneDayInMilliSecs);
				}
				else
				{
					endDate = new Date(RequestUtil.MAX_DATE.getTime());
				}
				// Passes true for checkForAutoScan, so pools without the scan flag yield no
				// entries and the method returns at the next check.
				Pair<List<Pair<ID, TOHoursPerDay>>, Collection<ID>> pair = RequestUtil.getTOWaitlistManager().getOrderedTOWaitlistsForTOPool(toPool, startDate, endDate, true);
				Collection<Pair<ID, TOHoursPerDay>> wlCol = pair.getFirst();
				if (wlCol == null || wlCol.isEmpty()) {
					m_cat.info(" PERF, No Waitlisted Requests to scan ,toPoolID="+toPoolID+" :"+(Calendar.getInstance().getTimeInMillis() - timeStart)+" Msecs :startDate="+startDate+" :endDate="+endDate);
					return;
				}
				if (RequestUtil.isRMDebugEnabled()) m_cat.info(" PERF, after _getOrderedTOWaitlistsForOrg,"+(Calendar.getInstance().getTimeInMillis() - timeStart)+" Msecs size="+(wlCol != null?wlCol.size():0));
				// Read only after the empty check, because the empty result carries a null
				// employee collection.
				Collection<ID> orgEmpIDs = pair.getSecond();
				TimeRange maxDateRange = null;
				// Builds the smallest range covering all entries: entries spanning the 3rd–5th and
				// the 4th–8th give the 3rd–8th. This range drives the hours data, the assignment
				// lookups and the audit.
				for(Pair<ID , TOHoursPerDay> reqIDHrsPerDayPair : wlCol){
					TOHoursPerDay item = reqIDHrsPerDayPair.getSecond();
					if(maxDateRange == null){
						maxDateRange = new TimeRange(item.getStartTime(), item.getEndTime());
					}
					if(maxDateRange.getStartDate().after(item.getStartTime()))
						maxDateRange.setStartDate(item.getStartTime());
					if(maxDateRange.getEndDate().before(item.getEndTime()))
						maxDateRange.setEndDate(item.getEndTime());
				}
				
				Organization org = CacheUtilBBM.getOrganizationByID(toPool.getOrganizationId());
				
				// Scheduled hours captured before any request is processed; the audit later
				// compares them with the same data read after the loop.
				DailyHoursBuckets beforeScanScheduledTOHours = TOCalendarUtil.getTOScheduledData(toPoolID, org, maxDateRange, null,null);
				DailyHoursBuckets allocatedTOHours = TOCalendarUtil.getTOAllocatedData(toPoolID, org, maxDateRange);
				
				// Assignments are fetched from the date getBackAyearforDate returns for the range
				// start, so org and pool lookups for an entry's start date fall within the loaded
				// data.
				Date minStDate = TOCalendarUtil.getBackAyearforDate(maxDateRange.getStartDate());
				HashMap wras = RequestUtil.getTOWaitlistManager().getWorkResourceAssignments(org,orgEmpIDs,minStDate,maxDateRange.getEndDate());
				HashMap<ID, List<EmpTOPoolAssignment>> empTOPoolAssnMap = getCalendarTimeOffDayFacade().getTOPoolsForWorkResources(orgEmpIDs, minStDate, maxDateRange.getEndDate());
				
				timeStart = Calendar.getInstance().getTimeInMillis();
				TORequestManager toReqMgr = getTORequestManager();
				// The time zone does not change the instant a Date holds, so this is simply the
				// current moment, used for the expiry comparison and the scan note.
				Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
				long level = RequestAggregate.getDetailLevelForValidation("time-off");
				
				// count is only increased inside a debug log statement, so it counts bucket loads
				// only when RM debug is on.
				int count = 0;
				DailyHoursBuckets availTOHours = null;
				for(Pair<ID , TOHoursPerDay> reqIDHrsPerDayPair : wlCol){

					try
					{
						// Available hours are built lazily and reused across entries; they are
						// rebuilt only after an approval sets them back to null. In a full check
						// no buckets are built and every entry goes straight to the request
						// checks.
						if (!fullCheck && availTOHours == null)
						{
							availTOHours = getAvailableHoursForDailyTOPool(toPool,org,maxDateRange,allocatedTOHours);
							if (RequestUtil.isRMDebugEnabled()) m_cat.info("getAvailableHoursForTOPool;loaded="+(count++));
						}
						
						if (!fullCheck)
						{
							// An entry failing the capacity check is skipped without loading its
							// request.
							if (!checkAvailableHrsForDailyPool(toPoolID,org,availTOHours,reqIDHrsPerDayPair.getSecond(),wras,empTOPoolAssnMap))
							{
								continue;
							}
						}
						TORequest req =(TORequest)toReqMgr.getRequestByID(reqIDHrsPerDayPair.getFirst(),false,false,level);
						// A request still waitlisted and not yet past its expiry date is
						// auto-processed. A waitlisted request past its expiry date is denied
						// with the expiry message; one no longer waitlisted is left as it is.
						if (req.isWaitlisted() && today.before(req.getWaitlistInfo().getTOWaitlistExpiryDate())) {
							if (!fullCheck)
							{
								m_cat.info("fullCheck="+fullCheck+": Req has avail hours TOChoice="+req.getWaitlistTOChoice().getID()+":EMPID="+req.getEmployeeID()+": ACCT MINS="+reqIDHrsPerDayPair.getSecond().getTotalMinutes()+": ST="+req.getWaitlistTOChoice().getStartDate()+":END="+req.getWaitlistTOChoice().getEndDate());						
							}
							// The result's first element is read as a boolean success flag and its
							// second as the new status; only the status "approved" clears the
							// cached buckets.
							Pair result = toReqMgr._autoProcess(req,"waitlist scan @ "+today,true);
							if (result != null && Boolean.parseBoolean(result.getFirst().toString()))
							{
								if (result.getSecond() != null)
								{
									m_cat.info("OLDSTATUS="+(req != null?req.getID()+" "+req.getRequestStatus():"NULL")+":NEWSTATUS="+result.getSecond());
									if (result.getSecond().equals("approved"))
									{
										// approved 1 request; need to recalculate the cached buckets
										availTOHours = null;
										m_cat.info("Approved Request in Waitlist scan; REQ="+req);
									}
								}
							}
						}
						else if (req.isWaitlisted()) {
							toReqMgr.denyRequest(req, RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE")); 
						}
					}
					catch(Exception e )
					{
						m_cat.info("Exception thrown for Request="+reqIDHrsPerDayPair.getFirst());
						handleException(Priority.INFO,e,false);
					}
				}
				
				// The scan is audited over the covering range with a calendar built from allocated
				// hours and the scheduled hours before and after the loop; the audit step is
				// skipped when the method returns early with no entries.
				DailyHoursBuckets afterScanScheduledTOHours = TOCalendarUtil.getTOScheduledData(toPoolID, org, maxDateRange, null,null);
				auditWaitlistScan(msgNotifyType, toPool, maxDateRange.getStartDate(), maxDateRange.getEndDate(), TOCalendarUtil.getTOCalendar(allocatedTOHours, beforeScanScheduledTOHours, afterScanScheduledTOHours));
				if (RequestUtil.isRMDebugEnabled()) m_cat.info(" PERF, after synch&autoprocess complete toPoolID="+toPoolID+";fullCheck="+fullCheck+":No of Rows="+(wlCol != null ? wlCol.size() : 0)+":,"+(Calendar.getInstance().getTimeInMillis() - timeStart)+":Msecs :startDate="+startDate+" :endDate="+endDate);
			}
		}
		catch (Exception e)
		{
			// Failures outside the per-entry handler, such as loading hours data, end the scan and
			// are rethrown wrapped in BbmException.
			handleException(e);
			throw new BbmException(e);
		}
	}
	
	/**
	 * Converts both dates to LocalDate in the organization's time zone before asking the work
	 * resource manager for valid assignments; any failure is wrapped in BbmException.
	 */
	public HashMap getWorkResourceAssignments(Organization org, Collection orgEmpIDs,Date startDate,Date endDate)throws BbmException
    {
        try
        {
        	return RequestUtil.getWorkResourceManager().getValidWorkResourceAssignments(orgEmpIDs, 
    	                new LocalDate(startDate, org.getTimeZone()), new LocalDate(endDate, org.getTimeZone()), false);
        }
        catch(Exception e)
        {
        	throw new BbmException(e);
        }
	}
	
	/**
	 * Records one audit entry for a pool scan, with the pool's ID and name, the date range, the
	 * calendar text and the notify-type string. A failure while building or saving it is logged at
	 * debug and swallowed, so it never fails the scan.
	 */
	private void auditWaitlistScan(int msgNotifyType, TOPool toPool, Date auditStDate, Date auditEndDate, String toCalendar) {
		AuditTrailEntry auditEntry = new AuditTrailEntry((short) 45, (short) 350, toPool.getId(), toPool.getName(), auditStDate, auditEndDate);
		try {
			String notifyType = TONotifyMessage.getNotifyString(msgNotifyType);
			auditEntry.addProperty("TIMEOFF_POOL", toCalendar, notifyType, false);
			EventAuditTrailManager auditManager = BbmManagerFactory.getEventAuditTrailManager();
			auditManager.createAuditEntry(auditEntry);
		} catch (Exception ex) {
        	// unable to log audit
        	m_cat.debug("unable to audit waitlist scan process for time off pool with id: " + toPool.getId() + " because of exception : " + ex.getMessage());
        }
	}
	
	/**
	 * Returns false when the entry is null or has no minutes, when no organization is found for
	 * the employee on the start date, or when the employee's pool on that date is not this pool.
	 * Entries whose activity uses an interval pool pass without a daily check. Otherwise the entry
	 * fits only when checkAllocation reports no short day, that is, returns null.
	 */
	private boolean checkAvailableHrsForDailyPool(ID pTOPoolID, Organization pTOPoolOrg,DailyHoursBuckets availBkts,TOHoursPerDay hrsPerDay,HashMap empWrs, Map<ID, List<EmpTOPoolAssignment>> empTOPoolAssnMap) throws Exception
	{
		boolean	result = false;
		if (	hrsPerDay != null && 	hrsPerDay.getTotalMinutes() > 0)
		{
			// Employee assignments come from the map loaded by the scan; a null organization is
			// logged as a terminated employee.
			Organization currOrg = TOCalendarUtil.getOrgforDate(hrsPerDay.getStartTime(),(Collection)empWrs.get(hrsPerDay.getEmployeeID()));
			if (currOrg==null) {
				m_cat.info("employee has been terminated EMP="+  hrsPerDay.getEmployeeID());
				return result;
			}
			List<EmpTOPoolAssignment> toPoolAssignmentsForEmployee = empTOPoolAssnMap.get(hrsPerDay.getEmployeeID());
			// The activity ID is adjusted before the pool lookup so that the activity-specific
			// pool assignments are matched.
			ID activityID = TOCalendarUtil.adjustForPoolByActivity(hrsPerDay.getActivityID());
			ID empTOPoolID = TOCalendarUtil.getTOPoolIDforDate(hrsPerDay.getStartTime(),toPoolAssignmentsForEmployee, activityID);
			if(empTOPoolID != null && empTOPoolID.equals(pTOPoolID)) {
				// requests on an interval pool pass without a daily check
				if(requestActivityUsesIntervalPool(hrsPerDay)) {
					return true;
				}
				// The buckets passed in are only checked, not reduced here; the scan accounts for
				// an approval by rebuilding them.
				DailyHoursBuckets bkt = TOHoursPerDayUtil.getDailyHoursBuckets(pTOPoolOrg, hrsPerDay);
				Date firstShortDay = availBkts.checkAllocation(bkt);
				result = firstShortDay == null;
			} else {
				m_cat.debug("ignoring TOHoursPerday because employee does not belong to this TOPOOLId="+empTOPoolID+": on start date of this:"+hrsPerDay);
			}
		} else {
			m_cat.info("total minutes are zero or hrsperday is null="+hrsPerDay);
		}
		return  result;
	}
	
	/**
	 * Returns true if the advanced RM license is active and the activity of the request
	 * is configured to use the Interval TO Pool.
	 * @param requestHrsPerDay
	 * @return false if the request activity does not support Interval TO Pool
	 * @throws Exception
	 */
	private boolean requestActivityUsesIntervalPool(TOHoursPerDay requestHrsPerDay) throws Exception {
		// The license is checked first, so activity properties are looked up only under the
		// advanced RM license.
		if(!LicenseUtil.isAdvancedRMLicense()) {
			return false;
		} 
		ID activityID = requestHrsPerDay.getActivityID();
		if(activityID == null) {
			return false;
		}
		ActivityProperties property = TORequestUtil.getActivityProperties(activityID);
		if (property ==  null) {
			return false;
		}
		return property.isUseIntervalTOPool(); 
	}
	
	/**
	 * Builds daily available hours for a pool: allocated hours minus the hours already scheduled
	 * for daily-pool allotment activities. The subtraction covers the bucket range widened to the
	 * organization's day start and day end.
	 */
	private DailyHoursBuckets getAvailableHoursForDailyTOPool(TOPool pTOPool,Organization org,TimeRange toRange,DailyHoursBuckets allocHrs) throws Exception
	{
		long currentime =  (new Date()).getTime();
		DailyHoursBuckets availHrs = new DailyHoursBuckets(allocHrs);
		Date stDate = availHrs.getDHBRangeStartAsOrgDayStart();
		Date enDate = availHrs.getDHBRangeEndAsOrgDayEnd();
		
		TimeRange availTOHoursBktsForOrgTimeRange  = new TimeRange(stDate,enDate);
		// Passing null asks TOCalendarUtil for the daily-pool allotment activities without a
		// narrowing argument; the result limits which scheduled hours are subtracted.
		Collection<ID> dailyPoolActivities = TOCalendarUtil.getListOfDailyPoolAllotmentActivities(null);
		DailyHoursBuckets orgSched = TOCalendarUtil.getTOScheduledData(pTOPool.getID(), org, availTOHoursBktsForOrgTimeRange, dailyPoolActivities,null);
		
		availHrs.subFromBucket(orgSched, stDate, enDate);
		if (RequestUtil.isRMDebugEnabled()) m_cat.info("TOTAL TIME for getAvailableHoursForDailyTOPool="+((new Date()).getTime() - currentime));
		return availHrs;
	}
	
	/**
	 * Finds the pools the employees belong to in the range and scans them through the collection
	 * overload; any failure is handled and rethrown as BbmException.
	 */
	public void triggerWaitlistScanForEmployeeIDs(Collection empIDs,int msgNotifyType,Date minStartDate,Date maxEndDate, boolean scanForOneEmpOnly) throws BbmException{
        try
        {
        	CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			Collection pTOPoolCol = toCalFacade.getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate);
			processWaitlistsForDecision(msgNotifyType, pTOPoolCol, minStartDate, maxEndDate);
        }
        catch (Exception e)
        {
        	handleException(e);
			throw new BbmException(e);
        }

	}
	
    /**
     * Scans every pool of the given organizations; the dates may be null, and the per-pool scan
     * then uses the current moment and the maximum date.
     */
    public void processOrgWaitlistsForDecision(Collection orgIDs, int msgNotifyType, Date startDate, Date endDate) throws BbmException {
    	 try
         {
         	CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
 			Collection pTOPoolCol = toCalFacade.getTOPoolsForOrgIDs(orgIDs);
 			processWaitlistsForDecision(msgNotifyType, pTOPoolCol, startDate, endDate);
         }
         catch (Exception e)
         {
        	 handleException(e);
 			throw new BbmException(e);
         }
     }
    
    /**
     * Scans each non-null pool that has both waitlisting and the scan flag on, always with
     * fullCheck false. A failure on one pool is handled and the remaining pools are still scanned.
     */
    private void processWaitlistsForDecision(int msgNotifyType, Collection toPoolSet, Date startDate, Date endDate) {
    	Iterator iterator = toPoolSet.iterator();
    	while (iterator.hasNext()) {
    		TOPool toPool = (TOPool) iterator.next();
    		if (toPool != null && toPool.isWaitlistEnabled() && toPool.isIsWaitlistscan()) {
    			try {
    				RequestUtil.getTOWaitlistManager().processWaitlistsForDecision (msgNotifyType, toPool,startDate, endDate, false);
    			}
    			catch (Exception e) {
    				handleException(e);
    			}
    		}
    	}
    }
    
    /**
     * Returns at once when the waitlist feature is off. Otherwise it enables the thread-local
     * cache for the duration of the dispatch and picks the scan scope from the notification type;
     * unlisted types do nothing.
     */
    public void processWaitlistScan(TONotifyMessage msgObj) throws BbmException {
        // check for waitlist feature enabled or not
        if(!TORequestUtil.isTOWaitlistFeatureEnabled()) return;

        boolean cacheEnabled = false;
        try {
            // The value returned by enable is kept so the finally block can pass it back to clear.
            cacheEnabled = ThreadLocalCache.enable();
            
            m_cat.debug("MDB TONotifyMessage: " + msgObj);
            switch(msgObj.getNotificationType()){
                case -1:
                case 8:
                case 14:
                {
                	// scan of a single pool
                	processWaitlistsForDecision(msgObj.getNotificationType(),msgObj.getTOPoolId(),msgObj.getStartDate(),msgObj.getEndDate(),false);
                }
                break;
                case 2:
                {
                	// scan the pools of the given employees from the beginning of time
                	triggerWaitlistScanForEmployeeIDs(msgObj.getEmployeeIDs(), msgObj.getNotificationType(), new Date(0L), null, false);
                }
                break;
                case 5:
                case 17:
                {
                    // For these types the message object holds the schedule change, which supplies
                    // both the employees and the date range.
                    ScheduleChangeDetails changeDetails = (ScheduleChangeDetails) msgObj.getObject();
                    triggerWaitlistScanForEmployeeIDs(changeDetails.getWorkResourceIDs(), msgObj.getNotificationType(), changeDetails.getStartDate(), changeDetails.getEndDate(), false);
                }
                break;
                case 9:
                case 10:
                case 11:
                case 12:
                    // For these types the message object must be a HashSet of organization IDs; no
                    // dates are passed, so the full default range is scanned.
                    processOrgWaitlistsForDecision((HashSet) msgObj.getObject(), msgObj.getNotificationType(), null, null);
                    break;
                case 15:
                {
                    triggerWaitlistScanForEmployeeIDs(msgObj.getEmployeeIDs(), msgObj.getNotificationType(), msgObj.getStartDate(), msgObj.getEndDate(), false);
                }
                break;
                case 18:
                {
                	// the message carries the pools to scan
                	processWaitlistsForDecision(msgObj.getNotificationType(), (Collection) msgObj.getObject(), msgObj.getStartDate(), msgObj.getEndDate());
                }
                break;
                case 19:
                {
                	// The single organization ID is wrapped in a list to reuse the organization
                	// entry point with the message's dates.
                	processOrgWaitlistsForDecision(Collections.singletonList(msgObj.getOrgId()), msgObj.getNotificationType(), msgObj.getStartDate(), msgObj.getEndDate());
                }
                break;
                case 20:
                {
                	// full check of a single pool over its whole range
                	processWaitlistsForDecision(msgObj.getNotificationType(), msgObj.getTOPoolId(), null, null, true);
                }
                break;
                default:
                    break;
            }
        } finally {
            ThreadLocalCache.clear(cacheEnabled);
        }
    }


    /**
     * Utility method to get the rank of a waitlist entry given the time off request
     * @param toReqID time off request id
     * @return
     */
    public int[] getWaitlistRank(ID toReqID)
    {
        int[] returnVal = new int[2];

        try
        {
            TORequest tor = (TORequest) getTORequestManager().getRequestByID(toReqID,false,false,71368706L);
            if (tor != null && tor.getRequestStatus().equals("waitlist"))
            {
                TOValidationCache cache = tor.getTOValidationCache();

                //Get ordered list and return the rank where toReqID is in the collection
                Pair pair = getOrderedTOWaitlistsForTOPool(cache.getTOPool(), tor.getWaitlistTOChoice().getStartDate(), tor.getWaitlistTOChoice().getEndDate(), false);

                //Loop through it and see where our asking rank is
                Collection col = (Collection)pair.getFirst();
                int count = 0;

                // The loop does not stop at the match; it runs over the whole list, so only the
                // last matching position would be kept.
                for(Iterator iterator = col.iterator(); iterator.hasNext(); )
                {
                    Pair reqIDHrsPerDayPair = (Pair) iterator.next();
                    if(reqIDHrsPerDayPair.getFirst().equals(toReqID))
                    {
                        returnVal[0] = count + 1;
                        returnVal[1] = col.size();
                    }
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            handleException(e);
        }
        return returnVal;
    }

	}
