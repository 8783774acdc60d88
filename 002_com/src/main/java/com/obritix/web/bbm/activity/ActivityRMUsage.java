/*
 * Renders and reads back the resource-management usage section of an activity editing form,
 * covering nine settings coded 20 to 28 that live either on the Activity or on its
 * ActivityProperties. initFields turns each setting into a labelled read-only value, an editable
 * checkbox or select, or a hidden input, choosing by the entry in m_displayMap, by licence checks
 * and by isFieldDisabled. extractParameters reads the same request parameter names back into the
 * model, so the names and the "true"-or-empty encoding written by addHiddenField must stay in step
 * with it. Both paths consult the activity's category through a cached lookup, and when that
 * category imposes allotment its accrual schedule and policy overwrite the activity's own.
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

/**
 *   This class handles the containers that display information about the
 * activity.
 */
public class ActivityRMUsage extends ActivityUsage
{
    /**
     * Cache for the category looked up by getActivityType; it is reused only while its ID equals
     * the activity's current category ID, otherwise it is reloaded.
     */
    private ActivityCategory m_activityType;


    public ActivityRMUsage(RequestContext context, ResourceBundle bundle, Activity activity, ActivityProperties activityProperties)
    {
        super(context, bundle, activity, activityProperties);
    }

	
    /**
     * Every setting is read as present-or-absent: an unchecked checkbox is not submitted and a
     * hidden field carries "" for false, so both give false here, while "true" from either source
     * gives true. The method never rejects input and always reports success.
     */
    public boolean extractParameters(HttpServletRequest request)
    {
    	String str=null;
    	
        str = request.getParameter("requestable");
        // Requestable is stored on the Activity itself, while the four pool and pay-period flags
        // that follow go to ActivityProperties.
        m_activity.setRequestable(!StringUtil.isEmpty(str));
        
        str = request.getParameter("usedailytopool");
        activityProperties.setUseDailyTOPool(!StringUtil.isEmpty(str));        
        
        str = request.getParameter("useintervaltopool");
        activityProperties.setUseIntervalTOPool(!StringUtil.isEmpty(str));
        
        str = request.getParameter("useadvancedvtooptions");
        activityProperties.setUseAdvancedVTOOptions(!StringUtil.isEmpty(str));
        
        str = request.getParameter("useRequiredPayPeriodHours");
        activityProperties.setUseRequiredPayPeriodHours(!StringUtil.isEmpty(str));
        
        String flex = request.getParameter("timeoffWithFlex");
        // The checkbox submits "1" and the hidden field carries the stored integer, so either path
        // round-trips through Integer.valueOf; an absent or empty parameter stores 0, which
        // isTimeoffWithFlex reads as false.
        activityProperties.setTimeoffWithFlex(!StringUtil.isEmpty(flex)?Integer.valueOf(flex):0);
        
        // When the category imposes allotment, the posted allotment, schedule and policy values
        // are ignored and the category's values are copied in, matching what initFields shows for
        // such an activity.
        if(isActivityTypeWithAllotment())
        {
        	m_activity.setTimeoffWithAllotment(true);
        	m_activity.setTOAccrualSchedule(getActivityType().getTOAccrualSchedule());
        	m_activity.setTOAccrualPolicy(getActivityType().getTOAccrualPolicy());        	
        }
        else
        {
        	// Only reached when the category does not impose allotment, so the user's own choice
        	// is taken from the form.
        	str = request.getParameter("timeoffWithAllotment");
        	m_activity.setTimeoffWithAllotment(!StringUtil.isEmpty(str));
        	String value = request.getParameter("timeoffAccrualSchedule");
        	// An empty or missing schedule leaves the activity's current value untouched instead
        	// of resetting it.
        	if(!StringUtil.isEmpty(value))
        	{
        		try
        		{
        			// A non-numeric value is swallowed by the empty catch below, so the previous
        			// schedule stays in place.
        			m_activity.setTOAccrualSchedule(Integer.valueOf(value));
        		}
        		catch(NumberFormatException e)
        		{
        		}
        	}
            // Same rules as the schedule: empty keeps the old policy and a non-numeric value is
            // silently ignored.
            value = request.getParameter("timeoffAccrualPolicy");
        	if(!StringUtil.isEmpty(value))
        	{
        		try
        		{
        			m_activity.setTOAccrualPolicy(Integer.valueOf(value));
        		}
        		catch(NumberFormatException e)
        		{
        		}
        	}
        }
        	
        return true;
    }

    
    /**
     * Idempotent: once m_isInitializedForDisplay is set, repeat calls return at once.
     */
    public void initForDisplay()
    {
        if (m_isInitializedForDisplay) return;

        super.initForDisplay();

        // Title and container name are only set for a visible section.
        if (m_visible)
        {
	        setTitle(i18n(m_bundle,"ACTIVITY_TITLE_RM_USAGE"));
    	    setName("rmUsage");
    	}
    }


