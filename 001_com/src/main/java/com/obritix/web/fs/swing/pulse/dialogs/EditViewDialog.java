/*
 * Lets a user create or edit a tracking view. A view has a name, a description, three flags and an
 * ordered table of statistic rows, and each row picks which lines to draw for one trace type.
 * getEditViewDialog builds the dialog, shows it, then reads back a command (0 for save, 1 for
 * delete) and the edited TrackingView. On open, the view's chart definition (one TraceChart per
 * trace type and chart type) is folded into ViewRowData rows held in m_rowDataList. The form reads
 * and writes the view through InfoFormModel, and the table reads and writes the rows through
 * DisplayTableModel; on save the rows are checked and unfolded back into TraceCharts stored on the
 * view.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.ObjectDeepCloneUtil;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer;
import com.obritix.web.core.swing.ui.renderer.OptionListCellEditor;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.data.ViewRowData;
import com.obritix.web.fs.swing.pulse.ui.renderer.PulseCheckBoxCellEditor;
import com.obritix.web.fs.swing.pulse.view.ColumnGroup;
import com.obritix.web.fs.swing.pulse.view.ColumnGroupRenderer;
import com.obritix.web.fs.swing.pulse.view.GroupableTableHeader;
import com.obritix.web.fs.swing.pulse.view.IconableButtonRenderer;
import com.fenlevo.web.uif.util.KeyDisplayPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Overrides the BaseDialog hooks initMemberVariables, setTitle, initComponentsForPage,
 * getComponentsForPage, initToolbar, resetValues and createFormGroupModel to supply this dialog's
 * data, form, table and toolbar. The save and delete handlers both end in super.doSaveButton and
 * differ only in m_command.
 */
public class EditViewDialog extends BaseDialog {
    public static final int COL_TRACE_TYPE = 0;
    public static final int COL_ABSOLUTE_ACTUAL = 1;
    public static final int COL_ABSOLUTE_FORECASTED = 2;
    public static final int COL_ABSOLUTE_REQUIRED = 3;
    public static final int COL_ABSDEV_FORECASTED = 4;
    public static final int COL_ABSDEV_REQUIRED = 5;
    public static final int COL_PCTDEV_FORECASTED = 6;
    public static final int COL_PCTDEV_REQUIRED = 7;
    public static final int COL_TRASHCAN = 8;
    public static final int COL_ORDER_UP = 9;
    public static final int COL_ORDER_DOWN = 10;
    /**
     * Column count, one past COL_ORDER_DOWN; DisplayTableModel and the header-renderer loop both
     * depend on it.
     */
    public static final int NEW_TOTAL_COLUMNS = 11;
    /**
     * Toolbar action command strings, registered in initToolbar and matched in actionPerformed.
     */
    private static final String ADD = "add";
    private static final String SAVE = "save";
    private static final String DELETE = "delete";
    private static final String REVERT = "revert";
    private static final String CANCEL = "cancel";
    /**
     * Form element keys; each text field or check box is created under one of these, and
     * InfoFormModel uses the same key to choose which view property to read or write.
     */
    private static final String NAME_FLD = "name";
    private static final String DESC_FLD = "desc";
    private static final String GLOBAL_FLD = "global";
    private static final String HOO_FLD = "hoo";
    private static final String TRENDING_FLD = "trending";
    private Localizer m_localizer;
    /**
     * Result handed back by getEditViewDialog: doSaveButton sets 0 and doDeleteButton sets 1; it
     * is read only when the dialog was not canceled.
     */
    private int m_command;
    private TrackingView m_trackingView;
    private FormGroupFE m_formGroup;
    private PageComponent m_page;
    private PulseMainController m_controller;
    private PulseDataCache m_cache;
    /**
     * ViewRowData rows in display order, at most one per trace type once saved; initModelValues
     * replaces the whole list, so inner classes always read the field and keep no reference to the
     * list.
     */
    private List m_rowDataList;
    private DisplayTable m_displayTable;
    private DisplayTableModel m_displayTableModel;
    /**
     * True when editing the cached view, false when creating a new one; it selects the title, the
     * toolbar commands, the initial model and the name-clash rule.
     */
    private boolean m_edit;
    /**
     * Sorted trace-type combo items, filled in initMemberVariables; the combo box models and
     * getArrayOffsetForTraceType both read it, so it must be filled before DisplayTable is built.
     */
    private Object[] TRACE_TYPES;

    /**
     * Builds and shows the dialog, and reads its fields only after setVisible(true) returns. A
     * canceled dialog yields a default EditViewDialogReturn; otherwise the return carries
     * m_command and the TrackingView the dialog edited.
     */
    public static EditViewDialogReturn getEditViewDialog(FormManager mgr,
                                                 PulseMainController controller,
                                                 PulseDataCache cache,
                                                 boolean edit) {
        EditViewDialog dialog = new EditViewDialog(mgr, controller, cache, edit);
        dialog.setVisible(true);
        // m_wasCanceled comes from BaseDialog; when it is set, neither the command nor the view is
        // returned.
        if (dialog.m_wasCanceled)
            return new EditViewDialogReturn();

        PulseApplet.debug("command=" + dialog.m_command);
        return new EditViewDialogReturn(dialog.m_command, dialog.m_trackingView);
    }

    /**
     * Only stores collaborators and loads the message bundle; the model, TRACE_TYPES and the UI
     * are set up later through the BaseDialog hooks.
     */
    public EditViewDialog(FormManager mgr, PulseMainController controller,
                 PulseDataCache cache, boolean edit) {
        super(mgr);
        m_localizer = mgr.getLocalizer();
        // m_bundle is inherited and is used by every i18n lookup in this class, including those in
        // the inner classes.
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
        m_controller = controller;
        m_cache = cache;
        m_edit = edit;
    }

    /**
     * Unfolds each table row into up to three TraceCharts, one per line group the row reports:
     * chart type 0 absolute, 1 absolute deviation, 2 percent deviation. Rows whose trace type the
     * controller rejects produce no charts, and chart order follows row order.
     */
    private List rowDataToChartDef(List rowDataList) {
        List chartDef = new ArrayList();

        // loop through each displayed row and create a
        // chart for each line type required...
        for (int i = 0; i < rowDataList.size(); i++) {
            ViewRowData data = (ViewRowData)rowDataList.get(i);
            short traceType = data.getTraceType();

            // make certain the current trace type is valid...
            if (m_controller.checkValidTraceType(traceType)) {

                // array of lines for a trace chart ...
                boolean[] lineType = new boolean[3];

                if (data.hasAbsoluteLine()) {
                    lineType[0] = data.hasLine(0);
                    lineType[1] = data.hasLine(1);
                    lineType[2] = data.hasLine(2);
                    chartDef.add(createTraceChart(traceType,
                                                  (short) 0,
                                                  lineType));
                }
                if (data.hasAbsDevLine()) {
                    lineType[0] = false;
                    lineType[1] = data.hasLine(3);
                    lineType[2] = data.hasLine(4);
                    chartDef.add(createTraceChart(traceType,
                                                  (short) 1,
                                                  lineType));
                }
                if (data.hasPctDevLine()) {
                    lineType[0] = false;
                    lineType[1] = data.hasLine(5);
                    lineType[2] = data.hasLine(6);
                    chartDef.add(createTraceChart(traceType,
                                                  (short) 2,
                                                  lineType));
                }
            }
        }

        return (chartDef);
    }

