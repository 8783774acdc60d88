/*
 * Abstract base for Pulse undoable edits that keeps the controller, and optionally the form
 * manager and data cache, in protected fields for subclasses. Its finishUp override does nothing.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

public abstract class BasePulseCommand extends AppletUndoableEdit {

  protected PulseMainController m_controller;

  protected PulseDataCache m_cache;

  protected FormManager m_formManager;

  /**
   * This form leaves m_cache and m_formManager null, so subclasses built with it must not use
   * them.
   */
  public BasePulseCommand( PulseMainController controller ) {
    m_controller = controller;
  }

  public BasePulseCommand( FormManager mgr, PulseMainController controller,
      PulseDataCache cache ) {
    m_formManager = mgr;
    m_controller = controller;
    m_cache = cache;
  }

  @Override
  public void finishUp() {
  }
}