    /**
     * Builds m_fields and m_hiddenFields for the nine settings. Each m_displayMap entry means: 1
     * keeps the value in a hidden input only, 2 shows a localized yes/no or text value plus the
     * hidden input so it still posts back, 3 shows an editable control whose own submission
     * carries the value. Any other entry throws IllegalStateException.
     */
    protected void initFields()
    {	
    	// Gates settings 21 to 24 and 28; without it those rows are not shown.
    	boolean hasRMAdvanceLicense = LicenseUtil.isAdvancedRMLicense();
    	
    	// Decides both the allotment label wording and whether the schedule and policy rows can be
    	// shown at all.
    	boolean hasLicense = TOAccrualCalculator.hasLicenseForAccrual();
    	
    	// The category's allotment settings are copied onto the activity before rendering so that
    	// the displayed and hidden values already reflect what extractParameters will force on
    	// save.
    	if(isActivityTypeWithAllotment())
        {
        	m_activity.setTimeoffWithAllotment(true);
        	m_activity.setTOAccrualSchedule(getActivityType().getTOAccrualSchedule());
        	m_activity.setTOAccrualPolicy(getActivityType().getTOAccrualPolicy());        	
        }
    	
        if (m_visible)
        {
            m_fields = new StringBuffer(512);
            // Row counter for addToTemplate; it advances only when a labelled row is actually
            // emitted, so hidden-only settings leave no gap in the sequence.
            int i = 0;

            // Is Requestable
            switch (m_displayMap[20])
            {
                // The value is kept only as a hidden field.
                case 1:
                    addHiddenField((short) 20);
                    break;
                case 2:
			        // Mode 2 writes both the readable value and a hidden input, because plain text
			        // is not submitted with the form.
			        m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUESTABLE",i++));        
                    addComponent(m_localizer.formatYesNo(m_activity.isRequestable()));
                    addHiddenField((short) 20);                    
                    break;
                case 3:
			        m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUESTABLE",i++));        
                    // Checkbox value "true" matches the non-empty test in extractParameters; no
                    // hidden field is added here since the checkbox posts itself when ticked.
                    addComponent(HtmlChoiceInput.makeChkBoxInput(
                        "requestable", "true", "", m_activity.isRequestable(), isFieldDisabled((short) 20), "activityOnChange(this);"));
                    break;
                default:
                    throw new IllegalStateException();
            }
            
            // With the advanced licence the three pool settings follow the display map; without it
            // they fall to the else branch below.
            if(hasRMAdvanceLicense)
            {	
	            // Use Daily TO Pool
	            switch (m_displayMap[21])
	            {
	                // The value is kept only as a hidden field.
	                case 1:
	                    addHiddenField((short) 21);
	                    break;
	                case 2:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_DAILY_TOPOOL",i++));        
	                    addComponent(m_localizer.formatYesNo(activityProperties.isUseDailyTOPool()));
	                    addHiddenField((short) 21);                    
	                    break;
	                case 3:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_DAILY_TOPOOL",i++));        
	                    addComponent(HtmlChoiceInput.makeChkBoxInput(
	                        "usedailytopool", "true", "", activityProperties.isUseDailyTOPool(), isFieldDisabled((short) 21), "onFormChange(this);"));
	                    break;
	                default:
	                    throw new IllegalStateException();
	            }
	            
	            // Use Interval TO Pool
	            switch (m_displayMap[22])
	            {
	                // The value is kept only as a hidden field.
	                case 1:
	                    addHiddenField((short) 22);
	                    break;
	                case 2:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_INTERVAL_TOPOOL",i++));        
	                    addComponent(m_localizer.formatYesNo(activityProperties.isUseIntervalTOPool()));
	                    addHiddenField((short) 22);                    
	                    break;
	                case 3:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_USE_INTERVAL_TOPOOL",i++));        
	                    addComponent(HtmlChoiceInput.makeChkBoxInput(
	                        "useintervaltopool", "true", "", activityProperties.isUseIntervalTOPool(), isFieldDisabled((short) 22), "activityOnChange(this);"));
	                    break;
	                default:
	                    throw new IllegalStateException();
	            }
	            
	            // Use Advanced VTO Options
	            switch (m_displayMap[23])
	            {
	                // The value is kept only as a hidden field.
	                case 1:
	                    addHiddenField((short) 23);
	                    break;
	                case 2:
				        // This row uses the five-argument addToTemplate with a span built by
				        // addTooltip instead of a plain bundle key, so the label carries the
				        // explanatory text as a hover title.
				        m_fields.append(addToTemplate(addTooltip("ACTIVITY_LABEL_USE_ADVANCED_VTO_OPTIONS", 
				        		"ACTIVITY_LABEL_USE_ADVANCED_VTO_OPTIONS_EXPLAINED"),i++, false, false, null));        
	                    addComponent(m_localizer.formatYesNo(activityProperties.isUseAdvancedVTOOptions()));
	                    addHiddenField((short) 23);                    
	                    break;
	                case 3:
				        m_fields.append(addToTemplate(addTooltip("ACTIVITY_LABEL_USE_ADVANCED_VTO_OPTIONS", 
				        		"ACTIVITY_LABEL_USE_ADVANCED_VTO_OPTIONS_EXPLAINED"),i++, false, false, null));        
	                    addComponent(HtmlChoiceInput.makeChkBoxInput(
	                        "useadvancedvtooptions", "true", "", activityProperties.isUseAdvancedVTOOptions(), isFieldDisabled((short) 23), "onFormChange(this);"));
	                    break;
	                default:
	                    throw new IllegalStateException();
	            }
	        }
            else
            {
            	// Without the license the values are kept as hidden fields only
	            addHiddenField((short) 21);			            
	            addHiddenField((short) 22);
	            addHiddenField((short) 23);
            }
            
        	// Timeoff-with-flex is shown only under the advanced licence, and this block has no
        	// else branch adding a hidden field for it.
        	if(hasRMAdvanceLicense)
        	{        	
        		// Timeoff With Flex
        		switch (m_displayMap[24]){
        		case 1:
        			addHiddenField((short) 24);
        			break;
        		case 2:
        			m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_WITH_FLEX", i++));
        			addComponent(m_localizer.formatYesNo(isTimeoffWithFlex(m_activity)));    	    	
        			addHiddenField((short) 24);
        			break;
        		case 3:
        			m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_WITH_FLEX", i++));        
        			// The checkbox value here is "1" rather than "true" because the setting is
        			// stored as an integer and parsed back with Integer.valueOf.
        			addComponent(HtmlChoiceInput.makeChkBoxInput(
        					"timeoffWithFlex", "1", "", isTimeoffWithFlex(m_activity), isFieldDisabled((short) 24), "onFormChange(this);"));    	    	
        			break;
        		default:
        			throw new IllegalStateException();	            	    		            		
        		}	            
			}
			
			// Same licence rule as the pool settings: shown per display map, otherwise carried in
			// a hidden input.
			if(hasRMAdvanceLicense)
            {	
	            // Use Required Pay Period Hours
	            switch (m_displayMap[28])
	            {
	                // The value is kept only as a hidden field.
	                case 1:
	                    addHiddenField((short) 28);
	                    break;
	                case 2:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUIRED_PAY_PERIOD_HOURS_BALANCE",i++));        
	                    addComponent(m_localizer.formatYesNo(activityProperties.getUseRequiredPayPeriodHours()));
	                    addHiddenField((short) 28);                    
	                    break;
	                case 3:
				        m_fields.append(addToTemplate("ACTIVITY_LABEL_REQUIRED_PAY_PERIOD_HOURS_BALANCE",i++));        
	                    addComponent(HtmlChoiceInput.makeChkBoxInput(
	                        "useRequiredPayPeriodHours", "true", "", activityProperties.getUseRequiredPayPeriodHours(), isFieldDisabled((short) 28), "onFormChange(this);"));
	                    break;
	                default:
	                    throw new IllegalStateException();
	            }
            }
            else
            {
	            addHiddenField((short) 28);                            	
            }
				    
            // Timeoff With Allotment              
	        String bundleKeyALLOTMENT = "";
	        // The same setting is labelled as allotment without the accrual licence and as accrual
	        // with it; only the label changes, the parameter name stays "timeoffWithAllotment".
	        if(!hasLicense)
	        {
	        	bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT";
	        }
	        else
	        {
	        	bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL";
	        }
	        switch (m_displayMap[25])
	        {
	            // The value is kept only as a hidden field.
	            case 1:
	                addHiddenField((short) 25);
	                break;
	            case 2:
				    m_fields.append(addToTemplate(bundleKeyALLOTMENT,i++));        
	                addComponent(m_localizer.formatYesNo(
	                    m_activity.isTimeoffWithAllotment()));
	                addHiddenField((short) 25);                    
	                break;
	            case 3:
				    m_fields.append(addToTemplate(bundleKeyALLOTMENT,i++));        
	                addComponent(HtmlChoiceInput.makeChkBoxInput(
	                    "timeoffWithAllotment", "true", "",
	                    m_activity.isTimeoffWithAllotment(),
	                    isFieldDisabled((short) 25), "onFormChange(this);"));
	                break;
	            default:
	                throw new IllegalStateException();
	        }
	        // Accrual Interval
	        switch(!hasLicense?(short) 1:
	        	m_displayMap[26])
	        {
	            // The value is kept only as a hidden field.
	            case 1:
	                addHiddenField((short) 26);
	                break;
	            case 2:
				    m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE",i++));        
	                addComponent(ActivityModelHandler.getAccrualScheduleStr(m_localizer, 
	                		m_activity.getTOAccrualSchedule()));
	                addHiddenField((short) 26);                    
	                break;
	            case 3:
				    m_fields.append(addToTemplate("ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE",i++));        
	                // Options are listed in the order 3, 4, 2, 1, 0; each option's submitted value
	                // is the code as a string and its label comes from getAccrualScheduleStr. The
	                // current schedule is passed as the single selected value.
	                ArrayList<StringsPair> accrualScheduleOptions = new ArrayList<StringsPair>();	                	
	                accrualScheduleOptions.add(new StringsPair(String.valueOf(3),
	                		ActivityModelHandler.getAccrualScheduleStr(m_localizer,3)));
	            	accrualScheduleOptions.add(new StringsPair(String.valueOf(4),
	                		ActivityModelHandler.getAccrualScheduleStr(m_localizer,4)));
	            	accrualScheduleOptions.add(new StringsPair(String.valueOf(2),
	                		ActivityModelHandler.getAccrualScheduleStr(m_localizer,2)));
	            	accrualScheduleOptions.add(new StringsPair(String.valueOf(1),
	                		ActivityModelHandler.getAccrualScheduleStr(m_localizer,1)));
	            	accrualScheduleOptions.add(new StringsPair(String.valueOf(0),
	                		ActivityModelHandler.getAccrualScheduleStr(m_localizer,0)));
	            	addComponent(HtmlUtil.makeSelectInput("timeoffAccrualSchedule",
	                    new String[] { String.valueOf(m_activity.getTOAccrualSchedule()) }, 
	                    "onFormChange(this);",
	                    accrualScheduleOptions,	false, 
	                    !isFieldDisabled((short) 26)));
	            break;
	            default:
	                throw new IllegalStateException();
	        }
	        
	        // Accrual Policy
	        switch(!hasLicense?(short) 1:
	        	m_displayMap[27])
	        {
	            // The value is kept only as a hidden field.
	            case 1:
	                addHiddenField((short) 27);
	                break;
	            case 2:
				    m_fields.append(addToTemplate("ACCRUAL_POLICY",i++));        
	                addComponent(ActivityModelHandler.getAccrualPolicyStr(m_localizer, 
	                		m_activity.getTOAccrualPolicy()));
	                addHiddenField((short) 27);                    
	                break;
	            case 3:
				    m_fields.append(addToTemplate("ACCRUAL_POLICY",i++));        
	                // Policy codes 0 to 3 are offered in ascending order, labelled through
	                // getAccrualPolicyStr.
	                ArrayList<StringsPair> accrualPolicyOptions = new ArrayList<StringsPair>();	                	
	                accrualPolicyOptions.add(new StringsPair(String.valueOf(0),
	                		ActivityModelHandler.getAccrualPolicyStr(m_localizer,0)));
	            	accrualPolicyOptions.add(new StringsPair(String.valueOf(1),
	                		ActivityModelHandler.getAccrualPolicyStr(m_localizer,1)));
	            	accrualPolicyOptions.add(new StringsPair(String.valueOf(2),
	                		ActivityModelHandler.getAccrualPolicyStr(m_localizer,2)));
	            	accrualPolicyOptions.add(new StringsPair(String.valueOf(3),
	                		ActivityModelHandler.getAccrualPolicyStr(m_localizer,3)));
	            	addComponent(HtmlUtil.makeSelectInput("timeoffAccrualPolicy",
	                    new String[] { String.valueOf(m_activity.getTOAccrualPolicy()) }, 
	                    "onFormChange(this);",
	                    accrualPolicyOptions,	false, 
	                    !isFieldDisabled((short) 27)));
	            break;
	            default:
	                throw new IllegalStateException();
	        }	        
        }
        else
        {
        	// Not visible: keep all values as hidden fields
            addHiddenField((short) 20);
            addHiddenField((short) 21);
            addHiddenField((short) 22);
            addHiddenField((short) 23);
            addHiddenField((short) 24);
            addHiddenField((short) 25);
            addHiddenField((short) 26);
            addHiddenField((short) 27);
            addHiddenField((short) 28); 
        }
        
        // Appended whether or not the section is visible, exposing the category's allotment flag
        // to the page alongside the other hidden inputs.
        m_hiddenFields.append(HtmlUtil.makeHiddenInput("isActivityTypeWithAllotment", this.isActivityTypeWithAllotment()));   
    }

