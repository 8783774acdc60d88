/*
 * Declares the string keys for looking up localized text on the forecast allocation screens, plus
 * the base name of the bundle that holds their texts. Each constant's value is identical to its
 * own name, so an entry in the bundle must use exactly that name as its key. Because this
 * interface extends the forecasting key interface, all of that interface's keys can also be
 * reached through this one.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n;

import com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundleKey;

public interface ForecastAllocationBundleKey extends ForecastingBundleKey
{
   /**
    * Base name of the bundle holding the texts for these keys, written as a package path; moving
    * or renaming the bundle means changing this string.
    */
   public static final String BUNDLE_NAME = "com.calbeno.web.fs.swing.optimization.forecasting.allocation.l10n.ForecastAllocationBundle";
   
   public static final String ALLOCATION_TITLE = "ALLOCATION_TITLE";
   public static final String SELECT_DISTRIBUTED_QUEUE = "SELECT_DISTRIBUTED_QUEUE";

   public static final String ALLOCATE_FORECAST_TITLE = "ALLOCATE_FORECAST_TITLE";
   public static final String FORECAST_ALLOCATION_PERCENTAGES_TITLE = "FORECAST_ALLOCATION_PERCENTAGES_TITLE";
   public static final String DAILY_ALLOCATION = "DAILY_ALLOCATION";
   public static final String DAILY_ALLOCATION_TITLE = "DAILY_ALLOCATION_TITLE";
   public static final String PERCENT_ALLOCATIONS = "PERCENT_ALLOCATIONS";
   public static final String STAFFING = "STAFFING";
   public static final String INITIALIZING_ALLOCATIONS = "INITIALIZING_ALLOCATIONS";
   public static final String INITIALIZING_ALLOCATIONS_LONG = "INITIALIZING_ALLOCATIONS_LONG";
   public static final String NO_PREDICTED_ALLOCATIONS = "NO_PREDICTED_ALLOCATIONS";
   public static final String ALLOCATE_ACTION_CAPTION = "ALLOCATE_ACTION_CAPTION";
   public static final String ALLOCATE_STARTING = "ALLOCATE_STARTING";
   public static final String ALLOCATE_COMPLETE = "ALLOCATE_COMPLETE";
   public static final String ALLOCATE_COMPLETE_WITH_ERRORS = "ALLOCATE_COMPLETE_WITH_ERRORS";
   public static final String ALLOCATE_ERROR_DIALOG_TITLE = "ALLOCATE_ERROR_DIALOG_TITLE";
   /**
    * These three keys name allocation outcomes in which some queues or intervals could not be
    * handled, so their texts describe partial or blocked allocations rather than plain progress.
    */
   public static final String ALLOCATE_FAILED_SOME_PARENT_QUEUES_MISSING_CHILD_CAMPAIGNS = "ALLOCATE_FAILED_SOME_PARENT_QUEUES_MISSING_CHILD_CAMPAIGNS";
   public static final String CANNOT_ALLOCATE_ALL_SUBCAMPAIGNS_CLOSED_WITH_NONZERO_FORECAST ="CANNOT_ALLOCATE_ALL_SUBCAMPAIGNS_CLOSED_WITH_NONZERO_FORECAST"; 
   public static final String INTERVALS_WITH_NONZERO_VOLUME_AND_ALL_SUBCAMPAIGNS_CLOSED ="INTERVALS_WITH_NONZERO_VOLUME_AND_ALL_SUBCAMPAIGNS_CLOSED"; 
   
}
