/*
 * Static helpers that turn shift swap postings and two-party shift swap requests into table cells,
 * labels and skill links for web pages, and that adjust, compare and check swap items. Most add
 * methods read values from a posting or request, format them with a Localizer in a given time zone
 * and append one or more cells to a DefaultMultiColumnNodeData row, so the order in which a caller
 * invokes them decides the column order. Request helpers read index 0 and index 1 of the request's
 * parallel lists and stack the two values with createTwoRow, one line per side. Employee, schedule
 * and eligibility lookups go through ValidationUtil, RequestsMH and the shift swap request
 * manager, and several of these catch errors and return null, false or an empty list instead of
 * throwing.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManager;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.web.bbm.people.skill.PeopleSkillUtil;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.rm.IHavePageMessage;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmImageFileID;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Holds no state beyond the logger and string constants, so every method can be called from any
 * page without setup.
 */
public class SwapUtil {
    /**
     * Shared by adjustShiftSwapItemDates, canSwapWith and getOrgAssnsForWorkResDuringPeriod to
     * record caught exceptions.
     */
    private static Category LOG = Log.initCategory(SwapUtil.class.getName());

    /**
     * Prefix of the older onClick script used by createSkillPopupLink; the caller's ID string goes
     * straight after the opening quote of a JavaScript array literal.
     */
    private static final String SKILL_POPUP_FUNC_START = "pageMediator.popupAgentsSkills( new Array('";
    /**
     * Prefix of the newer script built in createSkillPopupLinkNew, which closes the array itself
     * and then appends two millisecond shift dates before the newer suffix.
     */
    private static final String SKILL_POPUP_FUNC_START_New = "pageMediator.popupAgentsSkillsNew( new Array('";
    /**
     * Closes the quoted last ID, the array and the call for the older script.
     */
    private static final String SKILL_POPUP_FUNC_END = "') );";
    /**
     * Closes only the call, because the newer script ends with numeric date arguments rather than
     * a quoted ID.
     */
    private static final String SKILL_POPUP_FUNC_END_New = ");";

    /**
     * Shift type value for a day off; every comparison against it in this class uses equals, so it
     * is case-sensitive.
     */
    private static final String TIME_OFF = "time-off";
    /**
     * Shift type value for a working shift; isShift compares it ignoring case, while both
     * addShiftDates overloads compare it with equals.
     */
    private static final String SHIFT = "shift";

    /**
     * Private so the class is only used through its static methods.
     */
    private SwapUtil() {
    }

    /* ===  add ShiftSwap Not Enabled Msg ==== */

    public static void addSSNotEnabledMsg(PageModel model) {
        // Queues the SHIFT_SWAP_NOT_ENABLED key from the RM web bundle on the model with a level
        // argument of 0, unlike the level 3 messages added in adjustShiftSwapItemDates.
        model.addPageMessage(0, "SHIFT_SWAP_NOT_ENABLED", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    /**
     * Decides whether an employee name is rendered as a skills link; it passes the user, the
     * employee ID and eOrgMap straight to PeopleSkillUtil and adds no rule of its own.
     */
    public static boolean isSkillLinkEnabled(User user, ID empID, Map eOrgMap) {
        return PeopleSkillUtil.isAuthToViewEmpSkillInfo(user, empID, eOrgMap);
    }

    /* === helper method: create a Skills popup link ===  */

    public static String createSkillPopupLink(
            User user,
            ID      empID,
            Map     eNameMap,
            Map     eOrgMap,
            String  empIDs,
            Localizer localizer )
    {
        // The name is looked up in eNameMap by employee ID and formatted by the localizer, so
        // eNameMap must hold an EmployeeName for every ID shown.
        EmployeeName empName = (EmployeeName) eNameMap.get(empID);
        String eNameDisplay = localizer.formatName(empName);
        String result = eNameDisplay;
        // Without permission the plain formatted name is returned; with it the name becomes an
        // active link whose onClick opens the older skills popup.
        if ( isSkillLinkEnabled(user, empID, eOrgMap) ) {
            String alt  = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "BBM_PEOPLE_SKILLS");
            // empIDs must already be shaped for the quoted array, for example "A" for one ID or
            // "A','B" for two, giving new Array('A','B').
            String onClickJS = SKILL_POPUP_FUNC_START + empIDs + SKILL_POPUP_FUNC_END;
            result = HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS);
        }
        return result;
    }

    /**
     * Convenience overload that adds the agent name cell with no instruction message.
     */
    public static void  addAgentName(   User userData,
                                        ShiftSwapPosting ssPosting,
                                        Map eNameMap,
                                        Map eOrgMap,
                                        Localizer localizer,
                                        DefaultMultiColumnNodeData row_data ) {
        addAgentName(userData, ssPosting,
                     eNameMap, eOrgMap, localizer, row_data, null);
    }

