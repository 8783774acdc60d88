/*
 * Carries the outcome of the queue assignment dialog: either a cancel marker, or the command plus
 * the scoped and unscoped assigned-queue maps.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.HashMap;
import java.util.Map;

public class ViewNotesQueueAssignmentDialogReturn implements CommandDialogReturn
{
    public static final int COMMAND_APPLY        = 0;

    private boolean         m_wasCanceled;
    private int             m_command;
    private Map             m_scopedAssignedQueues;
    private Map             m_unscopedAssignedQueues;

    public ViewNotesQueueAssignmentDialogReturn(int command, Map scopedAssignedQueues, Map unscopedAssignedQueues)
    {
        m_command = command;
        m_scopedAssignedQueues = scopedAssignedQueues;
        m_unscopedAssignedQueues = unscopedAssignedQueues;
        m_wasCanceled = false;
    }

    /**
     * Cancel result; the command stays 0 and both maps stay null.
     */
    public ViewNotesQueueAssignmentDialogReturn()
    {
        m_wasCanceled = true;
    }

    public int getCommand()
    {
        return m_command;
    }

    public boolean wasCanceled()
    {
        return m_wasCanceled;
    }

	public Map getScopedAssginedQueues() {
		return m_scopedAssignedQueues;
	}

	public Map getUnscopedAssginedQueues() {
		return m_unscopedAssignedQueues;
	}
	
	/**
	 * Merges both maps into a new map sized to their combined count; unscoped entries are put
	 * last, so they win on a shared key.
	 */
	public HashMap getAllAssginedQueues() {
		HashMap allAssignedQueues = new HashMap(m_scopedAssignedQueues.size() + m_unscopedAssignedQueues.size());
		allAssignedQueues.putAll(m_scopedAssignedQueues);
		allAssignedQueues.putAll(m_unscopedAssignedQueues);
		return allAssignedQueues;
	}
}
