/*
 * Describes a trace export into a target file. It holds a start and end date, an optional locale,
 * and an ID and name set through setACDID and setACDName, on top of the file, time zone, sampling
 * ID and period that TraceDescriptor handles. The constructor fills the inherited traceMap with
 * default column positions for each trace key. isSupportedTraceType checks a key against that map
 * and a fixed set of type codes, and getTraceCube builds the cube for the queue and its trace
 * types.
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
import java.util.Locale;
import java.util.TimeZone;

public class ExportTraceDescriptor extends TraceDescriptor {
	private static final long serialVersionUID = 1L;

	protected LocalDate sDate;
	protected LocalDate eDate;
	private ID acdID;
	private String acdName;

	protected Locale locale;
	
	public ExportTraceDescriptor(String targetFile, TimeZone tz, ID pSamplingID, 
			String pPeriod, LocalDate startDate, LocalDate endDate) {
		super(targetFile, tz, pSamplingID, pPeriod);
		sDate = startDate;
		eDate = endDate;
		// Runs after super(), so the defaults go into the map the superclass set up; an override
		// in a subclass would run here before that subclass's own field initializers.
		pickInitColumns();
	}

	/**
	 * Default layout: DATE at 2 and TIME at 3, then the metric keys from 5 through 19 in order; no
	 * key is placed at column 4.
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
		traceMap.put(CRATE, NumberFactory.newShort((short)16));
		traceMap.put(RPC, NumberFactory.newShort((short)17));
		traceMap.put(RPCRATE, NumberFactory.newShort((short)18));
		traceMap.put(RPCAHT, NumberFactory.newShort((short)19));
	}

	public LocalDate getStartLocalDate() { return sDate; }
	public LocalDate getEndLocalDate() { return eDate; }

	/**
	 * Converts the stored local date in the descriptor's time zone, and throws
	 * NullPointerException when the matching constructor date was null.
	 */
	public Date getStartDate() { return sDate.getTime(getTimeZone()); }
	public Date getEndDate() { return eDate.getTime(getTimeZone()); }
	
	public void setACDID(ID id) { acdID = id; }
	public ID getACDID() { return acdID; }
	public void setACDName(String pName) { acdName = pName; }
	public String getACDName() { return acdName; }
	
	public void setLocale(Locale pLocale) { locale = pLocale; }
	/**
	 * Falls back to the JVM default locale while none has been set or after setLocale(null).
	 */
	public Locale getLocale()
	{
		if(locale == null)
			return Locale.getDefault();
		return locale;
	}
	
	/**
	 * Passes null start and end dates. Any exception while building is swallowed, and the shared
	 * TraceUtil.META_ACTUAL cube is returned instead.
	 */
	public TraceCube getTraceCube() {	
		try {
			return new ActualTraceCube(
				getQueueID(), null, null, getTraceTypes(), getTimeZone());
		} catch(Exception ex) {
			return TraceUtil.META_ACTUAL;
		}
	}
	
	/**
	 * A type counts only if it has a column in the map and its code is in the listed set; code 15
	 * also depends on Trace.isVolumeHandledEnabled(). For example, a mapped type with code 16
	 * returns false. A null type throws NullPointerException at shortValue().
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
		case 11:
		case 12:
		case 13:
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
}
