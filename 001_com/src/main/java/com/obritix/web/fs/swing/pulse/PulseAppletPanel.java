/*
 * Swing panel for the pulse page. It builds a title row of selectors and toggle buttons, a toolbar
 * of command actions, and a horizontal split pane with a ViewFsMultiSplitPane on the left and a
 * ViewDataTablePane on the right, and keeps all of them in step with a shared PulseDataCache. The
 * constructor registers the panel with PulseMainController. Controller callbacks such as
 * dataChanged, uiChanged, zoomChanged and dateRangeChanged refresh the title buttons, pass the
 * event to both child panes and restore the divider position. User input flows the other way:
 * title selectors write through the inner FormData model and the selector methods into the cache
 * or controller, and the toggle methods flip cache flags before refreshing their buttons. Keyboard
 * focus is steered onto the title label at start-up and handed to the page script when Tab wraps
 * from the last enabled control back to that label.
 */
package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.campaign.MediaUtil;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.DateRangePickerFE;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.form.MultiFontOptionListRenderer;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.ui.action.AppletAction;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.pulse.commands.CombinedSelectorAction;
import com.obritix.web.fs.swing.pulse.commands.ConfigTrendsCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.CreateViewCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.DataSelectorAction;
import com.obritix.web.fs.swing.pulse.commands.DateSelectorAction;
import com.obritix.web.fs.swing.pulse.commands.EditViewCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.ExportCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.ImportCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.PulseNotesAction;
import com.obritix.web.fs.swing.pulse.commands.ReForecastCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.RecalcPulseAction;
import com.obritix.web.fs.swing.pulse.commands.RefreshPulseAction;
import com.obritix.web.fs.swing.pulse.commands.RevertCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.SaveCommandFactory;
import com.obritix.web.fs.swing.pulse.commands.SummarySelectorAction;
import com.obritix.web.fs.swing.pulse.commands.TimeZoneSelectorAction;
import com.obritix.web.fs.swing.pulse.commands.ZoomAction;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.listeners.DataChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DataTableChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DateRangeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DisplayModeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.EditingModeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.SplitPaneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.SummaryTableChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.TimeZoneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UIChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UserViewsChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.ZoomChangeListener;
import com.obritix.web.fs.swing.pulse.view.FocusRequesterMouseAdapter;
import com.obritix.web.fs.swing.pulse.view.ViewDataTable;
import com.obritix.web.fs.swing.pulse.view.ViewDataTableModel;
import com.obritix.web.fs.swing.pulse.view.ViewDataTablePane;
import com.obritix.web.fs.swing.pulse.view.ViewFsMultiSplitPane;
import com.obritix.web.fs.swing.pulse.view.ViewFsSummaryTable;
import com.fenlevo.web.uif.util.KeyDisplayPair;
import com.fenlevo.web.uif.util.RangeValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Receives controller events through the listener interfaces it implements, and focus events on
 * the title label. Most handlers act on the cache and on the two child panes created in
 * getMainSplitPane, so they first check m_mainSplitPane for null to skip events that arrive before
 * construction has built the split pane.
 */
