/*
 * Request handler whose processRequest body is empty, so each call does nothing and throws
 * nothing.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternEffectivityPopupRH extends RequestHandler {
    
    public void processRequest(RequestContext context) throws Exception {
    }
}
