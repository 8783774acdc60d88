/*
 * Writes one parsed row of values into the target time series at a given date. It is the
 * IImportDataAdapter implementation reached through a single shared instance.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraintsViolatedAfterConversionException;
import com.calbeno.web.core.swing.model.ITimeSeries;

import java.util.Date;
import java.util.List;

public class SimpleImportDataAdapter implements IImportDataAdapter {
	
	private final static SimpleImportDataAdapter INSTANCE = new SimpleImportDataAdapter();
	
	public static SimpleImportDataAdapter getInstance() {
		return INSTANCE;
	}
	
	private SimpleImportDataAdapter() {}

	@Override
	public void setModelRow(List<Double> importedData, List<ITimeSeries> model, Date targetDate, TimeInterval granularity) throws DataValueConstraintsViolatedAfterConversionException {
		// Values are matched to series by position, so importedData needs at least as many entries
		// as model. ImportJob builds both lists in the same order from the same parameters and
		// passes a row only when every series parsed.
		int columnIndex = 0;
		for(ITimeSeries timeSeries : model) {
			timeSeries.setValueRange(targetDate, granularity, importedData.get(columnIndex++));
		}
	}
}
