package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Contains the core algorithms used by the BBM engine for forecasting.
 */
public final class ForecastAlgorithm {

    private ForecastAlgorithm() {
    }

    /**
     * A helper method which combines strategic and tactical forecasts in a given ratio.
     * @param strategicForecast A forecast, generally one which has been rolling over time since the forecast
     * was made, or may incorporate strategic scaling, such as building specific forecasting in rollups.  Must
     * be the same length as the tactical forecast. May have negative values for no forecast data, and if so
     * those negative values are transferred to the result.
     * @param tacticalForecast A forecast which is based on recent trends.  May have negative
     * values for no forecast data.
     * @param strategicForecastWeight The weight of the strategic forecast, as a percentage. For instance,
     * if the strategic forecast should normally be worth about twice as much as the tactical forecast, set
     * this to 66. If the strategic forecast worth should be one-fourth that of the tactical forecast, set
     * this to 20.
     * @return the new forecast
     * @throws NullPointerException if either forecast is null
     * @throws IllegalArgumentException if the forecasts arrays have different lengths or if
     * strategicForecastWeight is not a percentage between 0 and 100, inclusive.
     */
    public static int[] getCombinedStrategicTacticalForecast( int[] strategicForecast, int[] tacticalForecast, int strategicForecastWeight ) {

        // The documented NullPointerException comes from these explicit checks, not from a later
        // array access.
        if ( strategicForecast == null )
            throw new NullPointerException( "Strategic forecast must not be null." );
        if ( tacticalForecast == null )
            throw new NullPointerException( "Tactical forecast must not be null." );
        // Equal lengths let the loop below index both arrays with the same index.
        if ( strategicForecast.length != tacticalForecast.length )
            throw new IllegalArgumentException( "Strategic and tactical forecast arrays must be the same length." );
        if ( (strategicForecastWeight < 0) || (strategicForecastWeight > 100) )
            throw new IllegalArgumentException( "Strategic forecast weight must be a percentage between 0 and " +
                    "100, inclusive.");

        //Completely tactical? Just copy and go.
        if ( strategicForecastWeight == 0 )
            return Arrays.copyOf(tacticalForecast,tacticalForecast.length);

        //Completely strategic? Ditto.
        if ( strategicForecastWeight == 100 )
            return Arrays.copyOf(strategicForecast,strategicForecast.length);

        //Do the actual work; combine the two forecasts.
        int[] combinedForecast = new int[ strategicForecast.length ];

        // Rules per point: both values negative gives Integer.MIN_VALUE; one value negative gives
        // the strategic value unchanged, whether that is its own negative or a real number;
        // otherwise a weighted blend.
        for ( int index = 0; index < strategicForecast.length; ++index ) {

            //Negative values - no data.
            if ( strategicForecast[ index ] < 0 ) {

                //Both negative - mark the point as having no data.
                if ( tacticalForecast[ index ] < 0 )
                    combinedForecast[ index ] = Integer.MIN_VALUE;

                //Only the strategic value is missing - its negative value is kept.
                else
                    combinedForecast[ index ] = strategicForecast[ index ];
            }
            else if ( tacticalForecast[ index ] < 0 )
                combinedForecast[ index ] = strategicForecast[ index ];

            //Have data - combine it.
            else {
                // The products are int arithmetic before the cast to double, so values above
                // roughly Integer.MAX_VALUE / 100 can overflow. Example: strategic 300 and
                // tactical 150 at weight 66 give (19800 + 5100) / 100.0 = 249.0 before rounding.
                combinedForecast[ index ] = TraceUtil.roundDouble( ((double)( (strategicForecast[ index ] * strategicForecastWeight) +
                        (tacticalForecast[ index ] * (100 - strategicForecastWeight)) )) / 100.0 );
            }

        }

        return combinedForecast;
    }

