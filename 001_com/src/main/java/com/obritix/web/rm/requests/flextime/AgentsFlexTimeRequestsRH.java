/*
 * Request handler for the agents' flex-time requests page; processRequest passes straight through
 * to the general agents requests handler.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.AgentsRequestsRH;
import com.fenlevo.web.uif.system.RequestContext;

public class AgentsFlexTimeRequestsRH extends AgentsRequestsRH {

    private static final Category m_log = Log.initCategory(AgentsFlexTimeRequestsRH.class.getName());
    
    @Override
    public void processRequest(RequestContext context) throws Exception {
        super.processRequest(context);        
    }
}
