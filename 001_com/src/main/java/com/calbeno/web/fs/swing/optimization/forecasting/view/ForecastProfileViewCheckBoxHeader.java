/*
 * Draws a check box inside one table header column and turns single clicks on that column into
 * clicks on the box, whose item listener then acts on all rows. Each render call records the
 * column and attaches this object to the header as a mouse listener. A press on the header then
 * arms the next click. The box follows the model's all-rows-displayed state whenever the edit
 * model reports an interval change, and it is disabled while the model holds no entries.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Header of the display column of the forecast profile: a check box that is ticked while every
 * history week is displayed; clicking it shows or hides them all (through the item listener).
 */
public class ForecastProfileViewCheckBoxHeader extends JComponent implements TableCellRenderer, MouseListener,
                                                                           IForecastProfileEditModelChangeListener {

  /**
   * This is the view column index from the last render call, and clicks are matched against it.
   */
  protected int m_column;
  /** Set by a press on the header, so only a click of the user toggles the box. */
  protected boolean m_mousePressed = false;

  private final JCheckBox m_displayAllCheckBox = new JCheckBox();
  private final JPanel m_outerPanel = new JPanel();
  /**
   * The model is asked whether all rows are displayed, both at construction and after each
   * interval event.
   */
  private final ForecastProfileTableModelAdapter m_tableModel;

  public ForecastProfileViewCheckBoxHeader(ForecastProfileTableModelAdapter tableModel, ItemListener itemListener,
                                           String toolTip) {
    m_tableModel = tableModel;
    m_displayAllCheckBox.addItemListener(itemListener);
    m_displayAllCheckBox.setToolTipText(toolTip);
    m_outerPanel.setOpaque(true);
    m_outerPanel.setToolTipText(toolTip);
    m_outerPanel.add(m_displayAllCheckBox);
    // Sets the box in step with the model before any event arrives.
    m_displayAllCheckBox.setSelected(m_tableModel.isAllRowsDisplayed());
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        // Removing the listener before adding it keeps a single registration, even though this
        // runs on every header render.
        header.removeMouseListener(this);
        header.addMouseListener(this);
      }
    }
    m_column = column;
    // The component's own border is used when set. Otherwise the look and feel's header cell
    // border is used, so the cell matches the other header cells.
    m_outerPanel.setBorder(getBorder() != null ? getBorder() : UIManager.getBorder("TableHeader.cellBorder"));
    // The panel is what gets painted, which is why the colour and enabled overrides below push
    // their values into it and into the box.
    return m_outerPanel;
  }

  public int getColumn() {
    return m_column;
  }

  /**
   * A single click on this header's column, after a press on the header, toggles the box.
   */
  protected void handleClickEvent(MouseEvent e) {
    if (m_mousePressed) {
      JTableHeader header = (JTableHeader) e.getSource();
      JTable tableView = header.getTable();
      TableColumnModel columnModel = tableView.getColumnModel();
      // getColumnIndexAtX gives -1 when x lies beyond the last column, and
      // convertColumnIndexToModel passes a negative index through unchanged. The check below then
      // rejects it.
      int viewColumn = columnModel.getColumnIndexAtX(e.getX());
      int column = tableView.convertColumnIndexToModel(viewColumn);
      // Double clicks are ignored, as are clicks on other columns and clicks while disabled, for
      // example when the model has no entries.
      if (viewColumn == m_column && e.getClickCount() == 1 && column != -1 && isEnabled()) {
        // doClick toggles the box and fires its item listener just as a user click on the box
        // would.
        m_displayAllCheckBox.doClick();
      }
      // The flag is cleared whatever the outcome, so the next toggle needs a fresh press.
      m_mousePressed = false;
    }
  }

  public void mouseClicked(MouseEvent e) {
    // The click is handled before the repaint, so the header redraws with the box's new state.
    handleClickEvent(e);
    ((JTableHeader) e.getSource()).repaint();
  }

  public void mousePressed(MouseEvent e) {
    m_mousePressed = true;
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void modelInitialized(List<CompositeProfileEntryRepresentation> entries) {
    // A null entry list and an empty one both disable the header.
    setEnabled(entries != null && !entries.isEmpty());
  }

  public void profileModified(CompositeProfile source) {
  }

  /** A row shown or hidden: the box follows whether all are displayed now. */
  public void intervalChanged(ForecastProfileEditModelChangeEvent event) {
    // intervalAdded and intervalRemoved below resync the box in the same way.
    m_displayAllCheckBox.setSelected(m_tableModel.isAllRowsDisplayed());
  }

  public void intervalAdded(ForecastProfileEditModelChangeEvent event, boolean recalc) {
    m_displayAllCheckBox.setSelected(m_tableModel.isAllRowsDisplayed());
  }

  public void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean recalc) {
    m_displayAllCheckBox.setSelected(m_tableModel.isAllRowsDisplayed());
  }

  @Override
  public void setBackground(Color bg) {
    // The header colours set during rendering must reach the box and the panel, because those are
    // what is drawn.
    super.setBackground(bg);
    m_displayAllCheckBox.setBackground(bg);
    m_outerPanel.setBackground(bg);
  }

  @Override
  public void setForeground(Color fg) {
    super.setForeground(fg);
    m_displayAllCheckBox.setForeground(fg);
    m_outerPanel.setForeground(fg);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabling also stops handleClickEvent through isEnabled and greys out the drawn box.
    super.setEnabled(enabled);
    m_outerPanel.setEnabled(enabled);
    m_displayAllCheckBox.setEnabled(enabled);
  }
}
