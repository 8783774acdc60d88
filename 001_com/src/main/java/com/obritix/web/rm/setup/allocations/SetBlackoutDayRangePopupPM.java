/*
 * Popup page model for applying a date range of blackout days to one time-off pool, either
 * creating or deleting them. The constructor builds a date-only range picker in GMT, two choice
 * inputs sharing one field name with create preselected, and a toolbar. initializeModel loads the
 * pool once by ID to show its name in the title, and extractParameters reads which choice was
 * posted. The getters expose the dates and choice to the request handler, and when the close flag
 * is set the init JavaScript closes the window after it loads.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Model to render the Page for Set Blackout Date Range Available Time Off Pool.
 */
public class SetBlackoutDayRangePopupPM extends PopupWindowPM {
    protected ResourceBundle m_rmBundle;
    protected ResourceBundle m_bbm_bundle;

    private static Category log = Log
            .initCategory(SetBlackoutDayRangePopupPM.class.getName());

    // Components
    private DateRangePickerPC m_dateRangePickerPC;
    /**
     * Both choices share the field name BO_DAYS_TYPE_FN, so one posted value tells which was
     * selected.
     */
    private HtmlChoiceInput m_createBODaysChoice;
    private HtmlChoiceInput m_deleteBODaysChoice;

    /**
     * The ID comes from setPerformActionOnID; the pool is loaded from it in initializeModel, and a
     * null pool gives an empty name.
     */
    private TOPool m_pool = null;
    private ID m_poolID = null;

    private static final String DATE_CHOICE_FN = "dateChoice";
    private static final String BO_DAYS_TYPE_FN = "blackoutDaysType";
    /**
     * extractParameters compares the posted value with CREATE_BO_DAYS_FV only; any other non-null
     * value selects delete.
     */
    private static final String CREATE_BO_DAYS_FV = "createBlackoutDays";
    private static final String DELETE_BO_DAYS_FV = "deleteBlackoutDays";

    /**
     * The flag denoting whether to close the page after the page has completely loaded
     */
    private boolean isCloseAfterLoadCustomize = false;

    public SetBlackoutDayRangePopupPM(RequestContext context) {
        super(context);

        // Bundles must be loaded before the choice inputs are built, because their labels are read
        // from m_rmBundle.
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        m_dateRangePickerPC = new DateRangePickerPC(context, DATE_CHOICE_FN);
        // Time is turned off so the range covers whole dates only.
        m_dateRangePickerPC.setIsTimeEnabled(false);
        // Set the default view to GMT
        TimeZone tz = TimeZone.getTimeZone("GMT");
        m_dateRangePickerPC.setTimeZone(tz);
        addChildComponent(m_dateRangePickerPC);

        initCreateRangeChoice();
        initDeleteRangeChoice();

        // The toolbar is created empty here; its buttons are added in initToolbar during
        // initializeModel.
        m_toolbar = new ToolbarPC(context);
        addChildComponent(m_toolbar);
    }

    /**
     * Create is checked by default, so a request that posts no choice parameter keeps create
     * selected.
     */
    private void initCreateRangeChoice() {
        String createBODaysString = i18n(m_rmBundle,
                "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_CREATE_BO_DAYS");
        boolean isChecked = true;
        String onClickJS = "";
        boolean isCheckBox = false;

        m_createBODaysChoice = HtmlChoiceInput.newInstance(BO_DAYS_TYPE_FN,
                CREATE_BO_DAYS_FV, createBODaysString, isChecked, onClickJS,
                isCheckBox);
    }

    private void initDeleteRangeChoice() {
        String deleteBODaysString = i18n(m_rmBundle,
                "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DELETE_BO_DAYS");
        boolean isChecked = false;
        String onClickJS = "";
        boolean isCheckBox = false;

        m_deleteBODaysChoice = HtmlChoiceInput.newInstance(BO_DAYS_TYPE_FN,
                DELETE_BO_DAYS_FV, deleteBODaysString, isChecked, onClickJS,
                isCheckBox);
    }

    /**
     * Gets the page model instance for this page.
     *
     * @param context
     * @return the page model for this page
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, SetBlackoutDayRangePopupPM.class);
    }

    /**
     * Initializes the model: loads the pool and sets up the content title and toolbar.
     */
    protected void initializeModel() {
        // The flag is set before loading, so a failed load is not retried by a later call on the
        // same model.
        if (m_isInitialized) {
            return;
        }

        m_isInitialized = true;
        try {
            if (m_poolID != null) {
                m_pool = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(m_poolID);
            }

        } catch (Exception ex) {
            // The return still runs the finally block, so the title and toolbar are set up on
            // failure and also when no pool ID was given.
            handleUnableToLoadDataError(log, ex);
            return;
        } finally {
            initContentTitle();
            initToolbar();
        }
    }

    /**
     * Initializes the content title.
     */
    private void initContentTitle() {
        m_contentTitlePC.setPageTitle(
                i18n(m_rmBundle, "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_PAGE_TITLE"));

        // Shows an empty item name when the pool was not loaded.
        m_contentTitlePC.setItemName(getPoolName());
    }

