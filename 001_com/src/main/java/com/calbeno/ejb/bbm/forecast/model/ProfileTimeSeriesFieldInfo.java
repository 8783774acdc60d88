/*
 * Describes the PROFILETIMESERIES table through the Column enum. Each constant carries its
 * FieldInfoEntry, and its slot index is its position in declaration order. The static array lists
 * the entries in that same order, so position i of getFieldInfo matches the constant whose
 * getIndex is i.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ProfileTimeSeriesFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Reordering or inserting constants renumbers every later column, and both the array and all
	 * accessors follow automatically.
	 */
	public enum Column {
		ID(new FieldInfoEntry("ID", 13)),
		ForecastProfileID(new FieldInfoEntry("FORECASTPROFILEID", 13)),
		SequenceNumber(new FieldInfoEntry("SEQNUM", 2)),
		QueueID(new FieldInfoEntry("QUEUEID", 13)),
		AverageHandlingTime(new FieldInfoEntry("AHT", 4)),
		Volume(new FieldInfoEntry("CALLVOLUME", 4)),
		ConnectRate(new FieldInfoEntry("CRATE", 4)),
		RightPartyConnectRate(new FieldInfoEntry("RPCRATE", 4)),
		RightPartyConnectAverageHandlingTime(new FieldInfoEntry("RPCAHT", 4)),
		Created(new FieldInfoEntry("CREATED", 9)),
		CreatedBy(new FieldInfoEntry("CREATEDBY", 6)),
		Modified(new FieldInfoEntry("MODIFIED", 9)),
		ModifiedBy(new FieldInfoEntry("MODIFIEDBY", 6));
		
		private int index;
		private FieldInfoEntry fie;
		
		private Column(FieldInfoEntry fie) {
			this.fie = fie;
		}
		
		public FieldInfoEntry getFieldInfoEntry() {
			return fie;
		}
		
		public int getIndex() {
			return index;
		}
		
		static {
			// Runs after all constants are constructed, so index is still 0 inside the constructor
			// and gets its real value here, before outside code can call getIndex. For example,
			// QueueID, the fourth constant, gets index 3.
			int ctr = 0;
			for (Column fie : Column.values())
				fie.index = ctr++;
		}
	}
	
	private static final FieldInfoEntry[] fieldInfoEntries;
	
	static {
		// Uses a counter rather than getIndex, which gives the same positions because both follow
		// the order of values().
		int ctr = 0;
		fieldInfoEntries = new FieldInfoEntry[Column.values().length];
		for (Column c : Column.values()) {
			fieldInfoEntries[ctr++] = c.getFieldInfoEntry();
		}
	}
	
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return fieldInfoEntries;
	}

	@Override
	public int getIDFieldIndex() {
		return Column.ID.getIndex();
	}

	@Override
	public String getTableName() {
		return "PROFILETIMESERIES";
	}

	@Override
	public int getParentIDFieldIndex() {
		return Column.ForecastProfileID.getIndex();
	}
}