   private boolean isTimeoffWithFlex(Activity activity){
    	// True only when the stored integer is exactly 1, the value the flex checkbox submits; 0,
    	// which extractParameters stores for an empty parameter, and any other number read as
    	// false.
    	return activityProperties.getTimeoffWithFlex()==1;
    }
	    
    /**
     *  Getter and setter methods. 
     */
    public boolean getRequestable()
    {
        // Bean-style accessors that read and write straight through to the shared Activity or
        // ActivityProperties, so changes here are what initFields renders and extractParameters
        // overwrites.
        return m_activity.isRequestable();
    }
    public void setRequestable(boolean requestable)
    {
        m_activity.setRequestable(requestable);
    }

    /**
     *  Getter and setter methods. 
     */
    public boolean getUseDailyTOPool()
    {
        // The pool flags are held on ActivityProperties, not on the Activity.
        return activityProperties.isUseDailyTOPool();
    }
    public void setUseDailyTOPool(boolean useDailyTOPool)
    {
    	activityProperties.setUseDailyTOPool(useDailyTOPool);

    }


    /**
     *  Getter and setter methods. 
     */
    
    public boolean getUseIntervalTOPool()
    {
        return activityProperties.isUseIntervalTOPool();
    }
    public void setUseIntervalTOPool(boolean useIntervalTOPool)
    {    	
    	activityProperties.setUseIntervalTOPool(useIntervalTOPool);
    }
        
