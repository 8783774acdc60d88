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
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Multi Column List Page component to display Time Bank Summary.
 */
public class TimeBankSummaryPC extends CollapsibleContainerPC {
	// logging
	private static Category m_log = Log.initCategory(TimeBankSummaryPC.class.getName());

	private final ResourceBundle m_bundle;
	
	private final ID m_empID;
	
	private final String m_empName;

    /**
     * A boolean flag determining whether the page is for agent page of employee
	 */
	private boolean m_isAgentView = true;

	// the data summary of Time Bank
	private TimeBankSummaryData m_tbSummary;

	// Table header key for Time Bank Summary
	private static final String[] TB_HEADER_RB_KEYS_AGENT =
		new String[] {
			"SUMMARY_TB_TARGET_HOURS",
			"SUMMARY_TB_PR_TARGET_HOURS",					
			"SUMMARY_TB_SCHEDULED_HOURS",
			"SUMMARY_TB_ADJUSTED_HOURS",
			"SUMMARY_TB_BALANCE_HOURS" };
			
	/**
	 * The manager arrays add a leading name column. They must stay in step with createTBListModel,
	 * which adds the name cell only outside the agent view.
	 */
	private static final String[] TB_HEADER_RB_KEYS_MANAGER =
		new String[] {
			"SUMMARY_TB_NAME",
			"SUMMARY_TB_TARGET_HOURS",
			"SUMMARY_TB_PR_TARGET_HOURS",								
			"SUMMARY_TB_SCHEDULED_HOURS",
			"SUMMARY_TB_ADJUSTED_HOURS",
			"SUMMARY_TB_BALANCE_HOURS" };
			
	private static final String[] TB_HEADER_RB_KEYS2_AGENT =
		new String[] {
			"SUMMARY_TB_TARGET_HOURS",
			"SUMMARY_TB_PR_TARGET_HOURS2",					
			"SUMMARY_TB_SCHEDULED_HOURS2",
			"SUMMARY_TB_ADJUSTED_HOURS",
			"SUMMARY_TB_BALANCE_HOURS" };
			
	private static final String[] TB_HEADER_RB_KEYS2_MANAGER =
		new String[] {
			"SUMMARY_TB_NAME",
			"SUMMARY_TB_TARGET_HOURS",
			"SUMMARY_TB_PR_TARGET_HOURS2",								
			"SUMMARY_TB_SCHEDULED_HOURS2",
			"SUMMARY_TB_ADJUSTED_HOURS",
			"SUMMARY_TB_BALANCE_HOURS" };