    /**
     * A helper method to see how the tactical forecast might be weighted by strategic trend data
     * (scaling over the day, scaling over months.)  Note that any negative values in the tactical forecast
     * are marked as missing in the output.  This can be used to generate a tactical PFC using tactical data and
     * strategic weighting.
     * @param tacticalForecast The PFC as generated from recent data
     * @param scalePerDay Strategic weighting.  The content of element 0 corresponds with the day
     * in which the PFC starts.
     * @param startCal The starting day/time of the PFC
     * @return The weighted PFC
     */
    public static double[] getTacticalForecastWithStrategicWeight( double[] tacticalForecast, double[] scalePerDay, Calendar startCal ) {
        // startCal and scalePerDay are used without checks, so both must be non-null and
        // scalePerDay must have at least one element.
        if ( tacticalForecast == null )
            throw new NullPointerException( "Tactical forecast must not be null." );
        double[] combinedForecast = new double[ tacticalForecast.length ];
        // Clones keep the caller's Calendar unchanged while it is stepped forward.
        Calendar curCal = (Calendar)(startCal.clone());
        Calendar nextDayStart = (Calendar)(startCal.clone());
        nextDayStart.add(Calendar.DATE,1);
        int dayIndex = 0;
        // The fractional remainder left by flooring is added to the next real value, so the output
        // total tracks the scaled input total.
        double carryOver = 0;

        for ( int index = 0; index < tacticalForecast.length; ++index ) {
            //Only process real values.
            if ( tacticalForecast[ index ] >= 0 ){
                // Example with scale 1: inputs 1.4 and 1.4 give 1 (carry 0.4), then 1.8 floored to
                // 1 (carry 0.8).
                double scaledTacticalForecast = (tacticalForecast[ index ]+ carryOver) * scalePerDay[dayIndex];//scale of the current day
                // The result is floored through int, so outputs are whole numbers stored as
                // doubles.
                combinedForecast[ index ] = (int) Math.floor(scaledTacticalForecast);//drop any fractional values
                carryOver = scaledTacticalForecast - combinedForecast[index];//carry over any fractional values which were dropped.
            } else{
                // A missing point leaves carryOver untouched, so the remainder passes on to the
                // next real value.
                combinedForecast[ index ]= Integer.MIN_VALUE;
            }

            //advance to the next 15 minute interval
            curCal.add(Calendar.MINUTE,15);
            // The day index moves only when the step lands exactly on the next day's start. Steps
            // are whole 15-minute multiples, so this holds even on days lengthened or shortened by
            // DST.
            if(curCal.getTime().equals(nextDayStart.getTime())){//check if we are now on the next day
                // Days beyond the end of scalePerDay keep reusing the last scale.
                if(dayIndex<scalePerDay.length-1){//check if index is not too large
                    dayIndex++;//increase dayIndex
                    nextDayStart.add(Calendar.DATE,1);//increase nextDayStart
                }
            }
        }//end for
        return combinedForecast;
    }

    /**
     * Generates a PFC by combining the data from the entries in the given collection.  Here's
     * the plan.  At each point, grab the weighted average of the non-negative history values.
     * Then, take the fractional values and carry them forward.
     * @param entries The entries
     * @param calcDefaultValues whether negative history values are treated as zero
     * @return The PFC
     * @throws IllegalArgumentException if the history length doesn't match across entries
     */
    public static double[] getSeriesWeightedAverageForecastWithCarryover(Collection<ProfileEntry> entries, boolean calcDefaultValues) {
        double[] forecast;
        //First, verify the entries all line up.
        int historyLength = -1;
        // If the collection is empty, historyLength stays -1, and the array allocation below
        // throws NegativeArraySizeException.
        for ( ProfileEntry entry : entries ) {
            if ( historyLength == -1 )
                historyLength = entry.getHistoryData().length;
            else if ( entry.getHistoryData().length != historyLength )
                throw new IllegalArgumentException( "Inconsistent history length: other weeks used " +
                        historyLength + ", current week uses " + entry.getHistoryData().length );
        }

        forecast = new double[historyLength];
        double carryOver = 0;
        for ( int timeIndex = 0; timeIndex < historyLength; ++timeIndex ) {

            //Calculate the weighted average.
            double totalEntryWeight = 0;
            double point = 0;
            // Entries whose point is negative are left out of both the sum and the weight, so the
            // average is taken over the entries that have data only.
            for ( ProfileEntry entry : entries ) {
                double historyPoint = entry.getHistoryData()[timeIndex];
                // With calcDefaultValues set, a missing point counts as a real zero and still adds
                // its weight.
                if(calcDefaultValues&&historyPoint<0)//when we need to calculate default values, treat negative values as zero
                    historyPoint = 0;
                if ( historyPoint >= 0 ){
                    point += entry.getEntryWeight() * historyPoint;
                    totalEntryWeight += entry.getEntryWeight();
                }
            }

            double roundedPoint;

            //Round the point (that's the assigned point)
            if ( totalEntryWeight > 0 ){
                point /= totalEntryWeight;//get weighted average
                roundedPoint = MathUtil.roundHalfFloor(point+carryOver);//add carryOver to current value and round to whole numbers
                // The remainder is measured against the unrounded average, so rounding error does
                // not build up across the series.
                carryOver += point - roundedPoint;
            }
            else
                //Otherwise, assume it's 0
                roundedPoint = 0;

            //add the value to the forecast array
            forecast[ timeIndex ] = roundedPoint;
        }
        return forecast;
    }


