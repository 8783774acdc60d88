/*
 * Factory for changing the current view. In history mode it opens the history dialog; otherwise it
 * opens the edit-view dialog with its mode flag true. Either return is wrapped in an
 * EditViewCommand that also receives the history flag, and the command is offered only when the
 * controller reports that the current view can be edited.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.EditHistoryDialog;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialog;
import com.obritix.web.fs.swing.pulse.dialogs.EditViewDialogReturn;

/**
 * Dialog Command Factory to delete or edit a view.
 * Generates EditViewCommand
 *
 *
 */

public class EditViewCommandFactory extends AbstractDialogCommandFactory {

  protected PulseMainController m_controller;

  protected PulseDataCache m_cache;

  /**
   * This flag is fixed at construction. It picks the dialog in showDialog and is passed to each
   * generated command.
   */
  protected boolean m_historyView;

  public EditViewCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache, boolean historyView ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
    m_historyView = historyView;
  }

  @Override
  public AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // Both dialogs must yield an EditViewDialogReturn, because the same cast applies in either
    // mode.
    return new EditViewCommand( m_controller,
        (EditViewDialogReturn) dialogReturn, m_historyView );

  }

  @Override
  protected CommandDialogReturn showDialog() {
    if ( m_historyView ) {
      return EditHistoryDialog.getEditHistoryDialog( m_formManager, m_controller,
          m_cache );
    } else {
      // The flag is true here, whereas CreateViewCommandFactory passes false to the same dialog.
      return EditViewDialog.getEditViewDialog( m_formManager, m_controller,
          m_cache, true );
    }
  }

  @Override
  public boolean isCommandEnabled() {
    // The controller is asked on each call, so enablement follows the current view.
    return m_controller.canEditCurrentView() ? true : false;
  }

}
