/*
 * Converts per-15-minute forecast traces into integer staffing (FTE) arrays for immediate,
 * deferred and outbound queues and for projects. The trace-based methods step from startTime to
 * endTime in 900-second intervals and read volume and AHT from a TraceCube by time. They write
 * into an array sized by the cube's volume trace, indexed by step count. Immediate queues first
 * spread handle time longer than one interval into later intervals, then ask an IServiceGoal for
 * agents, optionally capped by minimum occupancy and grossed up for absenteeism. Deferred and
 * outbound work is turned into FTE directly from workload, and a project puts all its work into
 * one interval.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.util.MathUtil;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public class FteUtil {

    /**
     * Agent count used for an interval when the service goal throws IllegalArgumentException for
     * its rate and AHT.
     */
    public static final int OVERFLOW_NUMBER_OF_AGENTS = 12000;
    /**
     * Fallback occupancy used when minimumOccupancyPercent is zero or negative.
     */
    public static final int DEFAULT_MINIMUM_OCCUPANCY_PERCENT = 50;

    /**
     * Calculates FTE requirements for a series for immediate media queues.
     */
    public static int[] getFteRequirementsImmediate(TraceCube forecastCube, short volumeTraceType, short ahtTraceType,
                                                    IServiceGoal serviceGoal, float[] shrinkageSeries, float[] modelingFactorSeries,
                                                    int minimumOccupancyPercent, boolean useMinimumOccupancy,
                                                    boolean useShrinkage,
                                                    Date startTime, Date endTime) {
        // The output length comes from the cube's volume trace while the loops step by time, so
        // the range from startTime to endTime must not span more 15-minute steps than this length.
        int dataLength = forecastCube.getTraceValueD(volumeTraceType).length;
        int[] fteData = new int[dataLength];

        // Interval length in seconds; it has to match the 15-minute step used by both loops so
        // that dataIndex and currentTime stay aligned.
        int intervalSeconds = 15 * 60;

        // Distribute calls to later intervals if they take more time than one interval.
        double[] distributedVolume = new double[dataLength];
        // The first pass fills these two arrays and the second pass reads them; a missing interval
        // is marked by a negative value.
        double[] distributedAht = new double[dataLength];
        // TODO: This doesn't appear to distribute carry-over volume past the end of
        // the range spanned by queues, or past endTime. Should it?
        LinkedList<Integer> carryOverVolumeQueue = new LinkedList<Integer>();
        // The two queues are parallel: the head holds calls and AHT due in the next interval, and
        // index k holds what is due k+1 intervals ahead. They are always added to and removed from
        // together, so their sizes match.
        LinkedList<Double> carryOverAhtQueue = new LinkedList<Double>();
        int dataIndex = 0;
        for (Date currentTime = startTime;
             currentTime.before(endTime);
             currentTime = new Date(currentTime.getTime() + 15L * 60L * 1000L)) {
            int volumeData = forecastCube.getTraceValue(volumeTraceType, currentTime);
            int ahtData = forecastCube.getTraceValue(ahtTraceType, currentTime);
            // A negative value in either trace means the interval has no data.
            if (volumeData >= 0 && ahtData >= 0) {
                int volume = volumeData;
                // AHT is forced to 0 when there are no calls, so carry-over is only created when
                // volume is positive.
                int ahtSeconds = (volume == 0) ? 0 : ahtData;

                // If there is carryover volume from the last interval, then distribute AHT
                // among new and old calls.
                int carryOverVolumeThisPeriod = (carryOverVolumeQueue.isEmpty()) ?
                        0 :
                        carryOverVolumeQueue.remove();
                // Removing the heads consumes what was queued for this interval and moves every
                // later entry one interval closer.
                double carryOverAhtThisPeriod = (carryOverAhtQueue.isEmpty()) ?
                        0 :
                        carryOverAhtQueue.remove();

                // If AHT exceeds interval length, mark volume for future intervals,
                // with AHT capped at interval length.
                if (ahtSeconds > intervalSeconds) {
                    // Example: an AHT of 2000 s keeps 900 s here and carries 1100 s. The loop then
                    // queues the same calls at 900 s for the next interval and at 200 s for the
                    // one after, and stops when the remainder goes to -700.
                    int ahtToCarryOver = ahtSeconds - intervalSeconds;
                    ahtSeconds = intervalSeconds;

                    for (int carryOverIndex = 0;
                         ahtToCarryOver > 0 && carryOverIndex < dataLength;
                         carryOverIndex++, ahtToCarryOver -= intervalSeconds) {
                        // Each future interval takes at most one full interval of the remaining
                        // handle time.
                        int ahtForPeriod = Math.min(ahtToCarryOver, intervalSeconds);

                        // If there is already carryover volume at this index, then distribute
                        // AHT among new and old calls
                        int futureCarryOverVolume = 0;
                        double futureCarryOverAht = 0;
                        if (carryOverIndex < carryOverVolumeQueue.size()) {
                            futureCarryOverVolume = carryOverVolumeQueue.get(carryOverIndex);
                            futureCarryOverAht = carryOverAhtQueue.get(carryOverIndex);
                        }

                        if (carryOverIndex < carryOverVolumeQueue.size()) {

                            // This is a volume-weighted mean; for example, 10 new calls at 900 s
                            // merged with 5 queued calls at 300 s give (9000+1500)/15 = 700. The
                            // divisor cannot be zero, because carry-over only arises when volume
                            // is positive.
                            double averageAHT = ((volume * ahtForPeriod) + (futureCarryOverVolume * futureCarryOverAht))
                                    / (volume + futureCarryOverVolume);
                            carryOverVolumeQueue.set(carryOverIndex, volume + futureCarryOverVolume);
                            carryOverAhtQueue.set(carryOverIndex, averageAHT);
                        } else {
                            // Past the end of the queue, a new entry is appended at this offset.
                            carryOverVolumeQueue.add(volume);
                            carryOverAhtQueue.add((double) ahtForPeriod);
                        }
                    }
                }

                // When volume and carry-over are both 0 the average is taken as 0 rather than
                // dividing 0 by 0.
                double averageAht = (volume + carryOverVolumeThisPeriod == 0) ? 0 :
                        (volume * ahtSeconds + carryOverVolumeThisPeriod * carryOverAhtThisPeriod) / (volume + carryOverVolumeThisPeriod);

                // Calls carried in from earlier intervals count again as volume here, alongside
                // the new arrivals.
                distributedVolume[dataIndex] = volume + carryOverVolumeThisPeriod;
                distributedAht[dataIndex] = averageAht;
            } else {
                // When an interval has no data, the carry-over due in it is dropped; poll returns
                // null on an empty queue, so this step never throws.
                carryOverVolumeQueue.poll();
                carryOverAhtQueue.poll();

                // Integer.MIN_VALUE is negative, so the second pass writes 0 for this interval.
                distributedVolume[dataIndex] = Integer.MIN_VALUE;
                distributedAht[dataIndex] = Integer.MIN_VALUE;
            }
            dataIndex++;
        }

        // The second pass repeats the same time stepping so that currentTime matches the interval
        // whose distributed values it reads.
        dataIndex = 0;
        for (Date currentTime = startTime;
             currentTime.before(endTime);
             currentTime = new Date(currentTime.getTime() + 15L * 60L * 1000L)) {
            double volume = distributedVolume[dataIndex];
            double ahtSeconds = distributedAht[dataIndex];

            if (volume < 0 || ahtSeconds < 0) {
                fteData[dataIndex] = 0;
            } else {
                double currentFte;
                try {
                    // The arrival rate is in calls per second, so 90 calls in an interval give
                    // 0.1.
                    currentFte = serviceGoal.getFteRequirement(currentTime, volume / (double) intervalSeconds, ahtSeconds);
                } catch (IllegalArgumentException iae) {
                    // The goal implementation signals an input it cannot staff by throwing
                    // IllegalArgumentException, and the fixed overflow count is used instead.
                    currentFte = FteUtil.OVERFLOW_NUMBER_OF_AGENTS;
                }
                // Apply minimum occupancy to FTE value.
                if (useMinimumOccupancy) {
                    double minimumOccupancy;
                    if (minimumOccupancyPercent > 0) {
                        minimumOccupancy = minimumOccupancyPercent / 100.0;
                    } else {
                        minimumOccupancy = DEFAULT_MINIMUM_OCCUPANCY_PERCENT / 100.0;
                    }
                    double fteRequirementForMinOccupancy =
                            Math.ceil((volume * ahtSeconds) / (minimumOccupancy * (double) intervalSeconds));
                    // This caps agents at the count that keeps occupancy at or above the minimum.
                    // Example: 90 calls × 200 s = 18000 s of work, and at 50% over 900 s that is
                    // ceil(18000/450) = 40, so a goal result of 55 becomes 40.
                    currentFte = Math.min(currentFte, fteRequirementForMinOccupancy);
                }
                // Apply shrinkage to FTE value.
                if (useShrinkage) {
                    // Shrinkage and modeling factor are percentages that are added together; for
                    // example, 20 + 5 gives 0.25, and the FTE is then divided by 0.75.
                    double absenteeism = (shrinkageSeries[dataIndex] + modelingFactorSeries[dataIndex]) / 100.0;
                    // Don't reduce FTE requirements if absenteeism is >= 100%.
                    if (absenteeism < 1) {
                        currentFte /= (1 - absenteeism);
                    }
                }
                // Round FTE value.
                fteData[dataIndex] = (int) MathUtil.roundHalfCeiling(currentFte);
            }
            dataIndex++;
        }

        return fteData;
    }

    /**
     * Calculates FTE requirements for a series for deferred media queues.
     *
     * @param addStartingBacklog             true if starting backlog should be added, false if not
     */
    public static int[] getFteRequirementsDeferred(TraceCube forecastCube, short volumeTraceType, short ahtTraceType,
                                                   float[] shrinkageSeries, float[] modelingFactorSeries,
                                                   int startingBacklog, boolean addStartingBacklog,
                                                   Date startTime, Date endTime) {
        int dataLength = forecastCube.getTraceValueD(volumeTraceType).length;
        int[] fteData = new int[dataLength];

        int intervalSeconds = 15 * 60;

        int dataIndex = 0;
        // Running fractional carry that starts at 0.5, so truncation rounds half up while the
        // total stays close to the unrounded sum. Example: raw values 1.3 and 1.3 give 1.8 → 1
        // (carry 0.8), then 2.1 → 2 (carry 0.1). An interval with no data leaves the carry
        // unchanged.
        double remainder = 0.5;
        for (Date currentTime = startTime;
             currentTime.before(endTime);
             currentTime = new Date(currentTime.getTime() + 15L * 60L * 1000L)) {
            double volume = forecastCube.getTraceValue(volumeTraceType, currentTime);
            double ahtSeconds = forecastCube.getTraceValue(ahtTraceType, currentTime);

            // A negative value in either trace means the interval has no data and needs no agents.
            if (volume < 0 || ahtSeconds < 0) {
                fteData[dataIndex] = 0;
            } else {
                // Add starting backlog at the first interval if so indicated.
                if (addStartingBacklog && startingBacklog > 0) {
                    // The backlog is merged into the first interval that has valid data, using
                    // totals aggregated over the whole range.
                    int startOffset = forecastCube.getTimeOffsetWithinCubeBounds(startTime);
                    // The end offset is taken one second before endTime, so the last interval in
                    // range is included but the interval starting at endTime is not.
                    int endOffset = forecastCube.getTimeOffsetWithinCubeBounds(new Date(endTime.getTime()-1000L));
                    double totalVolume =
                            TraceOperator.aggregatePeriod(forecastCube, volumeTraceType, startOffset, endOffset, null);
                    // The aggregated AHT value serves as the handle time of the backlog items.
                    double averageAht = TraceOperator.aggregatePeriod(forecastCube, ahtTraceType, startOffset, endOffset, null);
                    // totalVolume is only checked for a negative result, which marks missing data;
                    // its value is not otherwise used.
                    if (totalVolume >= 0 && averageAht >= 0) {
                        // Weighted merge of the interval and the backlog; for example, 10 calls at
                        // 300 s with a backlog of 20 at 600 s give (3000+12000)/30 = 500 s over 30
                        // items. startingBacklog > 0 keeps the divisor positive.
                        ahtSeconds = (volume * ahtSeconds + startingBacklog * averageAht) / (volume + startingBacklog);
                        volume += startingBacklog;
                    }
                    // Clearing the parameter copy means the backlog is added only once.
                    addStartingBacklog = false;
                }

                // The workload in seconds divided by the interval gives agents busy for the full
                // interval; for example, 30 × 500 / 900 ≈ 16.67.
                double currentFte =
                        volume * ahtSeconds / intervalSeconds;

                // If absenteeism is >= 100%, don't reduce FTE requirements.
                double absenteeism = (shrinkageSeries[dataIndex] + modelingFactorSeries[dataIndex]) / 100.0;
                // Unlike the immediate method, shrinkage is always applied here.
                if (absenteeism < 1) {
                    currentFte /= (1 - absenteeism);
                }
                currentFte += remainder;
                fteData[dataIndex] = (int) currentFte;
                remainder = currentFte % 1;
            }
            dataIndex++;
        }

        return fteData;
    }

    /**
     * Calculates FTE requirements for a series for outbound media queues.
     */
    public static int[] getFteRequirementsOutbound(TraceCube forecastCube, short connectRateTraceType, short rpcRateTraceType,
                                                   short ahtTraceType, int connectGoalPercent, ServiceGoalsType serviceGoalType,
                                                   float[] shrinkageSeries, float[] modelingFactorSeries,
                                                   Collection<ForecastProfileList> forecastedCallLists, Date spStartTime, Date spEndTime,
                                                   Date startTime, Date endTime) {
        int dataLength = forecastCube.getTraceValueD(connectRateTraceType).length;
        int[] fteData = new int[dataLength];

        // Outbound requirements come from the forecasted call lists rather than interval volume,
        // so only average AHT and absenteeism are collected from the intervals.
        int dataIndex = 0;
        // The first loop only gathers averages over intervals with a positive connect rate.
        int numberOfIntervalsWithNonZeroConnectRate = 0;
        double totalAHT = 0;
        double totalAbsenteeism = 0;

        for (Date currentTime = startTime;
             currentTime.before(endTime);
             currentTime = new Date(currentTime.getTime() + 15L * 60L * 1000L)) {
            double connectRate = forecastCube.getTraceValue(connectRateTraceType, currentTime);
            double rightPartyConnectRate = forecastCube.getTraceValue(rpcRateTraceType, currentTime);
            double aht = forecastCube.getTraceValue(ahtTraceType, currentTime);
            double absenteeism = (shrinkageSeries[dataIndex] + modelingFactorSeries[dataIndex]) / 100.0;

            // Prorate the AHT by (connectRate / rpcRate) for right party connect goals.
            if (serviceGoalType.equals(ServiceGoalsType.RIGHT_PARTY_CONNECTS) && rightPartyConnectRate > 0) {
                // Example: a connect rate of 0.4 with a right-party rate of 0.2 doubles the AHT,
                // so the time spent per right-party contact is counted.
                aht *= (connectRate / rightPartyConnectRate);
            }

            if (connectRate > 0) {
                numberOfIntervalsWithNonZeroConnectRate++;
                totalAHT += aht;
                totalAbsenteeism += absenteeism;
            }
            // Every slot starts at 0, and the list loop treats 0 as a free slot.
            fteData[dataIndex] = 0;
            dataIndex++;
        }

        double averageAHT = 0;
        double averageAbsenteeism = 0;
        // If no interval has a positive connect rate, both averages stay 0 and every list gets
        // floor(0 + 0.5) = 0 FTE.
        if (numberOfIntervalsWithNonZeroConnectRate > 0) {
            averageAHT = totalAHT / numberOfIntervalsWithNonZeroConnectRate;
            averageAbsenteeism = totalAbsenteeism / numberOfIntervalsWithNonZeroConnectRate;
        }

        for (ForecastProfileList forecastedCallList : forecastedCallLists) {
            int listLength = forecastedCallList.getLength();
            Date listStartDate = forecastedCallList.getStartTime();
            Date listEndDate = forecastedCallList.getEndTime();

            // Prorate the list length and trim start and/or end dates to the scheduling period.
            if (listStartDate.before(spStartTime)) {
                // The length is scaled by the share of the list's span that falls after
                // spStartTime; for example, an 8-hour list starting 2 hours early keeps 6/8 of its
                // length.
                listLength =
                        (int) ((float) listLength * ((float) (listEndDate.getTime() - spStartTime.getTime()) / (float) (listEndDate.getTime() - listStartDate.getTime())));
                listStartDate = spStartTime;
            }

            if (listEndDate.after(spEndTime)) {
                // This ratio uses the start date already trimmed above, so the two trims compose
                // to the share that lies inside the period.
                listLength =
                        (int) ((float) listLength * ((float) (spEndTime.getTime() - listStartDate.getTime()) / (float) (listEndDate.getTime() - listStartDate.getTime())));
                listEndDate = spEndTime;
            }

            // The index is counted from spStartTime rather than startTime, and integer division
            // floors it to the interval that holds the list start.
            int dataIndexForList = (int) ((listStartDate.getTime() - spStartTime.getTime()) / 1000 / 60 / 15);

            int fte = fteData[dataIndexForList];
            // find the first interval from the list start which doesn't yet have a requirement
            while (fte > 0) {
                dataIndexForList++;
                fte = fteData[dataIndexForList];
            }
            // Example: 1000 records × 120 s × 30% / 900 s / (1 − 0.2) = 50 FTE, and the added 0.5
            // before floor rounds half up. The whole list requirement goes into the single slot
            // found.
            fteData[dataIndexForList] =
                    (int) Math.floor(listLength * averageAHT * (connectGoalPercent / 100.0) / 900.0 / (1.0 - averageAbsenteeism) + 0.5);
        }

        return fteData;
    }

    /**
     * Calculates FTE requirements for a series for projects.
     */
    public static int[] getFteRequirementsProject(Project project, Date startTime, Date endTime) {
        int dataLength = getSizeOfFteArray(startTime, endTime);

        // The project's start is floored to the interval containing it, counted from startTime.
        int projectStartIndex = getIntervalIndexFromTime(startTime, project.getStartDate());

        int[] fteData = new int[dataLength];

        // Work minutes are converted into 15-minute interval units (100 minutes → 6.67), rounded
        // by TraceUtil.roundDouble, and placed in that one slot.
        fteData[projectStartIndex] = TraceUtil.roundDouble((project.getWorkMinutes()) / 15F);

        return fteData;
    }

    /**
     * Returns the size of a FTE Requirement array given start/end times
     * of a scheduling period.
     */
    public static int getSizeOfFteArray(Date startTime, Date endTime) {
        // Adding one interval minus 1 ms before flooring makes any partial last interval count.
        // From 00:00, an end of 01:00 gives 4 and an end of 01:05 gives 5.
        return getIntervalIndexFromTime(startTime, new Date(endTime.getTime() + 15L * 60L * 1000L - 1));
    }

    private static int getIntervalIndexFromTime(Date startTime, Date targetTime) {
        // Floors the millisecond difference into 15-minute steps, so a target before startTime
        // yields a negative index.
        return (int) Math.floor((double) (targetTime.getTime() - startTime.getTime()) / (15.0 * 60.0 * 1000.0));
    }

    /**
     * Holds a project's dates and work minutes for getFteRequirementsProject, which reads only the
     * start date and work minutes.
     */
    public static class Project {
        private final Date m_startDate;
        private final Date m_endDate;
        private final float m_durationMinutes;

        public Project(Date startDate, Date endDate, float workMinutes) {
            m_startDate = startDate;
            m_endDate = endDate;
            m_durationMinutes = workMinutes;
        }

        public Date getStartDate() {
            return m_startDate;
        }

        public Date getEndDate() {
            return m_endDate;
        }

        public float getWorkMinutes() {
            return m_durationMinutes;
        }
    }
}
