/*
 * Carries activity data across the facade as a serializable value with public fields, copied field
 * by field to and from the local Activity model through its getters and setters. The two
 * single-object convert overloads mirror each other: each returns null for null input and
 * otherwise builds a new object. The Collection overload turns a list of Activity items into an
 * array by calling the Activity-to-facade convert once per element. The class has no field for the
 * activity's own ID, so no ID is carried in either direction.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Activity corba facade. A "struct-like" value object with public fields that
 * is converted to and from the local Activity object.
 */
public class CFActivity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public ID organizationID;
	public ID activityCategoryID;
	public String description;
	public boolean paid;
	public int adherenceTolerance;
	public boolean timeoff;
	public String color;
	public String colorCode;
	public ID earningTypeID;	// earning type id
	public boolean usedInShiftEvent;
	public boolean usedInCalendarEvent;
	public boolean deleted;
	public boolean requestable;
	public boolean unavailability;
	public boolean usedInShift;
	public boolean timeoffWithAllotment;
	public int maxDurationThreshold;
	public boolean isOut;
	/**
	 * The Date reference is assigned exactly as the getter returns it and no copy is made here, so
	 * both objects may share one Date instance.
	 */
	public java.util.Date		lastModifiedDate;
	public String			    lastModifierName;
	// the cell group size
	public int cellGroupSize;
	// the cell time for this activity
	public int cellTime;

	/**
	 * Builds a new facade object from every Activity getter, and returns null when act is null.
	 */
	public static CFActivity convert(Activity act){
		if(null == act){
			return null;
		}

		CFActivity cfAct = new CFActivity();

		cfAct.name = act.getName();
		cfAct.organizationID = act.getOrganizationId();
		cfAct.activityCategoryID = act.getActivityCategoryId();
		cfAct.description = act.getDescription();
		cfAct.paid = act.isPaid();
		cfAct.adherenceTolerance = act.getAdherenceTolerance();
		cfAct.timeoff = act.isTimeoff();
		cfAct.color = act.getColor();
		cfAct.colorCode = act.getColorCode();
		cfAct.earningTypeID = act.getEarningTypeId();
		cfAct.usedInShiftEvent = act.isUsedInShiftEvent();
		cfAct.usedInCalendarEvent = act.isUsedInCalendarEvent();
		cfAct.deleted = act.isDeleted();
		cfAct.requestable = act.isRequestable();
		cfAct.unavailability = act.isUnavailability();
		cfAct.usedInShift = act.isUsedInShift();
		cfAct.timeoffWithAllotment = act.isTimeoffWithAllotment();
		cfAct.maxDurationThreshold = act.getMaxDurationThreshold();
		cfAct.isOut = act.isOut();
		cfAct.lastModifiedDate = act.getLastModifiedDate();
		cfAct.lastModifierName = act.getLastModifierName();
		cfAct.cellGroupSize = act.getCellGroupSize();
		cfAct.cellTime = act.getCellTime();

		return cfAct;
	}


	/**
	 * Inverse of the other convert: it builds a new Activity and sets each property from the
	 * matching public field, and null input gives null output.
	 */
	public static Activity convert(CFActivity cfAct){
		if(null == cfAct){
			return null;
		}

		Activity act = new Activity();

		act.setName( cfAct.name );
		act.setOrganizationId( cfAct.organizationID );
		act.setActivityCategoryId( cfAct.activityCategoryID );
		act.setDescription( cfAct.description );
		act.setPaid( cfAct.paid );
		act.setAdherenceTolerance( cfAct.adherenceTolerance );
		act.setTimeoff( cfAct.timeoff );
		act.setColor( cfAct.color );
		act.setColorCode( cfAct.colorCode );
		act.setEarningTypeId( cfAct.earningTypeID );
		act.setUsedInShiftEvent( cfAct.usedInShiftEvent );
		act.setUsedInCalendarEvent( cfAct.usedInCalendarEvent );
		act.setDeleted( cfAct.deleted );
		act.setRequestable( cfAct.requestable );
		act.setUnavailability( cfAct.unavailability );
		act.setUsedInShift( cfAct.usedInShift );
		act.setTimeoffWithAllotment( cfAct.timeoffWithAllotment );
		act.setMaxDurationThreshold( cfAct.maxDurationThreshold );
		act.setOut( cfAct.isOut );
		act.setLastModifiedDate( cfAct.lastModifiedDate );
		act.setLastModifierName( cfAct.lastModifierName );
		act.setCellGroupSize( cfAct.cellGroupSize );
		act.setCellTime( cfAct.cellTime );

		return act;
	}

	/**
	 * The array has exactly from.size() slots, filled in iteration order, so a two-item list gives
	 * a length-2 array. Each element must be an Activity or the cast throws ClassCastException,
	 * and a null element leaves a null slot.
	 */
	public static CFActivity[] convert(Collection from){
		if(null == from){
			return null;
		}

		CFActivity[] to = new CFActivity[from.size()];
		int ix = 0;
		// ix advances in the loop's update clause, which keeps it in step with the iterator.
		for(Iterator i = from.iterator(); i.hasNext(); ix++){
			to[ix] = convert((Activity)i.next());
		}
		return to;
	}
}
