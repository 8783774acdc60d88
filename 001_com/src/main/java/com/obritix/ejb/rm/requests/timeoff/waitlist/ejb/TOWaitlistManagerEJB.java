/*
 * Manages time-off waitlists: it creates, deletes and looks up waitlist records through
 * TOWaitlistDAO, ranks waitlisted requests for a pool, and runs scans that try to auto-process
 * waitlisted requests when pool hours allow. processWaitlistScan sends each notify message, by its
 * type, to a per-pool, per-employee or per-organization entry point. Scans from those entry points
 * end in processWaitlistsForDecision(int, TOPool, ...), which holds one static lock. That method
 * walks the ordered waitlist, checks hours against a lazily built bucket cache, and drops the
 * cache after each approval so the next check sees the approved hours. Many calls go through
 * RequestUtil.getTOWaitlistManager() rather than this, so they run on the manager returned there.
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
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Priority;

public class TOWaitlistManagerEJB extends SessionEJBBase {
	public TOWaitlistManagerEJB() {
		super.init(m_className);	
	}
	private static final String m_className = TOWaitlistManagerEJB.class.getName();
	private static Category m_cat = Log.initCategory(m_className);
	/**
	 * Length of a 24-hour day in milliseconds, used to widen a scan window by one day on each
	 * side; it is a fixed span, not a calendar day.
	 */
	private static final long oneDayInMilliSecs = 86400000L;
	private static final int INVALID_MSG_NOTIFY_TYPE = -999;

	@Override
	protected Category getCategory() {
		return m_cat;
	}
	
	
	
	/**
	 * Removes the waitlist record with this ID. The null check in finally covers a failing DAO
	 * constructor, and cleanUp still runs when deleteObject throws.
	 */
	public void deleteTOWaitlistRequestSetting(ID pTOWaitlistID) throws BbmRemoveException  {
		TOWaitlistDAO toWaitlistDAO = null;
		try {
			toWaitlistDAO = new TOWaitlistDAO();
			toWaitlistDAO.deleteObject(pTOWaitlistID);
		} finally {
			if (toWaitlistDAO != null)
				toWaitlistDAO.cleanUp();
		}
	}
	/**
	 * Returns the ID the DAO assigns to the new waitlist record; the return value is computed
	 * before cleanUp runs in finally.
	 */
	public ID createTOWaitlistRequest(TOWaitlist pTOWaitlist) 
	throws RmException, BbmCreateException  {
		TOWaitlistDAO toWaitlistDAO = null;
		try {
			toWaitlistDAO = new TOWaitlistDAO();
			return toWaitlistDAO.createTOWaitlistRequest(pTOWaitlist);
		} finally {
			if (toWaitlistDAO != null)
				toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Returns whatever the DAO finds for the given time-off request ID; the result when no record
	 * exists depends on the DAO.
	 */
	public TOWaitlist getTOWaitlistByTimeOffRequestId(ID toRequestId)  throws BbmFinderException {
		TOWaitlistDAO toWaitlistDAO = null;
		
		try {
			toWaitlistDAO = new TOWaitlistDAO();
			return toWaitlistDAO.getWaitlistByTimeOffRequestId(toRequestId);
		} finally {
			if (toWaitlistDAO != null)
				toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Denies all waitlisted time off requests that are past their waitlist expiry date.
	 * @throws BbmUpdateException
	 */
	public void updateStatusForExpiredTOWaitlistRequests() throws BbmUpdateException {
		TOWaitlistDAO toWaitlistDAO = null;
		try {
			toWaitlistDAO = new TOWaitlistDAO();

			Collection toReqIDCol = toWaitlistDAO.getWaitlistedTORequestIdsThatArePastExpiryDate();
			TORequestManager toReqMgr = getTORequestManager();
			long detailLevel = 1L;
			// Loads all expired requests in one call before any is updated.
			Collection toRequests = toReqMgr.getRequestsById(toReqIDCol, false, false, false, detailLevel);
			
			for (Iterator iterator = toRequests.iterator(); iterator.hasNext();) {
				TORequest toRequest = (TORequest) iterator.next();
				// The status is set on the object before updateRequest so that the saved request
				// carries the denial and its localized reason. Any failure ends the loop and is
				// wrapped, so requests after the failing one are left as they were.
				toRequest.setRequestStatus("denied");
				toReqMgr.updateRequest(toRequest, RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE"), true);
			}
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		} finally {
			if (toWaitlistDAO != null)
				toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Re-runs auto-processing for every request the DAO lists as waitlisted, loading each one
	 * separately. Any exception, including one for a single request, stops the scan and is
	 * rethrown as BbmUpdateException.
	 */
	public void scanAllTOWaitlistRequests() throws BbmUpdateException {
		TOWaitlistDAO toWaitlistDAO = null;
		try {
			toWaitlistDAO = new TOWaitlistDAO();
			Collection toReqIDCol = toWaitlistDAO.getAllWaitlistedTORequestIds();
			TORequestManager toReqMgr = getTORequestManager();
			long detailLevel = 71368706L;
			TORequest toRequest = null;
			ID reqID = null;
			for (Iterator iterator = toReqIDCol.iterator(); iterator.hasNext();) {
				reqID = (ID) iterator.next();
				toRequest = (TORequest)toReqMgr.getRequestByID(reqID, false, false, detailLevel);
				// The stored status is checked again so that only requests still in "waitlist" are
				// auto-processed.
				if (toRequest.getRequestStatus().equals("waitlist"))
					toReqMgr._autoProcess(toRequest, "waitlist scan @ "+(new Date()), true);
			}
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		} finally {
			if (toWaitlistDAO != null)
				toWaitlistDAO.cleanUp();
		}
	}
	
	/**
	 * Returns Pair(request IDs, requests sorted by pool priority). If the pool has no priority
	 * settings, the input IDs come back unchanged with a null list. Otherwise the requests are
	 * sorted with the pool's comparator and numbered from 1. For example, a sorted A, B, C get
	 * orders 1, 2, 3. Only when sortColumn is 23 is the ID list rebuilt from the sorted requests.
	 */
	public Pair sortAndSetPriortyOrderForWaitlists(List reqIDsSorted, ID pTOPoolID, int sortColumn, String sortDirStr,  long detailLevel, boolean runSoftValids) throws BbmException {
		TORequestDAO toDAO = null;
		
		List sbReqsList = null;
		try {
			CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			TOPool toPool = toCalFacade.getTOPool(pTOPoolID);
			Pair[] sortSeqPairArray = toPool.getTOWaitlistPriortyOrderSettings();
			if (sortSeqPairArray != null) {
				//Need this column for sorting by Priority order
				detailLevel |= 0x6410002L;
		
				toDAO = new TORequestDAO(detailLevel);
				// This sort needs Activity properties
				
				Collection sbReqs = getTORequestManager().getRequestsById(reqIDsSorted, false, runSoftValids, true, detailLevel);
				// false for pagedata, true for onlyReqAggrgates
				sbReqsList  = RequestUtil.getListFromCollection(sbReqs); 
				// A list of zero or one request needs no sort.
				if (sbReqsList.size() > 1) {
					Collections.sort(sbReqsList, new TORequestUtil.TOWailistComparator(sortSeqPairArray));
				}
				TORequest toRequest;
				// Priority numbers are set before any reversal, so the request first in priority
				// always holds order 1.
				for (int i=0; i < sbReqsList.size(); i++) {
					toRequest = (TORequest)sbReqsList.get(i);
			 	 	toRequest.setTOWaitlistPriorityOrder(i+1);
				}
				if (sortColumn == 23) {
					// The direction must match " DESC " with its spaces, ignoring case.
					if (" DESC ".equalsIgnoreCase(sortDirStr)) 
						RequestUtil.getListReversed(sbReqsList);
					//Now get the the requests id in the sorted order
					reqIDsSorted = new ArrayList();
					for (int i=0; i < sbReqsList.size(); i++) {
						toRequest = (TORequest)sbReqsList.get(i);
				 	 	reqIDsSorted.add(toRequest.getID());
					}

				}
			} //end if (sortSeqPairArray != null)
		} catch (Exception e) {
			// The cause is logged by handleException but not chained into the new exception.
			// methodFinish runs on every exit path.
			handleException(e);
			throw new BbmException();
		} finally {
			if (toDAO != null)
				toDAO.cleanUp();
			methodFinish();			
		}
		return new Pair(reqIDsSorted, sbReqsList);
	}
	
	
	protected static CommonRequestManager getCommonRequestManager() throws BbmCreateException{
		return RmManagerFactory.getInstance(true).getCommonRequestManager();
	}
	
	protected static TORequestManager getTORequestManager() throws BbmCreateException{
		return RmManagerFactory.getInstance(true).getTimeOffRequestManager();
	}

	 /**
	  * Returns Pair(ordered waitlist items, employee IDs in the pool for the range). Each item is
	  * a Pair of request ID and TOHoursPerDay. An empty list with a null second element comes back
	  * when the waitlist is off, when checkForAutoScan is set and the pool's scan flag is off, or
	  * when no employees fall in the range.
	  */
	 public Pair getOrderedTOWaitlistsForTOPool(TOPool pTOPool, Date stDate, Date enDate, boolean checkForAutoScan) 
	throws BbmFinderException {
		try {

			if (!pTOPool.isWaitlistEnabled() || (checkForAutoScan && !pTOPool.isIsWaitlistscan())) {
				return new Pair(Collections.emptyList(), null);
			}		
			
			Collection empIDsFiltered = RmManagerFactory.getInstance(true).getTimeOffDayFacade().getEmployeeIDsForTOPool(pTOPool.getID(), stDate, enDate);
			
			//No employees in the pool for this range
			if (empIDsFiltered == null || empIDsFiltered.isEmpty()) {
				return new Pair(Collections.emptyList(), null);
			}
			TOHoursPerDayManager hrsPerDayMgr = RmManagerFactory.getInstance(true).getTOHoursPerDayManager();		
			return new Pair(hrsPerDayMgr.getOrderedTOWaitlists(pTOPool, empIDsFiltered, stDate, enDate), empIDsFiltered);

			
		} catch (Exception e) {

			// Failures are logged without rethrow by handleException and then wrapped into a
			// BbmFinderException for the caller.
			handleException(e, false);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		}
	}
	
	/**
	 * A single static lock object, so every scan in this JVM that reaches the synchronized block
	 * runs after any other has finished, whatever the pool.
	 */
	private static final ID genericlock = new ID(-3001);
	/**
	 * Shadowed by local variables of the same name in the methods below, which use their own
	 * values.
	 */
	final static long detailLevel = 71368706L;
	/**
	 * Resolves the pool by ID and hands off to the TOPool overload. Exceptions are printed here
	 * and not rethrown, so the caller returns normally even when the scan failed.
	 */
	public void processWaitlistsForDecision(int msgNotifyType, ID pTOPoolID, final Date startDate, final Date endDate, boolean fullCheck) throws BbmException {
		try {
			
			CalendarTimeOffDayFacade ctodf = this.getCalendarTimeOffDayFacade();
			TOPool pTOPool = ctodf.getTOPool(pTOPoolID);
			RequestUtil.getTOWaitlistManager().processWaitlistsForDecision(msgNotifyType, pTOPool, startDate, endDate, fullCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private CalendarTimeOffDayFacade getCalendarTimeOffDayFacade() throws BbmCreateException {
		return RmManagerFactory.getInstance().getTimeOffDayFacade();
	}
	
	public void processWaitlistsForDecision(int msgNotifyType, TOPool toPool, Date startDate, Date endDate, boolean fullCheck) throws BbmException {
		try {
			ID toPoolID = toPool.getID();
			m_cat.debug("processWaitlistsForDecision toPoolID="+toPoolID+" :startDate="+startDate+" :endDate="+endDate);
			long timeStart = Calendar.getInstance().getTimeInMillis();
			if (RequestUtil.isRMDebugEnabled()) {
				m_cat.info(" PERF, BEFORE synchronized(orgLock),toPoolID="+toPoolID+" :"+(Calendar.getInstance().getTimeInMillis() - timeStart) + " Msecs"+" :startDate="+startDate+" :endDate="+endDate);
			}
			
			timeStart = Calendar.getInstance().getTimeInMillis();
			// The lock covers range widening, loading, every auto-processing call and the audit,
			// so two scans never change the same hours at the same time.
			synchronized (genericlock) {
				//Widen the range by one day on each side; open ends default to now and the maximum date
				if (startDate != null) {
					// For example, a start of 1,000,000,000 ms becomes 913,600,000 ms; a null end
					// becomes RequestUtil.MAX_DATE.
					startDate = new Date(startDate.getTime() - oneDayInMilliSecs);
				} else {
					startDate = new Date();
				}
				if (endDate != null) {
					endDate = new Date(endDate.getTime() + oneDayInMilliSecs);
				} else {
					endDate = new Date(RequestUtil.MAX_DATE.getTime());
				}
				
				// Passing true makes pools with auto scan turned off return an empty list, so such
				// pools exit below without an audit entry.
				Pair pair = RequestUtil.getTOWaitlistManager().getOrderedTOWaitlistsForTOPool(toPool, startDate, endDate, true);
				Collection wlCol = (Collection) pair.getFirst();
				if (wlCol == null || wlCol.isEmpty()) {
					m_cat.info(" PERF, No Waitlisted Requests to scan ,toPoolID="+toPoolID+" :"+(Calendar.getInstance().getTimeInMillis() - timeStart) + " Msecs"+" :startDate="+startDate+" :endDate="+endDate);
					// Returning here leaves the synchronized block and releases the lock, and no
					// audit is written.
					return;
				}
				if (RequestUtil.isRMDebugEnabled()) {
					m_cat.info(" PERF, after _getOrderedTOWaitlistsForOrg,"+(Calendar.getInstance().getTimeInMillis() - timeStart) + " Msecs size="+(wlCol != null ? wlCol.size() : 0));
				}
				
				Collection orgEmpIDs = (Collection)pair.getSecond();
				TimeRange maxDateRange = null;
				// Builds the span from the earliest start to the latest end over all items. For
				// example, items from day 2 to day 4 and from day 3 to day 7 give day 2 to day 7.
				// All later loads use this span rather than the widened input dates.
				for (Iterator iterator = wlCol.iterator(); iterator.hasNext();) {
					Pair reqIDHrsPerDayPair = (Pair)iterator.next();
					TOHoursPerDay item = (TOHoursPerDay) reqIDHrsPerDayPair.getSecond(); //ordinal 1
					if (maxDateRange == null) {
						maxDateRange = new TimeRange(item.getStartTime(), item.getEndTime());
					}
					if (maxDateRange.getStartDate().after(item.getStartTime()))
						maxDateRange.setStartDate(item.getStartTime());
					if (maxDateRange.getEndDate().before(item.getEndTime()))
						maxDateRange.setEndDate(item.getEndTime());
				}
				Organization org1 = CacheUtilBBM.getOrganizationByID(toPool.getOrganizationId());
				// Scheduled hours before the scan are kept and later compared with the scheduled
				// hours after it in the audit text.
				DailyHoursBuckets beforeScanScheduledTOHours = TOCalendarUtil.getTOScheduledData(toPoolID, org1, maxDateRange, null);
				
				DailyHoursBuckets allocatedTOHours = TOCalendarUtil.getTOAllocatedData(toPoolID, org1, maxDateRange);

				// Assignments and pool memberships are loaded from a date earlier than the span
				// start so that records which began before the span can still be resolved on each
				// request's start date.
				Date minStDate = TOCalendarUtil.getBackAyearforDate(maxDateRange.getStartDate());
				HashMap wras = RequestUtil.getTOWaitlistManager().getWorkResourceAssignments(org1, orgEmpIDs, minStDate, maxDateRange.getEndDate());
				
				HashMap empTOPoolAssnMap = getCalendarTimeOffDayFacade().getTOPoolsForWorkResources(orgEmpIDs, minStDate, maxDateRange.getEndDate());
				timeStart = Calendar.getInstance().getTimeInMillis();
				TORequestManager toReqMgr = getTORequestManager();
				// getTime returns the current instant; the GMT zone does not change the Date
				// value.
				Date today = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
				// Local level used when loading each request; it hides the static field of the
				// same name.
				long detailLevel = RequestAggregate.getDetailLevelForValidation("time-off");
				int count = 0;
				DailyHoursBuckets availTOHours = null;
					
				//Get the Available Hours for the whole of pool for whole of time period
				for (Iterator iterator = wlCol.iterator(); iterator.hasNext();) {
					Pair reqIDHrsPerDayPair = (Pair)iterator.next();
	                try {
									// With fullCheck set, no hours check is made and every
									// waitlisted request goes to auto-processing.
									if (!fullCheck) {
										//Only do this expensive calculation when the available hours are not cached
										if(availTOHours == null) {
											// The bucket cache is rebuilt only when it is null: on
											// the first request, and again after runAutoProcessing
											// has cleared it following an approval.
											availTOHours = this.getAvailableHoursForDailyTOPool(toPool, org1, maxDateRange, allocatedTOHours);
											if (RequestUtil.isRMDebugEnabled()) {
												m_cat.info("getAvailableHoursForTOPool;loaded="+count++);									
											}
										}
									}

									// Requests that fail the hours or membership check are skipped
									// untouched and stay waitlisted.
									if (!fullCheck && !this.checkAvailableHrsForDailyPool(toPoolID, org1, availTOHours, (TOHoursPerDay)reqIDHrsPerDayPair.getSecond(), wras, empTOPoolAssnMap)) continue;
									TORequest req = (TORequest)toReqMgr.getRequestByID((ID)reqIDHrsPerDayPair.getFirst(), false, false, detailLevel);
									// Requests past their expiry date are denied here instead of
									// being processed.
									if (isWaitListedAndNotExpired(today, req)) {
										logFullCheck(fullCheck, reqIDHrsPerDayPair, req);
										availTOHours = runAutoProcessing(toReqMgr, today, availTOHours, req);
									 } else {
										 toReqMgr.denyRequest(req, RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_DENIED_WAITLIST_EXPIRYDATE"));
									 }
	                }
					catch (Exception e) {
						m_cat.info("Exception thrown for Request="+reqIDHrsPerDayPair.getFirst());
						
						// A failure on one request is logged at INFO and the loop goes on to the
						// next request, unlike failures outside this loop, which are rethrown.
						SessionEJBBase.handleException(Priority.INFO, e, false);
	                }
				}
				// Scheduled hours are read again over the same span after the scan, so the audit
				// text shows the change the scan caused.
				DailyHoursBuckets afterScanScheduledTOHours = TOCalendarUtil.getTOScheduledData(toPoolID, org1, maxDateRange, null);
				String tocal = TOCalendarUtil.getTOCalendar(allocatedTOHours, beforeScanScheduledTOHours, afterScanScheduledTOHours);
				auditWaitlistScan(msgNotifyType, toPool, maxDateRange.getStartDate(), maxDateRange.getEndDate(), tocal);
				

		    	if (RequestUtil.isRMDebugEnabled()) {
					m_cat.info(" PERF, after synch&autoprocess complete toPoolID="+toPoolID+";fullCheck="+fullCheck+":No of Rows="+ (wlCol != null ? wlCol.size() : 0) + ":,"+ 
							(Calendar.getInstance().getTimeInMillis() - timeStart) + ":Msecs" + " :startDate="+startDate+" :endDate="+endDate);
		    	}
		    }

		} catch (Exception e) {
			handleException(e);
			throw new BbmException(e);
		}
	}
	
	
	/**
	 * Returns null only when the first element of the result reads as "true" and the second
	 * element equals "approved"; the caller then rebuilds its available-hours cache. Any other
	 * outcome returns the cache unchanged.
	 */
	private DailyHoursBuckets runAutoProcessing(TORequestManager toReqMgr, Date today, DailyHoursBuckets availTOHours, TORequest req) throws BbmUpdateException, RmHardValidationException, MultiUserException, RemoteException {
		Pair result;
		
		result = toReqMgr._autoProcess(req, "waitlist scan @ "+today, true);
		if (result != null && Boolean.parseBoolean(result.getFirst().toString()) && result.getSecond() != null) {
			m_cat.info("OLDSTATUS="+(req != null ? req.getID()+" "+req.getRequestStatus() : "NULL")+":NEWSTATUS="+result.getSecond());
			if (result.getSecond().equals("approved")) {
				//the one and only time we set it to null.. continue looping for other approvals 
				//time to deduct from the current cache
				m_cat.info("Approved Request in Waitlist scan; REQ="+req);
				return null;
			}
		}
		return availTOHours;
	}

	private void logFullCheck(boolean fullCheck, Pair reqIDHrsPerDayPair, TORequest req) {
		// Logs only for the hours-checked path.
		if (!fullCheck) 
			m_cat.info("fullCheck="+fullCheck+": Req has avail hours TOChoice="+req.getWaitlistTOChoice().getID()+":EMPID="+req.getEmployeeID()+": ACCT MINS="+((TOHoursPerDay)reqIDHrsPerDayPair.getSecond()).getTotalMinutes()+": ST="+req.getWaitlistTOChoice().getStartDate()+":END="+req.getWaitlistTOChoice().getEndDate());
	}



	private boolean isWaitListedAndNotExpired(Date today, TORequest req) {
		// The check is strict: a request whose expiry equals the current instant counts as
		// expired.
		return req.isWaitlisted() && today.before(req.getWaitlistInfo().getTOWaitlistExpiryDate());
	}


	/**
	 * Converts both bounds to LocalDate in the organization's time zone before asking for valid
	 * assignments, and wraps any failure in BbmException.
	 */
	public HashMap getWorkResourceAssignments(Organization org,Collection orgEmpIDs, Date startDate, Date endDate) throws BbmException {
		try {
			return  RequestUtil.getWorkResourceManager().getValidWorkResourceAssignments(orgEmpIDs, 
					new LocalDate(startDate, org.getTimeZone()), 
					new LocalDate(endDate, org.getTimeZone()), false);

		} catch (Exception e) {
			throw new BbmException(e);
		} 
	}


	
	/**
	 * Builds an audit entry with fixed type codes, the pool's ID and name, and the scanned span,
	 * and adds the calendar text under the notify type's string.
	 */
	private void auditWaitlistScan(int msgNotifyType, TOPool toPool, Date auditStDate, Date auditEndDate, String toCalendar) {
		AuditTrailEntry auditEntry = new AuditTrailEntry(
				(short) 45, 
				(short) 350,				
				toPool.getId(), 
				toPool.getName(), 
				auditStDate, 
				auditEndDate);
		try {
			String notifyType = TONotifyMessage.getNotifyString(msgNotifyType);
			auditEntry.addProperty("TIMEOFF_POOL", toCalendar, notifyType, false);
			EventAuditTrailManager auditManager = BbmManagerFactory.getEventAuditTrailManager();
			auditManager.createAuditEntry(auditEntry);
		} catch (Exception e) {
		    m_cat.debug("unable to audit waitlist scan process for time off pool with id: "+toPool.getId()+" because of exception : "+e.getMessage());
		}
	}

	
	/**
	 * Returns false when minutes are zero or hrsPerDay is null, when no organization is found for
	 * the employee on the start date, or when the employee's pool on that date is another pool. It
	 * returns true for activities that use an interval pool. Otherwise it returns true only when
	 * checkAllocation reports no short day.
	 */
	private boolean checkAvailableHrsForDailyPool(ID pTOPoolID, Organization pTOPoolOrg, DailyHoursBuckets availBkts, TOHoursPerDay hrsPerDay, HashMap empWrs, HashMap empTOPoolAssnMap) throws Exception {
		
		boolean result = false;
		if (hrsPerDay != null && hrsPerDay.getTotalMinutes() > 0) {
			//check if the employee has terminated on this date 
			Organization currOrg = TOCalendarUtil.getOrgforDate(hrsPerDay.getStartTime(), (Collection)empWrs.get(hrsPerDay.getEmployeeID()));
			if (currOrg == null) {
				 m_cat.info("employee has been terminated EMP="+hrsPerDay.getEmployeeID());
				return result;
			}
			 
			//Make sure that the employee is in the TOPool that we are processing for 
			ID empTOPoolID = TOCalendarUtil.getTOPoolIDforDate(hrsPerDay.getStartTime(), (Collection)empTOPoolAssnMap.get(hrsPerDay.getEmployeeID()));
			if (empTOPoolID == null || !empTOPoolID.equals(pTOPoolID)) {
				 m_cat.debug("ignoring TOHoursPerday because employee does not belong to this TOPOOLId="+empTOPoolID+": on start date of this:"+hrsPerDay);
				return result;
			}
			
			//If the request is for an activity that uses an interval TO pool,
			//then we always return true
			if (requestActivityUsesIntervalPool(hrsPerDay)) return true;
			
			DailyHoursBuckets bkt = TOHoursPerDayUtil.getDailyHoursBuckets(pTOPoolOrg, hrsPerDay);
			Date firstShortDay = availBkts.checkAllocation(bkt);
			result = firstShortDay == null; //means no problems
		} else {
			m_cat.info("total minutes are zero or hrsperday is null="+hrsPerDay);
		}
		return result;
	}

	/**
	 * True only when the advanced license is present, the activity ID is set, its properties are
	 * found and they mark the interval pool.
	 */
	private boolean requestActivityUsesIntervalPool(TOHoursPerDay requestHrsPerDay) throws Exception {
		if (!LicenseUtil.isAdvancedRMLicense())
			return false;
		
		ID activityID = requestHrsPerDay.getActivityID();
		if (activityID == null)
			return false;
        ActivityProperties property = TORequestUtil.getActivityProperties(activityID);
        if (property == null)
        	return false;
        return property.isUseIntervalTOPool();
	}


	/**
	 * Starts from buckets built from the allocated hours, widens their range to whole organization
	 * days, then subtracts the organization's scheduled time for daily-pool allotment activities
	 * over that range.
	 */
	private DailyHoursBuckets getAvailableHoursForDailyTOPool(TOPool pTOPool, Organization org, TimeRange toRange, DailyHoursBuckets allocHrs) throws Exception {
		
		long currentime = new Date().getTime();
		DailyHoursBuckets availHrs = new DailyHoursBuckets(allocHrs);
		
		Date stDate = availHrs.getDHBRangeStartAsOrgDayStart();
		Date enDate = availHrs.getDHBRangeEndAsOrgDayEnd();
		
		TimeRange availTOHoursBktsForOrgTimeRange = new TimeRange(stDate,enDate);
		
		Collection<ID> dailyPoolActivities = TOCalendarUtil.getListOfDailyPoolAllotmentActivities();
		DailyHoursBuckets orgSched = TOCalendarUtil.getTOScheduledData(pTOPool.getID(), org, availTOHoursBktsForOrgTimeRange, dailyPoolActivities);
		//besides the allocation bkts for the pTOPool - we are trimming the time remaining for the org
		availHrs.subFromBucket(orgSched, stDate, enDate);
		
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.info("TOTAL TIME for getAvailableHoursForDailyTOPool="+(new Date().getTime() - currentime));
		}
		
		return availHrs;
	}


	/**
	 * Finds the pools the employees belong to within the dates and scans each one; a null end is
	 * passed on and becomes RequestUtil.MAX_DATE in the scan.
	 */
	public void triggerWaitlistScanForEmployeeIDs(Collection empIDs, int msgNotifyType, Date minStartDate, Date maxEndDate, boolean scanForOneEmpOnly) throws BbmException {
		try {
			Collection pTOPoolCol = getCalendarTimeOffDayFacade().getTOPoolsForEmployees(empIDs, minStartDate, maxEndDate);
			processWaitlistsForDecision(msgNotifyType, pTOPoolCol, minStartDate, maxEndDate);
		
		} catch (Exception e) {
			handleException(e);
			throw new BbmException(e);
		}
	}
	/**
	 * Scans every pool of the given organizations. Null dates are passed through and become the
	 * current time and RequestUtil.MAX_DATE in the scan.
	 */
	public void processOrgWaitlistsForDecision(Collection orgIDs, int msgNotifyType, Date startDate, Date endDate) throws BbmException {
		try {
			CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			Collection pTOPoolCol;
					pTOPoolCol = toCalFacade.getTOPoolsForOrgIDs(orgIDs);
					processWaitlistsForDecision(msgNotifyType, pTOPoolCol, startDate, endDate);
		
			} catch (Exception e) {
				handleException(e);
				throw new BbmException(e);
			}	
		
	}

	//Scans each waitlist-enabled pool in turn
	private void processWaitlistsForDecision(int msgNotifyType, Collection toPoolSet, Date startDate, Date endDate) {
		for (Iterator iterator = toPoolSet.iterator(); iterator.hasNext();) {
			TOPool toPool = (TOPool) iterator.next();
			if (toPool != null && toPool.isWaitlistEnabled() && toPool.isIsWaitlistscan()) {
				try {
					RequestUtil.getTOWaitlistManager().processWaitlistsForDecision(msgNotifyType, toPool, startDate, endDate, false);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
		
	}
	
	/**
	 * Nothing runs, not even the thread-local cache, when the waitlist feature is off. The flag
	 * returned by enable is handed back to clear in finally, so the cache is cleared on every exit
	 * path.
	 */
	public void processWaitlistScan(TONotifyMessage msgObj) throws BbmException {
		if (!TORequestUtil.isTOWaitlistFeatureEnabled())
			return; //we dont do anything if the feature is not enabled
			
		boolean cacheEnabled = false;
		try {
			
			cacheEnabled = ThreadLocalCache.enable();
			m_cat.debug("MDB TONotifyMessage: "+msgObj);
			// Each type picks its scope: a single pool, the employees in the message, employees
			// from schedule change details, a set of organizations, a collection of pools, or one
			// organization. Types not listed are ignored.
			switch (msgObj.getNotificationType()) {
				case -1:
				case 8:
				case 14:
					processWaitlistsForDecision(msgObj.getNotificationType(), msgObj.getTOPoolId(), msgObj.getStartDate(), msgObj.getEndDate(), false);
					break;

				case 2: 
					// A start of new Date(0) and a null end scan each pool of these employees over
					// its whole waitlist.
					triggerWaitlistScanForEmployeeIDs(msgObj.getEmployeeIDs(), msgObj.getNotificationType(), new Date(0), null, false);
					break;

				case 5:
				case 17: {
					ScheduleChangeDetails changeDetails = (ScheduleChangeDetails) msgObj.getObject();
					triggerWaitlistScanForEmployeeIDs(changeDetails.getWorkResourceIDs(), msgObj.getNotificationType(), changeDetails.getStartDate(), changeDetails.getEndDate(), false);
					break;
				}

				case 9:
				case 10:
				case 11:
				case 12:
					// The message object must be a HashSet of organization IDs; the null dates
					// give a scan from now to RequestUtil.MAX_DATE.
					processOrgWaitlistsForDecision((HashSet)msgObj.getObject(), msgObj.getNotificationType(), null, null);
					break;
					
				case 15:
					triggerWaitlistScanForEmployeeIDs(msgObj.getEmployeeIDs(), msgObj.getNotificationType(), msgObj.getStartDate(), msgObj.getEndDate(), false);
					break;
					
				case 18:
					processWaitlistsForDecision(msgObj.getNotificationType(), (Collection)msgObj.getObject(), msgObj.getStartDate(), msgObj.getEndDate());
					break;
					
				case 19:
					processOrgWaitlistsForDecision(Collections.singletonList(msgObj.getOrgId()), msgObj.getNotificationType(), msgObj.getStartDate(), msgObj.getEndDate());
					break;

				case 20: //full scan of the pool
					// The only path that scans with fullCheck true, which skips the hours checks;
					// the null dates give a scan from now to RequestUtil.MAX_DATE.
					processWaitlistsForDecision(msgObj.getNotificationType(), msgObj.getTOPoolId(), null, null, true);										
					break;
					
				default:
					break;
			}//end switch
		} finally {
			ThreadLocalCache.clear(cacheEnabled);
		}
	}

	
	/**
	 * Returns {position, total} with a 1-based position; it returns {0, 0} when the request is not
	 * waitlisted, is not in the list, or an error occurs. For example, the third request of five
	 * gives {3, 5}. checkForAutoScan is false, so a rank is found even when the pool's scan flag
	 * is off.
	 */
	public int[] getWaitlistRank(final ID toReqID)  {
		int[] returnVal = new int[2];
		try {
			long detailLevel = 71368706L;
			TORequest tor = (TORequest)getTORequestManager().getRequestByID(toReqID, false, false, detailLevel);
			if (tor != null && tor.getRequestStatus().equals("waitlist")) {
				Pair pair = this.getOrderedTOWaitlistsForTOPool(tor.getValidationCache().getTOPool(), tor.getWaitlistTOChoice().getStartDate(), tor.getWaitlistTOChoice().getEndDate(), false);
				Collection col = (Collection)pair.getFirst();
				int count = 0;
				for (Iterator iterator = col.iterator(); iterator.hasNext();) {
					Pair reqIDHrsPerDayPair = (Pair)iterator.next();
					// The loop does not stop at a match; if the ID appeared twice, the last
					// position would be kept.
					if (reqIDHrsPerDayPair.getFirst().equals(toReqID)) {
						returnVal[0] = count + 1;
						returnVal[1] = col.size();
					}
					count++;
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		return returnVal;
	}
	
	}
