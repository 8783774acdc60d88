/*
 * Undoable edit that runs a Pulse data export by passing the export dialog object held in the
 * dialog return to the controller's exportPulseData. Its name comes from the EXPORT key.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ExportDialogReturn;

/**
 * Exports a pulse.
 *
 *
 */
@SuppressWarnings("serial")
public class ExportCommand extends AppletUndoableEdit {

  private ExportDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  public ExportCommand( PulseMainController controller,
      ExportDialogReturn dialogReturn ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "EXPORT" );
  }

  @Override
  public boolean execute() {
    m_controller.exportPulseData( m_dialogReturn.getExportDialog() );
    // Success is reported whatever exportPulseData does, because its outcome is not checked.
    return true;
  }

  @Override
  public void finishUp() {
  }
}
