/*
 * When the model has row header columns, the constructor builds the body Table and a row header
 * Table over the same model. The row header table goes into the scroll pane's row header viewport
 * and its table header into the upper-left corner. Selection and colour methods apply to both
 * tables where the setting is kept per table. The sizing methods make each viewport as large as
 * its table. addExcelAdapter adds clipboard copy and paste on the body table only.
 */
package com.obritix.web.core.swing.table;

import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A scrolling crosstab: a body Table over the model columns after the row header columns, and a
 * second Table in the row header showing the row header columns. Both share one selection model.
 */
public class Crosstab extends JScrollPane {

	public FormManager m_formManager;
	public AbstractCrosstabTableModel m_model;
	public Table m_table;
	/**
	 * Null when the model has no row header columns, as are m_rowHeaderColumnModel and
	 * m_rowHeaderView; the methods below that use them check for that.
	 */
	public Table m_rowHeader;
	public TableColumnModel m_columnModel;
	public TableColumnModel m_rowHeaderColumnModel;
	public JViewport m_rowHeaderView;
	public int m_rowHeaderCount = 0;
	protected boolean m_isPopup = false;

	/**
	 * For subclasses that build the tables themselves.
	 */
	public Crosstab() {
		// Leaves m_table and the models null; most methods here call m_table, so a subclass must
		// set it before using them.
		super();
	}

	public Crosstab(FormManager mgr, AbstractCrosstabTableModel model, TableCellRenderer renderer, TableCellEditor editor, boolean isPopup) {
		super();
		m_formManager = mgr;
		m_model = model;
		m_isPopup = isPopup;
		m_rowHeaderCount = model.getRowHeaderColumnCount();

		m_columnModel = Table.createColumnModel(renderer, editor, m_rowHeaderCount, -1);
		boolean calculateOnChange = (m_rowHeaderCount > 0);
		m_table = new Table(mgr, model, m_columnModel, m_rowHeaderCount, false, false, calculateOnChange, false, true, false, true, true);
		// The body is not opaque, so the viewport background, set below for popups or by
		// setBodyBackground, shows through the table.
		m_table.setOpaque(false);
		setViewportView(m_table);
		if (isPopup) {
			getViewport().setBackground(ColorFactory.POPUP_BODY_COLOR);
		}
		// Runs before setViewportPreferredSize at the end of the constructor, which reads the
		// table's preferred size.
		m_table.tableChanged(null);

		if (m_rowHeaderCount > 0) {
			m_rowHeaderColumnModel = Table.createRowHeaderColumnModel(m_rowHeaderCount, isPopup);
			m_rowHeader = new Table(mgr, model, m_rowHeaderColumnModel, 0, true, true, true, false, false, false, true, false);
			// The body drops its own selection model and takes the row header's, so a row selected
			// in either table is selected in both.
			m_table.setSelectionModel(m_rowHeader.getSelectionModel());
			m_rowHeaderView = new JViewport();
			m_rowHeaderView.setView(m_rowHeader);
			setRowHeader(m_rowHeaderView);
			setCorner(UPPER_LEFT_CORNER, m_rowHeader.getTableHeader());
			m_rowHeader.tableChanged(null);
		}

		setViewportPreferredSize();
		setBackground(FormElementStyle.FG_BACKGROUND);
		setBorder(FormElementStyle.FG_BORDER);
	}

	public Table getContentTable() {
		return m_table;
	}

	public TableColumnModel getTableColumnModel() {
		return m_table.getColumnModel();
	}

	public ListSelectionModel getSelectionModel() {
		return m_table.getSelectionModel();
	}

	public int[] getSelectedRows() {
		return m_table.getSelectedRows();
	}

	public void clearSelection() {
		m_table.clearSelection();
		// The row selection is shared, but each table keeps its column selection in its own column
		// model, so both tables must be cleared.
		if (m_rowHeader != null) {
			m_rowHeader.clearSelection();
		}
	}

	public void setCellSelectionEnabled(boolean enabled) {
		m_table.setCellSelectionEnabled(enabled);
	}

	public void setRowSelectionAllowed(boolean allowed) {
		m_table.setRowSelectionAllowed(allowed);
		if (m_rowHeader != null) {
			m_rowHeader.setRowSelectionAllowed(allowed);
		}
	}

	public void setBodyBackground(Color color) {
		m_table.setBackground(color);
		// The viewport colour fills the area beyond the last row or column when the table is
		// smaller than the viewport.
		getViewport().setBackground(color);
	}

