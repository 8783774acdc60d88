package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.ToggleButtonFE;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.web.core.swing.applet.AppletPanel;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.IVisitor;
import com.calbeno.web.core.swing.model.Node;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TraversalStatus;
import com.calbeno.web.core.swing.model.Tree;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalListNavigator;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.ExportAction;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.IImportDataAdapter;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.ImportAction;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.SimpleImportDataAdapter;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferModel;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.view.scale.IScaleSelectionProvider;
import com.calbeno.web.fs.swing.optimization.view.scale.ScaleSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Base applet class for all optimization-related applets. Capabilities include: header area; contents area where
 * data rendering is done; view navigation; scale sensitive view in multiple components of contents area; scale aware
 * view with respect to selected entity and time interval; time zone
 *
 * @param <TModel> the optimization model type
 * @param <TApplet> the applet type
 */
public abstract class OptimizationAppletPanel<TModel extends OptimizationModel<?>, TApplet extends AppletBase>
        extends AppletPanel<TModel, TApplet>
         implements ITimeIntervalNavigationListener, IScaleSelectionProvider,IOptimizationAppletPanel, IExportModelProvider, IImportModelProvider {

    /**
     * Icon of the show/hide summary table button.
     */
    private static final Icon SHOW_SUMMARY_ICON = ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_open.gif");
    /**
     * Icon of the show/hide data table button.
     */
    private static final Icon SHOW_DATA_TABLE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_data_table_close.gif");

    /**
     * Icon of the time zone button when switching to the user time zone.
     */
    private static final Icon USER_TIMEZONE_ICON =
            ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_local.gif");

    /**
     * Disabled icon of the time zone button when switching to the user time zone.
     */
    private static final Icon USER_TIMEZONE_DISABLED_ICON =
            ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_local_gray.gif");

    /**
     * Icon of the time zone button when switching to the campaign time zone.
     */
    private static final Icon CAMPAIGN_TIMEZONE_ICON =
            ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_campaign.gif");

    /**
     * Disabled icon of the time zone button when switching to the campaign time zone.
     */
    private static final Icon CAMPAIGN_TIMEZONE_DISABLED_ICON =
            ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_campaign_gray.gif");

    private OptimizationServerProxy m_proxy;

    protected static final int TOP_TOOLBAR_ITEM_COUNT = 9;

    /**
     * The model that drives interval navigation across multiple views
     */
    protected HierarchicalTimeIntervalNavigationModel m_navigationTimeIntervalModel;

    /** Provides scale interval selection implementation */
    protected IScaleSelectionProvider m_scaleSelectionProvider;

    /**
     * Notifies listeners (which may reside across entire component) about a scale change event
     */
    private CombinedViewScaleSelectionNotifier m_scaleSelectionNotifier;

    /**
     * The selection provider for selected time intervals, which is passed to various views
     */
    protected ITimeIntervalSelectionProvider m_selectedTimeProvider;
    /**
     * The time context currently used by this applet's dataView.
     */
    protected TimeContext m_viewTimeContext;
    /**
     * Caches the interval that represents the entire time range that this dataview is meant to show
     */
    private TimeIntervalAtTime m_entireModelInterval;
    /**
     * <br>
     * Note: we use the m_viewTimeContext as the basis for creating the time interval factory because this is the one
     * being used to display dates to the user.
     */
    protected TimeIntervalFactory m_viewTimeIntervalFactory;
    /**
     * The dataView for this applet
     */
    protected DataView<TModel> m_dataView;
    /**
     * The navigator in the top toolbar; presents a list of intervals, which are selectable
     */
    protected TimeIntervalListNavigator m_listNavigator;
    protected static final String HIERARCHIAL_LIST_NAVIGATOR = "listNavigator";
    /**
     * Bookmark that keeps track of the location last visited by the user (e.g. day currently being viewed).  This allows
     * the dataView to avoid resetting the interval that is being viewed every time the dataview updates (e.g. when the user
     * adds/removes items in the queue model selector).
     */
    protected HierarchicalTimeIntervalNavigationModel.Bookmark m_bookmark;

    /**
     * Indicates whether the applet is in process of adding dataview to the top level content panel.
     */
    protected boolean m_addingDataView = false;

    private Boolean m_inUserTimeZone = null;

    private JLabel m_timeZoneLabel;
    private ToggleButtonFE m_timeZoneButton;
    private String m_timeZoneString;


    /**
     * Constructor.
     *
     * @param applet
     * @param model
     */
    public OptimizationAppletPanel(final TApplet applet, final TModel model) {
        super(applet, model);

        m_proxy = new OptimizationServerProxy(m_formManager,((AppletBase)m_applet).getRequestHandler());
        this.initTimeZoneOverride();
    }

    protected void createView() {
    }

    /**
     * Returns the bookmark of the last visited location, or null if there is no navigation model yet.
     */
    public HierarchicalTimeIntervalNavigationModel.Bookmark getBookmark(){
        // Until the navigation model exists, no bookmark is reported even if one is stored.
        if (m_navigationTimeIntervalModel != null) {
            return m_bookmark;
        }else {
            return null;
        }

    }

    public void setBookmark(HierarchicalTimeIntervalNavigationModel.Bookmark bookmark){
        m_bookmark = bookmark;
        // The bookmark is applied immediately only when a navigation model exists. Otherwise it is
        // kept for the next configuration.
        if(m_navigationTimeIntervalModel != null){
            m_navigationTimeIntervalModel.selectBookmark(bookmark);
        }
    }

    protected void loadView(final TModel model) {

        // This unboxes m_inUserTimeZone, which is set once in the constructor from the server
        // proxy.
        if(m_inUserTimeZone){
            // If this model is in user timezone mode, get the user's timezone, not the model's
            setViewTimeContext(((AppletBase)m_applet).getUserTimeZone(), model.getViewTimeContext().getStartDayOfWeek());
        }
        else{
            setViewTimeContext(model);
        }
        performTimeRelatedConfiguration();

    }

    /**
     * The view time context must exist before the navigation model is configured, because the day
     * level reads it.
     */
    protected void setupTitleComponent(final FormGroupFE titleContents, final boolean isInitializingApplet) {
        // Do not add anything to the default title area here.
    }

    protected void setupToolbar(final TModel model) {
    }

    /**
     * Whether the model's operating hours consist of more than one entry.
     */
    protected boolean isMultiWeek() {
        // More than one operating-hours entry makes the model multi-week, which adds a week level
        // to navigation.
        return ((OptimizationModel<?>)m_model).getOperatingHours().size() > 1;
    }

    /**
     * Set time context used by this applet using the given model.
     *
     * @param viewModel the model from which the new time context will be found.
     */
    private void setViewTimeContext(final TModel viewModel) {
        setViewTimeContext(viewModel.getViewTimeZone(), viewModel.getViewTimeContext().getStartDayOfWeek());
    }

    /**
     * Set time context used by this applet using the given time zone
     *
     * @param viewTimezone the timezone to set
     */
    private void setViewTimeContext(final TimeZone viewTimezone, DayOfWeek startDayOfWeek) {
        m_viewTimeContext = new TimeContext(viewTimezone, startDayOfWeek, 0);
        m_viewTimeIntervalFactory = new TimeIntervalFactory(m_viewTimeContext);
        m_formManager.setTimeZone(viewTimezone);
    }

    protected void addExportButton() throws BbmTimeSeriesException {
        AbstractAction exportAction = new ExportAction(m_formManager, this);
        // if nothing to export, don't draw enabled ribbon button
        int quickAccessTab = exportAction.isEnabled() ? 1 : 2;
        m_contentPage.addToolbarCommand(exportAction, quickAccessTab);
    }

    protected void addImportButton() throws BbmTimeSeriesException {
        addImportButton(SimpleImportDataAdapter.getInstance());
    }

    protected void addImportButton(IImportDataAdapter importDataAdapter) throws  BbmTimeSeriesException {
        ImportAction importAction = new ImportAction(m_formManager, (IReadOnlyStateProvider)m_model,this, importDataAdapter );
        // if there is something to import, draw enabled ribbon button
        int tabId = importAction.isEnabled() ? 1 : 2;
        m_contentPage.addToolbarCommand(importAction, tabId) ;
    }


    /**
     * Initializes the data view with the current configuration.  This method should be called any time the model or
     * selections in the model change (e.g. the set of items to be graphed changes).
     */
    protected void addDataView(final TModel newModel) {

        // This flag stays true for the whole rebuild and is reset in finally, even when open hours
        // are missing.
        m_addingDataView = true;
        try {

            // The previous view is disposed before the new one is created so that the two never
            // coexist.
            removeDataView();
            m_dataView = createDataView(newModel);
            m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "CHARTING_QUEUE_DATA"));

            if (m_dataView != null) {
                m_dataView.createView();
                UserContext userContext = (UserContext) ServiceLocator.getInstance().get("UserContext");
                if (userContext != null){
                    // The saved visibility flags are unboxed Booleans. A missing entry in the user
                    // context would fail on unboxing here.
                    m_dataView.setSummaryTableVisible ((Boolean) userContext.getValue ("SummaryTableVisible"));
                    m_dataView.setDataTableVisible((Boolean) userContext.getValue ("DataTableVisible"));
                }

                getScaleSelectionNotifier().setCombinedView(m_dataView.getCombinedView());

                createTopToolbar();

                // The bookmark is reapplied so that the rebuild keeps the user's current position
                // instead of jumping back to the root.
                if (m_bookmark != null) {
                    getNavigationTimeIntervalModel().selectBookmark(m_bookmark);
                }

                // The focus call needs the navigator that createTopToolbar has just built.
                m_listNavigator.requestFocusInWindow();
            }
            m_formManager.setPageMessage("");

        } //try
        catch (OpenHoursMissingException ex){
            handleMissingOpenHoursException(ex);
        }
        finally {
            m_addingDataView = false;
        }

    }

    /**
     * Creates the view that is used to graph applet data components using the passed in model.
     *
     * @param newModel the model to be graphed
     * @return the newly created data view
     */
    protected abstract DataView<TModel> createDataView(final TModel newModel);

    /**
     * Disposes the current data view.
     */
    protected void removeDataView() {
        if (m_dataView != null) {
            m_dataView.dispose();
        }
    }


    /**
     * Reports the fact that open hours are missing for a particular day through a messagebar.  Also disables the content
     * layer of the applet to prevent user inputs.
     *
     * @param ex the open hours missing exception that was thrown.
     */
    protected void handleMissingOpenHoursException(final OpenHoursMissingException ex) {
        String dayWithMissingOpenHours = m_localizer.formatDate(ex.getDateWhoseOpenHoursIsMissing(), m_viewTimeContext.getTimeZone(), "DATE_FORMAT");
        String message = m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "DAY_MISSING_OPEN_HOURS_MESSAGE", dayWithMissingOpenHours);
        m_formManager.postErrorToPage(message);

        disableContainer(this);

    }


    /**
     * Includes:
     * - time zone button (user vs. campaign)
     * - interval navigator, zoom buttons and show/hide buttons
     */
    protected void createTopToolbar() {
        FormGroupFE titleContents = m_contentPage.getTitleContents();
        // The toolbar is rebuilt from scratch on every data view load, and the old navigator is
        // disposed first.
        titleContents.removeAll();

        setTopToolbarColumnWeights(titleContents);

        if (m_listNavigator != null)
            m_listNavigator.dispose();

        setupTimeZone(titleContents);
        addComponentSeparator(titleContents);

        m_listNavigator = new TimeIntervalListNavigator(HIERARCHIAL_LIST_NAVIGATOR, m_formManager,
                                                        getNavigationTimeIntervalModel());
        titleContents.addElement(m_listNavigator, null);

        setupZoomInButton(titleContents);
        setupZoomOutButton(titleContents);
        addComponentSeparator(titleContents);
        setupShowHideSummaryButton(titleContents);
        setupShowHideTableButton(titleContents);
        setupTopToolbarCustomItems(titleContents);

        titleContents.revalidate();

    }


    protected void addComponentSeparator(FormGroupFE titleContents){
        // divider between groups of toolbar items
        JLabel zoomInLabel = new JLabel(ImageFactory.getIcon("uif/images/modules/toolbar/divider.gif"));
        zoomInLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        titleContents.add(zoomInLabel, null);
    }


    /**
     * Adds time zone label and button. Clicking the button toggles the view between the user time zone and the
     * campaign time zone.
     *
     * @param titleContents
     */
    protected void setupTimeZone(FormGroupFE titleContents) {
        setupTimeZoneButton();
        // updateTimeZoneItems must run before the label is built, because it sets the label text
        // m_timeZoneString.
        updateTimeZoneItems();
        setupTimeZoneLabel();
        titleContents.add(m_timeZoneLabel, null);
        titleContents.addElement(m_timeZoneButton, null);
    }
    protected void setupTimeZoneLabel() {
        m_timeZoneLabel = new JLabel(m_timeZoneString, SwingConstants.CENTER);

        m_timeZoneLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }
    /**
     * Creates the time zone button.  Implemented as a toggle that allows the user to toggle the time zone between the
     * user's time zone to the campaign's time zone.
     */
    protected void setupTimeZoneButton() {
        m_timeZoneButton = FormElementFactory.createToggleButton(m_localizer.i18n(m_bundle, "SHOW_IN_USER_TIMEZONE"), USER_TIMEZONE_ICON, true);
        m_timeZoneButton.addStateChangeListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e){

                //first toggle the data
                m_bookmark = getNavigationTimeIntervalModel().getBookmark();
                // The local flag and the server-side setting are flipped together, and the flag
                // then decides which zone to apply.
                toggleTimeZoneOverride();

                //second toggle the view
                if(m_inUserTimeZone){
                    changeTimeZone(((AppletBase)m_applet).getUserTimeZone());
                }
                else{
                    changeTimeZone(((OptimizationModel<?>) m_model).getViewTimeZone());
                }
            }
        });
    }

    /**
     * Changes the time zone on which the data is displayed.
     * @param newTimeZone the new time zone.
     */
    private void changeTimeZone(final TimeZone newTimeZone) {
        // The start day of the week always comes from the model, whichever time zone is chosen.
        setViewTimeContext(newTimeZone, ((OptimizationModel<?>)m_model).getViewTimeContext().getStartDayOfWeek());
        performTimeRelatedConfiguration();

        addDataView((TModel)(OptimizationModel<?>) m_model);
    }

    private void updateTimeZoneItems(){
        String userTimeZone = m_localizer.i18n("com.obritix.common.l10n.TimeZoneAbbrBundle",((AppletBase) m_applet).getUserTimeZone().getID());
        String campaignTimeZone = m_localizer.i18n("com.obritix.common.l10n.TimeZoneAbbrBundle",((OptimizationModel<?>)m_model).getViewTimeZone().getID());

        // The tooltip and icon describe the zone the button switches to, while the label shows the
        // zone currently in use.
        if(m_inUserTimeZone){
            //in USER mode
            m_timeZoneButton.setToolTipText(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SHOW_IN_CAMPAIGN_TIMEZONE")  + " (" + campaignTimeZone +")");
            m_timeZoneButton.setIcon(CAMPAIGN_TIMEZONE_ICON);
            m_timeZoneButton.setDisabledIcon(CAMPAIGN_TIMEZONE_DISABLED_ICON);
            m_timeZoneString = userTimeZone;          //use the abbreviated string
        }
        else{
            m_timeZoneButton.setToolTipText(m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SHOW_IN_USER_TIMEZONE")  + " (" +  userTimeZone +")");
            m_timeZoneButton.setIcon(USER_TIMEZONE_ICON);
            m_timeZoneButton.setDisabledIcon(USER_TIMEZONE_DISABLED_ICON);
            m_timeZoneString = campaignTimeZone;          //use the abbreviated string
        }

    }

    /**
     * Creates the show/hide data table button.
     */
    private void setupShowHideTableButton(FormGroupFE titleContents) {
        ToggleButtonFE showDataTableButton = FormElementFactory.createToggleButton(m_localizer.i18n(m_bundle, "SHOW_DATA_TABLE"), SHOW_DATA_TABLE_ICON, true);
        
        titleContents.addElement(showDataTableButton, null);

        //Add the show/hide data table action to the button and remember the visibility in the user context.
        if (m_dataView != null) {
            if (m_dataView.getToggleShowTableAction() != null)
                showDataTableButton.setAction(m_dataView.getToggleShowTableAction());
            showDataTableButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent event) {
                    UserContext userContext = (UserContext) ServiceLocator.getInstance().get("UserContext");
                    if (userContext != null) {
                        // The stored flag is flipped on each click rather than read from the
                        // button. It therefore assumes that the stored value already exists and
                        // matches what is shown.
                        boolean isDataTableVisible = ! (Boolean) userContext.getValue("DataTableVisible");
                        userContext.setValue("DataTableVisible", isDataTableVisible);
                    }
                }
            });
        }

    }


    /**
     * Creates the show/hide summary table button.
     */
    private void setupShowHideSummaryButton(FormGroupFE titleContents) {
        ToggleButtonFE showSummaryButton = FormElementFactory.createToggleButton(m_localizer.i18n(m_bundle, "SHOW_DATA_TABLE"), SHOW_SUMMARY_ICON, true);
        titleContents.addElement(showSummaryButton, null);

        //Add the show/hide summary table action to the button and remember the visibility in the user context.
        if (m_dataView != null) {
            if (m_dataView.getToggleShowNavigatorAction() != null)
                showSummaryButton.setAction(m_dataView.getToggleShowNavigatorAction());
            showSummaryButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent event) {
                    UserContext userContext = (UserContext) ServiceLocator.getInstance().get("UserContext");
                    if (userContext != null) {
                        // The stored summary visibility is flipped on each click and needs an
                        // existing stored value to unbox.
                        boolean isSummaryTableVisible = ! (Boolean) userContext.getValue("SummaryTableVisible");
                        userContext.setValue("SummaryTableVisible", isSummaryTableVisible);
                    }
                }
            });
        }
    }

    /**
     * Creates the "zoom in" button and hooks it up to the navigation model's zoom in action.
     * @param titleContents
     */
    protected void setupZoomInButton(FormGroupFE titleContents) {
        ToggleButtonFE zoomInButton = FormElementFactory.createToggleButton(m_localizer.i18n(m_bundle, "ZOOM_IN"), null, /* icon */ true);
        titleContents.addElement(zoomInButton, null);

        if (getNavigationTimeIntervalModel() != null) {
            zoomInButton.setAction(getNavigationTimeIntervalModel().getZoomInAction());
        }
    }


    /**
     * Creates the "zoom out" button and hooks it up to the navigation model's zoom out action.
     * @param titleContents
     */
    protected void setupZoomOutButton(FormGroupFE titleContents) {
        ToggleButtonFE zoomOutButton = FormElementFactory.createToggleButton(m_localizer.i18n(m_bundle, "ZOOM_OUT"), null, /* icon */ true);
        titleContents.addElement(zoomOutButton, null);

        if (getNavigationTimeIntervalModel() != null)
            zoomOutButton.setAction(getNavigationTimeIntervalModel().getZoomOutAction());
    }


    /**
     * Resets the cached intervals and navigation model, then restores the bookmarked location or selects the root.
     */
    void performTimeRelatedConfiguration() {
        // These three fields are cleared so that the getters rebuild them lazily from the current
        // view time context. The navigation model is created with a day level based on
        // m_viewTimeContext, so it must be rebuilt after every time zone change.
        m_entireModelInterval = null;
        m_navigationTimeIntervalModel = null;
        m_scaleSelectionProvider = null;
        // The saved bookmark is reused only if its path still contains the root of the freshly
        // rebuilt tree. A time zone or model change can shift the root, and selecting a stale
        // bookmark would then point outside the tree.
        if (m_bookmark != null
                && m_bookmark.getPath().containsPath(getNavigationTimeIntervalModel().getRootPath()) )
        {
            getNavigationTimeIntervalModel().selectBookmark(m_bookmark);
        }
        else {
            getNavigationTimeIntervalModel().selectPath(getNavigationTimeIntervalModel().getRootPath());
            //bookmark the new location
            m_bookmark =  getNavigationTimeIntervalModel().getBookmark();
        }
    }


    private TimeIntervalAtTime getEntireModelInterval() {
        // The entire interval is cached and anchored at the scheduling period start. It is
        // measured in days when the period does not start and end on the configured week start
        // day, and in weeks otherwise.
        if (m_entireModelInterval == null) {
            Date baseTime = ((OptimizationModel<?>) m_model).getSchedulingPeriod().getStartTime();
            TimeInterval entireInterval = ((OptimizationModel<?>) m_model).getTimeIntervalFactory().createTimeInterval(getTimeUnitsForEntireModelInterval(),
                    baseTime,
                    ((OptimizationModel<?>) m_model).getSchedulingPeriod().getEndTime());
            m_entireModelInterval = new TimeIntervalAtTime(baseTime, entireInterval);

        }
        return m_entireModelInterval;
    }

    /**
     * Determine the time units (day or week) to be used for the interval covering the entire model.
     *
     * @return the time units for the entire model interval.
     */
    private TimeUnits getTimeUnitsForEntireModelInterval() {
        if (modelHasPartialWeeks()) {
            return TimeUnits.Day;
        }
        else {
            return TimeUnits.Week;
        }
    }

    /**
     * Check if the start and end dates of this model occur on the user defined start day of the week.
     *
     * @return whether or not this model has date intervals that include partial weeks at the start and end.
     */
    private boolean modelHasPartialWeeks() {
        DayOfWeek startOfWeek = ((OptimizationModel<?>) m_model).getTimeContext().getStartDayOfWeek();
        Calendar startCal = Calendar.getInstance(((OptimizationModel<?>) m_model).getTimeContext().getTimeZone());
        Calendar endCal = Calendar.getInstance(((OptimizationModel<?>) m_model).getTimeContext().getTimeZone());
        startCal.setTime(((OptimizationModel<?>) m_model).getSchedulingPeriod().getStartTime());
        endCal.setTime(((OptimizationModel<?>) m_model).getSchedulingPeriod().getEndTime());
        // Both the start and the end must fall on the week start day. For example, with a Sunday
        // week start, a period running from Sunday to the following Sunday counts as whole weeks,
        // while one running from Monday to Sunday counts as partial.
        if (DayOfWeek.fromCalendarConstant(startCal.get(Calendar.DAY_OF_WEEK)).equals(startOfWeek)
                && DayOfWeek.fromCalendarConstant(endCal.get(Calendar.DAY_OF_WEEK)).equals(startOfWeek)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Used to enable navigation across multiple dates; this model is often shared across multiple components
     *
     * @return This component's view model that drives the data views (navigator, multiple component dataviews)
     */
    protected HierarchicalTimeIntervalNavigationModel getNavigationTimeIntervalModel() {
        // The levels of detail run from coarse to fine: the whole scheduling period, then weeks
        // (only when there is more than one operating-hours entry), then single days. For example,
        // a four-week period gives the levels 4 weeks, 1 week and 1 day; with a single entry it
        // gives 4 weeks and 1 day.
        if (m_navigationTimeIntervalModel == null) {

            List<TimeInterval> levelsOfDetail = new ArrayList<TimeInterval>();
            levelsOfDetail.add(getEntireModelInterval().getDuration());
            if(isMultiWeek()) {
                levelsOfDetail.add(((OptimizationModel<?>) m_model).getTimeIntervalFactory().getOneWeek());
            }

            // The day level uses the view time zone, so that day boundaries match the dates shown
            // to the user, while the coarser levels come from the model's own interval factory.
            TimeContext dayTimeContext = new TimeContext(m_viewTimeContext.getTimeZone(),m_viewTimeContext.getStartDayOfWeek(),0);
            levelsOfDetail.add(new TimeInterval(TimeUnits.Day, 1, dayTimeContext));
            HierarchicalTimeIntervalModel timeIntervalModel = new HierarchicalTimeIntervalModel(getEntireModelInterval(), levelsOfDetail);
            m_navigationTimeIntervalModel = new HierarchicalTimeIntervalNavigationModel(m_formManager,timeIntervalModel);
            // The panel listens to the navigation model so that every path selection updates
            // m_bookmark. dispose removes this listener.
            m_navigationTimeIntervalModel.addTimeIntervalNavigationListener(this);

            getScaleSelectionNotifier().setNavigationModel(m_navigationTimeIntervalModel);
        }
        return m_navigationTimeIntervalModel;
    }

    /**
     * {@inheritDoc}
     */
    public ScaleSelection getScaleSelection() {
        if (m_dataView == null) {
            return null;
        }

        TimeIntervalAtTime tableSelection = m_dataView.getTableSelectedInterval();
        if(tableSelection == null) {
            // Without a table selection, the scale comes from the navigation path. The path is
            // popped from the deepest level up until an interval at least one week long is found.
            // If the path empties first, the last popped interval (the root) is used. The result
            // is flagged true, marking a navigation-based selection.
            TimeIntervalAtTime navigationSelection = getNavigationTimeIntervalModel().getSelectedInterval();

            Path<TimeIntervalAtTime> navigationPath = getNavigationTimeIntervalModel().getSelectedPath();
            TimeIntervalAtTime candidateInterval = navigationPath.peek();
            //pop path until an interval at least one week long is found
            while(!navigationPath.isEmpty()) {
                candidateInterval = navigationPath.pop();
                TimeIntervalAtTime oneWeek = new TimeIntervalAtTime(candidateInterval.getStartTime(), new TimeInterval(TimeUnits.Week, 1, candidateInterval.getTimeContext()));
                if(!candidateInterval.isShorterThan(oneWeek)) {
                    break; // we found a candidate week interval
                }
            }
            //compare navigation selection to next highest week interval
            if(navigationSelection.isShorterThan(candidateInterval)) {
                return new ScaleSelection(candidateInterval, true);
            }
            else {
                return new ScaleSelection(navigationSelection, true);
            }
        }
        else {
            // A table selection takes precedence over the navigator and is flagged false.
            return new ScaleSelection(tableSelection, false);
        }
    }

    private CombinedViewScaleSelectionNotifier getScaleSelectionNotifier() {
        if (m_scaleSelectionNotifier == null) {
            m_scaleSelectionNotifier = new CombinedViewScaleSelectionNotifier(this);
        }
        return m_scaleSelectionNotifier;
    }

    /**
     * {@inheritDoc}
     */
    public void addScaleSelectionChangeListener(final ChangeListener listener) {
        getScaleSelectionNotifier().addScaleSelectionChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeScaleSelectionChangeListener(final ChangeListener listener) {
        getScaleSelectionNotifier().removeScaleSelectionChangeListener(listener);
    }
    /**
     * Used to allow views to query what intervals are currently selected
     *
     * @return This component's selection provider
     */
    protected ITimeIntervalSelectionProvider getSelectionProvider() {
        if (m_selectedTimeProvider == null) {
            m_selectedTimeProvider = new ITimeIntervalSelectionProvider() {
                public TimeIntervalAtTime getSelectedInterval() {
                    return getNavigationTimeIntervalModel().getSelectedInterval();
                }

                public TimeIntervalAtTime getWeekContainingSelectedInterval() {
                    return getWeekIntervalFromSelection();
                }

                public boolean isMultiWeekIntervalSelected() {
                    return isIntervalLongerThanWeekOrPartialWeek(getNavigationTimeIntervalModel().getSelectedInterval());
                }

                public boolean isWeekOrPartialWeekIntervalSelected() {
                    return isIntervalAWeekOrPartialWeek(getNavigationTimeIntervalModel().getSelectedInterval(),
                                                        getNavigationTimeIntervalModel());
                }

                // When the root is longer than a week, its direct children are returned as the
                // weeks. Otherwise the root alone is returned as the single week.
                public List<TimeIntervalAtTime> getAllWeekIntervalsInModel() {
                    List<TimeIntervalAtTime> retVal = new ArrayList<TimeIntervalAtTime>();
                    TimeIntervalAtTime topLevelInterval = getNavigationTimeIntervalModel().getIntervalTree().getRoot().getData();
                    if (isIntervalLongerThanWeekOrPartialWeek(topLevelInterval)) {
                        List<Node<TimeIntervalAtTime>> weekNodes = getNavigationTimeIntervalModel().getIntervalTree().getRoot().getChildren();
                        for (Node<TimeIntervalAtTime> weekNode : weekNodes) {
                            retVal.add(weekNode.getData());
                        }
                    }
                    else {
                        retVal.add(topLevelInterval);
                    }
                    return retVal;
                }
            };
        }
        return m_selectedTimeProvider;
    }


    /**
     * Extracts the one week time interval that contains the currently-selected interval
     *
     * @return the one week interval that contains the currently-selected interval
     */
    private TimeIntervalAtTime getWeekIntervalFromSelection() {
        // The walk climbs parents until the interval is no longer shorter than a week. The loop
        // relies on the parent lookup eventually reaching an interval that is not shorter than a
        // week.
        TimeIntervalAtTime currentInterval = getNavigationTimeIntervalModel().getSelectedInterval();
        //walk up to the first ancestor that is not shorter than a week
        while (isIntervalShorterThanWeekOrPartialWeek(currentInterval, getNavigationTimeIntervalModel())) {
            currentInterval = getNavigationTimeIntervalModel().getParentInterval(currentInterval);
        }

        if (isIntervalAWeekOrPartialWeek(currentInterval, getNavigationTimeIntervalModel())) {
            return currentInterval;
        }

        //only traverse the time interval tree if absolutely necessary
        Tree<TimeIntervalAtTime> intervalTree = getNavigationTimeIntervalModel().getIntervalTree();
        Tree<TimeIntervalAtTime> subTree = new Tree<TimeIntervalAtTime>(
                intervalTree.getNodeForPath(getNavigationTimeIntervalModel().getSelectedPath()));
        WeekFinder weekFinder = new WeekFinder(getNavigationTimeIntervalModel());
        subTree.traverseDepthFirst(weekFinder);

        return weekFinder.getWeek();

    }


    /**
     * Determine if the input interval is shorter than one week.  Also considers the possibility
     * of a partial week.
     *
     * @param interval      the time interval to compare
     * @param navModel the navigation model that contains weekly intervals.  This is consulted to determine what possible partial week configurations are valid
     * @return  whether or not the given interval is shorter than one week, including "partial week" intervals
     */
    static boolean isIntervalShorterThanWeekOrPartialWeek(final TimeIntervalAtTime interval, HierarchicalTimeIntervalNavigationModel navModel) {
        // Day intervals longer than one day are treated as weeks, partial weeks or longer. A
        // single day counts as shorter than a week only when its parent is a week-sized interval;
        // a day with no parent, or one directly under a multi-week or longer parent, is not
        // treated as shorter.
        if (interval.getDuration().getUnits().equals(TimeUnits.Day)) {
            //an interval of more than 1 day is a week or partial week, or longer
            if (interval.getDuration().getUnitCount() > 1) {
                return false;
            }
            else {
                //if interval is 1 or fewer days
                //we dont have fast access to the time interval tree, so we use the nav model instead
                TimeIntervalAtTime parentInterval = navModel.getParentInterval(interval);
                // if parent interval is more than one week's worth of days
                if (parentInterval == null ||  //handle edge case where the day interval has no parent
                        parentInterval.getDuration().getUnits().equals(TimeUnits.Day) && parentInterval.getDuration().getUnitCount() > 7 ||
                        //if parent interval is multiple weeks
                        parentInterval.getDuration().getUnits().equals(TimeUnits.Week) && parentInterval.getDuration().getUnitCount() > 1 ||
                        //if the parent interval is longer than a week
                        parentInterval.getDuration().getUnits().isLongerThan(TimeUnits.Week)) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        else if (interval.getDuration().getUnits().isShorterThan(TimeUnits.Week)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Determine if the input interval is a week or a partial week
     *
     * @param intervalModified the time interval to compare
     * @param navModel the navigation model that contains weekly intervals.  This is consulted to determine what possible partial week configurations are valid
     * @return  whether or not the given interval is a week or a "partial week" interval
     */
    static boolean isIntervalAWeekOrPartialWeek(final TimeIntervalAtTime intervalModified, HierarchicalTimeIntervalNavigationModel navModel) {
        // Exactly one week, or 2 to 7 days, is a week or partial week. A single day also counts as
        // a partial week when its parent spans more than 7 days, which is the case when the tree
        // has no separate week level.
        if (intervalModified.getDuration().getUnits().equals(TimeUnits.Week) && intervalModified.getDuration().getUnitCount() == 1) {
            return true;
        }
        else if (intervalModified.getDuration().getUnits().equals(TimeUnits.Day)) {
            //between 2 and 7 days is a partial week
            if (intervalModified.getDuration().getUnitCount() > 1  && intervalModified.getDuration().getUnitCount() <= 7) {
                return true;
            }
            else {
                TimeIntervalAtTime parentInterval = navModel.getParentInterval(intervalModified);
                if (parentInterval == null) {
                    return false;
                }
                // if parent interval is more than one week's worth of days
                else if (parentInterval.getDuration().getUnits().equals(TimeUnits.Day) && parentInterval.getDuration().getUnitCount() > 7) {
                    return true;
                }
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Check whether the given interval is longer than one week in duration
     *
     * @param interval
     * @return true, if interval is longer than one week
     */
    static boolean isIntervalLongerThanWeekOrPartialWeek(final TimeIntervalAtTime interval) {
        int unitCount = interval.getDuration().getUnitCount();
        TimeUnits units = interval.getDuration().getUnits();
        // This is true for 2 or more weeks, or for more than 7 days. Any other units always return
        // false.
        return unitCount > 1 && units.equals(TimeUnits.Week) ||
                unitCount > 7 && units.equals(TimeUnits.Day);
    }

    /**
     * Disposes the data view and stops listening to the navigation model.
     */
    public void dispose() {
        if (m_dataView != null) {
            m_dataView.dispose();
        }
        if (m_navigationTimeIntervalModel != null) {
            m_navigationTimeIntervalModel.removeTimeIntervalNavigationListener(this);
        }
    }

    public abstract List<ScalableData> getScalableData() throws BbmTimeSeriesException;

    protected abstract List<TimeInterval> getAllowedTimeIntervalsForDataTransfer();

    protected List<TimeZone> getAllowedTimeZonesForDataTransfer(){
        // The model's view time zone, the user's time zone and GMT are offered, in that order.
        List<TimeZone> allowedTimeZones = new ArrayList<TimeZone>();
        allowedTimeZones.add(((OptimizationModel<?>)m_model).getViewTimeZone());
        allowedTimeZones.add(((AppletBase)m_applet).getUserTimeZone());
        allowedTimeZones.add(TimeZoneUtil.GMT_TIMEZONE);
        return allowedTimeZones;
    }

    public TransferModel getExportModel() throws BbmTimeSeriesException {
        List<TransferableData>  exportableData = getTransferableData();
        // A null return means there is no data to transfer. An empty or null data list yields
        // null.
        if(exportableData != null && exportableData.size() != 0){
            List<TimeInterval> allowedExportIntervals = getAllowedTimeIntervalsForDataTransfer();
            List<TimeZone> allowedTimeZones = getAllowedTimeZonesForDataTransfer();
            return new TransferModel(((OptimizationModel<?>) m_model).getSelectionText(getQueueModelRenderer()),
                    exportableData,
                    isTransferableColumnSetUserSelected(),
                    allowedExportIntervals,
                    allowedTimeZones,
                    isQueueNameColumnUsedInExportFile(),
                    isTimeIntervalColumnUsedInExportFile(),
                    ((OptimizationModel<?>)m_model).getSchedulingPeriod());
        }
        return null;
    }

    protected boolean isQueueNameColumnUsedInExportFile() {
        return true;
    }
    protected boolean isTimeIntervalColumnUsedInExportFile() {
        return true;
    }
    protected boolean isTransferableColumnSetUserSelected(){
        return true;
    }

    protected abstract List<TransferableData> getTransferableData();

    public TransferModel getImportModel() throws BbmTimeSeriesException {
        List<TransferableData>  importableData = getTransferableData();
        // The import model is built from the same transferable data and settings as the export
        // model.
        if(importableData != null && importableData.size() != 0){
            List<TimeInterval> allowedExportIntervals = getAllowedTimeIntervalsForDataTransfer();
            List<TimeZone> allowedTimeZones = getAllowedTimeZonesForDataTransfer();
            return new TransferModel(((OptimizationModel<?>) m_model).getSelectionText(getQueueModelRenderer()),
                    importableData,
                    isTransferableColumnSetUserSelected(),
                    allowedExportIntervals,
                    allowedTimeZones,
                    isQueueNameColumnUsedInExportFile(),
                    isTimeIntervalColumnUsedInExportFile(),
                    ((OptimizationModel<?>)m_model).getSchedulingPeriod());
        }
        return null;
    }

    public void timeIntervalPathSelected(final TimeIntervalNavigationEvent tie) {
        // Every navigation change updates the bookmark so that a later rebuild returns to the same
        // place.
        m_bookmark = getNavigationTimeIntervalModel().getBookmark();
    }

    /**
     * Does nothing.  This method should be over-ridden by subclasses that want to add custom elements to the top tool bar.
     *
     * @param titleContents
     */
    protected void setupTopToolbarCustomItems(final FormGroupFE titleContents) {
        // Does Nothing
    }

    /**
     * Returns the total number of custom items the subclass is adding to the toolbar so that the column weights
     * can be adjusted accordingly.
     *
     * @return
     */
    protected int getTopToolbarCustomItemCount() {
        return 0;
    }

    private void setTopToolbarColumnWeights(FormGroupFE titleContents) {
        // There is one equal-weight column per toolbar item: 9 fixed items plus any items a
        // subclass adds. For example, a subclass that adds 2 items gets 11 columns of weight 1.
        int totalButtonCount = TOP_TOOLBAR_ITEM_COUNT + getTopToolbarCustomItemCount();
        int[] columnWeights = new int[totalButtonCount];
        for(int i =0;i < totalButtonCount; i++ ) {
            columnWeights[i] = 1;
        }
        titleContents.setColumnWeights(columnWeights);
    }

    protected IRenderQueueModel getQueueModelRenderer() {
        return new QueueModelSimpleTextRenderer(m_formManager);
    }

    private boolean initTimeZoneOverride() {

        // The server value is read only once and then cached. Later toggles update the cache
        // locally.
        if (m_inUserTimeZone == null) {
            m_inUserTimeZone = m_proxy.isTimeZoneOverridden();
        }

        return m_inUserTimeZone;

    }

    private void toggleTimeZoneOverride() {
        m_inUserTimeZone = !m_inUserTimeZone;
        m_proxy.toggleTimeZoneOverride();
    }

    /**
     * Finds the first week interval contained within the visited tree.
     * 
     */
    private class WeekFinder implements IVisitor<TimeIntervalAtTime> {

        private TimeIntervalAtTime m_childWeek = null;
        private final HierarchicalTimeIntervalNavigationModel m_navModel;

        /**
         * Constructor
         *
         * @param navModel the navigation model used to determine partial weeks
         */
        public WeekFinder(HierarchicalTimeIntervalNavigationModel navModel) {
            m_navModel = navModel;
        }

        public TraversalStatus visit(final TimeIntervalAtTime currentElement, final Path<TimeIntervalAtTime> path) {
            // This relies on the tree being in time order, so the first match found is the
            // earliest week.
            if (isIntervalAWeekOrPartialWeek(currentElement, m_navModel)) {
                //stop on first week we find, since time interval tree is ordered
                m_childWeek = currentElement;
                return TraversalStatus.StopTraversal;
            }
            else if (isIntervalShorterThanWeekOrPartialWeek(currentElement, m_navModel)) {
                //an interval shorter than a week cannot contain a week, skip its children
                return TraversalStatus.SkipChildren;
            }
            else {
                return TraversalStatus.ContinueTraversal;
            }
        }


        /**
         * Retrieves the week that was found.
         * Note that this method will return a <CODE>null</CODE> if no week was found during traversal.
         *
         * @return the week interval found, or null.
         */
        public TimeIntervalAtTime getWeek() {
            return m_childWeek;
        }
    }
}
