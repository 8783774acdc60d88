/*
 * Processes the auction settings page: status changes (open, close, close and assign bonus) plus
 * add, save and delete of auctions. Each handler creates a new AuctionSettingsPM and, for add,
 * save and delete, works only when the user holds SB.MODIFYAUCTIONS. Status changes are handed to
 * AuctionUtil with the model. Every handler ends with prepareForNextPage, and save and delete turn
 * failures into severity-3 page messages.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.SettingRH;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;

public class AuctionSettingsRH 
    extends SettingRH {
    private static final Category LOG = Log.initCategory( AuctionSettingsRH.class.getName());

    /** {@inheritDoc} */
    public void processRequest( RequestContext context)
        throws Exception, WebException {
        // The status actions map to (open, add bonus) flags: open is (true, false), close is
        // (false, false), and close-and-assign-bonus is (false, true). Any other action goes to
        // the base settings handler.
        if( isAction( context, "OPEN_AUCTION_ACTION")) {
            processAuctionStatus( context, true, false);
        } else if( isAction( context, "CLOSE_AUCTION_ACTION")) {
            processAuctionStatus( context, false, false);
        } else if( isAction( context, "CLOSE_AUCTION_AND_ASSIGN_BONUS_ACTION")) {
            processAuctionStatus( context, false, true);
        }else {
            super.processRequest( context);
        }
    }

    protected SettingPM newSettingPM( RequestContext context) {
        return new AuctionSettingsPM( context);
    }

    
    protected void processAuctionStatus( RequestContext context, boolean isOpenAuction, boolean isAddNoneApprBonus) {
        AuctionSettingsPM model = new AuctionSettingsPM( context);
        AuctionUtil.processAuctionStatus( context, model, isOpenAuction, isAddNoneApprBonus);
        prepareForNextPage( context, model, null);
    }

    /** {@inheritDoc} */
    protected void processAdd( RequestContext context) {
        AuctionSettingsPM model = new AuctionSettingsPM( context);
        if( isAuthorized( context, "SB.MODIFYAUCTIONS")) {
            model.extractParameters( context.getRequest());
            // Clearing the selected ID and the name sets up a blank form for a new auction, and
            // add mode tells the later save to create rather than update.
            model.setSelectedID( null);
            model.getAuction().setName("");
            model.setRefreshSelection( true);
            model.setIsAddMode( true);
        }
        // The form page is requested even without permission, with the model left as constructed.
        prepareForNextPage( context, model, "formPage");
    }
    
    /** {@inheritDoc} */
    protected void processSave( RequestContext context) {
        AuctionSettingsPM model = new AuctionSettingsPM( context);
        if( isAuthorized( context, "SB.MODIFYAUCTIONS")) {
            try {
                model.extractParameters( context.getRequest());
                ShiftBidAuction existingAuction = null;
                // For an existing auction, the stored copy is fetched so validation can compare
                // against it; with no selected ID, null is passed.
                if (model.getSelectedIDObject() != null){
                	ID auctionID = model.getSelectedIDObject();
                    existingAuction = AuctionMH.getAuction(auctionID);
                }
                model.validate(existingAuction);
				if (!model.hasError()) {
                    ShiftBidAuction auction = model.getAuction();
                   
                    if( model.isAddMode()) {
                        // New auctions are created with status 2, and the returned ID becomes the
                        // selection so the new auction is shown after saving.
                        auction.setStatus( 2);
                        ID newID = AuctionMH.createAuction( auction);
                        model.setSelectedID( newID.toString());
                    } else {
                    	// Organization and employee type are taken from the stored auction, so
                    	// edits through this form never change them; only without a stored auction
                    	// are the submitted values kept.
                    	auction.setOrganizationId(existingAuction != null ? existingAuction.getOrganizationId() : auction.getOrganizationId());
                    	auction.setEmployeeTypeSid(existingAuction != null ? existingAuction.getEmployeeTypeSid() : auction.getEmployeeTypeSid());
                    	AuctionMH.updateAuction( auction);
                    }
                    // Both flags are reset only on success; after a validation error, add mode is
                    // kept so the user can correct the form and resubmit.
                    model.setRefreshSelection( true);
                    model.setIsAddMode( false);
                }
            } catch (BbmCreateDuplicateKeyException ex) {
            	model.addPageMessage( 3, "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS", "com.obritix.web.rm.l10n.RmWebBundle");
            } catch (BbmUpdateDuplicateKeyException ex) {
                model.addPageMessage( 3, "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS", "com.obritix.web.rm.l10n.RmWebBundle");
            } catch ( RmHardValidationException ex) {
            	 Message msg = model.handleUnableToUpdateInfo(LOG, ex);
            	 msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
            } catch (Exception ex) {
            	Message msg = new Message( 3, "UNABLE_TO_SAVE_AUCTION", "com.obritix.web.rm.l10n.RmWebBundle");
                model.addPageMessage( msg);
                LOG.l7dError( "UNABLE_TO_SAVE_AUCTION", ex);
            } 
        }

        prepareForNextPage( context, model, null);
    }

    /** {@inheritDoc} */
    protected void processDelete( RequestContext context) {
        AuctionSettingsPM model = new AuctionSettingsPM( context);
        if( isAuthorized( context, "SB.MODIFYAUCTIONS")) {
            // Delete uses the ID from the request directly; with none selected, nothing is removed
            // and the page is simply redisplayed.
            ID selectedID = getSelectedID( context);
            if( selectedID != null) {
                try {
                    AuctionMH.removeAuction( selectedID);
                    // The selection refresh is requested only after a successful removal.
                    model.setRefreshSelection( true);
                } catch ( RmHardValidationException ex) {
                	  Message msg = model.handleUnableToUpdateInfo(LOG, ex);
                	  msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
                } catch (Exception ex) {
                	Message msg = new Message( 3, "UNABLE_TO_REMOVE_AUCTION", "com.obritix.web.rm.l10n.RmWebBundle");
                    model.addPageMessage( msg);
                    LOG.l7dError( "UNABLE_TO_REMOVE_AUCTION", ex);
                }
            }
        }
        prepareForNextPage( context, model, null);
    }

}
