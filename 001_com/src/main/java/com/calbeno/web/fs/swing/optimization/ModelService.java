package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.SingleQueueDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for optimization model services. Responsible for generation and caching of
 * optimization models, distribution of model-related messages to listeners, and association
 * with the model UI form manager.
 */
@SuppressWarnings("unchecked")
public abstract class ModelService<TModel extends com.calbeno.web.fs.swing.optimization.OptimizationModel<? extends IQueueModel>,
											TSingleQueueModel extends SingleQueueModel>
implements IHaveDirtyState, IListenToDirtyState, IModelService
{
	protected final FormManager m_formManager;
	
	/**
	 * The model currently being viewed by the user.
	 */
	protected TModel m_currentModel;
	
	/**
	 * The selection currently being viewed by the user.
	 */
	protected Selection m_currentSelection;
	
	/**
	 * The cached optimization models.
	 */
	protected Map<Serializable, TModel> m_modelCache = new HashMap<Serializable, TModel>();
	
	/**
	 * Objects waiting for events from the model service.
	 */
	private Set<IListenToModelService> m_modelServiceListeners
	= new HashSet<IListenToModelService>();
	
	/**
	 * Objects waiting to receive notifications of state changes from the model service.
	 */
	private Set<IListenToDirtyState> m_dirtyStateListeners
	=new HashSet<IListenToDirtyState>();

	/**
	 * The fully loaded or partially loaded instances of SingleQueueModel, keyed by queue.
	 */
	protected Map<SingleQueueCacheKey, TSingleQueueModel> m_queueModelCache = new HashMap<SingleQueueCacheKey, TSingleQueueModel>();
	
	/**
	 * Constructor.
	 * @param formManager a reference to the form manager that is shared between the
	 * forecast assessment UI and the optimization model UI.
	 */
	public ModelService(FormManager formManager)
	{
		m_formManager = formManager;
	}
	
	/**
	 * Clears the cached optimization models.
	 */
	public void clearCache()
	{
		// The queue model cache is emptied first so that none of its entries outlive the models
		// removed below.
		clearQueueModelCache();
		/* Copy the model cache keys out to a separate collection
		 * to prevent modifying the model cache itself during iteration.
		 */
		Collection<Serializable> cacheKeys
		= new ArrayList<Serializable>(m_modelCache.keySet());
		
		// Each key goes through removeModelFromCache so this service stops listening to the model
		// and dirty state listeners are told if the last dirty model leaves.
		for(Serializable key : cacheKeys)
		{
			removeModelFromCache(key);
		}

		// Every key has been removed already, so this clear leaves an already empty map as it is.
		m_modelCache.clear();
	}
	
	/**
	 * Returns the cached optimization models.
	 * @return an unmodifiable collection of the cached models.
	 */
	public Collection<TModel> getCachedModels()
	{
		return Collections.unmodifiableCollection(m_modelCache.values());
	}
	
	/**
	 * Returns the optimization models needing persistence.
	 * @return a collection of models needing persistence.
	 */
	@Override
	public Collection<TModel> getModelsToSave(SchedulingPeriod sp) {
		/* A multi edit model is not cached, so its pending data has to be distributed separately. */
		if (m_currentModel != null && m_currentModel.getSelectionType() == SelectionType.Multi) {
			// The current multi edit model never goes into m_modelCache, so the loop below would
			// not reach its pending edits.
			m_currentModel.distributeData();
		}
		
		Collection<TModel> models = new ArrayList<TModel>();
		// Every cached model pushes its pending edits down before being judged, so a model is not
		// left out of the result for edits that are still held back.
		for (TModel model : m_modelCache.values()) {
			// ensure that we get all pending edits
			model.distributeData();
			if (isSuitableToSave(model)) {
				models.add(model);
			}
		}

		return models;
	}
	
	protected void clearQueueModelCache() {
		// Only the queue model cache is emptied here; m_modelCache and its listener registrations
		// stay as they are.
		m_queueModelCache.clear();
	}
	
	/**
	 * Controls criteria for saving the model.
	 * @return true if the model may be saved.
	 */
	protected boolean isSuitableToSave(TModel model) {
		// Subclasses override this to keep models out of the save list; isAtLeastOneModelDirty
		// applies the same check, so an excluded model also does not make the service dirty.
		return true;
	}

	/**
	 * Generates a brand new optimization model for the specified single queue of an optimization.
	 * @param mediaId the id of the media representing the queue.
	 * @param campaignId the id of the campaign to which the queue belongs.
	 * @param schedulingPeriodId the id of the scheduling period to which the queue belongs.
	 * @param queueId the id of the queue to be used for generating the model.
	 * @param forecastInstanceId the id of the forecast to which the queue belongs (global id if null).
	 * @return a newly generated optimization model.
	 */
	protected abstract TModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID schedulingPeriodId, ID queueId, ID forecastInstanceId);

	/**
	 * Generates an optimization model for a single queue from an already loaded single queue model.
	 * @param campaign the campaign to which the queue belongs.
	 * @param schedulingPeriod the scheduling period to which the queue belongs.
	 * @param selectedTopLevelMedia the media of the model from which the queue model was taken.
	 * @param existingModel the already loaded single queue model.
	 * @param operatingHours the operating hours of the campaign.
	 * @return a newly generated optimization model.
	 */
	protected abstract TModel createSingleModelFromQueueModel(Campaign campaign,
																SchedulingPeriod schedulingPeriod,
																Media selectedTopLevelMedia,
																TSingleQueueModel existingModel, 
																Collection<CampaignHOO> operatingHours);
	
	/**
	 * Generates a brand new combined model for a combined set of single queues associated with the
	 * specified top level media.
	 * @param mediaId the id of the top level media with which to lookup all associated queues.
	 * @param campaignId the id of the campaign to which the queues belong.
	 * @param schedulingPeriodId the id of the scheduling period to which the queues belong.
	 * @param constituentSingleQueueModels the single queue models that make up this combined queue model.
	 * This collection will be filled with the generated single queue models. It will be used to seed
     * the constituent single queue model caches in performPreemptiveConstituentQueueCaching().
	 * @param forecastInstanceId the id of the forecast instance from which the queues should be selected.
	 * @return a new combined queue model representing the combined set of queues.
	 */
	protected abstract TModel getCombinedBrandNewModel(ID mediaId,
										ID campaignId,
										ID schedulingPeriodId,
										List<TSingleQueueModel> constituentSingleQueueModels,
										ID forecastInstanceId);
	
	/**
	 * Generates a brand new multi edit model for the set of single queues associated with a top
	 * level media and a user-created subset of child queues.
	 * @param mediaId the id of the top level media with which to lookup all associated queues
	 * @param campaignId the id of the campaign to which the queues belong.
	 * @param schedulingPeriodId the id of the scheduling period to which the queues belong.
	 * @param queueIds the subset of child queues for which a multi edit model is to be generated.
	 * @param constituentSingleQueueModels filled with the generated single queue models.
	 * @param forecastInstanceId the id of the forecast to which this group of queues belongs.
	 * @return the generated multi edit model.
	 */
	protected abstract TModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID schedulingPeriodId, List<ID> queueIds, List<TSingleQueueModel> constituentSingleQueueModels, ID forecastInstanceId);

	/**
	 * Adds a listener for model service events to the model service.
	 * @param listener the IListenToModelService to be added to the model service.
	 */
	@Override
	public void addModelServiceListener(IListenToModelService listener)
	{
		// Listeners are added and removed under a lock, but fireCurrentModelRevertedEvent iterates
		// without one.
		synchronized(m_modelServiceListeners)
		{
			m_modelServiceListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for model service events from the model service.
	 * @param listener the IListenToModelService to be removed from
	 * the model service.
	 */
	public void removeModelServiceListener(IListenToModelService listener)
	{
		synchronized(m_modelServiceListeners)
		{
			m_modelServiceListeners.remove(listener);
		}
	}
	
	/**
	 * Adds a listener for dirty state events to the model service.
	 * @param listener the IListenToDirtyState instance to be added to the model service.
	 */
	@Override
	public void addDirtyStateListener(IListenToDirtyState listener)
	{
		synchronized(m_dirtyStateListeners)
		{
			m_dirtyStateListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for dirty state events to the model service.
	 * @param listener the IListenToDirtyState instance to be removed from the model service.
	 */
	@Override
	public void removeDirtyStateListener(IListenToDirtyState listener)
	{
		synchronized(m_dirtyStateListeners)
		{
			m_dirtyStateListeners.remove(listener);
		}
	}
	
	/**
	 * Returns an optimization model for the specified optimization. The model type returned
	 * depends on whether a single, combined or multi-edit model is requested.
	 * @param selection the currently-selected single, combined or multi-edit selection
	 * made by the user.
	 * @return a generated optimization model for the specified selection.
	 */
	@Override
	public TModel getModel(Selection selection) {
		/* Model will always hold the now-active model */
		TModel model = null;
		
		// Pending edits are pushed into the outgoing model before any return, so edits survive
		// both a reselect of the same selection and a switch away from it.
		if (m_currentModel != null) {
			m_currentModel.distributeData();
		}
		
		// Reselecting the current selection returns the live model instead of rebuilding it, which
		// keeps a multi edit model, never cached, alive.
		if (m_currentSelection != null && m_currentModel != null &&
				m_currentSelection.equals(selection)) {
			return m_currentModel;
		}
		
		if (selection.getSelectionType().equals(SelectionType.Single))
		{
			// A single selection reads only its first queue id, so the list must hold at least one
			// entry.
			ID queueId = selection.getQueueIds().get(0);
			model = getModelForSingleSelection(selection.getCampaignId(), selection.getSPId(), selection.getMediaId(), queueId, selection.getForecastInstanceID());
		}
		else if (selection.getSelectionType().equals(SelectionType.Combined)) {
			model = getModelForCombinedSelection(selection.getCampaignId(), selection.getSPId(), selection.getMediaId(), selection.getForecastInstanceID());
		}
		else if (selection.getSelectionType().equals(SelectionType.Multi)) {
			model = getModelForMultipleSelection(selection.getCampaignId(), selection.getSPId(), selection.getMediaId(), selection.getQueueIds(), selection.getForecastInstanceID());
		}

		// A selection type matching none of the branches leaves model null, and null becomes the
		// current model.
		m_currentModel = model;
		m_currentSelection = selection;
		return model;
	}
	
	/**
	 * Removes any unsaved changes made to the model to which the user is currently navigated. This
	 * would be applied to the model for which the user would most recently viewed the edit grid.
	 * If a combined model is the active model, this method would be used to remove any changes made
	 * to any of the children but still loaded in the cache.
	 * @param removeCachedModels whether to clear the cache.
	 */
	@Override
	public void revertCurrentModel(boolean removeCachedModels) {
		// This requires a current model and throws a NullPointerException when there is none.
		SelectionType selectionType = m_currentModel.getSelectionType();
		
		if (removeCachedModels)
			m_currentModel.dispose();
		
		// The current model is cleared even when nothing is removed, so the next getModel call
		// runs the cache lookup again.
		m_currentModel = null;
		
		if (removeCachedModels)
		{
			// m_currentSelection is not cleared here; the revert helpers rely on it to rebuild the
			// cache keys of the reverted model.
			switch (selectionType) {
				
				case Single:
					revertModelForSingleSelection();
					break;
				case Combined:
					revertModelForCombinedSelection();
					break;
				case Multi:
					revertModelForMultipleSelection();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * When generating a combined or multi model, SingleQueueModel instances are generated. These instances
	 * may be fully loaded, or only partially loaded. Partially loaded means that not all the queue data (that is requested based on
	 * the preference settings for panes) needed to satisfy the pane requirements is loaded. By default the
	 * remaining data of the constituent queue models is loaded asynchronously.
	 * 
	 * @param combinedModel the combined or multi model.
	 * @param constituentSingleQueueModels the single queue models that make up the model.
	 */
	protected void performAdditionalModelDataFetchForSingleQueueModels(final TModel combinedModel, final List<TSingleQueueModel> constituentSingleQueueModels) {
		// The loader is started and then left; this method returns without waiting for the data.
		new AsyncQueueModelLoader(constituentSingleQueueModels).load();
	}
	
	protected void removeQueueModelFromCache(ID campaignId, ID spId, ID mediaId, ID queueId, ID forecastInstanceId) {
		
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaignId, spId, mediaId, queueId, forecastInstanceId);
		if (m_queueModelCache.containsKey(key)) {
			m_queueModelCache.remove(key);
		}
		
	}
	
	/**
	 * Returns true if even one of the given queues already has an entry in the queue model cache;
	 * an empty list gives false.
	 */
	protected boolean isMultiPartiallyLoaded(List<? extends SingleQueueDTO> dtos, Campaign campaign, SchedulingPeriod sp, Media media, ID forecastInstanceId) {
		
		for (SingleQueueDTO dto : dtos) {
			
			SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), dto.getQueue().getMediaID(), dto.getQueue().getID(), forecastInstanceId);
			if (m_queueModelCache.containsKey(key)) {
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * When reverting a model, the model used in single mode must be removed from
	 * the cache.
	 */
	private void revertModelForSingleSelection()
	{
		// A single selection reads only its first queue id, as in getModel.
		ID queueId = m_currentSelection.getQueueIds().get(0);
		SingleQueueCacheKey key = new SingleQueueCacheKey(m_currentSelection.getCampaignId(), m_currentSelection.getSPId(), m_currentSelection.getMediaId(),
														queueId, m_currentSelection.getForecastInstanceID());		
		
		removeModelFromCache(key);
    	
    	/* Find associated combined model key and remove if exists */
    	CombinedQueueCacheKey combinedKey = findCombinedCacheKey(key);
    	if (combinedKey != null) 
    		removeModelFromCache(combinedKey);
    	
    	removeQueueModelFromCache(m_currentSelection.getCampaignId(), m_currentSelection.getSPId(), m_currentSelection.getMediaId(), queueId, m_currentSelection.getForecastInstanceID());

    	fireCurrentModelRevertedEvent();

	}

	/**
	 * Matches on campaign, scheduling period and media only, ignoring forecast instance, and
	 * returns the first combined key found when more than one matches.
	 */
	private CombinedQueueCacheKey findCombinedCacheKey(SingleQueueCacheKey key) {

		for (Serializable cacheKey : m_modelCache.keySet()) {

			if (cacheKey instanceof CombinedQueueCacheKey) {

				CombinedQueueCacheKey combinedKey = (CombinedQueueCacheKey)cacheKey;
				// Plain equals is used here, so a null id in a combined key throws instead of
				// matching.
				if (combinedKey.getCampaignId().equals(key.getCampaignId())
						&& combinedKey.getSpId().equals(key.getSpId())
							&& combinedKey.getMediaId().equals(key.getMediaId())) {
					
					return combinedKey;
				}
			}
		}
	
		return null;
	}
	
	/**
	 * Finds the cached single queue model keys that match the campaign, scheduling period, media
	 * and forecast instance of the given combined key. All keys in the cache are traversed and compared.
	 * @param combinedKey the combined key to match against.
	 * @return the matching single queue cache keys.
	 */
	protected List<SingleQueueCacheKey> findSingleCacheKeys(CombinedQueueCacheKey combinedKey) {
		
		List<SingleQueueCacheKey> keys = new ArrayList<SingleQueueCacheKey>();
		for (Serializable cacheKey : m_modelCache.keySet()) {
			
			if (cacheKey instanceof SingleQueueCacheKey) {
				
				SingleQueueCacheKey key = (SingleQueueCacheKey)cacheKey;
				// Media and forecast ids go through areIdsEqual, so those two may be null on
				// either key; campaign and scheduling period ids must not be null on the combined
				// key.
				if (combinedKey.getCampaignId().equals(key.getCampaignId())
						&& combinedKey.getSpId().equals(key.getSpId())
							&& SingleQueueCacheKey.areIdsEqual(combinedKey.getMediaId(), key.getMediaId())
								&& SingleQueueCacheKey.areIdsEqual(combinedKey.getForecastInstanceId(), key.getForecastInstanceId())) {
						keys.add(key);	
				}		
			}
		}
		return keys;
	}
	
	private List<SingleQueueCacheKey> findSingleCacheKeys(ID campaignId, ID spId, ID mediaId, ID forecastInstanceId) {
		
		CombinedQueueCacheKey multiKey = new CombinedQueueCacheKey(campaignId, spId, mediaId, forecastInstanceId);
		return findSingleCacheKeys(multiKey);
		
	}
		
	/**
	 * Creates or retrieves the single queue model associated with
	 * specified optimization queue.
	 * @param campaignId the id of the campaign to which the queue belongs.
	 * @param schedulingPeriodId the id of the scheduling period to which the queue belongs.
	 * @param mediaId the id of the media to which the queue belongs.
	 * @param queueId the id of the queue for which a model is to be returned.
	 * @param forecastInstanceId the id of the forecast instance from which to get the model, or the global ID for the current 
	 * global model.
	 * @return a single queue model for the specified optimization queue.
	 */
	private TModel getModelForSingleSelection(ID campaignId,
													ID schedulingPeriodId,
													ID mediaId,
													ID queueId,
													ID forecastInstanceId)
	{
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaignId, schedulingPeriodId, mediaId, queueId, forecastInstanceId);
		
		// A model already cached for this queue, including one seeded from a combined or multi
		// model, is returned as it is, pending edits and all.
		if (m_modelCache.containsKey(key)) {
			return m_modelCache.get(key);
		}
		
		TModel model = getSingleBrandNewModel(mediaId,
															campaignId,
															schedulingPeriodId,
															queueId, 
															forecastInstanceId);
		
		/* Create the cache entry */
		addModelToCache(key, model);
		
		return model;
	}
	
	/**
	 * Creates or retrieves a combined queue model for the child queues of the specified top level media.
	 * @param forecastInstanceId the id of the forecast instance to which this set of queues belongs (global ID if null)
	 * @return a combined queue model representing all child queues of the top level media.
	 */
	private TModel getModelForCombinedSelection(ID campaignId,
																	ID schedulingPeriodId,
																	ID topLevelMediaId,
																	ID forecastInstanceId)
	{
		CombinedQueueCacheKey key = new CombinedQueueCacheKey(campaignId, schedulingPeriodId, topLevelMediaId, forecastInstanceId);

		if (m_modelCache.containsKey(key))
			return m_modelCache.get(key);
		
		List<TSingleQueueModel> constituentSingleQueueModels = new ArrayList<TSingleQueueModel>();
		
		TModel model = getCombinedBrandNewModel(topLevelMediaId,
												campaignId,
												schedulingPeriodId, 
												constituentSingleQueueModels,
												forecastInstanceId);
		
		// The combined model is cached before its constituents are seeded and before the
		// background fetch starts.
		addModelToCache(key, model);
		performPreemptiveConstituentQueueCaching(model, constituentSingleQueueModels, forecastInstanceId);
		performAdditionalModelDataFetchForSingleQueueModels(model, constituentSingleQueueModels);
		
		return model;
	}

	protected void performPreemptiveConstituentQueueCaching(TModel model,
			List<TSingleQueueModel> constituentSingleQueueModels,
			ID forecastInstanceId) {
		/* Cache a single queue model for each constituent queue of the model */
		for (TSingleQueueModel singleQueueModel : constituentSingleQueueModels) {
			// This key carries the forecast instance id, like the keys that
			// getModelForSingleSelection and the revert helpers use.
			SingleQueueCacheKey singleQueueKey = new SingleQueueCacheKey(model.getCampaign().getID(), model.getSchedulingPeriod().getID(), singleQueueModel
					.getQueue().getMediaID(), singleQueueModel.getQueue().getID(), forecastInstanceId);
			
			/* Should never already be loaded, but... */
			if (!m_modelCache.containsKey(singleQueueKey)) {
					TModel constituentModel = createSingleModelFromQueueModel(
							model.getCampaign(), model.getSchedulingPeriod(), model.getMedia(),  singleQueueModel, model.getOperatingHours());		
					
					addModelToCache(singleQueueKey, constituentModel);				
			}
		}
	}
	
	/**
	 * When reverting a combined model, the combined model and all associated
	 * single queue models that have been saved to the cache must be removed.
	 */
	private void revertModelForCombinedSelection() {
		
		CombinedQueueCacheKey key = new CombinedQueueCacheKey(m_currentSelection.getCampaignId(), m_currentSelection.getSPId(), m_currentSelection.getMediaId(), m_currentSelection.getForecastInstanceID());
		removeModelFromCache(key);
		
		// Single queue keys are looked up after the combined key is gone; the combined key is only
		// used as a match pattern.
		List<SingleQueueCacheKey> keys = findSingleCacheKeys(key);
		for (SingleQueueCacheKey singleCacheKey : keys) {
			if (m_modelCache.containsKey(singleCacheKey)) {
				removeModelFromCache(singleCacheKey);
		    	removeQueueModelFromCache(singleCacheKey.getCampaignId(), singleCacheKey.getSpId(), singleCacheKey.getMediaId(), singleCacheKey.getQueueId(), singleCacheKey.getForecastInstanceId());
			}
		}
		
		fireCurrentModelRevertedEvent();
	}
	
	protected final void addModelToCache(Serializable key, TModel model) {
		// The dirty check is made before the put, so listeners hear about it only when this model
		// is the first dirty one; 0 dirty models before and a dirty new model gives one
		// notification.
		boolean updateDirtyListeners = ((OptimizationModel<? extends IQueueModel>)model).isDirty() && !isAtLeastOneModelDirty();
		m_modelCache.put(key, model);
		((OptimizationModel<? extends IQueueModel>)model).addDirtyStateListener(this);
		if (updateDirtyListeners) {
			fireModelServiceDirtyChanged();
		}
	}
	
	private void removeModelFromCache(Serializable key) {
		
		// Unknown keys are ignored, so reverting a model that was never cached does nothing.
		if (m_modelCache.containsKey(key)) {
			OptimizationModel<?> model = m_modelCache.get(key);			
			((OptimizationModel<?>)model).removeDirtyStateListener(this);
			m_modelCache.remove(key);
			// Listeners hear about it only when the removed model was dirty and nothing dirty is
			// left; removing 1 of 2 dirty models fires nothing.
			if (((OptimizationModel<?>)model).isDirty() && !isAtLeastOneModelDirty()) {
				fireModelServiceDirtyChanged();
			}
		}
	}
	
	/**
	 * Creates a multi edit model for the specified queues of the forecast instance.
	 * @param campaignId the id of the campaign to which the queues belongs.
	 * @param schedulingPeriodId the id of the scheduling period to which the queues belongs.
	 * @param topLevelMediaId the id of the top level media to which the queues belongs.
	 * @param queueIds the subset of child queues for which a multi edit model is to be generated.
	 * @param forecastInstanceId the forecast instance to which this set of queues belongs.
	 * @return a multi edit model for the chosen subset of child queues.
	 */
	private TModel getModelForMultipleSelection(ID campaignId,
																	ID schedulingPeriodId,
																	ID topLevelMediaId,
																	List<ID> queueIds,
																	ID forecastInstanceId)
	{
		List<TSingleQueueModel> constituentSingleQueueModels = new ArrayList<TSingleQueueModel>();
		
		TModel model = getMultiSelectBrandNewModel(topLevelMediaId,
												campaignId,
												schedulingPeriodId, 
												queueIds, 
												constituentSingleQueueModels,
												forecastInstanceId);
				
				
		// The constituent single queue models are cached even though the multi model itself never
		// is.
		performPreemptiveConstituentQueueCaching(model, constituentSingleQueueModels, forecastInstanceId);
		performAdditionalModelDataFetchForSingleQueueModels(model, constituentSingleQueueModels);
		
		/* Multi-mode models are never cached. */		
		((OptimizationModel<? extends IQueueModel>)model).addDirtyStateListener(this);

		return model;
	}
	
	/**
	 * When reverting a multiple edit model, all associated models that
	 * have been saved to the cache must be removed.
	 */
	private void revertModelForMultipleSelection() {
		
		// All cached single queue models under this campaign, scheduling period, media and
		// forecast instance are reverted, not only the queues of the multi selection.
		List<SingleQueueCacheKey> keys = findSingleCacheKeys(m_currentSelection.getCampaignId(), m_currentSelection.getSPId(), m_currentSelection.getMediaId(), m_currentSelection.getForecastInstanceID());
		for (SingleQueueCacheKey singleCacheKey : keys) {
			if (m_modelCache.containsKey(singleCacheKey)) {
				removeModelFromCache(singleCacheKey);
		    	removeQueueModelFromCache(singleCacheKey.getCampaignId(), singleCacheKey.getSpId(), singleCacheKey.getMediaId(), singleCacheKey.getQueueId(), singleCacheKey.getForecastInstanceId());
			}
		}
		
		fireCurrentModelRevertedEvent();
	}
	
	
	/**
	 * Fires an event that signals that the current model being viewed
	 * by the user has been reverted.
	 */
	private void fireCurrentModelRevertedEvent()
	{
		for(IListenToModelService listener : m_modelServiceListeners)
		{
			// Each listener gets its own event object, all with this service as the source.
			listener.currentModelReverted(new CurrentModelRevertedEvent(this));
		}
	}

	/**
	 * Responds to state changes distributed by models for which the model service is
	 * listening by informing the service's own dirty state listeners.
	 * @param source the model for which the state has been changed.
	 * @param isDirty true if the model is in a dirty state (i.e. has pending
	 * changes that require persistence), false otherwise.
	 */
	@Override
	public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty) {
		// The reported flag is ignored; listeners get the service's recomputed overall state.
		fireModelServiceDirtyChanged();
	}
	
	/**
	 * Informs listeners that a dirty state change has occurred.
	 */
	protected final void fireModelServiceDirtyChanged() {
	
		synchronized(m_dirtyStateListeners) {
			for(IListenToDirtyState l : m_dirtyStateListeners) {
				// The dirty state is recomputed for every listener while the lock is held.
				l.dirtyStateChanged(this, isAtLeastOneModelDirty());
			}
		}
	}
	
	/**
	 * Returns whether at least one of the managed models has changes pending.
	 * @return true if at least one model has changes pending, false otherwise.
	 */
	private boolean isAtLeastOneModelDirty() {		

		/* While a multi edit model is current, combined models are not counted */
		if (m_currentModel != null && m_currentModel.getSelectionType().equals(SelectionType.Multi)) {
			for(TModel model : m_modelCache.values()) {

				// Combined models are left out here, so while a multi edit is current the check
				// counts only single queue models.
				if (!model.getSelectionType().equals(SelectionType.Combined)) {
					if (model.isDirty() && isSuitableToSave(model)) {
						return true;
					}
				}
			}
		} else {
			/* Return true if any of the managed models has pending changes */
			for(TModel model : m_modelCache.values()) {
				if (model.isDirty() && isSuitableToSave(model)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns whether the model service has any models whose changes remain to be persisted.
	 * @return true if the model service has models whose changes remain to be persisted
	 * to the data store, false otherwise.
	 */
	@Override
	public boolean isDirty()
	{
		return isAtLeastOneModelDirty();
	}
	
	/**
	 * Indicates if the model for the specific media is readonly.
	 * @param mediaId Id of media
	 * @return True if model is read only, false otherwise.
	 */
	protected abstract boolean isModelReadOnly(ID mediaId);

	/**
	 * Subclasses override this; by default a current model is never reported as manually modified.
	 */
	@Override
	public boolean isCurrentModelManuallyModified() {
		
		// default behavior
		return false;
	}

}
