package com.obritix.web.am.timecollection;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.web.am.timerecords.TimeRecordUtil;
import com.fenlevo.web.uif.jsp.HtmlLink;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ColorUtil;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * My Time page model for today's time records. It renders the records as HTML table rows and
 * handles the auto-refresh setting.
 */
public class MyTimeRecordModel extends MyTimeModel {

    private boolean m_initialized = false;
    private int m_activityTotal; // total minutes for activities

    public static final String REFRESH_RATE_FN = "refreshRate";
    public static final String TIME_OF_DAY_FN = "timeOfDay";
    public static final int REFRESH_RATE_NOT_SET = -1;
    public static final int NO_AUTO_REFRESH = -2;
    public static final int DEFAULT_REFRESH_RATE = NO_AUTO_REFRESH;
    public static final String REFRESH_RATE_USER_PROPERTY_KEY = "MyTimeAutoRefresh";

    public static final String CHANGE_REFRESH_RATE_ACTION = "CHANGE_REFRESH_RATE_ACTION";
    private ArrayList m_refreshRateList = null;
    private int m_refreshRate = REFRESH_RATE_NOT_SET;

    /**
     *  Public constructor.
     * @param context RequestContext
     */
    public MyTimeRecordModel(RequestContext context) throws Exception {
        super(context, TIME_RECORD_MODEL);
        addJSVariable("pageListUsesBodyOffset", "false");
    }

    public static MyTimeRecordModel getInstance(RequestContext context) throws Exception {
        // One model per session-level attribute (scope 3) is reused across requests, so the events
        // load once and later calls skip populateModel.
        MyTimeRecordModel model = (MyTimeRecordModel) context.getAttribute(3, "MyTimeModel");
        if (model == null) {
            model = new MyTimeRecordModel(context);
            context.setAttribute(3, "MyTimeModel", model);
        }
        model.populateModel(context);
        return model;
    }

    /**
     * Runs only once for each model instance after a successful load. Any failure while loading is
     * swallowed and the load is tried again on the next call.
     */
    private void populateModel(RequestContext context) {
        if (m_initialized) {
            return;
        }

        m_initialized = true;

        try {
            // fill in the event array - check for invalid ID
            if (empId != null) {
                myTimeEvent = MyTimeModelHandler.getHistoryEventsForToday(empId, m_sortAscend, getStartDateCalendar());
            }

            processActivityGroup(context);

            if (empId != null) {
                processCurrentActivity();
            }
        } catch (Exception e) {
            m_initialized = false;
        }
    }


    /**
     * Returns Boolean if notes are to be viewed or not.
     * @return boolean
     */
    public boolean getNeedNotes() {
        return true;
    }

    public String getFormAction() {
        return "processchangeshift";
    }

    /**
     * Set the Page SN for the page using the Profile manager and the SN Cache
     * @param aProfile UserProfile
     */
    protected void setPageSN(UserProfile aProfile) {
        int sn = getLatestPageSN(aProfile);

        // The page is valid only when the stored serial number equals the one this model last
        // issued, so a stale or resubmitted form is detected.
        m_validSN = sn == m_pageSN;

        // increment the SN for this page
        m_pageSN = sn + 1;
        // The next expected number, sn + 1, is saved under "mytimSN" so the next submit can be
        // checked against it.
        aProfile.setProperty("mytimSN", String.valueOf(m_pageSN), false);
    }

