/*
 * Holds the ordered list of data-type identifiers a time-series view should show, plus a map from
 * identifier to DisplayParameters. It notifies ChangeListeners when either changes through the
 * add, remove or set methods. Construction copies the caller's collections and fires no event.
 */
package com.calbeno.web.core.swing.view;

import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Identifies the data types the user wants to be visible in the time series view
 * as well as the way the view is to draw those time series.
 */
public class ViewDefinition
{
    private final List<Serializable> 	m_dataTypeIdentifiers;
    private final Map<Serializable, DisplayParameters> 
    								m_dataTypeDisplayParameters;
    
	private final List<ChangeListener> m_listeners = new ArrayList<ChangeListener>();
    
    /**
     * 
     * @param dataTypeIdentifiers
     * @param dataTypeDisplayParameters Maps DataTypeIdentifiers to DisplayParameters.
     */
    public ViewDefinition(List<? extends Serializable> dataTypeIdentifiers, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters)
    {
		// Copies are taken, so later changes to the caller's list or map do not reach this object.
		m_dataTypeIdentifiers = new ArrayList<Serializable>(dataTypeIdentifiers);
    	m_dataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
    	m_dataTypeDisplayParameters.putAll(dataTypeDisplayParameters);
    }
    
    /**
     * 
     * @param seriesModel All Series in the model will be included.
     * @param dataTypeDisplayParameters A map from Serializable DataTypeIdentifiers to DisplayParameters.
     */
    public ViewDefinition(TimeSeriesModel seriesModel, Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters)
    {
    	m_dataTypeDisplayParameters = new HashMap<Serializable, DisplayParameters>();
    	m_dataTypeDisplayParameters.putAll(dataTypeDisplayParameters);
    	
    	List<Serializable> dataTypeIdentifiers = new ArrayList<Serializable>();
    	// Identifiers follow the model's series order. The map is filled independently, so it may
    	// hold parameters for identifiers not listed, or lack some.
    	for (ITimeSeries series : seriesModel.getAllSeries())
    	{
    		dataTypeIdentifiers.add(series.getDataIdentifier());
    	}
    	m_dataTypeIdentifiers = dataTypeIdentifiers;
    }
    
    public void addDataType(Serializable dataTypeIdentifier, DisplayParameters displayParameters)
    {
    	// Duplicates are not checked, so adding an identifier twice lists it twice; the single
    	// change event comes from setDataTypeDisplayParameters.
    	m_dataTypeIdentifiers.add(dataTypeIdentifier);
    	setDataTypeDisplayParameters(dataTypeIdentifier, displayParameters);
    }
    
    public void removeDataType(Serializable dataTypeIdentifier)
    {
    	// List.remove drops only the first occurrence, and the event fires even when the
    	// identifier was absent.
    	m_dataTypeIdentifiers.remove(dataTypeIdentifier);
    	m_dataTypeDisplayParameters.remove(dataTypeIdentifier);
    	fireChangeEvent();
    }
    
    public List<Serializable> getDataTypeIdentifiers()
    {
        // A read-only view, not a snapshot: later add and remove calls show through it.
        return Collections.unmodifiableList(m_dataTypeIdentifiers);
    }
    
    public DisplayParameters getDataTypeDisplayParameters(Serializable dataTypeIdentifier)
    {
        // Returns null for an identifier with no parameters.
        return m_dataTypeDisplayParameters.get(dataTypeIdentifier);
    }
    
    public void setDataTypeDisplayParameters(Serializable dataTypeIdentifier, DisplayParameters displayParameters)
    {
        m_dataTypeDisplayParameters.put(dataTypeIdentifier, displayParameters);
        fireChangeEvent();
    }
    
    public void addChangeListener(ChangeListener listener)
    {
		// Registering the same listener twice has no extra effect, so it is notified once per
		// change.
		if (!m_listeners.contains(listener))
		{
			m_listeners.add(listener);
		}
    }
    
    public void removeChangeListener(ChangeListener listener)
    {
		m_listeners.remove(listener);
    }
    
    protected void fireChangeEvent()
    {
		ChangeEvent ce = new ChangeEvent(this);
		// Listeners run in registration order on the calling thread. One that adds or removes a
		// listener during stateChanged changes the list mid-iteration and gets a
		// ConcurrentModificationException.
		for(ChangeListener listener : m_listeners)
		{
		    listener.stateChanged(ce);
		}
    }
}
