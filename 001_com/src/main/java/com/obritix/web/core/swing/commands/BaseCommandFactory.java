package com.obritix.web.core.swing.commands;

import com.obritix.web.core.swing.form.FormManager;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Abstract implementation of CommandFactory interface that provides implementations
 * for adding and removing CommandStateListeners as well as the getFormManager() method.
 */
public abstract class BaseCommandFactory
    implements CommandFactory
{
    /** Target FormManager. */
    protected FormManager m_formManager;
    
    /** The list of listeners. */
    private EventListenerList m_listenerList;

    /**
     * @param formManager the target FormManager
     */
    public BaseCommandFactory(FormManager formManager)
    {
        m_formManager = formManager;
        // Created in the constructor so the add, remove and fire methods never meet a null list.
        m_listenerList = new EventListenerList();
    }
    
    
    /**
     * @see CommandFactory#getFormManager()
     */
    public FormManager getFormManager()
    {
        return m_formManager;
    }
    
    /**
     * @see CommandFactory#addCommandStateListener(CommandStateListener)
     */
    public void addCommandStateListener(CommandStateListener l)
    {
        // EventListenerList does not reject duplicates, so a listener added twice is notified
        // twice.
        m_listenerList.add(CommandStateListener.class, l);
    }

    /**
     * @see CommandFactory#removeCommandStateListener(CommandStateListener)
     */
    public void removeCommandStateListener(CommandStateListener l)
    {
        m_listenerList.remove(CommandStateListener.class, l);
    }

    /**
     * Fires the current command state to all registered listeners.
     */
    protected void fireCommandStateChanged()
    {
        // Guaranteed to return a non-null array
        EventListener[] listeners = m_listenerList.getListeners(CommandStateListener.class);
 
        // Notify the listeners first to last
        for (int i=0; i <listeners.length; i++) 
        {
            CommandStateListener nextListener = (CommandStateListener)listeners[i];
            // isCommandEnabled is called again for each listener, so every listener sees the state
            // current at the moment it is notified.
            nextListener.commandEnabled(isCommandEnabled());
        }
    }
}
