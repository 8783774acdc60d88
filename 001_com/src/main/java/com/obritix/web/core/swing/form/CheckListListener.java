/*
 * A callback that receives the row whose checked state should toggle.
 */
package com.obritix.web.core.swing.form;

public interface CheckListListener {
   public void itemChecked(int row);
}
