package com.obritix.web.fs.swing.calendar.ui.action;

import com.calbeno.web.core.swing.applet.IDisposable;

/**
 * Implemented by <code>Action</code>s that need to know when to update their state. Designed to do this in as safe a
 * manner as possible. It should be implemented in a way that ensures that the enabled state of the underlying action
 * is controlled independently but transparently of the enabled state of this action.
 *
 */
public interface IActionManager extends IDisposable {


    /**
     * Invoked when the enabled state of the action needs to be (re) adjusted by the implementor in the safest way
     * possible. The implementor can do this in the way that is most meaningful to it.
     */
    void updateEnabledState();



}
