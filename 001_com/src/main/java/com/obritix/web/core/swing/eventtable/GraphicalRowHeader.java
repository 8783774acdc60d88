package com.obritix.web.core.swing.eventtable;

import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.printing.TableRange;
import com.obritix.web.core.swing.ui.eventtextcell.Clickable;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer;
import com.obritix.web.core.swing.ui.renderer.FixedRenderer;
import com.obritix.web.core.swing.ui.renderer.LabelRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Row header table kept beside a graphical table. It borrows that table's row heights and sizes
 * its own columns to fit their contents, so the header can report its width through the
 * preferredSize property.
 */
public class GraphicalRowHeader extends JTable 
{
  // reference to the graphical table - row heights are taken from it
  protected JTable m_graphicalEventTable;
  /**
   * Set when a model change calls for new column widths. sizeColumnsAsNeeded clears it again
   * before it sizes.
   */
  protected boolean m_needToResizeColumns = false;
  /**
   * Sum of the column widths from the last sizing pass. While it stays 0, getPreferredSize keeps
   * the width that JTable works out.
   */
  private int m_totalMinWidth;
  private TableRange m_printRows = null;
  protected JPopupMenu m_rightClickPopup = null;

  /**
   * The table's model must implement RowHeaderModel, or the cast in the constructor throws
   * ClassCastException.
   */
  public GraphicalRowHeader(JTable graphicalTable) 
  {
    super();

    m_graphicalEventTable = graphicalTable;
    setShowVerticalLines(false);
    
    // it's just a view on the underlying graphical table model - no need to create a new one
    setModel(((RowHeaderModel)graphicalTable.getModel()).getRowHeaderModel());

    // The renderers must be in place before sizing, because sizeColumnsAsNeeded looks up each
    // column's renderer by its column class.
    setupRenderers();
    setupListeners();
    setupKeyListeners();
    setupPopupMenus();
  }

  public void setPrintRows(TableRange val) { m_printRows = val; }
  public TableRange getPrintRows() { return m_printRows; }

  ////////////////////////////////////////////////////////////////////////////
  // setup methods
  ////////////////////////////////////////////////////////////////////////////

