/*
 * Shows a form that collects a re-forecast name and a choice of contact volume, handle time and
 * backlog, then builds one trended TraceCube per queue for the caller. The static factory builds
 * and shows the dialog, then reads m_wasCanceled, m_cubeMaps, m_description and m_launchDE once
 * setVisible returns. initMemberVariables picks the queues from the cache, validateView decides
 * which checkboxes can be used, and ReForecastModel turns checkbox events into boolean flags. Save
 * and Save-and-launch check those flags and the name, then fill m_cubeMaps under the cache lock
 * through buildCubeMaps before handing over to the base save.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingCalc;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.ColumnPanelFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.logic.PulseLogic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * FS RE-FORECAST DIALOG
 *
 * Implementation of BaseDialog for initiating a re-forecast process.
 *
 */
public class ReForecastDialog extends BaseDialog {

    // Re-Forecast Command Constants
    private static final String SAVELAUNCH              = "SAVELAUNCH";

    // Forecast Type Constants
    private static final int FORECAST_CV                = 0;
    private static final int FORECAST_AHT               = 1;
    private static final int FORECAST_BOTH              = 2;
    /**
     * Has the same value as FORECAST_AHT. The backlog choice is kept in m_forecastBacklog, not in
     * m_forecastType.
     */
    private static final int FORECAST_BACKLOG           = 1;

    // Form Element Constants
    private static final String DESC_FLD                = "DESC_FLD";
    /**
     * These IDs are matched in ReForecastModel.setObject and getObject, so each one has to stay
     * the same as the ID given to its checkbox.
     */
    private static final String FORECAST_CV_FLD         = "FORECAST_CV_FLD";
    private static final String FORECAST_AHT_FLD        = "FORECAST_AHT_FLD";
    private static final String FORECAST_BOTH_FLD       = "FORECAST_BOTH_FLD";
    private static final String FORECAST_BACKLOG_FLD    = "FORECAST_BACKLOG";


    // FORM GROUP ELEMENT
    private FormGroupFE                 m_reForecastFormGroup;

    // Global Variables
    protected PulseMainController       m_controller;
    protected PulseDataCache            m_cache;
    /**
     * Maps each queue ID to its trended TraceCube. It is created empty in initMemberVariables,
     * filled only by buildCubeMaps, and passed to ReForecastDialogReturn as it is.
     */
    private HashMap                     m_cubeMaps;
    private String                      m_description;
    /**
     * Is true only when the save came from the SAVELAUNCH toolbar command.
     */
    private boolean                     m_launchDE;


    // Forecast Options: Forecast Backlog, Handle Time and Contacts (default)
    private int                         m_forecastType; 
    /**
     * Each flag is flipped on every setObject call for its checkbox, so it matches the checkbox
     * only if the form reports each change exactly once.
     */
    private boolean                     m_forecastBacklog = false;
    private boolean                     m_forecastAHT     = false;
    private boolean                     m_forecastCV      = false;
    
    // Queues to re-forecast and their display names
    private Collection                  m_queueIDs;
    private Collection                  m_queueNameStrings;
    /**
     * A non-null value selects the single-distributed-queue path both here and in buildCubeMaps.
     */
    private Queue                       m_fatherQ         = null;

    /**
     * validateView sets these flags to true and never clears them, so calling it more than once
     * gives the same result.
     */
    private boolean                     m_cvInView        = false;
    private boolean                     m_ahtInView       = false;
    private boolean                     m_blogInView      = false;    

    /**
     * Constructor
     */
    protected ReForecastDialog(FormManager formManager, PulseMainController controller, PulseDataCache cache) {
        super(formManager);
        m_controller    = controller;
        m_cache         = cache;
         
    }

    /**
     * Returns a created and displayed ReForecastDialog
     */
    public static ReForecastDialogReturn getReForecastDialog(FormManager formManager, PulseMainController controller, PulseDataCache cache) {
        // The dialog is shown before any field is read, so the result fields are only filled by
        // the time setVisible returns.
        ReForecastDialog dialog = new ReForecastDialog(formManager, controller, cache); 
        dialog.setVisible(true);

        // On cancel the no-argument return is used: wasCanceled is true and the cube map is null.
        if(dialog.m_wasCanceled){
            return new ReForecastDialogReturn();
        }

        return new ReForecastDialogReturn(dialog.m_cubeMaps, dialog.m_description, dialog.m_launchDE);
    }

