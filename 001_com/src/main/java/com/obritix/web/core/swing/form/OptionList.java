/*
 * Combo box used as a form EditorField: its form value is the selected item. It carries a name, an
 * alignment, a table cell editor and a form manager for the surrounding form code, plus one
 * editable flag that also enables or disables it. It can save the current selection with
 * setValidValue and later restore it with setPreviousValidValue.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.ComboBoxUI;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class OptionList extends JComboBox implements EditorField
{
	/**
	 * Shared by every instance. m_textCellBorder starts as the focus border and is what
	 * getTextCellBorder returns.
	 */
	static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
	static Border m_focusBorder = new LineBorder( ColorFactory.FORM_BORDER_COLOR, 1 );

	int m_cellAlignment = SwingConstants.LEFT;
	String m_name;
	Border m_textCellBorder = m_focusBorder;
	FormCellEditor m_cellEditor;
	FormManager m_formManager;
	boolean m_isEditable = true; // form elements are editable by default
	private Object m_previousValidValue = null;

	public OptionList(String name, Object[] list, Color background, int alignment, int topMargin, int leftMargin,
			int bottomMargin, int rightMargin) {
		// Replaces the default UI with ComboBoxUI and uses a standard color when background is
		// null. The margins become an empty border around a non-opaque component.
		super(list);

		setUI(ComboBoxUI.createUI(this));
		setCellAlignment(alignment);

		if (background == null)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
		}
		setBackground(background);

		setOpaque(false);
		setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));

		m_name = name;
	}

	public OptionList(String name, ComboBoxModel model, Color background, int alignment, int topMargin, int leftMargin,
			int bottomMargin, int rightMargin) {
		super(model);

		setUI(ComboBoxUI.createUI(this));
		setCellAlignment(alignment);

		if (background == null)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
		}
		setBackground(background);

		setOpaque(false);
		setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));

		m_name = name;
	}

	public Dimension getMaximumSize()
	{
		// Capping the maximum at the preferred size stops layouts that respect maximum size from
		// stretching the box.
		return getPreferredSize();
	}

	public void setListValues( Object[] list ){
		// A DefaultComboBoxModel built from a non-empty array selects its first element, so the
		// previous selection is replaced.
		setModel( new DefaultComboBoxModel( list ) );
	}

    public void setTextCell( Color background, Border cellBorder )
	{
	}

	public boolean isCellEditable( EventObject anEvent )
	{
		// Editing through an event is always refused, while isCellEditable() with no arguments
		// reports the flag instead.
		return false;
	}

    public boolean isCellEditable(){
        return m_isEditable;
    }


    public void setCellEditable( boolean editable ){
        // The cast that follows requires the installed UI to be a ComboBoxUI. Disabling follows
        // the flag, so a read-only list cannot be changed.
        m_isEditable = editable;
        ((ComboBoxUI)this.getUI()).setEditable(editable);
        setEnabled(editable);
    }
    

    public void addStateChangeListener(Object listener)
	{
		// Listeners of any other type are ignored.
		if ( listener instanceof ActionListener )
		{
			addActionListener( (ActionListener) listener );
		}
	}

	public Color getTextCellBackground()
	{
		return null;
	}

	public Border getTextCellBorder()
	{
		return m_textCellBorder;
	}

	public int getTextSize()
	{
		return 0;
	}

	public int getTextIconGap()
	{
		return 0;
	}

	// From the formElement interface:
	@Override
	public Object setValue(Object value)
	{
		// JComboBox keeps the current selection when value is not in the model and the combo is
		// not editable, and this method always returns null.
		setSelectedItem( value );
		return null;
	}

	@Override
	public Object getValue()
	{
		return getSelectedItem();
	}

	@Override
	public boolean validateData() {
		return true;
	}

	@Override
	public Validator getValidator() {
		return null;
	}

	// From the EditorField interface:
	// No textcell, the entire editor is for selection.
	public void setCellAlignment( int alignment )
	{
		m_cellAlignment = alignment;
	}

	@Override
	public int getCellAlignment() {
		return m_cellAlignment;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public void valueChanged() {}

	@Override
	public void setTableCellEditor(FormCellEditor cellEditor) {
		m_cellEditor = cellEditor;
	}

	@Override
	public FormCellEditor getTableCellEditor() {
		return m_cellEditor;
	}

	@Override
	public void setManager(FormManager mgr) {
		m_formManager = mgr;
	}

	/**
	 * Returns the max width of menu items in the popup list
	 */
	public int getMaximumItemWidth(JList listBoxFromPopup) {
		ComboBoxModel model = getModel();
		int maxWidth = 0;
		Component c;
		for ( int i = 0; i < model.getSize(); i++ )
		{
			// Each item is rendered unselected at index -1 and the widest preferred width wins, so
			// an empty model gives 0.
			c = renderer.getListCellRendererComponent(listBoxFromPopup,
					model.getElementAt( i ), -1,
					false, false );

			if ( c.getPreferredSize().width > maxWidth )
			{
				maxWidth = c.getPreferredSize().width;
			}
		}
		return maxWidth;
	}

	/**
	 * Returns the last remembered valid value.
	 */
	public Object getPreviousValidValue()
	{
		return m_previousValidValue;
	}

	/**
	 * Restores the selection to the last remembered valid value.
	 */
	public void setPreviousValidValue()
	{
		// Before any call to setValidValue the remembered value is null, and that null is what
		// gets passed to setValue.
		setValue( m_previousValidValue );
	}

	/**
	 * Remembers the current selection as the last valid value.
	 */
	public void setValidValue()
	{
		m_previousValidValue = getValue();
	}
}
