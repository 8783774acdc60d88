/*
 * Undoable edit that starts a reforecast by passing the dialog's cube map, description and
 * launchDE flag to the controller. Its name comes from the REFORECAST key.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.dialogs.ReForecastDialogReturn;

/**
 * Command that runs a reforecast.
 *
 *
 */
@SuppressWarnings("serial")
public class ReForecastCommand extends AppletUndoableEdit {

  private ReForecastDialogReturn m_dialogReturn;

  private PulseMainController m_controller;

  public ReForecastCommand( PulseMainController controller,
      ReForecastDialogReturn dialogReturn ) {
    m_controller = controller;
    m_dialogReturn = dialogReturn;
  }

  @Override
  public String getPresentationName() {
    return m_controller.getLocalizer().i18n(
        "com.obritix.web.fs.l10n.PulseBundle", "REFORECAST" );
  }

  @Override
  public boolean execute() {
    // Unlike the other Pulse commands, which return true, this returns the controller's reForecast
    // result as the command's success.
    return m_controller.reForecast( m_dialogReturn.getCubeMap(),
        m_dialogReturn.getDescription(), m_dialogReturn.launchDE() );
  }

  @Override
  public void finishUp() {
  }
}
