/*
 * Manages shift swap requests on top of the generic request aggregate manager. It supplies the
 * swap-specific hard validators, DAO, status checks and SQL filter fragments, and overrides the
 * base lifecycle hooks for create, update, approve, tentative approve, deny and undo. Approval
 * either performs the schedule swap or reuses a saved one, then publishes it, signs the items and
 * deletes matching postings; denying or undoing a tentative approval reverts the swap. A separate
 * withdrawal flow attaches a ShiftSwapWithdraw to an approved request, records an audit trail
 * entry, saves, sends a JMS notification and auto-processes; the approve and deny workflow hooks
 * then route withdraw requests to accept or reject. Several public entry points turn on a
 * thread-local cache keyed by class and method name, and turn it off in finally only if they were
 * the ones that turned it on.
 */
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
import com.obritix.ejb.bbm.activity.model.Event;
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
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftExistValidationRule;
import com.obritix.ejb.rm.requests.swap.request.validation.SwappedShiftContainsFlexTOHV;
import com.obritix.ejb.rm.requests.swap.request.validation.SwappedShiftContainsGapHV;
import com.obritix.ejb.rm.requests.swap.request.validation.SwappedShiftContainsOTExtensionHV;
import com.obritix.ejb.rm.requests.swap.request.validation.TentativeRequestHardValidationRule;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.swap.withdraw.validation.FilingRuleComplianceValidationRule;
import com.obritix.ejb.rm.security.RmSecurityManager;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.obritix.ejb.rm.util.swap.SwapResult;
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
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Methods that read both parties take the swap items at list positions 0 and 1, so those paths
 * need requests with at least two items and throw IndexOutOfBoundsException otherwise.
 */
public class ShiftSwapRequestManagerEJB extends RequestAggregateManager
{
    public ShiftSwapRequestManagerEJB() {
        // Passes the same class name that the static block below uses for the logging category.
        super.init(ShiftSwapRequestManagerEJB.class.getName());
    }

	/**
	 * Also used as the prefix of the thread-local cache setter IDs and as the source name on a
	 * hard validation result in runHardValidationForWithdraw.
	 */
	private static final String m_className;
	private static final Category m_cat;
	static {
		m_className = ShiftSwapRequestManagerEJB.class.getName();
		// One category is created per class and shared by every instance, including the static
		// helper updateExpirationDateAndItemOrder.
		m_cat = Log.initCategory(m_className);
	}
	
    @Override
    protected Category getCategory() {
		return m_cat;
	}

    @Override
    public List getPossibleStates() {
        // Reports SS_POSSIBLE_STATES_EXCLUDE_NEG, while updateRequestPreProcess checks incoming
        // statuses against the separate SS_POSSIBLE_STATES list.
        return RequestAuditTrail.SS_POSSIBLE_STATES_EXCLUDE_NEG;
    }

