/*
 * Each single-object convert copies the activity and media IDs between the facade and the local
 * ActivityMedia, returning null for null input. The Collection overload maps a list into an array
 * of equal length.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityMedia;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Activity Media corba facade. A "struct-like" value object with public fields
 * that is converted to and from the local ActivityMedia object.
 */
public class CFActivityMedia implements Serializable
{
	private static final long serialVersionUID = 1L;
	public ID activityID;
	public ID mediaID;

	public static CFActivityMedia convert(ActivityMedia actMedia){
		if(null == actMedia ){
			return null;
		}

		CFActivityMedia cfActMedia = new CFActivityMedia();

		cfActMedia.activityID = actMedia.getActivityId();
		cfActMedia.mediaID = actMedia.getMediaId();

		return cfActMedia;
	}

	public static ActivityMedia convert(CFActivityMedia cfActMedia){
		if(null == cfActMedia){
			return null;
		}

		ActivityMedia actMedia = new ActivityMedia();

		actMedia.setActivityId( cfActMedia.activityID );
		actMedia.setMediaId( cfActMedia.mediaID );

		return actMedia;
	}

	/**
	 * Each element must be an ActivityMedia or the cast throws ClassCastException. A three-item
	 * list gives a three-slot array in iteration order, and null elements become null slots.
	 */
	public static CFActivityMedia[] convert(Collection from){
		if(null == from){
			return null;
		}

		CFActivityMedia[] to = new CFActivityMedia[from.size()];
		int ix = 0;
		for(Iterator i = from.iterator(); i.hasNext(); ix++){
			to[ix] = convert((ActivityMedia)i.next());
		}
		return to;
	}
}
