/*
 * Paints every row-header cell with this one shared label. Colors and font come from the owning
 * RowHeader, or from UIManager table-header and row-header keys when there is none, and are
 * applied again whenever the look and feel changes. The setter overrides cache the normal colors
 * so that each cell call can switch between the normal and selection pairs.
 */
package com.obritix.web.core.swing.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Render row header
 */
public class RowHeaderRenderer extends JLabel implements ListCellRenderer {
  private RowHeader m_header;
  private Color m_foreground;
  private Color m_background;
  private Color m_selectionForeground;
  private Color m_selectionBackground;

  RowHeaderRenderer(RowHeader header) {
    m_header = header;
    // JLabel's own constructor already called updateUI before m_header was assigned, so the
    // UIManager branch ran first; this second call applies the header's colors and font.
    doUpdateUI();
  }

  public void updateUI() {
    super.updateUI();
    doUpdateUI();
  }

  private void doUpdateUI() {
    Color foreground = null;
    Color background = null;
    Color selectionForeground = null;
    Color selectionBackground = null;
    Font font = null;
    // take colors and font from the header if there is one, otherwise from the UI defaults
    if (m_header != null) {
      setForeground(m_header.getForeground());
      setBackground(m_header.getBackground());
      setSelectionForeground(selectionForeground = m_header.getSelectionForeground());
      setSelectionBackground(selectionBackground = m_header.getSelectionBackground());
      setFont(m_header.getFont());
    }
    else {
      setForeground(UIManager.getColor("TableHeader.foreground"));
      setBackground(UIManager.getColor("TableHeader.background"));
      setSelectionForeground(UIManager.getColor("RowHeader.selectionForeground"));
      setSelectionBackground(UIManager.getColor("RowHeader.selectionBackground"));
      setFont(UIManager.getFont("RowHeader.font"));
    }
    // A JLabel is transparent by default, so without this the per-cell background colors would
    // never be painted.
    setOpaque(true);
    setBorder(UIManager.getBorder("RowHeader.cellBorder"));
    setHorizontalAlignment(JLabel.LEFT);
  }

  /**
   * Caches the normal foreground so it can be restored after a selected cell has changed the
   * painted color.
   */
  public void setForeground(Color fg) {
    m_foreground = fg;
    super.setForeground(fg);
  }

  public void setBackground(Color bg) {
    m_background = bg;
    super.setBackground(bg);
  }

  public Color getSelectionForeground() {
    return m_selectionForeground;
  }

  public void setSelectionForeground(Color selectionForeground) {
    this.m_selectionForeground = selectionForeground;
  }

  public Color getSelectionBackground() {
    return m_selectionBackground;
  }

  public void setSelectionBackground(Color selectionBackground) {
    this.m_selectionBackground = selectionBackground;
  }

  /* (non-Javadoc)
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
       */
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    setText(value == null ? "" : value.toString());

    if (isSelected) {
      // Calls super so that m_foreground and m_background keep the normal colors for the next
      // unselected cell.
      super.setForeground(m_selectionForeground);
      super.setBackground(m_selectionBackground);
    }
    else {
      super.setForeground(m_foreground);
      super.setBackground(m_background);
    }

    // The same instance serves every row, so each call must reset the text and both colors.
    return this;
  }
}
