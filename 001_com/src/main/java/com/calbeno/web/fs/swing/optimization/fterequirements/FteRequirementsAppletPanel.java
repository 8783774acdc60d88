/*
 * Builds the FTE requirements panel. createView installs an empty BorderLayout panel as the page
 * content, and loadView sets the title from the model's selection text before adding the data
 * view. addDataView and removeDataView keep panelMain in step with the base class's m_dataView.
 * The toolbar carries import, export, scale, save and restore commands. The scale and restore
 * actions are created lazily and cached, and the restore action is handed to the applet so
 * dirty-state events can re-enable it. A title-bar toggle switches the model between read-only and
 * editable, and asks before clearing manual FTE edits. Data transfer covers one FTE requirements
 * series at 15-minute, 30-minute or one-hour intervals.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.ToggleButtonFE;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.OptimizationAppletPanel;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.fterequirements.model.FteRequirementsModel;
import com.calbeno.web.fs.swing.optimization.view.scale.ScaleAction;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FteRequirementsAppletPanel extends OptimizationAppletPanel<FteRequirementsModel, FteRequirementsApplet> {
	
	/**
	 * The edit icon shows while the scheduling period does not allow FTE editing, and the disable
	 * icon while it does; see EditFteRequirementsAction.
	 */
	private static final Icon TURN_ON_FTE_EDITING_ICON = ImageFactory.getIcon("uif/images/buttons/EditButton.gif");
	private static final Icon TURN_OFF_FTE_EDITING_ICON = ImageFactory.getIcon("uif/images/buttons/DisableEditButton.gif");

	/**
	 * Built once in getScalableData and passed to the scale action, so both use the same entries.
	 */
	private List<ScalableData> scalableData;
	private JPanel panelMain;
	private ToggleButtonFE editFteRequirementsButton;
	/**
	 * Assigned in addSaveButton during toolbar setup; the restore action enables it after a
	 * restore.
	 */
	protected JButton saveButton;
	private Action restoreAction;
	private ScaleAction scaleAction;

	public FteRequirementsAppletPanel(final FteRequirementsApplet applet, final FteRequirementsModel model) {
		super(applet, model);
	}
	
	@Override
	protected void createView() {
		// panelMain hosts the data view; addDataView and removeDataView add m_dataView to it and
		// take it off again.
		panelMain = new JPanel(new BorderLayout());
		panelMain.setBorder(null);
		m_contentPage.setContent(panelMain);
	}

	@Override
	protected void loadView(final FteRequirementsModel model) {
		super.loadView(model);
		
		// The title is the model's selection text, rendered with the simple queue-model renderer.
		String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
		
		setTitle(title);
		
		// Toggling editing calls loadView again, which re-adds the data view through addDataView.
		addDataView(model);
	}

	@Override
	protected void addDataView(final FteRequirementsModel model) {
		super.addDataView(model);
		
		// m_dataView, as left by the base call, goes into the centre of panelMain, the
		// BorderLayout default for add without a constraint.
		panelMain.add(m_dataView);
	}

	@Override
	protected void removeDataView() {
		// The view is detached here before the base removal, while m_dataView still refers to the
		// old view; the null check covers a panel that has no view yet.
		if (m_dataView != null) {
			panelMain.remove(m_dataView);
		}
		
		super.removeDataView();
	}

	@Override
	protected DataView<FteRequirementsModel> createDataView(
			final FteRequirementsModel model) {
		return new FteRequirementsDataView(model, getNavigationTimeIntervalModel(), m_formManager, m_viewTimeIntervalFactory, true);
	}

	@Override
	protected void setupToolbar(final FteRequirementsModel model) {
		// Import, export and scale share one try, so a BbmTimeSeriesException from any of them
		// skips the remaining commands in this group.
		try {
			addImportButton();
			addExportButton();
			m_contentPage.addToolbarDivider();
			addScaleButton();
		}
		catch (BbmTimeSeriesException btse) {
			btse.printStackTrace();		//TODO: do something smarter
		}
		
		// Save and restore sit outside the try, so they are added even when the group above fails.
		m_contentPage.addToolbarDivider();
		addSaveButton();
		addRestoreButton();
	}
	
	@Override
	public List<ScalableData> getScalableData() throws BbmTimeSeriesException {
		// Built only on the first call. Its single entry reads the series from the model each time
		// getDataSeries runs, so it follows later model changes.
		if (scalableData == null) {
			Localizer localizer = m_formManager.getLocalizer();
			ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle");
			scalableData = new ArrayList<ScalableData>();
			
			scalableData.add(new ScalableData(null, null, localizer.i18n(bundle, "FTE_REQUIREMENTS"), localizer.i18n(bundle, "TOTAL"), true) {		//TODO: localize other columns also
				@Override
				public TraceCubeTimeSeries getDataSeries() {
					// The checked exception is rethrown unchecked because this override declares
					// none.
					try {
						return (TraceCubeTimeSeries) ( m_model).getFteRequirementsTimeSeries();
					}
					catch (BbmTimeSeriesException btse) {
						//TODO: do something better
						throw new IllegalStateException("Unable to obtain fte requirements series from model.", btse);
					}
				}
			});
		}
		
		return scalableData;
	}
	@Override
	protected String getBundleName() {
		return "com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle";
	}
	
	private void addScaleButton() throws BbmTimeSeriesException {
		// The second argument picks the initial state of the command from the scale action; a
		// disabled action (always so for a read-only model) passes 2, an enabled one 1.
		m_contentPage.addToolbarCommand(
				getScaleAction(), getScaleAction().isEnabled() ? 1 : 2);
	}

	private void addSaveButton() {
		final Action saveAction = m_applet.getSaveAction();
		// Save starts enabled (1) only when the model is already dirty, and disabled (2)
		// otherwise, the same convention as the scale command.
		saveButton = m_contentPage.addToolbarCommand(
				saveAction, m_model.isDirty() ? 1 : 2);
	}
	
	private void addRestoreButton() {
		final Action restoreAction = getRestoreAction();
		// The restore command starts disabled for a read-only model or when getRestoreAction has
		// just disabled it because the model has no manual modifications.
		m_contentPage.addToolbarCommand(
				restoreAction, 
				m_model.isReadOnly() || !restoreAction.isEnabled() ? 2 : 1);
	}
	
	public Action getRestoreAction() {
		// Created once, but every call re-syncs the enabled state with the model's
		// manual-modification flag.
		if (restoreAction == null) {
			restoreAction = new AbstractAction(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle", "RESTORE")) {		//TODO: change resource key name
				@Override
				public void actionPerformed(ActionEvent e) {
					// The steps run in this order: recompute the requirements, rebuild the view,
					// enable save because the model has changed, then disable this action until
					// the applet re-enables it on a dirty-state change.
					restoreFteRequirements();
					addDataView(m_model);
					saveButton.setEnabled(true);
					setEnabled(false);
				}
			};
			
			m_applet.setRestoreAction(restoreAction);			//to trigger updates to this action when model is dirtied
		}
		restoreAction.setEnabled(m_model.isManuallyModified());
		return restoreAction;
	}

	@Override
	protected void setupTopToolbarCustomItems(final FormGroupFE titleContents) {
		editFteRequirementsButton = FormElementFactory.createToggleButton(
				m_localizer.i18n(m_bundle, "ENABLE_EDITING_OF_FTE_REQUIREMENTS"), null, true);		//TODO: maybe call this disable editing only

		editFteRequirementsButton.setAction(new EditFteRequirementsAction());
		
		titleContents.addElement(editFteRequirementsButton, null);
	}
	
	@Override
	protected int getTopToolbarCustomItemCount() {
		return 1;		//we have one button to enable/disable fte requirements
	}
	
	private void restoreFteRequirements() {
		try {
			// The page stays locked, with a progress message, while the model recalculates. The
			// finally block unlocks it and clears the message even if the restore throws.
			m_formManager.setPageMessage(m_localizer.i18n(m_bundle, "RECALCULATING_FTE_REQUIREMENTS"));
			m_formManager.lockPage(true);

			m_model.restoreFteRequirements();
		}
		finally {
			m_formManager.lockPage(false);
			m_formManager.setPageMessage("");
		}
	}

	private ScaleAction getScaleAction() throws BbmTimeSeriesException {
		if (scaleAction == null) {
			// Takes its entries from getScalableData, so the panel and the action share the same
			// ScalableData list.
			scaleAction = new ScaleAction(m_formManager, this, m_model, getScalableData());
		}
		
		return scaleAction;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		scaleAction.dispose();
	}
	
	@Override
	protected List<TimeInterval> getAllowedTimeIntervalsForDataTransfer() {
		// The intervals come in the order 15 minutes, 30 minutes, one hour; the 30-minute interval
		// is built directly from TimeUnits.Minute, while the other two come from the factory's
		// getters.
		final List<TimeInterval> allowedExportIntervals = new ArrayList<TimeInterval>();
		
		allowedExportIntervals.add(m_model.getTimeIntervalFactory().getFifteenMinutes());
		allowedExportIntervals.add(m_model.getTimeIntervalFactory().createTimeInterval(TimeUnits.Minute, 30));
		allowedExportIntervals.add(m_model.getTimeIntervalFactory().getOneHour());
		
		return allowedExportIntervals;
	}

	@Override
	protected List<TransferableData> getTransferableData() {
		Localizer localizer = m_formManager.getLocalizer();
		ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.fterequirements.l10n.FteRequirementsBundle");
		// Unlike getScalableData, this builds a fresh list on every call. Its single entry reads
		// the FTE series from the model when asked.
		List<TransferableData> importableData = new ArrayList<TransferableData>();
		
		importableData.add(new TransferableData(null, localizer.i18n(bundle, "FTE_REQUIREMENTS"), null, 2) {		//$NON-NLS-1$
			@Override
			public TraceCubeTimeSeries getDataSeries() {
				try {
					return (TraceCubeTimeSeries) ( m_model).getFteRequirementsTimeSeries();
				}
				catch (BbmTimeSeriesException btse) {
					//TODO: do something better
					throw new IllegalStateException("Unable to obtain fte requirements from the model.", btse);
				}
			}
		});
		
		return importableData;
	}
	
	/**
	 * The queue name column is not written to the export file.
	 */
	@Override
	protected boolean isQueueNameColumnUsedInExportFile() {
		return false;
	}
	
	/**
	 * The time interval (AS_AT) column is not written to the export file.
	 */
	@Override
	protected boolean isTimeIntervalColumnUsedInExportFile() {
		return false;
	}

	/**
	 * Action behind the title-bar toggle. Its constructor picks the tooltip and icon from whether
	 * the scheduling period allows FTE editing, and disables the action when editing isn't
	 * permitted.
	 */
	private class EditFteRequirementsAction extends AbstractAction {
		public EditFteRequirementsAction() {
			if (m_model.getSchedulingPeriod().isEditingOfFteRequirementsAllowed()) {
				putValue(SHORT_DESCRIPTION, m_localizer.i18n(m_bundle, "DISABLE_EDITING_OF_FTE_REQUIREMENTS"));
				putValue(SMALL_ICON, TURN_OFF_FTE_EDITING_ICON);
			}
			else {
				putValue(SHORT_DESCRIPTION, m_localizer.i18n(m_bundle, "ENABLE_EDITING_OF_FTE_REQUIREMENTS"));
				putValue(SMALL_ICON, TURN_ON_FTE_EDITING_ICON);
			}
			
			// The action is disabled when a skill-based period rules out editing, when the
			// selection contains project media, or when the user lacks the modify privilege for
			// the campaign's scope.
			if (checkIsNotEditableForSkilledSP() || m_model.isProjectMediaContainedInSelection() || !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYSERVICEGOALS_ID, new ScopeID(m_model.getCampaign().getID(), (short) 3))) {
				setEnabled(false);
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			toggleEnablingOfFteRequirements();
		}
	
		/**
		 * Check if editing of FTE requirements is not allowed.
		 * 
		 * In skill based scheduling periods editing is only allowed for a single queue with immediate media in the selection.
		 */
		private boolean checkIsNotEditableForSkilledSP() {
			// Example: a skill-based period with two queues, or with one queue but no immediate
			// media, gives true; a period that isn't skill-based always gives false.
			return m_model.getSchedulingPeriod().getSkillBased() && (!m_model.hasOnlyOneQueue() || !m_model.isImmediateMediaContainedInSelection());
		}

		private void toggleEnablingOfFteRequirements() {
			if (m_model.isReadOnly()) {		//edit is allowed, so enable it
				m_model.setReadOnly(false);
			}
			else if (!m_model.getSchedulingPeriod().isManualFteRequirementsMode()) {
				m_model.setReadOnly(true);
			}
			else if (m_formManager.askQuestion(m_localizer.i18n(m_bundle, "DISABLE_EDITING_OF_FTE_CLEAR_MANUAL_EDITS_QUESTION")) == 0) {		//$NON-NLS-1$
				restoreFteRequirements();
				loadView(m_model);
				revalidate();
				
				m_model.setReadOnly(true);
			}
			
			// Every branch ends by rebuilding the view, so the data view reflects the new
			// read-only state.
			loadView(m_model);
			revalidate();
		}
	}
}
