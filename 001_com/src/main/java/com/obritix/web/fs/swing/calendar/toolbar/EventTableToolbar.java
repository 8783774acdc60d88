/*
 * Builds and drives the calendar view's two-row toolbar. The top row holds command buttons and
 * combos, and the bottom row holds the queue filter, the event-type combo, the create-options
 * combo and the continuous-paint toggle. The constructor only creates the two empty toolbars;
 * initSettings creates every widget, so it has to run before updateToolbarButtons,
 * updateAfterCampaignChange or any other method that uses those fields. User actions become calls
 * on EventTableToolbarListener and CreateParametersListener objects registered in the panel's
 * listenerList, while state is read from and written to the CalendarViewCache. The selected queue
 * limits the activities and shifts offered for creation, and it is saved as user properties so
 * populateQueueCombo can restore it on the next rebuild. Two lock objects guard the queue combo
 * and the statistic combo with its item array.
 */
package com.obritix.web.fs.swing.calendar.toolbar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.form.ButtonIconComboBox;
import com.obritix.web.core.swing.form.ButtonIconComboBoxListener;
import com.obritix.web.core.swing.form.IconComboBox;
import com.obritix.web.core.swing.form.IconComboBoxItem;
import com.obritix.web.core.swing.form.OptionList;
import com.obritix.web.core.swing.form.SelectableComboItem;
import com.obritix.web.core.swing.form.SelectableComboItemRenderer;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.form.combo.ObjectComboItem;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.LockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.UnlockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceParametersTableModel;
import com.obritix.web.fs.swing.calendar.selection.CreateParametersListener;
import com.obritix.web.fs.swing.calendar.selection.CreateParametersManager;
import com.obritix.web.fs.swing.calendar.textcalendar.EditableTextEventTable;
import com.obritix.web.fs.swing.calendar.textcalendar.TextEventTable;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationPickerComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.SortedComboModel;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.web.core.swing.applet.IDisposable;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEditSupport;

/**
 * Also serves as the CreateParametersManager, so selection code can read the chosen create type
 * and extra info and subscribe to changes; dispose releases the FSActions this toolbar created.
 */
public class EventTableToolbar extends JPanel implements CreateParametersManager, IDisposable {
    // ------------------------------------------------------
    // private static fields
    // ------------------------------------------------------
    private final static int BUTTON_SPACER = 5;

    // ------------------------------------------------------
    // private fields
    // ------------------------------------------------------
    private final CommandFactorySupport m_commandFactorySupport;
    /**
     * Shared calendar state taken from the command factory support; almost every enable,
     * visibility and filtering decision below reads it.
     */
    private final CalendarViewCache m_cache;
    /**
     * The feature flags below are fixed by the two factory methods; initButtons creates a flag's
     * widgets only when it is true, so those widget fields stay null otherwise and later code
     * checks the same flag before touching them.
     */
    private final boolean m_showGraphicalTextual;
    private final boolean m_showStatisticCombo;
    private final boolean m_showFilterButton;
    private final boolean m_showSortButton;
    private final boolean m_showScheduleButton;
    private final boolean m_showRecalcButton;
    /**
     * When true, the publish, import, lessons and employee-header buttons are never created, and
     * the create combos copy their selection from the toolbar held by the cache's applet panel.
     */
    private final boolean m_isIndividualCalendar;
    /**
     * Read by the Undo button and refreshUndoRedo; the button is enabled exactly when canUndo is
     * true.
     */
    private final ExtendedUndoManager m_undoManager;
    /**
     * Passed to the lock and unlock FSActions so the edits they perform are posted through it.
     */
    private final UndoableEditSupport m_undoSupport;
    private final ResourceBundle m_fsBundle;
    private final Localizer m_localizer;
    /**
     * Top row of command widgets and bottom row of queue and create controls; both are MyToolBar
     * instances, so spacing is added automatically.
     */
    private final MyToolBar m_topToolbar;
    private final MyToolBar m_bottomToolbar;
    /**
     * Holds every FSAction this toolbar creates, so updateToolbarButtons can refresh their enabled
     * state and dispose can release them.
     */
    private final ArrayList<FSAction> m_listFSActions = new ArrayList<FSAction>();
    /**
     * Set whenever the shift list offers nothing and the picker entry is shown; the create-options
     * listener records each concrete shift-duration selection on it with setLastSelectedItem.
     */
    private ShiftDurationPickerComboItem  m_shiftDurationPickerComboItem;

    /**
     * Guards the queue combo field and its item list; populateQueueCombo, the lookups by queue and
     * storeSelectedQueueAneMediaToUserProfile all synchronize on it.
     */
    private final Object m_comboQueueFilterLock = new Object();
    @GuardedBy("m_comboQueueFilterLock")
    private OptionList             m_comboQueueFilter;          // synchronized 

    /**
     * Event-type combo whose integer values (0, 8, 1, 3, 4, 5, 6) decide which list
     * setupCreateOptionsCombo loads into m_comboModelCreateOptions.
     */
    private OptionList             m_comboCreateType;
    /**
     * Locale-sorted model behind the create-options combo; it holds ActivityComboItem,
     * ShiftDurationComboItem or ShiftDurationPickerComboItem entries, depending on the create
     * type.
     */
    private SortedComboModel       m_comboModelCreateOptions;
    /**
     * Continuous-paint toggle; its selected state maps to edit mode 1 and unselected to 0, and
     * editModeChanged keeps it in step with edit modes that start elsewhere.
     */
    private ToolbarToggleButton    m_buttonPaintModeContinuous;

    private ButtonIconComboBox       m_comboSort;
    /**
     * View selector whose button icon, index and tooltip setupViewButtons rewrites for each view
     * mode.
     */
    private ButtonIconComboBox       m_comboCalanderView;
    private ToolbarToggleButton      m_buttonLegend = null;
    private ToolbarToggleButton      m_buttonConflict = null;
    private ToolbarButton            m_buttonLock = null;
    private ToolbarButton            m_buttonUnlock = null;

    private ToolbarButton            m_buttonPublish;
    private ToolbarButton            m_buttonUnpublish;
    private ToolbarButton            m_buttonRevertToPublished;
    private ToolbarButton            m_buttonSchedule;
    private ToolbarToggleButton      m_buttonLQF;
    private ToolbarButton            m_buttonFilter = null;
    private ToolbarButton            m_buttonEmpFilter = null;
    private ToolbarButton            m_buttonAnalyze;
    private ToolbarButton            m_buttonRecalc;
    private ToolbarButton            m_buttonImportOutsourcer;
    private ToolbarButton            m_buttonViewLessons;

    /**
     * The label and the statistic combo are created only when m_showStatisticCombo is true, and
     * showSimplifiedCalendar hides both.
     */
    private JLabel m_comboStatesLabel     = null;
    private final Object m_comboStatisticOptionsLock = new Object();
    @GuardedBy("m_comboStatisticOptionsLock")
    private MyIconComboBox2          m_comboStatisticOptions;   // synchronized
    /**
     * A single listener instance is kept so setupStatisticOptions can detach it while items are
     * replaced and attach the same object again afterwards.
     */
    private ActionListener m_statisticActionListener;
    @GuardedBy("m_comboStatisticOptionsLock")
    private SelectableComboItem[]    m_statisticComboItems = new SelectableComboItem[0];// synchronized

    private ToolbarButton            m_buttonFTECalc;
    private ToolbarButton            m_buttonUndo;
    private ToolbarButton            m_btnEmployeeRowHeaders;

    /**
     * Set to true while populateQueueCombo rebuilds the combo and by chooseSpecificQFromCombo when
     * it changes the selection; chooseSpecificQFromCombo reads it to decide whether to run
     * performQueueSelection itself.
     */
    private boolean m_delayPerformQueueSelection = false;

    // ------------------------------------------------------
    // public static method
    // ------------------------------------------------------
    public static EventTableToolbar getInstanceForMainView(
            final CommandFactorySupport csupport, final ExtendedUndoManager undoManager, final UndoableEditSupport undoSupport) {
        // Main-view configuration: a group calendar with every optional widget enabled.
        return new EventTableToolbar(false/*individual*/, true/*vi*/, true/*stat*/, 
                true/*filter*/, true/*sort*/, true/*sched*/, true/*recalc*/, csupport, undoManager, undoSupport);
    }
    
    public static EventTableToolbar getInstanceForWorkResourceView(
            final CommandFactorySupport csupport, final ExtendedUndoManager undoManager, final UndoableEditSupport undoSupport) {
        // Work-resource configuration: an individual calendar with only the view selector and the
        // filter buttons among the optional widgets.
        final EventTableToolbar toolbar = new EventTableToolbar(true/*individual*/, true/*vi*/, false/*stat*/, 
                true/*filter*/, false/*sort*/, false/*sched*/, false/*recalc*/, csupport, undoManager, undoSupport);
        return toolbar;
    }
    
    // ------------------------------------------------------
    // constructor
    // ------------------------------------------------------

    private EventTableToolbar(final boolean isIndividualCalendar, final boolean showGraphicalTextual, 
            final boolean showStatisticCombo, final boolean showFilterButton, final boolean showSortButton, 
            final boolean showScheduleButton, final boolean showRecalcButton, final CommandFactorySupport commandFactorySupport, 
            final ExtendedUndoManager undoManager, final UndoableEditSupport undoSupport) {
        m_commandFactorySupport = commandFactorySupport;
        // Cache and localizer both come from the command factory support, so that object must be
        // fully set up before the toolbar is built.
        m_cache = m_commandFactorySupport.getCalendarCache();
        m_isIndividualCalendar = isIndividualCalendar;
        m_showGraphicalTextual = showGraphicalTextual;
        m_showStatisticCombo = showStatisticCombo;
        m_showFilterButton = showFilterButton;
        m_showSortButton = showSortButton;
        m_showScheduleButton = showScheduleButton;
        m_showRecalcButton = showRecalcButton;
        m_undoSupport = undoSupport;
        m_undoManager = undoManager;
        m_localizer = m_commandFactorySupport.getFormManager().getLocalizer();
        // Every tooltip and label text in this class is looked up in this bundle through the
        // localizer.
        m_fsBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        // One-pixel empty padding shared by both rows.
        final Border padding = BorderFactory.createEmptyBorder(1, 1, 1, 1);        
        m_topToolbar = new MyToolBar();
        m_topToolbar.setBackground(ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR);
        m_topToolbar.setFloatable(false);
        m_topToolbar.setBorder(padding);

        m_bottomToolbar = new MyToolBar();
        m_bottomToolbar.setBackground(ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR);
        // A one-pixel matte line on the bottom edge of the lower row, combined with the padding,
        // separates the toolbar from the calendar below it.
        final Border toolbarDivide = BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.ToolbarBorder);
        m_bottomToolbar.setBorder(BorderFactory.createCompoundBorder(toolbarDivide, padding));
        m_bottomToolbar.setFloatable(false);

