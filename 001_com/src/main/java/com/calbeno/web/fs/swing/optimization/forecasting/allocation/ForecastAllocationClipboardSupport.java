/*
 * Limits pasting in the allocation table to regions that the table model accepts, and writes
 * accepted regions through the model in one setRegion call.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.calbeno.web.core.swing.view.table.DefaultClipboardSupport;

import java.util.List;

public class ForecastAllocationClipboardSupport extends DefaultClipboardSupport<Double> {
  private final ForecastAllocationTableModelAdapter m_tableModel;

  public ForecastAllocationClipboardSupport(ForecastAllocationTableModelAdapter tableModel) {
    super(tableModel);
    this.m_tableModel = tableModel;
  }

  @Override
  public boolean prepareForPaste(final int topRow, final int leftColumn, final List<List<Double>> region) {
    // Rejection is decided entirely by the table model; returning false stops the paste before any
    // cell is set.
    if (!m_tableModel.isSetRegionOperationValid(topRow, leftColumn, region)) {
      return false;
    }
    return true;
  }

  @Override
  public void setModelRegion(int topRow, int leftColumn, List<List<Double>> region) {
    m_tableModel.setRegion(topRow, leftColumn, region);
  }
}
