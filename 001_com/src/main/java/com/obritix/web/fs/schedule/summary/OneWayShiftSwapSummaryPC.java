/*
 * Shows one employee's one-way shift swap totals as a read-only table with one row: approved,
 * limit and remaining, plus an empty filler column. The data comes from the constructor or from
 * init, and initForDisplay builds the list, headers and title from it only once. When the data is
 * null, no row is added, but the headers and a title are still shown. Without an employee name,
 * the same title key is used whether or not data is present.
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
	
	/**
	 * This initializer runs after the superclass constructor returns, so it needs the inherited
	 * m_localizer to be set by then.
	 */
	private final ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
	// the employee id the one way shift swap summary is for
	private final ID empID;
	// the employee name
	private final String empName;
    // the actual data summary is generated from. It can be null when no data is received
    private OneWayShiftSwapSummaryData summaryData;
    
    /**
     * The order of these keys must match the order of the cells added in
     * createOneWayShiftSwapListModel: approved, limit, then remaining.
     */
    private static final String[] SIMPLE_HEADER_RB_KEYS;
    static
    {
        SIMPLE_HEADER_RB_KEYS = new String[3];
        SIMPLE_HEADER_RB_KEYS[0] = "SUMMARY_REQUESTS_APPROVED";
        SIMPLE_HEADER_RB_KEYS[1] = "SUMMARY_REQUESTS_LIMIT";
        SIMPLE_HEADER_RB_KEYS[2] = "SUMMARY_REQUESTS_REMAINING";
    }

    public OneWayShiftSwapSummaryPC(RequestContext context)
    {
        // Uses the signed-in user's employee ID with no name and no data, so the generic title is
        // shown unless init supplies data first.
        this(context, context.getUser().getEmployeeID(), null, null);
	}

    public OneWayShiftSwapSummaryPC(RequestContext context, ID employeeID, String employeeName, OneWayShiftSwapSummaryData summary)
    {
        super(context);
        
        empID = employeeID;
        empName = employeeName;
        this.summaryData = summary;
        
        // The employee ID is part of the component name, so instances for different employees are
        // named apart; a null ID gives "null".
        setName("OneWayShiftSwapSummaryPC_" + empID);
    }
    
	/**
	 * Must be called before initForDisplay, because the content is built only once from the
	 * summaryData held at that point.
	 */
	public void init(OneWayShiftSwapSummaryData summary)
    {
        try
        {
        	this.summaryData = summary;
        }
        catch (Exception ex)
        {
            LOG.l7dError("MSG_SCHED_SUMMARY_NO_ONE_WAY_SHIFT_SWAP_SUMMARY", ex);
            addPageMessage(3, "MSG_SCHED_SUMMARY_NO_ONE_WAY_SHIFT_SWAP_SUMMARY", "com.obritix.web.fs.l10n.FsWebBundle");
        }
    }
    
	@Override
	public void initForDisplay()
	{
        // Without this early return, a repeated call would add a second list component through
        // initContent.
        if (m_isInitializedForDisplay) {return;} // initialize only once
        super.initForDisplay();
		
		initContent();
	}
	
	private void initContent()
	{
        MultiColListPC theListPC = initContianerAndCreateList(m_context, this);

        createOneWayShiftSwapListModel(theListPC, summaryData);
        
        initHeader(theListPC, SIMPLE_HEADER_RB_KEYS);
        
        String title;
        // With data and a name, the dates are formatted in the viewing time zone and passed with
        // the name as a three-value array: start, end, name. No period name is passed, unlike the
        // flex-time title.
        if (summaryData == null)
        {
        	if (empName == null)
        	{
              title = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY");
        	}
        	else
        	{	
        		String template = i18n(bundle, "SCHED_SUMMARY_ONE_WAY_SS_SUMMARY_EMP");
      	      	Object[] args = new Object[] { empName };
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
        	
        	TimeZone viewTimeZone = m_context.getViewingTimeZone();
        	String start = m_localizer.formatDate(summaryData.getStartDate(), viewTimeZone, "DATE_FORMAT");
        	String end = m_localizer.formatDate(summaryData.getEndDate(), viewTimeZone, "DATE_FORMAT");
        	Object[] args = new Object[] { start, end, empName};

        	title = BPMessageFormat.format(template, args);
        }

        setTitle(title);
	}

	private void createOneWayShiftSwapListModel(MultiColListPC theListPC, SimpleRequestSummaryData summaryData)
	{
		if (summaryData == null)
		{
			return;
		}

		List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(1);
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

        addNumData(summaryData.getApproved(), rowData);
        addNumData(summaryData.getLimit(), rowData);
        addNumData(summaryData.getRemaining(), rowData);
        // This cell fills the fourth column, which initHeader adds with a 60% width.
        rowData.add(""); // empty cell for the filler column

        listModel.add(rowData);
        theListPC.setListModel(listModel);
	}

	private void initHeader(MultiColListPC theListPC, String[] rbKeys)
	{
        TableHeaderPC header = theListPC.getHeader();
        for (int i = 0; i < rbKeys.length; i++)
        {
        	String label = i18n(bundle, rbKeys[i]);

        	// Only the remaining column's label gets the period name put in; the other labels are
        	// used as localized.
        	if ("SUMMARY_REQUESTS_REMAINING".equals(rbKeys[i]))
        	{
        		label = getRemainingColumTitle(label);
        	}
        	
        	header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
        }
        
        header.addColumnHeaderData(null, "", "60%", "tbl2ndHdrRight", false);
	}

	private String getRemainingColumTitle(String label)
	{
		Object[] args = new Object[] { getPeriodName()};
	      	
		// The period name fills placeholder {0}. For example, period 0 puts in the month text, and
		// null data puts in "".
		return BPMessageFormat.format(label, args);
	}

	private String getPeriodName()
	{
		if (summaryData == null)
		{
			return "";
		}
		
		// This reuses the flex-time month and quarter keys; any period other than 0 counts as
		// quarter.
		return summaryData.getPeriod() == 0 ? i18n(bundle, "FLEX_TIME_SUMMARY_MONTH") : i18n(bundle, "FLEX_TIME_SUMMARY_QUARTER");
	}
	
	/**
	 * Package-private and static, so other classes in this package can reuse it. It styles the
	 * parent container and adds the list to it, then returns the list so the caller can fill in
	 * its model and header.
	 */
	static final MultiColListPC initContianerAndCreateList(RequestContext context, CollapsibleContainerPC parentPC)
    {	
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
		// Numbers are formatted for the locale and right-aligned, to match the right-aligned
		// column headers.
		rowData.add(m_localizer.formatNumber(num), "text-align:right");
	}

}
