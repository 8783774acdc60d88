/*
 * Lets one form element or check box act as both the editor and the renderer of table cells. Each
 * render or edit call recolours the shared component from the table's selection state and the
 * model's editability, passes the cell value to FormElement.setValue or the DefaultCellEditor
 * delegate, and returns that component. While the component is in use as the live editor, other
 * cells are drawn by a separate plain renderer. Mouse clicks start editing only for check box
 * elements, text edits end only after validation passes, and the edited value is read back from
 * the element.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * One component serves as both editor and renderer, so every render call made while it is not
 * editing fully resets its colours, border and value before returning it.
 */
public class FormCellEditor extends DefaultCellEditor implements TableCellRenderer {
	/**
	 * Black when a rendered check box or option list cell has focus, gray otherwise.
	 */
	protected static Border m_noFocusBorder = LineBorder.createGrayLineBorder();
	protected static Border m_focusBorder = LineBorder.createBlackLineBorder();
	static Color m_textBackground = ColorFactory.TEXT_COLOR;
	static Color m_readTextBackground = ColorFactory.TABLE_CELL_UNEDITABLE_COLOR;
	public static final String TAB_DEL = "\t";
	
	private Color m_selectedBackground;
	private Color m_unselectedBackground;
	private boolean m_isSelected = false;
	private int  m_leftMargin = 0;
	private int  m_rightMargin = 0;
	private int  m_topMargin = 0;
	private int  m_bottomMargin = 0;
	
	protected FormManager m_formManager;
	private JTable m_table;
	private int   m_row;
	private int   m_column;
	private Object m_variant;
	private final DefaultTableCellRenderer m_editingRenderer = new DefaultTableCellRenderer();
	  
	public FormCellEditor(CheckBoxFE element, Color background) {
		super(element);
		// A single click is enough to start editing, for the mouse-started edits that
		// isCellEditable lets through.
		setClickCountToStart(1);
		m_unselectedBackground = background;
	}
	  
	public FormCellEditor(OptionListFE element, Color background) {
		super(element);
		setClickCountToStart(1);
		m_unselectedBackground = background;
	}
	
	// This constructor is for TextFieldFE only
	public FormCellEditor(TextFieldFE element, Color background) {
		super(element);
		setClickCountToStart(1);
		m_unselectedBackground = background;
		// Uses the look-and-feel focus-cell border so the field looks like a focused table cell
		// while editing.
		element.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
	}
	
	public FormCellEditor(JCheckBox checkBox, boolean withMargin) {
		super(checkBox);
		if (withMargin) {
			// Eight pixels of empty space on the left and right keep the box off the cell edges.
			Border marginBorder = new EmptyBorder(1, 8, 2, 8);
			checkBox.setBorder(marginBorder);
		}
	}
	  
	public void setUnselectedBackground(Color color) {
		m_unselectedBackground = color;
	}
	  
	public void setSelectedBackground(Color color) {
		m_selectedBackground = color;
	}
	  
	public void setFormManager(FormManager mgr) {
		m_formManager = mgr;
	}
	  
	public FormManager getFormManager() {
		return m_formManager;
	}
	  
	public void setVariant(Object value) {
		m_variant = value;
	}
	  
	public Object getVariant() {
		return m_variant;
	}

	public void setEnabled(boolean enable) {
		JComponent comp = (JComponent)getComponent();
		comp.setEnabled(enable);
	}