    /**
     * Turns a three-slot boolean mask into the indexes of its true slots and wraps them in a new
     * TraceChart. For example, [true, false, true] counts two trues, allocates short[2] and fills
     * it with {0, 2}. Both passes assume that lineType has exactly three entries, which
     * rowDataToChartDef always supplies.
     */
    private TraceChart createTraceChart(short traceType, short chartType,
                                        boolean[] lineType) {
        // determine number of true's in the lineType array...
        int trueCnt = 0;

        for (int i = 0; i < lineType.length; i++) {
            if (lineType[i])
                trueCnt++;
        }

        // create an array of indexes for the lineType array...
        short[] lines = new short[trueCnt];

        int offset = 0;

        // Second pass writes the set indexes in ascending order; offset can never pass trueCnt
        // because both passes test the same slots.
        for (short i = 0; i < 3; i++) {
            if (lineType[i])
                lines[offset++] = i;
        }

        // create and return the new TraceChart...
        return (new TraceChart(traceType, chartType, lines, true));
    }

    /**
     * Folds TraceCharts back into one ViewRowData per trace type. Rows are created the first time
     * their trace type is seen, so row order follows the first chart of each type. Each chart sets
     * only the line indexes belonging to its chart type.
     */
    private List chartDefToRowData(List chartDef) {
        List rowDataList = new ArrayList();

        // Iterate the chart definitions, transposing them
        // into ViewRowData and then placing it in the rowDataList...
        // Note that ViewRowData has one row representing 1 trace type.
        // Charts in TrackingView are traceType+chartType = unique.
        for (int i = 0; i < chartDef.size(); i++) {
            TraceChart tc = (TraceChart)chartDef.get(i);
            short traceType = tc.getTraceType();

            // make certain the current trace type is valid...
            if (m_controller.checkValidTraceType(traceType)) {

                // find the ViewRowData that has the same traceType
                ViewRowData rowData =
                    findRowDataByTraceType(rowDataList, traceType);
                short chartType = tc.getChartType();
                boolean[] lineType = tc.getLineType();

                switch (chartType) {
                case 0: {
                    rowData.setLine(0, lineType[0]);
                    rowData.setLine(1, lineType[1]);
                    rowData.setLine(2, lineType[2]);
                    break;
                }
                case 1: {
                    // Slot 0 of a deviation chart is skipped on purpose, matching the false value
                    // written there when saving.
                    rowData.setLine(3, lineType[1]);
                    rowData.setLine(4, lineType[2]);
                    break;
                }
                case 2: {
                    rowData.setLine(5, lineType[1]);
                    rowData.setLine(6, lineType[2]);
                    break;
                }
                }
            }
        }

        return (rowDataList);
    }

    /**
     * Linear search by trace type that also creates and appends a row when none matches, so
     * calling it always changes the list for a new trace type.
     */
    private ViewRowData findRowDataByTraceType(List rowDataList, short traceType) {
        // search through the row data looking for the traceType...
        for (int i = 0; i < rowDataList.size(); i++) {
            ViewRowData rowData = (ViewRowData)rowDataList.get(i);

            if (rowData.getTraceType() == traceType)
                return (rowData);
        }

        // so far so good, now create a new vrd with the traceType,
        // add it to list, then return it...
        ViewRowData rowData = new ViewRowData();

        // The new row is appended at the end, which fixes the display position of a trace type at
        // its first appearance.
        rowData.setTraceType(traceType);
        rowDataList.add(rowData);

        return (rowData);
    }

    /**
     * Starts a blank view with an empty name and description, all three flags off and no rows;
     * chkBadInput rejects it on save until a name and at least one row are supplied.
     */
    private void initTrackingView() {
        m_trackingView = new TrackingView();
        m_trackingView.setHOO(false);
        m_trackingView.setGlobalView(false);
        m_trackingView.setTrending(false);
        m_trackingView.setViewName("");
        m_trackingView.setDescription("");
        m_rowDataList = new ArrayList();
    }

    /**
     * In edit mode the cached view is passed through ObjectDeepCloneUtil.cloneObject, and the
     * dialog edits the object returned from that call. Its chart definition is then folded into
     * rows. Doing this again rebuilds both fields, which is how doRevertButton discards edits.
     */
    private void initModelValues() {
        if (m_edit) {
            try {
                m_trackingView =
                        ObjectDeepCloneUtil.cloneObject(m_cache.
                        getView()); // just deep copy it
                m_rowDataList = chartDefToRowData(m_trackingView.getChartDefinition());
            } catch(Exception ex) {
                // Any exception while copying or converting falls back to a blank view, so the
                // dialog still opens in edit mode, just without the existing content.
                initTrackingView();
            }
        } else {
            initTrackingView();
        }
    }

