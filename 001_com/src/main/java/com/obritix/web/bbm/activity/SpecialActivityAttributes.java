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
 * Collapsible form for an activity's tolerance and maximum duration, both in minutes. Values not
 * shown as inputs still reach the submit as hidden fields in the caller's buffer.
 */
public class SpecialActivityAttributes extends Collapsible2ColFormPC {
    // default values in minutes
    public static final int  MAX_DURATION_DEFAULT_MIN = -1;    
    /**
     * A new activity gets 5 minutes of tolerance. The -1 duration is not shown while
     * m_isDurationUnlimited keeps its default of true.
     */
    public static final int TOLERANCE_DEFAULT_MIN = 5;

	private FormInputPC			m_fiPC;
	

    protected static final String ACTIVITY_FIELD_ON_CHANGE = "SpecialActivityOnChange(this);";

    protected boolean m_visible = true; //are we visible or editable? or just hidden
    protected StringBuffer m_hiddenFields; //send along the hidden field values
    protected StringBuffer m_fields; //the field html
    protected String m_maxDurationFN;
    protected String m_maxDurationCheckboxFN;
    protected String m_tolernaceFN;
    protected int m_adherenceTolerance;
    protected int m_maxDurationThreshold;

    protected boolean m_isDurationUnlimited = true;//default is unlimited duration

    protected ID m_activityID;
    protected String m_activityType; // the activity type this like "Special" and "Ped", etc.
    protected boolean  m_isEditable = true;

  private short[] m_displayMap; //the field display map info

    /**
     * @param rc - request context
     * @param bundle - current resource bundle
     */
  public SpecialActivityAttributes (RequestContext rc, ResourceBundle bundle) {
        super(rc, bundle);
	
	// A single input component, added as a child once and reused by every getMaxDurationCombo
	// call.
	m_fiPC = new FormInputPC(m_context);
        addChildComponent(m_fiPC);	
  }

    /*
     * this initializes the class for display and expands it when visible
     */
    public void initForDisplay() {
        if (m_isInitializedForDisplay) {
            return;
        }

        super.initForDisplay();
        if (m_visible) {
            setCollapsed(false); //start off open
        }
    }

    /* initForm
     * description: initializes the special attributes for the GIVEN activityID
     *
     * Special attributes include tolerance and max duration threshold
     *
     */
    public void initForm(ID activityID, String title,
            int adherenceTolerance, int maxDurationThreshold,
            boolean visible, StringBuffer hiddenFields, boolean isEditable) {

        m_isEditable = isEditable;
        m_activityID = activityID;
        m_activityType = SpecialActivityFormPageModel.getActivityType(activityID);
        m_adherenceTolerance = adherenceTolerance;
        m_maxDurationThreshold = maxDurationThreshold;
        m_visible = visible;
        m_hiddenFields = hiddenFields;

		// Suffixing the activity type keeps field names distinct per type. For example, type "Ped"
		// gives "maxDurationThresholdPed" and "tolerancePed".
		m_maxDurationFN = "maxDurationThreshold"+m_activityType;
		m_maxDurationCheckboxFN = "maxDurationThresholdChkBox"+m_activityType;
		m_tolernaceFN = "tolerance"+m_activityType;
		
		// Fetched before initFields, which reads entries 27 and 28.
		m_displayMap = ActivityFields.getDisplayMap(m_activityID);

	
        setTitle(title);

        initFields();
    }

