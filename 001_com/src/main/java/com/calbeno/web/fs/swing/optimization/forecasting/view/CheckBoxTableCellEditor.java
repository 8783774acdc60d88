package com.calbeno.web.fs.swing.optimization.forecasting.view;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits a Boolean cell with a centred check box; a click sets the value at once.
 */
public class CheckBoxTableCellEditor extends DefaultCellEditor {

  private static final long serialVersionUID = 1L;

  public CheckBoxTableCellEditor() {
    super(new JCheckBox());
    JCheckBox checkBox = (JCheckBox) getComponent();
    // Centred to match CheckBoxTableCellRenderer.
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    // Ends the edit on each click, so the new value reaches the model without leaving the cell.
    checkBox.addActionListener(e -> stopCellEditing());
  }
}
