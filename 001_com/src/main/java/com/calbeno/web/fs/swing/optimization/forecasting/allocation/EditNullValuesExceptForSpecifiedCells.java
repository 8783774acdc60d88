/*
 * Null-cell editing policy that allows editing a null cell unless its (row, column) pair is in the
 * set given at construction. Cell identity depends on ImmutablePair equality.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.ImmutablePair;

import java.util.Set;

public class EditNullValuesExceptForSpecifiedCells implements INullCellValueEditingPolicy {
	private final Set<ImmutablePair<Integer, Integer>> m_nonEditableCells;

	/**
	 * The set is kept by reference, so later changes made through the caller's set change the
	 * outcome.
	 */
	public EditNullValuesExceptForSpecifiedCells(Set<ImmutablePair<Integer, Integer>> nonEditableCells) {
		m_nonEditableCells = nonEditableCells;
	}

	@Override
	public boolean isNullCellEditable(int rowIndex, int columnIndex) {
		// The pair is built as (row, column), the same order DailyAllocationView uses when it
		// fills the set.
		return !m_nonEditableCells.contains(new ImmutablePair<Integer, Integer>(rowIndex, columnIndex));
	}
}