	/**
	 * Method required by TableCellRenderer interface.
	 * Returns a component that has been configured to display the specified value.
	 */
	public Component getTableCellRendererComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column)
	{
		if (table.isEditing() && table.getEditorComponent() == getComponent()) {
			// The shared component is in use as the editor, so other cells are drawn by a plain renderer.
			return m_editingRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		m_isSelected = isSelected;
		// Filled from the table only the first time, so a colour set earlier through
		// setSelectedBackground is kept.
		if (m_selectedBackground == null) {
		  m_selectedBackground = table.getSelectionBackground();
		}

		JComponent component = (JComponent)getComponent();
		if (component instanceof FormElement) {
			// Editability is asked of the model, so the view column is converted first; after
			// columns are dragged, view column 0 may be model column 2.
			int cIndex = table.convertColumnIndexToModel(column);
			boolean editable = table.getModel().isCellEditable(row, cIndex);
			// Selection colours apply only to cells that are both selected and editable; a
			// selected read-only cell keeps the table's normal colours.
			if (isSelected && editable) {
				
				component.setForeground(table.getSelectionForeground());
					component
						.setBackground(m_selectedBackground != null ? m_selectedBackground : table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				Color background = table.getBackground();
				
				component.setBackground(background);
			}
			if (component instanceof CheckBoxFE) {
				((CheckBoxFE)component).setCellEditable(editable);
		        Border border = (hasFocus) ? m_focusBorder : m_noFocusBorder;
		        ((CheckBoxFE)component).setTextCellBorder(border);
		        // The item's display string becomes the check box text and its boolean becomes the
		        // value, so setValue below receives a Boolean.
		        if (value instanceof BooleanComboItem) {
		        	((CheckBoxFE)component).setText(((BooleanComboItem)value).getDisplayString());
		        	value = ((BooleanComboItem)value).getBoolValue();
		        }
			} else if (component instanceof OptionListFE) {
				((OptionListFE)component).setCellEditable(editable);
		        Border border = (hasFocus) ? m_focusBorder : m_noFocusBorder;
		        ((OptionListFE)component).setTextCellBorder(border);
			} else if (component instanceof TextFieldFE) {
				((TextFieldFE)component).setCellEditable(editable);
				((TextFieldFE)component).setTextAlignment(SwingConstants.RIGHT);
				// Unselected text cells get the text colour when editable and the read-only colour
				// otherwise; a selected read-only cell keeps the table background set above.
				if (!isSelected || !editable) {
					if (!isSelected) {
						Color background = ((TextFieldFE)component).isCellEditable() ? m_textBackground : m_readTextBackground;
						component.setBackground(background);
					}
				}
			}
			((FormElement)component).setValue(value);
		} else if (component instanceof JCheckBox) {
			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				// A colour from the constructor or setUnselectedBackground wins over the table
				// background.
				component.setBackground(m_unselectedBackground != null ?
					m_unselectedBackground: table.getBackground());
			}
			delegate.setValue(value);
		}

		return component;
	}
  
	/**
	 * Method required by TableCellEditor interface.
	 * Returns a component that has been configured to be used when the user
	 * wants to edit the cell.
	 */
	public Component getTableCellEditorComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				int row, 
				int column) 
	{
		m_isSelected = isSelected;
		m_row = row;
		m_column = column;
		m_table = table;
		if (m_selectedBackground == null) {
		  m_selectedBackground = table.getSelectionBackground();
		}

		JComponent component = (JComponent)getComponent();
		if (component instanceof FormElement) {
			// Unlike rendering, editing uses selection colours whenever the cell is selected,
			// without checking editability.
			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
				if (component instanceof TextFieldFE) {
					((TextFieldFE)component).setTextAlignment(SwingConstants.RIGHT);
				}
			} else {
				component.setForeground(table.getForeground());
				Color background = table.getBackground();
				
				if (component instanceof TextFieldFE) {
					background = ((TextFieldFE)component).isCellEditable() ? m_textBackground : m_readTextBackground;
				}
				component.setBackground(background);
			}
			if (component instanceof CheckBoxFE) {
		        ((CheckBoxFE)component).setTextCellBorder(m_focusBorder);
		        if (value instanceof BooleanComboItem) {
		        	((CheckBoxFE)component).setText(((BooleanComboItem)value).getDisplayString());
		        	value = ((BooleanComboItem)value).getBoolValue();
		        }
			}
			((FormElement)component).setValue(value);
			// Selecting all text means the first typed character replaces the old value.
			if (component instanceof JTextField) {
				((JTextField)component).setSelectionColor(table.getSelectionBackground());
				((JTextField)component).selectAll();
			}
		} else if (component instanceof JCheckBox) {
			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				component.setBackground(m_unselectedBackground != null ?
					m_unselectedBackground: table.getBackground());
			}
			delegate.setValue(value);
		}
		return component;
	}
  
	public boolean isCellEditable(EventObject anEvent) {
		// Mouse clicks only start editing on check box form elements
		if (anEvent instanceof MouseEvent) {   	
			Component component = getComponent();
			if (component instanceof FormElement) {
				if (component instanceof CheckBoxFE) {
					return true;
				} else {
					return false;
				}
			}
		}
	    // Non-mouse events, and mouse events on components that are not form elements, follow
	    // DefaultCellEditor, which with the click count of one starts on a single click.
	    return super.isCellEditable(anEvent);
	}
  
	public boolean stopCellEditing() {
		Component component = getComponent();
		if (component instanceof TextFieldFE) {
			boolean stat = ((TextFieldFE)component).validateTextField();
			// A failed validation returns false without firing editingStopped, so the table stays
			// in edit mode and the field stays open.
			if (!stat) {
				return false;
			} 
				
		}
		return super.stopCellEditing();
	}
  
	public void fireEditingStopped() {
		super.fireEditingStopped();
	}
  
	public Object getCellEditorValue() {
		Component component = getComponent();
		if (component instanceof FormElement) {
			Object value = ((FormElement)component).getValue();
			// The element's own getValue result is what the table writes back to its model when
			// editing stops.
			return ((FormElement)component).getValue();
		} else {
			return super.getCellEditorValue();
		}
	}
  
	public void activatePicker() {
	}
}
