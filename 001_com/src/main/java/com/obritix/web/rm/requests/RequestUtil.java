package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.PSSDiffBaseShiftActivities;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsHoliday;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsOrgChange;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLength;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.requests.filter.RequestsFilterBoxPC;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.obritix.web.rm.validation.ValidationResources;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.InLengthRangeFieldValidator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This is the utility class for:
 * a. Pages under request management package,
 * b. Other packages that need to access the requests information in someway or the other.
 *
 * <p>This is a final class. It cannot be subclassed or inherited from.
 *
 */
public final class RequestUtil
{

    /**
     * Key Name for cache in RequestContext for request type
     */
    private static final String REQUEST_TYPE =  "RequestUtil_REQUEST_TYPE";


    /**
     * Key Name for cachein RequestContext for swapboard's view mode
     */
    private static final String SWAPBOARD_VIEW_MODE =  "RequestUtil_SWAPBOARD_VIEW_MODE";

    /**
     * Class names of validators that get a yellow alert icon with a fixed message
     */
    private static final String TO_CHOICE_LEN_ZERO_VAL_NAME = TimeOffChoiceHasZeroLength.class.getName();
    private static final String TO_CHOICE_LEN_CONTAINS_HOL_VAL_NAME = TimeOffChoiceContainsHoliday.class.getName();
    private static final String PSS_DIFF_BASE_SHIFT_ACTIVITIES_VAL_NAME = PSSDiffBaseShiftActivities.class.getName();
    private static final String TO_CHOICE_CONTAINS_ORG_CHANGE_VAL_NAME = TimeOffChoiceContainsOrgChange.class.getName();


    /**
     * Prevent Instantiation of this class
     */
    private RequestUtil()
    {

    }

    /**
     * Returns the localized display value of an action. This does NOT
     * handle "archive/unarchive" action for now.
     * @param   localizer the localized to be used for locale-lazy lookup
     * @param bundle  the Resource Bundle.
     * @param   action  the action.
     * @return  the localized display value of an action.
     */
    public static String getLocalizedAction(final Localizer localizer, final ResourceBundle bundle,
                                            final String action)
    {
        String rbKey = null;

        if ("EDIT_ACTION".equals(action))
        {
            rbKey = "EDIT";
        }
        else if ("SUBMIT_TO_MGR_ACTION".equals(action))
        {
            rbKey = "SUBMIT_TO_MGR";
        }
        else if ("VIEW_DETAIL_ACTION".equals(action))
        {
            rbKey = "VIEW_DETAIL";
        }
        else if ("DENY_ACTION".equals(action))
        {
            rbKey = "Deny";
        }
        else if ("WITHDRAW_ACTION".equals(action))
        {
            rbKey = "Withdraw";
        }
        else if ("WITHDRAW_NEGOTIATION_ACTION".equals(action))
        {
            rbKey = "Withdraw";
        }
        else if ("APPROVE_ACTION".equals(action))
        {
            rbKey = "Approve";
        }
        else if ("TENTATIVELY_APPROVE_ACTION".equals(action))
        {
            rbKey = "TENTATIVELY_APPROVE";
        }
        else if ("VIEW_SCHEDULE_ACTION".equals(action))
        {
            rbKey = "View Schedule";
        }
        else if ("ESCALATE_ACTION".equals(action))
        {
            rbKey = "Escalate";
        }
        else if ("ADD_TO_WAITLIST_ACTION".equals(action))
        {
            // The two waitlist actions are always looked up in the RM web bundle, ignoring the
            // bundle passed in.
            return localizer.i18n(localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "ADD_TO_WAITLIST_ACTION");
        }
        else if ("ADD_TO_MAN_WAITLIST_ACTION".equals(action))
        {
            return localizer.i18n(localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "ADD_TO_MAN_WAITLIST_ACTION");
        }
        else if ("ACCEPT_WITHDRAW_ACTION".equals(action))
        {
            rbKey = "ACCEPT_WITHDRAW";
        }
        else if ("REJECT_WITHDRAW_ACTION".equals(action))
        {
            rbKey = "REJECT_WITHDRAW";
        }
        else if ("CANCEL_WITHDRAW_ACTION".equals(action))
        {
            rbKey = "CANCEL_WITHDRAW";
        }


        // Unknown actions, including archive and unarchive, are returned unchanged rather than
        // localized.
        return (rbKey != null) ? localizer.i18n(bundle, rbKey) : action;
    }

    public static boolean isRequestFormSaveBtnEnabled( RequestAggregate request )
    {
    	// A null request counts as not approved, so Save stays enabled.
    	String status = (request != null) ? request.getRequestStatus() : null;
    	// Only the approved status disables Save; every other status, including null, leaves it
    	// enabled.
    	return ! "approved".equals(status);
    }

    /**
     * Addes the Request Saved Message in page model
     * @param   request the request.
     * @param   model   the page model.
     */
    public static void addSavedRequestMsg( RequestAggregate request, PageModel model )
    {
    	// Throws a NullPointerException on a null request; use the String overload to save a null
    	// status.
    	addSavedRequestMsg( request.getRequestStatus(), model );
    }

