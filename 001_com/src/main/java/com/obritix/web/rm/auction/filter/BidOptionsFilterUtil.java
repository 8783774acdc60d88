/*
 * Turns a shift-bid auction's BidOptionsFilter into two things: a localized HTML summary of the
 * chosen criteria, and an RmFilterChain of shift, activity and skill filter links for the back
 * end. Both getFilterString and createFilterChain read the same filter keys through getInt,
 * getFloat, getID, getBool and getList, and both treat -1 as "criterion not set". Names for
 * templates, shifts, activities and skills are looked up through the model handlers. The same
 * choice codes drive both outputs: 0 equal, 1 minimum, 2 maximum, 3 range. Small HTML table
 * helpers and lookups (organizations, supervisor flag, the skill-restriction rule check) complete
 * the class, and all of it is static with no mutable state.
 */
package com.obritix.web.rm.auction.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.SameSkillsMatchBidSchedValidationRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidation;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.ActivityFilterLink;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.DateTimeFilterLink;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.RmFilterChain;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.ShiftFilterLink;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.SizeFilterLink;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.SkillFilterLink;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.setup.autoprocessing.AutoProcessingModelHandler;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Every member is static and the only fields are constant strings, so calls share no state and
 * need no instance or call order.
 */
public class BidOptionsFilterUtil {

    private static final String EMPTY = "";
    private static final String SPACE = " ";
    private static final String NBSP = "&nbsp;";
    /**
     * Indentation unit for summary lines: one TAB indents a criterion line, and two TABs indent
     * its nested "match" line.
     */
    public static final String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;";
    protected static final String ROW_HEIGHT = "18";
    public static final String IS_SKILLED_SP_KEY = "IS_SKILLED_SP_KEY";

