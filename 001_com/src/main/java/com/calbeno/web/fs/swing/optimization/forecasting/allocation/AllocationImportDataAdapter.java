/*
 * Singleton import adapter that writes one imported row into the allocation series at a single
 * time point, scaled so the cells that already hold values add up to 100. A first pass sums the
 * imported numbers for series whose current value is non-null. A second pass writes each scaled
 * value back. The imported list is matched to the series by position.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.IImportDataAdapter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AllocationImportDataAdapter implements IImportDataAdapter {
	private static final AllocationImportDataAdapter INSTANCE = new AllocationImportDataAdapter();

	public static AllocationImportDataAdapter getInstance() {
		return INSTANCE;
	}

	private AllocationImportDataAdapter() {
	}

	@Override
	public void setModelRow(List<Double> importedData, List<ITimeSeries> modelItemsList, Date targetTimePoint,
			TimeInterval granularity) {
		// Example: imported 1 and 3 for two non-null series give a sum of 4, so the stored values
		// are 25 and 75; an imported value for a null series is ignored.
		double sum = 0;
		int numberOfNonNullColumns = 0;

		Iterator<ITimeSeries> iter = modelItemsList.iterator();
		int itemCount = 0;
		while (iter.hasNext()) {
			ITimeSeries item = iter.next();

			if (item.getItem(targetTimePoint, granularity).getValue() != null) { // calculate sum of non-null items only
				sum += importedData.get(itemCount).doubleValue();
				numberOfNonNullColumns += 1;
			}

			itemCount += 1;
		}

		iter = modelItemsList.iterator();
		itemCount = 0;

		while (iter.hasNext()) {
			ITimeSeries item = iter.next();

			if (item.getItem(targetTimePoint, granularity).getValue() != null) { // don't overwrite null values
				// If the sum is zero or less, each non-null series gets an equal share, for
				// example 3 non-null series get 33.33 each. This branch is reached only for a
				// non-null series, so the count is at least 1 here.
				if (sum > 0) {
					// proportionately scale imported value
					item.setValueRange(targetTimePoint, granularity, importedData.get(itemCount).doubleValue() * 100
							/ sum);
				} else {
					// divide equally among non-null columns
					item.setValueRange(targetTimePoint, granularity, 100.0 / numberOfNonNullColumns);
				}
			}

			itemCount += 1;
		}
	}
}
