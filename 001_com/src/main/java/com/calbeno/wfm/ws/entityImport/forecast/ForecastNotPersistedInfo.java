/*
 * Collects readable reasons why one imported forecast was not stored. The forecast's external
 * natural key is passed to the EntityNotPersistedInfo superclass, and
 * getForecastExternalNaturalKey reads it back through getEntityExternalSourceId. Each
 * add...Message method builds one sentence with String.format and appends it to the list from
 * getMessages. Most of these sentences embed getExternalIdSummary so that the message identifies
 * the key. The key and the message list cannot be replaced through their setters, so the key must
 * come in through the constructor and messages can only build up.
 */
package com.calbeno.wfm.ws.entityImport.forecast;

import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.forecast.model.AbstractForecastDTO;

import java.util.Calendar;
import java.util.List;

public class ForecastNotPersistedInfo extends EntityNotPersistedInfo<AbstractForecastDTO.ForecastExternalNaturalKey>
  {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves the key unset. addNoSuchQueueExternalIdMessage and addNoSuchCampaignExternalIdMessage
     * read fields of the key, so call them only on an instance built with a key.
     */
    public ForecastNotPersistedInfo()
      {
        super();
      }

    public ForecastNotPersistedInfo(AbstractForecastDTO.ForecastExternalNaturalKey forecastExternalNaturalKey)
      {
        super(forecastExternalNaturalKey);
      }

    /**
     * Returns the key held by the superclass under its forecast-specific name.
     */
    public AbstractForecastDTO.ForecastExternalNaturalKey getForecastExternalNaturalKey()
      {
        return super.getEntityExternalSourceId();
      }

    public void setForecastExternalNaturalKey(AbstractForecastDTO.ForecastExternalNaturalKey forecastExternalNaturalKey)
      {
        // ignored: the key is held by the superclass
      }

    /**
     * For a forecast that has no key at all, so it names the forecast by the given description
     * rather than by getExternalIdSummary.
     */
    public void addExternalNaturalKeyMissingMessage(String forecastDescription)
      {
        this.getMessages().add(String.format("External Key was missing for forecast with name %s.", forecastDescription));
      }

    public void addCampaignExternalSourceIdInKeyMissingMessage()
      {
        this.getMessages().add(String.format("Forecast with incomplete external key %s missing the required property campaign external id.", this.getExternalIdSummary()));
      }

    public void addStartDateInKeyMissingMessage()
      {
        this.getMessages().add(String.format("Forecast with incomplete external key %s missing the required property period start date.", this.getExternalIdSummary()));
      }

    public void addQueueExternalSourceIdInKeyMissingMessage(String campaignExternalSourceId)
      {
        this.getMessages().add(String.format("Forecast with incomplete external key %s missing the required property queue external id.", this.getExternalIdSummary()));
      }

    public void addTimeSeriesTypesMissingMessage()
      {
        this.getMessages().add(String.format("Forecast with %s is missing time series types.", this.getExternalIdSummary()));
      }

    public void addTimeSeriesTypeInvalidMessage(String timeSeriesType)
      {
        this.getMessages().add(String.format("Forecast %s has an invalid time series type %s.", this.getExternalIdSummary(), timeSeriesType));

      }

    public void addNoSuchQueueExternalIdMessage()
      {
        // Reads the queue id straight from the stored key, which must be non-null when this is
        // called.
        this.getMessages().add(String.format("In Forecast %s the queue specified to have external id %s does not exist.", this.getExternalIdSummary(), this.getEntityExternalSourceId().getQueueExternalSourceId()));

      }

    public void addNoSuchCampaignExternalIdMessage()
      {
        // Reads the campaign id from the stored key in the same way, so the key must be present.
        this.getMessages().add(String.format("In Forecast %s the campaign specified to have external id %s does not exist.", this.getExternalIdSummary(), this.getEntityExternalSourceId().getCampaignExternalSourceId()));

      }

    public void addNoSuchSchedulingPeriodQueueForForecastExternalNaturalKeyMessage()
      {
        this.getMessages().add(String.format("There is no such scheduling period queue for forecast external key %s.", this.getExternalIdSummary()));

      }

    public void addNoSuchSchedulingPeriodForForecastExternalNaturalKeyMessage()
      {
        this.getMessages().add(String.format("In Forecast %s, there is no scheduling period for the campaign external id and start date specified.", this.getExternalIdSummary()));

      }

    /**
     * %tc prints each Calendar as day, month, date, time, zone and year, using that Calendar's own
     * zone and the default locale.
     */
    public void addTimeSeriesLengthExceedsSchedulingPeriodDurationMessage(Calendar forecastEndDate, Calendar schedulingPeriodEndDate)
      {
        this.getMessages().add(String.format("Forecast %s has a time series stretching out to %tc exceeding the the scheduling period which ends at %tc.", this.getExternalIdSummary(), forecastEndDate, schedulingPeriodEndDate));
      }

    public void addTimeSeriesLengthFallBehindSchedulingPeriodDurationMessage(int timeSeriesLength, int daysInPeriod)
      {
        // The text states a minimum of 96 entries per day of the period. For a 7-day period that
        // is 672, so a series of 600 yields "length 600 ... number of days 7".
        this.getMessages().add(String.format("Forecast %s has a time series of length %d which is less than 96 times the number of days %d in the scheduling period", this.getExternalIdSummary(), timeSeriesLength, daysInPeriod));
      }

    public void addProjectForecastForNonProjectMediumMessage(String mediumName)
      {
        // Project forecasts are rejected for any scheduling period queue whose medium is not a
        // project medium. The medium name is included to show which one.
        this.getMessages().add(String.format("A project forecast %s is not allowed for scheduling period queue with non project medium %s.", this.getExternalIdSummary(), mediumName));
      }

    public void addTimeSeriesForecastForProjectMediumMessage()
      {
        // This is the opposite case: a time-series forecast aimed at a project medium.
        this.getMessages().add(String.format("A time series forecast %s is not allowed for scheduling period queue with project medium.", this.getExternalIdSummary()));
      }

    public void addUnhandledMediumMessage(String mediumName)
      {
        // Names only the medium, not the key, for a medium outside the immediate, deferred and
        // project kinds.
        this.getMessages().add(String.format("A Forecast can't be handled for medium %s that is neither immediate, deferred or project.", mediumName));
      }

    /**
     * Exposes the superclass list unchanged. Every add...Message method appends to this same list,
     * so it must accept add.
     */
    @Override
    public List<String> getMessages()
      {
        return super.getMessages();
      }

    /**
     * Because the list cannot be swapped out, messages build up for the whole life of the object.
     */
    @Override
    public void setMessages(List<String> messages)
      {
        // ignored: messages are only added through the add...Message methods
      }
  }