    /**
     * Appends exactly one cell with the posting employee's name, linked to the newer skills popup
     * when the user may view that employee's skills.
     */
    public static void  addAgentName(   User userData,
                                        ShiftSwapPosting ssPosting,
                                        Map eNameMap,
                                        Map eOrgMap,
                                        Localizer localizer,
                                        DefaultMultiColumnNodeData row_data,
                                        String      instructionMessage) {

        ID      empID = ssPosting.getEmployeeID();

        ShiftSwapItem item = ssPosting.getShiftSwapItem();

        // shift start time in milliseconds
        Date shiftDate = item.getStartDate();
        // Milliseconds since the epoch, the form in which the popup script receives shift dates.
        long shiftStartDate = shiftDate.getTime();

        String empIDStr = empID.toString();
        // A posting has a single employee, so the same start time fills both date arguments and
        // the ID string holds only this employee.
        String data = createSkillPopupLinkNew(userData, empID,
                                           eNameMap, eOrgMap,
                                           empIDStr, localizer,
                                           shiftStartDate, shiftStartDate,
                                           instructionMessage);
        row_data.add(data);
    }

    /**
     * Convenience overload that builds the two-name cell with no instruction message.
     */
    public static String createAgentNames(  User userData,
                                            ShiftSwapRequest ssRequest,
                                            Map eNameMap,
                                            Map eOrgMap,
                                            Localizer localizer)  {
        return createAgentNames(userData, ssRequest, eNameMap, eOrgMap, localizer, null);
    }

    /**
     * Builds one two-line cell with a name for each of the request's two employees; a null or
     * empty employee list gives an empty string, and otherwise the request needs at least two
     * employees and two items.
     */
    public static String createAgentNames(  User userData,
                                            ShiftSwapRequest ssRequest,
                                            Map eNameMap,
                                            Map eOrgMap,
                                            Localizer localizer,
                                            String instructionMessage) {
        List empIDList = ssRequest.getEmployees();

        if ((empIDList == null) || empIDList.isEmpty()) {
            return "";
        }

        ID      empID1 = (ID) empIDList.get(0);
        ID      empID2 = (ID) empIDList.get(1);

        // each employee is paired with the start date of the other employee's item
        List items = ssRequest.getShiftSwapItems();
        ShiftSwapItem item1 = (ShiftSwapItem)items.get(0);
        ShiftSwapItem item2 = (ShiftSwapItem)items.get(1);

        // Keyed by each item's employee ID so the lookup below is right whatever order
        // getEmployees and getShiftSwapItems use; for example, if item 0 belongs to B and starts
        // at 09:00 and item 1 belongs to A and starts at 13:00, then B maps to 13:00 and A maps to
        // 09:00.
        Map map  = new HashMap();
        ID item1empId = item1.getEmployeeID();
        ID item2empId = item2.getEmployeeID();
        map.put(item1empId,item2.getStartDate());
        map.put(item2empId,item1.getStartDate());

        // Both links receive the two dates in the same order, first employee first, so the popup
        // always sees the pair the same way.
        long empID1ShiftDate = ((Date) map.get(empID1)).getTime();
        long empID2ShiftDate = ((Date) map.get(empID2)).getTime();
        String sLink1 = "";
        String sLink2 = "";

        // The combined ID string is used only when the user may view both employees' skills;
        // otherwise each link carries only its own ID, so neither popup lists an employee outside
        // the user's view.
        if ( isSkillLinkEnabled(userData, empID1, eOrgMap) &&
             isSkillLinkEnabled(userData, empID2, eOrgMap) ) {
            // With IDs A and B this yields "A','B", which the script prefix and suffix wrap into a
            // two-element array.
            String empIDStr = empID1 + "','" + empID2;

            sLink1 = createSkillPopupLinkNew(userData, empID1, eNameMap, eOrgMap,
                    empIDStr, localizer, empID1ShiftDate, empID2ShiftDate);

            // Only the second name carries the instruction message, so it appears once for the
            // whole cell.
            sLink2 = createSkillPopupLinkNew(userData, empID2, eNameMap, eOrgMap,
                    empIDStr, localizer, empID1ShiftDate, empID2ShiftDate,
                    instructionMessage);
        } else {

            sLink1 = createSkillPopupLinkNew(userData, empID1, eNameMap, eOrgMap,
                    empID1.toString(), localizer, empID1ShiftDate, empID2ShiftDate);

            sLink2 = createSkillPopupLinkNew(userData, empID2, eNameMap, eOrgMap,
                    empID2.toString(), localizer, empID1ShiftDate, empID2ShiftDate,
                    instructionMessage);
        }
        // Stacks the two names as two unbroken lines in one cell, first employee on top.
        return createTwoRow(sLink1, sLink2);
    }

    /**
     * Appends three cells in this order: display start date, start time and end time; a time-off
     * posting shows the Day and Off labels in place of the two times.
     */
    public static void addShiftDates(ShiftSwapPosting ssPosting,
                              Localizer localizer,
                              TimeZone tz,
                              ResourceBundle bundle,
                              DefaultMultiColumnNodeData row_data) {

        String      dayLabel = localizer.i18n(bundle, "DAY");
        String      offLabel = localizer.i18n(bundle, "OFF");

        // add date
        Date startDate = ssPosting.getDisplayStartDate();
        // The no-wrap style keeps the formatted date on one line in the table.
        DateWrapper dw = new DateWrapper(startDate, localizer, tz, "DATE_FORMAT");
        row_data.add(dw, "white-space: nowrap;");

        // add shift start/end or "Day","Off"
        Date endDate = ssPosting.getEndDate();
        String shiftType = ssPosting.getShiftSwapItem().getShiftType();
        if ( TIME_OFF.equals(shiftType) ) {
            row_data.add(dayLabel);
            row_data.add(offLabel);
        }
        else {
            row_data.add(timeSecs(startDate, localizer, tz));
            // Times use the seconds pattern through timeSecs, and the end time comes from
            // getEndDate while the start uses the display start date.
            row_data.add(timeSecs(endDate, localizer, tz));
        }
    }

