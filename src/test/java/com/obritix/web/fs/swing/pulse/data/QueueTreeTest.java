/*
 * Checks that QueueTree keeps a queue even when its ancestor chain reaches an ID missing from the
 * input list: queue 3 sits under 2, which sits under the unlisted 1, and both listed queues must
 * end up in the tree.
 */
package com.obritix.web.fs.swing.pulse.data;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Arrays;

import org.junit.Test;

public class QueueTreeTest {

    private static Queue queue(long id, Long parentId) {
        Queue q = new Queue();
        q.setID(new ID(id));
        q.setParentID(parentId == null ? null : new ID(parentId.longValue()));
        return q;
    }

    @Test
    public void queueWhoseGrandparentIsNotListedIsStillAdded() {
        // child 3 -> parent 2 -> grandparent 1, which is not in the list
        Queue child = queue(3, Long.valueOf(2));
        Queue parent = queue(2, Long.valueOf(1));

        QueueTree tree = new QueueTree(Arrays.asList(child, parent), QueueTree.KEY_TYPE_QUEUE);

        assertEquals(2, tree.size());
    }
}
