/*
 * Renders the forecasting usage section of an activity form and reads it back, working on the
 * Activity and display map inherited from ActivityUsage. For each field, initFields looks up its
 * mode in m_displayMap. The mode picks a labelled read-only value plus a hidden copy, a labelled
 * live input, or a hidden input alone, and visible rows are numbered in order. When the section is
 * not visible, only hidden inputs are written. extractParameters then copies the posted values
 * onto the same Activity, so it depends on every name it reads having been written during
 * rendering. isFieldDisabled greys out checkboxes from the activity's own flags and media state,
 * and a license check gates the remote-work row.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.rmi.RemoteException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Activity Usage Form.
 *
 */
public class ActivityFSUsage extends ActivityUsage {
	
	/**
	 * Default Constructor.
	 * 
	 * @param context Reqest Context.
	 * @param bundle Resource Bundle containing labels.
	 * @param activity The Activity to display.
	 * @param activityProperties Holds the final display information for fields
	 */
	public ActivityFSUsage(RequestContext context, ResourceBundle bundle, Activity activity, ActivityProperties activityProperties) {
		// This subclass declares no fields of its own, so the activity, display map, media flags
		// and output buffers it uses are all inherited state.
		super(context, bundle, activity, activityProperties);
	}
	
    /**
     * @see com.obritix.web.bbm.activity.ActivityUsage#extractParameters(javax.servlet.http.HttpServletRequest)
     */
    public boolean extractParameters(HttpServletRequest request) {
        // A ticked checkbox, or a hidden input holding "true", posts a non-empty value. An
        // unticked checkbox posts nothing, and a hidden input for a false flag posts "", so both
        // of those give false.
        String boolValue = request.getParameter(ActivityFields.USED_IN_SHIFT_FN);
        m_activity.setUsedInShift(!StringUtil.isEmpty(boolValue));
                
        // This reads the hidden "H" mirror, not the checkbox. initFields writes the mirror in every
        // display mode and on the hidden form, so the value arrives even when the checkbox
        // itself is not submitted. Only the exact string "true" sets the flag.
        boolValue = request.getParameter(ActivityFields.USED_IN_SHIFT_EVENT_H_FN);
        m_activity.setUsedInShiftEvent((boolValue != null && boolValue.equals("true")));
 
        boolValue = request.getParameter(ActivityFields.USED_IN_CALENDAR_EVENT_H_FN);
        m_activity.setUsedInCalendarEvent((boolValue != null && boolValue.equals("true")));
                
        // Same non-empty test as the shift flag, so the hidden input's "" and a missing checkbox
        // both clear unavailability.
        boolValue = request.getParameter(ActivityFields.UNAVAILABILITY_FN);
        m_activity.setUnavailability(!StringUtil.isEmpty(boolValue));
		
        String strValue = request.getParameter(ActivityFields.RESOURCE_CONSTRAINT_FN);
		// A missing or empty value becomes 0, and any other text goes to Integer.parseInt. For
		// example, "12" stores 12, while "1.5" makes parseInt throw NumberFormatException. In
		// editable mode, initFields registers a non-negative integer validator for this input.
		int val = (StringUtil.isEmpty(strValue)) ? 0 : Integer.parseInt(strValue);
		m_activity.setResourceConstraint(val);
        
		strValue = request.getParameter(ActivityFields.CELL_GROUP_SIZE_FN);
		// Same rule as the resource constraint: "3" stores 3 and a blank box stores 0.
		val = (StringUtil.isEmpty(strValue)) ? 0 : Integer.parseInt(strValue);
		m_activity.setCellGroupSize(val);
		
        // No failure is reported through the return value; a bad number surfaces only as the
        // exception from parseInt.
        return true;
    }
    
