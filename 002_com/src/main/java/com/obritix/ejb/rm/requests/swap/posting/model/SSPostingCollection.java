/*
 * Serializable holder that carries a collection of IDs, a collection of shift swap postings and a
 * chunk size as one value. The constructor stores the references it is given without copying them,
 * and the getters return those same references.
 */
package com.obritix.ejb.rm.requests.swap.posting.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

public class SSPostingCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<ID> 	ids = null;
	
    private Collection<ShiftSwapPosting> postings = null;
    
    private int m_chunkSize = 0;

    public SSPostingCollection(Collection<ID> IDs, Collection<ShiftSwapPosting> postings, int chunkSize) {
    	ids = IDs;
        this.postings = postings;
        m_chunkSize = chunkSize;
    }
    
    public int getChunkSize() {
        return m_chunkSize;
    }

    public Collection<ID> getIDs() {
        return ids;
    }
    
    public Collection<ShiftSwapPosting> getPostings() {
        return postings;
    }
}
