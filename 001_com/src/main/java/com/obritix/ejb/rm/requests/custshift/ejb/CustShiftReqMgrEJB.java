/*
 * Handles requests of type "cust-shift" by filling in the hooks of the inherited
 * RequestAggregateManager flow: validators, DAO, states, privileges and SQL fragments for listing
 * requests. Approval goes through _doApproveRequest, which takes the managers and shift
 * assignments from the request's validation cache. It deletes any shift being replaced, creates
 * and publishes the new one, and then applies the staffing recalculation. changeRequestStateByID
 * updates the state through the factory's manager and, for a new state of "pending", re-reads the
 * request and auto-processes it if it is still pending. The four query builders share sort column
 * numbers 32 to 44 and table aliases, so they must change together.
 */
package com.obritix.ejb.rm.requests.custshift.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.validation.AgentsGoodStandingValidationRule;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;
import com.obritix.ejb.rm.requests.custshift.validation.ShiftExistValidationRule;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

public class CustShiftReqMgrEJB extends RequestAggregateManager {

	public CustShiftReqMgrEJB() {
		super.init(CustShiftReqMgrEJB.class.getName());
	}

	private static final String m_className = CustShiftReqMgrEJB.class.getName();
	/**
	 * Logger returned by getCategory and used for all debug, error and exception creation in this
	 * class.
	 */
	private static final Category m_cat = Log.initCategory(m_className);

	/**
	 * Hard validator descriptors handed to the inherited validation flow through
	 * getHardValidatorDescriptors; the array is static, so every instance shares it.
	 */
	protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = {
			new ValidatorDescriptor(AgentsGoodStandingValidationRule.class.getName(),15,null,1L),
			new ValidatorDescriptor(ShiftExistValidationRule.class.getName(),15,null,1L)
	};
   
	/**
	 * An empty array rather than null, so no mandatory soft validators run for this request type.
	 */
	private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[0];
   
		@Override
		protected Category getCategory() {
			return m_cat;
	   }

		@Override
		public List getPossibleStates() {
			// The same list is used by updateRequestPreProcess to reject a status that is not one
			// of these states.
			return RequestAuditTrail.CS_POSSIBLE_STATES;
		}

		@Override
		protected ValidatorDescriptor[] getHardValidatorDescriptors() {
			return m_hardValidatorDescriptorArr;
		}

		@Override
		protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {
			return m_softValidatorDescMandArr;
		}     

		@Override
		protected RequestAggregateDAO getDAO(long detailLevel){
			// Each call builds a new DAO; whoever obtains one is responsible for cleanUp, as the
			// methods below do in their finally blocks.
			return new CustShiftReqDAO(detailLevel);
		}

		@Override
		protected IRequestType getRequestManager() throws Exception {
			// Resolved through the same factory that changeRequestStateByID uses.
			return RequestUtil.getRmManagerFactory().getCustShiftReqMgr();
		}
		
		@Override
		protected String getRequestType(){
			return "cust-shift";
		}

