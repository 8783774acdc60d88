package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklog;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.ejb.bbm.forecast.model.StrategicForecast;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * This interface defines the methods of the ForecastTimeSeriesManagerEJB
 */
public interface ForecastTimeSeriesManager extends EJBObject {
    /**
     * Returns forecast profiles that were saved by hand. It is a remote EJB call, so callers must
     * handle RemoteException as well as the finder failure.
     */
    Collection<ForecastProfile> getManuallySavedForecastProfiles() throws BbmFinderException, RemoteException;

    /**
     * Returns only the active profiles for the given scheduling-period queues. Profiles kept under
     * a forecast instance are not the active ones this call looks up.
     */
    Collection<ForecastProfile> getActiveForecastProfilesBySPQueueIDs(Collection<ID> spQueueIDs) throws BbmFinderException, RemoteException;

    /**
     * Lists the forecast instances recorded for one scheduling-period queue. The ID passed is an
     * SPQueue ID, not a plain queue ID.
     */
    Collection<ForecastInstance> getForecastInstancesForSPQueue(ID spQueueID) throws BbmFinderException, RemoteException;
    /**
     * Lists the forecast instances for a whole scheduling period. The ID passed is the scheduling
     * period's ID, not a queue's.
     */
    Collection<ForecastInstance> getForecastInstancesForSP(ID schedulingPeriodID) throws BbmFinderException, RemoteException;

    /**
     * Reports whether the given forecast instance can be used for the listed queues in the
     * scheduling period. The answer covers the whole queue collection together, not each queue on
     * its own.
     */
    boolean isForecastInstanceValidForQueuesInSp(ID forecastInstanceID, ID spID, Collection<ID> queueIDs) throws BbmFinderException, RemoteException;
    /**
     * Same check as the queue variant, but keyed by a single media ID in the scheduling period.
     */
    boolean isForecastInstanceValidForMediaInSp(ID forecastInstanceID, ID spID, ID mediaID) throws BbmFinderException, RemoteException;

    /**
     * Determines for a set of SPQueueIDs, whether a BaseForecast exists containing all components of the forecasts of
     * each queue. If so, an entry containing queueID => true is added to the result map; otherwise queueID => false.
     *
     * @param spQueueIDs The collection of SPQueue IDs to check for whether a base forecast exists
     * @return A map of queue IDs to a boolean indicating whether a Base forecast exists for that queue
     */
    Map<ID, Boolean> isBaseForecastSet(Collection<? extends ID> spQueueIDs) throws BbmFinderException, RemoteException;

