package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer and Editor factory to handle the multi-edit process for the forecast profiles. The renderer displays a
 * localized multi-edit indicator in place of a null value, which stands for differing values.
 */
public class MultiEditNumberCellEditorRenderer extends NumberCellEditorRenderer
{
    /**
     * Constructor.
     * 
     * @param mgr the required {@link FormManager}
     * @param length the length passed to the number editor/renderer
     * @param required flag specifying whether a value is required
     * @param constraints the constraints to validate the user's data entry against
     */
    public MultiEditNumberCellEditorRenderer(FormManager mgr, int length, boolean required, DataValueConstraints constraints)
    {
        super(mgr, length, required, constraints);
    }

    /**
     * Method for creating the renderer for this factory
     */
    @Override
    protected TableCellRenderer createCellRenderer()
    {
        // A null value means the edited profiles hold different values, so the localized
        // multi-edit indicator is shown instead of a number.
        return new DefaultTableCellRenderer()
        {
            @Override
            public void setValue(Object value)
            {
                // if the value is null, then that means we have multiple values
                if (value == null)
                {
                    setText(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "MULTI_EDIT_INDICATOR"));
                    // The multi-edit background is set here and stays until setEnabled or a later
                    // call sets another colour.
                    setBackground(ColorFactory.MULTI_EDIT_TEXT_BACKGROUND_COLOR);
                }
                else
                    super.setValue(value);
            }

            @Override
            public void setEnabled(boolean isEnabled)
            {
                // set the enabled flag of the default renderer
                super.setEnabled(isEnabled);

                // set the background color
                if (isEnabled)
                    setBackground(Color.WHITE);
                else
                    setBackground(ColorFactory.TABLE_CELL_UNEDITABLE_COLOR);
            }
        };
    }

    /**
     * This method allows for us to appropriately setForeground and setBackground for the component
     * renderer
     */
    @Override
    protected void setRendererComponentBackgroundAndForeground(Component c, JTable table, boolean isEditable, boolean isSelected)
    {
        // invoke inherited functionality
        super.setRendererComponentBackgroundAndForeground(c, table, isEditable, isSelected);

        // add some additional functionality to the super's functionality based on whether or not the
        // cell is currently selected
        if (isSelected)
            c.setBackground(table.getSelectionBackground());
    }

    /**
     * Public implementation to allow us to set the enabled state of the renderer
     */
    public void setEnabled(boolean isEnabled)
    {
        ((DefaultTableCellRenderer) m_renderer).setEnabled(isEnabled);
    }
}
