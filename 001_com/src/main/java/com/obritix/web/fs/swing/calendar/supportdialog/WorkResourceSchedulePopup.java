/*
 * Shows one work resource's event schedule in a dialog built on BaseDialog, whose only page
 * component is a WorkResourceEventTablePanel. The constructor stores the resource, cache and undo
 * support, runs the dialog setup, sets the size and syncs the toolbar buttons with the create,
 * edit and delete FSActions, which take their commands from factories bound to the table panel.
 * Toolbar commands arrive in actionPerformed as strings and are sent to the panel, to the actions,
 * or to previousNext, which closes this popup and opens a new one for the neighbouring resource
 * while keeping text mode. Showing and hiding switch the panel's legend listener and refresh the
 * main calendar panel's legend and conflict-warning button.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.calendarpanel.WorkResourceEventTablePanel;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.createevents.CreateEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.undo.UndoableEditSupport;

/**
 * Popup dialog showing the schedule of a single work resource.
 *
 */
public class WorkResourceSchedulePopup extends BaseDialog {
    /**
     * Action command strings; actionPerformed compares each incoming command against these, so a
     * string here must match the one given to addToolbarCommand.
     */
    protected static final String PRINT = "print";
    protected static final String CLOSE = "Close";
    protected static final String CREATE = "Create";
    protected static final String EDIT = "edit";
    protected static final String DELETE = "delete";
    protected static final String PREVIOUS = "previous";
    protected static final String NEXT = "next";

    // The OID of the work resource to display
    protected ID m_workResourceID;
    // the calendar view cache
    protected CalendarViewCache m_cache;
    /**
     * Filled in initToolbar in the order create, edit, delete; updateToolbarButtons walks it to
     * refresh each action's enabled state.
     */
    protected List<FSAction> m_listFSActions = new ArrayList<>();
    /**
     * Kept only so previousNext can hand the same undo support to the popup it opens next; the
     * actions themselves use the panel's undo support.
     */
    private UndoableEditSupport m_undoSupport;
    protected WorkResourceEventTablePanel m_workResourceEventTablePanel;
    protected FormToolbar m_buttonsPanel;
    private boolean m_isTextMode = false;


    public WorkResourceSchedulePopup(ID workResourceID, CalendarViewCache cache, FormManager formManager, UndoableEditSupport undoSupport) {
        this(workResourceID, cache, formManager, undoSupport, false);
    }

    public WorkResourceSchedulePopup(ID workResourceID, CalendarViewCache cache, FormManager formManager, UndoableEditSupport undoSupport, boolean isTextMode) {
        super(formManager);

        m_workResourceID = workResourceID;
        m_cache = cache;
        m_undoSupport = undoSupport;
        m_formManager.getApplet().setLookAndFeel();
        // Assigned before initializeDialog runs, because initMemberVariables reads it to choose
        // the table's view mode.
        m_isTextMode = isTextMode;
        initializeDialog();
        m_formManager.getApplet().setLookAndFeel();
        setStartupSize(new Dimension(1100, 365));
        // Runs after the toolbar exists, so the edit and delete buttons start with their actions'
        // enabled state.
        updateToolbarButtons();
    }

    @Override
    public void show() {
        // Registers the panel's legend listener while visible; hide removes it again.
        m_workResourceEventTablePanel.updateLegendListener(true);
        m_formManager.getApplet().setLookAndFeel();

        super.show();
    }

    @Override
    public void hide() {
        m_workResourceEventTablePanel.updateLegendListener(false);
        // After the listener is removed, the main calendar panel's legend and conflict-warning
        // button are refreshed so they reflect the main view again.
        m_cache.getCalendarAppletPanel().hideShowLegend();
        m_cache.getCalendarAppletPanel().getToolbar().updateConflictWarningsButtonState();
        super.hide();
    }

    @Override
    protected void setTitle(PageComponent page) {
        // The employee name is passed as the single parameter of the localized title pattern.
        String empName = m_cache.getEmployeeName(m_workResourceID);

        Object[] params = { empName };

        String titleStr = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_WRSCHEDULEDLG_DIALOGTITLE", params);

        page.setTitle(titleStr);
    }

    protected void initMemberVariables() {
        super.initMemberVariables();

        m_workResourceEventTablePanel = new WorkResourceEventTablePanel(this, m_workResourceID, m_formManager, m_cache);

        // if we are coming in to the view, leave it in the same state
        // as was left previously if any
        if (m_isTextMode) {
        	// -2 is the same value previousNext tests to carry text mode into the next popup; any
        	// other request gets -1.
        	m_workResourceEventTablePanel.setViewMode(-2);
        } else {
            m_workResourceEventTablePanel.setViewMode(-1);
        }
    }

    protected void resetValues() {
    }

