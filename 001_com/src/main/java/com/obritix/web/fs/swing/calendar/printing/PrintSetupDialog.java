/*
 * Gathers print options for a calendar printout through a form and hands them back as one
 * PrintSetupReturn. showPrintSetupDialog builds the dialog, shows it and, once setVisible returns,
 * gives back null if OK was never chosen, otherwise a snapshot of the chosen options. The inner
 * FieldModel links every named form field to the dialog's own fields: writes from the form set
 * style, layout, range and flag values, and reads map those values back to Boolean or combo
 * values. Each choice that changes style, layout or range also re-runs the rule that enables or
 * clears the shift-comments checkbox. The page-setup and print-preview toolbar commands work on
 * the same m_pageFormat and option state.
 */
package com.obritix.web.fs.swing.calendar.printing;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.core.swing.form.CheckBox;
import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.ui.combomodel.IDComboItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The PrintSetupDialog class lets the user select the PageFormat
 * and print options. The page setup command opens the PrinterJob's
 * page dialog to edit the PageFormat.
 */
public class PrintSetupDialog extends Dialog {
    /**
     * m_fsBundle holds the FS_ keys for titles and option labels, and m_coreBundle holds only the
     * shared toolbar labels for print and cancel.
     */
    ResourceBundle m_fsBundle;
    ResourceBundle m_coreBundle;
    /**
     * The command string for the OK button.
     */
    protected static final String OK = "ok";
    /**
     * The command string for the Cancel button.
     */
    protected static final String CANCEL = "cancel";

    /**
     * The command string for the page setup
     */
    protected static final String PAGESETUP = "page setup";
    /**
     * actionPerformed compares against the literal strings "ok", "cancel", "page setup" and "print
     * preview", which equal these command constants, so changing one of them means changing the
     * matching literal too.
     */
    protected static final String PRINTPREVIEW = "print preview";

    // Values for 2nd-level field values in form group buttons
    protected static final String FIELD_GRAPHICAL = "graphical";
    protected static final String FIELD_TEXTUAL = "textual";

    /**
     * Layout choices: the first three act as one radio-like group, and the combo picks the single
     * agent for the selected-individual layout.
     */
    protected static final String FIELD_COMBINEDCAL = "combined calendars";
    protected static final String FIELD_ALLINDIVIDUAL = "all individual";
    protected static final String FIELD_SELECTEDINDIVIDUAL = "selected individual";
    protected static final String FIELD_SELECTEDINDIVIDUALCOMBO = "selected individual combo";

    /**
     * Range choices, mapped in FieldModel to RANGE_TODAY_ZOOMIN, RANGE_PERIOD_ZOOMIN,
     * RANGE_CURWEEK and RANGE_PERIOD in that order.
     */
    protected static final String FIELD_TODAY = "today";
    protected static final String FIELD_PERIODAYVIEW = "period day view";
    protected static final String FIELD_CURWEEK = "current week view";
    protected static final String FIELD_PERIOD = "period view";

    /**
     * Independent on/off options that do not affect each other, though shift comments can be
     * forced off by enableDisableShiftCommentsCheckbox.
     */
    protected static final String FIELD_PRINTSHIFTCOMMENTS = "print shift comments";
    protected static final String FIELD_FITTOPAGE = "fit to page";

    /**
     * Supplies the FS bundle, employee display names and the multi-week flag that enables the
     * current-week option.
     */
    protected CalendarViewCache m_cache;


    /**
     * Number of rows needed in L&F for multiple radio buttons
     */
    protected static final int NUM_ROWS = 2;

    /** The form group holding the option fields */
    private FormGroup m_formGroup;


    /**
     * The true if cancel button selected
     */
    private boolean m_wasCanceled = true;

    /**
     * The PageFormat instance.
     */
    private PageFormat m_pageFormat = null;

    /**
     * The calendar printable being set up
     */
    private CalendarPrintable m_calendarPrintable;

    /**
     * The current PrinterJob
     */
    private PrinterJob m_printJob;


    /**
     * Current printing style, graphical vs. textual, default value is graphical
     */
    protected int m_currentStyle = PrintSetupReturn.STYLE_GRAPHICAL;

    /**
     * Current printing layout, combined vs. allindividual vs. selectedindividual, default value is combined
     */
    protected int m_currentLayout = PrintSetupReturn.LAYOUT_COMBINED;

    /**
     * Current printing time frame, today, period day view, current week view, period view, default value is today
     */
    protected int m_currentDays = PrintSetupReturn.RANGE_TODAY_ZOOMIN;

