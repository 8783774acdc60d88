/*
 * Builds a popup listing time-off accrued history records for a set of employees, limited to one
 * activity or activity category and to the date range picked on the page. Callers set the employee
 * IDs and the activity or category before the model is initialized. initializeModel then runs
 * loadData once, which queries the work resource manager and turns each record into a four-column
 * list row keyed by the record's ID. Changing the date range refreshes the page, and the record
 * IDs parsed by setTOAccruedIDs reach the delete handler through getTOAccruedIDs.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccruedHistory;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.activity.ActivityTypeModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class TOAccruedHistoryPU extends PopupWindowPM {

	private final DateRangePickerPC m_dateRangePC;
	private final MultiColListPC m_listPC;
	/**
	 * Employee IDs from setPerformActionOnID; while this stays empty, loadData skips the query.
	 */
	private Collection m_empIDs = Collections.EMPTY_LIST;
	private ID m_actID;
	private ID m_actCatID;
	/**
	 * Records rendered by loadData; it stays empty unless every filter was present when the query
	 * ran.
	 */
	private Collection m_toAccrueds = Collections.EMPTY_LIST;
	/**
	 * History record IDs parsed by setTOAccruedIDs; TOAccruedHistoryRH reads them to know what to
	 * delete.
	 */
	private Collection m_accruedIDs = Collections.EMPTY_LIST;
	
	public TOAccruedHistoryPU(RequestContext request) {
		super(request);
		m_dateRangePC = new DateRangePickerPC(request, "dateRangeFN");
		// Any change to the range reloads the page, so loadData can query again with the new
		// dates.
		m_dateRangePC.setOnChangeJS("pageMediator.refreshPageIgnoringChanges(true);");
		m_contentTitlePC.setActiveComponent(m_dateRangePC);
		addChildComponent(m_dateRangePC);
		
		m_listPC = new MultiColListPC(request);
		addChildComponent(m_listPC);	
		
		setJSMediator(RmJavaScriptFileID.MEDIATOR_TO_ACCRUED_HISTORY);
	}
	
	public static PageModel getInstance(RequestContext request){
		return getInstance(request, TOAccruedHistoryPU.class);
	}
	
	protected void initializeModel() {
		// Guard so loading and component setup run only once per model instance.
		if (m_isInitialized) {
			return;
		}
		m_isInitialized = true;
		try {
			loadData();
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			return;
		} finally {
			initContentTitle();
			initScreenContent();
			initToolbar();
		}
	}
	
	protected void loadData() throws Exception {
		Collection actIDs=Collections.EMPTY_LIST,actCatIDs=Collections.EMPTY_LIST;
		String activityName="";
		// An activity ID takes precedence: when both IDs are set, the category is ignored and its
		// ID list stays empty.
		if(m_actID!=null){
			actIDs = Collections.singletonList(m_actID);
			Activity act = ActivityModelHandler.getActivityByID(m_context, m_actID);
			if(act!=null) activityName = act.getName();
		}else if(m_actCatID!=null){
			actCatIDs = Collections.singletonList(m_actCatID);;
			ActivityCategory actCat = ActivityTypeModelHandler.getActivityTypeByID(m_context, m_actCatID);
			if(actCat!=null) activityName = actCat.getName();
		}
		// The item name stays empty when neither ID is set or the lookup returns null.
		m_contentTitlePC.setItemName(activityName);
		
		Date startDate = m_dateRangePC.getStartDatePickerPC().getDate();
		Date endDate = m_dateRangePC.getEndDatePickerPC().getDate();
		
		// Needs employees, an activity or category, and both dates; otherwise m_toAccrueds keeps
		// its previous value, which is empty until a query has run.
		if(m_empIDs.size() > 0 && (actIDs.size() > 0 || actCatIDs.size() > 0) && startDate!=null && endDate!=null){			
			m_toAccrueds = BbmManagerFactory.getWorkResourceManager(
					m_context.isInWhatIfMode()).getLastUpdatedTOAccruedHistoryForDateRange(
					m_empIDs, actIDs, actCatIDs, startDate, endDate);
		}
		
		// Each row holds, in header order: formatted employee name, accrued hours with two
		// decimals or blank, accrued-at date, last-modified date.
		ArrayList listModel = new ArrayList();
		for (Iterator it = m_toAccrueds.iterator(); it.hasNext();) {
			EmployeeTimeOffAccruedHistory toAccrued = (EmployeeTimeOffAccruedHistory) it.next();
			ArrayList rowData = new ArrayList();
			String temp = m_localizer.formatName(EmployeeModelHandler.getEmployeeNameByID(m_context, toAccrued.getEmployeeID()));
			rowData.add(temp);
			temp="";
			// field 4 holds the accrued hours
			if (!toAccrued.isFieldNull(4)) {
				temp = m_localizer.formatNumber(toAccrued.getAccruedHours(), 2);
			}
			rowData.add(temp);
			temp = getFormatDate(toAccrued.getAccruedAtDate());
			rowData.add(temp);
			temp = getFormatDate(toAccrued.getLastModifiedDate());
			rowData.add(temp);
			// The history record's own ID becomes the row key, not the employee's.
			String id = toAccrued.getID().toString();
			listModel.add(new DefaultMultiColumnNodeData(id, rowData));
		}
		
		m_listPC.setListModel(listModel);	
	}
	
	/**
	 * Null dates render as empty cells; other dates are formatted in the viewer's time zone.
	 */
	private String getFormatDate(Date date){
		if(date==null) return "";
		return m_localizer.formatDate(date, m_context.getViewingTimeZone(), "DATE_FORMAT");
	}
	
	/**
	 * Column order must match the order in which loadData adds cells to each row.
	 */
	protected void initScreenContent() {
		TableHeaderPC headerPC = m_listPC.getHeader();
		headerPC.addColumnHeaderData("cEmployeeName", m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "EMPLOYEE_NAME_LABEL"), false);
		headerPC.addColumnHeaderData("cUpdatedBalance", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "LastUpdatedBalance"), false);
		headerPC.addColumnHeaderData("cUpdatedDate", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "UpdatedDate"), false);
		headerPC.addColumnHeaderData("cModifiedDate", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ModifiedDate"), false);
	}
	
	public String getHtmlDisplay() {
		return m_listPC.getHtmlDisplay();
	}

	public String getRequiredHTML() {
		// Adds an empty hidden TOAccruedIDs field to every rendering of the page.
		return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(
				"TOAccruedIDs", "");
	}

	protected void initContentTitle(){
		String pageTitle = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_ACCRUED_HISTORY");
		m_contentTitlePC.setPageTitle(pageTitle);				
	}
	
	protected void initToolbar() {		
		String selectAllLabel = i18n(m_common_bundle,"TOOLBAR_SELECT_ALL");
		String selectNoneLabel = i18n(m_common_bundle,"TOOLBAR_SELECT_NONE");

		m_toolbar.addSubmitTextButton("SELECT_ALL", selectAllLabel, true);
		m_toolbar.addSubmitTextButton("SELECT_NONE", selectNoneLabel, true);
		
		ToolbarUtil.addDeleteBtn(m_toolbar, false);
		addCloseButton();
	}
	
	public void setPerformActionOnID(String ids) {
		// Parses the ID string with StringUtil.parseIDString; a null or empty string clears the
		// list, so loadData skips the query.
		m_empIDs = !StringUtil.isEmpty(ids) ? Arrays.asList(StringUtil.parseIDString(ids)) : Collections.EMPTY_LIST;
	}
	
	public void setActID(ID id){
		m_actID = id;
	}
	
	public void setActCatID(ID id){
		m_actCatID = id;
	}
	
	public Collection getTOAccruedIDs(){
		return m_accruedIDs;
	}

	public void setTOAccruedIDs(String idsStr){
		// Replaces any earlier selection rather than adding to it.
		ID[] ids = StringUtil.parseIDString(idsStr);
		m_accruedIDs = Arrays.asList(ids);
	}	
}
