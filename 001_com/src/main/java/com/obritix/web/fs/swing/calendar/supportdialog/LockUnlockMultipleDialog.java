/*
 * Shows a dialog for locking or unlocking calendar entries of several employees and turns the
 * user's choices into a LockUnlockMultipleDialogReturn. The static lockUnlockMultiple builds the
 * dialog and shows it. It then reads the fields that the inner MyFormGroupModel wrote while the
 * user clicked: lock or unlock, which kinds of entries, and which days. The day choice becomes a
 * start and end date taken from the CalendarViewCache, and the entry choices become an integer of
 * option bits. The form groups are built in initComponentsForPage and are read and written only
 * through the model's getObject and setObject, keyed by the FIELD_ string constants.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.Pair;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;

public class LockUnlockMultipleDialog extends BaseDialog
{
	//
	// Constants for field names
	protected static final String FIELD_RADIO_LOCK = "lock";
	protected static final String FIELD_RADIO_UNLOCK = "unlock";
	/**
	 * The four day options act as one radio group through m_type; the current week option is only
	 * added to the form for multi-week periods.
	 */
	protected static final String FIELD_RADIO_CURRENT_WEEK = "current week";
	protected static final String FIELD_RADIO_ENTIRE_PERIOD = "entire period";
	protected static final String FIELD_RADIO_DAY_FORWARD = "day forward";
	protected static final String FIELD_RADIO_DAY_ONLY = "day only";

	/**
	 * Values of m_type; lockUnlockMultiple treats TYPE_ENTIREPERIOD and any value it does not name
	 * as the whole viewing range.
	 */
	protected static final int TYPE_ENTIREPERIOD = 0;
	protected static final int TYPE_DAY_FORWARD = 1;
	protected static final int TYPE_DAY_ONLY = 2;
	protected static final int TYPE_CURRENT_WEEK = 3;

	/**
	 * Field names that also serve as model keys; the shifts only and shifts and activities pair
	 * only affects the result while shift assignments is checked.
	 */
	protected static final String FIELD_EVENTOPTION_SHIFTASSIGNMENT = "Shift Assignments";
	protected static final String FIELD_EVENTOPTION_SHIFTSONLY = "Shifts only";
	protected static final String FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS = "Shifts activities and shifts";
	protected static final String FIELD_EVENTOPTION_FLOATINGEVENTSSESSIONS = "Floating Events/Sessions";
	protected static final String FIELD_EVENTOPTION_PROJECTS = "Projects";

	public static final int EVENT_OPTION_SHIFTSONLY = 4;
	public static final int EVENT_OPTION_SHIFTSANDSHIFTEVENTS = 8;
	public static final int EVENT_OPTION_FLOATINGEVENTSSESSION = 16;
	public static final int EVENT_OPTION_PROJECTS = 32;

	//
	// Variables
	//
	protected CalendarViewCache m_cache; // The cache
	/**
	 * Index into the cache's campaign date pairs; it picks the day that the day only, day forward
	 * and current week options start from, and the weekday named in their labels.
	 */
	protected int m_dayIndex;
	// Group Lock/Unlock
	protected FormGroup m_groupLockUnlock; // Group
	// Group Event option
	protected FormGroup m_groupEventOption; // Group
	// Group days option
	protected FormGroup m_groupDays; // Group

	/**
	 * Defaults are lock, with shift assignments and shifts only; after construction these flags
	 * change only through MyFormGroupModel.setObject and setLock.
	 */
	protected boolean m_shouldLock = true; // Should lock?
	protected boolean m_isShiftAssignments = true; // Is shift assignments
	protected boolean m_isShiftsOnly = true; // Is shifts only
	protected boolean m_isShiftsAndShiftEvents = false; // Is shift and
	// shiftevents
	protected boolean m_isFloatingEventsSessions = false; // Is Floating events
	// sessions
	// Is Projects
	protected boolean m_isProjects = false;

	/**
	 * Starts as entire period, so that option shows as selected until another day option is
	 * chosen.
	 */
	protected int m_type = TYPE_ENTIREPERIOD; // The type

	/**
	 * Kept so initializeDialog can call setLock on it; assigned in createFormGroupModel.
	 */
	protected MyFormGroupModel m_formGroupModel; // The model for certain group
	// changes.

	//
	// Business Methods
	//
	// Protected constructor
	protected LockUnlockMultipleDialog(FormManager formManager, CalendarViewCache cache, int dayIndex)
	{
		super(formManager); // Let parent do it's thing
		m_cache = cache;
		m_dayIndex = dayIndex;
	}

	// Shows the dialog and returns the chosen lock options
	public static LockUnlockMultipleDialogReturn lockUnlockMultiple(FormManager formManager, CalendarViewCache cache,
			Collection employeeIDs, int dayIndex)
	{
		LockUnlockMultipleDialog lockUnlockMultipleDialog = new LockUnlockMultipleDialog(formManager, cache, dayIndex);
		// The dialog's fields are read as soon as this returns, so this path depends on the dialog
		// having been closed by then.
		lockUnlockMultipleDialog.setVisible(true); // Display the dialog
		if (lockUnlockMultipleDialog.m_wasCanceled) // Was canceled?
		{
			return new LockUnlockMultipleDialogReturn(); // return a canceled result
		}
		else // Job was done
		{
			Date startDate;
			Date endDate;
			// Worked case: day forward on the chosen day uses that day's start and the end of the
			// viewed range, while day only uses both ends of that day's own pair.
			switch (lockUnlockMultipleDialog.m_type)
			{
				case TYPE_DAY_FORWARD:
				{
					Pair todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
					startDate = (Date) todayDatePair.getFirst();
					endDate = cache.getViewingEndDate();
					break;
				}
				case TYPE_DAY_ONLY:
				{
					Pair todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
					startDate = (Date) todayDatePair.getFirst();
					endDate = (Date) todayDatePair.getSecond();
					break;
				}
				case TYPE_CURRENT_WEEK:
				{
					Pair todayDatePair = (Pair) cache.getDatePairsForCampaign().get(dayIndex);
					startDate = (Date) todayDatePair.getFirst();
					endDate = cache.getViewingEndDate();
					// The end date set just above is replaced; the range becomes the campaign week
					// that contains the chosen day's start.
					Pair weekPair = cache.getWeekPairForCampaign(startDate);
					startDate = (Date) weekPair.getFirst();
					endDate = (Date) weekPair.getSecond();
					break;
				}
				default:
				{
					// Entire period, and any other m_type, covers the whole viewed range.
					startDate = cache.getViewingStartDate();
					endDate = cache.getViewingEndDate();
					break;
				}
			}
			// Starts at 1 and keeps that bit only when shift assignments is unchecked, because the
			// branch below assigns rather than ORs.
			int eventOption = 1;
			boolean shouldLock = lockUnlockMultipleDialog.m_shouldLock;

			// Option bits as understood by the lock command
			if (lockUnlockMultipleDialog.m_isShiftAssignments)
			{
				// Only the shifts and activities flag decides between the two values;
				// m_isShiftsOnly is not read here.
				if (lockUnlockMultipleDialog.m_isShiftsAndShiftEvents)
				{
					eventOption = 384;
				}
				else
				{
					eventOption = 128;
				}
			}
			if (lockUnlockMultipleDialog.m_isFloatingEventsSessions)
			{
				// Worked case: shift assignments with shifts only gives 128, adding floating
				// events gives 128 | 0x40 | 0x800 = 2240, and adding projects as well gives 2240 |
				// 0x1000 = 6336.
				eventOption |= 0x40 | 0x800;
			}
			if (lockUnlockMultipleDialog.m_isProjects)
			{
				// Both this and the floating branch set 0x40, so that bit is present if either is
				// on; projects can only be true while floating events is checked, because
				// unchecking floating clears it.
				eventOption |= 0x40 | 0x1000;
			}
			// employeeIDs is passed through as given; the dialog never reads it.
			return new LockUnlockMultipleDialogReturn(shouldLock, eventOption, startDate, endDate, employeeIDs);
		}
	}

	// Set the title
	protected void setTitle(PageComponent page)
	{
		page.setTitle(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_LOCKMULTI_DIALOGTITLE"));
	}

	// Initialize the dialog
	protected void initializeDialog()
	{
		// setLock needs m_formGroupModel, which createFormGroupModel assigns; it fires changes for
		// both lock buttons so they show m_shouldLock, then repaints.
		super.initializeDialog();
		m_formGroupModel.setLock(m_shouldLock);
	}

	// Initialize the utility pane
	protected void initUtilityPane()
	{
		getUtilityPane().setIsPrintEnabled(false); // No printing for this
		// dialog.
		getUtilityPane().setIsHelpEnabled(false); // No help for this dialog.
	}

	// Reset the values of the fields
	protected void resetValues()
	{
		// Each group resets its own fields; all three are created in initComponentsForPage, so
		// this must not run before it.
		m_groupLockUnlock.resetValues();
		m_groupEventOption.resetValues();
		m_groupDays.resetValues();
	}

	//
	// FormManager support methods
	//
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		// Lock and unlock are separate button checkboxes; the model makes them exclusive by
		// answering getObject for both from the single m_shouldLock flag.
		m_groupLockUnlock = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupLockUnlock.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_LOCKUNLOCK_GROUPTITLE"),
				false);
		m_groupLockUnlock.addButtonCheckBox(FIELD_RADIO_LOCK, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_LOCK"), null, null);
		m_groupLockUnlock.addButtonCheckBox(FIELD_RADIO_UNLOCK, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_UNLOCK"), null, null);
		
		//event option
		m_groupEventOption = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupEventOption.setTitle(
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_LOCK_GROUPTITLE"),
				false);
		m_groupEventOption.addCheckBox(FIELD_EVENTOPTION_SHIFTASSIGNMENT, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_SHIFTASSIGNMENT"), null,
				null);
		m_groupEventOption.addButtonCheckBox(FIELD_EVENTOPTION_SHIFTSONLY, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_SHIFTSONLY"), null,
				null);
		m_groupEventOption.addButtonCheckBox(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_SHIFTSANDSHIFTEVENTS"), null,
				null);
		m_groupEventOption.addCheckBox(FIELD_EVENTOPTION_FLOATINGEVENTSSESSIONS, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_FLOATINGEVENTSSESSIONS"),
				null, null);
		String projectsString = null;
		if (m_cache != null)
		{
			// The projects label comes from the cache's getVerticalizedString, given the key and
			// the localized text as the second argument.
			projectsString = m_cache.getVerticalizedString("FS_LOCKMULTI_PROJECTS", m_formManager.getLocalizer().i18n(
					m_fsBundle, "FS_LOCKMULTI_PROJECTS"));
		}
		m_groupEventOption.addButtonCheckBox(FIELD_EVENTOPTION_PROJECTS, null, " " + projectsString, null, null);
		// Disabled at first because floating events starts unchecked; setObject enables it when
		// floating events is checked.
		m_groupEventOption.enableField(FIELD_EVENTOPTION_PROJECTS, false);
		
		
		// Days to lock
		m_groupDays = new FormGroup(m_formManager, fieldModel, 0, 1, null);
		m_groupDays.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_DAYS_TO_LOCK"), false);
		// The current week option is added only for multi-week periods, and then comes first in
		// the group.
		if(m_cache.isMultiWeekSP()){
			m_groupDays.addButtonCheckBox(FIELD_RADIO_CURRENT_WEEK, "", " "
					+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_CURRENT_WEEK"), null,
					null);
		}
		m_groupDays.addButtonCheckBox(FIELD_RADIO_ENTIRE_PERIOD, null, " "
				+ m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_ENTIRE_PERIOD"), null,
				null);
		// Get days of the week for the index.
		Pair todayDatePair = (Pair) m_cache.getDatePairsForCampaign().get(m_dayIndex);
		Date todayStartDate = (Date) todayDatePair.getFirst();
		// The chosen day's start is formatted with the full day-name pattern in the cache's time
		// zone and passed as the single parameter to both day labels.
		String dayOfWeekString = TempUtils.getUserDateStringFromGMTDate(todayStartDate, "EEEE", m_cache
				.getCurrentTimeZone());
		Object[] params =
		{
			dayOfWeekString
		};
		String dayOnlyString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_DAY_ONLY", params);
		String dayForwardString = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_LOCKMULTI_DAY_FORWARD", params);
		m_groupDays.addButtonCheckBox(FIELD_RADIO_DAY_FORWARD, null, " " + dayForwardString, null,
				null);
		m_groupDays.addButtonCheckBox(FIELD_RADIO_DAY_ONLY, null, " " + dayOnlyString, null,
				null);
	}

	protected Component[] getComponentsForPage()
	{
		// This order is the order in which the three groups appear on the page.
		return new Component[]
		{
				m_groupLockUnlock, m_groupEventOption, m_groupDays
		};
	}

	//
	// FormDialog support methods
	//


	protected FormGroupModel createFormGroupModel()
	{
		m_formGroupModel = new MyFormGroupModel();
		return m_formGroupModel;
	}

	//
	// Inner classes
	//	
	protected class MyFormGroupModel extends FormGroupModel
	{

		// Set certain radio button type true
		protected void setNewRadioType(boolean isSelected, int newType)
		{
			// Deselect events are ignored, so clicking the selected option again leaves it
			// selected; selecting fires a change for all four day fields so the previously
			// selected one redraws unchecked.
			if (isSelected)
			{
				m_type = newType;

				fireModelChanged(FIELD_RADIO_CURRENT_WEEK); // Change all field.
				fireModelChanged(FIELD_RADIO_ENTIRE_PERIOD); // Change all field.
				fireModelChanged(FIELD_RADIO_DAY_FORWARD); // Change all field.
				fireModelChanged(FIELD_RADIO_DAY_ONLY); // Change all field.
			}
		}

		// Set the radio buttons to lock
		protected void setLock(boolean lock)
		{
			// Both buttons are refreshed because both read this one flag; the whole dialog is then
			// repainted.
			m_shouldLock = lock;

			fireModelChanged(FIELD_RADIO_LOCK);
			fireModelChanged(FIELD_RADIO_UNLOCK);
			LockUnlockMultipleDialog.this.repaint();
		}

		// Set the data in model
		public boolean setObject(String name, Object value)
		{
			// Returns true for each known field name and false otherwise; every known field's
			// value is cast to Boolean, so a value of any other type fails with a
			// ClassCastException.
			if (name.equals(FIELD_RADIO_ENTIRE_PERIOD))
			{
				setNewRadioType(((Boolean) value).booleanValue(), TYPE_ENTIREPERIOD);
			}
			else if (name.equals(FIELD_RADIO_CURRENT_WEEK))
			{
				setNewRadioType(((Boolean) value).booleanValue(), TYPE_CURRENT_WEEK);
			}
			else if (name.equals(FIELD_RADIO_DAY_FORWARD))
			{
				setNewRadioType(((Boolean) value).booleanValue(), TYPE_DAY_FORWARD);
			}
			else if (name.equals(FIELD_RADIO_DAY_ONLY))
			{
				setNewRadioType(((Boolean) value).booleanValue(), TYPE_DAY_ONLY);
			}
			else if (name.equals(FIELD_RADIO_LOCK))
			{
				// Only a selection counts; an unchecked lock or unlock event is ignored, so one of
				// the two stays on.
				if (((Boolean) value).booleanValue())
				{
					setLock(true);
				}
			}
			else if (name.equals(FIELD_RADIO_UNLOCK))
			{
				if (((Boolean) value).booleanValue())
				{
					setLock(false);
				}
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTASSIGNMENT))
			{
				// Toggles whether the two sub-options can be used but keeps their flags, so
				// checking this again restores the earlier choice.
				if (((Boolean) value).booleanValue())
				{
					m_isShiftAssignments = true;
					m_groupEventOption.enableField(FIELD_EVENTOPTION_SHIFTSONLY, true);
					m_groupEventOption.enableField(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS, true);
				}
				else
				{
					m_isShiftAssignments = false;
					m_groupEventOption.enableField(FIELD_EVENTOPTION_SHIFTSONLY, false);
					m_groupEventOption.enableField(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS, false);
				}
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTSONLY))
			{
				// Shifts only and shifts and activities form a pair: choosing one clears the
				// other, and both are refreshed even when an uncheck is ignored, so the display
				// returns to the model's state.
				if (((Boolean) value).booleanValue())
				{
					m_isShiftsOnly = true;
					m_isShiftsAndShiftEvents = false;
				}
				fireModelChanged(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS);
				fireModelChanged(FIELD_EVENTOPTION_SHIFTSONLY);
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS))
			{
				if (((Boolean) value).booleanValue())
				{
					m_isShiftsOnly = false;
					m_isShiftsAndShiftEvents = true;
				}
				fireModelChanged(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS);
				fireModelChanged(FIELD_EVENTOPTION_SHIFTSONLY);				
			}
			else if (name.equals(FIELD_EVENTOPTION_FLOATINGEVENTSSESSIONS))
			{
				if (((Boolean) value).booleanValue())
				{
					m_isFloatingEventsSessions = true;
					m_groupEventOption.enableField(FIELD_EVENTOPTION_PROJECTS, true);
				}
				else
				{
					// Unchecking floating events also clears and disables projects, which keeps
					// projects true only while floating events is on.
					m_isFloatingEventsSessions = false;
					m_isProjects = false;
					m_groupEventOption.enableField(FIELD_EVENTOPTION_PROJECTS, false);
					fireModelChanged(FIELD_EVENTOPTION_PROJECTS);
				}
				fireModelChanged(FIELD_EVENTOPTION_FLOATINGEVENTSSESSIONS);
			}
			else if (name.equals(FIELD_EVENTOPTION_PROJECTS))
			{
				if (((Boolean) value).booleanValue())
				{
					m_isProjects = true;
				}
				else
				{
					m_isProjects = false;
				}
				fireModelChanged(FIELD_EVENTOPTION_PROJECTS);
			}
			else
			{
				return false;
			}
			return true;
		}

		// Get the data
		public Object getObject(String name)
		{
			// Every known field gets a Boolean built from the same flags that setObject writes;
			// other names get null.
			if (name.equals(FIELD_RADIO_ENTIRE_PERIOD)) // Want if entire period
			// type.
			{
				return new Boolean(m_type == TYPE_ENTIREPERIOD);
			}
			else if (name.equals(FIELD_RADIO_CURRENT_WEEK))
			{
				return new Boolean(m_type == TYPE_CURRENT_WEEK);
			}
			else if (name.equals(FIELD_RADIO_DAY_FORWARD))
			{
				return new Boolean(m_type == TYPE_DAY_FORWARD);
			}
			else if (name.equals(FIELD_RADIO_DAY_ONLY))
			{
				return new Boolean(m_type == TYPE_DAY_ONLY);
			}
			else if (name.equals(FIELD_RADIO_LOCK))
			{
				return new Boolean(m_shouldLock);
			}
			else if (name.equals(FIELD_RADIO_UNLOCK))
			{
				return new Boolean(!m_shouldLock);
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTASSIGNMENT))
			{
				return new Boolean(m_isShiftAssignments);
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTSONLY))
			{
				return new Boolean(m_isShiftsOnly);
			}
			else if (name.equals(FIELD_EVENTOPTION_SHIFTSANDSHIFTEVENTS))
			{
				return new Boolean(m_isShiftsAndShiftEvents);
			}
			else if (name.equals(FIELD_EVENTOPTION_FLOATINGEVENTSSESSIONS))
			{
				return new Boolean(m_isFloatingEventsSessions);
			}
			else if (name.equals(FIELD_EVENTOPTION_PROJECTS))
			{
				return new Boolean(m_isProjects);
			}
			else
			{
				return null;
			}
		}
	}
}
