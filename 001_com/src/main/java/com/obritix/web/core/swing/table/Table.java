package com.obritix.web.core.swing.table;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table over an AbstractCrosstabTableModel showing the model columns from a start column on
 * (the columns before it are a row header shown by another Table). The flags given at
 * construction decide sizing, grid lines and whether renderers and editors come from the model.
 */
public class Table extends JTable {

	/**
	 * Each flag enum makes its constructor argument readable at the call site; Yes becomes true
	 * for the boolean constructor below.
	 */
	public enum SetParentSize { Yes, No }
	public enum SetMaxWidth { Yes, No }
	public enum CalculateOnChange { Yes, No }
	public enum HideColumnHeader { Yes, No }
	public enum EnableCellSelection { Yes, No }
	public enum ShowVerticalLine { Yes, No }
	public enum ShowHorizontalLine { Yes, No }
	public enum GetRendererEditorFromModel { Yes, No }

	/** Extra pixels added to a column's widest cell when widths are calculated. */
	private static final int COLUMN_PADDING = 10;

	protected FormManager m_formManager;
	protected int m_startColumn;
	protected boolean m_setParentSize;
	protected boolean m_setMaxWidth;
	protected boolean m_calculateOnChange;
	protected boolean m_getRendererEditorFromModel;
	protected boolean m_editCellOnChangeSelection = false;
	protected boolean m_tabToEditableComponentsOnly = false;
	protected boolean m_checkTabReleased = false;

	/**
	 * Column model that remembers the renderer, editor and width given to the columns it gets.
	 */
	protected static class CrosstabColumnModel extends DefaultTableColumnModel {
		/**
		 * Every body column built from this model gets this renderer and editor; a row header
		 * model has neither and gets a RowHeaderRenderer per column.
		 */
		final TableCellRenderer m_renderer;
		final TableCellEditor m_editor;
		/**
		 * Read only for a row header model, where it is the number of leading model columns shown;
		 * a body table starts at its own start column.
		 */
		final int m_startColumn;
		/**
		 * A negative width (the factories pass -1) leaves each TableColumn at its default
		 * preferred width.
		 */
		final int m_columnWidth;
		final Border m_border;
		final Border m_focusBorder;
		final boolean m_isRowHeader;
		final boolean m_isPopup;

		CrosstabColumnModel(TableCellRenderer renderer, TableCellEditor editor, int startColumn, int columnWidth,
				Border border, Border focusBorder, boolean isRowHeader, boolean isPopup) {
			m_renderer = renderer;
			m_editor = editor;
			m_startColumn = startColumn;
			m_columnWidth = columnWidth;
			m_border = border;
			m_focusBorder = focusBorder;
			m_isRowHeader = isRowHeader;
			m_isPopup = isPopup;
		}
	}

	/**
	 * A column model for the body columns, from startColumn on; columnWidth -1 keeps the default
	 * width.
	 */
	public static TableColumnModel createColumnModel(TableCellRenderer renderer, TableCellEditor editor, int startColumn, int columnWidth) {
		return new CrosstabColumnModel(renderer, editor, startColumn, columnWidth, null, null, false, false);
	}

	/**
	 * A column model for the first rowHeaderCount columns, drawn as row labels.
	 */
	public static TableColumnModel createRowHeaderColumnModel(int rowHeaderCount, boolean isPopup) {
		return createRowHeaderColumnModel(rowHeaderCount, isPopup, null, null);
	}

	public static TableColumnModel createRowHeaderColumnModel(int rowHeaderCount, boolean isPopup, Border border, Border focusBorder) {
		// Row header columns keep the default width; the borders go to the RowHeaderRenderer made
		// for each column.
		return new CrosstabColumnModel(null, null, rowHeaderCount, -1, border, focusBorder, true, isPopup);
	}

	public Table() {
		super();
	}