	public void setHeaderBackground(Color color) {
		if (m_table.getTableHeader() != null) {
			m_table.getTableHeader().setBackground(color);
		}
		if (m_rowHeader != null) {
			m_rowHeader.setBackground(color);
			if (m_rowHeader.getTableHeader() != null) {
				m_rowHeader.getTableHeader().setBackground(color);
			}
		}
	}

	/**
	 * Sets the width of every row header column.
	 */
	public void setRowHeaderWidth(int width) {
		if (m_rowHeader == null) {
			return;
		}
		TableColumnModel cm = m_rowHeader.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			cm.getColumn(i).setPreferredWidth(width);
		}
		// With three row header columns and width 80, the row header table's preferred width
		// becomes 240. Its viewport is given that size so the scroll pane lays out the full row
		// header.
		Dimension d = m_rowHeader.getPreferredSize();
		m_rowHeader.setPreferredScrollableViewportSize(d);
		if (m_rowHeaderView != null) {
			m_rowHeaderView.setPreferredSize(d);
		}
	}

	/**
	 * Makes the visible area as large as the whole table, so the crosstab needs no scrolling when
	 * its container gives it the room.
	 */
	public void setViewportPreferredSize() {
		m_table.setPreferredScrollableViewportSize(m_table.getPreferredSize());
		if (m_rowHeader != null) {
			m_rowHeader.setPreferredScrollableViewportSize(m_rowHeader.getPreferredSize());
		}
	}

	/**
	 * Recomputes the column widths after the data changed and resizes the visible area to match.
	 */
	public void recalculateTableSize() {
		// Widths come first because setViewportPreferredSize reads the resulting preferred sizes;
		// revalidate then lets the scroll pane lay out at the new size.
		m_table.calculateColumnWidths();
		if (m_rowHeader != null) {
			m_rowHeader.calculateColumnWidths();
		}
		setViewportPreferredSize();
		revalidate();
		repaint();
	}

	/**
	 * Copy (Ctrl+C) puts the selected cells on the clipboard as tab separated lines, the way a
	 * spreadsheet does; paste (Ctrl+V) writes tab separated lines into the editable cells from the
	 * selected cell on.
	 */
	public void addExcelAdapter() {
		final JTable table = m_table;
		// false makes the actions fire on key press; WHEN_FOCUSED limits them to when the body
		// table has the focus.
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
		table.registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = table.getSelectedRows();
				int[] cols = table.getSelectedColumns();
				if (rows.length == 0 || cols.length == 0) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (int r = 0; r < rows.length; r++) {
					for (int c = 0; c < cols.length; c++) {
						Object value = table.getValueAt(rows[r], cols[c]);
						// Cells come from the selected body rows and columns in view order, and
						// null becomes an empty string. Every row, the last one too, ends with a
						// newline, so a 2 by 2 selection of a, b over c, d gives "a\tb\nc\td\n".
						sb.append(value == null ? "" : value.toString());
						if (c < cols.length - 1) {
							sb.append('\t');
						}
					}
					sb.append('\n');
				}
				StringSelection selection = new StringSelection(sb.toString());
				// The StringSelection also serves as the clipboard owner, since it implements
				// ClipboardOwner.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
			}
		}, "Copy", copy, JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Pasting starts at the first selected row and column, whatever else is selected.
				int startRow = table.getSelectedRow();
				int startCol = table.getSelectedColumn();
				if (startRow < 0 || startCol < 0) {
					return;
				}
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				try {
					String text = (String) clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);
					// Splitting on newline drops trailing empty strings, so the final newline
					// written by copy adds no empty row. Splitting fields with limit -1 keeps
					// empty trailing fields, which then write empty strings into their cells.
					String[] lines = text.split("\n");
					for (int i = 0; i < lines.length; i++) {
						String[] fields = lines[i].split("\t", -1);
						for (int j = 0; j < fields.length; j++) {
							String value = fields[j];
							int row = startRow + i;
							int col = startCol + j;
							// Fields past the last row or column, or on cells that are not
							// editable, are skipped; values are written as strings.
							if (row < table.getRowCount() && col < table.getColumnCount() && table.isCellEditable(row, col)) {
								table.setValueAt(value, row, col);
							}
						}
					}
				} catch (Exception ex) {
					// nothing usable on the clipboard: the paste does nothing
				}
			}
		}, "Paste", paste, JComponent.WHEN_FOCUSED);
	}
}
