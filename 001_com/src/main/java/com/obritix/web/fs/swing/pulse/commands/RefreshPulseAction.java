/*
 * Swing action that shows a bordered refresh icon and, each time it fires, asks the pulse
 * controller given at construction to refresh; the action holds no other state.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RefreshPulseAction extends AbstractAction {

    private PulseMainController m_controller;

    public RefreshPulseAction( PulseMainController controller ) {
        m_controller = controller;
        putValue( AbstractAction.SMALL_ICON, ImageFactory.getIcon( "uif/images/buttons/refresh_wBorder.gif" ) );
    }//END of constructor

    public void actionPerformed( ActionEvent e ) {
        m_controller.refresh( );
    }
}
