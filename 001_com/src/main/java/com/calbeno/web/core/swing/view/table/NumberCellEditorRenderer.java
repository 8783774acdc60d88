/*
 * Lets one object both edit and draw numeric table cells. The constructor picks an integer or
 * decimal Validator from the DataValueConstraints, wraps a centered text field in a
 * DefaultCellEditor, and binds Enter, Tab, their Shift forms and Escape on it. While editing,
 * document events set m_valueHasChanged and repaint the table, so the renderer shows the typed
 * text in the selected editable cells it draws as a preview. On a valid stop the editor cancels
 * its delegate and writes the converted value itself to the recorded selection, where multi-cell
 * writes are limited to model columns this instance has drawn or edited. The NavigationAction
 * constants then move the selection to the next or previous editable cell.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DecimalValidator;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.core.swing.util.Validator;
import com.obritix.web.core.swing.util.ValidatorException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A number-editing/rendering table cell editor and renderer.
 */
public class NumberCellEditorRenderer implements TableCellEditor, TableCellRenderer, DocumentListener {
	
	/**
	 * Counts constructed instances across the whole class, so each editor text field gets a
	 * distinct name: editorField0, then editorField1 and so on.
	 */
	private static int cEditorInstanceCount = 0;	
	
	private static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false);
	private static final KeyStroke SHIFT_ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.SHIFT_DOWN_MASK,false);
	private static final KeyStroke TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0,false);
	private static final KeyStroke SHIFT_TAB = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_DOWN_MASK,false);
	private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
	
    /**
     * Action map keys; each is a distinct Object, so they can't collide with keys already present
     * in the text field's maps.
     */
    private static final Object PROCESS_ENTER_COMMAND = new Object();
    private static final Object PROCESS_SHIFT_ENTER_COMMAND = new Object();
    private static final Object PROCESS_TAB_COMMAND = new Object();
    private static final Object PROCESS_SHIFT_TAB_COMMAND = new Object();
    private static final Object PROCESS_ESCAPE_COMMAND = new Object();  
    
    /**
     * Decimal places allowed by the DecimalValidator that is built for FloatingPoint columns.
     */
    private static final int MAX_DECIMAL_DIGITS = 2;
    
    protected final FormManager m_formManager;
	protected final DefaultCellEditor m_editor;
    protected final TableCellRenderer m_renderer;
    private final DataValueConstraints m_constraints;
    protected final Validator m_validator;
    private JTable m_table;
    /**
     * Set by document edits made while the table is editing, and cleared when editing starts,
     * stops or is canceled. stopCellEditing writes only when it is set, and the renderer shows the
     * raw editor text only when it is set.
     */
    protected boolean m_valueHasChanged = false;
    /**
     * Model indices of every column this instance has rendered or edited. applyValueToSelection
     * skips selected columns not in this set, so a multi-cell edit doesn't write into columns
     * drawn by another renderer.
     */
    private final Set<Integer> m_modelColumnIndices = new HashSet<>();
    
    
    /** 
     * Rows selected when editing last started or the editor component last gained permanent focus.
     */
    private int[] m_editingRows;

    /** 
     * Columns selected when editing last started or the editor component last gained permanent focus.
     */
    private int[] m_editingColumns;
    
    /**
     * focus listener to be attached to editor components. It records the selected rows/columns when the editor gains focus.
     */
    private final FocusListener m_editorComponentFocusListener;

	private final JTextField m_editorComponent;
	
	public NumberCellEditorRenderer(FormManager mgr, int length, boolean required, DataValueConstraints constraints) {
		m_formManager = mgr;
		m_constraints = constraints;
		// The counter is post-incremented, so the first instance gets editorField0.
		m_editorComponent = FormElementFactory.createTextField("editorField" + cEditorInstanceCount++, length);
        m_editorComponent.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Integer and ForcedInteger share an IntegerValidator, FloatingPoint gets a
        // DecimalValidator with two decimal places, and any other data type fails construction
        // with IllegalArgumentException.
        switch(constraints.getDataType()) {
        	case Integer:
        	case ForcedInteger:
                // Bounds are narrowed with intValue() for the integer validator, so a bound of
                // 10.0 becomes 10; a null bound stays null.
                Integer minValue = constraints.getMinValue() == null ? null : constraints.getMinValue().intValue();
                Integer maxValue = constraints.getMaxValue() == null ? null : constraints.getMaxValue().intValue();
        		 m_validator = new IntegerValidator(minValue, maxValue, required, m_formManager);
        		break;

        	case FloatingPoint:					
        		m_validator = new DecimalValidator(constraints.getMinValue(), constraints.getMaxValue(), MAX_DECIMAL_DIGITS, required, m_formManager);
        		break;
        		
			default:
				throw new IllegalArgumentException("Invalid data type "+ constraints.getDataType());
        }

        // Registered once for the lifetime of the text field; the callbacks read m_table, which is
        // only set when the first edit starts.
        m_editorComponent.getDocument().addDocumentListener(this);
        
        Action stopEditAndNavNext = new StopEditingAndNavigate(NavigationAction.SelectNextEditableCell);
        Action stopEditAndNavPrevious = new StopEditingAndNavigate(NavigationAction.SelectPreviousEditableCell);
        
        InputMap inputMap = m_editorComponent.getInputMap();
        ActionMap actionMap = m_editorComponent.getActionMap();
        
        // Enter and Tab end the edit and move forward, while Shift+Enter and Shift+Tab end it and
        // move back; all of them are bound in the input map used while the field has focus.
        inputMap.put(ENTER,PROCESS_ENTER_COMMAND);
        actionMap.put(PROCESS_ENTER_COMMAND, stopEditAndNavNext);
        inputMap.put(SHIFT_ENTER,PROCESS_SHIFT_ENTER_COMMAND);
        actionMap.put(PROCESS_SHIFT_ENTER_COMMAND, stopEditAndNavPrevious);
        inputMap.put(TAB,PROCESS_TAB_COMMAND);
        actionMap.put(PROCESS_TAB_COMMAND, stopEditAndNavNext);
        inputMap.put(SHIFT_TAB,PROCESS_SHIFT_TAB_COMMAND);
        actionMap.put(PROCESS_SHIFT_TAB_COMMAND, stopEditAndNavPrevious);
        
        // Escape discards the typed text through cancelCellEditing.
        inputMap.put(ESCAPE,PROCESS_ESCAPE_COMMAND);
        actionMap.put(PROCESS_ESCAPE_COMMAND, new CancelCellEditing());              
        
        // Created through overridable hooks so subclasses can supply another editor or renderer;
        // the hooks run inside this constructor.
        m_editor = createCellEditor(m_editorComponent);
        m_renderer = createCellRenderer();
        
        // Only permanent focus gains refresh the recorded selection; a temporary gain keeps the
        // rows and columns recorded before it.
        m_editorComponentFocusListener = new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (!e.isTemporary()) {
                    m_editingRows = m_table.getSelectedRows();
                    m_editingColumns = m_table.getSelectedColumns();
                }
            }
        };
		
	}
	
	/**
	 * Sets copy & paste up specifically for the underlying editor component.
	 */
	public void setCopyPasteActions(final Action copyAction, final Action pasteAction) {
	    InputMap inputMap = m_editorComponent.getInputMap();
        ActionMap actionMap = m_editorComponent.getActionMap();
        
        final KeyStroke CTRL_C = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, false);
        final Object PROCESS_COPY_COMMAND = new Object();
        
        // Ctrl+C first tries to stop editing, and runs the copy action only if the typed value was
        // valid and committed.
        inputMap.put(CTRL_C,PROCESS_COPY_COMMAND);
        actionMap.put(PROCESS_COPY_COMMAND, new StopEditingAndPerformAction(copyAction));
        
        final KeyStroke CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, false);
        final Object PROCESS_PASTE_COMMAND = new Object();
        
        // Ctrl+V instead discards any typed text before the paste action runs.
        inputMap.put(CTRL_V,PROCESS_PASTE_COMMAND);
        actionMap.put(PROCESS_PASTE_COMMAND, new CancelEditingAndPerformAction(pasteAction));    
	}
	
	/**
	 * Tries to unset copy & paste for the underlying editor component. 
	 */
    public void clearCopyPasteActions() {
        InputMap inputMap = m_editorComponent.getInputMap();
        
        final KeyStroke CTRL_C = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, false);
        // Only the keystroke bindings are removed; the action map entries put by
        // setCopyPasteActions stay but can no longer be reached through these keys.
        inputMap.remove(CTRL_C);
        
        final KeyStroke CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, false);
        inputMap.remove(CTRL_V);
    }
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
	    
	    // The table and its current selection are recorded here. stopCellEditing later writes to
	    // these rows and columns, unless the focus listener has refreshed them in between.
	    m_table = table;
	    m_editingRows = table.getSelectedRows();
	    m_editingColumns = table.getSelectedColumns();

	    // Stored as a model index, so moving columns in the view doesn't change which columns
	    // count as this instance's.
	    m_modelColumnIndices.add(table.convertColumnIndexToModel(column));
	    
	    // Reset so that each new edit starts out as unchanged.
	    m_valueHasChanged = false;
	    
	    Object valueToEdit = value;
	    // Doubles in FloatingPoint columns go through the validator's string form, so the field
	    // shows the same formatting the renderer uses; other values are passed to the delegate
	    // unchanged.
	    if (m_constraints.getDataType() == DataType.FloatingPoint && value instanceof Double) {
	        valueToEdit = m_validator.convertToString(value);
	    }
	    
        Component c = m_editor.getTableCellEditorComponent(table, valueToEdit, isSelected, row, column);
        
        // Selecting all of the text lets the first keystroke replace the old value.
        if (c instanceof javax.swing.JTextField) {
        	((javax.swing.JTextField)c).selectAll();
        }
        
        // The same text field comes back for every edit, so removing before adding keeps a single
        // copy of the focus listener on it.
        synchronized(c) {
    		c.removeFocusListener(m_editorComponentFocusListener);
    		c.addFocusListener(m_editorComponentFocusListener);	        	
        }
        
		return c; 
	}
	
	@Override
	public void addCellEditorListener(CellEditorListener listener) {
		m_editor.addCellEditorListener(listener);
	}
	
	/**
	 * This listener will be added directly to the editor component.
	 */
	public void addKeyListener(KeyListener listener) {
		m_editorComponent.addKeyListener(listener);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener listener) {
		m_editor.removeCellEditorListener(listener);
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return m_editor.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return m_editor.shouldSelectCell(anEvent);
	}

	/**
	 * Returns the converted object that the editor is editing, or the editor's internal value if something goes wrong.
	 * Note: if the edited value cannot be converted, the edited String value is returned. 
	 */
	@Override
	public Object getCellEditorValue() {
	    
	    try {
	        // The delegate returns the field's text, and the validator turns it into the typed
	        // value; on ValidatorException that text is returned unchanged.
	        return m_validator.convertToObject(m_editor.getCellEditorValue().toString());
	    } catch (ValidatorException vex){
	        return m_editor.getCellEditorValue();
	    }
	}

	@Override
	public boolean stopCellEditing() {
		String editorValue = m_editor.getCellEditorValue().toString();
		// An invalid value returns false, which leaves the editor open so the value can be
		// corrected.
		boolean isValid = m_validator.validate(editorValue);

		if (!isValid) {
			return false;
		} else {
			// The delegate is canceled rather than stopped, so the table removes the editor
			// without writing the edited cell itself. This method then writes the value, read
			// after the cancel from the text field, which still holds the typed text.
			m_editor.cancelCellEditing();
			// An unchanged value writes nothing, so moving through a cell with Tab leaves the
			// model untouched.
			if (m_valueHasChanged) {
                // m_editingRows and m_editingColumns are recorded when editing starts and
                // refreshed by the focus listener.
                applyValueToSelection(m_table, getCellEditorValue(), m_editingRows, m_editingColumns);
				m_valueHasChanged = false;
			}
			return true;
		}
	}
	
    /**
     * Attempt to apply passed-in value to appropriate row/column/s.
     */
	protected void applyValueToSelection(JTable theTable, Object theValue, int[] theRows, int[] theColumns) {
	    
	    //if only one cell is selected
	    if (theRows.length <= 1 && theColumns.length <= 1) {
	        // With at most one recorded row and one recorded column, the value goes to the table's
	        // selected row and column as read now, not to the recorded arrays.
	        theTable.setValueAt(theValue, theTable.getSelectedRow(), theTable.getSelectedColumn());
	        
	    } else {
	        // apply value to entire selection, but only if the cell is editable per the table model!
	        
	        for (int columnIndex : theColumns) {
	            
	            // View indices from the selection are converted first, because the set holds model
	            // indices.
	            final int modelColumn = theTable.convertColumnIndexToModel(columnIndex);
	            
	            if (!m_modelColumnIndices.contains(modelColumn)) {
	                // only the same type of columns as this renderer/editor got created for may be edited.
	                continue;
	            }
	            
	            for (int rowIndex : theRows) {
	                // Each cell is still checked for editability, so locked cells inside a
	                // selected block keep their values.
	                if (theTable.isCellEditable(rowIndex, columnIndex)) {
	                    theTable.setValueAt(theValue, rowIndex, columnIndex);
	                }
	            }
	        }
	    }
	}

	@Override
	public void cancelCellEditing() {
	    // Clearing the flag makes the renderer stop showing the typed text; the repaint then
	    // redraws those preview cells with the model values.
	    m_valueHasChanged = false;
		m_editor.cancelCellEditing();
		
		m_table.repaint();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
        // Rendering also adds the column to the set, so a column becomes eligible for multi-cell
        // writes once it has been drawn, even if it was never edited.
        m_modelColumnIndices.add(table.convertColumnIndexToModel(column));
		boolean isEditable = table.isCellEditable(row, column);
		Object valueToDisplay = value;
		// During a changed edit, every selected editable cell drawn here shows the raw editor
		// text, as a live preview of what stopCellEditing will write to the selection.
		if (isSelected && isEditable && table.isEditing() && m_valueHasChanged) {
		    valueToDisplay = m_editor.getCellEditorValue();
		} else {
			/* if data is float type, run the value through m_validator.convertToString() 
			 * so that the value is displayed with the correct decimal separator */
			if (m_constraints.getDataType() == DataType.FloatingPoint)
				if (value instanceof Double) {
					valueToDisplay = m_validator.convertToString(value);
				}
		}
		
		Component c = m_renderer.getTableCellRendererComponent(table, valueToDisplay, isSelected, hasFocus, row,column);
		
		// Colors are set after the delegate renderer has run, replacing the ones it picked.
		setRendererComponentBackgroundAndForeground(c, table, isEditable, isSelected);
		if (c instanceof JLabel) {
			// right-align the number with a small right margin
			JLabel l = (JLabel)c;
			l.setHorizontalAlignment(SwingConstants.RIGHT);
			l.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		}
		
		return c;
	}

    protected void setRendererComponentBackgroundAndForeground(Component c, JTable table, boolean isEditable, boolean isSelected) {
        // Uneditable takes precedence over selected, so a selected locked cell still gets the
        // uneditable background with the normal foreground.
        if (!isEditable) {
            c.setForeground(table.getForeground());
            c.setBackground(ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);	            
        } else if (isSelected) {
            c.setForeground(table.getSelectionForeground());
            c.setBackground(table.getSelectionBackground());
        } else {
            c.setForeground(table.getForeground());
            c.setBackground(ColorFactory.TEXT_COLOR);
        }
    }
	
	/**
	 * Attribute changes don't alter the text, so they don't count as an edit.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// only edits made while the table is editing count as a changed value
		if (m_table.isEditing()) {
			m_valueHasChanged = true;
		}
		// Repaints even when the table isn't editing.
		m_table.repaint(); //so the renderer shows the edited value
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		if (m_table.isEditing()) {
			m_valueHasChanged = true;
		}
		m_table.repaint(); //so the renderer shows the edited value
	}
	
	private class CancelCellEditing extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			NumberCellEditorRenderer.this.cancelCellEditing();
		}
	}	
	
    /**
     * Bound to Ctrl+V: it discards the edit first, then runs the chained action with the same
     * event.
     */
    private class CancelEditingAndPerformAction extends AbstractAction {
        private final Action m_action;
     
        public CancelEditingAndPerformAction(Action chainedAction) {
            m_action = chainedAction;
        }
        
        @Override
        public void actionPerformed(ActionEvent ae) {
            NumberCellEditorRenderer.this.cancelCellEditing();
            m_action.actionPerformed(ae);
        }
    } 
    
    /**
     * Bound to Ctrl+C: the chained action runs only when stopCellEditing succeeded, so an invalid
     * value blocks the copy and leaves the editor open.
     */
    private class StopEditingAndPerformAction extends AbstractAction {
        private final Action m_action;
     
        public StopEditingAndPerformAction(Action chainedAction) {
            m_action = chainedAction;
        }
        
        @Override
        public void actionPerformed(ActionEvent ae) {
            if (NumberCellEditorRenderer.this.stopCellEditing()) {
                m_action.actionPerformed(ae);
            }
        }
    }    	
	
	/**
	 * Bound to Enter, Tab and their Shift forms. Navigation happens only after a successful stop
	 * and once a table has been recorded.
	 */
	private class StopEditingAndNavigate extends AbstractAction {
		
		private final NavigationAction m_navigationAction;
	    
		public StopEditingAndNavigate(NavigationAction navAction) {
			m_navigationAction = navAction;
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			if (NumberCellEditorRenderer.this.stopCellEditing() && m_table != null) {
				 m_navigationAction.navigate(m_table);
			}
		}
	}
	
	//navigation logic: moves the selection to the next/previous editable cell, wrapping around the table
	private enum NavigationAction {
		SelectNextEditableCell {
			@Override
			public void navigate(JTable table){
				// The guard blocks re-entry: a nested call made while a scan is running, from any
				// instance, returns without moving the selection.
				if (c_NavigationInProgress) {
					return;
				}
				c_NavigationInProgress = true;
                
                // The scan starts from the lead cell of the row and column selection models.
                final int originalRow = table.getSelectionModel().getLeadSelectionIndex();
                final int originalColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                
                int currentRow = originalRow;
                // Scans row by row and wraps around. In a table with 4 rows and 3 columns,
                // starting from (1,2), the first candidate is column 3, which wraps to (2,0);
                // starting from (3,2), it wraps to (0,0). If no other cell is editable, the loop
                // ends back at the start cell and the selection stays as it was.
                for (int currentColumn = originalColumn + 1; 
                     currentRow != originalRow || currentColumn != originalColumn;
                     currentColumn++) { 
                	
                    if ( currentColumn >= table.getColumnCount() ) {
                        currentColumn = 0;
                        currentRow++;
                    }
                    
                    if (currentRow >= table.getRowCount()) {
                        currentRow = 0;

                    }
                    
                    if (table.isCellEditable(currentRow, currentColumn)) {
                        // With both flags false, changeSelection clears the old selection and
                        // selects just this cell, which also makes it the new lead.
                        table.changeSelection(currentRow, currentColumn, false, false);
                        break;
                    }
                }
                // Cleared after the scan, whether or not an editable cell was found.
                c_NavigationInProgress = false;
			}
		},	
	    SelectPreviousEditableCell {
	        @Override
	        public void navigate(JTable table) {
				if (c_NavigationInProgress) {
					return;
				}
				c_NavigationInProgress = true;
				
                final int originalRow = table.getSelectionModel().getLeadSelectionIndex();
                final int originalColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                
                int currentRow = originalRow;
                // Mirror of the forward scan. In a table with 4 rows and 3 columns, starting from
                // (0,0), column -1 wraps to column 2 and row -1 wraps to row 3, so the first
                // candidate is the last cell (3,2).
                for (int currentColumn = originalColumn - 1; 
                     currentRow != originalRow || currentColumn != originalColumn;
                     currentColumn--) { 
                	
                    if (currentColumn < 0 ) {
                        currentColumn = table.getColumnCount() - 1;
                        currentRow--;
                    }
                    
                    if (currentRow < 0) {
                        currentRow = table.getRowCount() - 1;

                    }
                    
                    if (table.isCellEditable(currentRow, currentColumn)) {
                        table.changeSelection(currentRow, currentColumn, false, false);
                        break;
                    }
                }
                c_NavigationInProgress = false;	            
	        }
	    };
		/**
		 * Each constant supplies its own scan direction.
		 */
		public abstract void navigate(JTable table);
	}
	
    /**
     * Hook for subclasses; by default it wraps the given field in a plain DefaultCellEditor.
     */
    protected DefaultCellEditor createCellEditor(JTextField editorComponent) {
        return new DefaultCellEditor(editorComponent);
    }
    
    protected TableCellRenderer createCellRenderer() {
        return new DefaultTableCellRenderer();
    }
    
    /**
     * Returns the validator chosen in the constructor, which is also the one used for all
     * conversions here.
     */
    public Validator getValidator() {
        return m_validator;
    }
	
	/**
	 * Shared by both navigation directions and by all instances; it is set only for the duration
	 * of a scan.
	 */
	private static boolean c_NavigationInProgress = false;
}
