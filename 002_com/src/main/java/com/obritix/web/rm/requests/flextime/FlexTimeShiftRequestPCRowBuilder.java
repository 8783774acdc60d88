package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestFormPopupPM;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Helper class to build a row of FlexTimeShiftRequestPC 
 */
public class FlexTimeShiftRequestPCRowBuilder {
	 
	/** Logger */
	private static final Category LOG = Log.initCategory(FlexTimeShiftRequestPCRowBuilder.class.getName());
	
	
	/** Default Constructor */
	public FlexTimeShiftRequestPCRowBuilder() {
	}
	
	/**
	 * Subroutine to create a multi-column node data for one row.
	 */
	public DefaultMultiColumnNodeData createDataRow(RequestContext context, OrganizationSetting orgSettings, boolean viewOnlyMode, 
			int rowIndex, short weekStartDate, Date selectedDate, ShiftAssignmentDetailData.ShiftAssignmentInfo shiftAssignmentInfo, 
			ShiftAssignmentDetailData shiftAssgnDetail, FlexTimeShiftRequestPCModel.MakeupRow makeupRow, List<StringsPair> extensionOptions) throws Exception {
		
		// The node key is the row index, so indexes must be unique within one table or rows will
		// collide.
		DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(String.valueOf(rowIndex));
		if(viewOnlyMode){
			node.setSelectable(false);
		}
		
		//0: shift date picker
		node.add(createShiftDatePickerHtml(context, viewOnlyMode, weekStartDate, selectedDate, rowIndex));
		
		//1: shift name and id(hidden)
		if(!viewOnlyMode){
			// The hidden shift assignment ID shares the name cell, so the name and ID columns
			// exist only in edit mode; view-only rows therefore carry fewer cells than editable
			// ones.
			node.add(createShiftName(context, rowIndex, shiftAssignmentInfo.getShiftName())
					+ createShiftAssignmentID(shiftAssignmentInfo.getShiftAssignmentId()));
		}
		
		//2: shift start time
		node.add(createShiftStartTime(context, rowIndex, shiftAssignmentInfo.getShiftStartTime()));
		
		//3: shift activity name
		if(!viewOnlyMode){
			node.add(createShiftActivityName(context, rowIndex, shiftAssignmentInfo.getShiftActivityName()));
		}
		
		//4: shift duration
		node.add(createShiftDuration(context, rowIndex, shiftAssignmentInfo.getShiftDurationMinutes()));
		
		//5: extension drop-down options
		boolean extensionEditable = true;
		node.add(createExtension(context, viewOnlyMode, rowIndex, extensionOptions, extensionEditable, makeupRow));
		
		//6: extension activity drop-down options and hidden activity editable flag
		boolean beforeExtensionEditable= true;
		// The hidden activityEditable flag shares the activity cell, so the flag is posted back
		// together with the chosen activity.
		node.add(createActivity(context, viewOnlyMode, rowIndex, shiftAssgnDetail.getExtensionActivities(), makeupRow.getActivityID(), extensionEditable) + createActivityEditable(beforeExtensionEditable));
		
		//7: extension duration drop-down options
		boolean beforeExtensionDurationEditable = extensionEditable;
		node.add(createDuration(context, viewOnlyMode, rowIndex, makeupRow.getDuration(), beforeExtensionDurationEditable));
		
		//8: gap hour(duration) drop-down options
		boolean isInGapEditable = true;
		node.add(createGap(context, viewOnlyMode, rowIndex, makeupRow.getGap(), isInGapEditable));
		
		
		return node;
	}
	
	/**
	 * Subroutine to create a row cell of shiftAssignmentID html.
	 */
	private String createShiftAssignmentID(ID shiftAssignmentId) {
		// A null ID posts back as an empty string rather than the text "null".
		return HtmlUtil.makeHiddenInput("shiftAssignmentId", shiftAssignmentId!=null? shiftAssignmentId.toString():"");
	}
	
