/*
 * Campaign variant of the project rules form model: the constructor clears the inherited isByOrg
 * flag, and getInstance delegates to the inherited generic lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ProjectRulesCampaignFormPM extends ProjectRulesFormPM {
    public ProjectRulesCampaignFormPM(RequestContext rctx) {
        super(rctx);
        this.isByOrg = false;
    }

    public static ProjectRulesCampaignFormPM getInstance(RequestContext rc) {
        return getInstance(rc, ProjectRulesCampaignFormPM.class);
    }

}
