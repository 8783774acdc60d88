/*
 * Request counters for one-way shift swaps, with no fields of its own.
 */
package com.calbeno.web.rm.rest.entity.summary;

public class OneWayShiftSwapSummaryEntity extends SimpleRequestSummaryEntity {

}