	/**
	 * Subroutine to create DatePickerPC
	 */
	public DatePickerPC createShiftDatePicker(RequestContext context, int firstDayOfWeek, Date date, int rowIndex){
		//sub-routine used for creating table cell
		DatePickerPC datePickerPC = new DatePickerPC(context, "shiftDate", context.getViewingTimeZone(), false);
		datePickerPC.setFirstDayOfWeek(firstDayOfWeek);
		if(date != null){
			datePickerPC.setDate(date);
		}
		datePickerPC.setDateInputIndex(rowIndex);
		datePickerPC.setIsTimeEnabled(false);
    	// The lower limit is one day before the current time in the viewer's time zone, so
    	// yesterday stays selectable.
    	Calendar cal = Calendar.getInstance(context.getViewingTimeZone());
    	cal.add(Calendar.DAY_OF_MONTH, -1);
    	datePickerPC.setLowerLimit(cal.getTime());
		// Reusing the calendar only resets date and time fields; milliseconds keep their value
		// from the current time.
		cal.set(2078, Calendar.DECEMBER, 31, 23, 59, 59);
		datePickerPC.setUpperLimit(cal.getTime());
		// Any date change marks the page dirty and fires an event other scripts listen for.
		datePickerPC.setOnChangeJS("setPageDirty(true);jQuery(document).trigger('flexMakeupDateUpdatedEvent');");
		return datePickerPC;
	}
	
	/**
	 * Subroutine to create a row cell of shift date html.
	 */
	private String createShiftDatePickerHtml(RequestContext context, boolean viewOnlyMode, int firstDayOfWeek, Date date, int rowIndex) {
		DatePickerPC datePickerPC = createShiftDatePicker(context, firstDayOfWeek, date, rowIndex);
		String datePicker = null;
		// View-only mode shows the formatted date as text; otherwise the full picker markup is
		// rendered.
		if(viewOnlyMode){
			datePicker = datePickerPC.getDateDisplay();
		} else {
			datePicker = datePickerPC.getHtmlDisplay();
		}
		return datePicker;
	}
	
	/**
	 * Subroutine to create a row cell of shift start time.
	 */
	private String createShiftStartTime(RequestContext context, int rowIndex, String startTime) {
		return startTime;
	}
	
	/**
	 * Subroutine to create a row cell of shift duration.
	 */
	private String createShiftDuration(RequestContext context, int rowIndex, int durationMinutes) {
		//sub-routine used for creating table cell
		 return durationMinutes>0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
	}
	
	/**
	 * Subroutine to create a row cell of shift activity name.
	 */
	private String createShiftActivityName(RequestContext context, int rowIndex, String shiftActivityName) {
		return shiftActivityName!=null? shiftActivityName : "";
	}
	
	/**
	 * Subroutine to create a row cell of shift name.
	 */
	private String createShiftName(RequestContext context, int rowIndex, String name) {
		return name!=null? name : "";
	}
	
	/**
	 * Subroutine to create a row cell of extension.
	 */
	private String createExtension(RequestContext context, boolean viewOnlyMode, int rowIndex, 
			List<StringsPair> extensionOptions, boolean extensionEditable, FlexTimeShiftRequestPCModel.MakeupRow makeupRow) {
		//sub-routine used for creating table cell
		String html;
		if (viewOnlyMode) {
			html = createExtensionName(context, makeupRow, extensionOptions);
		} else {
			html = HtmlUtil.makeSelectInput("extension", String.valueOf(rowIndex), new String[]{makeupRow.getExtensionID()}, null, extensionOptions, null, false, false, extensionEditable);
		}
		return html;
	}
	
	/**
	 * Subroutine to create a row cell of activity.
	 */
	private String createActivity(RequestContext context, boolean viewOnlyMode, int rowIndex, 
			List<Activity> extActivities, String activityId, boolean beforeExtensionEditable) {
		String html;
		if (viewOnlyMode) {
			html = getExtensionActivityOptionName(extActivities, activityId);
		} else {
			
			html = HtmlUtil.makeSelectInput("activity", String.valueOf(rowIndex), 
					new String[]{(activityId!= null)? activityId.toString() : CustomShiftRequestFormPopupPM.NONE_ID.toString()}, 
					null, createExtensionActivityOptions(context, extActivities), null, false, false, beforeExtensionEditable);
		}
		return html;
	}
	
