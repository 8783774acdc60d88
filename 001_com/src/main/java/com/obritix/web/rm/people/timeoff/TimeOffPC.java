/*
 * Builds the time-off section of an employee profile as a multi-column tree, then turns its posted
 * form back into data. Each row is a time-off activity category or activity. A row shows default
 * hours per day and per week, the accrual schedule, the last updated balance and date, the maximum
 * balance and carryover, and four yearly accrual rates. The expected order is init, which loads
 * the rows into m_rowData keyed by union ID and registers validators, then initForDisplay, which
 * renders them. On post, extractParameters reads the fields back into EmployeeTimeOff objects and
 * the DataUpdater buffers, and updateData then writes the buffered values. The field names carry
 * each row's rowIndex, which ties the rendered inputs, the validators, the generated script and
 * the parsing together. The value "*" marks a field whose value differs across the selected
 * employees.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOff;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.people.profile.ProfileContainerIF;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.DefaultSortableTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.SortableTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.InNumericRangeFieldValidator;
import com.fenlevo.web.uif.validator.IsNonNegativeFieldValidator;
import com.fenlevo.web.uif.validator.IsNumericFieldValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class TimeOffPC extends MultiColTreePC implements ProfileContainerIF {
	/**
	 * Prefixes for the per-row form field names, with the row index appended: lastBalance3,
	 * lastDate3, maxBalance3 and maxCarryover3; hoursYear plus the year offset, "_" and the row,
	 * as in hoursYear2_3; and perDay, perWeek, unionID and timeOffID plus "R" and the row, as in
	 * perDayR3.
	 */
	private static final String LAST_BALANCE_FN="lastBalance";
	private static final String LAST_DATE_FN="lastDate"; 	
	private static final String MAX_BALANCE_FN="maxBalance"; 	
	private static final String MAX_CARRYOVER_FN="maxCarryover"; 	
	private static final String HOURSYEAR_FN="hoursYear"; 	

	private static final String PERDAY_FN="perDay";
	private static final String PERWEEK_FN="perWeek";
	private static final String UNION_ID_FN="unionID";
	private static final String TIMEOFFID_FN="timeOffID";

	/**
	 * Prefix that turns a category ID into a union ID so categories and activities share one key
	 * space in m_rowData; for example, category 42 becomes "type42", while an activity keeps its
	 * own ID.
	 */
	private static final String ACT_CAT_PREFIX = "type";

	private final ResourceBundle m_bundle;
	private String m_headerCssClass = "tableHeaderLightLeft";
	/**
	 * Number of yearly accrual-rate columns, inputs and validators per row; the header shows them
	 * as the year before the time-off year through two years after it.
	 */
	private static final int NUM_OF_YEARS = 4; 

	private boolean m_isEditable = false;
	private boolean m_isMultiEdit = false;
	/**
	 * When true, adds the schedule, last-update and maximum columns plus their validators; init
	 * sets it to true.
	 */
	private boolean m_hasAccrualLicense = true;
	/**
	 * IDs of every employee being edited; the row aggregation in toNodeData and both DataUpdater
	 * passes iterate over it.
	 */
	private Collection m_empIDs = Collections.emptyList();
	private Employee m_employee = null;
	private Collection m_colTimeOffs = Collections.emptyList();

	/**
	 * Posted or loaded EmployeeTimeOff records keyed by union ID, rebuilt by createMap before each
	 * render.
	 */
	private Map m_timeOffMap = Collections.emptyMap();
	/**
	 * Rows keyed by union ID. rowIndex is the insertion position, so it stays unique and ranges
	 * from 0 to m_rowDataNum - 1.
	 */
	private Map m_rowData = Collections.emptyMap();
	private int m_rowDataNum = 0;
	/**
	 * Organization whose time-off activities and categories define the rows, chosen in init.
	 */
	private ID m_commonOrgID;
	
	private final DataUpdater m_dataUpdater;
	/**
	 * Popup command mapped to its query parameter, filled while rows are rendered and registered
	 * afterwards by realizeHistoryPopupArgs; a command name per row index means a re-render
	 * overwrites rather than duplicates.
	 */
	private final Map m_historyPopupArgsMap = new HashMap();
	
	/**
	 * Fixes the component's form name and turns off the visible tree root and multi-row selection
	 * before any rows are built.
	 */
	public TimeOffPC(RequestContext context) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		m_dataUpdater = new DataUpdater(context);
        setName("timeOffForm");
		setIsTreeRootShown(false);
  		setMultiRowSelectable(false);
  	}

	/**
	 * Visible only on the viewer's own profile, and only with the personal-summary permission; any
	 * other profile returns false whatever the user's rights.
	 */
	public boolean isAuthorized(User user, boolean isMyProfile) {
		boolean isAuthorized = isMyProfile && user.isAuthorized("TOM.VIEWPERSONALSUMMARY");
		return isAuthorized;
	}

	/**
	 * Chooses the organization first because initData needs m_commonOrgID. More than one ID uses
	 * the employees' common organization on the view date, or on today when viewDate is null. A
	 * single employee with an ID uses that employee's organization. Otherwise the company-wide
	 * organization ID is used. Validators are added last, once the rows and their indices exist.
	 */
	public void init(Collection ids, Employee emp, boolean isConfigDataOnly, 
				boolean isEditable, boolean isMultiEdit, Date viewDate, PageModel model) throws Exception {
		ID orgID=Organization.YOUR_COMPANY_ID_OBJ;
		if(!ids.isEmpty() && ids.size()>1){
			LocalDate lDate = viewDate==null? new LocalDate(new Date()) : new LocalDate(viewDate);  
			orgID=WorkResourceModelHandler.getEmployeesCommonOrganization(
					m_context, ids, lDate, lDate);
		}else if(emp.getID()!=null){
			orgID=emp.getOrganizationID();
		}
		m_commonOrgID=orgID;
		
		m_empIDs = ids;
		m_isEditable = isEditable;
		m_hasAccrualLicense = true;

		initData(emp, isConfigDataOnly, isMultiEdit);

		addFieldValidators(model);
	}

	/**
	 * bMergeData true keeps m_colTimeOffs as it stands, so posted values survive a redisplay
	 * instead of being reloaded from the employee. The method then rebuilds every row and reloads
	 * the last-update and balance records. A null employee leaves the previous rows untouched.
	 */
	public void initData(Employee emp, boolean bMergeData, boolean isMultiEdit) {
		m_isMultiEdit = isMultiEdit;

		if (emp == null)
			return;

		m_employee = emp;
		if(!bMergeData) {
			if(!m_isMultiEdit) {
				m_colTimeOffs = m_employee.getTimeOffs();	
			} else {
				m_colTimeOffs = m_employee.getMultiEditTimeOffs();	
			}
		}
		
		//get all the time off activity categories and activities
		m_rowData = new HashMap();
		Collection activities=null;
		Collection actCats=null;
		Collection actIDs=new ArrayList();
		Collection actCatIDs=new ArrayList();
		// If either activity lookup throws, the exception is swallowed and that collection stays
		// null, so the table is built from whatever was fetched.
		if (m_commonOrgID!=null) {
			try {
				ActivityFilter activityFilter = new ActivityFilter();
				activityFilter.setTimeoff(true);
				activities = ActivityModelHandler.getActivities(m_context, m_commonOrgID, activityFilter);
				
				ActivityCategoryFilter filter = new ActivityCategoryFilter();
				filter.setTimeoffWithAllotment(true);
				actCats = ActivityModelHandler.getActivityCategories(m_context, m_commonOrgID, filter);
			} catch(Exception e) {
			}
		}
		// Categories are added before activities so an activity can detect that its category
		// already has a row. Each rowIndex is the map size before insertion, giving 0, 1, 2 and so
		// on in load order.
		if (actCats!=null) {
			Iterator it = actCats.iterator();
			while (it.hasNext()) {
				ActivityCategory actCat = (ActivityCategory)it.next();
				RowData row = new RowData(actCat);
				row.rowIndex = m_rowData.size();
				
				m_rowData.put(row.unionID, row);
				actCatIDs.add(actCat.getID());
			}
		}
		if (activities!=null){
			Iterator it = activities.iterator();
			while (it.hasNext()) {
				Activity act = (Activity)it.next();
				RowData row = new RowData(act);
				row.rowIndex = m_rowData.size();
				// An activity under a category that has its own row becomes a second-layer row.
				// Such rows get no schedule, last-update, maximum or yearly-rate inputs; only
				// first-layer rows get those.
				if (m_rowData.containsKey(row.parentID)){
					row.isFirstLayer = false;
				}

				m_rowData.put(row.unionID, row);
				actIDs.add(act.getID());
			}
		}
		// Stored for the generated client script, whose loop bound must cover every rendered row
		// index.
		m_rowDataNum = m_rowData.size();
		
		// Loads the latest accrued record and balance settings for all employees at once. Each
		// record is attached to the row matching its union ID, and records for rows not shown are
		// dropped. A failure here is rethrown unchecked.
		if(m_rowDataNum > 0) {
		    try{
		        Collection toAccrueds = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode())
												            .getLastUpdatedTOAccrued(m_empIDs, actIDs, actCatIDs);
		        Collection toBalances = WfmManagerFactory.getActivityManager(m_context.isInWhatIfMode())
		        								.getTOBalanceForActivities(m_empIDs, actIDs, actCatIDs);
				Iterator it = toAccrueds.iterator();
				while (it.hasNext()){
					EmployeeTimeOffAccrued toAccrued = (EmployeeTimeOffAccrued)it.next();
					ID unionID = getUnionID(toAccrued.getActivityID(), toAccrued.getActivityCategoryId());
					RowData row = (RowData)m_rowData.get(unionID);
					if (row!=null) row.toAccrueds.add(toAccrued);
				}
				Iterator balanceIt = toBalances.iterator();
				while(balanceIt.hasNext()) {
				    ActivityTimeOffBalance toBalance = (ActivityTimeOffBalance)balanceIt.next();
					ID unionID = getUnionID(toBalance.getActivityID(), toBalance.getActivityCategoryId());
					RowData row = (RowData)m_rowData.get(unionID);
					if (row!=null) row.toBalances.add(toBalance);
				}
		    } catch(Exception e){
		        throw new RuntimeException(e);
		    }
		}
	}
	
	/**
	 * Returns the records currently bound to the form, either loaded in initData or parsed in
	 * extractParameters.
	 */
	private Collection getEmployeeTimeOffs() {
	    return m_colTimeOffs;
	}
	
	/**
	 * Registers server-side checks only for fields that toNodeData renders as editable, using the
	 * same names and row index. First-layer allotment rows get numeric checks on their last-update
	 * and maximum fields and on each yearly rate, with the rate limited to 0 through 8760, which
	 * is 24 times 365. Activity rows get per-day values limited to 0 through 24 and per-week
	 * values limited to 0 through 168.
	 */
	public void addFieldValidators(PageModel pageModel) {
		if(!isEnabled() || !m_isEditable)
			return;

        String bName = "com.obritix.web.bbm.l10n.BbmWebBundle";
		int i; 
		Iterator it = m_rowData.values().iterator();
		while (it.hasNext()){
			RowData rowData = (RowData)it.next();
			i = rowData.rowIndex;
			
			if (rowData.isFirstLayer){
				if(m_hasAccrualLicense && rowData.isTOAllotment){
					pageModel.addValidator(new IsNumericFieldValidator(this, LAST_BALANCE_FN+i, "LastUpdatedBalance", bName));
					pageModel.addValidator(new IsNonNegativeFieldValidator(this, MAX_BALANCE_FN+i, "MaxBalance", bName));
					pageModel.addValidator(new IsNonNegativeFieldValidator(this, MAX_CARRYOVER_FN+i, "MaxCarryover", bName));
				}
				
				if (rowData.isTOAllotment){
					for(int index=0; index<NUM_OF_YEARS; index++) {
					    String yearFN = HOURSYEAR_FN +index+"_"+ i;
						pageModel.addValidator(new IsNumericFieldValidator(this, yearFN, "ThisYear", bName));
						pageModel.addValidator(new InNumericRangeFieldValidator(this, yearFN, "ThisYear", bName, 0.0, 8760.0, m_localizer));
						pageModel.addValidator(new IsNonNegativeFieldValidator(this, yearFN, "ThisYear", bName));
					}
				}
			}
			if (rowData.act!=null){ 
			    String dayFN = PERDAY_FN+"R"+i;
				pageModel.addValidator(new IsNumericFieldValidator(this, dayFN, "DefaultPerDay", bName));
				pageModel.addValidator(new InNumericRangeFieldValidator(this, dayFN, "DefaultPerDay", bName, 0.0, 24.0, m_localizer));
				pageModel.addValidator(new IsNonNegativeFieldValidator(this, dayFN, "DefaultPerDay", bName));
				
			    String weekFN = PERWEEK_FN+"R"+i;
				pageModel.addValidator(new IsNumericFieldValidator(this, weekFN, "DefaultPerWeek", "com.obritix.web.bbm.l10n.BbmWebBundle"));
				pageModel.addValidator(new InNumericRangeFieldValidator(this, weekFN, "DefaultPerWeek", bName, 0.0, 24.0*7, m_localizer));
				pageModel.addValidator(new IsNonNegativeFieldValidator(this, weekFN, "DefaultPerWeek", bName));
				
			}
		}
	}

	/**
	 * Emits a browser function that walks row indices 0 to m_rowDataNum - 1 and stops at the first
	 * problem with an alert and focus. The balance and date checks run for every row. Rows without
	 * day and week inputs then skip the rest through continue. Example: per day "8" and per week
	 * "6" fails because the week is less than the day.
	 */
	public String getCustomValidateFormJS() {
		if(!m_isEditable)
			return "";
		
		StringBuilder sb = new StringBuilder();
		sb.append("function customValidateForm() {\n")
		  .append("  for (var i=0; i<").append(m_rowDataNum).append("; i++) {\n")
		  .append("    var eDayFN = \"").append(PERDAY_FN).append("R\" + i;\n")
		  .append("    var eWeekFN = \"").append(PERWEEK_FN).append("R\" + i;\n")
		  .append("    var eLastBalanceFN = \"").append(LAST_BALANCE_FN).append("\" + i;\n")
		  .append("    var eLastDateFN = \"").append(LAST_DATE_FN).append("\" + i;\n")
		  .append("    var eDay = DOM2.getElementById(eDayFN);\n")
		  .append("    var eWeek = DOM2.getElementById(eWeekFN);\n")
		  .append("    var eLastBalance = DOM2.getElementById(eLastBalanceFN);\n")
		  .append("    var eLastDate = DOM2.getElementById(eLastDateFN);\n")
		  .append("")
		  .append("    if (eLastBalance && eLastBalance.value != '' &&  (eLastDate && eLastDate.value == '' )) {\n")
		  .append("\talert(\"").append(i18n(m_bundle, "INCOMPLETE_LAST_UPDATE_MSG")).append("\");\n")
		  .append("\teLastDate.focus();\n")
		  .append("\treturn false;\n")
		  .append("\t}\n")
		  .append("")
		  .append("    if (eLastDate && eLastDate.value != '' &&  (eLastBalance && eLastBalance.value == '' )) {\n")
		  .append("\talert(\"").append(i18n(m_bundle, "INCOMPLETE_LAST_UPDATE_MSG")).append("\");\n")
		  .append("\teLastBalance.focus();\n")
		  .append("\treturn false;\n")
		  .append("\t}\n")
		  .append("")
		  .append("    if (!eDay || !eWeek) {continue;}\n")
		  .append("    if (eDay.value != '' && eWeek.value == ''){\n")
		  .append("      alert(\"").append(i18n(m_bundle, "REQUIRED_DEFAULT_WEEK_MSG")).append("\");\n")
		  .append("      eWeek.focus();\n")
		  .append("      return false;\n")
		  .append("    }\n")
		  .append("    if (eDay.value == '' && eWeek.value != ''){\n")
		  .append("      alert(\"").append(i18n(m_bundle, "REQUIRED_DEFAULT_DAY_MSG")).append("\");\n")
		  .append("      eDay.focus();\n")
		  .append("      return false;\n")
		  .append("    }\n")
		  .append("    if (eDay.value && eWeek.value && parseFloat(eWeek.value) < parseFloat(eDay.value)) {\n")
		  .append("      eWeek.select();eWeek.focus();\n")
		  .append("      alert(\"").append(i18n(m_bundle, "DEFAULT_WEEK_LESS_THAN_DAY_MSG")).append("\");\n")
		  .append("      return false;\n")
		  .append("    }\n")
		  .append("  }\n")
		  .append("  return true;\n")
		  .append("}\n");
		return sb.toString();
	}

	public void setCssClass(String sCssClass) {
		m_headerCssClass = sCssClass;
	}

	public void setIsEditable(boolean isEditable) {
		m_isEditable = isEditable;
	}

    /**
     * Rebuilds m_colTimeOffs from the posted form. The loop runs for as long as a union-ID
     * parameter exists for index i, so it stops at the first missing index. Each row yields one
     * EmployeeTimeOff. Last-update and maximum fields go into the DataUpdater buffers for
     * updateData rather than onto the employee. A read-only component leaves everything as it was.
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {
		if(!m_isEditable)
			return true;

		m_colTimeOffs = new ArrayList();
		// More than one posted employee ID switches to multi-edit, which changes how record IDs
		// are read and keeps rows from being added to the single employee.
		String sTmp = request.getParameter("performActionOnID");
		if(!StringUtil.isEmpty(sTmp)) {
			m_empIDs = StringUtil.parseIDStringToCollection(sTmp);
			if(m_empIDs.size() > 1)
				m_isMultiEdit = true;
		}
		
		// Clears the buffers so that inputs from an earlier post are not written again by
		// updateData.
		m_dataUpdater.clear();
		int i = 0;
		while((sTmp = request.getParameter(UNION_ID_FN + "R" + i)) != null) {
			EmployeeTimeOff tmpTimeOff = new EmployeeTimeOff();
			boolean bNewRecord = true;
			boolean bNewRecordEntered = false;

			double val = 0.0; 	
			// A non-empty time-off ID marks an existing record. In multi-edit the parameter
			// carries the IDs of all the selected employees' records.
			sTmp = request.getParameter(TIMEOFFID_FN + "R" + i);
			if(!StringUtil.isEmpty(sTmp) && sTmp.length() > 0) {
			    bNewRecord = false;

				if(m_isMultiEdit)
					tmpTimeOff.setMultiEditIDsInString(sTmp);
				else
					tmpTimeOff.setIDInString(sTmp);
			}
			
			// The union ID is split back into an activity or a category ID, so a category row
			// posts an explicitly null activity ID.
			sTmp = request.getParameter(UNION_ID_FN+"R"+i);
			ID unionID = new ID(sTmp);
			if(!StringUtil.isEmpty(sTmp)){
				ID [] solvedIDs = solveUnionID(unionID);
				if (solvedIDs[0]!=null) tmpTimeOff.setActivityID(solvedIDs[0]); 
				if (solvedIDs[1]!=null){
					tmpTimeOff.setActivityCategoryID(solvedIDs[1]);
					if (solvedIDs[0]==null) tmpTimeOff.setActivityID(null);
				} 
			}
			
			// A pair is buffered when either field was posted, which happens only for rows
			// rendered with those inputs. DataUpdater decides what an empty or "*" value means.
			String sTmp1 = request.getParameter(LAST_BALANCE_FN+i);
			String sTmp2 = request.getParameter(LAST_DATE_FN+i);
			if(sTmp1!=null || sTmp2!=null){	
			    m_dataUpdater.putTOAccrued(unionID, sTmp1, sTmp2);
			}

			sTmp1 = request.getParameter(MAX_BALANCE_FN+i);
			sTmp2 = request.getParameter(MAX_CARRYOVER_FN+i);
			if(sTmp1!=null || sTmp2!=null){	
			    m_dataUpdater.putTOBalance(unionID, sTmp1, sTmp2);
			}
			
			// Blank yearly rates become "0". "*" flags the year as multi-valued instead of setting
			// a rate, so the differing per-employee rates are not replaced by one number.
			for(int index=0; index<NUM_OF_YEARS; index++) {
				sTmp = request.getParameter(HOURSYEAR_FN+index+"_"+ i);
				sTmp = StringUtil.isEmpty(sTmp) ? "0" : sTmp;

				if(bNewRecord)
					bNewRecordEntered = true;

				if(!sTmp.equals("*")) {
					val = FormInputPC.convertLocalizedRealNumber(sTmp,m_localizer);
					tmpTimeOff.setAccrualRateByYear(index, val);
				} else {
					tmpTimeOff.setFieldMultiValue(11+index);
				}
			}

			// Per-day and per-week values follow the same rules: blank becomes "0", "*" flags the
			// field as multi-valued, and anything else is parsed as a localized number.
			sTmp = request.getParameter(PERDAY_FN + "R" + i);
			sTmp = StringUtil.isEmpty(sTmp) ? "0" : sTmp;
			if(bNewRecord && sTmp.length() > 0)
				bNewRecordEntered = true;

			if(!sTmp.equals("*")) {
				val = FormInputPC.convertLocalizedRealNumber(sTmp,m_localizer);
				tmpTimeOff.setHoursPerDay(val);
			} else {
				tmpTimeOff.setFieldMultiValue(8);
			}

			sTmp = request.getParameter(PERWEEK_FN + "R" + i);
			sTmp = StringUtil.isEmpty(sTmp) ? "0" : sTmp;
			if(bNewRecord)
				bNewRecordEntered = true;

			if(!sTmp.equals("*")) {
				val = FormInputPC.convertLocalizedRealNumber(sTmp,m_localizer);
				tmpTimeOff.setHoursPerWeek(val);
			} else {
				tmpTimeOff.setFieldMultiValue(9);
			}

			// Every row goes into m_colTimeOffs, including blank new rows, so a redisplay shows
			// what was posted.
			m_colTimeOffs.add(tmpTimeOff);
			// In single-edit, a record is added to the employee unless an identical one is already
			// there. In multi-edit nothing is added; the whole list is stored with
			// setMultiEditTimeOffs below.
			if((bNewRecord && !bNewRecordEntered) || m_isMultiEdit)
				; //don't add this blank instance
			else {
				// See if this instance is already there from the
				// Get of data when this page was initially displayed.
				// If it is not there, then add it to the employee
				ArrayList empTimeOffs = m_employee.getTimeOffs();
				if(!empTimeOffsContains(empTimeOffs, tmpTimeOff))
					m_employee.addTimeOff(tmpTimeOff);
			}
			i++;
		}

		if(m_isMultiEdit) {
			m_employee.setMultiEditTimeOffs(m_colTimeOffs);
		}

		return true;
	}

	/**
	 * Matches by comparing fields one by one, namely employee, activity, name, yearly rates and
	 * category, instead of equals. A null list never matches, and a null element matches only a
	 * null record.
	 */
	private boolean empTimeOffsContains(ArrayList empTimeOffs, EmployeeTimeOff to) {
		if(empTimeOffs == null)
			return false;
		Iterator it = empTimeOffs.iterator();
		while(it.hasNext()) {
			EmployeeTimeOff eto = (EmployeeTimeOff)it.next();
			if(eto == null && to == null)
				return true;
			if(eto == null || to == null)
				continue;
			if(areBothNullOrEqual(eto.getEmployeeID(),to.getEmployeeID()) &&
			   areBothNullOrEqual(eto.getActivityID(),to.getActivityID()) &&
			   areBothNullOrEqual(eto.getActivityName(),to.getActivityName()) &&
			   areBothNullOrEqual(eto.getAccrualRateByYearInObject(0),to.getAccrualRateByYearInObject(0)) &&
			   areBothNullOrEqual(eto.getAccrualRateByYearInObject(1),to.getAccrualRateByYearInObject(1)) &&
			   areBothNullOrEqual(eto.getAccrualRateByYearInObject(2),to.getAccrualRateByYearInObject(2)) &&
			   areBothNullOrEqual(eto.getAccrualRateByYearInObject(3),to.getAccrualRateByYearInObject(3)) &&
			   areBothNullOrEqual(eto.getAccrualRateByYearInObject(4),to.getAccrualRateByYearInObject(4)) &&
			   areBothNullOrEqual(eto.getActivityCategoryID(),to.getActivityCategoryID())) 
				return true;
		}
		return false;
	}
	
	/**
	 * Null-tolerant equality: two nulls are equal, one null is not, and otherwise equals decides.
	 */
	private boolean areBothNullOrEqual(Object val1, Object val2) {
		if(val1 == null && val2 == null)
			return true;
		else if(val1 == null || val2 == null)
			return false;
		else if(val1.equals(val2))
			return true;
		return false;
	}

	/**
	 * Runs only once per display cycle; the superclass is initialized before the header and tree
	 * are built on it.
	 */
	@Override
	public void initForDisplay() {
		if(m_isInitializedForDisplay)
			return;
		
		super.initForDisplay();
		
		initContent();
	}
	
	/**
	 * The header must be set before the tree is built, because the sort direction comes from the
	 * header. Rows are built from the union-ID map, so each row finds its saved values by key. A
	 * blank category acts as the tree root. Popup commands collected while rows are converted are
	 * registered afterwards.
	 */
	private void initContent(){
		initHeader();
		
		Collection colTimeOffs = getEmployeeTimeOffs();
		if(colTimeOffs == null)
			colTimeOffs = new ArrayList();
		
        createMap(colTimeOffs);

        RowData rootData = new RowData(new ActivityCategory());
        SortableTreeNodeHelper treeNodeHelper = new DefaultSortableTreeNodeHelper(m_rowData.values(), rootData, new RowDataConvertor());
        TreeModel treeModel = TreeModelBuilder.buildTreeModel(treeNodeHelper, new int[] {0}, m_headerPC.isAscending(), m_localizer);
        setTreeModel(treeModel);
        
        realizeHistoryPopupArgs();
	}
	
	/**
	 * Keyed by command, so storing the same row command twice keeps only the last parameter.
	 */
	private void storeHistoryPopupArgs(String sCmd, String sParam) {
		m_historyPopupArgsMap.put(sCmd, sParam);
	}
	
	/**
	 * Registers each stored command as a 720 by 480 centered popup that receives the selected
	 * employee IDs.
	 */
	private void realizeHistoryPopupArgs() {
		for (Iterator it = m_historyPopupArgsMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String sCmd = (String) entry.getKey();
			String sParam = (String) entry.getValue();
			addPopupArgs(sCmd, "to_accrued_history_pu", sParam, "performActionOnID", "720,480,ctr,ctr", true, 1);
		}
	}

	/**
	 * Edit-icon button whose click opens the history popup registered under sCmd.
	 */
	private HtmlImage buildHistoryPopupButton(String sCmd) {
		String onClick = "pageMediator.popupWindow('" + sCmd + "', pageMediator);";
		HtmlImage btnImage = new HtmlImage(ImageFileID.EDIT);
		btnImage.setAttribute("class", "handCursor");
		btnImage.setAlign("absmiddle");
		btnImage.setAlt(m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_ACCRUED_HISTORY"));
		btnImage.setOnClick(onClick);
		return btnImage;
	}
	
	/**
	 * Produces the cells for one row in the same order as initHeader's columns. The first cell is
	 * the name with hidden union-ID and record-ID inputs, which extractParameters reads back. Day
	 * and week cells follow. When accrual is enabled, the schedule, the last-update pair and the
	 * maximum pair come next. The four yearly rates are last. A column that does not apply still
	 * gets an empty cell so the columns stay aligned.
	 */
	private DefaultMultiColumnNodeData toNodeData(RowData rowData, boolean editable) {
		ArrayList cols = new ArrayList();
        String activityName = rowData.name;
		String [] yearVal = new String[NUM_OF_YEARS];
		String perDayVal="";
		String perWeekVal="";
		String timeOffID=null;
        // A rate of zero leaves the year blank. A missing rate on a record without an employee ID
        // shows "*", as it does for a multi-edit aggregate. A row without a matching record shows
        // all blanks and a null record ID.
        if(m_timeOffMap.containsKey(rowData.unionID)) {
            EmployeeTimeOff timeOff = (EmployeeTimeOff)m_timeOffMap.get(rowData.unionID);
            for(int index=0; index<NUM_OF_YEARS; index++) {
				if(timeOff.getAccrualRateByYearInObject(index) != null) {
					if(timeOff.getAccrualRateByYear(index) != 0.0)
						yearVal[index] = formatDecimal(2,timeOff.getAccrualRateByYear(index));
				} else {
					if(timeOff.getEmployeeID() == null) {
						yearVal[index] = "*";
					}
				}
            }

			if(!timeOff.isFieldMultiValue(8)) {
				if(timeOff.getHoursPerDay() != 0.0) 
					perDayVal=formatDecimal(2, timeOff.getHoursPerDay()); 
			} else {
				perDayVal = "*";
			}

			if(!timeOff.isFieldMultiValue(9)) {
				if(timeOff.getHoursPerWeek() != 0.0)
					perWeekVal=formatDecimal(2,timeOff.getHoursPerWeek());
			} else {
				perWeekVal = "*";
			}

			if (!m_isMultiEdit) {
				timeOffID=timeOff.getIDInString();
			}	else {
				timeOffID=timeOff.getMultiEditIDsInString();
			}
		}

        int i=rowData.rowIndex;
        StringBuffer aBuf = new StringBuffer(512);
        aBuf.append(activityName);
        aBuf.append(HtmlUtil.makeHiddenInput(UNION_ID_FN, i, rowData.unionID.toString())); 
        aBuf.append(HtmlUtil.makeHiddenInput(TIMEOFFID_FN, i, timeOffID)); 
        cols.add(aBuf.toString());
        
        String dayFN = PERDAY_FN+"R"+i;
        if (rowData.act!=null) {
			if(editable) {
				cols.add(HtmlUtil.makeTextInput(dayFN,5,8, perDayVal, null, null, 
						true, false, activityName+", "+i18n(m_bundle, "DefaultPerDay")));
			} else {
				cols.add(HtmlUtil.makeTextInput(dayFN,5,0, perDayVal, null, null, 
						false, false, activityName+", "+i18n(m_bundle, "DefaultPerDay")));
			}
        } else cols.add("");

        String weekFN = PERWEEK_FN+"R"+i;
        if (rowData.act!=null) {
			if(editable) {
				cols.add(HtmlUtil.makeTextInput(weekFN,5,8, perWeekVal, null, null,
						true, false, activityName+", "+i18n(m_bundle, "DefaultPerWeek")));
			} else {
				cols.add(HtmlUtil.makeTextInput(weekFN,5,0, perWeekVal, null, null,
						false, false, activityName+", "+i18n(m_bundle, "DefaultPerWeek")));
			}
        } else cols.add("");

		// Schedule text appears only on first-layer allotment rows; other rows keep the column
		// empty.
		if(m_hasAccrualLicense) {
			if (rowData.isFirstLayer && rowData.isTOAllotment){
				cols.add(ActivityModelHandler.getAccrualScheduleStr(m_localizer, rowData.accrualSchedule));
			} else cols.add("");
			
			if (rowData.isFirstLayer) {
				String lastBalance = null;
				String lastDate = null;
				// Merges the employees' records into one display value. It starts null but starts
				// as "" when some employee has no record. Any record that differs from the running
				// value turns it into "*". Example: three employees and two records both "8.00"
				// gives "" then "*". One employee with one record gives that record's value, and
				// one employee with no records gives "".
				if (rowData.toAccrueds.size()<m_empIDs.size()){
					lastBalance = "";
					lastDate = "";
				} 
				Iterator it = rowData.toAccrueds.iterator();
				while (it.hasNext()){
					EmployeeTimeOffAccrued toAccrued = (EmployeeTimeOffAccrued)it.next();
					String balance = "";
					if (!toAccrued.isFieldNull(4)){
						balance = formatDecimal(2, toAccrued.getAccruedHours());
					}
					String date = m_localizer.formatDate(toAccrued.getAccruedAtDate(), 
										m_context.getViewingTimeZone(), "DATE_FORMAT");
					if (lastBalance==null) lastBalance = balance;
						else if (!lastBalance.equals(balance)){
							lastBalance = "*";
						}
					if (lastDate==null) lastDate = date;
						else if (!lastDate.equals(date)){
							lastDate = "*";
						}
				}
				
				// Only editable allotment rows get the history button. Its parameter names the
				// activity, or the category when the row is a category, so the popup opens on the
				// right time-off type.
				if (editable && rowData.isTOAllotment){
				    String sCmd = "TO_ACCRUED_HISTORY_" + i;
				    String sParam = ""; 
            		ID [] solvedIDs = solveUnionID(rowData.unionID);
            		if (solvedIDs[0]!=null) sParam = "actID="+solvedIDs[0].toString();
            		else if (solvedIDs[1]!=null) sParam = "actCatID="+solvedIDs[1].toString();
            		storeHistoryPopupArgs(sCmd, sParam);
                    String popupBtn = buildHistoryPopupButton(sCmd).toString();

                    cols.add(HtmlUtil.makeTextInput(LAST_BALANCE_FN+i,5,8, lastBalance, null, null,
                    		true, false, activityName+", "+i18n(m_bundle, "LastUpdatedBalance")));
                    cols.add(HtmlUtil.makeTextInput(LAST_DATE_FN+i,10,12, lastDate, null, null,
                    		true, false, activityName+", "+i18n(m_bundle, "LastUpdatedDate")) + popupBtn);
			    } else if(rowData.isTOAllotment) {
                    cols.add(HtmlUtil.makeTextInput(LAST_BALANCE_FN+i,5,0, lastBalance, null, null,
                    		false, false, activityName+", "+i18n(m_bundle, "LastUpdatedBalance")));
                    cols.add(HtmlUtil.makeTextInput(LAST_DATE_FN+i,10,0, lastDate, null, null,
                    		false, false, activityName+", "+i18n(m_bundle, "LastUpdatedDate")));
                } else {
                	cols.add("");
                	cols.add("");
                }
			} else {
				cols.add("");
				cols.add("");
			}
			
			// The maximum fields are merged the same way as the last-update fields. A stored value
			// equal to 9.99999999E08 is shown as blank.
			if (rowData.isFirstLayer) {
				String maxBalance = null;
				String maxCarryover = null;
				if (rowData.toBalances.size()<m_empIDs.size()){
					maxBalance = "";
					maxCarryover = "";
				} 
				Iterator it = rowData.toBalances.iterator();
				while (it.hasNext()){
					ActivityTimeOffBalance toBalance = (ActivityTimeOffBalance)it.next();
					String balance = "";
					if (!toBalance.isFieldNull(4) &&
						toBalance.getMaxBalance()!=9.99999999E08){
						balance = formatDecimal(2, toBalance.getMaxBalance());
					}
					String carryover = "";
					if (!toBalance.isFieldNull(5) &&
						toBalance.getMaxCarryOver()!=9.99999999E08){
						carryover = formatDecimal(2, toBalance.getMaxCarryOver());
					}
					if (maxBalance==null) maxBalance = balance;
						else if (!maxBalance.equals(balance)){
							maxBalance = "*";
						}
					if (maxCarryover==null) maxCarryover = carryover;
						else if (!maxCarryover.equals(carryover)){
							maxCarryover = "*";
						}
				}
				if (editable && rowData.isTOAllotment){
					cols.add(HtmlUtil.makeTextInput(MAX_BALANCE_FN+i,5,8, maxBalance, null, null,
		            		true, false, activityName+", "+i18n(m_bundle, "MaxBalance")));
					cols.add(HtmlUtil.makeTextInput(MAX_CARRYOVER_FN+i,5,8, maxCarryover, null, null,
		            		true, false, activityName+", "+i18n(m_bundle, "MaxCarryover")));
				} else if(rowData.isTOAllotment) {
					cols.add(HtmlUtil.makeTextInput(MAX_BALANCE_FN+i,5,0, maxBalance, null, null,
		            		false, false, activityName+", "+i18n(m_bundle, "MaxBalance")));
					cols.add(HtmlUtil.makeTextInput(MAX_CARRYOVER_FN+i,5,0, maxCarryover, null, null,
		            		false, false, activityName+", "+i18n(m_bundle, "MaxCarryover")));
				} else {
                	cols.add("");
                	cols.add("");
                }
			} else {
				cols.add("");
				cols.add("");
			}
		}
		
		// Year labels use the current calendar year plus the offset minus one, so the first input
		// is labelled the previous year.
		if (rowData.isFirstLayer){
			if(editable && rowData.isTOAllotment) {
				for(int index=0; index<NUM_OF_YEARS; index++) {
				    String yearFN = HOURSYEAR_FN +index+"_"+ i;
					cols.add(HtmlUtil.makeTextInput(yearFN, 4,8, yearVal[index], null, null,
							true, false, activityName+", "+(Calendar.getInstance().get(Calendar.YEAR) + index - 1)));
				}
			} else {
				for(int index=0; index<NUM_OF_YEARS; index++) {
					if(rowData.isTOAllotment) {
					    String yearFN = HOURSYEAR_FN +index+"_"+ i;
						cols.add(HtmlUtil.makeTextInput(yearFN, 4,0, yearVal[index], null, null,
								false, false, activityName+", "+(Calendar.getInstance().get(Calendar.YEAR) + index - 1)));
					} else {
				    	cols.add("");
				    }
				}
			}
		} else {
            for(int j = 0; j< NUM_OF_YEARS; j++) {
                cols.add("");
            }
		}
		
		DefaultMultiColumnNodeData timeOffData = new DefaultMultiColumnNodeData("timeOffProfile",cols);
		timeOffData.setSelectable(false);
		return timeOffData;
	}
	
	/**
	 * Builds the year headers from the employee's time-off year, or from the current year when
	 * that is -1. For time-off year Y the columns read Y-1, Y, Y+1 and Y+2. Without accrual there
	 * is one header row. With accrual there are two: the years sit beneath an "accrual rate" cell
	 * spanning all four, and every other column spans both rows.
	 */
	private void initHeader() {
		int thisYear = m_employee.getTimeOffYear();
		if(thisYear == -1) {
			Calendar rightNow = Calendar.getInstance();
			thisYear = rightNow.get(Calendar.YEAR); 
		}

		DefaultHeaderData hdrTOType = new DefaultHeaderData("cTOType", i18n(m_bundle, "TimeOffType"),null,m_headerCssClass,false);
		DefaultHeaderData hdrPerday = new DefaultHeaderData("cPerDay", i18n(m_bundle, "DefaultPerDay"),null,m_headerCssClass,false);
		DefaultHeaderData hdrPerweek = new DefaultHeaderData("cPerWeek", i18n(m_bundle, "DefaultPerWeek"),null,m_headerCssClass,false);
		DefaultHeaderData hdrSchedule = new DefaultHeaderData("cSchedule", i18n(m_bundle, "AccrualSchedule"), "65", m_headerCssClass, false);
		DefaultHeaderData hdrLastBalance = new DefaultHeaderData("cLastBalance", i18n(m_bundle, "LastUpdatedBalance"),"55", m_headerCssClass, false);
		DefaultHeaderData hdrLastDate = new DefaultHeaderData("cLastDate", i18n(m_bundle, "LastUpdatedDate"),"98",m_headerCssClass,false);
		DefaultHeaderData hdrMaxBalance = new DefaultHeaderData("cMaxBalance", i18n(m_bundle, "MaxBalance"),"55",m_headerCssClass,false);
		DefaultHeaderData hdrMaxCarryover = new DefaultHeaderData("cMaxCarryover", i18n(m_bundle, "MaxCarryover"),"55",m_headerCssClass,false);
		DefaultHeaderData hdrYearSpan = new DefaultHeaderData("cYearSpan", "<center>"+i18n(m_bundle, "AccrualRate")+"</center>",null,m_headerCssClass,false);
		
		List hdrListYears = new ArrayList();
		for(int i=1; i<=NUM_OF_YEARS; i++)
			hdrListYears.add(new DefaultHeaderData("c"+i,""+(thisYear+i-2),null,m_headerCssClass,false));

        //Sets secondary header info.
        TableHeaderPC headerPC = getHeader();
          
        // This column list must match the cells toNodeData emits when accrual is off: name, day,
        // week and then the years.
        if(!m_hasAccrualLicense) {
			ArrayList hdrList = new ArrayList();
			hdrList.add(hdrTOType);
        	hdrList.add(hdrPerday);
        	hdrList.add(hdrPerweek);
        	hdrList.addAll(hdrListYears);
        	headerPC.setHeaders(hdrList);
        } else {
	        hdrTOType.setRowSpan(2);
	        hdrPerday.setRowSpan(2);
	        hdrPerweek.setRowSpan(2);
	        hdrSchedule.setRowSpan(2);
	        hdrLastBalance.setRowSpan(2);
	        hdrLastDate.setRowSpan(2);
	        hdrMaxBalance.setRowSpan(2);
	        hdrMaxCarryover.setRowSpan(2);
	        hdrYearSpan.setColSpan(NUM_OF_YEARS);
	        
	        hdrPerday.setColumnWidth("55");
	        hdrPerweek.setColumnWidth("55");
	        Iterator it = hdrListYears.iterator();
	        while (it.hasNext()){
	        	DefaultHeaderData hdrYear = (DefaultHeaderData)it.next();
	        	hdrYear.setColumnWidth("50");
	        }
			
	        //Add two levels of headers
	        headerPC.setHeaders(hdrListYears);
			// This order must stay in step with the cell order in toNodeData.
			ArrayList hdrList = new ArrayList();
			hdrList.add(hdrTOType);
        	hdrList.add(hdrPerday);
        	hdrList.add(hdrPerweek);
        	hdrList.add(hdrSchedule);
        	hdrList.add(hdrLastBalance);
        	hdrList.add(hdrLastDate);
        	hdrList.add(hdrMaxBalance);
        	hdrList.add(hdrMaxCarryover);
        	hdrList.add(hdrYearSpan);
	        // Moves to the next header level before setting the main row, so the years and the
	        // main row end up on separate levels.
	        headerPC.incActiveHeaderLevel();
			headerPC.setHeaders(hdrList);
	        setToggleable(false);
        }
	}

	/**
	 * If two records resolve to the same union ID, the later one replaces the earlier.
	 */
	private void createMap(Collection empTimeOffCol) {
		//<unionID, EmployeeTimeOff>
		m_timeOffMap = new HashMap();
	
		if(empTimeOffCol == null || empTimeOffCol.size() <= 0)
			return;
	
		Iterator timeOffIt = empTimeOffCol.iterator();
		while(timeOffIt.hasNext()){
		    EmployeeTimeOff empTimeOff = (EmployeeTimeOff)timeOffIt.next();
			ID unionID = getUnionID(empTimeOff.getActivityID(), empTimeOff.getActivityCategoryID());
		    m_timeOffMap.put(unionID, empTimeOff);
		}
	}

	/**
	 * Uses the exact binary value of the double and rounds half up to prec places before
	 * localizing; 7.5 with a precision of 2 becomes "7.50" in the default format.
	 */
	private String formatDecimal(int prec, double num) {
		try {
			BigDecimal n = new BigDecimal(num);
			String strFormat = n.setScale(prec, BigDecimal.ROUND_HALF_UP).toString();
			strFormat = FormInputPC.localizeRealNumber(strFormat, m_localizer);
			return strFormat;
		}
		catch (ArithmeticException e) {
			return null;
		}
	}

	/**
	 * Intentionally does nothing, so callers cannot change the collapsed state.
	 */
	public void initStickyCollapsedState(String cacheMode, boolean defaultState) {
		return;
	}

	/**
	 * Ignores the request; initHeader controls toggling directly.
	 */
	public void setIsToggleable(boolean value) {
		return;
	}

	/**
	 * One tree row: either an activity, with act set, or a category, with actCate set. rowIndex
	 * and isFirstLayer are set by initData after construction. The two collections hold the
	 * per-employee records loaded for the row.
	 */
	private class RowData {
		final Activity act;
		final ActivityCategory actCate;
		final ID unionID;
		final ID parentID;
		final String name;
		final int accrualSchedule;
		final boolean isTOAllotment;
		int rowIndex = -1;
		boolean isFirstLayer = true;

		Collection toAccrueds = new ArrayList();
		Collection toBalances = new ArrayList();
		
		public RowData(Activity activity) {
			this.act = activity;
			this.actCate = null;
			// An activity's parent is its category's union ID, so the tree nests it under that
			// category row when one exists.
			this.unionID = getUnionID(activity.getID(), activity.getActivityCategoryId()); 
			this.parentID = getUnionID(null, activity.getActivityCategoryId());
			this.name = activity.getName();
			this.accrualSchedule = activity.getTOAccrualSchedule();
			this.isTOAllotment = activity.isTimeoffWithAllotment();
		}

		public RowData(ActivityCategory actCategory) {
			this.act = null;
			this.actCate = actCategory;
			this.unionID = getUnionID(null, actCategory.getID());
			// A category names its own union ID as its parent.
			this.parentID = getUnionID(null, actCategory.getID());
			this.name = actCategory.getName(); 
			this.accrualSchedule = actCategory.getTOAccrualSchedule();
			this.isTOAllotment = actCategory.isTOAllotment();
		}
	}
	
	/**
	 * A non-null activity ID wins; otherwise the key is the prefix plus the category ID. Activity
	 * 17 gives "17", and category 42 with no activity gives "type42".
	 */
	private ID getUnionID(ID activityID, ID actCategoryID){
		ID unionID = activityID;
		if (unionID==null){
			unionID = new ID(ACT_CAT_PREFIX+actCategoryID);
		}
		
		return unionID;
	}

	/**
	 * Inverse of getUnionID. The result holds the activity ID at [0] or the category ID at [1],
	 * never both: "type42" gives [null, 42] and "17" gives [17, null].
	 */
	private ID[] solveUnionID(ID unionID){
		ID result[] = new ID[2];
		String unionStr = unionID.toString();

		if(unionStr.startsWith(ACT_CAT_PREFIX)){
			result[1]=new ID(unionStr.substring(ACT_CAT_PREFIX.length()));
		}else{
			result[0]=new ID(unionStr);
		}
		
		return result;
	}

	/**
	 * Adapter that lets the tree builder link rows by union ID and parent ID and render each row
	 * through toNodeData, using the component's editable flag.
	 */
	private class RowDataConvertor implements TreeNodeConverter {

		public ID getNodeID(Object data) {
			RowData rowData = (RowData) data;
			return rowData.unionID;
		}

		public ID getParentNodeID(Object data) {
			RowData rowData = (RowData) data;
			return rowData.parentID;
		}

		public DefaultMutableTreeNode toTreeNode(Object data) {
			RowData rowData = (RowData) data;
	        return new DefaultMutableTreeNode(toNodeData(rowData, m_isEditable));
		}
	}
	
	// ----------- Data Updater -------------------------------------
	class DataUpdater {
	    /**
	     * Holds the posted last-update and maximum values keyed by union ID between
	     * extractParameters and updateData, then compares them with the stored records for every
	     * selected employee.
	     */
	    private final Map toAccruedInputs = new HashMap();
	    private final Map toBalanceInputs = new HashMap();
		private final DatePickerPC datePicker;

		/**
		 * The date picker is used only to parse posted date strings in the user's format.
		 */
		public DataUpdater(RequestContext context) {
			datePicker = new DatePickerPC(context, "dpInputFN");
		}
		
	    void clear() {
	        toAccruedInputs.clear();
	        toBalanceInputs.clear();
	    }
	    
	    /**
	     * An empty value marks the field null, "*" marks it multi-valued and anything else is
	     * parsed. A pair is skipped when both fields are "*". If exactly one field is null, an
	     * error message is posted and nothing is buffered.
	     */
	    void putTOAccrued(ID unionID, String accruedHours, String accruedAtDate) {
	        EmployeeTimeOffAccrued toAccrued = new EmployeeTimeOffAccrued();
	        if(!StringUtil.isEmpty(accruedHours)) {
				if(accruedHours.equals("*")) {
				    toAccrued.setFieldMultiValue(4);
				} else {
				    toAccrued.setAccruedHours(FormInputPC.convertLocalizedRealNumber(accruedHours, m_localizer));
				}
	        } else {
	            toAccrued.setFieldNull(4);
	        }

	        if(!StringUtil.isEmpty(accruedAtDate)) {
				if(accruedAtDate.equals("*")) {
				    toAccrued.setFieldMultiValue(5);
		        } else {
					toAccrued.setAccruedAtDate(datePicker.convertStrToDate(accruedAtDate));
				}
	    	} else {
	    		toAccrued.setFieldNull(5);
	    	}

	        if(!toAccrued.isFieldMultiValue(4)
	                || !toAccrued.isFieldMultiValue(5)) {
			    if((toAccrued.isFieldNull(4) && !toAccrued.isFieldNull(5)) ||
			        (!toAccrued.isFieldNull(4) && toAccrued.isFieldNull(5))) {
					addPageMessage(3, "INCOMPLETE_LAST_UPDATE_MSG", "com.obritix.web.bbm.l10n.BbmWebBundle");
					return;
			    } else {
			        toAccruedInputs.put(unionID, toAccrued);
			    }
	        }
	    }
	    
	    /**
	     * Same parsing as putTOAccrued without the completeness check, so either maximum may be
	     * cleared on its own.
	     */
	    void putTOBalance(ID unionID, String maxBalance, String maxCarryover) {
	        ActivityTimeOffBalance toBalance = new ActivityTimeOffBalance();
	        if(!StringUtil.isEmpty(maxBalance)) {
				if(maxBalance.equals("*")) {
				    toBalance.setFieldMultiValue(4);
				} else {
				    toBalance.setMaxBalance(FormInputPC.convertLocalizedRealNumber(maxBalance, m_localizer));
				}
	        } else {
	            toBalance.setFieldNull(4);
	        }

	        if(!StringUtil.isEmpty(maxCarryover)) {
				if(maxCarryover.equals("*")) {
				    toBalance.setFieldMultiValue(5);
		        } else {
					toBalance.setMaxCarryOver(FormInputPC.convertLocalizedRealNumber(maxCarryover, m_localizer));
				}
	    	} else {
	    		toBalance.setFieldNull(5);
	    	}

	        if(!toBalance.isFieldMultiValue(4)
	                || !toBalance.isFieldMultiValue(5)) {
	            toBalanceInputs.put(unionID, toBalance);
	        }
	    }
	    
	    /**
	     * Loads the stored records for the affected activities and categories, keyed by
	     * "employee+union", then walks each input for each employee. A fully blank input deletes
	     * an existing record. Otherwise fields marked "*" are left unchanged, and other fields are
	     * set or cleared on the stored or newly created record. A changed record missing its hours
	     * or its date stops the whole update with an exception before anything is saved.
	     */
	    void updateTOAccrued() throws Exception {
	        //get all the old data ...
	        Collection actIDs=new ArrayList();
	        Collection actCatIDs=new ArrayList();
	        Iterator it = toAccruedInputs.keySet().iterator();
			while (it.hasNext()){
				ID unionID = (ID)it.next();
				ID [] solvedIDs = solveUnionID(unionID);
				if (solvedIDs[0]!=null) actIDs.add(solvedIDs[0]);
				if (solvedIDs[1]!=null) actCatIDs.add(solvedIDs[1]);
			}

			// Skips the lookup when nothing was posted, so the loops below see an empty old map.
			Collection toAccruedsOld = Collections.emptyList();
			if(actIDs.size()>0 || actCatIDs.size()>0){
			    toAccruedsOld = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode()).
										                getLastUpdatedTOAccrued(m_empIDs, actIDs, actCatIDs);
			}
			Map toAccruedsOldMap = new HashMap();
			Iterator oldIt = toAccruedsOld.iterator();
			while (oldIt.hasNext()){
				EmployeeTimeOffAccrued toAccruedOld = (EmployeeTimeOffAccrued)oldIt.next();
				String dbID = getDbID(toAccruedOld.getEmployeeID(), getUnionID(
						toAccruedOld.getActivityID(), toAccruedOld.getActivityCategoryId()));
				toAccruedsOldMap.put(dbID, toAccruedOld);
			}
            
	        //modify or delete old ones ...
	        Collection toAccruedsNew = new ArrayList();
	        Collection toAccruedIDsDelete = new ArrayList();
	        boolean isUpdatingEarlierDate = false;
	        Iterator inputIt = toAccruedInputs.entrySet().iterator();
	        while (inputIt.hasNext()){
	            Map.Entry entry = (Map.Entry)inputIt.next();
	            ID unionID = (ID)entry.getKey();
	            EmployeeTimeOffAccrued toAccruedInput =(EmployeeTimeOffAccrued)entry.getValue();
	            
				Iterator empIt = m_empIDs.iterator();
				while(empIt.hasNext()) {
				    ID empID = (ID)empIt.next();
					String dbID = getDbID(empID, unionID);
					EmployeeTimeOffAccrued toAccruedOld = (EmployeeTimeOffAccrued)toAccruedsOldMap.get(dbID);
					
			        if(toAccruedInput.isFieldNull(4) &&
			           toAccruedInput.isFieldNull(5)) {
						if (toAccruedOld!=null) toAccruedIDsDelete.add(toAccruedOld.getID());
					} else {
					    boolean modified = false;
					    // A new record already counts as modified because it needs an insert, so
					    // it must also pass the completeness check below.
					    if (toAccruedOld == null) {
					        toAccruedOld = new EmployeeTimeOffAccrued();
					        toAccruedOld.setEmployeeID(empID);

	        				ID [] solvedIDs = solveUnionID(unionID);
	        				if (solvedIDs[0]!=null) toAccruedOld.setActivityID(solvedIDs[0]);
	        				if (solvedIDs[1]!=null) toAccruedOld.setActivityCategoryId(solvedIDs[1]);

	        				modified = true;
					    }
					    
					    if(!toAccruedInput.isFieldMultiValue(4)) {
							if(toAccruedInput.isFieldNull(4)) {
								if(!toAccruedOld.isFieldNull(4)) {
									toAccruedOld.setFieldNull(4);
									modified = true;
								}
			        		} else if(toAccruedInput.getAccruedHours() != toAccruedOld.getAccruedHours() || toAccruedOld.getFieldValue(4)==null) {
								// Rewrites the hours when the value differs or was never stored;
								// the comparison is exact double inequality.
								toAccruedOld.setAccruedHours(toAccruedInput.getAccruedHours());
								modified = true;
						    }
		        		}

					    if(!toAccruedInput.isFieldMultiValue(5)) {
							if(toAccruedInput.isFieldNull(5)) {
								if(!toAccruedOld.isFieldNull(5)) {
									toAccruedOld.setFieldNull(5);
									modified = true;
								}
					    	} else if(!toAccruedInput.getAccruedAtDate().equals(toAccruedOld.getAccruedAtDate())) {
					    	    // A new date earlier than the stored one is still saved, but it
					    	    // sets a flag that triggers an informational message after saving.
					    	    if (toAccruedOld.getAccruedAtDate()!=null &&
					    	        toAccruedInput.getAccruedAtDate().before(toAccruedOld.getAccruedAtDate())){
					    	        isUpdatingEarlierDate = true;
					    	    }
								
								toAccruedOld.setAccruedAtDate(toAccruedInput.getAccruedAtDate());
								modified = true;
						    }
					    }

				        if(modified) {
							// A saved record must have both hours and a date; one half alone
							// aborts the update.
							if(toAccruedOld.getFieldValue(4) != null
		                        	&& toAccruedOld.getAccruedAtDate() != null ){
								toAccruedsNew.add(toAccruedOld);
					        } else {
								addPageMessage(3, "INCOMPLETE_LAST_UPDATE_MSG", "com.obritix.web.bbm.l10n.BbmWebBundle");
								throw new BbmException("com.obritix.web.bbm.l10n.BbmWebBundle", "INCOMPLETE_LAST_UPDATE_MSG");
							}
					    }
					}
				}
	        }

	        //save all
	        if (toAccruedsNew.size()>0){
			    // Inserts and updates run before deletions; if the insert call fails, no deletions
			    // run.
			    BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode()).
											                updateOrInsertTOAccrued(toAccruedsNew);
			    if (isUpdatingEarlierDate){
			        addPageMessage(0, "You have updated the balance for a date which is earlier than the most recent update date.");
			    }
	        }
	        if (toAccruedIDsDelete.size()>0){
			    BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode()).
			                                                deleteTOAccrued(toAccruedIDsDelete);
	        }       
	    }
	    
	    /**
	     * Mirrors updateTOAccrued for the maximum balance and carryover, with these differences. A
	     * stored value equal to 9.99999999E08 is left as it is when the input is blank. A record
	     * with only one maximum may be saved. Nothing throws for incomplete input.
	     */
	    void updateTOBalance() throws Exception {
	        //get all the old data ...
	        Collection actIDs=new ArrayList();
	        Collection actCatIDs=new ArrayList();
	        Iterator it = toBalanceInputs.keySet().iterator();
			while (it.hasNext()){
				ID unionID = (ID)it.next();
				ID [] solvedIDs = solveUnionID(unionID);
				if (solvedIDs[0]!=null) actIDs.add(solvedIDs[0]);
				if (solvedIDs[1]!=null) actCatIDs.add(solvedIDs[1]);
			}

			Collection toBalancesOld = Collections.emptyList();
			if(actIDs.size()>0 || actCatIDs.size()>0){
			    toBalancesOld = WfmManagerFactory.getActivityManager(m_context.isInWhatIfMode()).
			                                getTOBalanceForActivities(m_empIDs, actIDs, actCatIDs);
			}
			Map toBalancesOldMap = new HashMap();
			Iterator oldIt = toBalancesOld.iterator();
			while (oldIt.hasNext()){
				ActivityTimeOffBalance toBalanceOld = (ActivityTimeOffBalance)oldIt.next();
				String dbID = getDbID(toBalanceOld.getWorkResourceID(), getUnionID(
						toBalanceOld.getActivityID(), toBalanceOld.getActivityCategoryId()));
				toBalancesOldMap.put(dbID, toBalanceOld);
			}
            
	        //modify or delete old ones ...
	        Collection toBalancesNew = new ArrayList();
	        Collection toBalanceIDsDelete = new ArrayList();
	        Iterator inputIt = toBalanceInputs.entrySet().iterator();
	        while (inputIt.hasNext()){
	            Map.Entry entry = (Map.Entry)inputIt.next();
	            ID unionID = (ID)entry.getKey();
	            ActivityTimeOffBalance toBalanceInput =(ActivityTimeOffBalance)entry.getValue();
	            
				Iterator empIt = m_empIDs.iterator();
				while(empIt.hasNext()) {
				    ID empID = (ID)empIt.next();
					String dbID = getDbID(empID, unionID);
					ActivityTimeOffBalance toBalanceOld = (ActivityTimeOffBalance)toBalancesOldMap.get(dbID);
					
			        if(toBalanceInput.isFieldNull(4) &&
			           toBalanceInput.isFieldNull(5)) {
						if (toBalanceOld!=null) toBalanceIDsDelete.add(toBalanceOld.getID());
					} else {
					    boolean modified = false;
					    if (toBalanceOld == null) {
					        toBalanceOld = new ActivityTimeOffBalance();
					        toBalanceOld.setWorkResourceID(empID);

	        				ID [] solvedIDs = solveUnionID(unionID);
	        				if (solvedIDs[0]!=null) toBalanceOld.setActivityID(solvedIDs[0]);
	        				if (solvedIDs[1]!=null) toBalanceOld.setActivityCategoryId(solvedIDs[1]);

	        				modified = true;
					    }
					    
					    if(!toBalanceInput.isFieldMultiValue(4)) {
							if(toBalanceInput.isFieldNull(4)) {
								// Clearing is skipped when the stored value equals 9.99999999E08.
								if(!toBalanceOld.isFieldNull(4) 
								    && toBalanceOld.getMaxBalance()!=9.99999999E08) {
									toBalanceOld.setFieldNull(4);
									modified = true;
								}
			        		} else if(toBalanceInput.getMaxBalance() != toBalanceOld.getMaxBalance() || toBalanceOld.getFieldValue(4)==null) {
								toBalanceOld.setMaxBalance(toBalanceInput.getMaxBalance());
								modified = true;
						    }
		        		}

					    if(!toBalanceInput.isFieldMultiValue(5)) {
							if(toBalanceInput.isFieldNull(5)) {
								if(!toBalanceOld.isFieldNull(5)
								    && toBalanceOld.getMaxCarryOver()!=9.99999999E08) {
									toBalanceOld.setFieldNull(5);
									modified = true;
								}
					    	} else if(toBalanceInput.getMaxCarryOver() != toBalanceOld.getMaxCarryOver()
					    	        || toBalanceOld.getFieldValue(5)==null){
								toBalanceOld.setMaxCarryOver(toBalanceInput.getMaxCarryOver());
								modified = true;
						    }
					    }

				        if(modified) {
							toBalancesNew.add(toBalanceOld);
					    }
					}
				}
	        }

	        //save all
	        if (toBalancesNew.size()>0){
			    WfmManagerFactory.getActivityManager(m_context.isInWhatIfMode()).
			                                updateOrInsertActivityTOBalance(toBalancesNew);
	        }
	        if (toBalanceIDsDelete.size()>0){
			    WfmManagerFactory.getActivityManager(m_context.isInWhatIfMode()).
			                                deleteActivityTOBalance(toBalanceIDsDelete);
	        }       
	    }
	    
	    /**
	     * Key that matches old records to inputs per employee; employee 7 with union ID "type42"
	     * gives "7+type42".
	     */
	    private String getDbID(ID empID, ID unionID){
	        return empID.toString()+"+"+unionID.toString();
	    }
	}
	
	/**
	 * Writes the buffers filled by the last extractParameters. Last-update records go first, so an
	 * exception there also prevents the balance update.
	 */
	public void updateData() throws Exception {
	    m_dataUpdater.updateTOAccrued();
	    m_dataUpdater.updateTOBalance();
	}
	
	@Override
	protected HtmlDiv getNewHtmlDiv() {
		// Wraps the component in a div that has a localized accessible label for the time-off
		// region.
		return new HtmlDivWSpan(this.getPCAriaLabelID(), i18n(m_bundle, "TimeOffRegion"));
	}
}
