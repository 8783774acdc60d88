package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.base.BPException;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * 
 * RequestHandler to control processing for the WorkRulesEmployeeAssignmentPM class.
 */
public class WorkRulesEmployeeAssignmentRH
  extends RequestHandler
{
  /**
   * Default constructor.
   */
  public WorkRulesEmployeeAssignmentRH()
  {
  }

  /**
   * Wrapper for WorkRulesEmployeeAssignmentPM.getInstance(context).
   * to reduce the JSPs dependency on the PageModel class name
   * just one wrapper needs to be modified if the class name is changed.
   *
   * @return the WorkRulesEmployeeAssignmentPM instance
   */
  protected WorkRulesEmployeeAssignmentPM getPageModel(RequestContext context)
  {
    return WorkRulesEmployeeAssignmentPM.getInstance(context);
  }

  /**
   * @param context RequestContext
   * @throws Exception
   */
  public void processRequest(RequestContext context) throws Exception
  {
    // Only the save action is handled; any other action does nothing here.
    if (isAction(context, "SAVE_ACTION"))
    {
      processSave(context);
    }
  }

  /**
   * Process all save actions.
   *
   * @param context  The request context.
   * @throws BPException if there is a problem during the process.
   */
  protected void processSave(RequestContext context)
    throws BPException
  {
    WorkRulesEmployeeAssignmentPM pageModel = this.getPageModel(context);

    try
    {
      // Parameters are re-read from this request before validating, so the page model checks and
      // saves what was just submitted.
      pageModel.extractParameters(context.getRequest());
      if (pageModel.validate())
      {
        pageModel.saveMinMaxHours();
        pageModel.savePayPeriodHours();
        pageModel.savePoolingRules();
        pageModel.saveWorkPatterns();
        // Assignment rules, rotations and time banks are saved only in by-org mode. The other
        // savers run in either mode.
        if (pageModel.isByOrg)
        {
          pageModel.saveAssignmentRules();
          pageModel.saveRotations();
          pageModel.saveTimeBanks();
        }
        pageModel.addPageMessage(1, "UPDATED_EMPS_STATUS",
        "com.obritix.web.bbm.l10n.BbmWebBundle", new String[]
        {
          String.valueOf(pageModel.getSelectedIDSize())}    );
      }
      else
      {
        // When validation fails nothing is saved, and the form page is shown again.
        setNextPage(context, "formPage");
      }
    }
    catch (Exception ex)
    {
      // An exception from any saver is reported through the page model. Savers that ran earlier in
      // the sequence are not undone here.
      handleUnableToUpdate(pageModel, ex);
    }
  }

  /**
   * Whether the request is a time period change action.
   */
  public static boolean didTimePeriodChange(RequestContext context)
  {
    return isAction(context, TimePeriodSelectorPC.ACTION_TIME_PERIOD_CHANGED);
  }
}
