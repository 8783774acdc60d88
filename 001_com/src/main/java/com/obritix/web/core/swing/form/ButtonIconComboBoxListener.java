/*
 * Callback for clicks on a button-icon combo box's icon button.
 */
package com.obritix.web.core.swing.form;

import java.util.EventListener;

public interface ButtonIconComboBoxListener extends EventListener
{
    public abstract void buttonClicked();
}
