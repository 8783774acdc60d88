/*
 * Adapts the custom shift request form model for REST callers. prepareForSavingFromREST puts a
 * submitted request into the form's pickers and model and runs the inherited initialization. It
 * then checks the submitted shift, activity and extension IDs against the lists the model loaded,
 * and returns the request built for saving. populateDetails drives the same model in read mode to
 * fill a CustShiftDetailEntity with the selectable shifts, activities, extension types and the
 * current shift assignment. The two fields carry state into the overridden hooks: restCustShiftReq
 * for the permission checks, and detailEntity for the ribbon-selection messages.
 */
package com.calbeno.web.rm.rest.facade.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestFormPopupPM;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestsMH;
import com.obritix.web.rm.requests.custshift.CustomShiftUtil;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.facade.RequestsMetaData;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class extends {@code CustomShiftRequestFormPopupPM} to create and configure 
 * {@code CustomShiftRequestFormPopupPMEx} to suite the requirements for RM REST service.  
 * 
 */
public class CustomShiftRequestFormPopupPMEx extends CustomShiftRequestFormPopupPM {

	/**
	 * Holds the request passed to prepareForSavingFromREST; the afterLoad hook reads it and
	 * changes it in place, copying locked extension values and filling a missing shift or activity
	 * ID.
	 */
	CustShiftReq restCustShiftReq;

	/**
	 * Set only by populateDetails and read by optimizeRequestForRibbonSelection, so it stays null
	 * until a details call has begun.
	 */
	private CustShiftDetailEntity detailEntity;

	public CustomShiftRequestFormPopupPMEx(RequestContext ctx) {
		super(ctx);
	}

	/**
	 * Steps run in order: pickers from the start time, request into the model, inherited
	 * initialization, then a stop on any warning-level page message before the REST-specific ID
	 * checks. A failed validate() or a null build result becomes an exception built from the page
	 * messages. The returned object is the one produced by getCustShiftRequestForSaving, not the
	 * argument.
	 */
	public CustShiftReq prepareForSavingFromREST(RequestContext ctx, CustShiftReq customShiftReq) throws Exception {
		setDateTimePickers(customShiftReq.getStartTime());
		setCustomShiftRequest(customShiftReq);
		// Stored before initializeModelForSaving because the afterLoad hook dereferences this
		// field.
		restCustShiftReq = customShiftReq;
		initializeModelForSaving();
		initContentAnalyzeState();
		RmUtils.throwExceptionIfAtleastWarningMessage(ctx, getPageMessageList());
		initContentAnalyzeStateForREST(ctx, customShiftReq);
		if (validate()) {
			customShiftReq = getCustShiftRequestForSaving();
			// A null result means the model could not build the request; the page messages hold
			// the reason passed into the exception.
			if (customShiftReq == null) {
				RmUtils.throwExceptionFromPageMessage(ctx, this);
			}
		}else{
			RmUtils.throwExceptionFromPageMessage(ctx, this);
		}
		return customShiftReq;
	}

	/**
	 * Splits one instant into date and time-of-day in the view time zone m_view_tz; a start of
	 * 08:30:15 there sets the time picker to 8, 30, 15.
	 */
	private void setDateTimePickers(Date startDate) {
		Calendar cal = Calendar.getInstance(m_view_tz);
		cal.setTime(startDate);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		m_datePickerPC.setDate(cal.getTime());
		m_timePickerPC.setTime(hours, minutes, seconds);
	}