    /**
     * Displays Entries for the Time Record
     * @return String
     */
    public String getTimeRecordDisplay() {

        StringBuffer aBuf = new StringBuffer();
        m_activityTotal = 0;

        // outer loop TIME RECORDS
        for (int i = 0; i < myTimeEvent.size(); i++) {
            TimeRecord aRecord = (TimeRecord) myTimeEvent.get(i);

            // Go through the entries for each time record
            ArrayList anEntryList = (ArrayList) aRecord.getChildren();

            //sort it
            if (!m_sortAscend) {
                ArrayList reversedTimeEvent = new ArrayList(anEntryList.size());
                for (int entryNum = anEntryList.size() - 1; entryNum >= 0; entryNum--) {
                    reversedTimeEvent.add(anEntryList.get(entryNum));
                }
                anEntryList = reversedTimeEvent;
            }

            // We always have a start shift and end shift with every time record
            // There is no additional check required except validating the type of time record 
            // which is being executed. If it is a valid non adhoc shift then it has
            // to have a start shift and end shift
            int countOfItems = anEntryList.size() + 1;

            for (int j = 0; j < anEntryList.size(); j++) {
                // Only record types 8 and 32 are rendered; entries of any other type add no rows
                // and no time to the total.
                switch (aRecord.getType()) {
                case 8:
                case 32:
                    TimeRecordEntry anEntry = (TimeRecordEntry) anEntryList.get(j);
                    StringBuilder rowInfo = new StringBuilder();

                    String startTime = m_localizer.formatDate(anEntry.getStartTime(),
                            m_context.getViewingTimeZone(), "DATE_FORMAT", "TIME_FORMAT");
                    // In ascending order the start-shift row goes before the first entry, and in
                    // descending order after the last one, so it always sits next to the earliest
                    // entry.
                    if (m_sortAscend && j == 0) {
                        String startShiftRow = mageStartShiftRow(startTime, countOfItems);
                        aBuf.append(startShiftRow);
                    }

                    String description = !StringUtil.isEmpty(anEntry.getDescription()) ? escapeHtml(anEntry.getDescription()) : "";

                    // if there is a valid activity id 
                    if (!anEntry.getActivityID().equals(Activity.ACTIVITY_NONE)) {
                        String duration = m_localizer.formatDurationInMins(anEntry.getDuration());
                        String activityCategoryName = escapeHtml(anEntry.getActivityCategoryName());
                        String activityName = escapeHtml(anEntry.getActivityName());

                        /* build readable text string for accessibility link */
                        appendRowInfo(i18n(getBundle(), "ACTIVITY_TYPE"), activityCategoryName, rowInfo);
                        appendRowInfo(i18n(getBundle(), "ACTIVITY"), activityName, rowInfo);
                        appendRowInfo(i18n(getBundle(), "DURATION"), duration, rowInfo);
                        appendRowInfo(i18n(getBundle(), "CREATOR"), TimeRecordUtil.getCreatorStr(m_context, getBundle(),
                                aRecord.getType(), anEntry.getTimeSourceCode()), rowInfo);
                        appendRowInfo(i18n(getBundle(), "MY_NOTES"), description, rowInfo);

                        String activityColor = getActivityColor(anEntry.getActivityID());
                        String activityTextColor = "000000";
                        if (activityColor != null) {
                            // The activity colour is a hexadecimal RGB string. The text colour is
                            // its contrasting colour, masked to 24 bits and padded to six hex
                            // digits, for example 0x000000 gives "000000" when it is formatted.
                            Color inverseColor = ColorUtil.getContrastingColor(new Color(Integer.parseInt(activityColor, 16)));
                            activityTextColor = String.format("%06X", Integer.valueOf(0xFFFFFF & inverseColor.getRGB()));
                        }

                        aBuf.append("<tr>").append(makeTDTag("&nbsp;", null, null, 1)).append(
                                getCellWithReadableRowInfo(startTime, rowInfo.toString(), 1, j + 2, countOfItems)).append(
                                makeTDTag(activityCategoryName, null, null, 1)).append(
                                makeTDTag(activityName, activityColor, activityTextColor, 1)).append(
                                makeTDTag(duration, null, null, 1)).append(
                                makeTDTag(TimeRecordUtil.getCreatorStr(m_context, getBundle(), aRecord.getType(),
                                        anEntry.getTimeSourceCode()), null, null, 1)).append(
                                makeTDTag(!StringUtil.isEmpty(description) ? description : "&nbsp;",
                                        null, null, 1)).append("</tr>");

                        // now we have to check if this is the last activity
                    } else {
                        aBuf.append("<tr>").append(getCellWithReadableRowInfo(startTime, rowInfo.toString(), 2, j + 2, countOfItems)).append(
                                makeTDTag(i18n(getBundle(), "END_SHIFT"), null, null, 3)).append(
                                makeTDTag(TimeRecordUtil.getCreatorStr(m_context, getBundle(), aRecord.getType(),
                                        anEntry.getTimeSourceCode()), null, null, 1)).append(
                                makeTDTag(!StringUtil.isEmpty(description) ? description : "&nbsp;",
                                        null, null, 1)).append("</tr>");
                    }

                    if (!m_sortAscend && j == anEntryList.size() - 1) {
                        aBuf.append(mageStartShiftRow(startTime, countOfItems));
                    }

                    // The total is reset at the start of each render, so it reflects only the
                    // records rendered this time.
                    m_activityTotal += anEntry.getDuration();
                    break;
                default:
                    break;
                }
            }
        }
        return aBuf.toString();
    }

