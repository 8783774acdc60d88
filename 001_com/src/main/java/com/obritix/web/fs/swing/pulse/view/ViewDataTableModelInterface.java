/*
 * Marker type for the pulse view table model; adds nothing to TableModel.
 */
package com.obritix.web.fs.swing.pulse.view;

import javax.swing.table.TableModel;

public interface ViewDataTableModelInterface extends TableModel {
	
}