	/**
	 * Extra checks for values a REST caller can send but the form would not allow. A locked shift
	 * must keep the assignment's main start time, a locked activity is replaced by the shift's,
	 * and change requests are forced to non-overtime before the ID lists are checked.
	 */
	private void initContentAnalyzeStateForREST(RequestContext ctx, CustShiftReq customShiftReq) throws BusinessWFOException,
			CloneNotSupportedException {
		Localizer localizer = ctx.getLocalizer();
		if (!isShiftEditable()) {
			TimeRange timerange = CustomShiftRequestsMH.getMainShiftTimeRange(m_shiftAssignment, m_view_tz);
			// Date.equals compares to the millisecond, so a start one second off is rejected; a
			// null time range skips the check.
			if (timerange != null && !timerange.getStartDate().equals(customShiftReq.getStartTime())) {
				throw RmUtils.createInvalidParameterException(localizer, "startTime");
			}
		}

		// When the activity is not editable, take the activity of the shift
		if (!isActivityEditable() && m_shift != null)
			setActivityID(m_shift.getActivityID().toString());

		// handling change request
		if (isShiftChangeRequest()) {
			setOvertime(false);
		}
		
		// Shift runs before activity because validateActivityID may fall back on the activity of
		// the selected shift.
		validateShiftID(ctx);

		validateActivityID(ctx);

		validateExtensions(ctx);
	}

