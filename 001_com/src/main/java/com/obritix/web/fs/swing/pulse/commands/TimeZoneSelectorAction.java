/*
 * Swing action showing a caller-supplied icon; each time it fires, it toggles the time-zone
 * selector on the controller's current pulse applet panel, which is fetched on each event rather
 * than stored.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class TimeZoneSelectorAction extends AbstractAction {

    PulseMainController m_pulseMainController;

    public TimeZoneSelectorAction( PulseMainController control, Icon icon ) {
        m_pulseMainController = control;
        putValue( AbstractAction.SMALL_ICON, icon );
    }//END of constructor

    public void actionPerformed( ActionEvent e ) {
        m_pulseMainController.getPulseAppletPanel( ).toggleTimeZoneSelector( );
    }
}
