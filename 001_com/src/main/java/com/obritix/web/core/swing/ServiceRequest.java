/*
 * Base unit of work whose run() calls postProcess and then sends an ActionEvent, with m_id as its
 * command, to each registered ActionListener. submit and runInSwingQueue queue run() on the Swing
 * event thread, and runAndMonitor hands the request to a RequestMonitor. Subclasses override run
 * and postProcess to do the real work before listeners are told.
 */
package com.obritix.web.core.swing;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.RequestMonitor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class ServiceRequest implements Runnable {

    protected boolean  		    m_isSuccess = false;
    protected EventListenerList     m_listenerList = new EventListenerList();
    protected String                m_id;
    protected FormManager           m_formManager;
    protected ServiceRequest        m_source;

    public ServiceRequest(ServiceRequest src) {
        m_source = src;
    }

    public ServiceRequest(FormManager mgr) {
        setFormManager(mgr);
    }

    public ServiceRequest(String id) {
        m_id = id;
    }

    public ServiceRequest(FormManager mgr, String id) {
        m_formManager = mgr;
        m_id = id;
    }

    public void setFormManager(FormManager mgr) {
        m_formManager = mgr;
    }

    public void run() {
        postProcess();
        fireActionCompleted();
    }

    public void submit () {
        SwingUtilities.invokeLater(this);
    }

    public void runAndMonitor (Component component, String title, ActionListener listener) {
        new RequestMonitor(m_formManager, title , this, listener );
    }
    public void runInSwingQueue () {
        SwingUtilities.invokeLater(this);
    }

    /**
     * Hook run before listeners are notified; the default does nothing.
     */
    protected void postProcess() {
    }

    public boolean isSuccess() {
        return m_isSuccess;
    }

    public synchronized void addActionListener(ActionListener l) {
        m_listenerList.add(ActionListener.class, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        m_listenerList.remove(ActionListener.class, l);
    }

    /**
     * Listeners are called on the thread that finishes the request, which for ServerRequest's
     * async paths is a worker thread, not the Swing thread. EventListenerList stores (class,
     * listener) pairs, hence the step of 2.
     */
    protected void fireActionCompleted() {
        ActionEvent action = new ActionEvent(this, 0, m_id);

        Object[] listeners = m_listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i+=2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener)listeners[i+1]).actionPerformed(action);
            }
        }
    }
}