    // some HTML helper methods
    public static String toJSArray(String[] buds) {
        // Builds a JavaScript array literal by quoting each element with single quotes, so
        // {"a","b"} becomes "['a', 'b']". A null array yields "[]".
        StringBuffer sb = new StringBuffer(200);
        sb.append("[");
        if (buds != null) {
            for (int i = 0; i < buds.length; i++) {
                sb.append("'").append(buds[i]).append("'");
                // The separator goes only between elements, so the last element is not followed by
                // ", ".
                if (i < buds.length - 1) {
                    sb.append(", ");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Needs at least two items, and a shorter array throws ArrayIndexOutOfBoundsException.
     * items[0] goes in an unstyled 30% cell and items[1] in a cell with the given CSS class. A 1x3
     * spacer row follows the content.
     */
    public static String wrapInTable1Row2Col(String style, String[] items) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" align=\"left\" >");
        sb.append("<tr><td width=\"30%\" nowrap>");
        sb.append(items[0]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(items[1]);
        sb.append("</td></tr>");
        sb.append("<tr><td>" + HtmlUtil.makeSpacerHtml(1, 3) + "</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Needs four items, laid out as two rows of two. Only the first cell, items[0], is left
     * without the style class; the other three get it. A spacer row closes the table as in the
     * one-row version.
     */
    public static String wrapInTable2Row2Col(String style, String[] items) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" height=\"0%\" align=\"left\" >");
        sb.append("<tr><td width=\"30%\" nowrap>");
        sb.append(items[0]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(items[1]);
        sb.append("</td></tr>");
        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(items[2]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(items[3]);
        sb.append("</td></tr>");
        sb.append("<tr><td>" + HtmlUtil.makeSpacerHtml(1, 3) + "</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Needs five items. The first row has three cells (30%, 40% and 30% wide). The second row has
     * only two cells, items[3] and items[4], so it is one cell shorter than the first.
     */
    public static String wrapInTable2Row3Col(String style, String[] itmes) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" align=\"left\" >");
        sb.append("<tr><td width=\"30%\">");
        sb.append(itmes[0]);
        sb.append("</td><td width=\"40%\" class=\"" + style + "\" nowrap>");
        sb.append(itmes[1]);
        sb.append("</td><td width=\"30%\" class=\"" + style + "\" nowrap>");
        sb.append(itmes[2]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[3]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[4]);
        sb.append("</td></tr>");
        sb.append("<tr><td>" + HtmlUtil.makeSpacerHtml(1, 3) + "</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Needs five items, in rows of two, two and one cells. items[4] sits alone in the third row,
     * and the spacer row follows.
     */
    public static String wrapInTable3Row2Col(String style, String[] itmes) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" align=\"left\" >");
        sb.append("<tr><td width=\"30%\">");
        sb.append(itmes[0]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[1]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[2]);
        sb.append("</td><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[3]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[4]);
        sb.append("</td></tr>");
        sb.append("<tr><td>" + HtmlUtil.makeSpacerHtml(1, 3) + "</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Single-row form of the 30/40/30 layout, which needs three items, followed by the spacer row.
     */
    public static String wrapInTable1Row3Col(String style, String[] items) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" align=\"left\" >");
        sb.append("<tr><td width=\"30%\">");
        sb.append(items[0]);
        sb.append("</td><td width=\"40%\" class=\"" + style + "\" nowrap>");
        sb.append(items[1]);
        sb.append("</td><td width=\"30%\" class=\"" + style + "\" nowrap>");
        sb.append(items[2]);
        sb.append("</td></tr>");
        sb.append("<tr><td>" + HtmlUtil.makeSpacerHtml(1, 3) + "</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Needs three items, each in its own styled row fixed at 36px high and centred vertically.
     * Unlike the two-column helpers, no spacer row is added.
     */
    public static String wrapInTable3Row1Col(String style, String[] itmes) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" height=\"100%\" align=\"left\" >");
        sb.append("<tr><td class=\"" + style + "\" style=\"height:36px; vertical-align: middle;\" nowrap>");
        sb.append(itmes[0]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" style=\"height:36px; vertical-align: middle;\" nowrap>");
        sb.append(itmes[1]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" style=\"height:36px; vertical-align: middle;\" nowrap>");
        sb.append(itmes[2]);
        sb.append("</td></tr>");
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Needs four items, one per styled row, with no fixed row height and no spacer row.
     */
    public static String wrapInTable4Row1Col(String style, String[] itmes) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" height=\"100%\" align=\"left\" >");
        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[0]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[1]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[2]);
        sb.append("</td></tr>");

        sb.append("<tr><td class=\"" + style + "\" nowrap>");
        sb.append(itmes[3]);
        sb.append("</td></tr>");

        sb.append("</table>");
        return sb.toString();
    }


    /**
     * Puts item inside a span carrying the given id and inline style attribute, with both values
     * inserted as given.
     */
    public static String wrapInSpan(String item, String id, String style) {
        StringBuffer sb = new StringBuffer(50);
        sb.append("<span id=\"").append(id).append("\" style=\"" + style + "\">").append(item).append("</span>");
        return sb.toString();
    }

    /**
     * The radio button is pre-checked only when defaultValue equals value, which means
     * defaultValue must not be null. Every radio built here calls onFormChange(this) when changed.
     */
    public static String createRadio(String elementName, String value, String label, String defaultValue) {
        boolean isChecked = defaultValue.equals(value);

        HtmlChoiceInput choice = HtmlChoiceInput.newInstance(elementName, value, label, isChecked, "onFormChange(this);", false);
        return choice.getHtmlDisplay();
    }

    public static String makeSelectInput(String inputName, String selectedValue, String onChange, Collection options, String width, String title) {
        // Reorders the arguments for HtmlUtil.makeSelectInput, passing EMPTY in the third position
        // and true before width.
        return HtmlUtil.makeSelectInput(inputName, options, EMPTY, selectedValue, title, onChange, true, width);
    }

    /**
     * Returns true as soon as any buffer has content and false for an empty array. Every element
     * must be non-null.
     */
    private static boolean hasMore(StringBuffer[] sbs) {
        boolean result = false;
        for (int i = 0; i < sbs.length; i++) {
            if (sbs[i].length() > 0) {
                result = true;
                return true;
            }
        }
        return result;
    }

    /**
     * Builds the summary section by section, in this order: template, availability, schedule
     * (weekly mode only), shift, activity 1, activity 2, skills. Each section's bold header is
     * written only when at least one of its lines is non-empty, so a filter with nothing set
     * returns "". Each line already ends in "<br>", so sections are simply concatenated.
     */
    public static String getFilterString(BidOptionsFilter filter, ShiftBidAuction auction, RequestContext context, Localizer localizer, LocaleContext localeContext) throws RemoteException, BbmException, Exception {
        StringBuffer sb = new StringBuffer(200);
        // All labels come from the same RM web bundle. getNumberSummary, getTimeSummary and
        // getDDChoiceString each look it up again for their own wording.
        final ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        final String optionsLabel = localizer.i18n(bundle, "RM_SA_FILTER_OPTIONS");

        final String hoursLabel = localizer.i18n(bundle, "RM_SA_FILTER_HOURS");
        final String shiftLabel = localizer.i18n(bundle, "RM_SA_FILTER_SHIFT");
        final String scheduleLabel = localizer.i18n(bundle, "RM_SA_FILTER_SCHEDULE");
        final String workPatternLabel = localizer.i18n(bundle, "RM_SA_FILTER_WORK_PATTERN");
        final String availabilityLabel = localizer.i18n(bundle, "RM_SA_FILTER_AVAILABILITY");

        final String scheduleLengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_SCHEDULE_LENGTH");
        final String scheduleLengthUseLabel = localizer.i18n(bundle, "RM_SA_FILTER_SCHEDULE_LENGTH_USE");

        final String shiftLengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_SHIFT_LENGTH");
        final String shiftLengthUseLabel = localizer.i18n(bundle, "RM_SA_FILTER_SHIFT_LENGTH_USE");

        final String actualScheduleLengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH");
        final String actualShiftLengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_ACTUAL_SHIFT_LENGTH");
        final String paidTimeOnlyLabel = localizer.i18n(bundle, "RM_SA_FILTER_PAID_TIME_ONLY");

        final String startLabel = localizer.i18n(bundle, "RM_SA_FILTER_START");
        final String endLabel = localizer.i18n(bundle, "RM_SA_FILTER_END");

        final String activityLabel = localizer.i18n(bundle, "RM_SA_FILTER_ACTIVITY");
        final String activityLengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_LENGTH");

        final String nameLabel = localizer.i18n(bundle, "RM_SA_FILTER_NAME");
        final String templateLabel = localizer.i18n(bundle, "RM_SA_FILTER_TEMPLATE");
        // lengthLabel and activityLengthLabel read the same key, so shift, schedule and activity
        // lengths share one caption.
        final String lengthLabel = localizer.i18n(bundle, "RM_SA_FILTER_LENGTH");
        final String matchLabel = localizer.i18n(bundle, "RM_SA_FILTER_MATCH");
        final String matchAllLabel = localizer.i18n(bundle, "RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE");
        final String matchAnyLabel = localizer.i18n(bundle, "RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE");

        final String skillsLabel = localizer.i18n(bundle, "RM_SA_FILTER_SKILLS");
        final String skillsExactlyLabel = localizer.i18n(bundle, "RM_SA_FILTER_SKILLS_EXACTLY");
        final String skillsAtLeastLabel = localizer.i18n(bundle, "RM_SA_FILTER_SKILLS_MINIMUM");
        final String skillsAtMostLabel = localizer.i18n(bundle, "RM_SA_FILTER_SKILLS_MAXIMUM");
        final String noneLabel = localizer.i18n(bundle, "RM_SA_FILTER_NONE");

        // show only the advanced options as valid for weekly schedules.
        boolean isWeeklyMode = auction.getIsFullPeriodSchedule();

        // isWeeklyMode (full-period schedule) controls two things below: whether the
        // schedule-length section appears, and whether per-criterion "match all/any shift in
        // schedule" lines are shown.
        StringBuffer templateName = new StringBuffer(40);
        // The work pattern ID is resolved as an employee template through getTemplateName, not
        // through getWorkPatternName.
        if (filter.getID("workPatternId") != null) {
            templateName.append(TAB).append(bold(nameLabel + ":")).append(SPACE);
            templateName.append(BidOptionsFilterUtil.getTemplateName(context, filter.getID("workPatternId")));
            templateName.append("<br>");
        }
        if (templateName.length() > 0) {
            sb.append(bold(templateLabel)).append("<br>").append(templateName);
        }


        StringBuffer availability = new StringBuffer(40);
        // Uses ddType 3, which prints the counts as whole numbers. The header is EMPTY, so no bold
        // caption is written, and optionsLabel is appended as the unit. For example, availability
        // 1 with value1 5 gives the "no less than" wording, then 5, then the options label, then
        // "<br>".
        availability.append(BidOptionsFilterUtil.getNumberSummary(3, filter.getInt("availability"),
                filter.getInt("availabilityValue1"), filter.getInt("availabilityValue2"), EMPTY, optionsLabel, false, false, localizer, localeContext));
        if (availability.length() > 0) {
            sb.append(bold(availabilityLabel)).append("<br>").append(TAB).append(availability);
        }

        if (isWeeklyMode) {
            // schedule length
            StringBuffer scheduleLength = new StringBuffer(40);
            // Schedule length always passes false for the match line, because it describes the
            // schedule as a whole. Float values print through string concatenation, so 8 shows as
            // "8.0" and 7.5 as "7.5".
            String scheduleLengthString = BidOptionsFilterUtil.getNumberSummary(1, filter.getInt("scheduleLengthType"),
                    filter.getFloat("scheduleLengthValue1"), filter.getFloat("scheduleLengthValue2"),
                    lengthLabel + ":", hoursLabel, false, false, localizer, localeContext);
            if (scheduleLengthString.length() > 0) {
                scheduleLength.append(TAB).append(scheduleLengthString);
            }

            StringBuffer scheduleLengthUse = new StringBuffer(40);
            // The match-usage line is added whenever a length type is chosen, even if the length
            // string itself came out empty, for example when value1 is -1. Use code 0 means actual
            // length, and any other code means paid time only.
            if (filter.getInt("scheduleLengthType") != -1) {
                scheduleLengthUse.append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                if ((filter.getInt("scheduleLengthUse")) == 0) {
                    scheduleLengthUse.append(actualScheduleLengthLabel);
                } else {
                    scheduleLengthUse.append(paidTimeOnlyLabel);
                }
                scheduleLengthUse.append("<br>");
            }
            if (scheduleLength.length() > 0 || scheduleLengthUse.length() > 0) {
                sb.append(bold(scheduleLabel)).append("<br>").append(scheduleLength).append(scheduleLengthUse);
            }
        }

        // shift criteria
        StringBuffer shiftName = new StringBuffer(40);
        if (filter.getID("shiftId") != null) {
            shiftName.append(TAB).append(bold(nameLabel + ":")).append(SPACE);
            // The shift name is searched among shifts of the organizations assigned to the
            // auction's campaign during the auction's time window. An unknown ID shows as an empty
            // name.
            shiftName.append(getShiftName(filter.getID("shiftId"), getOrgIDs(context, auction)));
            if (isWeeklyMode) {
                shiftName.append("<br>").append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                shiftName.append(filter.getBool("shiftIdMatchAll") ? matchAllLabel : matchAnyLabel);
            }
            shiftName.append("<br>");
        }
        StringBuffer shiftLength = new StringBuffer(40);
        // Unlike schedule length, shift length passes isWeeklyMode as showMatchString, so the
        // all/any line appears only for weekly auctions.
        String shiftLengthString = BidOptionsFilterUtil.getNumberSummary(1, filter.getInt("shiftLengthType"),
                filter.getFloat("shiftLengthValue1"), filter.getFloat("shiftLengthValue2"),
                lengthLabel + ":", hoursLabel, isWeeklyMode, filter.getBool("shiftLengthMatchAll"), localizer, localeContext);
        if (shiftLengthString.length() > 0) {
            shiftLength.append(TAB).append(shiftLengthString);
        }

        StringBuffer shiftLengthUse = new StringBuffer(40);
        if (filter.getInt("shiftLengthType") != -1) {
            shiftLengthUse.append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
            if ((filter.getInt("shiftLengthUse")) == 0) {
                shiftLengthUse.append(actualShiftLengthLabel);
            } else {
                shiftLengthUse.append(paidTimeOnlyLabel);
            }
            shiftLengthUse.append("<br>");
        }

        StringBuffer shiftStart = new StringBuffer(40);
        // Start and end values are minutes after midnight, formatted as clock times by
        // getTimeSummary.
        String shiftStartString = BidOptionsFilterUtil.getTimeSummary(filter.getInt("shiftStartType"),
                filter.getInt("shiftStart1"), filter.getInt("shiftStart2"),
                startLabel + ":", isWeeklyMode, filter.getBool("shiftStartMatchAll"), localizer, localeContext);
        if (shiftStartString.length() > 0) {
            shiftStart.append(TAB).append(shiftStartString);
        }

        StringBuffer shiftEnd = new StringBuffer(40);
        String shiftEndString = BidOptionsFilterUtil.getTimeSummary(filter.getInt("shiftEndType"),
                filter.getInt("shiftEnd1"), filter.getInt("shiftEnd2"),
                endLabel + ":", isWeeklyMode, filter.getBool("shiftEndMatchAll"), localizer, localeContext);
        if (shiftEndString.length() > 0) {
            shiftEnd.append(TAB).append(shiftEndString);
        }

        // The Shift header is written only if any of its five parts has text, and the parts keep
        // the fixed order name, length, use, start, end.
        if (shiftName.length() > 0 || shiftLength.length() > 0 || shiftLengthUse.length() > 0 || shiftStart.length() > 0 || shiftEnd.length() > 0) {
            sb.append(bold(shiftLabel)).append("<br>");
            sb.append(shiftName).append(shiftLength).append(shiftLengthUse).append(shiftStart).append(shiftEnd);
        }

        // activity 1
        StringBuffer activity1Name = new StringBuffer(40);
        if (filter.getID("activity1Id") != null) {
            activity1Name.append(TAB).append(bold(nameLabel + ":")).append(SPACE);
            // The activity ID is converted to int here and wrapped back into an ID inside
            // getActivityName.
            activity1Name.append(getActivityName(context, filter.getID("activity1Id").toInt()));
            if (isWeeklyMode) {
                activity1Name.append("<br>").append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                activity1Name.append(filter.getBool("activity1IdMatchAll") ? matchAllLabel : matchAnyLabel);
            }
            activity1Name.append("<br>");
        }

        StringBuffer activity1Length = new StringBuffer(40);
        String activity1LengthString = BidOptionsFilterUtil.getNumberSummary(1, filter.getInt("activity1LengthType"),
                filter.getFloat("activity1LengthValue1"), filter.getFloat("activity1LengthValue2"),
                activityLengthLabel + ":", hoursLabel, isWeeklyMode, filter.getBool("activity1LengthMatchAll"), localizer, localeContext);
        if (activity1LengthString.length() > 0) {
            activity1Length.append(TAB).append(activity1LengthString);
        }

        StringBuffer activity1Start = new StringBuffer(40);
        String activity1StartString = BidOptionsFilterUtil.getTimeSummary(filter.getInt("activity1StartType"),
                filter.getInt("activity1Start1"), filter.getInt("activity1Start2"),
                startLabel + ":", isWeeklyMode, filter.getBool("activity1StartMatchAll"), localizer, localeContext);
        if (activity1StartString.length() > 0) {
            activity1Start.append(TAB).append(activity1StartString);
        }

        if (activity1Name.length() > 0 || activity1Length.length() > 0 || activity1Start.length() > 0) {
            // Activity 1 and activity 2 use the same header label, so two identically titled
            // blocks appear when both are set.
            sb.append(bold(activityLabel)).append("<br>");
            sb.append(activity1Name).append(activity1Length).append(activity1Start);
        }

        // activity 2
        StringBuffer activity2Name = new StringBuffer(40);
        if (filter.getID("activity2Id") != null) {
            activity2Name.append(TAB).append(bold(nameLabel + ":")).append(SPACE);
            activity2Name.append(getActivityName(context, filter.getID("activity2Id").toInt()));
            if (isWeeklyMode) {
                activity2Name.append("<br>").append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                activity2Name.append(filter.getBool("activity2IdMatchAll") ? matchAllLabel : matchAnyLabel);
            }
            activity2Name.append("<br>");
        }

        StringBuffer activity2Length = new StringBuffer(40);
        String activity2LengthString = BidOptionsFilterUtil.getNumberSummary(1, filter.getInt("activity2LengthType"),
                filter.getFloat("activity2LengthValue1"), filter.getFloat("activity2LengthValue2"),
                activityLengthLabel + ":", hoursLabel, isWeeklyMode, filter.getBool("activity2LengthMatchAll"), localizer, localeContext);
        if (activity2LengthString.length() > 0) {
            activity2Length.append(TAB).append(activity2LengthString);
        }

        StringBuffer activity2Start = new StringBuffer(40);
        String activity2StartString = BidOptionsFilterUtil.getTimeSummary(filter.getInt("activity2StartType"),
                filter.getInt("activity2Start1"), filter.getInt("activity2Start2"),
                startLabel + ":", isWeeklyMode, filter.getBool("activity2StartMatchAll"), localizer, localeContext);
        if (activity2StartString.length() > 0) {
            activity2Start.append(TAB).append(activity2StartString);
        }

        if (activity2Name.length() > 0 || activity2Length.length() > 0 || activity2Start.length() > 0) {
            sb.append(bold(activityLabel)).append("<br>");
            sb.append(activity2Name).append(activity2Length).append(activity2Start);
        }

        // A null skills list skips the whole section. With an empty or unresolved list, match
        // types 0 (exactly) and 2 (at most) still print "none", because an empty set is meaningful
        // for those types. Type 1 (at least) prints nothing at all.
        Collection mappedSkillIDsList = filter.getList("skills");
        if (mappedSkillIDsList != null) {
            // The resolved skills are copied into an ArrayList and iterated, and null entries are
            // skipped so that unresolved IDs do not add lines.
            ArrayList mappedSkillsList = new ArrayList(SkillModelHandler.getSkillsByIDs(mappedSkillIDsList));
            StringBuffer skillNames = new StringBuffer(40);
            Iterator it = mappedSkillsList.iterator();
            while (it.hasNext()) {
                Skill skill = (Skill) it.next();
                if (skill != null) {
                    skillNames.append("<br>").append(TAB).append(skill.getName());
                }
            }
            // If skillsMatchType is not 0, 1 or 2 the label stays EMPTY, and a non-empty skill
            // list then shows with an empty "()" after the header.
            String skillsMatchLabel = EMPTY;
            int skillsMatchType = filter.getInt("skillsMatchType");
            if (skillsMatchType == 0) {
                skillsMatchLabel = skillsExactlyLabel;
                if (skillNames.length() == 0) {
                    skillNames.append("<br>").append(TAB).append(noneLabel);
                }
            } else if (skillsMatchType == 1) {
                skillsMatchLabel = skillsAtLeastLabel;
            } else if (skillsMatchType == 2) {
                skillsMatchLabel = skillsAtMostLabel;
                if (skillNames.length() == 0) {
                    skillNames.append("<br>").append(TAB).append(noneLabel);
                }
            }

            if (skillNames.length() > 0) {
                sb.append(bold(skillsLabel)).append(SPACE).append("(").append(skillsMatchLabel).append(")").append(skillNames);
            }
        }

        return sb.toString();
    }


    /**
     * Returns "" unless both choice and val1 differ from -1. For example, ddType 1, choice 3, 4.0
     * and 8.0 with header "Length:" and unit "hours" give the bold header, the "between" wording,
     * 4.0, the "and" wording, "8.0 hours", then "<br>". When showMatchString is set, an indented
     * all/any line comes before that "<br>".
     */
    private static String getNumberSummary(int ddType, int choice, float val1, float val2, String headerLabel, String unitsLabel, boolean showMatchString, boolean matchAll, Localizer localizer, LocaleContext localeContext) {
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        final String matchLabel = localizer.i18n(bundle, "RM_SA_FILTER_MATCH");
        final String matchAllLabel = localizer.i18n(bundle, "RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE");
        final String matchAnyLabel = localizer.i18n(bundle, "RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE");

        StringBuffer sb = new StringBuffer(100);
        if (choice != -1 && val1 != -1) {
            String val1String = "" + val1;
            String val2String = "" + val2;
            // ddType 3 casts to int before building the strings, so 5.0 prints as "5". The other
            // types keep the float text.
            if (ddType == 3) // shift @availability
            {
                val1String = "" + (int) val1;
                val2String = "" + (int) val2;
            }

            StringBuffer choiceBuf = getDDChoiceString(ddType, choice, val1String, val2String, unitsLabel, localizer);
            // getDDChoiceString returns an empty buffer for an unknown choice, or for a range
            // whose second value is "-1". The summary is then "" with no header or "<br>".
            if (choiceBuf.length() > 0) {
                // The bold header is skipped when headerLabel is null or empty, as the
                // availability call relies on.
                if (headerLabel != null && headerLabel.length() > 0) {
                    sb.append(bold(headerLabel)).append(SPACE);
                }
                sb.append(choiceBuf);
                if (showMatchString) {
                    sb.append("<br>").append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                    sb.append(matchAll ? matchAllLabel : matchAnyLabel);
                }
                sb.append("<br>");
            }
        }
        return sb.toString();
    }

    /**
     * Formats time criteria with ddType 2, which gives the "at / not before / not after / between"
     * wording and no unit suffix. Returns "" when choice is -1. Unlike getNumberSummary, the
     * header is bolded even when it is empty.
     */
    private static String getTimeSummary(int choice, int val1, int val2, String headerLabel, boolean showMatchString, boolean matchAll, Localizer localizer, LocaleContext localeContext) {
        StringBuffer sb = new StringBuffer(100);
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        final String matchLabel = localizer.i18n(bundle, "RM_SA_FILTER_MATCH");
        final String matchAllLabel = localizer.i18n(bundle, "RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE");
        final String matchAnyLabel = localizer.i18n(bundle, "RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE");

        if (choice != -1) {
            // formatTime turns -1 into EMPTY rather than "-1", so an unset time reaches
            // getDDChoiceString as an empty string.
            StringBuffer choiceBuf = getDDChoiceString(2, choice, formatTime(val1, localizer, localeContext),
                    formatTime(val2, localizer, localeContext), EMPTY, localizer);

            if (choiceBuf.length() > 0) {
                sb.append(bold(headerLabel)).append(SPACE);
                sb.append(choiceBuf);
                if (showMatchString) {
                    sb.append("<br>").append(TAB).append(TAB).append(bold(matchLabel + ":")).append(SPACE);
                    sb.append(matchAll ? matchAllLabel : matchAnyLabel);
                }
                sb.append("<br>");
            }
        }

        return sb.toString();
    }

    public static String bold(String s) {
        return "<b>" + s + "</b>";
    }

    /**
     * A new SimpleDateFormat is built on every call from the localizer's time input pattern and
     * the regional locale. No formatter instance is ever shared between calls or threads.
     */
    private static SimpleDateFormat getFormatter(Localizer localizer, LocaleContext localeContext) {
        String timePattern = localizer.getTimeInputFormat(false);
        return new SimpleDateFormat(timePattern, localeContext.getRegionalFormatLocale());
    }

    /**
     * -1 means no time and yields EMPTY. Any other value is treated as minutes after midnight,
     * converted to a Date and formatted; 510 minutes formats as 8:30 in the pattern's style.
     */
    private static String formatTime(int time, Localizer localizer, LocaleContext localeContext, TimeZone tz) {
        if (time == -1) {
            return EMPTY;
        }

        return BidOptionsFilterUtil.getFormatter(localizer, localeContext).format(minutesToDate(time, tz));
    }

    /**
     * Passing a null zone makes minutesToDate use the JVM default zone. That is also the zone a
     * new SimpleDateFormat formats in, so the printed clock time equals the stored minutes.
     */
    private static String formatTime(int time, Localizer localizer, LocaleContext localeContext) {
        return formatTime(time, localizer, localeContext, null);
    }

    /**
     * Builds a Date from a minute count by setting the minute field directly on a calendar in the
     * given zone, or in the default zone when tz is null.
     */
    private static Date minutesToDate(int minutes, TimeZone tz) {
        Calendar cal = null;
        if (tz != null) {
            cal = Calendar.getInstance(tz);
        } else {
            cal = Calendar.getInstance();
        }
        // Calendar months are zero-based, so 1 is February. Calendar is lenient by default, so
        // minutes above 59 roll into hours: 510 becomes 08:30:00. Only the time of day matters to
        // the callers.
        cal.set(1970, 1, 1, 0, minutes, 0);
        return cal.getTime();
    }

    /**
     * Picks the wording for one choice code: 0 equal, 1 minimum, 2 maximum, 3 range. ddType 2
     * swaps in time words ("at", "not before", "not after"). For example, choice 2, val1 "40" and
     * suffix "hours" give the "no more than" label followed by "40 hours". An unknown choice, or
     * val1 equal to "-1", returns an empty buffer.
     */
    private static StringBuffer getDDChoiceString(int ddType, int choice, String val1, String val2, String suffix, Localizer localizer) {
        StringBuffer output = new StringBuffer(30);
        ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        String equalString = localizer.i18n(bundle, "RM_SA_FILTER_EQUAL_TO");
        String maxString = localizer.i18n(bundle, "RM_SA_FILTER_NO_MORE_THAN");
        String minString = localizer.i18n(bundle, "RM_SA_FILTER_NO_LESS_THAN");
// time vals
        if (ddType == 2) {
            equalString = localizer.i18n(bundle, "RM_SA_FILTER_AT");
            maxString = localizer.i18n(bundle, "RM_SA_FILTER_NOT_AFTER");
            minString = localizer.i18n(bundle, "RM_SA_FILTER_NOT_BEFORE");
        }

        String betweenString = localizer.i18n(bundle, "RM_SA_FILTER_BETWEEN");
        String andString = localizer.i18n(bundle, "RM_SA_FILTER_AND");

        // The check compares against the literal text "-1", so it only catches unset values that
        // were turned into exactly that string.
        if (!val1.equals("-1")) {
            if (suffix == null) {
                suffix = "";
            } else if (suffix.length() > 0) {
                suffix = SPACE + suffix;
            }

            switch (choice) {
                case 0:
                    output.append(equalString).append(SPACE).append(val1).append(suffix);
                    break;
                case 1:
                    output.append(minString).append(SPACE).append(val1).append(suffix);
                    break;
                case 2:
                    output.append(maxString).append(SPACE).append(val1).append(suffix);
                    break;
                case 3:
                    // A range needs both ends. When val2 is "-1" nothing is written, and the
                    // caller then emits no line for the criterion.
                    if (!val2.equals("-1")) {
                        output.append(betweenString).append(SPACE).append(val1).append(SPACE);
                        output.append(andString).append(SPACE).append(val2).append(suffix);
                    }
                    break;
            }
        }
        return output;
    }

    // hooks into search filter bean utility methods

    private static SizeFilterLink getSizeFilterLink(int sizeType, int value1, int value2) {
        // Maps the shared choice codes onto a SizeFilterLink: 0 equal, 1 minimum, 2 maximum, 3
        // range using both values. Any other code returns a link with no bound set. Callers pass
        // counts for availability, and minutes (hours × 60) for lengths.
        SizeFilterLink link = new SizeFilterLink();
        switch (sizeType) {
            case 0:
                link.setEqual(value1);
                break;
            case 1:
                link.setMin(value1);
                break;
            case 2:
                link.setMax(value1);
                break;
            case 3:
                link.setRange(value1, value2);
                break;
        }

        return link;
    }

    /**
     * Values arrive as minutes after midnight and are multiplied by 60 to get seconds, the same
     * unit getSeconds produces. For example, 480 (08:00) becomes 28800.
     */
    private static DateTimeFilterLink getTimeFilterLink(int timeType, int value1, int value2, RequestContext context, TimeZone tz) {
        DateTimeFilterLink link = new DateTimeFilterLink(tz);

        value1 *= 60;
        value2 *= 60;
        switch (timeType) {
            case 0:
                link.setEqual(value1);
                break;
            case 1:
                // The one-second offsets make the boundary itself match if setAfter and setBefore
                // compare strictly. A minimum of 28800 is passed as after 28799, and a maximum as
                // before 28801.
                link.setAfter(value1 - 1);
                break;
            case 2:
                link.setBefore(value1 + 1);
                break;
            case 3:
                link.setBetween(value1, value2);
                break;
        }

        return link;
    }

    /**
     * Get the number of seconds since midnight of a Date in the given time zone.
     *
     * @param date
     * @param tz
     * @return the number of seconds in the Date
     */
    public static int getSeconds(Date date, TimeZone tz) {
        // A null date returns 0, the same value as midnight. Otherwise the time of day is read in
        // tz, so 08:30:15 gives (8 × 60 + 30) × 60 + 15 = 30615.
        int totalSeconds = 0;
        if (date != null) {
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(date);

            int hours = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            int seconds = cal.get(Calendar.SECOND);

            totalSeconds = ((hours * 60) + minutes) * 60 + seconds;
        }
        return totalSeconds;
    }

    public static int getSeconds(Date date) {
        // Convenience overload that reads the time of day in GMT.
        return getSeconds(date, TimeZoneUtil.GMT_TIMEZONE);
    }

    public static TimeZone getCampaignTimeZone(ShiftBidAuction auction, RequestContext context) throws RemoteException, BbmException {
        // The campaign comes from the auction's optimization methods, and the lookup result is
        // used directly, so it must not be null.
        ID campaignID = auction.getOptMethods().getCampaignID();
        Campaign campaign = CampaignModelHandler.getCampaign(context, campaignID);
        return campaign.getTimeZone();
    }

    // builds the filter chain from the bid options filter
    public static RmFilterChain createFilterChain(BidOptionsFilter filter, ShiftBidAuction auction, ID bidderID, RequestContext context, TimeZone tz) throws RemoteException, BbmException, Exception {
        // A null filter returns null, and so does a filter with no criteria set, because no link
        // is then created. All shift-level criteria accumulate on one lazily created
        // ShiftFilterLink, and each activity gets its own ActivityFilterLink.
        if (filter == null) {
            return null; // no filter
        }

        boolean isWeeklyMode = auction.getIsFullPeriodSchedule();
        // The scheduling period is fetched up front because the skill criterion further down
        // applies only to skill-based periods.
        SchedulingPeriod sp = BidOptionsFilterUtil.getSP(context, auction);
        RmFilterChain rootFilterLink = null;
        ShiftFilterLink shiftFilterLink = null;
        ActivityFilterLink activity1FilterLink = null;
        ActivityFilterLink activity2FilterLink = null;
        SkillFilterLink skillFilterLink = null;

        if (filter.getID("workPatternId") != null) {
            ID workPatternId = filter.getID("workPatternId");
            shiftFilterLink = new ShiftFilterLink();
            // The link is given the template's name, not its ID, resolved the same way as in the
            // summary.
            shiftFilterLink.setTemplateName(getTemplateName(context, workPatternId));
        }

        if (filter.getInt("availability") != -1) {
            int availability = filter.getInt("availability");
            int availabilityValue1 = filter.getInt("availabilityValue1");
            int availabilityValue2 = filter.getInt("availabilityValue2");

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }

            // Availability bounds are bid counts and are passed to the size link unchanged.
            SizeFilterLink numAvailable = getSizeFilterLink(availability, availabilityValue1, availabilityValue2);
            shiftFilterLink.setBidAvailability(numAvailable);
        }


        // Schedule length counts only in weekly mode; otherwise it is ignored even when set, which
        // matches the summary.
        if (isWeeklyMode && filter.getInt("scheduleLengthType") != -1) {
            int scheduleLengthType = filter.getInt("scheduleLengthType");
            float scheduleLengthValue1 = filter.getFloat("scheduleLengthValue1");
            float scheduleLengthValue2 = filter.getFloat("scheduleLengthValue2");

            // Here only use code 1 means paid time only, while the summary text treats any
            // non-zero code as paid.
            boolean paidOnly = (filter.getInt("scheduleLengthUse")) == 1;

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }

            // Hours are converted to whole minutes by truncation: 7.5 becomes 450, and 7.99
            // becomes 479 because 479.4 is truncated.
            SizeFilterLink scheduleLength = getSizeFilterLink(scheduleLengthType, (int) (scheduleLengthValue1 * 60), (int) (scheduleLengthValue2 * 60));

            shiftFilterLink.setScheduleLength(scheduleLength, paidOnly);
        }

        if (filter.getID("shiftId") != null) {
            ID shiftId = filter.getID("shiftId");

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }
            // In weekly mode the match-all flag picks between matching every shift in the schedule
            // and matching any one of them. Otherwise the plain overload is used.
            if (isWeeklyMode) {
                boolean shiftIdMatchAll = filter.getBool("shiftIdMatchAll");
                shiftFilterLink.setShiftID(shiftId, shiftIdMatchAll);
            } else {
                shiftFilterLink.setShiftID(shiftId);
            }
        }

        // Shift length applies in every mode, but its match-all flag is copied onto the size link
        // only in weekly mode.
        if (filter.getInt("shiftLengthType") != -1) {
            int shiftLengthType = filter.getInt("shiftLengthType");
            float shiftLengthValue1 = filter.getFloat("shiftLengthValue1");
            float shiftLengthValue2 = filter.getFloat("shiftLengthValue2");
            boolean paidOnly = (filter.getInt("shiftLengthUse")) == 1;

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }

            SizeFilterLink shiftLength = getSizeFilterLink(shiftLengthType, (int) (shiftLengthValue1 * 60), (int) (shiftLengthValue2 * 60));

            if (isWeeklyMode) {
                boolean shiftLengthMatchAll = filter.getBool("shiftLengthMatchAll");
                shiftLength.setMatchAllShifts(shiftLengthMatchAll);
            }

            shiftFilterLink.setShiftLength(shiftLength, paidOnly);
        }

        if (filter.getInt("shiftStartType") != -1) {
            int shiftStartType = filter.getInt("shiftStartType");
            int shiftStart1 = filter.getInt("shiftStart1");
            int shiftStart2 = filter.getInt("shiftStart2");

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }

            // Shift and activity time links are built in the zone passed by the caller, for
            // example the one from getCampaignTimeZone.
            DateTimeFilterLink shiftStartTime = getTimeFilterLink(shiftStartType, shiftStart1, shiftStart2, context, tz);

            if (isWeeklyMode) {
                boolean shiftStartMatchAll = filter.getBool("shiftStartMatchAll");
                shiftStartTime.setMatchAllShifts(shiftStartMatchAll);
            }

            shiftFilterLink.setShiftStartDate(shiftStartTime);
        }

