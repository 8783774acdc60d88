/*
 * Undoable edit that applies the trending configuration chosen in the trends dialog by passing it
 * to the controller's saveTrendConfig. Its presentation name comes from the PulseBundle key
 * CONFIG_TRENDS.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ConfigTrendsDialogReturn;

/**
 * Command for Pulse Trending configuration.
 *
 *
 */
@SuppressWarnings("serial")
public class ConfigTrendsCommand extends AppletUndoableEdit {

  private ConfigTrendsDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  public ConfigTrendsCommand( PulseMainController controller,
      ConfigTrendsDialogReturn dialogReturn ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "CONFIG_TRENDS" );
  }

  @Override
  public boolean execute() {
    m_controller.saveTrendConfig( m_dialogReturn.getTrendingConfig() );
    // Success is reported no matter how the save turns out, because saveTrendConfig's result is
    // never inspected.
    return true;
  }

  @Override
  public void finishUp() {
  }
}
