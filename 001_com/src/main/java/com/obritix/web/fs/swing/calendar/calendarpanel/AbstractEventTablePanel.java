package com.obritix.web.fs.swing.calendar.calendarpanel;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.fs.swing.calendar.CalendarSwingUtil;
import com.obritix.web.fs.swing.calendar.EventDisplay;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.NamedThreadFactory;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.createevents.CreateEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CopyEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.CopyWeeklyScheduleCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.RefreshListener;
import com.obritix.web.fs.swing.calendar.eventfilter.FilterEventsDialog;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.AbstractGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GraphicalEventTableModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GroupGraphicalEventTableModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GroupGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.IndividualGraphicalEventTableModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.IndividualGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.legend.LegendPanel;
import com.obritix.web.fs.swing.calendar.printing.CalendarPrintable;
import com.obritix.web.fs.swing.calendar.printing.PrintSetupReturn;
import com.obritix.web.fs.swing.calendar.schedule.ScheduleExportUtil;
import com.obritix.web.fs.swing.calendar.selection.CreateParametersManager;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.RightClickStateManager;
import com.obritix.web.fs.swing.calendar.supportdialog.EmployeeFilterDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.ScheduleExportDialog;
import com.obritix.web.fs.swing.calendar.textcalendar.Cell;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextEventTable;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableModel;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.TextEventTable;
import com.obritix.web.fs.swing.calendar.toolbar.EventTableToolbar;
import com.obritix.web.fs.swing.calendar.toolbar.EventTableToolbarListener;
import com.obritix.web.fs.swing.calendar.toolbar.ExtendedUndoManager;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.combomodel.SortedComboModel;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.web.core.swing.applet.IDisposable;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableColumn;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Base panel for the calendar event tables, including the fish eye view and
 * the zoom out view.
 */
public abstract class AbstractEventTablePanel extends JPanel
        implements CommandRequestListener, EventSelectionManager,
        EmployeeSelectionManager, EventsChangeListener,
        EventSelectionListener, RightClickStateManager,
        CommandFactorySupport, EventTableToolbarListener,
        RefreshListener, IDisposable {

    /**
     * A handle to the containing applet's form manager.
     */
    protected FormManager formManager;

    /**
     * The event cache for this view.
     */
    protected CalendarViewCache calendarViewCache;

    /**
     * A collection of listeners to selection changes in employees.
     */
    private Queue< EmployeeSelectionListener> m_employeeSelectionListeners =
            new ConcurrentLinkedQueue<EmployeeSelectionListener>();

    /**
     * A collection of listeners to selection changes in events.
     */
    private Queue<EventSelectionListener> m_eventSelectionListeners =
            new ConcurrentLinkedQueue<EventSelectionListener>();

    /**
     * The toolbar for this view.
     */
    protected EventTableToolbar m_toolbar;

    /**
     * Create, edit and delete actions added by addBottomToolbarItems; updateToolbarButtons
     * refreshes each one's enabled state.
     */
    protected ArrayList<FSAction> m_listFSActions = new ArrayList<FSAction>();

    /**
     * The graphical table.
     */
    protected AbstractGraphicalEventTableScrollPane m_graphicalEventTableScrollPane;

    /**
     * The left textual table
     */
    protected EditableTextualEventTableScrollPane m_textualEventTableScrollPane;

    /**
     * The right textual table
     */
    protected EditableTextualEventTableScrollPane m_textualEventTableScrollPaneSlave;

    /**
     * Needed for preserving scrolling position when switching between
     * fisheye/nonfisheye and also zoomout/non zoomout
     */
    private BoundedRangeModel m_graphicalViewScrollModel;
    /**
     * The vertical scroll models are captured once, when the panes are created. The fish eye view
     * makes several scroll bars share one model, and setViewMode puts each pane's own model back.
     */
    private BoundedRangeModel m_textualViewScrollModel;
    private BoundedRangeModel m_slaveTextualViewScrollModel;

    /**
     * The containing fish eye view split pane
     */
    protected JSplitPane m_splitPane = null;
    /**
     * Holds the graphical table and the right textual table inside the fish eye split pane. The
     * close animation sets it back to null, and the open and close animations do nothing while it
     * is null.
     */
    protected JSplitPane m_innerSplitPane = null;
    protected JLabel label = null;

    /**
     * The undo manager.
     */
    protected ExtendedUndoManager m_undoManager;
    /**
     * The undo support
     */
    protected UndoableEditSupport m_undoSupport;
    /**
     * Current view mode
     */
    protected int m_currentViewMode = -1;
    /**
     * Current zoom mode
     */
    protected int m_zoomMode = -1;
    /**
     * The table container panel
     */
    protected JPanel m_tableContainerPanel;
    /**
     * A legend panel.
     */
    protected LegendPanel m_legendPanel;
    /**
     * The page component.
     */
    protected EventTablePageComponent m_pageComponent;

    /**
     * The FishEyeAnimation thread pool
     */
    private final ExecutorService m_animationThreadPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("FishEyeAnimationServer"));
    /**
     * The FishEye animation server running on the animation thread pool
     */
    private final FishEyeAnimationServer m_fishEyeAnimationServer = new FishEyeAnimationServer();

    /**
     * The object that represents the running task for the FishEyeAnimationServer
     */
    private Future<?> m_fishEyeServerTask = null;

    /**
     * This is used to signal the pane that it either needs to setup a Fisheye
     * zoom out view or a regular fisheye zoom in view
     */
    public volatile boolean m_isFishEyeZoomOutView = false;

    /**
     * This is used to enable the animation feature.
     */
    public static boolean m_EnableFishEyeAnimation = true;

    /**
     * This is a factor used to control how quickly the fisheye opens. The
     * larger the number the faster the animation will be. This number can be
     * set with the applet parameter "AnimationOpenSpeed".
     */
    private static int m_animateFisheyeOpenSpeedFactor = 2;
    /**
     * This is a factor used to control how quickly the fisheye closes. The
     * larger the number the faster the animation will be. This number can be
     * set with the applet parameter "AnimationCloseSpeed".
     */
    private static int m_animateFisheyeCloseSpeedFactor = 3;

    /**
     * All the components of the weekly statistics ribbon
     */
    protected JPanel weeklyRibbon = null;
    /**
     * The ribbon's button shows the period statistics text. Clicking it in the zoomed-in fish eye
     * view switches to the fish eye zoom out.
     */
    protected ButtonFE weeklyRibbonButton = null;
    private JSplitPane mainPane = null;

    /**
     * The minimum width of the graphical calendar in fish eye view, and the
     * calculated width of the fish eye graphical calendar.
     */
    private static final int iPixelGraphicalCalendar = 510;
    /**
     * This width is not final: setupFishEyeZoomInView recalculates it on every zoom in, and it
     * never drops below iPixelGraphicalCalendar. The open animation runs until the divider reaches
     * this width.
     */
    private static int iPixelFishEyeGraphicalCalendar = 630;
    /**
     * The number of columns per day in textual pane when in zoom out mode.
     */
    private static final int ColumnPerDayTextZoomOutView = 5;
    /**
     * Track the widths of the left and right textual table during fish eye view
     */
    private int m_leftTextualTableWidth = 0;
    /**
     * These widths are measured with all columns restored, in trimTextualTables, and are read by
     * setupFishEyeZoomInView to share the free width in the same ratio.
     */
    private int m_rightTextualTableWidth = 0;

    /**
     * The animation will lock to this object
     */
    private final Object m_animationLock = new Object();

    /**
     * The day index we are requested to open.
     */
    private volatile int m_dayIndexToOpenInFisheye = 0;
    /**
     * The last day index we opened or -1 if we are not in the fisheye open state
     */
    @GuardedBy("m_animationLock")
    private int m_lastDayIndexOpenedInFisheye = -1;

    /** Command name of the print toolbar button. */
    protected static final String PRINT = "print";
    /** Command name of the export toolbar button. */
    protected static final String EXPORT = "export";

