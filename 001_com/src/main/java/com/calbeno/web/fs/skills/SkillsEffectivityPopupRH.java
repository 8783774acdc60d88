/*
 * Request handler class for the skills effectivity popup.
 */
package com.calbeno.web.fs.skills;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillsEffectivityPopupRH extends RequestHandler
{
    public void processRequest(RequestContext context) throws Exception
    {
    }
}