	@Override
	protected void afterLoadCSDataIninitializeModelForSaving() throws Exception {
		// The clone is filled with the current assignment's values so only the locked extension
		// fields below are copied back, leaving the caller's other values intact.
		CustShiftReq initCustShiftReq = (CustShiftReq) restCustShiftReq.clone();

		if (isShiftChangeRequest()) {
			CustomShiftUtil.convertShiftAssignmentToRequest(m_shiftAssignment, initCustShiftReq,
					m_saMainShiftStartTime, m_saMainShiftEndTime, m_saGapBeforeDuration, m_saGapAfterDuration, false);
			if (!isExtAfterEditable()) {
				restCustShiftReq.setExtAfterActivityID(initCustShiftReq.getExtAfterActivityID());
				restCustShiftReq.setExtAfterDuration(initCustShiftReq.getExtAfterDuration());
				restCustShiftReq.setExtAfterGap(initCustShiftReq.getExtAfterGap());
				restCustShiftReq.setExtAfterID(initCustShiftReq.getExtAfterID());
				restCustShiftReq.setExtAfterIsOT(initCustShiftReq.getExtAfterIsOT());
			}
			if (!isExtBeforeEditable()) {
				restCustShiftReq.setExtBeforeActivityID(initCustShiftReq.getExtBeforeActivityID());
				restCustShiftReq.setExtBeforeDuration(initCustShiftReq.getExtBeforeDuration());
				restCustShiftReq.setExtBeforeGap(initCustShiftReq.getExtBeforeGap());
				restCustShiftReq.setExtBeforeID(initCustShiftReq.getExtBeforeID());
				restCustShiftReq.setExtBeforeIsOT(initCustShiftReq.getExtBeforeIsOT());
			}
			// Runs after the copy-back so that missing shift and activity IDs come from the
			// existing assignment.
			handleChangeRequestForExtension();
		}
		
		// True when either extension ID is set, whatever the overtime flag of each extension.
		boolean hasExtension = restCustShiftReq.getExtAfterID() != null || restCustShiftReq.getExtBeforeID() != null;

		// Overtime requires m_allowOTShifts, and a new overtime request may not carry an
		// extension. A regular request without extensions requires m_allowRegularShifts. A regular
		// request with an extension skips the main-shift check and is judged by the extension
		// rules below.
		if (restCustShiftReq.isOT()) {
			if (!m_allowOTShifts) {
				String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED");
				RmUtils.throwExceptionBadRequest(msg);
			}
			if (hasExtension) {
				if (isNewShiftRequest()) {
					String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_WITH_EXT_ARE_NOT_ALLOWED");
					RmUtils.throwExceptionBadRequest(msg);
				}
			}
		} else {
			if (!hasExtension) {
				if(!m_allowRegularShifts) {
					String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_ARE_NOT_ALLOWED");
					RmUtils.throwExceptionBadRequest(msg);
				}
			}
		}
		

		// Each extension present is checked on its own against the flag for its kind: overtime or
		// regular, after or before.
		if (restCustShiftReq.getExtAfterID() != null) {
			if (restCustShiftReq.getExtAfterIsOT() && !m_allowOTExtAfterShifts) {
				String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_EXT_AFTER_ARE_NOT_ALLOWED");
				RmUtils.throwExceptionBadRequest(msg);
			}
			if (!restCustShiftReq.getExtAfterIsOT() && !m_allowRegularExtAfterShifts) {
				String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_EXT_AFTER_ARE_NOT_ALLOWED");
				RmUtils.throwExceptionBadRequest(msg);
			}
		}
		if (restCustShiftReq.getExtBeforeID() != null) {
			if (restCustShiftReq.getExtBeforeIsOT() && !m_allowOTExtBeforeShifts) {
				String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_OVERTIME_EXT_BEFORE_ARE_NOT_ALLOWED");
				RmUtils.throwExceptionBadRequest(msg);
			}
			if (!restCustShiftReq.getExtBeforeIsOT() && !m_allowRegularExtBeforeShifts) {
				String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "REQUESTS_FOR_REGULAR_EXT_BEFORE_ARE_NOT_ALLOWED");
				RmUtils.throwExceptionBadRequest(msg);
			}
		}
		// Checked last, so an overtime change request is rejected even when every flag above
		// allows overtime.
		if (isShiftChangeRequest() && restCustShiftReq.isOT()) {
			String msg = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "CHANGE_REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED");
			RmUtils.throwExceptionBadRequest(msg);
		}
	}

	/**
	 * Fills only IDs the caller left null. An assignment with no shift ID is treated as a custom
	 * shift and looked up by CUSTOM_ID; if none is found, the shift ID stays null.
	 */
	private void handleChangeRequestForExtension() {
		if(m_shiftAssignment == null){
			return;
		}
		if (restCustShiftReq.getShiftID() == null) {
			if(m_shiftAssignment.getShiftID() == null){
				// In case the shift assignment is the custom shift
				Shift customShift = findCustomShift();
				if(customShift != null){
					restCustShiftReq.setShiftID(customShift.getID());
				}
			}else{
				restCustShiftReq.setShiftID(m_shiftAssignment.getShiftID());	
			}
		}
		if (restCustShiftReq.getActivityID() == null) {
			restCustShiftReq.setActivityID(m_shiftAssignment.getActivityID());
		}
	}

	/**
	 * Linear scan returning the first shift whose ID equals CUSTOM_ID, or null when the list is
	 * null or has no match.
	 */
	private Shift findCustomShift() {
		if(m_shifts == null){
			return null;
		}
		for(Shift shift : m_shifts){
			if(shift.getID().equals(CUSTOM_ID)){
				return shift;
			}
		}
		return null;
	}

	/**
	 * Returns the first extension type with a matching ID, or null when none matches.
	 */
	private static ShiftOTExtension getShiftOTExtension(ID id, List<ShiftOTExtension> array, RequestContext ctx) {
		for (ShiftOTExtension nextItem : array) {
			if (nextItem.getID().equals(id)) {
				return nextItem;
			}
		}
		return null;
	}

	/**
	 * A null shift ID passes; any other ID must appear in m_shifts or the error names the shiftID
	 * parameter.
	 */
	private void validateShiftID(RequestContext ctx) throws BusinessWFOException {
		ID id = getShiftID();
		if (id == null) {
			return;
		}
		boolean found = false;
		for (Shift nextItem : this.m_shifts) {
			if (nextItem.getID().equals(id)) {
				found = true;
				break;
			}
		}
		if (!found) {
			throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), "shiftID");
		}
	}

	/**
	 * Applies only to new requests. A null activity takes the loaded shift's activity when a shift
	 * ID is given and m_shift is set, otherwise it is rejected. A given activity must be in
	 * m_activities or equal the shift's own activity.
	 */
	private void validateActivityID(RequestContext ctx) throws BusinessWFOException {
		ID shiftID = getShiftID();
		ID id = getActivityID();
		if (isNewShiftRequest()) {
			if (id == null) {
				if (shiftID != null) {
					if(m_shift != null){
						m_customShiftRequest.setActivityID(m_shift.getActivityID());
					}else{
						throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), "activityID");	
					}
				} else {
					throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), "activityID");
				}
			} else {
				boolean found = false;

				for (Activity nextItem : this.m_activities) {
					if (nextItem.getID().equals(id)) {
						found = true;
						break;
					}
				}

				// The shift's own activity is accepted even when it is missing from the selectable
				// list.
				if (!found) {
					if (this.m_shift != null && this.m_shift.getActivityID() != null
							&& this.m_shift.getActivityID().equals(id)) {
						found = true;
					}

				}
				if(!found){
					throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), "activityID");
				}
			}
		} else {
			// Activity ID is validated only for new shift requests
		}
	}

	/**
	 * After-extension first, then before-extension, each through the same three steps: resolve the
	 * type, resolve the activity, check the gap. The resolved activity is written back, so a
	 * defaulted activity reaches the saved request.
	 */
	private void validateExtensions(RequestContext ctx) throws BusinessWFOException {
		ShiftOTExtension ext = validateExtID(ctx, getExtAfterID(), this.m_extAfterTypes, "Extension After ID");
		ID id = validateExtActivityID(getExtAfterActivityID(), this.m_extAfterActivities, getExtAfterID(), ext, ctx,
				"Extension After ActivityID");
		setExtAfterActivityID(id);
		validateExtGap(ext, getExtAfterGap(), ctx, "Extension After Gap");
		ext = validateExtID(ctx, getExtBeforeID(), this.m_extBeforeTypes, "Extension Before ID");
		id = validateExtActivityID(getExtBeforeActivityID(), this.m_extBeforeActivities, getExtBeforeID(), ext, ctx,
				"Extension Before ActivityID");
		setExtBeforeActivityID(id);
		validateExtGap(ext, getExtBeforeGap(), ctx, "Extension Before Gap");
	}

	/**
	 * A null activity with a resolved type takes the type's default activity; a null activity with
	 * no extension ID returns null. A given activity must be in extActivities even when no
	 * extension ID is set.
	 */
	private static ID validateExtActivityID(ID extActivityID, List<Activity> extActivities, ID extID, ShiftOTExtension ext, RequestContext ctx, String field)
			throws BusinessWFOException {
		if (extActivityID == null) {
			if (ext != null) {
				extActivityID = ext.getActivityID();
			}
			else if (extID != null) {
				throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), field);
			}
		} else {
			boolean found = false;
			for (Activity nextItem : extActivities) {
				if (nextItem.getID().equals(extActivityID)) {
					found = true;
				}
			}
			if (!found) {
				throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), field);
			}
		}
		return extActivityID;
	}

	/**
	 * The gap is checked only when an extension type was resolved; zero passes, and a gap of -5
	 * with an extension is rejected under the field name.
	 */
	private static void validateExtGap(ShiftOTExtension ext, int gap, RequestContext ctx, String field) throws BusinessWFOException {
		if (ext == null) {
			return;
		}
		if (gap < 0) {
			throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), field);
		}
	}

	/**
	 * A null ID means no extension and yields null; any other ID must match an entry in extTypes.
	 */
	private static ShiftOTExtension validateExtID(RequestContext ctx, ID extID, List<ShiftOTExtension> extTypes, String field)
			throws BusinessWFOException {
		ShiftOTExtension ext = null;
		if (extID != null) {
			ext = getShiftOTExtension(extID, extTypes, ctx);
			if (ext == null) {
				throw RmUtils.createInvalidParameterException(ctx.getLocalizer(), field);
			}
		}
		return ext;
	}
	
	/**
	 * Converts to epoch milliseconds as text for the String overload, so a Date at 1000 ms becomes
	 * "1000"; null leaves the previous value.
	 */
	public void setRibbonEndDate(Date ribbonEndDate) {
		if(ribbonEndDate != null){
			setRibbonEndDate(Long.toString(ribbonEndDate.getTime()));
		}
	}

	public void setRibbonStartDate(Date ribbonStartDate) {
		if(ribbonStartDate != null){
			setRibbonStartDate(Long.toString(ribbonStartDate.getTime()));	
		}
	}

	/**
	 * Ribbon mode is chosen by a non-null ribbonEndDate and must be set up before initializeModel.
	 * Afterwards the loaded lists and assignment data are copied into the entity and page messages
	 * are added to it. Only ribbon mode fails on warnings and also returns the prepared request.
	 */
	public void populateDetails(RequestContext ctx, CustShiftDetailEntity detailEntity, ID employeeID, Date startDate, Date ribbonEndDate) throws BusinessWFOException {
		this.detailEntity = detailEntity;
		Localizer localizer = ctx.getLocalizer();
		setDateTimePickers(startDate);
		setRequestedFor(employeeID);
		
		if(ribbonEndDate != null){
			setReloadAction("RIBBON");
			setRibbonEndDate(ribbonEndDate);
			setRibbonStartDate(startDate);
		}
		
		initializeModel();
		
		// employeeID must be non-null, since toString is called on it.
		detailEntity.setId(employeeID.toString());
		detailEntity.setInSP(spID != null);
		
		CustShiftFacadeImpl.addActivities(detailEntity.getActivities(), m_activities);
		CustShiftFacadeImpl.addShifts(detailEntity.getShifts(), m_shifts);
		CustShiftFacadeImpl.addActivities(detailEntity.getExtensionAfterActivities(), m_extAfterActivities);
		CustShiftFacadeImpl.addActivities(detailEntity.getExtensionBeforeActivities(), m_extBeforeActivities);
		CustShiftFacadeImpl.addShiftOTExtensions(detailEntity.getExtensionAfterTypes(), m_extAfterTypes);
		CustShiftFacadeImpl.addShiftOTExtensions(detailEntity.getExtensionBeforeTypes(), m_extBeforeTypes);
		CustShiftFacadeImpl.populateShiftAssignment(detailEntity, m_shiftAssignment);
		detailEntity.setGapAfterDuration(m_saGapAfterDuration);
		detailEntity.setGapBeforeDuration(m_saGapBeforeDuration);
		
		detailEntity.setMainShiftEndTime(FormatUtils.dateToISO8601SecPrecisionString(m_saMainShiftEndTime));
		detailEntity.setMainShiftStartTime(FormatUtils.dateToISO8601SecPrecisionString(m_saMainShiftStartTime));
		detailEntity.setMostDeficientActivity1(RmUtils.getInteger(m_mostDeficientActivity1));
		detailEntity.setMostDeficientActivity2(RmUtils.getInteger(m_mostDeficientActivity2));
		
		// Outside ribbon mode, warnings are reported in the entity instead of being thrown.
		RmUtils.addPageMessages(localizer, detailEntity.getMessages(), getPageMessageList());

		if(ribbonEndDate != null){
			RmUtils.throwExceptionIfAtleastWarningMessage(ctx, getPageMessageList());
			RequestsMetaData metaData = new RequestsMetaData(m_orgSetting);
			detailEntity.setRequest(CustShiftFacadeImpl.createCustShiftRequestEntity(ctx, m_customShiftRequest, metaData));
		}
	}
	
	/**
	 * Moves the messages raised by the inherited optimization into detailEntity and clears the
	 * list, so later reads of that list no longer hold them. This relies on populateDetails having
	 * set detailEntity; otherwise it throws NullPointerException.
	 */
	@Override
	protected void optimizeRequestForRibbonSelection() {
		super.optimizeRequestForRibbonSelection();
		List<Message> pageMessage = getPageMessageList();
		RmUtils.addPageMessages(m_localizer, detailEntity.getMessages(), pageMessage);
		pageMessage.clear();
	}
}
