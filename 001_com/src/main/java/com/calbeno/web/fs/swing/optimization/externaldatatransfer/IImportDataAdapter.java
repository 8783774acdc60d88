package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.calbeno.web.core.swing.model.ITimeSeries;

import java.util.Date;
import java.util.List;

/**
 * The interface to be implemented by classes that need to receive the data being imported.
 */
public interface IImportDataAdapter {

    /**
     * Set the imported data into the appropriate field of the appropriate model.
     * @param     data The imported data.
     * @param     dataSeries The list of time series the data come from.
     * @param     startTime The start of the time range the data correspond to.
     * @param     interval The time interval that the data points make up. E.g. 15 Minutes
     */
    void setModelRow(List<Double> data, List<ITimeSeries> dataSeries, Date startTime, TimeInterval interval);

}
