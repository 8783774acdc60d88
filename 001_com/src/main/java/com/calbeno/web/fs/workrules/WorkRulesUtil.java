package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers for work rule pages: start time labels, license flag, week start day, LIKE
 * escaping, display time zone offsets and HTML escaping.
 */
public class WorkRulesUtil 
{
	/**
	 * Shared by all static methods here; the static initializer below logs license lookup failures
	 * through it.
	 */
	private static Category log = Log.initCategory(WorkRulesUtil.class.getName());
	
    /** Returns the start time text for VTO Event Scheduling Allocation Rule.
     * If calling getStartTimeText, and you know that this rule is within shift, and not a OT extension rule
     * this is the method  to call.
     * @param localizer
     * @param vtoEventStartTime
     * @return start time of VTO event scheduling allocation rule.
     */
	public static String getVTOEventStartTimeText(Localizer localizer, ShiftPattern.StartTime vtoEventStartTime)
	{
		String returnText = "";
		
        // A null startTime throws NullPointerException from the switch; any value without a case
        // leaves the empty string.
        switch (vtoEventStartTime) 
        {
			case StartOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_START_OF_SHIFT");
				break;
				
			case EndOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_END_OF_SHIFT");
				break;
				
			case StartOrEndOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_BEFORE_OR_AFTER");
				break;
		}

        return returnText;		
	}
	
