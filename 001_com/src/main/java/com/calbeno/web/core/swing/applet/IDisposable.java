package com.calbeno.web.core.swing.applet;

/**
 * Interface for disposing resources.
 */
public interface IDisposable {

    /**
     * Releases any resources the implementation holds.
     */
    public void dispose();
}