	/**
	 * Store the value before activity editable field if it is editable.
	 */
	private String createActivityEditable(boolean beforeActivityEditable) {
		return HtmlUtil.makeHiddenInput("activityEditable", beforeActivityEditable);
	}

	/**
	 * Return a list of StringsPair contains the effective time duration(f.e. 1 hour) option available to be chosen 
	 */
	private static List<StringsPair> getDurationOptions(int startMinutes, int endMinutes, int increment, Localizer localizer){
		// Both ends are inclusive: 0 to 1440 by 1 gives 1441 options, from 0 minutes through a
		// full 24 hours. The increment must be non-zero.
		int numToGet = (endMinutes - startMinutes) / increment + 1;
		List<StringsPair> options = new ArrayList<StringsPair>(numToGet);
		for (int i=0; i<numToGet; i++){
			int nextMinutes = startMinutes + (i*increment);
			String displayString = localizer.formatDurationInMins(nextMinutes);
			options.add(new StringsPair(String.valueOf(nextMinutes), displayString));
		}
		return options;
	}

	/**
	 * Subroutine to create a row cell of duration.
	 */
	private String createDuration(RequestContext context, boolean viewOnlyMode, int rowIndex, int durationMinutes, boolean beforeExtensionDurationEditable) {
		String html;
		if (viewOnlyMode) {
			// Zero or negative minutes show as an empty cell rather than a formatted zero.
			html = durationMinutes>0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
		} else {
			int startDuration = 0;
			int endDuration = 1440;
			int durationIncrement = 1;
			List<StringsPair> options = getDurationOptions(startDuration, endDuration, durationIncrement, context.getLocalizer());
			// The current value is selected by its minute string, so a value outside 0..1440
			// matches no option.
			html = HtmlUtil.makeSelectInput("duration", String.valueOf(rowIndex),  new String[]{String.valueOf(durationMinutes)}, 
					"setPageDirty(true);jQuery(document).trigger('extensionLengthUpdatedEvent');", options, null, false, false, beforeExtensionDurationEditable);  
		}
		return html;
	}
	
	/**
	 * Subroutine to create a row cell of gap duration.
	 */
	private String createGap(RequestContext context, boolean viewOnlyMode, int rowIndex, int durationMinutes, boolean beforeExtensionEditable) {
		String html;
		if (viewOnlyMode) {
			html = durationMinutes>0? context.getLocalizer().formatDurationInMins(durationMinutes) : "";
		} else {
			int startDuration = 0;
			int endDuration = 1440;
			int durationIncrement = 1;
			// The gap list uses the same 0..1440 minute range as the duration list, but changing
			// it fires no page script.
			List<StringsPair> options = getDurationOptions(startDuration, endDuration, durationIncrement, context.getLocalizer());
			html = HtmlUtil.makeSelectInput("gap", String.valueOf(rowIndex), new String[]{String.valueOf(durationMinutes)}, 
					null, options, null, false, false, beforeExtensionEditable);  
		}
		return html;
	}

