/*
 * Builds a popup page model that shows one employee's reference schedule assignment history and
 * sets up a selector container for one or more employees. The selection comes from the selectedID
 * string, set through setPerformActionOnID. initializeModel parses it and fills the history table
 * only when exactly one ID is present. It then gives the data container the reference schedule ID
 * and whether the selected employees share a scheduling period, so setRefScheduleID has to be
 * called before initialization for that ID to reach the container.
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
 * A page model used to view reference schedule assignment history.
 *
 */
public class ReferenceScheduleEffectivityPopupPM extends BasePageModel {

	private static final long serialVersionUID = 1L;
	public static final String FORM_ACTION = "ref_schedule_eff_popup";

	public static final String POPUP_COMMAND = "POPUP_POOL_REF_SCHEDULE";
	private static final String CUSTOM_ON_SET_JS = "referenceScheduleEffectivityPopup.Set()";
	
	/**
	 * Shared empty result for a missing selection, so callers can test length without a null
	 * check.
	 */
	private static final ID[] NO_IDS = {};
	
	private ID refScheduleId;
	/**
	 * Marked transient, so it is not serialized with the page model; it is assigned only in the
	 * constructor.
	 */
	private final transient ResourceBundle rmBundle;
	
	public ReferenceScheduleEffectivityPopupPM(RequestContext context) {
		super(context, CUSTOM_ON_SET_JS);
		addRequiredJavaScriptFile(RmJavaScriptFileID.REFERENCE_SCHEDULE_EFFECTIVITY_POPUP);
		rmBundle = m_localizer.getBundle( "com.obritix.web.rm.l10n.RmWebBundle" );
	}
	
	public static PageModel getInstance( RequestContext context ) {
		return getInstance(context, ReferenceScheduleEffectivityPopupPM.class);
	}
	
	@Override
	protected DataContainerPC createDataContainerPC() {
		return new ReferenceScheduleSelectorContainerPC(m_context, m_toolbar);
	}
	
	@Override
	protected void initializeModel() {
		// The flag is set before the work, so a failure inside the try block is not retried on
		// later calls.
		if (m_isInitialized)
			return;

		m_isInitialized = true;
		try {
			final ID[] employeeIds = getEmployeeIds();
			// With zero or several IDs the history table is never populated, but the container,
			// title and toolbar are still initialized.
			if (employeeIds.length == 1)
				initializeHistory(employeeIds[0]);
			
			initializeContainer(employeeIds);
	        initContentTitle();
	        initToolbar();
		}
		catch (Exception e) {
			// Any exception stops the remaining steps, so the title and toolbar may stay
			// uninitialized, and it is reported through the shared handler instead of propagating.
			handleUnableToLoadDataError( log, e );
		}
	}

	private ID[] getEmployeeIds() {
		// Null or empty selection yields NO_IDS; any other value is parsed by
		// StringUtil.parseIDString.
		return ((selectedID == null) || selectedID.isEmpty()) ? NO_IDS : StringUtil.parseIDString(selectedID);
	}
	
	private void initializeHistory(ID employeeId) throws Exception {
		if (employeeId == null)
			return;
		
		// Only the year is changed, so the bounds keep the current month, day and time and act as
		// a wide range for the history query.
		final Calendar minStart = Calendar.getInstance();
		minStart.set(Calendar.YEAR, 1900); 
		final Calendar maxEnd = Calendar.getInstance();
		maxEnd.set(Calendar.YEAR, 2100);

		final List<EmployeeReferenceScheduleAssignment> history = 
			TimeOffMH.getValidReferenceScheduleAssignments(employeeId, minStart.getTime(), maxEnd.getTime());
		
		populateHistory(history);
	}
	
	private void populateHistory(List<EmployeeReferenceScheduleAssignment> history) {
		m_historyPC.setHeightInPixels(160);
        final TableHeaderPC headerPC = m_historyPC.getHeader();
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM"));
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "TO"));
        headerPC.addColumnHeaderData("", i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER"));
        // Each row holds start, end and schedule name in the same order as the three headers added
        // above.
        final List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(history.size());
        
        for (EmployeeReferenceScheduleAssignment assignment: history) {
        	DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
        	// Rows are not selectable because the table only views history.
        	node.setSelectable(false);
        	node.add(formatDate(assignment.getStartTime()));
        	node.add(formatEndDate(assignment.getEndTime()));
        	String name = ReferenceScheduleAssignmentViewModel.getScheduleNameFromID(m_context, assignment.getSchedulingPeriodDEID());
        	node.add(name);
        	listModel.add(node);
        }
        
        m_historyPC.setListModel(listModel);
    }
	
	private void initializeContainer(ID[] selectedEmployees) throws Exception {
        final ReferenceScheduleSelectorContainerPC dataContainer = (ReferenceScheduleSelectorContainerPC)m_dataPC;
        
        dataContainer.setSchedulePeriodId(refScheduleId);
        // An empty selection passes an empty list to the shared-period check.
        boolean hasSchedulingPeriod = TimeOffMH.hasAtLeastOneCommonSchedulingPeriod(Arrays.asList(selectedEmployees));
        dataContainer.setHasSchedulingPeriod(hasSchedulingPeriod);
        // The raw selection string is passed on, not the parsed array.
        dataContainer.setSelectedEmployees(selectedID);
	}
	
	public void setRefScheduleID(ID refScheduleId) {
		this.refScheduleId = refScheduleId;
	}
	
	public void setPerformActionOnID(String val) {
		setSelectedID(val);
		if (m_empID != null) {
			try {
				// The lookup runs only when the inherited m_empID is non-null, and failures go to
				// the same error handler as initialization.
				m_employee = ValidationUtil.getEmployeeByID(m_empID, null, 258L);
			}
			catch (Exception e) {
				handleUnableToLoadDataError( log, e );
			}
		}
	}
	
	private void initContentTitle() {
		m_contentTitlePC.setPageTitle(i18n(m_bundle, "EFFECTIVE_DATES"));
        m_contentTitlePC.setItemNameText(i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER"));
	}

    @Override
    public String getRequiredHTML() {
        // Echoes the current selection as the performActionOnID field, which matches the name of
        // the setter that reads it.
        return super.getRequiredHTML() +
               HtmlUtil.makeHiddenInput("performActionOnID", selectedID);
    }
    
	public String getFormAction() { return FORM_ACTION; }
	
}
