/*
 * Abstract factory base for data views over a ForecastModel. The constructor stores the model,
 * navigation model, form manager and time interval factory in protected fields. Subclasses
 * implement create to build an IDataView for a given navigation model and history period.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.IDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;

public abstract class ForecastDataViewFactory<T extends ForecastModel<?>> {

    protected final T m_model;
    protected final HierarchicalTimeIntervalNavigationModel m_navigationModel;
    protected final TimeIntervalFactory m_timeIntervalFactory;
    /**
     * Unlike the other fields this one is not final, so it can be reassigned after construction.
     */
    protected FormManager m_formManager;

    public ForecastDataViewFactory(T model, 
            HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager,
            TimeIntervalFactory timeIntervalfactory) {

        m_model = model;
        m_navigationModel = navigationModel;
        m_formManager = formManager;
        m_timeIntervalFactory = timeIntervalfactory;
    }

    /**
     * The navigation model passed here is separate from m_navigationModel; which one a view uses
     * depends on the subclass.
     */
    public abstract IDataView create(HierarchicalTimeIntervalNavigationModel navigationModel, ProfileEntryHistoryPeriod historyPeriod);
}