    /**
     * Appends three cells in this order: date, start and end, each holding two lines, the index 0
     * side on top and the index 1 side below.
     */
    public static void addShiftDates(ShiftSwapRequest ssRequest,
                              ResourceBundle bundle,
                              Localizer localizer, TimeZone tz,
                              DefaultMultiColumnNodeData row_data) {

        String      dayLabel = localizer.i18n(bundle, "DAY");
        String      offLabel = localizer.i18n(bundle, "OFF");

        // add date
        Date startDate1 = (Date) ssRequest.getDisplayStartDates().get(0);
        Date startDate2 = (Date) ssRequest.getDisplayStartDates().get(1);

        // When one side is time off and the other a shift, the time-off side borrows the shift
        // side's display start date, so both lines of the date cell show the shift's date; for
        // example, time off at index 0 and a shift on a later date at index 1 show that later date
        // twice.
        if (TIME_OFF.equals(ssRequest.getShiftTypes().get(0)) &&
            SHIFT.equals(ssRequest.getShiftTypes().get(1)))   {
            startDate1 = startDate2;
        }
        else if (SHIFT.equals(ssRequest.getShiftTypes().get(0)) &&
                 TIME_OFF.equals(ssRequest.getShiftTypes().get(1)) ) {
            startDate2 = startDate1;
        }

        // Both lines of the date cell use the DATE_FORMAT pattern.
        row_data.add(format(startDate1, startDate2, localizer, tz, "DATE_FORMAT"));

        // add shift start/end or "Day","Off"
        Date endDate1 = (Date) ssRequest.getEndDates().get(0);
        Date endDate2 = (Date) ssRequest.getEndDates().get(1);

        String shiftType1 = (String) ssRequest.getShiftTypes().get(0);
        String shiftType2 = (String) ssRequest.getShiftTypes().get(1);

        // if one is time off and one is shift, time off comes first
        if (TIME_OFF.equals(shiftType1) &&
            SHIFT.equals(shiftType2) ) {
            // Only the shift side's own times are shown here; the time-off side's start and end
            // dates are not used in this case.
            row_data.add(dayLabel + "<br>" + timeSecs(startDate2, localizer, tz));
            row_data.add(offLabel + "<br>" + timeSecs(endDate2, localizer, tz));
        }

        // if one is shift and one is time off, shift comes first
        else if (SHIFT.equals(shiftType1) &&
                 TIME_OFF.equals(shiftType2) ) {
            // Mirrors the case above with the shift at index 0, so its times go on the top line
            // and the labels below.
            row_data.add(timeSecs(startDate1, localizer, tz) + "<br>" + dayLabel);
            row_data.add(timeSecs(endDate1, localizer, tz) + "<br>" + offLabel);
        }

        else {
            // Any other combination, including two shifts, two time-off items or unmatched type
            // strings, shows both sides as times in the TIME_FORMAT pattern, without seconds.
            row_data.add(format(startDate1, startDate2, localizer, tz, "TIME_FORMAT"));
            row_data.add(format(endDate1, endDate2, localizer, tz, "TIME_FORMAT"));
        }
    }

    /**
     * Returns a one-line summary of one item: a time-off item gives only its display start date,
     * and any other type gives the date, the start time and the end time joined as date, a space,
     * start, a dash and end.
     */
    public static String formatShiftDate( ShiftSwapItem ssItem, Localizer localizer, TimeZone tz) {

        String result = "";
        String    shiftType = ssItem.getShiftType();
        Date    startDate = ssItem.getDisplayStartDate();

        if ( TIME_OFF.equals(shiftType) ) {
            result = localizer.formatDate(startDate, tz, "DATE_FORMAT");

        } else {
            Date    endDate = ssItem.getEndDate();
            // The date and the start time both come from the display start date, and only the end
            // time comes from getEndDate.
            result = localizer.formatDate(startDate, tz, "DATE_FORMAT") + " " +
                            localizer.formatDate(startDate, tz, "TIME_FORMAT") +
                            "-" +
                            localizer.formatDate(endDate, tz, "TIME_FORMAT");
        }

        return result;
    }




    /**
     * Appends one no-wrap cell holding the posting's expiration as a date followed by a time.
     */
    public static void addPostExpirationDate(ShiftSwapPosting ssPosting,
                                      Localizer localizer,
                                      TimeZone tz,
                                      DefaultMultiColumnNodeData        row_data) {

        Date expireDate = ssPosting.getExpirationDate();
        DateWrapper dw = new DateWrapper(expireDate, localizer, tz,
                                          "DATE_FORMAT", "TIME_FORMAT");
        row_data.add(dw, "white-space: nowrap;");
    }

