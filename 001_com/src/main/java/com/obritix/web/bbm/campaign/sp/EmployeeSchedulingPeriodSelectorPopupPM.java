/*
 * Scheduling period selector popup that lists only the periods shared by a set of employees,
 * rather than all periods of a campaign. The employee IDs arrive as one '|' separated string, are
 * kept in a field, parsed for the period query and written back into the page so that a refresh
 * posts them again.
 */
package com.obritix.web.bbm.campaign.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Scheduling period selector popup that only lists the scheduling periods common to the selected employees.
 * @see SchedulingPeriodSelectorPopupPM
 */
public class EmployeeSchedulingPeriodSelectorPopupPM extends SchedulingPeriodSelectorPopupPM {

  private static final long serialVersionUID = -7126048442020659224L;

  private String selectedEmployeeIDs;

  public EmployeeSchedulingPeriodSelectorPopupPM(final RequestContext context) {
    super(context);
  }

  public static PageModel getInstance(final RequestContext context) {
    return getInstance(context, EmployeeSchedulingPeriodSelectorPopupPM.class);
  }

  /**
   * The parent constructor calls this before this class's fields are set, so it must return only a
   * constant; it matches the handler name that the employee selector button opens.
   */
  @Override
  protected String getRequestHandler() {
    return EmployeeSchedulingPeriodSelectorPC.EMPLOYEE_SP_SELECTOR_HANDLER;
  }

  @Override
  protected Collection<SchedulingPeriod> getSchedulingPeriods(final Date date, final int nNumberToGet)
  throws RemoteException, BbmException {
    // Combines the current campaign ID with the parsed employee IDs; unlike the parent query, the
    // SP mode is not passed.
    return CampaignModelHandler.getCommonSchedulingPeriods(m_context, getEmployeeIds(), getCampaignID(), date,
        nNumberToGet);
  }

  private Collection<ID> getEmployeeIds() {
    // An empty string gives an empty list, while null still goes to the parser; "4,7" set on the
    // selector button arrives here as "4|7".
    if (selectedEmployeeIDs != null && selectedEmployeeIDs.isEmpty()) {
      return Collections.emptyList();
    }
    else {
      return StringUtil.parseIDStringToCollection(selectedEmployeeIDs, "|");
    }
  }


  /**
   * Set the selected employees
   *
   * @param selectedIDs '|' separated employee IDs
   */
  public void setSelectedEmployees(final String selectedIDs) {
    this.selectedEmployeeIDs = selectedIDs;
  }

  /**
   * Override to add employee ids in request parameter
   */
  @Override
  public String getRequiredHTML() {
    // Echoes the IDs as a hidden input so the next request posts them back.
    return super.getRequiredHTML() +
        HtmlUtil.makeHiddenInput(
            EmployeeSchedulingPeriodSelectorPC.FIELD_NAME_SELECTED_EMPLOYEES, selectedEmployeeIDs);

  }
}
