package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.util.ResourceBundle;

/**
 * * Page Component, renders the HTML for Tolerance, Max Threshold
 * * and Adherence Activity attributes in the Form Page  
 */
public class SpecialActivityAttributes extends Collapsible2ColFormPC
{

	/** special value for max duration threshold - indicates it's unlimited **/
	public static final int MAX_DURATION_DEFAULT_MIN = -1;

	/** Default tolerance in minutes **/
	public static final int TOLERANCE_DEFAULT_MIN = 5;

	// Members

	/** PC to display an input field **/
	private FormInputPC m_fiPC;

	/** Whether PC is visible **/
	protected boolean m_visible = true;

	/** Hidden Fields aggregated for all special activity fields **/
	protected StringBuffer m_hiddenFields;

	/** Fields **/
	protected StringBuffer m_fields;

	// field names for hidden variables

	/** Max Adherence Duration **/
	protected String m_maxDurationFN;

	/** Max Adherence Duration Checkbox **/
	protected String m_maxDurationCheckboxFN;

	/** Adherence Tolerance **/
	protected String m_tolernaceFN;

	/** Adherence Tolerance value in minutes **/
	protected int m_adherenceTolerance;

	/** Max Adherence Duration value in minutes, -1 means unlimited **/
	protected int m_maxDurationThreshold;

	/** Max Adherence Duration with unlimited value */
	protected boolean m_isDurationUnlimited = true;

	/** ID of the activity for which the attributes are to be displayed **/
	protected ID m_activityID;

	/** Activity Type, for creating unique field names **/
	protected String m_activityType;

	/** Display mode of the compoment (edit/pickers or text) **/
	protected boolean m_isEditable = true;

	/** Field ID Display Map (Hidden/Read-Only/Editable) */
	private short[] m_displayMap;

	// Constants

	/** onChange handler for Activity Field **/
	protected static final String ACTIVITY_FIELD_ON_CHANGE = "SpecialActivityOnChange(this);";

	/**
	 * Constructor
	 * @param requestContext RequestContext
	 * @param bundle ResourceBundle
	 */
	public SpecialActivityAttributes(RequestContext requestContext, ResourceBundle bundle)
	{
		super(requestContext, bundle);
		// The one input PC is reused by getMaxDurationCombo, which resets and reconfigures it on
		// every call.
		m_fiPC = new FormInputPC(m_context);
		addChildComponent(m_fiPC);

	}

	/**
	 * Initialize PC and visible, if applicable
	 * @see com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC#initForDisplay()
	 */
	@Override
	public void initForDisplay()
	{
		// Guard makes repeated calls harmless; the collapse state is set only on the first call.
		if (m_isInitializedForDisplay)
		{
			return;
		}

		super.initForDisplay();
		if (m_visible)
		{
			setCollapsed(false);
		}
	}

	/**
	 * public method to initialize this PC.
	 * @param activityID ActivityID
	 * @param title The component title
	 * @param adherenceTolerance Adherence Tolerance
	 * @param maxDurationThreshold Max Duration Threshold
	 * @param visible whether Visible
	 * @param hiddenFields special hidden field aggregator
	 * @param isEditable Whether PC is editable
	 */
	public void initForm(ID activityID, String title, int adherenceTolerance, int maxDurationThreshold, boolean visible,
			StringBuffer hiddenFields, boolean isEditable)
	{
		// Field names depend on the activity type, so initForm must run before initFields or any
		// rendering that uses the names.
		m_isEditable = isEditable;
		m_activityID = activityID;
		m_activityType = SpecialActivityFormPageModel.getActivityType(activityID);
		m_adherenceTolerance = adherenceTolerance;
		m_maxDurationThreshold = maxDurationThreshold;
		m_visible = visible;
		m_hiddenFields = hiddenFields;
		
		// create adherence field names based on the activity type
		m_maxDurationFN = "maxDurationThreshold" + m_activityType;
		m_maxDurationCheckboxFN = "maxDurationThresholdChkBox" + m_activityType;
		m_tolernaceFN = "tolerance" + m_activityType;
		// The display map is indexed by field ID below, so it must cover at least index 30.
		m_displayMap = ActivityFields.getDisplayMap(m_activityID);
		setTitle(title);

		// initialize the fields
		initFields();

	}

