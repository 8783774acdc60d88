/*
 * Checks that the clipboard adapter's paste action, run with rows selected but no column, leaves
 * the root pane's glass pane hidden.
 */
package com.calbeno.web.core.swing.view.table;

import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;

import com.obritix.web.core.swing.form.FormManager;

import javax.swing.JRootPane;
import javax.swing.JTable;

import org.junit.Test;

public class TabularViewClipboardAdapterTest
{
   @SuppressWarnings("unchecked")
   @Test
   public void pastingWithRowsButNoColumnSelectedClearsTheWaitState()
   {
      JTable table = new JTable(3, 3);
      // The table is placed in a root pane so that the adapter can reach the glass pane it uses as
      // the wait state.
      JRootPane rootPane = new JRootPane();
      rootPane.getContentPane().add(table);
      TabularViewClipboardAdapter<Double> adapter = new TabularViewClipboardAdapter<Double>(mock(FormManager.class, RETURNS_DEEP_STUBS), table,
            mock(ITabularViewClipboardSupport.class), mock(IDataConverter.class));
      // Rows 0 and 1 are selected while no column is, so the paste has no target column.
      table.setRowSelectionInterval(0, 1);

      adapter.getPasteAction().actionPerformed(null);

      assertFalse(rootPane.getGlassPane().isVisible());
   }
}
