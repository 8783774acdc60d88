package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.notification.model.SerializedAuctionDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.SerializedAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestBiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.ejb.wfm.cache.WfmCacheUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ShiftBidAuctionUtil {
    private static final Category LOG = Log.initCategory(ShiftBidAuctionUtil.class.getName());

    public static final String CACHEKEY_PHANTOMS = "ShiftBidAuctionUtil.Phantoms";
    public static final String CACHEKEY_SKILL_ASSIGNMENTS_FOR_TEMPLATE = "ShiftBidAuctionUtil.SkillAssignmentsForTemplate";

    public static final String WFM_MIGRATION_15_1_0_135_MAX_AUCTION_ID = "WFM_MIGRATION_15_1_0_135_MAX_AUCTION_ID";

    public static final int COLLTYPE_EMPS = 1;
    public static final int COLLTYPE_EMPIDS = 2;
    static final String CACHEKEY_MAXRANK = "CACHEKEY_MAXRANK";


    /** Comparator sorts ShiftAssignments by start time, i.e. earliest start time first */
    public static class ShiftAssignmentComparator implements Comparator<ShiftAssignment> {
        @Override
        public int compare(ShiftAssignment o1, ShiftAssignment o2) {
            return RmUtil.dateCompare(o1.getStartTime(), o2.getStartTime());
        }
    }
    /** Comparator sorts ShiftEventAssignments by activity ID, then start time, then end time */
    public static class ShiftEventAssignmentComparator implements Comparator<ShiftEventAssignment> {
        @Override
        public int compare(ShiftEventAssignment event1, ShiftEventAssignment event2) {
            // Activity ID comes first, so events are grouped by activity before time ordering.
            int diff = event1.getActivityID().compareTo(event2.getActivityID());
            if (diff != 0) return diff;
            diff = RmUtil.dateCompare(event1.getStartTime(), event2.getStartTime());
            if (diff != 0) return diff;
            return RmUtil.dateCompare(event1.getEndTime(), event2.getEndTime());
        }
    }

    /** Comparator sorts ShiftBidRequestBiddableSchedules by order */
    public static class ShiftBidRequestBiddableScheduleComparator implements Comparator<ShiftBidRequestBiddableSchedule> {
        @Override
        public int compare(ShiftBidRequestBiddableSchedule o1, ShiftBidRequestBiddableSchedule o2) {
            // Subtraction is only order-correct while the order values are close enough that the
            // difference does not overflow int.
            return o1.getOrder() - o2.getOrder();
        }
    }
    public static Collection<ID> getConcurrentAuctionOrgs(ShiftBidAuction auction) throws Exception {
        Collection<ID> spOrgs = null;
        CampaignManager campMgr = WfmManagerFactory.getCampaignManager();

        // With an organization set, the result is limited to that organization and its children
        // that the creator may view, then narrowed to the scheduling period.
        if (getIDFromValue(auction.getOrganizationId()) != null) {

            WorkResourceManager workResourceManager = BbmManagerFactory.getWorkResourceManager(false);
            Collection<ID> auctionScopeOrgs = new ArrayList<>();
            Collection<ID> auctionOrg = Arrays.asList(getIDFromValue(auction.getOrganizationId()));
            Collection<ID> orgs = workResourceManager.getOrganizationsChildrenByIDs(auctionOrg);
            // The auction organization itself is added, as the children lookup does not include
            // it.
            orgs.add(getIDFromValue(auction.getOrganizationId()));
            Collection<ID> orgScope = RequestUtil.getOrgIDsWithPrivForEmpID(auction.getCreatorID(), PrivilegeKeys.CORE_VIEWORGANIZATION_ID, null);
            for (ID org : orgScope) {
                if (orgs.contains(org))
                    auctionScopeOrgs.add(org);
            }

            spOrgs = campMgr.getSchedulingPeriodOrgs(auction.getSPID(), auctionScopeOrgs);
        } else {
            spOrgs = campMgr.getLinkedOrgsforSP(auction.getSPID());
        }

        return spOrgs;
    }

    public static Collection<ID> getConcurrentAuctionParentChildOrgsOrSPOrgs(ShiftBidAuction auction) throws Exception {
        Collection<ID> orgs = new ArrayList<>();
        // Unlike getConcurrentAuctionOrgs, this includes parents and applies no privilege filter.
        if (getIDFromValue(auction.getOrganizationId()) != null) {
            WorkResourceManager workResourceManager = BbmManagerFactory.getWorkResourceManager(false);
            Collection<ID> auctionOrg = Arrays.asList(getIDFromValue(auction.getOrganizationId()));
            orgs.addAll(workResourceManager.getOrganizationsChildrenByIDs(auctionOrg));
            orgs.addAll(workResourceManager.getOrganizationsParentsByIDs(auctionOrg));
            orgs.add(getIDFromValue(auction.getOrganizationId()));
        } else {
            CampaignManager campMgr = WfmManagerFactory.getCampaignManager();
            orgs = campMgr.getLinkedOrgsforSP(auction.getSPID());
        }
        return orgs;
    }

    
    public static Date getBidderDeadlineForSerAuction(ShiftBidder nextBidder, Date currDate, 
    		int bidderTimeLimit) throws Exception {
    	//bidderTimeLimit is in minutes
    	currDate = RequestUtil.getDateWithSecondsReset(currDate);
    	Organization org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(
    			nextBidder.getEmployeeID(), currDate, currDate);
    	//Organization can be null. If so we dont need to calculate bidder bid deadline
    	if(org == null) {
    		return null;
    	}
    	Collection hoos = RequestUtil.getHooAssignmentsDuringPeriod(
    			org, new TimeRange(currDate, currDate));

    	if(hoos == null || hoos.isEmpty()) {
    		return null;
    	} else {
    		// Only the first hours-of-operation assignment is used. The assertion documents that a
    		// single instant is expected to match exactly one assignment.
    		assert hoos.size() == 1: "hoos.size() == 1: " + hoos.size();
    		HOOAssignment hooAssn = (HOOAssignment)hoos.iterator().next();
    		TimeZone orgTZ = org.getTimeZone();
    		Calendar currDateCal = Calendar.getInstance(orgTZ);
    		currDateCal.setTime(currDate);
    		Date midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
    		//day open and close for the day in which bid is added
    		Date currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
    		Date currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
    		Calendar currDayCloseCal = Calendar.getInstance(orgTZ);

    		// A time before the open, after the close, or on a day with no open time is first
    		// moved to the next day open. The counting of the time limit therefore always starts
    		// inside open hours.
    		if (currDayOpen == null || currDate.before(currDayOpen) || 
    				currDate.after(currDayClose)) {
    			//move this date's start time to the next open time
    			currDate = getNextDayOpenForHOO(currDate, hooAssn, orgTZ);
    			currDateCal.setTime(currDate);
    			midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
    			currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
    			currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
    			currDayCloseCal.setTime(currDayClose);
    		}
    		else {
    			currDayCloseCal.setTime(currDayClose);
    		}

    		// Spends the bidder time limit across open hours only. Example with hours 09:00-17:00
    		// and a 120 minute limit starting at 16:00: 60 minutes are used today, and the
    		// deadline becomes 10:00 on the next open day.
    		while(bidderTimeLimit > 0) {
    			//loop through days till the time allotted for addition of next 
    			//bidder is over
    			currDateCal.add(Calendar.MINUTE, bidderTimeLimit);
    			// A deadline that falls exactly on the close time is not kept on this day. It is
    			// carried to the next open day with 0 minutes left, so the loop ends at that next
    			// day open.
    			if (currDayClose.after(currDateCal.getTime())) {
    				//bidder timelimit gets over on the current date
    				currDate = currDateCal.getTime();
    				bidderTimeLimit = 0;
    			} else {
    				//this day cannot accomodate 'bidderTimeLimit' of usage
    				//so push the time usage to the next open date
    				int minutesLeft = (int)((currDayClose.getTime() - currDate.getTime()) / 60000L);
    				bidderTimeLimit = bidderTimeLimit - minutesLeft;
    				assert bidderTimeLimit >= 0: "bidderTimeLimit >= 0: " + bidderTimeLimit;

    				currDate = getNextDayOpenForHOO(currDate, hooAssn, orgTZ);
    				currDateCal.setTime(currDate);
    				midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
    				currDayOpen = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
    				currDayClose = hooAssn.getDayClose(midnightForCurrDate, orgTZ);
    				currDayCloseCal.setTime(currDayClose);
    			}
    		}
    		return currDate;
    	}
    }
    
    private static Date getNextDayOpenForHOO(Date currDate, HOOAssignment hooAssn, TimeZone orgTZ) {
    	Date midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
		Calendar midnightForCurrDateCal = Calendar.getInstance(orgTZ);
    	midnightForCurrDateCal.setTime(midnightForCurrDate);
    	Date dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
		Date dayOpenForGivenDate = dayOpenForCurrDate;
    	// Loops day by day from the start day's midnight until a day open strictly after the start
    	// day's own open is found; a day with no open time (null) is skipped. If the start day has
    	// no open time, the first non-null open found ends the loop.
    	while(dayOpenForCurrDate == null || (dayOpenForGivenDate != null && !dayOpenForCurrDate.after(dayOpenForGivenDate))) {
    	    //move to the next day till a valid day open is found
    		TOCalcUtil.addDaysToCalendar(midnightForCurrDateCal, 1);
    		midnightForCurrDate = midnightForCurrDateCal.getTime();
    		dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
    		currDate = dayOpenForCurrDate != null ? dayOpenForCurrDate : midnightForCurrDate;
    	}
		//move the currDate to the next open date
		//get midnight for current date
		midnightForCurrDate = RequestUtil.getDateForDayStart(currDate, orgTZ);
		dayOpenForCurrDate = hooAssn.getDayOpen(midnightForCurrDate, orgTZ);
    	return dayOpenForCurrDate;
	}

	/**
     * Gets bidders for the serialized auction that need to be added and sorts them using
     * the given ranking method.
     * @param auctionID ID for the serialized auction
     * @param rankBy ranking method that is used to sort the bidders
     * @param bidderDAO DAO that holds datastore connection
     * @return List of non-added bidders for the serialized auction. If all bidders have been added, 
     * returns null.
     * @throws Exception
     */
    private static List<ShiftBidder> getSortedBiddersForSerAuction(
            ID auctionID, int rankBy, ShiftBidderDAO bidderDAO) throws Exception {
        boolean bidderDAOAllocNeeded = bidderDAO == null;
        try {
            bidderDAO = bidderDAO == null ? new ShiftBidderDAO(1L) : bidderDAO;
            //get ALL non-added serialized auction bidders
            Collection<ShiftBidder> notAddedSerAucBidders = bidderDAO.getSerializedAuctionBiddersForAuction(
                    auctionID, 9L);
            // Null, not an empty list, tells the caller that every bidder has already been added.
            if (notAddedSerAucBidders.isEmpty()) {
                //this means that all bidders have been added to the auction. Simply return
                return null;
            } else if (!notAddedSerAucBidders.isEmpty() 
                    && rankBy == 4) {
            	Map<ID, Pair<Integer, Integer>> bidderToScore = bidderDAO.getShiftBidderScore(auctionID, null);
            	//set calculated score for the bidders
            	for (ShiftBidder notAddedBidder : notAddedSerAucBidders) {
            		notAddedBidder.setScores(bidderToScore.get(notAddedBidder.getID()));
            	}
            }

            List<ShiftBidder> notAddedBiddersList = RequestUtil.getListFromCollection(notAddedSerAucBidders);
            //sort the bidder list for the ranking method
            if (notAddedBiddersList.size() > 1) {
                Collections.sort(
                        notAddedBiddersList, new ShiftBidderComparator(rankBy));
            }
            return notAddedBiddersList;
        } finally {
            // Only a DAO created here is cleaned up. A DAO passed in by the caller stays open for
            // further use.
            if (bidderDAOAllocNeeded && bidderDAO != null) {
                //if the DAO was created in this method, make sure that the DAO's connection is cleaned up 
                bidderDAO.cleanUp();
            }
        }	
    }

    /**
     * Comparator for sorting shift bidders during serialized auction processing for add-next
     */
    public static class ShiftBidderComparator implements Comparator<ShiftBidder> {
        private int m_rankBy = -1;
        public ShiftBidderComparator(int rankBy) {
            m_rankBy = rankBy;
        }

        @Override
        public int compare(ShiftBidder bidder1, ShiftBidder bidder2) {
            // Every case orders ascending by its value, except case 2, which orders by rank
            // descending. The caller takes the last element as the top bidder. An unknown rankBy
            // throws.
            switch (m_rankBy) {
            case 1:
                return bidder1.getOptMethods()
                .getEmployee().getSeniority() -
                bidder2.getOptMethods().getEmployee().getSeniority();
            case 2:
                return bidder2.getOptMethods()
                .getEmployee().getRank() -
                bidder1.getOptMethods().getEmployee().getRank();
            case 3:
                return bidder1.getOptMethods()
                .getAccumulatedBonus() -
                bidder2.getOptMethods().getAccumulatedBonus();
            case 4:
                return bidder1.getOptMethods()
                .getScoreWithBonus() -
                bidder2.getOptMethods().getScoreWithBonus();
            case 5:
                return bidder1.getBonusThisAuction() -
                bidder2.getBonusThisAuction();
            }
            //if not returned from above, this is an invalid rankBy value
            throw RequestUtil.createIllegalArgumentException(null, LOG);
        }
    }

    /**
     * Checks whether transition of a ShiftBidder from the current status to 
     * the new one is allowed.
     * <br/>Only the transition from status 3 to status 2 is rejected; all other
     * transitions are allowed.
     * @param origBidderFromDB original bidder that is returned from DB
     * @param newStatus new status that is requested
     * @return ValidationResult if transition results in a HardValidation error - 
     * (no change allowed due to validation errors)
     * or null if transition is allowed.
     * 
     */
    protected static ValidationResult validateShiftBidderStateTrans(
            ShiftBidder origBidderFromDB, int newStatus) {
        int origStatus = origBidderFromDB.getStatus();
        // An unchanged status is always allowed, including status 3 staying at 3.
        if (origStatus == newStatus) {
            //State transition not needed 
            //if the old status and new status are the same.
            return null;            
        }
        // Indexes STATUS_STRARR by status. Only 3 to 2 is rejected here; every other change
        // passes.
        if (origStatus == 3 &&
                newStatus == 2) {
            // Cannot move shift bidders from status 3 back to status 2
            String oldState = ShiftBidder.STATUS_STRARR[origStatus];
            String newState = ShiftBidder.STATUS_STRARR[newStatus];
            return ValidationUtil.setAndLogHardValidationResult(
                    origBidderFromDB, "REQ_CANNOT_TRANSISTION_STATUS", 
                    "REQ_CANNOT_TRANSISTION_STATUS", new Serializable[] {
                            oldState, newState, "n/a" }, m_className);
        }
        return null;
    }
    
    private static final String m_className = ShiftBidAuctionUtil.class.getName();
    
    /**
     * Method gets terminated employee ids as on input date. Method returns a single pool so it can be called
     * once and can be used for all shift bidders coming for the auction.
     * @param date Date as on which terminated employee ids needs to be retrieved.
     * @return
     * @throws Exception
     */
    public static Set<ID> getTerminatedEmployeeIDs(Date date) throws Exception{
    	WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
    	return new HashSet<ID>(wrm.getTerminatedEmployeeIDs(date));
	}

    
    /**
     * The method validates the shift bidder for the auction.<br>
     * The following validations / actions are performed:
     * <ol>
     * <li> For an update action, unset fields are copied from the bidder in DB, the 
     * status transition is checked and adding a bidder after the auction deadline is rejected.
     * <li> A bidder deadline after the auction deadline is reduced to the auction deadline.
     * <li> Bidders with an invalid status or a terminated employee are rejected.
     * <li> The bidder is checked against the employees that are unavailable for the auction.
     * </ol>
     * @param givenBidder shift bidder as given by the client request
     * @param origBidderFromDB
     * @param actionType Type of action performed; 2 is an update
     * @param sbAuction shift bid auction to which the bidder belongs
     * @param unavailableEmpIDs EmpIDs that are unavailable for the auction
     * @param terminatedEmployeeIDs set of employees that are already terminated as on current date.
     * @return ValidationResult if a hard validation error is found 
     * or null if no HardValidationError is found.
     * @throws Exception 
     */
    public static ValidationResult validateShiftBidderAndUpdate(
            ShiftBidder givenBidder, ShiftBidder origBidderFromDB, 
            int actionType, ShiftBidAuction sbAuction, 
            Collection<ID> unavailableEmpIDs, Set<ID> terminatedEmployeeIDs)
            		throws Exception {
        ID bidderID = givenBidder.getID();
        ValidationResult valResult = null;
        // Action type 2 is an update. Unset fields are filled from the stored bidder before the
        // status is checked, so a missing status means the stored one.
        if (actionType == 2) {
            //if we are updating the bidder / processing an update action, copy the 
            //unset fields of the bidder from the one in db
            givenBidder.getSetters().copyUnsetFields(origBidderFromDB);
            //check for state transition validity for the bidder.
            valResult = validateShiftBidderStateTrans(
                    origBidderFromDB, givenBidder.getStatus());
            if (valResult != null) {
                //state transition is invalid. pass on the hard 
                //validation result
                return valResult;
            }
            //the bidder is being added if it was not added before
            //and the given bidder is added now
            boolean bidderAddition = !origBidderFromDB.isStatusAdded() && 
                                     givenBidder.isStatusAdded(); 
            Date current = new Date();         
            //don't allow bidder addition once the auction deadline has passed
            if (bidderAddition && sbAuction != null &&
                    sbAuction.getAuctionDeadLine().before(current)) {
                return ValidationUtil.setAndLogHardValidationResult(
                        givenBidder, "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE", 
                        "AUC_CANT_ADD_BIDDER_AFTER_AUC_DEADLINE", 
                        new Serializable[] { origBidderFromDB.getID(), 
                                sbAuction.getID()}, m_className);
            }

        }
        Date bidderDeadlineDate = givenBidder.getDeadlineDate();

        // Bidder deadline date should not exceed the auction deadline
        if(sbAuction != null) {
            // The bidder deadline is capped to the auction deadline with a soft result, not a hard
            // one, so the request goes on.
            if (bidderDeadlineDate != null && bidderDeadlineDate.after(sbAuction.getAuctionDeadLine())) {
                // set the bidder deadline to auction deadline
                Date aucDeadline = sbAuction.getAuctionDeadLine();
                givenBidder.setDeadlineDate(aucDeadline);
                LOG.l7dDebug("AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE", 
                        new Object[] {bidderID, aucDeadline});
                ValidationUtil.setSoftValidationResult(givenBidder, 
                        "AUC_UPDATED_BIDDER_DEADLINE_WITH_AUC_DEALINE", m_className);
            }
        }
        // Valid statuses are 1 to 4; anything else is a hard error before any termination or
        // availability check.
        if (givenBidder.getStatus() < 1 ||
        		givenBidder.getStatus() > 4) {
        	//invalid status: the bid request cannot be processed, 
        	//so return a hard validation result
            return ValidationUtil.setAndLogHardValidationResult(
                    givenBidder, "AUC_INVALID_BIDDER_STATUS", 
                    "AUC_INVALID_BIDDER_STATUS", new Serializable[] { 
                            bidderID, NumberFactory.newInteger(givenBidder.getStatus()) }, m_className);
        } else {
            //new status is valid. could be an add action or an update action.
        	//check if the employee has been terminated as on the current date, 
        	//if not check the employee for overlap with the auction. 
        	if((givenBidder.getDetailLevel() & 8L) != 0 && 
        			terminatedEmployeeIDs.contains(givenBidder.getEmployeeID())){
        		return ValidationUtil.setAndLogHardValidationResult(givenBidder, 
        				"EMP_ID_HAS_BEEN_TERMINATED", 
        				"INVALID_SHIFTBIDDER_EMP_ID_HAS_BEEN_TERMINATED",
        				new Serializable[] { givenBidder.getEmployeeID() }, m_className);
        	}
            valResult = validateShiftBidderForScheduled(
                    givenBidder, unavailableEmpIDs);
            if (valResult != null) {
                //no state transition allowed. pass on the hard 
                //validation result
                return valResult;
            }
            return null;
        }
    }

    /**
     * Validate conflicts with the auction.
     * If the bidder's employee is unavailable for the auction, the status of the bidder
     * is set to 3 and its deadline date to null. If the employee is not unavailable but
     * the bidder has status 3, the status is set to 1 and the deadline date to null.
     * @param givenBidder
     * @param unavailableEmpIDs
     * @return ValidationResult if the status transition is not allowed, otherwise null
     */
    private static ValidationResult validateShiftBidderForScheduled(
            ShiftBidder givenBidder, Collection<ID> unavailableEmpIDs) {

        ID bidderEmpID = givenBidder.getEmployeeID();
        ID bidderID = givenBidder.getID();
        // A null collection skips this check entirely, which is how the update path calls it.
        if (unavailableEmpIDs != null
                && unavailableEmpIDs.contains(bidderEmpID)) {
            //log message and define the deadline for shift bidder as null. 
            if (givenBidder.getStatus() != 3) {
                ValidationResult stateTransValRes = 
                        validateShiftBidderStateTrans(
                                givenBidder, 3);
                if (stateTransValRes != null) {
                    //no transition here anyways. return this
                    //validation result as it contains the desired result
                    return stateTransValRes;
                }
                /*
                 * as the bidder overlaps with the auction, his/her
                 * deadline should be unset and status set to 3
                 */
                int oldStatus = givenBidder.getStatus();
                // Goes through the setters so the status counts as set. The deadline is cleared
                // because a bidder in status 3 gets no add deadline.
                givenBidder.getSetters().setStatus(
                        3);
                givenBidder.setDeadlineDate(null);
                LOG.l7dDebug("AUC_UPDATED_BIDDER_STATUS", new Object[] { bidderID, 
                        NumberFactory.newInteger(oldStatus), 
                        NumberFactory.newInteger(3)});
                ValidationUtil.setSoftValidationResult(
                        givenBidder, "AUC_UPDATED_BIDDER_STATUS", m_className);
            }
        } else if (unavailableEmpIDs != null &&
                !unavailableEmpIDs.contains(bidderEmpID) &&
                givenBidder.getStatus() == 3) {
            // the bidder state is set to 3 but the employee is not 
            //unavailable for the auction, therefore change the bidder's state to 1
            ValidationResult stateTransValRes = 
                    validateShiftBidderStateTrans(
                            givenBidder, 1);
            if (stateTransValRes != null) {
                //no transition here anyways. return this
                //validation result as it contains the desired result
                return stateTransValRes;
            }
            givenBidder.getSetters().setStatus(
                    1);
            givenBidder.setDeadlineDate(null);
            LOG.l7dDebug("AUC_UPDATED_BIDDER_STATUS", new Object[] { bidderID, 
                    NumberFactory.newInteger(3), 
                    NumberFactory.newInteger(1)});
            ValidationUtil.setSoftValidationResult(
                    givenBidder, "AUC_UPDATED_BIDDER_STATUS", m_className);
        }
        return null;
    }
    
    /**
     * Validate list of bidders for update action for the given auction and perform the required modifications.
     * Invalid bidders are removed from the list and not included in the update.
     * @param auctionID
     * @param givenBidders
     * @param sbAuctionDAO
     * @param bidderDAO
     * @throws Exception
     */
    public static void validateShiftBiddersForUpdateActionAndUpdate(
            ID auctionID, Collection<ShiftBidder> givenBidders, ShiftBidAuctionDAO sbAuctionDAO, 
            ShiftBidderDAO bidderDAO) throws Exception {
        
        boolean bidderDAONeedsCreate = bidderDAO == null;
        boolean sbAuctionDAONeedsCreate = sbAuctionDAO == null;
        try {
            List<ID> givenBidderIDs = RequestUtil.getListOfIDsFromVOBases(givenBidders);
            
            // Create SBAuctionDAO if needed
            sbAuctionDAO = sbAuctionDAONeedsCreate ? new ShiftBidAuctionDAO(1L) : sbAuctionDAO;
            ShiftBidAuction sbAuction = 
                    sbAuctionDAO.getAuctionByID(auctionID, 1L);
            
            // Create BidderDAO if needed
            bidderDAO = bidderDAONeedsCreate ? new ShiftBidderDAO(1L) : bidderDAO;
            
            // Load bidders for the ids passed in
            Collection<ShiftBidder> biddersFromDB = 
                    bidderDAO.getShiftBiddersByIDs(
                            givenBidderIDs, false, ShiftBidder.getDetailLevelForValidation());
            Map<ID, ShiftBidder> bidderIDTobidderFromDBMap =  
                    RequestUtil
                    .getMapOfIDsForVOBases(biddersFromDB);
            
            // Terminated employees are loaded once for the whole batch, not once per bidder.
            Date current = new Date();
            Set<ID> terminatedEmployeeIDs = getTerminatedEmployeeIDs(current);
            Iterator<ShiftBidder> givenBiddersIter = givenBidders.iterator();
            while (givenBiddersIter.hasNext()) {
                ShiftBidder givenBidder = givenBiddersIter.next();
                ValidationResult hardValResult = 
                        validateShiftBidderAndUpdate(givenBidder, 
                                bidderIDTobidderFromDBMap.get(
                                        givenBidder.getID()), 
                                        2, sbAuction, 
                                        null, terminatedEmployeeIDs);
                if (hardValResult != null) {
                    //there were hard validation errors. 
                    //this results in the case where the bidder 
                    //is not valid for this update. 
                    //hence remove bidder from the list of bidders to be updated
                    //the soft-validation errors are not a problem. 
                    //so, let's move on
                    LOG.debug(hardValResult.getLocalizedMessage(
                            RequestUtil.getLocalizerForAppDefLocale(), 
                            TimeZone.getDefault()));
                    // Rejected bidders are removed from the caller's collection itself. After the
                    // call, the caller sees only the bidders that were updated.
                    givenBiddersIter.remove();
                }
            }
            //update all non-conflicting bidders
            LOG.debug("Updating shift bidders: size = " + givenBidders.size());
            bidderDAO.updateShiftBidders(givenBidders);
        } finally {
            if (bidderDAONeedsCreate && bidderDAO != null) {
                //if the DAO was created in this method, make sure that the DAO's connection is cleaned up 
                bidderDAO.cleanUp();
            }
            if (sbAuctionDAONeedsCreate && sbAuctionDAO != null) {
                //if the DAO was created in this method, make sure that the DAO's connection is cleaned up 
                sbAuctionDAO.cleanUp();
            }
        }

    }
    
    /**
     * Adds the serialized auction's next-eligible-bidder as per the ranking method of the
     * serialized auction and creates or updates the serialized auction in DB with the added bidder's 
     * ID and calculated deadline. Finally, a JMS message is sent to notify the
     * Notification subsystem about this serialized auction. If no next-bidder is found, returns null.
     * @param serAuc serialized auction for which the next-bidder must be added
     * @param serAucDAO DAO that holds the datastore connection and will be used for update
     * @param shiftBidderDAO DAO that holds the datastore connection and will be used for query and update
     * @return the added bidder or null if no bidder was added
     * @throws Exception if auction or bidder not found for given IDs or updates to 
     * DB caused error or if other unexpected error occured
     */

    public static ShiftBidder addNextBidderToSerAucUpdateAndNotify(
    		SerializedAuction serAuc, SerializedAuctionDAO serAucDAO, ShiftBidderDAO shiftBidderDAO) 
    				throws Exception {
        // Create the DAOs that were not given; they are cleaned up at the end
    	boolean serAucDaoCreateNeeded = serAucDAO == null;
    	boolean shiftBidderDAOCreateNeeded = shiftBidderDAO == null;
    	
        try {
        	serAucDAO  = serAucDaoCreateNeeded ? new SerializedAuctionDAO() : serAucDAO;
        	shiftBidderDAO = shiftBidderDAOCreateNeeded ? new ShiftBidderDAO(1L) : shiftBidderDAO;
            
            // The serialized auction is marked enabled before any bidder lookup, so it is also
            // enabled on the create or update path below.
            serAuc.setIsEnabled(true);
            ID serAucID = serAuc.getAuctionID();    
            
            List sortedBiddersList = getSortedBiddersForSerAuction(
                    serAucID, serAuc.getRankingMethod(), shiftBidderDAO);
            if (sortedBiddersList == null) {
                //this means that all bidders have been added 
                //to the auction and no more bidders to be added. 
                LOG.debug("No bidder found (All bidders already added) for adding to the serialized auction: " + serAuc);
                return null;
            }
            //declare the deadline date calculated for adding next bidder
            Date currDate = new Date();
            Date nextBidderAdditionDeadline = null;
            ShiftBidder topBidder = null;            
            // Reused across loop iterations; a failed candidate has already been removed from it
            // by validation, so it holds at most one bidder.
            List topBidderSingletonList = new ArrayList(1);
            //start with the bidder with the highest rank
            int i = 0;
            // The list is sorted in ascending order, so it is walked from the end to try the
            // highest-ranked bidder first.
            for (i = sortedBiddersList.size() - 1; i >= 0; i--) {
                topBidder = (ShiftBidder)sortedBiddersList.get(i);
                nextBidderAdditionDeadline = getBidderDeadlineForSerAuction(
                        topBidder, currDate,
                        serAuc.getBidderTimelimit());
                // Bidders with no computable deadline (no organization or no hours of operation)
                // are skipped without being updated.
                if (nextBidderAdditionDeadline != null) {
                    // update the status of the top-bidder and set the deadline date
                    topBidder.getSetters().setStatus(2);
                    topBidder.setDeadlineDate(nextBidderAdditionDeadline);
                    topBidderSingletonList.add(topBidder);
                    
                    // Validation may remove the bidder from the singleton list. An empty list
                    // afterwards means the bidder hit a hard validation error and the next
                    // candidate is tried.
                    validateShiftBiddersForUpdateActionAndUpdate(
                            serAucID, topBidderSingletonList, null, shiftBidderDAO);
                    if (!topBidderSingletonList.isEmpty()) {
                        //all validations are passed upon adding this bidder,
                        //declare this bidder as the next bidder to be added
                        //and break out the loop
                        LOG.debug("Added bidder ID " + topBidder.getID() + " to auction ID " + serAucID);
                        break;
                    } else {
                        //the bidder was removed due to a hard validation error.
                        //try with the next top bidder
                        LOG.debug("Bidder ID " + topBidder.getID() + 
                                " not added to auction ID " + serAucID + 
        " due to bidder validation error");
                    }
                }
            }
            
            // After a break, i still points at the chosen bidder. It is negative only when the
            // loop ran out without a valid bidder, so topBidder and the deadline must not be used.
            if (i < 0) {
                //all bidders for the auction have been tried and none of them
                //were valid, so nothing to do here
                LOG.debug("No valid bidders (from eligible bidders) found" +
                		" for adding to the serialized auction: " + serAuc);
                return null;
            }

                //next bidder is found and deadline date is calculated accordingly
                //update the serialized auction with details of the bidder 
                //currently added, i.e. currentBidderID and currentBidderDeadline
            
            serAuc.setCurrentBidderDeadline(nextBidderAdditionDeadline);
            serAuc.setCurrentBidderID(topBidder.getID());
                
                //if this is a newly added SerializedAuction, the ID is currently null
                //and the serialized auction is created, otherwise it is updated.
            if(serAuc.getID()==null) {
            	LOG.debug("Creating serialized auction: " + serAuc);
            	serAucDAO.createSerializedAuction(serAuc);
            } else {
            	LOG.debug("updating serialized auction: " + serAuc);
            	serAucDAO.updateSerializedAuction(serAuc);
            }
                
            //get the auction first (required for its name)
            ShiftBidAuction sbAuction = _getAuctionByID(serAucID, 1L);
            //finally fire the JMS message
            fireSerAuctionNotification(serAuc, topBidder, sbAuction);
            
        	return topBidder;
        } finally {
            // Clean up where we had created the DAOs.
        	if(serAucDaoCreateNeeded && serAucDAO != null)
        		serAucDAO.cleanUp();
        	
        	if(shiftBidderDAOCreateNeeded && shiftBidderDAO != null)
        		shiftBidderDAO.cleanUp();
        }
    }
    /**
     * Gets the auction by ID, cached per thread when the ThreadLocalCache is enabled.
     *
     * @param auctionID
     * @param detailLevel
     * @return the auction or null if auctionID is null
     * @throws Exception if the auction is not found or cannot be loaded.
     */
    public static ShiftBidAuction _getAuctionByID(ID auctionID, long detailLevel) throws Exception {
        if (auctionID == null) return null;
        if (!ThreadLocalCache.isEnabled()) {
            return getAuctionByIDFromDb(auctionID, detailLevel);
        }
        // The key joins the ID and the detail level, so each detail level is cached on its own. A
        // loaded result is stored and reused for the rest of the thread.
        String key = String.format("%s-%d", auctionID, detailLevel);
        Map<String, ShiftBidAuction> cache = ThreadLocalCache.getMap("ShiftBidAuctionUtil._getAuctionByID");
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        
        ShiftBidAuction result = getAuctionByIDFromDb(auctionID, detailLevel);
        cache.put(key, result);
        return result;
    }

    private static ShiftBidAuction getAuctionByIDFromDb(ID auctionID, long detailLevel) throws Exception {
        ShiftBidAuctionDAO auctionDao = new ShiftBidAuctionDAO(detailLevel);
        try {
            Collection<ShiftBidAuction> auctions = auctionDao.getAuctionsByIDs(Collections.singletonList(auctionID), detailLevel);
            // An unknown auction ID throws instead of returning null; a null ID returns null in
            // the caller.
            if (auctions.isEmpty()) {
                throw RequestUtil.createRmException("AUC_NOT_FOUND", auctionID, LOG);
            }
            return auctions.iterator().next();
        } finally {
            auctionDao.cleanUp();
        }
    }

    /**
     * Fires Notification JMS message for the given serialized auction and newly added next-bidder
     * upon given auction.
     * @param serAuc SerializedAuction for which JMS messages need to be sent
     * @param nextBidder newly added next-bidder after current add-next iteration
     * @param sbAuction Shift bid auction to which the serialized auction belongs
     */
    private static void fireSerAuctionNotification(
            SerializedAuction serAuc, ShiftBidder nextBidder, 
            ShiftBidAuction sbAuction) {
        //Send the Notification JMS message for the serialized auction
        LOG.debug("fireSerAuctionNotification: " +
        "Sending JMS message to Notification subsystem");
        SerializedAuctionDetail serAucDetail = new SerializedAuctionDetail();
        serAucDetail.setAuctionID(serAuc.getID());
        serAucDetail.setAuctionName(sbAuction.getName());
        serAucDetail.setNextEmployeeBidDeadline(serAuc.getCurrentBidderDeadline());
        serAucDetail.setNextEmployeeID(nextBidder.getEmployeeID());
        serAucDetail.setNextShiftBidderID(serAuc.getCurrentBidderID());
        JMSNotifyUtil.notifyOnUserAction(serAucDetail);
        
    }
    
    public static Collection<SkillAssignment> getSkillAssnsForBidder(ShiftBidRequest sbReq) 
                    throws BbmEJBCreateException, BbmFinderException, RemoteException {
        // get the skill assignments of the employee during the auction period
        ShiftBidAuction sbAuction = sbReq.getOptMethods().getShiftBidAuction();
        SkillManager skillMgr = 
            WfmManagerFactory.getSkillManager();
        Collection<SkillAssignment> skillAssnsForBidder = 
            skillMgr.getSkillAssignments(sbReq.getEmployeeID(), 
                    sbAuction.getStartTime(), sbAuction.getEndTime());
        // A null from the skill manager becomes an empty list, so callers never get null.
        if (skillAssnsForBidder == null) {
            //Thats fine. It is a valid case that the employee has not 
            //been assigned to any skill. Use an empty list then.
            skillAssnsForBidder = Collections.emptyList();
        }
        return skillAssnsForBidder;
    }
    
    public static Set<ID> getActiveSkillsForBidder(ShiftBidRequest request) throws Exception {
        Collection<SkillAssignment> skillAssnsForBidder = getSkillAssnsForBidder(request);
        Collection<ID> skillIDsForBidder = RequestUtil.getListOfFieldValuesFromVOBases(skillAssnsForBidder,
                2);
        return new HashSet<>(WfmCacheUtil
                .getSkillIDsNotDeleted(skillIDsForBidder));
    }
    
    public static List getSkillAssignsForPhanID(ID phantomID, ScheduleAccessManager sam) 
    throws BbmObjectNotFoundException, BbmFinderException, RemoteException {
        Phantom phantom = sam.getPhantomByID(phantomID);
        ID empTemplateID = phantom.getEmployeeTemplateID();
        EmployeeTemplate empTemplate = 
            sam.getEmployeeTemplateByID(empTemplateID);
        List skillAssnsForPhantom = empTemplate.getSkillAssignments();
        // A template without skill assignments gives an empty list, not null.
        skillAssnsForPhantom = skillAssnsForPhantom == null ? 
                Collections.emptyList() : skillAssnsForPhantom;
        return skillAssnsForPhantom;
    }
    public static int calculateShiftBidderMinimumNumberOfBidsForEmployee(ShiftBidAuction auction, ID employeeID) {
        try {
            ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
            ShiftBidder shiftBidder = sbAuctionMgr.getShiftBidderForEmpID(employeeID, auction.getID(), 1L);
            return calculateShiftBidderMinimumNumberOfBidsForBidder(auction, shiftBidder.getID());
        } catch(Exception e) {
            RmUtil.logException(e);
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    /**
     * It returns the right bound of the range where the bidder is placed. 
     * It has been calculated using the approval order which means that is the position of the bidder after be processed.
     * Also, adding the number of rounds, it returns the maximum ammount of bids that a bidder can place.
     * @param auction
     * @param bidderID
     * @return
     */
    private static int calculateShiftBidderMinimumNumberOfBidsForBidder(ShiftBidAuction auction, ID bidderID) {
        try {
            Pair<Integer,Integer> bidApprovalOrderPair = getShiftBidderApprovalOrder(auction.getID(),
                    bidderID, 2);
            Integer approvalOrder = bidApprovalOrderPair.getFirst();
            // Approval order position plus the number of bid submissions of the auction.
            return approvalOrder + auction.getNumOfBidSubmissions();
        } catch(Exception e) {
            RmUtil.logException(e);
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
    
    public static Pair<Integer,Integer> getShiftBidderApprovalOrder(ID auctionID, ID shiftBidderID, int sortBy) {
        ShiftBidderDAO bidderDAO = new ShiftBidderDAO(1L);
        try {
            return bidderDAO.getShiftBidderApprovalOrder(auctionID, shiftBidderID, sortBy);
        } catch(Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        } finally {
            bidderDAO.cleanUp();
        }
    }
    
    public static Collection<ID> getUnavailableEmpIdsForAuction(Collection empIDs, ShiftBidAuction auction, ShiftBidderDAO bidderDAO) throws Exception{
        Collection<ID> unavailableEmpIDs;
        // Without the previously-scheduled option, employees with shifts in the auction period are
        // unavailable. With it, employees with approved requests in this auction are unavailable
        // instead.
        if (!auction.getIncPrevSchedEmp()) {
            unavailableEmpIDs = bidderDAO.getNumOfShiftsDuringAuctionForEmps(empIDs, auction.getStartTime(), auction.getEndTime()).keySet();
        } else {
            unavailableEmpIDs = bidderDAO.getEmployeeIDsByAuctionAndRequestStatus(Collections.singleton(auction.getID()), new String[] {"approved"});
        }
        return unavailableEmpIDs;
    }
    
    public static boolean isNewMd5(ID auctionId) throws Exception {
    	DBConfigManager m_dbConfigManager = BbmManagerFactory.getDBConfigManager();
		int oldAuctionID = m_dbConfigManager.getIntValue(WFM_MIGRATION_15_1_0_135_MAX_AUCTION_ID);
		// -999 from the config value means every auction counts as new; otherwise only IDs above
		// the stored maximum count as new.
		return ((oldAuctionID == -999) ? true : auctionId.toInt() > oldAuctionID);
	}
    
    /**
     * 0 is treated as no ID and gives null, which the org lookups above use to fall back to the
     * scheduling period's linked organizations.
     */
    public static ID getIDFromValue(int value) {
        ID id = null;
        if (value != 0)
            id = new ID(value);
        return id;
    }
}
