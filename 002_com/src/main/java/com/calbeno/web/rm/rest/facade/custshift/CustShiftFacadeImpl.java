/*
 * Exposes custom shift requests over REST: create, edit, fetch, withdraw or escalate, plus the
 * detail data a request form needs. Each request operation checks the caller's rights and
 * delegates the work to CustomShiftRequestsMH or the form model. It then reloads the stored
 * request and builds the reply with createResponse. createResponse turns the domain request into
 * an entity and gathers the activity, shift and OT extension IDs it refers to in a
 * RequestsMetaData. It then resolves those IDs into lookup lists in the same response. Every
 * failure is routed through RmUtils.handleFacadeException with the class logger.
 */
package com.calbeno.web.rm.rest.facade.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestFormPopupPM;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestsMH;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.ActionCode;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestGapEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestResponseEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftAssignmentEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftOTExtensionEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftOTExtensionParametersEntity;
import com.calbeno.web.rm.rest.facade.RequestFacadeImpl;
import com.calbeno.web.rm.rest.facade.RequestsMetaData;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import static com.calbeno.web.rest.util.FormatUtils.dateToISO8601SecPrecisionString;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

public class CustShiftFacadeImpl implements ICustShiftFacade {
	
	/**
	 * Logger handed to RmUtils.handleFacadeException by every facade method, so all failures from
	 * this class are reported under one category.
	 */
	private static final Category LOG = Log.initCategory(CustShiftFacadeImpl.class.getName());

	/**
	 * Besides building the entity, adds each non-null activity, OT extension and shift ID of the
	 * request to the sets returned by metaData's getters. createResponse later reads those sets to
	 * fill the response lookups, so this must run before those reads.
	 */
	public static CustShiftRequestEntity createCustShiftRequestEntity(RequestContext context, CustShiftReq request, RequestsMetaData metaData) {
		CustShiftRequestEntity reqEntity = new CustShiftRequestEntity();
		reqEntity.populate(request, context);
		reqEntity.setActivityID(RmUtils.getInteger(request.getActivityID()));
		// Duration is copied only when both start and end times exist; with either missing the
		// entity keeps its default duration, while the times are still converted.
		if (request.getStartTime() != null && request.getEndTime() != null) {
			reqEntity.setDurationInMinutes(request.getDurationinMinutes());
		}
		reqEntity.setEndTime(dateToISO8601SecPrecisionString(request.getEndTime()));
		reqEntity.setOvertime(request.isOT());
		reqEntity.setShiftDurationInMinutes(request.getShiftDurationinMinutes());
		reqEntity.setShiftEndTime(dateToISO8601SecPrecisionString(request.getShiftEndTime()));
		reqEntity.setShiftID(RmUtils.getInteger(request.getShiftID()));
		reqEntity.setShiftStartTime(dateToISO8601SecPrecisionString(request.getShiftStartTime()));
		reqEntity.setStartTime(dateToISO8601SecPrecisionString(request.getStartTime()));
		reqEntity.setSubType(request.getSubType());
		
		// The extension-after parameters exist in the reply only when the request names an
		// extension ID; without it the entity carries no extension after.
		if (request.getExtAfterID() != null){
			ShiftOTExtensionParametersEntity extensionAfter = new ShiftOTExtensionParametersEntity();
			// The object is attached before its fields are filled; since the entity holds this
			// same reference, the later setters still show up in it.
			reqEntity.setExtensionAfter(extensionAfter);
			extensionAfter.setActivityID(RmUtils.getInt(request.getExtAfterActivityID()));
			extensionAfter.setDuration(request.getExtAfterDuration());
			extensionAfter.setGap(request.getExtAfterGap());
			extensionAfter.setId(RmUtils.getString(request.getExtAfterID()));
			extensionAfter.setOvertime(request.getExtAfterIsOT());
			
		}
		// Same mapping as the after block, driven by the extension-before ID.
		if (request.getExtBeforeID() != null){
			ShiftOTExtensionParametersEntity extensionBefore = new ShiftOTExtensionParametersEntity();
			reqEntity.setExtensionBefore(extensionBefore);
			extensionBefore.setActivityID(RmUtils.getInt(request.getExtBeforeActivityID()));
			extensionBefore.setDuration(request.getExtBeforeDuration());
			extensionBefore.setGap(request.getExtBeforeGap());
			extensionBefore.setId(RmUtils.getString(request.getExtBeforeID()));
			extensionBefore.setOvertime(request.getExtBeforeIsOT());
		}
		// Gap entities are built separately; a null gap collection leaves the entity's gaps unset.
		populateGaps(reqEntity, request);
		
		// These are sets, so an activity used by the shift and by an extension is listed once in
		// the response lookups.
		Set<ID> activityIDs = metaData.getActivityIDs();
		if (request.getActivityID() != null) {
			activityIDs.add(request.getActivityID());
		}
		if(request.getExtAfterActivityID()!=null){
			activityIDs.add(request.getExtAfterActivityID());
		}
		if(request.getExtBeforeActivityID()!=null){
			activityIDs.add(request.getExtBeforeActivityID());
		}
		Set<ID> shiftOTExtensionIDs = metaData.getShiftOTExtensionIDs();
		if (request.getExtAfterID() != null) {
			shiftOTExtensionIDs.add(request.getExtAfterID());
		}
		if (request.getExtBeforeID() != null) {
			shiftOTExtensionIDs.add(request.getExtBeforeID());
		}
		if (request.getShiftID() != null) {
			metaData.getShiftIDs().add(request.getShiftID());
		}
		return reqEntity;
	}


