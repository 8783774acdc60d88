/*
 * Renders a collapsible panel showing the reference schedule assigned to one employee or to a
 * selection of employees: a read-only schedule name, hidden inputs carrying the schedule id, mode,
 * employee ids and view date, an edit button that opens a popup when editable, and a date-range
 * picker. initialize must run before initForDisplay, because rendering reads the view date and the
 * view model it fills. On a post, extractParameters copies the picked dates into the shared view
 * model, and setRefScheduleID and setRefScheduleMode record the choice. getUpdateAssignment and
 * needsUpdate then expose the result.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class ReferenceScheduleAssignmentPC extends CollapsibleContainerPC
{
	private static final long serialVersionUID = 1L;

	/**
	 * Default field width for the read-only schedule name input.
	 */
	private static final int DEFAULT_FIELD_WIDTH = 50;

    /**
     * Marked transient, so Java serialization of the component skips the bundle.
     */
    private final transient ResourceBundle rmBundle;
    
    /**
     * The text of each mode is what gets written into the hidden mode input and the button
     * attribute; setRefScheduleMode parses it back.
     */
    public static enum Mode 
    { 
    	VIEW ("VIEW_REF_SCHEDULE"),
    	SAVE ("SAVE_REF_SCHEDULE");
    	
    	private final String text;
        
        Mode(String text) {
            this.text = text;
        }
        
        /**
         * @see java.lang.Enum#toString()
         */
        @Override
		public String toString() {
            return text;
        }
    };
    
    /**
     * Names of the form inputs and button attributes that this panel writes and the popup reads.
     */
    private static class Fields
    {
    	private static final String DATE_RANGE = "refSchedule_EffDate";
    	private static final String NAME = "refScheduleName";  	
    	private static final String ID = "refScheduleID";
    	private static final String IS_EDITABLE = "refScheduleIsEditable";
    	private static final String IS_VIEWABLE = "refScheduleIsViewable";
    	private static final String VIEW_DATE = "refScheduleViewDate";
    	private static final String REF_SCHEDULE_MODE = "refScheduleMode";
    	/**
    	 * Expands to
    	 * "performActionOnID,refScheduleViewDate,showAsDate,refScheduleName,refScheduleID", the
    	 * form fields handed to the popup.
    	 */
    	private static final String FORM_FIELDS = String.format("%s,%s,%s,%s,%s", "performActionOnID", VIEW_DATE, "showAsDate", NAME, ID);
    	/**
    	 * Lists the attributes that getPopupButtonHtml writes onto the edit button; effSDateFN and
    	 * effEDateFN are left off the button when there is no date.
    	 */
    	private final static String BUTTON_ATTRIBUTE_FIELDS = String.format("%s,%s,%s,%s", REF_SCHEDULE_MODE, "isNewPerson", "effSDateFN","effEDateFN");
    }
    
    /**
     * Private fields.
     */
    private Mode mode = Mode.VIEW;
    /**
     * These four fields are set by initialize. A non-null employee id takes precedence over the
     * selected ids when the target ids are written out.
     */
    private Collection<ID> selectedEmployeeIds;
   	private Date viewDate;
 	private Employee employee;
    private boolean isEditable;
    
    private final DateRangePickerPC dateRangePickerPC;

	/**
	 * Holds the loaded assignment data; rendering reads it and extractParameters and
	 * setRefScheduleID write into it.
	 */
	private final transient ReferenceScheduleAssignmentViewModel viewModel; 
    
	public ReferenceScheduleAssignmentPC(RequestContext context) {
        super(context);
        this.rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    	this.dateRangePickerPC = createDateRangePicker();
    	this.viewModel = new ReferenceScheduleAssignmentViewModel();
    	
        setName("ReferenceScheduleAssignmentPC");
    	// The action name here has to match the actionType that the edit button passes to
    	// onSelect, or the button would not open this popup.
    	super.addPopupArgs("POPUP_POOL_REF_SCHEDULE", "ref_schedule_eff_popup", Fields.FORM_FIELDS, Fields.BUTTON_ATTRIBUTE_FIELDS, "650,500,ctr,ctr", true, 1);
    }
    
    @Override
	public void initForDisplay() { 
    	// Guards against adding the HTML component a second time when display setup is requested
    	// more than once.
    	if (m_isInitializedForDisplay) {
    		return;
    	}
    	
        super.initForDisplay();
        initContent();
    }
   
    public void initialize(Employee employee, Collection<ID> employeeIds, Date viewDate, boolean isEditable) throws Exception
    {
    	this.employee = employee;
    	this.selectedEmployeeIds = employeeIds;
    	this.viewDate = viewDate;
    	this.isEditable = isEditable;
    	final Map<ID,  EmployeeReferenceScheduleAssignment> assignments = TimeOffMH.getReferenceScheduleForWorkResources(employeeIds, viewDate);
    	
    	// A null id collection counts as zero selected employees rather than failing.
    	final int selectedEmployeeCount = employeeIds == null ? 0 : employeeIds.size();
    	
    	// See if filler assignments exist
    	List<EmployeeReferenceScheduleAssignment> fillerAssignments = null;
    	// Filler assignments are queried only when no direct assignment was found; otherwise null
    	// is passed to the view model.
    	if (assignments == null || assignments.isEmpty()) {    		
    		fillerAssignments = TimeOffMH.getFillerAssignments(employeeIds, viewDate);
    	}
    	
    	viewModel.initialize(selectedEmployeeCount, assignments, fillerAssignments);   	
    }
    
    private void initContent()
    {
        final String title = super.i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER");
        super.setTitle(title);      
        super.setTemplate("{0}");
        // Forces VIEW mode before rendering, so the hidden mode input and the button attribute
        // start as VIEW whatever mode was set earlier.
        mode = Mode.VIEW;
        final String html = makeHtml();
        super.addComponent(html);
    } 

    private DateRangePickerPC createDateRangePicker()
    {
        final DateRangePickerPC picker = new DateRangePickerPC(super.m_context, Fields.DATE_RANGE);
        picker.setIsMultiValueSupported(true);
        picker.setDateInputFieldName(Fields.DATE_RANGE );
        // The picker only displays dates; editing goes through the popup.
        picker.setIsControlEnabled(false); 
     
        final DatePickerPC sDatePC = picker.getStartDatePickerPC();
        final DatePickerPC eDatePC = picker.getEndDatePickerPC();
        sDatePC.setIsDateValueOptional(true);
        eDatePC.setIsDateValueOptional(true);
        eDatePC.setIsDateValueInclusive(false); // data is exclusive, and we exclude the data on the UI
 
        return picker;
    }

    /**
     * Mutates the single shared picker on each call: it sets both dates and their multi-value
     * flags, then renders it.
     */
    private String getDateRangeHtml(LocalDate sDate, LocalDate eDate)
    {
        final DatePickerPC sDatePC = dateRangePickerPC.getStartDatePickerPC();
        final DatePickerPC eDatePC = dateRangePickerPC.getEndDatePickerPC();
        sDatePC.setDate(sDate);
        eDatePC.setDate(eDate);
        
        sDatePC.setIsMultiValue(viewModel.isMultiStartTime()); 
        eDatePC.setIsMultiValue(viewModel.isMultiEndTime()); 
  
        return dateRangePickerPC.toString();
    }
    
    /**
     * Returns the one employee's id, otherwise the selected ids joined with commas, otherwise an
     * empty string when neither is available.
     */
    private String getEmployeeIdString()
    {
    	if (employee != null && employee.getID() != null) {
    		return employee.getID().toString();
    	} else if (selectedEmployeeIds != null && !selectedEmployeeIds.isEmpty()) {
    		return RmUtils.join(selectedEmployeeIds, ',');
    	}
    	
    	return "";
    }

    private String makeHtml()
    {
    	final ID refScheduleID = viewModel.getScheduleIntID(m_context); 
    	final String idString = getEmployeeIdString();
    	final StringBuilder sb = new StringBuilder();
    	sb.append("<span style=\"vertical-align: middle;\">");
    	sb.append(HtmlUtil.makeTextReadOnlyInput(Fields.NAME, DEFAULT_FIELD_WIDTH, viewModel.getScheduleName(super.m_context)));
    	sb.append("</span>");
    	sb.append(HtmlUtil.makeHiddenInput(Fields.ID, refScheduleID));
    	sb.append(HtmlUtil.makeHiddenInput(Fields.IS_EDITABLE, isEditable));
    	sb.append(HtmlUtil.makeHiddenInput(Fields.IS_VIEWABLE, true));
    	sb.append(HtmlUtil.makeHiddenInput(Fields.REF_SCHEDULE_MODE, mode));
		sb.append(HtmlUtil.makeHiddenInput("performActionOnID", idString));
		// Writes the view date as epoch milliseconds; a null viewDate would throw
		// NullPointerException here.
		sb.append(HtmlUtil.makeHiddenInput(Fields.VIEW_DATE, viewDate.getTime()));

    	final TimeZone viewTimeZone = m_context.getViewingTimeZone();
    	final LocalDate startDate = viewModel.getDisplayStartTime(viewTimeZone);
    	final LocalDate endDate = viewModel.getDisplayEndTime(viewTimeZone);
    	
    	if (isEditable) {
    		sb.append(getPopupButtonHtml(viewTimeZone));
    	} else {
    		// A read-only panel gets a space in place of the edit button.
    		sb.append(" ");
    	}

    	sb.append(getDateRangeHtml(startDate, endDate));
    	
        return sb.toString();
    }   
    
    private String getPopupButtonHtml(TimeZone viewTimeZone)
    {
        final StringBuilder sb = new StringBuilder();
        
        final long startDateInMillis = viewModel.getLocalStartTime(viewTimeZone);
        final long endDateInMillis =  viewModel.getLocalEndTime(viewTimeZone);
        final String actionType = "POPUP_POOL_REF_SCHEDULE";
        final boolean isMultiSDate = viewModel.isMultiStartTime();
        final boolean isMultiEDate = viewModel.isMultiEndTime();
        
        final ResourceBundle bbmBundle = super.m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        // The attributes below are appended to the text returned by imageTag, and the tag is
        // closed with ">" after them.
        sb.append(HtmlUtil.imageTag(ImageFileID.EDIT, "17", "14", i18n(bbmBundle,"EDIT"), false));
        sb.append(" onClick=\"workpaneMediator_popupToolbar.onSelect('").append(actionType).append("',this)\" ");
        sb.append("actionType=\"").append(actionType).append("\" "); 
        sb.append(Fields.REF_SCHEDULE_MODE).append("=\"").append(mode).append("\" ");
        sb.append("isNewPerson").append("=\"").append(false).append("\" ");
        
        try {
			// A start time of -1 means no date, so the attribute is omitted. For example, a single
			// start of 1000 with no end and no multi-value gives only effSDateFN="1000"; a
			// multi-value start writes MULTI_VALUE_DATA instead.
			if (isMultiSDate || startDateInMillis != -1) {
				sb.append("effSDateFN").append("=\"").append(isMultiSDate ? MULTI_VALUE_DATA : startDateInMillis).append("\" ");
			}

			if (isMultiEDate || endDateInMillis != -1) {
				sb.append("effEDateFN").append("=\"").append(isMultiEDate ? MULTI_VALUE_DATA : endDateInMillis).append("\" ");
			}

			sb.append(" border=\"0\" align=\"absmiddle\" style=\"").append("cursor:pointer;").append("\">");

		} catch (Exception ex) {
			// On failure the error is reported, and whatever HTML was built so far is still
			// returned.
			handleUnableToLoadDataError(log, ex); // do not expect this to happen
		}
        
        return sb.toString();
    }
    
    @Override
    public boolean extractParameters(HttpServletRequest request)
	{
        // The picker has to read the request first so that its date pickers hold the posted values
        // copied into the view model below.
        dateRangePickerPC.extractParameters(request);
    	  
        final DatePickerPC endPicker = dateRangePickerPC.getEndDatePickerPC();
        viewModel.setEndTime(endPicker.getCalendar(), endPicker.isMultiValue());
       
        final DatePickerPC startPicker = dateRangePickerPC.getStartDatePickerPC();
        viewModel.setStartTime(startPicker.getCalendar(), startPicker.isMultiValue());
        
        return super.extractParameters(request);
	}
    
    public void setRefScheduleID(String refScheduleID)
    {
    	// Passes the posted schedule id and the request context to the view model.
    	viewModel.setSpid(m_context, refScheduleID);
    }
    
    public EmployeeReferenceScheduleAssignmentUpdateParameters getUpdateAssignment()
    {
    	return viewModel.getUpdateAssignment();
    }
    
    public void setRefScheduleMode(String mode)
    {
        // Any text other than "SAVE_REF_SCHEDULE", ignoring case, gives VIEW; a null argument
        // throws NullPointerException.
        this.mode = mode.equalsIgnoreCase(Mode.SAVE.toString()) ? Mode.SAVE : Mode.VIEW; 
    }
    
    public String getMode()
    {       
        return mode.toString();
    }
    
    public boolean needsUpdate()
    {
    	// True only after setRefScheduleMode has selected SAVE.
    	return mode.equals(Mode.SAVE);
    }
}
