package com.obritix.web.rm.requests.timeoff;

import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogLegendPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * The javascript legend displaying time off colors based on organization RM setting
 */
public class TimeOffCalendarLegendPC extends DialogLegendPC{

	/** Resource bundle. */
	private ResourceBundle m_bundle;
	
	
	/** Organization Setting. */
	private OrganizationSetting m_orgSetting;

	/**
	 * Defaults to the employee view, which adds the pending and scheduled items.
	 */
	private boolean m_isForEmployee = true;

	public TimeOffCalendarLegendPC(RequestContext context, ToolbarPC toolbar) {
		super(context, toolbar);

		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
				
		String title = i18n(m_bundle, "TIMEOFF_CALENDAR_LEGEND");
		
		setHeader(title);
		setItemWrapperStyle("width:400px; height:100px;");

		// In accessibility mode the dialog is not marked as a landmark region.
		if (isAccessibilityComplianceMode()) {
			// Do not set the dialog as a landmark region in accessibility mode
			setWrapperRegion(false);
		}
	}

	/**
	 * Sets organization setting.
	 *
	 * @param orgSetting - Organization Setting.
	 */
	public void setOrgSetting(OrganizationSetting orgSetting) {
		m_orgSetting = orgSetting;
	}

	/**
	 * Gets organization setting.
	 *
	 * @return Organization Setting.
	 */
	public OrganizationSetting getOrgSetting() {
		return m_orgSetting;
	}

	/**
	 * Sets legend display type - the 'pending' and 'approved' hours will be displayed only in the employee view
	 *
	 * @param bSwitch - if true display personal legend
	 */
	public void setIsForEmployee(boolean bSwitch) {
		m_isForEmployee = bSwitch;
	}
	
	public boolean isForEmployee() {
		return m_isForEmployee ;
	}

	/**
	 * Get color.
	 *
	 * @param key - org setting key.
	 * @return Color.
	 */
	private String getColor(String key) {
		if (m_orgSetting == null) {
			// With no org setting every item gets an empty color.
			return "";		// on default
		}
		return m_orgSetting.getValue(key);
	}

	/**
	 * Initializes legend items - translations and colors.
	 */
	private void initLegendItem() {
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/nonoperationalcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL"));
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/blackoutcolour"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL"));
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/nonworkingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL"));
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/workingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_WORKING_LABEL"));
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/availablecolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL"));
		addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/noavailablecolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL"));
		// Pending and scheduled colors apply only to an employee's own requests, so they are left
		// out of other views.
		if( m_isForEmployee ) {
			addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/pendingcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_PENDING_LABEL"));
			addLegendItem(getColor("obritix/rm/shiftbiding/timeoff/scheduledcolor"), i18n(m_bundle, "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL"));
		}
	}

	/**
	 * Generates content to be displayed by the dialog.
	 *
	 * @return legend div.
	 */
	@Override
	protected String getDialogContent() {
		// Items are added each time content is built, so building it twice adds them twice.
		initLegendItem();
		return super.getDialogContent();
	}

	/**
	 * Gets the description on accessibility attributes.
	 *
	 * @return the description on accessibility attributes.
	 */
	protected String getAriaAttributesForDialog() {
		return "role=\"region\" tabindex=\"0\"";
	}
}
