/*
 * Table column model that keeps only a window of the columns offered to it and gives each kept
 * column a number or decimal renderer and editor by its position. Columns before the start
 * position are counted and dropped, and with a positive end position, columns from that position
 * on are dropped. Positions 0 and 1 get number editors and position 2 gets decimal editors; other
 * kept columns keep the table's defaults.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.FormEditorFactory;
import com.calbeno.web.core.swing.view.ViewUtils;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * ScaleModelTableColumnModelAdapter --
 *        this table column model sets the formatting
 *        on the columns depending on what is displayed
 *        in the column itself
 */
public class ScaleModelTableColumnModelAdapter extends DefaultTableColumnModel {
    
    private final FormManager   m_formManager;
    private final int           m_startColumn;
    private final int           m_endColumn;
    /**
     * Counts every column offered, including the dropped leading ones, so the switch works on the
     * overall position. Columns past the end limit are not counted.
     */
    private int                 m_columnCount = 0;
    
    public ScaleModelTableColumnModelAdapter(FormManager mgr, TimeIntervalAtTime viewInterval,
    										 int startColumn, int endColumn) {
        // Setup
    	m_formManager               = mgr;
    	m_startColumn               = startColumn;
    	m_endColumn                 = endColumn;
    }
    
    @Override
    public void addColumn(TableColumn tc) {
    	// An end of 0 or less means no upper limit. E.g. start 1 and end 3 with five columns
    	// offered: column 0 is dropped, 1 and 2 are kept, and 3 and 4 are dropped.
    	if (m_endColumn > 0) {
	    	if (m_columnCount >= m_endColumn) {
	    		return;
	    	}
    	}
    	
    	// Skipped columns still advance the count, so later columns keep their overall position.
    	if (m_columnCount < m_startColumn) {
    		m_columnCount++;
    		return;
    	}
    	
        //----------------------------------
        // Figure out what type of editor to
        // use...
        //----------------------------------
        FormCellEditor renderer       = null;
        FormCellEditor editor     = null;
		
		switch (m_columnCount) {
		case 0:
		case 1:
			// Renderer and editor come from the same factory call, but the editor passes 0 where
			// the renderer passes null, and only the editor is given the form manager.
			renderer = FormEditorFactory.getCenterAlignedNumberEditor(5,
                                                          null,
                                                          null,
                                                          false);
	        editor = FormEditorFactory.getCenterAlignedNumberEditor(5,
	                                                          0,
	                                                          null,
	                                                          false);
	        editor.setFormManager(m_formManager);
			break;
		case 2:
			renderer = FormEditorFactory.getCenterAlignedDecimalEditor(5,
                                                          2,
                                                          null,
                                                          null,
                                                          false,
                                                          true,
                                                          m_formManager);
	        // The editor passes 8 where the renderer passes 2; both receive the form manager
	        // through the factory.
	        editor = FormEditorFactory.getCenterAlignedDecimalEditor(5,
	        											   8,
	                                                       null,
	                                                       null,
	                                                       false,
	                                                       true,
	                                                       m_formManager);
			break;
		}
		
		// Positions beyond 2 leave both null, so those columns keep the table's default renderer
		// and editor.
		if (editor != null && renderer != null) {
            // Set the font for each editor
            renderer.getComponent().setFont(ViewUtils.getTableBodyFont());
            tc.setCellRenderer(renderer);
            editor.getComponent().setFont(ViewUtils.getTableBodyFont());
	        tc.setCellEditor(editor);
		}
		

		// The count advances before the superclass adds the column, keeping the position in step
		// for the next call.
		m_columnCount++;
        super.addColumn(tc);
    }
    
}