        // Vertical BoxLayout stacks the top row above the bottom row in the order they are added.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(m_topToolbar);
        this.add(m_bottomToolbar);
    }

    /**
     * Keeps the height from super but reports a width of 10, so a surrounding layout can shrink
     * the toolbar horizontally below the width of its contents.
     */
    public Dimension getMinimumSize() {
        final Dimension minimumSize = super.getMinimumSize();
        if (minimumSize != null) {
            minimumSize.width = 10;
        }
        return minimumSize;
    }

    /**
     * Entry point that builds every widget and then aligns the view selector with viewMode; each
     * call adds another complete set of widgets, so it belongs once in setup.
     */
    public void initSettings(final int viewMode) {
        initButtons();
        setupViewButtons(viewMode);
    }

    /**
     * Maps the view mode to a view-combo index matching the viewTypes order: -2 gives 0, -1 gives
     * 1 and -3 gives 2. It also sets the paint toggle's visibility and, when the recalc button
     * exists, enables it only outside org mode in modes -1 and -3 and disables it in -2.
     */
    private void setupViewButtons(final int viewMode) {
        if (m_showGraphicalTextual) {
            Icon buttonIcon = null;
            String tooltip = "";
            // Starts at the first combo entry; only the -1 and -3 cases move it.
            int index = 0; // default textual
            switch (viewMode) {
                case -2: {                    
                    buttonIcon = ImageFactory.getIcon("uif/images/buttons/View_Text.gif");
                    tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_TEXTUALVIEW");
                    // In mode -2 (the textual-view entry) continuous painting is hidden and
                    // recalculation is disabled.
                    m_buttonPaintModeContinuous.setVisible(false);
                    if (m_showRecalcButton) {
                        m_buttonRecalc.setEnabled(false);
                    }
                    break;
                }
                case -1: {
                    buttonIcon = ImageFactory.getIcon("uif/images/buttons/View_Graphical.gif");
                    tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_GRAPHICALVIEW");
                    index = 1;                    
                    m_buttonPaintModeContinuous.setVisible(true);
                    if (m_showRecalcButton) {
                        // Recalculation is never available in org mode, whichever view is shown.
                        if (m_cache.isInOrgMode()) {
                            m_buttonRecalc.setEnabled(false);
                        } else {
                            m_buttonRecalc.setEnabled(true);
                        }
                    }
                    break;
                }
                case -3: {
                    buttonIcon = ImageFactory.getIcon("uif/images/buttons/View_FishEye.gif");
                    tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_FISHEYEVIEW");
                    index = 2;
                    // In mode -3 the paint toggle is shown only while the cache reports that the
                    // view is not zoomed out.
                    if (m_cache.isFishEyeZoomedOut()) {
                        m_buttonPaintModeContinuous.setVisible(false);
                    }
                    else {
                        m_buttonPaintModeContinuous.setVisible(true);
                    }
                    if (m_showRecalcButton) {
                        if (m_cache.isInOrgMode()) {
                            m_buttonRecalc.setEnabled(false);
                        } else {
                            m_buttonRecalc.setEnabled(true);
                        }
                    }
                    break;
                }
            }
            
            // A mode other than -1, -2 or -3 leaves buttonIcon null, so the combo keeps its
            // previous icon, index and tooltip.
            if (buttonIcon != null) {
                m_comboCalanderView.setButtonIcon(buttonIcon);
                m_comboCalanderView.setIndex(index);
                m_comboCalanderView.setToolTipText(tooltip);
            }
        }
    }

    /**
     * Lets each FSAction recompute its own enabled state; the lock and unlock buttons follow their
     * actions.
     */
    private void updateToolbarButtons() {
        for (int i = 0; i < m_listFSActions.size(); i++) {
            (m_listFSActions.get(i)).updateEnabledState();
        }
    }

    /**
     * Releases each FSAction created in initButtons; the toolbar should not be used afterwards.
     */
    public void dispose() {
        for (final FSAction action : m_listFSActions) {
            action.dispose();
        }
    }

    /**
     * Full refresh after a view or data change. It runs action states, view combo, sort icon,
     * statistic combo and publish buttons in that order, then sets the employee-related buttons
     * and finally hides widgets for the simplified calendar, so those setVisible(false) calls come
     * after every other step.
     */
    public void updateToolbarButtons(final int viewMode, final int zoomMode) {
        updateToolbarButtons();
        setupViewButtons(viewMode);
        setupSortComboButtonIcon();
        updateStatisticCombo(viewMode, zoomMode);
        setupPublishButtons();

        // The employee-header button exists only on a group calendar; it is enabled only while the
        // cache shows an employee in the grid.
        if (m_btnEmployeeRowHeaders != null) {
            if (m_cache.hasEmployeeShownInGrid()) {
                m_btnEmployeeRowHeaders.setEnabled(true);
            }
            else {
                m_btnEmployeeRowHeaders.setEnabled(false);
            }
        }
        
        // Employee filtering is offered only outside org mode and only for a skilled scheduling
        // period.
        if(!m_cache.isInOrgMode() && m_cache.isSkilledSP()){
            m_buttonEmpFilter.setEnabled(true);
        }else{
            m_buttonEmpFilter.setEnabled(false);
        }
        
        //hide some buttons in simplified calendar mode
        showSimplifiedCalendar();      
    }

    /**
     * The queue combo is rebuilt first because the create-options list built next is filtered by
     * the selected queue; performCreateTypeComboClick then reloads the options and notifies
     * listeners of the current type and choice.
     */
    public void updateAfterCampaignChange(final int viewMode, final int zoomMode) {
        populateQueueCombo();
        updateToolbarButtons();
        performCreateTypeComboClick();
        if (m_showScheduleButton) {
            setupScheduleButtons();
        }
        if (m_showRecalcButton) {
            setupRecalcButton();
        }
        if (m_showStatisticCombo) {
            setupStatisticOptions();
        }
    }

    /**
     * Returns the integer value of the selected event-type item, for example 8 for the
     * custom-shift entry, or -1 when nothing is selected.
     */
    public int getSelectedCreateType() {
        final IntegerComboItem selectedItem = (IntegerComboItem)m_comboCreateType.getSelectedItem();
        return selectedItem == null ? -1 : selectedItem.getIntValue();
    }

    /**
     * Shift and activity items are unwrapped to their Shift or Activity; duration items, the
     * picker item and anything else are returned unchanged, and null is returned when nothing is
     * selected.
     */
    public Object getSelectedCreateExtraInfo() {
        final Object selectedItem = m_comboModelCreateOptions.getSelectedItem();
        if (selectedItem instanceof ShiftComboItem) {
            return ((ShiftComboItem)selectedItem).getShift();
        }
        else if (selectedItem instanceof ActivityComboItem) {
            return ((ActivityComboItem)selectedItem).getActivity();
        }
        else if (selectedItem instanceof ShiftDurationComboItem) {
            return selectedItem;
        }
        else if (selectedItem instanceof ShiftDurationPickerComboItem) {
            return selectedItem;
        }
        return selectedItem;
    }

    /**
     * Creates each widget and adds it to a row. The order of the add calls is the left-to-right
     * order on screen, and MyToolBar inserts a spacer before most of them.
     */
    private void initButtons() {
        if (m_showStatisticCombo) {
            synchronized(m_comboStatisticOptionsLock) {
                // Created with an empty list and a fixed button icon; setupStatisticOptions fills
                // in the real items right after the combo is added.
                m_comboStatisticOptions = new MyIconComboBox2
                    (ImageFactory.getIcon("uif/images/buttons/add_servicerow.gif"),   
                            "not used", new Object[0], ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);
            }
            
            m_comboStatesLabel = new JLabel(m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_STATISTICS"));
            m_topToolbar.add(m_comboStatesLabel);
            m_topToolbar.add(m_comboStatisticOptions);
            // Needs m_comboStatisticOptions to be assigned already, because it replaces that
            // combo's items and attaches its listener.
            setupStatisticOptions();
        }
        if (m_showRecalcButton) {
            m_buttonRecalc = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Refresh_ServiceLevels.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_RECALC"));
            m_buttonRecalc.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Refresh_ServiceLevels_Disab.gif"));
            m_topToolbar.add(m_buttonRecalc);
            m_buttonRecalc.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireRecalc();
                }
            });
        }
        if (m_showScheduleButton) {
            m_buttonAnalyze = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Analyze.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_ANALYZE"));
            m_buttonAnalyze.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Analyze_Disabled.gif"));
            m_topToolbar.add(m_buttonAnalyze);
            m_buttonAnalyze.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireAnalyze();
                }
            });
            m_buttonSchedule = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Schedule.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_SCHEDULE"));
            m_buttonSchedule.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Schedule_Disabled.gif"));
            m_topToolbar.add(m_buttonSchedule);
            m_buttonSchedule.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireSchedule();
                }
            });

    	    // The LQF toggle exists only with the ops license; setupScheduleButtons checks the
    	    // same license before touching it, because the field stays null otherwise.
    	    if(m_cache.hasOpsLicense())
    	    {
    	        m_buttonLQF = new ToolbarToggleButton(ImageFactory.getIcon("uif/images/buttons/linked_queue_forec_off.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_LQF"));
    	        m_buttonLQF.setSelectedIcon(ImageFactory.getIcon("uif/images/buttons/linked_queue_forec_on.gif"));
    	        m_buttonLQF.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/linked_queue_forec_disabled.gif"));
                m_topToolbar.add(m_buttonLQF);
                m_buttonLQF.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // The cache owns the LQF state, so after toggling it the button is set
                        // from the cache rather than keeping Swing's own toggle state.
                        m_cache.toggleLQF();
                        m_buttonLQF.setSelected(m_cache.isEnableLQF());
                    }
                });
    	    }
        }

        // A separator follows the schedule group only on a group calendar.
        if (!m_isIndividualCalendar) {
            m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));
        }

        if (m_showFilterButton) {
            m_buttonFilter = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Filter.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_FILTER"));
            m_buttonFilter.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Filter_Disabled.gif"));
            m_topToolbar.add(m_buttonFilter);
            m_buttonFilter.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireFilter();
                }
            });
            
            // This button gets no disabled icon; updateToolbarButtons enables it only outside org
            // mode for a skilled scheduling period.
            m_buttonEmpFilter = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/emp_suggestor.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_EMP_FILTER"));
            m_topToolbar.add(m_buttonEmpFilter);
            m_buttonEmpFilter.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireEmpFilter();
                }
            });
        }

        if (m_showSortButton) {
            // Sort values run from -1 to -7 in array order; setupSortComboButtonIcon relies on
            // this and computes the index as -sortType - 1, so -1 maps to 0 and -7 maps to 6.
            final IntegerComboItem sortTypes[] = {
                    new IntegerComboItem(-1, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_NONE")),
                    new IntegerComboItem(-2, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_STARTSHIFT")),
                    new IntegerComboItem(-3, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_ENDSHIFT")),
                    new IntegerComboItem(-4, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_LENGTHSHIFT")),
                    new IntegerComboItem(-5, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_TYPESHIFT")),
                    new IntegerComboItem(-6, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_EVENT")),
                    new IntegerComboItem(-7, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_WORKPATTERN"))
            };
            m_comboSort =  new ButtonIconComboBox
                ("test", ImageFactory.getIcon("uif/images/buttons/Sort none.gif"), sortTypes, ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);

            m_comboSort.setOpaque(false);
            m_topToolbar.add(new JLabel(m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORT_BY")));
            m_topToolbar.add(m_comboSort);
            // Choosing an entry sends the sort request, refreshes the icon and then returns to the
            // first page: the first visible employee goes back to 0, the panel gets that page's
            // employee IDs and its page combo is reset.
            m_comboSort.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    final IntegerComboItem selectedItem = (IntegerComboItem)m_comboSort.getSelectedItem();
                    fireSort(selectedItem.getIntValue());
                    setupSortComboButtonIcon();                    
                    // now change page to 1.
                    m_cache.setFirstEmployeeToView(0);
                    m_cache.getCalendarAppletPanel().setAgentsToShow(m_cache.getCurrentViewPageEmployeeIDs());
                    m_cache.getCalendarAppletPanel().resetPageCombo();
                }
            });

            // A click on the combo's button part sends toolbar action -7 with info 0, then
            // refreshes the icon and resets paging the same way as a selection does.
            m_comboSort.addButtonIconComboBoxListener(new ButtonIconComboBoxListener() {
                public void buttonClicked() {
                    fireToolbarAction(-7, 0);
                    setupSortComboButtonIcon();                    
                    // now change page to 1.
                    m_cache.setFirstEmployeeToView(0);
                    m_cache.getCalendarAppletPanel().setAgentsToShow(m_cache.getCurrentViewPageEmployeeIDs());
                    m_cache.getCalendarAppletPanel().resetPageCombo();
                }
            });


            setupSortComboButtonIcon();
        }

        if (m_showGraphicalTextual) {
            // Entry order must match the indices in setupViewButtons; the individual calendar
            // offers only the first two entries.
            IntegerComboItem viewTypes[] = {
                    new IntegerComboItem(-2, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_VIEWCOMBO_TEXTUALVIEW")),
                    new IntegerComboItem(-1, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_VIEWCOMBO_GRAPHICALVIEW")),
                    new IntegerComboItem(-3, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_VIEWCOMBO_FISHEYEVIEW")),
            };
            if (m_isIndividualCalendar) {
                viewTypes = new IntegerComboItem[] {
                        new IntegerComboItem(-2, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_VIEWCOMBO_TEXTUALVIEW")),
                        new IntegerComboItem(-1, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_VIEWCOMBO_GRAPHICALVIEW")),                        
                };
            }

            m_comboCalanderView = new ButtonIconComboBox
                ("View", ImageFactory.getIcon("uif/images/buttons/View_Text.gif"), viewTypes, ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);
            m_topToolbar.add(m_comboCalanderView);

            // A new view selection first notifies listeners, then updates the combo's icon,
            // tooltip and index for that mode.
            m_comboCalanderView.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    final IntegerComboItem selectedItem = (IntegerComboItem)m_comboCalanderView.getSelectedItem();

                    fireSetViewMode(selectedItem.getIntValue());
                    setupViewButtons(selectedItem.getIntValue());
                }
            });
        }

        // Legend toggle sends action -16; its selected state uses the image named for the disabled
        // look.
        m_buttonLegend = new ToolbarToggleButton(ImageFactory.getIcon("uif/images/buttons/Legend.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_LEGEND"));
        m_buttonLegend.setSelectedIcon(ImageFactory.getIcon("uif/images/buttons/Legend_Disabled.gif"));

        m_buttonLegend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                fireToolbarAction(-16,0);
            }
        });
        m_topToolbar.add(m_buttonLegend);

        m_buttonConflict = new ToolbarToggleButton(ImageFactory.getIcon("uif/images/buttons/conflict.gif"), 
                m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_CONFLICT"));
        m_buttonConflict.setSelectedIcon(ImageFactory.getIcon("uif/images/buttons/conflict_disabled.gif"));
        m_buttonConflict.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                fireToolbarAction(-25,0);
            }
        });
        // The conflict toggle is shown selected when conflict checking is off in the cache;
        // updateConflictWarningsButtonState applies the same inverted rule later.
        m_buttonConflict.setSelected(! m_cache.isConflictEnabled());
        
        m_topToolbar.add(m_buttonConflict);
        m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));

        m_buttonUndo = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Undo.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_UNDO"));
        m_buttonUndo.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Undo_Disabled.gif"));

        // Undoes one edit and then refreshes the button from canUndo; when nothing can be undone,
        // the exception is logged and the button state is left as it was.
        m_buttonUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                try {
                    m_undoManager.undo();
                    refreshUndoRedo();
                }
                catch (final CannotUndoException cue) {
                    LogUtil.log("Nothing to undo. Ignore the action");
                }
            }
        });
        m_topToolbar.add(m_buttonUndo);
        m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));

        // The publish, unpublish and revert buttons send actions -13, -14 and -15;
        // setupPublishButtons decides later whether they are enabled.
        if (!m_isIndividualCalendar) {
            m_buttonPublish = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Publish.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_PUBLISH"));
            m_buttonPublish.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Publish_Disabled.gif"));
            m_topToolbar.add(m_buttonPublish);
            m_buttonPublish.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireToolbarAction(-13, 0);
                }
            });
            m_buttonUnpublish = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Unpublish.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_UNPUBLISH"));
            m_buttonUnpublish.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Unpublish_Disabled.gif"));
            m_topToolbar.add(m_buttonUnpublish);
            m_buttonUnpublish.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireToolbarAction(-14, 0);
                }
            });
            m_buttonRevertToPublished = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/RevertToPublished.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_REVERTTOPUBLISHED"));
            m_buttonRevertToPublished.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/RevertToPublished_Disabled.gif"));
            m_topToolbar.add(m_buttonRevertToPublished);
            m_buttonRevertToPublished.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireToolbarAction(-15, 0);
                }
            });

            m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));
        }

        // Lock and unlock are FSAction-backed, with command factories built on the shared support;
        // their enabled state comes from updateToolbarButtons rather than from setup code here.
        final FSAction actionLock = new FSAction(null, ImageFactory.getIcon("uif/images/buttons/Lock.gif"), new LockEventsCommandFactory(m_commandFactorySupport), m_undoSupport);
        m_listFSActions.add(actionLock);
        m_buttonLock = new ToolbarButton(actionLock, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_LOCK"));
        m_buttonLock.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Lock_Disabled.gif"));
        m_topToolbar.add(m_buttonLock);

        final FSAction actionUnlock = new FSAction(null, ImageFactory.getIcon("uif/images/buttons/Unlock.gif"), new UnlockEventsCommandFactory(m_commandFactorySupport), m_undoSupport);
        m_listFSActions.add(actionUnlock);
        m_buttonUnlock = new ToolbarButton(actionUnlock, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_UNLOCK"));
        m_buttonUnlock.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Unlock_Disabled.gif"));
        m_topToolbar.add(m_buttonUnlock);

        // The separator after lock and unlock is left out in simplified mode, because
        // showSimplifiedCalendar hides the buttons on both sides of it.
        if(m_cache.isSimplifiedCalendar() == false) {
            //Hide this for the simplified calendar.
            m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));
        }
        
        // The FTE calculator shares the recalc flag, and setupRecalcButton enables or disables
        // both buttons together.
        if (m_showRecalcButton) {
            m_buttonFTECalc = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Staffing_Calculator.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_FTECALC"));
            m_buttonFTECalc.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Staffing_Calculator_Disab.gif"));
            m_topToolbar.add(m_buttonFTECalc);
            m_buttonFTECalc.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireFTECalc();
                }
            });
        }

        if (!m_isIndividualCalendar) {
            m_buttonImportOutsourcer = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Import.gif"), 
                    m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_IMPORTOUTSOURCER"));
            m_buttonImportOutsourcer.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Import_Disabled.gif"));

            m_buttonImportOutsourcer.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    fireToolbarAction(-20, 0);
                }
            });
            m_topToolbar.add(m_buttonImportOutsourcer);

            // The lessons button's tooltip and info value depend on the licenses: e-learning only
            // gives -2, coaching only gives -3, and both or neither gives -1. Every variant sends
            // action -21.
            if (m_cache.hasELearningLicense() && !m_cache.hasCoachingLicense()) {
                m_buttonViewLessons = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Viewtraining.gif"), 
                          m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_VIEWLEARNING"));
                m_buttonViewLessons.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        fireToolbarAction(-21, -2);
                    }
                });
            } else if(m_cache.hasCoachingLicense() && !m_cache.hasELearningLicense()) {
                m_buttonViewLessons = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Viewtraining.gif"), 
                         m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_VIEWCOACHING"));
                m_buttonViewLessons.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        fireToolbarAction(-21, -3);
                    }
                });
            } else {
                m_buttonViewLessons = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/Viewtraining.gif"), 
                        m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_VIEWTRAINING"));
                m_buttonViewLessons.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        fireToolbarAction(-21, -1);
                    }
                });
            }
            m_buttonViewLessons.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Viewtraining_Disabled.gif"));

            m_topToolbar.add(m_buttonViewLessons);
        }

        if (!m_isIndividualCalendar) {
            m_topToolbar.add(new JSeparator(SwingConstants.VERTICAL));
            m_btnEmployeeRowHeaders = new ToolbarButton(ImageFactory.getIcon("uif/images/buttons/org_selector.gif"), m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_EMPLOYEEHEADERS"));
            m_btnEmployeeRowHeaders.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    fireToolbarAction(-23, 0);
                }
            });
            m_topToolbar.add(m_btnEmployeeRowHeaders);
        }
        
        // populateQueueCombo creates m_comboQueueFilter on its first call, so it has to run before
        // the combo is added to the bottom row.
        populateQueueCombo();

        m_bottomToolbar.add(new JLabel(m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_QUEUE")));
        m_bottomToolbar.add(m_comboQueueFilter);

        // Adds the event-type label, the type combo and the options combo to the bottom row,
        // before the paint toggle.
        initCreateTypeAndInstanceComboBoxes();
        m_buttonPaintModeContinuous = new ToolbarToggleButton(ImageFactory.getIcon("uif/images/buttons/Create_Deselected.gif"), 
                false, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_PAINT_CONTINUOUS"));
        m_buttonPaintModeContinuous.setSelectedIcon(ImageFactory.getIcon("uif/images/buttons/Create_Selected.gif"));
        m_buttonPaintModeContinuous.setDisabledIcon(ImageFactory.getIcon("uif/images/buttons/Create_Disabled.gif"));
        m_buttonPaintModeContinuous.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // Selected means edit mode 1 and unselected means 0. Listeners are told first,
                // then editModeChanged applies the matching selected and enabled state to the
                // button.
                int newEditMode;
                if (m_buttonPaintModeContinuous.isSelected()) {
                    newEditMode = 1;
                }
                else {
                    newEditMode = 0;
                }

                fireSetEditMode(newEditMode);

                editModeChanged(newEditMode);
            }
        });
        m_bottomToolbar.add(m_buttonPaintModeContinuous);

        // Glue at the end of each row keeps the widgets packed to the left.
        m_topToolbar.add(Box.createHorizontalGlue());
        m_bottomToolbar.add(Box.createHorizontalGlue());

        // Sets the initial enabled state from whether a scheduling period exists and whether the
        // cache is in org mode.
        setupScheduleButtons();
        setupRecalcButton();
        
    }

    /**
     * Group calendars start on the first type entry, the shift type. Individual calendars copy
     * both combo selections from the toolbar held by the cache's applet panel, so that toolbar
     * must already be initialised.
     */
    private void initCreateTypeAndInstanceComboBoxes() {
        initCreateTypeComboBox();
        final OptionList options = initCreateOptionsComboBox();

        if (!m_isIndividualCalendar) {
            m_comboCreateType.setSelectedIndex(0);
        }
        else {
            // in individual calendar, the 2 combos will have the same options as the group schedule 
            // it is expected that the group calendar is drawn before the individual calendar.
            m_comboCreateType.setSelectedIndex(getGroupViewToolBar().m_comboCreateType.getSelectedIndex());
            m_comboModelCreateOptions.setSelectedItem(getGroupViewToolBar().m_comboModelCreateOptions.getSelectedItem());

        }

        m_bottomToolbar.add(new JLabel(m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENT_TYPE")));
        m_bottomToolbar.add(m_comboCreateType);
        m_bottomToolbar.add(options);
    }

    /**
     * Type values in display order are 0, 8, 1, 3, 4, 5 and 6; value 2 is not offered here,
     * although setupCreateOptionsCombo and performCreateTypeComboClick also handle it.
     */
    private void initCreateTypeComboBox() {
        final Object types[] = 
            {   
                    new IntegerComboItem(0, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_SHIFT")),
                    new IntegerComboItem(8, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_CUSTOM_SHIFT")),
                    new IntegerComboItem(1, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_SHIFTEVENT")),
                    new IntegerComboItem(3, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_ANYTIMECALENDAR")),
                    new IntegerComboItem(4, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_TIMEOFF")),
                    new IntegerComboItem(5, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_UNAVAILABILITY")),      
                    new IntegerComboItem(6, m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_EVENTCOMBO_RECURRINGUNAVAILABILITY")),
            };

        m_comboCreateType = new OptionList("test", types,ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);
        m_comboCreateType.setOpaque(false);

        // Every type change rebuilds the create options and notifies the create-parameter and
        // toolbar listeners.
        m_comboCreateType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                performCreateTypeComboClick();
            }
        });
    }

    private OptionList initCreateOptionsComboBox() {
        // The model sorts by the user's locale; entries that must keep a fixed position are added
        // with addElementWithoutSorting.
        m_comboModelCreateOptions = new SortedComboModel(m_commandFactorySupport.getFormManager().getUserLocale());
        OptionList comboCreateOptions = new OptionList("test", m_comboModelCreateOptions, 
                ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);
        comboCreateOptions.setOpaque(false);
        comboCreateOptions.setRenderer(new ComboItemCellRenderer());
        // Turns the chosen option into notifications. A duration item sends its shift and
        // duration; the picker item sends the whole model and stops; an activity item sends its
        // activity ID; anything else sends a null activity ID. Every path except the picker first
        // sends extraInfoChanged.
        comboCreateOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final Object selectedItem = m_comboModelCreateOptions.getSelectedItem();
                Object extraInfo = null;
                ID activityID = null;
                Shift shift = null;
                int duration = 0;

                if (selectedItem instanceof ShiftDurationComboItem) {
                    final ShiftDurationComboItem shiftDurationComboItem = (ShiftDurationComboItem)selectedItem;
                    extraInfo = shiftDurationComboItem;
                    shift = shiftDurationComboItem.getShift();
                    duration = shiftDurationComboItem.getDuration();
                    // The picker exists only after a list offered no shifts; it records the last
                    // concrete shift-duration choice.
                    if (m_shiftDurationPickerComboItem != null) {
                        m_shiftDurationPickerComboItem.setLastSelectedItem(selectedItem);
                    }
                }
                else if (selectedItem instanceof ShiftDurationPickerComboItem) {
                    // The picker hands the whole model and the cache to listeners and returns
                    // early, so no extraInfoChanged or activity event is sent for it.
                    fireSetCreateShiftAndDuration(m_comboModelCreateOptions);
                    return;
                }
                else if (selectedItem instanceof ActivityComboItem) {
                    final ActivityComboItem activityComboItem = (ActivityComboItem)selectedItem;
                    extraInfo =activityComboItem == null ? 
                            null : 
                                activityComboItem.getActivity();
                    activityID = activityComboItem == null ?
                            null :
                                activityComboItem.getActivity().getID();
                }

                // Listeners get the extra info first: the duration item, the Activity, or null for
                // any other item.
                fireExtraInfoChanged(extraInfo);

                // A shift is set only on the duration path; every other path, including an
                // unrecognised item, sends setCreateActivityID with a possibly null ID.
                if (shift != null) {
                    fireSetCreateShiftAndDuration(shift, duration);
                }
                else {
                    fireSetCreateActivityID(activityID);
                }
            }
        });
        return comboCreateOptions;
    }

    /**
     * Resolves the toolbar owned by the cache's applet panel; an individual calendar copies its
     * create selections from it.
     */
    private EventTableToolbar getGroupViewToolBar() {
        return m_cache.getCalendarAppletPanel().getToolbar();
    }

    /**
     * Rebuilds the queue list. For a skilled period, every media except project media becomes
     * either one entry for its single queue or a combined entry followed by its queues. These
     * groups are ordered by key through a TreeSet, and a top combined entry comes first unless
     * exactly one media remains. The stored queue or media ID picks the selection.
     */
    public void populateQueueCombo() {
        synchronized(m_comboQueueFilterLock) {
            m_delayPerformQueueSelection = true;
            
            // Two spaces indent entries below the top combined entry, and four indent queues below
            // a media combined entry; the indent is dropped for single-queue media when only one
            // media remains.
            String indent = "  ";
            boolean isCombined = true;

            // Stored by storeSelectedQueueAneMediaToUserProfile; at most one of them is non-empty,
            // and they are matched below by comparing ID strings case-insensitively.
            String previousSelectedMedia = m_cache.getUserProperty("FS_WEB_SELECTED_MEDIA");
            String previousSelectedQueue = m_cache.getUserProperty("FS_WEB_SELECTED_QUEUE");
            int selectedIndex = 0;
            String selectedKey = "";
            final HashMap<String,ObjectComboItem[]> nameComboListMap = new HashMap<String,ObjectComboItem[]>();

            // With no scheduling period, the list holds only the top combined entry.
            if (m_cache.getSchedulingPeriod() != null) {
                Map<Media, List<Queue>> filteredMediaToQueues = new HashMap<Media,List<Queue>>(m_cache.getMediaToQueueMap());
                // Works on a copy so that removing project media does not change the cache's own
                // map.
                filteredMediaToQueues.remove(m_cache.getMediaMap().get(Media.MEDIA_ID_PROJECT));

                if (m_cache.isSkilledSP()) {
                    // With one media left, its entries already cover everything, so the top
                    // combined entry is left out.
                    if (filteredMediaToQueues.size() == 1) {//only 1 media so don't need the 'combined' option
                        isCombined = false;
                    }
                    int i;

                    for(Map.Entry<Media, List<Queue>> mediaToQList : filteredMediaToQueues.entrySet()) {
                        final List<Queue> qList = mediaToQList.getValue();
                        // Single-queue media is keyed by the queue name; when its ID matches the
                        // stored queue, that name becomes the selection key.
                        if(qList.size() == 1){ //only 1 queue so show single line entry
                            if (filteredMediaToQueues.size() == 1) {
                                indent = "";
                            }
                            final Queue q = qList.get(0);
                            nameComboListMap.put(q.getName(),
                                    new ObjectComboItem[] {
                                            new ObjectComboItem<NullablePair<ID, ID>>(
                                                    new NullablePair<ID, ID>(q.getMediaID(), q.getID()),indent + q.getName())
                                    });
                            if(q.getID().toString().equalsIgnoreCase(previousSelectedQueue)) {
                                selectedKey = q.getName();
                            }
                        }else{ //several queues, so create media-combined option, followed by each Q
                            final String combinedMediaString = m_localizer.i18n(m_fsBundle, "COMBINED_PARAM", mediaToQList.getKey().getName());
                            // One slot for the media combined entry plus one per queue; the
                            // combined entry carries the media ID and a null queue ID.
                            final ObjectComboItem[] items = new ObjectComboItem[mediaToQList.getValue().size()+1];
                            i = 0;
                            items[i++] = new ObjectComboItem<NullablePair<ID, ID>>(new NullablePair<ID, ID>(mediaToQList.getKey().getID(), null),indent + combinedMediaString);
                            if(mediaToQList.getKey().getID().toString().equalsIgnoreCase(previousSelectedMedia)) {
                                selectedKey = combinedMediaString;
                            }
                            for(final Queue q : mediaToQList.getValue()) {                                
                                items[i++] = new ObjectComboItem<NullablePair<ID, ID>>(new NullablePair<ID, ID>(q.getMediaID(), q.getID()),indent+indent + q.getName());
                                if(q.getID().toString().equalsIgnoreCase(previousSelectedQueue)) {
                                    selectedKey = q.getName();
                                }
                            }
                            // Sorts only the queue entries, from index 1 up to i, so the media
                            // combined entry stays first in its group.
                            Arrays.sort(items, 1,i,new Comparator<ObjectComboItem>() {
                               public int compare(ObjectComboItem o1, ObjectComboItem o2) {
                                   return o1.getDisplayString().compareTo(o2.getDisplayString());
                               } 
                            });
                            nameComboListMap.put(combinedMediaString, 
                                    items);
                        }
                    }
                }
            }
            // TreeSet orders the group keys alphabetically; two media groups with the same key
            // overwrite each other in the HashMap before this point.
            final SortedSet<String> keys = new TreeSet<String>(nameComboListMap.keySet());
            final ArrayList<ObjectComboItem<NullablePair<ID, ID>>> itemList = new ArrayList<ObjectComboItem<NullablePair<ID, ID>>>();
            boolean isSelectedIndexFound = false;
            int i = 0;
            // The top combined entry (both IDs null) sits at index 0 and is selected when no
            // stored ID matched, because selectedKey is then still "".
            if (isCombined) {
                itemList.add(new ObjectComboItem(new NullablePair<ID, ID>(null, null),m_localizer.i18n(m_fsBundle, "SCHEDULINGPERIOD_COMBINED")));
                if(selectedKey.equals("")) {
                    selectedIndex = i;
                    isSelectedIndexFound = true;
                }
                i++;
            }
            for(final String key : keys) {
                final ObjectComboItem[] items = nameComboListMap.get(key);
                for (final ObjectComboItem item : items) {
                    itemList.add(item);
                    // Until the top entry is chosen, each item whose display text contains
                    // selectedKey moves selectedIndex there, so the last match wins. Example: key
                    // "Sales" with items "  Combined", "    Sales" and "    Sales East" gives
                    // index 2 when the top entry is absent.
                    if (!isSelectedIndexFound && item.getDisplayString().contains(selectedKey)) {
                        selectedIndex = i;
                    }
                    i++;
                }
            }
            final ObjectComboItem[] queueOptions = itemList.toArray(new ObjectComboItem[0]);
            // The first call creates the combo disabled, selects the entry and only then attaches
            // the listener, so the initial selection sends no queue event. Later calls refill the
            // existing combo.
            if (m_comboQueueFilter == null) {
                m_comboQueueFilter = new OptionList("QueueFilter", queueOptions, ColorFactory.CALENDARVIEW_UPPERTOOLBAR_BACKGROUND_COLOR, 2,3,2,1,2);
                m_comboQueueFilter.setEnabled(false);
                m_comboQueueFilter.setSelectedIndex(selectedIndex);
                m_comboQueueFilter.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        // The listener acts only while the combo is enabled; rebuild code disables
                        // the combo to keep its own item changes from triggering a full statistics
                        // reset.
                        if(m_comboQueueFilter.isEnabled()) {
                            performQueueSelection(true);
                        }
                    }
                });
            }else{
                resetQueueComboWhenSwitchSP(selectedIndex,queueOptions);
            }
            m_comboQueueFilter.setOpaque(false);
            // A list with one entry or none offers no real choice, so the combo is enabled only
            // with two or more items.
            if (m_comboQueueFilter.getItemCount() > 1) {
                m_comboQueueFilter.setEnabled(true);
            }
            else {
                m_comboQueueFilter.setEnabled(false);
            }
            // Tells the cache the queue list is ready; the delay flag is cleared last, still under
            // the lock.
            m_cache.setQueueComboPopulated();
            m_delayPerformQueueSelection = false;
        }
    }

    /**
     * Runs with the combo disabled so that removing, refilling and reselecting items is ignored by
     * the listener. It then runs one performQueueSelection(false), which refreshes create options
     * and stores the selection without resetting statistics. The caller may disable the combo
     * again if it has fewer than two items.
     */
    private void resetQueueComboWhenSwitchSP(final int selectedIndex, final ObjectComboItem[] queueOptions) {
        m_comboQueueFilter.setEnabled(false);
        m_comboQueueFilter.removeAllItems();
        m_comboQueueFilter.setListValues(queueOptions);
        m_comboQueueFilter.setSelectedIndex(selectedIndex);
        m_comboQueueFilter.setEnabled(true);
        performQueueSelection(false);
    }
    
    /**
     * Safe to call before initButtons; it does nothing while the combo does not exist yet.
     */
    public void clearQueueFilterCombo() {
        synchronized(m_comboQueueFilterLock) {
            if (m_comboQueueFilter != null) {
                m_comboQueueFilter.removeAllItems();
            }
        }
    }

    /**
     * Reads the field under the queue lock; the combo may still be null before initButtons has
     * run.
     */
    public OptionList getQueueFilterCombo() {
        synchronized(m_comboQueueFilterLock) {
            return m_comboQueueFilter;
        }
    }
    
    /**
     * Returns the queue combo without taking its lock.
     */
    public OptionList getQueueFilterComboNoLock() {
        return m_comboQueueFilter;
    }

    /**
     * The icon comes from the cache: type -1 shows the unsorted icon, otherwise direction 1 shows
     * the up arrow and any other value shows the down arrow, both with the same tooltip. The combo
     * index is -sortType - 1, so sort type -3 selects index 2.
     */
    private void setupSortComboButtonIcon() {
        if (m_showSortButton) {
            final int sortType = m_cache.getSortType();
            String tooltip = "";
            Icon buttonIcon;
            if (sortType == -1) {
                buttonIcon = ImageFactory.getIcon("uif/images/buttons/Sort none.gif");
                tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_UNSORTED");
            }
            else {
                final int sortDirection = m_cache.getSortDirection();
                if (sortDirection == 1) {
                    buttonIcon = ImageFactory.getIcon("uif/images/buttons/Sort_Up.gif");
                    tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_ASCENDING_DESCNEDING");
                }
                else {
                    buttonIcon = ImageFactory.getIcon("uif/images/buttons/Sort_Down.gif");
                    tooltip = m_localizer.i18n(m_fsBundle, "FS_CAL_TOOLBAR_SORTCOMBO_ASCENDING_DESCNEDING");
                }
            }
            m_comboSort.setButtonIcon(buttonIcon);
            m_comboSort.setIndex(-sortType - 1);
            m_comboSort.setToolTipText(tooltip);

            // Clears the tooltip on the combo's AbstractButton children so they show none of their
            // own.
            final Component components[] = m_comboSort.getComponents();
            for (final Component component : components) {
                if( (component instanceof AbstractButton) ) {
                    ((JComponent)component).setToolTipText("");
                }
            }

        }
    }
    
    /**
     * Does nothing in org mode. Otherwise it rebuilds the create options for the new queue and
     * saves the selection. Only a forced call also resets statistics data, reapplies the employee
     * filter and asks the applet panel to refresh.
     */
    private void performQueueSelection(final boolean isForceReloadStatisticsModel) {
        if(m_cache.isInOrgMode()) {
            return;
        }

        setupCreateOptionsCombo();
        
        storeSelectedQueueAneMediaToUserProfile();
        
        if (! isForceReloadStatisticsModel) {
            return;
        }
        
        // Reset service level statistics data.
        if(m_cache.isComplexSP()) {
            // Ribbon arrays are reset only for complex scheduling periods; period data is always
            // reset.
            m_cache.getStatisticsModel().resetAllRibbonArrays();
        }
        m_cache.getStatisticsModel().resetPeriodData();


        // Sets the current employee filter again so the cache applies it to the new queue
        // selection.
        if(m_cache.getEmployeeFilter() != null) {
            m_cache.setEmployeeFilter(m_cache.getEmployeeFilter());
        }

        m_cache.getCalendarAppletPanel().needRefresh();        
    }

	/**
	 * Retrieve current Media and Queue combo values and saves them to user profile
	 */
	private void storeSelectedQueueAneMediaToUserProfile() {
        // A real queue stores its ID and an empty media; a media combined entry stores the media
        // ID and an empty queue; the top combined entry or no selection stores two empty strings.
        String selectedQueue = "";
        String selectedMedia = "";
		synchronized(m_comboQueueFilterLock) {
    		ObjectComboItem selectedObject = (ObjectComboItem) m_comboQueueFilter.getSelectedItem();
    		
    		if(selectedObject != null) {
    			NullablePair<ID, ID> selectedItem = (NullablePair<ID, ID>) selectedObject.getValue();
    			if(selectedItem.getSecond() != null){
    				selectedQueue = selectedItem.getSecond().toString();  
    				selectedMedia = "";
    			}else{
    				selectedQueue = "";
    				if(selectedItem.getFirst() != null ){
    				    selectedMedia = selectedItem.getFirst().toString();
    				}else{
    					selectedMedia = "";
    				}
    			}
    		}
		}
        m_cache.setUserProperty("FS_WEB_SELECTED_QUEUE", selectedQueue);
        m_cache.setUserProperty("FS_WEB_SELECTED_MEDIA", selectedMedia);
	}

    /**
     * Options are rebuilt before anything is read, so the selected item belongs to the new type.
     * Type 0 sends shift and duration, or a null activity for the picker; types 1 to 6 send the
     * activity ID only when an item is selected; 8 sends the activity ID or null; other values
     * send only typeChanged.
     */
    private void performCreateTypeComboClick() {
        setupCreateOptionsCombo();
        final IntegerComboItem integerComboItem = (IntegerComboItem)m_comboCreateType.getSelectedItem();
        final int createType = integerComboItem.getIntValue();
        fireTypeChanged(createType);

        final Object selectedComboObj = m_comboModelCreateOptions.getSelectedItem();
        switch (createType) {
        case 0:
            if (selectedComboObj instanceof ShiftDurationComboItem) {
                final ShiftDurationComboItem shiftDurationComboItem = (ShiftDurationComboItem)selectedComboObj;
                fireSetCreateEventType(createType, shiftDurationComboItem.getShift(), shiftDurationComboItem.getDuration());
            }
            else {
                fireSetCreateEventType(createType, null);
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            // For these types setupCreateOptionsCombo fills the model with ActivityComboItems
            // only, either real ones or the "..." pseudo item, so this cast holds.
            final ActivityComboItem activityComboItem = (ActivityComboItem)selectedComboObj;
            if (activityComboItem != null) {
                fireSetCreateEventType(createType, activityComboItem.getActivity().getID());
            }

            break;
        case 8:
            if (selectedComboObj instanceof ActivityComboItem) {
                final ActivityComboItem customShiftActivityComboItem = (ActivityComboItem)selectedComboObj;
                fireSetCreateEventType(createType, customShiftActivityComboItem.getActivity().getID());
            }
            else {
                fireSetCreateEventType(createType, null);
            }
            break;
        }
    }

    /**
     * Toggles the chosen row under the lock and snapshots every row's state there; the project
     * recalculation and the listener call run after the lock is released. The placeholder item has
     * a null ID and is ignored.
     */
    private void performServiceLevelOptionsClick(final ActionEvent e) {
        Object selectedValue = null;
        SelectableComboItem selectableComboItem = null;
        HashMap<ServiceLevelRowID, Boolean> mapRows = null;
        synchronized (m_comboStatisticOptionsLock) {
            selectedValue = m_comboStatisticOptions.getSelectedItem();
            if (selectedValue != null && (selectedValue instanceof SelectableComboItem) && ((SelectableComboItem)selectedValue).getID() != null) {
                selectableComboItem = (SelectableComboItem)selectedValue;
                selectableComboItem.setSelected( !selectableComboItem.isSelected());
                mapRows = getServiceLevelSelectedList();
            }
        }
        if (selectableComboItem != null) {
            // Project statistics are recalculated when their row is switched on.
            if(selectableComboItem.isSelected() && ((ServiceLevelRowID)selectableComboItem.getID()).getStatisticsType().equals(StatisticsType.STAT_PROJECT)) {
                StatisticsModel.recalculateProjectStatisitcs(m_cache);
            }
            
            fireServiceLevelOptionsChange(mapRows);
        }
    }

    /** 
     * Current Map in use.  Related to service level options. 
     */
    public HashMap<ServiceLevelRowID, Boolean> getServiceLevelSelectedList() {
        // Maps every statistic row ID to its selected flag; with only the placeholder item, the
        // result holds one null key mapped to false.
        HashMap<ServiceLevelRowID, Boolean> mapRows = null;
        synchronized(m_comboStatisticOptionsLock){
            mapRows = new HashMap<ServiceLevelRowID, Boolean>(m_statisticComboItems.length);
            for (int i = 0; i < m_statisticComboItems.length; i++) {
                final ServiceLevelRowID nextRowID = (ServiceLevelRowID)m_statisticComboItems[i].getID();
                Boolean shouldShow = new Boolean(m_statisticComboItems[i].isSelected());
                mapRows.put(nextRowID, shouldShow);
            }
        }
        return mapRows;
    }

    private void updateStatisticCombo(final int viewMode, final int zoomMode) {
        if (m_showStatisticCombo) {
            // && binds tighter than ||. Mode -1 enables the combo only at zoom -1, while mode -3
            // enables it at any zoom, and a scheduling period is always required. Example: view -3
            // with zoom 0 is enabled, view -1 with zoom 0 is not.
            final boolean shouldEnable = (viewMode == -1 && zoomMode == -1 || viewMode == -3)
                && m_cache.getSchedulingPeriod() != null;
            m_comboStatisticOptions.setEnabled(shouldEnable);
            setupStatisticOptions();
        }
    }

    /**
     * Reentrancy guard: a call arriving while a rebuild is in progress returns at once. It is a
     * plain field with no lock, and the finally block clears it even when the rebuild throws.
     */
    private boolean m_alreadyInStatisticSetup = false;
    /**
     * Rebuilds the entries of the Statistic Options combo.
     */
    public void setupStatisticOptions() {
        if (m_alreadyInStatisticSetup) {
            return;
        }
        
        try {
            System.out.println("EventTableToolbar. setupStatisticOptions()...");
            m_alreadyInStatisticSetup = true;
            if (m_showStatisticCombo) {
                synchronized(m_comboStatisticOptionsLock){
                    // The listener is detached before the items are replaced, so filling the list
                    // does not look like a user click toggling a row.
                    if (m_statisticActionListener != null) {
                        m_comboStatisticOptions.removeActionListener(m_statisticActionListener);
                    }
                    // Without a scheduling period the previous item array is kept, and the
                    // placeholder is used if there is none.
                    if (m_cache.getSchedulingPeriod() != null) {

                        // Build up a list of services the user can view.
                        final List<SelectableComboItem> statisticComboItems = new ArrayList<SelectableComboItem>();

                        // Build up statistic rows in the correct order to show them in combo box.
                        final List<StatisticsType> ribbonChoiceTypes = new ArrayList<StatisticsType>();
                        // Standard statistic types are added in their defined order, keeping only
                        // those the cache lets the user view; each row's label comes from the
                        // statistics model.
                        for(final StatisticsType i : StatisticsType.getStandardStatisticsTypes()) {
                            if (ServiceParametersTableModel.canViewDataType(m_cache, i)) {
                                statisticComboItems.add(createStatisticComboItemImpl
                                        (i, null, m_cache.getStatisticsModel().getRibbonName(i, m_localizer, m_fsBundle)));
                                ribbonChoiceTypes.add(i);
                            }
                        }
                        
                        // Create the statistic combo items.
                        m_statisticComboItems = new SelectableComboItem[statisticComboItems.size()];
                        m_statisticComboItems = statisticComboItems.toArray(m_statisticComboItems);
                   }
                    // A single unselected placeholder with a null ID keeps the combo from being
                    // empty; performServiceLevelOptionsClick ignores it because its ID is null.
                    if (m_statisticComboItems == null || m_statisticComboItems.length == 0) {
                        m_statisticComboItems = new SelectableComboItem[1];
                        m_statisticComboItems[0] = new SelectableComboItem(null, "", false);
                    }                
                    m_comboStatisticOptions.setListValues(m_statisticComboItems);
                    // Created once and reused, so the remove and add calls above always refer to
                    // the same listener object.
                    if (m_statisticActionListener == null) {
                        m_statisticActionListener = (new java.awt.event.ActionListener() {
                            public void actionPerformed(final ActionEvent e) {
                                performServiceLevelOptionsClick(e);
                            }
                        });
                    }
                    m_comboStatisticOptions.addActionListener(m_statisticActionListener);
                }
                
                // Runs after the lock is released, so the panel refresh happens without holding
                // the statistic lock.
                refreshServiceLevelTables();
            }
        }finally{
            m_alreadyInStatisticSetup = false;
        }
    }

    private void refreshServiceLevelTables() {
        if (m_cache.getApplet().getCalendarAppletPanel() != null) {
            m_cache.getApplet().getCalendarAppletPanel().refreshServiceLevelTablesForFishEyeView();
        }
    }

    /**
     * Standard rows pass a null media type; the initial check state comes from
     * isStatisticRowVisible on the command factory support.
     */
    private SelectableComboItem createStatisticComboItemImpl(final StatisticsType dataType, final ID mediaType, final String string) {
        final boolean isVis = m_commandFactorySupport.isStatisticRowVisible(dataType, mediaType);
        return new SelectableComboItem(new ServiceLevelRowID(dataType, mediaType), string, isVis);
    }

    /**
     * Buttons depend on a scheduling period being present, and Schedule also needs every activity
     * to be authorized. setupPublishButtons runs last and sets unpublish and revert again from
     * publish rights and what-if mode, so their final state does not depend on the period.
     */
    private void setupScheduleButtons() {
        final boolean enableButtons = m_cache.getSchedulingPeriod() != null;
        if (m_showScheduleButton) {
            final boolean enableScheduleButtons = enableButtons;
            m_buttonSchedule.setEnabled(enableScheduleButtons && m_cache.hasAllActivitiesAuthorized());
            m_buttonAnalyze.setEnabled(enableScheduleButtons);
            if(m_cache.hasOpsLicense())
            {
                m_buttonLQF.setEnabled(enableScheduleButtons);
                m_buttonLQF.setSelected(m_cache.isEnableLQF());
            }
        }
        if (!m_isIndividualCalendar) {
            m_buttonUnpublish.setEnabled(enableButtons);
            m_buttonRevertToPublished.setEnabled(enableButtons);
            m_buttonViewLessons.setEnabled(enableButtons);
            m_buttonImportOutsourcer.setEnabled(enableButtons);
        }
        
        setupPublishButtons();
    }

    /**
     * Publish, unpublish and revert are enabled together only when the user may publish and the
     * cache is not in what-if mode.
     */
    private void setupPublishButtons() {
        if (m_isIndividualCalendar) {
            return;
        }

        if (m_cache.hasRightToPublish() && !m_cache.isInWhatIfMode()) {
            m_buttonPublish.setEnabled(true);
            m_buttonUnpublish.setEnabled(true);
            m_buttonRevertToPublished.setEnabled(true);            
        }
        else {
            m_buttonPublish.setEnabled(false);
            m_buttonUnpublish.setEnabled(false);
            m_buttonRevertToPublished.setEnabled(false);            
        }        
    }
    
    /**
     * Recalc and FTE calculation are both disabled in org mode and enabled otherwise.
     */
    private void setupRecalcButton() {
        final boolean enableButtons = ! m_cache.isInOrgMode();
        if (m_showRecalcButton) {
            m_buttonRecalc.setEnabled(enableButtons);
            m_buttonFTECalc.setEnabled(enableButtons);
        }
    }

    /**
     * Assumes painting is allowed, clears the model and fills it for the selected type. Type 0
     * goes through refreshShiftsCreateOptionsCombo; 8, 1, 2 and 3, 4, and 5 and 6 load their
     * activity maps from the cache, which are then filtered by queue and scope. It then updates
     * the absence menus for the current view.
     */
    public void setupCreateOptionsCombo() {
        m_cache.setCanPaintToCreate(true);
        final int type = getSelectedCreateType();
        m_comboModelCreateOptions.removeAllElements();
        // Stays null for type 0 and for unknown types, so only the shift path or nothing adds
        // items.
        HashMap<ID, Activity> activities = null;

        switch (type) {
        case 0:
            refreshShiftsCreateOptionsCombo();
            break;
        case 8:
            activities = m_cache.getShiftAttributes();
            break;
        case 1:
            activities = m_cache.getShiftEventAttributes();
            break;
        case 2:
        case 3:
            activities = m_cache.getCalendarEventAttributes();
            break;
        case 4:
            activities = m_cache.getTimeOffAttributes();
            break;
        case 5:
        case 6:
            activities = m_cache.getUnavailabilityAttributes();
            break;
        }
        
        if (activities != null) {
            final Collection<ID> activityIDs = filterActivityBasedOnQueueSelectionAndActivityScope(activities);
            
            for (final Iterator<ID> itActivities = activityIDs.iterator(); itActivities.hasNext();) {
                final ID nextActivityID = itActivities.next();
                Activity nextActivity = activities.get(nextActivityID);

                String color = nextActivity.getColor();
                // Colors are hex strings without a prefix: "00FF00" becomes
                // Color.decode("0x00FF00"), which is green, and a missing color falls back to red.
                Color activityColor = color == null ? Color.red : Color.decode("0x" + color);

                m_comboModelCreateOptions.addElement(new ActivityComboItem(nextActivity, activityColor, nextActivity.getName()));
            }
        }

        // The first entry in the model's sorted order becomes the selection.
        if (m_comboModelCreateOptions.getSize() > 0) {
            m_comboModelCreateOptions.setSelectedItem(m_comboModelCreateOptions.getElementAt(0));
        }

        // If there are no possible create options, then add pseudo option "..."
        if (m_comboModelCreateOptions.getSize() == 0) {
            final Activity pseudoActivity = new Activity();
            pseudoActivity.setName("...");
            m_comboModelCreateOptions.addElementWithoutSorting(new ActivityComboItem(pseudoActivity, null, pseudoActivity.getName()));
            // While only the pseudo entry exists, painting to create events is blocked.
            m_cache.setCanPaintToCreate(false);
        }

        // Make sure that the different menus in the text panels contains only valid entries when switching between different skill queue combinations
        final Collection<ID> filteredAbsenceActivityIDs = this.filterActivityBasedOnQueueSelectionAndActivityScope(m_cache.getTimeOffAttributes());
        // View -3 updates both textual tables and the graphical table, -2 updates only the main
        // textual table and -1 only the graphical one; textual tables are updated only when they
        // are editable, and other modes update nothing.
        switch (m_cache.getCalendarAppletPanel().getViewMode()) {
        case -3:
            TextEventTable leftTextPanel = m_cache.getCalendarAppletPanel().getGroupTextualEventTableScrollPane().getEventTable();
            
            if (leftTextPanel instanceof EditableTextEventTable) {
                ((EditableTextEventTable) leftTextPanel).adjustMakeAbsenceMenu(filteredAbsenceActivityIDs);
            }
            
            m_cache.getCalendarAppletPanel().getGroupGraphicalEventTableScrollPane().getEventTable().adjustMakeAbsenceMenu(filteredAbsenceActivityIDs);
            
            TextEventTable rightTextPanel = m_cache.getCalendarAppletPanel().getSecondaryGroupTextualEventTableScrollPane().getEventTable();
            if (rightTextPanel instanceof EditableTextEventTable) {
                ((EditableTextEventTable) rightTextPanel).adjustMakeAbsenceMenu(filteredAbsenceActivityIDs);
            }
            break;
        case -2:
            TextEventTable textPanel = m_cache.getCalendarAppletPanel().getGroupTextualEventTableScrollPane().getEventTable();
            if (textPanel instanceof EditableTextEventTable) {
                ((EditableTextEventTable) textPanel).adjustMakeAbsenceMenu(filteredAbsenceActivityIDs);
            }
            break;
        case -1:
            m_cache.getCalendarAppletPanel().getGroupGraphicalEventTableScrollPane().getEventTable().adjustMakeAbsenceMenu(filteredAbsenceActivityIDs);
            break;
        }
    }

    /**
     * Returns the map's whole key set when no queue is selected. Otherwise it keeps authorized,
     * non-deleted activities. Activities linked to a queue or media pass only if they belong to
     * the queue restriction, belong to a project queue or no restriction applies; activities with
     * no such link always pass.
     */
    public Collection<ID> filterActivityBasedOnQueueSelectionAndActivityScope(final Map<ID, Activity> activities) {

        // The result list follows the iteration order of activities.values(), not the order of any
        // queue list.
        List<ID> filteredActivityIDs = new ArrayList<ID>(activities.size());
        synchronized (m_comboQueueFilterLock) {
            // With nothing selected, no filtering at all is applied, so unauthorized or deleted
            // activities are returned as well.
            if (m_comboQueueFilter.getSelectedItem() == null) {
                return activities.keySet();
            }
        }
        // Read again through getQueueFilterCombo, which takes the lock once more; the selection
        // could have changed between the two reads.
        NullablePair<ID, ID> queueMediaPair = (NullablePair<ID, ID>)((ObjectComboItem)getQueueFilterCombo().getSelectedItem()).getValue();
        Collection<ID> activitiesForQueue = null;

        // A selected queue uses the cache's queue-to-activity map; a queue missing from that map
        // yields null, which means no restriction.
        if(queueMediaPair.getSecond() != null){ //a real queue was selected
            // get the list of activities linked to queue (globally)
            final Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
            activitiesForQueue = queueToActivityMap.get(queueMediaPair.getSecond());            
        } else if(queueMediaPair.getFirst() != null){ //the 'Media - Combined' option was selected
            activitiesForQueue = new ArrayList<ID>();
            Media m = m_cache.getMediaMap().get(queueMediaPair.getFirst());
            List<Queue> queuesWithMedia = m_cache.getMediaToQueueMap().get(m);
            if(null != queuesWithMedia){
                final Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
                for(final Queue q : queuesWithMedia) {
                    final Collection<ID> activitiesList = queueToActivityMap.get(q.getID());
                    if(activitiesList != null){
                        activitiesForQueue.addAll(activitiesList);
                    }
                }
            }
        }
        
        List<ID> projectActivities = null;
        
        // Project queue activities are collected whenever the cache reports a project queue, even
        // though project media is left out of the queue combo.
        if(m_cache.hasProjectQueueEvenIfNotSelected())
        {
            projectActivities = new ArrayList<ID>();
            Media m = m_cache.getMediaMap().get(Media.MEDIA_ID_PROJECT);
            List<Queue> queuesWithMedia = m_cache.getMediaToQueueMap().get(m);
            if(queuesWithMedia != null)
            {
                final Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
                for(final Queue q : queuesWithMedia) {
                    final Collection<ID> activitiesList = queueToActivityMap.get(q.getID());
                    if(activitiesList != null){
                        projectActivities.addAll(activitiesList);
                    }
                }                
            }
        }

        Activity nextActivity = null;
        for (final Iterator<Activity> itActivities = activities.values().iterator(); itActivities.hasNext();) {
            nextActivity = itActivities.next();
            // authorized & not deleted.
            if(m_cache.isActivityAuthorized(nextActivity.getID()) && !nextActivity.isDeleted()) {
                // Only activities that hop queues or are mapped to media go through the queue
                // check.
                if (nextActivity.isQueueHopping() || m_cache.getActivityIdToMediaIdsMap().containsKey(nextActivity.getID())) {
                    // Project activities pass whatever queue is selected; others are skipped only
                    // when a restriction exists and leaves them out.
                    if(projectActivities !=null && projectActivities.contains(nextActivity.getID())){
                        filteredActivityIDs.add(nextActivity.getID());
                    } else if (activitiesForQueue != null && !activitiesForQueue.contains(nextActivity.getID())) {
                        continue;
                    }else{
                        filteredActivityIDs.add(nextActivity.getID());
                    }
                }else{
                    filteredActivityIDs.add(nextActivity.getID());
                }
            }
        }
        return filteredActivityIDs;
    }


    /**
     * Fills the model with shift-duration items. While the available shift list is not loaded, it
     * shows the picker and blocks painting. Shifts are used only once fully loaded, reduced to the
     * available IDs, ordered by name and filtered by authorization and by the selected queue or
     * media.
     */
    public void refreshShiftsCreateOptionsCombo() {
        final Collection<ID> includeListWithOrder = m_cache.getAvailableShiftList();            
        m_comboModelCreateOptions.removeAllElements();
        m_cache.setCanPaintToCreate(true);
        if (m_cache.getAvailableShiftList() == null) {
            // Not loaded yet; show the picker item.
            m_shiftDurationPickerComboItem = new ShiftDurationPickerComboItem();
            m_comboModelCreateOptions.addElementWithoutSorting(m_shiftDurationPickerComboItem);
            m_cache.setCanPaintToCreate(false);
            return;
        }
        // Before a full load an empty map is used, so no shifts are listed and the picker fallback
        // applies.
        final Map<ID, Shift> shifts = m_cache.isShiftsLoadedFully() ? m_cache.getShifts() : new HashMap<ID, Shift>();
        final Collection<Shift> shiftsToInclude;
        

        // When the sizes differ, only shifts whose IDs appear in the available list are kept;
        // otherwise every loaded shift is used.
        if (includeListWithOrder != null && shifts != null && includeListWithOrder.size() != shifts.size()) {
            shiftsToInclude = new ArrayList<Shift>();
            for (final ID id : includeListWithOrder) {
                if (shifts.containsKey(id)) {
                    shiftsToInclude.add(shifts.get(id));
                }
            }            
        } else {
            shiftsToInclude = shifts.values();
        }
        
        if (shifts != null) {
            NullablePair<ID, ID> queueMediaPair = null;
            
            // With no combo or no selection yet, the method returns with the model still empty,
            // and no picker is added.
            OptionList queueOptions = getQueueFilterCombo();
            if (queueOptions == null || queueOptions.getSelectedItem() == null) {
                // not ready yet to add shifts to combo
                return;
            }
            
            queueMediaPair = (NullablePair<ID, ID>)((ObjectComboItem)queueOptions.getSelectedItem()).getValue();
            Collection<ID> activitiesForQueue = null;

            if(queueMediaPair.getSecond() != null){ //a real queue is selected
                final Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
                activitiesForQueue = queueToActivityMap.get(queueMediaPair.getSecond());
            } else if(queueMediaPair.getFirst() != null){ //the 'Media - Combined' option is selected
                // For a media combined entry, activities of the project queues are merged into the
                // same restriction set.
                activitiesForQueue = getActivitiesForMediaCombinedQueue(queueMediaPair.getFirst());
            }
            
            Color shiftColor;
            
            // sort the shift display into alphabetical order
            Map<String, Shift> nameShiftMap = new HashMap<String, Shift>(shiftsToInclude.size());
            for (final Shift shift : shiftsToInclude) {
                nameShiftMap.put(
                        shift.getName(), 
                        shift);
            }
            List<Shift> shiftsInOrder = new ArrayList<Shift>(shiftsToInclude.size());
            List<String> nameList = new ArrayList<String>(nameShiftMap.keySet());
            Collections.sort(nameList);
            
            for (final String name : nameList) {
                shiftsInOrder.add(nameShiftMap.get(name));
            }
            
            for (final Iterator<Shift> itShifts = shiftsInOrder.iterator(); itShifts.hasNext();) {
                final Shift nextShift = itShifts.next();
                // A shift without an activity is never offered.
                if(nextShift.getActivityID() == null) {
                    continue;
                }
                Activity nextActivity = m_cache.getActivity(nextShift.getActivityID());
                // A shift whose activity is unauthorized, or outside a non-null restriction set,
                // is skipped.
                if(m_cache.isActivityAuthorized(nextShift.getActivityID()))
                {
                    if (activitiesForQueue != null && !activitiesForQueue.contains(nextShift.getActivityID())) {
                        continue;
                    }
                    String color = nextActivity == null ? 
                            null : 
                                nextActivity.getColor();
                    // Same color rule as the activity path, and a missing activity also falls back
                    // to red.
                    shiftColor = color == null ? Color.red : Color.decode("0x" + color);

                    // Added with addElementWithoutSorting, in the name order computed above.
                    m_comboModelCreateOptions.addElementWithoutSorting(new ShiftDurationComboItem(nextShift, nextShift.getDuration(), shiftColor));
                }
            }

        }
        if (m_comboModelCreateOptions.getSize() > 0) {
            m_comboModelCreateOptions.setSelectedItem(m_comboModelCreateOptions.getElementAt(0));
        }
        // If there are no possible create options, then add pseudo option "..."
        if (m_comboModelCreateOptions.getSize() == 0) {
            // When no shift qualifies, the picker item becomes the only entry and painting is
            // blocked.
            m_shiftDurationPickerComboItem = new ShiftDurationPickerComboItem();
            m_comboModelCreateOptions.addElementWithoutSorting(m_shiftDurationPickerComboItem);
            m_cache.setCanPaintToCreate(false);
        }

    }

    
    /**
     * Returns the union of activity IDs for the media's queues and every project queue. The result
     * is never null, so an empty result makes the caller drop every shift that has an activity.
     */
    protected Collection<ID> getActivitiesForMediaCombinedQueue(final ID mediaID) {
        Collection<ID> activitiesForQueue;
        activitiesForQueue = new ArrayList<ID>();
        final Media m = m_cache.getMediaMap().get(mediaID);
        // For a combined media the project queues should be included; work on a copy of the cached list
        final List<Queue> queuesWithMedia = new ArrayList<Queue>();
        final List<Queue> mediaQueues = m_cache.getMediaToQueueMap().get(m);
        if (mediaQueues != null) {
            queuesWithMedia.addAll(mediaQueues);
        }
        queuesWithMedia.addAll(getProjectQueues());
        
        final Map<ID, Collection<ID>> queueToActivityMap = m_cache.getQueueToActivityMap();
        for(final Queue q : queuesWithMedia) {
            final Collection<ID> activitiesList = queueToActivityMap.get(q.getID());
            if(activitiesList != null){
                activitiesForQueue.addAll(activitiesList);
            }
        }
        return activitiesForQueue;
    }

    /**
     * Returns an empty list when there is no project media or it has no queues.
     */
    private List<Queue> getProjectQueues() {
        Media projectMedia = m_cache.getMediaMap().get(Media.MEDIA_ID_PROJECT);
        List<Queue> projectQs = null;
        if (projectMedia != null) {
            projectQs = m_cache.getMediaToQueueMap().get(projectMedia);
        }
        return  projectQs == null ? Collections.<Queue>emptyList() : projectQs;
    }
    
    /**
     * Keeps the Undo button's enabled state equal to canUndo; it is called after every undo from
     * the button.
     */
    public void refreshUndoRedo() {
        final boolean bEnable = m_undoManager.canUndo();
        m_buttonUndo.setEnabled(bEnable);
    }

    /**
     * Mode 0 leaves the toggle unselected and enabled, 1 selected and enabled, and 2 unselected
     * and disabled; any other value leaves the button as it is.
     */
    public void editModeChanged(final int newMode) {
        if (newMode == 0) {
            m_buttonPaintModeContinuous.setSelected(false);
            m_buttonPaintModeContinuous.setEnabled(true);
        }
        else if (newMode == 2) {
            m_buttonPaintModeContinuous.setSelected(false);
            m_buttonPaintModeContinuous.setEnabled(false);
        }
        else if (newMode == 1) {
            m_buttonPaintModeContinuous.setSelected(true);
            m_buttonPaintModeContinuous.setEnabled(true);
        }
    }

    //
    // Listener related interfaces and methods
    //

    public void addEventTableToolbarListener(final EventTableToolbarListener l) {
        // Both listener types share JComponent's listenerList, keyed by class, so each fire method
        // reaches only one type.
        this.listenerList.add(EventTableToolbarListener.class, l);
    }

    public void removeEventTableToolbarListener(final EventTableToolbarListener l) {
        this.listenerList.remove(EventTableToolbarListener.class, l);
    }

    private void fireSetViewMode(final int viewMode) {
        // getListeners returns a new array, so listeners added or removed during dispatch do not
        // change the current round.
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setViewMode(viewMode);
        }
    }

    private void fireSetEditMode(final int editMode) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setEditMode(editMode);
        }
    }

    /**
     * Used for the picker entry: listeners get the whole model and the cache instead of one shift.
     */
    private void fireSetCreateShiftAndDuration(final SortedComboModel model) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setCreateShiftAndDuration(model, m_cache);
        }
    }

    private void fireSetCreateEventType(final int createEventType, final Shift shift, final int duration) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setCreateEventType(createEventType, shift, duration);
        }
    }

    private void fireSetCreateEventType(final int createEventType, final ID activityID) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setCreateEventType(createEventType, activityID);
        }
    }

    private void fireSetCreateShiftAndDuration(final Shift shift, final int duration) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setCreateShiftAndDuration(shift, duration);
        }
    }

    private void fireSetCreateActivityID(final ID activityID) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).setCreateActivityID(activityID);
        }
    }
    
    /**
     * These wrappers send fixed action codes with info 0; fireSort is the one that passes the
     * selected sort value.
     */
    private void fireFilter() {
        fireToolbarAction(-5, 0);
    }
    
    private void fireEmpFilter() {
        fireToolbarAction(-24, 0);
	}

    private void fireSort(final int typeSort) {
        fireToolbarAction(-6, typeSort);
    }

    private void fireSchedule() {
        fireToolbarAction(-8, 0);
    }

    private void fireAnalyze() {
        fireToolbarAction(-9, 0);
    }
    
    private void fireRecalc() {
        fireToolbarAction(-11, 0);
    }
    
    private void fireFTECalc() {
        fireToolbarAction(-12, 0);
    }

    /**
     * Every listener gets the action code and info; the toolbar does nothing more, so the
     * listeners carry out the action.
     */
    private void fireToolbarAction(final int typeAction, int info1) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).toolbarActionRequested(typeAction, info1);
        }
    }

    /**
     * Receives the snapshot map built under the statistic lock, not the live item array.
     */
    private void fireServiceLevelOptionsChange(final HashMap<ServiceLevelRowID, Boolean> mapRows) {
        final EventListener listeners[] = this.listenerList.getListeners(EventTableToolbarListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventTableToolbarListener)listeners[i]).serviceLevelOptionsChange(mapRows);
        }
    }

    // ------------------------------------------------------
    // implementation of CreateParametersManager
    // ------------------------------------------------------

    public int getSelectedType() {
        return getSelectedCreateType();
    }

    /**
     * Applies the same mapping as getSelectedCreateExtraInfo.
     */
    public Object getSelectedExtraInfo() {
        final Object selectedItem = m_comboModelCreateOptions.getSelectedItem();
        if (selectedItem instanceof ShiftComboItem) {
            return ((ShiftComboItem)selectedItem).getShift();
        }
        else if (selectedItem instanceof ActivityComboItem) {
            return ((ActivityComboItem)selectedItem).getActivity();
        }
        else if (selectedItem instanceof ShiftDurationComboItem) {
            return selectedItem;
        }
        else if (selectedItem instanceof ShiftDurationPickerComboItem) {
            return selectedItem;
        }
        else {
            return selectedItem;
        }
    }

    public void addCreateParametersListener(final CreateParametersListener l) {
        this.listenerList.add(CreateParametersListener.class, l);
    }

    public void removeCreateParametersListener(final CreateParametersListener l) {
        this.listenerList.remove(CreateParametersListener.class, l);
    }

    /**
     * Sent from performCreateTypeComboClick after the options are rebuilt, before any event-type
     * details go to toolbar listeners.
     */
    private void fireTypeChanged(final int newType) {
        final Object[] listeners = this.listenerList.getListeners(CreateParametersListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((CreateParametersListener)listeners[i]).typeChanged(newType);
        }
    }

    private void fireExtraInfoChanged(final Object newExtraInfo) {
        final Object[] listeners = this.listenerList.getListeners(CreateParametersListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((CreateParametersListener)listeners[i]).extraInfoChanged(newExtraInfo);
        }
    }

    /**
     * Integer combo item that also carries an icon, for lists that render icons.
     */
    class IconIntegerComboItem extends IntegerComboItem implements IconComboBoxItem {
        Icon m_icon;

        public IconIntegerComboItem(final int intValue, final String displayString, final Icon icon) {
            super(intValue, displayString);
            m_icon = icon;
        }

        public Icon getIcon() {
            return m_icon;
        }
    }

    /**
     * Combo whose closed display always shows one fixed button icon, while list rows are drawn by
     * SelectableComboItemRenderer.
     */
    public class MyIconComboBox2 extends IconComboBox {
        protected Icon m_buttonIcon;

        public MyIconComboBox2(final Icon buttonIcon, final String name, final ComboBoxModel model, final Color background, final int alignment, final int topMargin, 
                final int leftMargin, final int bottomMargin, final int rightMargin) {
            super(name, model, background, alignment, topMargin, leftMargin, bottomMargin, rightMargin);
            m_buttonIcon = buttonIcon;
            setupIconCellRendererAfterInit();
        }

        public MyIconComboBox2(final Icon buttonIcon, final String name, final Object[] list, final Color background, final int alignment, final int topMargin, 
                final int leftMargin, final int bottomMargin, final int rightMargin) {
            super(name, list, background, alignment, topMargin, leftMargin, bottomMargin, rightMargin);
            m_buttonIcon = buttonIcon;
            setupIconCellRendererAfterInit();
        }

        protected void setupIconCellRenderer() {
            // renderers are set up after construction instead
        }

        /**
         * m_buttonIcon is assigned only after super(...) returns, so the renderer built from it
         * can be installed only at this point.
         */
        private void setupIconCellRendererAfterInit() {
            setOpaque(false);
            setIconCellRenderer(new MyIconComboBoxCellRenderer(m_buttonIcon));
            setRenderer(new SelectableComboItemRenderer());
        }

        private class MyIconComboBoxCellRenderer implements ListCellRenderer {
            JLabel _label;

            MyIconComboBoxCellRenderer(final Icon buttonIcon) {
                _label = new JLabel(buttonIcon);
                _label.setOpaque(true);
            }

            /**
             * Returns the same label for every row and value, so the combo's closed face shows
             * only the button icon.
             */
            public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
                return _label;
            }
        }

    }


    /**
     * Adds a BUTTON_SPACER strut before each component once the bar is not empty, except toolbar
     * separators and fillers. The strut is itself a Box.Filler, so adding it does not trigger
     * another strut; plain JSeparator instances do get one.
     */
    private class MyToolBar extends JToolBar {
        @Override
        protected void addImpl(final Component comp, final Object constraints, final int index)
        {
            if ((getComponentCount() > 0) &&
                    (!(comp instanceof JToolBar.Separator)) &&
                    (!(comp instanceof Box.Filler)))
            {
                this.add(Box.createHorizontalStrut(BUTTON_SPACER));
            }
            super.addImpl(comp, constraints, index);
        }
    }
    
    /**
     * For activity and duration items, the text and icon are copied from the item, which is cast
     * to JLabel, so both item classes have to be JLabel subclasses. Other values keep the default
     * rendering.
     */
    private class ComboItemCellRenderer extends DefaultListCellRenderer {
        public ComboItemCellRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if ((value instanceof ActivityComboItem) || (value instanceof ShiftDurationComboItem)) {
                setText(value.toString());
                setIcon(((javax.swing.JLabel)value).getIcon());
            }
            return this;
        }
    }
    
    /**
     * Applies only in simplified mode and only hides widgets; none of these widgets is made
     * visible again in this class, and null checks cover the widgets the flags never created.
     */
    public void showSimplifiedCalendar()
    {
        if(m_cache.isSimplifiedCalendar() == false)
        {
            return;
        }
        
        if(m_comboStatesLabel != null)
        {
            m_comboStatesLabel.setVisible(false);
        }
        if(m_comboStatisticOptions != null)
        {
            m_comboStatisticOptions.setVisible(false);       
        }
        if(m_buttonRecalc != null)
        {
            m_buttonRecalc.setVisible(false);
        }
        
        if(m_buttonAnalyze != null)
        {
            m_buttonAnalyze.setVisible(false);       
        }
        
        if(m_buttonLQF != null)
        {
            m_buttonLQF.setVisible(false);    
        }
        
        if(m_buttonFilter != null)
        {
            m_buttonFilter.setVisible(false);         
        }
        
        if(m_comboCalanderView != null)
        {
            m_comboCalanderView.setVisible(false);         
        }
        
        if(m_buttonLegend  != null)
        {
            m_buttonLegend.setVisible(false);         
        }
        
      if(m_buttonConflict  != null)
      {
          m_buttonConflict.setVisible(false);         
      } 
        
      if(m_buttonLock  != null)
      {
          m_buttonLock.setVisible(false);         
      }
      
      if(m_buttonUnlock  != null)
      {
          m_buttonUnlock.setVisible(false);         
      }
  
      if(m_btnEmployeeRowHeaders  != null)
      {
          m_btnEmployeeRowHeaders.setVisible(false);         
      }
      
      if(m_buttonImportOutsourcer != null)
      {
          m_buttonImportOutsourcer.setVisible(false);  
      }
        
       
    }

    /**
     * Does nothing when qIDs is null or already contains the current queue. Otherwise it selects
     * the entry for the first ID in qIDs, which must be non-empty for next() to succeed, and runs
     * a forced queue selection after the lock is released, only when a matching entry was found.
     */
    public void chooseSpecificQFromCombo(final Collection<ID> qIDs) {
        if (qIDs!= null && !qIDs.contains(m_cache.getCurrentSelectedQueueID())) {
            synchronized(m_comboQueueFilterLock) {
                final ID selectedQID = qIDs.iterator().next();
                final int count = m_comboQueueFilter.getItemCount();
                for (int i = 0; i < count; i++) {
                    final ObjectComboItem<NullablePair<ID, ID>> item =
                            (ObjectComboItem<NullablePair<ID, ID>>)m_comboQueueFilter.getItemAt(i);
                    final NullablePair<ID, ID> mediaQ = item.getValue();
                    if (mediaQ.getSecond() != null&&
                            mediaQ.getSecond().equals(selectedQID) ) {
                        m_delayPerformQueueSelection = true;
                        m_comboQueueFilter.setSelectedItem(item);
                        break;
                    }
                }
            }
            // The flag is read outside the lock and is true here only if the loop above found and
            // selected a matching entry.
            if (m_delayPerformQueueSelection) {
                performQueueSelection(true);
                m_delayPerformQueueSelection = false;
            }
        }

    }

	/**
	 * Switches the type combo to shifts when needed, then selects a newly built duration item for
	 * the shift. The color comes from the shift's activity, or red if there is none. A null
	 * shiftID only switches the type.
	 */
	public void chooseSpecificShiftFromCreateCombo(final ID shiftID)
	{
		final IntegerComboItem integerComboItem = (IntegerComboItem)m_comboCreateType.getSelectedItem();
		final int createType = integerComboItem.getIntValue();
		if (0 != createType)
		{
		    // do not set the first if it is already the shift drop down
		    m_comboCreateType.setSelectedIndex(0);
		}
		
		if(shiftID != null)
		{
			final Shift shift = m_cache.getShift(shiftID);
			final Activity nextActivity = m_cache.getActivity(shift.getActivityID());
			final String color = nextActivity == null ? null : nextActivity.getColor();
			final Color shiftColor = color == null ? Color.red : Color.decode("0x" + color);

			final ShiftDurationComboItem newSelectedOne = new ShiftDurationComboItem(shift, shift.getDuration(), shiftColor);
			m_comboModelCreateOptions.setSelectedItem(newSelectedOne);
		}
	}
	
	/**
	 * Checks every combo entry with the cache helper and collects the queue IDs of the entries the
	 * helper accepts; accepted combined entries add a null queue ID.
	 */
	public Collection<ID> getQueuesEmpHasSkills(final ID empID) 
	{
	    final ArrayList<ID> list = new ArrayList<ID>();
	    synchronized(m_comboQueueFilterLock) {
    	    final int count = m_comboQueueFilter.getItemCount();
    	    for (int i = 0; i < count; i++) 
    	    {
    	        final ObjectComboItem<NullablePair<ID, ID>> item =
    	                (ObjectComboItem<NullablePair<ID, ID>>)m_comboQueueFilter.getItemAt(i);
    	        final NullablePair<ID, ID> mediaQ = item.getValue();
    	        if (m_cache.getCalendarCacheHelper().isEmployeeSkilledForQueue(empID, mediaQ.getSecond(), mediaQ.getFirst())) 
    	        {
    	            list.add(mediaQ.getSecond());
    	        }
    	    }
	    }
		
		return (Collection<ID>)list;
	}
	
    /**
     * Keeps the conflict toggle's inverted rule: selected when conflict checking is disabled in
     * the cache.
     */
    public void updateConflictWarningsButtonState() {
        m_buttonConflict.setSelected(! m_cache.isConflictEnabled());
        
    }
}
