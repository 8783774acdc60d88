/*
 * Shows a modal, ownerless dialog that builds a class, session and attendee tree from the calendar
 * cache and wires four toolbar actions to it. Each action's command factory receives this dialog
 * twice: as the tree node provider, it reads the selection through getCurrentNode; as the change
 * listener, it reports back through eventsChanged, which rebuilds the whole tree. A selection
 * change or a rebuild re-evaluates which actions are enabled. The static entry points block until
 * the dialog closes, and dispose releases every action it created.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.LockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.UnlockEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

/**
 * Shows the classes (class templates) of the loaded employees as a tree: each class with its
 * sessions, each session with its attendees. The node picked in the tree can be edited, deleted,
 * locked or unlocked with the calendar's own commands; after each change the tree is built again.
 */
public class ClassViewerDialog extends JDialog implements IClassViewerTreeNodeProvider, EventsChangeListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Pattern for the start and end labels of session nodes, applied after conversion from GMT to
     * the user's time.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm";

    private final CommandFactorySupport m_commandFactorySupport;
    private final CalendarViewCache     m_cache;
    /** The class shown, or null for all classes. */
    private final ID                    m_classTemplateID;
    private final JTree                 m_tree;
    /**
     * Every action added through addAction; updateActions refreshes their enabled state and
     * dispose releases them.
     */
    private final List<FSAction>        m_actions = new ArrayList<FSAction>();

    protected ClassViewerDialog(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport, ID classTemplateID)
    {
        // Passing true makes the dialog modal, so setVisible in the static entry points does not
        // return until the dialog is disposed.
        super((java.awt.Frame)null, true);
        m_commandFactorySupport = commandFactorySupport;
        m_cache = commandFactorySupport.getCalendarCache();
        m_classTemplateID = classTemplateID;

        Localizer localizer = commandFactorySupport.getFormManager().getLocalizer();
        ResourceBundle coreAppletBundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        ResourceBundle fsBundle = m_cache.getFSBundle();
        setTitle(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_VIEW_ALL_CLASSES"));

        // The tree is filled once here and only replaced as a whole model afterwards; it is never
        // edited node by node.
        m_tree = new JTree(new DefaultTreeModel(buildTree()));
        // The root holds no object and has an empty label, so hiding it makes the classes the
        // top-level rows.
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        // This listener can fire only after construction, when m_actions is fully populated.
        m_tree.addTreeSelectionListener(e -> updateActions());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addAction(buttons, new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_EDIT"),
                  new EditEventsCommandFactory(commandFactorySupport, this, this), undoSupport));
        addAction(buttons, new FSAction(localizer.i18n(coreAppletBundle, "TOOLBAR_DELETE"),
                  new DeleteEventsCommandFactory(commandFactorySupport, this, this), undoSupport));
        addAction(buttons, new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_LOCK"),
                  new LockEventsCommandFactory(commandFactorySupport, this, this), undoSupport));
        addAction(buttons, new FSAction(localizer.i18n(fsBundle, "FS_CAL_TOOLBAR_UNLOCK"),
                  new UnlockEventsCommandFactory(commandFactorySupport, this, this), undoSupport));
        JButton close = new JButton(localizer.i18n(coreAppletBundle, "TOOLBAR_CLOSE"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        buttons.add(close);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(m_tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(500, 400));
        setLocationRelativeTo(null);
        // Nothing is selected yet, so each action gets its initial state for an empty selection.
        updateActions();
    }

    private void addAction(JPanel buttons, FSAction action)
    {
        m_actions.add(action);
        buttons.add(new JButton(action));
    }

    private void updateActions()
    {
        for (FSAction action : m_actions) {
            action.updateEnabledState();
        }
    }

    /**
     * Classes are found through the sessions of the loaded employees; each class lists all of
     * its sessions as the cache knows them.
     */
    private ClassViewerTreeNode buildTree()
    {
        ClassViewerTreeNode root = new ClassViewerTreeNode(null, null, "");
        // Keyed by template ID, so a class whose sessions appear for several employees gets one
        // node; LinkedHashMap keeps the order in which classes were first found.
        Map<ID, FloatingEventTemplate> classes = new LinkedHashMap<ID, FloatingEventTemplate>();
        // One-class mode: if the cached template is missing or not a FloatingEventTemplate, the
        // map stays empty and the tree shows no rows.
        if (m_classTemplateID != null) {
            CalendarEventTemplate template = m_cache.getTemplate(m_classTemplateID);
            if (template instanceof FloatingEventTemplate) {
                classes.put(m_classTemplateID, (FloatingEventTemplate)template);
            }
        } else {
            // Events of every loaded employee, keyed by employee; an employee with no events can
            // map to null, which is skipped below.
            Map<ID, Collection<Event>> events = m_cache.getEventModel().getEvents(m_cache.getAllEmployeeIDs());
            for (Collection<Event> employeeEvents : events.values()) {
                if (employeeEvents == null) {
                    continue;
                }
                for (Event event : employeeEvents) {
                    // Only assignments the cache marks as class instances contribute their
                    // template; other events are ignored.
                    if (event instanceof CalendarEventAssignment && m_cache.isClassInstance((CalendarEventAssignment)event)) {
                        ID templateID = ((CalendarEventAssignment)event).getEventTemplateID();
                        classes.put(templateID, (FloatingEventTemplate)m_cache.getTemplate(templateID));
                    }
                }
            }
        }
        for (Map.Entry<ID, FloatingEventTemplate> entry : classes.entrySet()) {
            FloatingEventTemplate template = entry.getValue();
            ClassViewerTreeNode classNode = new ClassViewerTreeNode(template, null, template.getDescription());
            root.add(classNode);
            // Sessions come from the cache's class-to-session map rather than from the events
            // scanned above; a class with no entry shows as a node without children.
            Collection<CalendarEventAssignment> sessions = m_cache.getClassTemplateIDAndSession().get(entry.getKey());
            if (sessions == null) {
                sessions = Collections.emptyList();
            }
            for (CalendarEventAssignment session : sessions) {
                // Each session label joins its start and end times with " - ", both in the format
                // above.
                ClassViewerTreeNode sessionNode = new ClassViewerTreeNode(session, null,
                    TempUtils.getUserDateStringFromGMTDate(session.getStartTime(), DATE_FORMAT) + " - "
                    + TempUtils.getUserDateStringFromGMTDate(session.getEndTime(), DATE_FORMAT));
                classNode.add(sessionNode);
                Collection<ID> attendees = session.getWorkResourceIDs();
                if (attendees != null) {
                    for (Iterator<ID> i = attendees.iterator(); i.hasNext(); ) {
                        ID empID = i.next();
                        // An attendee node stores the session again plus the employee ID;
                        // ClassViewerTreeNode.getSessions relies on a null employee ID to tell
                        // session nodes from attendee nodes.
                        sessionNode.add(new ClassViewerTreeNode(session, empID, m_cache.getEmployeeName(empID)));
                    }
                }
            }
        }
        return root;
    }

    public ClassViewerTreeNode getCurrentNode()
    {
        // With no selection the path is null, so callers must handle a null node.
        TreePath path = m_tree.getSelectionPath();
        return path == null ? null : (ClassViewerTreeNode)path.getLastPathComponent();
    }

    /** After a change made from the dialog the tree is built again. */
    public void eventsChanged(Collection<EventChange> changes)
    {
        // Installing a new model makes JTree clear its selection and expansion state, so after any
        // change nothing is selected and the tree is collapsed.
        m_tree.setModel(new DefaultTreeModel(buildTree()));
        // Re-run after the rebuild so actions reflect the now-empty selection.
        updateActions();
    }

    public void dispose()
    {
        // Each action is released before the window goes away; clearing the list means a second
        // dispose releases nothing twice.
        for (FSAction action : m_actions) {
            action.dispose();
        }
        m_actions.clear();
        super.dispose();
    }

    /** Shows every class of the loaded employees; returns once the dialog is closed. */
    public static CommandDialogReturn viewAllClasses(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport)
    {
        // A null template ID selects all-classes mode in buildTree.
        ClassViewerDialog dialog = new ClassViewerDialog(commandFactorySupport, undoSupport, null);
        dialog.setVisible(true);
        // Reached only after the dialog is closed; the result is always not-cancelled, since the
        // commands have already applied any changes.
        return new ClassViewerDialogReturn(false);
    }

    /** Shows the sessions of one class; returns once the dialog is closed. */
    public static CommandDialogReturn viewOneClassSessions(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport,
                                                           ID classTemplateID)
    {
        // Same flow as viewAllClasses, but buildTree looks up only this template.
        ClassViewerDialog dialog = new ClassViewerDialog(commandFactorySupport, undoSupport, classTemplateID);
        dialog.setVisible(true);
        return new ClassViewerDialogReturn(false);
    }
}
