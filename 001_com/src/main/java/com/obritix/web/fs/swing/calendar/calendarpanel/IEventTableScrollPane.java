package com.obritix.web.fs.swing.calendar.calendarpanel;

import java.awt.Component;

/**
 * This interface exposes only the header and corner setters, so callers need not depend on a
 * concrete scroll pane.
 */
public interface IEventTableScrollPane
{
    /**
     * Sets the column header for this view.
     *
     * @param comp the component to use as the column header, with
     * <code>null</code> indicating to remove the column header
     */
    void    setColumnHeaderView(Component comp);

    /**
     * Adds a child to this view.
     * The component is set to the specified corner and added
     * to the scroll-pane.
     *
     * @param key  the name the corner will be registered as;
     *             must be one of the <code>JScrollPane</code> constants
     *             used for the corner component key
     * @param corner  the <code>Component</code> to display in the corner
     * @exception IllegalArgumentException if corner is something
     *            other than those specified in <code>JScrollPane</code>
     * @see JScrollPane
     */
    void    setCorner(String key, Component corner);

}
