/*
 * Table UI whose mouse handler starts cell editing on a left press and forwards the press, later
 * drags and the release to the component inside the editor under the pointer. Presses on cells
 * that are not editable are ignored entirely, selection included. Selection models are marked as
 * adjusting from the press until the release, and the dispatch target set on the press is cleared
 * on release.
 */
package com.obritix.web.core.swing.plaf;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class EditableTableUI extends BasicTableUI
{
  //--------------------------------------------------------------------------------------
  public static ComponentUI createUI( JComponent c )
  {
    return new EditableTableUI();
  }
  //--------------------------------------------------------------------------------------
  protected MouseInputListener createMouseInputListener()
  {
    return new EditableMouseInputHandler();
  }
  //--------------------------------------------------------------------------------------
  public class EditableMouseInputHandler implements MouseInputListener
  {
    // The editor component the event is being currently dispatched to,
    // or null if no drag operation is going on.
    protected Component dispatchComponent;
    //------------------------------------------------------------------------------------
    public void mouseClicked( MouseEvent e )
    {
    }
    //------------------------------------------------------------------------------------
    protected void setDispatchComponent( MouseEvent e )
    {
      // Converts the press from table coordinates into the editor's and finds the deepest child of
      // the editor at that point.
      Component editorComponent = table.getEditorComponent();
      Point p = e.getPoint();
      Point p2 = SwingUtilities.convertPoint( table, p, editorComponent );
      dispatchComponent = SwingUtilities.getDeepestComponentAt( editorComponent, p2.x, p2.y );
    }
    //------------------------------------------------------------------------------------
    protected boolean repostEvent( MouseEvent e )
    {
      // Without a dispatch target, meaning no edit was started by the press, nothing is forwarded.
      if ( dispatchComponent == null )
      {
        return false;
      }
      // Forward events to the editor component for the duration of the drag.
      MouseEvent e2 = SwingUtilities.convertMouseEvent( table, e, dispatchComponent );
      dispatchComponent.dispatchEvent( e2 );
      return true;
    }
    //------------------------------------------------------------------------------------
    protected void setValueIsAdjusting( boolean flag )
    {
      // Flags both the row and the column selection models, so listeners see one gesture on each
      // axis.
      table.getSelectionModel().setValueIsAdjusting( flag );
      table.getColumnModel().getSelectionModel().setValueIsAdjusting( flag );
    }
    //------------------------------------------------------------------------------------
    protected boolean shouldIgnore( MouseEvent e )
    {
      Point p = e.getPoint();
      int row = table.rowAtPoint( p );
      int column = table.columnAtPoint( p );
      // A point outside any row or column counts as editable, so this check lets it through.
      // mousePressed then drops it, while mouseDragged still forwards it to the editor.
      boolean canEditCell = ( row == -1 || column == -1 ) ? true : table.isCellEditable( row, column );
      // Ignored unless it is the left button, the table is enabled and the cell is editable.
      return !( SwingUtilities.isLeftMouseButton( e ) && table.isEnabled() && canEditCell );
    }
    //------------------------------------------------------------------------------------
    public void mousePressed( MouseEvent e )
    {
      if ( shouldIgnore( e ) )
      {
        return;
      }
      Point p = e.getPoint();
      // Ignore clicks that are not on a cell.
      int row = table.rowAtPoint( p );
      int column = table.columnAtPoint( p );
      if ( column == -1 || row == -1 )
      {
        return;
      }
      // If editing starts, the press is replayed to the editor's inner component; otherwise the
      // table takes focus.
      if ( table.editCellAt( row, column, e ) )
      {
        setDispatchComponent( e );
        repostEvent( e );
      }
      else
      {
        table.requestFocus();
      }
      CellEditor editor = table.getCellEditor();
      // Selection changes only with no editor or when the editor agrees. Ctrl toggles the cell and
      // Shift extends to it.
      if ( editor == null || editor.shouldSelectCell( e ) )
      {

        setValueIsAdjusting( true );
        table.changeSelection( row, column, e.isControlDown(), e.isShiftDown() );
      }
    }
    //----------------------------------------------------------------------------------
    public void mouseReleased( MouseEvent e )
    {
      // Release is not filtered by shouldIgnore, so a drag that ends over a non-editable cell
      // still reaches the editor and ends the adjusting state.
      if ( !SwingUtilities.isLeftMouseButton( e ) || !table.isEnabled() ) return;
      repostEvent( e );
      // Cleared after the last forward, so later events are not routed to the old editor.
      dispatchComponent = null;
      setValueIsAdjusting( false );

    }
    //----------------------------------------------------------------------------------
    public void mouseEntered( MouseEvent e )
    {
    }
    //-----------------------------------------------------------------------------------
    public void mouseExited( MouseEvent e )
    {
    }
    //----------------------------------------------------------------------------------
    public void mouseMoved( MouseEvent e )
    {
    }
    //----------------------------------------------------------------------------------
    public void mouseDragged( MouseEvent e )
    {
      if ( shouldIgnore( e ) )
      {
        return;
      }
      // The drag goes to the editor first, then the selection may follow.
      repostEvent( e );
      // The autoscroller can generate drag events outside the Table's range.
      CellEditor editor = table.getCellEditor();
      if ( ( editor == null ) || editor.shouldSelectCell( e ) )
      {
        Point p = e.getPoint();
        int row = table.rowAtPoint( p );
        int column = table.columnAtPoint( p );
        // Autoscroll drags outside the table give -1 and leave the selection alone.
        if ( ( column == -1 ) || ( row == -1 ) )
        {
          return;
        }
        // Extends the selection from the anchor to the dragged-over cell without toggling.
        table.changeSelection( row, column, false, true );

      }
    }
    //----------------------------------------------------------------------------------
  }
  //--------------------------------------------------------------------------------------
}
