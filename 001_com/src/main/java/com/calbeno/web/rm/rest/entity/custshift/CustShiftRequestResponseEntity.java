/*
 * Bundles a request with the activities, shifts and shift OT extensions sent with it, serialized
 * under the root element "custShift".
 */
package com.calbeno.web.rm.rest.entity.custshift;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rm.rest.entity.Entity;
import com.calbeno.web.rm.rest.entity.RequestEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ActivityEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="custShift")
public class CustShiftRequestResponseEntity extends AbstractWFOEntity
{
	/**
	 * Typed as the base RequestEntity, so any subclass, such as CustShiftRequestEntity, can be set
	 * here; it is null until set.
	 */
	private RequestEntity			request;	
	/**
	 * The three lists are final and are filled by callers through the live lists the getters
	 * return.
	 */
	private final List<ActivityEntity>	activities	= new ArrayList<ActivityEntity>();
	private final List<Entity>			shifts		= new ArrayList<Entity>();
	private final List<Entity>			shiftOTExtensions	= new ArrayList<Entity>();
	
	// Getters, setters
	//
	public RequestEntity getRequest() 			{ return request; }
	public void setRequest(RequestEntity request) 	{ this.request = request; }
	
	// Getters, only
	//
	public List<ActivityEntity> getActivities() 	{ return activities; }
	public List<Entity> getShifts()	 				{ return shifts; }
	public List<Entity> getShiftOTExtensions()	 	{ return shiftOTExtensions; }
}
