/*
 * Creates a fresh skill export page model for the given request on each call.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.fenlevo.web.uif.system.RequestContext;

public class SkillExportPageModelFactory {
    public SkillExportPageModel create(RequestContext requestContext) {
        return new SkillExportPageModel(requestContext);
    }
}
