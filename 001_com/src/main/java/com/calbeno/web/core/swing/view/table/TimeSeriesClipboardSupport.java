package com.calbeno.web.core.swing.view.table;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The TimeSeriesClipboardSupport class handles clipboard copy and paste of time series data in a table at varying granularity.
 * The copy and paste commands can operate at a user-selected granularity (chosen when the command is invoked), at a "fine"
 * granularity, or at a "coarse" granularity.  The copy and paste commands are available as Swing actions, which can be exposed
 * as buttons or menu items, or can be attached to keystrokes.
 */
@SuppressWarnings("serial")
public class TimeSeriesClipboardSupport implements ITabularViewClipboardSupport<Double> {

    //
    // Constants
    //
    /**
     * Icon filename for "fine" copy/paste granularity.
     */
    public static final String FINE_GRANULARITY_ICON = "uif/images/buttons/clipboardFine.gif";

    /**
     * Icon filename for "coarse" copy/paste granularity.
     */
    public static final String COARSE_GRANULARITY_ICON = "uif/images/buttons/clipboardCoarse.gif";

    //
    // Private instance fields
    //
    /**
     * Toggle copy/paste action.
     */
    private Action m_toggleCopyPasteGranularityAction;

    /**
     * Toggle copy/paste caption format.
     */
    private final MessageFormat m_toggleCopyPasteGranularityCaptionFormat;

    /**
     * Copy command at the coarse granularity.
     */
    private final Action m_copyAtCoarseGranularityAction;

    /**
     * Copy command at the fine granularity.
     */
    private final Action m_copyAtFineGranularityAction;

    /**
     * Paste command at the coarse granularity.
     */
    private final Action m_pasteAtCoarseGranularityAction;

    /**
     * Paste command at the fine granularity.
     */
    private final Action m_pasteAtFineGranularityAction;

    /**
     * Current copy/paste granularity.  The global copy and paste commands will operate at this granularity.
     */
    private TimeInterval m_copyPasteGranularity;

    /**
     * Coarse granularity.
     */
    private final TimeInterval m_coarseGranularity;

    /**
     * Fine granularity.
     */
    private final TimeInterval m_fineGranularity;

    /**
     * List of granularities for copy and paste.
     */
    private final List<TimeInterval> m_granularityList;
    /**
     * Image associated with the coarse copy or paste granularity.
     */
    private final Icon m_coarseGranularityImage;

    /**
     * Image associated with the fine copy or paste granularity.
     */
    private final Icon m_fineGranularityImage;

    /**
     * Form manager for the containing window.
     */
    private final FormManager m_formManager;

    /**
     * The table whose copy and paste operations are handled.
     */
    private final JTable m_table;

