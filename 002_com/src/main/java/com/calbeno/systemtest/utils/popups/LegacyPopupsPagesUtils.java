package com.calbeno.systemtest.utils.popups;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.LocalizationUtils;
import com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser;
import com.calbeno.systemtest.utils.parser.activity.ActivitiesPageResult;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsPageResult;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsPageResult;
import com.calbeno.systemtest.utils.parser.workrules.TimeBankAssignmentsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.TimeBankAssignmentsPageResult;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsPageResult;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsHtmlPageParser;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsPageResult;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class used to provide methods related to the pop-ups that might be opened over a page
 */
public class LegacyPopupsPagesUtils {

    /**
     * The same localized text is matched against either the fancyTitle or the title attribute, so
     * one lookup finds a button whichever attribute carries the label; %1$s lets both slots reuse
     * the single format argument.
     */
    private static final String BUTTON_TITLE_XPATH_EXPRESSION = "//button[@fancyTitle='%1$s' or @title='%1$s']";

    /**
     * Method for clicking through a button and getting the HTML page when the button is clicked.
     * @param htmlPage The HtmlPage on which legacy popup will be opened
     * @param xPath XPath for finding the button we want to click
     * @param identifier ID of the object for which someone wants to call the pop-up
     * @return A result with an HtmlPage build from the popup that opens when the button is clicked, or null if no matching button is found.
     * @throws IOException
     */
    private static HtmlPage clickButtonAndGetPage(HtmlPage htmlPage, String xPath, String identifier) throws IOException {
        HtmlButton button = null;
        // Several rows can share the same localized button title, so the owning row is picked by
        // finding the identifier inside the onclick script rather than by position.
        List<?> buttons = htmlPage.getByXPath(xPath);
        for (Object obj : buttons) {
            // The cast assumes the XPath only matches button elements; a pattern reaching other
            // element types would throw ClassCastException here.
            HtmlButton btn = (HtmlButton) obj;
            // This is a substring test, so an identifier that is a prefix of another (e.g. "12"
            // inside "123") can select the wrong button; the first match in document order wins.
            if (btn.getOnClickAttribute().contains(identifier)) {
                button = btn;
                break;
            }
        }

        // With no matching button, null is returned and later handed to the parser by every
        // caller.
        if (null == button) return null;

        // The click opens the popup and returns its page, which initially shows only the selection
        // form.
        HtmlPage popupPage = button.click();

        // submitting the popup's selection form to get all details visible from popup
        DomElement submitButton = popupPage.createElement("button");
        submitButton.setAttribute("type", "submit");
        // Requires a form named selIDForm on the popup page; without one, appendChild fails with a
        // NullPointerException.
        HtmlElement form = popupPage.getFormByName("selIDForm");
        form.appendChild(submitButton);

        // Clicking the injected button submits the form, and the resulting page is what the
        // parsers read.
        return submitButton.click();
    }

    /**
     * It simulates clicking the button for showing the pop-up containing all the activities for the person selected.
     * @param htmlPage The HtmlPage on which legacy popup will be opened
     * @param personUid UID of the person for which we want to obtain all the activities
     * @return A result with activities and activity sets
     * @throws Exception
     */
    public static ActivitiesPageResult callActivityPopUpPage(HtmlPage htmlPage, String personUid) throws Exception {
        // The button label comes from the localized bundle, so lookup follows the locale of the
        // page under test.
        String message = LocalizationUtils.getMessage("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_VIEW_ACTION");
        String xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, personUid);
        ActivitiesHtmlPageParser parser = (ActivitiesHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser");
        return parser.parsePage(popUpPage);
    }

    /**
     * It simulates calling the pop-up page containing details of activities with the provided IDs
     * @param webClient Web client that was used to login prior to calling this method
     * @param activityIDs IDs of the activities for which details should be obtained
     * @return A result with activities and activity sets if any exist
     * @throws Exception
     */
    public static ActivitiesPageResult callHTTPActivityPopUpPage(WebClient webClient, Collection<ID> activityIDs) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        // IDs are sent as one comma-separated value, e.g. three IDs become "a,b,c"; an empty
        // collection sends an empty string.
        parameters.put("activityIDs", StringUtils.join(activityIDs, ","));

