/*
 * Handles requests for the time-off bid settings page. It runs the open and close status actions
 * itself and passes every other action to the SettingRH base. After a table sort it also records
 * or clears the Name sort order. Add, save, status change and delete each build a page model from
 * the request context. Each one checks the "FS.EDITTIMEOFFBIDDING" permission before changing any
 * data, and each ends by calling prepareForNextPage. Saves and status changes go through
 * TimeOffBidModelHandler together with the IDs of the bid's organization and its parent
 * organizations, and failures become error page messages instead of propagating.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.SettingRH;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Request Handler to handle requests for the time-off bid setting page.
 *
 */
public class TimeOffBidSettingsRH extends SettingRH {

    private static final Category LOGGER = Log.initCategory(TimeOffBidSettingsRH.class.getName());
    /**
     * Used as the attribute key in scope 2, not as a sort value. The value stored under it is the
     * sortOrder request parameter.
     */
    protected static final String BID_NAME_SORT_DIRECTION = "ASC";

    @Override
    public void processRequest(RequestContext context) throws Exception, WebException {
         // The open and close actions are checked first and skip super.processRequest completely,
         // so no base-class handling runs for them.
         if ( isAction(context, "OPEN_TIMEOFF_BID") )  {
            processBidStatus( context, true);
        } else if ( isAction(context, "CLOSE_TIMEOFF_BID") )  {
            processBidStatus( context, false);
        } else {
            super.processRequest(context);
            // The sort bookkeeping runs after the base class has handled the request.
            if (isAction(context, "TABLE_SORT")) {
                String sortColumn = context.getRequest().getParameter("sortColumn");
                String sortOrder = context.getRequest().getParameter("sortOrder");
                // Only the "Name" column keeps a stored order. Sorting by any other column removes
                // the stored Name order.
                if (sortColumn.equals("Name")) {
                    context.setAttribute(2, BID_NAME_SORT_DIRECTION, sortOrder);
                } else {
                    context.removeAttribute(2, BID_NAME_SORT_DIRECTION);
                }
            }
        }

    }

    /**
     * Factory override that gives the base handler this page's own settings model type.
     */
    @Override
    protected SettingPM newSettingPM(RequestContext context) {
        return new TimeOffBidSettingsPM(context);
    }

    @Override
    protected void processAdd(RequestContext context) {
        TimeOffBidSettingsPM model = new TimeOffBidSettingsPM(context);

        // When the user lacks the permission, the model is left as built from the context, but the
        // request still moves on to "formPage".
        if( isAuthorized(context, "FS.EDITTIMEOFFBIDDING") ) {
            model.extractParameters(context.getRequest());
            // A null selected ID means the form is not editing an existing bid.
            model.setSelectedID(null);

            // initialize new time-off bid to be added
            model.getTimeOffBid().setName("");
            // New bids start with every value at zero and every unit at 1, and approval does not
            // vary by employee.
            model.getTimeOffBid().setMinValuePerChoice(0);
            model.getTimeOffBid().setMinUnitPerChoice(1);
            model.getTimeOffBid().setMaxValuePerChoice(0);
            model.getTimeOffBid().setMaxUnitPerChoice(1);
            model.getTimeOffBid().setMaxValueForApproval(0);
            model.getTimeOffBid().setMaxUnitForApproval(1);
            model.getTimeOffBid().setIsApprovalMaxValueVariesByEmp(false);

            model.setRefreshSelection(true);
            // Add mode is what makes the next processSave create a bid instead of updating one.
            model.setIsAddMode(true);
            
            // Clears the selection on a summary page model built from the same context.
            TimeOffBidSummaryPM summaryModel = new TimeOffBidSummaryPM(context);
            summaryModel.setSelectedID(null);
        }

        // The next page is "formPage" whether or not the user was authorized.
        prepareForNextPage(context, model, "formPage");
    }

    @Override
    protected void processSave(RequestContext context) {
        TimeOffBidSettingsPM model = new TimeOffBidSettingsPM(context);

        if( isAuthorized(context, "FS.EDITTIMEOFFBIDDING") ) {
            model.extractParameters(context.getRequest());
            // Validation runs before any persistence, and any error it records skips the whole
            // save block.
            model.validate();

            if( !model.hasError() ) {
                try {
                    TimeOffBid timeOffBid = model.getTimeOffBid();
                    // The created date is reset on every save, including updates of existing bids.
                    timeOffBid.setCreated(new Date());
                    
                    // The organization ID list covers the bid's own organization and its parents,
                    // and it is passed to both create and update.
                    Collection<ID> orgIds = OrganizationModelHandler.getSelfAndParentsOrganizationIDs( context, timeOffBid.getOrganizationId());

                    if( model.isAddMode() ) {
                        // New bids are stored with status 0, the same value the open action sets.
                        timeOffBid.setStatus(0);
                        ID newID = TimeOffBidModelHandler.createTimeOffBid(timeOffBid, orgIds);

                        // The new ID is put into the model so the newly created bid becomes the
                        // selected one.
                        model.setSelectedID(newID.toString());    // select the newly created bid programmatically
                    } else {
                        TimeOffBidModelHandler.updateTimeOffBid(timeOffBid, orgIds);
                    }

                    // After a successful save the model leaves add mode, so the next save of the
                    // same form updates it.
                    model.setRefreshSelection(true);
                    model.setIsAddMode(false);
                } catch (BbmCreateDuplicateKeyException ex) {
                    model.setHasError(true);
                    model.addPageMessage(3, "UNABLE_TO_SAVE_TIMEOFFBID_NAME_EXISTS", "com.obritix.web.rm.l10n.RmWebBundle");
                    LOGGER.l7dError("RM_TIMEOFF_BID_UNABLE_TO_SAVE", ex);
                } catch (BbmUpdateDuplicateKeyException ex) {
                    model.setHasError(true);
                    model.addPageMessage(3, "UNABLE_TO_SAVE_TIMEOFFBID_NAME_EXISTS", "com.obritix.web.rm.l10n.RmWebBundle");
                    LOGGER.l7dError("RM_TIMEOFF_BID_UNABLE_TO_SAVE", ex);
                } catch (RmHardValidationException ex) {
                    // Hard validation failures show the exception's own localized text instead of
                    // a fixed bundle key.
                    Message msg = new Message(3, ex.getLocalizedMessage());
                    model.setHasError(true);
                    model.addPageMessage(msg);
                    LOGGER.l7dError("RM_TIMEOFF_BID_UNABLE_TO_SAVE", ex);
                } catch (Exception ex) {
                    // Any other failure shows the generic unable-to-save message.
                    Message msg = new Message(3, "RM_TIMEOFF_BID_UNABLE_TO_SAVE", "com.obritix.web.rm.l10n.RmWebBundle");
                    model.setHasError(true);
                    model.addPageMessage(msg);
                    LOGGER.l7dError("RM_TIMEOFF_BID_UNABLE_TO_SAVE", ex);
                }
            }
        }

        prepareForNextPage(context, model, null);
    }

