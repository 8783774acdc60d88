/*
 * A data table that sets up the shared Table base with a 9-point font, grid lines, single-interval
 * selection, and a GroupableTableHeader with reordering and resizing both off. Key input is
 * filtered to digits, deletion, tab, the arrows and the copy, paste and select-all keys, and every
 * other key is consumed. Edits reach the controller's data cache. When editing stops, a pending
 * multi-cell selection in ViewDataTableModel is written column by column. Paste turns off model
 * edit events while the base table handles it. Delete pushes the editor's value into the selected
 * block. Hover text shows the cell value, with an incomplete-data note when it contains '*'.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.MultiLineToolTip;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ViewDataTable extends Table {
	
	PulseMainController m_pulseMainController;
	/** Preferred width given to columns created from the model. */ 
	public static final int DEFAULT_COLUMN_WIDTH = 55;	
	public static final int DEFAULT_CROSSTAB_COLUMN_WIDTH = 80;
	
    public ViewDataTable() {
    }

    public ViewDataTable(
        final FormManager mgr, 
        final PulseMainController control,
	final AbstractCrosstabTableModel model, 
	final TableColumnModel cmodel, 
	final int startColumn,
	final boolean setParentSize, 
	final boolean setMaxWidth, 
	final boolean calculateOnChange, 
	final boolean hideColumnTitle,
	final boolean enableCellSelection,
	final boolean showVerticalLine,
	final boolean showHorizontalLine,
	final boolean getRendererEditorFromModel) {
        super(mgr, model, cmodel, startColumn, setParentSize, setMaxWidth, calculateOnChange,
            hideColumnTitle, enableCellSelection, showVerticalLine, showHorizontalLine, getRendererEditorFromModel);
		m_pulseMainController = control;

		setFont(FontFactory.getRegularFont(9));
    	setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    	setGridColor(ColorFactory.TABLE_GRID_COLOR);
    	setShowVerticalLines(true);
    	setShowHorizontalLines(true);
		
		// One adapter serves both the table body and the header.
		FocusRequesterMouseAdapter mouseAdapter = new FocusRequesterMouseAdapter(m_pulseMainController, false);
		addMouseListener(mouseAdapter);
		
        // The header is built on columnModel, the same column model the table uses.
        GroupableTableHeader tableHeader = new GroupableTableHeader(columnModel);    
        
		// Attach listener to make focus go to the cell when 
		// a column header is clicked
		
        tableHeader.addHeaderListener(mouseAdapter);		
        // prevent column resizing...
        tableHeader.setResizingAllowed(false);
        setTableHeader(tableHeader);
	}

    public int getPreferredRowHeight(int rowIndex, int margin) {
        // Starts from the current row height and takes the tallest renderer plus 2*margin, then
        // caps the result at MAX_ROW_HEIGHT. For example, a row height of 16 gives 14 whatever the
        // renderers report.
        int height = getRowHeight();
        for (int c=0; c<getColumnCount(); c++) {
	    	TableCellRenderer renderer = getCellRenderer(rowIndex, c);
	    	Component comp = prepareRenderer(renderer, rowIndex, c);
	    	// A null component still counts as 2*margin.
	    	int h = 2 * margin;
	    	if (comp != null)
	    		h += comp.getPreferredSize().height;
		    height = Math.max(height, h); 		    	
    	}
    	return Math.min(height, IconableButtonRenderer.MAX_ROW_HEIGHT);
    }
	
	public void editingStopped(ChangeEvent e) {
        // A start column of -1 or lower means no multi-cell selection is pending.
        if (((ViewDataTableModel)getModel()).m_multiCellSelectionStartColumn > -1) {
		    // this is a multicell selection.  Iterate through it.
		    for (int i = ((ViewDataTableModel)getModel()).m_multiCellSelectionStartColumn; 
		      i <= ((ViewDataTableModel)getModel()).m_multiCellSelectionEndColumn; i++) {
		      // A column is written only when the selection's day index equals the cache's
		      // summary-selected day. Every column uses m_multiCellSelectionEndRow as its row.
		      if (((ViewDataTableModel)getModel()).m_multiCellSelectionDayIndex == m_pulseMainController.getPulseDataCache().getSummarySelectedDay()) {
		      	((ViewDataTableModel)getModel()).setValueAtController(((ViewDataTableModel)getModel()).m_multiCellSelectionValue, 
		      	((ViewDataTableModel)getModel()).m_multiCellSelectionEndRow, i, true, true, false);
		     	}
		    }		
		}
		// The base method, which commits the edited cell, runs after the multi-cell writes.
		super.editingStopped(e);
		
    }
    
	  /* (non-Javadoc)
	   * @see javax.swing.JTable#createDefaultColumnsFromModel()
	   */
	  public void createDefaultColumnsFromModel() {
	    // Unlike the JTable version, this skips model columns before getStartColumn() and keeps
	    // the model index on each column. With start 2 and 5 model columns, the view shows model
	    // columns 2, 3 and 4, each 55 wide.
	    TableModel m = this.getModel();
	        if (m != null) {
	            // Remove any current columns
	            TableColumnModel cm = this.getColumnModel();
	            while (cm.getColumnCount() > 0) {
	                // Index 0 is always removed until none is left, because the indices shift
	                // after each removal.
	                cm.removeColumn(cm.getColumn(0));
	            }
	 
	            // Create new columns from the data model info
	            for (int i = this.getStartColumn(); i < m.getColumnCount(); i++) {
	            	TableColumn newColumn = new TableColumn(i);
	            	newColumn.setPreferredWidth(DEFAULT_COLUMN_WIDTH);
	            	
	                this.addColumn(newColumn);
	            }
	        }
	    }

	public boolean getIsDoneDisplayingPage()
	{
		// A table built with the no-argument constructor has no controller and reports false.
		if(m_pulseMainController == null)
			return false;
		return m_pulseMainController.getIsDoneDisplayingPage();
	}

	protected void processKeyEvent(KeyEvent e)
	{
		char c = e.getKeyChar();
		int keyCode = e.getKeyCode();
		
		PulseApplet.debug("processKeyEvent(): " + "c=" + c + " (int)c= " + (int)c + " keyCode=" + keyCode);
		
		// KEY_TYPED events carry VK_UNDEFINED as their key code, so a typed character passes only
		// if it is a digit. Pressed and released events pass by key code, so C, V and A pass even
		// without Ctrl.
		if( ('0' <= c && c <= '9')||
			keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE ||
			keyCode == KeyEvent.VK_TAB ||
			keyCode == KeyEvent.VK_CONTROL || 
			keyCode == KeyEvent.VK_C || keyCode == KeyEvent.VK_V || 
			keyCode == KeyEvent.VK_A ||
			keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT ||
			keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)
		{
			// Ctrl+V paste
			if((c == '\u0016') && (keyCode == KeyEvent.VK_V)) 
			{
				// Only KEY_PRESSED is handled. Other Ctrl+V events fall through, neither processed
				// nor consumed.
				if (e.getID() == KeyEvent.KEY_PRESSED) 
				{
					( (ViewDataTableModel) getModel()).m_fireEventsForEdit = false;
					super.processKeyEvent(e);
					( (ViewDataTableModel) getModel()).m_fireEventsForEdit = true;
					m_pulseMainController.getPulseDataCache().setEditingMode(true);
					m_pulseMainController.getPulseDataCache().invalidateHistoryTraceCubes();
				}
			}
			else
			{
				if(keyCode == KeyEvent.VK_DELETE  || keyCode == KeyEvent.VK_BACK_SPACE)
				{
					super.processKeyEvent(e);
					// The base handling runs first, then doDelete writes the editor's value.
					doDelete(e);
				}
				else
				{
					super.processKeyEvent(e);
				}
			}
		}
		else
		{
			PulseApplet.debug("\nCHOMP! ViewDataTable has consumed keyChar=" + c + " keyCode=" + keyCode);
			e.consume(); // for the other cases, 'chomp' the keyEvent such that it doesn't get propagated.
		}
	}

	public void doDelete(KeyEvent e)
	{	
		TableCellEditor editor = getCellEditor();
		// value stays null when no editor is active.
		Object value = null;
		if(editor != null)
		{	
			value = editor.getCellEditorValue();
		}
		// A sum over 2 means more than one cell: a 1x1 selection sums to 2 and a 2x1 selection to
		// 3.
		if(getSelectedRowCount() + getSelectedColumnCount() > 2)
		{
			int startRow = getSelectedRow();
			int startColumn = getSelectedColumn();
			// For example, rows 3 to 5 give a start of 3 and a count of 3, so the end is 3+3-1=5.
			int endRow = startRow + getSelectedRowCount() - 1;
			int endColumn = startColumn + getSelectedColumnCount() - 1;
			// column indices need to be mapped to the model if a mouse re-ordering of columns has taken place
			startColumn = convertColumnIndexToModel(startColumn); 
			endColumn = convertColumnIndexToModel(endColumn); 
			( (AbstractCrosstabTableModel) getModel()).setValueToMultiSelection(value, startColumn, endColumn, startRow, endRow);
			
		}
		else
		{
			// For a single cell, the value goes to the editing cell, not the selected one.
			setValueAt(value, editingRow, editingColumn);
		}
		( (ViewDataTableModel) getModel()).fireTableCellUpdated(editingRow, editingColumn);
	}
	
	public JToolTip createToolTip() {
        // A multi-line tooltip lets the incomplete-data note from getToolTipText show on its own
        // line.
        return new MultiLineToolTip();
    }

	public String getToolTipText(MouseEvent e) {
	    String tip = null;
	    Point p = e.getPoint();
	    int rowIndex = rowAtPoint(p);
	    int colIndex = columnAtPoint(p);
	    // The view column is mapped to its model index before the model's three-argument
	    // getValueAt is called with false.
	    Object value = ( (ViewDataTableModel) getModel()).getValueAt(rowIndex,
	    	convertColumnIndexToModel(colIndex), false);
	    // "" + value turns null into "null", which is why null is tested separately.
	    String valueString = "" + value;
	    
	    if (value != null && valueString.length() > 0) {
	        tip = valueString;
	        // values marked with '*' get an incomplete-data note
	        if (tip.indexOf("*") != -1) {
	        	// The note goes after a line break, with the localized text looked up from the
	        	// resource bundle.
	        	tip = tip + "\n" + 
                "*" + 
                m_pulseMainController.getLocalizer().i18n(
                "com.obritix.web.fs.l10n.PulseBundle", "INCOMPLETE_DATA");
	        }	         
	    }
	    return tip;
	}
}