    /**
     * Generates a PFC by combining the data from the entries in the given collection.  Here's
     * the plan.  At each interval, where there is a weight specified, grab that data point in every
     * week, then generate a weighted average for that point based on weeks with a positive weight.
     * Where no weeks are given a positive weight, the PFC contains a zero (note that this is different
     * than a "negative" point; a negative point means historical data was not available while a zero
     * means even the historic data found an answer of 0 for the given time interval.)  This method finds
     * zero if NO weeks have a positive weight at that point in the schedule, even if one does have a
     * non-negative point value.  This way, that entry effectively drops out of consideration, leaving
     * the remaining results intact.
     *
     * Additionally, this method allows points to be averaged with their neighbors when
     * available.  This helps fill in holes left by weeks lacking values at a particular time
     * sample.
     * The point to be smoothed gets half the weight,
     * the two immediate neighbors get 1/8 each, and the next groups out get another 1/8 each.
     * @param entries The entries
     * @param calculateDefaultHistoryData whether missing history points are replaced by default values
     * @return The PFC
     * @throws IllegalArgumentException if the history or weight data length doesn't match across entries
     */
    public static double[] getPointWeightedAverageForecastWithSmoothing( Collection<ProfileEntry> entries,boolean calculateDefaultHistoryData ) {
        //convert entries to list, because we need the order to be consistent when looping over entries twice.
        List<ProfileEntry> entryList = new ArrayList<ProfileEntry>(entries);

        //Verify the entries all line up.
        int historyLength = -1;
        // Every entry needs a non-null weightData of the history length. An entry built with the
        // two-argument constructor has null weights and fails here.
        for ( ProfileEntry entry : entryList ) {
            if ( historyLength == -1 )
                historyLength = entry.getHistoryData().length;
            else if ( entry.getHistoryData().length != historyLength )
                throw new IllegalArgumentException( "Inconsistent history length: other weeks used " +
                        historyLength + ", current entry uses " + entry.getHistoryData().length );

            if ( entry.getWeightData().length != historyLength )
                throw new IllegalArgumentException( "Inconsistent weight data length: history length was " +
                        historyLength + ", current entry uses " + entry.getWeightData().length );
        }

        //Perform the smoothing.
        int smoothingRadius = 2;
        // The weights sum to 1: the centre gets half, and each of the four neighbours gets an
        // eighth.
        double[] smoothingWeights = {0.125,0.125,0.5,0.125,0.125};

        // Index i of smoothedProfiles matches entryList.get(i); the averaging loop below depends
        // on that order.
        double[][] smoothedProfiles = new double[ entryList.size() ][];
        for ( int profileIndex = 0; profileIndex < entryList.size(); ++profileIndex ){
            ProfileEntry entry = entryList.get(profileIndex);
            if(calculateDefaultHistoryData){//recalculate the history, adding default values to missing data
                // Defaults are filled in before smoothing, so the filled values also spread to
                // neighbouring points.
                double[] combinedHistory = getHistoryDataWithDefaultValues(entry.getHistoryData(),entry.getWeightData(), entry.getDefaultValueWeightData());
                smoothedProfiles[ profileIndex ] = getSmoothedData( combinedHistory, entry.getWeightData(),
                        smoothingWeights, smoothingRadius );
            }
            else{
                smoothedProfiles[ profileIndex ] = getSmoothedData( entry.getHistoryData(), entry.getWeightData(),
                        smoothingWeights, smoothingRadius );
            }
        }


        //Calculate the weighted average.
        double[] forecast = new double[ historyLength ];
        for ( int historyIndex = 0; historyIndex < historyLength; ++historyIndex ) {
            double totalWeightAtPoint = 0;
            double point = 0;
            for ( int profileIndex = 0; profileIndex < entryList.size(); ++profileIndex ) {
                ProfileEntry entry = entryList.get(profileIndex);
                // Only entries with a positive weight at this index contribute. An entry with
                // weight zero here drops out even if it has a valid point.
                if ( entry.getWeightData()[ historyIndex ] > 0 ) {
                    // The effective weight is the entry weight times the point weight. Example:
                    // entry weight 2 and point weight 0.5 give 1.
                    double weightedHistory = entry.getEntryWeight() * entry.getWeightData()[ historyIndex ];
                    point += smoothedProfiles[ profileIndex ][ historyIndex ] * weightedHistory;
                    totalWeightAtPoint += weightedHistory;
                }
            }

            if ( totalWeightAtPoint > 0 ) {
                point /= totalWeightAtPoint;
                // Each point is rounded on its own, with no carry between points, unlike the
                // series method.
                point = MathUtil.roundHalfCeiling( point );
                forecast[ historyIndex ] = point;
            } else {
                // Zero here means no entry had weight at this point; it is not a missing-data
                // marker.
                forecast[ historyIndex ] = 0;
            }
        }

        return forecast;
    }

