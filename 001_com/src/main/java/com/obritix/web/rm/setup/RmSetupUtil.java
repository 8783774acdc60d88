package com.obritix.web.rm.setup;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Utility class with common methods that are shared among RM pages
 * 
 */
public class RmSetupUtil {

	public static final String APPLIED_RULE_FN = "appliedRuleIds"; // Form elt name
	public static final String TOTAL_RULE_FN = "totalRuleIds"; // Form elt name
	public static final String APPLY_LABEL = "APPLY_LABEL";
	public static final String REQ_TYPE_LABEL = "REQ_TYPE_LABEL";
	public static final String WHICH_REQUEST_LABEL = "WHICH_REQUEST_LABEL";
	public static final String ORGANIZATION_LABEL = "ORGANIZATION_LABEL";
	public static final String IS_EDITABLE = "isEditable" ;
	public static final String IS_DELETEABLE = "isDeleteable" ;
	public static final String IS_COPYABLE = "isCopyable" ;
	public static final String COPY_ITEM_NAME = "itemName" ;		
	public static final String COPY_ITEM_OBJ_TYPE = "objectType" ;

	public static final String REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN="requestSubTypeRegNewShift";
	public static final String REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN="requestSubTypeRegShiftChange";
	public static final String REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN="requestSubTypeOTNewShift";
	public static final String REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN="requestSubTypeOTShiftChange";

	/**
	 * Standard date formats for storing date-only and date-time information as strings.
	 */
	public static final String STORED_DATE_FORMAT_HAS_TIME = "yyyy-MM-dd HH:mm:ss" ;
	public static final String STORED_DATE_FORMAT = "yyyy-MM-dd" ;
		
	/**
	 * Add attribute information to the given row data
	 * @param sIsEditable: flag indicate whete the rows is editable
	 * @param isConfigEnabled boolean, whether the row can be copied
	 * @param copyObjType : object type for this row
	 * @param row_data : the row data that need to be added Attributes
	 */
	public static void addRowAttr(String sIsEditable,boolean isConfigEnabled, int copyObjType,DefaultMultiColumnNodeData row_data){ 
	
		// Produces "true" or "false" for the copyable attribute.
		String sIsCopyable = String.valueOf(isConfigEnabled);

		Map nodeAttr	= row_data.getNodeAttributes();
		nodeAttr.put(IS_EDITABLE, sIsEditable);				
		// The deletable attribute always mirrors the editable flag, so a row cannot be editable
		// but not deletable.
		nodeAttr.put(IS_DELETEABLE, sIsEditable);		
		nodeAttr.put(IS_COPYABLE, sIsCopyable );	
		// The copy item name is always set to empty here.
		nodeAttr.put(COPY_ITEM_NAME, "");
		// This overload stores the object type as its decimal string, for example 12 becomes "12".
		// The String overload stores the value as given.
		nodeAttr.put(COPY_ITEM_OBJ_TYPE, Integer.toString(copyObjType));

	}

	/**
	 * Add attribute information to the given row data
	 * @param sIsEditable: flag indicate whete the rows is editable
	 * @param isConfigEnabled boolean, whether the row can be copied
	 * @param copyObjType : object type for this row
	 * @param row_data : the row data that need to be added Attributes
	 */
	public static void addRowAttr(String sIsEditable,boolean isConfigEnabled, String copyObjType,DefaultMultiColumnNodeData row_data){ 
	
		String sIsCopyable = String.valueOf(isConfigEnabled);

		Map nodeAttr	= row_data.getNodeAttributes();
		nodeAttr.put(IS_EDITABLE, sIsEditable);				
		nodeAttr.put(IS_DELETEABLE, sIsEditable);		
		nodeAttr.put(IS_COPYABLE, sIsCopyable );	
		nodeAttr.put(COPY_ITEM_NAME, "");
		nodeAttr.put(COPY_ITEM_OBJ_TYPE, copyObjType);
	}
	
