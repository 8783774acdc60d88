/*
 * Callback receiving the source and its selected items after each user selection change.
 */
package com.obritix.web.core.swing.form;

import java.util.Collection;
import java.util.EventListener;

public interface SelectionListListener extends EventListener
{

    public void selectedItemsChanged ( Object source, Collection selectedItems );
    
}
