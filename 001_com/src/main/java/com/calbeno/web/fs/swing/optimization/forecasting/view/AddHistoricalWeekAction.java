/*
 * A Swing action, labelled with the localized "LOAD_PROFILE" text, that opens a historical week
 * selection view. Each trigger disposes the view it opened before, if any, and then builds and
 * displays a new one from the title, model, form manager, time interval factory, data view factory
 * and listener passed to the constructor.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastDataViewFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekSelectionModel;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekSelectionView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddHistoricalWeekAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private FormManager formManager;
    private IHistoricalWeekEventListener listener;
    private HistoricalWeekSelectionModel model;
    private HistoricalWeekSelectionView view;
    private final TimeIntervalFactory m_viewTimeIntervalFactory;
    private ForecastDataViewFactory<?> dataViewFactory;

    /** The title of the view. */
    private String title;

    public AddHistoricalWeekAction(String title, FormManager formManager, HistoricalWeekSelectionModel model, 
            TimeIntervalFactory viewTimeIntervalFactory, ForecastDataViewFactory<?> dataViewfactory, IHistoricalWeekEventListener listener) {
    
        // The label is looked up before the fields are assigned, so it uses the parameter
        // formManager.
        super(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "LOAD_PROFILE"));

        this.formManager = formManager;
        this.listener = listener;
        this.model = model;
        this.m_viewTimeIntervalFactory = viewTimeIntervalFactory;
        this.dataViewFactory = dataViewfactory;
        this.title = title;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Disposes the earlier view, so a single view is open per action.
        if(view != null) {
            view.dispose();
        }

        // A new view is built on each trigger; the model and listener passed to the constructor
        // are shared across these views.
        view = new HistoricalWeekSelectionView(title, model, formManager, m_viewTimeIntervalFactory, dataViewFactory, listener);

        view.display();
    }
}