	/**
	 * Create a check box for users to select to apply a rule.
	 * @param rowID String, row ID.
	 * @param isApplied boolean, whether this rule is applied.
	 * @param isConfigEnabled boolean, whether the rule is configurable.
	 * @return String value of the check button.
	 */
	public static String createApplyChkBox( String rowID, boolean isApplied, boolean isConfigEnabled ){
	    // The checkbox is disabled when the rule is not configurable. The hidden TOTAL_RULE_FN
	    // input is added only for configurable rows. Unchecked boxes are not submitted with an
	    // HTML form, so the hidden list is what lets the server see every configurable row,
	    // checked or not.
	    return ( HtmlChoiceInput.makeChkBoxInput( APPLIED_RULE_FN, rowID, "", isApplied, ( !isConfigEnabled ), "onFormChange(this);" ) 
		+ ( isConfigEnabled ? HtmlUtil.makeHiddenInput( TOTAL_RULE_FN, rowID ) : ""
		) ) ;
	}
	
	/**
	 * Return the date value in a suitable string representation.
	 * The date is properly formatted using the Locale of the Viewing User, along
	 * with having the date adjusted to the desired viewing TimeZone.
	 * Without using these values, the date could be improperly formatted.
	 * @param context RequestContext object, defining the current user, locale, etc.
	 * @param date Date object, the input date that will be formatted.
	 * @param tz TimeZone object, defines a specific time zone instance.
	 * @return String representation of the date, suitable for display on a jsp.
	 */
	public static String getDateDisplay( RequestContext context, Date date, TimeZone tz ) {
		Localizer localizer = context.getLocalizer();
		return localizer.formatDateTime( date, tz ) ;
	}

	/** 
	 * Get the time zone from organization object. The viewing time zone of the context is used when
	 * no organization id is passed in or the organization can't be loaded
	 * @param context  RequestContext object, current user context
	 * @param orgID  ID, id of the organization
	 * @return  organization time zone
	 */
	public static TimeZone getOrgTimeZone(RequestContext context,ID orgID ){
		// The viewing time zone is the fallback. It is kept when orgID is null, and also when
		// loading the organization or its time zone throws any exception, because the catch block
		// is empty.
		TimeZone orgTimeZone = context.getViewingTimeZone();
		if (orgID != null){
			try{
				orgTimeZone=OrganizationModelHandler.getOrganization(context,orgID).getTimeZone();
			}catch( Exception e ) {}
		}
		return orgTimeZone;
	}
	
	/**
	 * Get the html table with the regular and overtime custom shift checkboxes
	 * @param rmBundle bundle for the column labels
	 * @param localizer l10n
	 * @return html string
	 */
	public static String geCustomShiftCheckboxesRow(ResourceBundle rmBundle,Localizer localizer,boolean isNewShift,boolean isShiftChange,boolean isNewOTShift,boolean isOTShiftChange){
	    
	    // The column headers come from rmBundle, while the checkbox labels come from the EJB
	    // bundle loaded below. The same two labels are reused in both columns.
	    String regularLabel = localizer.i18n( rmBundle,"ORG_RM_FILING_RULE_REGULAR");		
		String overtimeLabel = localizer.i18n( rmBundle,"ORG_RM_FILING_RULE_OVERTIME");
		
		//load ejb bundle
		ResourceBundle rmEjbBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
						
	    String newShiftLabel = localizer.i18n( rmEjbBundle, "ORG_RM_FILING_RULE_REG_NEW_SHIFT");		
		String shiftChangeLabel = localizer.i18n( rmEjbBundle, "ORG_RM_FILING_RULE_REG_SHIFT_CHANGE");

		//add rows for filling in custom shift checkbox options
		String html="<table>";
		
		html +="<tr>";
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		html +="<b>" + regularLabel + "</b>";
		html +="</td>";
		html +="<td width=\'50\'>&nbsp;";
		html +="</td>";
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		html +="<b>" + overtimeLabel + "</b>";
		html +="</td>";
		html +="</tr>";
		
		
		html +="<tr>";
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		// Each checkbox uses its field-name constant as both its name and its value. The
		// JavaScript validator selects these boxes by name.
		html +=HtmlChoiceInput.makeChkBoxInput( REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN, REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN, "", isNewShift, false, "onFormChange(this);" ) + newShiftLabel ;
		html +="</td>";
		
		html +="<td width=\'50\'>&nbsp;";
		html +="</td>";
		
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		html +=HtmlChoiceInput.makeChkBoxInput( REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN, REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN, "", isNewOTShift, false, "onFormChange(this);" ) + newShiftLabel ;
		html +="</td>";
		html +="</tr>";
				
		html +="<tr>";
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		html +=HtmlChoiceInput.makeChkBoxInput( REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN, REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN, "", isShiftChange, false, "onFormChange(this);" ) + shiftChangeLabel ;
		html +="</td>";
		
		html +="<td width=\'50\'>&nbsp;";
		html +="</td>";
		
		html +="<td class=\"formRowLightNoBorderBottom2\">";
		html +=HtmlChoiceInput.makeChkBoxInput( REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN, REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN, "", isOTShiftChange, false, "onFormChange(this);" ) + shiftChangeLabel ;
		html +="</td>";
		html +="</tr>";
		
		// The trailing paragraph adds space below the table.
		html +="</table> <p>&nbsp;";
		
		return html;
	}