    /**
     * Shared by both status actions. An isOpenBidAction of true sets status 0 and false sets
     * status 1. The bid is updated twice: first with its current form values, then with the new
     * status.
     */
    public void processBidStatus(RequestContext context, boolean isOpenBidAction) {
        TimeOffBidSettingsPM model = new TimeOffBidSettingsPM(context);
        // The bid is filled from the request, so the values submitted with the form are persisted
        // by the first update.
        model.extractParameters(context.getRequest());

        ID auctionID = model.getSelectedIDObject();
        // Without a selected ID or the permission, no update happens and the page is simply
        // prepared again.
        if (auctionID != null && isAuthorized(context, "FS.EDITTIMEOFFBIDDING")) {
            try {
                TimeOffBid timeOffBid = model.getTimeOffBid();
                Collection<ID> orgIds = OrganizationModelHandler.getSelfAndParentsOrganizationIDs( context, timeOffBid.getOrganizationId());
                // make sure the model is saved before open or close
                TimeOffBidModelHandler.updateTimeOffBid(timeOffBid, orgIds);
                if (isOpenBidAction) {
                    timeOffBid.setStatus(0);
                } else {
                    timeOffBid.setStatus(1);
                }

                // This second update is the one that writes the changed status.
                TimeOffBidModelHandler.updateTimeOffBid(timeOffBid, orgIds);
            } catch (RmHardValidationException ex) {
                Message msg = new Message(3, ex.getLocalizedMessage());
                model.addPageMessage(msg);
                LOGGER.l7dError("UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS", ex);
            } catch (Exception ex) {
                // Unlike the validation case above, this message is added to the request context
                // rather than the model.
                Message msg = new Message(3, "UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS", "com.obritix.web.rm.l10n.RmWebBundle");
                context.addPageMessage(msg);
                LOGGER.l7dError("UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS", ex);
            }
        }
        prepareForNextPage(context, model, null);
    }

    /**
     * The page model depends on the mode: the settings model in workpane mode, the summary model
     * otherwise. Deletion uses the comma-separated IDs in the selectedID parameter.
     */
    @Override
    protected void processDelete(RequestContext context) {
        WorkpanePageModel model;
        Collection<ID> selectedIDs = new ArrayList<ID>();
        boolean isWorkpaneMode = isWorkpaneMode(context);

        if ( isWorkpaneMode ) {
            model = new TimeOffBidSettingsPM(context);
        } else {
            model = new TimeOffBidSummaryPM(context);
        }

        if (isAuthorized(context, "FS.EDITTIMEOFFBIDDING")) {
            // For example, a selectedID of "12,15" is split on "," into two IDs that are deleted
            // in one call.
            String strID = context.getParameter("selectedID");
            selectedIDs = StringUtil.parseIDStringToCollection(strID, ",");
            // A null or empty ID list skips deletion, and the page is prepared without messages.
            if (selectedIDs != null && !selectedIDs.isEmpty()) {
                try {
                    TimeOffBidModelHandler.deleteTimeOffBidsByIds(selectedIDs);
                    
                } catch (BbmCreateException e) {
                	// Create, remove and remote failures all show the same delete message.
                	Message msg = new Message(3, "RM_TIMEOFF_BID_DELETE_CONFIRM", "com.obritix.web.rm.l10n.RmWebBundle");
                	model.addPageMessage(msg);
                } catch (BbmRemoveException e) {
                    Message msg = new Message(3, "RM_TIMEOFF_BID_DELETE_CONFIRM", "com.obritix.web.rm.l10n.RmWebBundle");
                    model.addPageMessage(msg);
                }  catch (RemoteException e) {
                    Message msg = new Message(3, "RM_TIMEOFF_BID_DELETE_CONFIRM", "com.obritix.web.rm.l10n.RmWebBundle");
                    model.addPageMessage(msg);
                }
                // The cast matches the branch above, which chose TimeOffBidSettingsPM in workpane
                // mode.
                if(isWorkpaneMode(context )) {
                	((TimeOffBidSettingsPM) model).setRefreshSelection(true);
                }
                
            }
        }

        prepareForNextPage(context, model, null);
    }
}
