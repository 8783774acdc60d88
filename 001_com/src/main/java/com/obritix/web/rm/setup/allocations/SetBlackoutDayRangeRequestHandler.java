package com.obritix.web.rm.setup.allocations;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * This class is used for handling user's requests from the
 * set blackout day range popup page.
 */
public class SetBlackoutDayRangeRequestHandler extends OrganizationRequestHandler {
    private static final Category log = Log
            .initCategory(SetBlackoutDayRangeRequestHandler.class.getName());

    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        }
    }

    /**
     * Saves the requested data into the database.
     * 
     * @param context
     *            RequestContext Context with request parameter map
     */
    public void processSave(RequestContext context) {

        // Authorization is checked before the model is built; an unauthorized request sets no page
        // model.
        if (!isAuthorizedForOrg(context, "TOM.EDITAVAILABLETIMEOFF", true)) {
            return;
        }

        SetBlackoutDayRangePopupPM model = new SetBlackoutDayRangePopupPM(context);
        model.extractParameters(context.getRequest());

        model.validate();

        if (!model.hasError()) {
            try {
                // The create flag decides whether blackout days are added or removed for every
                // date in the range.
                AvailableTimeOffModelHandler.saveBlackoutDaysForRange(model.getStartDate(), 
                        model.getEndDate(), model.getPoolID(), model.isCreateBlackoutDays());
            } catch (Exception ex) {
                model.handleUnableToUpdateInfo(m_log, ex);
            }
        }
        
        model.setPageDirty(false);
        
        // Refresh the opener page when the popup closes
        model.setIsRefreshOpenerOnClose(true);
        
        // The popup closes itself only when validation and the save both succeeded; otherwise it
        // stays open to show the errors.
        model.setCloseAfterLoadCustomize(!model.hasError());
        
        context.setPageModel(model);
    }
}