	/**
	 * Get javascript to validate that at least one custom shift checkbox is checked
	 * @param localizer l10n
	 * @param bundle bundle for the validation message
	 * @return javascript string
	 */
	public static String getCustomJavaScriptBodyForCustShift(Localizer localizer, ResourceBundle bundle) {
	    // The four jQuery selectors look up the same field-name constants that
	    // geCustomShiftCheckboxesRow uses for the checkbox names. Renaming one side without the
	    // other makes the check always see that box as unchecked.
	    String js = "var " + "regNewShift" + " = jQuery('[name=" + REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN + "]').is(':checked'); \n";
	    js += "var " + "regShiftChange" + " = jQuery('[name=" + REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN + "]').is(':checked'); \n";
	    js += "var " + "otNewShift" + " = jQuery('[name=" + REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN + "]').is(':checked'); \n";
	    js += "var " + "otShiftChange" + " = jQuery('[name=" + REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN + "]').is(':checked'); \n";
	    // This snippet contains a bare "return false", so it is only valid inside a function body,
	    // such as the one built by getCustomJavaScriptForCustShift.
	    js += "if (!regNewShift && !regShiftChange && !otNewShift && !otShiftChange) { \n";
	    // The localized message is placed inside single quotes in the script.
	    js += "alert('" + JSUtil.escapeStringLiteral(localizer.i18n( bundle, "ORG_RM_FILING_RULE_SUBTYPE_VALIDATION")) + "'); \n";
	    js += "return false;\n";
	    js += "} \n";
	    return js;
	}

	/**
	 * Wraps the validation body in customValidateForm(). The body returns false only when no
	 * custom shift box is checked, so the appended "return true" is reached in every other case.
	 */
	public static void getCustomJavaScriptForCustShift(StringBuffer sb, Localizer localizer,ResourceBundle bundle) {
       	sb.append("function customValidateForm() {\n");
       	sb.append(RmSetupUtil.getCustomJavaScriptBodyForCustShift(localizer,bundle));
       	sb.append("return true;\n");
       	sb.append("}\n");
	}

	/**
	 * <p> Split a time string into its parts, using the regional
	 * duration separator.
	 * 
	 * <note>
	 * Note: null is returned when the string is empty or doesn't
	 * contain the separator.
	 * </note>
	 */

	private static String[] extractHourMinuteFromStrTime( 
		String strTime,
		Localizer localizer ){
		
	    String[] result=null;
		String durationSeparator = localizer.i18n( "com.obritix.common.l10n.RegionalFormatBundle", "DURATION_SEPARATOR" );
		if ( !StringUtil.isEmpty( strTime ) && strTime.contains(durationSeparator ) ) {
		    result=strTime.split(Pattern.quote(durationSeparator));
		}
		return result;
	}