        if (filter.getInt("shiftEndType") != -1) {
            int shiftEndType = filter.getInt("shiftEndType");
            int shiftEnd1 = filter.getInt("shiftEnd1");
            int shiftEnd2 = filter.getInt("shiftEnd2");

            if (shiftFilterLink == null) {
                shiftFilterLink = new ShiftFilterLink();
            }

            DateTimeFilterLink shiftEndTime = getTimeFilterLink(shiftEndType, shiftEnd1, shiftEnd2, context, tz);

            if (isWeeklyMode) {
                boolean shiftEndMatchAll = filter.getBool("shiftEndMatchAll");
                shiftEndTime.setMatchAllShifts(shiftEndMatchAll);
            }

            shiftFilterLink.setShiftEndDate(shiftEndTime);
        }

        //activity 1
        if (filter.getID("activity1Id") != null) {
            // Setting an activity ID starts a fresh link. The length and start criteria below
            // reuse it, or create it themselves when no ID was chosen.
            activity1FilterLink = new ActivityFilterLink();
            activity1FilterLink.setActivityID(filter.getID("activity1Id"));
            if (isWeeklyMode) {
                boolean activity1IdMatchAll = filter.getBool("activity1IdMatchAll");
                activity1FilterLink.setMatchAllShifts(activity1IdMatchAll);
            }
        }

