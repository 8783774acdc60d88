/*
 * Builds a popup that lists weekly work patterns for one organization and lets the user send
 * selected rows to a table in the window that opened it. extractParameters reads the organization
 * ID and the opener's table name from the request. loadData then fills one page of patterns,
 * either by the page IDs saved earlier or by a query that uses the list's sort, page size and find
 * text. It then gathers the organizations, campaigns, activities and employee types the patterns
 * refer to and hands everything to the list component. loadData reads that component's header and
 * comparators, so initList must have built it first.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.obritix.web.fs.Log;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The data_ fields are filled once by loadData and passed together to pc_workPatternList.setData.
 */
public class WorkPatternSelectionPopupPM extends WorkRulesSelectionPopupPM
{
	public static final String POPUP_ID = "POPUP_WorkPatternSelection";
	public static final String POPUP_ARG_PARENT_TABLE = "parentTable";
	public static final String POPUP_ARG_ORG_ID = "orgID";
	/**
	 * Comma-joined argument names, giving "parentTable,orgID".
	 */
	public static final String POPUP_ARGS = POPUP_ARG_PARENT_TABLE + "," + POPUP_ARG_ORG_ID;
	public static final String POPUP_URL = "workpattern_selection_popup";
	
	/**
	 * Keys under which the request handler stores the popup's sort column and sort order as user
	 * properties.
	 */
	public static final String WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN = "WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN";
	public static final String WORKPATTERN_SELECTIONPOPUP_SORTORDER = "WORKPATTERN_SELECTIONPOPUP_SORTORDER";
	
	/**
	 * Patterns on the current page; it is only appended to, so a second load would add duplicate
	 * rows without the dataLoaded guard.
	 */
	private Collection<ShiftPattern> data_workPatterns = new ArrayList<ShiftPattern>();
	private Map<ID, Organization> data_orgMap = new HashMap<ID, Organization>();
	private Map<ID, Activity> data_activityMap = new HashMap<ID, Activity>();
	private Map<ID, EmployeeType> data_empTypeMap = new HashMap<ID, EmployeeType>();
	private Map<ID, Campaign> data_campaignMap = new HashMap<ID, Campaign>();	
	/**
	 * Set only by extractParameters; it is the root of the hierarchy query, and its organization's
	 * time zone is used for display.
	 */
	private ID data_orgID = null;
	/**
	 * Spliced into the ADD button's script as window.opener.<name>, so it holds only what the
	 * pattern check in extractParameters accepted.
	 */
	private String data_parentTable = null;

	private WorkPatternMasterDetailListPC pc_workPatternList;
	
	private Category m_log = Log.initCategory( WorkPatternMasterDetailListPC.class.getName() );
	
	public WorkPatternSelectionPopupPM(RequestContext context)
	{
		super(context);
	}
	
