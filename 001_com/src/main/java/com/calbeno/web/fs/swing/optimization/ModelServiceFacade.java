package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.MediaType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages model services for multiple media types.
 */
public class ModelServiceFacade
implements IListenToDirtyState, IHaveDirtyState, IListenToModelService
{
	private Map<MediaType, IModelService> m_serviceMap
	= new HashMap<MediaType, IModelService>();
	
	private Set<IListenToDirtyState> m_dirtyStateListeners
	= new HashSet<IListenToDirtyState>();
	
	private Set<IListenToModelService> m_serviceListeners
	= new HashSet<IListenToModelService>();
	
	/**
	 * Returns the model service for the specified media type.
	 * @param mediaType the media type to which the returned model service applies.
	 * @return the model service for the specified media type.
	 */
	public IModelService getActiveService(MediaType mediaType) {

		// An unregistered media type fails at once rather than returning null.
		if (m_serviceMap.containsKey(mediaType)) {
			return m_serviceMap.get(mediaType);
		}
		throw new IllegalArgumentException(
				"There is no model service added for the given media type.");
	}
	
	public IModelService getActiveService(Selection selection) {
		
		// The media type comes from the media id of the selection.
		MediaType mediaType =  MediaType.get(selection.getMediaId());
		if (m_serviceMap.containsKey(mediaType)) {
			return m_serviceMap.get(mediaType);
		}

		throw new IllegalArgumentException("There is no model service added for the given media type.");
	}
	
	public <T> T getModel(Selection selection) {
		// The cast is unchecked; the caller's T must match the model type returned by the service.
		return (T)getActiveService(MediaType.get(selection.getMediaId())).getModel(selection);
	}
	
	/**
	 * Adds a listener for dirty state events to the facade.
	 * @param listener the IListenToDirtyState instance to be added.
	 */
	public void addDirtyStateListener(IListenToDirtyState listener)
	{
		synchronized(m_dirtyStateListeners)
		{
			m_dirtyStateListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for dirty state events from the facade.
	 * @param listener the IListenToDirtyState instance to be removed.
	 */
	public void removeDirtyStateListener(IListenToDirtyState listener)
	{
		synchronized(m_dirtyStateListeners)
		{
			m_dirtyStateListeners.remove(listener);
		}
	}
	
	public List<OptimizationModel<?>> getCachedModels() {
		
		List<OptimizationModel<?>> models =	new ArrayList<OptimizationModel<?>>();
		// Models are collected in service order without removing duplicates.
		for (Iterator<IModelService> it = m_serviceMap.values().iterator(); it.hasNext(); ) {
			IModelService service = it.next();
			models.addAll(service.getCachedModels());
		}
		return models;
	}
	
	@SuppressWarnings("unchecked")
	public Collection<OptimizationModel<?>> getModelsToSave(SchedulingPeriod sp) {
		// A set collects the results, so a model returned by more than one service appears only
		// once.
		final HashSet<OptimizationModel<?>> models = new HashSet<OptimizationModel<?>>();
		
		for (Iterator<IModelService> it = m_serviceMap.values().iterator(); it.hasNext(); ) {
			IModelService service = it.next();
			models.addAll(service.getModelsToSave(sp));
		}
		
		return models;
	}
	
	/**
	 * Adds a listener for model service events to the facade.
	 * @param listener the IListenToModelService to be added.
	 */
	public void addModelServiceListener(IListenToModelService listener)
	{
		synchronized(m_serviceListeners)
		{
			m_serviceListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for model service events from the facade.
	 * @param listener the IListenToModelService to be removed.
	 */
	public void removeModelServiceListener(IListenToModelService listener)
	{
		synchronized(m_serviceListeners)
		{
			m_serviceListeners.remove(listener);
		}
	}
	
	/**
	 * Adds a model service for the specified media type.
	 * @param mediaType the media type for which the model service is to be used.
	 * @param modelService the model service to use for the specified media type.
	 */
	public void addModelService(MediaType mediaType, IModelService modelService) {
		
		// Only one service per media type; registering a second one throws instead of replacing
		// the first.
		if (m_serviceMap.containsKey(mediaType)) {
			throw new IllegalArgumentException(
				"The model service for the given media type has already been added.");
		}
		
		m_serviceMap.put(mediaType, modelService);
		// The facade listens to every service it registers, so their dirty and revert events reach
		// the facade's own listeners.
		modelService.addDirtyStateListener(this);
		modelService.addModelServiceListener(this);
	}
	
	/**
	 * Removes the data from the cache.
	 */
	public void clearAllCache() {
		
		for (final Iterator<IModelService> i = m_serviceMap.values().iterator(); i.hasNext(); ) {
			
			final IModelService service = i.next();
			service.clearCache();
		}		
	}
	
	/**
	 * Disposes of the service.
	 */
	public void dispose() {
		
		// Only the dirty state listener is removed; the facade stays registered as a model service
		// listener, and the map is left as it is.
		if (m_serviceMap != null) {
			
			for (Iterator<IModelService> it =
				m_serviceMap.values().iterator();
				it.hasNext(); ) {
			
				final IModelService modelService = it.next();
				modelService.removeDirtyStateListener(this);
			}
		}
	}
	
	/**
	 * Determines if there are currently any unsaved changes in any of the model services.
	 * @return true if any model service has unsaved changes, false otherwise.
	 */
	public boolean isDirty() {
		for (Iterator<IModelService> it =
			m_serviceMap.values().iterator();
			it.hasNext(); ) {
		
			final IModelService modelService = it.next();
			if (modelService.isDirty()) {
				return true;
			}
		}
		
		return false;
	}
	
	public void dirtyStateChanged(IHaveDirtyState source, boolean isDirty) {
		// The reported flag is ignored; listeners get the dirty state recomputed over all
		// services.
		fireDirtyStateChanged();
	}
	
	public void currentModelReverted(CurrentModelRevertedEvent event) {
		// The source must be an IModelService; any other source throws a ClassCastException.
		IModelService service = (IModelService)event.getSource();
		fireCurrentModelReverted(service);
	}
	
	/**
	 * Informs listeners that the dirty state of the model service has changed.
	 */
	protected final void fireDirtyStateChanged() {		
		synchronized(m_dirtyStateListeners) {
			for(IListenToDirtyState l : m_dirtyStateListeners) {
				l.dirtyStateChanged(this, isDirty());
			}
		}
	}
	
	/**
	 * Informs listeners that the current model has been reverted.
	 * @param sourceService the model service for which the reverted model was generated.
	 */
	protected final void fireCurrentModelReverted(IModelService sourceService) {
		synchronized(m_serviceListeners) {
			for(IListenToModelService l : m_serviceListeners) {
				// The service that raised the event is passed on as the source, not the facade.
				l.currentModelReverted(new CurrentModelRevertedEvent(sourceService));
			}
		}
	}
}
