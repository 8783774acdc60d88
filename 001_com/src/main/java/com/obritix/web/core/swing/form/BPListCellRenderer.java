/*
 * Renders list cells like DefaultListCellRenderer but with a two-part border: an outer one for
 * selected or unselected state and an inner one for focus. updateUI reloads the outer borders from
 * the UIManager into static fields shared by every instance, and each render call combines them
 * with the focus highlight or noFocusBorder.
 */
package com.obritix.web.core.swing.form;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * A subclass of <code>DefaultListCellRenderer</code> that combines the
 * selection and focus borders supplied by the <code>UIManager</code>.
 *
 * @see DefaultListCellRenderer
 *
 */
public class BPListCellRenderer extends DefaultListCellRenderer  {

    protected static Border noSelectionBottomBorder = null;
    protected static Border selectionBottomBorder = null;

    public void updateUI() {
	super.updateUI();
	noSelectionBottomBorder = UIManager.getBorder("List.noSelectionBorder");
	selectionBottomBorder = UIManager.getBorder("List.selectionBorder");
    }

    public Component getListCellRendererComponent(JList list, Object value,
				   int index, boolean isSelected,
				   boolean cellHasFocus) {
	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	// Selection picks the outer border and focus the inner one, so a selected, focused cell shows
	// both.
	Border outsideBorder = (isSelected) ? selectionBottomBorder : noSelectionBottomBorder;
	Border insideBorder = (cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder;
	setBorder(new CompoundBorder(outsideBorder, insideBorder));
	return this;
    }

}
