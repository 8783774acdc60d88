package com.obritix.web.bbm.campaign.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.helper.date.DatePickerPopupPM;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectorPopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Selector popup page model that lets the user select an SP by selecting a Campaign and an SP using two drop down lists.
 * It will not initialize and display data until all HTML Request Parameters have been extracted
 * and set by the caller. That is, the caller should call the appropriate mutator methods before
 * calling initForDisplay().
 */

public class SchedulingPeriodSelectorPopupPM extends SelectorPopupWindowPM {
    private static final Category LOG = Log.initCategory(SchedulingPeriodSelectorPopupPM.class.getName());

    /**
     * Descending order puts the latest SP at the top of the drop down.
     */
    private static final Comparator<SchedulingPeriod> SP_COMPARATOR = new SchedulingPeriodComparator(SchedulingPeriodComparator.SORT_DESC);

    /**
     * Appended to the page only when the popup is not already initialised and no warning was
     * raised, so the opener's SP triggers one refresh.
     */
    private static final String AFTER_MAIN_JS =
            "\nfunction afterMain() {\n" +
                    "  var spID = pageMediator.getOpenerHiddenValue();\n" +
                    "  if (spID) pageMediator.refreshPageIgnoringChanges(true);\n" +
                    "}";
    private static final String SP_CHANGE_JS = "pageMediator.handleSPChange(this);";
    private static final String POPUP_DATE_PICKER = "POPUP_DATE_PICKER";
    private static final String SP_FN = "sPID";
    private static final String CAMPAIGN_FN = "campaignID";
    private static final String DATES_FN = "dates";
    private static final String SDATE_FN = "sDate";
    private static final String EDATE_FN = "eDate";
    private static final String NEW_DATE_FN = "newDate";
    private static final String SP_MODE_FN = "sPMode";
    private static final String IS_DATE_ENABLED_FN = "isDateEnabled";
    private static final String CAMP_PRIV_ID_FN = "campPrivID";
    private static final String SDATE_ARR = "sDateArr";
    private static final String EDATE_ARR = "eDateArr";
    private static final String IS_SELECTOR_INIT = "isSelectorInit";
    /**
     * Number of SPs requested around the reference date for the drop down.
     */
    private static final int SP_SIZE = 10;

    private final FormTwoColumnPC m_formPC;
    private final DatePickerPC m_dPC;
    private final DateRangePickerPC m_drPC;

    private ID m_spID;  // schedule period id
    private ID m_camID;  // campaign id
    private ID m_camPrivID;
    private Date m_newDate; // date used to find the SP to select by default
    private LocalDate m_sDate; // start date of the upper and lower limit
    private LocalDate m_eDate; // end date of the upper and lower limit
    private int m_spMode = 0; // mode specified when retrieving sp

    private boolean m_isDateEnabled = true;
    private boolean m_isSelectorInit = false;
    /**
     * Stays false if no listed SP covers m_newDate, which triggers the NO_SP_FOR_DATE message.
     */
    private boolean m_isFoundSPforDate = false;  // flag used to indicate whether a SP has been selected when a newDate is passed in
    private boolean m_hasWarning = false;

    private SchedulingPeriod m_sp;
    private TimeZone m_tz;

    private final ResourceBundle m_bbm_bundle;

    /**
     * Store the campaign that applies to who is viewing the app
     */
    private Collection<Campaign> m_camList = Collections.emptyList();

    /**
     * Store the sp that applies to who is viewing the app
     */
    private Collection<SchedulingPeriod> m_spList = Collections.emptyList();

    public SchedulingPeriodSelectorPopupPM(RequestContext context) {
        super(context);

        m_tz = context.getViewingTimeZone();
        m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        m_formPC = new FormTwoColumnPC(context);
        addChildComponent(m_formPC);

        m_dPC = new DatePickerPC(context, null);
        addChildComponent(m_dPC);

        m_drPC = new DateRangePickerPC(context, DATES_FN);
        addChildComponent(m_drPC);

        init(getRequestHandler(), WfmJavaScriptFileID.MEDIATOR_SP_SELECTOR, "com.obritix.web.bbm.l10n.BbmWebBundle",
                "SP_SELECTOR");
    }

