/*
 * Lays out one or two option lists side by side in a Swing panel, with an optional label between
 * them, and acts as a form editor field. With one list the field value is that list's selection,
 * and with two it is a Pair of both selections. Selection events from either list are fired again
 * to listeners registered on this panel, with the panel as source. The constructor stores the
 * strut width and alignment before calling setupComponents, which reads both.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.datatypes.Pair;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class FormDualOptionList extends JPanel implements EditorField, ActionListener
{
    OptionList			 	m_list1;
    /**
     * Null when the constructor gets a null second array; setValue and getValue use that null to
     * choose single-value mode.
     */
    OptionList				m_list2;
	FormCellEditor 			m_cellEditor;
	FormManager				m_formManager;
	boolean					m_isEditable=true;
	
	/**
	 * Width of the horizontal strut placed before the label and before the second list.
	 */
	private int			 	m_marginBetweenControls;
	private int				m_cellAlignment;
	private Border	 		m_textCellBorder;

	
	public FormDualOptionList(String name, Object[] list1, Object[] list2, String labelBetween, 
						Color background, int alignment, 
						int topMargin, int leftMargin, int bottomMargin, int rightMargin, 
						int marginBetweenControls)
	{
		super();
		setName(name);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Must be stored before setupComponents runs, since the struts are sized from it.
		m_marginBetweenControls=marginBetweenControls;
		// Set before the lists are built, because both are created with getCellAlignment().
		setCellAlignment(alignment);
		if(background==null)
			background=ColorFactory.getStandardColor("0xFFFFFF");
		setBackground(background);
		setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
		setupComponents(list1, list2, labelBetween);
	}
	
    protected void setupComponents(Object[] list1, Object[] list2, String labelBetween)
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		m_list1=new OptionList("list1", list1, null, getCellAlignment(), 0, 1, 0, 0);
		add(m_list1);
		m_list1.addActionListener((ActionListener) this);
		// A null or empty label adds neither the label nor its strut, so the two lists sit one
		// strut apart.
		if(labelBetween!=null && labelBetween.length()>0)
		{
			add(Box.createHorizontalStrut(m_marginBetweenControls));
			JLabel label=new JLabel(labelBetween);
			add(label);
		}
		if(list2!=null)
		{
			add(Box.createHorizontalStrut(m_marginBetweenControls));
			m_list2=new OptionList("list2", list2, null, getCellAlignment(), 0, 1, 0, 0);
			add(m_list2);
			m_list2.addActionListener((ActionListener) this);
		}
		// Trailing glue takes up spare width so the controls stay packed at the left edge.
		add(Box.createHorizontalGlue());
 	}

	protected void addActionListener(ActionListener l)
	{
	    // Registers in JComponent's listenerList, which actionPerformed reads when it fires events
	    // again.
	    listenerList.add(ActionListener.class, l);
	}
	
	protected void removeActionListener(ActionListener l)
	{
	    listenerList.remove(ActionListener.class, l);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Wraps the event again with this panel as source, keeping id, command and modifiers, so
		// listeners see the composite field rather than the inner list.
		ActionEvent e2 = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getModifiers());
		Object[] listeners = listenerList.getListeners(ActionListener.class);
	    for (int i = 0; i < listeners.length; i++) 
	    {
	        ((ActionListener)listeners[i]).actionPerformed(e2);
	    }	
	}

	@Override
	public void setTextCell(Color background, Border cellBorder)
	{
		m_textCellBorder=cellBorder;
		
	}

	@Override
	public boolean isCellEditable(EventObject anEvent)
	{
		// Reports false for any event, apart from the m_isEditable flag that isCellEditable()
		// returns.
		return false;
	}

	@Override
	public boolean isCellEditable()
	{
		return m_isEditable;
	}


	@Override
	public void setCellEditable(boolean editable)
	{
		m_isEditable=editable;
	}

	@Override
	public void addStateChangeListener(Object listener)
	{
		// Objects that are not ActionListeners are dropped without error.
		if((listener instanceof ActionListener))
			addActionListener((ActionListener) listener);
	}

	@Override
	public Color getTextCellBackground()
	{
		return null;
	}

	@Override
	public Border getTextCellBorder()
	{
		return m_textCellBorder;
	}

	@Override
	public int getTextSize()
	{
		return 0;
	}

	@Override
	public int getTextIconGap()
	{
		return 0;
	}

	@Override
	public Object setValue(Object value)
	{
		// In single mode the value goes straight to the first list; in dual mode it must be a
		// Pair, or the cast throws ClassCastException. The method returns null in both cases.
		if(m_list2==null)
			m_list1.setSelectedItem(value);
		else
		{
			Pair valuePair=(Pair) value;
			m_list1.setSelectedItem(valuePair.getFirst());
			m_list2.setSelectedItem(valuePair.getSecond());
		}
		
		return null;
	}

	@Override
	public Object getValue()
	{
		if(m_list2==null)
			return m_list1.getSelectedItem();
		else
		{
			// Builds a new Pair on each call, e.g. selections "A" and "B" give Pair("A", "B").
			return new Pair(m_list1.getSelectedItem(), m_list2.getSelectedItem());
		}
	}

	@Override
	public boolean validateData()
	{
		return true;
	}

	@Override
	public Validator getValidator()
	{
		return null;
	}

	
	@Override
	public void setCellAlignment(int alignment)
	{
		m_cellAlignment=alignment;
		
	}
	
	@Override
	public int getCellAlignment()
	{
		return m_cellAlignment;
	}
	@Override
	public void valueChanged()
	{	
	}
	@Override
	public void setTableCellEditor(FormCellEditor cellEditor)
	{
		m_cellEditor=cellEditor;
	}
	
	public FormCellEditor getTableCellEditor()
	{
		return m_cellEditor;
	}
	public void setManager(FormManager manager)
	{
		m_formManager=manager;
		
	}


}
