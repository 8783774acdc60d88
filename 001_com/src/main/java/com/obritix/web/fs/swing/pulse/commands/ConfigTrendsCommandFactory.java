/*
 * Factory that opens the trends configuration dialog with the form manager, controller and cache,
 * and turns the dialog's return into a ConfigTrendsCommand. Whether the command is offered follows
 * the controller's canConfigTrends check.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ConfigTrendsDialog;
import com.obritix.web.fs.swing.pulse.dialogs.ConfigTrendsDialogReturn;

/**
 * Command Factory for config trend
 *
 *
 */

public class ConfigTrendsCommandFactory extends AbstractDialogCommandFactory {

  private PulseMainController m_controller;

  private PulseDataCache m_cache;

  public ConfigTrendsCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  protected AppletUndoableEdit generateUndoableEdit(
      CommandDialogReturn dialogReturn ) {
    // The cast needs the ConfigTrendsDialogReturn that showDialog produces, and any other
    // CommandDialogReturn throws ClassCastException here.
    return new ConfigTrendsCommand( m_controller,
        (ConfigTrendsDialogReturn) dialogReturn );
  }

  @Override
  protected CommandDialogReturn showDialog() {
    return ConfigTrendsDialog.getConfigTrendsDialog( m_formManager,
        m_controller, m_cache );
  }

  @Override
  public boolean isCommandEnabled() {
    // This is asked again on each call, so enablement follows the controller's current state.
    return m_controller.canConfigTrends();
  }
}
