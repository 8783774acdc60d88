package com.obritix.web.fs.swing.calendar.undo;

import java.awt.event.ActionEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The superclass of all FsUndoableEdits. An FsUndoableEdit, as its name suggests,
 * represents an UndoableEdit; something which you can undo or (re)do.
 */
public abstract class FSUndoableEdit extends AbstractUndoableEdit
{
    /**
     * Prefixes placed before the presentation name in the undo and redo labels.
     */
    protected static final String UndoName = "Undo";
    protected static final String RedoName = "Redo";
    protected ActionEvent actionEvent;

    /**
     * Ensure that when implementing this, the term 'undo' or 'redo' isn't in
     * there somewhere.
     */
    abstract public String getPresentationName();

    /**
     * Calls getPresentationName
     */
    public String getUndoPresentationName()
    {
        String name = getPresentationName();
        // A null or empty name gives just "Undo"; otherwise e.g. "Undo Move".
        if ((name != null) && (name.length() >0))
            name = UndoName + ' ' + name;
        else
            name = UndoName;
        return name;
    }

    /**
     * Calls getPresentationName
     */
    public String getRedoPresentationName()
    {
        String name = getPresentationName();
        // Same rule as the undo label: e.g. "Redo Move", or just "Redo" for a null or empty name.
        if ((name != null) && (name.length() >0))
            name = RedoName + ' ' + name;
        else
            name = RedoName;
        return name;
    }

    /**
     * Used to execute the edit.
     */
    abstract public boolean execute();

    /**
     * Called when the action is finished up.
     */
    abstract public void finishUp();

    public void setActionEvent( ActionEvent event )
    {
        actionEvent = event;
    }

    public ActionEvent getActionEvent()
    {
        return actionEvent;
    }
}