    /**
     * Initialize member variables
     */
    @Override
    protected void initMemberVariables(){
        // A fresh map for each dialog, so results never carry over from an earlier dialog.
        m_cubeMaps = new HashMap(8);

        // The cache is locked so the distributed flag, father queue and queue lists are read as
        // one consistent state.
        synchronized(m_cache){
            // Get the queues, and their names, currently in the cache.
            if (m_cache.isCampaignDistributed()) {

                m_queueIDs=new ArrayList(8);
                m_queueNameStrings=new ArrayList(8);

                // There are three distributed cases: a father queue gives one queue; no original
                // queue IDs means a combined queue; anything else is a child queue, which gets no
                // queues.
                m_fatherQ=m_cache.getFatherQueue();
                if (m_fatherQ != null) {
                    PulseApplet.debug("Reforecast for a single Distributed queue.");
                    m_queueIDs.add(m_fatherQ.getID());
                    m_queueNameStrings.add(m_fatherQ.getName());
                } else if (m_cache.getOrigQueueIDs().isEmpty()) {
                    PulseApplet.debug("Reforecast for a Combined queue (a combination of Distributed queues).");

                    // For a combined queue, all queues available for the campaign and the server
                    // date range are loaded. Only distributed ones are kept, and when the cache
                    // has a media ID they must also match it.
                    Collection allAvailableQueues = m_controller.getDataManager().getAvailableQueues(m_cache.getCampaignID(),m_cache.getServerStartDate(),m_cache.getServerEndDate());
                    ID mediaID = m_cache.getMediaID();
                    if (allAvailableQueues != null) {
                    	for (Iterator qIter=allAvailableQueues.iterator();qIter.hasNext();) {
                    	    Queue q=(Queue)qIter.next();
                    	    if( q.getQueueType()==Queue.QUEUE_TYPE_DISTRIBUTED){
                    		    if(mediaID == null){
                    		        m_queueIDs.add(q.getID());
                    		        m_queueNameStrings.add(q.getName());
                    		    }else if(q.getMediaID().equals(mediaID)){
                    		        m_queueIDs.add(q.getID());
                    		        m_queueNameStrings.add(q.getName());                    		        
                    		    }
                    	    }
                    	}//for
                    }//if
                } else {
                    // The lists stay empty here, so the name label is blank and buildCubeMaps puts
                    // nothing in m_cubeMaps.
                    PulseApplet.debug("Reforecast for the child of a distributed queue is not allowed.");                    
                }
            } else {
                PulseApplet.debug("Reforecast for queues in non-distributed campaign.");
                // In a non-distributed campaign the cache's own collections are used directly.
                m_queueIDs          = m_cache.getQueueIDs();
                m_queueNameStrings  = m_cache.getQueueNames();
            }
        }//synchronized

        // Sort so that we always get the same order
        ArrayList tempQueueNames = new ArrayList(m_queueNameStrings);
        Collections.sort(tempQueueNames);
        m_queueNameStrings = tempQueueNames;

        // The default is FORECAST_BOTH, so getObject first reports false for both the CV and AHT
        // checkboxes. The base initialization runs last, once these fields are set.
        m_forecastType = FORECAST_BOTH;
        super.initMemberVariables();
    }

    /**
     *	Sets the dialog and page title.
     */
    @Override
    protected void setTitle(PageComponent page){
        String title = getLocalizer().i18n(m_bundle, "REFORECAST");
        page.setTitle(title + ":");
        setTitle(title);
    }

    /**
     * Reset form elements to their model values
     */
    @Override
    protected void resetValues(){
        // Only the single form group is reset; the boolean flags keep their current values.
        m_reForecastFormGroup.resetToModelValue();
    }

