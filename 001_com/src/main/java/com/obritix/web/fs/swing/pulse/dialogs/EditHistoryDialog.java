/*
 * Lets the user choose which trace types a history tracking view charts, with one check box per
 * trace, and returns the edited view to the caller. getEditHistoryDialog builds and shows the
 * dialog and wraps the outcome in an EditViewDialogReturn. Setup picks the trace list by outbound
 * license, loads a clone of the cached view (or a default view), and fills the field names, row
 * names and headers; each of these shares one index with m_traceCharts. InfoFormModel reads and
 * writes each check box against m_chartDefinition through that index. On OK the selection must be
 * non-empty and confirmed by the controller, and it is put into m_traceCharts order before the
 * base dialog saves.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.ObjectDeepCloneUtil;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class EditHistoryDialog extends BaseDialog
{
	/**
	 * Check-box names. InfoFormModel finds a box's position by matching its name against
	 * m_fieldNames, so each name must appear there only once.
	 */
	private static final String HOO_FLD = "hoo";
	private static final String CV_FLD = "cv";
	private static final String AHT_FLD = "aht";
	private static final String PCA_FLD = "pca";
	private static final String ASA_FLD = "asa";
	private static final String ABANDONMENT_FLD = "ab";
	private static final String BACKLOG_FLD = "back";
	private static final String STAFFING_FLD = "staff";
	private static final String OCCUPANCY_FLD = "occ";
	private static final String FTE_FLD = "fte";
	private static final String DIALS_FLD = "dials";
	private static final String CONNECTS_FLD = "connects";
	private static final String RPC_FLD = "rpc";
	private static final String RPCAHT_FLD = "rpcaht";
	private static final String HV_FLD = "hv";
	
	private boolean m_hasOutboundLicense = false;
    /**
     * m_fieldNames, m_rowNames and m_rowHeaders are parallel: position i in each describes the
     * same check box.
     */
    private String[] m_fieldNames;
    private String[] m_rowNames;
    private String[] m_rowHeaders;
    /**
     * Traces the dialog offers. Entry i belongs to the check box at m_fieldNames[i].
     */
    private Object[] m_traceCharts;

    private Localizer m_localizer;
    private int m_command;
    private TrackingView m_history;
    /**
     * Working list of selected traces. Check-box edits add to it and remove from it directly.
     */
    private List m_chartDefinition;
    private FormGroupFE m_formGroup;
    private PulseMainController m_controller;
    private PulseDataCache m_cache;


    public EditHistoryDialog(FormManager mgr, PulseMainController controller, PulseDataCache cache)
    {
        super(mgr);
        m_localizer = mgr.getLocalizer();
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
        m_controller = controller;
        m_cache = cache;
    }

    protected void initMemberVariables()
    {
    	// The license decides both the trace list here and the field arrays in initModelValues, so
    	// the two always have the same length.
    	m_hasOutboundLicense = m_controller.hasOutboundLicense();
    	if (m_hasOutboundLicense) {
    		m_traceCharts = HistoryTrackingView.HISTORY_TRACE_CHARTS;
    	}
    	else if (!m_hasOutboundLicense) {
	    	// Without the outbound license, the traces at positions 9 to 12 are skipped because
	    	// they pair with the four outbound fields (dials, connects, rpc, rpcaht). The ten
	    	// slots hold traces 0 to 8, and trace 13 goes into slot 9, which lines up with HV_FLD
	    	// at index 9 of the inbound field list.
	    	int numTypes = 10;
	    	m_traceCharts = new Object[numTypes];
    		// We only care about the inbound trace, process only the ones that apply here
	    	for (int i = 0; i < 9; i++) {
	    		m_traceCharts[i] = HistoryTrackingView.HISTORY_TRACE_CHARTS[i];
	    	}
	    	// record the traces that follow the outbound ones
	    	int traceCount = 9;
	    	int startAdditional = 13;
	    	for (int i = startAdditional; i < HistoryTrackingView.HISTORY_TRACE_CHARTS.length; i++) {
	    		m_traceCharts[traceCount++] = HistoryTrackingView.HISTORY_TRACE_CHARTS[i];
	    	}	
    	}
    	
    	// The model values are loaded before the base class's own initialisation runs.
    	initModelValues();
        super.initMemberVariables();
    }

