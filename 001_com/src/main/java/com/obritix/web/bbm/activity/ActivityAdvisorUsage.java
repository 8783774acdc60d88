package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Provides functionality for the advisor usage parameter part of the Activity/AlarmDef Manager applying
 * a linked in Activity.
 * The only field (control) is the source measure.
 * It can be configured as Read Only or hidden.
 * ActivityUsage class is used as a base class.
 */
public class ActivityAdvisorUsage extends ActivityUsage {
	
	/**
	 * Constructor: 
	 * Initializes its input parameters
	 * @param RequestContext context: The context for the request.
	 * @param ResourceBundle bundle: The web resource bundle instance for the locale.
	 * @param Activity activity: An Activity instance to be linked via Activity/AlarmDef manager
	 * @param ActivityProperties activityProperties: An instance of ActivityProperties
	 */	
	public ActivityAdvisorUsage(final RequestContext context, final ResourceBundle bundle, final Activity activity, final ActivityProperties activityProperties) {
		super(context, bundle, activity, activityProperties);
	}
	
	
	/**
	 * Prepares the entity component for display.
	 */
	@Override
	public void initForDisplay() {
		if (m_isInitializedForDisplay) return;
		super.initForDisplay();
		if (m_visible) {
			setTitle(i18n(m_bundle, "ACTIVITY_TITLE_ADVISOR_USAGE"));
			setName("advisorUsage");
		}
	}

	/**
	 * Initialises the controls and creates the fields StringBuffer 
	 * @throws IllegalStateException if the display map value is not Hidden, Read-only or Update
	 */
	@Override
	protected void initFields() {
		if (m_visible) {
	        m_fields = new StringBuffer(512);
			int i = 0;
			switch (m_displayMap[ACTIVITY_ADV_SOURCE_MEASURE]) {
			case ACTIVITY_USAGE_HIDDEN: addHiddenField(ACTIVITY_ADV_SOURCE_MEASURE); break;
			case ACTIVITY_USAGE_READ:
				// The label stays "None" unless the activity's source measure ID is a key in the
				// core source measure map.
				String sourceName = i18n(m_common_bundle, "NONE");
				java.util.Map coreSourceMeasureMap = ActivityModelHandler.getCoreSourceMeasureMap(m_context);				
				// The null checks and key test cover an activity with no source measure, a missing
				// map, and an ID the map no longer holds.
				if ((m_activity.getSourceMeasureId() != null) &&
					(coreSourceMeasureMap != null) &&
					(coreSourceMeasureMap.keySet().contains(m_activity.getSourceMeasureId()))) {
					try {
						sourceName = (String) coreSourceMeasureMap.get(m_activity.getSourceMeasureId());
					} catch (Exception e) {
						// Ignored: the source measure name stays "None"
					}					
				}
				m_fields.append(addToTemplate("ACTIVITY_LABEL_ADV_SOURCE_MEASURE", i++));			
				addComponent(sourceName);			
				// The read-only value is also posted in a hidden input so it is not lost on
				// submit.
				addHiddenField(ACTIVITY_ADV_SOURCE_MEASURE); 
				break;				
			case ACTIVITY_USAGE_UPDATE:
				ArrayList options = new ArrayList();
				// The empty-valued "None" entry is listed first so an activity with no source
				// measure has an option to select.
				options.add(new StringsPair("", i18n(m_common_bundle, "NONE")));
				java.util.Map coreSourceMeasureMap2 = ActivityModelHandler.getCoreSourceMeasureMap(m_context);
				if (coreSourceMeasureMap2 != null) {
					Iterator it = coreSourceMeasureMap2.entrySet().iterator();
					while(it.hasNext()) {
						java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
						// Option values are the map keys as strings, compared with sourceId below
						// to preselect the current measure.
						options.add(new StringsPair(entry.getKey().toString(), entry.getValue().toString()));
					}    	 
			}
				// A null source measure ID becomes "", which selects the "None" option.
				String sourceId = "";
				if (m_activity.getSourceMeasureId() != null) {
					sourceId = m_activity.getSourceMeasureId().toString();			
				}
				m_fields.append(addToTemplate("ACTIVITY_LABEL_ADV_SOURCE_MEASURE", i++));
				addComponent(HtmlUtil.makeSelectInput("sourceMeasureId", sourceId, "onFormChange(this);", options));
	            break;
			default: throw new IllegalStateException();
			}
		}
		else {
			// When not visible, the source measure ID still travels in a hidden input.
			addHiddenField(ACTIVITY_ADV_SOURCE_MEASURE);
		}
	}


	/**
	  * Retrieves the source measure id for the underlying Activity instance.
	  * @return ID source measure ID of the underlying Activity
	  */	 
	
	public ID getSourceMeasureId() {
		return m_activity.getSourceMeasureId();
	}
	

	/**
	  * Sets the source measure id for the underlying Activity instance.
	  * @param ID source measure ID: the specified source measure ID
	  */	 
	
	public void setSourceMeasureId(final ID sourceMeasureId) {
		m_activity.setSourceMeasureId(sourceMeasureId);
	}
	

	 /**
	  * Sets its default values to the underlying Activity instance
	  * Commonly used for new Activities
	  */		
	@Override
	public void setDefaultValues() {
			// Nothing to set
	}	
	
	/**
	  * Is used by initFields() method
	  * Appends a hidden input for the given field, followed by a newline, to m_hiddenFields
	  * @param short field -> the field whose value is stored
	  */		
	private void addHiddenField(short field) {		
		switch (field) {
	 	 	// The newline below is appended even for fields other than the source measure.
	 	 	case ACTIVITY_ADV_SOURCE_MEASURE:m_hiddenFields.append(HtmlUtil.makeHiddenInput("sourceMeasureId", m_activity.getSourceMeasureId())); break;
		}
	 	m_hiddenFields.append("\n");
	}
}
