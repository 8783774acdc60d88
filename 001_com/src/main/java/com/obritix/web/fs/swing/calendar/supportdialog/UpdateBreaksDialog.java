/*
 * Shows a dialog in which the user picks a date window and, for each weekday, a check box and a
 * time-of-day range, then turns each report's remaining time into floating event templates. The
 * static UpdateBreaks builds and shows the dialog. After it closes, UpdateBreaks calls
 * CreateBreaks for each report, which splits that time into chunks and calls CreateOneBreak once
 * per chunk. All dialog state lives in the outer fields. The inner MyFormGroupModel writes form
 * input into them through setObject and reads them back through getObject, and populateDayMap and
 * CreateOneBreak read them when building templates. Day data is kept Sunday first, so list
 * positions line up with the java.util.Calendar day constants minus one.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

// Add another Breaks
//
public class UpdateBreaksDialog extends BaseDialog
{
	//////////////////////////////////////////////////////////////////////////////
	// Static Fields
	//////////////////////////////////////////////////////////////////////////////	
	private final static String	FIELD_MON_CHECKED				= "FIELD_MON_CHECKED";
	/**
	 * Each key names one form field; the same string is given to the FormGroup when the field is
	 * added and is matched in setObject and getObject, so changing it in one place alone breaks
	 * the link.
	 */
	private final static String	FIELD_MON_TIMERANGE				= "FIELD_MON_TIMERANGE";
	private final static String	FIELD_TUE_CHECKED				= "FIELD_TUE_CHECKED";
	private final static String	FIELD_TUE_TIMERANGE				= "FIELD_TUE_TIMERANGE";
	private final static String	FIELD_WED_CHECKED				= "FIELD_WED_CHECKED";
	private final static String	FIELD_WED_TIMERANGE				= "FIELD_WED_TIMERANGE";
	private final static String	FIELD_THUR_CHECKED				= "FIELD_THUR_CHECKED";
	private final static String	FIELD_THUR_TIMERANGE			= "FIELD_THUR_TIMERANGE";
	private final static String	FIELD_FRI_CHECKED				= "FIELD_FRI_CHECKED";
	private final static String	FIELD_FRI_TIMERANGE				= "FIELD_FRI_TIMERANGE";
	private final static String	FIELD_SAT_CHECKED				= "FIELD_SAT_CHECKED";
	private final static String	FIELD_SAT_TIMERANGE				= "FIELD_SAT_TIMERANGE";
	private final static String	FIELD_SUN_CHECKED				= "FIELD_SUN_CHECKED";
	private final static String	FIELD_SUN_TIMERANGE				= "FIELD_SUN_TIMERANGE";

	/**
	 * Keys of the two date pickers; their values go straight into m_currentStartDate and
	 * m_currentEndDate.
	 */
	private final static String	FIELD_FLOATINGSTARTDATE			= "FIELD_FLOATINGSTARTDATE";
	private final static String	FIELD_FLOATINGENDDATE			= "FIELD_FLOATINGENDDATE";


	//////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////
	private FormGroup m_groupMainForFloating;	

	/**
	 * Supplies the scheduling period, campaign, viewing range, time zone and selection-pane
	 * employee IDs, and is also where new templates are created and reports are saved.
	 */
	private CalendarViewCache m_cache;
	
	
	// for selection for days
	private boolean m_isMonSelected;
	/**
	 * Java defaults these check box states to false, so every range list starts disabled and OK is
	 * refused until one of them turns true.
	 */
	private boolean m_isTueSelected;
	private boolean m_isWedSelected;
	private boolean m_isThurSelected;
	private boolean m_isFriSelected;
	private boolean m_isSatSelected;
	private boolean m_isSunSelected;
	// for selection for time-of-day
	private Pair<Integer, Integer> m_monRange;
	/**
	 * Per-day start and end offsets from the dual time lists; SetupDays seeds them, and setObject
	 * replaces them, resetting a day to 0 to 0 when its box is clear.
	 */
	private Pair<Integer, Integer> m_tueRange;
	private Pair<Integer, Integer> m_wedRange;
	private Pair<Integer, Integer> m_thurRange;
	private Pair<Integer, Integer> m_friRange;
	private Pair<Integer, Integer> m_satRange;
	private Pair<Integer, Integer> m_sunRange;
	
	// for validation
	private Date m_currentStartDate;
	/**
	 * Window for the breaks; it is seeded from the scheduling period, replaced by the date pickers
	 * and checked by isDatesValid before any break is made.
	 */
	private Date m_currentEndDate;
	
	/**
	 * Weekday names as DateFormatSymbols.getWeekdays returns them, indexed by Calendar.SUNDAY
	 * through Calendar.SATURDAY, so index 0 is not read here.
	 */
	private String[] m_weekDays = null;

	/**
	 * Action commands that actionPerformed compares against; any other command is passed to
	 * BaseDialog.
	 */
	private static final String OK									= "ok";
	private static final String CANCEL								= "cancel";

	
	/**
	 * Private constructor, support only static creation
	 * @param formManager 
	 */
	private UpdateBreaksDialog(FormManager formManager, CalendarViewCache cache)
	{
		// Weekday names, cache and dates are set before initializeDialog, since SetupDays,
		// initComponentsForPage and initDayMap read m_cache, m_weekDays and the date fields.
		super(formManager);
		
		// get week days
		final DateFormatSymbols dfs = new DateFormatSymbols(
			m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		m_weekDays = dfs.getWeekdays();
		m_cache = cache;
		
		SchedulingPeriod sp = m_cache.getSchedulingPeriod();
		m_currentStartDate = sp.getStartTime();
		// The starting end date is the period end passed through TempUtils.subtractOneMinute,
		// while the picker validator applies TempUtils.addOneMinute to its own upper bound.
		m_currentEndDate = TempUtils.subtractOneMinute(sp.getEndTime());
		initializeDialog();
			
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// The cast expects every event to come from a JButton; any other source type throws
		// ClassCastException here.
		JButton source = (JButton) e.getSource();
		
		if (CANCEL.equals(command))
		{
			doCancelButton();
		}		
		else if (OK.equals(command))
		{
			// While no weekday is ticked, isDaysSelected shows its message and doOKButton is not
			// called.
			if (this.isDaysSelected())
				doOKButton();
		}
		else
		{
			// Commands other than ok and cancel are left to BaseDialog.
			super.actionPerformed(e);
		}
	}


	//////////////////////////////////////////////////////////////////////////////
	// Static Methods
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Launch dialog window
	 *  
	 * @param formManager
	 * @param lessonList
	 * @param cache
	 * @return true unless the dialog was canceled
	 */
	public static boolean UpdateBreaks(
		FormManager formManager,
		List<LearningReport> lessonList,
		CalendarViewCache cache)
	{
		UpdateBreaksDialog updateBreaksDialog = new UpdateBreaksDialog(formManager, cache);
		// The reads of m_wasCanceled and the fields below assume this call returns only once the
		// user is done with the dialog.
		updateBreaksDialog.setVisible(true);

		// return true unless the dialog was canceled
		if(updateBreaksDialog.m_wasCanceled == false)
		{
			// The return value reflects only cancellation: when isDatesValid fails, its message is
			// shown, no breaks are made and true is still returned.
			if (updateBreaksDialog.isDatesValid())
			{
				int index = 0;
				// Reports are handled in list order, and all of them share the same day map and
				// date window; an empty list creates nothing.
				for(index = 0; index < lessonList.size(); index++) 
				{
					LearningReport report = lessonList.get(index);
					updateBreaksDialog.CreateBreaks(report);
																			
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean isDatesValid()
	{	
		// Equal start and end pass; only a start strictly after the end is rejected.
		if(m_currentStartDate.after(m_currentEndDate))
		{			
			m_formManager.showMessage(
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_EVENT_START_END"),
				"", 
				1, 
				40, 
				20);
			return false;
		}
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////
	// override functions from BaseDialog
	//////////////////////////////////////////////////////////////////////////////
	@Override
    protected void initMemberVariables() 
	{
		super.initMemberVariables();

		// initialize member variables here
		SetupDays();
    }
	
	private void SetupDays()
	{
		// Every day starts at the campaign's day boundary offset and ends at 1425, which is 1440
		// minus one 15-minute step of the lists built in initDayMap.
		int dayStart = m_cache.getCampaign().getDayBoundaryOffset();
		
		m_monRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_tueRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_wedRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_thurRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_friRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_satRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
		m_sunRange = new Pair<Integer, Integer>(new Integer(dayStart), new Integer(1425));
	}
	/**
	 * The title key is looked up in a bundle named here in full rather than through m_fsBundle.
	 */
	@Override
    protected void setTitle(PageComponent page)
	{
		// set the dialog title here		
		page.setTitle(
			m_formManager.getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", 
				"FS_CREATETRAINING_DIALOGTITLE"));
	}

	@Override
	protected void resetValues() 
	{
		// Resets the fields of the one group that getComponentsForPage returns.
		m_groupMainForFloating.resetValues();
	}


	@Override
	protected void initComponentsForPage(FormGroupModel fieldModel) 
	{
		m_groupMainForFloating = new FormGroup(m_formManager, fieldModel, 0, 2, false);
		m_groupMainForFloating.setTitle(
			m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_GENERAL_GROUP"), false);
		
		
		// both dates are limited to the viewed date range
		DateValidator startAndEndValidator = new DateValidator(
				m_formManager,
				m_cache.getViewingStartDate(),
				TempUtils.addOneMinute(m_cache.getViewingEndDate()),
				null,
				true);
		// One DateValidator serves both pickers, so each is bounded by the cache's viewing range
		// on its own; the pickers are not checked against each other here, which is left to
		// isDatesValid.
		m_groupMainForFloating.addDatePickerFE_EF(
			FIELD_FLOATINGSTARTDATE,
			m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_STARTDATE"),
			startAndEndValidator,
			null);	// no listener
		
		m_groupMainForFloating.addDatePickerFE_EF(
				FIELD_FLOATINGENDDATE, 
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ENDDATE"),
				startAndEndValidator,
				null); // no listener

		// initDayMap adds the seven day rows to this same group.
		initDayMap(m_groupMainForFloating);
	}

	@Override
	protected Component[] getComponentsForPage() 
	{
		return new Component[] { m_groupMainForFloating };
	}
	
	@Override
	protected FormGroupModel createFormGroupModel() 
	{
        // This model routes every field read and write to the outer dialog's fields.
        return new MyFormGroupModel();
	}

	private void CreateBreaks(LearningReport report)
	{
		boolean bCreated = true;
		
		long nMaxSession = report.getMaximumSessionLengthForDisplay();
		long nTimeToSchedule = report.getTimeToScheduleThisWeekForDisplay();
		int nBreakLength = 0;
		
		// Splits the remaining time into breaks no longer than the maximum session. With a maximum
		// of 60 and 150 to schedule, the breaks are 60, 60 and 30, and the loop ends at 0. Zero or
		// negative time creates nothing.
		while (nTimeToSchedule > 0 )
		{
			
			// The smaller of the two values becomes the break length, cast to int for the template
			// duration.
			nBreakLength = (int) (nMaxSession > nTimeToSchedule ? nTimeToSchedule : nMaxSession );
			bCreated = CreateOneBreak(report, m_currentStartDate, m_currentEndDate, nBreakLength);
			// The loop stops early only when CreateOneBreak returns false.
			if (!bCreated) break;
			nTimeToSchedule -= nBreakLength;
		}
	}
	
	private boolean CreateOneBreak(LearningReport report, Date start, Date end, int breaklength)
	{
		List<Pair<Integer, Integer>> floatingDayMap = null;
		
		// populate day map
		floatingDayMap = populateDayMap();
			
		// Each break gets its own template, so a report split into three chunks yields three
		// templates with the same window and days.
		FloatingEventTemplate template = new FloatingEventTemplate();
		
		template.setDuration(breaklength);
		
		// The activity ID depends only on whether the report has a learning assignment.
		if (report.getLearningAssignment() == null)
		{
			ID activityID = new ID(-4165);
			template.setActivityID(activityID);
		}
		else
		{
			ID activityID = new ID(-4132);
			template.setActivityID(activityID);
		}

		// Add attendee(s) - employee or coach
		ID EmpId = report.getWorkResourceID();
		// The employee is always added as an attendee. The coach is added only when the cache's
		// selection-pane IDs contain the coach's ID.
		template.addWorkResourceID(EmpId);

		ID CoachId = report.getCoachingWorkResourceID();
		if (CoachId != null)
		{
			Collection<ID> ids = m_cache.getAllSelectionPaneEmployeeIDs();

			if (ids.contains(CoachId)) template.addWorkResourceID(CoachId);
		}
		if (report.getLearningAssignment() != null)
		{
			// The description is set only for a learning assignment and is built by formatting the
			// localized pattern with the lesson name.
			final String msg = MessageFormat.format(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LEARNING_DESCRIPTION"), report.getLessonName());
			template.setDescription(msg);
		}
		// The event type and the numbered fields 1 through 14 are set the same way on every
		// template.
		template.getAggregatedTemplate().setEventType(0);
		template.setFieldNull(1);
		template.setFieldNull(2);
		template.setFieldNull(3);
		template.setFieldNull(4);
		template.setFieldNull(5);
		template.setFieldNull(6);
		template.setFieldNull(7);
		template.setFieldNull(8);
		template.setFieldNull(9);
		template.setFieldNull(10);
		template.setFieldNull(11);
		template.setFieldNull(12);
		template.setFieldNull(13);
		template.setFieldNull(14);
	
			
		// put floatingDayMap into template
		Collection<Pair<Integer, Integer>> dayMap = floatingDayMap;
		Pair<Integer,Integer> pair = null;
		
		// Slot indexes run from 1 to 7 in the list's Sunday-first order, matching Calendar.SUNDAY
		// to Calendar.SATURDAY. ix also rises for null entries, so an unticked day leaves its slot
		// unset without shifting later days. With only Monday ticked, slot 2 gets Monday's
		// offsets.
		int ix = 1;
		for (Iterator<Pair<Integer, Integer>> i = dayMap.iterator(); i.hasNext();) {
			pair = i.next();			
			if (pair != null) {
				template.setWindowDayStartOffset(ix, pair.getFirst().intValue());
				template.setWindowDayEndOffset(ix, pair.getSecond().intValue());
			} 
			ix++;
		}
		
		// The time zone is the cache's current one at the moment each break is built.
		template.setTimeZone(m_cache.getCurrentTimeZone());
	
		// Set "overlap type"
		template.setOverlapType((short) 1);
		/*Save the segment start and end dates*/
		template.setWindowStartDate(m_currentStartDate);
		// The window uses the dialog's date fields as the user left them.
		template.setWindowEndDate(m_currentEndDate);
		template.setIsSingleAttendee(true);
		
		// The cache creates the stored template. Its ID is added to the report, and the report is
		// then saved by the coaching or learning path, depending on isCoaching, once for every
		// break.
		CalendarEventTemplate newTemplate
			= m_cache.createCalendarEventTemplate(template);

		report.AddEventMasterID(newTemplate.getID());
		if (report.isCoaching())
			m_cache.SaveCoaching(report);
		else
			m_cache.SaveLearning(report);

		
		return true;
	}
		
	/**
	 *  Set values for each day map, Mon- Sun
	 */
	private void initDayMap(FormGroup fg)
	{
		// Rows are added Monday to Sunday for display, while populateDayMap orders days Sunday
		// first; the FIELD_ keys, not the row order, tie the two together.
		final String toString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_START_TIME_TO");

		fg.addCheckBox(FIELD_MON_CHECKED,"","  " + m_weekDays[Calendar.MONDAY], null, null);				
		// Each range list offers 0 to 1440 for both start and end in steps of 15, the same grid
		// that getTimeIn15Minutes rounds to.
		fg.addDualTimeOptionList(FIELD_MON_TIMERANGE, "", 0,1440 ,0,1440,15,toString,true, null);
		
		// A range list stays disabled until its box is ticked; setObject enables or disables it
		// when the box changes.
		fg.enableField(FIELD_MON_TIMERANGE, m_isMonSelected);
		
		fg.addCheckBox(FIELD_TUE_CHECKED, "","  " + m_weekDays[Calendar.TUESDAY],null, null);		
		fg.addDualTimeOptionList(FIELD_TUE_TIMERANGE, "", 0,1440,0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_TUE_TIMERANGE, m_isTueSelected);
		
		fg.addCheckBox(FIELD_WED_CHECKED, "","  " + m_weekDays[Calendar.WEDNESDAY],null, null);
		fg.addDualTimeOptionList(FIELD_WED_TIMERANGE, "", 0,1440, 0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_WED_TIMERANGE, m_isWedSelected);
		
		fg.addCheckBox(FIELD_THUR_CHECKED, "","  " + m_weekDays[Calendar.THURSDAY],null, null);
		fg.addDualTimeOptionList(FIELD_THUR_TIMERANGE, "", 0,1440, 0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_THUR_TIMERANGE, m_isThurSelected);
		
		fg.addCheckBox(FIELD_FRI_CHECKED, "","  " + m_weekDays[Calendar.FRIDAY],null, null);
		fg.addDualTimeOptionList(FIELD_FRI_TIMERANGE, "", 0,1440, 0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_FRI_TIMERANGE, m_isFriSelected);
		
		fg.addCheckBox(FIELD_SAT_CHECKED, "","  " + m_weekDays[Calendar.SATURDAY],null, null);
		fg.addDualTimeOptionList(FIELD_SAT_TIMERANGE, "", 0,1440, 0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_SAT_TIMERANGE, m_isSatSelected);
		
		fg.addCheckBox(FIELD_SUN_CHECKED, "","  " + m_weekDays[Calendar.SUNDAY],null, null);
		fg.addDualTimeOptionList(FIELD_SUN_TIMERANGE, "", 0,1440, 0,1440,15,toString,true, null);
		
		fg.enableField(FIELD_SUN_TIMERANGE, m_isSunSelected);
		
	}
	
	private List<Pair<Integer, Integer>> populateDayMap()
	{
		// populate daymap from the class member variables for day selections, 
		// which is set in the "setObject()"  call in MyFormGroupModel class
		boolean[] daySelected = {
				m_isSunSelected, 
				m_isMonSelected, 
				m_isTueSelected,
				m_isWedSelected,
				m_isThurSelected,
				m_isFriSelected,
				m_isSatSelected};

		// The result always holds seven entries, Sunday first, with null for each unticked day.
		// The entries are the range fields themselves, not copies.
		List<Pair<Integer, Integer>> dayMap = new ArrayList<Pair<Integer, Integer>>(7);
		
		// since Calendar.SUNDAY is "1" and the first day in week day set
        // is Sunday either, so the start day should be 0 (SUNDAY - 1)
		for (int ix = 0; ix < 7; ix ++) 
		{

			if (daySelected[ix]) 
			{
				switch(ix)
				{
					// The case labels are the Calendar constants minus one, so ix 0 is Sunday and
					// ix 6 is Saturday.
					case Calendar.SUNDAY - 1: dayMap.add(m_sunRange); break;
					case Calendar.MONDAY - 1: dayMap.add(m_monRange); break;
					case Calendar.TUESDAY - 1: dayMap.add(m_tueRange); break;
					case Calendar.WEDNESDAY - 1: dayMap.add(m_wedRange); break;
					case Calendar.THURSDAY - 1: dayMap.add(m_thurRange); break;
					case Calendar.FRIDAY - 1: dayMap.add(m_friRange); break;
					case Calendar.SATURDAY - 1: dayMap.add(m_satRange); break;
				}
			} 	
			else 
			{
				// 'null' when the user doesn't pick the day
				dayMap.add(null);
			}
		}
		
		return dayMap;
	}
	
	private class MyFormGroupModel extends FormGroupModel
	{
		public boolean setObject(String name, Object value)
		{
			// This value is always 0, so a range written while its day is unticked becomes 0 to 0.
			int currentIn15Minutes = 0;
			
			if (name.equals(FIELD_FLOATINGSTARTDATE))
			{
				// The picker value is stored as given; the start-before-end check happens only
				// later, in isDatesValid.
				m_currentStartDate = (Date) value;
			}
			
			else if (name.equals(FIELD_FLOATINGENDDATE))
			{
				m_currentEndDate = (Date)value;
			}	
			else if (FIELD_MON_CHECKED.equals(name))
			{
				m_isMonSelected = ((Boolean) value).booleanValue();
				
				// A box change also signals a change on its paired range field and then enables or
				// disables that field to match the box.
				fireModelChanged(FIELD_MON_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_MON_TIMERANGE, m_isMonSelected);
			}
			else if (FIELD_MON_TIMERANGE.equals(name))
			{
				// A range written while its day is unticked is discarded, and the stored range is
				// reset to 0 to 0.
				if (m_isMonSelected)				
					m_monRange = convertToIntegerPair((Pair) value);				
				else
					m_monRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_TUE_CHECKED.equals(name))
			{
				m_isTueSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_TUE_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_TUE_TIMERANGE, m_isTueSelected);
			}
			else if (FIELD_TUE_TIMERANGE.equals(name))
			{
				if (m_isTueSelected)				
					m_tueRange = convertToIntegerPair((Pair) value);				
				else
					m_tueRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_WED_CHECKED.equals(name))
			{
				m_isWedSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_WED_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_WED_TIMERANGE, m_isWedSelected);
			}
			else if (FIELD_WED_TIMERANGE.equals(name))
			{
				if (m_isWedSelected)				
					m_wedRange = convertToIntegerPair((Pair) value);				
				else
					m_wedRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_THUR_CHECKED.equals(name))
			{
				m_isThurSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_THUR_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_THUR_TIMERANGE, m_isThurSelected);
			}
			else if (FIELD_THUR_TIMERANGE.equals(name))
			{
				if (m_isThurSelected)				
					m_thurRange = convertToIntegerPair((Pair) value);				
				else
					m_thurRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_FRI_CHECKED.equals(name))
			{
				m_isFriSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_FRI_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_FRI_TIMERANGE, m_isFriSelected);
			}
			else if (FIELD_FRI_TIMERANGE.equals(name))
			{
				if (m_isFriSelected)				
					m_friRange = convertToIntegerPair((Pair) value);				
				else
					m_friRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_SAT_CHECKED.equals(name))
			{
				m_isSatSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_SAT_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_SAT_TIMERANGE, m_isSatSelected);
			}
			else if (FIELD_SAT_TIMERANGE.equals(name))
			{
				if (m_isSatSelected)				
					m_satRange = convertToIntegerPair((Pair) value);				
				else
					m_satRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}
			else if (FIELD_SUN_CHECKED.equals(name))
			{
				m_isSunSelected = ((Boolean) value).booleanValue();
				
				fireModelChanged(FIELD_SUN_TIMERANGE);
				m_groupMainForFloating.enableField(FIELD_SUN_TIMERANGE, m_isSunSelected);
			}
			else if (FIELD_SUN_TIMERANGE.equals(name))
			{
				if (m_isSunSelected)				
					m_sunRange = convertToIntegerPair((Pair) value);				
				else
					m_sunRange = new Pair<Integer, Integer>(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes));
			}

			// Every call ends by firing a change for the name it was given and returning true,
			// even when no branch matched that name.
			fireModelChanged(name);
			return true;
		}
		
		public Object getObject(String name)
		{
			// Check boxes read back as Boolean, ranges as IntegerComboItem pairs with empty
			// labels, and dates as stored; an unknown name gives null.
			if (FIELD_MON_CHECKED.equals(name))
			{
				return new Boolean(m_isMonSelected);
			}
			else if (FIELD_MON_TIMERANGE.equals(name))
			{
				// from integer pair to combo pair
				return convertToIntegerComboItemPair(m_monRange);
			}
			else if (FIELD_TUE_CHECKED.equals(name))
			{
				return new Boolean(m_isTueSelected);
			}
			else if (FIELD_TUE_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_tueRange);
			}
			else if (FIELD_WED_CHECKED.equals(name))
			{
				return new Boolean(m_isWedSelected);
			}
			else if (FIELD_WED_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_wedRange);
			}
			else if (FIELD_THUR_CHECKED.equals(name))
			{
				return new Boolean(m_isThurSelected);
			}
			else if (FIELD_THUR_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_thurRange);
			}
			else if (FIELD_FRI_CHECKED.equals(name))
			{
				return new Boolean(m_isFriSelected);
			}
			else if (FIELD_FRI_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_friRange);
			}
			else if (FIELD_SAT_CHECKED.equals(name))
			{
				return new Boolean(m_isSatSelected);
			}
			else if (FIELD_SAT_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_satRange);
			}
			else if (FIELD_SUN_CHECKED.equals(name))
			{
				return new Boolean(m_isSunSelected);
			}
			else if (FIELD_SUN_TIMERANGE.equals(name))
			{
				return convertToIntegerComboItemPair(m_sunRange);
			}

			else if(FIELD_FLOATINGSTARTDATE.equals(name))
			{		
				return m_currentStartDate;
			}
			else if(FIELD_FLOATINGENDDATE.equals(name))
			{		
				return m_currentEndDate;
			}

			return null;
		}
	}
	
	private Pair<Integer, Integer> convertToIntegerPair(Pair<IntegerComboItem, IntegerComboItem> integerComboBoxPair)
	{
		// An end before the start is raised to the start, so 600 and 540 become 600 and 600 and a
		// stored range never runs backwards. The raw Pair passed in from setObject is assumed to
		// hold IntegerComboItem values.
		int first = new Integer(integerComboBoxPair.getFirst().getIntValue());
		int second = new Integer(integerComboBoxPair.getSecond().getIntValue());
		if (first > second)
			second = first;
		
		return new Pair<Integer, Integer>(first, second); 
	}
	
	private Pair<IntegerComboItem, IntegerComboItem> convertToIntegerComboItemPair(Pair<Integer, Integer> integerPair)
	{
		// A null range is shown as 0 to 0, since getTimeIn15Minutes leaves 0 unchanged.
		if (integerPair == null)
		{
			// set to 0:00 for both start and end time for any checked date
			int currentIn15Minutes = getTimeIn15Minutes(0);			
			return new Pair<IntegerComboItem, IntegerComboItem>(
				new IntegerComboItem(getTimeIn15Minutes(currentIn15Minutes), ""), 
					new IntegerComboItem(currentIn15Minutes, ""));	
		}
		else
		{
			return new Pair<IntegerComboItem, IntegerComboItem>(
				new IntegerComboItem(integerPair.getFirst().intValue(), ""),
					new IntegerComboItem(integerPair.getSecond().intValue(), ""));
		}					
	}
	
	
	
	/**
	 * Get time and mod with 15 minutes, i.e. 0:53 -> 0:45
	 */
	private int getTimeIn15Minutes(int minutes)
	{
		// Rounds down to a multiple of 15: 53 gives 53 minus 8, which is 45. For negative input
		// Java's remainder is negative, so -7 gives 0.
		return minutes - (minutes % 15);
	}
	
	private boolean isDaysSelected()
	{	
		// Passes when any of the seven boxes is ticked; otherwise it shows the day-map message and
		// returns false.
		if(!(m_isMonSelected ||
			m_isTueSelected ||
			m_isWedSelected ||
			m_isThurSelected ||
			m_isFriSelected ||
			m_isSatSelected ||
			m_isSunSelected))
		{			
			m_formManager.showMessage(
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGTEMPLATE_VALIDATE_DAYMAP_CONSTRAINT_ERR"),
				"", 
				1, 
				40, 
				20);
			return false;
		}
		return true;
	}
	
}
