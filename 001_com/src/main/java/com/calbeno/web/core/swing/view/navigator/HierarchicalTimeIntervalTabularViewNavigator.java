/*
 * Shows the navigation model's intervals as rows of a single-selection table and keeps the table
 * selection and the model's selected path in step in both directions. A row click reaches the
 * model through NavigateOnTableSelection, and model changes come back through
 * timeIntervalPathSelected. Each direction raises a flag while it pushes its change, so the echo
 * from the other side is dropped. dispose detaches this view from the model and the table and
 * disposes both table models.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.view.table.TabularView;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * A tabular view which is navigated by a HierarchicalTimeIntervalNavigationModel.
 *
 */
public class HierarchicalTimeIntervalTabularViewNavigator extends TabularView implements ITimeIntervalNavigationListener
{
  private final HierarchicalTimeIntervalNavigationModel m_navigationModel;
  private final HierarchicalTimeIntervalModelTableModelAdapter m_tableModel;
  private final HierarchicalTimeIntervalModelRowHeaderModel m_rowHeaderTableModel;
  private final NavigateOnTableSelection m_tableSelectionListener;
  /**
   * Set while this view pushes a table selection into the model, so the resulting model event is
   * not echoed back into the table.
   */
  private boolean m_ignoreModelSelections = false;
  /**
   * Set while selectPath changes the table selection, so the table listener does not send that
   * change back to the model.
   */
  private boolean m_ignoreTableSelections = false;

  public HierarchicalTimeIntervalTabularViewNavigator(FormManager mgr,
                                                      HierarchicalTimeIntervalModelTableModelAdapter tableModel,
                                                      TableColumnModel columnModel,
                                                      HierarchicalTimeIntervalModelRowHeaderModel rowHeaderTableModel,
                                                      TableColumnModel rowHeaderColumnModel,
                                                      HierarchicalTimeIntervalNavigationModel navigationModel,
                                                      ColumnHeaderStyle columnHeaderStyle)
  {
    super(mgr, tableModel, columnModel, rowHeaderTableModel, rowHeaderColumnModel, columnHeaderStyle);
    m_navigationModel = navigationModel;
    m_tableModel = tableModel;
    m_rowHeaderTableModel = rowHeaderTableModel;
    m_rowHeader.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_table.setColumnSelectionAllowed(false);
    m_tableSelectionListener = new NavigateOnTableSelection();
    m_table.getSelectionModel().addListSelectionListener(m_tableSelectionListener);
    setStartEditingOnFinishSelection(false);
    navigationModel.addTimeIntervalNavigationListener(this);
  }

  public void dispose()
  {
    m_navigationModel.removeTimeIntervalNavigationListener(this);
    m_table.getSelectionModel().removeListSelectionListener(m_tableSelectionListener);
    m_tableModel.dispose();
    m_rowHeaderTableModel.dispose();
  }

  @Override
  public void timeIntervalPathSelected(final TimeIntervalNavigationEvent tie)
  {
    if (!m_ignoreModelSelections)
    {
      // Deferred to the event thread, so the table selection changes only after the model's
      // notification has finished.
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          selectPath(tie.getPath());
        }
      });
    }
  }


  public void selectPath(Path<TimeIntervalAtTime> path)
  {
    int newSelection = m_rowHeaderTableModel.getRowIndexForPath(path);
    // The row already anchored in the selection is not selected again, and the row header is
    // resized only on a real change.
    if (newSelection != m_table.getSelectionModel().getAnchorSelectionIndex())
    {
      m_ignoreTableSelections = true;
      m_table.setRowSelectionInterval(newSelection, newSelection);
      m_ignoreTableSelections = false;
      sizeRowHeaderToFit();
    }
  }

  private class NavigateOnTableSelection implements ListSelectionListener
  {

    public void valueChanged(ListSelectionEvent e)
    {
      if (!m_ignoreTableSelections
          && !e.getValueIsAdjusting()
          && !m_rowHeaderTableModel.isTableModelChanging())
      {
        int rowIndex = ((DefaultListSelectionModel) e.getSource()).getAnchorSelectionIndex();
        // Anchor indexes outside the row header's rows, including -1 when nothing is anchored, are
        // ignored.
        if (rowIndex >= 0
            && rowIndex < m_rowHeader.getRowCount())
        {
                 
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
              // The flag is needed because the model notifies this view synchronously from inside
              // selectPath.
              m_ignoreModelSelections = true;
              m_navigationModel.selectPath((Path<TimeIntervalAtTime>) m_rowHeader.getValueAt(rowIndex, 0));
              m_ignoreModelSelections = false;
            }
          });
        }
      }
    }
  }
}
