/*
 * Undoable edit that applies the outcome of the edit-view or history dialog. Depending on the
 * dialog's command code, it either saves the returned view through editView or deletes it by ID
 * through deleteView, and it names itself with EDIT_VIEW.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialogReturn;

/**
 * Edits or deletes a view.
 *
 *
 */
@SuppressWarnings("serial")
public class EditViewCommand extends AppletUndoableEdit {

  private EditViewDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  private boolean m_historyView;

  public EditViewCommand( PulseMainController controller,
      EditViewDialogReturn dialogReturn, boolean historyView ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
    m_historyView = historyView;

  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "EDIT_VIEW" );
  }

  @Override
  public boolean execute() {
    // The ID is read before the command code is checked, so getView must return a view even for a
    // delete, or this throws NullPointerException.
    ID viewID = m_dialogReturn.getView().getID();
    // command 0 saves the view, command 1 deletes it
    if ( m_dialogReturn.getCommand() == 0 ) {
      // A null ID makes the second argument true. For example, a view with no ID passes true, and
      // a view that has an ID passes false.
      m_controller.editView( m_dialogReturn.getView(), viewID == null );
    }
    if ( m_dialogReturn.getCommand() == 1 ) {
      m_controller.deleteView( viewID );
    }
    // Codes other than 0 and 1 do nothing, and the method still reports success.
    return true;
  }

  @Override
  public void finishUp() {
  }
}
