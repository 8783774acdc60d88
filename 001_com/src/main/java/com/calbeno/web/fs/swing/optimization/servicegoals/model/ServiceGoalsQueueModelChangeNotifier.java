/*
 * Keeps the listeners of one service-goal model and sends each of them a change event that names
 * that model and a reason. Listeners sit in a hash set, so a repeated registration is stored once
 * and call order is unspecified.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import java.util.HashSet;
import java.util.Set;

public class ServiceGoalsQueueModelChangeNotifier {

    private Set<IListenToServiceGoalsQueueModel> m_listeners;
    private IServiceGoalsQueueModel m_source;

    public ServiceGoalsQueueModelChangeNotifier(IServiceGoalsQueueModel source) {
        m_listeners = new HashSet<IListenToServiceGoalsQueueModel>();
        m_source = source;
    }

    public void addListener(IListenToServiceGoalsQueueModel listener) {
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(IListenToServiceGoalsQueueModel listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    public void notify(ServiceGoalsQueueModelChangeReason reason) {
        // One event is built per call and shared by every listener, with the model given at
        // construction as its source.
        ServiceGoalsQueueModelChangedEvent event = new ServiceGoalsQueueModelChangedEvent(m_source, reason);

        for (IListenToServiceGoalsQueueModel listener : m_listeners) {
            listener.serviceGoalsQueueModelChanged(event);
        }

    }
}