    /**
     * Appends one two-line cell with each side's expiration date and time, using the seconds time
     * pattern unlike the posting overload.
     */
    public static void addPostExpirationDate(ShiftSwapRequest ssRequest,
                                      Localizer localizer,
                                      TimeZone tz,
                                      DefaultMultiColumnNodeData        row_data) {

        Date expireDate1 = (Date) ssRequest.getExpirationDates().get(0);
        Date expireDate2 = (Date) ssRequest.getExpirationDates().get(1);

        row_data.add(formatDateTime( expireDate1, expireDate2,
                                          localizer, tz, "DATE_FORMAT", "TIME_SEC_FORMAT"));
    }


   /**
    * Appends one yes or no cell taken from the posting's negotiation flag.
    */
   public static void addConfirmData(ShiftSwapPosting ssPosting,
                           Localizer      localizer,
                           DefaultMultiColumnNodeData   row_data) {

        String data = localizer.formatYesNo( ssPosting.getNegotiation() );
        row_data.add(data);
    }


    /**
     * Appends one yes or no cell for the posting's partial flag.
     */
    public static void addIsPartial(ShiftSwapPosting ssPosting,
                           Localizer      localizer,
                           DefaultMultiColumnNodeData   row_data) {

        String data = localizer.formatYesNo( ssPosting.getIsPartial() );
        row_data.add(data);
    }

    /**
     * Appends one cell with each item's partial flag as yes or no, first item on top; the lines
     * are joined with a plain break rather than createTwoRow.
     */
    public static void addIsPartialData(ShiftSwapRequest ssRequest,
                           Localizer      localizer,
                           DefaultMultiColumnNodeData   row_data) {

        // Wrapping in Boolean and unwrapping again leaves the value unchanged; it only feeds
        // formatYesNo a primitive.
        Boolean b1 = new Boolean( ssRequest.getShiftSwapItems().
                              get(0).getIsPartial());
        Boolean b2 = new Boolean( ssRequest.getShiftSwapItems().
                              get(1).getIsPartial());

        String data = localizer.formatYesNo(b1.booleanValue()) +
                      "<br>" +
                      localizer.formatYesNo(b2.booleanValue());

         row_data.add(data) ;
    }


    /**
     * Appends one cell with both sides' negotiation flags as yes or no; the request's negotiations
     * list must hold Boolean values at index 0 and 1.
     */
    public static void addConfirmData(ShiftSwapRequest ssRequest,
                           Localizer      localizer,
                           DefaultMultiColumnNodeData   row_data)    {

        Boolean b1 = (Boolean) ssRequest.getNegotiations().get(0);
        Boolean b2 = (Boolean) ssRequest.getNegotiations().get(1);

        String data = localizer.formatYesNo(b1.booleanValue()) +
                      "<br>" +
                      localizer.formatYesNo(b2.booleanValue());

         row_data.add(data) ;
    }

    /**
     * Appends one cell with each employee's start time as a date, first item's employee on top;
     * the cell is always added, blank when a value is missing.
     */
    public static void addSeniorityData(ShiftSwapRequest ssRequest,
                       Localizer      localizer,
                       DefaultMultiColumnNodeData  row_data, TimeZone tz) {

        ID employeeID1 = ssRequest.getShiftSwapItems().
                                  get(0).getEmployeeID();
        ID employeeID2 = ssRequest.getShiftSwapItems().
                                  get(1).getEmployeeID();

        String data = "&nbsp;";

        // A blank cell (&nbsp;) is added whenever either ID or employee is missing, so the column
        // is always filled.
        if ((employeeID1 != null) && (employeeID2 != null))  {

            // Uses the basic lookup, which returns null on any failure, so a failed lookup falls
            // through to the blank cell instead of throwing.
            Employee emp1 = getBasicEmployee(employeeID1);
            Employee emp2 = getBasicEmployee(employeeID2);

            if ((emp1 != null) && (emp2 != null)) {
                Date date1 = emp1.getStartTime();
                Date date2 = emp2.getStartTime();

                // String concatenation calls each DateWrapper's toString, so the cell holds the
                // formatted text rather than a wrapper object.
                data = new DateWrapper(date1, localizer, tz, "DATE_FORMAT") +
                                       "<br>" +
                       new DateWrapper(date2, localizer, tz, "DATE_FORMAT");
            }
        }

        row_data.add(data);
    }


    /**
     * Appends one cell with both employees' ranks, first item's employee on top, or a blank cell
     * when an ID is missing or a lookup fails.
     */
    public static void addRankData(ShiftSwapRequest ssRequest,
                       Localizer      localizer,
                       DefaultMultiColumnNodeData  row_data) {

        ID employeeID1 = ssRequest.getShiftSwapItems().
                                  get(0).getEmployeeID();
        ID employeeID2 = ssRequest.getShiftSwapItems().
                                  get(1).getEmployeeID();

        String data = "&nbsp;";

        if ((employeeID1 != null) && (employeeID2 != null))  {

            // Detail level 2 is requested here, while the seniority cell uses the basic level 1
            // lookup.
            Employee emp1 = getEmployee(employeeID1, 2);
            Employee emp2 = getEmployee(employeeID2, 2);

            if ((emp1 != null) && (emp2 != null)) {
                int rank1 = emp1.getRank();
                int rank2 = emp2.getRank();
                data = rank1 + "<br>" + rank2;
            }
        }

        row_data.add(data);
    }

