/*
 * Backs a popup page for editing pooling rules (a minimum paid duration and a set of secondary
 * organizations) for one or several employees, and exchanges those values with fields in the
 * opener window. The constructor sets defaults and reads request parameters. initializeModel then
 * loads the employees and their pooling rule assignments, picks the date the data container shows,
 * fills a history table when the map holds exactly one entry, and builds the spinner and
 * organization selector rows. getJavaScriptInitCode copies the opener's values into those two
 * components and defines the callback that writes them back and closes the popup. The rp_* names,
 * set through setters, identify the opener elements that the script touches.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.people.model.EmployeeLocal;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.bbm.organization.selection.OrganizationSelectorPC;
import com.obritix.web.bbm.people.profile.ProfileModelHandler;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PoolingRulesPopupPM extends BasePageModel {
    private static final long serialVersionUID = 1L;

    public static final String PARAM_MIN_PAID_NAME      = "minName";
    public static final String PARAM_UPDATE_MODE_NAME   = "updateModeName";
    public static final String PARAM_DATES_MODIFIED_NAME = "datesModifiedName";
    public static final String PARAM_START_NAME         = "startName";
    public static final String PARAM_END_NAME           = "endName";
    public static final String PARAM_SECOND_ORGIDs       = "secondaryOrgsName";
    public static final String PARAM_ORGIDs       = "orgIds";    

    private String rp_minName;
    private String rp_secondaryOrgsName;
    private String rp_updateModeName;
    private String rp_startName;
    private String rp_endName;
    private String rp_updateMode;
    private String rp_datesModifiedName;
    private String orgIds;
    

    public static String POOLINGRULES_POPUP_ID = "POOLINGRULES_POPUP_ID";
    public static String PARAM_PERIOD_ONLY = "periodOnly";
    public static String PARAM_START = "start";
    public static String PARAM_END = "end";

    private HashMap<ID, Employee> employeeMap;
    private OrganizationSelectorPC pc_orgSelPC;
    private ID[] selectedIDs;
    private boolean periodOnly;
    private Date start;
    private Date end;
    private DurationSpinnerPC pc_minPaid;
    private MyDataContainer pc_dataContainer;
    private HashMap<ID, Collection<EmpPoolingRule>> hoursAssignments;

    public PoolingRulesPopupPM(RequestContext context) {
        super(context, "poolingRulesPopupPM_updateParent();");

        employeeMap = new HashMap<ID, Employee>();
        selectedIDs = new ID[0];
        periodOnly = false;
        start = new Date();
        end = new Date(start.getTime() + 86400000); // one day after start
        hoursAssignments = new HashMap<ID, Collection<EmpPoolingRule>>();

        extractParameters(context.getRequest());

        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile(BbmJavaScriptFileID.EFFECTIVE_DATES_UTIL);
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // The update mode is read in two steps: this parameter holds the name of another request
        // parameter, and that parameter's value is the mode. For example, updateModeName=modeField
        // together with modeField=X sets X.
        String updateModeName = request.getParameter(PARAM_UPDATE_MODE_NAME);
        if (!StringUtil.isEmpty(updateModeName)) {
            String updateMode = request.getParameter(updateModeName);
            if (!StringUtil.isEmpty(updateMode)) {
                setUpdateMode(updateMode);
            }
        }
        
        // The parent extraction fills selectedID. The update mode is read before this call.
        boolean retVal = super.extractParameters(request);

        
        // A comma-style ID string becomes the array. If the parameter is absent, the empty array
        // from the constructor remains, and initializeModel then loads nothing.
        if (!StringUtil.isEmpty(selectedID)) {
            selectedIDs = StringUtil.parseIDString(selectedID);
        }

        // Two or more IDs switch both this model and the data container into multi-edit mode.
        if (selectedIDs.length > 1) {
            m_isMultiEdit = true;
            pc_dataContainer.setIsMultiEdit(true);
        }

        return retVal;
    }

    @Override
    protected void initializeModel() {
        super.initializeModel();
        // The flag makes the loading below run only once per model instance, even though the
        // parent initialization runs on every call.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;

        TableHeaderPC header = m_historyPC.getHeader();
        header.addColumnHeaderData("startDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_DATE"));
        header.addColumnHeaderData("endDate", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_END_DATE"));
        header.addColumnHeaderData("secondorgs", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_MIN_HOURS"));
        header.addColumnHeaderData("minhours", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_SECOND_ORGS"));

        try {
            if (selectedIDs.length > 0) {
                setIsNewPerson(false);
                Date viewDate = pc_dataContainer.getShowAsDate();

                // This history-loaded employee is replaced below by the first employee that the
                // bulk lookup returns, if there is one. That employee then drives the title and
                // the time zones.
                m_employee = new ProfileModelHandler().getEmpWithHistoryData(m_empID, viewDate, m_context.isInWhatIfMode());

                WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
                Collection<Employee> employees = wrMgr.getEmployeesByIDs(Arrays.asList(selectedIDs), viewDate, 259L);
                if (employees != null && employees.size() > 0) {
                    m_employee = employees.iterator().next();
                }

                // Each employee's effective dates are converted to local dates, and the employee
                // is indexed by ID so getEffectiveStartDateForViewPeriod can look it up.
                for (Employee emp : employees) {
                    EmployeeLocal.convertEffectivitiesToLocalDate(emp);
                    employeeMap.put(emp.getID(), emp);
                }

                EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(m_context.isInWhatIfMode());
                // The window reaches 100*365 days either side of now. The 100L keeps the
                // arithmetic in long: 100*365*24*60*60*1000 is 3,153,600,000,000, which is far
                // beyond the int range.
                Date historyStart = new Date(new Date().getTime() - 100L * 365 * 24 * 60 * 60 * 1000);
                Date historyEnd = new Date(new Date().getTime() + 100L * 365 * 24 * 60 * 60 * 1000);
                hoursAssignments = ewrm.getPoolingRuleAssignments(Arrays.asList(selectedIDs), historyStart, historyEnd);

                // show earliest effective start date for emp - start date for multiedit
                if (hoursAssignments.size() == 0) {
                    // With no assignments, period-only mode shows the period start in GMT.
                    // Otherwise the employee's own start date is shown.
                    if (periodOnly) {
                        pc_dataContainer.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));
                    } else {
                        EmployeeLocal.convertEffectivitiesToLocalDate(m_employee);
                        pc_dataContainer.setShowAsDate(m_employee.getStartTimeLocal());
                    }
                } else {
                    // When assignments exist, the date comes from the employee's start and the
                    // period start. Period-only mode still uses the period start.
                    LocalDate earliestEffectiveStartDate = getEffectiveStartDateForViewPeriod();
                    if (earliestEffectiveStartDate != null) {
                        if (periodOnly) {
                            pc_dataContainer.setShowAsDate(new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE));
                        } else {
                            pc_dataContainer.setShowAsDate(earliestEffectiveStartDate);
                        }
                    }
                }

                // Period-only mode pins the view period's end to the requested end, interpreted in
                // GMT.
                if (periodOnly) {
                    pc_dataContainer.setViewPeriodEndDate(new LocalDate(end, TimeZoneUtil.GMT_TIMEZONE));
                }

                // The history table is kept only when the map has exactly one key, that is, one
                // employee's rules. With zero or several keys, the table is removed from the page.
                if (hoursAssignments.size() != 1) {
                    getContainers().remove(m_historyPC);
                } else {
                    List<MultiColumnNodeData> historyList = m_historyPC.getListModel();
                    for (EmpPoolingRule wrmmh : hoursAssignments.values().iterator().next()) {

                        DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData();
                        // Each rule becomes one history row. The start date is formatted in the
                        // employee's time zone at that instant.
                        mcnd.add(m_localizer.formatDate(wrmmh.getStartTime(), m_employee.getTimeZone(wrmmh.getStartTime()), "DATE_FORMAT"));

                        // A null end time marks an open-ended rule, which gets an empty cell.
                        if (wrmmh.getEndTime() == null) {
                            mcnd.add("");
                        }
                        else {
                            LocalDate recordEndDateDisplay = 
                                new LocalDate(wrmmh.getEndTime(), m_employee.getTimeZone(wrmmh.getEndTime()));
                            // The stored end is treated as exclusive, so one day is subtracted. A
                            // rule ending at midnight at the start of a day displays the previous
                            // day as its last day.
                            recordEndDateDisplay.add(Calendar.DATE, -1);
                            mcnd.add(m_localizer.formatDate(recordEndDateDisplay,  "DATE_FORMAT"));
                        }
                        
                        mcnd.add(m_localizer.formatDurationInMins(wrmmh.getMinMinutes()));
                        Collection orgIDs = wrmmh.getSecondaryOgs();
                        // The rule's secondary organization IDs are resolved to organizations, and
                        // their names are joined with ", ". For example, organizations named A and
                        // B yield "A, B", and none yields an empty cell.
                        Collection orgs = wrMgr.getOrganizationsByIDs(orgIDs);
                        String orgNames = "";
                        
                        for (Object orgObject: orgs){
                            Organization org = (Organization)orgObject;                        
                            String name = org.getName();
                            
                            if (!orgNames.isEmpty()) {
                                orgNames = orgNames  + ", " + name; 
                            }
                            else {
                                orgNames = name; 
                            }
                        }

                        mcnd.add(orgNames);
                        historyList.add(mcnd);
                    }
                }
                // This call creates pc_minPaid and pc_orgSelPC. Until it runs, for example with no
                // selected IDs or after an earlier exception, getJavaScriptInitCode emits only the
                // parent's script.
                pc_dataContainer.setRows(initializePoolingRows());  // update info about Min Paid and Secondary Orgs

                pc_dataContainer.setOnlyViewPeriodEditable(periodOnly);
                
                if (!StringUtil.isEmpty(rp_updateMode)) {
                    pc_dataContainer.setUpdateMode(rp_updateMode);
                }
            }
        } catch (Exception ex) {
            // Any loading failure is reported through the parent handler. The finally block still
            // sets the title and the toolbar, so the popup renders.
            handleUnableToLoadDataError(log, ex);
        } finally {
            initContentTitle();
            initToolbar();

        }
    }

    @Override
    public String getJavaScriptInitCode() {
        StringBuffer jsInit = new StringBuffer(super.getJavaScriptInitCode());
        // Without both components there are no elements for the script to bind to.
        if (pc_minPaid == null || pc_orgSelPC == null) {
            return jsInit.toString();
        }

        // The spinner is seeded from the opener's duration object, whose global name is
        // rp_minName. Marking the spinner not edited afterwards keeps this copy from counting as a
        // user change.
        jsInit.append(pc_minPaid.getName()).append(".setTime(").append("opener.window['").append(escapeJsString(rp_minName))
                .append("'].getTime()); \n");
        jsInit.append(pc_minPaid.getName()).append(".setEdited(false); \n");

        // show the multi-edit indicator box
        if (pc_minPaid.isMultiEdit()) {           
           // In multi-edit mode the indicator element starts hidden and is shown here.
           jsInit.append("jQuery('#" + pc_minPaid.getMultiEditIndicatorID() + "').show(); \n");
        }

        // initialize the value    
        jsInit.append("document.getElementById('").append(pc_orgSelPC.getName()).append("HiddenValue')")
                .append(".value=").append("opener.window.document.getElementById('").append(escapeJsString(rp_secondaryOrgsName))
                .append("HiddenValue')").append(".value; \n");
        // The selector's hidden ID value and its visible text are both copied from the opener
        // elements whose IDs are rp_secondaryOrgsName plus the same suffixes.
        jsInit.append("document.getElementById('").append(pc_orgSelPC.getName()).append("DisplayValue')")
                .append(".value=").append("opener.window.document.getElementById('").append(escapeJsString(rp_secondaryOrgsName))
                .append("DisplayValue')").append(".value; \n");        

        // This defines the callback whose name is passed to the parent constructor. It writes the
        // duration and both organization fields back to the opener, passes the checked updateMode
        // radio value and a dates-modified flag to the parent, refreshes the parent's effective
        // dates, and closes the window only after all of these writes.
        jsInit.append("\npoolingRulesPopupPM_updateParent = function () { \n").append("opener.window['")
                .append(escapeJsString(rp_minName)).append("'].setTime(").append(pc_minPaid.getName()).append(".getTime()); \n");
        
        jsInit.append("opener.window.document.getElementById('").append(escapeJsString(rp_secondaryOrgsName)).append("HiddenValue')")
                .append(".value=").append("document.getElementById('").append(pc_orgSelPC.getName()).append("HiddenValue')")
                .append(".value; \n")
                .append("opener.window.document.getElementById('").append(escapeJsString(rp_secondaryOrgsName)).append("DisplayValue')")
                .append(".value=").append("document.getElementById('").append(pc_orgSelPC.getName()).append("DisplayValue')")
                .append(".value; \n");

        jsInit.append("var updateMode = jQuery('[name=")
              .append("updateMode")
              .append("]:checked').val(); \n");
        jsInit.append("setParentElement('")
                .append(escapeJsString(rp_updateModeName))
                .append("', updateMode); \n");
        jsInit.append("setParentElement('").append(escapeJsString(rp_datesModifiedName)).append("', 'true'); \n");
        jsInit.append("updateEffectiveDates(null, '").append(escapeJsString(rp_startName)).append("', '")
                .append(escapeJsString(rp_endName)).append("'); \n");

        jsInit.append("window.close();\n").append("};\n");

        return jsInit.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Several selected IDs show a count label such as the N_PEOPLE text with the number. A single
     * ID shows the employee's formatted name. If no employee was loaded, no name is set.
     */
    private void initContentTitle() {
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_POOLINGRULES_TITLE"));
        if (selectedIDs.length > 1) {
            m_contentTitlePC.setItemName(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", selectedIDs.length));
        } else {
            if (m_employee != null) {
                m_contentTitlePC.setItemName(m_localizer.formatName(m_employee));
            }
        }
    }
    
    /**
     * The parent calls this factory. The concrete subclass is kept in a field so the model can
     * call setRows and the date setters on it.
     */
    @Override
    protected DataContainerPC createDataContainerPC() {
        pc_dataContainer = new MyDataContainer(m_context);
        return pc_dataContainer;
    }
    
    public static PoolingRulesPopupPM getInstance(RequestContext context) {
        return PageModel.getInstance(context, PoolingRulesPopupPM.class);
    }

    
    // update info about Min Paid and Secondary Orgs
    private Collection<MultiColumnNodeData> initializePoolingRows() {
        Duration minDuration = Duration.fromMinutes(0);
        Duration maxDuration = Duration.fromMinutes(Integer.MAX_VALUE);
        Duration startDuration = Duration.fromMinutes(0);
        Duration endDuration = Duration.fromMinutes(Integer.MAX_VALUE);

        Duration min = Duration.fromMinutes(0);
        Duration max = Duration.fromMinutes(Integer.MAX_VALUE);

        ArrayList<MultiColumnNodeData> retVal = new ArrayList<MultiColumnNodeData>();
        
        // The spinner allows up to 99 hours 45 minutes in 15-minute steps and starts at 45
        // minutes. The opener's value replaces that default in the browser.
        pc_minPaid = new DurationSpinnerPC(m_context, "minPaid");

        pc_minPaid.setMaxTime(99, 45, 0);
        pc_minPaid.setMinutesIncrement(15);
        pc_minPaid.setValue(Duration.fromMinutes(45));
        
        addChildComponent(pc_minPaid);

        DefaultMultiColumnNodeData row = new DefaultMultiColumnNodeData();
        row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_MIN_HOURS"));
        row.add(pc_minPaid);
        retVal.add(row);
 
        // The selector is tied to the page toolbar. Each of the two rows pairs a localized label
        // with its component.
        pc_orgSelPC = new OrganizationSelectorPC(m_context, m_toolbar);
        addChildComponent(pc_orgSelPC);

        row = new DefaultMultiColumnNodeData();
        row.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES_SECOND_ORGS"));
        row.add(pc_orgSelPC);
        retVal.add(row);          
        return retVal;
    }


    /**
     * In multi-edit mode this returns the period start in GMT. For a single employee it returns
     * the employee's start date, in the employee's zone, when that date is after the period start,
     * and otherwise the period start. The employee's ID is looked up in employeeMap, which
     * initializeModel fills before this method is called.
     */
    private LocalDate getEffectiveStartDateForViewPeriod() {
        if (m_isMultiEdit) {
            return new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE);
        }
        else if ((employeeMap.get(m_empID).getStartTime() != null) &&
            employeeMap.get(m_empID).getStartTime().after(start)) {
            return new LocalDate(employeeMap.get(m_empID).getStartTime(),
                employeeMap.get(m_empID).getTimeZone(employeeMap.get(m_empID).getStartTime()));
        }
        else {
            return new LocalDate(start, TimeZoneUtil.GMT_TIMEZONE);
        }
    }

    /**
     * The data container appends the extra rows after its standard content. Its setters write the
     * inherited endDate and showAsDate fields directly.
     */
    private class MyDataContainer extends DataContainerPC {
        private Collection<MultiColumnNodeData> rows;
        private static final long serialVersionUID = 1L;

        public MyDataContainer(RequestContext context) {
            super(context);
        }

        public void setRows(Collection<MultiColumnNodeData> rows) {
            this.rows = rows;
        }

        /**
         * When setRows has not been called, no custom rows are added.
         */
        protected void addCustomDataRow() {
            if (rows != null) {
                for (MultiColumnNodeData mcnd : rows) {
                    addRowData(mcnd);
                }
            }
        }

        public void setViewPeriodEndDate(LocalDate endDate) {
            this.endDate = endDate;
        }

        public void setShowAsDate(LocalDate showAsDate) {
            this.showAsDate = showAsDate;
        }
    }

    public void setPeriodOnly(boolean periodOnly) {
        this.periodOnly = periodOnly;
    }

    /**
     * start and end arrive as epoch milliseconds.
     */
    public void setStart(long start) {
        this.start = new Date(start);
    }

    public void setEnd(long end) {
        this.end = new Date(end);
    }

    /**
     * The rp_* names identify opener-window objects and elements. getJavaScriptInitCode escapes
     * them before placing them in script.
     */
    public void setMinName(String minName) {
        rp_minName = minName;
    }

    public void setUpdateModeName(String updateModeName) {
        rp_updateModeName = updateModeName;
    }

    public void setUpdateMode(String updateMode) {
        rp_updateMode = updateMode;
    }

    public void setStartName(String startName) {
        rp_startName = startName;
    }

    public void setEndName(String endName) {
        rp_endName = endName;
    }

    public void setDatesModifiedName(String datesModifiedName) {
        rp_datesModifiedName = datesModifiedName;
    }

    public void setSecondaryOrgsName(String secondaryOrgsName) {
        rp_secondaryOrgsName = secondaryOrgsName;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }
}
