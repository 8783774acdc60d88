/*
 * Splits the table's columns, in order, into consecutive groups whose sizes and titles come from a
 * GroupableTableHeaderModel. Groups are built on construction, a column added later goes into the
 * last group, and removing a column rebuilds all groups unless that is switched off. Reordering
 * and resizing stay disabled, and getDisplaySize caches a size computed from preferred widths and
 * stacked group heights.
 */
package com.obritix.web.core.swing.ui.table;

import com.obritix.web.core.swing.plaf.GroupableTableHeaderUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader
extends JTableHeader {

	private static final String uiClassID = "GroupableTableHeaderUI";
	protected Vector<ColumnGroup> columnGroups 			= null;
	private Dimension m_displaySize 					= null;
	protected GroupableTableHeaderModel m_headerModel;
	/**
	 * When false, columnRemoved keeps the old groups, so a removed column stays in its group and
	 * ColumnGroup.getSize still counts its width.
	 */
	private boolean m_isColumnGroupRecalculationOnColumnDeleteEnabled = true;

	public GroupableTableHeader(TableColumnModel model, GroupableTableHeaderModel headerModel) {
		super(model);

		m_headerModel = headerModel;
		setReorderingAllowed(false);
		setupColumnGroups();
	}

	@Override
	public void setUI(TableHeaderUI ui) {
		// Ignores the given delegate and always installs a GroupableTableHeaderUI, so
		// look-and-feel changes cannot replace it.
		super.setUI(new GroupableTableHeaderUI());
	}

	/**
	 * Drops every group and rebuilds them from the current column model, so group indices and
	 * titles restart at 0.
	 */
	public void recalculateColumnGroups() {
		columnGroups = null;		
		setupColumnGroups();
	}

	/**
	 * Prohibition to reorder columns
	 * 
	 * @param reordering
	 */
	@Override
	public void setReorderingAllowed(boolean reordering) {
		this.reorderingAllowed = false;
	}

	@Override
	public boolean getResizingAllowed() {
		return false;
	}

	@Override
	public void setResizingAllowed(boolean resizingAllowed) {
		super.setResizingAllowed(false);
	}

	private void addColumnGroup(ColumnGroup g) {
		if (columnGroups == null) {
			columnGroups = new Vector<ColumnGroup>();
		}
		columnGroups.addElement(g);
	}

	/**
	 * Returns null rather than an empty enumeration while no column has been grouped.
	 */
	public Enumeration<ColumnGroup> getColumnGroups() {
		if (columnGroups == null) { 
			return null;
		}
		return columnGroups.elements();
	}

	/**
	 * Searches each top-level group in turn and returns the path from it down to the group holding
	 * the column, or null if no group holds it.
	 */
	public Enumeration<ColumnGroup> getColumnGroups(TableColumn col) {
		if (columnGroups == null) { return null; }

		Enumeration<ColumnGroup> elements = columnGroups.elements();

		while (elements.hasMoreElements()) {
			ColumnGroup cGroup = elements.nextElement();
			Vector<ColumnGroup> groups = cGroup.getColumnGroups(col, new Vector<ColumnGroup>());
			if (groups != null) {
				return groups.elements();
			}
		}

		return null;
	}

	@Deprecated
	public void setColumnMargin() {
		if (columnGroups == null) { return; }

		int columnMargin = getColumnModel().getColumnMargin();
		Enumeration<ColumnGroup> elements = columnGroups.elements();

		while (elements.hasMoreElements()) {
			ColumnGroup cGroup = elements.nextElement();
			cGroup.setColumnMargin(columnMargin);
		}
	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {
		TableColumnModel tcm = (TableColumnModel) e.getSource();
		// The new column goes into the last group whatever its index in the model.
		int endIndex = e.getToIndex();
		TableColumn nextColumn = tcm.getColumn(endIndex);
		addColumnToLastGroup(nextColumn);

		super.columnAdded(e);
	}

	public void setColumnGroupRecalculationOnColumnDeleteEnabled(boolean isColumnGroupRecalculationOnColumnDeleteEnabled) {
		m_isColumnGroupRecalculationOnColumnDeleteEnabled = isColumnGroupRecalculationOnColumnDeleteEnabled;
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		if (m_isColumnGroupRecalculationOnColumnDeleteEnabled) {
			recalculateColumnGroups();
		}

		super.columnRemoved(e);
	}

	private void setupColumnGroups() {
		// Appends to any existing groups; recalculateColumnGroups clears them first.
		int numCols = this.getColumnModel().getColumnCount();
		for (int i = 0; i < numCols; i++) {
			addColumnToLastGroup(this.getColumnModel().getColumn(i));
		}
	}

	protected void addColumnToLastGroup(TableColumn nextColumn) {
		ColumnGroup lastGroup;
		// Once created, the vector always holds at least one group, because this same call adds
		// one right away, so the get below never sees an empty vector.
		if (columnGroups == null) {
			columnGroups = new Vector<ColumnGroup>();
			lastGroup = null;
		} else {
			lastGroup = columnGroups.get(columnGroups.size() - 1);
		}

		// Opens a new group when the last one already has as many columns as the model gives for
		// its index. Example: with sizes 2 and 3, columns 0-1 form group 0, column 2 finds it full
		// (2 >= 2) and opens group 1, which takes columns 2-4.
		if (lastGroup == null || (lastGroup.getTableColumns().size() >= m_headerModel.getColumnGroupSize(columnGroups.size() - 1))) {
			lastGroup = createNewColumnGroup();
			addColumnGroup(lastGroup);
		}

		lastGroup.add(nextColumn);
	}

	protected ColumnGroup createNewColumnGroup() {
		// The index is read before the group is added, so it equals the group's position and picks
		// its title from the header model.
		return new ColumnGroup(new ColumnGroupRenderer(Color.black), m_headerModel, columnGroups.size());
	}

	@Override
	public void revalidate() {
		super.revalidate();
		m_displaySize = null;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		m_displaySize = null;
	}

	public Dimension getDisplaySize() {
		if (m_displaySize == null) {
			recalculateDisplaySize();
		}

		return m_displaySize;
	}

	private void recalculateDisplaySize() {
		m_displaySize = new Dimension(getHeaderWidth(), getHeaderHeight());
	}

	private int getHeaderWidth() {

		// Summed as a long and clamped to Integer.MAX_VALUE so that wide columns cannot overflow;
		// one margin is added for each gap between neighbouring columns.
		long width = 0;

		Enumeration<TableColumn> enumeration = getColumnModel().getColumns();

		while (enumeration.hasMoreElements()) {
			TableColumn aColumn = enumeration.nextElement();
			width += (long)aColumn.getPreferredWidth();		
		}

		width += columnModel.getColumnMargin() * (columnModel.getColumnCount() - 1);

		if (width > Integer.MAX_VALUE) {
			width = Integer.MAX_VALUE;
		}
		return (int)width;
	}

	/**
	 * The height is the tallest column stack: the column's own header height plus the height of
	 * every group on its path. Example: a 20-pixel header under two 18-pixel groups gives 56.
	 */
	private int getHeaderHeight() {	
		int height = 0;

		TableColumnModel columnModel = getColumnModel();

		for (int column = 0; column < columnModel.getColumnCount(); column++) {
			TableColumn aColumn = columnModel.getColumn(column);

			TableCellRenderer renderer = aColumn.getHeaderRenderer() != null ? aColumn.getHeaderRenderer() : getDefaultRenderer();

			Component comp = renderer.getTableCellRendererComponent(getTable(), aColumn.getHeaderValue(), false, false, -1, column);
			int cHeight = comp.getPreferredSize().height;
			Enumeration<ColumnGroup> elements = getColumnGroups(aColumn);
			if (elements != null) {
				while (elements.hasMoreElements()) {
					ColumnGroup cGroup = elements.nextElement();
					cHeight += cGroup.getSize(getTable()).height;					
				}
			}

			height = Math.max(height, cHeight);
		}

		return height;		
	}

	@Override
	protected TableCellRenderer createDefaultRenderer() {
		return new TableHeaderCellRenderer();
	}

	@Override
	public void updateUI() {
		super.updateUI();
	}

	private class TableHeaderCellRenderer extends DefaultTableCellRenderer {

		public TableHeaderCellRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {						
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());					
				}
			}

			setText((value == null) ? "" : value.toString());
			setBorder(null);
			return this;
		}
	}
}
