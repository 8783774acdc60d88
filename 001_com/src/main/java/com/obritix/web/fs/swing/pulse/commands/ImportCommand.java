/*
 * Undoable edit that imports Pulse data by passing the descriptor from the import dialog's return
 * to the controller's importPulseData. Its name comes from the IMPORT key.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ImportDialogReturn;

/**
 * Imports a pulse.
 *
 *
 */
@SuppressWarnings("serial")
public class ImportCommand extends AppletUndoableEdit {

  private ImportDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  public ImportCommand( PulseMainController controller,
      ImportDialogReturn dialogReturn ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "IMPORT" );
  }

  @Override
  public boolean execute() {
    m_controller.importPulseData( m_dialogReturn.getDescriptor() );
    // Success is reported unconditionally, because importPulseData's outcome is not inspected.
    return true;
  }

  @Override
  public void finishUp() {
  }
}