    /**
     * Applies a point smoothing algorithm: each point becomes the weighted average of its
     * non-negative neighbors, weighted by both the smoothing weights and the data weights.
     * @param data The data
     * @param weights The data weights
     * @param smoothingWeights A set of weights which are applied to the points in the average calculation.
     * Must be an odd length (3,5,7, etc.) in order to include a center point at position
     * smoothingWeights[smoothingRadius].
     * @param smoothingRadius The range of smoothing to apply to each side of the point; e.g., a
     * smoothing radius of 2 would include data from (index-2) to (index+2) for the average calculation
     * @return the smoothed results
     */
    static double[] getSmoothedData( double[] data, double[] weights, double[] smoothingWeights, int smoothingRadius ) {
        // weights must be at least as long as data, and smoothingWeights must hold 2 *
        // smoothingRadius + 1 values.
        double[] results = new double[ data.length ];

        for ( int index = 0; index < data.length; ++index ) {
            double point = 0;
            double totalWeight = 0;
            for ( int subindex = -smoothingRadius; subindex <= smoothingRadius; ++subindex ) {
                // Indices past either end are clamped to the edge value, so edge points count more
                // than once. Example: data {4, 8, 12} with unit weights gives index 0 as 4*0.75 +
                // 8*0.125 + 12*0.125 = 5.5.
                int dataIndex = index + subindex;
                if ( dataIndex < 0 )
                    dataIndex = 0;
                else if ( dataIndex >= data.length )
                    dataIndex = data.length-1;

                double dataPoint = data[ dataIndex ];

                // Negative points are skipped, and the remaining weights are renormalised by
                // totalWeight.
                if ( dataPoint >= 0 ){
                    point += dataPoint * smoothingWeights[smoothingRadius+subindex] * weights[dataIndex];

                    totalWeight += smoothingWeights[smoothingRadius+subindex] * weights[dataIndex];
                }
            }

            // This also covers windows where every point has data weight 0.
            if ( totalWeight > 0 ){
                results[ index ] = point/totalWeight;
            }
            else{
                //We don't have ANY valid points at all.
                results[ index ] = 0;
            }

        }

        return results;
    }

    /**
     * @param data A data set
     * @param weights The corresponding weights
     * @return The weighted average value of data points > 0, or 0 if there are no elements
     * which match those criteria
     */
    private static double calculateDefaultHistoryValue(double[] data, double[] weights) {
        double result = 0;
        double totalWeight = 0;
        double totTotal = 0;
        for ( int index = 0; index < data.length; ++index ) {

            double point = data[ index ];
            double weight = weights[ index ];
            // Negative weights and negative points are clamped to zero, so only positive points
            // reach the average.
            if ( weight < 0 ) weight = 0;
            if ( point < 0 ) point = 0;

            if ( point > 0 ) {
                // The small bump lets positive points count even when their weight is zero. With
                // points 10 and 20 at weights 0 and 0, each gets 1e-6 and the result is 15. With
                // weights 1 and 0, the result is about 10.00001.
                weight += 0.000001; //Hack to make an average of non-zero data.
                totalWeight += weight;
                totTotal += point * weight;
            }
        }

        if ( totalWeight > 0 )
            result = totTotal/totalWeight;

        return result;
    }

