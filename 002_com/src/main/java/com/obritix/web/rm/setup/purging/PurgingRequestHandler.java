/*
 * Handles the purge form's delete action. After an organization privilege check it reads and
 * validates the purge page model, then picks one of four purge modes from the model's "what
 * request" value. It calls the matching PurgingModelHandler purge method with the request type,
 * organization ID and branch flag. The result is reported as a localized success or failure page
 * message on the model, which is placed on the context before validation so that messages can be
 * rendered.
 */
package com.obritix.web.rm.setup.purging;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.Date;

public class PurgingRequestHandler extends OrganizationRequestHandler
{
    /**
     * Privileges accepted for purging, one per request kind; getEffectivePrivilageKeys drops the
     * FT entry when the advanced RM license is absent.
     */
    private static final String[] PURGE_PRIVS = new String[]{"TOM.PURGEREQUESTS", "FT.PURGEREQUESTS", "SS.PURGEREQUESTS", "SB.PURGEREQUESTS", "CS.PURGEREQUESTS"};
    private static final Category log = Log.initCategory(PurgingRequestHandler.class.getName());

    @Override
    public void processRequest(RequestContext context) throws Exception
    {
        if (isAction(context, "DELETE_ACTION"))
            processDelete(context);
    }

    private void processDelete(RequestContext context)
    {
        // When isAuthorizedForOrg rejects the user for these privileges the method returns before
        // any page model or message is set.
        if (!isAuthorizedForOrg(context, getEffectivePrivilageKeys(), true))
            return;

        PurgingPageModel model = new PurgingPageModel(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model); //Model needed for error messages
        if (model.validate()) {
            String whatRequest = model.getWhatRequest();
            // A null mode ends the action here without purging and without any success or failure
            // message.
            if (whatRequest == null)
                return;
            String requestType = model.getRequestType();
            ID orgId = model.getOrgID();
            boolean isForBranch = model.isForBranch();
            try {
                //How old requests should be purged
                if (whatRequest.equals("advanceDays")) {
                    // A count that is not an integer makes parseInt throw NumberFormatException,
                    // which the generic catch below turns into the failure message.
                    int advancedCount = Integer.parseInt(model.getAdvanceCount());
                    PurgingModelHandler.purgeRequest(context, requestType, orgId, advancedCount, isForBranch);
                }
                //Dates of request to be purged
                else if (whatRequest.equals("dates")) {
                    // The picked dates are read as GMT instants and then converted from the
                    // viewer's time zone to GMT, so the bounds are taken in the viewer's zone.
                    Date startDate = model.getStartDate().getTime(TimeZoneUtil.GMT_TIMEZONE);
                    Date endDate = model.getEndDate().getTime(TimeZoneUtil.GMT_TIMEZONE);
                    startDate = DateUtil.convertLocalDateToGMT(startDate, context.getViewingTimeZone());
                    endDate = DateUtil.convertLocalDateToGMT(endDate, context.getViewingTimeZone());
                    PurgingModelHandler.purgeRequest(context, requestType, orgId, startDate, endDate, isForBranch);
                }
                //Dates of request start date to be purged
                else if (whatRequest.equals("startDates")) {
                    // Same conversion as the dates branch, but the range is matched against
                    // request start dates through purgeRequestByRequestStart.
                    Date startDate = model.getRequestStartDate().getTime(TimeZoneUtil.GMT_TIMEZONE);
                    Date endDate = model.getRequestEndDate().getTime(TimeZoneUtil.GMT_TIMEZONE);
                    startDate = DateUtil.convertLocalDateToGMT(startDate, context.getViewingTimeZone());
                    endDate = DateUtil.convertLocalDateToGMT(endDate, context.getViewingTimeZone());
                    PurgingModelHandler.purgeRequestByRequestStart(context, requestType, orgId, startDate, endDate, isForBranch);
                }
                //All previous requests
                else {
                    // Any mode value other than the three above falls through to the overload that
                    // takes neither a count nor dates.
                    PurgingModelHandler.purgeRequest(context, requestType, orgId, isForBranch);
                }
                model.addPageMessage(0, "ORG_RM_PURGING_DELETE_SUCCESS", "com.obritix.web.rm.l10n.RmWebBundle");
            }
            catch (RmHardValidationException ex) {
                // Hard validation failures get the failure message plus the exception's text,
                // localized for the viewer's locale and time zone, as an associated message.
                log.l7dError("ORG_RM_PURGING_DELETE_FAILURE", ex);
                Message msg = model.addPageMessage(3, "ORG_RM_PURGING_DELETE_FAILURE", "com.obritix.web.rm.l10n.RmWebBundle");
                msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
            }
            catch (Exception ex) {
                log.l7dError("ORG_RM_PURGING_DELETE_FAILURE", ex);
                String msgID = "ORG_RM_PURGING_DELETE_FAILURE";
                model.addPageMessage(3, msgID, "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
    }

    /**
     * Example: without the advanced RM license the five keys shrink to four (TOM, SS, SB, CS); the
     * FT match ignores case.
     */
    String[] getEffectivePrivilageKeys()
    {
        return LicenseUtil.isAdvancedRMLicense() ? PURGE_PRIVS : Arrays.stream(PURGE_PRIVS)
                                                                       .filter(x -> !"FT.PURGEREQUESTS".equalsIgnoreCase(x))
                                                                       .toArray(String[]::new);

    }
}
