/*
 * Builds a form row from up to two prebuilt option list elements with an optional text label
 * between them. setupComponents counts the parts present, gives each column equal weight and adds
 * them left-anchored. The last part present spans the remaining columns and takes the horizontal
 * weight. Both lists take this element as their model key element, and their action events are
 * fired again with this row as source. The value is one list's value or a Pair of both.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.datatypes.Pair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FormDualOptionListFE extends RowPanelFE 
								  implements ActionListener
{
	protected OptionListFE m_list1=null;
	protected OptionListFE m_list2=null;
	protected JLabel m_middleLabel=null;
	/**
	 * Last part that will be added; only it gets REMAINDER width and weight 1.
	 */
	protected Component m_lastComponent=null;

	protected FormDualOptionListFE(String name, OptionListFE list1, OptionListFE list2, String middleLabel)
	{
		super(name);
		// Style is applied before setupComponents lays out the children.
		m_defaultStyle=FormElementStyle.DUALOPTIONLIST_STYLE;
		setStyle(m_defaultStyle);
		m_list1=list1;
		m_list2=list2;
		setupComponents(middleLabel);
	}
	
	protected void setupComponents(String middleLabel)
	{
		// Counts the parts present, e.g. two lists without a label give 2 columns, each weighted
		// 1.
		int componentCount=0;
		if(m_list1!=null)
		{
			componentCount++;
			m_lastComponent=m_list1;
			m_list1.setModelKeyElement(this);
		}
		if(middleLabel!=null)
		{
			componentCount++;
			m_middleLabel=new JLabel(middleLabel);
			m_lastComponent=m_middleLabel;
		}
		if(m_list2!=null)
		{
			componentCount++;
			m_list2.setModelKeyElement(this);
			m_lastComponent=m_list2;
		}
		
		// With no lists and no label, nothing is added to the row.
		if(componentCount>0)
		{
			int[] columnWeights=new int[componentCount];
			for(int i=0; i<componentCount; i++)
				columnWeights[i]=1;
			setColumnWeights(columnWeights);
		
			if(m_list1!=null)
			{
				FormElementConstraints constraints=getConstraints();
				constraints.weightx=0;
				constraints.anchor=FormElementConstraints.WEST;
				// If only list1 exists, it is last, so it spans the row and takes all the extra
				// width.
				if(m_list1.equals(m_lastComponent))
				{
					constraints.gridwidth=FormElementConstraints.REMAINDER;
					constraints.weightx=1;
				}
				addElement(m_list1, constraints);
				m_list1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				m_list1.addActionListener(this);
			}
			if(middleLabel!=null)
			{
				FormElementConstraints constraints=getConstraints();
				constraints.weightx=0;
				constraints.anchor=FormElementConstraints.WEST;
				if(m_middleLabel.equals(m_lastComponent))
				{
					constraints.gridwidth=FormElementConstraints.REMAINDER;
					constraints.weightx=1;
				}
				// Added with plain add, as the label is a JLabel rather than an option list
				// element.
				add(m_middleLabel, constraints);
				// Four pixels of padding on each side separate the label from the lists.
				m_middleLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			}
			if(m_list2!=null)
			{
				FormElementConstraints constraints=getConstraints();
				constraints.anchor=FormElementConstraints.WEST;
				// When present, list2 is always last, so it always spans the remainder with weight
				// 1.
				constraints.weightx=1;
				constraints.gridwidth=FormElementConstraints.REMAINDER;
				addElement(m_list2, constraints);
				m_list2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				m_list2.addActionListener(this);
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		ActionEvent e2 = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getModifiers());
		Object[] listeners = listenerList.getListeners(ActionListener.class);
	    for (int i = 0; i < listeners.length; i++) 
	    {
	        ((ActionListener)listeners[i]).actionPerformed(e2);
	    }	
	}
    public void resetToModelValue()  
    {
    	FormElementUtil.resetToModelValue(this);
    	super.resetToModelValue();
    }

	@Override
	public Object setValue(Object value)
	{
		// Single mode needs m_list1 to be non-null. Pair mode skips a missing first list, and the
		// method returns the given value, not null.
		if(m_list2==null)
			m_list1.setValue(value);
		else
		{
			Pair valuePair=(Pair) value;
			if(m_list1!=null)
				m_list1.setValue(valuePair.getFirst());
			m_list2.setValue(valuePair.getSecond());
		}
		
		return value;
	}

	@Override
	public Object getValue()
	{
		if(m_list2==null)
			return m_list1.getValue();
		else
		{
			// The first half of the Pair is null when there is no first list.
			return new Pair(m_list1==null ? null : m_list1.getValue(), m_list2.getValue());
		}
	}
}
