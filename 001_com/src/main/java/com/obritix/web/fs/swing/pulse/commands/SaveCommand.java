/*
 * Undoable command that has the pulse controller save its history data and always reports success
 * from execute; it takes its display name from the pulse bundle and does nothing on finish.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.fs.swing.pulse.PulseMainController;

public class SaveCommand extends BasePulseCommand {

    public SaveCommand( PulseMainController controller ) {
        super( controller );
    }//END of constructor

    public String getPresentationName( ) {
        return m_controller.getLocalizer( ).i18n( "com.obritix.web.fs.l10n.PulseBundle", "SAVE" );
    }

    public boolean execute( ) {
        m_controller.saveHistoryData( );
        return true;
    }

    public void finishUp(  ) {
    }


}
