/*
 * Holds a custom table-model event type code for viewport position updates.
 */
package com.obritix.web.core.swing.event;

public interface BPTableModelEventType
{
    public static final int VIEWPORT_POSITION = 100;
}