  protected void setupListeners() {

    addMouseMotionListener(new MouseMotionAdapter() 
    {
        public void mouseMoved(MouseEvent e) 
        {
          // check to see if we're over a clickable cell
          // if we are, show the hand cursor; otherwise
          // set the cursor back to the default
          Point p = e.getPoint();
          int column = columnAtPoint(p);
          int row = rowAtPoint(p);
          boolean bSetToHand = false;

          // rowAtPoint and columnAtPoint return -1 outside the cells, so the cursor goes back to
          // the default there.
          if ((column != -1) && (row != -1)) {
              Object value = getValueAt(row, column);
              if ((value != null) && (value instanceof Clickable)) {
                  if (((Clickable) value).isEnabled()) {
                      bSetToHand = true;
                  }
              }
          }

          if (bSetToHand) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }
          else {
            setCursor(Cursor.getDefaultCursor());
          }
        }
    });
  }

  // up/down arrow keys are consumed without any action
  protected void setupKeyListeners() 
  {
    // Binding the arrow keys to empty actions swallows them, so JTable's own bindings never move
    // the selection in the header.
    KeyStroke moveUp  = KeyStroke.getKeyStroke(KeyEvent.VK_UP,0);
    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    },moveUp,JComponent.WHEN_FOCUSED);

    KeyStroke moveDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0);
    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    },moveDown,JComponent.WHEN_FOCUSED);
  }

  protected void setupRenderers() 
  {
    //
    // Specific data class renderers
    //

    ClickableIconRenderer rendererEditor1 = new ClickableIconRenderer(SwingConstants.CENTER);
    // Only the ClickableIconData renderer gets the header background. The label and string
    // renderers keep their own look.
    rendererEditor1.setBackground(UIFColors.TableHeaderBackground);
    setDefaultRenderer(ClickableIconData.class,rendererEditor1);

    //
    // Class Type renderers
    //
    setDefaultRenderer(JLabel.class,new LabelRenderer());
    setDefaultRenderer(String.class,new StringCellRenderer());
  }

  ////////////////////////////////////////////////////////////////////////////
  // graphical-table/row-header sync methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * This method overrides the JTable (base class) to make sure that the row header
   * height is synchronized with that of the graphical table.
   */
  public int getRowHeight() {
    // Row heights always come from the graphical table, so the two tables stay row-aligned even if
    // setRowHeight is called on this one.
    return m_graphicalEventTable.getRowHeight();
  }

  /**
   * This method overrides the JTable (base class) to make sure that the row header
   * height is synchronized with that of the graphical table.
   */
  public int getRowHeight(int row) {
    return m_graphicalEventTable.getRowHeight(row);
  }

  ////////////////////////////////////////////////////////////////////////////
  // sizing methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * This method overrides the JTable (base class)
   */
  public void doLayout() {
    super.doLayout();

    // Columns are resized on every layout pass, after the base layout has run.
    sizeColumnsAsNeeded();
  }

  /**
   * This method overrides the JTable (base class) for the case
   * where dynamic changes to the table cause our sizing
   * to need to be redone.
   */
  public void tableChanged(TableModelEvent e) 
  {
    super.tableChanged(e);

    // we're going to want to re-set our column sizes...
    m_needToResizeColumns = true;
    // The flag is set and then cleared at once by the call below. Sizing therefore runs right away
    // for every model change.
    sizeColumnsAsNeeded();
  }

  /**
   * Fits each column to its widest cell, or to a FixedRenderer's width. It stores the total and
   * fires a preferredSize change so that listeners such as RowHeaderViewport resize. Every row is
   * rendered here, so the cost grows with the row count.
   */
  public void sizeColumnsAsNeeded() 
  {
    // flag that we don't need this done...
    m_needToResizeColumns = false;

    int columnIndex;
    int rowIndex;
    TableColumn nextColumn;
    Component nextComponent;
    TableColumnModel columnModel = getColumnModel();
    TableCellRenderer renderer;
    int prefWidth;

    if ((getModel() != null) && (columnModel != null)) {
      int totalMinWidth = 0;
      // run through the columns and size each of them
      for(columnIndex = 0 ; columnIndex < columnModel.getColumnCount() ; columnIndex++) {
        nextColumn = columnModel.getColumn(columnIndex);

        renderer = getDefaultRenderer(getModel().getColumnClass(columnIndex));

        prefWidth = 0;
        // A FixedRenderer column is pinned to its width plus the margin. For example, with width
        // 16 and margin 1, min, max and preferred are all 17.
        if (renderer instanceof FixedRenderer) {
            // Set it to a fixed size.
            prefWidth = ((FixedRenderer) renderer).getWidth()
                    + getColumnModel().getColumnMargin();
            nextColumn.setMinWidth(prefWidth);
            nextColumn.setMaxWidth(prefWidth);
            nextColumn.setPreferredWidth(prefWidth);
        } else {
            // lay out each cell value to get the widest preferred width
            for (rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
                // Each cell's renderer component is only measured and never painted, so it is
                // built as not selected and not focused.
                nextComponent = renderer.getTableCellRendererComponent(this,
                        getValueAt(rowIndex, columnIndex), false, false,
                        rowIndex, columnIndex);

                prefWidth = Math.max(prefWidth,nextComponent.getPreferredSize().width);
            }

            // account for the column margins
            prefWidth += getColumnModel().getColumnMargin();

            // No maximum is set here, so a content-sized column can still grow wider than its
            // widest cell.
            nextColumn.setMinWidth(prefWidth);
            nextColumn.setPreferredWidth(prefWidth);
        }

        totalMinWidth += prefWidth;
      }

      // The old size has to be read before m_totalMinWidth changes, or the event would carry the
      // same value twice.
      Dimension oldPrefSize = getPreferredSize();
      m_totalMinWidth = totalMinWidth;
      Dimension newPrefSize = getPreferredSize();

      firePropertyChange("preferredSize",oldPrefSize,newPrefSize);
    }

    // in all cases let's do a revalidate
    resizeAndRepaint();
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();

    // Zero happens when there are no columns. In that case the base width is kept instead of a
    // zero width.
    if (m_totalMinWidth > 0) {
      size.width = m_totalMinWidth;
    }

    return(size);
  }

  /**
   * Fires with a null old value, so listeners are notified even if the size did not change.
   */
  public void fireSizeChanged() {
    firePropertyChange("preferredSize",null,getPreferredSize());
  }

  ////////////////////////////////////////////////////////////////////////////
  // action methods
  ////////////////////////////////////////////////////////////////////////////

  public void maybePopupMenu(MouseEvent e) 
  {
    // isMetaDown is true for a right-button press. The menu is shown only if a subclass created
    // one in setupPopupMenus.
    if ((m_rightClickPopup != null) && e.isMetaDown()) {
      // update the state of the menu first...
      updateActions();
      m_rightClickPopup.show(this,e.getX(),e.getY());
    }
  }

  /**
   * Hook for subclasses. It runs from the constructor, before any subclass field initializers.
   */
  protected void setupPopupMenus() 
  {
  }

  protected void updateActions() 
  {
  }

}