        if (filter.getInt("activity1LengthType") != -1) {
            int activity1LengthType = filter.getInt("activity1LengthType");
            float activity1LengthValue1 = filter.getFloat("activity1LengthValue1");
            float activity1LengthValue2 = filter.getFloat("activity1LengthValue2");

            if (activity1FilterLink == null) {
                activity1FilterLink = new ActivityFilterLink();
            }

            SizeFilterLink activity1Length = getSizeFilterLink(activity1LengthType, (int) (activity1LengthValue1 * 60), (int) (activity1LengthValue2 * 60));
            if (isWeeklyMode) {
                boolean activity1LengthMatchAll = filter.getBool("activity1LengthMatchAll");
                activity1Length.setMatchAllShifts(activity1LengthMatchAll);
                // In weekly mode the length's match-all flag is also written onto the activity
                // link itself. Whichever of the ID, length and start criteria is set last decides
                // the link-level flag; if the ID says all and the start says any, the link ends up
                // with any.
                activity1FilterLink.setMatchAllShifts(activity1LengthMatchAll);
            }
            activity1FilterLink.setActivityDuration(activity1Length);
        }

        if (filter.getInt("activity1StartType") != -1) {
            int activity1StartType = filter.getInt("activity1StartType");
            int activity1Start1 = filter.getInt("activity1Start1");
            int activity1Start2 = filter.getInt("activity1Start2");

            if (activity1FilterLink == null) {
                activity1FilterLink = new ActivityFilterLink();
            }

            DateTimeFilterLink activity1StartTime = getTimeFilterLink(activity1StartType, activity1Start1, activity1Start2, context, tz);
            if (isWeeklyMode) {
                boolean activity1StartMatchAll = filter.getBool("activity1StartMatchAll");
                activity1StartTime.setMatchAllShifts(activity1StartMatchAll);
                activity1FilterLink.setMatchAllShifts(activity1StartMatchAll);
            }
            activity1FilterLink.setActivityDate(activity1StartTime);
        }