    /**
     * Setup and create components for page
     */
    @Override
    protected void initComponentsForPage (FormGroupModel fieldModel) {
        // Create form group
        m_reForecastFormGroup = FormElementFactory.createFormGroup(getLocalizer().i18n(m_bundle, "REFORECAST_PARAMETERS"), m_formManager, fieldModel, new int[]{3,7});

        // create row with queue names
        RowPanelFE queueNamesRow = FormElementFactory.createRowPanel("queuenames");      
        queueNamesRow.setColumnWeights(new int[] {1}); 
        
        String labelName = m_cache.getVerticalizedString("QUEUES");
        
        // With more than one name, each name gets its own label inside a scroll pane that is at
        // least 150x45. Otherwise a single plain label is used.
        if(m_queueNameStrings.size()>1) {
            ColumnPanelFE queueNamesPanel = FormElementFactory.createColumnPanel("queueNamesColumn");  
            for (Iterator it=m_queueNameStrings.iterator();it.hasNext();) {
                String queueNameString=(String)it.next();
                LabelFE queueLabel = FormElementFactory.createLabel(queueNameString, queueNameString,FormElementStyle.PICKER_STYLE);
                queueNamesPanel.addElement(queueLabel,null);
            }
            ScrollPaneFE scrollPane=FormElementFactory.createScrollPane("queueNames",queueNamesPanel);
            scrollPane.setMinimumSize(new Dimension(150, 45));
            m_reForecastFormGroup.addElement(labelName, scrollPane,null);
        } else {
            // The loop leaves the last name in the variable: the only name when there is one, or
            // "" when the list is empty.
            String queueNameString = "";
            for (Iterator it=m_queueNameStrings.iterator();it.hasNext();) {
                queueNameString=(String)it.next();
            }          
		    LabelFE label = queueNamesRow.addLabel("queueNames", queueNameString, null);
		    // The label takes the row's background and has no border, so it reads as text rather
		    // than as a field.
		    label.setBackground(queueNamesRow.getBackground());
		    label.setBorder(null);
            
		    m_reForecastFormGroup.addElement(labelName, queueNamesRow,null);
        }
        // Must run before the checkboxes are created, because their enabled state comes from the
        // in-view flags.
        validateView(); // need to know what traces might be in the view

        // create Description Text Field with varying size
        TextFieldFE descText = FormElementFactory.createTextField(DESC_FLD, 60);

        // create row for description text field
        RowPanelFE descRow = FormElementFactory.createRowPanel("descRow");
        descRow.setColumnWeights(new int[] {1});   
        descRow.addElement(descText, descText.getDefaultCloneConstraints());

        m_reForecastFormGroup.addElement(getLocalizer().i18n(m_bundle, "NAME"), descRow,null);

        // Create and add forecast options
        Border radioBorder = BorderFactory.createEmptyBorder(2,0,3,0);
        ColumnPanelFE forecastSelectPanel = FormElementFactory.createColumnPanel("ForecastSelectPanel");

        CheckBoxFE radioCVOnly = FormElementFactory.createCheckBox(FORECAST_CV_FLD, m_cache.getVerticalizedString("CV_ONLY"));
        // Each checkbox is enabled only if validateView found its trace drawn in the view.
        radioCVOnly.setEnabled(m_cvInView);
        forecastSelectPanel.addElement(radioCVOnly,null);
        radioCVOnly.setBorder(radioBorder);


        CheckBoxFE radioAHTOnly = FormElementFactory.createCheckBox(FORECAST_AHT_FLD, m_cache.getVerticalizedString("AHT_ONLY"));
        radioAHTOnly.setEnabled(m_ahtInView);
        forecastSelectPanel.addElement(radioAHTOnly,null);
        radioAHTOnly.setBorder(radioBorder);     


        CheckBoxFE backlogSelected = FormElementFactory.createCheckBox(FORECAST_BACKLOG_FLD, getLocalizer().i18n(m_bundle, "BACKLOG_REFORECAST"));
        backlogSelected.setEnabled(m_blogInView);
        forecastSelectPanel.addElement(backlogSelected,null);
        backlogSelected.setBorder(radioBorder);     

        m_reForecastFormGroup.addElement(getLocalizer().i18n(m_bundle, "FORECAST_TO_SAVE"), forecastSelectPanel, null);

        // Gives the same flags as the earlier call, because validateView only ever sets them to
        // true.
        validateView(); // need to be able to provide error with options

        String errorMsg = "";

        // When none of the three traces is in the view, a red message is shown in place of an
        // empty label.
        if (!m_cvInView && !m_ahtInView && !m_blogInView) {
            errorMsg = m_cache.getVerticalizedString("REFORECAST_BOTH_REQUIRED");
        }

        // row holding the error message, if any
        RowPanelFE errRow = FormElementFactory.createRowPanel("errRow");      
        LabelFE errorLabel = errRow.addLabel("errMsg", errorMsg, null);
        errorLabel.setForeground(Color.red);
        errorLabel.setBackground(errRow.getBackground());      
        errorLabel.setBorder(null);      
        // A one-space label keeps the error row lined up in the group's value column.
        m_reForecastFormGroup.addElement(" ", errRow, null);
    }

