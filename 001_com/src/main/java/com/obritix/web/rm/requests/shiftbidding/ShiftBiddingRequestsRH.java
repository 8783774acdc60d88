/*
 * Request handler for the employee's shift-bid requests screen. The bid-options action goes to
 * processGoToMyBidOptions, and everything else goes to the superclass after the next screen is
 * set. Each page build creates a fresh MyShiftBiddingRequestsPM.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.web.rm.requests.RequestsRH;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class ShiftBiddingRequestsRH
    extends RequestsRH
{
    public void processRequest(RequestContext context) throws Exception
    {            
        if (isAction(context, "GO_TO_BID_OPTION_ACTION")) {            
            processGoToMyBidOptions(context);
        } else {         
            // Return to the shift bidding requests screen.
            setNextScreenName(context, "MYSCHEDULE_SHIFTBIDDING_REQUESTS");
            super.processRequest(context);            
        }
    }

    /**
     * The employee's own shift bidding requests are shown.
     */
    public WorkpanePageModel getPageModel(RequestContext context)
    {
        MyShiftBiddingRequestsPM model = new MyShiftBiddingRequestsPM(context);
        // Parameters are read from the request before the model is stored on the context.
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }
}