    /**
     * Prepares the model first, then builds the trace-type choices. Codes 0 to 8, 15, 28 and 29
     * are always offered. Codes 9 to 14 are added only with the outbound license, and code 27 only
     * when adjusted staffing is enabled in the cache. Labels come from the cache's verticalized
     * strings or the bundle.
     */
    protected void initMemberVariables() {
        initModelValues();
        ArrayList aTraceTypes = new ArrayList();
        aTraceTypes.add(new IntegerComboItem(0, m_cache.getVerticalizedString("CONTACTVOLUME")));
        aTraceTypes.add(new IntegerComboItem(1, m_cache.getVerticalizedString("AVERAGEHANDLETIME")));
        aTraceTypes.add(new IntegerComboItem(2, getLocalizer().i18n(m_bundle, "PCA")));
        aTraceTypes.add(new IntegerComboItem(3, getLocalizer().i18n(m_bundle, "ASA")));
        aTraceTypes.add(new IntegerComboItem(4, getLocalizer().i18n(m_bundle, "ABANDONMENT")));
        aTraceTypes.add(new IntegerComboItem(5, getLocalizer().i18n(m_bundle, "BACKLOG")));
        aTraceTypes.add(new IntegerComboItem(6, getLocalizer().i18n(m_bundle, "STAFFING")));
        aTraceTypes.add(new IntegerComboItem(7, getLocalizer().i18n(m_bundle, "OCCUPANCY")));
        aTraceTypes.add(new IntegerComboItem(8, m_cache.getVerticalizedString("FULL_TIME_EQUIVALENTS")));
        // Without this license, rows holding codes 9 to 14 find no combo item, so their trace-type
        // cell shows null.
        if (m_controller.hasOutboundLicense()) {
            aTraceTypes.add(new IntegerComboItem(9, getLocalizer().i18n(m_bundle, "DIALS")));
            aTraceTypes.add(new IntegerComboItem(10, getLocalizer().i18n(m_bundle, "CONNECTS")));
            aTraceTypes.add(new IntegerComboItem(11, getLocalizer().i18n(m_bundle, "CRATE")));
            aTraceTypes.add(new IntegerComboItem(12, getLocalizer().i18n(m_bundle, "RPC")));
            aTraceTypes.add(new IntegerComboItem(13, getLocalizer().i18n(m_bundle, "RPCRATE")));
            aTraceTypes.add(new IntegerComboItem(14, getLocalizer().i18n(m_bundle, "RPCAHT")));
        }
        aTraceTypes.add(new IntegerComboItem(15, getLocalizer().i18n(m_bundle, "VH")));
        if(m_cache.isEnableAdjustedStaffingFromPulse()){
            aTraceTypes.add(new IntegerComboItem(27, getLocalizer().i18n(m_bundle, "ASTAFFING")));
        }
        aTraceTypes.add(new IntegerComboItem(28, m_cache.getVerticalizedString("AFTE")));
        aTraceTypes.add(new IntegerComboItem(29, getLocalizer().i18n(m_bundle, "NETSTAFFING")));
        // sort the trace types by their display text
        Collections.sort(aTraceTypes, new Comparator()
        {
            // Sorts by display text with String.compareTo, which is case-sensitive and compares
            // characters rather than using locale rules; the numeric codes end up in label order.
            public int compare(Object o1, Object o2) {
                IntegerComboItem item1 = (IntegerComboItem)o1;
                IntegerComboItem item2 = (IntegerComboItem)o2;
                return item1.getDisplayString().compareTo(item2.getDisplayString());
            }
        });
        // Copied into a plain array because DefaultComboBoxModel takes an Object[]; offsets into
        // this sorted array are what getArrayOffsetForTraceType returns.
        TRACE_TYPES = new Object[aTraceTypes.size()];
        int i = 0;
        for (Iterator it = aTraceTypes.iterator(); it.hasNext(); ++i)
            TRACE_TYPES[i] = it.next();
        // Called last, after m_trackingView, m_rowDataList and TRACE_TYPES all exist.
        super.initMemberVariables();
    }

    /**
     * The page heading gets a trailing colon and the window title does not; the text depends only
     * on m_edit.
     */
    protected void setTitle(PageComponent page) {
        String title = m_localizer.i18n(m_bundle, "CREATE_VIEW");
        if (m_edit) {
            title = m_localizer.i18n(m_bundle, "EDIT_VIEW");
        }
        page.setTitle(title + ":");
        this.setTitle(title);
    }

    /**
     * Reloads every form field from InfoFormModel, which reads the current m_trackingView, so
     * after initModelValues replaces the view the fields show the new values.
     */
    protected void resetValues() {
        m_formGroup.resetToModelValue();
    }

    /**
     * Builds five labelled rows (name, description, public, hours-of-operation and trending) bound
     * by field key to the form model, then creates the table model and the table. The model has to
     * exist first, because the DisplayTable constructor reads m_displayTableModel.
     */
    protected void initComponentsForPage(FormGroupModel model) {
        m_formGroup =
                FormElementFactory.createFormGroup(getLocalizer().i18n(m_bundle,
                "VIEW_PARAMETERS"), m_formManager, model,
                                                   new int[]{3, 7});
        // Row 1: Text Field
        TextFieldFE nameText = FormElementFactory.createTextField(NAME_FLD, 40);
        // The name field's default constraints, anchored west, are reused for the description row
        // so both text fields line up the same way.
        FormElementConstraints constraints =
                nameText.getDefaultCloneConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        RowPanelFE nameRow = FormElementFactory.createRowPanel("nameRow");
        nameRow.setColumnWeights(new int[]{1});
        nameRow.addElement(nameText, constraints);
        m_formGroup.addElement(getLocalizer().i18n(m_bundle, "NAME"), nameRow, null);
        // Row 2: Text Field
        TextFieldFE descText = FormElementFactory.createTextField(DESC_FLD, 40);
        RowPanelFE descRow = FormElementFactory.createRowPanel("descRow");
        descRow.setColumnWeights(new int[]{1});
        descRow.addElement(descText, constraints);
        m_formGroup.addElement(getLocalizer().i18n(m_bundle, "DESCRIPTION"), descRow, null);
        // Row 3: Check Box
        CheckBoxFE globalCB = FormElementFactory.createCheckBox(GLOBAL_FLD, null);
        RowPanelFE globalRow = FormElementFactory.createRowPanel("globalRow");
        globalRow.setColumnWeights(new int[]{1});
        globalRow.addElement(globalCB, null);
        m_formGroup.addElement(getLocalizer().i18n(m_bundle, "PUBLIC_VIEW"), globalRow,
                             null);
        // The public-view check box is both disabled and non-editable when the controller does not
        // allow public views, so the global flag keeps its model value.
        globalCB.setEnabled(m_controller.canCreatePublicViews());
        globalCB.setCellEditable(m_controller.canCreatePublicViews());
        // Row 4: Check Box
        CheckBoxFE hooCB = FormElementFactory.createCheckBox(HOO_FLD, null);
        RowPanelFE hooRow = FormElementFactory.createRowPanel("hooRow");
        hooRow.setColumnWeights(new int[]{1});
        hooRow.addElement(hooCB, null);
        m_formGroup.addElement(getLocalizer().i18n(m_bundle, "DISPLAY_HOO_ONLY"), hooRow, null);
        // Row 5: Check Box
        CheckBoxFE trendCB =
                FormElementFactory.createCheckBox(TRENDING_FLD, null);
        RowPanelFE trendRow = FormElementFactory.createRowPanel("trendRow");
        trendRow.setColumnWeights(new int[]{1});
        trendRow.addElement(trendCB, null);
        m_formGroup.addElement(getLocalizer().i18n(m_bundle, "SHOW_TRENDS"), trendRow,
                             null);
        // Order matters: DisplayTable's constructor reads m_displayTableModel and TRACE_TYPES.
        m_displayTableModel = new DisplayTableModel();
        m_displayTable = new DisplayTable();
    }

    protected Component[] getComponentsForPage() {
        return new Component[]{m_formGroup, m_displayTable};
    }

