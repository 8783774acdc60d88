/*
 * Factory for creating views. It opens the shared edit-view dialog with its mode flag false and
 * wraps the result in a CreateViewCommand. Unlike the edit factory, which asks the controller,
 * this factory is never disabled.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialog;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialogReturn;

/**
 * AbstractDialogCommandFactory for createing a view
 *
 *
 */

public class CreateViewCommandFactory extends AbstractDialogCommandFactory {

  protected PulseMainController m_controller;

  protected PulseDataCache m_cache;

  public CreateViewCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  public AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // The cast fails with ClassCastException unless it receives the EditViewDialogReturn that the
    // dialog below returns.
    return new CreateViewCommand( m_controller,
        (EditViewDialogReturn) dialogReturn );

  }

  @Override
  protected CommandDialogReturn showDialog() {
    // The last argument is false here, whereas EditViewCommandFactory opens the same dialog with
    // true.
    return EditViewDialog.getEditViewDialog( m_formManager, m_controller,
        m_cache, false );
  }

  @Override
  public boolean isCommandEnabled() {
    // This returns true unconditionally, so creation never depends on controller state.
    return true;
  }

}
