/*
 * Adds to FormGroup a version of addSelectionList that places the list in a padded scroll pane
 * with a fixed 200 by 300 minimum and preferred size. The group registers itself for the list's
 * state changes and keeps the list in m_editorFields alongside its other editors. The list is
 * built with the given items and selected items.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.SelectionList;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

class MyFormGroup extends FormGroup
{

	public MyFormGroup(FormManager mgr, FormGroupModel model, int rows, int columns, Color backgroundColor)
	{
		super(mgr, model, rows, columns, backgroundColor);
	}

	public SelectionList addSelectionList(String name, String label, Collection items, Collection selectedItems,
			Color backgroundColor)
	{
		addLabel(label, name);
		SelectionList selectionList = new SelectionList(name, items, selectedItems, backgroundColor, 2, 0, 0, 0, 0);
		JScrollPane scrollCheckList = new JScrollPane(selectionList);
		Border origBorder = scrollCheckList.getBorder();
		// Adds 2 pixels above and below and 9 at each side outside the scroll pane's own border,
		// which stays inside the new padding.
		scrollCheckList.setBorder(new CompoundBorder(new EmptyBorder(2, 9, 2, 9), origBorder));
		scrollCheckList.setMinimumSize(new Dimension(200, 300));
		scrollCheckList.setPreferredSize(new Dimension(200, 300));
		// A large maximum size lets the pane grow beyond 200 by 300 when the layout gives it more
		// room.
		scrollCheckList.setMaximumSize(new Dimension(5000, 5000));
		add(scrollCheckList);
		// The group listens to the list's state changes, and the m_editorFields entry puts the
		// list in the group's set of editors.
		selectionList.addStateChangeListener(this);
		m_editorFields.add(selectionList);
		return selectionList;
	}
}
