/*
 * Supplies the transfer model for import; building it may throw a time series exception.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferModel;

public interface IImportModelProvider {

  TransferModel getImportModel() throws BbmTimeSeriesException;

}
