/*
 * Combines the history of several queue providers into one cube per period and keeps that cube for
 * later calls. On a first request for a period, loadMissingHistory asks the data service in one
 * call for the queues whose providers lack that period, and stores each result in its provider.
 * Returned queue IDs that belong to no constituent are kept apart as unknown volume. getHistory
 * then gathers each provider's non-null history, adds the unknown cubes when useUnknownCallVolume
 * is set, and merges them with TraceOperator.combineQueue. Notes and days with history are
 * gathered from the providers on each call, without being kept here.
 */
package com.calbeno.ejb.bbm.forecast.model.history.provider;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.history.service.IHistoryDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * History of several queues combined into one, for the forecast of a combined queue. The history
 * of the constituent queues not yet loaded is fetched in one call and handed to their providers,
 * which keep it; the combination is kept per period.
 * <p>
 * With useUnknownCallVolume, history the data service returns for no constituent queue (the
 * volume of unknown queue) is combined in as well.
 */
public class MultiQueueHistoryTimeSeriesProvider implements IHistoryProvider {

    /**
     * Copied in the constructor, so later changes to the caller's collection do not change which
     * queues are combined.
     */
    private final List<QueueHistoryTimeSeriesProvider> constituentProviders;
    private final IHistoryDataService historyDataService;
    private final INotesDataService notesDataService;
    private final boolean useUnknownCallVolume;

    /**
     * Once a period is put here, getHistory returns the stored cube for it without loading or
     * combining again.
     */
    private final Map<TimeIntervalAtTime, ActualTraceCube> historyByPeriod = new HashMap<TimeIntervalAtTime, ActualTraceCube>();
    /**
     * loadMissingHistory writes an entry for every period it fetches, even an empty one;
     * getHistory reads it only with useUnknownCallVolume.
     */
    private final Map<TimeIntervalAtTime, Collection<ActualTraceCube>> unknownHistoryByPeriod = new HashMap<TimeIntervalAtTime, Collection<ActualTraceCube>>();

    public MultiQueueHistoryTimeSeriesProvider(Collection<QueueHistoryTimeSeriesProvider> constituentProviders,
            IHistoryDataService historyDataService, INotesDataService notesDataService, boolean useUnknownCallVolume) {
        this.constituentProviders = new ArrayList<QueueHistoryTimeSeriesProvider>(constituentProviders);
        this.historyDataService = historyDataService;
        this.notesDataService = notesDataService;
        this.useUnknownCallVolume = useUnknownCallVolume;
    }

    /**
     * Synchronized so the check, the load and the put on both maps run as one step when callers
     * work concurrently.
     */
    @Override
    public synchronized ActualTraceCube getHistory(TimeIntervalAtTime period) throws BbmException {
        if (historyByPeriod.containsKey(period)) {
            return historyByPeriod.get(period);
        }
        // Runs first, so the providers already hold the period's history when they are asked for
        // it below.
        loadMissingHistory(period);

        List<TraceCube> cubes = new ArrayList<TraceCube>();
        Map<ID, ID> queueMediaMap = new HashMap<ID, ID>();
        for (QueueHistoryTimeSeriesProvider provider : constituentProviders) {
            ActualTraceCube history = provider.getHistory(period);
            if (history != null) {
                cubes.add(history);
                // Only queues that contributed a cube get an entry; the unknown cubes added below
                // have none.
                queueMediaMap.put(provider.getQueue().getID(), provider.getQueue().getMediaID());
            }
        }
        if (useUnknownCallVolume && unknownHistoryByPeriod.containsKey(period)) {
            cubes.addAll(unknownHistoryByPeriod.get(period));
        }
        ActualTraceCube combined = (ActualTraceCube) TraceOperator.combineQueue(cubes.toArray(new TraceCube[cubes.size()]), false,
                queueMediaMap);
        historyByPeriod.put(period, combined);
        return combined;
    }