    /**
     * true if print shift comments
     */
    protected boolean m_bPrintShiftComments = false;

    /**
     * The selected agent ID for selectedindividual layout type
     */
    private IDComboItem m_selectedAgentIDCombo;

    /**
     * true if fit the output to page
     */
    protected boolean m_bFitToPage = false;

    /**
     * Shift comments checkbox ref
     */
    protected CheckBox m_commentsCheckBox = null;


    /**
     * Constructs a printing setup dialog with all required information.
     *
     * @param cache the calendar view cache
     * @param parentFormManager the parent form manager
     * @param calendarPrintable the calendar printable to set up
     * @param printJob the printer job
     */
    protected PrintSetupDialog(
                        CalendarViewCache cache,
                        FormManager parentFormManager,
                        CalendarPrintable calendarPrintable, PrinterJob printJob) {

        super(parentFormManager);
        m_cache = cache;
        m_calendarPrintable = calendarPrintable;
        // The printer job must be non-null, because its default page seeds m_pageFormat right
        // after this.
        m_printJob = printJob;

        // Init the pageFormat instance
        m_pageFormat = m_printJob.defaultPage();

        // Init the bundles we use internally
        m_fsBundle = m_cache.getFSBundle();
        // The core bundle is looked up by its fixed name, not taken from the cache like the FS
        // bundle.
        m_coreBundle = m_formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle");

        // Init the title, components
        setTitle(parentFormManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTDLG_TITLE"));

        // initComponents must run after the bundles, cache, printable and printer job are set,
        // since it reads all of them, and pack sizes the window only after the content exists.
        initComponents();
        pack();
    }

    /**
     * Only doOKButton sets m_wasCanceled to false, and it starts as true, so Cancel, a preview
     * that ends in cancel, or any close without OK all give null.
     */
    public static PrintSetupReturn showPrintSetupDialog(CalendarViewCache cache, FormManager parentFormManager,
                            CalendarPrintable calendarPrintable, PrinterJob printJob) {
        PrintSetupDialog printSetupDialog = new PrintSetupDialog(cache, parentFormManager, calendarPrintable, printJob);
        printSetupDialog.setVisible(true);

        if(printSetupDialog.m_wasCanceled) {
            return null;
        } else {
            return printSetupDialog.getPrintSetupReturn();
        }
    }

    /**
     * The selected agent ID is null when no combo item matched, for example when the printable has
     * no work resource IDs.
     */
    private PrintSetupReturn getPrintSetupReturn() {
        ID selectedAgentID = (m_selectedAgentIDCombo == null) ? null : m_selectedAgentIDCombo.getID();
        return new PrintSetupReturn(m_pageFormat,
                            m_currentStyle, m_currentLayout, m_currentDays,
                            m_bPrintShiftComments, m_bFitToPage,
                            selectedAgentID);
    }

    protected void initComponents() {
        //////////////////////////////////////////////////
        // Initialize shared form group model  //
        //////////////////////////////////////////////////
        FieldModel model;
        // One FieldModel serves both the page and the form group, so every field read or write
        // goes to this dialog's fields.
        model = new FieldModel();
        PageComponent page = new PageComponent(m_formManager, model, false, true, false) {
            /**
             * Handle button presses
             */
            public void actionPerformed(ActionEvent e) {
                String command = e.getActionCommand();
                if (command.equals("ok")) {
                    doOKButton();
                }
                else if (command.equals("cancel")) {
                    doCancelButton();
                }
                else if (command.equals("page setup")) {
                    // PrinterJob.pageDialog returns the original format if the user cancels, so
                    // m_pageFormat is unchanged then and replaced by the edited copy otherwise.
                    m_pageFormat = m_printJob.pageDialog(m_pageFormat);
                } else if (command.equals("print preview")) {
                    // Preview hides this dialog and prepares the printable with the current
                    // options. The preview's return code then decides what happens: -3 shows this
                    // dialog again, -2 acts as OK (print), -1 acts as Cancel, and any other code
                    // leaves this dialog hidden with m_wasCanceled unchanged.
                    PrintSetupDialog.this.setVisible(false);
                    m_calendarPrintable.prepareForPrintPreview(getPrintSetupReturn());
                    int retCode = PrintPreviewDialog.showPrintPreview(m_formManager, m_calendarPrintable, m_pageFormat);
                    switch(retCode) {
                        case -3:
                            PrintSetupDialog.this.setVisible(true);
                            break;
                        case -2:
                            doOKButton();
                            break;
                        case -1:
                            doCancelButton();
                            break;
                    }
                }
            }

        };
        // The OK command is labelled with the core TOOLBAR_PRINT text, so confirming the dialog
        // means print.
        page.addToolbarCommand(PAGESETUP, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTDLG_PAGESETUP"), 1);
        page.addToolbarCommand(PRINTPREVIEW, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTDLG_PRINTPREVIEW"), 1);
        page.addToolbarCommand(OK, m_formManager.getLocalizer().i18n(m_coreBundle,"TOOLBAR_PRINT"), 1);
        page.addToolbarCommand(CANCEL, m_formManager.getLocalizer().i18n(m_coreBundle,"TOOLBAR_CANCEL"), 1);

        // Button group
        m_formGroup = new FormGroup(m_formManager, model, 0, NUM_ROWS, false);

        // style group
        m_formGroup.addButtonCheckBox(FIELD_GRAPHICAL, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_TYPEPRINTOUT"),
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_GRAPHICAL"), null, null);
        // Only the first button of each group carries the group heading, and the later buttons get
        // an empty label so they sit under it.
        m_formGroup.addButtonCheckBox(FIELD_TEXTUAL, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_TEXTUAL"), null, null);

        // layout group
        m_formGroup.addButtonCheckBox(FIELD_COMBINEDCAL, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_LAYOUTOPTIONS"),
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_COMBINEDCAL"), null, null);
        m_formGroup.addButtonCheckBox(FIELD_ALLINDIVIDUAL, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_ALLINDIVIDUAL"), null, null);
        m_formGroup.addButtonCheckBox(FIELD_SELECTEDINDIVIDUAL, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_SELECTEDINDIVIDUAL"), null, null);

        Collection agentIDs = m_calendarPrintable.getWorkResourceIDs();

        // When the printable has no selected resource, the first ID in iteration order becomes the
        // default; with an empty collection it stays null.
        ID selectedAgentID = m_calendarPrintable.getSelectedWorkResourceID();
        if(selectedAgentID == null && agentIDs.size() > 0) {
            selectedAgentID = (ID)agentIDs.iterator().next();
        }
        // The map is keyed by ID; the loop below needs an EmployeeName for every ID, and a missing
        // entry gives a null nextName and a NullPointerException at getDisplayName.
        Map mapAgentNames = m_cache.getEmployeeNames(agentIDs, false);

        int numAgents = agentIDs.size();
        // The combo items are kept in the collection's iteration order, one item per ID.
        Object[] empIDComboItems = new Object[numAgents];
        int nextIndex = 0;
        Iterator itAgentIDs = agentIDs.iterator();
        while(itAgentIDs.hasNext()) {
            ID nextID = (ID)itAgentIDs.next();
            EmployeeName nextName = (EmployeeName)mapAgentNames.get(nextID);
            IDComboItem nextComboItem = new IDComboItem(nextID, nextName.getDisplayName(m_formManager.getUserLocale()));
            empIDComboItems[nextIndex] = nextComboItem;
            // The item whose ID equals the default becomes the initial combo value; if none
            // matches, m_selectedAgentIDCombo stays null.
            if(nextID.equals(selectedAgentID)) {
                m_selectedAgentIDCombo = nextComboItem;
            }
            ++nextIndex;
        }

        // Its enabled state is switched by the three layout handlers in FieldModel: true only for
        // the selected-individual layout.
        m_formGroup.addOptionList(FIELD_SELECTEDINDIVIDUALCOMBO, "", null, empIDComboItems, null); // Enabled only when FIELD_SELECTEDINDIVIDUAL is selected

        // time frame group
        m_formGroup.addButtonCheckBox(FIELD_TODAY, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_DAYSOPTIONS"),
                                                m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_PRINTTODAY"), null, null);
        m_formGroup.addButtonCheckBox(FIELD_PERIODAYVIEW, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_PRINTPERIODAYVIEW"), null, null);
        m_formGroup.addButtonCheckBox(FIELD_CURWEEK, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_PRINTCURWEEK"), null, null);

        // Disable if single week
        m_formGroup.enableField(FIELD_CURWEEK, m_cache.isMultiWeekSP());

        // The current-week option just above is enabled only when the cache reports a multi-week
        // schedule.
        m_formGroup.addButtonCheckBox(FIELD_PERIOD, "", m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_PRINTPERIOD"), null, null);

        // Checkbox

        m_commentsCheckBox = (CheckBox)m_formGroup.addCheckBox(FIELD_PRINTSHIFTCOMMENTS, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_PRINTSHIFTCOMMENTS"), "", null, null);
        // With the default graphical style this first call disables the checkbox and sets it to
        // FALSE.
        enableDisableShiftCommentsCheckbox();

        m_formGroup.addCheckBox(FIELD_FITTOPAGE, m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PRINTOPTS_FITTOPAGE"), "", null, null);

        //////////////////////////////////////////////////
        // Put contents together
        //////////////////////////////////////////////////
        FormComponent component =  new FormComponent(m_formManager);
        // The form group is the only content component, wrapped in a FormComponent that becomes
        // the page body.
        Component[] components = {m_formGroup};
        component.setComponents(components);
        page.setContent(component);
        getContentPane().add(page);

        m_formGroup.resetValues(); // Load the initial values into the fields
    }

    /**
     * Closes the dialog
     */
    private void doCancelButton() {
        // Setting the flag before closing ensures showPrintSetupDialog reads the right outcome
        // once setVisible returns.
        m_wasCanceled = true;
        closeDialog();
    }
    private void doOKButton() {
        m_wasCanceled = false;
        closeDialog();
    }

    /**
     * Print shift comments is only available for textual printouts,
     * except for the combined layout with current week or period range.
     */
    private void enableDisableShiftCommentsCheckbox() {
        // Enabled only for textual style, and not when that is combined with the combined layout
        // and a current-week or period range. Example: textual, all-individual, current week is
        // enabled; textual, combined, period is disabled; graphical is always disabled.
        boolean enabled = true;
        if(m_currentStyle == PrintSetupReturn.STYLE_TEXTUAL) {
            if(m_currentStyle == PrintSetupReturn.STYLE_TEXTUAL &&
                m_currentLayout == PrintSetupReturn.LAYOUT_COMBINED &&
                    (m_currentDays == PrintSetupReturn.RANGE_CURWEEK ||
                    m_currentDays == PrintSetupReturn.RANGE_PERIOD)) {
                enabled = false;
            } else {
                enabled = true;
            }
        } else {
            enabled = false;
        }
        m_formGroup.enableField(FIELD_PRINTSHIFTCOMMENTS, enabled);
        // A disabled checkbox is also set to FALSE, so it never shows as checked when the option
        // does not apply.
        if(!enabled) m_commentsCheckBox.setValue(Boolean.FALSE);
    }


    //////////////////////////////////////////////////
    // Inner class to handle interactions with group
    //////////////////////////////////////////////////
    protected class FieldModel extends FormGroupModel {
        /**
         * Updates the print options from the user's selection
         */
        public boolean setObject(String name, Object value) {
            // Picking a style fires change events for both style fields, so each button can
            // refresh its selected state from getObject and the pair behaves like radio buttons.
            if (name.equals(FIELD_GRAPHICAL)) {
                m_currentStyle = PrintSetupReturn.STYLE_GRAPHICAL;
                fireModelChanged(FIELD_GRAPHICAL);
                fireModelChanged(FIELD_TEXTUAL);
                enableDisableShiftCommentsCheckbox();
                }
            else if (name.equals(FIELD_TEXTUAL)) {
                m_currentStyle = PrintSetupReturn.STYLE_TEXTUAL;
                fireModelChanged(FIELD_GRAPHICAL);
                fireModelChanged(FIELD_TEXTUAL);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_COMBINEDCAL)) {
                m_currentLayout = PrintSetupReturn.LAYOUT_COMBINED;
                fireModelChanged(FIELD_COMBINEDCAL);
                fireModelChanged(FIELD_ALLINDIVIDUAL);
                fireModelChanged(FIELD_SELECTEDINDIVIDUAL);
                // Only the selected-individual layout uses the agent combo, so the other layouts
                // disable it.
                m_formGroup.enableField(FIELD_SELECTEDINDIVIDUALCOMBO, false);
                enableDisableShiftCommentsCheckbox(); }
            else if (name.equals(FIELD_ALLINDIVIDUAL)) {
                m_currentLayout = PrintSetupReturn.LAYOUT_ALLINDIVIDUAL;
                fireModelChanged(FIELD_COMBINEDCAL);
                fireModelChanged(FIELD_ALLINDIVIDUAL);
                fireModelChanged(FIELD_SELECTEDINDIVIDUAL);
                m_formGroup.enableField(FIELD_SELECTEDINDIVIDUALCOMBO, false);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_SELECTEDINDIVIDUAL)) {
                m_currentLayout = PrintSetupReturn.LAYOUT_SELECTEDINDIVIDUAL;
                fireModelChanged(FIELD_COMBINEDCAL);
                fireModelChanged(FIELD_ALLINDIVIDUAL);
                fireModelChanged(FIELD_SELECTEDINDIVIDUAL);
                m_formGroup.enableField(FIELD_SELECTEDINDIVIDUALCOMBO, true);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_SELECTEDINDIVIDUALCOMBO)) {
                // The form supplies the chosen IDComboItem, which getPrintSetupReturn later turns
                // into the selected agent ID.
                m_selectedAgentIDCombo = (IDComboItem)value; }
            else if (name.equals(FIELD_TODAY)) {
                // Each range choice fires changes for all four range fields and re-checks the
                // shift-comments rule, because the combined-layout exception depends on the range.
                m_currentDays = PrintSetupReturn.RANGE_TODAY_ZOOMIN;
                fireModelChanged(FIELD_TODAY);
                fireModelChanged(FIELD_PERIODAYVIEW);
                fireModelChanged(FIELD_CURWEEK);
                fireModelChanged(FIELD_PERIOD);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_PERIODAYVIEW)) {
                m_currentDays = PrintSetupReturn.RANGE_PERIOD_ZOOMIN;
                fireModelChanged(FIELD_TODAY);
                fireModelChanged(FIELD_PERIODAYVIEW);
                fireModelChanged(FIELD_CURWEEK);
                fireModelChanged(FIELD_PERIOD);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_CURWEEK)) {
                m_currentDays = PrintSetupReturn.RANGE_CURWEEK;
                fireModelChanged(FIELD_TODAY);
                fireModelChanged(FIELD_PERIODAYVIEW);
                fireModelChanged(FIELD_CURWEEK);
                fireModelChanged(FIELD_PERIOD);
                enableDisableShiftCommentsCheckbox();
            }
            else if (name.equals(FIELD_PERIOD)) {
                m_currentDays = PrintSetupReturn.RANGE_PERIOD;
                fireModelChanged(FIELD_TODAY);
                fireModelChanged(FIELD_PERIODAYVIEW);
                fireModelChanged(FIELD_CURWEEK);
                fireModelChanged(FIELD_PERIOD);
                enableDisableShiftCommentsCheckbox(); }
            else if (name.equals(FIELD_PRINTSHIFTCOMMENTS)) {
                // The value must be a Boolean; any other type throws ClassCastException here.
                m_bPrintShiftComments = ((Boolean)value).booleanValue(); }
            else if (name.equals(FIELD_FITTOPAGE)) {
                m_bFitToPage = ((Boolean)value).booleanValue();
            }
            // Returns true for every name, including unknown ones, which are ignored.
            return true;
        }

        /**
         * Returns the current value of the named field
         */
        public Object getObject(String name) {
            // Each grouped button reports TRUE only when the stored style, layout or range equals
            // its own constant, so at most one button per group reads as selected.
            if (name.equals(FIELD_GRAPHICAL))
                return new Boolean(m_currentStyle == PrintSetupReturn.STYLE_GRAPHICAL);
            else if (name.equals(FIELD_TEXTUAL))
                return new Boolean(m_currentStyle == PrintSetupReturn.STYLE_TEXTUAL);
            else if (name.equals(FIELD_COMBINEDCAL))
                return new Boolean(m_currentLayout == PrintSetupReturn.LAYOUT_COMBINED);
            else if (name.equals(FIELD_ALLINDIVIDUAL))
                return new Boolean(m_currentLayout == PrintSetupReturn.LAYOUT_ALLINDIVIDUAL);
            else if (name.equals(FIELD_SELECTEDINDIVIDUAL))
                return new Boolean(m_currentLayout == PrintSetupReturn.LAYOUT_SELECTEDINDIVIDUAL);
            else if (name.equals(FIELD_SELECTEDINDIVIDUALCOMBO))
                return m_selectedAgentIDCombo;
            else if (name.equals(FIELD_TODAY))
                return new Boolean(m_currentDays == PrintSetupReturn.RANGE_TODAY_ZOOMIN);
            else if (name.equals(FIELD_CURWEEK))
                return new Boolean(m_currentDays == PrintSetupReturn.RANGE_CURWEEK);
            else if (name.equals(FIELD_PERIODAYVIEW))
                return new Boolean(m_currentDays == PrintSetupReturn.RANGE_PERIOD_ZOOMIN);
            else if (name.equals(FIELD_PERIOD))
                return new Boolean(m_currentDays == PrintSetupReturn.RANGE_PERIOD);
            else if (name.equals(FIELD_PRINTSHIFTCOMMENTS))
                return new Boolean(m_bPrintShiftComments);
            else if (name.equals(FIELD_FITTOPAGE))
                return new Boolean(m_bFitToPage);
            // Unknown field names yield null.
            return null;
        }
    }
}