    /**
     * Initializes the toolbar.
     */
    @Override
    protected void initToolbar() {
        ToolbarUtil.addSaveBtn(m_toolbar, true);
        ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
    }

    @Override
    public String getHtmlDisplay() {
        // Builds a four-row table: the label with the range picker, a spacer row, the create
        // choice and the delete choice.
        String datePickerLabel = i18n(m_rmBundle,
                "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DATE_RANGE");
        StringBuffer aBuf = new StringBuffer();

        aBuf.append("<table width=\"100%\" cellpadding=\"0\" border=\"0\" cellspacing=\"0\">");
        aBuf.append("<tr class=\"tblRow\"><td class=\"tblItem\">");
        aBuf.append(datePickerLabel)
                .append(" &nbsp; ");
        aBuf.append(m_dateRangePickerPC.getHtmlDisplay());
        aBuf.append("</td></tr>");

        aBuf.append("<tr class=\"tblRow\"><td class=\"tblItem\">");
        aBuf.append("&nbsp;");
        aBuf.append("</td></tr>");

        aBuf.append("<tr class=\"tblRow\"><td class=\"tblItem\">");
        aBuf.append(getChoiceCreateHTML());
        aBuf.append("</td></tr>");

        aBuf.append("<tr class=\"tblRow\"><td class=\"tblItem\">");
        aBuf.append(getChoiceDeleteHTML());
        aBuf.append("</td></tr>");

        aBuf.append("</table>");
        return aBuf.toString();
    }

    private String getChoiceCreateHTML() {
        return m_createBODaysChoice.getHtmlDisplay();
    }

    private String getChoiceDeleteHTML() {
        return m_deleteBODaysChoice.getHtmlDisplay();
    }

    /**
     * Both choice flags reflect the defaults until extractParameters sees a posted choice, and
     * exactly one of them is true after construction.
     */
    public boolean isCreateBlackoutDays() {
        return m_createBODaysChoice.isChecked();
    }

    public boolean isDeleteBlackoutDays() {
        return m_deleteBODaysChoice.isChecked();
    }

    /**
     * Both dates come from the range picker, which is set to GMT without time.
     */
    public Date getStartDate() {
        return m_dateRangePickerPC.getStartDatePickerPC().getDate();
    }

    public Date getEndDate() {
        return m_dateRangePickerPC.getEndDatePickerPC().getDate();
    }

    /**
     * Extracts the state of the page from the provided request, including which blackout day
     * choice (create or delete) is selected.
     *
     * @param request
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // The base extraction runs first and its result is returned unchanged; a missing choice
        // parameter keeps the current checks, and errors here are only logged.
        boolean success = super.extractParameters(request);
        try {

            String boDaysParameter = request.getParameter(BO_DAYS_TYPE_FN);
            if (boDaysParameter != null) {
                if (boDaysParameter.equals(CREATE_BO_DAYS_FV)) {
                    m_createBODaysChoice.setIsChecked(true);
                    m_deleteBODaysChoice.setIsChecked(false);
                } else {
                    m_createBODaysChoice.setIsChecked(false);
                    m_deleteBODaysChoice.setIsChecked(true);
                }
            }
        } catch (Exception e) {
            log.l7dError("EXTRACT_PARAM_FAILED", e);
        }
        return success;
    }

    // ID's
    public void setPerformActionOnID(ID poolID) {
        // The ID is written back into the form as the hidden input performActionOnID by
        // getRequiredHTML.
        m_poolID = poolID;
    }

    public ID getPoolID() {
        return m_poolID;
    }

    public String getPoolName() {
        return (m_pool == null) ? "" : m_pool.getName();
    }

    @Override
    public String getRequiredHTML() {
        // Appends the pool ID as the hidden field performActionOnID after the base HTML.
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("performActionOnID", m_poolID);
    }

    /**
     * @return the isCloseAfterLoadCustomize
     */
    public boolean isCloseAfterLoadCustomize() {
        return isCloseAfterLoadCustomize;
    }

    /**
     * Sets the flag denoting whether to close the page or not after the page is loaded.
     *
     * @param isCloseAfterLoad a flag denoting if the page needs to be closed immediately after it
     *            is loaded
     */
    public void setCloseAfterLoadCustomize(boolean isCloseAfterLoad) {
        // The blackout range request handler sets this to true only when the save produced no
        // error.
        this.isCloseAfterLoadCustomize = isCloseAfterLoad;
    }

    @Override
    public String getJavaScriptInitCode() {
        StringBuffer jsInit = new StringBuffer(1000);
        jsInit.append(super.getJavaScriptInitCode());

        // Close steps are appended after the base init code only when the flag is set, so an
        // errored save keeps the popup open with its messages.
        if (isCloseAfterLoadCustomize()) {
            jsInit.append(super.getJSBeforeClose());

            // Sets notifyOpener on the window before the unload call and close.
            jsInit.append("\nwindow.notifyOpener=true;\n");
            // In Chrome, call the unload handler explicitly before closing
            jsInit.append("if(is.chrome)\n");
            jsInit.append("    handleUnload(window);\n");
            jsInit.append("window.close();\n");
        }
        return jsInit.toString();
    }
}
