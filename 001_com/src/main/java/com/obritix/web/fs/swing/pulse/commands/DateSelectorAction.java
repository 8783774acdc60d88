/*
 * Swing action that toggles the date selector of the controller's Pulse applet panel. It stores
 * the boolean that toggleDateSPSelector returns in m_isDatePickerIcon, which starts from the
 * constructor value.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public class DateSelectorAction extends AbstractAction {

  PulseMainController m_pulseMainController;

  boolean m_isDatePickerIcon;

  public DateSelectorAction( PulseMainController control,
      boolean isDatePickerIcon, Icon icon ) {
    m_pulseMainController = control;
    m_isDatePickerIcon = isDatePickerIcon;
    putValue( Action.SMALL_ICON, icon );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {

    // m_isDatePickerIcon is overwritten on each firing, so the constructor value lasts only until
    // the first one.
    m_isDatePickerIcon = m_pulseMainController.getPulseAppletPanel()
        .toggleDateSPSelector();

  }
}
