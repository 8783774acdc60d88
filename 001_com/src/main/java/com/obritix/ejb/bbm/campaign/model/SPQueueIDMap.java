/*
 * Builds a two-level lookup from queue ID, then SP ID, to SP queue ID. The constructor fills it
 * once from a rowset, and getSPQueueID reads it. Rows with a null MEDIAID add nothing.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SPQueueIDMap implements Serializable {

	private static final long serialVersionUID = 2729387389820923250L;

	private final Map<ID, Map<ID, ID>> spQueueIDBySpIDByQueueID = new HashMap<ID, Map<ID, ID>>();
	
	public SPQueueIDMap(JdmoRowset rs) throws JdmoException {
		
		super();
				
		if (rs == null) {
			
			throw new IllegalArgumentException("The result set can not be null!");
			
		}
		
		// Reads the rowset to its end. If two rows share a queue ID and an SP ID, the later row's
		// SP queue ID replaces the earlier one.
		while (rs.next()) {
			
			// Skip rows without a media ID

			String mediaId = rs.getString("MEDIAID");
			
			if (mediaId != null) {
			
				setSPQueueID(rs.getID("QUEUEID")
						, rs.getID("SPID")
						, rs.getID("SPQUEUEID"));	
				
			}
			
		}
		
	}
	
	/**
	 * Returns null when the queue ID has no entry, or when the SP ID has none under it.
	 */
	public ID getSPQueueID(ID queueID, ID spID) {
				
		ID spQueueID = null;
		
		Map<ID, ID> spQueueIdBySpId = spQueueIDBySpIDByQueueID.get(queueID);
		
		if (spQueueIdBySpId != null) {
			
			spQueueID = spQueueIdBySpId.get(spID);

		}
		
		return spQueueID;
		
	}

	private void setSPQueueID(ID queueID, ID spID, ID spqueueID) {

		Map<ID, ID> spqIdBySPId = spQueueIDBySpIDByQueueID.get(queueID);
										
		if (spqIdBySPId == null) {
			
			spqIdBySPId = new HashMap<ID, ID>();
			
			spQueueIDBySpIDByQueueID.put(queueID, spqIdBySPId);
			
		}
			
		spqIdBySPId.put(spID, spqueueID);
		
	}

}