    /**
     * Flags which of contact volume, handle time and backlog are shown as line charts in the current view.
     */
    private void validateView() {
        //get the forecast  trace's chart type
        TrackingView view = m_cache.getView();
        // With no view, or no chart definition, all three flags stay false.
        if(view!=null){

            List traceChartList = view.getChartDefinition();
            if(traceChartList !=null){
                int listSize = traceChartList.size();

                // The else-if chain lets a chart set at most one flag. A chart qualifies only when
                // its chart type is 0 and the first lineType entry is true; trace types 0, 1 and 5
                // set the CV, AHT and backlog flags. Example: a chart with trace type 1, chart
                // type 0 and lineType {true} sets m_ahtInView.
                for(int i=0;i<listSize;i++){
                    TraceChart traceChart = (TraceChart) traceChartList.get(i);
                    if(traceChart !=null
                            && traceChart.getTraceType() == 0
                            && traceChart.getChartType() == 0
                            && traceChart.getLineType() != null
                            && traceChart.getLineType()[0]
                    ){
                        m_cvInView = true;
                    }else if(traceChart !=null
                            && traceChart.getTraceType() == 1
                            && traceChart.getChartType() == 0
                            && traceChart.getLineType() != null
                            && traceChart.getLineType()[0]
                                                         ){
                        m_ahtInView = true;
                    } else if(traceChart !=null
                            && traceChart.getTraceType() == 5
                            && traceChart.getChartType() == 0
                            && traceChart.getLineType() != null
                            && traceChart.getLineType()[0]
                                                         ){
                        m_blogInView = true;
                    }
                }
            }
        }//if(view!=null
    }

    /**
     * Return some components for page
     */
    @Override
    protected Component[] getComponentsForPage () {
    	return new Component[] {m_reForecastFormGroup};
    }


