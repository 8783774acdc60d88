/*
 * Builds a paged time-off summary view for one or more employees, with time-off, flex-time,
 * one-way shift swap and time bank sections. The constructor reads license and permission flags
 * once. loadData then fetches each kind of summary in bulk for the current page of employee IDs
 * and builds one set of components per employee into m_containerList, which getContainers hands to
 * the page for rendering. With several employees, each one's sections go into an indented,
 * bordered container titled with that employee's name, and a date picker drives the time-off
 * figures. With one employee, the sections are listed directly.
 */
package com.obritix.web.rm.people.timeoffsummary;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.PeoplePM;
import com.obritix.web.bbm.people.PeopleUtil;
import com.obritix.web.fs.schedule.summary.FlexTimeSummaryData;
import com.obritix.web.fs.schedule.summary.FlexTimeSummaryPC;
import com.obritix.web.fs.schedule.summary.OneWayShiftSwapSummaryData;
import com.obritix.web.fs.schedule.summary.OneWayShiftSwapSummaryPC;
import com.obritix.web.fs.schedule.summary.ScheduleSummaryMH;
import com.obritix.web.fs.schedule.summary.TimeBankSummaryData;
import com.obritix.web.fs.schedule.summary.TimeBankSummaryPC;
import com.obritix.web.fs.schedule.summary.TimeOffSummaryPC;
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
import java.util.Map;
import java.util.ResourceBundle;

