/*
 * Carries out create, read, update and delete work for time off bids, their bidders and their
 * activity links. Each call opens a fresh DAO (TimeOffBidDAO, TimeOffBidderDAO or
 * TimeOffBidActivityDAO), releases it with cleanUp in a finally block, and brackets the work with
 * methodStart and methodFinish logging. Expected exceptions are logged through handleException and
 * rethrown as they are, while other exceptions are wrapped by RequestUtil into the Bbm exception
 * type the method declares. Creating and updating a bid run name, date and per-choice range
 * validations, then match the bid's activity links to its selected activity IDs. Adding and
 * removing bidders also rewrite the bid's stored bidder count, and adding skips employees already
 * in an overlapping status 0 bid found across the bid's organization, its children and its
 * parents.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidActivity;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidEmployee;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This stateless EJB is responsible to do CRUD operations for 
 * time off bidding data.
 * 
 */
public class TimeOffBiddingManagerEJB extends SessionEJBBase {

	private static final long serialVersionUID = 3308628928481776660L;

	/**
	 * Registers this bean's class name with the base class; the logging category itself is held in
	 * the static catLog below.
	 */
	public TimeOffBiddingManagerEJB() {
		super.init(TimeOffBiddingManagerEJB.class.getName());
	}

	private static final String CLASSNAME = TimeOffBiddingManagerEJB.class.getName();

	/**
	 * One logging category shared by all instances; getCategory hands it to the base class, and
	 * every RequestUtil wrapper call in this class logs through it.
	 */
	private static Category catLog = Log.initCategory(CLASSNAME);

	@Override
	protected Category getCategory() {
		return catLog;
	}
	
