/*
 * Page model for a single-select rotation popup. In info mode it shows the rotations for the given
 * IDs. Otherwise it lists rotations available to the employees cached in the session for a view
 * window, paged, sorted and filtered by find text. Request parameters reach the setters before the
 * model loads. loadData fills rotations and orgMap, which initList hands to a popup-mode
 * RotationListPC whose sort fields also drive the query. In selection mode the toolbar gets find,
 * add and cancel controls, and the add button's script inserts a row into the opener's rotation
 * table.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupPM;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class RotationListPopupPM extends WorkRulesSelectionPopupPM
{
	private static final long serialVersionUID = 1L;

	public static final String FORM_ACTION                    = "rotation_list_popup";
	public static final String POPUP_ID                       = "POPUP_ROTATION";
	public static final String POPUP_ARGS                     = "selectedIDs,viewStartDate,viewEndDate,isInfoPopup";
	public static final String POPUP_ARG_SELECTED_IDS             = "selectedIDs";
	public static final String POPUP_ARG_ROTATION_ID              = "rotationID";
	public static final String POPUP_ARG_IS_INFO_POPUP        = "isInfoPopup";
	/**
	 * Same values as the popup keys in RotationListPC, so the sort that RotationListPopupRH stores
	 * is the sort the list restores.
	 */
	public static final String ROTATION_POPUPLIST_SORTCOLUMN = "ROTATION_POPUPLIST_SORTCOLUMN";
	public static final String ROTATION_POPUPLIST_SORTORDER  = "ROTATION_POPUPLIST_SORTORDER";
	
	private ArrayList<Rotation> rotations;
	/**
	 * In info mode these are the rotations to show; in selection mode they are passed to the
	 * available-rotations query. setSelectedIDs replaces the whole set.
	 */
	private HashSet<ID> selectedIDs = new HashSet<ID>();
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

	/**
	 * Set from epoch-millisecond strings; selection mode needs both dates, because the add-button
	 * script and loadData dereference them.
	 */
	private Calendar viewStartDate;
	private Calendar viewEndDate;
	private boolean isInfoPopup = false;
	
	private RotationListPC m_rotationListPC;
	
	public RotationListPopupPM(RequestContext context) 
	{
		super(context);
		// Only one rotation can be chosen at a time.
		setIsMultiRowSelectable(false);
	}
	
	public static RotationListPopupPM getInstance(RequestContext context)
	{
		return getInstance(context, RotationListPopupPM.class);
	}
	
	@Override
	protected void initializeModel() 
	{
		// Prevents the toolbar components from being added twice on repeated initialization.
		if (m_isInitialized)
		{
			return;
		}
				
		super.initializeModel();
				
		// Info mode is read-only, so it gets no find, add or cancel controls.
		if (!isInfoPopup)
		{
			FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context, getToolbar(), "itemToFind", "FIND_ACTION",
					getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_ROTATIONS"));
			getToolbar().addToolbarComponent(findToolBar);
			
			getToolbar().addDivider();
			
			// The script disables the add button, then, only if the opener defines rotationTable,
			// requests a new 'rotation' row whose parameters carry the rotation rule type and the
			// view window in milliseconds.
			ToolbarTextButton addButton = m_toolbar.createCloseWindowButton("addRotations", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SELECTED_ROTATION"), true);
			StringBuffer addButtonJS = new StringBuffer();
			addButtonJS.append(m_toolbar.getName()).append(".disableButton('addRotations'); ")
			
			// add the selected rotation as a new row in the opener's rotation table
			.append("if(window.opener.rotationTable) {")
			.append(" RowInsertionUtil.addNewDynamicRow('rotation', eval('window.opener.rotationTable'), ")
			.append("'" + EmployeeAssignmentInlineEditComponentRH.URL + "', ")
			.append("'" + EmployeeAssignmentInlineEditComponentRH.PARAM_TYPE + "=" + EmployeeAssignmentInlineEditComponentRH.ROTATION_RULE_TYPE + "&")
			.append(EmployeeAssignmentInlineEditComponentRH.PARAM_START_DATE + "=" + viewStartDate.getTimeInMillis() + "&")
			.append(EmployeeAssignmentInlineEditComponentRH.PARAM_END_DATE + "=" + viewEndDate.getTimeInMillis()).append("'); }");
			
			addButton.setCustomJS(addButtonJS.toString()); 
			
			m_toolbar.addToolbarElement(addButton);
			m_toolbar.addCloseWindowTextButton("cancel", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
		}
		
	}
	
	@Override
	protected void initUtilityPane()
	{
		getUtilityPane().setIsHelpEnabled(false);
	}
	
	@Override
	protected void initContentTitle()
	{
		m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ROTATION_DETAILS"));
	}

	@Override
	protected void loadData() throws Exception 
	{
		// Employee IDs come from a session cache entry holding an ID string; info mode never uses
		// them.
		String employeeIDStr = CacheUtil.getCachedValue(m_context, "session", "com.calbeno.web.fs.workrules.assignment.employeeIDs");
		
		if (isInfoPopup)
		{
			rotations = new ArrayList<Rotation>(WorkRulesModelHandler.getRotationsByIDs(m_context, selectedIDs));
		}
		else
		{
			if (employeeIDStr == null)
			{
				// Without cached employees, selection mode cannot query availability and fails
				// with a localized error.
				throw new Exception(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULE_POPUP_NO_EMPLOYEES_ERROR"));
			}
			
			Collection<ID> employeeIDs = StringUtil.parseIDStringToCollection(employeeIDStr);
			
			// Paging navigation fetches only the current page's IDs instead of rerunning the
			// search.
			if (isPaginationNavPressed())
			{
				rotations = new ArrayList<Rotation>(WorkRulesModelHandler.getRotationsByIDs(m_context, getPageIDs()));
			}
			else
			{
				// Needs m_rotationListPC already built, since its sort fields are read here; the
				// returned ID list resets pagination for later page moves.
				PaginationPair<Rotation> rotationData = WorkRulesModelHandler.getAvailableRotationsForEmployees(m_context, employeeIDs, viewStartDate.getTime(), viewEndDate.getTime(), 
						this.m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), new LinkedHashMap<DBSortField, Comparator>(m_rotationListPC.getSortFields()), selectedIDs, getTextToFind(itemToFind));
		
				rotations = new ArrayList<Rotation>(rotationData.getValues());
				initPaginationIDs(rotationData.getIDs());
			}
		
			// Reorders the fetched rotations to follow the order of the current page IDs.
			Collections.sort(rotations, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));
		}
		
		// A HashSet keeps each organization ID once, so orgMap covers every organization
		// referenced on the page.
		Collection<ID> orgIDs = new HashSet<ID>();
		for (Rotation rotation : rotations) 
		{
			if(rotation.getOrganizationID() != null)
			{
				orgIDs.add(rotation.getOrganizationID());
			}
		}
		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
	}

	@Override
	protected RotationListPC initList()
	{
		// Passing true makes the list read and restore the popup sort keys.
		m_rotationListPC = new RotationListPC(getRequestContext(), rotations, orgMap, true);
		m_rotationListPC.setMultiRowSelectable(false);
		return m_rotationListPC;
	}

	/**
	 * Returns only the list markup, and an empty string before any list exists.
	 */
	@Override
	public String getHtmlDisplay()
	{
		if (m_list != null)
		{
			return m_list.getHtmlDisplay();
		}
		else
		{
			return "";
		}
	}
	
	public void setSelectedIDs(String selectedIDs)
	{
		this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric argument; the calendar uses
	 * the default time zone.
	 */
	public void setViewStartDate(String startDate)
	{
		this.viewStartDate = Calendar.getInstance();
		viewStartDate.setTimeInMillis(Long.parseLong(startDate));
	}
	
	public void setViewEndDate(String endDate)
	{
		this.viewEndDate = Calendar.getInstance();
		viewEndDate.setTimeInMillis(Long.parseLong(endDate));
	}
	
	public void setIsInfoPopup(boolean isInfoPopup)
	{
		this.isInfoPopup = isInfoPopup;
	}

	
}