    protected void initToolbar(PageComponent page) {
        // The third argument takes a different value when the cache reports this resource as the
        // first employee, and likewise for the last employee on NEXT.
        page.addToolbarCommand(PREVIOUS, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_PREV"),
                m_cache.isFirstEmp(m_workResourceID) ? 2 : 1);
        page.addToolbarCommand(NEXT, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_NEXT"),
                m_cache.isLastEmp(m_workResourceID) ? 2 : 1);
        page.addToolbarDivider();
        // Create is added to the page as an action, so its clicks go straight to the FSAction and
        // the CREATE branch in actionPerformed does nothing.
        actionCreate = new FSAction(m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CREATE"),
                new CreateEventCommandFactory(m_workResourceEventTablePanel),
                m_workResourceEventTablePanel.getUndoSupport());
        m_listFSActions.add(actionCreate);
        page.addToolbarCommand(actionCreate, 1);

        actionEdit = new FSAction(m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_EDIT"),
                new EditEventsCommandFactory(m_workResourceEventTablePanel),
                m_workResourceEventTablePanel.getUndoSupport());
        m_listFSActions.add(actionEdit);
        // Edit and delete are added as plain command buttons; their JButtons are kept so
        // updateToolbarButtons can mirror the actions' enabled state, and actionPerformed forwards
        // their clicks to the actions.
        m_edit = page.addToolbarCommand(EDIT, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_EDIT"), 1);
        actionDelete = new FSAction(m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_DELETE"),
                new DeleteEventsCommandFactory(m_workResourceEventTablePanel),
                m_workResourceEventTablePanel.getUndoSupport());
        m_listFSActions.add(actionDelete);
        m_delete = page.addToolbarCommand(DELETE, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_DELETE"),
                1);
        page.addToolbarCommand(PRINT, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_PRINT"), 1);
        page.addToolbarCommand(CLOSE, m_formManager.getLocalizer()
                .i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CLOSE"), 1);
    }

    private void previousNext(boolean isPrevious) {
        // The current popup is closed first, then a new popup is built for the neighbouring
        // resource from the cache, reusing the cache, form manager and undo support.
        closeDialog();
        ID agentIDToShow = m_cache.getPreviousNextAgentID(m_workResourceID,
                isPrevious);
        // Text mode carries over: true only when the current panel's view mode is -2.
        WorkResourceSchedulePopup schedulePopup = new WorkResourceSchedulePopup(agentIDToShow, m_cache, m_formManager, m_undoSupport, m_workResourceEventTablePanel.getViewMode() == -2);
        schedulePopup.setVisible(true);
    }

    private FSAction actionCreate, actionEdit, actionDelete;

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals(PRINT)) {
            m_workResourceEventTablePanel.toolbarActionRequested(-1, 0);
        } else if (command.equals(CLOSE)) {
            closeDialog();
        } else if (command.equals(CREATE)) {
            // handled by the create action itself
        } else if (command.equals(EDIT)) {
            // Forwards the button click to the FSAction with a synthetic event whose id is 0 and
            // whose command is null.
            actionEdit.actionPerformed(new ActionEvent(actionEdit, 0, null));
        } else if (command.equals(DELETE)) {
            actionDelete.actionPerformed(new ActionEvent(actionDelete, 0, null));
        } else if (command.equals("ok")) {
            doOKButton();
        } else if (command.equals("cancel")) {
            doCancelButton();
        } else if (command.equals(PREVIOUS)) {
            previousNext(true);
        } else if (command.equals(NEXT)) {
            previousNext(false);
        } else {
            // Any unrecognised command goes to BaseDialog.
            super.actionPerformed(e);
        }
    }

    protected void closeDialog() {

        super.closeDialog();
    }

    private JButton m_prev, m_next, m_edit, m_delete;

    /**
     * Update the enabled state of the actions and of the edit & delete buttons
     */
    public void updateToolbarButtons() {
        for (int i = 0; i < m_listFSActions.size(); i++) {
            m_listFSActions.get(i).updateEnabledState();
        }
        // Before initToolbar has assigned the buttons, only the actions' own state is updated.
        if (m_edit != null && m_delete != null) {
            m_edit.setEnabled(actionEdit.isEnabled());
            m_delete.setEnabled(actionDelete.isEnabled());
        }
    }

    protected void initComponentsForPage(FormGroupModel fieldModel) {}

    protected Component[] getComponentsForPage() {
        return new Component[] { m_workResourceEventTablePanel };
    }

    protected FormGroupModel createFormGroupModel() {
        // The dialog has no form fields, so the model ignores every set (returning false) and
        // returns null for every get.
        return new BogusFormGroupModel();
    }

    protected class BogusFormGroupModel extends FormGroupModel {
        public boolean setObject(String bogusFiedlName, Object bogusValue) {
            return false;
        }

        public Object getObject(String bogusFiedlName) {
            return null;
        }
    }

    protected void initUtilityPane() {
        // Print and help are switched off in the utility pane; printing goes through the toolbar's
        // PRINT command instead.
        getUtilityPane().setIsPrintEnabled(false);
        getUtilityPane().setIsHelpEnabled(false);
    }
}
