/*
 * Builds a people workpane that summarizes time off, required pay-period hours, flex time, one-way
 * shift swaps and time banking for the employees on the current page. Permission and license flags
 * are read once per instance, and loadData uses them to decide which summaries to fetch for all
 * page IDs at once. It then builds one summary component per employee per kind that has data. With
 * several employees, each employee's components go into a bordered, indented collapsible
 * container, and a date picker sets the as-of date; with one employee, the components go straight
 * into the container list and a list of pay periods is loaded for selection.
 */
package com.obritix.web.rm.people.timeoffsummary;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHours;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.PeoplePM;
import com.obritix.web.bbm.people.PeopleUtil;
import com.obritix.web.fs.schedule.summary.FlexTimeSummaryData;
import com.obritix.web.fs.schedule.summary.FlexTimeSummaryPC;
import com.obritix.web.fs.schedule.summary.OneWayShiftSwapSummaryData;
import com.obritix.web.fs.schedule.summary.OneWayShiftSwapSummaryPC;
import com.obritix.web.fs.schedule.summary.RequiredPayPeriodHoursSummaryPC;
import com.obritix.web.fs.schedule.summary.ScheduleSummaryMH;
import com.obritix.web.fs.schedule.summary.TimeBankSummaryData;
import com.obritix.web.fs.schedule.summary.TimeBankSummaryPC;
import com.obritix.web.fs.schedule.summary.TimeOffSummaryPC;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class TOSummaryPM extends WorkpanePageModel implements ContainersInRowsPM, PeoplePM {

    /**
     * Collapsible container whose expanded content uses an indented CSS class, so each employee's
     * summaries sit visually under that employee's title; when collapsed and toggleable, the
     * content is hidden instead.
     */
    public class IndentedCollapsibleContainerPC extends CollapsibleContainerPC {

        public IndentedCollapsibleContainerPC(
                RequestContext context) {
            super(context);
        }

        @Override
        public String getCollapsibleContentClass() {
            if (getCollapsed() && isToggleable()) {
                return "invisibleDivObject";
            } else {
                return "visibleDivObjectIndented";
            }
        }

    }

    /**
     * Bundle used only for the page title key.
     */
    private final ResourceBundle m_bundle =
        m_localizer
            .getBundle("com.obritix.web.rm.l10n.RmWebBundle");

    /**
     * Ordered list of top-level components that loadData fills and getContainers returns for
     * rendering.
     */
    private final ContainerList m_containerList = new ContainerList(this, 10);

    /**
     * The licence flag and the permission flags below are evaluated once, when the page model
     * instance is created, and gate both the fetching and the building of each summary kind.
     */
    private final boolean m_showTimeBank =
    ScheduleSummaryMH
        .checkLicense("Time-bank");

    private final boolean m_showTOSummary =
    m_context.getUser().isAuthorized("TOM.VIEWAVAILABLETIMEOFF");

    private final boolean m_showFlexTimeSummary =
    m_context.getUser().isAuthorized("FT.VIEWREQUESTSFOREMPLOYEE");

    private final boolean m_showOneWayShiftSwapSummary =
        m_context.getUser().isAuthorized("SS.VIEWREQUESTSFOREMPLOYEE");

    /**
     * Its date is the as-of date for multi-employee time-off summaries and the fallback as-of date
     * for required pay-period hours.
     */
    private final DatePickerPC m_inputDatePicker =
        new DatePickerPC(m_context, "inputDate");

    /**
     * Filled only when exactly one employee is on the page; read later by the as-of date lookup
     * and by the required-hours summary builder.
     */
    private List<RequiredPayPeriodHours> payPeriods;

    public TOSummaryPM(RequestContext context) {
        super(context, 1);

        addChildComponent(m_inputDatePicker);

        setDefaultPageIDSize(10);
    }

    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, TOSummaryPM.class);
    }

    @Override
    protected void loadData() throws Exception {
        Collection<ID> empIDs = getPageIDs();

        ID firstEmpID = null;

        if (empIDs != null && !empIDs.isEmpty()) {
            firstEmpID = empIDs.iterator().next();
        }

        // More than one ID switches to the grouped layout with names, the date picker and bulk
        // time-off lookup.
        boolean isMultiSelection = (empIDs.size() > 1);

        Map empNames;
        if (isMultiSelection) {
            empNames = EmployeeModelHandler.getEmployeeNamesByIDs(m_context, empIDs);
        } else {
            // A single employee gets no name lookup, so nameStr stays null for its components;
            // that employee's name goes into the content title at the end of loadData.
            empNames = Collections.emptyMap();
        }

        if (isMultiSelection) {
            // Changing the date refreshes the page; the date defaults to now, so the
            // date-dependent lookups below always have a date.
            m_inputDatePicker.setOnChangeJS("pageMediator.refreshPage();");
            if (m_inputDatePicker.getDate() == null) {
                m_inputDatePicker.setDate(new Date());
            }
            m_contentTitlePC.setActiveComponent(m_inputDatePicker);
        } else if (firstEmpID != null) {
            User user = m_context.getUser();

            // Loads the pay periods around today that the single-employee required-hours summary
            // can switch between.
            payPeriods = RequiredPayPeriodHoursUtil.getListRequiredPayPeriodHoursTimeRangeFuturePastForDisplay(user, firstEmpID, new Date(), 6);
        }

        // get our summaries ...
        HashMap tbSummaries = null;
        if (empIDs.size() > 0) {
            tbSummaries =
            ScheduleSummaryMH.getTimeBankingSummaries(
                    m_context,
                    empIDs);
        }

     // get our summaries ...
        HashMap empTOSummaryMap = null;
        // Time-off data is fetched in bulk only for multi-selection; a single employee's component
        // loads its own data through init().
        if (m_showTOSummary) {
            // only get when there's an inputDate picker
            if (isMultiSelection) {
                empTOSummaryMap =
                ScheduleSummaryMH.getTimeOffSummary(
                        m_context, empIDs, m_inputDatePicker.getDate(), false);
            }
        }

        // Must run after payPeriods is set, because the single-employee case resolves the
        // requested pay period against that list.
        Date rpphAsOfDate = getRequiredPayPeriodHoursAsOfDate(empIDs, payPeriods);

        Map<ID, RequiredPayPeriodHours> requiredPayPeriodHoursMap = RequiredPayPeriodHoursUtil.getListRequiredPayPeriodHoursForEmployeeList(
                m_context.getUser(), empIDs, rpphAsOfDate);

        Map<ID, OneWayShiftSwapSummaryData> oneWayShiftSwapEmpCountMap = null;
        if (m_showOneWayShiftSwapSummary) {
            // The ID collection is copied into a HashSet for these lookups.
            oneWayShiftSwapEmpCountMap = ScheduleSummaryMH.getOneWayShiftSwapSummary(m_context, new HashSet<ID>(empIDs));
        }

        Map<ID, FlexTimeSummaryData> flexTimeEmpCountMap = null;
        if (m_showFlexTimeSummary) {
            flexTimeEmpCountMap = ScheduleSummaryMH.getFlexTimeSummary(m_context, new HashSet<ID>(empIDs));
        }

        // Component creation order in each branch below sets the display order: time off, required
        // hours, flex time, shift swap, time bank.
        for (Iterator it = empIDs.iterator(); it.hasNext();) {
            ID empID = (ID) it.next();

            EmployeeName empName = (EmployeeName) empNames.get(empID);
            String nameStr =
        (empName == null) ? null : m_localizer.formatName(empName);

            TimeOffSummaryPC toSummaryPC = null;
            if (m_showTOSummary) {
                toSummaryPC =
                    new TimeOffSummaryPC(m_context, empID,
                            nameStr, false);
                toSummaryPC.extractParameters(m_context.getRequest());
                if (isMultiSelection) {
                    toSummaryPC.setInputDate(m_inputDatePicker.getDate());
                    Calendar timeOffYearStart =
                        ScheduleSummaryMH.getEmployeeYearStart(m_context, empID,
                                m_inputDatePicker.getDate(),
                                toSummaryPC.getTimeOffYear());
                    // Seeds the component with this employee's prefetched entries and the start of
                    // the time-off year that contains the picker date, instead of a per-employee
                    // fetch.
                    toSummaryPC.init((Collection) empTOSummaryMap.get(empID), timeOffYearStart);
                } else {
                    toSummaryPC.init();
                }
            }

            RequiredPayPeriodHoursSummaryPC requiredPayPeriodHoursSummaryPC = createRequiredPayPeriodHoursSummaryForEmployee(empID, nameStr, requiredPayPeriodHoursMap, isMultiSelection, rpphAsOfDate);


            FlexTimeSummaryPC flexTimeSummaryPC = null;
            // No panel is built for an employee who has no flex-time entry in the map.
            if ((flexTimeEmpCountMap != null) && m_showFlexTimeSummary) {
                FlexTimeSummaryData flexTimeSumData = flexTimeEmpCountMap.get(empID);
                if (flexTimeSumData != null) {
                    flexTimeSummaryPC = new FlexTimeSummaryPC(m_context, empID, nameStr, flexTimeSumData);
                }
            }

            OneWayShiftSwapSummaryPC oneWayShiftSwapSummaryPC = null;
            if ((oneWayShiftSwapEmpCountMap != null) && m_showOneWayShiftSwapSummary) {
                OneWayShiftSwapSummaryData oneWayShiftSwapSumData = oneWayShiftSwapEmpCountMap.get(empID);
                if (oneWayShiftSwapSumData != null) {
                    oneWayShiftSwapSummaryPC = new OneWayShiftSwapSummaryPC(m_context, empID, nameStr, oneWayShiftSwapSumData);
                }
            }

            // tbSummaries is non-null here because the loop only runs when empIDs is non-empty,
            // which is the same case that fetched it.
            TimeBankSummaryData tbSummaryData =
                    (TimeBankSummaryData) tbSummaries.get(empID);
                // A time-bank panel needs both the licence and data for this employee.
                boolean hasTimeBank = m_showTimeBank && tbSummaryData != null;

            TimeBankSummaryPC tbSummaryPC = null;
            if (hasTimeBank) {
                tbSummaryPC = 
                    new TimeBankSummaryPC(
                        m_context, empID, nameStr, false, tbSummaryData);
                tbSummaryPC.extractParameters(m_context.getRequest());
            }

            if (isMultiSelection) {
                IndentedCollapsibleContainerPC container =
                    new IndentedCollapsibleContainerPC(m_context);
                // The employee ID makes each container's name distinct on the page.
                container.setName("container_" + empID);
                container.setTitle(nameStr);
                container.setIsBorderEnabled(true);
                if (isAccessibilityComplianceMode()) {
					// In accessibility mode, overflowing content scrolls inside the container.
					String overflowHighlighting = "overflow:auto";
					container.setWrapperStyle(overflowHighlighting);
                }

                if (toSummaryPC != null) {
                    // Inner summaries are made non-toggleable so that only the outer employee
                    // container collapses; the same is done for each inner summary below.
                    toSummaryPC.setToggleable(false);
                    container.addComponent(toSummaryPC);
                }

                if (requiredPayPeriodHoursSummaryPC != null) {
                    requiredPayPeriodHoursSummaryPC.setToggleable(false);
                    container.addComponent(requiredPayPeriodHoursSummaryPC);
                }

                if (flexTimeSummaryPC != null) {
                    flexTimeSummaryPC.setToggleable(false);
                    container.addComponent(flexTimeSummaryPC);
                }

                if (oneWayShiftSwapSummaryPC != null) {
                    oneWayShiftSwapSummaryPC.setToggleable(false);
                    container.addComponent(oneWayShiftSwapSummaryPC);
                }

                if (tbSummaryPC != null) {
                    tbSummaryPC.setToggleable(false);
                    container.addComponent(tbSummaryPC);
                }

                m_containerList.add(container);
            } else {
                // With a single employee, each summary becomes its own top-level container, in the
                // same order as the grouped layout.
                if (toSummaryPC != null) {
                    m_containerList.add(toSummaryPC);
                }

                if (requiredPayPeriodHoursSummaryPC != null) {
                    m_containerList.add(requiredPayPeriodHoursSummaryPC);
                }

                if (flexTimeSummaryPC != null) {
                    m_containerList.add(flexTimeSummaryPC);
                }

                if (oneWayShiftSwapSummaryPC != null) {
                    m_containerList.add(oneWayShiftSwapSummaryPC);
                }

                if (tbSummaryPC != null) {
                    m_containerList.add(tbSummaryPC);
                }
            }
        }

        PeopleUtil.initForDisplay(this);

        // Shows the employee's name in the title when exactly one ID is selected.
        if (getSelectedIDSize() == 1) {
            m_contentTitlePC.setItemName(m_localizer.formatName(EmployeeModelHandler.getEmployeeNameByID(m_context, getSelectedIDObject())));
        }
    }

    /**
     * Picks the as-of date in this order: for exactly one employee, the pay period chosen in the
     * request, matched against the loaded list; otherwise, or when that yields null, the picker
     * date; and if that is also null, the current time. With three employees and the picker set to
     * a given day, the as-of date is that day.
     */
    private Date getRequiredPayPeriodHoursAsOfDate(Collection<ID> empIDs, List<RequiredPayPeriodHours> payPeriods) {
        Date asOfDate = null;
        if (empIDs.size() == 1){
            asOfDate = RequiredPayPeriodHoursSummaryPC.extractRequiredPayPeriod(m_context.getRequest());
            asOfDate = RequiredPayPeriodHoursUtil.getSelectedPayPeriod(payPeriods, asOfDate);
        }

        if (asOfDate == null) {
            asOfDate = m_inputDatePicker.getDate();
        }

        if (asOfDate == null) {
            asOfDate = new Date();
        }

        return asOfDate;
    }

    /**
     * Returns null when the map is null, or when this employee has no required-hours entry and no
     * pay periods are loaded; otherwise it builds the component even if the entry is null, so the
     * pay-period list can still be shown.
     */
    private RequiredPayPeriodHoursSummaryPC createRequiredPayPeriodHoursSummaryForEmployee(
            ID empID,
            String name,
            Map<ID, RequiredPayPeriodHours> requiredPayPeriodHoursMap,
            boolean isMultiSelection,
            Date rpphAsOfDate) {
        RequiredPayPeriodHoursSummaryPC summaryPC = null;

        if (requiredPayPeriodHoursMap == null) {
            return summaryPC;
        }

        RequiredPayPeriodHours requiredPayPeriodData = requiredPayPeriodHoursMap
                .get(empID);

        boolean hasPayPeriods = payPeriods != null && !payPeriods.isEmpty();

        if ((requiredPayPeriodData != null) || hasPayPeriods) {
            summaryPC =
                new RequiredPayPeriodHoursSummaryPC(m_context, empID, name, requiredPayPeriodData, rpphAsOfDate, payPeriods);
        }

        return summaryPC;
    }

    /**
     * The ARIA region is enabled only in accessibility mode and only when more than one employee
     * is on the page.
     */
    public void initContentTitle() {
        String pageTitle = i18n(m_bundle, "PEOPLE_TIMEOFF_SUMMARY");
        m_contentTitlePC.setPageTitle(pageTitle);
        if (isAccessibilityComplianceMode() && getPageIDs().size()>1) {
			m_contentTitlePC.setAriaRegion(true);
        }
    }

    protected void initToolbar() {
        ToolbarUtil.addRefreshBtn(m_toolbar, true);
        // Pagination is set up as part of the toolbar, after the refresh button.
        initPagination();
    }

    protected void initPagination() {
        // Lets the user resize the page; any new size goes through the capped setPageIDSize below.
        setPageIDResizeEnabled(true);
        String itemTypeName =
        i18n(
            m_localizer
                .getBundle("com.obritix.web.fs.l10n.FsWebBundle"),
                "SV_PERSON");
        // Paging controls are labelled with the localized person noun and submit the form to load
        // the next set of employees.
        m_toolbar.setPagination(
                itemTypeName,
                this,
                true,
                "pageMediator.submitForm();");
    }

    public Collection getContainers() {
        return m_containerList;
    }

