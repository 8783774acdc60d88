package com.obritix.web.bbm.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * Base for the collapsible forms that edit one activity. Subclasses build m_fields in initFields,
 * and getHtmlDisplay renders it only while m_visible is set.
 */
public abstract class ActivityUsage extends Collapsible2ColFormPC
{

    //the activity we are using this form to work on
    protected Activity m_activity;
    protected ActivityProperties activityProperties;
    protected boolean m_visible = true; //are we visible or editable? or just hidden
    protected StringBuffer m_hiddenFields; //send along the hidden field values
    protected StringBuffer m_fields; //the field html

    protected short[] m_displayMap; //the field display map info
    protected boolean m_hasMedia = false;
    protected boolean m_hasProjectMedia = false;

    protected static final String ACTIVITY_FIELD_ON_CHANGE = "activityOnChange(this);";

    // display modes of m_displayMap and the advisor field, under the names the usage forms use
    protected static final short ACTIVITY_USAGE_HIDDEN = ActivityFields.NON_DISPLAYABLE;
    protected static final short ACTIVITY_USAGE_READ = ActivityFields.DISPLAYABLE;
    protected static final short ACTIVITY_USAGE_UPDATE = ActivityFields.EDITABLE;
    protected static final short ACTIVITY_ADV_SOURCE_MEASURE = ActivityFields.SOURCE_MEASURE;

    public ActivityUsage (RequestContext rc, ResourceBundle bundle, Activity activity
                                 , ActivityProperties ap
                                 )
    {
        super(rc, bundle);
        m_activity = activity;
        activityProperties = ap;
    }

    /*
     * this initializes the class for display and expands it when visible
     */
    public void initForDisplay()
    {
        // Repeated calls return here, so the base init and the initial expand do not run again.
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();
        if (m_visible)
            setCollapsed(false); //start off open
    }

    
    /**
     * All state is stored before initFields runs, because subclasses build their fields from it.
     * hiddenFields is the caller's buffer, kept by reference rather than copied.
     */
    public void initForm(Activity activity
                         , ActivityProperties ap
                         , boolean visible
                         , StringBuffer hiddenFields
                         , short[] displayMap
                         , boolean hasMedia, boolean hasProjectMedia
                        )
    {
        m_activity = activity;
        activityProperties = ap;
        m_visible = visible;
        m_hiddenFields = hiddenFields;
        m_displayMap = displayMap;
        m_hasMedia = hasMedia;
        m_hasProjectMedia = hasProjectMedia;
        initFields();
    }



    protected abstract void initFields();

    /*
     * fills the fields with valid default values
     */
    public abstract void setDefaultValues();

    public String getHtmlDisplay()
    {
        // A hidden form renders nothing, so m_fields may be null here. When visible, initForm must
        // already have run.
        if (m_visible)
            return super.getHtmlDisplay(m_fields.toString());
        return "";
    }



    

}
