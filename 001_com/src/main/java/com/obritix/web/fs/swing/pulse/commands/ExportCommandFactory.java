/*
 * Factory that opens the export dialog with the form manager, controller and cache, and wraps its
 * return in an ExportCommand. The command is enabled when the controller's canExport allows it. It
 * also exposes selectionChanged, which calls the inherited fireCommandStateChanged.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ExportDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ExportDialogReturn;

/**
 * Dialog Command factory for pulse export.
 * 
 *
 */

public class ExportCommandFactory extends AbstractDialogCommandFactory {

  protected PulseMainController m_controller;

  protected PulseDataCache m_cache;

  public ExportCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  public AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // The cast needs the ExportDialogReturn that showDialog supplies, and any other type throws
    // ClassCastException.
    return new ExportCommand( m_controller, (ExportDialogReturn) dialogReturn );

  }

  @Override
  public boolean isCommandEnabled() {
    // The controller is asked again on each call, so the answer reflects its current state.
    return m_controller.canExport() ? true : false;
  }

  public void selectionChanged( EmployeeSelectionManager source ) {
    // The source argument is not read, so any selection change, from whatever manager, fires the
    // same state-change notice.
    fireCommandStateChanged();
  }

  @Override
  protected CommandDialogReturn showDialog() {
    return ExportDialog.getExportDialog( m_formManager, m_controller, m_cache );
  }
}
