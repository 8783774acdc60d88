/*
 * Routes requests for assignment rules between the list page model and the form page model. A STEP
 * action re-shows the form without going through the base handler. Copy and delete act on the rule
 * IDs picked on the list page model, then clear the context's page model. Save re-shows the form
 * whenever validation, rule building or the server save fails. Sort requests are stored as user
 * properties under the list page model's keys.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.List;

public class AssignmentRulesRH extends WorkRulesRH<AssignmentRulesListPM, AssignmentRulesFormPM>
{
  /**
   * Step action name
   */
  public static final String PAGE_ACTION_SUBMIT_STEP = "STEP";
  
  /**
   * Builds a new list page model for each request and loads it from the request parameters. The
   * form page model, by contrast, comes from the shared getInstance lookup.
   */
  @Override
  protected AssignmentRulesListPM getListPageModel(RequestContext context)
  {
    AssignmentRulesListPM pm = new AssignmentRulesListPM(context);
    pm.extractParameters(context.getRequest());
    return pm;
  }
  
  @Override
  protected AssignmentRulesFormPM getFormPageModel(RequestContext context)
  {
    return AssignmentRulesFormPM.getInstance(context);
  }
  
  @Override
  protected void processImport(RequestContext context, AssignmentRulesListPM pageModel) throws BPException
  {
    //not implemented
  }
  
  @Override
  protected void processExport(RequestContext context, AssignmentRulesListPM pageModel) throws BPException
  {
    //not implemented
  }
  
  @Override
  protected void processDownload(RequestContext context, AssignmentRulesListPM pageModel) throws BPException
  {
    //not implemented
  }
  
  @Override
  protected void processCopy(RequestContext context, AssignmentRulesListPM pageModel) throws BPException
  {
    // Copies the rules picked for the action into the org selected on the list, using the list's
    // locale context.
    WorkRulesModelHandler.copyAssignmentRulesToOrg(context, pageModel.getPerfromActionOnIDsAsCollection(), 
                                                   pageModel.getSelectedIDObject(), pageModel.getLocalizer().getLocaleContext());
    context.setPageModel(null);
  }
  
  @Override
  protected void processDelete(RequestContext context, AssignmentRulesListPM pageModel) throws BPException
  {
    // Deletes the rules picked for the action on the list page model.
    WorkRulesModelHandler.deleteComplexWorkRule(context, pageModel.getPerfromActionOnIDsAsCollection());
    context.setPageModel(null);
  }
    
  @Override
  protected void processSave(RequestContext context, AssignmentRulesFormPM pageModel) throws BPException
  {
    // Each failure path leads to formPage: failed validation, no rule built, or save errors. A
    // save that returns no errors sets no next page here.
    if (pageModel.validate())
    {
      ComplexWorkRule cwr = pageModel.getAssignmentRule();
      if (cwr != null)
      {
        Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> errors = WorkRulesModelHandler.saveAssignmentRule(context, cwr);
        if (errors.size() > 0)
        {
          // The validation errors from the save are attached to the form so they show when it is
          // re-displayed.
          pageModel.addErrorMessages(errors);
          setNextPage(context, "formPage");
        }
      }
      else
      {
        setNextPage(context, "formPage");
      }
    }
    else
    {
      setNextPage(context, "formPage");
    }


  }
  
  @Override
  public void processRequest(RequestContext context) throws Exception
  {
    // STEP only moves to formPage. It skips the base class's action handling entirely.
    if(isAction(context, PAGE_ACTION_SUBMIT_STEP))
    {
      setNextPage(context, "formPage");
    }
    else
      super.processRequest(context);
    
  }
  
  @Override
  protected void processTableSort(RequestContext context, AssignmentRulesListPM pageModel)
  {
    String sortColumn = context.getRequest().getParameter("sortColumn");
    String sortOrder = context.getRequest().getParameter("sortOrder");

    // Column and order come straight from the sortColumn and sortOrder request parameters and are
    // stored with the flag set to true.
    context.setUserProperty(AssignmentRulesListPM.ASSIGNMENTRULE_LIST_SORTCOLUMN, sortColumn, true);
    context.setUserProperty(AssignmentRulesListPM.ASSIGNMENTRULE_LIST_SORTORDER, sortOrder, true);
  }
}
