/*
 * Lets the user choose a time unit from a combo box limited to seconds, minutes and hours. The
 * public constructor runs every unit from TimeUnit.getAll through createListItemFrom, which labels
 * the three supported units from the core applet bundle and returns null for the rest. The null
 * results are dropped before the model is built. Selecting, reading and labelling a unit all go
 * through the same item builder.
 */
package com.calbeno.web.core.swing.ui.timeunitpicker;

import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

public class TimeUnitPicker extends OptionListFE {
    private static final long serialVersionUID = 1L;

    private FormManager m_formManager = null;

    /**
     * Leaves the form manager null, so the selection and label methods that build items cannot be
     * used on an instance made this way.
     */
    protected TimeUnitPicker(String name, Object[] list) {
        super(name, list);
    }

    public TimeUnitPicker(FormManager formManager) {
        super("TimeUnitPicker", new Object[]{});
        m_formManager = formManager;

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(createListItemsFrom(TimeUnit.getAll()).toArray());
        super.setModel(comboBoxModel);
    }
    
    public TimeUnitPicker(FormManager formManager, TimeUnit selectedUnit) {
        this(formManager);
        // Runs after this(formManager) has filled the model, so the freshly built item can be
        // matched against it.
        setSelectedItem(createListItemFrom(selectedUnit));
    }
    
    public TimeUnit getSelectedTimeUnit() {
        return ((TimeUnitListItem) super.getSelectedItem()).getValue();
    }
    
    public void setSelectedTimeUnit(TimeUnit timeUnit) {
        setSelectedItem(createListItemFrom(timeUnit));
    }

    /**
     * Expects Seconds, Minutes or Hours; createListItemFrom yields null for any other unit.
     */
    public String getTimeUnitListItemDisplayString(TimeUnit timeUnit) {
        return createListItemFrom(timeUnit).toString();
    }
    
    private TimeUnitListItem createListItemFrom(TimeUnit timeUnit) {
        switch (timeUnit) {
            case Seconds:
                return new TimeUnitListItem(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Seconds"), timeUnit);
            case Minutes:
                return new TimeUnitListItem(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Minutes"), timeUnit);
            case Hours:
                return new TimeUnitListItem(m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Hours"), timeUnit);
            default:
                // Other units are not offered by the picker.
                return null;
        }
    }
    
    private Collection<TimeUnitListItem> createListItemsFrom(Collection<TimeUnit> timeUnits) {
        Collection<TimeUnitListItem> items = new ArrayList<TimeUnitListItem>();
        for (TimeUnit timeUnit : timeUnits) {
            TimeUnitListItem item = createListItemFrom(timeUnit);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
