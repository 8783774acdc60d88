/*
 * Builds the "make absence" submenu from a set of time-off activity IDs, creating one FSAction per
 * activity. The menu shows up to MAX_MENU_ITEMS of them in name order, plus an "Other" entry that
 * opens a dialog holding all of them. adjustMenu is the rebuild step: it disposes and discards the
 * previous actions, then recreates the actions and menu items. updateEnabledState, dispose,
 * getActions and isMakeAbsenceValidAction all work on the action list built by the latest
 * adjustMenu call, so they see nothing before the first call.
 */
package com.obritix.web.fs.swing.calendar.ui.action;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.createevents.CreateEventRightClickCommandFactory;
import com.obritix.web.fs.swing.calendar.supportdialog.MakeAbsenceDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.undo.UndoableEditSupport;

/**
 * Create a Make Absence submenu containing all possible options, or a single option if only one valid.
 */
public final class MakeAbsenceMenu extends JMenu implements IActionManager {

    /**
     * With 30 activities, the first 25 names by sort order become menu items and the rest are
     * reachable only through "Other".
     */
    private static final int MAX_MENU_ITEMS = 25;
    private final CommandFactorySupport m_commandFactorySupport;
    private final UndoableEditSupport m_undoSupport;
    /**
     * This menu owns these actions and disposes them both on rebuild and in dispose.
     */
    private final List<FSAction> m_listFSActions = new ArrayList<>();

    public MakeAbsenceMenu(Localizer localizer,
                           CommandFactorySupport commandFactorySupport,
                           UndoableEditSupport undoSupport) {
        super(localizer.i18n(commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_MAKE_ABSENCE"));
        m_commandFactorySupport = commandFactorySupport;

        m_undoSupport = undoSupport;
    }

    public void updateEnabledState() {
        for (Iterator<FSAction> i = m_listFSActions.iterator(); i.hasNext();) {
            IActionManager actionManager = i.next();
            actionManager.updateEnabledState();
        }
    }

    public void dispose() {
        for (Iterator<FSAction> i = m_listFSActions.iterator(); i.hasNext();) {
            FSAction action = i.next();
            action.dispose();
        }
    }

    public List<FSAction> getActions() {
        return Collections.unmodifiableList(m_listFSActions);
    }

    /**
     * Returns true as soon as any one action is enabled, and false when the list is empty.
     */
    public boolean isMakeAbsenceValidAction() {
        boolean isEnabled = false;
        for (FSAction action : m_listFSActions) {
            if (action.isEnabled()) {
                return true;
            }
        }
        return isEnabled;
    }

    /**
     * Now we know how many of these we have - adjust the menu accordingly.
     *
     * @param timeOffActivityIDs activities for the employees
     */
    public void adjustMenu(Collection<ID> timeOffActivityIDs) {

        ID activityID = null;
        Activity activity;

        // Clear out any old actions
        for (Iterator<FSAction> i = m_listFSActions.iterator(); i.hasNext();) {
            FSAction action = i.next();
            action.dispose();
        }
        m_listFSActions.clear();

        // Remove any old menu items
        removeAll();

        // With no activity IDs, the menu is left empty and disabled.
        if (!timeOffActivityIDs.isEmpty()) {
            setEnabled(true);

            m_commandFactorySupport.getFormManager().getLocalizer();

            activity = null;
            // Keyed by activity name, so if two activities share a name the later one replaces the
            // earlier here. Both still stay in m_listFSActions, but only one appears in the menu.
            Map<String, FSAction> actionsByName = new HashMap<>(timeOffActivityIDs.size());
            for (Iterator<ID> i = timeOffActivityIDs.iterator(); i.hasNext();) {
                activityID = i.next();
                activity = m_commandFactorySupport.getCalendarCache().getActivity(activityID);
                String activityName = activity.getName();
                FSAction absenceAction = new FSAction(activityName,
                        new CreateEventRightClickCommandFactory(
                                m_commandFactorySupport, 9,
                                new ID(activityID)),
                        m_undoSupport);
                m_listFSActions.add(absenceAction);
                actionsByName.put(activityName, absenceAction);
            }

            // Sorting uses natural String order, which is case-sensitive, so uppercase names come
            // before lowercase ones.
            List<String> sortedNames = new ArrayList<>(actionsByName.keySet());
            Collections.sort(sortedNames);

            // Rebuild the menu - up to maximum allotted number of options in normal order
            for (int i = 0; i < Math.min(MAX_MENU_ITEMS, sortedNames.size()); i++) {
                add(actionsByName.get(sortedNames.get(i)));
            }

            // If we have more - add a 'Other...'
            if (sortedNames.size() > MAX_MENU_ITEMS) {
                // The dialog receives every action, including the ones already shown as menu
                // items, in the same sorted order as the names.
                List<FSAction> actions = new ArrayList<>();
                for (Iterator<String> iterator = sortedNames.iterator(); iterator.hasNext();) {
                    String s = iterator.next();
                    actions.add(actionsByName.get(s));
                }
                add(new ShowMakeAbsenceDialogAction(sortedNames, actions));
            }

        } else {
            setEnabled(false);
        }

    }

    //
    // An Action for popping up a dialog
    //

    private class ShowMakeAbsenceDialogAction extends AbstractAction {
        /**
         * Parallel lists: the name at index i labels the action at index i.
         */
        private final List<String> m_names;
        private final List<FSAction> m_actions;


        public ShowMakeAbsenceDialogAction(List<String> names, List<FSAction> actions) {
            // The "Other" label is localized from the same bundle that the menu title uses.
            super(m_commandFactorySupport.getFormManager().getLocalizer().i18n(
                    m_commandFactorySupport.getCalendarCache().getFSBundle(), "FS_CAL_TOOLBAR_OTHER"));
            m_names = names;
            m_actions = actions;
        }

        public void actionPerformed(ActionEvent e) {

            // The dialog is given the form manager together with the full name and action lists.
            // The menu keeps no reference to the dialog after showing it.
            MakeAbsenceDialog absenceDialog = new MakeAbsenceDialog(
                    m_commandFactorySupport.getFormManager(), m_names, m_actions);
            absenceDialog.setVisible(true);
        }
    }
}
