/*
 * Manages customer-shift requests inside the generic request lifecycle inherited from
 * RequestAggregateManager. It supplies that lifecycle with validators, a DAO, the allowed states
 * and a type key, and hooks into create, update, state change, approve and deny. Approval turns
 * the request into a real shift assignment: it deletes any old shift, clears unavailabilities,
 * creates and publishes the new shift, and refreshes staffing. The class also builds the
 * customer-shift parts of the request-listing SQL, and its select, from, where and order-by pieces
 * must stay in step, because a sort column that names an alias needs the join that defines it.
 * Purging by date range first checks the purge privilege for the organization.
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
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftRequestGapBlocksNotChangedValidationRule;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;
import com.obritix.ejb.rm.requests.custshift.validation.ShiftExistValidationRule;
import com.obritix.ejb.rm.requests.custshift.validation.VerifyOnlyOneShiftPerDay;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

public class CustShiftReqMgrEJB extends RequestAggregateManager {

	/**
	 * Registers this manager with the base class under its fully qualified class name.
	 */
	public CustShiftReqMgrEJB() {
		super.init(CustShiftReqMgrEJB.class.getName());
	}

	// ******************************************************************************************
	// CONSTANTS and STATIC VARIABLES
	// ******************************************************************************************
	private static final String m_className = CustShiftReqMgrEJB.class.getName();
	/**
	 * Logging category shared by the static approval code and returned by getCategory.
	 */
	private static final Category m_cat = Log.initCategory( m_className);

	/**
	 * Four hard validation rules, all built with the same numeric arguments and a null third
	 * argument; what those arguments mean is defined by ValidatorDescriptor.
	 */
	protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = new ValidatorDescriptor[] {
			new ValidatorDescriptor(AgentsGoodStandingValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(ShiftExistValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(CustShiftRequestGapBlocksNotChangedValidationRule.class.getName(), 15, null, 1L),
			new ValidatorDescriptor(VerifyOnlyOneShiftPerDay.class.getName(), 15, null, 1L)
	};

	/**
	 * Empty on purpose in effect: this request type contributes no mandatory soft validators.
	 */
	private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[]{
	};

	@Override
	protected Category getCategory() {
		return m_cat;
	}

	// **************************************************************************************************
	// RequestAggregateManager ABSTRACT METHODS
	// **************************************************************************************************
	@Override
	public List getPossibleStates() {
		// The same list is used by updateRequestPreProcess to reject an unknown status.
		return RequestAuditTrail.CS_POSSIBLE_STATES;
	}

	/**
	 * A method that specifies the validations/privileges that are validated upon
	 * Request Create/Update.
	 *
	 * @return
	 */
	@Override
	protected ValidatorDescriptor[] getHardValidatorDescriptors() {
		return m_hardValidatorDescriptorArr;
	}

	@Override
	protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {
		return m_softValidatorDescMandArr;
	}

	@Override
	protected RequestAggregateDAO getDAO(long detailLevel)
	{
		// Each call creates a new DAO, so the caller owns it and must call cleanUp, as
		// updateRequestPreProcess and changeRequestStateByID do.
		return new CustShiftReqDAO(detailLevel);
	}

	@Override
	protected IRequestType getRequestManager() throws Exception {
		return RequestUtil.getRmManagerFactory().getCustShiftReqMgr();
	}

	@Override
	protected String getRequestType() {
		// Type key string that identifies customer-shift requests to the shared request framework.
		return "cust-shift";
	}

	// **************************************************************************************************
	// Request Lifecycle Manager Related Methods
	// **************************************************************************************************
	@Override
	protected void createRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
		// The expiry date is set before the base pre-processing runs, so the base code already
		// sees it.
		updateExpiryDate((CustShiftReq) reqAgg);

		super.createRequestPreProcess(reqAgg, reqAggDAO);
	}

	@Override
	protected void getRequestPostProcess(Collection reqAggs, long detailLevel) throws Exception {
		// Nothing to do for Customer Shift
	}

	/**
	 * This method processes the Request, before it is inserted into the DB. Request
	 * input is validated before it is inserted into the database.
	 *
	 * @param reqAgg
	 * @return the Request that is being updated.
	 * @throws Exception
	 */
	@Override
	protected RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, boolean loadedFromDB)
			throws Exception
	{
		// Records whether this method allocates the DAO, so the finally block cleans up only a DAO
		// it created and leaves a caller's DAO open.
		boolean needToAllocDAO = reqAggDAO == null;
		try {
			CustShiftReq custShiftReq = (CustShiftReq) reqAgg;

			// Check params
			if (custShiftReq.getID() == null)
				throw new IllegalArgumentException();
			long detailLevel = 1L;
			CustShiftReq ssrFromDB = null;
			reqAggDAO = reqAggDAO == null ? getDAO(detailLevel) : reqAggDAO;
			// Loads the stored copy of the request so the incoming values can be checked against
			// it.
			ssrFromDB = (CustShiftReq) reqAggDAO.getRequestByID(custShiftReq.getID(), detailLevel);
			// Check that the employeeID didn't change (this isn't allowed)
			if (!custShiftReq.getEmployeeID().equals(ssrFromDB.getEmployeeID()))
				throw RequestUtil.createRmException("CANNOT_CHANGE_EMPLOYEEID", custShiftReq.getID(), custShiftReq.getEmployeeID(),
						ssrFromDB.getEmployeeID(), m_cat);

			// Check if the Request is already processed.
			if (ssrFromDB.getRequestStatus().equals("approved")) {
				// An approved request is frozen, and this check runs before the status of the
				// incoming request is even looked at.
				throw RequestUtil.createRmException("CANNOT_UPDATE_APPROVED_REQUESTS", custShiftReq.getID(), m_cat);
			}
			// The expiry is computed again because the update may have moved the start time or
			// crossed into the past.
			updateExpiryDate(custShiftReq);

			// Check if status is one of the possible status for the Customer Shift
			// Request.
			String status = custShiftReq.getRequestStatus();
			// A null or empty status passes, and only a non-empty status outside
			// CS_POSSIBLE_STATES is rejected; the incoming object, not the copy from the database,
			// is returned.
			if (!StringUtil.isEmpty(status) && !RequestAuditTrail.CS_POSSIBLE_STATES.contains(status))
				throw RequestUtil.createRmException("INVALID_REQUEST_STATUS", new Object[] { status }, m_cat);
			// Request can be updated.
			return custShiftReq;
		} finally {
			// Runs on both success and exception, and only for a DAO allocated above.
			if(needToAllocDAO && reqAggDAO != null) {
				reqAggDAO.cleanUp();
			}
		}

	}

	/**
	 * Changes the state of a Customer Shift Request.
	 * On a change to 'pending', a request that is still pending afterwards is auto-processed.
	 */
	@Override
	public void changeRequestStateByID(ID reqID, String newState, String objVerNum, String comment)
			throws Exception
	{
		final String methodName ="changeRequestStateByID";
		methodStart(methodName, reqID, newState, objVerNum, comment);
		CustShiftReqDAO csDao = null;
		final String setterID = m_className + '.' + methodName;

		boolean cacheEnabled = false;
		try {
			// Returns true only when this call turned the thread-local cache on, so the finally
			// block turns it off only in that case and leaves a cache that an outer caller enabled
			// in place.
			cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			CustShiftReqMgr custShiftMgr = RequestUtil.getRmManagerFactory().getCustShiftReqMgr();
 			// The privilege check comes before the state change, so a refused user changes
 			// nothing.
 			checkChangeRequestStatePrivilege(reqID, newState);

            custShiftMgr._changeRequestStateByID(reqID, newState, objVerNum, comment);

		// After a move to "pending", the request is reloaded at validation detail level; if it is
		// still pending it is auto-processed with the same comment. Moves to any other state, or a
		// null state, skip this step.
		if(newState != null) {
			if(newState.equals("pending")) {
				long detailLevel = getDetailLevelForValidation();

				// Held in csDao so the finally block can clean it up even if loading or
				// auto-processing throws.
				csDao = new CustShiftReqDAO(detailLevel);
				CustShiftReq custShiftReq = (CustShiftReq)csDao.getRequestByID(reqID, detailLevel);
				if(custShiftReq.isPending()) {
					custShiftMgr._autoProcess(custShiftReq, comment, true);
				}
			}
		}

		} catch (RmHardValidationException e) {
			// Hard validation failures are logged only at DEBUG and rethrown unchanged,
			// MultiUserException is also rethrown unchanged, and any other exception is wrapped as
			// an RM exception.
			handleException(Priority.DEBUG, e, false);
			throw e;
		} catch (MultiUserException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e, false);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
			// Cleanup order is cache first, then DAO, then methodFinish, and it happens on every
			// exit path.
			if (cacheEnabled) {
				ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
			}
			if(csDao != null) {
				csDao.cleanUp();
			}
			methodFinish();
		}
	}


	@Override
	protected void _undoSchedule(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, Object[] optUndoData)
			throws Exception
	{
		// Nothing to do for Customer Shift

	}

	@Override
	protected void _approveRequest(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment,
			boolean suppressPrivChk, boolean loadedFromDB) throws Exception
	{
		final String methodName= "_approveRequest"; 
		m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg, choiceIDs, comment, new Boolean(suppressPrivChk)));

		CustShiftReq custShiftReq = (CustShiftReq)reqAgg;
		// The schedule changes happen before the request is marked approved, so if
		// _doApproveRequest throws, _updateRequest is never reached and the request keeps its
		// previous status.
		_doApproveRequest(custShiftReq);
		_updateRequest(reqAgg, "approved", comment, "approved", true, true, loadedFromDB);

		m_cat.debug(RmUtil.dumpExitMethod(methodName));
	}

	/**
	 * Convenience overload that always passes forFlexMakeup as false.
	 */
	public static ID _doApproveRequest(CustShiftReq custShiftReq) throws Exception
	{
		return _doApproveRequest(custShiftReq, false);
	}

	/**
	 * Computes the staffing trace data impacted by the approval (if staffing exists)
	 * Deletes the existing shift assignment, if any
	 * Deletes the underlying unavailabilities and creates the new shift assignment
	 * Publishes the new shift assignment
	 * Updates adjusted FTE and staffing
	 * @param custShiftReq
	 * @return ID of the created shift assignment
	 * @throws Exception
	 */
	public static ID _doApproveRequest(CustShiftReq custShiftReq, boolean forFlexMakeup) throws Exception{
		// Depends on the validation cache attached to the request, and casts it to
		// CustShiftValidationCache. The cache supplies the managers and the already-built shifts
		// to delete and create.
		CustShiftValidationCache cache = (CustShiftValidationCache) custShiftReq.getValidationCache();
		TimeSeriesManager tsm = cache.getTimeSeriesManager();
		ScheduleAccessManager sam = cache.getScheduleAccessManager();
		ShiftAssignment shifttoDelete = cache.getExistingShiftAssignToBeDeleted(custShiftReq,sam);
		ShiftAssignment shiftAssn = cache.getNewShiftAssignToBeCreated(forFlexMakeup,custShiftReq,sam);

		Map recalAfterCreate  =null;
		// The trace data is computed before any schedule change and applied only at the end. When
		// no staffing exists, recalAfterCreate stays null and is never used.
		boolean staffingExists = cache.doesStaffingExistForPeriod(custShiftReq);
		if(staffingExists)
		{
			NetStaffingCube nsCube = cache.getPostCSApprovalNetStaffingCube(custShiftReq);
			recalAfterCreate = cache.getPostCustShiftReqTraceCube(custShiftReq, sam, tsm, nsCube.getTimeRange());
		}
		// Delete the whole old shift at once
		if(shifttoDelete != null){
			// deleteShiftAssignments takes a collection, so the single ID is wrapped in a
			// one-element list.
			ArrayList list = new ArrayList(1);
			list.add(shifttoDelete.getID());
			sam.deleteShiftAssignments(list);
		}

		// Delete the underlying unavailabilities
		ShiftSwapRequestUtil.deleteUnderlyingUnavailabilities(custShiftReq.getEmployeeID(), shiftAssn.getStartTime(), shiftAssn.getEndTime(), sam);
		// The shift is created only after unavailabilities in its own start to end range have been
		// removed.
		ID shiftAssignmentID=sam.createShiftAssignment(shiftAssn);

		//if shift is not published at all, ensure that whole shift is published
		sam.publishSchedule(shiftAssn.getWorkResourceIDs(), shiftAssn.getStartTime(), shiftAssn.getEndTime());

		// For a regular shift change whose time range doesn't overlap the old shift, unpublish the old shift
		if(shifttoDelete != null){
			// Non-overlap test, in which touching ranges count as separate. For example, with an
			// old shift of 09:00–17:00 and a new one of 17:00–21:00, the new start is >= the old
			// end, so the old range is unpublished for a regular shift change. With a new shift of
			// 12:00–20:00 both tests are false and the old range stays published.
			boolean isNewEndTimeSmallerEqualOldStartTime = DateTimeUtil.compareDate(shiftAssn.getEndTime(), shifttoDelete.getStartTime(), false) <= 0;
			boolean isNewStartimeGreaterEqualOldEndTime = DateTimeUtil.compareDate(shiftAssn.getStartTime(), shifttoDelete.getEndTime(), false) >= 0;
			if(custShiftReq.getSubType() == CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt() && (isNewEndTimeSmallerEqualOldStartTime || isNewStartimeGreaterEqualOldEndTime)){
				sam.unPublishSchedule(shifttoDelete.getWorkResourceIDs(), shifttoDelete.getStartTime(), shifttoDelete.getEndTime());
			}
		}
		if(staffingExists)
		{
			// Applies the trace computed before the schedule changes, and only when staffing
			// exists.
			tsm.updateAdjustedFTEAndStaffing(recalAfterCreate);
		}
		return shiftAssignmentID ;
	}

	@Override
	protected void _approveRequestPostProcess(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment)
	{
		// Nothing to do for Customer Shift
	}

	/**
	 * Always throws; this request type has no tentative approval.
	 */
	@Override
	protected void _approveRequestTentatively(RequestAggregate reqAgg, Collection<ID> choiceID, String comment, boolean loadedFromDB)
			throws Exception
	{
		// Customer Shift requests are not approved tentatively
		throw new UnsupportedOperationException("Tentative approval/denial/withdrawal processing not supported for this request type:" + reqAgg);
	}

	/**
	 * Denies Customer Shift request. Just updates the request.
	 */
	@Override
	protected void _denyRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)
			throws Exception
	{
		final String methodName= "_denyRequest"; 
		m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg, comment, new Boolean(suppressPrivilegeChecking)));
		// Denial only records the "denied" status and comment; the schedule is not touched.
		_updateRequest(reqAgg, "denied", comment, null, suppressPrivilegeChecking, loadedFromDB);

		m_cat.debug(RmUtil.dumpExitMethod(methodName));
	}

	/**
	 * After successful denial of a request, post-processing can be done here.
	 */
	@Override
	protected void _denyRequestPostProcess(RequestAggregate reqAgg, String comment)
	{
		// Nothing to do for Customer Shift
	}

	@Override
	protected RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment) throws Exception
	{
		// Always throws, like _approveRequestTentatively.
		throw new UnsupportedOperationException("Tentative approval/denial/withdrawal processing not supported for this request type:" );
	}


	protected static void updateExpiryDate(CustShiftReq custShiftReq) {
		// With an advanced RM license, a request dated in the past gets MAX_DATE as its expiry so
		// it stays open; otherwise it expires at its start time. A new Date is built so that the
		// request does not hold a reference to the shared MAX_DATE object.
		if (LicenseUtil.isAdvancedRMLicense() && custShiftReq.isInPastDate()) {
			custShiftReq.setExpirationDate(new Date(RequestUtil.MAX_DATE.getTime()));
		} else {
			custShiftReq.setExpirationDate(custShiftReq.getStartTime());
		}
	}

	@Override
	protected ID getPrivIDPurge() {
		// Privilege checked per organization by deleteRequestsByStartDateRange before purging.
		return PrivilegeKeys.CS_PURGEREQUESTS_ID;
	}

	@Override
	public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter, int sortColumn)
	{
		// Start and end times are always selected. Each sort code from 32 to 46 adds the column
		// ordered on in addOrderByClause, using aliases that addToFromClause joins for the same
		// code; any other code adds nothing.
		query.append(", CSR.STARTTIME, CSR.ENDTIME ");

		if(sortColumn == 32)
			query.append(", CAMP.NAME ");
		else if(sortColumn == 33)
			query.append(", SHIFT.NAME ");
		else if(sortColumn == 34)
			query.append(", ACTS.NAME ");
		else if(sortColumn == 35)
			query.append(", CSR.STARTTIME ");
		else if(sortColumn == 36)
			query.append(", CSR.ENDTIME ");
		else if(sortColumn == 37)
			query.append(", CSR.ISOT, CSR.SHIFTID ");
		else if(sortColumn == 38)
			query.append(", EXTS.NAME ");
		else if(sortColumn == 39)
			query.append(", ACTS.NAME ");
		else if(sortColumn == 40)
			query.append(", CSR.EXTBEFOREISOT, CSR.EXTBEFOREID  ");
		else if(sortColumn == 45)
			query.append(", EXTS.NAME ");
		else if(sortColumn == 46)
			query.append(", ACTS.NAME ");
		else if(sortColumn == 41)
			query.append(", EXTS.NAME ");
		else if(sortColumn == 42)
			query.append(", ACTS.NAME ");
		else if(sortColumn == 43)
			query.append(", CSR.EXTAFTERISOT, CSR.EXTAFTERID  ");
		else if(sortColumn == 44)
			query.append(", CSR.SUBTYPE ");
	}

	@Override
	public void addToFromClause(StringBuffer fromClause, RequestFilter requestFilter, int sortColumn)
	{

		// The base customer-shift table is always added. It is linked to the request row by the
		// CSR.ID=REQ.ID condition in addToWhereClause.
		fromClause.append(", CUSTSHIFTREQ CSR ");

		// The gap table is joined whenever a filter or sort code later refers to CSRG: date range,
		// activity, extension, the "0" overtime filter, and sort codes 45 and 46. A LEFT JOIN
		// keeps requests without gap rows, where CSRG.ID is null.
		if(requestFilter.isKeySet("request_date_range") || requestFilter.isKeySet("CS_ACTIVITYID_KEY")
				|| requestFilter.isKeySet("CS_EXTID_KEY") || "0".equals(requestFilter.getValueForKey("CS_ISOT_KEY")) || sortColumn == 45
				|| sortColumn == 46)
			fromClause.append(" LEFT JOIN CUSTSHIFTREQGAP CSRG ON CSR.ID=CSRG.CUSTSHIFTREQID ");

		// Campaign name is reached through SP, which is needed both for sort code 32 and for the
		// campaign filter in addToWhereClause.
		if(sortColumn == 32 || requestFilter.isKeySet("CS_CAMPAIGNID_KEY"))
			fromClause.append(" LEFT JOIN (SP INNER JOIN CAMPAIGN CAMP on CAMP.ID= CAMPAIGNID) on CSR.SPID=SP.SID ");
		if(sortColumn == 33 || requestFilter.isKeySet("CS_SHIFTID_KEY"))
			fromClause.append(" LEFT JOIN SHIFT on SHIFT.SID = CSR.SHIFTID ");
		// A single ACTS alias is joined on a different column for each sort code: 34 uses the main
		// activity, 39 the before extension, 42 the after extension, and 46 the gap activity.
		if(sortColumn == 34 || sortColumn == 39 || sortColumn == 42 || sortColumn == 46){
			fromClause.append(" LEFT JOIN ACTIVITY ACTS on ACTS.ID = ");
			if(sortColumn == 34) fromClause.append(" ACTIVITYID ");
			else if (sortColumn == 39 ) fromClause.append(" EXTBEFOREACTIVITYID ");
			else if (sortColumn == 42 ) fromClause.append(" EXTAFTERACTIVITYID ");
			else fromClause.append(" CSRG.EXTGAPACTIVITYID ");
		}

		// In the same way, EXTS uses the before extension for 38, the after extension for 41, and
		// the gap overtime for 45.
		if(sortColumn == 38 || sortColumn == 41 || sortColumn == 45){
			fromClause.append(" LEFT JOIN SHIFTOTEXTENSION EXTS on EXTS.SID = ");
			fromClause.append(sortColumn == 38 ? " EXTBEFOREID " : sortColumn == 41 ? " EXTAFTERID " : " CSRG.SHIFTOTGAPID ");
		}

		// ACT and EXT are added as plain cross joins; the conditions that tie them to the request
		// rows are added in addToWhereClause.
		if(requestFilter.isKeySet("CS_ACTIVITYID_KEY"))
			fromClause.append(", ACTIVITY ACT ");
		if(requestFilter.isKeySet("CS_EXTID_KEY"))
			fromClause.append(", SHIFTOTEXTENSION EXT ");
	}

	@Override
	public void addToWhereClause(StringBuffer whereClause, RequestFilter requestFilter, int sortColumn)
	{
		// Ties each CSR row to the REQ row with the same ID; every later condition is appended
		// with AND.
		whereClause.append(" AND CSR.ID=REQ.ID ");
		StringsPair filteredDateRange = null;
		if(requestFilter.isKeySet("request_date_range"))
		{
			filteredDateRange = RmFilterUtil.getStartAndEndDates(requestFilter, "request_date_range");
			String rangeStart = filteredDateRange.getKey();
			String rangeEnd = filteredDateRange.getValue();
			// The current time is passed as a database string so the date-range clauses can
			// compare against "now".
			Date dtNow = new Date();
			String strDtNow = JdmoUtil.formatDBString(dtNow);
			whereClause.append("AND ");
			RmUtil.appendRequestDateRangeClauses(whereClause, "", "CSR", rangeStart, rangeEnd, strDtNow );
			whereClause.append(" ");
		}

		// Filter IDs go through toNumericLiteral, so only a parsed long is placed in the SQL text,
		// and a value that is not a number throws NumberFormatException.
		if(requestFilter.isKeySet("CS_CAMPAIGNID_KEY")) whereClause.append(" AND CAMP.SID =").append(toNumericLiteral(requestFilter.getValueForKey("CS_CAMPAIGNID_KEY")));
		if(requestFilter.isKeySet("CS_SHIFTID_KEY")) whereClause.append(" AND SHIFT.SID =").append(toNumericLiteral(requestFilter.getValueForKey("CS_SHIFTID_KEY")));
		if(requestFilter.isKeySet("CS_ACTIVITYID_KEY"))  {
			// An activity matches if it is the main, before or after activity, or the activity of
			// any gap row.
			whereClause.append(" AND (ACT.ID  IN (CSR.EXTBEFOREACTIVITYID, CSR.EXTAFTERACTIVITYID, CSR.ACTIVITYID) OR (ACT.ID=CSRG.EXTGAPACTIVITYID))");
			whereClause.append(" AND ACT.ID =").append(toNumericLiteral(requestFilter.getValueForKey("CS_ACTIVITYID_KEY")));
		}
		if(requestFilter.isKeySet("CS_EXTID_KEY")) {
			whereClause.append(" AND (EXT.SID in (EXTAFTERID, EXTBEFOREID) OR (EXT.SID=CSRG.SHIFTOTGAPID))");
			whereClause.append(" AND EXT.SID=").append(toNumericLiteral(requestFilter.getValueForKey("CS_EXTID_KEY")));
		}
		if(requestFilter.isKeySet("CS_ISOT_KEY")) {
			handleIsOvertimeFilter(whereClause, requestFilter.getValueForKey("CS_ISOT_KEY"));
		}

		// When a date range is given, gap rows must also fall inside it; a request with no gap row
		// still passes.
		if (requestFilter.isKeySet("request_date_range") && filteredDateRange != null) {
			handleFilterDateRangeOnExtensionIntoGap(whereClause, filteredDateRange);
		}
		if(requestFilter.isKeySet("CS_SUBTYPE_KEY")) {
			String key = requestFilter.getValueForKey("CS_SUBTYPE_KEY").toString();
			// "CS_SUBTYPE_NEW_SHIFT" maps to subtypes 1 and 2, and any other value maps to 4 and
			// 8.
			whereClause.append(" AND SUBTYPE in (").append( "CS_SUBTYPE_NEW_SHIFT".equals(key) ? "1,2" : "4,8").append(") ");
		}
		
	}

	private static long toNumericLiteral(Serializable value) {
		// The value is trimmed before parsing, so " 42 " gives 42.
		return Long.parseLong(String.valueOf(value).trim());
	}

	private static String toSortDirection(String sortDir) {
		// Only "DESC", in any case and with any surrounding spaces, gives DESC. Everything else,
		// including null, gives ASC, so only one of the two keywords can reach the SQL.
		return sortDir != null && "DESC".equalsIgnoreCase(sortDir.trim()) ? "DESC" : "ASC";
	}

	private void handleFilterDateRangeOnExtensionIntoGap(StringBuffer whereClause, StringsPair filteredDateRange) {
		String rangeStart = filteredDateRange.getKey();
		String rangeEnd = filteredDateRange.getValue();
		// The gap window starts at EXTGAPSTARTTIME plus EXTGAPGAP minutes and lasts EXTGAPDURATION
		// minutes, and the overlap test is strict. For example, a start of 08:00 with a gap of 60
		// and a duration of 30 gives 09:00–09:30; a range starting at 09:30 fails the test because
		// 09:30 > 09:30 is false.
		whereClause.append(" AND (CSRG.ID IS NULL OR (DATEADD(MINUTE, CSRG.EXTGAPGAP, CSRG.EXTGAPSTARTTIME) < '")
				.append(rangeEnd).append("' AND DATEADD(MINUTE, CSRG.EXTGAPGAP + CSRG.EXTGAPDURATION, CSRG.EXTGAPSTARTTIME) >'")
				.append(rangeStart).append("')) ");
	}

	private void handleIsOvertimeFilter(StringBuffer whereClause, Serializable value) {
		// Matched with String.equals, so only the string "0" hides overtime. With "0" the clause
		// becomes "1 NOT IN (...) OR CSRG.ID IS NOT NULL", which also keeps requests that have gap
		// rows; any other value keeps only rows where some ISOT column is 1.
		boolean dontShowOvertime = "0".equals(value);
		whereClause.append(" AND ( ");
		whereClause.append(String.format("1 %s IN (EXTAFTERISOT, EXTBEFOREISOT,ISOT)", dontShowOvertime ? "NOT" : ""));
		if(dontShowOvertime)
			whereClause.append(" OR CSRG.ID IS NOT NULL ");
		whereClause.append(" )");
	}

	@Override
	public void addOrderByClause(StringBuffer query, RequestFilter requestFilter, int sortColumn, String sortDir)
	{
		// The direction is normalized before it is appended, so the raw caller string never
		// reaches the query.
		sortDir = toSortDirection(sortDir);
		// These codes mirror those in addToSelectColumns and addToFromClause. An unknown code adds
		// no ORDER BY.
		if(sortColumn == 32)
			query.append(" ORDER BY CAMP.NAME ").append(sortDir);
		else if(sortColumn == 33)
			query.append(" ORDER BY SHIFT.NAME ").append(sortDir);
		else if(sortColumn == 34)
			query.append(" ORDER BY ACTS.NAME ").append(sortDir);
		else if(sortColumn == 35)
			query.append(" ORDER BY CSR.STARTTIME ").append(sortDir);
		else if(sortColumn == 36)
			query.append(" ORDER BY CSR.ENDTIME ").append(sortDir);
		else if(sortColumn == 37)
			query.append(" ORDER BY CSR.ISOT ").append(sortDir).append(" , CSR.SHIFTID ").append(sortDir);
		else if(sortColumn == 38)
			query.append(" ORDER BY EXTS.NAME ").append(sortDir);
		else if(sortColumn == 39)
			query.append(" ORDER BY ACTS.NAME ").append(sortDir);
		else if(sortColumn == 40)
			query.append(" ORDER BY CSR.EXTBEFOREISOT ").append(sortDir).append(" , CSR.EXTBEFOREID ").append(sortDir);
		else if(sortColumn == 41)
			query.append(" ORDER BY EXTS.NAME ").append(sortDir);
		else if(sortColumn == 42)
			query.append(" ORDER BY ACTS.NAME ").append(sortDir);
		else if(sortColumn == 43)
			query.append(" ORDER BY CSR.EXTAFTERISOT ").append(sortDir).append(" , CSR.EXTAFTERID ").append(sortDir);
		else if(sortColumn == 44)
			query.append(" ORDER BY CSR.SUBTYPE ").append(sortDir);
		else if(sortColumn == 45)
			query.append(" ORDER BY EXTS.NAME ").append(sortDir);
		else if(sortColumn == 46)
			query.append(" ORDER BY ACTS.NAME ").append(sortDir);

	}

	@Override
	public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range, ID subType)
			throws BbmRemoveException, RmHardValidationException
	{
		final String methodName = "deleteRequestsByDateRange";
		methodStart(methodName, organizationId, new Boolean(isForBranch), range, subType);

		CustShiftReqDAO toReqDao = null;
		final String setterID = m_className + '.' + methodName;

		boolean cacheEnabled = false;
		try {

			cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			String userName = RequestUtil.getLoginUserName(m_sessionContext);
			// A non-null result is the organization for which the user lacks the purge privilege;
			// with a single organization, that is organizationId itself.
			ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(organizationId), getPrivIDPurge());
			if (privFailedOrgID != null) {
				throw createAndLogHardValForUnathToPurge(userName, privFailedOrgID, m_cat);
			}

			// A new DAO is created for the delete and released in the finally block.
			toReqDao = new CustShiftReqDAO(1L);
			toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range, subType);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (BbmRemoveException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
		} finally {
			if (cacheEnabled) {
				ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
			}
			if(toReqDao != null) {
				toReqDao.cleanUp();
			}
			methodFinish();
		}

	}
}