    /**
     * @see com.obritix.web.bbm.activity.ActivityUsage#initForDisplay()
     */
    public void initForDisplay() {
	    // Returns at once if the section is already prepared, so a repeated call neither reruns
	    // the base setup nor sets the title again.
	    if(m_isInitializedForDisplay) {
	        return;
	    }
	    
	    // The base setup runs first, and m_visible is only read after it.
	    super.initForDisplay();
	    
	    // Title and name are set only for a visible section; a hidden one keeps whatever it had.
	    if(m_visible) {
	        setTitle(i18n(m_bundle, "ACTIVITY_TITLE_FS_USAGE"));
	        setName("fsUsage");
	    }
	}

    /**
     * @see com.obritix.web.bbm.activity.ActivityUsage#initFields()
     */
    protected void initFields() {
        if( m_visible ) {
            // A fresh buffer on every visible call, so labels from an earlier call are dropped;
            // 512 is only the starting capacity.
            m_fields = new StringBuffer(512);
            // Row counter passed to addToTemplate and bumped only when a label is emitted, so
            // visible rows are numbered without gaps. For example, if USED_IN_SHIFT is
            // NON_DISPLAYABLE and USED_IN_SHIFT_EVENT is EDITABLE, the shift-event label gets 0
            // and the next visible label gets 1.
            int i = 0;
            
            // Every field below follows one pattern. DISPLAYABLE shows a label and formatted
            // yes/no text, then falls into NON_DISPLAYABLE so the value also travels as a hidden
            // input. EDITABLE shows a label and a live input, and any other mode value throws.
            switch(m_displayMap[ActivityFields.USED_IN_SHIFT]){
            	case ActivityFields.DISPLAYABLE:
            	    m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_SHIFT", i++));
            	    addComponent(m_localizer.formatYesNo(m_activity.isUsedInShift()));
            	    // falls through
            	case ActivityFields.NON_DISPLAYABLE:
	            	addHiddenField(ActivityFields.USED_IN_SHIFT);
            	    break;
            	case ActivityFields.EDITABLE:
            	    m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_SHIFT", i++));
            	    // The box posts "true" only when ticked, which matches the non-empty test in
            	    // extractParameters. No hidden copy is written in this branch, and
            	    // isFieldDisabled never disables this field, so an unticked box clears the
            	    // flag on submit.
            	    addComponent(HtmlChoiceInput.makeChkBoxInput(ActivityFields.USED_IN_SHIFT_FN, "true", "",
            	            m_activity.isUsedInShift(), isFieldDisabled(ActivityFields.USED_IN_SHIFT), "activityOnChange(this);"));
            	    break;
            	default:
            	    // Reached only for a mode value other than 1, 2 or 3, for example an unset 0
            	    // in a display map.
            	    throw new IllegalStateException();
            }
                        
            // Unlike the plain flags, the NON_DISPLAYABLE branch, which DISPLAYABLE falls through
            // to, writes the "H" mirror as well as the plain hidden field. extractParameters reads
            // the mirror, so every path must emit it.
            switch(m_displayMap[ActivityFields.USED_IN_SHIFT_EVENT]){
            	case ActivityFields.DISPLAYABLE:
	            	m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_SHIFT_EVENT", i++));
	            	addComponent(m_localizer.formatYesNo(m_activity.isUsedInShiftEvent()));
	            	// falls through
            	case ActivityFields.NON_DISPLAYABLE:
	            	addHiddenField(ActivityFields.USED_IN_SHIFT_EVENT);
	            	addHiddenField(ActivityFields.USED_IN_SHIFT_EVENT_H);
	            	break;
            	case ActivityFields.EDITABLE:
            	    m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_SHIFT_EVENT", i++));
            	    // Disabled while the activity is used in shifts, as decided by
            	    // isFieldDisabled.
            	    addComponent(HtmlChoiceInput.makeChkBoxInput(ActivityFields.USED_IN_SHIFT_EVENT_FN, "true", "",
            	            m_activity.isUsedInShiftEvent(), isFieldDisabled(ActivityFields.USED_IN_SHIFT_EVENT), "activityOnChange(this);"));      	    
	            	addHiddenField(ActivityFields.USED_IN_SHIFT_EVENT_H);
	            	break;
            	default:
            	    throw new IllegalStateException();
            }

            switch(m_displayMap[ActivityFields.USED_IN_CALENDAR_EVENT]){
	    	case ActivityFields.DISPLAYABLE:
            	m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_CALENDAR_EVENT", i++));
            	addComponent(m_localizer.formatYesNo(m_activity.isUsedInCalendarEvent()));
            	// falls through
	    	case ActivityFields.NON_DISPLAYABLE:
	            addHiddenField(ActivityFields.USED_IN_CALENDAR_EVENT);
	            addHiddenField(ActivityFields.USED_IN_CALENDAR_EVENT_H);
            	break;
	    	case ActivityFields.EDITABLE:
    			m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_USED_IN_CALENDAR_EVENT", i++));
    	        // Builds the checkbox object first and renders it with getHtmlDisplay, instead of
    	        // the one-step makeChkBoxInput used for the other flags. Its disabled state
    	        // follows the media rules in isFieldDisabled.
    	        HtmlChoiceInput checkbox = HtmlChoiceInput.createChkBoxInput(ActivityFields.USED_IN_CALENDAR_EVENT_FN, "true", "",
            	            m_activity.isUsedInCalendarEvent(), isFieldDisabled(ActivityFields.USED_IN_CALENDAR_EVENT), "activityOnChange(this);"); 
    	        addComponent(checkbox.getHtmlDisplay());      
	            addHiddenField(ActivityFields.USED_IN_CALENDAR_EVENT_H);
    			break;
	    	default:
	    	    throw new IllegalStateException();
            }

            switch(m_displayMap[ActivityFields.UNAVAILABILITY]){
	    	case ActivityFields.DISPLAYABLE:
	        	m_fields.append(addToTemplate("ACTIVITY_LABEL_UNAVAILABILITY", i++));
	        	addComponent(m_localizer.formatYesNo(m_activity.isUnavailability()));
	        	// falls through
	    	case ActivityFields.NON_DISPLAYABLE:
        		addHiddenField(ActivityFields.UNAVAILABILITY);
	        	break;
	    	case ActivityFields.EDITABLE:
	        	m_fields.append(addToTemplate("ACTIVITY_LABEL_UNAVAILABILITY", i++));
	        	addComponent(HtmlChoiceInput.makeChkBoxInput(ActivityFields.UNAVAILABILITY_FN, "true", "",
	        	        m_activity.isUnavailability(), isFieldDisabled(ActivityFields.UNAVAILABILITY), "activityOnChange(this);"));
        		break;			
	    	default:
	    	    throw new IllegalStateException();
            }                        

	        switch(m_displayMap[ActivityFields.RESOURCE_CONSTRAINT]){
	    	case ActivityFields.DISPLAYABLE:
	        	m_fields.append(addToTemplate("RESOURCE_CONSTRAINT", i++));
	        	addComponent(getResourceConstraintString());
	        	// falls through
	    	case ActivityFields.NON_DISPLAYABLE:
        		addHiddenField(ActivityFields.RESOURCE_CONSTRAINT);
	        	break;
	    	case ActivityFields.EDITABLE:
	        	m_fields.append(addToTemplate("RESOURCE_CONSTRAINT", i++));
	        	// Prefilled with the decimal value, so an untouched box posts the same number back
	        	// to extractParameters.
	        	addComponent(HtmlUtil.makeTextInput(ActivityFields.RESOURCE_CONSTRAINT_FN, 5, 5, getResourceConstraintString(), "onFormChange(this);"));
	        	// The validator is registered only in editable mode, the one mode where the user
	        	// can type into this field.
	        	addValidator(new IsNonNegativeIntegerFieldValidator(this, ActivityFields.RESOURCE_CONSTRAINT_FN, "RESOURCE_CONSTRAINT", "com.obritix.web.bbm.l10n.BbmWebBundle"));
        		break;
	    	default:
	    	    throw new IllegalStateException();
            }	  

	        
	        switch(m_displayMap[ActivityFields.CELL_GROUP_SIZE]){
	    	case ActivityFields.DISPLAYABLE:
	        	m_fields.append(addToTemplate("CELL_GROUP_SIZE", i++));
	        	addComponent(getCellGroupSizeString());
	        	// falls through
	    	case ActivityFields.NON_DISPLAYABLE:
        		addHiddenField(ActivityFields.CELL_GROUP_SIZE);
	        	break;
	    	case ActivityFields.EDITABLE:
	        	m_fields.append(addToTemplate("CELL_GROUP_SIZE", i++));
	        	// Same layout as the resource constraint box, with its own validator registered
	        	// just below.
	        	addComponent(HtmlUtil.makeTextInput(ActivityFields.CELL_GROUP_SIZE_FN, 5, 5, getCellGroupSizeString(), "onFormChange(this);"));
	        	addValidator(new IsNonNegativeIntegerFieldValidator(this, ActivityFields.CELL_GROUP_SIZE_FN, "CELL_GROUP_SIZE", "com.obritix.web.bbm.l10n.BbmWebBundle"));
        		break;
	    	default:
	    	    throw new IllegalStateException();
            }
	        // The license is queried on every render. If the check fails or pooling is unlicensed,
	        // the remote-work row is left out entirely, and in this visible branch no hidden input
	        // for it is written either.
	        if (hasPoolingLicense()) {
	        	switch(m_displayMap[ActivityFields.ALLOW_REMOTE]){
				case ActivityFields.DISPLAYABLE:
					m_fields.append(addToTemplate("ACTIVITY_LABEL_CAN_REMOTE", i++));
					addComponent(m_localizer.formatYesNo(m_activity.isAllowRemote()));
					// falls through
				case ActivityFields.NON_DISPLAYABLE:
					addHiddenField(ActivityFields.ALLOW_REMOTE); 
					break;
				case ActivityFields.EDITABLE:
					m_fields.append(addToTemplate("ACTIVITY_LABEL_CAN_REMOTE", i++));
					// Posts under CAN_WORK_REMOTELY_FN, the same name the hidden form of this
					// field uses. It is disabled only for the single category id tested in
					// isFieldDisabled.
					addComponent(HtmlChoiceInput.makeChkBoxInput(ActivityFields.CAN_WORK_REMOTELY_FN, "true", "", 
							m_activity.isAllowRemote(), isFieldDisabled(ActivityFields.ALLOW_REMOTE), "activityOnChange(this);"));
					break;
				default:
					throw new IllegalStateException();
				}
	        }
        }else{
            // Hidden section: every value, including both H mirrors and the remote flag, is
            // written as a hidden input, so the posted form still carries each value
            // extractParameters reads. No license check is made on this path.
            addHiddenField(ActivityFields.USED_IN_SHIFT);
            addHiddenField(ActivityFields.USED_IN_SHIFT_EVENT);
            addHiddenField(ActivityFields.USED_IN_SHIFT_EVENT_H);
            addHiddenField(ActivityFields.USED_IN_CALENDAR_EVENT);            
            addHiddenField(ActivityFields.USED_IN_CALENDAR_EVENT_H);
            addHiddenField(ActivityFields.UNAVAILABILITY);
            addHiddenField(ActivityFields.RESOURCE_CONSTRAINT);
            addHiddenField(ActivityFields.CELL_GROUP_SIZE);
            addHiddenField(ActivityFields.ALLOW_REMOTE);
        }
	}
    