    /** Parses the VTO event scheduling allocation rule's start time.
     * @param localizer
     * @param vtoEventStartTime
     * @return start time as StartTime.
     */
    public static ShiftPattern.StartTime parseVTOEventStartTimeText(Localizer localizer, String vtoEventStartTime) 
    {
        // Matching is against the localized labels, so parsing only works with a localizer for the
        // same locale that produced the text.
        if (vtoEventStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_START_OF_SHIFT")) == 0) 
        {
            return ShiftPattern.StartTime.StartOfShift;
        } 
        else if (vtoEventStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_END_OF_SHIFT")) == 0) 
        {
            return ShiftPattern.StartTime.EndOfShift;
        } 
        else if (vtoEventStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_BEFORE_OR_AFTER")) == 0) 
        {
            return ShiftPattern.StartTime.StartOrEndOfShift;
        } 
        else 
        {
            // Text matching no label gives null, not an exception; callers must check for it.
            return null;
        }
    }
	
	/**
	 * Same mapping as the VTO version but with the overtime extension labels, so StartOfShift
	 * reads as "before shift" here.
	 */
	public static String getOTExtensionStartTimeText(Localizer localizer, ShiftPattern.StartTime otExtensionStartTime)
	{
		String returnText = "";
		
        switch (otExtensionStartTime) 
        {
			case StartOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_BEFORE_SHIFT");
				break;
				
			case EndOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_AFTER_SHIFT");
				break;
				
			case StartOrEndOfShift:
				returnText = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_BEFORE_OR_AFTER");
				break;
		}

        return returnText;		
	}
	
    /** Parses the over time extension rule's start time.
     * @param localizer
     * @param otExtensionStartTime
     * @return start time of OT extension rule.
     */
    public static ShiftPattern.StartTime parseOTExtensionStartTimeText(Localizer localizer, String otExtensionStartTime) 
    {
        // Inverse of getOTExtensionStartTimeText; the label keys here must stay in step with that
        // method.
        if (otExtensionStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_BEFORE_SHIFT")) == 0) 
        {
            return ShiftPattern.StartTime.StartOfShift;
        } 
        else if (otExtensionStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_AFTER_SHIFT")) == 0) 
        {
            return ShiftPattern.StartTime.EndOfShift;
        } 
        else if (otExtensionStartTime.compareToIgnoreCase(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXT_BEFORE_OR_AFTER")) == 0) 
        {
            return ShiftPattern.StartTime.StartOrEndOfShift;
        } 
        else 
        {
            // Unrecognized or differently localized text yields null.
            return null;
        }
    }
    
    /** Returns the text for starting the allocation rule.  The method automatically determines if the rule
     * is a VTO event scheduling or OT extension rule by the isWithinShift parameter.
     * @param localizer
     * @param startTime
     * @param isWithinShift
     * @return text for where the rule starts.
     */
    public static String getStartTimeText(Localizer localizer, ShiftPattern.StartTime startTime, boolean isWithinShift)
    {
    	if (isWithinShift) {
    		return getVTOEventStartTimeText(localizer, startTime);
    	}
    	else {
    		return getOTExtensionStartTimeText(localizer, startTime);
    	}
    }
    
	/**
	 * Read once when the class loads; if the lookup throws, this stays false for the life of the
	 * class loader.
	 */
	private static boolean areMonthlyWorkRulesLicensed = false;
	
	static { 
		// Failures are logged and swallowed so that class loading still succeeds and the feature
		// reads as unlicensed.
		try {
			areMonthlyWorkRulesLicensed = CoreManagerFactory.getLicenseManager().isLicensed("MonthlyForecastAndRules");
		}
		catch (RemoteException ex) {
			log.error("Error retrieving monthly rule license in WorkRulesUtil", ex);
		}
		catch (CoreEJBCreateException ex) { 
			log.error("Error retrieving monthly rule license in WorkRulesUtil", ex);
		}
	}

	public static boolean areMonthlyWorkRulesLicensed(){
		return WorkRulesUtil.areMonthlyWorkRulesLicensed;
	}
	
	/**
	 * Gets the week start date for an optimization target.  If an organization is passed in and it
	 * is not null its week start date will be returned.  Else if a campaign is passed in and it is not
	 * null its week start (an offset in minutes) is converted to a 1 - 7 day count.
	 * Since the organization and the campaign could be null if neither are passed in a default of Sunday (1) 
	 * will be returned.
	 * 
	 * @param organization
	 * @param campaign
	 * 
	 * @return int (1 to 7) representing the day of the week.
	 */
	public static int getWeekStartDate (Organization organization, Campaign campaign)
	{
		int weekStartDate = 1; // Sunday
		// Get Week Start from organization if set
		if (organization != null)
		{ //Note: uses 1 to 7 starting with Sunday.
			weekStartDate = organization.getWeekStartDate(); 
		}
		else if (campaign != null)
		{ // Convert the week start offset in minutes to a 1-based day.
			// The offset is minutes from the week start, so 1440 minutes is one day: offset 2880
			// gives (2880/1440)+1 = 3, Tuesday. Minutes within a day are truncated.
			weekStartDate = (campaign.getWeekStart()/1440)+1;
		}
		// Otherwise returns default set above of Sunday (1).
		return weekStartDate;
	}
	
	/**
	 * Returns the start day of week in 1 to 7 based starting on Sunday (1)
	 * 
	 * @param sp
	 * @return start day-of-week in base 1 to 7 Sunday to Saturday.
	 */
	public static int getStartDayOfWeekOfWorkPatternOwner(ShiftPattern sp, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap)
	{
		// A null map, or an owner ID absent from its map, falls through to the next source, and
		// finally to Sunday (1). The organization wins when both are found.
		Organization organization = null;
		Campaign campaign = null;
		if (orgMap != null)
		{
			// sp must not be null, or this throws.
			organization = orgMap.get(sp.getOrganizationID());
		}
		if (campaignMap != null)
		{
			campaign = campaignMap.get(sp.getCampaignID());
		}
		return getWeekStartDate(organization, campaign);
	}
	
    /**
     * Builds the script that collects the IDs of rows that are not multiEdit rows.
     * @param componentName - id of the table list
     * @param selectedIdListName - The name of the CSV list of valid selected IDs
     * @param toolbarName - Name of toolbar
     * @param popupEventName - name of onSelect event for add button on toolbar
     * @return javascript string for filtering selected ids.
     */
    public static String getAddButtonIdFilterJavaScript(String componentName, String selectedIdListName, String toolbarName, String popupEventName) {
        // The component, attribute, toolbar and event names are inserted into the script without
        // escaping, so they must not contain quotes.
        StringBuffer sb = new StringBuffer();
        
        sb.append("var idList=[]; ");
        sb.append("var allRowIDs=jQuery('#").append(componentName).append("').val().split(','); ");
        sb.append("for (var i = 0; i < allRowIDs.length; i++) { ");
        // Keeps only IDs whose row element is not flagged multiEditNotCommon=true; IDs without a
        // matching element are dropped.
        sb.append("var nonMultiRow = jQuery('[uid=' + allRowIDs[i] +'][multiEditNotCommon!=true]');");
        sb.append("if (nonMultiRow && nonMultiRow.length > 0) { ");
        sb.append("idList[idList.length]=nonMultiRow.attr('uid'); ");
        sb.append("} ");
        sb.append("} ");
        sb.append("jQuery(this).attr('").append(selectedIdListName).append("', idList.join(',')); ");
        // Runs after the filtered list is stored on the element, so the popup handler reads the
        // filtered IDs.
        sb.append(toolbarName).append(".onSelect('").append(popupEventName).append("', this);");
        
        return sb.toString();
    }
    /**
     * Search can be performed using following special charecter '[ ]','%','_'.
     * @param textFind text from the filter box.
     * @return textReplaced text after the replacing the [ with [[] or % with [%] or _ with [_]
     * so that the like query is formed properly.
     */
    public static String getTextToFind (String textFind)
    {
        String textReplaced = textFind;
        if (textFind != null)
        {
            // Only the span between the last '[' and the first ']' is treated as a bracket pair.
            // For "a[bc]d" that span is "bc", and the text becomes "a[[]bc]d".
            int lastOpenIndex = textFind.lastIndexOf("["); // The last index of open bracket.
            int firstCloseIndex = textFind.indexOf("]"); // The first index of closed bracket.
            // Requires at least one character between the brackets. "[]" and a ']' that comes
            // before the last '[' are left as they are.
            if (lastOpenIndex > -1 && firstCloseIndex > -1 && lastOpenIndex + 1 < firstCloseIndex)
            { // If the open bracket exists before the closed bracket then append [[] so that the like query is properly formed.
                String firstPart = textFind.substring(0, lastOpenIndex);
                String replacepart = textFind.substring(lastOpenIndex + 1, firstCloseIndex);
                String lastPart = textFind.substring(firstCloseIndex);
                // textFind is reassigned so that the % and _ escaping below applies to the
                // rewritten text.
                textFind = firstPart.concat("[[]").concat(replacepart).concat(lastPart);
            }       
            // Append [%] instead of % so the search is done properly.
            textReplaced = textFind.replaceAll("%", "[%]");
            // Done after the % escape, whose output contains no underscore. Each literal '_'
            // becomes "[_]", for example "a_b" becomes "a[[]_]b"... no, "a_b" becomes "a[_]b".
            textReplaced = textReplaced.replaceAll("_", "[_]");
        }
        return textReplaced;
    }
        
	/**
	 * When displaying work rules in the UI, the display time zone must take into account 
	 * both the time zone reference and the time zone of the work rule owner.
	 * 
	 * The result is the viewing time zone offset plus the difference between the
	 * optimization target's time zone and the work rule owner's time zone.
	 * 
	 * @param context
	 * @param optimizationTargetTimeZone The display time zone of the optimization target.
	 * @param workRuleTimeZone The time zone of the work rule's owner.
	 * @param timeZoneEffectiveDate The date used to compute the time zone offset
	 * 
	 * @return The timezone offset to be applied to the work rule when displaying in the UI
	 */
	public static int getTotalTimeZoneOffsetForWorkRuleDisplay(final RequestContext context, final TimeZone optimizationTargetTimeZone, final TimeZone workRuleTimeZone, final Date timeZoneEffectiveDate) {

		// Offsets are in minutes. The first part follows any viewing time zone override for the
		// request.
		final int viewingTimeZoneOffset = TimeZoneOverrideUtil.getTimeZoneOffset(context, optimizationTargetTimeZone, timeZoneEffectiveDate);
		
		final int shiftStartTimeZoneOffset = getTimeZoneOffsetForWorkRuleOwner(workRuleTimeZone, optimizationTargetTimeZone, timeZoneEffectiveDate);  
		
		// Example: viewing offset -300, target UTC-5 and owner UTC-8 give -300 + (-300 - -480) =
		// -300 + 180 = -120.
		return viewingTimeZoneOffset + shiftStartTimeZoneOffset;
		
	}

	/**
	 * Computes the difference between the the optimization target's time zone and the 
	 * work rule time zone.
	 * 
	 * @param workRuleTimeZone The time zone of the work rule owner
	 * @param optimizationTargetTimeZone The time zone of the optimization target (displayed time zone)
	 * @param date The date used to compute the time zone offset
	 * @return The difference between the two time zone offset in minutes
	 */
	private static int getTimeZoneOffsetForWorkRuleOwner(TimeZone workRuleTimeZone, final TimeZone optimizationTargetTimeZone, final Date date) {
		
		// Both zones are evaluated at the same instant, so daylight saving is taken into account
		// for that date. date must not be null.
		final long dateLong = date.getTime();
		
		// Target offset minus owner offset, converted from milliseconds to minutes. Positive means
		// the target zone is ahead of the owner's.
		return ( optimizationTargetTimeZone.getOffset(dateLong) - workRuleTimeZone.getOffset(dateLong)) /(60 * 1000) ;
	}
	/**
	 * A helper function that converts an arbitrary object to a string for display/editing in HTML fields, page components, etc.
	 * 
	 * null is converted to an empty string.
	 * 
	 * @param v
	 * @return the escaped string, or an empty string for null.
	 */
	public static String getEscapedStringRepresentation(final Object v) {
		
		// The result is escaped for use inside an HTML attribute value.
		return (v == null) ? "" : HtmlUtil.escapeAttributeValue(v.toString());
		
	}	
}
