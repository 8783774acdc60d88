/*
 * Static helpers for request-management setup pages. They add row attributes and apply checkboxes
 * to rule grids, and they render the custom-shift subtype checkbox table along with the
 * client-side check that at least one box is ticked. They also parse localized times, dates and
 * decimal numbers, and they return the validator key list for each request kind. The table builder
 * and the script both use the four REQUEST_SUB_TYPE_*_FN names, so the script's selectors find the
 * boxes only when both are written into the same page. The date helpers form a chain (getFullDate,
 * getLocaleDateFromStr, getDateFromStr) in which a null from an earlier step passes through as
 * null.
 */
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
 * Every member is static and no state is kept between calls; every key-list method builds and
 * returns a new array, so a caller may change what it receives without affecting later calls.
 */
public class RmSetupUtil {
    
    /**
     * Form field names written by createApplyChkBox: the checkbox carries the rows marked as
     * applied, and the hidden field lists each enabled row, so a submitted form holds both the
     * checked subset and the full set of enabled rows.
     */
    public static final String APPLIED_RULE_FN = "appliedRuleIds";
    public static final String TOTAL_RULE_FN = "totalRuleIds";
    public static final String APPLY_LABEL = "APPLY_LABEL";
    public static final String REQ_TYPE_LABEL = "REQ_TYPE_LABEL";
    public static final String WHICH_REQUEST_LABEL = "WHICH_REQUEST_LABEL";
    public static final String ORGANIZATION_LABEL = "ORGANIZATION_LABEL";
    
    /**
     * Node attribute keys that both addRowAttr overloads write into a grid row's attribute map.
     */
    public static final String IS_EDITABLE = "isEditable";
    public static final String IS_DELETEABLE = "isDeleteable";
    public static final String IS_COPYABLE = "isCopyable";
    public static final String COPY_ITEM_NAME = "itemName";
    public static final String COPY_ITEM_OBJ_TYPE = "objectType";
    
    /**
     * Field names shared by geCustomShiftCheckboxesRow, which uses each one as both name and value
     * of a checkbox, and getCustomJavaScriptBodyForCustShift, which selects the boxes by these
     * names; renaming one side alone breaks the validation.
     */
    public static final String REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN = "requestSubTypeRegNewShift";
    public static final String REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN = "requestSubTypeRegShiftChange";
    public static final String REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN = "requestSubTypeOTNewShift";
    public static final String REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN = "requestSubTypeOTShiftChange";
    
    
    public static final String STORED_DATE_FORMAT_HAS_TIME = "yyyy-MM-dd HH:mm:ss";
    
    public static final String STORED_DATE_FORMAT = "yyyy-MM-dd";
    
    
    /**
     * @param sIsEditable    - editable flag
     * @param copyObjType    - copy object type
     * @param row_data        - row data
     */
    public static void addRowAttr(String sIsEditable, boolean isConfigEnabled, int copyObjType, DefaultMultiColumnNodeData row_data) {
        // The copyable flag becomes the text "true" or "false" from isConfigEnabled, while the
        // caller's editable string is stored for both the editable and the deleteable key, so one
        // flag controls both actions.
        String sIsCopyable = String.valueOf(isConfigEnabled);
        Map nodeAttr = row_data.getNodeAttributes();
        nodeAttr.put(IS_EDITABLE, sIsEditable);
        nodeAttr.put(IS_DELETEABLE, sIsEditable);
        nodeAttr.put(IS_COPYABLE, sIsCopyable);
        // The copy item name is always written as an empty string here.
        nodeAttr.put(COPY_ITEM_NAME, "");
        // The integer object type is stored as its decimal text, e.g. 7 becomes "7", so this
        // overload and the String overload leave the same kind of value in the map.
        nodeAttr.put(COPY_ITEM_OBJ_TYPE, Integer.toString(copyObjType));
    }
    
    /**
     * Same as the int overload except that the object type string is stored as given, with no
     * conversion.
     */
    public static void addRowAttr(String sIsEditable, boolean isConfigEnabled, String copyObjType, DefaultMultiColumnNodeData row_data) {
        String sIsCopyable = String.valueOf(isConfigEnabled);
        Map nodeAttr = row_data.getNodeAttributes();
        nodeAttr.put(IS_EDITABLE, sIsEditable);
        nodeAttr.put(IS_DELETEABLE, sIsEditable);
        nodeAttr.put(IS_COPYABLE, sIsCopyable);
        nodeAttr.put(COPY_ITEM_NAME, "");
        nodeAttr.put(COPY_ITEM_OBJ_TYPE, copyObjType);
    }
    
