/*
 * Undoable edit that saves a newly defined view. It passes the view from the edit-view dialog to
 * the controller's editView, always marked as new, and names itself with the CREATE_VIEW key.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialogReturn;

/**
 * Creates a new view.
 *
 *
 */
@SuppressWarnings("serial")
public class CreateViewCommand extends AppletUndoableEdit {

  private EditViewDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  public CreateViewCommand( PulseMainController controller,
      EditViewDialogReturn dialogReturn ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "CREATE_VIEW" );
  }

  @Override
  public boolean execute() {
    m_controller.editView( m_dialogReturn.getView(), true ); //always true
    // Success is reported unconditionally, because editView's outcome is not checked.
    return true;
  }

  @Override
  public void finishUp() {
  }
}
