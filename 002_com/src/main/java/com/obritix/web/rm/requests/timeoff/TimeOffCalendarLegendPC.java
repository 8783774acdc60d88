/*
 * Shows a legend dialog that pairs each time-off calendar color, read from the organization
 * settings, with its localized label. setOrgSetting must be called before the content is rendered,
 * otherwise every color is an empty string. getDialogContent adds the items just before the base
 * class renders them. Employee mode adds pending and scheduled entries to the six shared ones.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogLegendPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

public class TimeOffCalendarLegendPC extends DialogLegendPC {

    private ResourceBundle m_bundle;
    private OrganizationSetting m_orgSetting;
    /**
     * Defaults to true, which gives eight legend items; false gives six.
     */
    private boolean m_isForEmployee = true;
    
    public TimeOffCalendarLegendPC(RequestContext context, ToolbarPC tb) {
       super(context, tb);
       // This bundle supplies the dialog title and every legend label.
       m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
     
       String title = i18n(m_bundle, "TIMEOFF_CALENDAR_LEGEND");
       setHeader(title);
       setItemWrapperStyle("width:400px; height:100px;");
   		// In accessibility mode the wrapper region is turned off, and getAriaAttributesForDialog
   		// marks the dialog itself as a focusable region.
   		if (isAccessibilityComplianceMode())
			setWrapperRegion(false);
    }

    public void setOrgSetting(OrganizationSetting orgSetting) {
        m_orgSetting = orgSetting;
    }

    public OrganizationSetting getOrgSetting() {
        return m_orgSetting;
    }
    
    public void setIsForEmployee(boolean bSwitch) {
    	m_isForEmployee = bSwitch;
    }
    
    public boolean isForEmployee() {
    	return m_isForEmployee;
    }
    
    private String getColor(String key) {
        // Without org settings each item still shows its label, but with an empty color.
        if (m_orgSetting == null) {
            return "";
        }
        else {
            return m_orgSetting.getValue(key);
        }
    }

    private void initLegendItem() {
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/nonoperationalcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL"));
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/blackoutcolour"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL"));
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/nonworkingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL"));
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/workingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_WORKING_LABEL"));
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/availablecolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL"));
        addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/noavailablecolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL"));
        // The pending and scheduled entries appear only in the employee view.
        if ( m_isForEmployee ) {
            addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/pendingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_PENDING_LABEL"));
            addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/scheduledcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL"));
        }
        // Label keys are written back only when a setting exists. For each color key, the key plus
        // _label is stored against that item's bundle key; for example, availablecolor_label gets
        // ORG_RM_SETTINGS_TO_AVAILABLE_LABEL. The stored object is the caller's own reference, so
        // the caller sees these values too. The pending and scheduled labels are written even
        // outside employee mode.
        if (m_orgSetting == null) {
            return;
        }
        String label = "_label";
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/noavailablecolor" + label, "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/availablecolor" + label, "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/workingcolor" + label, "ORG_RM_SETTINGS_TO_WORKING_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/nonoperationalcolor" + label, "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/nonworkingcolor" + label, "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/blackoutcolour" + label, "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/pendingcolor" + label, "ORG_RM_SETTINGS_TO_PENDING_LABEL");
        m_orgSetting.setValue("obritix/rm/shiftbiding/timeoff/scheduledcolor" + label, "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL");
    }

    @Override
    protected String getDialogContent() {
    	// Items are added each time the content is built, right before the base class renders
    	// them.
    	initLegendItem();
        return super.getDialogContent();
    }
    
	protected String getAriaAttributesForDialog() {
		return "role=\"region\" tabindex=\"0\"";
	}
}
