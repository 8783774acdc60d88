package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;
import com.obritix.ejb.rm.requests.common.ejb.RequestDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.RequestNotExpiredOnCreateHV;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.swap.posting.ejb.ShiftSwapPostingDAO;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequestItem;
import com.obritix.ejb.rm.requests.swap.request.validation.AgentsGoodStandingValidationRule;
import com.obritix.ejb.rm.requests.swap.request.validation.NoShiftsOnReceivedShiftOrgDayHV;
import com.obritix.ejb.rm.requests.swap.request.validation.PSSDiffBaseShiftActivities;
import com.obritix.ejb.rm.requests.swap.request.validation.PSSSwappedShiftContainsGapHV;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftExistValidationRule;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.request.validation.TentativeRequestHardValidationRule;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.swap.withdraw.validation.FilingRuleComplianceValidationRule;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Priority;

public class ShiftSwapRequestManagerEJB extends RequestAggregateManager {
	private static final String  m_className = ShiftSwapRequestManagerEJB.class.getName();
	private static final Category m_cat       = Log.initCategory(m_className);

	public ShiftSwapRequestManagerEJB() {
		super.init(m_className);
	}

	@Override protected Category getCategory() { return m_cat; }

	@Override public List getPossibleStates() { return RequestAuditTrail.SS_POSSIBLE_STATES_EXCLUDE_NEG; }

	protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = new ValidatorDescriptor[]{
			new ValidatorDescriptor(RequestNotExpiredOnCreateHV.class.getName(), 1, null, 32769L),
			new ValidatorDescriptor(ShiftExistValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(NoShiftsOnReceivedShiftOrgDayHV.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(AgentsGoodStandingValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(TentativeRequestHardValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(PSSSwappedShiftContainsGapHV.class.getName(), 15, null, 1L),
	};

	private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[]{
			new ValidatorDescriptor(PSSDiffBaseShiftActivities.class.getName(), 2, null, 32768L)
	};

	@Override protected ValidatorDescriptor[] getHardValidatorDescriptors() { return m_hardValidatorDescriptorArr; }

	@Override protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() { return m_softValidatorDescMandArr; }

	@Override protected RequestAggregateDAO getDAO(long detailLevel) {
		return new ShiftSwapRequestDAO(detailLevel);
	}

	// returns the shift swap request manager
	@Override protected IRequestType getRequestManager() throws Exception {
		return RequestUtil.getSSRequestMgr(null, null);
	}

	@Override protected String getRequestType() {
		return "shift-swap";
	}

	@Override protected void createRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
		super.createRequestPreProcess(reqAgg, reqAggDAO);

		ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;

		// (if defined, status should be negotiation (default) or pending)
		String status = reqAgg.getRequestStatus();
		// A missing status, or any status other than negotiation or pending, is replaced with
		// negotiation, so a new request only ever starts in one of those two states.
		if (status == null ||
			(!reqAgg.isNegotiation() && !reqAgg.isPending()))
			reqAgg.setRequestStatus("negotiation");
	    List items = ssr.getShiftSwapItems();
	    ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
	    // Only the first item is looked up here, and its shift ID is taken from the schedule
	    // rather than from the caller.
	    ShiftSwapItem ssi = (ShiftSwapItem)items.get(0);
        Collection shiftAssign = sam.getPublishedEventsForWorkResourceByType(128, ssi.getEmployeeID(), ssi.getStartDate(), ssi.getEndDate());
        // only the first published shift assignment is considered
        for(Iterator it = shiftAssign.iterator(); it.hasNext();){
        	ShiftAssignment sa = (ShiftAssignment)it.next();
        	if(sa.getShiftID()!=null){
        		ssi.setShiftID(sa.getShiftID());
        	}
        	break;
        }

	    // The request's employee is always the first employee. The update path relies on this and
	    // rejects any later change to it.
	    ssr.setEmployeeID(ssr.getFirstEmployeeID());
		// This runs last so the expiration dates and item order reflect the shift ID set above.
		updateExpirationDateAndItemOrder(ssr, ssr.getShiftSwapItems());
	}

	@Override protected void getRequestPostProcess(Collection reqAggs, long detailLevel) throws Exception {
		// runs the soft validations for each approved request whose withdrawal is in progress

		Iterator iter = reqAggs.iterator();
		while(iter.hasNext()) {
			ShiftSwapRequest ssReq = (ShiftSwapRequest)iter.next();
			if (ssReq.isApprovedWithdrawStatusInProgress())
				runSoftValidationsForApprovedSSWithdrawRequest(ssReq);
		}
	}

	@Override protected RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, boolean loadedFromDB) throws Exception {
		// The DAO is cleaned up in the finally block only when this method created it. A DAO
		// passed in by the caller is left open for the caller.
		boolean needToAllocDAO = reqAggDAO == null;
		try {
			ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
			if (ssr.getID() == null)
				throw new IllegalArgumentException();
			// get from DB - required for the comparisons below
			long detailLevel = 32769L;
			ShiftSwapRequest ssrFromDB = null;
			reqAggDAO = reqAggDAO != null ? reqAggDAO : getDAO(detailLevel);
			// The stored copy is read before any change so the employee ID and the negotiation
			// comment can be compared against it.
			ssrFromDB = (ShiftSwapRequest)reqAggDAO.getRequestByID(ssr.getID(), detailLevel);

			// A request's employee can never be changed through an update.
			if (!ssr.getEmployeeID().equals(ssrFromDB.getEmployeeID()))
				throw RequestUtil.createRmException("CANNOT_CHANGE_SSR_EMPLOYEEID", ssr.getID(), ssr.getEmployeeID(), ssrFromDB.getEmployeeID(), m_cat);
			List ssrItems = ssr.getShiftSwapItems();
			updateExpirationDateAndItemOrder(ssr, ssrItems);

			String status = ssr.getRequestStatus();
			if (!StringUtil.isEmpty(status) && !RequestAuditTrail.SS_POSSIBLE_STATES.contains(status))
				throw RequestUtil.createRmException("INVALID_REQUEST_STATUS", new Object[] { status }, m_cat);

			// A null negotiation comment means "keep the stored one", not "clear it".
			if (ssr.getNegotiationComment() == null)
				ssr.setNegotiationComment(ssrFromDB.getNegotiationComment());

			// The flag is cleared once used, so every item is re-saved only on the update that
			// asked for it.
			if (ssr.getUpdateAllShiftSwapItems()) {
				ssr.moveChildrenFromPersistedToUpdated();
				ssr.setUpdateAllShiftSwapItems(false);
			}

			return ssr;
		}
		finally {
			// The caller's DAO is never cleaned up here.
			if (needToAllocDAO && reqAggDAO != null)
				reqAggDAO.cleanUp();
		}
	}

	@Override public void changeRequestStateByID(ID reqID, String newState, String objVerNum, String comment) throws RmHardValidationException, RmException  {
		final String _method_ = "changeRequestStateByID";
	  methodStart(_method_, reqID, newState, objVerNum, comment);
	  ShiftSwapRequestDAO ssDAO = null;
	  final String setterID = m_className+'.'+_method_;
	  boolean cacheEnabled = false;
	  try {
		  // Only the call that actually enabled the thread-local cache disables it in the finally
		  // block. Nested calls therefore leave an outer caller's cache in place.
		  cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess( setterID );

		  ShiftSwapRequestManager ssReqMgr = RequestUtil.getSSRequestMgr(null, null);
		  
		  ssReqMgr._changeRequestStateByID(reqID, newState, objVerNum, comment);
		  
		  //check for auto-processing
		  if (newState != null && newState.equals("pending")) { //no auto process for tentative/approved/denied
    		  long detailLevel = getDetailLevelForValidation();
    		  ssDAO = new ShiftSwapRequestDAO(detailLevel);
    		  ShiftSwapRequest ssr = (ShiftSwapRequest) ssDAO.getRequestByID(reqID, detailLevel);
    		  if(ssr.isPending()) ssReqMgr._autoProcess((RequestAggregate)ssr, comment, true);
		  }
	  }
	  catch(RmHardValidationException e) {
		  // Hard validation failures are logged at debug level only, because they are expected
		  // business outcomes.
		  handleException(Priority.DEBUG, e, false);
		  throw e;
	  }
	  catch(RmException e) { // no need to wrap
		  handleException(e, false);
		  throw e;
	  }
	  catch(Exception e) {
		  handleException(e, false);
		  throw RequestUtil.createRmExceptionWrapper(e, m_cat);
	  }
	  finally {
			if (cacheEnabled)
				ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
			
			if (ssDAO != null)
	    		  ssDAO.cleanUp();

		  methodFinish();
	  }
	}

	@Override protected void _approveRequest(RequestAggregate reqAgg, ID choiceID, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
		String methodName = "_approveRequest";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, choiceID, comment, new Boolean(suppressPrivilegeChecking)));
		ShiftSwapPostingDAO ssPostingDAO = null;
		try {
			// update this request's status to approved
			ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
			// The old status must be captured before _updateRequest overwrites it. It decides
			// whether the schedule swap was already done.
			String oldStatus = ssReq.getRequestStatus();

			_updateRequest(ssReq, "approved", comment, "approved", suppressPrivilegeChecking, loadedFromDB);

			// =============================================================================================
			// Swap the shifts corresponding to the approved request
			// =============================================================================================
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
            // A tentative approval has already swapped the schedule. Swapping again would reverse
            // it, so in that case the swap is only published.
            if (!oldStatus.equals("tentative")) {
            	//The swap has not been done yet, so perform it and then publish it
				ShiftSwapItem ssItem1 = (ShiftSwapItem) ssReq.getShiftSwapItems().get(0);
                ShiftSwapItem ssItem2 = (ShiftSwapItem) ssReq.getShiftSwapItems().get(1);

                // A full swap happens only when neither item is partial. If either item is
                // partial, both go through the partial path.
                if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
                    //--> do full swap and publish full swap
                    ShiftSwapRequestUtil.performSwap(ssReq, true, true, sam);
                    ShiftSwapRequestUtil.publishSwap(ssReq, sam);
                }
                else {
                    //--> do partial swap according to those partial items and publish such
                    ShiftAssignment[] saArr = ShiftSwapRequestUtil.performPartialSwap(ssReq, true, sam, false, true);
                    ShiftSwapRequestUtil.publishPartialSwap(saArr, sam);
                }            	
            }
            else {
            	//The swap is already done for the tentative approval, so we simply need to publish
            	ShiftSwapRequestUtil.publishSwap(ssReq, sam);
            }
            //sign
            ShiftSwapRequestUtil.signShiftSwapItems(ssReq, sam);
            
            //remove all matching SS postings
            java.util.Collection allPostings = new java.util.ArrayList();

            ssPostingDAO = new ShiftSwapPostingDAO(32768L);
            // Postings are removed only after the swap succeeds. If an earlier step throws, the
            // postings stay.
            Collection ssPostingsForReq = ssPostingDAO.findSSPostingsForSSItems(ssReq.getShiftSwapItems(), 1L);
            if (ssPostingsForReq != null && !ssPostingsForReq.isEmpty())
                            allPostings.addAll(ssPostingsForReq);

            // if the request is two way, then also find the day off postings and remove them
            if (ssReq.getSwapType().equals("two-way")) {
                            Collection ssDayOffPosting = ssPostingDAO.findSSDayOffPostingsForSSItems(ssReq.getShiftSwapItems(), 1L);
                            if ((ssDayOffPosting != null) && !ssDayOffPosting.isEmpty())
                                            allPostings.addAll(ssDayOffPosting);
            }

            if (!allPostings.isEmpty()) {
            	// Only the IDs are passed to the delete, so the postings are not loaded again.
            	Collection ssPostingIDs = RequestUtil.getListOfIDsFromVOBases(allPostings);

	            // just use the IDs, no need to get all the objects again
	            ssPostingDAO.deleteSSPostings(ssPostingIDs);
			}

			m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}
		finally {
			if (ssPostingDAO != null)
				ssPostingDAO.cleanUp();
		}

	}

	@Override protected void _approveRequestPostProcess(RequestAggregate reqAgg, ID choiceID, String comment) {
	}

	@Override protected void _approveRequestTentatively(RequestAggregate reqAgg, ID choiceID, String comment, boolean loadedFromDB) throws Exception {
		String methodName = "_approveRequestTentatively";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, choiceID, comment));

		ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
        ShiftSwapItem ssItem1 = (ShiftSwapItem) ssReq.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = (ShiftSwapItem) ssReq.getShiftSwapItems().get(1);

        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        // Full swaps can always be approved tentatively. Partial swaps must pass
        // canApproveTentatively, or a hard validation exception is thrown before any status
        // change.
        if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
            //--> do full swap
            ShiftSwapRequestUtil.performSwap(ssReq, true, true, sam);                   
        }
        else if (ShiftSwapRequestUtil.canApproveTentatively(ssReq, sam)) {
        	//--> do partial swap according to those partial items
            ShiftSwapRequestUtil.performPartialSwap(ssReq, true, sam, false, true);
        }
        else {
        	throw RequestUtil.createRmHardValidationException("SS_CANNOT_APPROVE_TENTATIVELY", m_cat);
        }

        //Update request status & comment
        _updateRequest(reqAgg, "tentative", comment, "tentative", false, loadedFromDB);

		m_cat.debug(RmUtil.dumpExitMethod(methodName));

	}

	// Deny request - change the status to denied
	@Override protected void _denyRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
		String methodName = "_denyRequest";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment, new Boolean(suppressPrivilegeChecking)));

		// The old status is captured first because _updateRequest replaces it with denied.
		String oldStatus = reqAgg.getRequestStatus();
		_updateRequest(reqAgg, "denied", comment, null, suppressPrivilegeChecking, loadedFromDB);

		// Only a tentative request has changed the schedule. Denying from any other state leaves
		// the schedule alone.
		if (oldStatus.equals("tentative")) {
		    // a tentatively approved request has already caused a swap, so undo it
			ShiftSwapRequestUtil.undoSwap((ShiftSwapRequest)reqAgg, null);
		}

		m_cat.debug(RmUtil.dumpExitMethod(methodName));
	}

	@Override protected void _denyRequestPostProcess(RequestAggregate reqAgg, String comment) {
	}

	@Override protected RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment) throws Exception {
		String methodName = "_undoTentativeApprovalByID";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqID, objectVersionNumber, comment));

		RequestAggregate reqAgg =
			_getRequestByID(reqID, false, false, false,
				ShiftSwapRequest.getDetailLevelForValidation());
		if(objectVersionNumber!=null) reqAgg.setObjectVersionNumber(objectVersionNumber);

		// The request goes back to pending and the tentative swap is undone. After this it can be
		// approved or denied as a fresh pending request.
		_updateRequest(reqAgg, "pending", comment, null, false, true);
		ShiftSwapRequestUtil.undoSwap((ShiftSwapRequest)reqAgg, null);

		m_cat.debug(RmUtil.dumpExitMethod(methodName, reqAgg));

		return reqAgg;
	}

	@Override protected void _undoSchedule(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, Object[] optionalUndoData) throws Exception {
		ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
		// Only approved or tentative requests have altered the schedule. Only an approved swap was
		// published, so only an approved one is republished after the undo.
		if (reqAgg.isApproved() || reqAgg.isTentative()) {
			ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
			ShiftSwapRequestUtil.undoSwap(ssReq, sam);
			if (reqAgg.isApproved())
				ShiftSwapRequestUtil.publishSwap(ssReq, sam);
		}
	}

	// a shift swap request involves the current orgs of both employees
	@Override protected List getCurrentOrgIDsForReqID(ID requestId, RequestAggregateDAO reqAggDAO) throws BbmFinderException, BbmObjectNotFoundException {
		boolean needToAllocDAO = reqAggDAO == null;
		try {
			long detailLevel = 32769L;
			reqAggDAO = reqAggDAO != null ? reqAggDAO : getDAO(detailLevel);
			ShiftSwapRequest ssReq =
				(ShiftSwapRequest)reqAggDAO.getRequestByID(requestId, detailLevel);
	
			List orgIDs = new ArrayList();
			orgIDs.add(TOCalcUtil.getCurrentOrgIDForEmployeeID(ssReq.getFirstEmployeeID()));
			orgIDs.add(TOCalcUtil.getCurrentOrgIDForEmployeeID(ssReq.getSecondEmployeeID()));
			return orgIDs;
		}
		finally {
			if (needToAllocDAO && reqAggDAO != null)
				reqAggDAO.cleanUp();
		}
	}

	/**
	 * Items are numbered 0, 1, ... in the current iteration order. For example, two items get
	 * orders 0 and 1. The filter query joins the item with order 0 as SSI1, so the first item must
	 * stay first.
	 */
	protected static void updateExpirationDateAndItemOrder(ShiftSwapRequest ssReq, Collection items) {
		ssReq.updateReqAndItemExpirationDates(items);

		int i = 0;

		// number the request items in their current order
		for (Iterator itr = ssReq.getShiftSwapRequestItems().iterator(); itr.hasNext();)
			((ShiftSwapRequestItem)itr.next()).setItemOrder(i++);
	}


