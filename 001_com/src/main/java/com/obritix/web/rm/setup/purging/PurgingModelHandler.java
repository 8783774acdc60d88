package com.obritix.web.rm.setup.purging;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.filingrules.FilingRuleModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Server-side helpers for the purging page. They build the request-type choices and turn a
 * selected choice into a delete call on the common request manager.
 */
public class PurgingModelHandler extends ModelHandler {

    private static final Category LOG = Log.initCategory(PurgingModelHandler.class
            .getName());

    /**
     * These are the fixed request-type keys. Any other selected value is treated as a numeric
     * time-off activity ID by getTrueRequestType and getTimeOffActivityId.
     */
    private static final Set<String> REQUEST_TYPE_SET = new HashSet<String>();
    
    static {
        REQUEST_TYPE_SET.add("all");
        REQUEST_TYPE_SET.add("shift-bid");
        REQUEST_TYPE_SET.add("shift-swap");
        REQUEST_TYPE_SET.add("cust-shift");
        REQUEST_TYPE_SET.add("time-off");
        REQUEST_TYPE_SET.add("flex-time");
    }

    /**
     * Returns all request types for all organization
     * 
     * @param orgID -
     *            selected organization ID
     * @param rmBundle -
     *            the resource bundle where localization lookup takes place
     * @param localizer -
     *            the localizer used for the lookup
     * @return a list of StringsPairs, each having a type and a display
     *         representation for it, followed by a list of time-off
     *         StringsPairs and a list of flex-time StringsPairs.
     */
    public static List<Object> getRequestTypes(ID orgID,
            ResourceBundle rmBundle, Localizer localizer) {
        // The layout is positional, and PurgingPageModel.initForm depends on it. Indexes 0-3 are
        // single StringsPairs ("all", "shift-bid", "shift-swap", "cust-shift"), index 4 is the
        // time-off list and index 5 is the flex-time list.
        List<Object> reqTypes = new ArrayList<Object>();

        reqTypes.add(new StringsPair("all", localizer.i18n(rmBundle,
                        "REQUEST_TYPE_ALL")));
        reqTypes.add(new StringsPair("shift-bid", localizer.i18n(rmBundle,
                        "REQUEST_TYPE_SHIFT_BIDDING")));
        reqTypes.add(new StringsPair("shift-swap", localizer.i18n(rmBundle,
                        "REQUEST_TYPE_SHIFT_SWAP")));
        reqTypes.add(new StringsPair("cust-shift", localizer.i18n(rmBundle,
                        "REQUEST_TYPE_CUSTOM_SHIFT")));

        reqTypes.add(getTimeOffRequestTypes(orgID, rmBundle, localizer, false));
        reqTypes.add(getTimeOffRequestTypes(orgID, rmBundle, localizer, true));

        return reqTypes;
    }

    /**
     * Builds one group. The group's catch-all entry ("time-off" or "flex-time") comes first,
     * followed by one entry per activity returned by FilingRuleModelHandler.
     */
    @SuppressWarnings("unchecked")
    private static List<StringsPair> getTimeOffRequestTypes(ID orgID,
            ResourceBundle rmBundle, Localizer localizer, boolean isFlex) {
        List<StringsPair> reqTypes = new ArrayList<StringsPair>();

        if (isFlex) {
            reqTypes.add(new StringsPair("flex-time", localizer.i18n(rmBundle,
                            "REQUEST_TYPE_FLEX_TIME_ALL")));
        } else {
            reqTypes.add(new StringsPair("time-off", localizer.i18n(rmBundle,
                            "REQUEST_TYPE_TIME_OFF_ALL")));
        }

        final String timeOffActivityFormat = localizer.i18n(rmBundle, isFlex ? "REQUEST_TYPE_FLEX_TIME_ACTIVITY" : "REQUEST_TYPE_TIME_OFF_ACTIVITY");

        // Any failure while loading activities is only logged at debug level. The group then holds
        // just its catch-all entry, the same as when the lookup returns null.
        try {
            Collection<StringsPair> timeOffTypes = FilingRuleModelHandler
                    .getTimeOffTypes(orgID, isFlex);
            if (timeOffTypes != null) {
                Iterator<StringsPair> itr = timeOffTypes.iterator();
                while (itr.hasNext()) {
                    StringsPair sp = itr.next();
                    // Each activity's display value becomes argument {0} of the localized pattern.
                    sp.setValue(MessageFormat.format(timeOffActivityFormat, sp
                            .getValue()));
                }
                reqTypes.addAll(timeOffTypes);
            }
        } catch (Exception e) {
            LOG.debug(e);
        }
        return reqTypes;
    }
    
