/*
 * Shows one employee's flex-time totals as a read-only table with one row: number taken, limit and
 * remaining, plus an empty filler column. The data comes from the constructor or from init, and
 * initForDisplay builds the list, headers and title from it only once. When the data is null, no
 * row is added, but the headers and a title are still shown. The title uses one of four localized
 * templates, chosen by whether data and an employee name are present.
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
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

public class FlexTimeSummaryPC extends CollapsibleContainerPC
{
	private static final long serialVersionUID = 3762173824856470490L;
	
	private static final Category LOG = Log.initCategory(FlexTimeSummaryPC.class.getName());
	/**
	 * This initializer runs after the superclass constructor returns, so it relies on the
	 * inherited m_localizer being assigned by then.
	 */
	private final ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
	// the employee id the flextime summary is for
	private final ID empID;
	// the employee name
	private final String empName;
    // the actual data summary is generated from. It can be null when no data is received
    private FlexTimeSummaryData summaryData;
    
    /**
     * The order of these keys must match the order of the addNumData calls in
     * createFlexTimeSummaryListModel: taken (approved), limit, then remaining.
     */
    private static final String[] SIMPLE_HEADER_RB_KEYS;
    static
    {
         SIMPLE_HEADER_RB_KEYS = new String[3];
    	 SIMPLE_HEADER_RB_KEYS[0] = "FLEX_TIME_SUMMARY_NUMBER_TAKEN";
         SIMPLE_HEADER_RB_KEYS[1] = "FLEX_TIME_SUMMARY_LIMIT";
         SIMPLE_HEADER_RB_KEYS[2] = "FLEX_TIME_SUMMARY_REMAINING";
    }
	
	public FlexTimeSummaryPC(RequestContext context)
    {
        // Uses the signed-in user's employee ID with no name and no data, so the title falls back
        // to the no-data, no-name text until init supplies data.
        this(context, context.getUser().getEmployeeID(), null, null);
	}
	
	public FlexTimeSummaryPC(RequestContext context, ID employeeID, String employeeName, FlexTimeSummaryData summary)
    {
        super(context);
        
        empID = employeeID;
        empName = employeeName;
        this.summaryData = summary;
        
        // The employee ID goes into the component name so that summaries for different employees
        // get different names; a null ID gives the suffix "null".
        setName("FlexTimeSummaryPC_" + empID);
    }

	/**
	 * Takes effect only if called before initForDisplay, because the content is built once from
	 * whatever summaryData holds at that point.
	 */
	public void init(FlexTimeSummaryData summary)
    {
        try
        {
        	this.summaryData = summary;
        }
        catch (Exception ex)
        {
            LOG.l7dError("FLEX_TIME_SUMMARY_GENERAL_ERROR_MESSAGE=", ex);
            addPageMessage(3, "FLEX_TIME_SUMMARY_GENERAL_ERROR_MESSAGE=", "com.obritix.web.fs.l10n.FsWebBundle");
        }
    }
    
	@Override
	public void initForDisplay()
	{
        // Without this early return, a repeated call would run initContent again and add a second
        // list component to the container.
        if (m_isInitializedForDisplay) {return;} // initialize only once
        super.initForDisplay();
		
		initContent();
	}
	
	private void initContent()
	{
        MultiColListPC theListPC = initContianerAndCreateList(m_context, this);

        createFlexTimeSummaryListModel(theListPC, summaryData);
        
        initHeader(theListPC, SIMPLE_HEADER_RB_KEYS);
        
        String title;
        // With no data, the title shows only the employee name, if there is one. With data, both
        // templates get the same array of start date, end date, period name and name, and empName
        // is null in it when no name was given.
        if (summaryData == null)
        {
        	if (empName == null)
        	{
              title = i18n(bundle, "FLEX_TIME_SUMMARY_TITLE_NO_DATA");
        	}
        	else
        	{	
        		String template = i18n(bundle, "FLEX_TIME_SUMMARY_TITLE_EMP");
      	      	Object[] args = new Object[] { empName };
				title = BPMessageFormat.format(template, args);
        	}
        }
        else
        {	
        	String template;
        	if (empName == null)
        	{
                template = i18n(bundle, "FLEX_TIME_SUMMARY_TITLE_WITH_DATA");
        	}
        	else
        	{
        		template = i18n(bundle, "FLEX_TIME_SUMMARY_TITLE_EMP_DATE");
        	}

        	String start = getFormattedDate(summaryData.getStartDate());
        	String end = getFormattedDate(summaryData.getEndDate());
        	Object[] args = new Object[] { start, end, getPeriodName(), empName};

        	title = BPMessageFormat.format(template, args);
        }

        setTitle(title);
	}

	private void createFlexTimeSummaryListModel(MultiColListPC theListPC, SimpleRequestSummaryData summaryData)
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

        	// Only the remaining column gets the period name put into its label; with null data,
        	// getPeriodName returns "", so that placeholder becomes empty.
        	if ("FLEX_TIME_SUMMARY_REMAINING".equals(rbKeys[i]))
        	{
        		Object[] args = new Object[] { getPeriodName()};
      	      	
  				label = BPMessageFormat.format(label, args);
        	}
        	
        	header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
        }
        
        header.addColumnHeaderData(null, "", "60%", "tbl2ndHdrRight", false);
	}

	private String getFormattedDate(Date date)
	{
		return m_localizer.formatDate(date, m_context.getViewingTimeZone(), "DATE_FORMAT");
	}

	private String getPeriodName()
	{
		if (summaryData == null)
		{
			return "";
		}
		
		// Any period other than 0 is shown as quarter, not only 1.
		return summaryData.getPeriod() == 0 ? i18n(bundle, "FLEX_TIME_SUMMARY_MONTH") : i18n(bundle, "FLEX_TIME_SUMMARY_QUARTER");
	}

	private static final MultiColListPC initContianerAndCreateList(RequestContext context, CollapsibleContainerPC parentPC)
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
		// Numbers are formatted for the locale and right-aligned, to line up with the
		// right-aligned header style.
		rowData.add(m_localizer.formatNumber(num), "text-align:right");
	}
}
