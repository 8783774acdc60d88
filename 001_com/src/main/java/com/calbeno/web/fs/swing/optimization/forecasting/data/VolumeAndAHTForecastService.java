package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastQueueModelUtil;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;

import java.util.Collection;
import java.util.Map;

/**
 * Each save opens a proxy for the media type given at construction. Every save converts cube
 * values to seconds first.
 */
public class VolumeAndAHTForecastService {

    protected final MediaType m_mediaType;
    protected final TraceCubeValuesConverterByTimeUnit m_traceValuesConverterByTimeUnit;
    protected final FormManager m_formManager;

    public VolumeAndAHTForecastService(FormManager manager, MediaType mediaType,
            TraceCubeValuesConverterByTimeUnit traceValuesConverterByTimeUnit) {
        m_mediaType = mediaType;
        m_formManager = manager;
        m_traceValuesConverterByTimeUnit = traceValuesConverterByTimeUnit;
    }

    /**
     * Save forecast as active.
     *
     * @param profiles
     *          Collection of updated ForecastProfiles for save
     * @param forecastToSave
     *          TraceCubes by SPQueue to be saved for each SPQueue
     * @param spQueues
     *          SPQueues to save the forecast for
     *
     * @throws BbmException
     *           On error
     */
    public void saveForecastAsActive(Collection<ForecastProfile> profiles, //
            Map<ID, TraceCube> forecastToSave, //
            Collection<SPQueue> spQueues)//
            throws BbmException {
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

        // Convert the TraceCube Values back to Seconds before sending over the network.
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }

        proxy.saveForecastAsActive(profiles, forecastToSave, spQueues);
    }

    /**
     * Save forecast as base.
     *
     * @param profiles
     *          Collection of ForecastProfiles
     * @param forecastToSave
     *          TraceCubes to save into base forecast TimeSeries
     * @param spQueues
     *          Collection of SPQueues to save base forecast for
     *
     * @throws BbmException
     *           On error
     */
    public void saveForecastAsBase(Collection<ForecastProfile> profiles, //
            Map<ID, TraceCube> forecastToSave, //
            Collection<SPQueue> spQueues) //
            throws BbmException {
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

        // Convert the Values back to Seconds before sending over the network.
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }

        proxy.saveForecastAsBase(profiles, forecastToSave, spQueues);
    }

    /**
     * Save forecast as active, using copies of the queue model's forecast profiles.
     *
     * @param queueModel
     *          IForecastQueueModel that holds the queue forecast and profiles to be saved
     *
     * @throws BbmException
     *           On error
     */
    public void saveForecastAsActive(IForecastQueueModel queueModel) throws BbmException {
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();

        // Convert the Values back to Seconds before sending over the network.
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }

        // The server receives cloned profiles, so the model's own profile objects are not sent. A
        // clone failure is wrapped as BbmException.
        try {
            proxy.saveForecastAsActive(ForecastQueueModelUtil.getForecastProfileCopies(queueModel), //
                    forecastToSave, //
                    queueModel.getSPQueues());
        } catch (CloneNotSupportedException e) {
            // this should never happen!
            throw (new BbmException(e));
        }
    }

    /**
     * Save forecast as a named instance.
     *
     * @param name
     *          name for forecast instance
     * @param queueModel
     *          IForecastQueueModel that holds the queue forecast and profiles to be saved
     *
     * @throws BbmException
     *           On error
     */
    public void saveForecastAs(String name, IForecastQueueModel queueModel) throws BbmException {
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

        // This is the model's own map, so converting it to seconds changes the model's cubes too.
        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();

        // Convert the Values back to Seconds before sending over the network.
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }

        try {
            proxy.saveForecastInstance(name, ForecastQueueModelUtil.getForecastProfileCopies(queueModel), //
                    forecastToSave, //
                    queueModel.getSPQueues());
        } catch (CloneNotSupportedException e) {
            // this should never happen!
            throw (new BbmException(e));
        }
    }

    /**
     * Save forecast as base.
     *
     * @param queueModel
     *          IForecastQueueModel instance to be saved
     *
     * @throws BbmException
     *           On error
     */
    public void saveForecastAsBase(IForecastQueueModel queueModel) throws BbmException {
        ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(m_mediaType, m_formManager);

        Map<ID, TraceCube> forecastToSave = queueModel.getForecastToSave();

        // Convert the Values back to Seconds before sending over the network.
        for (Map.Entry<? extends ID, ? extends TraceCube> entry : forecastToSave.entrySet()) {
            m_traceValuesConverterByTimeUnit.convertValuesToSeconds(entry.getValue());
        }

        // Unlike the other overloads, a clone failure is swallowed here. The save is skipped with
        // no error and the cubes stay in seconds.
        try {
            proxy.saveForecastAsBase(ForecastQueueModelUtil.getForecastProfileCopies(queueModel), //
                    forecastToSave, //
                    queueModel.getSPQueues());
        } catch (CloneNotSupportedException e) {
            // this should never happen!
        }
    }

} // End of VolumeAndAHTForecastService class definition
