package com.obritix.web.bbm.campaign.sp;

import com.fenlevo.web.uif.pagecomponent.selection.SelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * EmployeeSchedulingPeriodSelectorPC is an extension of SchedulingPeriodSelectorPC which displays a list of SchedulingPeriods in the popup window.
 * @see SchedulingPeriodSelectorPC
 *
 */
public class EmployeeSchedulingPeriodSelectorPC extends SchedulingPeriodSelectorPC {

  private static final long serialVersionUID = 2441658048013968213L;

  /**
   * Comma-separated IDs as given by the caller; null is sent as an empty value in the popup URL.
   */
  String selectedEmployeeIDs;

  public static final String EMPLOYEE_SP_SELECTOR_HANDLER = "employee_sp_selector_pu";
  public static final String FIELD_NAME_SELECTED_EMPLOYEES = "selectedEmployees";

  /**
   * Constructs a new EmployeeSchedulingPeriodSelectorPC.
   * @param context RequestContext
   * @param toolbar ToolbarPC
   */
  public EmployeeSchedulingPeriodSelectorPC(RequestContext context, ToolbarPC toolbar) {
    super(context, toolbar);
  }

  /**
   * Add popup arguments to the button.
   */
  protected void addSelectorPopupArg() {

    //
    // change the separator to url friendly one
    //
    String adjustedEmployeeIDs = (selectedEmployeeIDs == null) ? "" : selectedEmployeeIDs.replace(",", "|");
    // Dates are always disabled and sPMode forced to 0, so the popup only offers the SP drop down
    // for the employees' common periods.
    String queryString = String
        .format("isDateEnabled=false&sPMode=0&%s=%s", FIELD_NAME_SELECTED_EMPLOYEES, adjustedEmployeeIDs);

    // The handler name must match the one returned by
    // EmployeeSchedulingPeriodSelectorPopupPM.getRequestHandler, or the popup is routed to a
    // different page model.
    SelectorPC.addSelectorPopupArg(this, m_name, EMPLOYEE_SP_SELECTOR_HANDLER, queryString, "600,500", false, false);
  }

  /**
   * Set the selected employees
   *
   * @param selectedIDs comma separated employee IDs
   */
  public void setSelectedEmployees(final String selectedIDs) {
    this.selectedEmployeeIDs = selectedIDs;
  }
}
