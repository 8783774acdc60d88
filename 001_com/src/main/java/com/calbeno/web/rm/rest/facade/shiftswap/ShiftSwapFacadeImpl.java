/*
 * Serves the REST operations for shift swaps: creating, editing and acting on swap requests,
 * listing the employees one can swap with, and creating, editing, listing and withdrawing
 * swap-board postings. Most operations first check that shift swap is enabled for the relevant
 * employee's organization. They then do their work through static request and swap-board helpers,
 * reached either directly or through the inner ModelHandler, and map the result into response
 * entities whose dates are ISO 8601 strings to the second. A new request goes through prepare,
 * which normalizes the parameters and checks them against the organization settings, before it is
 * created. Every public operation catches any exception and rethrows it as a WFOException built by
 * RmUtils.handleFacadeException.
 */
package com.calbeno.web.rm.rest.facade.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.swap.posting.model.SSPostingCollection;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.SwapUtil;
import com.obritix.web.rm.requests.shiftswap.EditShiftSwapRequestParameters;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestParameters;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsMH;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsRH;
import com.obritix.web.rm.requests.swapboard.RequestsSwapBoardMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.ActionCode;
import com.calbeno.web.rm.rest.entity.StatusEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.EditShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapItemEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapPostingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.ShiftSwapRequestEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwapBoardEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwappableEmployeeEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwappableEmployeeOrganizationSettingEntity;
import com.calbeno.web.rm.rest.entity.shiftswap.SwappableEmployeesEntity;
import com.calbeno.web.rm.rest.facade.RequestFacadeImpl;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.ws.rs.core.Response;

/**
 * Stateless apart from the replaceable modelHandler, so one instance can serve calls one after
 * another.
 */
public class ShiftSwapFacadeImpl implements IShiftSwapFacade {

	/**
	 * Used by logMessages and passed to RmUtils.handleFacadeException, so errors from every
	 * operation go to this category.
	 */
	private static final Category LOG = Log.initCategory( ShiftSwapFacadeImpl.class.getName() );
	
	/**
	 * Canonical swap-board view names. validateView maps input onto these case-insensitively, and
	 * ModelHandler.getPostings picks its query by exact match on them. A name added here needs its
	 * own branch there, or it falls through to the my-postings query.
	 */
	private static final String[] VALID_VIEW_TYPES = new String[] {
		"ALL_POSTINGS",
		"MY_POSTINGS",
		"POSTING_BY_CAMP",
		"POSTING_BY_ORG" };

