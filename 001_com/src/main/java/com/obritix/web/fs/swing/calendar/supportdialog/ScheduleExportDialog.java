package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.util.TimeZoneUtil;
import com.obritix.web.core.swing.form.BaseExportDialog;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.DateRangePickerFE;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * <p>This class is a modal dialog that enables user to save the calendar data in cache as a
 * file.</p>
 *
 */
public class ScheduleExportDialog extends BaseExportDialog {

	//
	// Parameter strings for persistent dialog
	//
	protected static final String FIELD_DATA_TO_EXPORT_STARTANDEND = "data to export - start and end";
	protected static final String FIELD_DATA_TO_EXPORT_ACTIVITES = "data to export - activities";
	protected static final String FIELD_DATE_RANGE = "date range";

	//
	// Option fields to determine which fields get included
	//
	public static final int DATA_STARTANDENDTIMES = 0;
	public static final int DATA_ACTIVITIES = 1;
	public static final int DATA_FLATTENED_ACTIVITIES = 2; // never currently set...

	//
	// Local member variables
	//
	protected CalendarViewCache m_cache;
	protected int m_dataToExport;
	protected DateRangeValuePair m_viewingDateRange;
	/**
	 * Holds the manager's own zone so closeDialog can restore it after the constructor switches
	 * the manager to the campaign zone.
	 */
	TimeZone mgrTimeZone = null;
	protected ResourceBundle m_fsBundle;

	// Day boundary offset in minutes. Extra time at end of "day"
	protected int m_dayBoundary = 0;

	Calendar m_calendar;

	/**
	 * this is the constructor.
	 *
	 * @param mgr the form manager
	 * @param cache the calendar data cache
	 */
	public ScheduleExportDialog(FormManager mgr, CalendarViewCache cache) {

		super(mgr, true);

		m_cache = cache;
		m_dataToExport = DATA_STARTANDENDTIMES;

		if (m_cache.getCampaign() != null)
				m_dayBoundary = m_cache.getCampaign().getDayBoundaryOffset();

		// grab the time zone of the mgr, which will be set back
		// in closeDialog
		mgrTimeZone = mgr.getTimeZone();
		m_calendar = Calendar.getInstance(mgrTimeZone);

		// Initialize according to the viewing date.

		Date viewingStartDate = m_cache.getViewingStartDate();
		Date viewingEndDate = m_cache.getViewingEndDate();

		// Subtract the day boundary offset to make sure we get the whole day
		// When performing the query, we'll add it back on
		if (m_dayBoundary > 0) {

			m_calendar.setTime(viewingStartDate);
			m_calendar.add(Calendar.MINUTE, -m_dayBoundary);
			viewingStartDate = m_calendar.getTime();

			m_calendar.setTime(viewingEndDate);
			m_calendar.add(Calendar.MINUTE, -m_dayBoundary);
			viewingEndDate = m_calendar.getTime();
		}

		// The date range is built after this switch, so it is shown in the campaign zone, and
		// midnights are computed in that same zone.
		if (m_cache.getCampaign() != null)
			mgr.setTimeZone(m_cache.getCampaign().getTimeZone());
		m_calendar.setTimeZone(mgr.getTimeZone());

		// reset dates to 12:00:00am
		viewingStartDate = TimeZoneUtil.getMidNightDate(viewingStartDate, mgr.getTimeZone());
		viewingEndDate = TimeZoneUtil.getMidNightDate(viewingEndDate, mgr.getTimeZone());
		
		m_viewingDateRange = new DateRangeValuePair(mgr, viewingStartDate, viewingEndDate);

		// Runs last because building the form reads m_viewingDateRange and the bundle from
		// m_cache.
		initializeDialog();
	}

	/**
	 * Call this routine to initialize any fields needed by resource bundle.
	 */
	protected void initResourceBundles() {
		super.initResourceBundles();
		m_fsBundle = m_cache.getFSBundle();
	}

	/**
	 * This routine returns the start date of the date range for the calendar export
	 *
	 * @return Date The start date as a java.util.Date object
	 */
	public Date getStartDate() {
		// Reverses the constructor shift: with a 120-minute boundary, midnight becomes 02:00, the
		// start of the business day.
		if (m_dayBoundary > 0) {
			// Add day boundary offset that was subtracted out to make sure we get the whole day
			Date startDate = m_viewingDateRange.getStartDate();
			m_calendar.setTime(startDate);
			m_calendar.add(Calendar.MINUTE, m_dayBoundary);
			startDate = m_calendar.getTime();
			return startDate;
		}
		return m_viewingDateRange.getStartDate();
	}