        // requesting the popup page directly
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/activity_list_popup", parameters));
        ActivitiesHtmlPageParser parser = (ActivitiesHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * It simulates clicking the button for showing the pop-up containing the shift details for the shift selected.
     * @param htmlPage The HtmlPage on which legacy popup will be opened
     * @param shiftId ID of the shift for which we want to obtain the details
     * @param isEditMode Boolean flag indicating if the page is in edit mode
     * @return A result with shift details and extensions if any exist
     * @throws Exception
     */
    public static ShiftsPageResult callShiftDetailsPopUpPage(HtmlPage htmlPage, String shiftId, boolean isEditMode) throws Exception {
        String xPath;
        // Edit mode reuses the OT extension details label for the button instead of the shift
        // details label.
        if (isEditMode) {
            String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_OT_EXT_DETAILS");
            xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);
        } else {
            String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_SHIFT_DETAILS");
            xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);
        }

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, shiftId);
        ShiftsHtmlPageParser parser = (ShiftsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftsHtmlPageParser");

        return parser.parsePage(popUpPage);
    }

    /**
     * It simulates calling the pop-up page containing shift details for the shifts with provided IDs
     * @param webClient Web client that was used to login prior to calling this method
     * @param shiftIDs IDs of the shifts for which we want to obtain the details
     * @return A result with shift details and extensions if any exist
     * @throws Exception
     */
    public static ShiftsPageResult callHTTPShiftDetailsPopUpPage(WebClient webClient, Collection<ID> shiftIDs) throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        // Same comma-joined encoding as the activity request, under the shiftIDs parameter.
        parameters.put("shiftIDs", StringUtils.join(shiftIDs, ","));

        // requesting the popup page directly
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/shift_list_popup", parameters));
        ShiftsHtmlPageParser parser = (ShiftsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.ShiftsHtmlPageParser");
        return parser.parsePage(page);
    }

    /**
     * It simulates clicking the button for showing the pop-up containing the VTO event details for the VTO event selected.
     * @param htmlPage The HtmlPage on which legacy popup will be opened
     * @param vtoId ID of the VTO event for which we want to obtain the details
     * @return A result with VTO event details if it exist
     * @throws Exception
     */
    public static VTOEventsPageResult callVTODetailsPopUpPage(HtmlPage htmlPage, String vtoId) throws Exception {
        String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_VTO_EVENT_DETAILS");
        String xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, vtoId);
        VTOEventsHtmlPageParser parser = (VTOEventsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser");

        return parser.parsePage(popUpPage);
    }

    /**
     * It simulates clicking the button for showing the pop-up containing the OT extension details for the OT extension selected.
     * @param  htmlPage The HtmlPage on which legacy popup will be opened
     * @param  otId ID of the OT extension for which we want to obtain the details
     * @return A result with OT extension details if it exist
     * @throws Exception
     */
    public static OTExtensionsPageResult callOTExtensionsDetailsPopUpPage(HtmlPage htmlPage, String otId) throws Exception {
        String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_OT_EXT_DETAILS");
        String xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, otId);
        OTExtensionsHtmlPageParser parser = (OTExtensionsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");

        return parser.parsePage(popUpPage);
    }

    /**
     * It simulates clicking the button for showing the pop-up containing the work pattern details for the work pattern selected.
     * @param  htmlPage The HtmlPage on which legacy popup will be opened
     * @param  patternId ID of the work pattern for which we want to obtain the work pattern details
     * @return A result with work pattern details and shift sequences if any exist
     * @throws Exception
     */
    public static WorkPatternsPageResult callWorkPatternDetailsPopUpPage(HtmlPage htmlPage, String patternId) throws Exception {
        String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_WORK_PATTERN_DETAILS");
        String xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, patternId);
        WorkPatternsHtmlPageParser parser = (WorkPatternsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.WorkPatternsHtmlPageParser");

        return parser.parsePage(popUpPage);
    }

    /**
     * It simulates clicking the button for showing the pop-up containing list of time bank assignments for the time bank assignment selection.
     * @param  htmlPage The HtmlPage on which legacy popup will be opened
     * @param  patternId ID of the assignment for which we want to obtain assignment details
     * @return A result with assignment details if any exist
     * @throws Exception
     */
    public static TimeBankAssignmentsPageResult callTimeBankAssignmentHistoryPopUpPage(HtmlPage htmlPage, String patternId) throws Exception {
        String message = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_TIME_BANK_ASSIGNMENT_HISTORY");
        String xPath = String.format(BUTTON_TITLE_XPATH_EXPRESSION, message);

        HtmlPage popUpPage = clickButtonAndGetPage(htmlPage, xPath, patternId);
        TimeBankAssignmentsHtmlPageParser parser = (TimeBankAssignmentsHtmlPageParser) HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.TimeBankAssignmentsHtmlPageParser");

        return parser.parsePage(popUpPage);
    }
}