        //activity 2
        if (filter.getID("activity2Id") != null) {
            // Activity 2 follows the same rules as activity 1 on a separate link, so the two
            // activity criteria stay independent.
            activity2FilterLink = new ActivityFilterLink();
            activity2FilterLink.setActivityID(filter.getID("activity2Id"));
            if (isWeeklyMode) {
                boolean activity2IdMatchAll = filter.getBool("activity2IdMatchAll");
                activity2FilterLink.setMatchAllShifts(activity2IdMatchAll);
            }
        }

        if (filter.getInt("activity2LengthType") != -1) {
            int activity2LengthType = filter.getInt("activity2LengthType");
            float activity2LengthValue1 = filter.getFloat("activity2LengthValue1");
            float activity2LengthValue2 = filter.getFloat("activity2LengthValue2");

            if (activity2FilterLink == null) {
                activity2FilterLink = new ActivityFilterLink();
            }

            SizeFilterLink activity2Length = getSizeFilterLink(activity2LengthType, (int) (activity2LengthValue1 * 60), (int) (activity2LengthValue2 * 60));
            if (isWeeklyMode) {
                boolean activity2LengthMatchAll = filter.getBool("activity2LengthMatchAll");
                activity2Length.setMatchAllShifts(activity2LengthMatchAll);
                activity2FilterLink.setMatchAllShifts(activity2LengthMatchAll);
            }
            activity2FilterLink.setActivityDuration(activity2Length);
        }

