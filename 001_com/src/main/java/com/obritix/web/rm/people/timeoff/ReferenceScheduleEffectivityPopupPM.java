/*
 * Builds the popup where a user picks a reference schedule (a scheduling period) for the selected
 * employees and sets its effective dates. initializeModel parses selectedID into employee IDs and
 * fills the history table only when exactly one employee is selected. It then configures the
 * selector container with refScheduleId, whether the employees share a scheduling period, and the
 * raw selected ID string. setRefScheduleID must therefore be called before initialization for the
 * selector to be preset. Any exception raised while loading is handed to
 * handleUnableToLoadDataError instead of propagating.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Popup for choosing a ReferenceSchedule to assign and defining its assignment effectivity start date and end date.
 * The schedule effectivity history is displayed along with a select box to choose an assignable schedule.
 */
public class ReferenceScheduleEffectivityPopupPM extends BasePageModel {
    private static final long serialVersionUID = 1L;

    public static final String FORM_ACTION = "ref_schedule_eff_popup";
    public static final String POPUP_COMMAND = "POPUP_POOL_REF_SCHEDULE";
    /**
     * Passed to the base class as the script the popup runs on Set.
     */
    private static final String CUSTOM_ON_SET_JS = "referenceScheduleEffectivityPopup.Set()";

    /**
     * Shared empty result for when nothing is selected, so callers test the length instead of
     * checking for null.
     */
    private static final ID[] NO_IDS = new ID[0];
    
    private ID refScheduleId;
    private final transient ResourceBundle rmBundle;

    public ReferenceScheduleEffectivityPopupPM (RequestContext context) {
        super(context, CUSTOM_ON_SET_JS);
        addRequiredJavaScriptFile(RmJavaScriptFileID.REFERENCE_SCHEDULE_EFFECTIVITY_POPUP);
        rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    }

    public static PageModel getInstance (RequestContext context) {
        return BasePageModel.getInstance(context, ReferenceScheduleEffectivityPopupPM.class);
    }
    
    @Override
    protected DataContainerPC createDataContainerPC() {
        return new ReferenceScheduleSelectorContainerPC(m_context, m_toolbar);
    }


    @Override
    protected void initializeModel () {
        // Initialization runs once per instance. The flag is set before loading, so a failed load
        // is not retried on a later call.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;

        try {
            ID[] employeeIds = getEmployeeIds();
            // History is shown only for a single employee. With zero or several employees the
            // history table is left unpopulated.
            if (employeeIds.length == 1) {
                initializeHistory(employeeIds[0]);
            }
            
            // The container is configured even when no employee is selected, in which case it
            // receives the empty array.
            initializeContainer(employeeIds);
            
            initContentTitle();
            initToolbar();
        } catch (Exception e) {
            handleUnableToLoadDataError(log, e);
        }
    }


    private ID[] getEmployeeIds () {
        // A null or empty selection yields NO_IDS rather than a parse of an empty string.
        if (selectedID == null || selectedID.isEmpty()) {
            return NO_IDS;
        }
        return StringUtil.parseIDString(selectedID);
    }


    private void initializeHistory (ID employeeId) throws Exception {
        if (employeeId == null) {
            return;
        }
        // Older and newer dates are used to retrieve as many of the employee's reference schedule assignments as possible.
        Calendar minStart = Calendar.getInstance();
        minStart.set(Calendar.YEAR, 1900);
        Calendar maxEnd = Calendar.getInstance();
        maxEnd.set(Calendar.YEAR, 2100);
        List<EmployeeReferenceScheduleAssignment> history = TimeOffMH.getValidReferenceScheduleAssignments(
                employeeId, minStart.getTime(), maxEnd.getTime());
        populateHistory(history);
    }


    /** Populate the effectivity history table list. */
    private void populateHistory (List<EmployeeReferenceScheduleAssignment> history) {
        // The table has a fixed height and three columns: from date, to date and schedule name.
        m_historyPC.setHeightInPixels(160);
        TableHeaderPC headerPC = m_historyPC.getHeader();
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM"));
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "TO"));
        headerPC.addColumnHeaderData("", i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER"));

        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(history.size());
        for (EmployeeReferenceScheduleAssignment historicalAssignment : history) {
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
            // Rows are display-only history and cannot be selected.
            node.setSelectable(false);
            node.add(formatDate(historicalAssignment.getStartTime()));
            node.add(formatEndDate(historicalAssignment.getEndTime()));
            // One lookup is made per row. It yields an empty string when the period or its
            // campaign cannot be loaded, so the row is still listed.
            String name = ReferenceScheduleAssignmentViewModel
                    .getScheduleNameFromID(m_context, historicalAssignment.getSchedulingPeriodDEID());
            node.add(name);
            listModel.add(node);
        }
        m_historyPC.setListModel(listModel);
    }

    /**
     * @param selectedEmployees The selected employees' ids for this PM. An empty array means no employees.
     */
    private void initializeContainer (ID[] selectedEmployees) throws Exception {
        // The cast holds because createDataContainerPC builds this type.
        ReferenceScheduleSelectorContainerPC dataContainer = (ReferenceScheduleSelectorContainerPC) m_dataPC;
        // refScheduleId stays null unless setRefScheduleID was called earlier, in which case the
        // selector gets no preset.
        dataContainer.setSchedulePeriodId(refScheduleId);

        boolean hasSchedulingPeriod = TimeOffMH.hasAtLeastOneCommonSchedulingPeriod(Arrays.asList(selectedEmployees));
        dataContainer.setHasSchedulingPeriod(hasSchedulingPeriod);

        // The container receives the unparsed ID string, not the parsed array.
        dataContainer.setSelectedEmployees(selectedID);
    }

    /** The ID of the ReferenceSchedule being used to populate the form's defaults. */
    public void setRefScheduleID (ID refScheduleId) {
        this.refScheduleId = refScheduleId;
    }


    /**
     * Sets the selected ID and, when a single employee is selected, loads that employee.
     */
    public void setPerformActionOnID (String value) throws Exception {
        setSelectedID(value);

        // The employee is loaded only when setSelectedID leaves m_empID non-null; otherwise
        // m_employee is left unchanged.
        if (m_empID != null) {
            m_employee = ValidationUtil.getEmployeeByID(m_empID, /*manager*/ null, 258L);
        }
    }

    private void initContentTitle () {
        m_contentTitlePC.setPageTitle(i18n(m_bundle, "EFFECTIVE_DATES"));
        m_contentTitlePC.setItemName(i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER"));
    }

    /**
     * Adds the selected ID to the form as a hidden parameter.
     */
    @Override
    public String getRequiredHTML () {
        // The hidden input is named after setPerformActionOnID, so the selection is posted back
        // with the form.
        return super.getRequiredHTML() 
                + HtmlUtil.makeHiddenInput("performActionOnID", selectedID);
    }

    public String getFormAction () {
        return FORM_ACTION;
    }
}
