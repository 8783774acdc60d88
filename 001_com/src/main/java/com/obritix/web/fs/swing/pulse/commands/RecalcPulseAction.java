/*
 * Toolbar action with the refresh service-levels icon. When fired, it asks the controller to
 * recalculate Pulse.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Toolbar action to recalc pulse
 */
public class RecalcPulseAction extends AbstractAction {

  private PulseMainController m_controller;

  public RecalcPulseAction( PulseMainController controller ) {
    m_controller = controller;
    putValue( Action.SMALL_ICON, ImageFactory
        .getIcon( "uif/images/buttons/Refresh_ServiceLevels.gif" ) );
  }

  @Override
  public void actionPerformed( ActionEvent ae ) {
    // The event is not read, and the action holds no state besides the controller, so every firing
    // makes the same call.
    m_controller.recalc();

  }
}
