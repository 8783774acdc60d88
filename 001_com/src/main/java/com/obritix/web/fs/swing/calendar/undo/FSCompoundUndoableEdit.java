/*
 * Groups several edits into one undoable step with a single name. Edits run in the order they were
 * added and are undone in reverse. The group can be undone or redone only if every edit added to
 * it can.
 */
package com.obritix.web.fs.swing.calendar.undo;

import java.util.ArrayList;
import java.util.List;

public class FSCompoundUndoableEdit extends FSUndoableEdit {

    private final String m_presentationName;
    private final List<FSUndoableEdit> m_constituentEvents = new ArrayList<>();
    private boolean m_canUndo = true;
    private boolean m_canRedo = true;

    public FSCompoundUndoableEdit(String presentationName) {
        m_presentationName = presentationName;
    }

    public void addEdit(FSUndoableEdit edit) {
        m_constituentEvents.add(edit);
        // AND-folding means one non-undoable edit makes the whole group non-undoable, while an
        // empty group reports true.
        m_canUndo &= edit.canUndo();
        m_canRedo &= edit.canRedo();
    }

    public boolean execute() {
        List<FSUndoableEdit> completedEdits = new ArrayList<>();
        for (FSUndoableEdit edit : m_constituentEvents) {
            if (!edit.execute()) {
                // Only the edits that already succeeded are rolled back, newest first; the failing
                // edit itself is not undone.
                undoEdits(completedEdits);
                return false;
            }
            completedEdits.add(edit);
        }
        return true;
    }

    public boolean canUndo() {
        return m_canUndo;
    }

    public boolean canRedo() {
        return m_canRedo;
    }

    public void undo() {
        undoEdits(m_constituentEvents);
    }

    public void redo() {
        // Redo replays the edits in their original forward order.
        for (FSUndoableEdit edit : m_constituentEvents) {
            edit.redo();
        }
    }

    private void undoEdits(List<FSUndoableEdit> edits) {
        for (int i = edits.size() - 1; i >= 0; i--) {
            edits.get(i).undo();
        }
    }

    public void finishUp() {
        for (FSUndoableEdit edit : m_constituentEvents) {
            edit.finishUp();
        }
    }

    public String getPresentationName() {
        return m_presentationName;
    }
}
