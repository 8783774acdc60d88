package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A class implementing a special header renderer for the column corresponding
 * to the check box indicating whether or not the given forecast profile entry
 * representation should be considered for Weekly Projects.
 */

public class WeeklyProjectCheckBoxHeader extends JComponent implements
                                                           TableCellRenderer,
                                                           MouseListener,
                                                           IForecastProfileEditModelChangeListener {

  protected int m_column;
  protected boolean m_mousePressed = false;
  
  private JButton button = new JButton();

  private JLabel m_weeklyProjectLabel;
  /**
   * Panel containing check box and Label with text.
   */
  private JPanel m_mainPanel;

  /**
   * Reference to the check box itself.
   */
  private JCheckBox m_isWeeklyCheckBox = new JCheckBox();

  /**
   * The outer panel contains the underlying panel with text and check box.
   */
  private JPanel m_outerPanel;

  /**
   * Reference to the table model
   */
  private final ProjectProfileTableModelAdapter m_tableModel;

  /**
   * Constructor.
   * 
   * @param tableModel
   *          - the underlying table model
   * @param itemListener
   *          - the {@link ItemListener} handling state change events for the
   *          check box
   */
  public WeeklyProjectCheckBoxHeader(ProjectProfileTableModelAdapter tableModel,
                                     ItemListener itemListener) {
    // The item listener is attached before the initial setSelected at the end of the constructor,
    // so it also receives that first state change.
    m_isWeeklyCheckBox.addItemListener(itemListener);
    m_tableModel = tableModel;

    // setting up objects and visual attributes

    m_weeklyProjectLabel = new JLabel(m_tableModel.getWeeklyProjectChkBxName());
    m_weeklyProjectLabel.setOpaque(true);
    m_weeklyProjectLabel.setAlignmentX(RIGHT_ALIGNMENT);
    m_weeklyProjectLabel.setAlignmentY(0.5f);

    m_mainPanel = new JPanel();
    m_mainPanel.setLayout(new BoxLayout(m_mainPanel, BoxLayout.X_AXIS));

    m_mainPanel.setOpaque(true);
    m_mainPanel.add(m_isWeeklyCheckBox);
    m_mainPanel.add(m_weeklyProjectLabel);

    m_outerPanel = new JPanel();
    m_outerPanel.setOpaque(true);
    m_outerPanel.add(m_mainPanel);

    // The outer panel is nested inside a button.
    button.add(m_outerPanel);

    m_isWeeklyCheckBox.setSelected(m_tableModel.isWeeklyProject());
  }

  /**
   * Return the renderer component for the given column. The component takes
   * over the colors and font of the table header, and this renderer registers
   * itself as a mouse listener on the JTableHeader.
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        m_weeklyProjectLabel.setFont(header.getFont());
        m_outerPanel.setFont(header.getFont());
        // This runs on every render, and addMouseListener does not drop duplicates, so any earlier
        // registration is removed first to keep this listener on the header only once.
        header.removeMouseListener(this);
        header.addMouseListener(this);
      }
    }
    setColumn(column);
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    m_outerPanel.revalidate();
    // The outer panel, not this component, is what gets painted, so colours and fonts have to be
    // passed on to it and its children.
    return m_outerPanel;
  }

  protected void setColumn(int column) {
    m_column = column;
  }

  public int getColumn() {
    return m_column;
  }

  /**
   * Handle clicks on the column; a single click on this header column is
   * forwarded to the underlying check box so that changes in selection reflect
   * the proper model.
   * 
   * @param e
   *          - The {@link MouseEvent} in question.
   */
  protected void handleClickEvent(MouseEvent e) {
    // The press flag keeps a click from toggling the box unless a press on the header came first;
    // it is cleared afterwards so each press allows one toggle.
    if (m_mousePressed) {
      JTableHeader header = (JTableHeader) e.getSource();
      JTable tableView = header.getTable();
      TableColumnModel columnModel = tableView.getColumnModel();
      int viewColumn = columnModel.getColumnIndexAtX(e.getX());
      int column = tableView.convertColumnIndexToModel(viewColumn);

      // The check box toggles only on a single click that started with a press and lands on the
      // column this renderer last drew, with a valid model index.
      if (viewColumn == this.m_column && e.getClickCount() == 1
          && column != -1) {
        m_isWeeklyCheckBox.doClick();
      }
      m_mousePressed = false;
    }
  }

  public void mouseClicked(MouseEvent e) {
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

  // =========================================================================
  // implementation of IForecastProfileEditModelChangeListener
  // =========================================================================

  public void modelInitialized(List<CompositeProfileEntryRepresentation> entries) {
    if (entries != null && !entries.isEmpty()) {
      // The header is enabled only when there are entries and all of them are common to the model;
      // an empty or null list disables it.
      setEnabled(m_tableModel.areAllProfileEntryRepresentationsCommon());
    } else {
      setEnabled(false);
    }
  }

  public void profileModified(CompositeProfile source) {
    // we do nothing here
  }

  /**
   * Default action taken when an interval is changed in the underlying model:
   * the check box selection is updated from the table model so that the user
   * interface reflects the underlying model data.
   */
  public void intervalChanged(ForecastProfileEditModelChangeEvent event) {
    // Selection is refreshed from the table model here and not from the event, so the check box
    // follows the model whatever the event carries.
    m_isWeeklyCheckBox.setSelected(m_tableModel.isWeeklyProject());
  }

  public void intervalAdded(ForecastProfileEditModelChangeEvent event,
                            boolean recalc) {
    // do nothing here
  }

  public void intervalRemoved(ForecastProfileEditModelChangeEvent event,
                              boolean recalc) {
    // do nothing here
  }

  // =========================================================================
  // Other Methods
  // =========================================================================

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.Component#setBackground(java.awt.Color)
   */
  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    m_weeklyProjectLabel.setBackground(bg);
    m_isWeeklyCheckBox.setBackground(bg);
    m_mainPanel.setBackground(bg);
    m_outerPanel.setBackground(bg);
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#setForeground(java.awt.Color)
   */
  @Override
  public void setForeground(Color fg) {
    super.setForeground(fg);
    m_weeklyProjectLabel.setForeground(fg);
    m_isWeeklyCheckBox.setForeground(fg);
    m_mainPanel.setForeground(fg);
    m_outerPanel.setForeground(fg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    m_outerPanel.setEnabled(enabled);
    m_isWeeklyCheckBox.setEnabled(enabled);
    button.setEnabled(enabled);
    // Changing the enabled state also resyncs the box with the model, so a disabled header still
    // shows the current weekly-project value.
    m_isWeeklyCheckBox.setSelected(m_tableModel.isWeeklyProject());
  }
}
