/*
 * Provides the Swing table model for the employee pick list built from EmployeeFormListPickData
 * rows. The selection column shows a centred checkbox that is editable on every row. Its renderer
 * and editor are cached once and set to the model's enabled flag each time they are fetched; other
 * columns defer to the base model. Column titles come from the core web bundle, and the caller
 * supplies the title key for the selection column.
 */
package com.obritix.web.bbm.swing.people;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormSingleListPickData;
import com.obritix.web.core.swing.form.FormSingleListPickModel;
import com.obritix.web.core.swing.util.FormEditorFactory;

import java.util.ResourceBundle;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EmployeeFormSingleListPickModel extends FormSingleListPickModel {

    // cached checkbox renderer and editor
    protected FormCellEditor m_checkBoxCellRenderer = null;
    /**
     * Both checkbox objects are obtained once in the constructor and reused for every row of the
     * selection column.
     */
    protected FormCellEditor m_checkBoxCellEditor = null;

    // column titles
    protected String m_selectionColumnTitleKey = null;

    protected Localizer m_localizer = null;
    protected ResourceBundle m_bundle = null;

    public EmployeeFormSingleListPickModel(EmployeeFormListPickData[] data, Localizer localizer, String colTitleKey) {

        super(data, EmployeeFormListPickData.NUM_COLS);

        m_localizer = localizer;
        // The localizer must be non-null; it is dereferenced here and kept for building column
        // titles.
        m_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");

        m_selectionColumnTitleKey = colTitleKey;

        m_checkBoxCellEditor = FormEditorFactory.getCenterAlignedCheckBox();
        m_checkBoxCellRenderer = FormEditorFactory.getCenterAlignedCheckBox();

        // initial sort on the selection column
        this.sortOnColumn(EmployeeFormListPickData.COL_SELECTION, true);
    }

    /**
     * The enabled flag is pushed into the shared renderer on every call, so a setEnabled change
     * takes effect on the next call without rebuilding the model.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        if (col == EmployeeFormListPickData.COL_SELECTION) {
            m_checkBoxCellRenderer.setEnabled(isEnabled);
            return m_checkBoxCellRenderer;
        }
        return super.getCellRenderer(row, col);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        if (col == EmployeeFormListPickData.COL_SELECTION) {
            m_checkBoxCellEditor.setEnabled(isEnabled);
            return m_checkBoxCellEditor;
        }
        return super.getCellEditor(row, col);
    }

    /**
     * The selection column reports editable even when the model is disabled; in that case the
     * editor returned by getCellEditor is itself disabled.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == EmployeeFormListPickData.COL_SELECTION) {
            return true;
        }
        return super.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * Any index outside 0–3 falls to the default branch and gets the localized error title instead
     * of throwing.
     */
    @Override
    public String getColumnName(int column) {

            switch (column) {
                case EmployeeFormListPickData.COL_SELECTION:
                    return m_localizer.i18n(m_bundle, m_selectionColumnTitleKey);
                case EmployeeFormListPickData.COL_LASTNAME:
                    return m_localizer.i18n(m_bundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_LASTNAME");
                case EmployeeFormListPickData.COL_FIRSTNAME:
                    return m_localizer.i18n(m_bundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_FIRSTNAME");
                case EmployeeFormListPickData.COL_ORGANIZATION:
                    return m_localizer.i18n(m_bundle,"FS_EMPSELECTIONLIST_COLUMNTITLE_ORGANIZATION");
                default:
                    return m_localizer.i18n(m_bundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_ERROR");
            }
    }

    /**
     * Sets the selected flag to false on every row in m_data; an empty array leaves nothing to
     * change.
     */
    public void clearSelection() {
        FormSingleListPickData[] data = m_data;
        for (int ix = 0; ix < data.length; ix++) {
            data[ix].setInSelectedList(false);
        }
    }

    /**
     * Starts true, so the checkbox stays enabled until setEnabled(false) is called.
     */
    private boolean isEnabled = true;

    public void setEnabled(boolean enable) {
        this.isEnabled = enable;
    }

}