// abstract section
    /**
     * Subclasses should override this method and return their own
     * textual event table scroll pane implementation.
     *
     * @return the proper EditableTextualEventTableScrollPane implementation.
     */
    abstract protected EditableTextualEventTableScrollPane
            createTextualEventTableScrollPane();

    /**
     * Subclasses should override this method and return their own
     * textual event table scroll pane implementation for use as the right side table
     * in the fishEye view.
     *
     * @return the proper EditableTextualEventTableScrollPane implementation.
     */
    abstract protected EditableTextualEventTableScrollPane
            createSlaveTextualEventTableScrollPane();

    /**
     * Subclasses should override this method and return their own
     * graphical event table scroll pane implementation.
     *
     * @return the proper AbstractGraphicalEventTableScrollPane implementation.
     */
    abstract protected AbstractGraphicalEventTableScrollPane
            createGraphicalEventTableScrollPane();

    /**
     * Refresh the graphical event table.
     */
    abstract protected void refreshGraphicalEventTableScrollPane();

    /**
     * Refresh the graphical service levels table. Does nothing by default.
     */
    public void refreshGraphicalServiceLevelsTable() {
    }

    /**
     * Refresh the textual event table.
     */
    abstract protected void refreshTextualEventTableScrollPane();

    /**
     * Subclasses should override this method and return the right type of
     * CalendarPrintable
     *
     * @return a CalendarPrintable
     */
    abstract protected CalendarPrintable getCalendarPrintable();

    /**
     * Subclasses should override this method and return the right type of
     * EventTablePageComponent
     *
     * @return a EventTablePageComponent
     */
    abstract protected EventTablePageComponent createPageComponent();

    /**
     * Protected default constructor. <i>This is for sub-class constructors
     * only.</i>
     */
    protected AbstractEventTablePanel() {
    }

    /**
     * Constructor
     *
     * @param formManager A handle into the containing applet's
     * <code>FormManager</code>.
     * @param cache The cache for this view.
     */
    public AbstractEventTablePanel(FormManager formManager, CalendarViewCache cache) {
        // The order matters. Components and the applet parameter lookup both read formManager and
        // the cache, so they must be set first.
        initMemberVariables(formManager, cache);
        initComponents();
        // This reads applet parameters through formManager, so it must run after
        // initMemberVariables.
        initAnimateFishEyeValues();
        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Cancelling the animation server's task interrupts its thread, and run() then returns on
     * InterruptedException.
     */
    @Override
    public void dispose() {
        if (m_fishEyeAnimationServer != null) {
            m_fishEyeAnimationServer.dispose();
        }
    }

    /**
     * Initialize animation and applet related settings
     * for fisheye open and close animation
     */
    private void initAnimateFishEyeValues() {

        // allow the applet to enable or disable the animation
        String sEnableAnimation = formManager.getApplet().getParameter("EnableAnimation");
        // A missing parameter keeps the animation on. Only a value other than "true" (any case) or
        // "1" turns it off, and the server task is submitted only when the animation is on. The
        // flag is static, so the last panel built sets it for every instance.
        if (sEnableAnimation != null && !sEnableAnimation.equalsIgnoreCase("true") && !sEnableAnimation.equals("1")) {
            m_EnableFishEyeAnimation = false;
        } else {
            m_EnableFishEyeAnimation = true;
            m_fishEyeServerTask = m_animationThreadPool.submit(m_fishEyeAnimationServer);
        }

        // allow the applet to change the open and close animation speed
        String sOpenSpeed = formManager.getApplet().getParameter("AnimationOpenSpeed");
        String sCloseSpeed = formManager.getApplet().getParameter("AnimationCloseSpeed");
        // Both speed factors are static and shared by all instances. If the open speed parses but
        // the close speed does not, the new open speed is kept and the old close speed stays.
        try {
            if (sOpenSpeed != null) {
                m_animateFisheyeOpenSpeedFactor = Integer.parseInt(sOpenSpeed);
            }
            if (sCloseSpeed != null) {
                m_animateFisheyeCloseSpeedFactor = Integer.parseInt(sCloseSpeed);
            }
        } catch (Exception e) {
            // values that cannot be parsed are ignored and the current values kept
        }
    }

// initialization
    /**
     * Initialize our members.
     *
     * @param formManager The form manager.
     * @param cache The cache.
     */
    protected void initMemberVariables(FormManager formManager,
            CalendarViewCache cache) {
        this.formManager = formManager;
        this.calendarViewCache = cache;

    }

    /**
     * Initialize the UI components.
     */
    protected final void initComponents() {
        // initUndo must come first, because the toolbar and the FSActions created during layout
        // are handed m_undoManager and m_undoSupport.
        initUndo();
        initCalendarComponents();
        // The toolbar must exist before layoutComponents, which places m_toolbar in the form
        // component.
        initToolbar();
        layoutComponents();
        // The undo and redo buttons are refreshed only after the toolbar is laid out.
        m_toolbar.refreshUndoRedo();
        updateToolbarButtons();
    }

    /**
     * Initialize our UI components, aside from the toolbar components.
     */
    private void initCalendarComponents() {
        setBorder(BorderFactory.createEmptyBorder());

        m_graphicalEventTableScrollPane = createGraphicalEventTableScrollPane();
        // Each pane's own scroll model is saved here, before any fish eye setup can replace it.
        m_graphicalViewScrollModel = m_graphicalEventTableScrollPane.getVerticalScrollBar().getModel();

        m_textualEventTableScrollPane = createTextualEventTableScrollPane();
        m_textualViewScrollModel = m_textualEventTableScrollPane.getVerticalScrollBar().getModel();

        m_textualEventTableScrollPaneSlave = createSlaveTextualEventTableScrollPane();
        m_slaveTextualViewScrollModel = m_textualEventTableScrollPaneSlave.getVerticalScrollBar().getModel();
        // The small minimum size lets the split pane divider push the right table almost closed.
        Dimension minimumSize = new Dimension(20, 50);
        m_textualEventTableScrollPaneSlave.setMinimumSize(minimumSize);
    }

    /**
     * Sets up and hooks up the UI. Any additions of toolbar buttons (e.g., by
     * subclasses) must be done prior to calling this method, since it adds the
     * toolbar to the UI.
     */
    protected void layoutComponents() {
        ResourceBundle fsBundle = null;

        setLayout(new BorderLayout());

        // The page component is created here, not in the constructor, so subclasses can supply it.
        // addBottomToolbarItems runs before the content is set.
        m_pageComponent = createPageComponent();
        m_pageComponent.setupTitleBar();
        addBottomToolbarItems(m_pageComponent);

        FormComponent component = new FormComponent(formManager);

        // We combine the two tables in a panel.
        m_tableContainerPanel = new JPanel(new BorderLayout());
        m_tableContainerPanel.add(m_graphicalEventTableScrollPane, BorderLayout.CENTER);

        // The legend
        m_legendPanel = new LegendPanel(calendarViewCache);
        m_legendPanel.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder),
                BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.LegendBorder)));
        m_legendPanel.setVisible(calendarViewCache.isShowLegend());
        // The legend sits under the tables only for the individual graphical view; it is always
        // added to the page toolbar as well.
        if (m_graphicalEventTableScrollPane instanceof IndividualGraphicalEventTableScrollPane) {
            m_tableContainerPanel.add(m_legendPanel, BorderLayout.SOUTH);
        }
        m_pageComponent.addToolbarComponent(m_legendPanel, BorderLayout.NORTH);

        // -------------------------------------------------------------------------------------------

        // Weekly Statistics Ribbon
        fsBundle = calendarViewCache.getFSBundle();

        weeklyRibbon = new JPanel(new BorderLayout());
        weeklyRibbon.setBackground(UIFColors.TableHeaderBackground);
        label = new JLabel(" " + formManager.getLocalizer().i18n(fsBundle, "FS_SERVICERIBBONS_PERIOD_STATISTICS") + " ");
        label.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UIFColors.TableMajorGridLines));
        label.setFont(BPLookAndFeel.getExtraLargeFont());

        weeklyRibbon.add(label, BorderLayout.WEST);

        // The ribbon text comes from the statistics model: the short form is used as the label and
        // the long form (false) as the tooltip when the ribbon is shown.
        weeklyRibbonButton = FormElementFactory.createButton("SL", calendarViewCache.getStatisticsModel().getPeriodRibbonString(true));
        weeklyRibbonButton.setBorder(null);

        weeklyRibbonButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // This has an effect only in the fish eye view while zoomed in; in every other
                // state the click does nothing.
                if (calendarViewCache.isFishEyeView() && !calendarViewCache.isFishEyeZoomedOut()) {
                    calendarViewCache.setFishEyeZoomedOut(true);
                    calendarViewCache.updateZoomButtons();
                }
            }
        });

        weeklyRibbon.add(weeklyRibbonButton, BorderLayout.CENTER);

        mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, weeklyRibbon, m_tableContainerPanel);
        mainPane.setBorder(BorderFactory.createEmptyBorder());
        mainPane.setDividerSize(1);
        // A negative divider location lets the split pane fall back to the preferred sizes of its
        // components.
        mainPane.setDividerLocation(-1);

        // The ribbon starts hidden
        setWeeklyRibbonVisible(false);

        // Now we add everything to the FormComponent.
        Component[] components = {
            m_toolbar,
            mainPane
        };
        // The toolbar and the ribbon/table split pane are added in that order to the form
        // component.
        component.setComponents(components);
        m_pageComponent.setContent(component);
        add(m_pageComponent, BorderLayout.CENTER);
    }

    /**
     * Returns true if the weekly ribbon has been properly initiated and can be seen
     */
    public boolean isWeeklyRibbonVisible() {
        // The ribbon is never visible for a distributed parent campaign, in org mode, or while the
        // applet panel is in view mode -2.
        return !calendarViewCache.isDistributedParentCampaign()
                && weeklyRibbon != null && !calendarViewCache.isInOrgMode() && 
            calendarViewCache.getCalendarAppletPanel().getViewMode() != -2;
    }

    /**
     * Sets 'Hide'/'Show' mode for the weekly statistics ribbon.
     *
     * @param value shows or hides the ribbon.
     */
    public void setWeeklyRibbonVisible(boolean value) {
        // Showing the ribbon re-reads both statistics strings, so the text follows the current
        // period each time it is opened.
        weeklyRibbon.setVisible(value);
        if (value) {
            mainPane.setDividerLocation(20);
            weeklyRibbonButton.setText(calendarViewCache.getStatisticsModel().getPeriodRibbonString(true));
            weeklyRibbonButton.setToolTipText(calendarViewCache.getStatisticsModel().getPeriodRibbonString(false));
            weeklyRibbonButton.setBackground(Color.WHITE);
            // The label width is lined up with the row header of the table in view, so the
            // statistics line up with the day columns. Here the casts assume the group pane types.
            int width = ((GroupTextualEventTableScrollPane) m_textualEventTableScrollPane).getTableHeaderWidth();
            // In view mode -1 the graphical table is in view, so its row header width is used
            // instead of the textual header width.
            if (getViewMode() == -1) {
                width = ((GroupGraphicalEventTableScrollPane) m_graphicalEventTableScrollPane).getRowHeader().getWidth();
            }
            label.setPreferredSize(new Dimension(width, 20));
        } else {
            // A divider at 0 gives the whole height to the tables.
            mainPane.setDividerLocation(0);
        }
    }

    /**
     * Adds the right-side buttons on the toolbar. Subclasses may override this
     * method to add more buttons, and they should add them by invoking
     *
     * <pre>
     * super.addBottomToolbarItems(pageComponent)
     * pageComponent.addToolbarCommand(...) ...
     * </pre>
     *
     * @param pageComponent The page component to add to.
     */
    protected void addBottomToolbarItems(EventTablePageComponent pageComponent) {
        // Every label comes from the core web bundle. Each command is added at the same position,
        // 1.
        ResourceBundle coreBundle = formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle");

        // Create event.
        FSAction actionCreate = new FSAction(formManager.getLocalizer().i18n(coreBundle, "TOOLBAR_CREATE"),
                new CreateEventCommandFactory(this), m_undoSupport);
        // Each action is kept in the list, so updateToolbarButtons can refresh its enabled state.
        m_listFSActions.add(actionCreate);
        pageComponent.addToolbarCommand(actionCreate, 1);

        // Edit event.
        FSAction actionEdit = new FSAction(formManager.getLocalizer().i18n(coreBundle, "TOOLBAR_EDIT"),
                new EditEventsCommandFactory(this), m_undoSupport);
        m_listFSActions.add(actionEdit);
        pageComponent.addToolbarCommand(actionEdit, 1);

        // Delete event.
        FSAction actionDelete = new FSAction(formManager.getLocalizer().i18n(coreBundle, "TOOLBAR_DELETE"),
                new DeleteEventsCommandFactory(this), m_undoSupport);
        m_listFSActions.add(actionDelete);
        pageComponent.addToolbarCommand(actionDelete, 1);

        // Print.
        pageComponent.addToolbarCommand(PRINT,
                formManager.getLocalizer().i18n(coreBundle, "TOOLBAR_PRINT"), 1);

        // Export.
        pageComponent.addToolbarCommand(EXPORT,
                formManager.getLocalizer().i18n(coreBundle, "TOOLBAR_EXPORT"), 1);
    }

    /**
     * Updates the enabled states of the toolbar buttons, based on the current
     * unit set and view state. This method should be called by a subclass in
     * its override version.
     */
    protected void updateToolbarButtons() {
        // The toolbar uses the view and zoom modes; the FSActions decide from their own command
        // factories.
        m_toolbar.updateToolbarButtons(m_currentViewMode, m_zoomMode);

        for (int i = 0; i < m_listFSActions.size(); i++) {
            m_listFSActions.get(i).updateEnabledState();
        }
    }

    /**
     * Create the toolbar.
     */
    protected void initToolbar() {
        // The panel registers itself as a toolbar listener, so toolbar clicks reach
        // toolbarActionRequested.
        m_toolbar = EventTableToolbar.getInstanceForMainView(this, m_undoManager,
                m_undoSupport);
        m_toolbar.addEventTableToolbarListener(this);
        m_toolbar.initSettings(m_currentViewMode);
    }

    /**
     * Get the toolbar component.
     *
     * @return The toolbar.
     */
    public EventTableToolbar getToolbar() {
        return m_toolbar;
    }

    /**
     * Update the legend listener
     *
     * @param parentShowing True to start listening for changes, false
     * otherwise.
     */
    public void updateLegendListener(boolean parentShowing) {
        m_legendPanel.updateLegendListener(parentShowing);
    }