    public static String createApplyChkBox(String rowID, boolean isApplied, boolean isConfigEnabled) {
        // The checkbox is named appliedRuleIds with the row ID as its value, is checked from
        // isApplied, receives !isConfigEnabled and calls onFormChange on change. The hidden
        // totalRuleIds input is appended only when config is enabled. Example: row "r1", enabled,
        // not applied gives an unchecked box plus a hidden field, both with value r1. When config
        // is disabled, only the checkbox is returned.
        return HtmlChoiceInput.makeChkBoxInput(APPLIED_RULE_FN, rowID, "", isApplied, !isConfigEnabled, "onFormChange(this);")
                + (isConfigEnabled ? HtmlUtil.makeHiddenInput(TOTAL_RULE_FN, rowID) : "");
    }

    public static String getDateDisplay(RequestContext context, Date date, TimeZone tz) {
        // Formatting is handed entirely to the request's Localizer, which renders the date and
        // time in the given zone.
        Localizer localizer = context.getLocalizer();
        return localizer.formatDateTime(date, tz);
    }
    
    /**
     * Returns the org specific time zone
     * @param context context
     * @param orgID    org ID
     * @return    get the org time zone
     */
     public static TimeZone getOrgTimeZone(RequestContext context, ID orgID){
          // The viewer's zone is the fallback result; it is replaced only when an org ID is given
          // and the organization lookup completes.
          TimeZone orgTimeZone = context.getViewingTimeZone();
          if(orgID != null){
               try{
                    // Any exception from the lookup or from reading the zone is swallowed,
                    // including one caused by a null organization, so the method returns the
                    // viewing zone in that case and does not throw.
                    orgTimeZone = OrganizationModelHandler.getOrganization(context, orgID).getTimeZone();
               }catch (Exception e) {
            }
          }
          return orgTimeZone;
     }
     