    /**
     * Initialize toolbar
     */
    @Override
    protected void initToolbar(PageComponent page)
    {
        // Decides the command states: with nothing in view both save commands get 2. Otherwise
        // Save gets 1, and Save-and-launch gets 1 only if the cache reports canLaunchFS.
        validateView(); // need to know if traces are in view
        if(!m_cvInView && !m_ahtInView && !m_blogInView){
            page.addToolbarCommand("ok",getLocalizer().i18n(m_bundle, "TOOLBAR_SAVE"),2);
            page.addToolbarCommand(SAVELAUNCH,getLocalizer().i18n(m_bundle, "SAVE_AND_LAUNCH"),2);
        }else{
            page.addToolbarCommand("ok",getLocalizer().i18n(m_bundle, "TOOLBAR_SAVE"),1);
            page.addToolbarCommand(SAVELAUNCH,getLocalizer().i18n(m_bundle, "SAVE_AND_LAUNCH"), m_cache.canLaunchFS() ? 1 : 2);
        }
        page.addToolbarCommand("cancel",getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"),1);
    }

    /**
     * 	Override for actionPerformed
     *
     *  @param  e Action event that is being handled
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Unknown commands go to the base class.
        if ("cancel".equals(command)) {
            doCancelButton();
        } else if ("ok".equals(command)) {
            doSaveButton(false);
        } else if (SAVELAUNCH.equals(command)) {
            doSaveButton(true);
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Do save button - let's launch or not
     */
    protected void doSaveButton(boolean launchDE)
    {
        // The order matters: validation can stop here, the cubes are built before the launch flag
        // is set, and the base save runs only once m_cubeMaps is full.
        if (chkBadInput()) {
            return;
        }

        buildCubeMaps();

        m_launchDE= launchDE;
        super.doSaveButton();
    }


    /**
     * Check for bad input
     */
    private boolean chkBadInput() 
    {
        // Returning true stops the save and keeps the dialog open after the error is shown. No
        // option is checked before the name.
        if (!m_forecastAHT && !m_forecastCV && !m_forecastBacklog) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "NO_OPTIONS_SELECTED"));
            return true;
        }
        // A null name, or one made only of whitespace, counts as missing.
        if (m_description == null || "".equals(m_description.trim())) {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "REFORECAST_NAME_REQUIRED"));
            return true;
        }

        return false;
    }

    /**
     * Build Cube Maps
     */

    private void buildCubeMaps()        {

        synchronized(m_cache){
            // Values in the original map are TraceCube arrays: index 0 is actual and index 1 is
            // forecast.
            HashMap originalCubeMaps=m_cache.getOriginalCubeMaps();
        
            TrendingConfig trendConfig = m_cache.getTrendConfig();   
        
            Date endDate = PulseLogic.getTrendingEndDate(m_controller, m_cache);
           
            HashMap distributedCubeMaps = null;

            // only a combined queue of a distributed campaign needs per-queue cubes loaded
            if (m_cache.isCampaignDistributed() &&  m_fatherQ == null && m_cache.getOrigQueueIDs().isEmpty()) { 
                // Per-queue cubes are loaded only for a combined queue of a distributed campaign,
                // the same condition that built m_queueIDs from the available queues.
                distributedCubeMaps = m_controller.getDataManager().getCubeMaps(m_cache.getCampaignID(),m_cache.getMediaID(), m_queueIDs, m_cache.getView(),m_cache.getServerStartDate(),m_cache.getServerEndDate());
            }

            for (Iterator qIter=m_queueIDs.iterator();qIter.hasNext();) {
            	
                ID qID = (ID)qIter.next();
                TraceCube forecastCube = null;
                TraceCube actualCube = null;
                TraceCube trendedCube = null;

                if(m_cache.isCampaignDistributed()){
                    if (m_fatherQ != null) {
                        // For a father queue the combined cubes are stored under ID -1. They are
                        // cloned, so the cached originals are not changed, and the copies are
                        // given this queue's ID.
                        ID combinedQueueID = new ID(-1);
                        forecastCube = ((TraceCube[])originalCubeMaps.get(combinedQueueID))[1];
                        TraceCube tempAcutalCube = ((TraceCube[])originalCubeMaps.get(combinedQueueID))[0];
                        actualCube = (TraceCube)tempAcutalCube.clone();
                        trendedCube = (TraceCube)forecastCube.clone();
                        actualCube.setQueueID(qID);
                        trendedCube.setQueueID(qID);
                    } else if (m_cache.getOrigQueueIDs().isEmpty()) {
                        // A combined queue with exactly one member reuses the ID -1 cubes the same
                        // way as the father-queue case.
                        if (m_queueIDs.size() == 1) {
                            ID combinedQueueID = new ID(-1);
                            forecastCube = ((TraceCube[])originalCubeMaps.get(combinedQueueID))[1];
                            TraceCube tempAcutalCube = ((TraceCube[])originalCubeMaps.get(combinedQueueID))[0];
                            actualCube = (TraceCube)tempAcutalCube.clone();
                            trendedCube = (TraceCube)forecastCube.clone();
                            actualCube.setQueueID(qID);
                            trendedCube.setQueueID(qID);
                        } else if (distributedCubeMaps != null && distributedCubeMaps.get(qID) != null) {
                            forecastCube = ((TraceCube[])distributedCubeMaps.get(qID))[1];
                            actualCube = ((TraceCube[])distributedCubeMaps.get(qID))[0];
                            trendedCube= forecastCube;
                        }
                    }
                }else{
                    // The forecast is cloned so the cached cube keeps its values. The actual cube
                    // is only read here, so it is not cloned.
                    forecastCube = ((TraceCube[])originalCubeMaps.get(qID))[1];
                    actualCube = ((TraceCube[])originalCubeMaps.get(qID))[0];
                    trendedCube = (TraceCube)forecastCube.clone(); //preserve backlog values and other untouched traces 
                }

                // A queue with no cube is left out of m_cubeMaps instead of being mapped to null.
                if (trendedCube == null) {
                    continue;
                }

                // Trace 1 is trended before trace 0. Each calTrend result replaces trendedCube,
                // and the actual values before the current time are then written over the trend.
                if(m_forecastAHT){
                    trendedCube = TrendingCalc.calTrend(actualCube, trendedCube, trendConfig, (short) 1, m_cache.getCurrentTime(), endDate, m_cache.getClosedPeriods());
                    mergeActualIntoTrend(actualCube, trendedCube, m_cache.getCurrentTime(), (short) 1);
                }

                if(m_forecastCV){
                    trendedCube = TrendingCalc.calTrend(actualCube, trendedCube, trendConfig, (short) 0, m_cache.getCurrentTime(), endDate, m_cache.getClosedPeriods());
                    mergeActualIntoTrend(actualCube, trendedCube, m_cache.getCurrentTime(), (short) 0);
                } 

                if(m_forecastBacklog){
                    // copy actual backlog into the trend; pad with -1 when the actual trace is shorter
                    int count = actualCube.getTraceValueD((short) 5).length;
                    if (trendedCube.getTraceValueD((short) 5).length==count) {
                        for (int x = 0; x < trendedCube.getTraceValueD((short) 5).length; x++) {
                            trendedCube.getTraceValueD((short) 5)[x] = actualCube.getTraceValueD((short) 5)[x];
                        }                	
                    } else {
                        for (int x = 0; x < trendedCube.getTraceValueD((short) 5).length; x++) {
                            if (x<count) {
                                trendedCube.getTraceValueD((short) 5)[x] = actualCube.getTraceValueD((short) 5)[x];
                            } else {
                                trendedCube.getTraceValueD((short) 5)[x] = -1;
                            }
                        }
                    }

                }else{
                    // When backlog is not chosen, its trace is cleared to null instead of being
                    // kept from the cloned forecast.
                    trendedCube.setTraceValue((short) 5,(double[])null); // reset backlog to null
                }
                // A repeated queue ID would overwrite the earlier entry.
                m_cubeMaps.put(qID, trendedCube);
            }// queue loop	
        }// synchronized
    } //end buildCubeMaps

    /**
     * Merge actual data into the trend
     */

    protected void mergeActualIntoTrend (
                                         TraceCube actualCube,
                                         TraceCube trendedCube,
                                         Date currentTime,// end of act. in time
                                         short traceType
    ){

        // The walk starts at the snapped trend start and steps 15 minutes while before
        // currentTime. Example: start 08:00 and current 08:40 write 08:00, 08:15 and 08:30.
        Date apply = TraceUtil.snapDate(trendedCube.getRawStartDate());
        double value = 0;

        while(apply.before(currentTime)){
            value = actualCube.getTraceValueD(traceType,apply);
            // Negative actual values are skipped, so the trended value stays at that slot.
            if ( value >= 0){// do not set -1 -1 is min value 
                trendedCube.setTraceValue(traceType,value,apply, true);
            }
            apply.setTime(apply.getTime()+900000); //increment by 15 mins 
        }

    }

    /**
     * Return a form group model
     */
    @Override
    protected FormGroupModel createFormGroupModel(){
    	// Gives the form group the inner model, which reads and writes this dialog's fields.
    	return new ReForecastModel();
    }


    /**
    *  Model class to do various operations on form group elements 
    */
    protected class ReForecastModel extends FormGroupModel {



        /**
         * Checkbox IDs flip their flag without reading the object, and every call returns true.
         * Setting the same checkbox twice therefore cancels out.
         */
        @Override
        public boolean setObject (String formElementID, Object object) {
            if(DESC_FLD.equals(formElementID)) {
                m_description = (String)object;

            } else if (FORECAST_CV_FLD.equals(formElementID)) {
                m_forecastType = FORECAST_CV; 
                m_forecastCV = !m_forecastCV;
            } else if (FORECAST_AHT_FLD.equals(formElementID)) {
                m_forecastType = FORECAST_AHT;
                m_forecastAHT = !m_forecastAHT;
            } else if (FORECAST_BOTH_FLD.equals(formElementID)) {
                m_forecastType = FORECAST_BOTH;
            } else if (FORECAST_BACKLOG_FLD.equals(formElementID)) {
                m_forecastBacklog= !m_forecastBacklog;                       
            }

            return true;
        }

        
        /**
         * Checkbox states come from m_forecastType, not from the toggle flags. The backlog ID and
         * any unknown ID return null.
         */
        @Override
        public Object getObject (String formElementID) {
        	if(DESC_FLD.equals(formElementID)){
        		return m_description;
        	}
        	else if(FORECAST_CV_FLD.equals(formElementID)){
                return new Boolean(m_forecastType == FORECAST_CV);          
        	}
        	else if(FORECAST_AHT_FLD.equals(formElementID)){
                return new Boolean(m_forecastType == FORECAST_AHT);          
        	}
        	else if(FORECAST_BOTH_FLD.equals(formElementID)){
                return new Boolean(m_forecastType == FORECAST_BOTH);          
        	}	
        	return null;	
        }

    }

 }
