/*
 * Runs one of two actions on a forecast instance picked by the constructor flag: deleting it, or
 * loading it as the active forecast. Both paths read the instance stored by setSelectedInstance,
 * so that setter must be called before the action fires. Each path first asks a localized question
 * through the form manager and goes on only when askQuestion returns 0. A BbmException from either
 * path becomes a page message and a console stack trace. After a delete, the applet panel is
 * notified. After a load, the active model service for the media type has its cache cleared.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.IModelService;
import com.calbeno.web.fs.swing.optimization.ModelServiceFacade;
import com.calbeno.web.fs.swing.optimization.ServiceLocator;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastInstanceHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ForecastInstanceButtonAction extends AbstractAction {

    private final FormManager formManager;

    //isDeleteAction is used to identify whether this
    //button is set to "delete" or "verify as active"
    private boolean isDeleteAction = false;

    private ForecastInstanceHandler handler;

    /**
     * Null until setSelectedInstance is called; both the delete and the load path read it.
     */
    private ForecastInstance fi = null;

    private ForecastingInstancesAppletPanel m_appletPanel;

    /**
     * Used only after a load, to pick which media type's active model service gets its cache
     * cleared.
     */
    private final ID mediaId;

    public ForecastInstanceButtonAction(FormManager mgr, ForecastInstanceHandler handler, String buttonLabel,
        boolean isDeleteAction, ForecastingInstancesAppletPanel appletPanel, ID mediaId) {
        super(buttonLabel);
        this.formManager = mgr;
        this.isDeleteAction = isDeleteAction;
        this.handler = handler;
        this.m_appletPanel = appletPanel;
        this.mediaId = mediaId;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag is fixed at construction, so a given button always takes the same branch.
        if (isDeleteAction) {
            deleteForecastInstance();
        } else {
            loadAsActiveForecast();
        }
    }

    private void deleteForecastInstance() {
        try {

            // Ask before deleting
            if (0 == formManager.askQuestion(formManager
                .getLocalizer()
                .i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    "DELETE_FORECAST_INSTANCE_CONFIRMATION"))) {

                // The panel is notified only after the handler returns without throwing, so a
                // failed delete leaves the panel unchanged.
                handler.deleteForecastInstance(fi);
                m_appletPanel.fireForecastInstanceChangedEvent(null);
            }
        } catch (BbmException e) {
            formManager.setPageMessage(formManager.getLocalizer().i18n(
                "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                "UNABLE_TO_LOAD_DATA"));
            formManager.printStackTraceToConsole(e);
        }
    }

    private void loadAsActiveForecast() {
        try {

            // Ask before loading in an instance as the new active profile
            if (0 == formManager.askQuestion(formManager
                .getLocalizer()
                .i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    "OVERWRITE_ACTIVE_FORECAST"))) {

                // saveForecastAsActive takes no argument, so the instance ID has to be set on the
                // handler before the save call.
                handler.setForecastInstanceID(fi.getId());
                handler.saveForecastAsActive();
                // The cache is cleared only after the save succeeded; if the save throws, control
                // jumps to the catch block and the cache is left as it was.
                clearCachedModelsAfterSettingActive();

                formManager.setPageMessage(formManager.getLocalizer().i18n(
                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    "SELECTED_INSTANCE_SET_AS_ACTIVE"));

            }
        } catch (BbmException e) {
            formManager.setPageMessage(formManager.getLocalizer().i18n(
                "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                "UNABLE_TO_LOAD_DATA"));
            formManager.printStackTraceToConsole(e);
        }
    }

    public void setSelectedInstance(ForecastInstance fi) {
        this.fi = fi;
    }

    /**
     * Looks up the "ModelService" entry from the ServiceLocator singleton, casts it to
     * ModelServiceFacade, resolves the active IModelService for MediaType.get(mediaId) and clears
     * that service's cache.
     */
    private void clearCachedModelsAfterSettingActive() {
        ModelServiceFacade modelService = (ModelServiceFacade) ServiceLocator.getInstance().get(
            "ModelService");
        IModelService activeService = modelService.getActiveService(MediaType.get((mediaId)));
        activeService.clearCache();
    }

}