        if (filter.getInt("activity2StartType") != -1) {
            int activity2StartType = filter.getInt("activity2StartType");
            int activity2Start1 = filter.getInt("activity2Start1");
            int activity2Start2 = filter.getInt("activity2Start2");

            if (activity2FilterLink == null) {
                activity2FilterLink = new ActivityFilterLink();
            }

            DateTimeFilterLink activity2StartTime = getTimeFilterLink(activity2StartType, activity2Start1, activity2Start2, context, tz);
            if (isWeeklyMode) {
                boolean activity2StartMatchAll = filter.getBool("activity2StartMatchAll");
                activity2StartTime.setMatchAllShifts(activity2StartMatchAll);
                // As with activity 1, the start criterion's match-all flag overwrites the
                // link-level flag set by the ID or length.
                activity2FilterLink.setMatchAllShifts(activity2StartMatchAll);
            }
            activity2FilterLink.setActivityDate(activity2StartTime);
        }

        Collection mappedSkillIDsList = filter.getList("skills");
        // The skill link is built only for skill-based scheduling periods, while the summary lists
        // chosen skills regardless. A non-null but empty ID list still yields a skill link with no
        // skill IDs.
        if (sp.getSkillBased() && mappedSkillIDsList != null) {
            skillFilterLink = new SkillFilterLink();
            Collection mappedSkillsList = SkillModelHandler.getSkillsByIDs(mappedSkillIDsList);

            // If the skill lookup returns null, the link stays in the chain with neither skills
            // nor a match type.
            if (mappedSkillsList != null) {
                Iterator it = mappedSkillsList.iterator();
                while (it.hasNext()) {
                    Skill skill = (Skill) it.next();
                    skillFilterLink.addSkillID(skill.getID());
                }

                // skills match type
                int skillsMatchType = filter.getInt("skillsMatchType");
                // The filter's codes 0 exactly, 1 at least, 2 at most map to the link's codes 1, 2
                // and 3. Any other code leaves the match type unset.
                if (skillsMatchType == 0) {
                    // exactly
                    skillFilterLink.setMatchType(1);
                } else if (skillsMatchType == 1) {
                    // includes (min)
                    skillFilterLink.setMatchType(2);
                } else if (skillsMatchType == 2) {
                    // max
                    skillFilterLink.setMatchType(3);
                }
            }
        }

