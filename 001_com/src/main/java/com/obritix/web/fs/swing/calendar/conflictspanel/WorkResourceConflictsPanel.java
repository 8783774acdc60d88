/*
 * Swing panel that shows alerts in up to two tabs: a tree of work-rule conflicts and a tree of
 * pay-rule warnings, each built from a ConflictsTreeModel with its own sorter. A tab is added only
 * when its collection is non-empty, so either tree field may stay null. Selecting a node in the
 * work-rules tree enables or disables the resolve button passed in by the caller. A qualifying
 * selection also records the conflict's event, which getMeetAttendeeConflictEvent returns. An
 * inner renderer turns alert leaves into display strings using the localizer and the calendar
 * cache's time zone and string map.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WorkResourceConflictsPanel extends JPanel implements
        TreeSelectionListener {
    /**
     * These package-visible fields are read by setupTabControl and the inner renderer;
     * m_earningTypes maps earning-type IDs to EarningType objects for the pay-rules sorter.
     */
    FormManager m_formManager;
    Collection m_conflicts;
    Collection m_warnings;
    HashMap m_earningTypes;

    private ResourceBundle m_fsBundle;

    private JTabbedPane m_tabs;
    protected JTree m_treeWorkRuleConflicts;
    protected JTree m_treePayRuleConflicts;
    private JButton m_buttonResolve;
    protected CalendarViewCache m_calendarCache = null;
    /**
     * Event of the last selected conflict that enabled the resolve button; null until such a
     * conflict is selected.
     */
    private Event m_event = null;

    public WorkResourceConflictsPanel(FormManager formManager,
                                      CalendarViewCache calendarCache,
                                      Collection conflicts,
                                      Collection warnings,
                                      HashMap earningTypes,
                                      JButton buttonResolve) {
        super(new BorderLayout());
        m_formManager = formManager;
        m_calendarCache = calendarCache;

        m_conflicts = conflicts;
        m_warnings = warnings;
        m_earningTypes = earningTypes;
        m_buttonResolve = buttonResolve;

        // calendarCache must be non-null, because it is dereferenced here and later by the sorters
        // and the renderer.
        m_fsBundle = m_calendarCache.getFSBundle();

        // Controls are built last, after every field they read has been assigned.
        setupControls();
    }

    protected void setupControls() {
        // The tabs must exist before layoutControls adds the tabbed pane to the centre.
        setupTabControl();
        layoutControls();
    }

    protected void setupTabControl() {
        m_tabs = new JTabbedPane();

        // Check work rules is not empty
        if (m_conflicts != null && m_conflicts.size() > 0) {
            // WorkRulesConflictSorter groups the work-rule alerts and names shift-conflict groups
            // through the cache's verticalized string map.
            ConflictsTreeModel modelWorkRuleConflicts =
                    new ConflictsTreeModel(m_conflicts,
                                           new WorkRulesConflictSorter(m_formManager.getLocalizer(),
                                                                       m_calendarCache  .getVerticalizedStringMap()),
                                           m_formManager,
                                           this.m_calendarCache);
            m_treeWorkRuleConflicts = new JTree(modelWorkRuleConflicts);
            m_treeWorkRuleConflicts.setCellRenderer(new ConflictCellRenderer());
            // Single selection means getLastSelectedPathComponent in valueChanged refers to the
            // one node chosen.
            m_treeWorkRuleConflicts.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            m_treeWorkRuleConflicts.addTreeSelectionListener(this);
            // With the root hidden and handles shown, the group nodes appear as top-level
            // expandable rows.
            m_treeWorkRuleConflicts.setRootVisible(false);
            m_treeWorkRuleConflicts.setShowsRootHandles(true);
            m_treeWorkRuleConflicts.setRowHeight(0); // Make "computer" guess height.
            JScrollPane scrollWorkRuleConflicts =
                    new JScrollPane(m_treeWorkRuleConflicts);
            Border oldBorder = scrollWorkRuleConflicts.getBorder();
            // Wraps the scroll pane's existing border in a 4-pixel empty margin on every side,
            // keeping the original border inside it.
            scrollWorkRuleConflicts.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(4, 4, 4, 4),
                            oldBorder
                    )
            );
            m_tabs.addTab(
                    m_formManager.getLocalizer().i18n(
                            "com.obritix.web.fs.l10n.FsWebBundle",
                            "FS_CAL_CONFLICTS_TAB_WORKRULES"),
                    scrollWorkRuleConflicts);
        }

        // Check pay rules is not empty
        if (m_warnings != null && m_warnings.size() > 0) {
            m_treePayRuleConflicts =
                    new JTree(new ConflictsTreeModel(m_warnings,
                                                     new PayRulesConflictSorter(m_earningTypes),
                                                     m_formManager,
                                                     this.m_calendarCache));
            // With no selection model the pay-rules tree cannot be selected, and it gets no
            // listener, so only the work-rules tree drives the resolve button.
            m_treePayRuleConflicts.setSelectionModel(null);
            m_treePayRuleConflicts.setRootVisible(false);
            m_treePayRuleConflicts.setShowsRootHandles(true);
            m_treePayRuleConflicts.setRowHeight(0); // Make "computer" guess height.
            JScrollPane scrollPayRuleConflicts =
                    new JScrollPane(m_treePayRuleConflicts);
            Border oldBorder = scrollPayRuleConflicts.getBorder();
            scrollPayRuleConflicts.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(4, 4, 4, 4),
                    oldBorder));
            m_tabs.addTab(m_formManager.getLocalizer().i18n(
                    "com.obritix.web.fs.l10n.FsWebBundle",
                    "FS_CAL_CONFLICTS_TAB_PAYRULES"),
                          scrollPayRuleConflicts);
        }
    }

    /**
     * Either tree may be null when its tab was skipped; expandAllGroupNodes ignores a null tree.
     */
    public void expandTrees(boolean expand) {
        expandAllGroupNodes(m_treeWorkRuleConflicts, expand);
        expandAllGroupNodes(m_treePayRuleConflicts, expand);
    }

    protected void expandAllGroupNodes(JTree tree, boolean expand) {
        if (tree == null) {
            return;
        }
        // depthFirstEnumeration visits each node's children before the node itself and the root
        // last, so collapsing closes the deepest paths first.
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).
                depthFirstEnumeration();
        while (e.hasMoreElements()) {
            // Each node's path from the root becomes the TreePath that expandPath and collapsePath
            // expect.
            TreePath t = new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath());
            if (expand) {
                tree.expandPath(t);
            }
            else {
                tree.collapsePath(t);
            }
        }
    }

    protected void layoutControls() {
        add(m_tabs, BorderLayout.CENTER);
    }

    /**
     * Only the work-rules tree registers this listener, so reading that tree's selection matches
     * the event source.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                m_treeWorkRuleConflicts.
                getLastSelectedPathComponent();
        // A cleared selection leaves the button state unchanged.
        if (node == null) return;
        Object nodeObject = node.getUserObject();
        // The button is enabled only for a ShiftsConflict of type 115 whose event is not a
        // floating instance; group nodes, other alerts and floating instances fall through and
        // disable it.
        if (nodeObject instanceof ShiftsConflict) {
            ShiftsConflict conflict = (ShiftsConflict) nodeObject;
            if (conflict.getType() == 115
                && !this.m_calendarCache.isFloatingInstance((CalendarEventAssignment) conflict.
                    getEvent())) {
                this.m_buttonResolve.setEnabled(true);
                this.m_event = conflict.getEvent();
                return;
            }
        }
        this.m_buttonResolve.setEnabled(false);
    }

    public Event getMeetAttendeeConflictEvent() {
        return m_event;
    }

    /**
     * Non-static inner class so it can read the panel's form manager and calendar cache.
     */
    class ConflictCellRenderer extends DefaultTreeCellRenderer {

        public ConflictCellRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
            if (value != null) {
                if (value instanceof DefaultMutableTreeNode) {
                    Object userObject = ((DefaultMutableTreeNode) value).
                            getUserObject();
                    // An alert leaf's value becomes its verticalized display string before
                    // delegating; group nodes keep their value, which the default renderer shows
                    // through ConflictGroup's toString.
                    if (userObject instanceof Alert) {
                        value =
                                ((Alert) userObject)
                                    .getDisplayStringVerticalized(
                                                m_formManager
                                                    .getLocalizer(),
                                                    m_calendarCache
                                                    .getCurrentTimeZone(),
                                                 m_calendarCache
                                                 .getVerticalizedStringMap());
                    }
                }
            }
            return super.getTreeCellRendererComponent(tree, value, selected,
                    expanded, leaf, row, hasFocus);
        }

    }

}