    /**
     * Bulk save the active profiles (and time series) as a Base Forecast (ForecastInstance)
     * for the specified set of queues for a SchedulingPeriod provided.
     * The UTC dates for the profiles/time series are converted to queue-relative times
     * according to the queue's time zone
     * <p/>
     * Method will create copies of each queue's forecast profiles associated to that queue and
     * associate the new forecast profiles with a new forecast instance ID.
     * If the forecast profile is already active for this SPQueue, the method will retrieve the
     * profile time series and save a new copy with the Forecast Instance ID and queue-specific time series values
     * (date-time adjusted if necessary).
     * <p/>
     *
     * @param description       The value to set the forecast instance description to
     * @param spQueues          The set of queue IDs for which active forecasts are to be saved as the Base Forecast
     * @param schedulingPeriod  The SchedulingPeriod to associate the forecast instance to
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveActiveForecastAsBase(String description, Collection<ID> spQueues, SchedulingPeriod schedulingPeriod) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for immediate media type associated with a forecast instance.  This does
     * the normal save operation, but will associated new profiles created with this forecast instance ID instead of
     * deactivating the old value and creating a new profile.
     * <p/>
     * ** The underlying service method is expecting forecast profiles that have their date time attribute in UTC time
     * and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles          Profiles that define the media type
     * @param instanceDesc      A user-defined description of this forecast -- expected to be unique across forecast instances of the same forecast profile
     * @param traceCubes        A map of TraceCube records containing actual forecasted values associated with queues
     * @param isBase            True to create a base forecast update_profile entry, false to create a standard instance profile entry
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    ForecastInstance saveImmediateMediaForecastInstance(String instanceDesc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, boolean isBase) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for a deferred media type associated with a forecast instance.  This does
     * the normal save operation, but will associated new profiles created with this forecast instance ID instead
     * of deactivating the old value and creating a new profile.
     * <p/>
     * ** The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles          Profiles that defines the media type
     * @param instanceDesc      A user-defined description of this forecast -- expected to be unique across forecast instances of the same forecast profile
     * @param traceCubes        A map of TraceCube records containing actual forecast values associated with queues
     * @param spQueues          A collection of queues associated with profiles to save active forecast for
     * @param isBase            True to create a base forecast update_profile entry, false to create a standard instance profile entry
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    ForecastInstance saveDeferredMediaForecastInstance(String instanceDesc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Collection<SPQueue> spQueues, boolean isBase) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Saves the active forecast profiles for an outbound media type (e.g., outbound voice, outbound email) associated with a forecast instance.
     * The time series values provided within the TraceCube records are interpreted to be call volumes that correspond with each list associated with
     * each profile that is provided.  The value is stored as a multiple of the list volume.
     *
     * ** The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles          Profiles that defines the media type
     * @param instanceDesc      A user-defined description of this forecast -- expected to be unique across forecast instances of the same forecast profile
     * @param traceCubes        A map of TraceCube records containing actual forecast values associated with queues
     * @param profileListsMap   A map of forecast profiles to com.calbeno.ejb.bbm.forecast.model.ForecastProfileList records. The call volume
     *                          forecasted for each interval is divided up based on the volume of the list.
     * @param isBase            True to create a base forecast update_profile entry, false to create a standard instance profile entry
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    ForecastInstance saveOutboundMediaForecastInstance(String instanceDesc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Map<ForecastProfile, Collection<ForecastProfileList>> profileListsMap, boolean isBase) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for immediate media type associated with a forecast instance.  If the forecast
     * profile is associated to more than one queue, you will need to reference each one.
     * <p/>
     * ** The underlying service method is expecting forecast profiles that have their date time attribute in UTC time
     * and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles List of profiles that contains references to queues that defines the media type
     * @param traceCubes  TraceCube records containing actual forecast values associated with queues
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveImmediateMediaForecastAsActive(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save data for active forecast profiles for immediate media type associated with a forecast instance.
     * If the forecast profile is associated to more than one queue, you will need to reference each one.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute in UTC time
     * and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles List of profiles that contains references to queues that defines the media type
     * @param traceCubes  TraceCube records containing actual forecast values associated with queues
     * @return
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    Collection<ID> saveDataForImmediateMediaActiveForecast(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes)
            throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save data for PF RFS immediate media active forecast profiles.
     *
     * @param profiles
     * @param traceCubes
     * @throws BbmCreateException
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    void saveImmediateMediaForecastAsActiveForRFS(Collection<ForecastProfile> profiles, Map<ID, ? extends TraceCube> traceCubes) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for a deferred media type associated with a forecast instance.
     * If the forecast profile is associated to more than one queue, you will need to reference each one.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles     List of profiles that contains references to queues that defines the media type
     * @param traceCubes   TraceCube records containing actual forecast values associated with queues
     * @param spqueues
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveDeferredMediaForecastAsActive(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Collection<SPQueue> spqueues) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save data for active forecast profiles for a deferred media type associated with a forecast instance.
     * If the forecast profile is associated to more than one queue, you will need to reference each one.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles     List of profiles that contains references to queues that defines the media type
     * @param traceCubes   TraceCube records containing actual forecast values associated with queues
     * @param spqueues
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    Collection<ID> saveDataForDeferredMediaActiveForecast(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Collection<SPQueue> spqueues) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save data for PF RFS deferred media active forecast profiles.
     *
     * @param profiles
     * @param traceCubes
     * @param spqueues
     * @throws BbmCreateException
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    void saveDeferredMediaForecastAsActiveForRFS(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Collection<SPQueue> spqueues) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Saves the active forecast profiles for an outbound media type (e.g., outbound voice, outbound email).
     * The time series values provided within the TraceCube records are interpreted to be call volumes that correspond with the list volume
     * associated with profile that is provided.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles        Profiles that defines the media type
     * @param traceCubes      TraceCube records containing forecast values associated with queues
     * @param profileListsMap A map of forecast profiles to com.calbeno.ejb.bbm.forecast.model.ForecastProfileList records. The call volume
     *                        forecasted for each interval is divided up based on the volume of the list.
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveOutboundMediaForecastAsActive(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Map<ForecastProfile, Collection<ForecastProfileList>> profileListsMap) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Saves the data values for an outbound media type (e.g., outbound voice, outbound email).
     * The time series values provided within the TraceCube records are interpreted to be call volumes that correspond with the list volume
     * associated with profile that is provided.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profiles        Profiles that defines the media type
     * @param traceCubes      TraceCube records containing forecast values associated with queues
     * @param profileListsMap A map of forecast profiles to com.calbeno.ejb.bbm.forecast.model.ForecastProfileList records. The call volume
     *                        forecasted for each interval is divided up based on the volume of the list.
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveDataForOutboundMediaActiveForecast(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Map<ForecastProfile, Collection<ForecastProfileList>> profileListsMap) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for immediate media type as a base forecast associated with a forecast instance.  This method
     * does not perform any 'delete-and-resave', but rather uses the old profile ID to reference the time series data correctly.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute in UTC time
     * and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param desc         The forecast instance description
     * @param profiles     List of profiles that contains references to queues that defines the media type
     * @param traceCubes   TraceCube records containing actual forecast values associated with queues
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */

