/*
 * Builds a popup page listing the employees who have time-off hours of one type on one day, for an
 * organization and optionally a pool. The setters must run before initializeModel, which reads the
 * organization, pool, date and hour type to resolve the organization's time zone and day start and
 * then load the names. Title, list and toolbar are always built in the finally block, so the popup
 * still renders, empty, when loading fails. initForDisplay adds a page message only for the parent
 * or agent-calendar views.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.utilitypane.UtilityPane;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * PageModel for the pop up window listing the agents with time off hours on a date.
 */
@SuppressWarnings("unchecked")
public class TimeOffAgentsInfoPopupPM extends PopupWindowPM implements
		ContainersInRowsPM {

	private final ResourceBundle m_bundle;

	private final ContainerList m_containerList; 

	/**
	 * Starts as an empty list so initList has something to read if loading throws before the query
	 * result is assigned.
	 */
	private Collection m_empNameList = Collections.emptyList();
	
	private ID m_orgID;
	private ID m_poolID;
	private Date m_date;
	private boolean m_isParentView;
	private boolean m_isAgentCal;
	/**
	 * "HP_TYPE" selects the pending-hours title; any other value, including null, selects the
	 * scheduled title.
	 */
	private String m_hourType = "HP_TYPE";
	private TimeZone m_tz;
	
	private final MultiColListPC m_listPC;

	public TimeOffAgentsInfoPopupPM(RequestContext context) {
		super(context);
		
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		
		m_containerList = new ContainerList(this, 1);
		
		// The toolbar name is taken from getName() here, before setName below replaces the page
		// model's name.
		m_toolbar = new ToolbarPC(context, this.getName() + "_toolbar");
		addChildComponent(m_toolbar);

		m_listPC = new MultiColListPC(context);
		m_containerList.add(m_listPC);
         
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
		// make the page model call essential javascript functions
		this.setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		this.setName("workpaneMediator");
    }	

	public static PageModel getInstance(RequestContext context) {
		return PopupWindowPM.getInstance(context, TimeOffAgentsInfoPopupPM.class);
	}

	protected void initializeModel() {
		// Guards against repeated calls rebuilding the header column and toolbar button a second
		// time.
		if (m_isInitialized) {
			return;
		}
		m_isInitialized = true;
		try {
			Organization org = OrganizationModelHandler.getOrganization(m_context, m_orgID);

			m_tz = org.getTimeZone();
			// Replaces the requested date with the organization's day start, so the query and the
			// title both use that instant.
			m_date = TOCalcUtil.getDateForOrgDayStart(org, m_date);
			
			// With no user in the context, a null manager ID is passed to the query.
			final ID managerID = m_context.getUser() == null ? null : m_context.getUser().getEmployeeID();
			m_empNameList = TimeOffRequestsMH.getEmpNamesForTOHour(managerID, m_orgID, m_poolID, m_date, m_hourType);
		} catch (Exception ex) {
			// The finally block still runs, so the title, list and toolbar appear even after this
			// error.
			handleUnableToLoadDataError(log, ex);
		} finally {
			// setup the content title properly.
			initContentTitle();
			// Initialize the list component.
			initList();

			initToolbar();
		}
	}

	@Override
	public void initForDisplay() {
		if (m_isInitializedForDisplay) {
			return;
		}
		
		super.initForDisplay();
		
		String verborkey = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKERSSMALL");
		// The message is added when either flag is true, for example after setParentView("true").
		if(m_isParentView || m_isAgentCal){
			addPageMessage(0, 
					"AGENTS_SCHED_TO_NAMES", 
					"com.obritix.web.rm.l10n.RmWebBundle",
					new String[] { verborkey } );
		}
	}

	/**
	 * Formats date using organization timezone setting.
	 *
	 * @param date - Date.
	 * @return formatted date.
	 */
	private String localizeDate(Date date) {
		// A null date gives an empty string, so the item name ends in " - " with nothing after it.
		if (date == null) {
			return "";
		}
		return m_localizer.formatDate(date, m_tz, "DATE_FORMAT");
	}

	/**
	 * Initializes Utility pane.
	 */
	protected void initUtilityPane() {
		UtilityPane pane = getUtilityPane();
		if (pane != null) {
			pane.setIsRefreshEnabled(false);
			pane.setIsHelpEnabled(false);
		}
	}

	protected void initContentTitle() {
		String pageTitle = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKERS");

		// For example, "ST_TYPE" yields the TIMEOFF_SCHEDULED_TO label followed by " - " and the
		// localized date.
		String hourTypeRKey = "HP_TYPE".equals(m_hourType) ? "TIMEOFF_HOURS_PENDING" : "TIMEOFF_SCHEDULED_TO";
		String itemName = i18n(m_bundle, hourTypeRKey) + " - "
				+ localizeDate(m_date);

		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
	}

	private void initList() {
		TableHeaderPC header = m_listPC.getHeader();
		header.addColumnHeaderData("Agent Name", i18n(m_common_bundle, "NAME"));

		m_listPC.setEnabled(false);
		m_listPC.setIsBorderEnabled(true);
		
		// When the collection is empty, no list model is set and only the header is shown.
		if (!m_empNameList.isEmpty()) {
			ArrayList listModel = new ArrayList(m_empNameList.size());
			Iterator it = m_empNameList.iterator();
			while (it.hasNext()) {
				EmployeeName eName = (EmployeeName) it.next();
				DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
				// Each name becomes a single-cell row, matching the one column header added above.
				node.add(m_localizer.formatName(eName));
				listModel.add(node);
			}
			m_listPC.setListModel(listModel);
		}
	}

	@Override
	protected void initToolbar() {
		m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CLOSE"), true);
	}

	public void setOrgID(String id){
		// A null or empty id is ignored, so the previous value, initially null, is kept.
		if(!StringUtil.isEmpty(id)){
		m_orgID = new ID(id);
		}
	}
	
	public void setPoolID(String id){
		if(!StringUtil.isEmpty(id)){
			m_poolID = new ID(id);
		}
	}

	/**
	 * The time is epoch milliseconds, later moved to the organization's day start in
	 * initializeModel.
	 */
	public void setDate(long time) {
		m_date = new Date(time);
	}
	
	public void setHourType(String type){
		m_hourType = type;
	}
	
	public void setParentView(String parentView){
		// new Boolean(String) is true only for "true" in any letter case; null or any other text
		// gives false.
		m_isParentView = new Boolean(parentView);
	}

	public void setAgentCal(String agentCal){
		m_isAgentCal = new Boolean(agentCal);
	}
	
	public Collection getContainers() {
		return m_containerList;
	}

	/**
	 * Gets the form action of this page model.
	 *
	 * @return form action.
	 */
	public String getFormAction() {
		return "timeoff_agents_info";
	}
	
}
