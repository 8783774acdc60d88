/*
 * Names the string keys that the allocation applet and AllocationAppletRH exchange: PROC_ keys
 * select an action, PARAM_ keys name request entries and RETVAL_ keys name response entries. Keys
 * declared in OptimizationKeys are reachable through this interface too.
 */
package com.calbeno.web.fs.optimization.allocation;

import com.calbeno.web.fs.optimization.OptimizationKeys;

public interface AllocationAppletKeys
        extends OptimizationKeys
{
    static final String PROC_GET_ALLOCATION_SINGLE_QUEUE_APPLET_DATA    = "PROC_GET_ALLOCATION_SINGLE_QUEUE_APPLET_DATA";
    static final String PROC_GET_ALLOCATION_COMBINED_QUEUE_APPLET_DATA  = "PROC_GET_ALLOCATION_COMBINED_QUEUE_APPLET_DATA";
    /*
     * [allocation applet data] objects list:
     * - AllocationSingleQueueDTO
     * - AllocationCombinedQueueDTO
     */
    static final String RETVAL_ALLOCATION_APPLET_DATA                   = "RETVAL_ALLOCATION_APPLET_DATA";
    static final String PROC_SAVE_ALLOCATIONS                           = "PROC_SAVE_ALLOCATIONS";
    /**
     * The value ends in SPQUEUE_ID, unlike the constant's name, so senders must use this constant
     * rather than retype it; the handler reads the entry as a map from child SP queue ID to
     * allocation values.
     */
    static final String PARAM_CHILD_ALLOCATIONS_BY_SPQUEUEID            = "PARAM_CHILD_ALLOCATIONS_BY_SPQUEUE_ID";
    static final String PROC_SAVE_PREDICTED_ALLOCATIONS_SKILLED         = "PROC_SAVE_PREDICTED_ALLOCATIONS_SKILLED";
    static final String PROC_SAVE_PREDICTED_ALLOCATIONS_UNSKILLED       = "PROC_SAVE_PREDICTED_ALLOCATIONS_UNSKILLED";
    static final String PARAM_GRANULARITY                               = "PARAM_GRANULARITY";
    static final String RETVAL_FAILED_QUEUE_NAMES                       = "RETVAL_FAILED_QUEUE_NAMES";
}
