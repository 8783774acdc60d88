/*
 * Gives each column group its title and its column count, by group index.
 */
package com.obritix.web.core.swing.ui.table;

public interface GroupableTableHeaderModel {

	Object getValueAt(int index);
	int getColumnGroupSize(int groupIndex);
}
