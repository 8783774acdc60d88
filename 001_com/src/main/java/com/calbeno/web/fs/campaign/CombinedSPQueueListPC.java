/*
 * Shows the least time interval and the over and under threshold settings of one combined queue as
 * a single non-selectable row, and writes values posted back from the form onto that same SPQueue
 * object. The constructor stores the queue, reads the request, then builds the row, so the cells
 * show values the request has already updated. The FormInputPC child is handed to the
 * CampaignSPQueueUtil helpers that build the threshold cells. When the queue is null the list
 * stays empty and no parameters are read.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * CombinedSPQueueListPC lists the least time interval and threshold settings of a combined scheduling period queue
 */
public class CombinedSPQueueListPC extends MultiColListPC {

    /**
     * The queue shown in the row and changed by extractParameters; it may be null, and every use
     * checks for that.
     */
    private SPQueue                    spQueueCombined;
    private FormInputPC   m_formInputPC;

    /**
     * Constructor CombinedSPQueueListPC
     * @param context
     * @param name
     * @param spQueueCombined
     * @param sp
     */
    public CombinedSPQueueListPC(RequestContext context, String name, SPQueue spQueueCombined, SchedulingPeriod sp) {
        super(context);

        setName(name);

        // This must be set before extractParameters is called below, because the override reads
        // the field and would skip all parameters if it were still null.
        this.spQueueCombined = spQueueCombined;
        
        m_formInputPC = new FormInputPC(context);
        // Registered as a child so that it takes part in the component's processing; the same
        // instance is passed to the threshold cell helpers in initRows.
        addChildComponent(m_formInputPC);

        setRowSelectable(false);
        // Runs before initRows, so a submitted value, for example a new least time interval, is
        // already on the queue when its cell is built.
        extractParameters(m_context.getRequest());

        //Initialize the rows with the elements
        initRows();
        // The headers are added in the same order as the cells in initRows: least time interval,
        // threshold over, threshold under.
        initHeader();
    }

    /**
     * initHeader
     */
    protected void initHeader()
    {
        TableHeaderPC header = getHeader();

        //Least Time Interval
        header.addColumnHeaderData("SCHEDULINGPERIOD_LTI",
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_LTI"), false);
        //Threshold Over
        header.addColumnHeaderData("SCHEDULINGPERIOD_THRESHOLD_OVER",
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_THRESHOLD_OVER"), false);
        //Threshold Under
        header.addColumnHeaderData("SCHEDULINGPERIOD_THRESHOLD_UNDER",
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_THRESHOLD_UNDER"), false);
    }

    private void initRows()
    {
        // The list model collection itself is returned, so adding to it adds the row to the list.
        Collection<MultiColumnNodeData> rows = super.getListModel();
        if(spQueueCombined != null)
        {
            // The row is keyed by the queue ID, the same ID used as the suffix of the request
            // parameter names.
            DefaultMultiColumnNodeData mcnd = new DefaultMultiColumnNodeData(spQueueCombined.getID());
            CampaignSPQueueUtil.addLeastTimeIntervalCell(spQueueCombined, m_localizer, mcnd);
            CampaignSPQueueUtil.addThresholdOverCell(spQueueCombined, m_formInputPC, m_localizer, mcnd);
            CampaignSPQueueUtil.addThresholdUnderCell(spQueueCombined, m_formInputPC, m_localizer, mcnd);
            rows.add(mcnd);
        }
    }

    /**
     * Extracts the Paramaters from the request and saves the values in the local objects
     * @param request
     * @return boolean
     */
    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        boolean result = super.extractParameters(request);

        if(spQueueCombined != null)
        {
            // Each parameter name ends with the queue ID, so for ID 42 this reads
            // "selectionSPLeastTimeInterval_42"; a missing parameter leaves the field unchanged.
            String paramName = "selectionSPLeastTimeInterval_" + spQueueCombined.getID().toString();
            String val = request.getParameter(paramName);
            if (val != null)
            {
                // Integer.parseInt throws NumberFormatException on a non-numeric or empty value;
                // such a value is skipped and the stored setting is kept.
                try {
                    int iVal = Integer.parseInt(val);
                    spQueueCombined.setLeastTimeInterval(iVal);
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            }

            //threshold over after validation
            paramName = "selectionSPThresholdOver_" + spQueueCombined.getID().toString();
            val = request.getParameter(paramName);
            if (val != null)
            {
                try {
                    int iVal = Integer.parseInt(val);
                    spQueueCombined.setFTEThresholdOver(iVal);
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            }

            // The type parameter picks between a percentage and a plain value for the over
            // threshold.
            paramName = "selectionSPThresholdOverType_" + spQueueCombined.getID().toString();
            val = request.getParameter(paramName);
            if (val != null)
            {
                try {
                    int iVal = Integer.parseInt(val);
                    // Only the integer 1 sets percentage mode; any other integer, such as 0,
                    // clears it.
                    spQueueCombined.setFTEThresholdOverPercentage(iVal==1);
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            }

            //threshold under after validation
            paramName = "selectionSPThresholdUnder_" + spQueueCombined.getID().toString();
            val = request.getParameter(paramName);
            if (val != null)
            {
                try {
                    int iVal = Integer.parseInt(val);
                    spQueueCombined.setFTEThresholdUnder(iVal);
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            }

            // The same encoding as the over type: "1" means percentage and any other integer means
            // a plain value.
            paramName = "selectionSPThresholdUnderType_" + spQueueCombined.getID().toString();
            val = request.getParameter(paramName);
            if(val != null)
            {
                try {
                    int iVal = Integer.parseInt(val);
                    spQueueCombined.setFTEThresholdUnderPercentage(iVal==1);
                } catch (NumberFormatException e) {
                    // keep the current value
                }
            }
        }
        // Only the superclass result is returned; the local parse failures above do not change it.
        return result;
    }
}
