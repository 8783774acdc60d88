package com.obritix.web.core.swing.undo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * AppletUndoableEdit is an abstract base class for undoable edits of UI objects.
 * It builds the "Undo"/"Redo" presentation names from the edit's presentation name.
 */
public abstract class AppletUndoableEdit extends AbstractUndoableEdit {
  protected final static String UndoName = "Undo";
  protected final static String RedoName = "Redo";

  /**
   * Returns the presentation name of this edit.
   */
  public abstract String getPresentationName();

  /**
   * Returns the undo presentation name.
   */
  public String getUndoPresentationName() {
    // An empty or null name gives plain "Undo" rather than "Undo " with a trailing space.
    String name = getPresentationName();
    if (name != null && name.length() > 0) {
      name = UndoName + " " + name;
    }
    else {
      name = UndoName;
    }
    return name;
  }

  /**
   * Returns the redo presentation name.
   */
  public String getRedoPresentationName() {
    // An empty or null name gives plain "Redo" rather than "Redo " with a trailing space.
    String name = getPresentationName();
    if (name != null && name.length() > 0) {
      name = RedoName + " " + name;
    }
    else {
      name = RedoName;
    }
    return name;
  }

  /**
   * Transfers the state of this edit BACK to the underlying data
   */
  public abstract boolean execute();

  /**
   * Restores the undo state
   */
  public abstract void finishUp();
}