	/**
	 * Extract the (hour,minute) pair from the given input time.
	 * If no parts can be extracted, [0,0] is returned.
	 * 
	 * @param strTime Time Format String 
	 * @param localizer Localizer object
	 * @return int array of [hour,minute]
	 * @throws NumberFormatException
	 */
	public static int[] getHourMinuteFromStrTime(
		String strTime,
		Localizer localizer ) throws NumberFormatException {
	    String[] strArray = extractHourMinuteFromStrTime( strTime, localizer );
	    int[] result=new int[2];
		// For example, "8:30" with ":" as the separator gives [8, 30]. Empty text, or text without
		// the separator, gives [0, 0]. Non-numeric parts throw NumberFormatException.
		if ( strArray!= null && strArray.length > 0 ) {
		    result[0] =  Integer.parseInt(strArray[0]);
		    result[1] =  strArray.length > 1 ? Integer.parseInt(strArray[1]) : 0;
		}
		else{
		    result[0] = 0 ;
		    result[1] = 0 ; 		    
		}
		return result;
	}		


	/**
	 * Converts string into a Date, with *NO time information*/

	public static Date getDateFromStr(
		String dateStr,
		Locale locale ) throws ParseException  {
		// SHORT is the locale's short date style, for example M/d/yy in the US locale.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT , locale);
		// Parsing in GMT and then reading the fields in GMT below means the year, month and day
		// come back as typed, with no shift from the server's time zone.
		df.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		ParsePosition pp = new ParsePosition(0);
		// Parsing with a ParsePosition returns null on failure instead of throwing ParseException.
		// Callers therefore get null for unparseable text.
		return df.parse(dateStr, pp);
	}

