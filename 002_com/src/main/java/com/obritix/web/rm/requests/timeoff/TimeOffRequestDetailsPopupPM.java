/*
 * Builds the detail popup for a time-off request on top of the shared request popup model. It
 * loads the request by ID through TimeOffRequestsMH, then gathers its validation results, its type
 * name and the employee's organization setting, and renders a summary list, an alert list, a
 * choice list and an audit trail list in that order. initMainList reads m_toTypeName, which only
 * loadSpecifiedData sets, so data loading has to come before content building.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.config.RequestManagementConfigKey;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Set;

public class TimeOffRequestDetailsPopupPM extends RequestDetailsPopupPM {
    private static final String CHOICES_TABLE = "choicesTable";

    private MultiColListPC m_choiceListPC;

    private String m_toTypeName;
    private OrganizationSetting m_orgSetting;

    public TimeOffRequestDetailsPopupPM(RequestContext context) {
	super(context, "timeoff_request_details");
	// Gives m_request a TORequest from the start, so the casts to TORequest in this class meet an
	// object of that type.
	m_request = new TORequest(1L);
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
	return getInstance(context, TimeOffRequestDetailsPopupPM.class);
    }

    @Override
    protected RequestAggregate fetchRequest(ID requestID) throws Exception {
	return TimeOffRequestsMH.getTORequest(requestID);
    }

    @Override
    protected void loadSpecifiedData() throws Exception {
	TORequest request = (TORequest) m_request;
	m_valResults = m_request.getValidationResults(false);
	m_toTypeName = TimeOffRequestsMH.getTimeOffTypeName(m_context, request);
	m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID);
    }

    @Override
    protected String getContentTitleItemName() {
	return i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
    }

    @Override
    protected void initContent() {
	initMainList();
	initAlertList();
	initChoiceList();
	initAuditTrailList();
    }

    @Override
    protected void initMainList() {
	super.initMainList();
	String title = i18n(m_bundle, "REQUEST_SUMMARY");
	m_mainContainerPC.setTitle(title);
	// In accessibility compliance mode the same title also goes into the title span, not only the
	// container title.
	if (isAccessibilityComplianceMode()) {
	    m_mainContainerPC.setPCTitleSpan(title);
	}
	m_mainContainerPC.setSummary(i18n(m_bundle, "REQUEST_SUMMARY_TABLE"));

	TORequest toRequest = (TORequest) m_request;
	m_mainContainerPC.addAriaLabelsRow(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), getEmployeeName(toRequest.getEmployeeID()));
	m_mainContainerPC.addAriaLabelsRow(i18n(m_bundle, "TIMEOFF_TYPE_LABEL"), m_toTypeName);

	String dbTypeRBKey = TimeOffRequestUtil.getDebitTypeRBKey(toRequest.getTimeOffDebitType());
	m_mainContainerPC.addAriaLabelsRow(i18n(m_bundle, "TIMEOFF_HOURS_LABEL"), i18n(m_bundle, dbTypeRBKey));

	// Waitlist rows appear only when waitlisting is enabled and this request is actually on the
	// waitlist; the rank row can be turned off separately.
	if (toRequest.isWaitlistEnabled() && toRequest.isWaitlisted()) {
	    m_mainContainerPC.addAriaLabelsRow(i18n(m_bundle, "TIMEOFF_WAITLIST_EXPIRY_DATE"), RequestUtil.getDateDisplay(m_context, toRequest.getWaitlistInfo().getTOWaitlistExpiryDate()));
	    // Fully qualified because the imported RequestUtil is the web-layer class, not this one.
	    if (!com.obritix.ejb.rm.requests.common.ejb.RequestUtil.isWaitListRankOnRqPageDisabled()) {
	        m_mainContainerPC.addAriaLabelsRow(i18n(m_bundle, "TIMEOFF_WAITLIST_RANK"), TimeOffRequestsMH.getWaitlistRank(toRequest.getID()));
	    }
	}
    }

    public void initChoiceList() {
	TORequest toRequest = (TORequest) m_request;

	m_choiceListPC = createComplianceModeList(i18n(m_bundle, "TIMEOFF_CHOICES_GRID"));
	// Added right after creation so it sits in the container order between the alert list and the
	// audit trail list.
	m_containerList.add(m_choiceListPC);
	// Multi-choice bid checks run only when the config key allows, bid info exists and the request
	// is still pending; they run before the list is filled, and that list is set to show alerts.
	if(RequestManagementConfigKey.getAllowViewTentativeAlertForApproveMultiTOB() && toRequest.getTimeOffBidInfo() != null && toRequest.isPending()) {
        TimeOffRequestsMH.doValidationsForMultiChoiceTOB(toRequest);
	}
	m_choiceListPC.setTableAttribute(
		"summary", i18n(m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

	m_choiceListPC.setName(CHOICES_TABLE);

	String reqStatus = toRequest.getRequestStatus();

	Set<ID> selectedChoiceID = toRequest.getApprovedChoiceIDs();

	// Choices are never selectable in this popup; it only displays them.
	boolean isSelectable = false;

	// For example, status "approved" shows the selected choices in any mode, "tentative" shows
	// them only in manager mode, and "pending" never does.
	boolean isShowSelectedInfo = "approved".equals(reqStatus) ||
		("tentative".equals(reqStatus) && isManagerMode());

	TimeOffRequestUtil.TimeOffChoiceListPCConfig config = new TimeOffRequestUtil.TimeOffChoiceListPCConfig()
		.setIsSelectable(isSelectable)
		.setIsShowSelectedInfo(isShowSelectedInfo)
		.setIsShowAlert(true);
	TimeOffRequestUtil.initTimeOffChoiceListPC(m_context, m_choiceListPC, toRequest, selectedChoiceID, m_common_bundle, m_bundle, config);
    }
}
