/*
 * Loads and queries time-off bid rows for the DAONode framework, which gets its value objects,
 * field metadata and child TimeOffBidActivityDAO from the hook methods here. Finders by
 * organization, status or bidder employee pass a WHERE fragment to the inherited object loader.
 * The existence checks, minute totals and choice lists run their own SQL through the shared Jdmo
 * connection. To find the bid that covers a request, one query joins the bid with its activities,
 * its bidders and the bidder's organization membership, and getOnlyOneOpenTimeOffBid then narrows
 * the rows to one bid by submission time. Five methods rethrow JdmoException as
 * BbmFinderException, and two wrap any exception.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidActivity;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidFieldInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimeOffBidDAO extends DAONode<TimeOffBid> {
    
	/**
	 * Static, so one field-metadata instance is shared by every DAO instance and returned by
	 * getFieldInfo.
	 */
	private static FieldInfo fieldInfo= new TimeOffBidFieldInfo();	
	private static Category catLog = Log.initCategory(TimeOffBidDAO.class.getName());
    
    public TimeOffBidDAO() {
    }
    
    /**
     * The given Jdmo becomes m_dmo, which the raw-SQL methods and the child activity DAO use.
     */
    public TimeOffBidDAO(Jdmo dmo) {
        super(dmo);
    }
    
    protected FieldInfo getFieldInfo() {
    	return fieldInfo;
    }
	
	 protected Category getCategory() {
	    	return catLog;
	 }
	 
	 protected TimeOffBid createValueObject() {
	        return new TimeOffBid();
	 }
	 
	/**
	 * iType is ignored, so every child DAO is a TimeOffBidActivityDAO on this DAO's own
	 * connection.
	 */
	protected DAOBase<TimeOffBidActivity> createChildDAO(int iType) {
        return new TimeOffBidActivityDAO(m_dmo);
	}
	
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIds, boolean needOrdered, boolean isAscending) throws BbmFinderException{
		// A null or empty ID list returns an empty list without running a query, which also avoids
		// an empty IN clause.
		if (null != orgIds && !orgIds.isEmpty()) {
			try {
				    StringBuilder sqlWhere = new StringBuilder();
				    sqlWhere.append("ORGANIZATIONID IN " + getDMO().createInClause(orgIds));
					
		            if (needOrdered) {
		                String sortOrder = isAscending?" ASC" : " DESC";
		                // The A alias relies on the inherited base query naming the bid table A.
		                sqlWhere.append(" order by A.NAME").append(sortOrder);
		            }		    
				    
		            return getObjects(sqlWhere.toString());
					
				} catch (JdmoException e) {
					 throw new BbmFinderException(e);
				}
		}
		else
			return Collections.emptyList();
		
	}
	
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(Collection<ID> orgIds) throws BbmFinderException{
			// Leaves the result unordered; the sort direction flag has no effect when ordering is
			// off.
			return getTimeOffBidsForOrgIDs(orgIds,false, false);
	}
	
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDsAndStatus(Collection<ID> orgIds, int status) throws BbmFinderException{
		if(null != orgIds && !orgIds.isEmpty()){
		    try {
				// The status is an int concatenated straight into the SQL, so it needs no quoting.
				String sqlWhere = "ORGANIZATIONID IN " + getDMO().createInClause(orgIds)+" and STATUS = "+status;
				return getObjects(sqlWhere);
		    } catch (JdmoException e) {
			     throw new BbmFinderException(e);
		    }
		}
		else
			return Collections.emptyList();
	}
	
	/**
	 * The time off bids that have the employee among their bidders.
	 */
	public Collection<TimeOffBid> getTimeOffBidsForEmployeeID(ID employeeId) throws BbmFinderException{
		// The employee ID is bound to the ? placeholder through the parameter list rather than
		// concatenated.
		StringBuffer strSQL = getQuerySQL(new StringBuffer("A.ID IN (SELECT B.TIMEOFFBIDID FROM TIMEOFFBIDDER B WHERE B.EMPLOYEEID = ?)"));
		return getObjects(strSQL.toString(), Collections.<Object>singletonList(employeeId));
	}

	//Also need find out the time off bid which has been deleted 
	public boolean checkTimeOffBidNameExists(String name, Collection<ID> orgIds) throws BbmFinderException{
		JdmoRowset rs= null;
		boolean result= false;
		try {
			StringBuilder sb= new StringBuilder(200);
			sb.append("SELECT 1 from TIMEOFFBID WHERE ORGANIZATIONID IN ").append(m_dmo.createInClause(orgIds));
			// Single quotes are doubled to keep the name inside the SQL literal, so "Spring's bid"
			// is sent as 'Spring''s bid'.
			sb.append(" AND NAME='").append(name.replaceAll("'","''")).append("'");
			rs= m_dmo.createRowset(sb.toString());
			// Any matching row makes the result true; there is no status filter, so rows of every
			// status count.
			if (null != rs && rs.next()) {
				result= true;
			}
			return result;
		} catch (JdmoException e) {
			 throw new BbmFinderException(e);
		}
	}
	
	///check if there is any time off requst pending which was submitted during bid and is associated with the bidder for this time off bid
	public boolean checkHaveTimeOffBidRequestPending(ID timeOffBidId) throws BbmFinderException{
		JdmoRowset rs= null;
		boolean result= false;
		try {
			
		// Matches pending time-off requests submitted inside the bid window, for an activity of
		// the bid, by one of its bidders whose organization membership overlaps that window; the
		// first %d is fixed to status 0.
		String sqlString= String.format(
			"SELECT 1 from REQUEST R Inner Join TIMEOFFREQUEST TR on TR.ID=R.ID " + 
			"Inner Join TIMEOFFBIDACTIVITY TBA on TBA.ACTIVITYID=TR.ActivityID " +
			"Inner Join TIMEOFFBID TB on TB.ID= TBA.TIMEOFFBIDID " +
			"Inner join TIMEOFFBIDDER TBD on TB.ID = TBD.TIMEOFFBIDID " +
			"Inner join WORKRESOURCEORGANIZATION WR on R.EMPLOYEEID= WR.WORKRESOURCEID " +
			"and R.EMPLOYEEID = TBD.EMPLOYEEID " +
			"WHERE R.REQUESTTYPE='time-off' and R.REQUESTSTATUS='Pending' " +
			"and TB.BIDSTARTTIME<=R.SUBMITTEDON and R.SUBMITTEDON<=TB.BIDENDTIME and TB.STATUS=%d " +
			"and (WR.STARTTIME<TB.BIDENDTIME AND Isnull(WR.ENDTIME,'20700101')>TB.BIDSTARTTIME) "+
			"and TB.ID=%d"
			,0, timeOffBidId.toInt());
			
			rs= m_dmo.createRowset(sqlString);
			if (null != rs && rs.next()) {
			  result= true;
			}
			return result;
		} catch (JdmoException e) {
			 throw new BbmFinderException(e);
		}
	}

    /**
     * A null submittedDate is treated as the current time both in the query and when one bid is
     * picked.
     */
    public TimeOffBid getOpenTimeOffBidForActivityIdAndEmployeId(ID activityId,ID employeeId,Date submittedDate) throws BbmFinderException {
    	TimeOffBid bid= null;
    	String query= buildQueryToGetTimeOffBidsForActivityIdAndEmployeId(activityId, employeeId,submittedDate);
    	Collection<TimeOffBid> timeOffBids= getObjectsGivenFullSqlQueryStr(query);
    	bid= getOnlyOneOpenTimeOffBid(timeOffBids,submittedDate);
		return bid;
	}

	/**
	 * A single row is returned as is, with no date check. With several rows, the first whose
	 * window strictly contains the date wins; if none does, the last row iterated is returned.
	 * Example: windows 1–10 and 5–20 with a submission at 12 return the second bid.
	 */
	private TimeOffBid getOnlyOneOpenTimeOffBid(Collection<TimeOffBid> timeOffBids,Date submittedDate) {
		TimeOffBid bid= null;
		// A null submission date is treated as the current time, as in the SQL filter.
		if (submittedDate==null)
			submittedDate= new Date();
		// A null or empty collection leaves bid null.
		if (null != timeOffBids && !timeOffBids.isEmpty()) {
			if (timeOffBids.size()==1) {
				bid= timeOffBids.iterator().next();
			}
			else {
				for (Iterator<TimeOffBid> iter=timeOffBids.iterator(); iter.hasNext();) {
					bid= iter.next();
					if (submittedDate.after(bid.getBidStartTime()) && submittedDate.before(bid.getBidEndTime())) {
						    return bid;
					}
				}
			}
		}
		return bid;
	}

	/**
	 * The SQL only requires the bid to have started by the submission time; whether the bid end
	 * has passed is checked in Java by getOnlyOneOpenTimeOffBid.
	 */
	private String buildQueryToGetTimeOffBidsForActivityIdAndEmployeId(ID activityId,ID employeeId,Date submittedDate) throws BbmFinderException {
		Date dateSubmitted= submittedDate;
		if(dateSubmitted==null)
			dateSubmitted = new Date();
			StringBuffer strSQL= new StringBuffer(200);
			// The bidder's PERIODUNIT and MAXNUMOFPERIODS are selected next to the bid columns, so
			// the detail method can read per-employee limits from the same row.
			strSQL.append("SELECT A.*, TBD.PERIODUNIT,TBD.MAXNUMOFPERIODS");
		    appendFromWhereStatement(strSQL);

			String sqlJoin= String.format(
			"Inner Join TIMEOFFBIDACTIVITY TBA on A.ID=TBA.TIMEOFFBIDID "+
			"Inner Join TIMEOFFBIDDER TBD on A.ID = TBD.TIMEOFFBIDID "+
			"Inner Join WORKRESOURCEORGANIZATION WR on TBD.EMPLOYEEID= WR.WORKRESOURCEID ");
						
			// The join to WORKRESOURCEORGANIZATION keeps only bidders whose membership overlaps
			// the bid window; one bid can come back on several rows when a bidder has several
			// overlapping memberships.
			String sqlWhere= String.format(
			" WHERE "+
			" ( WR.STARTTIME< A.BIDENDTIME AND Isnull(WR.ENDTIME,'20700101')>A.BIDSTARTTIME ) "+
			"and A.BIDSTARTTIME<='%s'"+
			" and A.STATUS=%d"+
			" and TBA.ACTIVITYID=%d"+
			" and TBD.EMPLOYEEID=%d"
			,JdmoUtil.formatDBString(dateSubmitted),0,activityId.toInt(),employeeId.toInt());
			
			strSQL.append(sqlJoin);
			strSQL.append(sqlWhere);
			return strSQL.toString();
	}

	/**
	 * 
	 * @param activityId
	 * @param employeeId
	 * @param submittedDate
	 * @return return a bid detail, first object is TimeOffBid , second is Pair<periodUnit,maxPeriodNumber>
	 * @throws BbmFinderException
	 */
	public Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidDetailForActivityIdAndEmployeId(ID activityId,ID employeeId,Date submittedDate) throws BbmFinderException  {
    	Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = null;
    	Collection<TimeOffBid> timeOffBids = new ArrayList<TimeOffBid>();
    	// Keyed by bid ID; when the same bid appears on several rows, the later row overwrites the
    	// earlier period pair.
    	Map<ID, Pair<Integer, Integer>> mapBidIdPeriod = new HashMap<ID, Pair<Integer, Integer>>();
    	TimeOffBid bid= null;
		Pair<Integer, Integer> unitValuePeriod = new Pair<Integer, Integer>();
    	String query= buildQueryToGetTimeOffBidsForActivityIdAndEmployeId(activityId, employeeId,submittedDate);
    	try
    	{
    		JdmoRowset rs = m_dmo.createRowset(query);
    		while (rs.next()) {
    			ID bidId=rs.getID("ID");
    			String  bidName =rs.getString("NAME");
    			ID orgId= rs.getID("ORGANIZATIONID");
    			Timestamp bidStart = rs.getTimestamp("BIDSTARTTIME");
    			Timestamp bidEnd = rs.getTimestamp("BIDENDTIME");
    			Timestamp bidRequestStart = rs.getTimestamp("REQUESTSTARTTIME");
    			Timestamp bidRequestEnd = rs.getTimestamp("REQUESTENDTIME");
				int minUnitPerChoice=rs.getInt("MINUNITPERCHOICE");
				int minValuePerChoice=rs.getInt("MINVALUEPERCHOICE");
				int maxUnitPerChoice=rs.getInt("MAXUNITPERCHOICE");
				int maxValuePerChoice=rs.getInt("MAXVALUEPERCHOICE");
				boolean isApproveMaxValueVaried= rs.getBoolean("ISAPPROVALMAXVALUEVARIEDBYEMP");
				int numOffBider = rs.getInt("NUMOFBIDDERS");
				int status = rs.getInt("STATUS");
				Date created = rs.getTimestamp("CREATED");
				String createdBy = rs.getString("CREATEDBY");
				
    			 bid = new TimeOffBid();
    			 bid.setId(bidId);    			
    			 bid.setName(bidName);    			
    			 bid.setOrganizationId(orgId);
    			 bid.setBidStartTime(bidStart != null?TimeZoneUtil.toDate(bidStart):null);
    			 bid.setBidEndTime(bidEnd != null?TimeZoneUtil.toDate(bidEnd):null);
  				 bid.setRequestStartTime(bidRequestStart != null?TimeZoneUtil.toDate(bidRequestStart):null);
  				 bid.setRequestEndTime(bidRequestEnd != null?TimeZoneUtil.toDate(bidRequestEnd):null);
				 bid.setIsApprovalMaxValueVariesByEmp(isApproveMaxValueVaried); 
				 bid.setNumOfBidders(numOffBider);
 				 bid.setMinUnitPerChoice(minUnitPerChoice); 
 				 bid.setMinValuePerChoice(minValuePerChoice);
				 bid.setMaxUnitPerChoice(maxUnitPerChoice); 		    				
 				 bid.setMaxValuePerChoice(maxValuePerChoice); 
				 bid.setStatus(status);
				 bid.setCreated(created);
  				 bid.setCreatedBy(createdBy);
  				
				 int periodUnit=0;
				 int periodValue= 0;
				 // If the approval maximum varies by employee, the limit comes from the bidder
				 // row; otherwise the bid-wide approval maximum is used. Example: with the flag on
				 // and the bidder row holding unit 2 and 5 periods, the pair is (2, 5).
				 if (isApproveMaxValueVaried) {
					 periodUnit= rs.getInt("PERIODUNIT");
					 periodValue= rs.getInt("MAXNUMOFPERIODS");
				 }
				 else {
					 periodUnit= rs.getInt("MAXUNITFORAPPROVAL");
		  			 periodValue= rs.getInt("MAXVALUEFORAPPROVAL");
				 }
  				 timeOffBids.add(bid);
				 unitValuePeriod= new Pair<Integer, Integer>(new Integer(periodUnit),new Integer(periodValue));
  				 mapBidIdPeriod.put(bidId,unitValuePeriod);
    		}
     		
    		if (!timeOffBids.isEmpty()) {
    			// With several rows, this picks the first bid whose window strictly contains
    			// submittedDate, or else the last row read. A null submittedDate is treated as
    			// now, as the query does.
    			bid= getOnlyOneOpenTimeOffBid(timeOffBids,submittedDate);
    			// The bid chosen above was read from a row, so its ID is always present in the
    			// map.
    			unitValuePeriod= mapBidIdPeriod.get(bid.getId());
    			bidDetail= new Pair<TimeOffBid, Pair<Integer, Integer>>(bid, unitValuePeriod);  			
    		}
     		return bidDetail;
    		
    	} catch(Exception e) {
    		throw new BbmFinderException(e);	
    	}
		
	}
    
    
    public long getTotalMinutesBidRequestApprovedPerEmployee(ID bidId,ID employeeId,ID activityId) throws BbmFinderException {
    	JdmoRowset rs= null;
    	long totalMinute= 0;
    	try {
            // Placeholder order matters: the shared fragment consumes bidId and employeeId, and
            // the appended clause consumes activityId third.
            String sqlString= String.format(
    		new StringBuilder()
    		.append("SELECT SUM(DATEDIFF(MINUTE,TRC.STARTTIME,TRC.ENDTIME)) as TOTALDURATION")
    		.append(sqlStringForGetApproveChoices())
    		.append(" and TBA.ACTIVITYID=%d")    					
    		.append(" group by TBD.EMPLOYEEID")
    		.toString(), bidId.toInt(),employeeId.toInt(),activityId.toInt());
    			
    			rs= m_dmo.createRowset(sqlString);
    			if (null != rs && rs.next()) {
    				totalMinute= rs.getLong("TOTALDURATION");
    			}
    			return totalMinute;
    		} catch (JdmoException e) {
    			 throw new BbmFinderException(e);
    		}
    }
    
   
    /**
     * Shared FROM/WHERE text with two %d placeholders that callers fill with the bid ID and then
     * the employee ID. It keeps approved requests and choices on a status-0 bid whose request
     * window overlaps the choice, for a bidder whose membership overlaps both the choice and the
     * bid window.
     */
    private String sqlStringForGetApproveChoices() {
    	String sqlStr= 
			" From TIMEOFFBIDDER TBD " +
			"Inner Join REQUEST R on R.EMPLOYEEID = TBD.EMPLOYEEID " +
			"Inner Join WORKRESOURCEORGANIZATION WRO  on R.EMPLOYEEID=WRO.WORKRESOURCEID "+
			"Inner Join TIMEOFFREQUEST TR on TR.ID=R.ID "+
			"Inner Join TIMEOFFBIDACTIVITY TBA on TBA.ACTIVITYID=TR.ACTIVITYID "+
			"Inner Join TIMEOFFREQUESTCHOICE TRC on TRC.TIMEOFFREQUESTID=TR.ID "+
			"and TRC.STARTTIME<IsNull(WRO.ENDTIME,'20700101') and TRC.EndTime>WRO.STARTTIME "+
			"Inner Join TIMEOFFBID TB on TB.ID= TBA.TIMEOFFBIDID "+
			"and TB.ID = TBD.TIMEOFFBIDID "+
			"WHERE R.REQUESTTYPE='time-off' "+
			"and R.REQUESTSTATUS='approved' "+
			"and TRC.APPROVED=1 "+
			"and TB.STATUS=0 "+
			"and TRC.STARTTIME<IsNull(TB.REQUESTENDTIME,'20700101') and TRC.EndTime>TB.REQUESTSTARTTIME " +
			"and (WRO.STARTTIME<TB.BIDENDTIME AND Isnull(WRO.ENDTIME,'20700101')>TB.BIDSTARTTIME) "+
			"and TB.ID=%d "+
			"and TBD.EMPLOYEEID=%d"
			;
    	
		return sqlStr;
	}

    
    //approved time-off request choices of the bidder for the given activities of the open bid
	public Collection<TOChoice> getApprovedTimeOffRequestChoiceDuringOpenBid(ID bidId, ID employeeId,Collection<ID> activityIds) throws BbmFinderException {
    	Collection<TOChoice> choices= new ArrayList<TOChoice>();
    	try {
            // The activity IN clause is concatenated before formatting, so only the two fragment
            // placeholders take arguments.
            String sqlString= String.format("SELECT TRC.*"+ sqlStringForGetApproveChoices()+" and TBA.ACTIVITYID in "+m_dmo.createInClause(activityIds),bidId.toInt(),employeeId.toInt());
            TOChoice choice= null;
    		JdmoRowset rs= m_dmo.createRowset(sqlString);
    		while (rs.next()) {
    			ID choiceId=rs.getID("ID");
    			ID timeOffRequestId=rs.getID("TIMEOFFREQUESTID");
    			Timestamp choiceStart = rs.getTimestamp("STARTTIME");
    			Timestamp choiceEnd = rs.getTimestamp("ENDTIME");
    			int rank =rs.getInt("RANK");
    			int userRank =rs.getInt("USERRANK");
    			boolean isWaitList=rs.getBoolean("ISWAITLIST");	
    			ID referenceSpId=rs.getID("REFERENCESPID");
    			choice= new TOChoice();
    			choice.setID(choiceId);
    			choice.setTimeOffRequestID(timeOffRequestId);
    			// Null start or end timestamps stay null instead of being converted.
    			choice.setStartDate(choiceStart != null?TimeZoneUtil.toDate(choiceStart):null);
    			choice.setEndDate(choiceEnd != null?TimeZoneUtil.toDate(choiceEnd):null);	
    			choice.setRank(rank);
    			choice.setUserRank(userRank);	
    			choice.setIsWaitlist(isWaitList);
    			choice.setReferenceScheduleID(referenceSpId);
    			choices.add(choice);
    		}
     		
    	} catch(Exception e) {
    		throw new BbmFinderException(e);
    	}

		return choices;
	}

}
