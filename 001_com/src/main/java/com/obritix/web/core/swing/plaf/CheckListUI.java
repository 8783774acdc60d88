/*
 * List UI that splits left-button presses into two actions. A press on the renderer's check area
 * passes the row to registered check listeners. Any other press changes the list selection as a
 * plain, Ctrl or Shift click would. The UI installs its own mouse handler through
 * createMouseInputListener, and that handler reaches the list and the cell bounds through the
 * enclosing UI instance.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.CheckListItemRenderer;
import com.obritix.web.core.swing.form.CheckListListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class CheckListUI extends BasicListUI
{
  //----------------------------------------------------------------------------
  public static ComponentUI createUI(JComponent x)
  {
    return new CheckListUI();
  }
  //----------------------------------------------------------------------------
  private ArrayList checkListItemListeners = new ArrayList();
  //----------------------------------------------------------------------------
  public void addCheckListListener( CheckListListener l )
  {
    checkListItemListeners.add(l);
  }
  //----------------------------------------------------------------------------
  public void removeCheckListListener( CheckListListener l )
  {
    checkListItemListeners.remove( l );
  }
  //----------------------------------------------------------------------------
  private void fireCheckEvent( int row )
  {
    // Listeners are called in the order they were added; size is read on each pass, so a listener
    // added during the loop is also called.
    for ( int i = 0; i < checkListItemListeners.size(); i++ )
    {
      CheckListListener nextListener = ( CheckListListener ) checkListItemListeners.get( i );
      nextListener.itemChecked( row );
    }
  }
  //----------------------------------------------------------------------------
  protected MouseInputListener createMouseInputListener()
  {
    return new CheckListMouseInputHandler();
  }
  //----------------------------------------------------------------------------
  public class CheckListMouseInputHandler extends MouseInputHandler
  {
    //----------------------------------------------------------------------------
    boolean isOnCheck( Point clickPoint, int row )
    {
      // Only a CheckListItemRenderer can tell where its check area is; with any other renderer, no
      // press counts as a check.
      ListCellRenderer renderer = CheckListUI.this.list.getCellRenderer();
      if ( renderer instanceof CheckListItemRenderer )
      {
        Object listElement = CheckListUI.this.list.getModel().getElementAt( row );
        Rectangle cellBounds = CheckListUI.this.getCellBounds( CheckListUI.this.list, row, row );
        // The renderer gets the row's value, the list's text direction, the press point and the
        // row's cell bounds, and decides from these whether the point is on the check.
        return (( CheckListItemRenderer ) renderer).isOnCheck( CheckListUI.this.list, listElement, CheckListUI.this.list.getComponentOrientation().isLeftToRight(),
                                                               clickPoint, cellBounds );
      }
      return false;
    }
    //----------------------------------------------------------------------------
    public void mousePressed( MouseEvent e )
    {
      if ( !SwingUtilities.isLeftMouseButton( e ) )
      {
        return;
      }
      if ( !CheckListUI.this.list.isEnabled() )
      {
        return;
      }
      // The press takes focus even when it only toggles a check.
      if ( !CheckListUI.this.list.hasFocus() )
      {
        CheckListUI.this.list.requestFocus();
      }
      // A press that maps to no row gives -1 and changes nothing.
      int row = CheckListUI.this.convertYToRow( e.getY() );
      if ( row != -1 )
      {
        // Marks the following selection updates as one adjusting gesture.
        CheckListUI.this.list.setValueIsAdjusting( true );
        // The anchor is read before any change, so a Shift click extends from the previous anchor.
        int anchorIndex = CheckListUI.this.list.getAnchorSelectionIndex();
        // A check press fires the listeners and leaves the selection untouched.
        if ( isOnCheck( e.getPoint(), row ) )
        {
          CheckListUI.this.fireCheckEvent( row );
        }
        else
        {
          // Ctrl toggles only this row and keeps the other selected rows.
          if ( e.isControlDown() )
          {
            if ( CheckListUI.this.list.isSelectedIndex( row ) )
            {
              CheckListUI.this.list.removeSelectionInterval( row, row );
            }
            else
            {
              CheckListUI.this.list.addSelectionInterval( row, row );
            }
          }
          else
          {
            // Shift selects from the anchor to this row; for example, anchor 2 and a press on row
            // 5 selects rows 2 to 5. With no anchor (-1), only this row is selected.
            if ( e.isShiftDown() && ( anchorIndex != -1 ) )
            {
              CheckListUI.this.list.setSelectionInterval( anchorIndex, row );
            }
            else
            {
              CheckListUI.this.list.setSelectionInterval( row, row );
            }
          }
        }
      }
    }
    //----------------------------------------------------------------------------
  }
  //----------------------------------------------------------------------------
}
