/*
 * Shows and edits the two deadline service goals of deferred media, a percent of volume and a
 * completed-within time, for the interval currently selected in a navigation model. The
 * constructor builds the form, attaches one listener to each of the model's two deadline time
 * series, fills both fields and then registers for interval changes. A user edit is parsed when
 * its field loses focus and written to the model for the selected interval. Series changes and
 * interval selections both refresh the fields from the model, and dispose removes the navigation
 * listener and any series listener that was attached.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.TextNumericInputVerifier;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalsEditorBase;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * Handles display and editing of the deadline service goals of deferred media.
 */
@SuppressWarnings("serial")
public class DeadlineGoalsEditor extends ServiceGoalsEditorBase<DeferredMediaServiceGoalsModel> implements
		ITimeIntervalNavigationListener {

	private TextFieldFE m_textFieldPercentVolume; /* text field used for display and editing of percent */
	private TextFieldFE m_textFieldTime; /* text field used for display and editing of time */
	private LabelFE m_labelPercentVolume;
	private LabelFE m_labelTime;
	private FormGroupFE m_formGroup;
	/**
	 * These keys serve both as localization keys for the labels and as the names of the two text
	 * fields.
	 */
	private static final String PERCENTAGE_OF_VOLUME = "PERCENTAGE_OF_VOLUME";
	private static final String COMPLETED_WITHIN_TIME = "COMPLETED_WITHIN_TIME";
	private LabelFE m_labelPercentOfVolumeMultiEditIndicator;
	private LabelFE m_labelTimeMultiEditIndicator;
	/**
	 * These listener instances are kept so that dispose can remove the same objects; each stays
	 * null when its series was null at load time.
	 */
	private DeadlineGoalTimeSeriesListener m_deadlineGoalTimeSeriesListener;
	private DeadlineTimeTimeSeriesListener m_deadlineTimeTimeSeriesListener;

	/**
	 * Constructor
	 * 
	 * @param formManager the FormManager to use for UI operations
	 * @param model the ServiceGoalsModel managing the data being displayed/edited
	 * @param timeIntervalNavigationModel the model providing the selected time interval
	 */
	public DeadlineGoalsEditor(FormManager formManager, DeferredMediaServiceGoalsModel model, HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel) {
		super(formManager, model, timeIntervalNavigationModel);
		// The form is built and filled before the navigation listener is added below, so
		// timeIntervalPathSelected never runs against text fields that do not exist yet.
		initializeView(model);
		setMultiEditEnabled(model.isMultiSelection());

		m_timeIntervalNavigationModel.addTimeIntervalNavigationListener(this);
	}

	/**
	 * Unregisters the listeners added by this editor.
	 */
	@Override
	public void dispose() {
		// Each reference is checked for null, so dispose can run on an editor whose model or
		// navigation model is absent.
		if (m_timeIntervalNavigationModel != null) {
			m_timeIntervalNavigationModel.removeTimeIntervalNavigationListener(this);
		}
		
		if (m_model != null) {
			try {
				// A listener is removed only when both the series and the stored listener exist,
				// which matches the conditions under which loadView added it.
				if (m_model.getDeadlineGoalTimeSeries() != null && m_deadlineGoalTimeSeriesListener != null)
					m_model.getDeadlineGoalTimeSeries().removeTimeSeriesListener(m_deadlineGoalTimeSeriesListener);
				
				if (m_model.getDeadlineTimeTimeSeries() != null && m_deadlineTimeTimeSeriesListener != null)
					m_model.getDeadlineTimeTimeSeries().removeTimeSeriesListener(m_deadlineTimeTimeSeriesListener);
				
			} catch (BbmTimeSeriesException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling the editor is the only path that turns the two text fields on, because
		// initializeView creates them disabled.
		super.setEnabled(enabled);
		m_labelTime.setEnabled(enabled);
		m_textFieldTime.setEnabled(enabled);
		m_labelPercentVolume.setEnabled(enabled);
		m_textFieldPercentVolume.setEnabled(enabled);
	}

	/**
	 * Initializes the view - creates UI components and loads data
	 * 
	 * @param model ServiceGoalsModel managing the deadline data
	 */
	private void initializeView(DeferredMediaServiceGoalsModel model) {
		// The components must exist before loadView writes text into them, so layout comes first;
		// a load failure is printed and leaves the layout in place.
		initializeView();
		try {
			loadView(model);
		} catch (BbmTimeSeriesException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the UI components for the layout of this editor.
	 */
	private void initializeView() {
		setBackground(ColorFactory.CONTENT_COLOR);
		// The group has a single column, so each row panel added below takes the full width.
		m_formGroup = FormElementFactory.createFormGroup("Deadline Goals", m_formManager, null, (new int[] { 1 }), false);
		m_formGroup.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
		// c is a copy of the shared LABEL_CONSTRAINTS object, so its zero insets apply only to
		// this editor.
		FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
		c.insets = new Insets(0, 0, 0, 0);

		RowPanelFE row1 = FormElementFactory.createRowPanel("row1");
		row1.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
		// Weights of 10, 1 and 10 give the label and the text field equal shares, with a narrow
		// column between them for the multi-edit indicator.
		row1.setColumnWeights(new int[] { 10, 1, 10 });
		m_formGroup.addElement(row1, c);
		m_labelPercentVolume = FormElementFactory.createLabel("m_labelPercentVolume",
				m_formManager.getLocalizer().i18n(m_defaultResourceBundle, PERCENTAGE_OF_VOLUME));
		m_labelPercentVolume.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row1.addElement(m_labelPercentVolume, null);
		m_labelPercentOfVolumeMultiEditIndicator = FormElementFactory.createLabel("*",
				m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelPercentOfVolumeMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		m_labelPercentOfVolumeMultiEditIndicator.setAlignment(SwingConstants.RIGHT);
		row1.addElement(m_labelPercentOfVolumeMultiEditIndicator, null);
		m_textFieldPercentVolume = FormElementFactory.createTextField(PERCENTAGE_OF_VOLUME, 7);
		// Percent input is checked with the numeric constraints that Trace supplies for the
		// arguments given here.
		m_textFieldPercentVolume.setInputVerifier(new TextNumericInputVerifier(m_formManager, true, Trace.getTraceConstraints((short)20, true)));
		row1.addElement(m_textFieldPercentVolume, null);

		RowPanelFE row2 = FormElementFactory.createRowPanel("row2");
		row2.setColumnWeights(new int[] { 10, 1, 10 });
		row2.setBorder(BorderFactory.createLineBorder(ColorFactory.getStandardColor("0xFFFFFF"), 0));
		m_formGroup.addElement(row2, c);
		m_labelTime = FormElementFactory.createLabel("m_labelTime", "Time");
		m_labelTime.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelTime, null);
		m_labelTimeMultiEditIndicator = FormElementFactory.createLabel("*",
				m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "MULTI_EDIT_INDICATOR"));
		m_labelTimeMultiEditIndicator.setAlignment(SwingConstants.RIGHT);
		m_labelTimeMultiEditIndicator.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		row2.addElement(m_labelTimeMultiEditIndicator, null);
		// With a time unit of minutes, the upper bound of the verifier below works out to 31536000
		// / 60 = 525600, and input is forced to whole numbers.
		m_textFieldTime = FormElementFactory.createTextField(COMPLETED_WITHIN_TIME, 7);
		// time is limited to the range of zero up to one year, in the media's time unit
		m_textFieldTime.setInputVerifier(new TextNumericInputVerifier(m_formManager, true, new DataValueConstraints(
				DataType.ForcedInteger, new DataValueConstraints.Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, m_model.getMedia()
						.getTimeUnit().convertSeconds(0)), new DataValueConstraints.Bound(
						DataValueConstraints.BoundType.TRUNCATION_POINT, m_model.getMedia().getTimeUnit().convertSeconds(31536000)))));
		row2.addElement(m_textFieldTime, null);

		m_textFieldTime.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if (e.isTemporary()) // not interested in temporary focus events
					return;
				TextFieldFE textField = (TextFieldFE) e.getSource();
				String text = textField.getText();
				try {
					// Integer.valueOf rejects empty text and decimals such as "12.5" with
					// NumberFormatException, which is ignored below, so the model keeps its
					// previous value.
					int newValue = Integer.valueOf(text);
					// The time is stored for whichever interval is selected at the moment focus
					// leaves; values the model refuses with ValueOutOfBoundsException are dropped
					// silently.
					m_model.setDeadlineTime(newValue, m_timeIntervalNavigationModel.getSelectedInterval());
				} catch (NumberFormatException | ValueOutOfBoundsException nfe) {
					// invalid input is ignored
				} catch (BbmTimeSeriesException bbmex) {
					bbmex.printStackTrace();
				}
			}

			@Override
			public void focusGained(FocusEvent event) {
				// Selecting all text on focus lets typing replace the shown value instead of
				// appending to it.
				m_textFieldTime.selectAll();
			}

		});

		m_textFieldPercentVolume.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if (e.isTemporary()) // not interested in temporary focus events
					return;
				TextFieldFE textField = (TextFieldFE) e.getSource();
				String text = textField.getText();
				try {
					// The percent follows the same rules as the time field: only whole numbers are
					// parsed, and rejected or unparsable input leaves the model unchanged.
					int newValue = Integer.valueOf(text);
					m_model.setDeadlineGoal(newValue, m_timeIntervalNavigationModel.getSelectedInterval());
				} catch (NumberFormatException | ValueOutOfBoundsException nfe) {
					// invalid input is ignored
				} catch (BbmTimeSeriesException bbmex) {
					bbmex.printStackTrace();
				}
			}

			@Override
			public void focusGained(FocusEvent event) {
				m_textFieldPercentVolume.selectAll();
			}

		});

		// Both fields start disabled and become editable only through setEnabled(true).
		m_textFieldTime.setEnabled(false);
		m_textFieldPercentVolume.setEnabled(false);
		// Linking each label to its field lets Swing move focus to the field through the label and
		// report the label as the field's accessible name.
		m_labelTime.setLabelFor(m_textFieldTime);
		m_labelPercentVolume.setLabelFor(m_textFieldPercentVolume);
		add(m_formGroup);
		// The maximum size stops the group from stretching beyond 250 by 90 pixels when the
		// surrounding layout has more space.
		m_formGroup.setMaximumSize(new Dimension(250, 90));
	}

	/**
	 * Loads the data about the deadline service goals based on the given ServiceGoalsModel
	 * 
	 * @param model the ServiceGoalsModel managing the data being displayed
	 */
	private void loadView(DeferredMediaServiceGoalsModel model) throws BbmTimeSeriesException {
		try {
			// A listener is created only for a series that exists, so the matching field stays
			// null otherwise and dispose skips that series.
			if(m_model.getDeadlineGoalTimeSeries() != null) {
				m_deadlineGoalTimeSeriesListener = new DeadlineGoalTimeSeriesListener();
				m_model.getDeadlineGoalTimeSeries().addTimeSeriesListener(m_deadlineGoalTimeSeriesListener);
			}
			if (m_model.getDeadlineTimeTimeSeries() != null) {
				m_deadlineTimeTimeSeriesListener = new DeadlineTimeTimeSeriesListener();
				m_model.getDeadlineTimeTimeSeries().addTimeSeriesListener(m_deadlineTimeTimeSeriesListener);
			}

		} catch (BbmException e) {
			e.printStackTrace();
		}

		String labelTime = "";
		// Seconds and minutes each choose their own label key; any other time unit falls back to
		// the HOURS key.
		if (m_model.getTimeUnit().equals(TimeUnit.Seconds))
			labelTime = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, COMPLETED_WITHIN_TIME + "_SECONDS");
		else if (m_model.getTimeUnit().equals(TimeUnit.Minutes))
			labelTime = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, COMPLETED_WITHIN_TIME + "_MINUTES");
		else labelTime = m_formManager.getLocalizer().i18n(m_defaultResourceBundle, "HOURS");
		m_labelTime.setText(labelTime);

		// The fields are filled only after the listeners are attached, so a series change made
		// after this point still reaches the fields.
		setDeadlineGoalField(model);
		setDeadlineTimeField(model);
	}

	/**
	 * Hides the multi-edit indicators; the given flag is currently not used.
	 * 
	 * @param enabled
	 */
	private void setMultiEditEnabled(boolean enabled) {
		m_labelPercentOfVolumeMultiEditIndicator.setVisible(false);
		m_labelTimeMultiEditIndicator.setVisible(false);
	}

	/**
	 * Displays the deadline time for the selected interval.
	 * 
	 * @param model the ServiceGoalsModel managing the current data
	 * @throws BbmTimeSeriesException
	 */
	private void setDeadlineTimeField(DeferredMediaServiceGoalsModel model) throws BbmTimeSeriesException {
		// The model supplies the deadline time as an int for the selected interval, and the field
		// shows its plain decimal text.
		int deadlineTime = model
				.getDeadlineTimeValue(m_timeIntervalNavigationModel.getSelectedInterval());
		m_textFieldTime.setText(Integer.toString(deadlineTime));
	}

	/**
	 * Displays the deadline goal for the selected interval.
	 * 
	 * @param model the ServiceGoalsModel managing the current data
	 * @throws BbmTimeSeriesException
	 */
	private void setDeadlineGoalField(DeferredMediaServiceGoalsModel model) throws BbmTimeSeriesException {
		// The goal is read the same way, as an int for the selected interval, and written into the
		// percent field.
		int deadlineGoal = model.getDeadlineGoalValue(m_timeIntervalNavigationModel.getSelectedInterval());
		m_textFieldPercentVolume.setText(Integer.toString(deadlineGoal));
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener#timeIntervalPathSelected(com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent)
	 */
	@Override
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
		// Both fields hold per-interval values, so selecting another interval reloads both from
		// the model.
		try {
			setDeadlineGoalField(m_model);
			setDeadlineTimeField(m_model);
		} catch (BbmTimeSeriesException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes only the percent field when the deadline goal series changes, leaving the time
	 * field untouched.
	 */
	private class DeadlineGoalTimeSeriesListener implements ITimeSeriesChangeListener {

		/* (non-Javadoc)
		 * @see com.calbeno.web.core.swing.model.ITimeSeriesChangeListener#timeSeriesChanged(com.calbeno.web.core.swing.model.TimeSeriesChangeEvent)
		 */
		@Override
		public void timeSeriesChanged(TimeSeriesChangeEvent e) {
			try {
				setDeadlineGoalField(m_model);
			} catch (BbmTimeSeriesException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Refreshes only the time field when the deadline time series changes; errors from the model
	 * are printed and the field keeps its old text.
	 */
	private class DeadlineTimeTimeSeriesListener implements ITimeSeriesChangeListener {

		/* (non-Javadoc)
		 * @see com.calbeno.web.core.swing.model.ITimeSeriesChangeListener#timeSeriesChanged(com.calbeno.web.core.swing.model.TimeSeriesChangeEvent)
		 */
		@Override
		public void timeSeriesChanged(TimeSeriesChangeEvent e) {
			try {
				setDeadlineTimeField(m_model);
			} catch (BbmTimeSeriesException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