    protected void initFields() {
        if (m_visible) {
            m_fields = new StringBuffer(512);
            int currentRow = 0;
		
		
			// Entry 27 drives the tolerance input and entry 28 the max duration input, the same
			// codes addHiddenField uses. Any entry other than 3 leaves that field out entirely,
			// with no hidden copy.
			if(m_isEditable){
			//if tolerance is included
				if(m_displayMap[27]== 3)
				{
					m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE",
                                              currentRow++));
					addComponent(HtmlUtil.makeTextInput(m_tolernaceFN, 5, 5, getToleranceString(), 
					"onFormChange(this);"));
					addValidator(new IsNonNegativeIntegerFieldValidator(this, m_tolernaceFN,
						"ACTIVITY_LABEL_FORM_TOLERANCE", "com.obritix.web.bbm.l10n.BbmWebBundle"));	
				}
				//if max duration is included
				if(m_displayMap[28]== 3)
				{
					m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD",
                                              currentRow++));
					addComponent(getMaxDurationCombo());
					addValidator(new IsNonNegativeIntegerFieldValidator(this, m_maxDurationFN, "ACTIVITY_LABEL_LIST_MAXTHRESHOLD",
                                     "com.obritix.web.bbm.l10n.BbmWebBundle"));
				}
					
						
		}
		else{
				// Read-only mode shows both values as text on rows 0 and 1. It also sends them as
				// hidden fields so the submit still carries them.
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE",
                                              currentRow++));
				addComponent(getToleranceString());
				addHiddenField((short) 27);
				
				m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD",
											currentRow++));
				addComponent(getMaxDurationString());
				addHiddenField((short) 28);

        }
    }
        else {
			// in this case, the none of these fields are visible, so just add
			// them just for the sake of the form
            addHiddenField((short) 27);
            // When not visible, both values are posted only as hidden fields and m_fields stays
            // unset.
            addHiddenField((short) 28);
        }
    }


	public void setTolerance(int tolerance)
	{
		m_adherenceTolerance = tolerance;
	}
	
	public void setMaxDurationThreshold(int duration)
	{
		m_maxDurationThreshold = duration;
	}
	
    private String getToleranceString() {

        return Integer.toString(m_adherenceTolerance);
    }

    private String getMaxDurationString() {

        // An unlimited duration shows and posts an empty string rather than the stored number.
        return isDurationUnlimited()
                ? ""
                : Integer.toString(m_maxDurationThreshold);
    }

    private boolean isDurationUnlimited() {
        
        return m_isDurationUnlimited;
    }

    

    public void setDurationUnlimited(boolean isDurationUnlimited) {
        m_isDurationUnlimited = isDurationUnlimited;
    }        

 /*
   * we use a checkbox next to the text field to tell us whether the duration is
   * unlimited. if the checkbox is set to unlimited the text field is left
   * empty and read-only.
   */
    public String getMaxDurationCombo() {
        boolean unlimited = isDurationUnlimited();

        StringBuffer sb = new StringBuffer(512);
        //1. unlimited duration choice
        sb.append(HtmlChoiceInput.makeChkBoxInput(m_maxDurationCheckboxFN, String.valueOf(unlimited),
                i18n(m_bundle, "ACTIVITY_LABEL_UNLIMITED"), unlimited
                , ACTIVITY_FIELD_ON_CHANGE));
        sb.append(HtmlUtil.makeSpacerHtml(8, 1));
        //2. max duration value on an input text box using the FormInputPC
        m_fiPC.reset();
        m_fiPC.setIsRequired(false);
        m_fiPC.setInputType(2); //text
        m_fiPC.setInputValue(getMaxDurationString()); //cur maxduration threshold value
        m_fiPC.setInputFN(m_maxDurationFN);
        m_fiPC.setIsReadOnly(unlimited);//readonly if we are unlimited
        m_fiPC.setSize(5); //5 chars
        // The checkbox and the text box both call SpecialActivityOnChange.
        m_fiPC.setMiscAttributes("onKeyUp=" + ACTIVITY_FIELD_ON_CHANGE);
        m_fiPC.initForDisplay();
        sb.append(m_fiPC.getHtmlDisplay());
        sb.append(HtmlUtil.makeSpacerHtml(4, 1));
        //3. units
        sb.append(i18n(m_bundle, "ACTIVITY_LABEL_MINUTES"));

        return sb.toString();
    }
	
	public void setDefaultValues(){
		// Leaves m_isDurationUnlimited unchanged.
		m_adherenceTolerance = TOLERANCE_DEFAULT_MIN;
		m_maxDurationThreshold = MAX_DURATION_DEFAULT_MIN;
	}


    private void addHiddenField(short type) {
        switch (type) {
            case 27:
                m_hiddenFields.append(HtmlUtil.makeHiddenInput(m_tolernaceFN, getToleranceString()));
                break;
            case 28:
                m_hiddenFields.append(HtmlUtil.makeHiddenInput(m_maxDurationFN, getMaxDurationString()));
                break;
            default:
                break;
        }
        // A newline follows every call, including unknown types that add no input.
        m_hiddenFields.append("\n");

    }



    public String getHtmlDisplay() {

        // Returns "" when hidden, so m_fields, which is built only for visible forms, is never
        // read.
        if (m_visible) {
            return super.getHtmlDisplay(m_fields.toString());
		}
        return "";
    }



















}
