/*
 * Shows a collapsible summary box with one row of scheduled, minimum required and balance hours
 * for one employee's pay period, plus a title that can hold a pay period drop-down.
 * initForEmployee loads the data: it turns the chosen period string into a date and fetches the
 * pay periods around today. It then settles on the selected period, loads its hours and checks the
 * user may view that employee's organisation. initForDisplay then builds the list, header and
 * title from those fields. The drop-down posts its choice back under the same request parameter
 * that extractRequiredPayPeriod reads, so a choice survives a page refresh. An inner helper class
 * routes all data loading through the static pay period utility.
 */
package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHours;
import com.obritix.ejb.rm.requests.timeoff.requiredpayperiodhours.RequiredPayPeriodHoursUtil;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.fs.Log;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class RequiredPayPeriodHoursSummaryPC extends CollapsibleContainerPC
{
    private static final long serialVersionUID = 1L;
    private static final Category LOG = Log.initCategory(RequiredPayPeriodHoursSummaryPC.class.getName());

    private static final String DASH = "-";
    /**
     * This name is both the drop-down's form field and the request parameter read back by
     * extractRequiredPayPeriod.
     */
    private static final String REQUIRED_PAY_PERIOD_FN = "requiredPayPeriod";
    public static final int NUMBER_OF_PERIODS_PAST_AND_FUTURE = 6;

    private final ResourceBundle fsWebBundle;

    private final ID empID;
    private final String empName;

    private final ModelHandler modelHandler = new ModelHandler();
    /**
     * Date used to pick the pay period; it is replaced by the date returned from
     * getSelectedPayPeriod during initForEmployee.
     */
    private Date asOfDate;
    private List<RequiredPayPeriodHours> payPeriods;
    /**
     * ISO-8601 text of the selected period's start date, as used for the drop-down option values;
     * getTitleWithSelect overwrites it with the matching period's value.
     */
    private String requiredPayPeriod;
    
    private RequiredPayPeriodHours summaryData;
    
    /**
     * Constructor.
     *
     * @param context the request context
     * @param employeeID the ID of the employee that the summary is for
     */
    public RequiredPayPeriodHoursSummaryPC(RequestContext context, ID employeeID )
    {
        this(context, employeeID, null, null, null, null);
    }
    
    /**
     * Constructor.
     *
     * @param context the request context
     * @param employeeID the ID of the employee that the summary is for
     * @param employeeName the name of the employee that the summary is for
     * @param summary the summary to display
     * @param asOfDate the pay period containing this date is selected
     * @param payPeriods a list of pay periods to choose from
     */
    public RequiredPayPeriodHoursSummaryPC(RequestContext context, ID employeeID, String employeeName, 
        RequiredPayPeriodHours summary, Date asOfDate, List<RequiredPayPeriodHours> payPeriods)
    {
        super(context);
        fsWebBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        this.empID = employeeID;
        this.empName = employeeName;
        this.summaryData = summary;
        this.asOfDate = asOfDate;
        this.payPeriods = payPeriods;

        setName("RequiredPayPeriodHoursSummaryPC_" + empID);
    }

    /**
     * Returns null for a missing or blank parameter; otherwise the value is parsed as an ISO-8601
     * date at second precision, the same format the drop-down writes.
     */
    public static Date extractRequiredPayPeriod(HttpServletRequest request)
    {
        final String value = request.getParameter(REQUIRED_PAY_PERIOD_FN);
        if (StringUtil.isEmptyOrWhiteSpace(value))
        {
            return null;
        }

        return FormatUtils.iso8601SecPrecisionStringToDate(value);
    }

    public String getRequiredPayPeriod()
    {
        return requiredPayPeriod;
    }

    public void setRequiredPayPeriod(String requiredPayPeriod)
    {
        this.requiredPayPeriod = requiredPayPeriod;
    }

    @Override
    public void initForDisplay()
    {
        if (m_isInitializedForDisplay)
        {
            return;
        }

        super.initForDisplay();
        initContent();
    }

    /**
     * The steps must run in this order: the chosen period string becomes asOfDate, the period list
     * is loaded, and asOfDate is replaced by the selected period. Only then are the hours loaded
     * for it. This returns false when no periods come back or the user may not view the employee's
     * organisation. Exceptions from the organisation lookup propagate.
     */
    public boolean initForEmployee() throws Exception
    {
        if (!StringUtil.isEmptyOrWhiteSpace(requiredPayPeriod))
        {
            asOfDate = FormatUtils.iso8601SecPrecisionStringToDate(requiredPayPeriod);
        }

        payPeriods = modelHandler.getListRequiredPayPeriodHoursTimeRangeFuturePast(
            m_context.getUser(),
            empID);

        if (payPeriods == null || payPeriods.isEmpty())
        {
            return false;
        }

        asOfDate = modelHandler.getSelectedPayPeriod(payPeriods, asOfDate);

        summaryData = modelHandler.getRequiredPayPeriodHours(empID, asOfDate);
        
        ID empOrgID = null;
        // Without loaded hours, the organisation is looked up for asOfDate itself; otherwise the
        // one stored on the hours is used.
        if(summaryData == null)
        {
            empOrgID = modelHandler.getOrganizationID(empID, asOfDate);
        }
        else
        {
            empOrgID = summaryData.getEmployeeOrgID();
        }

        if (!RequiredPayPeriodHoursUtil.canView(m_context.getUser(), empOrgID))
        {
            return false;
        }

        return true;
    }

    private void initContent()
    {
        MultiColListPC theListPC =
            OneWayShiftSwapSummaryPC.initContianerAndCreateList(m_context, this);
        createListModel(theListPC);
        initHeader(theListPC);

        String title;
        boolean hasPayPeriod = (payPeriods != null) && !payPeriods.isEmpty();
        // When periods are loaded the drop-down title always wins, so the range and employee-name
        // titles below are used only when no period list was given.
        if (hasPayPeriod)
        {
            title = getTitleWithSelect();
        }
        else if (summaryData == null)
        {
            if (empName == null)
            {
                title = m_localizer.i18n(fsWebBundle, "SCHED_SUMMARY_PAY_PERIOD_SUMMARY", "");
            }
            else
            {
                title = m_localizer.i18n(fsWebBundle, "SCHED_SUMMARY_PAY_PERIOD_SUMMARY_EMP", empName);
            }
        }
        else
        {
            String template;
            if (empName == null)
            {
                template = i18n(fsWebBundle, "SCHED_SUMMARY_PAY_PERIOD_SUMMARY_RANGE");
            }
            else
            {
                template = i18n(fsWebBundle, "SCHED_SUMMARY_PAY_PERIOD_SUMMARY_EMP_RANGE");
            }

            // Format dates.
            String start = formatDate(summaryData.getStartDate());
            String end = formatDate(summaryData.getEndDate());
            Object[] args = { start, end, empName };
            title = BPMessageFormat.format(template, args);
        }
        setTitle(title);
    }

    private String getTitleWithSelect()
    {
        Collection<StringsPair> options = new ArrayList<StringsPair>();
        // Options are compared to the current period by reference, so only the object found in
        // this same list is marked selected.
        RequiredPayPeriodHours current = findPayPeriod();
        for (RequiredPayPeriodHours payPeriod : payPeriods)
        {
            String[] dates = formatDates(payPeriod.getStartDate(),
                                         payPeriod.getEndDate(),
                                         payPeriod.getTimeZone());
            String start = dates[0];
            String end = dates[1];
            String text = m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "RANGE_SEPARATOR", start, end);
            // Each option's value is its period start as ISO-8601 text, which round-trips through
            // extractRequiredPayPeriod or initForEmployee back to a date.
            String value = FormatUtils.dateToISO8601SecPrecisionString(payPeriod.getStartDate());
            if (payPeriod == current)
            {
                // The selected value is taken from the matching period, so the drop-down shows the
                // period that contains asOfDate. If none matches, the earlier value stays.
                requiredPayPeriod = value;
            }
            options.add(new StringsPair(value, text));
        }
        // Changing the selection triggers a page refresh that discards unsaved changes, which
        // sends the new value as the request parameter.
        String select =
            HtmlUtil.makeSelectInput(REQUIRED_PAY_PERIOD_FN,
                                     requiredPayPeriod,
                                     "pageMediator.refreshPageIgnoringChanges(true);",
                                     options);

        String template = i18n(fsWebBundle, "SCHED_SUMMARY_PAY_PERIOD_SUMMARY");
        Object[] args = {select};

        return BPMessageFormat.format(template, args);
    }

    /**
     * @return the user selected pay period, if it exists, otherwise null
     */
    private RequiredPayPeriodHours findPayPeriod()
    {
        // Returns the first period whose range includes asOfDate, or null when there is no list,
        // no date or no match.
        if ((payPeriods == null) || (asOfDate == null))
        {
            return null;
        }

        for (RequiredPayPeriodHours payPeriod : payPeriods)
        {
            if (payPeriod.includes(asOfDate))
            {
                return payPeriod;
            }
        }

        return null;
    }

    private String formatDate(Date date)
    {
        if (date == null)
        {
            return "";
        }

        TimeZone viewTimeZone = m_context.getViewingTimeZone();
        return m_localizer.formatDate(date, viewTimeZone, "DATE_FORMAT");
    }

    /**
     * Start and end are formatted in the viewing time zone, shifted so the shown range fits how
     * the period's zone lines up with it. For example, a viewer at UTC+2 and a period zone at
     * UTC-5 give offsets of 2h and -5h. Since 2h is greater, the end date is moved back one day. A
     * viewer west of the period zone gets the start moved forward one day instead.
     */
    private String[] formatDates(Date startDate, Date endDate, TimeZone payPeriodTimezone)
    {
        String[] dates = new String[2];

        TimeZone viewTimeZone = m_context.getViewingTimeZone();
        // Equal zones need no shift, and both dates are formatted as stored.
        if (viewTimeZone.equals(payPeriodTimezone))
        {
            dates[0] = formatDate(startDate);
            dates[1] = formatDate(endDate);
        }
        else if (viewTimeZone.getOffset(startDate.getTime()) >
                 payPeriodTimezone.getOffset(startDate.getTime()))
        {
            dates[0] = formatDate(startDate);
            dates[1] = formatDate(DateUtil.addDays(endDate, viewTimeZone, -1));
        }
        else
        {
            dates[0] = formatDate(DateUtil.addDays(startDate, viewTimeZone, 1));
            dates[1] = formatDate(endDate);
        }

        return dates;
    }

    private void createListModel(final MultiColListPC theListPC)
    {
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(1);

        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

        // With no hours loaded, each of the three columns shows a dash, so the row still matches
        // the header.
        if (summaryData == null)
        {
            addMinutesData(DASH, rowData);
            addMinutesData(DASH, rowData);
            addMinutesData(DASH, rowData);
        }
        else
        {
            // Column order must match initHeader: scheduled minutes under current hours, then
            // minimum required, then balance.
            addMinutesData(summaryData.getScheduledMinutes(), rowData);
            addMinutesData(summaryData.getMinimumRequiredMinutes(), rowData);
            addMinutesData(summaryData.getBalanceMinutes(), rowData);
        }

        // Fills the blank 60% filler column added last in initHeader.
        rowData.add("");

        listModel.add(rowData);
        theListPC.setListModel(listModel);
    }

    private void initHeader(final MultiColListPC theListPC)
    {
        TableHeaderPC header = theListPC.getHeader();
        String label;

        label = i18n(fsWebBundle, "SUMMARY_REQUESTS_CURRENT_HOURS");
        header.addColumnHeaderData(null, label, "tbl2ndHdrRight");

        label = i18n(fsWebBundle, "SUMMARY_REQUESTS_MINIMUM_REQUIRED_HOURS");
        header.addColumnHeaderData(null, label, "tbl2ndHdrRight");

        label = i18n(fsWebBundle, "SUMMARY_REQUESTS_BALANCE");
        header.addColumnHeaderData(null, label, "tbl2ndHdrRight");

        header.addColumnHeaderData(null, "", "60%", "tbl2ndHdrRight", false);
    }

    private void addMinutesData(int minutes, DefaultMultiColumnNodeData rowData)
    {
        // Minutes are shown as a localized duration in decimal hours rather than as raw minutes.
        addMinutesData(m_localizer.formatDurationInDecimalHours(minutes), rowData);
    }

    private void addMinutesData(String text, DefaultMultiColumnNodeData rowData)
    {
        rowData.add(text, "text-align:right");
    }

    class ModelHandler
    {
        List<RequiredPayPeriodHours> getListRequiredPayPeriodHoursTimeRangeFuturePast(User user,
            ID empID)
        {
            // The range is built around the current time, using the constant as the number of
            // periods to include in the past and future.
            return RequiredPayPeriodHoursUtil.getListRequiredPayPeriodHoursTimeRangeFuturePastForDisplay(
                user,
                empID,
                new Date(),
                NUMBER_OF_PERIODS_PAST_AND_FUTURE);
        }

        Date getSelectedPayPeriod(List<RequiredPayPeriodHours> payPeriods, Date asOfDate)
        {
            return RequiredPayPeriodHoursUtil.getSelectedPayPeriod(payPeriods, asOfDate);
        }

        RequiredPayPeriodHours getRequiredPayPeriodHours(ID empID, Date asOfDate)
        {
            return RequiredPayPeriodHoursUtil.getRequiredPayPeriodHours(
                empID,
                asOfDate);
        }

        ID getOrganizationID(ID empID, Date asOfDate) throws Exception
        {
            // The same date is passed as both the start and the end of the lookup range, so the
            // organisation on that single day is returned.
            return RequiredPayPeriodHoursUtil.getOrganizationID(empID, asOfDate, asOfDate);
        }
    }
}
