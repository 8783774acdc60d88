package com.calbeno.web.core.swing.applet;

import javax.swing.JPanel;

/**
 * Applet panel that contains method to dispose any resources used by the panel.
 */
public abstract class DisposableAppletPanel extends JPanel {

    /**
     * Subclasses release their resources here.
     */
    public abstract void dispose();
}
