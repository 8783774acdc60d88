/*
 * Shows a YearSelectionModel's year as an always-visible spinner in a panel, bounded to the year
 * plus or minus the selection range at construction. Spinner edits are pushed into the model, and
 * the model's year-change events push the year back into the spinner, so several views on one
 * model stay in step. Enabling or disabling the panel is passed on to the spinner. dispose()
 * detaches the spinner from the model.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.util.FontFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class YearSpinner extends JPanel implements ChangeListener, MouseListener, IYearChangeListener
{
	private static final Cursor m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private static final Cursor m_defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	private YearSelectionModel m_model;
	private SpinnerNumberModel m_spinnerModel = null;
	private final SpinnerMenuItem m_spinner;
	
	/**
	 * ctor
	 *
	 * @param model the selection model
	 */
	public YearSpinner(final YearSelectionModel model)
	{
		m_model = model;

		this.setLayout(new BorderLayout());

		// With year 100 and range 5, the spinner accepts 95 to 105 in steps of 1. The bounds stay
		// fixed after construction.
		m_spinnerModel= new SpinnerNumberModel(m_model.getYear(), m_model.getYear() - m_model.getSelectionRange(), m_model.getYear() + m_model.getSelectionRange(), 1);
		m_spinner = new SpinnerMenuItem(m_spinnerModel);
		
		m_spinner.setFont(FontFactory.TEXT_FONT);
		
		// The '#' pattern shows the year without grouping separators. Because NumberEditor is a
		// DefaultEditor, it also makes the cast in mouseReleased hold.
		final JSpinner.NumberEditor editor  = new JSpinner.NumberEditor(m_spinner, "#");
		m_spinner.setEditor(editor);
		
		m_spinner.addChangeListener(this);
		// The model holds this reference until dispose() is called.
		m_model.addChangelistener(this);

		this.add(m_spinner, BorderLayout.CENTER);
	}
	
	public void dispose()
	{
		m_model.removeChangeListener(this);
	}
	
	public YearSelectionModel getSelectionModel()
	{
		return m_model;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		this.setCursor(m_handCursor);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setFont(java.awt.Font)
	 */
	@Override
	public void setFont(Font font)
	{
		// The null check covers the call that Swing's look-and-feel setup makes from the
		// superclass constructor, before m_spinner is assigned.
		super.setFont(font);
		if (m_spinner != null)
		{
			m_spinner.setFont(font);
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		this.setCursor(m_defaultCursor);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		((JSpinner.DefaultEditor)m_spinner.getEditor()).getTextField().requestFocus();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Only spinner events update the model. setYear ignores a value equal to the current year,
		// which ends a round trip started in yearChanged.
		if (e.getSource().equals(m_spinner))
		{
			// update model
			m_model.setYear(Integer.parseInt(m_spinnerModel.getValue().toString()));
		}
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.core.swing.weekpicker.IYearChangeListener#yearChanged(com.calbeno.web.core.swing.weekpicker.YearChangeEvent)
	 */
	@Override
	public void yearChanged(YearChangeEvent event) 
	{
		// Setting the spinner to the value it already holds fires no change, so an update that
		// started in the spinner stops here.
		m_spinner.setValue(m_model.getYear());
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean isEnabled)
	{
		// Disabling a JPanel does not disable its children, so the spinner is switched explicitly.
		super.setEnabled(isEnabled);
		m_spinner.setEnabled(isEnabled);
	}

}
