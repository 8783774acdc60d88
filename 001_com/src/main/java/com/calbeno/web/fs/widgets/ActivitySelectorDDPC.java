/*
 * Drop-down whose options are the given activities, each keyed by its ID string, labelled with its
 * name and carrying the activity itself, with options whose ID string equals the given selection
 * preselected.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class ActivitySelectorDDPC extends DropDownSelectionPC<Activity> {

  private static final long serialVersionUID = 1L;

  public ActivitySelectorDDPC(RequestContext context, String name, Collection<Activity> options) {
    this(context, name, options, "");
  }

  public ActivitySelectorDDPC(RequestContext context, String name, Collection<Activity> options, String selectedID) {
    super(context, name);
    for (Activity act : options) {
      // Matching is by string form, so selectedID must use the same format as the ID's toString.
      boolean isSel = act.getID().toString().equals(selectedID);
      this.addOption(act.getID().toString(), act.getName(), act, isSel);
    }
  }
}
