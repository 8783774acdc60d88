/*
 * Builds the edit form of the pulse portlet. On first initialization it reads the portlet's saved
 * preferences into fields: campaign, queue, statistic type, date picker settings and the trim
 * flag. Defaults fill in any absent value, and the fields are then pushed into the
 * PulsePortletEditPC child component. On each request, extractParameters copies the component's
 * submitted values back into the same fields, and PulsePortletEditRH reads them through the
 * getters to save preferences. The campaign's time zone is looked up again whenever the campaign
 * may have changed, and it is applied to the date picker before dates are set or read. Superusers
 * get a warning message instead of the form.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.core.keys.CoreJavaScriptFileID;
import com.calbeno.web.core.dashboard.pluto.PlutoPreferencesUtil;
import com.calbeno.web.core.dashboard.portlets.MultiIFramePortlet;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;

// Page model that is used by the PulsePortletEdit Request Handler to edit
// the pulse portlet.
public class PulsePortletEditPM extends WorkpaneFormPM
{
    private static final long serialVersionUID = -2815302616689463480L;

    /**
     * Names of the hidden inputs that getHtmlDisplay writes, so the template, instance and
     * initial-load values go out with the form.
     */
    private static final String FN_TEMPLATE_ID = "templateID";
    private static final String FN_INSTANCE_ID = "instanceID";
    private static final String INITIAL_LOAD = "initialLoad";
    /**
     * Guards initializeModel so that its body runs at most once per model instance.
     */
    private boolean m_initialized = false;
    /**
     * Set by the request handler after Save or Cancel; it makes getHtmlDisplay emit the script
     * that switches the portlet back to view mode.
     */
    private boolean editComplete = false;
    private String  instanceID;
    private String  templateID;
    /**
     * Read when the model is built; it decides both whether the form is set up and what
     * getHtmlDisplay shows.
     */
    private User    m_user = m_context.getUser();
    /**
     * While true, initializeModel loads the fields from stored preferences; it is cleared after
     * that load and echoed as a hidden input.
     */
    private boolean initialLoad = true;
    private ID      m_campaignID = null;
    /**
     * Filled from the chosen campaign, both in initializeModel and again by
     * setPortletEditPCDateRangePickerTimeZone.
     */
    private TimeZone m_campaignTimeZone = null;
    private StatisticType m_statisticType;
    private ID      m_QueueID = null;
    /**
     * Chooses between the save and the cancel mode-switch script once the edit is complete.
     */
    private boolean savePressed = false;

    // The folowing is to save the state of the datepicker
    private String      m_datePickerType = null;
    /**
     * The values -1 and Integer.MIN_VALUE mark the last-N settings as unset. initCampaignContent
     * forwards them to the form only when both differ from these values, and the request handler
     * saves each one only when it differs.
     */
    private int         m_lastNPeriodType = -1;
    private int         m_lastNPeriods = Integer.MIN_VALUE;

    /**
     * Message ID from a failed preference save; getHtmlDisplay turns it into a setErrorMsg script
     * call.
     */
    private String      m_errorMessageId = null;
    /**
     * Start and end of the date range, filled from preferences, from campaign-based defaults, or
     * from the submitted form.
     */
    private Date        m_tpSDate;
    private Date        m_tpEDate;
    /**
     * Defaults to true, both here and when the stored preference is missing or empty.
     */
    private Boolean     m_trimToHOO = true;
    // The form page component
    private PulsePortletEditPC m_portletEditPC;
    /**
     * Campaigns offered in the form: loaded for the current user in initializeModel, and replaced
     * by the component's list in extractParameters.
     */
    private Collection<Campaign> m_campaignList;

    
    
    /**
     * Sets fixed page styles, adds the form component as a child and registers the queue selector
     * mediator; the fields themselves are loaded later, in initializeModel.
     */
    public PulsePortletEditPM(RequestContext context)
    {
        super(context, 0);
        m_bodyStyle = "margin: 0px; overflow: auto;";
        // A CSS expression keeps the work area height equal to the body height less 28 pixels.
        m_workAreaStyle = "height: expression(document.body.clientHeight-28);";
        m_workContentStyle = "margin: 0px; border: 0px;";
        m_workPaneStyle = "height: 100%;";
        addRequiredJavaScriptFile(CoreJavaScriptFileID.PORTLET_POPUP_UTIL);
        setIsAutoResizeEnabled(false); // disable auto resizing
        m_portletEditPC = new PulsePortletEditPC(context);
        addChildComponent(m_portletEditPC);
        // register mediator
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_SELECTOR);
    }


    //**************************************************************************
    //***** Static Methods
    //**************************************************************************

    public static PageModel getInstance(RequestContext context)
    {
        return getInstance(context, PulsePortletEditPM.class);
    }


    //**************************************************************************
    //***** inherited methods
    //**************************************************************************

    public String getScreenTitle()
    {
        return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PULSE_PORTLET_EDIT");
    }


    /**
     * Preferences are read only on the first call and only while initialLoad is true. After that
     * the fields are pushed into the form component and the Save and Cancel buttons are added. Any
     * exception along the way goes to handleUnableToLoadDataError and skips the remaining setup.
     */
    protected void initializeModel()
    {
        if (!m_initialized)
        {
            m_initialized = true;

            // Only non-superusers get the edit form
            if (!m_user.isSuperUser())
            {
 
                try
                {
                    setForm(m_portletEditPC);

                    // Loaded before the defaults below, because the first campaign in this list is
                    // the fallback selection.
                    m_campaignList = CampaignModelHandler.getCampaignsForUser(m_context, m_context.getUser());

                    if(initialLoad)
                    {
                        initialLoad = false;
                        

                        Calendar now = Calendar.getInstance();
                        
                        Calendar weekFromNow = Calendar.getInstance();
                        // Adding 6 days gives a default window of seven calendar days counting
                        // today, e.g. the 10th through the 16th.
                        weekFromNow.add(Calendar.DAY_OF_MONTH, 6);
                        
                        CampaignManager campaignManager = PulsePortletUtil.getCampaignManager();
                        // Looks up the stored preferences using the template and instance IDs
                        // currently held by this model.
                        PortletPreferences prefs = PlutoPreferencesUtil.getPortletPreferences
                            (m_context, templateID, instanceID);
                        // get existing campaign if set
                        String campaignIDStr = prefs.getValue("campaignId", null);

                        // if a campaign ID is found then get it and set the time zone
                        // we need it for default start date.
                        if (campaignIDStr != null && !"".equals(campaignIDStr))
                        {
                            // A stored campaign takes precedence over the user's list; its time
                            // zone and ID come from the campaign record.
                            Campaign prefsCampaign = campaignManager.getCampaignByID(new ID(campaignIDStr));
                            m_campaignTimeZone = prefsCampaign.getTimeZone();
                            m_campaignID = prefsCampaign.getID();
                        }
                        // When no selection is found pick the 1st campaign for this user
                        else if(m_campaignList.isEmpty())
                        {
                            // With neither a stored campaign nor any campaign for the user,
                            // m_campaignID stays null, so no default dates are computed below and
                            // the page shows a warning instead.
                            addPageMessage(2, "WARN_NO_CAMPAIGNS_FOUND_FOR_USER", "com.obritix.web.fs.l10n.FsWebBundle");
                        }
                        else
                        {
                            m_campaignTimeZone = ((ArrayList<Campaign>)m_campaignList).get(0).getTimeZone();
                            m_campaignID = ((ArrayList<Campaign>)m_campaignList).get(0).getID();
                        }

                    // get date picker type
                    m_datePickerType = prefs.getValue("datepickertype", null);
                    // A missing picker type falls back to the date range picker; an empty string
                    // is kept as it is.
                    if (m_datePickerType==null)
                        m_datePickerType= "dateRange"; //default to date range picker

                        // get lastNPeriodType
                        String lastNPeriodTypeStr = prefs.getValue("lastNperiodtype", null);
                        if (lastNPeriodTypeStr != null && !"".equals(lastNPeriodTypeStr))
                        {
                            // Stored as a decimal string by the request handler; a non-numeric
                            // value throws and lands in the catch below.
                            m_lastNPeriodType = Integer.parseInt(lastNPeriodTypeStr);
                        }
                        
                        // get lastNPeriods
                        String lastNPeriodStr = prefs.getValue("lastNPeriods", null);
                        if (lastNPeriodStr != null && !"".equals(lastNPeriodStr))
                        {
                            m_lastNPeriods = Integer.parseInt(lastNPeriodStr);
                        }
                        
                        // Get the start date
                        String startDateStr = prefs.getValue("dateRangeStartDate", null);
                        // The stored text is parsed with the default-locale FULL date-time style,
                        // the same style the request handler uses to write it.
                        if (startDateStr != null && !"".equals(startDateStr))
                        {
                            // TODO: Get user locale
                            m_tpSDate = DateFormat.getDateTimeInstance(
                                                        DateFormat.FULL, DateFormat.FULL).parse(startDateStr);
                        } 
                        else if (m_campaignID != null) 
                        {
                            // set default to start of range
                            m_tpSDate = PulsePortletUtil.getCampaignStartOfDay(m_campaignID, now.getTime());
                        }
                        // get the end date
                        String endDateStr = prefs.getValue("dateRangeEndDate", null);
                        // Without a stored end date, the default comes from the day six days
                        // ahead; with no campaign, both dates stay null.
                        if (endDateStr != null && !"".equals(endDateStr))
                        {
                            // TODO: Get user locale
                            m_tpEDate = DateFormat.getDateTimeInstance(
                                                        DateFormat.FULL, DateFormat.FULL).parse(endDateStr);
                        } 
                        else if (m_campaignID != null) 
                        {
                            // set default to end of range
                            m_tpEDate = PulsePortletUtil.getCampaignEndOfDay(m_campaignID, weekFromNow.getTime());
                        }
                        
                        // get existing queue if set
                        String queueIdStr = prefs.getValue("queueId", null);
                        // A missing or empty value leaves the queue unset.
                        if (queueIdStr != null && !"".equals(queueIdStr)) 
                        {
                            m_QueueID = new ID(queueIdStr);
                        }
                        

                        // set statistic type
                        String statisticTypeStr = prefs.getValue("statisticType", null);
                        // A stored id such as "8" maps to FTE, an id with no matching type yields
                        // null, and a missing value defaults to FTE.
                        if (statisticTypeStr != null)
                        {
                            int statisticTypeId = Integer.parseInt(statisticTypeStr);
                            m_statisticType =  StatisticType.getStatisticType(statisticTypeId);
                        } 
                        else 
                        {
                            m_statisticType = StatisticType.FTE;
                        }
                        
                        // set trimToHOO
                        String trimToHOOStr = prefs.getValue("trimToHOO", null);
                        if (trimToHOOStr != null && !"".equals(trimToHOOStr))
                        {
                            // Boolean.parseBoolean yields true only for "true" in any letter case,
                            // so any other stored text turns trimming off.
                            m_trimToHOO = Boolean.parseBoolean(trimToHOOStr);
                        } 
                        else 
                        {
                            m_trimToHOO = true;
                        }
                    }

                    // Runs whether or not preferences were just read, filling the component from
                    // the current fields before it is initialized for display.
                    initCampaignContent();
                    m_portletEditPC.init();
                    m_portletEditPC.initForDisplay();

                    // The action names match those PulsePortletEditRH tests with isAction; Cancel
                    // uses the confirming variant of the submit button.
                    m_toolbar.addSubmitTextButton("SAVE_ACTION",
                            m_localizer.i18n("com.fenlevo.web.uif.l10n.CommonWebBundle", "TOOLBAR_SAVE"), true);
                    m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);


                }
                catch (Exception ex)
                {
                    handleUnableToLoadDataError(log, ex);
                }
            }


        }
    }



    /**
     * Pushes every model field into the form component. The picker's time zone is set before the
     * start and end dates, so the picker already has the campaign's zone when it receives them.
     */
    protected void initCampaignContent()
    {
        //setup statisTicType
        m_portletEditPC.setStatisticType(m_statisticType);
        // setup campaign
        m_portletEditPC.setCampaignID(m_campaignID);
        m_portletEditPC.setCampaignList(m_campaignList);
        //setup queue
        m_portletEditPC.setQueueID(m_QueueID);
        //setup dateRangePicker
        m_portletEditPC.setDatePickerType(m_datePickerType);
        // Last-N settings are passed only as a pair, and only when both were loaded or submitted.
        if (m_lastNPeriodType!=-1 && m_lastNPeriods!=Integer.MIN_VALUE)
            m_portletEditPC.setLastNPeriods(m_lastNPeriods,m_lastNPeriodType);
        setPortletEditPCDateRangePickerTimeZone();
        m_portletEditPC.setStartDate(m_tpSDate);
        m_portletEditPC.setEndDate(m_tpEDate);
        m_portletEditPC.setTrimToHOO(m_trimToHOO);
    }


    /**
     * Lets the base class read the request, then copies the component's values back into the
     * fields that the getters expose to the request handler; the base class's result is returned
     * unchanged.
     */
    public boolean extractParameters(HttpServletRequest request)
    {
        boolean success = super.extractParameters(request);
        m_statisticType = m_portletEditPC.getStatisticType();
        m_campaignID = m_portletEditPC.getCampaignID();
        m_campaignList = m_portletEditPC.getCampaignList();
        m_datePickerType = m_portletEditPC.getDatePickerType();
        m_lastNPeriodType = m_portletEditPC.getLastNPeriodsPeriodicity();
        m_lastNPeriods = m_portletEditPC.getNoLastNPeriods();
        // Refreshes the picker's zone for the submitted campaign before the dates are read from
        // it.
        setPortletEditPCDateRangePickerTimeZone();
        m_tpSDate = m_portletEditPC.getStartDate();
        m_tpEDate = m_portletEditPC.getEndDate();
        m_QueueID = m_portletEditPC.getQueueID();
        m_trimToHOO = m_portletEditPC.getTrimToHOO();
        return success;
    }


    /**
     * Form setup happens in initializeModel instead.
     */
    protected void initForm()
    {
    }

    
    public PageComponent getForm()
    {
        // The model itself serves as the form, and getForms likewise wraps only this model.
        return this;
    }


    //**************************************************************************
    //***** Model Specific methods
    //**************************************************************************

    public void setEditComplete(boolean editComplete)
    {
        this.editComplete = editComplete;
    }


    public void setInitialLoad(boolean initialLoad)
    {
        this.initialLoad = initialLoad;
    }


    public String getInstanceID()
    {
        return instanceID;
    }


    public void setInstanceID(String instanceID)
    {
        this.instanceID = instanceID;
    }


    public String getTemplateID()
    {
        return templateID;
    }


    public void setTemplateID(String templateID)
    {
        this.templateID = templateID;
    }


    public String getRequiredHTML()
    {
        return super.getRequiredHTML();
    }


    public void setSavePressed(boolean savePressed)
    {
        this.savePressed = savePressed;
    }


    /**
     * After Save or Cancel, scripts are first added that report a save error and switch the
     * portlet to view mode, tagged save or cancel. Superusers then get only the page messages, and
     * anything built so far is dropped. Other users get messages, the form and three hidden
     * inputs.
     */
    public String getHtmlDisplay()
    {
        StringBuffer html = new StringBuffer();

        if (editComplete) {
            // An empty message ID is treated the same as none.
            if(getSaveErrMsgID()!=null && getSaveErrMsgID().length()>0)
            {
                html.append("<script type='text/javascript'>setErrorMsg('"+getSaveErrMsgID()+"')</script>");
            }
            if (savePressed) {
                html.append(MultiIFramePortlet.getPortletModeSwitchJavascriptTag(templateID, "view", "save"));
            } else {
                html.append(MultiIFramePortlet.getPortletModeSwitchJavascriptTag(templateID ,"view", "cancel"));
            }
        }

        if (m_user.isSuperUser()) {
            addPageMessage
                (2, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PULSE__PORTLET_ILLEGAL_EMPLOYEE_MESSAGE"));
            return displayAllMessages(m_context);
        }
        else
        {
            if(getPageMessageList().size() > 0)
                html.append(displayAllMessages(m_context));
            html.append(m_portletEditPC.getHtmlDisplay());
        
            // The template, instance and initial-load values go out as hidden inputs, so the next
            // submit of the form carries them.
            html.append(HtmlUtil.makeHiddenInput(FN_TEMPLATE_ID, templateID));
            html.append(HtmlUtil.makeHiddenInput(FN_INSTANCE_ID, instanceID));
            html.append(HtmlUtil.makeHiddenInput(INITIAL_LOAD, initialLoad));
            return(html.toString());
        }
    }


    public ID getCampaignID()
    {
        return m_campaignID;
    }


    public void setCampaignID(ID campaignID)
    {
        m_campaignID = campaignID;
    }


    public StatisticType getStatisticType()
    {
        return m_statisticType;
    }


    public void setStatisticType(StatisticType type)
    {
        m_statisticType = type;
    }


    public String getDatePickerType()
    {
        return m_datePickerType;
    }


    public int getLastNPeriodType()
    {
        return m_lastNPeriodType;
    }


    public int getLastNPeriods()
    {
        return m_lastNPeriods;
    }



    public Date getDateRangeStartDate()
    {
        return m_tpSDate;
    }


    public Date getDateRangeEndDate()
    {
        return m_tpEDate;
    }


    public ID getQueueID()
    {
        return m_QueueID;
    }


    public Boolean getTrimToHOO()
    {
        return m_trimToHOO;
    }


    /**
     * Holds the zone of the campaign last looked up, and stays null if no campaign has been looked
     * up yet.
     */
    public TimeZone getCampaignTimeZone()
    {
        return m_campaignTimeZone;
    }


    public Collection getForms()
    {
        return Collections.singleton((Object)this);
    }

    //**************************************************************************
    //***** Private Methods
    //**************************************************************************

    private void setPortletEditPCDateRangePickerTimeZone()
    {
        // Fetches the selected campaign on each call, stores its zone and passes it to the picker.
        // With no campaign nothing changes, a null zone leaves the picker's zone as it was, and
        // lookup failures are only logged.
        if (m_campaignID != null) {
            try {
                CampaignManager campaignManager = PulsePortletUtil.getCampaignManager();
                m_campaignTimeZone = campaignManager.getCampaignByID(m_campaignID).getTimeZone();

                if(m_campaignTimeZone != null)
                {
                    m_portletEditPC.setDateRangePickerTimeZone(m_campaignTimeZone);
                }

            }
            catch (Exception ex) {
                log.error("Unable to get campaign.", ex);
            }
        }
    }
    
    /**
     * Set by the request handler when saving preferences fails, and read by getHtmlDisplay.
     */
    public void setSaveErrMsgID(String msgID) {
        m_errorMessageId = msgID;
    }

    public String getSaveErrMsgID() {
        return m_errorMessageId;
    }

}
