package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Consolidates ITimeSeries objects into a single container Provides convenience
 * functions for adding and removing ITimeSeries objects. Listens for changes in
 * ITimeSeries objects and relays them to listeners.
 */
public class TimeSeriesModel implements ITimeSeriesChangeListener {

	// Calculate id's
	private static int c_instanceCount = 0;
	
	// Instance id
	private final int m_instanceCount = c_instanceCount++;

	// Ordered list of ITimeSeries objects
	private final ArrayList<ITimeSeries> m_seriesList;

	// Associates data types to ITimeSeries objects
	private final Map<Serializable, ITimeSeries> m_seriesByDataTypeIdentifier;

	// Set of ITimeSeriesListeners
	private final TimeSeriesChangeNotifier m_notifier = new TimeSeriesChangeNotifier();

	// Granularity refers to the lowest resolution at which we expect data.
	private final TimeInterval m_timeGranularity;
	

	/**
	 * Initializes a TimeSeriesModel.
	 * 
	 * @param granularity
	 *            Granularity at which to intepret all data; Lowest resolution
	 *            at which points are stored, whether interpolated or fetched as
	 *            actual points.
	 * @param seriesList
	 *            ITimeSeries objects to initialize the model.
	 */
	public TimeSeriesModel(TimeInterval granularity, Iterable<ITimeSeries> seriesList) {
		m_timeGranularity = granularity;

		m_seriesList = new ArrayList<ITimeSeries>();
		m_seriesByDataTypeIdentifier = new HashMap<Serializable, ITimeSeries>();

		// Each series goes through addSeries, so a periodicity mismatch throws partway through
		// construction.
		for (ITimeSeries series : seriesList) {
			addSeries(series);
		}
	}

	/**
	 * Initializes a TimeSeriesModel.
	 * 
	 * @param granularity
	 *            Granularity at which to intepret all data; Lowest resolution
	 *            at which points are stored, whether interpolated or fetched as
	 *            actual points.
	 * @param seriesArray
	 *            ITimeSeries objects to initialize the model.
	 */
	public TimeSeriesModel(TimeInterval granularity, ITimeSeries... seriesArray) {
		m_timeGranularity = granularity;

		m_seriesList = new ArrayList<ITimeSeries>();
		m_seriesByDataTypeIdentifier = new HashMap<Serializable, ITimeSeries>();

		for (ITimeSeries series : seriesArray) {
			addSeries(series);
		}
	}

	/**
	 * The new model registers itself as a listener on the segments. Each segment comes from that
	 * series' own getSegment.
	 */
	public TimeSeriesModel getSegment(Date startTime, Date endTime) {
		Collection<ITimeSeries> newSeriesList = new ArrayList<ITimeSeries>();

		for (ITimeSeries series : m_seriesList) {
			ITimeSeries segment = series.getSegment(startTime, endTime);
			newSeriesList.add(segment);
		}

		return new TimeSeriesModel(m_timeGranularity, newSeriesList);
	}

	/**
	 * Adds a series. Throws IllegalArgumentException if the series'
	 * periodicity differs from the model's.
	 * 
	 * @param series
	 *            Series to add.
	 */
	public void addSeries(ITimeSeries series) {
	    
	    // Verify Granularity is consistent	    
		if (!series.getPeriodicity().equals(getPeriodicity())) {			
			// Periodicities are compared with equals(). The series is rejected before either
			// collection changes.
			throw new IllegalArgumentException("Tried to include series with " + series.getPeriodicity() + " periodicity in model with " + getPeriodicity() + " periodicity");
		}

		// Update collections
        m_seriesList.add(series);
        // A second series with the same data identifier replaces the map entry, but both series
        // stay in the list.
        m_seriesByDataTypeIdentifier.put(series.getDataIdentifier(), series);

		// Listen for changes
		series.addTimeSeriesListener(this);
	}

