/*
 * Renders the time-off pool section of a person page as one HTML string: a read-only pool name,
 * hidden fields the popup reads, an edit icon that opens the pool effectivity popup, and a
 * disabled date range picker showing the assignment's start and end. The caller runs init to load
 * the employee(s), pool, assignment and view date, then initForDisplay builds the markup once. On
 * submit, extractParameters fills the picker from the request, and the setters and getters hand
 * the chosen pool and effective dates to the save code. Single-character "*" values stand for
 * fields that differ across several edited employees.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.fs.Log;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class TimeOffPoolAssignmentPC extends CollapsibleContainerPC {
    private static Category m_log = Log.initCategory(TimeOffPoolAssignmentPC.class.getName());
    private static final int DEFAULT_FIELD_WIDTH = 30;
    

    public static final String TO_POOL_EFFECTIVE_DATE_FIELD = "TO_POOL_EFFECTIVE_DATE_FIELD";
    
    public static final String POOL_ID_FN= "poolId";
    public static final String POOL_NAME_FN= "poolId_RO";
    private static final String EFF_DATES_SUFFIX = "_EffDate";
    private static final String POOL_EFF_FN = "pool" + EFF_DATES_SUFFIX; 
    
    public static final String EDITABLE_FN = "Editable"; 
    public static final String VIEWABLE_FN = "Viewable"; 
    public static final String POOL_EDITABLE_FN = POOL_ID_FN + EDITABLE_FN; 
    public static final String POOL_VIEWABLE_FN = POOL_ID_FN + VIEWABLE_FN; 
    
    public static final String VIEW_DATE_FN = "viewDate";
    public static final String IS_EFFECTIVITY = "isEffectivity"; 
    public static final String EFFECTIVITY_PARAM = "effectivityParam"; 
    private boolean m_isEditable = true;
    private boolean m_isMultiEdit = false;
    private Employee m_employee = null;
    /**
     * Starts as an empty list so the size checks in initContent and makeTextAndDateInput work
     * before init is called.
     */
    private Collection m_empIDs = Collections.emptyList(); 
    private TOPool m_pool = null;
    
    private EmpTOPoolAssignment m_empTOPoolAssignment = null;
    
    /**
     * When set together with an employee, makePopupEffDateBtn works out the popup's default dates
     * from each employee's gap between pool assignments instead of from the current assignment.
     */
    boolean m_noPoolAssignmentsFound = false;
    
    // view date being used by this model.
    private LocalDate m_viewDateLocal;
    
    private final DateRangePickerPC m_dateRangePickerPC;

    private final ResourceBundle m_bundle;
    private final ID m_loggedInUserEmpID;

    public static final String MODE_VIEW_POOL = "MODE_VIEW_POOL";
    public static final String MODE_SAVE_POOL = "MODE_SAVE_POOL";
    
    // default mode
    private String m_mode = MODE_VIEW_POOL;
    
    private static final String POPUP_POOL_EFF_DATE="POPUP_POOL_EFF_DATE";
    /**
     * Each name here matches a hidden field written in makeTextAndDateInput (poolId, poolId_RO,
     * viewDate, performActionOnID), so those field values go to the popup as dynamic arguments.
     */
    private static final String POPUP_POOL_EFF_DATE_DYN_PARAMS = "poolId,poolId_RO,showAsDate,viewDate,performActionOnID";
    private static final String POPUP_POOL_EFF_DATE_STAT_PARAMS = "mode,isNewPerson,effSDateFN,effEDateFN";
    
    // Constructor
    public TimeOffPoolAssignmentPC(RequestContext context) {
        super(context);
        m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_loggedInUserEmpID = context.getUser().getEmployeeID();
        setName("TimeOffPoolAssignmentPC");
        
        m_dateRangePickerPC = new DateRangePickerPC(context, POOL_EFF_FN);
        // Multi-value support lets either date show as differing across employees;
        // getEffectivityDateRangePicker sets the per-date flags.
        m_dateRangePickerPC.setIsMultiValueSupported(true);
        
        addChildComponent(m_dateRangePickerPC);
        addPopupArgs(POPUP_POOL_EFF_DATE, TOPoolEffectivityPopupPM.FORM_ACTION, POPUP_POOL_EFF_DATE_DYN_PARAMS,
            POPUP_POOL_EFF_DATE_STAT_PARAMS, "650,500,ctr,ctr",
            true, 1);
        
    }
    @Override
    public void initForDisplay() {
        // The flag guard keeps the title and content from being added twice if display setup is
        // requested again.
        if (m_isInitializedForDisplay) {
            return;
        }

    	super.initForDisplay();
    	initContent();
    	
    }
    

    /**
     * Only stores state; nothing is rendered until initForDisplay. A null viewDate leaves the
     * earlier view date in place, and a non-null one becomes a GMT LocalDate.
     */
    public void init(Employee emp, Collection empIDs, TOPool pool, EmpTOPoolAssignment empTOPoolAssignment, boolean isEditable, boolean isMultiEdit,Date viewDate, boolean noPoolAssignmentsFound) throws Exception {
        
            m_employee = emp;
            m_empIDs = empIDs;
            m_isEditable = isEditable;
            m_isMultiEdit = isMultiEdit;
            if (viewDate != null){
                m_viewDateLocal = new LocalDate(viewDate, TimeZone.getTimeZone("GMT"));
            }
            
            m_pool = pool;
            m_empTOPoolAssignment = empTOPoolAssignment;
            m_noPoolAssignmentsFound = noPoolAssignmentsFound;

    }

    private void initContent() {
        String title = i18n(m_bundle, "PEOPLE_TIMEOFF_POOL_HEADER");
        setTitle(title);
        setTemplate("{0}");
        // The section is editable only when the caller allowed it and at least one employee ID was
        // given, so an empty or null ID list always renders read-only.
        super.addComponent(makeTextAndDateInput(m_isEditable && m_empIDs != null && m_empIDs.size() > 0));
    }

    /**
     * Returns an empty string when no pool is set; otherwise the name span, hidden fields, edit
     * icon or a space, and the date picker, in that order.
     */
    private String makeTextAndDateInput(boolean isEditable) {
        if(m_pool != null){
            String poolName = m_pool.getName();
            // this will be the ID of the pool
            Object poolID = m_pool.getID();
            // A single employee's ID wins; otherwise all IDs are joined with commas, so IDs 7 and
            // 9 give "7,9", sent to the popup as performActionOnID.
            String empIDString = "";
            if (m_employee != null && m_employee.getID() != null) {
                empIDString = m_employee.getID().toString();
            } else {
                if (m_empIDs != null && m_empIDs.size() > 0) {
                    for (Iterator it = m_empIDs.iterator(); it.hasNext();) {
                        empIDString += ((ID) it.next()).toString() + (it.hasNext() ? "," : "");
                    }
                }
            }
            // Field indexes 0 and 1 are the same ones setPoolId and setPoolId_RO mark when they
            // get "*", so a multi-value pool round-trips as "*".
            if(m_pool.isFieldMultiValue(0)){
                poolID = "*";
            }
            if(m_pool.isFieldMultiValue(1)){
                poolName = "*";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("<span style=\"vertical-align: middle;\">");
            sb.append(HtmlUtil.makeTextReadOnlyInput(POOL_NAME_FN, DEFAULT_FIELD_WIDTH, poolName));
            sb.append("</span>");
            sb.append(HtmlUtil.makeHiddenInput(POOL_ID_FN, poolID));
            sb.append(HtmlUtil.makeHiddenInput(POOL_EDITABLE_FN, isEditable));
            sb.append(HtmlUtil.makeHiddenInput(POOL_VIEWABLE_FN, true));

            sb.append(HtmlUtil.makeHiddenInput("mode", m_mode));
            sb.append(HtmlUtil.makeHiddenInput("performActionOnID", empIDString));
            sb.append(HtmlUtil.makeHiddenInput(IS_EFFECTIVITY, true));
            sb.append(HtmlUtil.makeHiddenInput(EFFECTIVITY_PARAM, "performActionOnID"));
            // attach view date of page:
            sb.append(HtmlUtil.makeHiddenInput(VIEW_DATE_FN, m_viewDateLocal.getTime(TimeZone.getTimeZone("GMT")).getTime()));
            
            LocalDate startDate = convertTimeToLocal(m_empTOPoolAssignment.getStartTime(), m_context.getViewingTimeZone());
            LocalDate endDate = convertTimeToLocal(m_empTOPoolAssignment.getEndTime(), m_context.getViewingTimeZone());
            // if end time actually exists:
            adjustEndDateForDisplay(endDate);
            
            if(isEditable){
                sb.append(makePopupEffDateBtn(POPUP_POOL_EFF_DATE, startDate, endDate));
            } else {
                sb.append(" ");
            }
            sb.append(getEffectivityDateRangePicker(POOL_EFF_FN, startDate, endDate));
            return sb.toString();
        }
        return "";
    }

    public LocalDate convertTimeToLocal(Date date, TimeZone tz){
        return (date == null ? null : new LocalDate(date, tz));
    }
    
    /**
     * Converts a stored end into the last day shown to the user: an end at minute 59 (for example
     * day D 23:59) is first rounded up to the next minute (day D+1 00:00), then one day is taken
     * off, giving day D; an end already at 00:00 of day D+1 also shows as day D.
     */
    private static void adjustEndDateForDisplay(LocalDate endDate)  {
    	if (endDate != null) {
    		if (endDate.get(Calendar.MINUTE) == 59) {
    			endDate.add( Calendar.MINUTE, 1);
    		}
    		endDate.add(Calendar.DAY_OF_MONTH, -1);
    	}
    }
    
    /**
     * Reverses the minute-59 convention for the submitted end date: a picker value at minute 59,
     * such as 23:59:45.500, becomes 00:00:00.000 of the next day; any other minute is returned
     * unchanged, and an empty end returns null.
     */
    private static Date getEffectiveEndDate(DateRangePickerPC dateRangePickerPC) {
    	Date endDate = dateRangePickerPC.getEndDatePickerPC().getDate();
    	if (endDate == null) {
    		return null;
    	}
    	Calendar effectiveEndDateCal = dateRangePickerPC.getEndDatePickerPC().getCalendar();
  
    	if (effectiveEndDateCal.get(Calendar.MINUTE) == 59) {
            effectiveEndDateCal.add( Calendar.MINUTE, 1);
            effectiveEndDateCal.set(Calendar.SECOND, 0);
            effectiveEndDateCal.set(Calendar.MILLISECOND, 0);
    		endDate = effectiveEndDateCal.getTime();
        }
    	
    	return endDate;
    }
    private String getEffectivityDateRangePicker(String fieldName, LocalDate startDate, LocalDate endDate) {
        m_dateRangePickerPC.setDateInputFieldName(fieldName);
        // The popup determines editability and prefills dates, this control can never trigger changes!

        m_dateRangePickerPC.setIsControlEnabled(false);

        DatePickerPC sDatePC = m_dateRangePickerPC.getStartDatePickerPC();
        DatePickerPC eDatePC = m_dateRangePickerPC.getEndDatePickerPC();
        sDatePC.setIsDateValueOptional(true);
        eDatePC.setIsDateValueOptional(true);
        sDatePC.setDate(startDate);
        eDatePC.setDate(endDate);
        // The null checks make the multi-value flags default to false when no assignment is
        // loaded.
        boolean isMultiSDate = m_empTOPoolAssignment != null && m_empTOPoolAssignment.isFieldMultiValue(3);
        boolean isMultiEDate = m_empTOPoolAssignment != null && m_empTOPoolAssignment.isFieldMultiValue(4);
        sDatePC.setIsMultiValue(isMultiSDate);
        eDatePC.setIsMultiValue(isMultiEDate);
        return m_dateRangePickerPC.toString();
    }

    /**
     * Builds an img tag whose attributes carry the popup action, mode and default dates; -1 in a
     * millis variable means "no date", and that attribute is then left out.
     */
    private String makePopupEffDateBtn(String actionType, LocalDate sDate, LocalDate eDate) {
        StringBuffer sb = new StringBuffer();
        long startDateInMillis = -1;
        long endDateInMillis = -1;
        
        if (sDate != null) {
            startDateInMillis = sDate.getCal().getTimeInMillis();
        }
        if (eDate != null) {
            endDateInMillis = eDate.getCal().getTimeInMillis();
        }
        
        boolean isMultiSDate = m_empTOPoolAssignment.isFieldMultiValue(3);
    	boolean isMultiEDate = m_empTOPoolAssignment.isFieldMultiValue(4);
    
        // The image tag is left open so the attributes below, and the closing '>' at the end, can
        // be appended to it.
        sb.append(HtmlUtil.imageTag(ImageFileID.EDIT,"17", "14", i18n(m_bundle, "EDIT"), false));
        sb.append(" onClick=\"");
        sb.append("workpaneMediator_popupToolbar.onSelect('").append(actionType).append("',this)\" ");
        sb.append("actionType=\"").append(actionType).append("\" ");

        sb.append("mode").append("=\"").append(escapeAttribute(m_mode)).append("\" ");
        sb.append("isNewPerson").append("=\"").append(false).append("\" ");
        
        try{
            // For each employee, the open range around the view date runs from the end of the
            // previous pool assignment to the start of the next; the first employee's range
            // supplies the dates, and any later employee with a different start or end turns that
            // date into multi-value.
            if(m_employee != null && m_noPoolAssignmentsFound){
                // gather each employee's open range; if they differ, the dates become multi-value
                
                Collection empIDs = m_empIDs;
                if (empIDs != null && empIDs.size() > 0) {
                	
                    LocalDate commonStartLocal = null;
                    LocalDate commonEndLocal = null;
                    boolean bFirst = true;
                    
                    for (Iterator it = empIDs.iterator(); it.hasNext();) {
                        ID empID = (ID) it.next();
                        Date curStart = PeopleMH.getPreviousPoolAssignmentEnd(empID, m_viewDateLocal.getTime(TimeZone.getTimeZone("GMT")));
                        Date curEnd = PeopleMH.getNextPoolAssignmentStart(empID, m_viewDateLocal.getTime(TimeZone.getTimeZone("GMT")));
                		
                		// fall back to the employee's own start and end
                		if (curStart == null || curEnd == null) {
                			// Only fetched when one side has no neighbouring assignment, so an
                			// employee with no other pool assignment falls back to their own start
                			// and end times.
                			Employee emp = ValidationUtil.getEmployeeByID(empID, null, 1L);
                			if (curStart == null) {
                				curStart = emp.getStartTime();
                			}
                			if (curEnd == null) {
                				curEnd = emp.getEndTime();
                			}
                		}
                		LocalDate curStartLocal = convertTimeToLocal(curStart, m_context.getViewingTimeZone());
                		LocalDate curEndLocal = convertTimeToLocal(curEnd, m_context.getViewingTimeZone());

                		if (bFirst) {
                			
                			commonStartLocal = curStartLocal;
                			commonEndLocal = curEndLocal;
                			
                			startDateInMillis = (commonStartLocal == null) ? -1 : commonStartLocal.getCal().getTimeInMillis();
                			endDateInMillis = (commonEndLocal == null) ? -1 : commonEndLocal.getCal().getTimeInMillis();
                			
                		} 
                		else {
                			if(! isSameValue(commonStartLocal, curStartLocal)){
                				isMultiSDate = true;
                			}
                			if(! isSameValue(commonEndLocal, curEndLocal)){
                				isMultiEDate = true;
                			}
                		}
                		// Once either date differs, more employees cannot change the outcome, so
                		// the loop stops early.
                		if (isMultiSDate || isMultiEDate) {
                			break;
                		}
                		bFirst = false;
                    }
                }
            }
            
            // A multi-value date sends MULTI_VALUE_DATA instead of millis; with start A for one
            // employee and start B for another, effSDateFN carries the marker, not the first
            // employee's time.
            if (isMultiSDate || startDateInMillis != -1) {
                sb.append("effSDateFN").append("=\"").append(isMultiSDate ? MULTI_VALUE_DATA : startDateInMillis).append("\" "); 
            }
            
            if (isMultiEDate || endDateInMillis != -1) {
                sb.append("effEDateFN").append("=\"").append(isMultiEDate ? MULTI_VALUE_DATA : endDateInMillis).append("\" "); 
            }
            sb.append(" border=\"0\" align=\"absmiddle\" style=\"").append("cursor:pointer;").append("\">");
        }
        catch(Exception ex){
            // Any failure in the lookups is reported through the page error handler, and whatever
            // markup was built so far is still returned.
            handleUnableToLoadDataError(log, ex);
        }
        return sb.toString();
    }
    /**
     * Escapes the five HTML-special characters for use inside a double-quoted attribute, so a mode
     * of a"b is written as a&quot;b; null becomes an empty string.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Null-safe equality: two nulls match, one null does not, otherwise equals decides.
     */
    private boolean isSameValue(Object val1, Object val2) {
        boolean areSame = false;
        
        if((val1 == null) && (val2 == null)){
            areSame = true;
        }
        else if((val1 == null) || (val2 == null)){
            areSame = false;
        }
        else{
            // from here on neither arg is null:
            if(val1.equals(val2)){
                areSame = true;
            }
        }
        return areSame;
    } 
    
    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // The picker reads its own fields first, so the effective start and end getters reflect
        // this request's values.
        m_dateRangePickerPC.extractParameters(request);
        return super.extractParameters(request);
    }
    
    /**
     * Matches the hidden poolId field; empty or null input is ignored, the pool is created on
     * first use, and "*" marks field 0 multi-value instead of setting an ID.
     */
    public void setPoolId(String aVal) {
        if (aVal != null && aVal.length() > 0){
            if(m_pool == null){
                m_pool = new TOPool();
            }
            if (!aVal.equals("*")) {
                m_pool.setID(getIDFromString(aVal));    
            }
            else{
                m_pool.setFieldMultiValue(0);
            }
        }
    }
    /**
     * Matches the read-only poolId_RO field, handled like setPoolId, with "*" marking field 1.
     */
    public void setPoolId_RO(String aVal) {
        if (aVal != null && aVal.length() > 0){
            if(m_pool == null){
                m_pool = new TOPool();
            }
            if (!aVal.equals("*")) {
                m_pool.setName(aVal);    
            }
            else{
                m_pool.setFieldMultiValue(1);
            }
        }
    }

    public void setMode(String mode) {
        m_mode = mode;
    }

    public String getMode() {
        return m_mode;
    }

    private ID getIDFromString(String aVal) {
        if (aVal != null && aVal.length() >= 1) {
            return new ID(aVal);
        }
        return null;
    }
    
    public Date getTOPoolEffStartDate() {
        return m_dateRangePickerPC.getStartDatePickerPC().getDate();
    }

    /**
     * The end date goes through the minute-59 rounding, while the start date above is returned as
     * picked.
     */
    public Date getTOPoolEffEndDate() {
        return getEffectiveEndDate(m_dateRangePickerPC);
    }

    public ID getPoolId(){
    	return (m_pool == null) ? null : m_pool.getId(); 
    } 
    
}
