package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides functionality for the usage parameter part of the Activity/AlarmDef Manager applying
 * a linked in Activity.
 * The fields (controls) are shown in the following order:
 * 		tolerance(5)
 * 		maxDurationThreshold(5)
 * 		whos in state(5)
 * Each of the fields (controls) can be configured as Read Only or hidden
 * Each of the fields can be configured to have default values
 * ActivityUsage class is used as a base class.
 */
public class ActivityAMUsage extends ActivityUsage {

	public static final int MAX_DURATION_DEFAULT_MIN = -1;
	private static final int TOLERANCE_DEFAULT_MIN = 5;
	private static final boolean WHOS_IN_STATE_DEFAULT = false; //InState is Default
	private ArrayList m_whosInStateStringPair = null;
    private FormInputPC m_fiPC = null;

	/**
	 * Constructor: 
	 * Initializes its input parameters
	 * @param RequestContext context: The context for the request.
	 * @param ResourceBundle bundle: The web resource bundle instance for the locale.
	 * @param Activity activity: An Activity instance to be linked via Activity/AlarmDef manager
	 * @param ActivityProperties activityProperties: An instance of ActivityProperties
	 */	
	public ActivityAMUsage(final RequestContext context, final ResourceBundle bundle, final Activity activity, final ActivityProperties activityProperties) {
		super(context, bundle, activity, activityProperties);
        m_fiPC = new FormInputPC(m_context);
        addChildComponent(m_fiPC);
	}
	
	/**
	  * Extracts the Activity properties from an HttpServletRequest instance
	  * @param HttpServletRequest request: The request to retrieve parameters & their values from.
	  * @return always true
	  */
	 @Override
	 public boolean extractParameters(final HttpServletRequest request) {
		String strDuration = request.getParameter("maxDurationThreshold");
		// An empty or missing value maps to -1, which isDurationUnlimited() treats as "no limit";
		// a non-numeric value makes Integer.parseInt throw NumberFormatException.
		int duration = StringUtil.isEmpty(strDuration) ? ActivityAMUsage.MAX_DURATION_DEFAULT_MIN : Integer.parseInt(strDuration);
		setMaxDurationThreshold(duration);

		String boolValue = request.getParameter("out");
		// Only the exact string "true" sets the out state; a missing value or any other text,
		// including "TRUE", gives false.
		setOut((boolValue == null || !boolValue.equals("true")) ? false : true);
		
		strDuration = request.getParameter("tolerance");
		// An empty tolerance falls back to 5 minutes, the same value setDefaultValues() applies to
		// new activities.
		duration = StringUtil.isEmpty(strDuration) ? ActivityAMUsage.TOLERANCE_DEFAULT_MIN : Integer.parseInt(strDuration);
		setTolerance(duration);
	    return true;
	}

	/**
	 * Prepares the entity component for display.
	 */
	@Override
	public void initForDisplay() {
		// Repeated calls return early so the title, name and choice list are built only once per
		// display cycle.
		if (m_isInitializedForDisplay) return;
		super.initForDisplay();
		if (m_visible) {
			setTitle(i18n(m_bundle, "ACTIVITY_TITLE_AM_USAGE"));
			setName("amUsage");
			// The option values "false" and "true" must match String.valueOf(isOut()) so the
			// select input preselects the current state and extractParameters() reads it back.
			m_whosInStateStringPair = new ArrayList(2);
			m_whosInStateStringPair.add(new StringsPair("false", m_localizer.i18n(m_bundle, "ACTIVITY_WHOSIN_STATE_IN")));
			m_whosInStateStringPair.add(new StringsPair("true", m_localizer.i18n(m_bundle, "ACTIVITY_WHOSIN_STATE_OUT")));
		}
	}