	/**
	 * This routine returns the end date of the date range for the calendar export.
	 * It turns out that we have to add a day to the end date to get it to work like the rest
	 * of the calendar does... ugly.
	 *
	 * @return Date The end date time as a java.util.Date object
	 */
	public Date getEndDate() {
		Date endDate = m_viewingDateRange.getEndDate();
		// m_calendar is shared with the other getters and the constructor, so these calls are not
		// safe to interleave across threads.
		m_calendar.setTime(endDate);

		// Add day boundary offset that was subtracted out to make sure we get the whole day
		if (m_dayBoundary > 0) {
			m_calendar.add(Calendar.MINUTE, m_dayBoundary);
		}

		// Roll over to midnight the next day
		m_calendar.add(Calendar.DATE, 1);

		// Subtract out one second to make it right up to, but not including, the next midnight.
		m_calendar.add(Calendar.SECOND, -1);

		// For an end date of the 5th and a 120-minute boundary this gives 01:59:59 on the 6th, the
		// last second of the business day.
		return m_calendar.getTime();
	}

	/**
	 * This routine returns the data to export selection from the
	 * export dialog. On valid return, returns one of the integer
	 * options DATA_STARTANDENDTIMES, DATA_ACTIVITIES,
	 * or DATA_FLATTENED_ACTIVITIES. Determines information to include
	 * in the calendar export file.
	 *
	 * @return int the data to export as an int, one of the valid options
	 */
	public int getExportType() {
		return m_dataToExport;
	}

	/**
	 * Set the dialog title.
	 */
	protected void setTitle() {
		setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DIALOGTITLE"));
	}

	/**
	 * Add elements after the file row is added.
	 */
	protected void addElementsAfterFileRow() {
		// add radio buttons that define what data to export
		CheckBoxFE radioButton;
		// Both radio buttons are driven by m_dataToExport through getObject, so exactly one
		// reports true.
		radioButton = FormElementFactory.createRadioButton(FIELD_DATA_TO_EXPORT_STARTANDEND,
			m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DATA_STARTANDENDTIMES"));
		m_exportFormGroup.addElement(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DATA_LABEL"), radioButton, null);

		radioButton = FormElementFactory.createRadioButton(FIELD_DATA_TO_EXPORT_ACTIVITES,
			m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DATA_ACTIVITYASSIGNMENTS"));
		m_exportFormGroup.addElement("", radioButton, null);


		// Set up the date range picker
		DateRangeValidator dateRangeValidator = new DateRangeValidator(m_formManager, m_viewingDateRange.getStartDate(), 
			m_viewingDateRange.getEndDate(), m_viewingDateRange.getStartDate(), m_viewingDateRange.getEndDate(), true);		
		DateRangePickerFE dateRangePicker = FormElementFactory.createDateRangePicker(FIELD_DATE_RANGE, dateRangeValidator);

		m_exportFormGroup.addElement(
										m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_EXPORTDLG_DATESTOEXPORT_LABEL"),
										dateRangePicker,
										null);

		// Set default and current value of the date range
		dateRangePicker.setDefaultValue(m_viewingDateRange);
		dateRangePicker.setValue(m_viewingDateRange);
	}

	/**
	 * Creates the FormGroupModel object for this dialog.
	 *
	 * @return FormGroupModel The form group model for this dialog
	 */
	protected FormGroupModel createFormGroupModel() {
		return new FieldGroupModel();
	}


	//
	// FieldGroupModel
	//
	protected class FieldGroupModel extends ExportModel {
		//
		// Constructor
		//
		protected FieldGroupModel() {
			super();
		}


		//
		// setObject
		//
		public boolean setObject(String fieldName, Object value) {
			if (FIELD_DATA_TO_EXPORT_STARTANDEND.equals(fieldName)) {
				m_dataToExport = DATA_STARTANDENDTIMES;
				// Both fields are refreshed so the other radio button clears when one is chosen.
				fireModelChanged(FIELD_DATA_TO_EXPORT_STARTANDEND);
				fireModelChanged(FIELD_DATA_TO_EXPORT_ACTIVITES);
			} else if (FIELD_DATA_TO_EXPORT_ACTIVITES.equals(fieldName)){
				m_dataToExport = DATA_ACTIVITIES;
				fireModelChanged(FIELD_DATA_TO_EXPORT_STARTANDEND);
				fireModelChanged(FIELD_DATA_TO_EXPORT_ACTIVITES);
			} else if (FIELD_DATE_RANGE.equals(fieldName)) {
				// The picked range replaces the viewing range, so getStartDate and getEndDate
				// reflect the user's choice.
				m_viewingDateRange = (DateRangeValuePair)value;
			}
			return super.setObject(fieldName, value);
		}

		//
		// getObject
		//
		public Object getObject(String fieldName) {
			if (FIELD_DATA_TO_EXPORT_STARTANDEND.equals(fieldName)) {
				return new Boolean(m_dataToExport == DATA_STARTANDENDTIMES);
			}
			else if (FIELD_DATA_TO_EXPORT_ACTIVITES.equals(fieldName)){
				return new Boolean(m_dataToExport == DATA_ACTIVITIES);
			} else if (FIELD_DATE_RANGE.equals(fieldName)) {
				return m_viewingDateRange;
			}
			return super.getObject(fieldName);
		}
	}

	protected void closeDialog() {
		// Restores the zone changed in the constructor before the base close runs.
		m_formManager.setTimeZone(mgrTimeZone);
		super.closeDialog();
	}
}
