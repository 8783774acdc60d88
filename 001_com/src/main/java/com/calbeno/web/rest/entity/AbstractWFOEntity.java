package com.calbeno.web.rest.entity;

import java.io.Serializable;

/**
 * Base of the entities the REST services send and receive; each one is known by the string form
 * of its ID.
 */
public class AbstractWFOEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until it is set, as for an entity that has not yet been added.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
