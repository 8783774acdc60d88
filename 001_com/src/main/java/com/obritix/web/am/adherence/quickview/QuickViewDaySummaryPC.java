package com.obritix.web.am.adherence.quickview;

import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.util.AdherenceSummaryUtil;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Collapsible container displaying a summary of today's Adherence.
 */
public class QuickViewDaySummaryPC extends Collapsible2ColFormPC {

    /**
     * Stays null until createForm runs; getHtmlDisplay then renders an empty inner template.
     */
    protected StringBuffer m_innerTemplate = null;

    /**
     * Constructor
     * @param theContext The current Request context
     * @param theBundle The bundle of localized strings
     */
    public QuickViewDaySummaryPC(RequestContext theContext, ResourceBundle theBundle) {
        super(theContext, theBundle);
        setTitle(i18n(m_bundle, "ADHERENCE_DAY_SUMMARY"));
    }

    /**
     * Creates the form
     * @param state The AdheranceStatusData containing the adherence data(summary)
     * @param employeesSelected The number of employees selected
     * @param isCollapsed true if the form should be collapsed
     */
    public void createForm(AdheranceStatusData state, int employeesSelected, boolean isCollapsed) {
        // Collapse or expand container
        setCollapsed(isCollapsed);

        // Set inner template
        m_innerTemplate = new StringBuffer(512);
        // Each row's template position comes from this counter, so rows appear in the order they
        // are appended.
        int count = 0;

        // Scheduled
        long schedSecs = state.getNumSummaryScheduled();
        // Localized duration
        m_innerTemplate.append(addToTemplate("MY_ADHERENCE_SUMMARY_SCHEDULED",count++));
        // The duration is rounded before it is formatted, so the displayed value and the later
        // schedSecs check can differ slightly.
        addFormComponent(m_localizer.formatDurationInSecs(AdherenceSummaryUtil.getRoundedSeconds(schedSecs)),"MY_ADHERENCE_SUMMARY_SCHEDULED");

        // Exceptions
        long actualSecs = state.getNumSummaryExceptions();
        // Localized duration
        m_innerTemplate.append(addToTemplate("MY_ADHERENCE_SUMMARY_EXCEPTIONS",count++));
        addFormComponent(m_localizer.formatDurationInSecs(AdherenceSummaryUtil.getRoundedSeconds(actualSecs)),"MY_ADHERENCE_SUMMARY_EXCEPTIONS");

        // Percentage adherence for the day
        float percentage = state.getNumSummaryPercentage();
        // The non-breaking space keeps the percentage cell from collapsing when there is no value
        // to show.
        String percentageStr = "&nbsp;";
        // % adherence for the day (0 decimal places), only shown when something is scheduled
        m_innerTemplate.append(addToTemplate("MY_ADHERENCE_SUMMARY_PERCENTAGE",count++));
        // With nothing scheduled the percentage is meaningless, so the cell stays blank rather
        // than showing 0%. An empty form always takes this path.
        if(schedSecs > 0)
            percentageStr = m_localizer.formatPercentage(percentage,0);
        addFormComponent(percentageStr,"MY_ADHERENCE_SUMMARY_PERCENTAGE");
    }

    /**
     * Creates a form with no data to display
     * @param isCollapsed true if the form should be collapsed
     */
    public void createEmptyForm(boolean isCollapsed) {

        // Create dummy AdherenceStatusData
       AdheranceStatusData state = new  AdheranceStatusData(Collections.emptyList(),
                new HashMap<>(0), new HashMap<>(0),
                0, 0, 0, 0, 0, 0);
        // and create form
        createForm(state, 0, isCollapsed);
    }

    /**
     * Gets the HTML representation of this component
     * @return the HTML representation of this component
     */
    @Override
    public String getHtmlDisplay() {
        // With a null template the component still renders its frame with empty content, so
        // calling this before createForm does not fail.
        String html = "";
        if (m_innerTemplate != null)
            // Inject inner form template into component
            html = super.getHtmlDisplay(m_innerTemplate.toString());
        else
            // Inject empty String into component
            html = super.getHtmlDisplay("");
        return html;
    }
}
