/*
 * Relays two event sources into one stream of ChangeEvents: data table selection changes from a
 * MultiSummaryCombinedView and interval path selections from a
 * HierarchicalTimeIntervalNavigationModel. It registers itself with whichever view and model are
 * currently set. It fires to its own listeners whenever either source reports or either reference
 * is replaced, and every event carries the fixed source object. dispose detaches it from both
 * sources.
 */
package com.calbeno.web.fs.swing.optimization;

import com.calbeno.web.core.swing.view.combined.MultiSummaryCombinedView;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Notifies listeners of scale selection changes in the combined view (by user selection of a scale interval,
 * or by change of navigation model content).
 */
public class CombinedViewScaleSelectionNotifier implements ChangeListener, ITimeIntervalNavigationListener {
	
	/** The source of events the notifier may fire. */
	private final Object m_source;
	/** The combined view for scale selection. */
	private MultiSummaryCombinedView m_combinedView;
	/** The scale navigation model (from the combined view) for scale selection. */
	private HierarchicalTimeIntervalNavigationModel m_navigationModel;
	/** List of listeners. */
	private List<ChangeListener> m_scaleSelectionListeners;
	
	public CombinedViewScaleSelectionNotifier( Object source ) {
		this( source, null, null );
	}

	public CombinedViewScaleSelectionNotifier( Object source,
			MultiSummaryCombinedView combinedView, 
			HierarchicalTimeIntervalNavigationModel navigationModel ) {
		
		// Created before the setters run, because each setter may fire to this list.
		m_scaleSelectionListeners = new ArrayList<ChangeListener>();
		m_source = source;
		// With the one-argument constructor both values are null and match the initial fields, so
		// no event fires. With non-null values the listener list is still empty, so firing reaches
		// no one.
		setCombinedView( combinedView );
		setNavigationModel( navigationModel );
	}
	
	public void dispose() {
		m_combinedView.removeDataTableSelectionChangeListener( this );
		m_navigationModel.removeTimeIntervalNavigationListener( this );
	}
	
	public void setCombinedView( MultiSummaryCombinedView combinedView ) {
		
		// Compared by reference before the swap. Passing the current view again re-registers it
		// but fires nothing.
		boolean stateHasChanged = ( combinedView != m_combinedView );
		// Detach from the old view first so it no longer notifies this object once it has been
		// replaced.
		if ( m_combinedView != null ) {
			m_combinedView.removeDataTableSelectionChangeListener( this );
		}
		m_combinedView = combinedView;
		if ( m_combinedView != null ) {
			m_combinedView.addDataTableSelectionChangeListener( this );
		}
		if ( stateHasChanged ) {
			fireScaleSelectionChange();
		}
	}
	
	public void setNavigationModel( HierarchicalTimeIntervalNavigationModel navigationModel ) {
		
		boolean stateHasChanged = navigationModel != m_navigationModel;
		if ( m_navigationModel != null ) {
			m_navigationModel.removeTimeIntervalNavigationListener( this );
		}
		m_navigationModel = navigationModel;
		if ( m_navigationModel != null ) {
			m_navigationModel.addTimeIntervalNavigationListener( this );
		}
		if ( stateHasChanged ) {
			fireScaleSelectionChange();
		}
	}
	
	public void stateChanged( ChangeEvent ce ) {
		fireScaleSelectionChange();
	}

	public void timeIntervalPathSelected( TimeIntervalNavigationEvent tie ) {
		fireScaleSelectionChange();
	}
	
	public void addScaleSelectionChangeListener( ChangeListener listener ) {
		// A listener that is already present by equals is ignored, so it is notified at most once
		// per change.
		if ( !m_scaleSelectionListeners.contains( listener ) ) {
			m_scaleSelectionListeners.add( listener );
		}
	}
	
	public void removeScaleSelectionChangeListener( ChangeListener listener ) {
		m_scaleSelectionListeners.remove( listener );
	}
	
	private void fireScaleSelectionChange() {
		// A new event is created for each firing and always carries the source given at
		// construction, not the view or model that changed.
		ChangeEvent ce = new ChangeEvent( m_source );
		for ( ChangeListener listener : m_scaleSelectionListeners ) {
			listener.stateChanged( ce );
		}
	}
}