        // chain together criteria in same order they appear in filter
        if (shiftFilterLink != null) {
            // The root is the first non-null link in the order shift, activity 1, activity 2,
            // skill.
            rootFilterLink = shiftFilterLink;
        } else if (activity1FilterLink != null) {
            rootFilterLink = activity1FilterLink;
        } else if (activity2FilterLink != null) {
            rootFilterLink = activity2FilterLink;
        } else if (skillFilterLink != null) {
            rootFilterLink = skillFilterLink;
        }

        if (rootFilterLink != null) {
            // The remaining links are appended in that same order, skipping the root. If only
            // activity 2 and skills are set, activity 2 becomes the root and the skill link is
            // appended to it.
            if (shiftFilterLink != null && rootFilterLink != shiftFilterLink) {
                rootFilterLink.appendToChain(shiftFilterLink);
            }
            if (activity1FilterLink != null && rootFilterLink != activity1FilterLink) {
                rootFilterLink.appendToChain(activity1FilterLink);
            }
            if (activity2FilterLink != null && rootFilterLink != activity2FilterLink) {
                rootFilterLink.appendToChain(activity2FilterLink);
            }
            if (skillFilterLink != null && rootFilterLink != skillFilterLink) {
                rootFilterLink.appendToChain(skillFilterLink);
            }
        }