// undo
    /**
     * Initialize the undo manager and the undo support.
     */
    private void initUndo() {
        m_undoManager = new ExtendedUndoManager();
        m_undoSupport = new UndoableEditSupport();
        // Every edit posted to m_undoSupport goes through UndoAdapter before it reaches the undo
        // manager.
        m_undoSupport.addUndoableEditListener(new UndoAdapter());
    }

    /**
     * Runs the user request on a separate thread and locks the page while it
     * runs. Successful requests are posted to the undo support.
     *
     * @param action The action requested the user.
     */
    protected void performAction(final FSUndoableEdit action) {
        // The command runs on the worker thread, while finished() runs afterwards. The page stays
        // locked from the start of construct() until finished() unlocks it.
        SwingWorker swingWorker = new SwingWorker() {

            /**
             * Override SwingWorker.construct() to return the thread result.
             */
            @Override
            public Object construct() {
                // Lock the page on the event thread until the request is finished.
                SwingUtilities.invokeLater(new Runnable() {

                    // The lock is posted to the event thread, so it may run only after the command
                    // has started.
                    public void run() {
                        formManager.lockPage(true);
                    }
                });

                // Runtime exceptions are reported so that finished() still unlocks the page.
                boolean retVal = false;
                try {
                    // A RuntimeException is reported and turned into FALSE. The edit is then not
                    // posted, but finished() still runs and unlocks the page.
                    retVal = action.execute();
                } catch (RuntimeException e) {
                    String errorMessage = formManager.getLocalizer().i18n(
                            "com.obritix.web.fs.l10n.FsWebBundle", "UNKNOWN_ERROR");
                    LogUtil.logWithThread(e);
                    AppletError appletError = new AppletError(e.getClass().getName(),
                            new String[]{e.getLocalizedMessage()});
                    formManager.showError(errorMessage, appletError);
                    return Boolean.FALSE;
                }

                return retVal;
            }

            /**
             * Override SwingWorker.finished() to unlock the form.
             */
            @Override
            public void finished() {
                try {
                    Object value = getValue();
                    // Only a Boolean.TRUE result posts the edit, so false, null or a failed
                    // command never reaches the undo stack.
                    if (Boolean.TRUE.equals(value)) {
                        // If completed successfully, add to the undo stack.
                        m_undoSupport.postEdit(action);
                    }
                    // finishUp is called whether or not the command succeeded.
                    action.finishUp();
                } finally {
                    // The unlock is in a finally block, so a failure in postEdit or finishUp
                    // cannot leave the page locked.
                    formManager.lockPage(false);
                }
            }
        };
        swingWorker.start();
    }

    /**
     * Notifies the employee selection listeners. The given IDs are not used
     * here.
     *
     * @param agentIDs Agent IDs of agents to show
     */
    public void setAgentsToShow(Collection<ID> agentIDs) {
        // The collection is ignored: only a selection-changed notice is sent to the employee
        // listeners, with this panel as the source.
        fireSelectionChanged((EmployeeSelectionManager) this);
    }

    /**
     * Responds to an Edit/Undo/Redo event.
     *
     * @param undoableEdit The done/undone/redone undoable edit.
     */
    public void actionRequested(FSUndoableEdit undoableEdit) {
        // This panel listens to change commands, so eventsChanged can route their results to the
        // pane in view.
        if (undoableEdit instanceof ChangeEventsCommand) {
            ((ChangeEventsCommand) undoableEdit).addEventsChangeListener(this);
        }

        performAction(undoableEdit);
    }

// event selection management
    /**
     * This method allows you to add an event selection listener to the
     * instance.
     *
     * @param l The event selection listener.
     */
    public void addEventSelectionListener(EventSelectionListener l) {
        // The contains check keeps a listener from being registered twice. The queue is
        // concurrent, so listeners may be added or removed while a notice is being sent.
        if (!m_eventSelectionListeners.contains(l)) {
            m_eventSelectionListeners.add(l);
        }
    }

    /**
     * This method allows you to remove the event selection listener from the
     * instance.
     *
     * @param l The event selection listener.
     */
    public void removeEventSelectionListener(EventSelectionListener l) {
        m_eventSelectionListeners.remove(l);
    }

    /**
     * This method is used to tell the manager to notify all the listeners.
     *
     * @param source The source of the call.
     */
    protected void fireSelectionChanged(EventSelectionManager source) {
        // Listeners are called in the order they were registered, on the caller's thread.
        for (EventSelectionListener listener : m_eventSelectionListeners) {
            listener.selectionChanged(source);
        }
    }

    /**
     * Return a List containing each selected event.
     *
     * @return A list.
     */
    public List<Event> getSelectedCalendarEvents() {
        EventSelectionManager selectionManager =
                getCurrentEventSelectionManager();
        // With no current display this returns a new empty list, never null. The same holds for
        // the other selection getters below.
        if (selectionManager == null) {
            return new ArrayList<Event>();
        }
        return selectionManager.getSelectedCalendarEvents();
    }

    /**
     * Return a List containing each selected event.
     *
     * @return A list.
     */
    public List<Event> getSelectedEvents() {
        EventSelectionManager selectionManager =
                getCurrentEventSelectionManager();
        if (selectionManager == null) {
            return new ArrayList<Event>();
        }
        return selectionManager.getSelectedEvents();
    }

    /**
     * When the textual view is being used, it may not be possible to uniquely
     * determine a <code>Event</code> from a <code>Cell</code>. Given that, you
     * may want the list to contain a <code>Pair</code> of the cell and the
     * corresponding event. This method does that.
     *
     * @return List of selected Pair(Event, Cell)s
     */
    public List<Pair<Event, Cell>> getSelectedEventCells() {
        EventSelectionManager selectionManager =
                getCurrentEventSelectionManager();
        if (selectionManager == null) {
            return new ArrayList<Pair<Event, Cell>>();
        }
        return selectionManager.getSelectedEventCells();
    }

    /**
     * Return a list of selected shift events.
     *
     * @return A list.
     */
    public List<ShiftEventAssignment> getSelectedShiftEvents() {
        EventSelectionManager selectionManager =
                getCurrentEventSelectionManager();
        if (selectionManager == null) {
            return new ArrayList<ShiftEventAssignment>();
        }
        return selectionManager.getSelectedShiftEvents();
    }

    /**
     * Return a List containing each selected shift.
     *
     * @return A list.
     */
    public List<ShiftAssignment> getSelectedShifts() {
        EventSelectionManager selectionManager =
                getCurrentEventSelectionManager();
        if (selectionManager == null) {
            return new ArrayList<ShiftAssignment>();
        }
        return selectionManager.getSelectedShifts();
    }