// ================= API Methods & Helpers
	@Override protected void checkApproveDenyTransPriv(User userBasic, RequestAggregate reqAgg, String oldState, String newState, ID orgID) throws Exception {
		ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
	    // The org IDs come from the request's cache, and they cover every org the request
	    // involves.
	    Collection orgIDs = ssr.getCache().getOrgIDs();

		ID reqID = reqAgg.getID();
		final String S_P = "pending";
		final String S_T = "tentative";
		final String S_E = "escalated";
		String userName = userBasic.getUserName();
        Iterator itr = orgIDs.iterator();
        while(itr.hasNext()) {
	        orgID = (ID) itr.next();
				// Approving requires the privilege in every involved org. The first org that fails
				// throws the exception. States other than pending, tentative or escalated are not
				// checked here.
				if (oldState.equals(S_P) || oldState.equals(S_T)) {
					ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApprovePending());
					if (privFailedOrgID != null)
						throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE",
							"REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
				}
				else if (oldState.equals(S_E)) {
					ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApproveEscalated());
					if (privFailedOrgID != null)
						throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
							"REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
				}
        }
	}
	@Override protected void checkEscalateTransPriv(User userBasic, RequestAggregate reqAgg, String oldState, String newState, ID orgID) throws Exception {
		ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
	    Collection orgIDs = ssr.getCache().getOrgIDs();
		ID reqID = reqAgg.getID();
		String userName = userBasic.getUserName();

		// if the user has priv to escalate at any one of the org ids, then it is ok
		boolean foundPriv = false;
		Iterator itr = orgIDs.iterator();
		while(itr.hasNext()) {
			orgID = (ID) itr.next();
				ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDEscalate());
				if (privFailedOrgID == null) {
					foundPriv = true;
					break;
				}
		}
		if (!foundPriv)
			throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
				"REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
	}

	@Override protected ID getPrivIDApproveEscalated() { return PrivilegeKeys.SS_APPROVEESCALATEDREQUESTS_ID; }
	@Override protected ID getPrivIDApprovePending() { return PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID; }
	@Override protected ID getPrivIDEscalate() { return PrivilegeKeys.SS_ESCALATEDENIEDREQUESTS_ID; }


	@Override protected void checkModifyPrivilege(User userBasic, RequestAggregate reqAgg, String oldState, String newState, ID orgID) throws Exception {
		// first check if the user is one of the employees of the request
		ID reqID = reqAgg.getID();

		ShiftSwapValidationCache vc = (ShiftSwapValidationCache)reqAgg.getValidationCache();

		Map reqEmpIDToOrgIDMap = vc.getEmpIDToOrgIDMap();

		String userName = userBasic.getUserName();

		Iterator itr = reqEmpIDToOrgIDMap.entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry reqEmpIDToOrgIDMapEntry = (Map.Entry) itr.next();
			ID reqEmpID = (ID) reqEmpIDToOrgIDMapEntry.getKey();
			ID reqEmpOrgID = (ID) reqEmpIDToOrgIDMapEntry.getValue();
			// A user who is an employee on the request is checked against their own org. Either
			// the personal-request privilege or membership in that org on the swap dates allows
			// the change; otherwise the change is rejected. The manager checks below are never
			// reached for such a user.
			if(userBasic.getEmployeeID().equals(reqEmpID)) {
		        ID privFailedOrgID =
					RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(reqEmpOrgID), getPrivIDModifyPersonalReqs());
		        if (privFailedOrgID == null) {
		        	return;
		        }
		        else {
		        	if(checkEmpInOrgOnSwapDate(reqAgg, reqEmpID, reqEmpOrgID)) return; // employee belongs to the org on the swap date
		        	else { // priv failed - modification is not allowed for this employee
		        		throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION",
		        				"REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION", new Object[] { userName, reqID, oldState, newState }, m_cat);
		        	}
		        }
			}
		}

		// Users who are not on the request need the manager privilege in every involved org.
		Collection orgIDs = vc.getOrgIDs();

		ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
		ID modifyReqsForEmpPriv=null;
		// For an approved request with a withdrawal in progress, moving to withdrawn needs the
		// approve-pending privilege. Any other move needs the withdraw privilege.
		if((oldState.compareTo("approved") == 0) && (ssReq.getWithdrawInfo()!=null)) {
			if(newState.compareTo("withdrawn") == 0) {
				modifyReqsForEmpPriv = getPrivIDApprovePending();
			}
			else{
				modifyReqsForEmpPriv = PrivilegeKeys.SS_WITHDRAWREQUESTS_ID;
			}
		}else{
			modifyReqsForEmpPriv = getPrivIDModifyReqsForEmp();
		}		
		// check all affected orgs for the required privilege
        ID privFailedOrgID =
			RequestUtil.checkPrivilegeForOrgs(userName, orgIDs, modifyReqsForEmpPriv);
		if(privFailedOrgID != null) throw RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG",
			"REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG", new Object[] { userName, privFailedOrgID, reqID, oldState, newState }, m_cat);

		// a manager cannot move the request into negotiation
		if (newState.equals("negotiation"))
			throw RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE", "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE",
				new Object[] { userName, reqID, oldState, newState }, m_cat);
	}


	@Override protected ID getPrivIDModifyPersonalReqs() { return PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID; }
	@Override protected ID getPrivIDModifyReqsForEmp() { return PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID; }
	@Override protected ID getPrivIDPurge() { return PrivilegeKeys.SS_PURGEREQUESTS_ID; }


	/**
	 * Checks whether the Employee can modify/delete request items on the given date-
	 * true, if reqEmpID/reqEmpOrgID:Employee belongs to Organization on the date of Swap, i.e. SwapDate, else false. 
	 * @param reqAgg
	 * @param reqEmpID
	 * @param reqEmpOrgID
	 * @return
	 * @throws Exception
	 */
	protected boolean checkEmpInOrgOnSwapDate(RequestAggregate reqAgg, ID reqEmpID, ID reqEmpOrgID) throws Exception {
		ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
		List<ShiftSwapItem> ssItems = ssReq.getShiftSwapItems(); //Get Shift Swap Items
		// Only items of the given employee are checked. The result is true as soon as any
		// assignment in an item's period matches the org.
		for(ShiftSwapItem ssItem : ssItems){
			if(ssItem.getEmployeeID().equals(reqEmpID)){ //Filter Item for given Emp.
				Collection<WorkResourceAssignment> empWorAssignments = getOrgAssnsForWorkResDuringPeriod(reqEmpID, ssItem.getStartDate(), ssItem.getEndDate());//Get WorkResource Org. Assignments for Emp. on DateRange
				for(WorkResourceAssignment empWorAssignment : empWorAssignments){
					if(empWorAssignment.getOrganizationID().equals(reqEmpOrgID)){
						return true; //first instance of Organization assignment found
					}
				}
			}
		}			
		return false;
	}


	@Override public Set addEmployeeIDsToSet(RequestAggregate reqAgg, Set reqEmpIds) {
		ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
		// Because a set is used, an employee who appears both as the request employee and in the
		// item employees is counted once.
		reqEmpIds.add(ssr.getEmployeeID());
		reqEmpIds.addAll(ssr.getEmployees());
		return reqEmpIds;
	}


	@Override public void addToSelectColumns(StringBuffer selectClause, RequestFilter requestFilter, int sortColumn) {
	  selectClause.append(", SSR.SWAPTYPE, SSI1.STARTTIME, SSI1.SHIFTTYPE ");
	}
	@Override public void addToFromClause(StringBuffer fromClause, RequestFilter requestFilter, int sortColumn) {
		fromClause.append(", SHIFTSWAPREQUEST SSR, SHIFTSWAPREQUESTITEM SSRI1, SHIFTSWAPITEM SSI1, SHIFTSWAPREQUESTITEM SSRI2, SHIFTSWAPITEM SSI2 ");
		// The withdrawal table is joined only when the status filter is a withdrawal state. The
		// where clause adds its join under the same condition, and the two must stay in step.
		if(RequestAuditTrail.isRequestForWithdrawalStates((String)requestFilter.getValueForKey("status")))
			fromClause.append(", SHIFTSWAPWITHDRAWALREQUEST SSWR ");
	  if (requestFilter.isKeySet("swap-skills")) {
	      fromClause.append(", SKILL SK, WORKRESOURCESKILL WKRSK ");
	  }
	}
	@Override public void addToWhereClause(StringBuffer whereClause, RequestFilter requestFilter, int sortColumn) {
	  // Join REQ, SSR, SSRI, SSI for extended search
	  whereClause.append(" AND SSR.ID=REQ.ID ");
		whereClause.append(" AND SSRI1.SHIFTSWAPREQUESTID=REQ.ID ");
		whereClause.append(" AND SSRI1.SHIFTSWAPITEMID=SSI1.ID ");
	  // Only SSI1 is pinned to item order 0, which makes it the first item as numbered in
	  // updateExpirationDateAndItemOrder. The select and sort columns read SSI1.
	  whereClause.append(" AND SSRI1.ITEMORDER=0 ");
	  
		whereClause.append(" AND SSRI2.SHIFTSWAPREQUESTID=REQ.ID ");
		whereClause.append(" AND SSRI2.SHIFTSWAPITEMID=SSI2.ID ");
	  whereClause.append(" AND SSRI2.ITEMORDER=1 ");

	  if (requestFilter.isKeySet("swap-type")) {
	      String swapTypeFromFilter = (String)requestFilter.getValueForKey("swap-type");
	      // escape quotes so the filter value stays a literal
	      String escapedSwapType = swapTypeFromFilter == null ? null : swapTypeFromFilter.replace("'", "''");
	      whereClause.append(" AND SSR.SWAPTYPE='").append(escapedSwapType).append("' ");
	  }

	  // The Date Range filter is applied to the second swap item (SSI2)
	  if (requestFilter.isKeySet("request_date_range")) {
	      StringsPair dates = RmFilterUtil.getStartAndEndDates(requestFilter, "request_date_range");
	      String rangeStart = dates.getKey();
	      String rangeEnd = dates.getValue();
	      Date dtNow = new Date();
	      String strDtNow = JdmoUtil.formatDBString(dtNow);
	      whereClause.append("AND ");
	          RmUtil.appendRequestDateRangeClauses(whereClause, "", "SSI2", rangeStart, rangeEnd, strDtNow);
	      whereClause.append(" ");
	  }
		// To filter the withdrawal request
		String filterStatus = (String)requestFilter.getValueForKey("status");
		if(RequestAuditTrail.isRequestForWithdrawalStates(filterStatus)){
			whereClause.append(" AND SSWR.SHIFTSWAPREQUESTID = REQ.ID ");
			whereClause.append(" AND SSWR.REQUESTSTATUS='").append(filterStatus).append("' ");	
		}
		if (requestFilter.isKeySet("swap-skills")) {
	      Jdmo dmo = null;
	      try {
	          dmo = new Jdmo();
	          // The skill IDs go through createInClause and are not concatenated directly.
	          String skillIDsInClauseList = dmo.createInClause((Collection)requestFilter.getValueForKey("swap-skills"));
	          whereClause.append(" AND SK.ID IN ").append(skillIDsInClauseList).append(" AND SK.ID = WKRSK.SKILLID ")
	          .append(" AND WKRSK.WORKRESOURCEID = WRO.WORKRESOURCEID ");
	      }
	          catch (Exception e) {
	              throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
	      }
	      finally {
	          if (dmo != null)
	              dmo.cleanUp();
	      }
	  }
	}
	@Override public void addOrderByClause(StringBuffer query, RequestFilter requestFilter, int sortColumn, String sortDir) {
	  // Only ASC or DESC reaches the query. Any other value gives an empty string, which leaves
	  // the database default order.
	  String orderDir = toSortDirection(sortDir);
	  // Only sort columns 13 to 15 add an ORDER BY here. Any other column adds nothing.
	  if (sortColumn == 13)
	      query.append(" ORDER BY SSR.SWAPTYPE").append(orderDir);

	      if (sortColumn == 14)
	          query.append(" ORDER BY SSI1.STARTTIME").append(orderDir);
	      if (sortColumn == 15)
	              query.append(" ORDER BY SSI1.SHIFTTYPE").append(orderDir);
	}

	private static String toSortDirection(String sortDir) {
		// A null or unknown direction returns an empty string, never the raw input. For example, "
		// desc " becomes " DESC".
		if (sortDir == null)
			return "";
		String dir = sortDir.trim();
		if (dir.equalsIgnoreCase("ASC") || dir.equalsIgnoreCase("DESC"))
			return " " + dir.toUpperCase();
		return "";
	}
	/**
	 * Restricts the given employees to those having one of the swap skills of the filter.
	 */
	@Deprecated @Override public Collection restrictEmployeesByFilter(Collection empIds, RequestFilter requestFilter) {
		// When no skill filter is set, the given collection is returned unchanged.
		Collection result = empIds;
	  if (requestFilter.isKeySet("swap-skills")) {
	        Jdmo dmo = null;
	        try {
	            dmo = new Jdmo();
				String empIDsInClauseList = dmo.createInClause(empIds);
	            String skillIDsInClauseList = dmo.createInClause((Collection)requestFilter.getValueForKey("swap-skills"));
	            StringBuffer query = new StringBuffer(4096);
	            query
	                    .append("SELECT DISTINCT EMPLOYEEAM.ID ")
	                    .append(" FROM SKILL, WORKRESOURCESKILL WKRSK, EMPLOYEEAM ")
	                    .append(" WHERE SKILL.SID IN ").append(skillIDsInClauseList)
	                    .append(" AND SKILL.ID = WKRSK.SKILLID ")
	                    .append(" AND WKRSK.WORKRESOURCEID = EMPLOYEEAM.ID ")
	                    .append(" AND WKRSK.WORKRESOURCEID IN ").append(empIDsInClauseList);
	            result = DAOUtil.getIDsUsingSQLQuery(dmo, query.toString());
			} catch (Exception e) {
	            throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
	        }
	      finally{
	          if(dmo != null)
	                dmo.cleanUp();
	      }
	    }
	    return result;
	}
	/**
	 * Get all the employees who an employee can swap with as of the effective date.
	 * @param employeeID
	 * @param effectiveDate
	 * @return Collection of employees whom "employeeID" can swap with
	 * @throws BbmFinderException
	 */
	public Collection getEmployeesOneCanSwapWith(ID employeeID, Date effectiveDate) throws BbmFinderException  {
		final String _method_ = "getEmployeesOneCanSwapWith";
	    methodStart(_method_, employeeID);
		final String setterID = m_className+'.'+_method_;
		boolean cacheEnabled = false;
	  
		  try {
				cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

			  // Only the second part of the returned pair is exposed.
			  return (Collection)ShiftSwapRequestUtil.getEmployeesOneCanSwapWith(employeeID, effectiveDate).getSecond();
		  }
		  catch(BbmFinderException e) { // no need to wrap
			  m_cat.error(e, e);
			  handleException(e);
			  throw e;
		  }
		  catch(Exception e) {
			  handleException(e);
			  throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		  }
		  finally {
				if (cacheEnabled)
					ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

			  methodFinish();
		  }
 	}
	  /**
	   * Get the organization assignments of this 
	   * WorkResource from the given StartDate to the given EndDate.
	   * @param employeeID
	   * @param start
	   * @param end
	   * @return Collection of work resource assignments
	   * @throws BbmFinderException
	   */
	  public Collection<WorkResourceAssignment> getOrgAssnsForWorkResDuringPeriod(ID employeeID, Date start, Date end) throws BbmFinderException  {
		  final String _method_ = "getOrgAssnsForWorkResDuringPeriod";
	      methodStart(_method_, start, end);
		  final String setterID = m_className+'.'+_method_;
		  boolean cacheEnabled = false;

		  try {
			  cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

			  return ShiftSwapRequestUtil.getWorkResourceAssignments(employeeID, start, end);
		  }
		  catch(BbmFinderException e) { // no need to wrap
			  m_cat.error(e, e);
			  handleException(e);
			  throw e;
		  }    		            	
		  catch(Exception e) {
			  handleException(e);
			  throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		  }
		  finally {
				if (cacheEnabled)
					ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

			  methodFinish();
		  }
	  }

	  @Override public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range, ID subType) throws BbmRemoveException, RmHardValidationException {
		final String _method_ = "deleteRequestsByDateRange";
		methodStart(_method_, organizationId, new Boolean(isForBranch),range,subType);
		ShiftSwapRequestDAO toReqDao = null;	    
                final String setterID = m_className+'.'+_method_;
                boolean cacheEnabled = false;
    	  try{
			cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess( setterID );

    	        String userName = RequestUtil.getLoginUserName(m_sessionContext);
    	        // The purge privilege is checked for the given org before anything is deleted.
    	        ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(organizationId), getPrivIDPurge());
    	        if (privFailedOrgID != null)
    	            throw createAndLogHardValForUnathToPurge(userName, privFailedOrgID, m_cat);

    	        toReqDao=new ShiftSwapRequestDAO(32768L);
    	        toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range, subType);
    	  }
    	  catch(RmHardValidationException e) {
    	      handleException(Priority.DEBUG, e);
    	      throw e;
    	  }
    	  catch(BbmRemoveException e) {
    	      m_cat.error(e, e);
    	      handleException(e);
    	      throw e;
    	  }
    	  catch(Exception e) {
    	      handleException(e);
    	      throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
    	  }
    	  finally {
    	          if (cacheEnabled)
    	                  ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

    	          if (toReqDao != null)
    	              toReqDao.cleanUp();

    	          methodFinish();
    	  }
      }

	  /**
	   * Checks whether the Request can be considered for withdrawal.
	   * If yes, the Pair.first is true else false and 
	   * In case, if request is not eligible, the Pair.second contains the reason for the same.
	   * 
	   * @param reqAgg
	   * @return
	   * @throws BbmFinderException
	   * @throws RemoteException
	   */
	  public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException, RemoteException {
		// The default result is eligible. Requests that are not approved, and any exception while
		// validating, keep this default; the exception is only logged.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), null);
		if(reqAgg.getRequestStatus().equals("approved")){
			try{
				//run the hard validations for the withdrawal
				ValidationResult result = ShiftSwapRequestUtil.validateApprovedRequestForWithdraw(reqAgg);
				ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;
	   			// A non-null result means a hard validation failed, and its message is localized
	   			// in the org's time zone.
	   			if(result != null){
	    			//If there is a hard validation failure
	    			String hardValLocalizedMsg = result.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), reqAgg.getValidationCache().getTimeZoneForOrg());
	    			pair = new Pair<Boolean, String>(new Boolean("false"), hardValLocalizedMsg);
   		    	}
			}
			catch(Exception e) {
				m_cat.error(e, e);
			}
		}
		return pair;
	}
	  
	/**
	 * Creates a Shift Swap Withdrawal request in negotiation for the request that is to be withdrawn.
	 * Also, sets the Request into the audit Trail. Updates the request and posts a notification.
	 * Executes the AutoProcess. 
	 * 
	 * @param reqAgg
	 * @param comment
	 * @return
	 * @throws BbmUpdateException
	 */
	public boolean requestWithdrawOfApprovedRequestNegotiation(RequestAggregate reqAgg, String comment) throws BbmUpdateException {
		String methodName = "requestWithdrawOfApprovedRequestNegotiation";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
	
		try{	    			

			ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;				
			ShiftSwapWithdraw withdraw = new ShiftSwapWithdraw();
			withdraw.setShiftSwapRequestID(request.getID());
			withdraw.setRequestStatus("withdraw-negotiation");
			User user = RequestUtil.getLoginUserBasic(m_sessionContext);
			withdraw.setCreatorID(user.getID());
			withdraw.setCreationDate(new Date());
			// The withdrawal must be attached before the audit trail and update, so that both save
			// it.
			request.setWithdrawInfo(withdraw);
			
			//update negotiation flag on shift swap items
            ShiftSwapItem ssItem1 = (ShiftSwapItem) request.getShiftSwapItems().get(0);
            ShiftSwapItem ssItem2 = (ShiftSwapItem) request.getShiftSwapItems().get(1);
			// The current user's item is marked as negotiating and the other item is cleared. If
			// the user matches neither item, the second item is marked.
			if(ssItem1.getEmployeeID().compareTo(user.getEmployeeID()) == 0){
				ssItem1.setNegotiation(true);
				ssItem2.setNegotiation(false);
			}
			else{
				ssItem1.setNegotiation(false);
				ssItem2.setNegotiation(true);
			}
			// This forces all items to be saved, so the negotiation flags set above are written.
			request.setUpdateAllShiftSwapItems(true);
			
			//withdrawal fields set for request aggregate and save it
			
			setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
			
			_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false, false);
			// The request is re-read after saving, so the notification and auto-processing see the
			// stored state.
			reqAgg=getRequestByID(reqAgg.getID(), false, false, reqAgg.getDetailLevel());
			JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, withdraw.getRequestStatus()));
				
			//run auto-processing
			_autoProcess(reqAgg, "", true);
			
			return true;
		}
		catch(Exception e) {
			handleException(e);
  		throw new BbmUpdateException(e.getMessage());
		}
		finally{
			m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}
	}
	
	
	/**
	 * Creates a Shift Swap Withdrawal request for the request that is to be withdrawn.
	 * sets the Request into the audit Trail. Updates the request and posts a notification.
	 * Executes the AutoProcess.
	 *  
	 * @param reqAgg
	 * @param comment
	 * @return
	 * @throws BbmUpdateException
	 */
  @Override public boolean requestWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment) throws BbmUpdateException {
		String methodName = "requestWithdrawOfApprovedRequest";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
		
		boolean returnValue = false;
		try{	    			

			ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;				
			ShiftSwapWithdraw withdraw = new ShiftSwapWithdraw();
			withdraw.setShiftSwapRequestID(request.getID());
			withdraw.setRequestStatus("withdraw-request");
			User user = RequestUtil.getLoginUserBasic(m_sessionContext);
			withdraw.setCreatorID(user.getID());
			withdraw.setCreationDate(new Date());
			request.setWithdrawInfo(withdraw);

			//withdrawal fields set for request aggregate and save it
			setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
			
			// The request keeps its current status. Only the withdrawal status and the audit trail
			// change.
			_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false, false);
			reqAgg=getRequestByID(reqAgg.getID(), false, false, reqAgg.getDetailLevel());
			JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, withdraw.getRequestStatus()));
			// True is returned once the update and notification succeed. If auto-processing
			// throws, the exception still propagates as a BbmUpdateException.
			returnValue = true;
			//run auto-processing
			_autoProcess(reqAgg, "", true);
			    				  
  	}
  	catch(Exception e) {
		handleException(e);
		throw new BbmUpdateException(e.getMessage());
  	}
  	finally{
  		m_cat.debug(RmUtil.dumpExitMethod(methodName));
  	}
  	return returnValue;
	}

	/**
	 * Checks whether the withdrawal of the approved request can be cancelled.
	 * 
	 * @param reqAgg
	 * @return
	 * @throws BbmFinderException	
	 */
  @Override protected boolean isEligibleForCancelWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException {
		return reqAgg.isShiftSwapRequest() && ((ShiftSwapRequest)reqAgg).isEligibleForCancelWithdrawAction();    	
  }
  
  @Override protected boolean _cancelWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
	  String methodName = "_cancelWithdrawOfApprovedRequest";
	  m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
  	
  	try{
	  	// Cancelling leaves the request status as it is and records only the withdrawal state.
	  	updateSSWithdrawRequest(reqAgg, comment, reqAgg.getRequestStatus(), 
                                "withdraw-cancel", suppressPrivilegeChecking, loadedFromDB);
  		return true;
  	}
  	catch(Exception e) {
		handleException(e);
  		throw new BbmUpdateException(e.getMessage());
  	}
  	finally{
  		m_cat.debug(RmUtil.dumpExitMethod(methodName));
  	}
  }
  
  /**
   * Updates the request and its withdraw info with the new states and audit trail
   * @param reqAgg
   * @param comment
   * @param status
   * @param withdrawStatus
   * @param suppressPrivilegeChecking
   * @param loadedFromDB
   * @throws Exception 
   */
  private void updateSSWithdrawRequest(RequestAggregate reqAgg, String comment, String status, String withdrawStatus, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception{

	  User user = RequestUtil.getLoginUserBasic(m_sessionContext);
	  ShiftSwapRequest ssRequest = (ShiftSwapRequest)reqAgg;
	  ssRequest.setUpdateAllShiftSwapItems(true);
	  ShiftSwapWithdraw ssWithdraw = ssRequest.getWithdrawInfo();
	  ssWithdraw.setRequestStatus(withdrawStatus);
	  ssWithdraw.setLastModifiedDate(new Date());
	  if(user != null) ssWithdraw.setModifierID(user.getID());

	  setAuditTrail(reqAgg, comment, ssWithdraw.getRequestStatus(), true);
	  
	  _updateRequest(reqAgg, status, comment, null, suppressPrivilegeChecking, loadedFromDB);
	  JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, withdrawStatus));
  }
  
  /**
   * Sets a status change audit trail on the request.
   * 
   * @param request
   * @param comment
   * @param status
   * @param setAuditTrailState
   * @throws Exception
   */
  public void setAuditTrail(RequestAggregate request, String comment, String status, boolean setAuditTrailState) throws Exception {
		User user = RequestUtil.getLoginUserBasic(m_sessionContext);
		
		RequestAuditTrail raTrail = RequestDAO.createAuditTrailObject(status, new Date(), comment, "UPDATED", user.getID());
	  	
	  	raTrail.setIsStatusChange(true);
	  	request.setAuditTrail(raTrail);
	  	request.setAuditTrailSet(setAuditTrailState);  	  	  	
	  }
  
	/**
		 * Checks whether the withdrawal of the approved request can be accepted.
		 * 
		 * @param reqAgg
		 * @return
		 * @throws BbmFinderException
		 */
  @Override public boolean isEligibleForAcceptWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException {
		return reqAgg.isShiftSwapRequest() && ((ShiftSwapRequest)reqAgg).isEligibleForAcceptWithdrawAction();
  }
  
  /**
   * @param reqAgg
   * @param choiceID
   * @param comment
   * @param suppressPrivilegeChecking
   * @throws Exception
   */
  @Override protected void _approveRequestWorkFlow(RequestAggregate reqAgg, ID choiceID, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception{
    	
		// Only withdrawals in withdraw-request state take this path. Every other request goes
		// through the normal approval.
		if(isShiftSwapWithdrawRequest(reqAgg))
			_acceptWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivilegeChecking, loadedFromDB);
		else
			super._approveRequestWorkFlow(reqAgg, choiceID, comment, suppressPrivilegeChecking, loadedFromDB);
  }
  
  @Override protected void _denyRequestWorkflow(RequestAggregate reqAgg, String comment, boolean suppressPrivChecking, boolean loadedFromDB) throws Exception{
		// Same routing as approval, for denial.
		if(isShiftSwapWithdrawRequest(reqAgg))
			_rejectWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivChecking, loadedFromDB);
		else
			super._denyRequestWorkflow(reqAgg, comment, suppressPrivChecking, loadedFromDB);
  }
  
	/**
	 * Accepts the withdrawal of the approved request: undoes the swap in the schedule
	 * and sets the request to withdrawn.
	 *  
	 * @param reqAgg
	 * @param comment
	 * @return
	 * @throws BbmUpdateException
	 */
  @Override protected boolean _acceptWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
		String methodName = "_acceptWithdrawOfApprovedRequest";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
		
  	try{    			
  			// The schedule is undone before the status becomes withdrawn. If the undo throws, the
  			// status is not changed.
  			_undoSchedule(reqAgg, null, null);
  			updateSSWithdrawRequest(reqAgg, comment, "withdrawn", "withdraw-accept", suppressPrivilegeChecking, loadedFromDB);
  			return true;
		}
			catch(Exception e) {
			handleException(e);
  			throw new BbmUpdateException(e.getMessage());
  	}
  	finally{
  		m_cat.debug(RmUtil.dumpExitMethod(methodName));
  	}
  }


  /**
   * Checks whether the withdrawal of the approved request can be rejected.
   *
   * @param reqAgg
   * @return
   * @throws BbmFinderException
   */
    @Override public boolean isEligibleForRejectWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException {
        return reqAgg.isShiftSwapRequest() && ((ShiftSwapRequest)reqAgg).isEligibleForRejectWithdrawAction();
    }
  
  /**
   * Reject the Swap Withdraw request for the given approved shift swap request.
   * The request keeps its current status.
   * 
   * @param reqAgg
   * @param comment
   * @return
   * @throws BbmUpdateException
   */
  @Override protected boolean _rejectWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
  	String methodName = "_rejectWithdrawOfApprovedRequest";
  	m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
  	
  	try{
  		// Rejecting leaves the request status and schedule as they are.
  		updateSSWithdrawRequest(reqAgg, comment, reqAgg.getRequestStatus(), "withdraw-reject", suppressPrivilegeChecking, loadedFromDB);
  		return true;
   	}
  	catch(Exception e) {
		handleException(e);
  		throw new BbmUpdateException(e.getMessage());
  	}
  	finally{
  		m_cat.debug(RmUtil.dumpExitMethod(methodName));
  	}
  }

  /**
	 * Confirms the withdraw of the approved request by the logged in employee.  If the employee's item is not yet
	 * marked for negotiation, it is marked, the withdrawal is updated and requested again and true is returned;
	 * otherwise false is returned.
   * 
   * @param reqAgg
   * @param comment
   * @return
   * @throws BbmUpdateException
   */
  public boolean confirmWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment) throws BbmUpdateException {
		String methodName = "confirmWithdrawOfApprovedRequest";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));

		RequestAggregateDAO reqAggDAO = null;
		try{    			
			ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;				
			User user = RequestUtil.getLoginUserBasic(m_sessionContext);
			//update negotiation flag on shift swap items
            ShiftSwapItem ssItem1 = (ShiftSwapItem) request.getShiftSwapItems().get(0);
            ShiftSwapItem ssItem2 = (ShiftSwapItem) request.getShiftSwapItems().get(1);
			boolean isNegotiationRequired = false; 
			// An item is marked only when it belongs to the current user and is not already
			// marked. A repeat confirmation, or a user on neither item, returns false and saves
			// nothing.
			if(ssItem1.getEmployeeID().compareTo(user.getEmployeeID()) == 0 && !ssItem1.getNegotiation()){
				ssItem1.setNegotiation(true);
				isNegotiationRequired = true;
			}

			if(ssItem2.getEmployeeID().compareTo(user.getEmployeeID()) == 0 && !ssItem2.getNegotiation()){
				ssItem2.setNegotiation(true);
			isNegotiationRequired = true;
			}

			if(isNegotiationRequired){
				updateSSWithdrawRequest(reqAgg, comment, reqAgg.getRequestStatus(), "withdraw-request", false, false);				

				// An extra detail bit is added to the validation level for the re-read that
				// follows.
				long detailLevelForVal=getDetailLevelForValidation() | 0x4000000L;

				reqAggDAO = getDAO(detailLevelForVal);	
				request = (ShiftSwapRequest)reqAggDAO.getRequestByID(reqAgg.getID(), detailLevelForVal);
				// The re-read request is withdrawn again, which creates a new withdraw-request
				// entry and runs auto-processing.
				requestWithdrawOfApprovedRequest(request,comment);				

				return true;
			}
			else{
				return false;
			}
    			
		}
		catch(Exception e) {
			handleException(e);
  			throw new BbmUpdateException(e.getMessage());
		}
		finally{
			if (reqAggDAO != null)
				reqAggDAO.cleanUp();

			m_cat.debug(RmUtil.dumpExitMethod(methodName));
  	}
  }

  /**
   * Runs the soft validations for an approved Shift Swap Request whose withdrawal is in progress.
   * @param ssRequest
   * @throws BbmException
   */
	private void runSoftValidationsForApprovedSSWithdrawRequest(ShiftSwapRequest ssRequest) throws BbmException{

		String methodName = "runSoftValidationsForSSWithdrawRequest";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssRequest));
	
	  try{
	  	ShiftSwapItem ssItem1 = (ShiftSwapItem) ssRequest.getShiftSwapItems().get(0);
	  	ShiftSwapItem ssItem2 = (ShiftSwapItem) ssRequest.getShiftSwapItems().get(1);
	  	
	  	//run the filing rule validation on ssItem1, and on ssItem2 only if ssItem1 gave no result
	    ValidationResult vr = runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem(ssRequest, ssItem1);
	  	if (vr == null)
	  		runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem(ssRequest, ssItem2);
	  	
	  	runNonFilingRuleSoftValidationsForApprovedSSWithdrawRequest(ssRequest);
			
		}
	  catch(Exception e){
			handleException(e);
	  	throw new BbmException(e.getMessage());
	  }
  	finally{
  	  m_cat.debug(RmUtil.dumpExitMethod(methodName, ssRequest));
	  }
	}

	/**
	 * Runs the filing rule soft validation on the given shift swap item of an approved
	 * shift swap withdraw request if the item is a shift.
	 * return the ValidationResult
	 * @param ssRequest
	 * @param ssItem
	 * @return
	 * @throws Exception
	 */
	private ValidationResult runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem(ShiftSwapRequest ssRequest, ShiftSwapItem ssItem) throws Exception{

  	String validatorName = null;
  	
  	// Only items of type shift are validated. A null item or any other type returns null.
  	if(ssItem!= null && ssItem.getShiftType().equals("shift")){

	    // find validator bindings for the withdraw request type for the org of the request employee
	    ValidationCache vc = ssRequest.getValidationCache();
	    // The validators are chosen by the org of the request employee during the item's period,
	    // under the withdraw request type.
	    ID orgId = vc.getOrgIDForEmployeeDuringPeriod(ssRequest.getEmployeeID(), ssItem.getStartDate(), ssItem.getEndDate());
	    String requestType = "shift-swap-withdraw";
	    Collection validators = vc.getValidators(orgId, requestType);

	  	//set the date time range and item for the validation of the withdraw to be processed
	    ssRequest.getWithdrawInfo().setValidationTimeRange(ssItem.getStartDate(), ssItem.getEndDate());
	    ssRequest.getWithdrawInfo().setValidationItem(ssItem);
	    Iterator it = validators.iterator();
	    while (it.hasNext()) {
	            validatorName = (String) it.next();
	            // Only the filing rule validator is run, and the first one found is run.
	            if (validatorName.equals(FilingRuleComplianceValidationRule.class.getName()))
	              return ValidationUtil.doValidation(validatorName, ssRequest, s_validatorsMap);
	    }
  	}

    return null;
	}

	/**
	 * Runs the non-filing rule validations with the employees of the two items exchanged.
	 * @param ssRequest
	 * @throws Exception
	 */
	private void runNonFilingRuleSoftValidationsForApprovedSSWithdrawRequest(ShiftSwapRequest ssRequest) throws Exception{

		// exchange the employees of the items, validate, then restore them
		ShiftSwapItem ssItem1 = (ShiftSwapItem) ssRequest.getShiftSwapItems().get(0);
		ID emp1ID = ssItem1.getEmployeeID();
		ShiftSwapItem ssItem2 = (ShiftSwapItem) ssRequest.getShiftSwapItems().get(1);
		ID emp2ID = ssItem2.getEmployeeID();
		// The employees are exchanged so the validators see the schedule as it would be after the
		// withdrawal. They are restored after the loop.
		ssItem1.setEmployeeID(emp2ID);
		ssItem2.setEmployeeID(emp1ID);
		ValidationCache vc = ssRequest.getValidationCache();
		Collection<String> validators = vc.getValidators();
		for(String validatorName : validators){
			// The filing rule is skipped here because it is validated per item above.
			if(!validatorName.equals(FilingRuleComplianceValidationRule.class.getName()))
				ValidationUtil.doValidation(validatorName, ssRequest, s_validatorsMap);
		}
		ssItem1.setEmployeeID(emp1ID);
		ssItem2.setEmployeeID(emp2ID);
	}

	/**
	 * Checks if the request corresponds to shift swap withdraw request.
	 * @param reqAgg
	 * @return true/false
	 */
  @Override public boolean isShiftSwapWithdrawRequest(RequestAggregate reqAgg) {
  	ShiftSwapRequest ssr = (ShiftSwapRequest) reqAgg;
  	ShiftSwapWithdraw ssw = ssr.getWithdrawInfo();
  	// Only the withdraw-request state counts. A withdrawal in negotiation, or one that was
  	// cancelled, accepted or rejected, is treated as an ordinary request.
  	if (ssw != null && ssw.getRequestStatus().equals("withdraw-request"))
  		return true;

  	return false;
  }
	
}
