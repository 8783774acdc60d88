/*
 * Shows a collapsible summary box with a one-row table of approved, limit and remaining one-way
 * shift swap request counts for one employee. The caller builds the component, may hand it data
 * through a constructor or init, and then calls initForDisplay, which builds the list, its header
 * and the title from the stored data. The shared static helper that sets up the container and
 * creates the list is also used by the required pay period hours summary. With no data, the table
 * has headers but no row, and the title has no date range.
 */
package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.web.fs.Log;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class OneWayShiftSwapSummaryPC extends CollapsibleContainerPC
{
    private static final long serialVersionUID = 1L;
    private static final Category LOG = Log.initCategory(OneWayShiftSwapSummaryPC.class.getName());
    private final ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
    private final ID empID;
    private final String empName;
    
    private OneWayShiftSwapSummaryData summaryData;
    
    private static final String [] SIMPLE_HEADER_RB_KEYS = new String [] {
        "SUMMARY_REQUESTS_APPROVED",
        "SUMMARY_REQUESTS_LIMIT",
        "SUMMARY_REQUESTS_REMAINING" };
    
    /**
     * Uses the signed-in user's employee ID with no name and no data, so the title takes the plain
     * form and the table has no row until init supplies data.
     */
    public OneWayShiftSwapSummaryPC(RequestContext context )
    {
        this(context, context.getUser().getEmployeeID(), null, null);
    }
    public OneWayShiftSwapSummaryPC(RequestContext context, ID employeeID, String employeeName, OneWayShiftSwapSummaryData summary)
    {
        super(context);
        this.empID = employeeID;
        this.empName = employeeName;
        this.summaryData = summary;
        
        // The employee ID makes the component name unique per employee; a null ID is joined as the
        // text "null".
        setName("OneWayShiftSwapSummaryPC_" + empID);
    }

    public void init(OneWayShiftSwapSummaryData summary)
    {
        try
        {
            this.summaryData = summary;
        }
        catch (Exception ex)
        {
            LOG.l7dError("MSG_SCHED_SUMMARY_NO_ONE_WAY_SHIFT_SWAP_SUMMARY", ex);
            addPageMessage(
                3,
                "MSG_SCHED_SUMMARY_NO_ONE_WAY_SHIFT_SWAP_SUMMARY",
                "com.obritix.web.fs.l10n.FsWebBundle");
        }
    }

    @Override
    public void initForDisplay()
    {
        // Once the flag is set, later calls return at once, so the list and title are not built a
        // second time.
        if (m_isInitializedForDisplay)
        {
            return;
        }

        super.initForDisplay();
        initContent();
    }

    private void initContent()
    {
        // The list is created and attached to this container before the model and header are
        // filled in, and the header always gets its columns even when there is no data.
        MultiColListPC theListPC = initContianerAndCreateList(m_context, this);
        createOneWayShiftSwapListModel(theListPC, summaryData);

        initHeader(theListPC, SIMPLE_HEADER_RB_KEYS);

        String title;
        if (summaryData == null)
        {
            // With no data there are no dates, so the title is either the plain text or a template
            // whose {0} is the employee name.
            if (empName == null)
            {
                title = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY");
            }
            else
            {
                String template = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY_EMP");
                Object [] args = { empName };
                title = BPMessageFormat.format(template, args);
            }
        }
        else
        {
            String template;
            if (empName == null)
            {
                template = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY");
            }
            else
            {
                template = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY_EMP_DATE");
            }

            // Format dates.
            TimeZone viewTimeZone = m_context.getViewingTimeZone();
            String start = m_localizer.formatDate(summaryData.getStartDate(), viewTimeZone, "DATE_FORMAT");
            String end = m_localizer.formatDate(summaryData.getEndDate(), viewTimeZone, "DATE_FORMAT");
            // The argument order is fixed by the templates: {0} start date, {1} end date, {2}
            // employee name; the plain template ignores the name.
            Object[] args = { start, end, empName };
            title = BPMessageFormat.format(template, args);
        }
        setTitle(title);
    }
    
    /**
     * Builds a single row whose three numbers line up with the three labelled header columns, plus
     * an empty cell for the blank filler column.
     */
    private void createOneWayShiftSwapListModel(final MultiColListPC theListPC,
        SimpleRequestSummaryData summaryData)
    {
        // No summmary data -- nothing to display!
        if (summaryData == null)
        {
            return;
        }

        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(1);

        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

        addNumData(summaryData.getApproved(), rowData);
        addNumData(summaryData.getLimit(), rowData);
        addNumData(summaryData.getRemaining(), rowData);
        
        // This empty cell fills the 60% wide filler column that initHeader adds last.
        rowData.add("");

        listModel.add(rowData);
        theListPC.setListModel(listModel);
    }

    private void initHeader(final MultiColListPC theListPC, String [] rbKeys)
    {
        TableHeaderPC header = theListPC.getHeader();
        for (int i = 0; i < rbKeys.length; i++)
        {
            String label = i18n(bundle, rbKeys[i]);

            if ("SUMMARY_REQUESTS_REMAINING".equals(rbKeys[i]))
            {
                // The remaining label is itself a template whose {0} gets the period name, giving
                // for example the monthly form when the period is 0.
                label = getRemainingColumTitle(label);
            }

            header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
        }
        // A blank, wide last column pushes the three number columns to the left.
        header.addColumnHeaderData(null, "", "60%", "tbl2ndHdrRight", false);
    }
    
    private String getRemainingColumTitle(String label)
    {
        Object [] args = new Object []{ getPeriodName() };
        return BPMessageFormat.format(label, args);
    }

    /**
     * A period of 0 picks the month label and any other value the quarter label; with no data the
     * name is empty.
     */
    private String getPeriodName()
    {
        if (summaryData == null)
        {
            return "";
        }

        return  (summaryData.getPeriod() == 0) 
                    ? i18n(bundle, "FLEX_TIME_SUMMARY_MONTH")
                    : i18n(bundle, "FLEX_TIME_SUMMARY_QUARTER");
    }
    /**
     * Turns the parent into a bordered box whose template "{0}" renders only its first child, then
     * adds a disabled list without row headers as that child.
     */
    public static final MultiColListPC initContianerAndCreateList(RequestContext context, CollapsibleContainerPC parentPC)
    {
        // Create and initial the multi columns list page component.
        MultiColListPC theListPC = new MultiColListPC(context, false);
        theListPC.setEnabled(false);
        theListPC.setHasRowHeaders(false);

        parentPC.setStyleClass("border1px");
        parentPC.setTemplate("{0}");
        parentPC.addComponent(theListPC);
        
        return theListPC;
    }


    private void addNumData(int num, DefaultMultiColumnNodeData rowData)
    {
        // Numbers are formatted for the user's locale and right-aligned to match the right-aligned
        // header cells.
        rowData.add(m_localizer.formatNumber(num), "text-align:right");
    }
 
}
