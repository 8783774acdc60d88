/*
 * Supplies the transfer model for export; building it may throw a time series exception.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferModel;

public interface IExportModelProvider {

  TransferModel getExportModel() throws BbmTimeSeriesException;

}