     public static String geCustomShiftCheckboxesRow(ResourceBundle rmBundle, Localizer localizer, 
               boolean isNewShift, boolean isShiftChange, 
               boolean isNewOTShift, boolean isOTShiftChange) {
          // Column headers come from the caller's bundle, while the checkbox labels below come
          // from a second bundle loaded by name.
          String regularLabel = localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_REGULAR");
          String overtimeLabel = localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_OVERTIME");
          
          ResourceBundle rmEjbBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
          // The new-shift and shift-change labels are each reused in both the regular and the
          // overtime column, so the columns are told apart only by their headers.
          String newShiftLabel = localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_REG_NEW_SHIFT");
          String shiftChangeLabel = localizer.i18n(rmEjbBundle,"ORG_RM_FILING_RULE_REG_SHIFT_CHANGE");
          
          // Builds a three-column table whose middle column is a 50-wide spacer. The first row
          // holds the regular and overtime headers, the second the two new-shift checkboxes, and
          // the third the two shift-change checkboxes. Each box is checked from its matching
          // boolean flag, receives false as its fifth argument and calls onFormChange on change.
          String html = "<table>";
          html += "<tr>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += "<b>"+regularLabel+"</b>";
          html += "</td>";
          html += "<td width='50'>&nbsp;";
          html += "</td>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += "<b>"+overtimeLabel+"</b>";
          html += "</td>";
          html += "</tr>";
          html += "<tr>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += HtmlChoiceInput.makeChkBoxInput(REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN, REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN, "",
                    isNewShift, false, "onFormChange(this);")+newShiftLabel;
          html += "</td>";
          html += "<td width='50'>&nbsp;";
          html += "</td>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += HtmlChoiceInput.makeChkBoxInput(REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN, REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN, "",
                  isNewOTShift, false, "onFormChange(this);")+newShiftLabel;
          html += "</td>";
          html += "</tr>";
          html += "<tr>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += HtmlChoiceInput.makeChkBoxInput(REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN, REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN, "",
                    isShiftChange, false, "onFormChange(this);")+shiftChangeLabel;
          html += "</td>";
          html += "<td width='50'>&nbsp;";
          html += "</td>";
          html += "<td class=\"formRowLightNoBorderBottom2\">";
          html += HtmlChoiceInput.makeChkBoxInput(REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN, REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN, "",
                  isOTShiftChange, false, "onFormChange(this);")+shiftChangeLabel;
          html += "</td>";
          html += "</tr>";
          // A spacing paragraph follows the table in the returned markup.
          html += "</table> <p>&nbsp;";
          
          return html;
          
     }
     
     public static String getCustomJavaScriptBodyForCustShift(Localizer localizer, ResourceBundle bundle) {
          // Reads the checked state of each subtype box by its name attribute through jQuery, so
          // the page must load jQuery and contain the boxes from geCustomShiftCheckboxesRow.
          String script = "var regNewShift = jQuery('[name="+REQUEST_SUB_TYPE_REG_NEW_SHIFT_FN+"]').is(':checked'); \n";
          script += "var regShiftChange = jQuery('[name="+REQUEST_SUB_TYPE_REG_SHIFT_CHANGE_FN+"]').is(':checked'); \n";
          script += "var otNewShift = jQuery('[name="+REQUEST_SUB_TYPE_OT_NEW_SHIFT_FN+"]').is(':checked'); \n";
          script += "var otShiftChange = jQuery('[name="+REQUEST_SUB_TYPE_OT_SHIFT_CHANGE_FN+"]').is(':checked'); \n";
          // When all four boxes are unchecked, the script shows the localized message and returns
          // false. The result is a function body fragment and not a whole function, so the return
          // statement only works once it is wrapped, as getCustomJavaScriptForCustShift does.
          script += "if (!regNewShift && !regShiftChange && !otNewShift && !otShiftChange) { \n";
          script += "alert('"
              + JSUtil.escapeStringLiteral(localizer.i18n(bundle, "ORG_RM_FILING_RULE_SUBTYPE_VALIDATION"))
              + "'); \n";
          script += "return false;\n";
          script += "} \n";
          return script;
     }
     
     public static void getCustomJavaScriptForCustShift(StringBuffer buffer, Localizer localizer, ResourceBundle bundle) {
          // Wraps the shared body in customValidateForm and appends it to the caller's buffer.
          // When at least one box is checked, control reaches the final return true. Nothing is
          // returned; the buffer is the output.
          buffer.append("function customValidateForm() {\n");
          buffer.append(RmSetupUtil.getCustomJavaScriptBodyForCustShift(localizer, bundle));
          buffer.append("return true;\n");
          buffer.append("}\n");
     }
     
     private static String[] extractHourMinuteFromStrTime(String strTime, Localizer localizer) {
          String[] result = null;
          // The separator comes from the regional format bundle, so the accepted hour/minute text
          // follows the viewer's locale.
          String durationSeparator = localizer.i18n("com.obritix.common.l10n.RegionalFormatBundle", "DURATION_SEPARATOR");
          if(!StringUtil.isEmpty(strTime) && strTime.contains(durationSeparator)) {
               // Pattern.quote makes split treat the separator literally; a separator such as "."
               // would otherwise match any character. The result is null when the input is empty
               // or does not contain the separator.
               result = strTime.split(Pattern.quote(durationSeparator));
          }
          return result;
     }
     
     /**
      * Returns {hours, minutes}. With ":" as separator, "8:30" gives {8, 30}. "8:" gives {8, 0}
      * because split drops trailing empty strings. "8" with no separator gives {0, 0}, because the
      * extractor returns null. ":30" throws NumberFormatException when parsing the empty hour
      * string, as does any non-numeric part. Parts after the second are ignored.
      */
     public static int[] getHourMinuteFromStrTime(String strTime, Localizer localizer) throws NumberFormatException {
          String[] strArray = RmSetupUtil.extractHourMinuteFromStrTime(strTime, localizer);
          int[] result = new int[2];
          if(strArray!=null && strArray.length > 0) {
               result[0] = Integer.parseInt(strArray[0]);
               result[1] = strArray.length > 1 ? Integer.parseInt(strArray[1]) : 0;
          } else {
               result[0] = 0;
               result[1] = 0;
          }
          return result;
     }
     
     public static Date getDateFromStr(String dateStr, Locale locale) throws ParseException {
          // Parses using the locale's SHORT date style. Setting GMT means the parsed midnight is
          // not shifted by the server zone, so the calendar fields read later in GMT match the
          // date that was typed.
          DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
          df.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
          // The ParsePosition form of parse returns null on failure rather than throwing, and it
          // stops at the end of the date, so text that follows the date is ignored.
          ParsePosition pp = new ParsePosition(0);
          return df.parse(dateStr, pp);
     }
     
     public static LocalDate getLocaleDateFromStr(String dateStr, Locale locale, int hour, int minute) throws ParseException {
          // A null parse result produces a null LocalDate, so unparseable input is signalled by
          // null rather than an exception.
          Date date = RmSetupUtil.getDateFromStr(dateStr, locale);
          LocalDate localDate = null;
          if(date!=null) {
               // Reads the fields in GMT, the same zone used for parsing, so the day does not roll
               // over. The Calendar month (January is 0) is passed on unchanged, and the caller's
               // hour and minute replace the parsed time.
               Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
               cal.clear();
               cal.setTime(date);
               localDate = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 
                         cal.get(Calendar.DAY_OF_MONTH), hour, minute);
          }
          return localDate;
     }
     
     public static Date getFullDate(String strTime, Locale locale, TimeZone tz, int hour, int minute) throws ParseException {
          // The first argument is a date string despite its name. The zone-free LocalDate is
          // turned into an instant in tz, so the same text and hour give different instants for
          // different zones; null passes straight through.
          LocalDate localDate = RmSetupUtil.getLocaleDateFromStr(strTime, locale, hour, minute);
          Date returnDate = null;
          if(localDate!=null) {
               returnDate = localDate.getTime(tz, false);
          }
          return returnDate;
     }
     
     /**
      * Convert a real number formatted in the current locale into a real number
      * using a '.' as the decimal number seperator.
      * 
      * @param value input value
      * @return the value is returned using the format of a '.' decimal number
      * seperator.
      */
     public static final double convertLocalizedRealNumber(String value, Localizer localizer) { 
         // The result defaults to 0.0. Null input skips parsing, and empty or unparseable input
         // fails inside the catch, so each of these returns 0.0 and cannot be told apart from a
         // real zero.
         double result = 0.0;
         String tmpValue = value;
         //Decimal seperator used internally
         String DEFAULT_DEC_NUM_SEPARATOR = ".";
         if (!StringUtil.isEmpty(value)) {
             // Example with a "," input separator: "3,5" becomes "3.5" and parses to 3.5. Input
             // that does not contain the separator is parsed as given.
             String dec_point = localizer.getDecimalNumberInputSeparator();
             if (value.indexOf(dec_point) != -1) {
               //replace the user decimal seperator with '.'
               tmpValue = StringUtil.replace(value, dec_point, DEFAULT_DEC_NUM_SEPARATOR);
             }
         }
         if (tmpValue != null) {
             try {
                 result = Double.parseDouble(tmpValue);
             } catch (Exception ex) {
             }
         }
         return result;
     }
     
     //------------------Filing Rule validator related utils---------------------------
     
     /**
      * returns the custom shift validator keys
      * @return
      */
     public static String[] getCustomShiftKeys() {
          // Eleven custom shift keys in a fixed order; they are the same keys, in the same order,
          // as the base list in getCustShiftKeys.
          return new String[] {"VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE", 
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
      * returns the time off validator keys
      * @param hasAdvancedLicense
      * @return
      */
     public static String[] getTimeOffKeys(boolean hasAdvancedLicense) {
          // Eleven base time off keys. With the advanced licence, five more are appended in the
          // order shown, giving sixteen.
          String[] toKeys = new String[] {"VALIDATION_AVAILABLE_TO_HRS", 
                                        "VALIDATION_AVOID_BLACKOUT", 
                                        "VALIDATION_ENOUGH_TO_HRS", 
                                        "VALIDATION_COMPLY_FILINGRULE",
                                        "VALIDATION_TO_NOT_SWAPPED",
                                          "VALIDATION_AVOID_CAL_EVENTS",
                                          "VALIDATION_REQ_MIN_DURATION",
                                          "VALIDATION_REQ_MAX_DURATION",
                                          "VALIDATION_REQUEST_IN_PAST",
                                          "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS",
                                          "VALIDATION_VTO_COMPLY_MAX_VTO_HRS"
                        };
          // Starts as the same array, but addElement returns a copy on each call, so toKeys stays
          // unchanged and the base list is returned when there is no licence.
          String[] newToKeys = toKeys;
          if(hasAdvancedLicense) {
               newToKeys = addElement(newToKeys, "VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS");
               newToKeys = addElement(newToKeys, "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL");
               newToKeys = addElement(newToKeys, "VALIDATION_TOB_SUBMITTED_DATE");
               newToKeys = addElement(newToKeys, "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST");
               newToKeys = addElement(newToKeys, "VALIDATION_REQ_MAX_PER_QUARTER");
               return newToKeys;
          }
          return toKeys;
     }
     
     /**
      * returns the applicable time off validator keys for advanced VTO
      * @return
      */
     public static String[] getApplicableTimeOffValidatorsAdvancedVTO() {
          // Seven fixed time off keys for advanced VTO, with no licence branch.
          return new String[] {"VALIDATION_AVAILABLE_TO_HRS", 
                    "VALIDATION_AVOID_BLACKOUT", 
                    "VALIDATION_COMPLY_FILINGRULE",
                    "VALIDATION_REQUEST_IN_PAST", 
                    "VALIDATION_AVOID_CAL_EVENTS",
                    "VALIDATION_TO_NOT_SWAPPED",
                    "VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS"};
     }
     
     
     /**
      * returns time off validator keys for Auto Processing for Flex Time 
      * @return
      */
     public static String[] getTimeOffKeysForFlexTimeAutoProcessing() {
          // Six time off keys that getFlexTimeAutoProcessingKeys appends after the flex time keys.
          return new String[] {"VALIDATION_AVAILABLE_TO_HRS", 
                    "VALIDATION_AVOID_BLACKOUT", 
                    "VALIDATION_ENOUGH_TO_HRS", 
                    "VALIDATION_TO_NOT_SWAPPED", 
                      "VALIDATION_REQUEST_IN_PAST",
                      "VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS"
                        };
     }
     
     
     
     /**
      * returns the time off withdraw validator keys
      * @return
      */
     public static String[] getTimeOffWithdrawKeys() {
          // A single key, returned in a new array on each call.
          return new String[] {"VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE"};
     }
     
     /**
      * returns the flex time validator keys
      * @return
      */
     public static String[] getFlexTimeKeys() {
          // Ten flex time keys; the auto-processing list is built starting from this list.
          String ftKeys[] = new String[] { "VALIDATION_FT_MAX_DURATION",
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
      * returns the flex time validator keys (auto processing)
      * @return
      */
     public static String[] getFlexTimeAutoProcessingKeys() {
          // The ten flex time keys come first, followed by the six time off keys, for sixteen in
          // all. Each addElement call copies the whole array, and nothing checks for duplicates.
          String ftKeys[] = getFlexTimeKeys();
          String toKeys[] = getTimeOffKeysForFlexTimeAutoProcessing();
          for(int i=0; i < toKeys.length; i++) {
               ftKeys = addElement(ftKeys, toKeys[i]);
          }
          return ftKeys;
     }
     
     /**
      * returns the shift bid validator keys
      * @return
      */
     public static String[] getShiftBidKeys() {
          // Five shift bid keys with no licence branch.
          return new String[] {"VALIDATION_SB_COMPLY_RULES",
                    "VALIDATION_SB_COMPLY_HRS",
                    "VALIDATION_SB_COMPLY_SKILLS",
                    "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS",
                    "VALIDATION_SB_COMPLY_HOO"};
     }
     
     /**
      * returns the shift swap validator keys
      * @return
      */
     public static String[] getShiftSwapKeys(boolean hasAdvancedLicense) {
          // Nineteen base shift swap keys, including the partial swap (PSS) checks. With the
          // advanced licence, five keys are appended, giving twenty-four.
          String ssKeys[] = new String[] { "VALIDATION_SS_SAME_CALL_CENTER",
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
          // The copies made by addElement leave ssKeys itself unchanged, which keeps the
          // unlicensed return value to the base nineteen.
          String[] newKeys = ssKeys;
          if(hasAdvancedLicense) {
               newKeys = addElement(newKeys, "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD");
               newKeys = addElement(newKeys, "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT");
               newKeys = addElement(newKeys, "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT");
               newKeys = addElement(newKeys, "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY");
               newKeys = addElement(newKeys, "VALIDATION_SS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS");
               return newKeys;
          }
          return ssKeys;
     }
     
     public static String[] getCustShiftKeys(boolean hasAdvancedLicense) {
          // The same eleven keys as getCustomShiftKeys; the advanced licence appends one
          // pay-period key, giving twelve.
          String[] oldKeys = new String[] {"VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE", 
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
          String[] newKeys = oldKeys;
          if(hasAdvancedLicense) {
               newKeys = addElement(newKeys, "VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS");
               return newKeys;
          }
          return oldKeys;
     }
          
     /**
      * returns the shift swap validator keys (auto processing)
      * @return
      */
     public static String[] getShiftSwapAutoProcessingKeys(boolean hasAdvancedLicense) {
          // Returns the interactive shift swap list unchanged, so auto processing uses the same
          // keys for the same licence flag.
          return getShiftSwapKeys(hasAdvancedLicense);
     }
     
     /**
      * returns shift swap auto processing keys for shift swap withdrwal
      * @return
      */
     public static String[] getShiftSwapKeysForShiftSwapWithdrawlAutoProcessing() {
          // Nineteen keys. Compared with the base shift swap list, this one leaves out
          // VALIDATION_SS_COMPLY_RULES and adds the alternate max-hours-per-day key at the end.
          String ssKeys[] = new String[] { "VALIDATION_SS_SAME_CALL_CENTER",
                    "VALIDATION_SS_SAME_CAMPAIGN",
                    "VALIDATION_SS_SAME_SKILLS",
                    "VALIDATION_SS_AT_LEAST_SAME_SKILLS",
                    "VALIDATION_SS_SAME_PROFICIENCY",
                    "VALIDATION_SS_COMPLY_HRS", //modified from SS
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
      * returns the shift swap withdraw validation keys
      * @param hasAdvancedLicense
      * @return
      */
     public static String[] getShiftSwapWithdrawlKeys(boolean hasAdvancedLicense) {
          // Without the advanced licence, this returns a zero-length array rather than null; with
          // it, the one filing rule key.
          String sswKeys[] = new String[0];
          if(hasAdvancedLicense) {
               sswKeys = addElement(sswKeys, "VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE");
          }
          return sswKeys;
     }
     
     /**
      * returns the shift swap withdraw validation keys
      * @return
      */
     public static String[] getShiftSwapWithdrawlKeys() {
          // This no-argument overload always returns the one key, whatever the licence.
          String sswKeys[] = new String[] {"VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE"};
          return sswKeys;
     }
     
     /**
      * returns the shift swap withdraw validator keys (auto processing)
      * @return
      */
     public static String[] getShiftSwapWithdrawlAutoProcessingKeys() {
          // The withdraw filing rule key comes first, followed by the nineteen withdraw-specific
          // shift swap keys, for twenty in all.
          String sswKeys[] = getShiftSwapWithdrawlKeys();
          String ssKeys[] = getShiftSwapKeysForShiftSwapWithdrawlAutoProcessing();
          for(int i=0; i < ssKeys.length; i++) {
               sswKeys = addElement(sswKeys, ssKeys[i]);
          }
          return sswKeys;
     }
     
     /**
      * checks whether the current validatorKey is Parameterized Rule or not.
      * @param key
      * @return
      */
     public static boolean isParamRule(String key) {
          // Exact, case-sensitive matching against twenty-five listed keys; any other string
          // returns false. A null key throws NullPointerException, because equals is called on the
          // key itself.
          return (key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION")) ||
                 (key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION")) ||
            (key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY")) ||
            (key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES")) ||
            (key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS")) ||
            (key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP")) ||
            
            (key.equals("VALIDATION_REQ_MIN_DURATION")) ||
            (key.equals("VALIDATION_REQ_MAX_DURATION")) ||
            
            (key.equals("VALIDATION_FT_MAX_DURATION")) ||
            (key.equals("VALIDATION_FT_MIN_DURATION")) ||
            (key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST")) ||
            (key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD")) ||
            (key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS")) ||
            (key.equals("VALIDATION_FT_MUST_OCCUR_ASAP")) ||
            (key.equals("VALIDATION_FT_MAX_SHIFT_DURATION")) ||
            
            (key.equals("VALIDATION_AVOID_CAL_EVENTS")) ||
            (key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY")) ||
            (key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY")) ||
            (key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")) ||
            (key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")) ||
            
            (key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")) ||
            (key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")) ||
            (key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")) ||
            (key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")) ||
            
            (key.equals("VALIDATION_REQ_MAX_PER_QUARTER"));
     }
     
     //add an element to the given String array
     private static String[] addElement(String[] org, String added) {
          // Copies into an array one slot longer and puts the new value in the last slot, so
          // existing order is kept and the input array is never changed. A null array throws;
          // duplicates are not checked.
          String[] result = Arrays.copyOf(org, org.length+1);
          result[org.length] = added;
          return result;
     }
}
