/*
 * Supplies the campaign page models to the inherited list handler: each request gets a new list
 * model filled from the request parameters, while the form model comes from
 * ProjectRulesCampaignFormPM.getInstance.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Handler for the Project Rules Campaign page
 */
public class ProjectRulesCampaignRH extends ProjectRulesListRH
{

   protected ProjectRulesListPM getListPageModel(RequestContext rc)
   {
      ProjectRulesListPM pm = new ProjectRulesCampaignListPM(rc);
      pm.extractParameters(rc.getRequest());
      return pm;
   }

   protected ProjectRulesCampaignFormPM getFormPageModel(RequestContext rc)
   {
      return ProjectRulesCampaignFormPM.getInstance(rc);
   }
}
