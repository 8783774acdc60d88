/*
 * Exposes a ScaleModel to a Swing table as three columns (original, scaled and percent change),
 * with one row per daily value plus a final aggregate row. Each accessor compares the row index
 * with getDailyRowCount to choose between a daily call and an aggregate call on the ScaleModel, so
 * the row at getDailyRowCount and any row past it read and write the aggregate. Scaled edits go
 * straight to the model. Percent edits are first checked by the model, and a refused value brings
 * up a localized warning through the FormManager.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import javax.swing.table.AbstractTableModel;

public class ScaleModelTableModelAdapter extends AbstractTableModel {
    /**
     * Model column indices. ScaleTableFactory builds its TableColumns with these same indices, so
     * they must stay in step with the switch cases below.
     */
    static final int COLUMN_ORIGINAL =       0;
    static final int COLUMN_SCALED =         1;
    static final int COLUMN_PERCENT_CHANGE = 2;
    static final int NUMBER_OF_COLUMNS =     3;

    private final ScaleModel m_scaleModel;
    private final ScalableData m_scalableData;
    private final FormManager m_formManager;

    public ScaleModelTableModelAdapter(final ScaleModel model, final ScalableData scalableData, final FormManager formManager) {
        m_scaleModel = model;
        m_formManager = formManager;
        m_scalableData = scalableData;
    }


    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // A row below getDailyRowCount reads that day and any other row reads the aggregate; for
        // example, with 7 days, rows 0 to 6 are daily and row 7 is the aggregate.
        switch (columnIndex) {
            case COLUMN_ORIGINAL:
                Double originalValueRaw = getOriginalValueAt(rowIndex);
                // Values are rounded to whole numbers for display, so 1234.5 becomes 1235 and -2.5
                // becomes -2; a null from the model stays null instead of failing on unboxing.
                return originalValueRaw == null ? null : Long.valueOf(Math.round(originalValueRaw));
            case COLUMN_SCALED:
                Double scaledValueRaw = getScaledValueAt(rowIndex);
                return scaledValueRaw == null ? null : Long.valueOf(Math.round(scaledValueRaw));
            case COLUMN_PERCENT_CHANGE:
                // Percent change is returned unrounded, exactly as the model gives it.
                return (rowIndex < m_scaleModel.getDailyRowCount())
                        ? m_scaleModel.getDailyPercentChange(rowIndex)
                        : m_scaleModel.getAggregatePercentChange();
            default:
                throw new IllegalArgumentException("Invalid column index " + columnIndex );
        }
    }


    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        switch (columnIndex) {
            case COLUMN_ORIGINAL:
                throw new IllegalArgumentException("Can't modify source data in a ScaleModel.");
            case COLUMN_SCALED:
                // Only Integer values reach the model; null or any other type falls through to the
                // break and is ignored without error.
                if (value instanceof Integer) {
                    if ( rowIndex < m_scaleModel.getDailyRowCount()) {
                        m_scaleModel.setScaledDailyValue(rowIndex, ((Integer)value).intValue());
                    } else {
                        m_scaleModel.setAggregateScaledValue(((Integer)value).intValue());
                    }
                }
                break;
            case COLUMN_PERCENT_CHANGE:
                if (value instanceof Double) {
                    if (rowIndex < m_scaleModel.getDailyRowCount()) {
                        // The model checks a percent before it is set; when the check fails,
                        // nothing changes and the user sees a warning naming the value and the
                        // data caption.
                        if (m_scaleModel.isNewDailyScaledValueValid(rowIndex, (Double)value)) {
                            m_scaleModel.setDailyPercentChange(rowIndex, (Double)value);
                        } else {
                            m_formManager.showMessage(getInvalidScaleMessage((Double)value, m_scalableData.getDataCaption()),
                                                      m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                                                                        "INVALID_SCALING_PERCENT_DIALOG_TITLE"),
                                                      2);
                        }
                    } else {
                        // The aggregate row uses the model's aggregate check and setter, with the
                        // same warning when the check fails.
                        if (m_scaleModel.isNewScaledValueValid((Double)value)) {
                            m_scaleModel.setAggregatePercentChange((Double) value);
                        } else {
                            m_formManager.showMessage(getInvalidScaleMessage((Double)value, m_scalableData.getDataCaption()),
                                                      m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                                                                        "INVALID_SCALING_PERCENT_DIALOG_TITLE"),
                                                      2);
                        }
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid column index " + columnIndex );
        }
    }

    /**
     * Builds the warning from a localized bundle entry, formatting the value in the user's locale
     * to two decimals with grouping, so 1234.5 becomes 1,234.50 in an English locale.
     */
    private String getInvalidScaleMessage(final Double newValue,
                                          final String dataType) {
        return m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                                                 "INVALID_SCALING_PERCENT_WARNING_MESSAGE",
                                                 String.format(m_formManager.getUserLocale(), "%1$,.2f", newValue),
                                                 dataType);
    }


    @Override
    public int getColumnCount() {
        return NUMBER_OF_COLUMNS;
    }


    /**
     * With n daily rows the table has n + 1 rows; with no daily rows it still has the single
     * aggregate row.
     */
    @Override
    public int getRowCount() {
        return m_scaleModel.getDailyRowCount() + 1;  // add one for the aggregate value
    }

    private Double getOriginalValueAt(final int rowIndex) {
        return (rowIndex < m_scaleModel.getDailyRowCount()) ? m_scaleModel.getSourceDailyValue(rowIndex) : m_scaleModel.getSourceAggregateValue();
    }

    private Double getScaledValueAt(final int rowIndex) {
        return (rowIndex < m_scaleModel.getDailyRowCount()) ? m_scaleModel.getScaledDailyValue(rowIndex) : m_scaleModel.getAggregateScaledValue();
    }

    private boolean hasWeightAt(final int rowIndex) {
        return (rowIndex < m_scaleModel.getDailyRowCount()) ? m_scaleModel.hasSourceDailyWeight(rowIndex) : m_scaleModel.hasSourceAggregateWeight();
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // A cell is editable only in the scaled or percent column and only when the row has a
        // scaled value; for weighted source data, the original value must also be above zero or
        // the row must have a source weight, so a weighted row with original 0 and no weight stays
        // read-only.
        return ((columnIndex == COLUMN_PERCENT_CHANGE) || (columnIndex == COLUMN_SCALED)) &&
               (getScaledValueAt(rowIndex) != null) &&
               ( !m_scaleModel.isSourceDataWeighted() || (getOriginalValueAt(rowIndex) != null && getOriginalValueAt(rowIndex) > 0) || hasWeightAt(rowIndex));
    }

}