	/**
	 * Subroutine to create extension drop-down list options: "NONE", "Before my shift",  "During the business building" (gap id), "After my shift"
	 * @return List<StringsPair>
	 */
	public List<StringsPair> createExtensionOptions(RequestContext context, boolean beforeExtensionEditable, boolean afterExtensionEditable,
			boolean inGapEditable,	ShiftAssignment shiftAssignment) {
		// Option keys encode the extension kind: "NONE_NONE", "BEFORE_<startMillis>",
		// "<startMillis>_<endMillis>" for a gap, and "<endMillis>_AFTER". createExtensionName
		// parses these formats, so the two must change together.
		List<StringsPair> options = new ArrayList<StringsPair>();
		// The "none" choice is always first and is the only option when no shift assignment is
		// given.
		options.add(new StringsPair("NONE_NONE", getTextNone(context)));
		
		if(shiftAssignment != null){
			//Add "Before my shift" option
			if (beforeExtensionEditable) {
				String optionBeforeID =  "BEFORE_" + shiftAssignment.getStartTime().getTime();
				options.add(new StringsPair(optionBeforeID, context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_BEFORE")));
			}
			//Add available gap time options
			if (inGapEditable) {
				FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH();
				try {
					List<TimeRange> gaps = modelHandler.getAllGaps(shiftAssignment);
					
					for(TimeRange gap : gaps){
						String start = modelHandler.formatShiftStartTime(context, gap.getStartDate());
						String end = modelHandler.formatShiftStartTime(context, gap.getEndDate());
						String optionGapID = gap.getStartDate().getTime() + "_" + gap.getEndDate().getTime();
						options.add(new StringsPair(optionGapID, context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_IN_GAP", start, end)));
					}
				} catch (Exception e) {
					LOG.error("Exception when loading gap(s) in FlexTimeShiftRequestPCRowBuilder component", e);
				}
			}
			//Add "After my shift" option to options
			if (afterExtensionEditable) {
				String optionAfterID = shiftAssignment.getEndTime().getTime() + "_AFTER";
				options.add(new StringsPair(optionAfterID, context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_AFTER")));
			}
		}
		
		return options;
	}

	/**
	 * Subroutine to make extension option name displayed in view only mode 
	 * @return extensionName
	 */
	private String createExtensionName(RequestContext context, FlexTimeShiftRequestPCModel.MakeupRow makeupRow, List<StringsPair> extensionOptions) {
		String  extensionName = "";
		
		String timeRangeStr = makeupRow.getExtensionID();
		// Splitting on underscore gives two parts for every key format built by
		// createExtensionOptions; a key without an underscore would make startEnd[1] throw.
		String[] startEnd = timeRangeStr.split("\\_");
		if ("BEFORE".equals(startEnd[0])){
			//option value: BEFORE_millis
			extensionName = context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_BEFORE");
		} else if ("AFTER".equals(startEnd[1])){
			//option value: millis_AFTER
			extensionName = context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_AFTER");
		} else { // contains the option in extension drop down
			// A key still present in the current options uses that option's label, so the text
			// matches what the drop-down would show.
			for (StringsPair extension : extensionOptions) {
				if (timeRangeStr.equals(extension.getKey())) {
					return extension.getValue();
				}
			}
		
			// Both parts must be epoch-millisecond numbers here; "NONE_NONE" reaches this branch
			// when no matching option exists, and parseLong would throw on it.
			if (startEnd.length >= 2 && startEnd[0] != null && startEnd[1] != null) {
				//option value: millis_millis
				FlexTimeRequestsMH modelHandler = new FlexTimeRequestsMH();
				String start = modelHandler.formatShiftStartTime(context, new Date(Long.parseLong(startEnd[0])));
				String end = modelHandler.formatShiftStartTime(context, new Date(Long.parseLong(startEnd[1])));
				extensionName = context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_IN_GAP", start, end);
			} else {
				extensionName = context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_ACTIVITY_NONE");
			}
		}
		
		return extensionName;
	}
	
	/**
	 * Subroutine to create Activity drop-down options
	 * @return List<StringsPair>
	 */
	private List<StringsPair> createExtensionActivityOptions(RequestContext context, Collection<Activity> extActivities) {
		List<StringsPair> options = new ArrayList<StringsPair>();
		// With no extension activities, a single "none" option keyed by NONE_ID is offered,
		// matching the default selection used in createActivity.
		if (extActivities != null && !extActivities.isEmpty()){
			for (Activity act: extActivities){
				StringsPair option = new StringsPair(act.getID().toString(), act.getName());
				options.add(option);
			}
		} else {
			options.add(new StringsPair(CustomShiftRequestFormPopupPM.NONE_ID.toString(), getTextNone(context)));
		}

		return options;
	}

	private String getTextNone(RequestContext context){
		return "<" + context.getLocalizer().i18n(context.getLocalizer().getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "FLEX_EXTENSION_ACTIVITY_NONE") + ">";
	}
	
	/**
	 * Subroutine to get the activity name for extension activity option
	 */
	private String getExtensionActivityOptionName(Collection<Activity> extActivities, String selectedActivityId) {
		String name = "";
		if (selectedActivityId != null && extActivities != null && !extActivities.isEmpty()){
			// With duplicate IDs the last match wins; an unknown ID leaves the name empty.
			for (Activity act: extActivities){
				if (act.getID().toString().equals(selectedActivityId)){
					name = act.getName();
				}
			}
		} 
		return name;
	}
	

}
