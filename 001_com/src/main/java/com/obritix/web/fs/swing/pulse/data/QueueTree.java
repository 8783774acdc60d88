/*
 * Builds a queue hierarchy from a flat collection: each entry maps a queue, or its ID, to another
 * QueueTree holding that queue's children. m_parents indexes every known queue by ID, so missing
 * ancestors can be looked up and inserted on demand. Ancestors inserted only to hold a descendant
 * are recorded in m_disabled. Every subtree created here is handed the same disabled set, so a
 * lookup at any level sees the same IDs.
 */
package com.obritix.web.fs.swing.pulse.data;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * QueueTree is an extension of the Hashtable class and models the tree in which
 * Queues reside in. 
 * 
 */
public class QueueTree extends Hashtable {

    public static final int KEY_TYPE_QUEUE = 0;
    public static final int KEY_TYPE_QUEUE_ID = 1;
    
    protected HashMap m_parents = new HashMap();
    protected int m_keyType = KEY_TYPE_QUEUE;
    protected HashSet m_disabled = new HashSet();

    public QueueTree() {
        super();
    }

    public QueueTree(Collection queues, int keyType) {
        super();

	m_parents = new HashMap();

	if (queues == null) {
	    return;
	}

	// Add parents to HashMap for quick lookup
	Iterator queueIt = queues.iterator();
	while (queueIt.hasNext()) {
	    Queue q = (Queue)queueIt.next();
	    ID qId = q.getID();
	    m_parents.put(qId, q);
	}

	queueIt = queues.iterator();
        while (queueIt.hasNext()) {
	    Queue q = (Queue)queueIt.next();
	    addQueue(q);
	}
    }

    public QueueTree(Collection queues, HashMap parents, int keyType) {
          super();

	m_keyType = keyType;
	// The caller's map is filled in directly, not copied.
	m_parents = parents;
	if (queues == null) {
	    return;
	}
	// Add parents to HashMap for quick lookup
	Iterator queueIt = queues.iterator();
	while (queueIt.hasNext()) {
	    Queue q = (Queue)queueIt.next();
	    ID qId = q.getID();
	    m_parents.put(qId, q);
	}

	queueIt = queues.iterator();
        while (queueIt.hasNext()) {
	    Queue q = (Queue)queueIt.next();
	    addQueue(q);
	}
    }

    public HashMap getParents() {
        return m_parents;
    }
    
    /**
     * Returns the subtree holding parentId's children, creating the parent and, recursively, its
     * ancestors when absent; returns null when any of them is not in m_parents. Example: adding
     * only C, whose parent B sits under root A, creates A at the top level marked disabled, then B
     * under A.
     */
    private QueueTree getChildListByParentId(ID parentId, boolean orig) {
	if (parentId == null) return null;
	Queue parentQ = (Queue) m_parents.get(parentId);
	if (parentQ == null) return null;
	ID grandfatherQId = parentQ.getParentID();
    
        Object key;
        if (m_keyType == KEY_TYPE_QUEUE) key = parentQ;
        else key = parentQ.getID();
        
	// A top-level parent created here is always marked disabled; orig is not consulted.
	if (grandfatherQId == null) {
	    if (!(containsKey(key))) {
		addQueue(parentQ);
		m_disabled.add(parentQ.getID()); //Disable
		QueueTree childQs = (QueueTree) get(key);
		if (childQs == null) {
		    childQs = new QueueTree();
		}
                // Transfer disabled state.
                childQs.setDisabled(getDisabled());
		put(key,childQs);
		return childQs;
	    }
	    else {
		return (QueueTree)get(key);
	    }
	}

	// grandfatherQ is not null
	QueueTree childQs = getChildListByParentId(grandfatherQId, false);
	if (childQs == null) return null;
	if (!(childQs.containsKey(key))) {
	    addQueue(parentQ);
	    // orig is true only for the direct parent of the queue being added, so that parent is not
	    // marked disabled, while higher ancestors are.
	    if (!orig) {
		m_disabled.add(parentQ.getID());  // Disable
	    }
	    return (QueueTree)childQs.get(key);
	}
	else {
	    return (QueueTree)childQs.get(key);
	}
    }

    public void addQueue(Queue q) {
	if (q == null) return;

	ID parentId = q.getParentID(); // Queue Id of parent

        Object key;
        if (m_keyType == KEY_TYPE_QUEUE) key = q;
        else key = q.getID();
        

	// Collection for sub queues
	if (parentId == null) {
	    if (!(containsKey(key))) {
		QueueTree qt = new QueueTree();
                qt.setDisabled(this.getDisabled());
                put(key,qt);
	    }
	    else {
		// Adding a queue that already exists, such as one created earlier as an ancestor, takes it
		// out of the disabled set.
		m_disabled.remove(q.getID());
	    }
	}
	else {
	    QueueTree childQs = getChildListByParentId(parentId, true);
	    if (childQs != null) {
		if (!(childQs.containsKey(key))) {
		    QueueTree qt = new QueueTree();
		    qt.setDisabled(getDisabled());
		    childQs.put(key,qt);
		}
		else {
		    m_disabled.remove(q.getID());
		}
	    }
	    else {
		// A parent ID unknown to m_parents leaves the queue at the top level.
		if (!containsKey(key)) {
		    QueueTree qt = new QueueTree();
		    qt.setDisabled(getDisabled());
		    put(key,qt);
		}
	    }
	}
    }


    public boolean isDisabled(ID qId) {

       // A null set, possible after setDisabled(null), reports every queue as enabled.
       if (m_disabled == null) {
	 return false;
       }
       if (m_disabled.contains(qId)) {
	return true;
       }
       return false;
    }


    public void addDisabled(ID qId) {
      m_disabled.add(qId);

    }


    public void setDisabled(HashSet disabled) {
      m_disabled = disabled;

    }


    public HashSet getDisabled() {
      return m_disabled;
    }

}
