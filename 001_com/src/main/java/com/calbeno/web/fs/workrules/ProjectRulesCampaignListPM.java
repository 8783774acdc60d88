/*
 * Campaign variant of the project rules list model: the constructor clears the inherited isByOrg
 * flag, and getInstance delegates to the inherited generic lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ProjectRulesCampaignListPM extends ProjectRulesListPM
{
   public ProjectRulesCampaignListPM(RequestContext rctx)
   {
      super(rctx);
      isByOrg = false;
   }

   public static ProjectRulesCampaignListPM getInstance(RequestContext rc)
   {
      return getInstance(rc,
         ProjectRulesCampaignListPM.class);
   }

}
