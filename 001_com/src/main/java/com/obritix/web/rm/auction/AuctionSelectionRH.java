package com.obritix.web.rm.auction;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the auction selection pane: the auction picked in the list is remembered
 * for the screen and the pane is shown again with it selected.
 */
public class AuctionSelectionRH extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        AuctionSelectionPM model = AuctionSelectionPM.getInstance(context);
        // The pane's model is fetched for this request's context and handed to the inherited
        // selection loader.
        loadIDSelection(context, model);
    }
}