// agent selection management
    /**
     * Return the {@link EmployeeSelectionManager} for this event display.
     *
     * @return The employee selection manager
     */
    protected EmployeeSelectionManager getCurrentEmployeeSelectionManager() {
        EventDisplay eventDisplay = getCurrentEventDisplay();
        if (eventDisplay == null) {
            return null;
        }
        return eventDisplay.getEmployeeSelectionManager();
    }

    /**
     * Return the selected agents.
     *
     * @return The selected agents.
     */
    public Collection<ID> getSelectedEmployees() {
        EmployeeSelectionManager currentEmployeeSelectionManager =
                getCurrentEmployeeSelectionManager();
        if (currentEmployeeSelectionManager == null) {
            // This returns an immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        return currentEmployeeSelectionManager.getSelectedEmployees();
    }

    /**
     * Returns the IDs for all the employees in the cache.
     *
     * @return IDs of all employees.
     */
    public Collection<ID> getAllEmployees() {
        return calendarViewCache.getAllEmployeeIDs();
    }

    /**
     * Add a listener for changes in the employee selection.
     *
     * @param l The employee selection listener.
     */
    public void addEmployeeSelectionListener(EmployeeSelectionListener l) {
        if (!m_employeeSelectionListeners.contains(l)) {
            m_employeeSelectionListeners.add(l);
        }
    }

    /**
     * Remove a listener for changes in the employee selection.
     *
     * @param l The employee selection listener.
     */
    public void removeEmployeeSelectionListener(EmployeeSelectionListener l) {
        m_employeeSelectionListeners.remove(l);
    }

    /**
     * Notify the listeners that the employee selection has changed.
     *
     * @param source The source of the change.
     */
    protected void fireSelectionChanged(EmployeeSelectionManager source) {
        for (EmployeeSelectionListener listener : m_employeeSelectionListeners) {
            listener.selectionChanged(source);
        }
    }
// event change listener

    /**
     * Let the current events change listener object know of an event update.
     *
     * @param collectionEventChanges A Collection containing the event changes.
     */
    public void eventsChanged(Collection<EventChange> collectionEventChanges) {
        EventsChangeListener eventsChangeListener =
                getCurrentEventsChangeListener();

        // When no display is current, only the cache is told about the changes.
        if (eventsChangeListener != null) {

            // First update the model (since the view is based on it).
            eventsChangeListener.eventsChanged(collectionEventChanges);

            // This re-sort runs after the model update, so the new start and end times are sorted
            // in. It is skipped for the individual graphical model and when the current page has
            // no employees.
            if (isSortRequired(eventsChangeListener)) {
                // resorting for shift, starttime and endtime
                sort(calendarViewCache.getSortType());
            }

            // Then update the currently displayed view (since it's informed).
            if ((eventsChangeListener instanceof IndividualGraphicalEventTableModel) ||
                    (eventsChangeListener instanceof EditableTextEventTable)) {
                 // The individual graphical model and the editable text table have all panes
                 // rebuilt from the cache. Otherwise, in the fish eye view, each pane's own
                 // listener is told about the changes directly.
                 calendarViewCache.getCalendarAppletPanel().refreshTablePanes();
            } else {

                if (calendarViewCache.isFishEyeView()) {
                    if (!calendarViewCache.isFishEyeZoomedOut()) {
                        // We only want to do this for the fisheye view
                        m_textualEventTableScrollPane.getEventsChangeListener().
                                eventsChanged(collectionEventChanges);

                        m_textualEventTableScrollPaneSlave.getEventsChangeListener().
                                eventsChanged(collectionEventChanges);

                        m_graphicalEventTableScrollPane.getEventsChangeListener().
                                eventsChanged(collectionEventChanges);
                    } else {
                        // The fish eye zoom out view only shows the left textual table
                        m_textualEventTableScrollPane.getEventsChangeListener().
                                eventsChanged(collectionEventChanges);
                    }
                }
            }

            // The group graphical model's pane also needs a refresh, after its listener has been
            // told.
            if (eventsChangeListener instanceof GroupGraphicalEventTableModel) {
                refreshGraphicalEventTableScrollPane();
            }

            // In the fish eye view or view mode -2 with the group text pane, the name row header
            // is rebuilt when a sort is set. The service level rows are then applied again.
            if ((calendarViewCache.isFishEyeView() ||
                    getViewMode() == -2)
                    //for weekly schedule view
                    && (m_textualEventTableScrollPane instanceof GroupTextualEventTableScrollPane)) {
                if (calendarViewCache.getSortType() != -1) {
                    ((GroupTextualEventTableScrollPane) m_textualEventTableScrollPane).refreshEmployeeNameRowHeader();
                }
                Map<ServiceLevelRowID, Boolean> mapRows = m_toolbar.getServiceLevelSelectedList();
                serviceLevelOptionsChange(mapRows);
            }
        }

        // Let the cache know about the changes as well
        calendarViewCache.eventsChanged(collectionEventChanges);

    }

    /**
     * Check if we need to re-apply a selected sort
     *
     * @return true if sort required
     */
    private boolean isSortRequired(EventsChangeListener eventsChangeListener) {
        // A sort is needed only when a sort type is set (not -1) and the current page has at least
        // one employee; the individual graphical model is excluded.
        return !(eventsChangeListener instanceof IndividualGraphicalEventTableModel) &&
                calendarViewCache.getSortType() != -1 &&
                calendarViewCache.getCurrentViewPageEmployeeIDs() != null &&
                !calendarViewCache.getCurrentViewPageEmployeeIDs().isEmpty();
    }

    /**
     * Returns the current {@link EventsChangeListener} for this event display.
     *
     * @return The event change listener.
     */
    protected EventsChangeListener getCurrentEventsChangeListener() {
        EventDisplay eventDisplay = getCurrentEventDisplay();
        if (eventDisplay == null) {
            return null;
        }
        return eventDisplay.getEventsChangeListener();
    }

    /**
     * Return the {@link EventSelectionManager} for this event display.
     *
     * @return The event selection manager.
     */
    protected EventSelectionManager getCurrentEventSelectionManager() {
        EventDisplay eventDisplay = getCurrentEventDisplay();
        if (eventDisplay == null) {
            return null;
        }
        return eventDisplay.getEventSelectionManager();
    }

// for right-click menu popup

    /**
     * Get the current display component.
     *
     * @return The calendar currently displayed.
     */
    protected EventDisplay getCurrentEventDisplay() {
        // In view mode -3 (the fish eye view) the pane focused last decides: 0 is the left text
        // table, 1 the graphical table, 2 the right text table. Any other value falls through to
        // the graphical table.
        if (m_currentViewMode == -3) {
            switch (iPaneFocused) {
                case 0:
                    return m_textualEventTableScrollPane;
                case 1:
                    return m_graphicalEventTableScrollPane;
                case 2:
                    return m_textualEventTableScrollPaneSlave;
            }
        }
        if (m_currentViewMode == -2) {
            return m_textualEventTableScrollPane;
        } else {
            return m_graphicalEventTableScrollPane;
        }
    }
    /**
     * When the fisheye view is active there are two textual panes and one
     * graphical.  iPaneFocused will contain the pane focused in the fisheye view
     */
    private int iPaneFocused = 1;

    /**
     * Set the focused pane by determining if the left or right textual pane or
     * the graphical pane was clicked on.
     * @param e The mouse event.
     */
    public void setFocusedPane(MouseEvent e) {
        // The focused pane changes only in the fish eye view, so clicks in other views leave the
        // last fish eye choice in place.
        if (calendarViewCache.isFishEyeView()) {

            if (e.getSource() instanceof EditableTextEventTable) {
                EditableTextEventTable table = (EditableTextEventTable) e.getSource();
                this.iPaneFocused = 0;
                // A text table whose group model is marked as the slave is the right table (2);
                // any other text table is the left one (0).
                if (table.getModel() instanceof GroupTextualEventTableModel
                        && ((GroupTextualEventTableModel) table.getModel()).isSlaveTable()) {
                    this.iPaneFocused = 2;
                }
            } else {
                this.iPaneFocused = 1;
            }
        }
    }

// selection management
    /**
     * Responds to notification from the nested EventDisplay that a selection
     * has occurred and calls fireSelectionChanged() to notify its own
     * listeners.
     *
     * @param source The source of the selection notice.
     */
    public void selectionChanged(EventSelectionManager source) {
        fireSelectionChanged(source);
    }

    /**
     * Forwards an employee selection change to the listeners.
     *
     * @param source The source object.
     */
    public void selectionChanged(EmployeeSelectionManager source) {
        fireSelectionChanged(source);
    }

// for right-click menu popup
    /**
     * Get the ID of the agent that was right-clicked.
     *
     * @return The ID of the agent that was right-clicked.
     */
    public ID getClickedWorkResourceID() {
        // This uses the same pane choice as getCurrentEventDisplay. The getters below return null
        // or -1 when there is no manager.
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return null;
        }
        return rightClickStateManager.getClickedWorkResourceID();
    }

    /**
     * Get the workresource ID by index
     */
    public ID getWorkResourceIDFromRowIndex(int iIndex) {
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return null;
        }

        return rightClickStateManager.getWorkResourceIDFromRowIndex(iIndex);

    }

    /**
     * Get the index of the row that was right-clicked.
     *
     * @return The row index.
     */
    public int getClickedRowIndex() {
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return -1;
        }

        return rightClickStateManager.getClickedRowIndex();
    }

    /**
     * Get the date (actual day) under the mouse when the menu was popped up.
     *
     * @return The Date.
     */
    public Date getClickedDateUnderMouse() {
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return null;
        }
        return rightClickStateManager.getClickedDateUnderMouse();
    }

    /**
     * Get the date that was right-clicked (for the right-click Insert command).
     *
     * @return The date.
     */
    public Date getClickedDate() {
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return null;
        }

        return rightClickStateManager.getClickedDate();
    }

    /**
     * Get the date index that was right-clicked.
     *
     * @return The date index.
     */
    public int getClickedDayIndex() {
        RightClickStateManager rightClickStateManager =
                getCurrentRightClickStateManager();
        if (rightClickStateManager == null) {
            return -1;
        }

        return rightClickStateManager.getClickedDayIndex();
    }

// other

    /**
     * Return the current <code>RightClickStateManager</code>.
     *
     * @return The current <code>RightClickStateManager</code>, or
     * <code>null</code> if there is none.
     */
    protected RightClickStateManager getCurrentRightClickStateManager() {
        // This must stay in step with getCurrentEventDisplay, so the right-click state comes from
        // the pane that shows the selection.
        if (m_currentViewMode == -3) {
            switch (iPaneFocused) {
                case 0:
                    return m_textualEventTableScrollPane;
                case 1:
                    return m_graphicalEventTableScrollPane;
                case 2:
                    return m_textualEventTableScrollPaneSlave;
            }
        }
        if (m_currentViewMode == -2) {
            return m_textualEventTableScrollPane;
        } else {
            return m_graphicalEventTableScrollPane;
        }
    }

    /**
     * This method returns the current Zoom mode.
     *
     * @return current Zoom mode
     */
    public int getZoomMode() {
        return m_zoomMode;
    }

    /**
     * A refresh request from a command rebuilds every table pane from the cache.
     */
    public void needRefresh() {
        refreshTablePanes();
    }

    /**
     * Get the selection manager.
     *
     * @return The selection manager.
     */
    public EventSelectionManager getEventSelectionManager() {
        // The panel acts as its own manager and listener; the calls are forwarded to the pane in
        // view.
        return this;
    }

    /**
     * Get the employee selection manager.
     *
     * @return The employee selection manager.
     */
    public EmployeeSelectionManager getEmployeeSelectionManager() {
        return this;
    }

    /**
     * Get the events change listener.
     *
     * @return The current events change listener.
     */
    public EventsChangeListener getEventsChangeListener() {
        return this;
    }

    /**
     * Get the refresh listener.
     *
     * @return The current refresh listener.
     */
    public RefreshListener getRefreshListener() {
        return this;
    }

    /**
     * Get the calendar view cache.
     *
     * @return The current calendar view cache.
     */
    public CalendarViewCache getCalendarCache() {
        return calendarViewCache;
    }

    /**
     * Get the undo manager.
     *
     * @return The undo manager for this view.
     */
    public ExtendedUndoManager getUndoManager() {
        return m_undoManager;
    }

    /**
     * Get the form manager.
     *
     * @return The form manager.
     */
    public FormManager getFormManager() {
        return formManager;
    }

    /**
     * Get the locale.
     *
     * @return The locale.
     */
    public Locale getCurrentLocale() {
        return formManager.getUserLocale();
    }

    /**
     * Get the timezone.
     *
     * @return The timezone.
     */
    public TimeZone getCurrentTimeZone() {
        return calendarViewCache.getCurrentTimeZone();
    }

    /**
     * Get the create parameters manager.
     *
     * @return The create parameters manager.
     */
    public CreateParametersManager getCreateParametersManager() {
        // The toolbar holds the create parameters.
        return m_toolbar;
    }

    /**
     * Get the right click state manager.
     *
     * @return The right click state manager.
     */
    public RightClickStateManager getRightClickStateManager() {
        return this;
    }

    /**
     * Get the undo support.
     *
     * @return The current undo support.
     */
    public UndoableEditSupport getUndoSupport() {
        return m_undoSupport;
    }

    /**
     * Called when a new edit mode is selected; passes it on to the toolbar.
     *
     * @param newMode The new mode.
     */
    public void fireEditModeChanged(int newMode) {
        m_toolbar.editModeChanged(newMode);
    }