    protected String getRequestHandler() {
        return "sp_selector_pu";
    }


    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, SchedulingPeriodSelectorPopupPM.class);
    }

    /**
     * Adds the hidden inputs and JS variables needed by the popup, and a message when no SP
     * matches the requested date.
     */
    @Override
    public void initForDisplay() {
        // Guards against adding the hidden inputs and JS variables twice when called again.
        if (m_isInitializedForDisplay) return;
        super.initForDisplay();

        addJSVariable(IS_DATE_ENABLED_FN, String.valueOf(m_isDateEnabled));
        addGenericHTML(HtmlUtil.makeHiddenInput(IS_DATE_ENABLED_FN, m_isDateEnabled));
        addGenericHTML(HtmlUtil.makeHiddenInput(SP_MODE_FN, m_spMode));
        addGenericHTML(HtmlUtil.makeHiddenInput(CAMP_PRIV_ID_FN, m_camPrivID));
        addGenericHTML(HtmlUtil.makeHiddenInput(IS_SELECTOR_INIT, m_isSelectorInit));
        addGenericHTML(HtmlUtil.makeHiddenInput(SDATE_FN, ""));
        addGenericHTML(HtmlUtil.makeHiddenInput(EDATE_FN, ""));

        long iNewDate = getNewDate();
        // getNewDate returns -1 when no date was set, so the hidden field is left empty rather
        // than holding -1.
        String sNewDate = (iNewDate > 0) ? String.valueOf(iNewDate) : "";
        addGenericHTML(HtmlUtil.makeHiddenInput(NEW_DATE_FN, sNewDate));

        DatePickerPopupPM.addPopupArg(this, POPUP_DATE_PICKER, "REFRESH_ACTION", NEW_DATE_FN);

        // A date was requested but initSPRow matched no SP to it; the date is formatted in GMT.
        if (m_newDate != null && !m_isFoundSPforDate) {
            String dateDsp = m_localizer.formatDate(m_newDate, TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT");
            addPageMessage(2, "NO_SP_FOR_DATE", "com.obritix.web.bbm.l10n.BbmWebBundle", new String[]{dateDsp});
        }
    }

    private void resetSPInfo() {
        m_sDate = null;
        m_eDate = null;
        m_spID = null;
        m_sp = null;
    }

    /**
     * This method loads data from the database. The caller must have set all the HTML parameter values needed to render
     * the next page on this page model. If an exception was caught during this process, then no data will be loaded.
     */
    protected void initializeModel() {
        // Set before loading, so a failure still counts as initialised and is not retried.
        if (m_isInitialized) return;
        m_isInitialized = true;

        try {
            // An explicit date takes priority over an SP ID; the SP and its dates are cleared so
            // the date picks the selection.
            if (m_newDate != null) {
                // if date was passed in, we need to clear out the SP attribute
                resetSPInfo();
            } else if (m_spID != null) {
                // get sp object based on the spID passed in
                m_sp = CampaignModelHandler.getSchedulingPeriodByID(m_context, m_spID);
            }

            if (m_camPrivID == null) {
                // retrieve the Campaigns that this roleUser is associated with
                m_camList = CampaignModelHandler.getCampaignsForUser(m_context, m_context.getUser());
            } else {
                // Campaigns come from the user's authorised scopes for the given privilege instead
                // of all campaigns of the user.
                Collection camIDList = m_context.getUser().getAuthorizedScopes(m_camPrivID, (short) 3);
                m_camList = CampaignModelHandler.getCampaignsByIDs(m_context, camIDList);
            }

            // With no campaign given, the selected SP's campaign is used, else the first campaign
            // in the list.
            if (m_camID == null) {
                // if there is already a SP then use that SP's campaign
                // as the campaignID to load and display on the drop down
                m_camID = findSelectedCampaignID(m_sp, m_camList);
            }

            if (m_camID != null) {

                Campaign campaign = findCampaign(m_camID, m_camList);

                if (campaign != null) {
                    // SPs are then displayed and matched in the campaign's time zone; if the
                    // campaign is not in the list, the viewing time zone stays.
                    m_tz = campaign.getTimeZone();
                }

                Date date = m_newDate;
                if (date == null) {
                    // Reference date for fetching SPs: the new date, else the selected SP's start,
                    // else now.
                    date = (m_sp == null) ? new Date() : m_sp.getStartTime();
                }

                // get the list of SP for the currently selected campaign
                m_spList = getSchedulingPeriods(date, SP_SIZE);
            }

        } catch (Exception ex) {
            handleUnableToLoadDataError(LOG, ex);
        } finally {
            // Rows are always built, even after a load error, so the popup still renders with
            // empty lists and warnings.
            m_formPC.setIsBorderEnabled(true);
            initCampaignRow();
            initSPRow();
            initDateRow();
            setDisplayPC(m_formPC);
        }
    }

    protected Collection<SchedulingPeriod> getSchedulingPeriods(final Date date, final int nNumberToGet)
            throws RemoteException, BbmException {
        return CampaignModelHandler.getSchedulingPeriods(m_context, m_camID, date, nNumberToGet, m_spMode);
    }

    /**
     * Overrides to provide client side JS startup
     *
     * @return String
     * @see PageModel#getCustomJavaScript()
     */
    @Override
    public String getCustomJavaScript() {
        if (m_isSelectorInit || m_hasWarning)  // should not make this call if there is no SP
            return super.getCustomJavaScript();
        else
            return super.getCustomJavaScript() + AFTER_MAIN_JS;
    }

    /**
     * Extract HTML parameters from the request. Overrides to get startDate and endDate from DatePickerPC.
     *
     * @param request HttpServletRequest
     * @return boolean
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);
        // Start and end dates are read only when an SP was chosen; otherwise they stay as set
        // before.
        if (m_spID != null) {
            m_sDate = m_dPC.extractLocalDate(SDATE_FN);
            m_eDate = m_dPC.extractLocalDate(EDATE_FN);
        }
        return success;
    }

    /**
     * helper to disable the SET button
     *
     * @param rbKey resource bundle key of the message
     */
    private void disableSetButton(String rbKey) {
        // Only the first warning is shown, because the button is disabled after it; later calls
        // only set the flag.
        if (isSetBtnEnabled()) {
            addPageMessage(2, rbKey, "com.obritix.web.bbm.l10n.BbmWebBundle");
            setIsSetBtnEnabled(false);
        }
        m_hasWarning = true;
    }

    /**
     * Initialize PageComponents responsible for the Campaign row.
     */
    private void initCampaignRow() {
        String campDD = "";
        if (m_camList.isEmpty()) {

            disableSetButton("NO_CAMPAIGN_AVAIL");

        } else {

            // fetch the campaign DropDown list options
            String selectedID = ((m_camID == null) ? null : m_camID.toString());
            Collection options = CampaignModelHandler.createDropDownValueList(m_camList, selectedID, m_localizer, true);
            campDD = HtmlUtil.makeSelectInput(CAMPAIGN_FN, selectedID,
                    "pageMediator.refreshPageIgnoringChanges(true);", options);
        }

        m_formPC.addRow(verticalize(m_bbm_bundle, "CAMPAIGN"), campDD);
    }

    /**
     * Initialize PageComponents responsible for the SP row. Supports all SPMode.
     */
    private void initSPRow() {
        String spDD = "";

        if (m_spList.isEmpty()) {

            disableSetButton("NO_SP_FOR_CAMPAIGN");

        } else {
            ArrayList<SchedulingPeriod> sortedSPList = new ArrayList<SchedulingPeriod>(m_spList);
            Collections.sort(sortedSPList, SP_COMPARATOR);
            StringBuffer sDateArrSB = new StringBuffer(100);
            StringBuffer eDateArrSB = new StringBuffer(100);
            String selectedID = null;
            // If the current SP is not in the list, its stored SP and dates are cleared so the
            // loop picks a default.
            if (hasMatchingSP(m_spID, m_spList)) selectedID = m_spID.toString();
            else resetSPInfo();
            ArrayList<StringsPair> options = new ArrayList<StringsPair>(sortedSPList.size());
            for (SchedulingPeriod sp : sortedSPList) {
                appendSPDatesToDateArray(sp, sDateArrSB, eDateArrSB);
                // With no SP set, the first one in sorted order, the latest, becomes the default.
                if (m_sp == null) {
                    // find the default sp to display in the text field (for the first campaign)
                    m_sp = sp;
                } else if (sp.getID().equals(m_spID)) {
                    m_sp = sp;
                }

                String key = sp.getID().toString();
                String val = SchedulingPeriodUtil.getSPDisplay(sp, m_localizer, m_tz);
                options.add(new StringsPair(key, val));

                // Only the first SP covering m_newDate is selected; since the list is descending,
                // that is the latest such SP.
                if (!m_isFoundSPforDate && m_newDate != null) {
                    if (isSelectedSP(sp, m_newDate)) {
                        selectedID = key;
                        m_isFoundSPforDate = true;
                        m_sp = sp;
                    }
                }
            }

            // Extra last option that opens the date picker popup to choose an SP outside the
            // listed ones.
            options.add(new StringsPair(POPUP_DATE_PICKER, i18n(m_bundle, "USE_OTHER_SP")));
            spDD = HtmlUtil.makeSelectInput(SP_FN, selectedID, SP_CHANGE_JS, options);
            // Date arrays are in the same order as the options, so the client can map an option
            // index to its dates.
            addJSDateArray(sDateArrSB, eDateArrSB);
        }

        m_formPC.addRow(i18n(m_common_bundle, "SCHEDULE_PERIOD"), spDD);
    }

    /**
     * Get a date object constructed from the given Date and the given <code>TimeZone</code>.
     *
     * @param date The <code>java.util.Date</code> for which the date is constructed.
     * @param tz   The <code>TimeZone</code> from which date component is taken.
     * @return date of the Date and TimeZone specified.
     */
    private static Calendar getDate(Date date, TimeZone tz) {
        // Reads the date's fields in GMT and rebuilds the same wall-clock fields in tz; e.g. 10:00
        // GMT becomes 10:00 in tz, a different instant when tz is not GMT.
        Calendar tmpCal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        tmpCal.setTime(date);
        if (tz.equals(TimeZoneUtil.GMT_TIMEZONE)) {
            return tmpCal;
        }

        Calendar result = Calendar.getInstance(tz);
        result.set(tmpCal.get(Calendar.YEAR),
                tmpCal.get(Calendar.MONTH),
                tmpCal.get(Calendar.DATE),
                tmpCal.get(Calendar.HOUR_OF_DAY),
                tmpCal.get(Calendar.MINUTE),
                tmpCal.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, tmpCal.get(Calendar.MILLISECOND));
        return result;
    }

    /**
     * Find if the SP is selected by comparing the day calendar of the SP
     *
     * @param sp   the SP to check
     * @param date the date to look for
     * @return true if the newDate falls with the SP start and end date
     */
    private boolean isSelectedSP(SchedulingPeriod sp, Date date) {

        // The requested date is shifted into the campaign time zone, while SP bounds stay in GMT,
        // before the inclusive range check.
        Calendar aCal = getDate(date, m_tz);
        Calendar sCal = getDate(sp.getStartTime(), TimeZoneUtil.GMT_TIMEZONE);
        Calendar eCal = getDate(sp.getEndTime(), TimeZoneUtil.GMT_TIMEZONE);

        // Both bounds are inclusive; a date equal to the SP start or end counts as inside.
        return !aCal.before(sCal) && !aCal.after(eCal);
    }

    /**
     * Initialize PageComponents responsible for Date row.
     */
    private void initDateRow() {

        // set the proper limits on the start date picker popup
        // also store the upper and lower limit of the selected scheduling period
        if (!m_spList.isEmpty()) {

            // m_sp is non-null here because initSPRow assigns an SP whenever the list is not
            // empty.
            Date lowerDate = m_sp.getStartTime();
            Date upperDate = SchedulingPeriodUtil.getAdjustedSPEndDate(m_sp, m_tz);

            LocalDate startDate = m_sDate;
            LocalDate endDate = m_eDate;

            // Dates extracted from the request are local dates, so they are shown in GMT to avoid
            // a time zone shift.
            if (startDate != null && endDate != null) {
                // set start and end date to the specified LocalDate of this app
                m_drPC.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
                m_drPC.getStartDatePickerPC().setDate(startDate);
                m_drPC.getEndDatePickerPC().setDate(endDate);

            } else {
                // set start and end date to the first and last day in the selected SP
                m_drPC.setTimeZone(m_tz);
                m_drPC.getStartDatePickerPC().setDate(lowerDate);
                m_drPC.getEndDatePickerPC().setDate(upperDate);
            }

            // The picker is limited to the selected SP's range in the campaign time zone.
            m_drPC.setLowerAndUpperLimit(lowerDate, upperDate, m_tz);

        } else {
            // everything default in the drpc
            m_isDateEnabled = false;
        }

        // init start date date picker
        m_drPC.initForDisplay(); // must initForDisplay whether enable/disable

        if (m_isDateEnabled) {
            m_formPC.addRow(i18n(m_common_bundle, "DATE_RANGE"), m_drPC);
        } else {
            // otherwise, we add it just so that the index js funct array is good
            StringBuffer sb = new StringBuffer(200);
            // The hidden copy keeps the client-side picker function indexes consistent when dates
            // are disabled.
            sb.append("<div style=\"visibility:hidden\">").append(m_drPC).append("</div>");
            addGenericHTML(sb.toString());
        }
    }

    /**
     * check if list contains ID
     *
     * @param spID  -- initial SP selection
     * @param spList list of SPs to search
     * @return boolean
     */
    private static boolean hasMatchingSP(ID spID, Collection<SchedulingPeriod> spList) {
        boolean result = false;
        for (SchedulingPeriod sp : spList) {
            if (sp.getID().equals(spID)) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Converts the SPStart and SPEnd date array into JS arrays and add them to the payload.
     *
     * @param sDateArrSB StringBuffer
     * @param eDateArrSB StringBuffer
     */
    private void addJSDateArray(StringBuffer sDateArrSB, StringBuffer eDateArrSB) {
        // Produces e.g. new Array('d1','d2') for the client-side SP matching.
        sDateArrSB.insert(0, "new Array(");
        eDateArrSB.insert(0, "new Array(");

        sDateArrSB.append(")");
        eDateArrSB.append(")");

        addJSVariable(SDATE_ARR, sDateArrSB.toString());
        addJSVariable(EDATE_ARR, eDateArrSB.toString());
    }

    /**
     * Store the SP start and end date into a JS Array.
     * They are then used for the client side SP filtering.
     * <p/>
     * JS Function uses these Array to find the matching SP index.
     *
     * @param sp SchedulingPeriod
     */
    private void appendSPDatesToDateArray(SchedulingPeriod sp, StringBuffer sDateArrSB, StringBuffer eDateArrSB) {

        // set start and end date to the first and last day in the selected SP
        Date sDate = sp.getStartTime();
        Date eDate = SchedulingPeriodUtil.getAdjustedSPEndDate(sp, m_tz);

        String sDateStr = convertToString(sDate);
        String eDateStr = convertToString(eDate);

        // A comma is added only between entries, never before the first one.
        if (sDateArrSB.length() != 0) sDateArrSB.append(",");
        if (eDateArrSB.length() != 0) eDateArrSB.append(",");

        // append to the buffer
        sDateArrSB.append("'").append(sDateStr).append("'");
        eDateArrSB.append("'").append(eDateStr).append("'");
    }

    /**
     * Generate the date display string of the specified date in the current time zone.
     *
     * @param date the date to format
     * @return formatted date string
     */
    private String convertToString(Date date) {
        if (date == null) {
            return "";
        } else {
            // set the date picker date with the date
            m_dPC.setTimeZone(m_tz);
            m_dPC.setDate(date);
            m_dPC.initForDisplay();
            return m_dPC.getDateDisplay();
        }
    }

    /**
     * helper method to return the campaign ID of the selected sp or of the first campaign in the list
     *
     * @param sp      - SP already selected
     * @param camList - list of campaigns in the roleUser
     * @return ID
     */
    private static ID findSelectedCampaignID(SchedulingPeriod sp, Collection<Campaign> camList) {
        ID camID = null;

        if (sp != null) {
            camID = sp.getCampaignID();
        } else if (!camList.isEmpty()) {
            // Falls back to the first campaign in iteration order of the list.
            Campaign campaign = camList.iterator().next();
            camID = campaign.getID();
        }

        return camID;
    }

    /**
     * Find the campaign object by comparing the the campaignID
     *
     * @param campaignID the campaign to look for
     * @param camList    - list of campaigns in the roleUser
     * @return Campaign
     */
    private static Campaign findCampaign(ID campaignID, Collection<Campaign> camList) {
        Campaign campaign = null;
        for (Campaign tmp : camList) {
            // campaignID must be non-null; the caller checks this first.
            if (campaignID.equals(tmp.getID())) {
                campaign = tmp;
                break;
            }
        }
        return campaign;
    }

    /**
     * Set on which scheduling period mode this component will operate on.
     * This can be used to customize the way SPs are displayed in the drop down list.
     * @param mode int
     */
    public void setSPMode(int mode)
    {
      m_spMode = mode;
    }

    /**
     * Gets on which scheduling period mode this component will operate on.
     * @return int
     */
    public int getSPMode()
    {
      return m_spMode;
    }

    /**
     * Set to indicate if the component is already initialised
     * @param bValue boolean
     */
    public void setIsSelectorInit(boolean bValue)
    {
        m_isSelectorInit = bValue;
    }

    /**
     * Gets to indicate if the component is already initialised
     * @return boolean
     */
    public boolean getIsSelectorInit()
    {
        return m_isSelectorInit;
    }


    /**
     * Set initial SP selection
     * @param id ID
     */
    public void setSPID(ID id) {
        m_spID = id;
    }

    /**
     * @return current  SP selection
     */
    public ID getSPID() {
        return m_spID;
    }

    /**
     * set the current campaign id
     * @param id ID
     */
    public void setCampaignID(ID id) {
        m_camID = id;
    }

    /**
     * Return the campaign id of current selected campaign
     * @return ID
     */
    public ID getCampaignID() {
        return m_camID;
    }

    /**
     * Set the campaign privID used to find the authorized campaigns
     * @param id ID
     */
    public void setCampPrivID(ID id) {
        m_camPrivID = id;
    }

    /**
     * @return the campaign privID if specified
     */
    public ID getCampPrivID() {
        return m_camPrivID;
    }

    /**
     * Set the state of the component to either enable all or just valid date options
     * @param bValue boolean
     */
    public void setIsDateEnabled(boolean bValue) {
        m_isDateEnabled = bValue;
    }

    /**
     * @return state of the component
     */
    public boolean isDateEnabled() {
        return m_isDateEnabled;
    }

    /**
     * Use the given date to find the scheduling period to be selected as default selection
     * @param value long
     */
    public void setNewDate(long value) {
        // The value is taken as milliseconds since the epoch; any value, even 0, marks a date as
        // given.
        m_newDate = new Date(value);
    }

    /**
     * @return long
     */
    public long getNewDate() {
        return m_newDate != null ? m_newDate.getTime() : -1;
    }
} // END SchedulingPeriodSelectorPopupPM class
