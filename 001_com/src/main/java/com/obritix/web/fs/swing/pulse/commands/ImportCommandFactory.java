/*
 * Factory that opens the import dialog with the form manager, controller and cache, and turns its
 * return into an ImportCommand. The command is offered only when the controller's canImport allows
 * it.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ImportDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ImportDialogReturn;

/**
 * AbstractDialogCommandFactory for import.
 * 
 *
 */

public class ImportCommandFactory extends AbstractDialogCommandFactory {

  private PulseMainController m_controller;

  private PulseDataCache m_cache;

  public ImportCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  protected AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // The cast expects the ImportDialogReturn that showDialog produces, and any other return type
    // throws ClassCastException.
    return new ImportCommand( m_controller, (ImportDialogReturn) dialogReturn );

  }

  @Override
  protected CommandDialogReturn showDialog() {
    return ImportDialog.getImportDialog( m_formManager, m_controller, m_cache );

  }

  @Override
  public boolean isCommandEnabled() {
    // This is evaluated on each call, so enablement tracks the controller's current state.
    return m_controller.canImport();
  }
}
