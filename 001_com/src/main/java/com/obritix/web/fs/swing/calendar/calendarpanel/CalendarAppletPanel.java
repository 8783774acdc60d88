/*
 * Runs the scheduling calendar view. It has a title bar with campaign, period, employee-filter,
 * day/week, zoom and time-zone controls, the graphical and master/slave textual event tables, and
 * a bottom toolbar for paging through employees. Title-bar choices go into
 * TitleFormGroupModel.setObject, which stores them and fires modelChanged to
 * MyEventTablePageComponent. That listener rebuilds lists, reloads CalendarViewCache through
 * updateViewingPeriod, and mirrors the choice to the browser selection pane through JavaScript and
 * user properties. CalendarViewCache holds the state every refresh reads: viewing dates, day and
 * week indexes, employee pages and time zone. Engine results arrive through engineFinished and are
 * applied only to the scheduling period on screen.
 */
package com.obritix.web.fs.swing.calendar.calendarpanel;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormGroupModelListener;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.ToggleButtonFE;
import com.obritix.web.core.swing.form.picker.DatePopup;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.calendar.CalendarSwingUtil;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.EngineListener;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.AbstractGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ColumnHeaderViewport;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GroupGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.printing.CalendarPrintable;
import com.obritix.web.fs.swing.calendar.printing.EventTablePrintable;
import com.obritix.web.fs.swing.calendar.schedule.ScheduleParametersDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.EmployeeHeaderSelectionDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.FTECalculationDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.ImportOutsourcerDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.PublishSchedulesDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.RecalculateStatisticsDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.ViewLessonsDialog;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableModel;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.TextEventTableModel;
import com.obritix.web.fs.swing.calendar.ui.combomodel.CampaignComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.DatePairComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.TimePeriodComboItem;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class CalendarAppletPanel extends AbstractEventTablePanel implements EngineListener {

    /**
     * Date format using the localizer's input pattern and regional locale, used for period items
     * that have no campaign. refreshDayToViewCombo moves its time zone between the current zone in
     * org mode and the campaign's zone otherwise.
     */
    private SimpleDateFormat dtd;
    /**
     * Same pattern and locale as dtd, but one instance serves periods of many campaigns. Its time
     * zone is reset to the owning campaign's zone just before each campaign period item is built
     * with it.
     */
    private SimpleDateFormat dtdCampaign;
    /**
     * Title and toolbar component made by createPageComponent. setFullScreenCalendar and
     * updatePreFilter skip their work while it is null; the other users dereference it directly.
     */
    private MyEventTablePageComponent eventTablePageComponent;
    /**
     * Names of bottom-toolbar components. showToolbarComponent, updateControlText and
     * setToolbarCommandState find a component by these strings, and actionPerformed tells the two
     * combo boxes apart by comparing the source name with PAGE_COMBO.
     */
    private static final String PAGINATION_LABEL = "pagination label";
    private static final String PREV_PAGE = "prev page";
    private static final String NEXT_PAGE = "next page";
    private static final String PAGINATION_COMBO = "pagination combo";
    private static final String PAGE_COMBO = "page combo";

    /**
     * Current-campaign value that setupInitialValues uses when the cache has no campaign ID. The
     * initializer reads the inherited formManager to localize its text from the BBM web bundle.
     */
    private final CampaignComboItem NO_CAMPAIGN_ITEM =
            new CampaignComboItem(formManager.getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                    "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION"));

    private static final String TIME_ZONE = "time zone";
    /**
     * Both combo models are replaced whole rather than edited when the employee count or page size
     * changes. Each new model is handed to the toolbar through updateToolbarComboModel.
     */
    private DefaultComboBoxModel paginationComboModel;
    private DefaultComboBoxModel pageComboModel;
    /**
     * Page-size choices now offered. Element 0 is the localized "all items" text and the rest are
     * Integers. The last element is what updateBottomToolbar compares with the employee total to
     * decide whether the list must be rebuilt.
     */
    private Object[] paginationOptions;
    /**
     * Candidate page sizes in rising order. updateBottomToolbar offers only those not greater than
     * the number of employees.
     */
    private int[] allPaginationOptions;

    /**
     * The master and slave textual panes are built with the graphical pane's statistics table
     * model, so the graphical pane must be created before either textual pane.
     */
    private GroupTextualEventTableScrollPane groupTextualEventTableScrollPane;
    private GroupTextualEventTableScrollPane groupTextualEventTableScrollPaneSlave;
    private GroupGraphicalEventTableScrollPane groupGraphicalEventTableScrollPane;

    /**
     * JavaScript prefix that binds frameRef to the first frame of top.mainFrame when that exists,
     * else to the top window's first frame. Every dd_onChooseOptionFromApplet call is built on it
     * and guarded by a frameRef check.
     */
    private static final String JS_FRAMEREF_VARIABLE_SET = "var frameRef = (top.mainFrame && top.mainFrame.frames[0] || top.frames[0]);";
    /**
     * Static, like m_left and m_right, so the field belongs to the class, not to one panel. It is
     * assigned only when a title bar is built, which is why syncWithCampaignSelectionPane checks
     * it for null.
     */
    private static ToggleButtonFE timeZoneButton = null;
    private OptionListFE comboDayToView;
    private LabelFE labelDayToView;
    private LabelFE labelCampaign;

    /**
     * Arrow buttons either side of comboDayToView. refreshArrowButtons recomputes their enabled
     * state from the selected index, and their listeners step the combo and push the item to the
     * model as PERIOD.
     */
    private static ButtonFE m_left = null;
    private static ButtonFE m_right = null;
    private LabelFE labelSP;
    private LabelFE labelFilter;
    /**
     * Built on first use in refreshDayToViewCombo from the localizer's day-in-week format.
     * setupDailyCombo uses it to label each day item.
     */
    private SimpleDateFormat dtd_dayinweek = null;
    private static final String PERIOD = "PERIOD";

    /**
     * Last day or week item chosen in comboDayToView. setObject compares a new PERIOD value with
     * it, so picking the same item again does not repeat the day-change work.
     */
    private Object periodComboItem;
    private boolean isFullScreenCalendar = false;
    private ButtonFE selectViewStartDate;

    private String curEmpFilterName = "";
    /**
     * Mirror the SHOW_PHANTOMS_KEY and SHOW_POOLERS_KEY user properties. setFullScreenCalendar
     * loads them; the show/hide handlers flip them and write them back.
     */
    private boolean isShowPhantom = false;
    private boolean isShowPoolers = false;
    /**
     * Set after a distributed-campaign recalc that was not canceled: true when the parent-only
     * answer was given, false when all sub campaigns were recalculated. requestRecalc branches on
     * it before asking its question.
     */
    private boolean isParentDistCampaignReCalcDone = false;

    /**
     * True only while setFullScreenCalendar(true) loads the title-bar controls. For CAMPAIGN, SP
     * and FILTER, setObject then stores the value and returns before resetting the day index,
     * flagging a recalc or firing modelChanged.
     */
    private boolean isInitFullScreenCalendar = false;
    /**
     * Lets isFullScreenCalendar force full-screen mode for the simplified calendar on its first
     * call only.
     */
    private boolean isFirstTimeCheckingFullScreen = true;

    /**
     * Last ribbon list written by cacheDesiredRibbons, kept so that an unchanged list is not
     * written again.
     */
    private String m_curDesiredRibbons = null;
    private static final String SELECTION_CACHE_DESIRED_RIBBONS =
            "SELECTION_CACHE_DESIRED_RIBBONS";
    /**
     * User-property key holding "s:<period ID>,c:<parent ID>". setDBCache writes it and
     * syncWithCampaignSelectionPane parses the period ID back out.
     */
    private static final String SELECTED_CAMPAIGN_SP_ID = "SELECTED_CAMPAIGN_SP_ID";

    /**
     * These names serve two purposes. Title-bar elements are looked up by them through getElement,
     * and TitleFormGroupModel's setObject, getObject and modelChanged branch on the same strings.
     */
    public static final String CAMPAIGN = "Campaign: ";
    public static final String SP = "Scheduling Period: ";
    public static final String SELECT_START_DATE = "%%Select Start Date";

    public static final String FILTER = "view: ";
    public static final String SHOWPHANTOM = "SHOWPHANTOM";
    public static final String HIDEPHANTOM = "HIDEPHANTOM";
    public static final String SHOWPOOLERS = "SHOWPOOLERS";
    public static final String HIDEPOOLERS = "HIDEPOOLERS";
    /**
     * The refresh button sets this field to null on the model. setObject only logs it, but the
     * change notification that follows makes modelChanged reload the current period.
     */
    public static final String REFRESH = "Refresh";
    /**
     * setObject returns on this name without firing a change; the toggle button's own listener
     * does the time-zone switch.
     */
    public static final String TIMEZONE = "time_zone";
    public static final String LIST_START_DATE = "list start date";

    /**
     * Builds the panel through the superclass. showSimplifiedCalendar dereferences the arrow
     * buttons, the time-zone button and the refresh element, so those must exist once the
     * superclass constructor returns.
     */
    public CalendarAppletPanel(FormManager formManager, CalendarViewCache cache) {
        super(formManager, cache);
        if (calendarViewCache.isSimplifiedCalendar()) {
            showSimplifiedCalendar();
        }
    }

    /**
     * In simplified mode the first call switches to full screen before answering, so later callers
     * see true without setting it themselves.
     */
    public boolean isFullScreenCalendar() {
        if (calendarViewCache.isSimplifiedCalendar() && isFirstTimeCheckingFullScreen) { //this is only done once
            isFirstTimeCheckingFullScreen = false;
            setFullScreenCalendar(true);
        }
        return isFullScreenCalendar;
    }

    /**
     * Switches between full-screen and dual-frame layout. Nothing happens unless the state
     * actually changes. Entering full screen loads the campaign, period and filter controls from
     * the cache and user properties while isInitFullScreenCalendar suppresses the usual side
     * effects of setObject. Leaving full screen hides those controls.
     */
    public void setFullScreenCalendar(boolean isFullScreen) {
        boolean previousState = isFullScreenCalendar;
        isFullScreenCalendar = isFullScreen;

        if (previousState != isFullScreenCalendar) {
            // Stored as a user property, so setupInitialValues can restore the same layout the
            // next time the title bar is built.
            calendarViewCache.setUserProperty("FS_WEB_IS_FULL_SCREEN_CALENDAR", String.valueOf(isFullScreenCalendar));

            if (isFullScreenCalendar) { //switched to full screen mode
                // Raised before any control is set below, so that values stored through setObject
                // during this load skip the day-index reset and change events.
                isInitFullScreenCalendar = true;
                LogUtil.log("Full Screen Calendar");
                calendarViewCache.getApplet().setHTMLMessage(formManager.getLocalizer()
                        .i18n(calendarViewCache.getFSBundle(), "FS_MSG_SWITCH_TO_FULL_SCREEN_CALENDAR"));

                if (eventTablePageComponent != null) {
                    OptionListFE campaign =
                            (OptionListFE)eventTablePageComponent.getTitleContents().getElement(CAMPAIGN);
                    // Index 0 of the campaign list is the no-campaign entry added first by
                    // setupSelectionPaneControls, which is the right choice in org mode.
                    if (calendarViewCache.isInOrgMode()) {
                        campaign.setSelectedIndex(0);
                    } else {
                        Campaign campaignObj = calendarViewCache.getCampaign();
                        Campaign parent =
                                calendarViewCache.getCampaign(campaignObj.getParentCampaignID());

                        // The item is rebuilt from the cached campaign and its parent, the same
                        // way setupSelectionPaneControls builds the list entries.
                        CampaignComboItem item = new CampaignComboItem(campaignObj, parent);
                        campaign.setSelectedItem(item);
                    }

                    // The period list depends on the campaign just selected, so it is rebuilt
                    // before a period is chosen from it.
                    eventTablePageComponent.setupSchedulingPeriodList();
                    OptionListFE sp =
                            (OptionListFE)eventTablePageComponent.getTitleContents().getElement(SP);
                    TimePeriodComboItem curSPComboItem;
                    // In org mode the period item spans the cache's viewing dates and is formatted
                    // with dtd. Otherwise it wraps the cache's scheduling period and is formatted
                    // with dtdCampaign.
                    if (calendarViewCache.isInOrgMode()) {
                        curSPComboItem =
                                new TimePeriodComboItem(new LocalDate(calendarViewCache.getViewingStartDate(),
                                                                      calendarViewCache.getCurrentTimeZone()),
                                                        new LocalDate(calendarViewCache.getViewingEndDate(),
                                                                      calendarViewCache.getCurrentTimeZone()),
                                                        dtd);
                    } else {
                        curSPComboItem =
                                new TimePeriodComboItem(calendarViewCache.getSchedulingPeriod(), dtdCampaign);
                    }

                    sp.setSelectedItem(curSPComboItem);
                    setLabelBasedOnCampaignMode(calendarViewCache.isInOrgMode());

                    OptionListFE filter =
                        (OptionListFE)eventTablePageComponent.getTitleContents().getElement(FILTER);
                    labelCampaign.setVisible(true);
                    campaign.setVisible(true);
                    labelSP.setVisible(true);
                    sp.setVisible(true);
                    //get cur emp filter name from user properties
                    ArrayList<String> listKeys = new ArrayList<String>(1);
                    listKeys.add("SELECTED_EMP_FILTER_NAME");
                    listKeys.add("SHOW_PHANTOMS_KEY");
                    listKeys.add("SHOW_POOLERS_KEY");
                    Map<? super String, String> properties =
                        formManager.getUserProperties(listKeys);

                    curEmpFilterName = properties.get("SELECTED_EMP_FILTER_NAME");
                    // Stored defaults are translated to the localized entries that
                    // setupSelectionPaneControls put at the top of the filter list, so
                    // setSelectedItem can match them. setObject applies the same mapping.
                    if (curEmpFilterName.equals("DEFAULT_ALL")) {
                        curEmpFilterName =
                                formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                                "ALL_CURRENT");
                    }


                    if (curEmpFilterName.equals("DEFAULT_NONE")) {
                        curEmpFilterName =
                                formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                                "NO_FILTER");
                    }

                    filter.setSelectedItem(curEmpFilterName);
                    labelFilter.setVisible(true);
                    filter.setVisible(true);

                    //see if we need to show phantoms
                    String mode = properties.get("SHOW_PHANTOMS_KEY");
                    // Boolean.parseBoolean treats a missing property as false, so phantoms start
                    // hidden until the user shows them. Only one of the show and hide buttons is
                    // visible at a time.
                    isShowPhantom = Boolean.parseBoolean(mode);
                    ButtonFE buttonShow =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPHANTOM);
                    ButtonFE buttonHide =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPHANTOM);
                    buttonShow.setVisible(!isShowPhantom);
                    buttonHide.setVisible(isShowPhantom);
                    // The start-date picker button applies only to the no-campaign (org) view.
                    selectViewStartDate.setVisible(calendarViewCache.isInOrgMode());

                    // The simplified calendar offers no phantom toggle, whatever the saved
                    // setting.
                    if (calendarViewCache.isSimplifiedCalendar()) {
                        buttonShow.setVisible(false);
                        buttonHide.setVisible(false);
                    }

                    //see if we need to show poolers
                    String modePooler = properties.get("SHOW_POOLERS_KEY");
                    isShowPoolers = Boolean.parseBoolean(modePooler);
                    ButtonFE buttonShowPoolers =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPOOLERS);
                    ButtonFE buttonHidePoolers =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPOOLERS);
                    buttonShowPoolers.setVisible(!isShowPoolers);
                    buttonHidePoolers.setVisible(isShowPoolers);

                    // Without a pooler license neither pooler button is shown.
                    if (!calendarViewCache.hasPoolerLicense()) {
                        buttonShowPoolers.setVisible(false);
                        buttonHidePoolers.setVisible(false);
                    }


                    eventTablePageComponent.getTitleContents().repaint();
                }

                // Asks the selection pane to reload with the settings just applied; the
                // suppression flag is lowered only afterwards.
                refreshSelectionPane();
                isInitFullScreenCalendar = false;
            } else { //switched back to dual frames mode
                LogUtil.log("Dual Frame Calendar");

                // Back in dual-frame mode the selection pane owns these choices, so every
                // campaign, period, filter, phantom, pooler and start-date control in the title
                // bar is hidden.
                if (eventTablePageComponent != null) {
                    OptionListFE campaign =
                        (OptionListFE)eventTablePageComponent.getTitleContents().getElement(CAMPAIGN);
                    OptionListFE sp =
                        (OptionListFE)eventTablePageComponent.getTitleContents().getElement(SP);
                    OptionListFE filter =
                        (OptionListFE)eventTablePageComponent.getTitleContents().getElement(FILTER);
                    labelCampaign.setVisible(false);
                    campaign.setVisible(false);
                    labelSP.setVisible(false);
                    sp.setVisible(false);
                    selectViewStartDate.setVisible(false);
                    labelFilter.setVisible(false);
                    filter.setVisible(false);

                    ButtonFE buttonShow =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPHANTOM);
                    ButtonFE buttonHide =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPHANTOM);
                    buttonShow.setVisible(false);
                    buttonHide.setVisible(false);
                    
                    ButtonFE buttonShowPooler =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPOOLERS);
                    ButtonFE buttonHidePooler =
                        (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPOOLERS);
                    buttonShowPooler.setVisible(false);
                    buttonHidePooler.setVisible(false);

                    eventTablePageComponent.getTitleContents().repaint();
                }
            }
        }
    }

    /**
     * Runs top.selectionMediator.handleRefresh() in the page through the page's
     * evalJSExpWithExceptionCheck wrapper.
     */
    public void refreshSelectionPane() {
        String exp =
            "evalJSExpWithExceptionCheck('top.selectionMediator.handleRefresh()');";
        formManager.evalJSExp(exp);
    }

    /**
     * Creates the two date formats with the current time zone, fixes the page-size candidates, and
     * registers this panel with the cache so the cache can reach it.
     */
    @Override
    protected void initMemberVariables(FormManager formManager,
                                       CalendarViewCache cache) {
        super.initMemberVariables(formManager, cache);
        dtd =
                new SimpleDateFormat(formManager.getLocalizer().getDateInputFormat(),
                                     formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        dtd.setTimeZone(cache.getCurrentTimeZone());

        dtdCampaign =
                new SimpleDateFormat(formManager.getLocalizer().getDateInputFormat(),
                                     formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        dtdCampaign.setTimeZone(cache.getCurrentTimeZone());

        // Sorted candidate sizes; updateBottomToolbar keeps only those not greater than the
        // employee total.
        allPaginationOptions = new int[] { 1, 2, 3, 4, 5, 10, 15, 20, 30, 40, 60, 80, 100, 200 };
        cache.setCalendarAppletPanel(this);
    }

    /**
     * Lays out the bottom toolbar in this order: previous, page combo, next, separator, range
     * label, page-size combo, separator, time-zone label. The paging controls start hidden, and
     * updateBottomToolbar decides whether to show them and fills in real values.
     */
    @Override
    protected void addBottomToolbarItems(EventTablePageComponent pageComponent) {
        // Arguments for the first text of the range label; updateBottomToolbar replaces the text
        // whenever more than one employee is loaded.
        Object[] params = new Object[] { 1, 10, 20 };

        pageComponent.addToolbarCommand(PREV_PAGE,
                                        ImageFactory.getIcon("uif/images/buttons/leftButton.gif"),
                                        1,
                                        PREV_PAGE, true);
        // Starts with a single null entry and hidden; resetPageCombo replaces the model with one
        // page name per page.
        pageComboModel = new DefaultComboBoxModel<>(new String[1]);
        pageComponent.addToolbarComboBox(pageComboModel,
                                         1,
                                         PAGE_COMBO, true);
        pageComponent.showToolbarComponent(PAGE_COMBO, false);
        pageComponent.addToolbarCommand(NEXT_PAGE,
                                        ImageFactory.getIcon("uif/images/buttons/rightButton.gif"),
                                        1,
                                        NEXT_PAGE, true);

        String paginationLabel =
            formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                            "FS_CAL_TOOLBAR_PAGINATIONLABEL",
                                            params);
        pageComponent.getToolbar().addSeparator();
        pageComponent.addToolbarLabel(paginationLabel, PAGINATION_LABEL);

        // Two more slots than the candidates: slot 0 holds the localized "all items" text, slots 1
        // to 14 the candidates, and the last slot an Integer.
        paginationOptions = new Object[allPaginationOptions.length + 2];
        paginationOptions[0] = formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(), "ALL_ITEMS");

        int nextIndex = 1;
        for (int i = 0; i < allPaginationOptions.length; i++) {
            paginationOptions[nextIndex++] = allPaginationOptions[i];
        }

        // The trailing 1 never equals the employee total when paging is shown (the total is above
        // 1 there), so the first updateBottomToolbar call always rebuilds the list.
        paginationOptions[nextIndex] = 1;
        paginationComboModel = new DefaultComboBoxModel<>(paginationOptions);

        pageComponent.addToolbarComboBox(paginationComboModel,
                                         1,
                                         PAGINATION_COMBO, true);

        pageComponent.getToolbar().addSeparator();
        // Elastic label showing the time zone; updateTimeZoneString rewrites it through the
        // TIME_ZONE name.
        pageComponent.addElasticLabel(getTimeZoneString(), TIME_ZONE);

        pageComponent.showToolbarComponent(PAGINATION_LABEL, false);
        pageComponent.showToolbarComponent(PREV_PAGE, false);
        pageComponent.showToolbarComponent(PAGINATION_COMBO, false);
        pageComponent.showToolbarComponent(NEXT_PAGE, false);

        pageComponent.getToolbar().setBorder(null);
        pageComponent.getToolbar().setBackground(UIFColors.FooterToolbarBackground);

        // The superclass adds its own items after these; updateBottomToolbar then sets visibility
        // and text from the cache.
        super.addBottomToolbarItems(pageComponent);
        updateBottomToolbar();
    }

    /**
     * Forwards to the page component, which escapes the filter text and hands it to the selection
     * pane's refresh script.
     */
    public void updatePreFilter(String preFilter) {
        if (eventTablePageComponent != null) {
            eventTablePageComponent.updatePreFilter(preFilter);
        }
    }

    /**
     * The model is created first because the page component registers itself as a listener on it;
     * the reference is kept for the many title-bar lookups.
     */
    @Override
    protected EventTablePageComponent createPageComponent() {
        FormGroupModel model = new TitleFormGroupModel();
        eventTablePageComponent = new MyEventTablePageComponent(model);
        return eventTablePageComponent;
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        m_legendPanel.updateLegendListener(true);
    }

    /**
     * The one-argument form always resets the create-options combo; sort and reverseSort call the
     * two-argument form with false.
     */
    @Override
    public void setAgentsToShow(Collection<ID> agentIDs) {
        setAgentsToShow(agentIDs, true);
    }

    /**
     * Shows a page of employees. An empty or null list clears the cache's agent-selected flag. A
     * non-empty list first makes sure shift data is loaded. The list then goes to the panes that
     * match the current view, and the bottom toolbar and the superclass are updated last.
     */
    public void setAgentsToShow(Collection<ID> agentIDs,
                                boolean isResetCreateOptions) {
        if ((agentIDs == null) || agentIDs.isEmpty()) {
            calendarViewCache.setAgentSelected(false);
        } else {
            // Shift lists are needed before agents can be drawn, so they are loaded before the
            // flag is set and the create-options combo is rebuilt.
            calendarViewCache.makeSureShiftsLoadedInFull();
            if ((calendarViewCache.getAvailableShiftList() == null) ||
                calendarViewCache.isInOrgMode()) {
                calendarViewCache.bkGetAvailableShiftIDOrderByNames();
            }
            calendarViewCache.bkGetAvailableShiftIDOrderByNames();
            calendarViewCache.setAgentSelected(true);
            if (isResetCreateOptions)
                m_toolbar.setupCreateOptionsCombo();
        }


        // The fish-eye view shows both textual tables and the graphical table, so all three
        // receive the list.
        if (calendarViewCache.isFishEyeView()) {
            groupTextualEventTableScrollPane.setAgentsToShow(agentIDs);
            groupTextualEventTableScrollPaneSlave.setAgentsToShow(agentIDs);

            try {
                // The graphical pane is first given an empty list and then the real one. Any
                // exception from the empty call is only logged, so the real list is still applied.
                groupGraphicalEventTableScrollPane.setAgentsToShow(new ArrayList<ID>());
            } catch (Exception ex) {
                LogUtil.logWithThread(ex);
            }

            groupGraphicalEventTableScrollPane.setAgentsToShow(agentIDs);
        } else {
            // Outside fish-eye, view mode -2 feeds only the two textual panes; any other mode
            // feeds the graphical pane and redraws its service-level rows.
            if (m_currentViewMode == -2) {
                groupTextualEventTableScrollPane.setAgentsToShow(agentIDs);
                groupTextualEventTableScrollPaneSlave.setAgentsToShow(agentIDs);
            } else {
                groupGraphicalEventTableScrollPane.setAgentsToShow(agentIDs);
                refreshGraphicalServiceLevelsTable();
            }
        }

        updateBottomToolbar();
        super.setAgentsToShow(agentIDs);
    }

    /**
     * Pushes the cache's current viewing range to the graphical pane and the master textual pane.
     */
    public void updateSchedule() {
        groupGraphicalEventTableScrollPane.updateSchedule(calendarViewCache.getViewingStartDate(),
                                                          calendarViewCache.getViewingEndDate());
        m_textualEventTableScrollPane.updateSchedule(calendarViewCache.getViewingStartDate(),
                                                     calendarViewCache.getViewingEndDate());
    }

    public void updateTimeZoneString() {
        eventTablePageComponent.updateControlText(TIME_ZONE, getTimeZoneString());
        updateToolbarButtons();
    }

    /**
     * Looks up the zone ID in the time-zone bundle to get a display name, then places that name in
     * the toolbar label template.
     */
    public String getTimeZoneString() {
        String tzName =
            i18n(calendarViewCache.getTimeZoneBundle(),
                 calendarViewCache.getCurrentTimeZone().getID());
        return i18n(calendarViewCache.getFSBundle(),
                    "FS_CAL_TOOLBAR_TIME_ZONE_LABEL", tzName);
    }

    /**
     * Shows the paging controls only when the current page has employees and the total is above 1.
     * Then it sets the range label and the previous/next states, rebuilds the page-size list if
     * the total changed, and selects the current page size. isInInit is raised for the whole
     * update and lowered in finally, so combo events fired here are not treated as user paging.
     */
    protected void updateBottomToolbar() {
        eventTablePageComponent.setIsInInit(true);
        try {
            Collection<ID> agents = calendarViewCache.getCurrentViewPageEmployeeIDs();
            boolean showPaginationComponents;

            if ((agents == null) || agents.isEmpty()) {
                showPaginationComponents = false;
            } else {
                int numToView = calendarViewCache.getNumEmployeesToView();
                int firstEmpToView = calendarViewCache.getFirstEmployeeToView();
                int totalNumEmps =
                        calendarViewCache.getAllEmployeeIDs().size();

                if (totalNumEmps > 1) {
                    showPaginationComponents = true;
                    // The last shown employee is clamped to the total. Example: first 20, page
                    // size 10, total 25 gives min(30, 25) - 1 = 24, and the label reads 21 to 25
                    // of 25.
                    int lastEmpToView =
                            Math.min(firstEmpToView + numToView, totalNumEmps) -
                            1;
                    Object[] params =
                        new Object[] { firstEmpToView + 1, lastEmpToView + 1,
                                       totalNumEmps };
                    String paginationLabel =
                        formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                        "FS_CAL_TOOLBAR_PAGINATIONLABEL",
                                                        params);
                    eventTablePageComponent.updateControlText(PAGINATION_LABEL,
                                                              paginationLabel);

                    // Previous gets state 2 when the first employee is in view and state 1
                    // otherwise. Next, below, gets state 2 when the last employee (index total -
                    // 1) is in view.
                    if (firstEmpToView <= 0) {
                        eventTablePageComponent.setToolbarCommandState(PREV_PAGE,
                                                                       2);
                    } else {
                        eventTablePageComponent.setToolbarCommandState(PREV_PAGE,
                                                                       1);
                    }

                    if (lastEmpToView >= totalNumEmps - 1) {
                        eventTablePageComponent.setToolbarCommandState(NEXT_PAGE,
                                                                       2);
                    } else {
                        eventTablePageComponent.setToolbarCommandState(NEXT_PAGE,
                                                                       1);
                    }

                    // The list is rebuilt only when its last Integer differs from the employee
                    // total, which keeps the "up to everyone" choice current.
                    boolean bNeedToReset = false;
                    if (paginationOptions == null ||
                        paginationOptions.length == 0)
                        bNeedToReset = true;
                    else {
                        Integer lastPaginationOption =
                            (Integer)paginationOptions[paginationOptions.length -
                                                       1];
                        if (lastPaginationOption.intValue() != totalNumEmps)
                            bNeedToReset = true;
                    }
                    if (bNeedToReset) {
                        List<Object> listPaginationOptions =
                            new ArrayList<>();
                        listPaginationOptions.add(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                                  "ALL_ITEMS"));
                        // Example with 25 employees: "all items", 1, 2, 3, 4, 5, 10, 15, 20, and
                        // since 20 is not 25 a final 25 is appended. With 20 employees the list
                        // already ends in 20 and nothing is appended.
                        for (int i = 0; i < allPaginationOptions.length; i++) {
                            int nextPageOption = allPaginationOptions[i];
                            if (nextPageOption <= totalNumEmps) {
                                listPaginationOptions.add(nextPageOption);
                            }
                        }
                        if ((Integer)listPaginationOptions.get(listPaginationOptions.size() -
                                                               1) !=
                            totalNumEmps) {
                            listPaginationOptions.add(totalNumEmps);
                        }
                        paginationOptions =
                                listPaginationOptions.toArray();
                        paginationComboModel =
                                new DefaultComboBoxModel<>(paginationOptions);
                        eventTablePageComponent.updateToolbarComboModel(PAGINATION_COMBO,
                                                                        paginationComboModel);
                        // The page names depend on the page size and the total, so they are
                        // regenerated together with the size list.
                        resetPageCombo();
                    }

                    // Selecting by value works because numToView is boxed to an Integer equal to
                    // one of the entries. When "all items" was chosen, numToView is the total,
                    // which is the last entry.
                    paginationComboModel.setSelectedItem(numToView);

                } else {
                    showPaginationComponents = false;
                }
            }

            eventTablePageComponent.showToolbarComponent(PAGINATION_LABEL,
                                                         showPaginationComponents);
            eventTablePageComponent.showToolbarComponent(PREV_PAGE,
                                                         showPaginationComponents);
            eventTablePageComponent.showToolbarComponent(PAGINATION_COMBO,
                                                         showPaginationComponents);
            eventTablePageComponent.showToolbarComponent(NEXT_PAGE,
                                                         showPaginationComponents);
            eventTablePageComponent.showToolbarComponent(PAGE_COMBO,
                                                         showPaginationComponents);
            // Also refreshes the time-zone label and the toolbar buttons, so one call brings the
            // whole bottom bar up to date.
            updateTimeZoneString();
        } finally {
            // Lowered in finally, so an exception part-way through cannot leave actionPerformed
            // ignoring user input.
            eventTablePageComponent.setIsInInit(false);
        }
    }

    /**
     * Builds one page-combo entry per page of the full employee list, named from that page's first
     * and last employee. It then selects the page holding the first shown employee. The page size
     * comes from the cache and is used as a divisor, so callers reach here after a page size has
     * been set.
     */
    public void resetPageCombo() {
        int pageSize = calendarViewCache.getNumEmployeesToView();
        List<ID> allEmployeeIDs =
                calendarViewCache.getAllEmployeeIDs();

        List<String> pages = new ArrayList<>(allEmployeeIDs.size() / pageSize + 1);

        int pageNum = 1;
        // Runs while the page's first index is inside the list. Example: 25 employees, 10 per page
        // gives pages starting at 0, 10 and 20, which is three pages.
        while ((pageNum - 1) * pageSize < allEmployeeIDs.size()) {

            ID firstEmpID =
                allEmployeeIDs.get((pageNum - 1) * pageSize);
            // The page's last index is clamped to the final employee: page 3 of 25 at size 10
            // would end at 29 and is cut to 24.
            ID lastEmpID =
                allEmployeeIDs.get((pageNum * pageSize - 1 > allEmployeeIDs.size() -
                                    1) ? allEmployeeIDs.size() - 1 :
                                   pageNum * pageSize - 1);

            // A page holding a single employee (for example page 3 of 21 at size 10) gets the
            // single-name label instead of a first-to-last range.
            if (firstEmpID.equals(lastEmpID)) {
                pages.add(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                          "FS_CAL_EMPLOYEE_PAGINATION_LABEL_SINGLE",
                                                          String.valueOf(pageNum),
                                                          calendarViewCache.getEmployeeName(firstEmpID)));
            } else {
                pages.add(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                          "FS_CAL_EMPLOYEE_PAGINATION_LABEL",
                                                          String.valueOf(pageNum),
                                                          calendarViewCache.getEmployeeName(firstEmpID),
                                                          calendarViewCache.getEmployeeName(lastEmpID)));
            }

            pageNum++;
        }

        String[] pageList = new String[pages.size()];
        pageList = pages.toArray(pageList);

        pageComboModel = new DefaultComboBoxModel<>(pageList);
        // The page index is first employee divided by page size: first 20 at size 10 selects entry
        // 2, the third page.
        if (!pages.isEmpty() && calendarViewCache.getNumEmployeesToView() > 0) {
            pageComboModel.setSelectedItem(pageList[calendarViewCache.getFirstEmployeeToView() /
                                                    calendarViewCache.getNumEmployeesToView()]);
        }
        eventTablePageComponent.updateToolbarComboModel(PAGE_COMBO,
                                                        pageComboModel);
    }

    /**
     * Master textual pane. It reads the graphical pane's statistics table model, so
     * createGraphicalEventTableScrollPane must already have run.
     */
    @Override
    protected EditableTextualEventTableScrollPane createTextualEventTableScrollPane() {
        groupTextualEventTableScrollPane =
                new GroupTextualEventTableScrollPane(this, m_undoSupport, this,
                                                     this,
                                                     groupGraphicalEventTableScrollPane.getStatisticsController().getStatisticsTableModel(),
                                                     "MasterTextTable");
        groupTextualEventTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        return groupTextualEventTableScrollPane;
    }

    /**
     * Second textual pane with the same statistics model. Both the pane and, when it is a
     * GroupTextualEventTableModel, its table model are marked as the slave table.
     */
    @Override
    protected EditableTextualEventTableScrollPane createSlaveTextualEventTableScrollPane() {
        groupTextualEventTableScrollPaneSlave =
                new GroupTextualEventTableScrollPane(this, m_undoSupport, this,
                                                     this,
                                                     groupGraphicalEventTableScrollPane.getStatisticsController().getStatisticsTableModel(),
                                                     "SlaveTextTable");

        groupTextualEventTableScrollPaneSlave.setIsSlaveTable(true);
        TextEventTableModel model =
            groupTextualEventTableScrollPaneSlave.getEventTable().getTextEventTableModel();
        if (model instanceof GroupTextualEventTableModel) {
            ((GroupTextualEventTableModel)model).setIsSlaveTable(true);
        }
        groupTextualEventTableScrollPaneSlave.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        return groupTextualEventTableScrollPaneSlave;
    }

    @Override
    protected AbstractGraphicalEventTableScrollPane<ID> createGraphicalEventTableScrollPane() {
        groupGraphicalEventTableScrollPane =
                new GroupGraphicalEventTableScrollPane(this, m_undoSupport,
                                                       this, this);
        return groupGraphicalEventTableScrollPane;
    }

    /**
     * Redraws the graphical table for the employees on the current page only.
     */
    @Override
    public void refreshGraphicalEventTableScrollPane() {
        GroupGraphicalEventTableScrollPane scrollPane =
            groupGraphicalEventTableScrollPane;
        scrollPane.refresh(calendarViewCache.getCurrentViewPageEmployeeIDs());
    }

    /**
     * Same page of employees, but through refreshWithSameData instead of refresh.
     */
    public void refreshGraphicalEventTableScrollPaneWithSameData() {
        groupGraphicalEventTableScrollPane.refreshWithSameData(calendarViewCache.getCurrentViewPageEmployeeIDs());
    }

    @Override
    public void refreshGraphicalServiceLevelsTable() {
        groupGraphicalEventTableScrollPane.refreshServiceLevelsTable();
    }

    /**
     * Each textual pane is refreshed only if it exists, so the call can come before both panes are
     * created.
     */
    @Override
    public void refreshTextualEventTableScrollPane() {
        if (groupTextualEventTableScrollPane != null) {
            groupTextualEventTableScrollPane.refresh(calendarViewCache.getCurrentViewPageEmployeeIDs());
        }

        if (groupTextualEventTableScrollPaneSlave != null) {
            groupTextualEventTableScrollPaneSlave.refresh(calendarViewCache.getCurrentViewPageEmployeeIDs());
        }
    }

    public void refreshTextualServiceLevelsTable() {
        groupTextualEventTableScrollPane.refreshServiceLevelsTable();
        groupTextualEventTableScrollPaneSlave.refreshServiceLevelsTable();
    }

    @Override
    public Date getStartDateForNewEvent() {
        return EventUtils.getCurrentDayStartDate(calendarViewCache);
    }

    /**
     * Prints every employee the cache holds, not just the current page, at the day from
     * getCurrentDay.
     */
    @Override
    protected CalendarPrintable getCalendarPrintable() {
        int currentDay = getCurrentDay();
        return new EventTablePrintable(this, m_undoSupport, this, this,
                                       calendarViewCache.getAllEmployeeIDs(),
                                       null, currentDay);
    }

    /**
     * In view mode -1 the day comes from the master textual pane; in every other mode it comes
     * from the graphical pane.
     */
    int getCurrentDay() {
        int currentDay;

        if (m_currentViewMode == -1) {
            currentDay = groupTextualEventTableScrollPane.getDayToShow();
        } else {
            currentDay = groupGraphicalEventTableScrollPane.getDayToShow();
        }
        return currentDay;
    }

    @Override
    public boolean isStatisticRowVisible(StatisticsType dataType,
                                         ID mediaType) {
        return groupGraphicalEventTableScrollPane.isStatisticRowVisible(dataType,
                                                                        mediaType);
    }

    /**
     * For a multi-week period the week is chosen first, and the day inside it is set on a later
     * pass of the Swing event queue, after the week change has been handled. Single-week periods
     * set the day at once.
     */
    public void setViewDate(Date viewDate) {
        if (calendarViewCache.isMultiWeekSP()) {
            setViewWeek(viewDate);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setViewDateWithinWeek(viewDate);
                }
            });
        } else {
            setViewDateWithinWeek(viewDate);
        }
    }

    /**
     * Turns the date into a day offset in the campaign. In fish-eye mode it selects the week
     * offset / 7, so offset 17 selects week 2. Otherwise it zooms out from daily or in from full;
     * both land on weekly, as zoomIn and zoomOut show.
     */
    private void setViewWeek(Date viewDate) {
        int viewDayIndex =
            calendarViewCache.getCampaignDayOffsetForDate(viewDate);
        if (m_currentViewMode == -3) {
            m_isFishEyeZoomOutView = true;
            updateZoomButtons();
            comboDayToView.setSelectedIndex(viewDayIndex / 7);
        } else if (m_zoomMode == -1) {
            zoomOut();
        } else if (m_zoomMode == -3) {
            zoomIn();
        }
    }

    /**
     * Fish-eye mode zooms the fish-eye in on the date's day and selects it. Other modes zoom in
     * unless already daily, select the day offset and apply it through dayChanged.
     */
    private void setViewDateWithinWeek(Date viewDate) {
        int viewDayIndex =
            calendarViewCache.getCampaignDayOffsetForDate(viewDate);
        if (m_currentViewMode == -3) {
            m_isFishEyeZoomOutView = false;
            calendarViewCache.setFishEyeDayIndex(viewDayIndex, true);
            updateZoomButtons();
            comboDayToView.setSelectedIndex(calendarViewCache.getFishEyeDayIndex());
        } else {
            if (m_zoomMode != -1) {
                zoomIn();
            }
            comboDayToView.setSelectedIndex(viewDayIndex);
            dayChanged(viewDayIndex);
            updateZoomButtons();
        }
    }

    /**
     * Readable zoom names for the log in printViewModes: -3 full, -2 weekly, -1 daily; any other
     * value is printed as the bare number.
     */
    public String getZoomString() {
        if (m_zoomMode == -3) {
            return "VIEWMODE_FULL (" + m_zoomMode + ")";
        } else if (m_zoomMode == -2) {
            return "VIEWMODE_WEEKLY (" + m_zoomMode + ")";
        } else if (m_zoomMode == -1) {
            return "VIEWMODE_DAILY (" + m_zoomMode + ")";
        } else {
            return "" + m_zoomMode;
        }
    }

    /**
     * Reads SHOW_POOLERS_KEY fresh from user properties each call instead of using isShowPoolers;
     * a missing value gives false.
     */
    public boolean getShowPooler() {
        ArrayList<String> listKeys = new ArrayList<String>(1);
        listKeys.add("SHOW_POOLERS_KEY");
        Map<? super String, String> properties =
            formManager.getUserProperties(listKeys);
        String modePooler = properties.get("SHOW_POOLERS_KEY");
        return Boolean.parseBoolean(modePooler);
    }
    
    /**
     * Readable view names for the log: -3 fish-eye, -2 textual, -1 graphical; other values are
     * printed as the bare number.
     */
    public String getViewString() {
        if (m_currentViewMode == -3) {
            return "VIEW_FISHEYE (" + m_currentViewMode + ")";
        } else if (m_currentViewMode == -2) {
            return "VIEW_TEXTUAL (" + m_currentViewMode + ")";
        } else if (m_currentViewMode == -1) {
            return "VIEW_GRAPHICAL (" + m_currentViewMode + ")";
        } else {
            return "" + m_currentViewMode;
        }
    }

    private void printViewModes(String prefix) {
        LogUtil.log("\n" + prefix);
        LogUtil.log("zoom=" + getZoomString());
        LogUtil.log("view=" + getViewString());
        LogUtil.log("m_isFishEyeView=" + calendarViewCache.isFishEyeView());
        LogUtil.log("m_isFishEyeZoomOutView=" + m_isFishEyeZoomOutView +
                    "\n");
    }

    /**
     * Steps zoom in one level: full goes to weekly for a multi-week period, everything else goes
     * to daily. In fish-eye view the zoom stays weekly and only the zoomed-out flag clears, so the
     * panes are not told a new mode.
     */
    @Override
    public void zoomIn() {
        printViewModes("BEFORE zoomIn()");

        //if a multi-wk sp in full view, show week view
        if (calendarViewCache.isMultiWeekSP() &&
            (m_zoomMode == -3)) {
            m_zoomMode = -2;
        } else {
            m_zoomMode = -1;
        }

        if (m_currentViewMode == -3) {
            m_zoomMode = -2;
            m_isFishEyeZoomOutView = false;
        } else {
            groupTextualEventTableScrollPane.setViewMode(m_zoomMode);
            groupTextualEventTableScrollPaneSlave.setViewMode(m_zoomMode);
            groupGraphicalEventTableScrollPane.setViewMode(m_zoomMode);
        }

        updateZoomButtons();
        updateToolbarButtons();
        printViewModes("AFTER zoomIn()");
    }

    /**
     * Steps zoom out one level: weekly goes to full for a multi-week period, everything else goes
     * to weekly. In fish-eye view the zoom stays weekly and only the zoomed-out flag is set.
     */
    @Override
    public void zoomOut() {
        printViewModes("BEFORE zoomOut()");
        //if a multi-wk sp, show full view
        if (calendarViewCache.isMultiWeekSP() &&
            (m_zoomMode == -2)) {
            m_zoomMode = -3;
        } else {
            m_zoomMode = -2;
        }

        if (m_currentViewMode == -3) {
            m_zoomMode = -2;
            m_isFishEyeZoomOutView = true;
        } else {
            groupTextualEventTableScrollPane.setViewMode(m_zoomMode);
            groupTextualEventTableScrollPaneSlave.setViewMode(m_zoomMode);
            groupGraphicalEventTableScrollPane.setViewMode(m_zoomMode);
        }

        updateZoomButtons();
        updateToolbarButtons();
        printViewModes("AFTER zoomOut()");
    }

    @Override
    public void toggleTimeZone() {
        refreshTablePanes();
    }

    /**
     * The cache changes zone first, then the button's look follows the cache, and the panes are
     * redrawn in the new zone last.
     */
    private void toggleTimeZoneOnButtonClick() {
        calendarViewCache.toggleTimeZone();
        toggleTimeZoneButton(calendarViewCache.isUserTimeZone());
        toggleTimeZone();
    }

    /**
     * The button shows as selected while the campaign zone is active, and its tooltip names the
     * zone a click would switch to: the user zone when selected, otherwise the campaign zone text
     * from the cache.
     */
    private void toggleTimeZoneButton(boolean isUserTimeZone) {
        ToggleButtonFE toggleButtonFE =
            (ToggleButtonFE)eventTablePageComponent.getTitleContents().getElement(TIMEZONE);
        toggleButtonFE.setSelected(!isUserTimeZone);
        if (!isUserTimeZone) {

            toggleButtonFE.setToolTipText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                          "FS_CAL_TOOLBAR_TOOLTIP_USERTIMEZONE"));
        } else {
            String verticalized =
                calendarViewCache.getVerticalizedStringFSWebBundleKey("FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE");
            toggleButtonFE.setToolTipText(verticalized);
        }
    }

    /**
     * Sets the zoom buttons from the zoom mode, then rebuilds the day/week combo for that mode.
     * Fish-eye forces weekly and enables whichever direction is still open. Otherwise full allows
     * only zoom in, daily allows only zoom out, and weekly allows zoom out only for a multi-week
     * period.
     */
    public void updateZoomButtons() {
        ButtonFE zoomIn =
            (ButtonFE)eventTablePageComponent.getTitleContents().getElement("zoom_in");
        ButtonFE zoomOut =
            (ButtonFE)eventTablePageComponent.getTitleContents().getElement("zoom_out");

        if (m_currentViewMode == -3) {
            m_zoomMode = -2;

            if (m_isFishEyeZoomOutView) {
                zoomIn.setEnabled(true);
                zoomOut.setEnabled(false);
                refreshDayToViewCombo(m_zoomMode);
            } else {
                zoomIn.setEnabled(false);
                zoomOut.setEnabled(true);
                refreshDayToViewCombo(m_zoomMode);
            }
        } else {
            switch (m_zoomMode) {
            case -3:
                zoomIn.setEnabled(true);
                zoomOut.setEnabled(false);
                break;
            case -2:
                zoomIn.setEnabled(true);
                // if a multi-week campaign, allow zooming out to full view
                if (calendarViewCache.isMultiWeekSP()) {
                    zoomOut.setEnabled(true);
                } else {
                    zoomOut.setEnabled(false);
                }
                break;
            case -1:
                zoomIn.setEnabled(false);
                zoomOut.setEnabled(true);
                break;
            default:
                break;
            }
            refreshDayToViewCombo(m_zoomMode);
        }
    }

    /**
     * Sets the ribbons for the statistics table before the superclass switches view, so the new
     * view is built with them. The simplified calendar always shows the three fixed ribbon types;
     * otherwise the user's saved list is used, or the defaults when none is saved.
     */
    @Override
    public void setViewMode(int viewMode) {
        printViewModes("BEFORE setViewMode " + viewMode);
        ArrayList<String> listKeys = new ArrayList<String>(6);
        listKeys.add(SELECTION_CACHE_DESIRED_RIBBONS);
        Map<? super String, String> properties =
            formManager.getUserProperties(listKeys);

        if (calendarViewCache.isSimplifiedCalendar()) {
            StatisticsType[] ribbonTypesToShow =
                new StatisticsType[] { StatisticsType.STAT_PROJECT,
                                       StatisticsType.STAT_FTED,
                                       StatisticsType.STAT_PCA };
            groupGraphicalEventTableScrollPane.getStatisticsController().getStatisticsTableModel().setDesiredRibbons(ribbonTypesToShow);
        } else {
            String desiredRibbonList =
                properties.get(SELECTION_CACHE_DESIRED_RIBBONS);
            groupGraphicalEventTableScrollPane.getStatisticsController().getStatisticsTableModel().setDesiredRibbons(getDesiredRibbonTypes(desiredRibbonList));
        }

        // The mode is saved as a user property only when it actually changes.
        if (m_currentViewMode != viewMode) {
            calendarViewCache.setUserProperty("FS_WEB_VIEW_MODE",
                                              String.valueOf(viewMode));
        }
        super.setViewMode(viewMode);
        updateZoomButtons();
        printViewModes("AFTER setViewMode " + viewMode);
    }

    @Override
    public int getZoomMode() {
        return m_zoomMode;
    }

    /**
     * Applies a day selection. The cache's viewing day index is stored only in daily or weekly
     * zoom. All three panes get the day, the current page is re-sorted for it, and daily zoom also
     * recomputes that day's statistics.
     */
    @Override
    public void dayChanged(int dayIndex) {
        if ((m_zoomMode == -1) ||
            (m_zoomMode == -2)) {
            calendarViewCache.setViewingDayIndex(dayIndex);
        }

        // In fish-eye view the graphical pane's index is offset by the fish-eye day index: day 2
        // with a fish-eye index of 7 shows day 9. The textual panes receive the bare index.
        groupGraphicalEventTableScrollPane.setDayToShow(calendarViewCache.isFishEyeView() ?
                                                        dayIndex +
                                                        calendarViewCache.getFishEyeDayIndex() :
                                                        dayIndex);
        groupTextualEventTableScrollPane.setDayToShow(dayIndex);
        groupTextualEventTableScrollPaneSlave.setDayToShow(dayIndex);

        // Sorting needs employees on the page; sort also reshows the page and rebuilds the page
        // combo.
        if (calendarViewCache.getCurrentViewPageEmployeeIDs() != null &&
            !calendarViewCache.getCurrentViewPageEmployeeIDs().isEmpty()) {
            sort(calendarViewCache.getSortType());
        }
        //recalculate the day's stats only in daily zoom
        if (m_zoomMode == -1) {
            groupGraphicalEventTableScrollPane.setupCalculatedStatsForDayChange();
        }
    }

    @Override
    public void publish() {
        PublishSchedulesDialog.publishSchedule(formManager, calendarViewCache,
                                               getCurrentDay());
    }

    @Override
    public void ImportOutsourcer() {
        ImportOutsourcerDialog.ImportOutsourcer(formManager,
                                                calendarViewCache);
    }

    /**
     * The dialog can change what is shown, so the panes are redrawn after it returns.
     */
    @Override
    public void ViewLessons(int type) {
        ViewLessonsDialog.ViewLessons(formManager, calendarViewCache,
                                      type);
        refreshTablePanes();
    }
    
    /**
     * The row-header model's structure event makes the graphical table rebuild its header columns
     * for the newly chosen employee fields.
     */
    @Override
    public void showEmployeeHeaderSelection() {
        EmployeeHeaderSelectionDialog.ShowDialog(formManager, calendarViewCache);
        ((AbstractTableModel)getGroupGraphicalEventTableScrollPane()
                .getGroupGraphicalEventTableModel()
                .getRowHeaderModel())
                .fireTableStructureChanged();
        refreshTablePanes();
    }
    
    public void refreshEmployeeHeaderSelection() {
        ((AbstractTableModel)getGroupGraphicalEventTableScrollPane()
                .getGroupGraphicalEventTableModel()
                .getRowHeaderModel())
                .fireTableStructureChanged();
    }

    @Override
    public void unpublish() {
        PublishSchedulesDialog.unpublishSchedule(formManager,
                                                 calendarViewCache,
                                                 getCurrentDay());
        refreshTablePanes();
    }

    /**
     * Undo history is cleared because the schedule was replaced by its published version.
     */
    @Override
    public void reverttopublished() {
        PublishSchedulesDialog.revertToPublishedSchedule(formManager,
                                                         calendarViewCache,
                                                         getCurrentDay());
        refreshTablePanes();
        clearUndoManager();
    }

    /**
     * For a distributed campaign a notice is shown first, but the scheduling dialog still opens
     * afterwards.
     */
    @Override
    public void schedule() {
        // check if it is distributed campaign
        boolean isDistCampaign =
            calendarViewCache.getCampaign().getIsDistributed();
        if (isDistCampaign) {
            formManager.showMessage(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                    "FS_CAL_DIST_CAMPAIGN_SCHEDULE_MSG"),
                                    formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                    "OPT_FS_TAB_TITLE"),
                                    -1, 50, 50);
        }
        int currentDay = getCurrentDay();
        ScheduleParametersDialog.getScheduleParameters(formManager,
                                                       calendarViewCache,
                                                       currentDay);
    }

    /**
     * Runs the scheduling dialog through a SwingWorker. The period ID and day are read first, so
     * engineFinished compares the result with the period that was current when scheduling began.
     * Data is reloaded only when the worker's result is true.
     */
    public void scheduleForTraining() {
        final ID currentSPID =
                calendarViewCache.getSchedulingPeriod().getID();
        final int currentDay = getCurrentDay();

        new SwingWorker() {
            @Override
            public Object construct() {
                return ScheduleParametersDialog.getScheduleParameters(formManager,
                                                                      calendarViewCache,
                                                                      currentDay,
                                                                      0);
            }

            @Override
            public void finished() {
                Boolean scheduleSucceeded = (Boolean)getValue();
                if (scheduleSucceeded) {
                    engineFinished(0, currentSPID);
                }
            }
        }.start();
    }

    /**
     * After analysis the recalc-needed flag is cleared and the service-level rows are redrawn.
     */
    @Override
    public void analyze() {
        ScheduleParametersDialog.analyze(formManager, calendarViewCache);
        calendarViewCache.getStatisticsModel().setRecalcNeeded(false);
        refreshGraphicalServiceLevelsTable();
    }

    /**
     * Recalculates statistics. For a distributed campaign the user first chooses the scope: yes
     * recalculates the distributed campaign only, no recalculates all sub campaigns, and any other
     * answer stops. After a run that was not canceled, engineFinished applies the results to the
     * period that was current when the request began.
     */
    @Override
    public void requestRecalc() {
        ID currentSPID = calendarViewCache.getSchedulingPeriod().getID();
        boolean isSubCampaignFlag = false;
        boolean isDistCampaign =
            calendarViewCache.getCampaign().getIsDistributed();
        boolean isContinue = true;
        if (isDistCampaign) {
            if (!isParentDistCampaignReCalcDone) {
                int answer =
                    formManager.askQuestion(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_DIST_CAMPAIGN_RECALC_MSG"),
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_DIST_CAMPAIGN_RECALC_TITLE"),
                                            100, 100,
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_CAMPAIGN_RECALC_DIST_CAMPAIGN"),
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_CAMPAIGN_RECALC_ALL_SUB_CAMPAIGN"));
                if (answer == JOptionPane.YES_OPTION) {
                    isSubCampaignFlag = false;
                } else if (answer == JOptionPane.NO_OPTION) {
                    isSubCampaignFlag = true;
                } else {
                    isContinue = false;
                }
            } else {
                int answer =
                    formManager.askQuestion(formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_DIST_CAMPAIGN_RECALC_MSG"),
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_DIST_CAMPAIGN_RECALC_TITLE"),
                                            50, 100,
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_CAMPAIGN_RECALC_DIST_CAMPAIGN"),
                                            formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                                                                            "FS_CAL_CAMPAIGN_RECALC_ALL_SUB_CAMPAIGN"));
                if (answer == JOptionPane.YES_OPTION) {
                    isSubCampaignFlag = false;
                } else if (answer == JOptionPane.NO_OPTION) {
                    isSubCampaignFlag = true;
                } else {
                    isContinue = false;
                }
            }
        }
        if (isContinue) {
            RecalculateStatisticsDialog dialog =
                RecalculateStatisticsDialog.startRecalc(formManager,
                                                        calendarViewCache,
                                                        isSubCampaignFlag);
            if (!dialog.wasCanceled()) {
                engineFinished(1, currentSPID);
                // Remembered so that the next distributed recalc takes the other question branch
                // when the parent alone was recalculated.
                isParentDistCampaignReCalcDone = !isSubCampaignFlag;
            }
        }
    }

    @Override
    public void showFTECalcDialog() {
        FTECalculationDialog fteCalculationDialog =
            new FTECalculationDialog(formManager, calendarViewCache, false);
        fteCalculationDialog.setVisible(true);
    }

    /**
     * The cache sorts for the current day. The page is then reshown without resetting create
     * options, and the page names are rebuilt because sorting moves names between pages.
     */
    @Override
    public void sort(int sortType) {
        int currentDay = getCurrentDay();

        calendarViewCache.sort(sortType, currentDay);
        setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs(),
                        false);

        resetPageCombo();
    }

    @Override
    public void reverseSort() {
        int currentDay = getCurrentDay();

        calendarViewCache.reverseSort(currentDay);
        setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs(),
                        false);

        resetPageCombo();
    }

    /**
     * Runs the change on the Swing event thread and waits for it, so callers on other threads see
     * the tables updated when this returns.
     */
    @Override
    public void serviceLevelOptionsChange(final Map<ServiceLevelRowID, Boolean> mapRows) {


        CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
            @Override
            public void run() {
                doServiceLevelOptionsChange(mapRows);
            }
        });
    }

    /**
     * Applies ribbon visibility to the graphical pane when rows are given. Both textual statistics
     * tables are then rebuilt and resized for chart rows, the table container is laid out again,
     * and fish-eye headers are resized.
     */
    private void doServiceLevelOptionsChange(final Map<ServiceLevelRowID, Boolean> mapRows) {
        LogUtil.logWithThread("CalendarAppletPanel.doServiceLevelOptionsChange()...");

        if (mapRows != null) {
            groupGraphicalEventTableScrollPane.serviceLevelOptionsChange(mapRows);
        }
        
        m_textualEventTableScrollPane.getStatisticsController().getStatisticsTableModel().fireTableStructureChanged();
        m_textualEventTableScrollPaneSlave.getStatisticsController().getStatisticsTableModel().fireTableStructureChanged();

        m_textualEventTableScrollPane.getStatisticsController().getStatisticsTable().adjustHeightsForChartRows();
        m_textualEventTableScrollPaneSlave.getStatisticsController().getStatisticsTable().adjustHeightsForChartRows();

        m_tableContainerPanel.revalidate();

        refreshServiceLevelTablesForFishEyeView();
    }

    /**
     * Parses a comma list of serializable indexes, as written by cacheDesiredRibbons, into ribbon
     * types. Null gives the two default types; "3,8," gives the types for 3 and 8. A list with no
     * numbers gives an empty array, not the defaults.
     */
    public StatisticsType[] getDesiredRibbonTypes(String desiredRibbonList) {
        StatisticsType[] dataTypes =
            new StatisticsType[] { StatisticsType.STAT_PCA, StatisticsType.STAT_STAFFING };
        if (desiredRibbonList != null) {
            // populate data types from string
            StringTokenizer st =
                new StringTokenizer(desiredRibbonList, ",");
            List<StatisticsType> list = new ArrayList<>();
            while (st.hasMoreTokens()) {
                String id = (st.nextToken()).trim();
                // Blank tokens are skipped, so spaces around commas do no harm.
                if (!id.isEmpty()) {
                    list.add(StatisticsType.fromSerializableIndex(Short.valueOf(id)));
                }
            }

            dataTypes = new StatisticsType[list.size()];
            dataTypes = list.toArray(dataTypes);
        }
        return dataTypes;
    }

    public void fireAdjustRowHeightForChartSetting() {
        m_textualEventTableScrollPane.getStatisticsController().getStatisticsTable().adjustHeightsForChartRows();
        m_textualEventTableScrollPaneSlave.getStatisticsController().getStatisticsTable().adjustHeightsForChartRows();
        refreshServiceLevelTablesForFishEyeView();
    }

    /**
     * Only in fish-eye view: sizes both textual panes' column headers to the service-level table
     * height plus 16 pixels, and places the graphical pane's service-level row header in the
     * master pane's upper-left corner.
     */
    public void refreshServiceLevelTablesForFishEyeView() {
        if (calendarViewCache.isFishEyeView()) {
            weeklyRibbon.revalidate();
            
            int newSLTableHeight =
                m_textualEventTableScrollPane.getServiceLevelTableHight();

            // refresh master textual pane
            ColumnHeaderViewport panelColumnHeader1 =
                m_textualEventTableScrollPane.getStatisticsController().getColumnHeaderViewport();
            // A missing or empty header viewport is replaced by a new one before sizing, so the
            // pane always gets a header of the right height.
            if ((panelColumnHeader1 == null) ||
                (panelColumnHeader1.getComponentCount() == 0)) {
                panelColumnHeader1 = new ColumnHeaderViewport();
            }
            panelColumnHeader1.setPreferredSize(new Dimension(m_textualEventTableScrollPane.getEventTable().getPreferredSize().width,
                                                                newSLTableHeight +
                                                                16));
            m_textualEventTableScrollPane.setColumnHeaderView(panelColumnHeader1);
            groupGraphicalEventTableScrollPane.getServiceLevelRowHeader().setPreferredSize(new Dimension(0,
                                                                                                         newSLTableHeight +
                                                                                                         16));
            m_textualEventTableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                                                    groupGraphicalEventTableScrollPane.getServiceLevelRowHeader());

            // refresh slave textual pane
            ColumnHeaderViewport panelColumnHeader2 =
                m_textualEventTableScrollPaneSlave.getStatisticsController().getColumnHeaderViewport();
            if ((panelColumnHeader2 == null) ||
                (panelColumnHeader2.getComponentCount() == 0)) {
                panelColumnHeader2 = new ColumnHeaderViewport();
            }
            panelColumnHeader2.setPreferredSize(new Dimension(m_textualEventTableScrollPaneSlave.getEventTable().getPreferredSize().width,
                                                                newSLTableHeight +
                                                                16));
            m_textualEventTableScrollPaneSlave.setColumnHeaderView(panelColumnHeader2);
        }
    }

    /**
     * Engine listener entry: forwards with agentsToSchedule 0, which
     * clearSkillsAfterSchedulingIfNeeded leaves alone.
     */
    @Override
    public void engineFinished(int type, ID spID) {
        engineFinished(type, spID, 0);
    }

    /**
     * Reacts only when spID matches the period on screen; results for other periods are dropped.
     * Type 0, which scheduleForTraining passes, reloads all data and employees and redraws both
     * tables. Type 1, which requestRecalc passes, resets only the statistics and redraws the
     * statistics rows.
     */
    public void engineFinished(int type, ID spID, int agentsToSchedule) {
        System.out.println("\nCAP.engineFinished(): type=" + type +
                           " spID=" + spID);

        SchedulingPeriod schedulingPeriod =
            calendarViewCache.getSchedulingPeriod();
        ID currentSPID =
            (schedulingPeriod == null) ? null : schedulingPeriod.getID();
        boolean isCurrentSP =
            (currentSPID != null) && currentSPID.equals(spID);

        if (isCurrentSP) {
            switch (type) {
            // Phantom employees are removed from the page list before the reload, and ribbon
            // arrays are cleared so statistics are rebuilt from the new data.
            case 0:
                calendarViewCache.removePhantomFromCurrentViewPageEmployeeIDs();
                calendarViewCache.refreshData();
                calendarViewCache.setQueueComboPopulated();
                calendarViewCache.getStatisticsModel().setRecalcNeeded(false);
                calendarViewCache.getStatisticsModel().resetAllRibbonArrays();
                clearSkillsAfterSchedulingIfNeeded(agentsToSchedule);
                setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs());
                refreshTextualEventTableScrollPane();
                refreshGraphicalEventTableScrollPane();
                break;
            case 1:
                calendarViewCache.getStatisticsModel().setRecalcNeeded(false);
                calendarViewCache.getStatisticsModel().resetAllRibbonArrays();
                refreshTextualEventTableScrollPane();
                refreshGraphicalServiceLevelsTable();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Skills are cleared only when the value is 1 or 2; other values, including the 0 from the
     * one-argument engineFinished, leave them.
     */
    public void clearSkillsAfterSchedulingIfNeeded(int agentsToSchedule) {
        if (agentsToSchedule == 1 || agentsToSchedule == 2)
        {
            calendarViewCache.clearWorkResourceSkills();
        }
    }

    /**
     * The seven Calendar day constants; activatePicker disables all but the organization's
     * week-start day.
     */
    private static final int[] ALL_DAYS_OF_WEEK =
        new int[] { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                    Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                    Calendar.SATURDAY };

    /**
     * Form model behind the title bar. It holds the selected campaign, period, list start date and
     * the shared day/period and filter values, and turns a stored value into cache and view
     * updates through the listener.
     */
    private class TitleFormGroupModel extends FormGroupModel {
        private CampaignComboItem currentCampaign;
        private TimePeriodComboItem schedulingPeriod;
        private LocalDate listStartDate;
        /**
         * True while setupInitialValues fires its first events; both updateViewingPeriod forms
         * return at once while it is set.
         */
        private boolean initializing;

        public TitleFormGroupModel() {
            listStartDate = calendarViewCache.getListStartDate();
            if (listStartDate == null) {
                LogUtil.log("listStartDate == null 1");
            }
        }

        /**
         * Loads the first campaign and period from the cache and fires CAMPAIGN then SP. Any view
         * reload those events would start is blocked by initializing. It may then switch the
         * browser page to full screen: for the simplified calendar, when full screen was saved, or
         * when nothing was saved and the RES license is held.
         */
        public void setupInitialValues() {
            initializing = true;
            try {
                ID campaignID = calendarViewCache.getCampaignID();
                if (campaignID == null) {
                    currentCampaign = NO_CAMPAIGN_ITEM;
                    
                    fireModelChanged(CAMPAIGN);
                    Date startDate = calendarViewCache.getViewingStartDate();
                    Date endDate = calendarViewCache.getViewingEndDate();
                    schedulingPeriod =
                            new TimePeriodComboItem(new LocalDate(startDate, calendarViewCache.getCurrentTimeZone()),
                                                    new LocalDate(endDate,
                                                                  calendarViewCache.getCurrentTimeZone()),
                                                    dtd);
                    fireModelChanged(SP);
                } else {
                    Campaign current = calendarViewCache.getCampaign(campaignID);
                    Campaign parent =
                            (current.getParentCampaignID() == null) ? null :
                            calendarViewCache.getCampaign(current.getParentCampaignID());
                    currentCampaign = new CampaignComboItem(current, parent);
                    fireModelChanged(CAMPAIGN);
                    SchedulingPeriod schedulingPeriod =
                        calendarViewCache.getSchedulingPeriod();

                    // The campaign's own zone is applied to the shared format before the period
                    // item is built.
                    dtdCampaign.setTimeZone(current.getTimeZone());
                    this.schedulingPeriod =
                            new TimePeriodComboItem(schedulingPeriod, dtdCampaign);
                    fireModelChanged(SP);
                }
            } finally {
                initializing = false;
            }
            String previousState =
                calendarViewCache.getUserProperty("FS_WEB_IS_FULL_SCREEN_CALENDAR");
            if (calendarViewCache.isSimplifiedCalendar() ||
                ((previousState != null) &&
                 Boolean.parseBoolean(previousState)) ||
                ((previousState == null) &&
                 calendarViewCache.hasRESLicense())) {
                // wait until the selection pane's screen toggler exists
                boolean isSelectionPaneReady = false;
                // Blocks the calling thread, checking every 500 ms, until the page reports a
                // screenToggler object; only then can the toggle script below run.
                while (!isSelectionPaneReady) {
                    isSelectionPaneReady =
                            (Boolean)calendarViewCache.getApplet().evalJSExp("top.findObj('screenToggler') != null");

                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
                // Asks the page's toggler to switch left when its state is not 0, through the
                // exception-checking wrapper.
                String exp =
                    "evalJSExpWithExceptionCheck('if (top.findObj(\"screenToggler\").iCurrentState != 0) { top.findObj(\"screenToggler\").onToggle(\"left\"); }');";

                formManager.evalJSExp(exp);
            }
        }

        /**
         * Pulls the selection pane's choices from user properties and applies them to the cache.
         * It returns false when noCampaignMode was never written or nothing differs from the
         * current view, and true after the view was reloaded. Employee IDs come as comma-separated
         * integers, for example "5,9" gives IDs 5 and 9.
         */
        public boolean syncWithCampaignSelectionPane() {
            calendarViewCache.setFishEyeRowHeaderWidth(0);
            ArrayList<String> listKeys = new ArrayList<String>(6);
            listKeys.add(SELECTED_CAMPAIGN_SP_ID);
            listKeys.add("noCampaignMode");
            listKeys.add("selectionEndDate");
            listKeys.add("selectionStartDate");
            listKeys.add("employeeIDsInSelectionPane");
            Map<? super String, String> properties =
                formManager.getUserProperties(listKeys);
            if (properties.get("noCampaignMode") == null) {
                return false;
            } else {
                String value = properties.get("noCampaignMode");
                boolean isNoCampaignMode = Boolean.parseBoolean(value);

                //update the viewing people
                String employeeIDsInSelectionPane =
                        properties.get("employeeIDsInSelectionPane");
                List<ID> empListInSelectionPane = new ArrayList<>();
                StringTokenizer st =
                    new StringTokenizer(employeeIDsInSelectionPane,
                                        ",");
                while (st.hasMoreTokens())
                    empListInSelectionPane.add(new ID(Integer.valueOf(st.nextToken())));
                // The selection-pane employee list is taken only in dual-frame mode; full screen
                // keeps the title bar's own filter.
                if (!calendarViewCache.isFullScreenCalendar()) {
                    calendarViewCache.setAllSelectionPaneEmployeeIDs(empListInSelectionPane);
                }

                // Read before the branches because the no-campaign reload needs it as the list
                // start date.
                LocalDate listStartDate = (LocalDate)getObject(LIST_START_DATE);

                // No-campaign mode: the campaign time-zone button is disabled, and the start and
                // end millisecond values are moved into the user's zone and cut to midnight.
                if (isNoCampaignMode) {
                    if (timeZoneButton != null)
                        timeZoneButton.setEnabled(false);

                    TimeZone userTimeZone =
                        TimeZone.getTimeZone(formManager.getApplet().getParameter("timezone"));

                    value = properties.get("selectionStartDate");
                    Date startDate =
                        TimeZoneUtil.getMidNightDate(covertToTZ(new Date(Long.parseLong(value)),
                                                                userTimeZone),
                                                     userTimeZone);

                    value = properties.get("selectionEndDate");
                    Date endDate =
                        TimeZoneUtil.getMidNightDate(covertToTZ(new Date(Long.parseLong(value)),
                                                                userTimeZone),
                                                     userTimeZone);

                    // The view is reloaded only when the mode changed or the start date differs
                    // from what is on screen.
                    if ((calendarViewCache.isInOrgMode() != isNoCampaignMode) ||
                        !startDate.equals(calendarViewCache.getViewingStartDate())) {
                        updateViewingPeriod(startDate, endDate,
                                            listStartDate, true);
                    } else {
                        return false;
                    }
                } else {
                    if (timeZoneButton != null)
                        timeZoneButton.setEnabled(true);

                    // Parses the value setDBCache wrote: "s:42,c:7" splits on the comma to "s:42",
                    // then on the colon to "42", the period ID.
                    value = properties.get(SELECTED_CAMPAIGN_SP_ID);
                    ID spSID = null;
                    if (value != null) {
                        st = new StringTokenizer(value, ",");
                        String spID = st.nextToken();
                        st = new StringTokenizer(spID, ":");
                        st.nextToken();
                        spSID = new ID((st.nextToken()).trim());
                    }
                    // The view is reloaded only for a known period ID that differs from the
                    // current period, or when the mode changed. The queue cache is cleared first
                    // so the new period's data is loaded.
                    if ((spSID != null) &&
                        ((calendarViewCache.isInOrgMode() != isNoCampaignMode) ||
                         !spSID.equals(calendarViewCache.getSchedulingPeriod().getID()))) {
                        calendarViewCache.clearQueueCache();
                        SchedulingPeriod sp =
                            calendarViewCache.getSchedulingPeriod(spSID);
                        updateViewingPeriod(sp, sp.getStartTimeLocal(),
                                            true);
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }
        
        /**
         * Reads the wall-clock fields of the instant in GMT and sets the same fields in a calendar
         * of the given zone. A GMT reading of 00:00 on a day therefore becomes 00:00 of that day
         * in tz, a different instant whenever tz is not GMT.
         */
        private Date covertToTZ(Date localDate, TimeZone tz) {
          Calendar cal1 = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
          cal1.setTime(localDate);

          Calendar cal2 = Calendar.getInstance(tz);
          cal2.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH));
          cal2.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
          cal2.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
          cal2.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
          cal2.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
          cal2.set(Calendar.SECOND, cal1.get(Calendar.SECOND));
          cal2.set(Calendar.MILLISECOND, cal1.get(Calendar.MILLISECOND));

          return cal2.getTime();
        }

        /**
         * Stores a title-bar value and starts the work it triggers; TIMEZONE is the only name that
         * returns before notifying. Every other name ends with fireModelChanged, which makes
         * MyEventTablePageComponent.modelChanged react. PERIOD is handled in full here, and
         * modelChanged ignores it.
         */
        @Override
        public boolean setObject(String name, Object value) {
            LogUtil.logWithThread("CalendarAppletPanel.setObject(): name=" +
                                  name + " value=" + value);
            if (name.equals(CAMPAIGN)) {
                if (value == null)
                    return true;

                // A String value is the no-campaign entry, so the item carries only text and the
                // period is cleared for resetCurrentSP to choose a new one.
                if (value instanceof String) {
                    currentCampaign = new CampaignComboItem(value.toString());
                    schedulingPeriod = null;
                } else {
                    currentCampaign = (CampaignComboItem)value;
                }
                if (isInitFullScreenCalendar) {
                    return true;
                }
                // A new campaign or period starts at day 0 and marks the statistics for
                // recalculation.
                calendarViewCache.setViewingDayIndex(0);
                calendarViewCache.getStatisticsModel().setRecalcNeeded(true);
            } else if (name.equals(SP)) {
                schedulingPeriod = (TimePeriodComboItem)value;
                if (isInitFullScreenCalendar) {
                    return true;
                }
                calendarViewCache.setViewingDayIndex(0);
                calendarViewCache.getStatisticsModel().setRecalcNeeded(true);
            } else if (name.equals(FILTER)) {
                // Stored names are mapped to the localized entries in the filter list, as in
                // setFullScreenCalendar.
                curEmpFilterName = (String)value;
                if (curEmpFilterName.equals("DEFAULT_ALL")) {
                    curEmpFilterName =
                            formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                            "ALL_CURRENT");
                }

                if (curEmpFilterName.equals("DEFAULT_NONE")) {
                    curEmpFilterName =
                            formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                            "NO_FILTER");
                }

                if (isInitFullScreenCalendar) {
                    return true;
                }
                
                calendarViewCache.getStatisticsModel().setRecalcNeeded(true);
            } else if (name.equals(REFRESH)) {
                LogUtil.log("REFRESH button clicked...");
            } else if (name.equals("list start date")) {
                if (value == null) {
                    LogUtil.log("value == null 2");
                }
                listStartDate = (LocalDate)value;
            } else if (name.equals(TIMEZONE)) {
                LogUtil.log("TIMEZONE button clicked...");
                return true;
            } else if (name.equals(PERIOD)) {
                LogUtil.logWithThread("new view day picked...");
                // A new item is turned into a day offset in the campaign, and negative offsets
                // (dates before the campaign) become 0. Both DatePairComboItem and
                // TimePeriodComboItem are accepted.
                if (!value.equals(periodComboItem)) {
                    periodComboItem = value;
                    Date start;
                    if (periodComboItem instanceof DatePairComboItem) {
                        start =
                                ((DatePairComboItem)periodComboItem).getStartDate();
                    } else {
                        start =
                                ((TimePeriodComboItem)periodComboItem).getStartDate().getTime(calendarViewCache.getCampaignOrCurrentTimeZone());
                    }
                    int selectedIndex =
                        calendarViewCache.getCampaignDayOffsetForDate(start);

                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    // When zoomed out in fish-eye the arrows track the week index. Otherwise they
                    // track the day within the viewing week, so offset 10 with a week start of 7
                    // gives index 3.
                    if (calendarViewCache.isFishEyeView() &&
                        calendarViewCache.isFishEyeZoomedOut()) {
                        refreshArrowButtons(calendarViewCache.getWeekIndex(selectedIndex));
                    } else {
                        refreshArrowButtons(selectedIndex -
                                            calendarViewCache.getViewingWeekStartIndex());
                    }
                    
                    // Zoomed-in fish-eye moves the fish-eye window and re-sorts for that day; all
                    // other modes go through dayChanged.
                    if (calendarViewCache.isFishEyeView() &&
                        !calendarViewCache.isFishEyeZoomedOut()) {
                        calendarViewCache.setFishEyeDayIndex(selectedIndex,
                                                             true);
                        groupGraphicalEventTableScrollPane.setDayToShow(selectedIndex);

                        if (calendarViewCache.getCurrentViewPageEmployeeIDs() !=
                            null &&
                            !calendarViewCache.getCurrentViewPageEmployeeIDs().isEmpty()) {
                            sort(calendarViewCache.getSortType());
                        }
                    } else {
                        dayChanged(selectedIndex);
                    }
                    // The project statistics model follows the same day offset in every mode.
                    calendarViewCache.getProjectStatisticsModel().dayChanged(selectedIndex);
                }
                // The panes are redrawn even when the same item was picked again.
                refreshTablePanes();
            }

            fireModelChanged(name);
            return true;
        }
        
        /**
         * Keeps the current period if one of the new items contains its start date (item start on
         * or before it and item end after it). Otherwise, or when no period was set, it falls back
         * to the first item. The chosen item must have a start date, or this case does not apply.
         */
        public void resetCurrentSP(List<TimePeriodComboItem> schedulingPeriodComboItems) {
            if (schedulingPeriod == null && !schedulingPeriodComboItems.isEmpty()) {
                schedulingPeriod = schedulingPeriodComboItems.get(0);
            }

            if (schedulingPeriod.getStartDate() != null) {
                LocalDate currentStartDate = schedulingPeriod.getStartDate();
                schedulingPeriod = null;
                for (int i = 0; i < schedulingPeriodComboItems.size(); i++) {
                    TimePeriodComboItem nextItem =
                            schedulingPeriodComboItems.get(i);
                    LocalDate nextStartDate = nextItem.getStartDate();
                    LocalDate nextEndDate = nextItem.getEndDate();
                    
                    // Example: a current start inside an item's range keeps that item. A start
                    // equal to an item's end does not match it, because the end must be strictly
                    // after.
                    if (nextStartDate != null && nextEndDate != null && ((nextStartDate.before(currentStartDate) ||
                                                                          nextStartDate.equals(currentStartDate)) &&
                                                                         nextEndDate.after(currentStartDate))) {
                        schedulingPeriod = nextItem;
                        break;
                    }
                }
            }

            if (schedulingPeriod == null && !schedulingPeriodComboItems.isEmpty()) {
                schedulingPeriod = schedulingPeriodComboItems.get(0);
            }
        }

        /**
         * Reloads the cache for a plain date range. Nothing happens during initialization. The
         * page is locked for the whole reload and always unlocked in finally. If the start moves,
         * the event filter is reset and the full unsorted employee list is reloaded.
         */
        protected void updateViewingPeriod(Date startDate, Date endDate,
                                           LocalDate startListDate,
                                           boolean resetDayIndex) {
            if (initializing)
                return;

            try {
                formManager.lockPage(true);

                Date oldViewStart = calendarViewCache.getViewingStartDate();
                if (!oldViewStart.equals(startDate)) {
                    calendarViewCache.resetEventFilter();
                    calendarViewCache.setEmployees(new ArrayList<>(calendarViewCache.getAllUnsortedEmployeeIDs()));
                }

                Date oldViewEnd = calendarViewCache.getViewingEndDate();

                int oldViewDayIndex = calendarViewCache.getViewingDayIndex();

                calendarViewCache.setup(startDate, endDate, startListDate,
                                        resetDayIndex, true);
                groupGraphicalEventTableScrollPane.updateSchedule(startDate,
                                                                  endDate);
                m_textualEventTableScrollPane.updateSchedule(startDate, endDate);

                //no need to reset "day to view" if the "viewing start Date" and "viewing end date" are the same
                if (oldViewStart.equals(calendarViewCache.getViewingStartDate())
                    && oldViewEnd.equals(calendarViewCache.getViewingEndDate())) {
                    // Reapplies the old day index to the panes only when the setup left both
                    // viewing dates where they were.
                    dayChanged(oldViewDayIndex);
                }

                // The combo, the toolbar, the ribbons, the bottom bar and the legend are all
                // refreshed for the new range.
                refreshDayToViewCombo(m_zoomMode);
                m_toolbar.updateAfterCampaignChange(m_currentViewMode,
                                                    m_zoomMode);
                calendarViewCache.getStatisticsModel().resetAllRibbonArrays();

                updateBottomToolbar();
                m_legendPanel.update();
            } finally {
                formManager.lockPage(false);
            }
        }

        /**
         * Reloads the cache for a scheduling period, under the same initialization guard and page
         * lock as the date-range form. A reset request marks statistics for recalculation. Leaving
         * a monthly or multi-week period on a reset sends the day and fish-eye indexes back to 0.
         * Undo history is cleared at the end.
         */
        protected void updateViewingPeriod(SchedulingPeriod schedulingPeriod,
                                           LocalDate startListDate,
                                           boolean resetDayIndex) {
            if (initializing)
                return;

            try {
                formManager.lockPage(true);

                if (resetDayIndex) {
                    calendarViewCache.getStatisticsModel().setRecalcNeeded(true);
                }
                Date oldViewStart =
                        calendarViewCache.getViewingStartDate();


                // A different start means different events, so the event filter is reset.
                if (!oldViewStart.equals(schedulingPeriod.getStartTime())) {
                    calendarViewCache.resetEventFilter();
                }

                Date oldViewEnd = calendarViewCache.getViewingEndDate();

                int oldViewDayIndex = calendarViewCache.getViewingDayIndex();

                boolean oldIsMonthlySP = calendarViewCache.isMonthlyCampaign();
                boolean oldIsMultiWeekSP =
                    calendarViewCache.isMultiWeekSP();


                //when changing monthly or multi-week sp, reset "day to view"
                if ((resetDayIndex) && (oldIsMonthlySP || oldIsMultiWeekSP)) {
                    oldViewDayIndex = 0;
                    calendarViewCache.setFishEyeDayIndex(0, false);
                }

                // A reset is then honored only if the viewing range actually changed. Re-selecting
                // the same period keeps the old day through dayChanged below.
                calendarViewCache.setup(schedulingPeriod, startListDate,
                                        resetDayIndex, true);
                //when changing SP, reset "day to view" 
                resetDayIndex =
                        resetDayIndex && (!oldViewStart.equals(calendarViewCache.getViewingStartDate()) ||
                                          !oldViewEnd.equals(calendarViewCache.getViewingEndDate()));

                // The duration of each pane update is written to the log.
                Date start = new Date();
                groupGraphicalEventTableScrollPane.updateSchedule(calendarViewCache.getViewingStartDate(),
                                                                  calendarViewCache.getViewingEndDate());
                Date end = new Date();
                LogUtil.logWithThread("updateSchedule for graphical in calendar applet panel:" +
                                      (end.getTime() - start.getTime()));

                start = new Date();
                m_textualEventTableScrollPane.updateSchedule(calendarViewCache.getViewingStartDate(),
                                                             calendarViewCache.getViewingEndDate());
                end = new Date();
                LogUtil.logWithThread("updateSchedule for text calendar in calendar applet panel:" +
                                      (end.getTime() - start.getTime()));


                //no need to reset "day to view" if the "viewing start Date" and "viewing end date" are the same
                if (!resetDayIndex) {
                    dayChanged(oldViewDayIndex);
                }

                refreshDayToViewCombo(m_zoomMode);
                m_toolbar.updateAfterCampaignChange(m_currentViewMode,
                                                    m_zoomMode);
                calendarViewCache.getStatisticsModel().resetAllRibbonArrays();

                updateBottomToolbar();
                m_legendPanel.update();

                clearUndoManager();
            } finally {
                formManager.lockPage(false);
            }
        }

        /**
         * Returns the stored value for a title-bar name, or null for any name it does not hold,
         * including REFRESH and TIMEZONE.
         */
        @Override
        public Object getObject(String name) {
            if (name.equals(CAMPAIGN)) {
                return currentCampaign;
            } else if (name.equals(SP)) {
                return schedulingPeriod;
            } else if (name.equals(LIST_START_DATE)) {
                if (listStartDate == null) {
                    LogUtil.log("listStartDate == null 3");
                }
                return listStartDate;
            } else if (name.equals(PERIOD)) {
                return periodComboItem;
            } else if (name.equals(FILTER)) {
                return curEmpFilterName;
            }

            return null;
        }
    }

    /**
     * Date picker opened from the start-date button. A picked date is turned into a period item
     * and stored as SP on the title-bar model.
     */
    private static class ViewPeriodDatePopup extends DatePopup {
        private final CalendarViewCache m_cache;
        private final SimpleDateFormat m_dtd;
        private final SimpleDateFormat m_dtdCampaign;
        private final FormGroupModel m_model;

        public ViewPeriodDatePopup(FormManager mgr,
                                   CalendarViewCache cache,
                                   FormGroupModel model,
                                   SimpleDateFormat dtd,
                                   SimpleDateFormat dtdCampaign,
                                   Date startDate,
                                   DateValidator validator) {
            super();
            m_cache = cache;
            m_model = model;
            m_dtd = dtd;
            m_dtdCampaign = dtdCampaign;
            setButtons(false, true, true);
            setManager(mgr);
            showDate(0, startDate);
        }

        /**
         * Closes the picker. It asks the cache for the campaign's periods from the picked date, or
         * date pairs when there is no campaign, builds an item from the match, and stores it as SP
         * so the usual modelChanged path reloads the view. A null pick changes nothing.
         */
        @Override
        public void setPickerValue(Object value) {
            deactivate();
            Date newDate = (Date)value;
            if (newDate != null) {
                CampaignComboItem currentCampaignSelection =
                    (CampaignComboItem)m_model.getObject(CAMPAIGN);
                TimePeriodComboItem currentSPSelection =
                        (TimePeriodComboItem)m_model.getObject(SP);

                ID campaignID = (currentCampaignSelection.getCampaign() != null ) ? 
                                  currentCampaignSelection.getCampaign().getID() : null;
                Collection newSPCollection =
                    m_cache.getCampaignSchedulingPeriods(campaignID,
                                                         new LocalDate(newDate,
                                                                       m_cache.getCurrentTimeZone()),
                                                         1);
                if (campaignID != null) {
                    SchedulingPeriod newSP = null;
                    for (Iterator<SchedulingPeriod> i =
                         newSPCollection.iterator(); i.hasNext(); ) {
                        newSP = i.next();
                        // Stops at the first period that starts after the date or contains it. If
                        // none matches, the last period returned is used.
                        if (newSP.getStartTime().after(newDate) ||
                            (newSP.getStartTime().before(newDate) &&
                             newSP.getEndTime().after(newDate))) {
                            break;
                        }
                    }
                    // Formatted in the period's own campaign zone.
                    m_dtdCampaign.setTimeZone(m_cache.getCampaign(newSP.getCampaignID()).getTimeZone());
                    currentSPSelection =
                            new TimePeriodComboItem(newSP, m_dtdCampaign);
                } else {
                       // Without a campaign the first date pair returned is used, formatted with
                       // the plain format.
                       Pair<LocalDate, LocalDate> firstPair =
                            (Pair<LocalDate, LocalDate>)newSPCollection.iterator().next();
                    LocalDate startDate = firstPair.getFirst();
                    LocalDate endDate = firstPair.getSecond();
                    currentSPSelection =
                            new TimePeriodComboItem(startDate, endDate,
                                                    m_dtd);
                }

                m_model.setObject(SP, currentSPSelection);
            }
        }
    }

    /**
     * Title-bar page component. It builds the controls, listens to its model and turns each stored
     * change into list rebuilds, view reloads and selection-pane updates. It also handles paging
     * actions from the bottom toolbar.
     */
    private class MyEventTablePageComponent extends EventTablePageComponent
            implements FormGroupModelListener {
        /**
         * Number of periods asked for when the period list is rebuilt.
         */
        private static final int NUM_SPS_TO_SHOW = 12;
        private ArrayList<TimePeriodComboItem> schedulingPeriodComboItems;
        /**
         * Raised by updateBottomToolbar while it rebuilds; actionPerformed then passes events to
         * the superclass instead of treating them as paging.
         */
        private boolean bIsInInit = false;

        public MyEventTablePageComponent(FormGroupModel model) {
            super(CalendarAppletPanel.this.formManager, model, true, true, true,
                  CalendarAppletPanel.this);
            m_model.addFormGroupModelListener(this);
            schedulingPeriodComboItems = new ArrayList<>(0);
        }

        public TitleFormGroupModel getModel() {
            return (TitleFormGroupModel)m_model;
        }

        public void setIsInInit(boolean bIsInInit) {
            this.bIsInInit = bIsInInit;
        }

        /**
         * The filter is escaped before being placed in a double-quoted JavaScript string; null is
         * sent as an empty string.
         */
        public void updatePreFilter(String preFilter) {
            String exp = "top.workpaneMediator.refreshSelectionPaneWithPreFilter(\"" +
                escapeJsString(preFilter == null ? "" : preFilter) + "\");";
            m_formManager.evalJSExp(exp);
        }

        /**
         * Reacts to a stored title-bar value. REFRESH reloads the current period without resetting
         * the day. CAMPAIGN rebuilds the period list. SP saves the choice and reloads the view for
         * it. FILTER saves the filter and refreshes the selection pane. PERIOD is ignored here. In
         * full screen, CAMPAIGN and SP are also mirrored to the page's option lists.
         */
        @Override
        public void modelChanged(String fieldName, FormGroupModel model) {
            if (fieldName.equals(PERIOD)) {
                return;
            } else if (fieldName.equals(REFRESH)) {
                // With no scheduling period the cache's period dates are reloaded as a plain
                // range; otherwise the period is reloaded with its local start as the list start.
                LocalDate listStartDate =
                        (LocalDate)model.getObject(LIST_START_DATE);
                SchedulingPeriod schedulingPeriod =
                        calendarViewCache.getSchedulingPeriod();
                if (schedulingPeriod == null) {
                    Date startDate =
                        calendarViewCache.getSchedulingPeriodStartDate();
                    Date endDate =
                        calendarViewCache.getSchedulingPeriodEndDate();
                    ((TitleFormGroupModel)model).updateViewingPeriod(startDate,
                                                                     endDate,
                                                                     listStartDate,
                                                                     false);
                } else {
                    ((TitleFormGroupModel)model).updateViewingPeriod(schedulingPeriod,
                                                                     schedulingPeriod.getStartTimeLocal(),
                                                                     false);
                }
            } else if (fieldName.equals(CAMPAIGN)) {
                // The period list is rebuilt for the new campaign first, so setDBCache reads a
                // period belonging to it.
                setupSchedulingPeriodList();
                setDBCache();

                if (calendarViewCache.isFullScreenCalendar()) {
                    CampaignComboItem currentCampaign =
                        (CampaignComboItem)model.getObject(CAMPAIGN);

                    if (currentCampaign == null) {
                        return;
                    }

                    Campaign newChoice = (currentCampaign).getCampaign();
                    ID newCampaignID =
                        (newChoice == null ? null : newChoice.getID());

                    // The no-campaign entry has no ID, so no campaign ID is saved for it.
                    if (newCampaignID != null) {
                        m_formManager.setUserProperty("SELECTED_CAMPAIGN_ID",
                                                      newCampaignID.toString());
                    }

                    // The name sent to the page is the campaign's own name, with a tab-and-space
                    // prefix for a sub campaign. The no-campaign entry sends its display text.
                    String campaignName =
                            currentCampaign.toString();
                    if (currentCampaign.getCampaign() != null) {
                        campaignName =
                                currentCampaign.getCampaign().getName();
                        if (currentCampaign.getCampaign() != null &&
                            currentCampaign.getCampaign().getParentCampaignID() !=
                            null) {
                            campaignName = "\t " + campaignName;
                        }
                    }
                    selectViewStartDate.setVisible(currentCampaign.getCampaign() ==
                                                   null);

                    setLabelBasedOnCampaignMode(currentCampaign.getCampaign() ==
                                                null);
                    String exp = JS_FRAMEREF_VARIABLE_SET +
                        "if (frameRef && frameRef.dd_onChooseOptionFromApplet) frameRef.dd_onChooseOptionFromApplet(\"campaignSPPeopleFilterBox_listbox\",\"" +
                        escapeJsString(campaignName) + "\");";
                    m_formManager.evalJSExp(exp);

                    refreshSelectionPane();
                    refreshDayToViewCombo(m_zoomMode);
                }
            } else if (fieldName.equals(SP)) {
                // Saves the period choice first, then rebuilds the period list only if the chosen
                // item is not already in it.
                setDBCache();
                setupSchedulingPeriodListConditional();

                if (calendarViewCache.isFullScreenCalendar()) {
                    selectViewStartDate.setVisible(calendarViewCache.isInOrgMode());

                    TimePeriodComboItem m_schedulingPeriod =
                        (TimePeriodComboItem)model.getObject(SP);
                    if (m_schedulingPeriod.getSchedulingPeriod() != null) {
                        m_formManager.setUserProperty("QUEUE_FILTER_SCHEDULING_PERIOD_ID",
                                                      (m_schedulingPeriod.getSchedulingPeriod().getID()).toString());
                    }

                    setLabelBasedOnCampaignMode(calendarViewCache.isInOrgMode());
                    String exp = JS_FRAMEREF_VARIABLE_SET +
                        "if(frameRef && frameRef.dd_onChooseOptionFromApplet) frameRef.dd_onChooseOptionFromApplet(\"schedulingPeriodID\",\"" +
                        escapeJsString(m_schedulingPeriod.toString()) + "\");";

                    // In org mode the script instead writes the start date, in the input format,
                    // into the page's week-picker field.
                    if (calendarViewCache.isInOrgMode()) {
                        String startString =
                            m_formManager.getLocalizer().formatDate(m_schedulingPeriod.getStartDate(),
                                                                    m_formManager.getLocalizer().getDateInputFormat());
                        exp = JS_FRAMEREF_VARIABLE_SET +
                            "evalJSExpWithExceptionCheck(frameRef.document.getElementByIdOrName(\"campaignSPPeopleFilterBox_weekSelectorPC__datePicker_input\").value=\"" +
                            startString + "\");";
                    }

                    m_formManager.evalJSExp(exp);

                    refreshSelectionPane();
                    refreshDayToViewCombo(m_zoomMode);
                }
        
                TimePeriodComboItem modelSP =
                    (TimePeriodComboItem)model.getObject(SP);
                LocalDate listStartDate =
                        (LocalDate)model.getObject(LIST_START_DATE);
                
                // A period item with both dates reloads either its scheduling period or its date
                // range. An item without dates views from now to seven days later in the current
                // zone.
                if (modelSP.getStartDate() != null &&
                    modelSP.getEndDate() != null) {
                    TimePeriodComboItem spComboItem =
                            (TimePeriodComboItem)model.getObject(SP);
                    SchedulingPeriod schedulingPeriod =
                        spComboItem.getSchedulingPeriod();
                    if (schedulingPeriod == null) {
                        Date startDate =
                            (spComboItem.getStartDate().getTime(calendarViewCache.getCurrentTimeZone()));
                        Date endDate =
                            (spComboItem.getEndDate().getTime(calendarViewCache.getCurrentTimeZone()));
                        ((TitleFormGroupModel)model).updateViewingPeriod(startDate,
                                                                         endDate,
                                                                         listStartDate,
                                                                         false);
                    } else {
                        ((TitleFormGroupModel)model).updateViewingPeriod(schedulingPeriod,
                                                                         schedulingPeriod.getEndTimeLocal(),
                                                                         false);
                    }
                } else {
                    // no dates on the selection: view one week from now
                    Date startDate = new Date();

                    Calendar cal =
                        Calendar.getInstance(calendarViewCache.getCurrentTimeZone());
                    cal.setTime(startDate);
                    cal.add(Calendar.DATE, 7);  
                    Date endDate = cal.getTime();

                    ((TitleFormGroupModel)model).updateViewingPeriod(startDate,
                                                                     endDate,
                                                                     listStartDate,
                                                                     false);
                }
            } else if (fieldName.equals(FILTER)) {
                // The filter is saved as a user property and sent to the page's people filter list
                // before the selection pane reloads.
                setDBCache();

                m_formManager.setUserProperty("SELECTED_EMP_FILTER_NAME",
                                              curEmpFilterName);
                String exp = JS_FRAMEREF_VARIABLE_SET +
                    "if(frameRef && frameRef.dd_onChooseOptionFromApplet) frameRef.dd_onChooseOptionFromApplet(\"peopleFilter_listbox\",\"" +
                    escapeJsString(curEmpFilterName) + "\");";
                m_formManager.evalJSExp(exp);
                refreshSelectionPane();
            }
        }

        /**
         * Full screen only: writes the current choice to the user properties that
         * syncWithCampaignSelectionPane reads. With a campaign it writes "s:<period ID>,c:<parent
         * ID>". Without one it writes the item's start and end in milliseconds and sets
         * noCampaignMode to "true".
         */
        private void setDBCache() {
            if (!calendarViewCache.isFullScreenCalendar()) {
                return;
            }

            TimePeriodComboItem schedulingPeriod =
                    (TimePeriodComboItem)m_model.getObject(SP);
            SchedulingPeriod sp = schedulingPeriod.getSchedulingPeriod();

            Campaign currentCampaign = null;
            CampaignComboItem campaignItem =
                (CampaignComboItem)m_model.getObject(CAMPAIGN);
            if (campaignItem != null) {
                currentCampaign = campaignItem.getCampaign();
            }

            if (currentCampaign != null) {
                if (sp != null) {
                    String spString =
                        new StringBuilder().append("s:").append(sp.getID()).append(',').append("c:").append(sp.getParentID()).toString();
                    calendarViewCache.setUserProperty(SELECTED_CAMPAIGN_SP_ID,
                                                      spString);
                }
            } else {
                long viewingStart =
                    ((schedulingPeriod.getStartDate()).getTime()).getTime();
                long viewingEnd =
                    ((schedulingPeriod.getEndDate()).getTime()).getTime();
                calendarViewCache.setUserProperty("selectionStartDate",
                                                  String.valueOf(viewingStart));
                calendarViewCache.setUserProperty("selectionEndDate",
                                                  String.valueOf(viewingEnd));
                calendarViewCache.setUserProperty("noCampaignMode", "true");
            }
        }

        /**
         * Handles paging and page-size choices from the bottom toolbar while the page is locked,
         * unlocking in finally. During updateBottomToolbar everything goes straight to the
         * superclass.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (bIsInInit) {
                super.actionPerformed(e);
                return;
            }

            String commandName = e.getActionCommand();
            try {
                m_formManager.lockPage(true);

                if (commandName.equalsIgnoreCase("comboBoxChanged")) {
                    String sourceName =
                        ((FormToolbar.ToolbarComboBox)e.getSource()).getName();
                    if (sourceName.equals(PAGE_COMBO)) {
                        Object currentSelectedObject =
                            pageComboModel.getSelectedItem();
                        // The page number is read from the selected page name: the text before its
                        // first "(" and the first run of digits in it. If a name began "3 (", page
                        // 3 at 10 per page makes employee 20 the first shown.
                        String sPageNum =
                            currentSelectedObject.toString().substring(0,
                                                                       currentSelectedObject.toString().indexOf("(")).trim();
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(sPageNum);

                        if (m.find()) {
                            sPageNum = m.group();

                            int pageNum = Integer.parseInt(sPageNum);
                            int firstEmp =
                                (pageNum - 1) * calendarViewCache.getNumEmployeesToView();
                            calendarViewCache.setFirstEmployeeToView(firstEmp);

                            setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs());
                        }
                    } else {
                        Object currentSelectedObject =
                            paginationComboModel.getSelectedItem();
                        // A number sets that page size under the "Other" filter. The "all items"
                        // text sets the size to the whole list under "All". Either way paging
                        // restarts at the first employee and the page names are rebuilt.
                        if (currentSelectedObject instanceof Integer) {
                            calendarViewCache.setCalendarPaginationFilter("Other");
                            calendarViewCache.setNumEmployeesToView((Integer)currentSelectedObject);
                        } else {
                            calendarViewCache.setFirstEmployeeToView(0);
                            calendarViewCache.setCalendarPaginationFilter("All");
                            calendarViewCache.setNumEmployeesToView(calendarViewCache.getAllEmployeeIDs().size());
                        }

                        calendarViewCache.setFirstEmployeeToView(0);

                        setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs());
                        resetPageCombo();
                    }
                } else if (commandName.equals(NEXT_PAGE)) {
                    // Next and previous move the page combo's selection one entry.
                    // updateBottomToolbar gives these commands state 2 when the last or first
                    // employee is already in view.
                    int currentIndex =
                            pageComboModel.getIndexOf(pageComboModel.getSelectedItem());
                    pageComboModel.setSelectedItem(pageComboModel.getElementAt(currentIndex +
                                                                               1));
                } else if (commandName.equals(PREV_PAGE)) {
                    int currentIndex =
                            pageComboModel.getIndexOf(pageComboModel.getSelectedItem());
                    pageComboModel.setSelectedItem(pageComboModel.getElementAt(currentIndex -
                                                                               1));
                } else {
                    super.actionPerformed(e);
                }
            } finally {
                m_formManager.lockPage(false);
            }
        }

        public boolean syncSelectionPane() {
            return ((TitleFormGroupModel)m_model).syncWithCampaignSelectionPane();
        }

        /**
         * Builds the title bar in a fixed order: selection controls, whose builder ends by loading
         * the model's first values, then the day/week combo, zoom buttons, time-zone button and
         * refresh button. Nineteen equal column weights are set for the title contents.
         */
        @Override
        public void setupTitleBar() {
            FormGroupFE titleContents = getTitleContents();
            titleContents.setColumnWeights(new int[] { 1, 1, 1, 1, 1, 1, 1,
                                                       1, 1, 1, 1, 1, 1, 1,
                                                       1, 1, 1, 1, 1 });
            setupSelectionPaneControls(titleContents);
            setupDayToViewCombo(titleContents);
            setupZoomInButton(titleContents);
            setupZoomOutButton(titleContents);
            setupTimeZoneButton(titleContents);

            ButtonFE refresh =
                FormElementFactory.createButton(REFRESH,
                                                ImageFactory.getIcon("uif/images/buttons/refresh_wBorder.gif"));
            refresh.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                     "REFRESH"));
            titleContents.addElement(refresh, null);
            // A refresh click stores REFRESH on the model, so the reload runs through modelChanged
            // like any other change.
            refresh.addStateChangeListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getTitleContents().getModel().setObject(REFRESH, null);
                }
            });
        }

        /**
         * Adds the campaign, period, start-date, filter, phantom and pooler controls, all hidden
         * until setFullScreenCalendar shows them. The campaign list has the no-campaign text first
         * and then the campaigns sorted. The method ends by calling setupInitialValues on the
         * model, so every control exists before the first events fire.
         */
        private void setupSelectionPaneControls(FormGroupFE titleContents) {
            Collection<Campaign> campaigns =
                calendarViewCache.getCampaigns(); 
            List<CampaignComboItem> campaignCombos =
                new ArrayList<>(campaigns.size());
            for (Iterator<Campaign> itCampaigns = 
                 campaigns.iterator(); itCampaigns.hasNext(); ) {
                Campaign nextCampaign = itCampaigns.next();
                Campaign parent =
                        (nextCampaign.getParentCampaignID() == null) ? null :
                        calendarViewCache.getCampaign(nextCampaign.getParentCampaignID());
                campaignCombos.add(new CampaignComboItem(nextCampaign, parent));
            }
            Collections.sort(campaignCombos);

            // One slot more than the campaigns, for the no-campaign entry that
            // setFullScreenCalendar selects by index 0 in org mode.
            Object[] campaignArray = new Object[campaigns.size() + 1];
            campaignArray[0] =
                    calendarViewCache.getVerticalizedString("CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION");

            int nextIndex = 1;
            
            for (CampaignComboItem combo : campaignCombos) {
                campaignArray[nextIndex] = combo;
                ++nextIndex;
            }

            String campaignLabelText =
                    calendarViewCache.getVerticalizedString("FILTERBOX_CAMPAIGN");
            labelCampaign =
                    FormElementFactory.createLabel("campaign", campaignLabelText);
            labelCampaign.setOpaque(false);
            titleContents.addElement(labelCampaign, null);
            labelCampaign.setVisible(false);
            OptionListFE campaignOptionList =
                titleContents.addOptionList(CAMPAIGN, campaignArray);
            campaignOptionList.setVisible(false);

            labelSP =
                    FormElementFactory.createLabel("period", m_formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                                               "FS_CAL_LABEL_PERIOD"));
            labelSP.setOpaque(false);
            titleContents.addElement(labelSP, null);
            labelSP.setVisible(false);
            // The period list starts empty; setupSchedulingPeriodList fills it once a campaign is
            // known.
            Object[] emptyArray = new Object[0];

            OptionListFE spOptionList =
                titleContents.addOptionList(SP, emptyArray);
            spOptionList.setVisible(false);

            selectViewStartDate =
                    titleContents.addButton(SELECT_START_DATE, ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"),
                                            null);
            selectViewStartDate.setVisible(false);
            selectViewStartDate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    Rectangle r = selectViewStartDate.getBounds();
                    // The picker opens at the centre of the button.
                    activatePicker(r.x + r.width / 2, r.y + r.height / 2);
                }
            });

            labelFilter =
                    FormElementFactory.createLabel("filter", m_formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                                               "FS_MINIPULSE_TITLE"));
            labelFilter.setOpaque(false);
            titleContents.addElement(labelFilter, null);
            labelFilter.setVisible(false);
            List<String> filterForCurrentUser =
                calendarViewCache.getEmployeeFilters();
            Collections.sort(filterForCurrentUser);

            // Two fixed entries come first, "all current" and "no filter", followed by the user's
            // filters in sorted order; stored default names are mapped onto the two fixed entries.
            Object[] options = new Object[filterForCurrentUser.size() + 2];

            int ix = 0;
            options[ix++] =
                    m_formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                      "ALL_CURRENT");
            options[ix++] =
                    m_formManager.getLocalizer().i18n(calendarViewCache.getCoreAppletBundle(),
                                                      "NO_FILTER");

            for (Iterator<String> i =
                 filterForCurrentUser.iterator(); i.hasNext(); ) {
                options[ix++] = i.next();
            }
            OptionListFE filterOptionList =
                titleContents.addOptionList(FILTER, options);
            filterOptionList.setVisible(false);

            // The show and hide buttons share one handler, which flips the state; the visible
            // button always offers the opposite of the current state.
            ButtonFE show =
                titleContents.addButton(SHOWPHANTOM, ImageFactory.getIcon("uif/images/buttons/Phantoms_Move Btn.gif"),
                                        null);
            show.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                  "FS_CAL_TOOLBAR_TOOLTIP_SHOWPHANTOM"));
            show.setVisible(false);
            ButtonFE hide =
                titleContents.addButton(HIDEPHANTOM, ImageFactory.getIcon("uif/images/buttons/Phantoms_Hide Btn.gif"),
                                        null);
            hide.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                  "FS_CAL_TOOLBAR_TOOLTIP_HIDEPHANTOM"));
            hide.setVisible(false);

            //add action listeners
            show.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshSelectionPaneOnPhantomShowHide();
                }
            });

            hide.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshSelectionPaneOnPhantomShowHide();
                }
            });

            ButtonFE showPooler =
                titleContents.addButton(SHOWPOOLERS, ImageFactory.getIcon("uif/images/buttons/Poolers_Move Btn.gif"),
                                        null);
            showPooler.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                        "FS_CAL_TOOLBAR_TOOLTIP_SHOWPOOLERS"));
            showPooler.setVisible(false);
            ButtonFE hidePooler =
                titleContents.addButton(HIDEPOOLERS, ImageFactory.getIcon("uif/images/buttons/Poolers_Hide Btn.gif"),
                                        null);
            hidePooler.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                        "FS_CAL_TOOLBAR_TOOLTIP_HIDEPOOLERS"));
            hidePooler.setVisible(false);

            //add action listeners 
            showPooler.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshSelectionPaneOnPoolerShowHide();
                }
            });

            hidePooler.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshSelectionPaneOnPoolerShowHide();
                }
            });

            ((TitleFormGroupModel)m_model).setupInitialValues();
        }

        /**
         * Opens the start-date picker with every day but the organization's week-start day
         * disabled (Sunday when there is no organization), starting at the current period's start.
         * Its position is the click point offset by each parent up to the root pane, then moved
         * left or up so the popup fits inside the root pane, and never below 0.
         */
        private void activatePicker(int x, int y) {
            int[] disabledDaysOfWeek =
                new int[ALL_DAYS_OF_WEEK.length - 1]; // Disable all days but the week start day
            DayOfWeek startDayOfWeek = DayOfWeek.Sunday;
            Organization userOrg = calendarViewCache.getUserOrganization();
            if (userOrg != null) {
                startDayOfWeek = userOrg.getWeekStartDay();
            }
            int calendarStartDay = startDayOfWeek.getCalendarConstant();

            // Six days are disabled: for a Monday start, Sunday and Tuesday to Saturday.
            int index = 0;
            for (int dayOfWeek : ALL_DAYS_OF_WEEK) {
                if (dayOfWeek != calendarStartDay) {
                    disabledDaysOfWeek[index++] = dayOfWeek;
                }
            }

            TimePeriodComboItem spComboItem =
                (TimePeriodComboItem)m_model.getObject(SP);
            Date startDate =
                (spComboItem.getStartDate().getTime(calendarViewCache.getCurrentTimeZone()));
            DateValidator dateValidator =
                new DateValidator(m_formManager, null, null, disabledDaysOfWeek,
                                  true);
            DatePopup datePopup =
                new ViewPeriodDatePopup(m_formManager, calendarViewCache, m_model,
                                        dtd, dtdCampaign, startDate, dateValidator);

            // calculate location based on parent component
            x += getX();
            y += getY();
            Component parent = getParent();
            // Adds each ancestor's position until the JRootPane, whose bounds then serve as the
            // limit; the component is expected to sit inside a root pane.
            while (parent != null && !(parent instanceof JRootPane)) {
                int parentX = parent.getX();
                int parentY = parent.getY();
                x += parentX;
                y += parentY;
                parent = parent.getParent();
            }

            // adjust location if there is insufficient space
            Dimension dim = datePopup.getPreferredSize();
            int width = (int)dim.getWidth();
            int height = (int)dim.getHeight();
            if (width + x > parent.getWidth()) {
                x = parent.getWidth() - width;
            }
            if (height + y > parent.getHeight()) {
                y = parent.getHeight() - height;
            }
            datePopup.activate(x < 0 ? 0 : x, y < 0 ? 0 : y);
        }

        /**
         * Flips the phantom state, swaps the visible button, saves SHOW_PHANTOMS_KEY, and tells
         * the page's selectionMediator which display mode to request before refreshing the
         * selection pane.
         */
        private void refreshSelectionPaneOnPhantomShowHide() {
            isShowPhantom = !isShowPhantom;

            ButtonFE buttonShow =
                (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPHANTOM);
            ButtonFE buttonHide =
                (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPHANTOM);

            buttonShow.setVisible(!isShowPhantom);
            buttonHide.setVisible(isShowPhantom);

            calendarViewCache.setUserProperty("SHOW_PHANTOMS_KEY",
                                              String.valueOf(isShowPhantom));

            String exp;
            if (isShowPhantom) {
                exp =
"if(top.selectionMediator) { top.selectionMediator.setInputValue('displayMode', 'showPhantoms');top.selectionMediator.setFormAction('campaign_sp_people_selection?displayMode=showPhantoms'); }";
            } else {
                exp =
"if(top.selectionMediator) { top.selectionMediator.setInputValue('displayMode', 'hidePhantoms'); top.selectionMediator.setFormAction('campaign_sp_people_selection?displayMode=hidePhantoms'); }";
            }
            m_formManager.evalJSExp(exp);

            refreshSelectionPane();
        }

        /**
         * Same steps as the phantom toggle, for poolers and SHOW_POOLERS_KEY.
         */
        private void refreshSelectionPaneOnPoolerShowHide() {
            isShowPoolers = !isShowPoolers;
            
            ButtonFE buttonShow =
                (ButtonFE)eventTablePageComponent.getTitleContents().getElement(SHOWPOOLERS);
            ButtonFE buttonHide =
                (ButtonFE)eventTablePageComponent.getTitleContents().getElement(HIDEPOOLERS);

            buttonShow.setVisible(!isShowPoolers);
            buttonHide.setVisible(isShowPoolers);

            calendarViewCache.setUserProperty("SHOW_POOLERS_KEY",
                                              String.valueOf(isShowPoolers));

            String exp;
            if (isShowPoolers) {
                exp =
"if(top.selectionMediator) { top.selectionMediator.setInputValue('displayMode', 'showPoolers'); top.selectionMediator.setFormAction('campaign_sp_people_selection?displayMode=showPoolers'); }";
            } else {
                exp =
"if(top.selectionMediator) { top.selectionMediator.setInputValue('displayMode', 'hidePoolers'); top.selectionMediator.setFormAction('campaign_sp_people_selection?displayMode=hidePoolers'); }";
            }
            m_formManager.evalJSExp(exp);

            refreshSelectionPane();
        }

        /**
         * Adds the day label, left arrow, day/week combo and right arrow, then fills the combo for
         * the current zoom. The left arrow starts disabled because the first entry is selected.
         */
        private void setupDayToViewCombo(FormGroupFE titleContents) {
            labelDayToView =
                    FormElementFactory.createLabel("period name", m_formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                                                    "FS_CAL_LABEL_DAY"));
            labelDayToView.setOpaque(false);
            titleContents.addElement(labelDayToView, null);
            m_left =
                    FormElementFactory.createButton("left", ImageFactory.getIcon("uif/images/buttons/leftButton.gif"));
            m_left.setEnabled(false);
            titleContents.addElement(m_left, null);

            // add action listener
            m_left.addStateChangeListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The enabled state set here uses the index before it steps back. setObject
                    // then recalls refreshArrowButtons for the new item, which corrects it when
                    // the item differs.
                    int index = comboDayToView.getSelectedIndex();
                    if (index == 0) {
                        m_left.setEnabled(false);
                    } else {
                        m_left.setEnabled(true);
                    }

                    m_right.setEnabled(true);

                    if (index > 0) {
                        index--;
                    }

                    Object periodCombo = comboDayToView.getItemAt(index);
                    m_model.setObject(PERIOD, periodCombo);
                }
            });

            comboDayToView =
                    titleContents.addOptionList(PERIOD, new Object[0]);
            m_right =
                    FormElementFactory.createButton("right", ImageFactory.getIcon("uif/images/buttons/rightButton.gif"));
            titleContents.addElement(m_right, null);

            // add action listener
            m_right.addStateChangeListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Moves to the next item unless already at the last, disables itself on
                    // reaching the last, and always re-enables the left arrow.
                    int index = comboDayToView.getSelectedIndex();
                    if (index < comboDayToView.getItemCount() - 1) {

                        index++;
                    }

                    if (index == comboDayToView.getItemCount() - 1) {
                        m_right.setEnabled(false);
                    } else {
                        m_right.setEnabled(true);
                    }

                    m_left.setEnabled(true);
                    Object periodCombo = comboDayToView.getItemAt(index);
                    m_model.setObject(PERIOD, periodCombo);
                }
            });

            //add day strings to the combobox 
            refreshDayToViewCombo(m_zoomMode);
        }

        private void setupZoomInButton(FormGroupFE titleContents) {
            ButtonFE zoomIn =
                FormElementFactory.createButton("zoom_in",
                                                ImageFactory.getIcon("uif/images/buttons/ZoomIn_wBorder.gif"));
            zoomIn.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                    "FS_CAL_TOOLBAR_TOOLTIP_ZOOMIN"));
            titleContents.addElement(zoomIn, null);
            // Daily zoom cannot go further in, so the button starts disabled, matching
            // updateZoomButtons.
            if (getZoomMode() == -1)
                zoomIn.setEnabled(false);

            // set up zoom in handlers
            zoomIn.addStateChangeListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomIn();
                }
            });
        }

        private void setupZoomOutButton(FormGroupFE titleContents) {
            ButtonFE zoomOut =
                FormElementFactory.createButton("zoom_out",
                                                ImageFactory.getIcon("uif/images/buttons/ZoomOut_wBorder.gif"));
            zoomOut.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                     "FS_CAL_TOOLBAR_TOOLTIP_ZOOMOUT"));
            titleContents.addElement(zoomOut, null);
            // Starts disabled in full zoom, or in weekly zoom when the period is not multi-week,
            // matching updateZoomButtons.
            if ((getZoomMode() == -3) ||
                (!calendarViewCache.isMultiWeekSP() &&
                 getZoomMode() == -2)) {
                zoomOut.setEnabled(false);
            }
            // set up zoom Out handlers
            zoomOut.addStateChangeListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomOut();
                }
            });
        }

        private void setupTimeZoneButton(FormGroupFE titleContents) {
            // The button starts selected when the campaign zone, not the user zone, is active; the
            // selected icon marks that state.
            timeZoneButton =
                    FormElementFactory.createToggleButton(TIMEZONE, ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_campaign.gif"),
                                                          !calendarViewCache.isUserTimeZone());

            if (timeZoneButton.isSelected()) {
                timeZoneButton.setToolTipText(m_formManager.getLocalizer().i18n(m_fsBundle,
                                                                                "FS_CAL_TOOLBAR_TOOLTIP_USERTIMEZONE"));
            } else {
                String verticalized =
                    calendarViewCache.getVerticalizedStringFSWebBundleKey("FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE");
                timeZoneButton.setToolTipText(verticalized);
            }

            timeZoneButton.setSelectedIcon(ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_local.gif"));
            titleContents.addElement(timeZoneButton, null);
            // add listener
            timeZoneButton.addStateChangeListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    toggleTimeZoneOnButtonClick();
                }
            });
        }

        /**
         * Rebuilds the period list only when the selected item is not already in it, first moving
         * the list start to the selected item's start so the new list begins there.
         */
        protected void setupSchedulingPeriodListConditional() {
            TimePeriodComboItem spValue =
                (TimePeriodComboItem)m_model.getObject(SP);
            boolean existsInCurrentList = false;
            for (Iterator<TimePeriodComboItem> itSPComboItems =
                 schedulingPeriodComboItems.iterator();
                 itSPComboItems.hasNext(); ) {
                Object nextSPComboItem = itSPComboItems.next();
                if (nextSPComboItem.equals(spValue)) {
                    existsInCurrentList = true;
                }
            }
            if (existsInCurrentList) {
                return;
            }

            if ((spValue != null) && spValue.getStartDate() != null) {
                m_model.setObject(LIST_START_DATE, spValue.getStartDate());
            }
            setupSchedulingPeriodList();
        }

        /**
         * Refills the period list. With no campaign, it reads date pairs from the saved selection
         * start, or from the most recent week start on or before today. With a campaign, it reads
         * up to twelve periods from the list start and orders them in reverse natural order. The
         * current period is then re-chosen by resetCurrentSP.
         */
        protected void setupSchedulingPeriodList() {
            CampaignComboItem campaignValue =
                (CampaignComboItem)m_model.getObject(CAMPAIGN);
            Campaign currentCampaign =
                (campaignValue == null ? null : campaignValue.getCampaign());
            LocalDate listStartDate =
                (LocalDate)m_model.getObject(LIST_START_DATE);

            List schedulingPeriods;
            if (currentCampaign == null) {
                TimeZone userTimeZone = TimeZoneUtil.GMT_TIMEZONE;
                ArrayList<String> listKeys = new ArrayList<String>(6);
                listKeys.add("selectionStartDate");
                Map<? super String, String> properties =
                    m_formManager.getUserProperties(listKeys);
                String value = properties.get("selectionStartDate");
                if ((value == null) || value.trim().isEmpty()) {
                    LocalDate viewStart =
                        new LocalDate(TimeZoneUtil.getMidNightDate(new Date(), userTimeZone), userTimeZone);
                    // Today is stepped back a day at a time until it reaches the organization's
                    // week start: a Wednesday with a Sunday start steps back three days.
                    int orgStartOfWeek = Calendar.SUNDAY;
                    ID empID = m_formManager.getUser().getEmployeeID();
                    if (empID != null) {
                        Organization org =
                                calendarViewCache.getEmployeeOrganization(empID);
                        if (org != null)
                            orgStartOfWeek =
                                    org.getWeekStartDay().getCalendarConstant();
                    }
                    //find the first "orgStartOfWeek" day
                    while (viewStart.get(Calendar.DAY_OF_WEEK) !=
                           orgStartOfWeek) {
                        viewStart.add(Calendar.DAY_OF_YEAR, -1);
                    }

                    schedulingPeriods =
                            calendarViewCache.getCampaignSchedulingPeriods(null,
                                                                           viewStart,
                                                                           NUM_SPS_TO_SHOW);
                } else {
                    schedulingPeriods =
                            calendarViewCache.getCampaignSchedulingPeriods(null,
                                                                           new LocalDate(new Date(Long.parseLong(value)),
                                                                                         TimeZoneUtil.GMT_TIMEZONE),
                                                                           NUM_SPS_TO_SHOW);
                }
            } else {
                schedulingPeriods =
                        calendarViewCache.getCampaignSchedulingPeriods(currentCampaign.getID(),
                                                                       listStartDate,
                                                                       NUM_SPS_TO_SHOW);
                // Sorted and then reversed, so the list runs in descending natural order.
                Collections.sort(schedulingPeriods);
                Collections.reverse(schedulingPeriods);
            }

            schedulingPeriodComboItems =
                    new ArrayList<>(schedulingPeriods.size());

            Object[] spArray = schedulingPeriods.toArray();
            for (int i = 0; i < spArray.length; i++) {
                // Date pairs become plain items formatted with dtd; scheduling periods use
                // dtdCampaign set to their own campaign's zone.
                if (spArray[i] instanceof Pair) {
                    Pair<LocalDate, LocalDate> nextPair =
                        (Pair<LocalDate, LocalDate>)spArray[i];
                    TimePeriodComboItem timePeriodComboItem =
                            new TimePeriodComboItem(nextPair.getFirst(), nextPair.getSecond(),
                                                    dtd);
                    schedulingPeriodComboItems.add(timePeriodComboItem);
                } else if (spArray[i] instanceof SchedulingPeriod) {
                    SchedulingPeriod nextSP = (SchedulingPeriod)spArray[i];

                    dtdCampaign.setTimeZone(calendarViewCache.getCampaign(nextSP.getCampaignID()).getTimeZone());
                    TimePeriodComboItem timePeriodComboItem =
                            new TimePeriodComboItem(nextSP, dtdCampaign);
                    schedulingPeriodComboItems.add(timePeriodComboItem);
                }
            }

            FormGroupFE titleContents = getTitleContents();
            titleContents.resetOptionList(SP,
                                          schedulingPeriodComboItems.toArray());
            ((TitleFormGroupModel)m_model).resetCurrentSP(schedulingPeriodComboItems);
        }
    }

    /**
     * Refills the day/week combo for a zoom mode and selects the current entry. Daily lists every
     * day. Weekly lists weeks, or only the current week's days in zoomed-in fish-eye, or just the
     * selected period in full-screen org mode. Full lists only the scheduling period. It does
     * nothing until the title bar has built its label and combo.
     */
    public void refreshDayToViewCombo(int zoomMode) {
        if ((labelDayToView == null) || (comboDayToView == null))
            return;

        if (dtd_dayinweek == null) {
            dtd_dayinweek =
                    (SimpleDateFormat)formManager.getLocalizer().getDateFormat(calendarViewCache.getCurrentTimeZone(),
                                                                               "DATE_DAYINWEEK_FORMAT");
        }
        // Both formats follow the user's current zone in org mode and the campaign's zone
        // otherwise, so labels match the dates shown.
        if (calendarViewCache.isInOrgMode()) {
            dtd.setTimeZone(calendarViewCache.getCurrentTimeZone());
            dtd_dayinweek.setTimeZone(calendarViewCache.getCurrentTimeZone());
        } else {
            dtd.setTimeZone(calendarViewCache.getCampaign().getTimeZone());
            dtd_dayinweek.setTimeZone(calendarViewCache.getCampaign().getTimeZone());
        }
        List listDatePairComboItems = new ArrayList();

        if (zoomMode == -1) {
            setupDailyCombo(listDatePairComboItems, false);
        } else if (zoomMode == -2) {
            if (calendarViewCache.isFishEyeView()) {
                if (calendarViewCache.isFishEyeZoomedOut()) {
                    // set up labels
                    labelDayToView.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                           "FS_CAL_LABEL_WEEK"));
                    if (calendarViewCache.isFullScreenCalendar() && calendarViewCache.isInOrgMode()) {
                        listDatePairComboItems.add(
                            eventTablePageComponent.getModel().getObject(SP));
                    } else {
                        List<Pair<Date, Date>> listDatePairs =
                            calendarViewCache.getWeekPairsForCampaign();
                        for (int i = 0; i < listDatePairs.size(); i++) {
                            Pair nextDatePair = listDatePairs.get(i);
                            TimePeriodComboItem nextComboItem =
                                new TimePeriodComboItem(new LocalDate((Date)nextDatePair.getFirst(), calendarViewCache.getCampaignOrCurrentTimeZone()),
                                                        new LocalDate((Date)nextDatePair.getSecond(), calendarViewCache.getCampaignOrCurrentTimeZone()),
                                                        dtd);
                            listDatePairComboItems.add(nextComboItem);
                        }
                    }
                } else {
                    setupDailyCombo(listDatePairComboItems, true);
                }
            } else {
                // set up labels
                labelDayToView.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                       "FS_CAL_LABEL_WEEK"));

                if (calendarViewCache.isFullScreenCalendar() && calendarViewCache.isInOrgMode()) {
                    listDatePairComboItems.add(
                        eventTablePageComponent.getModel().getObject(SP));
                } else {
                    List<Pair<Date, Date>> listDatePairs =
                        calendarViewCache.getWeekPairsForCampaign();
                    for (int i = 0; i < listDatePairs.size(); i++) {
                        Pair nextDatePair = listDatePairs.get(i);

                        TimePeriodComboItem nextComboItem =
                            new TimePeriodComboItem(new LocalDate((Date)nextDatePair.getFirst(), calendarViewCache.getCampaignOrCurrentTimeZone()),
                                                    new LocalDate((Date)nextDatePair.getSecond(), calendarViewCache.getCampaignOrCurrentTimeZone()),
                                                    dtd);
                        listDatePairComboItems.add(nextComboItem);
                    }
                }
            }
        } else {
            labelDayToView.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                                   "FS_CAL_LABEL_PERIOD"));
            TimePeriodComboItem nextComboItem =
                new TimePeriodComboItem(calendarViewCache.getSchedulingPeriod(),
                                        dtd);
            listDatePairComboItems.add(nextComboItem);
        }

        // The selected entry depends on the zoom field, not the argument. Weekly uses the fish-eye
        // day index or the week index, full uses 0, and daily uses the viewing day index,
        // corrected below.
        int selectedDay = calendarViewCache.getViewingDayIndex();

        if (m_zoomMode == -2) {

            //for fisheye, use the "fisheye day index"
            //for normal weekly, use the "week index"
            if (calendarViewCache.isFishEyeView() &&
                !calendarViewCache.isFishEyeZoomedOut()) {
                selectedDay = calendarViewCache.getFishEyeDayIndex();
            } else {

                selectedDay = calendarViewCache.getWeekIndex();
            }
        } else if (m_zoomMode == -3) {
            selectedDay = 0;
        } else {
            //in org mode with today inside the viewing period,
            //select today by its day index in the current week
            Date today = new Date();
            if ((m_zoomMode == -1) &&
                calendarViewCache.isInOrgMode() &&
                calendarViewCache.getViewingStartDate().before(today) &&
                calendarViewCache.getViewingEndDate().after(today)) {

                // In daily org mode with today inside the range, today's day offset is reduced to
                // its place in the week: offset 10 gives 10 % 7 = 3.
                selectedDay =
                        calendarViewCache.getCampaignDayOffsetForDate(today);
                selectedDay = selectedDay % 7;
            } else if (selectedDay > listDatePairComboItems.size()) { // reset to "day index within the current week"
                // An index past the list is turned into the day within the viewing week.
                selectedDay =
                        calendarViewCache.getViewingDayIndex() - calendarViewCache.getViewingWeekStartIndex();
            }
        }
        DefaultComboBoxModel comboModel =
            new DefaultComboBoxModel(listDatePairComboItems.toArray());

        // Any index still outside the list falls back to the first entry.
        if (listDatePairComboItems.size() <= selectedDay) {
            selectedDay = 0;
        }

        Object periodCombo = listDatePairComboItems.get(selectedDay);
        comboModel.setSelectedItem(periodCombo);

        // The model is swapped and the index set again, then the arrows are recomputed for that
        // index.
        comboDayToView.setModel(comboModel);
        comboDayToView.setSelectedIndex(selectedDay);
        refreshArrowButtons(selectedDay);
    }

    /**
     * Adds one day item per date pair, labelled with the day-in-week format. In fish-eye only the
     * viewing week's pairs are used, from the week start index up to but not including the week
     * end index.
     */
    private void setupDailyCombo(List<DatePairComboItem> listDatePairComboItems,
                                 boolean isFishEyeView) {
        labelDayToView.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                               "FS_CAL_LABEL_DAY"));
        List<Pair<Date, Date>> listDatePairs =
            calendarViewCache.getDatePairsForCampaign();
        int start = 0;
        int end = listDatePairs.size();
        if (isFishEyeView) {
            start = calendarViewCache.getViewingWeekStartIndex();
            end = calendarViewCache.getViewingWeekEndIndex();
        }
        for (int i = start; i < end; i++) {
            Pair<Date, Date> nextDatePair =
                listDatePairs.get(i);
            // set up content
            DatePairComboItem nextComboItem =
                new DatePairComboItem(nextDatePair.getFirst(),
                                      nextDatePair.getSecond(),
                                      dtd_dayinweek);
            listDatePairComboItems.add(nextComboItem);
        }
    }

    /**
     * A one-item combo disables both arrows. Otherwise left is off only at index 0 and right only
     * at the last index. An index outside the list leaves the affected arrow as it was.
     */
    private void refreshArrowButtons(int selectedDayIndex) {
        if (comboDayToView.getItemCount() == 1) {
            m_right.setEnabled(false);
            m_left.setEnabled(false);
        } else {
            if (selectedDayIndex > 0) {
                m_left.setEnabled(true);
            }
            if (selectedDayIndex == 0) {
                m_left.setEnabled(false);
            }

            if (selectedDayIndex < comboDayToView.getItemCount() - 1) {
                m_right.setEnabled(true);
            }
            if (selectedDayIndex == comboDayToView.getItemCount() - 1) {
                m_right.setEnabled(false);
            }
        }
    }

    // wrapper over the selection pane sync in the title bar
    public boolean syncWithSelectionPane() {
        return eventTablePageComponent.syncSelectionPane();
    }

    public GroupTextualEventTableScrollPane getGroupTextualEventTableScrollPane() {
        return groupTextualEventTableScrollPane;
    }

    public GroupTextualEventTableScrollPane getSecondaryGroupTextualEventTableScrollPane() {
        return groupTextualEventTableScrollPaneSlave;
    }

    public GroupGraphicalEventTableScrollPane getGroupGraphicalEventTableScrollPane() {
        return groupGraphicalEventTableScrollPane;
    }

    @Override
    public void refreshTablePanes() {
        refreshTablePanes(false);
    }

    public void refreshTablePanesWithSameData() {
        refreshTablePanes(true);
    }

    /**
     * Clears the remembered fish-eye day, redraws the fish-eye at the cache's index when it is on,
     * then refreshes the graphical and textual tables. useSameData chooses the graphical refresh
     * that keeps its current data.
     */
    public void refreshTablePanes(boolean useSameData) {
        setLastDayIndexOpenedInFisheye(-1);
        //when fish eye view is on, refresh the fisheye view
        if (calendarViewCache.isFishEyeView()) {
            switchToFishEyeView(calendarViewCache.getFishEyeDayIndex());
        }
        if (useSameData) {
            refreshGraphicalEventTableScrollPaneWithSameData();
            refreshTextualEventTableScrollPane();
        } else {
            refreshGraphicalEventTableScrollPane();
            refreshTextualEventTableScrollPane();
        }
    }

    /**
     * Saves the indexes of the ribbons switched on as a comma list with a trailing comma. Entries
     * for indexes 3 on, 5 off and 8 on give "3,8,", the format getDesiredRibbonTypes reads. The
     * property is written only when the list changed.
     */
    public void cacheDesiredRibbons(Map<ServiceLevelRowID, Boolean> ribbons) {
        StringBuilder sb = new StringBuilder(100);
        for (Iterator<Map.Entry<ServiceLevelRowID, Boolean>> i =
             ribbons.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<ServiceLevelRowID, Boolean> entry = i.next();
            if ((entry.getValue())) {
                sb.append(entry.getKey().getStatisticsType().getSerializableIndex());
                sb.append(",");
            }
        }

        String newDesiredRibbons = sb.toString();
        if ((m_curDesiredRibbons == null) ||
            !m_curDesiredRibbons.equals(newDesiredRibbons)) {
            m_curDesiredRibbons = newDesiredRibbons;
            calendarViewCache.setUserProperty(SELECTION_CACHE_DESIRED_RIBBONS,
                                              m_curDesiredRibbons);
        }
    }

    /**
     * Hides the day arrows, the time-zone button and the refresh button for the simplified
     * calendar.
     */
    public void showSimplifiedCalendar() {
        m_left.setVisible(false);
        m_right.setVisible(false);
        timeZoneButton.setVisible(false);

        //hide refresh button
        ((ButtonFE)eventTablePageComponent.getTitleContents().getElement(REFRESH)).setVisible(false);
    }

    /**
     * Saves the current filter and sends it to the page's people filter list, then refreshes the
     * selection pane.
     */
    public void setFullCalEmployeeFilter() {
        formManager.setUserProperty("SELECTED_EMP_FILTER_NAME",
                                    curEmpFilterName);

        String exp =
            JS_FRAMEREF_VARIABLE_SET +
            "if(frameRef && frameRef.dd_onChooseOptionFromApplet) frameRef.dd_onChooseOptionFromApplet(\"peopleFilter_listbox\",\"" +
            escapeJsString(curEmpFilterName) + "\");";
        formManager.evalJSExp(exp);

        refreshSelectionPane();
    }

    // escapes a value for use inside a double-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslash, both quote marks, newline and carriage return get a backslash escape and
        // every other character is copied: the text a"b becomes a\"b, and a line break becomes the
        // two characters \n.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\'':
                sb.append("\\'");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * With no campaign the period list is disabled and labelled as a week; with a campaign it is
     * enabled and labelled as a period.
     */
    protected void setLabelBasedOnCampaignMode(boolean isNoCampaignMode) {
        OptionListFE sp =
            (OptionListFE)eventTablePageComponent.getTitleContents().getElement(SP);
        if (isNoCampaignMode == true) {
            sp.setEnabled(false);
            labelSP.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                            "FS_CAL_LABEL_WEEK"));
        } else {
            sp.setEnabled(true);
            labelSP.setText(formManager.getLocalizer().i18n(calendarViewCache.getFSBundle(),
                                                            "FS_CAL_LABEL_PERIOD"));
        }
    }

    /**
     * Passes the variable arguments straight to the localizer for the given bundle and key.
     */
    public String i18n(ResourceBundle bundle, String bundleKey,
                       Object ... params) {
        return formManager.getLocalizer().i18n(bundle, bundleKey, params);
    }
}
