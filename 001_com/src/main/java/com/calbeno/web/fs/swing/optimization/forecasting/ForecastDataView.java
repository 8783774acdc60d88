/*
 * Abstract base for forecast chart views over a ForecastModel. The constructor passes the model,
 * navigation model, form manager, interval factory and operating-hours highlight flag to DataView.
 * It keeps the profile entry list, loads the forecasting resource bundle through the form
 * manager's localizer, and builds a map from each entry's history period to its color and
 * displayed flag. Chart granularity is delegated to an inherited helper that keeps a fifteen
 * minute minimum. The list, the curve map and the bundle are protected so subclasses can use them.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.DataView;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class ForecastDataView<TModel extends ForecastModel<?>> extends DataView<TModel> {

    protected List<CompositeProfileEntryRepresentation> m_profileEntries;
    /**
     * Keyed by history period, so two entries with the same period share one slot and the later
     * entry in the list wins.
     */
    protected Map<ProfileEntryHistoryPeriod, CurveProperties> m_curveProperties;
    protected final ResourceBundle m_bundle;

    public ForecastDataView(TModel model, List<CompositeProfileEntryRepresentation> profileEntries, 
            HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager, 
            TimeIntervalFactory timeIntervalFactory, boolean highlightOperatingHours) {
        
        super(model, navigationModel, formManager, timeIntervalFactory, highlightOperatingHours);
        m_profileEntries = profileEntries;
        // Uses the inherited m_formManager. It is read only after the super call has run.
        m_bundle = m_formManager.getLocalizer().getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");
        // The map is a snapshot built from the list as it is now. Later changes to the list or its
        // entries do not reach the map unless it is rebuilt.
        m_curveProperties = createCurvePropertiesMap(m_profileEntries);
    }

    /**
     * Forecast data views are set to a minimum of 15 minute chart granularity.
     */
    @Override
    protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap() {
        return getDisplayGranularityByChartIntervalMapWithFifteenMinuteMinimumGranularity();
    }    
    
    /**
     * Walks the list in order: an empty list gives an empty map, and a null list throws
     * NullPointerException in the for-each. For example, entries A (period P, red, shown) then B
     * (period P, blue, hidden) leave P mapped to blue and hidden.
     */
    private Map<ProfileEntryHistoryPeriod, CurveProperties> createCurvePropertiesMap(List<CompositeProfileEntryRepresentation> profileEntries) {

        Map<ProfileEntryHistoryPeriod, CurveProperties> map = new HashMap<ProfileEntryHistoryPeriod, CurveProperties>();
        for (CompositeProfileEntryRepresentation profileEntry : profileEntries) {
            CurveProperties properties = new CurveProperties(profileEntry.getColor(), profileEntry.isDisplayed());
            map.put(profileEntry.getHistoryPeriod(), properties);
        }
        return map;
    }

    /**
     * Immutable color and visibility pair, fixed when it is built. As a non-static inner class,
     * each instance needs an enclosing ForecastDataView.
     */
    protected class CurveProperties {
        public CurveProperties(Color color, boolean visible) {
            m_color = color;
            m_visible = visible;
        }

        private final Color m_color;

        public Color getColor() {
            return m_color;
        }

        private final boolean m_visible;

        public boolean isVisible() {
            return m_visible;
        }
    }
}
