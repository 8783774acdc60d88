/*
 * Swing action that shows the given icon and, when fired, asks the controller's Pulse applet panel
 * to toggle its combined selector.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public class CombinedSelectorAction extends AbstractAction {

  PulseMainController m_pulseMainController;

  public CombinedSelectorAction( PulseMainController control, Icon icon ) {
    m_pulseMainController = control;
    putValue( Action.SMALL_ICON, icon );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {

    // The event is not read, and the panel is fetched through the controller on each firing rather
    // than held.
    m_pulseMainController.getPulseAppletPanel().toggleCombinedSelector();

  }
}
