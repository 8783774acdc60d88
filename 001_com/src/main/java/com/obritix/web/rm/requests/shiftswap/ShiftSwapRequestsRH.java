package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.RequestsRH;
import com.obritix.web.rm.requests.SwapUtil;
import com.obritix.web.rm.requests.swapboard.RequestsSwapBoardMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Request Handler for the shift swap and time off swap requests dialog.
 *
 */

public class ShiftSwapRequestsRH extends RequestsRH {
    private static final Category LOG = Log.initCategory(ShiftSwapRequestsRH.class.getName());

    @Override
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION")) { //$NON-NLS-1$
            processSave(context);
        } else if (isAction(context, "SUBMIT_TO_MGR_ACTION")) { //$NON-NLS-1$
            // The flag is put in the request context before the default handling, so the form it
            // builds shows only the submit option.
            context.setAttribute(3, "SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            super.processRequest(context);
        } else {
            super.processRequest(context);
        }
    }

    /**
     * Saves a new or an existing shift swap request from the form.
     * @param context
     */
    public void processSave(RequestContext context) {
        ShiftSwapRequestFormPopupPM model = new ShiftSwapRequestFormPopupPM(context);
        model.extractParameters(context.getRequest());
        // When validation fails, nothing is saved, but the model is still set as page model so the
        // form shows its own messages.
        if (model.validate()) {
            try {
                if (model.isNew()) {
                    createRequest(context, model);
                } else {
                    updateRequest(context, model);
                }
            } catch (MultiUserException ex) {
                LOG.l7dError("UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION", ex); //$NON-NLS-1$
                model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION", "com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (RmHardValidationException ex) {
                LOG.l7dDebug("UNABLE_TO_SAVE_REQUEST", ex); //$NON-NLS-1$
                Message msg = new Message(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
                msg.setAssociatedMessage(getLocMsgFromException(context, ex));
                model.addPageMessage(msg);
            } catch (Exception ex) {
                LOG.l7dError("UNABLE_TO_SAVE_REQUEST", ex); //$NON-NLS-1$
                model.addPageMessage(3, "UNABLE_TO_SAVE_REQUEST", "com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        context.setPageModel(model);
    }

    /**
     * @param context
     * @param model
     * @throws Exception
     */
    private void createRequest(RequestContext context, ShiftSwapRequestFormPopupPM model) throws Exception {
        // Without permission the model is only flagged as having an error; no message is added
        // here.
        if (!isAuthorized(context, "SS.MODIFYPERSONALREQUESTS")) { //$NON-NLS-1$
            model.setHasError(true);
            return;
        }
        // pre-method call housekeeping, building list of parameters
        ShiftSwapRequestParameters requestParams = createRequestParameters(model);
        // method call
        createRequest(context, requestParams);
        // post-method call housekeeping
        for (Message message : requestParams.getMessages()) {
            model.addPageMessage(message);
        }
        // If the dates could not be adjusted, createRequest returns before setting an ID, so this
        // copies whatever the parameters already held.
        model.setSavedRequestID(requestParams.getSavedRequestID());
    }

    /**
     * @param model
     * @return the request parameters taken from the form model
     */
    private ShiftSwapRequestParameters createRequestParameters(ShiftSwapRequestFormPopupPM model) {
        ShiftSwapRequestParameters requestParams = new ShiftSwapRequestParameters(model);
        requestParams.setAgentID(model.getAgentID());
        requestParams.setExpirationDate(model.getExpiration());
        // The form's swap-in flag maps to pickup and the swap-out flag maps to swap. Item2 is the
        // swap-in (pickup) item, and item1 is the swap-out item.
        requestParams.setIsPickupPartial(model.getIsSwapInPartial());
        requestParams.setIsSwapPartial(model.getIsSwapOutPartial());
        requestParams.setNegotiable(model.isNegotiable());
        requestParams.setNegotiationComment(model.getNegotiationComment());
        requestParams.setPickupEndDate(model.getPickupDateRangePicker().getEndDatePickerPC().getDate());
        requestParams.setPickupStartDate(model.getPickupDateRangePicker().getStartDatePickerPC().getDate());
        requestParams.setPostingID(model.getPostingID());
        requestParams.setRequestDate1(model.getSwapOutDate());
        requestParams.setRequestDate2(model.getSwapInDate());
        requestParams.setShiftType(model.getShiftType());
        requestParams.setSubmitToMgr(model.isSubmitToMgr());
        requestParams.setSwapEndDate(model.getSwapDateRangePicker().getEndDatePickerPC().getDate());
        requestParams.setSwapStartDate(model.getSwapDateRangePicker().getStartDatePickerPC().getDate());
        requestParams.setSwapType(model.getSwapType());

        return requestParams;
    }

    /**
     * creates a single and doubles shift swap item, based on parameters
     * @param context
     * @param model
     * @return the created request, or null if the item dates could not be adjusted
     */
    public static ShiftSwapRequest createRequest(RequestContext context, ShiftSwapRequestParameters model) throws Exception {
        // setup a couple of the basics
        ShiftSwapItem ssItem1 = new ShiftSwapItem();
        ShiftSwapItem ssItem2 = new ShiftSwapItem();
        ShiftSwapPosting posting = null;

        createRequestShiftSwapItems(context, model, ssItem1, ssItem2);

        // A default case is when there is no posting chosen, in which case we
        // can skip lots of fancy branching

        if (model.getPostingID() != null) {
            posting = RequestsSwapBoardMH.getPostingByID(model.getPostingID());
            // A posting ID that finds no posting gives a null posting and fails here.
            if (posting.getIsPartial()) {
                ssItem1.setIsPartial(true);
            }

            if (posting.getAllowPartial()) {
                ssItem2.setIsPartial(true);
            }
        }

        boolean success = true;

        // The partial flags from the form and the posting choose the branch. The partial branch
        // sets both item types to "shift" itself, while the non-partial branch takes them from the
        // shift type and swap type.
        if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {

            success = adjustNewShiftSwapItemsNonPartial(context, model, ssItem1, ssItem2, posting);
        } else { // one of these is partial
            success = adjustNewShiftSwapItemsPartial(context, model, ssItem1, ssItem2, posting);
        }

        // The dates could not be adjusted, so nothing is stored and no notification is sent. The
        // caller must handle a null result.
        if (!success) {
            return null;
        }

        Date expirationDate = model.getExpirationDate();

        String swapType = model.getSwapType();
        ShiftSwapRequest request = createNewShiftSwapRequest(context, swapType, expirationDate, ssItem1, ssItem2);

        // Here we have created two shift swap items (request).
        // The request is created as "pending" only if it is submitted to the
        // manager for a chosen posting; otherwise it is a "negotiation" request.

        createRequestUpdateStatus(model, request, posting);

        String negotiationCmnt = model.getNegotiationComment();
        request.setNegotiationComment(negotiationCmnt);

        //create the request, we need it later!
        ID requestID = ShiftSwapRequestsMH.createRequest(request, ""); //$NON-NLS-1$

        updateRequestPartialSwapMessage(request, model, ssItem1, ssItem2);

        // serialize requestID in params list
        model.setSavedRequestID(requestID);

        // refresh request object
        ShiftSwapRequest ssRequest = ShiftSwapRequestsMH.getRequestByID(requestID);

        // Do notification to the second part of request.
        JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(ssRequest, ssRequest.getRequestStatus(), context.getUser().getEmployeeID()));
        return ssRequest;
    }

    /**
     * @param model
     * @param request
     * @param posting
     */
    private static void createRequestUpdateStatus(ShiftSwapRequestParameters model, ShiftSwapRequest request, ShiftSwapPosting posting) {
        String rStatus = "negotiation"; //$NON-NLS-1$
        // Both the posting object and its ID must be present; submitting to the manager without a
        // posting still gives "negotiation".
        if (model.isSubmitToMgr() && posting != null && model.getPostingID() != null) {
            rStatus = "pending"; //$NON-NLS-1$
        }
        request.setRequestStatus(rStatus);
    }

    /**
     * Add a message on request form to notify partial swap feature can not be used on mixed shift activities.
     * @param request
     * @param model
     * @throws Exception
     */
    private static void updateRequestPartialSwapMessage(ShiftSwapRequest request, ShiftSwapRequestParameters model, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2)
            throws Exception {
        // The check only runs when both items are plain shifts and at least one is partial. It
        // runs after the request is stored and only adds a warning; it never stops the save.
        if ((ssItem1.getIsPartial() || ssItem2.getIsPartial()) && ssItem1.isSwapTypeShift() && ssItem2.isSwapTypeShift()) {
            ShiftAssignment[] saArray = ShiftSwapRequestUtil.performPartialSwap(request, false, WfmManagerFactory.getScheduleAccessManager(), false, false);
            if (saArray != null) {
                boolean isDifferentActivity = false;

                // The array is read as pairs: index 0 against 1 and, when more than two come back,
                // 2 against 3. A single-element array would fail on index 1.
                if (!saArray[0].getActivityID().equals(saArray[1].getActivityID())
                        || (saArray.length > 2 && !saArray[2].getActivityID().equals(saArray[3].getActivityID()))) {
                    isDifferentActivity = true;
                }

                if (isDifferentActivity) {
                    model.addPageMessage(2, "PSS_DIFF_SHIFT_ACTIVITIES", "com.obritix.web.rm.l10n.RmWebBundle"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * Sets up the items when one of them is partial.
     * @param context
     * @param model
     * @param ssItem1
     * @param ssItem2
     * @param posting
     * @return false if the item dates could not be adjusted
     */
    private static boolean adjustNewShiftSwapItemsPartial(RequestContext context, ShiftSwapRequestParameters model, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2,
            ShiftSwapPosting posting) {
        boolean success = true;
        ID agentID1 = context.getUser().getEmployeeID();
        // depending on swap type, this could just be the employee ID itself
        ID agentID2 = model.getAgentID();
        ssItem1.setShiftType("shift"); //$NON-NLS-1$
        ssItem2.setShiftType("shift"); //$NON-NLS-1$
        if (model.getIsSwapPartial()) {
            ssItem1.setIsPartial(true);
            ssItem1.setStartDate(model.getSwapStartDate());
            ssItem1.setEndDate(model.getSwapEndDate());
        } else {
            ssItem1.setIsPartial(false);
            if (model.getRequestDate1() != null) {
                success = SwapUtil.adjustShiftSwapItemDates(ssItem1, model.getRequestDate1(), context.getLocalizer(), context.getViewingTimeZone(), model);
            } else if (posting != null) {
                ssItem1.setStartDate(posting.getStartDate());
                ssItem1.setEndDate(posting.getEndDate());
            }
        }

        // swap-in item
        if (model.getIsPickupPartial()) {
            ssItem2.setIsPartial(true);
            ssItem2.setStartDate(model.getPickupStartDate());
            ssItem2.setEndDate(model.getPickupEndDate());
        } else if (model.getSwapType().equals("two-way")) { //$NON-NLS-1$
            // support a generic item-2-set-from-posting in that case we load item2 from posting
            if (posting != null) {
                ssItem2.setIsPartial(posting.getIsPartial());
                ssItem2.setStartDate(posting.getDisplayStartDate());
                ssItem2.setEndDate(posting.getEndDate());
            } else {
                // The result is not used here, so a failed adjustment of item2 does not make this
                // method return false.
                SwapUtil.adjustShiftSwapItemDates(ssItem2, model.getRequestDate2(), context.getLocalizer(), context.getViewingTimeZone(), model);
            }
        } else {
            // one-way swap: item2 is a time-off item covering the dates of item1
            ssItem2.setShiftType("time-off"); //$NON-NLS-1$
            ssItem2.setStartDate(ssItem1.getStartDate());
            ssItem2.setEndDate(ssItem1.getEndDate());

            // The start date of item2 is already the start of item1 at this point, so this branch
            // changes nothing.
            if (DateTimeUtil.getDayStart(ssItem1.getStartDate(), context.getViewingTimeZone()).before(new Date())) {
                ssItem2.setStartDate(ssItem1.getStartDate());
            }

        }

        // initial request for schedule time, provided from posting! putting needed information from posting into both items
        if (posting != null && posting.getSwapType().equals("one-way") //$NON-NLS-1$
                && posting.getShiftSwapItem().getShiftType().equals("shift")) { //$NON-NLS-1$
            if (posting.getIsPartial()) {
                ssItem1.setIsPartial(true);
            }

            if (model.getIsPickupPartial()) { //if Partial pickup, put Scheduled Time from posting
                ssItem1.setIsPartial(true);
                ssItem1.setAllowPartial(true);
                ssItem1.setStartDate(model.getPickupStartDate());
                ssItem1.setEndDate(model.getPickupEndDate());

                // The time-off item spans the whole day of the picked-up start, in the viewing
                // time zone.
                ssItem2.setStartDate(DateTimeUtil.getDayStart(ssItem1.getStartDate(), context.getViewingTimeZone()));
                ssItem2.setEndDate(DateTimeUtil.getDayEnd(ssItem1.getStartDate(), context.getViewingTimeZone()));

                // If start date is before now then set start date to the original one (posting's start date).
                if (DateTimeUtil.getDayStart(ssItem1.getStartDate(), context.getViewingTimeZone()).before(new Date())) {
                    ssItem2.setStartDate(posting.getStartDate());
                }
            }
            ssItem2.setShiftType("time-off"); //time off request type //$NON-NLS-1$
            // The negotiation flags are swapped along with the owners, so the "always true" flag
            // of item2 moves to item1 and the submitter's negotiable flag moves with the submitter
            // to item2.
            boolean tmpSwapItem = ssItem1.getNegotiation();
            ssItem1.setNegotiation(ssItem2.getNegotiation());
            ssItem2.setNegotiation(tmpSwapItem);
            ssItem1.setShiftID(posting.getShiftSwapItem().getShiftID()); //put timing from posting to the first item

            // For a one-way shift posting the items are turned around: item1 carries the posted
            // shift and belongs to the other agent, and item2 is the current user's time-off item.
            ssItem1.setEmployeeID(agentID2);
            ssItem2.setEmployeeID(agentID1);
        } else if (posting != null && posting.getSwapType().equals("two-way") //$NON-NLS-1$
                && posting.getShiftSwapItem().getShiftType().equals("shift")) { //$NON-NLS-1$
            ssItem2.setShiftID(posting.getShiftSwapItem().getShiftID());
        }

        return success;
    }

    /**
     * Fills the basic values of both items and checks that the swap partner is allowed.
     * @param context
     * @param model
     * @param ssItem1
     * @param ssItem2
     * @throws Exception
     */
    private static void createRequestShiftSwapItems(RequestContext context, ShiftSwapRequestParameters model, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2)
            throws Exception {
        ID agentID1 = context.getUser().getEmployeeID();
        // depending on swap type, this could just be the employee ID itself
        ID agentID2 = model.getAgentID();

        Date expirationDate = model.getExpirationDate();
        boolean isNegotiable = model.isNegotiable();

        ssItem1.setExpirationDate(expirationDate);
        ssItem1.setEmployeeID(agentID1);

        ssItem1.setNegotiation(isNegotiable); // isNegotiable is only for the
        // submitter of the Swap, by
        // definition
        ssItem1.setIsPartial(model.getIsSwapPartial());

        // ^ By default Item 1 will be a shift type (if we don't change it
        // later)

        // The swap in part, the seemingly empty part
        ssItem2.setExpirationDate(expirationDate);
        ssItem2.setEmployeeID(agentID2);
        // Note: Negotiation flag is always true for item2, regardless of
        // negotiability of item

        ssItem2.setNegotiation(true);
        ssItem2.setIsPartial(model.getIsPickupPartial());

        // The partner check is made against the earliest date from the parameters, not against
        // each item date.
        Date earliestDate = model.getEarliestDate();
        if (!canSwapWithEmployee(context, agentID2, earliestDate)) {
            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            EmployeeName empName = wrm.getEmployeeNameByID(agentID2);
            String name = empName.getDisplayName(context.getLocalizer());
            throw new RmHardValidationException("com.obritix.ejb.rm.l10n.RmEjbBundle", "CANNOT_SWAP_WITH_EMPLOYEE", new Object[] { name }); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @param context
     * @param model
     * @throws RemoteException
     * @throws BbmException
     * @throws RmHardValidationException
     * @throws CoreException 
     */
    private void updateRequest(RequestContext context, ShiftSwapRequestFormPopupPM model) throws RemoteException, BbmException, RmHardValidationException, CoreException {
        EditShiftSwapRequestParameters requestParams = new EditShiftSwapRequestParameters();
        requestParams.setComment(model.getComment());
        requestParams.setExpirationDate(model.getExpiration());
        requestParams.setNegotiable(model.isNegotiable());
        requestParams.setNegotiationComment(model.getNegotiationComment());
        requestParams.setRequestID(model.getRequestID());
        requestParams.setSubmitToMgr(model.isSubmitToMgr());
        
        // A null result means the user may not update the request; the saved ID is then left
        // unchanged.
        ShiftSwapRequest request = updateRequest(context, requestParams);

        if (request != null) {
            model.setSavedRequestID(request.getID());
        }
    }

    /**
     * Updates an existing shift swap request from the given parameters.
     * @param context
     * @param model
     * @return the updated request, or null if the user is not allowed to update it
     * @throws RemoteException
     * @throws BbmException
     * @throws RmHardValidationException
     * @throws CoreException 
     */
    public static ShiftSwapRequest updateRequest(RequestContext context, EditShiftSwapRequestParameters model) throws RemoteException, BbmException,
            RmHardValidationException, CoreException {

        ID requestID = model.getRequestID();
        // retrieve the expiration date
        Date expirationDate = model.getExpirationDate();

        ShiftSwapRequest ssRequest = ShiftSwapRequestsMH.getRequestByID(requestID);

        if (!RequestUtil.isAuthToUpdate(context, ssRequest)) {
            model.setHasError(true);
            return null;
        }

        ID empID = context.getUser().getEmployeeID();

        Pair<ShiftSwapItem, ShiftSwapItem> items = SwapUtil.getEmployeeItems(ssRequest, empID);

        // When the current user's swap-in item is negotiable, submit to manager is turned off, so
        // the status can't become "pending" below and no submitted-on date is set.
        if (items.getSecond().getNegotiation()) { // check swap-in item
            // Note: Negotiation flag is always true for item2, regardless of
            // negotiability of item.

            // disregard submit to mgr if item is negotiable
            model.setSubmitToMgr(false);
        }

        boolean jmsNotify = false;

        if ("negotiation".equals(ssRequest.getRequestStatus())) { //$NON-NLS-1$

            ShiftSwapItem item = items.getFirst(); // check swap-out item
            // Note: Negotiation flag is true if swap-out item is negotiable.

            boolean isNegotiable = model.isNegotiable();
            String negotiationComment = model.getNegotiationComment();

            if (!model.isSubmitToMgr()) {

                // If item is null, this gives false, but the next line reads item and throws, so a
                // "negotiation" request must always have a swap-out item for this employee.
                boolean isExpirationDateChanged = expirationDate != null && item != null && !expirationDate.equals(item.getExpirationDate());
                boolean isNegotiationChanged = item.getNegotiation() != isNegotiable;
                // A null comment counts as unchanged, yet it is still written on the request below
                // and clears the stored comment.
                boolean isNegotiationCmntUpdated = negotiationComment != null && !negotiationComment.equals(ssRequest.getNegotiationComment());

                // Changing only the expiration, negotiability or comment notifies the other side,
                // and only when not submitting to the manager.
                jmsNotify = isNegotiationCmntUpdated || isNegotiationChanged || isExpirationDateChanged;

                if (isNegotiationCmntUpdated) {
                    assertMaxNegotiationCountForEdit(context, ssRequest, model);
                }
            }

            // These are written whether or not anything changed, including on submit to the
            // manager.
            item.setExpirationDate(expirationDate);
            item.setNegotiation(isNegotiable);
            ssRequest.setNegotiationComment(negotiationComment);

        }

        if (model.isSubmitToMgr()) {
            // convert the request to pending regardless of
            // whether it was new or remembered.
            ssRequest.setRequestStatus("pending"); //$NON-NLS-1$
            ssRequest.setSubmittedOn(new Date());
        }

        // The expiration date is set regardless of the request status
        ssRequest.setExpirationDate(expirationDate);

        String comment = model.getComment();
        // A request with pending withdraw negotiation goes through the withdraw confirmation path
        // instead of a plain update.
        if (ssRequest.getWithdrawInfo() != null && ssRequest.getWithdrawInfo().getRequestStatus().equals("withdraw-negotiation")) { //$NON-NLS-1$
            // pre-method call setup, model housekeeping
            model.setWithdrawConfirmed(true);
            // method call
            ShiftSwapRequestsMH.confirmWithdrawOfApprovedRequest(ssRequest, comment);
        } else {
            ShiftSwapRequestsMH.updateRequest(ssRequest, comment);
        }

        if (!model.isSubmitToMgr() && jmsNotify) {
            // Do notification to the second part of request.
            JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(ssRequest, ssRequest.getRequestStatus(), context.getUser().getEmployeeID()));
        }
        return ssRequest;
    }

    /**
     * @param context
     * @param employee2ID
     * @param effectiveDate
     * @return true if the current user may swap with the given employee
     */
    private static boolean canSwapWithEmployee(RequestContext context, ID employee2ID, Date effectiveDate) throws Exception {
        ID employeeID = context.getUser().getEmployeeID();
        return SwapUtil.canSwapWith(employeeID, employee2ID, effectiveDate);
    }

    /**
     * Make sure negotiation comment count over posting or request is not exceeding max.
     */
    private static void assertMaxNegotiationCountForEdit(RequestContext context, ShiftSwapRequest request, EditShiftSwapRequestParameters model)
            throws BbmException, RemoteException, CoreException {
        // we don't want to fail if the request is submitted to the manager
        if (model.isSubmitToMgr()) {
            return;
        }

        Localizer localizer = context.getLocalizer();
        ID employeeID = context.getUser().getEmployeeID();
        ID employeeOrgID = OrganizationModelHandler.getEmployeeOrgID(context, employeeID);
        OrganizationSetting orgSettings = RequestsMH.getOrgSetting(employeeOrgID);
        Pair<Integer, Integer> counts = SwapUtil.getNegotiationCounts(localizer, request);
        int count = counts.getFirst().intValue();

        if (!request.getFirstEmployeeID().equals(employeeID)) {
            count = counts.getSecond().intValue();
        }

        // The limit is reached when the count equals the maximum: with a maximum of 0 every edit
        // is refused.
        if (count >= orgSettings.getShiftSwapMaxNegotiationUpdates()) {
            throw new BbmException("com.obritix.web.rm.l10n.RmWebBundle", "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * @param context
     * @param swapType
     * @param expirationDate
     * @param ssItem1
     * @param ssItem2
     * @return the new request holding both items
     * @throws BbmException
     */
    private static ShiftSwapRequest createNewShiftSwapRequest(RequestContext context, String swapType, Date expirationDate, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2)
            throws BbmException {
        // our swap request!
        ShiftSwapRequest ssRequest = new ShiftSwapRequest(1L);
        // The item order is fixed: item1 first, then item2. Other code reads the items by this
        // position.
        ssRequest.setSwapType(swapType);
        ssRequest.setExpirationDate(expirationDate);
        List<ShiftSwapItem> ssItems = new ArrayList<ShiftSwapItem>();
        ssItems.add(ssItem1);
        ssItems.add(ssItem2);
        ssRequest.setShiftSwapItems(ssItems);
        // The range is checked before anything is stored, so a bad range throws BbmException,
        // which processSave reports as a save error.
        validateDateRange(context, ssRequest);
        return ssRequest;
    }

    /**
     * Checks that every item with an end date starts before it ends.
     * @param context
     * @param request
     */
    private static void validateDateRange(RequestContext context, ShiftSwapRequest request) throws BbmException {
        List<ShiftSwapItem> items = request.getShiftSwapItems();
        if (items == null) {
            return;
        }

        for (ShiftSwapItem item : items) {
            // The start must be strictly before the end. Equal times fail. An item without an end
            // date is skipped, while a null start with an end throws.
            if (item.getEndDate() != null && !item.getStartDate().before(item.getEndDate())) {
                Localizer localizer = context.getLocalizer();
                TimeZone timeZone = context.getViewingTimeZone();
                String startDate = localizer.formatDateTime(item.getStartDate(), timeZone);
                String endDate = localizer.formatDateTime(item.getEndDate(), timeZone);
                throw new BbmException("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_TIME_RANGE", new Object[] { startDate, endDate }); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Sets up the items when neither of them is partial.
     * @param context
     * @param model
     * @param ssItem1
     * @param ssItem2
     * @param posting
     * @return false if the item dates could not be adjusted
     */
    private static boolean adjustNewShiftSwapItemsNonPartial(RequestContext context, ShiftSwapRequestParameters model, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2,
            ShiftSwapPosting posting) {
        boolean success = true;

        String shiftType = model.getShiftType();
        boolean isTimeOffShift = SwapUtil.isTimeOffShift(shiftType);

        Date requestDate1 = model.getRequestDate1();
        Date requestDate2 = model.getRequestDate2();

        // Two-way swaps always use two shift items. With a time-off shift type the two request
        // dates change places, so item1 gets the second date.
        if (model.isTwoWaySwap()) {
            ssItem1.setShiftType("shift"); //$NON-NLS-1$
            ssItem2.setShiftType("shift"); //$NON-NLS-1$
            if (isTimeOffShift) {
                Date tmpDate = requestDate1;
                requestDate1 = requestDate2;
                requestDate2 = tmpDate;
            }
        } else {
            // One-way: the chosen type goes to item1 and the opposite type to item2. Both items
            // then use the date of the shift side; a time-off request falls back to the posting's
            // display start.
            String shiftType2 = isTimeOffShift ? "shift" : "time-off"; //$NON-NLS-1$ //$NON-NLS-2$
            ssItem1.setShiftType(shiftType);
            ssItem2.setShiftType(shiftType2);
            if (shiftType.equals("shift")) { //$NON-NLS-1$
                requestDate2 = requestDate1;
            } else if (requestDate2 != null) {
                requestDate1 = requestDate2;
            } else if (posting != null) {
                requestDate1 = posting.getDisplayStartDate();
            }
        }

        boolean adjustItem2 = true;
        // Without a second date, item2 is normally filled from the posting's display start and
        // end. A time-off item is still adjusted, using the first date.
        if (requestDate2 == null) {
            adjustItem2 = false;
            requestDate2 = requestDate1;
            if (posting != null) {
                if (ssItem1.getShiftType().equals("time-off") || ssItem2.getShiftType().equals("time-off")) { //$NON-NLS-1$ //$NON-NLS-2$
                    adjustItem2 = true;
                } else {
                    ssItem2.setStartDate(posting.getDisplayStartDate());
                    ssItem2.setEndDate(posting.getEndDate());
                }
            }
        }

        Localizer localizer = context.getLocalizer();
        TimeZone tz = context.getViewingTimeZone();

        // Item1 is adjusted first. If it fails, item2 is left as it is and false is returned.
        success = SwapUtil.adjustShiftSwapItemDates(ssItem1, requestDate1, localizer, tz, model) && success;

        if (adjustItem2 && success) {
            success = SwapUtil.adjustShiftSwapItemDates(ssItem2, requestDate2, localizer, tz, model) && success;

            if (success) {
                // After both adjustments, the time-off item is kept within the span of the shift
                // item.
                if (ssItem2.getShiftType().equals("time-off")) { // item2 is timeOff //$NON-NLS-1$
                    yetAnotherDateAdjustment(ssItem1, ssItem2);
                } else if (ssItem1.getShiftType().equals("time-off")) { // item1 is timeOff //$NON-NLS-1$
                    yetAnotherDateAdjustment(ssItem2, ssItem1);
                }
            }
        }

        return success;
    }

    /**
     * Limits the start and end dates of item B to those of item A, where item A has them.
     * 
     * @param ssItemA
     * @param ssItemB
     */
    private static void yetAnotherDateAdjustment(ShiftSwapItem ssItemA, ShiftSwapItem ssItemB) {

        // Only a narrowing happens: B's start moves later to A's start, and B's end moves earlier
        // to A's end. A null in A leaves that side of B alone.
        if (ssItemA.getStartDate() != null && (ssItemB.getStartDate() == null || ssItemB.getStartDate().before(ssItemA.getStartDate()))) {
            // copy the date objects so the items do not share them
            ssItemB.setStartDate(new Date(ssItemA.getStartDate().getTime()));
        }

        if (ssItemA.getEndDate() != null && (ssItemB.getEndDate() == null || ssItemB.getEndDate().after(ssItemA.getEndDate()))) {
            ssItemB.setEndDate(new Date(ssItemA.getEndDate().getTime()));
        }
    }

    private static void debugModel(ShiftSwapRequestFormPopupPM model) {
        StringBuilder sb = new StringBuilder("\n\nPM"); //$NON-NLS-1$
        sb.append("\nAgentID: ").append(model.getAgentID()); //$NON-NLS-1$
        sb.append("\nExpirationDate: ").append(model.getExpiration()); //$NON-NLS-1$
        sb.append("\nIsPickupPartial: ").append(model.getIsSwapInPartial()); //$NON-NLS-1$
        sb.append("\nIsSwapPartial: ").append(model.getIsSwapOutPartial()); //$NON-NLS-1$
        sb.append("\nNegotiable: ").append(model.isNegotiable()); //$NON-NLS-1$
        sb.append("\nNegotiationComment: ").append(model.getNegotiationComment()); //$NON-NLS-1$
        sb.append("\nPickupEndDate: ").append(model.getPickupDateRangePicker().getEndDatePickerPC().getDate()); //$NON-NLS-1$
        sb.append("\nPickupStartDate: ").append(model.getPickupDateRangePicker().getStartDatePickerPC().getDate()); //$NON-NLS-1$
        sb.append("\nPostingID: ").append(model.getPostingID()); //$NON-NLS-1$
        sb.append("\nRequestDate1: ").append(model.getSwapOutDate()); //$NON-NLS-1$
        sb.append("\nRequestDate2: ").append(model.getSwapInDate()); //$NON-NLS-1$
        sb.append("\nShiftType: ").append(model.getShiftType()); //$NON-NLS-1$
        sb.append("\nSubmitToMgr: ").append(model.isSubmitToMgr()); //$NON-NLS-1$
        sb.append("\nSwapEndDate: ").append(model.getSwapDateRangePicker().getEndDatePickerPC().getDate()); //$NON-NLS-1$
        sb.append("\nSwapStartDate: ").append(model.getSwapDateRangePicker().getStartDatePickerPC().getDate()); //$NON-NLS-1$
        sb.append("\nSwapType: ").append(model.getSwapType()); //$NON-NLS-1$
        System.out.println(sb.toString());
    }

    private static void debugModel(ShiftSwapRequestParameters model) {
        StringBuilder sb = new StringBuilder("\n\nParams"); //$NON-NLS-1$
        sb.append("\nAgentID: ").append(model.getAgentID()); //$NON-NLS-1$
        sb.append("\nExpirationDate: ").append(model.getExpirationDate()); //$NON-NLS-1$
        sb.append("\nIsPickupPartial: ").append(model.getIsPickupPartial()); //$NON-NLS-1$
        sb.append("\nIsSwapPartial: ").append(model.getIsSwapPartial()); //$NON-NLS-1$
        sb.append("\nNegotiable: ").append(model.isNegotiable()); //$NON-NLS-1$
        sb.append("\nNegotiationComment: ").append(model.getNegotiationComment()); //$NON-NLS-1$
        sb.append("\nPickupEndDate: ").append(model.getPickupEndDate()); //$NON-NLS-1$
        sb.append("\nPickupStartDate: ").append(model.getPickupStartDate()); //$NON-NLS-1$
        sb.append("\nPostingID: ").append(model.getPostingID()); //$NON-NLS-1$
        sb.append("\nRequestDate1: ").append(model.getRequestDate1()); //$NON-NLS-1$
        sb.append("\nRequestDate2: ").append(model.getRequestDate2()); //$NON-NLS-1$
        sb.append("\nShiftType: ").append(model.getShiftType()); //$NON-NLS-1$
        sb.append("\nSubmitToMgr: ").append(model.isSubmitToMgr()); //$NON-NLS-1$
        sb.append("\nSwapEndDate: ").append(model.getSwapEndDate()); //$NON-NLS-1$
        sb.append("\nSwapStartDate: ").append(model.getSwapStartDate()); //$NON-NLS-1$
        sb.append("\nSwapType: ").append(model.getSwapType()); //$NON-NLS-1$
        System.out.println(sb.toString());
    }
}
