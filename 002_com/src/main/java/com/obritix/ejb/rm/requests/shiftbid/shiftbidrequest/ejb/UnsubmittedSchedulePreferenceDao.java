/*
 * Reads and writes per-employee schedule preferences that are kept apart from submitted shift-bid
 * requests, using SQL with CTEs, MERGE and a #temp table. Instance methods run their SQL through
 * the inherited dmo, while the two static methods take a Jdmo from the caller and work from a
 * single request ID. The read queries join stored preferences to biddable schedules that still
 * have available instances in auctions not flagged for single shifts, and check each schedule
 * against the bidder's live requests (those not withdrawn or invalid). The write methods merge
 * preferences in from a temp table or from a request, copy them onto pending requests, or delete
 * them for a request.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidPreference;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.ejb.rm.util.BasicJdmoDao;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.orm.JdmoOrm;
import com.obritix.ejb.rm.util.orm.WriteOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnsubmittedSchedulePreferenceDao extends BasicJdmoDao {

	
	/**
	 * The CTE lists schedules in the employee's live requests for the auction. The outer query
	 * keeps a stored preference only when its schedule is in no such request, or that request is
	 * pending or escalated. Any other live status drops the row. Placeholder order is auction,
	 * employee (CTE), then auction, employee (outer).
	 */
	private static final String UN_SUBMITTED_PERFERENCE_FOR_EMPLOYEE_SQL =
		";with SubmittedRequests as ("
		+ " 	select RqstBSH.BIDDABLESCHEDULEID,SBR.PREFERENCE as BidRequestPreference, R.REQUESTSTATUS  "
		+ "  	from SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH "
		+ " inner join SHIFTBIDREQUEST SBR on RqstBSH.SHIFTBIDREQUESTID = SBR.ID"
		+ " inner join SHIFTBIDDER SB on SB.ID = SBR.SHIFTBIDDERID"
		+ "	inner join REQUEST R on R.ID = SBR.ID"
		+ " where  SBR.SHIFTBIDAUCTIONID = ? and SB.EMPLOYEEID = ? and R.REQUESTSTATUS not in ('withdrawn', 'invalid') "
		+" ) " 

		+ " select SBP.BIDDABLESCHEDULEID, SBP.Preference as UnSubmittedPreference, "
		+ " SubmittedRequests.BidRequestPreference, NUMOFAVAILINSTANCES as NumberOfAvailableShifts "
   	    + " from UNSUBMITTEDSHIFTBIDPREFERENCE SBP "
    	+ "   	inner join BIDDABLESCHEDULE BSH on SBP.BiddableScheduleID = BSH.ID "
    	+ "   	inner join SHIFTBIDAUCTION A on BSH.SHIFTBIDAUCTIONID = A.ID "
    	+ "    left join SubmittedRequests on SubmittedRequests.BIDDABLESCHEDULEID = SBP.BIDDABLESCHEDULEID"
    	+ " where   A.ISFORSINGLESHIFTS = 0 and A.ID = ? and "
    	+ "  SBP.EmployeeID = ? and BSH.NUMOFAVAILINSTANCES > 0 and "
    	+ "  (SubmittedRequests.BIDDABLESCHEDULEID is null or SubmittedRequests.REQUESTSTATUS in ('pending', 'escalated') ) "
		;
	
	/**
	 * Both IDs are passed twice because the four placeholders appear in the order auction,
	 * employee, auction, employee.
	 */
	public Map<ID, ShiftBidPreference> getUnsubmittedSchedulePreference(ID auctionID, ID employeeID) {	
		List<ShiftBidPreference> preferences = JdmoOrm.toObjects(ShiftBidPreference.class, dmo, UN_SUBMITTED_PERFERENCE_FOR_EMPLOYEE_SQL, auctionID, employeeID, auctionID, employeeID);
		return convertListToMap(preferences);
	}


	/**
	 * Keyed by biddable schedule ID, so a later row replaces an earlier one with the same
	 * schedule. For example, if one schedule sits in two live requests, the left join yields two
	 * rows and only the last is kept. An empty list gives an empty map.
	 */
	private Map<ID, ShiftBidPreference> convertListToMap(List<ShiftBidPreference> preferences) {
		Map<ID, ShiftBidPreference> result = new HashMap<ID, ShiftBidPreference>(preferences.size());
		for(ShiftBidPreference p : preferences)
			result.put(p.getBiddableScheduleID(), p);				
		return result;
	}


	// Ends with "and"; the variants below append the final condition.
	private static final String UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL_BASE =
			";with SubmittedRequests as ("
			+ " 	select RqstBSH.BIDDABLESCHEDULEID,SBR.PREFERENCE as BidRequestPreference, R.REQUESTSTATUS  "
			+ " 	from SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH "
			+ " inner join SHIFTBIDREQUEST SBR on RqstBSH.SHIFTBIDREQUESTID = SBR.ID"
			+ "	inner join REQUEST R on R.ID = SBR.ID"
			+ " where  SBR.SHIFTBIDAUCTIONID = ? and SBR.SHIFTBIDDERID = ? and R.REQUESTSTATUS not in ('withdrawn', 'invalid') "
			+" ) " 
			     
			+ " select SBP.BIDDABLESCHEDULEID, SBP.Preference as UnSubmittedPreference, "
			+ " SubmittedRequests.BidRequestPreference , SBP.EmployeeID, NUMOFAVAILINSTANCES as NumberOfAvailableShifts "
		+ "     from UNSUBMITTEDSHIFTBIDPREFERENCE SBP "
		+ "    	inner join BIDDABLESCHEDULE BSH on SBP.BiddableScheduleID = BSH.ID "
		+ "    	inner join SHIFTBIDAUCTION A on BSH.SHIFTBIDAUCTIONID = A.ID "
		+ "   inner join SHIFTBIDDER SB on SB.SHIFTBIDAUCTIONID = BSH.SHIFTBIDAUCTIONID and SB.EMPLOYEEID = SBP.EmployeeID "
		+ "   left join SubmittedRequests on SubmittedRequests.BIDDABLESCHEDULEID = SBP.BIDDABLESCHEDULEID"
		+ " where   A.ISFORSINGLESHIFTS = 0  and BSH.NUMOFAVAILINSTANCES > 0 "
		+ " and A.ID = ? and  "
		+ " SB.ID = ? " + " and  "		
		;
		
	/**
	 * This variant lets a preference through when its schedule is in no live request, or its
	 * request is still pending or escalated.
	 */
	private static final String UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL_INCLUDE_PENDING = UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL_BASE 
			+ " (SubmittedRequests.BIDDABLESCHEDULEID is null or SubmittedRequests.REQUESTSTATUS in ('pending', 'escalated') ) "
			;
	
	/**
	 * This stricter variant keeps a preference only when its schedule is in no live request at
	 * all.
	 */
	private static final String UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL = UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL_BASE + 
		" (SubmittedRequests.BIDDABLESCHEDULEID is null) "
		;
	
	/**
	 * The bidder form filters the CTE by SHIFTBIDDERID and resolves the bidder to its employee
	 * through the SHIFTBIDDER join. It also selects EmployeeID. It uses the pending-inclusive
	 * filter.
	 */
	public Map<ID, ShiftBidPreference> getUnsubmittedSchedulePreferenceForBidder(ID auctionID, ID bidderID) {	
		List<ShiftBidPreference> preferences = JdmoOrm.toObjects(ShiftBidPreference.class, dmo, 
				UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL_INCLUDE_PENDING,
				auctionID, bidderID, auctionID, bidderID);
		return convertListToMap(preferences);
	}
	
	public void updateUnsubmittedSchedulePreference(Collection<UnsubmittedShiftBidPreference> preferences){
		try {
			// The merge below reads this temp table by name, so the name must match it. employeeID
			// is left out so that the employee is taken from SHIFTBIDDER via bidderID instead.
			WriteOptions options = new WriteOptions("#MergePerferences");
			options.setExcludedProperties("employeeID");
			// This must run before the merge, which reads the temp table through the same dmo.
			JdmoOrm.insertToTempTable(dmo, UnsubmittedShiftBidPreference.class, preferences, options);
			// Upserts on the (schedule, employee) pair: matching rows get the new preference and
			// missing pairs are inserted. Existing rows absent from the source are left untouched.
			String mergeSql = 
				";merge UNSUBMITTEDSHIFTBIDPREFERENCE as dest "
				+ " using (   select mp.biddableScheduleID, SB.EMPLOYEEID, mp.UnSubmittedPreference "
				+ "   from #MergePerferences mp " 
				+ "   inner join SHIFTBIDDER SB on SB.ID = mp.bidderID"
				+ "  ) as src "
				+ " on src.BIDDABLESCHEDULEID = dest.BIDDABLESCHEDULEID and  src.EMPLOYEEID = dest.EMPLOYEEID "
				+ " when matched then update set dest.Preference = src.UnSubmittedPreference"
				+ " when not matched by target then "
				+ " insert (BIDDABLESCHEDULEID,EMPLOYEEID,Preference) Values (BIDDABLESCHEDULEID,EMPLOYEEID,UnSubmittedPreference); "
		
			;
			dmo.execute(mergeSql);
		} catch (JdmoException e) {
			// Database failures surface as unchecked RmRuntimeException, here and in the other
			// write methods.
			throw new RmRuntimeException(e);
		}	
	}
	
	/**
	 * Uses the strict query, so schedules with any live request are excluded. Rows come back as a
	 * list, so duplicate schedule IDs are kept.
	 */
	public List<UnsubmittedShiftBidPreference> getUnsubmittedSchedulePreferencesForBidder(ID auctionID, ID bidderID) {	
		return JdmoOrm.toObjects(UnsubmittedShiftBidPreference.class, dmo, 
				UN_SUBMITTED_PERFERENCE_FOR_BIDDER_SQL,
				auctionID, bidderID, auctionID, bidderID);
	}
	
	/**
	 * Adds up NUMOFAVAILINSTANCES over every schedule in the bidder's live requests for the
	 * auction. A schedule counted by two requests is added twice. The 0 is passed to
	 * executeScalarInt as its default.
	 */
	public int getAvailableShiftsForSubmittedBids(ID auctionID, ID bidderID) {
		String sql = "select sum(NUMOFAVAILINSTANCES) as NumSubmittedRequests from SHIFTBIDREQUEST SBR "
				+ " inner join SHIFTBIDAUCTION A on SBR.SHIFTBIDAUCTIONID = A.ID "
				+ " inner join SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH on RqstBSH.SHIFTBIDREQUESTID = SBR.ID "
				+ " inner join BIDDABLESCHEDULE BSH on RqstBSH.BiddableScheduleID = BSH.ID   "
				+ "	inner join REQUEST R on R.ID = SBR.ID"
				+ " where A.ISFORSINGLESHIFTS = 0 and A.ID = ? and SBR.SHIFTBIDDERID = ?"
				+ " and R.REQUESTSTATUS not in ('withdrawn', 'invalid') "
				;
		
		return JdmoPreparedStatement.executeScalarInt(dmo, 0, sql, auctionID, bidderID);
		
	}
	
	public String getTemplateNameFromBiddableScheduleID(ID biddableScheduleID)
	{
		String sql = "select TemplateName from BIDDABLESCHEDULE BSCH where BSCH.ID = ?";
		// Looks up one schedule by ID, with "" passed as the default argument.
		return JdmoPreparedStatement.executeScalarString(dmo, "", sql, biddableScheduleID);
	}
	
	/**
	 * Copies stored preferences onto the bidder's pending or escalated requests, matching on
	 * schedule and on the request's employee. Only positive stored preferences are copied.
	 */
	public void updatePendingPreferences(ID auctionID, ID bidderID){
		String sql = "update SBR "
				+ " set  SBR.PREFERENCE = USBP.PREFERENCE "
				+ " from SHIFTBIDREQUEST SBR "
				+ " inner join SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH on RqstBSH.SHIFTBIDREQUESTID = SBR.ID "
				+ " inner join REQUEST R on R.ID = SBR.ID "
				+ " inner join SHIFTBIDDER SB on SB.EMPLOYEEID = R.EMPLOYEEID "
				+ " inner join UNSUBMITTEDSHIFTBIDPREFERENCE USBP on USBP.BIDDABLESCHEDULEID =  RqstBSH.BIDDABLESCHEDULEID "
				+ " and USBP.EMPLOYEEID = R.EMPLOYEEID "
				+ " where R.RequestStatus in ('pending', 'escalated') and SB.SHIFTBIDAUCTIONID = ? and SB.ID = ? and  USBP.PREFERENCE > 0"
				;
		try {
			JdmoPreparedStatement.executeSql(dmo, sql, auctionID, bidderID);
		} catch (JdmoException e) {
			throw new RmRuntimeException(e);
		}
	}



	/**
	 * This runs the reverse of updatePendingPreferences, pushing the request's preference into the
	 * stored table for each schedule in the request. If the request is not pending or escalated,
	 * the source is empty and the merge changes nothing.
	 */
	public static void updateUnsubmittedPreferences(Jdmo dmo, ID requestID) {
		String sql = 
				";merge UNSUBMITTEDSHIFTBIDPREFERENCE as dest "
				+ " using (  "
				+ " 	select RqstBSH.BIDDABLESCHEDULEID, R.EmployeeID, SBR.PREFERENCE "
				+ " 	from REQUEST R "
				+ " 	inner join SHIFTBIDREQUEST SBR on SBR.ID = R.ID  "
				+ " 	inner join SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH on RqstBSH.SHIFTBIDREQUESTID = R.ID  "
				+ " 	where R.ID = ? and R.RequestStatus in ('pending', 'escalated')  "
				+" ) as src on src.BIDDABLESCHEDULEID = dest.BIDDABLESCHEDULEID and  src.EMPLOYEEID = dest.EMPLOYEEID "
				+ " when matched then update set dest.Preference = src.PREFERENCE"
				+ " when not matched by target then "
				+ " insert (BIDDABLESCHEDULEID,EMPLOYEEID,Preference) Values (BIDDABLESCHEDULEID,EMPLOYEEID,PREFERENCE);"
				;
		try {
			JdmoPreparedStatement.executeSql(dmo, sql, requestID);
		} catch (JdmoException e) {
			throw new RmRuntimeException(e);
		}
	}
	
	/**
	 * Removes the stored preferences of the request's employee for every schedule that the request
	 * covers, whatever the request's status.
	 */
	public static void deleteUnsubmittedPreferences(Jdmo dmo, ID requestID){
		String sql = "delete  USP from UNSUBMITTEDSHIFTBIDPREFERENCE USP"
				+ " inner join SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH on RqstBSH.BIDDABLESCHEDULEID = USP.BIDDABLESCHEDULEID"
				+ " inner join REQUEST R on RqstBSH.SHIFTBIDREQUESTID = R.ID and USP.EMPLOYEEID = R.EMPLOYEEID"
				+ " where R.ID = ?";
		try {
			JdmoPreparedStatement.executeSql(dmo, sql, requestID);
		} catch (JdmoException e) {
			throw new RmRuntimeException(e);
		}
	}
	
	
	/**
	 * Finds preference values that would clash once stored edits replace submitted ones. A full
	 * outer join pairs live submitted and stored preferences per schedule, and isnull lets the
	 * stored value win. Rows then need a positive preference, available instances, and either no
	 * request (null status) or a pending or escalated one. Values occurring more than once are
	 * returned. For example, pending A=1 plus stored B=1 returns 1, while also storing A=2 returns
	 * nothing.
	 */
	public List<Integer> getDuplicatePreferences(ID auctionID, ID bidderID){
		String sql = ";with SubmittedPrefrences as ( "
				+ "  	select RqstBSH.BIDDABLESCHEDULEID, SBR.PREFERENCE,R.EMPLOYEEID,R.RequestStatus   "
				+ "  	from SHIFTBIDREQUEST SBR   "
				+ "  	inner join SHIFTBIDREQSTBIDDABLESCHEDULE RqstBSH on RqstBSH.SHIFTBIDREQUESTID = SBR.ID   "
				+ "  	inner join REQUEST R on R.ID = SBR.ID   "
				+ "  	where   SBR.SHIFTBIDAUCTIONID = ? and SBR.SHIFTBIDDERID = ? and REQUESTSTATUS not in ( 'withdrawn', 'invalid')  "
				+ "  )   "
				+ " , PreferencesAfterUpdate as ( "
				+ "  	select isnull(USBP.PREFERENCE,SP.PREFERENCE) as Preference, SP.REQUESTSTATUS,  "
				+ " 			isnull(SP.BIDDABLESCHEDULEID,USBP.BIDDABLESCHEDULEID) as BIDDABLESCHEDULEID "
				+ "  	from SubmittedPrefrences SP   "
				+ "  	full outer join ( "
				+ "		select USBP.BIDDABLESCHEDULEID,USBP.EMPLOYEEID, USBP.PREFERENCE "
				+ "		from   UNSUBMITTEDSHIFTBIDPREFERENCE USBP "
				+ "		inner join SHIFTBIDDER SB on USBP.EMPLOYEEID = SB.EMPLOYEEID "
				+ "		inner join BIDDABLESCHEDULE BSH on BSH.ID = USBP.BIDDABLESCHEDULEID  and BSH.SHIFTBIDAUCTIONID = SB.SHIFTBIDAUCTIONID "
				+ "		where BSH.SHIFTBIDAUCTIONID = ? and SB.ID = ? "
				+ "  	) USBP on USBP.BIDDABLESCHEDULEID = SP.BIDDABLESCHEDULEID  "
				+ "  	and USBP.EMPLOYEEID = SP.EMPLOYEEID  "
				+ "  )   "
				+ "  "
				+ "  select Preference    "
				+ "  	from PreferencesAfterUpdate   "
				+ " 	inner join  BIDDABLESCHEDULE BSH on BSH.ID = BIDDABLESCHEDULEID"
				+ " where Preference > 0 and BSH.NUMOFAVAILINSTANCES > 0  " 
				+ "  		and (REQUESTSTATUS is null Or REQUESTSTATUS in ('pending', 'escalated') )  "
				+ "  group by Preference   "
				+ "  having count(*) > 1";
		
		// The parameter order auction, bidder, auction, bidder fills the CTE placeholders first
		// and then the subquery's.
		return JdmoPreparedStatement.getIntegerList(dmo, sql, auctionID, bidderID, auctionID, bidderID);
	}

}