    /**
     * Any exception from the lookup is caught and discarded and null is returned, so callers must
     * treat null as both not found and failed.
     */
    public static Employee getEmployee(ID empID, int detailLevel) {
        Employee emp = null;
        try {
            emp = ValidationUtil.getEmployeeByID(empID, null, detailLevel);
         }
         catch (Exception e) {}
         return emp;
    }

    /**
     * Same as getEmployee with detail level 1, passed as a long, and the same null-on-failure
     * rule.
     */
    public static Employee getBasicEmployee(ID empID) {
        Employee emp = null;
        try {
            emp = ValidationUtil.getEmployeeByID(empID, null, 1L);
         }
         catch (Exception e) {}
         return emp;
    }


    /**
     * Appends one centered cell with an icon for a one-way or two-way swap type, matched
     * case-sensitively; any other value, null included, leaves the cell centered but empty.
     */
    public static void addSwapTypeImage(String     swapType,
                               ResourceBundle bundle,
                               Localizer      localizer,
                               DefaultMultiColumnNodeData   row_data,
                               boolean isAccessibilityComplianceMode) {

        String      swapImage = "";
        // Accessibility mode switches on both keyboard tab focus and the ARIA tooltip together;
        // outside it both stay off.
        boolean isTabbable = isAccessibilityComplianceMode;
        boolean useAriaTooltip = isAccessibilityComplianceMode;

        if ( "one-way".equals(swapType) ) {
            String alt = localizer.i18n(bundle, "SWAPTYPE_ONEWAY");
            swapImage = HtmlUtil.imageTag(null, RmImageFileID.SWAP_BOARD_ONEWAY, null, null,
                                        alt, null, null, true, null, isTabbable, useAriaTooltip);
        }
        else if ( "two-way".equals(swapType) ) {
            String alt = localizer.i18n(bundle, "SWAPTYPE_TWOWAY");
            swapImage = HtmlUtil.imageTag(null, RmImageFileID.SWAP_BOARD_TWOWAY, null, null,
                                        alt, null, null, true, null, isTabbable, useAriaTooltip);
        }

        String data = "<center>" + swapImage + "</center>";
        row_data.add( data );
    }

    /**
     * Convenience overload with accessibility mode off.
     */
    public static void addSwapTypeImage(String     swapType,
                               ResourceBundle bundle,
                               Localizer      localizer,
                               DefaultMultiColumnNodeData   row_data) {
        addSwapTypeImage(swapType, bundle, localizer, row_data, false);
    }

    /**
     * Joins two values as two lines that each stay unbroken; for example "A" and "B" give
     * <nobr>A</nobr><br><nobr>B</nobr>.
     */
    public static String createTwoRow(String item1, String item2) {
        return  "<nobr>" + item1 + "</nobr><br><nobr>" + item2 + "</nobr>";
    }

     /**
      * Formats a time with seconds using the TIME_SEC_FORMAT pattern key.
      */
     private static String timeSecs(Date date, Localizer localizer, TimeZone tz) {
        return localizer.formatDate(date, tz, "TIME_SEC_FORMAT");
    }

    /**
     * Formats both dates with the same pattern key and stacks them with createTwoRow.
     */
    private static String format(Date date1, Date date2, Localizer localizer,
                                       TimeZone tz, String patternKey) {
        String d1 = localizer.formatDate(date1, tz, patternKey);
        String d2 = localizer.formatDate(date2, tz, patternKey);
        return createTwoRow(d1, d2);
    }

    /**
     * Formats each date with both a date pattern and a time pattern, then stacks them with
     * createTwoRow.
     */
    private static String formatDateTime(Date date1, Date date2, Localizer localizer,
                                       TimeZone tz, String datePatternKey, String timePatternKey) {
        String d1 = localizer.formatDate( date1, tz, datePatternKey, timePatternKey );
        String d2 = localizer.formatDate( date2, tz, datePatternKey, timePatternKey );
        return createTwoRow(d1, d2);
    }

    /**
     * Case-sensitive check of an item's shift type against the time-off value.
     */
    public static boolean isTimeOffShift(ShiftSwapItem item) {
        String shiftType = item.getShiftType();
        return TIME_OFF.equals(shiftType);
    }

    /**
     * Same case-sensitive time-off check for a bare shift type string.
     */
    public static boolean isTimeOffShift(String shiftType) {
        return TIME_OFF.equals(shiftType);
    }

    /**
     * Case-insensitive, so "Shift" and "SHIFT" both count as a shift here.
     */
    public static boolean isShift(ShiftSwapItem item) {
        return SHIFT.equalsIgnoreCase(item.getShiftType());
    }

    public static boolean isShift(String shiftType) {
        return SHIFT.equalsIgnoreCase(shiftType);
    }

    /**
     * Case-insensitive, unlike the exact match in addSwapTypeImage.
     */
    public static boolean isOneWay(String swapType) {
        return "one-way".equalsIgnoreCase(swapType);
    }