public class TOSummaryPM extends WorkpanePageModel
        implements ContainersInRowsPM, PeoplePM {

    /**
     * Looked up through m_localizer during field initialization, so the page title key in
     * initContentTitle comes from this bundle.
     */
    private final ResourceBundle m_bundle = m_localizer.getBundle(
            "com.obritix.web.rm.l10n.RmWebBundle");
    /**
     * Filled by loadData and returned as-is by getContainers.
     */
    private final ContainerList m_containerList = new ContainerList(this, 10);

    /**
     * 是否显示Time bank
     */
    private final boolean m_showTimeBank;
    /**
     * Each of these three flags is read once per page model from the user's authorizations and
     * decides whether that summary is fetched and shown.
     */
    private final boolean m_showTOSummary;
    private final boolean m_showFlexTimeSummary;
    private final boolean m_showOneWayShiftSwapSummary;
    private final DatePickerPC m_inputDatePicker;

    public TOSummaryPM(RequestContext context) {
        super(context, 1);
        m_showTimeBank = ScheduleSummaryMH.checkLicense("Time-bank");
        m_showTOSummary = m_context.getUser().isAuthorized(
                "TOM.VIEWAVAILABLETIMEOFF");
        m_showFlexTimeSummary = m_context.getUser().isAuthorized(
                "FT.VIEWREQUESTSFOREMPLOYEE");
        m_showOneWayShiftSwapSummary = m_context.getUser().isAuthorized(
                "SS.VIEWREQUESTSFOREMPLOYEE");
        // The picker is always created and registered, but loadData only wires it up and shows it
        // in the content title when more than one employee is on the page.
        m_inputDatePicker = new DatePickerPC(m_context, "inputDate");
        addChildComponent(m_inputDatePicker);
        setDefaultPageIDSize(10);
    }

    static public PageModel getInstance(RequestContext context) {
        return WorkpanePageModel.getInstance(context, TOSummaryPM.class);
    }

    protected void loadData() throws Exception {
        Collection<ID> empIDs = getPageIDs();
        // A single employee gets no name lookup, so nameStr stays null for that employee's
        // sections, and the title item name is set at the end instead.
        boolean isMultiSelection = empIDs.size() > 1;
        Map empNames;
        if (isMultiSelection) {
            empNames = EmployeeModelHandler.getEmployeeNamesByIDs(m_context, empIDs);
        } else {
            empNames = Collections.emptyMap();
        }
        if (isMultiSelection) {
            m_inputDatePicker.setOnChangeJS("pageMediator.refreshPage();");
            // Defaults to today only when no date came in, so a date picked by the user survives
            // the refresh triggered on change.
            if (m_inputDatePicker.getDate() == null) {
                m_inputDatePicker.setDate(new Date());
            }
            m_contentTitlePC.setActiveComponent(m_inputDatePicker);

        }
        // Stays null only when empIDs is empty, and then the loop below never runs, so the get on
        // tbSummaries never sees null.
        HashMap tbSummaries = null;
        if (empIDs.size() > 0) {
            tbSummaries = ScheduleSummaryMH.getTimeBankingSummaries(
                    m_context, empIDs);
        }

        HashMap empTOSummaryMap = null;
        // Bulk time-off figures are fetched only for multi-selection, and only then does the loop
        // use this map; a single employee's component loads its own data through init().
        if (m_showTOSummary && isMultiSelection) {
            empTOSummaryMap = ScheduleSummaryMH.getTimeOffSummary(
                    m_context, empIDs, m_inputDatePicker.getDate(), false);
        }
        Map<ID, OneWayShiftSwapSummaryData> oneWayShiftSwapEmpCountMap = null;
        if (m_showOneWayShiftSwapSummary) {
            // The swap and flex-time queries take the page IDs as a new HashSet rather than the
            // page's collection.
            oneWayShiftSwapEmpCountMap = ScheduleSummaryMH.getOneWayShiftSwapSummary(
                    m_context, new HashSet<ID>(empIDs));
        }
        Map<ID, FlexTimeSummaryData> flexTimeEmpCountMap = null;
        if (m_showFlexTimeSummary) {
            flexTimeEmpCountMap = ScheduleSummaryMH.getFlexTimeSummary(
                    m_context, new HashSet<ID>(empIDs));
        }

        for (ID empID : empIDs) {
            EmployeeName empName = (EmployeeName)empNames.get(empID);
            String nameStr = empName == null ? null : m_localizer.formatName(empName);
            TimeOffSummaryPC toSummaryPC = null;
            if(m_showTOSummary){
                toSummaryPC = new TimeOffSummaryPC(m_context, empID, nameStr, false);
                toSummaryPC.extractParameters(m_context.getRequest());
                if (isMultiSelection) {
                    toSummaryPC.setInputDate(m_inputDatePicker.getDate());
                    // The year start is worked out per employee from the picked date and the
                    // time-off year the component holds after extractParameters, so those two
                    // calls must come before this one.
                    Calendar timeOffYearStart = ScheduleSummaryMH.getEmployeeYearStart(
                        m_context, empID, m_inputDatePicker.getDate(),
                            toSummaryPC.getTimeOffYear());
                    toSummaryPC.init((Collection) empTOSummaryMap.get(empID), timeOffYearStart);
                } else {
                    toSummaryPC.init();
                }
            }

            FlexTimeSummaryPC flexTimeSummaryPC = null;
            // A missing map entry means that employee gets no flex-time section, not an empty one;
            // the swap section below follows the same rule.
            if (flexTimeEmpCountMap != null && m_showFlexTimeSummary) {
                FlexTimeSummaryData flexTimeSumData = flexTimeEmpCountMap.get(empID);
                if (flexTimeSumData != null) {
                    flexTimeSummaryPC = new FlexTimeSummaryPC(m_context,
                            empID, nameStr, flexTimeSumData);
                }
            }

            OneWayShiftSwapSummaryPC oneWayShiftSwapSummaryPC = null;
            if (oneWayShiftSwapEmpCountMap != null && m_showOneWayShiftSwapSummary) {
                OneWayShiftSwapSummaryData oneWayShiftSwapSumData = oneWayShiftSwapEmpCountMap.get(
                        empID);
                if (oneWayShiftSwapSumData != null) {
                    oneWayShiftSwapSummaryPC = new OneWayShiftSwapSummaryPC(
                            m_context, empID, nameStr, oneWayShiftSwapSumData);
                }
            }

            TimeBankSummaryData tbSummaryData
                    = (TimeBankSummaryData) tbSummaries.get(empID);
            // Needs both the license flag and data for this employee, so licensed users still see
            // no time bank section for employees with no summary entry.
            boolean hasTimeBank = m_showTimeBank && tbSummaryData != null;
            TimeBankSummaryPC tbSummaryPC = null;
            if (hasTimeBank) {
                boolean hideTimeBankDetailsLink = false;
                tbSummaryPC = new TimeBankSummaryPC(m_context, empID, nameStr,
                        hideTimeBankDetailsLink, tbSummaryData);
                tbSummaryPC.extractParameters(m_context.getRequest());
            }

            // In multi-selection, every section is made non-toggleable and the order inside the
            // container is time off, flex time, shift swap, time bank; single mode adds the same
            // sections in the same order without a wrapper.
            if (isMultiSelection) {
                IndentedCollapsibleContainerPC container = new IndentedCollapsibleContainerPC(m_context);
                // The name is built from the employee ID, so each employee's container gets a
                // distinct name on the page.
                container.setName("container_" + empID);
                container.setTitle(nameStr);
                container.setIsBorderEnabled(true);
                // Accessibility mode sets only an overflow:auto wrapper style, letting wide
                // content scroll inside the bordered box.
                if(isAccessibilityComplianceMode()){
                    String overflowHighlighting = "overflow:auto";
                    container.setWrapperStyle(overflowHighlighting);
                }

                if (toSummaryPC != null) {
                    toSummaryPC.setToggleable(false);
                    container.addComponent(toSummaryPC);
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
                if (toSummaryPC != null) {
                    m_containerList.add(toSummaryPC);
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
        // Runs after all containers are built, and before the single-employee title name is set.
        PeopleUtil.initForDisplay(this);
        // Looks up the name separately because in single mode empNames is empty and no name was
        // formatted in the loop.
        if(getSelectedIDSize()==1){
            m_contentTitlePC.setItemName(m_localizer.formatName
                (EmployeeModelHandler.getEmployeeNameByID(m_context, getSelectedIDObject())));
        }
    }

    public void initContentTitle() {
        String pageTitle = i18n(m_bundle, "PEOPLE_TIMEOFF_SUMMARY");
        m_contentTitlePC.setPageTitle(pageTitle);
        // The aria region is turned on only when accessibility mode is on and the page holds more
        // than one employee, which matches the multi-selection layout.
        if (isAccessibilityComplianceMode() && getPageIDs().size() > 1) {
            m_contentTitlePC.setAriaRegion(true);
        }
    }

    protected void initToolbar() {
        ToolbarUtil.addRefreshBtn(m_toolbar, true);
        initPagination();
    }

	/**
	 * Page size can be changed by the user, the item type label comes from the FS bundle's person
	 * key, and a pagination change submits the whole form.
	 */
	protected void initPagination() {
		setPageIDResizeEnabled(true);
		String itemTypeName = i18n(m_localizer
				.getBundle("com.obritix.web.fs.l10n.FsWebBundle"),
				"SV_PERSON");
		m_toolbar.setPagination(itemTypeName, this, true,
				"pageMediator.submitForm();");
	}

    public Collection getContainers() {
        return m_containerList;
    }

    /**
     * Used only for the per-employee wrappers in multi-selection.
     */
    public class IndentedCollapsibleContainerPC extends CollapsibleContainerPC {

        public IndentedCollapsibleContainerPC(RequestContext context) {
            super(context);
        }

        @Override
        public String getCollapsibleContentClass() {
            // Content gets the hidden class only when collapsed and toggleable; otherwise it
            // always gets the indented visible class.
            if (getCollapsed() && isToggleable()) {
                return "invisibleDivObject";
            } else {
                return "visibleDivObjectIndented";
            }
        }
    }

    public boolean isCommonMsgEnabled() {
        return true;
    }

    public boolean isCreateMode() {
        return false;
    }

    public boolean isMultiEdit() {
        return false;
    }

    public boolean isPeopleSelectable() {
        return false;
    }

   @Override
	public String getRequiredHTML() {
		// Adds selectedID, performActionOnID and editIndex as hidden inputs after the base HTML.
		StringBuffer sb = new StringBuffer(super.getRequiredHTML());
		sb.append(HtmlUtil.makeHiddenInput("selectedID", getSelectedID()));
		sb.append(HtmlUtil.makeHiddenInput("performActionOnID",
				getPerformActionOnID()));
		sb.append(HtmlUtil.makeHiddenInput("editIndex", getEditIndex()));
		return sb.toString();
	}
	
    /**
     * Limits any requested page size with the value stored under the config key. For example, a
     * request of 50 with a stored "20" becomes 20, a request of 5 stays 5, and a negative request
     * with a stored "20" also becomes 20.
     */
    @Override
    public void setPageIDSize(int PageIDSize){
        try {
            String configKey = "obritix/People/TimeSummary/pageIDSizeLimit";
            String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue(configKey);
            // With no stored value, or if the lookup or the parse throws, the requested size is
            // passed to the base class unchanged.
            if (pageIDSizeFetched != null) {
                int iPageIDSizeFetched =  Integer.parseInt(pageIDSizeFetched);
                if (PageIDSize > iPageIDSizeFetched || ((PageIDSize < 0) && (iPageIDSizeFetched >= 0))) {
                    PageIDSize = iPageIDSizeFetched;
                }
            }
        } catch (Exception e) {
        }
        super.setPageIDSize(PageIDSize);
    }
}
