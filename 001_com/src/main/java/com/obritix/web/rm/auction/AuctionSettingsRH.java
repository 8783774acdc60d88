/*
 * Handles requests for the auction settings page. The three open and close actions go to
 * processAuctionStatus, and every other action goes to the inherited handler. Each handler method
 * builds a fresh AuctionSettingsPM, fills it from the request, calls AuctionUtil or AuctionMH, and
 * reports the outcome as page messages on that model. Add, save and delete first check
 * SB.MODIFYAUCTIONS. Without that privilege they skip the work, but each one still ends with
 * prepareForNextPage.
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

public class AuctionSettingsRH extends SettingRH {
	// ~ Static variables/initializers
	// --------------------------------------------------------------------

	private static final Category LOG = Log.initCategory(AuctionSettingsRH.class.getName());

	/**
	 * Orchestrates the performing of an action on the request context. For
	 * instance, "save" or "add new."
	 * 
	 * @param context
	 */
	public void processRequest(RequestContext context) throws Exception, WebException {
		// The flags encode the action: open is (true, false), close is (false, false), and close
		// with bonus is (false, true).
		if (isAction(context, "OPEN_AUCTION_ACTION")) {
			processAuctionStatus(context, true, false);
		} else if (isAction(context, "CLOSE_AUCTION_ACTION")) {
			processAuctionStatus(context, false, false);
		} else if (isAction(context, "CLOSE_AUCTION_AND_ASSIGN_BONUS_ACTION")) {
			processAuctionStatus(context, false, true);
		} else {
			super.processRequest(context);
		}
	}

	// ~ Protected methods -------------------------------------------------------------------------

	protected SettingPM newSettingPM(RequestContext context) {
		return new AuctionSettingsPM(context);
	}

	/**
	 * Opens or closes an auction.
	 * 
	 * @param context
	 * @param isOpenAuction
	 * @param isAddNoneApprBonus
	 */
	protected void processAuctionStatus(RequestContext context, boolean isOpenAuction, boolean isAddNoneApprBonus) {
		AuctionSettingsPM model = new AuctionSettingsPM(context);
		// AuctionUtil carries out the status change and reports on the new model.
		AuctionUtil.processAuctionStatus(context, model, isOpenAuction, isAddNoneApprBonus);
		prepareForNextPage(context, model, null);
	}

	/**
	 * Opens the form page in add mode for a new auction.
	 * 
	 * @param context
	 */
	protected void processAdd(RequestContext context) {
		AuctionSettingsPM model = new AuctionSettingsPM(context);

		if (isAuthorized(context, "SB.MODIFYAUCTIONS")) {
			// Keeps the submitted values but drops the selection and clears the name, so the add
			// form does not carry over the previous auction's identity or name.
			model.extractParameters(context.getRequest());

			model.setSelectedID(null);
			model.getAuction().setName("");

			model.setRefreshSelection(true);
			model.setIsAddMode(true);
		}

		// Only this handler names "formPage" as the next page; the others pass null.
		prepareForNextPage(context, model, "formPage");
	}

	/**
	 * Saves add or changes for current auction.
	 * 
	 * @param context
	 */
	protected void processSave(RequestContext context) {
		AuctionSettingsPM model = new AuctionSettingsPM(context);

		if (isAuthorized(context, "SB.MODIFYAUCTIONS")) {
			model.extractParameters(context.getRequest());

			// Validation results are recorded on the model, and hasError then decides whether
			// anything is saved.
			model.validate();

			if (!model.hasError()) {
				try {
					ShiftBidAuction auction = model.getAuction();

					if (model.isAddMode()) {

						ID newID = AuctionMH.createAuction(auction);

						// The new ID becomes the selection, so the next page shows the auction
						// just created.
						model.setSelectedID(newID.toString());

					} else {
						AuctionMH.updateAuction(auction);
					}

					// Reached only when saving succeeds; on any failure the add mode stays set, so
					// the form can be resubmitted.
					model.setRefreshSelection(true);
					model.setIsAddMode(false);

				} catch (BbmCreateDuplicateKeyException ex) {
					// Duplicate keys on create and on update both produce the same name-exists
					// message.
					model.addPageMessage(3, "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS",
							"com.obritix.web.rm.l10n.RmWebBundle");

				} catch (BbmUpdateDuplicateKeyException ex) {
					model.addPageMessage(3, "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS",
							"com.obritix.web.rm.l10n.RmWebBundle");

				} catch (RmHardValidationException ex) {
					Message msg = model.handleUnableToUpdateInfo(LOG, ex);
					msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context
							.getViewingTimeZone()));

				} catch (Exception ex) {
					// Any other failure shows a generic message and is logged under the same key.
					Message msg = new Message(3, "UNABLE_TO_SAVE_AUCTION",
							"com.obritix.web.rm.l10n.RmWebBundle");
					model.addPageMessage(msg);

					LOG.l7dError("UNABLE_TO_SAVE_AUCTION", ex);
				}
			}
		}

		prepareForNextPage(context, model, null);
	}

	/**
	 * Removes the currently selected auction.
	 * 
	 * @param context
	 */
	protected void processDelete(RequestContext context) {
		AuctionSettingsPM model = new AuctionSettingsPM(context);

		if (isAuthorized(context, "SB.MODIFYAUCTIONS")) {
			ID selectedID = getSelectedID(context);

			// With no selection, nothing is removed, but the next page is still prepared.
			if (selectedID != null) {
				try {
					AuctionMH.removeAuction(selectedID);

					model.setRefreshSelection(true);

				} catch (RmHardValidationException ex) {
					Message msg = model.handleUnableToUpdateInfo(LOG, ex);
					msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context
							.getViewingTimeZone()));

				} catch (Exception ex) {
					Message msg = new Message(3, "UNABLE_TO_REMOVE_AUCTION",
							"com.obritix.web.rm.l10n.RmWebBundle");
					model.addPageMessage(msg);

					LOG.l7dError("UNABLE_TO_REMOVE_AUCTION", ex);
				}
			}
		}

		prepareForNextPage(context, model, null);
	}
}
