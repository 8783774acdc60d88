/*
 * Routes time-off summary workpane requests through the base workpane handler and adds no custom
 * actions.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.web.rm.people.timeoffsummary.TOSummaryPM;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class TOSummaryRH extends WorkpaneRequestHandler
{
   
    public void processCustomRequest(RequestContext context) throws WebException
    {  
    
    }

    public void processRequest(RequestContext context) throws Exception
    {  
        super.processRequest(context);
    }
    
    /**
     * Builds a fresh TOSummaryPM for each request, fills it from request parameters and registers
     * it on the context before returning it.
     */
    public WorkpanePageModel getPageModel(RequestContext context)
    {
        WorkpanePageModel model = new TOSummaryPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        
        return model;
    }
}
