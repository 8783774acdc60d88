/*
 * Offers a fixed list of time intervals in a combo box and reports which one the user picked. The
 * public constructor turns each TimeInterval into a TimeIntervalListItem whose text comes from
 * singular or plural keys in the core applet bundle, and installs those items as a new model. It
 * then optionally preselects an interval after checking that it is one of the options.
 * getSelectedInterval unwraps the selected list item back into its TimeInterval.
 */
package com.calbeno.web.core.swing.ui.timeintervalpicker;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class TimeIntervalPicker extends OptionListFE {
    private static final long serialVersionUID = 1L;

    private FormManager m_formManager = null;
    private ResourceBundle m_bundle = null;

    /**
     * Uses the given model as is and leaves the form manager and bundle null; the item-building
     * helpers are only reached from the public constructor.
     */
    protected TimeIntervalPicker(String name, ComboBoxModel model) {
        super(name, model);
    }

    public TimeIntervalPicker(FormManager formManager, List<TimeInterval> options, TimeInterval selectedInterval) {
        super("TimeIntervalPicker", new Object[]{});
        // The bundle and the form manager must be set before the model is built, because
        // createListItemFrom reads both of them.
        m_bundle = formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
        m_formManager = formManager;

        // Replaces the empty array given to the superclass constructor with one item per option,
        // in list order.
        DefaultComboBoxModel model = new DefaultComboBoxModel(createListItemsFrom(options).toArray());
        super.setModel(model);

        if (selectedInterval != null) {
            guardAgainstInvalidSelection(options, selectedInterval);
            // A new item is built here rather than reused, so matching it to the model entry
            // depends on TimeIntervalListItem.equals.
            super.setSelectedItem(createListItemFrom(selectedInterval));
        }
    }
    
    public TimeInterval getSelectedInterval() {
        // Assumes the selected item is a TimeIntervalListItem; the cast fails for any other
        // object.
        return ((TimeIntervalListItem) super.getSelectedItem()).getValue();
    }

    private void guardAgainstInvalidSelection(List<TimeInterval> options, TimeInterval selectedInterval) throws IllegalArgumentException {
        // contains compares with TimeInterval.equals, not with the ignore-time-context comparison
        // that the list items use.
        if (!options.contains(selectedInterval)) {
            throw new IllegalArgumentException("The selected interval must be contained in the options.");
        }
    }

    private TimeIntervalListItem createListItemFrom(TimeInterval interval) {
        String displayText = "";
        
        // A count of exactly 1 picks the singular key and any other count the plural one. For
        // example, an Hour interval with count 2 uses INTERVAL_PLURAL_HOURS with the number 2
        // formatted by the localizer. Units outside the five cases leave displayText as
        // initialised.
        switch (interval.getUnits()) {
            case Minute:
                if (interval.getUnitCount() == 1) {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_SINGULAR_MINUTES", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                } else {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_PLURAL_MINUTES", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                }
                break;
            case Hour:
                if (interval.getUnitCount() == 1) {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_SINGULAR_HOURS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                } else {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_PLURAL_HOURS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                }
                break;
            case Day:
                if (interval.getUnitCount() == 1) {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_SINGULAR_DAYS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                } else {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_PLURAL_DAYS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                }
                break;
            case Week:
                if (interval.getUnitCount() == 1) {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_SINGULAR_WEEKS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                } else {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_PLURAL_WEEKS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                }
                break;
            case Month:
                if (interval.getUnitCount() == 1) {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_SINGULAR_MONTHS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                } else {
                    displayText = m_formManager.getLocalizer().i18n(m_bundle, "INTERVAL_PLURAL_MONTHS", m_formManager.getLocalizer().formatNumber(interval.getUnitCount()));
                }
                break;
        }
        
        return new TimeIntervalListItem(interval, displayText);
    }

    private List<TimeIntervalListItem> createListItemsFrom(List<TimeInterval> intervals) {
        List<TimeIntervalListItem> items = new ArrayList<TimeIntervalListItem>();
        for (TimeInterval interval : intervals) {
            items.add(createListItemFrom(interval));
        }
        return items;
    }
}