	@Override
	public CustShiftRequestResponseEntity createRequest(RequestContext context, CustShiftReq request, String comment) throws WFOException {
		try {
			if (!RequestUtil.isAuthorized(context, request, true)) {
				RmUtils.throwUnauthorizedRequest(context);
			}
			CustomShiftRequestFormPopupPMEx model = new CustomShiftRequestFormPopupPMEx(context);
			request = model.prepareForSavingFromREST(context, request);
			ID requestID = CustomShiftRequestsMH.createCSRequest(request, comment);
			// Reloading by the ID returned from the save gives the response the persisted request,
			// including its object version.
			request = CustomShiftRequestsMH.getCSRequest(requestID);
			return  createResponse(context, request);
		} catch(Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	@Override
	public CustShiftRequestResponseEntity editRequest(RequestContext context, CustShiftReq request, String comment) throws WFOException {
		try {
			if (!RequestUtil.isAuthorized(context, request, true)) {
				RmUtils.throwUnauthorizedRequest(context);
			}
			CustomShiftRequestFormPopupPMEx model = new CustomShiftRequestFormPopupPMEx(context);
			// Unlike createRequest, the model is given the existing request ID before preparing
			// the data for saving.
			model.setRequestID(request.getID());
			request = model.prepareForSavingFromREST(context, request);
			CustomShiftRequestsMH.updateCSRequest(request, comment);
			request = CustomShiftRequestsMH.getCSRequest(request.getID());
			return createResponse(context, request);
		} catch(Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	@Override
	public CustShiftDetailEntity getDetailData(RequestContext context, ID employeeID, Date date, Date ribbonEndDate) throws WFOException {
		CustShiftDetailEntity entity = new CustShiftDetailEntity();
		try {
			CustomShiftRequestFormPopupPMEx model = new CustomShiftRequestFormPopupPMEx(context);
			model.populateDetails(context,entity, employeeID, date, ribbonEndDate);
			return entity;
		} catch(Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	@Override
	public CustShiftRequestResponseEntity getRequest(RequestContext context, ID requestID) throws WFOException {
		try {
			CustShiftReq request = CustomShiftRequestsMH.getCSRequest(requestID);
			// The null check comes first because the view-permission check needs the loaded
			// request.
			RmUtils.assertNotNull(context, request, requestID);
			if (!RequestUtil.isAuthToView(context, request)) {
				RmUtils.throwUnauthorizedRequest(context);
			}
			return createResponse(context, request);
		} catch(Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	@Override
	public CustShiftRequestResponseEntity processRequest(RequestContext context, ID requestID, int actionCode, String comment) throws WFOException {
		try {
			CustShiftReq request = CustomShiftRequestsMH.getCSRequest(requestID);
			if (!RequestUtil.isAuthorized(context, request, true)) {
				RmUtils.throwUnauthorizedRequest(context);
			}
			String type = "cust-shift";
			// The loaded request's object version number is passed to the status change along with
			// the type "cust-shift".
			String version = request.getObjectVersionNumber();
			// For example, a code matching WITHDRAW calls requestWithdrawOfApprovedRequest with
			// status "withdrawn", while ESCALATE uses the generic status change with "escalated".
			if (ActionCode.WITHDRAW.getActionCode() == actionCode) {
				CustomShiftRequestsMH.requestWithdrawOfApprovedRequest(requestID, type, version, "withdrawn", comment);
			} else if (ActionCode.ESCALATE.getActionCode() == actionCode) {
				RequestsMH.changeRequestStatus(requestID, type, version, "escalated", comment);
			} else {
				throw new BusinessWFOException("ActionCode not supported", Response.Status.CONFLICT);
			}
			// Reloaded after the status change so the response shows the new state.
			request = CustomShiftRequestsMH.getCSRequest(requestID);
			return createResponse(context, request);
		} catch(Exception ex) {
			throw RmUtils.handleFacadeException(context, ex, LOG);
		}
	}

	/**
	 * Converts activities to id/name entities, skipping the NONE_ID placeholder entry; IDs are
	 * sent as strings.
	 */
	public static void addActivities(List<Entity> dest, Collection<Activity> activities) {
		for(Activity activity : activities) {
			if(activity.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
				continue;
			}
			Entity entity = new Entity();
			entity.setId(activity.getID().toString());
			entity.setName(activity.getName());
			dest.add(entity);
		}
	}

	/**
	 * Skips the CUSTOM_ID placeholder shift; the activity ID is set only when the shift has one,
	 * otherwise the entity keeps its default.
	 */
	public static void addShifts(List<ShiftEntity> dest, Collection<Shift> shifts) {
		for(Shift shift : shifts) {
			if(shift.getID().equals(CustomShiftRequestFormPopupPM.CUSTOM_ID)) {
				continue;
			}
			ShiftEntity entity = new ShiftEntity();
			entity.setId(shift.getID().toString());
			entity.setName(shift.getName());
			if(shift.getActivityID() != null) {
				entity.setActivityID(shift.getActivityID().toInt());
			}
			entity.setDuration(shift.getDuration());
			dest.add(entity);
		}
	}
	
	/**
	 * Skips the NONE_ID placeholder; all other mapping is done by the ShiftOTExtensionEntity
	 * constructor.
	 */
	public static void addShiftOTExtensions(List<ShiftOTExtensionEntity> dest, Collection<ShiftOTExtension> items) {
		for(ShiftOTExtension item : items) {
			if(item.getID().equals(CustomShiftRequestFormPopupPM.NONE_ID)) {
				continue;
			}
			ShiftOTExtensionEntity entity = new ShiftOTExtensionEntity(item);
			dest.add(entity);
		}
	}

	/**
	 * The response id is the current user's employee ID, not the request ID, and org settings are
	 * looked up for that employee. The metaData starts empty and must be filled by
	 * createCustShiftRequestEntity before the RmUtils lookups read its sets.
	 */
	public static CustShiftRequestResponseEntity createResponse(RequestContext context, CustShiftReq request) throws RemoteException, BbmException {
		CustShiftRequestResponseEntity result = new CustShiftRequestResponseEntity();
		ID employeeID = context.getUser().getEmployeeID();
		result.setId(context.getUser().getEmployeeID().toString());
		OrganizationSetting orgSettings = RequestsMH.getOrgSettingForEmployee(context, employeeID);
		RequestsMetaData metaData = new RequestsMetaData(orgSettings);
		CustShiftRequestEntity entity = createCustShiftRequestEntity(context, request, metaData);
		// Allowed actions are added to the entity using the same org settings; the last argument
		// is passed as null.
		RequestFacadeImpl.addActions(context, request, entity, orgSettings, null);
		result.setRequest(entity);
		RmUtils.addActivities(context, result.getActivities(), metaData.getActivityIDs());
		RmUtils.addShifts(result.getShifts(), metaData.getShiftIDs());
		RmUtils.addShiftOTExtensions(result.getShiftOTExtensions(), metaData.getShiftOTExtensionIDs());
		return result;
	}
	
	/**
	 * A null gap collection returns early and leaves gaps unset, while an empty one yields an
	 * empty list.
	 */
	private static void populateGaps(CustShiftRequestEntity reqEntity, CustShiftReq request) {
		Collection<CustShiftReqGap> gaps = request.getCustShiftReqGaps();
		if(gaps == null) {
			return;
		}
		List<CustShiftRequestGapEntity> dest = new ArrayList<>();
		// The list is attached before it is filled; entries added in the loop appear through the
		// same reference.
		reqEntity.setGaps(dest);
		for(CustShiftReqGap gap : gaps) {
			CustShiftRequestGapEntity entity = new CustShiftRequestGapEntity();
			entity.setActivityID(RmUtils.getInteger(gap.getExtGapActivityID()));
			entity.setDuration(gap.getExtGapDuration());
			entity.setEndTime(dateToISO8601SecPrecisionString(gap.getExtGapEndTime()));
			entity.setGap(gap.getExtGapGap());
			entity.setId(RmUtils.getString(gap.getID()));
			entity.setShiftOTGapID(RmUtils.getInteger(gap.getShiftOTGapID()));
			entity.setStartTime(dateToISO8601SecPrecisionString(gap.getExtGapStartTime()));
			dest.add(entity);
		}
	}

	/**
	 * A null assignment returns early and leaves the entity's shift assignment untouched.
	 * Otherwise fields are copied, IDs are converted with RmUtils.getInteger and times become
	 * ISO-8601 strings with second precision.
	 */
	public static void populateShiftAssignment(CustShiftDetailEntity entity, ShiftAssignment shift) {
		if (shift == null) {
			return;
		}
		ShiftAssignmentEntity saEntity = new ShiftAssignmentEntity();
		saEntity.setId(shift.getID().toString());
		saEntity.setEndTime(dateToISO8601SecPrecisionString(shift.getEndTime()));
		saEntity.setStartTime(dateToISO8601SecPrecisionString(shift.getStartTime()));
		saEntity.setDuration(shift.getDuration());
		saEntity.setShiftID(RmUtils.getInteger(shift.getShiftID()));
		saEntity.setActivityID(RmUtils.getInteger(shift.getActivityID()));
		saEntity.setExtensionAfter(shift.getExtensionAfter());
		saEntity.setExtensionBefore(shift.getExtensionBefore());
		saEntity.setOTExtensionAfterActivityID(RmUtils.getInteger(shift.getOTExtensionAfterActivityID()));
		saEntity.setOTExtensionAfterID(RmUtils.getInteger(shift.getOTExtensionAfterID()));
		saEntity.setOTExtensionBeforeActivityID(RmUtils.getInteger(shift.getOTExtensionBeforeActivityID()));
		saEntity.setOTExtensionBeforeID(RmUtils.getInteger(shift.getOTExtensionBeforeID()));
		entity.setShiftAssignment(saEntity);
	}
}