	/**
	 * Constructor for the logged-in employee in agent view.
	 * @param context request context
	 */
	public TimeBankSummaryPC(RequestContext context) {
		// Uses the logged-in user's employee with no name, agent view and no summary; the data
		// must come later through init.
		this(context, context.getUser().getEmployeeID(), null, true, null);
	}

	
	/**
	 * Constructor
	 * @param context request context
	 * @param empID employee ID value.
	 * @param empName employee name (last compose name).
	 * @param isAgentView flag to indicate whether it is agent view in FS context. 
	 * @param tbSummary
	 */
	public TimeBankSummaryPC(RequestContext context, ID empID, String empName, boolean isAgentView, TimeBankSummaryData tbSummary) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		m_empID = empID;
		m_empName = empName;	    	
		m_isAgentView = isAgentView;
		m_tbSummary = tbSummary;
		// The employee ID is part of the name, so summaries for several employees on one page get
		// distinct names.
		this.setName("tbSummaryPC_" + m_empID); 
	}
	
	
	/**
	 * init before the display
	 */
	public void init(TimeBankSummaryData tbSummary) {
		try {
			// Replaces any summary given to the constructor. It must be called before
			// initForDisplay, because the content is built only once.
			m_tbSummary = tbSummary;
			
		} catch (Exception ex) {
			m_log.l7dError("MSG_SCHED_SUMMARY_NO_TB_SUMMARY", ex);
			addPageMessage(3, "MSG_SCHED_SUMMARY_NO_TB_SUMMARY", "com.obritix.web.fs.l10n.FsWebBundle");
		}
	}

	@Override
	public void initForDisplay() {
	 	// The content is built once; later calls keep the first header, rows and title.
	 	if (m_isInitializedForDisplay)
	        return;
		super.initForDisplay();
		initContent();		      
		
	}

	/**
	 * Initialize the content
	 */
	private void initContent() {

		//create List component and header
		MultiColListPC theListPC = initContianerAndCreateList(m_context, this);
		// With a null summary no rows are set, and only the header and title appear.
		createTBListModel(theListPC, m_tbSummary);		
		String title;
		
		// Without a start date, the "2" header keys and the title without a date range are used,
		// and no pro-rate date is read.
		if (m_tbSummary == null || m_tbSummary.getStartDate() == null) {
			if(m_isAgentView) {
				initHeader(theListPC, TB_HEADER_RB_KEYS2_AGENT);
			} else {
				initHeader(theListPC, TB_HEADER_RB_KEYS2_MANAGER);
			}
			if(m_empName==null) {
				title = i18n(m_bundle, "SCHED_SUMMARY_TB_SUMMARY2");	
			} else {
				String template = i18n(m_bundle, "SCHED_SUMMARY_TB_SUMMARY2_EMP");
				Object[] args = { m_empName };
				title = BPMessageFormat.format(template, args);
							
			}											
		} else {								
																
			//set pr rate date
			Date prDate = new Date(m_tbSummary.getProRateDate().getTime() - 1);
			String proRateDate =
					m_localizer.formatDate(prDate, m_context.getViewingTimeZone(), "DATE_FORMAT");
		
			if(m_isAgentView) {		
				initHeader(theListPC, TB_HEADER_RB_KEYS_AGENT, proRateDate);	
			} else {
				initHeader(theListPC, TB_HEADER_RB_KEYS_MANAGER, proRateDate);
			}							
							
			String template;
			if(m_empName==null) {
				template = i18n(m_bundle, "SCHED_SUMMARY_TB_SUMMARY");					
			} else {
				template = i18n(m_bundle, "SCHED_SUMMARY_TB_SUMMARY_EMP");
			}															

			// Format the date to date text
			TimeZone tbTimeZone = m_context.getViewingTimeZone();
			String start = m_localizer.formatDate(m_tbSummary.getStartDate(), tbTimeZone, "DATE_FORMAT");
			String end = m_localizer.formatDate(m_tbSummary.getEndDate(), tbTimeZone, "DATE_FORMAT");				
				
			// Argument order is start, end, then name, for placeholders {0}, {1} and {2}.
			Object[] args = { start, end, m_empName };
			title = BPMessageFormat.format(template, args);			
		}						
		
		setTitle(title);		
		
	}

	/**
	 * Creat the list model by using Time Bank summary.
	 * @param theListPC
	 * @param tbsData
	 */
	private void createTBListModel(MultiColListPC theListPC, TimeBankSummaryData tbsData) {
		
		if(tbsData ==null) return;		
			
		ArrayList listModel = new ArrayList(1);	
		
		// for Time Bank summary			
		DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
		// The cell order must match the header key order: name (manager view only), target,
		// pro-rate target, scheduled, adjusted, balance.
		if(!m_isAgentView) {
			addStringData(tbsData.getTimeBankName(),row_data);
		}				
		addDurationData(tbsData.getTargetHours(), row_data);			
		addDurationData(tbsData.getPrTargetHours(), row_data);			
		addDurationData(tbsData.getScheduledHours(), row_data);		
		addDurationData(tbsData.getAdjustedHours(), row_data);
		addDurationData(tbsData.getBalance(), row_data);
		listModel.add(row_data);
		theListPC.setListModel(listModel);
	
	} 
	
	/**
	 * method for reading data from request
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean result = super.extractParameters(request); 
		
		return result; 
	}

	/**
	 * Initialize the list header.
	 * @param theListPC the multi-column list page component
	 * @param rbKeys The columns male up the list table
	 */
	private void initHeader(MultiColListPC theListPC, String[] rbKeys) {
		
		TableHeaderPC header = theListPC.getHeader();		
		String label = null;
		for(int i=0; i< rbKeys.length; i++) {
			label = i18n(m_bundle,rbKeys[i]);
			//set the header cell's css style to be tbl2ndHdrRight for right alignment
			header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
		}
				
	}

	/**
	 * Initialize the list header.
	 * @param theListPC the multi-column list page component
	 * @param rbKeys The columns male up the list table
	 */
	private void initHeader(MultiColListPC theListPC, String[] rbKeys, String upToDate) {
		TableHeaderPC header = theListPC.getHeader();		
		String label = null;
		String template = null; 
		for(int i=0; i< rbKeys.length; i++) {
			template = i18n(m_bundle,rbKeys[i]);
			Object[] args = { upToDate };
			// Every column gets the same pro-rate date as argument {0}.
			label = BPMessageFormat.format(template, args);
			header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
		}			   			
	}

	/**
	 * First initialize the container component CollapsibleContainerPC and create the list
	 *  MultiColListPC
	 * @return the created list component
	 */
	private static final MultiColListPC initContianerAndCreateList(
		RequestContext context,
		CollapsibleContainerPC parentPC) {
		// for List Component
		MultiColListPC theListPC = new MultiColListPC(context, false);
		theListPC.setEnabled(false);
		theListPC.setHasRowHeaders(false);
		parentPC.setStyleClass("border1px");
		parentPC.setTemplate("{0}");
		//Added the list into the collapsible container. 
		parentPC.addComponent(theListPC);
		return theListPC;
	}

	/**
	 * Add data as an duration string into table
	 */
	private void addDurationData(int num, DefaultMultiColumnNodeData row_data) {
		// The int is formatted as a number of minutes.
		row_data.add(m_localizer.formatDurationInMins(num), "text-align:right");
	}

	/**
	 * Add data as an string into table
	 */
	private void addStringData(String name, DefaultMultiColumnNodeData row_data) {
		row_data.add(name, "text-align:right");
				
	}
}