    void saveImmediateMediaForecastAsBase(String desc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for deferred media type as a base forecast associated with a forecast instance.  This method
     * does not perform any 'delete-and-resave', but rather uses the old profile ID to reference the time series data correctly.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param desc         The forecast instance description
     * @param profiles     List of profiles that contains references to queues that defines the media type
     * @param traceCubes   TraceCube records containing actual forecast values associated with queues
     * @param spqueues     A collection of queues associated with profiles to save active forecast for
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveDeferredMediaForecastAsBase(String desc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Collection<SPQueue> spqueues) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Save active forecast profiles for an outbound media type (e.g., outbound voice, outbound email) as the base forecast
     * associated with a forecast instance. This method does not perform any 'delete-and-resave', but rather uses the old
     * profile ID to reference the time series data correctly.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param desc            The forecast instance description
     * @param profiles        Profiles that defines the media type
     * @param traceCubes      TraceCube records containing forecast values associated with queues
     * @param profileListsMap A map of forecast profiles to com.calbeno.ejb.bbm.forecast.model.ForecastProfileList records. The call volume
     *                        forecasted for each interval is divided up based on the volume of the list.
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveOutboundMediaForecastAsBase(String desc, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> traceCubes, Map<ForecastProfile, Collection<ForecastProfileList>> profileListsMap) throws BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Delete a single forecast profile
     *
     * @param forecastProfileID The ID of the profile to delete
     * @throws BbmRemoveException A ForecastProfileException will get thrown from the postDelete
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void deleteForecastProfile(ID forecastProfileID) throws BbmRemoveException, RemoteException;

    /**
     * Save a single forecast profile.
     *
     * @formbean ForecastProfile
     * @throws BbmException       Thrown if the forecast profile being created or updated has non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation results in a system-level exception.
     */
    ID saveForecastProfile(ForecastProfile forecastProfile, Collection<ProfileTimeSeries> profileTimeSeries) throws BbmException, RemoteException;

    /**
     * Save an active outbound forecast profile and time series.  This method will also associated corresponding ForecastProfileList
     * record(s) by looking up the active list(s) for the specified list set.
     * <p/>
     * The input ProfileTimeSeries field values must be in raw volumes.  These volume values will be normalized by the
     * corresponding outbound list volumes.
     * <p/>
     * Each of the profileTimeSeries records map specifically to a single queue; therefore, specifying a ForecastProfile
     * that is associated to multiple queues will result in creating multiple ForecastProfileList with the corresponding
     * list set definition (either by name or list IDs) but normalized on each queue's/profile's time series.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     * <p/>
     * NOTE: The activeForListSetName field in the ForecastProfile must be set so that this method will be able to determine what active
     * lists to associate to.
     *
     * @param forecastProfile   A fully populated ForecastProfile VO
     * @param profileTimeSeries A collection of ProfileTimeSeries records for each queue
     * @param profileLists      Forecast profile lists of the profile
     * @param baseDate          Start date of the time series
     * @param evalMethod        List-based aht evaluation method to use in conjunction with the list volumes
     * @return The ID of the created profile
     * @throws BbmException       Thrown if the forecast profile being created or updated has non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation results in a system-level exception.
     */
    ID saveOutboundForecastProfile(ForecastProfile forecastProfile, Collection<ProfileTimeSeries> profileTimeSeries, Collection<ForecastProfileList> profileLists, Date baseDate, ProfileComponent.Type evalMethod) throws BbmException, RemoteException;

    /**
     * Get the time series associated with this forecast profile (for each queue)
     *
     * @param forecastProfileID
     * @return
     * @throws BbmFinderException If an error occurred finding the profiles.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    Collection<ProfileTimeSeries> getProfileTimeSeriesByProfileID(ID forecastProfileID) throws BbmFinderException, RemoteException;

    /**
     * Delete all forecast profiles associated to a forecast instance.
     * <p/>
     * Will be called from the ForecastProfile bean postDelete method if the instance ID is non null.
     *
     * @param forecastInstanceID
     * @throws BbmFinderException
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void deleteForecastInstance(ID forecastInstanceID, Collection<ID> queueIDs) throws BbmFinderException, RemoteException;

    /**
     * Get a collection of forecast profiles (and time series data) associated to this instance and these queues.
     *
     * @param forecastInstanceID
     * @param queueIDs
     * @return
     * @throws BbmFinderException
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    Collection<ForecastProfile> getForecastProfilesByForecastInstanceIDAndSPQueueIDs(ID forecastInstanceID, Collection<ID> queueIDs) throws BbmFinderException, RemoteException;

    /**
     * Returns the set of ForecastProfileProject records for the specified queues.
     *
     * @param spQueueIDs
     * @return
     * @throws JdmoException
     * @throws BbmFinderException
     * @throws RemoteException
     */
    Collection<ForecastProfileProject> getActiveProjects(Collection<ID> spQueueIDs) throws JdmoException, BbmFinderException, RemoteException;

    /**
     * Saves the active forecast profiles for a project media type.
     * The time series values provided within the ForecastProfile records are interpreted to be call volumes that correspond with the
     * list volume associated with each profile that is provided.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profileProjects A map of forecast profiles to record of forecast and project information
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveProjectMediaForecastAsActive(Map<ForecastProfile, Collection<ForecastProfileProject>> profileProjects) throws
            BbmCreateException, BbmUpdateException, BbmRemoveException, RemoteException;

    /**
     * Saves the data values for a project media type.
     * The time series values provided within the ForecastProfile records are interpreted to be call volumes that correspond with the list volume
     * associated with profile that is provided.
     * <p/>
     * The underlying service method is expecting forecast profiles that have their date time attribute
     * in UTC and will automatically convert the trace cube double value to a queue-relative time according to the queue's time zone
     *
     * @param profileProjects A map of forecast profiles to record of forecast and project information
     * @throws BbmCreateException Thrown if a profile is created with non UTC-relative date-times.
     * @throws BbmUpdateException Thrown if a profile's s dateTime is updated with non UTC-relative date-times.
     * @throws RemoteException    Thrown if the invocation resulted in a system-level exception.
     */
    void saveDataForProjectMediaActiveForecast(Map<ForecastProfile, Collection<ForecastProfileProject>> profileProjects) throws
            BbmCreateException, BbmUpdateException, RemoteException;

    /**
     * Returns the set of forecast allocations traces
     *
     * @param spQueueID - ID of the queue to return forecast allocations traces for
     * @return a Map whose keys are child queue ids and whose values are arrays of the child's forecast allocation for the specified queue
     * @throws BbmFinderException - if an error occurs retrieving the traces
     */
    Map<ID, double[]> getChildForecastAllocationsForDistributedSpQueue(ID spQueueID) throws BbmFinderException, RemoteException;

    /**
     * Returns the set of child predicted allocation traces
     *
     * @param spQueueID - ID of the queue to return predicted allocations traces for
     * @return a Map whose keys are child queue ids and whose values are arrays of the child's predicted allocation for the specified queue
     * @throws BbmFinderException - if an error occurs retrieving the traces
     */
    Map<ID, double[]> getChildPredictedAllocationsForDistributedSpQueue(ID spQueueID) throws BbmFinderException, RemoteException;

    /**
     * Returns the set of child predicted staffing traces
     *
     * @param spQueueID - ID of the queue to return predicted staffing traces for
     * @return a Map whose keys are child queue ids and whose values are arrays of the child's predicted staffing for the specified queue
     * @throws BbmFinderException - if an error occurs retrieving the traces
     */
    Map<ID, double[]> getChildPredictedStaffingForDistributedSpQueue(ID spQueueID) throws BbmFinderException, RemoteException;

    /**
     * Resets forecast allocations traces for a combined queue.
     * Invoked when allocations change.
     *
     * @param spQueueID     - ID of the queue to save the staff forecast traces for
     * @param staffForecast - a Map of child queue ID to the forecast values to load the traces with
     * @throws BbmFinderException - if an error occurs retrieving the traces
     */
    void saveChildForecastAllocationsForDistributedSpQueue(ID spQueueID, Map<ID, double[]> staffForecast) throws BbmFinderException, RemoteException;

    /**
     * Saves and applies predicted allocations traces for the child queues of a combined queue in skills-based campaign.
     * Derived from the parent queue traces using a simple proportional formula.
     *
     * @param campaign         the campaign for the queue / scheduling period
     * @param spQueue          the combined queue to save the traces for
     * @param schedulingPeriod the scheduling period for the queue
     * @param topQueueID       - the ID of the top queue in the processing hierarchy for this request
     * @param duration         the optimal forecast duration
     * @role PredictionManagerService
     */
    void saveAndApplyPredictedAllocationsForCombinedQueueSkilled(Campaign campaign, SPQueue spQueue, SchedulingPeriod schedulingPeriod,
                                                                 ID topQueueID, Duration duration) throws BbmFinderException, RemoteException;

    /**
     * Saves and applies predicted allocations traces for the child queues of a combined queue in unskilled campaigns.
     * Derived from the parent queue traces using a simple formula.
     *
     * @param campaign         the campaign for the queue / scheduling period
     * @param spQueue          the combined queue to save the traces for
     * @param schedulingPeriod the scheduling period for the queue
     * @param topQueueID       - the ID of the top queue in the processing hierarchy for this request
     * @param duration         the optimal forecast duration
     * @throws BbmFinderException if an error occurs retrieving the traces
     * @role PredictionManagerService
     */
    Collection<String> saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(Campaign campaign, SPQueue spQueue,
                                                                                 SchedulingPeriod schedulingPeriod,
                                                                                 ID topQueueID, Duration duration) throws BbmFinderException, RemoteException;

    /**
     * Allocates the parent queue forecast among the child queues of a combined queue, saves the allocations traces
     * and applies the allocated forecast values to the child queues. Derived from the parent queue traces using a
     * simple formula.
     *
     * @param parentSpQueue   the parent SPQueue
     * @param schedulingPeriod the scheduling period for the queue
     * @param campaign        the campaign for the parent queue / scheduling period
     * @param staffForecast   a mapping of child queue ID to their staff forecasts
     * @throws BbmFinderException if an error occurs retrieving the traces
     * @role PredictionManagerService
     */
    void allocateParentForecastAmongChildren(SPQueue parentSpQueue, SchedulingPeriod schedulingPeriod,
                                             Campaign campaign, Map<ID, double[]> staffForecast) throws
            BbmFinderException, RemoteException;

    /**
     * Retrieves the under queue strategic forecast for the specified queue id
     *
     * @param queueID        - a queueID value
     * @param startDate - the start date of the time series
     * @param endDate   - the end date of the time series
     * @return the strategic forecast data for the specified queueid/date range
     * @throws BbmFinderException if an error occurs while retrieving data
     * @role SPRequestService
     */
    TraceCube getStrategicForecast(ID queueID, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

    /**
     * Deletes the strategic forecast values of the specified queue for the specified date range
     *
     * @param queueID        - a queueID value
     * @param startDate - the start date of the time series
     * @param endDate   - the end date of the time series
     * @throws BbmRemoveException if an error occurs while deleting old data
     * @throws BbmFinderException if an error occurs while looking for old data
     * @role SPRequestService
     */
    void deleteStrategicForecast(ID queueID, Date startDate, Date endDate) throws BbmFinderException, BbmRemoveException, RemoteException;


    /**
     * Creates a collection of strategic forecasts
     *
     * @param forecasts - a Collection of StrategicForecast value objects
     */
    void createStrategicForecast(Collection<StrategicForecast> forecasts) throws BbmCreateException, RemoteException;

    /**
     * Returns any forecast list VOs associated with each queue.
     *
     * @param forecastProfiles
     * @return Forecast profile to List of ForecastProfileList VOs
     * @throws BbmFinderException
     * @throws RemoteException
     */
    Map<ID, Collection<ForecastProfileList>> getForecastProfileListsByProfile(Collection<ForecastProfile> forecastProfiles) throws BbmFinderException, RemoteException;

    /**
     * Returns the interim backlog rows stored for a forecast instance, limited to the given queue
     * IDs. The first argument is passed as an instance ID.
     */
    Collection<ForecastInterimBacklog> getInterimBacklogByInstanceIDnSPQID(ID queueInstanceID, Collection<ID> queueIDs) throws BbmFinderException, RemoteException;

    /**
     * Builds one ForecastTraceCube per queue ID for the scheduling period, clipped to the given
     * date range. The map is keyed by queue ID, and building the cube can fail with a time-series
     * error as well as a finder error.
     */
    Map<ID, ForecastTraceCube> getForecastTraceCubesForSPQueues(Collection<ID> queueIDs, ID spID, Date startDate, Date endDate)
            throws BbmFinderException, BbmTimeSeriesException, RemoteException;

    /**
     * Rebuilds the forecast data for a scheduling period created as a clone. It can fail in the
     * data layer (JdmoException) as well as with a Bbm error.
     */
    void recalculateForecastDataForClonedSp(SchedulingPeriod schedulingPeriod) throws BbmException, RemoteException,JdmoException;

    /**
     * Reads the volume and AHT history of the given queues over the cloned time window. The result
     * is keyed by ID, one ActualTraceCube per entry.
     */
    Map<ID, ActualTraceCube> getVolumeAndAhtHistory(Collection<Queue> historyQueues, ID schedulingPeriodID, Date clonedStartTime, Date clonedEndTime) throws BbmTimeSeriesException, BbmFinderException, BbmEJBCreateException, RemoteException;

    /**
     * Outbound counterpart of getVolumeAndAhtHistory. It takes the same arguments and returns the
     * same map shape, but for outbound history.
     */
    Map<ID, ActualTraceCube> getOutboundHistory(Collection<Queue> historyQueues, ID schedulingPeriodID, Date clonedStartTime, Date clonedEndTime) throws RemoteException, BbmTimeSeriesException, BbmEJBCreateException, BbmFinderException;

}
