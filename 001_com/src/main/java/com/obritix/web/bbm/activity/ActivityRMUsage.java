/*
 * Builds and reads the usage section of an activity edit form. initFields turns each field
 * (requestable flag, daily and interval time-off pool flags, flex flag, allotment flag, accrual
 * schedule and accrual policy) into a read-only value, an editable input or a hidden input, based
 * on m_displayMap and two licence checks. extractParameters then writes the submitted values back
 * into the shared Activity and ActivityProperties. Hidden inputs repeat the current values, so
 * fields that are not editable still come back unchanged on submit. When the activity's category
 * has allotment on, both methods overwrite the allotment flag, schedule and policy with the
 * category's values.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ActivityRMUsage extends ActivityUsage {

	/**
	 * Cached category of m_activity; getActivityType reloads it whenever the activity's category
	 * id differs from this object's ID.
	 */
	private ActivityCategory m_activityType;

	public ActivityRMUsage(RequestContext context, 
							ResourceBundle bundle, 
							Activity activity,
							ActivityProperties activityProperties) {
		super(context, bundle, activity, activityProperties);
	}

	/**
	 * An unchecked checkbox is absent from the request and a hidden false field is sent as "", so
	 * an empty or missing parameter means false in each flag test here; the method always returns
	 * true.
	 */
	public boolean extractParameters(HttpServletRequest request) {

		String boolValue = request.getParameter("requestable");
		m_activity.setRequestable(!StringUtil.isEmpty(boolValue));
		boolValue = request.getParameter("usedailytopool");
		activityProperties.setUseDailyTOPool(!StringUtil.isEmpty(boolValue));
		boolValue = request.getParameter("useintervaltopool");
		activityProperties.setUseIntervalTOPool(!StringUtil.isEmpty(boolValue));
		
		String flex = request.getParameter("timeoffWithFlex");
		// The flex checkbox submits "1" when checked; an absent parameter stores 0.
		activityProperties.setTimeoffWithFlex( ! StringUtil.isEmpty(flex) ? Integer.valueOf(flex).intValue() : 0 );
		
		// With a category that has allotment, the submitted allotment, schedule and policy values
		// are ignored and the category's values win.
		if ( isActivityTypeWithAllotment() ){
			//RMActivity accrual settings are derived from ActivityType
			m_activity.setTimeoffWithAllotment(true);
			m_activity.setTOAccrualSchedule(getActivityType().getTOAccrualSchedule());
			m_activity.setTOAccrualPolicy(getActivityType().getTOAccrualPolicy());
		} else {
			boolValue = request.getParameter("timeoffWithAllotment");
			m_activity.setTimeoffWithAllotment(! StringUtil.isEmpty(boolValue));

			String value = request.getParameter("timeoffAccrualSchedule");
			// A value that is not an integer is skipped, so the activity keeps its previous
			// schedule; the same holds for the policy below.
			if ( ! StringUtil.isEmpty(value) ) {
				try {
					m_activity.setTOAccrualSchedule(Integer.valueOf(value));
				} catch (NumberFormatException e) {
					//do nothing
				}
			}
			value = request.getParameter("timeoffAccrualPolicy");
			if ( ! StringUtil.isEmpty(value) ) {
				try {
					m_activity.setTOAccrualPolicy(Integer.valueOf(value));
				} catch (NumberFormatException e) {
					//do nothing
				}
			}
		}
		return true;
	}

	public void initForDisplay() {
		// Repeat calls return at once; the title and the name "rmUsage" are set only when the
		// section is visible.
		if (m_isInitializedForDisplay ) {
			return;
		}
		super.initForDisplay();
		if ( m_visible ) {
			setTitle(i18n(m_bundle, "ACTIVITY_TITLE_RM_USAGE"));
			setName("rmUsage");
		}
	}

	protected void initFields() {
		// Row counter passed to addToTemplate; only shown rows increment it, so rows stay
		// consecutive, e.g. an editable requestable row takes 0 and, without the advanced licence,
		// the allotment row takes 1.
		int i = 0;
		
		boolean hasRMAdvanceLicense = LicenseUtil.isAdvancedRMLicense();
		boolean hasLicense = TOAccrualCalculator.hasLicenseForAccrual();
		
		// Syncing before rendering makes the displayed and hidden values match the category's
		// settings.
		if ( isActivityTypeWithAllotment() ){
			//RMActivity accrual settings are derived from ActivityType
			m_activity.setTimeoffWithAllotment(true);
			m_activity.setTOAccrualSchedule(getActivityType().getTOAccrualSchedule());
			m_activity.setTOAccrualPolicy(getActivityType().getTOAccrualPolicy());
		}
		
		if ( m_visible ) {
			m_fields = new StringBuffer(512);

			// Each switch follows one pattern: DM_HIDE writes only a hidden input, DM_DISPLAY
			// shows formatted text plus a hidden input so the value is resubmitted, DM_EDIT shows
			// an input that submits itself, and any other map value throws IllegalStateException.
			switch (m_displayMap[AF_RM_IS_REQUESTABLE]) {
				case DM_HIDE :
					addHiddenField(AF_RM_IS_REQUESTABLE);
					break;
				case DM_DISPLAY :
					m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUESTABLE", i++));
					addComponent(m_localizer.formatYesNo(m_activity.isRequestable()));
					addHiddenField(AF_RM_IS_REQUESTABLE);
					break;
				case DM_EDIT :
					m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUESTABLE", i++));
					// This checkbox calls activityOnChange, while every other input here calls
					// onFormChange.
					addComponent(HtmlChoiceInput.makeChkBoxInput("requestable", "true", "", m_activity.isRequestable(), isFieldDisabled(AF_RM_IS_REQUESTABLE), "activityOnChange(this);"));
					break;
				default :
					throw new IllegalStateException();
			}

			// Without the advanced licence both pool flags are kept only as hidden inputs,
			// whatever the display map says.
			if (hasRMAdvanceLicense) {
				
				switch (m_displayMap[AF_RM_USE_DAILY_TO_POOL]) {
					case DM_HIDE :
						addHiddenField(AF_RM_USE_DAILY_TO_POOL);
						break;
					case DM_DISPLAY :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_DAILY_TOPOOL", i++));
						addComponent(m_localizer.formatYesNo(activityProperties.isUseDailyTOPool()));
						addHiddenField(AF_RM_USE_DAILY_TO_POOL);
						break;
					case DM_EDIT :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_DAILY_TOPOOL", i++));
						addComponent(HtmlChoiceInput.makeChkBoxInput("usedailytopool", "true", "", activityProperties.isUseDailyTOPool(), isFieldDisabled(AF_RM_USE_DAILY_TO_POOL), "onFormChange(this);"));
						break;
					default :
						throw new IllegalStateException();
				}
				
				switch (m_displayMap[AF_RM_USE_INTERVAL_TO_POOL]) {
					case DM_HIDE :
						addHiddenField(AF_RM_USE_INTERVAL_TO_POOL);
						break;
					case DM_DISPLAY :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_INTERVAL_TOPOOL", i++));
						addComponent(m_localizer.formatYesNo(activityProperties.isUseIntervalTOPool()));
						addHiddenField(AF_RM_USE_INTERVAL_TO_POOL);
						break;
					case DM_EDIT :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_INTERVAL_TOPOOL", i++));
						addComponent(HtmlChoiceInput.makeChkBoxInput("useintervaltopool", "true", "", activityProperties.isUseIntervalTOPool(), isFieldDisabled(AF_RM_USE_INTERVAL_TO_POOL), "onFormChange(this);"));
						break;
					default :
						throw new IllegalStateException();
				}
			}
			else {
				addHiddenField(AF_RM_USE_DAILY_TO_POOL);
				addHiddenField(AF_RM_USE_INTERVAL_TO_POOL);
			}
			
			// Without the advanced licence no flex input, shown or hidden, is written here, so the
			// submitted form carries no timeoffWithFlex and extractParameters stores 0.
			if (hasRMAdvanceLicense) {
				
				switch (m_displayMap[AF_RM_TIMEOFF_WITH_FLEX]) {
					case DM_HIDE :
						addHiddenField(AF_RM_TIMEOFF_WITH_FLEX);
						break;
					case DM_DISPLAY :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_WITH_FLEX", i++));
						addComponent(m_localizer.formatYesNo(isTimeoffWithFlex(m_activity)));
						addHiddenField(AF_RM_TIMEOFF_WITH_FLEX);
						break;
					case DM_EDIT :
						m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_WITH_FLEX", i++));
						// The checked value "1" matches isTimeoffWithFlex, which treats only 1 as
						// true.
						addComponent(HtmlChoiceInput.makeChkBoxInput("timeoffWithFlex", "1", "", isTimeoffWithFlex(m_activity), isFieldDisabled(AF_RM_TIMEOFF_WITH_FLEX), "onFormChange(this);"));
						
						break;
					default :
						throw new IllegalStateException();
				}
			}
			
			String bundleKeyALLOTMENT;
			// The same allotment field is labelled as accrual when the accrual licence is present.
			if ( !hasLicense ){
				bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT";
			} else {
				bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL";	
			}
			switch (m_displayMap[AF_RM_TIMEOFF_WITH_ALLOTMENT]) {
				case DM_HIDE :
					addHiddenField(AF_RM_TIMEOFF_WITH_ALLOTMENT);
					break;
				case DM_DISPLAY :
					m_fields.append(addToTemplate(bundleKeyALLOTMENT, i++));
					addComponent(m_localizer.formatYesNo(m_activity.isTimeoffWithAllotment()));
					addHiddenField(AF_RM_TIMEOFF_WITH_ALLOTMENT);
					break;
				case DM_EDIT :
					m_fields.append(addToTemplate(bundleKeyALLOTMENT, i++));
					addComponent(HtmlChoiceInput.makeChkBoxInput("timeoffWithAllotment", "true", "", m_activity.isTimeoffWithAllotment(), isFieldDisabled(AF_RM_TIMEOFF_WITH_ALLOTMENT), "onFormChange(this);"));
					break;
				default :
					throw new IllegalStateException();
			}

			// without an accrual license the schedule and policy are only kept as hidden fields
			switch ( (hasLicense) ? m_displayMap[AF_RM_TIMEOFF_ACC_SCHEDULE]: DM_HIDE) {
				case DM_HIDE :
					addHiddenField(AF_RM_TIMEOFF_ACC_SCHEDULE);
					break;
				case DM_DISPLAY :
					m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE", i++));
					addComponent(ActivityModelHandler.getAccrualScheduleStr(m_localizer, m_activity.getTOAccrualSchedule()));
					addHiddenField(AF_RM_TIMEOFF_ACC_SCHEDULE);
					break;
				case DM_EDIT :
					m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE", i++));
					// The list order 3, 4, 2, 1, 0 is the order the options appear in; the
					// selected entry is the activity's current schedule.
					ArrayList options = new ArrayList();

					options.add(new StringsPair(String.valueOf(3), ActivityModelHandler.getAccrualScheduleStr(m_localizer, 3)));
					options.add(new StringsPair(String.valueOf(4), ActivityModelHandler.getAccrualScheduleStr(m_localizer, 4)));
					options.add(new StringsPair(String.valueOf(2), ActivityModelHandler.getAccrualScheduleStr(m_localizer, 2)));
					options.add(new StringsPair(String.valueOf(1), ActivityModelHandler.getAccrualScheduleStr(m_localizer, 1)));
					options.add(new StringsPair(String.valueOf(0), ActivityModelHandler.getAccrualScheduleStr(m_localizer, 0)));

					// Unlike the checkbox helper, which takes the disabled flag, this call gets
					// the negation of isFieldDisabled.
					addComponent(HtmlUtil.makeSelectInput("timeoffAccrualSchedule",
							new String[] { String.valueOf(m_activity.getTOAccrualSchedule())},
							"onFormChange(this);",
							options,
							false,
							! isFieldDisabled(AF_RM_TIMEOFF_ACC_SCHEDULE)));
					break;
				default :
					throw new IllegalStateException();
			}

			switch ( (hasLicense) ? m_displayMap[AF_RM_TIMEOFF_ACC_POLICY]: DM_HIDE) {
				case DM_HIDE :
					addHiddenField(AF_RM_TIMEOFF_ACC_POLICY);
					break;
				case DM_DISPLAY :
					m_fields.append(addToTemplate("ACCRUAL_POLICY", i++));
					addComponent(ActivityModelHandler.getAccrualPolicyStr(m_localizer, m_activity.getTOAccrualPolicy()));
					addHiddenField(AF_RM_TIMEOFF_ACC_POLICY);
					break;
				case DM_EDIT :
					m_fields.append(addToTemplate("ACCRUAL_POLICY", i++));
					// Policies are listed 0 to 3 in ascending order, with the current policy
					// preselected.
					ArrayList policies = new ArrayList();

					policies.add(new StringsPair(String.valueOf(0), ActivityModelHandler.getAccrualPolicyStr(m_localizer, 0)));

					policies.add(new StringsPair(String.valueOf(1), ActivityModelHandler.getAccrualPolicyStr(m_localizer, 1)));
					policies.add(new StringsPair(String.valueOf(2), ActivityModelHandler.getAccrualPolicyStr(m_localizer, 2)));
					policies.add(new StringsPair(String.valueOf(3), ActivityModelHandler.getAccrualPolicyStr(m_localizer, 3)));
					addComponent(HtmlUtil.makeSelectInput("timeoffAccrualPolicy",
							new String[] { String.valueOf(m_activity.getTOAccrualPolicy())},
							"onFormChange(this);",
							policies,
							false,
							! isFieldDisabled(AF_RM_TIMEOFF_ACC_POLICY)));
					break;
				default :
					throw new IllegalStateException();
			}
			

		} else {
			// When the section is not visible every field becomes hidden, so all seven values
			// still round-trip through extractParameters.
			addHiddenField(AF_RM_IS_REQUESTABLE);
			addHiddenField(AF_RM_USE_DAILY_TO_POOL);
			addHiddenField(AF_RM_USE_INTERVAL_TO_POOL);
			addHiddenField(AF_RM_TIMEOFF_WITH_FLEX);
			addHiddenField(AF_RM_TIMEOFF_WITH_ALLOTMENT);
			addHiddenField(AF_RM_TIMEOFF_ACC_SCHEDULE);
			addHiddenField(AF_RM_TIMEOFF_ACC_POLICY);
		}
		
		// Written whether or not the section is visible, after all field inputs.
		m_hiddenFields.append(HtmlUtil.makeHiddenInput("isActivityTypeWithAllotment", isActivityTypeWithAllotment()));
	}
	

	/**
	 * The argument is not used; the value is read from activityProperties, and any integer other
	 * than 1 counts as false.
	 */
	private boolean isTimeoffWithFlex(Activity activity) {
		return activityProperties.getTimeoffWithFlex() == 1;		
	}
	
	/**
	 * These accessors keep no state of their own and read or write straight through to m_activity
	 * or activityProperties.
	 */
	public boolean getRequestable() {
		return m_activity.isRequestable();
	}

	public void setRequestable(boolean requestable) {
		m_activity.setRequestable(requestable);
	}

	public boolean getUseDailyTOPool() {
		return activityProperties.isUseDailyTOPool();
	}

	public void setUseDailyTOPool(boolean useDailyTOPool) {
		activityProperties.setUseDailyTOPool(useDailyTOPool);
	}
	
	public boolean getUseIntervalTOPool() {
		return activityProperties.isUseIntervalTOPool();
	}

	public void setUseIntervalTOPool(boolean useIntervalTOPool) {
		activityProperties.setUseIntervalTOPool(useIntervalTOPool);
	}

	public boolean getTimeoffWithAllotment() {
		return m_activity.isTimeoffWithAllotment();
	}
	public void setTimeoffWithAllotment(boolean isAllotment) {
		m_activity.setTimeoffWithAllotment(isAllotment);
	}
	public int getTimeoffAccrualSchedule() {
		return m_activity.getTOAccrualSchedule();
	}
	public void setTimeoffAccrualSchedule(int value) {
		m_activity.setTOAccrualSchedule(value);
	}
	public int getTimeoffAccrualPolicy() {
		return m_activity.getTOAccrualPolicy();
	}
	public void setTimeoffAccrualPolicy(int value) {
		m_activity.setTOAccrualPolicy(value);
	}
	
	/**
	 * Deliberately empty: defaults come from the Activity and ActivityProperties as passed in.
	 */
	public void setDefaultValues() {
	}

	/**
	 * Boolean fields are written as "true" or "" to match the emptiness tests in
	 * extractParameters; numeric fields are written as their numbers. An unknown field code writes
	 * only the newline.
	 */
	private void addHiddenField(short field) {
		switch (field) {
			case AF_RM_IS_REQUESTABLE:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("requestable", m_activity.isRequestable() ? "true" : ""));
				break;

			case AF_RM_USE_DAILY_TO_POOL:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("usedailytopool", activityProperties.isUseDailyTOPool() ? "true" : ""));
				break;
				
			case AF_RM_USE_INTERVAL_TO_POOL:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("useintervaltopool", activityProperties.isUseIntervalTOPool() ? "true" : ""));
				break;

			case AF_RM_TIMEOFF_WITH_FLEX:
				// The raw integer is written, e.g. 0, which is non-empty and parses back to 0, so
				// the stored value survives a submit.
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("timeoffWithFlex", activityProperties.getTimeoffWithFlex()));
				break;

			case AF_RM_TIMEOFF_WITH_ALLOTMENT:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("timeoffWithAllotment", m_activity.isTimeoffWithAllotment()? "true" : ""));
				break;
				
			case AF_RM_TIMEOFF_ACC_SCHEDULE:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("timeoffAccrualSchedule", m_activity.getTOAccrualSchedule()));
				break;

			case AF_RM_TIMEOFF_ACC_POLICY:
				m_hiddenFields.append(HtmlUtil.makeHiddenInput("timeoffAccrualPolicy", m_activity.getTOAccrualPolicy()));
				break;
		}
		m_hiddenFields.append("\n");
	}

	/**
	 * Returns false for any field without a rule. Requestable stays enabled once set, otherwise
	 * only for time-off or unavailability activities. Both pool flags need time-off or
	 * unavailability and requestable. Flex needs time-off and requestable.
	 */
	private boolean isFieldDisabled(short field) {
		boolean disabled = false;

		switch (field) {
			case AF_RM_IS_REQUESTABLE:
				disabled = m_activity.isRequestable() ? false : !(m_activity.isTimeoff() || m_activity.isUnavailability());
				break;

			case AF_RM_USE_DAILY_TO_POOL:
			case AF_RM_USE_INTERVAL_TO_POOL:
				disabled = !(m_activity.isTimeoff() || m_activity.isUnavailability()) || !m_activity.isRequestable() ;
				break;

			case AF_RM_TIMEOFF_WITH_FLEX:
				disabled = !(m_activity.isTimeoff()) || !m_activity.isRequestable();
				break;

			case AF_RM_TIMEOFF_WITH_ALLOTMENT:
				// Always disabled when the category has allotment; otherwise enabled if allotment
				// is already on or the activity is time-off.
				disabled = isActivityTypeWithAllotment() ? true : (m_activity.isTimeoffWithAllotment() || m_activity.isTimeoff()) ? false : true;
				break;

			case AF_RM_TIMEOFF_ACC_SCHEDULE:
			case AF_RM_TIMEOFF_ACC_POLICY:
				// Schedule and policy are locked under a category with allotment, and otherwise
				// editable only for time-off activities.
				disabled = isActivityTypeWithAllotment() ? true : m_activity.isTimeoff() ? false : true;
				break;
		}
		return disabled;
	}
	
	private ActivityCategory getActivityType() {
		// Returns null when there is no activity or it has no category id.
		if (m_activity != null && m_activity.getActivityCategoryId() != null) {
			if (m_activityType == null || !m_activity.getActivityCategoryId().equals(m_activityType.getID()) ){
				try {
					m_activityType = ActivityTypeModelHandler.getActivityTypeByID(m_context, m_activity.getActivityCategoryId());
				} catch(Exception ex) {
					// After a load failure the error is reported and whatever was cached before,
					// possibly null, is returned.
					handleUnableToLoadDataError(log, ex);
				}
			}
			return m_activityType;
		} else 	return null;
	}

	/**
	 * Get allotment setting from parent, which is ActivityType.
	 */
	private boolean isActivityTypeWithAllotment() {
		// False when no category can be found, so the form falls back to the activity's own
		// allotment settings.
		boolean result = false;
		ActivityCategory activityType = getActivityType();
		if (activityType != null) {
			result = activityType.isTOAllotment();
		}
		return result;
	}

   
  
}