    public static boolean isTwoWay(String swapType) {
        return "two-way".equalsIgnoreCase(swapType);
    }

    /**
     * Resets an item's start and end to fit the selected date: a shift item needs a shift
     * assignment event that day and copies its times, while a time-off item needs no event and
     * takes the whole day. It returns whether the item was updated, and on failure adds a level 3
     * page message instead of throwing.
     */
    public static boolean adjustShiftSwapItemDates( ShiftSwapItem item,
                                                    Date selectedDate,
                                                    Localizer localizer,
                                                    TimeZone tz,
                                                    IHavePageMessage model) {

        boolean success = true;

        try {
            ID empID = item.getEmployeeID();
            // The event is looked up for the item's employee on the selected date in the given
            // time zone; whether one exists decides success for both item kinds, in opposite ways.
            Event event = RequestsMH.findShiftAssignmentEvent(empID, selectedDate, tz);

            boolean isTimeOffShift = isTimeOffShift(item);

            success = isTimeOffShift ? adjustShiftSwapItemForDayOff(item, selectedDate, tz, event)
                                   : adjustShiftSwapItemForShift(item, event);

            // no matching shift or day off on the selected date
            if ( !success ) {
                String rbKey = isTimeOffShift ? "NO_DAYOFF_ON_DATE" : "NO_SHIFT_ON_DATE";
                // The selected date is formatted with the date pattern and passed as the message
                // argument.
                String[] args = { localizer.formatDate(selectedDate, tz, "DATE_FORMAT") };
                model.addPageMessage(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle", args);
            }
         }
         catch (Exception ex) {
             // Any exception, from the lookup or the adjustment, yields false, a logged error and
             // a generic page message, so callers only ever see the boolean.
             success = false;
             LOG.l7dError("ERROR_FINDING_SHIFT", ex);
             model.addPageMessage(3, "ERROR_FINDING_SHIFT", "com.obritix.web.rm.l10n.RmWebBundle");

         }

         return success;
    }

    /**
     * Succeeds only when an event is given; the event is cast to ShiftAssignment, so it must be
     * one, and the start comes from its display start time while the end is the event's own end
     * time.
     */
    public static boolean adjustShiftSwapItemForShift( ShiftSwapItem item,
                                                       Event event ) {
        boolean success = (event != null);

        if ( success ) {
            item.setStartDate(ScheduleViewUtil.getDisplayStartTime((ShiftAssignment)event));
            item.setEndDate(event.getEndTime());
        }

        return success;
    }

    /**
     * Succeeds only when no event was found, meaning the employee has nothing scheduled that day;
     * the item then spans from the day's start to the day's end in the given time zone.
     */
    public static boolean adjustShiftSwapItemForDayOff( ShiftSwapItem item,
                                                        Date selectedDate,
                                                        TimeZone tz,
                                                        Event event ) {
        boolean success = (event == null);
        if ( success ) {
            Date dayStart = DateTimeUtil.getDayStart(selectedDate, tz);
            Date dayEnd = DateTimeUtil.getDayEnd(selectedDate, tz);

            item.setStartDate(dayStart);
            item.setEndDate(dayEnd);
        }
        return success;
    }

    /**
     * Builds a toolbar menu headed by the localized shift swap title with two popup buttons,
     * posting form first and request form second, each with the flag set to true.
     */
    public static DialogToolbarMenuPC createShiftSwapMenu(RequestContext context, ToolbarPC toolbar, String name) {
        DialogToolbarMenuPC newSwapMenuPC = new DialogToolbarMenuPC(context, toolbar);
        newSwapMenuPC.setName(name);

        Localizer localizer = context.getLocalizer();
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        String title = localizer.i18n(bundle, "REQUEST_TYPE_SHIFT_SWAP");
        newSwapMenuPC.setHeader(title);

        newSwapMenuPC.addPopupWindowButton("POPUP_SWAPBOARD_POSTING_FORM_ACTION",
                                            localizer.i18n(bundle, "CREATE_NEW_POSTING"),
                                            true);
        newSwapMenuPC.addPopupWindowButton("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION",
                                            localizer.i18n(bundle, "CREATE_NEW_REQUEST"),
                                            true);

        return newSwapMenuPC;
    }

    /**
     * Picks the other party's item and returns true when that item's negotiation flag is false. If
     * the ID matches item 1 only, item 0 is checked; if it matches item 0, or neither item, item 1
     * is checked.
     */
    public static boolean canUserSubmitShiftSwapToManager(ID      employeeId, ShiftSwapRequest ssRequest){
       List ssItems = ssRequest.getShiftSwapItems();
       ShiftSwapItem ssItem1 = (ShiftSwapItem)ssItems.get(0);
       ShiftSwapItem ssItem2 = (ShiftSwapItem)ssItems.get(1);
       if(!employeeId.equals(ssItem1.getEmployeeID())&&employeeId.equals(ssItem2.getEmployeeID()))
           ssItem2 = ssItem1;
       return !ssItem2.getNegotiation();
    }

    /**
     * Convenience overload that builds the newer skill link with no instruction message.
     */
    public static String createSkillPopupLinkNew(
                                                User user,
                                                ID emp1ID, Map eNameMap, Map eOrgMap,
                                                String empIDs, Localizer localizer,
                                                long emp1ShiftDate, long emp2ShiftDate) {
        return   createSkillPopupLinkNew( user, emp1ID, eNameMap, eOrgMap,
                                          empIDs, localizer,
                                          emp1ShiftDate, emp2ShiftDate, null);
    }
    /**
     * Same name lookup and permission check as createSkillPopupLink, but the onClick uses the
     * newer script with two shift dates, and a non-empty instruction message is passed on to the
     * link.
     */
    public static String createSkillPopupLinkNew(
                                                User user,
                                                ID emp1ID, Map eNameMap, Map eOrgMap,
                                                String empIDs, Localizer localizer,
                                                long emp1ShiftDate, long emp2ShiftDate,
                                                String instructionMessage) {

        EmployeeName empName = (EmployeeName) eNameMap.get(emp1ID);
        String eNameDisplay = localizer.formatName(empName);
        String result = eNameDisplay;
        if ( isSkillLinkEnabled(user, emp1ID, eOrgMap) ) {
            String alt  = localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "BBM_PEOPLE_SKILLS");
            // With empIDs "A','B" and dates 1000 and 2000 this yields
            // pageMediator.popupAgentsSkillsNew( new Array('A','B'),1000,2000);.
            String onClickJS = SKILL_POPUP_FUNC_START_New + empIDs + "')," +
                               emp1ShiftDate + "," + emp2ShiftDate + SKILL_POPUP_FUNC_END_New;

            if (!StringUtil.isEmpty(instructionMessage)) {
                result = HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS, instructionMessage);
            } else {
                result = HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS);
            }
        }
        return result;
    }

    /**
     * Returns the given employee's item first and the other item second; when the ID matches
     * neither item, item 1 is returned first.
     */
    public static Pair<ShiftSwapItem, ShiftSwapItem>  getEmployeeItems(
                                        ShiftSwapRequest ssRequest,
                                        ID employeeID) {

        List<ShiftSwapItem> ssItems = ssRequest.getShiftSwapItems();

        ShiftSwapItem ssItem1 = ssItems.get(0);
        ShiftSwapItem ssItem2 = ssItems.get(1);

        if ( employeeID.equals(ssItem1.getEmployeeID())) {
            return new Pair<ShiftSwapItem, ShiftSwapItem>(ssItem1, ssItem2);
        } else {
            return new Pair<ShiftSwapItem, ShiftSwapItem>(ssItem2, ssItem1);
        }
    }

    /**
     * Gets the negotiation counts of the employees in a shift swap/give away request
     *
     * @param localizer The localizer
     * @param request The ShiftSwapRequest
     * @return The counts, the first employee in the request gets
     * put in the first part of the pair with the second employee getting put in the second part
     * @throws RemoteException
     * @throws CoreException
     */
    public static Pair<Integer,Integer> getNegotiationCounts(Localizer localizer, ShiftSwapRequest request)
            throws RemoteException, CoreException {

        ID emp1ID = request.getFirstEmployeeID();
        ID emp2ID = request.getSecondEmployeeID();
        int emp1Count = 0, emp2Count = 0;

        // Audit notes are compared for exact equality with the localized UPDATED text, so only
        // entries whose note matches that text in this localizer's language are counted.
        String sUpdatedNote = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "UPDATED");
        Map<ID, User> userMap = RequestsMH.getUserMapForRequest(request);
        Collection<RequestAuditTrail> auditTrails = request.getAuditTrail();

        // An entry counts only when its note matches and its user is found in the request's user
        // map; the user's employee ID is tested against the first employee, then the second, and
        // any other entry is ignored.
        for (RequestAuditTrail rat: auditTrails){
            User user = userMap.get(rat.getBpUserId());
            if (rat.getNote().equals(sUpdatedNote) && user != null){
               ID employeeID = user.getEmployeeID();
               if (employeeID.equals(emp1ID)){
                   emp1Count++;
               } else if (emp2ID.equals(employeeID)){
                   emp2Count++;
               }
            }
        }
        return new Pair<Integer,Integer>(emp1Count, emp2Count);
    }

    /**
     * True only when withdraw info exists and its status equals withdraw-negotiation, ignoring
     * case.
     */
    public static boolean isWithdrawalNegotiation(ShiftSwapRequest request){
        return (request.getWithdrawInfo() != null && request.getWithdrawInfo().getRequestStatus().equalsIgnoreCase( "withdraw-negotiation"));
    }

    /**
     * Get the earliest shift start date of a one way swap
     * @param isSwapOutPartial A flag indicating if we're doing a partial shift swap out
     * @param swapOutPartialStartDate The partial swap out start date
     * @param swapOutStartDate The full swap out start date
     * @return The earliest shift start date, or the current date if none is set
     */
    public static Date getEarliestDateOneWay(boolean isSwapOutPartial,
                                        Date swapOutPartialStartDate, Date swapOutStartDate){

        Date earliestDate;

        if (isSwapOutPartial){
            earliestDate = swapOutPartialStartDate;
        } else {
            earliestDate = swapOutStartDate;
        }
        // A null chosen date is replaced by the current time when this is called.
        return earliestDate != null ? earliestDate : new Date();
    }

    /**
     * Get the earliest shift start date of a Two way swap
     * @param isSwapOutPartial A flag indicating if we're doing a partial shift swap out
     * @param isSwapInPartial A flag indicating if we're doing a partial shift swap in
     * @param partialSwapOutStartDate The partial swap out start date
     * @param partialSwapInStartDate The partial swap in start date
     * @param swapOutDate The full swap out start date
     * @param swapInDate The full swap in start date
     * @return The earliest shift start date
     */
    public static Date getEarliestDateTwoWay(boolean isSwapOutPartial,
                                       boolean isSwapInPartial,
                                       Date partialSwapOutStartDate,
                                       Date partialSwapInStartDate,
                                       Date swapOutDate,
                                       Date swapInDate){

        Date earliestDate;

        // When neither side is partial, the two full dates are compared; otherwise
        // getEarliestDatePartial picks the partial or the full date for each side before
        // comparing.
        if ( !isSwapOutPartial && !isSwapInPartial ){
            earliestDate  = getEarliestDateFull(swapOutDate, swapInDate);
        } else {
            earliestDate = getEarliestDatePartial(isSwapOutPartial, isSwapInPartial,
                                                  partialSwapOutStartDate, partialSwapInStartDate,
                                                  swapOutDate, swapInDate);
        }
        // The partial path can return null, which becomes the current time here.
        return earliestDate != null ? earliestDate : new Date();
    }

    /**
     * Get the earliest shift of two full swap events
     * @param swapOut The swap out value
     * @param swapIn The swap in value
     * @return The earliest of the two full shift swaps
     */
    public static Date getEarliestDateFull(Date swapOut, Date swapIn){

        // Missing dates become the current time before the comparison, so a null side competes as
        // now; equal dates return swapIn.
        Date date1 = swapOut != null ? swapOut : new Date();
        Date date2 = swapIn != null ? swapIn : new Date();

        if (date1.before(date2)){
            return date1;
        } else {
            return date2;
        }
    }

    /**
     * Get the earliest shift among two events where at least
     * one event is a partial swap.
     * @param isSwapOutPartial Flag to indicate if the swap out event is partial
     * @param isSwapInPartial Flag to indicate if the swap in event is partial
     * @param partialSwapOutStartDate The partial swap out start date
     * @param partialSwapInStartDate The partial swap in start date
     * @param swapOutDate The swap out start date of a full swap
     * @param swapInDate The swap in start date of a full swap
     * @return The swap out date if both are set and it is earlier, otherwise the swap in date
     */
    public static Date getEarliestDatePartial(boolean isSwapOutPartial,
                                              boolean isSwapInPartial,
                                              Date partialSwapOutStartDate,
                                              Date partialSwapInStartDate,
                                              Date swapOutDate,
                                              Date swapInDate){
        // Each side uses its partial start date when that side is partial, and its full date
        // otherwise.
        Date date1;
        if ( isSwapOutPartial ){
            date1 = partialSwapOutStartDate;
        } else {
            date1 = swapOutDate;
        }

        Date date2;
        if ( isSwapInPartial ){
            date2 = partialSwapInStartDate;
        } else {
            date2 = swapInDate;
        }

        // If either side is null, date2 is returned as is, which may itself be null; for example,
        // date1 set and date2 null returns null, which getEarliestDateTwoWay turns into now.
        if (date1 != null && date2 != null && date1.before(date2)){
            return date1;
        } else {
            return date2;
        }
    }

    /**
     * Checks whether the first employee can swap with the second employee
     * @param employeeID The first employee in the swap, or the swap out employee
     * @param employeeID2 The second employee in the swap
     * @param effectiveDate The effective date used for the second employee's eligibility
     * @return true if the second employee is among those the first one can swap with
     */
    public static boolean canSwapWith(ID employeeID, ID employeeID2, Date effectiveDate) {
        // Asks the request manager for everyone the first employee can swap with on the effective
        // date and scans that list for the second ID; a match returns true at once.
        RmManagerFactory rmf = RmManagerFactory.getInstance();
        try {
            ShiftSwapRequestManager ssrm = rmf.getShiftSwapRequestManager();
            List<Employee> empList = (List<Employee>) ssrm.getEmployeesOneCanSwapWith(employeeID, effectiveDate);
            for (Employee emp: empList){
                if (emp.getID().equals(employeeID2)){
                    return true;
                }
            }
        } catch (Exception e){
            LOG.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Delegates to the request manager for the employee's organization assignments between start
     * and end.
     */
    public static Collection<WorkResourceAssignment> getOrgAssnsForWorkResDuringPeriod(ID employeeID,
                                                                          Date start,
                                                                          Date end) {
        RmManagerFactory rmf = RmManagerFactory.getInstance();
        try {
            ShiftSwapRequestManager ssrm = rmf.getShiftSwapRequestManager();
            return ssrm.getOrgAssnsForWorkResDuringPeriod(employeeID,start,end);
        } catch (Exception e){
            LOG.error(e.getMessage(), e);
        }
        return new ArrayList<WorkResourceAssignment>();
    }


}
