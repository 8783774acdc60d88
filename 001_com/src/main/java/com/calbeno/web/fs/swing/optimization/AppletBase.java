/*
 * Base for an applet that shows one optimization panel for the queue selection passed in by the
 * hosting page, and that tracks unsaved changes to the models behind that panel. init registers
 * shared services (job runner, model service facade, user context) in the service locator and
 * hooks job listeners that turn job events into page or error messages. It then reads the page's
 * selected IDs and loads the matching panel. A selection string becomes currentQueueSelection, and
 * moving to a different scheduling period first saves pending models and clears the model cache.
 * Dirty-state callbacks keep the save and revert actions and the page's dirty flag in step, while
 * subclasses supply the selection type, panel, permission check and save dialog texts.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.ExportJob;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.ImportJob;
import com.calbeno.web.fs.swing.optimization.jobrunner.IListenToJobEvents;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobCompleteEvent;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobErrorEvent;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobProgressEvent;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;
import com.calbeno.web.fs.swing.optimization.jobrunner.JobStartedEvent;

import java.awt.event.ActionEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The applet itself listens to data-load jobs, dirty-state changes and model service events; the
 * other three job types get their own inner handlers, registered in init.
 */
public abstract class AppletBase extends BPSIApplet 
	implements IListenToJobEvents<QueueModelDataLoadJob>, IListenToDirtyState, IListenToModelService
{
	/**
	 * The panel currently in the content pane; it is replaced only through switchPanel, which
	 * disposes the old one.
	 */
	protected IOptimizationAppletPanel appletPanel;
	/**
	 * Null when the page has no selection; the panel loading, save and revert steps all read it.
	 */
	protected Selection currentQueueSelection;
	
	/**
	 * Set from the ViewType applet parameter in additionalSetup.
	 */
	protected String viewType = null;
	private Action saveAction;
	private Action revertAction;
	/**
	 * Taken once from the form manager in init, after super.init has run.
	 */
	private TimeZone userTimeZone;

	/**
	 * Last dirty flag passed on to the actions and the page; dirtyStateChanged acts only when a
	 * new value differs from it.
	 */
	private boolean dirtyState = false;

	/**
	 * Number of decimal places the localizer uses for the percent complete in progress messages.
	 */
	private static final int DECIMAL_PLACES = 2;

	@Override
	public void init()
	{
		// Captured before super.init so the manager that was in place beforehand can be put back
		// if init replaced it.
		FocusManager savedManager = FocusManager.getCurrentManager();
		
		super.init();
		fixJFreeChartClassLoader();
		
		userTimeZone = formManager.getTimeZone();
		
		if (savedManager != FocusManager.getCurrentManager())
		{
			//Restore the focus manager that was replaced during super.init()
			try
			{
				FocusManager.setCurrentManager(savedManager);
			}
			catch(SecurityException se)
			{
				// A failed restore is only logged, and init carries on with whatever manager is
				// current.
				serverRequest.logError("Unable to restore default focus manager", se);
			}
		}
		
		// The locator lookups below depend on these services being registered first.
		addServices();
		UserContext userContext = (UserContext)ServiceLocator.getInstance().get("UserContext");
		if (userContext != null)
		{
			// Initial visibility flags shared through the user context: the summary table is shown
			// and the data table hidden.
			userContext.setValue("SummaryTableVisible", true);
			userContext.setValue("DataTableVisible", false);
		}
		
		QueueModelSaveNotificationHandler queueModelSaveNotifHandler = new QueueModelSaveNotificationHandler();
		ModelSaveNotificationHandler modelSaveNotifHandler = new ModelSaveNotificationHandler();
		ExportNotificationHandler exportNotifHandler = new ExportNotificationHandler();
		ImportNotificationHandler importNotificationHandler = new ImportNotificationHandler();
		// Listeners are registered only if a job runner is found; each job class gets its own
		// listener, and this applet handles data-load jobs.
		JobRunner runner = (JobRunner)ServiceLocator.getInstance().get("JobRunner");
		if (runner != null)
		{
			runner.registerListener(QueueModelDataLoadJob.class, this);
			
			runner.registerListener(QueueModelSaveJob.class, queueModelSaveNotifHandler);
			runner.registerListener(ModelSaveJob.class, modelSaveNotifHandler);
			runner.registerListener(ExportJob.class, exportNotifHandler);
			runner.registerListener(ImportJob.class, importNotificationHandler);
		}
		
		// Asks the hosting page's script for the selected IDs, then loads the panel for them
		// through setSelectedIDs.
		String selectedIDs = (String)evalJSExp("pageMediator.getSelectedID()");
		
		setSelectedIDs(selectedIDs);
	}
	
	/**
	 * Reads the view type and clears the current focus manager; a SecurityException from that is
	 * ignored so that setup continues.
	 */
	protected void additionalSetup(){
		
		viewType = getParameter("ViewType");
		
		try
		{
			FocusManager.setCurrentManager(null);
		}
		catch (SecurityException ex)
		{
			//Eat the exception. Don't want the Applet to die just because of a security exception
		}
	}

	/**
	 * Only the data-load listener registered for this applet is removed here before the base class
	 * tears down.
	 */
	@Override
	public void destroy()
	{
		JobRunner runner = (JobRunner)ServiceLocator.getInstance().get("JobRunner");
		if (runner != null)
		{
			runner.unregisterListener(QueueModelDataLoadJob.class, this);
		}
		
		super.destroy();
	}
	
	public Selection getSelection()
	{
		return currentQueueSelection;
	}
	
	public TimeZone getUserTimeZone()
	{
		return userTimeZone;
	}
	
	/**
	 * Creates a new job runner, model service facade and user context and stores them in the
	 * locator under fixed keys. The applet subscribes to the facade's dirty-state and model
	 * service events, which drive dirtyStateChanged and currentModelReverted.
	 */
	protected void addServices()
	{
		ServiceLocator.getInstance().put("JobRunner", new JobRunner());

		ModelServiceFacade modelService = new ModelServiceFacade();
		ServiceLocator.getInstance().put("ModelService", modelService);
		modelService.addDirtyStateListener( this );
		modelService.addModelServiceListener(this);

		ServiceLocator.getInstance().put("UserContext", new UserContext());
	}
	
	/**
	 * Builds the first panel; initialized is set only if that succeeds, and any exception is
	 * logged rather than thrown.
	 */
	@Override
	protected void createUIControls()
	{
		try
		{
			loadAppletPanelPerSelection();
			
			initialized = true;
		}
		catch (Exception ex)
		{
			serverRequest.logError("Failed creating Forecasting UI.", ex);
		}
	}

	/**
	 * Updates currentQueueSelection from an ID string, and an empty or null string clears it. If
	 * the old selection had a scheduling period ID and the new one differs, pending changes are
	 * saved and the model cache is cleared before the new selection is stored. For example, moving
	 * from period A to period B saves A's dirty models first, while moving between queues inside A
	 * does neither.
	 */
	protected void onBeforeSelectionChange(String ids)
	{
		if (!StringUtil.isEmpty(ids))
		{
			// The ID string is parsed into queue selections, and the subclass then decides the
			// selection type.
			List<SPQueueSelection> navigationSelection = SPQueueSelection.parseFromIDString(ids);
			
			Selection selection = new Selection(navigationSelection, createSelectionType(navigationSelection));
			
			if (selection == null || (currentQueueSelection != null && currentQueueSelection.getSPId() != null
					&& !currentQueueSelection.getSPId().equals(selection.getSPId())))
			{
				// The save runs before the cache is cleared so the old period's dirty models are
				// still available to save.
				save(SaveActionType.newSchedulingPeriodSelected);
				
				//Clear the model service cache
				ModelServiceFacade modelService = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");
				if (modelService != null)
				{
					modelService.clearAllCache();
				}
			}
			
			currentQueueSelection = selection;
		}
		else
		{
			currentQueueSelection = null;
		}
	}
	
	/**
	 * Does nothing unless the facade reports unsaved changes. It gathers the models to save for
	 * the selected model's scheduling period. A save button press with exactly one such model
	 * saves it directly, with start and complete page messages; every other case shows the modal
	 * save dialog. For example, two dirty models, or a period switch with one, both go to the
	 * dialog.
	 */
	protected void save(SaveActionType type)
	{
		ModelServiceFacade serviceFacade = getModelServiceFacade();
		if (serviceFacade.isDirty())
		{
			OptimizationModel<?> selectedModel = null;
			if (currentQueueSelection != null)
			{
				selectedModel = (OptimizationModel<?>) serviceFacade.getModel(currentQueueSelection);
			}
			
			// The models are copied into a new list before being handed to the save path or the
			// dialog.
			List<OptimizationModel<?>> modelsToSave = new LinkedList<OptimizationModel<?>>(serviceFacade.getModelsToSave(selectedModel.getSchedulingPeriod()));
			
			if (!modelsToSave.isEmpty())
			{
				if (type.equals(SaveActionType.saveButtonPressed) && modelsToSave.size() == 1)
				{
					try
					{
						// The one model counted as needing a save is saved in place, whether or
						// not it is the selected model.
						OptimizationModel<?> modelToSave = modelsToSave.get(0);
						if (modelToSave.isDirty())
						{
							formManager.setPageMessage(getLocalizedMessage("QUEUE_DATA_SAVE_STARTED"));
							modelToSave.save();
							formManager.setPageMessage(getLocalizedMessage("QUEUE_DATA_SAVE_COMPLETE"));
						}
					}
					catch (BbmException | RuntimeException e1)
					{
						// A failed direct save is printed to the console and reported with a
						// general error message.
						formManager.printStackTraceToConsole(e1);
						formManager.showError(getLocalizedMessage("AN_ERROR_OCCURED"));
					}
				}
				else
				{
					SaveModelsDialog dialog = new SaveModelsDialog(formManager, selectedModel, modelsToSave, getSaveModelDialogTextProvider());
					// The dialog is modal, so setVisible blocks until it closes and the dirty
					// check below sees the result.
					dialog.setModal(true);
					dialog.setVisible(true);
				}
			}
			
			// The page flag is only cleared here, once nothing is left dirty; setting it is left
			// to dirtyStateChanged.
			if (!serviceFacade.isDirty())
			{
				formManager.getApplet().setHTMLPageDirty( false );
			}
		}
	}
	
    /**
     * Every message looked up this way comes from the one optimization bundle.
     */
    private String getLocalizedMessage(String bundleKey)
	{
		return formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", bundleKey);
	}

	/**
	 * Empty by default; subclasses may override it.
	 */
	protected void export()
	{
	}
	
	/**
	 * Subclass hook that turns the parsed queue selections into the selection type stored
	 * alongside them.
	 */
	protected abstract SelectionType createSelectionType(List<SPQueueSelection> navigationSelection);

	/**
	 * Runs the selection load inside doPrivileged so the work uses the applet code's own
	 * permissions, not those of the calling stack, such as page script.
	 */
	public void setSelectedIDs(String ids)
	{
		AccessController.doPrivileged(new LoadSelectionPrivilegedAction(this, new AppletPanelPerSelectionLoader(this), ids));
	}
	
	/**
	 * Does nothing while the form manager is not set.
	 */
	public void clearPageMessage()
	{
		if (formManager != null)
		{
			formManager.setPageMessage("");
		}
	}
	
	/**
	 * Only a toggle state of 0 counts as full screen and reloads the panel, and only once a panel
	 * exists; the reload is queued on the Swing event thread.
	 */
	public void setToggleState(final int toggleState)
	{
		if (appletPanel != null)
		{
			final boolean isFullScreen = toggleState == 0;

			AccessController.doPrivileged(new PrivilegedAction<Object>()
			{
				public Object run()
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							if (isFullScreen)
							{
								loadAppletPanelPerSelection();
							}
						}
					});
					
					return null;
				}
			});
		}
	}
	
	/**
	 * The base look and feel is set first and then replaced by BPLookAndFeel; a failure in either
	 * step is only logged.
	 */
	@Override
	public void setLookAndFeel()
	{
		try
		{
			super.setLookAndFeel();
			UIManager.setLookAndFeel(new BPLookAndFeel());
		}
		catch (Exception ex)
		{
			serverRequest.logError("Failed loading Default Look and Feel.", ex);
		}
	}
	
	/**
	 * Created lazily on first request and enabled according to the facade's current dirty state.
	 * After a save, it re-reads that flag so the button stays enabled if changes are still
	 * unsaved.
	 */
	public Action getSaveAction()
	{
		if (saveAction == null)
		{
			saveAction = new AbstractAction(getLocalizedMessage("SAVE"))
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					AppletBase.this.save(SaveActionType.saveButtonPressed);

					ModelServiceFacade modelService = getModelServiceFacade();
					setEnabled(modelService.isDirty());
				}
			};
			ModelServiceFacade modelService = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");
			saveAction.setEnabled(modelService.isDirty());
		}
		return saveAction;
	}
	
	/**
	 * Lazy like the save action, but its initial enabled state follows the active service for the
	 * current selection's media type, not the whole facade. It requires a current selection, both
	 * when first requested and when pressed.
	 */
	public Action getRevertAction()
	{
		if (revertAction == null)
		{
			revertAction = new AbstractAction(getLocalizedMessage("REVERT"))
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ModelServiceFacade modelService = (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");

					IModelService activeService = modelService.getActiveService(MediaType.get(currentQueueSelection.getMediaId()));
					
					activeService.revertCurrentModel( true );
				}
			};
			
			ModelServiceFacade modelService = getModelServiceFacade();
			IModelService activeService = modelService.getActiveService(MediaType.get(currentQueueSelection.getMediaId()));
			revertAction.setEnabled( activeService.isDirty() );
		}
		return revertAction;
	}
	
	private ModelServiceFacade getModelServiceFacade()
	{
		return (ModelServiceFacade) ServiceLocator.getInstance().get("ModelService");
	}
	
	/**
	 * Subclass hook that builds the panel for a validated selection and its media type.
	 */
	protected abstract IOptimizationAppletPanel createAppletPanel(MediaType mediaType, Selection selection);
	
	/**
	 * Chooses the panel to show. A message panel is used if nothing is selected, if the user lacks
	 * view rights, or if the server rejects the selection; otherwise the subclass builds the panel
	 * for the selection's media type.
	 */
	protected void loadAppletPanelPerSelection()
	{
		IOptimizationAppletPanel panel;
		
		if (currentQueueSelection == null)
		{
			panel = new MessageAppletPanel(formManager, getNoSelectionMessage());
		}
		else if (!userHasViewPermissions())
		{
			panel = new MessageAppletPanel(formManager, getNoViewPermissionsMessage());
		}
		else
		{
			OptimizationServerProxy proxy = new OptimizationServerProxy(formManager, getRequestHandler());

			// The selection is checked against the server on every load.
			if (!proxy.isSelectionValid(
					currentQueueSelection.getCampaignId(),
					currentQueueSelection.getSPId(),
					currentQueueSelection.getMediaId(),
					currentQueueSelection.getQueueIds()))
		    {
				// Switches to the message panel directly and returns, so no subclass panel is
				// built.
				switchPanel(new MessageAppletPanel(formManager, getNoSelectionMessage()));
				return;
		    }
			
			MediaType mediaType = currentQueueSelection != null ? proxy.getMediaType(currentQueueSelection.getMediaId()) : MediaType.UNKNOWN;
			panel=createAppletPanel(mediaType, currentQueueSelection);
		}
		
		switchPanel( panel );
	}
	
	/**
	 * Replaces the current panel while keeping the user's place: the old panel's bookmark is taken
	 * before disposal and applied to the new panel. The new panel is added before the old one is
	 * removed and disposed, and then the layout is revalidated and the applet repainted.
	 */
	private void switchPanel(IOptimizationAppletPanel newPanel)
	{
		HierarchicalTimeIntervalNavigationModel.Bookmark bookmark = null;
		if (appletPanel != null)
		{
			bookmark = appletPanel.getBookmark();
		}
		
		// Panels must be JPanel subclasses; the casts throw ClassCastException otherwise.
		getContentPane().add( (JPanel) newPanel );
		
		if (appletPanel != null)
		{
			getContentPane().remove((JPanel)appletPanel);
			appletPanel.dispose();
		}
		
		appletPanel = newPanel;
		
		// On the first switch there is no old panel, so no bookmark is carried over.
		if (bookmark != null)
		{
			appletPanel.setBookmark(bookmark);
		}
		
		((JPanel)appletPanel).revalidate();
		
		getContentPane().invalidate();
		
		repaint();
	}
	
	/**
	 * Data-load job events appear as page messages; errors produce nothing here.
	 */
	public void jobCompleted(JobCompleteEvent<QueueModelDataLoadJob> evt)
	{
		ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
		
		String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_LOAD_COMPLETE");
		
		formManager.setPageMessage(message);
	}

	/**
	 * Writes a marker to standard output and asks the browser window to print.
	 */
	public void print()
	{
		System.out.println("\n\n**** PRINTING ****\n");
		evalJSExp("window.print()");
	}
	
	public void jobErrored(JobErrorEvent<QueueModelDataLoadJob> evt)
	{
	}
	
	/**
	 * Fills LOADING_QUEUE_DATA with the rendered current queue model and the percent complete,
	 * formatted to DECIMAL_PLACES.
	 */
	public void jobProgressed(JobProgressEvent<QueueModelDataLoadJob> evt)
	{
		QueueModelDataLoadJob job = evt.getJob();
		
		SingleQueueModel queueModel = job.getCurrentQueueModel();
		
		ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
		
		QueueModelSimpleTextRenderer r = new QueueModelSimpleTextRenderer(formManager);
		String progressMessage = formManager.getLocalizer().i18n(bundle, "LOADING_QUEUE_DATA", r.render(queueModel), formManager.getLocalizer().formatNumber(evt.getPercentComplete(), DECIMAL_PLACES));
		
		formManager.setPageMessage(progressMessage);
	}

	public void jobStarted(JobStartedEvent<QueueModelDataLoadJob> evt)
	{
		ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
        
		String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_LOAD_STARTED");
		
		formManager.setPageMessage(message);
	}

	
	/**
	 * Turns queue save job events into page messages, and errors into a general error shown
	 * through the form manager.
	 */
	private class QueueModelSaveNotificationHandler implements IListenToJobEvents<QueueModelSaveJob>
	{
		public void jobCompleted( JobCompleteEvent<QueueModelSaveJob> evt )
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_SAVE_COMPLETE");
			
			formManager.setPageMessage(message);
		}

		public void jobErrored( JobErrorEvent<QueueModelSaveJob> evt )
		{
		
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "AN_ERROR_OCCURED");
			
			formManager.showError(message);
		}

		public void jobProgressed( JobProgressEvent<QueueModelSaveJob> evt )
		{
			QueueModelSaveJob job = evt.getJob();
			
			IQueueModel queueModel = job.getCurrentQueueModel();
			
			// Progress may arrive without a current queue model, and such events show nothing.
			if (queueModel != null)
			{
				ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
				
				QueueModelSimpleTextRenderer r = new QueueModelSimpleTextRenderer(formManager);
				
				String progressMessage = formManager.getLocalizer().i18n(bundle, "SAVING_QUEUE_DATA", r.render(queueModel), formManager.getLocalizer().formatNumber(evt.getPercentComplete(), DECIMAL_PLACES));
				
				formManager.setPageMessage(progressMessage);
			}
		}

		public void jobStarted( JobStartedEvent<QueueModelSaveJob> evt )
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_SAVE_STARTED");
			
			formManager.setPageMessage(message);
		}
	}
	
	/**
	 * Shows the same messages as the queue save handler, but takes the queue text from the model's
	 * selection text.
	 */
	private class ModelSaveNotificationHandler implements IListenToJobEvents<ModelSaveJob>
	{
		public void jobCompleted( JobCompleteEvent<ModelSaveJob> evt )
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_SAVE_COMPLETE");
			
			formManager.setPageMessage(message);
		}

		public void jobErrored( JobErrorEvent<ModelSaveJob> evt )
		{
		
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "AN_ERROR_OCCURED");
			
			formManager.showError(message);
		}

		public void jobProgressed( JobProgressEvent<ModelSaveJob> evt )
		{
			ModelSaveJob job = evt.getJob();
			
			OptimizationModel<?> model = job.getCurrentModel();
			
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
				
			String queue = model.getSelectionText(new QueueModelSimpleTextRenderer(formManager));
				
			String progressMessage = formManager.getLocalizer().i18n(bundle, "SAVING_QUEUE_DATA", queue, formManager.getLocalizer().formatNumber(evt.getPercentComplete(), DECIMAL_PLACES));
			
			formManager.setPageMessage(progressMessage);
			
			try
			{
				// Pauses the thread delivering the event for 50 ms after each progress message; an
				// interrupt is only printed.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		public void jobStarted( JobStartedEvent<ModelSaveJob> evt )
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "QUEUE_DATA_SAVE_STARTED");
			
			formManager.setPageMessage(message);
		}
	}
	
	/**
	 * Export progress shows only the percent, with no queue text.
	 */
	private class ExportNotificationHandler implements IListenToJobEvents<ExportJob>
	{
		public void jobCompleted(JobCompleteEvent<ExportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "EXPORT_COMPLETED_PROGRESS_MESSAGE");
			
			formManager.setPageMessage(message);
		}

		public void jobErrored(JobErrorEvent<ExportJob> evt)
		{
			formManager.showError(getLocalizedMessage("AN_ERROR_OCCURED"));
		}

		public void jobProgressed(JobProgressEvent<ExportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String progressMessage = formManager.getLocalizer().i18n(bundle, "EXPORT_IN_PROGRESS_MESSAGE", formManager.getLocalizer().formatNumber(evt.getPercentComplete(), DECIMAL_PLACES));
			
			formManager.setPageMessage(progressMessage);
		}

		public void jobStarted(JobStartedEvent<ExportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "EXPORT_STARTED_PROGRESS_MESSAGE");
			
			formManager.setPageMessage(message);
		}
	}
	
	/**
	 * Import errors produce no message.
	 */
	private class ImportNotificationHandler implements IListenToJobEvents<ImportJob>
	{
		public void jobCompleted(JobCompleteEvent<ImportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "IMPORT_COMPLETED_MESSAGE");
			
			formManager.setPageMessage(message);
		}

		public void jobErrored(JobErrorEvent<ImportJob> evt)
		{
		}

		public void jobProgressed(JobProgressEvent<ImportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String progressMessage = formManager.getLocalizer().i18n(bundle, "IMPORT_IN_PROGRESS_MESSAGE", formManager.getLocalizer().formatNumber(evt.getPercentComplete(), DECIMAL_PLACES));
			
			formManager.setPageMessage(progressMessage);
		}

		public void jobStarted(JobStartedEvent<ImportJob> evt)
		{
			ResourceBundle bundle = formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle");
			
			String message = formManager.getLocalizer().i18n(bundle, "IMPORT_STARTED_PROGRESS_MESSAGE");
			
			formManager.setPageMessage(message);
		}
	}

	/**
	 * Acts only on real changes: it updates whichever actions exist and the page's dirty flag, so
	 * repeated notifications with the same value are ignored. Both actions receive the same
	 * facade-wide flag here.
	 */
	public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty)
	{
		if (dirtyState != isDirty)
		{
			dirtyState = isDirty;
			if (saveAction != null)
			{
				saveAction.setEnabled(isDirty);
			}
			if (revertAction != null)
			{
				revertAction.setEnabled(isDirty);
			}
			setHTMLPageDirty(isDirty);
		}
	}
	
	/**
	 * Reloads the panel on the event thread while a reverting message is shown; the finally clears
	 * the message even if the reload throws.
	 */
	public void currentModelReverted(CurrentModelRevertedEvent evt)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				formManager.setPageMessage(getLocalizedMessage("REVERTING_MESSAGE"));
		        
				try
				{
					loadAppletPanelPerSelection();
				}
				finally
				{
					formManager.setPageMessage("");
				}
			}
		});
	}
	
	/**
	 * Subclass check that decides whether the selection's panel or the no-permission message is
	 * shown.
	 */
	protected abstract boolean userHasViewPermissions();
	
	protected abstract String getNoViewPermissionsMessage();
	
	protected String getNoSelectionMessage()
	{
		return formManager.getLocalizer().i18n(
					formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle"),
					"NO_QUEUE_SELECTION_MESSAGE");
	}
	
	/**
	 * Subclass hook supplying the texts for the save models dialog.
	 */
	protected abstract ISaveModelDialogTextProvider getSaveModelDialogTextProvider();
	
	/**
	 * Tells save whether the direct single-model path is allowed: only a button press can take it,
	 * and a period switch always goes to the dialog.
	 */
	protected enum SaveActionType
	{
		saveButtonPressed,
		newSchedulingPeriodSelected
	}
	
}
