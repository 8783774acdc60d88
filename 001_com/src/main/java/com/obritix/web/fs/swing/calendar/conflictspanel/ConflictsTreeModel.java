/*
 * Builds a two-level Swing tree from a collection of alerts: a hidden root, one child per group
 * chosen by the supplied sorter, and one leaf per alert under its group. Alerts are first bucketed
 * through a HashMap keyed by group, so groups with equal names merge. The group nodes are then
 * placed under the root in the collation order of the user's locale. The constructor builds the
 * whole tree, and getAllGroupNodes reads the root's children back.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ConflictsTreeModel extends DefaultTreeModel {
    private DefaultMutableTreeNode m_rootNode;
    private Collection m_conflicts;
    private FormManager m_formManager;
    private CalendarViewCache m_calendarCache = null;

    public ConflictsTreeModel(Collection conflicts,
                              ConflictSorter conflictSorter,
                              FormManager formManager,
                              CalendarViewCache calendarCache) {
        super(new DefaultMutableTreeNode());
        m_rootNode = (DefaultMutableTreeNode) getRoot();
        m_conflicts = conflicts;
        m_formManager = formManager;
        m_calendarCache = calendarCache;
        setupConflictsModel(conflictSorter);
    }

    protected void setupConflictsModel(ConflictSorter conflictSorter) {
        // Keys are ConflictGroup values, so lookups depend on their name-based equals and
        // hashCode; the map's value order is unspecified, which is why sorting happens afterwards.
        HashMap mapConflictGroupNodes = new HashMap();

        // Create all conflict nodes, grouped by conflict group.
        Iterator itConflicts = m_conflicts.iterator();
        while (itConflicts.hasNext()) {
            Alert nextAlert = (Alert) itConflicts.next();
            ConflictGroup conflictGroup = conflictSorter.getGroup(nextAlert);
            DefaultMutableTreeNode conflictGroupNode = (DefaultMutableTreeNode)
                    mapConflictGroupNodes.get(conflictGroup);
            // The first alert of a group creates its node; leaves keep the order in which the
            // collection's iterator returned the alerts.
            if (conflictGroupNode == null) {
                conflictGroupNode = new DefaultMutableTreeNode(conflictGroup);
                mapConflictGroupNodes.put(conflictGroup, conflictGroupNode);
            }
            DefaultMutableTreeNode newConflictNode =
                    new DefaultMutableTreeNode(nextAlert);
            conflictGroupNode.add(newConflictNode);
        }

        // Now insert the group nodes in the root node, keeping them in
        // alphabetical order.

        Collator collator = Collator.getInstance(m_formManager.getUserLocale());
        Iterator itGroupNodes = mapConflictGroupNodes.values().iterator();
        while (itGroupNodes.hasNext()) {
            DefaultMutableTreeNode nextGroupNode =
                    (DefaultMutableTreeNode) itGroupNodes.next();
            String nextGroupNodeName = nextGroupNode.toString();
            int numGroupNodes = m_rootNode.getChildCount();
            int insertIndex = numGroupNodes;
            // Insertion sort: the node goes before the first child whose name collates after it,
            // otherwise at the end. With children Breaks and Overtime, Meal collates after Breaks
            // and before Overtime, so it lands at index 1; an equal name goes after its match.
            for (int i = 0; i < numGroupNodes; i++) {
                DefaultMutableTreeNode nextNode =
                        (DefaultMutableTreeNode) m_rootNode.getChildAt(i);
                String nextNodeName = nextNode.toString();
                if (collator.compare(nextGroupNodeName, nextNodeName) < 0) {
                    insertIndex = i;
                    break;
                }
            }
            // Inserting on the node rather than through the model fires no TreeModelEvents, which
            // is enough when this runs from the constructor, before any listener can register.
            m_rootNode.insert(nextGroupNode, insertIndex);
        }
    }

    /**
     * Returns a new list of the root's children in their sorted order, empty when there were no
     * alerts.
     */
    public Collection getAllGroupNodes() {
        int childCount = m_rootNode.getChildCount();
        ArrayList listGroupNodes = new ArrayList(childCount);
        for (int i = 0; i < childCount; i++) {
            TreeNode nextChild = m_rootNode.getChildAt(i);
            listGroupNodes.add(nextChild);
        }
        return listGroupNodes;
    }
}