    /**
     * Hard validators the base class runs for this request type, each given by rule class name
     * plus numeric settings; the first entry uses different numbers from the seven entries after
     * it, which all share the same values.
     */
    protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = new ValidatorDescriptor[]
	{
            /**
             * RequestNotExpired should always be first
             */
        new ValidatorDescriptor(
                RequestNotExpiredOnCreateHV.class.getName(),
                1,
                null, //no PickListType
                32769L
            ),
    	new ValidatorDescriptor(
    			ShiftExistValidationRule.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			NoShiftsOnReceivedShiftOrgDayHV.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			AgentsGoodStandingValidationRule.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			TentativeRequestHardValidationRule.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			SwappedShiftContainsGapHV.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			SwappedShiftContainsFlexTOHV.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
    	new ValidatorDescriptor(
    			SwappedShiftContainsOTExtensionHV.class.getName(),
    			15,
    			null, // no PickListType
    			1L
    		),
	};
	

	// mandatory soft validation rules
	private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[]{
			// none
		};
        	
    /**
     * @return the hard-validator descriptor array
     */
    @Override
    protected ValidatorDescriptor[] getHardValidatorDescriptors() 
    {
        // Returns the shared static array itself, so a caller that changes its elements changes
        // them for every instance.
        return m_hardValidatorDescriptorArr;
    }
    
    /**
     * @return the soft-validator descriptor array
     */
    @Override
    protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() 
    {
        // The array is empty, so this hook adds no mandatory soft validators for swap requests.
        return m_softValidatorDescMandArr;
    }
    
	@Override
	protected RequestAggregateDAO getDAO(long detailLevel)
	{
		// Builds a new DAO on every call; the methods in this class that allocate one release it
		// with cleanUp in a finally block.
		return new ShiftSwapRequestDAO(detailLevel);
	}

	@Override
	protected IRequestType getRequestManager() throws Exception
	{
		// Uses the same RequestUtil lookup, with both arguments null, that changeRequestStateByID
		// uses to reach the manager interface.
		return RequestUtil.getSSRequestMgr(null, null);
	}

	@Override
	protected String getRequestType()
	{
		return "shift-swap";
	}

    @Override
    protected void createRequestPreProcess(RequestAggregate reqAgg,
                                 RequestAggregateDAO reqAggDAO)
            throws Exception
    {
        // The base fixups run first, so the status, shift ID and employee changes below work on
        // the already normalized aggregate.
        super.createRequestPreProcess(reqAgg, reqAggDAO);//do the common fixups

        ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
        //unless already in negotiation or pending, force it to negotiation
        String status = reqAgg.getRequestStatus();
        // A null status, or any status other than negotiation or pending, is forced to
        // negotiation; for example a new request sent in as "approved" is stored as "negotiation",
        // while "pending" is kept.
        if(status==null ||
                !(reqAgg.isNegotiation() || reqAgg.isPending())
        )
        {
            reqAgg.setRequestStatus("negotiation");
        }


        //take the shift ID from the published shift assignment, if any
        List items = ssr.getShiftSwapItems();
        // Only the first swap item is looked up; an empty item list throws at get(0).
        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
        ShiftSwapItem ssi = (ShiftSwapItem)items.get(0);
        Collection shiftAssign = sam.getPublishedEventsForWorkResourceByType(
                Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
                ssi.getEmployeeID(),
                ssi.getStartDate(),
                ssi.getEndDate()
        );
        Iterator it = shiftAssign.iterator();
        // When several published shift assignments come back, only the first from the iterator is
        // used; an empty result or a null shift ID on it leaves the item's shift ID as it was.
        if (it.hasNext()) {
            ShiftAssignment sa = (ShiftAssignment)it.next();
            if (sa.getShiftID() != null) {
                ssi.setShiftID(sa.getShiftID());
            }
        }

        //fill in empID in the ssr/request as well
        ssr.setEmployeeID( ssr.getFirstEmployeeID());

        // Besides setting expiry dates this numbers the linkage items from 0, and the list queries
        // built in addToWhereClause join on ITEMORDER 0 and 1, so a request saved without this
        // step would not appear in those queries.
        updateExpirationDateAndItemOrder(ssr, ssr.getShiftSwapItems());
    }

	//re-run the withdraw soft validations for approved requests with a withdraw in progress
	//that are still eligible for withdrawal
	@Override
	protected void getRequestPostProcess(Collection reqAggs, long detailLevel) throws Exception
	{
		// Results are attached to each request through the soft validation calls; nothing is
		// returned, and requests without an approved withdrawal in progress are left untouched.
		Iterator iter = reqAggs.iterator();
		while( iter.hasNext() )
		{
			ShiftSwapRequest ssReq = (ShiftSwapRequest)iter.next();

			if( ssReq.isApprovedWithdrawStatusInProgress() )
			{
                //re-check for eligibility
                if( isEligibleForRequestWithdrawOfApprovedRequest(ssReq).getFirst())
                {
				    runSoftValidationsForApprovedSSWithdrawRequest(ssReq);
                }
			}
		}
	}

	@Override
	protected RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, boolean loadedFromDB) throws Exception
	{
		// The DAO is released in finally only when this method allocated it; a DAO passed in by
		// the caller stays open for the caller to clean up.
		boolean needToAllocDAO = (reqAggDAO == null);
		try
		{
			ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
			// A request without an ID cannot be matched with its stored copy, so it is rejected
			// before any database read.
			if( ssr.getID() == null )
				throw new IllegalArgumentException();

			//Need to ensure that request EmployeeIDs hasn't changed
			long detailLevel = 32769L;  //id and sub-items
			ShiftSwapRequest ssrFromDB = null;
			reqAggDAO = (reqAggDAO == null) ? getDAO( detailLevel) : reqAggDAO;
            //get the request as of this point in time
			ssrFromDB = (ShiftSwapRequest)reqAggDAO.getRequestByID(ssr.getID(), detailLevel);
			// The request owner is fixed at creation from the first employee, so any update that
			// carries a different employee ID fails with CANNOT_CHANGE_SSR_EMPLOYEEID, reporting
			// both the new and the stored value.
			if( !ssr.getEmployeeID().equals( ssrFromDB.getEmployeeID() ) )
			{
				throw RequestUtil.createRmException("CANNOT_CHANGE_SSR_EMPLOYEEID", ssr.getID(), ssr.getEmployeeID(), ssrFromDB.getEmployeeID(), m_cat);
			}

			List ssrItems = ssr.getShiftSwapItems();

			// Expiry dates and item order are recomputed on every update as well as on create, so
			// the ITEMORDER 0 and 1 rows stay consistent after items change.
			updateExpirationDateAndItemOrder(ssr, ssrItems);

			String status = ssr.getRequestStatus();
			// An empty or null status passes unchecked; a non-empty one must be in
			// SS_POSSIBLE_STATES, so for example "foo" fails with INVALID_REQUEST_STATUS.
			if ( !StringUtil.isEmpty(status) && !RequestAuditTrail.SS_POSSIBLE_STATES.contains(status) )
	        {
	        	throw RequestUtil.createRmException("INVALID_REQUEST_STATUS", new Object[]{status}, m_cat);
	        }

	        // Only null means "keep the stored comment"; an empty string sent by the caller
	        // replaces the stored one.
	        if(ssr.getNegotiationComment()==null)
	        {
	        	ssr.setNegotiationComment(ssrFromDB.getNegotiationComment());
	        }

		     // requestWithdrawOfApprovedRequestNegotiation and updateSSWithdrawRequest set this
		     // flag before saving, so their changes to item negotiation flags and withdraw info go
		     // through this move into the updated children.
		     if( ssr.getUpdateAllShiftSwapItems() )
             {    //items are loaded, we need to manually shift them to updated items
                  ssr.moveChildrenFromPersistedToUpdated();

                  //reset the flag as this reqAgg WILL be used in later processing (for validation, optional undo data, final save)
                  ssr.setUpdateAllShiftSwapItems(false);
             }

			// Returns the same object that was passed in, now modified, not a fresh copy.
			return (RequestAggregate)ssr;
		}
		finally
		{
			if (needToAllocDAO && reqAggDAO != null)
			{
				reqAggDAO.cleanUp();
			}
		}
	}

	
	@Override
	public void changeRequestStateByID(ID reqID, String newState, String objVerNum, String comment) 
	throws Exception 
	{
		String _method_ = "changeRequestStateByID";
		methodStart(_method_, reqID, newState, objVerNum, comment);
		ShiftSwapRequestDAO ssDAO = null;
		// The setter ID names this method to the cache helper, so only the call that enabled the
		// thread-local cache disables it in finally.
		String setterID = m_className + '.' + _method_;
		boolean cacheEnabled = false;
		try
		{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			ShiftSwapRequestManager ssReqMgr = RequestUtil.getSSRequestMgr(null,null);
			// The privilege check comes before the state change, so a failing check throws before
			// anything is saved.
			checkChangeRequestStatePrivilege( reqID, newState );
			ssReqMgr._changeRequestStateByID( reqID, newState, objVerNum, comment );
			// Only a move to "pending" triggers auto-processing; the request is reread at
			// validation detail level because the state change was saved, and auto-processing runs
			// only if the stored request really is pending.
			if(newState != null && newState.equals("pending"))
			{
				// fetch the newly saved request with validation detail
				long detailLevel = getDetailLevelForValidation();
				ssDAO = new ShiftSwapRequestDAO(detailLevel);
				ShiftSwapRequest ssr = (ShiftSwapRequest)ssDAO.getRequestByID(reqID, detailLevel);
				if (ssr.isPending())
				{
					ssReqMgr._autoProcess(ssr, comment, true);
				}
			}
		}
		catch (RmHardValidationException e)
		{
			// Hard validation failures are logged at DEBUG and rethrown unchanged; other
			// RmExceptions are logged and rethrown, and any other exception is wrapped into an
			// RmException.
			handleException(Priority.DEBUG, e, false);
			throw e;
		}
		catch (RmException e)
		{
			handleException(e, false);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e, false);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		}
		finally
		{
			// The cache is turned off before the DAO is released, and methodFinish runs last on
			// every path.
			if (cacheEnabled)
			{
				ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
			}
			if ( ssDAO != null )
			{
				ssDAO.cleanUp();
			}

			methodFinish();
		}
	}

	
	/**
	 * @param reqAgg the shift swap request
	 * @param choiceIDs - not used
	 * @param comment
	 * @param suppressPrivilegeChecking
	 */
	@Override
	protected void _approveRequest(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception
    {
	    String methodName = "_approveRequest";
	    m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, choiceIDs, comment, new Boolean(suppressPrivilegeChecking)) );

	    ShiftSwapPostingDAO ssPostingDAO = null;

	    try{
		    ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;
		    
		    // The old status has to be read before _updateRequest sets it to approved, because it
		    // decides below whether the swap must be performed again.
		    String oldStatus = ssReq.getRequestStatus();
		    
			// The approved status is saved before the schedule work, so the swap, publish and
			// signing steps see a request that is already approved.
			_updateRequest(ssReq, "approved", comment, "approved", suppressPrivilegeChecking, loadedFromDB);
	
	        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
	        boolean overlap;
	        
	        //if the request was tentatively approved, use the cached swap result
	        if("tentative".equals(oldStatus))
	        {
	        	overlap = ShiftSwapRequestUtil.getShiftSwapResult(ssReq, true).isOverlap();
	        }
	        else
	        {
		        //otherwise do a full swap on the saved values
            	SwapResult swapResult = ShiftSwapRequestUtil.performSwapAndSave(ssReq, true);                    
                overlap = swapResult.isOverlap() ;
	        }
            //now publish
            ShiftSwapRequestUtil.publishSwap(ssReq, sam);            
            

            //now sign shiftswaps
            ShiftSwapRequestUtil.signShiftSwapItems( ssReq, overlap, sam );

            
            //now delete postings if any
            Collection allPostings = new ArrayList();
            
            // The DAO constructor and finder get different detail level values, each passed on as
            // it stands.
            ssPostingDAO = new ShiftSwapPostingDAO( 32768L );
            
            // Postings tied to the request's swap items are collected into one list, so a single
            // delete call removes them all.
            Collection ssPostingsForReq = ssPostingDAO.findSSPostingsForSSItems(ssReq.getShiftSwapItems(), 1L);
            
            if (ssPostingsForReq != null && !ssPostingsForReq.isEmpty()){
                allPostings.addAll(ssPostingsForReq);
            }
            // Day-off postings are looked up only for two-way swaps; every other swap type removes
            // only the regular postings.
            if ( ssReq.getSwapType().equals( "two-way" )){
                Collection ssDayOffPosting = ssPostingDAO.findSSDayOffPostingsForSSItems(ssReq.getShiftSwapItems(), 1L);
                if (ssDayOffPosting != null && !ssDayOffPosting.isEmpty()){
                    allPostings.addAll(ssDayOffPosting);
                }
            }
            // No delete is issued when no posting matched, so deleteSSPostings never gets an empty
            // ID list.
            if(!allPostings.isEmpty()){
                        Collection ssPostingIDs = RequestUtil.getListOfIDsFromVOBases(allPostings);
                        ssPostingDAO.deleteSSPostings(ssPostingIDs);
            }      
	        m_cat.debug( RmUtil.dumpExitMethod(methodName) );	        
	    }
	    finally{
	        // The posting DAO is released even when the swap, publish or signing step throws.
	        if (ssPostingDAO != null){
                  ssPostingDAO.cleanUp();
	        }
	    }
    }

    /**
     *  no extra processing needed
     */
    @Override
    protected void _approveRequestPostProcess(RequestAggregate reqAgg,
                                              Collection<ID> choiceIDs, String comment)
    {}

    @Override
    protected void _approveRequestTentatively(
            RequestAggregate reqAgg, Collection<ID> choiceID, String comment, boolean loadedFromDB
        ) throws Exception
    {
    	String methodName = "_approveRequestTentatively";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, choiceID, comment) );

        //update request 
        _updateRequest( reqAgg, "tentative", comment, "tentative" , false, loadedFromDB);

		//run the swap
	    ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;

	    //save the shiftswapresult
        ShiftSwapRequestUtil.performSwapAndSave(ssReq, true);

    	m_cat.debug( RmUtil.dumpExitMethod(methodName) );
    }


	@Override
	protected void _denyRequest(RequestAggregate reqAgg, String comment,
                                boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {

	    String methodName = "_denyRequest";
	    m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment, new Boolean(suppressPrivilegeChecking)) );

	    // Read before the update because _updateRequest changes the status to denied.
	    String oldStatus = reqAgg.getRequestStatus();

		_updateRequest(reqAgg, "denied", comment,
                       null, suppressPrivilegeChecking, loadedFromDB);

	    // Only a tentative request had its swap applied, so only that case reverts the schedule; a
	    // pending or negotiation request is just marked denied.
	    if( oldStatus.equals("tentative"))
	    {
	    	ShiftSwapRequestUtil.undoSwap( (ShiftSwapRequest)reqAgg, true );

	    }
	    m_cat.debug( RmUtil.dumpExitMethod(methodName) );
	}
	
	/**
	 *  no extra processing needed
	 */
	@Override
	protected void _denyRequestPostProcess(RequestAggregate reqAgg, String comment)
    {}

	@Override
	protected RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment)
    throws Exception
    {
	    String methodName = "_undoTentativeApprovalByID";
	    m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqID,objectVersionNumber, comment));
	    // The request is reloaded at validation detail level, so the status change and the undo
	    // work on the stored state rather than on caller data.
	    RequestAggregate reqAgg =
            _getRequestByID(reqID, false, false, false, ShiftSwapRequest.getDetailLevelForValidation() );
	    // A null version number keeps the stored one; otherwise the caller's value replaces it
	    // before the save.
	    if(objectVersionNumber != null)
	    reqAgg.setObjectVersionNumber(objectVersionNumber);
	    
	    // The status goes back to pending before the swap is undone, matching the order used in
	    // _denyRequest.
	    _updateRequest(reqAgg, "pending", comment, null, false, true);

	    ShiftSwapRequestUtil.undoSwap( (ShiftSwapRequest)reqAgg, true);
	    m_cat.debug( RmUtil.dumpExitMethod(methodName, reqAgg) );
		return reqAgg;
    }
	
	/**
	 * undo schedule after approved or tentatively approved request
	 */
	@Override
	protected void _undoSchedule(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, Object[] optionalUndoData)
	throws Exception
	{
		ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;
		
		//undo the swap; publish again if the request was approved
	    if(reqAgg.isApproved() || reqAgg.isTentative())
	    {    	
		    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		    
		    ShiftSwapRequestUtil.undoSwap(ssReq, true);
		    
		    // Tentative swaps were never published, so only an approved request is published again
		    // after the undo.
		    if ( reqAgg.isApproved() ){
		    	ShiftSwapRequestUtil.publishSwap(ssReq, sam);
		    }

	    	//postings are not restored when undoing.
	    }
	}

	
	@Override
	protected List getCurrentOrgIDsForReqID(ID requestId, RequestAggregateDAO reqAggDAO)
    throws BbmFinderException, BbmObjectNotFoundException
    {
		boolean needToAllocDAO = (reqAggDAO == null);
		try
		{
			// Same DAO handling as updateRequestPreProcess: a DAO allocated here is released in
			// finally, while a caller's DAO is left open.
			long detailLevel = 32769L;  //id and sub-items
			reqAggDAO = ( (reqAggDAO==null) ? getDAO( detailLevel) : reqAggDAO );
			//get the request as of this point in time
			ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAggDAO.getRequestByID(requestId, detailLevel);
			
			// The list always holds two entries, first employee then second; when both work in the
			// same org it is kept twice, for example [X, X].
			List orgIDs = new ArrayList();
			orgIDs.add( TOCalcUtil.getCurrentOrgIDForEmployeeID(ssReq.getFirstEmployeeID()) );
			orgIDs.add( TOCalcUtil.getCurrentOrgIDForEmployeeID(ssReq.getSecondEmployeeID()) );
			return orgIDs;
		}
		finally
		{
			if (needToAllocDAO && reqAggDAO != null)
			{
				reqAggDAO.cleanUp();
			}
		}
    }

    /**
     * Expiry dates come from the items argument, but the numbering walks the request's own linkage
     * list, giving 0 to the first linkage item, 1 to the second and so on in iteration order.
     */
    protected static void updateExpirationDateAndItemOrder(ShiftSwapRequest ssReq, Collection items)
    {
        ssReq.updateReqAndItemExpirationDates(items);
        //order the linkage objects.
        int i = 0;
        for(Iterator<ShiftSwapRequestItem> itr = ssReq.getShiftSwapRequestItems().iterator() ;
            itr.hasNext() ; i++)
        {
            itr.next().setItemOrder(i);
        }
    }


	@Override
	protected ID getPrivIDPurge()
	{
		return PrivilegeKeys.SS_PURGEREQUESTS_ID;
	}
	
	@Override
	public Set addEmployeeIDsToSet( RequestAggregate reqAgg, Set reqEmpIds)
	{
		ShiftSwapRequest ssr = (ShiftSwapRequest) reqAgg;
		// The request's own employee ID is added alongside all of its employees; because the
		// target is a Set, an ID that appears in both is stored once, and the same set passed in
		// is returned.
		reqEmpIds.add(ssr.getEmployeeID());
        reqEmpIds.addAll( ssr.getEmployees());
		
		return reqEmpIds;
	}

    @Override
    public void addToSelectColumns(StringBuffer selectClause, RequestFilter requestFilter, int sortColumn)
    {
        // The aliases SSR and SSI1 used here are declared in addToFromClause, and SSI1 is tied to
        // item order 0 in addToWhereClause, so the three methods must change together.
        selectClause.append(", ")
                    .append("SSR.SWAPTYPE, SSI1.STARTTIME, SSI1.SHIFTTYPE ")
                    ;

    }

    @Override
    public void addToFromClause( StringBuffer fromClause, RequestFilter requestFilter, int sortColumn )
    {
        // The request item tables are joined twice, with the SSRI1/SSI1 pair restricted to item
        // order 0 and the SSRI2/SSI2 pair to item order 1 in addToWhereClause.
        fromClause.append(", ")
        	.append("SHIFTSWAPREQUEST SSR, SHIFTSWAPREQUESTITEM SSRI1, SHIFTSWAPITEM SSI1, ")
        	.append("SHIFTSWAPREQUESTITEM SSRI2, SHIFTSWAPITEM SSI2 ")
        	;

        String requestStatus = ( String )requestFilter.getValueForKey( "status" );        
        // The withdrawal and skill tables are added under the same tests that addToWhereClause
        // uses for their join conditions; if one side changes without the other, the query either
        // uses an undeclared alias or joins those tables without conditions.
        if (RequestAuditTrail.isRequestForWithdrawalStates(requestStatus))
        {
        	fromClause.append(", SHIFTSWAPWITHDRAWALREQUEST SSWR ");
        }
        if(requestFilter.isKeySet("swap-skills"))
        {
        	fromClause.append(", SKILL SK, WORKRESOURCESKILL WKRSK ");
        }

    }

    /**
     *  Add the shift swap joins and the restrictions from the filter to the where clause.
     * @param whereClause
     * @param requestFilter - filter criteria info
     */
    @Override
    public void addToWhereClause(StringBuffer whereClause, RequestFilter requestFilter, int sortColumn)
    {
        // The fragment begins with AND and uses the REQ alias, so it is meant to follow an
        // existing condition on the base query's request table.
        whereClause.append(" AND ")
        .append("SSR.ID=REQ.ID ")
        .append(" AND SSRI1.SHIFTSWAPREQUESTID=REQ.ID ")
        .append(" AND SSRI1.SHIFTSWAPITEMID=SSI1.ID ")
        .append(" AND SSRI1.ITEMORDER=0 ")
        .append(" AND SSRI2.SHIFTSWAPREQUESTID=REQ.ID ")
        .append(" AND SSRI2.SHIFTSWAPITEMID=SSI2.ID ")
        .append(" AND SSRI2.ITEMORDER=1 ");

        if (requestFilter.isKeySet("swap-type"))
        {
            String swapTypeFromFilter = (String)requestFilter.getValueForKey("swap-type");
            // escape quotes so the filter value stays a literal
            String escapedSwapType = swapTypeFromFilter == null ? null : swapTypeFromFilter.replace("'", "''");
            whereClause.append(" AND SSR.SWAPTYPE=").append("'" + escapedSwapType + "' ");
        }
        if (requestFilter.isKeySet("request_date_range"))
        {
            // Both bounds come from the filter's request_date_range entry, and the current time,
            // formatted by JdmoUtil, is passed to RmUtil along with them.
            StringsPair dates = RmFilterUtil.getStartAndEndDates(requestFilter, "request_date_range");
            String rangeStart = dates.getKey(), rangeEnd = dates.getValue();

            Date dtNow = new Date();

            //note the SS items are accessed one level up, SSI2 is a second item
            //plus the swaprequest is accessed in another table, so prefix is blank
            String strDtNow = JdmoUtil.formatDBString(dtNow);

            // No leading space is added because every fragment appended before this one already
            // ends with a space.
            whereClause.append("AND ");
            RmUtil.appendRequestDateRangeClauses(whereClause, "", "SSI2", rangeStart, rangeEnd, strDtNow);
            whereClause.append(" ");
        }

        String filterStatus = ( String )requestFilter.getValueForKey( "status" );

        // With a withdrawal-state filter, the withdrawal row must belong to the request and carry
        // exactly the filter's status.
        if (RequestAuditTrail.isRequestForWithdrawalStates(filterStatus))
        {
        	whereClause.append(" AND SSWR.SHIFTSWAPREQUESTID = REQ.ID ");
        	whereClause.append(" AND SSWR.REQUESTSTATUS=");
            whereClause.append("'").append(filterStatus).append("' ");
        }
        if(requestFilter.isKeySet("swap-skills"))
        {
            Jdmo dmo = null;

            try
            {
                dmo = new Jdmo();
                // The skill IDs from the filter become an IN list built by a Jdmo, and the WRO
                // alias used below is expected from the surrounding query, since addToFromClause
                // does not add it.
                String skillIDsInClauseList = 
                    dmo.createInClause((Collection)requestFilter.getValueForKey("swap-skills"));

                whereClause.append(" AND SK.ID IN ")
                .append(skillIDsInClauseList)
                .append(" AND SK.ID = WKRSK.SKILLID ")
                .append(" AND WKRSK.WORKRESOURCEID = WRO.WORKRESOURCEID ");
            }
            catch(Exception e)
            {
                // Any failure while building the IN list becomes an unchecked exception, because
                // this override declares no checked exceptions.
                throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
            }
            finally
            {
                // The Jdmo is released whether or not the IN list was built.
                if( dmo != null )
                    dmo.cleanUp();
            }
        }   
    }
    
    @Override
    public void addOrderByClause( StringBuffer query, RequestFilter requestFilter, int sortColumn, String sortDir ) 
    {
    	    // Only columns 13, 14 and 15 add an ORDER BY, on swap type, first item start time and
    	    // first item shift type; any other value appends nothing. sortDir is appended with no
    	    // separator, so it has to start with a space, for example " DESC".
    	    if ( sortColumn == 13 ) {
    	        query
    	        .append(" ORDER BY SSR.SWAPTYPE").append(sortDir);
    	    }
    	    if ( sortColumn == 14 ) {
    	        query
    	        .append(" ORDER BY SSI1.STARTTIME").append(sortDir);
    	    }
    	    if ( sortColumn == 15 ) {
    	        query
    	        .append(" ORDER BY SSI1.SHIFTTYPE").append(sortDir);
    	    }
    }
    /**
     * restricts the employees to those having one of the filtered swap skills
     * 
     * @return collection of employee ids
     */    
    @Override
    @Deprecated
    public Collection restrictEmployeesByFilter(Collection empIds, RequestFilter requestFilter)
    {
    	// Without a swap-skills key the very collection passed in is returned unchanged.
    	Collection result = empIds;
    	
        if(requestFilter.isKeySet("swap-skills"))
        {
            Jdmo dmo = null;

            try
            {
                dmo = new Jdmo();
                String empIDsInClauseList = dmo.createInClause(empIds);
                
	            String skillIDsInClauseList = 
	                dmo.createInClause((Collection)requestFilter.getValueForKey("swap-skills"));

                // The query keeps only the input employees who have a skill in the filter list,
                // with DISTINCT so an employee with two matching skills appears once; the builder
                // starts at 4096 characters.
                StringBuilder query = new StringBuilder(1<<12)
                .append("SELECT DISTINCT EMPLOYEEAM.ID ")
                .append(" FROM SKILL, WORKRESOURCESKILL WKRSK, EMPLOYEEAM ")                
                .append(" WHERE SKILL.SID IN ")
                .append(skillIDsInClauseList)
                .append(" AND SKILL.ID = WKRSK.SKILLID ")
                .append(" AND WKRSK.WORKRESOURCEID = EMPLOYEEAM.ID ")
                .append(" AND WKRSK.WORKRESOURCEID IN ")
                .append(empIDsInClauseList);

                // The result replaces the input, so employees without a matching skill drop out of
                // the returned collection.
                result = DAOUtil.getIDsUsingSQLQuery(dmo, query.toString());
            }
            catch(Exception e)
            {
                throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
            }
            finally
            {
                if( dmo != null )
                    dmo.cleanUp();
            }
        }
        
        return result;
    }
    
    public Collection getEmployeesOneCanSwapWith(ID employeeID, Date effectiveDate) throws BbmFinderException
    {	
    	String _method_ = "getEmployeesOneCanSwapWith";
    	methodStart(_method_, employeeID);
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
    	try
        {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // The util returns a pair; only its second element is returned here, and the first is
            // discarded.
            return (Collection) ShiftSwapRequestUtil.getEmployeesOneCanSwapWith(employeeID, effectiveDate).getSecond();
        }
        catch(BbmFinderException e)
        {
        	// A finder exception is logged at error level and rethrown as it is; any other
        	// exception is wrapped into a BbmFinderException.
        	m_cat.error(e,e);
            handleException(e);
            throw e;
        }
        catch(Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (cacheEnabled)
            {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }
	
    @Override public void deleteRequestsByStartDateRange( 
            ID organizationId, 
            boolean isForBranch, 
            TimeRange range, 
            ID subType ) 
                throws BbmRemoveException, RmHardValidationException {
        String _method_ = "deleteRequestsByDateRange";
        methodStart(_method_, organizationId, new Boolean(isForBranch), range, subType);
        ShiftSwapRequestDAO toReqDao = null;             
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            String userName =  RequestUtil.getLoginUserName(m_sessionContext);                      
            //check privilege on this entity to purge requests
            ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs( 
                    userName, 
                    Collections.singleton(organizationId),
                    getPrivIDPurge());
            // A non-null result is the organization that failed the purge privilege check, and the
            // hard validation error for it is thrown before any row is deleted.
            if( privFailedOrgID != null) {                
                //raise a hard validation exception
                throw createAndLogHardValForUnathToPurge(userName, privFailedOrgID, m_cat);
            }            
            // The actual delete happens in this DAO, which is released in finally.
            toReqDao = new ShiftSwapRequestDAO(32768L);          
            toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range, subType );
        }
        catch(RmHardValidationException e)
        {
            // Hard validation failures are logged at DEBUG and rethrown; remove failures are
            // logged at error and rethrown; anything else is wrapped into a BbmRemoveException.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch(BbmRemoveException e) 
        {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        }
        catch(Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        }
        finally
        {
            if (cacheEnabled){
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            if ( toReqDao != null )
            {
            	toReqDao.cleanUp();
            }    
            methodFinish();
        }
    }
    
    
	public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException, RemoteException
	{
        // The default pair is (true, null), so any request whose status is not exactly "approved"
        // counts as eligible without running any check.
        Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), null);
        
		if( reqAgg.getRequestStatus().equals("approved") ) {
            try {
                ValidationResult result = ShiftSwapRequestUtil.validateApprovedRequestForWithdraw(reqAgg);
                // A non-null result from the util check ends the evaluation with false and the
                // message localized for the app default locale and the org time zone; only a null
                // result goes on to the hard validations on the reversed swap.
                if(result != null ) {
                    //i.e. we have a hard validation, message to pass to UI
                    String hardValLocalizedMsg = result.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
                                        reqAgg.getValidationCache().getTimeZoneForOrg());
                    pair = new Pair<Boolean, String>(new Boolean("false"), hardValLocalizedMsg);     
                } else
                {
                	pair = runHardValidationForWithdraw(reqAgg);
                }
            } catch( Exception e) {
            	m_cat.error(e,e);
            } 
		}
        return pair;
	}
	
	// run the hard validations on the undone swap of the request
	private Pair<Boolean, String> runHardValidationForWithdraw(RequestAggregate reqAgg) throws Exception{
		// Works on a clone in which each item's employee is set to the other party and the item is
		// marked partial, giving the schedule as it would look after withdrawal; the request
		// passed in is not changed.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), null);
		ShiftSwapRequest ssReq = (ShiftSwapRequest)reqAgg;
        ShiftSwapRequest undoSSReq = ShiftSwapRequestUtil.cloneShiftSwapRequest( ssReq );
        
        List ssItems = ssReq.getShiftSwapItems();
        
        ShiftSwapItem givenSSItem0 = (ShiftSwapItem)ssItems.get(0);
        ShiftSwapItem givenSSItem1 = (ShiftSwapItem)ssItems.get(1);
		
		// getShiftSwapItem finds the clone's copy of the given item, so the employee changes below
		// land on the clone's items.
		ShiftSwapItem undoSSItem0 = undoSSReq.getShiftSwapItem(givenSSItem0);
		undoSSItem0.setEmployeeID(givenSSItem1.getEmployeeID());
		undoSSItem0.setIsPartial(true) ; // set as partial item

		ShiftSwapItem undoSSItem1 = undoSSReq.getShiftSwapItem(givenSSItem1);
		undoSSItem1.setEmployeeID(givenSSItem0.getEmployeeID());
		undoSSItem1.setIsPartial(true) ;// set as partial item
		
        //now do the hard validations on the undone request
		undoSSReq.setRequestStatus("withdraw-request");
		ValidationResult result = doHardValidations(undoSSReq,1,null, false );   

       if( result != null) {
            //i.e. we have a hard validation, 
            String hardValLocalizedMsg = result.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
                                reqAgg.getValidationCache().getTimeZoneForOrg());
            pair = new Pair<Boolean, String>(new Boolean("false"), hardValLocalizedMsg);     
        } else {
        	// check if underlying events mismatch the event before withdrawing the swap request
           SwapResult swapResult  = ShiftSwapRequestUtil.getShiftSwapResult(undoSSReq, false);
            if (swapResult.isOverlap())
            {
               ValidationResult result1 = ValidationUtil.setHardValidationResult(reqAgg, "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH", m_className);
                String hardValLocalizedMsg = result1.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
                        reqAgg.getValidationCache().getTimeZoneForOrg());
                pair = new Pair<Boolean, String>(new Boolean("false"), hardValLocalizedMsg);
            }
        }
        
        return pair;
		
	}
	
	/**
	 * Starts a withdrawal with status withdraw-negotiation, created by the login user at the
	 * current time; the request's own status is saved unchanged.
	 */
	public boolean requestWithdrawOfApprovedRequestNegotiation(RequestAggregate reqAgg, String comment)
	throws BbmUpdateException, RmHardValidationException 
	{
		String methodName = "requestWithdrawOfApprovedRequestNegotiation";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment) );
		try {
			ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;
			ShiftSwapWithdraw withdraw = new ShiftSwapWithdraw();
			withdraw.setShiftSwapRequestID(request.getID());
			withdraw.setRequestStatus("withdraw-negotiation");
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            withdraw.setCreatorID(user.getID());
            // set creationDate as today/now
            withdraw.setCreationDate( new Date() );
			request.setWithdrawInfo(withdraw);
            
            ShiftSwapItem ssItem1 = request.getShiftSwapItems().get(0);
            ShiftSwapItem ssItem2 = request.getShiftSwapItems().get(1);
            
            // set the requesting user's item to be under NEGOTIATION
            if( ssItem1.getEmployeeID().compareTo(user.getEmployeeID()) == 0  )
            {
            	ssItem1.setNegotiation(true);
            	ssItem2.setNegotiation(false);
            }
            else
            {
            	ssItem1.setNegotiation(false);
            	ssItem2.setNegotiation(true);
            }            	
            request.setUpdateAllShiftSwapItems( true ); //trigger update of all child info.
            // The audit trail records the withdrawal status, while _updateRequest saves the
            // request with the status it already had.
            setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
            _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false, false);
            
            // get an updated request aggregate by ID
            reqAgg = getRequestByID(reqAgg.getID(), false, false, reqAgg.getDetailLevel());
            // notify
            JMSNotifyUtil.notifyOnUserAction(
            		new RequestNotificationDetail(reqAgg, 
            		withdraw.getRequestStatus()));
    		//automatically process the request after
    		_autoProcess(reqAgg, "", true);

            // Returns true on every path that does not throw.
            return true;
		} 
		catch( RmHardValidationException e ) {
			handleException(Level.DEBUG, e);
			throw e;
		}
		catch (Exception e)  {
			handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		}
		finally {
            m_cat.debug( RmUtil.dumpExitMethod(methodName) );
		}
	}
	
	
	/*
	 * For a SS withdraw request, auto-processing works on the request with the swap undone
	 */
	@Override
	protected RequestAggregate _autoProcessPreValidation(RequestAggregate reqAgg)
	throws BbmUpdateException
	{
		String methodName = "_autoProcessPreValidation";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg ) );
		try
		{
			// Only a withdraw-request goes through the undo: the aggregate returned by undoSwap is
			// what auto-processing goes on to validate, while every other request is returned
			// unchanged.
			if(! isShiftSwapWithdrawRequest(reqAgg))
				return reqAgg;				
			else			
			 return ShiftSwapRequestUtil.undoSwap( (ShiftSwapRequest)reqAgg, false );
		}
		catch( Exception e ) 
		{
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);		
		}
		finally
		{
			m_cat.debug( RmUtil.dumpExitMethod(methodName) );
		}
		
	}
	
    /**
     * Same steps as the negotiation variant but with status withdraw-request and the items left as
     * they are, so the _autoProcess call below goes through the undo path in
     * _autoProcessPreValidation.
     */
    @Override
    public boolean requestWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment)
    throws BbmUpdateException, RmHardValidationException 
    {
    	String methodName = "requestWithdrawOfApprovedRequest";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment) );
    	try {
            ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;
            ShiftSwapWithdraw withdraw = new ShiftSwapWithdraw();
            withdraw.setShiftSwapRequestID(request.getID());
            withdraw.setRequestStatus("withdraw-request");
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            withdraw.setCreatorID(user.getID());
            // set creationDate as today/now
            withdraw.setCreationDate( new Date() );
            request.setWithdrawInfo(withdraw);
            setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
            _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, false, false);
            
            // get an updated request aggregate by ID
            reqAgg = getRequestByID(reqAgg.getID(), false, false, reqAgg.getDetailLevel());
            // notify
            JMSNotifyUtil.notifyOnUserAction(
            		new RequestNotificationDetail(reqAgg, 
            		withdraw.getRequestStatus()));
    		//automatically process the request after
    		_autoProcess(reqAgg, "", true);

            return true;
    	} 
    	catch( RmHardValidationException e ) {
    		handleException(Level.DEBUG, e);
    		throw e;
    	}
    	catch (Exception e)  {
    		handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
    	}
    	finally {
            m_cat.debug( RmUtil.dumpExitMethod(methodName) );
    	}
    }
    	

	@Override
	protected boolean isEligibleForCancelWithdrawOfApprovedRequest(RequestAggregate reqAgg)	throws BbmFinderException 
	{
		// The type test comes before the cast and short-circuits, so a non-swap request returns
		// false without a ClassCastException.
		return 
			reqAgg.isShiftSwapRequest() && 
			((ShiftSwapRequest)reqAgg).isEligibleForCancelWithdrawAction();
	}

	@Override
	protected boolean _cancelWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)	throws Exception 
	{
		String methodName = "_cancelWithdrawOfApprovedRequest";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment) );
    	try {
			// Cancelling keeps the request's own status and marks only the withdrawal as
			// withdraw-cancel.
			updateSSWithdrawRequest(reqAgg, comment,reqAgg.getRequestStatus(),
                                    "withdraw-cancel",
                                    suppressPrivilegeChecking, loadedFromDB);
			return true;
    	}
    	catch (Exception e)  {
    		handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
    	}
    	finally {
            m_cat.debug( RmUtil.dumpExitMethod(methodName) );
    	}
	}
	
	/**
	 * Shared by cancel, reject, accept and confirm; the request must already carry withdraw info,
	 * as set by the requestWithdraw methods. It saves the request with the given status and then
	 * notifies with the withdraw status.
	 */
	private void updateSSWithdrawRequest(RequestAggregate reqAgg, String comment, String status, String withdrawStatus, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception 
	{
		//set the withdraw status and the audit trail, use the login user
        User user = RequestUtil.getLoginUserBasic(m_sessionContext);
        ShiftSwapRequest ssRequest = (ShiftSwapRequest)reqAgg;

        ssRequest.setUpdateAllShiftSwapItems( true ); //trigger update of all child info.

        ShiftSwapWithdraw ssWithdraw = ssRequest.getWithdrawInfo();
        ssWithdraw.setRequestStatus(withdrawStatus);
        ssWithdraw.setLastModifiedDate( new Date() );
        // The modifier is set only when a login user is found; the status and modification date
        // are set either way.
        if( user != null )
        {
        	ssWithdraw.setModifierID(user.getID());
        }
        setAuditTrail(reqAgg, comment, ssWithdraw.getRequestStatus(), true);
        _updateRequest(reqAgg, status, comment, null, suppressPrivilegeChecking, loadedFromDB);
        // notify
        JMSNotifyUtil.notifyOnUserAction(
        		new RequestNotificationDetail(reqAgg, 
        		withdrawStatus));
	}
	
	/*
	 * Attaches a new status change audit trail entry for the login user to the request.
	 */	
	public void setAuditTrail(RequestAggregate request, String comment, String status, boolean setAuditTrailState) throws Exception 
	{
        // The trail entry uses the current time, the action "UPDATED" and the login user's ID, and
        // it replaces whatever audit trail the request held before.
        User user = RequestUtil.getLoginUserBasic(m_sessionContext);
		RequestAuditTrail raTrail = RequestDAO.createAuditTrailObject(status, new Date(), comment,
                                                                      "UPDATED",
                                                                      user.getID());
		raTrail.setIsStatusChange(true);
		
		request.setAuditTrail(raTrail);
		request.setAuditTrailSet(setAuditTrailState);
		
	}
	
	@Override
	public boolean isEligibleForAcceptWithdrawOfApprovedRequest(RequestAggregate reqAgg) throws BbmFinderException 
	{
		return 
			reqAgg.isShiftSwapRequest() && 
			((ShiftSwapRequest)reqAgg).isEligibleForAcceptWithdrawAction();
	}
	
	@Override
	protected void _approveRequestWorkFlow(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception 
	{
		// Only a request whose withdraw status is exactly withdraw-request is routed to accept; a
		// withdraw-negotiation request or one without withdraw info goes through normal approval.
		if( isShiftSwapWithdrawRequest(reqAgg) )
		{
		_acceptWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivilegeChecking, loadedFromDB);
		}
		else
			super._approveRequestWorkFlow(reqAgg, choiceIDs, comment, suppressPrivilegeChecking, loadedFromDB);
		
	}
	
	@Override
	protected void _denyRequestWorkflow(RequestAggregate reqAgg, String comment, boolean suppressPrivChecking, boolean loadedFromDB) throws Exception
	{
		// Mirrors the approval routing: a withdraw-request is rejected as a withdrawal, which
		// keeps the request's approved status, and every other request is denied in the usual way.
		if( isShiftSwapWithdrawRequest(reqAgg) )
		{
			_rejectWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivChecking, loadedFromDB);
		}
		else
			super._denyRequestWorkflow(reqAgg, comment, suppressPrivChecking, loadedFromDB);
	}
	
	@Override
	protected boolean _acceptWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)	throws Exception 
	{
		String methodName = "_acceptWithdrawOfApprovedRequest";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment) );
    	try {
    		// undo the schedule and publish
    		_undoSchedule(reqAgg, null, null);
			updateSSWithdrawRequest(reqAgg, comment,"withdrawn",
                                    "withdraw-accept",
                                    suppressPrivilegeChecking, loadedFromDB);
			return true;
    	}
    	catch (Exception e)  {
    		handleException(e);
    		// Unlike cancel and reject, exceptions here are rethrown without wrapping.
    		throw e;
    	}
    	finally {
            m_cat.debug( RmUtil.dumpExitMethod(methodName) );
    	}
	}

	@Override
	public boolean isEligibleForRejectWithdrawOfApprovedRequest(RequestAggregate reqAgg)	throws BbmFinderException 
	{
		return 
			reqAgg.isShiftSwapRequest() && 
			((ShiftSwapRequest)reqAgg).isEligibleForRejectWithdrawAction();
	}

	@Override
	protected boolean _rejectWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)	throws Exception 
	{
		String methodName = "_rejectWithdrawOfApprovedRequest";
    	m_cat.debug( RmUtil.dumpEnterMethod(methodName, reqAgg, comment) );
    	try {
			updateSSWithdrawRequest(reqAgg, comment,reqAgg.getRequestStatus(),
                                     "withdraw-reject",
                                     suppressPrivilegeChecking, loadedFromDB);
			return true;
    	}
    	catch (Exception e)  {
    		handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
    	}
    	finally {
            m_cat.debug( RmUtil.dumpExitMethod(methodName) );
    	}
	}
	/**
	 * Returns true only when the login user's own item was not yet in negotiation; in that case
	 * the item is marked, saved with status withdraw-request, reloaded and passed to
	 * requestWithdrawOfApprovedRequest. For example, if item 0's employee started negotiation and
	 * item 1's employee now confirms, item 1 is set and the withdrawal proceeds.
	 */
	public boolean confirmWithdrawOfApprovedRequest(RequestAggregate reqAgg, 
            String comment) throws BbmUpdateException, RmHardValidationException
    {
    	String methodName = "confirmWithdrawOfApprovedRequest";
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg, comment));
        RequestAggregateDAO reqAggDAO = null;
        try
        {
            ShiftSwapRequest request = (ShiftSwapRequest)reqAgg;
            User user = RequestUtil.getLoginUserBasic(m_sessionContext);
            // check that the login user may modify the request
            RmSecurityManager secMgr = RmSecurityManager.create(reqAgg);
            // The modify check runs before any item is changed, so a user without rights fails
            // with nothing altered.
            secMgr.assertCanModifyRequest(user, reqAgg, "withdraw-request");
            ShiftSwapItem ssItem1 = request.getShiftSwapItems().get(0);
            ShiftSwapItem ssItem2 = request.getShiftSwapItems().get(1);
            boolean isNegotiationRequired = false;
            if (ssItem1.getEmployeeID().compareTo(user.getEmployeeID()) == 0 && 
            		!ssItem1.getNegotiation())
            {
            	ssItem1.setNegotiation(true);
            	isNegotiationRequired = true;
            }
            if (ssItem2.getEmployeeID().compareTo(user.getEmployeeID()) == 0 && 
            		!ssItem2.getNegotiation())
            {
            	ssItem2.setNegotiation(true);
            	isNegotiationRequired = true;
            }
            // now if negotiation required, change the status of the withdraw request                        
            if (isNegotiationRequired)
            {
                updateSSWithdrawRequest(reqAgg, comment,reqAgg.getRequestStatus(),"withdraw-request",
                		false, false);
                                        
                // reload the request with validation detail
                long detailLevelForVal = getDetailLevelForValidation() | 0x4000000L;
                reqAggDAO = getDAO(detailLevelForVal);
                request = (ShiftSwapRequest)reqAggDAO
                	.getRequestByID(reqAgg.getID(), detailLevelForVal);
                // trigger withdraw request
				requestWithdrawOfApprovedRequest(request, comment);
                return true;
            }
            else
            {
            	// no negotiation needed
            	return false;
            }
        }
        catch( RmHardValidationException e ) {
			handleException(Level.DEBUG, e);
			throw e;
		}
        catch (Exception e)
        {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        }
        finally
        {
        	if (reqAggDAO != null)
        	{
        		reqAggDAO.cleanUp();
        	}
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
    	
    }

	/**
	 * The filing rule for item 2 runs only when item 1 produced no result; the other soft
	 * validators then run in every case. Any exception is logged and recorded on the request as a
	 * soft validation result instead of being thrown.
	 */
	private void runSoftValidationsForApprovedSSWithdrawRequest(ShiftSwapRequest ssRequest) throws BbmException
	{
		String methodName = "runSoftValidationsForSSWithdrawRequest";
		m_cat.debug( RmUtil.dumpEnterMethod(methodName, ssRequest));
		try
		{
			// now run soft validation rules
            ShiftSwapItem ssItem1 = ssRequest.getShiftSwapItems().get(0);
            ShiftSwapItem ssItem2 = ssRequest.getShiftSwapItems().get(1);
            ValidationResult vr = runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem(ssRequest, ssItem1);
            if( vr == null )  
            {
            	// run filing rule check for item2
            	runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem(ssRequest, ssItem2);
            }
            runNonFilingRuleSoftValidationsForApprovedSSWithdrawRequest(ssRequest);
		}
		catch(Exception e)
		{
			handleException(e, false);
			ValidationUtil.setSoftValidationResult(ssRequest, e, 
					"com.obritix.ejb.rm.requests.swap.request.validation.PSSShiftGapConditions");
			return;
		}
		finally
		{
			m_cat.debug( RmUtil.dumpExitMethod(methodName, ssRequest));		
		}
	}
	
	private ValidationResult runFilingRuleSoftValidationForApprovedSSWithdrawRequestItem( ShiftSwapRequest ssRequest, ShiftSwapItem ssItem) throws Exception
	{
		String validatorName = null;
		// Only items whose shift type is "shift" are checked; a null item or any other type
		// returns null, which lets the caller go on to item 2.
		if( ssItem != null && ssItem.getShiftType().equals("shift") )	
		{
	        ValidationCache vc = ssRequest.getValidationCache();
	        // The org is resolved for the request's employee over the item's period, and the
	        // validators come from that org's "shift-swap-withdraw" configuration.
	        ID orgId = vc.getOrgIDForEmployeeDuringPeriod(ssRequest.getEmployeeID(), ssItem.getStartDate(), ssItem.getEndDate() );
	        String requestType = "shift-swap-withdraw";
	        Collection validators = vc.getValidators(orgId, requestType);
	        // The time range and item are stored on the withdraw info before the rule runs, so
	        // each call sets them for the item being checked.
	        ssRequest.getWithdrawInfo().setValidationTimeRange( ssItem.getStartDate(), ssItem.getEndDate());
	        ssRequest.getWithdrawInfo().setValidationItem( ssItem );	        
	    	for( Iterator it = validators.iterator(); it.hasNext(); ) 
			{
				validatorName = (String)it.next();
				// Only the filing rule is run, and its result is returned at once; null is
				// returned when that rule is not configured for the org.
				if( validatorName.equals(FilingRuleComplianceValidationRule.class.getName()) )
				{
	            	return ValidationUtil.doValidation(validatorName, ssRequest, s_validatorsMap);
				}
			}
		}
		return null;
	}
	
	/**
	 * Every validator in the cache except the filing rule runs while the two items' employee IDs
	 * are exchanged; the finally block restores the original IDs even when a validator throws.
	 */
	private void runNonFilingRuleSoftValidationsForApprovedSSWithdrawRequest(ShiftSwapRequest ssRequest) throws Exception
	{
        //get the item info
		ShiftSwapItem ssItem1 = ssRequest.getShiftSwapItems().get(0);
		ID emp1ID = ssItem1.getEmployeeID();
		
		ShiftSwapItem ssItem2 = ssRequest.getShiftSwapItems().get(1);
		ID emp2ID = ssItem2.getEmployeeID();

		// swap the employee IDs on the items
		ssItem1.setEmployeeID(emp2ID);
		ssItem2.setEmployeeID(emp1ID);
		try
		{
	        ValidationCache vc = ssRequest.getValidationCache();
	        Collection<String> validators = vc.getValidators();
	        for( String validatorName: validators)
	        {
				if(!validatorName.equals(FilingRuleComplianceValidationRule.class.getName()))
				{
	                ValidationUtil.doValidation(validatorName, ssRequest, s_validatorsMap);
				}
			}
		}
		finally
		{
			// make sure that the employee IDs are set back to original
			ssItem1.setEmployeeID(emp1ID);
			ssItem2.setEmployeeID(emp2ID);
		}
	}
	
    @Override
    public boolean isShiftSwapWithdrawRequest( RequestAggregate reqAgg )
    {
    	// The cast assumes a shift swap request; the result is true only with withdraw info
    	// present and status exactly withdraw-request, so withdraw-negotiation, cancel, accept and
    	// reject all give false.
    	ShiftSwapRequest ssr = ( ShiftSwapRequest) reqAgg;
    	ShiftSwapWithdraw ssw = ssr.getWithdrawInfo();
    	if( ssw != null && ssw.getRequestStatus().equals("withdraw-request") ) return true;
    	
    	return false;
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
			  // Same cache pattern as the other entry points: only a call that enabled the
			  // thread-local cache disables it.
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
}
