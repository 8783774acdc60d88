/*
 * Lays out the popup's data form, adding one row for the reference schedule. The row shows either
 * the employee scheduling-period selector or a "no options available" message. The owning page
 * model must set the period ID, the selected employees and the hasSchedulingPeriod flag before
 * rows are added, because addCustomDataRow reads that flag.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.campaign.sp.EmployeeSchedulingPeriodSelectorPC;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/** The container for the content of the form. */
public class ReferenceScheduleSelectorContainerPC extends DataContainerPC {
    private static final long serialVersionUID = 1L;
    private final EmployeeSchedulingPeriodSelectorPC schedulingPeriodSelector;
    /**
     * Defaults to false, so without a call to setHasSchedulingPeriod the row shows the no-options
     * text.
     */
    private boolean hasSchedulingPeriod;

    public ReferenceScheduleSelectorContainerPC (RequestContext context, ToolbarPC toolbar) {
        super(context);
        setName("ReferenceScheduleSelectorContainerPC");
        schedulingPeriodSelector = new EmployeeSchedulingPeriodSelectorPC(context, toolbar);
        // The selector is registered as a child even when the row later shows only the no-options
        // text.
        addChildComponent(schedulingPeriodSelector);
    }

    @Override
    protected void addCustomDataRow () {
        ResourceBundle rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        String headerText = i18n(rmBundle, "PEOPLE_REFERENCE_SCHEDULE_HEADER");
        if (hasSchedulingPeriod) {
            addRow(headerText, schedulingPeriodSelector);
        } else {
            addRow(headerText, i18n(m_common_bundle, "NO_OPTIONS_AVAILABLE"));
        }
    }
    
    public void setSchedulePeriodId(ID schedulePeriodId) {
        schedulingPeriodSelector.init(schedulePeriodId);
    }

    public void setHasSchedulingPeriod (boolean hasSchedulingPeriod) {
        this.hasSchedulingPeriod = hasSchedulingPeriod;
    }
    
    public void setSelectedEmployees(String selectedIDs) {
        schedulingPeriodSelector.setSelectedEmployees(selectedIDs);
    }

}