    /**
     * Maps a selection to the type string sent to the request manager. Fixed keys pass through
     * unchanged. Any other value must parse as an int, or NumberFormatException propagates. For an
     * activity, getTimeoffWithFlex() picks the group: 1 gives "flex-time" and any other value
     * gives "time-off".
     */
    private static String getTrueRequestType(RequestContext context, String requestTypeOrActivityId) throws Exception {
        String trueReqType;
        if(REQUEST_TYPE_SET.contains(requestTypeOrActivityId)) {
            trueReqType = requestTypeOrActivityId; // could one of the types above
        }
        else {
            // its activity id
            ActivityProperties activityProperties = ActivityModelHandler.getActivityProperties(context, ID.fromInt(Integer.parseInt(requestTypeOrActivityId)));
            trueReqType = activityProperties.getTimeoffWithFlex() == 1 ? "flex-time" : "time-off";
        }
        return trueReqType;
    }

    /**
     * Fixed keys give a null subtype. Any other value is wrapped as the activity ID.
     */
    private static ID getTimeOffActivityId(String requestTypeOrActivityId) {
        if(REQUEST_TYPE_SET.contains(requestTypeOrActivityId)) {
            return null;// it could be one of the fix types above
        }
        return new ID(requestTypeOrActivityId);
    }

    /**
     * Purge request based on the request type.
     * 
     * @param context -
     *            the request context
     * @param reqType -
     *            the request type selected by user
     * @param orgId -
     *            selected organization ID
     * @param isForBranch -
     *            whether to purge from organization branch
     * @throws Exception -
     */
    public static void purgeRequest(RequestContext context, String reqType,
            ID orgId, boolean isForBranch) throws Exception {
        // Both lookups run before the delete call, so a selection that cannot be resolved throws
        // and nothing is deleted.
        ID subType = getTimeOffActivityId(reqType);
        String trueReqType = getTrueRequestType(context, reqType);
        RmManagerFactory.getInstance().getCommonRequestManager()
            .deleteRequestsByType(orgId, isForBranch, trueReqType, subType);
    }

    /**
     * Purge request for a period of days in past.
     * 
     * @param context -
     *            the request context
     * @param reqType -
     *            the request type selected by user
     * @param orgId -
     *            selected organization ID
     * @param pastDays -
     *            number of days used for purging
     * @param isForBranch -
     *            whether to purge from organization branch
     * @throws Exception -
     */
    public static void purgeRequest(RequestContext context, String reqType,
            ID orgId, int pastDays, boolean isForBranch) throws Exception {

        // The cutoff is the current instant moved back pastDays calendar days in GMT, where every
        // day is 24 hours. For example, pastDays 14 gives exactly 336 hours before now, with the
        // time of day kept. There is no range check here: 0 gives now and a negative count gives a
        // future instant.
        Calendar daysInPastCal = Calendar
                .getInstance(TimeZoneUtil.GMT_TIMEZONE);
        daysInPastCal.add(Calendar.DATE, (-1 * pastDays));

        ID subType = getTimeOffActivityId(reqType);
        String trueReqType = getTrueRequestType(context, reqType);
        
        RmManagerFactory.getInstance().getCommonRequestManager()
            .deleteRequestsByDate(orgId, isForBranch, daysInPastCal.getTime(), 
                trueReqType, subType);

    }

    /**
     * Purge request within a range of date.
     * 
     * @param context -
     *            the request context
     * @param reqType -
     *            the request type selected by user
     * @param orgId -
     *            selected organization ID
     * @param startDate -
     *            start date of the range
     * @param endDate -
     *            end date of the range
     * @param isForBranch -
     *            whether to purge from organization branch
     * @throws Exception -
     */
    public static void purgeRequest(RequestContext context, String reqType,
            ID orgId, java.util.Date startDate, java.util.Date endDate,
            boolean isForBranch) throws Exception {

        ID subType = getTimeOffActivityId(reqType);
        String trueReqType = getTrueRequestType(context, reqType);
        // This method does not check that startDate precedes endDate; both are passed into the
        // TimeRange as given.
        TimeRange timeRange = new TimeRange(startDate, endDate);
        RmManagerFactory.getInstance().getCommonRequestManager()
            .deleteRequestsByDateRange(orgId, isForBranch, timeRange, trueReqType, subType);
    }

    /**
     * Purge request with request start date within a range of date.
     * 
     * @param context -
     *            the request context
     * @param reqType -
     *            the request type selected by user.
     * @param orgId -
     *            selected organization ID
     * @param startDate -
     *            start date of the range
     * @param endDate -
     *            end date of the range
     * @param isForBranch -
     *            whether to purge from organization branch
     * @throws Exception -
     */
    public static void purgeRequestByRequestStart(RequestContext context,
            String reqType, ID orgId, java.util.Date startDate,
            java.util.Date endDate, boolean isForBranch) throws Exception {
        
        ID subType = getTimeOffActivityId(reqType);
        String trueReqType = getTrueRequestType(context, reqType);
        // Same resolution as the other purges, but the range is matched against each request's
        // start date.
        TimeRange timeRange = new TimeRange(startDate, endDate);
        RmManagerFactory.getInstance().getCommonRequestManager()
            .deleteRequestsByStartDateRange(orgId, isForBranch, timeRange, trueReqType, subType);
    }

}
