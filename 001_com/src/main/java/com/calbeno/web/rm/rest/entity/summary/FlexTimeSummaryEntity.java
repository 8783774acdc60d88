/*
 * Request counters for flex time, with no fields of its own.
 */
package com.calbeno.web.rm.rest.entity.summary;

public class FlexTimeSummaryEntity extends SimpleRequestSummaryEntity {

}
