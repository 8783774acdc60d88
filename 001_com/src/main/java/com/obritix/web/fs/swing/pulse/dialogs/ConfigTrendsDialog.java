/*
 * Shows a dialog for editing a trending configuration: the time the trend starts, pairs of
 * exclusion intervals, an end point and a convergence rate. initMemberVariables deep-copies the
 * cached TrendingConfig, or builds a default one, and unpacks it into fields.
 * initComponentsForPage builds three form groups whose elements are bound by the field-name
 * constants to ConfigTrendsModel, which reads and writes those same fields. On OK,
 * setupOutputParameters validates the exclusion pairs and the offset, then writes the fields back
 * into the copied config, which getConfigTrendsDialog returns unless the dialog was canceled.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.util.ObjectDeepCloneUtil;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.ColumnPanelFE;
import com.obritix.web.core.swing.form.DateTimePickerFE;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormRadioOptionListValue;
import com.obritix.web.core.swing.form.FormRadioOptionListsFE;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ConfigTrendsDialog extends BaseDialog {

	/**
	 * Number of exclusion intervals the loops walk and shows as rows; it also sizes the first
	 * dimension of m_exclusionDates.
	 */
	private static final int EXCLUSION_INTERVALS = 2;

	private static final String START_DATE_FLD = "START_DATE_FLD";

	private static final String EXCLUDE_1_START_FLD = "EXCLUDE_1_START";

	private static final String EXCLUDE_1_END_FLD = "EXCLUDE_1_END";

	private static final String EXCLUDE_2_START_FLD = "EXCLUDE_2_START";

	private static final String EXCLUDE_2_END_FLD = "EXCLUDE_2_END";

	private static final String EXCLUDE_3_START_FLD = "EXCLUDE_3_START";

	private static final String EXCLUDE_3_END_FLD = "EXCLUDE_3_END";

	private static final String END_OF_DAY_RADIO_FLD = "END_OF_DAY_RADIO_FLD";

	private static final String END_OF_WEEK_RADIO_FLD = "END_OF_WEEK_RADIO_FLD";

	private static final String END_OF_PERIOD_RADIO_FLD = "END_OF_PERIOD_RADIO_FLD";

	private static final String OPEN_RADIO_FLD = "OPEN_RADIO_FLD";

	private static final String DAY_OPTION_FLD = "DAY_OPTION_FLD";

	private static final String HOUR_OPTION_FLD = "HOUR_OPTION_FLD";

	private static final String MIN_OPTION_FLD = "MIN_OPTION_FLD";

	private static final String RADIO_OPTIONS_FLD = "RADIO_OPTIONS_FLD";

	private static final String NO_DROPOFF_RATE_FLD = "NO_DROPOFF_RATE_FLD";

	private static final String LINEAR_DROPOFF_RATE_FLD = "LINEAR_DROPOFF_RATE_FLD";

	private static final String NEAR_END_DROPOFF_RATE_FLD = "NEAR_END_DROPOFF_RATE_FLD";

	private static final String QUICK_FRONT_DROPOFF_RATE_FLD = "QUICK_FRONT_DROPOFF_RATE_FLD";

	/**
	 * Minutes per step. It serves as the picker granularity, the lead taken off the current time
	 * for the latest start, and the unit of the stored window offset.
	 */
	private static final int TIME_INTERVAL = 15;

	private FormGroupFE m_startDateFormGroup;

	private FormGroupFE m_exclusiveFormGroup;

	private FormGroupFE m_configFormGroup;

	protected PulseMainController m_controller;

	protected PulseDataCache m_cache;

	private TrendingConfig m_config;

	/**
	 * Combo items for the open-interval end point: 0 to 6 days, 0 to 23 hours, and minutes 0, 15,
	 * 30 and 45.
	 */
	private IntegerComboItem[] m_dayOptions, m_hourOptions, m_minOptions;

	/**
	 * Selected offset parts. They stay 0 unless the config uses the offset window type, so
	 * getObject still indexes valid entries.
	 */
	private int m_day, m_hour, m_min;

	/**
	 * Server start and end bounds from the cache. They limit the pickers and cap the offset end
	 * point.
	 */
	private Date m_startDate, m_endDate;

	/**
	 * Chosen trend start. It is stored as the second element of the config's exclusion-to-start
	 * pair.
	 */
	private Date m_startTrendDate;

	/**
	 * Indexed as [interval][0 = start, 1 = end]. A null in both slots means the interval is
	 * unused.
	 */
	private Date[][] m_exclusionDates;

	protected ConfigTrendsDialog(FormManager formManager,
			PulseMainController controller, PulseDataCache cache) {
		super(formManager);
		m_controller = controller;
		m_cache = cache;
		m_exclusionDates = new Date[EXCLUSION_INTERVALS][2];
	}

	/**
	 * Builds and shows the dialog, then reads its state once setVisible returns. A cancel yields
	 * an empty return object; otherwise the edited copy of the config is handed back.
	 */
	public static ConfigTrendsDialogReturn getConfigTrendsDialog(
			FormManager formManager, PulseMainController controller,
			PulseDataCache cache) {
		ConfigTrendsDialog dialog = new ConfigTrendsDialog(formManager,
				controller, cache);
		dialog.setVisible(true);
		if (dialog.m_wasCanceled) {
			return new ConfigTrendsDialogReturn();
		}
		return new ConfigTrendsDialogReturn(dialog.m_config);
	}

	/**
	 * Fallback config with window type 0 (end of day), rate 0 (no convergence) and no trend start.
	 * It is used when the cache has no config or the clone throws.
	 */
	private void initDefaultTrendingConfig() {
		m_config = new TrendingConfig();
		m_config.setApplyWindowType((short) 0);
		m_config.setTrendingRate((short) 0);
		m_startTrendDate = null;
	}

	@Override
	protected void initMemberVariables() {
		m_startDate = m_cache.getServerStartDate();
		m_endDate = m_cache.getServerEndDate();
		// The cached config is deep-cloned so that edits made in the dialog never reach the cached
		// object unless the result is applied elsewhere.
		TrendingConfig config = m_cache.getTrendConfig();
		if (config != null) {
			try {
				m_config = ObjectDeepCloneUtil
						.cloneObject(config);
				Date[][] currentExclusionWindow = m_config
						.getExclusionWindow();
				for (int i = 0; i < currentExclusionWindow.length; i++)
					for (int j = 0; j < 2; j++) {
						m_exclusionDates[i][j] = currentExclusionWindow[i][j];
					}
				// Only the second element of the stored pair is the user's start. The first
				// element is replaced by the server start on save.
				m_startTrendDate = m_config.getExclusionToStart()[1];
			} catch (Exception ex) {
				initDefaultTrendingConfig();
			}
		} else {
			initDefaultTrendingConfig();
		}

		// Decodes the stored offset into the combo parts; the reverse happens in
		// setupOutputParameters.
		if (m_config.getApplyWindowType() == TrendingConfig.APPWIN_OFFSET) {
			// the offset is counted in 15-minute intervals, 96 per day
			int offset = m_config.getApplyWindowOffset();
			// Example: an offset of 101 gives day 101 / 96 = 1, hour (101 % 96) / 4 = 5 / 4 = 1,
			// and minute (101 % 4) * 15 = 15.
			m_day = offset / 96;
			m_hour = (offset % 96) / 4;
			m_min = (offset % 4) * 15;
		}
		// Each item's integer equals its array index, so getObject can index m_dayOptions and
		// m_hourOptions directly with m_day and m_hour.
		m_dayOptions = new IntegerComboItem[7];
		for (int i = 0; i < m_dayOptions.length; i++)
			m_dayOptions[i] = new IntegerComboItem(i, String.valueOf(i));
		m_hourOptions = new IntegerComboItem[24];
		for (int i = 0; i < m_hourOptions.length; i++)
			m_hourOptions[i] = new IntegerComboItem(i, twoDigit(String
					.valueOf(i)));
		// Minute items hold 0, 15, 30 and 45 at indexes 0 to 3, which is why lookups divide m_min
		// by TIME_INTERVAL.
		m_minOptions = new IntegerComboItem[4];
		for (int i = 0; i < m_minOptions.length; i++)
			m_minOptions[i] = new IntegerComboItem(i * 15, twoDigit(String
					.valueOf(i * 15)));
		// The super call runs last, so every field above is set before the base class continues
		// its setup.
		super.initMemberVariables();
	}

	@Override
	protected void setTitle(PageComponent page) {
		// The same localized title is used for the page heading, with a colon added, and for the
		// window title.
		String title = getLocalizer().i18n(m_bundle, "CONFIG_TRENDS_TITLE");
		page.setTitle(title + ":");
		setTitle(title);
	}

	@Override
	protected void resetValues() {
		// Each group re-reads its elements from the model, which restores the current field
		// values.
		m_startDateFormGroup.resetToModelValue();
		m_exclusiveFormGroup.resetToModelValue();
		m_configFormGroup.resetToModelValue();
	}

	@Override
	protected void initComponentsForPage(FormGroupModel fieldModel) {
		DateTimeValidator dtStartValidator;
		DateTimeValidator dtExclusionValidator;
		Date maxDateToStartCalculating;
		// The latest allowed trend start is the current time minus one 15-minute step.
		Calendar cal = m_formManager.getCalendar();
		cal.setTime(m_cache.getCurrentTime());
		cal.add(Calendar.MINUTE, -TIME_INTERVAL);
		maxDateToStartCalculating = cal.getTime();
		dtStartValidator = new DateTimeValidator(m_formManager, m_startDate,
				maxDateToStartCalculating, false, 2);
		dtStartValidator.setTimeInterval(TIME_INTERVAL);
		// Exclusion pickers may span the whole server range, unlike the start picker, whose upper
		// bound is the shifted current time.
		dtExclusionValidator = new DateTimeValidator(m_formManager, m_startDate,
				m_endDate, false, 2);
		dtExclusionValidator.setTimeInterval(TIME_INTERVAL);
		m_startDateFormGroup = FormElementFactory.createFormGroup(
				getLocalizer().i18n(m_bundle, "STARTING_TIME_FOR_TREND"),
				m_formManager, fieldModel, new int[] { 3, 7 });
		RowPanelFE startDateRow = FormElementFactory
				.createRowPanel("startDateRow");
		startDateRow.setColumnWeights(new int[] { 1 });
		DateTimePickerFE startDatePicker = FormElementFactory
				.createDateTimePicker(START_DATE_FLD, dtStartValidator);
		// Pickers show the server start or end as a default when the model holds no date.
		startDatePicker.setDefaultValue(m_startDate);
		FormElementConstraints constraints = startDatePicker
				.getDefaultCloneConstraints();
		// west
		constraints.anchor = 17;
		startDateRow.addElement(startDatePicker, constraints);
		m_startDateFormGroup.addElement(getLocalizer().i18n(m_bundle,
				"DATETIME"), startDateRow, null);

		m_exclusiveFormGroup = FormElementFactory.createFormGroup(getLocalizer()
				.i18n(m_bundle, "INTERVALS_TO_EXCLUDE"), m_formManager,
				fieldModel, new int[] { 3, 7 });
		DateTimePickerFE[] excludeStartPicker = {
				FormElementFactory.createDateTimePicker(EXCLUDE_1_START_FLD,
						dtExclusionValidator),
				FormElementFactory.createDateTimePicker(EXCLUDE_2_START_FLD,
						dtExclusionValidator),
				FormElementFactory.createDateTimePicker(EXCLUDE_3_START_FLD,
						dtExclusionValidator) };
		DateTimePickerFE[] excludeEndPicker = {
				FormElementFactory.createDateTimePicker(EXCLUDE_1_END_FLD,
						dtExclusionValidator),
				FormElementFactory.createDateTimePicker(EXCLUDE_2_END_FLD,
						dtExclusionValidator),
				FormElementFactory.createDateTimePicker(EXCLUDE_3_END_FLD,
						dtExclusionValidator) };

		// Only the first EXCLUSION_INTERVALS pickers of each array get defaults and are placed in
		// rows; the third pair is created but not added.
		for (int i = 0; i < EXCLUSION_INTERVALS; i++) {
			excludeStartPicker[i].setDefaultValue(m_startDate);
			excludeEndPicker[i].setDefaultValue(m_endDate);
		}

		for (int i = 0; i < EXCLUSION_INTERVALS; i++) {
			RowPanelFE excludeRow = FormElementFactory.createRowPanel("exclude"
					+ i + "Row");
			excludeRow.setColumnWeights(new int[] { 1, 1, 1 });
			constraints = excludeStartPicker[i].getDefaultCloneConstraints();
			constraints.anchor = 17;
			excludeRow.addElement(excludeStartPicker[i], constraints);
			// One constraints object is reused for the start picker, the dash label and the end
			// picker, so all three share the west anchor.
			LabelFE label = excludeRow.addLabel("dash" + i, "-", constraints);
			label.setBackground(excludeRow.getBackground());
			label.setBorder(null);
			excludeRow.addElement(excludeEndPicker[i], constraints);
			m_exclusiveFormGroup.addElement(getLocalizer().i18n(m_bundle,
					"INTERVAL") + " " + (i + 1) + ":", excludeRow, null);
		}

		m_configFormGroup = FormElementFactory.createFormGroup(getLocalizer()
				.i18n(m_bundle, "TRENDING_PARAMETERS"), m_formManager,
				fieldModel, new int[] { 3, 7 });
		Border radioBorder = BorderFactory.createEmptyBorder(2, 0, 3, 0);

		ColumnPanelFE endPointSelectPanel = FormElementFactory
				.createColumnPanel("EndPointSelectPanel");
		CheckBoxFE radioEndOfDay = FormElementFactory.createRadioButton(
				END_OF_DAY_RADIO_FLD, getLocalizer().i18n(m_bundle,
						"END_OF_DAY"));
		endPointSelectPanel.addElement(radioEndOfDay, null);
		radioEndOfDay.setBorder(radioBorder);
		// The end-of-week choice appears only when the cache reports a multi-week period.
		if (m_cache.isMultiWeekSP()) {
			CheckBoxFE radioEndOfWeek = FormElementFactory.createRadioButton(
					END_OF_WEEK_RADIO_FLD, getLocalizer().i18n(m_bundle,
							"END_OF_WEEK"));
			endPointSelectPanel.addElement(radioEndOfWeek, null);
			radioEndOfWeek.setBorder(radioBorder);
		}
		CheckBoxFE radioEndOfPeriod = FormElementFactory
				.createRadioButton(END_OF_PERIOD_RADIO_FLD, getLocalizer()
						.i18n(m_bundle, "END_OF_PERIOD"));
		endPointSelectPanel.addElement(radioEndOfPeriod, null);
		radioEndOfPeriod.setBorder(radioBorder);
		CheckBoxFE radioOpenInterval = FormElementFactory.createRadioButton(
				OPEN_RADIO_FLD, getLocalizer().i18n(m_bundle, "TIME_FROM_NOW"));
		OptionListFE dayOptions = FormElementFactory.createOptionList(
				DAY_OPTION_FLD, m_dayOptions);
		m_config.setExclusionWindow(m_exclusionDates);
		OptionListFE hourOptions = FormElementFactory.createOptionList(
				HOUR_OPTION_FLD, m_hourOptions);
		OptionListFE minOptions = FormElementFactory.createOptionList(
				MIN_OPTION_FLD, m_minOptions);
		// Binds the "time from now" radio and its three combos into one element whose value is a
		// FormRadioOptionListValue, read and written under RADIO_OPTIONS_FLD.
		FormRadioOptionListsFE radioOpenOptions = FormElementFactory
				.createRadioOptionLists(RADIO_OPTIONS_FLD, radioOpenInterval,
						new OptionListFE[] { dayOptions, hourOptions,
								minOptions }, new String[] {
								getLocalizer().i18n(m_bundle, "DAYS"),
								getLocalizer().i18n(m_bundle, "HOURS_ABREV"),
								getLocalizer().i18n(m_bundle, "MINUTES_ABREV") });
		endPointSelectPanel.addElement(radioOpenOptions, null);
		m_configFormGroup.addElement(getLocalizer().i18n(m_bundle, "END_POINT"),
				endPointSelectPanel, null);

		ColumnPanelFE rateSelectPanel = FormElementFactory
				.createColumnPanel("RateSelectPanel");
		// The four rate radios form one group by convention: each setObject branch for them
		// refreshes all four.
		CheckBoxFE noDropOffRate = FormElementFactory.createRadioButton(
				NO_DROPOFF_RATE_FLD, getLocalizer().i18n(m_bundle,
						"NO_CONVERGENCE"));
		rateSelectPanel.addElement(noDropOffRate, null);
		noDropOffRate.setBorder(radioBorder);
		CheckBoxFE linearDropOffRate = FormElementFactory.createRadioButton(
				LINEAR_DROPOFF_RATE_FLD, getLocalizer().i18n(m_bundle,
						"LINEAR_CONVERGENCE"));
		rateSelectPanel.addElement(linearDropOffRate, null);
		linearDropOffRate.setBorder(radioBorder);
		CheckBoxFE nearEndDropOffRate = FormElementFactory.createRadioButton(
				NEAR_END_DROPOFF_RATE_FLD, getLocalizer().i18n(m_bundle,
						"LATE_CONVERGENCE"));
		rateSelectPanel.addElement(nearEndDropOffRate, null);
		nearEndDropOffRate.setBorder(radioBorder);
		CheckBoxFE quickFrontDropOffRate = FormElementFactory
				.createRadioButton(QUICK_FRONT_DROPOFF_RATE_FLD, getLocalizer()
						.i18n(m_bundle, "EARLY_CONVERGENCE"));
		rateSelectPanel.addElement(quickFrontDropOffRate, null);
		quickFrontDropOffRate.setBorder(radioBorder);
		m_configFormGroup.addElement(getLocalizer().i18n(m_bundle,
				"CONVERGENCE_EFFECT"), rateSelectPanel, null);
	}

	@Override
	protected Component[] getComponentsForPage() {
		return new Component[] { m_startDateFormGroup, m_exclusiveFormGroup,
				m_configFormGroup };
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Only "cancel" and "ok" are handled here; any other command goes to the base class.
		if ("cancel".equals(command))
			doCancelButton();
		else if ("ok".equals(command))
			doSaveButton();
		else
			super.actionPerformed(e);
	}

	@Override
	protected void doSaveButton() {
		// The base save runs only after validation and the write-back succeed; otherwise an error
		// has already been shown.
		if (setupOutputParameters()) {
			super.doSaveButton();
		}
	}

	/**
	 * Validation runs before anything is written, so a rejected save leaves m_config without this
	 * attempt's dates or offset.
	 */
	private boolean setupOutputParameters() {
		if (!chkValidDateRanges()) {
			return false;
		}
		// Pairs the server start with the chosen trend start; a null trend start is passed through
		// as is.
		m_config.setExclusionToStart(m_startDate, m_startTrendDate);
		m_config.setExclusionWindow(m_exclusionDates);
		if (m_config.getApplyWindowType() == TrendingConfig.APPWIN_OFFSET) {
			// Example: day 1, hour 1, minute 15 gives 15 / 15 + 4 * 1 + 96 * 1 = 101 intervals,
			// which matches the decoding in initMemberVariables.
			int intervals = m_min / TIME_INTERVAL + 4 * m_hour + 96 * m_day;
			// 101 intervals are 101 * 15 * 60 * 1000 = 90,900,000 ms (25 h 15 min). The largest
			// selection, 6 d 23 h 45 min, is 671 intervals or 603,900,000 ms, which still fits in
			// an int.
			int totalMilliseconds = intervals * TIME_INTERVAL * 60 * 1000;
			Date endInterval = new Date(m_cache.getCurrentTime().getTime()
					+ totalMilliseconds);
			// An end point past the server end date is rejected, and the offset is not stored.
			if (endInterval.after(m_endDate)) {
				m_formManager.showError(getLocalizer().i18n(m_bundle,
						"OFFSET_INTERVAL_EXCEEDED"));
				return false;
			}
			m_config.setApplyWindowOffset(intervals);
		}
		PulseApplet.debug("trendingConfig=" + m_config);
		return true;
	}

	/**
	 * Each pair must be complete and ordered before overlap is checked, so dateRangesOverlap can
	 * rely on both ends being set.
	 */
	private boolean chkValidDateRanges() {
		for (int i = 0; i < EXCLUSION_INTERVALS; i++) {
			if (!compatiblePair(m_exclusionDates[i]))
				return false;
		}
		// The first failing check shows its own error message, so at most one message appears per
		// save attempt.
		if (dateRangesOverlap(m_exclusionDates))
			return false;
		return true;
	}

	/**
	 * Compares every pair i < j and stops at the first overlap. Intervals with a null start are
	 * skipped; after compatiblePair, that means they are entirely empty.
	 */
	private boolean dateRangesOverlap(Date[][] dateRanges) {
		for (int i = 0; i < EXCLUSION_INTERVALS; i++) {
			if (dateRanges[i][0] == null)
				continue;
			for (int j = i + 1; j < EXCLUSION_INTERVALS; j++) {
				if (dateRanges[j][0] == null) {
					continue;
				} else if (isOverlap(dateRanges[i][0], dateRanges[i][1],
						dateRanges[j][0], dateRanges[j][1])) {
					m_formManager.showError(getLocalizer().i18n(m_bundle,
							"DATE_PAIR_OVERLAP"));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Strict comparisons mean ranges that only touch do not count. For example, 10:00–11:00 and
	 * 11:00–12:00 pass because end1.after(start2) is false.
	 */
	private boolean isOverlap(Date start1, Date end1, Date start2, Date end2) {
		return end1.after(start2) && end2.after(start1);
	}

	/**
	 * Accepts a pair when both dates are null, meaning the interval is unused, or when both are
	 * set with the start strictly before the end. A single null or equal or reversed dates show an
	 * error.
	 */
	private boolean compatiblePair(Date[] datePair) {
		int nullCnt = 0;
		if (datePair[0] == null)
			nullCnt++;
		if (datePair[1] == null)
			nullCnt++;
		switch (nullCnt) {
		case 1:
			m_formManager.showError(getLocalizer().i18n(m_bundle,
					"DATE_PAIR_HAS_VALUES"));
			return false;
		case 2:
			return true;
		default:
			// Equal start and end fail here, because before() is strict.
			if (!datePair[0].before(datePair[1])) {
				Object[] params = {
						getLocalizer().formatDateTime(datePair[0],
								m_formManager.getTimeZone()),
						getLocalizer().formatDateTime(datePair[1],
								m_formManager.getTimeZone()) };
				m_formManager.showError(getLocalizer().i18n(m_bundle,
						"DATE_PAIR_ORDERING_MF", params));
				return false;
			}
		}
		return true;
	}

	@Override
	protected FormGroupModel createFormGroupModel() {
		return new ConfigTrendsModel();
	}

	/**
	 * Bridges form elements and dialog fields by name. Values written through setObject land
	 * directly in the dialog's fields and in m_config, and getObject rebuilds each element's value
	 * from them.
	 */
	protected class ConfigTrendsModel extends FormGroupModel {

		@Override
		public boolean setObject(String name, Object value) {
			PulseApplet.debug("setObject()::name=" + name + ",value=" + value);
			// Date fields are stored as given; a null clears that end of the interval.
			if (START_DATE_FLD.equals(name)) {
				m_startTrendDate = (Date) value;
			} else if (EXCLUDE_1_START_FLD.equals(name)) {
				m_exclusionDates[0][0] = (Date) value;
			} else if (EXCLUDE_1_END_FLD.equals(name)) {
				m_exclusionDates[0][1] = (Date) value;
			} else if (EXCLUDE_2_START_FLD.equals(name)) {
				m_exclusionDates[1][0] = (Date) value;
			} else if (EXCLUDE_2_END_FLD.equals(name)) {
				m_exclusionDates[1][1] = (Date) value;
			} else if (EXCLUDE_3_START_FLD.equals(name)) {
				m_exclusionDates[2][0] = (Date) value;
			} else if (EXCLUDE_3_END_FLD.equals(name)) {
				m_exclusionDates[2][1] = (Date) value;
			} else if (END_OF_DAY_RADIO_FLD.equals(name)) {
				// A radio only sets the type when it turns on. All four end-point elements are
				// then refreshed so the others re-read getObject and show as off.
				if (((Boolean) value).booleanValue())
					m_config.setApplyWindowType((short) 0);
				fireModelChanged(END_OF_DAY_RADIO_FLD);
				fireModelChanged(END_OF_WEEK_RADIO_FLD);
				fireModelChanged(END_OF_PERIOD_RADIO_FLD);
				fireModelChanged(RADIO_OPTIONS_FLD);
			} else if (END_OF_WEEK_RADIO_FLD.equals(name)) {
				if (((Boolean) value).booleanValue())
					m_config.setApplyWindowType((short) 1);
				fireModelChanged(END_OF_DAY_RADIO_FLD);
				fireModelChanged(END_OF_WEEK_RADIO_FLD);
				fireModelChanged(END_OF_PERIOD_RADIO_FLD);
				fireModelChanged(RADIO_OPTIONS_FLD);
			} else if (END_OF_PERIOD_RADIO_FLD.equals(name)) {
				if (((Boolean) value).booleanValue())
					m_config.setApplyWindowType((short) 3);
				fireModelChanged(END_OF_DAY_RADIO_FLD);
				fireModelChanged(END_OF_WEEK_RADIO_FLD);
				fireModelChanged(END_OF_PERIOD_RADIO_FLD);
				fireModelChanged(RADIO_OPTIONS_FLD);
			} else if (RADIO_OPTIONS_FLD.equals(name)) {
				FormRadioOptionListValue listValue = (FormRadioOptionListValue) value;
				// Choosing the open interval sets type 2 and captures the three combo values. A
				// deselection leaves the type and parts untouched.
				if (listValue.isSelected()) {
					m_config.setApplyWindowType((short) 2);
					m_day = ((IntegerComboItem) listValue.getValue(0))
							.getIntValue();
					m_hour = ((IntegerComboItem) listValue.getValue(1))
							.getIntValue();
					m_min = ((IntegerComboItem) listValue.getValue(2))
							.getIntValue();
				}
				fireModelChanged(END_OF_DAY_RADIO_FLD);
				fireModelChanged(END_OF_WEEK_RADIO_FLD);
				fireModelChanged(END_OF_PERIOD_RADIO_FLD);
				fireModelChanged(RADIO_OPTIONS_FLD);
			} else if (NO_DROPOFF_RATE_FLD.equals(name)) {
				// Rate codes are not in button order: none 0, linear 1, early 2, late 3.
				if (((Boolean) value).booleanValue())
					m_config.setTrendingRate((short) 0);
				fireModelChanged(NO_DROPOFF_RATE_FLD);
				fireModelChanged(LINEAR_DROPOFF_RATE_FLD);
				fireModelChanged(NEAR_END_DROPOFF_RATE_FLD);
				fireModelChanged(QUICK_FRONT_DROPOFF_RATE_FLD);
			} else if (LINEAR_DROPOFF_RATE_FLD.equals(name)) {
				if (((Boolean) value).booleanValue())
					m_config.setTrendingRate((short) 1);
				fireModelChanged(NO_DROPOFF_RATE_FLD);
				fireModelChanged(LINEAR_DROPOFF_RATE_FLD);
				fireModelChanged(NEAR_END_DROPOFF_RATE_FLD);
				fireModelChanged(QUICK_FRONT_DROPOFF_RATE_FLD);
			} else if (NEAR_END_DROPOFF_RATE_FLD.equals(name)) {
				if (((Boolean) value).booleanValue())
					m_config.setTrendingRate((short) 3);
				fireModelChanged(NO_DROPOFF_RATE_FLD);
				fireModelChanged(LINEAR_DROPOFF_RATE_FLD);
				fireModelChanged(NEAR_END_DROPOFF_RATE_FLD);
				fireModelChanged(QUICK_FRONT_DROPOFF_RATE_FLD);
			} else if (QUICK_FRONT_DROPOFF_RATE_FLD.equals(name)) {
				if (((Boolean) value).booleanValue())
					m_config.setTrendingRate((short) 2);
				fireModelChanged(NO_DROPOFF_RATE_FLD);
				fireModelChanged(LINEAR_DROPOFF_RATE_FLD);
				fireModelChanged(NEAR_END_DROPOFF_RATE_FLD);
				fireModelChanged(QUICK_FRONT_DROPOFF_RATE_FLD);
			}
			return true;
		}

		@Override
		public Object getObject(String name) {
			if (START_DATE_FLD.equals(name)) {
				return m_startTrendDate;
			} else if (EXCLUDE_1_START_FLD.equals(name)) {
				return m_exclusionDates[0][0];
			} else if (EXCLUDE_1_END_FLD.equals(name)) {
				return m_exclusionDates[0][1];
			} else if (EXCLUDE_2_START_FLD.equals(name)) {
				return m_exclusionDates[1][0];
			} else if (EXCLUDE_2_END_FLD.equals(name)) {
				return m_exclusionDates[1][1];
			} else if (EXCLUDE_3_START_FLD.equals(name)) {
				return m_exclusionDates[2][0];
			} else if (EXCLUDE_3_END_FLD.equals(name)) {
				return m_exclusionDates[2][1];
			} else if (END_OF_DAY_RADIO_FLD.equals(name)) {
				return new Boolean(
						m_config.getApplyWindowType() == (short) 0);
			} else if (END_OF_WEEK_RADIO_FLD.equals(name)) {
				return new Boolean(
						m_config.getApplyWindowType() == (short) 1);
			} else if (END_OF_PERIOD_RADIO_FLD.equals(name)) {
				return new Boolean(
						m_config.getApplyWindowType() == (short) 3);
			} else if (RADIO_OPTIONS_FLD.equals(name)) {
				// The minute index is m_min / 15; for example 45 minutes selects m_minOptions[3].
				return new FormRadioOptionListValue(m_config
						.getApplyWindowType() == (short) 2, new Object[] {
						m_dayOptions[m_day], m_hourOptions[m_hour],
						m_minOptions[m_min / TIME_INTERVAL] });
			} else if (DAY_OPTION_FLD.equals(name)) {
				return m_dayOptions[m_day];
			} else if (HOUR_OPTION_FLD.equals(name)) {
				return m_hourOptions[m_hour];
			} else if (MIN_OPTION_FLD.equals(name)) {
				return m_minOptions[m_min / TIME_INTERVAL];
			} else if (NO_DROPOFF_RATE_FLD.equals(name)) {
				return new Boolean(
						m_config.getTrendingRate() == (short) 0);
			} else if (LINEAR_DROPOFF_RATE_FLD.equals(name)) {
				return new Boolean(
						m_config.getTrendingRate() == (short) 1);
			} else if (NEAR_END_DROPOFF_RATE_FLD.equals(name)) {
				return new Boolean(
						m_config.getTrendingRate() == (short) 3);
			} else if (QUICK_FRONT_DROPOFF_RATE_FLD.equals(name)) {
				return new Boolean(
						m_config.getTrendingRate() == (short) 2);
			}
			// Any unknown name reads as null.
			return null;
		}
	}

	/**
	 * Pads one-digit strings with a leading zero: "5" becomes "05", while "15" is returned
	 * unchanged.
	 */
	private String twoDigit(String number) {
		if (number.length() == 1) {
			return "0" + number;
		}
		return number;
	}
}
