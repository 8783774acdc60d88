package com.obritix.web.am.swing.adherence.ui.table;

import com.obritix.web.core.swing.ui.table.ColumnGroup;
import com.obritix.web.core.swing.ui.table.ColumnGroupRenderer;
import com.obritix.web.core.swing.ui.table.GroupableTableHeader;
import com.obritix.web.core.swing.ui.table.GroupableTableHeaderModel;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Header whose own height, and the height of every group renderer it creates, is pinned to
 * TABLE_HEADER_HEIGHT whatever the content asks for.
 */
public class AdherenceTableHeader extends GroupableTableHeader {
	
	/**
	 * Shared by the header and AdherenceColumnGroupRenderer, so both rows of a grouped header stay
	 * the same height.
	 */
	protected static final int TABLE_HEADER_HEIGHT = 21;
	

	public AdherenceTableHeader(TableColumnModel tcmodel, GroupableTableHeaderModel headerModel) {
		super(tcmodel, headerModel);
	}
	
	/**
	 * Returns the constant even before layout, so callers reading the height never see the size
	 * the layout manager assigned.
	 */
	public int getHeight() {
		return TABLE_HEADER_HEIGHT;
	}
	
	/**
	 * Keeps the width the superclass computes and overrides only the height; a null result is
	 * passed through unchanged.
	 */
	public Dimension getPreferredSize() {
		final Dimension dimension = super.getPreferredSize();
		if (dimension != null) {
			dimension.height = getHeight();
		}
		return dimension;
	}

	/*
	 * Create a new ColumnGroup
	 */
	protected ColumnGroup createNewColumnGroup() {
		// The group index is the current count, so the first group gets 0 and each new group takes
		// the next index.
		return new AdherenceColumnGroup(m_headerModel, columnGroups.size());
	}
	
	/*
	 * @return the rectangle for a given column
	 */
	public Rectangle getHeaderRect(final int column) {
		// Delegates unchanged; the override adds no behavior of its own.
		return super.getHeaderRect(column);
	}
	
	/**
	 * Create an AdherenceColumnGroup with this custom renderer.
	 */
	protected class AdherenceColumnGroup extends ColumnGroup {
		
		/**
		 * Ctor.
		 * @param headerModel GroupableTableHeaderModel
		 * @param columnGroupIndex int
		 */	
		public AdherenceColumnGroup(GroupableTableHeaderModel headerModel, int columnGroupIndex) {
			super(headerModel, columnGroupIndex);
		}
		
		/**
		 * Ctor.
		 * @param renderer TableCellRenderer 
		 * @param headerModel GroupableTableHeaderModel
		 * @param columnGroupIndex int
		 */			
		public AdherenceColumnGroup(TableCellRenderer renderer, GroupableTableHeaderModel headerModel, int columnGroupIndex) {
			super(renderer, headerModel, columnGroupIndex);
		}
		
		/**
		 * @return ColumnGroupRenderer.
		 */
		protected ColumnGroupRenderer createDefaultColumnGroupRenderer() {			
			// Ensures groups built by this header draw with the fixed-height renderer instead of
			// the default one.
			return new AdherenceColumnGroupRenderer();
		}		
	}
	
	/**
	 * Column group renderer with a fixed header height.
	 */
	protected class AdherenceColumnGroupRenderer extends ColumnGroupRenderer {

		/**
		 * Ctor.
		 */		
		public AdherenceColumnGroupRenderer() {
			super();
		}

		/**
		 * Return preferred size for this column group renderer.
		 * @return dimension of this column group renderer.
		 */		
		public Dimension getPreferredSize() {
			// Same rule as the header: width from the superclass, height forced to
			// TABLE_HEADER_HEIGHT.
			final Dimension dimension = super.getPreferredSize();
			if (dimension != null) {
				dimension.height = TABLE_HEADER_HEIGHT;
			}
			return dimension;
		}
	}
}
