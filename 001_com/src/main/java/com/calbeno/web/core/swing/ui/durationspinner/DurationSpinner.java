/*
 * Shows the total minutes held by a DurationSpinnerModel as two unbounded spinners, one for hours
 * and one for minutes, and keeps both sides in step. An edit to either spinner fires stateChanged,
 * which adds the two spinner values into a total, applies the rollover rules and passes the total
 * to the model's setValue. The model then calls back minutesChanged, which splits the total into
 * hours and minutes and writes them into the spinner models. While that write-back runs,
 * m_arrangingHoursAndMinutes is true, so the spinner events it causes are not sent back into the
 * model.
 */
package com.calbeno.web.core.swing.ui.durationspinner;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurationSpinner extends JPanel implements ChangeListener, DurationSpinnerModelListener
{
	private static final long		serialVersionUID	= 1L;


	protected final DurationSpinnerModel			m_model;
	private final SpinnerNumberModel	m_hourModel;
	private final SpinnerNumberModel	m_minuteModel;

	/**
	 * True only while minutesChanged is writing the model's value into the two spinner models.
	 */
	private boolean						m_arrangingHoursAndMinutes;

	public DurationSpinner(DurationSpinnerModel model)
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		m_model = model;

		// Both spinner models have null bounds, so any range limit comes from the
		// DurationSpinnerModel's clamping.
		m_hourModel = new SpinnerNumberModel(model.getHours(), null, null, 1);
		m_minuteModel = new SpinnerNumberModel(model.getMinutes(), null, null, 1);

		JSpinner hourSpinner = new JSpinner(m_hourModel);
		hourSpinner.setMinimumSize(new Dimension(35, 20));
		JSpinner minuteSpinner = new JSpinner(m_minuteModel);
		minuteSpinner.setMinimumSize(new Dimension(35, 20));
		minuteSpinner.setPreferredSize(new Dimension(35, 20));
		hourSpinner.setPreferredSize(new Dimension(35, 20));
		minuteSpinner.setMaximumSize(new Dimension(35, 20));
		hourSpinner.setMaximumSize(new Dimension(35, 20));

		add(hourSpinner);
		add(minuteSpinner);

		m_minuteModel.addChangeListener(this);
		m_hourModel.addChangeListener(this);

		// Registering here means changes made to the model from elsewhere also update both
		// spinners.
		m_model.addListener(this);
	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent event)
	{
		if (!m_arrangingHoursAndMinutes)
		{
			// For example, 1 hour and 75 minutes gives 135.
			int minutes = (((Integer) m_minuteModel.getValue()).intValue()) + (60 * ((Integer) m_hourModel.getValue()).intValue());

			// Stepping the hour spinner to 0 forces the total to 59, whatever the minute spinner
			// shows; 0 hours and 30 minutes becomes 59.
			if (event.getSource().equals(m_hourModel) && (((Integer)m_hourModel.getValue()).intValue() == 0))
			{
				minutes = 59;
			}

			// A minute spinner at 60 rolls over to the next full hour: 2 hours and 60 minutes
			// gives 180.
			if (event.getSource().equals(m_minuteModel) && (((Integer)m_minuteModel.getValue()).intValue() == 60))
			{
				minutes = 60 * (((Integer)m_hourModel.getValue()).intValue() + 1);
			}

			try
			{
				m_model.setValue(minutes);
			}
			catch (IllegalArgumentException ex)
			{
				// If the model rejects the value, the spinners are reset to the model's current
				// total.
				setHoursAndMinutes(m_model.getValue());
			}
		}
	}

	/**
	 * @see com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModelListener#minutesChanged(com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModelChangeEvent)
	 */
	@Override
	public void minutesChanged(DurationSpinnerModelChangeEvent event)
	{
		m_arrangingHoursAndMinutes = true;
		int totalMinutes = event.getNewMinutesValue();
		setHoursAndMinutes(totalMinutes);
		m_arrangingHoursAndMinutes = false;
	}

	private void setHoursAndMinutes(int totalMinutes)
	{
		// Integer division splits the total: 135 gives 2 hours and 15 minutes, while -75 gives -1
		// and -15 because division truncates toward zero.
		int hours = totalMinutes / 60;
		int remainingMinutes = totalMinutes - (hours * 60);
		

		m_hourModel.setValue(hours);
		m_minuteModel.setValue(remainingMinutes);
	}
}