    public static void addSavedRequestMsg( String reqStatus, PageModel model )
    {
        String[] imgLbl = getImgAndL10nDisplayForStatus( reqStatus, model.getLocalizer() );

        // An unrecognized status is reported as "-" rather than failing.
        String status = (imgLbl == null) ? "-": imgLbl[1];
        String[] args = {status};
        model.addPageMessage(0, "REQUEST_SAVED_WITH_STATUS",
                             "com.obritix.web.rm.l10n.RmWebBundle",
                             args);

    }

    /**
     * Caches the request type on the context
     * @param   context the request context.
     * @param   type    the request type.
     */
    public static void cacheMyRequestType(RequestContext context, String type)
    {
        // Scope 2 must match the scope used by getCachedMyRequestType, or the cached value will
        // not be found.
        context.setAttribute(2, REQUEST_TYPE, type);
    }

    /**
     * Returns the cached request type
     * @param   context the request context.
     * @return  the cached request type.
     */
    public static String getCachedMyRequestType(final RequestContext context)
    {
        return (String)context.getAttribute(2, REQUEST_TYPE);
    }

    /**
     * Caches the swapboard view mode as a user property
     * @param  context the request context.
     * @param  viewMode    the view mode.
     */
    public static void cacheSwapBoardViewMode(final RequestContext context, final String viewMode)
    {
    	// Stored as a user property, not a context attribute, so the view mode outlasts this
    	// request.
    	context.setUserProperty(SWAPBOARD_VIEW_MODE, viewMode);

    }

    /**
     * Returns the cached swapboard view mode
     * @param  context the request context.
     * @return  the cached view mode.
     */
    public static String getCachedSwapBoardViewMode(final RequestContext context)
    {
        return context.getUserProperty(SWAPBOARD_VIEW_MODE);
    }

    /**
     * Creates a multi-line TextArea.
     * @param   name    the name.
     * @param   value   the value.
     * @param   cols    number of columns.
     * @param   rows    number of rows.
     * @param   pc  the pagecomponent.
     */
    public static String createCommentUI(String name, String value, int cols, int rows,
                                         PageComponent pc, String label)
    {
        // Comment fields accept at most 200 characters.
        final int COMMENT_MAX_LEN = 200;
        return createTextArea(name, value, cols, rows, COMMENT_MAX_LEN, pc,
                              "COMMENTS",
                              "com.fenlevo.web.uif.l10n.UIFWebBundle", label);
    }

    /**
     * Creates a multi-line TextArea.
     * @param   name    the name.
     * @param   value   the value.
     * @param   cols    number of columns.
     * @param   rows    number of rows.
     * @param   pc  the pagecomponent.
     * @param   isReadOnly  isReadOnly
     */
    public static String createCommentUI(String name, String value, int cols, int rows,
                                         PageComponent pc, boolean isReadOnly, String label)
    {
        final int COMMENT_MAX_LEN = 200;
        return createTextArea(name, value, cols, rows, COMMENT_MAX_LEN, pc,
                              "COMMENTS",
                              "com.fenlevo.web.uif.l10n.UIFWebBundle", isReadOnly, label);
    }

    /**
     * Creates a multi-line TextArea.
     * @param   name    the name.
     * @param   value   the value.
     * @param   cols    number of columns.
     * @param   rows    number of rows.
     * @param   maxLen  max length.
     * @param   pc  the pagecomponent.
     * @param   rbKey   the resource bundle key.
     * @param   rbName  the resource bundle name.
     */
    public static String createTextArea(String name, String value, int cols, int rows, int maxLen,
                                        PageComponent pc, String rbKey, String rbName,
                                        String label)
    {
        return createTextArea(name, value, cols, rows, maxLen, pc, rbKey, rbName, false, label);
    }

    /**
     * Creates a multi-line TextArea.
     * @param   name    the name.
     * @param   value   the value.
     * @param   cols    number of columns.
     * @param   rows    number of rows.
     * @param   maxLen  max length.
     * @param   pc  the pagecomponent.
     * @param   rbKey   the resource bundle key.
     * @param   rbName  the resource bundle name.
     * @param   isReadOnly  isReadOnly
     */
    public static String createTextArea(String name, String value, int cols, int rows, int maxLen,
                                        PageComponent pc, String rbKey, String rbName,
                                        boolean isReadOnly, String label)
    {
        // Registering the validator here enforces the 0..maxLen length when the form is submitted.
        // The textarea markup alone does not limit the length.
        InLengthRangeFieldValidator validator = new InLengthRangeFieldValidator(pc, name, rbKey, rbName,
                                                                   0, maxLen);
        pc.addValidator(validator);

        return HtmlUtil.makeTextAreaInput(name, cols, rows, "onFormChange(this);",
                                         true,isReadOnly,false, value, label);
    }

    /**
     * Creates MessagePC for displaying Comments.
     * @param   context the request context.
     * @param   width   the required width.
     * @param   height  the required height.
     * @param   css     the css to be used.
     * @return  the MessagePC for displaying Comments.
     */
    public static MessagePC createCmntMsgPC(RequestContext context, String width,
                                            String height, String css)
    {
        MessagePC msgPC = new MessagePC(context, "rCmnts");

        msgPC.setWidth(width);
        msgPC.setHeight(height);
        msgPC.setWrapperCSS(css);
        msgPC.setMessageStyle("font-size:" + "9px" + ";");
        // Preformatted display keeps the line breaks and spacing of audit-trail notes.
        msgPC.setMsgPreFmtEnabled(true); // preformatted
        return msgPC;
    }