    /**
     *  Getter and setter methods. 
     */
    public boolean getUseAdvancedVTOOptions()
    {
        return activityProperties.isUseAdvancedVTOOptions();   
    }
    public void setUseAdvancedVTOOptions(boolean useAdvancedVTOOptions)
    {    	
    	activityProperties.setUseAdvancedVTOOptions(useAdvancedVTOOptions);
    }
    
    /**
     *  Getter and setter methods. 
     */
    public boolean getTimeoffWithAllotment()
    {
        // For a category that imposes allotment, a value set here is replaced with true by the
        // next initFields or extractParameters call.
        return m_activity.isTimeoffWithAllotment();   
    }
    public void setTimeoffWithAllotment(boolean isAllotment)
    {    	
    	m_activity.setTimeoffWithAllotment(isAllotment);
    }
    
    /**
     *  Getter and setter methods. 
     */
    public int getTimeoffAccrualSchedule()
    {
        // Like the allotment flag, schedule and policy are overwritten from the category when it
        // imposes allotment.
        return m_activity.getTOAccrualSchedule();   
    }
    public void setTimeoffAccrualSchedule(int value)
    {    	
    	m_activity.setTOAccrualSchedule(value);
    }
    
    /**
     *  Getter and setter methods. 
     */
    public int getTimeoffAccrualPolicy()
    {
        return m_activity.getTOAccrualPolicy();   
    }
    public void setTimeoffAccrualPolicy(int value)
    {    	
    	m_activity.setTOAccrualPolicy(value);
    }


