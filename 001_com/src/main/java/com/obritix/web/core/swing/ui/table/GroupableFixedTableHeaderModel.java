package com.obritix.web.core.swing.ui.table;

/**
 * Ten interface rozszerza interface GroupableTableHeaderModel o rozmiary
 * grupowanego naglowka.
 */
public interface GroupableFixedTableHeaderModel 
extends GroupableTableHeaderModel {

	/**
	 * Sizes used for the grouped header.
	 */
	int getGroupedHeaderSize();
	int getGroupedHeaderMinorSize();
}