    /**
     * Returns comments as messages.
     * @param   request the request.
     * @return  comments as messages.
     */
    public static Collection<Message> getCommentsAsMessages(final RequestAggregate request)
    {
        // Returns an empty list when there is no audit trail. A null audit trail is not handled.
        Collection atList = request.getAuditTrail();

        if (atList.isEmpty())
            return Collections.emptyList();

        ArrayList<Message> msgList = new ArrayList<Message>(atList.size());
        for (Iterator it = atList.iterator(); it.hasNext();)
        {
            RequestAuditTrail rqt = (RequestAuditTrail)it.next();
            Message msg = new Message(0, rqt.getNote());
	    // Notes are user-entered text, so they are rendered without HTML interpretation.
	    msg.setIsHtmlCodeAllowed(false);
            msgList.add(msg);
        }
        return msgList;
    }

    /**
     * Returns the img name and l10n display for the given request status.
     * @param   status  the request status.
     * @param   localizer tole localized to be used for locale-lazy lookup.
     * @return  the img name and l10n display for the given request status.
     */
    public static String[] getImgAndL10nDisplayForStatus(String status,
                                                         Localizer localizer)
    {
        // Index 0 is the image ID and index 1 is the localized label. Null is returned for any
        // status not listed here, including a null status, and callers must check for it.
        String[] result = new String[2];
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        if ("pending".equals(status))
        {
            result[0] = ImageFileID.STATUS_PENDING;
            result[1] = localizer.i18n(bundle, "STATUS_PENDING");
        }
        else if ("denied".equals(status))
        {
            result[0] = ImageFileID.STATUS_DENIED;
            result[1] = localizer.i18n(bundle, "STATUS_DENIED");
        }
        else if ("withdrawn".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAWN;
            result[1] = localizer.i18n(bundle, "STATUS_WITHDRAWN");
        }
        else if ("approved".equals(status))
        {
            result[0] = ImageFileID.STATUS_APPROVED;
            result[1] = localizer.i18n(bundle, "STATUS_APPROVED");
        }
        else if ("tentative".equals(status))
        {
            result[0] = ImageFileID.STATUS_TENTATIVELY_APPROVED;
            result[1] = localizer.i18n(bundle, "STATUS_TENTATIVE");
        }
        else if ("negotiation".equals(status))
        {
            result[0] = ImageFileID.STATUS_IN_NEGOTIATION;
            result[1] = localizer.i18n(bundle, "STATUS_NEGOTIATION");
        }
        else if ("escalated".equals(status))
        {
            result[0] = ImageFileID.STATUS_ESCALATED;
            result[1] = localizer.i18n(bundle, "STATUS_ESCALATED");
        }
        else if ("expired".equals(status))
        {
            result[0] = ImageFileID.STATUS_EXPIRED;
            result[1] = localizer.i18n(bundle, "STATUS_EXPIRED");
        }
        else if ("invalid".equals(status))
        {
            result[0] = ImageFileID.STATUS_INVALID;
            result[1] = localizer.i18n(bundle, "STATUS_INVALID");
        }
        else if ("waitlist".equals(status))
        {
            result[0] = ImageFileID.STATUS_WAITLIST;
            result[1] = localizer.i18n(bundle, "STATUS_WAITLIST");
        }
        else if("withdraw-request".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAW_REQUEST;
            result[1] = localizer.i18n(bundle,"STATUS_WITHDRAW_REQUEST");
        }
        else if("withdraw-reject".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAW_REJECT;
            result[1] = localizer.i18n(bundle,"STATUS_WITHDRAW_REJECT");
        }
        else if("withdraw-accept".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAW_ACCEPT;
            result[1] = localizer.i18n(bundle,"STATUS_WITHDRAW_ACCEPT");
        }
        else if("withdraw-cancel".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAW_CANCEL;
            result[1] = localizer.i18n(bundle,"STATUS_WITHDRAW_CANCEL");
        }
        else if("withdraw-negotiation".equals(status))
        {
            result[0] = ImageFileID.STATUS_WITHDRAW_NEGOTIATION;
            result[1] = localizer.i18n(bundle,"STATUS_WITHDRAW_NEGOTIATION");
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Creates imageTag for Request status.
     * @param   status      the request status.
     * @param   isForAgent  is for Agent.
     * @param   localizer   the localizer to be used for locale-lazy lookup.
     * @param   request     the request.
     * @return  imageTag for Request status.
     */
    public static String createStatusIcon(String status, boolean isForAgent,
                                          Localizer localizer, RequestAggregate request)
    {
        // Agents do not see the tentative state; it is shown to them as pending.
        if (isForAgent && "tentative".equals(status))
            status = "pending";

        String[] imgAndAltText = getImgAndL10nDisplayForStatus(status, localizer);

        // Unknown statuses fall back to the raw status text instead of an icon.
        if (imgAndAltText == null)
            return status;

        String src = imgAndAltText[0];
        String alt = imgAndAltText[1];
        String imgStr = HtmlUtil.imageTag(src, alt, true, true);

        // A time-off or shift-swap request with a withdrawal in progress gets a second icon under
        // the main one. The main status icon is always kept.
        if (request != null && request.isTimeOffRequest())
        {
            // The cast relies on isTimeOffRequest() being true only for TORequest instances.
            TOWithdraw toWithdraw = ((TORequest)request).getWithdrawInfo(); 
            if (toWithdraw != null)
            {
                if (RequestAuditTrail.isRequestForWithdrawalStates(toWithdraw.getRequestStatus())) 
                {
                    imgAndAltText = getImgAndL10nDisplayForStatus(toWithdraw.getRequestStatus(), localizer);

                    if (imgAndAltText != null)
                    {
                        src = imgAndAltText[0];
                        alt = imgAndAltText[1];
                        imgStr = imgStr + "<BR>" + HtmlUtil.imageTag(src, alt, true, true);
                    }
                }
            }
        }
        
        if (request != null && request.isShiftSwapRequest())
        {
            // The cast relies on isShiftSwapRequest() being true only for ShiftSwapRequest
            // instances.
            ShiftSwapWithdraw ssWithdraw = ((ShiftSwapRequest)request).getWithdrawInfo(); 
            if (ssWithdraw != null)
            {
                if (RequestAuditTrail.isRequestForWithdrawalStates(ssWithdraw.getRequestStatus())) 
                {
                    imgAndAltText = getImgAndL10nDisplayForStatus(ssWithdraw.getRequestStatus(), localizer);

                    if (imgAndAltText != null)
                    {
                        src = imgAndAltText[0];
                        alt = imgAndAltText[1];
                        imgStr = imgStr + "<BR>" + HtmlUtil.imageTag(src, alt, true, true);
                    }
                }
            }
        }
        
        return imgStr;
    }

    /**
     * Returns the EmployeeID of the logged-in user. If the logged-in user
     * is a non-employee, return null and add message in the page model.
     * @param   context the request context.
     * @param   model   the page model.
     * @return  the EmployeeID of the logged-in user.
     */
    public static ID getEmpIDAndAddMsgIfNotAvailable(RequestContext context,
                                                     PageModel model)
    {
        // Non-employee users get null plus a page message, and the caller must stop on null.
        ID empID = context.getUser().getEmployeeID();

        if (empID == null)
        {
            // agent should not be able to access this screen
            model.addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP",
                                 "com.fenlevo.web.uif.l10n.UIFWebBundle");
        }
        return empID;
    }

    /**
     * Returns the Date and L10n Time string for the request date according to the timezone.
     * @param   context the request context.
     * @return  the Date and L10n Time string for the request date.
     */
    public static String getDateDisplay(RequestContext context, Date date)
    {
        Localizer localizer = context.getLocalizer();
        TimeZone tz = context.getViewingTimeZone();

        return localizer.formatDateTime(date, tz);
    }


    /**
     * Creates String of Alert Icons along with message for error and yellow alerts.
     * @param   validationResults   the collection of ValidationResult.
     * @param   localizer           the localizer to be used for locale-lazy lookup.
     * @param   tz                  viewing time zone.
     * @return  imgTag.
     */
    public static String createAlertIconsWithMsg(Collection<ValidationResult> validationResults,
                                                 Localizer localizer, TimeZone tz)
    {
        StringBuilder sb = new StringBuilder(100);

        for (Iterator<ValidationResult> it=validationResults.iterator(); it.hasNext();)
        {
            ValidationResult vr = it.next();
            String alertIcon = RequestUtil.createAlertIcon(vr, localizer, true, true);
            String vrMsg = vr.getLocalizedMessage(localizer, tz);

            sb.append(alertIcon).append(" ").append(vrMsg);
            // Each result gets its own line: icon, then message.
            sb.append("&nbsp;<br>");
        }
        return sb.toString();
    }


    /**
     * Creates String for image src and image alt, without duplicate.
     * @param   request     the request.
     * @param   localizer   the localizer to be used for locale-lazy lookup.
     * @return  String for image src and image alt, without duplicate.
     */
    public static String createUniqueAlertIcons(RequestAggregate request,
                                                Localizer localizer)
    {
        return(createUniqueAlertIcons(request, localizer,false,false));   
    }

    /**
     * Creates String for image src and image alt, without duplicate.
     * @param   request     the request.
     * @param   localizer   the localizer to be used for locale-lazy lookup.
     * @return  String for image src and image alt, without duplicate.
     */
    public static String createUniqueAlertIcons(RequestAggregate request,
                                                Localizer localizer,
                                                boolean isTabbable,
                                                boolean useAriaTooltip)
    {
        Collection<ValidationResult> validationResults = request.getValidationResults(true);

        if (validationResults.isEmpty())
            return "";

        int size = validationResults.size();
        // With zero or one result there is nothing to deduplicate, so the map is skipped.
        if (size > 1)
        {
            // keep only the first result of each validator so duplicates
            // are shown once.
            LinkedHashMap<String, ValidationResult> map =
                new LinkedHashMap<String, ValidationResult>();
            for (Iterator<ValidationResult> it=validationResults.iterator(); it.hasNext();)
            {
                ValidationResult vr = it.next();
                String vName = vr.getValidatorName();
                // LinkedHashMap keeps first-seen order. For example, results from validators A, B,
                // A give icons for A then B, and the second A is dropped.
                if (map.containsKey(vName))
                    continue;

                map.put(vName, vr);
            }
            validationResults = map.values();
        }
        
        String alerts = RequestUtil.createAlertIcons(validationResults, localizer, isTabbable, useAriaTooltip);

        // createAlertIcons never returns null, so this guard is always true. The spacer line is
        // added above the alerts so they line up with the extra withdrawal row shown next to a
        // time-off request that can be accepted or rejected for withdrawal.
        if (alerts != null && request.isTimeOffRequest()) {
            TORequest to = ((TORequest)request);
            if (to.isEligibleForAcceptWithdrawAction() || to.isEligibleForRejectWithdrawAction()) {
                alerts = createIconButton(ImageFileID.BLANK_SPACER, null, null) + "<BR>" + alerts;
            }
        }

        return alerts;
    }


    /**
     * Creates an icon.
     * @param src The src.
     * @param alt  the alt text.
     * @param   onClickJS   onClick JavaScript.
     * @return  icon HTML wrapped in a span.
     */
    protected static String createIconButton(String src, String alt, String onClickJS)
    {
        return "<span class=\"itemActionWpr\"><span class=\"itemAction\">"              +
               HtmlUtil.imageTag(null, src, null, null, alt, null, onClickJS, true) +
               "</span></span>";
    }

    /**
     * Creates String of Alert Icons for error and yellow alerts.
     * @param   validationResults   the collection of ValidationResult.
     * @param   localizer           the localizer to be used for locale-lazy lookup.
     * @return  imgTag.
     */
    public static String createAlertIcons(Collection<ValidationResult> validationResults,
                                          Localizer localizer)
    {
        return createAlertIcons(validationResults, localizer, false, false);
    }

    /**
     * Creates String of Alert Icons for error and yellow alerts.
     * @param   validationResults   the collection of ValidationResult.
     * @param   localizer           the localizer to be used for locale-lazy lookup.
     * @return  imgTag.
     */
    public static String createAlertIcons(Collection<ValidationResult> validationResults,
                                          Localizer localizer,
                                          boolean isTabbable, 
                                          boolean useAriaTooltip)
    {
        StringBuilder sb = new StringBuilder(100);
        // "<nobr>" keeps the images on one line
        sb.append("<nobr>");
        for (Iterator<ValidationResult> it=validationResults.iterator(); it.hasNext();)
        {
            ValidationResult vr = it.next();
            String alertIcon = RequestUtil.createAlertIcon(vr, localizer, isTabbable, useAriaTooltip);

            sb.append(alertIcon);
        }
        // The trailing non-breaking space stays inside <nobr>, so even an empty collection yields
        // non-empty markup.
        sb.append("&nbsp;");
        sb.append("</nobr>");
        return sb.toString();
    }


    /**
     * Creates imgTag for error and yellow alerts.
     * @param   vr              the Validator.
     * @param   localizer       the localizer to be used for locale-lazy lookup.
     * @return  imgTag.
     */
    public static String createAlertIcon(ValidationResult vr, Localizer localizer)
    {
        return createAlertIcon(vr, localizer, false, false);
    }

    /**
     * Creates imgTag for error and yellow alerts.
     * @param   vr              the Validator.
     * @param   localizer       the localizer to be used for locale-lazy lookup.
     * @return  imgTag.
     */
    public static String createAlertIcon(ValidationResult vr,
                                         Localizer localizer,
                                         boolean isTabbable,
                                         boolean useAriaTooltip)
    {
        String validatorName = vr.getValidatorName();
        String[] imgStrs = getImgStrings(validatorName, localizer);

        // validations with isSoft() true should all be displayed, even if imgStrs null
        String imgSrc = null; 
        // Special rules are matched by message resource key and take precedence over the
        // per-validator icon. A match always shows the red alert, whether or not the result is
        // soft.
        String imgAlt = getImgAltOfSpecialRules(vr, localizer);
        // show red icon if imgAlt present, whether it was as soft rule or not
        if (!StringUtil.isEmpty(imgAlt))
        {
            imgSrc =  ImageFileID.ALERT_RED;
        }
        else if (vr.isSoft())
        {
            // A soft result with no known icon renders an inline error string instead of an image,
            // so the gap is visible on the page rather than silently dropped.
            if(imgStrs == null)
                return "[ERROR]"+" - No ValidationResources found for validator:"
                        +"'"+validatorName+"'.";
            imgSrc = imgStrs[0];
            imgAlt = imgStrs[1];
        }

        // A non-soft result that matches no special rule leaves both fields null and yields an
        // empty string. Only soft results and special rules therefore produce an icon.
        if (imgSrc != null && imgAlt != null)
        {
            return "<span class=\"itemAlertWpr\"><span class=\"itemAlert\">"              +
               HtmlUtil.imageTag(imgSrc, imgAlt, isTabbable, useAriaTooltip) +
               "</span></span>";
        }
        else
        {
            return "";
        }
    }
    
    
    /**
     * Returns the alt text for validation results whose message resource key
     * marks a special rule, or null if none applies.
     * @param vr        the validation result.
     * @param localizer the localizer to be used for locale-lazy lookup.
     * @return the alt text, or null.
     */
    private static String getImgAltOfSpecialRules(ValidationResult vr, Localizer localizer)
    {
        // Each check overwrites the previous one, so if several keys could match, the last
        // matching rule wins. The comparisons are written so that a null message resource never
        // matches and never throws.
        String imgAlt =null;
        // Following rules are checked by their message resource key, whether the rule is soft or not
        boolean toBidChoiceViolateMinPeriod = "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE".equals(vr.getMessageResource());
        if (toBidChoiceViolateMinPeriod)
        imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE_VALIDATION_MSG");
        
        boolean toBidChoiceViolateMaxPeriod = "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE".equals(vr.getMessageResource());
        if (toBidChoiceViolateMaxPeriod)
        imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE_VALIDATION_MSG");
        
        boolean toContainedInSchedule = vr.getMessageResource()!=null?vr.getMessageResource().equals("TO_CONTAINED_IN_SCHEDTO"):false;
        if (toContainedInSchedule)
        imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_CONTAINED_IN_SCHEDTO_VALIDATION_MSG");
        
        boolean toChoiceBeforeEmpStart = "TIMEOFF_BEFORE_START".equals(vr.getMessageResource());
        if (toChoiceBeforeEmpStart)
        imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_TIMEOFF_BEFORE_START_VALIDATION_MSG");
        
        boolean toChoiceAfterEmpEnd = "TIMEOFF_AFTER_TERM".equals(vr.getMessageResource());
        if (toChoiceAfterEmpEnd)
        imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_TIMEOFF_AFTER_TERM_VALIDATION_MSG");
        
        return imgAlt;
    }


    /**
     * Returns String for image src and image alt.
     * @param   validatorName   the class name of the validator.
     * @param   localizer   the localizer to be used for locale-lazy lookup.
     * @return  String for image src and image alt.
     */
    public static String[] getImgStrings(String validatorName, Localizer localizer)
    {
        String imgSrc;
        String imgAlt;

        // These four validators bypass the configured validation resources and always use the
        // yellow icon with a fixed message. Any other validator name falls through to the
        // configured lookup.
        if (TO_CHOICE_LEN_ZERO_VAL_NAME.equals(validatorName))
        {
            imgSrc = ImageFileID.ALERT_YELLOW;
            imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_CHOICE_HAS_ZERO_LEN");
        }
        else if (TO_CHOICE_LEN_CONTAINS_HOL_VAL_NAME.equals(validatorName))
        {
            imgSrc = ImageFileID.ALERT_YELLOW;
            imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_CHOICE_CONTAINS_HOLIDAY");
        }
        else if (PSS_DIFF_BASE_SHIFT_ACTIVITIES_VAL_NAME.equals(validatorName))
        {
            imgSrc = ImageFileID.ALERT_YELLOW;
            imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "VALIDATION_PSS_DIFF_BASE_SHIFT_ACTIVITIES");
        }
        else if (TO_CHOICE_CONTAINS_ORG_CHANGE_VAL_NAME.equals(validatorName))
        {
            imgSrc = ImageFileID.ALERT_YELLOW;
            imgAlt = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "TO_CHOICE_CONTAINS_ORG_CHANGE");
        }
        else
        {
            ValidationResources vrs =
                ValidationModelHandler.getValidationResource(validatorName);

            // Null means neither a fixed rule nor a configured resource exists. createAlertIcon
            // relies on this null to emit its error text for soft results.
            if (vrs == null)
                return null;

            imgSrc = vrs.getIconPath(localizer);
            imgAlt = vrs.getErrorMessage(localizer);
        }
        return new String[]{imgSrc, imgAlt};
    }

    /**
     * Returns true if the logged-in user can update the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @return  true if the logged-in user can update the request. false otherwise.
     */
    public static boolean isAuthToUpdate(RequestContext context, RequestAggregate request)
        throws RemoteException, BbmException
    {
        boolean isAuth = false;

        if (request instanceof TORequest)
        {
            isAuth = isAuthorized(context, (TORequest)request, true);
        }
        else if (request instanceof ShiftSwapRequest)
        {
            isAuth = isAuthorized(context, (ShiftSwapRequest)request, true);
        }
        else if (request instanceof ShiftBidRequest)
        {
            isAuth = isAuthorized(context, (ShiftBidRequest)request, true);
        }
        else if (request instanceof CustShiftReq)
        {
            isAuth = isAuthorized(context, (CustShiftReq)request, true);
        }
        return isAuth;
    }

    /**
     * Returns true if the logged-in user can view the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @return  true if the logged-in user can view the request. false otherwise.
     */
    public static boolean isAuthToView(RequestContext context, RequestAggregate request)
        throws RemoteException, BbmException
    {
        boolean isAuth = false;

        if (request instanceof TORequest)
        {
            isAuth = isAuthorized(context, (TORequest)request, false);
        }
        else if (request instanceof ShiftSwapRequest)
        {
            isAuth = isAuthorized(context, (ShiftSwapRequest)request, false);
        }
        else if (request instanceof ShiftBidRequest)
        {
            isAuth = isAuthorized(context, (ShiftBidRequest)request, false);
        }
        else if (request instanceof CustShiftReq)
        {
            isAuth = isAuthorized(context, (CustShiftReq)request, false);
        }
        return isAuth;
    }

    /**
     * Returns true if the logged-in user can update/view the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @param   isUpdate is update mode.
     * @return  true if the logged-in user can update/view the request. false otherwise.
     */
    public static boolean isAuthorized( RequestContext context, TORequest request,
                                        boolean isUpdate )
        throws RemoteException, BbmException
    {
        boolean isAuthorized = false;
        User user = context.getUser();
        boolean isMyRequest = isMyRequest(user, request);

        if (isMyRequest)
        {
            ID privID;
            // Flex-time requests check the FT privilege set; all other time-off requests check the
            // TOM set.
            if (! request.isFlexTimeRequest())
            {
                privID = isUpdate ?
                    PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID :
                    PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID;
            }
            else
            {
                privID = isUpdate ?
                    PrivilegeKeys.FT_MODIFYPERSONALREQUESTS_ID :
                    PrivilegeKeys.FT_VIEWPERSONALREQUESTS_ID;
            }
            isAuthorized = user.isAuthorized(privID);
        }
        else
        {
            ID privID;
            if (! request.isFlexTimeRequest())
            {
                privID = isUpdate ?
                    PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID :
                    PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID;
            }
            else
            {
                privID = isUpdate ?
                    PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID :
                    PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID;
            }
            ID empID = request.getEmployeeID();
            // With no employee on the request, a non-owner is never authorized and gets the
            // unauthorized message.
            if (empID != null)
            {
                ID orgID = RequestsMH.getEmpOrgID(context, empID);
                isAuthorized = user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
            }
        }
        // Every denial posts a page message as a side effect, so callers should not add their own.
        if (! isAuthorized)
            addUnauthorizedMsg(context, isUpdate);

        return isAuthorized;
    }

    /**
     * Returns true if the logged-in user can update/view the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @param   isUpdate is update mode.
     * @return  true if the logged-in user can update/view the request. false otherwise.
     */
    public static boolean isAuthorized( RequestContext context, ShiftSwapRequest request,
                                        boolean isUpdate )
        throws RemoteException, BbmException
    {
        boolean isAuthorized = false;
        User user = context.getUser();
        boolean isMyRequest = isMyRequest(user, request);

        if (isMyRequest)
        {
            ID privID = isUpdate ?
                PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID :
                PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID;
            isAuthorized = user.isAuthorized(privID);
        }
        else
        {
            ID privID = isUpdate ?
                PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID :
                PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID;

            // we will check both employees
            List empIDList = request.getEmployees();
            Map orgMap = RequestsMH.getEmpOrgMap(context, empIDList);
            // Both lookups assume the swap request holds at least two employee IDs. Fewer than two
            // throws IndexOutOfBoundsException, and any extra entries are ignored.
            ID orgID1 = (ID) orgMap.get(empIDList.get(0));
            ID orgID2 = (ID) orgMap.get(empIDList.get(1));


            // Authority over either party is enough. A manager scoped to only one of the two
            // organizations may still view or modify the swap.
            isAuthorized = user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID1)) ||
                           user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID2));
        }

        if (! isAuthorized)
            addUnauthorizedMsg(context, isUpdate);

        return isAuthorized;
    }

    /**
     * Returns true if the logged-in user can update/view the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @param   isUpdate is update mode.
     * @return  true if the logged-in user can update/view the request. false otherwise.
     */
    public static boolean isAuthorized( RequestContext context, ShiftBidRequest request,
                                        boolean isUpdate )
        throws RemoteException, BbmException
    {
        boolean isAuthorized = false;
        User user = context.getUser();
        boolean isMyRequest = isMyRequest(user, request);

        if (isMyRequest)
        {
            ID privID = isUpdate ?
                PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID :
                PrivilegeKeys.SB_VIEWPERSONALBIDS_ID;
            isAuthorized = user.isAuthorized(privID);
        }
        else
        {
            ID privID = isUpdate ?
                PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID :
                PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID;

            ID empID = request.getEmployeeID();
            // Unlike the time-off check, there is no null guard on the employee ID here.
            ID orgID = RequestsMH.getEmpOrgID(context, empID);
            isAuthorized = user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
        }

        if (! isAuthorized)
            addUnauthorizedMsg(context, isUpdate);

        return isAuthorized;
    }

    /**
     * Returns true if the logged-in user can update/view the request. false otherwise.
     * @param   context the request context.
     * @param   request the request.
     * @param   isUpdate is update mode.
     * @return  true if the logged-in user can update/view the request. false otherwise.
     */
    public static boolean isAuthorized( RequestContext context, CustShiftReq request,
                                        boolean isUpdate )
        throws RemoteException, BbmException
    {
        boolean isAuthorized = false;
        User user = context.getUser();
        boolean isMyRequest = isMyRequest(user, request);

        if (isMyRequest)
        {
            ID privID = isUpdate ?
                PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID :
                PrivilegeKeys.CS_VIEWPERSONALREQUESTS_ID;
            isAuthorized = user.isAuthorized(privID);
        }
        else
        {
            ID privID = isUpdate ?
                PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID :
                PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID;

            ID empID = request.getEmployeeID();
            ID orgID = RequestsMH.getEmpOrgID(context, empID);
            isAuthorized = user.isAuthorized(privID, OrganizationScopeManagerProxy.getScopeID(orgID));
        }

        if (! isAuthorized)
            addUnauthorizedMsg(context, isUpdate);

        return isAuthorized;
    }

    /**
     * For Approved Shift bid Requests , from Auction map with status against auction ID
     * @param   requestList the requests.
     * @return  returns map of Auction ID and Auction Status
     */
    public static Map<ID, Boolean> getAuctionmapForApprovedSBRequests(Collection requestList)
        throws Exception
    {

        List<ID> auctionIDList = new ArrayList<ID>();
        for (Iterator it=requestList.iterator(); it.hasNext();)
        {
            RequestAggregate request = (RequestAggregate)it.next();
            // only approved shift bid requests are collected
            if (request.getRequestType().equals("shift-bid") &&
                request.getRequestStatus().equals("approved"))
            {
                auctionIDList.add(((ShiftBidRequest)request).getShiftBidAuctionID());
            }
        }
        // Returns null, not an empty map, when there are no approved shift-bid requests.
        Map<ID, Boolean> auctionMap = null;
        if (auctionIDList != null && auctionIDList.size() > 0)
        {
            auctionMap = new HashMap<ID, Boolean> (auctionIDList.size());

            Collection auctionIDs = AuctionMH.getAuctionsByIDs(auctionIDList);

            for (Iterator it=auctionIDs.iterator(); it.hasNext();)
            {
                ShiftBidAuction auction = (ShiftBidAuction)it.next();
                // Keys are auction IDs and values are whether that auction is still open.
                auctionMap.put(auction.getID(), auction.getIsAuctionOpen());
            }
        }
        return auctionMap;
    }

    /**
     * Returns true if the request belongs to the logged-in user. false otherwise.
     * @param   user    the logged-in user.
     * @param   request the request.
     * @return  true if the request belongs to the logged-in user. false otherwise.
     */
    public static boolean isMyRequest( User user, RequestAggregate request )
    {
        if (request instanceof ShiftSwapRequest)
        {
            List empIDList = ((ShiftSwapRequest)request).getEmployees();
            // For a swap, either party counts as the owner.
            return (empIDList != null) && empIDList.contains( user.getEmployeeID() );
        }
        else
        {
            ID empID = request.getEmployeeID();
            // For other request types, a request with no employee never counts as the user's own.
            return (empID != null) && empID.equals(user.getEmployeeID());
        }
    }

    /**
     * Add UnAuthorized Message in PageModle.
     * @param   context the request context.
     * @param   isUpdate is update mode.
     */
    public static void addUnauthorizedMsg(RequestContext context, boolean isUpdate)
    {
        String rbKey = isUpdate ?
            "UNAUTHORIZED_TO_UPDATE_REQUEST" :
            "UNAUTHORIZED_TO_ACCESS_REQUEST";

        addErrorMsg(context, rbKey);
    }

    private static void addErrorMsg( RequestContext context, String rbKey )
    {
        String rbName = "com.obritix.web.rm.l10n.RmWebBundle";
        // Level 3 is passed as the message severity for these authorization errors.
        Message msg = new Message(3, rbKey, rbName);
        context.addPageMessage(msg);
    }

    /**
     * Get the request type for the current filter
     * @param   context Request Context.
     * @return  request type.
     */
    public static String getRequestType(RequestContext context)
    {
        RequestsFilterBoxPC rFilterPC = new RequestsFilterBoxPC(context);
        rFilterPC.extractParameters(context.getRequest());
        ID filterID = rFilterPC.getSelectedFilterID();

        String reqType = null;
        // Returns null when no filter is selected.
        if (filterID != null)
        {
            reqType = RequestsMH.getRequestTypeFromFilterID(filterID);

        }

        return reqType;
    }

    /**
         * For Shift Swap requests, check which employee is not the logged in user and return
         * formatted name.
         * @param   request The request in question.
         * @param   context The page context.
         * @return  the name of the other person as a formatted String
         * @throws  Exception
         */
        public static String getSwapEmployeeName(RequestAggregate request, RequestContext context)
            throws Exception
        {
            ShiftSwapRequest ssReq = (ShiftSwapRequest)request;
            List<ID> empIDList = ssReq.getEmployees();
            ID swapID = null;
            // If the viewer is the first employee, the partner is the second; any other viewer,
            // including one who is neither party, gets the first employee's name. A user with no
            // employee ID makes compareTo fail with a NullPointerException.
            if (context.getUser().getEmployeeID().compareTo(empIDList.get(0)) == 0)
                swapID = empIDList.get(1);
            else
                swapID = empIDList.get(0);
            EmployeeName e = EmployeeModelHandler.getEmployeeNameByID(context, swapID);
            return (context.getLocalizer().formatFullName(e));
        }


    /**
     * Checks to see if the logged in user has the specified privilege for either employee
     * on a Shift Swap request
     * @param   request The Shift Swap request in question.
     * @param   privID  privilege key
     * @param   context The page context.
     * @return  true if the logged-in user has the privilege for either employee
     *          on the Shift Swap request, false if otherwise.
     * @exception Exception
     */
    public static boolean isSSAuthPriv(RequestAggregate request, ID privID, RequestContext context)
        throws Exception
    {
        ShiftSwapRequest ssReq = (ShiftSwapRequest)request;
        List<ID> empIDList = ssReq.getEmployees();
        Map<ID, ID>eOrgMap = RequestsMH.getEmpOrgMap(context, empIDList);
        // Shares the same two-employee assumption as the swap branch of isAuthorized, and likewise
        // grants access if the user holds the privilege for either organization.
        ID orgID1 = eOrgMap.get(empIDList.get(0));
        ID orgID2 =  eOrgMap.get(empIDList.get(1));
        return (context.getUser().isAuthorized(privID,
            OrganizationScopeManagerProxy.getScopeID(orgID1)) ||
            context.getUser().isAuthorized(privID,
                OrganizationScopeManagerProxy.getScopeID(orgID2)));
    }


}