// commmand factory support

    /**
     * Whether a statistics row of the given <code>StatisticsType</code> and
     * media type should be displayed. Always <code>false</code> here.
     *
     * @param enumStatType The type of row value.
     * @param mediaType The media type of the row value.
     *
     * @return <code>true</code> if the row should be displayed in the graphical
     * table, <code>false</code> otherwise.
     */
    public boolean isStatisticRowVisible(StatisticsType enumStatType, ID mediaType) {
        return false;
    }

// alternate views
    /**
     * Set the view mode.
     *
     * @param viewMode The new view mode.
     */
    public void setViewMode(int viewMode) {

        // Leaving the fish eye view: remove the split pane and restore the tables
        if (m_splitPane != null && viewMode != -3) {
            // Leaving the fish eye view: the split pane is removed, and the graphical table gets
            // back the zoom mode held by the text table model.
            m_tableContainerPanel.remove(m_splitPane);
            int curZoomMode = ((GroupTextualEventTableModel)m_textualEventTableScrollPane
                    .getEventTable().getTextEventTableModel()).getViewMode();
            ((GroupGraphicalEventTableScrollPane) m_graphicalEventTableScrollPane)
                    .setViewMode(curZoomMode);
            // While zoomed, the text table's columns were cut for the fish eye view, so all of
            // them are restored from the cache on the event thread.
            if (m_zoomMode != -1) {
                final TextEventTable table = m_textualEventTableScrollPane.getEventTable();
                CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(
                        new Runnable() {

                            public void run() {
                                table.
                                        restoreAllColumnsFromCache();
                            }
                        });
            }
            // Show the row header again now that we are out of the fish eye view
            m_graphicalEventTableScrollPane.getEventTable().getRowHeader().setVisible(true);
            // The graphical row header was hidden in the fish eye view, where the left text table
            // served as the header; it is shown again here.
            calendarViewCache.setFishEyeViewFlag(false);
        }

        // The fish eye view forces some scroll bars to ALWAYS or NEVER, so every policy is reset
        // before the new mode is set up.
        m_graphicalEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPaneSlave.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_graphicalEventTableScrollPane.
                setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPane.
                setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPaneSlave.
                setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The fish eye view may have made several bars share one scroll model; each bar gets its
        // own model back.
        m_graphicalEventTableScrollPane.getVerticalScrollBar().setModel(m_graphicalViewScrollModel);
        m_textualEventTableScrollPane.getVerticalScrollBar().setModel(m_textualViewScrollModel);
        m_textualEventTableScrollPaneSlave.getVerticalScrollBar().setModel(m_slaveTextualViewScrollModel);
        switch (viewMode) {
            case -3:
                // always start the fisheye view zoomed out when coming from the weekly zoom
                if (m_zoomMode == -1) {
                    // When mode -3 is entered from zoom mode -1, zoomOut() runs first, so the view
                    // starts zoomed out.
                    zoomOut();
                }
                // The mode is set before switchToFishEyeView, which calls updateToolbarButtons and
                // relies on the new mode.
                m_currentViewMode = viewMode;
                switchToFishEyeView(calendarViewCache.getFishEyeDayIndex());
                break;
            case -2:
                m_currentViewMode = viewMode;
                // Only the table placed in the center is swapped. The fish eye split pane was
                // removed above, if there was one.
                m_tableContainerPanel.remove(m_graphicalEventTableScrollPane);
                m_tableContainerPanel.add(m_textualEventTableScrollPane, BorderLayout.CENTER);
                refreshTextualEventTableScrollPane();
                break;
            case -1:
                m_currentViewMode = viewMode;
                m_tableContainerPanel.remove(m_textualEventTableScrollPane);
                m_tableContainerPanel.add(m_graphicalEventTableScrollPane, BorderLayout.CENTER);
                if (m_graphicalEventTableScrollPane instanceof GroupGraphicalEventTableScrollPane) {
                    ((GroupGraphicalEventTableScrollPane) m_graphicalEventTableScrollPane).setViewMode(m_zoomMode);
                }
                refreshGraphicalEventTableScrollPane();
                break;
        }

        updateToolbarButtons();
    }

    /**
     * Set the edit mode, which determines the kind of editing the user is
     * allowed to do in the calendar.
     *
     * @param editMode The new edit mode.
     */
    public void setEditMode(int editMode) {
        // Create and edit settings are passed only to the graphical model. When there is no pane
        // or model, the call is ignored.
        if ((m_graphicalEventTableScrollPane != null) && (m_graphicalEventTableScrollPane.getEventTableModel() != null)) {
            GraphicalEventTableModel evm =
                    m_graphicalEventTableScrollPane.getEventTableModel();
            evm.setEditMode(editMode);
        }
    }

    /**
     * Set the create parameters.
     *
     *
     * @param createEventType The kind of event we are creating.
     * @param shift The shift to create.
     * @param duration The duration.
     */
    public void setCreateEventType(int createEventType, Shift shift,
            int duration) {
        if ((m_graphicalEventTableScrollPane != null) && (m_graphicalEventTableScrollPane.getEventTableModel() != null)) {
            GraphicalEventTableModel evm =
                    m_graphicalEventTableScrollPane.getEventTableModel();
            evm.setCreateEventType(createEventType, shift, duration);
        }
    }

    /**
     * Remember the activity ID to apply for new activities/shifts created from
     * the UI.
     *
     * @param iCreateEventType The kind of event we are creating.
     * @param activityID The activity to associate to the new shift/activity.
     */
    public void setCreateEventType(int iCreateEventType, ID activityID) {
        if ((m_graphicalEventTableScrollPane != null) && (m_graphicalEventTableScrollPane.getEventTableModel() != null)) {
            GraphicalEventTableModel evm =
                    m_graphicalEventTableScrollPane.getEventTableModel();
            evm.setCreateEventType(iCreateEventType, activityID);
        }
    }

    /**
     * Set the create parameters.
     *
     * @param createShiftAndDurationCombo The shift type.
     * @param cache The cache model.
     */
    public void setCreateShiftAndDuration(final SortedComboModel
            createShiftAndDurationCombo, CalendarViewCache cache) {
    }

    /**
     * Set the create parameters.
     *
     * @param shift The shift type.
     * @param duration The duration.
     */
    public void setCreateShiftAndDuration(Shift shift,
            int duration) {
        if ((m_graphicalEventTableScrollPane != null) && (m_graphicalEventTableScrollPane.getEventTableModel() != null)) {
            GraphicalEventTableModel evm =
                    m_graphicalEventTableScrollPane.getEventTableModel();
            evm.setCreateShiftAndDuration(shift, duration);
        }

    }

    /**
     * Remember the activity ID to apply for new activities created from the UI.
     *
     * @param activityID The activity to associate to the new activities.
     */
    public void setCreateActivityID(ID activityID) {
        if ((m_graphicalEventTableScrollPane != null) && (m_graphicalEventTableScrollPane.getEventTableModel() != null)) {
            GraphicalEventTableModel evm =
                    m_graphicalEventTableScrollPane.getEventTableModel();
            evm.setCreateActivityID(activityID);
        }
    }

    /**
     * Responds to toolbar events.
     *
     * @param toolbarActionType The kind of action.
     * @param info1 Depends on the toolbarActionType: the day index for a day
     * change, the sort type for a sort, and the filter code for the lessons view.
     */
    public void toolbarActionRequested(int toolbarActionType, int info1) {
        try {
            // The page stays locked for the whole toolbar action. The finally block unlocks it
            // even if the action throws, and codes not listed here do nothing.
            formManager.lockPage(true);
            switch (toolbarActionType) {
                case -1:
                    requestPrint();
                    break;
                case -2:
                    zoomOut();
                    break;
                case -3:
                    zoomIn();
                    break;
                case -4:
                    dayChanged(info1);
                    break;
                case -5:
                    filter();
                    break;
                case -6:
                    sort(info1);
                    break;
                case -7:
                    reverseSort();
                    break;
                case -8:
                    schedule();
                    break;
                case -9:
                    analyze();
                    break;
                case -10:
                    showPulse();
                    break;
                case -12:
                    showFTECalcDialog();
                    break;
                case -11:
                    requestRecalc();
                    break;
                case -13:
                    publish();
                    break;
                case -14:
                    unpublish();
                    break;
                case -15:
                    reverttopublished();
                    break;

                case -16:
                    // The cache's legend flag is toggled first, because hideShowLegend reads it.
                    calendarViewCache.toggleLegend();
                    hideShowLegend();
                    break;
                case -25:
                    toggleConflictWarning();
                    break;
                case -17:
                    exportSchedule();
                    break;
                case -18:
                    refreshPhantoms();
                    break;
                case -19:
                    toggleTimeZone();
                    break;
                case -20:
                    ImportOutsourcer();
                    break;
                case -21:
                    ViewLessons(info1);
                    break;
                case -23:
                    showEmployeeHeaderSelection();
                    break;
                case -24:
                    empFilter();
                    break;
            }
        } finally {
            formManager.lockPage(false);
        }
    }

    /**
     * Refresh the tables and the legend.
     */
    private void refreshPhantoms() {
        refreshTablePanes();
        m_legendPanel.update();
    }

    /**
     * Method called when there is a change in service level rows being selected
     * to be shown in the service level section of the graphical calendar.
     * Does nothing by default.
     *
     * @param mapRows The selected rows information
     */
    public void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> mapRows) {
    }

    /**
     * Zoom out. Does nothing by default.
     */
    public void zoomOut() {
    }

    /**
     * Zoom in. Does nothing by default.
     */
    public void zoomIn() {
    }

    /**
     * Toggle the time zone.
     */
    public void toggleTimeZone() {
        // The service levels and the graphical table are always refreshed. The text table is
        // refreshed only in modes -2 and -3, where it is in view.
        refreshGraphicalServiceLevelsTable();
        refreshGraphicalEventTableScrollPane();
        if (m_currentViewMode == -2 ||
            m_currentViewMode == -3) {
            refreshTextualEventTableScrollPane();
        }
    }

    /**
     * Publish the schedule. Does nothing by default.
     */
    public void publish() {
    }

    /**
     * Unpublish the schedule. Does nothing by default.
     */
    public void unpublish() {
    }

    /**
     * Revert to the last published schedule. Does nothing by default.
     */
    public void reverttopublished() {
    }

    /**
     * Import shifts. Does nothing by default.
     */
    public void ImportOutsourcer() {
    }

    /**
     * Show the lessons view. Does nothing by default.
     *
     * @param filtercode The filter code from the toolbar.
     */
    public void ViewLessons(int filtercode) {
    }

    public void showEmployeeHeaderSelection() {
    }

    /**
     * Hide or show the legend panel according to the cache setting.
     */
    public void hideShowLegend() {
        m_legendPanel.setVisible(calendarViewCache.isShowLegend());
        // revalidate the table container and the page component so the
        // layout follows the legend's changed height
        m_tableContainerPanel.revalidate();
        // The legend's change in height moves the tables, so the container and the page must be
        // laid out again.
        m_pageComponent.invalidate();

        revalidate();
        repaint();
    }

    /**
     * Toggle the conflict warning.
     */
    public void toggleConflictWarning() {
        calendarViewCache.toggleConflict();
        m_tableContainerPanel.invalidate();
        m_pageComponent.invalidate();
        revalidate();
        repaint();
    }

    /**
     * Run the scheduler. Does nothing by default.
     */
    public void schedule() {
    }

    /**
     * Run an analysis. Does nothing by default.
     */
    public void analyze() {
    }

    /**
     * Show the interval pulse dialog. Does nothing by default.
     */
    public void showPulse() {
    }

    /**
     * Request a recalculation. Does nothing by default.
     */
    public void requestRecalc() {
    }

    /**
     * Show the FTE calculation dialog. Does nothing by default.
     */
    public void showFTECalcDialog() {
    }

    /**
     * Exports schedules for all employees, using the current shift and
     * activity filters.
     */
    public void exportSchedule() {
        ScheduleExportDialog scheduleExportDialog = new ScheduleExportDialog(formManager, calendarViewCache);
        scheduleExportDialog.setVisible(true);
        // On cancel nothing is written. A failure during the export is shown to the user and
        // logged.
        if (scheduleExportDialog.wasCanceled()) {
            System.out.println("Export canceled.");
        } else {
            ResourceBundle fsBundle = calendarViewCache.getFSBundle();
            // Trigger the file generation.
            try {
                ScheduleExportUtil scheduleExportUtil = new ScheduleExportUtil(calendarViewCache, fsBundle,
                        scheduleExportDialog.getFilePath(), scheduleExportDialog.getDelimiter());
                // All employees in the cache are exported, within the dialog's date range and the
                // current shift and activity filters.
                scheduleExportUtil.exportSchedules(
                        scheduleExportDialog.getStartDate(),
                        scheduleExportDialog.getEndDate(),
                        scheduleExportDialog.getExportType(),
                        getAllEmployees(),
                        calendarViewCache.getCurrentFilterShiftIDs(),
                        calendarViewCache.getCurrentFilterActivityIDs());

                String messageTitle = formManager.getLocalizer().i18n(fsBundle, "FS_SCHEDULING_EXPORT_COMPLETE");
                formManager.showMessage(messageTitle, messageTitle, 1);

                LogUtil.log("Exported " + scheduleExportUtil.getTotalLinesCounter() + " schedules.");
            } catch (Exception ex) {
                String message = formManager.getLocalizer().i18n(fsBundle, "FS_SCHEDULING_EXPORT_ERROR");
                formManager.showError(message);
                LogUtil.log("An error occurred during export.");
            }
        }
    }

    /**
     * Export the schedule of a single employee for a single date.
     *
     * @param empName The employee name.
     * @param dateString The date to export.
     * @param filePath The file path.
     * @return True if the export was successful.
     */
    public boolean exportScheduleForAutomation(String empName,
            String dateString, String filePath) {
        LogUtil.log("\nexportScheduleForAutomation()...");
        // Trigger the file generation.
        ResourceBundle fsBundle = calendarViewCache.getFSBundle();
        try {
            // An unknown name returns false without showing an error; export failures show an
            // error and also return false.
            ID empID = calendarViewCache.getEmployeeIDByName(empName);
            if (empID == null) {
                return false;
            }
            ScheduleExportUtil scheduleExportUtil = new ScheduleExportUtil(calendarViewCache, fsBundle, filePath, ",");
            // The same date string is used as start and end, so exactly one day is exported, with
            // type 2 and a comma delimiter.
            scheduleExportUtil.exportSchedules(dateString, dateString, 2,
                    Collections.singletonList(empID), calendarViewCache.getCurrentFilterShiftIDs(),
                    calendarViewCache.getCurrentFilterActivityIDs());

            LogUtil.log("Exported " + scheduleExportUtil.getTotalLinesCounter() + " schedules.");
            return true;
        } catch (Exception ex) {
            String message = formManager.getLocalizer().i18n(fsBundle, "FS_SCHEDULING_EXPORT_ERROR");
            formManager.showError(message);
            LogUtil.log("An error occurred during export.");
            return false;
        }
    }

    /**
     * Export the schedules of all employees in memory for the viewing period.
     *
     * @param filePath The file path.
     * @return True if the export was successful.
     */
    public boolean exportScheduleForAutomation(String filePath) {
        LogUtil.log("\nexportScheduleForAutomation()...");
        // Trigger the file generation.
        ResourceBundle fsBundle = calendarViewCache.getFSBundle();
        try {
            // Only employees whose schedules are in memory are exported, for the current viewing
            // start and end dates.
            Collection<ID> empIDs = calendarViewCache.getEventModel().getScheduleInMemoryEmployeeIDs();
            ScheduleExportUtil scheduleExportUtil = new ScheduleExportUtil(calendarViewCache, fsBundle, filePath, ",");
            scheduleExportUtil.exportSchedules(calendarViewCache.getViewingStartDate(),
                    calendarViewCache.getViewingEndDate(), 2,
                    empIDs, calendarViewCache.getCurrentFilterShiftIDs(),
                    calendarViewCache.getCurrentFilterActivityIDs());

            LogUtil.log("Exported " + scheduleExportUtil.getTotalLinesCounter() + " schedules.");
            return true;
        } catch (Exception ex) {
            String message = formManager.getLocalizer().i18n(fsBundle, "FS_SCHEDULING_EXPORT_ERROR");
            LogUtil.log("An error occurred during export.");
            formManager.showError(message);
            return false;
        }
    }

    /**
     * Changed the view to show a particular day. Does nothing by default.
     *
     * @param dayIndex The day we want to see.
     */
    public void dayChanged(int dayIndex) {
    }

    /**
     * Opens up the filter events dialog.
     */
    public void filter() {
        // The tables are refreshed only when the dialog reports a change.
        if (FilterEventsDialog.filterEvents(formManager, calendarViewCache)) {
            refreshTablePanes();
        }
    }

    /**
     * Opens up the employee filter dialog.
     */
    public void empFilter() {
        boolean empFilter = EmployeeFilterDialog.filterEmployees(formManager, calendarViewCache);
        if (empFilter) {
            refreshTablePanes();
        }
    }

    /**
     * Update all table UI components from the cache.
     */
    protected abstract void refreshTablePanes();

    /**
     * Sort agents according to the sort type. Does nothing by default.
     *
     * @param iSortType The sort type.
     */
    public void sort(int iSortType) {
    }

    /**
     * Reverse the last sort. Does nothing by default.
     */
    public void reverseSort() {
    }

    /**
     * Adds posted edits, except copy commands, to the undo manager.
     *
     */
    protected class UndoAdapter implements UndoableEditListener {

        /**
         * Copy commands are still run and posted, but are kept off the undo stack, so undo never
         * reaches them.
         */
        public void undoableEditHappened(UndoableEditEvent evt) {
            // We don't want to add CopyEvents commands to the undo manager
            if (evt.getEdit() instanceof CopyEventsCommand ||
                evt.getEdit() instanceof CopyWeeklyScheduleCommand) {
                return;
            }

            UndoableEdit edit = evt.getEdit();
            m_undoManager.addEdit(edit);
            // The toolbar's undo and redo buttons are refreshed after each recorded edit.
            m_toolbar.refreshUndoRedo();
        }
    }

    /**
     * Remove all the edits that might be in the undo manager.
     */
    public void clearUndoManager() {
        m_undoManager.discardAllEdits();
        m_toolbar.refreshUndoRedo();
    }

    /**
     * Display a dialog that allows the user to setup the print options.
     */
    public void requestPrint() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        CalendarPrintable calendarPrintable = getCalendarPrintable();

        // A null result means the options dialog was cancelled, and no print dialog is shown.
        PrintSetupReturn printSetupReturn = calendarPrintable.displayPrintOptionsDialog(formManager, printJob);
        if (printSetupReturn == null) {
            // The user canceled the print options dialog.
            return;
        }

        printJob.setPageable(calendarPrintable);
        if (printJob.printDialog()) {
            // Printing runs on its own thread, so the event thread is not blocked; failures are
            // only logged.
            Thread thread = new Thread(new RunnablePrintJob(printJob));
            thread.start();
        }
    }

    /**
     * A Runnable that prints a printjob.
     */
    private class RunnablePrintJob implements Runnable {

        /**
         * The printer job.
         */
        private final PrinterJob m_printJob;

        /**
         * The constructor.
         *
         * @param printJob The printer job to print.
         */
        public RunnablePrintJob(PrinterJob printJob) {
            m_printJob = printJob;
        }

        /**
         * Print the job.
         */
        public void run() {
            try {
                LogUtil.log("In RunnablePrintJob.run");
                m_printJob.print();
            } catch (Exception e) {
                LogUtil.logWithThread(e);
            }
        }
    }
    // ===============================================================
    // =========================FISH EYE VIEW=========================
    // ===============================================================
    /**
     * min textual left pane width
     */
    private static int MIN_LEFT_TEXT_PANE_WIDTH = 50;

    /**
     * Switches the calendar pane to the fish eye view
     *
     * @param dayIndex Day index (0-6) to table split
     */
    public void switchToFishEyeView(final int dayIndex) {
        // When the fish eye view is already showing and animation is on, the switch is queued for
        // the animation server thread. Otherwise it is built right away on this thread, with no
        // animation.
        if (calendarViewCache.isFishEyeView() && m_EnableFishEyeAnimation) {
            m_fishEyeAnimationServer.requestFishEyeAnimation(dayIndex);
        } else {
            prepareSwitchToFishEyeView(dayIndex);
            updateToolbarButtons();
            if (m_isFishEyeZoomOutView) {
                setupFishEyeZoomOutView(false);
            } else {
                // Without animation the inner divider starts at iPixelGraphicalCalendar (510)
                // instead of opening from 0.
                setupFishEyeZoomInView(dayIndex, iPixelGraphicalCalendar, false);
            }
            calendarViewCache.getApplet().setHTMLMessage("");
        }
    }

    /**
     * Prepares the pane to switch to the fish eye view
     *
     * @param dayIndex Day index (0-6) to table split
     */
    private void prepareSwitchToFishEyeView(int dayIndex) {
        LogUtil.logWithThread("AbstractEventTablePanel.prepareSwitchToFishEyeView()....");
        // When first entering the fish eye view, the plain tables are removed; when already in it,
        // the old split pane is removed.
        if (!calendarViewCache.isFishEyeView()) {
            m_tableContainerPanel.remove(m_graphicalEventTableScrollPane);
            m_tableContainerPanel.remove(m_textualEventTableScrollPane);
        } else if (m_splitPane != null) {
            m_tableContainerPanel.remove(m_splitPane);
        }
        calendarViewCache.setFishEyeViewFlag(true);
        // The cache is updated before the view is built, because the setup reads the fish eye day
        // index and the previous day index from it.
        calendarViewCache.setFishEyeDayIndex(dayIndex, false);
    }

    /**
     * Setup the fish eye zoom in view and animate into fish eye view if
     * isAnimated is true
     *
     * @param dayIndex Day index (0-6) to table split
     * @param initialDivLoc Intial pane divider location
     * @param isAnimated if true we animate
     */
    private void setupFishEyeZoomInView(final int dayIndex, int initialDivLoc, boolean isAnimated) {

        // show the loading message while the view is being built
        calendarViewCache.getApplet().setHTMLMessage(calendarViewCache.getFishEyeLoadingMessage());

        CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

            public void run() {
                // The tables are trimmed on the event thread and synchronously, because the width
                // fields they set are read just below.
                trimTextualTables(dayIndex);
            }
        });
        // The previous day decides which bar held the scroll position; the new day decides which
        // bar gets it back.
        int iPreviousScrollPosition =
                getScrollPosition(calendarViewCache.getPreviousFishEyeDayIndex());
        final JScrollBar curScrollBar = getScrollBar(dayIndex);
        int iHorizontalScrollPosition =
                m_graphicalEventTableScrollPane.
                getHorizontalScrollBar().
                getValue();

        //construct the two inner split pane
        m_innerSplitPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                m_graphicalEventTableScrollPane,
                m_textualEventTableScrollPaneSlave);
        m_innerSplitPane.setDividerLocation(initialDivLoc);
        // A resize weight of 0.5 shares any extra width evenly between the graphical table and the
        // right table.
        m_innerSplitPane.setResizeWeight(0.5);
        m_innerSplitPane.setDividerSize(2);
        m_innerSplitPane.setBorder(BorderFactory.createEmptyBorder());

        m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_textualEventTableScrollPane, m_innerSplitPane);
        m_splitPane.setBorder(BorderFactory.createEmptyBorder());
        m_splitPane.setDividerSize(2);

        // calculate the textual table ratio between the left table area and right table area
        // in order to maintain the same ratio in fisheye mode
        int headerWidth = ((GroupTextualEventTableScrollPane) m_textualEventTableScrollPane).getTableHeaderWidth();
        int leftTableOnlyWidth = m_leftTextualTableWidth - headerWidth;
        // Example: container 1600, header 150, left width 400 (table only 250), right 500. The
        // proportion is 250/750 = 0.333, so leftWidth = (1600 - 510 - 150) * 0.333 - 4 = 309.
        double leftTableProportion = (double) leftTableOnlyWidth / (double) ((leftTableOnlyWidth + m_rightTextualTableWidth));
        int leftWidth = (int) ((this.m_tableContainerPanel.getWidth() - iPixelGraphicalCalendar - headerWidth) * leftTableProportion) - 4;

        // The graphical calendar gets the width that remains beside the two
        // textual tables, but never less than iPixelGraphicalCalendar
        if (leftWidth > leftTableOnlyWidth) {
            // when we have very little columns in the left table, there is no need to make the textual left pane too big
            leftWidth = leftTableOnlyWidth;
            // In that example 309 is more than 250, so leftWidth becomes 250 and the graphical
            // width is 1600 - 150 - 250 - 500 = 700.
            iPixelFishEyeGraphicalCalendar = this.m_tableContainerPanel.getWidth() - headerWidth - leftTableOnlyWidth - m_rightTextualTableWidth;
        } else {
            iPixelFishEyeGraphicalCalendar = this.m_tableContainerPanel.getWidth() - headerWidth - leftWidth - m_rightTextualTableWidth;
        }

        // A narrow container can make the result smaller than 510, so it is raised to 510.
        if (iPixelFishEyeGraphicalCalendar < iPixelGraphicalCalendar) {
            iPixelFishEyeGraphicalCalendar = iPixelGraphicalCalendar;
        }

        // The divider never sits left of the header, even if leftWidth is negative.
        m_splitPane.setDividerLocation(Math.max(headerWidth, headerWidth + leftWidth));
        m_tableContainerPanel.add(m_splitPane, BorderLayout.CENTER);
        // The left table has no vertical bar of its own; it scrolls through a shared model.
        m_textualEventTableScrollPane.
                setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        m_graphicalEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        m_textualEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        m_textualEventTableScrollPaneSlave.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Before the last viewed day, the right table owns the visible bar, and all three panes
        // share its model. On the last day the right table is empty, so the graphical bar's model
        // drives the left table.
        if (calendarViewCache.getViewingDaysInCurrentWeek() > (dayIndex + 1)) {
            // not last day of the week
            // only show scrollbar in the right (slave) table
            m_graphicalEventTableScrollPane.
                    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            m_textualEventTableScrollPaneSlave.
                    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            m_textualEventTableScrollPaneSlave.setBorder(BorderFactory.createEmptyBorder());
            m_textualEventTableScrollPane.getVerticalScrollBar().setModel(m_slaveTextualViewScrollModel);
            m_graphicalEventTableScrollPane.getVerticalScrollBar().setModel(m_slaveTextualViewScrollModel);
            m_textualEventTableScrollPaneSlave.getVerticalScrollBar().setModel(m_slaveTextualViewScrollModel);
        } else {
            // last day of the week
            // only show scrollbar in the graphical table
            m_graphicalEventTableScrollPane.
                    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            m_textualEventTableScrollPaneSlave.
                    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            m_textualEventTableScrollPane.getVerticalScrollBar().setModel(m_graphicalViewScrollModel);
            m_graphicalEventTableScrollPane.getVerticalScrollBar().setModel(m_graphicalViewScrollModel);
            m_textualEventTableScrollPaneSlave.getVerticalScrollBar().setModel(m_slaveTextualViewScrollModel);
        }
        // The left textual table serves as row header in this view
        m_graphicalEventTableScrollPane.getEventTable().getRowHeader().setVisible(false);
        // The graphical table shows the single day at the viewing start index plus dayIndex.
        showSpecificDayInGraphical(calendarViewCache.getViewingDayIndex() + dayIndex);
        refreshGraphicalServiceLevelsTable();
        // The left table is scrolled to its right edge, so the columns just before the chosen day
        // are visible.
        m_textualEventTableScrollPane.getEventTable().scrollRectToVisible(
                new Rectangle(headerWidth + leftWidth - 5,
                0, 5, 5));
        Map<ServiceLevelRowID, Boolean> mapRows = m_toolbar.getServiceLevelSelectedList();
        serviceLevelOptionsChange(mapRows);
        // While animating, revalidation is left to each animation step and the final finally
        // block.
        if (!isAnimated) {
            revalidate();
            repaint();
        }
        //also scroll to the previously visible position
        CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

            public void run() {
                // The old scroll positions are restored after the layout has been rebuilt, on the
                // event thread.
                curScrollBar.setValue(iPreviousScrollPosition);
                m_graphicalEventTableScrollPane.getHorizontalScrollBar().
                        setValue(iHorizontalScrollPosition);
            }
        });

    }

    /**
     * Setup the fish eye zoom out view and animate into fish eye view if
     * isAnimated is true
     *
     * @param isAnimated if true we animate
     */
    private void setupFishEyeZoomOutView(boolean isAnimated) {
        // only the left textual table is shown in zoom out mode
        m_tableContainerPanel.add(m_textualEventTableScrollPane);

        // now we have to put all the columns back into the left table since
        // it shows the whole week in this mode
        m_graphicalEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPane.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPaneSlave.
                setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPane.
                setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_textualEventTableScrollPane.getVerticalScrollBar().setModel(m_textualViewScrollModel);
        final TextEventTable table = m_textualEventTableScrollPane.getEventTable();
        // The columns are cached before they are restored, so the week can be rebuilt in full.
        table.
                putTableColumnsToCache();
        CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

            public void run() {
                table.
                        restoreAllColumnsFromCache();

                // remove the columns of the days not viewed in this week
                int numColumnsToRemoveFromLeftTable = ColumnPerDayTextZoomOutView * (7 - calendarViewCache.getViewingDaysInCurrentWeek());
                removeLastTableColumns(table, numColumnsToRemoveFromLeftTable);

            }
        });
        Map<ServiceLevelRowID, Boolean> mapRows = m_toolbar.getServiceLevelSelectedList();
        serviceLevelOptionsChange(mapRows);
        if (!isAnimated) {
            repaint();
            revalidate();
        }
    }

    /**
     * Returns the last day index opened in fisheye
     *
     * @return the day index, or -1 if none is open
     */
    protected int getLastDayIndexOpenedInFisheye() {
        // Reads and writes of this value are synchronized on m_animationLock, because the
        // animation thread and other threads both use it.
        synchronized (m_animationLock) {
            return m_lastDayIndexOpenedInFisheye;
        }
    }

    public void setLastDayIndexOpenedInFisheye(int index) {
        synchronized (m_animationLock) {
            m_lastDayIndexOpenedInFisheye = index;
        }
    }

    /**
     * Get the vertical scroll position when we are opening in fisheye on the
     * given dayIndex
     *
     * @param dayIndex Day index (0-6) to table split
     * @return scroll position
     */
    private int getScrollPosition(int dayIndex) {
        int iPreviousScrollPosition = 0;
        // This must use the same last-day test as setupFishEyeZoomInView and getScrollBar, or the
        // position is read from the wrong model.
        if (calendarViewCache.getViewingDaysInCurrentWeek() > (dayIndex + 1)) {
            // not last day of the week
            // the right (slave) table holds the scroll position
            iPreviousScrollPosition = m_slaveTextualViewScrollModel.getValue();

        } else {
            iPreviousScrollPosition = m_graphicalViewScrollModel.getValue();
        }
        return iPreviousScrollPosition;

    }

    /**
     * Get the vertical scroll bar when we are opening in fisheye on the given
     * dayIndex
     *
     * @param dayIndex Day index (0-6) to table split
     * @return the vertical scroll bar
     */
    private JScrollBar getScrollBar(int dayIndex) {
        JScrollBar returnScrollBar = null;
        if (calendarViewCache.getViewingDaysInCurrentWeek() > (dayIndex + 1)) {
            // not last day of the week
            // the right (slave) table holds the scroll bar
            returnScrollBar = m_textualEventTableScrollPaneSlave.getVerticalScrollBar();

        } else {
            returnScrollBar = m_graphicalEventTableScrollPane.getVerticalScrollBar();
        }
        return returnScrollBar;
    }

    /**
     * private animation server class that queues up animation requests for the specified dayIndex.
     */
    private class FishEyeAnimationServer implements Runnable, IDisposable {

        /**
         * The queue is used only while synchronized on itself. Requests are animated one at a
         * time, in the order they arrived.
         */
        private final Queue<Integer> m_requestedAnimationDays = new LinkedList<Integer>();

        /**
         * Request the animation open on the given dayIndex
         *
         * @param dayIndex Day index (0-6) to table split
         */
        public void requestFishEyeAnimation(int dayIndex) {
            synchronized (m_requestedAnimationDays) {
                m_requestedAnimationDays.add(dayIndex);
                // This wakes the server thread, which waits on the same monitor.
                m_requestedAnimationDays.notify();
            }
        }

        public void dispose() {
            // This interrupts the thread waiting in run(), which then returns.
            if (m_fishEyeServerTask != null) {
                m_fishEyeServerTask.cancel(true);
            }
        }

        public void run() {
            try {
                while (true) {
                    Integer requestedDay = null;
                    synchronized (m_requestedAnimationDays) {
                        // Wait for the next animation request.
                        while (m_requestedAnimationDays.peek() == null) {
                            m_requestedAnimationDays.wait();
                        }
                        requestedDay = m_requestedAnimationDays.remove();
                    }
                    if (requestedDay != null) {
                        // The animation runs outside the queue lock, so new requests can queue up
                        // while it runs.
                        animateSwitchToFishEyeView(requestedDay);
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }

        private void animateSwitchToFishEyeView(int dayIndex) {
            m_dayIndexToOpenInFisheye = dayIndex;
            boolean revalidateNeeded = false;
            try {
                int indexToOpen = m_dayIndexToOpenInFisheye;
                // Opening the day that is already open does nothing, unless the zoom out view is
                // requested.
                if (m_isFishEyeZoomOutView || indexToOpen != getLastDayIndexOpenedInFisheye()) {
                    revalidateNeeded = true;
                    // The current pane closes before the layout is replaced. The close sets
                    // m_innerSplitPane to null, and the zoom in setup then creates a new one
                    // starting at 0.
                    animateFishEyeClose();
                    prepareSwitchToFishEyeView(indexToOpen);

                    if (m_isFishEyeZoomOutView) {
                        setupFishEyeZoomOutView(true);
                        // In zoom out no day is open, so the last index is set to -1.
                        setLastDayIndexOpenedInFisheye(-1);
                    } else {
                        setupFishEyeZoomInView(indexToOpen, 0, true);
                        animateFishEyeOpen();
                        setLastDayIndexOpenedInFisheye(indexToOpen);
                    }
                }
            } catch (Exception e) {
                LogUtil.logWithThread("Exception zooming in...");
                LogUtil.logWithThread(e);
                return;
            } finally {
                // Whatever the outcome, the loading message is cleared, and the layout is
                // refreshed only if something changed.
                if (revalidateNeeded) {
                    repaint();
                    revalidate();
                }
                calendarViewCache.getApplet().setHTMLMessage("");
            }
        }

        /**
         * private method to animate the right graphical calendar open on
         * FishEye mode. Uses m_animateFisheyeOpenSpeedFactor to
         * determine speed to animate the table into view. Calls
         * doAnimationStep() on each animation step.
         */
        private void animateFishEyeOpen() {
            if (m_innerSplitPane == null) {
                return;
            }

            int loc = 0;
            long animationStartMillis = new Date().getTime();
            try {
                // The divider position follows elapsed time: with speed 2 and a target of 630 px,
                // the open takes about 315 ms, whatever the frame rate.
                while (loc < iPixelFishEyeGraphicalCalendar) {
                    final int finalLoc = loc;
                    CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

                        public void run() {
                            doAnimationStep(finalLoc);
                        }
                    });
                    loc =
                            m_animateFisheyeOpenSpeedFactor * (int) (new Date().getTime() - animationStartMillis);
                }
            } catch (Exception e) {
                LogUtil.logWithThread(e);
            } finally {
                // The last step always lands exactly on the target width, because the loop can
                // stop past it or fail part way.
                CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

                    public void run() {
                        doAnimationStep(iPixelFishEyeGraphicalCalendar);
                    }
                });
            }
        }

        /**
         * private method to animate the right graphical calendar close on
         * FishEye mode. Uses m_animateFisheyeCloseSpeedFactor to
         * determine speed to animate the table out of view. Calls
         * doAnimationStep() on each animation step.
         */
        private void animateFishEyeClose() {
            if (m_innerSplitPane == null) {
                return;
            }

            // With speed 3, a divider at 630 closes in about 210 ms.
            int fullWidth = m_innerSplitPane.getDividerLocation();
            int loc = fullWidth;
            long animationStartMillis = new Date().getTime();
            try {
                while (loc > 0) {
                    final int finalLoc = loc;
                    CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {

                        public void run() {
                            doAnimationStep(finalLoc);
                        }
                    });

                    loc =
                            fullWidth - m_animateFisheyeCloseSpeedFactor * (int) (new Date().getTime() - animationStartMillis);

                }
            } catch (Exception e) {
                LogUtil.logWithThread(e);
            } finally {
                // Clearing the pane marks the fish eye view as closed; animateFishEyeOpen does
                // nothing until setup builds a new one.
                m_innerSplitPane = null;
            }
        }

        /**
         * private method that moves the inner split pane divider to the given
         * location and repaints.
         */
        private void doAnimationStep(int loc) {
            // Steps are run on the event thread, through invokeSynchronouslyFromSwingEventThread.
            m_innerSplitPane.setDividerLocation(loc);
            repaint();
            revalidate();
        }
    }

    /**
     * Trim the textual tables at the provided day index
     *
     * @param dayIndex Day index (0-6) that the user selected to split the two
     * textual tables
     */
    private void trimTextualTables(int dayIndex) {
        // the widths are calculated with all columns restored
        TextEventTable leftTable = m_textualEventTableScrollPane.getEventTable();
        // The columns are cached and then restored, so trimming always starts from the full week
        // and not from an earlier cut.
        leftTable.putTableColumnsToCache();
        leftTable.restoreAllColumnsFromCache();
        m_leftTextualTableWidth = calculateLeftTextualTableWidth(dayIndex);
        m_rightTextualTableWidth = calculateRightTextualTableWidth(dayIndex);
        // Remove all columns from left table from the selected day on
        int numColumnsToRemoveFromLeftTable = (leftTable.getColumnCount() - (5 * dayIndex));
        removeLastTableColumns(leftTable, numColumnsToRemoveFromLeftTable);
        // For day 0 no day columns remain, so a zero-width spacer column is added.
        if (dayIndex == 0) {
            // add an empty spacer column to the left table
            leftTable.addColumn(new TableColumn(1, 0));
        }

        TextEventTable rightTable = m_textualEventTableScrollPaneSlave.getEventTable();
        rightTable.putTableColumnsToCache();
        rightTable.restoreAllColumnsFromCache();
        //Remove all columns from right table up to and including the selected day,
        // plus the columns of the days not viewed in this week
        int numColumnsToRemoveFromRightTable = (5 * (dayIndex + 1 + (7 - calendarViewCache.getViewingDaysInCurrentWeek())));
        removeFirstTableColumns(rightTable, numColumnsToRemoveFromRightTable);

    }

    /**
     * Remove the specified number of column from the table
     *
     * @param table JTable with the specified number of column to remove
     * @param numColumnsToRemove number of column to remove
     */
    private void removeFirstTableColumns(JTable table,
            int numColumnsToRemove) {
        int ix = 0;
        while (ix < numColumnsToRemove) {
            // The loop stops early if the table runs out of columns, so asking for too many is
            // harmless.
            if (table == null || table.getColumnModel() == null ||
                    table.getColumnCount() <= 0) {
                return;
            }
            table.removeColumn(table.getColumnModel().getColumn(0));
            ix++;
        }
    }

    /**
     * Remove the last number of columns from the table
     *
     * @param table JTable with the specified number of column to remove
     * @param numColumnsToRemove number of column to remove
     */
    private void removeLastTableColumns(JTable table, int numColumnsToRemove) {
        int originalCount = table.getColumnCount();
        // The count is taken before removing, so exactly numColumnsToRemove columns are taken from
        // the end.
        while (table.getColumnCount() > originalCount - numColumnsToRemove) {
            table.removeColumn(table.getColumnModel().getColumn(table.getColumnCount() - 1));
        }
    }

    /**
     * Calculate the left textual table width required to show the days
     * from 0 to dayIndex.
     *
     * @param dayIndex Day index (0-6) that the user selected to split the two
     * textual tables
     * @return the width of the left table
     */
    private int calculateLeftTextualTableWidth(int dayIndex) {
        int width = 0;
        // The header width plus 3, plus one default header width per day before dayIndex, and
        // never under 50. Example: header 150, day 2 gives 153 + 2 * DEFAULT_HEADER_WIDTH.
        width = ((GroupTextualEventTableScrollPane) m_textualEventTableScrollPane).getTableHeaderWidth() + 3;
        width += dayIndex * TextEventTable.DEFAULT_HEADER_WIDTH;
        return Math.max(MIN_LEFT_TEXT_PANE_WIDTH, width);
    }

    /**
     * Calculate the right textual table width required to show the days
     * after dayIndex.
     *
     * @param dayIndex Day index (0-6) that the user selected to split the two
     * textual tables
     * @return the width of the right table
     */
    private int calculateRightTextualTableWidth(int dayIndex) {
        int width = 0;
        TextEventTable table = m_textualEventTableScrollPane.getEventTable();
        // Only the columns after the chosen day are counted, starting at column (dayIndex + 1) *
        // 5.
        int iLastColumnToCount = (dayIndex + 1) * 5;
        for (int ix = table.getColumnCount() - 1; ix >= iLastColumnToCount; ix--) {
            // The first two columns of each five-column day count at their full width; the other
            // three count 1 pixel each.
            if ((ix % 5) < 2) {
                width +=
                        table.getColumnModel().getColumn(ix).getWidth();
            } else {
                // count one pixel for each of the other columns of the day
                width++;
            }
        }
        return width;
    }

    /**
     * Show the given day in the graphical table.
     *
     * @param dayIndex The day to show.
     */
    private void showSpecificDayInGraphical(int dayIndex) {
        ((GroupGraphicalEventTableScrollPane) m_graphicalEventTableScrollPane).setViewMode(-1);
        ((GroupGraphicalEventTableScrollPane) m_graphicalEventTableScrollPane).setDayToShow(dayIndex);
    }

    /**
     * Get the current view mode
     *
     * @return view mode
     */
    public int getViewMode() {
        return m_currentViewMode;
    }
    // ===============================================================
    // ======================END FISH EYE VIEW========================
    // ===============================================================
}

// end of AbstractEventTablePanel.java
