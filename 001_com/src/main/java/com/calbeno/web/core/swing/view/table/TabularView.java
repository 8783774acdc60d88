/*
 * A scroll pane that pairs a body table with a row-header table and makes them act as one grid:
 * both tables share the body's row selection model, and every row-height, grid and size setter is
 * applied to both. The constructor configures the two tables in createView, then gives the body
 * either a slanted or a grouped column header. When a selection change finishes, on either the row
 * or the column selection model, the view can start editing the lead cell, and it always notifies
 * its registered change listeners. A context menu from the overridable getContextMenu is attached
 * once construction has finished, and clipboard support passes an adapter's copy and paste actions
 * to number cell editors.
 */
package com.calbeno.web.core.swing.view.table;

import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.table.columngroup.ColumnGroup;
import com.calbeno.web.core.swing.view.table.columngroup.ColumnGroupRenderer;
import com.calbeno.web.core.swing.view.table.columngroup.GroupableTableHeader;
import com.calbeno.web.core.swing.view.table.slantedheader.SlantedHeaderRenderer;
import com.calbeno.web.core.swing.view.table.slantedheader.SlantedTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TabularView extends JScrollPane {
	
	//
	//	Enums
	//
	public enum SizePolicy {
		/**
		 * getMaximumSize returns the preferred size, so a layout cannot stretch the view beyond
		 * what its packed columns need.
		 */
		GrowNoLargerThanPreferredSize,
		/**
		 * getMaximumSize falls back to the scroll pane's own maximum size.
		 */
		AllowToFillAvailableSpace
	}

	/**
	 * DIAGONAL takes effect only when no column groups are given; with any groups the grouped
	 * header is used.
	 */
	public enum ColumnHeaderStyle {
		HORIZONTAL,
		DIAGONAL
	}
	
	//
	//	Private constants
	//
	private static final int SCROLLBAR_WIDTH = new JScrollPane().new ScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
	
	/**
	 * Margin passed to TableUtil.packColumn for every column; the packed widths are summed to give
	 * the preferred viewport width.
	 */
	private static final int CELL_MARGIN = 2;
	
	//
	//	Fields
	//
	protected final FormManager m_formManager;
	protected final JTable m_table;
	/**
	 * In createView this table is given the body's row selection model, so a row selected in
	 * either table is selected in both.
	 */
	protected final JTable m_rowHeader;
	/**
	 * When true, a finished selection change puts the lead cell into edit mode.
	 */
	private boolean m_startEditingOnFinishSelection = true;
	/**
	 * Duplicates are rejected on add, and listeners are notified in the order they were added.
	 */
	private List<ChangeListener> m_selectionChangeListeners = new ArrayList<ChangeListener>();
	private SizePolicy m_sizePolicy = SizePolicy.GrowNoLargerThanPreferredSize;
	/**
	 * Stays null unless getContextMenu returns a menu when the deferred setup runs.
	 */
	private PopupListener m_popupListener = null;
	
	//
	//	Constructor
	//
	public TabularView(FormManager mgr, TableModel tableModel, TableColumnModel columnModel, TableModel rowHeaderTableModel, TableColumnModel rowHeaderColumnModel, ColumnHeaderStyle columnHeaderStyle) {
		// With no column groups, the header is slanted if the style is DIAGONAL and grouped (with
		// nothing to group) otherwise.
		this(mgr, new JTable(tableModel, columnModel), new JTable(rowHeaderTableModel, rowHeaderColumnModel), Collections.<ColumnGroup>emptyList(), columnHeaderStyle);
	}

	public TabularView(FormManager mgr, TableModel tableModel, TableColumnModel columnModel, TableModel rowHeaderTableModel, TableColumnModel rowHeaderColumnModel, List<ColumnGroup> columnGroups, ColumnHeaderStyle columnHeaderStyle) {
		this(mgr, new JTable(tableModel, columnModel), new JTable(rowHeaderTableModel, rowHeaderColumnModel), columnGroups, columnHeaderStyle);
	}

	/**
	 * The fields must be set before createView, because it works on m_table and m_rowHeader rather
	 * than on its parameters.
	 */
	public TabularView(FormManager mgr, JTable table, JTable rowHeader, List<ColumnGroup> columnGroups, ColumnHeaderStyle columnHeaderStyle) {
		m_formManager = mgr;
		m_table = table;
		m_rowHeader = rowHeader;
		createView(mgr, table, rowHeader);
		// For example, an empty group list with DIAGONAL gives a SlantedTableHeader, while one or
		// more groups with DIAGONAL still give a GroupableTableHeader.
		if (columnGroups.isEmpty() && columnHeaderStyle == ColumnHeaderStyle.DIAGONAL) {
			m_table.setTableHeader(getSlantedTableHeader(table.getColumnModel()));
		} else {
			m_table.setTableHeader(getGroupedTableHeader(table.getColumnModel(), columnGroups));
		}
	}
	
	private void createView(FormManager mgr, JTable table, JTable rowHeader) {
		// Table
		m_table.setAutoCreateColumnsFromModel(false);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.setRowHeight(22);
		m_table.setFont(ViewUtils.getTableBodyFont());
		m_table.setGridColor(UIFColors.TableMajorGridLines);
		m_table.setShowVerticalLines(true);
		m_table.setShowHorizontalLines(true);
		m_table.setCellSelectionEnabled(true);
		m_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The view has no parent yet, so sizeTableToFit only revalidates itself here.
		sizeTableBodyToFit();
		// Row header
		m_rowHeader.setAutoCreateColumnsFromModel(false);
		m_rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_rowHeader.setRowHeight(22);
		m_rowHeader.setFont(ViewUtils.getTableRowHeaderFont());
		m_rowHeader.getTableHeader().setFont(ViewUtils.getTableColumnHeaderFont());
		m_rowHeader.setGridColor(UIFColors.TableMajorGridLines);
		m_rowHeader.setShowVerticalLines(true);
		m_rowHeader.setShowHorizontalLines(true);
		sizeRowHeaderToFit();
		// Synchronize selection
		m_rowHeader.setSelectionModel(m_table.getSelectionModel());
		// Select first column if possible
		if (m_table.getColumnCount() > 0) {
			// The selection listeners are added further down, so this initial selection neither
			// starts editing nor notifies anyone.
			m_table.setColumnSelectionInterval(0, 0);
		}
		// Prevent changes to row headers
		JTableHeader header2 = m_rowHeader.getTableHeader();
		header2.setResizingAllowed(false);
		header2.setReorderingAllowed(false);
		// Scroll pane
		setViewportView(m_table);
		setRowHeaderView(m_rowHeader);
		// The row header's own header fills the top-left corner, above the row header and beside
		// the column header.
		setCorner(UPPER_LEFT_CORNER, m_rowHeader.getTableHeader());
		setBackground(FormElementStyle.FG_BACKGROUND);
		setBorder(FormElementStyle.FG_BORDER);
		// Listeners
		ListSelectionListener editOnSelection = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events arrive during a mouse drag; only the final, settled selection
				// starts editing.
				if (m_startEditingOnFinishSelection && !e.getValueIsAdjusting()) {
					editCurrentLeadSelection();
				}
			}
		};
		// Both models are needed because cell selection is tracked separately: moving along a row
		// changes only the column model.
		m_table.getSelectionModel().addListSelectionListener(editOnSelection);
		m_table.getColumnModel().getSelectionModel().addListSelectionListener(editOnSelection);
		ListSelectionListener notifyOnSelection = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					fireSelectionChanged();
				}
			}
		};
		m_table.getSelectionModel().addListSelectionListener(notifyOnSelection);
		m_table.getColumnModel().getSelectionModel().addListSelectionListener(notifyOnSelection);
		// Context menu
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JPopupMenu contextMenu = getContextMenu();
				if (contextMenu != null) {
					m_popupListener = new PopupListener(contextMenu); 
					m_table.addMouseListener(m_popupListener);
					m_rowHeader.addMouseListener(m_popupListener);
				}
			}
		});
	}
	
	/**
	 * Header renderers are changed in place on the body's columns before the header is built, so
	 * the header picks them up when it paints.
	 */
	private JTableHeader getGroupedTableHeader(TableColumnModel columnModel, List<ColumnGroup> columnGroups) {
		// Column groups must draw themselves in header row (if they have no groups), so
		// we need to determine the existing header renderer and pass it in to the new one.
		// If there is no header renderer then we can pass in the default instead.
		ColumnGroupRenderer defaultColumnRenderer = new ColumnGroupRenderer(UIFColors.TableHeaderDarkBackground);
		// Columns without a header renderer share one default instance; columns that have one get
		// a new renderer that wraps it.
		for (int columnIndex = 0; columnIndex < m_table.getColumnModel().getColumnCount(); ++columnIndex) {
			TableColumn column = m_table.getColumnModel().getColumn(columnIndex);
			TableCellRenderer existingRenderer = column.getHeaderRenderer();
			if (existingRenderer == null) {
				m_table.getColumnModel().getColumn(columnIndex).setHeaderRenderer(defaultColumnRenderer);
			} else {
				column.setHeaderRenderer(new ColumnGroupRenderer(UIFColors.TableHeaderDarkBackground, existingRenderer));
			}
		}
		// Create the grouped column header
		GroupableTableHeader header = new GroupableTableHeader(columnModel);
		for (ColumnGroup group: columnGroups) {
			header.addColumnGroup(group);
		}
		// The empty border and the body's background colour make the header blend with the table
		// below it.
		header.setBorder(BorderFactory.createEmptyBorder());
		header.setBackground(m_table.getBackground());
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		header.setFont(ViewUtils.getTableColumnHeaderFont());
		return header;
	}

	/**
	 * Same scheme as the grouped header: one shared default renderer, and wrappers around any
	 * existing per-column renderers.
	 */
	private JTableHeader getSlantedTableHeader(TableColumnModel columnModel) {
		// Set the column renderers
		SlantedHeaderRenderer defaultColumnRenderer = new SlantedHeaderRenderer(ColorFactory.TITLE_ROW_COLOR);
		for (int columnIndex = 0; columnIndex < m_table.getColumnModel().getColumnCount(); ++columnIndex) {
			TableColumn column = m_table.getColumnModel().getColumn(columnIndex);
			TableCellRenderer existingRenderer = column.getHeaderRenderer();
			if (existingRenderer == null) {
				m_table.getColumnModel().getColumn(columnIndex).setHeaderRenderer(defaultColumnRenderer);
			} else {
				column.setHeaderRenderer(new SlantedHeaderRenderer(ColorFactory.TITLE_ROW_COLOR, existingRenderer));
			}
		}
		// Create the slanted column header
		SlantedTableHeader header = new SlantedTableHeader(columnModel);
		header.setBackground(m_table.getBackground());
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		header.setFont(ViewUtils.getTableColumnHeaderFont());
		return header;
	}
	
	//
	//	To be overridden
	//
	protected JPopupMenu getContextMenu() {
		return null;
	}

	//
	//	Public methods
	//
	public void setStartEditingOnFinishSelection(boolean startEditingOnFinishSelection) {
		m_startEditingOnFinishSelection = startEditingOnFinishSelection;
	}

	public boolean isStartEditingOnFinishSelection() {
		return m_startEditingOnFinishSelection;
	}

	/**
	 * The body is padded by the vertical scrollbar's preferred width, so its preferred viewport
	 * can also fit a vertical scrollbar.
	 */
	protected void sizeTableBodyToFit() {
		sizeTableToFit(m_table, SCROLLBAR_WIDTH);
	}

	protected void sizeRowHeaderToFit() {
		sizeTableToFit(m_rowHeader, 0);
	}

	/**
	 * Example: two columns packed to 40 and 60 with a pad of 15 give a preferred viewport width of
	 * 115, and the height is the table's full preferred height.
	 */
	private void sizeTableToFit(JTable table, int horizontalPad) {
		int totalWidth = 0;
		for (int i = 0; i < table.getColumnCount(); ++i) {
			totalWidth += TableUtil.packColumn(table, i, CELL_MARGIN);
		}
		table.setPreferredScrollableViewportSize(new Dimension(totalWidth + horizontalPad, table.getPreferredSize().height));
		// The enclosing container is revalidated too, so its layout takes up the new preferred
		// size.
		revalidate();
		if (getParent() instanceof JComponent) {
			((JComponent)getParent()).revalidate();
		}
	}

	/**
	 * With nothing selected a lead index is -1, editCellAt returns false, and nothing happens.
	 */
	private void editCurrentLeadSelection() {
		int row = m_table.getSelectionModel().getLeadSelectionIndex();
		int column = m_table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		if (m_table.editCellAt(row, column)) {
			Component editor = m_table.getEditorComponent();
			// Text field editors get a line border in the row-selection colour with 1 pixel of
			// padding on the left and right.
			if (editor instanceof TextFieldFE) {
				TextFieldFE textEditor = (TextFieldFE)editor;
				Border outside = BorderFactory.createLineBorder(UIFColors.TableRowSelectionBorder);
				Border inside = BorderFactory.createEmptyBorder(0, 1, 0, 1);
				Border compound = BorderFactory.createCompoundBorder(outside, inside);
				textEditor.setBorder(compound);
			}
			// Focus moves into the editor, so keystrokes go straight to it.
			editor.requestFocusInWindow();
		}
	}
	
	/**
	 * The two tables normally have the same height; the larger one is reported if they differ.
	 */
	public int getRowHeight() {
		return Math.max(m_table.getRowHeight(), m_rowHeader.getRowHeight());
	}

	/**
	 * Both tables are re-packed after the change, so the preferred viewport sizes match the new
	 * rows.
	 */
	public void setRowHeight(int rowHeight) {
		m_table.setRowHeight(rowHeight);
		m_rowHeader.setRowHeight(rowHeight);
		sizeTableBodyToFit();
		sizeRowHeaderToFit();
	}
	
	/**
	 * Reports the taller of the two headers.
	 */
	public int getHeaderHeight() {
		return Math.max(
				m_table.getTableHeader().getPreferredSize().height, 
				m_rowHeader.getTableHeader().getPreferredSize().height);
	}
	
	/**
	 * Each header keeps its width and only its height changes, so the corner header and the column
	 * header stay level.
	 */
	public void setHeaderHeight(int height) {
		m_table.getTableHeader().setPreferredSize(
				new Dimension(m_table.getTableHeader().getPreferredSize().width, height));
        m_rowHeader.getTableHeader().setPreferredSize(
				new Dimension(m_rowHeader.getTableHeader().getPreferredSize().width, height));
	}
	
	public void setShowVerticalLines(boolean showLines) {
		m_table.setShowVerticalLines(showLines);
		m_rowHeader.setShowVerticalLines(showLines);
	}
	
	public void setShowHorizontalLines(boolean showLines) {
		m_table.setShowHorizontalLines(showLines);
		m_rowHeader.setShowHorizontalLines(showLines);
	}

	public void setIntercellSpacing(Dimension intercellSpacing) {
		m_table.setIntercellSpacing(intercellSpacing);
		m_rowHeader.setIntercellSpacing(intercellSpacing);
	}

	public void setGridColor(Color gridColor) {
		m_table.setGridColor(gridColor);
		m_rowHeader.setGridColor(gridColor);
	}
	
	public void setSizePolicy(SizePolicy policy) {
		m_sizePolicy = policy;
	}
	
	public SizePolicy getSizePolicy() {
		return m_sizePolicy;
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Under the default policy, BoxLayout-style containers will not grow the view past its
		// preferred size.
		if (m_sizePolicy == SizePolicy.GrowNoLargerThanPreferredSize) {
			return getPreferredSize();
		} else {
			return super.getMaximumSize();
		}
	}
	
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		// Only the height is taken from the argument; the widths come from the table's current
		// minimum width, and the scroll pane's own minimum is not set.
		m_table.setMinimumSize(new Dimension(m_table.getMinimumSize().width, minimumSize.height));
		m_rowHeader.setMinimumSize(new Dimension(m_table.getMinimumSize().width, minimumSize.height));
	}
	
	@Override
	public void setMaximumSize(Dimension maximumSize) {
		m_table.setMaximumSize(new Dimension(m_table.getMaximumSize().width, maximumSize.height));
		m_rowHeader.setMaximumSize(new Dimension(m_table.getMaximumSize().width, maximumSize.height));
	}
	
	@Override
	public void setPreferredSize(Dimension preferredSize) {
		// Passes only the height on to both tables and keeps each table's current preferred width;
		// the pane's own preferred size is left to its layout.
		m_table.setPreferredSize(new Dimension(m_table.getPreferredSize().width, preferredSize.height));
		m_rowHeader.setPreferredSize(new Dimension(m_rowHeader.getPreferredSize().width, preferredSize.height));
	}
	
	/**
	 * The adapter binds Ctrl+C and Ctrl+V on the body table; each column whose editor is a
	 * NumberCellEditorRenderer also receives the same two actions, and other editors are left as
	 * they are.
	 */
	public <T> TabularViewClipboardAdapter<T> addClipboardSupport(ITabularViewClipboardSupport<T> clipboardSupport, IDataConverter<T> dataConverter) {
		TabularViewClipboardAdapter<T> adapter = new TabularViewClipboardAdapter<T>(m_formManager, m_table, clipboardSupport, dataConverter);
		Enumeration<TableColumn> columnEnum = m_table.getColumnModel().getColumns();
		while (columnEnum.hasMoreElements()) {
			TableColumn column = columnEnum.nextElement();
			TableCellEditor editor = column.getCellEditor();
			if (editor instanceof NumberCellEditorRenderer) {
				((NumberCellEditorRenderer)editor).setCopyPasteActions(adapter.getCopyAction(), adapter.getPasteAction());
			}
		}
		return adapter;
	}
	
	/**
	 * Clears the copy and paste actions on every number editor; other editors are left untouched.
	 */
	public void removeClipboardSupport() {
		Enumeration<TableColumn> columnEnum = m_table.getColumnModel().getColumns();
		while (columnEnum.hasMoreElements()) {
			TableColumn column = columnEnum.nextElement();
			TableCellEditor editor = column.getCellEditor();
			if (editor instanceof NumberCellEditorRenderer) {
				((NumberCellEditorRenderer)editor).clearCopyPasteActions();
			}
		}
	}

	public ListSelectionModel getBodyColumnSelectionModel() {
		return m_table.getColumnModel().getSelectionModel();
	}

	public ListSelectionModel getBodyRowSelectionModel() {
		return m_table.getSelectionModel();
	}

	public TableCellEditor getCellEditor(int row, int column) {
		return m_table.getCellEditor(row, column);
	}
	
	public boolean isEditing() {
		return m_table.isEditing();
	}

	public void addSelectionChangeListener(ChangeListener listener) {
		// Adding a listener that is already registered has no effect.
		if (!m_selectionChangeListeners.contains(listener)) {
			m_selectionChangeListeners.add(listener);
		}
	}
	
	public void removeSelectionChangeListener(ChangeListener listener) {
		m_selectionChangeListeners.remove(listener);
	}

	/**
	 * A single event object, with this view as source, goes to every listener. A change that
	 * alters both the row and the column selection fires twice.
	 */
	public void fireSelectionChanged() {
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener listener: m_selectionChangeListeners) {
			listener.stateChanged(ce);
		}
	}
	
	//
	//	Private listener
	//
	private class PopupListener extends MouseAdapter {
		private final JPopupMenu m_contextMenu;
		public PopupListener(JPopupMenu contextMenu) {
			m_contextMenu = contextMenu;
		}
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// The menu opens at the click point in whichever table was clicked.
				m_contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

}