    /**
     * Creates a new TimeSeriesClipboardSupport instance.
     * @param formManager Form manager for the containing window.
     * @param table The table that will handle copy/paste operations. Its <code>TableModel</code> must be a
     * <code>TimeSeriesModelTableModelAdapter</code> instance.
     * @param fineGranularity The fine copy and paste granularity.
     * @param coarseGranularity The coarse copy and paste granularity.
     */
    public TimeSeriesClipboardSupport(FormManager formManager, JTable table, final TimeInterval fineGranularity,
            final TimeInterval coarseGranularity) {
        // Verify the data model.
        if (!(table.getModel() instanceof TimeSeriesModelTableModelAdapter)) {
            // The adapter's region get and set methods are called by casting the model, so any
            // other model type is rejected here rather than failing later on a copy or paste.
            throw new IllegalArgumentException(getClass().getName() + " requires its table model to be an instance of "
                    + TimeSeriesModelTableModelAdapter.class.getName() + ".");
        }

        // Initialize additional object
        m_formManager = formManager;
        m_table = table;

        // Create granularity descriptions
        m_fineGranularity = fineGranularity;
        m_coarseGranularity = coarseGranularity;
        // Fine is added before coarse; this list is the choice offered by the granularity dialog,
        // in this order.
        this.m_granularityList = new ArrayList<TimeInterval>();
        this.m_granularityList.add(fineGranularity);
        this.m_granularityList.add(coarseGranularity);

        // Create captions and text
        m_copyPasteGranularity = fineGranularity;
        String[] coarseGranularityDescription = { ViewUtils.getDisplayString(m_coarseGranularity, m_formManager.getLocalizer()) };
        String[] fineGranularityDescription = { ViewUtils.getDisplayString(m_fineGranularity, m_formManager.getLocalizer()) };
        Localizer localizer = formManager.getLocalizer();
        m_toggleCopyPasteGranularityCaptionFormat = new MessageFormat(localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SET_DEFAULT_COPY_PASTE_GRANULARITY_TO_INTERVAL"));

        // Create shared icons
        m_coarseGranularityImage = ImageFactory.getIcon(COARSE_GRANULARITY_ICON);
        m_fineGranularityImage = ImageFactory.getIcon(FINE_GRANULARITY_ICON);

        // Create actions
        // Toggle copy/paste granularity command
        setToggleCopyPasteGranularityAction(new AbstractAction() {
            // The toggle action gets no name here; its tool tip and icon are set by
            // setToggleActionAppearance when it is installed.
            public void actionPerformed(ActionEvent ae) {
                toggleCopyPasteGranularity();
            }
        });

        // Copy at fine granularity
        m_copyAtFineGranularityAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                copyAtFineGranularity();
            }
        };
        String caption = localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "COPY_AT_GRANULARITY", fineGranularityDescription);
        m_copyAtFineGranularityAction.putValue(Action.NAME, caption);

        // Copy at coarse granularity
        m_copyAtCoarseGranularityAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                copyAtCoarseGranularity();
            }
        };
        caption = localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "COPY_AT_GRANULARITY", coarseGranularityDescription);
        m_copyAtCoarseGranularityAction.putValue(Action.NAME, caption);

        // Paste at fine granularity
        m_pasteAtFineGranularityAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                pasteAtFineGranularity();
            }
        };
        caption = localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "PASTE_AT_GRANULARITY", fineGranularityDescription);
        m_pasteAtFineGranularityAction.putValue(Action.NAME, caption);

        // Paste at coarse granularity
        m_pasteAtCoarseGranularityAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                pasteAtCoarseGranularity();
            }
        };
        caption = localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "PASTE_AT_GRANULARITY", coarseGranularityDescription);
        m_pasteAtCoarseGranularityAction.putValue(Action.NAME, caption);

        // Respond to copy and paste actions
        setCopyPasteCommandsEnabled(false);
        m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                handleValueChanged();
            }
        });
    }

    /**
     * Sets the copy and paste granularity.
     */
    private void setCopyPasteGranularity(TimeInterval granularity) {
        m_copyPasteGranularity = granularity;
    }

    /**
     * Sets the configured copy and paste granularity to "fine".
     */
    public void setCopyPasteAtFineGranularity() {
        setCopyPasteGranularity(m_fineGranularity);
    }

    /**
     * Sets the configured copy and paste granularity to "coarse".
     */
    public void setCopyPasteAtCoarseGranularity() {
        setCopyPasteGranularity(m_coarseGranularity);
    }

    /**
     * Toggles the configured copy and paste granularity between "coarse" and "fine".
     */
    public void toggleCopyPasteGranularity() {
        // After a toggle, the button shows the granularity the next press would switch to, not the
        // one now in force.
        if (m_copyPasteGranularity.equals(m_fineGranularity)) {
            setCopyPasteGranularity(m_coarseGranularity);
            setToggleActionAppearance(m_fineGranularity);
        } else {
            setCopyPasteGranularity(m_fineGranularity);
            setToggleActionAppearance(m_coarseGranularity);
        }
    }

    /**
     * Sets the Action properties (icon, tool tip) for the toggle action.
     * @param granularity the granularity to describe.
     */
    private void setToggleActionAppearance(TimeInterval granularity) {
        // The tool tip names the granularity passed in, which is the one the next toggle will
        // select.
        Object[] arguments = { ViewUtils.getDisplayString(granularity, m_formManager.getLocalizer()) };
        String caption = m_toggleCopyPasteGranularityCaptionFormat.format(arguments);
        m_toggleCopyPasteGranularityAction.putValue(Action.SHORT_DESCRIPTION, caption);

        // Any granularity not equal to fine gets the coarse icon.
        if (granularity.equals(m_fineGranularity)) {
            m_toggleCopyPasteGranularityAction.putValue(Action.SMALL_ICON, m_fineGranularityImage);
        } else {
            m_toggleCopyPasteGranularityAction.putValue(Action.SMALL_ICON, m_coarseGranularityImage);
        }
    }

    /**
     * Gets the toggle copy/paste granularity action.
     * @return The action.
     */
    public Action getToggleCopyPasteGranularityAction() {
        return m_toggleCopyPasteGranularityAction;
    }

    /**
     * Sets and configures the toggle copy/paste granularity button.
     * @param action the action to assign.
     */
    public void setToggleCopyPasteGranularityAction(Action action) {
        m_toggleCopyPasteGranularityAction = action;
        // When fine and coarse are equal there is nothing to toggle between, so the action is
        // disabled.
        m_toggleCopyPasteGranularityAction.setEnabled(!m_coarseGranularity.equals(m_fineGranularity));
        // This is an identity comparison, not equals. It holds only when the current granularity
        // is the same object as the coarse one. Otherwise the action is described as switching to
        // coarse.
        setToggleActionAppearance(m_copyPasteGranularity == m_coarseGranularity ? m_fineGranularity : m_coarseGranularity);
    }

    /**
     * Returns the action that copies at fine granularity.
     */
    public Action getCopyAtFineGranularityAction() {
        return m_copyAtFineGranularityAction;
    }

    /**
     * Returns the action that copies at coarse granularity.
     */
    public Action getCopyAtCoarseGranularityAction() {
        return m_copyAtCoarseGranularityAction;
    }

    /**
     * Returns the action that pastes at fine granularity.
     */
    public Action getPasteAtFineGranularityAction() {
        return m_pasteAtFineGranularityAction;
    }

    /**
     * Returns the action that pastes at coarse granularity.
     */
    public Action getPasteAtCoarseGranularityAction() {
        return m_pasteAtCoarseGranularityAction;
    }

    /**
     * Prompts the user for the granularity at which a copy or paste operation should take place.
     * @return The selected granularity, or <code>null</code> if the prompt was canceled.
     */
    private TimeInterval promptForGranularity() {
        // Initialize
        TimeInterval granularity = m_copyPasteGranularity;

        // Prompt only if the coarse and fine granularities are unique
        if (!m_coarseGranularity.equalsIgnoreTimeContext(m_fineGranularity)) {

            // Prompt
            GranularitySelectionDialog dialog = new GranularitySelectionDialog(
                    (Frame) SwingUtilities.getAncestorOfClass(Frame.class, m_table), m_formManager, m_formManager.getLocalizer()
                    .i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SELECT_COPY_GRANULARITY"), m_granularityList,
                    granularity);

            // Get the selected granularity
            dialog.setVisible(true);
            // A cancelled dialog leaves this null, and callers treat null as a cancel. When the
            // two granularities match, no dialog is shown and the current granularity is returned
            // unchanged.
            granularity = dialog.getSelectedGranularity();
        }

        // Return the granularity
        return granularity;
    }

    /**
     * Copies the current table selection to the clipboard, at the coarse granularity.
     */
    private void copyAtCoarseGranularity() {
        copyAtGranularity(m_coarseGranularity);
    }

    /**
     * Copies the current table selection to the clipboard, at the fine granularity.
     */
    private void copyAtFineGranularity() {
        copyAtGranularity(m_fineGranularity);
    }

    /**
     * Copies the current table selection to the clipboard, at the specified granularity.
     * @param granularity the granularity at which to copy.
     */
    @SuppressWarnings("unchecked")
    private void copyAtGranularity(TimeInterval granularity) {
        // Initialize
        int numSelectedCols = m_table.getSelectedColumnCount();
        // The selection counts are checked against the first and last selected indexes. This
        // relies on the selected indexes being returned in ascending order.
        int numSelectedRows = m_table.getSelectedRowCount();
        int[] rowsSelected = m_table.getSelectedRows();
        int[] colsSelected = m_table.getSelectedColumns();

        // Invalid selection (at least not rectangular) don't copy
        if (numSelectedRows != (rowsSelected[rowsSelected.length - 1] - rowsSelected[0] + 1) || numSelectedRows != rowsSelected.length
                || numSelectedCols != (colsSelected[colsSelected.length - 1] - colsSelected[0] + 1)
                || numSelectedCols != colsSelected.length) {
            // The message and title are passed as literal keys and are not localized.
            JOptionPane.showMessageDialog(null, "EXCEL_ADAPTER_INVALID_COPY_SELECTION", "EXCEL_ADAPTER_INVALID_COPY_SELECTION",
                    JOptionPane.ERROR_MESSAGE);
            return;

        }
        // Copy
        List<List<Double>> selection = ((TimeSeriesModelTableModelAdapter) m_table.getModel()).getRegionAtGranularity(rowsSelected[0],
                colsSelected[0], numSelectedRows, numSelectedCols, granularity);
        StringBuffer sbf = new StringBuffer();
        // Numbers are written in the user's regional format, so decimal and grouping separators
        // follow that locale.
        NumberFormat nf = NumberFormat.getInstance(m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        for (List<Double> row : selection) {
            int columnIndex = 0;
            for (Double entry : row) {
                // A null value becomes an empty cell, and the tab after it still keeps the columns
                // aligned.
                if (entry != null) {
                    sbf.append(nf.format(entry));
                }
                // Tabs go only between cells, so a row of 3 cells gives "a\tb\tc" followed by a
                // newline. This assumes each row from the adapter has numSelectedCols entries.
                if (columnIndex < (numSelectedCols - 1)) {
                    sbf.append("\t");
                }
                columnIndex++;
            }
            sbf.append("\n");
        }

        // Add selection to clipboard
        StringSelection stsel = new StringSelection(sbf.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
    }

    /**
     * Pastes the table data on the clipboard into the current table selection.
     */
    private void pasteAtCoarseGranularity() {
        pasteAtGranularity(m_coarseGranularity);
    }

    /**
     * Pastes the table data on the clipboard into the current table selection.
     */
    private void pasteAtFineGranularity() {
        pasteAtGranularity(m_fineGranularity);
    }

    /**
     * Pastes the table data on the clipboard into the current table selection.
     * @param granularity the granularity at which to paste.
     */
    private void pasteAtGranularity(TimeInterval granularity) {
        // Get the selected row/column to determine what region to copy the data to
        int startRowIndex = m_table.getSelectedRows()[0];
        int startColumnIndex = m_table.getSelectedColumns()[0];

        try {
            List<List<Double>> region = new ArrayList<List<Double>>();
            NumberFormat nf = NumberFormat.getInstance(m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());

            // Convert the clipboard contents to a list
            String clipboardContents = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this)
                    .getTransferData(DataFlavor.stringFlavor);
            // A trailing newline yields no extra empty row, because split drops trailing empty
            // strings.
            for (String rowString : clipboardContents.split("\n")) {
                List<Double> row = new ArrayList<Double>();
                // The limit of -1 keeps trailing empty fields. For example, "1\t\t" gives three
                // cells: 1, null and null.
                for (String valueString : rowString.split("\t", -1)) {
                    // Values are parsed with the locale NumberFormat used for copying, falling back
                    // to Double.valueOf when that format does not read the whole value.
                    row.add(valueString.equals("") ? null : parseValue(nf, valueString));
                }
                region.add(row);
            }

            // Paste into the model at the destination row/column
            ((TimeSeriesModelTableModelAdapter) m_table.getModel()).setRegionAtGranularity(startRowIndex, startColumnIndex, granularity,
                    region);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a pasted cell value with the given format, or with Double.valueOf if the format does not read it whole.
     */
    private static Double parseValue(NumberFormat nf, String valueString) {
        String trimmed = valueString.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = nf.parse(trimmed, position);
        if (number != null && position.getIndex() == trimmed.length()) {
            return number.doubleValue();
        }
        return Double.valueOf(valueString);
    }

    /**
     * Handles change in the active cell selection.
     */
    private void handleValueChanged() {
        // A selection with rows and no columns still counts as a selection here.
        setCopyPasteCommandsEnabled(m_table.getSelectedRowCount() > 0);
    }

    /**
     * Enables or disables all copy/paste commands.
     * @param enabled <code>true</code> to enable the copy/paste commands.
     */
    private void setCopyPasteCommandsEnabled(boolean enabled) {
        m_copyAtCoarseGranularityAction.setEnabled(enabled);
        m_copyAtFineGranularityAction.setEnabled(enabled);
        m_pasteAtCoarseGranularityAction.setEnabled(enabled);
        m_pasteAtFineGranularityAction.setEnabled(enabled);
    }

    /**
     * Prepares to copy data for clipboard putting.
     * @param topRow Top row of the data to copy.
     * @param leftColumn Left column of the data to copy.
     * @param rowCount Number of rows of data to copy.
     * @param columnCount Number of columns of data to copy.
     * @return <code>true</code> if the copy was accepted, or <code>false</code> if it was cancelled.
     */
    @Override
    public boolean prepareForCopy(int topRow, int leftColumn, int rowCount, int columnCount) {
        // Prompt for copy granularity
        TimeInterval granularity = promptForGranularity();

        // User cancelled the operation
        if (granularity == null) {
            return false;
        }

        // Remember the granularity
        setCopyPasteGranularity(granularity);
        return true;
    }

    /**
     * Prepares to set clipboard data into the model.
     * @param topRow Top row of the data to set.
     * @param leftColumn Left column of the data to set.
     * @param region Data to set.
     * @return <code>true</code> if the provided data is ok for setting into the model
     */
    @Override
    public boolean prepareForPaste(int topRow, int leftColumn, List<List<Double>> region) {
        // Prompt for paste granularity
        TimeInterval granularity = promptForGranularity();

        // User cancelled the operation
        if (granularity == null) {
            return false;
        }

        // Remember the granularity
        setCopyPasteGranularity(granularity);

        // Success
        return true;
    }

    /**
     * Retrieves a rectangular table model region for clipboard copy. The returned two-dimensional list is represented as a list of
     * rows.
     * @param topRow Top row of the region to retrieve.
     * @param leftColumn Left column of the region to retrieve.
     * @param rowCount Number of rows in the region to retrieve.
     * @param columnCount Number of columns in the region to retrieve.
     * @return The requested region, represented as a list of rows.
     */
    @Override
    public List<List<Double>> getModelRegion(int topRow, int leftColumn, int rowCount, int columnCount) {
        // Get the region at the active granularity
        return ((TimeSeriesModelTableModelAdapter) m_table.getModel()).getRegionAtGranularity(topRow, leftColumn, rowCount,
                columnCount, m_copyPasteGranularity);
    }

    /**
     * Stores a rectangular table model region from clipboard paste.
     * @param topRow Top row of the region to set.
     * @param leftColumn Left column of the region to set.
     * @param region New region values, represented as a list of rows and assumed correct. The row count and column counts, as
     * represented by the row list size and the row size, determine the region size.
     */
    @Override
    public void setModelRegion(int topRow, int leftColumn, List<List<Double>> region) {
        // Set the region at the active granularity
        ((TimeSeriesModelTableModelAdapter) m_table.getModel()).setRegionAtGranularity(topRow, leftColumn, m_copyPasteGranularity,
                region);
    }
} // TimeSeriesClipboardSupport