public static EditViewDialogReturn getEditHistoryDialog(FormManager mgr, PulseMainController controller, PulseDataCache cache)
    {
        EditHistoryDialog dialog = new EditHistoryDialog(mgr, controller, cache);
        // The canceled flag and the command are read only after setVisible returns.
        dialog.setVisible(true);
    	if (dialog.m_wasCanceled)
    	{
    		return new EditViewDialogReturn();
    	}

    	return new EditViewDialogReturn(dialog.m_command, dialog.m_history);
    }


    private void initDefaultHistoryView()
    {
        // Fallback view with hours-of-operation off. It charts the first two traces, which pair
        // with the contact volume and handle time boxes.
        m_history = new HistoryTrackingView();
        m_history.setHOO(false);
        m_chartDefinition =  new ArrayList();
        m_chartDefinition.add(m_traceCharts[0]);
        m_chartDefinition.add(m_traceCharts[1]);
        m_history.setChartDefinition(m_chartDefinition);
    }

    private void initModelValues()
    {
		TrackingView history = m_cache.getView();
        if(history != null)
        {
            try
            {
                // Edits go to a clone of the cached view. If cloning throws any exception, or the
                // cache holds no view, the default view is used instead.
                m_history = ObjectDeepCloneUtil.cloneObject(history);
                m_chartDefinition = m_history.getChartDefinition();
            }
            catch (Exception ex)
            {
                initDefaultHistoryView();
            }

        }
        else
        {
            initDefaultHistoryView();
        }

        // set up fields, rows, headers
        if (m_hasOutboundLicense) {
        	// The order here must match m_traceCharts. Outbound lists 14 fields and inbound lists
        	// 10, ending with HV_FLD.
        	m_fieldNames = new String[]{CV_FLD, AHT_FLD, PCA_FLD, ASA_FLD, ABANDONMENT_FLD, BACKLOG_FLD, STAFFING_FLD,
                    OCCUPANCY_FLD, FTE_FLD, DIALS_FLD, CONNECTS_FLD, RPC_FLD, RPCAHT_FLD, HV_FLD};
        	m_rowNames = new String[]{"cvRow", "ahtRow", "pcaRow", "asaRow", "abRow", "backlogRow", "staffingRow",
                    "occupancy_row", "fteRow", "dialsRow", "connectsRow", "rpcRow", "rpcahtRow", "hvRow"};
        	// Contact volume, handle time and FTE headers come from the cache's verticalized
        	// strings; the other headers come from the Pulse bundle.
        	m_rowHeaders = new String[]{m_cache.getVerticalizedString("CONTACTVOLUME"), m_cache.getVerticalizedString("AVERAGEHANDLETIME"), 
                    getLocalizer().i18n(m_bundle, "PCA"), getLocalizer().i18n(m_bundle, "ASA"), getLocalizer().i18n(m_bundle, "ABANDONMENT"),
                    getLocalizer().i18n(m_bundle, "BACKLOG"), getLocalizer().i18n(m_bundle, "STAFFING"), getLocalizer().i18n(m_bundle, "OCCUPANCY"),
                    m_cache.getVerticalizedString("FULL_TIME_EQUIVALENTS"), getLocalizer().i18n(m_bundle, "DIALS"), getLocalizer().i18n(m_bundle, "CONNECTS"),
                    getLocalizer().i18n(m_bundle, "RPC"), getLocalizer().i18n(m_bundle, "RPCAHT"), getLocalizer().i18n(m_bundle, "VH")
                };
        }
        else if (!m_hasOutboundLicense) {
        	m_fieldNames = new String[]{CV_FLD, AHT_FLD, PCA_FLD, ASA_FLD, ABANDONMENT_FLD, BACKLOG_FLD, STAFFING_FLD,
                    OCCUPANCY_FLD, FTE_FLD, HV_FLD};
        	m_rowNames = new String[]{"cvRow", "ahtRow", "pcaRow", "asaRow", "abRow", "backlogRow", "staffingRow",
                    "occupancy_row", "fteRow", "hvRow"};
        	m_rowHeaders = new String[]{m_cache.getVerticalizedString("CONTACTVOLUME"), m_cache.getVerticalizedString("AVERAGEHANDLETIME"), 
                    getLocalizer().i18n(m_bundle, "PCA"), getLocalizer().i18n(m_bundle, "ASA"), getLocalizer().i18n(m_bundle, "ABANDONMENT"),
                    getLocalizer().i18n(m_bundle, "BACKLOG"), getLocalizer().i18n(m_bundle, "STAFFING"), getLocalizer().i18n(m_bundle, "OCCUPANCY"),
                    m_cache.getVerticalizedString("FULL_TIME_EQUIVALENTS"), getLocalizer().i18n(m_bundle, "VH")
                };
        }
    }
    
    /*
     * ensure that the traces occur in the same order as in m_traceCharts
     */
    private ArrayList getSortedChartDefinition(List chartDefinition) {
    	// The result follows m_traceCharts order, keeps each trace at most once and drops any
    	// trace not in m_traceCharts. For example, a definition of [AHT trace, CV trace] comes
    	// back as [CV trace, AHT trace].
    	ArrayList sortedChartDefinition = new ArrayList(m_traceCharts.length);
    	
        for (int i = 0; i < m_traceCharts.length; i++) {
        	if (chartDefinition.contains(m_traceCharts[i])) {
        		sortedChartDefinition.add(m_traceCharts[i]);
        	}
        }
        
        return sortedChartDefinition;
    }

    protected void setTitle(PageComponent page)
    {
        String title = m_localizer.i18n(m_bundle, "EDIT_HISTORY_TITLE");

        // The page title gets a trailing colon; the window title does not.
        page.setTitle(title + ":");
        page.setTitleTooltip(title + ":");
        setTitle(title);
    }

    protected void resetValues()
    {
        m_formGroup.resetToModelValue();
    }

    protected void initializeDialog()
    {
        super.initializeDialog();
        if (m_formGroup != null && m_formGroup.getTitleLabel() != null)
        {
           // Focus goes to the group title after the base dialog has finished building, so the
           // title label is the first element to take focus.
           m_formGroup.getTitleLabel().requestFocus();
        }
    }

    protected void initComponentsForPage(FormGroupModel fieldModel)
    {
        m_formGroup = FormElementFactory.createFormGroup(
                getLocalizer().i18n(m_bundle, "SELECT_TRACE_TYPES"),
                m_formManager,
                fieldModel,
                new int[]{3, 7});

        JComponent titleLabel = m_formGroup.getTitleLabel();
        titleLabel.setFocusable(true);
        titleLabel.setFocusTraversalKeysEnabled(true);
        titleLabel.setToolTipText(getLocalizer().i18n(m_bundle, "SELECT_TRACE_TYPES"));
        ((SelectableLabelFE)titleLabel).setHighlightable(true);

        for (int i = 0; i < m_fieldNames.length; i++)
        {
            // The check box's name is the field name, which InfoFormModel uses to find the trace.
            // Its label and tooltip both come from the matching row header.
            CheckBoxFE cb = FormElementFactory.createCheckBox(m_fieldNames[i], m_rowHeaders[i]);
            cb.setFocusable(true);
            cb.setFocusTraversalKeysEnabled(true);
            cb.setToolTipText(m_rowHeaders[i]);
            m_formGroup.setColumnWeights(new int[]{1});
            m_formGroup.addElement(cb, null);
        }

    }

    protected Component[] getComponentsForPage()
    {
        return new Component[]{m_formGroup};
    }

    /**
     * Handles the Cancel and OK buttons; other commands go to the base dialog.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        // Putting the literal first keeps a null action command out of the equals call, so a null
        // command falls through to the base dialog.
        if ("cancel".equals(command))
        {
            doCancelButton();
        }
        else if ("ok".equals(command))
        {
            doSaveButton();
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    public void doSaveButton()
    {
        // Both checks can stop the save and leave the dialog open. The controller's confirmation
        // is asked only once at least one trace is selected.
        if (chkBadInput())
            return;

        if (!m_controller.confirmRevert()) {
            return;
        }

        // Reorders the view's definition into m_traceCharts order before the base save, so the
        // saved order does not depend on the order the boxes were clicked.
        m_history.setChartDefinition(getSortedChartDefinition(m_history.getChartDefinition()));
        super.doSaveButton();
    }

    private boolean chkBadInput()
    {
        // At least one trace must be selected. An empty selection shows the GRAPH_REQUIRED error
        // and blocks the save.
        if (m_chartDefinition.size() == 0)
        {
            m_formManager.showError(getLocalizer().i18n(m_bundle, "GRAPH_REQUIRED"));
            return true;
        }

        return false;
    }

    protected FormGroupModel createFormGroupModel()
    {
        return new InfoFormModel();
    }

    /**
     * Form model that maps each trace check box to whether its trace is part
     * of the chart definition.
     */
    class InfoFormModel extends FormGroupModel
    {
        /**
         * Linear search over m_fieldNames. Returns -1 for a name that is not a trace field.
         */
        private int getIndex(String name)
        {
            for (int i = 0; i < m_fieldNames.length; i++)
            {
                if (m_fieldNames[i].equals(name))
                    return i;
            }
            return -1;
        }

        public Object getObject(String name)
        {
        	int index = getIndex(name);
        	if (index >= 0)
        	{
        		// The value is autoboxed to a Boolean showing whether the trace is currently
        		// selected. An unknown name gives null.
        		return m_chartDefinition.contains(m_traceCharts[index]);
        	}
        	return null;
        }
        
        public boolean setObject(String name, Object value)
        {
            int index = getIndex(name);
            if (index >= 0)
            {
                // The value is expected to be a BooleanComboItem. Adding does not check whether
                // the trace is already present; getSortedChartDefinition keeps each trace once at
                // save.
                boolean boolValue = ((BooleanComboItem)value).getBoolValue();
                if (boolValue) {
                	m_chartDefinition.add(m_traceCharts[index]);
                }
                else {
                	m_chartDefinition.remove(m_traceCharts[index]);
                }
                return true;
            }
            // Returning false tells the caller that the name was not a trace field and nothing
            // changed.
            return false;
        }
    }


}