		@Override
		protected void createRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
			// The expiry is set before delegating, so the inherited pre-processing already sees an
			// expiration equal to the start time.
			updateExpiryDate((CustShiftReq)reqAgg);
			super.createRequestPreProcess(reqAgg,reqAggDAO);
		}

		@Override
		protected void getRequestPostProcess(Collection reqAggs,long detailLevel) throws Exception {
			
		}

		@Override
		protected RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg,RequestAggregateDAO reqAggDAO, boolean loadedFromDB) throws Exception {
			
			// Records whether this method owns the DAO; only then is it cleaned up in finally, so
			// a DAO passed in by the caller stays open for the caller.
			boolean needToAllocDAO = reqAggDAO == null;
			try {
			
			  CustShiftReq custShiftReq = (CustShiftReq)reqAgg;
	         
			  // Without an ID the stored copy cannot be loaded for comparison, so the update is
			  // refused at once.
			  if(custShiftReq.getID()== null)
			   throw new IllegalArgumentException();
	         
	       long detailLevel = 1L;
	       CustShiftReq ssrFromDB = null;

	           reqAggDAO = reqAggDAO == null ? this.getDAO(detailLevel) : reqAggDAO;
	           ssrFromDB = (CustShiftReq) reqAggDAO.getRequestByID(custShiftReq.getID(), detailLevel);
	           // The employee on an update must match the stored one; an update cannot move a
	           // request to another employee.
	           if (!custShiftReq.getEmployeeID().equals(ssrFromDB.getEmployeeID())) {
	              throw RequestUtil.createRmException("CANNOT_CHANGE_EMPLOYEEID", custShiftReq.getID(), custShiftReq.getEmployeeID(), ssrFromDB.getEmployeeID(), m_cat);
	           }
	           // The stored status is checked, not the incoming one, so an approved request cannot
	           // be edited even if the caller sends a different status.
	           if (ssrFromDB.getRequestStatus().equals("approved")) {
	              throw RequestUtil.createRmException("CANNOT_UPDATE_APPROVED_REQUESTS", custShiftReq.getID(), m_cat);
	           }

	           // Recomputed on every update, so an edited start time carries into the expiry.
	           updateExpiryDate(custShiftReq);

	       String status = custShiftReq.getRequestStatus();
	       // A null or empty status is let through; a non-empty one such as "approved" is accepted
	       // only if CS_POSSIBLE_STATES contains it.
	       if (!StringUtil.isEmpty(status) && !RequestAuditTrail.CS_POSSIBLE_STATES.contains(status)) {
	         throw RequestUtil.createRmException("INVALID_REQUEST_STATUS", new Object[] { status }, m_cat);
	       }
	       // Returns the caller's object, not the stored copy, so the caller's edits go on to be
	       // saved.
	       return custShiftReq;
			
			}   finally {
		         if (needToAllocDAO && reqAggDAO != null) {
		            reqAggDAO.cleanUp();
		         }
		      }
			
		}

		/*
		 * Change the request state and auto-process the request if it is still pending.
		 */
		@Override
		public void changeRequestStateByID(ID reqID,String newState, String objVerNum, String comment) throws RmHardValidationException, RmException, MultiUserException {

			String _method_ = "changeRequestStateByID";
			methodStart(_method_,reqID,newState, objVerNum, comment);

			CustShiftReqDAO csDao = null;
			// Key for the thread-local cache helper; the same string must be passed when
			// disabling, so enable and disable stay paired.
			String setterID = m_className + '.' + _method_;
			boolean cacheEnabled = false;
			try {
				// True only if this call switched the cache on; finally then turns it off, leaving
				// a cache enabled by an outer caller in place.
				cacheEnabled = com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

				// Both the state change and the auto-processing go through the factory's manager,
				// not through this instance.
				CustShiftReqMgr custShiftMgr = RequestUtil.getRmManagerFactory().getCustShiftReqMgr();

				//first, update the request state
				custShiftMgr._changeRequestStateByID(reqID,newState, objVerNum, comment);

				// The request is re-read with a fresh DAO at the validation detail level, so
				// auto-processing works on the stored state and is skipped once the request is no
				// longer pending.
				if (newState != null && newState.equals("pending")) {
					// now make sure request is still pending
					long detailLevel = getDetailLevelForValidation();
					csDao= new CustShiftReqDAO(detailLevel);		
					CustShiftReq custShiftReq = (CustShiftReq)csDao.getRequestByID(reqID, detailLevel);
					if (custShiftReq.isPending()) {
						custShiftMgr._autoProcess(custShiftReq, comment, true);
					}
				}
			}     
			catch(RmHardValidationException e) {
				handleException(Priority.DEBUG ,e,false);
				throw e;
			}catch(MultiUserException e){
				handleException(e);
				throw e;	
			}
			catch(Exception e){		   
				handleException(e,false);
				throw RequestUtil.createRmExceptionWrapper(e,m_cat);      
			}
			finally {
				// Cleanup runs on every exit: the thread-local cache first, then the DAO if one
				// was opened, then the method trace.
				if(cacheEnabled) {
					//remove the thread local cache
					com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
				}
				if (csDao != null) {
					csDao.cleanUp();
				}
				methodFinish();
			}
		}
		/**
		 * Nothing is undone in the schedule for this request type.
		 */
		@Override
		protected void _undoSchedule(RequestAggregate reqAgg,
				RequestAggregateDAO reqAggDAO, Object[] optUndoData)
				throws Exception {
			
		}
		@Override
		protected void _approveRequest(RequestAggregate reqAgg, ID choiceID, String comment, boolean suppressPrivChk, boolean loadedFromDB) throws Exception {
		      String methodName = "_approveRequest";
		      m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, choiceID, comment, new Boolean(suppressPrivChk)));		 
		      CustShiftReq custShiftReq = (CustShiftReq)reqAgg;
		      // The schedule is changed before the request is marked approved; if
		      // _doApproveRequest throws, _updateRequest is never reached and the request keeps
		      // its old state.
		      _doApproveRequest(custShiftReq);		 	        
		      _updateRequest(reqAgg, "approved", comment, "approved", true, true, loadedFromDB);
		      m_cat.debug(RmUtil.dumpExitMethod(methodName));

		   }
		
		/*
		 * Delete the old shift (if applicable) and create the new one.
		 */
		public static void _doApproveRequest(CustShiftReq custShiftReq) throws Exception {

			// The cast requires the request's validation cache to be a CustShiftValidationCache;
			// it supplies the managers and both shift assignments used below.
			CustShiftValidationCache cache = (CustShiftValidationCache) custShiftReq.getValidationCache();
			
			TimeSeriesManager tsm = cache.getTimeSeriesManager();
			ScheduleAccessManager sam = cache.getScheduleAccessManager();

			//existing shift to replace, if any, and the new shift
			ShiftAssignment shifttoDelete = cache.getExistingShiftAssignToBeDeleted(custShiftReq,sam);

			// Used without a null check further down, so the cache must always produce a new
			// assignment here.
			ShiftAssignment shiftAssn = cache.getNewShiftAssignToBeCreated(custShiftReq,sam);
			Map recalAfterCreate = null;

			// The trace cube is computed before the old shift is deleted or the new one created;
			// it is applied only at the end through updateAdjustedFTEAndStaffing, bounded by the
			// net staffing cube's time range.
			boolean staffingExists = cache.doesStaffingExistForPeriod(custShiftReq);
			if(staffingExists) {					
				//fully pull cube
				NetStaffingCube nsCube = 	cache.getPostCSApprovalNetStaffingCube(custShiftReq);	
				recalAfterCreate = 	cache.getPostCustShiftReqTraceCube(custShiftReq,sam,tsm,nsCube.getTimeRange());					
			}

			// deleteShiftAssignments takes a list of IDs, so the single old assignment is wrapped
			// in a one-element list.
			if(shifttoDelete != null) {
				java.util.ArrayList list = new java.util.ArrayList(1);
				list.add(shifttoDelete.getID());
				sam.deleteShiftAssignments(list);
			}
						
			//delete unavailability if conflict.
			ShiftSwapRequestUtil.deleteUnderlyingUnavailabilities(custShiftReq.getEmployeeID(),shiftAssn.getStartTime(),shiftAssn.getEndTime(),sam);

			// Created only after the old shift and any unavailabilities in the new span are
			// removed, then published for the new shift's resources and time span.
			sam.createShiftAssignment(shiftAssn);	
			sam.publishSchedule(shiftAssn.getWorkResourceIDs(), shiftAssn.getStartTime(),shiftAssn.getEndTime());

			// if new is same or overlapping with old... don't unpublish
			if( shifttoDelete != null) {

				// The two flags test whether the new shift lies wholly outside the old one.
				// Example: old 09:00-17:00, new 18:00-22:00 makes the second flag true; a new
				// shift ending exactly at 09:00 makes the first true, since equality counts; a new
				// shift of 12:00-20:00 overlaps, both flags are false and the old span stays
				// published.
				boolean isNewEndTimeSmallerEqualOldStartTime = DateTimeUtil.compareDate(shiftAssn.getEndTime(), shifttoDelete.getStartTime(), false) <=0;
				boolean isNewStartimeGreaterEqualOldEndTime = DateTimeUtil.compareDate(shiftAssn.getStartTime(), shifttoDelete.getEndTime(), false) >=0;	

				//not unpublishing OT.
				if (custShiftReq.getSubType() == CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt() && (isNewEndTimeSmallerEqualOldStartTime || isNewStartimeGreaterEqualOldEndTime)) {
					sam.unPublishSchedule(shifttoDelete.getWorkResourceIDs(), shifttoDelete.getStartTime(), shifttoDelete.getEndTime());
				}	
			}//end -shift to delete is applicable
	
			// Staffing figures are updated last, after all schedule changes, and only when
			// staffing existed for the period.
			if(staffingExists)
				tsm.updateAdjustedFTEAndStaffing(recalAfterCreate);  						  			  
		}

		@Override
		protected void _approveRequestPostProcess(RequestAggregate reqAgg, ID choiceID, String comment) {
			
		}

		@Override
		protected void _approveRequestTentatively(RequestAggregate reqAgg, ID choiceID, String comment, boolean loadedFromDB) throws Exception {
			// Tentative processing is refused for this type by throwing.
			throw new UnsupportedOperationException("Tentative approval/denial/withdrawal processing not supported for this request type:" + reqAgg);
		}

		@Override
		protected void _denyRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
		      String methodName = "_denyRequest";
		      m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment, new Boolean(suppressPrivilegeChecking)));
		      // Denial only changes the request record; the schedule is not touched.
		      _updateRequest(reqAgg, "denied", comment,null, suppressPrivilegeChecking, loadedFromDB);
		      m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}

		@Override
		protected void _denyRequestPostProcess(RequestAggregate reqAgg,String comment) {
			
		}

		@Override
		protected RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment) throws Exception {
			// Undoing a tentative approval is refused in the same way as tentative approval.
			throw new UnsupportedOperationException("Tentative approval/denial/withdrawal processing not supported for this request type:"  );
		}
		
		protected static void  updateExpiryDate(CustShiftReq custShiftReq) {
			  // The request expires when its shift starts; a request starting at 08:00 expires at
			  // 08:00.
			  custShiftReq.setExpirationDate(custShiftReq.getStartTime());
		}

		@Override
		protected void checkApproveDenyTransPriv(User userBasic, RequestAggregate reqAgg, String oldState, String newState, ID orgID) throws Exception {	   
			 
			  CustShiftReq ssr =(CustShiftReq)reqAgg;
		      // Privileges are checked against every organization in the request's cache; the
		      // orgID parameter is overwritten by the loop and its passed value is not used.
		      java.util.Collection orgIDs = ssr.getCache().getOrgIDs();   

		      ID privFailedOrgID;
		      ID reqID = reqAgg.getID();

		      String S_P = "pending";
		      String S_T = "tentative";
		      String S_E = "escalated";
		      String userName = userBasic.getUserName();
		      java.util.Iterator itr = orgIDs.iterator();
		      while(itr.hasNext()) {

		         orgID = (ID) itr.next();
		         // From pending or tentative, the user needs the approve-pending privilege on
		         // every organization; from escalated, the approve-escalated privilege on every
		         // one; any other old state passes, and an empty collection also passes.
		         if (oldState.equals(S_P) || oldState.equals(S_T) ) {
		            privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, java.util.Collections.singleton(orgID), this.getPrivIDApprovePending());
		            if (privFailedOrgID != null) {
		               throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE", "REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
		            }
		         } else if (oldState.equals(S_E)) {
		            privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, java.util.Collections.singleton(orgID), this.getPrivIDApproveEscalated());
		            if (privFailedOrgID != null) {
		               throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
		            }
		         }
		      }

		}

		@Override
		protected void checkEscalateTransPriv(User userBasic, RequestAggregate reqAgg, String oldState, String newState, ID orgID) throws Exception {

			 CustShiftReq ssr =(CustShiftReq)reqAgg;
		      java.util.Collection orgIDs = ssr.getCache().getOrgIDs();   
				 
			 ID privFailedOrgID;
		     ID reqID = reqAgg.getID();
		     String userName = userBasic.getUserName();
		     boolean foundPriv = false;
		     
		     //specific priv check for escalate.
		     java.util.Iterator itr = orgIDs.iterator();
		     // Unlike approval, escalation needs the escalate privilege on just one organization;
		     // the loop stops at the first match, and an empty collection throws.
		     while(itr.hasNext()) {

		         orgID = (ID) itr.next();
		         privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, java.util.Collections.singleton(orgID), this.getPrivIDEscalate());

		         if (privFailedOrgID == null) {
		        	 //found the priv
		            foundPriv = true;
		            break;
		         } 
		         
		      }
		     
		     if(!foundPriv){
		    	 throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE", new Object[] { userName, reqID, oldState, newState }, m_cat);
		     }

		}

		/**
		 * These privilege IDs feed the approve, escalate and purge checks in this class and the
		 * inherited checks.
		 */
		@Override
		   protected ID getPrivIDApproveEscalated() {
			return PrivilegeKeys.CS_APPROVEESCALATEDREQUESTS_ID;
		}

		@Override
		    protected ID getPrivIDApprovePending() {
			return PrivilegeKeys.CS_APPROVEPENDINGREQUESTS_ID;
		}

		@Override   
		protected ID getPrivIDEscalate() {
			return PrivilegeKeys.CS_ESCALATEDENIEDREQUESTS_ID;
		}

		@Override
		protected ID getPrivIDModifyPersonalReqs() {
			return PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID;
		}

		@Override
		protected ID getPrivIDModifyReqsForEmp() {
			return PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID;
		}
		
		@Override
		protected ID getPrivIDPurge() {
			return PrivilegeKeys.CS_PURGEREQUESTS_ID; 
		}
		
		/**
		 * SELECT columns in query gets added to and appended here.
		 * @param query
		 * @param requestFilter
		 * @param sortColumn
		 */
		@Override
		public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter,int sortColumn) {
			// Start and end times are always selected; sort columns 32 to 44 also add the sorted
			// column under the aliases that addToFromClause joins and addOrderByClause orders by,
			// for example 37 adds ISOT and SHIFTID.
			query.append(", CSR.STARTTIME, CSR.ENDTIME ");
			if(sortColumn == 32)
				query.append(", CAMP.NAME ");
			else	if(sortColumn == 33)
				query.append(", SHIFT.NAME ");
			else   if(sortColumn == 34)
				query.append(", ACTS.NAME ");
			else  if(sortColumn == 35)
				query.append(", CSR.STARTTIME ");
			else  if(sortColumn == 36)
				query.append(", CSR.ENDTIME ");
			else  if(sortColumn == 37)
				query.append(", CSR.ISOT, CSR.SHIFTID ");
			else  if(sortColumn == 38)
				query.append(", EXTS.NAME ");
			else  if(sortColumn == 39)
				query.append(", ACTS.NAME ");
			else  if(sortColumn == 40)
				query.append(", CSR.EXTBEFOREISOT, CSR.EXTBEFOREID  ");
			else  if(sortColumn == 41)
				query.append(", EXTS.NAME ");
			else  if(sortColumn == 42)
				query.append(", ACTS.NAME ");
			else  if(sortColumn == 43)
				query.append(", CSR.EXTAFTERISOT, CSR.EXTAFTERID  ");
			else  if(sortColumn == 44)
				query.append(", CSR.SUBTYPE ");
		}

		/**
		 * FROM clause needs to be updated here. Derived classes have responsiblity to take care of this.
		 * @param fromClause
		 * @param requestFilter
		 * @param sortColumn
		 */
		@Override
		   public void addToFromClause(StringBuffer fromClause,RequestFilter requestFilter,int sortColumn) {
			// CAMP is joined for sort column 32 or for the campaign filter, because the WHERE
			// clause refers to CAMP.SID; SHIFT is joined the same way for column 33 or the shift
			// filter.
			fromClause.append(", CUSTSHIFTREQ CSR ");
			//left outer joins for sorting and filtering.
			   if (sortColumn == 32||requestFilter.isKeySet("CS_CAMPAIGNID_KEY")) {
			      fromClause.append(" LEFT JOIN (SP INNER JOIN CAMPAIGN CAMP on CAMP.ID= CAMPAIGNID) on CSR.SPID=SP.SID ");
			   }
			   if (sortColumn == 33||requestFilter.isKeySet("CS_SHIFTID_KEY")) {
				      fromClause.append(" LEFT JOIN SHIFT on SHIFT.SID = CSR.SHIFTID ");
				   }
			   
			   // ACTS is the sort alias and joins on the activity column picked by the sort: 34
			   // the main one, 39 the before-extension, 42 the after-extension.
			   if (sortColumn == 34|| sortColumn == 39 || sortColumn == 42) {
				      fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID = ");
				      if (sortColumn == 34 ){
					      fromClause.append(" ACTIVITYID ");				    	  
				      	}else if(sortColumn == 39 ) { 
				      		fromClause.append(" EXTBEFOREACTIVITYID ");
				      	}else if(sortColumn == 42 ) { 
				      		fromClause.append(" EXTAFTERACTIVITYID ");
				      	}
				   }

			   if (sortColumn == 38|| sortColumn == 41) {
				      fromClause.append(" LEFT JOIN SHIFTOTEXTENSION EXTS on EXTS.SID = ");
				      // For example, sort column 41 joins EXTS on EXTAFTERID.
				      fromClause.append(sortColumn == 38 ? " EXTBEFOREID " :  " EXTAFTERID ");
				   }

		      // tables for the activity and extension filters.
		      if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
			      // The filter aliases ACT and EXT are added as plain comma joins, separate from
			      // ACTS and EXTS, and are narrowed only by the conditions in addToWhereClause.
			      fromClause.append(", ACTIVITY ACT ");
			   }
		      if (requestFilter.isKeySet("CS_EXTID_KEY")) {
			      fromClause.append(",").append("SHIFTOTEXTENSION EXT ");
			   }
		}

		/**
		 * WHERE clause needs to be updated here. Derived classes have responsiblity to take care of this.
		 * @param whereClause
		 * @param requestFilter
		 * @param sortColumn
		 */
		@Override

		   public  void addToWhereClause(StringBuffer whereClause, RequestFilter requestFilter, int sortColumn) {
			// Links each CUSTSHIFTREQ row to the REQ row of the base query.
			whereClause.append(" AND CSR.ID=REQ.ID ");
			
			//adding date filters
			StringsPair dates = null;
			String rangeStart = null;
			String rangeEnd = null;

			if (requestFilter.isKeySet("request_date_range")) {
				dates = RmFilterUtil.getStartAndEndDates(requestFilter,"request_date_range");
				rangeStart = dates.getKey();
				rangeEnd = dates.getValue();

				   // The current time is formatted as a database string and passed along with the
				   // range bounds to build the date clauses.
				   Date dtNow = new Date();
				   String strDtNow = JdmoUtil.formatDBString(dtNow);
				   whereClause.append("AND ");
				   RmUtil.appendRequestDateRangeClauses(whereClause, "", "CSR", rangeStart, rangeEnd, strDtNow);
				   whereClause.append(" ");
			}
		
			//applying filters.
		    if (requestFilter.isKeySet("CS_CAMPAIGNID_KEY")) {
		           // Filter values go through toSqlNumber, so a non-numeric value throws while the
		           // query is being built instead of entering the SQL text.
		           whereClause.append(" AND CAMP.SID =").append(toSqlNumber(requestFilter.getValueForKey("CS_CAMPAIGNID_KEY")));
		        }   
		        if (requestFilter.isKeySet("CS_SHIFTID_KEY")) {
			           whereClause.append(" AND SHIFT.SID =").append(toSqlNumber(requestFilter.getValueForKey("CS_SHIFTID_KEY")));
		        }   
		        if (requestFilter.isKeySet("CS_ACTIVITYID_KEY")) {
			           // The activity filter matches a request whose main, before or after
			           // activity equals the given ID.
			           whereClause.append(" AND ACT.ID  IN (CSR.EXTBEFOREACTIVITYID, CSR.EXTAFTERACTIVITYID, CSR.ACTIVITYID) ").append(" AND ACT.ID =").append(toSqlNumber(requestFilter.getValueForKey("CS_ACTIVITYID_KEY")));
		        }   
		        if (requestFilter.isKeySet("CS_EXTID_KEY")) {
			           whereClause.append(" AND EXT.SID in (EXTAFTERID, EXTBEFOREID) ").append(" AND EXT.SID =").append(toSqlNumber(requestFilter.getValueForKey("CS_EXTID_KEY")));
		        }   
		        if (requestFilter.isKeySet("CS_ISOT_KEY")) {
			           // The value is matched against any of the three OT flags on the request.
			           whereClause.append(" AND ").append(toSqlNumber(requestFilter.getValueForKey("CS_ISOT_KEY"))).append(" IN (EXTAFTERISOT, EXTBEFOREISOT,ISOT) ");
		        }   
		        if (requestFilter.isKeySet("CS_SUBTYPE_KEY")) {
		        	String key = requestFilter.getValueForKey("CS_SUBTYPE_KEY").toString();
			           // The key CS_SUBTYPE_NEW_SHIFT selects subtypes 1 and 2; any other value,
			           // including an unknown one, selects 4 and 8.
			           whereClause.append(" AND SUBTYPE in (").append("CS_SUBTYPE_NEW_SHIFT".equals(key) ?"1,2":"4,8").append(") ");
		        }   
		}

		/**
		 * Add to the ORDER BY part of the query for CS table.
		 * @param query
		 * @param requestFilter
		 * @param sortColumn
		 * @param sortDir
		 */
		@Override
		public void addOrderByClause(StringBuffer query, RequestFilter requestFilter, int sortColumn,String sortDir) {
			
			// The direction is reduced to DESC or ASC, for example " desc" becomes DESC and null
			// becomes ASC; columns 37, 40 and 43 apply it to both of their columns, and numbers
			// outside 32 to 44 add nothing.
			sortDir = toSortDirection(sortDir);
			if(sortColumn == 32)
				query.append(" ORDER BY CAMP.NAME ").append(sortDir);
			else	if(sortColumn == 33)
				query.append(" ORDER BY SHIFT.NAME ").append(sortDir);
			else   if(sortColumn == 34)
				query.append(" ORDER BY ACTS.NAME ").append(sortDir);
			else  if(sortColumn == 35)
				query.append(" ORDER BY CSR.STARTTIME ").append(sortDir);
			else  if(sortColumn == 36)
				query.append(" ORDER BY CSR.ENDTIME ").append(sortDir);
			else  if(sortColumn == 37)
				query.append(" ORDER BY CSR.ISOT ").append(sortDir).append(" , CSR.SHIFTID ").append(sortDir);
			else  if(sortColumn == 38)
				query.append(" ORDER BY EXTS.NAME ").append(sortDir);
			else  if(sortColumn == 39)
				query.append(" ORDER BY ACTS.NAME ").append(sortDir);
			else  if(sortColumn == 40)
				query.append(" ORDER BY CSR.EXTBEFOREISOT ").append(sortDir).append(" , CSR.EXTBEFOREID ").append(sortDir);
			else  if(sortColumn == 41)
				query.append(" ORDER BY EXTS.NAME ").append(sortDir);
			else  if(sortColumn == 42)
				query.append(" ORDER BY ACTS.NAME ").append(sortDir);
			else  if(sortColumn == 43)
				query.append(" ORDER BY CSR.EXTAFTERISOT ").append(sortDir).append(" , CSR.EXTAFTERID ").append(sortDir);
			else  if(sortColumn == 44)
				query.append(" ORDER BY CSR.SUBTYPE ").append(sortDir);
			
		}

		private static String toSqlNumber(Object value) {
			// Parses with BigDecimal and prints without exponent, for example " 42 " gives 42 and
			// "1e3" gives 1000; a null value becomes "null" and throws NumberFormatException.
			return new java.math.BigDecimal(String.valueOf(value).trim()).toPlainString();
		}

		private static String toSortDirection(String sortDir) {
			return sortDir != null && "DESC".equalsIgnoreCase(sortDir.trim()) ? "DESC" : "ASC";
		}

		   /**
		    * <p>
		    * Removing requests by start date range.
		    * </p>
		    */
		   @Override
		   public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range,ID subType) throws com.obritix.ejb.bbm.base.BbmRemoveException, RmHardValidationException {
		      final String _method_ = "deleteRequestsByDateRange";
		      methodStart(_method_, organizationId, Boolean.valueOf(isForBranch), range,subType );
		      CustShiftReqDAO toReqDao = null;
		      String setterID = m_className + '.' + _method_;
		      boolean cacheEnabled = false;
		      try {
		         cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
		         String userName = RequestUtil.getLoginUserName(m_sessionContext);
		         // The purge privilege for the given organization is checked before any DAO is
		         // created, so an unauthorized user deletes nothing.
		         ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, java.util.Collections.singleton(organizationId), this.getPrivIDPurge());
		         if (privFailedOrgID != null) {
		            throw createAndLogHardValForUnathToPurge(userName, privFailedOrgID, m_cat);
		         }
		         // The deletion itself is done by the DAO at detail level 1.
		         toReqDao = new CustShiftReqDAO(1L);
		         toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range,subType);
		      } catch (RmHardValidationException e) {
		         handleException(Priority.DEBUG, e);
		         throw e;
		      } catch (BbmRemoveException e) {
		         m_cat.error(e, e);
		         handleException(e);
		         throw e;
		      } catch (Exception e) {
		         handleException(e);
		         throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
		      } finally {
		         if (cacheEnabled) {
		            ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
		         }
		         if (toReqDao != null) {
		            toReqDao.cleanUp();
		         }
		         methodFinish();
		      }
		   }
		
}
