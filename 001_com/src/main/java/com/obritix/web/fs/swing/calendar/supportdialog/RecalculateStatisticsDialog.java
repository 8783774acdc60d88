/*
 * Recalculates statistics for the cache's scheduling period in the background while this dialog
 * shows an indeterminate progress bar. show() starts a SwingWorker whose construct() clears the
 * "R" progress state and asks the cache for a recalc. It then polls that state once a second until
 * the user cancels, the dialog is hidden, no state comes back, or progress reaches 100. Warnings
 * found while polling are shown in a SchedulingWarningDialog and then deleted. finished() closes
 * the dialog when the worker returns.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.schedule.SchedulingWarningDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.JProgressBar;

public class RecalculateStatisticsDialog extends BaseDialog {

	private CalendarViewCache			m_cache;

	private FormGroup				m_formGroup	= null;
	protected static final String	START		= "Start";

	private JProgressBar			progressBar	= null;
	private static RecalculateStatisticsDialog	m_dialog	= null;
	private boolean  m_isSubCampaignRecalc = false;
	public RecalculateStatisticsDialog(FormManager formManager, CalendarViewCache cache, boolean isSubCampaignRecalc) {
		super(formManager);
		m_cache = cache;
		m_isSubCampaignRecalc = isSubCampaignRecalc;
		setStartupSize(new Dimension(300, 300));
	}

	/**
	 * Stores the new dialog in the static m_dialog, which the worker hides when it finishes, and
	 * makes it visible, which starts the recalc through show().
	 */
	public static RecalculateStatisticsDialog startRecalc(FormManager formManager, CalendarViewCache cache, boolean isSubCampaignRecalc) {
		m_dialog = new RecalculateStatisticsDialog(formManager, cache, isSubCampaignRecalc);
		m_dialog.setVisible(true);
		return m_dialog;
	}

	protected void setTitle(PageComponent page) {
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_TOOLBAR_TOOLTIP_RECALC"));
	}

	protected void resetValues() {
		// no values; leave blank
	}

	/**
	 * Initialize the components contained in the page
	 * 
	 * @param fieldModel
	 *            data provider for components
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel) {
		m_formGroup = new FormGroup( m_formManager, fieldModel, 0, 2, false);

		m_formGroup.addMutableLabel("text", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_RECALC_PROGRESS_WARNING_LABEL"), null, null);

		// In indeterminate mode the 0 to 30 range is not shown as progress, and painting an empty
		// string keeps percentage text off the bar.
		progressBar = new JProgressBar(0, 30);
		progressBar.setIndeterminate(true);

		progressBar.setStringPainted(true);
		progressBar.setString("");

		m_formGroup.add(progressBar);
	}

	/**
	 * This dialog has no toolbar commands.
	 */
	protected void initToolbar(PageComponent page) { 
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Both "cancel" and "0" go to doCancelButton(). The worker checks m_wasCanceled on each
		// pass.
		if ( command.equals("cancel") || command.equals( "0")) { 
			doCancelButton();
		}
		else
			super.actionPerformed(e);
	}

	protected void start() {
		// Reset before the worker starts, so a cancel left over from an earlier run does not end
		// this one at once.
		m_wasCanceled = false;
		SwingWorker worker = new SwingWorker() {
			public Object construct() {

				// clear the state first; then request a recalc;
				// then poll the progress state until it is done;
				// then clear it again when done

				m_cache.bkClearScheduleProgressState("R", m_cache.getSchedulingPeriod().getID());

				// If the cache refuses the recalc, construct() returns null without polling and
				// leaves closing the dialog to finished().
				boolean isSuccess = m_cache.requestRecalc();
				if (!isSuccess)
					return null;

				boolean isDone = false;

				while (!isDone) {
					SchedulingState state = m_cache.bkGetScheduleProgressState("R", m_cache.getSchedulingPeriod().getID());
					int progress = 0;
					if(state != null) {
						progress = state.getOverallStatus();
					}
					
					// Example: a state with overall status 40 keeps polling. A status of 100, a
					// null state, a cancel or a hidden dialog each hide m_dialog, clear the "R"
					// state and end the loop.
					if (m_wasCanceled || !RecalculateStatisticsDialog.this.isVisible() || (state == null) || progress == 100 ) {
						m_dialog.setVisible(false);
						m_cache.bkClearScheduleProgressState("R", m_cache.getSchedulingPeriod().getID());
						isDone = true;
					} else {
						if (state.hasWarning()) {
							final Collection warnings = state.getWarnings();

							if (warnings != null && !warnings.isEmpty()) {
								// display warnings in dialog; wait until complete
								// The dialog is shown on the event thread and the worker waits while it
								// is open, so polling pauses until the user answers.
								final SchedulingWarningDialog[] shown = new SchedulingWarningDialog[1];
								try {
									javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
										public void run() {
											shown[0] = new SchedulingWarningDialog(m_cache, m_formManager, warnings, false);
											shown[0].setVisible(true);
										}
									});
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
								// shown[0] is filled on the event thread inside invokeAndWait, so
								// it is set by the time the worker reads it here. Any exception
								// from that call is rethrown unchecked and ends the worker.
								SchedulingWarningDialog dialog = shown[0];

								// clean up the displayed warnings
								m_cache.bkDeleteScheduleWarnings(dialog.getWarningIDs());

								// A canceled warning dialog or a fatal error sends a
								// SchedulingRequest with request 1 in mode "R" for the same
								// period, then ends the loop the same way as the normal stop.
								if (dialog.wasCanceled() || dialog.hasFatalError()) {
									SchedulingRequest request = new SchedulingRequest();
									request.setSPSID(m_cache.getSchedulingPeriod().getID());
									request.setRequest(1);
									request.setMode("R");
									m_cache.sendSchedulingRequest(request);
									m_dialog.setVisible(false);
									m_cache.bkClearScheduleProgressState("R", m_cache.getSchedulingPeriod().getID());
									isDone = true;
								}
							}
						}
					}

					// The one-second sleep is skipped after the last pass. Any exception from it,
					// including an interrupt, is swallowed, so the loop simply polls again.
					try {
						if (!isDone) {
							// sleep for one second
							Thread.sleep(1000);
						}
					} catch (Exception e) {
					}
				} // end while not done

				return null;
			}

			// When the thread is done, close the dialog.
			public void finished() {
				closeDialog();
			}
		};
		worker.start();

	}

	/**
	 * start() runs before the inherited show(), so the worker is already running when the dialog
	 * appears.
	 */
	public void show() {
		start();
		super.show();
	}

	protected Component[] getComponentsForPage() {
		return new Component[] { m_formGroup };
	}

	/**
	 * A FormGroupModel creation method that subclasses need to implement.
	 */
	protected FormGroupModel createFormGroupModel() {
		return new BogusFormGroupModel();
	}

	/**
	 * bogus model
	 */
	protected class BogusFormGroupModel extends FormGroupModel {

		public boolean setObject(String name, Object value) {
			return false;
		}

		public Object getObject(String name) {
			return null;
		}
	}

}