	/**
	 * Converts string date into a locale date: year, month and day are taken
	 * from the string, hour and minute from the passed in time
	 */
	public static LocalDate getLocaleDateFromStr( 
		String dateStr,
		Locale locale,
		int hour,
		int minute ) throws ParseException
	{

		// A null result from parsing gives a null LocalDate rather than an exception.
		Date date = getDateFromStr(dateStr, locale);

		LocalDate localDate = null;

		if (date != null){
			// The calendar must use the same GMT zone as the parser. Otherwise a midnight-GMT date
			// could read as the previous day in zones west of GMT.
			Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE); 
			cal.clear();
			cal.setTime(date);
			localDate = new LocalDate(
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH),
				hour,
				minute);
		}

		return localDate;
	}

	/**
	 * Combines the date part of strTime with the given hour and minute, then converts the result
	 * to a Date in tz. Returns null when the date text cannot be parsed.
	 */
	public static Date getFullDate( 
		String strTime,
		Locale locale,
		TimeZone tz,
		int hour,
		int minute ) throws ParseException { 
		
		LocalDate localDate = getLocaleDateFromStr( strTime, locale, hour, minute );

		Date returnDate = null;
		if ( localDate != null)
		{
			// The false argument is passed unchanged to LocalDate.getTime.
			returnDate = localDate.getTime( tz, false );
		}
		return returnDate;
	}

	
	/**
	 * Convert a string number value into a double. The localizer's decimal
	 * separator is replaced with '.' before parsing; 0 is returned when the
	 * value can't be parsed.
	 */

	public static final double convertLocalizedRealNumber ( 
		String value ,
		Localizer localizer ) {
		double result= 0.00;
		String tmpValue = value ;
		String DEFAULT_DEC_NUM_SEPARATOR = ".";
		if (!StringUtil.isEmpty(value))
		{
			// Example: with "," as the input separator, "1,5" becomes "1.5" and parses to 1.5.
			String dec_point = localizer.getDecimalNumberInputSeparator();
			if (value.indexOf( dec_point ) != -1){
				// need to replace the locale's separator with a generic form that
				// can be used to parse the double value.
				tmpValue = StringUtil.replace( value, dec_point, DEFAULT_DEC_NUM_SEPARATOR );
			}			
		}

		// A null value skips parsing and gives 0. Text that Double cannot parse is swallowed by
		// the empty catch and also gives 0.
		if (tmpValue != null) {
			try {
				result = Double.parseDouble( tmpValue );
			}
			catch ( Exception e )
			{
			}
		}
		return result ;
	}

	/**
	 * Get the list of custom shift rule keys
	 * @return keys
	 */
	public static String[] getCustomShiftKeys(){
		return new String[] {
			"VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE",
			"VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY",
			"VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY",
			"VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS",
			"VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",				
			"VALIDATION_CS_COMPLY_RULES",
			"VALIDATION_CS_COMPLY_HRS",
			"VALIDATION_CS_COMPLY_HOO",
			"VALIDATION_CS_TIMEOFF_OVERLAP",
			"VALIDATION_CS_UNAVAILABILITY_OVERLAP",
			"VALIDATION_CS_PUBLISHED_PERIOD"
			};
	}

	/**
	 * Get the list of time off rule keys
	 * @param hasAdvancedLicense boolean, whether there is an advanced license for the TE.
	 * @return keys
	 */
	public static String[] getTimeOffKeys( boolean hasAdvancedLicense ){
		String toKeys[] = new String[]{
	   		"VALIDATION_AVAILABLE_TO_HRS",
	   		"VALIDATION_AVOID_BLACKOUT",
    		"VALIDATION_ENOUGH_TO_HRS",
    		"VALIDATION_COMPLY_FILINGRULE",
    		"VALIDATION_TO_NOT_SWAPPED",
    		"VALIDATION_AVOID_CAL_EVENTS",
    		"VALIDATION_REQ_MIN_DURATION",
    		"VALIDATION_REQ_MAX_DURATION",
    		"VALIDATION_REQUEST_IN_PAST"
    		,"VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS"
    		,"VALIDATION_VTO_COMPLY_MAX_VTO_HRS"
		};

		// Without the advanced license this returns the 11 base keys. With it, 3 more keys are
		// appended at the end, for 14 in total.
		String[] newToKeys = toKeys;
		if ( hasAdvancedLicense ) {
		    newToKeys = addElement( newToKeys, "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL" );
		    newToKeys = addElement( newToKeys, "VALIDATION_TOB_SUBMITTED_DATE" );
		    newToKeys = addElement( newToKeys, "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST" );  	    
		}
		return newToKeys;
		
	}

	/**
	 * Get the list of time off rule keys for Flex Time auto processing
	 * Note: some time off rule keys are not included in this list.
	 * @return keys
	 */
	public static String[] getTimeOffKeysForFlexTimeAutoProcessing(){
		
		String toKeys[] = new String[]{
				"VALIDATION_AVAILABLE_TO_HRS",
				"VALIDATION_AVOID_BLACKOUT",
				"VALIDATION_ENOUGH_TO_HRS",
				"VALIDATION_TO_NOT_SWAPPED",
				"VALIDATION_REQUEST_IN_PAST"
				};
		
		return toKeys;
	}


	/**
	 * Get the time off Withdrawal rule keys
	 * @return keys
	 */
	public static String[] getTimeOffWithdrawKeys(){
		return new String[]{
				"VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE"// The only one so far.
		};			
		
	}
	/**
	 * Get the list of flex time rule keys
	 * @return keys
	 */
	public static String[] getFlexTimeKeys(){
		String []ftKeys = new String[]{ 
			"VALIDATION_FT_MAX_DURATION", 
			"VALIDATION_FT_MIN_DURATION",
			"VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST", 
			"VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD",
			"VALIDATION_FT_MUST_OCCUR_ASAP",
			"VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS",
			"VALIDATION_FT_COMPLYING_FILING_RULES",					
			"VALIDATION_FT_MAKEUP_COMPLYING_HOO", 
			"VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS",
			"VALIDATION_FT_MAX_SHIFT_DURATION"	
		};
		
		return ftKeys;
		
	}

	/**
	 * Get the list of flex time rule keys for auto processing
	 * @return keys
	 */
	public static String[] getFlexTimeAutoProcessingKeys(){
		
		// Returns 10 flex time keys followed by the 5 time off keys, for 15 in total. Flex time
		// keys come first.
		String[] ftKeys = getFlexTimeKeys();
		String[] toKeys = getTimeOffKeysForFlexTimeAutoProcessing();
		for(int i = 0; i<toKeys.length; i++){
			ftKeys = addElement(ftKeys, toKeys[i]);
		}
		
		
		return ftKeys;
		
	}

	/**
	 * Get the list of shift bid rule keys
	 * @return keys
	 */
	public static String[] getShiftBidKeys(){
		return new String[]{ 
	   		"VALIDATION_SB_COMPLY_RULES",
	   		"VALIDATION_SB_COMPLY_HRS",
	   		"VALIDATION_SB_COMPLY_SKILLS",
    		"VALIDATION_SB_COMPLY_AT_LEAST_SKILLS",
    		"VALIDATION_SB_COMPLY_HOO"			
		};
	}

	/**
	 * Get the list of shift swap rule keys
	 * @param hasAdvancedLicense boolean
	 * @return keys
	 */
	public static String[] getShiftSwapKeys( boolean hasAdvancedLicense ){
		String[] ssKeys = new String[]{  
    		"VALIDATION_SS_SAME_CALL_CENTER",
    		"VALIDATION_SS_SAME_CAMPAIGN",
    		"VALIDATION_SS_SAME_SKILLS",
    	   	"VALIDATION_SS_AT_LEAST_SAME_SKILLS", 
    	   	"VALIDATION_SS_SAME_PROFICIENCY",
    	   	"VALIDATION_SS_COMPLY_RULES",			   	 
    	   	"VALIDATION_SS_COMPLY_HRS",
    	   	"VALIDATION_SS_SHIFT_START",
    	   	"VALIDATION_SS_PAID_HRS",
    	   	"VALIDATION_SS_NO_EVENT_OVERLAP",
    	   	"VALIDATION_SS_EVENT_MUST_OVERLAP",
    	   	"VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION",
    	   	"VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION",
    	   	"VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY",
    	   	"VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES",
    	   	"VALIDATION_PSS_SHIFT_GAP_CONDITIONS",
    	   	"VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP", 
    	   	"VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS",
    	   	"VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS" 		    		
		};

		// Without the advanced license this returns the 19 base keys. With it, 4 more keys are
		// appended at the end, for 23 in total.
		String[] newKeys = ssKeys;
		if ( hasAdvancedLicense ) {
		    	newKeys = addElement( newKeys, "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD" );
		    	newKeys = addElement( newKeys, "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT" );
		    	newKeys = addElement( newKeys, "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT" );
		    	newKeys = addElement( newKeys, "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY" );
		} 
		return newKeys;
	}
	
	/**
	* Get the list of shift swap rule keys for auto processing
	* @param hasAdvancedLicense boolean
 	* @return keys
 	*/
	public static String[] getShiftSwapAutoProcessingKeys( boolean hasAdvancedLicense ){
		// Auto processing uses exactly the same keys as manual shift swap.
		return (getShiftSwapKeys( hasAdvancedLicense ));
	}

	/**
	 * Get the list of shift swap rule keys for shiftswap withdrawl
	 * @return keys
	 */
	public static String[] getShiftSwapKeysForShiftSwapWithdrawlAutoProcessing(){
		
		// This list differs from getShiftSwapKeys. It has no VALIDATION_SS_COMPLY_RULES and always
		// includes the alternate max hours key.
		String ssKeys[] = new String[]{  
	    		"VALIDATION_SS_SAME_CALL_CENTER",
	    		"VALIDATION_SS_SAME_CAMPAIGN",
	    		"VALIDATION_SS_SAME_SKILLS",
	    	   	"VALIDATION_SS_AT_LEAST_SAME_SKILLS", 
	    	   	"VALIDATION_SS_SAME_PROFICIENCY",
	    	   	"VALIDATION_SS_COMPLY_HRS",
	    	   	"VALIDATION_SS_SHIFT_START",
	    	   	"VALIDATION_SS_PAID_HRS",
	    	   	"VALIDATION_SS_NO_EVENT_OVERLAP",
	    	   	"VALIDATION_SS_EVENT_MUST_OVERLAP",
	    	   	"VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION",
	    	   	"VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION",
	    	   	"VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY",
	    	   	"VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES",
	    	   	"VALIDATION_PSS_SHIFT_GAP_CONDITIONS",
	    	   	"VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP", 
	    	   	"VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS",
	    	   	"VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",
	    	   	"VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY"        		    		
			};
		return ssKeys;


	}

	/**
	 * Get the list of shift swap withdrawal rule keys
	 * @param hasAdvancedLicense
	 * @return keys
	 */
	public static String[] getShiftSwapWithdrawlKeys( boolean hasAdvancedLicense ){
		// Without the advanced license the result is an empty array, not null.
		String[] sswKeys = new String[]{};
		if ( hasAdvancedLicense ) {
		    sswKeys = addElement( sswKeys, "VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE" );
		}
		return sswKeys;
	}
	
	/**
	 * Get the list of shift swap withdrawal rule keys
	 * @return keys
	 */
	public static String[] getShiftSwapWithdrawlKeys(){
		
		String[] sswKeys = new String[]{
		   	"VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE"
			};
		
		return sswKeys;
	}
	/**
	 * Get the list of shift swap withdrawal rule keys for autoprocessing
	 * @return keys
	 */
	public static String[] getShiftSwapWithdrawlAutoProcessingKeys(){
		// The withdrawal key comes first, followed by the 19 swap keys, for 20 in total.
		String[] sswKeys = getShiftSwapWithdrawlKeys();
		String[] ssKeys = getShiftSwapKeysForShiftSwapWithdrawlAutoProcessing();
		for(int i=0; i<ssKeys.length; i++){
			sswKeys = addElement(sswKeys,ssKeys[i]);
		}
		
		return sswKeys;
	}
	
	/**
	 * Whether the rule key has parameter
	 * @param key rule key
	 * @return boolean, true means has parameter
	 */
	public static boolean isParamRule(String key){
		// A null key throws NullPointerException. Matching is exact and case-sensitive.
		return key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION") ||
			key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION") ||
			key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY") ||
			key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES") ||
			key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS") ||
			key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP") ||
			key.equals("VALIDATION_REQ_MIN_DURATION") ||
			key.equals("VALIDATION_REQ_MAX_DURATION") ||
			key.equals("VALIDATION_FT_MAX_DURATION") ||
			key.equals("VALIDATION_FT_MIN_DURATION") ||
			key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST") ||
			key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD") ||
			key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS") ||
			key.equals("VALIDATION_FT_MUST_OCCUR_ASAP") ||
			key.equals("VALIDATION_FT_MAX_SHIFT_DURATION") ||
			key.equals("VALIDATION_AVOID_CAL_EVENTS") ||
			key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY") ||
			key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY") ||
			key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")||
			key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")||
			key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")||
			key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")||
			key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")||
			key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY");
	}
	
	/**
	 * Add an element to the array
	 * @param org original array
	 * @param added  added element
	 * @return new array
	 */
	private static String[] addElement(String[] org, String added){
		
		// Each call copies the array, so the argument is never modified and callers must use the
		// returned array. Building a list of n keys this way makes n copies. A null org throws
		// NullPointerException.
		String[] result = Arrays.copyOf(org, org.length + 1);
		result[org.length] = added;
		return result;
		
	}
	
}