	/**
	 * Validations run in a fixed order before any write: duplicate name in the given organizations
	 * (actionType 1, so every name is checked), then request start strictly after bid end, then
	 * minimum days per choice not above maximum. RmHardValidationException and BbmCreateException
	 * pass through unchanged; any other exception becomes a BbmCreateException.
	 */
	public ID createTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds)
			throws BbmCreateException, RmHardValidationException {
		final String methodName = "createTimeOffBid";
		methodStart(methodName, timeOffBid, orgIds);
		TimeOffBidDAO dao = null;
		ID id = null;
		try {
			dao = new TimeOffBidDAO();
			validateAuctionNotDuplicateName(timeOffBid, orgIds, null, 1);
			validateRequestPeriodDateAfterBidEndDate(timeOffBid);
			validateMinValueLesserThanMaxValuePerChoice(timeOffBid);
			// The selected activity IDs are turned into TimeOffBidActivity objects on the bid
			// itself before createObject, so they are handed to the DAO together with the bid
			// rather than created through createTimeOffBidActivity.
			addTimeOffBidActivity(timeOffBid);
			id = dao.createObject(timeOffBid);
			return id;
		} catch (BbmCreateException ex) {
			handleException(ex);
			throw ex;
		} catch (RmHardValidationException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Removes one bid row through the DAO; only BbmRemoveException is caught, logged and rethrown.
	 */
	public void deleteTimeOffBidById(ID timeOffBidId) throws BbmRemoveException {
		final String methodName = "deleteTimeOffBidById";
		methodStart(methodName, timeOffBidId);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			dao.deleteObject(timeOffBidId);
		} catch (BbmRemoveException ex) {
			handleException(ex);
			throw ex;
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
		methodFinish();
	}

	/**
	 * Removes several bids in one DAO call, with the same exception handling as
	 * deleteTimeOffBidById.
	 */
	public void deleteTimeOffBidsByIds(Collection<ID> timeOffBidIds) throws BbmRemoveException {
		final String methodName = "deleteTimeOffBidsByIds";
		methodStart(methodName, timeOffBidIds);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			dao.deleteObjects(timeOffBidIds);
		} catch (BbmRemoveException ex) {
			handleException(ex);
			throw ex;
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
		methodFinish();
	}

	public void updateTimeOffBid(TimeOffBid timeOffBid, Collection<ID> orgIds)
			throws BbmUpdateException, RmHardValidationException {
		final String methodName = "updateTimeOffBid";
		methodStart(methodName, timeOffBid, orgIds);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			// The stored version is read first: its name decides whether the duplicate-name check
			// runs, and its activity list is the baseline that updateActivities compares against
			// the new selection.
			TimeOffBid bidBeforeUpdate =  getTimeOffBidByID(timeOffBid.getId());
			validateAuctionNotDuplicateName(timeOffBid, orgIds, bidBeforeUpdate, 2);
			validateRequestPeriodDateAfterBidEndDate(timeOffBid);
			validateMinValueLesserThanMaxValuePerChoice(timeOffBid);
		
			// Activity links are created and deleted through their own calls before updateObject
			// writes the bid row.
			Collection<String> newSelectedIds = timeOffBid.getSelectedActivityIds();
			
			//update activities which are picked 
			updateActivities(bidBeforeUpdate, newSelectedIds);
	
			dao.updateObject(timeOffBid);
		} catch (MultiUserException e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, catLog);
		} catch (RmHardValidationException e) {
			handleException(e);
			throw e;
		} catch (BbmUpdateException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
		methodFinish();
	}

	/**
	 * Shared lookup used by updateTimeOffBid, createTimeOffBidders, deleteTimeOffBidders, addToBid
	 * and employeesInOtherBids; each call opens and cleans up its own DAO.
	 */
	public TimeOffBid getTimeOffBidByID(ID timeOffBidId) throws BbmFinderException {
		final String methodName = "getTimeOffBidByID";
		methodStart(methodName, timeOffBidId);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.getObjectByID(timeOffBidId);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Returns the bids for the given organizations in whatever order the DAO produces; the
	 * overload below lets the caller ask for ordering.
	 */
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(
			Collection<ID> orgIds) throws BbmFinderException {
		final String methodName = "getTimeOffBidsForOrgIDs";
		methodStart(methodName, orgIds);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return 
				dao.getTimeOffBidsForOrgIDs(orgIds);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * needOrdered and isAscending are passed straight to the DAO, which decides the sort key.
	 */
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDs(
			Collection<ID> orgIds, boolean needOrdered, boolean isAscending) 
			throws BbmFinderException {
		final String methodName = "getTimeOffBidsForOrgIDs";
		methodStart(methodName, orgIds, needOrdered, isAscending);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return 
				dao.getTimeOffBidsForOrgIDs(orgIds, needOrdered, isAscending);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Used by validateBidStartEndNotOverlap with status 0 to collect the candidate bids of an
	 * organization tree.
	 */
	public Collection<TimeOffBid> getTimeOffBidsForOrgIDsAndStatus(
			Collection<ID> orgIds, int status) throws BbmFinderException {
		final String methodName = "getTimeOffBidsForOrgIDsAndStatus";
		methodStart(methodName, orgIds, Integer.valueOf(status));
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return 
				dao.getTimeOffBidsForOrgIDsAndStatus(orgIds, status);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Creates the bidder records, then reads the bid again and adds the number of new IDs to its
	 * bidder count; for example, a bid with 5 bidders and 3 created records is saved with 8. A
	 * null or empty list returns an empty list without touching the database. Update and
	 * MultiUserException failures while saving the count are reported as BbmCreateException.
	 */
	public List<ID> createTimeOffBidders(
			ID selectedTimeOffBid, Collection<TimeOffBidder> listOfBidders)
			throws BbmCreateException, BbmFinderException {
		final String methodName = "createTimeOffBidders";
		methodStart(methodName, listOfBidders);
		List<ID> listOfIDs = new ArrayList<ID>();
		if (listOfBidders == null || listOfBidders.isEmpty()) {
			return listOfIDs;
		}

		TimeOffBidderDAO dao = null;
		TimeOffBidDAO tobDAO = null;

		try {
			dao = new TimeOffBidderDAO();
			tobDAO = new TimeOffBidDAO();

			// The cast relies on createObjects returning a List; its size is the amount added to
			// the count below.
			listOfIDs = (List<ID>) dao.createObjects(listOfBidders);
			// keep the bid's bidder count in step with the created records
			TimeOffBid timeOffBid = getTimeOffBidByID(selectedTimeOffBid);
			int currentBidders = timeOffBid.getNumOfBidders();
			timeOffBid.setNumOfBidders(currentBidders + listOfIDs.size());
			tobDAO.updateObject(timeOffBid);
			
		} catch (BbmCreateException ex) {
			handleException(ex);
			throw ex;
		} catch (BbmFinderException ex) {
			handleException(ex);
			throw ex;
		} catch (BbmUpdateException ex) {
			handleException(ex);
			throw new BbmCreateException(ex);
		} catch (MultiUserException ex) {
			handleException(ex);
			throw new BbmCreateException(ex);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			if (tobDAO != null) {
				tobDAO.cleanUp();
			}
		}
		methodFinish();
		return listOfIDs;
	}

	/**
	 * Deletes the bidder records by ID, then lowers the bid's bidder count by the number of IDs
	 * given, clamped at zero: a count of 2 with 3 IDs becomes 0, a count of 7 with 3 IDs becomes
	 * 4. Null or empty input returns at once with no writes. Update and MultiUserException
	 * failures while saving the count surface as BbmRemoveException.
	 */
	public void deleteTimeOffBidders(
			ID selectedTimeOffBid, Collection<ID> ids) throws BbmRemoveException, BbmFinderException {
		final String methodName = "removeTimeOffBidders";
		methodStart(methodName, ids);
		if (ids == null || ids.isEmpty()) {
			return;
		}

		TimeOffBidderDAO dao = null;
		TimeOffBidDAO tobDAO = null;

		try {
			dao = new TimeOffBidderDAO();
			tobDAO = new TimeOffBidDAO();
			dao.deleteObjects(ids);

			// keep the bid's bidder count in step, never below zero
			TimeOffBid timeOffBid = getTimeOffBidByID(selectedTimeOffBid);
			int currentBidders = timeOffBid.getNumOfBidders();
			if ((currentBidders - ids.size()) < 0) {
				currentBidders = 0;
			} else {
				currentBidders = currentBidders - ids.size() ;
			}
			timeOffBid.setNumOfBidders(currentBidders);
			tobDAO.updateObject(timeOffBid);
		} catch (BbmFinderException ex) {
			handleException(ex);
			throw ex;
		} catch (BbmRemoveException ex) {
			handleException(ex);
			throw ex;
		} catch (BbmUpdateException ex) {
			handleException(ex);
			throw new BbmRemoveException(ex);
		} catch (MultiUserException ex) {
			handleException(ex);
			throw new BbmRemoveException(ex);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			if (tobDAO != null) {
				tobDAO.cleanUp();
			}
		}
		methodFinish();
	}

	/**
	 * Single-link insert used by updateActivities for each newly selected activity; non-Bbm
	 * failures are wrapped as BbmCreateException.
	 */
	public ID createTimeOffBidActivity(TimeOffBidActivity bidActivity) throws BbmCreateException {
		final String methodName = "createTimeOffBidActivity";
		methodStart(methodName, bidActivity);
		TimeOffBidActivityDAO dao = null;
		ID id = null;
		try {
			dao = new TimeOffBidActivityDAO();
			id = dao.createObject(bidActivity);
			return id;
		} catch (BbmCreateException ex) {
			handleException(ex);
			throw ex;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Single-link delete used by updateActivities for each stored activity that is no longer
	 * selected.
	 */
	public void deleteTimeOffBidActivity(ID id) throws BbmRemoveException {
		final String methodName = "deleteTimeOffBidActivity";
		methodStart(methodName, id);
		TimeOffBidActivityDAO dao = null;
		try {
			dao = new TimeOffBidActivityDAO();
			dao.deleteObject(id);
		} catch (BbmRemoveException ex) {
			handleException(ex);
			throw ex;
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
		methodFinish();
	}

	/**
	 * The pending check is done entirely by the DAO query for the given bid.
	 */
	public boolean checkHaveTimeOffBidRequestPending(ID timeOffBidId) throws BbmFinderException {
		final String methodName = "checkHaveTimeOffBidRequestPending";
		methodStart(methodName, timeOffBidId);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.checkHaveTimeOffBidRequestPending(timeOffBidId);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Private lookup behind validateAuctionNotDuplicateName; how the name is matched against the
	 * given organization IDs is left to the DAO.
	 */
	private boolean checkTimeOffBidNameExists(String name,
			Collection<ID> orgIds) throws BbmFinderException {
		final String methodName = "checkTimeOffBidNameExists";
		methodStart(methodName, name, orgIds);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.checkTimeOffBidNameExists(name, orgIds);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}
	
	/** actionType 1 checks a new bid, 2 checks a renamed bid on update */
	private void validateAuctionNotDuplicateName(TimeOffBid givenBidVo, 
			Collection<ID> orgIds, TimeOffBid bidVOBeforeUpdate, 
			int actionType) throws Exception {

		// On update the lookup runs only when the name changed, compared case-sensitively with
		// equals, so saving a bid under its own name does not find itself as a duplicate; any
		// actionType other than 1 or 2 skips the check.
		if (actionType == 2) {
			String givenName = givenBidVo.getName();
			if (!givenName.equals(bidVOBeforeUpdate.getName())) {
				boolean nameExist = checkTimeOffBidNameExists(givenName, orgIds);
				if (nameExist) {
					throw RequestUtil.createRmHardValidationException("TIMEOFF_BID_SAME_NAME_EXISTS", 
							givenBidVo.getName(), catLog);
				}
			}
		} else if (actionType == 1) {
			boolean nameExist = checkTimeOffBidNameExists(givenBidVo.getName(), orgIds);
			if (nameExist) {
				throw RequestUtil.createRmHardValidationException("TIMEOFF_BID_SAME_NAME_EXISTS", 
						givenBidVo.getName(), catLog);
			}
		}
	}
	
	/**
	 * Both dates must be present. Date.after is strict, so a request start at the same instant as
	 * the bid end fails with TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END.
	 */
	private void validateRequestPeriodDateAfterBidEndDate(TimeOffBid givenBidVO)
			throws Exception {
		
		Date requestPeriodStart = givenBidVO.getRequestStartTime();

		if (!(requestPeriodStart.after(givenBidVO.getBidEndTime()))) {

			throw RequestUtil.createAndLogRmHardValidationException(
				"TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END",
				"TIMEOFF_BID_REQUEST_START_NOT_AFTER_BID_END",
				new Object[] { givenBidVO.getName(), givenBidVO.getID() }, catLog);
		}
	}
	 
	/**
	 * Equal minimum and maximum pass; only a maximum strictly below the minimum throws, for
	 * example minimum 5 and maximum 3. Both values come from TimeOffBidUtil.
	 */
	private void validateMinValueLesserThanMaxValuePerChoice(TimeOffBid givenBidVO)
			throws Exception {
		int minimumDays =
			TimeOffBidUtil.getMinimumDaysPerChoice(givenBidVO);
		int maximumDays = TimeOffBidUtil.getMaximumsPerChoice(givenBidVO);
		if (maximumDays < minimumDays) {
			throw RequestUtil.createAndLogRmHardValidationException(
				"TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE",
				"TIMEOFF_BID_MIN_VALUE_GREATER_MAX_VALUE",
				new Object[] { givenBidVO.getName(), givenBidVO.getID() }, catLog);
		}
	}
	
	/**
	 * Compares the stored activity links of bid with the newly selected activity ID strings,
	 * matching by the string form of the activity ID. Example: with stored A and B and selection B
	 * and C, the A link is deleted, B is kept, and a link for C is created for this bid.
	 */
	private void updateActivities(TimeOffBid bid, 
			Collection<String> newSelectedIds) 
			throws BbmFinderException, BbmCreateException, BbmRemoveException {
			
		// An empty or null selection deletes every stored activity and creates none.
		if (newSelectedIds == null) {
			newSelectedIds = new ArrayList<String>();
		}
		Collection<TimeOffBidActivity> existingBidActivites = 
			bid.getTimeOffBidActivities();
		Collection<String> updateBidActivitesList =
			new ArrayList<String>();
		Iterator<TimeOffBidActivity> iter = existingBidActivites.iterator();
		
	
		//keep still selected activities, delete the others
		while (iter.hasNext()) {
			TimeOffBidActivity bidActivity = iter.next();
			if (doesBidActivityExists(bidActivity.getActivityId(), 
					newSelectedIds)) {
				updateBidActivitesList.add(bidActivity.getActivityId().toString());
			} else {
				deleteTimeOffBidActivity(bidActivity.getId());
			}
		}
		//remove already existing bid activities
		newSelectedIds.removeAll(updateBidActivitesList);
		//create new bid activites from remaining 
		Iterator<String> iter1 = newSelectedIds.iterator();
		while (iter1.hasNext()) {
			String activityId = iter1.next();
			TimeOffBidActivity bidActivity = new TimeOffBidActivity();
			// new ID(String) rebuilds the ID from the string form used by the selection.
			bidActivity.setActivityId(new ID (activityId));
			bidActivity.setTimeOffBidId(bid.getId());
			createTimeOffBidActivity(bidActivity);
		}
	}
	
	
	/**
	 * Used only on create: builds unsaved activity objects on the bid, linked by bid.getId(), and
	 * returns with nothing added when the selection is null or empty.
	 */
	private void addTimeOffBidActivity(TimeOffBid bid) {
		Collection<String> selectedIds = bid.getSelectedActivityIds();
		if (selectedIds == null || selectedIds.isEmpty()) {
			return;
		}
		Iterator<String> iter = selectedIds.iterator();
		while (iter.hasNext()) {
			String activityId = iter.next();
			TimeOffBidActivity bidActivity = new TimeOffBidActivity();
			bidActivity.setActivityId(new ID (activityId));
			bidActivity.setTimeOffBidId(bid.getId());
			bid.addTimeOffBidActivity(bidActivity);
		}
	}
	
	/**
	 * Linear scan comparing checkBidActivityId.toString() with each string; returns on the first
	 * match and false when the collection is empty.
	 */
	private boolean doesBidActivityExists(ID checkBidActivityId,
			Collection<String> bidActivites) {
		Iterator<String> iter = bidActivites.iterator();
		while (iter.hasNext()) {
			String bidActivityIdStr = iter.next();
			if (checkBidActivityId.toString().equals(bidActivityIdStr)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * The waiting filter is applied by the DAO query.
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBid(ID bid, Collection<ID> orgIDs)
			throws BbmFinderException {
		final String methodName = "getWaitingTimeOffBiddersForBid";
		methodStart(methodName, bid, orgIDs);
		TimeOffBidderDAO timeOffbidderDAO = null;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			return timeOffbidderDAO.getWaitingTimeOffBiddersForBidByBidID(bid, orgIDs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Returns the employee IDs of all matching bidders as the first part of the pair, and only the
	 * first pageSize bidder records as the second. Example: 25 matches and pageSize 10 give 25 IDs
	 * and 10 bidders; 4 matches give 4 of each. The subList is copied into a new ArrayList so the
	 * result does not depend on the DAO's list.
	 */
	public Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidID(ID bid, Collection<ID> orgIDs, 
			int sortColumn, int sortDirection, int pageSize) throws BbmFinderException {
		final String methodName = "getTimeOffBiddersForBidID";
		methodStart(methodName, bid, orgIDs, sortColumn, sortDirection, pageSize);
		TimeOffBidderDAO timeOffbidderDAO = null;
		int numOfBidders = 0;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			Collection<TimeOffBidder> timeOffBidders = timeOffbidderDAO.getTimeOffBiddersForBidByBidID(bid, orgIDs, sortColumn, sortDirection);
			Collection<ID> timeOffBiddersIDs = extractTimeOffBidderEmployeeIDs(timeOffBidders);
			numOfBidders = Math.min(timeOffBidders.size(), pageSize);
			// The cast relies on the DAO returning a List; a negative pageSize makes subList
			// throw, which is wrapped as BbmFinderException.
			timeOffBidders = new ArrayList<TimeOffBidder>(((List<TimeOffBidder>) timeOffBidders).subList(0, numOfBidders));
			return new Pair<Collection<ID>, Collection<TimeOffBidder>>(timeOffBiddersIDs, timeOffBidders);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Same paging as getTimeOffBiddersForBidID, with the lookup narrowed to the given employee
	 * IDs.
	 */
	public Pair<Collection<ID>, Collection<TimeOffBidder>> getTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, 
			Collection<ID> employeeIDs, Collection<ID> orgIDs, int sortColumn, int sortDirection, int pageSize) throws BbmFinderException {
		final String methodName = "getTimeOffBiddersForBidIDAndEmployeeIDs";
		methodStart(methodName, bid, employeeIDs, orgIDs, pageSize);
		TimeOffBidderDAO timeOffbidderDAO = null;
		int numOfBidders = 0;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			Collection<TimeOffBidder> timeOffBidders = timeOffbidderDAO.getTimeOffBiddersForBidByBidIDandEmployeeIDs(bid, employeeIDs, orgIDs, sortColumn, sortDirection);
			Collection<ID> timeOffBiddersIDs = extractTimeOffBidderEmployeeIDs(timeOffBidders);
			numOfBidders = Math.min(timeOffBidders.size(), pageSize);
			timeOffBidders = new ArrayList<TimeOffBidder>(((List<TimeOffBidder>) timeOffBidders).subList(0, numOfBidders));
			return new Pair<Collection<ID>, Collection<TimeOffBidder>>(timeOffBiddersIDs, timeOffBidders);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Delegates to the DAO with the given employee IDs and sort settings; the choice of records is
	 * made there.
	 */
	public Collection<TimeOffBidder> getNextTimeOffBidders(ID bid, Collection<ID> bidders,
			Collection<ID> orgIDs, int sortColumn, int sortDirection)
			throws BbmFinderException {
		final String methodName = "getNextTimeOffBidders";
		methodStart(methodName, bidders, orgIDs, sortColumn, sortDirection);
		TimeOffBidderDAO timeOffbidderDAO = null;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			return timeOffbidderDAO.getNextTimeOffBiddersForBidIDAndEmployeeIDs(
					bid, bidders, orgIDs, sortColumn, sortDirection);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Waiting bidders of the bid, narrowed to the given employees, as the DAO selects them.
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, 
				Collection<ID> employeeIDs, Collection<ID> orgIDs) throws BbmFinderException {
		final String methodName = "getWaitingTimeOffBiddersForBidIDAndEmployeeIDs";
		methodStart(methodName, bid, employeeIDs, orgIDs);
		TimeOffBidderDAO timeOffbidderDAO = null;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			return timeOffbidderDAO.getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(bid, employeeIDs, orgIDs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Writes each employee's maximum approval period and period type onto the bidder matched by
	 * last name, first name and bid ID. An employee gets status 2 and is collected when the DAO
	 * returns false or its update throws; the failure is logged and the loop goes on, so one bad
	 * row does not stop the rest. The returned list holds only those employees.
	 */
	public Collection<TimeOffBidEmployee> assignMaxApprovedTimeToBidder(
			Collection<TimeOffBidEmployee> employees) {
		final String methodName = "assignMaxApprovedTimeToBidder";
		methodStart(methodName, employees);
		TimeOffBidderDAO bidderDAO = null;
		boolean inBid = true;
		Collection<TimeOffBidEmployee> notInBid = new ArrayList<TimeOffBidEmployee>();
		try {
			bidderDAO = new TimeOffBidderDAO();

			Iterator<TimeOffBidEmployee> it = employees.iterator();
			while (it.hasNext()) {
				TimeOffBidEmployee employee = it.next();
				try {
					inBid = bidderDAO.updateBiddersApproveTimeAndUnits(employee.getLastName(), employee.getFirstName(),
							employee.getTimeOffBidID(), employee.getMaxApprovePeriod(), employee.getPeriodType());
					// A false result from the DAO is treated the same way as the exceptions caught
					// below.
					if (!inBid) {
						employee.setStatus(2);
						notInBid.add(employee);
					}
				} catch (BbmFinderException e) {
					employee.setStatus(2);
					notInBid.add(employee);
					handleException(e);
				} catch (Exception e) {
					employee.setStatus(2);
					notInBid.add(employee);
					handleException(e);
				}
			}
		} finally {
			if (bidderDAO != null) {
				bidderDAO.cleanUp();
			}
			methodFinish();
		}
		return notInBid;
	}
	
	/**
	 * Adds the employees to the bid, except those that already sit in an overlapping bid of the
	 * same organization tree; their bidder records in those bids are returned.
	 */
	public Collection<TimeOffBidder> addToBid(ID bidID, Collection<ID> bidders) throws BbmFinderException {
		final String methodName = "addToBid";
		methodStart(methodName, bidID, bidders);
		TimeOffBid timeOffBid = null;
		Collection<TimeOffBidder> biddersInOtherBids = null;
		try {
			timeOffBid = getTimeOffBidByID(bidID);
			// Employees found in overlapping bids are removed from a copy of bidders, so the
			// caller's collection stays unchanged; for example, bidders A, B and C with B in
			// another bid saves A and C and returns B's record.
			biddersInOtherBids = getBiddersInOtherBids(timeOffBid, bidders);
			Collection<ID> employeesToAdd = new ArrayList<ID>(bidders);
			employeesToAdd.removeAll(extractTimeOffBidderEmployeeIDs(biddersInOtherBids));
			if (!employeesToAdd.isEmpty()) {
				Collection<TimeOffBidder> biddersToSave = createBidders(employeesToAdd, timeOffBid);
				// createTimeOffBidders also raises the bid's bidder count by the number created; a
				// create failure here reaches the caller as a BbmFinderException.
				createTimeOffBidders(bidID, biddersToSave);
			}
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			methodFinish();
		}
		return biddersInOtherBids;
	}
	
	/**
	 * Builds unsaved bidder records with status 1. When the bid's maximum varies by employee, the
	 * maximum and unit start at 0; otherwise each bidder copies the bid's maximum value and unit
	 * for approval.
	 */
	protected Collection<TimeOffBidder> createBidders(Collection<ID> bidders, TimeOffBid bid) {
		Collection<TimeOffBidder> timeOffBidders = new ArrayList<TimeOffBidder>(bidders.size());

		Iterator<ID> it = bidders.iterator();
		while (it.hasNext()) {
			ID bidderID = it.next();
			TimeOffBidder bidder = new TimeOffBidder();
			bidder.setTimeOffBidId(bid.getId());
			bidder.setEmployeeId(bidderID);
			bidder.setStatus(1);
			if(bid.getIsApprovalMaxValueVariesByEmp()){
				bidder.setMaxNumOfPeriods(0);
				bidder.setPeriodUnit(0);
			}else{
				bidder.setMaxNumOfPeriods(bid.getMaxValueForApproval());
				bidder.setPeriodUnit(bid.getMaxUnitForApproval());
			}
			timeOffBidders.add(bidder);
		}
		return timeOffBidders;
	}
	
	/**
	 * Builds the same organization tree as getBiddersInOtherBids, the bid's organization plus its
	 * children and parents, and answers whether any given employee sits in a status 0 bid of that
	 * tree whose bidding window overlaps this one. Exceptions are rethrown unchanged.
	 */
	public boolean employeesInOtherBids(ID bidID, Collection<ID> bidders) throws Exception {
		Collection<ID> bidOrgIDs = new ArrayList<ID>();
		Collection<ID> orgIDs = new ArrayList<ID>();
		Collection<ID> parentOrgIDs = new ArrayList<ID>();
		boolean result = false;
		try {
			WorkResourceManager wkrManager = BbmManagerFactory.getWorkResourceManager(false);
			TimeOffBid timeOffBid = getTimeOffBidByID(bidID);
			bidOrgIDs.add(timeOffBid.getOrganizationId());
			orgIDs = wkrManager.getOrganizationsChildrenByIDs(bidOrgIDs);
			parentOrgIDs = wkrManager.getOrganizationsParentsByIDs(bidOrgIDs);
			orgIDs.addAll(parentOrgIDs);
			// The bid's own organization is added explicitly, so it is searched whether or not the
			// children and parents lookups return it.
			orgIDs.add(timeOffBid.getOrganizationId());
			Collection<ID> timeOffBidIDs = validateBidStartEndNotOverlap(timeOffBid, orgIDs);
			result = checkforEmployeesInBids(timeOffBidIDs, bidders);
			return result;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * The bidder records of the given employees in the status 0 bids of the bid's organization
	 * tree whose bidding window overlaps this bid's window.
	 */
	protected Collection<TimeOffBidder> getBiddersInOtherBids(TimeOffBid timeOffBid, Collection<ID> bidders) throws Exception {
		Collection<ID> bidOrgIDs = new ArrayList<ID>();
		WorkResourceManager wkrManager = BbmManagerFactory.getWorkResourceManager(false);
		bidOrgIDs.add(timeOffBid.getOrganizationId());
		Collection<ID> orgIDs = wkrManager.getOrganizationsChildrenByIDs(bidOrgIDs);
		orgIDs.addAll(wkrManager.getOrganizationsParentsByIDs(bidOrgIDs));
		orgIDs.add(timeOffBid.getOrganizationId());
		Collection<ID> timeOffBidIDs = validateBidStartEndNotOverlap(timeOffBid, orgIDs);
		// The DAO is created after the organization lookups and released in the finally, whatever
		// getTimeOffBiddersInBids does.
		TimeOffBidderDAO dao = new TimeOffBidderDAO();
		try {
			return dao.getTimeOffBiddersInBids(timeOffBidIDs, bidders);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Existence check done by the DAO over the given bid IDs and employee IDs.
	 */
	protected boolean checkforEmployeesInBids(Collection<ID> bids, Collection<ID> bidders) throws BbmFinderException {
		final String methodName = "checkforEmployeesInBids";
		methodStart(methodName, bids, bidders);
		TimeOffBidderDAO dao = null;
		try {
			dao = new TimeOffBidderDAO();
			return dao.checkforEmployeesInBids(bids, bidders);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Returns the IDs of status 0 bids in the given organizations whose bidding window overlaps
	 * the given bid's window, testing containment both ways and whether either end of this bid
	 * falls in the other range. Example, in days: a bid from 10 to 20 overlaps one from 15 to 25
	 * because 20 falls inside it, and one from 12 to 18 because it lies inside; one from 21 to 30
	 * is left out.
	 */
	protected Collection<ID> validateBidStartEndNotOverlap(TimeOffBid givenBidVO, Collection<ID> orgIDs) throws Exception {

		TimeRange bidTimeRange = new TimeRange(givenBidVO.getBidStartTime(), givenBidVO.getBidEndTime());
		Collection<ID> intersectingBids = new ArrayList<ID>();

		int status = 0;
		Collection<TimeOffBid> bidsInOrgTree = getTimeOffBidsForOrgIDsAndStatus(orgIDs, status);
		for (Iterator<TimeOffBid> it = bidsInOrgTree.iterator(); it.hasNext();) {
			TimeOffBid bid = it.next();
			TimeRange range = new TimeRange(bid.getBidStartTime(), bid.getBidEndTime());
			boolean isOverlaped = bidTimeRange.isInside(range)
					|| range.isInside(bidTimeRange)
					|| range.includes(bidTimeRange.getStartDate())
					|| range.includes(bidTimeRange.getEndDate());
			if (isOverlaped) {
				// Only bids whose own status is 0 are collected.
				if ( bid.getStatus() == 0) {
					intersectingBids.add(bid.getId());
				} 
			}
		}
		return intersectingBids;
	}

	
	/**
	 * Looks up the bidder records for the employees in this bid and deletes them by record ID
	 * through deleteTimeOffBidders, which also lowers the bid's bidder count; when no records
	 * match, that call returns without any write.
	 */
	public void removeFromBid(ID bidID, Collection<ID> bidders) throws BbmRemoveException {
		final String methodName = "removeFromBid";
		methodStart(methodName, bidID, bidders);
		TimeOffBidderDAO timeOffbidderDAO = null;
		try {
			timeOffbidderDAO = new TimeOffBidderDAO();
			Collection<TimeOffBidder> recordBidders = timeOffbidderDAO.getTimeOffBidderByBidIDandEmployeeIDs(bidID, bidders);
			Collection<ID> bidderRecordIDs = extractTimeOffBidderIDs(recordBidders);
			deleteTimeOffBidders(bidID, bidderRecordIDs);
		} catch (BbmRemoveException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmRemoveExceptionWrapper(e, catLog);
		} finally {
			if (timeOffbidderDAO != null) {
				timeOffbidderDAO.cleanUp();
			}
			methodFinish();
		}
	}
	
	/**
	 * Record IDs in iteration order, used by removeFromBid for deletion.
	 */
	protected Collection<ID> extractTimeOffBidderIDs(Collection<TimeOffBidder> bidders) {
		Collection<ID> recordBidderIDs = new ArrayList<ID>(bidders.size());
		Iterator<TimeOffBidder> it = bidders.iterator();

		while (it.hasNext()) {
			TimeOffBidder bidder = it.next();
			recordBidderIDs.add(bidder.getID());
		}
		return recordBidderIDs;
	}
	
	/**
	 * Employee IDs rather than record IDs, in iteration order; used for the paged results and for
	 * leaving out employees in addToBid.
	 */
	protected Collection<ID> extractTimeOffBidderEmployeeIDs(Collection<TimeOffBidder> bidders) {
		Collection<ID> bidderEmployeeIDs = new ArrayList<ID>(bidders.size());
		Iterator<TimeOffBidder> it = bidders.iterator();

		while (it.hasNext()) {
			TimeOffBidder bidder = it.next();
			bidderEmployeeIDs.add(bidder.getEmployeeId());
		}
		return bidderEmployeeIDs;
	}
	
	/**
	 * The empty list set first is replaced by the DAO result before it is returned; on failure the
	 * exception is thrown instead.
	 */
	public Collection<ID> getActivityIDsByBidId(ID bidId)
			throws BbmFinderException {
		Collection<ID> activityIds = new ArrayList<ID>();
		final String methodName = "getActivityIDsByBidId";
		methodStart(methodName, bidId);
		TimeOffBidActivityDAO dao = null;
		try {
			dao = new TimeOffBidActivityDAO();
			activityIds = dao.getActivityIDsByBidId(bidId);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
		return activityIds;
	}

	/**
	 * Map from activity ID to name over the bids of the given organizations, built by the DAO.
	 */
	public Map<ID, String> getActivityIDNamesInBidsByOrgIds(
			Collection<ID> orgIds) throws BbmFinderException {
		Map<ID, String> hashNames = new HashMap<ID, String>();
		final String methodName = "getActivityNamesByBidsIds";
		methodStart(methodName, orgIds);
		TimeOffBidActivityDAO dao = null;
		try {
			dao = new TimeOffBidActivityDAO();
			hashNames = dao.getActivityIDNamesInBidsByOrgIds(orgIds);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, catLog);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
		return hashNames;
	}

	/**
	 * The activities of the bid, as getActivityIDsByBidId gives them.
	 */
	public Collection<ID> getBidActivityIds(ID bidId) throws BbmFinderException {
		return getActivityIDsByBidId(bidId);
	}

	/**
	 * The time off bids that have the employee among their bidders.
	 */
	public Collection<TimeOffBid> getTimeOffBidsEmpIdAssigned(ID employeeId) throws BbmFinderException {
		// Only BbmFinderException is caught and logged here; an unchecked exception leaves without
		// handleException, though the DAO is still cleaned up.
		final String methodName = "getTimeOffBidsEmpIdAssigned";
		methodStart(methodName, employeeId);
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.getTimeOffBidsForEmployeeID(employeeId);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}
}
