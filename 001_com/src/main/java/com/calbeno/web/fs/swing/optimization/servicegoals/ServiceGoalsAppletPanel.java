/*
 * Provides the shared Swing panel for editing the service goals of a queue selection; concrete
 * subclasses supply the media-specific service goal type editor. The constructor registers the
 * panel as a model listener, makes child campaigns read-only, warns when no weekly operating hours
 * are active, and shows a page message for read-only models. loadView builds the editor grid
 * through initializeView and then puts either the data view or an explanatory message into a
 * holder panel. When the model reports a service goal type change, the data view is added again.
 * dispose releases the editors and the data view, then unregisters the listener.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.IRenderQueueModel;
import com.calbeno.web.fs.swing.optimization.MessagePanel;
import com.calbeno.web.fs.swing.optimization.OptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.AbandonmentEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.PriorityAndThresholdEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.QualityGoalEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ReserveThresholdsEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModelChangeReason;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModelChangedEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class ServiceGoalsAppletPanel<TModel extends ServiceGoalsModel<? extends IServiceGoalsQueueModel>>
        extends OptimizationAppletPanel<TModel, ServiceGoalsApplet> implements IListenToServiceGoalsModel {

    /**
     * Returns true only when the collection is non-null, non-empty and at least one entry is
     * active during the week; for example, two entries that are both inactive give false, and so
     * does an empty list.
     */
    static boolean isHOOSet(final Collection<CampaignHOO> hoos) {
        if (hoos == null || hoos.isEmpty())
            return false;
        for (CampaignHOO hoo : hoos) {
            if (hoo.isActiveDuringWeek())
                return true;
        }
        return false;
    }

    /**
     * The editor fields stay null until initializeView runs, which is why dispose checks each of
     * them before disposing it.
     */
    protected QualityGoalEditor m_qualityGoalEditor;
    protected ServiceGoalTypeEditor<TModel> m_serviceGoalTypeEditor;
    protected ReserveThresholdsEditor m_reserveThresholdsEditor;
    protected AbandonmentEditor m_abandonmentEditor;
    protected PriorityAndThresholdEditor m_priorityEditor;
    /**
     * Holder with a BorderLayout that sits in row 1 of the main grid and is created in
     * initializeView; addDataView adds into it, so initializeView must run before addDataView.
     */
    private JPanel m_dataViewPanel;
    protected JButton m_saveButton;
    protected JButton m_revertButton;
    /**
     * Holds the message shown in place of the data view when the service goal type differs across
     * queues, and is null otherwise; removeDataView uses it to know what to take out of the
     * holder.
     */
    private MessagePanel m_dataViewMessage;

    public ServiceGoalsAppletPanel(final ServiceGoalsApplet applet, TModel model) {
        super(applet, model);
        // The listener is registered before any view is built so that type-change events reach
        // serviceGoalsModelChanged; dispose removes it again.
        model.addModelChangeListener(this);

        // if this campaign is a child campaign (contains a parent ID) then ensure that the various editors are made read
        // only
        if (model.getCampaign() != null && model.getCampaign().getParentCampaignID() != null) {
            model.setReadOnly(true);
        }
        // check if HOOs are set and, if necessary, display warning message
        if (!isHOOSet(model.getOperatingHours())) {
            this.m_formManager.showMessage(
                    this.m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "WARNING_HOO_NOT_SET"),
                    this.m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "WARNING"), 0);
        }
        // The model can be read-only either because of the child-campaign check above or because
        // it was already read-only when passed in.
        if (model.isReadOnly()) {
            this.m_formManager.setPageMessage(
                    this.m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "SERVICE_GOAL_READ_ONLY"));
        }
    }

    @Override
    public void dispose() {
        if (m_abandonmentEditor != null)
            m_abandonmentEditor.dispose();
        if (m_qualityGoalEditor != null)
            m_qualityGoalEditor.dispose();
        if (m_reserveThresholdsEditor != null)
            m_reserveThresholdsEditor.dispose();
        if (m_serviceGoalTypeEditor != null)
            m_serviceGoalTypeEditor.dispose();
        if (m_dataView != null)
            m_dataView.dispose();
        // Removing the listener keeps later model events from calling back into this disposed
        // panel.
        if (m_model != null) {
            m_model.removeModelChangeListener(this);
        }
        super.dispose();
    }

    @Override
    public void serviceGoalsModelChanged(ServiceGoalsModelChangedEvent event) {
        // Only a service goal type change is handled, because that change can alter
        // isServiceGoalTypeUniformAcrossQueues and so switch between the message and the data
        // view; events with any other reason are ignored.
        if (event.getReason() == ServiceGoalsModelChangeReason.ServiceGoalsTypeChanged) {
            // On this event, the data view has to be reset.
            addDataView(m_model);
        }
    }

    @Override
    protected void setupToolbar(TModel model) {
        super.setupToolbar(model);
        // If adding import or export throws, the stack trace is printed and the divider (and
        // export, if import failed) is skipped, but save and revert are still added because they
        // sit outside the try.
        try {
            addImportButton();
            addExportButton();
            m_contentPage.addToolbarDivider();
        } catch (BbmTimeSeriesException btse) {
            btse.printStackTrace();
        }
        addSaveButton();
        addRevertButton();
    }

    @Override
    protected String getBundleName() {
        return "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle";
    }

    /**
     * Called once from initializeView, and its editor is placed in column 0 of the grid's first
     * row.
     */
    protected abstract ServiceGoalTypeEditor<TModel> createServiceGoalsTypeEditor();

    @Override
    protected void loadView(TModel model) {
        // The order matters: super.loadView runs first, initializeView creates the holder panel,
        // and only then can addDataView fill it. A missing-open-hours failure at any step skips
        // the remaining steps and goes to the handler.
        try {
            super.loadView(model);
            initializeView(model);
            addDataView(model);
        } catch (OpenHoursMissingException ex) {
            handleMissingOpenHoursException(ex);
        }
    }

    @Override
    protected void addDataView(TModel model) {
        // With a non-uniform service goal type, only the message is shown and super.addDataView is
        // not called. Otherwise the message reference is cleared and the inherited m_dataView, set
        // by super.addDataView, is placed into the holder.
        if (!model.isServiceGoalTypeUniformAcrossQueues()) {
            m_dataViewMessage = new MessagePanel(
                    this.m_formManager.getLocalizer().i18n(
                            "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "SERVICE_GOAL_TYPE_NOT_UNIFORM_ACROSS_QUEUES"));
            this.m_dataViewPanel.add(m_dataViewMessage);
        } else {
            m_dataViewMessage = null;
            super.addDataView(model);
            this.m_dataViewPanel.add(m_dataView);
        }
    }

    @Override
    protected void removeDataView() {
        // Takes out whichever of the message or the data view is in the holder before the
        // superclass clears its own data view state.
        if (m_dataViewMessage != null)
            this.m_dataViewPanel.remove(m_dataViewMessage);
        if (m_dataView != null)
            this.m_dataViewPanel.remove(m_dataView);
        super.removeDataView();
    }

    private void addSaveButton() {
        // The second argument is 1 for an editable model and 2 for a read-only one, the same rule
        // that the revert button uses.
        m_saveButton = m_contentPage.addToolbarCommand(
                getSaveAction(),
                !m_model.isReadOnly() ? 1 : 2);
    }

    protected Action getSaveAction() {
        return m_applet.getSaveAction();
    }

    private void addRevertButton() {
        Action revertAction = m_applet.getRevertAction();
        m_revertButton = m_contentPage.addToolbarCommand(
                revertAction,
                !m_model.isReadOnly() ? 1 : 2);
    }

    @Override
    protected List<TimeInterval> getAllowedTimeIntervalsForDataTransfer() {
        List<TimeInterval> allowedExportIntervals = new ArrayList<TimeInterval>();
        allowedExportIntervals.add(m_model.getTimeIntervalFactory().getOneHour());
        return allowedExportIntervals;
    }

    protected void initializeView(TModel model) {
        // The title text comes from the selection as rendered by the service-goals text renderer
        // from getQueueModelRenderer.
        String title = model.getSelectionText(getQueueModelRenderer());
        setTitle(title);
        // Row 0 holds the type editor in column 0, quality goal above priority in column 1,
        // abandonment above reserve thresholds in column 2, and horizontal glue in column 3. Row 1
        // spans all four columns and holds the data view holder.
        JPanel panelMain = new JPanel(new GridBagLayout());
        panelMain.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
        // The same constraint objects are reused and only their fields are changed between adds;
        // this works because GridBagLayout copies the constraints when a component is added.
        GridBagConstraints noFill = new GridBagConstraints();
        noFill.anchor = GridBagConstraints.NORTHWEST;
        GridBagConstraints horizontalFill = new GridBagConstraints();
        horizontalFill.anchor = GridBagConstraints.WEST;
        horizontalFill.fill = GridBagConstraints.BOTH;
        noFill.gridx = 0;
        noFill.gridy = 0;
        m_serviceGoalTypeEditor = createServiceGoalsTypeEditor();
        panelMain.add(m_serviceGoalTypeEditor, noFill);
        noFill.gridx = 1;
        JPanel panelQualityGoalAndPriority = new JPanel();
        panelQualityGoalAndPriority.setLayout(new BoxLayout(panelQualityGoalAndPriority, BoxLayout.Y_AXIS));
        panelMain.add(panelQualityGoalAndPriority, noFill);
        m_qualityGoalEditor = createQualityGoalEditor(m_formManager, model, m_navigationTimeIntervalModel);
        // Each child of the vertical BoxLayout panels gets LEFT_ALIGNMENT so that the stacked
        // editors line up on their left edge.
        m_qualityGoalEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelQualityGoalAndPriority.add(m_qualityGoalEditor);
        m_priorityEditor = createPriorityAndThresholdEditor(m_formManager, model, m_navigationTimeIntervalModel);
        m_priorityEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelQualityGoalAndPriority.add(m_priorityEditor);
        noFill.gridx = 2;
        JPanel panelAnabdonmentAndThresholds = new JPanel();
        panelAnabdonmentAndThresholds.setLayout(new BoxLayout(panelAnabdonmentAndThresholds, BoxLayout.Y_AXIS));
        panelMain.add(panelAnabdonmentAndThresholds, noFill);
        m_abandonmentEditor = createAbandonmentEditor(m_formManager, model, m_navigationTimeIntervalModel);
        m_abandonmentEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelAnabdonmentAndThresholds.add(m_abandonmentEditor);
        m_reserveThresholdsEditor = createReserveThresholdsEditorEditor(m_formManager, model, m_navigationTimeIntervalModel);
        m_reserveThresholdsEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelAnabdonmentAndThresholds.add(m_reserveThresholdsEditor);
        // The glue takes all spare width (weightx 1.0), so the three editor columns stay packed at
        // the left.
        horizontalFill.weightx = 1.0;
        horizontalFill.gridx = 3;
        panelMain.add(Box.createHorizontalGlue(), horizontalFill);
        // add the data view to the panel
        horizontalFill.anchor = GridBagConstraints.PAGE_END;
        // For row 1, weightx is reset to 0 and weighty set to 1, so the data view holder spans
        // four columns and takes the remaining height, with fill BOTH still in effect.
        horizontalFill.weightx = 0.0;
        horizontalFill.gridwidth = 4;
        horizontalFill.weighty = 1.0;
        horizontalFill.gridx = 0;
        horizontalFill.gridy = 1;
        m_dataViewPanel = new JPanel(new BorderLayout());
        panelMain.add(m_dataViewPanel, horizontalFill);
        m_contentPage.setContent(panelMain);
    }

    /**
     * This and the following create methods are overridable hooks; by default each builds the
     * plain editor from the form manager, the model and the navigation time interval model.
     */
    protected AbandonmentEditor createAbandonmentEditor(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel) {
        return new AbandonmentEditor(formManager, model, navigationTimeIntervalModel);
    }

    protected ReserveThresholdsEditor createReserveThresholdsEditorEditor(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel) {
        return new ReserveThresholdsEditor(formManager, model, navigationTimeIntervalModel);
    }

    protected PriorityAndThresholdEditor createPriorityAndThresholdEditor(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel) {
        return new PriorityAndThresholdEditor(formManager, model, navigationTimeIntervalModel);
    }

    protected QualityGoalEditor createQualityGoalEditor(FormManager formManager, TModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel) {
        return new QualityGoalEditor(formManager, model, navigationTimeIntervalModel);
    }

    @Override
    protected IRenderQueueModel getQueueModelRenderer() {
        return new ServiceGoalsQueueModelTextRenderer(m_model, this.m_formManager);
    }
}
