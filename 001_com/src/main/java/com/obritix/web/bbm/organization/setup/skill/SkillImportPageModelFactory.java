/*
 * Creates a fresh skill import page model for the given request each call.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.fenlevo.web.uif.system.RequestContext;

public class SkillImportPageModelFactory {
    public SkillImportPageModel create(RequestContext context) {
        return new SkillImportPageModel(context);
    }
}
