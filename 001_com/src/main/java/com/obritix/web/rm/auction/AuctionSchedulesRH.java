/*
 * Handles requests for the auction schedules page. On SAVE_ACTION a fresh AuctionSchedulesPM reads
 * the request parameters, and if it carries bonus edits they are sent for the selected auction;
 * any failure becomes an error message on the page instead of an exception. Either way the model
 * is set on the context for rendering, and getPageModel does the same without saving.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Map;

public class AuctionSchedulesRH extends WorkpaneRequestHandler {

    private static final Category m_log = Log.initCategory(AuctionSchedulesRH.class.getName());

    public void processCustomRequest(RequestContext context) throws WebException
    {
        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        }
    }

    private void processSave(RequestContext context)
    {
        AuctionSchedulesPM model = new AuctionSchedulesPM(context);
        model.extractParameters(context.getRequest());

        Map bonusMap = model.getBonusMap();
        // An empty bonus map skips the backend update entirely.
        if(!bonusMap.isEmpty()) {
            try {
                ID auctionID = model.getSelectedIDObject();
                AuctionMH.updateSchedulesBonus(auctionID, bonusMap);
            }
            catch (RmHardValidationException ex) {
                // Validation failures add the localized reason and log at debug; any other
                // exception gets the same message without detail and logs at error.
                Message msg = model.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");        
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
                m_log.l7dDebug("UNABLE_TO_UPDATE_INFO", ex);
            }
            catch (Exception ex) {
                model.addPageMessage(3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");        
                m_log.l7dError("UNABLE_TO_UPDATE_INFO", ex);
            }            
        }

        context.setPageModel(model);
    }

    public WorkpanePageModel getPageModel(RequestContext context)
    {
        AuctionSchedulesPM model = new AuctionSchedulesPM(context);
        model.extractParameters(context.getRequest());        
        context.setPageModel(model);
        return model;
    }
}
