/*
 * Handles the queue selector form post. It builds a fresh QueueSelectorFormPopupPM from the
 * request and stores the campaign, combined flag and time period through QueueFilterUtil. It then
 * routes to the QUEUE_SELECTOR_FORM screen, but only when the model's validate passes.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class QueueSelectorRH extends RequestHandler
{
    // ---  constants

    private static String FORM_PAGE          = "QUEUE_SELECTOR_FORM";


    // --- overriden methods

    /**
     * Processes requests.
     *
     * @param context the current request context.
     */
    public void processRequest(RequestContext context)
    {
        processNext( context );
    }

    // ---  private methods

    private void processNext( RequestContext context )
    {
        QueueSelectorFormPopupPM model = new QueueSelectorFormPopupPM(context);

        model.extractParameters(context.getRequest());
        // When validation fails, nothing is stored and no next screen is set here.
        if(model.validate())
        {
            storeQueueValues( context , model );
            setNextScreenName( context, FORM_PAGE );
        }
    }

    private void storeQueueValues( RequestContext context , QueueSelectorFormPopupPM model )
    {
        // Only the campaign, combined flag and period bounds are stored; the media ID and
        // queue-only flag extracted by the model are not.
        QueueFilterUtil.storeCampaignID( context,  model.getCampaignID() );
        QueueFilterUtil.storeIsCombined( context,  model.isCombined() );


        QueueFilterUtil.storeTimePeriodStart( context, model.getStartDate() );
        QueueFilterUtil.storeTimePeriodEnd( context, model.getEndDate() );
    }
}
