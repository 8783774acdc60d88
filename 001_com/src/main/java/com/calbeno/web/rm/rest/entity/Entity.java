package com.calbeno.web.rm.rest.entity;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

/**
 * A named reference to a server object (activity, shift, action): its ID and its name.
 */
public class Entity extends AbstractWFOEntity
{
	/**
	 * The ID comes from AbstractWFOEntity; only the name is held here.
	 */
	private String name;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