	public Table(FormManager mgr, AbstractCrosstabTableModel model, TableColumnModel columnModel, int startColumn,
			SetParentSize setParentSize, SetMaxWidth setMaxWidth, CalculateOnChange calculateOnChange,
			HideColumnHeader hideColumnHeader, EnableCellSelection enableCellSelection, ShowVerticalLine showVerticalLine,
			ShowHorizontalLine showHorizontalLine, GetRendererEditorFromModel getRendererEditorFromModel) {
		this(mgr, model, columnModel, startColumn, setParentSize == SetParentSize.Yes, setMaxWidth == SetMaxWidth.Yes,
				calculateOnChange == CalculateOnChange.Yes, hideColumnHeader == HideColumnHeader.Yes,
				enableCellSelection == EnableCellSelection.Yes, showVerticalLine == ShowVerticalLine.Yes,
				showHorizontalLine == ShowHorizontalLine.Yes, getRendererEditorFromModel == GetRendererEditorFromModel.Yes);
	}

	public Table(FormManager mgr, AbstractCrosstabTableModel model, TableColumnModel columnModel, int startColumn,
			boolean setParentSize, boolean setMaxWidth, boolean calculateOnChange, boolean hideColumnHeader,
			boolean enableCellSelection, boolean showVerticalLine, boolean showHorizontalLine, boolean getRendererEditorFromModel) {
		// The fields below are still unset while JTable's constructor runs.
		super(model, columnModel);
		m_formManager = mgr;
		m_startColumn = startColumn;
		m_setParentSize = setParentSize;
		m_setMaxWidth = setMaxWidth;
		m_calculateOnChange = calculateOnChange;
		m_getRendererEditorFromModel = getRendererEditorFromModel;

		// Columns come only from buildColumns. With automatic creation on, JTable would make one
		// column per model column and show the row header columns in this table too.
		setAutoCreateColumnsFromModel(false);
		// This must come after m_startColumn is set, because buildColumns reads it.
		buildColumns();

		if (hideColumnHeader) {
			setTableHeader(null);
		}
		setCellSelectionEnabled(enableCellSelection);
		setShowVerticalLines(showVerticalLine);
		setShowHorizontalLines(showHorizontalLine);
		setGridColor(ColorFactory.TABLE_GRID_COLOR);
		// With resizing off, the widths set by calculateColumnWidths stay as set instead of being
		// stretched or squeezed to fill the viewport.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// TAB moves on to the next cell, skipping cells that cannot be edited when asked to
		final Action nextCell = getActionMap().get("selectNextColumnCell");
		// The wrapper is installed only if the look and feel supplies the action. TAB is bound to
		// the name below either way.
		if (nextCell != null) {
			getActionMap().put("selectNextColumnCell", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// The loop stops after one move per cell, so a table with no editable cell
					// cannot spin forever. For example, 3 rows by 4 columns means at most 12
					// moves.
					int cells = getRowCount() * getColumnCount();
					int tries = 0;
					do {
						nextCell.actionPerformed(e);
						tries++;
					} while (m_tabToEditableComponentsOnly && tries < cells
							&& !isCellEditable(getSelectedRow(), getSelectedColumn()));
				}
			});
		}
		// Bound for the ancestor of the focused component, so TAB also reaches the action while a
		// cell editor has the focus.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "selectNextColumnCell");

		// This runs last, once the flags, columns and grid settings are in place.
		if (m_calculateOnChange) {
			calculateColumnWidths();
		}
	}

	/**
	 * Makes the table columns for the model columns this table shows: the row header columns for a
	 * row header model, else the columns from the start column on.
	 */
	protected void buildColumns() {
		// All columns are removed first, so a rebuild after a structure change adds no duplicates.
		TableColumnModel cm = getColumnModel();
		while (cm.getColumnCount() > 0) {
			cm.removeColumn(cm.getColumn(0));
		}
		// Without a model the table is left with no columns.
		if (getModel() == null) {
			return;
		}
		int first = m_startColumn;
		int last = getModel().getColumnCount();
		CrosstabColumnModel crosstabModel = cm instanceof CrosstabColumnModel ? (CrosstabColumnModel) cm : null;
		// A row header model shows model columns 0 up to its count, capped at the model's column
		// count. For example, count 2 over 10 model columns shows 0 and 1, and a body table
		// starting at 2 shows 2 to 9.
		if (crosstabModel != null && crosstabModel.m_isRowHeader) {
			first = 0;
			last = Math.min(crosstabModel.m_startColumn, last);
		}
		for (int i = first; i < last; i++) {
			// The column keeps model index i, so convertColumnIndexToModel maps it back to i.
			TableColumn column = new TableColumn(i);
			column.setHeaderValue(getModel().getColumnName(i));
			if (crosstabModel != null) {
				if (crosstabModel.m_isRowHeader) {
					column.setCellRenderer(new RowHeaderRenderer(crosstabModel.m_border, crosstabModel.m_focusBorder));
				} else {
					column.setCellRenderer(crosstabModel.m_renderer);
					column.setCellEditor(crosstabModel.m_editor);
				}
				if (crosstabModel.m_columnWidth >= 0) {
					column.setPreferredWidth(crosstabModel.m_columnWidth);
				}
			}
			cm.addColumn(column);
		}
	}

	/**
	 * Renderer of row header cells: the label text on the header background.
	 */
	private static class RowHeaderRenderer extends DefaultTableCellRenderer {
		private final Border m_border;
		private final Border m_focusBorder;

		RowHeaderRenderer(Border border, Border focusBorder) {
			m_border = border;
			m_focusBorder = focusBorder;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Focus is passed as false so the default renderer draws no focus border of its own;
			// the given focus border is applied below.
			super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			// A selected cell keeps the selection background set by super.
			if (!isSelected) {
				setBackground(ColorFactory.COLUMNHEADER_BACKGROUND);
			}
			Border border = hasFocus ? m_focusBorder : m_border;
			// A null border leaves whatever border super set.
			if (border != null) {
				setBorder(border);
			}
			return this;
		}
	}

	/**
	 * Name under which assistive technologies announce the table.
	 */
	public void setAccessibleTableName(String name) {
		getAccessibleContext().setAccessibleName(name);
	}

	public int getStartColumn() {
		return m_startColumn;
	}

	public void setEditCellOnChangeSelection(boolean edit) {
		m_editCellOnChangeSelection = edit;
	}

	public void setTabToEditableComponentsOnly(boolean editableOnly) {
		m_tabToEditableComponentsOnly = editableOnly;
	}

	/**
	 * When set, a TAB key release that reaches the table while a cell is edited stops the edit.
	 */
	public void setCheckTabReleased(boolean check) {
		m_checkTabReleased = check;
	}

	protected void processKeyEvent(KeyEvent e) {
		// Stopping the edit on TAB release commits the edited value.
		if (m_checkTabReleased && e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_TAB && isEditing()) {
			getCellEditor().stopCellEditing();
		}
		super.processKeyEvent(e);
	}

	protected AbstractCrosstabTableModel getCrosstabModel() {
		return getModel() instanceof AbstractCrosstabTableModel ? (AbstractCrosstabTableModel) getModel() : null;
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		// The model is asked by model column index. A null answer falls back to the column's or
		// class's renderer.
		if (m_getRendererEditorFromModel && getCrosstabModel() != null) {
			TableCellRenderer renderer = getCrosstabModel().getCellRenderer(row, convertColumnIndexToModel(column));
			if (renderer != null) {
				return renderer;
			}
		}
		return super.getCellRenderer(row, column);
	}

	public TableCellEditor getCellEditor(int row, int column) {
		// The model is asked by model column index. A null answer falls back to the column's or
		// class's editor.
		if (m_getRendererEditorFromModel && getCrosstabModel() != null) {
			TableCellEditor editor = getCrosstabModel().getCellEditor(row, convertColumnIndexToModel(column));
			if (editor != null) {
				return editor;
			}
		}
		return super.getCellEditor(row, column);
	}

	/**
	 * Rows the model calls unselectable are skipped; with editCellOnChangeSelection the newly
	 * selected cell is put in edit.
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// A click or key on a row the model calls unselectable changes nothing, so the selection
		// stays put. A row index outside the table goes on to JTable unchecked.
		if (getCrosstabModel() != null && rowIndex >= 0 && rowIndex < getRowCount() && !getCrosstabModel().isRowSelectable(rowIndex)) {
			return;
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		// After the selection moves, the cell is put in edit and its editor gets the focus, so
		// typing goes straight into the cell.
		if (m_editCellOnChangeSelection && rowIndex >= 0 && columnIndex >= 0 && isCellEditable(rowIndex, columnIndex)) {
			editCellAt(rowIndex, columnIndex);
			Component editor = getEditorComponent();
			if (editor != null) {
				editor.requestFocusInWindow();
			}
		}
	}

	public void tableChanged(TableModelEvent e) {
		// A first row of HEADER_ROW signals a structure change. With automatic column creation
		// off, JTable would not rebuild the columns, so they are rebuilt here before super handles
		// the event.
		if (e != null && e.getFirstRow() == TableModelEvent.HEADER_ROW && !getAutoCreateColumnsFromModel()) {
			buildColumns();
		}
		super.tableChanged(e);
		// Widths are recalculated after every model change when the table was made with
		// calculateOnChange.
		if (m_calculateOnChange && getColumnModel() != null) {
			calculateColumnWidths();
		}
	}

	/**
	 * The height the row needs: the tallest cell renderer plus the margin above and below, at
	 * least the table's row height.
	 */
	public int getPreferredRowHeight(int rowIndex, int margin) {
		// The table's row height is the floor. For example, row height 16, a tallest renderer of
		// 20 and margin 2 give 24.
		int height = getRowHeight();
		for (int c = 0; c < getColumnCount(); c++) {
			Component comp = prepareRenderer(getCellRenderer(rowIndex, c), rowIndex, c);
			if (comp != null) {
				height = Math.max(height, comp.getPreferredSize().height + 2 * margin);
			}
		}
		return height;
	}

	/**
	 * Sets each column as wide as its widest cell or header (at least the model's minimum), and
	 * with setMaxWidth also caps it there; with setParentSize the enclosing viewport is sized to
	 * the table.
	 */
	public void calculateColumnWidths() {
		if (getModel() == null) {
			return;
		}
		TableColumnModel cm = getColumnModel();
		for (int c = 0; c < cm.getColumnCount(); c++) {
			TableColumn column = cm.getColumn(c);
			int width = 0;
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			// A column's own header renderer comes first, then the header's default. With the
			// header hidden and no column renderer, the header text does not count toward the
			// width.
			if (headerRenderer == null && getTableHeader() != null) {
				headerRenderer = getTableHeader().getDefaultRenderer();
			}
			if (headerRenderer != null) {
				// Row -1 stands for the header row.
				width = headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
			}
			for (int r = 0; r < getRowCount(); r++) {
				Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
				width = Math.max(width, comp.getPreferredSize().width);
			}
			// For example, a widest cell of 57 px becomes 67, then is raised to the model's
			// minimum if that is larger.
			width += COLUMN_PADDING;
			if (getCrosstabModel() != null) {
				width = Math.max(width, getCrosstabModel().getMinimumWidth(column.getModelIndex()));
			}
			column.setPreferredWidth(width);
			// The maximum equals the preferred width, so the column cannot be dragged wider than
			// its content.
			if (m_setMaxWidth) {
				column.setMaxWidth(width);
			}
		}
		if (m_setParentSize) {
			Container parent = getParent();
			// Only the viewport's width follows the table; its preferred height is kept.
			if (parent instanceof JViewport) {
				((JViewport) parent).setPreferredSize(new Dimension(getPreferredSize().width, parent.getPreferredSize().height));
			}
		}
	}
}