    /**
     * Looks at where historyData has points less than or equal to zero and corresponding weightData has values greater than 0.
     * At these positions the default value (weighted average of the positive historyData) is returned.  For other positions,
     * the value in historyData is copied to the return array.
     * @param historyData an array with the original history data.
     * @param weightData an array with the original weight data coresponding to the historyData.
     * @param defaultValueWeightData an array with the weights used when calculating the default value
     * @return an array with the historyData and added default values for any incomplete entries
     */
    private static double[] getHistoryDataWithDefaultValues(double[] historyData, double[] weightData, double[] defaultValueWeightData) {
        // Weights come from defaultValueWeightData, so it must be present and match the history
        // length. weightData is indexed in the loop, so it must be at least as long.
        if ( (defaultValueWeightData==null) ||(historyData.length != defaultValueWeightData.length) )
            throw new IllegalArgumentException("Retrieving history with default values requires that historyData and" +
                        "defaultValueWeightData have matching length: history length was " +
                        historyData.length + ", weight data was " + (defaultValueWeightData==null ? "null" : (" length "+defaultValueWeightData.length)) );
        double[] returnArray = new double[historyData.length];
        // The default is computed once per entry, from the original history before any
        // replacement.
        double averageAHT = calculateDefaultHistoryValue(historyData,defaultValueWeightData);//calculate the replacement for missing values.
        for(int index = 0; index < historyData.length; index++){
            // A zero history value with positive weight is also replaced, so real zeros at
            // weighted points become the default.
            if(weightData[index]>0&&historyData[index]<=0){//we have a positive weight but no history data.  We will replace this by the default value.
                returnArray[index] = averageAHT;//replace by overall average
            }else{
                returnArray[index] = historyData[index];//copy original values
            }
        }
        return returnArray;
    }

    /**
     * Read-only storage for a collection of data used to create a PFC.
     */
    public static class ProfileEntry {

        private final double[] historyData;
        private final double[] weightData;
        private final double[] defaultValueWeightData;
        private final double entryWeight;

        /**
         * Constructor for ProfileEntry
         * @param historyData The history (historical data points to be considered for this PFC)
         * @param entryWeight The entry weight (relative importance of this history data with respect to other history entries.)
         */
        public ProfileEntry( double[] historyData, double entryWeight ) {
            this(historyData,null,entryWeight);
        }

        /**
         * Constructor for ProfileEntry
         * @param historyData The history (historical data points to be considered for this PFC)
         * @param weightData The weight data (relative importance of each history data point with respect to other points
         * @param entryWeight The entry weight (relative importance of this history data with respect to other history entries.)
         */
        public ProfileEntry( double[] historyData, double[] weightData, double entryWeight ) {
            this(historyData,weightData,null,entryWeight);
        }

        /**
         * Constructor for ProfileEntry
         * @param historyData The history (historical data points to be considered for this PFC)
         * @param weightData The weight data (relative importance of each history data point with respect to other points
         * @param defaultValueWeightData The default value weight data (weights used when calculating default values)
         * @param entryWeight The entry weight (relative importance of this history data with respect to other history entries.)
         */
        public ProfileEntry( double[] historyData, double[] weightData, double[] defaultValueWeightData, double entryWeight ) {
            // The arrays are stored by reference, so changes made through the caller's arrays show
            // up in the entry.
            this.historyData = historyData;
            this.weightData = weightData;
            this.entryWeight = entryWeight;
            this.defaultValueWeightData = defaultValueWeightData;
        }

        double[] getHistoryData() { return historyData; }
        double[] getWeightData() { return weightData; }
        double getEntryWeight() { return entryWeight; }
        double[] getDefaultValueWeightData() { return defaultValueWeightData; }
    }

}
