package com.obritix.web.core.swing.ui.renderer;

/**
 * An interface for any renderer that requires a fixed width
 *
 */
public interface FixedRenderer {
    /**
     * Get the fixed width of the column that this cell renderer is used in.
     *  
     * @return  the width of the column in pixels
     */
    int getWidth();
}
