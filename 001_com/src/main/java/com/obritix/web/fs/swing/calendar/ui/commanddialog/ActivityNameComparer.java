package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.Comparator;

/**
 * Sorts activities by name, ignoring case, for the activity choices of the calendar dialogs;
 * activities without a name come first.
 */
public class ActivityNameComparer implements Comparator<Activity> {

	public int compare(Activity a1, Activity a2) {
		String name1 = a1.getName();
		String name2 = a2.getName();
		if (name1 == null) {
			return name2 == null ? 0 : -1;
		}
		if (name2 == null) {
			return 1;
		}
		// Names that differ only in case compare equal, so a stable sort keeps their input order.
		return name1.compareToIgnoreCase(name2);
	}
}
