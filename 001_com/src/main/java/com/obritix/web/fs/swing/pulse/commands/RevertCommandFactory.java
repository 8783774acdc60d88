/*
 * Creates revert commands bound to the pulse controller and enables them only while that
 * controller can save history.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;

public class RevertCommandFactory extends BasePulseCommandFactory {

    public RevertCommandFactory( FormManager formManager, PulseMainController controller ) {
        super( formManager, controller );
    }//END of constructor

    public AppletUndoableEdit generateCommand( ) {
        return new RevertCommand( m_controller );
    }

    /**
     * Uses the same condition as the save factory, so save and revert share one enabled state.
     */
    public boolean isCommandEnabled( ) {
        return m_controller.canSaveHistory( );
    }

    public void selectionChanged( EmployeeSelectionManager source) {
        // Any employee selection change just fires a state-change notice; the factory checks
        // nothing itself here.
        fireCommandStateChanged( );
    }
}
