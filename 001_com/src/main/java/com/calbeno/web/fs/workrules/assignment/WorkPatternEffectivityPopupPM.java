/*
 * Builds a popup page model for editing one work pattern's assignment to one or more employees,
 * including the preference value. The constructor creates the preference dropdown and the
 * assignment checkbox, reads the request, and builds m_onSetJS. That script hands both controls
 * and field names, built by WorkPatternInlineEditListPC from parentTableName and workPatternID, to
 * a client-side function. initializeModel runs once: for exactly one employee it loads that
 * employee's history and the assignments of the chosen pattern into a three-column history table,
 * and for several employees it only shows their count. The inner MyDataContainer turns request
 * parameters into the update mode, start and end dates, multi-edit flag and preference.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.widgets.IntegerDropDownSelection;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class WorkPatternEffectivityPopupPM extends BasePageModel {
    
    private static final long serialVersionUID = 1L;
    
    public static final String POPUP_ID = "POPUP_WP_EFFECTIVITY";
    public static final String FORM_ACTION = "workpattern_effectivity_popup";
    public static final String POPUP_ARGS = "currentPeriodStartDate,currentPeriodEndDate,viewEndDate,schedulingPeriodID,employeeIDs,workPatternID,preferenceDDFN,parentTableName"; 
    public static final String ARG_EMPLOYEE_IDS = "employeeIDs";
    public static final String ARG_PREFERENCE_DD_FN = "preferenceDDFN";
    public static final String ARG_WORK_PATTERN_ID = "workPatternID";
    public static final String ARG_SCHEDULING_PERIOD_ID = "schedulingPeriodID";
    public static final String ARG_PARENT_TABLE_NAME = "parentTableName";
    public static final String ARG_VIEW_END_DATE = "viewEndDate";
    public static final String ARG_CUR_PERIOD_START_DATE = "currentPeriodStartDate";
    public static final String ARG_CUR_PERIOD_END_DATE = "currentPeriodEndDate";
    
    /**
     * Starts empty rather than null so the size checks in initializeModel, initContentTitle and
     * extractParameters work even if setEmployeeIDs is never called.
     */
    private HashSet<ID> employeeIDs = new HashSet<ID>();
    private ID schedulingPeriodID;
    private ID workPatternID;
    private String preferenceDDFN;
    private String parentTableName;
    private Collection<ShiftPattern> workPatterns;
    private Collection<WorkResourceWorkPattern> workPatternAssignments;
    private Date currentPeriodStartDate;
    private Date currentPeriodEndDate;
    private Date viewEndDate;
    private IntegerDropDownSelection preferenceDDPC;
    private CheckBoxPC isAssignedInViewPeriodCheckBoxPC;
    /**
     * Same object the base class receives from createDataContainerPC; kept here so initializeModel
     * and the inner class can reach it.
     */
    private MyDataContainer dataContainerPC;
    
    public WorkPatternEffectivityPopupPM(RequestContext context)  {
        super(context, "");
        
        // Created before the checkbox because getCheckboxCheckedJS and getCheckboxUncheckedJS read
        // this control's name.
        preferenceDDPC = new IntegerDropDownSelection(context, "integerDDPC", 1, 100);
        addChildComponent(preferenceDDPC);
        
        // The two scripts enable or disable the preference dropdown in the browser as the box is
        // ticked or cleared.
        isAssignedInViewPeriodCheckBoxPC = new CheckBoxPC(m_context, "isAssignedCheckBoxPC", true, getCheckboxCheckedJS(), 
                getCheckboxUncheckedJS());
        addChildComponent(isAssignedInViewPeriodCheckBoxPC);
        
        addRequiredJavaScriptFile(FsJavaScriptFileID.EFFECTIVITY_UTIL);
        addRequiredJavaScriptFile(FsJavaScriptFileID.WORK_PATTERN_EFFECTIVITY_UTIL);
        
        super.extractParameters(context.getRequest());
        
        // Reads parentTableName and workPatternID, so these must hold their values before this
        // point; a null value is written as the text null by escapeJSString. Each embedded value
        // is escaped because it is placed inside single-quoted JavaScript literals.
        m_onSetJS = "WorkPatternEffectivityPopupUtil.updateNumDataFromDropDownToParentWindow(" +
                "integerDDPC,'" + escapeJSString(WorkPatternInlineEditListPC.getPreferenceDDPCName(parentTableName, workPatternID)) + "','" +
                escapeJSString(WorkPatternInlineEditListPC.getStartDatePCName(parentTableName, workPatternID)) + "','" + 
                escapeJSString(WorkPatternInlineEditListPC.getEndDatePCName(parentTableName, workPatternID)) + "','" + 
                escapeJSString(WorkPatternInlineEditListPC.getPopupRadioOptionFN(parentTableName, workPatternID)) + "','" + 
                escapeJSString(WorkPatternInlineEditListPC.getEditedStartDateFN(parentTableName, workPatternID)) + "','" + 
                escapeJSString(WorkPatternInlineEditListPC.getEditedEndDateFN(parentTableName, workPatternID)) + "'," + 
                "isAssignedCheckBoxPC," + 
                "'" + escapeJSString(parentTableName) + "','" + escapeJSString(workPatternID) + "');";
    }
    
    private static String escapeJSString(Object value) {
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    public static WorkPatternEffectivityPopupPM getInstance(RequestContext context) {
        return getInstance(context, WorkPatternEffectivityPopupPM.class);
    }
    
    @Override
    protected MyDataContainer createDataContainerPC() {
        // Also stored in the field, because initializeModel dereferences dataContainerPC; this
        // must therefore run before initializeModel reaches those lines.
        dataContainerPC = new MyDataContainer(m_context);
        return dataContainerPC;
    }
    
    @Override
    protected void initializeModel() {
        super.initializeModel();
        // The flag makes the loading below happen at most once per model instance.
        if (m_isInitialized) {
            return;
        }
        
        m_isInitialized = true;
        
        try {

            if (schedulingPeriodID != null) {
                // A set scheduling period limits editing to the view period; extractParameters
                // also uses it to end the range at viewEndDate.
                dataContainerPC.setOnlyViewPeriodEditable(true);
            }

            // With no employee IDs nothing is loaded, but the finally block still sets the title
            // and toolbar.
            if (employeeIDs.size() > 0) {
                setIsNewPerson(false);
                
                workPatterns = WorkRulesModelHandler.getShiftPatterns(m_context, Collections.singleton(workPatternID));
                
                // History is shown only for a single employee; with several, m_employee stays as
                // it was and the title shows a count instead.
                if (employeeIDs.size() == 1) {
                    m_empID = employeeIDs.iterator().next();
                    
                    workPatternAssignments = WorkRulesModelHandler.getWorkPatternAssignmentsForEmployee(m_context, m_empID, null, null);
                    
                    ProfileModelHandler modelHandler = new ProfileModelHandler();
                    // History is fetched from the container's start date, which extractParameters
                    // set from currentPeriodStartDate.
                    m_employee = modelHandler.getEmpWithHistoryData(m_empID, dataContainerPC.getStartDate().getTime(), m_context.isInWhatIfMode());
                    
                    // keep only the assignments of the edited work pattern
                    if (workPatternAssignments != null) {
                        Iterator<WorkResourceWorkPattern> iter = workPatternAssignments.iterator();
                        while (iter.hasNext()) {
                            ID tempWPID = iter.next().getWorkPatternSID();
                            // Assignments come back for all patterns of the employee, so those
                            // whose pattern ID differs from workPatternID are removed in place.
                            if (!tempWPID.equals(workPatternID)) {
                                iter.remove();
                            }
                        }
                    }
                    
                    populateHistoryRows();
                }
            }
        } catch (Exception ex) {
            // Any loading failure is reported here instead of thrown, and the finally block still
            // builds the title and toolbar.
            handleUnableToLoadDataError(log, ex);
        } finally {
            initContentTitle();
            initToolbar();
        }
    }

    /**
     * Uses the name of the first loaded pattern as the page title. The item name is the single
     * employee's name, or, with for example three IDs, the N_PEOPLE text for 3.
     */
    private void initContentTitle() {
        if (workPatterns != null && workPatterns.size() > 0) {
            m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", 
                    "FS_WORK_PATTERN_EFFECTIVITY_CONTENT_TITLE", workPatterns.iterator().next().getName()));
        }
        
        if (m_employee != null) {
            m_contentTitlePC.setItemName(m_localizer.formatName(m_employee));
        } else if (employeeIDs.size() > 1) {
            m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", employeeIDs.size()));
        }
    }

    /**
     * Fills the fixed-height history table with From, To and Preferences columns. It adds one
     * non-selectable row per remaining assignment, in the collection's iteration order. A null
     * collection gives an empty table.
     */
    private void populateHistoryRows() {
        m_historyPC.setHeightInPixels(160);
        TableHeaderPC headerPC = m_historyPC.getHeader();
        headerPC.addColumnHeaderData("",// no headerImageHTML
                m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM"));
        headerPC.addColumnHeaderData("",// no headerImageHTML
                m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "TO"));
        headerPC.addColumnHeaderData("",// no headerImageHTML
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PREFERENCES"));
        
        ArrayList<MultiColumnNodeData> listModel = new ArrayList<MultiColumnNodeData>();

        if (workPatternAssignments != null) {
            for (WorkResourceWorkPattern wrwp : workPatternAssignments) {
                DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
                node.setSelectable(false);
                node.add(formatDate(wrwp.getStartTime()));
                node.add(formatEndDate(wrwp.getEndTime()));
                node.add(m_localizer.formatNumber(wrwp.getPreference()));
                listModel.add(node);
            }
        }
        
        m_historyPC.setListModel(listModel);
    }

    private class MyDataContainer extends DataContainerPC {
        
        private static final long serialVersionUID = 1L;
        /**
         * Stays 0 unless a numeric preference parameter arrives; "*" and empty values leave it
         * unchanged.
         */
        private int preference;
        
        public MyDataContainer(RequestContext context) {
            super(context);
        }
        
        protected void addCustomDataRow() {
            addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_IS_WORK_PATTERN_ASSIGNED"), 
                    isAssignedInViewPeriodCheckBoxPC.getHtmlDisplay());
            
            // The dropdown is selected by the preference's decimal string; for example 7 selects
            // ID "7".
            preferenceDDPC.setSelectedIDs(Collections.singleton(Integer.toString(preference)));
            
            addRow(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PREFERENCES"), 
                    preferenceDDPC.getHtmlDisplay());
        }
        
        @Override
        public boolean extractParameters(HttpServletRequest request) {
            boolean success = super.extractParameters(request);
            
            // The radio option comes from the parent form field named for this table and pattern.
            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            String radioOptionStr = getParameter(request, WorkPatternInlineEditListPC.getPopupRadioOptionFN(parentTableName, workPatternID));
            if (radioOptionStr != null && radioOptionStr.length() > 0) {
                int radioOption = Integer.parseInt(radioOptionStr);
                
                switch (radioOption) {
                case 0:
                    setUpdateMode("MODE_1");
                    break;
                case 1:
                    setUpdateMode("MODE_2");
                    break;
                case 2:
                    setUpdateMode("MODE_3");
                    break;
                // Any number other than 0, 1 or 2, such as 5, falls back to the same mode as 0.
                default:
                    setUpdateMode("MODE_1");
                    break;
                }
            }
            
            // Dates are taken as GMT local dates, matching the GMT zone set on the end picker
            // below.
            startDate = new LocalDate(currentPeriodStartDate, TimeZoneUtil.GMT_TIMEZONE);
            
            if (currentPeriodEndDate != null) {
                endDate = new LocalDate(currentPeriodEndDate, TimeZoneUtil.GMT_TIMEZONE); 
            }
            
            // When a scheduling period is set, this replaces the period end with the view end. For
            // example, a period ending on the 30th with a view ending on the 14th gives an end of
            // the 14th.
            if (schedulingPeriodID != null) {
                endDate = new LocalDate(viewEndDate, TimeZoneUtil.GMT_TIMEZONE);
            }
            
            // An end date edited in the parent row wins over viewEndDate for the end picker's
            // initial value.
            LocalDate editedEndDate = extractDate(request, WorkPatternInlineEditListPC.getEditedEndDateFN(parentTableName, workPatternID));
            if (editedEndDate != null) {
                m_endPeriodPC.setDate(editedEndDate);
            } else {
                m_endPeriodPC.setDate(viewEndDate);
            }
            m_endPeriodPC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
            
            // More than one employee switches both the page model and the container to multi-edit.
            if (employeeIDs.size() > 1) {
                WorkPatternEffectivityPopupPM.this.m_isMultiEdit = true;
                dataContainerPC.setIsMultiEdit(true);
            }
            
            String preferenceStr = getParameter(request, preferenceDDFN);
            // "*" is skipped along with empty input, so preference keeps its earlier value; other
            // non-numeric text throws NumberFormatException.
            if (preferenceStr != null && preferenceStr.length() > 0 && !preferenceStr.equals("*")) {
                preference = Integer.parseInt(preferenceStr);
            }

            return success;
        }
    }
    
    /**
     * Parses the ID string into a set, so duplicate IDs count once in every size check.
     */
    public void setEmployeeIDs(String employeeIDs) {
        this.employeeIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(employeeIDs));
    }
    
    public void setSchedulingPeriodID(ID schedulingPeriodID) {
        this.schedulingPeriodID = schedulingPeriodID;
    }
    
    public void setPreferenceDDFN(String preferenceDDFN) {
        this.preferenceDDFN = preferenceDDFN;
    }
    
    public void setWorkPatternID(ID workPatternID) {
        this.workPatternID = workPatternID;
    }
    
    public void setParentTableName(String parentTableName) {
        this.parentTableName = parentTableName;
    }
    
    /**
     * The long is milliseconds since the epoch, as java.util.Date expects; the same holds for the
     * two setters below.
     */
    public void setViewEndDate(long viewEndDate) {
        this.viewEndDate = new Date(viewEndDate);
    }
    
    public void setCurrentPeriodStartDate(long currentPeriodStartDate) {
        this.currentPeriodStartDate = new Date(currentPeriodStartDate);
    }
    
    public void setCurrentPeriodEndDate(long currentPeriodEndDate) {
        this.currentPeriodEndDate = new Date(currentPeriodEndDate);
    }
    
    private String getCheckboxCheckedJS() {
        return preferenceDDPC.getName() + ".setEnabled(true);";
    }
    
    private String getCheckboxUncheckedJS() {
        return preferenceDDPC.getName() + ".setEnabled(false);";
    }
}
