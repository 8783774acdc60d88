/*
 * Builds a TableColumnModel with one column per header string, in array order, where every column
 * shares the same editor and renderer.
 */
package com.calbeno.web.core.swing.view.table;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Utility for creating TableColumnModels.
 */
public class TableColumnModelFactory {
	
	private static final TableColumnModelFactory INSTANCE = new TableColumnModelFactory();
	
	public TableColumnModelFactory getInstance() {
		return INSTANCE;
	}
	
	private TableColumnModelFactory() {
		//hide me
	}
	
	/**
	 * Model indices follow header positions, so {"A","B"} gives model columns 0 and 1, and an
	 * empty array gives an empty model. Because the same objects are set on every column, a
	 * NumberCellEditorRenderer used here collects the model indices of all of these columns.
	 */
	public static TableColumnModel createHomogeneousTableColumnModel(String[] columnHeaders, TableCellEditor editor, TableCellRenderer renderer) {
		TableColumnModel columnModel = new DefaultTableColumnModel();

		int columnIndex = 0;
		for (String columnHeader : columnHeaders) {
			TableColumn column = createColumn(columnIndex++, columnHeader, editor, renderer);
			columnModel.addColumn(column);
		}
		
		return columnModel;
	}
	
	private static TableColumn createColumn(int columnIndex, String caption, TableCellEditor editor, TableCellRenderer renderer) {
		TableColumn tc	= new TableColumn(columnIndex);
		tc.setHeaderValue(caption);
		tc.setCellEditor(editor);
		tc.setCellRenderer(renderer);
		return tc;		
	}
}