	/**
	 * Removes a series. If the series does not exist in the model then does
	 * nothing.
	 * 
	 * @param series
	 *            the data series.
	 */
	public void removeSeries(ITimeSeries series) {

		// Stop listening for changes at once
		series.removeTimeSeriesListener(this);

		// Remove from two collections
		m_seriesList.remove(series);
		// This removes whatever series the identifier currently maps to, even if that is a
		// different series with the same identifier.
		m_seriesByDataTypeIdentifier.remove(series.getDataIdentifier());
	}

	/**
	 * Adds an ITimeSeriesListener.
	 * 
	 * @param timeSeriesListener
	 *            ITimeSeriesListener to add.
	 */
	public void addTimeSeriesListener(ITimeSeriesChangeListener timeSeriesListener) {
		m_notifier.addTimeSeriesListener(timeSeriesListener);
	}

	/**
	 * Removes an ITimeSeriesListener.
	 * 
	 * @param timeSeriesListener
	 *            ITimeSeriesListener to remove.
	 */
	public void removeTimeSeriesListener(ITimeSeriesChangeListener timeSeriesListener) {
		m_notifier.removeTimeSeriesListener(timeSeriesListener);
	}

	/**
	 * @inheritDoc Listens for changes within child data series. A child data
	 *             series has notified us of a change. Pass on the relevant
	 *             information.
	 */
	@Override
	public void timeSeriesChanged(TimeSeriesChangeEvent e) {
		// The event is re-sent as a new object whose source is the child series, not this model.
		m_notifier.notifyChange(e.getSeries(), e.getEventReason(), e.getStartTime(), e.getEndTime());
	}

	/**
	 * Gets the series.
	 * 
	 * @return the series.
	 */
	public Collection<ITimeSeries> getAllSeries() {
		// This is a read-only view of the live list, kept in the order series were added.
		return Collections.unmodifiableCollection(m_seriesList);
	}

	/**
	 * Gets the series at the specified index.
	 * 
	 * @param seriesIndex
	 *            the index of the desired series.
	 * @return the series at the specified index.
	 */
	public ITimeSeries getSeries(int seriesIndex) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		return m_seriesList.get(seriesIndex);
	}

	/**
	 * Gets the series for the specified data type.
	 * 
	 * @param dataTypeIdentifier
	 *            the data type for the desired series.
	 * @return the series for the specified data type. Throws
	 *         IllegalArgumentException if no there is no such data type.
	 */
	public ITimeSeries getSeriesByDataType(Serializable dataTypeIdentifier) {
		ITimeSeries series = m_seriesByDataTypeIdentifier.get(dataTypeIdentifier);
        // A missing identifier throws instead of returning null.
        if (series != null) {
            return series;
        }

		throw new IllegalArgumentException("No series found for data type " + dataTypeIdentifier);
	}

	/**
	 * Gets the number of series in this data model.
	 * 
	 * @return the number of series in the data model.
	 */
	public int getSeriesCount() {
		return m_seriesList.size();
	}

	/**
	 * @return the m_granularity; Model may be missing values at a finer
	 *         resolution.
	 */
	public TimeInterval getPeriodicity() {
		return m_timeGranularity;
	}

	public void dispose() {
		for (ITimeSeries series : m_seriesList) {
			// Each series is disposed and then unregistered, but it stays in the list and the map
			// afterwards.
			series.dispose();
			series.removeTimeSeriesListener(this);
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String toString() {
		StringBuffer seriesString = new StringBuffer();
		
		for (ITimeSeries series : m_seriesList) {
			seriesString.append(series.toString()).append(", ");
		}
		
		//clean up string
		if (seriesString.length() > 0) {
		  // This removes the trailing ", " that follows the last series.
		  seriesString.setLength(seriesString.length() - 2);
		}
		
		// The instance number is assigned in construction order starting at 0 and appears only
		// here.
		return "TimeSeriesModel[" + 
			m_instanceCount + ", " + 
			seriesString +
			"]";
	} 

}
