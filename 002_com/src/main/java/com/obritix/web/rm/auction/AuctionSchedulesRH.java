/*
 * Handles the custom actions posted from the auction schedules page: saving edited bonus and
 * description values, and resynchronizing the auction's schedules. Each action builds a fresh
 * AuctionSchedulesPM, reads the request parameters into it, performs the update and sets it as the
 * page model. The page then redisplays with any outcome message. processCustomRequest does nothing
 * for other actions, and getPageModel serves ordinary page loads the same way.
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
    private static final Category m_log = Log.initCategory( AuctionSchedulesRH.class.getName());

    public void processCustomRequest( RequestContext context)
        throws WebException {

        if( isAction( context, "SAVE_ACTION")) {
            processSave( context);
        } else if (isAction( context, "RESYNC_SHIFT_BID_SCHEDULES")) {
                processResyncSchedules(context);
        }
    }

    /**
     * Runs only with a selected auction. The message returned by the resync is shown at severity
     * 0; without an auction, no page model is set here.
     */
    private void processResyncSchedules (RequestContext context) {
        AuctionSchedulesPM model = new AuctionSchedulesPM(context);
		model.extractParameters(context.getRequest());
        ID auctionID = model.getSelectedIDObject();
        if(auctionID != null){
          String message = AuctionMH.resynchronizeAuctionSchedules(context,auctionID, true);
          model.addPageMessage(0, message);
	      context.setPageModel(model);
        }
	}

	private void processSave( RequestContext context) {
        AuctionSchedulesPM model = new AuctionSchedulesPM(context);
        model.extractParameters( context.getRequest());
        Map <ID, String> bonusMap = model.getBonusMap();
        Map <ID, String> descriptionMap = model.getDescriptionMap();
        model.isAdvancedRMLicense();
        ID auctionID = model.getSelectedIDObject();
        // When either map is empty, only bonuses are saved, and only if any were submitted. With
        // both maps filled, bonuses and descriptions are saved together in one call.
        if (bonusMap.isEmpty() || descriptionMap.isEmpty()) {
        	if(!bonusMap.isEmpty()){
        	try {
                AuctionMH.updateSchedulesBonus(auctionID, bonusMap);
            } catch (RmHardValidationException ex) {
                Message msg = model.addPageMessage( 3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
                m_log.l7dDebug( "UNABLE_TO_UPDATE_INFO", ex);
            } catch (Exception ex) {
                model.addPageMessage( 3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");
                m_log.l7dError( "UNABLE_TO_UPDATE_INFO", ex);
            } 
        	}
        } else {
            try {
                AuctionMH.updateSchedulesBonusAndDescription(auctionID, bonusMap, descriptionMap);
            } catch (RmHardValidationException ex) {
                Message msg = model.addPageMessage( 3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
                m_log.l7dDebug( "UNABLE_TO_UPDATE_INFO", ex);
            } catch (Exception ex) {
                model.addPageMessage( 3, "UNABLE_TO_UPDATE_INFO", "com.obritix.web.rm.l10n.RmWebBundle");
                m_log.l7dError( "UNABLE_TO_UPDATE_INFO", ex);
            }
        } 
      // Set for every outcome so the page redisplays with whatever messages were added.
      context.setPageModel(model);
    }

    public WorkpanePageModel getPageModel( RequestContext context) {
        AuctionSchedulesPM model = new AuctionSchedulesPM(context);
        model.extractParameters( context.getRequest());

        context.setPageModel( model);
        return model;
    }

}