	/**
	 * Shorthand for the status used by every validation failure in this class; state-transition
	 * failures use CONFLICT instead.
	 */
	private static final Response.Status BAD_REQUEST = Response.Status.BAD_REQUEST;
	
	
	/**
	 * Every organization, posting and employee-name lookup used for validation goes through this
	 * object, so swapping it changes where those lookups come from.
	 */
	private ModelHandler modelHandler = new ModelHandler();
	
	
	/**
	 * Package-private. It replaces the handler for all later calls, including the inner handler's
	 * own assertShiftSwapEnabled(context, id), which reads the outer field. ModelHandler is a
	 * non-static inner class, so any replacement needs an enclosing facade instance.
	 */
	void setModelHandler( ModelHandler modelHandler )
	{
		this.modelHandler = modelHandler;
	}

	
	/**
	 * Builds the entity for one request, including the actions offered. The actions are based on
	 * the organization settings of the logged-in user's employee, not those of the request's
	 * owner.
	 */
	private static ShiftSwapRequestEntity createShiftSwapRequestEntity( RequestContext context, ShiftSwapRequest request ) 
		throws RemoteException, CoreException, BbmException
	{
		List<RequestAggregate> requests = new ArrayList<RequestAggregate>();
		requests.add( request );
		// The request is wrapped in a one-element list because the name lookup works on a
		// collection of requests.
		Map<ID, EmployeeName> empNamesByID = RequestFacadeImpl.getEmployeeNamesById( context, requests );
		
		ShiftSwapRequestEntity entity = createShiftSwapRequestEntity( context, request, empNamesByID );
		ID empID = context.getUser().getEmployeeID();
		OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee( context, empID );
		RequestFacadeImpl.addActions(context, request, entity, orgSettings, null);
		
		return entity;
	}

	
	/**
	 * The caller supplies the employee-name map, so code that maps many requests can share one
	 * lookup. Items whose employee is missing from the map keep an unset name. Statuses come from
	 * the request, but an approved request under withdrawal reports the withdrawal status instead.
	 */
	public static ShiftSwapRequestEntity createShiftSwapRequestEntity( RequestContext context, ShiftSwapRequest request, 
			Map<ID, EmployeeName> empNamesByID ) 
					throws RemoteException, CoreException
	{
		Localizer localizer = context.getLocalizer();
		
		ShiftSwapRequestEntity entity = new ShiftSwapRequestEntity();
		entity.setEmployeeId( request.getEmployeeID().toInt() );
		entity.setExpiration( FormatUtils.dateToISO8601SecPrecisionString( request.getExpirationDate() ) );
		entity.setId( request.getID().toString() );
		entity.setLastModifiedDate( FormatUtils.dateToISO8601SecPrecisionString( request.getLastModifiedAt() ) );
		entity.setNegotiationComment( request.getNegotiationComment() );
		entity.setStatusCode( RmUtils.getRequestStatusCode( request.getRequestStatus() ) );
		entity.setSubmittedOn( FormatUtils.dateToISO8601SecPrecisionString( request.getSubmittedOn() ) );
		RmUtils.setStatusHistory( entity, request.getAuditTrail() );
		RmUtils.setValidationResults( entity, request.getValidationResults( true ), context );
		entity.setSwapType( request.getSwapType() );
		// Must run after the status code is set above, because it may overwrite that code.
		updateWithdrawalStatus( entity, request );


		// The first count belongs to the request's first employee and the second count to the
		// second employee. The loop below matches each item to one of them by employee ID.
		Pair<Integer,Integer> negotationCounts = SwapUtil.getNegotiationCounts( localizer, request );
		
		List<ShiftSwapItemEntity> items = entity.getItems();
		ID emp1ID = request.getFirstEmployeeID();
		ID emp2ID = request.getSecondEmployeeID();
		for ( ShiftSwapItem item : request.getShiftSwapItems() )
		{
			ShiftSwapItemEntity itemEntity = createShiftSwapItemEntity( context, item );
			// An item whose employee is neither the first nor the second employee keeps the
			// entity's default negotiation count.
			if ( item.getEmployeeID().equals( emp1ID ) )
				itemEntity.setNegotiationCount( negotationCounts.getFirst() );
			else if ( item.getEmployeeID().equals( emp2ID ) )
				itemEntity.setNegotiationCount( negotationCounts.getSecond() );
			
			final EmployeeName name = empNamesByID.get( item.getEmployeeID() );
			if ( name != null )
				itemEntity.setEmployeeName( name.getDisplayName( localizer ) );
			
			items.add( itemEntity );
		}
		
		return entity;
	}

	
	/**
	 * Plain field copy of one swap item. All dates pass through the same ISO 8601 second-precision
	 * formatter as the request's dates.
	 */
	private static ShiftSwapItemEntity createShiftSwapItemEntity( RequestContext context, ShiftSwapItem item )
	{
		ShiftSwapItemEntity entity = new ShiftSwapItemEntity();
		
		entity.setEmployeeID( item.getEmployeeID().toInt() );
		entity.setEndDate( FormatUtils.dateToISO8601SecPrecisionString( item.getEndDate() ) );
		entity.setExpirationDate( FormatUtils.dateToISO8601SecPrecisionString( item.getExpirationDate() ) );
		entity.setId( item.getID().toString() );
		entity.setPartial( item.getIsPartial() );
		entity.setNegotiation( item.getNegotiation() );
		entity.setShiftType( item.getShiftType() );
		entity.setStartDate( FormatUtils.dateToISO8601SecPrecisionString( item.getStartDate() ) );
		
		return entity;
	}

	
	/**
	 * Only an approved request can show a withdrawal status. For example, an approved request
	 * whose withdraw record is in a state that RequestAuditTrail counts as a withdrawal state
	 * reports that state's code. A request in any other status, or with no withdraw record, keeps
	 * its own code.
	 */
	public static void updateWithdrawalStatus( ShiftSwapRequestEntity entity, ShiftSwapRequest request )
	{
		String reqStatus = request.getRequestStatus();
		if ( reqStatus.equals( "approved" ) )
		{
			ShiftSwapWithdraw withdraw = request.getWithdrawInfo();
			if ( withdraw != null )
			{
				String withdrawStatus = withdraw.getRequestStatus();
				if ( withdrawStatus != null && RequestAuditTrail.isRequestForWithdrawalStates( withdrawStatus ) )
					entity.setStatusCode( RmUtils.getRequestStatusCode( withdrawStatus ) );
			}
		}
	}

	
	/**
	 * Order matters here. Enablement is checked for the caller's organization, then prepare
	 * normalizes and validates the parameters, and only then is the request created. A null result
	 * from the create call means failure, and the reason is taken from the parameters' message
	 * list.
	 */
	@Override
	public ShiftSwapRequestEntity createRequest( RequestContext context, ShiftSwapRequestParameters requestParams ) 
		throws WFOException
	{
		try
		{
			Localizer localizer = context.getLocalizer();
			
			modelHandler.assertShiftSwapEnabled( context, context.getUser().getEmployeeID() );
			prepare( context, requestParams );
			// The same message list is read on both paths: the failure path uses it for the error
			// text, and the success path uses it for warnings.
			List<Message> messages = requestParams.getMessages();
			
			ShiftSwapRequest request = ShiftSwapRequestsRH.createRequest( context, requestParams );
			if ( request == null )
			{
				// The generic text is used only when no message explains the failure.
				String errorMsg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "UNABLE_TO_SAVE_REQUEST" );
				if ( !messages.isEmpty() )
				{
					// Only the first message reaches the client. With three messages, for example,
					// all three are written to the error log and the first becomes the exception
					// text.
					if ( messages.size() > 1 )
						logMessages( localizer, messages );
					errorMsg = messages.get( 0 ).getLocalizedMessage( localizer );
				}
				throw new BusinessWFOException( errorMsg, BAD_REQUEST );
			}
			
			ShiftSwapRequestEntity entity = createShiftSwapRequestEntity( context, request );
			List<String> warnings = entity.getWarnings();
			// On success, only type-2 messages are passed to the client, as warnings; other types
			// are dropped.
			for( Message message : messages )
			{
				// message type 2: warning
				if ( message.getMessageType() == 2 )
					warnings.add( message.getLocalizedMessage( localizer ) );
			}
			
			return entity;
		}
		catch ( Exception ex )
		{
			// This also catches the BusinessWFOException thrown above, so that exception goes
			// through the common handler too.
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}

	
	/**
	 * Package-private normalizer for a new request. A request made from a posting takes its agent,
	 * swap type and shift type from the posting, overriding what the client sent. Request dates
	 * are then derived from the shift type, and the organization-settings check runs last, on the
	 * final values.
	 */
	void prepare( RequestContext context, ShiftSwapRequestParameters requestParams ) throws BusinessWFOException, 
		RmHardValidationException, RemoteException, BbmException
	{
		Localizer localizer = context.getLocalizer();
		
		if ( requestParams.getPostingID() != null )
		{
			// The posting's owner becomes the other party (agent) of the request.
			ShiftSwapPosting posting = modelHandler.getPostingByID( requestParams.getPostingID() );
			ShiftSwapItem item = posting.getShiftSwapItem();
			
			requestParams.setAgentID( posting.getEmployeeID() );
			requestParams.setSwapType( posting.getSwapType() );
			requestParams.setShiftType( item.getShiftType() );
			
			// When the posting does not allow partial pickup, the pickup window is forced to the
			// whole posting, whatever the client sent.
			if ( !item.getAllowPartial() )
			{
				requestParams.setIsSwapPartial( false );
				requestParams.setPickupStartDate( posting.getStartDate() );
				requestParams.setPickupEndDate( posting.getEndDate() );
			}
			
			// Runs after the overrides, so it sees the final partial flag.
			validatePickupDates( localizer, requestParams );
			
			// A one-way request takes the opposite kind of the posting. A time-off posting becomes
			// a shift request dated at the posting start; a shift posting becomes a time-off
			// request.
			if ( SwapUtil.isOneWay( requestParams.getSwapType() ) )
			{
				if ( SwapUtil.isTimeOffShift( requestParams.getShiftType() ) )
				{
					requestParams.setShiftType( "shift" );
					requestParams.setRequestDate1( posting.getStartDate() );
					requestParams.setSwapStartDate( posting.getStartDate() );
				}
				else
					requestParams.setShiftType( "time-off" );
			}
			
			/*
			 * A negotiable posting is never submitted to the manager directly.
			 */
			if ( posting.getNegotiation() )
				requestParams.setSubmitToMgr( false );
		}
		else
		{
			// A request made without a posting starts unsubmitted; it can reach the manager later
			// through processRequest.
			requestParams.setSubmitToMgr( false );
			
			/*
			 * Time-off swaps are never partial.
			 */
			if ( SwapUtil.isTimeOffShift( requestParams.getShiftType() ) )
			{
				requestParams.setIsPickupPartial( false );
				requestParams.setIsSwapPartial( false );
			}
		}
	
		// For a shift, date 1 is the swap start unless the swap is partial. Date 2 is the pickup
		// start, but only for a two-way swap without partial pickup. For time-off, both dates are
		// always set. Other shift types leave the dates as they are.
		if ( SwapUtil.isShift( requestParams.getShiftType() ) )
		{
			if ( !requestParams.getIsSwapPartial() )
				requestParams.setRequestDate1( requestParams.getSwapStartDate() );
			
			if ( SwapUtil.isTwoWay( requestParams.getSwapType() ) && !requestParams.getIsPickupPartial() )
				requestParams.setRequestDate2( requestParams.getPickupStartDate() );
		}
		else if ( SwapUtil.isTimeOffShift( requestParams.getShiftType() ) )
		{
			requestParams.setRequestDate1( requestParams.getSwapStartDate() );
			requestParams.setRequestDate2( requestParams.getPickupStartDate() );
		}
		
		// Runs after all overrides above, so it checks the flags that will actually be used.
		validateOrganizationSettings( context, requestParams );
	}

	
	/**
	 * Checks the caller's organization first and then the agent's. Only the first failing check on
	 * the caller's side is reported. The agent's organization can veto any partial request through
	 * its partial-swap setting alone.
	 */
	private void validateOrganizationSettings( RequestContext context, ShiftSwapRequestParameters requestParams )
		throws RemoteException, BbmException, BusinessWFOException
	{
		Localizer localizer = context.getLocalizer();
		
		ID empID = context.getUser().getEmployeeID();
		// Both organizations are resolved in one map lookup. ModelHandler takes membership as of
		// the current date, not the swap dates.
		List<ID> employeeIDs = new ArrayList<ID>( 2 );
		employeeIDs.add( empID );
		employeeIDs.add( requestParams.getAgentID() );
		Map<ID, ID> empOrgMap = modelHandler.getEmployeeOrgMap( context, employeeIDs );
		ID thisEmployeeOrgID = empOrgMap.get( empID );
		OrganizationSetting thisEmpOrgSettings = modelHandler.getOrgSetting( thisEmployeeOrgID );
		
		if ( thisEmpOrgSettings.getDisableOneWayShiftSwap() && SwapUtil.isOneWay( requestParams.getSwapType() ) )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "ONE_WAY_SHIFT_SWAP_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
		else if ( !thisEmpOrgSettings.getAllowPartialShiftSwap() && requestParams.getIsSwapPartial() )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "PARTIAL_SWAPS_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
		else if ( !thisEmpOrgSettings.getAllowPartialShiftPickup() && requestParams.getIsPickupPartial() )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "PARTIAL_PICKUPS_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
		
		// When the request comes from a posting, this is the posting owner set in prepare.
		ID emp2OrgID = empOrgMap.get( requestParams.getAgentID() );
		OrganizationSetting emp2OrgSettings = modelHandler.getOrgSetting( emp2OrgID );
		// For example, a partial pickup that the caller's organization allows is still rejected,
		// with PARTIAL_SWAPS_NOT_ALLOWED, when the agent's organization disallows partial swaps.
		if ( !emp2OrgSettings.getAllowPartialShiftSwap() && 
				(requestParams.getIsSwapPartial() || requestParams.getIsPickupPartial()) )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "PARTIAL_SWAPS_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
	}

	
	/**
	 * The update helper reports errors through the parameters' hasError flag rather than by
	 * throwing. The flag is checked before the returned request is used.
	 */
	@Override
	public ShiftSwapRequestEntity editRequest( RequestContext context, EditShiftSwapRequestParameters requestParams ) 
		throws WFOException
	{
		try
		{
			ID employeeID = context.getUser().getEmployeeID();
			modelHandler.assertShiftSwapEnabled( context, employeeID );
			
			ShiftSwapRequest request = ShiftSwapRequestsRH.updateRequest( context, requestParams );
			if ( requestParams.isHasError() )
			{
				// The client gets the message that the update recorded on the context.
				RmUtils.throwExceptionFromContextPageMessage( context );
			}
			
			return createShiftSwapRequestEntity( context, request );
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}

	
	/**
	 * Returns the employees the given employee can swap with, in sorted order, each with its
	 * organization ID. It also returns the partial-swap and partial-pickup settings once per
	 * organization those employees belong to. effectiveDate defaults to now and only affects which
	 * employees are found; organization membership is always taken as of now.
	 */
	@Override
	public SwappableEmployeesEntity getEmpNamesOneCanSwapShiftWith( RequestContext context, ID employeeID, Date effectiveDate )
		throws WFOException
	{
		try
		{
			Localizer localizer = context.getLocalizer();
			
			modelHandler.assertShiftSwapEnabled( context, employeeID );
			// Replaces a missing date with the current time.
			if ( effectiveDate == null )
				effectiveDate = new Date();
			
			SwappableEmployeesEntity result = new SwappableEmployeesEntity();
			result.setId( employeeID.toString() );
			
			Collection<EmployeeName> sortedEmpNames = modelHandler.getEmpNamesOneCanSwapShiftWithSorted( context, employeeID, effectiveDate );
			Map<ID,SwappableEmployeeEntity> swapEmployeesByID = new HashMap<ID,SwappableEmployeeEntity>();
			// Fills the response list and the ID-keyed map with the same entity objects, so
			// setting organization IDs through the map updates the list.
			createSwappableEmployeeEntities( localizer, sortedEmpNames, result.getEmployees(), swapEmployeesByID );
			
			Collection<ID> employeeIDs = RequestUtil.getIDs( sortedEmpNames );
			Map<ID, ID> empOrgMap = modelHandler.getEmployeeOrgMap( context, employeeIDs );
			updateOrganizationIDs( swapEmployeesByID, empOrgMap );
			
			// Deduplicates organizations, so ten employees in two organizations cost two settings
			// lookups and give two entries. HashSet order is not defined, so the order of
			// orgSettings may vary between calls.
			Set<ID> orgIDSet = new HashSet<ID>();
			for ( ID orgID : empOrgMap.values() )
				orgIDSet.add( orgID );

			List<SwappableEmployeeOrganizationSettingEntity> seOrgSettings = result.getOrgSettings();
			for ( ID orgID : orgIDSet )
			{
				OrganizationSetting orgSetting = modelHandler.getOrgSetting( orgID );
				// An organization without settings is left out of the response, but its employees
				// keep their organization ID.
				if ( orgSetting == null )
					continue;
				
				SwappableEmployeeOrganizationSettingEntity seOrgSetting = new SwappableEmployeeOrganizationSettingEntity();
				seOrgSetting.setId( orgID.toString() );
				seOrgSetting.setAllowPartialShiftPickup( orgSetting.getAllowPartialShiftPickup() );
				seOrgSetting.setAllowPartialShiftSwap( orgSetting.getAllowPartialShiftSwap() );
				seOrgSettings.add( seOrgSetting );
			}
			
			return result;
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}
	
	
	/**
	 * Checks enablement for the caller, loads the request, checks that the caller may update it,
	 * and then dispatches on the action code. Every successful branch ends with a fresh reload, so
	 * the response shows the new status and version.
	 */
	@Override
	public ShiftSwapRequestEntity processRequest( RequestContext context, ID requestID, int actionCode, String comment ) 
		throws WFOException
	{
		try
		{
			Localizer localizer = context.getLocalizer();
			
			modelHandler.assertShiftSwapEnabled( context, context.getUser().getEmployeeID() );
			ShiftSwapRequest request = ShiftSwapRequestsMH.getRequestByID( requestID );
			// Fully qualified because the imported RequestUtil is a different class from the EJB
			// package.
			if ( !com.obritix.web.rm.requests.RequestUtil.isAuthToUpdate( context, request ) )
				RmUtils.throwExceptionFromContextPageMessage( context );
			
			String type = "shift-swap";
			// The version read here goes to the status-changing calls along with the status code.
			String version = request.getObjectVersionNumber();

			// Withdrawing a request that is not approved ends it at once. An approved request
			// moves to withdraw-negotiation instead. A false result becomes a CONFLICT carrying
			// the helper's message.
			if ( ActionCode.WITHDRAW.getActionCode() == actionCode )
			{
				String nextStatusCode = "withdrawn";
				if ( "approved".equals( request.getRequestStatus() ) )
					nextStatusCode = "withdraw-negotiation";
				
				Pair<Boolean,String> pair = ShiftSwapRequestsMH.requestWithdrawOfApprovedRequest( 
						requestID, type, version, nextStatusCode, comment );
				if ( !pair.getFirst() )
					throw new BusinessWFOException( pair.getSecond(), Response.Status.CONFLICT );
			}
			else if ( ActionCode.CANCEL_WITHDRAWAL.getActionCode() == actionCode )
			{
				// Cancelling a withdrawal is allowed only while the request is in withdrawal
				// negotiation; otherwise the call fails with CONFLICT.
				assertWithdrawInfo( localizer, request );
				
				Pair<Boolean,String> pair = ShiftSwapRequestsMH.cancelWithdrawOfApprovedRequest( context, requestID, comment );
				if ( !pair.getFirst() )
					throw new BusinessWFOException( pair.getSecond(), Response.Status.CONFLICT );
			}
			else if ( ActionCode.ESCALATE.getActionCode() == actionCode )
			{
				RequestsMH.changeRequestStatus( requestID, type, version, "escalated", comment );
			}
			else if ( ActionCode.SUBMIT_TO_MANAGER.getActionCode() == actionCode )
			{
				// Submitting to the manager means one of two things. A request in negotiation is
				// updated with the submit flag. A request in withdrawal negotiation has its
				// withdrawal confirmed. Any other status is rejected.
				if ( "negotiation".equals( request.getRequestStatus() ) )
				{
					EditShiftSwapRequestParameters edit = new EditShiftSwapRequestParameters();
					edit.setComment( comment );
					edit.setRequestID( requestID );
					edit.setSubmitToMgr( true );
					request = ShiftSwapRequestsRH.updateRequest( context, edit );
				}
				else if ( SwapUtil.isWithdrawalNegotiation( request ) )
				{
					ShiftSwapRequestsMH.confirmWithdrawOfApprovedRequest( request, comment );
				}
				else
					throw new BusinessWFOException( localizer.i18n( "com.obritix.ejb.rm.l10n.RmEjbBundle", 
						"REQ_CANNOT_TRANSISTION_STATUS" ), Response.Status.CONFLICT );
			}
			else
				throw new BusinessWFOException( "ActionCode not supported", Response.Status.CONFLICT );
			
			// Reloaded even after the update branch, so the entity reflects the stored state
			// rather than the object returned by the update.
			request = ShiftSwapRequestsMH.getRequestByID( requestID );
			return createShiftSwapRequestEntity( context, request );
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}

	
	/**
	 * Enablement and validation use the posting owner's organization, not the caller's. Item dates
	 * are normalized first and then checked against that organization's settings; only then is the
	 * posting persisted and mapped into the response.
	 */
	@Override
	public ShiftSwapPostingEntity createPosting( RequestContext context, ShiftSwapPosting posting ) throws WFOException
	{
		try
		{
			TimeZone timeZone = context.getViewingTimeZone();
			
			ID employeeID = posting.getEmployeeID();
			ID employeeOrgID = modelHandler.getEmployeeOrgID( context, employeeID );
			OrganizationSetting orgSettings = modelHandler.getOrgSetting( employeeOrgID );
			
			modelHandler.assertShiftSwapEnabled( context.getLocalizer(), orgSettings );
			
			ShiftSwapItem item = posting.getShiftSwapItem();
			Date startDate = posting.getStartDate();
			// A partial item keeps its own times, rounded to the nearest interval. A full item is
			// aligned either to the selected day or to the owner's shift.
			if ( item.getIsPartial() )
			{
				item.setStartDate( DateUtil.roundToNearestInterval( item.getStartDate() ) );
				item.setEndDate( DateUtil.roundToNearestInterval( item.getEndDate() ) );
			}
			else
			{
				// The owner's shift assignment at the posting start, resolved in the viewer's time
				// zone.
				Event event = modelHandler.findShiftAssignmentEvent( employeeID, startDate, timeZone );
				
				/*
				 * A time-off item is adjusted to the selected day; otherwise the item follows the shift event.
				 */
				if ( SwapUtil.isTimeOffShift( item ) )
					SwapUtil.adjustShiftSwapItemForDayOff( item, startDate, timeZone, null );
				else
					SwapUtil.adjustShiftSwapItemForShift( item, event );
			}

			// Must follow normalization and precede creation, so nothing is persisted that breaks
			// the settings.
			assertPostingObeysOrgSettings( context, orgSettings, posting );
			modelHandler.createPosting( posting );
			
			return getPostingResponse( context, posting );
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}
	
	
	/**
	 * Only the posting's owner may edit it. Only the partial-pickup flag, expiration, negotiation
	 * flag and comment can change; the organization's current settings still gate the edit.
	 */
	@Override
	public ShiftSwapPostingEntity editPosting( RequestContext context, EditShiftSwapPostingEntity editParams ) throws WFOException
	{
		try
		{
			ID postingID = new ID( editParams.getId() );
			ShiftSwapPosting posting = modelHandler.getPostingByID( postingID );
			ID employeeID = posting.getEmployeeID();
			if ( !employeeID.equals( context.getUser().getEmployeeID() ) )
				RmUtils.throwUnauthorizedRequest( context );
			
			ID employeeOrgID = modelHandler.getEmployeeOrgID( context, employeeID );
			OrganizationSetting orgSettings = modelHandler.getOrgSetting( employeeOrgID );
			modelHandler.assertShiftSwapEnabled( context.getLocalizer(), orgSettings );
			
			ShiftSwapItem item = posting.getShiftSwapItem();

			/*
			 * Keep the existing start and end dates.
			 */

			if ( orgSettings.getAllowPartialShiftPickup() && SwapUtil.isShift( item ) )
				item.setAllowPartial( editParams.isAllowPartialPickup() );
			
			// A blank expiration keeps the stored value. The negotiation flag and the comment, by
			// contrast, are overwritten from the request on every edit.
			if ( !StringUtil.isEmptyOrWhiteSpace( editParams.getExpirationDate() ) )
				posting.setExpiration( FormatUtils.iso8601SecPrecisionStringToDate( editParams.getExpirationDate() ) );
			posting.setNegotiation( editParams.isNegotiation() );
			posting.setComment( editParams.getComment() );
			// Writes the item back so the partial-pickup change made above is part of the update.
			posting.updateShiftSwapItem( item );
			
			modelHandler.editPosting( posting );
			
			return getPostingResponse( context, posting );
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}
	
	
	/**
	 * With no view, null reaches getPostings and selects the caller's own postings. With no
	 * postings, the result carries only the employee ID. Names and skill-view flags are looked up
	 * once for all unique posting owners.
	 */
	@Override
	public SwapBoardEntity getSwapBoard( RequestContext context, ID employeeID, String view, boolean isIncludePartial) 
		throws WFOException
	{
		try
		{
			Localizer localizer = context.getLocalizer();
			
			modelHandler.assertShiftSwapEnabled( context, employeeID );
			
			SwapBoardEntity result = new SwapBoardEntity();
			result.setId( employeeID.toString() );
			
			// Replaces the input with the canonical name, so getPostings can compare exactly.
			if ( !StringUtil.isEmptyOrWhiteSpace( view ) )
				view = validateView( localizer, view );
			
			SSPostingCollection postingsCollection = modelHandler.getPostings( employeeID, view, isIncludePartial );
			if ( postingsCollection == null )
				return result;

			Collection<ShiftSwapPosting> postings = postingsCollection.getPostings();
			if ( postings == null || postings.isEmpty() )
				return result;
			
			// Unique owner IDs keep the two bulk lookups below to one entry per employee.
			Collection<ID> employeeIDs = RequestsSwapBoardMH.getUniqueEmpIDsForPostings( postings );
			Map<ID, Boolean> employeeViewSkills = modelHandler.getAllowViewEmployeeSkills( context, employeeIDs );
			Map<ID, EmployeeName> employeeNames = modelHandler.getEmpNameMap( context, employeeIDs );
			
			List<ShiftSwapPostingEntity> postingEntities = result.getPostings();
			for ( ShiftSwapPosting posting : postings )
			{
				ShiftSwapPostingEntity entity = createPosting( localizer, posting, employeeNames, employeeViewSkills );
				postingEntities.add( entity );
			}
			
			return result;
		}
		catch ( Exception ex )
		{
			// Goes through the handler, which delegates to the same RmUtils method as the other
			// operations.
			throw modelHandler.handleFacadeException( ex );
		}
	}

	
	/**
	 * Only ownership is checked here, and the posting is deleted by ID through the swap-board
	 * helper.
	 */
	@Override
	public StatusEntity withdrawPosting( RequestContext context, ID postingID ) throws WFOException
	{
		try
		{
			ShiftSwapPosting posting = modelHandler.getPostingByID( postingID );
			ID employeeID = posting.getEmployeeID();
			if ( !employeeID.equals( context.getUser().getEmployeeID() ) )
				RmUtils.throwUnauthorizedRequest( context );
			
			RequestsSwapBoardMH.deletePosting( postingID );
			return new StatusEntity( true );
		}
		catch ( Exception ex )
		{
			throw RmUtils.handleFacadeException( ex, LOG );
		}
	}
	
	
	/**
	 * Missing organization settings leave both flags false: partial postings are then rejected,
	 * and one-way postings are allowed. The swap-type comparison ignores case.
	 */
	private void assertPostingObeysOrgSettings( RequestContext context, OrganizationSetting orgSettings, ShiftSwapPosting posting ) 
		throws BusinessWFOException
	{
		Localizer localizer = context.getLocalizer();
		
		boolean allowPartialShiftSwap = false;
		boolean disableOneWayShiftSwap = false;
		if ( orgSettings != null )
		{
			allowPartialShiftSwap = orgSettings.getAllowPartialShiftSwap();
			disableOneWayShiftSwap = orgSettings.getDisableOneWayShiftSwap();
		}
		
		if ( posting.getIsPartial() && !allowPartialShiftSwap )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "PARTIAL_SHIFT_POSTING_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
		
		if ( "one-way".equalsIgnoreCase( posting.getSwapType() ) && disableOneWayShiftSwap )
		{
			String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "ONE_WAY_SHIFT_SWAP_NOT_ALLOWED" );
			throw new BusinessWFOException( msg, BAD_REQUEST );
		}
	}
	
	
	/**
	 * Used before cancelling a withdrawal; fails with CONFLICT unless the request is in withdrawal
	 * negotiation.
	 */
	private void assertWithdrawInfo( Localizer localizer, ShiftSwapRequest request ) throws BusinessWFOException
	{
		if ( !SwapUtil.isWithdrawalNegotiation( request ) )
			throw new BusinessWFOException( localizer.i18n( "com.obritix.ejb.rm.l10n.RmEjbBundle",  "REQ_CANNOT_TRANSISTION_STATUS" ), 
					Response.Status.CONFLICT );
	}
	
	
	/**
	 * Maps one posting using maps prepared in bulk. A missing skill flag leaves the entity's
	 * default, and a missing name falls back to the ID through setEmployeeName.
	 */
	private ShiftSwapPostingEntity createPosting( Localizer localizer, ShiftSwapPosting posting, Map<ID, EmployeeName> employeeNames, 
			Map<ID,Boolean> employeeViewSkills )
	{
		ShiftSwapPostingEntity entity = new ShiftSwapPostingEntity();
		final ShiftSwapItem item = posting.getShiftSwapItem();
		
		// Taken from the posting itself, while the shift type below comes from its item.
		entity.setAllowPartialPickup( posting.getAllowPartial() );
		
		Boolean allowViewSkills = employeeViewSkills.get( posting.getEmployeeID() );
		if ( allowViewSkills != null )
			entity.setAllowViewSkills( allowViewSkills.booleanValue() );
		
		entity.setComment( posting.getComment() );
		entity.setEmployeeID( posting.getEmployeeID().toInt() );
		setEmployeeName( localizer, entity, employeeNames, posting.getEmployeeID() );
		entity.setEndDate( FormatUtils.dateToISO8601SecPrecisionString( posting.getEndDate() ) );
		entity.setExpirationDate( FormatUtils.dateToISO8601SecPrecisionString( posting.getExpirationDate() ) );
		entity.setId( posting.getID().toString() );
		entity.setNegotiation( posting.getNegotiation() );
		entity.setPartialShift( posting.getIsPartial() );
		entity.setPostingDate( FormatUtils.dateToISO8601SecPrecisionString( posting.getPostingDate() ) );
		entity.setShiftType( item.getShiftType() );
		entity.setStartDate( FormatUtils.dateToISO8601SecPrecisionString( posting.getStartDate() ) );
		entity.setSwapType( posting.getSwapType() );
		
		return entity;
	}
	
	
	/**
	 * Fills the list in input order, so the sort from ModelHandler is kept. If a name appears
	 * twice, the list gets two entries but the map keeps only the later one.
	 */
	private void createSwappableEmployeeEntities( Localizer localizer, Collection<EmployeeName> sortedEmpNames, 
			List<SwappableEmployeeEntity> swapEmployees, Map<ID, SwappableEmployeeEntity> swapEmployeesByID )
	{
		for ( EmployeeName name : sortedEmpNames )
		{
			SwappableEmployeeEntity swapEmp = new SwappableEmployeeEntity();
			swapEmployeesByID.put( name.getID(), swapEmp );
			swapEmp.setId( name.getID().toString() );
			swapEmp.setName( name.getDisplayName( localizer ) );

			swapEmployees.add( swapEmp );
		}
	}
	
	
	/**
	 * Single-posting variant of the swap-board mapping, with lookups limited to the posting's
	 * owner.
	 */
	private ShiftSwapPostingEntity getPostingResponse( RequestContext context, ShiftSwapPosting posting)
		throws RemoteException, BbmException
	{
		Localizer localizer = context.getLocalizer();
		
		Collection<ID> employeeIDs = new ArrayList<ID>();
		employeeIDs.add( posting.getEmployeeID() );
		Map<ID, Boolean> employeeViewSkills = modelHandler.getAllowViewEmployeeSkills( context, employeeIDs );
		Map<ID, EmployeeName> employeeNames = modelHandler.getEmpNameMap( context, employeeIDs );
		
		return createPosting( localizer, posting, employeeNames, employeeViewSkills );
	}

	
	/**
	 * Gathers all localized messages into one error-log entry.
	 */
	private void logMessages( Localizer localizer, List<Message> messages )
	{
		StringBuilder sb = new StringBuilder();
		
		for ( int index = 0; index < messages.size(); index++ )
		{
			final Message message = messages.get( index );
			final String msg = message.getLocalizedMessage( localizer );
			
			if ( index > 0 )
				sb.append( "" );
			sb.append( msg );
		}
		
		LOG.error( sb.toString() );
	}
	
	
	void setEmployeeName( Localizer localizer, ShiftSwapPostingEntity entity, Map<ID, EmployeeName> employeeNames, 
		ID employeeID )
	{
		// falls back to the employee ID when no name is known
		String name = employeeID.toString();
		
		// The map is checked for the key, not for a non-null value, before the display name is
		// taken.
		if ( employeeNames != null && employeeNames.containsKey( employeeID ) )
		{
			EmployeeName employeeName = employeeNames.get( employeeID );
			name = employeeName.getDisplayName( localizer );
		}
		
		entity.setEmployeeName( name );
	}
	
	
	/**
	 * Sets organization IDs only for employees in both maps. An employee absent from empOrgMap
	 * keeps the entity's default, and extra empOrgMap entries are ignored. A null map makes this a
	 * no-op.
	 */
	void updateOrganizationIDs( Map<ID, SwappableEmployeeEntity> swapEmployeesByID, Map<ID, ID> empOrgMap )
	{
		if ( swapEmployeesByID == null || empOrgMap == null )
			return;
		
		for ( ID swapEmpID : empOrgMap.keySet() )
		{
			if ( !swapEmployeesByID.containsKey( swapEmpID ) )
				continue;
			
			SwappableEmployeeEntity emp = swapEmployeesByID.get( swapEmpID );
			emp.setOrganizationID( empOrgMap.get( swapEmpID ).toInt() );
		}
	}
	
	
	/**
	 * When the swap is partial, both the swap start and end must be present. A missing one fails
	 * with an invalid-parameter error naming the field.
	 */
	private void validatePickupDates( Localizer localizer, ShiftSwapRequestParameters requestParams ) throws BusinessWFOException
	{
		if ( requestParams.getIsSwapPartial() )
		{
			if ( requestParams.getSwapStartDate() == null )
				throw RmUtils.createInvalidParameterException( localizer, "swapStartDate" );
			if (requestParams.getSwapEndDate() == null )
				throw RmUtils.createInvalidParameterException( localizer, "swapEndDate" );
		}
	}
	
	
	/**
	 * Returns the canonical spelling, so "my_postings" becomes "MY_POSTINGS". Unknown input fails
	 * as an invalid "view" parameter.
	 */
	String validateView( Localizer localizer, String view ) throws BusinessWFOException
	{
		for ( String validView : VALID_VIEW_TYPES )
		{
			if ( validView.equalsIgnoreCase( view ) )
				return validView;
		}
		
		throw RmUtils.createInvalidParameterException( localizer, "view" );
	}

	
	/**
	 * Wraps the static model and organization helpers in instance methods, so the facade reaches
	 * them through the replaceable modelHandler field.
	 */
	public class ModelHandler
	{
		/**
		 * Resolves the employee's organization and its settings, then applies the settings check.
		 */
		void assertShiftSwapEnabled( RequestContext context, ID employeeID )
				throws BusinessWFOException, RemoteException, BbmException
		{
			ID employeeOrgID = modelHandler.getEmployeeOrgID( context, employeeID );
			OrganizationSetting orgSettings = modelHandler.getOrgSetting( employeeOrgID );
			
			assertShiftSwapEnabled( context.getLocalizer(), orgSettings );
		}

		
		void assertShiftSwapEnabled( Localizer localizer, OrganizationSetting orgSettings ) 
			throws BusinessWFOException
		{
			// Missing settings count as disabled.
			if ( orgSettings == null || !orgSettings.getEnableShiftSwap() )
			{
				String msg = localizer.i18n( "com.obritix.web.rm.l10n.RmWebBundle", "SHIFT_SWAP_NOT_ENABLED" );
				throw new BusinessWFOException( msg, BAD_REQUEST );
			}
		}
		
		
		void createPosting( ShiftSwapPosting posting )
				throws BbmCreateException, RmHardValidationException, RemoteException
		{
			RequestsSwapBoardMH.createPosting( posting );
		}
		
		
		void editPosting( ShiftSwapPosting posting)
				throws BbmUpdateException, MultiUserException, BbmCreateException, RmHardValidationException, RemoteException
		{
			RequestsSwapBoardMH.updatePosting( posting );
		}
		
		
		Event findShiftAssignmentEvent( ID employeeID, Date startDate, TimeZone timeZone ) 
				throws RemoteException, BbmException
		{
			return RequestsMH.findShiftAssignmentEvent( employeeID, startDate, timeZone );
		}

		
		/**
		 * Computes one skill-view flag per ID for the current user, using one organization lookup
		 * for all the IDs. A duplicate ID yields a single entry.
		 */
		Map<ID, Boolean> getAllowViewEmployeeSkills( RequestContext context, Collection<ID> employeeIDs ) 
			throws RemoteException, BbmException
		{
			Map<ID,ID> employeeOrgs = modelHandler.getEmployeeOrgMap( context, employeeIDs );
			Map<ID,Boolean> results = new HashMap<ID,Boolean>();
			
			User user = context.getUser();
			
			for ( ID employeeID : employeeIDs )
			{
				boolean isEnabled = SwapUtil.isSkillLinkEnabled( user, employeeID, employeeOrgs );
				results.put( employeeID, isEnabled );
			}
			
			return results;
		}
		
		
		ID getEmployeeOrgID( RequestContext context, ID employeeID ) throws RemoteException, BbmException
		{
			return OrganizationModelHandler.getEmployeeOrgID( context, employeeID );
		}
		
		
		Map<ID, ID> getEmployeeOrgMap( RequestContext context, Collection<ID> employeeIDs )
			throws RemoteException, BbmException
		{
			// Membership is always taken as of the current time.
			return OrganizationModelHandler.getEmployeeOrgMap( context, employeeIDs, new Date() );
		}
		
		
		Map<ID, EmployeeName> getEmpNameMap( RequestContext context, Collection<ID> employeeIDs ) 
				throws RemoteException, BbmException
		{
			return RequestsSwapBoardMH.getEmpNameMap( context, employeeIDs );
		}
		
		
		Collection<EmployeeName> getEmpNamesOneCanSwapShiftWithSorted( RequestContext context, ID employeeID, Date effectiveDate ) 
				throws RemoteException, BbmException
		{
			Collection<EmployeeName> employeeNames = ShiftSwapRequestsMH.getEmpNamesOneCanSwapShiftWith( context, employeeID, effectiveDate );
			// Copied into a list because PersonNameUtil.sort takes a List; the returned collection
			// is the sorted copy.
			List<EmployeeName> sortedEmpNames = new ArrayList<EmployeeName>( employeeNames );
	        PersonNameUtil.sort( sortedEmpNames, true, context.getLocaleContext() );
	        return sortedEmpNames;
		}
		
		
		OrganizationSetting getOrgSetting( ID orgID ) throws BbmFinderException, BbmCreateException, RemoteException
		{
			return RequestsMH.getOrgSetting( orgID );
		}
		
		
		public ShiftSwapPosting getPostingByID( ID postingID ) 
				throws BbmFinderException, BbmCreateException, RmHardValidationException, RemoteException
		{
			return RequestsSwapBoardMH.getPostingByID( postingID );
		}
		
		
		SSPostingCollection getPostings( ID employeeID, String view, boolean isIncludePartial ) 
				throws RmHardValidationException, RemoteException, BbmException
		{
			// Integer.MAX_VALUE as the page size makes each query return every matching posting in
			// one page.
			final int pageIDSize = Integer.MAX_VALUE;
			SSPostingCollection result = null;
			
			// Exact, case-sensitive matches, which rely on validateView. Null or any other value
			// selects the caller's own postings.
			if ( "ALL_POSTINGS".equals( view ) )
			{
				result = RequestsSwapBoardMH.getAllPostings( employeeID, pageIDSize, isIncludePartial );
			}
			else if ( "POSTING_BY_CAMP".equals( view ) )
			{
				result = RequestsSwapBoardMH.getMyCampaignPostings( employeeID, pageIDSize, isIncludePartial );
			}
			else if ( "POSTING_BY_ORG".equals( view ) )
			{
				result = RequestsSwapBoardMH.getMyOrgPostings( employeeID, pageIDSize, isIncludePartial );
			}
			else
			{
				result = RequestsSwapBoardMH.getMyPostings( employeeID, pageIDSize, isIncludePartial );
			}
			
			return result;
		}
		
		
		/**
		 * Lets getSwapBoard route its exceptions through the handler with this class's log
		 * category.
		 */
		WFOException handleFacadeException( Exception ex )
		{
			return RmUtils.handleFacadeException( ex, LOG );
		}
	}
}
