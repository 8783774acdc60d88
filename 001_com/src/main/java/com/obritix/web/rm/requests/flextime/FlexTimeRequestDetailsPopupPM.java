/*
 * Popup page model showing the details of a single flex-time request. fetchRequest loads the
 * request through FlexTimeRequestsMH, and loadSpecifiedData stores its validation results and the
 * name of its time-off type. initContent then builds the sections in a fixed order: the summary
 * rows, the read-only choices table, the makeup shift section, the alerts and the audit trail. The
 * summary row for the type reads the name stored by loadSpecifiedData.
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

public class FlexTimeRequestDetailsPopupPM extends RequestDetailsPopupPM {

    private static final long serialVersionUID = 1L;
    private static final Category LOG = Log.initCategory(FlexTimeRequestDetailsPopupPM.class.getName());
    /**
     * Identifier passed to the makeup shift component when it is created.
     */
    private final static String SHIFT_REQUEST_PC = "shiftRequestPC";

    public FlexTimeRequestDetailsPopupPM(RequestContext context) {
        super(context, "flextime_request_details");
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, FlexTimeRequestDetailsPopupPM.class);
    }

    private FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH();
    private String m_toTypeName; /* the time off type name */

    private MultiColListPC m_choiceListPC;
    private FlexTimeShiftRequestPC shiftRequestPC;

    @Override
    protected RequestAggregate fetchRequest(ID requestID)
            throws RmHardValidationException, Exception {
        return modelHandler.getFTRequest(getRequestID());
    }

    @Override
    protected void loadSpecifiedData() throws Exception {
        m_valResults = m_request.getValidationResults(false);
        // Stored here so that initMainList can show it as the type row.
        m_toTypeName = TimeOffRequestsMH.getTimeOffTypeName(m_context, (TORequest) m_request);
    }

    public void initChoiceList() {
        TORequest toRequest = (TORequest) m_request;

        m_choiceListPC = createNewList();
        m_choiceListPC.setTableAttribute("summary",
                i18n(m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

        toRequest.getRequestStatus();
        // The approved choice is passed as the selected choice, so the table can mark it.
        ID selectedChoiceID = toRequest.getApprovedChoiceID();

        // The table is display only: no selection, no selected-info, no alerts and no row numbers.
        // Hours use the custom time-off format, and the label comes from the FLEXTIME_CHOICES key.
        TimeOffRequestUtil.TimeOffChoiceListPCConfig config =
                new TimeOffRequestUtil.TimeOffChoiceListPCConfig()
                        .setIsSelectable(false)
                        .setIsShowSelectedInfo(false)
                        .setIsShowAlert(false)
                        .setIsEnforceCustomTimeOffHoursFormat(true)
                        .setIsRowNumberEnabled(false)
                        .setTimeOffChoiceLabelBundleKey("FLEXTIME_CHOICES");
        TimeOffRequestUtil.initTimeOffChoiceListPC(m_context, m_choiceListPC, toRequest, selectedChoiceID,
                m_common_bundle, m_bundle, config);
    }
    
    private void initMakeupList() {
        TORequest toRequest = (TORequest) m_request;
        shiftRequestPC = new FlexTimeShiftRequestPC(getRequestContext(), FlexTimeRequestDetailsPopupPM.SHIFT_REQUEST_PC,
                toRequest, true);
        shiftRequestPC.initializeModel(toRequest, toRequest.getEmployeeID(), null);
        // If building the content fails, the error is logged and the component is still added, so
        // the other sections still render.
        try {
            shiftRequestPC.initializeContent();
        } catch (Exception e) {
            LOG.l7dError("FlexTimeRequestDetailsPopupPM.initMakeupList", e);
        }
        m_containerList.add(shiftRequestPC);
    }

    @Override
    protected void initMainList() {
        // The parent's summary container is set up first; the title, summary text and the employee
        // and type rows are then added to it.
        super.initMainList();

        String title = i18n(m_bundle, "REQUEST_SUMMARY");
        m_mainContainerPC.setTitle(title);
        m_mainContainerPC.setSummary(i18n(m_bundle, "REQUEST_SUMMARY_TABLE"));

        TORequest toRequest = (TORequest) m_request;
        m_mainContainerPC.addRow(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"),
                getEmployeeName(toRequest.getEmployeeID()));
        m_mainContainerPC.addRow(i18n(m_bundle, "TIMEOFF_TYPE_LABEL"), m_toTypeName);
    }

    @Override
    protected void initContent() {
        // initMainList comes first and the other sections follow in the order they appear in the
        // popup.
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
