/*
 * Implemented by list values that the icon renderers draw as icons.
 */
package com.obritix.web.core.swing.form;

import javax.swing.Icon;

public interface IconComboBoxItem {
	Icon getIcon();
}
