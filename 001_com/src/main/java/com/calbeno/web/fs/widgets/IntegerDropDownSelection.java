/*
 * Drop-down listing every integer from minVal to maxVal inclusive, each used as ID, label and
 * value, with the listed values preselected.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashSet;

public class IntegerDropDownSelection extends DropDownSelectionPC<Integer> {

  public IntegerDropDownSelection(RequestContext context, String name, int minVal, int maxVal) {
    this(context, name, minVal, maxVal, new int[0]);
  }

  public IntegerDropDownSelection(RequestContext context, String name, int minVal, int maxVal, int[] selectedOptions) {
    super(context, name);

    // Example: 0 to 100 gives 101 options and passes, while 0 to 101 throws; if maxVal is below
    // minVal, the loop adds nothing.
    if (maxVal - minVal > 100) {
      throw new IllegalArgumentException(
          "A dropdown is not appropriate for such a large range of numbers(>100). Min: " + minVal + ", Max: " + maxVal + ".");
    }

    HashSet<Integer> selected = new HashSet<Integer>();

    for (int i = 0; i < selectedOptions.length; i++) {
      selected.add(selectedOptions[i]);
    }

    // Selected values outside the range match no option and are ignored.
    for (int i = minVal; i <= maxVal; i++) {
      addOption("" + i, "" + i, i, selected.contains(i));
    }

  }

}
