/*
 * Renders a text cell as the default label with a ">>" button attached on its right, both inside
 * one shared panel. The table's standard path sets up colours and calls setValue, which replaces
 * the plain text with the EventTextCell's text and tooltip and sets a hand cursor.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTextCell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EventTextCellRenderer extends DefaultTableCellRenderer
{
	public JButton m_button;
	public JPanel m_panel = new JPanel(new BorderLayout());
	
	public EventTextCellRenderer()
	{
		m_panel.add(this,BorderLayout.CENTER);
		m_button = new JButton(">>");
		m_panel.add(m_button, BorderLayout.EAST);
	}
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // Called for its effects on this label (colours, border, setValue), while the panel
        // holding the label and the button is what gets painted.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return m_panel;
    }
    
    
    @Override
    protected void setValue(Object value)
    {
        super.setValue(value);

    	EventTextCell etc = (EventTextCell)value;
        
        setText(etc.getText());
        setToolTipText(etc.getTooltip());
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
 
}
