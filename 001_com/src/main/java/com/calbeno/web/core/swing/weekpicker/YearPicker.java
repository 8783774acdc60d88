/*
 * Shows a year as a label inside a panel. Releasing the mouse on the label opens a popup spinner
 * bounded to the model's year plus or minus its selection range. Spinner changes are written into
 * the YearSelectionModel, and the model's year-change events update both the label text and the
 * spinner, so either side can drive the other. The round trip stops because the model fires only
 * when the year differs, and a spinner set to the value it already holds does not fire. Call
 * dispose() to detach the picker from the model.
 */
package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.util.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class YearPicker extends JPanel implements ChangeListener, MouseListener, IYearChangeListener
{
	/**
	 * Set on the panel when the pointer enters the year label, and replaced by the default cursor
	 * when it leaves.
	 */
	private static final Cursor m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private static final Cursor m_defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	private YearSelectionModel m_model;
	private final JLabel m_labelYear = new JLabel();
	/**
	 * Kept so stateChanged can read the value the user chose.
	 */
	private SpinnerNumberModel m_spinnerModel = null;
	private final SpinnerMenuItem m_spinner;
	private final JPopupMenu m_popup = new JPopupMenu();

	/**
	 * The '#' pattern formats the year without grouping separators, so 10000 is shown as 10000.
	 */
	private NumberFormat m_numberFormat = new DecimalFormat("#");
	
	
	/**
	 * ctor
	 *
	 * @param model the selection model
	 */
	public YearPicker(final YearSelectionModel model)
	{
		m_model = model;

		this.setLayout(new BorderLayout());

		// The bounds come from the year at construction: with year 100 and range 5, the spinner
		// allows 95 to 105 in steps of 1. They are not recalculated when the model's year changes
		// later.
		m_spinnerModel= new SpinnerNumberModel(m_model.getYear(), m_model.getYear() - m_model.getSelectionRange(), m_model.getYear() + m_model.getSelectionRange(), 1);
		m_spinner = new SpinnerMenuItem(m_spinnerModel);
		
		m_spinner.setFont(FontFactory.TEXT_FONT);
		
		m_labelYear.setFont(FontFactory.TEXT_FONT);
		
		m_popup.add(m_spinner);
		
		// The '#' editor pattern keeps the typed and shown year free of grouping separators,
		// matching the label. Because NumberEditor is a DefaultEditor, it also makes the cast in
		// mouseReleased hold.
		final JSpinner.NumberEditor editor  = new JSpinner.NumberEditor(m_spinner, "#");
		m_spinner.setEditor(editor);
		
		// set year text
		m_labelYear.setText(m_numberFormat.format(m_model.getYear()));
		
		// Mouse events come only from the label. The cursor handlers set the cursor on the panel,
		// and the label shows that cursor because it sets none of its own.
		m_labelYear.addMouseListener(this);
		m_spinner.addChangeListener(this);
		// The model keeps a reference to this picker until dispose() removes it.
		m_model.addChangelistener(this);

		this.add(m_labelYear, BorderLayout.CENTER);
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
		// Swing's look-and-feel setup can call setFont from the JPanel constructor before these
		// fields are assigned, hence the null checks.
		super.setFont(font);
		if (m_labelYear != null)
		{
			m_labelYear.setFont(font);
		}

		if (m_popup != null)
		{
			m_popup.setFont(font);
		}
		
		if (m_spinner != null)
		{
			m_spinner.setFont(font);
		}

	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setBackground(java.awt.Color)
	 */
	@Override
	public void setBackground(Color color)
	{
		// Only the label receives the color; the panel's own background is left as it was. The
		// null check covers calls made during superclass construction.
		if (m_labelYear != null) 
		{
			m_labelYear.setBackground(color);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setForeground(java.awt.Color)
	 */
	@Override
	public void setForeground(Color color)
	{
		if (m_labelYear != null) 
		{
			m_labelYear.setForeground(color);
		}
	}

	/**
	 * Changes the label's font only, unlike setFont, which also restyles the popup and the
	 * spinner.
	 */
	public void setLabelFont(Font font)
	{
		if (m_labelYear != null)
		{
			m_labelYear.setFont(font);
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
		// show drop down of year spinner popup
		m_popup.show(m_labelYear, -2, -5);
		// focus the spinner editor so the year can be typed directly
		((JSpinner.DefaultEditor)m_spinner.getEditor()).getTextField().requestFocus();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Events from any other source are ignored. The spinner value passes through its string
		// form to an int before reaching the model.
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
		// Reads the year from the model rather than from the event.
		m_labelYear.setText(m_numberFormat.format(m_model.getYear()));
		// Also keeps the spinner in step when the year is set elsewhere, for example by another
		// view registered on the same model.
		m_spinner.setValue(m_model.getYear());
	}

}
