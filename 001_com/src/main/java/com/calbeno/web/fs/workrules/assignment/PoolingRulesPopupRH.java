/*
 * Handles requests for the pooling rules popup without doing any processing of its own.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class PoolingRulesPopupRH extends RequestHandler {

    @Override
    public void processRequest(RequestContext context) throws Exception {
    }
}
