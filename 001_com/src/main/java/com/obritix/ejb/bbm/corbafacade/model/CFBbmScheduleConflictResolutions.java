/*
 * Converts only toward the local type: each entry of m_mapResolutions is added to a new
 * BbmScheduleConflictResolutions through addResolution.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CFBbmScheduleConflictResolutions implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * maps Integer keys to the Integer resolution for each key.
	 */
	public HashMap m_mapResolutions;

	public static BbmScheduleConflictResolutions convert(CFBbmScheduleConflictResolutions from){
		BbmScheduleConflictResolutions to = new BbmScheduleConflictResolutions();

		HashMap map = from.m_mapResolutions;
		// A null or empty map yields a resolutions object with nothing added. Keys and values must
		// be Integer, or the casts throw ClassCastException.
		if(null != map && !map.isEmpty()){
			Map.Entry entry = null;
			for(Iterator i = map.entrySet().iterator(); i.hasNext();){
				entry = (Map.Entry)i.next();
				to.addResolution((Integer)entry.getKey(), (Integer)entry.getValue());
			}
		}

		return to;
	}
}