    /**
     * Returns the table cell which will contain all the data for the cell. Will also include readable text for accessibility links if
     * necessary.
     * @param content
     * @param rowInfo
     * @param colspan
     * @param rowNum
     * @param totalCount
     * @return
     */
    private String getCellWithReadableRowInfo(String content, String rowInfo, int colspan, int rowNum, int totalCount) {
        String firstCell = makeTDTag(content, null, null, colspan);
        // In accessibility mode the cell is wrapped in a focusable link that carries hidden text
        // giving the row position, the time header and the row details.
        if (isAccessibilityComplianceMode()) {
            HtmlLink accessibilityAnchor = new HtmlLink();
            accessibilityAnchor.setHref("#" + rowNum);
            accessibilityAnchor.setOnKeyDown("window.oTable.onKeyDown(this);");
            accessibilityAnchor.setAttribute("class", "focusableNode");
            String hiddenRowInfo = HtmlUtil.makeHiddenReadableText(rowInfo);
            String hiddenRowNumInfo = HtmlUtil.makeHiddenReadableText(MessageFormat.format(i18n(m_common_bundle,
                    "MULTI_COL_LIST_LEVEL_TEMPLATE"), Integer.valueOf(rowNum), Integer.valueOf(totalCount)));
            String hiddenTimeHeader = HtmlUtil.makeHiddenReadableText(i18n(getBundle(), "TIME"));
            StringBuilder cellWithReadableRowInfo = new StringBuilder();
            cellWithReadableRowInfo.append(hiddenRowNumInfo).append(hiddenTimeHeader).append(
                    StringUtil.isEmpty(content) ? "&nbsp;" : content).append(hiddenRowInfo);
            accessibilityAnchor.setInnerHtml(cellWithReadableRowInfo.toString());
            firstCell = makeTDTag(accessibilityAnchor.toString(), null, null, colspan);
        }
        return firstCell;
    }

    /**
     * Builds the readable text for row info
     * @param header
     * @param value
     * @param builder
     */
    private void appendRowInfo(String header, String value, StringBuilder builder) {
        // Row details are only gathered in accessibility mode, so in other modes rowInfo stays
        // empty.
        if (!StringUtil.isEmpty(value) && isAccessibilityComplianceMode()) {
            builder.append(header).append(" ").append(value).append(" ");
        }
    }

    /**
     * Method getActivityTotalTime
     * @return String
     */
    public String getActivityTotalTime() {
        return m_localizer.formatDurationInMins(m_activityTotal);
    }

    /**
     * Escapes the five HTML-significant characters so activity names and notes can be placed
     * inside markup; a null input returns null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    private String makeTDTag(String content, String bgColor, String textColor, int colspan) {
        StringBuffer aBuf = new StringBuffer();
        aBuf.append("<td");
        if (colspan > 1) {
            aBuf.append(" colspan=" + colspan);
        }
        aBuf.append(" valign=\"top\" iscell=\"true\"");
        // A coloured cell gets the schedule-item class and the optional text colour; the text
        // colour is ignored when there is no background colour.
        if (bgColor != null) {
            aBuf.append(" bgColor=\"#" + bgColor + "\"");
            aBuf.append(" class=\"scheduleItemNoColor2\"");
            if (textColor != null) {
                aBuf.append(" style=\"color:#" + textColor + "\"");
            }
        } else {
            aBuf.append(" class=\"tableItemNormal\"");
        }
        aBuf.append(">").append(content).append("</td>");
        return aBuf.toString();
    }

    /**
     * Quick and dirty routine for building the StartShift Row.
     */
    private String mageStartShiftRow(String startTime, int totalCount) {
        String firstCell = makeTDTag(startTime, null, null, 2);
        if (isAccessibilityComplianceMode()) {
            firstCell = getCellWithReadableRowInfo(startTime, getStartShiftReadableRowInfo(), 2, 1, totalCount);
        }
        // The label cell spans 5 columns, which together with the 2-column time cell makes up the
        // seven columns of an activity row.
        return "<tr>" + firstCell + makeTDTag(i18n(getBundle(), "START_SHIFT"), null, null, 5) + "</tr>";
    }

    private String getStartShiftReadableRowInfo() {
        return i18n(getBundle(), "ACTIVITY_TYPE") + " " + i18n(getBundle(), "START_SHIFT");
    }

    /**
     * @see com.fenlevo.web.uif.jsp.SelfRenderedDisplayer#getJavaScriptInitCode()
     */
    public String getJavaScriptInitCode() {
        StringBuffer jsInitCode = new StringBuffer(128);
        jsInitCode.append(super.getJavaScriptInitCode());

        String template = "\nsetTimeout(\"{0}.refreshPage()\",{1});\n\n";
        // The rate is in minutes and setTimeout wants milliseconds, so 5 becomes 300000. The -2
        // "off" value never schedules a refresh.
        Object[] args = {getPageMediatorRef(), Integer.toString(getRefreshRate() * 60000)};

        if (getRefreshRate() > 0) {
            jsInitCode.append(MessageFormat.format(template, args));
        }

        return jsInitCode.toString();
    }


