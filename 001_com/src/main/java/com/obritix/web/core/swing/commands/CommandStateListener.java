package com.obritix.web.core.swing.commands;

import java.util.EventListener;

/**
 * This interface should be implemented by any class that is interested
 * in being notified of any change in enabled state of a command.  
 */
public interface CommandStateListener
    extends EventListener
{
    /**
     * Called with the current enabled state of the command.
     * @param enabled true if the command is enabled
     */
    public void commandEnabled(boolean enabled);
}
