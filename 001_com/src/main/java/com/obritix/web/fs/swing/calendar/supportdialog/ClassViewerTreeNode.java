package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the class viewer's tree: a class (its FloatingEventTemplate), one session of it (a
 * CalendarEventAssignment), or an attendee of a session (the session again, with the attendee's
 * employee ID). The root and group nodes hold no object.
 */
public class ClassViewerTreeNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    private final Object m_object;
    private final ID     m_empID;
    private final String m_label;

    public ClassViewerTreeNode(Object object, ID empID, String label)
    {
        // The label is also the node's user object.
        super(label);
        m_object = object;
        m_empID = empID;
        m_label = label;
    }

    /** The template or session of this node; null for the root. */
    public Object getObject()
    {
        return m_object;
    }

    /** The attendee's employee ID for an attendee node, else null. */
    public ID getEmpID()
    {
        return m_empID;
    }

    /**
     * The sessions under this node (its children holding a session, without attendee).
     */
    public List<CalendarEventAssignment> getSessions()
    {
        List<CalendarEventAssignment> sessions = new ArrayList<CalendarEventAssignment>();
        for (Enumeration<?> e = children(); e.hasMoreElements(); ) {
            ClassViewerTreeNode child = (ClassViewerTreeNode)e.nextElement();
            // Attendee nodes hold the session too; only the null employee ID tells a session node
            // from them. On a class node this yields its sessions; on a session node it yields
            // none.
            if (child.getObject() instanceof CalendarEventAssignment && child.getEmpID() == null) {
                sessions.add((CalendarEventAssignment)child.getObject());
            }
        }
        return sessions;
    }

    public String toString()
    {
        return m_label;
    }
}