	@Override
	protected void initContentTitle()
	{
		super.initContentTitle();
		ContentTitlePC pc = getContentTitle();
		pc.setPageTitle( m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORK_PATTERNS") );
	}
	
	@Override
	public boolean extractParameters(HttpServletRequest request) 
	{
		// Both parameters are checked even after one fails; with orgID "12" and parentTable
		// "1abc", data_orgID is set, data_parentTable stays null, and the method returns false.
		boolean retVal = super.extractParameters(request);
		String orgIDStr = request.getParameter(POPUP_ARG_ORG_ID);
		if (!StringUtil.isEmpty(orgIDStr))
		{
			// A non-numeric value such as "abc" makes Integer.parseInt throw
			// NumberFormatException, which is not caught here.
			data_orgID = ID.fromInt(Integer.parseInt(orgIDStr));
		}
		else
		{
			retVal = false;
		}
		
		// the parent table name is written into the page's JavaScript, so only plain identifiers are accepted
		String parentTableStr = request.getParameter(POPUP_ARG_PARENT_TABLE);
		// "patternTable" and "forms.list" match, while "a;b" and "1abc" do not, because the first
		// character cannot be a digit.
		if (!StringUtil.isEmpty(parentTableStr) && parentTableStr.matches("[A-Za-z_$][A-Za-z0-9_$.]*"))
		{
			data_parentTable = parentTableStr;
		}
		else
		{
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * Makes loadData run once per page model, since every collection below is filled with addAll
	 * or putAll.
	 */
	private boolean dataLoaded  = false;
	
	@Override
	protected void loadData() throws Exception
	{		
		if ( dataLoaded )
		{
			return;
		}

		// The flag is set before any fetch, so if a fetch throws, a later call returns at once and
		// does not retry.
		dataLoaded = true;
		
		super.loadData();
		
		// Paging reuses the full ID list saved by initPaginationIDs on an earlier request and
		// fetches only the IDs of the requested page.
		if (isPaginationNavPressed())
		{
			data_workPatterns.addAll(WorkRulesModelHandler.getShiftPatterns(m_context, getPageIDs()));
		}
		else
		{
			// On first display, sort or find, the query uses the list header's sort direction and
			// comparators, the page size and index, and the find text, and returns both the page's
			// patterns and the IDs of all matches.
			PaginationPair<ShiftPattern> shiftPatternData = WorkRulesModelHandler.getWeeklyShiftPatternsByOrgHierarchy(m_context, data_orgID, pc_workPatternList.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), pc_workPatternList.getSortComparators(), new HashSet<ID>(), getTextToFind(this.itemToFind));
			data_workPatterns.addAll(shiftPatternData.getValues());
			// The saved IDs are what getPageIDs later draws from when the user pages through the
			// results.
			initPaginationIDs(shiftPatternData.getIDs());
		}
		
		// Sets remove duplicate IDs; data_orgID is added first so its organization is always
		// requested for the time zone used in setData.
		Collection<ID> orgIDs = new HashSet<ID>();
		orgIDs.add(data_orgID);
		
		Collection<ID> campaignIDs = new HashSet<ID>();
		Collection<ID> activityIDs = new HashSet<ID>();
		Collection<ID> empTypeIDs = new HashSet<ID>();
		
		// Collects IDs from the pattern, its shifts, each shift's events, its VTO events and its
		// overtime extensions, skipping nulls. Employee types are taken only at pattern level and
		// activities only below it.
		for (ShiftPattern sp : data_workPatterns)
		{
			if (sp.getOrganizationID()!=null)
			{
				orgIDs.add(sp.getOrganizationID());
			}
			if (sp.getCampaignID()!=null)
			{
				campaignIDs.add(sp.getCampaignID());
			}
			if (sp.getEmployeeTypeID()!=null)
			{
				empTypeIDs.add(sp.getEmployeeTypeID());
			}
			
			for (Shift shift : sp.getShiftPatternShiftAttributes().keySet())
			{
				if (shift.getOrganizationID()!=null)
				{
					orgIDs.add(shift.getOrganizationID());
				}
				if (shift.getCampaignID()!=null)
				{
					campaignIDs.add(shift.getCampaignID());
				}
				if (shift.getActivityID()!=null)
				{
					activityIDs.add(shift.getActivityID());
				}
				for (ShiftEvent se : shift.getShiftEvents())
				{
					if (se.getOrganizationID()!=null)
					{
						orgIDs.add(se.getOrganizationID());
					}
					if (se.getCampaignID()!=null)
					{
						campaignIDs.add(se.getCampaignID());
					}
					if (se.getActivityID()!=null)
					{
						activityIDs.add(se.getActivityID());
					}
				}
			}
			for (VTOEvent vtoe : sp.getVTOEventStartTimes().keySet())
			{
				if (vtoe.getOrganizationID()!=null)
				{
					orgIDs.add(vtoe.getOrganizationID());
				}
				if (vtoe.getCampaignID()!=null)
				{
					campaignIDs.add(vtoe.getCampaignID());
				}
				if (vtoe.getActivityID()!=null)
				{
					activityIDs.add(vtoe.getActivityID());
				}
			}
			for (ShiftOTExtension sote : sp.getOTExtensionStartTimes().keySet())
			{
				if (sote.getOrganizationID()!=null)
				{
					orgIDs.add(sote.getOrganizationID());
				}
				if (sote.getCampaignID()!=null)
				{
					campaignIDs.add(sote.getCampaignID());
				}
				if (sote.getActivityID()!=null)
				{
					activityIDs.add(sote.getActivityID());
				}
			}			
		}
		
		// One batch lookup per kind of entity rather than one per row.
		data_orgMap.putAll(WorkRulesModelHandler.getOrgs(m_context, orgIDs));
		data_activityMap.putAll(WorkRulesModelHandler.getActivities(m_context, activityIDs));
		data_campaignMap.putAll(WorkRulesModelHandler.getCampaigns(m_context, campaignIDs));
		data_empTypeMap.putAll(EmployeeTypeModelHandler.getEmployeeTypesByIDs(m_context, empTypeIDs));
		
		// The time zone comes from the popup's own organization, and the current time is passed as
		// the reference date.
		pc_workPatternList.setData(data_workPatterns, data_orgMap.get(data_orgID).getTimeZone(), new Date(), true, data_orgMap, data_campaignMap, data_activityMap, data_empTypeMap);
	}

	/**
	 * Marks every row as addable. The list's override calls it after the base row attributes are
	 * set.
	 */
	private void setRowAttributes(DefaultMultiColumnNodeData rowData, ShiftPattern shiftPattern) 
	{
		rowData.setNodeAttribute("isAddable", String.valueOf(true));	
	}
	
	@Override
	protected void initToolbar() 
	{	
		// The find box posts its text in the itemToFind field with FIND_ACTION, and loadData
		// passes that text on through getTextToFind.
		FindToolbarPageComponent findToolBar = 
			new FindToolbarPageComponent(m_context, getToolbar(), "itemToFind", "FIND_ACTION", getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_WORKPATTERNS" ));
		getToolbar().addToolbarComponent( findToolBar );
		getToolbar().addDivider();		
		
		ToolbarPC toolbarPC = getToolbar();
		// For each selected row (tr.tblRowSelect), the script collects every cell's innerHTML and
		// calls appendRow with the row's uid on the opener's table. With table "patterns" this
		// becomes window.opener.patterns.appendRow(uid, data).
		ToolbarTextButton addButton = toolbarPC.addCloseWindowTextButton( "ADD", m_localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SELECTED_WORK_PATTERN" ), true );
		addButton.setCustomJS(m_toolbar.getName() + ".disableButton('ADD'); "
				+ "jQuery('tr.tblRowSelect').each(function(idx, val) {"
				+ "var data = []; jQuery(val).find('td').each(function(tdidx, td) {"
				+ "data[data.length]=td.innerHTML;"
				+ "});"
				+ " window.opener." + data_parentTable + ".appendRow(jQuery(val).attr('uid'), data);});" );
		
		// The default of 60 is kept when the setting is absent, or when reading or parsing it
		// throws.
		int pageIDSizeLimit = 60;
		try {
			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue( "obritix/fs/pageIDSizeLimit" );
			if ( pageIDSizeFetched != null ) {
				pageIDSizeLimit = Integer.parseInt( pageIDSizeFetched );
			}
		} catch ( Exception e ) {
			// A failed lookup or a non-numeric value is logged at debug level, and the default
			// page size stays.
			handleUnableToLoadDataErrorAndLogAsDebug( log, e );
		}
		setLimitingPageSize( pageIDSizeLimit );
	}
	
	@Override
	protected MultiColListPC initList() 
	{
		try 
		{
			// Built once and reused, so loadData fills the same instance that was returned to the
			// base page.
			if (pc_workPatternList==null) 
			{
				// An anonymous subclass routes each row's attributes through the outer
				// setRowAttributes after the base ones.
				pc_workPatternList = new WorkPatternMasterDetailListPC(m_context, 2) 
				{
					@Override
					protected void setRowAttributes(
							DefaultMultiColumnNodeData rowData,
							ShiftPattern shiftPattern) 
					{
						super.setRowAttributes(rowData, shiftPattern);
						WorkPatternSelectionPopupPM.this.setRowAttributes(rowData, shiftPattern);
					}
				};
			}			
			return pc_workPatternList;
		} 
		catch (Exception e) 
		{
			// If construction fails, the error is handled here and the method returns null.
			handleUnableToLoadDataError(m_log, e);
		}
		return null;
	}
	
	public static WorkPatternSelectionPopupPM getInstance( RequestContext context )
	{
		return PageModel.getInstance( context, WorkPatternSelectionPopupPM.class );
	}	

}
