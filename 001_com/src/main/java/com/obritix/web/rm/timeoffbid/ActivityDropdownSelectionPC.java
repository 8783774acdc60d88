/*
 * A drop-down page component whose options are activities, each keyed by the string form of the
 * activity ID and labelled with the activity name. The list constructors add every activity with
 * one shared selected flag. The two-argument constructor leaves the options empty.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class ActivityDropdownSelectionPC extends DropDownSelectionPC<Activity> {
	private static final long serialVersionUID = 1L;

	public ActivityDropdownSelectionPC(RequestContext context, String name) {
		super(context, name);
	}

    /**
     * Adds every activity as an unselected option.
     */
    public ActivityDropdownSelectionPC(RequestContext context, String name, Collection<Activity> activities) {
        this(context, name, activities, false);
    }

    public ActivityDropdownSelectionPC(RequestContext context, String name, Collection<Activity> activities,
            boolean isSelected) {
        super(context, name);
        for (Activity a : activities) {
            addOption(a.getID().toString(), a.getName(), a, isSelected);
        }
    }
}