    /**
     * Edit mode adds Delete and Reset between Add and Save; create mode offers only Add, Save and
     * Cancel, so doDeleteButton and doRevertButton are reached only when editing.
     */
    protected void initToolbar(PageComponent page) {
        if (m_edit) {
            page.addToolbarCommand(ADD, getLocalizer().i18n(m_bundle, "TOOLBAR_ADD_STATISTICS"),
                                   1);
            page.addToolbarCommand(DELETE, getLocalizer().i18n(m_bundle, "TOOLBAR_DELETE_VIEW"),
                                   1);
            page.addToolbarCommand(REVERT, getLocalizer().i18n(m_bundle, "TOOLBAR_RESET"),
                                   1);
            page.addToolbarCommand(SAVE, getLocalizer().i18n(m_bundle, "TOOLBAR_SAVE"),
                                   1);
            page.addToolbarCommand(CANCEL, getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"),
                                   1);
        } else {
            page.addToolbarCommand(ADD, getLocalizer().i18n(m_bundle, "TOOLBAR_ADD_STATISTICS"),
                                   1);
            page.addToolbarCommand(SAVE, getLocalizer().i18n(m_bundle, "TOOLBAR_SAVE"),
                                   1);
            page.addToolbarCommand(CANCEL, getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"),
                                   1);
        }
    }

    /**
     * Dispatches the toolbar commands to their handlers and passes any other command on to
     * BaseDialog.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (CANCEL.equals(command)) {
            doCancelButton();
        } else if (SAVE.equals(command)) {
            doSaveButton();
        } else if (DELETE.equals(command)) {
            doDeleteButton();
        } else if (REVERT.equals(command)) {
            doRevertButton();
        } else if (ADD.equals(command)) {
            doAddButton();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: every row has a line group, no
     * trace type repeats, then the name, description and emptiness checks. Each failing check has
     * already shown its error, so the dialog stays open.
     */
    public void doSaveButton() {
        if (chkBadLineType())
            return;
        if (chkHasDuplicates())
            return;
        if (chkBadInput())
            return;
        // setupOutputParameters returns true in every case, so once the checks pass the chart
        // definition is rebuilt and the dialog closes with command 0.
        if (setupOutputParameters()) {
            // Exit the dialog page
            m_command = 0;
            super.doSaveButton();
        }
    }

    /**
     * Reports the 1-based position of the first row whose trace type was already seen.
     */
    private boolean chkHasDuplicates() {
        // verify that a duplicate setup has not been defined...
        HashSet set = new HashSet(m_rowDataList.size());
        for (int i = 0; i < m_rowDataList.size(); i++) {
            ViewRowData rowData = (ViewRowData)m_rowDataList.get(i);
            // Boxed as Short so the HashSet compares values; for rows with types [3, 5, 3] the
            // third row clashes and the message gets "3".
            Short num = new Short(rowData.getTraceType());
            if (set.contains(num)) {
                Object[] params = { String.valueOf(i + 1) };
                m_formManager.showError(getLocalizer().i18n(m_bundle, "DUPLICATE_VIEWS_MF", params));
                return true;
            } else
                set.add(num);
        }
        return false;
    }

    /**
     * A row with no absolute, absolute-deviation or percent-deviation line would produce no chart
     * at all, so its 1-based position is reported and the save stops.
     */
    private boolean chkBadLineType() {
        // verify that all rows have line types set for them...
        for (int i = 0; i < m_rowDataList.size(); i++) {
            ViewRowData data = (ViewRowData)m_rowDataList.get(i);
            if (!data.hasAbsoluteLine() && !data.hasAbsDevLine() &&
                !data.hasPctDevLine()) {
                Object[] params = { String.valueOf(i + 1) };
                m_formManager.showError(getLocalizer().i18n(m_bundle, "NO_LINE_TYPE_DEFINED_MF", params));
                return true;
            }
        }
        return false;
    }

