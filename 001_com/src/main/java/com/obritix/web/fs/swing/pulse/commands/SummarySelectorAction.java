/*
 * Swing action showing a caller-supplied icon; each time it fires, it toggles the summary selector
 * on the pulse applet panel that the controller returns at that moment.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class SummarySelectorAction extends AbstractAction {

    PulseMainController    m_pulseMainController;

    /**
     * Constructor
     */
    public SummarySelectorAction( PulseMainController control, Icon icon ) {
        m_pulseMainController = control;
        putValue( AbstractAction.SMALL_ICON, icon );
    }//END of constructor

    public void actionPerformed( ActionEvent e ) {
        // The panel is fetched on each event rather than stored in the action.
        m_pulseMainController.getPulseAppletPanel( ).toggleSummarySelector( );
    }
}
