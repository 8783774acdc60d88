/*
 * Groups activities, auctions, requests, shifts and shift OT extensions into one response,
 * serialized under the root element "requests".
 */
package com.calbeno.web.rm.rest.entity;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.ActivityEntity;
import com.calbeno.web.rm.rest.entity.shiftbidding.AuctionEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requests")
public class RequestListEntity extends AbstractWFOEntity
{
	/**
	 * All five lists are final and start empty. Callers fill them through the getters, which
	 * return the live lists, not copies.
	 */
	private final List<ActivityEntity>      activities          = new ArrayList<ActivityEntity>();
	private final List<AuctionEntity>       auctions            = new ArrayList<AuctionEntity>();
	private final List<RequestEntity>       requests            = new ArrayList<RequestEntity>();
	private final List<Entity>              shifts              =new ArrayList<Entity>();
	private final List<Entity>              shiftOTExtensions	=new ArrayList<Entity>();

	// Getters
	//
	public List<ActivityEntity> getActivities()		{ return activities; }
	public List<AuctionEntity> getAuctions()		{ return auctions; }
	public List<RequestEntity> getRequests()		{ return requests; }
	public List<Entity> getShifts()		{ return shifts; }
	public List<Entity> getShiftOTExtensions()		{ return shiftOTExtensions; }
}