    /**
	 * @see com.obritix.web.bbm.activity.ActivityUsage#setDefaultValues()
	 */
	public void setDefaultValues() {		
	}
    
	/**
	 * adds the hidden field with given index
	 */
	private void addHiddenField(short field){
		// Maps a field index to its hidden input. Booleans post "true" or "", which
		// extractParameters reads back as true and false, and the two numbers post their decimal
		// text.
		switch(field){
		case ActivityFields.USED_IN_SHIFT:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.USED_IN_SHIFT_FN, (m_activity.isUsedInShift() ? "true": "")));
			break;
		case ActivityFields.USED_IN_SHIFT_EVENT:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.USED_IN_SHIFT_EVENT_FN, (m_activity.isUsedInShiftEvent() ? "true": "")));
			break;
		case ActivityFields.USED_IN_SHIFT_EVENT_H:
			// The mirror carries the same shift-event flag under the H name, which is the name
			// extractParameters reads.
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.USED_IN_SHIFT_EVENT_H_FN, (m_activity.isUsedInShiftEvent() ? "true": "")));
			break;
		case ActivityFields.USED_IN_CALENDAR_EVENT:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.USED_IN_CALENDAR_EVENT_FN, (m_activity.isUsedInCalendarEvent() ? "true": "")));
			break;
		case ActivityFields.USED_IN_CALENDAR_EVENT_H:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.USED_IN_CALENDAR_EVENT_H_FN, (m_activity.isUsedInCalendarEvent() ? "true": "")));
			break;
		case ActivityFields.UNAVAILABILITY:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.UNAVAILABILITY_FN, (m_activity.isUnavailability() ? "true": "")));
			break;
		case ActivityFields.RESOURCE_CONSTRAINT:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.RESOURCE_CONSTRAINT_FN, getResourceConstraintString()));
			break;
		case ActivityFields.CELL_GROUP_SIZE:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.CELL_GROUP_SIZE_FN, getCellGroupSizeString()));
			break;
		case ActivityFields.ALLOW_REMOTE:
			m_hiddenFields.append(HtmlUtil.makeHiddenInput(ActivityFields.CAN_WORK_REMOTELY_FN, (m_activity.isAllowRemote() ? "true": "")));
			break;
		}
		
		// A newline follows every call; an index with no matching case adds only the newline.
		m_hiddenFields.append("\n");
	}
	
	/**
	 * determines whether the field given by index is able to be edited
	 * @param field
	 * @return true, if field is disabled, otherwise false
	 */
	private boolean isFieldDisabled(short field){
		switch(field){
		case ActivityFields.USED_IN_SHIFT_EVENT:
			// A shift-event checkbox is locked while the activity is used in shifts; for example,
			// usedInShift true returns disabled.
			return m_activity.isUsedInShift();
		case ActivityFields.USED_IN_CALENDAR_EVENT:
			// Disabled when both Media and Project Media exist; otherwise
			// enabled if already used in calendar, else disabled when Media exists.
			if(m_hasMedia && m_hasProjectMedia){
				return true;
			}else if(m_activity.isUsedInCalendarEvent()){
				return false;
			}else{
				return m_hasMedia;
			}
		case ActivityFields.UNAVAILABILITY:
			// A set unavailability flag stays editable, while an unset one is locked when
			// m_hasMedia is true. With media present, the flag can therefore be cleared but not
			// newly set.
			if(m_activity.isUnavailability()){
				return false;
			}else{
				return m_hasMedia;
			}
        case ActivityFields.ALLOW_REMOTE:
            ID id = m_activity.getActivityCategoryId();
            // Disabled only when a category id is present and equals ID(-5003); a null id leaves
            // the box enabled.
            return id != null && id.equals(new ID(-5003));
		default:
			// USED_IN_SHIFT, and any other field without a case, is never disabled.
			return false;
		}
	}
	
	/**
	 * @return Resouce Constraint as String.
	 */
	private String getResourceConstraintString() {
		// Decimal text of the stored int, for example 7 becomes "7", which parseInt in
		// extractParameters turns back into 7.
		return Integer.toString(m_activity.getResourceConstraint());
	}
	
	/**
	 * @return Cell Group as String.
	 */
	private String getCellGroupSizeString() {
		return Integer.toString(m_activity.getCellGroupSize());
	}
	
	/**
     * @return Pooling Feature.
     */
    private boolean hasPoolingLicense() {
        try {
            // Asks the license manager about the "CampaignPooling" feature. A failure to create
            // the manager, or a remote error, is swallowed and counts as unlicensed.
            return CoreManagerFactory.getLicenseManager().isLicensed("CampaignPooling");
        } catch (CoreEJBCreateException ex) {
            // NOP.
        } catch (RemoteException ex) {
            // NOP.
        }
        return false;
    }
    
    /**
     * @return True, if Activity should be displayed in Shift Editor and false otherwise.
     */
    public boolean getUsedInShift(){
    	// These accessors read and write m_activity directly, the same object that
    	// extractParameters fills and initFields renders from.
    	return m_activity.isUsedInShift();
    }
    
    /**
     * @param usedInShift
     */
    public void setUsedInShift(boolean usedInShift){
    	m_activity.setUsedInShift(usedInShift);
    }

    /**
     * @return True, if Activity can be added by Manual Assignment and false
     * otherwise.
     */
    public boolean getUsedInShiftEvent(){
    	return m_activity.isUsedInShiftEvent();                   
    }
    
    /**
     * @param usedInShiftEvent
     */
    public void setUsedInShiftEvent(boolean usedInShiftEvent){
    	m_activity.setUsedInShiftEvent(usedInShiftEvent);
    }

    /**
     * Returns used in calendar flag for calendar events
     * 
     * @return
     */
    public boolean getUsedIncalendarEvent(){
        return m_activity.isUsedInCalendarEvent();
    }

    /**
     * @param useInCalendarEvent used in calendar flag for calendar events
     */
    public void setUsedIncalendarEvent(boolean useInCalendarEvent){        
        m_activity.setUsedInCalendarEvent(useInCalendarEvent);
    }

    /**
     * 
     * @return unavailability flag.
     */
    public boolean getUnavailability() {
        return m_activity.isUnavailability();
    }

    /**
     * @param unavailability.
     */
    public void setUnavailability(boolean unavailability) {
        m_activity.setUnavailability(unavailability);
    }
	
	/**
	 * Creates a component of type MyHtmlChoiceInput
	 * 
	 * @param inputName
	 *            name of the input
	 * @param value
	 *            choice's default value, will be submitted when checked
	 * @param label
	 *            choice label
	 * @param isChecked
	 *            isSelected flag
	 * @param isDisabled
	 *            disabled flag
	 * @param onClickJS
	 *            javascript for onClick event
	 * @return newly created MyHtmlChoiceInput component
	 */
    public MyHtmlChoiceInput createChkBoxInput(String inputName, String value,
                                               String label, boolean isChecked, boolean isDisabled,
                                               String onClickJS)
    {
        // MyHtmlChoiceInput is an inner class, so it needs an enclosing ActivityFSUsage; this
        // instance method supplies itself as that enclosing object.
        MyHtmlChoiceInput retVal = new MyHtmlChoiceInput();
        // The multi-select flag set here is the one appendInput passes on below.
        retVal.setIsMultiSelect(true);

        retVal.setInputName(inputName);
        retVal.setValue(value);
        retVal.setLabel(label);

        retVal.setIsChecked(isChecked);
        retVal.setIsDisabled(isDisabled);
        retVal.setOnClickJS(onClickJS);

        return retVal;
    }
     
    protected class MyHtmlChoiceInput extends HtmlChoiceInput {

        protected void appendInput(StringBuffer sb) {
            // The third argument of the base appendInput comes from isValueSubmittedWhenDisabled()
            // instead of a fixed value, tying the extra hidden-name behaviour to that setting.
            boolean isAddHiddenFN = isValueSubmittedWhenDisabled();
            
            appendInput(sb, isMultiSelect(), isAddHiddenFN);
        }
    }
}