	/**
	 * Initialises the controls and creates the fields StringBuffer 
	 * @throws IllegalStateException if the display map value of tolerance or max duration is not Hidden, Read-only or Update
	 */
	@Override
	protected void initFields() {
		if (m_visible) {
	        m_fields = new StringBuffer(512);
			int i = 0;
			// The counter i gives each visible field its template position, so the fields render
			// in the order tolerance, max duration, who's in state.
			switch (m_displayMap[ACTIVITY_TOLERANCE]) {
			case ACTIVITY_USAGE_HIDDEN: addHiddenField(ACTIVITY_TOLERANCE); break;
			case ACTIVITY_USAGE_READ: 
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));
				addComponent(getToleranceString());			
				// A read-only field still posts its value in a hidden input, so
				// extractParameters() does not fall back to the default on submit.
				addHiddenField(ACTIVITY_TOLERANCE); 
				break;
			case ACTIVITY_USAGE_UPDATE:
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));
				addComponent(HtmlUtil.makeTextInput("tolerance", 5, 5, getToleranceString(), "onFormChange(this);"));
				addValidator(new IsNonNegativeIntegerFieldValidator(this, "tolerance", "ACTIVITY_LABEL_FORM_TOLERANCE","com.obritix.web.bbm.l10n.BbmWebBundle"));
	            break;
			default: throw new IllegalStateException();
			}

			switch (m_displayMap[ACTIVITY_MAXTHRESHOLD]) {
			case ACTIVITY_USAGE_HIDDEN: addHiddenField(ACTIVITY_MAXTHRESHOLD); break;
			case ACTIVITY_USAGE_READ: 
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));
				addComponent(getMaxDurationString());			
				addHiddenField(ACTIVITY_MAXTHRESHOLD); 
				break;
			case ACTIVITY_USAGE_UPDATE:
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));
				// In update mode no hidden input is added, because the combo itself posts
				// "maxDurationThreshold".
				addComponent(getMaxDurationCombo());
				addValidator(new IsNonNegativeIntegerFieldValidator(this, "maxDurationThreshold", "ACTIVITY_LABEL_LIST_MAXTHRESHOLD", "com.obritix.web.bbm.l10n.BbmWebBundle"));
				break;
			default: throw new IllegalStateException();
			}

			switch (m_displayMap[ACTIVITY_WHOSIN]) {
			case ACTIVITY_USAGE_HIDDEN: addHiddenField(ACTIVITY_WHOSIN); break;
			case ACTIVITY_USAGE_READ: 
				m_fields.append(addToTemplate("ACTIVITY_LABEL_WHOSIN", i++));
				addComponent(getWhosInStateDisplay(m_activity.isOut(), m_bundle, m_localizer));					
				addHiddenField(ACTIVITY_WHOSIN); 
				break;
			case ACTIVITY_USAGE_UPDATE: 
				m_fields.append(addToTemplate("ACTIVITY_LABEL_WHOSIN", i++));
				addComponent(HtmlUtil.makeSelectInput("out", String.valueOf(m_activity.isOut()), "onFormChange(this);", m_whosInStateStringPair));
				break;
			// Unlike the two switches above, an unknown display mode for who's in state adds
			// nothing and throws nothing.
			default: 				
			}
		}
		else {
				// When the component is not visible, all three values still travel as hidden
				// inputs so a submit keeps the activity's current settings.
				addHiddenField(ACTIVITY_TOLERANCE);
				addHiddenField(ACTIVITY_MAXTHRESHOLD);
				addHiddenField(ACTIVITY_WHOSIN);
			}
	}


	/**
	  * Sets the adherence tolerance for the underlying Activity instance.
	  * @param int tolerance: the specified tolerance value in minutes
	  */	 
	public void setTolerance(int tolerance) {
		m_activity.setAdherenceTolerance(tolerance);
	}
	
	/**
	  * Sets the max duration threshold used for the underlying Activity instance.
	  * @param int duration: the specified max duration value in minutes
	  */
	 public void setMaxDurationThreshold(int duration) {
		m_activity.setMaxDurationThreshold(duration);	
	}	
	
	/**
	  * Simply returns current Activity's tolerance value as a string
	  * @return tolerance value as string
	  */	 
	private String getToleranceString() {
		return Integer.toString(m_activity.getAdherenceTolerance());
	}

	/**
	  * Returns current Activity's maxDuration value as a string.
	  * If max duration is not specified, then it returns an empty String
	  * @return max duration value as string
	  */	 	
	private String getMaxDurationString() {
		//true- don't limit the duration 
		return isDurationUnlimited() ? "" : Integer.toString(m_activity.getMaxDurationThreshold());
	}
	
	/**
	  * Sets the out-state for the associated Activity instance.
	  * True or False
	  * @param boolean  out:
	  */	 		
	public void setOut(boolean out) {
		m_activity.setOut(out);
	}

	private boolean isDurationUnlimited() {
		 // Only exactly -1 counts as unlimited; other negative values are shown as numbers.
		 return (m_activity.getMaxDurationThreshold() == ActivityAMUsage.MAX_DURATION_DEFAULT_MIN) ? true : false;		
	}

	/**
	  * Provides the Gui input field for maximum duration
	  * The maximum duration can either be limited or unlimited by a checkbox clicking
	  * @return  String  the HTML of the checkbox and the duration input
	  */	
	public String getMaxDurationCombo() {
		// When the duration is unlimited the checkbox is checked and the number input is
		// read-only.
		boolean isReadOnly = isDurationUnlimited();
		StringBuffer sb = new StringBuffer(512);

		// make unlimited check box...
		sb.append(HtmlChoiceInput.makeChkBoxInput("maxDurationThresholdChkBox", String.valueOf(isReadOnly), i18n(m_bundle, "ACTIVITY_LABEL_UNLIMITED"), isReadOnly, "activityOnChange(this);"));
		sb.append(HtmlUtil.makeSpacerHtml(8, 1));

		//Use FormInputPC for the numeric entry of the max duration...
		m_fiPC.reset();
		m_fiPC.setIsRequired(false);
		m_fiPC.setInputType(2);
		// An unlimited duration leaves the input empty, so submitting it yields -1 again.
		m_fiPC.setInputValue(getMaxDurationString());
		m_fiPC.setInputFN("maxDurationThreshold");
		m_fiPC.setIsReadOnly(isReadOnly);
		m_fiPC.setSize(5);
		m_fiPC.setMiscAttributes("onKeyUp=activityOnChange(this);");
		m_fiPC.initForDisplay();
		sb.append(m_fiPC.getHtmlDisplay());
		sb.append(HtmlUtil.makeSpacerHtml(4, 1));
		sb.append(i18n(m_bundle, "ACTIVITY_LABEL_MINUTES"));
		return sb.toString();
	}
	
	 /**
	  * Sets its default values to the underlying Activity instance
	  * Commonly used for new Activities
	  */		
	@Override
	public void setDefaultValues() {
		m_activity.setAdherenceTolerance(ActivityAMUsage.TOLERANCE_DEFAULT_MIN);
		m_activity.setMaxDurationThreshold(ActivityAMUsage.MAX_DURATION_DEFAULT_MIN);
		m_activity.setOut(ActivityAMUsage.WHOS_IN_STATE_DEFAULT);		
	}	
	
	/**
	  * Is used by initFields() method
	  * Appends a hidden input for the given field, followed by a newline, to m_hiddenFields
	  * @param short field -> the field whose value is stored
	  */		
	private void addHiddenField(short field) {
			
		switch (field) {
	 	 	case ACTIVITY_TOLERANCE: m_hiddenFields.append(HtmlUtil.makeHiddenInput("tolerance", getToleranceString())); break;
	 	 	case ACTIVITY_MAXTHRESHOLD: m_hiddenFields.append(HtmlUtil.makeHiddenInput("maxDurationThreshold", getMaxDurationString())); break;
    	 	case ACTIVITY_WHOSIN: m_hiddenFields.append(HtmlUtil.makeHiddenInput("out", String.valueOf(m_activity.isOut()))); break;
		}
	 	// The newline is appended even when the field matches no case.
	 	m_hiddenFields.append("\n");
	}

	
	/**
	 * Static so it can be used without an instance; out=true gives the "out" label, false the "in"
	 * label.
	 */
	public static String getWhosInStateDisplay(boolean out, ResourceBundle bbmWebBundle, Localizer localizer)
	{
		if (out)
		{
			return localizer.i18n(bbmWebBundle, "ACTIVITY_WHOSIN_STATE_OUT");
		}
		else
		{
			return localizer.i18n(bbmWebBundle, "ACTIVITY_WHOSIN_STATE_IN");
		}
	}

}
