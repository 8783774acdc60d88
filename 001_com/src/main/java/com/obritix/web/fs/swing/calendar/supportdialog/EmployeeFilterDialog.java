/*
 * Runs a dialog where the user either shows all employees in the calendar or narrows them with a
 * filter built from a date/time window and two options: show poolers and show unavailability. The
 * static filterEmployees builds the dialog from the cache's current filter and an optional shift
 * assignment, then shows it. If the user confirms, it stores the resulting EmployeeFilter in the
 * cache, or null to show all employees. The inner FieldModel reads and writes the dialog's fields
 * by form field name, so the widgets and the dialog share one state. The form groups are only
 * created in initComponentsForPage, so resetValues and adjustUI depend on it having run.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JLabel;

// employee filter dialog
public class EmployeeFilterDialog extends BaseDialog
{
	////////////////CONSTANT NAMES FOR FORM FIELDS////////////////
	CalendarViewCache m_cache;
	/**
	 * These names are both the form field ids and the keys that FieldModel.setObject and getObject
	 * switch on, so they must match the calls that create the widgets.
	 */
	private final static String FIELD_START_DATE = "FIELD_START_DATE";
	private final static String FIELD_END_DATE = "FIELD_END_DATE";
	private final static String FIELD_IS_SHOWPOOLER = "FIELD_IS_SHOWPOOLER";
	private final static String FIELD_IS_SHOWUAVAILABLE = "FIELD_IS_SHOWUAVAILABLE";

	/**
	 * The two mutually exclusive mode choices; both write m_isShowAllEmployees rather than each
	 * keeping its own state.
	 */
	private final static String FIELD_OPTION_ALL = "FIELD_OPTION_ALL";
	private final static String FIELD_OPTION_SUGGESTED = "FIELD_OPTION_SUGGESTED";


	private FormGroup m_formGroup;
	private FormGroup m_formGroupOptions;
	private FormGroup m_timePeriodFormGroup;

	/**
	 * Starts true and is turned off by the constructor when the cache already has a filter or a
	 * shift assignment is given.
	 */
	private boolean m_isShowAllEmployees = true;


	private Date m_startDate;
	private Date m_endDate;

	private boolean m_isShowPooler = false;
	private boolean m_isShowUnavailibility = false;

	/**
	 * Set only through the constructor; when present, it fixes the default time window and
	 * switches the queue section to the queues derived from this assignment.
	 */
	private ShiftAssignment m_sa = null;
	private Collection<ID> m_qIDs = null;

	/**
	 * Startup size passed to setStartupSize; length grows in initComponentsForPage by 15 for each
	 * queue label after the first.
	 */
	private int width = 500;
	private int length = 320;

	////////////////	CONSTRUCTOR(S)				////////////////
	private EmployeeFilterDialog(FormManager mgr, CalendarViewCache cache, ShiftAssignment sa)
	{
		super(mgr);
		m_cache = cache;
		m_sa = sa;
		EmployeeFilter filter = cache.getEmployeeFilter();

		// With no filter in the cache, the window defaults to the whole viewing range and the
		// dialog opens in show-all mode.
		if(filter == null)
		{
			m_startDate= cache.getViewingStartDate();
			m_endDate= cache.getViewingEndDate();
		}
		else
		{
			m_isShowAllEmployees = false;

			m_startDate= filter.getStartDate();
			m_endDate= filter.getEndDate();

			m_isShowPooler = filter.isShowPooler();
			m_isShowUnavailibility = filter.isShowUnavailability();

		}

		// A shift assignment overrides any stored filter dates, so the window becomes exactly that
		// shift's start and end times.
		if(m_sa != null)
		{
			m_isShowAllEmployees = false;
			m_startDate = m_sa.getStartTime();
			m_endDate = m_sa.getEndTime();
		}
	}

	/**
	 * get minutes from midnight
	 * @param date
	 * @param tz
	 * @return
	 */
	private static int getMinuteFromMidNight(Date date, TimeZone tz)

	{

		// Seconds and milliseconds are dropped, so the result ranges from 0 to 1439; 23:59:59
		// gives 23*60+59 = 1439.
		Calendar calendar = Calendar.getInstance(tz);

		calendar.setTime(date);

		int minutes = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

		return minutes;

	}

	/**
	 * filter
	 * @param mgr
	 * @param cache
	 * @return
	 */
	public static boolean filterEmployees(FormManager mgr, CalendarViewCache cache)
	{
		// Same as the three-argument form with no shift assignment, so the queue section shows
		// only the currently selected queue.
		return filterEmployees(mgr, cache, null);
	}

	/**
	 * filter employees
	 * @param mgr
	 * @param cache
	 * @param sa
	 * 			the shift assignment to filter for, or null
	 * @return
	 */
	public static boolean filterEmployees(FormManager mgr, CalendarViewCache cache, ShiftAssignment sa)
	{

		EmployeeFilterDialog filterEmployeesDialog = null;
		try
		{
			// The page is locked only while the dialog is built and again while the result is
			// applied; the finally blocks unlock it even if construction or applying throws.
			mgr.lockPage(true);

			filterEmployeesDialog = new EmployeeFilterDialog(mgr, cache, sa);
			filterEmployeesDialog.initializeDialog();
		}
		finally
		{
			mgr.lockPage(false);
		}

		// Applied after initializeDialog because initComponentsForPage may have enlarged length
		// for extra queue labels.
		filterEmployeesDialog.setStartupSize(new Dimension(filterEmployeesDialog.width, filterEmployeesDialog.length));
		filterEmployeesDialog.setVisible(true);

		if (filterEmployeesDialog.m_wasCanceled)
		{
			// user cancelled out
			return false;
		}

		// if we are here, the user pressed ok and the chosen filter is applied

		try
		{
			mgr.lockPage(true);
			cache.getApplet().setHTMLPageDirty(false);
			// The result is true on any OK, including the show-all choice, which clears the filter
			// by setting it to null.
			if (!filterEmployeesDialog.m_isShowAllEmployees)
			{
				// saved should proceed, and call setEmployeeFilter
				EmployeeFilter filter = filterEmployeesDialog.getFilter();
				if(filterEmployeesDialog.m_sa != null)
				{
					// In shift mode the filter remembers the shift, and the toolbar combo is
					// switched to the queue ids that initComponentsForPage collected into m_qIDs.
					filter.setReferShift(filterEmployeesDialog.m_sa.getShiftID());
					cache.getCalendarAppletPanel().getToolbar().chooseSpecificQFromCombo(filterEmployeesDialog.m_qIDs);
				}
				cache.setEmployeeFilter(filter);
			}
			else
			{
				// show all employees again
				cache.setEmployeeFilter(null);
			}
		}
		finally
		{
			mgr.lockPage(false);
		}

		return true;
	}

	/**
	 * get filter
	 * @return
	 */
	private EmployeeFilter getFilter()
	{
		// get the timezone and local minutes for the currently selected time

		// if start date is earlier than viewing start, then truncate it
		Calendar calendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
		// Only the date clamping below uses this calendar; setTime followed by getTime gives back
		// the same instant as m_startDate.
		calendar.setTime(m_startDate);
		// The start time is read as minutes since midnight; for a start at 09:45 this gives 585.
		int startTime = getMinuteFromMidNight(m_startDate, m_cache.getCurrentTimeZone());
		Date start = calendar.getTime();

		// The date range is clamped to the viewing range, but the minute-of-day values come from
		// the unclamped dates; with a viewing start of Monday 00:00 and a chosen start of Sunday
		// 09:45, start becomes Monday 00:00 while startTime stays 585.
		if (start.before(m_cache.getViewingStartDate()))
			start = m_cache.getViewingStartDate();

		calendar.setTime(m_endDate);
		// As with the start, the end time reaches the filter as minutes since midnight; an end at
		// 17:30 gives 1050.
		int endTime = getMinuteFromMidNight(m_endDate, m_cache.getCurrentTimeZone());
		// if end date is later than viewing end, then truncate it
		Date end = calendar.getTime();

		if (end.after(m_cache.getViewingEndDate()))
			end = m_cache.getViewingEndDate();

		return new EmployeeFilter(
				start,
				end,
				startTime,
				endTime,
				m_isShowPooler,
				m_isShowUnavailibility);
	}

	// when filtering, a filter that matches no employees is rejected with an error

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#doOKButton()
	 */
	protected void doOKButton()
	{
		// In filter mode the filter is tried against the cache first; a null or empty id set shows
		// the localized error and returns without calling super.doOKButton, so BaseDialog's OK
		// handling does not run.
		if (!m_isShowAllEmployees)
		{
			EmployeeFilter filter = getFilter();
			Collection<ID> ids = m_cache.filterEmployee(filter);
			if(ids == null || ids.isEmpty())
			{
				String error = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EMP_NORESULT");
				m_formManager.showError(error);
				return;
			}
		}

		super.doOKButton();
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#initMemberVariables()
	 */
	protected void initMemberVariables()
	{
		//no children beans
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#resetValues()
	 */
	protected void resetValues()
	{
		m_formGroup.resetValues();
		m_formGroupOptions.resetValues();

		// The time period group is reset only in filter mode, so switching to show-all leaves its
		// pickers holding their last values.
		if (!m_isShowAllEmployees)
		{
			// refresh timePeriodFormGroup model
			m_timePeriodFormGroup.resetValues();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#setTitle(com.obritix.web.core.swing.form.PageComponent)
	 */
	protected void setTitle(PageComponent page)
	{
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMP_FILTER_DIALOGTITLE"));
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#initComponentsForPage(com.obritix.web.core.swing.form.FormGroupModel)
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		m_formGroupOptions = new FormGroup(m_formManager,fieldModel, 0, 2, false);
		m_formGroupOptions.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMP_FILTER_DIALOGTITLE"),false);

	    m_formGroupOptions.addButtonCheckBox(FIELD_OPTION_ALL,"",m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EMP_ALL"),null,null);
	    m_formGroupOptions.addButtonCheckBox(FIELD_OPTION_SUGGESTED,"",m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EMP_SUGGESTED"),null,null);
		// With no shift assignment, one label shows the selected queue's name, or the combined
		// scheduling label when no queue is selected.
		if(m_sa == null)
		{
		    m_formGroupOptions.addSpacer(null);

		    ID currentQID = m_cache.getCurrentSelectedQueueID();
		    JLabel qName = new JLabel("        "+m_formManager.getLocalizer().i18n(m_fsBundle, "SCHEDULINGPERIOD_COMBINED"));

			if(currentQID != null)
				qName = new JLabel("        "+m_cache.getQueueByID(m_cache.getCurrentSelectedQueueID()).getName());

			qName.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
			qName.setOpaque(true);
			m_formGroupOptions.add(qName);
		}
		else
		{
			//here we can filter down the queue based on filtering then by only combined queue,
			//with regards to the skills that the employee has on these Q.
			ID empID = m_sa.getWorkResourceID();
			// Queues are kept only where the employee has skills and where at least one activity
			// of the flattened assignment events belongs to the queue's activity set.
			Collection<ID> qs = m_cache.getCalendarAppletPanel().getToolbar().getQueuesEmpHasSkills(empID);
			Map<ID, Collection<ID>> qActMap = m_cache.getQueueToActivityMap();
			Collection<Event> events = EventUtils.flattenEvents(Collections.singleton(m_sa));
			Event event = null;
			Set<ID> qIDs = new HashSet<ID>();
			Map.Entry<ID, Collection<ID>> entry = null;
			for(Iterator<Event> i = events.iterator();i.hasNext();)
			{
				event = i.next();
				for(Iterator<Map.Entry<ID, Collection<ID>>> iMap = qActMap.entrySet().iterator();iMap.hasNext();)
				{
					entry = iMap.next();
					// has this act
					if(entry.getValue().contains(event.getActivityID()))
					{
						//fill q
						qIDs.add(entry.getKey());
					}
				}
			}
			// qs is changed in place; if nothing is left, the current selected queue id is added,
			// which may be null and then is shown with the combined label below.
			qs.retainAll(qIDs);
			if(qs.isEmpty())
				qs.add(m_cache.getCurrentSelectedQueueID());
			for(Iterator<ID> i = qs.iterator();i.hasNext();)
			{
				m_formGroupOptions.addSpacer(null);
				ID qID = i.next();
				JLabel qName = null;

				if(qID == null)
					qName = new JLabel("        "+m_formManager.getLocalizer().i18n(m_fsBundle, "SCHEDULINGPERIOD_COMBINED"));
				else
					qName = new JLabel("        "+m_cache.getQueueByID(qID).getName());
				qName.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
				qName.setOpaque(true);
				m_formGroupOptions.add(qName);
			}
			// grow the dialog for each extra queue label
			length += 15*(qs.size() - 1);
			m_qIDs = qs;
		}
	    m_formGroup = new FormGroup(m_formManager,fieldModel, 0, 6, false);

	    m_formGroup.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_OPTIONS"),false);

	    m_timePeriodFormGroup = new FormGroup(m_formManager, fieldModel, 1, 6, false);
	    // Two date-time pickers are returned for the start and end fields; they are added with the
	    // localized label placed between them.
	    List<? extends Component> listDatePicker =  m_timePeriodFormGroup.getComboDateTimePickerFE_EF(
	    		FIELD_START_DATE,
				FIELD_END_DATE,
				m_cache.getViewingStartDate(),
				m_cache.getViewingEndDate());

	    m_timePeriodFormGroup.add(listDatePicker.get(0));
	    JLabel label = new JLabel(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART2"));
	    label.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
	    label.setOpaque(true);

		m_timePeriodFormGroup.add(label);
		m_timePeriodFormGroup.add(listDatePicker.get(1));
		m_timePeriodFormGroup.addSpacer(null);

	    m_formGroup.add(m_timePeriodFormGroup);

	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addCheckBox(FIELD_IS_SHOWPOOLER,"",m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_SHOWPOOLERS"),null,null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addCheckBox(FIELD_IS_SHOWUAVAILABLE,"",m_formManager.getLocalizer().i18n(m_fsBundle, "FS_FILTER_EMP_SUGGESTED_SHOWUAVAILABLE"),null,null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    m_formGroup.addSpacer(null);
	    Component[] comps = m_formGroup.getComponents();

	    // The options and time-window widgets start out disabled in show-all mode; adjustUI
	    // repeats this whenever the mode changes.
	    for (int i = 0; i<comps.length;i++)
	    {
	    	comps[i].setEnabled(!m_isShowAllEmployees);
	    }

	    comps = m_timePeriodFormGroup.getComponents();
	    for (int i = 0; i<comps.length;i++)
	    {
	    	comps[i].setEnabled(!m_isShowAllEmployees);
	    }
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#getComponentsForPage()
	 */
	protected Component[] getComponentsForPage()
	{
		return new Component[] { m_formGroupOptions, m_formGroup };
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#createFormGroupModel()
	 */
	protected FormGroupModel createFormGroupModel()
	{
		return new FieldModel();
	}

	////////////////	FORMGROUPMODEL							////////////////

	private class FieldModel extends FormGroupModel
	{
		/** 对象属性设置构件发生变化后的赋值处理函数
		 * Callback from the component.  We should retain the values now.
		 */
		public boolean setObject(String name, Object value)
		{
			// Each branch copies the widget's new value into the dialog's field; names that match
			// no branch are ignored, and true is returned in every case.
			if (name.equals(FIELD_IS_SHOWPOOLER))
			{
				m_isShowPooler = ((Boolean)value).booleanValue();
			}
			else if (name.equals(FIELD_IS_SHOWUAVAILABLE))
			{
				m_isShowUnavailibility = ((Boolean)value).booleanValue();
			}
			else if (name.equals(FIELD_START_DATE))
			{
				m_startDate = ((java.util.Date)value);
			}
			else if (name.equals(FIELD_END_DATE))
			{
				m_endDate = ((java.util.Date)value);
			}
			else if (name.equals(FIELD_OPTION_ALL))
			{
				// The value passed in is not read: selecting the option always sets the mode, and
				// adjustUI then refreshes both option widgets so only one appears selected.
				m_isShowAllEmployees = true;

				adjustUI();
			}
			else if (name.equals(FIELD_OPTION_SUGGESTED))
			{
				m_isShowAllEmployees = false;

				adjustUI();

			}

			return true;
		}

		/** 对象属性赋值构件初始化处理函数
		 * Initialize the checkboxes of the dialog with the correct settings
		 * depending on the existing settings
		 */

		public Object getObject(String name)
		{
			// The two option fields are derived from one flag, so they always report opposite
			// values; unknown names give null.
			if(name.equals(FIELD_IS_SHOWPOOLER))
				return Boolean.valueOf(m_isShowPooler);
			if(name.equals(FIELD_IS_SHOWUAVAILABLE))
				return Boolean.valueOf(m_isShowUnavailibility);
			if(name.equals(FIELD_START_DATE))
				return m_startDate;
			if(name.equals(FIELD_END_DATE))
				return m_endDate;
			if (name.equals(FIELD_OPTION_ALL))
				return Boolean.valueOf(m_isShowAllEmployees);
			if (name.equals(FIELD_OPTION_SUGGESTED))
				return Boolean.valueOf(!m_isShowAllEmployees);
			return null;
		}


		private void adjustUI()
		{
			// Both option fields are refired so each widget reads its state again from getObject
			// after a mode change.
			fireModelChanged(FIELD_OPTION_ALL);
			fireModelChanged(FIELD_OPTION_SUGGESTED);

			Component[] comps = m_formGroup.getComponents();
		    for (int i = 0; i<comps.length;i++)
		    {
		    	comps[i].setEnabled(!m_isShowAllEmployees);
		    }

		    comps = m_timePeriodFormGroup.getComponents();
		    for (int i = 0; i<comps.length;i++)
		    {
		    	comps[i].setEnabled(!m_isShowAllEmployees);
		    }

		    // resetValues makes the widgets reload model values, then validate and repaint update
		    // the layout after the enabled states change.
		    resetValues();
			m_formGroup.validate();

			m_formGroup.repaint();
		}

	}

}
