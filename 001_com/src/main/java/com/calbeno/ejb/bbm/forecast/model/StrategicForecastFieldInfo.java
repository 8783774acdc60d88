/*
 * Describes the STRATEGICFORECAST table through the Column enum, whose declaration order gives
 * each column its slot index. The static block places every entry at its own getIndex position.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class StrategicForecastFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;

	public enum Column {
		TIME(new FieldInfoEntry("TIME", 9)), 
		QUEUEID(new FieldInfoEntry("QUEUEID", 13)),
		/**
		 * ID is declared third, so its index, and the ID field index reported below, is 2 and not
		 * 0; moving this constant changes the key slot.
		 */
		ID(new FieldInfoEntry("ID", 13)),
		AHT(new FieldInfoEntry("AHT", 5)),
		CALLVOLUME(new FieldInfoEntry("CALLVOLUME", 5));
		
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
			// Indexes follow declaration order: TIME 0, QUEUEID 1, ID 2, AHT 3 and CALLVOLUME 4.
			int ctr = 0;
			for (Column fie : Column.values())
				fie.index = ctr++;
		}
	}
	
	private static final FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[Column.values().length];
	
	static {
		for (Column c : Column.values()) {
			fieldInfoEntries[c.getIndex()] = c.getFieldInfoEntry();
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
		return "STRATEGICFORECAST";
	}
}
