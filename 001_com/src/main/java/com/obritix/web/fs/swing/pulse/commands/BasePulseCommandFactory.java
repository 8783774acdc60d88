/*
 * Abstract command factory for Pulse. It adds the controller and an optional data cache to the
 * form manager that BaseCommandFactory receives, and each subclass decides isCommandEnabled.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.commands.BaseCommandFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

/**
 * @extends BaseCommandFactory
 * 
 * General Command Factory for Pulse.
 * 
 */

public abstract class BasePulseCommandFactory extends BaseCommandFactory {

  protected PulseMainController m_controller;

  protected PulseDataCache m_cache;

  //Overloading

  public BasePulseCommandFactory( FormManager formManager,
      PulseMainController controller ) {
    // m_cache stays null with this constructor, so a subclass that reads the cache must use the
    // three-argument form.
    super( formManager );
    m_controller = controller;
  }

  public BasePulseCommandFactory( FormManager formManager,
      PulseMainController controller, PulseDataCache cache ) {
    super( formManager );
    m_controller = controller;
    m_cache = cache;
  }

  //Abstracts
  abstract public boolean isCommandEnabled();

}
