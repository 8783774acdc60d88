/*
 * Wraps one queue as a tree node whose children come from a QueueTree keyed by Queue objects, each
 * value being that child's own subtree. With no queue given it becomes an always-disabled
 * placeholder root with DEF_QUEUE_ID and a localized name. Otherwise the disabled flag is read
 * from the tree's disabled-ID set. Children are built on the first getChildren call and sorted by
 * name, ignoring case.
 */
package com.obritix.web.fs.swing.pulse.data;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.table.AbstractNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 *  A class that implements a tree conponent used to represent queues, their
 *  relationships, and their attributes.
 */

public class QueueNode extends AbstractNode implements Comparable {

    public final static ID DEF_QUEUE_ID = new ID(-9999999);	

    // instance variables
    Queue queue = null;
    Object[] children = null;
    QueueTree queueTree = null;
    boolean disabled = true;
    Localizer localizer = null;

    public QueueNode (Queue q,QueueTree qt,Localizer l) {
	super ();
	localizer = l;

	if (q == null) {
	      queue = new Queue();
	      queue.setName(localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","MEDIA_ALL"));
	      queue.setID(DEF_QUEUE_ID);
	      disabled = true;
	} 
	else {
	    queue = q;
	    // qt must be non-null here; each subtree built by QueueTree carries the same disabled set,
	    // so the child's own tree answers for it.
	    disabled = qt.isDisabled(queue.getID());
	}
	queueTree = qt;
    }

    private void setupChildren (QueueTree tree) {
	if (tree == null) {
	    children = null;
	    return;
	}
        Set keys = tree.keySet();
        children = new Object[keys.size()];
        Iterator keyIt = keys.iterator();
        int count = 0;
        while (keyIt.hasNext()) {
	    // Keys are cast to Queue, so this only works for trees keyed by Queue objects, not by ID.
	    Queue childQ = (Queue) keyIt.next();
	    QueueTree grandChilds = (QueueTree) tree.get(childQ);
            children[count] = new QueueNode(childQ,grandChilds,localizer);
            count++;
        }    
    }

    public String toString() {
	return queue.getName();
    }

    public Queue getQueue() {
        return queue;
    }

    public Object getNodeValue () {
        return queue;
    }
    
    public Object getDisabledObject() {
        return queue.getID();
    }

    public Object[] getChildren () {
	// A built array, even an empty one, is reused; only a null tree leaves children null and
	// repeats this path.
	if (children != null) return children;
	if (queueTree == null) children = null;
	else setupChildren(queueTree); 
	if (children != null && children.length > 0) {
	    ArrayList childrenList = new ArrayList(Arrays.asList(children));
	    // Sorting goes through compareTo, so "alpha" comes before "Beta".
	    Collections.sort(childrenList);
	    children = childrenList.toArray();
	}
	return children;
    }
    
    public void setDisabled (boolean b) {
      disabled = b;
 
    }
 
 
    public boolean isDisabled() {
       return disabled;
    }
    
    public int compare(Object o1, Object o2) {
	String node1 = ((QueueNode)o1).toString();
	String node2 = ((QueueNode)o2).toString();
	return node1.compareToIgnoreCase(node2);
    }

    public int compareTo(Object o2) {
	String node1 = this.toString();
	String node2 = ((QueueNode)o2).toString();
	return node1.compareToIgnoreCase(node2);
    }
}
