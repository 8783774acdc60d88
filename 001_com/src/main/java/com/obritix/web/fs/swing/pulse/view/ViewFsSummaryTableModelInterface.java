package com.obritix.web.fs.swing.pulse.view;

import javax.swing.table.TableModel;

/**
 * This interface must be implemented by anyone wanting a TableModel for the
 * summary table.
 *
 */
public interface ViewFsSummaryTableModelInterface extends TableModel {
}