public class PulseAppletPanel extends JPanel implements
    // Listeners
    UIChangeListener, SplitPaneChangeListener, ZoomChangeListener, 
    UserViewsChangeListener, DateRangeChangeListener, DisplayModeChangeListener, 
    TimeZoneChangeListener, DataChangeListener, EditingModeChangeListener, 
    DataTableChangeListener, SummaryTableChangeListener, FocusListener
{
    /**
     * ID carried by the separator entry of the view list. viewSelectorValueChanged compares
     * selections against it, and choosing that entry installs an empty view holding only this ID.
     */
    private static final ID INVALID_ID = TrackingView.INVALID_VIEW_ID;

    /**
     * Icons come in pairs: each enabled image has a gray twin that the update methods install as
     * the disabled icon, so a button shows the gray image whenever it is disabled.
     */
    static final Icon SHOW_DATE_PICKER_ICON = ImageFactory.getIcon("uif/images/buttons/icn_date_split.gif");
    static final Icon SHOW_DATE_PICKER_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_date_split_gray.gif");
    static final Icon SHOW_SP_SELECTOR_ICON = ImageFactory.getIcon("uif/images/buttons/icn_date_combined.gif");
    static final Icon SHOW_SP_SELECTOR_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_date_combined_gray.gif");
    static final Icon SHOW_SUMMARY_TABLE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_open.gif");
    static final Icon SHOW_SUMMARY_TABLE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_open_gray.gif");
    static final Icon NO_SHOW_SUMMARY_TABLE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_close.gif");
    static final Icon NO_SHOW_SUMMARY_TABLE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_SummaryTable_close_gray.gif");
    static final Icon NO_SHOW_DATA_TABLE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_data_table_open.gif");
    static final Icon NO_SHOW_DATA_TABLE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_data_table_open_gray.gif");
    static final Icon SHOW_DATA_TABLE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_data_table_close.gif");
    static final Icon SHOW_DATA_TABLE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_data_table_close_gray.gif");
    static final Icon SHOW_COMBINED_QUEUES_ICON = ImageFactory.getIcon("uif/images/buttons/icn_Queue_Combined.gif");
    static final Icon SHOW_COMBINED_QUEUES_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_Queue_Combined_gray.gif");
    static final Icon SHOW_INDIVIDUAL_QUEUES_ICON = ImageFactory.getIcon("uif/images/buttons/icn_Queue_Individual.gif");
    static final Icon SHOW_INDIVIDUAL_QUEUES_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_Queue_Individual_gray.gif");
    static final Icon USER_TIMEZONE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_local.gif");
    static final Icon USER_TIMEZONE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_local_gray.gif");
    static final Icon CAMPAIGN_TIMEZONE_ICON = ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_campaign.gif");
    static final Icon CAMPAIGN_TIMEZONE_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/icn_TimeZone_campaign_gray.gif");
    static final Icon ZOOM_IN_ICON = ImageFactory.getIcon("uif/images/buttons/ZoomIn_wBorder.gif");
    static final Icon ZOOM_IN_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/ZoomIn_wBorder_gray.gif");
    static final Icon ZOOM_OUT_ICON = ImageFactory.getIcon("uif/images/buttons/ZoomOut_wBorder.gif");
    static final Icon ZOOM_OUT_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/ZoomOut_wBorder_gray.gif");
    static final Icon EMPTY_NOTES_ICON = ImageFactory.getIcon("uif/images/buttons/emptyNotes.gif");
    static final Icon HAS_NOTES_ICON = ImageFactory.getIcon("uif/images/buttons/hasNotes.gif");
    static final Icon RECALC_ICON = ImageFactory.getIcon("uif/images/buttons/Refresh_ServiceLevels_wBorder.gif");
    static final Icon RECALC_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/Refresh_ServiceLevels_Disab_wBorder.gif");
    static final Icon REFRESH_ICON = ImageFactory.getIcon("uif/images/buttons/refresh_wBorder.gif");
    static final Icon REFRESH_DISABLED_ICON = ImageFactory.getIcon("uif/images/buttons/refresh_wBorder_gray.jpg");

    // Form names
    static final String VIEW_FLD = "view";
    /**
     * Element names shared by the title row and FormData. The factory creates each element under
     * one of these strings, and FormData.setObject and getObject dispatch on the same strings, so
     * renaming only one side breaks the link between an element and its value.
     */
    static final String DATERANGE_FLD = "daterange";
    static final String DATE_SELECT_FLD = "dataselect";
    static final String SPDATES_FLD = "spdates";
    static final String SHOW_SUMMARY_FLD = "showSummary";
    static final String SHOW_DATA_FLD = "showData";
    static final String SHOW_COMBINED_FLD = "showCombined";
    static final String VIEW_USER_TZ_FLD = "viewUserTZ";
    static final String ZOOM_IN = "zoom_in";
    static final String ZOOM_OUT = "zoom_out";
    static final String RECALC = "recalc";
    static final String REFRESH = "refresh";
    static final String QUEUE_NAMES = "queueNames";

    /**
     * The picker swaps between these two validators. fixValidatorForTimeZone installs
     * m_validator63 when the range in the target time zone spans more than 30 days and
     * m_validator62 otherwise. updateTimeZoneInDatePicker keeps the picker and both validators on
     * the cache's time zone.
     */
    private DateRangePickerFE m_dateRangePicker;
    private DateRangeValidator m_validator62;
    private DateRangeValidator m_validator63;

    private FormManager m_formManager;
    private FormGroupModel  m_panelModel;
    private MainSplitPane m_mainSplitPane;
    private ViewDataTablePane m_viewDataTablePane;
    private ViewFsMultiSplitPane m_viewFsMultiSplitPane;
    /**
     * HIDDEN_DIVIDER_LOCATION is the divider position used to hide the data table. It is also a
     * marker that showDataTable and getCorrectedDividerLocationFromPanel replace with a real
     * position. DEFAULT_DIVIDER_LOCATION (-1) means no stored position, and getMainSplitPane turns
     * it into getDefaultDividerLocation.
     */
    public static final int HIDDEN_DIVIDER_LOCATION = 10000;
    public static final int DEFAULT_DIVIDER_LOCATION = -1;
    /**
     * Last accepted divider position, restored when the data table is shown again. The constructor
     * seeds it from the cache, and MainSplitPane.setDividerLocation and showDataTable update it.
     */
    private int m_lastDividerLocation = DEFAULT_DIVIDER_LOCATION;

    private Localizer m_localizer;
    private ResourceBundle m_bundle;
    private PulseDataCache m_cache;
    private PulseMainController m_controller;

    // title components
    private FormGroupFE m_titleContents;
    /**
     * The renderer's font array is indexed in parallel with the combo model's entries, so
     * updateViewSelectionList rebuilds both together; a model with a different length would leave
     * entries without a matching font.
     */
    private OptionListFE m_viewOptionList;
    private MultiFontOptionListRenderer m_optionListRenderer;
    private DefaultComboBoxModel m_comboBoxModel;
    /**
     * Scheduling-period counterparts of the view list fields. updateCampaignSpList rebuilds the
     * model and the font array together in the same way.
     */
    private OptionListFE m_spSelectionOptionList;
    private MultiFontOptionListRenderer m_spSelectionOptionListRenderer;
    private DefaultComboBoxModel m_spSelectionModel;
    /**
     * True when the free date range picker is preferred over the scheduling-period list in
     * campaign mode. It is read from the cache during title setup and written back by
     * toggleDateSPSelector.
     */
    private boolean m_isShowDatePicker = false;
    /**
     * m_queueNames holds the possibly shortened text shown as the page title. m_queueNamesFull
     * holds the untruncated text used in the title tooltip. Both are set only by
     * updateQueueNamesLabel.
     */
    String m_queueNames = "";
    String m_queueNamesFull ="";
    private ButtonFE  m_dateSelectorToggleButton;
    private ButtonFE  m_showSummaryButton;
    private ButtonFE  m_showDataButton;
    private ButtonFE  m_showCombinedButton;
    private ButtonFE  m_userTimeZoneButton;
    private ButtonFE  m_pulseNotesButton;
    private ButtonFE  m_recalcButton;
    private ButtonFE  m_refreshButton;
    private ButtonFE m_zoomInButton;
    private ButtonFE m_zoomOutButton;

    // actions
    private AppletAction m_actionCreateView;
    private AppletAction m_actionEditView;
    private AppletAction m_actionSave;
    private AppletAction m_actionRevert;
    private AppletAction m_actionImport;
    private AppletAction m_actionExport;
    private AppletAction m_actionReForecast;
    private AppletAction m_actionConfigTrends;

    // toolbar buttons
    private JButton m_createViewButton;
    private JButton m_editViewButton;
    private JButton m_saveButton;
    private JButton m_revertButton;
    private JButton m_importButton;
    private JButton m_reforecastButton;
    private JButton m_configTrendsButton;
    private JButton m_exportButton;

    private PageComponent m_pageComponent;
    private String m_modeLabelString;
    /**
     * True only while setupTitleComponent runs. During that window, selection changes pass
     * !m_isInitializing (false) to setDateRangesInCache and install views with setView(view,
     * false).
     */
    private boolean m_isInitializing = false;

    /**
     * Set by toggleTimeZoneSelector so that the next date range or scheduling-period value
     * reaching FormData is accepted without calling confirmRevert. FormData clears it as soon as
     * it is used.
     */
    private boolean m_isChangingTimeZone = false;

    // button states
    private static final short      BUTTON_STATE_INDIVIDUAL = 0;
    private static final short      BUTTON_STATE_AGGREGATED = 1;
    private short                   m_combinedButtonState;

    /**
     * Static and therefore shared by every instance: whichever panel ran setupToolbar last decides
     * what getToolbar returns for all of them.
     */
    private static FormToolbar m_toolbar;
    
    // Last values chosen in the view and scheduling period selectors; applied when the selector
    // loses focus, a key confirms it or the mouse selects it.
    private Object m_lastSelectedViewValue = null;
    private Object m_lastSelectedSpValue = null;

    // Number of attempts made to give the title label the initial focus.
    private int m_initialFocusRetries = 0;
    
    /**
     * The order of steps matters. Cache and controller are stored before registerListeners and the
     * list builders use them. Both selector models are built before setupTitleComponent creates
     * the option lists that take them. m_lastDividerLocation is read from the cache before
     * getMainSplitPane uses it for the first divider position.
     */
    public PulseAppletPanel(FormManager formManager, PulseMainController controller, PulseDataCache cache)
    {
        m_formManager = formManager;
        m_cache = cache;
        m_controller = controller;
        m_localizer = m_formManager.getLocalizer();
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
        // The starting toggle state mirrors the cache's combined flag;
        // updateShowCombineQueueButtonToolTip may overwrite it once the title buttons exist.
        m_combinedButtonState = 
            m_cache.isShowingCombineQueues() ? BUTTON_STATE_AGGREGATED : BUTTON_STATE_INDIVIDUAL;
        
        registerListeners();

        // Title components
        m_optionListRenderer = new MultiFontOptionListRenderer();
        // m_viewOptionList does not exist yet, so only the model and the font array are built
        // here; setupTitleComponent installs that model when it creates the list.
        updateViewSelectionList();
        m_spSelectionOptionListRenderer = new MultiFontOptionListRenderer();
        updateCampaignSpList();

        m_panelModel = createFormGroupModel();
        m_lastDividerLocation = m_cache.getLastDataTableDividerLocation();
        m_mainSplitPane = getMainSplitPane();
        // Applies the stored data-table visibility to the new split pane, then writes the same
        // flag back to the cache with false as the second argument.
        showDataTable(m_cache.isShowingDataTable());
        m_cache.setShowingDataTable(m_cache.isShowingDataTable(), false);

        m_pageComponent = new PageComponent(m_formManager, m_panelModel, true, true, false, true);

        // The split pane is the single content component of the page; the title row and toolbar
        // are added around it by the page component.
        Component comps[] = new Component[] { m_mainSplitPane };
        FormComponent content = new FormComponent(m_formManager, comps);
        m_pageComponent.setContent(content);

        setLayout(new BorderLayout());

        // Setup components to the PageComponent
        m_titleContents = m_pageComponent.getTitleContents();
        // The title row is built before the toolbar. The true argument travels through updateTitle
        // to updateQueueNamesLabel and getQueueNames to mark applet start-up.
        setupTitleComponent(true);
        setupToolbar();

        add(m_pageComponent, BorderLayout.CENTER);

        setupMainFocusListener();

        // The counter is reset before the first attempt is queued. Queuing with invokeLater runs
        // the attempt on the event thread after the current work finishes, when the title label
        // and the rest of the page exist.
        m_initialFocusRetries = 0;
        SwingUtilities.invokeLater(new InitialFocusSetter());
    }

    /**
     * Rebuilds the view selector from the cache's three view groups. Groups 0 and 1 are merged and
     * sorted by display object, then comes a separator with INVALID_ID, then group 2 sorted the
     * same way. For example, groups of 3, 2 and 4 views give 10 entries, with the separator at
     * index 5.
     */
    private void updateViewSelectionList() 
    {
        // Holds the cache lock so the view groups and the current view are read together;
        // updateCampaignSpList synchronizes on the same object.
        synchronized (m_cache)
        {
            Collection[] views = m_cache.getUserViews();
            TrackingView view = m_cache.getView();
            // One extra slot is reserved for the separator entry.
            int numViews = views[0].size() + views[1].size() + views[2].size() + 1;
            Object[] viewList = new Object[numViews];

            // Sort the first two view groups together by display name
            java.util.ArrayList publicViews = new java.util.ArrayList(views[0].size() + views[1].size());
            publicViews.addAll(views[0]);
            publicViews.addAll(views[1]);
            int j=0;
            // The TreeMap orders entries by the natural ordering of their display objects. Pairs
            // whose display objects are equal share one key, so only the last of them is kept, and
            // the matching number of trailing array slots stays null.
            TreeMap tm = new TreeMap();
            Iterator iter = publicViews.iterator();
            while (iter.hasNext()) {
                KeyDisplayPair kdp = (KeyDisplayPair) iter.next();
                tm.put(kdp.getDisplayObject(), kdp);
            }
            iter = tm.values().iterator();
            while (iter.hasNext()) {
                KeyDisplayPair kdp = (KeyDisplayPair) iter.next();
                viewList[j++] = kdp;
            }
            // getQueueNames treats a current view whose name equals this separator label like
            // having no view at all.
            viewList[j++] = new KeyDisplayPair(INVALID_ID, "-------");

            // Now sort the template views
            tm.clear();
            iter = views[2].iterator();
            while (iter.hasNext()) {
                KeyDisplayPair kdp = (KeyDisplayPair) iter.next();
                tm.put(kdp.getDisplayObject(), kdp);
            }
            iter = tm.values().iterator();
            while (iter.hasNext()) {
                KeyDisplayPair kdp = (KeyDisplayPair) iter.next();
                viewList[j++] = kdp;
            }

            // Set the model
            m_comboBoxModel = new DefaultComboBoxModel(viewList);

            // Set fonts
            Font[] fontArray = new Font[numViews];
            // Entries that views[1] contains get the plain large font; every other entry,
            // including the separator, gets the large bold font. Index i of the font array must
            // describe entry i of the model.
            for (int i = 0; i < fontArray.length; i++) {
                if (!views[1].contains(viewList[i]))
                    fontArray[i] = BPLookAndFeel.getLargeBoldFont();
                else
                    fontArray[i] = BPLookAndFeel.getLargeFont();
            }
            m_optionListRenderer.setFontArray(fontArray);

            // Only after setupTitleComponent has created the list. A DefaultComboBoxModel built
            // from an array selects its first element, so the cached view is selected again right
            // after the model is swapped in.
            if (m_viewOptionList != null) {
                m_viewOptionList.setModel(m_comboBoxModel);
                updateViewSelection(view);
            }
        }
    }

    /**
     * Selects the entry equal to a new pair built from the view's ID and name, so the match
     * depends on how KeyDisplayPair compares. view must not be null.
     */
    private void updateViewSelection(TrackingView view)
    {
        if (m_viewOptionList != null)
            m_viewOptionList.setValue(new KeyDisplayPair(view.getID(), view.getViewName()));
    }

    /**
     * The history view subscribes to editing-mode changes, which refresh save and revert. Other
     * views subscribe to changes of the user view list instead. Every other listener type is
     * registered in both cases.
     */
    private void registerListeners()
    {
        if (isHistoryView()) {
            m_controller.addListener((EditingModeChangeListener)this);
        } else {
            m_controller.addListener((UserViewsChangeListener)this);
        }
        m_controller.addListener((DateRangeChangeListener)this);
        m_controller.addListener((ZoomChangeListener)this);
        m_controller.addListener((DisplayModeChangeListener)this);
        m_controller.addListener((TimeZoneChangeListener)this);
        m_controller.addListener((DataChangeListener)this);
        m_controller.addListener((DataTableChangeListener)this);
        m_controller.addListener((SummaryTableChangeListener)this);
        m_controller.addUIChangeListener(this);
        m_controller.addSplitPaneChangeListener(this);
    }

    /**
     * Builds the split pane with the view pane on the left and the data table pane on the right, a
     * 2-pixel divider and no one-touch arrows. The starting location goes through the
     * MainSplitPane override with applyMax true, before either child pane is added.
     */
    private MainSplitPane getMainSplitPane()
    {
        MainSplitPane mainPane = new MainSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        mainPane.setBorder(null);
        mainPane.setBackground(Color.white);
        mainPane.setOneTouchExpandable(false);
        mainPane.setDividerSize(2);
        mainPane.setOpaque(false);

        if (m_lastDividerLocation == DEFAULT_DIVIDER_LOCATION)
            m_lastDividerLocation = getDefaultDividerLocation();
        mainPane.setDividerLocation(m_lastDividerLocation, true);

        ViewDataTableModel viewDataTableModel = new ViewDataTableModel(m_formManager, m_controller);
        m_viewDataTablePane = new ViewDataTablePane(m_formManager, m_controller, viewDataTableModel);
        m_viewDataTablePane.setBorder(null);
        m_viewDataTablePane.setBackground(Color.white);
        mainPane.setRightComponent(m_viewDataTablePane);

        m_viewFsMultiSplitPane = new ViewFsMultiSplitPane(m_formManager, m_controller);
        m_viewFsMultiSplitPane.setBackground(Color.WHITE);
        mainPane.setLeftComponent(m_viewFsMultiSplitPane);

        return mainPane;
    }

    /**
     * Fixed fallback of 630 used whenever no usable stored divider location exists.
     */
    private int getDefaultDividerLocation()
    {
        return 630;
    }    
    
    /**
     * Always true; nothing in this panel makes it inapplicable.
     */
    public boolean isApplicable()
    {
        return true;
    }

    /**
     * Shows or hides the data table purely by moving the divider. Does nothing before the split
     * pane exists.
     */
    public void showDataTable(boolean show)
    {
        if (m_mainSplitPane == null)
            return;

        if (show) {
            // A stored hidden marker would reopen the table at the hidden position, so it is
            // replaced by the default first.
            if (m_lastDividerLocation == HIDDEN_DIVIDER_LOCATION)
                m_lastDividerLocation = getDefaultDividerLocation();
            m_mainSplitPane.setDividerLocation(m_lastDividerLocation);
        } else {
            // The current position is saved before hiding so that showing the table again restores
            // it. applyMax is false so the override does not convert the hidden marker into half
            // the maximum.
            m_lastDividerLocation = getCorrectedDividerLocationFromPanel();
            if (m_lastDividerLocation == HIDDEN_DIVIDER_LOCATION)
                m_lastDividerLocation = getDefaultDividerLocation();
            m_mainSplitPane.setDividerLocation(HIDDEN_DIVIDER_LOCATION, false);
        }
    }

    public void showSummaryTable(boolean show)
    {
        if (m_mainSplitPane == null)
            return;

        // The summary table lives in the left pane. The m_mainSplitPane check only confirms that
        // construction has created the panes.
        m_viewFsMultiSplitPane.showSummaryTable(show);
    }

    public void dividerLocationChanged(int newLocation)
    {
        // Ignore events that arrive before the split panes have been created
        if (m_mainSplitPane == null)
            return;

        m_viewFsMultiSplitPane.dividerLocationChanged(newLocation);
    }

    /**
     * Refreshes every title button's enabled state, icon and tooltip from the cache. Called from
     * uiChanged and traceDataChanged, and safe to call repeatedly.
     */
    public void updateButtons()
    {
        updatePulseNotesButton();
        updateRecalcButton();
        updateRefreshButton();
        updateSummaryTableButtonToolTip();
        updateDataTableButtonToolTip();
        updateZoomInButton();
        updateZoomOutButton();
        updateDatePickerSelectorButtonToolTip();
        updateShowCombineQueueButtonToolTip();
        updateUserTimeZoneButtonToolTip();
    }

    /**
     * Controller callback after new data arrives. In campaign mode, with the scheduling-period
     * list showing and resetDates set, the list is rebuilt and the closest period reselected;
     * otherwise the picker reloads from the model. m_dateRangePicker is used without a null check,
     * so this needs setupTitleComponent to have run.
     */
    public void dataChanged(boolean resetDates)
    {
        updateUserTimeZoneButtonToolTip();

        if (m_cache.isCampaignMode() && !m_isShowDatePicker && resetDates) {
            updateCampaignSpList();
            setSelectedSp();
        } else {
            m_dateRangePicker.resetToModelValue();
        }

        updateQueueNamesLabel(false);

        if (m_mainSplitPane != null)
        {
            // The divider position is captured before the child panes refresh and applied again
            // afterwards, so the user's split survives the refresh.
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();

            m_viewDataTablePane.dataChanged();
            m_viewFsMultiSplitPane.dataChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            // Re-installs both panes on their sides after the refresh. The same capture, refresh,
            // restore and re-install sequence recurs in uiChanged, daySelectionChanged,
            // userViewsChanged, dateRangeChanged, zoomChanged and timeZoneChanged.
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
        }
    }

    /**
     * Narrower refresh for one trace and chart type. It only forwards to both panes: no button,
     * title or divider handling, and no check that the panes exist.
     */
    public void dataChanged(boolean resetDates, int traceType, int chartType)
    {
        m_viewDataTablePane.dataChanged(traceType, chartType);
        m_viewFsMultiSplitPane.dataChanged(traceType, chartType);
    }
    
    /**
     * UI-only refresh. resetDates decides whether updateDateChoosers re-picks between the date
     * picker and the scheduling-period list.
     */
    public void uiChanged(boolean resetDates)
    {
        updateButtons();

        if (resetDates)
            updateDateChoosers();

        updateDatePickerSelectorButtonToolTip();

        updateQueueNamesLabel(false);

        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();

            m_viewDataTablePane.uiChanged();
            m_viewFsMultiSplitPane.uiChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
        }
    }
    
    /**
     * Variant limited to one trace and chart type. Its date handling follows dataChanged(boolean)
     * rather than uiChanged(boolean): it rebuilds the period list in campaign mode and otherwise
     * reloads the picker.
     */
    public void uiChanged(boolean resetDates, int traceType, int chartType)
    {
        updateButtons();
        if (m_cache.isCampaignMode() && !m_isShowDatePicker && resetDates) 
        {
            updateCampaignSpList();    
            setSelectedSp();
        }
        else
            m_dateRangePicker.resetToModelValue();

        updateQueueNamesLabel(false);

        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();

            m_viewDataTablePane.uiChanged(traceType, chartType);
            m_viewFsMultiSplitPane.uiChanged(traceType, chartType);
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
        }
    }

    /**
     * Returns the divider position to keep. When the data table is shown but the pane reports a
     * negative value or one at or past the hidden marker, it falls back to the cache's last
     * location and then to the default. Example: the pane reports -1 and the cache holds 10000,
     * giving 630. With the table hidden, the raw pane value is returned unchanged.
     */
    private int getCorrectedDividerLocationFromPanel()
    {
            int dividerLastLocation = m_mainSplitPane.getDividerLocation();
            if (m_cache.isShowingDataTable() && 
                (dividerLastLocation < 0 || dividerLastLocation >= HIDDEN_DIVIDER_LOCATION))
            {
                dividerLastLocation = m_cache.getLastDataTableDividerLocation();
                if (dividerLastLocation < 0 || dividerLastLocation >= HIDDEN_DIVIDER_LOCATION)
                    dividerLastLocation = getDefaultDividerLocation();
            }
            return dividerLastLocation;
    }

    /**
     * Ends any cell edit in the data table; toggleTimeZoneSelector calls it before the time zone
     * switches.
     */
    public void editingStopped()
    {
        if (m_mainSplitPane != null)
            m_viewDataTablePane.editingStopped();
    }

    /**
     * Intermediate selections only update the left pane. The final selection also reloads the data
     * table and restores the divider, as the other refresh handlers do.
     */
    public void daySelectionChanged(int dayOffset, boolean bIntermediateSelection)
    {
        PulseApplet.debug("PulseAppletPanel::daySelectionChanged");

        if (m_mainSplitPane != null)
        {
            if (!bIntermediateSelection)
            {
                int dividerLastLocation = getCorrectedDividerLocationFromPanel();
                m_viewDataTablePane.dataChanged();
                m_viewDataTablePane.daySelectionChanged(dayOffset, bIntermediateSelection);
                m_viewFsMultiSplitPane.daySelectionChanged(dayOffset, bIntermediateSelection);
                m_mainSplitPane.setDividerLocation(dividerLastLocation);
                m_mainSplitPane.setRightComponent(m_viewDataTablePane);
                m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
            }
            else
                m_viewFsMultiSplitPane.daySelectionChanged(dayOffset, bIntermediateSelection);
        }
    }

    /**
     * Only logs; the data table pane is not refreshed here.
     */
    public void dataTableChanged()
    {
        PulseApplet.debug("PulseAppletPanel::dataTableChanged");
    }

    /**
     * Controller callback when editing mode toggles. The save and revert enabled states are
     * updated on the event thread, while the title is recomputed at once so the editing-mode
     * suffix appears or disappears.
     */
    public void editingModeChanged()
    {
        PulseApplet.debug("PulseAppletPanel::editingModeChanged");

        // Make sure the UI Update happens on the Swing event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            if (m_actionSave != null) 
                m_actionSave.updateEnabledState();
            if (m_actionRevert != null) 
                m_actionRevert.updateEnabledState();
            }

        });

        updateTitle(false);
    }

    /**
     * The view list is rebuilt and the cached view reselected before the child panes hear of the
     * change.
     */
    public void userViewsChanged()
    {
        PulseApplet.debug("PulseAppletPanel::userViewsChanged");

        updateViewSelectionList();

        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();
        
            m_viewDataTablePane.userViewsChanged();
            m_viewFsMultiSplitPane.userViewsChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
        }
    }

    /**
     * The picker reloads the model range, and the period list is rebuilt with the closest period
     * reselected, whichever chooser is currently visible.
     */
    public void dateRangeChanged()
    {
        PulseApplet.debug("PulseAppletPanel::dateRangeChanged");

        if (m_dateRangePicker != null)
            m_dateRangePicker.resetToModelValue();

        updateCampaignSpList();
        setSelectedSp();
	
        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();

            m_viewDataTablePane.dateRangeChanged();
            m_viewFsMultiSplitPane.dateRangeChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
        }
    }

    /**
     * Besides the pane refresh, the title's zoom line and both zoom buttons are updated, but only
     * once the split pane exists.
     */
    public void zoomChanged()
    {
        PulseApplet.debug("PulseAppletPanel::zoomChanged");

        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();

            m_viewDataTablePane.zoomChanged();
            m_viewFsMultiSplitPane.zoomChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
            updateTitle(false);
            updateZoomInButton();
            updateZoomOutButton();
        }
    }

    public void displayModeChanged()
    {
        PulseApplet.debug("PulseAppletPanel::displayModeChanged");
        updateTitle(false);
    }

    /**
     * A time zone switch reloads data in both child panes and rebuilds the title, whose tooltip
     * includes the zone.
     */
    public void timeZoneChanged() 
    {
        PulseApplet.debug("PulseAppletPanel::timeZoneChanged");
        updateUserTimeZoneButtonToolTip();

        if (m_mainSplitPane != null)
        {
            int dividerLastLocation = getCorrectedDividerLocationFromPanel();
            
            m_viewDataTablePane.dataChanged();
            m_viewFsMultiSplitPane.dataChanged();
            m_mainSplitPane.setDividerLocation(dividerLastLocation);
            m_mainSplitPane.setRightComponent(m_viewDataTablePane);
            m_mainSplitPane.setLeftComponent(m_viewFsMultiSplitPane);
            updateTitle(false);
        }
    }

    /**
     * Both short overloads funnel into traceDataChanged(false, false); the trace and chart
     * arguments are ignored.
     */
    public void traceDataChanged(short traceType, short chartType) 
    {
        traceDataChanged();
    }

    public void traceDataChanged()
    {
        traceDataChanged(false, false);
    }

    /**
     * Re-evaluates the toolbar actions' enabled states (null checks because some actions exist
     * only in one kind of view), rebuilds the title, pushes the cache time zone into the picker
     * and validators, and refreshes the buttons. updateDatePickerTZ also re-picks the visible date
     * chooser.
     */
    public void traceDataChanged(boolean selectCurrentDay, boolean updateDatePickerTZ) 
    {
        if (m_actionEditView != null) m_actionEditView.updateEnabledState();
        if (m_actionReForecast != null) m_actionReForecast.updateEnabledState();
        if (m_actionConfigTrends != null) m_actionConfigTrends.updateEnabledState();
        if (m_actionCreateView != null) m_actionCreateView.updateEnabledState();
        if (m_actionExport != null) m_actionExport.updateEnabledState();
        if (m_actionImport != null) m_actionImport.updateEnabledState();

        updateTitle(false);

        updateTimeZoneInDatePicker(updateDatePickerTZ);

        updateButtons();
    }

    /**
     * The history view gets edit, save, revert, import and export; other views get create, edit,
     * reforecast, configure trends and export. Save and revert are placed in toolbar group 2, the
     * rest in group 1. Every button except export, and edit in the history view, is taken out of
     * keyboard traversal.
     */
    protected void setupToolbar()
    {
        if (!isHistoryView()) {
            m_actionCreateView = new AppletAction(
                m_localizer.i18n(m_bundle, "CREATE_VIEW"), 
                new CreateViewCommandFactory(m_formManager, m_controller, m_cache),
                m_formManager.getUndoSupport());
            m_createViewButton = m_pageComponent.addToolbarCommand(
                m_actionCreateView, 1, "CREATE_VIEW");
            disableAccessibility(m_createViewButton);
        }
        m_actionEditView = new AppletAction(
            m_localizer.i18n(m_bundle, "EDIT_VIEW"), 
            new EditViewCommandFactory(m_formManager, m_controller, m_cache, isHistoryView()),
            m_formManager.getUndoSupport());
        m_editViewButton = m_pageComponent.addToolbarCommand(
            m_actionEditView, 1, "EDIT_VIEW");

        // The edit view button stays keyboard focusable only in the history view.
        if (!isHistoryView())
            disableAccessibility(m_editViewButton);

        // Each action's enabled state is evaluated once right after creation; later changes come
        // from traceDataChanged and editingModeChanged.
        m_actionEditView.updateEnabledState();

        if (isHistoryView()) {
            m_actionSave = new AppletAction(
                m_localizer.i18n(m_bundle, "TOOLBAR_SAVE"), 
                new SaveCommandFactory(m_formManager, m_controller), 
                m_formManager.getUndoSupport());
            m_saveButton = m_pageComponent.addToolbarCommand(
                m_actionSave, 2, "TOOLBAR_SAVE");
            m_actionSave.updateEnabledState();
            
            m_actionRevert = new AppletAction(
                m_localizer.i18n(m_bundle, "TOOLBAR_RESET"), 
                new RevertCommandFactory(m_formManager, m_controller), 
                m_formManager.getUndoSupport());
            m_revertButton = m_pageComponent.addToolbarCommand(
                m_actionRevert, 2, "TOOLBAR_RESET");
            m_actionRevert.updateEnabledState();

            m_actionImport = new AppletAction(
                m_localizer.i18n(m_bundle, "TOOLBAR_IMPORT"),
                new ImportCommandFactory(m_formManager, m_controller, m_cache), 
                m_formManager.getUndoSupport());
            m_importButton = m_pageComponent.addToolbarCommand(
                m_actionImport, 1, "TOOLBAR_IMPORT");
            disableAccessibility(m_importButton);
            m_actionImport.updateEnabledState();
        } else {
            m_actionReForecast = new AppletAction(
                m_localizer.i18n(m_bundle, "REFORECAST"), 
                new ReForecastCommandFactory(m_formManager, m_controller, m_cache), 
                m_formManager.getUndoSupport());
            m_reforecastButton = m_pageComponent.addToolbarCommand(
                m_actionReForecast, 1, "REFORECAST");
            disableAccessibility(m_reforecastButton);
            m_actionReForecast.updateEnabledState();

            m_actionConfigTrends = new AppletAction(
                m_localizer.i18n(m_bundle, "CONFIG_TRENDS"), 
                new ConfigTrendsCommandFactory(m_formManager, m_controller, m_cache), 
                m_formManager.getUndoSupport());
            m_configTrendsButton = m_pageComponent.addToolbarCommand(
                m_actionConfigTrends, 1, "CONFIG_TRENDS");
            disableAccessibility(m_configTrendsButton);
            m_actionConfigTrends.updateEnabledState();
        }

        m_actionExport = new AppletAction(
            m_localizer.i18n(m_bundle, "TOOLBAR_EXPORT"), 
            new ExportCommandFactory(m_formManager, m_controller, m_cache),
            m_formManager.getUndoSupport());
        m_exportButton = m_pageComponent.addToolbarCommand(
            m_actionExport, 1, "TOOLBAR_EXPORT");
        m_actionExport.updateEnabledState();

        // The toolbar reference is kept for getToolbar. The toolbar gets a
        // FocusRequesterMouseAdapter with false, the same flag the panel itself uses.
        m_toolbar = m_pageComponent.getToolbar();
        // Attach page focus requesting mouse listener
        m_toolbar.addMouseListener(new FocusRequesterMouseAdapter(m_controller, false));
    }

    /**
     * Only removes the button from keyboard focus traversal; its accessible name and description
     * are left as they are.
     */
    protected void disableAccessibility(JButton button)
    {
        button.setFocusable(false);
    }
    
    /**
     * Returns the last enabled control in the keyboard order of the title row and toolbar, walking
     * backwards from export; export is returned when nothing else qualifies. focusGained uses it
     * to recognise Tab wrapping from the end back to the title label. The pulse-view branch ends
     * at the view list; the other branch first checks revert, save and edit view and stops before
     * the view list.
     */
    protected Component getLastFocusableComponent()
    {
        Component button = m_exportButton;

        // Walk the title and toolbar components backwards and take the last enabled one
        if (m_cache.isInPulseView()) {
            if (m_actionExport.isEnabled())
                button = m_exportButton;
            else if (m_refreshButton.isEnabled())
                button = m_refreshButton;
            else if (m_recalcButton.isEnabled())
                button = m_recalcButton;
            else if (m_pulseNotesButton != null && m_pulseNotesButton.isEnabled())
                button = m_pulseNotesButton;
            else if (m_zoomOutButton.isEnabled())
                button = m_zoomOutButton;
            else if (m_zoomInButton.isEnabled())
                button = m_zoomInButton;
            else if (m_userTimeZoneButton.isEnabled())
                button = m_userTimeZoneButton;
            else if (m_showCombinedButton.isEnabled())
                button = m_showCombinedButton;
            else if (m_showDataButton.isEnabled())
                button = m_showDataButton;
            else if (m_showSummaryButton.isEnabled())
                button = m_showSummaryButton;
            else if (m_dateSelectorToggleButton.isEnabled())
                button = m_dateSelectorToggleButton;
            else if (!m_dateRangePicker.isVisible() && m_spSelectionOptionList.isEnabled())
                button = m_spSelectionOptionList;
            else if (m_dateRangePicker.isVisible() && m_dateRangePicker.isEnabled())
                button = m_dateRangePicker.getNextButton();
            else if (m_viewOptionList.isEnabled())
                button = m_viewOptionList;
        } else {
            if (m_actionExport.isEnabled())
                button = m_exportButton;
            else if (m_actionRevert.isEnabled())
                button = m_revertButton;
            else if (m_actionSave.isEnabled())
                button = m_saveButton;
            else if (m_actionEditView.isEnabled())
                button = m_editViewButton;
            else if (m_refreshButton.isEnabled())
                button = m_refreshButton;
            else if (m_recalcButton.isEnabled())
                button = m_recalcButton;
            else if (m_pulseNotesButton != null && m_pulseNotesButton.isEnabled())
                button = m_pulseNotesButton;
            else if (m_zoomOutButton.isEnabled())
                button = m_zoomOutButton;
            else if (m_zoomInButton.isEnabled())
                button = m_zoomInButton;
            else if (m_userTimeZoneButton.isEnabled())
                button = m_userTimeZoneButton;
            else if (m_showCombinedButton.isEnabled())
                button = m_showCombinedButton;
            else if (m_showDataButton.isEnabled())
                button = m_showDataButton;
            else if (m_showSummaryButton.isEnabled())
                button = m_showSummaryButton;
            else if (m_dateSelectorToggleButton.isEnabled())
                button = m_dateSelectorToggleButton;
            else if (!m_dateRangePicker.isVisible() && m_spSelectionOptionList.isEnabled())
                button = m_spSelectionOptionList;
            else if (m_dateRangePicker.isVisible() && m_dateRangePicker.isEnabled())
                button = m_dateRangePicker.getNextButton();
        }
        
        return button;
    }

    /**
     * In the history view, export is preferred, then edit view; in every other case, and when
     * neither is enabled, the edit view button is returned.
     */
    protected JButton getNextEnabledButton()
    {
        JButton button = m_editViewButton;

        if (m_cache.isInHistoryView()) {
            if (m_actionExport.isEnabled())
                button = m_exportButton;
            else if (m_actionEditView.isEnabled())
                button = m_editViewButton;
        } 

        return button;
    }

    /**
     * Registered on the title label by updateTitle. When that label gains focus directly from
     * getLastFocusableComponent, Tab has wrapped around the page, so the applet is asked to
     * evaluate the script from getInitialFocusJS instead.
     */
    public void focusGained(FocusEvent e) 
    {
        Component component = e.getComponent();
        Component opposite = e.getOppositeComponent();
        Component button = getLastFocusableComponent();
        JLabel titleLabel = m_pageComponent.getTitleLabel();

        // Debugging
        PulseApplet.debug("\nfocusGained() e=" + e);
        PulseApplet.debug("component=" + component);
        PulseApplet.debug("getLastFocusableComponent=" + button);
        PulseApplet.debug("opposite=" + opposite);
        PulseApplet.debug("titleLabel=" + titleLabel);

        if (component != null && opposite != null &&
            component.equals(titleLabel) && opposite.equals(button)) {
            // Go back to top level component so that focus comes in at the first keyboard
            // focusable item from the first level of tab ordering
            ((PulseApplet)m_formManager.getApplet()).
                evalJSExp(getInitialFocusJS());
        }
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Builds the title row in display order. The weight arrays carry one entry per element added
     * below. Outside the history view there are 12 elements (view list, picker, period list, seven
     * toggles, recalc, refresh), or 13 with notes; the history view has no view list, giving 11 or
     * 12. Weight 10 gives the view list most of the spare width. Adding an element means extending
     * these arrays.
     */
    protected void setupTitleComponent(boolean isInitializingApplet) 
    {
        m_isInitializing = true;

        if (isHistoryView()) {
            if (m_controller.canViewEditPulseNotes())
                m_titleContents.setColumnWeights(new int[] 
                    {1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1});
            else
                m_titleContents.setColumnWeights(new int[] 
                    {1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1});
        } else {
            if (m_controller.canViewEditPulseNotes())
                m_titleContents.setColumnWeights(new int[] 
                    {10,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1});
            else
                m_titleContents.setColumnWeights(new int[] 
                    {10,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1});
        }
       
        // The view list exists only outside the history view. A selection is stored by FormData in
        // m_lastSelectedViewValue and applied by viewSelectorValueChanged when focus leaves, on
        // Enter, Tab or Space, or at once on a mouse click.
        if (!isHistoryView()) {
            m_viewOptionList = FormElementFactory.createOptionList(VIEW_FLD, m_comboBoxModel, FormElementStyle.OPTIONLIST_TITLED_STYLE);
            m_viewOptionList.setRenderer(m_optionListRenderer);
            m_viewOptionList.setBackground(m_titleContents.getBackground());
            setAccessibleText(m_viewOptionList, m_localizer.i18n(m_bundle, "VIEW_SELECTOR"));

            m_titleContents.addElement(m_viewOptionList, null);
            
            // Apply the selection when the list loses focus
            m_viewOptionList.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {}
                public void focusLost(FocusEvent e) {
                    viewSelectorValueChanged();
                }
            });

            // Enter, tab or space also applies the selection
            m_viewOptionList.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_SPACE) {
                        viewSelectorValueChanged();
                    }
                }
                public void keyReleased(KeyEvent e) { }
                public void keyTyped(KeyEvent e) {}
            });
        }

        // Date range picker
        m_validator62 = new DateRangeValidator(m_formManager, 62, true);
        m_validator63 = new DateRangeValidator(m_formManager, 63, true);
        m_dateRangePicker = FormElementFactory.createDateRangePicker(DATERANGE_FLD, true, m_validator62, 6);        
        m_dateRangePicker.setBackground(m_titleContents.getBackground());
        m_dateRangePicker.setBorder(FormElementStyle.COMPONENT_BORDER);
        // Leaving the end field, or pressing Enter in the picker, pushes the typed dates and
        // prompts for confirmation before discarding edits.
        m_dateRangePicker.getEndTextField().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {}
            public void focusLost(FocusEvent e) {
                reloadDateRangeIfNeeded(true);
            }
        });
        // enter in date field to update events
        m_dateRangePicker.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    reloadDateRangeIfNeeded(true);
                }
            }
            public void keyReleased(KeyEvent e) { }
            public void keyTyped(KeyEvent e) {}
        });

        m_titleContents.addElement(m_dateRangePicker, null);


        // Scheduling Period selection
        m_spSelectionOptionList = FormElementFactory.createOptionList(SPDATES_FLD, m_spSelectionModel, FormElementStyle.OPTIONLIST_TITLED_STYLE);
        m_spSelectionOptionList.setBorder(FormElementStyle.COMPONENT_BORDER);   // To match the look of the datePicker.
        m_spSelectionOptionList.setRenderer(m_spSelectionOptionListRenderer);
        m_spSelectionOptionList.setBackground(m_titleContents.getBackground());
        m_spSelectionOptionList.setPreferredSize(m_dateRangePicker.getPreferredSize());
        m_spSelectionOptionList.setMinimumSize(m_dateRangePicker.getMinimumSize());
        m_spSelectionOptionList.setMaximumSize(m_dateRangePicker.getMaximumSize());
        setAccessibleText(m_spSelectionOptionList, m_localizer.i18n(m_bundle, "SCHEDULE_PERIOD_SELECTOR"));
        m_titleContents.addElement(m_spSelectionOptionList, null);
        // Apply the selection when the list loses focus
        m_spSelectionOptionList.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {}
            public void focusLost(FocusEvent e) {
                spSelectorValueChanged();
            }
        });
        m_spSelectionOptionList.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    spSelectorValueChanged();
                }
            }
            public void keyReleased(KeyEvent e) { }
            public void keyTyped(KeyEvent e) {}
        });
 	
        // The cached preference can only switch the picker on here; the field already starts as
        // false.
        if (m_cache.getIsShowDatePicker())
            m_isShowDatePicker = true;
 
        // When the period list is preferred, it is shown, filled and set to the closest period.
        // When the picker is preferred, both are hidden at this point:
        // updateDatePickerSelectorButtonToolTip shows the picker outside campaign mode, and
        // updateDateChoosers does so in campaign mode.
        if (!m_isShowDatePicker) {
            m_dateRangePicker.setVisible(false);
            m_spSelectionOptionList.setVisible(true);
            updateCampaignSpList();
            setSelectedSp();
        } else {
            m_dateRangePicker.setVisible(false);
            m_spSelectionOptionList.setVisible(false);
        }

        // Date selector button
        DateSelectorAction dSAction = new DateSelectorAction(m_controller, !m_isShowDatePicker, SHOW_DATE_PICKER_ICON);
        m_dateSelectorToggleButton = 
	        FormElementFactory.createButton(DATE_SELECT_FLD, dSAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        updateDatePickerSelectorButtonToolTip();
        m_titleContents.addElement(m_dateSelectorToggleButton, null);

        // Summary table selector button
        SummarySelectorAction sSAction = new SummarySelectorAction(m_controller, NO_SHOW_SUMMARY_TABLE_ICON);
        m_showSummaryButton =
	        FormElementFactory.createButton(SHOW_SUMMARY_FLD, sSAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        updateSummaryTableButtonToolTip();
	    m_titleContents.addElement(m_showSummaryButton, null);
	
        // Data table selector button
        DataSelectorAction dSAction2 = new DataSelectorAction(m_controller, NO_SHOW_DATA_TABLE_ICON);
        m_showDataButton = 
            FormElementFactory.createButton(SHOW_DATA_FLD, dSAction2 , FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        updateDataTableButtonToolTip();
        m_titleContents.addElement(m_showDataButton, null);

        // Combine queues selector button
        CombinedSelectorAction dSAction3 = new CombinedSelectorAction(m_controller, SHOW_INDIVIDUAL_QUEUES_ICON);
        m_showCombinedButton = 
            FormElementFactory.createButton(SHOW_COMBINED_FLD, dSAction3, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        updateShowCombineQueueButtonToolTip();
        m_titleContents.addElement(m_showCombinedButton, null);

        // User time zone create button
        TimeZoneSelectorAction tSAction = new TimeZoneSelectorAction(m_controller, CAMPAIGN_TIMEZONE_ICON);
        m_userTimeZoneButton =
            FormElementFactory.createButton(VIEW_USER_TZ_FLD, tSAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        updateUserTimeZoneButtonToolTip();
        m_titleContents.addElement(m_userTimeZoneButton, null);

        // Zoom in button.
        ZoomAction zoomInAction = new ZoomAction(m_controller, true, ZOOM_IN_ICON);
        m_zoomInButton = FormElementFactory.createButton(ZOOM_IN, zoomInAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        m_zoomInButton.setDisabledIcon(ZOOM_IN_DISABLED_ICON);
        setButtonTooltip(m_zoomInButton, m_localizer.i18n(m_bundle, "ZOOM_IN"));
        updateZoomInButton();
        m_titleContents.addElement(m_zoomInButton, null);

        // Zoom Out button.
        ZoomAction zoomOutAction = new ZoomAction(m_controller, false, ZOOM_OUT_ICON);
        m_zoomOutButton = FormElementFactory.createButton(ZOOM_OUT, zoomOutAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        m_zoomOutButton.setDisabledIcon(ZOOM_OUT_DISABLED_ICON);
        setButtonTooltip(m_zoomOutButton, m_localizer.i18n(m_bundle, "ZOOM_OUT"));
        updateZoomOutButton();
        m_titleContents.addElement(m_zoomOutButton, null);

        // Pulse Notes Button
        if (m_controller.canViewEditPulseNotes()) {
            PulseNotesAction pulseNoteAction = new PulseNotesAction(m_controller, m_cache, m_formManager);
            m_pulseNotesButton = FormElementFactory.createButton("pulseNotes", pulseNoteAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
            disableAccessibility(m_pulseNotesButton);
            updatePulseNotesButton();
            m_titleContents.addElement(m_pulseNotesButton, null);
        }

        // Recalculate Data Button
        RecalcPulseAction recalcDataAction = new RecalcPulseAction(m_controller);
        m_recalcButton = FormElementFactory.createButton(RECALC, recalcDataAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        setButtonTooltip(m_recalcButton, m_localizer.i18n(m_bundle, "RECALC"));
        m_recalcButton.setIcon(RECALC_ICON);
        m_recalcButton.setDisabledIcon(RECALC_DISABLED_ICON);
        updateRecalcButton();
        m_titleContents.addElement(m_recalcButton, null);

        // Refresh Data Button
        RefreshPulseAction refreshDataAction = new RefreshPulseAction(m_controller);
        m_refreshButton = FormElementFactory.createButton(REFRESH, refreshDataAction, FormElementStyle.TITLED_COMPONENT_THIN_BORDER, FormElementStyle.TITLED_COMPONENT_THIN_BORDER);
        setButtonTooltip(m_refreshButton, m_localizer.i18n(m_bundle, "REFRESH"));
        m_refreshButton.setIcon(REFRESH_ICON);
        m_refreshButton.setDisabledIcon(REFRESH_DISABLED_ICON);
        updateRefreshButton();
        m_titleContents.addElement(m_refreshButton, null);
	
        // Set the data to the model
        try {
            m_titleContents.resetToModelValue();
        } catch (Exception e) {
            PulseApplet.debug("Warning: pulse applet panel: m_titleContents.resetToModelValue() didn't make it becuase " + e.getMessage());
        }
	
        // The label text must be set before updateTitle, which skips its label work while
        // m_modeLabelString is null. m_isInitializing is cleared only afterwards, so selection
        // callbacks fired during setup still see it set.
        m_modeLabelString = m_localizer.i18n(m_bundle, "CURRENT_MODE");
        updateTitle(isInitializingApplet);
        m_isInitializing = false;

        // Attach page focus requesting mouse listeners, one for the panel and
        // one for clicks on the title component icons
        addMouseListener(new FocusRequesterMouseAdapter(m_controller, false));
        FocusRequesterMouseAdapter iconMouseListener = new FocusRequesterMouseAdapter(m_controller, true);
        Component[] titleComponents = m_titleContents.getComponents();
        for (int i = 0; i < titleComponents.length; i++) {
            titleComponents[i].addMouseListener(iconMouseListener);
        }
        m_pageComponent.setTitleMouseListener(iconMouseListener);

        // Add some debugging keys
        m_pageComponent.setTitleKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if (e.isControlDown()) {
                    if (e.getKeyCode() == KeyEvent.VK_D) {
                        ((PulseApplet)m_formManager.getApplet()).toggleRealTimeDebug();
                        updateTitle(false);
                   } else if (e.getKeyCode() == KeyEvent.VK_T) {
                       testGetQTPTableInfo();
                       testGetSummaryTable();
                   } else if (e.getKeyCode() == KeyEvent.VK_I) {
                       getIsDoneDisplayingPage();
                   }
                }
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
        });
    }

    /* Sets the tooltip and accessibility properties for a button.
     */
    
    public void setButtonTooltip(JButton button, String tooltip)
    {
        // The accessible name equals the tooltip and the accessible description is emptied;
        // setAccessibleText, by contrast, sets name, description and tooltip to one text.
        button.setToolTipText(tooltip);
        button.getAccessibleContext().setAccessibleDescription("");
        button.getAccessibleContext().setAccessibleName(tooltip);
    }
    
    /* Pushes the dates typed into the date picker into the cache when they
     * differ from the cached picker range.
     */
    
    public void reloadDateRangeIfNeeded(boolean promptConfirm)
    {
        // Rebuilds a pair from the two text fields, stores it in the picker and reads back the
        // picker's own value, which is then compared with the cache's picker range by equals on
        // start and end. On a difference with promptConfirm and a declined confirmRevert, the
        // picker falls back to the model; otherwise the controller receives the range with 2 and
        // !m_isInitializing. The cache's picker range and its dates must be non-null.
        Date startDate = (Date) m_dateRangePicker.getStartTextField().getValue();
        Date endDate = (Date) m_dateRangePicker.getEndTextField().getValue();
        DateRangeValuePair dates = new DateRangeValuePair(m_formManager, startDate, endDate);

        m_dateRangePicker.setValue(dates);
        dates = (DateRangeValuePair) m_dateRangePicker.getValue();

        startDate = m_cache.getPickerDateRange().getStartDate();
        endDate = m_cache.getPickerDateRange().getEndDate();
        if (!startDate.equals(dates.getStartDate()) || !endDate.equals(dates.getEndDate())) 
        {
            if (promptConfirm && !m_controller.confirmRevert())
                m_dateRangePicker.resetToModelValue();
            else
                m_controller.setDateRangesInCache(dates, 2, !m_isInitializing);
        }
    }

    
    /**
     * Builds the title label's tooltip. Mode: no campaign gives free range, a scheduling-period ID
     * gives period mode, otherwise campaign mode, with an editing suffix in history editing mode.
     * With empty data the tooltip is only the full queue text; otherwise it is newline-separated
     * mode, campaign (in campaign mode), queues, time zone and zoom lines. The page title is
     * refreshed along the way.
     */
    private void updateTitle(boolean isInitializingApplet)
    {
        StringBuffer modeString = new StringBuffer(32);

        if (m_cache.getCampaignID() == null) {
            modeString.append(m_localizer.i18n(m_bundle, "FREERANGE_MODE"));
        } else if (m_cache.getSPID() != null) {
            modeString.append(m_localizer.i18n(m_bundle, "SP_MODE"));
        } else {
            modeString.append(m_localizer.i18n(m_bundle, "CAMPAIGN_MODE"));
        }

        if (m_cache.isInHistoryView() && m_cache.isInEditingMode()) {
            modeString.append(", ").append(m_localizer.i18n(m_bundle, "EDITING_MODE"));
        }

        // The label work is skipped while the page component or the mode label text is still
        // missing, which is the case during construction until setupTitleComponent sets the label
        // text.
        if (m_pageComponent != null && m_modeLabelString != null) {                 // Skip until the title has been set up.
            updateQueueNamesLabel(isInitializingApplet);
            String modeText = "";
            if (m_cache.isDataEmpty()) {
                modeText = m_queueNamesFull;
            } else {
                modeText = (m_modeLabelString + ": " + modeString.toString());
                if (m_cache.isCampaignMode())
                    modeText += "\n" + m_cache.getVerticalizedString("CAMPAIGN") + ": " + m_cache.getCampaignName();

                modeText += ("\n" + m_cache.getVerticalizedString("QUEUES") + ": " + m_queueNamesFull);  
                modeText += "\n" + m_localizer.i18n(m_bundle, "TIME_ZONE") + ": " + 
                    m_localizer.formatTimeZone(m_cache.getTimeZone().getID());
                modeText += "\n" + m_localizer.i18n(m_bundle, "ZOOM") + ": " + getZoomText();
            }
            if (PulseApplet.isRealTimeDebug()) {
                modeText = modeText + "\nDEBUG MODE";
            }
            JLabel titleLabel = m_pageComponent.getTitleLabel();
            titleLabel.setToolTipText(modeText);
            titleLabel.setBorder(FormElementStyle.COMPONENT_BORDER_THIN);

            // do this so that it can take focus
            titleLabel.setFocusable(true);
            titleLabel.setFocusTraversalKeysEnabled(true);
            titleLabel.addFocusListener(this);
            if (titleLabel instanceof SelectableLabelFE)
                ((SelectableLabelFE)titleLabel).setHighlightable(true);
        }       
    }

    /**
     * Maps zoom mode 0 to DAILY, 1 to WEEKLY and any other value to PERIOD, the same 0, 1, 2
     * scheme the zoom buttons use.
     */
    private String getZoomText() 
    {
        String zoomMode;
        switch (m_cache.getZoomMode()) {
        case 0:     // daily
            zoomMode = m_localizer.i18n(m_bundle, "DAILY");
            break;
        case 1:     // weekly
            zoomMode = m_localizer.i18n(m_bundle, "WEEKLY");
            break;
        default:
            zoomMode = m_localizer.i18n(m_bundle, "PERIOD");
        }
        return zoomMode;
    }
    
    /**
     * Puts the picker and both validators on the cache's time zone so parsing and range checks use
     * the zone being displayed; true also re-picks the visible chooser and reloads its values.
     */
    public void updateTimeZoneInDatePicker(boolean updateDatePickerTZ)
    {
        if (m_dateRangePicker != null) {
            m_dateRangePicker.setTimeZone(m_cache.getTimeZone());
            m_validator62.setTimeZone(m_cache.getTimeZone());
            m_validator63.setTimeZone(m_cache.getTimeZone());
        }
        if (updateDatePickerTZ) {
            updateDateChoosers();
        }

    }

    /**
     * Besides tooltips, this sets visibility outside campaign mode: the picker is shown and
     * reloaded, the period list hidden, and the toggle disabled with the period-selector icon. In
     * campaign mode the toggle is enabled and its icon names the chooser a click switches to: the
     * picker while the period list shows, and the period list otherwise.
     */
    private void updateDatePickerSelectorButtonToolTip()
    {
        if (m_cache.isCampaignMode()) {
            if (m_dateSelectorToggleButton != null) {
                m_dateSelectorToggleButton.setEnabled(true);
                if (!m_isShowDatePicker) {
                    setButtonTooltip(m_dateSelectorToggleButton, m_localizer.i18n(m_bundle, "SHOW_DATE_PICKER"));
                    m_dateSelectorToggleButton.setIcon(SHOW_DATE_PICKER_ICON);
                    m_dateSelectorToggleButton.setDisabledIcon(SHOW_DATE_PICKER_DISABLED_ICON);
                } else {
                    setButtonTooltip(m_dateSelectorToggleButton, m_localizer.i18n(m_bundle, "SHOW_SP_SELECTOR"));
                    m_dateSelectorToggleButton.setIcon(SHOW_SP_SELECTOR_ICON);
                    m_dateSelectorToggleButton.setDisabledIcon(SHOW_SP_SELECTOR_DISABLED_ICON);
                }
            }
        }
        else {
            if (m_dateRangePicker != null) {
                 m_dateRangePicker.setVisible(true);  
                 // Exceptions from reloading the picker are ignored so the toggle update still
                 // runs.
                 try { m_dateRangePicker.resetToModelValue(); } catch (Exception e) { }
            } 
            if (m_spSelectionOptionList != null)
                m_spSelectionOptionList.setVisible(false);
            if (m_dateSelectorToggleButton != null) {
                setButtonTooltip(m_dateSelectorToggleButton, m_localizer.i18n(m_bundle, "SHOW_SP_SELECTOR"));
                m_dateSelectorToggleButton.setIcon(SHOW_SP_SELECTOR_ICON);
                m_dateSelectorToggleButton.setDisabledIcon(SHOW_SP_SELECTOR_DISABLED_ICON);
                m_dateSelectorToggleButton.setEnabled(false);
            }
        }
    }

    /**
     * Icon and tooltip name the action a click performs: hide while the table is shown, show
     * otherwise. With empty data the button is disabled, and isShowSummaryTable is then false, so
     * it carries the show icon.
     */
    private void updateSummaryTableButtonToolTip()
    {
        if (isShowSummaryTable()) {
            setButtonTooltip(m_showSummaryButton, m_localizer.i18n(m_bundle, "HIDE_SUMMARY_TABLE"));
            m_showSummaryButton.setIcon(NO_SHOW_SUMMARY_TABLE_ICON);
            m_showSummaryButton.setDisabledIcon(NO_SHOW_SUMMARY_TABLE_DISABLED_ICON);
        } else {
            setButtonTooltip(m_showSummaryButton, m_localizer.i18n(m_bundle, "SHOW_SUMMARY_TABLE"));
            m_showSummaryButton.setIcon(SHOW_SUMMARY_TABLE_ICON);
            m_showSummaryButton.setDisabledIcon(SHOW_SUMMARY_TABLE_DISABLED_ICON);
        }
        if (m_cache.isDataEmpty()) 
            m_showSummaryButton.setEnabled(false);
        else
            m_showSummaryButton.setEnabled(true);
    }

    /**
     * Same rules as the summary button, applied to the data-table toggle.
     */
    private void updateDataTableButtonToolTip()
    {
        if (isShowDataTable()) {
            setButtonTooltip(m_showDataButton, m_localizer.i18n(m_bundle, "HIDE_DATA_TABLE"));
            m_showDataButton.setIcon(NO_SHOW_DATA_TABLE_ICON);
            m_showDataButton.setDisabledIcon(NO_SHOW_DATA_TABLE_DISABLED_ICON);
        } else {
            setButtonTooltip(m_showDataButton, m_localizer.i18n(m_bundle, "SHOW_DATA_TABLE"));
            m_showDataButton.setIcon(SHOW_DATA_TABLE_ICON);
            m_showDataButton.setDisabledIcon(SHOW_DATA_TABLE_DISABLED_ICON);
        }
        if (m_cache.isDataEmpty()) 
            m_showDataButton.setEnabled(false);
        else
            m_showDataButton.setEnabled(true);
    }

    /**
     * Mirrors the cache's recalc permission; updateRefreshButton does the same with the refresh
     * permission.
     */
    private void updateRecalcButton()
    {
        if (isAllowingRecalc()) {
            m_recalcButton.setEnabled(true);
        }  else {
            m_recalcButton.setEnabled(false);
        }
    }

    private void updateRefreshButton()
    {
        if (isAllowingRefresh()) {
            m_refreshButton.setEnabled(true);
        }  else {
            m_refreshButton.setEnabled(false);
        }
    }

    /**
     * && binds tighter than ||, so the button is disabled when data is empty, when zoom is daily,
     * or when zoom is weekly with no summary-table day points. Example: weekly with 0 points is
     * disabled, weekly with 5 points is enabled, and period mode is enabled.
     */
    private void updateZoomInButton()
    {
        // Zoom modes: 0 daily, 1 weekly, 2 period
        if ((m_cache.isDataEmpty()) ||
            (m_cache.getZoomMode() == 0) ||
            (m_cache.getZoomMode() == 1) && 
                (m_controller.getNumberOfSummaryTableDayPoints() == 0))  {
            m_zoomInButton.setEnabled(false);
        }  else {
            m_zoomInButton.setEnabled(true);
        }
    }

    private void updateZoomOutButton()
    {
        // Zooming out stops at mode 2, the widest; empty data also disables the button.
        if ((m_cache.isDataEmpty()) || (m_cache.getZoomMode() == 2) )  {
            m_zoomOutButton.setEnabled(false);
        }  else {
            m_zoomOutButton.setEnabled(true);
        }
    }

    private void updateQueueNamesLabel(boolean isInitializingApplet)
    {
        // Recomputes both queue strings and puts the shortened one in the page title.
        String[] queueNames = getQueueNames(isInitializingApplet);
        m_queueNames = queueNames[0];
        m_queueNamesFull = queueNames[1];
        m_pageComponent.setTitle(m_queueNames);
    }

    /**
     * Returns {title text, full text}. Queue names are joined with ", ", and the title copy is cut
     * at 20 characters in the history view or 15 otherwise, then gets "...". Example: "North,
     * South, East" has 18 characters, so outside the history view the title reads "North, South,
     * E...".
     */
    private String[] getQueueNames(boolean isInitializingApplet)
    {
        String queueNamesString = "";
        String queueNamesStringFull = "";

        if (!m_cache.isDataEmpty())
        {
            Collection queueNamesCol = m_cache.getQueueNames();
            
            // An empty name collection is treated like null, so it yields no text and later falls
            // through to the prompt.
            if (queueNamesCol != null && queueNamesCol.size() == 0)
                queueNamesCol = null;

            if (queueNamesCol != null) 
            {
                Iterator queueNamesIt = queueNamesCol.iterator();

                StringBuffer fullTextSB = new StringBuffer();
                boolean first = true;
                while (queueNamesIt.hasNext()) 
                {
                    String queueName = (String)queueNamesIt.next();                
                    if (!first)
                        fullTextSB.append(", ");
                    first = false;
                    fullTextSB.append(queueName); 
                }
                queueNamesString = queueNamesStringFull = fullTextSB.toString();
                
                // Prevent title from becoming very long.
                int maxLength = m_cache.isInHistoryView() ? 20 : 15;
                if (queueNamesString.length() > maxLength) {
                    queueNamesString = queueNamesString.substring(0, maxLength) + "...";
                }
            }

            // Combined display overrides both strings. With fewer than two original queue IDs and
            // a campaign set, the media node name is used. With two or more, the localized
            // COMBINED text is used only when the toggle state is aggregated, as last set by
            // updateShowCombineQueueButtonToolTip.
            if (m_cache.isShowingCombineQueues()) {
                Collection selectedQueues = m_cache.getOrigQueueIDs();
                if ((selectedQueues == null || selectedQueues != null && selectedQueues.size() < 2)) {
                    if (m_cache.getCampaignID() != null) {
                        queueNamesString = queueNamesStringFull = getCombinedMediaName();
                    }
                } else {
                    if (m_combinedButtonState == BUTTON_STATE_AGGREGATED)
                        queueNamesString = queueNamesStringFull = m_localizer.i18n(m_bundle, "COMBINED");
                }
            }
        }
        
        // Nothing to show: ask for a view or a queue
        if (queueNamesString.length() == 0)
        {
            // Reached whenever nothing else produced text: empty data, no names, or a combined
            // case that set nothing. No view, or one named like the separator, asks for a view;
            // otherwise the prompt asks for a queue and the left pane gets
            // setNumTimesToRepopulatePane(2, ...).
            if (m_cache.getView() == null || m_cache.getView().getViewName().equals("-------")) 
            {
                queueNamesString = queueNamesStringFull = m_localizer.i18n(m_bundle, "SELECT_A_VIEW");
            } 
            else 
            {
                queueNamesString = queueNamesStringFull = m_cache.getVerticalizedString("SELECT_A_QUEUE");
                m_viewFsMultiSplitPane.setNumTimesToRepopulatePane(2, isInitializingApplet); 
             }
        }

        String retValue[] = { queueNamesString, queueNamesStringFull };
        return retValue;
    }

    /**
     * Builds the node name from the cache's media name, or from "" when the cache has no media.
     */
    public String getCombinedMediaName()
    {
        Media m = m_cache.getMedia();
        if (m != null)
            return MediaUtil.getMediaNodeName(m.getName(), m_localizer);
        else
            return MediaUtil.getMediaNodeName("", m_localizer); 
    }

    /**
     * Rebuilds the period model from the cache's scheduling periods under the cache lock. Each end
     * is moved back one second so the shown range ends inside the period: an end at midnight
     * starting the next day shows as 23:59:59 of the last day. The form manager's calendar, and
     * therefore its time zone, is used. Null entries are skipped, leaving null slots at the
     * array's end.
     */
    private void updateCampaignSpList()
    {
        synchronized(m_cache) 
        {
            Collection spDatesCol = m_cache.getSchedulingPeriods();
            if (spDatesCol != null) 
            {
                int numOfDates = spDatesCol.size();
                DateRangeValuePair[] spDates = new DateRangeValuePair[numOfDates];
                Iterator spDatesIt = spDatesCol.iterator();
                int counter = 0;
                while (spDatesIt.hasNext()) 
                {
                    RangeValuePair pair = (RangeValuePair)spDatesIt.next();
                    if (pair != null) 
                    {
                        Date startDate = (Date) pair.getLowValue();
                        Date endDate = (Date) pair.getHighValue();
                        
                        // Back the end up to the last second of the period
                        Calendar cal = m_formManager.getCalendar();
                        cal.setTime(endDate);
                        cal.add(Calendar.SECOND , -1);   // go back one second
                        endDate = cal.getTime();
                        
                        DateRangeValuePair datePair = new DateRangeValuePair(m_formManager, startDate, endDate);
                        if (datePair != null) 
                        {
                            spDates[counter] = datePair;
                            counter++;
                        }
                    }
                }
                // DefaultComboBoxModel selects its first element; callers follow up with
                // setSelectedSp to choose the right one.
                m_spSelectionModel = new DefaultComboBoxModel(spDates);

                // Set fonts
                Font[] fontArray = new Font[numOfDates];
                for (int i = 0; i < fontArray.length; i++) {
                    fontArray[i] = BPLookAndFeel.getLargeFont();
                }
                m_spSelectionOptionListRenderer.setFontArray(fontArray);
            } 
            else
                m_spSelectionModel = new DefaultComboBoxModel();

            // Before setupTitleComponent has built the list, only the model is kept, and it is
            // installed when the list is created.
            if (m_spSelectionOptionList != null)
                m_spSelectionOptionList.setModel(m_spSelectionModel);
        }
    }

    /**
     * Selects the period matching a reference start, taken from the closest date to the server
     * start or, when that is null, the current time. A period starting on the same calendar day in
     * the form calendar wins at once. Otherwise the first period is provisional, and later ones
     * replace it when their day, month and year each lie between the best so far and the
     * reference. Nothing is selected for an empty list or while the picker is shown.
     */
    private void setSelectedSp()
    {
        if (m_spSelectionModel == null || m_spSelectionOptionList == null)
            return;
        
        int numOfDates = m_spSelectionModel.getSize();
        int selectedIndex = (-1);
        Calendar cal = m_formManager.getCalendar();
        DateRangeValuePair curPair = m_cache.getClosestDate(m_cache.getServerStartDate());
        Date curStartDate;

        if (curPair != null)
            curStartDate = curPair.getStartDate();
        else
            curStartDate = m_cache.getCurrentTime();
            
        cal.setTime(curStartDate);
        int cDate = cal.get(Calendar.DATE);
        int cMonth = cal.get(Calendar.MONTH);
        int cYear = cal.get(Calendar.YEAR);

        int closestDate= (-1);
        int closestMonth= (-1);
        int closestYear= (-1);

        boolean first = true;
        
        for (int i = 0; i < numOfDates; i++) 
        {
            DateRangeValuePair datePair = (DateRangeValuePair)m_spSelectionModel.getElementAt(i);
            Date startDate = datePair.getStartDate();
            cal.setTime(startDate);

            int dDate = cal.get(Calendar.DATE);
            int dMonth = cal.get(Calendar.MONTH);
            int dYear = cal.get(Calendar.YEAR);

            if (cDate == dDate && cMonth == dMonth && cYear == dYear) 
            {
                selectedIndex = i;
                break;
            }

            if (first) 
            {
                selectedIndex = i;
                if ( dDate <= cDate && dMonth <= cMonth  && dYear <= cYear) 
                {
                    closestDate = dDate;
                    closestMonth = dMonth;
                    closestYear = dYear;
                }
                first = false;
            } 
            else 
            {
                if ( dDate <= cDate && dDate >= closestDate 
                    && dMonth <= cMonth && dMonth >= closestMonth  
                    && dYear <= cYear && dYear >= closestYear)
                {
                    closestDate = dDate;
                    closestMonth = dMonth;
                    closestYear = dYear;
                    selectedIndex = i;
                }
            }

        }
        if (selectedIndex == -1)
            selectedIndex = (numOfDates == 0) ? -1 : 0;  // No selection when the list is empty.
        
        if (selectedIndex > -1 && !m_isShowDatePicker)
            m_spSelectionOptionList.setSelectedIndex(selectedIndex);
        return;
    }

    private void updateShowCombineQueueButtonToolTip()  
    {
        // The cache's combined flag is pushed into the button's value and model before the icon
        // and enabled state are decided.
        m_showCombinedButton.setValue(new Boolean(isShowCombinedQueues()));
        m_showCombinedButton.updateModelValue();

        // A forced combined view can't be broken down, so the toggle is shown but disabled
        if (isForceCombinedQueues()) {
            if (m_showCombinedButton != null) {
                setButtonTooltip(m_showCombinedButton, m_cache.getVerticalizedString("SHOW_INDIVIDUAL_QUEUES"));
                m_showCombinedButton.setIcon(SHOW_INDIVIDUAL_QUEUES_ICON);
                m_showCombinedButton.setDisabledIcon(SHOW_INDIVIDUAL_QUEUES_DISABLED_ICON);
                m_showCombinedButton.setEnabled(false);
                m_combinedButtonState = BUTTON_STATE_AGGREGATED;
            }
            return;
        }

        // Toggling is only possible outside the history view with at least two queues
        Collection queues = m_cache.getQueueIDs();
        if (!isHistoryView() && queues != null && (queues == null || queues.size() >= 2)) {
            if (isShowCombinedQueues()) {
                setButtonTooltip(m_showCombinedButton, m_cache.getVerticalizedString("SHOW_INDIVIDUAL_QUEUES"));
                m_showCombinedButton.setIcon(SHOW_INDIVIDUAL_QUEUES_ICON);
                m_showCombinedButton.setDisabledIcon(SHOW_INDIVIDUAL_QUEUES_DISABLED_ICON);
                m_combinedButtonState = BUTTON_STATE_AGGREGATED;
            } else {
                setButtonTooltip(m_showCombinedButton, m_cache.getVerticalizedString("SHOW_COMBINED_QUEUES"));
                m_showCombinedButton.setIcon(SHOW_COMBINED_QUEUES_ICON);
                m_showCombinedButton.setDisabledIcon(SHOW_COMBINED_QUEUES_DISABLED_ICON);
                m_combinedButtonState = BUTTON_STATE_INDIVIDUAL;
            }
            m_showCombinedButton.setEnabled(true);
            return;
        }

        // Otherwise just disable it.
        setButtonTooltip(m_showCombinedButton, m_cache.getVerticalizedString("SHOW_COMBINED_QUEUES"));
        m_showCombinedButton.setIcon(SHOW_COMBINED_QUEUES_ICON);
        m_showCombinedButton.setDisabledIcon(SHOW_COMBINED_QUEUES_DISABLED_ICON);
        m_showCombinedButton.setEnabled(false);
        m_combinedButtonState = BUTTON_STATE_INDIVIDUAL;  // Its not an aggregate toggle if it can't toggle.
    }

    /**
     * Outside campaign mode only the user's zone applies: the cache is switched off the campaign
     * zone with three false flags and the button is disabled. In campaign mode the icon names the
     * zone a click switches to: the campaign icon while the user zone is in use, the user icon
     * otherwise.
     */
    private void updateUserTimeZoneButtonToolTip()
    {
        String campaignTZToolTip = m_cache.getVerticalizedString("SHOW_TZ");
        if (!m_cache.isCampaignMode()) {
            // This writes to the cache every time the buttons refresh outside campaign mode, not
            // only when the user acts.
            m_cache.setUseCampaignTimeZone(false, false, false);
            setButtonTooltip(m_userTimeZoneButton, campaignTZToolTip);
            m_userTimeZoneButton.setIcon(CAMPAIGN_TIMEZONE_ICON);
            m_userTimeZoneButton.setDisabledIcon(CAMPAIGN_TIMEZONE_DISABLED_ICON);
            m_userTimeZoneButton.setEnabled(false);
            return;
        }
        m_userTimeZoneButton.setEnabled(true);
        if (isUsingUserTimeZone()) {
            setButtonTooltip(m_userTimeZoneButton, campaignTZToolTip);
            m_userTimeZoneButton.setIcon(CAMPAIGN_TIMEZONE_ICON);
            m_userTimeZoneButton.setDisabledIcon(CAMPAIGN_TIMEZONE_DISABLED_ICON);
        } else {
            setButtonTooltip(m_userTimeZoneButton, m_localizer.i18n(m_bundle, "SHOW_USER_TZ"));
            m_userTimeZoneButton.setIcon(USER_TIMEZONE_ICON);
            m_userTimeZoneButton.setDisabledIcon(USER_TIMEZONE_DISABLED_ICON);
        }
    }

    private void updatePulseNotesButton() 
    {
        // The early return also covers the case where the button was never created, because
        // setupTitleComponent uses the same permission check. The icon shows whether notes exist,
        // and the button is disabled for empty data.
        if (!m_controller.canViewEditPulseNotes()) {
            return;
        }

        if (m_cache.getPulseNotes().size() == 0) {
            m_pulseNotesButton.setIcon(EMPTY_NOTES_ICON);
            setButtonTooltip(m_pulseNotesButton, m_localizer.i18n(m_bundle, "PULSE_NOTES"));
        } else {
            m_pulseNotesButton.setIcon(HAS_NOTES_ICON);
            setButtonTooltip(m_pulseNotesButton, m_localizer.i18n(m_bundle, "PULSE_NOTES_EXIST"));
        }

        if (m_cache.isDataEmpty()) 
        {
            m_pulseNotesButton.setEnabled(false);
        } 
        else 
        {
            m_pulseNotesButton.setEnabled(true);
        }
    }

    // Form group model backing the title components
    protected FormGroupModel createFormGroupModel()
    {
        // Called once from the constructor, before the page component is built; the returned
        // FormData reads and writes through this panel's cache and controller.
        return new FormData();
    }

    public void setLayeredPane(JLayeredPane lPane)
    {
        m_formManager.setLayeredPane(lPane);
    }

    private boolean isHistoryView()
    {
        return m_cache.isInHistoryView();
    }

    private boolean isShowSummaryTable()
    {
        // True only with data present, so with empty data the summary and data-table buttons show
        // their show-icons even if the cache flag is set.
        return  m_cache.isShowingSummaryTable() && !m_cache.isDataEmpty();
    }

    private boolean isShowDataTable()
    {
        return  m_cache.isShowingDataTable() && !m_cache.isDataEmpty();
    }

    private boolean isShowCombinedQueues()
    {
        return  m_cache.isShowingCombineQueues();
    }

    private boolean isForceCombinedQueues()
    {
        return  m_cache.isForceCombinedQueues();
    }

    private boolean isUsingUserTimeZone()
    {
        return m_cache.isUsingUserTimeZone();
    }
    
    private boolean isAllowingRecalc()
    {
        return m_cache.isAllowingRecalc();
    }
    
    private boolean isAllowingRefresh()
    {
        return m_cache.isAllowingRefresh();
    }
    
    /**
     * Model behind the title elements. getObject supplies the values elements reload, and
     * setObject receives the user's edits. Names without their own case are accepted with true,
     * and getObject returns null for them.
     */
    class FormData extends FormGroupModel
    {
        public boolean setObject(String name, Object value)
        {
            // A date range edit is accepted while the time zone is being switched or when the user
            // confirms reverting; reloadDateRangeIfNeeded(false) then pushes it without a second
            // prompt. A rejected edit resets the picker and returns false.
            if (DATERANGE_FLD.equals(name)) {
                if (m_isChangingTimeZone || m_controller.confirmRevert()) {
                     m_isChangingTimeZone = false;
                    reloadDateRangeIfNeeded(false);
                } else {
                     m_dateRangePicker.resetToModelValue();
                     return false;
                }
            } else if (SPDATES_FLD.equals(name)) {
                // Same confirmation rule as the date range. The accepted value is stored for
                // spSelectorValueChanged, which applies it immediately only on a mouse click so
                // the focus and key listeners do not apply it a second time.
                if (!(m_isChangingTimeZone || m_controller.confirmRevert())) {
                    m_spSelectionOptionList.resetToModelValue();
                    return false;
                } 
                m_isChangingTimeZone = false;
                m_lastSelectedSpValue = value;
                if (m_titleContents.wasMouseClicked())
                    // otherwise spSelectorValueChanged will get called via the focus listener
                    spSelectorValueChanged();
            } else if (VIEW_FLD.equals(name)) {
                // View changes need no confirmation here; the value is only stored until applied.
                m_lastSelectedViewValue = value;
                if (m_titleContents.wasMouseClicked())
                    // otherwise viewSelectorValueChanged will get called via the focus listener
                    viewSelectorValueChanged();
            } else if (DATE_SELECT_FLD.equals(name)) {
            } else if (SHOW_SUMMARY_FLD.equals(name)) {
            } else if (SHOW_DATA_FLD.equals(name)) {
            } else if (SHOW_COMBINED_FLD.equals(name)) {
            } else if (VIEW_USER_TZ_FLD.equals(name)) {
            } else if (ZOOM_IN.equals(name))  {
            } else if (ZOOM_OUT.equals(name))  {
            } else if (RECALC.equals(name))  {
            } else if (REFRESH.equals(name))  {
            } else if (QUEUE_NAMES.equals(name))  {
            }
            return true;
        }

        public Object getObject(String name)
        {
            if (DATERANGE_FLD.equals(name)) {
                // The picker shows the cache's picker range while the period list shows its
                // viewing range; they are two separate ranges in the cache.
                return m_cache.getPickerDateRange();  
            } else if (SPDATES_FLD.equals(name)) {
                return m_cache.getViewingDateRange();  
            } else if (VIEW_FLD.equals(name)) {
                // Use the cached view if there is one, otherwise the current selection
                TrackingView view = m_cache.getView();
                if (view != null) { 
                    return new KeyDisplayPair(view.getID(), view.getViewName());
                } else { 
                    return m_comboBoxModel.getSelectedItem();
                }
            } else if (DATE_SELECT_FLD.equals(name)) {
            } else if (SHOW_SUMMARY_FLD.equals(name)) {
            } else if (SHOW_DATA_FLD.equals(name)) {
            } else if (SHOW_COMBINED_FLD.equals(name)) {
            } else if (VIEW_USER_TZ_FLD.equals(name)) {
            } else if (ZOOM_IN.equals(name))  {
            } else if (ZOOM_OUT.equals(name))  {
            } else if (RECALC.equals(name))  {
            } else if (REFRESH.equals(name))  {
            } else if (QUEUE_NAMES.equals(name))  {
            }
            return null;
        }
    }
    
    /**
     * Flips the preference, stores it in the cache, swaps the visible chooser and refreshes the
     * toggle. Returns true when the picker is now the chooser.
     */
    public boolean toggleDateSPSelector()
    {
        m_isShowDatePicker = !m_isShowDatePicker;
        m_cache.setIsShowDatePicker(m_isShowDatePicker);     // set preference
        updateDateChoosers();
        updateDatePickerSelectorButtonToolTip();
        return m_isShowDatePicker;
    }

    /**
     * These toggles only flip a cache flag and refresh their own button; the split panes are not
     * touched here.
     */
    public void toggleSummarySelector()
    {
        boolean show = m_cache.isShowingSummaryTable();
        m_cache.setShowingSummaryTable(!show);
        updateSummaryTableButtonToolTip();
    }

    public void toggleDataSelector()
    {
        boolean show = m_cache.isShowingDataTable();
        m_cache.setShowingDataTable(!show);
        updateDataTableButtonToolTip();
    }

    public void toggleCombinedSelector()
    {
        boolean show = m_cache.isShowingCombineQueues();
        m_cache.setShowingCombineQueues(!show);
        updateShowCombineQueueButtonToolTip();
    }
    
    /**
     * Order matters. The flag is set first so FormData accepts the coming range without a prompt.
     * Editing is stopped. The validator is chosen for the zone about to be used, since
     * fixValidatorForTimeZone reads the current flag before the flip. Finally, passing
     * isUsingUserTimeZone() as the campaign-zone argument inverts the current choice.
     */
    public void toggleTimeZoneSelector()
    {
        m_isChangingTimeZone = true;
        editingStopped(); 
        fixValidatorForTimeZone();
        m_cache.setUseCampaignTimeZone(m_cache.isUsingUserTimeZone(), true, true);
    }

    private void fixValidatorForTimeZone()
    {
        // The target zone is the opposite of the one in use. Without a target zone or a campaign,
        // m_validator62 is used. Otherwise both ends of the viewing range become midnight in the
        // target zone, and m_validator63 is chosen when the end is later than start plus 30 days.
        // Example: a start on day 0 sets the limit at day 30, so an end on day 31 picks
        // m_validator63 and an end on day 30 keeps m_validator62.
        TimeZone newTZ = m_cache.isUsingUserTimeZone() ? m_cache.getCampaignTimeZone() : 
            m_cache.getUserTimeZone();
        
        if (newTZ == null || m_cache.getCampaignID() == null) {
            m_dateRangePicker.setValidator(m_validator62);
            return;
        } 

        DateRangeValuePair dateRange = m_cache.getViewingDateRange();
        Date startDate = TimeZoneUtil.getMidNightDate(dateRange.getStartDate(), newTZ);
        Date endDate = TimeZoneUtil.getMidNightDate(dateRange.getEndDate(), newTZ);
        
        // Allow the wider range when the range in the new time zone spans more than 30 days
        Calendar cal = Calendar.getInstance(newTZ);
        cal.setTime(startDate);  
        cal.add(Calendar.DATE, 30);
        Date maxEndDate = cal.getTime();
        if (maxEndDate.before(endDate)) {
            m_dateRangePicker.setValidator(m_validator63);
        } else {
            m_dateRangePicker.setValidator(m_validator62);
        }

    }

    /**
     * In campaign mode with the period list preferred, the list is shown, rebuilt and reselected;
     * in every other case the picker is shown and reloaded. Unlike
     * updateDatePickerSelectorButtonToolTip, the toggle button is left unchanged.
     */
    private void updateDateChoosers()
    {
        if (m_cache.isCampaignMode() && !m_isShowDatePicker) {
            m_dateRangePicker.setVisible(false);
            m_spSelectionOptionList.setVisible(true);
            updateCampaignSpList();
            setSelectedSp();
        } else {
            m_dateRangePicker.setVisible(true);
            m_dateRangePicker.resetToModelValue();
            m_spSelectionOptionList.setVisible(false);
        }
    }
    
    public void cleanup()
    {
    }

    /**
     * Split pane that enforces the data-table rules on every divider move and records each
     * accepted position.
     */
    public class MainSplitPane extends JSplitPane
    {
        MainSplitPane(int div)
        {
            super(div);
            // Continuous layout re-lays out both sides while the divider is dragged.
            setContinuousLayout(true);
        }

        /**
         * Every single-argument call, including calls from the split pane's UI, goes through the
         * clamping path.
         */
        public void setDividerLocation(int location)
        {
            setDividerLocation(location, true);
        }

        /**
         * With the data table hidden, the divider always goes to the hidden position. Shown:
         * positions below max(minimum, 30), and position 1, are ignored. With applyMax and a
         * maximum above the minimum, the hidden marker becomes half the maximum and the result is
         * capped at maximum minus 30; with maximum 800, 10000 becomes 400 and 790 becomes 770.
         * Accepted positions are stored in the field and the cache.
         */
        public void setDividerLocation(int location, boolean applyMax)
        {
            if (isShowDataTable()) {

                int maxPos = getMaximumDividerLocation();
                int minPos = Math.max(getMinimumDividerLocation(), 30);

                // Ignore locations too close to the left edge
                if (location < minPos || location == 1)
                    return;

                if (applyMax && maxPos > minPos) {

                    if (location == HIDDEN_DIVIDER_LOCATION) {
                        location = maxPos / 2;
                    }
                    
                    // Keep part of the data table visible
                    location =  Math.min(location, maxPos - 30);
                    m_lastDividerLocation = location;
                    m_cache.setLastDataTableDividerLocation(location);
                    super.setDividerLocation(location);
                }
                else {
                     m_lastDividerLocation = location;
                     m_cache.setLastDataTableDividerLocation(location);
                     super.setDividerLocation(location);
                }
            } else {
                super.setDividerLocation(HIDDEN_DIVIDER_LOCATION);
            }
        }
    }

    public FormToolbar getToolbar() {
        return m_toolbar;
    }

    /**
     * Forwarded only to the left pane; the data table pane is not told.
     */
    public void viewingParametersChanged()
    {
        m_viewFsMultiSplitPane.viewingParametersChanged();
    }
        
    public ViewDataTablePane getViewDataTablePane()
    {
        return m_viewDataTablePane;
    }

    public ViewDataTable getViewDataTable()
    {
        return m_viewDataTablePane.getTable();
    }

    /**
     * The controller maps the names to an index; a negative index, or a missing left pane, gives
     * null. getSummaryTableCrosstab follows the same rule for crosstabs.
     */
    public Table getSummaryTable(String traceType, String chartType)
    {
        Table table = null;
        int index = getSummaryTableIndex(traceType, chartType);
        if (index >= 0 && m_viewFsMultiSplitPane != null)
            table = m_viewFsMultiSplitPane.getSummaryTable(index);
        return table;
    }

    public Crosstab getSummaryTableCrosstab(String traceType, String chartType)
    {
        Crosstab ct = null;
        int index = getSummaryTableIndex(traceType, chartType);
        if (index >= 0 && m_viewFsMultiSplitPane != null)
            ct = m_viewFsMultiSplitPane.getCrosstab(index);
        return ct;
    }
    
    /**
     * Pure lookups forwarded to the controller; the panel keeps no mapping of its own.
     */
    public int getSummaryTableIndex(String traceType, String chartType)
    {
        return m_controller.getSummaryTableIndex(traceType, chartType);
    }

    public int getDataTableColumnIndex(String traceType, String chartType, String lineType)
    {
        return m_controller.getDataTableColumnIndex(traceType, chartType, lineType);
    }

    public int getDataTableColumnIndex(String traceType, String chartType, String lineType, String queueName)
    {
        return m_controller.getDataTableColumnIndex(traceType, chartType, lineType, queueName);
    }

    public String getSummaryTableType(int index)
    {
        return m_controller.getSummaryTableType(index);
    }

    /**
     * Debug dump bound to Ctrl+T. x walks a flat index in step with (i, j), so x = i * 3 + j;
     * trace 2 with chart 1 gives 7. It prints the type at x next to the index the controller
     * reports for the names.
     */
    private void testGetSummaryTable()
    {
        System.out.println("\ntestGetSummaryTable()...\n");

        int x = 0;
        for (int i = 0; i < Trace.MAX_TYPE; i++)
        {
            for (int j = 0; j < 3; j++, x++)
            {
                String traceName = m_controller.getNameForTraceType((short) i);
                String chartName = m_controller.getNameForChartType(j);
                String sumTableType = getSummaryTableType(x);
                int sumTabIndex = getSummaryTableIndex(traceName, chartName);
                Table table = getSummaryTable(traceName, chartName);
                Crosstab crosstab = getSummaryTableCrosstab(traceName, chartName);
                System.out.println("[" + traceName + "," + chartName + "]=");
                System.out.println("sumTabIndex[" + i + "," + j + "]=" + sumTabIndex);
                System.out.println("sumTableType[" + x + "]=" + sumTableType);
                System.out.println("table[" + i + "," + j + "]=" + table);
                System.out.println("crosstab[" + i + "," + j + "]=" + crosstab);
                System.out.println();
            }
            System.out.print("\n\n");
        }
    }

    /**
     * Also prints data-table column indexes: in display mode 0, one per queue name and each of the
     * 3 line types; otherwise one per line type with a null queue name.
     */
    private void testGetQTPTableInfo()
    {
        System.out.println("\n testGetQTPTableInfo()...\n");

        int x = 0;
        for (int trace = 0; trace < Trace.MAX_TYPE; trace++)
        {
            for (int chart = 0; chart < 3; chart++, x++)
            {
                String traceName = m_controller.getNameForTraceType((short) trace);
                String chartName = m_controller.getNameForChartType(chart);
                String sumTableType = getSummaryTableType(x);
                int sumTabIndex = getSummaryTableIndex(traceName, chartName);
                Table table = getSummaryTable(traceName, chartName);
                Crosstab crosstab = getSummaryTableCrosstab(traceName, chartName);

                System.out.println("[" + traceName + "," + chartName + "]=");
                System.out.println("sumTabIndex[" + trace + "," + chart + "]=" + sumTabIndex);
                System.out.println("sumTableType[" + x + "]=" + sumTableType);
                System.out.println("table[" + trace + "," + chart +  "]=" + table);
                System.out.println("crosstab[" + trace + "," + chart +  "]=" + crosstab);
                System.out.println("\n\n");

                if (m_cache.getDisplayMode() == 0)
                {
                    String[] queueNames = m_cache.getQueueNamesArray();
                    if (queueNames != null && queueNames.length > 0)
                    {
                        for (int i = 0; i < queueNames.length; i++)
                        {
                            for (int line = 0; line < 3; line++)
                            {
                                String lineName = m_controller.getNameForLineType(line);
                                int colIndex = getDataTableColumnIndex(traceName, chartName, lineName, queueNames[i]);
                                System.out.println("colIndex[" + traceName + "," + chartName + "," + lineName + "," + queueNames[i] + "]=" + colIndex);
                            }
                        }
                    }
                }
                else
                {
                    for (int line = 0; line < 3; line++)
                    {
                        String lineName = m_controller.getNameForLineType(line);
                        int colIndex = getDataTableColumnIndex(traceName, chartName, lineName, null);
                        System.out.println("colIndex[" + traceName + "," + chartName + "," + lineName + "]=" + colIndex);
                    }
                }
            }
            System.out.print("\n\n");
        }
    }
    
    public boolean  getIsDoneDisplayingPage()
    {
        if (m_controller == null)
            return false;
        return m_controller.getIsDoneDisplayingPage();
    }

    // Sets the accessible name, description and tooltip of a component
    public void setAccessibleText(JComponent comp, String text)
    {
        // Unlike setButtonTooltip, the description repeats the name instead of being emptied.
        comp.getAccessibleContext().setAccessibleName(text);
        comp.getAccessibleContext().setAccessibleDescription(text);
        comp.setToolTipText(text);
    }
    
    // Gives the title label the initial focus, retrying on the event queue until it has it
    class InitialFocusSetter implements Runnable {
        /**
         * Runs at most 2000 times. If nothing owns focus, the title label requests it; a request
         * may complete later, so a still-empty owner re-queues this same runnable. Once any
         * component owns focus, the script from getInitialFocusJS is queued for the applet to
         * evaluate. After the limit, attempts stop without notice.
         */
        public void run() {
            if (m_initialFocusRetries++ < 2000) {
                boolean bFocusTop = false;
                KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                if (focusManager.getFocusOwner() == null) {
                    JLabel titleLabel = m_pageComponent.getTitleLabel();
                    titleLabel.requestFocus();
                    if (focusManager.getFocusOwner() == null) {
                        SwingUtilities.invokeLater(this);
                    } else {
                        bFocusTop = true;
                    }
                } else {
                    bFocusTop = true;
                }
                
                if (bFocusTop) {
                    //  Go back to top level component so that focus comes in at the first keyboard
                    //  focusable item from the first level of tab ordering
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((PulseApplet)m_formManager.getApplet()).
                                evalJSExp(getInitialFocusJS());
                        }
                    });
                }
            }
        }
    }
    
    /**
     * The script is always "top.focus()" and is echoed to standard output on each call.
     */
    private String getInitialFocusJS() {
        String js = "top.focus()";
        System.out.println(js + "...");
        return js;
    }
    
    /**
     * Listens to focus-owner changes across the whole KeyboardFocusManager. When the cache holds a
     * summary table that last received a key, the reference is cleared before requestFocus, so the
     * focus change caused by that request finds nothing and does not repeat the hand-back.
     */
    private void setupMainFocusListener() {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener( new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("focusOwner".equals(prop) && e != null && e.getNewValue() != null) {
                    String focusOwner = e.getNewValue().toString();
                    
                    Component comp = (Component)e.getNewValue(); 
                    if (comp instanceof Table)
                        focusOwner = comp.getAccessibleContext().getAccessibleName();
                    
                    // Hand focus back to the summary table that last received a key
                    ViewFsSummaryTable lastKeyedSummaryTable = m_cache.getLastKeyedSummaryTable();
                    if (lastKeyedSummaryTable != null) {
                        m_cache.setLastKeyedSummaryTable(null);
                        lastKeyedSummaryTable.requestFocus();
                    }
                }
            }
        });
    }
    
    /**
     * This does nothing until FormData has set m_lastSelectedViewValue. Picking the
     * separator installs an empty view with INVALID_ID. Picking the view already shown does
     * nothing.
     */
    private void viewSelectorValueChanged()
    {
        KeyDisplayPair pair = (KeyDisplayPair) m_lastSelectedViewValue;
        if (pair == null)
            return;  // No selection made yet
        ID viewID = (ID)pair.getKey();
        // The separator path installs a view carrying only INVALID_ID and re-evaluates the
        // edit-view action for it.
        if (viewID.equals(INVALID_ID)) {
            // The separator entry selects an empty view
            TrackingView view = new TrackingView();
            view.setID(viewID);
            m_cache.setView(view);
            if (m_actionEditView != null) {
                m_actionEditView.updateEnabledState();
            }
        } else if (!viewID.equals(INVALID_ID)) {                     
            // Selecting the view already in the cache does nothing. A new view carries only its
            // ID; during title setup it is installed with false as the second argument.
            if (!viewID.equals(m_cache.getViewID())) {
                TrackingView view = new TrackingView();
                view.setID(viewID);
                if (m_isInitializing) 
                    m_cache.setView(view, false);
                else 
                    m_cache.setView(view);
            }
        }
    }

    private void spSelectorValueChanged() 
    {
        // Applies the stored period choice only when its start or end differs from the cache's
        // viewing range, which must be non-null. The controller receives 1 here, where
        // reloadDateRangeIfNeeded passes 2, and !m_isInitializing as the last argument.
        DateRangeValuePair dates = (DateRangeValuePair) m_lastSelectedSpValue;
        if (dates == null ||
            dates.getStartDate().equals(m_cache.getViewingDateRange().getStartDate()) && 
            dates.getEndDate().equals(m_cache.getViewingDateRange().getEndDate())) 
                return;  // No change in selection
        
        m_controller.setDateRangesInCache(dates, 1, !m_isInitializing);
    }
}
