package com.calbeno.web.fs.swing.optimization;

import java.security.PrivilegedAction;

import javax.swing.SwingUtilities;

/**
 * Called by the compatibility layer in executing whatever was needed 
 * for the swing thread once the dll on the client machine has been
 * loaded.
 *
 */
public class LoadSelectionPrivilegedAction implements PrivilegedAction<Object> {

  /**
   * Applet told about the selection change before the panel loader is scheduled.
   */
  private AppletBase appletBase;
  private final String ids;
  private AppletPanelPerSelectionLoader appletPanelPerSelectionLoader;
  
  public LoadSelectionPrivilegedAction(AppletBase appletBase,
                                       AppletPanelPerSelectionLoader appletPanelPerSelectionLoader,
                                       String ids) {
    this.appletBase = appletBase;
    this.appletPanelPerSelectionLoader = appletPanelPerSelectionLoader;
    this.ids = ids;
  }

  /**
   * Provide a dedicated access to the context of this privileged action.
   */
  public Object run() {
    //Note: We need to get parent group first(which is ready) and then the children.
    appletBase.onBeforeSelectionChange(ids);

    //Ensure page message is cleared at this point
    appletBase.clearPageMessage();
    
    // Panel loading runs later on the Swing event thread rather than inside this privileged call.
    SwingUtilities.invokeLater(appletPanelPerSelectionLoader);
    
    // No result is needed from this action.
    return null;
    
  }
  
}