    /**
     * Name checks go from empty, to whitespace only, to longer than 50 characters. The length is
     * measured on the untrimmed name, so "  a  " passes with length 5. Then the description must
     * be at most 200 characters, the name must not clash with another view, and at least one row
     * must exist.
     */
    private boolean chkBadInput() {
        // Check for a name
        if ("".equals(m_trackingView.getViewName())) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "NAME_REQUIRED"));
            return true;
        }
        // Check for a name minus whitespaces
        if ("".equals(m_trackingView.getViewName().trim())) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "NAME_REQUIRED"));
            return true;
        }
        // check for valid length for name
        if (m_trackingView.getViewName().length()>50) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "NAME_LENGTH"));
            return true;
        }
        // check for valid length for description
        if (m_trackingView.getDescription().length()>200) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "DESCRIPTION_LENGTH"));
            return true;
        }

        if (userViewNameAlreadyExists()) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "VIEW_NAME_ALREADY_EXISTS"));
            return true;
        }
        // Check for empty view
        if (m_rowDataList.size() == 0) {
            // Checked last, so an empty table is reported only once the name and description are
            // valid.
            m_formManager.showError(getLocalizer().i18n(m_bundle, "GRAPH_REQUIRED"));
            return true;
        }
        return false;
    }

    /**
     * Compares the name without regard to case against the display text of every entry in each
     * user-view collection, then against the controller's invisible view names.
     */
    private boolean userViewNameAlreadyExists() {

        // this method allows traceview names to be non case-sensitive...

        Collection[] userViews = m_cache.getUserViews();

        // verify view does not alrady exist
        for (int i = 0; i < userViews.length; i++) {
            for (Iterator iterator = userViews[i].iterator();
                 iterator.hasNext(); ) {
                KeyDisplayPair view = (KeyDisplayPair)iterator.next();
                // Case-insensitive, so "Sales" clashes with an existing "SALES".
                if (m_trackingView.getViewName().equalsIgnoreCase(view.getDisplayObject().toString())) {
                    // if editing a view, check to make sure the viewname is not
                    // the same keyed item as the existing view...
                    if (m_edit) {
                        // When editing, a match whose key equals this view's ID is the view itself
                        // and is allowed, so saving without renaming succeeds.
                        if (!(m_trackingView.getID().equals((ID)view.getKey()))) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }

        // if a non editable view with this name exists ...
        Collection invisibleViews = m_controller.getInvisibleViewNames();

        // Invisible names are checked in both modes and regardless of ID; a null collection is
        // skipped.
        if (invisibleViews != null) {
            for (Iterator it = invisibleViews.iterator(); it.hasNext(); ) {
                String curName = (String)it.next();
                if (m_trackingView.getViewName().equalsIgnoreCase(curName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks for confirmation; answer 0 sets command 1 and closes the dialog through the save path.
     * No validation runs and the chart definition is not rebuilt before closing.
     */
    public void doDeleteButton() {
        int answer =
            m_formManager.askQuestion(getLocalizer().i18n(m_bundle, "DELETE_QUESTION"),
                                      getLocalizer().i18n(m_bundle, "DELETE_VIEW"));
        if (0 == answer) {
            m_command = 1;
            super.doSaveButton();
        }
    }

    /**
     * Discards edits by reloading the model from the cache, then tells the table. The row count is
     * read before initModelValues because getRowCount reads the list that the reload replaces.
     */
    public void doRevertButton() {
        int oldRowCount = m_displayTableModel.getRowCount();
        initModelValues();
        int newRowCount = m_displayTableModel.getRowCount();
        // When the list shrank, the trailing rows are reported deleted first; going from 5 rows to
        // 3 fires a deletion for rows 3 to 4, and then a full data change.
        if (newRowCount < oldRowCount) {
            m_displayTableModel.fireTableRowsDeleted(newRowCount, oldRowCount -
                                                     1);
        }
        m_displayTableModel.fireTableDataChanged();
        // removeEditor drops any open cell editor without committing it, so a value being edited
        // is not written into the reloaded rows.
        m_displayTable.m_editViewTable.removeEditor();

        resetValues();
    }

    public void checkAll(int columnIndex) {
        // check all items for the column indicated
        for (int i = 0; i < m_rowDataList.size(); i++) {
            ViewRowData rowData = (ViewRowData)m_rowDataList.get(i);
            if (rowData.isSupportType(columnIndex - 1)) {
                rowData.setLine(columnIndex - 1, true);
                m_displayTableModel.fireTableRowsUpdated(i, i);
            }
            PulseApplet.debug("rowData[" + i + "]=" + rowData);
        }
    }

    /**
     * Replaces the view's chart definition with charts rebuilt from the current rows.
     */
    private boolean setupOutputParameters() {
        List chartDefinition = rowDataToChartDef(m_rowDataList);
        m_trackingView.setChartDefinition(chartDefinition);
        return true;
    }

    /**
     * Appends a new ViewRowData at the end; its initial trace type and lines are whatever
     * ViewRowData starts with.
     */
    public void doAddButton() {
        int rowIndex = m_rowDataList.size();
        ViewRowData data = new ViewRowData();
        m_rowDataList.add(data);
        // Any open cell editor is dropped before the insert event, so its value is not committed
        // into a row whose index is changing.
        m_displayTable.m_editViewTable.removeEditor();
        m_displayTableModel.fireTableRowsInserted(rowIndex, rowIndex);
    }

    protected FormGroupModel createFormGroupModel() {
        return new InfoFormModel();
    }

    /**
     * Adapts the form to m_trackingView by field key. getObject wraps the flags as Boolean and
     * returns null for unknown keys.
     */
    class InfoFormModel extends FormGroupModel {
        public Object getObject(String name) {
            if (NAME_FLD.equals(name)) {
                return m_trackingView.getViewName();
            } else if (DESC_FLD.equals(name)) {
                return m_trackingView.getDescription();
            } else if (GLOBAL_FLD.equals(name)) {
                return m_trackingView.isGlobal() ? Boolean.TRUE : Boolean.FALSE;
            } else if (HOO_FLD.equals(name)) {
                return m_trackingView.useHOO() ? Boolean.TRUE : Boolean.FALSE;
            } else if (TRENDING_FLD.equals(name)) {
                return m_trackingView.useTrending() ? Boolean.TRUE :
                        Boolean.FALSE;
            }

            return null;
        }

        /**
         * The value must be a String for the name and description keys and a Boolean for the three
         * check boxes, or the cast throws. Unknown keys are ignored, and the method returns true
         * in every case.
         */
        public boolean setObject(String name, Object value) {
            if (NAME_FLD.equals(name)) {
                m_trackingView.setViewName((String)value);
            } else if (DESC_FLD.equals(name)) {
                m_trackingView.setDescription((String)value);
            } else if (GLOBAL_FLD.equals(name)) {
                m_trackingView.setGlobalView(((Boolean)value).booleanValue());

            } else if (HOO_FLD.equals(name)) {
                m_trackingView.setHOO(((Boolean)value).booleanValue());

            } else if (TRENDING_FLD.equals(name)) {
                m_trackingView.setTrending(((Boolean)value).booleanValue());
            }
            return true;
        }
    }

    /**
     * Table model over m_rowDataList with a fixed 11 columns: trace type, seven line toggles
     * grouped as absolute (1 to 3), absolute deviation (4 and 5) and percent deviation (6 and 7),
     * then delete, move-up and move-down icon cells.
     */
    class DisplayTableModel extends AbstractCrosstabTableModel {
        DisplayTableModel() {
            m_columnCount = NEW_TOTAL_COLUMNS;
        }

        /**
         * Reads the list size live, so replacing or editing m_rowDataList changes the count at
         * once; callers must fire the matching table events themselves.
         */
        public int getRowCount() {
            return m_rowDataList.size();
        }

        private ViewRowData getRowData(int index) {
            return ((ViewRowData)m_rowDataList.get(index));
        }

        /**
         * The forecast and required titles repeat across groups; the column-group headers added in
         * DisplayTable tell the groups apart.
         */
        public String getColumnName(int column) {
            switch (column) {
            case COL_TRACE_TYPE:
                return (getLocalizer().i18n(m_bundle, "STATISTICS"));
            case COL_ABSOLUTE_ACTUAL:
                return (getLocalizer().i18n(m_bundle, "ACTUAL"));
            case COL_ABSOLUTE_FORECASTED:
                return (getLocalizer().i18n(m_bundle, "FORECASTED"));
            case COL_ABSOLUTE_REQUIRED:
                return (getLocalizer().i18n(m_bundle, "REQUIRED"));
            case COL_ABSDEV_FORECASTED:
                return (getLocalizer().i18n(m_bundle, "FORECASTED"));
            case COL_ABSDEV_REQUIRED:
                return (getLocalizer().i18n(m_bundle, "REQUIRED"));
            case COL_PCTDEV_FORECASTED:
                return (getLocalizer().i18n(m_bundle, "FORECASTED"));
            case COL_PCTDEV_REQUIRED:
                return (getLocalizer().i18n(m_bundle, "REQUIRED"));
            case COL_TRASHCAN:
                return ("");
            case COL_ORDER_UP:
                return ("");
            case COL_ORDER_DOWN:
                return ("");
            }
            return ("");
        }

        /**
         * Builds icon cell values on every call, so each tooltip is localized each time a cell is
         * read.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
            case COL_TRACE_TYPE: {
                // Maps the stored code to its item in the sorted TRACE_TYPES; a code not offered
                // in this session gives null.
                int offset = getArrayOffsetForTraceType(getRowData(rowIndex).getTraceType());
                if (offset>-1)
                    return (TRACE_TYPES[offset]);
                else
                    return null;
            }
            case COL_ABSOLUTE_ACTUAL:
            case COL_ABSOLUTE_FORECASTED:
            case COL_ABSOLUTE_REQUIRED:
            case COL_ABSDEV_FORECASTED:
            case COL_ABSDEV_REQUIRED:
            case COL_PCTDEV_FORECASTED:
            case COL_PCTDEV_REQUIRED:
                // Line toggles return the row's boolean for line columnIndex - 1.
                return (getRowData(rowIndex).hasLine(columnIndex - 1));
            case COL_TRASHCAN: {
                ClickableIconData data =
                        new ClickableIconData(this, 3,
                                              true, true);
                data.setTooltip(getLocalizer().i18n(m_bundle, "REMOVE_GRAPH"));
                return (data);
            }
            case COL_ORDER_UP: {
                // Row 0 has no move-up icon and the last row no move-down icon. A null value also
                // stops the hover listener from opening an editor on that cell.
                if (rowIndex != 0) {
                    ClickableIconData data =
                            new ClickableIconData(this, 9,
                                                  true, true);
                    data.setTooltip(getLocalizer().i18n(m_bundle, "MOVE_UP"));
                    return (data);
                }
                return (null);
            }
            case COL_ORDER_DOWN: {
                if ((rowIndex + 1) != m_rowDataList.size()) {
                    ClickableIconData data =
                            new ClickableIconData(this, 10,
                                                  true, true);
                    data.setTooltip(getLocalizer().i18n(m_bundle, "MOVE_DOWN"));
                    return (data);
                }
                return (null);
            }
            }
            return (null);
        }

        /**
         * Trace-type edits arrive as the selected IntegerComboItem and are narrowed to short; line
         * edits arrive as Boolean. Icon columns change nothing but still fire an update for the
         * row.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
            case COL_TRACE_TYPE:
                // The int code is narrowed to short to fit ViewRowData; every code offered in
                // TRACE_TYPES fits.
                getRowData(rowIndex).setTraceType((short)((IntegerComboItem)aValue).getIntValue());
                break;
            case COL_ABSOLUTE_ACTUAL:
            case COL_ABSOLUTE_FORECASTED:
            case COL_ABSOLUTE_REQUIRED:
            case COL_ABSDEV_FORECASTED:
            case COL_ABSDEV_REQUIRED:
            case COL_PCTDEV_FORECASTED:
            case COL_PCTDEV_REQUIRED:
                getRowData(rowIndex).setLine(columnIndex - 1,
                                             ((Boolean)aValue).booleanValue());
                break;
            }
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        /**
         * Every cell reports editable, so the hover listener's editCellAt can start an editor on
         * any cell whose value is not null.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        /**
         * These classes select the default renderer and editor registered in DisplayTable: a check
         * box for Boolean, a combo box for IntegerComboItem and the icon renderer for
         * ClickableIconData.
         */
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
            case COL_TRACE_TYPE:
                return IntegerComboItem.class;
            case COL_ABSOLUTE_ACTUAL:
            case COL_ABSOLUTE_FORECASTED:
            case COL_ABSOLUTE_REQUIRED:
            case COL_ABSDEV_FORECASTED:
            case COL_ABSDEV_REQUIRED:
            case COL_PCTDEV_FORECASTED:
            case COL_PCTDEV_REQUIRED:
                return Boolean.class;
            case COL_TRASHCAN:
            case COL_ORDER_UP:
            case COL_ORDER_DOWN:
                return ClickableIconData.class;
            default:
                return (super.getColumnClass(columnIndex));
            }
        }

        /**
         * Acts only on the three icon columns; clicks on other columns do nothing here.
         */
        public void handleMouseClick(int rowIndex, int columnIndex) {
            switch (columnIndex) {
            case COL_TRASHCAN: {
                int answer = m_formManager
                        .askQuestion(getLocalizer().i18n(m_bundle, "DELETE_TRACE_QUESTION"),
                                     getLocalizer().i18n(m_bundle, "DELETE_TRACE"));
                if (0 == answer) {
                    // Removed only when the user answers 0 to the confirmation question, and then
                    // a deletion of that one row is fired.
                    m_rowDataList.remove(rowIndex);
                    fireTableRowsDeleted(rowIndex, rowIndex);
                }
                break;
            }
            case COL_ORDER_UP: {
                if (rowIndex != 0) {
                    // Moving row 2 up removes it and reinserts it at index 1, then updates rows 1
                    // to 2; the count is unchanged, so an update event is enough.
                    Object me = m_rowDataList.remove(rowIndex);
                    m_rowDataList.add(rowIndex - 1, me);
                    fireTableRowsUpdated(rowIndex - 1, rowIndex);
                }
                break;
            }
            case COL_ORDER_DOWN: {
                if ((rowIndex + 1) != m_rowDataList.size()) {
                    Object me = m_rowDataList.remove(rowIndex);
                    m_rowDataList.add(rowIndex + 1, me);
                    fireTableRowsUpdated(rowIndex, rowIndex + 1);
                }
                break;
            }
            }
        }
        /**
         * Linear search of the sorted array by numeric code; it returns -1 when the code is
         * absent.
         */
        public int getArrayOffsetForTraceType(int traceType) {
            for (int i = 0; i < TRACE_TYPES.length; i++) {
                if (((IntegerComboItem)TRACE_TYPES[i]).getIntValue()==traceType)
                    return i;
            }
            return -1;
        }
    }

    /**
     * Scroll pane that hosts the line-type table, sets up its renderers, editors and grouped
     * header, sizes the columns from label lengths and wires the hover-to-edit and click handling.
     */
    class DisplayTable extends Crosstab {
        /**
         * Floor for the minimum height returned by getMinimumSize.
         */
        private static final int MIN_HEIGHT = 300;

        /**
         * Read from outside this class by doRevertButton, doAddButton and HeaderListener.
         */
        EditViewTable m_editViewTable;

        DisplayTable() {
            // Uses the model already built by initComponentsForPage; the Crosstab fields m_model,
            // m_rowHeaderCount and m_columnModel are set here before the table is created.
            m_model = m_displayTableModel;
            m_rowHeaderCount = m_model.getRowHeaderColumnCount();
            // create the table definition ...
            m_columnModel =
                    Table.createColumnModel(null, null, m_rowHeaderCount, -1);
            // Change recalculation is passed to the table only when the model reports row-header
            // columns.
            boolean calculateOnChange = (m_rowHeaderCount > 0);
            // create the main table ...
            m_columnModel.setColumnMargin(0); // spacing between cells
            m_editViewTable = new EditViewTable(m_formManager, m_model, m_columnModel,
                                       m_rowHeaderCount, false, false,
                                       calculateOnChange, false, false, // no cell select
                                       true, true, true);
            this.setViewportView(m_editViewTable);
            // The first tableChanged(null) lets the table take in the model before the viewport
            // size is set.
            m_editViewTable.tableChanged(null);
            setViewportPreferredSize();
            setBackground(FormElementStyle.FG_BACKGROUND);
            setBorder(FormElementStyle.FG_BORDER);
            setupListeners();
            m_editViewTable.setGridColor(UIFColors.TableMajorGridLines);
            m_editViewTable.setShowGrid(true);

            // custom renderer for the checkboxes...
            m_editViewTable.setDefaultRenderer(Boolean.class,
                                               new PulseCheckBoxCellEditor(m_formManager));
            // The same PulseCheckBoxCellEditor class draws and edits Boolean cells, so a toggle
            // looks the same whether or not it is being edited.
            m_editViewTable.setDefaultEditor(Boolean.class,
                                             new PulseCheckBoxCellEditor(m_formManager));
            // Renderer and editor each get their own DefaultComboBoxModel over TRACE_TYPES, so
            // selecting in the editor does not change the renderer's selection.
            m_editViewTable.setDefaultRenderer(IntegerComboItem.class,
                                             new OptionListCellEditor(m_formManager, new DefaultComboBoxModel(TRACE_TYPES)));
            m_editViewTable.setDefaultEditor(IntegerComboItem.class,
                                             new OptionListCellEditor(m_formManager, new DefaultComboBoxModel(TRACE_TYPES)));
            // renderer for the trashcan icon
            ClickableIconRenderer clickable = new ClickableIconRenderer(0);
            // A one-pixel right border in the major grid colour separates icon cells from each
            // other.
            clickable.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
                    UIFColors.TableMajorGridLines));
            m_editViewTable.setDefaultRenderer(ClickableIconData.class, clickable);
            // Set the header renderers for all of the top level columns
            TableColumnModel tcm = getTableColumnModel();
            // One shared header renderer for all 11 columns, using the default header's
            // background.
            EditViewHeaderRenderer hrenderer = new EditViewHeaderRenderer(m_editViewTable.getTableHeader().getBackground());
            for (int i = 0; i < NEW_TOTAL_COLUMNS; i++) {
                tcm.getColumn(i).setHeaderRenderer(hrenderer);
            }
            // Add column groups
            GroupableTableHeader tableHeader = (GroupableTableHeader)m_editViewTable.getTableHeader();
            // Three titled groups span the line columns; the delete and move columns and the
            // trace-type column stay ungrouped.
            ColumnGroup absolute = new ColumnGroup(new ColumnGroupRenderer(tableHeader.getBackground()), getLocalizer().i18n(m_bundle, "ABSOLUTE"));
            absolute.add(tcm.getColumn(COL_ABSOLUTE_ACTUAL));
            absolute.add(tcm.getColumn(COL_ABSOLUTE_FORECASTED));
            absolute.add(tcm.getColumn(COL_ABSOLUTE_REQUIRED));
            ColumnGroup absdev = new ColumnGroup(new ColumnGroupRenderer(tableHeader.getBackground()), getLocalizer().i18n(m_bundle, "ABS_DEVIATION"));
            absdev.add(tcm.getColumn(COL_ABSDEV_FORECASTED));
            absdev.add(tcm.getColumn(COL_ABSDEV_REQUIRED));
            ColumnGroup pctdev = new ColumnGroup(new ColumnGroupRenderer(tableHeader.getBackground()), getLocalizer().i18n(m_bundle, "PCT_DEVIATION"));
            pctdev.add(tcm.getColumn(COL_PCTDEV_FORECASTED));
            pctdev.add(tcm.getColumn(COL_PCTDEV_REQUIRED));
            tableHeader.addColumnGroup(absolute);
            tableHeader.addColumnGroup(absdev);
            tableHeader.addColumnGroup(pctdev);
            // A second tableChanged(null) after the groups are added lets the header and layout
            // reflect them.
            m_editViewTable.tableChanged(null);
            // Header clicks go to HeaderListener, which checks a whole line column at once.
            tableHeader.addMouseListener(new HeaderListener());
        }

        /**
         * Used to calculate min width of "stat name" column
         */
        private String getTraceName(int rowIndex) {
            // The argument is used as a trace type code, not a table row; getMinimumSize passes
            // codes 0 to 15.
            return TraceChartController.getTraceName((short)rowIndex, m_localizer, m_bundle,
                m_controller.getPulseDataCache().getVerticalizedStringMap());
        }

        /**
         * Sizes columns from label lengths, estimated at 8 pixels per character plus 20. It also
         * sets each column's preferred and minimum width as a side effect on every call.
         */
        public Dimension getMinimumSize() {
            // find current longest column header
            int maxStatLength = 0;
            String maxStat = "";
            // Only codes 0 to 15 are measured, so labels for codes 27 to 29 do not widen the
            // column.
            for (int i = 0; i < 16; i++) {
                String stat = getTraceName(i);
                if (stat.length() > maxStatLength) {
                    maxStatLength = stat.length();
                    maxStat = stat;
                }
            }
            // Consider Column name as well
            if (maxStatLength < m_model.getColumnName(0).length()) {
                maxStatLength = m_model.getColumnName(0).length();
                maxStat = m_model.getColumnName(0);
            }
            int traceTypeColWidth = maxStat.length();
            int absActColWidth = m_model.getColumnName(COL_ABSOLUTE_ACTUAL).length();
            int absForColWidth = m_model.getColumnName(COL_ABSOLUTE_FORECASTED).length();
            int absReqColWidth = m_model.getColumnName(COL_ABSOLUTE_REQUIRED).length();
            int absDevForColWidth = m_model.getColumnName(COL_ABSDEV_FORECASTED).length();
            int absDevReqColWidth = m_model.getColumnName(COL_ABSDEV_REQUIRED).length();
            int pctDevForColWidth = m_model.getColumnName(COL_PCTDEV_FORECASTED).length();
            int pctDevReqColWidth = m_model.getColumnName(COL_PCTDEV_REQUIRED).length();
            // fixed width for the trash can icon
            int trashColWidth = 20;
            // icons can get a little wider
            int moveUpColWidth = 20;
            // icons can get a little wider
            int moveDownColWidth = 20;

            TableColumnModel tcm = getTableColumnModel();

            // 8 is a wild guess...
            traceTypeColWidth = Math.max(8 * traceTypeColWidth + 20, 180);
            absActColWidth = Math.max(8 * absActColWidth + 20, 80);
            absForColWidth = Math.max(8 * absForColWidth + 20, 80);
            absReqColWidth = Math.max(8 * absReqColWidth + 20, 80);
            absDevForColWidth = Math.max(8 * absDevForColWidth + 20, 80);
            absDevReqColWidth = Math.max(8 * absDevReqColWidth + 20, 80);
            pctDevForColWidth = Math.max(8 * pctDevForColWidth + 20, 80);
            pctDevReqColWidth = Math.max(8 * pctDevReqColWidth + 20, 80);

            int width = traceTypeColWidth +
                        absActColWidth +
                        absForColWidth +
                        absReqColWidth +
                        absDevForColWidth +
                        absDevReqColWidth +
                        pctDevForColWidth +
                        pctDevReqColWidth + trashColWidth + moveUpColWidth +
                        moveDownColWidth;
            // Extra 20 pixels on top of the column sum.
            width += 20;

            tcm.getColumn(COL_TRACE_TYPE).setPreferredWidth(traceTypeColWidth);
            tcm.getColumn(COL_ABSOLUTE_ACTUAL).setPreferredWidth(absActColWidth);
            tcm.getColumn(COL_ABSOLUTE_FORECASTED).setPreferredWidth(absForColWidth);
            tcm.getColumn(COL_ABSOLUTE_REQUIRED).setPreferredWidth(absReqColWidth);
            tcm.getColumn(COL_ABSDEV_FORECASTED).setPreferredWidth(absDevForColWidth);
            tcm.getColumn(COL_ABSDEV_REQUIRED).setPreferredWidth(absDevReqColWidth);
            tcm.getColumn(COL_PCTDEV_FORECASTED).setPreferredWidth(pctDevForColWidth);
            tcm.getColumn(COL_PCTDEV_REQUIRED).setPreferredWidth(pctDevReqColWidth);
            tcm.getColumn(COL_TRASHCAN).setPreferredWidth(trashColWidth);
            tcm.getColumn(COL_ORDER_UP).setPreferredWidth(moveUpColWidth);
            tcm.getColumn(COL_ORDER_DOWN).setPreferredWidth(moveDownColWidth);
            tcm.getColumn(COL_TRACE_TYPE).setMinWidth(traceTypeColWidth);
            tcm.getColumn(COL_ABSOLUTE_ACTUAL).setMinWidth(absActColWidth);
            tcm.getColumn(COL_ABSOLUTE_FORECASTED).setMinWidth(absForColWidth);
            tcm.getColumn(COL_ABSOLUTE_REQUIRED).setMinWidth(absReqColWidth);
            tcm.getColumn(COL_ABSDEV_FORECASTED).setMinWidth(absDevForColWidth);
            tcm.getColumn(COL_ABSDEV_REQUIRED).setMinWidth(absDevReqColWidth);
            tcm.getColumn(COL_PCTDEV_FORECASTED).setMinWidth(pctDevForColWidth);
            tcm.getColumn(COL_PCTDEV_REQUIRED).setMinWidth(pctDevReqColWidth);
            tcm.getColumn(COL_TRASHCAN).setMinWidth(trashColWidth);
            tcm.getColumn(COL_ORDER_UP).setMinWidth(moveUpColWidth);
            tcm.getColumn(COL_ORDER_DOWN).setMinWidth(moveDownColWidth);
            // Compute the overall height for the minimum
            Dimension d = super.getMinimumSize();
            // The minimum takes Crosstab's own minimum, raised to at least 300 high and to the
            // column sum wide.
            if (d.height < MIN_HEIGHT)
                d.height = MIN_HEIGHT;
            if (d.width < width)
                d.width = width;
            return d;
        }

        /**
         * Tooltip depends only on the column under the pointer: the trace-type and line columns
         * get prompts, and any other column gets an empty string.
         */
        public String getToolTipText(MouseEvent e) {
            String tip = null;
            java.awt.Point p = e.getPoint();
            int column = m_editViewTable.columnAtPoint(p);
            int row = m_editViewTable.rowAtPoint(p);
            // Icon columns fall through to the default and get the empty string; their own
            // tooltips come from ClickableIconData in the model.
            switch (column) {
            case COL_TRACE_TYPE:                return getLocalizer().i18n(m_bundle, "SELECT_TRACE_TYPE");
            case COL_ABSOLUTE_ACTUAL:
            case COL_ABSOLUTE_FORECASTED:
            case COL_ABSOLUTE_REQUIRED:
            case COL_ABSDEV_FORECASTED:
            case COL_ABSDEV_REQUIRED:
            case COL_PCTDEV_FORECASTED:
            case COL_PCTDEV_REQUIRED:           return getLocalizer().i18n(m_bundle, "SELECT_LINE_TYPE");
            case COL_TRASHCAN:
            case COL_ORDER_UP:
            case COL_ORDER_DOWN:                tip = "";
            default: tip = "";
            }
            return tip;
        }

        /**
         * Hovering opens the editor on the cell under the pointer; clicking passes the cell to the
         * model.
         */
        protected void setupListeners() {
            m_editViewTable.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    java.awt.Point p = e.getPoint();
                    int column = m_editViewTable.columnAtPoint(p);
                    int row = m_editViewTable.rowAtPoint(p);
                    // columnAtPoint and rowAtPoint return -1 off the grid, and null cells (the
                    // missing move icons, an unmatched trace type) are skipped, so no editor opens
                    // there.
                    if (column != -1 && row != -1) {
                        Object value = m_editViewTable.getValueAt(row, column);
                        if(value != null){
                            m_editViewTable.editCellAt(row, column);
                        }
                    }
                }
            });
            // Row and column are resolved from the click point and passed straight to
            // handleMouseClick, which ignores columns other than the icon columns.
            m_editViewTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int rowIndex =
                            m_editViewTable.rowAtPoint(e.getPoint());
                    int columnIndex =
                            m_editViewTable.columnAtPoint(e.getPoint());
                    m_displayTableModel.handleMouseClick(rowIndex,
                            columnIndex);
                }
            });
        }
    }

    /**
     * Table subclass with no row selection, a one-pixel vertical cell gap and a groupable header.
     */
    class EditViewTable extends Table {
        public EditViewTable(FormManager mgr, AbstractCrosstabTableModel model, TableColumnModel cmodel,
                             int startColumn, boolean setParentSize,
                             boolean setMaxWidth, boolean calculateOnChange,
                             boolean hideColumnTitle, boolean enableCellSelection,
                             boolean showVerticalLine, boolean showHorizontalLine,
                             boolean getRendererEditorFormModel) {
            super(mgr, model, cmodel, startColumn,
                  setParentSize, setMaxWidth, calculateOnChange,
                  hideColumnTitle, enableCellSelection, showVerticalLine,
                  showHorizontalLine, getRendererEditorFormModel);
            // Non-opaque, so the scroll pane's background shows through.
            setOpaque(false);
            setRowSelectionAllowed(false);
            setGridColor(ColorFactory.FORM_GRID_COLOR);
            setIntercellSpacing(new Dimension(0, 1));
        }

        /**
         * DisplayTable casts getTableHeader() to GroupableTableHeader to add column groups; that
         * cast holds because this method creates the header.
         */
        protected JTableHeader createDefaultTableHeader() {
            return new GroupableTableHeader(columnModel);
        }
    }

    /**
     * Renderer for the header
     */
    class EditViewHeaderRenderer extends IconableButtonRenderer {
        /**
         * Passes the header background through to IconableButtonRenderer.
         */
        EditViewHeaderRenderer(Color background) {
            super(background);
        }
    }

    /**
     * Header mouse handler; only mouseReleased acts.
     */
    class HeaderListener implements MouseListener {
        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        /**
         * Releases within the top MAX_ROW_HEIGHT pixels fall on the group title row and are
         * ignored. Below that, only columns 1 to 7 count (columnAtPoint gives -1 off the header,
         * which also fails the test), and the released column is checked on every row through
         * checkAll.
         */
        public void mouseReleased(MouseEvent e) {
            // Only respond if clicked below the column group row
            if (e.getY() < IconableButtonRenderer.MAX_ROW_HEIGHT)
                return;
            // get the column index
            int columnIndex =
                    m_displayTable.m_editViewTable.columnAtPoint(e.getPoint());
            // only the line type columns can be checked
            if ((columnIndex < COL_ABSOLUTE_ACTUAL) ||
                (columnIndex > COL_PCTDEV_REQUIRED))
                return;
            // set all selections to true for that column
            checkAll(columnIndex);
        }
    }
}