    /**
     * Fetches in one call the history of the constituent queues whose providers do not have it yet.
     */
    private void loadMissingHistory(TimeIntervalAtTime period) throws BbmException {
        // Keeps constituent order and lets each returned history be matched back to its provider
        // by queue ID.
        Map<ID, QueueHistoryTimeSeriesProvider> missing = new LinkedHashMap<ID, QueueHistoryTimeSeriesProvider>();
        for (QueueHistoryTimeSeriesProvider provider : constituentProviders) {
            if (!provider.isHistoryLoadedForPeriod(period)) {
                missing.put(provider.getQueue().getID(), provider);
            }
        }
        // Without unknown volume there is nothing to fetch once every provider has the period;
        // with it, the call still runs so the period's unknown volume is read.
        if (missing.isEmpty() && !useUnknownCallVolume) {
            return;
        }
        Collection<Queue> queues = new ArrayList<Queue>();
        // When no provider is missing, every constituent queue is requested just to get the
        // unknown volume. Their own results are then dropped, because missing holds none of them
        // and isConstituent is true for each.
        for (QueueHistoryTimeSeriesProvider provider : (missing.isEmpty() ? constituentProviders : missing.values())) {
            queues.add(provider.getQueue());
        }
        Map<ID, ActualTraceCube> histories = historyDataService.getHistory(queues, period);
        Collection<ActualTraceCube> unknown = new ArrayList<ActualTraceCube>();
        for (Map.Entry<ID, ActualTraceCube> entry : histories.entrySet()) {
            // An ID absent from missing is either a constituent that already had the period, which
            // is ignored, or an outside queue whose non-null cube counts as unknown volume.
            QueueHistoryTimeSeriesProvider provider = missing.get(entry.getKey());
            if (provider != null) {
                provider.setHistoryForPeriod(entry.getValue(), period);
            } else if (!isConstituent(entry.getKey()) && entry.getValue() != null) {
                unknown.add(entry.getValue());
            }
        }
        // Replaces any earlier unknown entry for the same period.
        unknownHistoryByPeriod.put(period, unknown);
    }

    private boolean isConstituent(ID queueID) {
        for (QueueHistoryTimeSeriesProvider provider : constituentProviders) {
            if (provider.getQueue().getID().equals(queueID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The notes of all constituent queues for the interval.
     */
    @Override
    public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime interval) throws BbmException {
        Collection<PulseNoteBO> notes = new ArrayList<PulseNoteBO>();
        // For example, with three providers of which one has notes loaded, that one's notes are
        // taken from it, and the other two queue IDs go into a single notesDataService call.
        List<ID> missing = new ArrayList<ID>();
        for (QueueHistoryTimeSeriesProvider provider : constituentProviders) {
            if (provider.isNotesLoadedForPeriod(interval)) {
                Collection<PulseNoteBO> queueNotes = provider.getNotes(interval);
                if (queueNotes != null) {
                    notes.addAll(queueNotes);
                }
            } else {
                missing.add(provider.getQueue().getID());
            }
        }
        if (!missing.isEmpty()) {
            // The end passed is one millisecond before the interval's end, so the range handed to
            // the service stays inside the interval.
            Collection<PulseNoteBO> fetched = notesDataService.getNotes(missing, interval.getStartTime(),
                    new Date(interval.getEndTime().getTime() - 1));
            if (fetched != null) {
                notes.addAll(fetched);
            }
        }
        return notes;
    }

    /**
     * The days any constituent queue has history on, in order.
     */
    @Override
    public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException {
        // TreeSet drops days shared by several queues and yields the rest in time order; a null
        // list from a provider is skipped.
        TreeSet<Date> days = new TreeSet<Date>();
        for (QueueHistoryTimeSeriesProvider provider : constituentProviders) {
            List<Date> queueDays = provider.getDaysWithHistory(start, end);
            if (queueDays != null) {
                days.addAll(queueDays);
            }
        }
        return new ArrayList<Date>(days);
    }

    /**
     * Read-only view over the internal copy of the providers.
     */
    public Collection<QueueHistoryTimeSeriesProvider> getConstituentProviders() {
        return Collections.unmodifiableList(constituentProviders);
    }
}