    public void setDefaultValues()
    {
    }

    public String addTooltip(String htmlKey,String tooltipKey){
    	// Both keys are localized through the same bundle; for example keys A and B give a span
    	// whose title attribute is the text for B and whose content is the text for A.
    	String html = i18n(m_bundle,htmlKey);
    	String tooltip = i18n(m_bundle,tooltipKey);
    	return "<span title=\""+tooltip+"\">"+html+"</span>";
    }
    
    /**
     *  Add hidden field for the field.
     */
    private void addHiddenField(short field)
    {
        // Booleans are written as "true" or "" so that extractParameters' non-empty test reads
        // them back unchanged; flex, schedule and policy are written as their integer values.
        switch (field)
        {
            //m_requestable
            case 20:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"requestable",m_activity.isRequestable()?"true":""));
				break;
				
			//m_useDailyTOPool
            case 21:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"usedailytopool",activityProperties.isUseDailyTOPool()?"true":""));
				break;

			//m_useIntervalTOPool
            case 22:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"useintervaltopool",activityProperties.isUseIntervalTOPool()?"true":""));
				break;

			//m_useAdvancedVTOOptions
            case 23:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"useadvancedvtooptions",activityProperties.isUseAdvancedVTOOptions()?"true":""));
				break;
            //m_timeoffWithFlex
            case 24:
   				// Written as the raw integer so the Integer.valueOf parse in extractParameters
   				// restores it; 0 yields "0", which is non-empty and parses back to 0.
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"timeoffWithFlex",activityProperties.getTimeoffWithFlex()));
				break;                
			//m_timeoffWithAllotment
            case 25:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"timeoffWithAllotment",m_activity.isTimeoffWithAllotment()?"true":""));
				break;
				
			//m_timeoffAccrualSchedule
            case 26:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"timeoffAccrualSchedule",m_activity.getTOAccrualSchedule()));
				break;
				
			//m_timeoffAccrualPolicy
            case 27:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"timeoffAccrualPolicy",m_activity.getTOAccrualPolicy()));
				break;
				
			//m_requiredPayPeriodHours
            case 28:
   				m_hiddenFields.append(HtmlUtil.makeHiddenInput(
					"useRequiredPayPeriodHours",activityProperties.getUseRequiredPayPeriodHours()?"true":""));
				break;
				
            // Unknown codes add no input, but the newline below is still appended.
            default:
        }
        // One newline per call keeps each hidden input on its own line of markup.
        m_hiddenFields.append("\n");
    }
    
    
    /**
     *  Whether the field is disabled.
     */
    private boolean isFieldDisabled(short field)
    {
        // Codes not listed below fall through to the default and are reported as enabled.
        boolean isDisabled = false;

        switch (field)
        {
            // An activity already marked requestable stays editable so the flag can be cleared;
            // otherwise the box is disabled unless the activity is time-off or unavailability.
            case 20:
                if (m_activity.isRequestable())
                {
                    isDisabled = false;
                }
                else
                {
                    isDisabled = !m_activity.isTimeoff() && !m_activity.isUnavailability();
                }
                break;
                
			//m_useDailyTOPool
            case 21:                
            	// Enabled only when the activity is requestable and is time-off or unavailability;
            	// for example a requestable time-off activity gives (false && ...) || false, which
            	// is false, so the box is enabled.
            	isDisabled = (!m_activity.isTimeoff() && !m_activity.isUnavailability()) || !m_activity.isRequestable();
            	break;

			//m_useIntervalTOPool
            case 22:             
            	isDisabled = (!m_activity.isTimeoff() && !m_activity.isUnavailability()) || !m_activity.isRequestable();
            	break;

			//m_useAdvancedVTOOptions
            case 23:            
				// Follows the stored interval-pool flag as rendered, not the checkbox's current
				// state in the page.
				isDisabled = !activityProperties.isUseIntervalTOPool();
				break;
				
            //m_timeoffWithFlex
            case 24:                
            	// Stricter than the pool settings: unavailability alone is not enough, the
            	// activity must be time-off and requestable.
            	isDisabled = !m_activity.isTimeoff() || !m_activity.isRequestable();
            	break;
            	
           //m_timeoffWithAllotment
            case 25:               

            	// Disabled whenever the category imposes allotment, since the value is forced from
            	// the category; otherwise enabled if allotment is already on or the activity is
            	// time-off, so an existing allotment can still be switched off.
            	if(!isActivityTypeWithAllotment() && (m_activity.isTimeoffWithAllotment() || m_activity.isTimeoff()))            		
            	{
            		isDisabled = false;
            	}
            	else
            	{
            		isDisabled = true;
            	}            			
            	break;
            	
           //m_timeoffAccrualSchedule
            case 26:               

            	// Schedule and policy are editable only for time-off activities whose category
            	// does not impose allotment.
            	if(!isActivityTypeWithAllotment() && m_activity.isTimeoff())            		
            	{
            		isDisabled = false;
            	}
            	else
            	{
            		isDisabled = true;
            	}            			
            	break;
            	
           //m_timeoffAccrualPolicy
            case 27:               

            	if(!isActivityTypeWithAllotment() && m_activity.isTimeoff())            		
            	{
            		isDisabled = false;
            	}
            	else
            	{
            		isDisabled = true;
            	}            			
            	break;
				
			//m_requiredPayPeriodHours
            case 28:                   
            	// Same rule as the two pool settings.
            	isDisabled = (!m_activity.isTimeoff() && !m_activity.isUnavailability()) || !m_activity.isRequestable();
            	break;
            	
            default:
        }

        return isDisabled;
    }
    
    ////////////////////////////////////////////////////////////////////////
    //////////////////  Utilities for Activity Manager /////////////////////
    ////////////////////////////////////////////////////////////////////////
    private ActivityCategory getActivityType()
    { 	
    	// Without an activity or a category ID there is nothing to look up, and null is returned.
    	if(m_activity != null && m_activity.getActivityCategoryId() != null)
    	{    		
 			// Cache hit only when the cached category's ID equals the activity's category ID, so a
 			// category change on the activity forces a reload.
 			if(m_activityType != null && m_activity.getActivityCategoryId().equals(m_activityType.getID())) return m_activityType;

			try
	        {
				m_activityType = ActivityTypeModelHandler.getActivityTypeByID(
					m_context, m_activity.getActivityCategoryId());
	        }
		    catch (Exception ex)
		    {
		    	// On a load failure the error is reported and m_activityType keeps its prior
		    	// value, so the return below may be null.
		    	handleUnableToLoadDataError(log, ex);
		    }
		    
			return m_activityType;
    		
    	}
    	return null;
    }
    
    private boolean isActivityTypeWithAllotment()
    {
    	boolean result = false;
    	
    	ActivityCategory activityType = getActivityType();
    	if(activityType != null)
    	{    		
    		// A missing category counts as no allotment, which leaves the allotment, schedule and
    		// policy settings under the user's control.
    		result = activityType.isTOAllotment();
    	}
    	
    	return result;
    }
}
