/*
 * Factory that opens the reforecast dialog with the form manager, controller and cache, and turns
 * its return into a ReForecastCommand. The command is offered only when the controller's
 * canReforecast allows it.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ReForecastDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ReForecastDialogReturn;

/**
 * @extends AbstractDialogCommandFactory
 * 
 * Factory that creates the command.
 * Launches dialog.
 *
 *
 */

public class ReForecastCommandFactory extends AbstractDialogCommandFactory {

  private PulseMainController m_controller;

  private PulseDataCache m_cache;

  public ReForecastCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  protected AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // The cast expects the ReForecastDialogReturn that showDialog produces, and anything else
    // throws ClassCastException.
    return new ReForecastCommand( m_controller,
        (ReForecastDialogReturn) dialogReturn );
  }

  @Override
  protected CommandDialogReturn showDialog() {
    return ReForecastDialog.getReForecastDialog( m_formManager, m_controller,
        m_cache );
  }

  @Override
  public boolean isCommandEnabled() {
    // This is checked on each call, so the answer follows the controller's current state.
    return m_controller.canReforecast();
  }
}
