/*
 * Lays out the filing-rule table for the setup pages. initListHeader adds the column headers,
 * createRuleDataRow makes one row per rule with its cells appended in the same column order, and
 * createNoDataRow makes a single spanning row when there are no rules. Header and rows should use
 * the same isFullList value, because it adds the apply check-box column first and the
 * owning-organization column last, and cell counts must line up. Request-type labels come from the
 * passed rm bundle. Subtypes, date ranges and file-by text are built by RequestUtil from
 * RmEjbBundle.
 */
package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Builds the table header and rows used to display filing rules.
 */
public class FilingRuleUtil extends RmSetupUtil
{
    private static final String WHEN_TO_FILE_LABEL = "WHEN_TO_FILE_LABEL";

    /** ensure no one can construct this class */
    private FilingRuleUtil() {}

    public static void initListHeader(TableHeaderPC header,
                                       ResourceBundle rmBundle,
                                       ResourceBundle bbmBundle,
                                       boolean isFullList,
                                       Localizer localizer)
    {
        // Only the short list gets the tbl2ndHdrLeft style; the full list keeps the header's
        // default style.
        if(!isFullList) header.setStyleClass("tbl2ndHdrLeft");
        if (isFullList)
        {
            // Full list: APPLY, REQ_TYPE, WHICH_REQUEST, WHEN_TO_FILE and ORGANIZATION, five
            // columns. The short list drops the first and last, leaving three. createNoDataRow's
            // colspan mirrors these counts.
            header.addColumnHeaderData("APPLY_LABEL",
                     localizer.i18n(
                         rmBundle, "ORG_RM_FILING_RULE_APPLY_LABEL"));
        }

        header.addColumnHeaderData("REQ_TYPE_LABEL",
                 localizer.i18n(
                     rmBundle, "ORG_RM_FILING_RULE_REQ_TYPE_LABEL"));

        header.addColumnHeaderData("WHICH_REQUEST_LABEL",
                 localizer.i18n(
                     rmBundle, "ORG_RM_FILING_RULE_WHICH_LABEL"));

        header.addColumnHeaderData(WHEN_TO_FILE_LABEL,
                 localizer.i18n(
                     rmBundle, "ORG_RM_FILING_RULE_WHEN_LABEL"));


        if (isFullList)
        {
            header.addColumnHeaderData(
                     "ORGANIZATION_LABEL",
                     localizer.i18n(
                         bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"));
        }

    }

    /**
     * Adds a date range cell; when RequestUtil returns null the cell is left empty, so the row
     * keeps the same number of cells as the header.
     */
    private static void addDateRangeData(RequestContext context, RequestFilingRule rule,
                                         ResourceBundle rmBundle,
                                         TimeZone tz,
                                         DefaultMultiColumnNodeData row_data)
    {
        String dataToAdd = "";
        // The localizer is taken from the context here, not from a parameter as in the other cell
        // builders.
        String dateRangeData = RequestUtil.getDateRangeData(context.getLocalizer(),rule, rmBundle, tz);
        if (dateRangeData != null)
        {
            dataToAdd = dateRangeData;
        }

        if (dataToAdd != null)
        {
            row_data.add(dataToAdd);
        }
    }

    private static void addFileByDateData(RequestContext context,
                                          RequestFilingRule rule,
                                          ResourceBundle rmBundle,
                                          Localizer localizer,
                                          TimeZone tz,
                                          DefaultMultiColumnNodeData row_data)
    {
        String dataToAdd = RequestUtil.getFileByData(rule, rmBundle, localizer, tz);

        // A null result adds no cell.
        if (dataToAdd != null) row_data.add(dataToAdd);
    }

    public static DefaultMultiColumnNodeData createRuleDataRow(RequestContext context,
                                               RequestFilingRule rule,
                                               ResourceBundle rmBundle,
                                               String chkbox,
                                               String orgName,
                                               boolean isFullList,
                                               Localizer localizer,
                                               java.util.TimeZone tz)
    {
        // The row ID is the rule's ID string, so the rule must already have an ID; a null ID
        // throws here.
        final String rowID = rule.getID().toString();
        final DefaultMultiColumnNodeData row_data =
            new DefaultMultiColumnNodeData(rowID);

        final String requestType = rule.getRequestType();
        // A rule with no request type is treated as time off, both for its label and for its
        // subtypes.
        final boolean isTimeOff = "time-off".equals(requestType)
                                  || (requestType == null);
        final boolean isShiftBid = "shift-bid".equals(requestType);
        final boolean isTimeOffWithdraw = "time-off-withdraw".equals(requestType);
        final boolean isCustomShift = "cust-shift".equals(requestType);
        final boolean isFlexTime = "flex-time".equals(requestType);
        final boolean isShiftSwapWithdraw = "shift-swap-withdraw".equals(requestType);

        if (isFullList)
        {
            // The check-box markup is supplied by the caller and fills the APPLY column.
            row_data.add(chkbox);
        }

        String rTypeRBKEY = getRequestTypeKey(isTimeOff, isShiftBid,
				isTimeOffWithdraw, isCustomShift, isFlexTime,
				isShiftSwapWithdraw);

        // The type label comes from the caller's rm bundle, while the later cells use RmEjbBundle.
        final String rType = localizer.i18n(rmBundle, rTypeRBKEY);

        final ResourceBundle rmEjbBundle =
            localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");

        // Any failure while building subtypes is swallowed. subTypes then stays null, and the row
        // shows only the type label.
        String subTypes = null;
        try
        {
            subTypes = getSubtypesString(
                    context,
                    rule, rmEjbBundle,
                    localizer, isTimeOff,
                    isCustomShift, isFlexTime);
        }
        catch (Exception e)
        {
        	//intentionally ignored
        }

        // Example: a type label "T" with subtypes "S" becomes "T (S)".
        if (subTypes != null)
        {
            final String bsep = " (";
            final String esep = ")";
            row_data.add(rType + bsep + subTypes + esep);
        }
        else
        {
            row_data.add(rType);
        }

        addDateRangeData(context, rule, rmEjbBundle,tz,row_data);

        addFileByDateData(context, rule, rmEjbBundle, localizer, tz, row_data);

        // The owning organization's name is the last cell, matching the ORGANIZATION header
        // column.
        if (isFullList) row_data.add(orgName);

        return row_data;
    }

	private static String getRequestTypeKey(boolean isTimeOff,
			boolean isShiftBid, boolean isTimeOffWithdraw,
			boolean isCustomShift, boolean isFlexTime,
			boolean isShiftSwapWithdraw) {
		// Shift swap is the default key, used when no flag is set, e.g. for requestType
		// "shift-swap" or any unrecognized value. At most one flag can be true, because each
		// compares requestType with a different string; time off also covers null.
		String rTypeRBKEY ="REQUEST_TYPE_SHIFT_SWAP";
        if (isTimeOff)
        {
            rTypeRBKEY = "REQUEST_TYPE_TIME_OFF";
        }
        else if (isShiftSwapWithdraw)
        {
            rTypeRBKEY = "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW";
        }
        else if (isTimeOffWithdraw)
        {
            rTypeRBKEY = "REQUEST_TYPE_TIME_OFF_WITHDRAW";
        }
        else if (isShiftBid)
        {
            rTypeRBKEY = "REQUEST_TYPE_SHIFT_BIDDING";
        }
        else if (isCustomShift)
        {
            rTypeRBKEY = "REQUEST_TYPE_CUSTOM_SHIFT";
        }
        else if(isFlexTime)
        {
        	rTypeRBKEY = "REQUEST_TYPE_FLEX_TIME";
        }
		return rTypeRBKEY;
	}

    private static String getSubtypesString(final RequestContext context,
                                            final RequestFilingRule rule,
                                            final ResourceBundle rmBundle,
                                            final Localizer localizer,
                                            final boolean isTimeOff,
                                            final boolean isCustomShift,
                                            final boolean isFlexTime)
        throws
            BbmObjectNotFoundException,
            BbmFinderException,
            RemoteException,
            BbmException
    {
        String subtypeString = null;

        // Only time-off (including a null type), flex-time and custom-shift rules have subtypes.
        // Other types return null, so their label has no parentheses. For flex time, isTimeOff is
        // false, and that flag is passed on to tell the two kinds apart.
        if (isTimeOff||isFlexTime)
        {
            subtypeString = RequestUtil.getTimeOffOrFlexTimeSubtypesString(
                    context.isInWhatIfMode(),
                    rule,
                    rmBundle,
                    localizer,isTimeOff);
        }
        else if (isCustomShift)
        {
            subtypeString =
                RequestUtil.getCustomShiftSubtypesString(
                        rule,
                        rmBundle,
                        localizer);
        }

        return subtypeString;
    }


    public static DefaultMultiColumnNodeData createNoDataRow(
            ResourceBundle rmBundle, boolean isFullList, Localizer localizer)
    {
        // The placeholder row uses "-1" as its ID in place of a rule ID, and it is made
        // unselectable below.
        DefaultMultiColumnNodeData row_data =
                new DefaultMultiColumnNodeData("-1");

        // the full list has 5 columns, the short list 3
        final int colspan =  isFullList ? 5 : 3 ;
        String noDataMsg = localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_LIST_NO_DATA");

        // The no-data message fills one cell spanning colspan columns, so the row lines up with
        // the header width.
        row_data.add(noDataMsg, "", colspan);

        row_data.setSelectable(false);
        return row_data;
    }


}
