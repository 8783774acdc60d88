/*
 * Describes a trace import from a target file: an optional import date, a count of leading lines
 * to skip, and column positions for each trace key kept in the inherited traceMap. The constructor
 * fills default positions and callers can repick columns. isValid and isSupportedTraceType check
 * the result. The getTraceCube overloads build actual trace cubes for the queue over no range,
 * over one day or over a given range.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.Date;
import java.util.TimeZone;

public class ImportTraceDescriptor  extends TraceDescriptor {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 1, so one leading line is skipped unless changed; the setter checks no bounds.
	 */
	private int linesToIgnore = 1;
	protected LocalDate date;
	
	public ImportTraceDescriptor(String targetFile, TimeZone tz, ID pSamplingID, 
			String pPeriod, LocalDate startDate) {
		super(targetFile, tz, pSamplingID, pPeriod);
		date = startDate;
		pickInitColumns();
	}

	/**
	 * Starts like the export layout, but RPC and RPCAHT sit at 16 and 17, and CRATE and RPCRATE
	 * get no position.
	 */
	protected void pickInitColumns() {
		traceMap.put(DATE, NumberFactory.newShort((short)2));
		traceMap.put(TIME, NumberFactory.newShort((short)3));
		traceMap.put(CV, NumberFactory.newShort((short)5));
		traceMap.put(PCA, NumberFactory.newShort((short)6));
		traceMap.put(ABANDONMENT, NumberFactory.newShort((short)7));
		traceMap.put(ASA, NumberFactory.newShort((short)8));
		traceMap.put(AHT, NumberFactory.newShort((short)9));
		traceMap.put(STAFFING, NumberFactory.newShort((short)10));
		traceMap.put(OCCUPANCY, NumberFactory.newShort((short)11));
		traceMap.put(BACKLOG, NumberFactory.newShort((short)12));
		traceMap.put(FTE, NumberFactory.newShort((short)13));
		traceMap.put(DIALS, NumberFactory.newShort((short)14));
		traceMap.put(CONNECTS, NumberFactory.newShort((short)15));
		traceMap.put(RPC, NumberFactory.newShort((short)16));
		traceMap.put(RPCAHT, NumberFactory.newShort((short)17));
	}
	
	public void setLinesToIgnore(int lines) { linesToIgnore = lines; }
	public int getLinesToIgnore() { return linesToIgnore; }
	public LocalDate getImportDate() { return date; }
	
	/**
	 * Invalid only when there is neither a fixed import date nor a DATE column; either one alone
	 * is enough.
	 */
	public boolean isValid() {
		if(getImportDate() == null && getColumnPos(DATE) == null)
			return false;

		return true;
	}
	
	/**
	 * Passes null start and end dates. Any exception while building is swallowed, and the shared
	 * TraceUtil.META_ACTUAL cube is returned.
	 */
	public TraceCube getTraceCube() {
		try {
			return new ActualTraceCube(getQueueID(), 
				null, null, getTraceTypes(), getTimeZone());
		} catch(Exception ex) {
			return TraceUtil.META_ACTUAL;
		}
	}

	public boolean pickColumn(Short key, short column) {
		return super.pickColumn(key, column);
	}
	
	/**
	 * Same check as the export descriptor, except that codes 11 and 13 are not accepted here. A
	 * null type throws NullPointerException at shortValue().
	 */
	public boolean isSupportedTraceType(Short type) {
		short t = type.shortValue();
		
		if(getColumnPos(type) == null)
			return false;
		
		switch(t) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
		case 27:
		case 28:
		case 29:
			return true;
		case 15:
			return Trace.isVolumeHandledEnabled();
		}
	    
	    return false;
	}
	
	/**
	 * Covers one day from gmtDay: 86,400,000 ms minus 1,000 ms puts the end at 23:59:59 when
	 * gmtDay is 00:00:00 GMT. Any exception falls back to TraceUtil.META_ACTUAL.
	 */
	public TraceCube getTraceCube(Date gmtDay) {	
		// end of the same day: one day minus one second
		Date gmtNextDay = new Date(
			gmtDay.getTime() + 86400000L - 1000L);
		try {
			return new ActualTraceCube(getQueueID(), 
				gmtDay, gmtNextDay, getTraceTypes(), getTimeZone());
		} catch(Exception ex) {
			return TraceUtil.META_ACTUAL;
		}
	}
	
	/**
	 * Works like the one-day form, but with bounds given by the caller and passed through
	 * unchecked.
	 */
	public TraceCube getTraceCube(Date start, Date end) {
		try {
			return new ActualTraceCube(getQueueID(), 
				start, end, getTraceTypes(), getTimeZone());
		} catch(Exception ex) {
			return TraceUtil.META_ACTUAL;
		}
	}
}
