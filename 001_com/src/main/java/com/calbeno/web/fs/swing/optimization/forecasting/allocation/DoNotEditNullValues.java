/*
 * Stateless singleton null-cell editing policy under which no null cell can be edited, whatever
 * its row and column.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

public class DoNotEditNullValues implements INullCellValueEditingPolicy {
	private static final DoNotEditNullValues INSTANCE = new DoNotEditNullValues();

	public static DoNotEditNullValues getInstance() {
		return INSTANCE; // singleton pattern
	}

	private DoNotEditNullValues() {
	}

	@Override
	public boolean isNullCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
