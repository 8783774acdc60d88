/*
 * Swing action with a caller-supplied icon that asks the pulse controller to zoom in or out, with
 * the direction fixed at construction.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ZoomAction extends AbstractAction {

    PulseMainController m_pulseMainController;
    /**
     * True selects zoom in and false selects zoom out, for every firing of this action.
     */
    boolean             m_in;

    public ZoomAction( PulseMainController control, boolean in, Icon icon ) {
        m_pulseMainController = control;
        m_in                  = in;
        putValue( AbstractAction.SMALL_ICON, icon );
    }//END of constructor

    public void actionPerformed( ActionEvent e ) {
        if( m_in ) {
            m_pulseMainController.setZoomIn( );
        }
        else {
            m_pulseMainController.setZoomOut( );
        }
    }
}
