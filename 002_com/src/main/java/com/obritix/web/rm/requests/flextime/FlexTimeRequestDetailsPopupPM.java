/*
 * Backs the read-only flex-time request details popup. The request is fetched through
 * FlexTimeRequestsMH. loadSpecifiedData then keeps its validation results and resolves its
 * time-off type name. initContent builds the summary rows, the choice list, the makeup section,
 * the alerts and the audit trail in that order. The makeup section is a read-only
 * FlexTimeShiftRequestPC added to m_containerList.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Set;

public class FlexTimeRequestDetailsPopupPM extends RequestDetailsPopupPM {

  private static final long serialVersionUID = 1L;

  private static final Category LOG = Log.initCategory(FlexTimeRequestDetailsPopupPM.class.getName());

  private static final String SHIFT_REQUEST_PC = "shiftRequestPC";

  private final FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH();

  private String m_toTypeName;

  private MultiColListPC m_choiceListPC;

  private FlexTimeShiftRequestPC shiftRequestPC;

  public FlexTimeRequestDetailsPopupPM(RequestContext context) {
    super(context, "flextime_request_details");
  }

  public static PageModel getInstance(RequestContext context) throws Exception {
    return getInstance(context, FlexTimeRequestDetailsPopupPM.class);
  }

  @Override
  protected RequestAggregate fetchRequest(ID requestID) throws RmHardValidationException, Exception {
    // The requestID argument is not used here; the ID is read again through getRequestID.
    return modelHandler.getFTRequest(getRequestID());
  }

  @Override
  protected void loadSpecifiedData() throws Exception {
    m_valResults = m_request.getValidationResults(false);
    // initMainList shows m_toTypeName in the type row, so the row is null unless this has already
    // run.
    m_toTypeName = TimeOffRequestsMH.getTimeOffTypeName(m_context, (TORequest) m_request);
  }

  public void initChoiceList() {
    TORequest toRequest = (TORequest) m_request;

    m_choiceListPC = createNewList();
    m_choiceListPC.setTableAttribute("summary", i18n(m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

    // The approved choice IDs are passed as the selected set. The config below turns off
    // selection, selection info, alerts and row numbers, forces the custom time-off hours format,
    // and labels the choices with the FLEXTIME_CHOICES key.
    Set<ID> selectedChoiceIDs = toRequest.getApprovedChoiceIDs();

    final TimeOffRequestUtil.TimeOffChoiceListPCConfig config = new TimeOffRequestUtil.TimeOffChoiceListPCConfig() //
        .setIsSelectable(false) //
        .setIsShowSelectedInfo(false) //
        .setIsShowAlert(false) //
        .setIsEnforceCustomTimeOffHoursFormat(true) //
        .setIsRowNumberEnabled(false) //
        .setTimeOffChoiceLabelBundleKey("FLEXTIME_CHOICES");

    TimeOffRequestUtil.initTimeOffChoiceListPC( //
        m_context, //
        m_choiceListPC, //
        toRequest, //
        selectedChoiceIDs, //
        m_common_bundle, //
        m_bundle, //
        config);
  }

  private void initMakeupList() {
    final TORequest toRequest = (TORequest) m_request;
    final boolean isReadOnly = true;

    shiftRequestPC = new FlexTimeShiftRequestPC(getRequestContext(), SHIFT_REQUEST_PC, toRequest, isReadOnly);
    shiftRequestPC.initializeModel(toRequest, toRequest.getEmployeeID(), null, false);
    // If initializeContent throws, the error is logged and the component is still added to
    // m_containerList, so building the popup does not fail.
    try {
      shiftRequestPC.initializeContent();
    } catch (Exception e) {
      LOG.l7dError("FlexTimeRequestDetailsPopupPM.initMakeupList", e);
    }

    m_containerList.add(shiftRequestPC);
  }

  @Override
  protected void initMainList() {
    super.initMainList();

    String title = i18n(m_bundle, "REQUEST_SUMMARY");
    // The summary container gets its title and table summary before rows are added below the ones
    // the parent's initMainList created.
    m_mainContainerPC.setTitle(title);
    m_mainContainerPC.setSummary(i18n(m_bundle, "REQUEST_SUMMARY_TABLE"));

    TORequest toRequest = (TORequest) m_request;

    m_mainContainerPC.addRow(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), getEmployeeName(toRequest.getEmployeeID()));
    m_mainContainerPC.addRow(i18n(m_bundle, "TIMEOFF_TYPE_LABEL"), m_toTypeName);
  }

  @Override
  protected void initContent() {
    // The sections are built in a fixed order: summary, choices, makeups, alerts, then audit
    // trail.
    initMainList();
    initChoiceList();
    initMakeupList();
    initAlertList();
    initAuditTrailList();
  }

  @Override
  protected String getContentTitleItemName() {
    return i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME");
  }
}