        return rootFilterLink;
    }

    public static boolean isSupervisor(RequestContext context) throws RemoteException, BbmException {
        // Returns false when the logged-in user has no employee ID. Otherwise it returns the
        // employee's own supervisor flag, and the employee lookup must return a non-null result.
        boolean isSupervisor = false;
        ID employeeID = context.getUser().getEmployeeID();
        if (employeeID != null) {
            Employee employee = EmployeeModelHandler.getEmployeeByID(context, employeeID);
            isSupervisor = employee.isSupervisor();
        }

        return isSupervisor;
    }


    public static Collection getOrgIDs(RequestContext context, ShiftBidAuction auction) throws RemoteException, BbmException {
        // Collects the organization of every campaign assignment that falls within the auction's
        // start-to-end window. A null result gives an empty list, and the list is always newly
        // created.
        Collection orgAssignments = CampaignModelHandler.getCampaignOrgAssignments(context,
                auction.getOptMethods().getCampaignID(), auction.getStartTime(), auction.getEndTime());

        Collection orgIDs = new ArrayList();

        if (orgAssignments != null) {
            Iterator it = orgAssignments.iterator();
            while (it.hasNext()) {
                CampaignOrg orgAssignment = (CampaignOrg) it.next();
                orgIDs.add(orgAssignment.getOrganizationID());
            }
        }

        return orgIDs;
    }

    /**
     * Narrows the auction's organizations to those a concurrent auction is for: the auction's
     * organization and its sub-organizations. An auction not narrowed to an organization (ID 0)
     * keeps all the given organizations.
     */
    public static Collection<ID> getFilteredOrgIDs(RequestContext context, ShiftBidAuction auction, Collection<ID> orgIDs)
        throws RemoteException, BbmException {
        if (auction.getOrganizationId() == 0) {
            return orgIDs;
        }
        // Keeps only the entries of orgIDs that are in the auction organization's
        // self-and-children set, preserving the input order and any repeats.
        Collection<ID> auctionOrgIDs = OrganizationModelHandler.getSelfAndChildOrganizationIDs(context,
                new ID(auction.getOrganizationId()));
        Collection<ID> filteredOrgIDs = new ArrayList<ID>();
        for (ID orgID : orgIDs) {
            if (auctionOrgIDs.contains(orgID)) {
                filteredOrgIDs.add(orgID);
            }
        }
        return filteredOrgIDs;
    }

    public static String getShiftName(ID id, Collection orgIDs) throws RemoteException, BbmException {
        // Does a linear search over the ID/name pairs of all shifts for the given organizations,
        // and the first pair with an equal ID wins. Returns "" for a null ID or when nothing
        // matches.
        String retval = "";

        if (id != null) {
            Collection shifts = AuctionMH.getShiftIDNamePairs(orgIDs);
            Iterator it = shifts.iterator();
            while (it.hasNext()) {
                IDStringPair idStringPair = (IDStringPair) it.next();
                if (idStringPair.getID().equals(id)) {
                    retval = idStringPair.getString();
                    break;
                }
            }
        }

        return retval;
    }

    public static String getWorkPatternName(ID id, Collection orgIDs) throws RemoteException, BbmException {
        // Same linear search as getShiftName over work-pattern pairs, returning "" when the ID is
        // null or not found.
        String retval = "";

        if (id != null) {
            Collection workPatterns = AuctionMH.getWorkPatternIDNamePairs(orgIDs);
            Iterator it = workPatterns.iterator();
            while (it.hasNext()) {
                IDStringPair idStringPair = (IDStringPair) it.next();
                if (idStringPair.getID().equals(id)) {
                    retval = idStringPair.getString();
                    break;
                }
            }
        }

        return retval;
    }

    public static String getTemplateName(RequestContext context, ID templateId) throws RemoteException, BbmException, Exception {
        // Wraps the single ID in a one-element list for the batch lookup and takes the first
        // template returned. Returns "" for a null ID or when the lookup finds nothing.
        String retval = "";
        if (templateId != null) {
            ArrayList templateIds = new ArrayList(1);
            templateIds.add(templateId);
            Collection employeeTemplates = EmployeeModelHandler.getEmployeeTemplatesByID(context, templateIds);
            if (employeeTemplates != null) {
                Iterator it = employeeTemplates.iterator();
                if (it.hasNext()) {
                    EmployeeTemplate employeeTemplate = (EmployeeTemplate) it.next();
                    retval = employeeTemplate.getName();
                }
            }
        }
        return retval;
    }

    public static String getActivityName(RequestContext context, int activityID) throws RemoteException, BbmException {
        // Returns EMPTY when no activity exists for the ID, so a missing activity shows as a blank
        // name.
        String name = EMPTY;
        Activity activity = ActivityModelHandler.getActivityByID(context, new ID(activityID));
        if (activity != null) {
            name = activity.getName();
        }
        return name;
    }

    public static boolean isShowBidderSkillsOnly(RequestContext context, SchedulingPeriod sp, ID empID) throws RemoteException, BbmException, Exception {
        // True only when all of the following hold. The period is skill-based. The shift-bid
        // validation rule VALIDATION_SB_COMPLY_SKILLS is enabled for the bidder's organization. An
        // applied denial rule of type "violation" has deny validators for the same-skills
        // validation class. That rule's day range covers the period's start date.
        boolean showBidderSkillsOnly = false;
        if (sp.getSkillBased()) {
            Date startDate = sp.getStartTime();
            ID orgID = AuctionMH.getOrgIDForEmp(context, empID);
            // Rules are read for the organization returned by getOrgIDForEmp for this employee,
            // and the returned map must not be null.
            Map validationRules = ValidationModelHandler.getValidationRules("shift-bid", orgID);
            ValidationRule vr = (ValidationRule) validationRules.get("VALIDATION_SB_COMPLY_SKILLS");
            if (vr != null && vr.isEnabled()) {
                Collection processingRules = AutoProcessingModelHandler.getAutoProcessingRuleList(orgID, "shift-bid");
                if (processingRules != null) {
                    Iterator it = processingRules.iterator();
                    while (it.hasNext()) {
                        AutoProcessingRule apr = (AutoProcessingRule) it.next();
                        if (apr.isApplied() && apr.isDenial() && (apr.getDenialType().equals("violation"))) {
                            ArrayList denialRules = new ArrayList(1);
                            denialRules.add(SameSkillsMatchBidSchedValidationRule.class.getName());
                            // Asks the rule only for its deny-status validators of the same-skills
                            // class. A non-empty result means violating skill matching leads to
                            // denial.
                            Collection validators = apr.getValidators(denialRules, AutoProcessingValidation.APPROVALSTATUS_DENY);
                            // The first rule that qualifies ends the loop, since one is enough to
                            // make the result true.
                            if (!validators.isEmpty() && checkRuleDate(apr, startDate)) {
                                showBidderSkillsOnly = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return showBidderSkillsOnly;
    }

    public static SchedulingPeriod getSP(RequestContext context, ShiftBidAuction auction) throws RemoteException, BbmException, Exception {
        // Resolves the auction's scheduling period by ID through the campaign model handler rather
        // than using the period object held by the auction.
        ID spID = auction.getOptMethods().getSP().getID();
        return CampaignModelHandler.getSchedPeriod(context, spID);
    }

    private static boolean checkRuleDate(AutoProcessingRule apr, Date checkDate) {

        // A null rule, or a day range other than "alldays" or "dates", gives false.
        boolean dateMatch = false;
        if (apr != null) {
            if (apr.getDayRange().equals("alldays")) {
                dateMatch = true;
            } else if (apr.getDayRange().equals("dates")) {
                // For "dates" the window includes its start and excludes its end: a check date
                // equal to the start date matches, and one equal to the end date does not.
                if (!apr.getStartDate().after(checkDate) && checkDate.before(apr.getEndDate())) {
                    dateMatch = true;
                }
            }
        }
        return dateMatch;
    }
}