	/**
	 * initialize fields
	 * (field 29 is the adherence tolerance, field 30 the max duration threshold; display mode 3 is editable)
	 */
	protected void initFields()
	{
		// Each call adds components, validators and hidden inputs again, so this is expected to
		// run once per form.
		if (m_visible)
		{
			m_fields = new StringBuffer(512);
			int i = 0;
			if (m_isEditable)
			{
				// edit and date picker components
				if (m_displayMap[29] == 3)
				{
					m_fields.append(this.addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));
					addComponent(HtmlUtil.makeTextInput(m_tolernaceFN, 5, 5, getToleranceString(), "onFormChange(this);"));
					addValidator(new IsNonNegativeIntegerFieldValidator(this, m_tolernaceFN,
							"ACTIVITY_LABEL_FORM_TOLERANCE", "com.obritix.web.bbm.l10n.BbmWebBundle"));
				}
				else
				{
					addHiddenField((short) 29);
				}
				if (m_displayMap[30] == 3)
				{
					m_fields.append(this.addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));
					addComponent(getMaxDurationCombo());
					addValidator(new IsNonNegativeIntegerFieldValidator(this, m_maxDurationFN,
							"ACTIVITY_LABEL_LIST_MAXTHRESHOLD", "com.obritix.web.bbm.l10n.BbmWebBundle"));
				}
				else
				{
					addHiddenField((short) 30);
				}
			}
			else
			{
				// read only components
				m_fields.append(this.addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));
				addComponent(getToleranceString());
				addHiddenField((short) 29);
				m_fields.append(this.addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));
				addComponent(getMaxDurationString());
				addHiddenField((short) 30);

			}
		}
		else
		{
			// hidden fields only
			addHiddenField((short) 29);
			addHiddenField((short) 30);
		}

	}

	/**
	 * Set Adherence Tolerance
	 * @param tolerance Tolerance in minutes
	 */
	public void setTolerance(int tolerance)
	{
		m_adherenceTolerance = tolerance;
	}

	/**
	 * Set Max Duration Threshold
	 * @param duration in minutes
	 */
	public void setMaxDurationThreshold(int duration)
	{
		m_maxDurationThreshold = duration;
	}

	/**
	 * Get the Tolerance String
	 * @return tolerance value string
	 */
	private String getToleranceString()
	{
		return Integer.toString(m_adherenceTolerance);
	}

	/**
	 * Get the Max Duration String
	 * @return max duration string
	 */
	private String getMaxDurationString()
	{
		// When unlimited, an empty string is shown and posted rather than the stored threshold, so
		// -1 never reaches the page.
		return isDurationUnlimited() ? "" : Integer.toString(m_maxDurationThreshold);
	}

	/**
	 * Is duration field unlimited
	 * @return boolean
	 */
	private boolean isDurationUnlimited()
	{
		return m_isDurationUnlimited;

	}

	/**
	 * Set is duration field unlimited
	 * @param isDurationUnlimited value
	 */
	public void setDurationUnlimited(boolean isDurationUnlimited)
	{
		m_isDurationUnlimited = isDurationUnlimited;
	}

	/**
	 * Generate the max duration combo field (checkbox and field)
	 * @return HTML for  the combo field
	 */
	public String getMaxDurationCombo()
	{
		boolean unlimited = isDurationUnlimited();
		StringBuffer sb = new StringBuffer(512);
		// The checkbox value and checked state both come from the unlimited flag, so the client
		// script can read either.
		sb.append(HtmlChoiceInput.makeChkBoxInput(m_maxDurationCheckboxFN, String.valueOf(unlimited),
				i18n(m_bundle, "ACTIVITY_LABEL_UNLIMITED"), unlimited, ACTIVITY_FIELD_ON_CHANGE));
		sb.append(HtmlUtil.makeSpacerHtml(8, 1));
		
		// add the component for case when the field is not selected
		m_fiPC.reset();
		m_fiPC.setIsRequired(false);
		m_fiPC.setInputType(2);
		m_fiPC.setInputValue(getMaxDurationString());
		m_fiPC.setInputFN(m_maxDurationFN);
		// The minutes box is read-only while unlimited is checked; the onKeyUp handler keeps the
		// two in step on the client.
		m_fiPC.setIsReadOnly(unlimited);
		m_fiPC.setSize(5);
		m_fiPC.setMiscAttributes("onKeyUp=" + ACTIVITY_FIELD_ON_CHANGE);
		m_fiPC.initForDisplay();
		sb.append(m_fiPC.getHtmlDisplay());
		sb.append(HtmlUtil.makeSpacerHtml(4, 1));
		sb.append(i18n(m_bundle, "ACTIVITY_LABEL_MINUTES"));
		return sb.toString();
	}

	/**
	 * Set the default values
	 */
	public void setDefaultValues()
	{
		m_adherenceTolerance = TOLERANCE_DEFAULT_MIN;// default 5 min
		// Only the number is reset here; the unlimited flag is kept separately and is not changed.
		m_maxDurationThreshold = MAX_DURATION_DEFAULT_MIN; // unlimited

	}

	// Private Methods

	/**
	 * add a always hidden field
	 * @param field fieldID
	 */
	private void addHiddenField(short field)
	{
		// Field IDs other than 29 and 30 append nothing but the trailing newline.
		switch (field)
		{
			case 29:
			{
				// Requires initForm to have set m_hiddenFields; a null buffer fails here.
				m_hiddenFields.append(HtmlUtil.makeHiddenInput(m_tolernaceFN, getToleranceString()));
				break;
			}
			case 30:
			{
				m_hiddenFields.append(HtmlUtil.makeHiddenInput(m_maxDurationFN, getMaxDurationString()));
				break;
			}
		}
		m_hiddenFields.append("\n");
	}

	/**
	 * return the html
	 * @return html
	 * @see com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC#getHtmlDisplay
	 */
	@Override
	public String getHtmlDisplay()
	{
		if (m_visible)
		{
			// m_fields is built only in initFields when visible, so initForm must come first.
			return super.getHtmlDisplay(m_fields.toString());
		}
		else
		{
			return "";
		}
	}

}
