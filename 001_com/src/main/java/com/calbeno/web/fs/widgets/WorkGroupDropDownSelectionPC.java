/*
 * Offers a work group choice of "--" (id "0"), which is selected by default, or the numbers 1 to
 * 7.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkGroupDropDownSelectionPC extends DropDownSelectionPC<String>
{

  private static final long serialVersionUID = 1;
  public static final String NO_SELECTION_TEXT = "--";
  public static final String NO_SELECTION_ID = "0";

  public WorkGroupDropDownSelectionPC(RequestContext context,
                                      String name
  )
  {
    super(context, name);
    this.addOption(NO_SELECTION_ID, NO_SELECTION_TEXT, NO_SELECTION_ID, true);
    // Each option uses the digit string as both its key and its value, and the label is that
    // number formatted by the request's localizer.
    this.addOption("1", context.getLocalizer().formatNumber(1L), "1", false);
    this.addOption("2", context.getLocalizer().formatNumber(2L), "2", false);
    this.addOption("3", context.getLocalizer().formatNumber(3L), "3", false);
    this.addOption("4", context.getLocalizer().formatNumber(4L), "4", false);
    this.addOption("5", context.getLocalizer().formatNumber(5L), "5", false);
    this.addOption("6", context.getLocalizer().formatNumber(6L), "6", false);
    this.addOption("7", context.getLocalizer().formatNumber(7L), "7", false);
  }
}
