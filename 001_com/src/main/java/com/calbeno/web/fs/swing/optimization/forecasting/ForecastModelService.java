package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.MultiQueueHistoryTimeSeriesProvider;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.ejb.bbm.forecast.model.history.service.IHistoryDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;
import com.calbeno.web.fs.optimization.forecasting.SingleForecastQueueDTO;
import com.calbeno.web.fs.swing.optimization.ModelService;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastSingleQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ForecastModelService<TModel extends ForecastModel<? extends IForecastQueueModel>,
                                           TSingleQueueModel extends ForecastSingleQueueModel> extends ModelService<TModel, TSingleQueueModel> {

    public ForecastModelService(FormManager formManager) {
        super(formManager);
    }

    /**
     * Disposes the cached queue models and clears the queue model cache.
     */
    @Override
    protected void clearQueueModelCache() {

        // Each cached queue model is disposed before the base class clears the cache, so none is
        // dropped without being released.
        for (TSingleQueueModel model : m_queueModelCache.values()) {
            model.dispose();
        }

        super.clearQueueModelCache();
    }

    /**
     * Returns whether or not any of the currently loaded model's
     * profiles have been modified.
     * 
     * @return whether or not any of the currently loaded model's
     * profiles have been modified
     */
    @Override
    public boolean isCurrentModelManuallyModified() {

        // With no model loaded, nothing counts as modified.
        if (m_currentModel != null) {
            for (Profile profile : m_currentModel.getProfiles()) {

                if (profile.isModified()) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isModelReadOnly(ID campaignID) {
        // Read-only unless the user holds the modify-forecast privilege scoped to this campaign.
        return !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYFORECAST_ID, new ScopeID(campaignID, (short) 3));        
    }    
    
    /**
     * Creates the profiles for this instance.
     * 
     * @param dto the DTO for the queue's instance
     * @param timeContext the time context for the profiles
     * @param hoursOfOperation the hours of operation for which the profiles
     * need to be created for the forecast data
     * @return the collection of profiles
     */
    protected List<Profile> createProfiles(SingleForecastQueueDTO dto, TimeContext timeContext, 
            Collection<CampaignHOO> hoursOfOperation) {
        
        // Capacity is sized to the stored profiles; when none exist the list grows as
        // hours-of-operation entries are added.
        List<ForecastProfile> forecastProfiles = dto.getForecastProfiles();
        List<Profile> profiles = new ArrayList<Profile>(forecastProfiles.size());
        
        // If no forecast profiles exist, create one profile per hours of operation entry.
        if (forecastProfiles.size() > 0) {

            for (ForecastProfile fp : forecastProfiles) {
                profiles.add(new Profile(fp, dto.getQueue(), timeContext));
            }

        } else {
            
            // Each hours-of-operation entry gets a fresh profile spanning its start and end times
            // on the queue's scheduling-period queue. An empty hours collection gives an empty
            // list.
            for (com.obritix.ejb.bbm.campaign.model.CampaignHOO hoo :  hoursOfOperation) {
                ForecastProfile forecastProfile = new ForecastProfile();
                
                forecastProfile.setSPQueueID(dto.getSPQueue().getID());
                forecastProfile.setStartDate(hoo.getStartTime());
                forecastProfile.setEndDate(hoo.getEndTime());
                
                profiles.add(new Profile(forecastProfile, dto.getQueue(), timeContext));                
            }
        }
        
        return profiles;
    }

    @Override
    protected void performPreemptiveConstituentQueueCaching(TModel model, List<TSingleQueueModel> constituentSingleQueueModels, ID forecastInstanceId) {

        // Pre-fills the model cache with single-queue models for each constituent of a combined
        // model, so opening one later reuses the cached model.
        for (TSingleQueueModel singleQueueModel : constituentSingleQueueModels) {

            SingleQueueCacheKey singleQueueKey = new SingleQueueCacheKey(model.getCampaign().getID(), model.getSchedulingPeriod().getID(),
                    singleQueueModel.getQueue().getMediaID(), singleQueueModel.getQueue().getID(), forecastInstanceId);

            // Already cached keys are left untouched, so an existing model is never replaced.
            if (!m_modelCache.containsKey(singleQueueKey)) {

                TModel constituentModel = null;
                try {

                    // Queues without a forecast are not cached.
                    if (singleQueueModel.getForecast() != null) {
                        constituentModel = createSingleModelFromQueueModel(model.getCampaign(), model.getSchedulingPeriod(), 
                                        model.getMedia(), singleQueueModel, model.getOperatingHours());
                        addModelToCache(singleQueueKey, constituentModel);
                    }

                } catch (BbmTimeSeriesException e) {
                    // A failed queue only prints a trace; the loop goes on with the remaining
                    // queues.
                    e.printStackTrace();
                }
            }
        }
    }        

    /**
     * This method creates a MultiQueueHistoryTimeSeriesProvider from a generified collection of single queue models
     * for the specific forecast models
     *
     * @param constituentQueueModels the collection of single queue models
     * @return the history provider
     */
    protected MultiQueueHistoryTimeSeriesProvider createHistoryProviderForForecastMultiQueueModel(Collection <TSingleQueueModel> constituentQueueModels, 
            IHistoryDataService historyDataService, INotesDataService notesDataService, boolean useUnknownCallVolume) {

        // Keeps one history provider per constituent queue, in the order given, for the combined
        // provider.
        Collection<QueueHistoryTimeSeriesProvider> constituentHistoryProviders = new ArrayList<QueueHistoryTimeSeriesProvider>();       
        for (TSingleQueueModel queueModel : constituentQueueModels) {
            constituentHistoryProviders.add(queueModel.getHistoryProvider());
        }
        
        return new MultiQueueHistoryTimeSeriesProvider(constituentHistoryProviders, historyDataService, notesDataService, useUnknownCallVolume); 

    }    
}
