/*
 * Exception carrying the collection of cloning conflicts found; the collection is kept in the base
 * exception's content slot and cast back when read through getConflicts.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.base.BbmException;

import java.util.Collection;

public class BbmCloningConflictException extends BbmException {

	private static final long serialVersionUID = 1L;
	
	public BbmCloningConflictException(Collection<BbmCloningConflict> conflicts) {
		setContent(conflicts);
	}
	
	@SuppressWarnings("unchecked")
	public Collection<BbmCloningConflict> getConflicts() {
		return (Collection<BbmCloningConflict>)getContent();
	}

}