//  UIF: PEOPLE PAGE
    public boolean isCommonMsgEnabled() {
        return true;
    }

//  UIF: PEOPLE PAGE
    public boolean isCreateMode() {
        return false;
    }

//  UIF: PEOPLE PAGE
    public boolean isMultiEdit() {
        return false;
    }

//  UIF: PEOPLE PAGE
    public boolean isPeopleSelectable() {
        return false;
    }

    /**
     * Adds hidden inputs so the selection and edit state are posted back with each form submit.
     */
    @Override
    public String getRequiredHTML() {
        StringBuffer sb = new StringBuffer(super.getRequiredHTML());
		sb.append(
		    HtmlUtil.makeHiddenInput("selectedID",getSelectedID()));	
		sb.append(
		    HtmlUtil.makeHiddenInput("performActionOnID",getPerformActionOnID()));	    
		sb.append(
		    HtmlUtil.makeHiddenInput("editIndex",getEditIndex()));	
        return sb.toString();
    }

    // caps the page size at the limit configured in the database, if any
    @Override
    public void setPageIDSize(int PageIDSize) {
        try {
            String configKey =
                "obritix/People/TimeSummary/pageIDSizeLimit";
            String pageIDSizeFetched =
                BbmManagerFactory.getDBConfigManager().getValue(
                        configKey);
            if (pageIDSizeFetched != null) {
                int iPageIDSizeFetched =
                    Integer.parseInt(pageIDSizeFetched);
                // With a configured limit of 50, a request of 80 becomes 50, a request of 20 stays
                // 20, and a negative request becomes 50 whenever the limit is zero or more; when
                // no value is configured, or it doesn't parse as an integer, the requested size is
                // kept.
                if ((PageIDSize > iPageIDSizeFetched)
                        || ((PageIDSize < 0) && (iPageIDSizeFetched >= 0))) {
                    PageIDSize = iPageIDSizeFetched;
                }
            }
        } catch (Exception e) {
            // keep the requested size if the limit can't be read
        }
        // Always runs, so a failed lookup never blocks the size change.
        super.setPageIDSize(PageIDSize);
    }
}
