/*
 * Undoable command that has the pulse controller revert its history data and always reports
 * success from execute; it takes its display name from the pulse bundle and does nothing on
 * finish.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

public class RevertCommand extends BasePulseCommand {

    public RevertCommand( PulseMainController controller ) {
        super( controller );
    }//END of constructor

    public String getPresentationName( ) {
        return m_controller.getLocalizer( ).i18n( "com.obritix.web.fs.l10n.PulseBundle", "REVERT" );
    }

    public boolean execute( ) {
        m_controller.revertHistoryData( );
        return true;
    }

    public void finishUp() {
    }


}
