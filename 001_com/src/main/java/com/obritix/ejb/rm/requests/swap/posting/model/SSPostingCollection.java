/*
 * Serializable holder that bundles a collection of IDs, a collection of postings and a chunk size.
 * It keeps the references it is given without copying them and exposes them through getters.
 */
package com.obritix.ejb.rm.requests.swap.posting.model;

import java.io.Serializable;
import java.util.Collection;

public class SSPostingCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Collection m_IDs = null;
	private Collection m_postings = null;
	private int m_chunkSize = 0;
	
	public SSPostingCollection(Collection IDs, Collection postings, int chunkSize) {
		m_IDs = IDs;
		m_postings = postings;
		m_chunkSize = chunkSize;
	}
	public int getChunkSize() {
		return m_chunkSize;
	}
	public Collection getIDs() {
		return m_IDs;
	}
	public Collection getPostings() {
		return m_postings;
	}
	
}