    /**
     * The values must match those produced by getClosestValidRefreshRate so the select can show
     * the stored rate as chosen.
     */
    private void initRefreshRateComponent() {
        m_refreshRateList = new ArrayList(7);

        String minutes = i18n(m_bundle, "ADHERENCE_MINUTES");
        String noAutoRefresh = i18n(m_bundle, "ADHERENCE_NO_REFRESH");

        m_refreshRateList.add(new StringsPair(Integer.toString(NO_AUTO_REFRESH), noAutoRefresh));
        m_refreshRateList.add(new StringsPair("5", "5 " + minutes));
        m_refreshRateList.add(new StringsPair("10", "10 " + minutes));
        m_refreshRateList.add(new StringsPair("15", "15 " + minutes));
        m_refreshRateList.add(new StringsPair("30", "30 " + minutes));
        m_refreshRateList.add(new StringsPair("45", "45 " + minutes));
        m_refreshRateList.add(new StringsPair("60", "60 " + minutes));
    }

    /**
     * @see com.obritix.web.am.timecollection.MyTimeModel#getRequiredHTML()
     */
    public String getRequiredHTML() {
        // store the current refresh rate in the context
        m_context.setAttribute(2, REFRESH_RATE_USER_PROPERTY_KEY, "" + m_refreshRate);
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(REFRESH_RATE_FN, m_refreshRate);
    }

    /**
     * Set refresh rate in minutes
     *@param rate refresh rate 
     */
    public void setRefreshRate(int rate) {
        m_refreshRate = rate;
    }


    /**
     * Get refresh rate in minutes 
     * @return int
     */
    public int getRefreshRate() {
        // Reads the user property every time and overwrites any value set through setRefreshRate.
        // A missing or non-numeric value falls back to no auto refresh.
        String sRate = m_context.getUserProperty(REFRESH_RATE_USER_PROPERTY_KEY);
        if (!StringUtil.isEmpty(sRate)) {
            try {
                int rate = Integer.parseInt(sRate);
                m_refreshRate = getClosestValidRefreshRate(rate);
            } catch (NumberFormatException e) {
                m_refreshRate = DEFAULT_REFRESH_RATE;
            }
        } else {
            m_refreshRate = DEFAULT_REFRESH_RATE;
        }

        return m_refreshRate;
    }

    /**
     * Examples: 0 or 3 gives 5, 12 gives 15, 61 gives -2. A negative rate, including the stored -2
     * itself, stays off.
     */
    private int getClosestValidRefreshRate(int rate) {

        // the valid refresh rates are: "auto refresh off (-2)", "5", "10", "15", "30", "45", "60". this method rounds the
        // given rate up to the next valid rate; negative rates and rates above 60 turn auto refresh off.
        if (rate < 0) {
            rate = NO_AUTO_REFRESH;
        } else if (rate <= 5) {
            rate = 5;
        } else if (rate <= 10) {
            rate = 10;
        } else if (rate <= 15) {
            rate = 15;
        } else if (rate <= 30) {
            rate = 30;
        } else if (rate <= 45) {
            rate = 45;
        } else if (rate <= 60) {
            rate = 60;
        } else {
            rate = NO_AUTO_REFRESH;
        }

        return rate;
    }


    /**
     * @see com.obritix.web.am.timecollection.MyTimeModel#getRefreshRateComponentHtml()
     */
    public String getRefreshRateComponentHtml() {

        initRefreshRateComponent();

        StringBuffer onClick = new StringBuffer(64);
        onClick.append(getNamePrefix()).append(getName()).append(".refreshPageWithAction('").append(CHANGE_REFRESH_RATE_ACTION).append(
                "')");

        String refreshRateLabel = i18n(m_bundle, "ADHERENCE_REFRESHRATE_TITLE");
        String refreshPageOnChangeJSVar = "var refreshPage = true;";

        StringBuffer sb = new StringBuffer(256);
        sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">").append("<tr><td nowrap>\n").append(
                "<span class=\"headerText2\" id=\"").append(TIME_OF_DAY_FN).append(
                "\" style=\"position:relative;\"></span>\n").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n").append("<td nowrap>")
                .append("<span class=\"headerText2\">").append(refreshRateLabel).append(": </span>").append(
                        HtmlUtil.makeSelectInput(REFRESH_RATE_FN, "", new String[]{Integer.toString(getRefreshRate())},
                                onClick.toString() + ";" + refreshPageOnChangeJSVar, m_refreshRateList, null, false, false, true,
                                false, null, null, true, refreshRateLabel, null)).append(
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("</td>").append("</tr>\n").append("</table>\n");

        return sb.toString();
    }

    /**
	* This method will identify this object as an instance of Time Record rather
	* than a MyTimeModel
	*@return boolean true = TimeRecord instance
	*/
    public boolean isMyTimeRecordModel() {
        //always return true - this is a myTimeRecordModel
        return true;
    }
}
